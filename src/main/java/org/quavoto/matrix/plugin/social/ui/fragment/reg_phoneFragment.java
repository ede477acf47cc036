/*
 * A phone-number registration screen that collects a phone number, a password and an SMS code,
 * asks the account service for the code, and then submits the registration. Values carried in the
 * launching activity's intent are saved in createController and copied into the fields in
 * onCreateView. Text watchers keep the two buttons enabled or disabled as the user types, and a
 * 60-second countdown locks the get-code button after each request. Registration and code results
 * arrive through two observers that show toasts and move on to the detail page or the login page.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.skymobi.plugin.api.IBackPressedListener;
import com.tk.mpchat.data.observer.AsyncDataObserver;

import java.util.HashMap;

import org.quavoto.matrix.container.manager.SecretManager;
import org.quavoto.matrix.container.receiver.SmsNewContent;
import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.api.IAccount;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.reg_phoneController;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * 用户注册Fragment
 */
public class reg_phoneFragment extends SFragment<reg_phoneController> implements IBackPressedListener, View.OnClickListener {
	/**
	 * The trailing space keeps the class name apart from the text joined after it in log messages.
	 */
	private static final String TAG = "reg_phoneFragment ";
	private View mMainView = null;
	private LinearLayout mPageLayout = null;
	private RelativeLayout mBack = null;
	private Button mSubmit = null;
	private EditText mPhoneEditText = null;
	private EditText mPassword1EditText = null;
	private RelativeLayout m_rlLogin = null;
	private EditText mCodeEditText = null;
	private Button m_btnGetCode = null;

	// resource id
	private int mIDMainView = R.layout.reg_phonepage;
	/**
	 * Ids are kept in fields so onClick can compare v.getId() against them.
	 */
	private int mIDPageLayout = R.id.ll;
	private int mIDBack = R.id.rlBtnBack;
	private int mIDCodeEditText = R.id.code_et;// 输入手机验证码
	private int mIDGetCodeBtn = R.id.btnGetCode;
	private int mIDSubmit = R.id.sure_btn;
	private int mIDPhoneEditText = R.id.phone_et;// 输入的手机号
	private int mIDPassword1EditText = R.id.psw1_et;// 输入的注册密码

	/**
	 * These stay empty unless createController finds non-null entries in the intent's map.
	 */
	private String m_regPhoneNum = ""; // 注册的手机号码
	private String m_regPassword = ""; // 注册的密码
	/**
	 * Built in initWidgets as a 60-second countdown that ticks once a second.
	 */
	private MyCount mMyCount = null;
	private IAccount mAccount = null;
	/**
	 * Registered in initWidgets with the code field and unregistered in onDestroy.
	 */
	private SmsNewContent mSmsNewContent = null;

	/**
	 * Returns an empty string before the views exist; trimming makes input of only spaces count as
	 * empty.
	 */
	private String getPhoneNumber() {
		return (mPhoneEditText == null) ? "" : mPhoneEditText.getText().toString().trim();
	}

	private String getPassword1() {
		return (mPassword1EditText == null) ? "" : mPassword1EditText.getText().toString().trim();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(mIDMainView, container, false);
		initWidgets();
		// The prefill has to come after initWidgets, because setEditChange clears all three
		// fields; doing it first would wipe the values.
		if (m_regPhoneNum != null && !"".equals(m_regPhoneNum)) {
			mPhoneEditText.setText(m_regPhoneNum);
		}
		if (m_regPassword != null && !"".equals(m_regPassword)) {
			mPassword1EditText.setText(m_regPassword);
		}
		return mMainView;
	}

	@Override
	protected reg_phoneController createController() {
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			try {
				// A missing, malformed or wrongly typed "userInfoMap" extra is caught and logged,
				// and the fields keep their defaults.
				HashMap<String, String> userInfo = MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"), String.class, String.class);
				if (userInfo != null) {
					String phoneNum = userInfo.get("regPhoneNum");
					if (phoneNum != null) {
						m_regPhoneNum = phoneNum;
					}
					String password = userInfo.get("regPassword");
					if (password != null) {
						m_regPassword = password;
					}
				}
			} catch (Exception e) {
				LOGE(TAG + "createController e = " + e.toString());
			}
		}
		// The controller gets mListener, whose only callback does nothing.
		return new reg_phoneController(mListener);
	}

	private void initWidgets() {
		// The account looked up here is used by both onClick requests and by onDestroy.
		mAccount = ContainerHelper.getIAccount();
		mMyCount = new MyCount(60000, 1000);
		mPageLayout = (LinearLayout) mMainView.findViewById(mIDPageLayout);
		mBack = (RelativeLayout) mMainView.findViewById(mIDBack);
		mSubmit = (Button) mMainView.findViewById(mIDSubmit);
		mPhoneEditText = (EditText) mMainView.findViewById(mIDPhoneEditText);
		mPassword1EditText = (EditText) mMainView.findViewById(mIDPassword1EditText);
		m_rlLogin = (RelativeLayout) mMainView.findViewById(R.id.rlLogin);
		mCodeEditText = (EditText) mMainView.findViewById(mIDCodeEditText);
		m_btnGetCode = (Button) mMainView.findViewById(mIDGetCodeBtn);
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		m_rlLogin.setOnClickListener(this);
		m_btnGetCode.setOnClickListener(this);
		// Hides the keyboard when the page background is pressed; returning false lets the touch
		// continue to other handlers.
		mPageLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideInputMethod();
				}
				return false;
			}
		});
		setEditChange();
		mSmsNewContent = SmsNewContent.RegisterContent(getActivity(), mCodeEditText);
	}

	public void onClick(View v) {
		int vID = v.getId();
		if (mIDBack == vID) {
			// back to login page
			onBackPressed();
		} else if (mIDSubmit == vID) {
			// submit registration
			String phoneNumber = getPhoneNumber();
			// Checks run in order: phone empty, phone format, password empty, password length 6 to
			// 12, code empty, code exactly 6 characters. The first failure shows a toast and
			// returns; for example, the password "abc12" has length 5 and stops here.
			String psw1 = getPassword1();
			if ("".equals(phoneNumber)) {
				MyToastUtils.showToast(getActivity(), "请输入手机号");
				return;
			}
			if (!MixHelper.checkIsPhone(phoneNumber)) {
				MyToastUtils.showToast(getActivity(), "请输入正确的手机号");
				return;
			}
			if ("".equals(psw1)) {
				MyToastUtils.showToast(getActivity(), "请输入密码");
				return;
			}
			if (psw1.length() < 6 || psw1.length() > 12) {
				MyToastUtils.showToast(getActivity(), "密码长度为6-12位数字/英文组合");
				return;
			}
			String czReponseCode = mCodeEditText.getText().toString().trim();// 验证码
			if ("".equals(czReponseCode)) {
				MyToastUtils.showToast(getActivity(), "请输入您的短信验证码");
				return;
			}
			if (czReponseCode.length() != 6) {
				MyToastUtils.showToast(getActivity(), "验证码有误，请重新输入");
				return;
			}
			try {
				LOGD("reg_phoneFragment czPhoneNum = " + phoneNumber);
				LOGD("reg_phoneFragment czReponseCode = " + czReponseCode);
				// show progress dialog
				ProgressDialogUtils.startProgressDialog(getActivity());
				// fall back to the plain password if hashing yields nothing
				String psw = SecretManager.getMD5(psw1);
				psw = ("".equals(psw) ? psw1 : psw);
				// The outcome arrives later in phoneRegistListener; the progress dialog opened
				// above is stopped only in its error branch.
				mAccount.phoneRegist(phoneRegistListener, phoneNumber, psw, czReponseCode);
			} catch (Exception e) {
				LOGE(MyBaseLog.Source.Position1() + "error = " + e.toString());
			}
		} else if (vID == mIDGetCodeBtn) {
			// 获取验证码
			String strPhoneNumber = mPhoneEditText.getText().toString().trim();
			if ("".equals(strPhoneNumber)) {
				// 手机号码为空
				MyToastUtils.showToast(getActivity(), "请输入手机号");
				return;
			}
			if (!MixHelper.checkIsPhone(strPhoneNumber)) {
				// 手机号码有误
				MyToastUtils.showToast(getActivity(), "请输入正确的手机号");
				return;
			}
			// The button is disabled and the countdown started before the request, so repeated
			// taps are blocked for the full 60 seconds.
			m_btnGetCode.setEnabled(false);
			mMyCount.start();
			mAccount.getCode(getCodeListener, strPhoneNumber, 1);
		} else if (vID == R.id.rlLogin) {
			// 「已有账号，去登录」
			ContainerHelper.launchFragment(getActivity(), null, LoginFragment.class);
			// Same pair of calls as onBackPressed, but it passes false instead of true to
			// finishActivity.
			ContainerHelper.finishActivity(getActivity(), false);
		} else {
			Log.d(TAG, "其他未处理消息 : v.getId() = " + v.getId());
		}
	}

	public void hideInputMethod() {
		// The InputMethodManager is fetched once, then reused from the field.
		if (mIMM == null) {
			mIMM = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (mIMM != null) {
			// Nothing happens unless some view has focus and is attached to a window.
			View view = getActivity().getCurrentFocus();
			if (view != null) {
				IBinder iBinder = view.getWindowToken();
				if (iBinder != null) {
					mIMM.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	private InputMethodManager mIMM = null;
	private reg_phoneController.Ireg_phoneController mListener = new reg_phoneController.Ireg_phoneController() {

		@Override
		public void onSmsGet(String result) {
		}
	};

	/**
	 * Going back opens the login page and finishes the current activity.
	 */
	public void onBackPressed() {
		ContainerHelper.launchFragment(getActivity(), null, LoginFragment.class);
		ContainerHelper.finishActivity(getActivity(), true);
	}

	public void onDestroy() {
		super.onDestroy();
		// Both observers are removed from the account before the reference is cleared, and the SMS
		// watcher is unregistered only if one was registered.
		mAccount.removeGetCodeObserver(getCodeListener);
		mAccount.removePhoneRegistObserver(phoneRegistListener);
		mAccount = null;
		if (mSmsNewContent != null) {
			SmsNewContent.unRegisterContent(getActivity(), mSmsNewContent);
			mSmsNewContent = null;
		}
	}

	class MyCount extends CountDownTimer {
		/**
		 * Zero means no countdown is running; setGetCodeEnable will not re-enable the button while
		 * this is nonzero.
		 */
		private int second = 0;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			second = 0;
		}
		
		public int getSecond() {
			return second;
		}

		/**
		 * second is reset before setGetCodeEnable runs, so the button comes back on only if the
		 * phone text is still at least 11 characters long.
		 */
		public void onFinish() {
			second = 0;
			setGetCodeEnable(true);
			m_btnGetCode.setText("获取验证码");
		}

		public void onTick(long millisUntilFinished) {
			// Example: 45300 ms left gives 45300 % 60000 = 45300, then / 1000 = 45, so the label
			// reads "45秒后重发".
			second = (int) ((millisUntilFinished % (1000 * 60)) / 1000);
			m_btnGetCode.setText(second + "秒后重发");
		}
	}

	/**
	 * On FINISH it restarts the countdown and reports success. For any other status, data is read
	 * as an integer error code and turned into a message; null or non-numeric data lands in the
	 * catch and shows the network message instead.
	 */
	private AsyncDataObserver.Observer getCodeListener = new AsyncDataObserver.Observer() {
		@Override
		public void dataChanged(Object data, AsyncDataObserver.STATUS status) {
			LOGD(MyBaseLog.Source.Position1());
			LOGD("---STATUS = " + status + "  data = " + JSON.toJSONString(data));
			if (status == AsyncDataObserver.STATUS.FINISH) {
				mMyCount.start();
				MyToastUtils.showToast(getActivity(), "验证码发送成功");
			} else {
				try {
					MyToastUtils.showToast(getActivity(), SocialConstants.getErrorMsg(Integer.parseInt(data.toString())));
				} catch (Exception e) {
					MyToastUtils.showToast(getActivity(), "网络连接不稳定，请检查网络后再次尝试~");
				}
			}
		}
	};

	/**
	 * On FINISH the activity is finished first, and the next page depends on the session and id
	 * the account now holds.
	 */
	private AsyncDataObserver.Observer phoneRegistListener = new AsyncDataObserver.Observer() {
		@Override
		public void dataChanged(Object data, AsyncDataObserver.STATUS status) {
			Log.d("regdbg", "phoneRegistListener---STATUS = " + status + "  data = " + JSON.toJSONString(data));
			if (status == AsyncDataObserver.STATUS.FINISH) {
				MyToastUtils.showToast(getActivity(), "注册成功");
				// finish this page
				ContainerHelper.finishActivity(getActivity(), true);
				// 注册成功之后进入用户信息添加页面(必须有session)
				IAccount mLocalAccount = ContainerHelper.getIAccount();
				// Both a non-empty session and a nonzero id are needed to save them in preferences
				// and open the detail page; otherwise the user goes back to login.
				if (mLocalAccount != null && !MixHelper.StringIsEmpty(mLocalAccount.getSession()) && mLocalAccount.getSkyId() != 0) {
					// 获取到的SkyId以及SESSION都有效
					PrefManager.instance().setLastSkyId(mLocalAccount.getSkyId());
					PrefManager.instance().setSession(mLocalAccount.getSession());
					// Marks the stored user data as not valid before opening the detail page.
					PrefManager.instance().setUserDataValid(false);
					ContainerHelper.launchFragment(getActivity(), null, AddDetailFragment.class);
				} else {
					// 返回登录页面
					ContainerHelper.launchFragment(getActivity(), null, LoginFragment.class);
				}
			} else {// 请求错误
				// Only failures close the progress dialog here.
				ProgressDialogUtils.stopProgressDialog();
				try {
					MyToastUtils.showToast(getActivity(), SocialConstants.getErrorMsg(Integer.parseInt(data.toString())));
				} catch (Exception e) {
					MyToastUtils.showToast(getActivity(), "网络连接不稳定，请检查网络后再次尝试~");
				}
			}
		}
	};

	protected void setEditChange() {
		// Watchers are attached before the fields are cleared, so each setText("") fires them and
		// sets the first states: with every field empty, both buttons start out disabled.
		mPhoneEditText.addTextChangedListener(new MyTextWatcher(0));
		mCodeEditText.addTextChangedListener(new MyTextWatcher(1));
		mPassword1EditText.addTextChangedListener(new MyTextWatcher(2));
		mPhoneEditText.setText("");
		mCodeEditText.setText("");
		mPassword1EditText.setText("");
	}

	/**
	 * Passing false always disables the button. Passing true enables it only when no countdown is
	 * running and the untrimmed phone text has at least 11 characters; for example, typing during
	 * a countdown keeps it off.
	 */
	protected void setGetCodeEnable(boolean enable) {
		if (enable) {
			if (mMyCount == null || m_btnGetCode == null || mMyCount.getSecond() != 0
					|| mPhoneEditText == null || mPhoneEditText.getText() == null 
					|| mPhoneEditText.getText().toString().length() < 11) {
				m_btnGetCode.setEnabled(false);
			} else {
				m_btnGetCode.setEnabled(true);
			}
		} else {
			m_btnGetCode.setEnabled(false);
		}
	}

	/**
	 * Enables submit once the trimmed phone has at least 11 characters, the code at least 6 and
	 * the password at least 6. onClick still checks the stricter rules: phone format, password at
	 * most 12 characters and a code of exactly 6.
	 */
	protected void setCommitEnable(boolean enable) {
		if (enable) {
			String phoneNumber = mPhoneEditText.getText().toString().trim();
			String code = mCodeEditText.getText().toString().trim();
			String password1 = mPassword1EditText.getText().toString().trim();
			if (phoneNumber==null || phoneNumber.length()<11 
					|| code==null || code.length()<6
					|| password1==null || password1.length()<6) {
				mSubmit.setEnabled(false);
			} else {
				mSubmit.setEnabled(true);
			}
		} else {
			mSubmit.setEnabled(false);
		}
	}

	class MyTextWatcher implements TextWatcher {
		/**
		 * Chooses which buttons an edit updates.
		 */
		private int type = 0; // 0:phone 1:code 2:password

		public MyTextWatcher(int type) {
			super();
			this.type = type;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * Phone edits also update the get-code button; edits in any field update the submit
		 * button.
		 */
		public void afterTextChanged(Editable s) {
			if (type==0) {
				setGetCodeEnable(true);
			}
			setCommitEnable(true);
		}
	}

}
