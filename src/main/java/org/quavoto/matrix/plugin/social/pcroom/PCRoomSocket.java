/*
 * Drives one room connection on top of MpSocket as a small state machine: IDLE, then LOGINING once
 * login() starts the connect, then ONLINE after a successful quick-login response, and back to
 * IDLE on failure, break, timeout or close. Incoming packets are parsed in processResponse and
 * handed to a Handler as Messages, so login handling, keep-alive bookkeeping and forwarding to the
 * RoomResponseListener run on the handler's thread. Once online, a 30-second handler loop sends
 * keep-alive requests and disconnects after more than 60 seconds without a valid packet. Each
 * state change after construction goes through setState, which reports old and new state.
 */
package org.quavoto.matrix.plugin.social.pcroom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.quavoto.matrix.plugin.social.pcroom.RoomSocketInterface.RoomResponseListener;
import org.quavoto.matrix.plugin.social.pcroom.RoomSocketInterface.RoomSocketEventListener;
import org.quavoto.matrix.plugin.social.pcroom.RoomSocketInterface.RoomStateChangedListener;
import org.quavoto.matrix.plugin.social.socket.MpSocket;
import org.quavoto.matrix.plugin.social.socket.PacketHeader;
import org.quavoto.matrix.plugin.social.socket.ProtocolDef;
import org.quavoto.matrix.plugin.social.socket.TLVParser;
import org.quavoto.matrix.plugin.social.struct.room.PCRoomJsonInfoResp;
import org.quavoto.matrix.plugin.social.struct.room.PCRoomMsgInfoResp;
import org.quavoto.matrix.plugin.social.struct.room.PCRoomQuickLoginResp;
import org.quavoto.matrix.plugin.social.struct.room.PCRoomRequestUtils;
import org.quavoto.matrix.plugin.social.struct.room.RoomSocketInfo;

public class PCRoomSocket extends MpSocket implements ProtocolDef,
        MpSocket.ConnectionListener {

    private static final String TAG = "PCRoomSocket";
    /**
     * Message id for the keep-alive timer, posted to the same handler as packet messages, so it
     * must not equal any cmd id handled in handleMessage.
     */
    private static final int MSG_ID_KEEP_LIVE = 0x00020000;
    /**
     * Tick between keep-alive requests; twice this value (60 s) is the silence limit checked in
     * onKeepLiveMessage.
     */
    private static final long KEEP_LIVE_TIME_TICK = 30 * 1000;

    /**
     * Reason codes for onLoginFailed: login() and the connect callback use -1 for invalid info,
     * wrong state or connect failure, and onQuickLoginResp uses -2 for a rejected login.
     */
    public static final int ROOM_LOGIN_ERR_CONNECT_FAILED = -1;
    public static final int ROOM_LOGIN_ERR_LOGIN_RESP = -2;
    public static final int ROOM_LOGIN_ERR_JOIN_RESP = -3;
    public static final int ROOM_LOGIN_ERR_OTHERS = -100;

    private long mLstLiveRespTime; // 每30秒发送保活，超过60秒收不到回复则断开
    private RoomSocketInfo mLoginInfo; // 当前处理的登陆信息
    private int mState; // 当前的状态

    private RoomResponseListener mRespListener;// 聊天室返回内容接收器
    private RoomSocketEventListener mEvtListener; // 聊天室通知接收器
    private RoomStateChangedListener mStaChangedListener; // 聊天室状态变化接收器

    public PCRoomSocket(Context context) {
        super(context, null, 0, false);
        mLstLiveRespTime = 0;
        mLoginInfo = null;
        mState = RoomStateChangedListener.ROOM_STA_IDLE;
        mRespListener = null;
        mEvtListener = null;

        // These calls run in the constructor body, after field initializers, so mHandler already
        // exists when it is installed; the state listener is left for the owner to set.
        setConnectionListener(this);
        setHandler(mHandler);
    }

    @Override
    protected void processResponse(PacketHeader hdr, TLVParser tlv) {
        // The superclass sees every packet first; only the four ids below are posted onward, and
        // 8192 is posted with a null object so it still reaches the handler's keep-alive check.
        super.processResponse(hdr, tlv);
        Object rspObj = null;
        switch (hdr.getCmdId()) {
            case 8453:
                rspObj = new PCRoomQuickLoginResp(tlv.getElements());// 对消息进行拆解
                break;
            case 8192:
                break;
            case 8477:
                rspObj = new PCRoomJsonInfoResp(tlv.getElements());
                break;
            case 12560:
                rspObj = new PCRoomMsgInfoResp(tlv.getElements());
                break;
            default:
                return;
        }
        if (handler != null) {
            // Slots are what = cmd id, arg1 = result, arg2 = sequence id and obj = parsed
            // response, and handleMessage reads them in exactly these places.
            Message msg = handler.obtainMessage(hdr.getCmdId(), hdr.getResult(),
                    hdr.getSeqId(), rspObj);
            handler.sendMessage(msg);
        }
    }

    public int getState() {
        return mState;
    }

    public boolean isRoomIdle() {
        return (mState == RoomStateChangedListener.ROOM_STA_IDLE);
    }

    public boolean isRoomLogining() {
        return (mState == RoomStateChangedListener.ROOM_STA_LOGINING);
    }

    public boolean isRoomOnline() {
        return (mState == RoomStateChangedListener.ROOM_STA_ONLINE);
    }

    public boolean isRoomLogouting() {
        return (mState == RoomStateChangedListener.ROOM_STA_LOGOUTING);
    }

    protected void setState(int state, String reason) {
        // There is no equality check, so setting the current state again still notifies the
        // listener; for example a break while already IDLE reports IDLE to IDLE.
        int oldstate = mState;
        mState = state;
        if (getmStaChangedListener() != null) {
            getmStaChangedListener().onRoomStateChanged(mState, oldstate, reason);
        }
    }

    public void setRoomInfo(RoomSocketInfo info) {
        mLoginInfo = info;
    }

    public void setResponseListener(RoomResponseListener listener) {
        mRespListener = listener;
    }

    public void setSocketEventListener(RoomSocketEventListener listener) {
        setmEvtListener(listener);
    }

    public void setStateChangedListener(RoomStateChangedListener listener) {
        setmStaChangedListener(listener);
    }

    /**
     * 发送文本json数据
     *
     * @param content json数据
     */
    public void sendJson(String content) {
        byte[] data = PCRoomRequestUtils.encodeJsonInfoRequest(content);
        sendRequest(4381, 0, data, false);
    }

    public void login(RoomSocketInfo info) {
        // The info is stored before validation, so a rejected login still replaces the previous
        // mLoginInfo.
        setRoomInfo(info);
        // 判断环境信息是否有效
        if (mLoginInfo == null || mLoginInfo.getmRoomIP() == null) {
            getmEvtListener().onLoginFailed(ROOM_LOGIN_ERR_CONNECT_FAILED,
                    "roomInfo is invalid.");
        } else if (!isRoomIdle()) { // 如果不是空闲状态，退出登陆
            getmEvtListener().onLoginFailed(ROOM_LOGIN_ERR_CONNECT_FAILED,
                    "Invalid State for Login.");
        } else { // 合法状态
            setIP(mLoginInfo.getmRoomIP(), mLoginInfo.getmRoomPort());
            // The connect starts before the state becomes LOGINING; onConnectionDidFinished acts
            // only in LOGINING and sends the quick-login request on success.
            connectServer();
            setState(RoomStateChangedListener.ROOM_STA_LOGINING, "Login Start.");
        }
    }

    @Override
    public void onConnectionWillBegin(MpSocket conn) {
        Log.d(TAG, "Room Socket Connect Begin.");
    }

    @Override
    public void onConnectionDidFinished(MpSocket conn, boolean success) {
        Log.d(TAG, "Room Socket Connect Finishied.");
        // Results arriving outside LOGINING are ignored. A failed connect returns the state to
        // IDLE and reports the error.
        if (isRoomLogining()) {
            if (!success) {
                setState(RoomStateChangedListener.ROOM_STA_IDLE, "Socket Connect Failed.");
                if (getmEvtListener() != null) {
                    getmEvtListener().onLoginFailed(ROOM_LOGIN_ERR_CONNECT_FAILED,
                            "Socket Connect Failed.");
                }
            } else {
                sendNewLoginRequest();
            }
        }

    }

    @Override
    public void onConnectionBroken(MpSocket conn) {
        Log.d(TAG, "Room Socket Connect Broken.");
        // Break and timeout take the same path, back to IDLE and then onSocketBroken; the
        // keep-alive loop stops on its next tick because the state is no longer ONLINE.
        setState(RoomStateChangedListener.ROOM_STA_IDLE, "Socket Broken.");
        if (getmEvtListener() != null) {
            getmEvtListener().onSocketBroken();
        }
    }

    @Override
    public void onConnectionTimeout(MpSocket conn) {
        Log.d(TAG, "Room Socket Timeout.");
        setState(RoomStateChangedListener.ROOM_STA_IDLE, "Socket Broken.");
        if (getmEvtListener() != null) {
            getmEvtListener().onSocketBroken();
        }
    }

    @Override
    public void onDisconnected(MpSocket conn) {
        Log.d(TAG, "Room Socket onDisconnected.");
    }

    private void sendNewLoginRequest() {
        // Sends the login packet as cmd 4357, built from mLoginInfo, and only while a login is in
        // progress.
        if (isRoomLogining()) {
            Log.d("lzy", "连接成功，开始快速登录");
            byte[] data = PCRoomRequestUtils.encodeNewLoginRequest(mLoginInfo);
            sendRequest(4357, 0, data, false);
        }
    }

    private void onQuickLoginResp(int result, int seqId, Object rspObj) {
        // Responses arriving outside LOGINING, for example after close(), are dropped. A non-zero
        // result is reported as text, so result 5 becomes onLoginFailed(-2, "5").
        if (isRoomLogining()) {
            PCRoomQuickLoginResp rsp = null;
            if (result != 0) { // 登陆失败
                disconnectServer(true);
                setState(RoomStateChangedListener.ROOM_STA_IDLE,
                        "Login Response is Failed");
                if (getmEvtListener() != null) {
                    getmEvtListener().onLoginFailed(ROOM_LOGIN_ERR_LOGIN_RESP,
                            String.valueOf(result));
                }
            } else { // 登陆完全完成
                rsp = (PCRoomQuickLoginResp) rspObj;
                // The state must be ONLINE before keep-alive starts, because sendKeepLiveReq and
                // onKeepLiveMessage act only while online.
                setState(RoomStateChangedListener.ROOM_STA_ONLINE, "Room Login Success All.");
                startKeepLiveMechanism(); // 启动保活机制
                if (getmEvtListener() != null) {
                    getmEvtListener().onLoginSuccess();
                }
            }
        }
    }

    // 保活机制实现
    private void startKeepLiveMechanism() {
        // Resetting the timestamp first gives the new session a full 60 seconds before a timeout
        // check can fire.
        mLstLiveRespTime = System.currentTimeMillis();
        sendKeepLiveReq();
        sendKeepLiveMessage();
    }

    private void sendKeepLiveMessage() {
        Message msg = Message.obtain(mHandler, MSG_ID_KEEP_LIVE);
        mHandler.sendMessageDelayed(msg, KEEP_LIVE_TIME_TICK);
    }

    private void onKeepLiveMessage() {
        if (isRoomOnline()) {
            long l = System.currentTimeMillis();
            // Worked case: with the last reply at t=0, the ticks at 30 s and 60 s pass (60000 is
            // not greater than 60000) and the 90 s tick disconnects. Any valid packet in between
            // moves mLstLiveRespTime forward, and no reschedule after a disconnect or while
            // offline ends the loop.
            if ((l - mLstLiveRespTime) > KEEP_LIVE_TIME_TICK * 2) {
                Log.d(TAG, "KeepLive Timeout.");
                disconnectServer(false);
            } else {
                sendKeepLiveReq();
                sendKeepLiveMessage();
            }
        }
    }

    private void sendKeepLiveReq() {
        if (isRoomOnline()) {
            // Request 4096 has no body; its reply time is recorded in handleMessage, not here.
            sendRequest(4096, 0, null, false);
        }
    }

    private void onKeepLiveResp(int result, int seqId, Object rspObj) {
        if (isRoomOnline()) {
            mLstLiveRespTime = System.currentTimeMillis();
        }
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 任何合法协议包都算作保活回复
            if (isValidProtocolCmd(msg.what)) {
                // This runs before the switch, so a login reply or data packet also refreshes the
                // live timestamp; only the time is used, not the seq id.
                onKeepLiveResp(0, msg.arg2, null);
            }
            switch (msg.what) {
                case MSG_ID_KEEP_LIVE:
                    onKeepLiveMessage();
                    break;
                case 8453:
                    onQuickLoginResp(msg.arg1, msg.arg2, msg.obj);
                    break;
                case 8477:
                    // These responses are forwarded without a state or null check, so a response
                    // listener must be set before such packets arrive.
                    mRespListener.onRoomServerResponse(8477,
                            msg.arg1, msg.arg2, msg.obj);
                    break;
                case 12560:
                    mRespListener.onRoomServerResponse(12560,
                            msg.arg1, msg.arg2, msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    public void setmEvtListener(RoomSocketEventListener mEvtListener) {
        this.mEvtListener = mEvtListener;
    }

    public RoomSocketEventListener getmEvtListener() {
        return mEvtListener;
    }

    public void setmStaChangedListener(
            RoomStateChangedListener mStaChangedListener) {
        this.mStaChangedListener = mStaChangedListener;
    }

    public RoomStateChangedListener getmStaChangedListener() {
        return mStaChangedListener;
    }

    public void close(boolean isQuickLogout) {
        // Disconnects first, then resets to IDLE only if not already idle, so closing an idle
        // socket fires no state callback; a pending keep-alive message then finds the state not
        // ONLINE and stops.
        disconnectServer(true);
        if (!isRoomIdle()) {
            setState(RoomStateChangedListener.ROOM_STA_IDLE, "Socket Closed.");
        }
    }

    public static class PCRoomRespResult {
        public static final int result_10501 = 10501;// Socket关闭
        public static final int result_10502 = 10502;// 消息为空
        public static final int result_10503 = 10503;// 读取消息头出错
        public static final int result_10504 = 10504;// 包大小异常
        public static final int result_10505 = 10505;// 读取包体错误
        public static final int result_10506 = 10506;// 数据包校验错误
        public static final int result_10507 = 10507;// 包的总大小小于包头
        public static final int result_10508 = 10508;// 包的大小大于最大大小
        public static final int result_10509 = 10509;// 包的大小小于包头
        public static final int result_10510 = 10510;// 登录控制服务器返回NULL
        public static final int result_10511 = 10511;// 登录控制服务器网络错误
        public static final int result_10512 = 10512;// url和port为空，无需登录
        public static final int result_10513 = 10513;// 登录房间服务器错误
        public static final int result_10514 = 10514;// 登录房间服务器异常
        public static final int result_10515 = 10515;// Socket断开异常
        public static final int result_10516 = 10516;// 双向验证的时候解析MD5错误
    }

}
