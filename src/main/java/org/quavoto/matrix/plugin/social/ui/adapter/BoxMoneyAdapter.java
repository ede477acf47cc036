/*
 * Shows room or seat options as rows of a size label with a people range and a price. The type
 * given to the constructor picks the label set, 1 for rooms and 2 for seating, and each entry's
 * box code picks the label within that set. Views are reused through a ViewHolder kept in the row
 * tag.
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
import org.quavoto.matrix.plugin.social.data.net.msg.bean.BoxList;

/**
 * 
 * 包房信息adapter
 * 
 */

public class BoxMoneyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Set once in the constructor; getView compares it with 1 and 2.
	 */
	private int type;
	public ArrayList<BoxList> boxList;

	public BoxMoneyAdapter(Context context, ArrayList<BoxList> boxList, int type) {
		this.context = context;
		this.boxList = boxList;
		this.type = type;
	}

	@Override
	public int getCount() {
		return boxList.size();
	}

	@Override
	public Object getItem(int position) {
		return boxList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_box_money, parent, false);
			mViewHolder.tv_box_type = (TextView) convertView.findViewById(R.id.tv_box_type);
			mViewHolder.tv_box_money = (TextView) convertView.findViewById(R.id.tv_box_money);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// All four values are read on every bind; money is a float, so a cost of 300 prints as
		// ￥300.0.
		int boxType = boxList.get(position).getBox();
		int minpeople = boxList.get(position).getStartnumber();
		int maxpeople = boxList.get(position).getEndnumber();
		float money = boxList.get(position).getBoxcost();
		// Example: type 1, box 2, start 4 and end 6 give the middle-size room label with (4-6)
		// people, and the price beside it.
		if (type == 1) {
			// 包房
			if (boxType == 0) {
				mViewHolder.tv_box_type.setText("小包(" + minpeople + "-" + maxpeople + ")人");
				mViewHolder.tv_box_money.setText("￥" + money);
			} else if (boxType == 2) {
				mViewHolder.tv_box_type.setText("中包(" + minpeople + "-" + maxpeople + ")人");
				mViewHolder.tv_box_money.setText("￥" + money);
			} else if (boxType == 3) {
				mViewHolder.tv_box_type.setText("大包(" + minpeople + "-" + maxpeople + ")人");
				mViewHolder.tv_box_money.setText("￥" + money);
			} else if (boxType == 4) {
				mViewHolder.tv_box_type.setText("豪华包(" + minpeople + "-" + maxpeople + ")人");
				mViewHolder.tv_box_money.setText("￥" + money);
			}
		} else if (type == 2) {
			// 卡座
			if (boxType == 0) {
				// Seating reuses codes 0, 2 and 3 with its own labels, so the same box value means
				// different things under type 1 and type 2.
				mViewHolder.tv_box_type.setText("闪台(" + minpeople + "-" + maxpeople + ")人");
				mViewHolder.tv_box_money.setText("￥" + money);
			} else if (boxType == 2) {
				mViewHolder.tv_box_type.setText("卡座(" + minpeople + "-" + maxpeople + ")人");
				mViewHolder.tv_box_money.setText("￥" + money);
			} else if (boxType == 3) {
				mViewHolder.tv_box_type.setText("包厢(" + minpeople + "-" + maxpeople + ")人");
				mViewHolder.tv_box_money.setText("￥" + money);
			}
		}

		return convertView;
	}
	private static class ViewHolder {
		TextView tv_box_type;
		TextView tv_box_money;


	}
}
