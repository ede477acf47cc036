/*
 * Response bean extending BeanResponse that returns a UserDynamicReply, the type
 * ReplyUserDynamicRequest sends, along with a curtime string.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamicReply;

public class ReplyUserDynamicResponse extends BeanResponse {

	 private UserDynamicReply userDynamicReply;

	 /**
	  * curtime is kept as a String, as in the list responses, and is null when unset.
	  */
	 private String curtime;

	public UserDynamicReply getUserDynamicReply() {
		return userDynamicReply;
	}

	public void setUserDynamicReply(UserDynamicReply userDynamicReply) {
		this.userDynamicReply = userDynamicReply;
	}

	public String getCurtime() {
		return curtime;
	}

	public void setCurtime(String curtime) {
		this.curtime = curtime;
	}

	 
	 
}
