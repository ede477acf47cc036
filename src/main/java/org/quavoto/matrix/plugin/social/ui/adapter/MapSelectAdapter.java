/*
 * Fills a popup list with map choices whose labels come from a list of strings, where a type value
 * given at construction decides how each string is shown. With type 1 every string is shown as
 * given. Otherwise the first string is shown as given and later strings are codes turned into
 * fixed map names. In both modes the first row's text gets the highlight colour.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;

/**
 * 
 * @className MapSelectAdapter.java
 * @description 选择地图类型 地图适配器
 */
public class MapSelectAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> mapTag;// 地图类型
	/**
	 * Only ever compared with 1 in getView; any other value turns on code translation for rows
	 * after the first.
	 */
	private int type;

	public MapSelectAdapter(Context context, ArrayList<String> mapTag, int type) {
		this.context = context;
		this.mapTag = mapTag;
		this.type = type;
	}

	@Override
	public int getCount() {

		return mapTag.size();
	}

	@Override
	public Object getItem(int position) {

		return mapTag.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// Inflated with no parent, so the item root's layout params are not resolved against
			// the list.
			convertView = LayoutInflater
					.from(context)
					.inflate(
							R.layout.view_popupwindow_listview_select_map_item,
							null);
			holder.tv_map_name = (TextView) convertView
					.findViewById(R.id.tv_map_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type == 1) {
			// Only row 0 gets the highlight colour; other rows keep the colour they were inflated
			// or recycled with.
			if (position == 0) {
				holder.tv_map_name.setTextColor(context.getResources()
						.getColor(R.color.color_ffebae23));
			}
			holder.tv_map_name.setText(mapTag.get(position));
		} else {
			if (position == 0) { // 第一项设置选中颜色
				holder.tv_map_name.setTextColor(context.getResources()
						.getColor(R.color.color_ffebae23));
				holder.tv_map_name.setText(mapTag.get(position));
			} else {
				// Codes "1", "2" and "3" each map to one fixed label, and any other code sets no
				// text. E.g. the list ["current", "2"] with type 0 shows "current" highlighted,
				// then the label for code 2.
				if (mapTag.get(position).equals("1")) {
					holder.tv_map_name.setText("百度地图");
				} else if (mapTag.get(position).equals("2")) {
					holder.tv_map_name.setText("高德地图");
				} else if (mapTag.get(position).equals("3")) {
					holder.tv_map_name.setText("腾讯地图");
				}
			}
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView tv_map_name;

	}
}
