/*
 * Response carrying a list of UserDynamic entries and a map of UserInfo keyed by String. It has
 * the same layout that GetCircleDynamicsResponse uses for circle dynamics.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;

public class GetFriendDynamicsResponse extends BeanResponse{

	private ArrayList<UserDynamic> userDynamics;
	/**
	 * Keyed by String, so a lookup needs the user id in string form rather than as a Long.
	 */
	private HashMap<String, UserInfo> userInfos;
	
	public ArrayList<UserDynamic> getUserDynamics() {
		return userDynamics;
	}

	public void setUserDynamics(ArrayList<UserDynamic> userDynamics) {
		this.userDynamics = userDynamics;
	}

	public HashMap<String, UserInfo> getUserInfos() {
		return userInfos;
	}

	public void setUserInfos(HashMap<String, UserInfo> userInfos) {
		this.userInfos = userInfos;
	}
}
