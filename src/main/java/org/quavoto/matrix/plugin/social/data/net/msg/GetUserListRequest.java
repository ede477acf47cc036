/*
 * Filters users under getuserlist by a name query and an int scope code, with a position, and
 * extends SessionPageRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getuserlist".
 */
@MessageAnnotation(action = "getuserlist")
public class GetUserListRequest extends SessionPageRequest {
	/**
	 * Null when unset; no trimming or empty check happens in this class.
	 */
	private String queryName;
	/**
	 * Int code whose values are not interpreted here; it defaults to 0.
	 */
	private int scope;
	private double latitude;
	private double longitude;

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		this.scope = scope;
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
