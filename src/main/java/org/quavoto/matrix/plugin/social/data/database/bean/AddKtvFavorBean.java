/*
 * Holds one draft package as thirteen text fields. It does no parsing, so money, counts and times
 * stay as typed until a caller converts them.
 */
package org.quavoto.matrix.plugin.social.data.database.bean;

/**
 * A draft venue package row kept by AddKtvFavorDAO; every column is text.
 */
public class AddKtvFavorBean {
	private String skyId;
	private String title;
	private String details;
	/**
	 * Price and coupon amount are strings here, so an empty or non-numeric value passes through
	 * unchecked.
	 */
	private String money;
	private String couponMoney;
	/**
	 * Stored as text, like the range, order and add fields below.
	 */
	private String peopleNumber;
	private String range;
	private String order;
	private String add;
	/**
	 * Two pairs of times, each kept as text: startTime and endTime, then useStartTime and
	 * useEndTime.
	 */
	private String startTime;
	private String endTime;
	private String useStartTime;
	private String useEndTime;

	public String getSkyId() {
		return skyId;
	}

	public void setSkyId(String skyId) {
		this.skyId = skyId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCouponMoney() {
		return couponMoney;
	}

	public void setCouponMoney(String couponMoney) {
		this.couponMoney = couponMoney;
	}

	public String getPeopleNumber() {
		return peopleNumber;
	}

	public void setPeopleNumber(String peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getAdd() {
		return add;
	}

	public void setAdd(String add) {
		this.add = add;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getUseStartTime() {
		return useStartTime;
	}

	public void setUseStartTime(String useStartTime) {
		this.useStartTime = useStartTime;
	}

	public String getUseEndTime() {
		return useEndTime;
	}

	public void setUseEndTime(String useEndTime) {
		this.useEndTime = useEndTime;
	}
}
