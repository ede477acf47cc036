/*
 * Request that adds a latitude and longitude pair to what SessionRequest carries.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "selectactivitysignmess".
 */
@MessageAnnotation(action = "selectactivitysignmess")
public class Meseage_dynamic_QianDaoListRequest extends SessionRequest {
	/**
	 * Both coordinates default to 0.0, so an unset pair reads as 0.0, 0.0.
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
