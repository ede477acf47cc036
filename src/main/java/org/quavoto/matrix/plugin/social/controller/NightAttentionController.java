/*
 * Loads the KTVs the user follows, page by page, into `mShowList` and mirrors the whole list into
 * the follow cache held by `CacheManager`. `refreshList`, the inherited paging entry, delegates to
 * `refreshFollowKtv`, which sends the user's cached latitude and longitude with the page number in
 * `m_iPageStart`. Replies drive the listener through `onLoadOver` and `onrefreshFollowKtv`.
 * `onDestroy` drops the listener, so later replies only update data.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.FollowKtv;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserFollowKtvsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserFollowKtvsResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * description :我的关注
 */
public class NightAttentionController extends SListController {

    public NightAttentionController(INightAttentionControllerlistener listener) {
        this.listener = listener;
    }

    private INightAttentionControllerlistener listener = null;

    public interface INightAttentionControllerlistener {
        void onLoadOver(boolean IsLoadOver);

        void onrefreshFollowKtv(boolean success, String errorMsg);

        void onNetFailed();
    }

    @Override
    public void refreshList() {
        refreshFollowKtv();

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        listener = null;
    }

    /**
     * Grows across pages and is reset when page 1 succeeds. `getmShowList` returns this same
     * instance.
     */
    private ArrayList<Ktv> mShowList = new ArrayList<>();

    public ArrayList<Ktv> getmShowList() {
        return mShowList;
    }

    private FollowKtv getFollowKtv() {
        return CacheManager.instance().getFollowKtv();
    }

    /**
     * 根据页码来请求数据
     */
    private void refreshFollowKtv() {
        GetUserFollowKtvsRequest msg = new GetUserFollowKtvsRequest();
        msg.setSkyId(PrefManager.instance().getLastSkyId());
        msg.setSession(PrefManager.instance().getSession());
        // Coordinates come from the cached user object, so `CacheManager` must hold a user before
        // this runs, or the call fails here.
        msg.setLatitude(CacheManager.instance().getUser().getLatitude());
        msg.setLongitude(CacheManager.instance().getUser().getLongitude());
        msg.setPage(m_iPageStart);
        NetManager.i().postMsgWithAsync(msg, new NRL<GetUserFollowKtvsResponse>(GetUserFollowKtvsResponse.class) {
            @Override
            public void onReceive(GetUserFollowKtvsResponse msg) {
                if (msg.getRespCode() == 200) {

                    ArrayList<Ktv> ktv = msg.getKtvs();
                    // A null list from the server is treated as an empty page so the append and
                    // size check below still run.
                    if (ktv == null) {
                        ktv = new ArrayList<>();
                    }
                    if (m_iPageStart == 1) {
                        mShowList.clear();
                    }
                    mShowList.addAll(ktv);
                    // The cache's ktv list is cleared and refilled from `mShowList`. After each
                    // success it therefore matches every page loaded so far, not just this one.
                    CacheManager.instance().getFollowKtv().ktv.clear();
                    CacheManager.instance().getFollowKtv().ktv.addAll(mShowList);
                    m_bGettingData = false;
                    if (listener != null) {
                        // The threshold is 20: 15 returned sends `onLoadOver(true)`, while a full
                        // 20 sends `onLoadOver(false)`.
                        if (ktv.size() < 20) {
                            listener.onLoadOver(true);
                        } else {
                            listener.onLoadOver(false);
                        }
                    }
                } else {
                    // A failed code rolls the page counter back by one, with 1 as the floor, and
                    // leaves both lists unchanged.
                    if (m_iPageStart > 1) m_iPageStart--;
                    if (listener != null) {
                        listener.onLoadOver(false);
                    }
                }
                if (listener != null) {
                    listener.onrefreshFollowKtv(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                // Network failure clears the busy flag, rolls back the page, and sends
                // `onLoadOver(false)` before `onNetFailed`. `onrefreshFollowKtv` is not called.
                m_bGettingData = false;
                if (m_iPageStart > 1) m_iPageStart--;
                if (listener != null) {
                    listener.onLoadOver(false);
                    listener.onNetFailed();
                }
            }
        });
    }
}
