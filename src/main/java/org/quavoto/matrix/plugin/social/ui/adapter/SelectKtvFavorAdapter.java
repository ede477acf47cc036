/*
 * Lists SelectKtvFavor offers with a name, a struck-through original price and an offer price, and
 * lets the user toggle a check mark on each row. Selection lives in mImage_bs, one Boolean per
 * offer kept in parallel with outputlist by position. Tapping rl_select flips that flag and
 * redraws the list, and getView picks the check icon from the flag.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SelectKtvFavor;

public class SelectKtvFavorAdapter extends BaseAdapter{
	private Context context;
	public ArrayList<SelectKtvFavor> outputlist;
	/**
	 * Filled with false once per entry in the constructor only; if outputlist grows later,
	 * elementAt throws for the new positions, so a flag must be added for each added entry.
	 */
	public Vector<Boolean> mImage_bs = new Vector<Boolean>();
	public SelectKtvFavorAdapter(Context context,ArrayList<SelectKtvFavor> outputlist) {
		this.context = context;
		this.outputlist = outputlist;
		for (int i = 0; i < outputlist.size(); i++) {
			mImage_bs.add(false);
		}
	}
	@Override
	public int getCount() {
		return outputlist.size();
	}

	@Override
	public Object getItem(int position) {
		return outputlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_ktv_favor, parent, false);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_favor_money = (TextView) convertView.findViewById(R.id.tv_favor_money);
			holder.rl_select = (RelativeLayout) convertView.findViewById(R.id.rl_select);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		SelectKtvFavor favor = outputlist.get(position);
		holder.tv_title.setText(favor.getName());
		holder.tv_money.setText("￥"+favor.getSrccost());
		holder.tv_favor_money.setText("￥"+favor.getFavorcost());
		// setFlags replaces the paint's flags with the strike-through flag alone, and runs on
		// every bind so recycled rows keep it.
		holder.tv_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
		// A final copy of the position lets the listener toggle this row's flag.
		final int i = position;
		holder.rl_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeState(i);
			}
		});
		// A true flag shows night_edit_week_true, false shows night_edit_week; both are set so
		// recycled rows reset.
		if (mImage_bs.elementAt(position)) {
			holder.iv_select.setBackgroundResource(R.drawable.night_edit_week_true);
		}else {
			holder.iv_select.setBackgroundResource(R.drawable.night_edit_week);
		}
		return convertView;
	}
	private static class ViewHolder{
		TextView tv_title,tv_money,tv_favor_money;
		RelativeLayout rl_select;
		ImageView iv_select;
	}
	
	private void changeState(int position){
		// Flips the flag, e.g. false becomes true, then notifyDataSetChanged reruns getView so the
		// icon changes; selected offers are those positions whose flag is true.
		mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
		notifyDataSetChanged();
	}
	
}
