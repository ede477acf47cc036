/*
 * Supplies number labels for a wheel: index i shows minValue + i, so 5 to 9 gives five items
 * labelled "5" to "9". getItem builds or reuses a centred TextView for each label.
 */
package org.quavoto.matrix.plugin.social.thirdplugin.kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 从 minValue 到 maxValue 的数字滚轮项，子类可改写 getItemText。
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final Context mContext;
	private final int mMinValue, mMaxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		mContext = context;
		mMinValue = minValue;
		mMaxValue = maxValue;
	}

	public CharSequence getItemText(int index) {
		// Indexes outside 0 to count−1 give null, which getItem sets as the text, leaving a blank
		// cell.
		return index >= 0 && index < getItemsCount() ? String.valueOf(mMinValue + index) : null;
	}

	@Override
	public int getItemsCount() {
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Reuses a passed TextView; WheelView passes null, so it gets a new one per item.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		tv.setGravity(Gravity.CENTER);
		tv.setText(getItemText(index));
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * No-op, as is unregister below, because min and max are final and the items never change.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
