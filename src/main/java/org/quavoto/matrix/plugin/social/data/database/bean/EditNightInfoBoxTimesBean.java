/*
 * Holds one time slot as four text fields: id, start, end and cost. None of them is parsed or
 * checked.
 */
package org.quavoto.matrix.plugin.social.data.database.bean;

/**
 * A box time slot row of the venue editor.
 */
public class EditNightInfoBoxTimesBean {
	private String id;
	private String startTime;
	private String endTime;
	/**
	 * Text, not a number, so callers convert it and handle an empty value.
	 */
	private String cost;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}
}
