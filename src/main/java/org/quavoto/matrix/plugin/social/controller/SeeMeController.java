/*
 * Shows the user's notifications in pages of 30 taken from the notification list held by
 * CacheManager. listRefreshData fetches new notifications, inserts them into the cache, and
 * rebuilds the shown list from page 1. listGetMoreData makes no network call: it advances the page
 * and appends the next slice from the cache. m_bGettingData makes either call ignored while a
 * fetch is pending, and outcomes go to ISeeMeControllerListener.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserNotifyRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserNotifyResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserNotify;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class SeeMeController extends SController {
	private static final String TAG = "SeeMeController ";
	/**
	 * Page size used to slice the cached list in resetSeeMeList.
	 */
	private static int S_ONE_PAGE_SHOW_MAX = 30;
	private ISeeMeControllerListener mListener = null;
	private ArrayList<UserNotify> mShowSeeMeList = new ArrayList<UserNotify>();
	private boolean m_bNeedRefresh = false;
	private int m_iPageId = 1;
	private boolean m_bGettingData = false;

	public SeeMeController(ISeeMeControllerListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		mListener = null;
	}

	public interface ISeeMeControllerListener {
		public void onLoadOver(boolean bOver);

		public void onNetFailed();

		public void onRefreshSeeMe(boolean isSuccessed, String errMsg);
	}

	private void deleteSeeMe(int iPos) {
		CacheManager.instance().deletemUserNotifyList(iPos, null);
	}

	public void updataSeeMe(UserNotify upMes) {
		CacheManager.instance().updatemUserNotifyList(upMes, null);
	}

	public ArrayList<UserNotify> getmShowSeeMeList() {
		return mShowSeeMeList;
	}

	public void listRefreshData() {
		if (!m_bGettingData) {
			// The flag makes the response clear the shown list before page 1 is appended.
			m_bNeedRefresh = true;
			m_iPageId = 1;
			m_bGettingData = true;
			refresh();
		}
	}

	public void listGetMoreData() {
		if (!m_bGettingData) {
			m_bNeedRefresh = false;
			// The next slice is appended synchronously and success is reported at once; the busy
			// flag is only held for the duration of the append.
			m_iPageId += 1;
			m_bGettingData = true;
			resetSeeMeList();
			m_bGettingData = false;
			if (mListener != null) {
				mListener.onRefreshSeeMe(true, SocialConstants
						.getErrorMsg(HttpURLConnection.HTTP_OK));
			}
		}
	}

	// Appends the current page of the cached notifications to the shown list
	private void resetSeeMeList(){
		ArrayList<UserNotify> seeMeList = CacheManager.instance()
				.getmUserNotifyList();
		// A slice is added only if the cache extends past the previous pages; e.g. 70 entries on
		// page 3 gives 70 > 60 but not > 90, so entries 60 to 69 are added with onLoadOver(true).
		if (seeMeList.size() > S_ONE_PAGE_SHOW_MAX * (m_iPageId - 1)) {
			// The cache must be strictly longer than this page's end for more to remain; exactly
			// 60 entries on page 2 reports the end. A page starting past the end adds nothing and
			// sends no onLoadOver.
			if (seeMeList.size() > S_ONE_PAGE_SHOW_MAX * (m_iPageId)) {
				mShowSeeMeList.addAll(seeMeList.subList(S_ONE_PAGE_SHOW_MAX
						* (m_iPageId - 1), S_ONE_PAGE_SHOW_MAX * (m_iPageId)));
				if (mListener != null) {
					mListener.onLoadOver(false);
				}
			} else {
				mShowSeeMeList.addAll(seeMeList.subList(S_ONE_PAGE_SHOW_MAX
						* (m_iPageId - 1), seeMeList.size()));
				if (mListener != null) {
					mListener.onLoadOver(true);
				}
			}
		}
	}
	
	public void refresh() {
		LOGD("SeeMeController refresh START");
		// Called directly, refresh uses whatever page and clear flag were last set, and its
		// response clears m_bGettingData either way.
		GetUserNotifyRequest request = new GetUserNotifyRequest();
		request.setSkyId(CacheManager.instance().getUser().getSkyId());
		request.setSession(PrefManager.instance().getSession());
		NetManager.i().postMsgWithAsync(request,
				new NRL<GetUserNotifyResponse>(GetUserNotifyResponse.class) {

					@Override
					public void onReceive(final GetUserNotifyResponse response) {
						if (response.getNotifies() != null
								&& response.getNotifies().size() != 0) {
							// Only non-empty responses are inserted, but the shown list is rebuilt
							// from the cache whatever the respCode.
							CacheManager.instance().insertmUserNotifyList(
									response.getNotifies(), null);
						}
						
						m_bGettingData = false;
						if (m_bNeedRefresh) {
							mShowSeeMeList.clear();
						}
						resetSeeMeList();
						if (mListener != null) {
							mListener.onRefreshSeeMe(response.getRespCode() == HttpURLConnection.HTTP_OK,
									SocialConstants.getErrorMsg(response.getRespCode()));
						}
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
