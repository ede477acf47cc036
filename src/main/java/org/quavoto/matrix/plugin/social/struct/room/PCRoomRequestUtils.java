/*
 * Static encoders that turn room-socket requests into TLV byte arrays: login, join, leave, channel
 * subscription, song ordering, online checks, user messages and virtual user lists. Each method
 * creates its own TLVBuffer, writes fields under numbered tags in ascending order and returns
 * getBuffer(), so no state is shared between calls. Tag numbers and integer widths are the wire
 * contract with the room server, and changing either changes what the server reads.
 */
package org.quavoto.matrix.plugin.social.struct.room;

import org.quavoto.matrix.plugin.social.socket.TLVBuffer;

public class PCRoomRequestUtils {
    private static final int CH_CHAT = 2;
    private static final int CH_GIFT_LARGE = 6;//大礼物
    private static final int CH_GIFT_MID = 5;//中礼物
    private static final int CH_GIFT_Normal = 4;//普通礼物
    private static final int CH_CMD = 1;

    /**
     * Writes the four basic login fields as tags 1 to 4. encodeNewLoginRequest starts with the
     * same four fields and appends more.
     */
    public static byte[] encodeLoginRequest(String szSessionId, int mSkyId, int entryId, int usrLevel) {
        TLVBuffer tlvBuffer = new TLVBuffer();
        tlvBuffer.encodeString(1, szSessionId);
        tlvBuffer.encodeUint32(2, mSkyId);
        tlvBuffer.encodeUint8(3, entryId);
        tlvBuffer.encodeUint32(4, usrLevel);
        return tlvBuffer.getBuffer();
    }

    /**
     * Returns null rather than an empty buffer when no info object is given, so callers must check
     * before sending. Tags 9 and 15 are left out when the password or badge picture is null, while
     * tag 7 is always sent as 0.
     */
    public static byte[] encodeNewLoginRequest(RoomSocketInfo mRoomSockInfo) {
        if (mRoomSockInfo == null) {
            return null;
        }
        TLVBuffer tlvBuffer = new TLVBuffer();
        tlvBuffer.encodeString(1, mRoomSockInfo.getmSession());
        tlvBuffer.encodeUint32(2, mRoomSockInfo.getmSkyId());
        tlvBuffer.encodeUint8(3, mRoomSockInfo.getmEntryId());
        tlvBuffer.encodeUint32(4, mRoomSockInfo.getmUsrLevel());
        tlvBuffer.encodeString(5, mRoomSockInfo.getmLuckNumber());
        tlvBuffer.encodeUint32(6, mRoomSockInfo.getBadgeL());
        tlvBuffer.encodeUint32(7, 0);
        tlvBuffer.encodeUint16(8, mRoomSockInfo.getmRoomId());
        if (mRoomSockInfo.getJoinPassword() != null) {
            tlvBuffer.encodeString(9, mRoomSockInfo.getJoinPassword());
        }
        tlvBuffer.encodeUint32(10, 1);
        tlvBuffer.encodeUint32(10, 2);
        // Tag 11 is a 1/0 flag derived from the low prop code through PCRoomOperator.isCorbet, and
        // tag 12 carries the same raw value beside it.
        tlvBuffer.encodeUint8(11, PCRoomOperator.isCorbet(mRoomSockInfo.getPropcodeL()) ? 1 : 0);
        tlvBuffer.encodeUint32(12, mRoomSockInfo.getPropcodeL());
        tlvBuffer.encodeUint32(13, mRoomSockInfo.getPropcodeH());
        if (mRoomSockInfo.getBadgePic() != null) {
            tlvBuffer.encodeString(15, mRoomSockInfo.getBadgePic());
        }
        tlvBuffer.encodeString(16, mRoomSockInfo.getCarInfo());
        tlvBuffer.encodeUint8(17, mRoomSockInfo.getDisableUserList());
        return tlvBuffer.getBuffer();
    }

    public static byte[] encodeJsonInfoRequest(String info) {
        TLVBuffer buffer = new TLVBuffer();
        buffer.encodeString(1, info);
        return buffer.getBuffer();
    }

    /**
     * The password field, tag 4, is written only when a password is given, so a null password
     * yields a three-field payload.
     */
    public static byte[] encodeJoinRequest(String szSessionId, int mSkyId, int mRoomId, String mJoinPassword) {
        TLVBuffer tlvBuffer = new TLVBuffer();
        tlvBuffer.encodeString(1, szSessionId);
        tlvBuffer.encodeUint32(2, mSkyId);
        tlvBuffer.encodeUint16(3, mRoomId);
        if (mJoinPassword != null) {
            tlvBuffer.encodeString(4, mJoinPassword);
        }

        return tlvBuffer.getBuffer();
    }

    public static byte[] encodeOrderSongRequest(String sessionId, int skyId, int roomId, int orderScongEnable, String orderScongName, String orderScongSinger, int orderScongDstUserId) {
        TLVBuffer buffer = new TLVBuffer();
        buffer.encodeString(1, sessionId);
        buffer.encodeUint32(2, skyId);
        buffer.encodeUint16(3, roomId);
        buffer.encodeUint8(4, orderScongEnable);
        buffer.encodeString(5, orderScongName);
        buffer.encodeString(6, orderScongSinger);
        buffer.encodeUint32(7, orderScongDstUserId);
        return buffer.getBuffer();
    }

    public static byte[] encodeLeaveRequest(String session, int skyId, int roomId) {
        TLVBuffer tlvBuffer = new TLVBuffer();
        tlvBuffer.encodeString(1, session);
        tlvBuffer.encodeUint32(2, skyId);
        tlvBuffer.encodeUint16(3, roomId);
        return tlvBuffer.getBuffer();
    }

    public static byte[] encodeSubChannelRequest(String szSessionId, int mSkyId, int channelId, int mRoomId) {
        TLVBuffer tlvBuffer = new TLVBuffer();
        tlvBuffer.encodeString(1, szSessionId);
        tlvBuffer.encodeUint32(2, mSkyId);
        tlvBuffer.encodeUint32(3, channelId);
        tlvBuffer.encodeUint16(4, mRoomId);
        return tlvBuffer.getBuffer();
    }

    /**
     * Produces byte-for-byte the same payload as encodeSubChannelRequest for the same arguments,
     * so subscribe and unsubscribe cannot be told apart from these bytes alone.
     */
    public static byte[] encodeUnsubChannelRequest(String szSessionId, int mSkyId, int channelId, int mRoomId) {
        return encodeSubChannelRequest(szSessionId, mSkyId, channelId, mRoomId);
    }

    /**
     * Sends the number of ids under tag 2, then one tag-3 field per id in argument order. For room
     * 7 with ids 100 and 200 the tags are 1=7, 2=2, 3=100, 3=200. With no ids only tags 1 and 2
     * are written.
     */
    public static byte[] encodeIfUserOnlineRequest(int roomId, int... skyId) {
        TLVBuffer tlvBuffer = new TLVBuffer();
        tlvBuffer.encodeUint16(1, roomId);
        tlvBuffer.encodeUint32(2, skyId.length);
        for (int id : skyId) {
            tlvBuffer.encodeUint32(3, id);
        }
        return tlvBuffer.getBuffer();
    }

    /**
     * The password argument goes into tag 1. The room id (tag 5) is skipped when it is 0. The
     * message info (tag 11) is sent only when present, as the bytes returned by its
     * endcodeMsgInfo().
     */
    public static byte[] encodeUserMessage(PCRoomMessage mCmdInfo, String mPassword) {
        TLVBuffer tlvBuffer = new TLVBuffer();
        tlvBuffer.encodeString(1, mPassword);
        tlvBuffer.encodeUint32(2, mCmdInfo.getmSrcSkyId());
        tlvBuffer.encodeUint32(3, mCmdInfo.getmDesSkyId());
        tlvBuffer.encodeUint32(4, mCmdInfo.getmChannelId());
        if (mCmdInfo.getmRoomId() != 0) {
            tlvBuffer.encodeUint16(5, mCmdInfo.getmRoomId());
        }
        tlvBuffer.encodeUint16(6, mCmdInfo.getmMsgType());
        tlvBuffer.encodeString(7, mCmdInfo.getmTimeStamp());
        tlvBuffer.encodeUint32(8, mCmdInfo.getmOperatorL());
        tlvBuffer.encodeUint32(9, mCmdInfo.getmOperatorH());
        tlvBuffer.encodeUint8(10, mCmdInfo.getmIssetopera());
        if (mCmdInfo.getmInfo() != null) {
            tlvBuffer.encodeBytesArray(11, mCmdInfo.getmInfo().endcodeMsgInfo());
        }
        tlvBuffer.encodeString(12, mCmdInfo.getmSrcNum());
        tlvBuffer.encodeString(13, mCmdInfo.getmDesNum());
        tlvBuffer.encodeString(14, mCmdInfo.getmSrcNickName());
        tlvBuffer.encodeString(15, mCmdInfo.getmDesNickName());
        return tlvBuffer.getBuffer();
    }

    public static byte[] encodeVirtualUserListRequest(int mRoomId, int nStartFlag) {
        TLVBuffer tlvBuffer = new TLVBuffer();
        tlvBuffer.encodeUint16(1, mRoomId);
        tlvBuffer.encodeUint32(2, nStartFlag);
        return tlvBuffer.getBuffer();
    }
}
