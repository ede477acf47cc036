/*
 * Runs the real-name verification screen, which follows the authType the controller reports. Type
 * 1 closes the page. Type 2 shows a failed result with a re-verify button. Type 0 shows a pending
 * result with a close button. Type 3 shows the editable form. A first check runs in initWidgets,
 * and a timer then calls checkUserAuth every second. The timer's in-load flag is set before each
 * call and cleared by the controller's refresh or reload callbacks. The first usable authType
 * marks the timer's data as loaded, hides the loading layer and draws the matching panel. Commit
 * results close the page on success.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.AuthController;
import org.quavoto.matrix.plugin.social.util.LoadDataTimerUtils;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class AuthFragment extends SFragment<AuthController> implements View.OnClickListener, IBackPressedListener {

	private final static String TAG = "AuthFragment ";
	/** Main View */
    private View mMainView = null;
    /** 用来返回容器 */
    private RelativeLayout	        m_rlBtnBack             = null;
    /** 提交认证的按钮 */
    private RelativeLayout			m_rlBtnCommit			= null;
    /** 正在加载透明层 */
    private RelativeLayout			m_rlLoading				= null;
    /** 准备认证的滚动条 */
    private ScrollView				m_scvToAuth				= null;
    /** 用于写用户的真实姓名 */
    private EditText				m_edtUserName			= null;
    /** 用于写用户的真实身份证号 */
    private EditText				m_edtUserID				= null;
    /** 用于写用户的真实手机号码 */
    private EditText				m_edtPhoneNum			= null;
    /** 用于写用户的支付宝真实用户名 */
    private EditText				m_edtZFBName			= null;
    /** 用于写用户的支付宝账号 */
    private EditText				m_edtZFBZhangHao		= null;
    /** 认证的类型 */
    private LinearLayout			m_rlAuthType			= null;
    /** 返回给用户的认证名字--真实的，只读 */
    private TextView				m_tvAuthUserName		= null;
    /** 返回给用户的认证ID--真实的，只读 */
    private TextView				m_tvAuthUserID			= null;
    /** 认证结果告诉用户 */
    private TextView				m_tvAuthTips			= null;
    /** 认证结果附加信息 */
    private TextView				m_tvAuthTips2			= null;
    /** 二次认证按钮 */
    private RelativeLayout			m_rlBtnAuthCommit		= null;
    /** 二次认证按钮提示 */
    private TextView				m_tvAuthCommitTip		= null;
    
    /** 界面回调 */
    private AuthController.IAuthController		mListener				= new AuthController.IAuthController()
    {
		// Clears the timer's in-load flag whatever the result. The page is redrawn only when the
		// check succeeded.
		@Override
		public void onRefresh(boolean result, String msg) {
			if ( mTimerUtils != null ) {
				mTimerUtils.setInLoad(false);
			}
			if ( result ) {
				initPageData();
			}
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), getResString(R.string.frag_common_net_error));
		}

		// Clears the in-load flag without redrawing the page.
		@Override
		public void onReload() {
			if ( mTimerUtils != null ) {
				mTimerUtils.setInLoad(false);
			}
		}

		// On success, shows the submitted message and closes the page. On failure, shows the
		// server's message.
		@Override
		public void onCommitAuth(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			if ( result ) {
				MyToastUtils.showToast(getActivity(), getResString(R.string.frag_auth_btn_commit_tip));
				onBackPressed();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
    };
    
    /**
     * Polling timer. It is created in initWidgets and released and nulled in onDestroy, so every
     * callback checks it for null first.
     */
    private LoadDataTimerUtils			mTimerUtils			= null;
    private LoadDataTimerUtils.ILoadDataTimerUtils		mTimerListener	= new LoadDataTimerUtils.ILoadDataTimerUtils() {
		
		@Override
		public void onLoadData() {
			if ( mTimerUtils != null ) {
				mTimerUtils.setInLoad(true);
			}
			try {
				getController().checkUserAuth();
			} catch(Exception e) {
				LOGE(MyBaseLog.Source.Position1() + "error = " + e);
			}
		}
	};
    
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() )
		{
			case R.id.rlBtnBack:
			{
				onBackPressed();
				break;
			}
			case R.id.rlBtnCommit:
			{
				// Submitting only works in the editable form state. The commit button is also made
				// visible and clickable only there.
				if ( getController().getmAuthType() == 3 ) {
					// 表示：预认证，获取输入框内的内容
					String name = m_edtUserName.getText().toString();
					String userId = m_edtUserID.getText().toString();
					String phone = m_edtPhoneNum.getText().toString();
					String zfbName = m_edtZFBName.getText().toString();
					String zfbZhH = m_edtZFBZhangHao.getText().toString();
					// Checks run in order and stop at the first failure with a toast for that
					// field. They cover a non-empty name, an ID number accepted by checkPersonId,
					// a phone number accepted by checkIsPhone, and a non-empty Alipay name and
					// account.
					if ( name == null || "".equals(name) ) {
						MyToastUtils.showToast(getActivity(), getResString(R.string.frag_auth_edit_input_true_name));
						break;
					}
					if ( !MixHelper.checkPersonId(userId) ) {
						MyToastUtils.showToast(getActivity(), getResString(R.string.frag_auth_edit_input_idcard));
						break;
					}
					if ( !MixHelper.checkIsPhone(phone) ) {
						MyToastUtils.showToast(getActivity(), getResString(R.string.frag_auth_edit_input_phone));
						break;
					}
					if ( zfbName == null || "".equals(zfbName) ) {
						MyToastUtils.showToast(getActivity(), getResString(R.string.frag_auth_edit_zfb_name));
						break;
					}
					if ( zfbZhH == null || "".equals(zfbZhH) ) {
						MyToastUtils.showToast(getActivity(), getResString(R.string.frag_auth_edit_zfb_zhh));
						break;
					}
					// The dialog stays up until onCommitAuth or onNetFailed closes it.
					ProgressDialogUtils.startProgressDialog(getActivity());
					getController().refreshAuthCommit(name, userId, phone, zfbName, zfbZhH, 1);
				}
				break;
			}
			case R.id.rlBtnAuthCommit:
			{
				// From the failed state, this button switches to the form and redraws. From the
				// pending state, it closes the page. In any other state it does nothing.
				if ( getController().getmAuthType() == 2 ) 
				{
					// 表示：之前已经认证过了，但是失败了，因此算是二次认证
					getController().setmAuthType(3);
					initPageData();
				} 
				else if ( getController().getmAuthType() == 0 ) {
					onBackPressed();
				}
				break;
			}
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * Reads string resources through the activity, so it needs the fragment to be attached.
	 */
	private String getResString(int id) {
		return getActivity().getResources().getString(id);
	}

	@Override
	public void onDestroy() {
		// Sets the timer to in-load, destroys it and drops the reference. The null checks in the
		// controller callbacks then skip it.
		if ( null != mTimerUtils ) {
			mTimerUtils.setInLoad(true);
			mTimerUtils.destroy();
			mTimerUtils = null;
		}
		super.onDestroy();
	}

	@Override
	protected AuthController createController() {
		return new AuthController(mListener);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.authpage, container, false);
        initWidgets();
        return mMainView;
    }
    
    /**
     * Starts in the loading state, with the form, the commit button and the result panel hidden
     * until initPageData picks a panel.
     */
    private void initWidgets() {
        m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
        m_rlBtnCommit = (RelativeLayout) mMainView.findViewById(R.id.rlBtnCommit);
        m_rlLoading = (RelativeLayout) mMainView.findViewById(R.id.rlLoading);

        m_scvToAuth = (ScrollView) mMainView.findViewById(R.id.scvToAuth);
        m_edtUserName = (EditText) mMainView.findViewById(R.id.edtUserName);
        m_edtUserID = (EditText) mMainView.findViewById(R.id.edtUserID);
        
        m_edtPhoneNum = (EditText) mMainView.findViewById(R.id.edtPhoneNum);
        m_edtZFBName = (EditText) mMainView.findViewById(R.id.edtZFBName);
        m_edtZFBZhangHao = (EditText) mMainView.findViewById(R.id.edtZFBZhangHao);
        
        m_rlAuthType = (LinearLayout) mMainView.findViewById(R.id.llAuthType);
        m_tvAuthUserName = (TextView) mMainView.findViewById(R.id.tvAuthUserName);
        m_tvAuthUserID = (TextView) mMainView.findViewById(R.id.tvAuthUserID);
        m_tvAuthTips = (TextView) mMainView.findViewById(R.id.tvAuthTips);
        m_tvAuthTips2 = (TextView) mMainView.findViewById(R.id.tvAuthTips2);
        m_rlBtnAuthCommit = (RelativeLayout) mMainView.findViewById(R.id.rlBtnAuthCommit);
        m_tvAuthCommitTip = (TextView) mMainView.findViewById(R.id.tvAuthCommitTip);
        
        m_rlBtnBack.setOnClickListener(this);
        m_rlBtnCommit.setVisibility(View.GONE);
        m_rlLoading.setVisibility(View.VISIBLE);
        m_scvToAuth.setVisibility(View.GONE);
        m_rlAuthType.setVisibility(View.GONE);
        // The first check runs at once, and the timer repeats it every 1000 ms.
        getController().checkUserAuth();

        // The in-load flag starts set to true to match the check that was just issued.
        mTimerUtils = LoadDataTimerUtils.getInstance().setListener(mTimerListener).setInLoad(true).startSchedule(1000L);
    }
    
    private void initPageData() {
    	int authType = getController().getmAuthType();
    	// A negative authType leaves the loading layer up, and polling carries on.
    	if ( authType >= 0 ) {
    		if ( null != mTimerUtils ) {
        		mTimerUtils.setLoadDataOk(true);
    		}
        	m_rlLoading.setVisibility(View.GONE);
        	// A verified user never sees this page, because it closes as soon as type 1 arrives.
        	if ( authType == 1 ) {
        		// 已经认证通过，直接返回
    			LOGW("AuthFragment " + "认证已经通过，进入此界面后直接返回");
    			onBackPressed();
        	}
        	else if ( authType == 2 ) {
        		// Failed result: shows the stored name and ID read-only with a re-verify button,
        		// and hides the extra tip.
        		m_scvToAuth.setVisibility(View.GONE);
        		m_rlAuthType.setVisibility(View.VISIBLE);
        		m_tvAuthTips2.setVisibility(View.GONE);
        		m_rlBtnAuthCommit.setOnClickListener(this);
        		m_tvAuthUserName.setText(getController().getmAuthName());
        		m_tvAuthUserID.setText(getController().getmAuthID());
        		m_tvAuthTips.setText(getResString(R.string.frag_auth_authfailed));
        		m_tvAuthCommitTip.setText(getResString(R.string.frag_auth_btn_reauth));
        	}
        	else if ( authType == 0 ) {
        		// Pending result: same read-only panel plus the after-submission tip. Its button
        		// closes the page.
        		m_scvToAuth.setVisibility(View.GONE);
        		m_rlAuthType.setVisibility(View.VISIBLE);
        		m_tvAuthTips2.setVisibility(View.VISIBLE);
        		m_rlBtnAuthCommit.setOnClickListener(this);
        		m_tvAuthUserName.setText(getController().getmAuthName());
        		m_tvAuthUserID.setText(getController().getmAuthID());
        		m_tvAuthTips.setText(getResString(R.string.frag_auth_isauthing));
        		m_tvAuthTips2.setText(getResString(R.string.frag_auth_aftertips));
        		m_tvAuthCommitTip.setText(getResString(R.string.frag_auth_btn_iknow));
        	}
        	else if ( authType == 3 ) {
        		// Editable form: shows the input fields and enables the commit button handled in
        		// onClick.
        		m_scvToAuth.setVisibility(View.VISIBLE);
        		m_rlAuthType.setVisibility(View.GONE);
        		m_rlBtnCommit.setVisibility(View.VISIBLE);
        		m_rlBtnCommit.setOnClickListener(this);
        	}
    	}
    }

}
