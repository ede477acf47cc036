/*
 * Asks for one activity's detail by id, sending the caller's coordinates, which default to 0.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getactivitydetail".
 */
@MessageAnnotation(action = "getactivitydetail")
public class ActDetailSingleRequest extends SessionRequest {
	private long activityid;
	private double latitude;
	private double longitude;

	public long getActivityid() {
		return activityid;
	}

	public void setActivityid(long activityid) {
		this.activityid = activityid;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
