/*
 * Holds one follower row: id, nickname, sex, age, head image and lastTime, all stored as given
 * without checks.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A user who follows me; lastTime is yyyy-MM-dd HH:mm:ss.
 */
public class UserList {
	private long skyId;
	private String nickName;
	private int sex;
	private int age;
	private String headUrl;
	/**
	 * Nothing here parses it. Because the pattern is fixed-width with the largest unit first,
	 * plain string order matches time order, but only while every value keeps that exact pattern.
	 */
	private String lastTime;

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

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
}
