// Stand-in for the host program's MyBaseLog: log helpers that subclasses share.
package org.quavoto.matrix.container.util;

import android.util.Log;

public class MyBaseLog {

	private static final String LOG_TAG = "MyBaseLog";

	public static boolean HasLog() {
		return true;
	}

	public static void LOGD(String msg) {
		Log.d(LOG_TAG, msg);
	}

	public static void LOGI(String msg) {
		Log.i(LOG_TAG, msg);
	}

	public static void LOGW(String msg) {
		Log.w(LOG_TAG, msg);
	}

	public static void LOGE(String msg) {
		Log.e(LOG_TAG, msg);
	}

	public static class Source {

		/** 调用者位置："Class.method(line) " */
		public static String Position1() {
			StackTraceElement e = new Throwable().getStackTrace()[1];
			String cls = e.getClassName();
			return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + "(" + e.getLineNumber() + ") ";
		}
	}
}
