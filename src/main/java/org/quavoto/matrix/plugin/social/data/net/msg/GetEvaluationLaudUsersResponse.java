/*
 * Lists users as nested UserList pairs of a long skyid and a nickname. This nested UserList is a
 * separate class from the bean UserList used by GetFollowingMeResponse.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import org.quavoto.matrix.container.common.msg.BeanResponse;

/**
 * Users who lauded a review.
 */
public class GetEvaluationLaudUsersResponse extends BeanResponse {
	private ArrayList<UserList> userList;

	public ArrayList<UserList> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<UserList> userList) {
		this.userList = userList;
	}

	/**
	 * Declared inside this class, so references here resolve to
	 * GetEvaluationLaudUsersResponse.UserList, not to the bean package type.
	 */
	public static class UserList {
		private long skyid;
		private String nickname;

		public long getSkyid() {
			return skyid;
		}

		public void setSkyid(long skyid) {
			this.skyid = skyid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
	}
}
