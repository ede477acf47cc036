/*
 * Shows the result page after a face-to-face payment or scan. createController copies the
 * "userInfoMap" intent extra into the m-fields. onCreateView inflates the layout, and initWidgets
 * binds the views and calls initData, which fills either the scan panel or the payment panel from
 * those fields. initData only shows the intent's values if the controller is created before the
 * view. The back button and system back just finish the activity, while the confirm button first
 * opens ActPingJiaFragment.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.F2FPayOverController;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.shared.ToSharedDialog;

/**
 * Acts as its own click handler for both buttons and as the back-press listener.
 */
public class F2FPayOverFragment extends SFragment<F2FPayOverController> implements View.OnClickListener, IBackPressedListener {

	private View mMainView= null;
	
	private RelativeLayout m_rlBtnBack	= null;
	private TextView	 m_tvTitleName	= null;
	 
	private TextView	 m_tvTips	= null;
	
	// 如果是支付 显示下面5个内容
	private LinearLayout m_llPayOk					= null;
	private TextView	 m_tvPayOkTotalPay			= null;
	private TextView	 m_tvPayOkCouponUse			= null;
	private TextView	 m_tvPayOkYuEUse			= null;
	private TextView	 m_tvPayOkZFBUse			= null;
	private TextView	 m_tvZiFuBaoZhiFu			= null;
	
	// 如果是扫码 显示下面内容
	private LinearLayout m_llScanOk					= null;
	private TextView 	 m_tvScanOkPersonInfo		= null;
	private TextView	 m_tvScanOkTotalPay			= null;
	private TextView	 m_tvScanOkCouponUse		= null;
	private TextView	 m_tvScanOkYuEUse			= null;
	private TextView	 m_tvScanOkZFBUse			= null;
	
	private RelativeLayout		m_rlBtnIKnow	= null;
	
	private String mTitleName	= "";
	private long   mActId		= 0;
	private String mActName		= "";
	/**
	 * The value 2 also takes the payment branch but additionally rewrites the m_tvZiFuBaoZhiFu
	 * label. Any other value except 1 shows the payment panel with that label left as the layout
	 * set it.
	 */
	private int    mIsScanOver	= 0; // 是否是扫码 ==> 1:扫码  其他:支付
	private float  mTotalMoney	= 0; // 总金额
	private float  mCouponUse	= 0; // 抵用券
	private float  mYueUse		= 0; // 余额
	/**
	 * Shown in the last money row of whichever panel is visible.
	 */
	private float  mTruePay		= 0; // 真实支付的金额
	private String mNickName	= "";
	private long   mSkyId		= 0;
	
	@Override
	public void onBackPressed() {
		
		ContainerHelper.finishActivity(getActivity(), true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			this.onBackPressed();
			break;
		// Passes the activity id and skyId as strings to the next page, then finishes this
		// activity so this page is closed once the next one is launched.
		case R.id.rlBtnIKnow:{
			HashMap<String, String> userInfoMap = new HashMap<String, String>();
			userInfoMap.put("activityid", "" + mActId);
			userInfoMap.put("skyId", "" + mSkyId);
			ContainerHelper.launchFragmentToPut(getActivity(), null, ActPingJiaFragment.class, "userInfoMap", userInfoMap);
			ContainerHelper.finishActivity(getActivity(), true);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected F2FPayOverController createController() {
		try {
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				// When the map is null, every field keeps its declared default.
				HashMap<String, String> userInfoMap = MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"), String.class, String.class);
				if (userInfoMap != null) {
					mTitleName  = userInfoMap.get("titleName");
					// A missing or non-numeric value makes valueOf throw, and the catch below
					// resets all fields. For example, a map with titleName "A" and actId "x" ends
					// with mTitleName "" too.
					mActId		= Long.valueOf(userInfoMap.get("actId"));
					mActName	= userInfoMap.get("actName");
					mIsScanOver	= Integer.valueOf(userInfoMap.get("isScanOver"));
					mTotalMoney	= Float.valueOf(userInfoMap.get("totalMoney"));
					mCouponUse	= Float.valueOf(userInfoMap.get("couponUse"));
					mYueUse		= Float.valueOf(userInfoMap.get("yueUse"));
					mTruePay	= Float.valueOf(userInfoMap.get("truePay"));
					mNickName	= userInfoMap.get("nickName");
					mSkyId		= Long.valueOf(userInfoMap.get("skyId"));
				}
			}
		} catch(Exception e) {
			
			// Resets every field, including ones already read, so a half-parsed map never mixes
			// intent values with defaults.
			mTitleName	= "";
			mActId		= 0;
			mActName	= "";
			mIsScanOver	= 0;
			mTotalMoney	= 0;
			mCouponUse	= 0;
			mYueUse		= 0;
			mTruePay	= 0;
			mNickName	= "";
			mSkyId		= 0;
			
			LOGE(MyBaseLog.Source.Position1() + "ERROR = " + e);
		}
		
		// A controller is returned whether or not parsing succeeded.
		return new F2FPayOverController();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment hands the view back to its container itself.
		mMainView = inflater.inflate(R.layout.f2fpaysuccpage, container, false);
		
		initWidgets();
		return mMainView;
	}
	
	private void initWidgets() {
		m_rlBtnBack		= (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_tvTitleName	= (TextView) mMainView.findViewById(R.id.tvTitleName);
		
		m_tvTips		= (TextView) mMainView.findViewById(R.id.tvTips);
		
		m_llPayOk				= (LinearLayout) mMainView.findViewById(R.id.llPayOk);
		m_tvPayOkTotalPay		= (TextView) mMainView.findViewById(R.id.tvPayOkTotalPay);
		m_tvPayOkCouponUse		= (TextView) mMainView.findViewById(R.id.tvPayOkCouponUse);
		m_tvPayOkYuEUse			= (TextView) mMainView.findViewById(R.id.tvPayOkYuEUse);
		m_tvPayOkZFBUse			= (TextView) mMainView.findViewById(R.id.tvPayOkZFBUse);
		m_tvZiFuBaoZhiFu		= (TextView) mMainView.findViewById(R.id.tvZiFuBaoZhiFu);
		
		m_llScanOk				= (LinearLayout) mMainView.findViewById(R.id.llScanOk);
		m_tvScanOkPersonInfo	= (TextView) mMainView.findViewById(R.id.tvScanOkPersonInfo);
		m_tvScanOkTotalPay		= (TextView) mMainView.findViewById(R.id.tvScanOkTotalPay);
		m_tvScanOkCouponUse		= (TextView) mMainView.findViewById(R.id.tvScanOkCouponUse);
		m_tvScanOkYuEUse		= (TextView) mMainView.findViewById(R.id.tvScanOkYuEUse);
		m_tvScanOkZFBUse		= (TextView) mMainView.findViewById(R.id.tvScanOkZFBUse);
		
		m_rlBtnIKnow	= (RelativeLayout) mMainView.findViewById(R.id.rlBtnIKnow);
		
		m_rlBtnBack.setOnClickListener(this);
		m_rlBtnIKnow.setOnClickListener(this);
		
		// Must run after all findViewById calls, since initData writes into those views.
		initData();
		// Runs every time the view is created, using the activity name read from the intent (empty
		// if parsing failed).
		ToSharedDialog.getCouponByShare(3, mActName); // 赠送代金券接口
	}
	
	private void initData() {
		m_tvTitleName.setText(mTitleName);
		
		if (mIsScanOver == 1) {
			m_tvTips.setText(MixHelper.getResString(getActivity(), R.string.gx_saoma_succ));
			m_llPayOk.setVisibility(View.GONE);
			m_llScanOk.setVisibility(View.VISIBLE);
			
			m_tvScanOkTotalPay.setText(MixHelper.getFormatYuE(mTotalMoney, false));
			m_tvScanOkCouponUse.setText(MixHelper.getFormatYuE(mCouponUse, false));
			m_tvScanOkYuEUse.setText(MixHelper.getFormatYuE(mYueUse, false));
			m_tvScanOkZFBUse.setText(MixHelper.getFormatYuE(mTruePay, false));
			
			// Concatenates nickname and id, e.g. nickname "abc" and skyId 42 give "abc(42)". A
			// null nickname prints as "null".
			m_tvScanOkPersonInfo.setText(mNickName + "(" + mSkyId + ")");
		} else {
			m_tvTips.setText(MixHelper.getResString(getActivity(), R.string.gx_pay_succ));
			
			m_llPayOk.setVisibility(View.VISIBLE);
			m_llScanOk.setVisibility(View.GONE);
			
			m_tvPayOkTotalPay.setText(MixHelper.getFormatYuE(mTotalMoney, false));
			m_tvPayOkCouponUse.setText(MixHelper.getFormatYuE(mCouponUse, false));
			m_tvPayOkYuEUse.setText(MixHelper.getFormatYuE(mYueUse, false));
			m_tvPayOkZFBUse.setText(MixHelper.getFormatYuE(mTruePay, false));
			
			if (mIsScanOver == 2) {
				// Joins two resource strings and a trailing space into the label text.
				m_tvZiFuBaoZhiFu.setText(MixHelper.getResString(getActivity(), R.string.xianxia_need_pay) + MixHelper.getResString(getActivity(), R.string.xml_maohao_kongge) + " ");
			}
		}
	}
}
