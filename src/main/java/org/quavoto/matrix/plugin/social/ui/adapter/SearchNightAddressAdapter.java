/*
 * Shows address search results as rows with a place name and a detailed address. The rows come
 * from a private copy of the list passed in.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.map.bean.GetAddress;
import org.quavoto.matrix.plugin.social.R;

/**
 * 地址搜索结果：名称和详细地址。持有自己的一份结果列表。
 */
public class SearchNightAddressAdapter extends BaseAdapter {

	/**
	 * Public, and the adapter's only data source. Code that changes the shown results edits this
	 * list and then must call notifyDataSetChanged.
	 */
	public ArrayList<GetAddress> getAddress;
	private final Activity mActivity;

	public SearchNightAddressAdapter(ArrayList<GetAddress> addresses, Activity activity) {
		// Copies the argument, so later changes to the caller's list do not reach the adapter. A
		// null argument makes the ArrayList constructor throw NullPointerException.
		getAddress = new ArrayList<GetAddress>(addresses);
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return getAddress.size();
	}

	@Override
	public Object getItem(int position) {
		return getAddress.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered. Both text fields are rebound below on
			// every call.
			convertView = mActivity.getLayoutInflater().inflate(R.layout.listview_search_night_address_item, parent, false);
		}
		GetAddress address = getAddress.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(address.getName());
		((TextView) convertView.findViewById(R.id.tv_address)).setText(address.getAddress());
		return convertView;
	}
}
