// Stand-in for QQ Connect's com.tencent.tauth.Tencent (no QQ sign-in service here).
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

	public static Tencent createInstance(String appId, Context c) {
		return new Tencent();
	}
}
