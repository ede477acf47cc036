/*
 * Response carrying a version, a total count, a list of UserTuple entries and a map of UserInfo
 * keyed by Long.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserTuple;

public class GetFollowersResponse extends BeanResponse {

	private long ver;
	/**
	 * Set separately from tuples, so it can differ from tuples.size().
	 */
	private int total;
	private ArrayList<UserTuple> tuples;
	/**
	 * Keyed by Long, while the dynamics responses key their user maps by String. A lookup here
	 * therefore takes a boxed long id.
	 */
	private HashMap<Long, UserInfo> userInfos;

	public long getVer() {
		return ver;
	}

	public void setVer(long ver) {
		this.ver = ver;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<UserTuple> getTuples() {
		return tuples;
	}

	public void setTuples(ArrayList<UserTuple> tuples) {
		this.tuples = tuples;
	}

	public HashMap<Long, UserInfo> getUserInfos() {
		return userInfos;
	}

	public void setUserInfos(HashMap<Long, UserInfo> userInfos) {
		this.userInfos = userInfos;
	}

}
