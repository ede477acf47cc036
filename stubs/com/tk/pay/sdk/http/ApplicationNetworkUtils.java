// Stand-in for the company pay SDK's com.tk.pay.sdk.http.ApplicationNetworkUtils (application context holder).
package com.tk.pay.sdk.http;

import android.content.Context;

import org.quavoto.matrix.plugin.social.SocialConstants;

public class ApplicationNetworkUtils {

	public static Context getAppCtx() {
		return SocialConstants.application.getApplicationContext();
	}
}
