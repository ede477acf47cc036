/*
 * Fetches an activity's registered users page by page and merges the pages into a local list.
 * refresh posts the request, and a 200 reply that carries a list parks it in the shared
 * CacheManager slot before the listener is told. getRegisterList then moves the parked page into
 * the local list, clearing the list first when a reload was flagged.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActRegisterListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActRegisterListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActRegistered;

/**
 * 注册者列表显示控制类
 */
public class ActEachDetailRegisterController extends SController {
    private static final String TAG = "ActEachDetailRegisterController ";

    /**
     * 注册者列表回调接口
     */
    public interface IActEachDetailRegisterControllerListener{
        public void onRefresh(boolean success,String message);
        /**
         * 网络不可用
         */
        public void onNetFailed();
    }

    private ArrayList<ActRegistered> mActRegisterList = new ArrayList<ActRegistered>();
    /**
     * Starts true, so the first getRegisterList clears before adding; set it true again to replace
     * the list instead of appending.
     */
    private boolean m_bNeedRefreshList = true;
    private String m_czCurrentTime = "2015-4-29 12:12:12";

    private IActEachDetailRegisterControllerListener mListener = null;

    public ActEachDetailRegisterController(IActEachDetailRegisterControllerListener listener){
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
     * 获取注册列表
     */
    public ArrayList<ActRegistered> getRegisterList(){
        // Example: with 15 rows held and a 15-row page parked, the flag gives 15 rows and no flag
        // gives 30.
        if(m_bNeedRefreshList) {
            this.mActRegisterList.clear();//清空列表数据
            m_bNeedRefreshList = false;
        }
        if(CacheManager.instance().getmActRegisterList() != null) {
            this.mActRegisterList.addAll(CacheManager.instance().getmActRegisterList());//加载请求的数据
            CacheManager.instance().setmActRegisterList(null);//清空缓存
        }
        return mActRegisterList;
    }

    /**
     * 注册者列表请求数据
     * @param activityid  当前活动ID
     * @param pageStart   页面开始的位置
     */
    public void refresh(long activityid,int pageStart){
        // The call returns before the reply; results reach the cache and the listener only inside
        // onReceive.
        LOGD(TAG + "refresh START");
        ActRegisterListRequest request = new ActRegisterListRequest();
        request.setActivityid(activityid);
        request.setPageStart(pageStart);

        NetManager.i().postMsgWithAsync(request,new NRL<ActRegisterListResponse>(ActRegisterListResponse.class) {
            @Override
            public void onReceive(ActRegisterListResponse response) {
                if(response.getRespCode() == 200){
                    if(response.getReglist() != null){
                        CacheManager.instance().setmActRegisterList(response.getReglist());//得到列表数据,放到Cache中
                    }
                }
                // Unlike the list, the server time is overwritten on every reply, non-200 ones
                // included, with whatever curtime the reply carries.
                m_czCurrentTime = response.getCurtime();
                LOGD(TAG +"当前系统时间m_czCurrentTime = " + m_czCurrentTime);

                // The listener learns only success and a message; it has to call getRegisterList
                // to see the new rows.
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
        // Once the listener is cleared, replies still in flight produce no callback; the list and
        // any parked page remain.
        mListener = null;
    }
}
