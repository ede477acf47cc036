/*
 * Response bean that carries two strings, order and ordernum, alongside the BeanResponse fields;
 * both remain null until their setters run.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class GetActRegOrderInfoResponseDecode extends BeanResponse {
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
