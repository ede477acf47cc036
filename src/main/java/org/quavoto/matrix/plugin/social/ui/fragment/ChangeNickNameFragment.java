/*
 * Lets the user edit their nickname, starting from the cached user's current value with the cursor
 * placed at the end. Save trims the text and rejects an empty result with a toast. Otherwise it
 * sends a UserInfo that carries only the new nickname through the controller and shows a progress
 * dialog. The controller's callback closes that dialog; on success it notifies observers that the
 * nickname changed and closes the page, and on failure it shows an error toast.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.skymobi.plugin.api.IBackPressedListener;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.ChangeNickNameController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class ChangeNickNameFragment extends SFragment<ChangeNickNameController> implements View.OnClickListener,IBackPressedListener{

	//主界面
	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null; 
	private RelativeLayout m_rlBtnSave = null;
	private EditText m_edtNickName = null;
	
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rlBtnBack:		
			onBackPressed();
			break;
		case R.id.rlBtnSave:
			String nickName = m_edtNickName.getText().toString().trim();
			// Input made only of spaces trims to "" and gets the prompt toast instead of a
			// request.
			if(nickName == null || "".equals(nickName)){
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.xml_enter_nickname));
			}else{
				ProgressDialogUtils.startProgressDialog(getActivity());
				UserInfo userInfo = new UserInfo();
				userInfo.setNickName(nickName);
				// The request object holds only the nickname, and the outcome arrives in
				// mListener.onRefresh.
				getController().refresh(userInfo);
				return;
			}
			break;
		}
	}

	@Override
	protected ChangeNickNameController createController() {
		return new ChangeNickNameController(mListener);
	}
	
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {  
	    mMainView = inflater.inflate(R.layout.changenicknamepage, container, false);  
	    initWidgets();  
	    return mMainView;  
	};
	
	private void initWidgets(){
		m_rlBtnBack = (RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);
		m_rlBtnSave = (RelativeLayout)mMainView.findViewById(R.id.rlBtnSave);
		m_edtNickName = (EditText)mMainView.findViewById(R.id.edtNickName);
		m_rlBtnBack.setOnClickListener(this);
		m_rlBtnSave.setOnClickListener(this);
		m_edtNickName.setText(CacheManager.instance().getUser().getNickName());
		// The cursor is moved to the end only when a cached nickname exists, since its length is
		// needed.
		if(CacheManager.instance().getUser().getNickName() != null){
			m_edtNickName.setSelection(CacheManager.instance().getUser().getNickName().length());
		}
		MixHelper.popEditAuto(m_edtNickName, 200L);
	}
	
	//自定义接口
	private ChangeNickNameController.IChangeNickNameController mListener = new ChangeNickNameController.IChangeNickNameController() {
		@Override
		public void onRefresh(boolean isSuccess, String message) {
			ProgressDialogUtils.stopProgressDialog();
			if(isSuccess){
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.change_nickname_succ));
				// Observers registered under this name are told that the nickname changed before
				// this page closes.
				ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_MEPAGE_USERINFO_NICKNAME_CHANGED);
				ContainerHelper.finishActivity(getActivity(),true);
			}else{
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.change_nickname_error));
			}
		}
		@Override
		public void onNetFailed() {
			// Network failure only closes the progress dialog and shows a toast, so the page stays
			// open for another try.
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
		}
	};
	
}
