// Stand-in for the company SDK's com.tk.base.app.AppInfoUtils (app data handed to the payment plugin).
package com.tk.base.app;

import android.content.Context;

public class AppInfoUtils {

	/** 交给支付插件的应用信息：包名 */
	public static Object createAppData(Context c) {
		return c == null ? null : c.getPackageName();
	}
}
