/*
 * Response returning a boxed Long skyId, which stays null rather than 0 when unset.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class ApplyManagerResponse extends BeanResponse {
	private Long skyId;

	public Long getSkyId() {
		return skyId;
	}

	public void setSkyId(Long skyId) {
		this.skyId = skyId;
	}
}
