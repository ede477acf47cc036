/*
 * Loads one page of the users the current user follows and keeps that page in userList. refresh
 * sends the stored sky id and session with the page start, and when the response arrives it
 * reports whether more pages may exist (by page size), stores the list, and then calls onRefresh.
 * Each response replaces the stored list rather than adding to it, so callers that want every page
 * must collect the pages themselves. The callbacks call the listener without a null check, so the
 * listener must be non-null whenever a response or failure arrives.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetFollowingRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetFollowingResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class MyAttentionPersonController extends SController {
    /**
     * Holds only the page from the most recent response that had a non-null list. It stays null
     * until then.
     */
    private ArrayList<GetFollowingResponse.FollowUserInfo> userList;
    private MyAttentionPersonListener listener;

	public MyAttentionPersonController(MyAttentionPersonListener listener) {
		this.listener = listener;
	}
    public ArrayList<GetFollowingResponse.FollowUserInfo> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<GetFollowingResponse.FollowUserInfo> userList) {
        this.userList = userList;
    }

    //定义接口回调监听器
    public interface MyAttentionPersonListener {
        void onRefresh(boolean hasNew, String errorMsg);

        void onNetFailed();

        void onLoadOver(boolean more);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    public void refresh(int page) {
        GetFollowingRequest request = new GetFollowingRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        GetFollowingRequest.INPUT input = new GetFollowingRequest.INPUT();
        // The caller's page number is sent as the page start as given.
        input.setPageStart(page);
        request.setInput(input);
        NetManager.i().postMsgWithAsync(request, new NRL<GetFollowingResponse>(GetFollowingResponse.class) {
            @Override
            public void onReceive(GetFollowingResponse response) {
                // A null list skips both the more-pages signal and the store, so only onRefresh
                // fires.
                if (response.getUserList() != null) {
                    // Fewer than 10 users means the last page was reached. For example, 7 gives
                    // onLoadOver(false) and 10 gives onLoadOver(true).
                    if (response.getUserList().size() < 10) {  //call back listener
                        listener.onLoadOver(false);
                    } else
                        listener.onLoadOver(true);
                    // Stored whatever the response code is, as long as the list is non-null.
                    setUserList(response.getUserList());
                }

                // onRefresh always fires after any onLoadOver call. It reports true only for code
                // 200.
                listener.onRefresh(response.getRespCode() == 200 ? true : false, SocialConstants.getErrorMsg(response.getRespCode()));
            }

            @Override
            public void onNetFailed() {
                // On failure the listener gets onNetFailed and then onLoadOver(false), and
                // userList keeps its earlier value.
                listener.onNetFailed();
                listener.onLoadOver(false);
            }
        });
    }


}
