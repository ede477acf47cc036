/*
 * Loads an activity's sign-in participant list page by page and submits a sign-in for the current
 * user. refreshGetList posts an async request. On a 200 reply it parks the page in the shared
 * CacheManager slot, records the activity state and server time, and then tells the listener,
 * which calls getSignInList to move the parked page into the local list. Calling
 * setNeedRefreshList(true) before that merge makes it replace the list instead of appending to it.
 * refresh posts a sign-in and, on a 200 reply, marks the user's entry in the local list as signed
 * in.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailManageToSignInRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailManageToSignInResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailMangeSignInListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailMangeSignInListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailManageSignIn;

/**
 * 签到列表显示控制类
 */
public class ActEachDetailManage_QianDaoController extends SController {
    private static final String TAG = "ActEachDetailManage_QianDaoController ";

    /**
     * 签到回调接口
     */
    public interface IActEachDetailManage_QianDaoController{
        public void onRefreshGetList(boolean success,String message);
        public void onRefresh(boolean success,String message);
        /**
         * 网络不可用
         */
        public void onNetFailed();
    }

    /**
     * Nulled in onDestroy, so replies that arrive after destroy are dropped without any callback.
     */
    private IActEachDetailManage_QianDaoController mListener = null;

    /**
     * 活动签到信息参与人员列表
     */
    private ArrayList<ActDetailManageSignIn> mActDetailManageSignInList = new ArrayList<ActDetailManageSignIn>();
    /**
     * Starts false, so merges append until a caller asks for a reload; setSignInList resets it to
     * false after one clear.
     */
    private boolean m_bNeedRefreshList = false;
    /**
     * Overwritten only by a 200 list reply or by setCurrentTime; until either happens, the initial
     * literal is what getCurrentTime returns.
     */
    private String m_czCurrentTime = "2015-4-24 12:12:12";
    /**
     * Taken from the last 200 list reply and left at 0 until one arrives; failed replies do not
     * change it.
     */
    private int m_activitystate = 0;

    public ActEachDetailManage_QianDaoController(IActEachDetailManage_QianDaoController listener){
        this.mListener = listener;
    }

    public void setCurrentTime(String time){
        this.m_czCurrentTime = time;
    }
    public String getCurrentTime(){
        return this.m_czCurrentTime;
    }

    public void setNeedRefreshList(boolean bNeed){
        this.m_bNeedRefreshList = bNeed;
    }

    public boolean getNeedRefreshList(){
        return m_bNeedRefreshList;
    }

    /**
     * 获取签到详情第一个参与人员信息
     */
    public ActDetailManageSignIn getSignInListHead(){
        // Reads only rows already merged, and does not pull a parked page from the cache, so
        // getSignInList must run first for new rows to count.
        if(this.mActDetailManageSignInList.size() < 1){
            return null;
        }
        return this.mActDetailManageSignInList.get(0);
    }

    /**
     * 获取签到详情参与人员列表
     */
    public ArrayList<ActDetailManageSignIn> getSignInList(){
        // Each call drains the cache slot, so a page is added once even if this getter is called
        // many times.
        setSignInList();
        return this.mActDetailManageSignInList;
    }

    public int getActivityState(){
        return this.m_activitystate;
    }

    /**
     * 设置参与人员列表
     */
    private void setSignInList(){
        // When a reload is flagged, the old rows are dropped before the pending page is added.
        // Example: with 20 rows held and a 10-row page parked, the flag gives 10 rows and no flag
        // gives 30.
        if(m_bNeedRefreshList)
        {
            this.mActDetailManageSignInList.clear();//清空列表数据
            m_bNeedRefreshList = false;
        }

        // The slot is nulled after copying so the same page cannot be appended a second time.
        if(CacheManager.instance().getmActDetailManageSignInList() != null) {
            this.mActDetailManageSignInList.addAll(CacheManager.instance().getmActDetailManageSignInList());
            CacheManager.instance().setmActDetailManageSignInList(null);//清空list
        }
    }

    /**
     * 刷新签到信息参与人员列表
     * @param activityid     当前活动ID
     * @param pageStart       页码
     * @param longitude       经度
     * @param latitude        纬度
     */
    public void refreshGetList(long activityid,int pageStart,double longitude,double latitude,String starttime){
        // Only the request is built here; the result comes back later through the NRL callback
        // below.
        ActDetailMangeSignInListRequest request = new ActDetailMangeSignInListRequest();
        request.setActivityid(activityid);
        request.setPageStart(pageStart);
        request.setLatitude(latitude);
        request.setLongitude(longitude);
        request.setStarttime(starttime);
        NetManager.i().postMsgWithAsync(request,new NRL<ActDetailMangeSignInListResponse>(ActDetailMangeSignInListResponse.class) {
            @Override
            public void onReceive(ActDetailMangeSignInListResponse response) {
                // A non-200 reply leaves the cache, state and time unchanged, but the listener is
                // still called with success false and a message derived from the code.
                if(response.getRespCode() == 200){
                    if(response.getSignlist() != null){
                        CacheManager.instance().setmActDetailManageSignInList(response.getSignlist());//得到列表数据,放到Cache中
                    }
                    // A 200 reply with a null list still updates the state and time, but parks no
                    // page.
                    m_activitystate = response.getActivitystate();
                    m_czCurrentTime = response.getCurtime();

                    LOGD(TAG +"当前系统时间m_czCurrentTime = " + m_czCurrentTime);
                }

                if(mListener != null){
                    mListener.onRefreshGetList((response.getRespCode() == 200),SocialConstants.getErrorMsg(response.getRespCode()));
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
     * 签到数据请求
     * @param regid       签到者登录ID
     * @param activityid   当前活动ID
     * @param type      签到类型
     * @param longitude    经度
     * @param latitude     纬度
     */
    public void refresh(long regid,long activityid,int type,double longitude,double latitude,long skyId){
        // The signer's regid, the activity, the sign-in type, the position and skyId all go into
        // the request as passed.
        ActDetailManageToSignInRequest request = new ActDetailManageToSignInRequest();
        request.setRegid(regid);
        request.setActivityid(activityid);
        request.setType(type);
        request.setLongitude(longitude);
        request.setLatitude(latitude);
        request.setSkyId(skyId);
        NetManager.i().postMsgWithAsync(request,new NRL<ActDetailManageToSignInResponse>(ActDetailManageToSignInResponse.class) {
            @Override
            public void onReceive(ActDetailManageToSignInResponse response) {
                // Only rows already merged into the local list are updated; a page still parked in
                // the cache keeps its old sign-in state.
                if(response.getRespCode() == 200){
                    //请求成功后，更新列表中当前用户的签到状态
                    if(mActDetailManageSignInList != null)
                    {
                        for(ActDetailManageSignIn item : mActDetailManageSignInList){
                            //根据SKYID查找当前用户的签到信息
                            if(item.getSkyid() == CacheManager.instance().getUser().getSkyId()){
                                item.setSignstate(1);
                                break;//只更新第一条匹配的签到信息
                            }
                        }
                    }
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

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // Only callbacks stop here; the local list and any page parked in the cache are kept.
        mListener = null;
    }
}
