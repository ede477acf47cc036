/*
 * Loads pages of circles the user can bind and gathers them in mShowList, using the paging fields
 * m_iPageStart and m_bGettingData inherited from SListController. Each response clears the
 * in-flight flag, then either replaces the list for the first page or appends to it. It reports
 * progress through setLoadOver and onRefresh, while a failure steps the page back so the same page
 * can be asked for again.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCanBindCircleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCanBindCircleResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class SelectBindCircleController extends SListController {
	private ISelectBindCircleController mListener = null;
	private ArrayList<GetCanBindCircleResponse.OutPut> mShowList = new ArrayList<GetCanBindCircleResponse.OutPut>();

	public SelectBindCircleController(ISelectBindCircleController lister) {
		mListener = lister;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		mListener = null;
	}

	public interface ISelectBindCircleController {

		public void onNetFailed();

		public void onLoadOver(boolean isOver);

		public void onRefresh(boolean isSuccessed, String errMsg);
	}

	public ArrayList<GetCanBindCircleResponse.OutPut> getShowList() {
		return mShowList;
	}

	@Override
	public void refreshList() {
		GetCanBindCircleRequest request = new GetCanBindCircleRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setPageStart(m_iPageStart);

		NetManager.i().postMsgWithAsync(request,
				new NRL<GetCanBindCircleResponse>(
						GetCanBindCircleResponse.class) {

					@Override
					public void onReceive(GetCanBindCircleResponse response) {
						m_bGettingData = false;
						if (response.getRespCode() == HttpURLConnection.HTTP_OK) {
							if (response.getCircleList() == null
									|| response.getCircleList().size() == 0) {
								setLoadOver(true);

							} else {
								// The list is cleared only when a non-empty first page arrives, so
								// an empty refresh leaves the old entries shown.
								if (m_iPageStart <= 1) {
									mShowList.clear();
								}
								mShowList.addAll(response.getCircleList());

								// A page shorter than getOnePageLength() is taken as the last;
								// with a length of 20, 12 items ends loading while 20 allows
								// another page.
								if (response.getCircleList().size() < getOnePageLength()) {
									setLoadOver(true);
								} else {
									setLoadOver(false);
								}
							}
						} else {
							// Undoes a load-more advance so the page is retried, and never takes
							// the page below 1.
							if (m_iPageStart > 1) m_iPageStart--;
							setLoadOver(false);
						}

						if (mListener != null) {
							mListener.onRefresh(
									response.getRespCode() == HttpURLConnection.HTTP_OK,
									SocialConstants.getErrorMsg(response
											.getRespCode()));
						}
					}

					@Override
					public void onNetFailed() {
						m_bGettingData = false;
						if (m_iPageStart > 1) m_iPageStart--;
						setLoadOver(false);
						if (mListener != null) {
							mListener.onNetFailed();
						}
					}
				});
	}
	
	/**
	 * Forwards to the listener; after onDestroy the call does nothing.
	 */
	public void setLoadOver(boolean bLoad) {
		if (mListener != null) {
			mListener.onLoadOver(bLoad);
		}
	}
}
