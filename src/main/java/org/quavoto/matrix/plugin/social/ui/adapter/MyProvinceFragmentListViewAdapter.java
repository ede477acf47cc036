/*
 * Lists area names from Area items, one TextView per row, reusing the row views the ListView
 * passes back.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.Area;

/**
 * 省份（地区）名称列表。
 */
public class MyProvinceFragmentListViewAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final ArrayList<Area> mAreas;

	public MyProvinceFragmentListViewAdapter(Activity activity, ArrayList<Area> areas) {
		mActivity = activity;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null
		// list is kept by reference, and the caller's later edits show after notifyDataSetChanged.
		mAreas = areas == null ? new ArrayList<Area>() : areas;
	}

	@Override
	public int getCount() {
		return mAreas.size();
	}

	@Override
	public Object getItem(int position) {
		return mAreas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when none is recycled. The single TextView is always reset to
			// the current area's name.
			convertView = mActivity.getLayoutInflater().inflate(R.layout.area_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(mAreas.get(position).getAreaName());
		return convertView;
	}
}
