/*
 * Holds one circle message as a mutable bean. It records the circle it concerns, a sender with
 * nickname, head url and sex, a receiver id, a text, a creation time and a type code. The
 * constants give codes 1 through 8 to compare with type. Getters and setters store and return
 * values unchanged.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

public class CircleDynMsg {
	private int id;
	private int circleid;
	private String circleName;
	private String circleCover;
	private String message;
	private long fromSkyId;
	private String fromNickName;
	private long toSkyId;
	/**
	 * setType accepts any int, so nothing here limits type to the codes declared below.
	 */
	private int type;
	/**
	 * Stored as a long with no conversion in this class, so its unit is whatever the setter is
	 * given.
	 */
	private long createTime;
	private String fromHeadUrl;
	private int fromSex;
	/**
	 * The eight codes are distinct, so a switch on type can use them as case labels.
	 */
	public static final  int  DEL_CIRCLE_MSG_TYPE =  1;
	public static final int   APPLY_MSG_TYPE  =  2; //申请入圈(给圈主)
	public static final  int JOIN_SUCC_MSG_TYPE =  3;//圈主已同意成员入圈
	public static final  int OUT_MSG_TYPE =  4;//群成员被踢出该圈
	public static final  int INVITE_MSG_TYPE = 5;// 邀请你加入圈子(给被邀请者)
	public static final  int DYNAMIC_MSG_TYPE = 6;
	public static final  int BREAK_CIRCLE_MSG_TYPE = 7;
	public static final  int QUIT_MSG_TYPE =  8;//主动退圈
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCircleid() {
		return circleid;
	}
	public void setCircleid(int circleid) {
		this.circleid = circleid;
	}
	public String getCircleName() {
		return circleName;
	}
	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
	public String getCircleCover() {
		return circleCover;
	}
	public void setCircleCover(String circleCover) {
		this.circleCover = circleCover;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public long getFromSkyId() {
		return fromSkyId;
	}
	public void setFromSkyId(long fromSkyId) {
		this.fromSkyId = fromSkyId;
	}
	public String getFromNickName() {
		return fromNickName;
	}
	public void setFromNickName(String fromNickName) {
		this.fromNickName = fromNickName;
	}
	public long getToSkyId() {
		return toSkyId;
	}
	public void setToSkyId(long toSkyId) {
		this.toSkyId = toSkyId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getFromHeadUrl() {
		return fromHeadUrl;
	}
	public void setFromHeadUrl(String fromHeadUrl) {
		this.fromHeadUrl = fromHeadUrl;
	} 
	public int getFromSex() {
		return fromSex;
	}
	public void setFromSex(int fromSex) {
		this.fromSex = fromSex;
	}
	  
}
