/*
 * Response reporting an int status and a long userSkyId; both are primitives, so an unset response
 * reads status 0 and userSkyId 0.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

public class CircleCheckExistResponse extends BeanResponse {
	private int status;
	private long userSkyId;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getUserSkyId() {
		return userSkyId;
	}

	public void setUserSkyId(long userSkyId) {
		this.userSkyId = userSkyId;
	}
}
