/*
 * Lists friends as rows with a head image, nickname, sex icon, age computed from the birthday, and
 * a selection marker. Each UserInfo reports its own selected state through isSelect, so toggling
 * it on the items and refreshing the adapter changes the marker; the adapter keeps no selection
 * state of its own. Rows are recycled through a ViewHolder kept in the view tag.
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
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class MyAllFriendFragmentListViewAdapter extends BaseAdapter
{
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private ArrayList<UserInfo> userInfoList = null;
	public MyAllFriendFragmentListViewAdapter(Context context, ArrayList<UserInfo> userInfoList)
	{
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// The list is kept by reference and must not be null, since getCount calls size on it
		// directly.
		this.userInfoList = userInfoList;
	}

	@Override
	public int getCount()
	{
		return userInfoList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return userInfoList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated against the parent but not attached, so the item layout's params apply
			// inside the list.
			convertView = inflater.inflate(R.layout.friend_list_item, parent, false);
			viewHolder.photo_iv = (ImageView)convertView.findViewById(R.id.photo_iv);
			viewHolder.name_tv = (TextView)convertView.findViewById(R.id.name_tv);
			viewHolder.imgSponsorSex = (ImageView)convertView.findViewById(R.id.imgSponsorSex);
			viewHolder.tvSponsorAge = (TextView)convertView.findViewById(R.id.tvSponsorAge);
			viewHolder.choice_iv = (ImageView)convertView.findViewById(R.id.choice_iv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfo userInfo = userInfoList.get(position);
		// A null entry leaves every view in the row as it was.
		if (userInfo != null) {
			// Every row uses image options 3 whatever the sex, with the URL built by
			// adapterImageUrl from the head URL, 1 and the view's current tag.
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(userInfo.getHeadUrl(), 1, viewHolder.photo_iv.getTag()), viewHolder.photo_iv, CacheManager.instance().setImageOptions(3));
			viewHolder.name_tv.setText(userInfo.getNickName());
			// Sex 1 shows the male icon; any other value shows the female icon.
			if (userInfo.getSex() == 1) {
				viewHolder.imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_male);
			}else {
				viewHolder.imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_female);
			}
			// The age is worked out from the birthday at bind time by getAgeForInt and shown as a
			// plain number.
			viewHolder.tvSponsorAge.setText(MixHelper.getAgeForInt(userInfo.getBirthday())+"");
			// Both branches set the background, so a recycled row always shows the current item's
			// selection.
			if (userInfo.isSelect()) {
				viewHolder.choice_iv.setBackgroundResource(R.drawable.friend_img_choice_sel);
			}else {
				viewHolder.choice_iv.setBackgroundResource(R.drawable.friend_img_choice);
			}
		}
		return convertView;
	}
	class ViewHolder {
		ImageView photo_iv;
		TextView name_tv;
		ImageView imgSponsorSex;
		TextView tvSponsorAge;
		ImageView choice_iv;
	}



}
