/*
 * Holds one route plan row as plain fields. Nothing is checked or derived, so numbers default to 0
 * and text to null until set.
 */
package org.quavoto.matrix.plugin.social.bean;

/**
 * One route plan row: kind, bus line, distance, duration and end points.
 */
public class RouteInfo {
	/**
	 * Kept as a bare int; this class gives no meaning to its values.
	 */
	private int type;
	private String bus;
	private float distance;
	private long time;
	/**
	 * Start and end address text of the route.
	 */
	private String staAdd;
	private String endAdd;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBus() {
		return bus;
	}

	public void setBus(String bus) {
		this.bus = bus;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getStaAdd() {
		return staAdd;
	}

	public void setStaAdd(String staAdd) {
		this.staAdd = staAdd;
	}

	public String getEndAdd() {
		return endAdd;
	}

	public void setEndAdd(String endAdd) {
		this.endAdd = endAdd;
	}
}
