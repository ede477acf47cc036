/*
 * Keeps a paged list of system messages for a UI listener, filled from the CacheManager cache.
 * refresh posts a message-head request. On a 200 response it updates cached user or circle
 * details, stamps each message and inserts the batch into the cache. It then records the server
 * time and calls resetBelowMsgList, which copies up to page-count times S_ONE_PAGE_SHOW_MAX cached
 * messages into the list that getMesList hands out. m_bGettingData keeps listRefreshData from
 * starting a second request while one is pending. onCreate registers two observers, one that
 * refreshes over the network and one that only rebuilds from the cache, and onDestroy unregisters
 * them and drops the listener.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.Act_MesDAO;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.CircleCheckExistRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CircleCheckExistResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetMessageHeadRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetMessageHeadResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_newSingle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 动态界面中的消息界面，控制文件
 * 
 */
public class Message_newSysController extends SController{
	private static final String TAG = "below_message_newController ";
	
	/**
	 * Number of cached messages each page adds to the shown list; resetBelowMsgList multiplies it
	 * by m_iPageId.
	 */
	static private int S_ONE_PAGE_SHOW_MAX = 50;
	
	public interface IMessage_newSysController {
		public void onNetFailed();
		public void onLoadOver(boolean bAllOver);
		public void onRefresh(boolean bRed, String czError);
		
		/**
		 * bufferSqlNum is the value the caller gave refreshCircleState, passed back unchanged so
		 * the answer can be matched to a cached message.
		 */
		public void onRefreshCircleState(boolean bRed, String czError,int iStatus,int circleId,long skyid,String bufferSqlNum);
	}
	private IMessage_newSysController mListener = null;
	/**
	 * The same instance is cleared and refilled in place by resetBelowMsgList, so a reference
	 * taken from getMesList sees each rebuild.
	 */
	private ArrayList<Message_newSingle> mMessage_newSingleList = new ArrayList<Message_newSingle>();

	public Message_newSysController(IMessage_newSysController      h) {
		mListener = h;
	}
	
	/**
	 * Reset to 1 by listRefreshData and by the local-change observer, and raised by one on each
	 * listGetMoreData.
	 */
	private int m_iPageId = 1;		// 为了支持分页显示而加入
	/**
	 * Set while a refresh request is pending and cleared in both onReceive and onNetFailed, so a
	 * request that never calls back would block listRefreshData.
	 */
	private boolean m_bGettingData = false;
	
	public void setCurrentTime(String czCurrentTime) {
		m_czCurrentTime = czCurrentTime;
	}
	public String getCurrentTime() {
		return m_czCurrentTime;
	}
	/**
	 * Replaced by the response's curtime after each 200 refresh; until then getCurrentTime returns
	 * this literal.
	 */
	private String m_czCurrentTime = "2015-4-24 12:12:12";
	
	public ArrayList<Message_newSingle> getMesList() {
		return mMessage_newSingleList;
	}
	
	/**
	 * Removes cached messages by sky id, then rebuilds the shown page and reports code 200 to the
	 * listener.
	 */
	private void deleteMesList(int skyId) {
		CacheManager.instance().deletemMessage_newSingleList(skyId,null);
		resetBelowMsgList();
		if(mListener != null){
			mListener.onRefresh(true, SocialConstants.getErrorMsg(200));
		}
	}
	
	/**
	 * The key is the unique number that refresh gives each message, so this removes one cached
	 * message and then rebuilds the shown page.
	 */
	public void deleteMesList(String bufferSqlNum) {
		LOGD(TAG + "DELETE ---- num = " + bufferSqlNum);
		CacheManager.instance().deletemMessage_newSingleList(bufferSqlNum,null);
		resetBelowMsgList();
		if(mListener != null){
			mListener.onRefresh(true, SocialConstants.getErrorMsg(200));
		}
	}
	
	/**
	 * A null message is ignored and no callback is made.
	 */
	public void deleteMesList(Message_newSingle msg) {
		if (msg != null) {
			deleteMesList(msg.getBuffer_sql_num());
		}
	}
	
	/**
	 * Writes the message through the DAO, then rebuilds the shown list from the CacheManager list
	 * and reports success.
	 */
	public void updateOneDataFromLocal(Message_newSingle msg) {
		LOGD(TAG + "updateOneDataFromLocal START");
		
		Act_MesDAO.instance().updateMes_below_newList(msg,null);
		
		resetBelowMsgList();
		
		if (null != mListener)
			mListener.onRefresh(true, SocialConstants.getErrorMsg(200));
	}
	
	/**
	 * Does nothing, and sends no callback, when no user is logged in (sky id not above 0) or a
	 * refresh is already pending.
	 */
	public void listRefreshData() {
		if (CacheManager.instance().getUser().getSkyId() > 0) {
			if (!m_bGettingData) {
				m_iPageId = 1;
				
				m_bGettingData = true;
				
				refresh(CacheManager.instance().getUser().getSkyId());
			}
		}
	}
	
	/**
	 * Shows the next page from the cache alone, without a network request. The page id still grows
	 * when everything is already shown; resetBelowMsgList then shows the whole cache and sends
	 * onLoadOver(true).
	 */
	public void listGetMoreData() {
		if (!m_bGettingData) {
			m_iPageId ++;
			
			m_bGettingData = true;
			resetBelowMsgList();
			m_bGettingData = false;
			if (null != mListener)
				mListener.onRefresh(true, SocialConstants.getErrorMsg(200));
		}
	}

	
	// 按当前页数从缓存中取出要显示的消息
	private void resetBelowMsgList() {
		// If the cache returns null, the shown list keeps its old contents and no onLoadOver is
		// sent.
		ArrayList<Message_newSingle> mInThreadMessage_newSingleList = CacheManager.instance().getmMessage_newSingleList().getMessagelist();
		
		if (mInThreadMessage_newSingleList != null) {
			if (mMessage_newSingleList.size() != 0) 
				mMessage_newSingleList.clear();
			
			// Page m_iPageId covers the first S_ONE_PAGE_SHOW_MAX * m_iPageId cached messages.
			// With 50 per page, page 2 shows up to 100. If the cache holds no more than the
			// earlier pages (for example 100 items on page 3), the whole cache is shown and
			// onLoadOver(true) is sent.
			if (mInThreadMessage_newSingleList.size() > S_ONE_PAGE_SHOW_MAX * (m_iPageId-1)) {
				if (mInThreadMessage_newSingleList.size() > S_ONE_PAGE_SHOW_MAX * m_iPageId) {
					// For example, 120 cached messages on page 2 give the first 100, and
					// onLoadOver(false) says more remain.
					mMessage_newSingleList.addAll(mInThreadMessage_newSingleList.subList(0, S_ONE_PAGE_SHOW_MAX * m_iPageId));
					if (null != mListener)
						mListener.onLoadOver(false);
				} else { 
					// Here the cache fits within this page, for example 80 cached messages on page
					// 2, so all are shown and loading is over.
					mMessage_newSingleList.addAll(mInThreadMessage_newSingleList);
					if (null != mListener)
						mListener.onLoadOver(true);
				}
			} else {
				mMessage_newSingleList.addAll(mInThreadMessage_newSingleList);
				if (null != mListener)
					mListener.onLoadOver(true);
			}
		}
	}

	/**
	 * get数据
	 * @param skyId
	 */
	public void refresh(long skyId) {
		LOGD(TAG + "refresh START");
		
		GetMessageHeadRequest request = new GetMessageHeadRequest();
		// The request uses PrefManager's last sky id and session, not the skyId argument. It also
		// carries the cache's current max ids for friend dynamics, replies and system
		// notifications.
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setFrmaxId(CacheManager.instance().getmFriendDynamicListMaxId());
		request.setRepmaxId(CacheManager.instance().getmFriendDynamicReplyListMaxId());
		request.setSysmaxId(CacheManager.instance().getmSysNotifyMesListMaxId());
		
		NetManager.i().postMsgWithAsync(request,new NRL<GetMessageHeadResponse>(GetMessageHeadResponse.class) {

			@Override
			public void onReceive(GetMessageHeadResponse info) {
				if (info.getRespCode() == 200) {
					if(info.getMessagelist() != null){
						for(Message_newSingle mess : info.getMessagelist() ){
							// Type 0 messages carry sender details: circle id 0 means a user and
							// any other value means a circle. A cached entry gets the message's
							// name and head URL, or an HTTP fetch is started when nothing is
							// cached.
							if(mess.getType() == 0){
								if(mess.getCircleId() == 0){
									UserInfo userinfo = AppCacheManager.instance().getUserInfoBySkyIdWithNoExpire(mess.getFromSkyId());
									if(userinfo == null){
										AppCacheManager.getUserInfoFromHttp(mess.getFromSkyId());
									}else{
										userinfo.setNickName(mess.getName());
										userinfo.setHeadUrl(mess.getHeadUrl());
									}
								}else{
									Circle circle = AppCacheManager.instance().getCircleByCircleIdWithNoExpire(mess.getCircleId());
									if(circle == null){
										AppCacheManager.getCircleFromHttp((int)mess.getCircleId());
									}else{
										circle.setCircleName(mess.getName());
										circle.setCover(mess.getHeadUrl());
									}
								}
							}
							// Each message gets a fresh unique number from PrefManager, the key
							// that deleteMesList(String) uses later.
							mess.setTotal(1);
							mess.setBuffer_sql_num(PrefManager.instance().getSqlUseUniqueNum());
						}
						CacheManager.instance().insertmMessage_newSingleList(info.getMessagelist(),null);
					}
					ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_MSG_HEAD_CNT_CHANGED);
					m_czCurrentTime = info.getCurtime();
					LOGD(TAG + "当前系统时间m_czCurrentTime = " + m_czCurrentTime);
				}
				
				// The flag is cleared and the list rebuilt whatever the response code, so the next
				// refresh can run. The listener is told success only for code 200.
				m_bGettingData = false;
				resetBelowMsgList();
				if (null != mListener)
					mListener.onRefresh((info.getRespCode() == 200) ? true : false, SocialConstants.getErrorMsg(info.getRespCode()));
			}

			@Override
			public void onNetFailed() {
				// The shown list is left unchanged; the listener gets onLoadOver(false) before
				// onNetFailed.
				m_bGettingData = false;
				if (null != mListener) {
					mListener.onLoadOver(false);
					mListener.onNetFailed();
				}
			}
		});
	}
	/**
	 * 查询圈子状态
	 * @param bufferSqlNum
	 * @param circleId
	 */
	public void refreshCircleState(final String bufferSqlNum,final long circleId) {
		// Asks the server about a circle's state for the current user. It sets no busy flag, so
		// calls may overlap, and the int cast on circleId in the callback narrows the long that
		// was sent.
		CircleCheckExistRequest request = new CircleCheckExistRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		
		CircleCheckExistRequest.INPUT input = request.getInput();
		
		input.setCircleId(circleId);
		input.setUserSkyId(PrefManager.instance().getLastSkyId());
		
		NetManager.i().postMsgWithAsync(request,new NRL<CircleCheckExistResponse>(CircleCheckExistResponse.class) {

			@Override
			public void onReceive(CircleCheckExistResponse info) {
				if (null != mListener) {
					mListener.onRefreshCircleState(
							(info.getRespCode() == 200) ? true : false, SocialConstants.getErrorMsg(info.getRespCode()),
							info.getStatus(),(int)circleId,info.getUserSkyId(),bufferSqlNum);
				}
			}

			@Override
			public void onNetFailed() {
				if (null != mListener) {
					mListener.onNetFailed();
				}
			}
		});
	}

	
	private DataSetObserver messageObserver = null;
	private DataSetObserver messageObserverJustLocal = null;
	@Override
	public void onCreate() {
		// A MES_LIST_CHANGED notification starts a network refresh without checking or setting
		// m_bGettingData.
		messageObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				refresh(CacheManager.instance().getUser().getSkyId());
			}
		};
		
		// A local-only change resets to page 1 and rebuilds from the cache with no request, like a
		// fresh start.
		messageObserverJustLocal = new DataSetObserver() {
			@Override
			public void onChanged() {
				// like as start
				m_iPageId = 1;
				m_bGettingData = true;
				resetBelowMsgList();
				m_bGettingData = false;
				if (null != mListener)
					mListener.onRefresh(true, SocialConstants.getErrorMsg(200));
			}
		};
		ObservableManager.i().registerObserver(ObservableManager.ObservableName.MES_LIST_CHANGED, messageObserver);
		ObservableManager.i().registerObserver(ObservableManager.ObservableName.MES_LIST_CHANGED_JUST_LOCAL, messageObserverJustLocal);
	}
	@Override
	public void onDestroy() {
		// The listener is cleared first, so callbacks from requests still in flight are dropped by
		// their null checks.
		mListener = null;
		ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.MES_LIST_CHANGED, messageObserver);
		ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.MES_LIST_CHANGED_JUST_LOCAL, messageObserverJustLocal);
		messageObserver = null;
		messageObserverJustLocal = null;
	}
	
}
