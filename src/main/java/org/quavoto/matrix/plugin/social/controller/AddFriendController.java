/*
 * Invites a chosen set of friends into one circle fixed at construction and reports the server's
 * verdict. inviteJoinCircle signs the request with the stored sky id and session and sends the
 * circle id and member ids. On a reply it passes the listener the member list it was given, along
 * with the reply's overmember count and existing members.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.InviteJoinCircleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.InviteJoinCircleResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 添加的所有好友列表控制类
 */
public class AddFriendController extends SController {

    /**
     * 邀请好友加入圈子回调接口
     */
    public interface IAddFriendControllerListener{
        public void onInviteJoinCircle(boolean success,String message,ArrayList<Long> memberList,
                                       int overMember,ArrayList<Long> existMembers);
        /**
         * 网络不可用
         */
        public void onNetFailed();
    }

    private IAddFriendControllerListener listener = null;
    /**
     * Set once in the constructor, so every invite from this controller targets this circle.
     */
    private int circleId = 0;

    public AddFriendController(IAddFriendControllerListener listener,int circleId){
        this.listener = listener;
        this.circleId = circleId;
    }


    /**
     * 上传已经选择的好友列表
     */
    public void inviteJoinCircle(final ArrayList<Long> memberlist){
        InviteJoinCircleRequest request = new InviteJoinCircleRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setCircleId(this.circleId);
        request.setMemberlist(memberlist);
        NetManager.i().postMsgWithAsync(request,new NRL<InviteJoinCircleResponse>(InviteJoinCircleResponse.class) {
            @Override
            public void onReceive(InviteJoinCircleResponse response) {
                if (listener != null) {
                    // The overmember count and existing members are passed on whatever the code,
                    // so the listener should check success before using them.
                    listener.onInviteJoinCircle((response.getRespCode() == 200), SocialConstants.getErrorMsg(response.getRespCode()), memberlist, response.getOvermember(), response.getExitsmember());
                }
            }

            @Override
            public void onNetFailed() {
                if (listener != null) {
                    listener.onNetFailed();
                }
            }
        });
    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Replies that arrive after this produce no callback.
        this.listener = null;
    }
}
