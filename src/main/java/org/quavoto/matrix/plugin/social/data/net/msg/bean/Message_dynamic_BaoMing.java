/*
 * Bean for one registration message: a local row id, the registration, user and activity ids, the
 * user's profile fields and distance, free text, a state, time strings, an ispay int and a phone.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A registration message for my activity; state 0 waits for approval, 1 approved.
 */
public class Message_dynamic_BaoMing {
	/**
	 * localId is separate from regid; this class assigns neither, so both read 0 until set.
	 */
	private long localId;
	private long regid;
	private long skyid;
	private long activityid;
	private String nickname;
	private String headurl;
	private int sex;
	private int age;
	/**
	 * A stored double; nothing here computes it from a position.
	 */
	private double distance;
	private String logintime;
	private String conmess;
	/**
	 * Defaults to 0, so a message whose state is never set looks the same as one still waiting for
	 * approval.
	 */
	private int state;
	/**
	 * createtime, starttime and logintime are all kept as Strings, unlike the long times in
	 * CircleDynamic and KtvManFavor.
	 */
	private String createtime;
	private String starttime;
	/**
	 * An int read as given; this class defines no values for it.
	 */
	private int ispay;
	private String phone;

	public long getLocalId() {
		return localId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	public long getRegid() {
		return regid;
	}

	public void setRegid(long regid) {
		this.regid = regid;
	}

	public long getSkyid() {
		return skyid;
	}

	public void setSkyid(long skyid) {
		this.skyid = skyid;
	}

	public long getActivityid() {
		return activityid;
	}

	public void setActivityid(long activityid) {
		this.activityid = activityid;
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

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getLogintime() {
		return logintime;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public String getConmess() {
		return conmess;
	}

	public void setConmess(String conmess) {
		this.conmess = conmess;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public int getIspay() {
		return ispay;
	}

	public void setIspay(int ispay) {
		this.ispay = ispay;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
