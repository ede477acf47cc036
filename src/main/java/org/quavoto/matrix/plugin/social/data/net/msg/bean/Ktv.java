/*
 * Carries one ktv venue's data as a mutable bean: location, scores, fees, contacts, opening times,
 * box and label lists, and manager details. Several string getters turn null into "", and getPhone
 * also writes that "" back into the field. Venues sort by distance and then by name through
 * compareTo, the same ordering Circle uses. Lists are stored and returned by reference without
 * copying.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import java.util.ArrayList;

public class Ktv implements Comparable<Ktv>{
	private int id;
	private String ktvName;
	private String address;
	private double distance;
	private String cover;
	private String smallCover;
	private String brief;
	private double latitude;
	private double longitude;
	private int follow;
	private int type;
	
	/**
	 * Kept as a string, unlike the int and long ids elsewhere in the class.
	 */
	private String cityId;
	// 服务评分
	private double serverScore;
	// 环境评分
	private double envScore;
	// 人均消费
	private int avgSpend;
	// 口碑评分
	private double popScore;
	// 总评分
	private double avgScore;
	// 收藏数量
	private int favorNum;
	private String phone;
	private String manPhone;
	private String shopStartTime;
	private String shopEndTime;
	/**
	 * The id and nickname are returned raw, without the null-to-empty mapping that the name and
	 * address getters apply.
	 */
	private long applySkyId;
	private String applyNickName;
	//包厢数信息
	private ArrayList<BoxList> boxList;
	private int signNum;
	//MM入场费/小时
	private float startHostessFee;
	//MM钟点费/小时
	private float endHostessFee;
	//妈咪服务费
	private float mommyFee;
	//dj费用
	private float djFee;
	//其他别的服务
	private String other;
	//推荐标签信息
	private ArrayList<LabelList> labelList;
	
	
	/**
	 * Returns the stored list itself, so changes made through it alter this object; it is null
	 * until setBoxList is called.
	 */
	public ArrayList<BoxList> getBoxList() {
		return boxList;
	}
	public void setBoxList(ArrayList<BoxList> boxList) {
		this.boxList = boxList;
	}
	public int getSignNum() {
		return signNum;
	}
	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}
	public float getStartHostessFee() {
		return startHostessFee;
	}
	public void setStartHostessFee(float startHostessFee) {
		this.startHostessFee = startHostessFee;
	}
	public float getEndHostessFee() {
		return endHostessFee;
	}
	public void setEndHostessFee(float endHostessFee) {
		this.endHostessFee = endHostessFee;
	}
	public float getMommyFee() {
		return mommyFee;
	}
	public void setMommyFee(float mommyFee) {
		this.mommyFee = mommyFee;
	}
	public float getDjFee() {
		return djFee;
	}
	public void setDjFee(float djFee) {
		this.djFee = djFee;
	}
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
	public ArrayList<LabelList> getLabelList() {
		return labelList;
	}
	public void setLabelList(ArrayList<LabelList> labelList) {
		this.labelList = labelList;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getKtvName() {
		// Maps null to "", which compareTo relies on when distances tie.
		return ktvName==null?"":ktvName;
	}
	public void setKtvName(String ktvName) {
		this.ktvName = ktvName;
	}
	public String getAddress() {
		return address==null?"":address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public String getCover() {
		return cover==null?"":cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	
	public String getSmallCover() {
		return smallCover==null?"":smallCover;
	}
	public void setSmallCover(String smallCover) {
		this.smallCover = smallCover;
	}
	public String getBrief() {
		return brief==null?"":brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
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
	public UserInfo getRecomManager() {
		return recomManager;
	}
	public void setRecomManager(UserInfo recomManager) {
		this.recomManager = recomManager;
	}
	public ArrayList<UserInfo> getManagerList() {
		return managerList;
	}
	public void setManagerList(ArrayList<UserInfo> managerList) {
		this.managerList = managerList;
	}
	public ArrayList<String> getKtvPhotos() {
		return ktvPhotos;
	}
	public void setKtvPhotos(ArrayList<String> ktvPhotos) {
		this.ktvPhotos = ktvPhotos;
	}
	public String getPhone() {
		// Unlike the other getters, this one assigns "" into the field when it is null, so later
		// direct reads of phone also see "".
		if(phone==null)
			phone="";
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getFollow() {
		return follow;
	}
	public void setFollow(int follow) {
		this.follow = follow;
	}
	
	/**
	 * These fields are declared after the methods that use them, which Java allows because field
	 * order does not affect visibility within a class. All three start as null.
	 */
	private UserInfo recomManager;
	private ArrayList<UserInfo> managerList;
	private ArrayList<String> ktvPhotos;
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
	public int getAvgSpend() {
		return avgSpend;
	}
	public void setAvgSpend(int avgSpend) {
		this.avgSpend = avgSpend;
	}
	public int getFavorNum() {
		return favorNum;
	}
	public void setFavorNum(int favorNum) {
		this.favorNum = favorNum;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Opening times are kept as strings and are not parsed here.
	 */
	public String getShopStartTime() {
		return shopStartTime;
	}
	public void setShopStartTime(String shopStartTime) {
		this.shopStartTime = shopStartTime;
	}
	public String getShopEndTime() {
		return shopEndTime;
	}
	public void setShopEndTime(String shopEndTime) {
		this.shopEndTime = shopEndTime;
	}
	
	public long getApplySkyId() {
		return applySkyId;
	}
	public void setApplySkyId(long applySkyId) {
		this.applySkyId = applySkyId;
	}
	public String getApplyNickName() {
		return applyNickName;
	}
	public void setApplyNickName(String applyNickName) {
		this.applyNickName = applyNickName;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	@Override
	public int compareTo(Ktv ktv) {
		// Double.compareTo orders by distance, putting NaN after all numbers and -0.0 before 0.0;
		// for example, 0.8 sorts before 3.2.
		int flag = Double.valueOf(getDistance()).compareTo(Double.valueOf(ktv.getDistance()));
		if(flag==0){
			// Ties use String.compareTo on names that are never null; comparing "KTV A" with "KTV
			// B" gives a negative result, so "KTV A" comes first.
			flag = getKtvName().compareTo(ktv.getKtvName());
		}
		return flag;
	}
	/**
	 * Returned exactly as stored, so unlike getPhone it can be null.
	 */
	public String getManPhone() {
		return manPhone;
	}
	public void setManPhone(String manPhone) {
		this.manPhone = manPhone;
	}
}
