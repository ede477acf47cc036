/*
 * Backs a grid of text options with one marked choice. Each row's position is compared with
 * mSelect, and the matching cell gets setSelected(true) so its look comes from a selected-state
 * style. changeState moves the mark and redraws the grid.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.quavoto.matrix.plugin.social.R;

/**
 * 筛选格子：一组文字选项，选中的一格处于 selected 状态。
 */
public class CommonSelectAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final String[] mData;
	private int mSelect;

	public CommonSelectAdapter(Activity activity, String[] data, int select) {
		mActivity = activity;
		mData = data;
		// An index into data; -1 or any out-of-range value marks no cell.
		mSelect = select;
	}

	public void changeState(int select) {
		mSelect = select;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_common_gridview_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		tv.setText(mData[position]);
		// Set on every bind, not only when true, because a recycled view may still carry the mark
		// of the row it showed before.
		tv.setSelected(position == mSelect);
		return convertView;
	}
}
