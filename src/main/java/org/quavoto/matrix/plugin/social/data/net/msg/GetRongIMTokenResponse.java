/*
 * Response carrying a single String rongtoken, which stays null until setRongtoken is called.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class GetRongIMTokenResponse extends BeanResponse {

	private String rongtoken;

	public String getRongtoken() {
		return rongtoken;
	}

	public void setRongtoken(String rongtoken) {
		this.rongtoken = rongtoken;
	}

}
