/*
 * Fetches the friend list from the server, keeps it in CacheManager, and reports the outcome to
 * the listener through its three callbacks. The no-argument getUserList reads that cached list
 * back for display, clearing selection flags and dropping the entry for the logged-in account. The
 * paged getUserList(queryName, page) replaces the cached list only on a 200 response, and both of
 * its async callbacks go to the listener. onDestroy clears the listener, so replies that arrive
 * later update the cache but notify no one.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class AllFriendController extends SController {

    /**
     * May be null, and is null after onDestroy, so every callback checks it first.
     */
    private IAllFriendControllerListener listener = null;

    public interface IAllFriendControllerListener {

        void onGetUserList(boolean success, String errorMsg);

        void onLoadOver(boolean isOver);

        void onNetFailed();
    }
    public AllFriendController(IAllFriendControllerListener listener) {
        this.listener = listener;
    }

    /**
     * 获取用户列表
     */
    public ArrayList<UserInfo> getUserList() {
        // Works on the list that getAllFriendList returns: it resets isSelect to false and removes
        // any entry whose skyId equals the stored last skyId, so the user never appears in their
        // own friend list.
        ArrayList<UserInfo> userInfoList = CacheManager.instance().getAllFriendList();
        for (int i = 0; i < userInfoList.size(); i++) {
            if (userInfoList.get(i).isSelect()) {
                userInfoList.get(i).setSelect(false);
            }
            if (userInfoList.get(i).getSkyId() == PrefManager.instance().getLastSkyId()) {
                userInfoList.remove(i);
                // Removing shifts the next element into slot i, so i is stepped back to check it.
                // For [A, self, B], self is removed at i=1, B moves to index 1, i drops to 0, and
                // the loop's i++ brings it back to 1 to test B.
                i--;
            }
        }
        return userInfoList;
    }

    /**
     * 获取所有的好友列表
     *
     * @param queryName
     *            in
     * @param page
     *            in
     */
    public void getUserList(String queryName, int page) {

        // Identity comes from the preferences, and location from the cached user object. getUser()
        // must therefore be non-null before this is called.
        GetUserListRequest request = new GetUserListRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        request.setQueryName(queryName);
        request.setPage(page);
        request.setScope(1);

        NetManager.i().postMsgWithAsync(request, new NRL<GetUserListResponse>(GetUserListResponse.class) {

            @Override
            public void onReceive(GetUserListResponse response) {
                // On a 200 reply the returned list replaces the cached one. An empty list calls
                // onLoadOver(true), a non-empty list calls onLoadOver(false), and a null list also
                // calls onLoadOver(true) without touching the cache.
                if (response.getRespCode() == 200) {
                    if (response.getUserInfos() != null) {
                        CacheManager.instance().setAllFriendList(response.getUserInfos());
                        if (listener != null) {
                            if (response.getUserInfos().size() == 0) {
                                listener.onLoadOver(true);
                            } else {
                                listener.onLoadOver(false);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onLoadOver(true);
                        }
                    }
                }
                // Runs for every response code after any cache update, so a listener that reads
                // the cache here sees the new list.
                if (listener != null) {
                    listener.onGetUserList(response.getRespCode() == 200,
                            SocialConstants.getErrorMsg(response.getRespCode()));
                }

            }

            @Override
            public void onNetFailed() {
                // A network failure reports onLoadOver(false) before onNetFailed.
                if (listener != null) {
                    listener.onLoadOver(false);
                    listener.onNetFailed();
                }
            }

        });
    }

    @Override
    public void onCreate() {
        // DO NOTHING
    }

    @Override
    public void onDestroy() {
        listener = null;
    }
}
