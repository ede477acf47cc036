/*
 * Pages the friend-dynamics feed for a listener and also handles likes, the new-reply count and
 * change notifications. listRefreshData asks the server for dynamics newer than the cached maximum
 * id. listGetMoreData first shows the next 20 entries from CacheManager's dynamic list and asks
 * for dynamics older than the cached minimum id only when the cache runs out. Each response is
 * filled with user info and stored in the cache, and mShowDynamicMes is then rebuilt for the
 * current page from that cache. m_bGettingData keeps list calls from overlapping, and m_iPageId is
 * rolled back when a load-more request fails.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetFriendDynamicsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetFriendDynamicsResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserDynaLikeOrCancelRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserDynaLikeOrCancelResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamicReply;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.getNewUserReplysCntRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.getNewUserReplysCntResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class FriendDynamicController extends SController {
	private static final String TAG = "FriendDynamicController ";
		
	public interface IFriendDynamicControllerListener {
		public void onRefreshFriendDynamic(boolean bIsSuccess, String strInfo);							//刷新动态数据回调
		public void onLoadOver(boolean bIsOver);														//界面处理完毕回调
		public void onToLikeOrCancel(boolean bIsSuccess, String strInfo, UserDynamic ud);				//喜欢与取消喜欢回调
		public void onFriendDynamic();																	//获取新动态回调
		public void onGetNewUserReplys(boolean bIsSuccess, String strInfo, 
				int iTotal, String strHeadUrl);															//获取新回复
		public void onNetFailed();                                                                      //无网络回调
	}
	
	/**
	 * Page n covers cache indices 20*(n-1) up to 20*n.
	 */
	private static int S_ONE_PAGE_SHOW_MAX = 20;
	private IFriendDynamicControllerListener mListener = null;
	private DataSetObserver friendDynamicObserver = null;     									//好友动态监听者
	
	public FriendDynamicController(IFriendDynamicControllerListener listener) {
		mListener = listener;
	}
	private void deleteFriendDynamic(int dynamicId) {
		CacheManager.instance().deletemFriendDynamicList(dynamicId, null);
	}
	
	//--------------------------------------------------------------------
	// 获取需要显示的动态数据
	//--------------------------------------------------------------------
	private ArrayList<UserDynamic> mShowDynamicMes = new ArrayList<UserDynamic>();           	//需要显示的动态信息
	/**
	 * Live list, not a copy; toLikeOrCancel edits its items in place and a refresh response clears
	 * it.
	 */
	public ArrayList<UserDynamic> getShowDynamicMsg() {
		return mShowDynamicMes;
	}
	private boolean m_bNeedRefresh = false;														//是否需要刷新
	private int m_iPageId = 1;                               									//页码id（决定起始存储位置）
	private boolean m_bGettingData = false;														//是否正在获取数据
	public void listRefreshData() {
		if (m_bGettingData) return;
		
		m_bNeedRefresh = true;
		m_iPageId = 1;
		m_bGettingData = true;
		// Passes minId 0 and the cached maximum id as maxId; the response handler treats minId 0
		// as a refresh and rebuilds page 1.
		refreshFriendDynamic(0, CacheManager.instance().getmFriendDynamicListMaxId());
	}
	public void listGetMoreData() {
		if (m_bGettingData) return;
		
		m_bNeedRefresh = false;
		m_iPageId++;
		m_bGettingData = true;
		
		//重构当前缓存中数据,如果有数据表示数据库中存在数据， 无则表示需要从网络获取新数据
		if (resetFriendDynamicList()) {
			m_bGettingData = false;
			if (this.mListener != null) {
				mListener.onRefreshFriendDynamic(true, SocialConstants.getErrorMsg(200));
			}
			return;
		}
		else if (CacheManager.instance().getmFriendDynamicList().size() != 0){                          // 客户端缓存已经没有更多数据了，
			// m_bGettingData stays set and m_iPageId stays advanced until the response, which
			// fills the new page from the grown cache or rolls the page back on failure.
			refreshFriendDynamic(CacheManager.instance().getmFriendDynamicListMinId(), 0);						 //从网络获取更早的数据
		}                                                  
		else {
			// An empty cache has no minimum id to page from, so the call ends as a success with
			// nothing added.
			m_bGettingData = false;
			if (this.mListener != null) {
				mListener.onRefreshFriendDynamic(true, SocialConstants.getErrorMsg(200));
			}
		}
	}
	//--------------------------------------------------------------------
	// 重置数据
	//--------------------------------------------------------------------
	private boolean resetFriendDynamicList() {
		ArrayList<UserDynamic> lstCache = CacheManager.instance().getmFriendDynamicList();
		// Returns false without any callback. With 40 cached entries, page 3 starts at 40, so 40 >
		// 40 fails and listGetMoreData turns to the network.
		if ( !(lstCache.size() > S_ONE_PAGE_SHOW_MAX * (m_iPageId - 1))) {			//客户端缓存中已无数据了，从网络中获取数据
			return  false;
		}	
		// With >=, an exactly full page still reports more to come. 40 entries on page 2 take
		// indices 20-40 and send onLoadOver(false), so the next load-more finds the cache used up
		// and asks the network for older entries.
		if (lstCache.size() >= S_ONE_PAGE_SHOW_MAX * m_iPageId) {
			mShowDynamicMes.addAll(lstCache.subList(S_ONE_PAGE_SHOW_MAX * (m_iPageId - 1),
					S_ONE_PAGE_SHOW_MAX * m_iPageId));
			if (this.mListener != null) {
				this.mListener.onLoadOver(false);
			}
		}
		else {
			mShowDynamicMes.addAll(lstCache.subList(S_ONE_PAGE_SHOW_MAX * (m_iPageId - 1), 
					lstCache.size()));
			if (this.mListener != null) {
				this.mListener.onLoadOver(true);                                    //加载完毕
			}
		}
		return true;
	}
	//--------------------------------------------------------------------
	// 刷新数据
	//--------------------------------------------------------------------
	public void refreshFriendDynamic(long minDynamicId, long maxDynamicId) {
		
		LOGD ( TAG + "refreshFriendDynamic START");
		
		final GetFriendDynamicsRequest req = new GetFriendDynamicsRequest();
		req.setSkyId(CacheManager.instance().getUser().getSkyId());
        req.setSession(PrefManager.instance().getSession());
        req.setLatitude(CacheManager.instance().getUser().getLatitude());
        req.setLongitude(CacheManager.instance().getUser().getLongitude());
        req.setMinId(minDynamicId);
        req.setMaxId(maxDynamicId);  
        NetManager.i().postMsgWithAsync(req, new NRL<GetFriendDynamicsResponse>
		(GetFriendDynamicsResponse.class) {
			 @Override
			 public void onReceive(GetFriendDynamicsResponse msg) {
				 
				if (msg.getRespCode() == 200) {
					
					if (msg.getUserDynamics() != null && msg.getUserInfos() != null) {
						LOGW (new StringBuilder(String.valueOf(MyBaseLog.Source.Position1())).append("response.getUserDynamics().size() = " + msg.getUserDynamics().size()).toString());
						LOGW (new StringBuilder(String.valueOf(MyBaseLog.Source.Position1())).append("response.getUserInfos().size() = " + msg.getUserInfos().size()).toString());
						
						// When either list is empty nothing is cached, so the rebuild below shows
						// only what the cache already held.
						if (msg.getUserDynamics().size() == 0 || msg.getUserInfos().size() == 0) {
							LOGW (new StringBuilder(String.valueOf(MyBaseLog.Source.Position1())).append("服务器数据量不匹配").toString());
						}
						else {
							ArrayList<UserDynamic> lstDynamic = msg.getUserDynamics();
							HashMap<String, UserInfo> map = msg.getUserInfos();
							
							// User info is looked up by the skyId as a string; dynamics whose
							// author has no entry keep their own fields.
							for (int i = 0; i < lstDynamic.size(); ++i) {						//填充其他信息
								long skyid = lstDynamic.get(i).getSkyId();
								UserInfo ui = map.get(String.valueOf(skyid));
								if (ui != null) {
									lstDynamic.get(i).setHeadUrl(ui.getHeadUrl());
									lstDynamic.get(i).setNickName(ui.getNickName());
									lstDynamic.get(i).setSex(ui.getSex());
									lstDynamic.get(i).setBirthday(ui.getBirthday());
								}
							}
							
							CacheManager.instance().insertmFriendDynamicList(lstDynamic, null, 
									minDynamicId > 0 ? false : true, minDynamicId > 0 ? false : true);  //刷新时清空，加载更多时追加
						}
					}
				}
				m_bGettingData = false;
				// Clearing before the rebuild makes a refresh show page 1 afresh instead of
				// appending it after the old entries.
				if (m_bNeedRefresh) {mShowDynamicMes.clear();}
				resetFriendDynamicList();
				// On a failed load-more the cache did not grow, so the rebuild above added nothing
				// and the page number goes back, and the next load-more asks for the same page
				// again. A refresh stays on page 1.
				if (msg.getRespCode() != 200 && !m_bNeedRefresh) {m_iPageId--;}
				if (mListener != null) {
					mListener.onRefreshFriendDynamic(msg.getRespCode() == 200 ? true : false, SocialConstants.getErrorMsg(msg.getRespCode()));
				}
			}
			 
			@Override
			public void onNetFailed() {
				m_bGettingData = false;
				// Same rollback as in onReceive; a refresh stays on page 1.
				if (!m_bNeedRefresh) {m_iPageId--;}
				if (mListener != null) {
					mListener.onLoadOver(false);
					mListener.onNetFailed();
				}
			}
		});
	}
	
	
	//--------------------------------------------------------------------
	// 点赞
	//--------------------------------------------------------------------
	public void toLikeOrCancel(final UserDynamic dy) {
		SetUserDynaLikeOrCancelRequest req = new SetUserDynaLikeOrCancelRequest();
		req.setSkyId(CacheManager.instance().getUser().getSkyId());
		req.getInput().setDynamicId(dy.getId());
		// Opt 1 when the dynamic is not yet liked (laudid 0), else 2. For example, laudid 0 with
		// countlaud 5 becomes laudid 1 with countlaud 6 once the server accepts.
		req.getInput().setOpt(dy.getLaudid() == 0 ? 1 : 2);
		req.getInput().setToSkyId(dy.getSkyId());
		
		NetManager.i().postMsgWithAsync(req, 
				new NRL<SetUserDynaLikeOrCancelResponse>(SetUserDynaLikeOrCancelResponse.class) {
            @Override
            public void onReceive(SetUserDynaLikeOrCancelResponse msg) {
            	if (msg.getRespCode() == 200) {						
            		// Local state changes only after a 200 answer, and the count never drops below
            		// 0 on a cancel.
            		if (dy.getLaudid() == 0) {
        				dy.setLaudid(1L);
        				dy.setCountlaud(dy.getCountlaud() + 1);
        			}
        			else {
        				dy.setLaudid(0L);
        				dy.setCountlaud(Math.max(0, dy.getCountlaud() - 1));
        			}
            		
            		// 同步更改mShowDynamicMes中对应的数据
            		for (UserDynamic item : mShowDynamicMes) {
            			// Matched by id, so the shown entry is updated even when dy is a different
            			// object; the loop stops at the first match.
            			if (item.getId() == dy.getId()) {
            				item.setLaudid(dy.getLaudid());
            				item.setCountlaud(dy.getCountlaud());
            				break;
            			}
            		}
        			CacheManager.instance().updatemFriendDynamicList(dy, null);
            	}
            	// On failure the listener still gets dy, left unchanged.
            	if (mListener != null)
            		mListener.onToLikeOrCancel(msg.getRespCode() == 200 ? true : false, 
            				SocialConstants.getErrorMsg(msg.getRespCode()), dy);
            }
            
            @Override
			public void onNetFailed() {
				if (mListener != null) {
					mListener.onNetFailed();
				}
			}
        });
	}
	
	//--------------------------------------------------------------------
	// 获取回复数据
	//--------------------------------------------------------------------
	public ArrayList<UserDynamicReply> getFriendDynamicReplyList() {
		return CacheManager.instance().getmFriendDynamicReplyList();
	}
	public void getNewUserReplysCnt() {
		LOGD ( TAG + "getNewUserReplysCnt START");
		
		final getNewUserReplysCntRequest req = new getNewUserReplysCntRequest();
		req.setSkyId(CacheManager.instance().getUser().getSkyId());
		req.setSession(PrefManager.instance().getSession());
		// Sends 0 when no replies are cached, otherwise the largest cached reply id.
		req.setMaxId(getFriendDynamicReplyList() == null ||
				getFriendDynamicReplyList().size() == 0 ? 0 : 
					CacheManager.instance().getmFriendDynamicReplyListMaxId());
		
		NetManager.i().postMsgWithAsync(req, new NRL<getNewUserReplysCntResponse>
		(getNewUserReplysCntResponse.class) {
			@Override
			public void onReceive(getNewUserReplysCntResponse msg) {
				
				LOGD(TAG + "onReceive START");
				
				int total = 0;
				String headUrl = "";
				
				// On a non-200 answer the listener gets total 0 and an empty head URL along with
				// the failure flag.
				if (msg.getRespCode() == 200) {
					total = msg.getTotal();
					headUrl = msg.getHeadUrl();
				}
				LOGD(TAG + "onReceive total = " + total);
				
			
				if (mListener != null)
					mListener.onGetNewUserReplys(msg.getRespCode() == 200 ? true : false, 
							SocialConstants.getErrorMsg(msg.getRespCode()), total, headUrl);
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
		// The observer only relays onChanged to onFriendDynamic; it does not touch the paging
		// state or the shown list.
		friendDynamicObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				if (mListener != null) mListener.onFriendDynamic();				//只有当有新动态到来的时候给个提示显示
			}
		};
		ObservableManager.i().registerObserver(ObservableManager.ObservableName.FRIENDDYNAMIC, friendDynamicObserver);
	}
	@Override
	public void onDestroy() {
		// Only the listener is dropped: the observer from onCreate stays registered and pending
		// network callbacks still run, each checking mListener for null before notifying.
		this.mListener = null;
	}
}
