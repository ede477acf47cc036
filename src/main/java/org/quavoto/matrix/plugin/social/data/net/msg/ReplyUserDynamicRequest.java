/*
 * Request bean tagged with action replyuserdynamic that sends a UserDynamicReply with an
 * ownerSkyId, plus the inherited skyId and session.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamicReply;

@MessageAnnotation(action = "replyuserdynamic")
public class ReplyUserDynamicRequest extends SessionRequest {

	private UserDynamicReply userDynamicReply;
	/**
	 * ownerSkyId is a separate long from the inherited skyId; the two are set independently and
	 * default to 0.
	 */
	private long ownerSkyId;

	public UserDynamicReply getUserDynamicReply() {
		return userDynamicReply;
	}

	public void setUserDynamicReply(UserDynamicReply userDynamicReply) {
		this.userDynamicReply = userDynamicReply;
	}

	public long getOwnerSkyId() {
		return ownerSkyId;
	}

	public void setOwnerSkyId(long ownerSkyId) {
		this.ownerSkyId = ownerSkyId;
	}
	

}
