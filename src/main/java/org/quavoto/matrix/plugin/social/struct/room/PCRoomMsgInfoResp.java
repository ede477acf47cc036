/*
 * Decodes a room-message response from a map of tags to byte-array lists into one PCRoomMessage.
 * The message type is read first so that the body parser exists before the loop. The loop then
 * converts the first value of each tag to an int or a string and stores it through the message's
 * setters, skipping unknown tags.
 */
package org.quavoto.matrix.plugin.social.struct.room;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

import org.quavoto.matrix.plugin.social.util.ByteUtils;

public class PCRoomMsgInfoResp {
	private static final int TAG_SRCSKYID = 0x0001;
	private static final int TAG_DESSKYID = 0x0002;
	private static final int TAG_SRCNICKNAME = 0x0003;
	private static final int TAG_DESNICKNAME = 0x0004;
	private static final int TAG_CHANNELID = 0x0005;
	private static final int TAG_ROOMID = 0x0006;
	private static final int TAG_MSGTYPE = 0x0007;
	private static final int TAG_TIMESTAMP = 0x0008;
	private static final int TAG_OPERATOR_L = 0x0009;
	private static final int TAG_OPERATOR_H = 0x000A;
	private static final int TAG_ISSETOPERA = 0x000B;
	private static final int TAG_MSGINFO = 0x000C;
	private static final int TAG_SRCNUM = 0x000D;
	private static final int TAG_DSTNUM = 0x000E;

	private static final int TAG_GROUPID = 0x0010;
	
	private final PCRoomMessage mRoomMsg = new PCRoomMessage();
	public PCRoomMsgInfoResp(Map<Integer, ArrayList<byte[]>> tlv) {
		byte[] value;
		// The message-type tag must be present. Otherwise get returns null and this line throws a
		// NullPointerException before anything is decoded.
		int msgType = ByteUtils.bytesArrayToInt(tlv.get(TAG_MSGTYPE).get(0));
		// The parser is created before the loop because the map's iteration order is not fixed, so
		// the body tag may come before the type tag.
		PCRoomMsgInfo msgInfo = PCRoomMsgInfo.createRoomMsgInfo(msgType, false);
		for(Integer key : tlv.keySet()){
			value = tlv.get(key).get(0);
			switch(key){
			case TAG_SRCSKYID:
				mRoomMsg.setmSrcSkyId(ByteUtils.bytesArrayToInt(value));
				break;
			case TAG_DESSKYID:
				mRoomMsg.setmDesSkyId(ByteUtils.bytesArrayToInt(value));
				break;
			case TAG_SRCNICKNAME:
				// Nicknames arrive URL-encoded and are decoded with the one-argument
				// URLDecoder.decode, which uses the platform default charset. For example,
				// "a%20b+c" becomes "a b c".
				mRoomMsg.setmSrcNickName(URLDecoder.decode(ByteUtils.bytesArrayToString(value)));
				break;
			case TAG_DESNICKNAME:
				mRoomMsg.setmDesNickName(URLDecoder.decode(ByteUtils.bytesArrayToString(value)));
				break;
				
			case TAG_CHANNELID:
				mRoomMsg.setmChannelId(ByteUtils.bytesArrayToInt(value));
				break;
				
			case TAG_ROOMID:
				mRoomMsg.setmRoomId(ByteUtils.bytesArrayToInt(value));
				break;
				
				
			case TAG_MSGTYPE:
				// Stores the same type value that was already read before the loop.
				mRoomMsg.setmMsgType(ByteUtils.bytesArrayToInt(value));
				break;
			case TAG_TIMESTAMP:
				mRoomMsg.setmTimeStamp(ByteUtils.bytesArrayToString(value));
				break;
			case TAG_OPERATOR_L:
				mRoomMsg.setmOperatorL(ByteUtils.bytesArrayToInt(value));
				break;
			case TAG_OPERATOR_H:
				mRoomMsg.setmOperatorH(ByteUtils.bytesArrayToInt(value));
				break;
				
			case TAG_ISSETOPERA:
				mRoomMsg.setmIssetopera(ByteUtils.bytesArrayToInt(value));
				break;
				
			case TAG_MSGINFO:
				//这里需要注意一下，这个需要解析对应的类了。
				if(msgInfo != null){
					// The body is decoded and attached only when a parser exists. Otherwise the
					// body bytes are dropped and mInfo stays null.
					msgInfo.parseMsgInfo(value);
					mRoomMsg.setmInfo(msgInfo);
				}
				break;

			case TAG_SRCNUM:
				mRoomMsg.setmSrcNum(ByteUtils.bytesArrayToString(value));
				break;

			case TAG_DSTNUM:
				mRoomMsg.setmDesNum(ByteUtils.bytesArrayToString(value));
				break;
			case TAG_GROUPID:
				mRoomMsg.setmGroupId(ByteUtils.bytesArrayToInt(value));
				break;
			}
		}
	}
	/**
	 * Returns the same instance on every call, so changes made by a caller are visible to any
	 * other holder of it.
	 */
	public PCRoomMessage getRoomMessage() {
		return mRoomMsg;
	}
}
