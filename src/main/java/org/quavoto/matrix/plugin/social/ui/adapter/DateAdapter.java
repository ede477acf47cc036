/*
 * Renders a list of activities as rows with the organizer's avatar, name, sex icon and age, the
 * distance, a type icon and title, who may join, who pays, the venue, a start-time text, a cover
 * image, and view and comment counts. getView inflates each row once, caches its fourteen views in
 * a ViewHolder in the row tag, and rebinds them from the Activitylist at that position. No click
 * handling is set here.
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

/**
 * 
 * 活动adapter
 * 
 */

public class DateAdapter extends BaseAdapter {
	private Context context;
	public ArrayList<Activitylist> activityList;

	public DateAdapter(Context context, ArrayList<Activitylist> activityList) {
		this.activityList = activityList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return activityList.size();
	}

	@Override
	public Object getItem(int position) {
		return activityList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_date, parent, false);
			mViewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mViewHolder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			mViewHolder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			mViewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			mViewHolder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
			mViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			mViewHolder.tv_date_object = (TextView) convertView.findViewById(R.id.tv_date_object);
			mViewHolder.tv_money_mode = (TextView) convertView.findViewById(R.id.tv_money_mode);
			mViewHolder.tv_night_name = (TextView) convertView.findViewById(R.id.tv_night_name);
			mViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mViewHolder.iv_date_image = (ImageView) convertView.findViewById(R.id.iv_date_image);
			mViewHolder.tv_attention_number = (TextView) convertView.findViewById(R.id.tv_attention_number);
			mViewHolder.tv_comment_number = (TextView) convertView.findViewById(R.id.tv_comment_number);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Activitylist activity = activityList.get(position);
		// Sex 1 picks image option set 1 for the avatar and any other value set 2, matching the
		// male and female icon choice below.
		ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(activity.getPromotershead(), 1, mViewHolder.iv_head), mViewHolder.iv_head, CacheManager.instance().setImageOptions(activity.getSex() == 1 ? 1 : 2));
		mViewHolder.tv_name.setText(activity.getPromotersname());
		if (activity.getSex() == 1) {
			mViewHolder.iv_sex.setImageResource(R.drawable.nearby_activity_sex_male);
		} else {
			mViewHolder.iv_sex.setImageResource(R.drawable.nearby_activity_sex_female);
		}
		// The age is turned into text with + "" because setText with a bare int would be taken as
		// a resource id.
		mViewHolder.tv_age.setText(activity.getAge() + "");
		mViewHolder.tv_distance.setText(MixHelper.formatDistanceToString(activity.getDistance(), 2));
		// The type id is lowered by one before the lookup, so type 1 asks for index 0.
		mViewHolder.iv_title.setImageResource(AppCommonInfo.instance().getActTitleRID(activity.getTypeid() - 1));
		mViewHolder.tv_title.setText(activity.getActivityname());
		// Targets 1 and 2 limit the activity to one sex; any other value, 0 included, shows the
		// open-to-all text.
		if (activity.getTarget() == 1) {
			// 限男性
			mViewHolder.tv_date_object.setText("限男性,");
		} else if (activity.getTarget() == 2) {
			// 限女性
			mViewHolder.tv_date_object.setText("限女性,");
		} else {
			mViewHolder.tv_date_object.setText("男女不限,");
		}
		// Cost mode 0 is the host paying, 1 asks someone to treat, and any other value falls to
		// the split-bill text.
		if (activity.getActivitycost() == 0) {
			mViewHolder.tv_money_mode.setText("我请客");
		} else if (activity.getActivitycost() == 1) {
			mViewHolder.tv_money_mode.setText("求请客");
		} else {
			mViewHolder.tv_money_mode.setText("AA制");
		}
		mViewHolder.tv_night_name.setText(activity.getActivitylocale());
		// TextUtils.isEmpty treats null and empty alike, and either one clears the label.
		if (TextUtils.isEmpty(activity.getStarttime())) {
			mViewHolder.tv_time.setText("");
		} else {
			try {
				// The start time is formatted against AppCommonInfo.getCurrentTime(true); if that
				// throws, the trace is printed and tv_time is not set during this bind.
				mViewHolder.tv_time.setText(MixHelper.getActStartTimeEx(activity.getStarttime(), AppCommonInfo.getCurrentTime(true)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Unlike the avatar, the cover URL goes to the loader directly without adapterImageUrl,
		// using option set 3.
		ImageLoader.getInstance().displayImage(activity.getActivityimg(), mViewHolder.iv_date_image, CacheManager.instance().setImageOptions(3));
		// Counts are joined with "" for the same reason as the age, so setText gets a string and
		// not a resource id.
		mViewHolder.tv_attention_number.setText(activity.getLooknum() + "");
		mViewHolder.tv_comment_number.setText(activity.getCommentnum() + "");
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		ImageView iv_sex;
		TextView tv_age;
		TextView tv_distance;
		ImageView iv_title;
		TextView tv_title;
		TextView tv_date_object;
		TextView tv_money_mode;
		TextView tv_night_name;
		TextView tv_time;
		ImageView iv_date_image;
		TextView tv_attention_number;
		TextView tv_comment_number;

	}
}
