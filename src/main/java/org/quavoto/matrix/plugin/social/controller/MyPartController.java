/*
 * Fetches the activities the user takes part in and requests refunds, passing each outcome to a
 * `MyPartListener`. `refresh` posts a caller-built `MyActivityRequest` and, on code 200, replaces
 * `activitylist` with the returned list; it also signals from the list size whether more may
 * follow. `refreshRefunds` builds its own request from `PrefManager`'s sky id and session plus an
 * activity id, and only reports success or failure.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActUserRefundRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.Act_myActManageResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.MyActivityRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.MyActivityResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activitylist;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 我参与的Activity控制器
 */
public class MyPartController extends SController {

    private MyPartListener listener;

    /**
     * 我参与的活动数据
     */
    private ArrayList<Activitylist> activitylist;

    public MyPartController(MyPartListener listener) {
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
     * 获取我参与的数据
     */
    public void refresh(MyActivityRequest msg) {

        NetManager.i().postMsgWithAsync(msg, new NRL<MyActivityResponse>(MyActivityResponse.class) {
            @Override
            public void onReceive(MyActivityResponse msg) {

                // A null list skips `onLoadOver` entirely. The threshold is 10: 9 items sends
                // `onLoadOver(false)`, while 10 or more sends `onLoadOver(true)`.
                if (null != msg.getActivitylist()) {
                    if (msg.getActivitylist().size() < 10) {
                        listener.onLoadOver(false);//加载没有更多
                    } else {
                        listener.onLoadOver(true);//加载有更多
                    }
                }

                // Data is stored only on code 200, while `onRefresh` is always called with the
                // success flag and the mapped error text.
                if (msg.getRespCode() == 200) {
                    setActivitylist(msg.getActivitylist());
                }
                listener.onRefresh(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()));
            }

            @Override
            public void onNetFailed() {
                // On network failure the listener hears `onNetFailed` then `onLoadOver(false)`,
                // and `activitylist` keeps its previous contents.
                listener.onNetFailed();
                listener.onLoadOver(false);
            }
        });
    }

    /**
     * 去请求接口拿到退款结果
     */
    public void refreshRefunds(long id) {

        ActUserRefundRequest msg = new ActUserRefundRequest();
        msg.setSkyId(PrefManager.instance().getLastSkyId());
        msg.setSession(PrefManager.instance().getSession());
        // The activity id is the only input. The reply is read as `Act_myActManageResponse` and
        // only its code is used.
        msg.getInput().setActivityid(id);

        NetManager.i().postMsgWithAsync(msg, new NRL<Act_myActManageResponse>(Act_myActManageResponse.class) {
            @Override
            public void onReceive(Act_myActManageResponse msg) {
                if (listener != null) {
                    listener.onRefresRefunds(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()));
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
     * 我参与的观察者
     */
    public interface MyPartListener {
        void onRefresh(boolean success, String errorMsg);

        void onRefresRefunds(boolean success, String errorMsg);

        void onLoadOver(boolean isLoad);

        void onNetFailed();
    }


}
