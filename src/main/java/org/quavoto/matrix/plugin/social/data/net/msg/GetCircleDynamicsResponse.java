/*
 * Response carrying a list of CircleDynamic entries together with a map of UserInfo keyed by
 * String. Both fields are null until their setters run, and the getters hand back the stored
 * objects.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;

public class GetCircleDynamicsResponse extends BeanResponse {

	private ArrayList<CircleDynamic> circleDynamics;
	/**
	 * Keyed by String, whereas GetFollowersResponse keys its user map by Long.
	 */
	private HashMap<String, UserInfo> userInfos;
	
	public ArrayList<CircleDynamic> getCircleDynamics() {
		return circleDynamics;
	}
	public void setCircleDynamics(ArrayList<CircleDynamic> circleDynamics) {
		this.circleDynamics = circleDynamics;
	}
	public HashMap<String, UserInfo> getUserInfos() {
		return userInfos;
	}
	public void setUserInfos(HashMap<String, UserInfo> userInfos) {
		this.userInfos = userInfos;
	}
	
}
