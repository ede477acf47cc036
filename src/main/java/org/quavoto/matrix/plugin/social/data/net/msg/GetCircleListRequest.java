/*
 * Filters the circle list under getcirclelist by an int type, a city id string, a name query and a
 * position. Unlike GetCircleInfoRequest, it extends SessionPageRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getcirclelist".
 */
@MessageAnnotation(action = "getcirclelist")
public class GetCircleListRequest extends SessionPageRequest {
	private int type;
	/**
	 * The city id is a string here, while circle ids elsewhere are ints.
	 */
	private String cityId;
	/**
	 * Null when no query is set; this class does no trimming or empty check.
	 */
	private String queryName;
	private double latitude;
	private double longitude;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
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
