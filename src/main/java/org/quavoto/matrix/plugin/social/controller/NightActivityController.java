/*
 * Loads the activity list and checks whether the user may create an activity, passing each outcome
 * to a `NightActivityListener`. `refresh` posts a caller-built `PartRequest` and, on code 200,
 * replaces `activitylist` with the returned list; it also signals from the list size whether more
 * may follow. `foundActivity` builds a `CheckCanCreateActRequest` from `PrefManager`'s sky id and
 * session, and reports only whether the server answered with code 200.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckCanCreateActRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckCanCreateActResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.PartRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.PartResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activitylist;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 夜场活动控制器
 */
public class NightActivityController extends SController {

    private NightActivityListener listener;

    /**
     * 活动列表数据
     */
    private ArrayList<Activitylist> activitylist;

    public NightActivityController(NightActivityListener listener) {
        this.listener = listener;
    }

    public ArrayList<Activitylist> getActivitylist() {
        return activitylist;
    }

    public void setActivitylist(ArrayList<Activitylist> activitylist) {
        this.activitylist = activitylist;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * 获取活动列表数据
     */
    public void refresh(PartRequest msg) {

        NetManager.i().postMsgWithAsync(msg, new NRL<PartResponse>(PartResponse.class) {
            @Override
            public void onReceive(PartResponse msg) {

                // Skipped when the list is null. Otherwise fewer than 10 items sends
                // `onLoadOver(false)` and 10 or more sends `onLoadOver(true)`; for example, 4
                // items gives false.
                if (null != msg.getActivitylist()) {
                    if (msg.getActivitylist().size() < 10) {
                        listener.onLoadOver(false);//加载没有更多
                    } else {
                        listener.onLoadOver(true);//加载有更多
                    }
                }

                // Only code 200 stores the list. `onRefresh` runs for every reply with the success
                // flag and the message `SocialConstants` maps from the code.
                if (msg.getRespCode() == 200) {
                    setActivitylist(msg.getActivitylist());
                }
                listener.onRefresh(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()));
            }

            @Override
            public void onNetFailed() {
                listener.onNetFailed();
                listener.onLoadOver(false);
            }
        });
    }

    /**
     * 能否创建活动
     */
    public void foundActivity() {
        CheckCanCreateActRequest msg = new CheckCanCreateActRequest();
        msg.setSkyId(PrefManager.instance().getLastSkyId());
        msg.setSession(PrefManager.instance().getSession());
        // The input map carries a single entry: target set to 0.
        msg.getInput().put("target", 0);

        NetManager.i().postMsgWithAsync(msg, new NRL<CheckCanCreateActResponse>(CheckCanCreateActResponse.class) {
            @Override
            public void onReceive(CheckCanCreateActResponse msg) {
                if (listener != null) {
                    // Success here is only code 200; the response body is not read.
                    listener.onFoundActivity(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()));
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
     * 夜场活动观察者
     */
    public interface NightActivityListener {
        void onRefresh(boolean success, String errorMsg);

        void onFoundActivity(boolean success, String errorMsg);

        void onLoadOver(boolean isLoad);

        void onNetFailed();
    }


}
