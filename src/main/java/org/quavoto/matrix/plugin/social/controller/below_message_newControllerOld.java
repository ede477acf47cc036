/*
 * Keeps a paged view of the cached below-message list and reports changes to one listener. refresh
 * posts the cache's current max IDs, updates cached user and circle profiles from each received
 * entry, numbers the entries, inserts them into the cache, sums their totals and notifies count
 * observers. resetBelowMsgList is where the shown list is rebuilt from the cache: it copies the
 * first S_ONE_PAGE_SHOW_MAX * page entries and tells the listener whether more remain.
 * listRefreshData and listGetMoreData skip work while m_bGettingData is set. onCreate registers
 * two observers, one that triggers a network refresh and one that only rebuilds from the cache,
 * and onDestroy removes them and drops the listener.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.Act_MesDAO;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.CircleCheckExistRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CircleCheckExistResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.Message_newRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.Message_newResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_newSingle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class below_message_newControllerOld extends SController {

    private static final String TAG = "below_message_newController ";

    /**
     * Every callback null-checks this, so responses that arrive after onDestroy clears it reach no
     * one.
     */
    private Ibelow_message_newController mListener = null;

    /**
     * getMesList returns this same instance; resetBelowMsgList clears and refills it in place, so
     * a holder of the reference sees each rebuild.
     */
    private ArrayList<Message_newSingle> mMessage_newSingleList = new ArrayList<Message_newSingle>();

    private static int S_ONE_PAGE_SHOW_MAX = 50;

    /**
     * One-based page count. The shown list covers the first S_ONE_PAGE_SHOW_MAX * m_iPageId cached
     * entries.
     */
    private int m_iPageId = 1;

    /**
     * Busy flag for list refreshes. listRefreshData sets it, and the refresh callbacks clear it on
     * any response or network failure.
     */
    private boolean m_bGettingData = false;

    /**
     * Replaced by the server's curtime from each successful refresh response.
     */
    private String m_czCurrentTime = "2015-4-24 12:12:12";

    /**
     * Both observers are kept in fields so that onDestroy can unregister the same instances that
     * onCreate registered.
     */
    private DataSetObserver messageObserver = null;

    private DataSetObserver messageObserverJustLocal = null;

    public below_message_newControllerOld(Ibelow_message_newController mListener) {
        this.mListener = mListener;
    }

    public void setCurrentTime(String time) {
        this.m_czCurrentTime = time;
    }

    public String getCurrentTime() {
        return m_czCurrentTime;
    }

    public ArrayList<Message_newSingle> getMesList() {
        return mMessage_newSingleList;
    }

    /**
     * Works only on the cache, with no server call. It deletes the entry with this number,
     * rebuilds the shown list and reports success using the code-200 message.
     */
    private void deleteMesList(int buffer_sql_num) {
        CacheManager.instance().deletemMessage_newSingleList(buffer_sql_num, null);
        resetBelowMsgList();
        if (mListener != null) {
            mListener.onRefresh(true, SocialConstants.getErrorMsg(200));
        }
    }

    /**
     * Same steps as the int overload, but the entry is keyed by the string number.
     */
    public void deleteMesList(String buffer_sql_num) {
        LOGD(TAG + "DELETE ---- num = " + buffer_sql_num);
        CacheManager.instance().deletemMessage_newSingleList(buffer_sql_num, null);
        resetBelowMsgList();
        if (mListener != null) {
            mListener.onRefresh(true, SocialConstants.getErrorMsg(200));
        }
    }

    /**
     * A null message is ignored. Otherwise the call is delegated using the number stamped on the
     * entry in refresh.
     */
    public void deleteMesList(Message_newSingle msg) {
        if (msg != null) {
            this.deleteMesList(msg.getBuffer_sql_num());
        }
    }

    /**
     * The entry is written through the DAO, then the shown list is rebuilt from the cache list and
     * success is reported.
     */
    public void updateOneDataFromLocal(Message_newSingle msg) {
        LOGD(TAG + "updateOneDataFromLocal START");
        Act_MesDAO.instance().updateMes_below_newList(msg, null);
        resetBelowMsgList();
        if (mListener != null) {
            mListener.onRefresh(true, SocialConstants.getErrorMsg(200));
        }
    }

    public void listRefreshData() {
        // Starts only when a user is logged in (sky id above zero) and no refresh is running. The
        // page is reset to 1, so the rebuild after the response shows the first 50 entries.
        if (CacheManager.instance().getUser().getSkyId() > 0 && !m_bGettingData) {
            m_iPageId = 1;
            m_bGettingData = true;

            refresh(CacheManager.instance().getUser().getSkyId());
        }
    }


    /**
     * Loads more from the cache only, so the busy flag is set and cleared within this call. If the
     * cache is too short, resetBelowMsgList lowers the page again. Example: 60 cached entries and
     * page 2 goes to 3; 60 <= 100, so the page drops back to 2, all 60 show, and onLoadOver(true)
     * fires.
     */
    public void listGetMoreData() {
        if (!m_bGettingData) {
            m_iPageId++;
            m_bGettingData = true;

            resetBelowMsgList();
            m_bGettingData = false;
            if (mListener != null) {
                mListener.onRefresh(true, SocialConstants.getErrorMsg(200));
            }
        }
    }

    private void resetBelowMsgList() {
        ArrayList<Message_newSingle> MessagelistTmp =
                CacheManager.instance().getmMessage_newSingleList().getMessagelist();
        if (MessagelistTmp != null) {
            // Cleared before refilling, so the shown list never holds stale entries alongside new
            // ones.
            if (mMessage_newSingleList.size() != 0) {
                mMessage_newSingleList.clear();
            }
            // Example: page 4 with 120 cached entries. 120 <= 150 lowers the page to 3, then 120
            // <= 100 fails, so the loop stops at page 3.
            while (m_iPageId > 1 && MessagelistTmp.size() <= S_ONE_PAGE_SHOW_MAX * (m_iPageId - 1)) {
                m_iPageId--;
            }
            // Shows only when the cache holds more than the earlier pages cover. With
            // S_ONE_PAGE_SHOW_MAX 50 and page 3, that means more than 100 entries. The page is
            // lowered above until this holds, so only an empty cache leaves the shown list cleared
            // without onLoadOver.
            if (MessagelistTmp.size() > S_ONE_PAGE_SHOW_MAX * (m_iPageId - 1)) {
                // The cache holds more than the page window, so only its head is shown and more
                // remain. Example: page 1 with 80 entries shows the first 50 and sends
                // onLoadOver(false).
                if (MessagelistTmp.size() > S_ONE_PAGE_SHOW_MAX * m_iPageId) {
                    mMessage_newSingleList.addAll(MessagelistTmp.subList(0, S_ONE_PAGE_SHOW_MAX * m_iPageId));
                    if (mListener != null) {
                        mListener.onLoadOver(false);
                    }
                } else {
                    // The whole cache fits in the window, so all entries are shown and loading is
                    // reported as over.
                    mMessage_newSingleList.addAll(MessagelistTmp);
                    if (mListener != null) {
                        mListener.onLoadOver(true);
                    }
                }
            }
        }
    }

    /**
     * Does not check or set m_bGettingData itself, so calls from the observer can overlap. The
     * request carries the cache's current max IDs for friend dynamics, replies and system notices.
     */
    public void refresh(long skyId) {
        LOGD(TAG + "refresh START");

        Message_newRequest msg = new Message_newRequest();
        msg.setSkyId(skyId);
        msg.setFrmaxId(CacheManager.instance().getmFriendDynamicListMaxId());
        msg.setRepmaxId(CacheManager.instance().getmFriendDynamicReplyListMaxId());
        msg.setSysmaxId(CacheManager.instance().getmSysNotifyMesListMaxId());

        NetManager.i().postMsgWithAsync(msg, new NRL<Message_newResponse>(Message_newResponse.class) {

            @Override
            public void onReceive(Message_newResponse msg) {
                // Only response code 200 changes the cache, the totals or the stored time. Other
                // codes still reach the rebuild and onRefresh below.
                if (msg.getRespCode() == 200) {
                    //处理用户数据
                    if (msg.getMessagelist() != null) {
                        for (Message_newSingle mesNew : msg.getMessagelist()) {
                            // Type-0 entries refresh profile data. A circle id of 0 means the
                            // entry comes from a user; any other value means a circle. If no
                            // cached object exists, it is fetched over HTTP; otherwise its name
                            // and head URL are overwritten in place.
                            if (mesNew.getType() == 0) {
                                if (mesNew.getCircleId() == 0) {
                                    UserInfo userTmp = AppCacheManager.instance()
                                            .getUserInfoBySkyIdWithNoExpire(mesNew.getFromSkyId());
                                    if (userTmp == null) {
                                        AppCacheManager.getUserInfoFromHttp(mesNew.getFromSkyId());
                                    } else {
                                        //昵称、头像
                                        userTmp.setNickName(mesNew.getName());
                                        userTmp.setHeadUrl(mesNew.getHeadUrl());
                                    }
                                }
                                //接收到的是圈子
                                else {
                                    Circle circleTmp = AppCacheManager.instance()
                                            .getCircleByCircleIdWithNoExpire(mesNew.getCircleId());
                                    if (circleTmp == null) {
                                        AppCacheManager.getCircleFromHttp((int) mesNew.getCircleId());
                                    } else {
                                        //昵称、头像
                                        circleTmp.setCircleName(mesNew.getName());
                                        circleTmp.setCover(mesNew.getHeadUrl());
                                    }
                                }
                            }
                            // Every received entry gets a fresh number from PrefManager before
                            // insertion. deleteMesList later uses this number as the key.
                            mesNew.setBuffer_sql_num(PrefManager.instance().getSqlUseUniqueNum());
                        }
                        CacheManager.instance().insertmMessage_newSingleList(msg.getMessagelist(), null);
                    }
                    // Sums getTotal over the whole cached list, not only the new entries. Example:
                    // totals of 2, 0 and 5 give 7, which is stored on the cache list before
                    // MES_BELOW_CNT_CHANGED is sent.
                    int iMsgTotal = 0;
                    if (null != CacheManager.instance().getmMessage_newSingleList()
                            && CacheManager.instance().getmMessage_newSingleList().getMessagelist() != null) {
                        for (Message_newSingle temp : CacheManager.instance()
                                .getmMessage_newSingleList().getMessagelist()) {
                            iMsgTotal += temp.getTotal();
                        }
                    }
                    CacheManager.instance().getmMessage_newSingleList().setTotal(iMsgTotal);
                    ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_BELOW_CNT_CHANGED);
                    m_czCurrentTime = msg.getCurtime();
                    LOGD(TAG + "\u5f53\u524d\u7cfb\u7edf\u65f6\u95f4m_czCurrentTime = " + m_czCurrentTime);
                }

                // Cleared for any response code before the rebuild, so the next listRefreshData
                // can start.
                m_bGettingData = false;

                resetBelowMsgList();//< 数据填充完毕; 发出通知
                if (mListener != null) {
                    mListener.onRefresh(msg.getRespCode() == 200,
                            SocialConstants.getErrorMsg(msg.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                // The shown list is left as it was. The listener gets onLoadOver(false) and then
                // onNetFailed.
                m_bGettingData = false;
                if (mListener != null) {
                    mListener.onLoadOver(false);
                    mListener.onNetFailed();
                }
            }
        });
    }

    /**
     * Posts an existence check for circleId, using the stored last sky id as both the requester
     * and the user checked. num is handed back unchanged so the caller can match the reply to its
     * list entry; the cache is not touched.
     */
    public void refreshCircleState(final String num, final long circleId) {
        final CircleCheckExistRequest msg = new CircleCheckExistRequest();
        msg.setSkyId(PrefManager.instance().getLastSkyId());
        msg.setSession(PrefManager.instance().getSession());
        final CircleCheckExistRequest.INPUT mINPUTTmp = msg.getInput();
        mINPUTTmp.setCircleId(circleId);
        mINPUTTmp.setUserSkyId(PrefManager.instance().getLastSkyId());

        NetManager.i().postMsgWithAsync(msg, new NRL<CircleCheckExistResponse>(CircleCheckExistResponse.class) {

            @Override
            public void onReceive(CircleCheckExistResponse msg) {
                if (mListener != null) {
                    mListener.onRefreshCircleState(msg.getRespCode() == 200,
                            SocialConstants.getErrorMsg(msg.getRespCode()), msg.getStatus(), (int) circleId,
                            msg.getUserSkyId(), num);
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

    public interface Ibelow_message_newController {
        public void onRefresh(boolean isSuccess, String errorDes);

        public void onLoadOver(boolean isOver);

        public void onNetFailed();

        public void onRefreshCircleState(boolean isSuccess, String errorDes,
                                         int status, int circleId, long userSkyId, String buffer_sql_num);

    }

    @Override
    public void onCreate() {
        // MES_LIST_CHANGED triggers a network refresh directly. This bypasses the busy check and
        // keeps the current page.
        messageObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                refresh(CacheManager.instance()
                        .getUser().getSkyId());
            }
        };
        // MES_LIST_CHANGED_JUST_LOCAL rebuilds from the cache at page 1 with no network call;
        // nearby_friendController.sendMessage fires this after a message is stored.
        messageObserverJustLocal = new DataSetObserver() {
            @Override
            public void onChanged() {
                m_iPageId = 1;
                m_bGettingData = true;

                resetBelowMsgList();
                m_bGettingData = false;
                if (mListener != null) {
                    mListener.onRefresh(true, SocialConstants.getErrorMsg(200));
                }
            }
        };
        ObservableManager.i().registerObserver(
                ObservableManager.ObservableName.MES_LIST_CHANGED, messageObserver);
        ObservableManager.i().registerObserver(
                ObservableManager.ObservableName.MES_LIST_CHANGED_JUST_LOCAL, messageObserverJustLocal);
    }

    @Override
    public void onDestroy() {
        // The listener is cleared first, so pending network callbacks still run but report to no
        // one. The observers are unregistered and then nulled, so onCreate must run again before
        // they exist.
        this.mListener = null;
        ObservableManager.i().unRegisterObserver(
                ObservableManager.ObservableName.MES_LIST_CHANGED, messageObserver);
        ObservableManager.i().unRegisterObserver(
                ObservableManager.ObservableName.MES_LIST_CHANGED_JUST_LOCAL, messageObserverJustLocal);
        messageObserver = null;
        messageObserverJustLocal = null;
    }

}
