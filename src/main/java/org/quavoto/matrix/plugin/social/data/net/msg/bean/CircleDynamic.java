/*
 * Bean for one circle post, holding ids for the post, the circle and the author, author profile
 * fields, text and a photo list, position and distance, creation time, and reply and laud counts.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import java.util.ArrayList;

/**
 * A post in a circle; laudid is non-zero when I lauded it.
 */
public class CircleDynamic {
	/**
	 * The post id and skyId are longs, while circleId is an int.
	 */
	private long id;
	private int circleId;
	private long skyId;
	private String nickName;
	private String headUrl;
	private int sex;
	/**
	 * Kept as a String; nothing here turns it into an age.
	 */
	private String birthday;
	private String content;
	/**
	 * Null until set; the getter returns the stored list itself, so a caller that edits it changes
	 * this post.
	 */
	private ArrayList<String> photos;
	private double latitude;
	private double longitude;
	/**
	 * A separately stored value; this class does not compute it from latitude and longitude.
	 */
	private double distance;
	/**
	 * A long here, whereas ActComment keeps its creation time as a String.
	 */
	private long createTime;
	private int replyNum;
	/**
	 * The laud count is kept apart from laudid; each has its own setter, and they are set
	 * independently.
	 */
	private int countlaud;
	private int laudid;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

	public long getSkyId() {
		return skyId;
	}

	public void setSkyId(long skyId) {
		this.skyId = skyId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<String> photos) {
		this.photos = photos;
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

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public int getCountlaud() {
		return countlaud;
	}

	public void setCountlaud(int countlaud) {
		this.countlaud = countlaud;
	}

	public int getLaudid() {
		return laudid;
	}

	public void setLaudid(int laudid) {
		this.laudid = laudid;
	}
}
