/*
 * Carries one long shareid value, which defaults to 0 when never set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class GetShareIdResponse extends BeanResponse {
	private long shareid;

	public long getShareid() {
		return shareid;
	}

	public void setShareid(long shareid) {
		this.shareid = shareid;
	}
}
