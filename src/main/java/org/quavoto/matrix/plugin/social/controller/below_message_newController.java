package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import java.util.ArrayList;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.imsg.cb.MyResultCallback;
import org.quavoto.matrix.plugin.imsg.manager.EventCode;
import org.quavoto.matrix.plugin.imsg.manager.MsgManager;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ChatKeywordRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ChatKeywordResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetMessageHeadCntRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetMessageHeadCntResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetSysTalkSkyIdsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetSysTalkSkyIdsResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ChatKeyword;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * Drives the bottom-bar message badges through the shared list getmBelowShowMessageCnt. Slot 0 is
 * unread chat, 1 activity, 2 friend, 3 system notice, 4 date activity and 5 party activity.
 */
public class below_message_newController  extends SController{
    private final static String TAG = "below_message_newController ";
    private Ibelow_message_newController mListener = null;
    private DataSetObserver messageObserver = null;
    private GetMessageHeadCntResponse.OutPut mMesCnt = null;
    private int mTalkMsgCnt = 0;//未读聊天消息数
    private long mSysSkyId = 0;//系统会话的skyId
    private ChatKeyword keyword;
    public below_message_newController(Ibelow_message_newController belowMessageNewController) {
        mListener = belowMessageNewController;
    }

    public static interface Ibelow_message_newController {
        public void onRefresh(boolean isSuccess, final String msg);
        public void onRefreshMesCnt();
        public void onGetSysSkyId(boolean isOk, final String msg);
        public void onChatKeyword(boolean isOk, final String msg);
        public void onNetFailed();

    }

    public GetMessageHeadCntResponse.OutPut getmMesCnt() {
        return mMesCnt;
    }

    public void setmMesCnt(GetMessageHeadCntResponse.OutPut mMesCnt) {
        this.mMesCnt = mMesCnt;
    }

    public int getmTalkMsgCnt() {
        return mTalkMsgCnt;
    }

    public void setmTalkMsgCnt(int mTalkMsgCnt) {
        this.mTalkMsgCnt = mTalkMsgCnt;
    }

    public long getmSysSkyId() {
        return mSysSkyId;
    }

    public void setmSysSkyId(long mSysSkyId) {
        this.mSysSkyId = mSysSkyId;
    }

    public void refresh(){
        GetMessageHeadCntRequest msg = new GetMessageHeadCntRequest();
        msg.setSkyId(PrefManager.instance().getLastSkyId());
        msg.setSession(PrefManager.instance().getSession());
        // The cached max ids go to the server along with the request, so each refresh depends on
        // CacheManager having been updated first.
        msg.setFrmaxId(CacheManager.instance().getmFriendDynamicListMaxId());//得到后台存放的activity中最大的Id
        msg.setRepmaxId(CacheManager.instance().getmFriendDynamicReplyListMaxId());// activity回复的最大id
        msg.setSysmaxId(CacheManager.instance().getmSysNotifyMesListMaxId());
        NetManager.i().postMsgWithAsync(msg, new NRL<GetMessageHeadCntResponse>(GetMessageHeadCntResponse.class) {
            @Override
            public void onReceive(GetMessageHeadCntResponse getMessageHeadCntResponse) {
                if (getMessageHeadCntResponse.getRespCode() == 200) {
                    if (getMessageHeadCntResponse.getEachCount() != null) {
                        setmMesCnt(getMessageHeadCntResponse.getEachCount());

                        // set() needs the cached list to hold at least six entries. If it is
                        // shorter, the exception is logged, slots already written keep their new
                        // values, and the change notification is skipped. The listener is still
                        // called afterwards.
                        try {
                            ArrayList<Integer> mMessage_cnt = CacheManager.instance().getmBelowShowMessageCnt();
                            mMessage_cnt.set(1, getMessageHeadCntResponse.getEachCount().getActivity());//更新动态
                            mMessage_cnt.set(2, getMessageHeadCntResponse.getEachCount().getFriend());//更新朋友
                            mMessage_cnt.set(3, getMessageHeadCntResponse.getEachCount().getSystem()); //更新系统通知
                            mMessage_cnt.set(4, getMessageHeadCntResponse.getEachCount().getDateactivity());//更新约会活动
                            mMessage_cnt.set(5, getMessageHeadCntResponse.getEachCount().getPartactivity());//更新派派
                            // Observers are notified once, only after all five slots are written.
                            ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_BELOW_CNT_CHANGED);
                        } catch (Exception e) {
                            AppCommonInfo.LOGI(MyBaseLog.Source.Position1() + "e = " + e);
                        }

                    }
                }
                if (mListener != null) {
                    mListener.onRefresh(getMessageHeadCntResponse.getRespCode() == 200,
                            SocialConstants.getErrorMsg(getMessageHeadCntResponse.getRespCode()));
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

    public void refreshIMNewMsgCnt() {
        MsgManager.getInstance().getUnReadMessageTotal(new MyResultCallback<Integer>() {
            @Override
            public void onResult(boolean isSuccess, Integer data, EventCode.MyErrorCode errorCode) {
                // The catch also swallows exceptions thrown by the listener's onRefreshMesCnt.
                try {
                    if (isSuccess) {
                        // When the call succeeds but data is null, the previous chat count is
                        // written back to slot 0 unchanged.
                        if (data != null) {
                            setmTalkMsgCnt(data);
                        }
                        ArrayList<Integer> mMessage_cnt = CacheManager.instance().getmBelowShowMessageCnt();
                        mMessage_cnt.set(0, getmTalkMsgCnt());
                        ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_BELOW_CNT_CHANGED);
                    }
                    // onRefreshMesCnt fires on failure too, so listeners should read the count
                    // rather than assume it changed.
                    if (mListener != null) {
                        mListener.onRefreshMesCnt();
                    }
                } catch (Exception e) {
                    AppCommonInfo.LOGI(MyBaseLog.Source.Position1() + "e = " + e);
                }

            }
        });
    }

    public void getSysTalkSkyId() {
        GetSysTalkSkyIdsRequest msg = new GetSysTalkSkyIdsRequest();
        msg.setSkyId(PrefManager.instance().getLastSkyId());
        msg.setSession(PrefManager.instance().getSession());
        msg.getInput().setType(1);
        NetManager.i().postMsgWithAsync(msg, new NRL<GetSysTalkSkyIdsResponse>(GetSysTalkSkyIdsResponse.class) {
            @Override
            public void onReceive(GetSysTalkSkyIdsResponse getSysTalkSkyIdsResponse) {
                if (getSysTalkSkyIdsResponse.getRespCode() == 200) {
                    // Only the first entry's skyid is used. An empty or missing list keeps the
                    // previous value, which starts at 0.
                    if (getSysTalkSkyIdsResponse.getCustomList() != null && getSysTalkSkyIdsResponse.getCustomList().size() != 0) {
                        setmSysSkyId(getSysTalkSkyIdsResponse.getCustomList().get(0).getSkyid());
                    }
                }
                if (mListener != null) {
                    mListener.onGetSysSkyId(getSysTalkSkyIdsResponse.getRespCode() == 200,
                            SocialConstants.getErrorMsg(getSysTalkSkyIdsResponse.getRespCode()));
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
    public ChatKeyword getKeyword() {
        return keyword;
    }

    public void setKeyword(ChatKeyword keyword) {
        this.keyword = keyword;
    }

    public void getChatKeyword() {
        ChatKeywordRequest msg = new ChatKeywordRequest();
        msg.setSkyId(PrefManager.instance().getLastSkyId());
        msg.setSession(PrefManager.instance().getSession());
        msg.getInput().put("type", 1);
        NetManager.i().postMsgWithAsync(msg, new NRL<ChatKeywordResponse>(ChatKeywordResponse.class) {
            @Override
            public void onReceive(ChatKeywordResponse chatKeywordResponse) {
                if (chatKeywordResponse.getRespCode() == 200) {
                    // A fresh object is built, so a failed reply leaves the earlier keyword
                    // untouched.
                    ChatKeyword keyword = new ChatKeyword();
                    keyword.setUpdatetime(chatKeywordResponse.getUpdatetime());
                    keyword.setUrl(chatKeywordResponse.getUrl());
                    keyword.setVersion(chatKeywordResponse.getVersion());
                    setKeyword(keyword);
                }
                if (mListener != null) {
                    mListener.onChatKeyword(chatKeywordResponse.getRespCode() == 200,
                            SocialConstants.getErrorMsg(chatKeywordResponse.getRespCode()));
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
        // Any head-count change re-runs both the server badge counts and the IM unread count.
        messageObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                refresh();
                refreshIMNewMsgCnt();
            }
        };
        ObservableManager.i().registerObserver(
                ObservableManager.ObservableName.MES_MSG_HEAD_CNT_CHANGED,
                messageObserver);
    }

    @Override
    public void onDestroy() {
        // The listener is nulled first, so replies that arrive after destroy do not call into the
        // closed screen.
        mListener = null;
        // The same observer instance must be unregistered, so it is nulled only after
        // unRegisterObserver.
        ObservableManager.i().unRegisterObserver(
                ObservableManager.ObservableName.MES_MSG_HEAD_CNT_CHANGED,
                messageObserver);
        messageObserver = null;
    }
}
