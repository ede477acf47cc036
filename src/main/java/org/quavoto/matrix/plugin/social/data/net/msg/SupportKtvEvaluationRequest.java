/*
 * Request tagged with action "supportktvevaluation" that names one evaluation by a long id and one
 * ktv by an int id. Both default to 0 until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "supportktvevaluation")
public class SupportKtvEvaluationRequest extends SessionRequest {

	private long evaluationId;
	private int ktvId;
	
	public long getEvaluationId() {
		return evaluationId;
	}

	public void setEvaluationId(long evaluationId) {
		this.evaluationId = evaluationId;
	}


	public int getKtvId() {
		return ktvId;
	}

	public void setKtvId(int ktvId) {
		this.ktvId = ktvId;
	}
}
