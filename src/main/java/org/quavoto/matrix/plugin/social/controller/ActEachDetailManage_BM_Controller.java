/*
 * Loads the paged list of registrations for one activity from the server, and lets the organizer
 * approve a single registration. refreshList sends the current page number, the session and the
 * user's location. When page 1 comes back it replaces mShowList; later pages are appended. The
 * listener learns through onLoadOver whether more pages may follow, and on failure the page
 * counter is stepped back. refresh approves one registration and, on success, updates the rows in
 * mShowList, the cached activity details and the pending registration messages in Act_MesDAO. For
 * activityType 2 it also sends a chat message to the registrant via sendMessage.
 */
package org.quavoto.matrix.plugin.social.controller;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.imsg.cb.DBResultCallback;
import org.quavoto.matrix.plugin.imsg.impl.MyMessageImp;
import org.quavoto.matrix.plugin.imsg.manager.EventCode;
import org.quavoto.matrix.plugin.imsg.manager.MsgManager;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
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
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageTalk;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_BaoMing;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class ActEachDetailManage_BM_Controller extends SListController {

	/**
	 * Prefix for the LOGD lines written by refreshList and refresh.
	 */
	private static final String TAG = "ActEachDetailManage_Controller ";
	// 接口回调
	private IActEachDetailManage_BM_Controller mListener = null;

	// 数据
	private ArrayList<ActDetailManageRegister> registerList;
	/**
	 * Activity whose registrations refreshList requests; the constructor sets it.
	 */
	private long mActId = 0;
	/**
	 * Sent as starttime with each list request; the constructor replaces this initial value.
	 */
	private String mActStartTime = "2015-4-24 12:12:12";// 活动开始时间

	public ArrayList<ActDetailManageRegister> getRegisterList() {
		return registerList;
	}

	public void setRegisterList(ArrayList<ActDetailManageRegister> registerList) {
		this.registerList = registerList;
	}

	// 接口回调
	public interface IActEachDetailManage_BM_Controller {
		public void onRefresh(boolean isSuccess, String errorMsg);

		public void onNetFailed();

		/**
		 * pageStart is the page counter after any step-back on failure, so the UI can tell which
		 * page it now shows.
		 */
		public void onRefreshList(boolean isSuccess, String errorMsg, int pageStart);

		/**
		 * true means the reply had a null or empty regaudit, so no more rows follow; false means
		 * more may follow or the load failed.
		 */
		public void onLoadOver(boolean isLoadOver); // 数据加载完成动作

	}

	public ActEachDetailManage_BM_Controller(IActEachDetailManage_BM_Controller listener, long actId,
			String startTime) {
		mListener = listener;
		mActId = actId;
		mActStartTime = startTime;
	}

	// 显示用的报名列表
	private ArrayList<ActDetailManageRegister> mShowList = new ArrayList<ActDetailManageRegister>();

	/**
	 * Returns the same instance that refreshList fills, so an adapter can keep this reference
	 * across pages.
	 */
	public ArrayList<ActDetailManageRegister> getShowList() {
		return mShowList;
	}

	/**
	 * Server time from the last successful list reply; here it is only written and logged.
	 */
	private String m_czCurrentTime = "2015-4-24 12:12:12";

	/**
	 * Sends whatever m_iPageStart holds; this method steps the counter back on failure but never
	 * advances it.
	 */
	@Override
	public void refreshList() {
		ActDetailManageRegisterListRequest request = new ActDetailManageRegisterListRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setActivityid(mActId);
		request.setPageStart(m_iPageStart);
		request.setLatitude(CacheManager.instance().getUser().getLatitude());
		request.setLongitude(CacheManager.instance().getUser().getLongitude());
		request.setStarttime(mActStartTime);
		NetManager.i().postMsgWithAsync(request,
				new NRL<ActDetailManageRegisterListResponse>(ActDetailManageRegisterListResponse.class) {

					@Override
					public void onReceive(ActDetailManageRegisterListResponse response) {

						// Only code 200 counts as success; any other code is treated as a failed
						// load.
						if (response.getRespCode() == 200) {

							// The clear waits for the reply, so the old rows stay visible while
							// page 1 is loading.
							if (m_iPageStart == 1) {
								// 第一页要list要清空
								mShowList.clear();
							}
							// The cache receives the page even when it is empty, replacing any
							// page stored there before.
							if (response.getRegaudit() != null) {
								// 设置缓存
								CacheManager.instance().setmActDetailManageRegisterList(response.getRegaudit());
								// Example: a page of 10 rows is appended and reported as
								// onLoadOver(false); a following page of 0 rows adds nothing and
								// reports onLoadOver(true).
								if (response.getRegaudit().size() != 0) {
									// 设置成员变量
									setRegisterList(response.getRegaudit());
									// 设置到list
									mShowList.addAll(response.getRegaudit());
									if (mListener != null) {
										mListener.onLoadOver(false); // 数据未加载完成
									}
								} else {
									if (mListener != null) {
										mListener.onLoadOver(true); // 数据加载完成
									}
								}
							} else {
								if (mListener != null) {
									mListener.onLoadOver(true); // 数据加载完成
								}
							}

							// 更新当前系统时间
							m_czCurrentTime = response.getCurtime();
							LOGD(TAG + "当前系统时间m_czCurrentTime = " + m_czCurrentTime);
						} else {
							// Stepping back makes a retry ask for the same page again; a failed
							// request for page 3 leaves the counter at 2, and page 1 is never
							// lowered.
							if (m_iPageStart > 1) m_iPageStart--;
							if (mListener != null) {
								mListener.onLoadOver(false); // 数据加载未完成
							}
						}

						// 标识 非刷新中
						m_bGettingData = false;
						// m_bGettingData is cleared before this call, so a load the listener
						// starts from here already sees the flag cleared; onRefreshList follows
						// onLoadOver on every reply.
						if (mListener != null) {
							mListener.onRefreshList((response.getRespCode() == 200), SocialConstants.getErrorMsg(response.getRespCode()), m_iPageStart);

						}
					}

					@Override
					public void onNetFailed() {
						// 标识 非刷新中
						m_bGettingData = false;
						// Same step-back as for a failed reply; the listener then gets onNetFailed
						// followed by onLoadOver(false).
						if (m_iPageStart > 1) m_iPageStart--;
						if (mListener != null) {
							mListener.onNetFailed();
							mListener.onLoadOver(false); // 数据加载未完成
						}
					}

				});
	}

	/**
	 * 刷新
	 * 
	 * @param regid
	 */
	public void refresh(final long regid, final long activityid, final long regskyid,
			final ActDetailManageRegister actEachTag, final int activityType, final String activityName) {
		// Nothing local changes until the server answers 200; actEachTag, activityType and
		// activityName are used only for the chat message.
		LOGD(TAG + "refresh START");
		ActDetailManageToRegisterRequest request = new ActDetailManageToRegisterRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setActivityid(activityid);
		request.setRegid(regid);
		request.setRegskyid(regskyid);
		NetManager.i().postMsgWithAsync(request,
				new NRL<ActDetailManageToRegisterResponse>(ActDetailManageToRegisterResponse.class) {

					@Override
					public void onReceive(ActDetailManageToRegisterResponse response) {

						if (response.getRespCode() == 200) {

							// The message goes out before the local updates, whether or not regid
							// is present in mShowList.
							if (activityType == 2) {
								// 报名确认后发送消息给报名者
								sendMessage(actEachTag, activityName, activityid);
							}

							// 1、针对报名列表
							boolean bSetOK = false;
							// Only rows already in mShowList are marked, so this depends on
							// refreshList having loaded the page that holds regid; bSetOK limits
							// the cache merge to one run.
							for (ActDetailManageRegister reg : mShowList) {
								if (reg.getRegid() == regid) {
									// 设置已确认成功
									reg.setAudit(1);
									LOGD(TAG + "Audit = " + reg.getAudit());
									if (!bSetOK) {
										bSetOK = true;
										// 2、针对缓存区域中的内容
										ArrayList<ActDetailSingle> list = AppCacheManager.instance()
												.getNeedRefreshActivity(activityid);
										// Example: a cached detail whose 3 registrations lack this
										// skyid ends with registrationnum 4 and the new entry at
										// index 0; a matching skyid only gets avatar and sex
										// copied.
										if (list != null && list.size() != 0) {
											for (ActDetailSingle a : list) {
												boolean bNeedAdd = true;
												// Creating an empty list first lets the scan below
												// run on details that had none, so they take the
												// insert path.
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
													a.getRegistration().add(0, actDSRe);//活动报名列表中加入头像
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
							// state 1 and are written back one at a time with a null callback;
							// this runs even if regid was not found above.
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
							// The listener hears the result of every reply, after the local
							// updates.
							mListener.onRefresh((response.getRespCode() == 200),
									SocialConstants.getErrorMsg(response.getRespCode()));
						}
					}

					@Override
					public void onNetFailed() {
						// A network failure leaves mShowList, the caches and the messages
						// unchanged.
						if (mListener != null) {
							mListener.onNetFailed();
						}
					}
				});
	}

	/**
	 * 同意活动报名后发送单聊消息
	 * 
	 * @param actEachTag
	 *            报名者
	 * @param title
	 * @param activityid
	 *            活动id
	 */
	public void sendMessage(ActDetailManageRegister actEachTag, String title, long activityid) {

		// The payload carries the activity id and title and is serialized with fastjson into the
		// text of a MessageTalk.
		final MessageTalk.Type_agreeActivity messageTalk = new MessageTalk.Type_agreeActivity();
		messageTalk.setId(activityid); // 活动id
		messageTalk.setName(title); // 活动标题
		messageTalk.setTargetId(1);

		String message = JSON.toJSONString(messageTalk);

		// 创建到数据库实体
		MessageTalk msg = new MessageTalk();
		msg.setId(0);
		msg.setMessage(message);
		msg.setTime(System.currentTimeMillis());
		// Sender fields come from the cached current user, so CacheManager must hold a user before
		// this runs.
		msg.setFromSkyId(CacheManager.instance().getUser().getSkyId());
		msg.setNickName(CacheManager.instance().getUser().getNickName());
		msg.setHeadUrl(CacheManager.instance().getUser().getHeadUrl());
		msg.setSex(CacheManager.instance().getUser().getSex());
		msg.setLatitude(CacheManager.instance().getUser().getLatitude());
		msg.setLongitude(CacheManager.instance().getUser().getLongitude());

		msg.setMsgType(0);
		// The conversation is keyed by the registrant's skyid, and its avatar and name are also
		// taken from the registrant.
		msg.setTalkWithSkyId(actEachTag.getSkyid()); // 会话对方的skyid

		// 对方头像
		msg.setCircleImg(actEachTag.getHeadurl());
		// 对方昵称
		msg.setCircleName(actEachTag.getNickname());
		// 消息类型
		msg.setType(9);
		msg.setSendType(0);
		MsgManager.getInstance().sendMessage(msg,
				new DBResultCallback(msg, new DBResultCallback.IDBResultCallback() {
					@Override
					public void onResult(boolean isSuccess, MyMessageImp msgObj, EventCode.MyErrorCode errorCode) {
						// On success both message observers are notified so the local list and
						// head count redraw; on failure only a warning with the error code is
						// logged, and nothing is retried.
						if (isSuccess) {
							ObservableManager.i().notifyChanged(
									ObservableManager.ObservableName.MES_LIST_CHANGED_JUST_LOCAL);
							ObservableManager.i().notifyChanged(
									ObservableManager.ObservableName.MES_MSG_HEAD_CNT_CHANGED);
						} else {
							AppCommonInfo.LOGW(MyBaseLog.Source.Position1() + " arg2 = " + errorCode);
						}
					}

					@Override
					public void onActivte(int state, MyMessageImp msgObj) {
					}
				}));

	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {
		// Requests still in flight keep running; their replies skip the listener but still update
		// mShowList, the caches and the messages.
		mListener = null;
	}

}
