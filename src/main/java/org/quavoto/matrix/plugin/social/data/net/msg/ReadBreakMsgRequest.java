/*
 * Request carrying a url and a nickName string on top of SessionRequest, both null until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "readbreakmsg".
 */
@MessageAnnotation(action = "readbreakmsg")
public class ReadBreakMsgRequest extends SessionRequest {
	private String url;
	private String nickName;

	/**
	 * Returned as stored; nothing here trims or checks it.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
