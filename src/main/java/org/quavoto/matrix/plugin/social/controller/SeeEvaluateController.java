/*
 * Loads the evaluations left for one user, identified by toSkyid. refresh fetches the count
 * summary into mCommentCnt, and refreshList fetches one page of one of three evaluation lists.
 * Each list index from 0 to 2 has its own slot in four parallel lists: next page, in-flight flag,
 * shown entries and a loaded-once flag, all created in the constructor. listRefreshData and
 * listGetMoreData set the in-flight flag before calling refreshList and its callbacks clear it, so
 * a second call for the same index while one is pending is ignored.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPersonEvaluateCntRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPersonEvaluateCntResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPersonEvaluateListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPersonEvaluateListResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class SeeEvaluateController extends SController {
	private long m_toskyid = 0;
	private ISeeEvaluateController mListener = null;

	private GetPersonEvaluateCntResponse.OutPut mCommentCnt = null;
	
	/**
	 * Slot i of each of these lists belongs to list i, which is requested as evaluation type i +
	 * 1.
	 */
	private ArrayList<Integer> m_iPageStart_s = new ArrayList<Integer>();
	private ArrayList<Boolean> m_bGettingData_s = new ArrayList<Boolean>();
	private ArrayList<ArrayList<GetPersonEvaluateListResponse.OutPut>> mShowList_s = new ArrayList<ArrayList<GetPersonEvaluateListResponse.OutPut>>();
	private ArrayList<Boolean> m_bListDataLoad_s = new ArrayList<Boolean>();

	public SeeEvaluateController(ISeeEvaluateController listener,
			final long toSkyid) {
		mListener = listener;
		m_toskyid = toSkyid;
		
		// Exactly three slots, so valid indexes are 0 to 2; the getters catch other indexes, but
		// listRefreshData and listGetMoreData do not.
		for (int i = 0; i < 3; i++) {
			m_iPageStart_s.add(1);
			m_bGettingData_s.add(false);
			m_bListDataLoad_s.add(false);
			mShowList_s.add(new ArrayList<GetPersonEvaluateListResponse.OutPut>());
		}
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		mListener = null;
	}

	public interface ISeeEvaluateController {

		public void onNetFailed();

		public void onRefresh(boolean isSuccess, String str);

		public void onRefreshList(boolean isSuccess, String str, int iIndex);

		public void onNetFailed_s(int iIndex);

		public void onLoadOver(int iIndex, boolean isOver);
	}

	/**
	 * Returns the live list for the index, or null for an index outside 0 to 2.
	 */
	public ArrayList<GetPersonEvaluateListResponse.OutPut> getmShowList(int iIndex) {
		ArrayList<GetPersonEvaluateListResponse.OutPut> commentList = null;
		try {
			commentList = mShowList_s.get(iIndex);
		} catch (Exception e) {
			commentList = null;
		}
		return commentList;
	}

	public GetPersonEvaluateCntResponse.OutPut getCommentCnt() {
		return mCommentCnt;
	}

	/**
	 * True once any successful response has arrived for the index, and false for unknown indexes.
	 */
	public boolean getPageListDataLoad(int iIndex) {
		boolean bLoad = false;
		try {
			bLoad = m_bListDataLoad_s.get(iIndex);
		} catch (Exception e) {
			bLoad = false;
		}
		return bLoad;
	}

	/**
	 * Resetting to page 1 makes the response clear the shown list before adding; the call is
	 * ignored while this index has a request pending.
	 */
	public void listRefreshData(int iIndex) {
		boolean bGetting = m_bGettingData_s.get(iIndex);
		if (!bGetting) {
			m_iPageStart_s.set(iIndex, 1);
			m_bGettingData_s.set(iIndex, true);
			refreshList(iIndex);
		}
	}

	public void listGetMoreData(int iIndex) {
		boolean bGetting = m_bGettingData_s.get(iIndex);
		if (!bGetting) {
			int iStart = m_iPageStart_s.get(iIndex);
			// The page is advanced before sending; if that request fails, the page is stepped back.
			m_iPageStart_s.set(iIndex, iStart + 1);
			m_bGettingData_s.set(iIndex, true);
			refreshList(iIndex);
		}
	}

	public void refresh() {
		GetPersonEvaluateCntRequest aRequest = new GetPersonEvaluateCntRequest();
		aRequest.setSkyId(PrefManager.instance().getLastSkyId());
		aRequest.setSession(PrefManager.instance().getSession());
		aRequest.getInput().setToskyid(m_toskyid);

		NetManager.i().postMsgWithAsync(aRequest,
				new NRL<GetPersonEvaluateCntResponse>(
						GetPersonEvaluateCntResponse.class) {

					@Override
					public void onReceive(GetPersonEvaluateCntResponse response) {

						if (response.getRespCode() == HttpURLConnection.HTTP_OK) {
							// mCommentCnt keeps its previous value on failure and stays null until
							// the first success.
							mCommentCnt = response.getComment();
						}

						if (mListener != null)
							mListener.onRefresh(response.getRespCode() == HttpURLConnection.HTTP_OK,
									SocialConstants.getErrorMsg(response.getRespCode()));
					}

					@Override
					public void onNetFailed() {
						if (mListener != null)
							mListener.onNetFailed();
					}
				});
	}

	/**
	 * Steps back only when the page still equals the one sent and is above 1, e.g. sent 3 and
	 * still 3 becomes 2; if a refresh reset it to 1 in the meantime, nothing changes.
	 */
	private void restorePageStart(int iIndex, int iSentStart) {
		try {
			if (iSentStart > 1 && m_iPageStart_s.get(iIndex) == iSentStart) {
				m_iPageStart_s.set(iIndex, iSentStart - 1);
			}
		} catch (Exception e) {
		}
	}

	public void refreshList(final int iIndex) {
		// Indexes 0, 1 and 2 are sent as types 1, 2 and 3.
		int iType = iIndex + 1;
		int iStart = 1;
		try {
			iStart = m_iPageStart_s.get(iIndex);
		} catch (Exception e) {
			// unknown index: request all evaluation types
			iType = 0;
		}
		// Captured so the failure paths compare against the page actually sent, not one changed
		// later.
		final int iSentStart = iStart;

		GetPersonEvaluateListRequest aRequest = new GetPersonEvaluateListRequest();
		aRequest.setSkyId(PrefManager.instance().getLastSkyId());
		aRequest.setSession(PrefManager.instance().getSession());
		aRequest.getInput().setPageStart(iStart);
		aRequest.getInput().setToskyid(m_toskyid);
		aRequest.getInput().setEvaluation(iType);

		NetManager.i().postMsgWithAsync(aRequest,
				new NRL<GetPersonEvaluateListResponse>(
								GetPersonEvaluateListResponse.class) {

							@Override
							public void onReceive(
									GetPersonEvaluateListResponse response) {

								if (response.getRespCode() == HttpURLConnection.HTTP_OK) {
									int iStart = 1;
									
									 ArrayList<GetPersonEvaluateListResponse.OutPut> showList;
									 try {
										 // The page is re-read when the response arrives, and page
										 // 1 means the list starts over, so old entries are
										 // cleared.
										 iStart = m_iPageStart_s.get(iIndex);
										 showList = mShowList_s.get(iIndex);
									} catch (Exception e) {
										iStart = 1;
										showList = new ArrayList<GetPersonEvaluateListResponse.OutPut>();
									}
									if (iStart == 1) {
										 showList.clear();
										}

									if (response.getCommentList() == null
											|| response.getCommentList().size() == 0) {
										if (mListener != null)
											mListener.onLoadOver(iIndex, true);
									} else {
										showList.addAll(response
												.getCommentList());
										if (mListener != null) {
											mListener.onLoadOver(iIndex, false);
										}
									}

									if (m_bListDataLoad_s.get(iIndex) == false) {
										m_bListDataLoad_s.set(iIndex, true);
									}

								} else {
									restorePageStart(iIndex, iSentStart);
									if (mListener != null)
										mListener.onLoadOver(iIndex, false);
								}

								// The in-flight flag is cleared after the list is updated and
								// before onRefreshList, so the caller may request again from that
								// callback.
								try {
									m_bGettingData_s.set(iIndex, false);
								} catch (Exception e) {
								}
								if (mListener != null)
									mListener
											.onRefreshList(
													response.getRespCode() == HttpURLConnection.HTTP_OK,
													SocialConstants
															.getErrorMsg(response
																	.getRespCode()),
													iIndex);
							}

							@Override
							public void onNetFailed() {
								restorePageStart(iIndex, iSentStart);
								try {
									m_bGettingData_s.set(iIndex, false);
								} catch (Exception e) {
								}
								// Both callbacks fire, so the caller learns of the failure for
								// this index and that more data may still be loaded.
								if (mListener != null) {
									mListener.onNetFailed_s(iIndex);
									mListener.onLoadOver(iIndex, false);
								}
							}
						});
	}

}
