/*
 * Drives the detail screen of one activity. It builds request messages and posts them
 * asynchronously through NetManager, keeps the results in this controller and in
 * CacheManager/AppCacheManager, and reports each outcome to the listener as a success flag plus
 * SocialConstants.getErrorMsg text for the response code. Comment pages go from the server into
 * CacheManager, and getListActCommnet then pulls them into the accumulated mListActCommnet_TOTAL.
 * Posting or deleting a comment edits that list and the comment count directly. onCreate must run
 * before detail-change notifications can trigger a reload, and onDestroy detaches the listener,
 * clears the shared caches and unregisters the observer.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCommentDeleteRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCommentDeleteResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCommentListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCommentListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCommentUploadRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActCommentUploadResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailBaoMingCancelRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailBaoMingCancelResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailManageDeleteActRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailManageDeleteActResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailSingleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailSingleResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.ActUserRefundRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.Act_myActManageResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActRegOrderInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActRegOrderInfoResponseDecode;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPartyExplainListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPartyExplainListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActComment;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.PartyExplain;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class ActEachDetailController extends  SController{
	private final static String TAG = "ActEachDetailController ";
	/**
	 * Each request method reports a received response through its own callback here and a
	 * transport failure through onNetFailed; all callbacks are skipped once mListener is null.
	 */
	public static interface Ihuodong_eachdetailController {
		void onLoadOver(boolean isSuccess);
		void onRefreshThisPage(boolean isSuccess ,String message);
		void onRefreshComment(boolean isSuccess,String  message);
		void onRefresRefunds(boolean isSuccess,String  message);
		void onRefreshUpload(boolean Success,String  message);
		void onRefreshAfterBaoMing(boolean Success,String  message);
		void onRefreshAfterBaoMingCancel(boolean Success,String  message);
		void onRefreshAfterDeleteOneComment(boolean Success,String message);
		void onNetFailed();	
		void onRefreshDeleteAct(boolean Success,String message);
		void onPartyExplain(boolean success,String message);
	}

	private ArrayList<PartyExplain> outputlist;// 活动说明数据
	
	/**
	 * Comments currently shown by the page; a freshly posted comment is inserted at index 0 and a
	 * deleted one is removed by id.
	 */
	private ArrayList<ActComment> mListActCommnet_TOTAL = new ArrayList<ActComment>();
	/**
	 * setNeedRefreshList sets this and m_bNeedRefreshList_in together, but only the _in copy is
	 * reset by getListActCommnet, so this one keeps reporting the caller's last choice.
	 */
	private boolean m_bNeedRefreshList = true;//外部操作，true
	private boolean m_bNeedRefreshList_in = true;//内部操作判断
	private ActDetailSingle mActDetailSingle = null;
	/**
	 * Becomes true after each successful comment-list response, telling getListActCommnet there is
	 * a page in CacheManager to append; it starts true so the first call copies whatever the cache
	 * already holds.
	 */
	private boolean m_bNeedRefreshActComment = true;
	/**
	 * Initial value, overwritten by curtime from successful comment, detail and upload responses;
	 * getCurrentTime exposes it to callers.
	 */
	private String m_czCurrentTime = "2015-4-24 12:12:12";
	/**
	 * Key for AppCacheManager.getNeedRefreshActivity and for the observer reload; a value of 0
	 * makes onChanged skip the reload.
	 */
	private long m_lActID = 0;

	private DataSetObserver mNotifyChangedShow = null;
	// 本类网络回调接口
	private Ihuodong_eachdetailController mListener = null;
	/**
	 * Created lazily by getCommentUpload and reused across uploads; refreshUploadComment sends
	 * this same instance.
	 */
	private ActCommentUploadRequest mCommentUpload = null;

	public ActEachDetailController(Ihuodong_eachdetailController p_listener, long actID) {
		mListener = p_listener;
		m_lActID = actID;
	}


	public void setCurrentTime(String time){
		m_czCurrentTime = time;
	}
	public String getCurrentTime(){
		return m_czCurrentTime;
	}

	public void setNeedRefreshList(boolean t){
		m_bNeedRefreshList = t;
		m_bNeedRefreshList_in = m_bNeedRefreshList;
	}

	public boolean getNeedRefreshList(){
		return m_bNeedRefreshList;
	}


	/**
	 * With both flags true, for example after setNeedRefreshList(true) and a successful
	 * refreshComment, the list is cleared and the cached page copied in, so 10 cached comments
	 * give 10 entries. With only m_bNeedRefreshActComment true the page is appended instead: 10
	 * existing plus 10 cached gives 20. With neither flag set the list is returned unchanged, so
	 * repeated calls add no duplicates.
	 */
	public ArrayList<ActComment> getListActCommnet(){
		
		if (m_bNeedRefreshList_in) {//更新数据
			mListActCommnet_TOTAL.clear();
			m_bNeedRefreshList_in = false;
		}

		if (m_bNeedRefreshActComment) {//更新数据
			mListActCommnet_TOTAL.addAll(CacheManager.instance().getActCommentList());
			m_bNeedRefreshActComment = false;
		}

		return mListActCommnet_TOTAL;
	}

	/**
	 * Each call also publishes the current detail to AppCacheManager. It is null until a
	 * refreshThisPage succeeds, and onDestroy clears it again.
	 */
	public ActDetailSingle getActDetailSingle() {
		AppCacheManager.instance().setmActDetailSingle(mActDetailSingle);
		return mActDetailSingle;
	}

	/**
	 * The skyId and session come from PrefManager, not from the caller; pageStart is passed to the
	 * server unchanged.
	 */
	public void refreshComment(long activityid, int pageStart) {
		ActCommentListRequest request = new ActCommentListRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setActivityid(activityid);
		request.setPageStart(pageStart);

		NetManager.i().postMsgWithAsync(request, new NRL<ActCommentListResponse>(ActCommentListResponse.class) {

			@Override
			public void onReceive(ActCommentListResponse p_msg) {
				// Only a 200 response touches cached state; other codes still reach the listener
				// with the mapped error text.
				if (p_msg.getRespCode() == 200) {
					if (p_msg.getCommentlist() != null) {
						CacheManager.instance().setActCommentList(p_msg.getCommentlist());
					}
					// Set on every 200 response so the next getListActCommnet call appends the
					// page now held by CacheManager.
					m_bNeedRefreshActComment = true;
					m_czCurrentTime = p_msg.getCurtime();
					LOGD( TAG+"当前系统时间m_czCurrentTime = "+m_czCurrentTime);
				}
				if (mListener != null)
					mListener.onRefreshComment(p_msg.getRespCode() == 200, SocialConstants.getErrorMsg(p_msg.getRespCode()));
			}

			@Override
			public void onNetFailed() {
				if (mListener != null)
					mListener.onNetFailed();
			}
		});
	}

	/**
	 * Unlike refreshComment, the user id and location come from the caller; onChanged passes the
	 * cached user's skyId, longitude and latitude.
	 */
	public void refreshThisPage(long actID, long usrID, double lon, double lat) {

		ActDetailSingleRequest request = new ActDetailSingleRequest();
		request.setActivityid(actID);
		request.setSkyId(usrID);
		request.setLongitude(lon);
		request.setLatitude(lat);

		NetManager.i().postMsgWithAsync(request, new NRL<ActDetailSingleResponse>(ActDetailSingleResponse.class) {

			@Override
			public void onReceive(ActDetailSingleResponse p_msg) {
				if (p_msg.getRespCode() == 200) {

					if (p_msg.getActivity() != null) {
						mActDetailSingle = p_msg.getActivity();
						// Registration and circle arrive beside the activity in the response and
						// are attached to it, so readers of mActDetailSingle get them too.
						p_msg.getActivity().setRegistration(p_msg.getRegistration());
						p_msg.getActivity().setBindCircle(p_msg.getCircle());

						// 列表数据有更新, 需要刷上
						ArrayList<ActDetailSingle> mList = AppCacheManager.instance().getNeedRefreshActivity(m_lActID);
						// Cached list entries for this activity id are brought in line field by
						// field. Only the listed fields are copied; every other field in those
						// entries keeps its old value.
						if (mList != null && mList.size() != 0) {
							for (ActDetailSingle item : mList) {
								item.setPromotersname(p_msg.getActivity().getPromotersname()); // 发起人姓名
								item.setPromotershead(p_msg.getActivity().getPromotershead()); // 发起人头像 URL
								item.setAge(p_msg.getActivity().getAge());												
								item.setDistance(p_msg.getActivity().getDistance());
								item.setLooknum(p_msg.getActivity().getLooknum()); 
								item.setCommentnum(p_msg.getActivity().getCommentnum()); 
								item.setRegstate(p_msg.getActivity().getRegstate()); 
								item.setRegistrationnum(p_msg.getActivity().getRegistrationnum()); 
								item.setState(p_msg.getActivity().getState());
								item.setDelete(p_msg.getActivity().getDelete());
							}
						}
					}
					m_czCurrentTime = p_msg.getCurtime();
					LOGD( TAG+"refreshThisPage 当前系统时间m_czCurrentTime = "+m_czCurrentTime);
				}
				if (mListener != null)
					mListener.onRefreshThisPage(p_msg.getRespCode() == 200, SocialConstants.getErrorMsg(p_msg.getRespCode()));
			}

			@Override
			public void onNetFailed() {
				if (mListener != null)
					mListener.onNetFailed();
			}
		});
	}

	/**
	 * Only reports the outcome; no local state changes on success.
	 */
	public void refreshDeleteAct(long actID, long usrID) {
		ActDetailManageDeleteActRequest request = new ActDetailManageDeleteActRequest();
		request.setActivityid(actID);
		request.setSkyId(usrID);

		NetManager.i().postMsgWithAsync(request, new NRL<ActDetailManageDeleteActResponse>(ActDetailManageDeleteActResponse.class) {

			@Override
			public void onReceive(ActDetailManageDeleteActResponse p_msg) {
				if (mListener != null)
					mListener.onRefreshDeleteAct(p_msg.getRespCode() == 200, SocialConstants.getErrorMsg(p_msg.getRespCode()));
			}

			@Override
			public void onNetFailed() {
				if (mListener != null)
					mListener.onNetFailed();
			}
		});
	}
	
	/**
	 * The response is decoded as Act_myActManageResponse and only its code is used.
	 */
	public void refreshRefunds(long activityid,long skyId){
		ActUserRefundRequest request = new ActUserRefundRequest();
		request.setSkyId(skyId);
		request.setSession(PrefManager.instance().getSession());
		// The activity id goes into the request's input object rather than through a top-level
		// setter.
		request.getInput().setActivityid(activityid);
		NetManager.i().postMsgWithAsync(request, new NRL<Act_myActManageResponse>(Act_myActManageResponse.class) {

			@Override
			public void onReceive(Act_myActManageResponse p_msg) {
				if (mListener != null)
					mListener.onRefresRefunds(p_msg.getRespCode() == 200, SocialConstants.getErrorMsg(p_msg.getRespCode()));
			}

			@Override
			public void onNetFailed() {
				if (mListener != null)
					mListener.onNetFailed();
			}
		});
	}

	/**
	 * Creates the shared upload request once, with zeroed ids and empty text; callers fill it
	 * through the returned reference before refreshUploadComment sends it. Later calls return the
	 * same object, still holding whatever values the previous upload set.
	 */
	public ActCommentUploadRequest getCommentUpload() {
		if (mCommentUpload == null){
			mCommentUpload = new ActCommentUploadRequest();
			mCommentUpload.setActivityid(0);
			mCommentUpload.setContent("");
			mCommentUpload.setParentid(0);
			mCommentUpload.setParentskyid(0);
			mCommentUpload.setSkyId(0);
			mCommentUpload.setParentName("");
		}
		return mCommentUpload;
	}

	/**
	 * Sends mCommentUpload as it stands, so getCommentUpload must have been called and the request
	 * filled first.
	 */
	public void refreshUploadComment(){	
		LOGD( TAG+"refreshUploadComment: start");
		NetManager.i().postMsgWithAsync(mCommentUpload, new NRL<ActCommentUploadResponse>(ActCommentUploadResponse.class) {

			@Override
			public void onReceive(ActCommentUploadResponse p_msg) {
				// On success the comment count grows by one, for example 4 becomes 5, and that
				// value is copied to every cached list entry for m_lActID; the cache lookup is
				// skipped when no detail has loaded.
				if (p_msg.getRespCode() == 200) {
					
					// 更新评论数
					if (mActDetailSingle != null) mActDetailSingle.setCommentnum(mActDetailSingle.getCommentnum()+1);
					// 列表数据有更新, 需要刷上
					ArrayList<ActDetailSingle> mList = mActDetailSingle == null ? null : AppCacheManager.instance().getNeedRefreshActivity(m_lActID);
					if (mList != null && mList.size() != 0) {
						for (ActDetailSingle item : mList) {
							item.setCommentnum(mActDetailSingle.getCommentnum()); 
						}
					}
					// The new comment is built locally from the request text, the server-assigned
					// id and curtime, and the cached user's head URL, nickname and skyId. The page
					// can therefore show it without fetching the list again.
					ActComment actCom = new ActComment();
					actCom.setActivityid(m_lActID);
					actCom.setContent(mCommentUpload.getContent());
					actCom.setCreatetime(p_msg.getCurtime());
					actCom.setHeadurl(CacheManager.instance().getUser().getHeadUrl());
					actCom.setId(p_msg.getId());
					actCom.setNickname(CacheManager.instance().getUser().getNickName());
					actCom.setReplyskyid(CacheManager.instance().getUser().getSkyId());
					actCom.setParnickname(mCommentUpload.getParentName());
					mListActCommnet_TOTAL.add(0, actCom);//全新的评论
					
					m_czCurrentTime = p_msg.getCurtime();
					LOGD( TAG+"refreshThisPage 当前系统时间m_czCurrentTime = "+m_czCurrentTime);
					
				}
				if (mListener != null)
					mListener.onRefreshUpload(p_msg.getRespCode() == 200, SocialConstants.getErrorMsg(p_msg.getRespCode()));
			}

			@Override
			public void onNetFailed() {
				if (mListener != null)
					mListener.onNetFailed();
			}
		});
	}

	public void refreshBaoMing(long skyId, long activityid, long promoterskyid,String starttime) {
		GetActRegOrderInfoRequest request = new GetActRegOrderInfoRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setActivityid(activityid);
		request.setPromoterskyid(promoterskyid);
		request.setPhone("");
		request.setCouponids(null); //优惠券ID列表;
		request.setUsebalance(0.f); //是否使用余额，0 不使用 1使用;
		// Only the activity id, promoter and start time vary per call; phone, coupons, balance
		// use, payment type and ispay are fixed values.
		request.setAlipaytype(1);
		request.setIspay(0); 
		request.setStarttime(starttime);
		NetManager.i().postMsgWithAsync(request, new NRL<GetActRegOrderInfoResponseDecode>(GetActRegOrderInfoResponseDecode.class) {

			@Override
			public void onReceive(GetActRegOrderInfoResponseDecode p_msg) {
				if (mListener != null){
					// Both 200 and 808 set the success flag to true, while the message still comes
					// from getErrorMsg for the actual code.
					mListener.onRefreshAfterBaoMing((p_msg.getRespCode() == 200 || p_msg.getRespCode() == 808), SocialConstants.getErrorMsg(p_msg.getRespCode()));
				}
			}

			@Override
			public void onNetFailed() {
				if (mListener != null)
					mListener.onNetFailed();
			}
		});
	}

	/**
	 * Unlike refreshBaoMing, the skyId comes from the caller and no session is sent.
	 */
	public void refreshBaoMingCancel(long skyId, long activityid, long promoterskyid) {
		LOGD( TAG+"refreshBaoMingCancel: start");
		ActDetailBaoMingCancelRequest request = new ActDetailBaoMingCancelRequest();
		request.setSkyId(skyId);
		request.setActivityid(activityid);
		request.setPromoterskyid(promoterskyid);

		NetManager.i().postMsgWithAsync(request, new NRL<ActDetailBaoMingCancelResponse>(ActDetailBaoMingCancelResponse.class) {

			@Override
			public void onReceive(ActDetailBaoMingCancelResponse p_msg) {
				if (mListener != null){
					mListener.onRefreshAfterBaoMingCancel((p_msg.getRespCode() == 200), SocialConstants.getErrorMsg(p_msg.getRespCode()));
				}
			}

			@Override
			public void onNetFailed() {
				if (mListener != null)
					mListener.onNetFailed();
			}
		});
	}


	public void refreshDeleteOneComment(long commentid) {
		ActCommentDeleteRequest request = new ActCommentDeleteRequest();
		request.setCommentid(commentid);

		NetManager.i().postMsgWithAsync(request, new NRL<ActCommentDeleteResponse>(ActCommentDeleteResponse.class) {

			@Override
			public void onReceive(ActCommentDeleteResponse p_msg) {
				if (p_msg.getRespCode() == 200) {
					//评论自减
					if (mActDetailSingle != null) mActDetailSingle.setCommentnum(Math.max(0, mActDetailSingle.getCommentnum() - 1));
					// Math.max keeps the decremented count from going below zero, so a count of 0
					// stays 0 instead of becoming -1; the clamped value is then copied to cached
					// list entries.
					ArrayList<ActDetailSingle> mList = mActDetailSingle == null ? null : AppCacheManager.instance().getNeedRefreshActivity(m_lActID);
					if (mList != null && mList.size() != 0) {
						for (ActDetailSingle item : mList) {
							item.setCommentnum(mActDetailSingle.getCommentnum()); 
						}
					}
					if (mListActCommnet_TOTAL != null){
						// Removes only the first comment whose id matches; the break leaves the
						// for-each loop right after the removal, before the iterator is used
						// again.
						for (ActComment item: mListActCommnet_TOTAL){
							if (item.getId() == commentid){
								mListActCommnet_TOTAL.remove(item);
								break;
							}
						}
					}
				}
				if (mListener != null){
					mListener.onRefreshAfterDeleteOneComment(p_msg.getRespCode() == 200, SocialConstants.getErrorMsg(p_msg.getRespCode()));
				}
			}

			@Override
			public void onNetFailed() {
				if (mListener != null)
					mListener.onNetFailed();
			}
		});
	}

	public ArrayList<PartyExplain> getOutputlist() {
		return outputlist;
	}

	public void setOutputlist(ArrayList<PartyExplain> outputlist) {
		this.outputlist = outputlist;
	}

	/**
	 * The id is sent under the input key activityid.
	 */
	public void getPartyExplain(long id) {
		GetPartyExplainListRequest reques = new GetPartyExplainListRequest();
		reques.setSkyId(PrefManager.instance().getLastSkyId());
		reques.setSession(PrefManager.instance().getSession());
		reques.getInput().put("activityid", id);

		NetManager.i().postMsgWithAsync(reques,
				new NRL<GetPartyExplainListResponse>(GetPartyExplainListResponse.class) {
					@Override
					public void onReceive(GetPartyExplainListResponse p_msg) {
						// The list is stored whenever the response carries one, regardless of the
						// code; a null list leaves the previous one in place.
						if (p_msg.getOutputlist() != null) {
							setOutputlist(p_msg.getOutputlist());
						}
						if (mListener != null)
							mListener.onPartyExplain(p_msg.getRespCode() == 200,
									SocialConstants.getErrorMsg(p_msg.getRespCode()));

					}

					@Override
					public void onNetFailed() {
						if (mListener != null)
							mListener.onNetFailed();
					}
				});
	}

	/**
	 * The observer reloads the detail when MES_ACTEACH_DETAIL_CHANGED fires. The reload needs a
	 * cached user, a nonzero activity id and a logged-in state; without all three the notification
	 * is ignored.
	 */
	@Override
	public void onCreate(){
		// 收到详情变更通知时刷新本页数据
		mNotifyChangedShow = new DataSetObserver() {
			@Override
			public void onChanged() {
				UserInfo usr = CacheManager.instance().getUser();
				if (usr != null && m_lActID != 0 && LoginCheck.isLogin()) {
					refreshThisPage(m_lActID, usr.getSkyId(), usr.getLongitude(), usr.getLatitude());
					return;
				}
				return;
			}
		};
		ObservableManager.i().registerObserver(ObservableManager.ObservableName.MES_ACTEACH_DETAIL_CHANGED, mNotifyChangedShow);
	}
	
	@Override
	public void onDestroy(){
		// With the listener dropped, responses that arrive after destruction still update fields
		// but notify nobody.
		mListener = null;
		// The shared comment cache is reset to an empty list, so a later getListActCommnet does
		// not append this activity's leftover comments.
		CacheManager.instance().setActCommentList(new ArrayList<ActComment>());
		// The same observer instance registered in onCreate is needed to unregister, so it is
		// nulled only afterwards.
		ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.MES_ACTEACH_DETAIL_CHANGED, mNotifyChangedShow);
		mNotifyChangedShow = null;
		AppCacheManager.instance().setmActDetailSingle(null);//清空
	};
}
