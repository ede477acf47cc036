/*
 * A serializable bean for one offer and the ktv it belongs to, covering costs, scores, location,
 * validity times and remarks. Every String field starts as "", so a fresh instance never returns
 * null from a string getter. A setter given null still stores it unchanged.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import java.io.Serializable;

public class FavorInfo implements Serializable{
	/**
	 * The explicit 0 initializers match Java's field defaults. The "" initializers on the strings
	 * do change behaviour, because an uninitialized String field would be null.
	 */
	private long favorid=0;
	private long ktvid=0;
	/**
	 * Kept as one string, not a list; this class does not split it.
	 */
	private String photos="";
	private String name="";
	/**
	 * Has no initializer, so it starts at 0 like the other numeric fields.
	 */
	private int isappoint;
	/**
	 * Costs are float, while the ktv coordinates and distance below are double.
	 */
	private float srccost=0;
	private float favorcost=0;
	private String ktvname="";
	private float avgscore = 0;
	private String ktvphone = "";
	private String ktvaddress = "";
	private double ktvlatitude=0;
	private double ktvlongitude=0;
	private double ktvdistance=0;
	private String brief = "";
	/**
	 * The sale and use windows are plain strings; this class does no parsing and no ordering check
	 * between start and end.
	 */
	private String starttime = "";
	private String endtime = "";
	private String usestarttime = "";
	private String useendtime = "";
	private String range = "";
	private int maxusenum=0;
	/**
	 * The only field that starts at -1 rather than 0, so a fresh instance can be told apart from
	 * one whose value was set to 0.
	 */
	private int isadd = -1;
	private String briefremark = "";//此套餐相关的亮点物品
	private String favorremark = "";//赠送或者备注
	public long getFavorid() {
		return favorid;
	}
	public void setFavorid(long favorid) {
		this.favorid = favorid;
	}
	public long getKtvid() {
		return ktvid;
	}
	public void setKtvid(long ktvid) {
		this.ktvid = ktvid;
	}
	public String getPhotos() {
		return photos;
	}
	/**
	 * Stores null if given it, replacing the "" default, so later reads of photos can return null.
	 */
	public void setPhotos(String photos) {
		this.photos = photos;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIsappoint() {
		return isappoint;
	}
	public void setIsappoint(int isappoint) {
		this.isappoint = isappoint;
	}
	public float getSrccost() {
		return srccost;
	}
	public void setSrccost(float srccost) {
		this.srccost = srccost;
	}
	public float getFavorcost() {
		return favorcost;
	}
	public void setFavorcost(float favorcost) {
		this.favorcost = favorcost;
	}
	public String getKtvname() {
		return ktvname;
	}
	public void setKtvname(String ktvname) {
		this.ktvname = ktvname;
	}
	public float getAvgscore() {
		return avgscore;
	}
	public void setAvgscore(float avgscore) {
		this.avgscore = avgscore;
	}
	public String getKtvphone() {
		return ktvphone;
	}
	public void setKtvphone(String ktvphone) {
		this.ktvphone = ktvphone;
	}
	public String getKtvaddress() {
		return ktvaddress;
	}
	public void setKtvaddress(String ktvaddress) {
		this.ktvaddress = ktvaddress;
	}
	public double getKtvlatitude() {
		return ktvlatitude;
	}
	public void setKtvlatitude(double ktvlatitude) {
		this.ktvlatitude = ktvlatitude;
	}
	public double getKtvlongitude() {
		return ktvlongitude;
	}
	public void setKtvlongitude(double ktvlongitude) {
		this.ktvlongitude = ktvlongitude;
	}
	public double getKtvdistance() {
		return ktvdistance;
	}
	public void setKtvdistance(double ktvdistance) {
		this.ktvdistance = ktvdistance;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getUsestarttime() {
		return usestarttime;
	}
	public void setUsestarttime(String usestarttime) {
		this.usestarttime = usestarttime;
	}
	public String getUseendtime() {
		return useendtime;
	}
	public void setUseendtime(String useendtime) {
		this.useendtime = useendtime;
	}
	public String getRange() {
		return range;
	}
	public void setRange(String range) {
		this.range = range;
	}
	public int getMaxusenum() {
		return maxusenum;
	}
	public void setMaxusenum(int maxusenum) {
		this.maxusenum = maxusenum;
	}
	public int getIsadd() {
		return isadd;
	}
	public void setIsadd(int isadd) {
		this.isadd = isadd;
	}
	public String getBriefremark() {
		return briefremark;
	}
	public void setBriefremark(String briefremark) {
		this.briefremark = briefremark;
	}
	public String getFavorremark() {
		return favorremark;
	}
	public void setFavorremark(String favorremark) {
		this.favorremark = favorremark;
	}
	
	
}
