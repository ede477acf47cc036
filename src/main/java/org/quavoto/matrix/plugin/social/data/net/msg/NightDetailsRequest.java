/*
 * Request naming one venue by a long id and adding a latitude and longitude to what SessionRequest
 * carries.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getktvdetail".
 */
@MessageAnnotation(action = "getktvdetail")
public class NightDetailsRequest extends SessionRequest {
	/**
	 * If a setter is skipped, these primitive fields keep 0 and 0.0, and the request holds those
	 * values.
	 */
	private long ktvId;
	private double latitude;
	private double longitude;

	public long getKtvId() {
		return ktvId;
	}

	public void setKtvId(long ktvId) {
		this.ktvId = ktvId;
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
