/*
 * Request that names one target by a long toSkyId on top of SessionRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "sendktvmedal".
 */
@MessageAnnotation(action = "sendktvmedal")
public class SendKtvMedalRequest extends SessionRequest {
	/**
	 * Reads 0 until setToSkyId is called.
	 */
	private long toSkyId;

	public long getToSkyId() {
		return toSkyId;
	}

	public void setToSkyId(long toSkyId) {
		this.toSkyId = toSkyId;
	}
}
