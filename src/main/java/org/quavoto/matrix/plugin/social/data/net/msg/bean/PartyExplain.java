package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A line of a party's explanation: a title and its text.
 */
public class PartyExplain {
	/**
	 * Neither field is checked, so either may be null when it is absent from the source.
	 */
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
