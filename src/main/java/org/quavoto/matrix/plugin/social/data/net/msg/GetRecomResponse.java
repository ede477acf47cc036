/*
 * Holds a list of UserInfo beans, the same type used by GetUserInfoResponse and by the circle
 * member list; the list is shared by reference and is null until set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;

/**
 * Nearby people.
 */
public class GetRecomResponse extends BeanResponse {
	private ArrayList<UserInfo> userInfos;

	public ArrayList<UserInfo> getUserInfos() {
		return userInfos;
	}

	public void setUserInfos(ArrayList<UserInfo> userInfos) {
		this.userInfos = userInfos;
	}
}
