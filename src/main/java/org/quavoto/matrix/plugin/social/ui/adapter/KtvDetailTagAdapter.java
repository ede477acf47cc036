/*
 * Lists tag names in a grid, one text cell per LabelList entry, each showing that entry's getName.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.LabelList;

/**
 * 商户标签格子。
 */
public class KtvDetailTagAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<LabelList> mLabels;

	public KtvDetailTagAdapter(LayoutInflater inflater, ArrayList<LabelList> labels) {
		mInflater = inflater;
		// A null list becomes an empty one, so getCount returns 0 instead of failing. A non-null
		// list is kept by reference, so later edits show after notifyDataSetChanged.
		mLabels = labels == null ? new ArrayList<LabelList>() : labels;
	}

	@Override
	public int getCount() {
		return mLabels.size();
	}

	@Override
	public Object getItem(int position) {
		return mLabels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no view to reuse; a recycled cell just gets new text.
			convertView = mInflater.inflate(R.layout.ktv_tag_adapter_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(mLabels.get(position).getName());
		return convertView;
	}
}
