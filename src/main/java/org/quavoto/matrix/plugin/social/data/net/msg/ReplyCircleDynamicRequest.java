/*
 * Request bean tagged with action replycircledynamic that sends one CircleDynamicReply object plus
 * an int circleId, together with the inherited skyId and session.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamicReply;

@MessageAnnotation(action = "replycircledynamic")
public class ReplyCircleDynamicRequest extends SessionRequest {

	/**
	 * Null until setCircleDynamicReply is called; the request holds the passed reference itself.
	 */
	private  CircleDynamicReply  circleDynamicReply;

	private  int  circleId;
	
	public CircleDynamicReply getCircleDynamicReply() {
		return circleDynamicReply;
	}

	public void setCircleDynamicReply(CircleDynamicReply circleDynamicReply) {
		this.circleDynamicReply = circleDynamicReply;
	}

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}
	
}
