/*
 * Fetches the detail of one activity from the server on demand. refreshThisPage posts an
 * ActDetailSingleRequest and, on response code 200, keeps the returned activity and server time
 * for the view to read through the getters. The listener is told the outcome on every response or
 * network failure until onDestroy detaches it.
 */
package org.quavoto.matrix.plugin.social.controller;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailSingleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailSingleResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;

/**
 * @Description: 动态详情Manage管理界面刷新
 */
public class Message_dynamic_QianDaoManageController extends SController{
    private final String TAG = "Message_dynamic_QianDaoManageController ";

    public interface IMessage_dynamic_QianDaoManageController {
        void onRefresh(boolean isSuccess, String README);

        void onNetFailed();
    }

    private IMessage_dynamic_QianDaoManageController mListener = null;
    /**
     * Stays null until a 200 response carries an activity; a later 200 without one keeps the
     * previous value.
     */
    private ActDetailSingle mActDetailSingle = null;
    private String m_czCurrentTime = "2015-4-24 12:12:12";

    public Message_dynamic_QianDaoManageController(IMessage_dynamic_QianDaoManageController listener) {
        mListener = listener;
    }

    /**
     * Lets the caller set the time, for example from a list controller, before any detail arrives.
     */
    public void setCurrentTime(String time) {
        m_czCurrentTime = time;
    }

    public String getCurrentTime() {
        return m_czCurrentTime;
    }

    public ActDetailSingle getmActDetailSingle() {
        return mActDetailSingle;
    }

    public void refreshThisPage(long activityid, long skyId, double longitude, double latitude) {
        LOGD(TAG + "refreshThisPage: start");
        ActDetailSingleRequest request = new ActDetailSingleRequest();
        request.setActivityid(activityid);
        // The caller supplies the sky id and position here; no stored preferences are read.
        request.setSkyId(skyId);
        request.setLongitude(longitude);
        request.setLatitude(latitude);
        NetManager.i().postMsgWithAsync(request, new NRL<ActDetailSingleResponse>(ActDetailSingleResponse.class) {
            @Override
            public void onReceive(ActDetailSingleResponse message) {
                // Only a 200 response updates state, so failures leave the last shown detail and
                // time in place.
                if (message.getRespCode() == 200) {
                    if (message.getActivity() != null) {
                        mActDetailSingle = message.getActivity();
                    }
                    m_czCurrentTime = message.getCurtime();
                    LOGD(TAG + "refreshThisPage 当前系统时间m_czCurrentTime = " + m_czCurrentTime);
                }
                if (mListener != null) {
                    // Called for every response; isSuccess is code 200, and the text is
                    // SocialConstants' message for the code.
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

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        mListener = null;
    }
}
