/*
 * Loads the users followed for the sky id stored in PrefManager, page by page, and also requests a
 * see-me list, reporting each result to one IFriendsControllerListener. Every request carries the
 * sky id and session from PrefManager and is sent through NetManager.postMsgWithAsync, and replies
 * arrive in NRL callbacks. The page number, the in-flight flag and the accumulated list are shared
 * between two parts of the code: loadRefreshFollowing and loadMoreFowllowing start a request, and
 * the callbacks append data and clear the flag. onDestroy drops the listener, so replies that
 * arrive later reach no one.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;
import java.util.List;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.SeeMeInfo;
import org.quavoto.matrix.plugin.social.bean.SortUserInfo;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetFollowingRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetFollowingResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetSeeMeRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetSeeMeResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * Friend list controller
 */
public class FriendsController extends SController {
    /**
     * Page sent as pageStart. It starts at 1, is reset to 1 by loadRefreshFollowing and is raised
     * by loadMoreFowllowing. A network failure steps it back, but never below 1.
     */
    private int mPageIdFollowing = 1;
    /**
     * True from the moment a following load starts until its callback runs. While it is true, both
     * load methods return false and send nothing, so those two entry points never overlap
     * requests.
     */
    private boolean mIsLoadingFollowing = false;
    /**
     * Holds the pages in the order they arrive. Only loadRefreshFollowing clears it, and
     * successful non-empty replies append to it. getFollowing hands out this same list.
     */
    private ArrayList<GetFollowingResponse.FollowUserInfo> mFollowingUserList = new ArrayList<>();

    /**
     * The methods are called from the NRL callbacks, and only while a listener is set. For a
     * following reply, onLoadOver is called before onRefreshFollowing.
     */
    public interface IFriendsControllerListener{
        public void onRefreshSeeMe(boolean isSuccess, String spErrorMsg);
        public void onRefreshFollowing(boolean isSuccess, String spErrorMsg);
        public void onRefreshFollowers(boolean isSuccess, String spErrorMsg);
        public void onLoadOver(boolean isNoMore);
        public void onNetFailed();
    }
    /**
     * Set by the constructor and nulled in onDestroy. Every callback checks it for null before
     * using it.
     */
    private IFriendsControllerListener listener = null;

    private static final String TAG = "FriendsController ";

    public FriendsController(IFriendsControllerListener _listener){
        listener = _listener;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Only the listener is dropped; requests already sent are not cancelled here, and their
        // callbacks skip notification.
        listener = null;
    }

    public SeeMeInfo getSeeMe() {
        return null;
    }

    /**
     * Returns the live list, which changes whenever a reply is appended or a refresh clears it.
     */
    public ArrayList<GetFollowingResponse.FollowUserInfo> getFollowing(){
        return mFollowingUserList;
    }

    /**
     * Example: on page 1 and idle, a call moves to page 2, sends the request and returns true. A
     * second call before the reply returns false and leaves the page at 2.
     */
    public boolean loadMoreFowllowing(){
        if(!mIsLoadingFollowing){
            ++mPageIdFollowing;
            refreshFollowing();
            mIsLoadingFollowing = true;
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * The list is emptied before the request goes out, so a reader sees an empty list until page 1
     * arrives.
     */
    public boolean loadRefreshFollowing(){
        if(!mIsLoadingFollowing) {
            mPageIdFollowing = 1;
            mFollowingUserList.clear();
            refreshFollowing();
            mIsLoadingFollowing = true;
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * The outcome goes only to onRefreshSeeMe or onNetFailed. Success means response code 200, and
     * the error text from SocialConstants is passed in either case.
     */
    public void refreshSeeMe(boolean _bDerection){
        GetSeeMeRequest getSeeMeRequest = new GetSeeMeRequest();
        getSeeMeRequest.setSkyId(PrefManager.instance().getLastSkyId());
        getSeeMeRequest.setSession(PrefManager.instance().getSession());

        if(_bDerection){
            getSeeMeRequest.setMinId(0);
            getSeeMeRequest.setMaxId(0);
        }
        else{
            getSeeMeRequest.setMaxId(0);
            getSeeMeRequest.setMinId(0);
        }

        NetManager.i().postMsgWithAsync(getSeeMeRequest,
                new NRL<GetSeeMeResponse>(GetSeeMeResponse.class) {
                    @Override
                    public void onReceive(GetSeeMeResponse getSeeMeResponse) {
                        List<SortUserInfo> listSortUserTemp = null;
                        // CacheManager.sortUserInfo runs only when the reply holds at least one
                        // tuple; otherwise the list stays empty.
                        if(getSeeMeResponse.getTuples()!=null && getSeeMeResponse.getTuples().size()>0){
                            CacheManager cache = CacheManager.instance();
                            listSortUserTemp = cache.sortUserInfo(getSeeMeResponse.getTuples(),
                                                                    getSeeMeResponse.getUserInfos());
                        }

                        if(listSortUserTemp==null){
                            listSortUserTemp = new ArrayList<>();
                        }

                        if (listener!=null) {
                            listener.onRefreshSeeMe(getSeeMeResponse.getRespCode()==200, SocialConstants.getErrorMsg(getSeeMeResponse.getRespCode()));
                        }
                    }

                    @Override
                    public void onNetFailed() {
                        if(listener!=null) {
                            listener.onNetFailed();
                        }
                    }
                });
    }

    /**
     * Sends page mPageIdFollowing. The load methods set the page before calling this and raise the
     * flag after it.
     */
    protected void refreshFollowing(){
        LOGD(TAG+"refreshFollowing START");
        final GetFollowingRequest request = new GetFollowingRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());

        GetFollowingRequest.INPUT input = new GetFollowingRequest.INPUT();
        // The page is read when the request is built, so changing the field afterwards does not
        // affect a request already sent.
        input.setPageStart(mPageIdFollowing);
        request.setInput(input);

        NetManager.i().postMsgWithAsync(request, new NRL<GetFollowingResponse>(GetFollowingResponse.class){

            @Override
            public void onReceive(GetFollowingResponse getFollowingResponse) {

                // With code 200, a missing or empty user list reports the end through
                // onLoadOver(true), and a non-empty one is appended and reported with
                // onLoadOver(false). Any other code also gives onLoadOver(false) and leaves the
                // page number unchanged.
                if(getFollowingResponse.getRespCode()== 200){
                    if(getFollowingResponse.getUserList()==null || getFollowingResponse.getUserList().size()==0){
                        if(listener!=null)
                            listener.onLoadOver(true);
                    }
                    else{//has more data
                        mFollowingUserList.addAll(getFollowingResponse.getUserList());
                        if(listener!=null)
                            listener.onLoadOver(false);
                    }
                }
                else{
                    if(listener!=null)
                        listener.onLoadOver(false);
                }
                // The flag is cleared before the listener is notified, so onRefreshFollowing can
                // start the next load right away.
                mIsLoadingFollowing = false;
                if(listener!=null) {
                    listener.onRefreshFollowing(getFollowingResponse.getRespCode()==200, SocialConstants.getErrorMsg(getFollowingResponse.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                // Clearing the flag on net failure lets the user retry; the page number that
                // loadMoreFowllowing advanced is stepped back so the retry asks for the same page.
                if(mPageIdFollowing > 1)
                    --mPageIdFollowing;
                // On this path onLoadOver(false) is called before onNetFailed.
                mIsLoadingFollowing = false;
                if(listener!=null) {
                    listener.onLoadOver(false);
                    listener.onNetFailed();
                }
            }
        });
    }
}
