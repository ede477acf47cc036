/*
 * Loads three separate sets of data for one activity id: its pay info (refresh), its pay total
 * (refreshTotalMoney) and a paged list of user payments (refreshList). Each result goes to its own
 * listener callback. The paged list follows a set pattern. listRefreshData and listGetMoreData
 * move the page number and then call refreshList, but only while m_bGettingData is false, which
 * lets just one page request run at a time. The reply callbacks clear that flag and roll the page
 * back on failure. The three request kinds share no state, so they can be called in any order.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActF2FPayInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActF2FPayInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActUserPayCntRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActUserPayCntResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActUserPayListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActUserPayListResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class F2FGetMoneyDetailController extends SController  {
	/**
	 * The activity id is fixed by the constructor and sent with each of the three request kinds.
	 */
	private long m_lActiId = 0;
	private IF2FGetMoneyDetailController mListener = null;
	/**
	 * Pages are 1-based. The counter holds the page most recently requested.
	 */
	private int m_iPageStart = 1;
	/**
	 * Set before a list request is sent and cleared by either callback. While it is set, both list
	 * methods do nothing.
	 */
	private boolean m_bGettingData = false;
	private ArrayList<GetActUserPayListResponse.OutPut> mShowList = new ArrayList<GetActUserPayListResponse.OutPut>();
	/**
	 * Stays null until the first refresh reply with code 200. A failed reply keeps the previous
	 * value.
	 */
	private GetActF2FPayInfoResponse.OutPut mActInfo = null;
	private GetActUserPayCntResponse.OutPut mActPayInfo = null;
	/**
	 * Holds a fixed default until a list reply with code 200 replaces it with the server's current
	 * time.
	 */
	private String m_czCurTime = "2015-12-12 12:12:12";
	public interface IF2FGetMoneyDetailController{
		void onRefresh(boolean Success,String errorMsg);
		void onNetFailed();
		void onRefreshTotalMoney(boolean Success,String errorMsg);
		void onLoadOver(boolean over);
		void onRefreshList(boolean success,String errorMsg); 
	}

	public F2FGetMoneyDetailController(IF2FGetMoneyDetailController listener ,long activityId){
		mListener = listener;
		m_lActiId = activityId;
	}

	public GetActUserPayCntResponse.OutPut getmActPayInfo() {
		return mActPayInfo;
	}

	public GetActF2FPayInfoResponse.OutPut getmActInfo() {
		return mActInfo;
	}

	public ArrayList<GetActUserPayListResponse.OutPut> getShowList() {
		return mShowList;
	}

	public String getCurTime() {
		return m_czCurTime;
	}

	/**
	 * Restarts from page 1 so the reply clears the list before adding rows.
	 */
	public void listRefreshData() {
		if (!m_bGettingData) {
			m_iPageStart = 1;
			m_bGettingData = true;
			refreshList();
		}
	}

	public void listGetMoreData() {
		if (!m_bGettingData) {
			// Advances the page before the request; a failed page is rolled back, so the next
			// call asks for it again.
			m_iPageStart = m_iPageStart + 1;
			m_bGettingData = true;
			refreshList();
		}
	}
	/**
	 * Sends the pay-info request. A network failure only calls onNetFailed, and onRefresh is not
	 * called in that case.
	 */
	public void refresh(){
		GetActF2FPayInfoRequest msg = new GetActF2FPayInfoRequest();
		msg.setSkyId(PrefManager.instance().getLastSkyId());
		msg.setSession(PrefManager.instance().getSession());
		msg.getInput().setActivityid(m_lActiId);
		NetManager.i().postMsgWithAsync(msg,new NRL<GetActF2FPayInfoResponse>(GetActF2FPayInfoResponse.class) {

			@Override
			public void onReceive(GetActF2FPayInfoResponse msg) {
				if(msg.getRespCode() == 200){
					mActInfo = msg.getQrCode();
				}
				if(mListener != null){
					mListener.onRefresh(msg.getRespCode()== 200 ? true:false, SocialConstants.getErrorMsg(msg.getRespCode()));
				}					
			}

			@Override
			public void onNetFailed() {
				if(mListener != null){
					mListener.onNetFailed();
				}
			}

		});
	}
	/**
	 * Works like refresh but stores the pay total and reports it through onRefreshTotalMoney.
	 */
	public void refreshTotalMoney(){
		GetActUserPayCntRequest msg = new GetActUserPayCntRequest();
		msg.setSkyId(PrefManager.instance().getLastSkyId());
		msg.setSession(PrefManager.instance().getSession());
		msg.getInput().setActivityid(m_lActiId);
		NetManager.i().postMsgWithAsync(msg,new NRL<GetActUserPayCntResponse>(GetActUserPayCntResponse.class) {

			@Override
			public void onReceive(GetActUserPayCntResponse msg) {
				if(msg.getRespCode() == 200){
					mActPayInfo = msg.getPaySum();
				}
				if(mListener != null){
					mListener.onRefreshTotalMoney(msg.getRespCode()== 200 ? true:false, SocialConstants.getErrorMsg(msg.getRespCode()));
				}					
			}

			@Override
			public void onNetFailed() {
				if(mListener != null){
					mListener.onNetFailed();
				}
			}

		});
	}

	/**
	 * Can be called directly, but then it skips the busy flag that listRefreshData and
	 * listGetMoreData set.
	 */
	public void refreshList() {
		GetActUserPayListRequest msg = new GetActUserPayListRequest();
		msg.setSkyId(PrefManager.instance().getLastSkyId());
		msg.setSession(PrefManager.instance().getSession());
		msg.getInput().setPageStart(m_iPageStart);
		msg.getInput().setActivityid(m_lActiId);
		NetManager.i().postMsgWithAsync(
				msg, new NRL<GetActUserPayListResponse>(GetActUserPayListResponse.class) 
				{
			@Override
			public void onReceive(GetActUserPayListResponse msg) {
				if(msg.getRespCode() == 200){
					// The server time is taken from each successful reply, including one that
					// holds an empty page.
					m_czCurTime = msg.getCurtime();
					if(m_iPageStart == 1){
						mShowList.clear();
					}
					// A null or empty page means there is nothing more to load. The list keeps
					// what it already holds, and after page 1 it is left empty.
					if ((msg.getPayList() == null)||(msg.getPayList().size() == 0) ){
						if(mListener!= null)
							mListener.onLoadOver(true);									
					}else{
						mShowList.addAll(msg.getPayList());
						if(mListener!= null)
							mListener.onLoadOver(false);
					}									
				}else{
					// Rollback example: listGetMoreData moved the counter from 2 to 3 and the
					// reply failed, so the counter returns to 2 and the next call asks for page 3
					// again.
					if(m_iPageStart > 1)
						m_iPageStart--;

					if(mListener!= null)
						mListener.onLoadOver(false);								
				}

				// The flag is cleared before onRefreshList, so the listener can start another load
				// from inside that callback.
				m_bGettingData = false;
				if(mListener!= null)
					mListener.onRefreshList(msg.getRespCode() == 200 ? true: false, SocialConstants.getErrorMsg(msg.getRespCode()));
			}


			@Override
			public void onNetFailed() {
				// Network failure rolls the page back and frees the flag in the same way a bad
				// reply code does.
				if(m_iPageStart > 1)
					m_iPageStart--;
				m_bGettingData = false;
				if(mListener!= null){
					mListener.onNetFailed();									
					mListener.onLoadOver(false);
				}

			}

		});
	}

	@Override
	public void onCreate() {

	}


	@Override
	public void onDestroy() {
		// Late replies still update the fields but no longer notify anyone.
		mListener = null;
	}

}
