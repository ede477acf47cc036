/*
 * Lets the user edit their signature. initWidgets fills the text box from the controller's user
 * info, puts the cursor at the end, caps input at 100 characters with a live counter and pops the
 * keyboard. Save starts a progress dialog and hands setUserInfo's result to the controller. The
 * listener's onSetUserInfo or onNetFailed then closes the dialog and shows a toast. On success it
 * also notifies observers of the signature change and finishes the activity.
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

public class SignatureFragment extends SFragment<MeDetailController> implements
		View.OnClickListener
		,IBackPressedListener
		{
	/**
	 * Prefix for the length log written by the text watcher.
	 */
	private static final String TAG = "SignatureFragment ";
	private View mainView = null;
	
	private RelativeLayout back = null;
	private RelativeLayout save = null;
	private EditText content = null;
	private TextView m_tvCircleIntroductionCur = null;	//简介输入计数器

	/**
	 * Set in initWidgets from the controller; null there makes setUserInfo build a fresh object
	 * instead.
	 */
	private UserInfo userInfo = null;
	
	@Override
	protected MeDetailController createController() {
		return new MeDetailController(listen);
	}
	public MeDetailController.IMeDetailControllerListener listen = new MeDetailController.IMeDetailControllerListener() {



		// Left empty because this screen changes only the signature, never the head image.
		@Override
		public void onUpdateHeadUrl(boolean result,String msg) {


		}

		@Override
		public void onSetUserInfo(boolean result,String msg) {
			ProgressDialogUtils.stopProgressDialog();
			if(result){
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.change_sign_succ));
				// Observers hear of the change before the activity closes.
				ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_MEPAGE_USERINFO_SIGN_CHANGED);
				ContainerHelper.finishActivity(getActivity(), true);
				return;
			}else{
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.change_sign_error));
			}
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.signaturepage, container, false);
		intiWidgets();
		return mainView;
	}

	private void intiWidgets() {
		back = (RelativeLayout)mainView.findViewById(R.id.rlBtnBack);
		save = (RelativeLayout)mainView.findViewById(R.id.save);
		content = (EditText)mainView.findViewById(R.id.content);
		m_tvCircleIntroductionCur = (TextView)mainView.findViewById(R.id.tvCircleIntroductionCur);

		back.setOnClickListener(this);
		save.setOnClickListener(this);
		
		userInfo = getController().getUserInfo();
		if(userInfo != null){
			content.setText(userInfo.getSignature());
			// Guarded because the cursor position is the signature's length; a null signature
			// leaves the cursor where setText put it.
			if(userInfo.getSignature() != null) {
				content.setSelection(userInfo.getSignature().length());
			}
		}
		// The counter starts at the prefilled length, for example 12 for a 12-character signature.
		m_tvCircleIntroductionCur.setText(""+content.length());
		content.setFocusable(true);
		content.setFocusableInTouchMode(true);
		content.requestFocus();
		content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;//监听前的文本
			private int editStart;//光标开始位置
			private int editEnd;//光标结束位置
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// temp keeps the whole current text, not just the change, so afterTextChanged
				// measures the total length.
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Caps the text at 100 characters by deleting the characters over it just before
				// the cursor, so a paste that goes past the cap is cut back at once.
				editStart = content.getSelectionStart();
		        editEnd = content.getSelectionEnd();
		        LOGD(TAG +"您输入了"+temp.length()+"个字符");
		        // Example: a paste leaves 110 characters with the cursor at 105. tempSelection =
		        // 105 - 10 = 95, so deleting 95..105 removes the last ten inserted and leaves 100,
		        // with the cursor at 95.
		        if (temp.length() > 100) {
		            int tempSelection = editStart - (temp.length() - 100);
		            s.delete(tempSelection, editEnd);
		            // setText fires this watcher again, but the length is then 100, so the cap
		            // branch is skipped on that pass.
		            content.setText(s);
		            content.setSelection(tempSelection);
		        }
		        // Refreshed on every change, after any trimming, so it never shows more than 100.
		        m_tvCircleIntroductionCur.setText(""+content.length());
			}
		});
		
		//弹出键盘
		MixHelper.popEditAuto(content, 500);
		
	}

	/**
	 * With no earlier info, only the signature is set on a new object. Otherwise the controller's
	 * info is fetched again, so the request carries its other fields along with the new signature.
	 */
	private UserInfo setUserInfo(){
		if(userInfo == null){
			userInfo = new UserInfo();
			userInfo.setSignature(content.getText().toString());
		}else{
			userInfo = getController().getUserInfo();
			userInfo.setSignature(content.getText().toString());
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
			// Stopped again in onSetUserInfo or onNetFailed, whichever the controller calls.
			ProgressDialogUtils.startProgressDialog(getActivity());
			getController().setUserInfo(setUserInfo());
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

}
