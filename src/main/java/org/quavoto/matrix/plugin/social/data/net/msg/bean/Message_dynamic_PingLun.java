/*
 * Stores one record of plain fields (localId, headurl, nickname, conmess, parconmess, createtime,
 * activityid, skyId and sex), each behind a getter and setter that pass values through unchanged.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

public class Message_dynamic_PingLun {
	/**
	 * An int, unlike the long skyId and activityid, so it is sized differently from the other ids
	 * in the record.
	 */
	private int localId;
	private String headurl;
	private String nickname;
	private String conmess;
	private String parconmess;
	/**
	 * Kept as text, so no parsing or time zone applies in this class, unlike the long createTime
	 * of UserDynamicReply.
	 */
	private String createtime;
	private long activityid;
	private long skyId;
	private int sex;

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getConmess() {
		return conmess;
	}

	public void setConmess(String conmess) {
		this.conmess = conmess;
	}

	public String getParconmess() {
		return parconmess;
	}

	public void setParconmess(String parconmess) {
		this.parconmess = parconmess;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public long getActivityid() {
		return activityid;
	}

	public void setActivityid(long activityid) {
		this.activityid = activityid;
	}

	public long getSkyId() {
		return skyId;
	}

	public void setSkyId(long skyId) {
		this.skyId = skyId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
