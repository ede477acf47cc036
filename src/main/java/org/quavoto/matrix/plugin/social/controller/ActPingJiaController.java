/*
 * Submits one user's rating of another participant in an activity and reports only whether the
 * server accepted it. The request is signed with the stored sky id and session from PrefManager.
 * The rated user, the scores and the content go into the request's input block, and only the
 * reply's code reaches the listener.
 */
package org.quavoto.matrix.plugin.social.controller;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.AddUserEvaluateRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.AddUserEvaluateResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 活动评价控制类
 */
public class ActPingJiaController extends SController {

    /**
     * 评价回调接口
     */
    public interface IActPingJiaController{
        public void onRefresh(boolean success,String message);
        /**
         * 网络不可用
         */
        public void onNetFailed();
    }

    private IActPingJiaController mListener = null;

    public ActPingJiaController(IActPingJiaController listener){
        this.mListener = listener;
    }

    /**
     * 提交用户评价
     * @param skyId       被评价用户ID
     * @param activityid     当前活动ID
     * @param comevaluation   活动评价等级
     * @param evaluation     用户评价
     * @param content    评价内容
     * @param contenturl     评价内容地址
     */
    public void refresh(long skyId,long activityid,float comevaluation,int evaluation,String content,String contenturl){
        AddUserEvaluateRequest request = new AddUserEvaluateRequest();
        // The sender comes from stored preferences, not from the skyId argument, which names the
        // user being rated.
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());

        request.getInput().setToskyid(skyId);
        request.getInput().setContent(content);
        request.getInput().setContenturl(contenturl);
        request.getInput().setEvaluation(evaluation);
        request.getInput().setComevaluation(comevaluation);
        // The activity id is sent as the input's join id.
        request.getInput().setJoinid(activityid);

        NetManager.i().postMsgWithAsync(request,new NRL<AddUserEvaluateResponse>(AddUserEvaluateResponse.class) {
            @Override
            public void onReceive(AddUserEvaluateResponse response) {
                // Nothing from the reply but its code is used; the controller keeps no state
                // besides the listener.
                if(mListener != null){
                    mListener.onRefresh((response.getRespCode() == 200),SocialConstants.getErrorMsg(response.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if(mListener != null){
                    mListener.onNetFailed();
                }
            }
        });
    }


    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // After this, replies to requests still in flight produce no callback.
        mListener = null;
    }

}
