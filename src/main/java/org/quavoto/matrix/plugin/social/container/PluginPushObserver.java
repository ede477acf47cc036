/*
 * Handles push broadcasts. onReceive either passes a message string from the intent extras to
 * ReceivePushDataCom, or records a new push user id and posts it to the server for a logged-in
 * account. ReceivePushDataCom splits colon-separated text; its first field selects private, group,
 * system or greeting handling. Accepted messages go to MessageManager through both refreshMessage
 * and showMessageInfo. Both paths compare against the account id stored in PrefManager.
 */
package org.quavoto.matrix.plugin.social.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.quavoto.matrix.container.common.feature.IReceiverObservable;
import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.MessageManager;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.BaiDuPushUtil;

/**
 * 接收百度推送基类
 */
public class PluginPushObserver implements IReceiverObservable.IReceiverObserver{

    public static final String TAG = "PluginPushObserver.QB.w";

    /**
     * Logs at warning level under the caller's tag, and prefixes the message with this class's TAG
     * so these entries can still be found by it.
     */
    public static void LogPluginPush(String TAG, String msg) {
        Log.w(TAG, PluginPushObserver.TAG + " " + msg);
    }

    protected static void LogPluginPush(String msg) {
        Log.w(TAG, msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without extras yields a null action and is ignored; the later
        // extra != null checks never see a null bundle.
        String action = intent.getExtras() != null ? intent.getExtras().getString("action") : null;
        LogPluginPush(MyBaseLog.Source.Position1());
        LogPluginPush("onReceive: START");
        if (action != null) {
            LogPluginPush("onReceive: action:" + intent.getExtras().getString("action"));
            LogPluginPush("onReceive: customContentString:" + intent.getExtras().getString("customContentString"));
            LogPluginPush("onReceive: message:" + intent.getExtras().getString("message"));
            LogPluginPush("onReceive: userId:" + intent.getExtras().getString("userId"));
            Bundle extra = intent.getExtras();
            // A non-null message takes precedence, so the userId branch runs only when the bundle
            // carries no message.
            if (extra != null && extra.getString("message") != null){
                String pushMsg = extra.getString("message");
                ReceivePushDataCom(pushMsg, false);
            } else if (extra != null && extra.getString("userId") != null){//百度id上传
                String userId = extra.getString("userId");
                //保存百度userId
                if (!TextUtils.isEmpty(userId) && !userId.equals(PrefManager.instance().getBaiduUserId())) {
                    PrefManager.instance().setBaiduUserId(userId);
                    long skyid = PrefManager.instance().getLastSkyId();
                    //上传百度userId
                    if (skyid > 0 && LoginCheck.isLogin()) {
                        LogPluginPush(MyBaseLog.Source.Position1() + "------上传更新百度id");
                        // The account id is sent twice: once in the request envelope with the
                        // session, and once in the UserInfo payload next to the new push id.
                        SetUserInfoRequest request = new SetUserInfoRequest();
                        request.setSkyId(skyid);
                        request.setSession(PrefManager.instance().getSession());
                        UserInfo ui = new UserInfo();
                        ui.setSkyId(skyid);
                        ui.setBaiduUserId(userId);
                        request.setUserInfo(ui);
                        NetManager.i().postMsgWithAsync(request, null);
                    }
                }
            }
        }
    }

    /**
     * 接收到推送公共内容处理函数
     *
     * @param msg            消息内容
     * @param talkAutoPush true 自己创建的群发消息
     */
    public static void ReceivePushDataCom(String msg, boolean talkAutoPush) {
        AppCommonInfo.LOGI("-----------进入推送判断-----------");
        AppCommonInfo.LOGI("msg = " + JSON.toJSONString(msg));
        if (msg == null) {
            return;
        }
        // The bare text "type=3" is rewritten into a five-field system message, so it passes the
        // field-count check below and reaches the X branch.
        if ("type=3".equals(msg)) {
            msg = "X:0:0:系统消息:您有一条新系统消息";
        }
        // At least five fields are required, though at most fields 0 to 2 are read. MessageManager
        // receives the whole original string, not the split fields.
        String[] csMsg = msg.split(":");
        //S:147:154:0:1:ccc

        if (csMsg.length >= 5) {
            try{
                String type = csMsg[0];
                LogPluginPush(MyBaseLog.Source.Position1());
                // For example, "S:147:154:0:1:ccc" splits into six fields with type S and toSkyId
                // 147, so it is shown only when the stored account id is 147 or talkAutoPush is
                // true.
                if ("S".equals(type)) {//私信
                    long toSkyId = Long.valueOf(csMsg[1]).longValue();
                    LogPluginPush("----toSkyId = " + toSkyId);
                    LogPluginPush("----getLastSkyId = " + PrefManager.instance().getLastSkyId());
                    if (talkAutoPush ||
                            toSkyId == PrefManager.instance().getLastSkyId()) {
                        MessageManager.i().refreshMessage(msg);
                        MessageManager.i().showMessageInfo(msg);
                    }
                } else if ("C".equals(type)) {//群发
                    // Without talkAutoPush, a group message is shown only when field 1 is not this
                    // account's id and BaiDuPushUtil.checkmBDPushTagsContainTag accepts the tag in
                    // field 2.
                    String cTag = csMsg[2];
                    long fromSkyId = Long.valueOf(csMsg[1]).longValue();
                    LogPluginPush("----cTag = " + cTag);
                    if (talkAutoPush ||
                            (fromSkyId != PrefManager.instance().getLastSkyId() &&
                                    BaiDuPushUtil.checkmBDPushTagsContainTag(cTag))) {
                        MessageManager.i().refreshMessage(msg);
                        MessageManager.i().showMessageInfo(msg);
                    }
                } else if ("X".equals(type)) {//系统消息
                    MessageManager.i().refreshMessage(msg);
                    MessageManager.i().showMessageInfo(msg);
                } else if ("N".equals(type)) {//打招呼，不处理

                }
            }catch(Exception error){
                // A non-numeric id field makes Long.valueOf throw NumberFormatException; it is
                // caught here and logged, and the message is dropped.
                LogPluginPush(MyBaseLog.Source.Position1() + "error = " + error);
            }
        }
    }

}
