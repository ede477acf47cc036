/*
 * Holds one user's evaluation of a ktv: the author, four scores plus spend, the text, photos,
 * counts and a creation time. The creation time is kept as a long. It can be set directly or from
 * a java.sql.Timestamp, which is converted to milliseconds since the epoch. Everything else is
 * stored and returned unchanged.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import java.sql.Timestamp;

public class KtvEvaluation {
	private int id;
	private int ktvId;
	private long skyId;
	private String headUrl;
	private String nickName;
	private double avgScore;
	private double popScore;
	private double serverScore;
	private double envScore;
	/**
	 * A double here, whereas Ktv keeps its average spend as an int.
	 */
	private double avgSpend;
	private String content;
	private int usedCount;
	private int replyNum;
	/**
	 * Kept as one string rather than a list; this class does not split it.
	 */
	private String photos;
	private long createTime;
	/**
	 * A long, while the other counts, usedCount and replyNum, are ints.
	 */
	private long laud;
	private int high;
	
	public long getLaud() {
		return laud;
	}
	public void setLaud(long laud) {
		this.laud = laud;
	}
	public String getPhotos() {
		return photos;
	}
	public void setPhotos(String photos) {
		this.photos = photos;
	}
	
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
	public double getAvgScore() {
		return avgScore;
	}
	public void setAvgScore(double avgScore) {
		this.avgScore = avgScore;
	}
	public double getPopScore() {
		return popScore;
	}
	public void setPopScore(double popScore) {
		this.popScore = popScore;
	}
	public double getServerScore() {
		return serverScore;
	}
	public void setServerScore(double serverScore) {
		this.serverScore = serverScore;
	}
	public double getEnvScore() {
		return envScore;
	}
	public void setEnvScore(double envScore) {
		this.envScore = envScore;
	}
	public double getAvgSpend() {
		return avgSpend;
	}
	public void setAvgSpend(double avgSpend) {
		this.avgSpend = avgSpend;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getUsedCount() {
		return usedCount;
	}
	public void setUsedCount(int usedCount) {
		this.usedCount = usedCount;
	}
	public int getReplyNum() {
		return replyNum;
	}
	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}
	public long getCreateTime() {
		return createTime;
	}
	/**
	 * Timestamp.getTime() gives milliseconds since the epoch, so this overload stores in that
	 * unit; a null Timestamp throws NullPointerException here.
	 */
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime.getTime();
	}
	/**
	 * Stores the value as given, with no unit conversion or check.
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getHigh() {
		return high;
	}
	public void setHigh(int high) {
		this.high = high;
	}
	
	
}
