package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * One of my venue reviews: a KtvEvaluation with the venue's name, address and type.
 */
public class MyKtvEvaluation extends KtvEvaluation {
	/**
	 * These are venue fields only. The review's own values come from KtvEvaluation.
	 */
	private String ktvName;
	private String address;
	private int type;

	public String getKtvName() {
		return ktvName;
	}

	public void setKtvName(String ktvName) {
		this.ktvName = ktvName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
