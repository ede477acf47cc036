/*
 * Sends the requests behind a KTV review's detail screen: liking the review, paging its replies,
 * posting a reply and listing who liked it. Each request goes through NetManager's async post, and
 * results go to the one NightCommentDetailsListener given at construction. Reply pages and liker
 * lists are stored in fields by the response callbacks, so a screen should read
 * getKtvEvaluationReplys or getUserList only after the matching callback has fired. Every request
 * carries the last sky id from PrefManager, and all but the like also carry the session. A
 * response counts as success only when its code is 200, and the error text comes from
 * SocialConstants.getErrorMsg for that code.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetEvaluationLaudUsersRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetEvaluationLaudUsersResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvEvaluationReplysRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvEvaluationReplysResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.NightCommentListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.NightCommentListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.ReplyKtvEvaluationRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ReplyKtvEvaluationResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluationReply;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 夜店点评 点评KTV评论回复的manager
 */
public class NightCommentDetailsController extends SController {

    /**
     * The listener is kept for the controller's whole life; onDestroy here does not clear it, so
     * callbacks can still arrive after destroy.
     */
    public NightCommentDetailsController(NightCommentDetailsListener listener){
        this.listener = listener ;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    private NightCommentDetailsListener listener ;
    /**
     * Replaced, not appended, by each successful reply fetch, so it holds only the latest page; it
     * stays null until a page with a non-null list arrives.
     */
    private ArrayList<KtvEvaluationReply> ktvEvaluationReplys ;


    public ArrayList<KtvEvaluationReply> getKtvEvaluationReplys() {
        return ktvEvaluationReplys;
    }

    public void setKtvEvaluationReplys(ArrayList<KtvEvaluationReply> ktvEvaluationReplys) {
        this.ktvEvaluationReplys = ktvEvaluationReplys;
    }

    /**
     * Likers of the last queried review; set whenever a response carries a non-null list, even if
     * its code is not 200.
     */
    private ArrayList<GetEvaluationLaudUsersResponse.UserList> userList ;

    /**
     * 对一条评论进行点赞
     * @param evaluationId  点评Id
     * @param type   点赞动作
     */
    public void commentSupport(int evaluationId,int type){
        NightCommentListRequest request = new NightCommentListRequest() ;
        request.setSkyId(PrefManager.instance().getLastSkyId());
        // The review id and the action code go into the request's input map under "evaluationid"
        // and "opt"; the type value is passed through unchanged.
        request.getInput().put("evaluationid",evaluationId);
        request.getInput().put("opt",type);
        NetManager.i().postMsgWithAsync(request,new NRL<NightCommentListResponse>(NightCommentListResponse.class) {
            @Override
            public void onReceive(NightCommentListResponse msg) {
                if(listener!=null){
                    listener.onCommentSupport(msg.getRespCode() == 200,SocialConstants.getErrorMsg(msg.getRespCode()));
                }
            }
            @Override
            public void onNetFailed() {
                if(listener!=null){
                    listener.onNetFailed();
                }
            }
        });
    }

    /**
     * 获取消息回复列表
     */
    public void getKtvEvalutionReplys(int evaluationId,int page,long minId){
        GetKtvEvaluationReplysRequest request = new GetKtvEvaluationReplysRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setEvaluationId(evaluationId);
        request.setPage(page);
        request.setMinId(minId);
        NetManager.i().postMsgWithAsync(request, new NRL<GetKtvEvaluationReplysResponse>(GetKtvEvaluationReplysResponse.class) {
            @Override
            public void onReceive(GetKtvEvaluationReplysResponse msg) {
                if(msg.getRespCode()==200){
                    if(msg.getKtvEvaluationReplys()!=null){
                        setKtvEvaluationReplys(msg.getKtvEvaluationReplys());
                        // A page of fewer than 10 replies is reported with false and a page of 10
                        // or more with true; for example 7 replies gives onLoadOver(false) and 10
                        // gives onLoadOver(true).
                        if(msg.getKtvEvaluationReplys().size()<10){
                            listener.onLoadOver(false);
                        }else {
                            listener.onLoadOver(true);
                        }
                    }
                }
                // Runs for every response, success or not, after the list and load flag are
                // updated, so a handler here can already read getKtvEvaluationReplys.
                if(listener!=null){
                    listener.onGetKtvEvalutionReplys(msg.getRespCode() == 200,SocialConstants.getErrorMsg(msg.getRespCode()));
                }
            }
            @Override
            public void onNetFailed() {
                if(listener!=null){
                    listener.onNetFailed();
                }
            }
        });
    }

    /**
     * 回复KTV评论
     */

    public void ReplyKtvEvaluation(KtvEvaluationReply evaluationReply,int ktvId){
        ReplyKtvEvaluationRequest request = new ReplyKtvEvaluationRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setKtvEvaluationReply(evaluationReply);
        request.setKtvId(ktvId);
        // Only onReplyKtvEvaluation fires; the stored reply list is not refreshed, so callers must
        // fetch replies again to show the new one.
        NetManager.i().postMsgWithAsync(request, new NRL<ReplyKtvEvaluationResponse>(ReplyKtvEvaluationResponse.class) {
            @Override
            public void onReceive(ReplyKtvEvaluationResponse msg) {
                if(listener!=null){
                    listener.onReplyKtvEvaluation(msg.getRespCode()==200,SocialConstants.getErrorMsg(msg.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if(listener!=null){
                    listener.onNetFailed();
                }
            }
        });
    }

    public ArrayList<GetEvaluationLaudUsersResponse.UserList> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<GetEvaluationLaudUsersResponse.UserList> userList) {
        this.userList = userList;
    }

    /**
     * Fetches the users who liked a review; the id is keyed "evaluationId" here, unlike the
     * lowercase "evaluationid" key used by commentSupport.
     */
    public void getUserName(long evaluationId){
        GetEvaluationLaudUsersRequest request = new GetEvaluationLaudUsersRequest() ;
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.getInput().put("evaluationId",evaluationId);
        NetManager.i().postMsgWithAsync(request, new NRL<GetEvaluationLaudUsersResponse>(GetEvaluationLaudUsersResponse.class) {
            @Override
            public void onReceive(GetEvaluationLaudUsersResponse msg) {
                // The stored list is updated before onUserName fires, so the handler can read
                // getUserList.
                if(msg.getUserList()!=null){
                    setUserList(msg.getUserList());
                }
                listener.onUserName(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()));
            }

            @Override
            public void onNetFailed() {
                if(listener!=null){
                    listener.onNetFailed();
                }
            }
        });
    }

    /**
     * Each request ends in one result callback or in onNetFailed, which all four requests share,
     * so it does not say which request failed.
     */
    public interface NightCommentDetailsListener{
        public void onUserName(boolean success,String errorMsg);
        public void onCommentSupport(boolean success,String errorMsg);
        public void onLoadOver(boolean isLoadOver);
        public void onGetKtvEvalutionReplys(boolean success,String errorMsg);
        public void onReplyKtvEvaluation(boolean success,String errorMsg);
        public void onNetFailed();
    }
}
