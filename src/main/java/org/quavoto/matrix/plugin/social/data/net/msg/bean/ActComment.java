/*
 * Plain bean for one comment: ids for the comment, its activity and the user replied to, plus
 * text, creation time, a head image address and two nicknames.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A comment on an activity; replyskyid and parnickname name the user replied to.
 */
public class ActComment {
	/**
	 * id and activityid are longs and read 0 when unset.
	 */
	private long id;
	private long activityid;
	/**
	 * A primitive long, so when it is never set it reads 0 rather than null.
	 */
	private long replyskyid;
	private String content;
	/**
	 * Kept as a String, not a number, unlike the long createTime in CircleDynamic.
	 */
	private String createtime;
	private String headurl;
	private String nickname;
	private String parnickname;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getActivityid() {
		return activityid;
	}

	public void setActivityid(long activityid) {
		this.activityid = activityid;
	}

	public long getReplyskyid() {
		return replyskyid;
	}

	public void setReplyskyid(long replyskyid) {
		this.replyskyid = replyskyid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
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

	public String getParnickname() {
		return parnickname;
	}

	public void setParnickname(String parnickname) {
		this.parnickname = parnickname;
	}
}
