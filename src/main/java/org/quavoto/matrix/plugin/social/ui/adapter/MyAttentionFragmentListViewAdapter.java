/*
 * Lists followed users with a head image, nickname, age, city name and a message area that opens a
 * TalkFragment with that user. Each getView call reuses a row through a ViewHolser kept in the
 * view tag and fills it from the FollowUserInfo at that position. It then puts a new click
 * listener on the message area that captures that entry. Head images load from the raw head URL
 * without any URL adjustment.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetFollowingResponse;
import org.quavoto.matrix.plugin.social.ui.fragment.TalkFragment;
import org.quavoto.matrix.plugin.social.util.MixHelper;

public class MyAttentionFragmentListViewAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private ArrayList<GetFollowingResponse.FollowUserInfo> sortUserInfoList = null;

	public MyAttentionFragmentListViewAdapter(Context context,
			ArrayList<GetFollowingResponse.FollowUserInfo> sortUserInfoList) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.sortUserInfoList = sortUserInfoList;
	}

	@Override
	public int getCount() {
		// Reads the list given at construction, which must not be null.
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
		ViewHolser viewHolser;
		if (convertView == null) {
			viewHolser = new ViewHolser();
			convertView = inflater.inflate(R.layout.attentionpage_list_item,
					parent, false);
			viewHolser.photo = (ImageView) convertView.findViewById(R.id.photo);
			viewHolser.name = (TextView) convertView.findViewById(R.id.name);
			viewHolser.age = (TextView) convertView.findViewById(R.id.age);
			viewHolser.city = (TextView) convertView.findViewById(R.id.city);
			viewHolser.message = (RelativeLayout) convertView
					.findViewById(R.id.message);
			convertView.setTag(viewHolser);
		} else {
			viewHolser = (ViewHolser) convertView.getTag();
		}
		// Declared final so the click listener below can capture this entry.
		final GetFollowingResponse.FollowUserInfo each = sortUserInfoList
				.get(position);
		if (each != null) {
			// Sex 0 or 1 selects image options 1; anything else, such as 2, selects options 2.
			if (each.getSex() == 0 || each.getSex() == 1) {
				ImageLoader.getInstance().displayImage(each.getHeadUrl(),
						viewHolser.photo,
						CacheManager.instance().setImageOptions(1));

			} else {
				ImageLoader.getInstance().displayImage(each.getHeadUrl(),
						viewHolser.photo,
						CacheManager.instance().setImageOptions(2));
			}
			viewHolser.name.setText(each.getNickName());
			// The age gets the suffix 岁, so 25 shows as "25岁".
			viewHolser.age.setText(each.getAge() + "岁");
			// The city text is looked up from the numeric city id by cityIdToCity, using the
			// adapter's context.
			viewHolser.city.setText(MixHelper.cityIdToCity(mContext, each.getCityId()));
			// A new listener replaces the old one on each bind, so a recycled row opens the chat
			// for the user it now shows, not the one it showed before.
			viewHolser.message.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The map holds the user id as a string and a fixed circleId of "0", e.g.
					// skyId 88 gives {"skyId":"88","circleId":"0"}, passed under the key
					// "userInfoMap".
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("skyId", each.getSkyId() + "");
					userInfoMap.put("circleId", "0");
					ContainerHelper.launchFragmentToPut(mContext, null,
							TalkFragment.class, "userInfoMap", userInfoMap);
				}
			});
		}
		return convertView;
	}

	class ViewHolser {
		ImageView photo;
		TextView name;
		TextView age;
		TextView city;
		RelativeLayout message;
	}

}
