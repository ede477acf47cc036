/*
 * Holds one reply record as a plain bean. Creation time is stored as epoch milliseconds and can be
 * set either from a java.sql.Timestamp or directly as a long, while getCreateTime returns the
 * long.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import java.sql.Timestamp;

public class UserDynamicReply {

	private long id;
	private long skyId;// 发回复的用户
	private String content;
	/**
	 * Kept as a long even though setCreateTime takes a Timestamp, so the getter and the Timestamp
	 * setter differ in type.
	 */
	private long createTime;
	private long dynamicId;
	private long toSkyId; // 被回复的用户
	private String nickName;// 用户昵称
	private String headUrl;//头像地址
	private String dynFirstImg;
	private String toNickName; // 被回复用户昵称
	/**
	 * 评论客户端状态值
	 */
	private int status;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSkyId() {
		return skyId;
	}

	public void setSkyId(long skyId) {
		this.skyId = skyId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * Calls getTime on the argument, so a null Timestamp throws NullPointerException; a Timestamp
	 * one second after the epoch stores 1000.
	 */
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime.getTime();
	}

	/**
	 * Stores the long as given, with no range check; use it when the value is already in
	 * milliseconds.
	 */
	public void setCreateTimeLong(long createTime) {
		this.createTime = createTime;
	}

	public long getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(long dynamicId) {
		this.dynamicId = dynamicId;
	}

	public long getToSkyId() {
		return toSkyId;
	}

	public void setToSkyId(long toSkyId) {
		this.toSkyId = toSkyId;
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

	public void setDynFirstImg(String dynFirstImg) {
		this.dynFirstImg = dynFirstImg;
	}

	public String getToNickName() {
		return toNickName;
	}

	public void setToNickName(String toNickName) {
		this.toNickName = toNickName;
	}

	public String getDynFirstImg() {
		return dynFirstImg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
