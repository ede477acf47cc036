/*
 * Request tagged with action getktvevaluationreplys that adds an int evaluation id and a long
 * minId to the paging fields of SessionPageRequest. Both read 0 when unset.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getktvevaluationreplys")
public class GetKtvEvaluationReplysRequest extends SessionPageRequest {

	private int evaluationId;
	private long minId;

	public int getEvaluationId() {
		return evaluationId;
	}

	public void setEvaluationId(int evaluationId) {
		this.evaluationId = evaluationId;
	}

	public long getMinId() {
		return minId;
	}

	public void setMinId(long minId) {
		this.minId = minId;
	}

}
