package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A time slot with its price, as the venue detail returns it.
 */
public class BoxTimes2 {
	/**
	 * Lowercase names and a primitive cost, unlike BoxTimes.
	 */
	private String starttime;
	private String endtime;
	/**
	 * A primitive, so a missing price reads as 0.0 rather than null.
	 */
	private float cost;

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public float getCost() {
		return cost;
	}

	public void setCost(float cost) {
		this.cost = cost;
	}
}
