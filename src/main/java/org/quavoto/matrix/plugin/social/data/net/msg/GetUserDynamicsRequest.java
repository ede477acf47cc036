/*
 * Requests the dynamics of one user under getuserdynamics, identified by a long userSkyId, with a
 * position, and extends SessionPageRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getuserdynamics".
 */
@MessageAnnotation(action = "getuserdynamics")
public class GetUserDynamicsRequest extends SessionPageRequest {
	/**
	 * Same long type and name as in GetUserInfoRequest; it is 0 when never set.
	 */
	private long userSkyId;
	/**
	 * Coordinates are doubles, 0.0 by default.
	 */
	private double latitude;
	private double longitude;

	public long getUserSkyId() {
		return userSkyId;
	}

	public void setUserSkyId(long userSkyId) {
		this.userSkyId = userSkyId;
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
