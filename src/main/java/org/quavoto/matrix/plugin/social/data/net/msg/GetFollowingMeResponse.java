/*
 * Holds a list of UserList entries imported from the bean package, unlike the nested UserList in
 * GetEvaluationLaudUsersResponse; the getter returns the stored list itself.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserList;

/**
 * Users following me.
 */
public class GetFollowingMeResponse extends BeanResponse {
	private ArrayList<UserList> userList;

	public ArrayList<UserList> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<UserList> userList) {
		this.userList = userList;
	}
}
