/*
 * Binds a list of UserList entries to rows that show a head image, nickname, sex icon, age and how
 * long ago the user was last seen, and opens a PersonFragment for a tapped user. getView reuses
 * rows through a ViewHolder kept in the view tag and fills every field from the entry at that
 * position. It also sets a fresh click listener that carries that entry's id and sex. The context
 * passed in must be a FragmentActivity, because the click handler casts it to one.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserList;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.PersonFragment;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class FollowMeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public and read on every call, so code that swaps or changes this list sees the change on
	 * the next getCount and getView; it must not be null.
	 */
	public ArrayList<UserList> userList;

	public FollowMeAdapter(Context context, ArrayList<UserList> userList) {
		this.context = context;
		this.userList = userList;
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the position, not the user, when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle: inflate one, look up its five child
		// views once and store them in a holder on the tag, so later reuse skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_night_details_came, parent, false);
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

		final UserList user = userList.get(position);

		// Sex value 1 selects image options 1 and the male icon; any other value, including 0,
		// selects options 2 and the female icon. Both branches set the icon, so a recycled row
		// never keeps the previous user's icon.
		if (user.getSex() == 1) {
			// The URL handed to the loader is built by adapterImageUrl from the head URL, the
			// constant 1 and the image view's current tag.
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
		// Concatenating with an empty string turns the int age into text, e.g. 23 becomes "23".
		holder.tv_came_age.setText(user.getAge() + "");
		// The last-seen string must match this pattern with 24-hour hours; the parsed millisecond
		// value becomes relative text through paserTimeFromNow2.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date time;
		try {
			time = sdf.parse(user.getLastTime());
			holder.tv_came_time.setText(MixHelper.paserTimeFromNow2(time
					.getTime()));
		} catch (ParseException e) {
			// When parsing fails, the exception is only printed and the time view keeps the text
			// it already had.
			e.printStackTrace();
		}
		// Copied into finals so the anonymous listener captures this row's values instead of
		// reading the list again when tapped.
		final long skyId = user.getSkyId();
		final int sex = user.getSex();
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation happens only when needLogin returns false and the tapped id differs
				// from the last sky id stored in preferences; otherwise the tap does nothing here.
				if (!CustomManager.needLogin(((FragmentActivity) context))
						&& skyId != PrefManager.instance().getLastSkyId()) {
					// Both values go in as strings, e.g. skyId 1024 and sex 1 become
					// {"skyId":"1024","sex":"1"}, delivered to PersonFragment under the key
					// "userInfoMap".
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("skyId", skyId + "");
					userInfoMap.put("sex", sex + "");
					ContainerHelper.launchFragmentToPut(context, null,
							PersonFragment.class, "userInfoMap", userInfoMap);
				}

			}
		});
		return convertView;
	}

	/**
	 * Static holder for the child views found at inflation, stored in the row's tag.
	 */
	private static class ViewHolder {
		ImageView iv_came_head;
		TextView tv_came_name;
		ImageView iv_came_sex;
		TextView tv_came_age;
		TextView tv_came_time;
	}
}
