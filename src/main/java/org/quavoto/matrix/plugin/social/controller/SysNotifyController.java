/*
 * Pages system notifications for display. Notifications fetched from the server are stored in
 * CacheManager's list, and mShowSysNotifyMes is rebuilt from that cache as its first 30 × page
 * entries. listRefreshData restarts at page one and asks for entries newer than the cache's
 * highest id. listGetMoreData first serves the next page from the cache and goes to the server for
 * older entries only when the cache runs out. m_bGettingData keeps the two list calls from
 * starting a second request while one is pending, and each response or failure clears it. onCreate
 * registers an observer that re-fetches newer entries whenever the SYSNOTIFY observable changes,
 * and onDestroy removes it.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetSysNotifyRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetSysNotifyResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SysNotify;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class SysNotifyController extends SController {

	public interface ISysNotifyControllerListener {
		
        public void onRefresh(boolean success, String errorMsg);
        
        public void onLoadOver(boolean hasMore);
        
		public void onNetFailed();
	}

	private ISysNotifyControllerListener listener = null;
    private DataSetObserver sysNotifyObserver = null;
    private ArrayList<SysNotify> mShowSysNotifyMes = new ArrayList<>();
    /**
     * Page count starting at 1; page n shows up to 30 × n entries.
     */
    private int m_iPageId = 1;
	private boolean m_bGettingData = false;
	/**
	 * Static and not final, so every instance shares this value.
	 */
	private static int S_ONE_PAGE_SHOW_MAX = 30;
    
	public SysNotifyController(ISysNotifyControllerListener listener) {
		this.listener = listener;
	}
	
    private void deleteSysNotify(int sysNotifyId) {
    	CacheManager.instance().deletemSysNotifyMesList(sysNotifyId, null);
    }
    
    public ArrayList<SysNotify> getShowSysNotifyMes() {
    	return mShowSysNotifyMes;
    }

	public void listRefreshData() {
		if (!m_bGettingData) {
			m_iPageId = 1;
			m_bGettingData = true;
			// The shown list is rebuilt, at page 1, only when the response arrives.
			refresh(0, CacheManager.instance().getmSysNotifyMesListMaxId());
		}
	}

	public void listGetMoreData() {
		if (!m_bGettingData) {
			// The page is raised before the cache check, so resetSysNotifyList measures against
			// the new page.
			m_iPageId++;
			m_bGettingData = true;
			if (resetSysNotifyList()) {//the cache still holds more than this page, show it from the cache
				m_bGettingData = false;
				if (listener != null) {
					listener.onRefresh(true, SocialConstants.getErrorMsg(200));
				}
			} else {
				// With a non-empty cache, entries older than its lowest id are requested. With an
				// empty cache there is no lower bound, so the call just reports a successful
				// refresh without a request.
				if (CacheManager.instance().getmSysNotifyMesList().size() != 0) {
					refresh(CacheManager.instance().getmSysNotifyMesListMinId(), 0);
				} else {
					m_bGettingData = false;
					if (listener != null) {
						listener.onRefresh(true, SocialConstants.getErrorMsg(200));
					}
				}
			}
		}
	}
	
	/**
	 * Returns true only when the cache holds more than the current page shows. For example, with
	 * 75 cached entries, page 2 shows the first 60, returns true and calls onLoadOver(false). Page
	 * 3 shows all 75, returns false and calls onLoadOver(true). Page 4 leaves the shown list
	 * unchanged and returns false without calling onLoadOver.
	 */
	private boolean resetSysNotifyList() {
		boolean bRet = false;
		ArrayList<SysNotify> mSysNotifyList = CacheManager.instance().getmSysNotifyMesList();
		if (mSysNotifyList != null && mSysNotifyList.size() > S_ONE_PAGE_SHOW_MAX * (m_iPageId - 1)) {
			if (mShowSysNotifyMes.size() != 0) {
				mShowSysNotifyMes.clear();
			}
			if (mSysNotifyList.size() > S_ONE_PAGE_SHOW_MAX * m_iPageId) {
				mShowSysNotifyMes.addAll(mSysNotifyList.subList(0, S_ONE_PAGE_SHOW_MAX * m_iPageId));
				bRet = true;
				if (listener != null) {
					listener.onLoadOver(false);
				}
			} else {
				mShowSysNotifyMes.addAll(mSysNotifyList);
				bRet = false;
				if (listener != null) {
					listener.onLoadOver(true);
				}
			}
		}
		return bRet;
	}
	
	/**
	 * A minId above 0 asks for entries older than it; maxId asks for entries newer than it.
	 */
	public void refresh(long minId, long maxId) {
		GetSysNotifyRequest r = new GetSysNotifyRequest();
        // Needs a cached user, since getUser() is dereferenced without a check.
        r.setSkyId(CacheManager.instance().getUser().getSkyId());
        r.setSession(PrefManager.instance().getSession());
        r.setMaxId(maxId);
        r.setMinId(minId);
		NetManager.i().postMsgWithAsync(r, new NRL<GetSysNotifyResponse>(GetSysNotifyResponse.class) {
			@Override
			public void onReceive(GetSysNotifyResponse msg) {
                if (msg.getRespCode() == 200) {
                    if (msg.getNotifies() != null) {
                        if (msg.getNotifies().size() > 0) {
                        	for (SysNotify item : msg.getNotifies()) {
                        		item.setStatus(1);  //从服务器取得的都表示已阅读
                        	}
                            // Only a 200 response with a non-empty list touches the cache.
                            CacheManager.instance().insertmSysNotifyMesList(msg.getNotifies(), null);
                        }
                    }
                }
                // Cleared before the shown list is rebuilt, so a listener reacting to onLoadOver
                // or onRefresh can start the next request.
                m_bGettingData = false;
                // Runs even for a failed response, rebuilding from whatever the cache already
                // holds.
                resetSysNotifyList();
                if (listener != null) {
                	listener.onRefresh(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()));
                }
			}

			@Override
			public void onNetFailed() {
				m_bGettingData = false;
                if (listener != null) {
					listener.onLoadOver(false);
					listener.onNetFailed();
                }
			}
		});
	}
	
	@Override
	public void onCreate() {
		sysNotifyObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				// Calls refresh directly, bypassing m_bGettingData, so it can run alongside a list
				// request.
				SysNotifyController.this.refresh(0, CacheManager.instance().getmSysNotifyMesListMaxId());
			}
		};
		ObservableManager.i().registerObserver(ObservableManager.ObservableName.SYSNOTIFY, sysNotifyObserver);
	}

	@Override
	public void onDestroy() {
		// Unregisters the same observer object that onCreate registered, so onDestroy is meant to
		// follow onCreate.
		ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.SYSNOTIFY, sysNotifyObserver);
        this.listener = null;
        this.sysNotifyObserver = null;
	}

}
