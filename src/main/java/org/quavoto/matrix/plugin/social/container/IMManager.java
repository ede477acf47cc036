/*
 * Holds one app-wide connection to the IM service behind MsgManager and turns its callbacks into
 * app actions. init registers the callback object and creates mHandler; the callbacks only set
 * flags and post work to that Handler, so init must run first. A token error leads to
 * refreshToken, which fetches a new token through NetManager and calls connectIM. A type-5
 * connection change logs the user out and opens the login screen. Received messages go to push
 * handling, the cache and the observers. mIsConnecting and mIsRegetToken stop a second connect or
 * token request while one is pending.
 */
package org.quavoto.matrix.plugin.social.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.imsg.impl.MyMessageImp;
import org.quavoto.matrix.plugin.imsg.manager.EventCode;
import org.quavoto.matrix.plugin.imsg.manager.MsgManager;
import org.quavoto.matrix.plugin.imsg.manager.PushDataManager;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetRongIMTokenRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetRongIMTokenResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageTalk;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.LoginFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SettingsFragment;

public class IMManager {

    private static final String TAG = "MessageManager ";

    /**
     * Message codes for mHandler, one for each kind of work posted from the callbacks.
     */
    private static final int HANDLE_WHAT_ONCHANGE_CONNECT = 10001;
    private static final int HANDLE_WHAT_RECEIVE_DATA = 10002;
    private static final int HANDLE_WHAT_TOKEN_REGET = 10003;

    private volatile static IMManager instance = null;

    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null until init; every callback that posts checks it, so such events arriving earlier are
     * dropped. onPushReceive does not use the Handler.
     */
    private Handler mHandler = null;

    /**
     * Callbacks registered with MsgManager by init. They only update the flags and post to
     * mHandler, leaving navigation, network and cache work to handleMessage.
     */
    private MsgManager.IMsgManager mIMsgManager = new MsgManager.IMsgManager() {
        @Override
        public void onTokenError() {
            // Clearing mIsConnecting lets the connectIM call that follows the token refresh go
            // through.
            mTokenValue = false;
            mIsConnecting = false;
            try {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(HANDLE_WHAT_TOKEN_REGET);
                }
            } catch (Exception e) {
                AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "e = " + e);
            }
        }

        @Override
        public void onConnectSucc(String uId) {
            AppCommonInfo.LOGE("--------------onConnectSucc---------------- userId = " + uId);
            mTokenValue = true;
            mIsConnecting = false;
        }

        @Override
        public void onConnectError(EventCode.MyErrorCode err) {
            AppCommonInfo.LOGE("--------------onConnectError---------------- code = " + err);
            // A connect error still sets mTokenValue to true, the same as a success.
            mTokenValue = true;
            mIsConnecting = false;
        }

        @Override
        public void onReceiveData(MyMessageImp myMes, int i) {
            // The message is converted here and handed to the Handler as msg.obj.
            MessageTalk mes = MessageTalk.changeFromMesImp(myMes);
            try {
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = HANDLE_WHAT_RECEIVE_DATA;
                    msg.obj = mes;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "e = " + e);
            }
        }

        @Override
        public void onPushReceive(String data) {
            PluginPushObserver.ReceivePushDataCom(data,true);
        }

        @Override
        public void onChangeConnect(int type) {
            AppCommonInfo.LOGE("--------------onChangeConnect---------------- type = " + type);
            // Only type 5 starts the logout path; any other type is only logged.
            if (type == 5) {
                try {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(HANDLE_WHAT_ONCHANGE_CONNECT);
                    }
                } catch (Exception e) {
                    AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "e = " + e);
                }
            }
        }
    };
    /**
     * Id used by the no-argument refreshToken. 0 means unknown and makes that method do nothing.
     * Set by connectIM and refreshToken(long).
     */
    private long mSkyId = 0;
    private boolean mTokenValue = false;
    /**
     * True while a token request is pending; both response callbacks clear it.
     */
    private boolean mIsRegetToken = false;
    /**
     * True from connectIM until a success, connect error or token error callback.
     */
    private boolean mIsConnecting = false;

    public void init() {

        MsgManager.getInstance().init(mIMsgManager);

        // new Handler() with no Looper binds to the calling thread's Looper, so init must run on a
        // thread that has one, and handleMessage runs there.
        mHandler = new Handler() {
            @SuppressWarnings({"unused"})
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    switch (msg.what) {
                        case HANDLE_WHAT_ONCHANGE_CONNECT:// 回调type为5，认为账号在其他手机登陆，直接回到登录页面，提示重新登录
                            try {

                                // Logs out first, then opens LoginFragment on a new task with
                                // canBackMainFragment and toShowKick set to "true".
                                SettingsFragment.toExitLogin(null, true);

                                HashMap<String, String> userInfoMap = new HashMap<>();
                                userInfoMap.put("canBackMainFragment", "true");
                                userInfoMap.put("toShowKick", "true");
                                Intent intent = new Intent();
                                Context ctt = ContainerHelper.getContext();
                                Intent intent2 = new Intent();
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // The map is put into intent2 here because launchFragmentToPut
                                // only adds its key/value when it is given a null Intent.
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("userInfoMap", userInfoMap);
                                intent2.putExtras(bundle);
                                ContainerHelper.launchFragmentToPut(ctt, intent2, LoginFragment.class, "userInfoMap", userInfoMap);
                            } catch (Exception e) {
                                AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "e = " + e);
                            }
                            break;
                        case HANDLE_WHAT_RECEIVE_DATA: // 收到数据返回，监测是消息转发过来的
                            try {
                                MessageTalk mes = (MessageTalk) msg.obj;
                                if (mes != null) {
                                    String pushMsgData = null;
                                    // Only message types 0 and 1 become push data and are stored;
                                    // for any other type ReceivePushDataCom still runs, with null
                                    // data.
                                    boolean statu = mes.getMsgType() == 0 || mes.getMsgType() == 1;
                                    if (statu) {
                                        pushMsgData = PushDataManager.getToPushData(mes, PrefManager.instance().getLastSkyId());
                                    }

                                    PluginPushObserver.ReceivePushDataCom(pushMsgData,true);

                                    if (statu) {
                                        // The message is cached before the four observers are
                                        // notified, so listeners read the updated lists.
                                        CacheManager.instance().addTomReceiveMesList(mes);
                                        ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_TALK_WITH_CHANGED);
                                        ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_LIST_CHANGED);
                                        ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_MSG_HEAD_CNT_CHANGED);
                                        ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_TALK_IM_WITH_CHANGED);
                                    }
                                }
                            } catch (Exception e) {
                                AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "e = " + e);
                            }
                            break;
                        case HANDLE_WHAT_TOKEN_REGET:
                            try {
                                refreshToken();
                            } catch (Exception e) {
                                AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "e = " + e);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * Fetches a new token for the stored mSkyId and reconnects; it is skipped while a request is
     * pending or while no id is known. A 200 response with a token calls connectIM, which is
     * itself skipped if an attempt is still marked as running. Any other response or a network
     * failure only clears the pending flag.
     */
    public void refreshToken() {
        if (!mIsRegetToken && mSkyId > 0) {
            mIsRegetToken = true;
            GetRongIMTokenRequest request = new GetRongIMTokenRequest();
            request.setSkyId(mSkyId);
            request.setSession(PrefManager.instance().getSession());
            NetManager.i().postMsgWithAsync(request, new NRL<GetRongIMTokenResponse>(GetRongIMTokenResponse.class) {
                @Override
                public void onReceive(GetRongIMTokenResponse response) {
                    mIsRegetToken = false;
                    if (response.getRespCode() == 200 && response.getRongtoken() != null) {
                        connectIM(mSkyId, response.getRongtoken(), "");
                    }
                }

                @Override
                public void onNetFailed() {
                    mIsRegetToken = false;
                }
            });
        }
    }

    /**
     * Same as refreshToken() but stores skyid first, so later no-argument refreshes reuse it; an
     * id of 0 or less is ignored and leaves mSkyId unchanged.
     */
    public void refreshToken(long skyid) {
        if (!mIsRegetToken && skyid > 0) {
            mIsRegetToken = true;
            mSkyId = skyid;
            GetRongIMTokenRequest request = new GetRongIMTokenRequest();
            request.setSkyId(mSkyId);
            request.setSession(PrefManager.instance().getSession());
            NetManager.i().postMsgWithAsync(request, new NRL<GetRongIMTokenResponse>(GetRongIMTokenResponse.class) {
                @Override
                public void onReceive(GetRongIMTokenResponse response) {
                    mIsRegetToken = false;
                    if (response.getRespCode() == 200 && response.getRongtoken() != null) {
                        connectIM(mSkyId, response.getRongtoken(), "");
                    }
                }

                @Override
                public void onNetFailed() {
                    mIsRegetToken = false;
                }
            });
        }
    }

    /**
     * Starts a connection unless one is already marked as running; the result arrives later
     * through the callbacks, which clear mIsConnecting.
     */
    public void connectIM(long skyId, String token, String skyToken) {
        AppCommonInfo.LOGI("-----------开始连接融云----------");
        AppCommonInfo.LOGI("mIsConnecting = " + mIsConnecting);
        if (!mIsConnecting) {
            mSkyId = skyId;
            // mTokenValue stays false until onConnectSucc or onConnectError arrives.
            mTokenValue = false;
            mIsConnecting = true;
            AppCommonInfo.LOGI("mSkyId = " + mSkyId);
            AppCommonInfo.LOGI("mTokenValue = " + mTokenValue);
            AppCommonInfo.LOGI("mIsConnecting = " + mIsConnecting);
            AppCommonInfo.LOGI("----------------------------");
            MsgManager.ConnectIM(token);

        }
    }

    /**
     * Does not clear mIsConnecting, so a connect that is still pending keeps blocking connectIM
     * until a callback clears it.
     */
    public void disConnectIM() {
        mTokenValue = false;
        MsgManager.DisconnectIM();
    }

    /**
     * True after a successful connect or a connect error; false before any connect, during an
     * attempt, after a token error and after disConnectIM.
     */
    public boolean isTokenValue() {
        return mTokenValue;
    }
}
