/*
 * Filters users under getrecom by sex, radius, isAll and order codes, a minAge to maxAge range and
 * a position, and extends SessionPageRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getrecom".
 */
@MessageAnnotation(action = "getrecom")
public class GetRecomRequest extends SessionPageRequest {
	private int sex;
	/**
	 * An int here, unlike the double distance of GetKtvListRequest; this class does not fix its
	 * unit.
	 */
	private int radius;
	private int isAll;
	private int order;
	/**
	 * minAge and maxAge are independent ints that both default to 0; nothing here keeps minAge at
	 * or below maxAge, so a pair like 30 and 20 is kept as set.
	 */
	private int minAge;
	private int maxAge;
	/**
	 * Coordinates default to 0.0 when unset.
	 */
	private double latitude;
	private double longitude;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getIsAll() {
		return isAll;
	}

	public void setIsAll(int isAll) {
		this.isAll = isAll;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getMinAge() {
		return minAge;
	}

	public void setMinAge(int minAge) {
		this.minAge = minAge;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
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
