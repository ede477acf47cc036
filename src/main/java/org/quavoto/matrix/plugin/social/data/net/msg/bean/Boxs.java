/*
 * Describes one box entry of a venue: the venue id, a week string, box and about ints, optional
 * start and end numbers and cost, and a list of BoxTimes slots.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import java.util.ArrayList;

/**
 * A box kind of a venue with its time slots.
 */
public class Boxs {
	private long ktvId;
	private String week;
	private int box;
	private int about;
	/**
	 * Integer wrappers rather than int, so these three can be null, unlike box and about, which
	 * read 0 when unset.
	 */
	private Integer startNumber;
	private Integer endNumber;
	private Integer cost;
	/**
	 * Holds BoxTimes, whose cost is a Float, not BoxTimes2; null until set.
	 */
	private ArrayList<BoxTimes> boxTimes;

	public long getKtvId() {
		return ktvId;
	}

	public void setKtvId(long ktvId) {
		this.ktvId = ktvId;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public int getBox() {
		return box;
	}

	public void setBox(int box) {
		this.box = box;
	}

	public int getAbout() {
		return about;
	}

	public void setAbout(int about) {
		this.about = about;
	}

	public Integer getStartNumber() {
		return startNumber;
	}

	public void setStartNumber(Integer startNumber) {
		this.startNumber = startNumber;
	}

	public Integer getEndNumber() {
		return endNumber;
	}

	public void setEndNumber(Integer endNumber) {
		this.endNumber = endNumber;
	}

	public Integer getCost() {
		return cost;
	}

	public void setCost(Integer cost) {
		this.cost = cost;
	}

	public ArrayList<BoxTimes> getBoxTimes() {
		return boxTimes;
	}

	public void setBoxTimes(ArrayList<BoxTimes> boxTimes) {
		this.boxTimes = boxTimes;
	}
}
