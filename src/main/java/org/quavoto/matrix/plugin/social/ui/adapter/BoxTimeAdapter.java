/*
 * Lists time slots for a room, each row showing the start-end range, a length in hours and a
 * price. Rows reuse their views through a ViewHolder stored in the tag, and all three values are
 * read again from the slot at the row's position on every bind.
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
import org.quavoto.matrix.plugin.social.data.net.msg.bean.BoxTimes2;
import org.quavoto.matrix.plugin.social.util.CustomManager;

/**
 * 
 * 包房时段adapter
 * 
 */

public class BoxTimeAdapter extends BaseAdapter {
	private Context context;
	public ArrayList<BoxTimes2> boxTimes;

	/**
	 * The list comes first and the context second here, the reverse of the other adapters.
	 */
	public BoxTimeAdapter(ArrayList<BoxTimes2> boxTimes, Context context) {
		this.boxTimes = boxTimes;
		this.context = context;
	}

	@Override
	public int getCount() {
		return boxTimes.size();
	}

	@Override
	public Object getItem(int position) {
		return boxTimes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_box_time, parent, false);
			mViewHolder.tv_box_time = (TextView) convertView.findViewById(R.id.tv_box_time);
			mViewHolder.tv_box_song = (TextView) convertView.findViewById(R.id.tv_box_song);
			mViewHolder.tv_box_money = (TextView) convertView.findViewById(R.id.tv_box_money);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		String startTime = boxTimes.get(position).getStarttime();
		String endTime = boxTimes.get(position).getEndtime();
		mViewHolder.tv_box_time.setText(startTime + "-" + endTime);
		// The hour count comes from CustomManager.getHour applied to the same two strings shown in
		// tv_box_time, followed by the hours suffix.
		mViewHolder.tv_box_song.setText(CustomManager.getHour(startTime, endTime) + "小时");
		// getCost() is joined to the currency sign as is, so its string form decides how the price
		// looks.
		mViewHolder.tv_box_money.setText("￥" + boxTimes.get(position).getCost());
		return convertView;
	}
	private static class ViewHolder {
		TextView tv_box_time;
		TextView tv_box_song;
		TextView tv_box_money;


	}
}
