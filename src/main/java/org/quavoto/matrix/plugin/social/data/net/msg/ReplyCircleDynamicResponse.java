/*
 * Response bean extending BeanResponse that returns a single CircleDynamicReply, the same type
 * ReplyCircleDynamicRequest carries; the field is null until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamicReply;

public class ReplyCircleDynamicResponse extends BeanResponse {

	 private CircleDynamicReply circleDynamicReply;

	public CircleDynamicReply getCircleDynamicReply() {
		return circleDynamicReply;
	}

	public void setCircleDynamicReply(CircleDynamicReply circleDynamicReply) {
		this.circleDynamicReply = circleDynamicReply;
	}
	 
	 
}
