/*
 * Turns the platform NumberPicker into an index picker fed by a WheelViewAdapter. setViewAdapter
 * asks the adapter for each item view once, copies its text into the displayed values, and sets
 * the range to 0 through count−1. User changes are forwarded to each listener added with
 * addChangingListener, in the order they were added.
 */
package org.quavoto.matrix.plugin.social.thirdplugin.kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.thirdplugin.kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * 滚轮选择器：各项文字取自适配器的项视图，滚动改变选中项时通知监听者。
 */
public class WheelView extends NumberPicker {

	private WheelViewAdapter mAdapter;
	private final ArrayList<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Keeps the picker's inner text field from taking focus, so tapping the wheel does not
		// start text editing.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				for (OnWheelChangedListener l : mChangingListeners) {
					l.onChanged(WheelView.this, oldVal, newVal);
				}
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// At least one slot, so no adapter or an empty one still gives a single blank entry at 0.
		// Slot 0's blank is overwritten whenever count is above zero.
		String[] texts = new String[Math.max(count, 1)];
		texts[0] = "";
		for (int i = 0; i < count; i++) {
			View v = adapter.getItem(i, null, this);
			texts[i] = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : "";
		}
		// Cleared first so the range can change without being matched against the previous,
		// possibly shorter, label array. Example: 12 items give labels 0 to 11 and a max of 11.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(texts.length - 1);
		setDisplayedValues(texts);
	}

	public WheelViewAdapter getViewAdapter() {
		return mAdapter;
	}

	public void setCurrentItem(int index) {
		// setValue does not fire the value-change callback, so changing listeners are not told
		// about this programmatic move.
		setValue(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}
}
