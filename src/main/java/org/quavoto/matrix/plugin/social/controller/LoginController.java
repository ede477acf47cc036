/*
 * Runs a two-stage login. The host account logs in first, its skyId and session are saved in
 * PrefManager, and then a startup check with that pair decides what is reported to the listener.
 * Profile and head-image work goes to an inner MeDetailController, whose callbacks are forwarded
 * unchanged. Every callback checks mListener for null, and onDestroy clears it, so replies that
 * arrive after teardown are dropped.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.app.Activity;

import com.tk.mpchat.data.observer.AsyncDataObserver;

import org.quavoto.matrix.plugin.api.IAccount;
import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 登录：host账号登录后用skyId/session做startup校验；资料提交沿用MeDetailController。
 */
public class LoginController extends SController {

	public interface ILoginControllerListener {
		void onLogin(boolean isSuccess, String msg);

		void onRegister(boolean isSuccess, String msg);

		void onUserInfo(boolean isSuccess, String msg);

		void onUpdateHeadUrl(boolean isSuccess, String msg);

		void onNetFailed();
	}

	private ILoginControllerListener mListener = null;

	private AsyncDataObserver.Observer mLoginObserver = new AsyncDataObserver.Observer() {
		@Override
		public void dataChanged(Object data, AsyncDataObserver.STATUS status) {
			// Only FINISH counts as done. The skyId and session are written before appLogin
			// because other controllers read the current account from PrefManager.
			if (status == AsyncDataObserver.STATUS.FINISH) {
				IAccount account = ContainerHelper.getIAccount();
				PrefManager.instance().setLastSkyId(account.getSkyId());
				PrefManager.instance().setSession(account.getSession());
				appLogin(account.getSkyId(), account.getSession());
			} else if (mListener != null) {
				String msg;
				try {
					// Any other status treats data as a numeric error code that getErrorMsg turns
					// into text. A null or non-numeric data fails to parse and gives "network
					// err".
					msg = SocialConstants.getErrorMsg(Integer.parseInt(String.valueOf(data)));
				} catch (NumberFormatException e) {
					msg = "network err";
				}
				mListener.onLogin(false, msg);
			}
		}
	};

	/**
	 * The inner controller reports through this adapter, which maps onSetUserInfo to onUserInfo
	 * and passes the other two callbacks on as they are.
	 */
	private MeDetailController mDetailController = new MeDetailController(new MeDetailController.IMeDetailControllerListener() {
		@Override
		public void onUpdateHeadUrl(boolean isSuccess, String msg) {
			if (mListener != null) mListener.onUpdateHeadUrl(isSuccess, msg);
		}

		@Override
		public void onSetUserInfo(boolean isSuccess, String msg) {
			if (mListener != null) mListener.onUserInfo(isSuccess, msg);
		}

		@Override
		public void onNetFailed() {
			if (mListener != null) mListener.onNetFailed();
		}
	});

	public LoginController(ILoginControllerListener listener) {
		mListener = listener;
	}

	public void login(Activity activity, String phone, String pwdMd5) {
		ContainerHelper.getIAccount().login(mLoginObserver, phone, pwdMd5);
	}

	/**
	 * startup校验；302(资料未完善)也算登录成功，由界面按LoginCheck.checkLoginType()去补资料。
	 */
	public void appLogin(long skyId, String session) {
		LoginCheck.appStrartUpCheckLogin(skyId, session, new LoginCheck.ILoginCheck() {
			@Override
			public void onReceive(boolean bSuccess, String strMsg) {
				if (mListener != null) {
					mListener.onLogin(bSuccess || LoginCheck.checkLoginType() == LoginCheck.CHECK_LOGIN_TYPE_TOWRITE_DETAIL, strMsg);
				}
			}

			@Override
			public void onNetFaild() {
				if (mListener != null) mListener.onNetFailed();
			}
		});
	}

	public void setUserInfo(UserInfo userInfo, int type) {
		mDetailController.setUserInfo(userInfo, type);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		// Removing the observer keeps a pending account login from calling back into this
		// controller after the screen is gone.
		ContainerHelper.getIAccount().removeLoginObserver(mLoginObserver);
		mListener = null;
	}
}
