/*
 * Drives the screen that lists the user's own night comments, and sends like or unlike operations
 * on a comment. refresh posts a request that the caller has already built, stores the returned
 * evaluations by replacing any earlier list, reports whether more may exist from the page size,
 * and then calls onRefresh. commentSupport builds its own request from the stored sky id plus the
 * evaluation id and operation, and echoes the row position and operation back through
 * onCommentSupport so the caller can update the right row. onCreate and onDestroy do nothing, so
 * the listener set in the constructor stays for the life of the controller.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.MyCommentNightRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.MyCommentNightResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.NightCommentListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.NightCommentListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MyKtvEvaluation;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class MyCommentNightController extends SController {
    /**
     * Holds only the most recent page returned by refresh. It stays null until a response with a
     * non-null list arrives.
     */
    private ArrayList<MyKtvEvaluation> ktvEvaluations;
    private MyCommentNightListener listener;

	public MyCommentNightController(MyCommentNightListener listener) {
		this.listener = listener;
	}
    public ArrayList<MyKtvEvaluation> getKtvEvaluations() {
        return ktvEvaluations;
    }

    public void setKtvEvaluations(ArrayList<MyKtvEvaluation> ktvEvaluations) {
        this.ktvEvaluations = ktvEvaluations;
    }
    //定义接口回调监听器
    public interface MyCommentNightListener {
        void onRefresh(boolean hasNew, String errorMsg);

        void onNetFailed();
        //加载更多
        void onLoadOver(boolean more);
        //点赞成功或者失败
        void onCommentSupport(boolean result,String msg,int position,int opt);

    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * The caller must fill in the request, including identity and paging. Nothing is added to it
     * here.
     */
    public void refresh(MyCommentNightRequest request) {
        NetManager.i().postMsgWithAsync(request, new NRL<MyCommentNightResponse>(MyCommentNightResponse.class) {
            @Override
            public void onReceive(MyCommentNightResponse response) {
                // When the list is null, neither onLoadOver nor the store happens, and only
                // onRefresh fires.
                if (response.getKtvEvaluations() != null) {
                    // A page of under 10 items means the end was reached. For example, 9 items
                    // give false and 10 give true.
                    if(response.getKtvEvaluations().size()<10){  //call back listener
                        listener.onLoadOver(false);
                    }else
                    listener.onLoadOver(true);
                   // Replaces the earlier list, and does so even when the response code is not
                   // 200.
                   setKtvEvaluations(response.getKtvEvaluations());
                }

                // Called after any onLoadOver. The listener must be non-null here because there is
                // no check.
                listener.onRefresh(response.getRespCode() == 200 ? true : false, SocialConstants.getErrorMsg(response.getRespCode()));
            }

            @Override
            public void onNetFailed() {
                listener.onNetFailed();
            }
        });
    }
    /**
     * Only the sky id is set from preferences. The evaluation id and opt go into the input map by
     * those key names.
     */
    public void commentSupport(int evaluationid, final int opt, final int position) {
        NightCommentListRequest request = new NightCommentListRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.getInput().put("evaluationid", evaluationid);
        request.getInput().put("opt", opt);
        NetManager.i().postMsgWithAsync(request, new NRL<NightCommentListResponse>(NightCommentListResponse.class) {
            @Override
            public void onReceive(NightCommentListResponse response) {
                // Position and opt are passed back unchanged so the caller can match the result to
                // the tapped row and the action taken. This path requires a non-null listener.
                listener.onCommentSupport(response.getRespCode() == 200 ? true : false,SocialConstants.getErrorMsg(response.getRespCode()),position,opt);
            }

            @Override
            public void onNetFailed() {
                // Failure carries no position, so the caller cannot tell which row's operation
                // failed.
                if(listener!=null){
                    listener.onNetFailed();
                }
            }
        });
    }


}
