/*
 * Binds KtvManFavor coupons into adapter_night_coupon rows. Each row shows the brief, a validity
 * range followed by the remark, the remark again on its own, and the recommended contact's
 * nickname. getView inflates or reuses a row through the ViewHoler tag, reads each field from the
 * public list at that position, and sets a click listener on the contact area. The listener opens
 * ManagerFragment when the coupon's skyId matches the stored last skyId and UserManagerFragment
 * otherwise; only UserManagerFragment also gets the adapter-wide distance.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvManFavor;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.ManagerFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.UserManagerFragment;
import org.quavoto.matrix.plugin.social.util.MixHelper;

/**
 *  夜店优惠券适配器
 * @fileName NightCouponAdapter.java
 */
public class NightCouponAdapter extends BaseAdapter{
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * ktvManFavors 数据
	 */
	public ArrayList<KtvManFavor>ktvManFavors;
	/**
	 * 距离
	 */
	private double distance;
	
	/**
	 * distance is one value for the whole adapter, not for each coupon, and it is passed unchanged
	 * to every UserManagerFragment opened from a row.
	 */
	public NightCouponAdapter(ArrayList<KtvManFavor> ktvManFavors,Context context,double distance) {
		this.context=context;
		this.ktvManFavors=ktvManFavors;
		this.distance = distance;
	}
	
	@Override
	public int getCount() {
		return ktvManFavors.size();
	}

	@Override
	public Object getItem(int position) {
		return ktvManFavors.get(position);
	}

	/**
	 * Ids are plain positions, so they follow slots rather than coupons.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHoler holder;
		// A new row is inflated with attachToRoot false and its children cached in the holder tag;
		// recycled rows reuse that holder without a new lookup.
		if (null == convertView) {
			holder = new ViewHoler();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_night_coupon, parent, false);
			holder.tv_coupon_title=(TextView) convertView.findViewById(R.id.tv_coupon_title);
			holder.tv_coupon_time=(TextView)convertView.findViewById(R.id.tv_coupon_time);
			holder.tv_coupon_week=(TextView) convertView.findViewById(R.id.tv_coupon_week);
			holder.tv_coupon_people=(TextView) convertView.findViewById(R.id.tv_coupon_people);
			holder.ll_coupon_people=(LinearLayout) convertView.findViewById(R.id.ll_coupon_people);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
	
		holder.tv_coupon_title.setText(ktvManFavors.get(position).getBrief());
		long ableTime =  ktvManFavors.get(position).getAbleTime();
		long disableTime = ktvManFavors.get(position).getDisableTime();
		// Builds one HTML string. The start and end times are formatted by paserTimeYear and
		// joined with 至, then the remark follows in parentheses, both in grey #cccccc.
		// Html.fromHtml turns this into styled text.
		holder.tv_coupon_time.setText(Html.fromHtml("<font color='#cccccc'>"+MixHelper.paserTimeYear(ableTime)+"至"+MixHelper.paserTimeYear(disableTime)+"</font><font color='#cccccc'>("+ktvManFavors.get(position).getRemark()+")"+"</font>"));
		holder.tv_coupon_week.setText(ktvManFavors.get(position).getRemark());
		holder.tv_coupon_people.setText("推荐联系人:"+ktvManFavors.get(position).getNickName());
		
		// skyId is copied into a final local so the listener keeps this row's value after the view
		// is recycled.
		final long skyId = ktvManFavors.get(position).getSkyId();
		
		holder.ll_coupon_people.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On a match the raw long is sent under skyId. Otherwise it first goes through
				// JSON.toJSON and distance is added; both maps use the key managerInfo.
				if(skyId == PrefManager.instance().getLastSkyId()){
					HashMap<String,Object> managerInfo=new HashMap<>();
					managerInfo.put("skyId", skyId);
					ContainerHelper.launchFragmentToPut(context, null, ManagerFragment.class, "managerInfo", managerInfo);
				}else{
					HashMap<String,Object> managerInfo=new HashMap<>();
					Object _skyId=JSON.toJSON(skyId);
					managerInfo.put("skyId", _skyId);
					managerInfo.put("distance", distance);
					ContainerHelper.launchFragmentToPut(context, null, UserManagerFragment.class, "managerInfo", managerInfo);
				}
				
			}
		});
		return convertView;
	}
	
	private static class ViewHoler{
		/**
		 * 标题
		 */
		TextView tv_coupon_title;
		/**
		 * 时间
		 */
		TextView tv_coupon_time;
		/**
		 * 备注
		 */
		TextView tv_coupon_week;
		/**
		 * 领用人需要知道的联系人
		 */
		TextView tv_coupon_people;
		/**
		 * 联系人 
		 */
		LinearLayout ll_coupon_people;
	}

}
