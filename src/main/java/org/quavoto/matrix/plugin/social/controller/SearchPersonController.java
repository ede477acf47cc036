/*
 * Runs a paged user search and the follow and greeting actions taken on its results. refreshList
 * posts the query for page m_iPageId along with the cached user's coordinates, then appends the
 * returned users to mUserInfoList. The list is cleared first only when setNeedRefresh(true) was
 * called beforehand. followOrCancel and sayHi post a request, update the matching cached and
 * listed UserInfo entries, and send a randomly picked message through nearby_friendController.
 * Every outcome reaches the listener asynchronously, and callers move the page themselves with
 * setPageId and addPageId before calling refreshList.
 */
package org.quavoto.matrix.plugin.social.controller;

import com.amap.api.maps2d.model.LatLng;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.UserNotifyRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.UserNotifyResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class SearchPersonController extends SController {
	private static final String TAG = "SearchPersonController ";
	
	private ISearchPersonControllerListener mListener = null;
	/**
	 * Set by setNeedRefresh(true) and cleared by the next response that carries a user list, so
	 * one clear applies to exactly one load.
	 */
	private boolean m_bNeedRefresh = false;
	private ArrayList<UserInfo> mUserInfoList = new ArrayList<UserInfo>();
	/**
	 * Page number sent by refreshList; starts at 1 and changes only through setPageId, addPageId
	 * and the step back after a failed load-more.
	 */
	private int m_iPageId = 1;

	public SearchPersonController(ISearchPersonControllerListener listener) {
		mListener = listener;
	}

	/**
	 * Only true is stored, so passing false does nothing; the flag is reset only inside
	 * refreshList's response.
	 */
	public void setNeedRefresh(boolean b) {
		if (b) {
			m_bNeedRefresh = b;
			LOGD("SearchPersonController bNeedRefresh = " + m_bNeedRefresh);
		}
	}

	public void setPageId(int i) {
		m_iPageId = i;
	}

	public void addPageId() {
		m_iPageId += 1;
	}

	/**
	 * Returns the field itself, which response callbacks clear and append to.
	 */
	public ArrayList<UserInfo> getUserInfoList() {
		return mUserInfoList;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		mListener = null;
	}

	protected LatLng getBDLocation() {
		return CacheManager.instance().getMapLocation();
	}

	public interface ISearchPersonControllerListener {

		public void onNetFailed();

		public void onLoadOver(boolean isOver);

		/**
		 * isScrollUP receives refreshList's reSet argument unchanged.
		 */
		public void onRefreshList(boolean isSuccessed, String errMsg, boolean isScrollUP);

		/**
		 * follow and toSkyId echo the request so the caller can tell which user's change finished.
		 */
		public void onFollowOrCancel(boolean isSuccessed, String errMsg, final int follow, final long toSkyId);

		public void onSayHi(boolean isSuccessed, String errMsg);
	}
	

	/**
	 * reSet is not used to build the request; it is passed back to onRefreshList as the scroll
	 * direction hint, and a failed load-more (reSet false) gives its page back.
	 */
	public void refreshList(final String queryName, final boolean reSet) {
		LOGD("SearchPersonController refreshList START");

		GetUserListRequest request = new GetUserListRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setPage(m_iPageId);
		request.setQueryName(queryName);
		request.setLatitude(CacheManager.instance().getUser().getLatitude());
		request.setLongitude(CacheManager.instance().getUser().getLongitude());
		NetManager.i().postMsgWithAsync(request,
				new NRL<GetUserListResponse>(GetUserListResponse.class) {

					@Override
					public void onReceive(final GetUserListResponse response) {
						// A null user list is treated as the end of the data: the shown list is
						// left untouched and onLoadOver(true) is sent.
						if (response.getUserInfos() != null) {
							LOGD(TAG + "response.getUserInfos().size() = "
									+ response.getUserInfos().size());
							// Clearing only on a requested refresh lets load-more pages
							// accumulate, e.g. pages 1, 2 and 3 appended in order.
							if (SearchPersonController.this.m_bNeedRefresh) {
								mUserInfoList.clear();
								SearchPersonController.this.m_bNeedRefresh = false;
							}
							mUserInfoList.addAll(response.getUserInfos());

							if (mListener != null) {
								// An empty page means no more results; any non-empty page, even
								// one user, reports onLoadOver(false).
								if (response.getUserInfos().size() == 0) {
									mListener.onLoadOver(true);
								} else {
									mListener.onLoadOver(false);
								}
							}
						} else {
							if (mListener != null) {
								mListener.onLoadOver(true);
							}
						}

						// Success is judged only by respCode being HTTP_OK, and it is reported
						// after any users have been appended.
						if (mListener != null) {
							mListener.onRefreshList(
									response.getRespCode() == HttpURLConnection.HTTP_OK,
									SocialConstants
											.getErrorMsg(response.getRespCode()),
									reSet);
						}
					}

					@Override
					public void onNetFailed() {
						// For load-more the caller has already advanced the page, so stepping back
						// retries the same page: page 4 failing leaves 3, and the next addPageId
						// asks for 4 again.
						if (!reSet) {
							m_iPageId -= 1;
						}
						if (mListener != null) {
							mListener.onLoadOver(false);
							mListener.onNetFailed();
						}
					}
				});
	}

	public void followOrCancel(final long skyId, final int follow) {
		FollowRequest request = new FollowRequest();
		request.setSkyId(CacheManager.instance().getUser().getSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setToSkyId(skyId);
		request.setOpt(follow);

		NetManager.i().postMsgWithAsync(request,
				new NRL<FollowResponse>(FollowResponse.class) {

					@Override
					public void onReceive(final FollowResponse response) {
						UserInfo theUser = null;
						// Local state changes only on HTTP_OK; any other code only reaches the
						// listener.
						if (response.getRespCode() == HttpURLConnection.HTTP_OK) {
							// The nearby cache entry is updated for both follow and cancel, and
							// any follow value other than 1 is stored as 0.
							theUser = AppCacheManager.instance()
									.getEachNearUserInfoBySkyId(skyId);
							if (theUser != null)
								theUser.setFollow(follow == 1 ? 1 : 0);
							// Only a follow touches the shown list and sends a message; the
							// search-result entry becomes the message target when the nearby cache
							// has no entry for skyId.
							if(follow == 1){
								for (UserInfo theinfo : mUserInfoList) {
									if(theinfo.getSkyId() != skyId){
										continue;
									}
									
									if (theUser == null) {
										theUser = theinfo;
									}
									theinfo.setFollow(follow == 1 ? 1 : 0);
									break;
								}
								
								// Math.random() is in [0, 1), so iRand is always a valid index,
								// e.g. 0.93 times a length of 5 gives 4.
								int iRand = (int) (Math.random() * AppCommonInfo.m_czAttentionPerson.length);
								AppCommonInfo.LOGD("SearchPersonController followOrCancel = follow : iRand = " + iRand);
								// If neither the cache nor the shown list holds the user, no
								// message is sent, yet the follow is still reported as a success.
								if (theUser != null) {
									nearby_friendController.sendMessage(theUser,
											AppCommonInfo.m_czAttentionPerson[iRand]);
								}
							}
						}

						if (mListener != null) {
							mListener.onFollowOrCancel(
									response.getRespCode() == HttpURLConnection.HTTP_OK,
									SocialConstants.getErrorMsg(response
											.getRespCode()), follow, skyId);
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
	 * The greeting carries the sender's nickname, head URL and sex from the cached user, and the
	 * target's SkyID and BaiduUserId from userInfo.
	 */
	public void sayHi(final UserInfo userInfo) {
		UserNotifyRequest request = new UserNotifyRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setToSkyId(userInfo.getSkyId());// 设置目的SkyID
		request.setType(1);
		request.setNickName(CacheManager.instance().getUser().getNickName());
		request.setHeadUrl(CacheManager.instance().getUser().getHeadUrl());
		request.setSex(CacheManager.instance().getUser().getSex());
		request.setToBaiduUserId(userInfo.getBaiduUserId());

		NetManager.i().postMsgWithAsync(request,
				new NRL<UserNotifyResponse>(UserNotifyResponse.class) {

					@Override
					public void onReceive(final UserNotifyResponse response) {
						if (response.getRespCode() == HttpURLConnection.HTTP_OK) {

							UserInfo theUser = AppCacheManager.instance()
									.getEachNearUserInfoBySkyId(
											userInfo.getSkyId());
							if (theUser != null)
								theUser.setSayHi(1);
							// If the user cache has no entry for this SkyID, the passed userInfo
							// is stored there; otherwise the cached copy is marked as greeted.
							UserInfo theFriend = AppCacheManager.instance()
									.getUserInfoBySkyId(userInfo.getSkyId());
							if (theFriend == null)
								AppCacheManager.instance()
										.updateUserInfo(userInfo);
							else
								theFriend.setSayHi(1);

							for (UserInfo theinfo : mUserInfoList) {
								if (theinfo.getSkyId() == userInfo.getSkyId()) {
									// Marks the matching shown entry as greeted.
									theinfo.setSayHi(1);
									break;
								}
							}

							// Unlike followOrCancel, the message goes straight to the passed
							// userInfo, so every HTTP_OK greeting sends one.
							int iRand = (int) (Math.random() * AppCommonInfo.m_czSayHiToPerson.length);
							AppCommonInfo.LOGD("SearchPersonController sayHi : iRand = " + iRand);
							nearby_friendController.sendMessage(userInfo,
									AppCommonInfo.m_czSayHiToPerson[iRand]);
						}

						if (mListener != null) {
							mListener.onSayHi(
									response.getRespCode() == HttpURLConnection.HTTP_OK,
									SocialConstants.getErrorMsg(response
											.getRespCode()));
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
}
