/*
 * Resets an account password through phone verification. The user first requests an SMS code for
 * the entered number (IAccount.getCode with type 2); either result starts a 60-second countdown
 * that blocks further requests. Submitting validates the phone number, the code and both
 * passwords, hashes the password with MD5 and calls phoneModifyPwd. Results come back through two
 * AsyncDataObserver instances that show messages and close the activity on success. Text watchers
 * enable the two buttons only once minimum lengths are met. onDestroy removes both observers and
 * unregisters the SMS listener.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.tk.mpchat.data.observer.AsyncDataObserver;

import org.quavoto.matrix.container.manager.SecretManager;
import org.quavoto.matrix.container.receiver.SmsNewContent;
import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.api.IAccount;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.FindPWController;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class FindPWFragment extends SFragment<FindPWController> implements
		View.OnClickListener {

	private View mainView = null;
	private LinearLayout ll = null;
	private RelativeLayout back = null;// 返回

	private Button m_btnGetCode = null;

	private EditText phone_et = null;// 手机号
	private EditText code_et = null;// 验证码
	private EditText psw1_et = null;// 第一次密码
	private EditText psw2_et = null;// 第二次密码

	private Button sure_btn = null;// 确定

	/**
	 * Countdown of 60 seconds with 1-second ticks; its getSecond() is non-zero while a code
	 * request is cooling down.
	 */
	private MyCount mMyCount = null;

	private IAccount account = null;

	private String phoneNumber = "";
	private String code = "";
	private String psw1 = "";
	private String psw2 = "";

	/**
	 * SMS listener registered against the code field in initWidgets and unregistered in onDestroy.
	 */
	private SmsNewContent mSmsNewContent;

	@Override
	protected FindPWController createController() {
		return new FindPWController(mListener);
	}
	/**
	 * The controller callback does nothing; code requests and password changes go through the
	 * IAccount observers instead.
	 */
	private  FindPWController.IFindPWController mListener = new FindPWController.IFindPWController() {

			@Override
			public void onSmsGet(String code) {
				
			}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.findpwpage, container, false);
		initWidgets();
		return mainView;
	}

	private void initWidgets() {
		account = ContainerHelper.getIAccount();
		mMyCount = new MyCount(60 * 1000, 1 * 1000);

		ll = (LinearLayout) mainView.findViewById(R.id.ll);
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);

		m_btnGetCode = (Button) mainView.findViewById(R.id.btnGetCode);

		phone_et = (EditText) mainView.findViewById(R.id.phone_et);
		code_et = (EditText) mainView.findViewById(R.id.code_et);
		psw1_et = (EditText) mainView.findViewById(R.id.psw1_et);
		psw2_et = (EditText) mainView.findViewById(R.id.psw2_et);

		sure_btn = (Button) mainView.findViewById(R.id.sure_btn);

		back.setOnClickListener(this);
		m_btnGetCode.setOnClickListener(this);
		sure_btn.setOnClickListener(this);

		// Tapping the form's background hides the keyboard; returning false lets the touch
		// continue to the views below.
		ll.setOnTouchListener(new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 隐藏软键盘
					hideInputMethod();
				}
				return false;
			}
		});

		// Watchers are attached before the SMS listener is registered, so any text placed in the
		// code field also updates the submit button's state.
		setEditChange();
		
		//短信监听注册
		mSmsNewContent = SmsNewContent.RegisterContent(getActivity(),code_et);
	}

	/**
	 * 获取验证码
	 */
	private AsyncDataObserver.Observer getCodeListener = new AsyncDataObserver.Observer() {
		@Override
		public void dataChanged(Object data, AsyncDataObserver.STATUS status) {
			LOGD(MyBaseLog.Source.Position1());
			LOGD("---STATUS = " + status + "  data = " + JSON.toJSONString(data));
			// The countdown starts on success and on failure alike, so the get-code button shows
			// the wait time after any reply.
			if (status == AsyncDataObserver.STATUS.FINISH) {
				mMyCount.start();
				MyToastUtils.showToast(getActivity(), "验证码发送成功");
			} else {
				// 开启计时器
				mMyCount.start();
				// Failure data is expected to be a numeric error code mapped to a message by
				// SocialConstants; data that is null or not a number falls back to the generic
				// network message.
				try {
					MyToastUtils.showToast(getActivity(),SocialConstants.getErrorMsg(Integer.parseInt((data).toString())));
				} catch (Exception e) {
					MyToastUtils.showToast(getActivity(), "网络连接不稳定，请检查网络后再次尝试~");
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing both observers stops later replies from reaching this fragment; account is
		// cleared afterwards, so no account call may follow onDestroy.
		account.removeGetCodeObserver(getCodeListener);
		account.removePhoneModifyPwdObserver(phoneModifyPwdListener);
		account = null;

		//回收
		if(mSmsNewContent != null) {
			SmsNewContent.unRegisterContent(getActivity(), mSmsNewContent);
			mSmsNewContent = null;
		}

	}

	/**
	 * 确定
	 */
	private AsyncDataObserver.Observer phoneModifyPwdListener = new AsyncDataObserver.Observer() {
		@Override
		public void dataChanged(Object data, AsyncDataObserver.STATUS status) {
			LOGD(MyBaseLog.Source.Position1());
			LOGD("---STATUS = " + status + "  data = " + JSON.toJSONString(data));
			// The dialog opened before phoneModifyPwd is closed here for both outcomes.
			ProgressDialogUtils.stopProgressDialog();
			if (status == AsyncDataObserver.STATUS.FINISH) {
				MyToastUtils.showToast(getActivity(), "修改成功");
				ContainerHelper.finishActivity(getActivity(), true);
			} else {
				try {
					MyToastUtils.showToast(getActivity(),SocialConstants.getErrorMsg(Integer.parseInt((data).toString())));
				} catch (Exception e) {
					MyToastUtils.showToast(getActivity(), "网络连接不稳定，请检查网络后再次尝试~");
				}
			}
		}
	};

	/**
	 * button点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:// 返回
			ContainerHelper.finishActivity(getActivity(), true);
			break;

		case R.id.sure_btn:// 确定
			// Fields are re-read and trimmed on each press, so these values reflect the form at
			// submission time.
			phoneNumber = phone_et.getText().toString().trim();
			code = code_et.getText().toString().trim();
			psw1 = psw1_et.getText().toString().trim();
			psw2 = psw2_et.getText().toString().trim();

			// 判断手机号
			if ("".equals(phoneNumber)) {
				MyToastUtils.showToast(getActivity(), "请输入手机号");
				return;
			}

			if (!MixHelper.checkIsPhone(phoneNumber)) {
				MyToastUtils.showToast(getActivity(), "请输入正确的手机号");
				return;
			}

			// 判断验证码
			if ("".equals(code)) {
				MyToastUtils.showToast(getActivity(), "请输入验证码");
				return;
			}
			// The code must be exactly 6 characters; the watcher only requires at least 6 before
			// enabling the button.
			if (code.length() != 6) {
				MyToastUtils.showToast(getActivity(), "请输入正确的验证码");
				return;
			}

			// 判断密码
			if ("".equals(psw1) || "".equals(psw2)) {
				MyToastUtils.showToast(getActivity(), "请输入密码");
				return;
			}

			// 判断密码有不符合规定
			if (psw1.length() < 6 || psw1.length() > 12 || psw2.length() < 6
					|| psw2.length() > 12) {
				// Both entries must be 6 to 12 characters. The watcher enforces only the minimum,
				// so the maximum and the match between them are first checked here.
				MyToastUtils.showToast(getActivity(), "密码长度为6-12位数字/英文组合");
				return;
			}

			// 判断两次密码是否一致
			if (!psw1.equals(psw2)) {
				MyToastUtils.showToast(getActivity(), "两次输入的密码不一致");
				return;
			}

			// The dialog stays up until phoneModifyPwdListener receives a reply.
			ProgressDialogUtils.startProgressDialog(getActivity());
			
			// 加密，失败时使用原密码
			String md5Psw1 = SecretManager.getMD5(psw1);
			if (md5Psw1.equals("")){
				md5Psw1 = psw1 ;
			}
			// Only the first password is sent, because the check above guarantees both entries are
			// identical.
			account.phoneModifyPwd(phoneModifyPwdListener, phoneNumber, code, md5Psw1);

			break;

		case R.id.btnGetCode:// 获取验证码
			phoneNumber = phone_et.getText().toString().trim();
			if ("".equals(phoneNumber)) {
				MyToastUtils.showToast(getActivity(), "请输入手机号");
				return;
			}
			if (!MixHelper.checkIsPhone(phoneNumber)) {
				MyToastUtils.showToast(getActivity(), "请输入正确的手机号");
				return;
			}

			// Disabled at once so repeated taps cannot send several requests before the reply
			// starts the countdown.
			m_btnGetCode.setEnabled(false);
			
			account.getCode(getCodeListener, phoneNumber, 2);// 2为找回密码类型
			break;
		
		default:
			break;
		}
	}

	private InputMethodManager imm = null;

	/**
	 * 隐藏软键盘
	 */

	public void hideInputMethod() {
		if (imm == null) {
			imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (imm != null) {
			View view = getActivity().getCurrentFocus();
			if (view != null) {
				IBinder iBinder = view.getWindowToken();
				if (iBinder != null) {
					imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	/**
	 * 输入框的监听
	 */
	protected void setEditChange() {

		// The index tells each watcher which field it watches; only index 0 (the phone field) also
		// updates the get-code button.
		phone_et.addTextChangedListener(new MyTextWatcher(0));

		code_et.addTextChangedListener(new MyTextWatcher(1));

		psw1_et.addTextChangedListener(new MyTextWatcher(2));

		psw2_et.addTextChangedListener(new MyTextWatcher(3));

		// Clearing the fields after attaching the watchers fires them once, so both buttons get
		// their first enabled state from the empty form.
		phone_et.setText("");
		code_et.setText("");
		psw1_et.setText("");
		psw2_et.setText("");

	}

	class MyTextWatcher implements TextWatcher {
		private int type = 0;

		public MyTextWatcher(int type) {
			this.type = type;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit re-evaluates the submit button; the get-code button is re-evaluated only
			// when the phone number changes.
			if (type == 0) {
				setGetCodeEnable(true);
			}
			setCommitEnable(true);
		}
	}

	protected void setGetCodeEnable(boolean b) {
		if (b) {
			// While the countdown holds a non-zero second, phone edits cannot re-enable the
			// button; once it is zero, an 11-character number is enough.
			if (mMyCount == null || m_btnGetCode == null
					|| mMyCount.getSecond() != 0) {
				m_btnGetCode.setEnabled(false);
			} else if (phone_et == null
					|| phone_et.getText() == null
					|| phone_et.getText().toString().length() < 11) {
				// Only the length is checked here; the format check with MixHelper.checkIsPhone
				// happens on click.
				m_btnGetCode.setEnabled(false);
			} else {
				m_btnGetCode.setEnabled(true);
			}
		} else {
			m_btnGetCode.setEnabled(false);
		}

	}

	protected void setCommitEnable(boolean b) {
		if (b) {

			String phoneNumber = phone_et.getText().toString().trim();
			String code = code_et.getText().toString().trim();
			String psw1 = psw1_et.getText().toString().trim();
			String psw2 = psw2_et.getText().toString().trim();

			// Enables submit once the phone number has 11 characters and the code and both
			// passwords have at least 6 each; every other rule is checked in onClick.
			if (phoneNumber == null
					|| phoneNumber.length() < 11) {
				sure_btn.setEnabled(false);
			} else if (code == null || code.length() < 6) {
				sure_btn.setEnabled(false);
			} else if (psw1 == null || psw1.length() < 6) {
				sure_btn.setEnabled(false);
			} else if (psw2 == null || psw2.length() < 6) {
				sure_btn.setEnabled(false);
			} else {

				sure_btn.setEnabled(true);
			}
		} else {
			sure_btn.setEnabled(false);
		}
	}

	/**
	 * Drives the get-code button label during the wait, and on finish resets the second to 0 and
	 * re-checks whether the button may be enabled.
	 */
	class MyCount extends CountDownTimer {
		private int second = 0;

		public int getSecond() {
			return second;
		}

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.second = 0;
		}

		@Override
		public void onFinish() {
			second = 0;
			setGetCodeEnable(true);
			m_btnGetCode.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Keeps the whole seconds left within the current minute, for example 45,300 ms
			// remaining gives 45,300 % 60,000 / 1,000 = 45, shown as "45秒后重发".
			this.second = (int) (millisUntilFinished % (1000 * 60) / 1000);
			m_btnGetCode.setText(second + "秒后重发");
		}
	}

}
