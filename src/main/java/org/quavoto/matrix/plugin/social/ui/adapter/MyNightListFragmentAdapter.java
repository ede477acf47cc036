/*
 * Binds KtvCombo entries to list rows that show each entry's venue name and address. The adapter
 * keeps the caller's list by reference, so changes the caller makes to that list appear after
 * notifyDataSetChanged.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvCombo;

/**
 * 可选夜场套餐列表：夜场名和地址。
 */
public class MyNightListFragmentAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final List<KtvCombo> mCombos;

	public MyNightListFragmentAdapter(Activity activity, List<KtvCombo> combos) {
		mActivity = activity;
		mCombos = combos;
	}

	@Override
	public int getCount() {
		return mCombos.size();
	}

	@Override
	public Object getItem(int position) {
		return mCombos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the ListView offers no recycled view. Every field is rebound
		// below, so a reused row never keeps another entry's text.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.nightlistpage_item, parent, false);
		}
		KtvCombo combo = mCombos.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(combo.getKtvName());
		((TextView) convertView.findViewById(R.id.tv_address)).setText(combo.getAddress());
		return convertView;
	}
}
