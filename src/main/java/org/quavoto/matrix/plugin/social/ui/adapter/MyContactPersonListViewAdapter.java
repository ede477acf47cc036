/*
 * Adapter for a contact list of LastUserInfo entries, each row showing avatar, nickname, sex icon,
 * age and a selection mark. Rows are recycled through a ViewHolder tag. The mark only mirrors each
 * item's isSelect flag, so code that toggles that flag must refresh the adapter for the mark to
 * change.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.bean.LastUserInfo;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * @说明 联系人列表适配器
 */
public class MyContactPersonListViewAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater inflater = null;
	private ArrayList<LastUserInfo> lastUserInfoList = null;

	public MyContactPersonListViewAdapter(Context context, ArrayList<LastUserInfo> lastUserInfoList) {
		mContext = context;
		// The inflater is built once from the constructor's context and reused for every row.
		inflater = LayoutInflater.from(mContext);
		this.lastUserInfoList = lastUserInfoList;
	}
	@Override
	public int getCount() {
		return lastUserInfoList.size();
	}
	@Override
	public Object getItem(int position) {
		return lastUserInfoList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row id is the position, not a user id.
		return position;
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// New row: inflate it and cache its child views in the tag for later reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.friend_list_item, parent,false);
			viewHolder.photo_iv = (ImageView) convertView.findViewById(R.id.photo_iv);
			viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.imgSponsorSex = (ImageView) convertView.findViewById(R.id.imgSponsorSex);
			viewHolder.tvSponsorAge = (TextView) convertView.findViewById(R.id.tvSponsorAge);
			viewHolder.choice_iv = (ImageView)convertView.findViewById(R.id.choice_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LastUserInfo lastUserInfo = lastUserInfoList.get(position);
		// A null entry skips binding entirely, so the row's views keep whatever they last showed.
		if(lastUserInfo != null){
			//加载用户头像
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(
				lastUserInfo.getHeadUrl(),1,viewHolder.photo_iv.getTag()),
				viewHolder.photo_iv,
				CacheManager.instance().setImageOptions(3));
			
			//用户昵称
			viewHolder.name_tv.setText(lastUserInfo.getNickName());		
			//性别
			if (lastUserInfo.getSex() == 1){
				// Sex 1 shows the male icon; any other value shows the female icon.
				viewHolder.imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_male);
			}else{				
				viewHolder.imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_female);
			}
			//年龄
			viewHolder.tvSponsorAge.setText(""+lastUserInfo.getAge());
			// isSelect chooses between the selected and unselected backgrounds on every bind, so
			// recycled rows never carry over another user's mark.
			if( lastUserInfo.isSelect() ){
				viewHolder.choice_iv.setBackgroundResource(R.drawable.pomenu_item_img_opt_sel);
			} else {
				viewHolder.choice_iv.setBackgroundResource(R.drawable.pomenu_item_img_opt);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView photo_iv;
		TextView name_tv;
		ImageView imgSponsorSex;//联系人性别
		TextView tvSponsorAge;//联系人年龄
		ImageView choice_iv;
	}
}
