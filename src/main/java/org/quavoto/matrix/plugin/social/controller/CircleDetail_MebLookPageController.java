/*
 * Drives a circle's member page by loading the circle's members into the shared app cache and
 * keeping a local copy without the first entry. It also lets the user follow, unfollow or greet a
 * member. Each request is sent asynchronously, and its callback updates cached user records before
 * reporting to the listener given at construction. onDestroy empties the shared member cache and
 * drops the listener. Callbacks that arrive after that still change the caches, but they no longer
 * notify anyone.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleInfoMembersRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleInfoMembersResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.UserNotifyRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.UserNotifyResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class CircleDetail_MebLookPageController extends SController {

	public static final String TAG = "CircleDetail_MebLookPageController ";
	
	private ICircleDetail_MebLookPageController mListener;
	
	private int mCircleId;
	private String mCirName;
	
	/**
	 * Filled only by refreshCircleMembers, as a copy of the cached list minus index 0. It stays
	 * empty while the cache holds fewer than two entries.
	 */
	private ArrayList<UserInfo> mMemberList; // 当前圈子不包括领主的成员
	
	public String getmCirName() {
		return mCirName;
	}

	/**
	 * The listener may be null, because every callback checks it before use. No request is sent
	 * until a refresh or action method is called.
	 */
	public CircleDetail_MebLookPageController(int circleId, String cirName,
			ICircleDetail_MebLookPageController listener) {

		mListener = null;
		mCircleId = 0;
		mCirName = "";
		mMemberList = new ArrayList<UserInfo>();

		mListener = listener;
		mCircleId = circleId;
		mCirName = cirName;
	}
	
	/**
	 * Returns the shared cache list itself, not a copy. getCircleLead reads it and refreshFollow
	 * changes its entries in place, so any other holder of that cache sees those changes.
	 */
	private ArrayList<UserInfo> getCircleMembers() // 当前圈子所有成员 包括 领主
	{
		return AppCacheManager.instance().getCircleDetailMembers();
	}
	
	public ArrayList<UserInfo> getCircleMembersE() // 当前圈子所有成员 不包括 领主
	{
		return mMemberList;
	}
	
	/**
	 * The first cached entry counts as the leader. A null or empty cache yields a new blank
	 * UserInfo rather than null.
	 */
	public UserInfo getCircleLead() // 当前圈子领主
	{
		ArrayList<UserInfo> list = getCircleMembers();
		if (list == null || list.size() == 0) {
			return new UserInfo();
		} else {
			return list.get(0);
		}
	}

	// 刷新当前圈子成员
	public void refreshCircleMembers() {
		// Sends the current user's sky id and location along with the circle id. The reply is
		// handled on the NRL callback.
		GetCircleInfoMembersRequest request = new GetCircleInfoMembersRequest();
		request.setSkyId(CacheManager.instance().getUser().getSkyId());
		
		GetCircleInfoMembersRequest.InputData input = new GetCircleInfoMembersRequest.InputData();
		input.setCircleId(mCircleId);
		input.setLatitude(CacheManager.instance().getUser().getLatitude());
		input.setLongitude(CacheManager.instance().getUser().getLongitude());
		request.setInput(input);

		NetManager.i().postMsgWithAsync(request,
				new NRL<GetCircleInfoMembersResponse>(GetCircleInfoMembersResponse.class) {
					@Override
					public void onReceive(GetCircleInfoMembersResponse response) {
						// Only a 200 with a non-null member list replaces the cache. A 200 with
						// null members still reports success to the listener but leaves both lists
						// unchanged.
						if (response.getRespCode() == 200
								&& response.getMembers() != null) {
							AppCacheManager.instance().getCircleDetailMembers()
									.clear();
							AppCacheManager.instance().getCircleDetailMembers()
									.addAll(response.getMembers());
							
							mMemberList.clear();
							// For example, if the server returns [L, A, B], the cache becomes [L,
							// A, B] and mMemberList becomes [A, B]. If it returns only [L],
							// mMemberList stays empty.
							if (AppCacheManager.instance().getCircleDetailMembers().size() > 1) {
								mMemberList.addAll(AppCacheManager.instance().getCircleDetailMembers());
								mMemberList.remove(0);
							}
						}
						
						if (mListener != null) {
							mListener.onRefreshCircleMembers(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode())) ;
						}
					}

					@Override
					public void onNetFailed() {
						if (mListener != null) {
							mListener.onRefreshCircleMembersNetFailed() ;
						}
					}
				});
	}
	
	//关注，是否关注
	public void refreshFollow(final UserInfo user, final int follow)
	{
		// A follow value of 1 is stored as 1, and any other value is stored as 0. On a 200 the
		// flag is set in three places: the nearby-user entry, the user cache, and every circle
		// member with the same sky id. The user cache gets the passed object if it holds no entry
		// for that id.
		FollowRequest request = new FollowRequest();
		request.setSkyId(CacheManager.instance().getUser().getSkyId());
		request.setSession(PrefManager.instance().getSession());

		request.setToSkyId(user.getSkyId());
		request.setOpt(follow);
		NetManager.i().postMsgWithAsync(request,new NRL<FollowResponse>(FollowResponse.class) {
			@Override
			public void onReceive(FollowResponse response) {
				if (response.getRespCode() == 200) {
					UserInfo user_in =  AppCacheManager.instance().getEachNearUserInfoBySkyId(user.getSkyId());
					if (user_in != null) {
						user_in.setFollow(follow==1?1:0);
					}
					UserInfo in = AppCacheManager.instance().getUserInfoBySkyId(user.getSkyId());
					if (in == null) {
						user.setFollow(follow==1?1:0);
						AppCacheManager.instance().updateUserInfo(user);
					}else {
						in.setFollow(follow==1?1:0);
					}
					for (UserInfo u : getCircleMembers()) {
						if (u.getSkyId() == user.getSkyId()) {
							u.setFollow(follow==1?1:0);
						}
					}
					if (follow==1) {
						// Math.random() lies in [0, 1), so the cast gives 0 to length-1; with 5
						// phrases the index is 0 to 4. A phrase is sent only when following, not
						// when cancelling.
						int iRand = (int)(Math.random()*AppCommonInfo.m_czAttentionPerson.length);
						LOGD(TAG + "followOrCancel = follow : iRand = "+iRand);
						nearby_friendController.sendMessage(user, AppCommonInfo.m_czAttentionPerson[iRand]);
					}
				}
				if (mListener != null) {
					// Called for every server response, not only for 200, with success derived
					// from the code.
					mListener.onFollowOrCancel(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()), user) ;
				}
			}
			@Override
			public void onNetFailed() {
				if (mListener != null) {
					mListener.onNetFailed() ;
				}
			}
		});
	}
	
	//打招呼
	public void refreshSayHi(final UserInfo userInfo)
	{
		// The sender id comes from the last stored sky id rather than from the cached user, while
		// name, avatar and sex come from the cached user.
		UserNotifyRequest request = new UserNotifyRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setToSkyId(userInfo.getSkyId());
		request.setType(1);

		request.setNickName(CacheManager.instance().getUser().getNickName());
		request.setHeadUrl(CacheManager.instance().getUser().getHeadUrl());
		request.setSex(CacheManager.instance().getUser().getSex());
		request.setToBaiduUserId(userInfo.getBaiduUserId());

		NetManager.i().postMsgWithAsync(request,new NRL<UserNotifyResponse>(UserNotifyResponse.class) {
			@Override
			public void onReceive(UserNotifyResponse response) {
				// Unlike a follow, a greet only marks cache entries that already exist and never
				// adds the passed user to a cache.
				if (response.getRespCode() == 200) {
					userInfo.setSayHi(1);
					UserInfo user = AppCacheManager.instance().getEachNearUserInfoBySkyId(userInfo.getSkyId());
					if (user != null) {
						user.setSayHi(1);
					}
					UserInfo in = AppCacheManager.instance().getUserInfoBySkyIdWithNoExpire(userInfo.getSkyId());
					if (in != null) {
						in.setSayHi(1);
					}
					
					int iRand = (int)(Math.random()*AppCommonInfo.m_czSayHiToPerson.length);
					LOGD(TAG + "sayHi : iRand = "+iRand);
					
		            nearby_friendController.sendMessage(userInfo, AppCommonInfo.m_czSayHiToPerson[iRand]);
				}
				if (mListener != null) {
					mListener.onSayHi(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()), userInfo) ;
				}
			}
			@Override
			public void onNetFailed() {
				if (mListener != null) {
					mListener.onNetFailed() ;
				}
			}
		});
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		// Clearing the shared list lets the next member page start empty. Nulling the listener
		// stops pending callbacks from notifying.
		if (AppCacheManager.instance().getCircleDetailMembers() != null
				&& AppCacheManager.instance().getCircleDetailMembers()
						.size() != 0) {
			AppCacheManager.instance().getCircleDetailMembers()
					.clear();
		}
		
		mListener = null ;
	}

	public interface ICircleDetail_MebLookPageController {
		void onRefreshCircleMembers(boolean result, String errMsg);
		void onRefreshCircleMembersNetFailed();

		void onFollowOrCancel(boolean result, String errMsg, UserInfo userInfo);
		void onSayHi(boolean result, String errMsg, UserInfo userInfo);
		void onNetFailed();

	}
}
