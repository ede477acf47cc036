/*
 * Session request tagged with the action invitejoincircle. It names a circle by its int id and
 * gives the users to invite, either as the single deprecated beInvitedSkyId or as the memberlist
 * of ids.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * description:邀请用户加入Circle
 */

@MessageAnnotation(action = "invitejoincircle")
public class InviteJoinCircleRequest extends SessionRequest {
    /**
     * circleID : 1
     * beInvitedSkyID : 2
     */

    private int circleId;

    /**被邀请人 skyid
     * @deprecated 推荐使用memberlist*/
    @Deprecated
    private long beInvitedSkyId;

    /** 被邀请人列表*/
    private ArrayList<Long> memberlist;

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    /**
     * Reads as 0 when never set.
     */
    @Deprecated
    public long getBeInvitedSkyId() {
        return beInvitedSkyId;
    }

    @Deprecated
    public void setBeInvitedSkyId(long beInvitedSkyId) {
        this.beInvitedSkyId = beInvitedSkyId;
    }

    /**
     * Null until set. Nothing here copies beInvitedSkyId into this list or keeps the two in step,
     * so a caller using the list sets it directly.
     */
    public ArrayList<Long> getMemberlist() {
        return memberlist;
    }

    public void setMemberlist(ArrayList<Long> memberlist) {
        this.memberlist = memberlist;
    }
}
