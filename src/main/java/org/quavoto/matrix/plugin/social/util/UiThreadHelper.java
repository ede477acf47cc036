package org.quavoto.matrix.plugin.social.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * <p>Title: UiThreadHelper</p>
 * <p>Description:it an global handler to run some command at main thread </p>
 */
public final class UiThreadHelper {

	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * <p>Title: runOnUiThread</p>
	 * <p>Description: run some action on main thread.</p>
	 */
	public final static void runOnUiThread(Runnable action) {
		// On the main thread the action runs at once, synchronously, instead of being queued
		// behind pending messages.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			mainHandler.post(action);
		} else {
			action.run();
		}
	}
	
	/**
	 * <p>Title: runOnUiThreadDelayed</p>
	 * <p>Description: run some action on main thread with one delay time.</p>
	 */
	public final static void runOnUiThreadDelayed(Runnable action, long delayMillis) {
		mainHandler.postDelayed(action, delayMillis);
	}
	
	/**
	 * <p>Title: runOnUiThreadDelayed</p>
	 * <p>Description: run some action on main thread with one delay time.</p>
	 */
	public final static void runOnUiThreadDelayed(Runnable action, long delayMillis, String token) {
		// A negative delay is clamped so the action is scheduled for now rather than in the past.
		if (delayMillis < 0) {
			delayMillis = 0;
		}
		// The token is attached to the message so canncelWithToken can remove it later.
		mainHandler.postAtTime(action, token, SystemClock.uptimeMillis() + delayMillis);
	}
	
	/**
	 * <p>Title: canncelWithToken</p>
	 * <p>Description: cancel a action delay from [runOnUiThreadDelayed] with its token.</p>
	 */
	public final static void canncelWithToken(String token) {
		// Removes every pending callback and message posted with this token, not only the first.
		mainHandler.removeCallbacksAndMessages(token);
	}
}
