/*
 * Carries one circle's data as a mutable bean that is filled and read through getters and setters.
 * The name, brief, cover and ktv name getters turn null into "", so compareTo and the copy methods
 * can use those values without null checks. Circles sort by distance and then by ktv name.
 * copyDataByCircle refreshes an instance from another one with the same id by handing off to
 * copyDataByCircleNoID, which overwrites every field except id.
 */
package org.quavoto.matrix.plugin.social.data.net.msg.bean;

import java.util.ArrayList;

public class Circle implements Comparable<Circle>{
	private int id;
	private String circleName;
	private String brief;
	private int memberNum;
	private String cover;
	private int status;
	private int maxNum;
	private int ktvId;
	private String address;
	private long skyId;
	private String ktvName;
	private String createtime;
	private UserInfo owner;
	private double longitude;
	private double latitude;
	private int join;
	/**
	 * Primary sort key in compareTo; when two distances tie, the ktv name decides.
	 */
	private double distance;
	private ArrayList<String> photos;
	private ArrayList<UserInfo> members;
	private Dynamic dynamic;
	/**
	 * Holds a content, creation time and url; copyDataByCircleNoID copies these into the target's
	 * own instance rather than sharing the source's.
	 */
	static public class Dynamic{
		private String content;
		private String createtime;
		private String url;
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getCreatetime() {
			return createtime;
		}
		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
	}
	
	public UserInfo getOwner() {
		return owner;
	}
	public void setOwner(UserInfo owner) {
		this.owner = owner;
	}
	public void setKtvId(int ktvId) {
		this.ktvId = ktvId;
	}
	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}
	
	public int getJoin() {
		return join;
	}
	public void setJoin(int join) {
		this.join = join;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCircleName() {
		return circleName==null?"":circleName;
	}
	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
	public String getBrief() {
		return brief==null?"":brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public String getCover() {
		return cover==null?"":cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Boxes the int field, so the result is never null even though the return type would allow it.
	 */
	public Integer getKtvId() {
		return ktvId;
	}
	/**
	 * Overload of the int setter; a null argument throws NullPointerException when it is unboxed.
	 */
	public void setKtvId(Integer ktvId) {
		this.ktvId = ktvId;
	}
	public long getSkyId() {
		return skyId;
	}
	public void setSkyId(long skyId) {
		this.skyId = skyId;
	}
	public String getKtvName() {
		return ktvName==null?"":ktvName;
	}
	public void setKtvName(String ktvName) {
		this.ktvName = ktvName;
	}
	public int getMemberNum() {
		return memberNum;
	}
	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public ArrayList<UserInfo> getMembers() {
		return members;
	}
	public void setMembers(ArrayList<UserInfo> members) {
		this.members = members;
	}
	public int getMaxNum() {
		return maxNum;
	}
	public void setMaxNum(Integer maxNum) {
		this.maxNum = maxNum;
	}
	@Override
	public int compareTo(Circle c1) {
		// Double.compareTo orders by value, so a circle 0.5 away sorts before one 2.0 away; it
		// treats NaN as larger than any number and -0.0 as below 0.0.
		int flag = Double.valueOf(getDistance()).compareTo(Double.valueOf(c1.getDistance()));
		if(flag==0){
			// The getter never returns null here; for equal distances of 1.0 with names "A" and
			// "B", the result is negative, so "A" comes first.
			flag = getKtvName().compareTo(c1.getKtvName());
		}
		return flag;
	}
	//id相同且不是同一对象时复制数据
	public void copyDataByCircle(Circle cir) {
		// A null source leaves this object unchanged.
		if(cir!=null){
			if(id == cir.getId() && this!=cir){
				copyDataByCircleNoID(cir);
			}
		}
	}
	/**
	 * Copies every field except id from cir, with no id check. The name, brief, cover and ktv name
	 * arrive through getters that map null to "", so a null name in cir is stored here as "".
	 * Owner and members are assigned by reference, so both objects then share the same UserInfo
	 * and list.
	 */
	public void copyDataByCircleNoID(Circle cir) {
		if(cir!=null){
			circleName = cir.getCircleName();	
			brief = cir.getBrief();			
			cover = cir.getCover();	
			status = cir.getStatus();
			ktvId = cir.getKtvId();
			skyId = cir.getSkyId();
			ktvName = cir.getKtvName();
			owner = cir.getOwner();
			memberNum = cir.getMemberNum();
			distance = cir.getDistance();
			longitude = cir.getLongitude();
			latitude = cir.getLatitude();
			members = cir.getMembers();	
			maxNum = cir.getMaxNum();	
			join = cir.getJoin();	
			createtime = cir.getCreatetime();	
			address = cir.getAddress();	
			// Empties the existing list in place instead of replacing it, so a source with no
			// photos leaves an empty list here, not null.
			if(photos!=null)
				photos.clear();
			// A new list is created only when the source has at least one photo, and the entries
			// are copied across, so later adds or removes on the source list do not show here.
			if(cir.getPhotos()!=null && cir.getPhotos().size()!=0){
				if(photos ==null)
					photos = new ArrayList<String>();
				photos.addAll(cir.getPhotos());
			}	
			// Reuses this object's own Dynamic and overwrites its three fields; a source without
			// one sets it to null.
			if(cir.getDynamic()!=null){
				if(dynamic ==null)
					dynamic = new Dynamic();
				dynamic.setContent( cir.getDynamic().getContent());
				dynamic.setCreatetime( cir.getDynamic().getCreatetime());
				dynamic.setUrl( cir.getDynamic().getUrl());
			}else{
				dynamic = null;
			}
					
			
		}
		
		
	}
	public ArrayList<String> getPhotos() {
		return photos;
	}
	public void setPhotos(ArrayList<String> photos) {
		this.photos = photos;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createTime) {
		this.createtime = createTime;
	}
	public Dynamic getDynamic() {
		return dynamic;
	}
	public void setDynamic(Dynamic dynamic) {
		this.dynamic = dynamic;
	}
    public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
