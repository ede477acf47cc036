// Stand-in for the IM plugin's conversation head (last message and unread count of one conversation).
package org.quavoto.matrix.plugin.imsg.impl;

public class MyMessageHeadImp {
	private long id, sendSkyId, sendTime, targetId;
	private String sendNickName, sendHeadUrl, content, circleName, circleImg;
	private int msgType, unReadCnt, contentType;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public long getSendSkyId() { return sendSkyId; }
	public void setSendSkyId(long sendSkyId) { this.sendSkyId = sendSkyId; }
	public String getSendNickName() { return sendNickName; }
	public void setSendNickName(String sendNickName) { this.sendNickName = sendNickName; }
	public String getSendHeadUrl() { return sendHeadUrl; }
	public void setSendHeadUrl(String sendHeadUrl) { this.sendHeadUrl = sendHeadUrl; }
	public int getMsgType() { return msgType; }
	public void setMsgType(int msgType) { this.msgType = msgType; }
	public long getSendTime() { return sendTime; }
	public void setSendTime(long sendTime) { this.sendTime = sendTime; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public long getTargetId() { return targetId; }
	public void setTargetId(long targetId) { this.targetId = targetId; }
	public int getUnReadCnt() { return unReadCnt; }
	public void setUnReadCnt(int unReadCnt) { this.unReadCnt = unReadCnt; }
	public String getCircleName() { return circleName; }
	public void setCircleName(String circleName) { this.circleName = circleName; }
	public String getCircleImg() { return circleImg; }
	public void setCircleImg(String circleImg) { this.circleImg = circleImg; }
	public int getContentType() { return contentType; }
	public void setContentType(int contentType) { this.contentType = contentType; }
}
