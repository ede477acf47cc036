/*
 * Lets the user edit their hobby text, capped at 50 characters, with a live character counter. The
 * current UserInfo is read from the MeDetailController when the widgets are built, and its hobby
 * fills the edit box. Save starts a progress dialog and sends the UserInfo with the new hobby
 * through the controller. The listener stops the dialog and shows a toast. On success it also
 * notifies observers that the interest changed and closes the activity. Back and the physical back
 * key close it without saving.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MeDetailController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * 兴趣爱好Fragment
 * 
 */
public class MyInterestFragment extends SFragment<MeDetailController> implements View.OnClickListener, IBackPressedListener {
	private final static String TAG = "MyInterestFragment ";
	private View mainView = null;
	private RelativeLayout back = null;
	private RelativeLayout save = null;
	private EditText content = null;
	private TextView m_tvCircleIntroductionCur = null;
	/**
	 * Taken from the controller in intiWidgets; if it is null, setUserInfo builds a new UserInfo
	 * at save time.
	 */
	private UserInfo userInfo = null;

	/***
	 * 创建Controller对象
	 */
	@Override
	protected MeDetailController createController() {
		MeDetailController controller = new MeDetailController(listen);
		return controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.myinterestpage, container, false);
		intiWidgets();
		return mainView;
	}

	/***
	 * 进入此Fragment 调用
	 */
	private void intiWidgets() {
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		save = (RelativeLayout) mainView.findViewById(R.id.save);
		content = (EditText) mainView.findViewById(R.id.content);
		m_tvCircleIntroductionCur = (TextView) mainView.findViewById(R.id.tvCircleIntroductionCur);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		
		// Prefills the box with the stored hobby and puts the cursor at its end; a null hobby
		// leaves the cursor where setText left it.
		userInfo = getController().getUserInfo();
		if (userInfo != null) {
			content.setText(userInfo.getHobby());
			if(userInfo.getHobby()!= null){
				content.setSelection(userInfo.getHobby().length());
			}
		}
		// Counter starts at the prefilled length, e.g. "12" for a 12-character hobby.
		m_tvCircleIntroductionCur.setText("" + content.length());
		content.setFocusable(true);
		content.setFocusableInTouchMode(true);
		content.requestFocus();

		content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 监听前的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the full text after each change, so afterTextChanged can measure it.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 这里可以加计数，会一直在输入文字和删除文字的时候进入



				editStart = content.getSelectionStart();
				editEnd = content.getSelectionEnd();
				LOGD(TAG + "您输入了" + temp.length() + "个字符");
				// Caps the text at 50 characters by removing the characters over 50 just before the
				// cursor. With 51 characters and the cursor at 51, it deletes index 50 and puts the
				// cursor back at 50.
				if (temp.length() > 50) {
					int tempSelection = editStart - (temp.length() - 50);
					s.delete(tempSelection, editEnd);
					// setText fires this watcher again with at most 50 characters, so no further
					// trimming happens; setSelection then puts the cursor back at the point where
					// characters were cut.
					content.setText(s);
					content.setSelection(tempSelection);
				}

				// Runs on every edit, so the counter also follows deletions and the trimmed
				// length.
				m_tvCircleIntroductionCur.setText(content.length()+"");
			}
		});
		MixHelper.popEditAuto(content, 500);
	}

	public MeDetailController.IMeDetailControllerListener listen = new MeDetailController.IMeDetailControllerListener() {
		@Override
		public void onSetUserInfo(boolean result, String msgString) {
			// Both outcomes stop the dialog that the save click started.
			ProgressDialogUtils.stopProgressDialog();
			if (result) {
				MyToastUtils.showToast(getActivity(), "兴趣爱好保存成功");
				// Observers are told before the activity closes, so a page that shows the hobby
				// can reload it.
				ObservableManager.i().notifyChanged(
						ObservableManager.ObservableName.MES_MEPAGE_USERINFO_INTEREST_CHANGED);
				ContainerHelper.finishActivity(getActivity(), true);
			} else {
				MyToastUtils.showToast(getActivity(), "兴趣爱好保存失败");
			}
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");

		}

		@Override
		public void onUpdateHeadUrl(boolean result, String msgString) {
			
		}
	};

	/**
	 * With no stored UserInfo, a new object carries only the hobby. Otherwise the controller's
	 * UserInfo is read again and only its hobby is overwritten, keeping the other fields it holds.
	 */
	private UserInfo setUserInfo(){
		if (userInfo == null) {
			userInfo = new UserInfo();
			userInfo.setHobby(content.getText().toString());
		} else {
			userInfo = getController().getUserInfo();
			userInfo.setHobby(content.getText().toString());

		}
		return userInfo;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			ContainerHelper.finishActivity(getActivity(), true);
			break;
		case R.id.save:
			// The dialog is started before the request; onSetUserInfo and onNetFailed both stop
			// it.
			ProgressDialogUtils.startProgressDialog(getActivity());
			getController().setUserInfo(setUserInfo());
			break;
		default:
			break;
		}
	}

	/***
	 * 返回物理按键处理
	 */
	public void onBackPressed() {
		// Closes without sending, so unsaved edits are dropped.
		ContainerHelper.finishActivity(getActivity(), true);
	}

}
