/*
 * Pages through nearby activities and keeps a growing list of them for display. refresh posts an
 * ActListSelectActivityRequest and, on success, stores the new page and marks it pending. A later
 * getActList appends that pending page once to the running total, first clearing the total if
 * setNeedRefreshList(true) was called, and publishes the total to AppCacheManager.
 * refreshCheckCanCreate separately asks whether the user may create an activity. A page therefore
 * shows up only after getActList is called following onRefresh, and the refresh flag must be set
 * before the first page is requested again.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActListSelectActivityRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActListSelectActivityResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckCanCreateActRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckCanCreateActResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class nearby_huodongController extends SController{

	private static final String TAG = "nearby_huodongController ";
	private IHuoDongControllerListener mListener = null;
	/**
	 * Last page received from the server; getActList copies it into the total at most once per
	 * successful refresh.
	 */
	private ArrayList<ActDetailSingle> mActDetailSingleList = null ;
	/**
	 * Running list of every page appended since the last reset; getActList returns and caches this
	 * same instance, so callers share it.
	 */
	private ArrayList<ActDetailSingle> mActDetailSingleList_TOTAL = new ArrayList<ActDetailSingle>() ;
	
	/**
	 * m_bNeedRefreshList is only read back by getNeedRefreshList; m_bNeedRefreshList_in is its
	 * one-shot copy, which getActList consumes to clear the total.
	 */
	private boolean m_bNeedRefreshList = true;
	private boolean m_bNeedRefreshList_in = true;
	
	/**
	 * True while mActDetailSingleList holds a page that has not yet been appended; it starts true,
	 * so the first getActList call appends whatever is there and skips a null page.
	 */
	private boolean m_bAddToList = true;
	
	public nearby_huodongController(IHuoDongControllerListener listener){
		mListener = listener;
		
	}
	
	@Override
	public void onCreate(){ 

	}
	
	@Override
	public void onDestroy(){
		
		mListener = null;
		
		AppCacheManager.instance().setmActDetailSingleList(null);
	}

	public interface IHuoDongControllerListener{
		public void onRefresh(boolean success,String msg);
		public void onNetFailed();
		public void onLoadOver(boolean over);
		public void onRefreshCheckCanCreate(boolean success,String msg);
	}
	
	public ArrayList<ActDetailSingle> getActList() {
		
		if(m_bNeedRefreshList_in){
			mActDetailSingleList_TOTAL.clear();
			m_bNeedRefreshList_in = false;
		}
		
		if(m_bAddToList){
			if(mActDetailSingleList != null){
				mActDetailSingleList_TOTAL.addAll(mActDetailSingleList);
			}
			m_bAddToList = false;
		}
		
		// The total is stored in AppCacheManager on every call, so other code reading that cache
		// sees the same list; onDestroy sets it back to null.
		AppCacheManager.instance().setmActDetailSingleList(mActDetailSingleList_TOTAL);
		
		return mActDetailSingleList_TOTAL;
	}
	
	/**
	 * Setting true makes the next getActList clear the total before appending. For example, after
	 * two pages of 10 items the total is 20; after setNeedRefreshList(true), refresh and
	 * getActList, the total holds only the new page.
	 */
	public void setNeedRefreshList(boolean t){
		m_bNeedRefreshList = t;	
		m_bNeedRefreshList_in = m_bNeedRefreshList;
	}
	
	public boolean getNeedRefreshList(){
		return m_bNeedRefreshList;
	}
	

	
	
	public void refresh(int sex,int starttime,int activitynum,int pageStart,double longitude,double latitude) {
		LOGD("nearby_huodongController refresh START");
		ActListSelectActivityRequest request = new ActListSelectActivityRequest();
		request.setActivitynum(activitynum);
		request.setSex(sex);
		request.setStarttime(starttime);
		request.setPageStart(pageStart);
		request.setLatitude(latitude);
		request.setLongitude(longitude);
		
		NetManager.i().postMsgWithAsync(request, new NRL<ActListSelectActivityResponse>(ActListSelectActivityResponse.class) {

			@Override
			public void onReceive(ActListSelectActivityResponse response) {
				if (response.getRespCode() == 200) {
					if(response.getActivitylist() != null){
						// Marks the new page for appending; it is set before onRefresh, so a
						// getActList call made from that callback picks the page up.
						m_bAddToList = true;
						
						
						mActDetailSingleList = response.getActivitylist();
						if (mListener != null) {
							// An empty page means there is no more data; a non-empty page leaves
							// loading open.
							if(response.getActivitylist().size() == 0){
								mListener.onLoadOver(true);
							}else{
								mListener.onLoadOver(false);
							}
						} 
					}else{
						// A 200 response without a list is also treated as the end of the data;
						// the stored page is left unchanged and is not marked for appending.
						if (mListener != null) {
							mListener.onLoadOver(true);
						}
					}
				}
				
				
				
				// onRefresh is sent for every response, after any onLoadOver, with success only on
				// code 200; on other codes neither the page nor onLoadOver changes.
				if (mListener != null) {
					mListener.onRefresh(response.getRespCode() == 200? true : false,
							SocialConstants.getErrorMsg(response.getRespCode()));
				}
			}

			@Override
			public void onNetFailed() {
				if (mListener != null) {
					// A network failure reports loading as not over before onNetFailed, and leaves
					// the stored page and the total untouched.
					mListener.onLoadOver(false);
					mListener.onNetFailed();
				}
			}
		});
	}
	
	/**
	 * Uses the last id and session from PrefManager; only the response code and its message reach
	 * the listener through onRefreshCheckCanCreate, and a network failure shares onNetFailed with
	 * refresh.
	 */
	public void refreshCheckCanCreate() {
		CheckCanCreateActRequest request = new CheckCanCreateActRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		
		NetManager.i().postMsgWithAsync(request, new NRL<CheckCanCreateActResponse>(CheckCanCreateActResponse.class) {

			@Override
			public void onReceive(CheckCanCreateActResponse response) {
				
				if (mListener != null) {
					mListener.onRefreshCheckCanCreate(response.getRespCode() == 200? true : false,
							SocialConstants.getErrorMsg(response.getRespCode()));
				}
			}

			@Override
			public void onNetFailed() {
				if (mListener != null) {
					mListener.onNetFailed();
				}
			}
		});
	}
}
