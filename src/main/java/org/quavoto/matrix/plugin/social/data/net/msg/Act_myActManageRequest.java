/*
 * Request tagged myactivitylist that carries a type code, a paging offset, coordinates and a
 * userSkyId. All of these are primitives that read as zero when never set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="myactivitylist")
public class Act_myActManageRequest extends SessionRequest{
	/**
	 * This class defines no values for type; the setter stores any int.
	 */
	private int type;
	private int pageStart;
	private double longitude;
	private double latitude;
	private long userSkyId;
	
	
	public long getUserSkyId() {
		return userSkyId;
	}
	public void setUserSkyId(long userSkyId) {
		this.userSkyId = userSkyId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getPageStart() {
		return pageStart;
	}
	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	
}
