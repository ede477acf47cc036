/*
 * Keeps the list of chat message heads that MsgManager supplies and reports changes to a listener.
 * refreshList asks MsgManager for the heads, converts each one into a MessageHeadSingle in
 * mShowList and, on success, sends MES_MSG_HEAD_CNT_CHANGED. deleteMesList asks MsgManager to
 * delete or remove a head and takes it out of mShowList when that succeeds. refreshCircleState
 * checks a circle's state on the server. onCreate makes refreshList run on each
 * MES_TALK_IM_WITH_CHANGED notification, and onDestroy unregisters that observer and drops the
 * listener.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.imsg.cb.MyResultCallback;
import org.quavoto.matrix.plugin.imsg.impl.MyMessageHeadImp;
import org.quavoto.matrix.plugin.imsg.manager.EventCode;
import org.quavoto.matrix.plugin.imsg.manager.MsgManager;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.CircleCheckExistRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CircleCheckExistResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageHeadSingle;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 动态界面中的消息界面，控制文件
 * 
 */
public class Message_newTalkController extends SListController {
	public interface IMessage_newTalkController {
		public void onNetFailed();
		public void onRefresh(boolean bRed, String czError);
		
		/**
		 * userSkyId comes from the circle check response, and circleId is the queried id cast to
		 * int.
		 */
		public void onRefreshCircleState(boolean bRed, String czError,int iStatus,int circleId,long userSkyId);
	}
	private IMessage_newTalkController mListener = null;

	public Message_newTalkController(IMessage_newTalkController      h) {
		mListener = h;
	}
	
	/**
	 * The setter replaces the instance outright, and later refreshes and deletes then work on that
	 * new list.
	 */
	private ArrayList<MessageHeadSingle> mShowList = new ArrayList<MessageHeadSingle>();
	public ArrayList<MessageHeadSingle> getmShowList() {
		return mShowList;
	}
	public void setmShowList(ArrayList<MessageHeadSingle> mShowList) {
		this.mShowList = mShowList;
	}
	
	/**
	 * isDeleteRecord chooses MsgManager.deleteMesHead over removeMesHead. On failure only a
	 * warning is logged, and the listener still gets onRefresh(true) either way.
	 */
	public void deleteMesList(final MessageHeadSingle currentMyMessageHeadSingle,boolean isDeleteRecord) {
		MyResultCallback<Boolean> cb = new MyResultCallback<Boolean>() {
			@Override
			public void onResult(boolean result, Boolean data,	EventCode.MyErrorCode code) {
				if (!result) {
					AppCommonInfo.LOGW("数据删除有误   MyErrorCode = " + code);
				} else {
					if (mShowList != null) 
						mShowList.remove(currentMyMessageHeadSingle);
				}
	 			if (null != mListener)
					mListener.onRefresh(true, SocialConstants.getErrorMsg(200));			}
		};
		if (isDeleteRecord) {
			MsgManager.getInstance().deleteMesHead(currentMyMessageHeadSingle, cb);
		} else {
			MsgManager.getInstance().removeMesHead(currentMyMessageHeadSingle, cb);
		}
	}
	
	@Override
	public void refreshList() {
		MsgManager.getInstance().getMesHeadList(new MyResultCallback<ArrayList<MyMessageHeadImp>>() {

			@Override
			public void onResult(boolean result, ArrayList<MyMessageHeadImp> data,	EventCode.MyErrorCode code) {
				// Clears the inherited busy flag on both outcomes. On failure mShowList keeps its
				// old contents and the listener gets false with a "no more history" text.
				m_bGettingData = false;
				if (!result) {
					if (null != mListener)
						mListener.onRefresh(false, "没有更多历史记录");
				} else {
					mShowList.clear();
					// A null or empty result leaves an empty list but is still reported as a
					// successful load.
					if (data == null || data.size() == 0) {
						
					} else {
						for (MyMessageHeadImp m : data) {
							mShowList.add(MessageHeadSingle.getHeadSingleByHeadImp(m));
						}
					}
					
					if (null != mListener)
						mListener.onRefresh(true, "数据加载成功");
					
					// The count-changed notification is sent only on success, after the listener
					// has been told.
					ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_MSG_HEAD_CNT_CHANGED);
				}
			}
			
		});
	}
	
	/**
	 * 查询圈子状态
	 */
	public void refreshCircleState(final long circleId) {
		// Asks about the circle for PrefManager's last user and session; no busy flag is set.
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
							(info.getRespCode() == 200) ? true : false, 
									SocialConstants.getErrorMsg(info.getRespCode()),
							info.getStatus(),(int)circleId,info.getUserSkyId());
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
	@Override
	public void onCreate() {
		// Each talk-change notification reloads the whole head list from MsgManager.
		messageObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshList();
			}
		};
		ObservableManager.i().registerObserver(ObservableManager.ObservableName.MES_TALK_IM_WITH_CHANGED, messageObserver);
	}
	@Override
	public void onDestroy() {
		// The listener is cleared before unregistering, so late callbacks are dropped by their
		// null checks.
		mListener = null;
		ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.MES_TALK_IM_WITH_CHANGED, messageObserver);
		messageObserver = null;
	}
	
}
