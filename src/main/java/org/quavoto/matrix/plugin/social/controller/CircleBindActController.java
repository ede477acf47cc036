/*
 * Pages through the activities a circle offers on joining, for one circle id. refreshList posts a
 * request for the page in m_iPageStart. When the answer arrives, page 1 replaces the rows and
 * later pages are appended to them, and then the listener is told the outcome. A failed or non-200
 * call steps m_iPageStart back by one, and every reply clears m_bGettingData.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleBindActRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleBindActResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 加入圈子能得到的活动
 * 
 */
public class CircleBindActController extends SListController {

	private long m_lCirlceId = 0;
	private ICircleBindActController mListener = null;
	private ArrayList<GetCircleBindActResponse.OutPut> mShowList = new ArrayList<GetCircleBindActResponse.OutPut>();

	public interface ICircleBindActController {
		public void onRefresh( boolean isSuccess, String msg );

		public void onLoadOver(boolean isOver);

		public void onNetFailed();
	}

	public CircleBindActController(ICircleBindActController lister, long circleId) {
		mListener = lister;
		m_lCirlceId = circleId;
	}

	/**
	 * Returns the live list, not a copy; the response callback clears and refills it.
	 */
	public ArrayList<GetCircleBindActResponse.OutPut> getShowList() {
		return mShowList;
	}

	@Override
	public void refreshList() {
		GetCircleBindActRequest request = new GetCircleBindActRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.getInput().setCircleid(m_lCirlceId);
		request.getInput().setPageStart(m_iPageStart);
		NetManager.i().postMsgWithAsync(
				request,
				new NRL<GetCircleBindActResponse>(
						GetCircleBindActResponse.class) {

					@Override
					public void onNetFailed() {
						m_bGettingData = false;
						// Rolls the page back so the next call retries the page that failed; page
						// 1 is never decremented to 0.
						if (m_iPageStart > 1) m_iPageStart--;
						if (mListener != null) {
							mListener.onLoadOver(false);
							mListener.onNetFailed();
						}
					}

					@Override
					public void onReceive(GetCircleBindActResponse response) {
						if (response.getRespCode() == 200) {
							if (response.getActivity() == null
									|| response.getActivity().size() == 0) {
								setLoadOver(true);
							} else {
								// Page 1 (or below) replaces the rows; later pages append.
								if (m_iPageStart <= 1) {
									mShowList.clear();
								}
								mShowList.addAll(response.getActivity());
								// A short page ends paging: with a page length of 20, a reply of
								// 12 rows sets load over, while a reply of exactly 20 leaves it
								// open.
								if (response.getActivity().size() < getOnePageLength()) {
									setLoadOver(true);
								} else {
									setLoadOver(false);
								}
							}
						} else {
							// Non-200 answers roll the page back like a network failure, but still
							// end with onRefresh(false, ...).
							if (m_iPageStart > 1) m_iPageStart--;
							setLoadOver(false);
						}
						m_bGettingData = false;
						if (mListener != null) {
							mListener.onRefresh( response.getRespCode() == 200 , SocialConstants.getErrorMsg(response.getRespCode()));
						}
					}
				});
	}

	public void setLoadOver(boolean loadOver) {
		if(mListener != null) {
			mListener.onLoadOver(loadOver);
		}
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {
		// Without a listener, replies that arrive after destruction still update the list but
		// produce no callbacks.
		mListener = null;
	}
}
