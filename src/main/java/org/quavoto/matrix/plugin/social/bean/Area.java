package org.quavoto.matrix.plugin.social.bean;

/**
 * A province or city row of the area database: its id, name and parent id.
 */
public class Area {
	private String areaID;
	private String areaName;
	/**
	 * Parent area id, kept as a string like the other ids.
	 */
	private String pID;

	/**
	 * Lets a row be filled through the setters one column at a time.
	 */
	public Area() {
	}

	/**
	 * Arguments are taken in the order id, name, parent id.
	 */
	public Area(String areaID, String areaName, String pID) {
		this.areaID = areaID;
		this.areaName = areaName;
		this.pID = pID;
	}

	public String getAreaID() {
		return areaID;
	}

	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getPID() {
		return pID;
	}

	public void setPID(String pID) {
		this.pID = pID;
	}
}
