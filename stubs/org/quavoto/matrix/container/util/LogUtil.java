// Stand-in for the host program's LogUtil.
package org.quavoto.matrix.container.util;

import android.util.Log;

public class LogUtil {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
