/*
 * Bean holding a user's long skyid, nickname, head image address, sex, age and last login time
 * string.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A user who lauded a post.
 */
public class LovePersonUserInfo {
	private long skyid;
	private String nickname;
	private String headurl;
	/**
	 * An int code whose values this class does not define.
	 */
	private int sex;
	/**
	 * Kept as a ready int, whereas CircleDynamic holds a birthday String instead.
	 */
	private int age;
	/**
	 * A String; this class does no date parsing.
	 */
	private String lastlogintime;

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

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public void setLastlogintime(String lastlogintime) {
		this.lastlogintime = lastlogintime;
	}
}
