/*
 * Bean for one join request: its int id, the circle, the user's id and profile fields, a message
 * and a creation time.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A request to join a circle.
 */
public class CircleJoinMsg {
	/**
	 * An int, while skyId and createTime are longs.
	 */
	private int id;
	private int circleId;
	private long skyId;
	private String nickName;
	private String headUrl;
	/**
	 * An int code; this class does not define its values.
	 */
	private int sex;
	/**
	 * Null until setMessage is called.
	 */
	private String message;
	/**
	 * A long, matching the createTime in CircleDynamic.
	 */
	private long createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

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

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
