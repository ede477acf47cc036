/*
 * Pages a list of replies for a listener. A refresh asks the server for replies newer than the
 * cached maximum id, and a load-more first slices the next 20 cached replies, asking for older
 * ones only when the cache runs out. Responses are stored in CacheManager's reply list, and
 * mShowFriendDynamicReplyList is rebuilt for the current page from it, with m_bGettingData
 * stopping overlapping list calls. getOneUserDynamics separately fetches one dynamic by id and
 * hands it to the listener without touching the paging state.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetNewUserReplysRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetNewUserReplysResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserDynamicOneRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserDynamicOneResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamicReply;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class FriendDynamicReplyController extends SController {
	
	private static final String TAG = "FriendDynamicReplyController ";
	private static int S_ONE_PAGE_SHOW_MAX = 20;
		
	public interface IFriendDynamicReplyControllerListener {
		public void onLoadOver(boolean bIsOver);
		public void onGetOneUserDynamics(boolean bIsSuccess, String strInfo, UserDynamic ud);
		public void onRefrshFriendDynamicReply(boolean bIsSuccess, String strInfo);
		public void onNetFailed();
	}
	
	private IFriendDynamicReplyControllerListener listener = null;
	
	public FriendDynamicReplyController(IFriendDynamicReplyControllerListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 获取缓存回复列表中的最大或最小回复ID，列表为空时返回0
	 */
	private long getReplyMaxId() {
		ArrayList<UserDynamicReply> lst = CacheManager.instance().getmFriendDynamicReplyList();
		return lst == null || lst.size() == 0 ? 0 : CacheManager.instance().getmFriendDynamicReplyListMaxId();
	}
	private long getReplyMinId() {
		ArrayList<UserDynamicReply> lst = CacheManager.instance().getmFriendDynamicReplyList();
		return lst == null || lst.size() == 0 ? 0 : CacheManager.instance().getmFriendDynamicReplyListMinId();
	}
	
	//--------------------------------------------------------------------
	// 显示数据
	//--------------------------------------------------------------------
	private boolean m_bNeedRefresh = false;	
	private int m_iPageId = 1;
	private boolean m_bGettingData = false;
	
	public void listRefreshData() {
		if (m_bGettingData) return;
		
		m_bNeedRefresh = true;
		m_iPageId = 1;
		m_bGettingData = true;
		// An empty cache sends maxId 0 through getReplyMaxId.
		refreshFriendDynamicReply(0, getReplyMaxId());
	}
	public void listGetMoreData() {
		if (m_bGettingData) return;
				
		m_bNeedRefresh = false;
		m_iPageId++;
		m_bGettingData = true;
		
		// True when the cache still held entries for the new page, so no request is sent.
		if (resetFriendDynamicReplyList()) {
			m_bGettingData = false;
			if (listener != null) {
				listener.onRefrshFriendDynamicReply(true, SocialConstants.getErrorMsg(200));
			}
		}
		else if (CacheManager.instance().getmFriendDynamicReplyList().size() != 0) {
			refreshFriendDynamicReply(getReplyMinId(), 0);
		}
		else {
			// An empty cache has no minimum id to page from, so the call ends as a success with
			// nothing added.
			m_bGettingData = false;
			if (listener != null) {
				listener.onRefrshFriendDynamicReply(true, SocialConstants.getErrorMsg(200));
			}
		}
	}
	private boolean resetFriendDynamicReplyList() {
		ArrayList<UserDynamicReply> lstCache = CacheManager.instance().getmFriendDynamicReplyList();
		// No cached entries for this page: returns false with no onLoadOver. With 25 cached
		// replies, page 2 takes indices 20-25 and reports the list over, and page 3 starts at 40
		// and lands here.
		if ( !(lstCache.size() > S_ONE_PAGE_SHOW_MAX * (m_iPageId - 1))) {
			return  false;
		}
		// A full page is not the last: the next load-more asks the network for older replies.
		if (lstCache.size() >= S_ONE_PAGE_SHOW_MAX * m_iPageId) {
			mShowFriendDynamicReplyList.addAll(lstCache.subList(S_ONE_PAGE_SHOW_MAX * (m_iPageId - 1),
					S_ONE_PAGE_SHOW_MAX * m_iPageId));
			if (this.listener != null) {
				this.listener.onLoadOver(false);
			}
		}
		else {
			mShowFriendDynamicReplyList.addAll(lstCache.subList(S_ONE_PAGE_SHOW_MAX * (m_iPageId - 1), 
					lstCache.size()));
			if (this.listener != null) {                     
				this.listener.onLoadOver(true);
			}
		}
		return true;
	}
	
	/**
	 * Live list handed out by getShowFriendDynRepList; it grows per page and is cleared by a
	 * refresh response.
	 */
	private ArrayList<UserDynamicReply> mShowFriendDynamicReplyList = new ArrayList<UserDynamicReply>();
	
	public ArrayList<UserDynamicReply> getShowFriendDynRepList() {
		return mShowFriendDynamicReplyList;
	}
	/**
	 * Called with (0, maxId) for a refresh and (minId, 0) for a load-more; a minId above 0 is what
	 * the response handler treats as a load-more.
	 */
	public void refreshFriendDynamicReply(long minDynamicId, long maxDynamicId) {
		GetNewUserReplysRequest req = new GetNewUserReplysRequest();
		req.setSkyId(CacheManager.instance().getUser().getSkyId());
		req.setSession(PrefManager.instance().getSession());
		req.setMaxId(maxDynamicId);
		req.setMinId(minDynamicId);
		
		NetManager.i().postMsgWithAsync(req, new NRL<GetNewUserReplysResponse>
		(GetNewUserReplysResponse.class) {
			@Override
			public void onReceive(GetNewUserReplysResponse msg) {
				if (msg.getRespCode() == 200) {
					if (msg.getUserDynamicReplys() != null) {
						// A refresh (minId 0) puts the newer replies before the cached ones and
						// stores them, and a load-more appends to them; an empty list is still
						// passed on.
						CacheManager.instance().insertmFriendDynamicReplyList(
								msg.getUserDynamicReplys(), null, 
								minDynamicId > 0 ? false : true, minDynamicId > 0 ? false : true);
					}
					
					// total is only logged and has no effect on paging.
					int total = msg.getTotal();
					LOGD(TAG + "total = " + total);
				}
				
				m_bGettingData = false;
				// Cleared before the rebuild so a refresh shows page 1 afresh rather than after
				// the old entries.
				if (m_bNeedRefresh) {mShowFriendDynamicReplyList.clear();}
				resetFriendDynamicReplyList();
				// A failed load-more left the cache unchanged, so nothing was added above and the
				// page goes back for a retry. A refresh stays on page 1.
				if (msg.getRespCode() != 200 && !m_bNeedRefresh) {m_iPageId--;}
				if (listener != null) {
					listener.onRefrshFriendDynamicReply(msg.getRespCode() == 200 ? true : false, 
							SocialConstants.getErrorMsg(msg.getRespCode()));
				}
			}
			
			@Override
			public void onNetFailed() {
				m_bGettingData = false;
				// Same rollback as on a failed response.
				if (!m_bNeedRefresh) {m_iPageId--;}
				if (listener != null) {
					listener.onLoadOver(false);
					listener.onNetFailed();
				}
			}
		});
	}
	//--------------------------------------------------------------------
	// 获取单个动态
	//--------------------------------------------------------------------	
	public void getOneUserDynamics(long dynamicId) {
		GetUserDynamicOneRequest req = new GetUserDynamicOneRequest();
		req.setSkyId(CacheManager.instance().getUser().getSkyId());
		req.setSession(PrefManager.instance().getSession());
		req.setDynamicId(dynamicId);
		req.setLatitude(CacheManager.instance().getUser().getLatitude());
		req.setLongitude(CacheManager.instance().getUser().getLongitude());
		req.setPage(0);
		
		NetManager.i().postMsgWithAsync(req, 
				new NRL<GetUserDynamicOneResponse>(GetUserDynamicOneResponse.class) {
            @Override
            public void onReceive(GetUserDynamicOneResponse msg) {
            	// Stays null unless the answer is 200, so on failure the listener receives a null
            	// dynamic.
            	UserDynamic ud = null;
            	if (msg.getRespCode() == 200) {
        			ud = msg.getUserDynamic();
        		}
            	if (listener != null) { 
            		listener.onGetOneUserDynamics(msg.getRespCode() == 200 ? true : false, 
            				SocialConstants.getErrorMsg(msg.getRespCode()), ud);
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
	//--------------------------------------------------------------------
	// 基类处理
	//--------------------------------------------------------------------	
	@Override
	public void onCreate() {
	}
	@Override
	public void onDestroy() {
		// Pending callbacks still run after this and check listener for null before notifying.
		this.listener = null;
	}
}
