/*
 * Request under action delcircledynamicreply identifying the reply to delete by three ids: an int
 * circleId, a long dynamicId and a long dynamicReplyId. All are primitives that read 0 until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 删除圈子动态回复
 * 
 */
@MessageAnnotation(action = "delcircledynamicreply")
public class DelCircleDynamicReplyRequest extends SessionRequest {
	private int circleId;
	private long dynamicId;
	private long dynamicReplyId;

	public long getDynamicReplyId() {
		return dynamicReplyId;
	}

	public void setDynamicReplyId(long dynamicReplyId) {
		this.dynamicReplyId = dynamicReplyId;
	}

	public long getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(long dynamicId) {
		this.dynamicId = dynamicId;
	}

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

}
