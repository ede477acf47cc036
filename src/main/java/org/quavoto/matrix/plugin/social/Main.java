/*
 * Decides which screen the plugin opens first. main() reads the first-login preference and starts
 * the IM manager. On a first launch it opens BootFragment. Otherwise it checks the stored account,
 * and when one is logged in it confirms the session with LoginCheck in the background. Every later
 * path ends in loadToMainFrag, which either hands MainFragment a startToLogin flag or caches a
 * placeholder user at the default coordinates.
 */
package org.quavoto.matrix.plugin.social;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.api.IAccount;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.container.IMManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.BootFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.MainFragment;

public class Main {
	public static final String TAG = "Main ";
	
	/**
	 * Set at the start of main() and read only there to pick the startup branch.
	 */
	private boolean firstLogin;
	
	public void main() {
		AppCommonInfo.LOGD(MyBaseLog.Source.Position1() + "------start-----");
		firstLogin = PrefManager.instance().getFirstLogin();
		// IM initialisation runs on both branches, before any fragment is launched.
		IMManager.getInstance().init();
		
		if (firstLogin) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ContainerHelper.launchFragment(null, intent, BootFragment.class);
		} else {
			// The returned instance is discarded here; loadToMainFrag calls instance() again when
			// it needs the cache.
			CacheManager.instance();
			IAccount account = ContainerHelper.getIAccount();
			if (account.isLoginSuccess()) {
				// The result arrives later through the callback. Only a positive check passes
				// true; a rejected check and a network failure both fall back to the anonymous
				// path.
				LoginCheck.appStrartUpCheckLogin(account.getSkyId(),
						account.getSession(),
						new LoginCheck.ILoginCheck() {
							@Override
							public void onReceive(boolean login, String result) {
								if (login) {
									Main.loadToMainFrag(true);
								} else {
									Main.loadToMainFrag(false);
								}
							}
							@Override
							public void onNetFaild() {
								Main.loadToMainFrag(false);
							}
						});
				
			} else {
				loadToMainFrag(false);
			}
        }
    }
    
	/**
	 * Both branches launch MainFragment with FLAG_ACTIVITY_NEW_TASK. With true, it attaches a flag
	 * map and leaves the cache alone. With false, it first stores a placeholder user in the cache.
	 */
	public static void loadToMainFrag(boolean startToLogin) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (startToLogin) {
			HashMap<String, String> userInfoMap = new HashMap<String, String>();
			userInfoMap.put("startToLogin", "true");
			Bundle bundle = new Bundle();
			// HashMap is Serializable, so the whole map travels in the bundle under the key
			// "userInfoMap".
			bundle.putSerializable("userInfoMap", userInfoMap);
			intent.putExtras(bundle);

			ContainerHelper.launchFragment(null, intent, MainFragment.class);
		} else {
			// Anonymous user placed at the default location
			UserInfo userinfo = new UserInfo();
			// A skyId of -1 marks the placeholder rather than a real account. Its position is the
			// default latitude and longitude from SocialConstants.
			userinfo.setSkyId((long)-1);
			userinfo.setNickName("匿名用户");
			userinfo.setLatitude(SocialConstants.S_USER_LATITUDE);
			userinfo.setLongitude(SocialConstants.S_USER_LONGITUDE);
			// The user is cached before the launch call, not after.
			CacheManager.instance().setUser(userinfo);
			ContainerHelper.launchFragment(null, intent, MainFragment.class);
		}
	}
}
