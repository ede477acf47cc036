/*
 * Response carrying a single float overmoney, which reads 0.0f until it is set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class GetOTcouponCntResponse extends BeanResponse {

	private float overmoney;

	public float getOvermoney() {
		return overmoney;
	}

	public void setOvermoney(float overmoney) {
		this.overmoney = overmoney;
	}

}
