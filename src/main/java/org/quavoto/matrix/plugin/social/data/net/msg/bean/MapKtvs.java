/*
 * Holds a reduced set of venue facts as a plain mutable bean: id, name, address, coordinates,
 * cover, two phone numbers, favourite count, average score and spend. Each getter and setter
 * passes its value through unchanged with no checks. Unset numbers read 0 and unset text reads
 * null.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

/**
 * 地图上的点的 ktv实体
 *
 */
public class MapKtvs {
	/**
	 * A long here, unlike the int id in KtvInfo, so ids beyond the int range fit only in this
	 * class.
	 */
	private long id;//ktv Id
	private String ktvName;// ktv名称,
	private String address;// ktv地址,
	private double latitude;// ktv纬度
	private double longitude;// ktv经度
	private String cover;// 封面图片
	private int favorNum;// ktv被收藏数量
	private String phone;
	private float avgScore;//平均评分;
	/**
	 * A float, while KtvInfo holds avgSpend as an int, so converting this value to that one
	 * truncates: 120.9 becomes 120.
	 */
	private float avgSpend ;//ktv消费水平
	private String manPhone;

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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getFavorNum() {
		return favorNum;
	}

	public void setFavorNum(int favorNum) {
		this.favorNum = favorNum;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public float getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(float avgScore) {
		this.avgScore = avgScore;
	}

	public float getAvgSpend() {
		return avgSpend;
	}

	public void setAvgSpend(float avgSpend) {
		this.avgSpend = avgSpend;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getManPhone() {
		return manPhone;
	}

	public void setManPhone(String manPhone) {
		this.manPhone = manPhone;
	}
}
