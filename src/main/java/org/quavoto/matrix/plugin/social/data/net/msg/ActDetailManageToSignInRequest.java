/*
 * Sends one sign-in for a registration of an activity, together with a type and the caller's
 * position, on top of SessionRequest's fields.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "activitysignin".
 */
@MessageAnnotation(action = "activitysignin")
public class ActDetailManageToSignInRequest extends SessionRequest {
	private long regid;
	private long activityid;
	/**
	 * Kept as a bare int; this class gives no meaning to its values.
	 */
	private int type;
	/**
	 * Coordinates default to 0 when not set.
	 */
	private double latitude;
	private double longitude;

	public long getRegid() {
		return regid;
	}

	public void setRegid(long regid) {
		this.regid = regid;
	}

	public long getActivityid() {
		return activityid;
	}

	public void setActivityid(long activityid) {
		this.activityid = activityid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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
