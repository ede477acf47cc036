/*
 * Drives the detail screen of one dynamic. It loads pages of replies and the users who liked it,
 * posts and deletes replies, deletes a dynamic and toggles the current user's like, each through
 * an asynchronous NetManager request. Each callback first updates the reply list, the like list,
 * the shared UserDynamic or the cache, then tells the listener whether the response code was 200,
 * with the error text for that code. toRefreshList and toMoreList share m_bInLoad and m_bRefresh,
 * so only one page load runs at a time and the callback knows whether to replace the list or
 * append to it. onDestroy clears the listener, so late callbacks notify no one.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;
import java.util.Iterator;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.DelUserDynamicReplyRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.DelUserDynamicReplyResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.DelUserDynamicRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.DelUserDynamicResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserDynamicReplysRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserDynamicReplysResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserDynamicReplysResponse.LovePerson;
import org.quavoto.matrix.plugin.social.data.net.msg.ReplyUserDynamicRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ReplyUserDynamicResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserDynaLikeOrCancelRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserDynaLikeOrCancelResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamicReply;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;

public class DynamicDetailController extends SController {

	/**
	 * Callbacks raised when an asynchronous request completes; each result method gets true only
	 * for response code 200, plus the error text for that code.
	 */
	public interface IDynamicDetailControllerListener {
		void onGetUserDynamicReply(boolean isSuccess, String errorStr);

		void onReplyUserDynamic(boolean isSuccess, String errorStr);

		void onDelUserDynamicReply(boolean isSuccess, String errorStr);

		void onDelUserDynamic(boolean isSuccess, String errorStr);

		void onToLikeOrCancel(boolean isSuccess, String errorStr);

		void onNetFailed();

		/**
		 * isLast is true when a load returned an empty or null reply list, and false when it
		 * returned replies or the network failed.
		 */
		void onLoadOver(boolean isLast);

	}

	/**
	 * Id of the dynamic whose replies are loaded; stays 0 when the constructor gets a null
	 * dynamic.
	 */
	private long mDynamicId;
	private IDynamicDetailControllerListener mListener;
	/**
	 * Shared with the caller: reply, delete and like callbacks change its reply count and like
	 * state in place.
	 */
	private UserDynamic mUserDynamic;
	/**
	 * Replies kept in the order the server sent them, with locally posted replies inserted at the
	 * front; the id of the last element is the paging cursor for toMoreList.
	 */
	private ArrayList<UserDynamicReply> mUserDyReplyList;
	/**
	 * Users who liked the dynamic; replaced on each successful page load and edited locally by
	 * toLikeOrCancel.
	 */
	private ArrayList<LovePerson> mLaudUser;
	/**
	 * Set by toRefreshList so the next successful load clears the list before appending; reset
	 * after every received response.
	 */
	private boolean m_bRefresh;
	/**
	 * Blocks overlapping page loads; cleared in both the receive callback and the network-failure
	 * callback.
	 */
	private boolean m_bInLoad;

	public DynamicDetailController(IDynamicDetailControllerListener listener,
								   UserDynamic userDynamic) {
		mListener = null;
		mUserDynamic = null;
		mDynamicId = 0;
		mUserDynamic = userDynamic;
		mListener = listener;
		mUserDyReplyList = new ArrayList<UserDynamicReply>();
		mLaudUser = new ArrayList<LovePerson>();
		m_bRefresh = false;
		m_bInLoad = false;

		// The id is read only when a dynamic was given, so a null dynamic leaves mDynamicId at 0.
		if (userDynamic != null)
			mDynamicId = mUserDynamic.getId();
	}

	public long getUserDynamicId() {
		return this.mDynamicId;
	}

	public UserDynamic getUserDynamic() {
		return mUserDynamic;
	}

	/**
	 * Returns the live field, so callers see later loads and edits through the same list.
	 */
	public ArrayList<UserDynamicReply> getUserDyReplyList() {
		return mUserDyReplyList;
	}

	public ArrayList<LovePerson> getLaudUserList() {
		return mLaudUser;
	}

	/**
	 * Reloads from the first page by passing 0 as the min id; ignored while another load is
	 * pending.
	 */
	public void toRefreshList() {
		if (m_bInLoad)
			return;
		m_bInLoad = true;
		m_bRefresh = true;
		getUserDynamicReply(0);
	}
	
	public void toMoreList() {
		if (m_bInLoad)
			return;
		m_bInLoad = true;
		m_bRefresh = false;

		// Pages by the id of the last reply held. For example, if the last reply has id 57, the
		// request sends 57 as the min id. An empty list falls back to 0, the same as a refresh.
		if (mUserDyReplyList.size() != 0) {
			UserDynamicReply reply = mUserDyReplyList.get(mUserDyReplyList
					.size() - 1);
			long id = reply.getId();
			getUserDynamicReply(id);
		} else {
			getUserDynamicReply(0);
		}
	}
	
	/**
	 * Public, so callers can request a page directly; that path does not set m_bInLoad, but the
	 * callback still clears both flags.
	 */
	public void getUserDynamicReply(long minId) {
		GetUserDynamicReplysRequest request = new GetUserDynamicReplysRequest();
		request.setSkyId(CacheManager.instance().getUser().getSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setDynamicId(mDynamicId);
		request.setMinId(minId);
		NetManager.i().postMsgWithAsync(request,
				new NRL<GetUserDynamicReplysResponse>(
						GetUserDynamicReplysResponse.class) {

					@Override
					public void onReceive(
							GetUserDynamicReplysResponse response) {
						if (response.getRespCode() == 200) {
							
							if (response.getUserDynamicReplys() != null) {
								// On a refresh, old replies are dropped only once a non-null list
								// arrives, so a response without a list keeps what is already
								// shown.
								if (m_bRefresh) {
									mUserDyReplyList.clear();
								}
								
								mUserDyReplyList.addAll(response
										.getUserDynamicReplys());
								
								// An empty page means there are no more replies and raises
								// onLoadOver(true); a non-empty page leaves paging open.
								if (response.getUserDynamicReplys().size() != 0) {
									if (mListener != null) 
										mListener.onLoadOver(false);
								} else {
									if (mListener != null) 
										mListener.onLoadOver(true);
								}
								
							} else {
								if (mListener != null) 
									mListener.onLoadOver(true);
							}
							
							// The like list is cleared on every 200 response and refilled only
							// when the server sent a non-empty one, so a missing list leaves it
							// empty.
							mLaudUser.clear();
							if (response.getLaudUser() != null
									&& response.getLaudUser().size() != 0)
								mLaudUser.addAll(response.getLaudUser());
						}
						
						// The flags are reset for any response code, so a non-200 response also
						// ends the load before the listener runs.
						m_bInLoad = false;
						m_bRefresh = false;
						if (mListener != null) 
							mListener
									.onGetUserDynamicReply(
											response.getRespCode() == 200,
											SocialConstants
													.getErrorMsg(response
															.getRespCode()));
					}

					@Override
					public void onNetFailed() {
						// Only m_bInLoad is cleared here; m_bRefresh keeps its value until the
						// next load call sets it.
						m_bInLoad = false;
						if (mListener != null) {
							mListener.onLoadOver(false);
							mListener.onNetFailed();
						}
					}
				});
	}

	public void replyUserDynamic(UserDynamicReply userDynamicReply,
			long ownerSkyId) {
		ReplyUserDynamicRequest request = new ReplyUserDynamicRequest();
		request.setSkyId(CacheManager.instance().getUser().getSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setUserDynamicReply(userDynamicReply);
		request.setOwnerSkyId(ownerSkyId);
		NetManager.i().postMsgWithAsync(request,
				new NRL<ReplyUserDynamicResponse>(
						ReplyUserDynamicResponse.class) {
					@Override
					public void onReceive(ReplyUserDynamicResponse response) {
						if (response.getRespCode() == 200
								&& response.getUserDynamicReply() != null) {
							// The server's current-time string is converted to milliseconds and
							// stored as the reply's creation time, because the reply is added
							// locally without reloading the list.
							long lReplyTime = MixHelper.parseYearToMills(response.getCurtime());
							response.getUserDynamicReply().setCreateTimeLong(lReplyTime);
							// Index 0 puts the new reply first, ahead of the loaded pages.
							mUserDyReplyList.add(0, response
									.getUserDynamicReply());
							if (mUserDynamic != null) {
								mUserDynamic.setReplyNum(mUserDynamic
										.getReplyNum() + 1);
							}

							// Passes the dynamic with its updated reply count to the cache
							// manager's friend-dynamic list.
							CacheManager.instance().updatemFriendDynamicList(
									mUserDynamic, null);
						}
						if (mListener != null) 
							mListener
									.onReplyUserDynamic(
											response.getRespCode() == 200,
											SocialConstants
													.getErrorMsg(response
															.getRespCode()));
					}

					@Override
					public void onNetFailed() {
						if (mListener != null) 
							mListener.onNetFailed();
					}
				});
	}

	/**
	 * Takes the sky id from the last one saved in preferences, not from the cached user as the
	 * load and reply requests do.
	 */
	public void delUserDynamicReply(final long dynamicReplyId, long ownerSkyId) {
		DelUserDynamicReplyRequest request = new DelUserDynamicReplyRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setDynamicId(mDynamicId);
		request.setDynamicReplyId(dynamicReplyId);
		request.setOwnerSkyId(ownerSkyId);
		NetManager.i().postMsgWithAsync(request,
				new NRL<DelUserDynamicReplyResponse>(
						DelUserDynamicReplyResponse.class) {
					@Override
					public void onReceive(DelUserDynamicReplyResponse response) {
						if (response.getRespCode() == 200) {
							// After the server confirms, the local copy is removed by matching the
							// captured reply id.
							for (int i = 0; i < mUserDyReplyList.size(); i++) {
								if (mUserDyReplyList.get(i).getId() == dynamicReplyId) {
									mUserDyReplyList.remove(i);
								}
							}
							// The reply count drops by one to match the removed reply.
							if (mUserDynamic != null) {
								mUserDynamic.setReplyNum(mUserDynamic
										.getReplyNum() - 1);
							}
							CacheManager.instance().updatemFriendDynamicList(
									mUserDynamic, null);
						}
						if (mListener != null) 
							mListener
									.onDelUserDynamicReply(
											response.getRespCode() == 200,
											SocialConstants
													.getErrorMsg(response
															.getRespCode()));
					}

					@Override
					public void onNetFailed() {
						if (mListener != null) 
							mListener.onNetFailed();
					}
				});
	}
	
	/**
	 * The id is a parameter and may differ from mDynamicId; on success, only the cache's
	 * user-dynamic list is changed.
	 */
	public void delUserDynamic(final long dynamicId) {
		DelUserDynamicRequest request = new DelUserDynamicRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setDynamicId(dynamicId);
		NetManager.i().postMsgWithAsync(request,
				new NRL<DelUserDynamicResponse>(
						DelUserDynamicResponse.class) {
					@Override
					public void onReceive(DelUserDynamicResponse response) {
						if (response.getRespCode() == 200) {
							ArrayList<UserDynamic> listDyna = CacheManager.instance().getmUserDynamicList();
							if (listDyna != null) {
								// Stops at the first match; breaking right after remove also ends
								// the for-each before it steps over the changed list.
								for (UserDynamic user : listDyna) {
									if (user.getId() == dynamicId) {
										listDyna.remove(user);
										break;
									}
								}
							}					
						}
						if (mListener != null) 
							mListener
									.onDelUserDynamic(
											response.getRespCode() == 200,
											SocialConstants
													.getErrorMsg(response
															.getRespCode()));
					}

					@Override
					public void onNetFailed() {
						if (mListener != null) 
							mListener.onNetFailed();
					}
				});
	}

	/**
	 * A laudid of 0 means the user has not liked the dynamic yet, so the request sends opt 1; any
	 * other value sends opt 2.
	 */
	public void toLikeOrCancel(final UserDynamic dy) {
		SetUserDynaLikeOrCancelRequest request = new SetUserDynaLikeOrCancelRequest();
		request.setSkyId(CacheManager.instance().getUser().getSkyId());
		request.getInput().setDynamicId(dy.getId());
		request.getInput().setOpt(dy.getLaudid() == 0L ? 1 : 2);
		request.getInput().setToSkyId(dy.getSkyId());
		NetManager.i().postMsgWithAsync(request,
				new NRL<SetUserDynaLikeOrCancelResponse>(
						SetUserDynaLikeOrCancelResponse.class) {
					@Override
					public void onReceive(SetUserDynaLikeOrCancelResponse response) {
						if (response.getRespCode() == 200) {
							// The like state is read again from dy when the response arrives, not
							// taken from the value used to build the request.
							if (dy.getLaudid() == 0L) {
								dy.setLaudid(1L);
								// For example, a countlaud of 4 becomes 5, and the current user is
								// added at the front of mLaudUser unless a person with the same
								// sky id is already listed.
								dy.setCountlaud(dy.getCountlaud() + 1);
								boolean bHas = false;
								if (mLaudUser.size() != 0) {
									for (LovePerson person : mLaudUser) {
										if (person.getSkyid() == CacheManager.instance().getUser().getSkyId()) {
											bHas = true;
											break;
										}
									}
								}
								if (!bHas) {
									LovePerson lovePer = new LovePerson();
									lovePer.setSkyid(CacheManager.instance().getUser().getSkyId());
									lovePer.setSex(CacheManager.instance().getUser().getSex());
									lovePer.setHeadurl(CacheManager.instance().getUser().getHeadUrl());
									mLaudUser.add(0, lovePer);
								}
							} else {
								dy.setLaudid(0L);
								// Math.max keeps the count from going below 0: 0 stays 0, and 3
								// becomes 2.
								dy.setCountlaud(Math.max(0, dy.getCountlaud() - 1));
								
								if (mLaudUser.size() != 0) {
									for (LovePerson person : mLaudUser) {
										if (person.getSkyid() == CacheManager.instance().getUser().getSkyId()) {
											// Breaking right after remove stops the for-each
											// before it continues over the changed list.
											mLaudUser.remove(person);
											break;
										}
									}
								}
							}
							
							// Copies the new state from dy into the held dynamic, so the two match
							// when dy is a different object.
							mUserDynamic.setLaudid(dy.getLaudid());
							mUserDynamic.setCountlaud(dy.getCountlaud());
						}
						if (mListener != null) 
							mListener
									.onToLikeOrCancel(
											response.getRespCode() == 200,
											SocialConstants
													.getErrorMsg(response
															.getRespCode()));
					}

					@Override
					public void onNetFailed() {
						if (mListener != null) 
							mListener.onNetFailed();
					}
				});
	}

	@Override
	public void onCreate() {

	}

	/**
	 * After this, callbacks that arrive late still update the lists but notify no one.
	 */
	@Override
	public void onDestroy() {
		mListener = null;
	}

}
