/*
 * Loads the XiTong notification list in two stages. refresh posts a list request tagged with
 * SocialConstants.ACTIVITYNUM and stores the returned messages in CacheManager. refreshFromLocal
 * gives that cached list to the DAO picked by ACTIVITYNUM, whose completion Runnable reloads page
 * 1. getMoreXiTongList reads the page in m_iShowPageId from the same DAO, and refreshXiTongList
 * merges it and notifies the listener.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.Act_MesDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.Act_MesDAO_Date;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.Meseage_dynamic_XiTongListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.Meseage_dynamic_XiTongListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_XiTong;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * @Description:系统通知界面和列表
 */
public class Message_dynamic_XiTongController extends SController{
    private static final String TAG = "Message_dynamic_XiTongController ";

    /**
     * Network outcome arrives through onRefresh or onNetFailed; each database page load ends with
     * onLoadOver then onRefreshList.
     */
    public interface IMessage_dynamic_XiTongController {
        void onRefresh(boolean isSuccess, String str);

        void onNetFailed();

        void onRefreshList();

        void onLoadOver(boolean over);
    }

    private IMessage_dynamic_XiTongController mListener = null;
    /**
     * The getter hands out this instance, so the view sees clears and appends directly.
     */
    private ArrayList<Message_dynamic_XiTong> mMessage_dynamic_XiTongList = new ArrayList<>();
    /**
     * Overwritten by the curtime of each list response.
     */
    private String m_czCurrentTime = "2015-4-24 12:12:12";
    /**
     * Changes only through the setters and the reset in refreshFromLocal; loading a further page
     * needs setShowPageIdAdd first.
     */
    private int m_iShowPageId = 1;

    public Message_dynamic_XiTongController(IMessage_dynamic_XiTongController listener) {
        mListener = listener;
    }

    public String getCurrentTime() {
        return m_czCurrentTime;
    }

    public ArrayList<Message_dynamic_XiTong> getMessage_dynamic_XiTongList() {
        return mMessage_dynamic_XiTongList;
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
    private void refreshXiTongList(boolean isTrunPage, ArrayList<Message_dynamic_XiTong> arrayList) {
        LOGD(TAG + "refreshXiTongList START");
        // true drops earlier rows so the page starts the list; false adds after them.
        if (isTrunPage == true) {
            mMessage_dynamic_XiTongList.clear();
        }
        if (arrayList != null) {
            mMessage_dynamic_XiTongList.addAll(arrayList);
            if (mListener != null) {
                // Example: 8 rows give onLoadOver(false), 0 rows give onLoadOver(true); a null
                // page also gives true.
                mListener.onLoadOver(arrayList.size() == 0);
            }
        } else if (mListener != null) {
            mListener.onLoadOver(true);
        }
        // Sent after every load, empty or not.
        if (mListener != null) {
            //刷新列表
            mListener.onRefreshList();
        }
    }

    public void getMoreXiTongList(boolean isTrunPage) {
        LOGD(TAG + "getMoreXiTongList START");
        // ACTIVITYNUM == 1 selects Act_MesDAO_Date, any other value Act_MesDAO, the same choice
        // refreshFromLocal uses for writing.
        if(SocialConstants.ACTIVITYNUM ==1){
            refreshXiTongList(isTrunPage, Act_MesDAO_Date.instance().getMes_XiTongList(m_iShowPageId));
        }else{
            refreshXiTongList(isTrunPage, Act_MesDAO.instance().getMes_XiTongList(m_iShowPageId));
        }
    }

    /**
     * 从服务器获取最新的动态列表
     */
    public void refresh(long skyId) {
        LOGD(TAG + "refresh START");

        Meseage_dynamic_XiTongListRequest request = new Meseage_dynamic_XiTongListRequest();
        // Sky id and session both come from PrefManager.
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setActivitynum(SocialConstants.ACTIVITYNUM);
        NetManager.i().postMsgWithAsync(request, new NRL<Meseage_dynamic_XiTongListResponse>(Meseage_dynamic_XiTongListResponse.class) {
            @Override
            public void onReceive(Meseage_dynamic_XiTongListResponse message) {
                // A null list keeps the earlier cache entry; rows reach the shown list only
                // through refreshFromLocal.
                if (message.getMesslist() != null) {
                    CacheManager.instance().setmMessage_dynamic_XiTongList(message.getMesslist());
                }
                m_czCurrentTime = message.getCurtime();
                LOGD(TAG + "当前系统时间m_czCurrentTime = " + m_czCurrentTime);
                if (mListener != null) {
                    // isSuccess is response code 200; the string is SocialConstants' message for
                    // that code.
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
     * 将CacheManager里面缓存的ArrayList<Message_dynamic_XiTong>存入数据库，然后刷新列表
     */
    public void refreshFromLocal(){
        LOGD(TAG + "refreshFromLocal START");
        if(SocialConstants.ACTIVITYNUM ==1){
            // The Runnable, run once the DAO has stored the list, resets to page 1 and reloads
            // with clearing.
            Act_MesDAO_Date.instance().addMes_XiTongList(CacheManager.instance().getmMessage_dynamic_XiTongList(), new Runnable() {
                @Override
                public void run() {
                    LOGD(TAG + "refreshFromLocal run START");
                    m_iShowPageId = 1;
                    getMoreXiTongList(true);
                }
            });
        }else{
            Act_MesDAO.instance().addMes_XiTongList(CacheManager.instance().getmMessage_dynamic_XiTongList(), new Runnable() {
                @Override
                public void run() {
                    LOGD(TAG + "refreshFromLocal run START");
                    m_iShowPageId = 1;
                    getMoreXiTongList(true);
                }
            });
        }
        // Cleared straight after hand-off, so another call without a new refresh passes null to
        // the DAO.
        CacheManager.instance().setmMessage_dynamic_XiTongList(null);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Leaves an empty list, not null, in the cache.
        CacheManager.instance().setmMessage_dynamic_XiTongList(new ArrayList<Message_dynamic_XiTong>());
    }
}
