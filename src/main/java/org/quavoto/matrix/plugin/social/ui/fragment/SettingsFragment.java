/*
 * Builds the settings screen. onCreateView inflates the layout, and initWidgets routes every row
 * and button click to onClick, which opens a sub-screen through ContainerHelper, finishes the
 * activity or logs out. The static toExitLogin logs out in a fixed order. It stops push work and
 * posts an async request that clears the stored push id. It wipes the cache, user data and the IM
 * connection, then saves the login name, and the password when saving is on. Finally it logs the
 * account out, resets the stored id and session, finishes all activities and, given a context,
 * opens the login screen.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.android.pushservice.PushManager;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.HashMap;

import org.quavoto.matrix.plugin.api.IAccount;
import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.container.ActivityManager;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.container.IMManager;
import org.quavoto.matrix.plugin.social.controller.SettingsController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.UserDAO;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.BaiDuPushUtil;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

//设置
public class SettingsFragment extends SFragment<SettingsController> implements
		View.OnClickListener
		,IBackPressedListener
{
	private View mainView = null;
	
	private RelativeLayout back = null;
	private RelativeLayout aboutus = null;
	private RelativeLayout m_rlResetPassword = null;
	private RelativeLayout feedback = null;
	private RelativeLayout message_rl = null;
	private RelativeLayout blacklist_rl = null;
	private Button sure_btn = null;
	

	@Override
	protected SettingsController createController() {
		return new SettingsController();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false; the returned view is what the container attaches.
		mainView = inflater.inflate(R.layout.setpage2, container, false);
		initWidgets();
		return mainView;
	}

	private void initWidgets() {
		// Every id must exist in setpage2, since each looked-up view gets a listener just below
		// and a null lookup would throw there.
		back = (RelativeLayout)mainView.findViewById(R.id.rlBtnBack);
		aboutus = (RelativeLayout)mainView.findViewById(R.id.aboutus);
		m_rlResetPassword = (RelativeLayout)mainView.findViewById(R.id.rlResetPassword);
		feedback = (RelativeLayout)mainView.findViewById(R.id.feedback);
		sure_btn = (Button)mainView.findViewById(R.id.sure_btn);
		message_rl = (RelativeLayout)mainView.findViewById(R.id.message_rl);
		blacklist_rl = (RelativeLayout)mainView.findViewById(R.id.blacklist_rl);
		
		back.setOnClickListener(this);
		aboutus.setOnClickListener(this);
		m_rlResetPassword.setOnClickListener(this);
		feedback.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
		message_rl.setOnClickListener(this);
		blacklist_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;
		case R.id.sure_btn:
			// false opens the login screen without the kicked-out notice; toExitLogin also takes
			// true for that case.
			toExitLogin(getActivity(), false);
			break;
		case R.id.aboutus:
			ContainerHelper.launchFragment(getActivity(), null, AboutFragment.class);
			break;
		case R.id.feedback:
			ContainerHelper.launchFragment(getActivity(), null, FeedbackFragment.class);
			break;
		case R.id.message_rl:	//消息设置
			ContainerHelper.launchFragment(getActivity(), null, SetMessageFragment.class);
			break;
		case R.id.blacklist_rl://黑名单
			ContainerHelper.launchFragment(getActivity(), null, BlackListFragment.class);
			break;
		case R.id.rlResetPassword:	//修改密码
			// Only login type 0 may go on to change the password; any other value shows a toast
			// and breaks before the launch.
			int type = LoginCheck.checkLoginType();
			if(type !=  0){
				MyToastUtils.showToast(getActivity(), "请先登录账号");
				break;
			}
			ContainerHelper.launchFragment(getActivity(), null, ChangePWFragment.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Static so it can run without this fragment; with a null context everything is still torn
	 * down, but no login screen opens.
	 */
	public static void toExitLogin(Context context, boolean toShowKick){

		// Fetched before anything is cleared, since its bind phone and password are read further
		// down.
		IAccount account = ContainerHelper.getIAccount();



			//清除百度推送
			BaiDuPushUtil.deleteTagsAll();
			PushManager.stopWork(SocialConstants.application);

			//清除baiduid
			SetUserInfoRequest request = new SetUserInfoRequest();
			// Uses the last id and session read now; both are reset only at the end, so this
			// request must stay before setLastSkyId(0L) and setSession("").
			request.setSkyId(PrefManager.instance().getLastSkyId());
			request.setSession(PrefManager.instance().getSession());
			UserInfo ui= new UserInfo();
			ui.setSkyId(PrefManager.instance().getLastSkyId());
			// An empty push user id is sent as the new value; the null listener means the reply is
			// ignored.
			ui.setBaiduUserId("");
			request.setUserInfo(ui);
			NetManager.i().postMsgWithAsync(request, null);

			//清空所有cache数据
			CacheManager.instance().cleanCacheManager();
			//清空用户数据
			UserDAO.i().clearUserData();
			//清除所有socket数据
			IMManager.getInstance().disConnectIM();

			//退出
			PrefManager.instance().setLoginUserName(account.getBindPhone());
			// The password is copied into preferences only when login data saving is on, while the
			// login name is stored every time.
			if(PrefManager.instance().getLoginSaveData()){
				PrefManager.instance().setLoginPassword(account.getPassWord());
			}
			// Runs only after the name and password have been read from the account.
			account.loginout();
			//清空帐号id
			PrefManager.instance().setLastSkyId(0L);
			PrefManager.instance().setSession("");
			SocialConstants.isExit = true;
			ActivityManager.i().finishAll();
		if(context != null) {
			//登陆界面传入context.
			HashMap<String, String> info = new HashMap<String, String>();
			//是否显示被踢，在这里传入
			info.put("toShowKick",toShowKick?"true":"false");
			// The kick flag travels as the string "true" or "false", inside a map under the key
			// userInfoMap.
			ContainerHelper.launchFragmentToPut(context, null, LoginFragment.class,
					"userInfoMap", info);
		}
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Both the back row and the system back key end up here and finish the host activity.
		ContainerHelper.finishActivity(getActivity(), true);	
	}

}
