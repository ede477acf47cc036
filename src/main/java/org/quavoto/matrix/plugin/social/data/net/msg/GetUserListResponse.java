/*
 * Carries a list of UserInfo beans back as a BeanResponse, through one field with a getter and
 * setter.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;

/**
 * Users found by a search.
 */
public class GetUserListResponse extends BeanResponse {
	private ArrayList<UserInfo> userInfos;

	/**
	 * Returns the stored list itself, or null if nothing was set.
	 */
	public ArrayList<UserInfo> getUserInfos() {
		return userInfos;
	}

	public void setUserInfos(ArrayList<UserInfo> userInfos) {
		this.userInfos = userInfos;
	}
}
