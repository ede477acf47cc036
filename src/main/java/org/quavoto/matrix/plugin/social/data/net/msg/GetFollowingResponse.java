/*
 * Response for the getfollowing data whose current content is userList, a list of FollowUserInfo
 * entries. The ver, total, tuples and userInfos fields are marked deprecated and mirror the fields
 * of GetFollowersResponse. Every field is null or 0 until its setter runs.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserTuple;

public class GetFollowingResponse extends BeanResponse {

	/**
	 * Null until setUserList runs. getUserList returns this same list, so changes made through it
	 * affect the response.
	 */
	private ArrayList<FollowUserInfo> userList;

	@Deprecated
	private long ver;
	@Deprecated
	private int total;
	@Deprecated
	private ArrayList<UserTuple> tuples;
	@Deprecated
	private HashMap<Long, UserInfo> userInfos;

	

	public ArrayList<FollowUserInfo> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<FollowUserInfo> userList) {
		this.userList = userList;
	}

	@Deprecated
	public long getVer() {
		return ver;
	}

	@Deprecated
	public void setVer(long ver) {
		this.ver = ver;
	}

	@Deprecated
	public int getTotal() {
		return total;
	}

	@Deprecated
	public void setTotal(int total) {
		this.total = total;
	}

	@Deprecated
	public ArrayList<UserTuple> getTuples() {
		return tuples;
	}

	@Deprecated
	public void setTuples(ArrayList<UserTuple> tuples) {
		this.tuples = tuples;
	}

	@Deprecated
	public HashMap<Long, UserInfo> getUserInfos() {
		return userInfos;
	}

	@Deprecated
	public void setUserInfos(HashMap<Long, UserInfo> userInfos) {
		this.userInfos = userInfos;
	}



	/**
	 * One user flattened into a single object with id, nickname, sex, city, age and head image
	 * URL. It replaces the pairing of a UserTuple list with a Long-keyed UserInfo map that the
	 * deprecated fields use.
	 */
	public static class FollowUserInfo {
		private long skyId;
		private String nickName;
		/**
		 * Sex and age are plain ints with no range check, and both read 0 when unset.
		 */
		private int sex;
		/**
		 * Held as a String, unlike the numeric ids elsewhere in these messages.
		 */
		private String cityId;
		private int age;
		private String headUrl;

		public long getSkyId() {
			return skyId;
		}

		public void setSkyId(long skyId) {
			this.skyId = skyId;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getCityId() {
			return cityId;
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public String getHeadUrl() {
			return headUrl;
		}

		public void setHeadUrl(String headUrl) {
			this.headUrl = headUrl;
		}

	}

}
