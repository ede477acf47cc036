package org.quavoto.matrix.plugin.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.quavoto.matrix.container.AccountStandIn;
import org.quavoto.matrix.container.ContainerActivity;
import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.container.HostProgram;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.SessionRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The host's part in tests: starts the plugin as the host does and shows each screen it asks for. */
public final class PluginHost {

	/** The host activities shown so far, each with its lifecycle. */
	private static final Map<Activity, ActivityController<ContainerActivity>> SCREENS = new WeakHashMap<>();

	private PluginHost() {
	}

	/**
	 * The singletons are cleared before the host starts, so the plugin builds them against this
	 * test's application. The screen returned is the first one the start asks the host to open.
	 */
	public static FragmentActivity start() {
		resetSingletons();
		HostProgram.start(RuntimeEnvironment.getApplication());
		return next();
	}

	/** Registers a host account for the phone and signs it in (the host's part); returns its skyId. */
	public static long signIn(String phone) {
		if (HostProgram.account == null) {
			HostProgram.account = new AccountStandIn();
		}
		AccountStandIn account = HostProgram.account;
		account.getCode(null, phone, 1);
		account.phoneRegist(null, phone, "pw", account.getSentCode(phone));
		account.login(null, phone, "pw");
		return account.getSkyId();
	}

	/**
	 * A later start as a signed-in member with a complete profile: the profile is filled through the plugin's
	 * own request, then the plugin starts and checks the session. Returns the main screen.
	 */
	public static FragmentActivity member(String phone, String nickName) {
		long skyId = signIn(phone);
		laterStart();
		FragmentActivity main = start();
		UserInfo info = new UserInfo();
		info.setSkyId(skyId);
		info.setNickName(nickName);
		info.setSex(1);
		info.setBirthday("1990-01-01");
		info.setProvinceId("330000");
		info.setCityId("115");
		SetUserInfoRequest request = new SetUserInfoRequest();
		request.setUserInfo(info);
		// This goes out with the host account's session, which the first start has just checked.
		int code = post(request, BeanResponse.class).getRespCode();
		if (code != 200) {
			throw new AssertionError("setuserinfo answered " + code);
		}
		// Each call takes one intent off the list. Without draining it, the next start's next()
		// would show the form the first start asked for.
		main.finish();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens the first start still asked for (the profile form) are not shown
		}
		// This runs resetSingletons again, so the second start sees the filled profile rather than
		// state cached by the first.
		FragmentActivity member = start();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LoginCheck.isLogin();
			}
		});
		return member;
	}

	/** Taps the view once its screen has wired it (some wire their buttons only when their data has come). */
	public static void tap(Activity activity, int id) {
		final View view = activity.findViewById(id);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.hasOnClickListeners();
			}
		});
		// If the id is not on the screen, the view is null and the wait ends in an AssertionError.
		tap(view);
	}

	/**
	 * Taps the view as a user does: refuses one that is not on the screen or not shown, is disabled, has no width
	 * or height, or shows nothing (no text, image or background, and no child that does).
	 */
	public static void tap(View view) {
		reachable(view);
		view.performClick();
	}

	/** Holds a finger on the view (a long press), refusing what {@link #tap(View)} refuses. */
	public static void hold(View view) {
		reachable(view);
		view.performLongClick();
		idle();
	}

	private static void reachable(View view) {
		// Pending layout and posted work run first, so size and visibility are read as they now
		// stand.
		idle();
		// A view with no id is named by its toString.
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
		// isShown also requires every ancestor to be visible.
		if (!view.isAttachedToWindow() || !view.isShown()) {
			throw new AssertionError(name + " is not shown");
		}
		if (!view.isEnabled()) {
			throw new AssertionError(name + " is disabled");
		}
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			throw new AssertionError(name + " has no size: " + view.getWidth() + "x" + view.getHeight());
		}
		if (!showsSomething(view)) {
			throw new AssertionError(name + " shows nothing");
		}
	}

	/** The row a list or grid shows for the position (its adapter's, headers counted), scrolled to as a user does. */
	public static View row(AdapterView<?> list, int position) {
		View row = shown(list, position);
		if (row == null) {
			throw new AssertionError("row " + position + " is not shown");
		}
		return row;
	}

	private static View shown(AdapterView<?> list, int position) {
		// Scrolling lays the position's row out, and idle lets that layout run.
		list.setSelection(position);
		idle();
		// The child index counts from the first visible row. For example, position 12 with row 9
		// first shown gives child 3. An index out of range gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The position of the first row whose text holds the words, or -1 (a reply may change the list meanwhile). */
	public static int rowWith(AdapterView<?> list, String words) {
		// The adapter is read again on every pass, since a reply may replace or shrink it. A null
		// adapter gives -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = shown(list, i);
			if (row != null && text(row).contains(words)) {
				return i;
			}
		}
		return -1;
	}

	/** Waits until a row the list shows holds the words; returns its position. */
	public static int awaitRow(final AdapterView<?> list, final String words) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowWith(list, words) >= 0;
			}
		});
		// The list is searched again here, so the position returned is the one found now.
		return rowWith(list, words);
	}

	/** Waits until no row the list shows holds the words. */
	public static void awaitNoRow(final AdapterView<?> list, final String words) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowWith(list, words) < 0;
			}
		});
	}

	/** Taps the row the list or grid shows for the position, as a finger on it does. */
	public static void tapRow(AdapterView<?> list, int position) {
		View row = row(list, position);
		reachable(row);
		// A row with its own listener takes the click. Any other row goes to the list's item
		// listener, with the adapter's id.
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
	}

	/** Drags the list up with a finger until its next page has come in. */
	public static void scrollOn(final ListView list) {
		// The count is taken before the first drag. Each round of await drags once, so at most 500
		// drags are tried.
		final int rows = list.getAdapter().getCount();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				drag(list);
				return list.getAdapter().getCount() > rows;
			}
		});
	}

	/** Drags the list up with a finger once, from near its bottom. */
	public static void drag(ListView list) {
		long t = SystemClock.uptimeMillis();
		// The finger starts at the horizontal middle, 90% of the way down.
		float x = list.getWidth() / 2f, y = list.getHeight() * 0.9f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Eight moves of 10% each, 10 ms apart. With a height of 1000 the finger goes from 900 to
		// 100.
		for (int i = 1; i <= 8; i++) {
			y -= list.getHeight() * 0.1f;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// the finger rests before it lifts, so the list does not fling on
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, y, 0));
		// The finger lifts at the same place and time as the rest.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static boolean showsSomething(View view) {
		// Visibility is checked on each view itself, so a hidden child counts for nothing even
		// under a shown parent.
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
			return false;
		}
		if (view.getBackground() != null || view instanceof TextView && ((TextView) view).getText().length() > 0
				|| view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (showsSomething(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** Posts a request through the plugin's NetManager as the signed-in host account; returns the answer. */
	public static <T> T post(SessionRequest request, Class<T> type) {
		// A host account must be signed in first (signIn or member); with none,
		// HostProgram.account is null here.
		return post(request, HostProgram.account.getSkyId(), HostProgram.account.getSession(), type);
	}

	public static <T> T post(SessionRequest request, long skyId, String session, Class<T> type) {
		request.setSkyId(skyId);
		request.setSession(session);
		// The array lets the listener hand the answer out.
		final Object[] reply = new Object[1];
		NetManager.i().postMsgWithAsync(request, new NRL<T>(type) {
			@Override
			public void onReceive(T response) {
				reply[0] = response;
			}

			// A failure leaves the reply null, so the request ends in await's time-out.
			@Override
			public void onNetFailed() {
			}
		});
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reply[0] != null;
			}
		});
		return type.cast(reply[0]);
	}

	/** The text of the latest toast (the plugin's toasts carry their own view). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// This is null before any toast. A toast with its own view is read from that view's text,
		// trimmed.
		return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : text(t.getView()).trim();
	}

	public static void awaitToast(final String text) {
		try {
			await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return text.equals(toast());
				}
			});
		} catch (AssertionError e) {
			// The message names both the awaited and the latest toast text.
			throw new AssertionError("toast " + text + " awaited, latest: " + toast());
		}
	}

	/** A later start with no host account signed in. */
	public static FragmentActivity anonymous() {
		// Signing out is only possible when an account exists.
		if (HostProgram.account != null) {
			HostProgram.account.loginout();
		}
		laterStart();
		return start();
	}

	/** The plugin ran before in this install: its guide was seen. */
	public static void laterStart() {
		// commit writes at once, so the start that follows already reads the guide as seen.
		RuntimeEnvironment.getApplication().getSharedPreferences("_filename_social_", 0).edit()
				.putBoolean("firstlogin", false).commit();
	}

	/**
	 * Each test has a new application and clock: once the requests on their way are answered, the plugin's
	 * singletons and click guard start again.
	 */
	private static void resetSingletons() {
		// The pattern matches declarations written exactly like "private static Foo sFoo = null;".
		// Only those whose type is the file's own class are cleared.
		Pattern singleton = Pattern.compile("private (?:volatile )?static (?:volatile )?(\\w+) (\\w+) = null;");
		try {
			// Waiting for the worker to go idle keeps a reply to the last test's request from
			// landing on the new singletons.
			final ThreadPoolExecutor worker = net();
			await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return worker.getActiveCount() == 0 && worker.getQueue().isEmpty();
				}
			});
			// Replies the worker posted to the main looper run here, before the fields are
			// cleared.
			idle();
			// The path is relative, so tests must run from the module directory.
			for (Path file : Files.walk(Paths.get("src/main/java/org/quavoto/matrix/plugin/social")).toArray(Path[]::new)) {
				String name = file.getFileName().toString().replace(".java", "");
				if (!Files.isRegularFile(file)) {
					continue;
				}
				Matcher m = singleton.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
				while (m.find()) {
					if (m.group(1).equals(name)) {
						String cls = file.toString().replace("src/main/java/", "").replace(".java", "").replace('/', '.');
						Field field = Class.forName(cls).getDeclaredField(m.group(2));
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
			// The clock starts again in each test, so a time kept from an earlier test could lie
			// ahead of it; the minimum lies behind any new time.
			Field click = MixHelper.class.getDeclaredField("mLaskClickTime");
			click.setAccessible(true);
			click.set(null, Long.MIN_VALUE);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The plugin's one request thread. */
	public static ThreadPoolExecutor net() {
		try {
			Field f = NetManager.class.getDeclaredField("executor");
			f.setAccessible(true);
			// The cast exposes the active count and queue that resetSingletons waits on.
			return (ThreadPoolExecutor) f.get(NetManager.i());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of the QR code an image view shows, read with zxing as the whole image it is (without that hint the
	 * finder search misses about one code in a hundred). */
	public static String qr(ImageView view) throws Exception {
		// The view must hold a BitmapDrawable.
		Bitmap bmp = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	/** Shows the screen the plugin last asked the host to open, in the host activity, and returns it. */
	public static FragmentActivity next() {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Peeking leaves the intent on the list until the wait is over.
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Every screen the plugin asks for is shown in the host's ContainerActivity, built from
		// the plugin's intent.
		ActivityController<ContainerActivity> screen = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
		// The controller is kept so that back() can drive this screen's lifecycle later. Keys are
		// weak, so finished activities nobody holds drop out.
		SCREENS.put(screen.get(), screen);
		idle();
		return screen.get();
	}

	/** Closes the shown screen and comes back to the one below it, which the host stopped meanwhile and now resumes. */
	public static void back(FragmentActivity shown, FragmentActivity below) {
		shown.finish();
		// The screen below must have been shown through next(); otherwise there is no controller
		// here. The host never paused it when the new screen opened, so the whole cycle runs now.
		SCREENS.get(below).pause().stop().restart().start().resume();
		idle();
	}

	/** Waits until the screen's loading cover is gone (its data is shown, its header rebuilt); returns the screen. */
	public static FragmentActivity loaded(final FragmentActivity screen) {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The screen must have an rlLoading view; without one, the wait ends in an
				// AssertionError.
				return screen.findViewById(R.id.rlLoading).getVisibility() == View.GONE;
			}
		});
		return screen;
	}

	public static Fragment screen(FragmentActivity activity) {
		// The container's first fragment is taken to be the screen.
		return activity.getSupportFragmentManager().getFragments().get(0);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (replies from the server arrive on it). */
	public static void await(Callable<Boolean> condition) {
		try {
			// 500 rounds, each followed by 20 ms of sleep, allow about 10 s plus the time the
			// rounds take. An exception thrown by the condition also ends the wait as an
			// AssertionError.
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

	/** Saves what the activity shows as a PNG (the start's picture). */
	public static void savePng(Activity activity, String file) throws IOException {
		View root = activity.getWindow().getDecorView();
		// The second pass takes in what the posted work of the first pass changed.
		for (int pass = 0; pass < 2; pass++) {
			root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
			root.layout(0, 0, root.getWidth(), root.getHeight());
			idle();
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file must name a directory, since a bare name has no parent.
		new File(file).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The visible text of a view tree, one line a text. */
	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Both INVISIBLE and GONE subtrees are left out. Unlike showsSomething, size is not
		// checked.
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
