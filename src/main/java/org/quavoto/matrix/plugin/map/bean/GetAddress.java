/*
 * Holds one place result as a name, address text and AMap LatLonPoint. These are plain fields with
 * no checks, so each stays null until its setter runs.
 */
package org.quavoto.matrix.plugin.map.bean;

import com.amap.api.services.core.LatLonPoint;

/**
 * A searched place: name, address and position.
 */
public class GetAddress {
	private String name;
	private String address;
	private LatLonPoint latLonPoint;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public void setLatLonPoint(LatLonPoint latLonPoint) {
		this.latLonPoint = latLonPoint;
	}
}
