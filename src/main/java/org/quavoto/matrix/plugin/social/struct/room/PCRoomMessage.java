/*
 * Mutable holder for one room message. PCRoomMsgInfoResp fills it from a decoded tag map through
 * the setters, and readers take the values back through the matching getters. The MSG_TYPE and
 * CHANNEL_TYPE constants give the values that mMsgType and mChannelId are compared with. An
 * optional typed body is carried as a PCRoomMsgInfo.
 */
package org.quavoto.matrix.plugin.social.struct.room;

public class PCRoomMessage {

	
	public static final int MSG_TYPE_CHAT = 1;	//消息类
	public static final int MSG_TYPE_ACTION = 2;	//动作类
	public static final int MSG_TYPE_GIFT = 3;	//礼物类
	public static final int MSG_TYPE_TOOLS = 4;	//道具更新类
	public static final int MSG_TYPE_SCREEN = 6;//上藤条屏
	public static final int MSG_TYPE_PRIZE = 7;//上转转物品
	public static final int MSG_TYPE_SYS = 10;//系统消息类
	public static final int MSG_TYPE_NOTE = 12;//直播公告消息类
	public static final int MSG_TYPE_LEVEL = 13;//主播等级升级消息类
	
	/**
	 * These two types lie at 0xFFFF00 and above, well apart from the small type numbers listed
	 * before them, so they never equal any of those.
	 */
	public static final int MSG_TYPE_USER = 0xFFFF00;//用户信息
	public static final int MSG_TYPE_CHAT_SEND = 0xFFFF01;//聊天信息（专属于发送）
	
	public static final int CHANNEL_TYPE_CMD = 0x01;
	public static final int CHANNEL_TYPE_CHAT = 0x02;
	public static final int CHANNEL_TYPE_SYSTEM = 0x03;
	public static final int CHANNEL_TYPE_GIFT_Normal= 0x04;			//	动画I 中世轮转
	public static final int CHANNEL_TYPE_GIFT_Middle = 0x05;		//	动画II 大世轮转
	public static final int CHANNEL_TYPE_GIFT_Large = 0x06;			//	动画III巨世轮转
	
	private int mRoomId;
	private int mMsgType;//见上
	/**
	 * Kept as the received text and not parsed into a time.
	 */
	private String mTimeStamp;
	private int mSrcSkyId;
	private int mDesSkyId;
	private int mChannelId; //消息通道ID：CHANNEL_TYPE_XX
	private String mSrcNickName;
	private String mDesNickName;
	/**
	 * PCRoomOperator's static tests take this low word. For example, isKickOff(getmOperatorL()) is
	 * true when bit 2, 3 or 13 is set.
	 */
	private int mOperatorL;//操作字段低位
	private int mOperatorH;//操作字段高位
	/**
	 * Stays null unless the response carried a body and a body parser was available when it was
	 * decoded.
	 */
	private PCRoomMsgInfo mInfo;
	private int mIssetopera;

	/**
	 * Source and destination numbers are kept as text, separate from the integer sky ids.
	 */
	private String mSrcNum;
	private String mDesNum;

	public String getmSrcNum() {
		return mSrcNum;
	}

	public void setmSrcNum(String mSrcNum) {
		this.mSrcNum = mSrcNum;
	}

	public String getmDesNum() {
		return mDesNum;
	}

	public void setmDesNum(String mDesNum) {
		this.mDesNum = mDesNum;
	}

	public void setmSrcSkyId(int srcSkyId) {
		this.mSrcSkyId = srcSkyId;
	}
	public int getmSrcSkyId() {
		return mSrcSkyId;
	}
	public void setmDesSkyId(int desSkyId) {
		this.mDesSkyId = desSkyId;
	}
	public int getmDesSkyId() {
		return mDesSkyId;
	}
	public void setmRoomId(int roomId) {
		this.mRoomId = roomId;
	}
	public int getmRoomId() {
		return mRoomId;
	}
	public void setmMsgType(int msgType) {
		this.mMsgType = msgType;
	}
	public int getmMsgType() {
		return mMsgType;
	}
	public void setmTimeStamp(String timeStamp) {
		this.mTimeStamp = timeStamp;
	}
	public String getmTimeStamp() {
		return mTimeStamp;
	}


	/**
	 * Stays 0 unless the response contained the group-id tag.
	 */
	private int mGroupId;

	public void setmInfo(PCRoomMsgInfo info) {
		this.mInfo = info;
	}
	public PCRoomMsgInfo getmInfo() {
		return mInfo;
	}
	public void setmIssetopera(int issetopera) {
		this.mIssetopera = issetopera;
	}
	public int getmIssetopera() {
		return mIssetopera;
	}

	public void setmChannelId(int channelId) {
		this.mChannelId = channelId;
	}
	public int getmChannelId() {
		return mChannelId;
	}
	public void setmSrcNickName(String srcNickName) {
		this.mSrcNickName = srcNickName;
	}
	public String getmSrcNickName() {
		return mSrcNickName;
	}
	public void setmDesNickName(String desNickName) {
		this.mDesNickName = desNickName;
	}
	public String getmDesNickName() {
		return mDesNickName;
	}
	public void setmOperatorL(int operatorL) {
		this.mOperatorL = operatorL;
	}
	public int getmOperatorL() {
		return mOperatorL;
	}
	public void setmOperatorH(int operatorH) {
		this.mOperatorH = operatorH;
	}
	public int getmOperatorH() {
		return mOperatorH;
	}
	
	public int getmGroupId() {
		return mGroupId;
	}
	public void setmGroupId(int groupId) {
		this.mGroupId = groupId;
	}
}
