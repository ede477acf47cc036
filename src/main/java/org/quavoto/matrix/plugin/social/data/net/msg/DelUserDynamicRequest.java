/*
 * Request tagged "deluserdynamic" that carries one long dynamicId, which stays 0 if the setter is
 * never called.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "deluserdynamic")
public class DelUserDynamicRequest extends SessionRequest {

	private long dynamicId;

	public long getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(long dynamicId) {
		this.dynamicId = dynamicId;
	}
}
