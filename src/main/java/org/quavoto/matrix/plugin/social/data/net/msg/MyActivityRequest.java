/*
 * Request bean tagged with action myactivitylist. Alongside the inherited session fields, it sends
 * a position (longitude, latitude), a page start, a type flag, a userSkyId and an activitynum.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "myactivitylist")
public class MyActivityRequest extends SessionRequest {

	/**
	 * Coordinates are doubles that default to 0.0, so an unset position cannot be told apart from
	 * the point 0,0.
	 */
	private double longitude; // 经度

	private double latitude; // 维度

	private int pageStart; // 起始页

	private int type; // 0:所有用户 1:当前用户

	/**
	 * userSkyId is a separate field from the inherited skyId; the two are set independently and
	 * both default to 0.
	 */
	private long userSkyId; // 用户skyId

	private int activitynum;// activityid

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getUserSkyId() {
		return userSkyId;
	}

	public void setUserSkyId(long userSkyId) {
		this.userSkyId = userSkyId;
	}

	public int getActivitynum() {
		return activitynum;
	}

	public void setActivitynum(int activitynum) {
		this.activitynum = activitynum;
	}

}
