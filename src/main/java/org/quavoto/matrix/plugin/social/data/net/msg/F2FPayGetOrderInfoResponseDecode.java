/*
 * Response bean holding two strings, order and ordernum, besides the BeanResponse fields; both
 * stay null until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class F2FPayGetOrderInfoResponseDecode extends BeanResponse {

	private String order;
	private String ordernum;

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

}
