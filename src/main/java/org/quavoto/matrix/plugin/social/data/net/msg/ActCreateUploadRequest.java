/*
 * Request tagged addactivity that holds the values used to create an activity. These include the
 * circle and promoter ids, name and text, start time, price and coupon, and image. It also holds
 * the place name, coordinates and place id, a count, an audit flag, a type, a cost flag and a
 * target scope. Each field has a plain getter and setter with no checks, so every value is sent
 * exactly as set.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="addactivity")
public class ActCreateUploadRequest extends SessionRequest {
	private long circleid;
	private long promoterskyid;
	private String activityname;
	private String activityexplain;
	/**
	 * Kept as free text; this class enforces no date or time format.
	 */
	private String starttime;
	/**
	 * Price and coupon are float, so decimal amounts such as 0.1 cannot be stored exactly and sums
	 * of them can drift by rounding.
	 */
	private float price;
	private float coupon;
	private String activityimg;
	private String activitylocale;
	private int activictynum;
	/**
	 * Plain int flag with no values defined in this class; any int is accepted.
	 */
	private int isaudit;
	private int typeid;
	/**
	 * Longitude and latitude read as 0.0 when never set, which cannot be told apart from a real
	 * point at 0,0.
	 */
	private double longitude;
	private double latitude;
	private long placeid;
	/**
	 * Held independently of price, and no code here ties the two together.
	 */
	private int activitycost;		// 是否收费      0免费    1收费
	/**
	 * The setter accepts any int, including values other than those listed.
	 */
	private int target;		// 0。所有人  1。圈子内
	
	public int getTarget() {
		return target;
	}
	public void setTarget(int target) {
		this.target = target;
	}
	public int getTypeid() {
		return typeid;
	}
	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
	public int getActivitycost() {
		return activitycost;
	}
	public void setActivitycost(int activitycost) {
		this.activitycost = activitycost;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getActivitylocale() {
		return activitylocale;
	}
	public void setActivitylocale(String activitylocale) {
		this.activitylocale = activitylocale;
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
	public long getPlaceid() {
		return placeid;
	}
	public void setPlaceid(long placeid) {
		this.placeid = placeid;
	}
	public String getActivityimg() {
		return activityimg;
	}
	public void setActivityimg(String activityimg) {
		this.activityimg = activityimg;
	}
	public String getActivityexplain() {
		return activityexplain;
	}
	public void setActivityexplain(String activityexplain) {
		this.activityexplain = activityexplain;
	}
	public long getPromoterskyid() {
		return promoterskyid;
	}
	public void setPromoterskyid(long promoterskyid) {
		this.promoterskyid = promoterskyid;
	}
	public String getActivityname() {
		return activityname;
	}
	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}
	public int getActivictynum() {
		return activictynum;
	}
	public void setActivictynum(int activictynum) {
		this.activictynum = activictynum;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public float getCoupon() {
		return coupon;
	}
	public void setCoupon(float coupon) {
		this.coupon = coupon;
	}
	public long getCircleid() {
		return circleid;
	}
	public void setCircleid(long circleid) {
		this.circleid = circleid;
	}
	public int getIsaudit() {
		return isaudit;
	}
	public void setIsaudit(int isaudit) {
		this.isaudit = isaudit;
	}

}
