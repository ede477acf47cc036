/*
 * Reply bean that extends BeanResponse with a headUrl string and an int total.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class getNewUserReplysCntResponse extends BeanResponse {

	private String headUrl;
	/**
	 * Reads 0 until set, just as headUrl reads null.
	 */
	private int total;

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
