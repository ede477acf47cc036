package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A time slot with its price, sent when a venue's boxes are edited.
 */
public class BoxTimes {
	/**
	 * Names are camelCase and cost is boxed, unlike BoxTimes2, so values are not interchangeable
	 * by name.
	 */
	private String startTime;
	private String endTime;
	/**
	 * A Float that may be null. Assigning getCost() to a float unboxes it and throws
	 * NullPointerException when it is null.
	 */
	private Float cost;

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

	public Float getCost() {
		return cost;
	}

	public void setCost(Float cost) {
		this.cost = cost;
	}
}
