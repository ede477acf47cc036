/*
 * Requests a ktv list under getktvlist, filtered by city, type, distance, an orderType code and a
 * name query, plus a position. Like the other list requests, it extends SessionPageRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getktvlist".
 */
@MessageAnnotation(action = "getktvlist")
public class GetKtvListRequest extends SessionPageRequest {
	private String cityId;
	private int type;
	/**
	 * A double here, while GetRecomRequest keeps its radius as an int; this class does not fix the
	 * unit.
	 */
	private double distance;
	/**
	 * Int code whose values are not interpreted here; it defaults to 0 when never set.
	 */
	private int orderType;
	private String queryName;
	/**
	 * Coordinates default to 0.0, which is a real point, so an unset location looks like a valid
	 * one.
	 */
	private double latitude;
	private double longitude;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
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
