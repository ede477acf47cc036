/*
 * Keeps the signed-in user's own profile and photo list for one screen, and sends every profile or
 * photo change to the server as an async request. Each public action builds a request that carries
 * the user's id and the session from PrefManager, then posts it through NetManager. The response
 * callback updates the in-memory copy, and sometimes the shared caches and the user DAO, on
 * success. It then reports the outcome to the single IMeController listener. onCreate must run
 * first, to register the page observers whose change events start a refresh or are forwarded to
 * the listener. onDestroy removes those observers and drops the listener.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.PhotosInfo;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.ObservableManager.ObservableName;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.UserDAO;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.AddPhotoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.AddPhotoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.ApplyManagerStatusRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ApplyManagerStatusResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.DelPhotoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.DelPhotoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPhotosRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPhotosResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserPhotoInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * Holds two pieces of in-memory state that the callbacks share: mUserInfo and mUserPhotos. Every
 * network callback checks mListener for null before calling it, so responses that arrive after
 * onDestroy change state but notify no one.
 */
public class MeController extends SController {

    /**
     * The listener given here is the only receiver of results; it may be null, and every callback
     * tolerates that.
     */
    public MeController(IMeController listener) {
        mListener = listener;
    }

    /**
     * Set in the constructor and cleared in onDestroy; never replaced otherwise.
     */
    private IMeController mListener = null;

    private final static String TAG = "MeController ";
    /**
     * Null until refresh succeeds or setmUserInfo is called; while null, requests take the user id
     * from the user in CacheManager instead.
     */
    private UserInfo mUserInfo = null;
    /**
     * Replaced wholesale by a successful refreshPhotos and trimmed by delPhoto; addPhoto writes to
     * the CacheManager photo cache, not to this list.
     */
    private ArrayList<UserPhotoInfo> mUserPhotos = null;

    public UserInfo getmUserInfo() {
        return mUserInfo;
    }

    public void setmUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public void setUserPhotos(ArrayList<UserPhotoInfo> userPhotos) {
        this.mUserPhotos = userPhotos;
    }

    public ArrayList<UserPhotoInfo> getUserPhotos() {
        return this.mUserPhotos;
    }

    /**
     * Returns null when no photo list has been loaded, but an empty list when a loaded list has no
     * photos, so callers can tell the two apart. Order follows mUserPhotos, and a photo with a
     * null URL adds a null entry.
     */
    public ArrayList<String> getUserPhotosURL() {
        ArrayList<String> urls = null;
        if(null == mUserPhotos) {
            urls = null;
        } else {
            urls = new ArrayList<String>();
            for(UserPhotoInfo photo : mUserPhotos) {
                urls.add(photo.getUrl());
            }
        }
        return urls;
    }

    /**
     * Callbacks for the results of the controller's requests and for page change events; each
     * request reports through exactly one of these, or through onNetFailed.
     */
    public interface IMeController {

        public void onRefresh(boolean isSuccess, String errmsg);
        public void onUpdateHeadUrl(boolean isSuccess, String errmsg);

        public void onNetFailed();

        public void onAddPhoto(boolean isSuccess, String errmsg, UserPhotoInfo photo);
        public void onDelPhoto(boolean isSuccess, String errmsg);

        public void onRefreshPhotos(boolean isSuccess, String errmsg);

        /**
         * Receives the observable name unchanged, so one handler can tell which part of the page
         * changed.
         */
        public void onDataChanged(ObservableName observableName);

        /**
         * Receives the server's raw response code as the status, not a true or false result.
         */
        public void onApplyManagerStatus(int applyStatus);

        /**
         * The type is the code updateUserInfo was called with: 1 for nickname, 2 for birthday, 3
         * for city and province.
         */
        public void  onUpdateUserData(boolean isSuccess,String errmsg,int type);

    }

    /**
     * 远程刷新用户信息
     */
    public void refresh() {
        // Fetches the user's own profile, because the requested user id equals the requester's id,
        // and broadcasts the result to every cache on success.
        this.LOGD("MeController refresh START");
        GetUserInfoRequest request = new GetUserInfoRequest();

        // Prefers the id in the loaded profile; for example, before the first successful refresh
        // mUserInfo is null, so the cached user's id is used.
        long skyId = mUserInfo != null ? mUserInfo.getSkyId()
                : CacheManager.instance().getUser().getSkyId();
        // With an id of zero or less nothing is sent and no listener callback fires, so a caller
        // waiting on onRefresh would never hear back.
        if (skyId > 0) {
            request.setSkyId(skyId);
            request.setSession(PrefManager.instance().getSession());

            // 获取自己的信息
            request.setUserSkyId(skyId);
            // Location is read from the cached user, not from mUserInfo, so the request always
            // sends the last position stored in the cache.
            request.setLatitude(CacheManager.instance().getUser().getLatitude());
            request.setLongitude(CacheManager.instance().getUser().getLongitude());

            NetManager.i().postMsgWithAsync(request,
                    new NRL<GetUserInfoResponse>(GetUserInfoResponse.class) {
                        @Override
                        public void onReceive(GetUserInfoResponse respObj) {
                            // A 200 code with no user info still reports success below but leaves
                            // every copy unchanged.
                            if (respObj.getRespCode() == 200) {
                                if (respObj.getUserInfo() != null) {
                                    mUserInfo = respObj.getUserInfo();
                                    // ////////广播UserInfo/////////
                                    AppCacheManager.instance().updateUserInfo(mUserInfo);
                                    CacheManager.instance().setUser(mUserInfo);
                                    UserDAO.i().setUserInfo(mUserInfo);
                                }
                            }

                            // The success flag is computed separately from the null check above,
                            // so success here only means code 200.
                            if (mListener != null) {
                                mListener.onRefresh(respObj.getRespCode() == 200,
                                        SocialConstants.getErrorMsg(respObj.getRespCode()));
                            }

                        }

                        // Transport failures are forwarded as they are; no state is changed.
                        @Override
                        public void onNetFailed() {
                            if (mListener != null) {
                                mListener.onNetFailed();
                            }
                        }
                    });
        }

    }

    /**
     * 经理信息申请状态
     */
    public void ApplyManagerStatus() {
        // Sends the id without the positive check that refresh uses, so a zero id is still posted.
        ApplyManagerStatusRequest request = new ApplyManagerStatusRequest();
        long skyId = mUserInfo != null ? mUserInfo.getSkyId()
                : CacheManager.instance().getUser().getSkyId();
        request.setSkyId(skyId);
        request.setSession(PrefManager.instance().getSession());

        NetManager.i().postMsgWithAsync(request,
                new NRL<ApplyManagerStatusResponse>(ApplyManagerStatusResponse.class) {
                    @Override
                    public void onReceive(ApplyManagerStatusResponse respObj) {
                        if (mListener != null) {
                            // Passes the response code through with no 200 check, so the listener
                            // must interpret every code itself.
                            mListener.onApplyManagerStatus(respObj.getRespCode());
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

    public void updateHeadUrl(final String url) {

        // The request carries a fresh profile holding only the id and the new head URL, which is
        // meant to limit the update to those fields.
        final UserInfo userInfo = new UserInfo();


        long skyId = mUserInfo != null ? mUserInfo.getSkyId()
                : CacheManager.instance().getUser().getSkyId();
        userInfo.setSkyId(skyId);
        userInfo.setHeadUrl(url);

        // 设置自己的信息
        SetUserInfoRequest request = new SetUserInfoRequest();

        request.setSkyId(skyId);
        request.setSession(PrefManager.instance().getSession());
        request.setUserInfo(userInfo);
        NetManager.i().postMsgWithAsync(request,
                new NRL<SetUserInfoResponse>(SetUserInfoResponse.class) {
                    @Override
                    public void onReceive(SetUserInfoResponse respObj) {
                        // Only the in-memory profile gets the new URL; CacheManager and the DAO
                        // keep the old one until the next refresh.
                        if (respObj.getRespCode() == 200 && mUserInfo != null) {
                            mUserInfo.setHeadUrl(url);
                        }
                        if (mListener != null) {
                            mListener.onUpdateHeadUrl(respObj.getRespCode() == 200,
                                    SocialConstants.getErrorMsg(respObj.getRespCode()));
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
     * 增加照片
     */
    public void addPhoto(final String url) {
        // Adds a photo by URL and, on success, puts it at the front of the cached photo list
        // rather than into mUserPhotos.
        AddPhotoRequest request = new AddPhotoRequest();
        long skyId = mUserInfo != null ? mUserInfo.getSkyId()
                : CacheManager.instance().getUser().getSkyId();
        request.setSkyId(skyId);
        request.setSession(PrefManager.instance().getSession());
        request.setUrl(url);
        NetManager.i().postMsgWithAsync(request,
                new NRL<AddPhotoResponse>(AddPhotoResponse.class) {
                    @Override
                    public void onReceive(AddPhotoResponse respObj) {

                        // Created before the code check, so on failure the listener still receives
                        // a non-null photo whose URL and time are unset.
                        UserPhotoInfo upi = new UserPhotoInfo();
                        if (respObj.getRespCode() == 200) {
                            // A missing cache entry or photo list is created here, so the first
                            // added photo starts a new list.
                            PhotosInfo pi = CacheManager.instance().getMyPhotos();
                            if (pi == null) {
                                pi = new PhotosInfo();
                            }
                            pi.setVer(respObj.getVer());
                            if (pi.getPhotos() == null) {
                                pi.setPhotos(new ArrayList<UserPhotoInfo>());
                            }

                            upi.setUrl(url);
                            upi.setCreateTime(System.currentTimeMillis());
                            // Inserting at index 0 keeps the newest photo first; for example,
                            // cached [A, B] plus C becomes [C, A, B]. The creation time is the
                            // device clock, not a server value.
                            pi.getPhotos().add(0, upi);

                            CacheManager.instance().setMyPhotos(pi);
                        }

                        // The photo passed on is the same object that was put into the cache, so
                        // changes made by the listener also show in the cache.
                        if (mListener != null) {
                            mListener.onAddPhoto(
                                    respObj.getRespCode() == 200,
                                    SocialConstants.getErrorMsg(respObj.getRespCode()), upi);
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
     * 删除个人照片
     */
    public void delPhoto(final String url) {
        // Takes the id from PrefManager's last id, not from mUserInfo or the cached user as the
        // other photo calls do.
        DelPhotoRequest request = new DelPhotoRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setUrl(url);
        NetManager.i().postMsgWithAsync(request,
                new NRL<DelPhotoResponse>(DelPhotoResponse.class) {

                    @Override
                    public void onReceive(DelPhotoResponse respObj) {
                        if (respObj.getRespCode() == 200 && mUserPhotos != null) {
                            // Only runs when the server answered 200 and refreshPhotos has
                            // already filled mUserPhotos; a null list is skipped.
                            // Only the first photo whose URL matches is removed. The break right
                            // after remove is what keeps the for-each iterator from throwing
                            // ConcurrentModificationException, so it must stay directly after the
                            // removal.
                            for (UserPhotoInfo u : mUserPhotos) {
                                if (u.getUrl() != null && u.getUrl().equals(url)) {
                                    mUserPhotos.remove(u);
                                    break;
                                }
                            }
                        }

                        // Success is reported from the code alone, even when no matching URL was
                        // found or the list was null.
                        if (mListener != null) {
                            mListener.onDelPhoto(
                                    respObj.getRespCode() == 200,
                                    SocialConstants.getErrorMsg(respObj.getRespCode()));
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
     * 获取照片
     */
    public void refreshPhotos() {
        // Fetches the full photo list of the user's own account, since the requested user id
        // equals the requester's id.
        GetPhotosRequest request = new GetPhotosRequest();
        long skyId = mUserInfo != null ? mUserInfo.getSkyId()
                : CacheManager.instance().getUser().getSkyId();
        request.setSkyId(skyId);
        request.setSession(PrefManager.instance().getSession());

        request.setUserSkyId(skyId);
        // The version sent is always 0, whatever version addPhoto stored in the cache.
        request.setVer(0L);

        NetManager.i().postMsgWithAsync(request,
                new NRL<GetPhotosResponse>(GetPhotosResponse.class) {
                    @Override
                    public void onReceive(GetPhotosResponse respObj) {

                        if (respObj.getRespCode() == 200) {
                            // The response list replaces the old one as is; a null list from a 200
                            // response makes getUserPhotosURL return null again.
                            mUserPhotos = respObj.getPhotos();
                        }
                        if (mListener != null) {
                            mListener.onRefreshPhotos(
                                    respObj.getRespCode() == 200,
                                    SocialConstants.getErrorMsg(respObj.getRespCode()));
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

    public void resetUserInfoHttp(final UserInfo userInfo){
        // 设置自己的信息
        SetUserInfoRequest request = new SetUserInfoRequest();

        // Saves a caller-built profile, using PrefManager's last id for both the request and the
        // profile.
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        // Changes the caller's object in place, so the caller's profile now carries this id.
        userInfo.setSkyId(PrefManager.instance().getLastSkyId());
        request.setUserInfo(userInfo);
        NetManager.i().postMsgWithAsync(request,
                new NRL<SetUserInfoResponse>(SetUserInfoResponse.class) {
                    @Override
                    public void onReceive(SetUserInfoResponse respObj) {
                        if(respObj.getRespCode() == 200){
                            // Only the birthday is copied into the cached user before it is saved
                            // through the DAO, so other fields sent in userInfo are not cached.
                            CacheManager.instance().getUser().setBirthday(userInfo.getBirthday());
                            UserDAO.i().setUserInfo(CacheManager.instance().getUser());
                        }
                        if (mListener != null) {
                            // Reports through onRefresh, not onUpdateUserData, so listeners cannot
                            // tell this save from a profile refresh.
                            mListener.onRefresh(respObj.getRespCode() == 200,
                                    SocialConstants.getErrorMsg(respObj.getRespCode()));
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
     * 设置用户昵称
     */
    public void updateNickName(String name){
        // This local profile hides the field of the same name; the field is changed only when the
        // server accepts the update.
        UserInfo mUserInfo = new UserInfo();
        mUserInfo.setBaiduUserId(PrefManager.instance().getBaiduUserId());
        mUserInfo.setNickName(name);

        // Type 1 tells updateUserInfo to copy only the nickname back on success.
        updateUserInfo(1,mUserInfo);

    }

    /**
     * //设置用户生日
     */
    public void updateBirthDay(String dt){
        UserInfo mUserInfo = new UserInfo();
        mUserInfo.setBaiduUserId(PrefManager.instance().getBaiduUserId());
        mUserInfo.setBirthday(dt);


        // Type 2 selects the birthday copy in updateUserInfo.
        updateUserInfo(2,mUserInfo);
    }
    //设置用户城市Id
    public void updateCityId(String cityId,String provinceId){
        UserInfo mUserInfo = new UserInfo();
        mUserInfo.setBaiduUserId(PrefManager.instance().getBaiduUserId());
        mUserInfo.setCityId(cityId);
        mUserInfo.setProvinceId(provinceId);

        // Type 3 copies both city and province back together.
        updateUserInfo(3,mUserInfo);

    }


    private void updateUserInfo(final int type, final UserInfo userInfo){
        SetUserInfoRequest request = new SetUserInfoRequest();

        // The profile's id is read back from the request, so both always carry the same value.
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        // The caller's profile is sent with only the fields set by the update method that called
        // it.
        userInfo.setSkyId(request.getSkyId());
        request.setUserInfo(userInfo);
        NetManager.i().postMsgWithAsync(request,
                new NRL<SetUserInfoResponse>(SetUserInfoResponse.class) {
                    @Override
                    public void onReceive(SetUserInfoResponse respObj) {
                        if (respObj.getRespCode() == 200) {
                            // When no profile has been loaded yet, a successful save changes
                            // nothing in memory but is still reported as success.
                            if(mUserInfo!=null){
                                // Any type other than 1, 2 or 3 changes no field but still reaches
                                // the listener with that type.
                                if(type  == 1){
                                    mUserInfo.setNickName(userInfo.getNickName());
                                }else if(type ==2){
                                    mUserInfo.setBirthday(userInfo.getBirthday());
                                }else if(type == 3){
                                    mUserInfo.setCityId(userInfo.getCityId());
                                    mUserInfo.setProvinceId(userInfo.getProvinceId());
                                }
                            }
                        }
                        if (mListener != null) {
                            mListener.onUpdateUserData(respObj.getRespCode() == 200,
                                    SocialConstants.getErrorMsg(respObj.getRespCode()),type);
                        }

                    }

                    @Override
                    public void onNetFailed() {
                        if (mListener != null) {
                            // Unlike the other requests, a transport failure here goes to
                            // onUpdateUserData with false and a fixed message, and onNetFailed is
                            // not called.
                            mListener.onUpdateUserData(false,"网络连接失败，无法完成数据修改",type);
                        }

                    }
                });

    }


    @Override
    public void onCreate() {
        // Makes one observer for each page event, each bound to its own name so the shared
        // onChanged can branch on it.
        mUserInfoObserver = new MepageDataSetObserver(ObservableName.MES_MEPAGE_USERINFO_CHANGED);
        mUserInfoDetailObserver = new MepageDataSetObserver(
                ObservableName.MES_MEPAGE_USERINFO_DETAIL_CHANGED);
        mPhotoChangeObserver = new MepageDataSetObserver(ObservableName.MES_MEPAGE_PHOTO_CHANGED);
        mUserInfoSignChanged = new MepageDataSetObserver(ObservableName.MES_MEPAGE_USERINFO_SIGN_CHANGED);
        mUserInfoInterestChanged = new MepageDataSetObserver(ObservableName.MES_MEPAGE_USERINFO_INTEREST_CHANGED);
        mUserInfoDynChanged = new MepageDataSetObserver(ObservableName.MES_MEPAGE_USERINFO_DYNAMIC_CHANGED);
        mUserInfoActChanged = new MepageDataSetObserver(ObservableName.MES_MEPAGE_USERINFO_ACT_CHANGED);
        mUserInfoMyPhotoChanged  = new MepageDataSetObserver(ObservableName.MES_MEPAGE_USERINFO_MYPHOTO_CHANGED);
        mUserInfoNickNameChanged = new MepageDataSetObserver(ObservableName.MES_MEPAGE_USERINFO_NICKNAME_CHANGED);

        // Each observer is registered under the same name it was built with, and onDestroy must
        // unregister the same pairs.
        ObservableManager.i().registerObserver(ObservableName.MES_MEPAGE_USERINFO_CHANGED,
                mUserInfoObserver);
        ObservableManager.i().registerObserver(ObservableName.MES_MEPAGE_USERINFO_DETAIL_CHANGED,
                mUserInfoDetailObserver);
        ObservableManager.i().registerObserver(ObservableName.MES_MEPAGE_PHOTO_CHANGED,
                mPhotoChangeObserver);
        ObservableManager.i().registerObserver(ObservableName.MES_MEPAGE_USERINFO_SIGN_CHANGED,
                mUserInfoSignChanged);
        ObservableManager.i().registerObserver(ObservableName.MES_MEPAGE_USERINFO_INTEREST_CHANGED,
                mUserInfoInterestChanged);
        ObservableManager.i().registerObserver(ObservableName.MES_MEPAGE_USERINFO_DYNAMIC_CHANGED,
                mUserInfoDynChanged);
        ObservableManager.i().registerObserver(ObservableName.MES_MEPAGE_USERINFO_ACT_CHANGED,
                mUserInfoActChanged);
        ObservableManager.i().registerObserver(ObservableName.MES_MEPAGE_USERINFO_MYPHOTO_CHANGED,
                mUserInfoMyPhotoChanged);
        ObservableManager.i().registerObserver(ObservableName.MES_MEPAGE_USERINFO_NICKNAME_CHANGED,
                mUserInfoNickNameChanged);

    }

    @Override
    public void onDestroy() {
        // The listener is cleared first, so any callback that fires during or after teardown is
        // dropped.
        mListener = null;
        ObservableManager.i().unRegisterObserver(ObservableName.MES_MEPAGE_USERINFO_CHANGED,
                this.mUserInfoObserver);
        ObservableManager.i().unRegisterObserver(ObservableName.MES_MEPAGE_USERINFO_DETAIL_CHANGED,
                this.mUserInfoDetailObserver);
        ObservableManager.i().unRegisterObserver(ObservableName.MES_MEPAGE_PHOTO_CHANGED,
                this.mPhotoChangeObserver);
        ObservableManager.i().unRegisterObserver(ObservableName.MES_MEPAGE_USERINFO_SIGN_CHANGED,
                this.mUserInfoSignChanged);
        ObservableManager.i().unRegisterObserver(ObservableName.MES_MEPAGE_USERINFO_INTEREST_CHANGED,
                this.mUserInfoInterestChanged);
        ObservableManager.i().unRegisterObserver(ObservableName.MES_MEPAGE_USERINFO_DYNAMIC_CHANGED,
                this.mUserInfoDynChanged);
        ObservableManager.i().unRegisterObserver(ObservableName.MES_MEPAGE_USERINFO_ACT_CHANGED,
                this.mUserInfoActChanged);
        ObservableManager.i().unRegisterObserver(ObservableName.MES_MEPAGE_USERINFO_MYPHOTO_CHANGED,
                this.mUserInfoMyPhotoChanged);
        ObservableManager.i().unRegisterObserver(ObservableName.MES_MEPAGE_USERINFO_NICKNAME_CHANGED,
                this.mUserInfoNickNameChanged);

        // Clearing the fields releases the observers, which are inner instances that hold a
        // reference to this controller.
        mUserInfoObserver = null;
        mUserInfoDetailObserver = null;
        mPhotoChangeObserver = null;
        mUserInfoSignChanged = null;
        mUserInfoInterestChanged = null;
        mUserInfoDynChanged = null;
        mUserInfoActChanged = null;
        mUserInfoMyPhotoChanged = null;
        mUserInfoNickNameChanged = null;
    }

    /**
     * Created in onCreate and cleared in onDestroy; each one is null outside that window.
     */
    private DataSetObserver mUserInfoObserver = null;
    private DataSetObserver mUserInfoDetailObserver = null;
    private DataSetObserver mPhotoChangeObserver = null;
    private DataSetObserver mUserInfoSignChanged = null;
    private DataSetObserver mUserInfoInterestChanged = null;
    private DataSetObserver mUserInfoDynChanged = null;
    private DataSetObserver mUserInfoActChanged = null;
    private DataSetObserver mUserInfoMyPhotoChanged = null;
    private DataSetObserver mUserInfoNickNameChanged = null;


    /**
     * An inner class, so onChanged can call refresh, refreshPhotos and the controller's listener
     * directly.
     */
    public class MepageDataSetObserver extends DataSetObserver {

        /**
         * Defaults to NONE, which the switch sends to the default branch and ignores.
         */
        private ObservableName mObservableName = ObservableName.NONE;

        public MepageDataSetObserver(ObservableName observableName) {
            super();
            mObservableName = observableName;
        }

        @Override
        public void onChanged() {
            // Two events start a network request, two forward and re-broadcast, and the rest only
            // forward to the listener.
            switch (mObservableName) {
                case MES_MEPAGE_USERINFO_CHANGED:
                    // Profile changes are not read from the event; a fresh fetch from the server
                    // reports back through onRefresh.
                    refresh();
                    break;
                case MES_MEPAGE_USERINFO_DETAIL_CHANGED:
                    if (mListener != null) {
                        mListener.onDataChanged(mObservableName);
                    }
                    // Re-broadcasts to the index page's user info event, so that page updates
                    // without observing this one.
                    ObservableManager.i().notifyChanged(ObservableName.MES_MEINDEXPAGE_USERINFO_CHANGED);
                    break;
                case MES_MEPAGE_PHOTO_CHANGED:
                    LOGD("MeController mPhotoChangeObserver CHANGED START");
                    // A photo change reloads the whole list, which then reaches the listener
                    // through onRefreshPhotos.
                    refreshPhotos();
                    break;
                case MES_MEPAGE_USERINFO_SIGN_CHANGED:
                    if (mListener != null) {
                        mListener.onDataChanged(mObservableName);
                    }
                    break;
                case MES_MEPAGE_USERINFO_INTEREST_CHANGED:
                    if (mListener != null) {
                        mListener.onDataChanged(mObservableName);
                    }
                    break;
                case MES_MEPAGE_USERINFO_DYNAMIC_CHANGED:
                    if (mListener != null) {
                        mListener.onDataChanged(mObservableName);
                    }
                    break;
                case MES_MEPAGE_USERINFO_ACT_CHANGED:
                    if (mListener != null) {
                        mListener.onDataChanged(mObservableName);
                    }
                    break;

                case MES_MEPAGE_USERINFO_MYPHOTO_CHANGED:
                    if (mListener != null) {
                        mListener.onDataChanged(mObservableName);
                    }
                    break;
                case MES_MEPAGE_USERINFO_NICKNAME_CHANGED:
                    if (mListener != null) {
                        mListener.onDataChanged(mObservableName);
                    }
                    ObservableManager.i().notifyChanged(ObservableName.MES_MEINDEXPAGE_USERINFO_CHANGED);
                    break;
                // Names this controller did not register, including NONE, are ignored.
                default:
                    break;
            }

        }

    }
}
