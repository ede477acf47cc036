/*
 * Response holding a list of LockInfo records, each with one user's skyid, nickname, sex, head URL
 * and lock time text. LockInfo implements Comparable, so a list of them can be sorted by natural
 * order, with MixHelper turning each lock time string into milliseconds for the comparison.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.container.common.msg.BeanResponse;
import org.quavoto.matrix.plugin.social.util.MixHelper;

public class GetLockUsersResponse extends BeanResponse {

	private ArrayList<LockInfo> userInfos;

	public ArrayList<LockInfo> getUserInfos() {
		return userInfos;
	}

	public void setUserInfos(ArrayList<LockInfo> userInfos) {
		this.userInfos = userInfos;
	}

	public static class LockInfo implements Comparable<LockInfo>{

		private long skyid;
		private String nickname;
		private int sex;
		private String headurl;
		private String locktime;

		public long getSkyid() {
			return skyid;
		}

		/**
		 * Reads the same field as getSkyid, so renaming or changing skyid affects both accessors.
		 */
		public long getSkyId() {
			return skyid;
		}

		public void setSkyid(long skyid) {
			this.skyid = skyid;
		}

		public String getNickname() {
			return nickname;
		}

		public String getNickName() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getHeadurl() {
			return headurl;
		}

		public String getHeadUrl() {
			return headurl;
		}

		
		
		public void setHeadurl(String headurl) {
			this.headurl = headurl;
		}

		public String getLocktime() {
			return locktime;
		}

		
		
		/**
		 * compareTo reads the lock time through this accessor, not through getLocktime, though
		 * both return the same field.
		 */
		public String getLockTime() {
			return locktime;
		}

		public void setLocktime(String locktime) {
			this.locktime = locktime;
		}

		// Most recent lock time sorts first
		@Override
		public int compareTo(LockInfo another) {
			// For example, times of 5000 and 3000 give -1, so this entry sorts first. Equal times
			// give 0. Explicit comparisons are used instead of subtraction, which keeps the long
			// difference from being truncated into an int.
			long fristT = MixHelper.parseYearToMills(this.getLockTime());
			long secondT = MixHelper.parseYearToMills(another.getLockTime());
			return fristT>secondT?-1:fristT<secondT?1:0;
		}
	
	}

}
