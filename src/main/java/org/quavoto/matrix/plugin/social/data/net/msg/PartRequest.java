/*
 * Request bean tagged with action partyactivity that carries a position, a page start, the filter
 * values sex and starttime, and the ids typeid, ktvid and activitynum. Unlike the other annotated
 * requests here, it does not extend SessionRequest, so it has no skyId or session fields.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "partyactivity")
public class PartRequest {

	/**
	 * Unset coordinates default to 0.0, like every other primitive field here defaults to zero.
	 */
	private double longitude; // 经度

	private double latitude; // 维度

	private int pageStart; // 起始页

	private int typeid; // 单独提出来的KTV·id

	private int activitynum;

	private int ktvid; // 分会KTV单独传递会所id

	/**
	 * sex and starttime are ints with no range checks, and an unset filter reads as 0.
	 */
	private int sex; // 赛选条件性别

	private int starttime;// 赛选条件开始时间
	

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getStarttime() {
		return starttime;
	}

	public void setStarttime(int starttime) {
		this.starttime = starttime;
	}

	public int getActivitynum() {
		return activitynum;
	}

	public void setActivitynum(int activitynum) {
		this.activitynum = activitynum;
	}


	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getPageStart() {
		return pageStart;
	}

	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public int getKtvid() {
		return ktvid;
	}

	public void setKtvid(int ktvid) {
		this.ktvid = ktvid;
	}

}
