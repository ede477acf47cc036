/*
 * Keeps the blacklist of locked users in CacheManager and syncs it with the server. getLockUsers
 * merges the server's list into the cached one. lockUser sends opt 2 for one skyId and, on a 200
 * reply, removes that user from the cached list. getBlackList returns the cached list for display.
 * Listener callbacks are made only while the listener is non-null, and onDestroy clears it.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;
import java.util.Collections;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetLockUsersRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetLockUsersResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetLockUsersResponse.LockInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.LockUserRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.LockUserResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class BlackListController extends SController {

    private IBlackListControllerListener listener = null;

    public interface IBlackListControllerListener {

        void onGetLockUsers(boolean success, String errorMsg);

        void onLockUser(boolean success, String errorMsg);

        void onNetFailed();
    }

    public BlackListController(IBlackListControllerListener listener) {
        this.listener = listener;
    }

    /**
     * 获取缓存的黑名单
     */
    public ArrayList<LockInfo> getBlackList() {
        // Returns whatever CacheManager holds. Callers should expect null before the first
        // successful load.
        return CacheManager.instance().getBlackList();
    }

    /**
     * 获取黑名单列表
     */
    public void getLockUsers() {


        GetLockUsersRequest request = new GetLockUsersRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());

        NetManager.i().postMsgWithAsync(request, new NRL<GetLockUsersResponse>(GetLockUsersResponse.class) {

            @Override
            public void onReceive(GetLockUsersResponse response) {

                if (response.getRespCode() == 200) {
                    if (response.getUserInfos() != null) {

                        // With a non-empty cache the lists are merged instead of replaced. Cached
                        // entries missing from the response are kept, and response entries are
                        // added only if their skyId is not already cached. Example: cache {1, 3}
                        // plus response {2, 3} gives {1, 3, 2}, which is then sorted.
                        if (CacheManager.instance().getBlackList() != null
                                && CacheManager.instance().getBlackList().size() != 0) {
                            ArrayList<LockInfo> list = CacheManager.instance().getBlackList();
                            ArrayList<LockInfo> listAdd = new ArrayList<GetLockUsersResponse.LockInfo>();

                            // only add users not already in the cached list
                            for (LockInfo x : response.getUserInfos()) {
                                boolean exists = false;
                                for (LockInfo y : list) {
                                    if (x.getSkyId() == y.getSkyId()) {
                                        exists = true;
                                        break;
                                    }
                                }
                                if (!exists) {
                                    listAdd.add(x);
                                }
                            }

                            if (listAdd.size() != 0) {
                                list.addAll(listAdd);
                            }
                            // Sorts in LockInfo's natural order, even when nothing was added.
                            Collections.sort(list);

                        } else {
                            // With a null or empty cache, the response list is stored as is,
                            // without the skyId check or sorting.
                            CacheManager.instance().setBlackList(response.getUserInfos());
                        }
                        // Set only when the reply is 200 and carries a list, so a failed load
                        // leaves the flag unchanged.
                        CacheManager.instance().setAlreadyLoadBlackList(true);
                    }

                }

                if (listener != null) {
                    listener.onGetLockUsers(response.getRespCode() == 200,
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

    /**
     * 移除黑名单用户
     *
     * @param skyId
     */
    public void lockUser(final long skyId) {

        // Sends the target skyId with opt 2, and the reply decides whether the cached entry is
        // removed.
        LockUserRequest request = new LockUserRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setLockSkyId(skyId);
        request.setOpt(2);

        NetManager.i().postMsgWithAsync(request, new NRL<LockUserResponse>(LockUserResponse.class) {

            @Override
            public void onReceive(LockUserResponse response) {

                if (response.getRespCode() == 200) {
                    // Removes only the first matching entry, relying on skyIds being unique after
                    // the merge. Nothing is removed when no list has been cached yet.
                    ArrayList<LockInfo> blackList = CacheManager.instance().getBlackList();
                    for (int i= 0; blackList != null && i<blackList.size();i++) {
                        if (skyId == blackList.get(i).getSkyId()) {
                            blackList.remove(i);
                            break;
                        }
                    }            
                }

                if (listener != null) {
                    // Called for every response after the cache update, so the list the listener
                    // re-reads already lacks the removed user.
                    listener.onLockUser(response.getRespCode() == 200,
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

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Clears the listener, but cache updates in replies that are still pending will still
        // happen.
        listener = null;
    }

}
