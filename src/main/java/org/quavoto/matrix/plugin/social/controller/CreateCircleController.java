/*
 * Drives the create-circle screen. refresh loads the current user's info from the server and
 * stores it in the controller, AppCacheManager and CacheManager. refreshCreateCircle submits a new
 * Circle; on success it fills in owner, id and status, caches it, adds it to the nearby list if
 * loaded, and prepends its push tag. onCreate registers an observer for the map-selection event
 * and onDestroy unregisters that same observer, so the two are meant to be called as a pair.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.Collections;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.BuildCircleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.BuildCircleResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.BaiDuPushUtil;

public class CreateCircleController extends SController {

    public interface ICreateCircleController{
        void onRefresh(boolean result, String msg);
        void onBuildCircle(boolean result, String msg, long circleId);
        void onNetFailed();
        void onGetActAddress();
    }
    public static final String TAG = "CreateCircleController ";
    public ICreateCircleController mListener = null;
    private UserInfo mUserInfo = null;
    private DataSetObserver mNotifyGetAddress = null;

    public CreateCircleController(ICreateCircleController listener) {
        mListener = listener;
    }

    public UserInfo getmUserInfo() {
        return mUserInfo;
    }

    public void setmUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    /**
     * Asks for the info of the last signed-in sky id, passing the cached user's position. The
     * listener's flag is only code == 200, so a 200 without user info reports success while
     * mUserInfo is null.
     */
    public void refresh(){
        LOGD(TAG + "refresh START");
        GetUserInfoRequest request = new GetUserInfoRequest();
        request.setSkyId(CacheManager.instance().getUser().getSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setUserSkyId(PrefManager.instance().getLastSkyId());
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        NetManager.i().postMsgWithAsync(request, new NRL<GetUserInfoResponse>(GetUserInfoResponse.class) {
            @Override
            public void onReceive(GetUserInfoResponse response) {
                if (response.getRespCode() == 200 && response.getUserInfo() != null) {
                    mUserInfo = response.getUserInfo();
                    AppCacheManager.instance().updateUserInfo(mUserInfo);
                    //refresh my user info
                    CacheManager.instance().setUser(mUserInfo);
                } else {
                    mUserInfo = null;
                }
                if (mListener != null) {
                    mListener.onRefresh(response.getRespCode()==200,SocialConstants.getErrorMsg(response.getRespCode()));
                }
            }
            @Override
            public void onNetFailed() {
                if (mListener != null) {
                    mListener.onNetFailed();
                }
            }
        });
    }

    /**
     * The circle is held in a final local so the callback can complete the same object the caller
     * passed in.
     */
    public void refreshCreateCircle(Circle circle_){
        LOGD(TAG+"refreshCreateCircle START");
        final Circle circle = circle_;
        BuildCircleRequest request = new BuildCircleRequest();
        request.setSkyId(CacheManager.instance().getUser().getSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setCircle(circle_);
        NetManager.i().postMsgWithAsync(request, new NRL<BuildCircleResponse>(BuildCircleResponse.class) {
            @Override
            public void onReceive(BuildCircleResponse response) {
                if (response.getRespCode() == 200) {
                    circle.setOwner(CacheManager.instance().getUser());
                    circle.setId(response.getId());
                    circle.setStatus(1);
                    AppCacheManager.instance().updateCircle(circle);

                    // The nearby list is only touched when already loaded; the new circle is added
                    // at index 0 and then sorted by Circle's own ordering, so its final place
                    // depends on compareTo.
                    ArrayList<Circle> nbClist=AppCacheManager.instance().getmNearByCircleList();
                    if(nbClist!=null) {
                        nbClist.add(0, circle);
                        if(nbClist.size()>1) {
                            Collections.sort(nbClist);
                        }
                    }

                    //将新建的circle加入百度推送tag
                    ArrayList<String> pushTagList=BaiDuPushUtil.getmBDPushTags();
                    // A new id of 42 becomes the tag "circle_42", placed at the head of the
                    // current tag list before the whole list is set again.
                    pushTagList.add(0,"circle_"+response.getId());
                    BaiDuPushUtil.setTagsString(pushTagList);
                }
                if (mListener != null) {
                    // The server's id is passed on even when the build failed.
                    mListener.onBuildCircle(response.getRespCode()==200,SocialConstants.getErrorMsg(response.getRespCode()),response.getId());
                }
            }
            @Override
            public void onNetFailed() {
                if (mListener != null) {
                    mListener.onNetFailed();
                }
            }
        });
    }

    @Override
    public void onCreate() {
        // Forwards each map-selection notification to onGetActAddress while a listener is set.
        mNotifyGetAddress = new DataSetObserver() {
            @Override
            public void onChanged() {
                if (mListener != null) {
                    mListener.onGetActAddress();
                }
            }
        };
        ObservableManager.i().registerObserver(ObservableManager.ObservableName.MES_CRETE_CIRCLE_SELECT_MAP_OK, mNotifyGetAddress);
    }

    @Override
    public void onDestroy() {
        // Unregistering with the stored observer must come before it is nulled, or it would stay
        // registered with ObservableManager.
        ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.MES_CRETE_CIRCLE_SELECT_MAP_OK, mNotifyGetAddress);
        mListener = null;
        mNotifyGetAddress = null;
    }
}
