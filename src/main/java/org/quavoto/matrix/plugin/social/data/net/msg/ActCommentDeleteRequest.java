/*
 * Request tagged deleteactivitycomment that names the comment to remove by id.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="deleteactivitycomment")
public class ActCommentDeleteRequest extends SessionRequest {
	/**
	 * Primitive long, so an id that was never set reads as 0.
	 */
	private long commentid;

	public long getCommentid() {
		return commentid;
	}

	public void setCommentid(long commentid) {
		this.commentid = commentid;
	}

}
