/*
 * Loads and holds the profile data shown for one user, the skyId given at construction, which may
 * be the logged-in user or someone else. Each network method stamps a request with the saved login
 * sky id and session, posts it, and in onReceive stores the result in a field or in CacheManager
 * before calling the matching listener method. Network failures go to onNetFailed. Getters return
 * what the last reply stored, so they hold null until the matching request has succeeded.
 * onDestroy drops the listener and empties the cached ktv favour list.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;
import java.util.List;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.PhotosInfo;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.AddPhotoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.AddPhotoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.AllKtvFavorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.AllKtvFavorResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPhotosRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPhotosResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.NightDetailsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.NightDetailsResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvFavorList;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvManFavor;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserPhotoInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 个人中心
 *
 */
public class ManagerController extends SController{
	/**
	 * Each method pairs with one request: flag is true only for response code 200, and msg is the
	 * text SocialConstants maps that code to. onRefreshPhotos fires only when a newer photo
	 * version was cached, and onRefreshMyPhotos fires after any reply to refreshMyPhotos.
	 */
	public interface IManagerControllerListener {
		public void onNetFailed();
		public void onRefresh(boolean flag, String msg);
		public void onRefreshPhotos();
		public void onAddPhoto(boolean flag, String msg);
		public void onRefreshMyPhotos();
		public void onGetCircle(boolean flag,String msg);
		public void onKtvInfo(boolean flag,String msg);
		public void onKtvFavor(boolean flag, String message);
	}
	
	/**
	 * Photo list from the last 200 reply to refreshMyPhotos; null until then.
	 */
	private ArrayList<UserPhotoInfo> mUserPhotos = null;
	private IManagerControllerListener listener = null;
	/**
	 * Profile of the skyId user from the last successful refresh.
	 */
	private UserInfo userInfo = null;
	/**
	 * The user whose profile is shown; it is compared with the saved login sky id to tell one's
	 * own profile from someone else's.
	 */
	private long skyId;
	private ArrayList<Circle> circles;
	private KtvInfo ktvInfo;
	
	/**
	 * Favour list from getKtvFavor; a reply without a list keeps the previous one.
	 */
	private ArrayList<KtvFavorList> outputlist;
	
	public ManagerController(IManagerControllerListener listener, long skyId) {
		this.listener  = listener;
		this.skyId = skyId;
	}
	
	
	@Override
	public void onCreate() {

	}
	
	public void setUserPhotos(ArrayList<UserPhotoInfo> photos) {
		mUserPhotos = photos;
	}
	
	public ArrayList<UserPhotoInfo> getUserPhotos() {
		return mUserPhotos;
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	/**
	 * Read straight from CacheManager; onDestroy resets this cache to an empty list.
	 */
	public ArrayList<KtvManFavor> getKtvManFavorList() {
		return CacheManager.instance().getKtvManFavorList();
	}
	
	/**
	 * Returns photo URLs in cached order, or null when nothing is cached. For another user it
	 * reads the expiring cache first. On a miss it falls back to the no-expire copy and starts
	 * refreshPhotos, so an older list may be returned now while onRefreshPhotos later reports the
	 * newer one. For the logged-in user it reads getMyPhotos only and starts no refresh.
	 */
	public List<String> getPhotos() {
		List<String> ret = null;
		if (skyId != PrefManager.instance().getLastSkyId()) {
			PhotosInfo pi = CacheManager.instance().getPhotos(skyId);
			if (pi == null || pi.getPhotos() == null) {
				// 没有cache先刷新，直接从网络获取
				pi = CacheManager.instance().getPhotosWithNoExpire(skyId);
				// The reply arrives later through the callback; pi here is still the no-expire
				// copy, and null is returned if that is empty too.
				refreshPhotos();
				if(pi == null || pi.getPhotos() == null){
					return ret;
				}
			}
			ret = new ArrayList<String>();
			for (UserPhotoInfo upi : pi.getPhotos()) {
				ret.add(upi.getUrl());
			}
		} else {
			PhotosInfo pi = CacheManager.instance().getMyPhotos();
			if (pi != null && pi.getPhotos() != null) {
				ret = new ArrayList<String>();
				for (UserPhotoInfo upi : pi.getPhotos()) {
					ret.add(upi.getUrl());
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Fetches the skyId user's profile. A 200 reply with a body is stored here and in
	 * AppCacheManager. It replaces the logged-in user's cached record only when skyId is that
	 * user, so viewing someone else never overwrites one's own cached user.
	 */
	public void refresh() {
		GetUserInfoRequest request = new GetUserInfoRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setUserSkyId(skyId);
		NetManager.i().postMsgWithAsync(request, new NRL<GetUserInfoResponse>(GetUserInfoResponse.class) {
			
			@Override
			public void onReceive(GetUserInfoResponse response) {
				if (response.getRespCode() == 200 && response.getUserInfo() != null) {
					UserInfo userInfo = response.getUserInfo();
					setUserInfo(userInfo);
					AppCacheManager.instance().updateUserInfo(response.getUserInfo());
					if (skyId == PrefManager.instance().getLastSkyId()) {
						CacheManager.instance().setUser(userInfo);
					}
				}
				
				if (listener != null) {
					listener.onRefresh(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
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
	
	//刷新用户相册
	public void refreshMyPhotos(){
		GetPhotosRequest request = new GetPhotosRequest();
		request.setSkyId(skyId);
		request.setSession(PrefManager.instance().getSession());
		request.setUserSkyId(skyId);
		request.setVer(0L);
		
		NetManager.i().postMsgWithAsync(request, new NRL<GetPhotosResponse>(GetPhotosResponse.class) {
			@Override
			public void onReceive(GetPhotosResponse response) {
				if (response.getRespCode() == 200) {
					// A non-200 reply keeps the old list but still calls onRefreshMyPhotos.
					mUserPhotos = response.getPhotos();
					setUserPhotos(mUserPhotos);
				}
				if (listener != null) {
					listener.onRefreshMyPhotos();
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
	 * Sends the cached version, or 0 when nothing is cached. pi is captured as final so onReceive
	 * can compare the reply's version with it.
	 */
	private void refreshPhotos() {
		final PhotosInfo pi = CacheManager.instance().getPhotos(skyId);
		
		GetPhotosRequest request = new GetPhotosRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setUserSkyId(skyId);
		if (pi != null) {
			request.setVer(pi.getVer());
		} else {
			request.setVer(0L);
		}
		
		NetManager.i().postMsgWithAsync(request, new NRL<GetPhotosResponse>(GetPhotosResponse.class) {
			
			@Override
			public void onReceive(GetPhotosResponse response) {
				if (response.getRespCode() == 200) {
					// Only a strictly newer version replaces the cache and notifies. For example,
					// a cached ver 3 and a reply ver 3 leave both untouched, while a reply ver 4
					// stores the new list. Failures and non-200 replies are ignored without
					// telling the listener.
					if (pi == null || pi.getVer() < response.getVer()) {
						PhotosInfo photos = new PhotosInfo();
						photos.setVer(response.getVer());
						photos.setPhotos(response.getPhotos());
						CacheManager.instance().setPhotos(skyId, photos);
						if (listener != null) {
							listener.onRefreshPhotos();
						}
					}
				}
			}
			
			@Override
			public void onNetFailed() {

			}
		});
			
	}
	
	/**
	 * Adds a photo URL for the logged-in user. On 200 it puts the photo at the front of the cached
	 * own-photo list, with the server's new version and the local time, creating the list if
	 * absent, so getPhotos shows it without a refetch.
	 */
	public void addPhoto(final String url) {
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
					// The same PhotosInfo object is also stored under skyId, besides the own-photo
					// cache.
					CacheManager.instance().setPhotos(skyId, pi);
				}
				if (listener != null) {
					listener.onAddPhoto(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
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

	public ArrayList<Circle> getCircles() {
		return circles;
	}

	public void setCircles(ArrayList<Circle> circles) {
		this.circles = circles;
	}

	/**
	 * The caller builds the request. circles is replaced only by a 200 reply that has a list, so a
	 * failed call keeps the earlier circles.
	 */
	public void getCircle(GetCircleListRequest request){
		NetManager.i().postMsgWithAsync(request, new NRL<GetCircleListResponse>(GetCircleListResponse.class) {
			@Override
			public void onReceive(GetCircleListResponse response) {
				if (response.getRespCode() == 200 && response.getCircles() != null) {
					setCircles(response.getCircles());
				}
				
				// As in the other callbacks, the listener is null-checked here, so a reply
				// after onDestroy is dropped.
				if (listener != null) {
					listener.onGetCircle(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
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

	public KtvInfo getKtvInfo() {
		return ktvInfo;
	}


	public void setKtvInfo(KtvInfo ktvInfo) {
		this.ktvInfo = ktvInfo;
	}
	
	/**
	 * Overloads the getter of the same name but fetches instead. It sends the cached user's
	 * latitude and longitude with the ktv id, so a cached user must exist. The detail is stored
	 * only on a 200 reply with a body.
	 */
	public void getKtvInfo(long ktvId){
		NightDetailsRequest request = new NightDetailsRequest();
		request.setKtvId(ktvId);
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setLatitude(CacheManager.instance().getUser().getLatitude());
		request.setLongitude(CacheManager.instance().getUser().getLongitude());
		
		NetManager.i().postMsgWithAsync(request, new NRL<NightDetailsResponse>(NightDetailsResponse.class) {
			@Override
			public void onReceive(NightDetailsResponse response) {
				if (response.getRespCode() == 200 && response.getKtv() != null) {
					setKtvInfo(response.getKtv());
				}
				// Same as getCircle: the listener is null-checked.
				if (listener != null) {
					listener.onKtvInfo(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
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

	public ArrayList<KtvFavorList> getOutputlist() {
		return outputlist;
	}


	public void setOutputlist(ArrayList<KtvFavorList> outputlist) {
		this.outputlist = outputlist;
	}

	/**
	 * Asks for page 1 of the favours of manskyid at ktvid. The list is stored whenever the reply
	 * carries one, whatever the response code, while the listener's flag still reflects code 200.
	 */
	public void getKtvFavor(long manskyid, int ktvid){
		AllKtvFavorRequest request = new AllKtvFavorRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.getInput().put("manskyid", manskyid);
		request.getInput().put("ktvid", ktvid);
		request.getInput().put("pageStart", 1);
		
		NetManager.i().postMsgWithAsync(request, new NRL<AllKtvFavorResponse>(AllKtvFavorResponse.class) {
			@Override
			public void onReceive(AllKtvFavorResponse response) {
				if (response.getOutputlist() != null) {
					setOutputlist(response.getOutputlist());
				}
				if (listener != null) {
					listener.onKtvFavor(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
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
	public void onDestroy() {
		listener = null;
		// The shared favour list is reset to an empty list, not null, so later getKtvManFavorList
		// callers can iterate it directly.
		CacheManager.instance().setKtvManFavorList(new ArrayList<KtvManFavor>());
	}
	
}
