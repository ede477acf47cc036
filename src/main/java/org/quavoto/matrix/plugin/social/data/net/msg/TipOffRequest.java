/*
 * Request carrying an int type, a long tipOffId, an int sourceType and a url on top of
 * SessionRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "tipoff".
 */
@MessageAnnotation(action = "tipoff")
public class TipOffRequest extends SessionRequest {
	/**
	 * The three numeric fields read 0 and url reads null until their setters run.
	 */
	private int type;
	private long tipOffId;
	private int sourceType;
	private String url;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTipOffId() {
		return tipOffId;
	}

	public void setTipOffId(long tipOffId) {
		this.tipOffId = tipOffId;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
