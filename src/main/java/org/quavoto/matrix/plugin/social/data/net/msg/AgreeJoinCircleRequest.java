/*
 * Sends a circle id and a nickname on top of SessionRequest's fields.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "agreejoincircle".
 */
@MessageAnnotation(action = "agreejoincircle")
public class AgreeJoinCircleRequest extends SessionRequest {
	/**
	 * A plain int, so it is sent as 0 when not set.
	 */
	private int circleId;
	private String nickName;

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
