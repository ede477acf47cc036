// Stand-in for the payment plugin API's com.kud.pay.PayOrderInfo (the order handed to the plugin).
package com.kud.pay;

public class PayOrderInfo {

	private String payInfo;
	private long skyId;

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public void setSkyId(long skyId) {
		this.skyId = skyId;
	}
}
