/*
 * Asks the server for payment order data for an activity, passing the coupon, coupon id and
 * balance choices, and returns the order to the listener. refreshOverPay is a separate static call
 * that reports a payment result for an order number. It needs no controller instance and gives no
 * result to any caller.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.List;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.F2FPayGetOrderInfoCBRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.F2FPayGetOrderInfoCBResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.F2FPayGetOrderInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.F2FPayGetOrderInfoResponseDecode;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class F2FPayMoneyController extends SController {
	private IF2FPayMoneyController mListener = null;

	public interface IF2FPayMoneyController{
		void onNetFailed();
		void onRefreshToPay(boolean Success,String errorMsg,String order,String ordernum,int ispay,int alipaytype,int paysucc); 
	}
	public F2FPayMoneyController(IF2FPayMoneyController listener){
		mListener = listener;
	}
	/**
	 * alipaytype and ispay are final because the callback copies them back unchanged into
	 * onRefreshToPay, so the listener gets the values it sent.
	 */
	public void refreshToPay(long activityid ,float coupon,List<Long> couponids,float usebalance,final int alipaytype,final int ispay){
		F2FPayGetOrderInfoRequest msg = new F2FPayGetOrderInfoRequest();
		msg.setSkyId(PrefManager.instance().getLastSkyId());
		msg.setSession(PrefManager.instance().getSession());
		msg.setActivityid(activityid);
		msg.setCoupon(coupon);
		msg.setCouponids(couponids);
		msg.setUsebalance(usebalance);
		msg.setAlipaytype(alipaytype);
		msg.setIspay(ispay);
		NetManager.i().postMsgWithAsync(msg,new NRL<F2FPayGetOrderInfoResponseDecode>(F2FPayGetOrderInfoResponseDecode.class) {

			@Override
			public void onReceive(F2FPayGetOrderInfoResponseDecode msg) {
				// On any code other than 200, the listener gets empty strings in place of order
				// data.
				String order = "";
				String ordernum ="";
				if(msg.getRespCode() == 200){
					order = msg.getOrder();
					ordernum = msg.getOrdernum();
				}
				if(mListener != null){
					// The last argument, which the interface names paysucc, receives the raw
					// response code, such as 200.
					mListener.onRefreshToPay(msg.getRespCode()== 200 ? true:false, SocialConstants.getErrorMsg(msg.getRespCode()),order,ordernum,ispay,alipaytype,msg.getRespCode());
				}					
			}

			@Override
			public void onNetFailed() {
				if(mListener != null){
					mListener.onNetFailed();
				}
			}

		});
	}

	/**
	 * Static, so it can be called after the controller is destroyed. The reply and any network
	 * failure are ignored.
	 */
	public static void refreshOverPay(String ordernum,int paysucc){
		F2FPayGetOrderInfoCBRequest msg = new F2FPayGetOrderInfoCBRequest();
		msg.setSkyId(PrefManager.instance().getLastSkyId());
		msg.setSession(PrefManager.instance().getSession());
		msg.setOrdernum(ordernum);
		msg.setPaysucc(paysucc);
		NetManager.i().postMsgWithAsync(msg,new NRL<F2FPayGetOrderInfoCBResponse>(F2FPayGetOrderInfoCBResponse.class) {

			@Override
			public void onReceive(F2FPayGetOrderInfoCBResponse msg) {
				msg.getRespCode();
			}

			@Override
			public void onNetFailed() {
				
			}

		});
	}
	@Override
	public void onCreate() {
		
	}

	@Override
	public void onDestroy() {
		// Clears the listener, so a pending order reply is discarded without notice.
		mListener = null;
	}

}
