/*
 * Request tagged "deluserdynamicreply" that carries three long ids, dynamicReplyId, dynamicId and
 * ownerSkyId, on top of the SessionRequest fields.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "deluserdynamicreply")
public class DelUserDynamicReplyRequest extends SessionRequest {

	/**
	 * All three ids are primitives, so any id the caller never sets goes out as 0 rather than
	 * null.
	 */
	private long dynamicReplyId;
	private long dynamicId;
	private long ownerSkyId;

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

	public long getOwnerSkyId() {
		return ownerSkyId;
	}

	public void setOwnerSkyId(long ownerSkyId) {
		this.ownerSkyId = ownerSkyId;
	}

}
