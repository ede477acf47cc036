/*
 * Drives the login screen, which offers two ways in: a phone number with a password, or WeChat
 * authorization. For the password route, the text watchers turn the login button on and off,
 * onClick hashes the password and calls the controller, and the result comes back in
 * mListener.onLogin. The WeChat route runs as a chain: wxLogin sends the request, the broadcast
 * receiver gets the code, and getToken, getUserInfo and weiChatRegist follow. From there
 * getListener calls appLogin and sets flag, and onLogin then leads through getWXUrl, the upload,
 * WXUserInfo and setUserInfo to onUserInfo. The kick dialog shows only if createController sets
 * bToShowKick before onCreateView reads it.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.skymobi.plugin.api.IBackPressedListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tk.mpchat.data.observer.AsyncDataObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;
import org.quavoto.matrix.container.common.util.HttpUtils;
import org.quavoto.matrix.container.common.util.WXToken;
import org.quavoto.matrix.container.common.util.WXUserInfo;
import org.quavoto.matrix.container.manager.SecretManager;
import org.quavoto.matrix.container.util.LogUtil;
import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.api.IAccount;
import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.container.IMManager;
import org.quavoto.matrix.plugin.social.controller.LoginController;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.FollowMe_MesDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.UserDAO;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.util.BaiDuPushUtil;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyFileUtils;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.shared.ToSharedDialog;

/**
 * Fragment backed by a LoginController. It handles its own clicks, and the host calls
 * onBackPressed through IBackPressedListener.
 */
public class LoginFragment extends SFragment<LoginController>
		implements IBackPressedListener, android.view.View.OnClickListener {

	private static final String TAG = "LoginFragment ";
	private ProgressDialog progressDialog ;


	/**
	 * Shared by the token request and the profile request. Each call gets its own response
	 * callback.
	 */
	private HttpUtils utils = new HttpUtils();
	/**
	 * Created lazily by WXUserInfo and reused on later calls, so a second call overwrites the
	 * fields it sets.
	 */
	private UserInfo userInfo  = null;

	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;
	private RelativeLayout m_rlSign = null;
	private TextView tv_forget_password = null;
	private RelativeLayout m_rlLoginQQ = null;
	private Button m_btnToLogin = null;
	private EditText m_etUserName = null;
	private EditText m_etPassword = null;
	private ImageView iv_weixin_login = null;

	private String m_czUserName = "";
	/**
	 * Holds the password sent to the server. This is either the saved value loaded in onResume or
	 * the hash computed in onClick.
	 */
	private String m_czPassword = "";
	/**
	 * True only while the password field still holds the saved value, which is sent without
	 * hashing. Any edit to the field clears it.
	 */
	private boolean m_bMD5OK = false;

	private boolean bCanBackMainFragment = false;
	/**
	 * Set by createController from the launching intent and read once in onCreateView.
	 */
	private boolean bToShowKick = false;

	private Tencent mTencent = null;
	private String SCOPE = "all";

	private String qqOpenId ="",qqNickName="",qqProvince="",qqCity="",qqHeadimgurl="";
	private int qqSex=0;
	/**
	 * wxHeadUrl is the avatar address from the WeChat profile. wxUrl is the address the upload
	 * returns, and WXUserInfo saves it as the head URL.
	 */
	private String wxHeadUrl="" ,wxUrl = "";

	private IAccount mAccount = null;
	/**
	 * The WeChat profile parsed in getUserInfo. WXUserInfo later reads it, so it must already be
	 * set when the avatar path starts.
	 */
	private WXUserInfo json = null;
	/**
	 * Set to true only when WeChat registration finishes. onLogin uses it to pick the avatar path
	 * over the add-details screen.
	 */
	private boolean flag = false;

	/**
	 * Set when the kick dialog is shown. onLogin then launches MainFragment whatever the value of
	 * SocialConstants.isExit.
	 */
	private boolean reLogin = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The receiver is registered before the view exists. onDestroy unregisters it on the same
		// activity.
		registerBoradcastReceiver();


		LOGW(MyBaseLog.Source.Position1() + "start");

		// Kept so that getUserInfo can call weiChatRegist and onDestroy can remove getListener
		// again.
		mAccount =  ContainerHelper.getIAccount();
	
		mMainView = inflater.inflate(R.layout.login, container, false);

		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_rlSign = (RelativeLayout) mMainView.findViewById(R.id.rlSign);
		tv_forget_password = (TextView) mMainView.findViewById(R.id.tv_forget_password);
		iv_weixin_login = (ImageView) mMainView.findViewById(R.id.iv_weixin_login);
		m_rlLoginQQ = (RelativeLayout) mMainView.findViewById(R.id.rlLoginQQ);
		m_btnToLogin = (Button) mMainView.findViewById(R.id.btnToLogin);
		m_etUserName = (EditText) mMainView.findViewById(R.id.etUserName);
		m_etPassword = (EditText) mMainView.findViewById(R.id.etPassword);

		m_rlBtnBack.setOnClickListener(this);
		m_rlSign.setOnClickListener(this);
		m_btnToLogin.setOnClickListener(this);
		m_rlLoginQQ.setOnClickListener(this);
		iv_weixin_login.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);

		// Any non-empty text asks changeLoginBtnState(true), and that method applies the length
		// rules to both fields. Empty text or an error disables the button.
		m_etUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String cz = s.toString();
					if( cz != null && !"".equals(cz)){
						changeLoginBtnState(true);
					}else{
						changeLoginBtnState(false);
					}

				} catch (Exception e) {
					changeLoginBtnState(false);
					AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
				}

			}
		});

		m_etPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An edit means the field no longer holds the saved password, so the next click
				// must hash it again.
				m_bMD5OK = false;
				try {
					String cz = s.toString();
					if( cz != null && !"".equals(cz)){
						changeLoginBtnState(true);
					}else{
						changeLoginBtnState(false);
					}

				} catch (Exception e) {
					changeLoginBtnState(false);
					AppCommonInfo.LOGE(MyBaseLog.Source.Position1()+ "error = " + e);
				}

			}
		});

        // Clearing both fields fires the watchers, which leaves the button disabled. It also lets
        // onResume see empty fields and fill in the saved values.
        m_etUserName.setText("");
        m_etPassword.setText("");

        // 添加快捷方式到桌面
        ContainerHelper.addShortcut(SocialConstants.application);

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", SocialConstants.application);
		// bToShowKick comes from the "toShowKick" entry that createController read.
		if (bToShowKick) {
			LOGD("LoginFragment --------Login start bToShowKick = true---------");
			toShowKickDialog();
			reLogin  = true;
		}

		return mMainView;
	}

    @Override
    public void onResume() {
        super.onResume();

        LOGW( MyBaseLog.Source.Position1() + "start");
        
        // The saved user name is read every time. The saved password is read only when the
        // save-data preference is on, otherwise m_czPassword keeps its earlier value.
        m_czUserName = PrefManager.instance().getLoginUserName();
        if (PrefManager.instance().getLoginSaveData()) {
			m_czPassword = PrefManager.instance().getLoginPassword();
        }
        LOGI( MyBaseLog.Source.Position1() + "m_czUserName = " + m_czUserName);
        LOGI( MyBaseLog.Source.Position1() + "m_czPassword = ***");
        
        // Returns without filling anything when either field has non-blank text, so text the user
        // typed survives a pause and resume. For example, "138" in the user field leaves both
        // fields untouched.
        if ( (m_etUserName.getText() != null || m_etPassword.getText() != null ) 
        		&& (!m_etUserName.getText().toString().trim().equals("") || !m_etPassword.getText().toString().trim().equals("")) ) {
			return;
		}
        
        if(!"".equals(m_czUserName)){
			m_etUserName.setText(m_czUserName);
			m_etUserName.setSelection(m_czUserName.length());
		}
		if(!"".equals(m_czPassword)){
			// setText fires the password watcher, which clears m_bMD5OK. The flag therefore has to
			// be set after this call or the saved value would be hashed again.
			m_etPassword.setText(m_czPassword);
			m_bMD5OK =  true;
		}
        
    }

	/**
	 * Enabling needs at least 11 trimmed characters of user name and at least 6 of password. For
	 * example, a 10-digit name keeps the button disabled even with a valid password.
	 */
	protected void changeLoginBtnState(boolean enable) {

		if (enable) {
			String userName = m_etUserName.getText().toString().trim();
            String psw = m_etPassword.getText().toString().trim();
			if (userName == null || userName.length() < 11
					|| psw == null || psw.length() < 6) {
				m_btnToLogin.setEnabled(false);
			} else {
				m_btnToLogin.setEnabled(true);
			}
		} else {
			m_btnToLogin.setEnabled(false);
		}

	}

	private InputMethodManager imm = null;

	/**
	 * Looks up the input method manager once and caches it. The keyboard is hidden only when a
	 * view has focus and that view has a window token.
	 */
	public void hideInputMethod() {
		if (imm == null) {
			imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		if (imm != null) {
			View view = getActivity().getCurrentFocus();

			if (view != null) {
				IBinder iBinder = view.getWindowToken();
				if (iBinder != null) {
					imm.hideSoftInputFromWindow(iBinder,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The activity is finished in every case. The branch below runs only when
		// SocialConstants.isExit is set.
		ContainerHelper.finishActivity(getActivity(), true);

		if( SocialConstants.isExit ){
			
			// Puts an anonymous placeholder user with id -1 and fixed coordinates into the cache
			// before MainFragment opens.
			UserInfo userinfo = new UserInfo();
			userinfo.setSkyId(-1L);
			userinfo.setNickName("匿名用户");
			userinfo.setLongitude(120.171003);
			userinfo.setLatitude(30.278202);	
			CacheManager.instance().setUser(userinfo);
			
			ContainerHelper.launchFragment(getActivity(), null,
					MainFragment.class);		
			
			// Cleared here so that the placeholder setup happens only once per exit.
			SocialConstants.isExit = false;
		}

	}

	@Override
	protected LoginController createController() {
		LOGW( MyBaseLog.Source.Position1() + "start");

		// Reads the "userInfoMap" extra as a String-to-String map. Only the exact value "true" for
		// "toShowKick" sets the flag. Any other value, a missing key or an exception clears it,
		// and a null map leaves it as it was.
		Intent intent = getActivity().getIntent();
		if( intent != null ){
			try {
				HashMap<String, String> reqMap = MixHelper.checkHashMap(
						intent.getSerializableExtra("userInfoMap"), String.class, String.class);

				if( reqMap != null ){
					String bCheckFlag = reqMap.get("toShowKick");
					if (bCheckFlag != null) {
						if (bCheckFlag.equals("true")) {
							bToShowKick = true;
						} else {
							bToShowKick = false;
						}
					} else {
						bToShowKick = false;
					}
				}
			} catch (Exception e) {
				bToShowKick = false;
			}
		}

		// Every controller result comes back through mListener.
		return new LoginController(mListener);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();			
			break;

		case R.id.rlSign:

			// Opens the phone registration screen and closes this activity.
			ContainerHelper.launchFragment(getActivity(), null,
					reg_phoneFragment.class);
			ContainerHelper.finishActivity(getActivity(), true);

			break;
	
		case R.id.btnToLogin:{
			String userName = m_etUserName.getText().toString().trim();
			String psw = m_etPassword.getText().toString().trim();

			// The checks run in order: empty phone, then empty password, then length. The 6 to 12
			// character rule is skipped for the saved value; for example, "abc12" typed by hand
			// fails with the length toast.
			if ("".equals(userName)) {
				MyToastUtils.showToast(getActivity(), "请输入手机号");
				return;
			}
			if ("".equals(psw)) {
				MyToastUtils.showToast(getActivity(), "请输入密码");
				return;
			}
			if (!m_bMD5OK && (psw.length() < 6 || psw.length() > 12)) {
				MyToastUtils.showToast(getActivity(), "密码为6~12位数字/英文组合");
				return;
			}

			// The dialog stays up until onLogin or onNetFailed stops it.
			ProgressDialogUtils.startProgressDialog(getActivity()) ;

			if(m_bMD5OK){//从本地读的密码不需要md5加密

			}else{
				// If hashing gives null or an empty string, the typed password is sent as it is.
				String md5Psw = SecretManager.getMD5(psw);
				if(md5Psw != null && !"".equals(md5Psw)){
					m_czPassword = md5Psw;
				}else{
					LOGD("LoginFragment MD5加密失败");
					m_czPassword = psw;//md5加密失败，只能把原密码传给服务端
				}
			}
			
			LOGD("LoginFragment 验证用户: " + userName +" : ***") ;
			LOGD("LoginFragment MD5 -- Password = ***");
			// The result arrives in mListener.onLogin.
			getController().login(getActivity(), userName,
					m_czPassword);
		}
			break;
		case R.id.tv_forget_password:
			ContainerHelper.launchFragment(getActivity(), null,
					FindPWFragment.class);

			break;
		case R.id.iv_weixin_login:

			wxLogin();
			break;
		default:

			break;
		}

	}

	private void wxLogin(){
		// The request is sent only when WeChat is installed and supports the API. Otherwise a
		// toast explains why and no dialog is opened.
		IWXAPI api = WXAPIFactory.createWXAPI (getActivity (), "YOUR_WX_APP_ID", false);// 第三方应用软件注册
		if (!api.isWXAppInstalled ()) {
			MyToastUtils.showToast(getActivity(), "请先安装微信应用");
		}  else if (!api.isWXAppSupportAPI ()) {
			MyToastUtils.showToast(getActivity(), "请先更新微信应用");
		} else {//确保用户手机安装了微信,然后向微信发送授权登陆的请求
			// The dialog opened here stays up across the whole WeChat chain. The receiver,
			// getListener, the upload or onLogin stops it, and so does a failure in sendReq.
			ProgressDialogUtils.startProgressDialog(getActivity()) ;
			try {

				api.registerApp("YOUR_WX_APP_ID");// 将第三方应用注册到微信中
				SendAuth.Req req = new SendAuth.Req ();
				req.scope = "snsapi_userinfo"; // 应用授权作用域
				req.state = "wechat_sdk_demo_test";
				api.sendReq (req);
			}catch (Exception e){
				ProgressDialogUtils.stopProgressDialog();

				e.printStackTrace();
			}

		}

	}

	/*
	* 获取 code 拿 code 去获取 tonken access_token
	* */
	private void  getToken(String code){

		// The token URL is built by replacing placeholders, and only the authorization code is
		// URI-encoded before it goes in.
		String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code"
				.replace("APPID", "YOUR_WX_APP_ID")
				.replace("SECRET", "YOUR_WX_APP_SECRET").replace("CODE", Uri.encode(code));
		utils.httpGet(tokenUrl, new HttpUtils.HttpResponse() {

			@Override
			public void Callback(JSONObject response) {
				// Takes access_token and openid from the token response and passes them straight
				// to the profile request.
				WXToken json = JSON.parseObject(response.toString(),WXToken.class);
				getUserInfo(json.getAccess_token(),json.getOpenid());

			}
		});
	}

	/*
	* 获取用户信息
	* */
	private void getUserInfo(String access_token, String openid){
		// The token and openid are placed into the URL without encoding.
		String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID&lang=zh_CN"
				.replace("ACCESS_TOKEN", access_token)
				.replace("OPENID", openid);

		utils.httpGet(userInfoUrl, new HttpUtils.HttpResponse() {
			@Override
			public void Callback(JSONObject response) {
				// The parsed profile is stored in the json field so that WXUserInfo can use it
				// after login. A null result stops the chain here.
				json = JSON.parseObject(response.toString(), WXUserInfo.class);
				if (json!=null){
					// Registration reports back to getListener. The avatar address is kept for
					// getWXUrl.
					mAccount.weiChatRegist(getListener, json.getOpenid());

					wxHeadUrl = json.getHeadimgurl();
				}
			}
		});
	}



	/**
	 * 微信注册监听器
	 */
	private AsyncDataObserver.Observer getListener = new AsyncDataObserver.Observer() {
		public void dataChanged(final Object data,
								final AsyncDataObserver.STATUS status) {
			
			// On FINISH, the account's id and session are saved to preferences and user data is
			// marked invalid. Then flag is set and appLogin runs with the values just saved.
			if (status == AsyncDataObserver.STATUS.FINISH) {


				IAccount account = ContainerHelper.getIAccount();
				
				PrefManager.instance().setLastSkyId(account.getSkyId());
				PrefManager.instance().setSession(account.getSession());
				PrefManager.instance().setUserDataValid(false);

				flag = true;
				getController().appLogin(PrefManager.instance().getLastSkyId(), PrefManager.instance().getSession());

			} else {
				try {
					// Other statuses treat data as an integer error code for
					// SocialConstants.getErrorMsg. If data is null or not numeric, the generic
					// network toast shows instead.
					MyToastUtils.showToast(getActivity(),SocialConstants.getErrorMsg(Integer.parseInt(data.toString())));
					ProgressDialogUtils.stopProgressDialog();

				} catch (Exception e) {
					MyToastUtils.showToast(getActivity(),"网络连接不稳定，请检查网络后再次尝试~");
					ProgressDialogUtils.stopProgressDialog();

				}
			}
		}
	};
    // 注册广播接收器:收到接口回复时回复
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// The action string has to match the one the WeChat entry activity broadcasts.
		myIntentFilter.addAction("com.wxapi.WXEntryActivity");

		// Only this app's own WeChat entry activity may send it: not exported from Android 13 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mBroadcastReceiver,
					myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mBroadcastReceiver,
					myIntentFilter);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// An empty or missing "code" means authorization did not finish. The "result" extra is
			// shown and the dialog is stopped.
			if (intent.getAction().equals("com.wxapi.WXEntryActivity")) {

				if (TextUtils.isEmpty(intent.getStringExtra("code"))){
					MyToastUtils.getShortToastByString(getActivity(),
							intent.getStringExtra("result"));
					ProgressDialogUtils.stopProgressDialog();


					return;
				}
				// A non-empty code starts the token exchange.
				getToken(intent.getStringExtra("code")) ;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the registration observer and drops the account reference before the receiver is
		// unregistered.
		mAccount.removeweiChatRegistObserver(getListener);
		mAccount = null;
		if (mBroadcastReceiver != null)
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	/**
	 * Builds the profile for a new WeChat user from json and wxUrl, then hands it to the
	 * controller. The result arrives in onUserInfo.
	 */
	private void WXUserInfo() {
		// 同步本机数据至服务器
		if (userInfo == null){
			userInfo = new UserInfo();
		}
		userInfo.setNickName(json.getNickname());				// 昵称
		userInfo.setSex(json.getSex());		// 性别 1:男 2:女
		// 默认生日时间
		long nowTime = 631126861000L;
		// Uses a fixed default birthday. The formatted text has its last six characters cut off
		// before it is stored.
		String newTime = MixHelper.paserMilTimeToHM(nowTime);
		userInfo.setBirthday(newTime.substring(0, newTime.length()-6));// 生日
		// An empty city gives the fixed id "115". Otherwise MixHelper maps the city name to an id.
		if (TextUtils.isEmpty(json.getCity())){
			userInfo.setCityId("115");			// 当前居住城市 id值
		}else {
			userInfo.setCityId(MixHelper.cityToCityId(getActivity(), json.getCity()));				// 当前居住城市 id值

		}
		// 省
		if (TextUtils.isEmpty(json.getProvince())){
			// Stored as "province-city". When WeChat gives no province, a fixed default is used.
			userInfo.setProvinceId("浙江-杭州");
		}else {
			userInfo.setProvinceId(json.getProvince()+"-"+json.getCity());
		}
		userInfo.setSignature("");					// 签名
		userInfo.setStatus(0);
		userInfo.setFollow(0);
		userInfo.setHeadUrl(wxUrl);		//头像地址
		userInfo.setPhone("");//手机号
		if ( !MixHelper.StringIsEmpty(PrefManager.instance().getBaiduUserId())){
            userInfo.setBaiduUserId(PrefManager.instance().getBaiduUserId());
        }

        // Type 1 means a head URL is present and type 0 means none. For example, when the avatar
        // upload succeeded, wxUrl is non-empty and the type is 1.
        int type = 0;
        if(userInfo.getHeadUrl() != null && !"".equals(userInfo.getHeadUrl())){
            type = 1;
        }

		getController().setUserInfo(userInfo,type);
	}

	private  void getWXUrl(){
		// Without an avatar address, the profile is sent at once with the current wxUrl. With one,
		// the image is downloaded on a new thread first.
		if ( !TextUtils.isEmpty(wxHeadUrl)){
			new Thread() {
				@Override
				public void run() {
					try {
						String urlPath = wxHeadUrl;
						URL url = new URL(urlPath);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(6 * 1000);
						// Any status other than 200 throws into the catch below, which stops the
						// dialog and ends the chain.
						if (conn.getResponseCode() == 200) {
							InputStream inSream = conn.getInputStream();
							String currCameraPhotoPath = ConnectionConstant.baseImageNoFileLocation;
							// Old temporary photos in the image directory are deleted, then the
							// directory is created again, before the new file is written.
							if( !"".equalsIgnoreCase( currCameraPhotoPath ) ){
								//删除本地原有的临时文件
								MyFileUtils.deleteAllPhotoFile(new File(currCameraPhotoPath));
							}
							MyFileUtils.mkPhotoTempDir(currCameraPhotoPath);

							// Uses the current time in milliseconds as the file name, so each
							// download gets a new file.
							String picUrl = ConnectionConstant.baseImageNoFileLocation + System.currentTimeMillis() + ".jpg";
							File file = new File(picUrl);
							FileOutputStream outStream = new FileOutputStream(file);
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = inSream.read(buffer)) != -1) {
								outStream.write(buffer, 0, len);
							}
							outStream.close();
							inSream.close();
							// Hands the file Uri to mHandler, so the upload is started from the
							// handler's thread and not from the download thread.
							Message msg = new Message();
							msg.what = 10086;
							msg.obj =  Uri.fromFile(file);

							mHandler.sendMessage(msg);

						} else {
							throw new RuntimeException("请求url失败");
						}
					} catch (Exception e) {
						ProgressDialogUtils.stopProgressDialog();
					}
				}
			}.start();
		} else {
			WXUserInfo();
		}


	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages with the code set in getWXUrl are handled. A payload that is not a Uri
			// stops the dialog.
			if (msg.what == 10086) {
				if (msg.obj instanceof Uri) {

					Uri uri = (Uri) msg.obj;
					// The upload uses the id and session that getListener saved, and it reports to
					// uploadListener.
					QiNiuHelper.doUpload(getActivity(), uri, uploadListener,
							PrefManager.instance().getLastSkyId(), PrefManager.instance().getSession(), 2);

				}else{
					ProgressDialogUtils.stopProgressDialog();
				}
			}
		}
	};


	private QiNiuHelper.UploadListener uploadListener = new QiNiuHelper.UploadListener() {
		@Override
		public void onSuccess(String url) {
			// The uploaded address replaces wxUrl before the profile is built, so the head URL and
			// the type both come from it.
			wxUrl = url;
			WXUserInfo();
		}

		@Override
		public void onProcess(long uploadBytes, long totalBytes) {
			// Shows progress as a whole percentage, for example 512 of 2048 bytes gives 25.
			LOGW(TAG + "上传中。。。" + (uploadBytes * 100 / totalBytes) + "%%");
		}
		@Override
		public void onFailure(String msg) {
			MyToastUtils.showToast(getActivity(), "图片上传失败");
			ProgressDialogUtils.stopProgressDialog();
		}
	};


	public LoginController.ILoginControllerListener mListener = new LoginController.ILoginControllerListener() {

		@Override
		public void onUpdateHeadUrl(boolean result, String msg) {

		}

		@Override
		public void onLogin(boolean result, String msg) {
			// The dialog is stopped first, so every branch below leaves the screen interactive.
			ProgressDialogUtils.stopProgressDialog();
			LOGD("LoginFragment "+ "---onLogin result = " +result + "--msg = " + msg) ;

			if (result) {
				// Type 0 means a complete login and type 2 means details are still missing. Any
				// other value only shows an error toast.
				int type = LoginCheck.checkLoginType();
				if (type == 0) {//成功登陆
					BaiDuPushUtil.startPushWork();

					MyToastUtils.showToast(getActivity(), "登陆成功");

					// A normal login opens MainFragment only when isExit is set, and clears it so
					// it happens once. A relogin after the kick opens it regardless, and both
					// cases finish this activity.
					if (SocialConstants.isExit && !reLogin) {
						LogUtil.debug("SocialConstants.isExit", "true");
						SocialConstants.isExit = false;
						ContainerHelper.launchFragment(getActivity(), null,
								MainFragment.class);
					}

					if (reLogin ){
						LogUtil.debug("SocialConstants.isExit", "true");

						ContainerHelper.launchFragment(getActivity(), null,
								MainFragment.class);
					}

					ContainerHelper.finishActivity(getActivity(), true);
					LOGI(TAG + "-------------bCanBackMainFragment = " + bCanBackMainFragment);
				}
				else if(type == 2){
					LOGD("LoginFragment LoginCheck.CHECK_LOGIN_TYPE_TOWRITE_DETAIL");

					// The WeChat route (flag set) goes on to the avatar and profile upload. The
					// phone route opens AddDetailFragment to collect the missing details.
					if (flag) {
						getWXUrl();
					}else {
						ContainerHelper.finishActivity(getActivity(),true);
						ContainerHelper.launchFragment(getActivity(), null, AddDetailFragment.class);
					}

				} else if (type == 3){

				   	MyToastUtils.showToast(LoginFragment.this.getActivity(), "网络错误");
				}

				else {
					MyToastUtils.showToast(
							getActivity(),
							"网络错误!");
				}
			} else {
				// The controller's "network err" text is turned into a friendlier toast, and any
				// other message is shown as it is.
				if ("network err".equals(msg)) {
					MyToastUtils.showToast(
							getActivity(),
							"网络连接异常，请检查网络");
				} else {
					MyToastUtils.showToast(getActivity(), msg);
				}
			}
		}

		@Override
		public void onRegister(boolean result, String msg) {
			if (result) {
				
			} else {				
				MyToastUtils.showToast(getActivity(), msg);
			}
		}



		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(LoginFragment.this.getActivity(),
					"网络连接异常，请检查网络");
		}



		@Override
		public void onUserInfo(boolean result, String msg) {

			// A successful profile save marks user data valid, starts push and requests the share
			// coupon before the caches are rebuilt.
			if (result) {
					PrefManager.instance().setUserDataValid(true);
					BaiDuPushUtil.startPushWork();

					// 分享获取优惠券
					ToSharedDialog.getCouponByShare(1, "注册获取");

					AppCommonInfo.LOGW( "LoginFragment " + "数据库初始化");
					AppCommonInfo.LOGW( "LoginFragment " + "FollowMe_MesDAO.cacheDBIsNull() = " + FollowMe_MesDAO.cacheDBIsNull());
					// An existing FollowMe cache database is cleaned and initialised again.
					// Otherwise the instance is simply created.
					if(!FollowMe_MesDAO.cacheDBIsNull()){//cacheDB不为空时需要清空DB
						FollowMe_MesDAO.instance().cleanDB();
						FollowMe_MesDAO.instance().init();
					}else{//cacheDB为空时直接获取即可
						FollowMe_MesDAO.instance();
					}


					// The cached user is read before both caches are reinitialised and set again
					// afterwards, then also written to UserDAO.
					UserInfo userInfo = CacheManager.instance().getUser();
					CacheManager.instance().initData();
					AppCacheManager.instance().initData();
					if(userInfo != null){
						CacheManager.instance().setUser(userInfo);
						UserDAO.i().setUserInfo(userInfo);
						
						String rongToken = userInfo.getRongtoken();
				        // Connects to IM when the user has a token, and otherwise asks for a new
				        // one.
				        if (MixHelper.StringNotEmpty(rongToken)){
				        	IMManager.getInstance().connectIM(userInfo.getSkyId(),rongToken,"");
				        }else{
				        	IMManager.getInstance().refreshToken(userInfo.getSkyId());
				        }
					}
					
					ProgressDialogUtils.stopProgressDialog();
					// The login activity is finished and MainFragment is launched only after the
					// caches are ready.
					ContainerHelper.finishActivity(getActivity(), true);
					ContainerHelper.launchFragment(getActivity(), null, MainFragment.class);

			}else{

				ProgressDialogUtils.stopProgressDialog();
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
	};

	private DialogContainerFromXML mShowTipsDialog = null;

	/**
	 * A new dialog is built only when none exists or the last one is hidden, so a repeated call
	 * does not stack dialogs. The back key can close it but a touch outside cannot.
	 */
	private void toShowKickDialog() {
		if (mShowTipsDialog == null
				|| !mShowTipsDialog.isShowing()) {

			mShowTipsDialog = new DialogContainerFromXML(getActivity(), R.layout.onetipsdialog);

			mShowTipsDialog.show();

			mShowTipsDialog.setCancelable(true);
			mShowTipsDialog.setCanceledOnTouchOutside(false);

			TextView title = (TextView) mShowTipsDialog.findViewById(R.id.tvTips001);
			TextView tvCancel = (TextView) mShowTipsDialog.findViewById(R.id.tvTipsCancel);

			RelativeLayout rlBtnCancel = (RelativeLayout) mShowTipsDialog.findViewById( R.id.rlTipsCanCel );

			title.setText("您的账号在其他设备登录\n请重新登录");
			tvCancel.setText("确定");

			rlBtnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mShowTipsDialog.dismiss();
				}
			});

		}
	}


}
