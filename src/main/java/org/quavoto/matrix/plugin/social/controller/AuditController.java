/*
 * Handles pending join requests for one circle, identified by the id given to the constructor.
 * getcirclejoin lazily wraps the cached join messages. checkUserJoinCircle posts an opt for one
 * message; on a 200 reply it removes that message from the wrapper and from CacheManager, and with
 * opt 1 it adds the user as a member of the cached circles that need a refresh. refresh reloads
 * the circle through AppCacheManager. Every callback goes to the listener only while it is
 * non-null, and onDestroy nulls it.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.CircleJoin;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckUserJoinCircleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckUserJoinCircleResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleJoinMsg;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class AuditController extends SController {

    private static final String TAG = "AuditController ";
    private IAuditControllerListener listener = null;
    /**
     * Kept as a long but narrowed to int at each use, in the request and in both AppCacheManager
     * calls.
     */
    private long circleId;
    private String mCircleCover = "";
    private String mCircleName ="";
    /**
     * Built on first use and then reused, so removals in checkUserJoinCircle persist across later
     * getcirclejoin calls.
     */
    private CircleJoin mCircleJoin = null;

    public interface IAuditControllerListener {

        void onRefresh(boolean success, String errorMsg);

        void onRefreshCircleJoin(boolean success, String errorMsg);

        void onCheckUserJoinCircle(boolean success, String errorMsg);

        void onNetFailed();

    }



    public AuditController(IAuditControllerListener listener, long id,String cover,String name) {
        this.listener = listener;
        circleId = id;
        mCircleCover = cover;
        mCircleName = name;
    }

    public CircleJoin getcirclejoin() {
        if (mCircleJoin == null) {
            mCircleJoin = new CircleJoin();
            // If the cache has no join list, an empty one is used, so total becomes 0 and msgs is
            // never null.
            mCircleJoin.msgs = CacheManager.instance().getCircleDynMsg_JoinList();
            if (mCircleJoin.msgs == null) {
                mCircleJoin.msgs = new ArrayList<CircleJoinMsg>();
            }
            // total is taken from the list size only once. After that it changes only through the
            // decrement in checkUserJoinCircle, which keeps it matched to msgs.
            mCircleJoin.total = mCircleJoin.msgs.size();

        }
        return mCircleJoin;
    }

    public void deleteCircleJoin(int id) {
        // Passes null as the second argument, so only the id identifies what the cache removes.
        CacheManager.instance().deletemCircleDynMsgList(id, null);

    }

    /**
     * 刷新
     */
    public void refreshCircleJoin() {
        if (listener != null) {
            // Makes no network call. It just tells the listener to re-read getcirclejoin, always
            // reporting success with an empty message.
            listener.onRefreshCircleJoin(true, "");
        }
    }


    /**
     * 审核通过或拒绝
     *
     * @param circleJoinMsg
     * @param opt
     */
    public void checkUserJoinCircle(final CircleJoinMsg  circleJoinMsg, int opt) {

        // The joining user's nickname and skyId come from the message, and opt is passed through
        // unchanged.
        CheckUserJoinCircleRequest request = new CheckUserJoinCircleRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setJoinNickName(circleJoinMsg.getNickName());
        request.setCircleId((int)circleId);
        request.setJoinSkyId(circleJoinMsg.getSkyId());
        request.setOpt(opt);

        NetManager.i().postMsgWithAsync(request, new NRL<CheckUserJoinCircleResponse>(CheckUserJoinCircleResponse.class) {

            @Override
            public void onReceive(CheckUserJoinCircleResponse response) {

                if (response.getRespCode() == 200) {


                    CircleJoin circleJoin = getcirclejoin();
                    // The message is matched by id, and only the first match is removed. total is
                    // decremented but kept at 0 or above, and the same id is also deleted from
                    // CacheManager.
                    if (circleJoin != null && circleJoin.msgs != null && circleJoin.msgs.size()>0) {
                        for(int i=0; i<circleJoin.msgs.size(); i++  ){
                            if (circleJoin.msgs.get(i).getId() == circleJoinMsg.getId()) {
                                circleJoin.msgs.remove(i);
                                if (circleJoin.total > 0) {
                                    circleJoin.total--;
                                }

                                deleteCircleJoin(circleJoinMsg.getId());
                                break;
                            }
                        }
                    }


                    // Only opt 1 changes the cached circle membership. Other opt values just
                    // remove the message.
                    if (opt == 1) {
                        ArrayList<Circle> reList = AppCacheManager.instance().getNeedRefreshCircle((int)circleId);
                        if (reList != null && reList.size() != 0) {
                            for (Circle c : reList) {
                                // A skyId already among the members sets bNeedAdd to false. This
                                // means a repeated approval does not count the user twice.
                                boolean bNeedAdd = true;
                                // A circle with no member list yet has nobody to search; it is
                                // given one below.
                                if (c.getMembers() != null)
                                for (UserInfo u : c.getMembers()) {
                                    if (u.getSkyId() == circleJoinMsg.getSkyId()) {
                                        bNeedAdd = false;
                                        break;
                                    }
                                }
                                if (bNeedAdd) {
                                    // The member count is raised by one and a UserInfo is built
                                    // from the message's skyId, nickname, head URL and sex. For
                                    // example, a circle showing 5 members becomes 6.
                                    c.setMemberNum(c.getMemberNum() + 1);

                                    if (c.getMembers() == null)
                                        c.setMembers(new ArrayList<UserInfo>());

                                    UserInfo uT = new UserInfo();
                                    uT.setSkyId(circleJoinMsg.getSkyId());
                                    uT.setNickName(circleJoinMsg.getNickName());
                                    uT.setHeadUrl(circleJoinMsg.getHeadUrl());
                                    uT.setSex(circleJoinMsg.getSex());

                                    c.getMembers().add(uT);

                                }

                            }

                        }

                    }

                }

                // Called for every response code, after any local updates have been made.
                if (listener != null) {
                    listener.onCheckUserJoinCircle(response.getRespCode() == 200,
                            SocialConstants.getErrorMsg(response.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if (listener != null) {
                    listener.onNetFailed();
                }
            }

        });

    }

    public void refresh(){
        // Delegates to the static AppCacheManager.getCircleFromHttp and forwards its result and
        // message, or a network failure, to the listener.
        AppCacheManager.getCircleFromHttp((int) circleId, new AppCacheManager.IAppCacheManager() {
            @Override
            public void onRefresh(boolean result, String msg) {
                if (listener != null) {
                    listener.onRefresh(result, msg);
                }
            }

            @Override
            public void onNetFailed() {
                if (listener != null) {
                    listener.onNetFailed();
                }
            }
        });
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Later async replies still update caches but no longer reach the UI.
        listener = null;
    }


}
