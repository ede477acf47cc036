/*
 * Sends long minId and maxId values, plus a latitude and longitude, under getfrienddynamics.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getfrienddynamics".
 */
@MessageAnnotation(action = "getfrienddynamics")
public class GetFriendDynamicsRequest extends SessionRequest {
	/**
	 * Both ids default to 0. This class does not check that minId is below maxId, so any pair that
	 * is set is kept as given.
	 */
	private long minId;
	private long maxId;
	/**
	 * Coordinates are doubles defaulting to 0.0, which is indistinguishable from a real position
	 * at zero.
	 */
	private double latitude;
	private double longitude;

	public long getMinId() {
		return minId;
	}

	public void setMinId(long minId) {
		this.minId = minId;
	}

	public long getMaxId() {
		return maxId;
	}

	public void setMaxId(long maxId) {
		this.maxId = maxId;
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
