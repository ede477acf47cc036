// Stand-in for Mob ShareSDK's cn.sharesdk.framework.ShareSDK (no share service here: nothing to set up).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context c) {
	}
}
