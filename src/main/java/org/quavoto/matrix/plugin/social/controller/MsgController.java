/*
 * Forwards unread-change signals from ObservableManager to a single IMsgControllerListener, and
 * fetches circle dynamic messages into a cached list. onCreate builds five DataSetObservers, one
 * for each of the SYSNOTIFY, MESSAGE, USERNOTIFY, FOLLOWERNOTIFY and APPNOTIFY channels, and each
 * one calls its own listener method when it fires. onDestroy unregisters those same five instances
 * and then clears them and the listener, so the two calls are meant to be paired. getCircleDynMsg
 * sends an asynchronous request carrying the stored sky id and session, puts the returned messages
 * at the front of the cached list, and reports success, an error text and the message count. Every
 * callback checks the listener for null because onDestroy can clear it while a request is still
 * running.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleDynMsgRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleDynMsgResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynMsg;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserNotify;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

@Deprecated
class MsgController extends SController {

    /**
     * Callback target for this controller: the unread-change methods are driven by the observers
     * registered in onCreate, and onGetCircleDynMsg and onNetFailed come from getCircleDynMsg.
     */
    public interface IMsgControllerListener {

        void onUnreadNotifyChanged();

        void onUnreadMsgChanged();

        void onUnreadUserNotifyChanged();

        void onUnreadFollowerNotifyChanged();

        void onAppNotify();

        void onRefreshUserNotify(boolean hasNew, String errorMsg);

        void onRefreshFollowerNotify(boolean hasNew, String errorMsg);

        void onGetNewMessage(boolean hasNew, String errorMsg);

        void onGetFriendDynamics(boolean hasNew, String errorMsg, int count);

        void onRefresh(boolean hasNew, String errorMsg);

        void onGetCircleDynMsg(boolean success, String errorMsg, int msgcount);

        void onNetFailed();
    }

    /**
     * Each observer is kept in a field so onDestroy can unregister the exact instance that
     * onCreate registered.
     */
    private DataSetObserver sysNotifyObserver = null;

    private DataSetObserver messageObserver = null;

    private DataSetObserver userNotifyObserver = null;

    private DataSetObserver followerNotifyObserver = null;

    private DataSetObserver appNotifyObserver = null;

    private IMsgControllerListener listener = null;

    private List<UserNotify> followernotifies = null;

    public MsgController(IMsgControllerListener listener) {

        this.listener = listener;
    }

    /*
    *获取圈子动态消息内容，缓存到本地
    * */

    public void getCircleDynMsg() {
        // The list reference is taken before the request is sent, and the callback later adds into
        // that same list object in place.
        final ArrayList<CircleDynMsg> circleDynMsgList = CacheManager.instance().getmCircleDynMsgList();
        GetCircleDynMsgRequest request = new GetCircleDynMsgRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());

        NetManager.i().postMsgWithAsync(request, new NRL<GetCircleDynMsgResponse>(GetCircleDynMsgResponse.class) {
            @Override
            public void onReceive(GetCircleDynMsgResponse response) {
                // The cache changes only when the code is 200 and the message list is non-null, so
                // an error response leaves the cached list as it was.
                if (response.getRespCode() == 200 && response.getMsgs() != null) {
                    // New messages go ahead of the cached ones. For example, cached [a, b] plus
                    // received [c, d] gives [c, d, a, b]. On an empty cache both branches give the
                    // same result.
                    if (circleDynMsgList.size() == 0)
                        circleDynMsgList.addAll(response.getMsgs());
                    else
                        circleDynMsgList.addAll(0, response.getMsgs());

                }
                // Success means the code is 200 and nothing else. The error text is looked up from
                // the code even on success, and the count is the size of the received list
                // whatever the code is, or 0 when the list is null.
                if (listener != null)
                    listener.onGetCircleDynMsg(response.getRespCode() == 200 ? true : false,
                            SocialConstants.getErrorMsg(response.getRespCode()),
                            response.getMsgs() != null ? response.getMsgs().size() : 0);
            }

            // A network failure leaves the cached list unchanged and only notifies the listener.
            @Override
            public void onNetFailed() {
                if (listener != null)
                    listener.onNetFailed();
            }
        });
    }

    @Override
    public void onCreate() {

        // Each observer ignores the change details and only calls its matching listener method.
        sysNotifyObserver = new DataSetObserver() {

            @Override

            public void onChanged() {

                if (listener != null) listener.onUnreadNotifyChanged();
            }

        };

        // Registration happens right after the observer is built, so the observer is live from
        // that point on.
        ObservableManager.i().registerObserver(ObservableManager.ObservableName.SYSNOTIFY, sysNotifyObserver);

        messageObserver = new DataSetObserver() {

            @Override

            public void onChanged() {

                if (listener != null) listener.onUnreadMsgChanged();
            }

        };

        ObservableManager.i().registerObserver(ObservableManager.ObservableName.MESSAGE, messageObserver);

        userNotifyObserver = new DataSetObserver() {

            @Override

            public void onChanged() {

                if (listener != null) listener.onUnreadUserNotifyChanged();

            }

        };

        ObservableManager.i().registerObserver(ObservableManager.ObservableName.USERNOTIFY, userNotifyObserver);

        followerNotifyObserver = new DataSetObserver() {

            @Override

            public void onChanged() {

                if (listener != null) listener.onUnreadFollowerNotifyChanged();

            }

        };

        ObservableManager.i().registerObserver(ObservableManager.ObservableName.FOLLOWERNOTIFY, followerNotifyObserver);

        appNotifyObserver = new DataSetObserver() {

            @Override

            public void onChanged() {

                if (listener != null) listener.onAppNotify();

            }

        };

        ObservableManager.i().registerObserver(ObservableManager.ObservableName.APPNOTIFY, appNotifyObserver);

    }

    @Override

    public void onDestroy() {

        // Unregisters the same instances that onCreate registered, channel by channel.
        ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.SYSNOTIFY, sysNotifyObserver);

        ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.MESSAGE, messageObserver);

        ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.USERNOTIFY, userNotifyObserver);

        ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.FOLLOWERNOTIFY, followerNotifyObserver);

        ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.APPNOTIFY, appNotifyObserver);

        // Clearing the observer fields drops the references to the anonymous observers once they
        // are unregistered.
        sysNotifyObserver = null;

        messageObserver = null;

        userNotifyObserver = null;

        followerNotifyObserver = null;

        appNotifyObserver = null;

        // Once the listener is null, any getCircleDynMsg callback still in flight does nothing.
        listener = null;

    }

}
