/*
 * Read-only source of the session, user, room and prop values that encodeNewLoginRequest reads
 * when it builds the extended login payload.
 */
package org.quavoto.matrix.plugin.social.struct.room;

public interface RoomSocketInfo {
    /**
     * This is an interface constant and so implicitly public static final. The encoder reads
     * getmEntryId() instead.
     */
    byte mEntryId = 1;
    String getmSession();
    String getmLuckNumber();
    int getmUsrLevel();
    String getmRoomIP();
    int getmRoomId();
    int getmSkyId();
    String getNickName();
    int getBadgeH();
    int getBadgeL();
    String getBadgePic();
    int getPropcodeL();
    int getPropcodeH();
    String getCarInfo();
    int getmRoomPort();
    String getJoinPassword();
    int getOrderSongDstUserId();
    int getOrderSongEnable();
    String getmOrderSongName();
    String getOrderSongSinger();
    int getDisableUserList();
    byte getmEntryId();
}
