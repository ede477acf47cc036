/*
 * Request that reports on one venue by an int ktvId, with an int type and free content text, on
 * top of SessionRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "submitktverror".
 */
@MessageAnnotation(action = "submitktverror")
public class SubmitKtvErrorRequest extends SessionRequest {
	/**
	 * Held as an int here, while NightDetailsRequest holds its ktvId as a long.
	 */
	private int ktvId;
	private int type;
	private String content;

	public int getKtvId() {
		return ktvId;
	}

	public void setKtvId(int ktvId) {
		this.ktvId = ktvId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
