/*
 * Request tagged with action getcircledynamicreplys that adds a dynamic id and a minId to the
 * paging fields of SessionPageRequest. Both are primitive longs, so an unset value reads as 0.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getcircledynamicreplys")
public class GetCircleDynamicReplysRequest extends SessionPageRequest {

	private long dynamicId;
	private long minId;
	
	public long getDynamicId() {
		return dynamicId;
	}
	public void setDynamicId(long dynamicId) {
		this.dynamicId = dynamicId;
	}
	public long getMinId() {
		return minId;
	}
	public void setMinId(long minId) {
		this.minId = minId;
	}
	
	
}
