/*
 * Shows each PartyExplain as a row with a title and its content, reading the caller's list by
 * reference.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.PartyExplain;

/**
 * 聚会说明：每条一个标题和内容。
 */
public class PartyExplainAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final ArrayList<PartyExplain> mExplains;

	public PartyExplainAdapter(Activity activity, ArrayList<PartyExplain> explains) {
		mActivity = activity;
		// No null substitute is made here. getCount calls size() on this list, so callers must
		// pass a non-null list.
		mExplains = explains;
	}

	@Override
	public int getCount() {
		return mExplains.size();
	}

	@Override
	public Object getItem(int position) {
		return mExplains.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id; ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled view exists. The title and content are both reset
			// below on every call.
			convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_party_explain, parent, false);
		}
		PartyExplain explain = mExplains.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(explain.getTitle());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(explain.getContent());
		return convertView;
	}
}
