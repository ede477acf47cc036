/*
 * Holds one notice from another user. It carries seqId, an int type, the sender's fromSkyId and
 * profile (nickname, head image, sex, birthday), an int status, and two long times, time and
 * notifyTime. The two times are kept apart and never reconciled here.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A notice from a user: type 1 said hello, 2 visited, 3 followed.
 */
public class UserNotify {
	private long seqId;
	/**
	 * Values outside 1 to 3 are stored as given; nothing here rejects them.
	 */
	private int type;
	/**
	 * One of two long times; nothing here says which one orders notices.
	 */
	private long time;
	private long fromSkyId;
	private String nickName;
	private String headUrl;
	private int sex;
	/**
	 * A birthday string rather than an age, unlike SignList and UserList, which carry age
	 * directly.
	 */
	private String birthday;
	private long notifyTime;
	private int status;

	public long getSeqId() {
		return seqId;
	}

	public void setSeqId(long seqId) {
		this.seqId = seqId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getFromSkyId() {
		return fromSkyId;
	}

	public void setFromSkyId(long fromSkyId) {
		this.fromSkyId = fromSkyId;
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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public long getNotifyTime() {
		return notifyTime;
	}

	public void setNotifyTime(long notifyTime) {
		this.notifyTime = notifyTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
