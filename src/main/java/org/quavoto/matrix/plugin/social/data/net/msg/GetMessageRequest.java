/*
 * Request tagged getmessage that names a sender by fromSkyId and a circleId, and bounds the result
 * with minId, maxId and delNum.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="getmessage")
public class GetMessageRequest extends SessionRequest {

	private long fromSkyId;
	private int circleId;
	/**
	 * minId and maxId are separate long bounds with no check that minId is at most maxId; either
	 * bound left unset stays 0.
	 */
	private long minId;
	private int delNum;
	private long maxId;

	public long getMaxId() {
		return maxId;
	}

	public void setMaxId(long maxId) {
		this.maxId = maxId;
	}

	public long getFromSkyId() {
		return fromSkyId;
	}

	public void setFromSkyId(long fromSkyId) {
		this.fromSkyId = fromSkyId;
	}

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

	public long getMinId() {
		return minId;
	}

	public void setMinId(long minId) {
		this.minId = minId;
	}

	public int getDelNum() {
		return delNum;
	}

	public void setDelNum(int delNum) {
		this.delNum = delNum;
	}
}
