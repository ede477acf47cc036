/*
 * Request tagged selectactivity for fetching a page of activities. It carries a count, a paging
 * offset, the caller's coordinates, and two filter codes for time and sex.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="selectactivity")
public class ActListSelectActivityRequest extends SessionRequest {
	/**
	 * Neither activitynum nor pageStart is bounded here, so negative values pass through
	 * unchanged.
	 */
	private int activitynum;
	private int pageStart;
	private double longitude;
	private double latitude;
	/**
	 * Unlike starttime in ActCreateUploadRequest, this is an int filter code, not a time string.
	 */
	private int starttime;		// 时间筛选  0全部   1今天    2。三天内    3。一周内
	private int sex;			// 性别筛选 发起人的性别  0 不筛选(也就是全部)   1男   2 女
	
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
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
	public int getStarttime() {
		return starttime;
	}
	public void setStarttime(int starttime) {
		this.starttime = starttime;
	}
	
	
}
