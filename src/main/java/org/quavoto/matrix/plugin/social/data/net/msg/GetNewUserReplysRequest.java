/*
 * Sends only a long minId and maxId under getnewuserreplys; unlike GetFriendDynamicsRequest, it
 * carries no position.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getnewuserreplys".
 */
@MessageAnnotation(action = "getnewuserreplys")
public class GetNewUserReplysRequest extends SessionRequest {
	/**
	 * Both default to 0 and are not checked against each other.
	 */
	private long minId;
	private long maxId;

	public long getMinId() {
		return minId;
	}

	public void setMinId(long minId) {
		this.minId = minId;
	}

	public long getMaxId() {
		return maxId;
	}

	public void setMaxId(long maxId) {
		this.maxId = maxId;
	}
}
