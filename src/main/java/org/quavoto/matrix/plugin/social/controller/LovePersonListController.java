/*
 * Loads, page by page, the users tied to one dynamic. It uses the circle request when typeId is 1
 * and the dynamic request otherwise. Paging state comes from SListController: m_iPageStart picks
 * the page, and every reply clears m_bGettingData. Results collect in mLovePerUserList, which a
 * page-1 reply resets, and the listener learns whether the last page was reached.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.LovePersonCircleDynamicRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.LovePersonDynamicRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.LovePersonDynamicResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.LovePersonUserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 喜欢动态(typeId 0)或圈子留言(typeId 1)的用户列表，分页。
 */
public class LovePersonListController extends SListController {

	public interface ILovePersonListController {
		void onLoadData(boolean isSuccess, String msg);

		void onLoadOver(boolean isOver);

		void onNetFailed();
	}

	private ILovePersonListController mListener = null;
	/**
	 * Any value other than 1, including the default 0, uses the plain dynamic request.
	 */
	private int mTypeId = 0;
	private long mDynamicId = 0;
	/**
	 * The getter returns this same list, so the screen sees each change made here without a copy.
	 */
	private ArrayList<LovePersonUserInfo> mLovePerUserList = new ArrayList<LovePersonUserInfo>();

	public LovePersonListController(ILovePersonListController listener, int typeId, long dynamicId) {
		mListener = listener;
		mTypeId = typeId;
		mDynamicId = dynamicId;
	}

	public int getTypeId() {
		return mTypeId;
	}

	public ArrayList<LovePersonUserInfo> getLovePerUserList() {
		return mLovePerUserList;
	}

	public void toRefreshList() {
		listRefreshData();
	}

	public void toMoreList() {
		listGetMoreData();
	}

	@Override
	public void refreshList() {
		Object request;
		// 两个请求的应答结构相同(laudUser)，都按LovePersonDynamicResponse解析
		if (mTypeId == 1) {
			LovePersonCircleDynamicRequest req = new LovePersonCircleDynamicRequest();
			req.setSkyId(PrefManager.instance().getLastSkyId());
			req.setSession(PrefManager.instance().getSession());
			req.setInput(new LovePersonCircleDynamicRequest.Input());
			req.getInput().setDynamicId(mDynamicId);
			req.getInput().setPageStart(m_iPageStart);
			request = req;
		} else {
			LovePersonDynamicRequest req = new LovePersonDynamicRequest();
			req.setSkyId(PrefManager.instance().getLastSkyId());
			req.setSession(PrefManager.instance().getSession());
			req.setInput(new LovePersonDynamicRequest.Input());
			req.getInput().setDynamicId(mDynamicId);
			req.getInput().setPageStart(m_iPageStart);
			request = req;
		}
		NetManager.i().postMsgWithAsync(request, new NRL<LovePersonDynamicResponse>(LovePersonDynamicResponse.class) {
			@Override
			public void onReceive(LovePersonDynamicResponse response) {
				m_bGettingData = false;
				// Only code 200 touches the list. A reply for page 1 replaces it, and later pages
				// append.
				if (response.getRespCode() == 200) {
					if (m_iPageStart == 1) {
						mLovePerUserList.clear();
					}
					ArrayList<LovePersonUserInfo> list = response.getLaudUser();
					if (list != null) {
						mLovePerUserList.addAll(list);
					}
					if (mListener != null) {
						// A short page ends paging. With a page length of 20, a reply of 12 users
						// or no list gives true, and a reply of exactly 20 gives false.
						mListener.onLoadOver(list == null || list.size() < getOnePageLength());
					}
				} else {
					// On an error code the page counter steps back by one, never below 1, so the
					// failed page is not counted as loaded.
					if (m_iPageStart > 1) m_iPageStart--;
				}
				if (mListener != null) {
					// Fires on every reply, success or not. When the code is 200 it comes after
					// onLoadOver.
					mListener.onLoadData(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
				}
			}

			@Override
			public void onNetFailed() {
				m_bGettingData = false;
				// A network failure rolls the page back the same way an error reply does.
				if (m_iPageStart > 1) m_iPageStart--;
				if (mListener != null) {
					mListener.onNetFailed();
				}
			}
		});
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		// Replies that arrive later still update paging state and the list, but reach no listener.
		mListener = null;
	}
}
