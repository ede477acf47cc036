/*
 * Runs a face-to-face payment page for a code string that arrives in the activity intent's
 * "userInfoMap" under "czErWeiMa". createController stores that string, and initWidgets calls
 * checkErWeiMa to parse it as JSON into the activity and promoter fields, which are then shown.
 * The user picks one of two pay-type buttons and may pick coupons on a screen opened for result
 * 25. Commit calls the controller's refreshToPay, whose callback either opens F2FPayOverFragment
 * at once or calls toPay to start the pay plugin. PayLister reports the plugin result through
 * refreshOverPay and then either finishes the page or shows a retry/cancel dialog.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kud.pay.Constance;
import com.kud.pay.PayOrderInfo;
import com.kud.pay.PayPluginListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.F2FPayMoneyController;
import org.quavoto.matrix.plugin.social.controller.F2FPayMoneyController.IF2FPayMoneyController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserCouponCanUseResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserCouponCanUseResponse.CouponCanUse;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class F2FPayMoneyFragment extends SFragment<F2FPayMoneyController> implements OnClickListener,IBackPressedListener {

	private View mMainView = null;
	
	private RelativeLayout m_rlBtnBack = null;
	private ImageView m_imgSponsorPhoto = null;
	private TextView m_tvSPName = null;
	private TextView m_tvSPSkyId = null;

	private RelativeLayout m_rlBtnXianXiaPay = null;
	private ImageView m_imgXianXiaPay = null;
	private RelativeLayout m_rlBtnXianShangPay = null;
	private ImageView m_imgXianShangPay = null;
	
	private TextView m_tvActNeedMoney = null;
	private TextView m_tvActDiKou = null;
	private TextView m_tvMaxDiKou = null;
	private TextView m_tvNeedPay = null;
	
	private RelativeLayout m_rlBtnGetCouponList = null;
	private RelativeLayout m_rlBtnPayCommit = null;
	
	/**
	 * Holds the view id of the selected pay-type button. initWidgets overrides this default with
	 * rlBtnXianShangPay.
	 */
	private int m_iUsePayType = R.id.rlBtnXianXiaPay;
	
	/**
	 * Raw code string from the intent. It stays empty if the intent has no such entry or reading
	 * it throws, and checkErWeiMa then rejects it.
	 */
	private String m_czErWeiMa = "";
	
	
	/**
	 * Ids of the coupons chosen on the selection screen, sent with refreshToPay.
	 */
	private ArrayList<Long> mUserCouponList = new ArrayList<Long>();
	/**
	 * Sum of the chosen coupons' money. It may exceed m_fCanCoupon, so every use caps it with
	 * Math.min.
	 */
	private float mUseCouponCnt = 0f;
	
	
	/**
	 * Set only by checkErWeiMa. The coupon and commit buttons do nothing useful while it is false.
	 */
	private boolean m_bDataOk = false;
	private long m_lActId = 0;
	private String m_czActName = "";
	
	private String m_czHeadUrl = "";
	private String m_czNickName = "";
	private int m_iSex = 2;
	private long m_lSkyId = 0;
	
	private float m_fActPay = 0.0f;
	private float m_fCanCoupon = 0.0f;
	
	/**
	 * Receives the controller's results. Each path stops the progress dialog started on commit,
	 * except the toPay path, where PayLister stops it.
	 */
	private IF2FPayMoneyController mListener = new IF2FPayMoneyController() {
		
		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
		}
		
		@Override
		public void onRefreshToPay(boolean result, String msg, String order,String ordernum,int ispay,int alipaytype,int resCode) {
			// A false result ends here with the server message, unless resCode is 808, which takes
			// the no-payment path below.
			if((result == false) && (resCode != 808)){
				ProgressDialogUtils.stopProgressDialog();
				MyToastUtils.showToast(getActivity(), msg);
				return;
			}

			//--刷新完后不需要再支付
			if((ispay == 0) || (resCode == 808)){
				//--自己计算，然后进入结束页面
				
				float useCouponCnt = Math.min(m_fCanCoupon, mUseCouponCnt);
				// Example: price 50, cap 20, chosen coupons 30 gives a coupon use of 20 and a true
				// pay of 30. Price 10 with the same coupons gives max(-10, 0) = 0.
				float truePay = Math.max((m_fActPay - useCouponCnt), 0f);
				
				ProgressDialogUtils.stopProgressDialog();
				
				HashMap<String, String> userInfoMap = new HashMap<String, String>();  
				userInfoMap.put("titleName", "面对面付款");
				userInfoMap.put("actId", m_lActId + "");
				userInfoMap.put("actName", m_czActName);
				// "2" marks this no-payment finish; the plugin success path sends "0".
				userInfoMap.put("isScanOver", "2");
				userInfoMap.put("totalMoney", m_fActPay + "");
				userInfoMap.put("couponUse", useCouponCnt + "");
				userInfoMap.put("yueUse", "0");
				userInfoMap.put("truePay", truePay + "");

				userInfoMap.put("nickName", m_czNickName);
				userInfoMap.put("skyId", m_lSkyId + "");
				ContainerHelper.launchFragmentToPut(getActivity(), null, F2FPayOverFragment.class, "userInfoMap", userInfoMap);
				// Finishes this activity after launching the result page, so back does not return
				// to the pay form.
				onBackPressed();
				return;
			}

			//--掉支付去就ok了
			toPay(order,ordernum,alipaytype);
		}
	};
	
	public void onBackPressed(){
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;
		
		case R.id.rlBtnXianXiaPay:
			m_iUsePayType = R.id.rlBtnXianXiaPay;
			m_imgXianXiaPay.setImageResource(R.drawable.night_edit_week_true);
			m_imgXianShangPay.setImageResource(R.drawable.night_edit_week);
			break;

		case R.id.rlBtnXianShangPay:
			m_iUsePayType = R.id.rlBtnXianShangPay;
			m_imgXianXiaPay.setImageResource(R.drawable.night_edit_week);
			m_imgXianShangPay.setImageResource(R.drawable.night_edit_week_true);
			break;
		
		case R.id.rlBtnGetCouponList:
			if(m_bDataOk){
			 	// Passes the cap as the "maxUse" string. The answer comes back in onActivityResult
			 	// under request code 25.
			 	ContainerHelper.launchActivityForResultToPut(getActivity(), this, null, F2FPaySelectCouponFragment.class.getCanonicalName(),25, "maxUse", m_fCanCoupon + "");
			}
			break;

		case R.id.rlBtnPayCommit:
			if(m_bDataOk){
				ProgressDialogUtils.startProgressDialog(getActivity());
				// Both calls are the same except the last argument: 0 for the XianXia button, 1
				// for XianShang.
				if(m_iUsePayType == R.id.rlBtnXianXiaPay){
					getController().refreshToPay(m_lActId, mUseCouponCnt, mUserCouponList, 0f, 1, 0);
				}else{
					getController().refreshToPay(m_lActId, mUseCouponCnt, mUserCouponList, 0f, 1, 1);
				}
			}else{
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_get_data_error));
			}
			break;
			
		default:
			break;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 25:
			// A cancelled selection or missing intent keeps the previous coupon choice unchanged.
			if(resultCode == Activity.RESULT_OK && data != null){
				String czCouponList = data.getStringExtra("couponList");
				// The "couponList" extra is a JSON string in GetUserCouponCanUseResponse form. A
				// null parse result is ignored.
				GetUserCouponCanUseResponse res = JSON.parseObject(czCouponList, GetUserCouponCanUseResponse.class);
				if(res != null){
					reSetSelectCoupon(res.getCouponList());
				}
			}
			break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * Replaces the coupon choice rather than adding to it, then redraws the deduction and the
	 * amount due. A null or empty list resets both to their uncapped base: deduction 0 and due
	 * equal to the price. Example: coupons worth 5 and 8 with a cap of 10 show a deduction of 10
	 * and, for price 30, a due of 20.
	 */
	private void reSetSelectCoupon(ArrayList<CouponCanUse> list){
		mUserCouponList.clear();
		mUseCouponCnt = 0f;
		if(list != null && list.size() != 0){
			for(CouponCanUse c : list){
				mUserCouponList.add(Long.valueOf(c.getId()));
				mUseCouponCnt += c.getMoney();
			}
		}
		
		float useCoupon = Math.min(mUseCouponCnt, m_fCanCoupon);
		// Recomputes the same capped value as useCoupon.
		m_tvActDiKou.setText(MixHelper.getFormatYuE(Math.min(mUseCouponCnt, m_fCanCoupon),false));
		
		m_tvNeedPay.setText(MixHelper.getFormatYuE(Math.max((m_fActPay - useCoupon), 0f),false));
	}
	
	
	@Override
	protected F2FPayMoneyController createController() {
		try{
			Intent intent = getActivity().getIntent();
			if(intent != null){
				// Any exception while reading the map is caught below and leaves the code string
				// empty.
				HashMap<String, String> userInfoMap = MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"),String.class, String.class); 
				if((userInfoMap != null) && (userInfoMap.get("czErWeiMa") != null)){
					m_czErWeiMa = userInfoMap.get("czErWeiMa");
				}
			}
		}catch (Exception e) {
			m_czErWeiMa = "";
			LOGE(MyBaseLog.Source.Position1() + "ERROR = " + e);
		}
		// The controller reports back through mListener.
		return new F2FPayMoneyController(mListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.f2fpaymoneypage, container, false);
		initWidgets();
		return mMainView;
	}
	
	private void initWidgets(){
		m_rlBtnBack = (RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);
		m_imgSponsorPhoto = (ImageView)mMainView.findViewById(R.id.imgSponsorPhoto);
		m_tvSPName = (TextView)mMainView.findViewById(R.id.tvSPName);
		m_tvSPSkyId = (TextView)mMainView.findViewById(R.id.tvSPSkyId);

		m_rlBtnXianXiaPay = (RelativeLayout)mMainView.findViewById(R.id.rlBtnXianXiaPay);
		m_imgXianXiaPay = (ImageView)mMainView.findViewById(R.id.imgXianXiaPay);
		m_rlBtnXianShangPay = (RelativeLayout)mMainView.findViewById(R.id.rlBtnXianShangPay);
		m_imgXianShangPay = (ImageView)mMainView.findViewById(R.id.imgXianShangPay);
		
		m_tvActNeedMoney = (TextView)mMainView.findViewById(R.id.tvActNeedMoney);
		m_tvActDiKou = (TextView)mMainView.findViewById(R.id.tvActDiKou);
		m_tvMaxDiKou = (TextView)mMainView.findViewById(R.id.tvMaxDiKou);
		m_tvNeedPay = (TextView)mMainView.findViewById(R.id.tvNeedPay);
		m_rlBtnPayCommit = (RelativeLayout)mMainView.findViewById(R.id.rlBtnPayCommit);
		
		m_rlBtnGetCouponList = (RelativeLayout)mMainView.findViewById(R.id.rlBtnGetCouponList);
		
		
		m_rlBtnBack.setOnClickListener(this);
		m_rlBtnPayCommit.setOnClickListener(this);
		m_rlBtnXianXiaPay.setOnClickListener(this);
		m_rlBtnXianShangPay.setOnClickListener(this);
		m_rlBtnGetCouponList.setOnClickListener(this);
		
		
		// Must run before the texts below are filled, since it sets m_bDataOk and the fields they
		// show.
		checkErWeiMa();
		
		if(m_bDataOk){
			
			//--图片
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(m_czHeadUrl, 1, m_imgSponsorPhoto), m_imgSponsorPhoto, CacheManager.instance().setImageOptions(m_iSex));
			m_tvSPName.setText(m_czNickName);
			m_tvSPSkyId.setText("(" + m_lSkyId + ")");
			
			
			// These first values use plain float-to-string formatting, e.g. 12.5 shows "12.5".
			// Coupon changes later reformat the deduction and amount due through getFormatYuE.
			m_tvActNeedMoney.setText(m_fActPay + "");
			m_tvActDiKou.setText("0");
			// The cap is shown truncated, so 7.9 appears as 7.
			m_tvMaxDiKou.setText((int)m_fCanCoupon + "");
			m_tvNeedPay.setText(m_fActPay + "");
		}else{
			
			LOGE(MyBaseLog.Source.Position1() + "二维码数据异常   ： " + (m_czErWeiMa == null?"null":m_czErWeiMa));
		}
		
		
		// Simulates a tap so the XianShang button starts selected and both check images are set.
		onClick(m_rlBtnXianShangPay);
	}
	
	
	/**
	 * Uses do/while(false) so each failed check can break out early. m_bDataOk starts true and
	 * each failure sets it false. The fields are assigned only after both ids pass the check at
	 * 345.
	 */
	private void checkErWeiMa(){
		m_bDataOk = true;
		
		do{
			//--没有数据
			if((m_czErWeiMa == null) || ("".equals(m_czErWeiMa))){
				m_bDataOk = false;
				break;
			}
			
			
			try {
				JSONObject json = JSON.parseObject(m_czErWeiMa);

				
				if(json.containsKey("qrcodeType")){
					
					long promoterskyid = -1;//--活动发起者skyid
					long activityid = -1;//--活动id
					String actName = "";//--活动名
					String nickName = "";
					String headUrl = "";
					float actPay = -1f;
					float maxCoupon = -1f;//--最大抵扣卡券点数
					int sex = 2;
					
					int type = json.getIntValue("qrcodeType");
					// A qrcodeType of 1 is rejected outright.
					if(type == 1){
						m_bDataOk = false;
						break;
					}
					else if(type == 2){
						try {
							promoterskyid = json.getLongValue("skyId");
							activityid = json.getLongValue("activityid");
							actName = json.getString("activityname");
							nickName = json.getString("nickName");
							headUrl = json.getString("headUrl");
							// getLongValue and getFloatValue yield 0 for a missing key, so an
							// absent skyId or activityid fails the positive-id check below.
							actPay = json.getFloatValue("price");
							maxCoupon = json.getFloatValue("coupon");
							sex = json.getIntValue("sex");
						}catch (Exception e) {
							// The ids reset to -1 here, so a parse failure is also rejected by the
							// check below.
							promoterskyid = -1;
							activityid = -1;
							actName = "";
							nickName = "";
							headUrl = "";
							actPay = -1f;
							maxCoupon = -1f;
							sex = 2;
							m_bDataOk = false;
						}
						
						if((promoterskyid <= 0) || (activityid <= 0)){
							m_bDataOk = false;
							break;
						}
						
						//--实例化全局变量
						m_lActId = activityid;
						m_czActName = actName;
						m_czHeadUrl = headUrl;
						m_czNickName = nickName;
						m_iSex = sex;
						m_lSkyId = promoterskyid;
						m_fActPay = actPay;
						m_fCanCoupon = maxCoupon;
					}
					
				}else{
					m_bDataOk = false;
					break;
				}

				
				
			} catch (Exception e) {
				m_bDataOk = false;
				break;
			}
			
			
		}
		while(false);
	}
	
	
	
	private DialogContainerFromXML mDialogContainerFromXML = null;
	/**
	 * Shows the failure dialog at most once at a time. If one is already showing, the call returns
	 * without adding listeners.
	 */
	private void ShowFailed(final String order,final String ordernum,final int alipaytype){
		if((mDialogContainerFromXML == null) || (!mDialogContainerFromXML.isShowing()))
		{
			mDialogContainerFromXML = new DialogContainerFromXML(getActivity(), R.layout.f2fpay_failure);

			//点击其它,不取消
			mDialogContainerFromXML.EnableBackPressed(false);
			mDialogContainerFromXML.CanceledOnTouchOutside(false);
			mDialogContainerFromXML.show();
		}else{
			return;
		}

		RelativeLayout rlBtnCancel = (RelativeLayout) mDialogContainerFromXML.findViewById(R.id.rlBtnCancel);
		RelativeLayout rlBtnSure = (RelativeLayout) mDialogContainerFromXML.findViewById(R.id.rlBtnSure);

		OnClickListener lister = new OnClickListener() {
			@Override
			public void onClick(View v) {
				 mDialogContainerFromXML.dismiss();
				 // Cancel reports the order to the server with status 2. The success path uses
				 // status 1.
				 F2FPayMoneyController.refreshOverPay(ordernum,2);
			}
		};
		
		OnClickListener listerRe = new OnClickListener() {
			@Override
			public void onClick(View v) {
				 mDialogContainerFromXML.dismiss();
				 // Retry reuses the same order data, so the plugin may open again for the same
				 // order.
				 toPay(order,ordernum,alipaytype);
			}
		};
		
		rlBtnCancel.setOnClickListener(lister);
		rlBtnSure.setOnClickListener(listerRe);
		return;
	}

	
	/**
	 * Carries one order's data into the plugin callback so a failure can offer a retry of that
	 * same order.
	 */
	private class PayLister implements PayPluginListener{
		private String order = "";//--回复早起的订单编号
		private String ordernum = "";//--回复的订单id
		private int alipaytype = 1;
		/**
		 * @param myorder  回复早起的订单编号
		 * @param myordernum 回复的订单id
		 * @param myalipaytype 支付类型
		 */
		public PayLister(String myorder,String myordernum,int myalipaytype){
			order = myorder;
			ordernum = myordernum;
			alipaytype = myalipaytype;
		}
		@Override
		public void onPayPlug(PayOrderInfo obj, boolean isSuccess, String msg,
				String result) {
			// Closes the progress dialog left open by commit, whichever way the payment went.
			ProgressDialogUtils.stopProgressDialog();
			if(isSuccess){
				//--支付成功，请求后台记录支付
				F2FPayMoneyController.refreshOverPay(ordernum,1);
				float useCouponCnt = Math.min(m_fCanCoupon, mUseCouponCnt);
				float truePay = Math.max((m_fActPay - useCouponCnt), 0f);
				
				HashMap<String, String> userInfoMap = new HashMap<String, String>();  
				userInfoMap.put("titleName", "面对面付款");
				userInfoMap.put("actId", m_lActId + "");
				userInfoMap.put("actName", m_czActName);
				userInfoMap.put("isScanOver", "0");
				userInfoMap.put("totalMoney", m_fActPay + "");
				userInfoMap.put("couponUse", useCouponCnt + "");
				userInfoMap.put("yueUse", "0");
				userInfoMap.put("truePay", truePay + "");

				userInfoMap.put("nickName", m_czNickName);
				userInfoMap.put("skyId", m_lSkyId + "");
				ContainerHelper.launchFragmentToPut(getActivity(), null, F2FPayOverFragment.class, "userInfoMap", userInfoMap);
				onBackPressed();
			}else{
				//--支付失败了，弹出提示，一个是重新支付，一个是取消这笔支付。重新支付有可能会再一次弹出插件
				ShowFailed(order,ordernum,alipaytype);
			}
		}
		
	}

	/**
	 * The plugin is started only when alipaytype is 1. The order string becomes the pay info, and
	 * the signed-in user's skyId is attached from CacheManager.
	 */
	private void toPay(String order,String ordernum,int alipaytype){
		//--拉起支付插件，无论成功与否，都要去后台把这个数刷新
		if(alipaytype == 1){
			PayOrderInfo payInfo = new PayOrderInfo();
			payInfo.setPayInfo(order);
			payInfo.setSkyId(CacheManager.instance().getUser().getSkyId());
			ContainerHelper.getIPay().startPay(
					getActivity(), 
					payInfo, 
					new PayLister(order,ordernum,alipaytype), 
					Constance.PAY_TYPE.MPCHAT_ZHIFUBAO);
		}
	}
}
