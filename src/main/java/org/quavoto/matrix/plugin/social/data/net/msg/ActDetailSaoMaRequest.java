/*
 * Sends an activity id, the promoterskyid and the caller's coordinates, on top of SessionRequest's
 * fields.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "scanactivity".
 */
@MessageAnnotation(action = "scanactivity")
public class ActDetailSaoMaRequest extends SessionRequest {
	private long activityid;
	/**
	 * Left at 0 unless set, and sent as 0 in that case.
	 */
	private long promoterskyid;
	private double latitude;
	private double longitude;

	public long getActivityid() {
		return activityid;
	}

	public void setActivityid(long activityid) {
		this.activityid = activityid;
	}

	public long getPromoterskyid() {
		return promoterskyid;
	}

	public void setPromoterskyid(long promoterskyid) {
		this.promoterskyid = promoterskyid;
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
