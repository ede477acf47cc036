/*
 * Decides where the login flow stands and acts on it. checkLoginType compares the container
 * account with the sky id, session and profile-complete flag saved in PrefManager and returns one
 * of four codes. afterLoginTypeDetailCom turns a code into the login screen, the profile screen or
 * a server startup check. That check, appStrartUpCheckLogin, posts a StartupRequest and rewrites
 * the same preferences from the reply, so the next checkLoginType call sees its outcome. On
 * success it also resets local caches and the database, updates Baidu push tags, connects instant
 * messaging and may load a new Tea key, and it reports results to callers through ILoginCheck.
 */
package org.quavoto.matrix.plugin.social;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.manager.Tea;
import org.quavoto.matrix.plugin.api.IAccount;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.container.IMManager;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.FollowMe_MesDAO;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.StartupRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.StartupResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.AddDetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.LoginFragment;
import org.quavoto.matrix.plugin.social.util.BaiDuPushUtil;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class LoginCheck {

	private static final String TAG = "LoginCheck ";

	public static final int CHECK_LOGIN_TYPE_SUCCESS = 0; //登陆
	public static final int CHECK_LOGIN_TYPE_TOLOGIN = 1; //未登录
	public static final int CHECK_LOGIN_TYPE_TOWRITE_DETAIL = 2; //填写资料
	public static final int CHECK_LOGIN_TYPE_TOWAIT_LOAD_DATA = 3; //数据加载中

	/**
	 * True only for code 0: the account is logged in, the saved id and session match, and the
	 * profile is marked complete.
	 */
	public static boolean isLogin() {
		if (checkLoginType() == CHECK_LOGIN_TYPE_SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return -》1前往登录 2前往补充资料 3等待加载数据 0成功
	 */
	public static int checkLoginType() {
		// Example: a logged-in account with sky id 42, whose id and session are already saved,
		// gives 2 if the saved profile flag is false. A logged-in account whose id or session
		// differs from the saved ones, or whose id is 0, gives 3 so the startup check can refresh
		// them.
		int bReType = 0;

		IAccount account = ContainerHelper.getIAccount();

		if (!account.isLoginSuccess()) {
			bReType = CHECK_LOGIN_TYPE_TOLOGIN;
		} else {
			if (account.getSkyId() != 0 && account.getSkyId() == PrefManager.instance().getLastSkyId()
					&& account.getSession().equals(PrefManager.instance().getSession())) {
				if (!PrefManager.instance().getUserDataVaild()) {
					bReType = CHECK_LOGIN_TYPE_TOWRITE_DETAIL;
				} else {
					bReType = CHECK_LOGIN_TYPE_SUCCESS;
				}
			} else {
				bReType = CHECK_LOGIN_TYPE_TOWAIT_LOAD_DATA;
			}
		}

		return bReType;
	}

	/**
	 * The shorter overloads pass null for whichever of the user-info map and the callback they
	 * lack.
	 */
	public static void afterLoginTypeDetailCom(Context context, int nAfterLoginCheckResult) {
		afterLoginTypeDetailCom(context, nAfterLoginCheckResult, null, null);
	}

	public static void afterLoginTypeDetailCom(Context context, int nAfterLoginCheckResult,
											   HashMap<String, String> userInfoMap) {
		afterLoginTypeDetailCom(context, nAfterLoginCheckResult, userInfoMap, null);
	}

	public static void afterLoginTypeDetailCom(Context context, int nAfterLoginCheckResult,
											   ILoginCheck interf) {
		afterLoginTypeDetailCom(context, nAfterLoginCheckResult, null, interf);
	}

	/**
	 * Code 0 and any unknown code do nothing. For codes 1 and 2, a non-null userInfoMap is handed
	 * to the opened fragment under the key "userInfoMap". Code 3 shows a progress dialog and runs
	 * the startup check for the current account, and interf is used only there.
	 */
	public static void afterLoginTypeDetailCom(Context context, int nAfterLoginCheckResult,
											   HashMap<String, String> userInfoMap, ILoginCheck interf) {
		if (nAfterLoginCheckResult == CHECK_LOGIN_TYPE_TOLOGIN) {
			if (userInfoMap != null) {
				ContainerHelper.launchFragmentToPut(context, null, LoginFragment.class, "userInfoMap", userInfoMap);
			} else {
				ContainerHelper.launchFragment(context, null, LoginFragment.class);
			}
		} else if (nAfterLoginCheckResult == CHECK_LOGIN_TYPE_TOWRITE_DETAIL) {
			if (userInfoMap != null) {
				ContainerHelper.launchFragmentToPut(context, null,
						AddDetailFragment.class, "userInfoMap", userInfoMap);
			} else {
				ContainerHelper.launchFragment(context, null,
						AddDetailFragment.class);
			}

		} else if (nAfterLoginCheckResult == CHECK_LOGIN_TYPE_TOWAIT_LOAD_DATA) {
			ProgressDialogUtils.startProgressDialog(context);

			IAccount account = ContainerHelper.getIAccount();
			appStrartUpCheckLogin(account.getSkyId(), account.getSession(), interf);
		}
	}

	/**
	 * The post is asynchronous, so this method returns before any preference changes; the outcome
	 * arrives later in onReceive or onNetFailed.
	 */
	public static void appStrartUpCheckLogin(final long skyId, final String session, final ILoginCheck interf) {
		AppCommonInfo.LOGI("LoginCheck appLogin-" + skyId);

		StartupRequest request = new StartupRequest();
		request.setSkyId(skyId);
		request.setSession(session);
		request.setTerminalInfo(ContainerHelper.getTerminal());
		NetManager.i().postMsgWithAsync(request, new NRL<StartupResponse>(StartupResponse.class) {

			@Override
			public void onReceive(StartupResponse response) {
				IAccount account = ContainerHelper.getIAccount();
				// Logs the account out and reports failure, leaving the saved preferences as they
				// were.
				if (response.getRespCode() == 301) { //301 session 过期

					account.loginout();
					if (interf != null) {
						interf.onReceive(false, SocialConstants.getErrorMsg(response.getRespCode()));
					}
				} else if (response.getRespCode() == 302) {
					// Saves the current id and session but marks the profile incomplete, so for
					// the same account the next checkLoginType returns 2 and the user goes to the
					// profile screen.
					PrefManager.instance().setLastSkyId(account.getSkyId());
					PrefManager.instance().setSession(account.getSession());
					PrefManager.instance().setUserDataValid(false);
					if (interf != null) {
						interf.onReceive(false, SocialConstants.getErrorMsg(response.getRespCode()));
					}
				} else if (response.getRespCode() == 200) { //200正常

					response.getStatus();
					//数据库初始化
					AppCommonInfo.LOGW(TAG + "数据库初始化");
					AppCommonInfo.LOGW(TAG + "FollowMe_MesDAO.cacheDBIsNull() = " + FollowMe_MesDAO.cacheDBIsNull());
					// An existing database cache is cleaned and reinitialised for this login;
					// otherwise only instance() is called.
					if(!FollowMe_MesDAO.cacheDBIsNull()) {
						FollowMe_MesDAO.instance().cleanDB();
						FollowMe_MesDAO.instance().init();
					}else{
						FollowMe_MesDAO.instance();
					}
					CacheManager.instance().initData();
					AppCacheManager.instance().initData();

					// Saving the id and session here is what lets checkLoginType move past code 3
					// on later calls.
					PrefManager.instance().setLastSkyId(account.getSkyId());
					PrefManager.instance().setSession(account.getSession());

					// When user info is present, a latitude or longitude below 0.000001, which
					// includes zero and every negative value, is replaced with fixed default
					// coordinates before the user is cached.
					if (response.getUserInfo() != null) {
						//纬度验证
						if (response.getUserInfo().getLatitude() < 0.000001) {
							response.getUserInfo().setLatitude(30.278202);
						}
						//经度验证
						if (response.getUserInfo().getLongitude() < 0.000001) {
							response.getUserInfo().setLongitude(120.171003);
						}

						CacheManager.instance().setUser(response.getUserInfo());
						// The profile counts as complete only with a non-empty nickname, birthday
						// and city id and a sex of exactly 1 or 2; a sex of 0, 3 or -1 marks it
						// incomplete.
						if (MixHelper.StringIsEmpty(response.getUserInfo().getNickName())
								|| (response.getUserInfo().getSex() == 0
								|| response.getUserInfo().getSex() != 1 && response.getUserInfo().getSex() != 2)
								|| MixHelper.StringIsEmpty(response.getUserInfo().getBirthday())
								|| MixHelper.StringIsEmpty(response.getUserInfo().getCityId())) {
							PrefManager.instance().setUserDataValid(false);
						} else {
							PrefManager.instance().setUserDataValid(true);
						}

					}

					String userId = PrefManager.instance().getBaiduUserId();
					AppCommonInfo.LOGD(TAG + "startUp " + " ---userId = " + userId);
					//百度推送：清除所有tag
					BaiDuPushUtil.setTags(new ArrayList<Long>());
					if (response.getUserInfo() != null && !TextUtils.isEmpty(userId)) {
						SetUserInfoRequest request = new SetUserInfoRequest();
						request.setSkyId(skyId);
						request.setSession(session);
						UserInfo userInfo = new UserInfo();
						userInfo.setSkyId(skyId);
						userInfo.setBaiduUserId(userId);
						userInfo.setPhone(PrefManager.instance().getUserPhone());
						request.setUserInfo(userInfo);
						NetManager.i().postMsgWithAsync(request, null);

						BaiDuPushUtil.setTags(response.getJoinCircles());
					}
					// The caller hears of success before the instant-messaging connection and the
					// Tea key below are set up.
					if (interf != null) {
						interf.onReceive(true, SocialConstants.getErrorMsg(response.getRespCode()));
					}
					if (response.getUserInfo() != null) {
						// The top-level token wins and the one inside user info is the fallback;
						// with neither, the IM manager is asked to refresh the token instead.
						String rongtoken = response.getRongtoken();
						if (MixHelper.StringIsEmpty(rongtoken)) {
							rongtoken = response.getUserInfo().getRongtoken();
						}
						if (MixHelper.StringNotEmpty(rongtoken)) {
							IMManager.getInstance().connectIM(response.getUserInfo().getSkyId(), rongtoken, "");
						} else {
							IMManager.getInstance().refreshToken(response.getUserInfo().getSkyId());
						}
					}
					// The password is saved, read back and split on commas into integers, so
					// "3,5,7" becomes {3, 5, 7} for Tea.setKEY; a non-numeric part makes parseInt
					// throw.
					if (!TextUtils.isEmpty(response.getTeaPassword())) {
						PrefManager.instance().setTeaPassword(response.getTeaPassword());
						String[] str = PrefManager.instance().getTeaPassword().split(",");
						int[] password = new int[str.length];
						for (int i = 0; i < str.length; i++) {
							password[i] = Integer.parseInt(str[i]);
						}
						Tea.setKEY(password);
					}

				} else {
					// Any other code keeps the id but clears the saved session, profile flag and
					// Tea password. It then sets the Tea key from the stored password if one is
					// still there, otherwise from Tea.KEY, and reports failure.
					PrefManager.instance().setLastSkyId(account.getSkyId());
					PrefManager.instance().setSession("");
					PrefManager.instance().setUserDataValid(false);
					PrefManager.instance().setTeaPassword("");
					if (!TextUtils.isEmpty(PrefManager.instance().getTeaPassword())) {
						String[] str = PrefManager.instance().getTeaPassword().split(",");
						int[] password = new int[str.length];
						for (int i = 0; i < str.length; i++) {
							password[i] = Integer.parseInt(str[i]);
						}
						Tea.setKEY(password);
					} else {
						Tea.setKEY(Tea.KEY);
					}

					if (interf != null) {
						interf.onReceive(false, SocialConstants.getErrorMsg(response.getRespCode()));
					}
				}
			}

			@Override
			public void onNetFailed() {
				// A network failure resets preferences the same way as an unknown response code,
				// then calls onNetFaild instead of onReceive.
				IAccount account = ContainerHelper.getIAccount();
				PrefManager.instance().setLastSkyId(account.getSkyId());
				PrefManager.instance().setSession("");
				PrefManager.instance().setUserDataValid(false);
				PrefManager.instance().setTeaPassword("");
				if (!TextUtils.isEmpty(PrefManager.instance().getTeaPassword())) {
					String[] str = PrefManager.instance().getTeaPassword().split(",");
					int[] password = new int[str.length];
					for (int i = 0; i < str.length; i++) {
						password[i] = Integer.parseInt(str[i]);
					}
					Tea.setKEY(password);
				} else {
					Tea.setKEY(Tea.KEY);
				}

				if (interf != null) {
					interf.onNetFaild();
				}

			}
		});


	}

	/**
	 * Callback for the startup check. onReceive carries a success flag and the message
	 * SocialConstants gives for the response code, and onNetFaild fires when the request fails at
	 * the network level.
	 */
	public interface ILoginCheck {
		void onReceive(boolean bSuccess, String strMsg);

		void onNetFaild();
	}

	/**
	 * Holds one object given at construction and passes it to both callbacks as an extra argument,
	 * so a subclass receives it without storing it itself.
	 */
	public static abstract class MyILoginCheckImpl implements ILoginCheck {
		private Object mUserData = null;

		public MyILoginCheckImpl(Object userData) {
			mUserData = userData;
		}

		@Override
		public void onReceive(boolean bSuccess, String strMsg) {
			onReceive(bSuccess, strMsg, mUserData);
		}

		@Override
		public void onNetFaild() {
			onNetFaild(mUserData);
		}

		public abstract void onReceive(boolean bSuccess, String strMsg, Object userData);

		public abstract void onNetFaild(Object userData);
	}
}
