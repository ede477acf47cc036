/*
 * Shows one activity per row: a cover image, an approval badge, the title, head-count, cost mode,
 * price, coupon, start time and registration count. getView reuses rows through a Viewholder kept
 * in the view tag. It then maps each Activitylist field to its view, choosing fixed texts for
 * special values. The public activitylist field is read directly on every call, so it must stay
 * non-null.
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

public class NightActivityAdapter extends BaseAdapter {
	private Context context;
	public ArrayList<Activitylist> activitylist;

	public NightActivityAdapter(Context context, ArrayList<Activitylist> activitylist) {
		super();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder vh;

		if (convertView == null) {
			vh = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_night_activity, parent, false);
			vh.iv_party = (ImageView) convertView.findViewById(R.id.iv_party);
			vh.iv_approve = (ImageView) convertView.findViewById(R.id.iv_approve);

			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_people_number = (TextView) convertView.findViewById(R.id.tv_people_number);
			vh.tv_money_mode = (TextView) convertView.findViewById(R.id.tv_money_mode);
			vh.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			vh.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_apply_people = (TextView) convertView.findViewById(R.id.tv_apply_people);
			convertView.setTag(vh);
		} else {
			vh = (Viewholder) convertView.getTag();
		}
		Activitylist activity = activitylist.get(position);
		// Every cover uses image option set 3; the target ImageView is also passed to
		// adapterImageUrl when building the URI.
		ImageLoader.getInstance().displayImage(
				MyPictureDetailUtils.adapterImageUrl(activity.getActivityimg(), 1, vh.iv_party), vh.iv_party,
				CacheManager.instance().setImageOptions(3));

		// Auth 0 hides the badge and any other value shows it. Both branches set visibility
		// because a recycled row may carry the other state.
		if (activity.getAuth() == 0) {
			vh.iv_approve.setVisibility(View.GONE);
		} else {
			vh.iv_approve.setVisibility(View.VISIBLE);
		}

		vh.tv_title.setText(activity.getActivityname());
		// Cost 0 and cost 1 each get their own label; every other value, such as 2, falls to the
		// AA label.
		if (activity.getActivitycost() == 0) {
			vh.tv_money_mode.setText("我请客,");
		} else if (activity.getActivitycost() == 1) {
			vh.tv_money_mode.setText("男A女免,");
		} else {
			vh.tv_money_mode.setText("AA制,");
		}

		// Counts above 100000 read as unlimited: 100001 shows the unlimited text, while 100000
		// shows "100000人".
		if (activity.getActivictynum() > 100000) {
			vh.tv_people_number.setText("人数不限");
		} else {
			vh.tv_people_number.setText(activity.getActivictynum() + "人");
		}

		// The price is shown as returned, prefixed with the yuan sign; for example, 50 becomes
		// ￥50.
		vh.tv_money.setText("￥" + activity.getPrice());
		// A coupon of 0 clears the text so a recycled row drops another item's coupon; a coupon of
		// 5 shows 可抵5元优惠劵.
		if (activity.getCoupon() == 0) {
			vh.tv_coupon.setText("");
		} else {
			vh.tv_coupon.setText("可抵" + activity.getCoupon() + "元优惠劵");
		}

		// An empty or null start time shows nothing. Otherwise MixHelper formats it relative to
		// AppCommonInfo's current time.
		if (TextUtils.isEmpty(activity.getStarttime())) {
			vh.tv_time.setText("");
		} else {
			vh.tv_time.setText(MixHelper.getActStartTimeEx(activity.getStarttime(),
					AppCommonInfo.getCurrentTime(true)));
		}

		// Concatenation turns the registration count into text for setText.
		vh.tv_apply_people.setText(activity.getRegistrationnum() + "");

		return convertView;
	}

	/**
	 * A static holder with no outer reference; its private fields stay readable by the enclosing
	 * adapter.
	 */
	private static class Viewholder {
		ImageView iv_party;// 活动头像
		private ImageView iv_approve;
		TextView tv_title;// 活动标题
		TextView tv_people_number;// 多少个人参与
		TextView tv_money_mode;// 多少钱模式
		TextView tv_money;// 花多少钱
		private TextView tv_coupon;
		TextView tv_time;// 什么时间
		TextView tv_apply_people;// 报名的人数
	}
}
