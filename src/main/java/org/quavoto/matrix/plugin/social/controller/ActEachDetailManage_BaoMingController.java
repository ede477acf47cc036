/*
 * Fetches an activity's registration list into CacheManager and hands it out through
 * getRegisterList, and approves single registrations. refreshGetList stores a successful page in
 * the cache and arms a flag. The next getRegisterList then adds that cached page to
 * mActDetailManageRegisterList, after first clearing it if setNeedRefreshList(true) was called.
 * refresh posts an approval and, on 200, marks matching rows, merges the registrant into cached
 * activity details and moves pending registration messages to state 1. The caller supplies the
 * page, the location and the acting skyId, and no session is set on these requests.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.Act_MesDAO;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailManageRegisterListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailManageRegisterListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailManageToRegisterRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailManageToRegisterResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDSRegister;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailManageRegister;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_BaoMing;

public class ActEachDetailManage_BaoMingController extends SController {
	private static final String TAG = "ActEachDetailManage_BaoMingController ";

	// 接口回调
	private IActEachDetailManage_BaoMingController mListener = null;

	// 数据
	private ArrayList<ActDetailManageRegister> mActDetailManageRegisterList = new ArrayList<ActDetailManageRegister>();
	/**
	 * Reported by getNeedRefreshList and changed only by setNeedRefreshList.
	 */
	private boolean m_bNeedRefreshList = true;
	/**
	 * When true, the next getRegisterList clears the list before adding and then resets this; it
	 * starts true, so the first call begins empty.
	 */
	private boolean m_bNeedRefreshList_in = true;
	/**
	 * Set by a successful refreshGetList that carries a list; getRegisterList then adds the
	 * cached list once and clears the flag.
	 */
	private boolean m_bNeedRefreshActComment = true;

	// 接口回调
	public interface IActEachDetailManage_BaoMingController {
		/**
		 * Called for every reply to refreshGetList, with success meaning code 200; the rows
		 * themselves are read afterwards through getRegisterList.
		 */
		public void onRefreshGetList(boolean isSuccess, String errorMsg);

		public void onRefresh(boolean isSuccess, String errorMsg);

		public void onNetFailed();

	}

	public ActEachDetailManage_BaoMingController(IActEachDetailManage_BaoMingController listener) {
		mListener = listener;
	}

	/**
	 * Server time from the last successful list reply; setCurrentTime can override it.
	 */
	private String m_czCurrentTime = "2015-4-24 12:12:12";

	/**
	 * 设置服务器端当前系统时间
	 * 
	 * @param time
	 */
	public void setCurrentTime(String time) {
		this.m_czCurrentTime = time;
	}

	/**
	 * 获取服务器端当前系统时间
	 * 
	 * @return
	 */
	public String getCurrentTime() {
		return this.m_czCurrentTime;
	}

	public ArrayList<ActDetailManageRegister> getRegisterList() {
		// Example: after setNeedRefreshList(true) and a reply with 5 rows, the next call clears
		// the list and adds the 5, and a second call returns the same 5 without adding again.
		// After setNeedRefreshList(false), the rows of a later reply are appended to those already
		// held.
		if (true == m_bNeedRefreshList_in) {
			mActDetailManageRegisterList.clear();
			m_bNeedRefreshList_in = false;
		}
		if (m_bNeedRefreshActComment) {
			mActDetailManageRegisterList.addAll(CacheManager.instance().getmActDetailManageRegisterList());
			m_bNeedRefreshActComment = false;
		}
		return mActDetailManageRegisterList;
	}

	/**
	 * 设置是否需要刷新列表 true要刷新，false不要刷新
	 * 
	 * @param t
	 */
	public void setNeedRefreshList(boolean t) {
		// true also arms the one-time clear in getRegisterList; false only disarms it and does not
		// cancel a pending addition of cached rows.
		m_bNeedRefreshList = t;
		m_bNeedRefreshList_in = m_bNeedRefreshList;
	}

	/**
	 * 获取是否需要刷新列表 true要刷新，false不要刷新
	 * 
	 * @return
	 */
	public boolean getNeedRefreshList() {
		return m_bNeedRefreshList;
	}

	public void refreshGetList(final long activityid, int pageStart, double longitude, double latitude,
			String starttime) {
		// The caller chooses page, location and start time; no skyId or session is set on this
		// request.
		LOGD(TAG + "refreshGetList START");
		ActDetailManageRegisterListRequest request = new ActDetailManageRegisterListRequest();
		request.setActivityid(activityid);
		request.setPageStart(pageStart);
		request.setLatitude(latitude);
		request.setLongitude(longitude);
		request.setStarttime(starttime);
		NetManager.i().postMsgWithAsync(request,
				new NRL<ActDetailManageRegisterListResponse>(ActDetailManageRegisterListResponse.class) {

					@Override
					public void onReceive(ActDetailManageRegisterListResponse response) {

						// A non-200 reply leaves the cache, the flags and the server time as they
						// were; the listener still hears it.
						if (response.getRespCode() == 200) {

							// m_bNeedRefreshActComment is set only when regaudit came, so a reply
							// without one never makes getRegisterList add the previous page again.
							if (response.getRegaudit() != null) {
								// 设置缓存
								CacheManager.instance().setmActDetailManageRegisterList(response.getRegaudit());

								// 设置报名缓存才刷新
								m_bNeedRefreshActComment = true;
							}
							// 更新当前系统时间
							m_czCurrentTime = response.getCurtime();
							LOGD(TAG + "当前系统时间m_czCurrentTime = " + m_czCurrentTime);

						}
						// The listener runs after the cache and flag are set, so calling
						// getRegisterList from it returns the new page.
						if (mListener != null) {
							mListener.onRefreshGetList((response.getRespCode() == 200),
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

	/**
	 * 刷新
	 * 
	 * @param regid
	 * @param skyId
	 */
	public void refresh(final long regid, final long activityid, final long regskyid, long skyId) {
		// The acting user's skyId comes from the caller instead of preferences; the approval is
		// applied locally only after a 200 reply.
		LOGD(TAG + "refresh START");
		ActDetailManageToRegisterRequest request = new ActDetailManageToRegisterRequest();
		request.setActivityid(activityid);
		request.setRegid(regid);
		request.setRegskyid(regskyid);
		request.setSkyId(skyId);
		NetManager.i().postMsgWithAsync(request,
				new NRL<ActDetailManageToRegisterResponse>(ActDetailManageToRegisterResponse.class) {

					@Override
					public void onReceive(ActDetailManageToRegisterResponse response) {

						if (response.getRespCode() == 200) {

							// 1、针对报名列表
							boolean bSetOK = false;
							// Only rows already pulled in by getRegisterList are marked; if regid
							// is absent, step 2 is skipped but step 3 still runs.
							for (ActDetailManageRegister reg : mActDetailManageRegisterList) {
								if (reg.getRegid() == regid) {
									// 设置已确认成功
									reg.setAudit(1);
									LOGD(TAG + "Audit = " + reg.getAudit());
									if (!bSetOK) {
										bSetOK = true;

										// 2、针对缓存区域中的内容
										ArrayList<ActDetailSingle> list = AppCacheManager.instance()
												.getNeedRefreshActivity(activityid);
										// Example: a cached detail whose 2 registrations lack this
										// skyid ends with registrationnum 3 and the new entry
										// first; a matching skyid only gets avatar and sex copied.
										if (list != null && list.size() != 0) {
											for (ActDetailSingle a : list) {
												boolean bNeedAdd = true;
												if (a.getRegistration() == null) {
													ArrayList<ActDSRegister> tempList = new ArrayList<ActDSRegister>();
													a.setRegistration(tempList);
												}
												for (ActDSRegister t : a.getRegistration()) {
													if (t.getSkyid() == reg.getSkyid()) {
														bNeedAdd = false;
														t.setHeadurl(reg.getHeadurl());
														t.setSex(reg.getSex());
														break;
													}
												}
												if (bNeedAdd) {
													a.setRegistrationnum(a.getRegistrationnum() + 1);
													if (a.getRegistration() == null) {
														ArrayList<ActDSRegister> aTempList = new ArrayList<ActDSRegister>();
														a.setRegistration(aTempList);
													}
													ActDSRegister actDSRe = new ActDSRegister();
													actDSRe.setHeadurl(reg.getHeadurl());
													actDSRe.setSex(reg.getSex());
													actDSRe.setSkyid(reg.getSkyid());
													a.getRegistration().add(0, actDSRe);
												}
											}
										}
									}
								}
							}
							// 3、针对msg中缓存的数据
							ArrayList<Message_dynamic_BaoMing> bmList = Act_MesDAO.instance()
									.getMes_BaoMingListAll();
							// Pending rows (state 0) for this activity and registrant move to
							// state 1, each written back separately with a null callback.
							if (bmList != null) {
								for (Message_dynamic_BaoMing t : bmList) {
									if (t.getActivityid() == activityid && t.getSkyid() == regskyid
											&& t.getState() == 0) {
										t.setState(1);
										Act_MesDAO.instance().updateMes_BaoMingList(t, null);
									}
								}
							}
						}
						if (mListener != null) {
							mListener.onRefresh((response.getRespCode() == 200),
									SocialConstants.getErrorMsg(response.getRespCode()));
						}
					}

					@Override
					public void onNetFailed() {
						// A network failure leaves the list, the caches and the messages
						// unchanged.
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
		// Replies still in flight skip the listener but still update the cache, the list and the
		// messages.
		mListener = null;
	}

}
