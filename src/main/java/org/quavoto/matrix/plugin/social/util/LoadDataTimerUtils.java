/*
 * Retries a load on the main thread every period until it is told the data is complete.
 * startSchedule arms the tick and setInLoad gates each onLoadData call. setLoadDataOk stops the
 * tick or arms it again, and destroy drops both the listener and the tick.
 */
package org.quavoto.matrix.plugin.social.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 定时重试加载：每隔一段时间，若没在加载中且数据还没拿全，就回调 onLoadData（主线程）。
 */
public class LoadDataTimerUtils {

	public interface ILoadDataTimerUtils {
		void onLoadData();
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ILoadDataTimerUtils mListener;
	private boolean mInLoad = false;
	private boolean mLoadDataOk = false;
	private long mPeriod;
	/**
	 * During a load the tick skips only the callback and keeps rescheduling itself. It stops once
	 * the data is marked complete.
	 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mInLoad && !mLoadDataOk && mListener != null) {
				mListener.onLoadData();
			}
			if (!mLoadDataOk) {
				mHandler.postDelayed(this, mPeriod);
			}
		}
	};

	/** 每个页面用自己的一个计时器 */
	public static LoadDataTimerUtils getInstance() {
		return new LoadDataTimerUtils();
	}

	public LoadDataTimerUtils setListener(ILoadDataTimerUtils listener) {
		mListener = listener;
		return this;
	}

	public LoadDataTimerUtils setInLoad(boolean inLoad) {
		mInLoad = inLoad;
		return this;
	}

	/**
	 * Marking the data incomplete starts a full period from now, but only if a listener is set.
	 * Before startSchedule the period is 0, so the tick then runs on the next loop.
	 */
	public void setLoadDataOk(boolean ok) {
		mLoadDataOk = ok;
		mHandler.removeCallbacks(mTick);
		if (!ok && mListener != null) {
			mHandler.postDelayed(mTick, mPeriod);
		}
	}

	public LoadDataTimerUtils startSchedule(long period) {
		mPeriod = period;
		// Removing the old tick first means a restart leaves only one tick pending.
		mHandler.removeCallbacks(mTick);
		mHandler.postDelayed(mTick, period);
		return this;
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacks(mTick);
	}
}
