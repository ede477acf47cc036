/*
 * Abstract base for a typed room-message body, which subclasses decode from bytes and encode back
 * to bytes.
 */
package org.quavoto.matrix.plugin.social.struct.room;

public abstract class PCRoomMsgInfo {
	
	public static PCRoomMsgInfo createRoomMsgInfo(int msgType,boolean bSend){
		return null;
	}
	public abstract void parseMsgInfo(byte[] value);
	public abstract byte[] endcodeMsgInfo();
	
}
