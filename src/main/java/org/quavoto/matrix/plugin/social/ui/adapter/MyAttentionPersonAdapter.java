/*
 * Shows followed users in rows with a head image, nickname, sex icon, age and city name, putting
 * the city name in the layout's time view. Rows are recycled through a ViewHolder stored in the
 * view tag. The adapter does no click handling.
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
import org.quavoto.matrix.plugin.social.data.net.msg.GetFollowingResponse;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class MyAttentionPersonAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference and read directly by getCount and getView, so it must be non-null, and
	 * changes show once the list view refreshes.
	 */
	private ArrayList<GetFollowingResponse.FollowUserInfo> sortUserInfoList = null;

	public MyAttentionPersonAdapter(Context context,
			ArrayList<GetFollowingResponse.FollowUserInfo> sortUserInfoList) {
		this.context = context;
		this.sortUserInfoList = sortUserInfoList;
	}

	@Override
	public int getCount() {

		return sortUserInfoList.size();
	}

	@Override
	public Object getItem(int position) {

		return sortUserInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_my_attention_person, parent, false);
			holder.iv_came_head = (ImageView) convertView
					.findViewById(R.id.iv_came_head);
			holder.tv_came_name = (TextView) convertView
					.findViewById(R.id.tv_came_name);
			holder.iv_came_sex = (ImageView) convertView
					.findViewById(R.id.iv_came_sex);
			holder.tv_came_age = (TextView) convertView
					.findViewById(R.id.tv_came_age);
			holder.tv_came_time = (TextView) convertView
					.findViewById(R.id.tv_came_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Entries are used without a null check, so every position must hold a non-null entry.
		final GetFollowingResponse.FollowUserInfo user = sortUserInfoList
				.get(position);

		// Sex 1 chooses image options 1 and the male icon, and every other value chooses options 2
		// and the female icon. MyAttentionFragmentListViewAdapter differs here, because it also
		// gives sex 0 options 1.
		if (user.getSex() == 1) {
			// The URL is built by adapterImageUrl from the head URL, the constant 1 and the image
			// view's current tag.
			ImageLoader.getInstance().displayImage(
					MyPictureDetailUtils.adapterImageUrl(user.getHeadUrl(), 1,
							holder.iv_came_head.getTag()),
					holder.iv_came_head,
					CacheManager.instance().setImageOptions(1));
			holder.iv_came_sex
					.setImageResource(R.drawable.nearby_activity_sex_male);
		} else {
			ImageLoader.getInstance().displayImage(
					MyPictureDetailUtils.adapterImageUrl(user.getHeadUrl(), 1,
							holder.iv_came_head.getTag()),
					holder.iv_came_head,
					CacheManager.instance().setImageOptions(2));
			holder.iv_came_sex
					.setImageResource(R.drawable.nearby_activity_sex_female);
		}
		holder.tv_came_name.setText(user.getNickName());
		// The int age becomes text with no suffix, e.g. 30 shows as "30".
		holder.tv_came_age.setText(user.getAge() + "");

		// The view named for time gets the city name that cityIdToCity derives from the numeric
		// city id.
		holder.tv_came_time.setText(MixHelper.cityIdToCity(
				context, user.getCityId()));
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_came_head;
		TextView tv_came_name;
		ImageView iv_came_sex;
		TextView tv_came_age;
		TextView tv_came_time;

	}
}
