/*
 * Handles the replies to a single KTV evaluation. It fetches a page of replies, records support
 * for the evaluation and posts a new reply, all through NetManager with the sky id and session
 * from PrefManager. Its state lives in CacheManager: the reply list, the current evaluation, and
 * the evaluation list shared with the list and comment controllers. On success the cache is
 * updated before the listener is called, so the listener can read fresh data through
 * getKtvEvaluation and getKtvEvaluationReplyList.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvEvaluationReplysRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvEvaluationReplysResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.ReplyKtvEvaluationRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ReplyKtvEvaluationResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SupportKtvEvaluationRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SupportKtvEvaluationResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluationReply;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class KtvCommentReplyController extends SController {

    public interface IKtvCommentReplyControllerListener {
        public void onGetKtvEvalutionReplys(boolean isSuc, String spErrorMsg);
        public void onSupportKtvEvaluation(boolean isSuc, String spErrorMsg);
        public void onReplyKtvEvaluation(boolean isSuc, String spErrorMsg);
        public void onNetFailed();
    }

    /**
     * Set by the constructor and checked for null before every callback.
     */
    private IKtvCommentReplyControllerListener listener = null;

    public KtvCommentReplyController(IKtvCommentReplyControllerListener _listener) {
        listener = _listener;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returns CacheManager's current evaluation, which supportKtvEvaluation here replaces with the
     * matching list entry.
     */
    public KtvEvaluation getKtvEvaluation() {
        return CacheManager.instance().getKtvEvaluation();
    }

    /**
     * Returns the cached reply list that getKtvEvalutionReplys replaces and ReplyKtvEvaluation
     * adds to.
     */
    public ArrayList<KtvEvaluationReply> getKtvEvaluationReplyList() {
        return CacheManager.instance().getKtvEvaluationReplyList();
    }

    /**
     * Sends the evaluation id, the page and minId together in one request.
     */
    public void getKtvEvalutionReplys(int evaluationId, int page, long minId) {
        GetKtvEvaluationReplysRequest req = new GetKtvEvaluationReplysRequest();
        req.setSkyId(PrefManager.instance().getLastSkyId());
        req.setSession(PrefManager.instance().getSession());
        req.setEvaluationId(evaluationId);
        req.setPage(page);
        req.setMinId(minId);

        NetManager.i().postMsgWithAsync(req, new NRL<GetKtvEvaluationReplysResponse>(GetKtvEvaluationReplysResponse.class) {
            @Override
            public void onReceive(GetKtvEvaluationReplysResponse getKtvEvaluationReplysResponse) {
                if(getKtvEvaluationReplysResponse.getRespCode()==200){
                    // A 200 reply with a list replaces the cached replies. A null list keeps the
                    // previous replies.
                    if(getKtvEvaluationReplysResponse.getKtvEvaluationReplys()!=null) {
                        CacheManager.instance().setKtvEvaluationReplyList(getKtvEvaluationReplysResponse.getKtvEvaluationReplys());
                    }
                }
                // The listener is told on every reply, with success meaning code 200.
                if (listener != null)
                    listener.onGetKtvEvalutionReplys(getKtvEvaluationReplysResponse.getRespCode() == 200,
                            SocialConstants.getErrorMsg(getKtvEvaluationReplysResponse.getRespCode()));
            }

            @Override
            public void onNetFailed() {
                if (listener != null) {
                    listener.onNetFailed();
                }
            }
        });
    }

    /**
     * Works like the list controller's version, but it also makes the matched entry CacheManager's
     * current evaluation. Example: entry id 9 goes from a count of 2 to 3 and becomes what
     * getKtvEvaluation returns.
     */
    public void supportKtvEvaluation(final long evaluationId, int ktvId) {
        SupportKtvEvaluationRequest req = new SupportKtvEvaluationRequest();
        req.setSkyId(PrefManager.instance().getLastSkyId());
        req.setSession(PrefManager.instance().getSession());
        req.setEvaluationId(evaluationId);
        req.setKtvId(ktvId);
        NetManager.i().postMsgWithAsync(req, new NRL<SupportKtvEvaluationResponse>(SupportKtvEvaluationResponse.class) {
            @Override
            public void onReceive(SupportKtvEvaluationResponse supportKtvEvaluationResponse) {
                if(supportKtvEvaluationResponse.getRespCode()==200){
                    ArrayList<KtvEvaluation> ktvEvaluationList = CacheManager.instance().getKtvEvaluationList();
                    for (int i = 0; i < ktvEvaluationList.size(); i++) {
                        if (ktvEvaluationList.get(i).getId() == evaluationId) {
                            ktvEvaluationList.get(i).setUsedCount(ktvEvaluationList.get(i).getUsedCount() + 1);
                            CacheManager.instance().setKtvEvaluation(ktvEvaluationList.get(i));
                            break;
                        }
                    }
                    CacheManager.instance().setKtvEvaluationList(ktvEvaluationList);
                }
                if (listener != null) {
                    listener.onSupportKtvEvaluation(supportKtvEvaluationResponse.getRespCode() == 200,
                            SocialConstants.getErrorMsg(supportKtvEvaluationResponse.getRespCode()));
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

    /**
     * The reply is final so the callback can insert this same object into the cache.
     */
    public void ReplyKtvEvaluation(final KtvEvaluationReply ktvEvaluationReply, int ktvId) {
        ReplyKtvEvaluationRequest req = new ReplyKtvEvaluationRequest();
        req.setSkyId(PrefManager.instance().getLastSkyId());
        req.setSession(PrefManager.instance().getSession());
        req.setKtvEvaluationReply(ktvEvaluationReply);
        req.setKtvId(ktvId);

        NetManager.i().postMsgWithAsync(req,
                new NRL<ReplyKtvEvaluationResponse>(ReplyKtvEvaluationResponse.class) {
                    @Override
                    public void onReceive(ReplyKtvEvaluationResponse replyKtvEvaluationResponse) {
                        if(replyKtvEvaluationResponse.getRespCode()==200){
                            // The reply list is read from the cache when the response arrives, not
                            // when the call is made, and the new reply goes to index 0.
                            ArrayList<KtvEvaluationReply> ktvEvaluationReplyList = getKtvEvaluationReplyList();
                            ktvEvaluationReplyList.add(0, ktvEvaluationReply);
                            CacheManager.instance().setKtvEvaluationReplyList(ktvEvaluationReplyList);
                        }
                        if (listener != null) {
                            listener.onReplyKtvEvaluation(replyKtvEvaluationResponse.getRespCode() == 200,
                                    SocialConstants.getErrorMsg(replyKtvEvaluationResponse.getRespCode()));
                        }
                    }

                    @Override
                    public void onNetFailed() {
                        // On network failure the cache is not touched and only onNetFailed is
                        // called.
                        if (listener != null) {
                            listener.onNetFailed();
                        }
                    }
                });
    }
}
