/*
 * Lists KtvType names, one text row each, using ktvindustrypage_item unless a subclass passes
 * another layout.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvType;

/**
 * 夜场行业（类型）名称列表。
 */
public class MyKtvIndustryFragmentListViewAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final ArrayList<KtvType> mTypes;
	private final int mLayout;

	public MyKtvIndustryFragmentListViewAdapter(Activity activity, ArrayList<KtvType> types) {
		this(activity, types, R.layout.ktvindustrypage_item);
	}

	/**
	 * Protected so subclasses can swap the row layout, which must contain a TextView with id tv.
	 */
	protected MyKtvIndustryFragmentListViewAdapter(Activity activity, ArrayList<KtvType> types, int layout) {
		mActivity = activity;
		// A null list becomes an empty one, so getCount is 0; a list that is passed in is shared,
		// not copied.
		mTypes = types == null ? new ArrayList<KtvType>() : types;
		mLayout = layout;
	}

	@Override
	public int getCount() {
		return mTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return mTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only without a view to reuse; a recycled row only gets its text replaced.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(mLayout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(mTypes.get(position).getName());
		return convertView;
	}
}
