/*
 * Holds one place chosen on the map: its address text, name and coordinates. The doubles default
 * to 0 until set.
 */
package org.quavoto.matrix.plugin.social.bean;

/**
 * An address picked on the map.
 */
public class MapAddress {
	private String address;
	private double latitude;
	/**
	 * The property name is logitude, so anything that maps by getter or setter name sees it under
	 * that spelling.
	 */
	private double logitude;
	private String name;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLogitude() {
		return logitude;
	}

	public void setLogitude(double logitude) {
		this.logitude = logitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
