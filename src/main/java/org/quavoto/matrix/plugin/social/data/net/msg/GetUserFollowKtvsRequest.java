/*
 * Sends only a latitude and longitude under getuserfollowktvs; there is no user id field here, and
 * it extends SessionPageRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getuserfollowktvs".
 */
@MessageAnnotation(action = "getuserfollowktvs")
public class GetUserFollowKtvsRequest extends SessionPageRequest {
	/**
	 * Both default to 0.0 when left unset, which is indistinguishable from a real position.
	 */
	private double latitude;
	private double longitude;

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
