/*
 * Asks for one circle by int id under getcircleinfo, with a latitude and longitude alongside; the
 * fields sit directly on the request, not in a nested input object.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getcircleinfo".
 */
@MessageAnnotation(action = "getcircleinfo")
public class GetCircleInfoRequest extends SessionRequest {
	/**
	 * Defaults to 0 if never set, and nothing here rejects that value.
	 */
	private int circleId;
	private double latitude;
	private double longitude;

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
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
