/*
 * Carries one activity entry of the message feed. It joins the activity's data (id, name, place,
 * start time, cost, target and activictynum) with the user it concerns (skyid, nickname, head
 * image, sex, age, distance and last login) and a creation time. It has only getters and setters,
 * with no checks or conversions, so a value never set stays 0, 0.0 or null. Every time field is a
 * String, kept as given and never parsed here.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A sign-in message of an activity.
 */
public class Message_dynamic_QianDao {
	/**
	 * An int, while skyid and activityid are longs, so keep the types apart when copying ids
	 * between them.
	 */
	private int localId;
	private long skyid;
	private long activityid;
	private String activityname;
	private String activitylocale;
	/**
	 * The getter and setter keep the spelling activictynum, so a name-based mapper needs a key of
	 * that exact name. Renaming only here breaks that mapping. This is an int here but a String in
	 * UserDynamic.UdyType3.
	 */
	private int activictynum;
	private int activitycost;
	private int target;
	private String starttime;
	private String nickname;
	private String headurl;
	private int sex;
	private int age;
	/**
	 * A double; nothing here rounds it or states its unit.
	 */
	private double distance;
	private String logintime;
	private String createtime;

	public int getLocalId() {
		return localId;
	}

	public void setLocalId(int localId) {
		this.localId = localId;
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

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public String getActivitylocale() {
		return activitylocale;
	}

	public void setActivitylocale(String activitylocale) {
		this.activitylocale = activitylocale;
	}

	public int getActivictynum() {
		return activictynum;
	}

	public void setActivictynum(int activictynum) {
		this.activictynum = activictynum;
	}

	public int getActivitycost() {
		return activitycost;
	}

	public void setActivitycost(int activitycost) {
		this.activitycost = activitycost;
	}

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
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

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
