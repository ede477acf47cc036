/*
 * Runs a sign-up payment screen for one activity. createController reads the activity id, promoter
 * id, price, coupon cap and start time from the intent's "userInfoMap". bDataTrue records whether
 * that parse succeeded and gates the coupon picker and commit. The user picks offline (ispay 0) or
 * online (ispay 1) payment, and initWidgets selects online by default. Coupons come back from a
 * picker launched with request code 25, and reSetSelectCoupon recomputes the deduction and amount
 * due. Commit sends the registration through the controller. Its listener either finishes at once
 * or starts the payment plugin, whose PayLister confirms the order, marks cached activities
 * registered and closes the page.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.kud.pay.Constance;
import com.kud.pay.PayOrderInfo;
import com.kud.pay.PayPluginListener;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.ActBaoMingPayController;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserCouponCanUseResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class ActBaoMingPayFragment extends SFragment<ActBaoMingPayController> implements View.OnClickListener,
		IBackPressedListener{
	
	private View mMainView = null;
	
	private RelativeLayout m_rlBtnBack = null;
	private EditText m_edtPhoneNume = null;
	private RelativeLayout m_rlPayOnlineTip = null;
	private RelativeLayout m_rlPayOutlineTip = null;
	//current select pay type
	private RelativeLayout m_rlBtnXianXiaPay = null;
	private ImageView m_imgXianXiaPay = null;
	private RelativeLayout m_rlBtnXianShangPay = null;
	private ImageView m_imgXianShangPay = null;
	
	private LinearLayout m_llPayOnline = null;
	
	private TextView m_tvActNeedMoney = null;
	
	private RelativeLayout m_rlBtnGetCouponList = null;
	private TextView m_tvActDiKou = null;
	private TextView m_tvMaxDiKou = null;
	
	private TextView m_tvNeedPay = null;
	
	private RelativeLayout m_rlBtnPayCommit = null;
	
	//data
	private String phone = "";
	/**
	 * Not changed anywhere in this class, so the balance passed to refreshReg stays 0.
	 */
	private float usebalance = 0.0f;
	private int ispay = 0;//0 offline, 1 online
	
	/**
	 * Raw sum of the selected coupons' money, before the maxDiKou cap is applied.
	 */
	private float useCouponCnt = 0;
	/**
	 * Amount still due: actNeedPay minus the capped coupon deduction, floored at 0 in
	 * reSetSelectCoupon.
	 */
	private float shouldPay = 0;
	/**
	 * Ids of the coupons picked in the selector; sent to refreshReg only when online payment is
	 * chosen.
	 */
	private ArrayList<Long> couponids = new ArrayList<Long>();
	
	private long activityid = 0;
	private long promoterskyid = 0;
	private float actNeedPay = 0.0f;
	/**
	 * Upper bound on coupon deduction. It is passed to the picker as "maxUse" and shown truncated
	 * to an int.
	 */
	private float maxDiKou = 0.0f;
	private String starttime = "2015-12-12 12:12:12";
	/**
	 * Set to false only in createController's catch block; while false, the coupon picker and
	 * commit show an error toast instead.
	 */
	private boolean bDataTrue = false;
	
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
		case R.id.rlBtnXianXiaPay:
			ispay = 0;
			changeSelectPay();
			break;
		case R.id.rlBtnXianShangPay:
			ispay = 1;
			changeSelectPay();
			break;
		case R.id.rlBtnGetCouponList:
			if(bDataTrue){
				// Request code 25 must match the check in onActivityResult, or the chosen coupons
				// are never applied.
				ContainerHelper.launchActivityForResultToPut(getActivity(),this,null,F2FPaySelectCouponFragment.class.getCanonicalName(),25,"maxUse",""+maxDiKou);
			}else{
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(),R.string.frag_common_get_data_error));
			}
			break;
		case R.id.rlBtnPayCommit:
			if(bDataTrue){
				phone = m_edtPhoneNume.getText().toString();
				// The phone is validated before the progress dialog opens. That dialog is closed
				// later in the listener callbacks or in PayLister.
				if(MixHelper.checkIsPhone(phone)){
					ProgressDialogUtils.startProgressDialog(getActivity());
					// For offline payment, null is sent instead of the coupon list, so chosen
					// coupons only count for online payment.
					getController().refreshReg(ispay, activityid, promoterskyid, phone, starttime, ispay==0?null:couponids, usebalance, 1);
				}else{
					MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(),R.string.frag_auth_edit_input_phone));
				}
			}else{
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(),R.string.frag_common_get_data_error));
			}
			break;
		default:
			break;
		}
	}
	
	private ActBaoMingPayController.IActBaoMingPayController mListener = new ActBaoMingPayController.IActBaoMingPayController(){

		@Override
		public void onRefreshGetOrderInfo(boolean isSuccess,
				String msg,String order,String ordernum,int ispay,int alipaytype,int  resCode) {
			if(isSuccess || (resCode==808)){//808: registration done without the payment step
				if(ispay==0 ||(resCode==808)){
					ProgressDialogUtils.stopProgressDialog();
					afterBaoMing();
				}else{
					// The progress dialog stays up here; PayLister.onPayPlug closes it when the
					// payment plugin reports back.
					toPay(order,ordernum,alipaytype);
				}
	        }else{
	        	ProgressDialogUtils.stopProgressDialog();
	        	MyToastUtils.showToast(
		            		getActivity(),
		            		msg);
	        }
		}
		
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(
					getActivity(),
					MixHelper.getResString(getActivity(),R.string.frag_common_net_error));
		}
	};
	
	@Override
	protected ActBaoMingPayController createController() {
		// If any key is missing, the valueOf calls below throw, and the catch block resets every
		// field to its default and clears bDataTrue.
		try{
			Intent intent = getActivity().getIntent();
			if(intent != null){
				
				@SuppressWarnings("unchecked")
				HashMap<String ,String> userInfoMap = MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"),
						String.class,String.class);
				
				if(userInfoMap != null){
					// Long.valueOf and Float.valueOf throw on a null or malformed value, which
					// sends control to the catch block.
					activityid = Long.valueOf(userInfoMap.get("activityid"));
					promoterskyid = Long.valueOf(userInfoMap.get("promoterskyid"));
					actNeedPay = Float.valueOf(userInfoMap.get("actNeedPay"));
					maxDiKou = Float.valueOf(userInfoMap.get("maxDiKou"));
					starttime = userInfoMap.get("starttime");
				}
			}
			bDataTrue = true;
		}catch(Exception e){
			activityid = 0;
			promoterskyid = 0;
			actNeedPay = 0.0f;
			maxDiKou = 0.0f;
			bDataTrue = false;
			starttime = "2015-12-12 12:12:12";
			LOGE(MyBaseLog.Source.Position1() + "ERROR = " + e);
		}
		// The controller is built even after a failed parse, so network callbacks still reach
		// mListener.
		return new ActBaoMingPayController(mListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.actbaomingpaypage, container,false);
		initWidgets();
		return mMainView;
	}
	
	private void initWidgets(){
		m_rlBtnBack = (RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);
		m_edtPhoneNume = (EditText)mMainView.findViewById(R.id.edtPhoneNume);
		//pay type
		m_rlPayOnlineTip = (RelativeLayout)mMainView.findViewById(R.id.rlPayOnlineTip);
		m_rlPayOutlineTip = (RelativeLayout)mMainView.findViewById(R.id.rlPayOutlineTip);
		m_rlBtnXianXiaPay =  (RelativeLayout)mMainView.findViewById(R.id.rlBtnXianXiaPay);
		m_imgXianXiaPay =  (ImageView)mMainView.findViewById(R.id.imgXianXiaPay);
		m_rlBtnXianShangPay =  (RelativeLayout)mMainView.findViewById(R.id.rlBtnXianShangPay);
		m_imgXianShangPay =  (ImageView)mMainView.findViewById(R.id.imgXianShangPay);
		
		m_llPayOnline = (LinearLayout)mMainView.findViewById(R.id.llPayOnline);
		
		//pay detail
		m_tvActNeedMoney =  (TextView)mMainView.findViewById(R.id.tvActNeedMoney);
		m_rlBtnGetCouponList = (RelativeLayout)mMainView.findViewById(R.id.rlBtnGetCouponList);
		m_tvActDiKou = (TextView)mMainView.findViewById(R.id.tvActDiKou);
		m_tvMaxDiKou =  (TextView)mMainView.findViewById(R.id.tvMaxDiKou);
		
		m_tvNeedPay =  (TextView)mMainView.findViewById(R.id.tvNeedPay);
		
		m_rlBtnPayCommit = (RelativeLayout)mMainView.findViewById(R.id.rlBtnPayCommit);
		
		
		m_rlBtnBack.setOnClickListener(this);
		m_rlBtnXianXiaPay.setOnClickListener(this);
		m_rlBtnXianShangPay.setOnClickListener(this);
		m_rlBtnGetCouponList.setOnClickListener(this);
		m_rlBtnPayCommit.setOnClickListener(this);
		
		m_edtPhoneNume.setText("");
		m_tvActNeedMoney.setText(""+actNeedPay);
		m_tvActDiKou.setText("0");
		m_tvMaxDiKou.setText(""+(int)maxDiKou);
		// useCouponCnt is still 0 here unless coupons were applied earlier, so this first shows
		// the full price.
		m_tvNeedPay.setText(""+(actNeedPay-useCouponCnt));
		
		// Simulates a tap on the online option, which sets ispay to 1 and shows the online section
		// and coupon rows.
		onClick(m_rlBtnXianShangPay);
	}
	
	private void changeSelectPay(){
		// Offline payment hides the online tip and the coupon/amount section, shows the offline
		// tip and swaps the two radio images.
		if(ispay==0){
			m_rlPayOnlineTip.setVisibility(View.GONE);
			m_llPayOnline.setVisibility(View.GONE);
			m_rlPayOutlineTip.setVisibility(View.VISIBLE);
			m_imgXianXiaPay.setImageResource(R.drawable.pomenu_item_img_opt_sel);
			m_imgXianShangPay.setImageResource(R.drawable.pomenu_item_img_opt);
		}else{
			m_rlPayOnlineTip.setVisibility(View.VISIBLE);
			m_llPayOnline.setVisibility(View.VISIBLE);
			m_rlPayOutlineTip.setVisibility(View.GONE);
			m_imgXianXiaPay.setImageResource(R.drawable.pomenu_item_img_opt);
			m_imgXianShangPay.setImageResource(R.drawable.pomenu_item_img_opt_sel);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a request-25 result with RESULT_OK and data is applied. If the JSON parses to null,
		// the previous coupon selection stays.
		if (requestCode == 25) {
		if(resultCode == Activity.RESULT_OK){
			if(data!=null){
		        String response= data.getStringExtra("couponList");
		        GetUserCouponCanUseResponse res = JSON.parseObject(response,GetUserCouponCanUseResponse.class);
		        if(res!=null){
		            reSetSelectCoupon(res.getCouponList());
		        }
			}
		}
		}
		
	}
	
	private void reSetSelectCoupon(ArrayList<GetUserCouponCanUseResponse.CouponCanUse> list){
		// Clearing first makes each pick replace the previous selection instead of adding to it. A
		// null or empty list resets the deduction to 0.
		couponids.clear();
		useCouponCnt = 0;
		if(list!=null){
	        if(list.size()!=0){
	            for(GetUserCouponCanUseResponse.CouponCanUse c : list){
	            	couponids.add(c.getId());
	                useCouponCnt+=c.getMoney();
	            }
	        }
		}
        // Example: price 50, cap 20, coupons 15 and 10. The sum is 25, the deduction is min(25,
        // 20) = 20, and 30 is due. With price 10 the result is max(-10, 0) = 0. All picked coupon
        // ids are kept even when the cap trims their value.
        shouldPay = Math.max(actNeedPay - Math.min(useCouponCnt, (float)maxDiKou), 0);
        m_tvActDiKou.setText(MixHelper.getFormatYuE(Math.min(useCouponCnt, (float)maxDiKou),false));
        m_tvNeedPay.setText(MixHelper.getFormatYuE(shouldPay,false));
	}
	
	private DialogContainerFromXML mDialogContainerFromXML = null;
	/**
	 * 支付失败提示
	 */
	private void ShowFailed(final String order,final String ordernum,final int alipaytype){
		
		// A new dialog is built only when none is showing, so repeated failures do not stack
		// dialogs.
		if (mDialogContainerFromXML == null || !mDialogContainerFromXML.isShowing()) {
			mDialogContainerFromXML = new DialogContainerFromXML(getActivity(), R.layout.f2fpay_failure);
			mDialogContainerFromXML.EnableBackPressed(true);
			mDialogContainerFromXML.CanceledOnTouchOutside(true);
			mDialogContainerFromXML.show();
	        RelativeLayout rlBtnCancel = (RelativeLayout)mDialogContainerFromXML.findViewById(R.id.rlBtnCancel);
	        RelativeLayout rlBtnRePay = (RelativeLayout)mDialogContainerFromXML.findViewById(R.id.rlBtnSure);
			
			View.OnClickListener lister = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialogContainerFromXML.dismiss();	
				}
			};
			
			View.OnClickListener listerRe = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialogContainerFromXML.dismiss();
					// Retry reuses the same order string and number without sending a new
					// registration request.
					toPay(order,ordernum,alipaytype);
				}
			};
			
			rlBtnCancel.setOnClickListener(lister);
			rlBtnRePay.setOnClickListener(listerRe); 
		}
	}
	
	private void toPay(String order,String ordernum,int alipaytype){
        // Only alipaytype 1 starts the payment plugin; the sky id comes from the cached user.
        if (alipaytype == 1) {
        	PayOrderInfo payInfo = new PayOrderInfo();
        	payInfo.setPayInfo(order);
        	payInfo.setSkyId(CacheManager.instance().getUser().getSkyId());
        	ContainerHelper.getIPay().startPay(getActivity(), payInfo,
        			new PayLister(order,ordernum,alipaytype), Constance.PAY_TYPE.MPCHAT_ZHIFUBAO);
        }
	}
	
	/**
	 * Keeps the order details so that a failed payment can offer a retry of the same order through
	 * ShowFailed.
	 */
	private class PayLister implements PayPluginListener{
		
		private String order = "";
		private String ordernum = "";
		private int alipaytype = 1;
		
		public PayLister( String order,String ordernum,int alipaytype){
			this.order = order;
			this.ordernum = ordernum;
			this.alipaytype = alipaytype;
		}
		@Override
		public void onPayPlug(PayOrderInfo obj, boolean isSuccess, String msg, String result) {
			ProgressDialogUtils.stopProgressDialog();
            if (isSuccess) {
            	// Reports the paid order number to the controller before marking the registration
            	// done and closing the page.
            	getController().refreshRegCB(ordernum);
            	afterBaoMing();
            }else{
            	ShowFailed(order,ordernum,alipaytype);
            }
		}
	}
	
	private void afterBaoMing(){
		// Sets regstate to 1 on every cached entry for this activity id, so screens sharing the
		// cache show the user as registered; the page then shows a success toast and closes.
		ArrayList<ActDetailSingle> list = AppCacheManager.instance().getNeedRefreshActivity(activityid);
		if(list!=null 
				&& list.size() != 0){
			for(ActDetailSingle s : list){
				s.setRegstate(1);//已报名
			}
		}
		MyToastUtils.showToast(getActivity(),
				MixHelper.getResString(
						getActivity(),
						R.string.baoming_succ));
		onBackPressed();
	}
}
