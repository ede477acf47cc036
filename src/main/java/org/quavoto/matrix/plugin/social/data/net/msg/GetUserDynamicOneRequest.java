/*
 * Requests one dynamic by long dynamicId under getuserdynamicone, with a position, yet it extends
 * SessionPageRequest rather than SessionRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getuserdynamicone".
 */
@MessageAnnotation(action = "getuserdynamicone")
public class GetUserDynamicOneRequest extends SessionPageRequest {
	/**
	 * Defaults to 0 when never set, and nothing here rejects that value.
	 */
	private long dynamicId;
	private double latitude;
	private double longitude;

	public long getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(long dynamicId) {
		this.dynamicId = dynamicId;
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
