/*
 * Binds a list of Activitylist entries to rows of the adapter_my_date layout, showing the
 * promoter's avatar, sex, age and distance plus the activity's title, target, cost mode, place,
 * start time, image, counters and a state label. getView reuses a recycled row through a
 * ViewHolder kept in the view's tag, then rewrites every field from the entry at that position.
 * The type given at construction decides whether the state label is touched. The list is held by
 * reference and read on every call, so changes the caller makes show only after
 * notifyDataSetChanged.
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

public class PersonDateAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Public and shared with the caller; getCount, getItem and getView all read it directly, so it
	 * must not be null and must hold an entry for every position the list view asks for.
	 */
	public ArrayList<Activitylist> activityList;
	/**
	 * Only the values 1 and 2 make getView set the state label; any other value leaves tv_state as
	 * the layout or a recycled row left it.
	 */
	private int type ;
	public PersonDateAdapter( Context context,ArrayList<Activitylist> activityList,int type) {
		this.activityList = activityList;
		this.context = context;
		this.type = type;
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
		// The position doubles as the id, so an entry's id changes when entries before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The view lookups run once per inflated row; the cast in the other branch relies on every
		// recycled row having been built here with its holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_date, parent, false);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_date_object = (TextView) convertView.findViewById(R.id.tv_date_object);
			holder.tv_money_mode = (TextView) convertView.findViewById(R.id.tv_money_mode);
			holder.tv_night_name = (TextView) convertView.findViewById(R.id.tv_night_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_date_image = (ImageView) convertView.findViewById(R.id.iv_date_image);
			holder.tv_attention_number = (TextView) convertView.findViewById(R.id.tv_attention_number);
			holder.tv_comment_number = (TextView) convertView.findViewById(R.id.tv_comment_number);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Activitylist activity = activityList.get(position);
		// The avatar URL goes through adapterImageUrl with the target view, and the image options
		// follow sex: sex 1 picks option set 1, any other value picks set 2.
		ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(activity.getPromotershead(), 1, holder.iv_head), holder.iv_head, 
				CacheManager.instance().setImageOptions(activity.getSex()==1?1:2));
		holder.tv_name.setText(activity.getPromotersname());
		// Both branches set an icon, so a recycled row never keeps the previous entry's sex icon.
		if (activity.getSex()==1) {
			holder.iv_sex.setImageResource(R.drawable.nearby_activity_sex_male);
		}else {
			holder.iv_sex.setImageResource(R.drawable.nearby_activity_sex_female);
		}
		holder.tv_age.setText(activity.getAge()+"");
		holder.tv_distance.setText(MixHelper.formatDistanceToString(activity.getDistance(), 2));
		// typeid is taken as 1-based while the title lookup takes a 0-based index, e.g. typeid 3
		// reads index 2.
		holder.iv_title.setImageResource(AppCommonInfo.instance().getActTitleRID(activity.getTypeid()-1));
		holder.tv_title.setText(activity.getActivityname());
		// Targets 1 and 2 get their own labels; 0, negatives and anything above 2 fall through to
		// the last label.
		if (activity.getTarget()==1){
			holder.tv_date_object.setText("限男性,");
		}else if (activity.getTarget()==2) {
			holder.tv_date_object.setText("限女性,");
		}else {
			holder.tv_date_object.setText("男女不限,");
		}
		// Costs 0 and 1 have their own labels; every other value, 2 included, shows the third.
		if (activity.getActivitycost()==0) {
			holder.tv_money_mode.setText("我请客");
		}else if (activity.getActivitycost()==1) {
			holder.tv_money_mode.setText("求请客");
		}else {
			holder.tv_money_mode.setText("AA制");
		}
		holder.tv_night_name.setText(activity.getActivitylocale());
		//显示约会时间
		String start = activity.getStarttime();
		// An empty or null start time clears the field so a recycled row does not keep another
		// entry's time.
		if (TextUtils.isEmpty(start)) {
			holder.tv_time.setText("");
		} else {
			try {
				// The start time is formatted against the current time from AppCommonInfo; if
				// formatting throws, the stack trace is printed and tv_time keeps its earlier
				// text.
				holder.tv_time.setText(MixHelper.getActStartTimeEx(start,
						AppCommonInfo.getCurrentTime(true)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The activity picture uses option set 3, unlike the avatar, and is loaded from the raw
		// URL without adapterImageUrl.
		ImageLoader.getInstance().displayImage(activity.getActivityimg(),holder.iv_date_image	,CacheManager.instance().setImageOptions(3));	
		holder.tv_attention_number.setText(activity.getLooknum()+"");
		holder.tv_comment_number.setText(activity.getCommentnum()+"");
		int state = activity.getState();
		// State 1 clears tv_state; unlisted states leave it untouched, so a recycled row can keep a label
		// such as "已取消" from an earlier entry.
		if (type==1) {
			switch (state) {
			case 1:
				//报名中
				holder.tv_state.setText("");
				break;
			case 6:
				//已完成
				holder.tv_state.setText("已完成");
				break;
			case 7:
				//已结束
				holder.tv_state.setText("已结束");
				break;
			case 8:
				//已取消
				holder.tv_state.setText("已取消");
				break;

			default:
				break;
			}
		}else if (type==2) {
			// Same cases and labels as the type 1 branch.
			switch (state) {
			case 1:
				//报名中
				holder.tv_state.setText("");
				break;
			case 6:
				//已完成
				holder.tv_state.setText("已完成");
				break;
			case 7:
				//已结束
				holder.tv_state.setText("已结束");
				break;
			case 8:
				//已取消
				holder.tv_state.setText("已取消");
				break;

			default:
				break;
			}
		}
		return convertView;
	}
	private static class ViewHolder{
		ImageView iv_head,iv_sex,iv_title,iv_date_image;
		TextView tv_name,tv_distance,tv_date_object,tv_money_mode,tv_night_name
		,tv_time,tv_attention_number,tv_comment_number,tv_title,tv_age,tv_state;
		
	}

}
