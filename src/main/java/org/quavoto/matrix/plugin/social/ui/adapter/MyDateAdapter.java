/*
 * Adapter for the user's date activities, used for both the list they started and the list they
 * were invited to, with both lists sharing one row layout. getView recycles rows through a
 * ViewHolder tag. It binds the promoter's avatar, name, sex and age, then the activity's icon,
 * title, target, payment mode, place, start time, image and counters from the Activitylist at that
 * position. The type given at construction only controls the status label. Types 1 and 2 apply the
 * same mapping from state code to label. Any other type leaves the label untouched.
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
 * @说明 我的->我的约请,我受邀的列表适配器
 */
public class MyDateAdapter extends BaseAdapter{
	private Context context;
	public ArrayList<Activitylist> activityList;
	/**
	 * Only 1 or 2 trigger status-label handling in getView; any other value skips it.
	 */
	private int type;
	
	public MyDateAdapter(Context context, ArrayList<Activitylist> activityList, int type) {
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
		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// First use of a row: inflate it and cache every child view in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_date, parent,false);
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
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The avatar loads with image options 1 for sex 1 and options 2 otherwise, and the same
		// sex test picks the sex icon below.
		Activitylist activity = activityList.get(position);
		//加载用户头像
		ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(
				activity.getPromotershead(),1,holder.iv_head),
				holder.iv_head,
				CacheManager.instance().setImageOptions(activity.getSex() == 1?1:2));   //图标风格设置
		//用户昵称
		holder.tv_name.setText(activity.getPromotersname());
		//用户性别
		if(activity.getSex() == 1){				
			holder.iv_sex.setImageResource(R.drawable.nearby_activity_sex_male);
		}else{				
			holder.iv_sex.setImageResource(R.drawable.nearby_activity_sex_female);
		}
		//用户年龄
		holder.tv_age.setText(activity.getAge()+"");
		//约请距离你
		holder.tv_distance.setText(MixHelper.formatDistanceToString(activity.getDistance(), 2));
		//顶部图标
		holder.iv_title.setImageResource(AppCommonInfo.instance().getActTitleRID(
				activity.getTypeid()-1));
		
		//约会标题
		holder.tv_title.setText(activity.getActivityname());
		//约会限制
		if(activity.getTarget() ==1){
			// Target 1 is men only, 2 is women only, and anything else is open to both; each text
			// ends with a comma because the payment mode follows it.
			holder.tv_date_object.setText("限男性,");
		}else if(activity.getTarget() ==2){
			holder.tv_date_object.setText("限女性,");
		}else{
			holder.tv_date_object.setText("男女不限,");
		}
		//消费方式
		if(activity.getActivitycost() ==0){
			// Cost 0 means the promoter pays, 1 means asking to be treated, and any other value is
			// a split bill.
			holder.tv_money_mode.setText("我请客");
		}else if(activity.getActivitycost() == 1){
			holder.tv_money_mode.setText("求请客");
		}else{
			holder.tv_money_mode.setText("AA制");
		}
		//活动地点
		holder.tv_night_name.setText(activity.getActivitylocale());
		//开始时间
		if(TextUtils.isEmpty(activity.getStarttime())){
			// An empty start time clears the field, so a recycled row does not keep an older time.
			holder.tv_time.setText("");
		}else{			
			// If formatting throws, the stack trace is printed and the field keeps its previous
			// text.
			try {
				holder.tv_time.setText(
						MixHelper.getActStartTimeEx(
								activity.getStarttime(),	// 开始时间
								AppCommonInfo.getCurrentTime(true)));// 当前时间
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//加载顶部大图标
		ImageLoader.getInstance().displayImage(activity.getActivityimg(),
				holder.iv_date_image,
				CacheManager.instance().setImageOptions(3));   //图标风格设置
		
		//关注热度
		holder.tv_attention_number.setText(activity.getLooknum()+"");
		//评论热度
		holder.tv_comment_number.setText(activity.getCommentnum()+"");
		
		//根据状态码的不同来显示用户当前状态
		int state = activity.getState();
		// The label is made visible first and then hidden in the default case, so only states 6, 7
		// and 8 show text; e.g. state 7 shows "已结束" and state 3 hides the label.
		if(type == 1){		// 我的约请
			holder.tv_state.setVisibility(View.VISIBLE);
			switch(state){
			case 6:
				holder.tv_state.setText("已完成");
				break;
			case 7:
				holder.tv_state.setText("已结束");
				break;
			case 8:
				holder.tv_state.setText("已取消");
				break;
			default:
				holder.tv_state.setVisibility(View.GONE);
				break;
			}
		}else if(type == 2){		// 我受邀的!
			// Same state-to-label mapping as the type 1 branch.
			holder.tv_state.setVisibility(View.VISIBLE);
			switch(state){
			case 6:
				holder.tv_state.setText("已完成");
				break;
			case 7:
				holder.tv_state.setText("已结束");
				break;
			case 8:
				holder.tv_state.setText("已取消");
				break;
			default:
				holder.tv_state.setVisibility(View.GONE);
				break;
			}
		}		
		return convertView;
	}
	
	/**
	 * Holds the child views looked up once at inflate time.
	 */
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
		TextView tv_state;
	}
}
