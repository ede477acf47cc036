/*
 * Request tagged with action getktvevaluations that adds an int ktvId to the paging fields of
 * SessionPageRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getktvevaluations")
public class GetKtvEvaluationsRequest extends SessionPageRequest {

	private int ktvId;

	public int getKtvId() {
		return ktvId;
	}

	public void setKtvId(int ktvId) {
		this.ktvId = ktvId;
	}
	
}
