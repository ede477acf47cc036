/*
 * Exposes the inherited MyBaseLog static logging methods, such as LOGE, here.
 */
package org.quavoto.matrix.plugin.social.util;

import org.quavoto.matrix.container.util.MyBaseLog;

/**
 *
 * 日志操作
 * 
 */
public final class MyLogUtils extends MyBaseLog {

	public static final String TAG = "MyLogUtils ";

}
