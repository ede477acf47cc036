/*
 * Edits the logged-in user's own profile: setUserInfo uploads a whole UserInfo and updateHeadUrl
 * changes the head image URL. On a 200 reply each writes the result into both AppCacheManager and
 * CacheManager before notifying the listener. updateHeadUrl then chains the private addPhoto with
 * the same URL, which prepends it to the cached own-photo list without telling the listener.
 * onCreate makes the temporary photo directory, and onDestroy drops the listener.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.bean.PhotosInfo;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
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

public class ManagerDetailController extends SController{
	public interface IManagerDetailControllerListener {
		public void onSetUserInfo(boolean success, String message);
		public void onUpdateHeadUrl(boolean success, String message);
		public void onNetFailed();
	}
	
	private IManagerDetailControllerListener listener;
	
	public ManagerDetailController(IManagerDetailControllerListener listener) {
		this.listener = listener;
	}
	
	public UserInfo getUserInfo(){
		return CacheManager.instance().getUser();
	}

	/**
	 * Caches the object passed in, not anything from the reply, and only after a 200 code, so a
	 * failed save leaves the cached user as it was.
	 */
	public void setUserInfo(final UserInfo userInfo){
		SetUserInfoRequest request = new SetUserInfoRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setUserInfo(userInfo);
		NetManager.i().postMsgWithAsync(request, new NRL<SetUserInfoResponse>(SetUserInfoResponse.class) {
			
			@Override
			public void onReceive(SetUserInfoResponse response) {
				if (response.getRespCode() == 200) {
					AppCacheManager.instance().updateUserInfo(userInfo);
					CacheManager.instance().setUser(userInfo);
				}
				if (listener != null) {
					listener.onSetUserInfo(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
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
	 * A cached user must exist, since the head URL is set on that object in place.
	 */
	public void updateHeadUrl(final String url) {
		UpdateHeadRequest request = new UpdateHeadRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setUrl(url);
		NetManager.i().postMsgWithAsync(request, new NRL<UpdateHeadResponse>(UpdateHeadResponse.class) {
			
			@Override
			public void onReceive(UpdateHeadResponse response) {
				if (response.getRespCode() == 200) {
					UserInfo ui = CacheManager.instance().getUser();
					ui.setHeadUrl(url);
					AppCacheManager.instance().updateUserInfo(ui);
					CacheManager.instance().setUser(ui);
				}
				
				// The album add that follows runs after the listener is told, whatever the
				// response code, so the URL is sent to the album even when the head update failed.
				if (listener != null) {
					listener.onUpdateHeadUrl(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
				}
				
				// 增加到相册
				addPhoto(url);
				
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
	 * Makes the same own-photo cache update as ManagerController.addPhoto but writes only
	 * getMyPhotos' cache. Failures and non-200 replies pass silently because no listener is
	 * called.
	 */
	private void addPhoto(final String url) {
		AddPhotoRequest request = new AddPhotoRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setUrl(url);
		NetManager.i().postMsgWithAsync(request, new NRL<AddPhotoResponse>(AddPhotoResponse.class) {
			
			@Override
			public void onReceive(AddPhotoResponse response) {
				if (response.getRespCode() == 200) {
					PhotosInfo pi = CacheManager.instance().getMyPhotos();
					if (pi == null) {
						pi = new PhotosInfo();
					}
					pi.setVer(response.getVer());
					if (pi.getPhotos() == null) {
						pi.setPhotos(new ArrayList<UserPhotoInfo>());
					}
					UserPhotoInfo upi = new UserPhotoInfo();
					upi.setUrl(url);
					upi.setCreateTime(System.currentTimeMillis());
					pi.getPhotos().add(0, upi);
					CacheManager.instance().setMyPhotos(pi);
				}

			}
			
			@Override
			public void onNetFailed() {

			}
		});
	}

	@Override
	public void onCreate() {
		// Creates the temporary photo directory at ConnectionConstant.baseImageNoFileLocation each
		// time the controller is created.
		MyFileUtils.mkPhotoTempDir(ConnectionConstant.baseImageNoFileLocation);
	}

	@Override
	public void onDestroy() {
		// Later replies then skip notification, but a chained addPhoto still updates the cache.
		listener = null;
	}
	

	
}
