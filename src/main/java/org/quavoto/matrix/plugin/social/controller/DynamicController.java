/*
 * Keeps a paged list of one user's dynamics, the user whose sky id is given at construction, and
 * sends delete, like-toggle and follow requests through NetManager. toRefreshList and toMoreList
 * set the page and the refresh flag, then call getUserDynamics. The in-load flag blocks a second
 * load until the response or failure callback clears it. Successful responses update
 * mUserDynamicList, the UserDynamic objects and the cached UserInfo before the listener is told.
 * Profile fields are copied from mUserInfo, so setmUserInfo must run before results arrive.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.DelUserDynamicRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.DelUserDynamicResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserDynamicsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserDynamicsResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserDynaLikeOrCancelRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserDynaLikeOrCancelResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 动态详情
 * 
 * @className DynamicController
 */
public class DynamicController extends SController {

	/**
	 * The code checks for null before every callback, so after onDestroy none of these are called.
	 */
	public interface IDynamicControllerListener {

		/**
		 * 获取动态列表结果
		 * 
		 * @param success
		 * @param msg
		 */
		public void onGetUserDynamics(boolean success, String msg);

		/**
		 * 查看这个人的动态点赞或者取消点赞
		 * 
		 * @param success
		 * @param msg
		 * @param dynamic
		 */
		public void onToLikeOrCancel(boolean success, String msg, UserDynamic dynamic);

		/**
		 * 删除动态
		 * 
		 * @param success
		 * @param msg
		 * @param dynamic
		 */
		public void onDelUserDynamic(boolean success, String msg, UserDynamic dynamic);

		/**
		 * 关注状态修改
		 * 
		 * @param success
		 * @param msg
		 * @param isFollowed
		 * @param skyId
		 */
		public void onFollowOrCancel(boolean success, String msg, int isFollowed, long skyId);

		public void onNetFailed();

		/**
		 * 加载更多或者刷新完成
		 * 
		 */
		public void onLoadOver(boolean over);
	}

	public static final String TAG = "DynamicController ";
	private IDynamicControllerListener mListener = null;
	/**
	 * getUserDynamics reads this when a 200 response has items, and followOrCancel reads it on
	 * every 200 response, so it must be set through setmUserInfo before those responses come in.
	 */
	private UserInfo mUserInfo = null;
	/** 动态列表数据源 */
	private ArrayList<UserDynamic> mUserDynamicList = new ArrayList<UserDynamic>();
	/** 分页索引 */
	private int m_iPage = 1;
	/**
	 * True from the start of a refresh or load-more until its response or failure callback runs;
	 * while it is true, both entry points return without sending anything.
	 */
	private boolean m_bInLoad = false;
	/** 是否刷新 */
	private boolean m_bRefresh = true;
	// Data
	private long mSkyId;

	public DynamicController(IDynamicControllerListener listener, long skyId) {
		mListener = listener;
		mSkyId = skyId;
	}

	public long getCurShowSkyId() {
		return mSkyId;
	}

	public UserInfo getmUserInfo() {
		return mUserInfo;
	}

	public void setmUserInfo(UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}

	public ArrayList<UserDynamic> getUserDynamicList() {
		return mUserDynamicList;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {
		// Late responses still update the list and counters after this, but their callbacks are
		// dropped.
		mListener = null;
	}

	/**
	 * 刷新
	 */
	public void toRefreshList() {
		if (m_bInLoad)
			return;
		else
			m_bInLoad = true;
		// A refresh always restarts at page 1 and makes the next successful response replace the
		// list instead of extending it.
		m_bRefresh = true;
		m_iPage = 1;
		getUserDynamics(0);
	}

	/**
	 * 加载更多
	 */
	public void toMoreList() {
		if (m_bInLoad)
			return;
		else
			m_bInLoad = true;
		m_bRefresh = false;
		// The page is advanced before the request and is rolled back if the request fails.
		m_iPage++;
		// An empty list, as before the first load, passes 0 instead of the last item's id.
		if (mUserDynamicList.size() != 0) {
			getUserDynamics(mUserDynamicList.get(mUserDynamicList.size() - 1).getId());
		} else {
			getUserDynamics(0);
		}
	}

	/**
	 * 获取动态列表
	 * 
	 * @param minId
	 */
	protected void getUserDynamics(long minId) {
		GetUserDynamicsRequest request = new GetUserDynamicsRequest();
		// The request combines the cached user's sky id and location, the stored session, the
		// shown user's sky id and the current page.
		request.setSkyId(CacheManager.instance().getUser().getSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setUserSkyId(mSkyId);
		request.setLatitude(CacheManager.instance().getUser().getLatitude());
		request.setLongitude(CacheManager.instance().getUser().getLongitude());
		request.setPage(m_iPage);
		NetManager.i().postMsgWithAsync(request, new NRL<GetUserDynamicsResponse>(GetUserDynamicsResponse.class) {
			@Override
			public void onReceive(GetUserDynamicsResponse response) {
				if (response.getRespCode() == 200) {

					// Here onLoadOver(true) means there are no more items, because the list was
					// empty or missing; any item gives false.
					if (response.getUserDynamics() != null) {
						if (mListener != null) {
							if (response.getUserDynamics().size() == 0)
								mListener.onLoadOver(true);
							else
								mListener.onLoadOver(false);
						}
					} else {
						if (mListener != null)
							mListener.onLoadOver(true);
					}
					// The list is cleared only inside the 200 branch, so a failed refresh keeps
					// the old items.
					if (m_bRefresh)
						mUserDynamicList.clear();

					if (response.getUserDynamics() != null) {
						// Each new dynamic takes its avatar, nickname, sex and birthday from
						// mUserInfo.
						for (UserDynamic t : response.getUserDynamics()) {
							t.setHeadUrl(mUserInfo.getHeadUrl());
							t.setNickName(mUserInfo.getNickName());
							t.setSex(mUserInfo.getSex());
							t.setBirthday(mUserInfo.getBirthday());
						}
						mUserDynamicList.addAll(response.getUserDynamics());
					}
				}
				// Example: on page 2, toMoreList moves to 3, and a non-200 reply sets it back to
				// 2, so the next load-more asks for page 3 again.
				if (response.getRespCode() != 200 && !m_bRefresh)
					m_iPage--;
				// Both flags are reset before the callback, so the listener can start the next
				// load from inside it.
				m_bRefresh = false;
				m_bInLoad = false;
				if (mListener != null)
					mListener.onGetUserDynamics(response.getRespCode() == 200 ? true : false,
							SocialConstants.getErrorMsg(response.getRespCode()));
			}

			@Override
			public void onNetFailed() {
				// The in-load flag is cleared and a load-more page is rolled back here; m_bRefresh
				// keeps its value until the next toRefreshList or toMoreList call.
				if (!m_bRefresh)
					m_iPage--;
				m_bInLoad = false;
				if (mListener != null) {
					mListener.onLoadOver(false);
					mListener.onNetFailed();
				}
			}
		});
	}

	/**
	 * 删除这个人的动态
	 * 
	 * @param dynamic
	 */
	public void delUserDynamic(final UserDynamic dynamic, final boolean noBack) {
		DelUserDynamicRequest request = new DelUserDynamicRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setDynamicId(dynamic.getId());
		NetManager.i().postMsgWithAsync(request, new NRL<DelUserDynamicResponse>(DelUserDynamicResponse.class) {
			@Override
			public void onReceive(DelUserDynamicResponse response) {
				if (response.getRespCode() == 200) {
					// Only the first entry with a matching id is removed; the break right after
					// remove stops the for-each iterator before its next step, which would
					// otherwise throw ConcurrentModificationException.
					for (UserDynamic dy : mUserDynamicList) {
						if (dy.getId() == dynamic.getId()) {
							mUserDynamicList.remove(dy);
							break;
						}
					}
				}
				// With noBack true, neither the result nor a failure reaches the listener; the
				// one-argument overload passes false.
				if (!noBack)
					if (mListener != null)
						mListener.onDelUserDynamic(response.getRespCode() == 200 ? true : false,
								SocialConstants.getErrorMsg(response.getRespCode()), dynamic);
			}

			@Override
			public void onNetFailed() {
				if (!noBack)
					if (mListener != null) {
						mListener.onNetFailed();
					}
			}
		});
	}

	/**
	 * 删除这个人的动态
	 * 
	 * @param dynamic
	 */
	public void delUserDynamic(final UserDynamic dynamic) {
		delUserDynamic(dynamic, false);
	}

	/**
	 * 查看这个人的动态点赞或者取消点赞
	 * 
	 * @param dy
	 */
	public void toLikeOrCancel(final UserDynamic dy) {

		SetUserDynaLikeOrCancelRequest request = new SetUserDynaLikeOrCancelRequest();
		request.setSkyId(CacheManager.instance().getUser().getSkyId());
		request.getInput().setDynamicId(dy.getId());
		// 1 = like, 2 = cancel like
		request.getInput().setOpt(dy.getLaudid() == 0 ? 1 : 2);
		request.getInput().setToSkyId(dy.getSkyId());
		NetManager.i().postMsgWithAsync(request, new NRL<SetUserDynaLikeOrCancelResponse>(SetUserDynaLikeOrCancelResponse.class) {
			@Override
			public void onReceive(SetUserDynaLikeOrCancelResponse response) {
				if (response.getRespCode() == 200) {

					// The flag is flipped and the count adjusted on dy itself; the decrement is
					// clamped, so a count of 0 stays 0 instead of becoming -1.
					if (dy.getLaudid() == 0) {
						dy.setLaudid(1);
						dy.setCountlaud(dy.getCountlaud() + 1);
					} else {
						dy.setLaudid(0);
						dy.setCountlaud(Math.max(0, dy.getCountlaud() - 1));
					}
					// dy may be a different object from the list entry with the same id, so the
					// new values are copied to that entry as well.
					for (UserDynamic t : mUserDynamicList)
						if (t.getId() == dy.getId()) {
							t.setLaudid(dy.getLaudid());
							t.setCountlaud(dy.getCountlaud());
							break;
						}
				}
				if (mListener != null)
					mListener.onToLikeOrCancel(response.getRespCode() == 200 ? true : false,
							SocialConstants.getErrorMsg(response.getRespCode()), dy);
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
	 * 关注或取消关注
	 * 
	 * @param skyId
	 * @param follow
	 */
	public void followOrCancel(final long skyId, final int follow) {
		FollowRequest request = new FollowRequest();
		request.setSkyId(CacheManager.instance().getUser().getSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setToSkyId(skyId);
		request.setOpt(follow);
		NetManager.i().postMsgWithAsync(request, new NRL<FollowResponse>(FollowResponse.class) {
			@Override
			public void onReceive(FollowResponse response) {
				if (response.getRespCode() == 200) {
					// Any follow value other than 1 is stored and reported as 0.
					mUserInfo.setFollow(follow == 1 ? 1 : 0);
					// The matching nearby user, if AppCacheManager has one cached, gets the same
					// follow value.
					UserInfo user = AppCacheManager.instance().getEachNearUserInfoBySkyId(skyId);
					if (user != null) {
						user.setFollow(follow == 1 ? 1 : 0);
					}
					// notify=============
					if (follow == 1) {
						// Math.random() returns a value in [0, 1), so the index runs from 0 to
						// length minus 1; with 5 entries it is 0 to 4.
						int iRand = (int) (Math.random() * AppCommonInfo.m_czAttentionPerson.length);
						LOGD("DynamicController followOrCancel = follow : iRand = " + iRand);
						nearby_friendController.sendMessage(user, AppCommonInfo.m_czAttentionPerson[iRand]);
					}
				}
				// The callback carries the requested state as 0 or 1 whether or not the request
				// succeeded.
				if (mListener != null)
					mListener.onFollowOrCancel(response.getRespCode() == 200 ? true : false,
							SocialConstants.getErrorMsg(response.getRespCode()), follow == 1 ? 1
									: 0, skyId);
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
