/*
 * Wraps one PCRoomSocket and turns its low-level callbacks into client events for any number of
 * registered listeners. The constructor registers this object as the socket's event, response and
 * state listener. Connection changes, login results and server packets therefore flow from the
 * socket through this class to the PCRoomClientEventListener or PCRoomResponseListener lists. A
 * caller sets room info with setRoomInfo before RoomLogin, which starts only when the socket is
 * idle. Circle join and leave requests go out as fastjson-serialised commands over the same
 * socket, and room state is read from the socket, not kept here.
 */
package org.quavoto.matrix.plugin.social.pcroom;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.quavoto.matrix.plugin.social.bean.CmdAddCircleInfo;
import org.quavoto.matrix.plugin.social.bean.CmdOutCircleInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.pcroom.PCRoomListener.PCRoomClientEventListener;
import org.quavoto.matrix.plugin.social.pcroom.PCRoomListener.PCRoomResponseListener;
import org.quavoto.matrix.plugin.social.pcroom.RoomSocketInterface.RoomResponseListener;
import org.quavoto.matrix.plugin.social.pcroom.RoomSocketInterface.RoomSocketEventListener;
import org.quavoto.matrix.plugin.social.pcroom.RoomSocketInterface.RoomStateChangedListener;
import org.quavoto.matrix.plugin.social.socket.ProtocolDef;
import org.quavoto.matrix.plugin.social.struct.room.PCRoomInfo;

public class PCRoomClient implements RoomSocketEventListener,
        RoomResponseListener, RoomStateChangedListener, ProtocolDef {
    private static final String TAG = "RoomClient1";
    public static final int OUT_JSON_CMD = 1012;
    public static final int ADD_JSON_CMD = 1011;
    private int mHostLiveState = 1;
    private PCRoomSocket mRoomSocket;// 底层通信器
    private final List<PCRoomClientEventListener> mRoomEvnetListeners = new ArrayList<PCRoomClientEventListener>();
    private final List<PCRoomResponseListener> mPCRoomResponseListener = new ArrayList<PCRoomResponseListener>();
    private PCRoomInfo mRoomInfo;// 聊天室信息
    private Context mContext;
    public static final int ROOM_ERR_INVALID_STATE = -1;
    /**
     * Created lazily by i(); volatile so the double-checked read in i() sees a fully built
     * instance.
     */
    private static volatile PCRoomClient instance = null;

    public PCRoomClient(Context context) {
        super();
        mRoomSocket = new PCRoomSocket(context);
        mContext = context;
        // All three listener slots of the socket point at this client, so setting another listener
        // on the socket later would cut that event path off from this object.
        mRoomSocket.setmEvtListener(this);
        mRoomSocket.setResponseListener(this);
        mRoomSocket.setmStaChangedListener(this);
    }

    /**
     * Double-checked singleton: only the Context from the first call is used, and later contexts
     * are ignored.
     */
    public static PCRoomClient i(Context context) {
        if (instance == null) {
            synchronized (PrefManager.class) {
                if (instance == null) {
                    instance = new PCRoomClient(context);
                }
            }
        }

        return instance;
    }

    public void closeSocket() {
        mRoomSocket.close(true);
    }

    @Override
    public void onRoomStateChanged(int currentState, int oldState, String reason) {
        // IDLE needs nothing here because going offline is reported through onSocketBroken or
        // onLogoutSuccess, so listeners are not told twice when the socket falls back to IDLE
        // after a break.
        switch (currentState) {
            case RoomStateChangedListener.ROOM_STA_IDLE:
                break;
            case RoomStateChangedListener.ROOM_STA_LOGINING:
                doRoomEvent_Logining();
                break;
            case RoomStateChangedListener.ROOM_STA_ONLINE:
                doRoomEvent_Online();
                break;
            case RoomStateChangedListener.ROOM_STA_LOGOUTING:
                doRoomEvent_Logouting();
                break;
            default:
                break;
        }
    }

    public void addPCRoomResponseListener(PCRoomResponseListener listener) {
        mPCRoomResponseListener.add(listener);
    }

    public void removePCRoomResponseListener(PCRoomResponseListener listener) {
        mPCRoomResponseListener.remove(listener);
    }

    @Override
    public void onRoomServerResponse(int cmdId, int result, int seqId, Object rspObj) {
        // Listeners are called in registration order on the socket handler's thread; adding or
        // removing a listener from inside a callback makes this for-each throw
        // ConcurrentModificationException.
        for (PCRoomResponseListener listener : mPCRoomResponseListener) {
            listener.onPCRoomServerResponse(cmdId, result, seqId, rspObj);
        }
    }

    @Override
    public void onLoginSuccess() {
        for (PCRoomClientEventListener r : mRoomEvnetListeners) {
            r.onRoomLogSuccess();
        }
    }

    @Override
    public void onLoginFailed(int reason, String rspReason) {
    }

    @Override
    public void onSocketBroken() {
        // The socket has already reset its state to IDLE before this runs, so listeners see the
        // offline event after the state change.
        for (PCRoomClientEventListener r : mRoomEvnetListeners) {
            r.onRoomOffline();
        }
    }

    @Override
    public void onLogoutSuccess() {
        doRoomEvent_Offline();
    }

    public void setRoomInfo(PCRoomInfo roomInfo) {
        mRoomInfo = roomInfo;
    }

    public boolean isRoomOnline() {
        return mRoomSocket.isRoomOnline();
    }

    public boolean isRoomIdle() {
        return mRoomSocket.isRoomIdle();
    }

    /**
     * 登陆当前群组
     *
     * @return 0 成功 ROOM_ERR_INVALID_STATE 当前不处于空闲状态，不能进行登陆
     */
    public int RoomLogin() {
        // Returns 0 only when room info is set and the socket is idle; otherwise nothing is sent
        // and -1 comes back, and later failures arrive asynchronously through onLoginFailed.
        int ret = ROOM_ERR_INVALID_STATE;
        if (mRoomInfo != null && mRoomSocket.isRoomIdle()) {
            // PCRoomInfo is passed where the socket expects RoomSocketInfo, and the socket's login
            // sets the address again from that object's own getters before connecting.
            mRoomSocket.setIP(mRoomInfo.getRoomUrl(), mRoomInfo.getRoomPort());
            mRoomSocket.login(mRoomInfo);
            ret = 0;
        }
        return ret;
    }

    /**
     * 发送添加圈组请求
     */
    public void sendAddCircleId(ArrayList<Integer> mylist) {
        CmdAddCircleInfo cmdCircleInfo = new CmdAddCircleInfo();
        cmdCircleInfo.setJsoncmd(ADD_JSON_CMD);
        cmdCircleInfo.setGroup(mylist);
        // The stored id is narrowed to int, so a value outside the int range would wrap.
        cmdCircleInfo.setUserid((int) PrefManager.instance().getLastSkyId());
        cmdCircleInfo.setSession(PrefManager.instance().getSession());
        cmdCircleInfo.setRoomid(100);// 目前固定100
        Log.d("lzy", "申请加入讨论组");
        mRoomSocket.sendJson(JSON.toJSONString(cmdCircleInfo));
    }


    /**
     * Sends only the command id and the circle id, without the user id and session that the join
     * request carries.
     */
    public void sendoutCircleId(int circleid) {
        CmdOutCircleInfo cmdOutCircleInfo = new CmdOutCircleInfo();
        cmdOutCircleInfo.setJsoncmd(OUT_JSON_CMD);
        cmdOutCircleInfo.setGroup(circleid);
        mRoomSocket.sendJson(JSON.toJSONString(cmdOutCircleInfo));
    }

    /**
     * Requires setRoomInfo with a non-null room first; otherwise this throws NullPointerException.
     */
    public int getCurrRoomId() {
        return mRoomInfo.getRoomId();
    }

    public void addPCRoomClientEventLister(PCRoomClientEventListener listener) {
        mRoomEvnetListeners.add(listener);
    }

    public void removePCRoomClientEventLister(PCRoomClientEventListener listener) {
        mRoomEvnetListeners.remove(listener);
    }

    protected void doRoomEvent_Logining() {
        for (PCRoomClientEventListener l : mRoomEvnetListeners) {
            l.onRoomLogining();
        }
    }

    protected void doRoomEvent_Online() {
        for (PCRoomClientEventListener l : mRoomEvnetListeners) {
            l.onRoomOnline();
        }
    }

    protected void doRoomEvent_Logouting() {
        for (PCRoomClientEventListener l : mRoomEvnetListeners) {
            l.onRoomLogouting();
        }
    }

    protected void doRoomEvent_Offline() {
        for (PCRoomClientEventListener l : mRoomEvnetListeners) {
            l.onRoomOffline();
        }
    }

    protected void doRoomError(int errId, PCRoomListener.ChatErrInfo reason) {
        for (PCRoomClientEventListener l : mRoomEvnetListeners) {
            l.onRoomClientError(errId, reason);
        }
    }

}
