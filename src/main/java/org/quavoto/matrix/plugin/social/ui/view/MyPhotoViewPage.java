/*
 * A ViewPager for viewing photos. Its swipe handling is gated by a static flag, so code outside
 * the pager can hand gestures to the current image.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看图翻页：当前图片放大且未拖到边上时（canScroll为false），把手势留给图片。
 */
public class MyPhotoViewPage extends ViewPager {

	/**
	 * This field is static, so it is shared by every instance. Turning it off in one pager
	 * disables swiping in all of them.
	 */
	public static boolean canScroll = true;

	public MyPhotoViewPage(Context context) {
		super(context);
	}

	public MyPhotoViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return canScroll && super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// 多点触控时ViewPager可能拿到失效的触点
			return false;
		}
	}
}
