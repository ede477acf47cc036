/*
 * Lets the user change the account password. The user types the current password, a new one and a
 * confirmation; these are checked locally, hashed, and passed to the account service, and its
 * asynchronous result is shown in a toast. initWidgets gets the account and the views, then wires
 * up the clicks and text watchers, and every text change decides again whether the confirm button
 * is enabled. A confirm click validates the input, then calls modifyPwd with modifyPwdListener,
 * which closes the activity on success and otherwise turns a numeric code into a message.
 * onDestroy unregisters that listener, so initWidgets must have run first or account is null.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.skymobi.plugin.api.IBackPressedListener;
import com.tk.mpchat.data.observer.AsyncDataObserver;

import org.quavoto.matrix.container.manager.SecretManager;
import org.quavoto.matrix.plugin.api.IAccount;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MainController;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * 修改密码页面逻辑管理
 * 
 * 
 */
public class ChangePWFragment extends SFragment<MainController> implements
		View.OnClickListener, IBackPressedListener {

	private View mainView = null;
	private RelativeLayout back = null;

	private EditText psw1_et = null;
	private EditText psw2_et = null;
	private EditText psw3_et = null;

	/**
	 * Trimmed copies of the three inputs, refreshed on each confirm click: psw1 is the current
	 * password, psw2 the new one and psw3 its confirmation.
	 */
	private String psw1 = "";
	private String psw2 = "";
	private String psw3 = "";

	private Button sure_btn = null;

	private TextView findPSW = null;

	private IAccount account = null;

	/**
	 * 创建controller
	 */
	@Override
	protected MainController createController() {
		// The controller gets no listener; the password change reports back through
		// modifyPwdListener instead.
		return new MainController(null);
	}

	/**
	 * 重载view显示
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.changepwpage, container, false);

		initWidgets();
		return mainView;
	}

	/**
	 * 初始化需要设置监听的控件
	 */
	private void initWidgets() {

		// The account is fetched once per view creation and reused by the confirm click and by
		// onDestroy.
		account = ContainerHelper.getIAccount();
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);

		psw1_et = (EditText) mainView.findViewById(R.id.psw1_et);
		psw2_et = (EditText) mainView.findViewById(R.id.psw2_et);
		psw3_et = (EditText) mainView.findViewById(R.id.psw3_et);

		sure_btn = (Button) mainView.findViewById(R.id.sure_btn);

		findPSW = (TextView) mainView.findViewById(R.id.findPSW);

		back.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
		findPSW.setOnClickListener(this);

		setEditChange();
	}

	/**
	 * 销毁之前处理
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregisters the observer that was passed to modifyPwd; account is used without a null
		// check, so this relies on onCreateView having run.
		account.removeModifyPwdObserver(modifyPwdListener);
		account = null;
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;
		case R.id.sure_btn:
			// 确定更改
			psw1 = this.psw1_et.getText().toString().trim();
			psw2 = this.psw2_et.getText().toString().trim();
			psw3 = this.psw3_et.getText().toString().trim();
			
			if ("".equals(psw1) || "".equals(psw2) || "".equals(psw3)) {
				MyToastUtils.showToast(getActivity(), "请输入密码");
				return;
			} else if (psw1.length() < 6 || psw1.length() > 12) {
				MyToastUtils.showToast(getActivity(), "原密码长度为6-12位数字/英文组合");
				return;
			} else if (psw2.length() < 6 || psw2.length() > 12
					|| psw3.length() < 6 || psw3.length() > 12) {
				MyToastUtils.showToast(getActivity(), "新密码长度为6-12位数字/英文组合");
				return;
			} else if (!psw2.equals(psw3)) {
				MyToastUtils.showToast(getActivity(), "两次输入的密码不一致");
				return;
			} else {
				// 更改密码接口

				String diff_psw1 = SecretManager.getMD5(psw1);
				String diff_psw2 = SecretManager.getMD5(psw2);
				if (diff_psw1.equals("")) {
					diff_psw1 = psw1;
				}
				if (diff_psw2.equals("")) {
					diff_psw2 = psw2;
				}

				account.modifyPwd(modifyPwdListener,
						diff_psw1, diff_psw2);
				// The return ends the method here, so control never falls through into the findPSW
				// case.
				return;
			}
		case R.id.findPSW:
			// 找回密码
			ContainerHelper.launchFragment(getActivity(), null,
					FindPWFragment.class);
			break;
		default:
			break;

		}
	}

	/**
	 * 对输入框监听
	 */
	protected void setEditChange() {

		// The watchers are attached before the fields are cleared, so the setText("") calls fire
		// afterTextChanged and the button starts disabled with every length at 0.
		psw1_et.addTextChangedListener(new MyTextWatcher(0));
		psw2_et.addTextChangedListener(new MyTextWatcher(1));
		psw3_et.addTextChangedListener(new MyTextWatcher(2));

		psw1_et.setText("");
		psw2_et.setText("");
		psw3_et.setText("");
	}

	/**
	 * 判断按钮是否可用 原密码、新密码、确认密码
	 * 
	 * @param b
	 */
	protected void setCommitEnable(boolean b) {

		// Enabling needs only at least 6 trimmed characters in each field. The upper bound of 12
		// and the match are checked on the confirm click, so a 13-character entry enables the
		// button but is then rejected with a toast.
		if (b == true) {

			String psw1 = psw1_et.getText().toString().trim();
			String psw2 = psw2_et.getText().toString().trim();
			String psw3 = psw3_et.getText().toString().trim();

			if (psw1 != null && psw1.length() >= 6 && psw2 != null
					&& psw2.length() >= 6 && psw3 != null && psw3.length() >= 6) {
				sure_btn.setEnabled(true);
			} else {
				sure_btn.setEnabled(false);
			}
		} else {
			sure_btn.setEnabled(false);
		}
	}

	/**
	 * 添加物理按键返回监听
	 */
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	class MyTextWatcher implements TextWatcher {

		/**
		 * Records which field (0, 1 or 2) the watcher serves; afterTextChanged ignores it and
		 * re-checks all three fields.
		 */
		private int type = 0;

		public MyTextWatcher(int type) {
			this.type = type;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			setCommitEnable(true);
		}

	}

	private AsyncDataObserver.Observer modifyPwdListener = new AsyncDataObserver.Observer() {
		@Override
		public void dataChanged(Object data, AsyncDataObserver.STATUS status) {
			Log.d("lzy", "modifyPwdListener---STATUS = " + status + "  data = "
					+ JSON.toJSONString(data));
			// Any status other than FINISH counts as a failure; data is then expected to hold a
			// numeric return code, which SocialConstants.getErrorMsg turns into text.
			if (status == AsyncDataObserver.STATUS.FINISH) {
				MyToastUtils.showToast(getActivity(), "修改密码成功");
				// On success the hosting activity is closed, the same exit the back button takes.
				ContainerHelper.finishActivity(getActivity(), true);
			} else {
				try {
					// If data is not numeric or is null, the exception lands in the catch, which
					// shows the generic network message.
					int retCode = Integer.parseInt(data.toString());
					MyToastUtils.showToast(getActivity(),
							SocialConstants.getErrorMsg(retCode));
				} catch (Exception e) {
					MyToastUtils
							.showToast(getActivity(), "网络连接不稳定，请检查网络后再次尝试~");
				}
			}
		}
	};
}
