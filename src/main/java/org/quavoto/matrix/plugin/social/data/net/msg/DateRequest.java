/*
 * Request bean under action selectactivity holding int and double fields for an activity
 * selection: typeid, ktvid, a longitude and latitude pair, pageStart, activitynum, starttime and
 * sex. Unlike the other requests here it extends no class, so it carries no session or skyId
 * fields.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * 约会请求
 * 
 */
@MessageAnnotation(action = "selectactivity")
public class DateRequest  {
	private int typeid;
	private int ktvid;
	/**
	 * Coordinates are doubles defaulting to 0.0, so an unset position reads as latitude 0,
	 * longitude 0.
	 */
	private double longitude;
	private double latitude;
	/**
	 * pageStart is a plain int offset; it and every other int here read 0 when unset.
	 */
	private int pageStart;
    private int activitynum;
    private int starttime;
    private int sex;
    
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
