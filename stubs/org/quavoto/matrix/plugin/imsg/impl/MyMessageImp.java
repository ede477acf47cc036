// Stand-in for the IM plugin's chat message record.
package org.quavoto.matrix.plugin.imsg.impl;

public class MyMessageImp {
	private long id, sendSkyId, talkWithId, sendTime;
	private String sendNickName, sendHeadUrl, content, address, circleName, circleImg;
	private int sendSex, msgType, sendType, contentType;
	private double latitude, longitude;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public long getSendSkyId() { return sendSkyId; }
	public void setSendSkyId(long sendSkyId) { this.sendSkyId = sendSkyId; }
	public String getSendNickName() { return sendNickName; }
	public void setSendNickName(String sendNickName) { this.sendNickName = sendNickName; }
	public String getSendHeadUrl() { return sendHeadUrl; }
	public void setSendHeadUrl(String sendHeadUrl) { this.sendHeadUrl = sendHeadUrl; }
	public int getSendSex() { return sendSex; }
	public void setSendSex(int sendSex) { this.sendSex = sendSex; }
	public long getTalkWithId() { return talkWithId; }
	public void setTalkWithId(long talkWithId) { this.talkWithId = talkWithId; }
	public int getMsgType() { return msgType; }
	public void setMsgType(int msgType) { this.msgType = msgType; }
	public int getSendType() { return sendType; }
	public void setSendType(int sendType) { this.sendType = sendType; }
	public long getSendTime() { return sendTime; }
	public void setSendTime(long sendTime) { this.sendTime = sendTime; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public int getContentType() { return contentType; }
	public void setContentType(int contentType) { this.contentType = contentType; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public String getCircleName() { return circleName; }
	public void setCircleName(String circleName) { this.circleName = circleName; }
	public String getCircleImg() { return circleImg; }
	public void setCircleImg(String circleImg) { this.circleImg = circleImg; }
}
