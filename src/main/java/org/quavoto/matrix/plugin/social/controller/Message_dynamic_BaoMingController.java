/*
 * Keeps sign-up messages in three stages. refresh fetches them from the server into CacheManager.
 * refreshFromLocal then writes that cached list into the local table that ACTIVITYNUM selects and
 * hands over a reload of page 1. getMoreBaoMingList reads pages back from that table.
 * mBaoMingShowList is what the screen shows, while mBaoMingList is only the last page read.
 * refreshToPass must run before sendMessage, since it stores the approved message that sendMessage
 * reads.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.Act_MesDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.Act_MesDAO_Date;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailManageToRegisterRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailManageToRegisterResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.Meseage_dynamic_BaoMingListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.Meseage_dynamic_BaoMingListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailManageRegister;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_BaoMing;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 动态-报名消息：服务器拉取后存本地库(ACTIVITYNUM 1用Act_MesDAO_Date，否则Act_MesDAO)，按页显示，可同意报名。
 */
public class Message_dynamic_BaoMingController extends SController {

	public interface IMessage_dynamic_BaoMingController {
		void onRefresh(boolean isSuccess, String str);

		void onRefreshAfterPass(boolean isSuccess, String str);

		void onNetFailed();

		void onRefreshList(int page);

		/** true: 还可以加载更多 */
		void onLoadOver(boolean over);
	}

	private IMessage_dynamic_BaoMingController mListener = null;
	private ArrayList<Message_dynamic_BaoMing> mBaoMingShowList = new ArrayList<Message_dynamic_BaoMing>();
	/** 最近一次从本地读出的一页 */
	private ArrayList<Message_dynamic_BaoMing> mBaoMingList = null;
	/**
	 * Starting value until a reply carries curtime; each non-null curtime replaces it.
	 */
	private String m_czCurrentTime = "2015-4-24 12:12:12";
	/**
	 * The 1-based page read from the local table. setShowPageIdAdd moves it by a step, so page 2
	 * plus 1 reads page 3 next.
	 */
	private int m_iShowPageId = 1;
	/** 正在同意的报名的本地id，-1为无 */
	private long m_lLocalId = -1;
	private Message_dynamic_BaoMing mPassOne = null;

	public Message_dynamic_BaoMingController(IMessage_dynamic_BaoMingController listener) {
		mListener = listener;
	}

	public String getCurrentTime() {
		return m_czCurrentTime;
	}

	public ArrayList<Message_dynamic_BaoMing> getMessage_dynamic_BaoMingList() {
		return mBaoMingShowList;
	}

	public ArrayList<Message_dynamic_BaoMing> getBaoMingList() {
		return mBaoMingList;
	}

	public long getM_lLocalId() {
		return m_lLocalId;
	}

	public void setM_lLocalId(long localId) {
		m_lLocalId = localId;
	}

	public void setShowPageId(int showPageId) {
		m_iShowPageId = showPageId;
	}

	public void setShowPageIdAdd(int a) {
		m_iShowPageId += a;
	}

	public void getMoreBaoMingList(boolean isTrunPage) {
		// The same ACTIVITYNUM switch as refreshFromLocal picks the table, so pages are read from
		// where the messages were written.
		mBaoMingList = SocialConstants.ACTIVITYNUM == 1 ? Act_MesDAO_Date.instance().getMes_BaoMingList(m_iShowPageId)
				: Act_MesDAO.instance().getMes_BaoMingList(m_iShowPageId);
		// A page turn clears the shown list first; otherwise the page is appended to what is
		// already shown.
		if (isTrunPage) {
			mBaoMingShowList.clear();
		}
		if (mBaoMingList != null) {
			mBaoMingShowList.addAll(mBaoMingList);
		}
		if (mListener != null) {
			// True when the page had rows, so more may follow. A page with no rows gives false and
			// adds nothing.
			mListener.onLoadOver(mBaoMingList != null && mBaoMingList.size() > 0);
			mListener.onRefreshList(m_iShowPageId);
		}
	}

	/** 从服务器获取报名消息，先放CacheManager，界面再调refreshFromLocal入库 */
	public void refresh(long skyId, double longitude, double latitude) {
		Meseage_dynamic_BaoMingListRequest request = new Meseage_dynamic_BaoMingListRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setActivitynum(SocialConstants.ACTIVITYNUM);
		NetManager.i().postMsgWithAsync(request, new NRL<Meseage_dynamic_BaoMingListResponse>(Meseage_dynamic_BaoMingListResponse.class) {
			@Override
			public void onReceive(Meseage_dynamic_BaoMingListResponse message) {
				// The cache is replaced only when the reply has a list, so a reply without one
				// leaves whatever is cached.
				if (message.getMesslist() != null) {
					CacheManager.instance().setmMessage_dynamic_BaoMingList(message.getMesslist());
				}
				if (message.getCurtime() != null) {
					m_czCurrentTime = message.getCurtime();
				}
				if (mListener != null) {
					// Fires for every reply and reports success only for code 200, even though the
					// list and time were stored either way.
					mListener.onRefresh(message.getRespCode() == 200, SocialConstants.getErrorMsg(message.getRespCode()));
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

	public void refreshFromLocal() {
		// Handed to the DAO together with the list. When it runs, it resets to page 1 and clears
		// the shown list through a page-turn load.
		Runnable reload = new Runnable() {
			@Override
			public void run() {
				m_iShowPageId = 1;
				getMoreBaoMingList(true);
			}
		};
		if (SocialConstants.ACTIVITYNUM == 1) {
			Act_MesDAO_Date.instance().addMes_BaoMingList(CacheManager.instance().getmMessage_dynamic_BaoMingList(), reload);
		} else {
			Act_MesDAO.instance().addMes_BaoMingList(CacheManager.instance().getmMessage_dynamic_BaoMingList(), reload);
		}
		// The cache is emptied right after the DAO call, so a second refreshFromLocal without a
		// new refresh hands the DAO null.
		CacheManager.instance().setmMessage_dynamic_BaoMingList(null);
	}

	public void updateOneDataFromLocal(Message_dynamic_BaoMing bm) {
		if (SocialConstants.ACTIVITYNUM == 1) {
			// Passes no callback, so the shown list is not reloaded after this update.
			Act_MesDAO_Date.instance().updateMes_BaoMingList(bm, null);
		} else {
			Act_MesDAO.instance().updateMes_BaoMingList(bm, null);
		}
	}

	/** 同意报名(auditactivityreg) */
	public void refreshToPass(Message_dynamic_BaoMing bm, long skyId) {
		// Both are stored before posting, so they are set by the time any reply arrives and
		// sendMessage can read mPassOne.
		m_lLocalId = bm.getLocalId();
		mPassOne = bm;
		ActDetailManageToRegisterRequest request = new ActDetailManageToRegisterRequest();
		request.setSkyId(skyId);
		request.setSession(PrefManager.instance().getSession());
		request.setRegid(bm.getRegid());
		request.setActivityid(bm.getActivityid());
		request.setRegskyid(bm.getSkyid());
		NetManager.i().postMsgWithAsync(request, new NRL<ActDetailManageToRegisterResponse>(ActDetailManageToRegisterResponse.class) {
			@Override
			public void onReceive(ActDetailManageToRegisterResponse response) {
				if (mListener != null) {
					mListener.onRefreshAfterPass(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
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

	/** 同意后给报名者发聊天通知，沿用ActEachDetailManage_BM_Controller.sendMessage */
	public void sendMessage() {
		ActDetailManageRegister reg = new ActDetailManageRegister();
		reg.setSkyid(mPassOne.getSkyid());
		reg.setHeadurl(mPassOne.getHeadurl());
		reg.setNickname(mPassOne.getNickname());
		// A controller without a listener is built here only to reuse its sendMessage. It is fed
		// the approved message's user, activity id, start time and text.
		new ActEachDetailManage_BM_Controller(null, mPassOne.getActivityid(), mPassOne.getStarttime())
				.sendMessage(reg, mPassOne.getConmess(), mPassOne.getActivityid());
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		mListener = null;
		// Leaves an empty list, not null, in the shared cache for whoever reads it next.
		CacheManager.instance().setmMessage_dynamic_BaoMingList(new ArrayList<Message_dynamic_BaoMing>());
	}
}
