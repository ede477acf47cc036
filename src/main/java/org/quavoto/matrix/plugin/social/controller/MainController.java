/*
 * Forwards changes to the below-tab unread counts to one listener and sums those counts on demand.
 * The observer is registered in onCreate and removed in onDestroy, which also drops the listener
 * so a late notice is ignored.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;

/**
 * 主界面控制层：转发底部未读数变化(MES_BELOW_CNT_CHANGED)。
 */
public class MainController extends SController {

	public interface IMainControllerListener {
		void onUnreadChanged();

		void onAppNotify(long skyId, String nickName, int type);

		void onGetCircleList(boolean isSuccess, String msg);

		void onNetFailed();
	}

	private IMainControllerListener mListener = null;

	private DataSetObserver mUnreadObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (mListener != null) mListener.onUnreadChanged();
		}
	};

	public MainController(IMainControllerListener listener) {
		mListener = listener;
	}

	/** 消息tab的未读总数 */
	public int getUnreadCnt() {
		int total = 0;
		// Adds every count in CacheManager's list: 2, 0 and 5 give 7, and an empty list gives 0.
		for (Integer cnt : CacheManager.instance().getmBelowShowMessageCnt()) {
			total += cnt;
		}
		return total;
	}

	@Override
	public void onCreate() {
		// Registration must happen here before onUnreadChanged can fire, and it must be matched by
		// the unregister in onDestroy.
		ObservableManager.i().registerObserver(ObservableManager.ObservableName.MES_BELOW_CNT_CHANGED, mUnreadObserver);
	}

	@Override
	public void onDestroy() {
		ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.MES_BELOW_CNT_CHANGED, mUnreadObserver);
		mListener = null;
	}
}
