/*
 * Withdrawal screen: loads the available balance and account details, checks the amount typed,
 * submits the request and can open a chat with customer service. initWidgets requests the balance
 * and starts LoadDataTimerUtils, whose callback sets the in-load flag and requests it again.
 * onRefreshYuE clears that flag and, on success, calls initPageData, which fills the page and only
 * then wires the confirm and customer-service clicks. Submitting and fetching the service id both
 * open a progress dialog that mListener closes; onDestroy tears down the timer.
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

import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.UserCashOutController;
import org.quavoto.matrix.plugin.social.util.LoadDataTimerUtils;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class UserCashOutFragment extends SFragment<UserCashOutController> implements View.OnClickListener,IBackPressedListener {
	
	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;  //返回按钮
	private RelativeLayout m_rlBtnSure = null;     //确定按钮
	private RelativeLayout m_rlLoading = null;

	private TextView m_tvHasYuE = null;         //可提现金额
	private EditText m_edtCanCashNum = null;    //可提现金额的输入框

	private TextView m_tvAuthZhangHao = null;    //账号
	private TextView m_tvAuthTrueName = null;    //真实姓名
	private TextView m_tvAuthPhone = null;       //手机号
	private TextView m_tvTalkWithKeFu = null;    //联系客服
	
	/**
	 * 控制器的回调监听。
	 * */
	private UserCashOutController.IUserCashOutController mListener = new UserCashOutController.IUserCashOutController() {
		/**
		 * 获得个人余额落地
		 * */
		@Override
		public void onRefreshYuE(boolean bResult , String sMessage) {
			// Cleared whether or not the request succeeded, undoing the flag set by initWidgets or
			// onLoadData.
			if(null != mTimerUtils) {
				mTimerUtils.setInLoad(false);
			}
			
			if(bResult) {
				// On failure the loading overlay stays up and the confirm and service buttons stay
				// unwired.
				initPageData();
			}
		}

		/**
		 * 提交申请落地
		 * @param bNotice 请求返回状态
		 */
		public void onRefresh(boolean bNotice,String content){
			// Result of getController().refresh, started from the confirm branch of onClick.
			ProgressDialogUtils.stopProgressDialog();
			if(bNotice){
				MyToastUtils.showToast(getActivity(),getResString(R.string.frag_usercashout_commitok));
				onBackPressed();
			} else {
				MyToastUtils.showToast(getActivity(), content);
			}
		}
		
		/**
		 * 网络请求失败回调
		 */
		public void onNetFailed(){
			if(null != mTimerUtils) {
				mTimerUtils.setInLoad(false);
			}
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), getResString(R.string.frag_common_net_error));
		}

		/**
		 * 获得系统客服SkyId
		 */
		@Override
		public void onGetSysSkyId(boolean bNotice,String content) {
			ProgressDialogUtils.stopProgressDialog();
			
			if(bNotice) {
				// onClick resets the id to 0 before asking, so 0 here means the reply carried no
				// usable id.
				if(0 != getController().getmSysSkyId()) {
					HashMap<String,String> userInfoMap=new HashMap<String,String>();
					// Opens TalkFragment with the service account's skyId and circleId "0".
					userInfoMap.put("skyId",getController().getmSysSkyId()+"");
					userInfoMap.put("circleId", "0");
					ContainerHelper.launchFragmentToPut(getActivity(), null, TalkFragment.class, "userInfoMap", userInfoMap);
				} else {
					MyToastUtils.showToast(getActivity(), getResString(R.string.frag_usercashout_getsystalkid_error));
				}				
			} else {
				MyToastUtils.showToast(getActivity(), content);
			}
		}
	};

	private LoadDataTimerUtils mTimerUtils= null;
	/**
	 * 定时器回调
	 * */
	private LoadDataTimerUtils.ILoadDataTimerUtils mTimerListener = new LoadDataTimerUtils.ILoadDataTimerUtils() {
		@Override
		public void onLoadData() {
			if(null != mTimerUtils) {
				// Marked as loading before the request; onRefreshYuE or onNetFailed clears it
				// again.
				mTimerUtils.setInLoad(true);
			}
			getController().refreshYuE();
		}
	};

	/**
	 * 获得string资源
	 */
	private String getResString(int resId) {
		return getActivity().getResources().getString(resId);
	}

	/**
	 * 返回按钮
	 */
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	/**
	 * 按钮等控件的点击处理
     */
	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped here before any branch runs.
		if(!MixHelper.checkCanClick(null)) {
			//防止重复多次点击，快速连续点击
			return;
		}
		
		switch(v.getId()) {
		case R.id.rlBtnBack:    //返回按钮
			onBackPressed();
			break;
		case R.id.rlBtnSure:    //提现申请按钮
			if(MixHelper.StringIsEmpty(m_edtCanCashNum.getText().toString())) {
				MyToastUtils.showToast(getActivity(), getResString(R.string.frag_usercashout_entermoney));
				return;
			}
			
			String czMoney =m_edtCanCashNum.getText().toString();

			try {
				// Non-numeric text makes Float.valueOf throw, which the catch below turns into a
				// toast.
				float iMoney=Float.valueOf(czMoney);

				//校验输入框的内容是否是100的整数倍
				if((iMoney%100)!=0) {
					MyToastUtils.showToast(getActivity(), getResString(R.string.usercashout_100_bei));
					return;
				}
				
				// Compared with the balance the controller loaded for initPageData.
				if(iMoney > getController().getM_fCanUseMoney()) {
					MyToastUtils.showToast(getActivity(), getResString(R.string.frag_usercashout_outofmoney));
					return;									
				}
				
				ProgressDialogUtils.startProgressDialog(getActivity());
				// The dialog is closed in mListener.onRefresh or onNetFailed.
				getController().refresh(iMoney);
			} catch (Exception e) {
				MyToastUtils.showToast(getActivity(), getResString(R.string.frag_usercashout_entertruemoney));
				return;
			}
			break;
		case R.id.tvTalkWithKeFu:
			ProgressDialogUtils.startProgressDialog(getActivity());
			// Reset so onGetSysSkyId can tell whether this request supplied an id.
			getController().setmSysSkyId(0);
			getController().getSysTalkSkyId();
			break;
		}
	}

	@Override
	public void onDestroy() {
		if(mTimerUtils != null){
			// The timer is flagged as loading, destroyed and dropped before the fragment goes
			// away.
			mTimerUtils.setInLoad(true);
			mTimerUtils.destroy();
			mTimerUtils = null;
		}
		super.onDestroy();
	}

	@Override
	protected UserCashOutController createController() {
		return new UserCashOutController(mListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.usercashoutpage,container,false);

		initWidgets();

		return mMainView;
	}

	/**
	 * 初始化控件
	 */
	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);
		m_rlBtnSure= (RelativeLayout)mMainView.findViewById(R.id.rlBtnSure);
		m_rlLoading = (RelativeLayout)mMainView.findViewById(R.id.rlLoading);
		
		m_tvHasYuE = (TextView)mMainView.findViewById(R.id.tvHasYuE);
		m_edtCanCashNum = (EditText)mMainView.findViewById(R.id.edtCanCashNum);
		m_tvAuthZhangHao =(TextView)mMainView.findViewById(R.id.tvAuthZhangHao);
		m_tvAuthTrueName =(TextView)mMainView.findViewById(R.id.tvAuthTrueName);
		m_tvAuthPhone = (TextView)mMainView.findViewById(R.id.tvAuthPhone);
		m_tvTalkWithKeFu = (TextView)mMainView.findViewById(R.id.tvTalkWithKeFu);
		
		// Only back is wired here; confirm and customer service are wired in initPageData once the
		// balance has arrived.
		m_rlBtnBack.setOnClickListener(this);
		
		// Covers the page until initPageData hides it.
		m_rlLoading.setVisibility(View.VISIBLE);
		
		m_edtCanCashNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(null != s) {
					String sEdtText = s.toString();
					
					try {
						// Text that is not a whole number, such as "" or "12.5", throws and is
						// ignored, so the cap applies only to integers.
						int iMount = Integer.valueOf(sEdtText);
						
						// Example: typing 60000 resets the text to "50000" with the cursor after
						// its five digits; the resulting change fires this again, but 50000 is not
						// above the cap, so it stops.
						if(iMount > 50000) {
							m_edtCanCashNum.setText("50000");
							m_edtCanCashNum.setSelection(5);
							MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.outcash_max_5wan));
						}
					} catch(Exception e) {}	
				}										
			}
		});

		//调用查询可用余额接口
		getController().refreshYuE();
		
		// The flag starts true because the first balance request above is already in flight.
		mTimerUtils = LoadDataTimerUtils.getInstance()
				.setListener(mTimerListener)
				.setInLoad(true)
				.startSchedule(1000);
	}

	/**
	 * 获取到加载并展示页面数据的回调
	 */
	private void initPageData() {
		if(null != mTimerUtils) {
			mTimerUtils.setLoadDataOk(true);
		}
		
		m_rlLoading.setVisibility(View.GONE);
		
		m_rlBtnSure.setOnClickListener(this);
		m_tvTalkWithKeFu.setOnClickListener(this);
		// The balance is shown rounded to two decimal places.
		m_tvHasYuE.setText(MixHelper.roundingNumToString(getController().getM_fCanUseMoney(), 2));
		m_tvAuthZhangHao.setText(getController().getM_czZhangHao());
		m_tvAuthTrueName.setText(getController().getM_czName());
		m_tvAuthPhone.setText(getController().getM_czPhone());
	}
}
