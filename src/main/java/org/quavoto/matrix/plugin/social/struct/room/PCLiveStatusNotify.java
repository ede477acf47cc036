/*
 * Decodes a live-status notification from a tag-to-values map into a room id and a status code,
 * ignoring unknown tags. isLiveClosed compares the status with LIVE_STATUS_CLOSED, and a missing
 * tag leaves its field at 0, which matches no status constant.
 */
package org.quavoto.matrix.plugin.social.struct.room;

import java.util.ArrayList;
import java.util.Map;

import org.quavoto.matrix.plugin.social.util.ByteUtils;

public class PCLiveStatusNotify {
	private static final int TAG_ROOMID = 0x0001;
	private static final int TAG_LIVESTATUS = 0x0002;
	
	public static final int LIVE_STATUS_NO = 1;
	public static final int LIVE_STATUS_DIRECT = 2;
	public static final int LIVE_STATUS_CLOSED = 3;
	public static final int LIVE_STATUS_VIDEO = 4;
	
	private int mRoomId;
	private int mStatus;

	public PCLiveStatusNotify(Map<Integer, ArrayList<byte[]>> tlv) {
		byte[] value;
		for(Integer key : tlv.keySet()){
			// Only the first value under each tag is read, so a tag mapped to an empty list throws
			// here.
			value = tlv.get(key).get(0);
			switch(key){
			case TAG_ROOMID:
				mRoomId = ByteUtils.bytesArrayToInt(value);
				break;
			case TAG_LIVESTATUS:
				mStatus = ByteUtils.bytesArrayToInt(value);
				break;
			}
		}
	}
	public int getRoomId() {
		return mRoomId;
	}
	
	public int getLiveStatus(){
		return mStatus;
	}
	
	/**
	 * 代表本场直播已经结束
	 * */
	public boolean isLiveClosed(){
		return mStatus == LIVE_STATUS_CLOSED;
	}
	
	
	
}
