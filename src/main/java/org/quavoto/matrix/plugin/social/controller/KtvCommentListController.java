/*
 * Fetches one page of evaluations for a KTV and records support for an evaluation, keeping the
 * results in CacheManager's shared evaluation list. getKtvEvaluationsList stores the returned list
 * and total in the cache and hands the list to the listener. supportKtvEvaluation raises the used
 * count of the matching cached entry by one. KtvCommentController and KtvCommentReplyController
 * read and change the same cached list, and onDestroy here empties it.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvEvaluationsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvEvaluationsResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SupportKtvEvaluationRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SupportKtvEvaluationResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class KtvCommentListController extends SController {

    public interface IKtvCommentListControllerListener {
        public void onGetKtvEvaluationsList(boolean isSuc, String spErrorMsg, ArrayList<KtvEvaluation> ktvEvaluations);
        public void onSupportKtvEvaluation(boolean isSuc, String spErrorMsg);
        public void onNetFailed();
    }

    private IKtvCommentListControllerListener listener = null;

    public KtvCommentListController(IKtvCommentListControllerListener _listener) {
        listener = _listener;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // The shared list is emptied in place rather than replaced, so every holder of that
        // reference sees it empty. The null and size checks skip a missing or already empty list.
        listener = null;
        if (CacheManager.instance().getKtvEvaluationList() != null
                && CacheManager.instance().getKtvEvaluationList().size() != 0) {
            CacheManager.instance().getKtvEvaluationList().clear();
        }
    }

    /**
     * Returns the live cached list, not a copy made here.
     */
    public ArrayList<KtvEvaluation> getKtvEvaluationList() {
        return CacheManager.instance().getKtvEvaluationList();
    }

    /**
     * A successful reply replaces the whole cached list rather than appending to it. Example:
     * loading page 2 after page 1 leaves only page 2's items in the cache.
     */
    public void getKtvEvaluationsList(int mCurrentKtvId,int page) {
        GetKtvEvaluationsRequest req = new GetKtvEvaluationsRequest();
        req.setSkyId(PrefManager.instance().getLastSkyId());
        req.setSession(PrefManager.instance().getSession());
        req.setKtvId(mCurrentKtvId);
        req.setPage(page);
        NetManager.i().postMsgWithAsync(req, new NRL<GetKtvEvaluationsResponse>(GetKtvEvaluationsResponse.class) {
            @Override
            public void onReceive(GetKtvEvaluationsResponse getKtvEvaluationsResponse) {
                ArrayList<KtvEvaluation> ktvEvaluationList = getKtvEvaluationsResponse.getKtvEvaluations();
                // The total is stored whenever the list is non-null, even when the code is not
                // 200. A null list leaves the total alone and gives the listener an empty list.
                if (ktvEvaluationList == null) {
                    ktvEvaluationList = new ArrayList<KtvEvaluation>();
                }
                else{
                    CacheManager.instance().setmEvaluationTotal(getKtvEvaluationsResponse.getTotal());
                }

                // The cache is replaced only on code 200, but the listener receives the list
                // either way.
                if (getKtvEvaluationsResponse.getRespCode() == 200) {
                    CacheManager.instance().setKtvEvaluationList(ktvEvaluationList);
                }

                if (listener != null) {
                    listener.onGetKtvEvaluationsList(getKtvEvaluationsResponse.getRespCode() == 200,
                            SocialConstants.getErrorMsg(getKtvEvaluationsResponse.getRespCode()),
                            ktvEvaluationList);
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
     * evaluationId is final so the callback can match it against the cached entries.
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
                    // Example: the first entry whose id equals evaluationId goes from a used count
                    // of 4 to 5, and the loop stops there. If no entry matches, the list is left
                    // as it was.
                    for (int i = 0; i < ktvEvaluationList.size(); i++) {
                        if (ktvEvaluationList.get(i).getId() == evaluationId) {
                            ktvEvaluationList.get(i).setUsedCount(ktvEvaluationList.get(i).getUsedCount() + 1);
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
}
