/*
 * Binds a list of UserNotify entries to ListView rows. Each row shows the sender's avatar,
 * nickname, sex icon, age and formatted notify time. The constructor stores the caller's list by
 * reference, and getCount and getItem read from it directly, so the adapter always reflects that
 * list's current contents. getView inflates lookpage_list_item only when no recycled row is
 * offered. It caches the row's child views in a ViewHolder stored as the view's tag and rebinds
 * them from the item at that position.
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

import java.util.List;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserNotify;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class MyLookFragmentListViewAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater inflater = null;
	/**
	 * Comes straight from the constructor with no copy or null check, so a null list makes
	 * getCount throw.
	 */
	private List<UserNotify> seeMeNotify = null;
	
	public MyLookFragmentListViewAdapter(Context context, List<UserNotify> seeMeNotify){
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.seeMeNotify = seeMeNotify;
	}
	
	@Override
	public int getCount() {
		return seeMeNotify.size();
	}

	@Override
	public Object getItem(int position) {
		return seeMeNotify.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever entries before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		// A null convertView means a new row must be built. A recycled row already carries its
		// holder as a tag, which skips the findViewById lookups.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lookpage_list_item, parent, false);
			viewHolder.photo_iv = (ImageView)convertView.findViewById(R.id.photo_iv);
			viewHolder.point_iv = (ImageView)convertView.findViewById(R.id.point_iv);
			viewHolder.name_tv = (TextView)convertView.findViewById(R.id.name_tv);
			viewHolder.imgSponsorSex = (ImageView)convertView.findViewById(R.id.imgSponsorSex);
			viewHolder.tvSponsorAge = (TextView)convertView.findViewById(R.id.tvSponsorAge);
			viewHolder.time_tv = (TextView)convertView.findViewById(R.id.time_tv);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// If the entry is null, binding is skipped, so a recycled row keeps whatever the previous
		// item put into it.
		UserNotify notify = seeMeNotify.get(position);

		if(notify != null) {
			String nickName = notify.getNickName();
			String headUrl = notify.getHeadUrl();
			int sex = notify.getSex();
			String birthday = notify.getBirthday();
			long notifyTime = notify.getTime();
			notify.getStatus();
			
			viewHolder.name_tv.setText(nickName);
			// Image options follow the same sex test as the icon below: sex 1 passes 1, and any
			// other value, including 0, passes 2.
			ImageLoader.getInstance().displayImage(
					MyPictureDetailUtils.adapterImageUrl(headUrl, 1, viewHolder.photo_iv),
					viewHolder.photo_iv,
					CacheManager.instance().setImageOptions( sex == 1 ? 1 : 2));
			if (sex == 1) {
				viewHolder.imgSponsorSex.setBackgroundResource(R.drawable.nearby_activity_sex_male);
			} else {
				viewHolder.imgSponsorSex.setBackgroundResource(R.drawable.nearby_activity_sex_female);
			}
			// getAgeForInt returns an int, and concatenating it with an empty string turns it into
			// text. Passing the int alone would call setText(int), which looks up a string
			// resource id.
			viewHolder.tvSponsorAge.setText(MixHelper.getAgeForInt(birthday) + "");
			viewHolder.time_tv.setText(MixHelper.paserTime(notifyTime, 2));
			
			// The unread marker is always treated as read, so it stays hidden
			int status1 = 1;
			if (status1 == 0) {
				viewHolder.point_iv.setVisibility(View.VISIBLE);
			} else {
				viewHolder.point_iv.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Holds the child views found once per inflated row. It is a non-static inner class, so every
	 * holder keeps a reference to its adapter.
	 */
	class ViewHolder 
	{
		ImageView photo_iv;
		ImageView point_iv;
		TextView name_tv;
		ImageView imgSponsorSex ;
		TextView tvSponsorAge ;
		TextView time_tv;
	}	
	

}
