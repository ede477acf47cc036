// Stand-in for Mob ShareSDK's cn.sharesdk.wechat.moments.WechatMoments (share target name).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME);
	}
}
