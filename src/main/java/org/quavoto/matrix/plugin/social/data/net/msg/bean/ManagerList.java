/*
 * Bean for one manager: a long skyid, a nickname, a head image address, a phone and an int favor;
 * Manager extends it with recom and mannum.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A manager of a venue; favor is 1 when he has coupons.
 */
public class ManagerList {
	private long skyid;
	private String nickname;
	private String headurl;
	private String phone;
	/**
	 * An int, so it reads 0 when unset; values other than 1 are stored as given.
	 */
	private int favor;

	public long getSkyid() {
		return skyid;
	}

	public void setSkyid(long skyid) {
		this.skyid = skyid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getFavor() {
		return favor;
	}

	public void setFavor(int favor) {
		this.favor = favor;
	}
}
