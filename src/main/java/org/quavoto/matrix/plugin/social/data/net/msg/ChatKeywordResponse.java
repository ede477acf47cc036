/*
 * Holds the three values of a chat keyword reply: an int version, plus an address and an update
 * time that are both kept as strings.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Reply with the chat keyword file version and address.
 */
public class ChatKeywordResponse extends BeanResponse {
	/**
	 * Defaults to 0 until set, so a zero cannot be told apart from a version that was never filled
	 * in.
	 */
	private int version;
	private String url;
	/**
	 * Kept as text; no date parsing happens in this class.
	 */
	private String updatetime;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
