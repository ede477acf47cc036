/*
 * Fetches a sign-in list with a caller-built `NightCameRequest` and hands the outcome to a
 * `NightCameListener`. A reply updates `signlist` only on code 200 with a non-null list, signals
 * from the list size whether more may follow, then reports through `onNightCame`. A network
 * failure reports only `onNetFailed`.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.NightCameRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.NightCameResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SignList;

/**
 * 夜店报道控制器
 */
public class NightCameController extends SController {

    private NightCameListener listener;

    /**
     * 签到列表数据
     */
    private ArrayList<SignList> signlist;

    public NightCameController(NightCameListener listener) {
        this.listener = listener;
    }

    public ArrayList<SignList> getSignlist() {
        return signlist;
    }

    public void setSignlist(ArrayList<SignList> signlist) {
        this.signlist = signlist;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * 获取签到以及后续的刷新的数据
     */
    public void getNightCame(NightCameRequest msg) {

        NetManager.i().postMsgWithAsync(msg, new NRL<NightCameResponse>(NightCameResponse.class) {
            @Override
            public void onReceive(NightCameResponse msg) {

                // The threshold is 10: 6 entries sends `onLoadOver(false)`, and 10 or more sends
                // `onLoadOver(true)`. A null list sends nothing.
                if (null != msg.getSignlist()) {
                    if (msg.getSignlist().size() < 10) {
                        listener.onLoadOver(false);//加载没有更多
                    } else {
                        listener.onLoadOver(true);//加载有更多
                    }
                }

                // A successful reply without a list leaves the previous `signlist` in place rather
                // than nulling it.
                if (msg.getRespCode() == 200 && msg.getSignlist() != null) {
                    setSignlist(msg.getSignlist());
                }
                if (listener != null) {
                    listener.onNightCame(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()));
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
     * 夜店报到观察者
     */
    public interface NightCameListener {
        void onNightCame(boolean success, String errorMsg);

        void onLoadOver(boolean isLoad);

        void onNetFailed();
    }


}
