/*
 * Submits one KTV evaluation and, when it succeeds, merges it into the evaluation list held by
 * CacheManager. The request carries the sky id and session from PrefManager and the latitude and
 * longitude of the cached user. On a 200 reply, the passed evaluation takes the server's id and
 * create time. It then replaces any cached entry with the same sky id, or else the cached
 * evaluation total goes up by one, and it is placed at the head of the list. The listener hears
 * about the result through onEvaluation or onNetFailed.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.EvaluateKtvRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.EvaluateKtvResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class KtvCommentController extends SController {

    public interface IKtvCommentControllerListener {
        public void onEvaluation(boolean isSuc, String spErrorMsg);
        public void onNetFailed();
    }

    /**
     * Set by the constructor and nulled in onDestroy. Each callback checks it for null before use.
     */
    private IKtvCommentControllerListener listener = null;

    public KtvCommentController(IKtvCommentControllerListener _listener) {
        listener = _listener;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        listener = null;
    }

    /**
     * Returns the user held by CacheManager, the same object that evaluation reads its coordinates
     * from.
     */
    public UserInfo getUserInfo() {
        return CacheManager.instance().getUser();
    }

    /**
     * The parameter is final because the callback writes the server's id and time into it. The
     * caller's object is the one placed in the cache.
     */
    public void evaluation(final KtvEvaluation ktvEvaluation) {
        EvaluateKtvRequest req = new EvaluateKtvRequest();
        req.setSkyId(PrefManager.instance().getLastSkyId());
        req.setSession(PrefManager.instance().getSession());
        // The coordinates are read from the cached user when the call is made, not when the reply
        // arrives.
        req.setLatitude(CacheManager.instance().getUser().getLatitude());
        req.setLongitude(CacheManager.instance().getUser().getLongitude());
        req.setKtvEvaluation(ktvEvaluation);
        NetManager.i().postMsgWithAsync(req, new NRL<EvaluateKtvResponse>(EvaluateKtvResponse.class) {
            @Override
            public void onReceive(EvaluateKtvResponse evaluateKtvResponse) {
                if(evaluateKtvResponse.getRespCode()==200){
                    ktvEvaluation.setId(evaluateKtvResponse.getId());
                    ktvEvaluation.setCreateTime(evaluateKtvResponse.getCreateTime());
                    ArrayList<KtvEvaluation> ktvEvaluationList = CacheManager.instance().getKtvEvaluationList();
                    // If there is no cached list, nothing is merged and the total is left
                    // unchanged.
                    if (ktvEvaluationList != null) {
                        boolean no = true;

                        // Matching is by sky id. Example: cached sky ids [5, 7] and a new
                        // evaluation from 7. Entry 7 is removed, the total stays the same, and the
                        // list becomes [new 7, 5]. The break right after remove ends the loop
                        // before the iterator sees the changed list.
                        for (KtvEvaluation t : ktvEvaluationList) {
                            if (t.getSkyId() == ktvEvaluation.getSkyId()) { // 本次是更新状态
                                no = false;
                                ktvEvaluationList.remove(t);
                                break;
                            }
                        }

                        if (no) { // 本次是新增
                            CacheManager.instance().setmEvaluationTotal(CacheManager.instance().getmEvaluationTotal() + 1);
                        }
                        // Always added at the top; on an update the older entry from the same sky
                        // id has been removed above.
                        ktvEvaluationList.add(0, ktvEvaluation);
                    }
                }
                // Called for every reply; success is signalled only by code 200.
                if (listener != null) {
                    listener.onEvaluation(evaluateKtvResponse.getRespCode() == 200,
                            SocialConstants.getErrorMsg(evaluateKtvResponse.getRespCode()));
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
}
