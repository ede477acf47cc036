/*
 * Request tagged with action getktvinfo carrying one int ktvId, which reads 0 when unset.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getktvinfo")
public class GetKtvInfoRequest extends SessionRequest {

	private int ktvId;

	public int getKtvId() {
		return ktvId;
	}

	public void setKtvId(int ktvId) {
		this.ktvId = ktvId;
	}
}
