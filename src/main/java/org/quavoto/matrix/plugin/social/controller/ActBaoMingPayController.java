/*
 * Requests a payment order for an activity registration and relays the server's answer to the
 * IActBaoMingPayController listener given at construction. Both requests take the account id and
 * session from PrefManager; refreshRegCB adds only an order number to them. Replies arrive
 * asynchronously through NRL callbacks. onDestroy clears the listener, so replies that come later
 * are dropped instead of reaching the caller.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.List;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActRegOrderInfoCBRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActRegOrderInfoCBResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActRegOrderInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActRegOrderInfoResponseDecode;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

@SuppressWarnings("unused")
public class ActBaoMingPayController extends SController {

	/**
	 * Implemented by the caller: onRefreshGetOrderInfo receives the outcome of refreshReg, and
	 * onNetFailed receives a transport failure.
	 */
	public interface IActBaoMingPayController {
		void onRefreshGetOrderInfo(boolean b, String toastString, String order,String ordernum,int ispay,int alipaytype, int code);

		void onNetFailed();
	}

	// Interface
	private IActBaoMingPayController mListener = null;

	// Function Construction
	public ActBaoMingPayController(IActBaoMingPayController l) {
		super();
		mListener = l;
	}

	// Function Life
	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		mListener = null;
	}

	// Senc Message
	public void refreshReg(int ispay, long activityid, long promoterskyid,
			String phone, String starttime, List<Long> couponids,
			float usebalance,final int alipaytype) {
		// Every caller argument is copied onto the request unchanged; nothing is validated here.
		GetActRegOrderInfoRequest request = new GetActRegOrderInfoRequest();

		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());

		request.setActivityid(activityid);
		request.setPromoterskyid(promoterskyid);
		request.setPhone(phone);
		request.setCouponids(couponids);
		request.setUsebalance(usebalance);
		request.setAlipaytype(alipaytype);
		request.setIspay(ispay);
		request.setStarttime(starttime);
		NetManager.i().postMsgWithAsync(request,
				new NRL<GetActRegOrderInfoResponseDecode>(
						GetActRegOrderInfoResponseDecode.class) {

					@Override
					public void onReceive(GetActRegOrderInfoResponseDecode response) {
						// Success means response code 200, and the text comes from SocialConstants
						// for that code. ispay and alipaytype are echoed from the call, so the
						// listener knows which payment path was requested.
						if (mListener != null)
							mListener.onRefreshGetOrderInfo(response.getRespCode() == 200,
									SocialConstants.getErrorMsg(response.getRespCode()),
									response.getOrder(),
									response.getOrdernum(), ispay,alipaytype,response.getRespCode());
					}

					@Override
					public void onNetFailed() {
						if (mListener != null)
							mListener.onNetFailed();
					}

				});
	}

	/**
	 * Sends the order number with the current credentials; no listener method is called for this
	 * request.
	 */
	public void refreshRegCB(String ordernum) {
		GetActRegOrderInfoCBRequest request = new GetActRegOrderInfoCBRequest();

		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());

		request.setOrdernum(ordernum);

		NetManager.i().postMsgWithAsync(request,
				new NRL<GetActRegOrderInfoCBResponse>(
						GetActRegOrderInfoCBResponse.class) {
					@Override
					public void onReceive(GetActRegOrderInfoCBResponse response) {
					}

					@Override
					public void onNetFailed() {
					}

				});
	}

}
