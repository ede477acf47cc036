/*
 * Request bean tagged with action replyktvevaluation that sends a KtvEvaluationReply and an int
 * ktvId on top of the inherited session fields.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluationReply;

@MessageAnnotation(action = "replyktvevaluation")
public class ReplyKtvEvaluationRequest extends SessionRequest {

	private KtvEvaluationReply ktvEvaluationReply;
	/**
	 * ktvId is a primitive, so an unset id is sent as 0 rather than missing.
	 */
	private int ktvId;
	public KtvEvaluationReply getKtvEvaluationReply() {
		return ktvEvaluationReply;
	}
	public void setKtvEvaluationReply(KtvEvaluationReply ktvEvaluationReply) {
		this.ktvEvaluationReply = ktvEvaluationReply;
	}
	public int getKtvId() {
		return ktvId;
	}
	public void setKtvId(int ktvId) {
		this.ktvId = ktvId;
	}

}
