/*
 * Response pairing a list of UserTuple entries with a HashMap of UserInfo keyed by Long, plus a
 * separate int total.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserTuple;

public class GetSeeMeResponse extends BeanResponse {

	private ArrayList<UserTuple> tuples;
	/**
	 * Keys are Long, so a lookup needs a Long or an autoboxed long key; an Integer key with the
	 * same value is not equal and finds nothing.
	 */
	private HashMap<Long, UserInfo> userInfos;
	private int total;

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

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
}
