/*
 * Paged session request tagged with action "getuserreplytotal" that adds a long maxId, which
 * defaults to 0.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getuserreplytotal")
public class getNewUserReplysCntRequest extends SessionPageRequest {

	private long maxId;


	public long getMaxId() {
		return maxId;
	}

	public void setMaxId(long maxId) {
		this.maxId = maxId;
	}
	
}
