/*
 * A ViewPager whose swipe gestures can be switched off with setCanScroll. Programmatic page
 * changes are not affected.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的ViewPager（setCurrentItem仍可翻页）。
 */
public class MyMsgViewPage extends ViewPager {

	private boolean mCanScroll = true;

	public MyMsgViewPage(Context context) {
		super(context);
	}

	public MyMsgViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When scrolling is off, the pager neither intercepts nor handles touches, so swipes reach
		// its children or are ignored.
		return mCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onTouchEvent(ev);
	}
}
