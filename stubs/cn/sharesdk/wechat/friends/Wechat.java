// Stand-in for Mob ShareSDK's cn.sharesdk.wechat.friends.Wechat (share target name).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME);
	}
}
