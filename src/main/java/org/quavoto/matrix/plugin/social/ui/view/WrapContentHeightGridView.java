/*
 * A GridView that measures normally until setExpanded(true) is called. After that it measures with
 * a very large AT_MOST height, so it grows to fit all its rows instead of scrolling.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开时按全部内容的高度测量（高度随内容增长）。
 */
public class WrapContentHeightGridView extends GridView {

	private boolean mExpanded = false;

	public WrapContentHeightGridView(Context context) {
		super(context);
	}

	public WrapContentHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapContentHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setExpanded(boolean expanded) {
		mExpanded = expanded;
		// requestLayout makes the new height rule apply on the next layout pass instead of waiting
		// for some other change.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, because its top
		// two bits carry the mode.
		super.onMeasure(widthMeasureSpec, mExpanded
				? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
	}
}
