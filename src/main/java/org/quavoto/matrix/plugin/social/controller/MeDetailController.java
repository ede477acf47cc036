/*
 * Sends the signed-in user's profile edits, avatar URL changes and new photos to the server
 * without blocking, and after a 200 response copies each change into the in-memory cache. Profile
 * edits are also written to the user table. Each request carries the last user id and session read
 * from preferences. Results for profile and avatar changes go to the listener given at
 * construction. onDestroy clears that listener, so callbacks that arrive later are dropped, and
 * addPhoto never reports to the listener at all.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.bean.PhotosInfo;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.UserDAO;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.AddPhotoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.AddPhotoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.UpdateHeadRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.UpdateHeadResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserPhotoInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.MyFileUtils;

public class MeDetailController extends SController {

    /**
     * Callbacks for setUserInfo and updateHeadUrl; msg is the text SocialConstants gives for the
     * response code, and onNetFailed fires when no response arrives.
     */
    public interface IMeDetailControllerListener {
        public void onUpdateHeadUrl(boolean isSuccess, String msg);
        public void onSetUserInfo(boolean isSuccess,String msg);
        public void onNetFailed();
    }
	
	private static final String			TAG = "MeDetailController";
	private IMeDetailControllerListener listener = null;
	
	public MeDetailController(IMeDetailControllerListener listener) {
		this.listener = listener;
	}
	
	public void setUserInfo(final UserInfo userInfo) {
	    // Sends the update with type 0.
	    setUserInfo(userInfo, 0);
	}
	
	public void setUserInfo(final UserInfo userInfo,int type) {
        SetUserInfoRequest request = new SetUserInfoRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        // The caller's own object is stamped with the id because this same object is later cached
        // and stored, so the cached copy carries the id too.
        userInfo.setSkyId(PrefManager.instance().getLastSkyId());
        request.setUserInfo(userInfo);
        request.setType(type);
        NetManager.i().postMsgWithAsync(request, new NRL<SetUserInfoResponse>(SetUserInfoResponse.class) {

            @Override
            public void onReceive(SetUserInfoResponse response) {
                if(response.getRespCode() == 200)
                {
                    // A null or empty token in the response leaves the object's existing token
                    // untouched.
                    if(null != response.getRongtoken() && !"".equals(response.getRongtoken())) {
                        userInfo.setRongtoken(response.getRongtoken());
                    }
                    // Cache and database change only on code 200, but the listener below hears
                    // about every code.
                    CacheManager.instance().setUser(userInfo);
                    UserDAO.i().setUserInfo(userInfo);
                }
                
                if(null != listener)
                {
                    // The flag is true only for 200; any other code gives false plus the matching
                    // error text.
                    listener.onSetUserInfo(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if(null != listener)
                {
                    listener.onNetFailed();
                }
            }
           
        });
	}
	
	public void updateHeadUrl(final String url) {
        UpdateHeadRequest request = new UpdateHeadRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setUrl(url);
        NetManager.i().postMsgWithAsync(request, new NRL<UpdateHeadResponse>(UpdateHeadResponse.class) {

            @Override
            public void onReceive(UpdateHeadResponse response) {
                if(response.getRespCode() == 200)
                {
                    // Only the head URL of the cached user changes; its other fields are written
                    // back as they were.
                    UserInfo ui = CacheManager.instance().getUser();
                    ui.setHeadUrl(url);
                    CacheManager.instance().setUser(ui);
                }
                
                if(null != listener)
                {
                    listener.onUpdateHeadUrl(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if(null != listener)
                {
                    listener.onNetFailed();
                }
            }
           
        });
	}
	
	public UserInfo getUserInfo() {
	    return CacheManager.instance().getUser();
	}
	
    @Override
	public void onCreate() {
	    // Makes sure the temporary photo directory exists before any photo work on this screen.
	    MyFileUtils.mkPhotoTempDir(ConnectionConstant.baseImageNoFileLocation);
	}

	@Override
	public void onDestroy() {
		// Later network callbacks see a null listener and skip notifying.
		this.listener = null;
	}
	
	public void addPhoto(final String url) {
	    AddPhotoRequest request = new AddPhotoRequest();
	    request.setSkyId(PrefManager.instance().getLastSkyId());
	    request.setSession(PrefManager.instance().getSession());
	    request.setUrl(url);
	    NetManager.i().postMsgWithAsync(request, new NRL<AddPhotoResponse>(AddPhotoResponse.class) {

            @Override
            public void onReceive(AddPhotoResponse response) {
                if(response.getRespCode() == 200)
                {
                    // Either the cached photo info or its list may be missing; each is created
                    // empty so the add below always has a list.
                    PhotosInfo photosInfo = CacheManager.instance().getMyPhotos();
                    if(null == photosInfo)
                    {
                        photosInfo = new PhotosInfo();
                    }
                    // The server's version replaces the cached one on every successful add.
                    photosInfo.setVer(response.getVer());
                    if(null == photosInfo.getPhotos())
                    {
                        photosInfo.setPhotos(new ArrayList<UserPhotoInfo>());
                    }
                    UserPhotoInfo userPhotoInfo = new UserPhotoInfo();
                    userPhotoInfo.setUrl(url);
                    userPhotoInfo.setCreateTime(System.currentTimeMillis());
                    // Inserted at index 0 so the list stays newest first; the create time is the
                    // device clock, not a server value.
                    photosInfo.getPhotos().add(0, userPhotoInfo);
                    CacheManager.instance().setMyPhotos(photosInfo);
                }
            }

            // A network failure leaves the cache as it was and tells no one.
            @Override
            public void onNetFailed() {
            }
           
        });
	}
}
