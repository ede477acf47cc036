package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * The manager shown on a venue page; mannum is how many managers the venue has.
 */
public class Manager extends ManagerList {
	/**
	 * Defaults to 0 when never set.
	 */
	private int recom;
	/**
	 * Defaults to 0, so an unset count reads as no managers even when this manager is present.
	 */
	private int mannum;

	public int getRecom() {
		return recom;
	}

	public void setRecom(int recom) {
		this.recom = recom;
	}

	public int getMannum() {
		return mannum;
	}

	public void setMannum(int mannum) {
		this.mannum = mannum;
	}
}
