/*
 * Drives the requests behind a scanned QR code screen. Each request method builds a message
 * stamped with the stored sky id and session from PrefManager, posts it asynchronously through
 * NetManager, and reports the outcome to the one IQRCodeController listener given to the
 * constructor. Results that must outlive the callback (manager check list, KTV details, favor
 * list, commit output) are saved in fields first, so the listener can read them back through the
 * getters while its callback runs. sendMessage works differently: it goes through MsgManager and
 * announces success through ObservableManager instead of the listener.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.imsg.cb.DBResultCallback;
import org.quavoto.matrix.plugin.imsg.impl.MyMessageImp;
import org.quavoto.matrix.plugin.imsg.manager.EventCode;
import org.quavoto.matrix.plugin.imsg.manager.MsgManager;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailSaoMaRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailSaoMaResponseDecode;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckIsManagerRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckIsManagerResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.CommitKtvFavorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CommitKtvFavorResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowEachRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowEachResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetGiftRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetGiftResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.NightDetailsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.NightDetailsResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SelectKtvFavorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SelectKtvFavorResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CheckIsManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CommitKtvFavor;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageTalk;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SelectKtvFavor;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class QRCodeController extends SController {
    /**
     * Set once by the constructor and cleared by onDestroy; every response callback checks it for
     * null before calling it, so late responses after destroy notify nobody.
     */
    private IQRCodeController mListener = null;
    /**
     * Filled by checkIsManager whenever a response carries a list; null until then, and otherwise
     * it keeps the previous result.
     */
    private ArrayList<CheckIsManager> outputlist;

    public QRCodeController(IQRCodeController listener) {
        mListener = listener;
    }

    @Override
    public void onCreate() {

    }
    // 刷新扫描结果。
    public void refresh(final long activityid,final long promoterskyid, final String activityname, final String czErWeiMa) {
        // Sends the activity and promoter ids plus the cached user's coordinates. The activity
        // name and QR text are captured as finals and handed back with the response code and sign,
        // so the listener gets the scan context together with the server's answer.
        ActDetailSaoMaRequest request = new ActDetailSaoMaRequest();
        // Every request in this class is stamped with these same two values before it is posted.
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        // 活动Id
        request.setActivityid(activityid);
        // 推广员Id
        request.setPromoterskyid(promoterskyid);
        // 纬度
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        // 经度
        request.setLongitude(CacheManager.instance().getUser().getLongitude());

        NetManager.i().postMsgWithAsync(request, new NRL<ActDetailSaoMaResponseDecode>(ActDetailSaoMaResponseDecode.class) {
            @Override
            public void onReceive(ActDetailSaoMaResponseDecode response) {
                // 返回码
                if (mListener != null) {
                    // The raw response code is passed on without a 200 check, so the listener
                    // itself decides what counts as success for a scan.
                    mListener.onRefresh(response.getRespCode(),czErWeiMa,activityid, activityname, response.getSign());
                }
            }
            @Override
            public void onNetFailed() {
                // All requests share this one failure callback, so the listener cannot tell from
                // it which call failed.
                if (mListener != null) {
                    mListener.onNetFailed();
                }
            }
        });
    }
    // 推广员关注接口。
    public void attentionPerson(final long toSkyId, final String nickName, String headUrl) {
        // Follows toSkyId. On success it also updates the cached profile, so later reads from
        // AppCacheManager show the user as followed.
        FollowEachRequest request = new FollowEachRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        // 关注人skyid
        request.setToSkyId(toSkyId);
        NetManager.i().postMsgWithAsync(request, new NRL<FollowEachResponse>(
                FollowEachResponse.class) {

            @Override
            public void onReceive(FollowEachResponse response) {

                // Here, as in every other callback of this class, only response code 200 counts as
                // success.
                if (response.getRespCode() == 200) {
                    UserInfo user = AppCacheManager.instance()
                            .getUserInfoBySkyId(toSkyId);
                    // The user may not be in the cache. In that case nothing is updated and only
                    // the listener hears of the follow.
                    if (user != null) {
                        // 修改推广员状态为已关注
                        user.setFollow(1);
                    }
                }

                if (mListener != null) {
                    // The error text comes from SocialConstants.getErrorMsg for the same code. The
                    // nickname is echoed back so the listener can name whom it followed, and the
                    // raw code is passed along for finer handling.
                    mListener.onFollow(response.getRespCode() == 200,
                            SocialConstants.getErrorMsg(response.getRespCode()),
                            nickName,response.getRespCode());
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
     * Meaningful only after onCheckIsManager has fired. Before that it returns null, and after a
     * reply without a list it returns the previous result.
     */
    public ArrayList<CheckIsManager> getOutputlist() {
        return outputlist;
    }

    public void setOutputlist(ArrayList<CheckIsManager> outputlist) {
        this.outputlist = outputlist;
    }

    /**
     * The caller's list of maps goes into the request input under the key "list". The response
     * list is stored whenever it is non-null, even when the code is not 200, and only then is the
     * listener told whether the code was 200.
     */
    public void checkIsManager(final List<Map<Object, Object>> checkskyid) {
        CheckIsManagerRequest request = new CheckIsManagerRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.getInput().put("list", checkskyid);
        NetManager.i().postMsgWithAsync(request, new NRL<CheckIsManagerResponse>(CheckIsManagerResponse.class) {
            @Override
            public void onReceive(CheckIsManagerResponse response) {
                // 得到返回数据
                if(response.getOutputlist() != null) {
                    // 保存
                    setOutputlist(response.getOutputlist());
                }
                if (mListener != null) {
                    mListener.onCheckIsManager(response.getRespCode() == 200,
                            SocialConstants.getErrorMsg(response.getRespCode()));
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
    // 获取优惠券接口
    public void getGift(final int id) {
        // Posts the coupon id under the key "id". Nothing is stored; the listener gets the success
        // flag, the error text and the raw code.
        GetGiftRequest request = new GetGiftRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        // 优惠券信息id
        request.getInput().put("id", id);
        NetManager.i().postMsgWithAsync(request, new NRL<GetGiftResponse>(GetGiftResponse.class) {
            @Override
            public void onReceive(GetGiftResponse response) {
                // 得到返回数据
                if (mListener != null) {
                    mListener.onGetGift(response.getRespCode() == 200,
                            SocialConstants.getErrorMsg(response.getRespCode()),response.getRespCode());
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
     * Set only by getKtvInfo(long), and only on a 200 response whose ktv is non-null; otherwise it
     * keeps whatever it held before.
     */
    private KtvInfo ktvInfo;

    public KtvInfo getKtvInfo() {
        return ktvInfo;
    }

    public void setKtvInfo(KtvInfo ktvInfo) {
        this.ktvInfo = ktvInfo;
    }

    // 获取歌城详情
    public void getKtvInfo(final long ktvId) {
        // Fetches venue details for ktvId using the cached user's coordinates, saves them in
        // ktvInfo, then calls onKtvInfo so the listener can read them through getKtvInfo().
        NightDetailsRequest request = new NightDetailsRequest();
        // 酒吧id
        request.setKtvId(ktvId);
        request.setSkyId(PrefManager.instance().getLastSkyId());
        // 会话
        request.setSession(PrefManager.instance().getSession());
        // 纬度
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        // 经度
        request.setLongitude(CacheManager.instance().getUser().getLongitude());

        NetManager.i().postMsgWithAsync(request, new NRL<NightDetailsResponse>(NightDetailsResponse.class) {
            @Override
            public void onReceive(NightDetailsResponse response) {
                // Both checks must pass before anything is stored, so a successful reply without a
                // ktv leaves the old value in place while the listener is still told success.
                if (response.getRespCode() == 200) {
                    if (response.getKtv() != null) {
                        setKtvInfo(response.getKtv());
                    }
                }

                if (mListener != null) {
                    mListener.onKtvInfo(response.getRespCode() == 200,
                            SocialConstants.getErrorMsg(response.getRespCode()));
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
    // 推广员或管理员点赞接口。
    public ArrayList<SelectKtvFavor> getKtvFavorlist() {
        return ktvFavorlist;
    }

    public void setKtvFavorlist(ArrayList<SelectKtvFavor> ktvFavorlist) {
        this.ktvFavorlist = ktvFavorlist;
    }

    /**
     * Written by ktvFavorlist whenever the response list is non-null, regardless of the response
     * code; null until then.
     */
    private ArrayList<SelectKtvFavor> ktvFavorlist;

    /**
     * Requests the favor list for one venue and manager. The page start is fixed to 1 and no
     * paging state is kept, so each call fetches the first page again.
     */
    public void ktvFavorlist(final long ktvid, final long managerskyid) {
        SelectKtvFavorRequest request = new SelectKtvFavorRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        // 歌城Id
        request.getInput().put("ktvid", ktvid);
        // 管理员Id
        request.getInput().put("managerskyid", managerskyid);
        // 开始页
        request.getInput().put("pageStart", 1);
        NetManager.i().postMsgWithAsync(request, new NRL<SelectKtvFavorResponse>(SelectKtvFavorResponse.class) {
            @Override
            public void onReceive(SelectKtvFavorResponse response) {

                // The list is saved before the listener is notified, so getKtvFavorlist already
                // returns it inside onKtvFavorlist.
                if (response.getOutputlist() != null) {
                    setKtvFavorlist(response.getOutputlist());
                }
                if (mListener != null) {
                    mListener.onKtvFavorlist(response.getRespCode() == 200,
                            SocialConstants.getErrorMsg(response.getRespCode()));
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
    // 在二维码中的“发送消息按钮”。
    public void sendMessage(final long skyId, String headUrl,
                            final String nickName) {
        // Builds a local chat message from the cached current user to skyId with a fixed greeting
        // text, then hands it to MsgManager. The listener is not involved: success fires two
        // ObservableManager notifications and failure is only logged.
        MessageTalk msg = new MessageTalk();
        msg.setId(0L);

        msg.setMessage("我关注了你，快来打个招呼吧！");
        // Stamped with the device clock in milliseconds at build time, not with a server time.
        msg.setTime(System.currentTimeMillis());
        // 发消息者SkyId
        msg.setFromSkyId(CacheManager.instance().getUser().getSkyId());
        // 发消息者名字
        msg.setNickName(CacheManager.instance().getUser().getNickName());
        // 发消息者头像
        msg.setHeadUrl(CacheManager.instance().getUser().getHeadUrl());
        // 发消息者性别
        msg.setSex(CacheManager.instance().getUser().getSex());
        // 纬度（跟附近场馆有关系。）
        msg.setLatitude(CacheManager.instance().getUser().getLatitude());
        // 经度（同上）
        msg.setLongitude(CacheManager.instance().getUser().getLongitude());
        // 信息类型
        msg.setMsgType(0);
        // 跟谁聊天的skyid
        msg.setTalkWithSkyId(skyId);

        // 跟谁聊天的头像
        msg.setCircleImg(headUrl);
        // 跟谁聊天的昵称
        msg.setCircleName(nickName);
        // 是否是快捷回复的
        msg.setType(0);
        // 一开始发送状态是发送中的
        msg.setSendType(0);
        // DBResultCallback is built with the same msg object, and its result arrives through the
        // inner IDBResultCallback.
        MsgManager.getInstance().sendMessage(msg,
                new DBResultCallback(msg, new DBResultCallback.IDBResultCallback() {

                    @Override
                    public void onResult(boolean success, MyMessageImp message, EventCode.MyErrorCode errorCode) {
                        // The local message list is notified first, then the unread head count, so
                        // both views refresh after a stored send.
                        if (success) {
                            ObservableManager.i().notifyChanged(
                                    ObservableManager.ObservableName.MES_LIST_CHANGED_JUST_LOCAL);
                            ObservableManager.i().notifyChanged(
                                    ObservableManager.ObservableName.MES_MSG_HEAD_CNT_CHANGED);
                        } else {
                            // On failure only a warning with the error code is logged; the caller
                            // receives no signal.
                            AppCommonInfo.LOGW(MyBaseLog.Source.Position1()
                                    + " arg2 = " + errorCode);
                        }
                    }

                    @Override
                    public void onActivte(int arg0, MyMessageImp arg1) {

                    }
                }));
    }
    /**
     * Set by submitKtvFavor whenever the response carries an output, regardless of the response
     * code.
     */
    private CommitKtvFavor output;

    public CommitKtvFavor getOutput() {
        return output;
    }

    public void setOutput(CommitKtvFavor output) {
        this.output = output;
    }
    // 推广员点赞接口。
    public void submitKtvFavor(final long ktvid, final long toSkyId, int status) {
        // Posts the venue id, target user and the caller's status, with "ids" sent as an empty
        // string. Any returned output is saved before the listener gets the success flag, error
        // text and raw code.
        CommitKtvFavorRequest request = new CommitKtvFavorRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        // 自增长Id
        request.getInput().put("ids", "");
        // 歌城Id
        request.getInput().put("ktvid", ktvid);
        // 目标用户Id
        request.getInput().put("toskyid", toSkyId);
        // The status is passed through as given; this method does not check its range.
        request.getInput().put("status", status);

        NetManager.i().postMsgWithAsync(request, new NRL<CommitKtvFavorResponse>(CommitKtvFavorResponse.class) {
            @Override
            public void onReceive(CommitKtvFavorResponse response) {
                if (response.getOutput() != null) {
                    setOutput(response.getOutput());
                }
                if (mListener != null) {
                    mListener.onSubmitKtvFavor(response.getRespCode() == 200,
                            SocialConstants.getErrorMsg(response.getRespCode()),response.getRespCode());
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
    public void onDestroy() {
        // Requests still in flight will complete and may still update the stored fields, but
        // nothing is reported after this point.
        mListener = null;
    }

    /**
     * Each callback except onNetFailed answers one request method of this controller, and every
     * isSuccess flag means the response code was 200.
     */
    public interface IQRCodeController {
        void onNetFailed();
        void onCheckIsManager(boolean isSuccess, String error);
        void onGetGift(boolean isSuccess, String error,int respCode);
        /**
         * The resp argument is the raw response code, and sign is the response's sign output
         * object, passed as received.
         */
        void onRefresh(int resp, String czErWeiMa, long activityid,String activityname, ActDetailSaoMaResponseDecode.OutPut sign);//刷新扫描结果。
        void onFollow(boolean isSuccess, String error,String nickName,int respCode);
        void onKtvInfo(boolean isSuccess,String error);
        void onKtvFavorlist(boolean isSuccess,String error);
        void onSubmitKtvFavor(boolean isSuccess,String error,int respCode);

    }
}
