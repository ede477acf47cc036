/*
 * Request that wraps a whole UserInfo bean plus an int type on top of SessionRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;

/**
 * Sent as "setuserinfo".
 */
@MessageAnnotation(action = "setuserinfo")
public class SetUserInfoRequest extends SessionRequest {
	/**
	 * Stored by reference, so later edits to the same UserInfo show up in this request.
	 */
	private UserInfo userInfo;
	private int type;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
