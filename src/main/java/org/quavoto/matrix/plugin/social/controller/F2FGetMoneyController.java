/*
 * Loads pages of activity entries (ActDetailSingle) with asynchronous requests and collects them
 * in mShowList, reporting each outcome through IF2FGetMoneyController. refreshList sends the page
 * number in m_iPageStart along with the saved id and session. When the reply code is 200, page 1
 * replaces the list, later pages append to it, and a null or empty page signals onLoadOver(true).
 * When the reply is any other code or the network fails, the page number steps back by one but
 * never drops below 1. The m_bGettingData flag is cleared in both callbacks.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCanGetMoneyListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCanGetMoneyListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class F2FGetMoneyController extends SListController {
	private IF2FGetMoneyController mListener = null;
	private ArrayList<ActDetailSingle> mShowList = new ArrayList<ActDetailSingle>();
	public interface IF2FGetMoneyController{
		void onNetFailed();
		void onLoadOver(boolean over);
		void onRefreshList(boolean success,String errorMsg); 
	}
	/**
	 * Returns the same list object that the response callback clears and appends to, not a copy.
	 */
	public ArrayList<ActDetailSingle> getmShowList() {
		return mShowList;
	}
	public F2FGetMoneyController(IF2FGetMoneyController listener){
		mListener = listener;
	}
	@Override
	public void onCreate() {

	}

	@Override
	public void refreshList() {
		ActCanGetMoneyListRequest msg = new ActCanGetMoneyListRequest();
		msg.setSkyId(PrefManager.instance().getLastSkyId());
		msg.setSession(PrefManager.instance().getSession());
		msg.setPageStart(m_iPageStart);
		NetManager.i().postMsgWithAsync(msg,
				new NRL<ActCanGetMoneyListResponse>(
						ActCanGetMoneyListResponse.class) {

					@Override
					public void onReceive(ActCanGetMoneyListResponse msg) {
						if(msg.getRespCode() == 200){
							// Clearing on page 1 makes a fresh load replace the list rather than
							// add a second copy of the first page to it.
							if(m_iPageStart == 1){
								mShowList.clear();
							}
							if ((msg.getActivitylist() == null)||(msg.getActivitylist().size() == 0) ){
								if(mListener!= null)
									mListener.onLoadOver(true);									
							}else{
								mShowList.addAll(msg.getActivitylist());
								if(mListener!= null)
									mListener.onLoadOver(false);
							}	
						}else{
							// Moves the counter back to the last page that loaded. For example, if
							// page 3 fails, it is left at 2.
							if(m_iPageStart > 1) m_iPageStart--;
							
							if(mListener!= null)
								mListener.onLoadOver(false);							
						}
						

						// The busy flag is released on every reply, whether or not the request
						// succeeded.
						m_bGettingData = false;
						if(mListener!= null)
							mListener.onRefreshList(msg.getRespCode() == 200 ? true: false, SocialConstants.getErrorMsg(msg.getRespCode()));
					}

					@Override
					public void onNetFailed() {
						m_bGettingData = false;
						if(m_iPageStart > 1) m_iPageStart--;
						if(mListener!= null){
							mListener.onNetFailed();
							mListener.onLoadOver(false);
						}

					}

				});
	}
	@Override
	public void onDestroy() {
		// After this call the callbacks still update the list and page number, but they notify
		// nobody.
		mListener = null;

	}

}
