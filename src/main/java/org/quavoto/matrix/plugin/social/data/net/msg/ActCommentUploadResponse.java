package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Reply to an activity comment upload: the new comment id and the server time.
 */
public class ActCommentUploadResponse extends BeanResponse {
	/**
	 * New comment id; reads 0 if the reply leaves it out.
	 */
	private long id;
	/**
	 * Server time as text, kept unparsed.
	 */
	private String curtime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCurtime() {
		return curtime;
	}

	public void setCurtime(String curtime) {
		this.curtime = curtime;
	}
}
