/*
 * Binds Activitylist entries to rows of the adapter_my_part layout, showing the activity image,
 * approval badge, title, cost mode, head count, price, coupon, place, distance, start time,
 * registration count and a status button. getView reuses rows through a Viewholder stored in the
 * view's tag and rewrites each field from the entry at that position. The type given at
 * construction picks which states show the status button. Each bind also attaches a click listener
 * that opens PartDetailsFragment for that row's activity id.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activitylist;
import org.quavoto.matrix.plugin.social.ui.fragment.find.PartDetailsFragment;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 个人版聚会列表适配器
 */
public class PersonPartAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Public and shared with the caller; every adapter method reads it directly, so it must not be
	 * null and must cover each position asked for.
	 */
	public ArrayList<Activitylist> activitylist;
	/**
	 * Types 1 and 2 show or hide the status button; for other values the empty switch leaves the
	 * button as inflated or as a recycled row left it.
	 */
	private int type ;
	public PersonPartAdapter(Context context, ArrayList<Activitylist> activitylist, int type) {
		this.context = context;
		this.activitylist = activitylist;
		this.type = type;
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
		// The position is the id, so ids shift when earlier entries are removed or inserted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (convertView==null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_part, parent, false);
			holder.iv_party = (ImageView) convertView.findViewById(R.id.iv_party);
			holder.iv_approve = (ImageView) convertView.findViewById(R.id.iv_approve);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_people_number = (TextView) convertView.findViewById(R.id.tv_people_number);
			holder.tv_money_mode = (TextView) convertView.findViewById(R.id.tv_money_mode);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
			holder.tv_night_name = (TextView) convertView.findViewById(R.id.tv_night_name);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_apply_people = (TextView) convertView.findViewById(R.id.tv_apply_people);
			holder.bt_state = (Button) convertView.findViewById(R.id.bt_state);
			convertView.setTag(holder);
		}else {
			holder = (Viewholder) convertView.getTag();
		}
		final Activitylist activity = activitylist.get(position);
		// The image URL is adjusted by adapterImageUrl for iv_party and loaded with option set 3.
		ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(activity.getActivityimg(), 1, holder.iv_party), holder.iv_party
				, CacheManager.instance().setImageOptions(3));
		// Auth 0 hides the approval badge and any other value shows it; both branches set
		// visibility so a recycled row never leaks the last entry's badge.
		if (activity.getAuth()==0) {
			holder.iv_approve.setVisibility(View.GONE);
		}else {
			holder.iv_approve.setVisibility(View.VISIBLE);
		}
		holder.tv_title.setText(activity.getActivityname());
		// Costs 0 and 1 have their own labels; every other value shows the third, and these labels
		// differ from the date adapter's for the same codes.
		if (activity.getActivitycost()==0) {
			holder.tv_money_mode.setText("我请客,");
		}else if (activity.getActivitycost()==1) {
			holder.tv_money_mode.setText("男A女免,");
		}else {
			holder.tv_money_mode.setText("AA制,");
		}
		// Counts of 100000 or more show the unlimited label; smaller counts show the number with a
		// suffix, e.g. 8 becomes "8人".
		if (activity.getActivictynum()>=100000) {
			holder.tv_people_number.setText("人数不限");
		}else {
			holder.tv_people_number.setText(activity.getActivictynum()+"人");
		}
		// The price is appended after the currency sign as-is, with no rounding or formatting.
		holder.tv_money.setText("￥"+activity.getPrice());
		// A coupon of 0 clears the field; e.g. a coupon of 20 shows "可抵20元优惠劵".
		if (activity.getCoupon()==0) {
			holder.tv_coupon.setText("");
		}else {
			holder.tv_coupon.setText("可抵"+activity.getCoupon()+"元优惠劵");
		}
		holder.tv_night_name.setText(activity.getActivitylocale());
		holder.tv_distance.setText(MixHelper.formatDistanceToString(activity.getDistance(), 2));
		String start = activity.getStarttime();
		// Empty or null start time clears the field so a recycled row does not show another
		// entry's time.
		if (TextUtils.isEmpty(start)) {
			holder.tv_time.setText("");
		} else {
			try {
				// Formatted against the current time; on an exception the trace is printed and
				// tv_time keeps whatever it showed before.
				holder.tv_time.setText(MixHelper.getActStartTimeEx(start,
						AppCommonInfo.getCurrentTime(true)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		holder.tv_apply_people.setText(activity.getRegistrationnum()+"");
		int state = activity.getState();
		// States 1, 6, 7 and 8 show the button with its label and the gray background; every other
		// state hides it, so a recycled row never shows a stale label.
		if (type==1) {
			switch (state) {
			case 1:
				holder.bt_state.setVisibility(View.VISIBLE);
				//报名中
				holder.bt_state.setText("报名中");
				holder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				break;
			case 6:
				holder.bt_state.setVisibility(View.VISIBLE);
				//已完成
				holder.bt_state.setText("已完成");
				holder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				break;
			case 7:
				holder.bt_state.setVisibility(View.VISIBLE);
				//已结束
				holder.bt_state.setText("已结束");
				holder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				break;
			case 8:
				holder.bt_state.setVisibility(View.VISIBLE);
				//已取消
				holder.bt_state.setText("已取消");
				holder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				break;

			default:
				holder.bt_state.setVisibility(View.GONE);
				break;
			}
		}else if (type==2) {
			// Same cases, labels and background as the type 1 branch.
			switch (state) {
			case 1:
				holder.bt_state.setVisibility(View.VISIBLE);
				//报名中
				holder.bt_state.setText("报名中");
				holder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				break;
			case 6:
				holder.bt_state.setVisibility(View.VISIBLE);
				//已完成
				holder.bt_state.setText("已完成");
				holder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				break;
			case 7:
				holder.bt_state.setVisibility(View.VISIBLE);
				//已结束
				holder.bt_state.setText("已结束");
				holder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				break;
			case 8:
				holder.bt_state.setVisibility(View.VISIBLE);
				//已取消
				holder.bt_state.setText("已取消");
				holder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				break;

			default:
				holder.bt_state.setVisibility(View.GONE);
				break;
			}
		}else {
			switch (state) {
			default:
				break;
			}
		}
		// Copied into a final local so the anonymous listener holds this entry's id and does not
		// read the list again when tapped.
		final long activityid = activity.getActivityid();
		// A new listener replaces the previous one on every bind, so tapping a recycled row opens
		// the entry it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id is passed under the key "activityId", which the detail fragment must read
				// with the same key.
				ContainerHelper.launchFragmentToPut(context, null, PartDetailsFragment.class, "activityId", activityid);
			}
		});
		return convertView;
	}
	private static class Viewholder{
		ImageView iv_party,iv_approve;
		TextView tv_title,tv_people_number,tv_money_mode,tv_money,tv_coupon
		,tv_night_name,tv_distance,tv_time,tv_apply_people;
		Button bt_state;
	}
}
