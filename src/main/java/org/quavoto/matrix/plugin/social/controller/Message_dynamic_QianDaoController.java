/*
 * Loads the QianDao list in two stages. refresh posts a request carrying position and stores the
 * returned messages in CacheManager. refreshFromLocal passes that cached list to Act_MesDAO, whose
 * completion Runnable reloads page 1. Pages are read from Act_MesDAO by m_iShowPageId, merged into
 * the shown list, and reported to the listener through onLoadOver and onRefreshList.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.Act_MesDAO;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.Meseage_dynamic_QianDaoListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.Meseage_dynamic_QianDaoListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_QianDao;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * @Description:动态界面和动态列表
 */
public class Message_dynamic_QianDaoController extends SController{
    private static final String TAG = "Message_dynamic_QianDaoController ";

    public interface IMessage_dynamic_QianDaoController {
        void onRefresh(boolean isSuccess, String str);

        void onNetFailed();

        void onRefreshList();

        void onLoadOver(boolean over);
    }

    private IMessage_dynamic_QianDaoController mListener = null;
    /**
     * Same instance the getter returns, changed in place by each load.
     */
    private ArrayList<Message_dynamic_QianDao> mMessage_dynamic_QianDaoList = new ArrayList<>();
    private String m_czCurrentTime = "2015-4-24 12:12:12";
    /**
     * The controller never advances this itself; refreshFromLocal only resets it to 1.
     */
    private int m_iShowPageId = 1;

    public Message_dynamic_QianDaoController(IMessage_dynamic_QianDaoController listener) {
        mListener = listener;
    }

    public String getCurrentTime() {
        return m_czCurrentTime;
    }

    public ArrayList<Message_dynamic_QianDao> getMessage_dynamic_QianDaoList() {
        return mMessage_dynamic_QianDaoList;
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
    private void refreshQianDaoList(boolean isTrunPage, ArrayList<Message_dynamic_QianDao> arrayList) {
        LOGD(TAG + "refreshQianDaoList START");
        // true replaces the shown rows with this page; false appends.
        if (isTrunPage == true) {
            mMessage_dynamic_QianDaoList.clear();
        }
        if (arrayList != null) {
            mMessage_dynamic_QianDaoList.addAll(arrayList);
            if (mListener != null) {
                // An empty page reports onLoadOver(true) and a non-empty one false; a null page
                // also reports true.
                mListener.onLoadOver(arrayList.size() == 0);
            }
        } else if (mListener != null) {
            mListener.onLoadOver(true);
        }
        // Runs on every load, including an empty or null one.
        if (mListener != null) {
            //刷新列表
            mListener.onRefreshList();
        }
    }

    public void getMoreQianDaoList(boolean isTrunPage) {
        LOGD(TAG + "getMoreQianDaoList run START");
        // Unlike the other lists, this one always reads Act_MesDAO, whatever ACTIVITYNUM is.
        refreshQianDaoList(isTrunPage, Act_MesDAO.instance().getMes_QianDaoList(m_iShowPageId));
    }

    /**
     * 从服务器获取最新的动态列表
     */
    public void refresh(long skyId, double longitude, double latitude) {
        LOGD(TAG + "refresh START");

        Meseage_dynamic_QianDaoListRequest request = new Meseage_dynamic_QianDaoListRequest();
        // The sky id sent is read from PrefManager; longitude and latitude come from the caller.
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setLongitude(longitude);
        request.setLatitude(latitude);
        NetManager.i().postMsgWithAsync(request, new NRL<Meseage_dynamic_QianDaoListResponse>(Meseage_dynamic_QianDaoListResponse.class) {
            @Override
            public void onReceive(Meseage_dynamic_QianDaoListResponse message) {
                // Messages go to the cache only; refreshFromLocal moves them to the database and
                // the view.
                if (message.getMesslist() != null) {
                    CacheManager.instance().setmMessage_dynamic_QianDaoList(message.getMesslist());
                }
                // Stored from every response, whatever its code.
                m_czCurrentTime = message.getCurtime();
                LOGD(TAG + "当前系统时间m_czCurrentTime = " + m_czCurrentTime);
                if (mListener != null) {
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
     * 将CacheManager里面缓存的ArrayList<Message_dynamic_QianDao>存入数据库，然后刷新列表
     */
    public void refreshFromLocal(){
        LOGD(TAG + "refreshFromLocal START");
        // The DAO receives the cached list plus a Runnable that restarts from page 1 with
        // clearing.
        Act_MesDAO.instance().addMes_QianDaoList(CacheManager.instance().getmMessage_dynamic_QianDaoList(), new Runnable() {
            @Override
            public void run() {
                LOGD(TAG + "refreshFromLocal run START");
                m_iShowPageId = 1;
                getMoreQianDaoList(true);
            }
        });
        // Emptied right after hand-off, so repeated calls without a new refresh pass null.
        CacheManager.instance().setmMessage_dynamic_QianDaoList(null);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Later network or DAO callbacks still run but no longer reach the view.
        mListener = null;
        CacheManager.instance().setmMessage_dynamic_QianDaoList(new ArrayList<Message_dynamic_QianDao>());
    }
}
