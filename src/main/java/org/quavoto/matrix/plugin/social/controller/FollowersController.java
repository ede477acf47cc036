/*
 * Keeps a paged view of follow notifications for a listener. listRefreshData fetches notifications
 * from the server, stores a non-empty result in CacheManager's follow-me list and rebuilds the
 * first page of mFollowNotifyList from that cache. listGetMoreData only slices the next 30 cached
 * entries and never sends a request. m_bGettingData blocks a second list call while a request is
 * pending, and m_iPageId picks the slice of the cache that is appended.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetFollowNotifyRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetFollowNotifyResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserNotify;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class FollowersController extends SController {
	
	private static final String TAG = "FollowersController ";
	private static int S_ONE_PAGE_SHOW_MAX = 30;
	
	public interface IFollowersController {
		public void onRefresh(boolean bIsSuccess, String strInfo);			//刷新数据回调
		public void onLoadOver(boolean bIsOver);							//界面处理完毕回调
		public void onNetFailed();
	}
	
	private IFollowersController mListener = null;
	public FollowersController(IFollowersController listener) {
		mListener = listener;
	}
	@Override
	public void onCreate() {
		
	}
	@Override
	public void onDestroy() {
		this.mListener = null;
	}
	//--------------------------------------------------------------------
	// 删除自己的一条关注我的信息
	//--------------------------------------------------------------------
	private void deleteFollowMe(int dynamicId) {
		CacheManager.instance().deletemFollowMeList(dynamicId, null);
	}
	
	//--------------------------------------------------------------------
	// 获取需要显示的关注我的数据
	//--------------------------------------------------------------------
	private ArrayList<UserNotify> mFollowNotifyList = new ArrayList<UserNotify>();
	/**
	 * Returns the live list, not a copy, so holders see each appended page and the clear done by a
	 * refresh response.
	 */
	public ArrayList<UserNotify> getShowFollowMeMsg() {
		return mFollowNotifyList;
	}
	
	private boolean m_bNeedRefresh = false;						// 是否需要刷新
	private int m_iPageId = 1;                               	// 页码id（决定起始存储位置）
	private boolean m_bGettingData = false;						// 是否正在获取数据
	public void listRefreshData() {
		if (m_bGettingData) return;
		
		m_bNeedRefresh = true;
		m_iPageId = 1;
		m_bGettingData = true;
		refresh();
	}
	
	public void listGetMoreData() {
		if (m_bGettingData) return;
		
		m_bNeedRefresh = false;
		// The page advances even when the cache is used up; resetFollowMeList then adds nothing
		// and sends no onLoadOver, yet onRefresh below still reports success.
		m_iPageId++;
		m_bGettingData = true;
			
		resetFollowMeList();					// 重构当前缓存中数据
		m_bGettingData = false;
		
		if (this.mListener != null) {
			this.mListener.onRefresh(true, SocialConstants.getErrorMsg(200));
		}
	}
	
	//--------------------------------------------------------------------
	// 按页码填充需要显示的数据
	//--------------------------------------------------------------------
	private void resetFollowMeList() {
		ArrayList<UserNotify> lstCache = CacheManager.instance().getmFollowMeList();
		
		// Page n covers cache indices 30*(n-1) up to 30*n. With 45 cached entries, page 3 starts
		// at 60, so it returns here.
		if(!(lstCache.size() > S_ONE_PAGE_SHOW_MAX * (m_iPageId - 1))) {
			return;
		}
		// Strictly greater: with 45 entries, page 1 takes 0-30 and reports more, and page 2 takes
		// 30-45 and reports over; exactly 30 entries on page 1 also report over.
		if (lstCache.size() > S_ONE_PAGE_SHOW_MAX * m_iPageId) {
			mFollowNotifyList.addAll(lstCache.subList(S_ONE_PAGE_SHOW_MAX * (m_iPageId - 1),
					S_ONE_PAGE_SHOW_MAX * m_iPageId));
			if (this.mListener != null) {
				this.mListener.onLoadOver(false);
			}
		}
		else {
			mFollowNotifyList.addAll(lstCache.subList(S_ONE_PAGE_SHOW_MAX * (m_iPageId - 1), 
					lstCache.size()));
			if (this.mListener != null) {
				this.mListener.onLoadOver(true);
			}
		}
	}
	
	/**
	 * When called directly, m_bNeedRefresh keeps its last value and decides whether the response
	 * clears the shown list.
	 */
	public void refresh() {
		LOGD(TAG + "refresh START");
		GetFollowNotifyRequest req = new GetFollowNotifyRequest();
		req.setSkyId(CacheManager.instance().getUser().getSkyId());
		req.setSession(PrefManager.instance().getSession());
		
		NetManager.i().postMsgWithAsync(req, new NRL<GetFollowNotifyResponse>
		(GetFollowNotifyResponse.class) {
			 @Override
            public void onReceive(GetFollowNotifyResponse msg) {
            	if (msg.getRespCode() == 200) {
					if (msg.getNotifies() != null) {
						if (msg.getNotifies().size() > 0) {
							CacheManager.instance().insertmFollowMeList(msg.getNotifies(), null, true);
						}
					}
				}
            	m_bGettingData = false;
				// Clearing first stops a refresh from appending page 1 after the entries already
				// shown; a failed answer still rebuilds from whatever the cache holds.
				if (m_bNeedRefresh) {mFollowNotifyList.clear();}
				resetFollowMeList();
				if (mListener != null)
					mListener.onRefresh(msg.getRespCode() == 200 ? true : false, 
        					SocialConstants.getErrorMsg(msg.getRespCode()));
            }
			 
			@Override
			public void onNetFailed() {
				m_bGettingData = false;
				if (mListener != null) {
					mListener.onLoadOver(false);
					mListener.onNetFailed();
				}
			}
		});
    }
	
}
