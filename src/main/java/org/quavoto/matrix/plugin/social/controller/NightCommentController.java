/*
 * Loads a KTV's evaluations one page at a time and sends support requests for single evaluations,
 * reporting to a `NightCommentListener`. `getKtvEvaluationsList` builds its request from
 * `PrefManager`'s sky id and session plus the KTV id and page, and replaces `ktvEvaluations` with
 * each successful page. `commentSupport` posts an evaluation id and opt, then echoes position and
 * opt back so the caller can match the result to the row it came from.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvEvaluationsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvEvaluationsResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.NightCommentListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.NightCommentListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 评价控制器
 */
public class NightCommentController extends SController {

    private NightCommentListener listener;

    /**
     * 评价列表数据
     */
    private ArrayList<KtvEvaluation> ktvEvaluations;

    public NightCommentController(NightCommentListener listener) {
        this.listener = listener;
    }

    public ArrayList<KtvEvaluation> getKtvEvaluations() {
        return ktvEvaluations;
    }

    public void setKtvEvaluations(ArrayList<KtvEvaluation> ktvEvaluations) {
        this.ktvEvaluations = ktvEvaluations;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * 获取评价的列表数据
     * id 显示哪个夜店的评价
     * page 页码
     */
    public void getKtvEvaluationsList(int id, int page) {
        GetKtvEvaluationsRequest msg = new GetKtvEvaluationsRequest();
        msg.setSkyId(PrefManager.instance().getLastSkyId());
        msg.setSession(PrefManager.instance().getSession());
        msg.setKtvId(id);
        msg.setPage(page);
        NetManager.i().postMsgWithAsync(msg, new NRL<GetKtvEvaluationsResponse>(GetKtvEvaluationsResponse.class) {
            @Override
            public void onReceive(GetKtvEvaluationsResponse msg) {
                // `onLoadOver` and the stored list both need code 200 and a non-null list. A
                // failed reply, or one without a list, leaves `ktvEvaluations` as it was.
                if (msg.getRespCode() == 200 && msg.getKtvEvaluations() != null) {
                    // The threshold is 10: 7 evaluations sends `onLoadOver(false)`, and 10 or more
                    // sends `onLoadOver(true)`.
                    if (msg.getKtvEvaluations().size() < 10) {
                        listener.onLoadOver(false);//加载没有更多
                    } else {
                        listener.onLoadOver(true);//加载有更多
                    }
                    setKtvEvaluations(msg.getKtvEvaluations());
                }
                if (listener != null) {
                    // `onGetKtvEvaluationsList` runs for every reply, even when nothing was
                    // stored.
                    listener.onGetKtvEvaluationsList(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {

                // Network failure only calls `onNetFailed`; no `onLoadOver` follows.
                if (listener != null) {
                    listener.onNetFailed();
                }
            }
        });
    }

    /**
     * 点赞
     */
    public void commentSupport(int id, int opt, int position) {
        NightCommentListRequest msg = new NightCommentListRequest();
        msg.setSkyId(PrefManager.instance().getLastSkyId());
        // The input map gets evaluationid and opt; only the sky id is set on the request itself.
        msg.getInput().put("evaluationid", id);
        msg.getInput().put("opt", opt);

        NetManager.i().postMsgWithAsync(msg, new NRL<NightCommentListResponse>(NightCommentListResponse.class) {
            @Override
            public void onReceive(NightCommentListResponse msg) {
                // position and opt are captured from the call and passed back unchanged, so the
                // listener learns which row the result belongs to and with which opt value.
                listener.onCommentSupport(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()), position, opt);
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
     * 评价观察者
     */
    public interface NightCommentListener {
        void onGetKtvEvaluationsList(boolean success, String errorMsg);

        void onCommentSupport(boolean success, String errorMsg, int position, int opt);

        void onLoadOver(boolean isLoad);

        void onNetFailed();
    }


}
