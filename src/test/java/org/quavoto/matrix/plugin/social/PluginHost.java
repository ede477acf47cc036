package org.quavoto.matrix.plugin.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.quavoto.matrix.container.ContainerActivity;
import org.quavoto.matrix.container.HostProgram;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part in tests: starts the plugin as the host does and shows each screen it asks for. */
public final class PluginHost {

	private PluginHost() {
	}

	public static FragmentActivity start() {
		HostProgram.start(RuntimeEnvironment.getApplication());
		return next();
	}

	/** Shows the screen the plugin last asked the host to open, in the host activity, and returns it. */
	public static FragmentActivity next() {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		idle();
		return (FragmentActivity) activity;
	}

	public static Fragment screen(FragmentActivity activity) {
		return activity.getSupportFragmentManager().getFragments().get(0);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (replies from the server arrive on it). */
	public static void await(Callable<Boolean> condition) {
		try {
			for (int i = 0; i < 500; i++) {
				idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("timed out");
	}

	/** The visible text of a view tree, one line a text. */
	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
