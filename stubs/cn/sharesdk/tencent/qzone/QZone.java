// Stand-in for Mob ShareSDK's cn.sharesdk.tencent.qzone.QZone (share target name).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone() {
		super(NAME);
	}
}
