/*
 * Loads the PingLun list for one screen in two stages. refresh posts a list request and stores the
 * returned messages in CacheManager. refreshFromLocal then hands that cached list to a DAO, and
 * the DAO's completion Runnable reloads page 1 from the database. getMorePingLunList reads the
 * page in m_iShowPageId from the DAO chosen by SocialConstants.ACTIVITYNUM, and refreshPingLunList
 * merges it and notifies the listener. refreshFromLocal only has data to store after refresh has
 * filled the cache.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.Act_MesDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.Act_MesDAO_Date;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.Meseage_dynamic_PingLunListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.Meseage_dynamic_PingLunListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_PingLun;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * @Description:评论界面和评论列表
 */
public class Message_dynamic_PingLunController extends SController{
    private static final String TAG = "Message_dynamic_PingLunController ";

    /**
     * onRefresh and onNetFailed report the network request; onLoadOver and onRefreshList follow
     * each page read from the database.
     */
    public interface IMessage_dynamic_PingLunController {
        void onRefresh(boolean isSuccess, String str);

        void onNetFailed();

        void onRefreshList();

        void onLoadOver(boolean over);
    }

    private IMessage_dynamic_PingLunController mListener = null;
    /**
     * The getter returns this same instance, so a view holding it sees pages cleared or appended
     * in place.
     */
    private ArrayList<Message_dynamic_PingLun> mMessage_dynamic_PingLunList = new ArrayList<>();
    /**
     * Replaced by the server time from each list response.
     */
    private String m_czCurrentTime = "2015-4-24 12:12:12";
    /**
     * Only the setters here and the reset to 1 in refreshFromLocal change it, so callers must
     * advance it before loading more.
     */
    private int m_iShowPageId = 1;//动态的pageId

    public Message_dynamic_PingLunController(IMessage_dynamic_PingLunController listener) {
        mListener = listener;
    }

    public String getCurrentTime() {
        return m_czCurrentTime;
    }

    public ArrayList<Message_dynamic_PingLun> getMessage_dynamic_PingLunList() {
        return mMessage_dynamic_PingLunList;
    }

    public void setShowPageId(int showPageId) {
        m_iShowPageId = showPageId;
    }

    public int getShowPageId() {
        return m_iShowPageId;
    }

    public void setShowPageIdAdd(int a) {
        m_iShowPageId += a;
    }

    /**
     * 刷新动态列表
     */
    private void refreshPingLunList(boolean isTrunPage, ArrayList<Message_dynamic_PingLun> arrayList) {
        LOGD(TAG + "refreshPingLunList START");
        // A true flag starts over with this page; false appends it after the rows already shown.
        if (isTrunPage == true) {
            mMessage_dynamic_PingLunList.clear();
        }
        if (arrayList != null) {
            mMessage_dynamic_PingLunList.addAll(arrayList);
            if (mListener != null) {
                // A page of 10 rows gives onLoadOver(false); an empty page gives onLoadOver(true),
                // as does a null page below.
                mListener.onLoadOver(arrayList.size() == 0);
            }
        } else if (mListener != null) {
            mListener.onLoadOver(true);
        }
        if (mListener != null) {
            //刷新列表
            mListener.onRefreshList();
        }
    }

    public void getMorePingLunList(boolean isTrunPage) {
        LOGD(TAG + "getMorePingLunList START");
        // ACTIVITYNUM == 1 reads Act_MesDAO_Date and any other value reads Act_MesDAO, matching
        // the DAO that refreshFromLocal writes to.
        if(SocialConstants.ACTIVITYNUM ==1){
            refreshPingLunList(isTrunPage, Act_MesDAO_Date.instance().getMes_PingLunList(m_iShowPageId));
        }else{
            refreshPingLunList(isTrunPage, Act_MesDAO.instance().getMes_PingLunList(m_iShowPageId));
        }
    }

    /**
     * 从服务器获取最新的动态列表
     */
    public void refresh(long skyId) {
        LOGD(TAG + "refresh START");

        Meseage_dynamic_PingLunListRequest request = new Meseage_dynamic_PingLunListRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setActivitynum(SocialConstants.ACTIVITYNUM);
        NetManager.i().postMsgWithAsync(request, new NRL<Meseage_dynamic_PingLunListResponse>(Meseage_dynamic_PingLunListResponse.class) {
            @Override
            public void onReceive(Meseage_dynamic_PingLunListResponse message) {
                // A null list keeps the previous cache entry; rows wait there for refreshFromLocal
                // instead of entering the shown list.
                if (message.getMesslist() != null) {
                    CacheManager.instance().setmMessage_dynamic_PingLunList(message.getMesslist());
                }
                m_czCurrentTime = message.getCurtime();
                LOGD(TAG + "当前系统时间m_czCurrentTime = " + m_czCurrentTime);
                if (mListener != null) {
                    // Success means response code 200, and the text is SocialConstants' message
                    // for that code.
                    mListener.onRefresh(message.getRespCode() == 200, SocialConstants.getErrorMsg(message.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if (mListener != null) {
                    mListener.onNetFailed();
                }
            }
        });
    }

    /**
     * 将CacheManager里面缓存的ArrayList<Message_dynamic_PingLun>存入数据库，然后刷新列表
     */
    public void refreshFromLocal(){
        LOGD(TAG + "refreshFromLocal START");
        if(SocialConstants.ACTIVITYNUM ==1){
            // The Runnable runs once the DAO has taken the list and resets paging to the first
            // page with clearing.
            Act_MesDAO_Date.instance().addMes_PingLunList(CacheManager.instance().getmMessage_dynamic_PingLunList(), new Runnable() {
                @Override
                public void run() {
                    LOGD(TAG + "refreshFromLocal run START");
                    m_iShowPageId = 1;
                    getMorePingLunList(true);
                }
            });
        }else{
            Act_MesDAO.instance().addMes_PingLunList(CacheManager.instance().getmMessage_dynamic_PingLunList(), new Runnable() {
                @Override
                public void run() {
                    LOGD(TAG + "refreshFromLocal run START");
                    m_iShowPageId = 1;
                    getMorePingLunList(true);
                }
            });
        }
        // Cleared right after hand-off, so a second call without a new refresh passes null to the
        // DAO.
        CacheManager.instance().setmMessage_dynamic_PingLunList(null);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        mListener = null;
        // An empty list, not null, is left in the cache on teardown.
        CacheManager.instance().setmMessage_dynamic_PingLunList(new ArrayList<Message_dynamic_PingLun>());
    }
}
