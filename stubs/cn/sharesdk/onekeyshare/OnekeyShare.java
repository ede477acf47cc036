// Stand-in for Mob's cn.sharesdk.onekeyshare.OnekeyShare: no share service here, so a share to a chosen
// platform fails and one with no platform chosen is cancelled.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

	private String platform;
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setDialogMode() {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Unlike the real class, this shows no share screen; it only calls back.
	 */
	public void show(Context c) {
		if (callback == null) {
			return;
		}
		Platform p = new Platform(platform) {
		};
		if (platform == null) {
			callback.onCancel(p, 0);
		} else {
			callback.onError(p, 0, new IllegalStateException("no share service for " + platform));
		}
	}
}
