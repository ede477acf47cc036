/*
 * Bean for one coupon: ids for the coupon, the venue and a user's skyId, an int type, brief and
 * remark texts, an image address, a validity window held as two longs, and a head image, nickname
 * and phone.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * A coupon a venue manager publishes; times are milliseconds.
 */
public class KtvManFavor {
	/**
	 * id and ktvId are ints, while skyId is a long.
	 */
	private int id;
	private int ktvId;
	private long skyId;
	private int type;
	private String brief;
	private String remark;
	private String imgUrl;
	/**
	 * ableTime and disableTime bound the window, but nothing here checks their order; for example,
	 * an ableTime of 1000 with a disableTime of 500 is stored as given.
	 */
	private long ableTime;
	private long disableTime;
	private String headUrl;
	private String nickName;
	private String phone;
	/**
	 * An int, as in KtvFavorList and Manager; 0 when unset.
	 */
	private int recom;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getKtvId() {
		return ktvId;
	}

	public void setKtvId(int ktvId) {
		this.ktvId = ktvId;
	}

	public long getSkyId() {
		return skyId;
	}

	public void setSkyId(long skyId) {
		this.skyId = skyId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public long getAbleTime() {
		return ableTime;
	}

	public void setAbleTime(long ableTime) {
		this.ableTime = ableTime;
	}

	public long getDisableTime() {
		return disableTime;
	}

	public void setDisableTime(long disableTime) {
		this.disableTime = disableTime;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getRecom() {
		return recom;
	}

	public void setRecom(int recom) {
		this.recom = recom;
	}
}
