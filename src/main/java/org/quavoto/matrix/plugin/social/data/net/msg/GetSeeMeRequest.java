/*
 * Sends minId and maxId under getseeme as ints, unlike the long ids in GetFriendDynamicsRequest
 * and GetNewUserReplysRequest, so values above 2147483647 do not fit.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getseeme".
 */
@MessageAnnotation(action = "getseeme")
public class GetSeeMeRequest extends SessionRequest {
	private int minId;
	private int maxId;

	public int getMinId() {
		return minId;
	}

	public void setMinId(int minId) {
		this.minId = minId;
	}

	public int getMaxId() {
		return maxId;
	}

	public void setMaxId(int maxId) {
		this.maxId = maxId;
	}
}
