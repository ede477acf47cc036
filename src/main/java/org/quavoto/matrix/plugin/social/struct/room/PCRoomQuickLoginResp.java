/*
 * Decodes a quick-login response map into a sky id, a room id and a server-time integer. It takes
 * the first value under each tag and ignores unknown tags, and any absent tag leaves its field at
 * 0.
 */
package org.quavoto.matrix.plugin.social.struct.room;

import java.util.ArrayList;
import java.util.Map;

import org.quavoto.matrix.plugin.social.util.ByteUtils;

public class PCRoomQuickLoginResp {
	private static final int TAG_SKYID = 0x0001;
	private static final int TAG_ROOMID = 0x0002;
	private static final int TAG_SER_TIME = 0x0003;
	
	private int mSkyId;
	private int mRoomId;
	private int mTime;
	
	public int getRoomId() {
		return mRoomId;
	}
	public int getTime() {
		return mTime;
	}
	public PCRoomQuickLoginResp(Map<Integer, ArrayList<byte[]>> tlv) {
		byte[] value;
		for(Integer key : tlv.keySet()){
			value = tlv.get(key).get(0);
			switch(key){
			case TAG_SKYID:
				mSkyId = ByteUtils.bytesArrayToInt(value);
				break;
				
			case TAG_ROOMID:
				mRoomId = ByteUtils.bytesArrayToInt(value);
				break;
				
			case TAG_SER_TIME:
				// The server time goes through the same 32-bit int conversion as the ids, so it is
				// held as an int, not a long.
				mTime = ByteUtils.bytesArrayToInt(value);
				break;
			}
		}
	}
	public int getSkyId() {
		return mSkyId;
	}
}
