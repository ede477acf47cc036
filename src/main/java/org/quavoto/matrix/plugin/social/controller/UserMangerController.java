package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.AllKtvFavorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.AllKtvFavorResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPhotosRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPhotosResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvFavorList;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvManFavor;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserPhotoInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * Controller for one user's profile screen, keyed by the skyId given at construction. It loads
 * user info, photos, circles and KTV favours, and reports each result to the listener.
 */
public class UserMangerController extends SController {
    private ArrayList<UserPhotoInfo> mUserPhotos = null;
    private ManagerControllerListener listener = null;
    private long skyId;
    public UserMangerController(ManagerControllerListener listener, long skyId) {
        this.listener = listener;
        this.skyId = skyId;
    }

    public void setUserPhotos(ArrayList<UserPhotoInfo> userPhotos) {
        mUserPhotos = userPhotos;
    }

    public ArrayList<UserPhotoInfo> getUserPhotos() {
        return mUserPhotos;
    }

    public ArrayList<KtvManFavor> getKtvManFavorList() {
        return CacheManager.instance().getKtvManFavorList();
    }

    public void refresh() {
        GetUserInfoRequest msg = new GetUserInfoRequest();
        msg.setSkyId(PrefManager.instance().getLastSkyId());
        msg.setSession(PrefManager.instance().getSession());
        msg.setUserSkyId(skyId);
        // The request is sent as the logged-in account (lastSkyId) and asks for the profile of
        // skyId. The two ids may differ.
        NetManager.i().postMsgWithAsync(msg, new NRL<GetUserInfoResponse>(GetUserInfoResponse.class) {
            @Override
            public void onReceive(GetUserInfoResponse getUserInfoResponse) {
                if (getUserInfoResponse.getRespCode() == 200) {
                    if (getUserInfoResponse.getUserInfo() != null) {
                        UserInfo userInfo = getUserInfoResponse.getUserInfo();
                        // Every fetched profile goes into the app-wide cache. Only the logged-in
                        // user's own profile also replaces CacheManager's current user.
                        AppCacheManager.instance().updateUserInfo(getUserInfoResponse.getUserInfo());
                        if (skyId == PrefManager.instance().getLastSkyId()) {
                            CacheManager.instance().setUser(userInfo);
                        }
                    }
                }
                // The listener hears about non-200 replies too, with isOk false and the mapped
                // error text. After onDestroy the listener is null, so late replies are dropped.
                if (listener != null) {
                    listener.onRefresh(getUserInfoResponse.getRespCode() == 200,
                            SocialConstants.getErrorMsg(getUserInfoResponse.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if(listener != null){
                    listener.onNetFailed();
                }
            }
        });
    }

    public void refreshMyPhotos(){
        GetPhotosRequest getPhotosRequest=new GetPhotosRequest();
        getPhotosRequest.setSkyId(skyId);
        getPhotosRequest.setSession(PrefManager.instance().getSession());
        getPhotosRequest.setUserSkyId(skyId);
        getPhotosRequest.setVer(0);
        NetManager.i().postMsgWithAsync(getPhotosRequest, new NRL<GetPhotosResponse>(GetPhotosResponse.class) {
            @Override
            public void onReceive(GetPhotosResponse getPhotosResponse) {
                // On a non-200 reply the previous photo list is kept. onRefreshMyPhotos still
                // fires and carries no success flag.
                if (getPhotosResponse.getRespCode() == 200) {
                    mUserPhotos = getPhotosResponse.getPhotos();
                    setUserPhotos(mUserPhotos);
                }
                if(listener != null){
                    listener.onRefreshMyPhotos();
                }
            }

            @Override
            public void onNetFailed() {
                if(listener != null){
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
        this.listener = null;
        // The shared favour list is reset to an empty list rather than null. Later readers of
        // getKtvManFavorList get an empty list instead of this screen's data.
        CacheManager.instance().setKtvManFavorList(new ArrayList<KtvManFavor>());
    }

    /**
     * onNetFailed is shared by all four requests, so the listener cannot tell which one failed.
     */
    public static interface ManagerControllerListener {
        public void onRefresh(boolean isOk, String msg);
        public void onRefreshMyPhotos();
        public void onNetFailed();
        public void onGetCircle(boolean isOk, final String msg);
        public void onKtvFavor(boolean isOk,final String msg);
    }

    private ArrayList<Circle> circles;

    public ArrayList<Circle> getCircles() {
        return circles;
    }

    public void setCircles(ArrayList<Circle> circles) {
        this.circles = circles;
    }

    /**
     * The caller builds the request. A 200 reply with a null circle list leaves the previous
     * circles in place.
     */
    public void getCircle(GetCircleListRequest msg) {
        NetManager.i().postMsgWithAsync(msg, new NRL<GetCircleListResponse>(GetCircleListResponse.class) {
            @Override
            public void onReceive(GetCircleListResponse androidRespose) {
                if (androidRespose.getRespCode() == 200) {
                    if (androidRespose.getCircles() != null) {
                        setCircles(androidRespose.getCircles());
                    }
                }
                if (listener != null) {
                    listener.onGetCircle(androidRespose.getRespCode() == 200,
                            SocialConstants.getErrorMsg(androidRespose.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if(listener != null){
                    listener.onNetFailed();
                }
            }
        });

    }
    private ArrayList<KtvFavorList> outputlist;

    public ArrayList<KtvFavorList> getOutputlist() {
        return outputlist;
    }

    public void setOutputlist(ArrayList<KtvFavorList> outputlist) {
        this.outputlist = outputlist;
    }

    public void getKtvFavor(long manskyid,int ktvid) {
        AllKtvFavorRequest msg = new AllKtvFavorRequest();
        msg.setSkyId(PrefManager.instance().getLastSkyId());
        msg.setSession(PrefManager.instance().getSession());
        msg.getInput().put("manskyid",manskyid);
        msg.getInput().put("ktvid",ktvid);
        // Only the first page is ever requested.
        msg.getInput().put("pageStart",1);
        NetManager.i().postMsgWithAsync(msg, new NRL<AllKtvFavorResponse>(AllKtvFavorResponse.class) {
            @Override
            public void onReceive(AllKtvFavorResponse androidRespose) {
                // The list is stored whenever it is non-null, even if the response code is not
                // 200.
                if (androidRespose.getOutputlist() != null) {
                    setOutputlist(androidRespose.getOutputlist());
                }
                if (listener != null) {
                    listener.onKtvFavor(androidRespose.getRespCode() == 200,
                            SocialConstants.getErrorMsg(androidRespose.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if(listener != null){
                    listener.onNetFailed();
                }
            }
        });

    }

}
