/*
 * Loads pages of the user's activity list, with the request type choosing which kind, and requests
 * refunds. refresh posts the page request, and a 200 reply that carries a list stores it in
 * mListTemp, raises m_bNeedRefreshActComment and then tells the listener. getRegisterList appends
 * that page once to the local list, clearing it first when a reload was flagged, and publishes the
 * list to the AppCacheManager slot picked by mIsBaoMing. onDestroy empties the list and nulls that
 * same slot, so setIsBaoMing should be called before either runs.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActUserRefundRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.Act_myActManageRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.Act_myActManageResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 活动管理控制类
 */
public class Act_myActManage_publishController extends SController {
    private static final String TAG = "Act_myActManage_publishController ";
    /**
     * 活动管理回调接口
     */
    public interface IAct_myActManage_publishController{
        public void onRefresh(boolean success,String message);
        /**
         * 退款
         * @param success
         * @param message
         */
        public  void onRefresRefunds(boolean success, String message);
        /**
         * 网络不可用
         */
        public void onNetFailed();
    }

    private IAct_myActManage_publishController mListener = null;

    private ArrayList<ActDetailSingle> mAct_myActManageSingleList = new ArrayList<ActDetailSingle>();
    /**
     * Holds the latest page from a 200 reply; it is kept after being appended, and the flag below
     * stops it being appended twice.
     */
    private ArrayList<ActDetailSingle> mListTemp = null;
    /**
     * Only reported through getNeedRefreshList; getRegisterList never resets it, so it keeps
     * whatever value the caller last set.
     */
    private boolean m_bNeedRefreshList = true;
    /**
     * Consumed by getRegisterList, which clears the list once and turns this false while
     * m_bNeedRefreshList keeps its value.
     */
    private boolean m_bNeedRefreshList_in = true;//内部标志
    /**
     * Set on each successful response that carries a list, so the pending page is appended
     * exactly once.
     */
    private boolean m_bNeedRefreshActComment = true;

    private String m_czCurrentTime = "2015-4-24 12:12:12";
    /**
     * With any value other than 0 or 1, getRegisterList and onDestroy touch neither cache slot.
     */
    private int mIsBaoMing = 0;//0：报名的活动；1：发起的活动


    public Act_myActManage_publishController(IAct_myActManage_publishController listener){
        this.mListener = listener;
    }
    public void setIsBaoMing(int isbaoming){
        this.mIsBaoMing = isbaoming;
    }
    public void setCurrentTime(String time){
        this.m_czCurrentTime = time;
    }
    public String getCurrentTime(){
        return this.m_czCurrentTime;
    }
    public ArrayList<ActDetailSingle> getRegisterList(){
        // Example: with 10 rows held and a 10-row page pending, setNeedRefreshList(true) gives 10
        // rows and no flag gives 20.
        if(m_bNeedRefreshList_in) {
            this.mAct_myActManageSingleList.clear();//清空列表数据
            m_bNeedRefreshList_in = false;
        }
        if(m_bNeedRefreshActComment){
            // A 200 reply with a null list leaves the flag alone, so the older page in mListTemp is
            // not appended again.
            if(mListTemp != null) {
                this.mAct_myActManageSingleList.addAll(mListTemp);
                m_bNeedRefreshActComment = false;
            }
        }

        //添加到AppCacheManager
        if(mIsBaoMing == 0){
            // The slot is written on every call, even when no page was pending, so it follows the
            // current list.
            AppCacheManager.instance().setmAct_myActManageSingleBM(mAct_myActManageSingleList);
        }else if(mIsBaoMing == 1){
            AppCacheManager.instance().setmAct_myActManageSingleFQ(mAct_myActManageSingleList);
        }

        return mAct_myActManageSingleList;
    }

    public void setNeedRefreshList(boolean bNeed){
        // Both flags are set together, but only the inner one is consumed by getRegisterList.
        this.m_bNeedRefreshList_in = bNeed;
        this.m_bNeedRefreshList = bNeed;
    }

    public boolean getNeedRefreshList(){
        return m_bNeedRefreshList;
    }


    /**
     * 获取  [我报名的活动请求]  or [我发起的活动请求]
     * @param skyId  登陆ID
     * @param pageStart     当前页面开始的位置
     * @param longitude     经度
     * @param latitude      纬度
     */
    public void refresh(int type, long skyId, int pageStart, double longitude, double latitude){
        Act_myActManageRequest request = new Act_myActManageRequest();
        // The request is signed with the stored sky id and session, while the skyId argument names
        // whose activities to list.
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setUserSkyId(skyId);
        request.setSession(PrefManager.instance().getSession());
        request.setType(type);
        request.setPageStart(pageStart);
        request.setLongitude(longitude);
        request.setLatitude(latitude);

        NetManager.i().postMsgWithAsync(request,new NRL<Act_myActManageResponse>(Act_myActManageResponse.class) {
            @Override
            public void onReceive(Act_myActManageResponse response) {
                if(response.getRespCode() == 200){
                    if(response.getActivitylist() != null){
                        // The page is not merged here; getRegisterList merges it when the listener
                        // asks for the list.
                        mListTemp = response.getActivitylist();
                        m_bNeedRefreshActComment = true;
                    }
                    // In this class m_czCurrentTime changes only through setCurrentTime, so this
                    // logs that value.
                    LOGD(TAG +"当前系统时间m_czCurrentTime = " + m_czCurrentTime);
                }


                if(mListener != null){
                    mListener.onRefresh((response.getRespCode() == 200),SocialConstants.getErrorMsg(response.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if(mListener != null){
                    mListener.onNetFailed();
                }
            }
        });
    }


    /**
     * 退款
     * @param activityid 当前活动ID
     */
    public void refreshRefunds(long activityid,long skyid){
        ActUserRefundRequest request = new ActUserRefundRequest();
        // Unlike refresh, the sky id here comes from the argument, while the session still comes
        // from stored preferences.
        request.setSkyId(skyid);
        request.setSession(PrefManager.instance().getSession());
        request.getInput().setActivityid(activityid);

        NetManager.i().postMsgWithAsync(request, new NRL<Act_myActManageResponse>(Act_myActManageResponse.class) {

            @Override
            public void onReceive(Act_myActManageResponse response) {
                if(mListener != null){
                    // Only the refund reply's code is read, and the result goes to onRefresRefunds
                    // rather than onRefresh.
                    mListener.onRefresRefunds((response.getRespCode() == 200),SocialConstants.getErrorMsg(response.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if(mListener != null){
                    mListener.onNetFailed();
                }
            }
        });
    }

    @Override
    public void onCreate() {

    }


    @Override
    public void onDestroy() {
        mListener = null;
        // The list is emptied and the slot picked by mIsBaoMing is nulled; mListTemp and its flag
        // are left as they are.
        if(mAct_myActManageSingleList != null){
            mAct_myActManageSingleList.clear();
        }

        if(mIsBaoMing == 0){
            AppCacheManager.instance().setmAct_myActManageSingleBM(null);
        }else if(mIsBaoMing == 1){
            AppCacheManager.instance().setmAct_myActManageSingleFQ(null);
        }

    }

}
