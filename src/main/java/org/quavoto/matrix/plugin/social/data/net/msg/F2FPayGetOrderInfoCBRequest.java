/*
 * Request tagged "userpayactivitycb" that sends back an order number string and an int paysucc
 * value.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "userpayactivitycb")
public class F2FPayGetOrderInfoCBRequest extends SessionRequest {

	private String ordernum;
	/**
	 * Kept as an int rather than a boolean, so it defaults to 0 when unset.
	 */
	private int paysucc;

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public int getPaysucc() {
		return paysucc;
	}

	public void setPaysucc(int paysucc) {
		this.paysucc = paysucc;
	}

}
