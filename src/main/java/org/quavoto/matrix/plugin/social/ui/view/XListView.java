/*
 * A ListView with pull-to-refresh and load-more. A header inflated at construction is always row
 * 0, and a negative top padding controls how much of it shows. A "view more" footer can be
 * attached with setFooter. Dragging down at the top of the list stretches the header. Releasing it
 * past full height starts a refresh, which stays active until stopRefresh is called. Load-more
 * starts from a footer tap or from scrolling to the last row, and stays busy until stopLoadMore.
 * The list listens to its own scroll events and forwards them to any caller's listener.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.quavoto.matrix.plugin.social.R;

/**
 * 下拉刷新、滑到底部加载更多的ListView；位置0总是刷新头。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private View mHeader, mHeaderContent, mHeaderArrow, mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	private View mFooter, mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	private int mHeaderHeight;
	/**
	 * The number of header pixels showing. 0 hides the header, and any value above mHeaderHeight
	 * means releasing will start a refresh.
	 */
	private int mVisible = 0;
	private int mScrollState = SCROLL_STATE_IDLE;
	/**
	 * -1 means no gesture is being tracked, so the first MOVE uses its own position as the
	 * starting point.
	 */
	private float mLastY = -1;
	private boolean mRefreshEnable = true, mRefreshing = false;
	private boolean mLoadEnable = false, mLoading = false, mFooterAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// super is called because setOnScrollListener is overridden here to store the caller's
		// listener instead.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeader.findViewById(R.id.refresh);
		mHeaderArrow = mHeader.findViewById(R.id.imgView);
		mHeaderProgress = mHeader.findViewById(R.id.progress);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.refresh_tv);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.time_tv);
		mHeaderProgress.setVisibility(View.INVISIBLE);
		// The header is measured once, before it is hidden, to learn its natural height.
		mHeader.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		mHeaderHeight = mHeader.getMeasuredHeight();
		setHeaderVisible(0);
		addHeaderView(mHeader);

		mFooter = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooter.findViewById(R.id.loading);
		mFooterProgress = mFooter.findViewById(R.id.progressBar1);
		mFooterHint = (TextView) mFooter.findViewById(R.id.more_tv);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		updateFooter();
	}

	/** 头部露出的高度：用负的上内边距把刷新头藏起一部分 */
	private void setHeaderVisible(int visible) {
		mVisible = Math.max(0, visible);
		// For example, a header 120 px tall with visible 30 gets top padding -90, so only its
		// bottom 30 px show.
		mHeader.setPadding(0, mVisible - mHeaderHeight, 0, 0);
		if (!mRefreshing) {
			boolean release = mVisible > mHeaderHeight;
			mHeaderArrow.setRotation(release ? 180 : 0);
			mHeaderHint.setText(release ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void updateFooter() {
		mFooterContent.setVisibility(mLoadEnable ? View.VISIBLE : View.GONE);
		mFooterProgress.setVisibility(mLoading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(mLoading ? "正在加载..." : "查看更多");
	}

	private void startLoadMore() {
		if (mLoadEnable && mFooterAdded && !mLoading) {
			mLoading = true;
			updateFooter();
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (mVisible > 0 || dy > 0)) {
				// Dividing by 1.8 makes the header move a little over half as far as the finger,
				// so a 90 px drag shows 50 more px. A negative dy pulls the header back up, and
				// setHeaderVisible stops it at 0.
				setHeaderVisible(mVisible + (int) (dy / 1.8f));
				// This keeps the header row at the top while it stretches. Returning true consumes
				// the move, so the list does not scroll.
				setSelection(0);
				return true;
			}
			break;
		default:
			// Any action other than DOWN or MOVE, such as UP or CANCEL, ends the gesture and
			// resets tracking.
			mLastY = -1;
			if (!mRefreshing && mVisible > 0) {
				// A header pulled past full height settles at full height and shows progress.
				// Otherwise it snaps back to hidden.
				if (mRefreshEnable && mVisible > mHeaderHeight) {
					mRefreshing = true;
					mHeaderArrow.setVisibility(View.INVISIBLE);
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText("正在加载...");
					setHeaderVisible(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderVisible(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 只在用户滑动时加载更多：短列表一布局最后一行就可见
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& getLastVisiblePosition() == totalItemCount - 1 && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
			// startLoadMore also requires loading to be enabled, the footer to be attached and no
			// load to be running. The count check above means a list holding only the header and
			// footer never triggers it.
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
		// Only the header's content is hidden. The header row itself stays at position 0.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		if (!enable) {
			// Disabling also ends any load in progress, so enabling again later allows a new load.
			mLoading = false;
		}
		updateFooter();
	}

	/** 是否挂上底部“加载更多”栏 */
	public void setFooter(boolean show) {
		if (show && !mFooterAdded) {
			addFooterView(mFooter);
		} else if (!show && mFooterAdded) {
			removeFooterView(mFooter);
		}
		mFooterAdded = show;
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running. It restores the arrow and hides the header.
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderArrow.setVisibility(View.VISIBLE);
			setHeaderVisible(0);
		}
	}

	public void stopLoadMore() {
		mLoading = false;
		updateFooter();
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}
}
