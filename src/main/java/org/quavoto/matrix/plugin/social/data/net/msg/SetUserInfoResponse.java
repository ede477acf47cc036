/*
 * Reply bean that extends BeanResponse with a single rongtoken string, which stays null until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class SetUserInfoResponse extends BeanResponse {
	private String rongtoken;

	public String getRongtoken() {
		return rongtoken;
	}

	public void setRongtoken(String rongtoken) {
		this.rongtoken = rongtoken;
	}
	
}
