/*
 * Binds Activitylist party entries to ListView rows for display only. Each row shows an image, a
 * verified badge, the name, payment mode, head count, price, coupon, location, distance, start
 * time and applicant count. getView reuses rows through a Viewholder stored in the tag and maps
 * several numeric fields to fixed Chinese labels. No click listeners are set here.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activitylist;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class PartAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; every getCount and getView reads it directly.
	 */
	public ArrayList<Activitylist> activitylist;

	public PartAdapter(Context context, ArrayList<Activitylist> activitylist) {

		this.context = context;
		this.activitylist = activitylist;

	}

	@Override
	public int getCount() {
		return activitylist.size();
	}

	@Override
	public Object getItem(int position) {
		return activitylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder v_holder = null;
		// Inflate and look up the child views only for a new row; recycled rows reuse the tagged
		// holder.
		if (convertView == null) {
			v_holder = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_party, parent, false);
			v_holder.iv_party = (ImageView) convertView
					.findViewById(R.id.iv_party);
			v_holder.iv_approve = (ImageView) convertView.findViewById(R.id.iv_approve);
			v_holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			v_holder.tv_people_number = (TextView) convertView
					.findViewById(R.id.tv_people_number);
			v_holder.tv_money_mode = (TextView) convertView
					.findViewById(R.id.tv_money_mode);
			v_holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			v_holder.tv_coupon = (TextView) convertView
					.findViewById(R.id.tv_coupon);
			v_holder.tv_night_name = (TextView) convertView
					.findViewById(R.id.tv_night_name);
			v_holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			v_holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			v_holder.tv_apply_people = (TextView) convertView
					.findViewById(R.id.tv_apply_people);

			convertView.setTag(v_holder);

		} else {
			v_holder = (Viewholder) convertView.getTag();
		}
		
		// Each field below is rewritten for this entry so a recycled row shows none of the
		// previous party's data.
		Activitylist ActivitylistBean = activitylist.get(position);
		//派对图片
		ImageLoader.getInstance().displayImage(MyPictureDetailUtils
				.adapterImageUrl(ActivitylistBean.getActivityimg(), 1,
						v_holder.iv_party),
				v_holder.iv_party, CacheManager.instance().setImageOptions(3));
		 
		//派对是否认证
		if (ActivitylistBean.getAuth()==0) {
			// auth 0 hides the verified badge; any other value shows it.
			v_holder.iv_approve.setVisibility(View.GONE);
		}else {
			v_holder.iv_approve.setVisibility(View.VISIBLE);
		}
		//派对名称
		v_holder.tv_title.setText(ActivitylistBean.getActivityname());
		//派对请客方式
		if (ActivitylistBean.getActivitycost()==0) {
			// activitycost 0 maps to "我请客,", 1 to "男A女免,", and every other value, including
			// negatives, to "AA制,".
			v_holder.tv_money_mode.setText("我请客,");
		}else if (ActivitylistBean.getActivitycost()==1) {
			v_holder.tv_money_mode.setText("男A女免,");
		}else {
			v_holder.tv_money_mode.setText("AA制,");
		}
		//派对人数
		if (ActivitylistBean.getActivictynum() > 100000) {
			// Counts above 100000 show "人数不限" instead of a number; 100001 shows the label, while
			// 100000 shows "100000人".
			v_holder.tv_people_number.setText("人数不限");
		}else {
		v_holder.tv_people_number.setText(ActivitylistBean.getActivictynum()+"人");
		}
		//派对费用
		String moneyString=""+ActivitylistBean.getPrice();
		v_holder.tv_money.setText("￥"+moneyString);
		//优惠卷
		if (ActivitylistBean.getCoupon() == 0.0f){
			// A coupon of exactly 0 clears the text; any other value, for example 20, shows
			// "可抵20元优惠劵" in the form getCoupon's type prints.
			v_holder.tv_coupon.setText("");
		}else {
			v_holder.tv_coupon.setText("可抵"+ActivitylistBean.getCoupon()+"元优惠劵");
		}
		//派对地点
		v_holder.tv_night_name.setText(ActivitylistBean.getActivitylocale());
		//距离
		v_holder.tv_distance.setText(MixHelper
				.formatDistanceToString(ActivitylistBean.getDistance(), 2));
		// A null or empty start time clears the field. Otherwise MixHelper.getActStartTimeEx
		// formats it against AppCommonInfo.getCurrentTime(true), and any exception is caught and
		// printed so the rest of the row still binds.
		String statTime = ActivitylistBean.getStarttime();
		if (TextUtils.isEmpty(statTime)) {
			v_holder.tv_time.setText("");
		} else {
			try {
				v_holder.tv_time
						.setText(MixHelper.getActStartTimeEx(statTime,
								AppCommonInfo.getCurrentTime(true)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//申请人数
		v_holder.tv_apply_people.setText(ActivitylistBean.getRegistrationnum()+"");
			
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row.
	 */
	private static class Viewholder {
		private ImageView iv_party;
		private TextView tv_title;
		private TextView tv_people_number;
		private TextView tv_money_mode;
		private TextView tv_money;
		private TextView tv_coupon;
		private TextView tv_night_name;
		private TextView tv_distance;
		private TextView tv_time;
		private TextView tv_apply_people;
		private ImageView iv_approve;
		
	}

}
