/*
 * Holds the room, host and logged-in user details that the RoomSocketInfo getters hand out, with
 * plain setters to fill them in first. Several interface getters return the same fields under
 * other names: getmRoomIP returns the value given to setRoomUrl, and getmSkyId returns the user's
 * id, not the host's. Fields nobody set read as null or 0, except the lucky number and the
 * disabled-user-list flag, which start as "" and 0.
 */
package org.quavoto.matrix.plugin.social.struct.room;

public class PCRoomInfo implements RoomSocketInfo{
	private int mRoomId;
	private String mRoomName;
	private int mHostSkyId;
	private int mShowLevel;	//秀场等级
	private String mShowName;	//秀场名称
	private String mRoomUrl;
	private int mRoomPort;
	private String mJoinPwd;
	private int mVirtualCount;
	
	private int mUserSkyId;
	private String mSession;
	private int mUserLevel;
	private String mUserNickName;
	/**
	 * Starts as "" and setLuckNumber never stores null, so getmLuckNumber never returns null.
	 */
	private String mLucknumber = "";
	/**
	 * Reported through getDisableUserList and stays 0 unless setDisableUserList is called.
	 */
	private int mDisableUserList = 0;
	
	public int getVirtualCount() {
		return mVirtualCount;
	}

	public void setVirtualCount(int mVirtualCount) {
		this.mVirtualCount = mVirtualCount;
	}

	public void setRoomId(int mRoomId) {
		this.mRoomId = mRoomId;
	}

	public int getRoomId() {
		return mRoomId;
	}

	public void setRoomName(String mRoomName) {
		this.mRoomName = mRoomName;
	}

	public String getRoomName() {
		return mRoomName;
	}

	public void setShowLevel(int mShowLevel) {
		this.mShowLevel = mShowLevel;
	}

	public int getShowLevel() {
		return mShowLevel;
	}

	public void setShowName(String mShowName) {
		this.mShowName = mShowName;
	}

	public String getShowName() {
		return mShowName;
	}

	public void setHostSkyId(int mHostSkyId) {
		this.mHostSkyId = mHostSkyId;
	}

	public int getHostSkyId() {
		return mHostSkyId;
	}

	public void setRoomUrl(String mRoomUrl) {
		this.mRoomUrl = mRoomUrl;
	}

	public String getRoomUrl() {
		return mRoomUrl;
	}

	public void setRoomPort(int mRoomPort) {
		this.mRoomPort = mRoomPort;
	}

	public int getRoomPort() {
		return mRoomPort;
	}

	public void setSession(String mSession) {
		this.mSession = mSession;
	}

	public void setUserSkyId(int mUserSkyId) {
		this.mUserSkyId = mUserSkyId;
	}

	public int getUserSkyId() {
		return mUserSkyId;
	}

	public void setUserLevel(int mUserLevel) {
		this.mUserLevel = mUserLevel;
	}

	public int getUserLevel() {
		return mUserLevel;
	}

	public void setLuckNumber(String lucknumber)
	{
		// A null argument is stored as "" to keep the lucky number non-null. Any other value is
		// stored as given.
		if (lucknumber == null) {
			mLucknumber = "";
		}
		else
		{
			mLucknumber = ""+lucknumber;
		}
	}
    
	public String getmLuckNumber()
	{
		return mLucknumber;
	}
	
	public void setmUserNickName(String mUserNickName) {
		this.mUserNickName = mUserNickName;
	}

	public String getmUserNickName() {
		return mUserNickName;
	}
	
	/**
	 * Delegates to getRoomId, so both getters always report the same mRoomId.
	 */
	@Override
	public int getmRoomId() {
		return getRoomId();
	}

	@Override
	public String getmRoomIP() {
		return mRoomUrl;
	}

	@Override
	public int getmRoomPort() {
		return mRoomPort;
	}

	/**
	 * Returns the user's id (mUserSkyId), not mHostSkyId, so setUserSkyId must be called before
	 * this object is used as socket info.
	 */
	@Override
	public int getmSkyId() {
		return mUserSkyId;
	}

	@Override
	public String getmSession() {
		return mSession;
	}

	/**
	 * The entry id is the constant 1 and does not depend on any field.
	 */
	@Override
	public byte getmEntryId() {
		return 1;
	}

	@Override
	public int getmUsrLevel() {
		return mUserLevel;
	}

	@Override
	public String getNickName() {
		return mUserNickName;
	}

	/**
	 * Null until setJoinPwd is called.
	 */
	@Override
	public String getJoinPassword() {
		return mJoinPwd;
	}

	public void setJoinPwd(String mJoinPwd) {
		this.mJoinPwd = mJoinPwd;
	}
	
	/**
	 * The order-song fields have package access, so classes in this package can also read and
	 * write them directly, bypassing the setters.
	 */
	int mOrderSongEnable;
	public void setOrderSongEnable(int OrderSongEnable){
		mOrderSongEnable = OrderSongEnable;
	}
	public int getOrderSongEnable(){
		return mOrderSongEnable;
	}
	
	String mOrderSongName;
	public void setmOrderSongName(String OrderSongName){
		mOrderSongName = OrderSongName;
	}
	public String getmOrderSongName(){
		return mOrderSongName;
	}
	
	String mOrderSongSinger;
	public void setOrderSongSinger(String OrderSongSinger){
		mOrderSongSinger = OrderSongSinger;
	}
	public String getOrderSongSinger(){
		return mOrderSongSinger;
	}
	
	int mOrderSongDstUserId;
	public void setOrderSongDstUserId(int OrderSongDstUserId){
		mOrderSongDstUserId = OrderSongDstUserId;
	}
	   public int getOrderSongDstUserId(){
		   return mOrderSongDstUserId;
	   }

	String mCarInfo;
	@Override
	public String getCarInfo() {
		return mCarInfo;
	}

	public void setCarInfo(String mCarInfo){
		this.mCarInfo = mCarInfo;
	}

	private int mBadgeL;

	private int mBadgeH;

	private int mPropcodeL;

	private int mPropcodeH;

	/**
	 * getBadgePic returns null only until setBadgePic is first called.
	 */
	private String mBadgePic = null;
	@Override
	public int getBadgeL() {
		return mBadgeL;
	}

	@Override
	public int getBadgeH() {
		return mBadgeH;
	}

	@Override
	public int getPropcodeL() {
		return mPropcodeL;
	}

	@Override
	public int getPropcodeH() {
		return mPropcodeH;
	}

	@Override
	public String getBadgePic() {
		return mBadgePic;
	}

	public void setBadgeL(int mBadgeL){
		this.mBadgeL = mBadgeL;
	}

	public void setBadgeH(int mBadgeH){
		this.mBadgeH = mBadgeH;
	}

	public void setPropcodeL(int mPropcodeL){
		this.mPropcodeL = mPropcodeL;
	}

	public void setPropcodeH(int mPropcodeH){
		this.mPropcodeH = mPropcodeH;
	}

	public void setBadgePic(String mBadgePic){
		this.mBadgePic = ""+mBadgePic;
	}

	@Override
	public int getDisableUserList() {
		return this.mDisableUserList;
	}

	public void setDisableUserList(int mDisableUserList){
		this.mDisableUserList = mDisableUserList;
	}

}
