/*
 * Carries only an order number, as a string, under the addactivityregcb action.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "addactivityregcb".
 */
@MessageAnnotation(action = "addactivityregcb")
public class GetActRegOrderInfoCBRequest extends SessionRequest {
	/**
	 * Kept as text, so leading zeros and letters survive unchanged.
	 */
	private String ordernum;

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
}
