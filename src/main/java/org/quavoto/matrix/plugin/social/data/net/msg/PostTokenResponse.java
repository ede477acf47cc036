package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Upload token and the address uploaded files are read back from.
 */
public class PostTokenResponse extends BeanResponse {
	/**
	 * Both fields are null until the response fills them.
	 */
	private String token;
	/**
	 * Kept separate from token, so setting one leaves the other unchanged.
	 */
	private String url;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
