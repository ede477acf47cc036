/*
 * Lists signed-up users with an avatar, nickname, sex icon, age and a relative sign-up time.
 * getView reuses rows through a ViewHolder kept in the view tag. It chooses the avatar image
 * option and the sex icon from SignList.getSex, then parses the sign time text and formats it
 * against the current time. It also sets a click handler that may open PersonFragment, and the
 * context must be a FragmentActivity for the tap's login check.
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
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SignList;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.PersonFragment;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class NightCameDetailsAdapter extends BaseAdapter {
	private Context context;
	public ArrayList<SignList> signlist;

	public NightCameDetailsAdapter(Context context, ArrayList<SignList> signlist) {
		super();
		this.context = context;
		this.signlist = signlist;
	}

	@Override
	public int getCount() {
		return signlist.size();
	}

	@Override
	public Object getItem(int position) {
		return signlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_night_details_came, parent, false);
			vh.iv_came_head = (ImageView) convertView.findViewById(R.id.iv_came_head);
			vh.tv_came_name = (TextView) convertView.findViewById(R.id.tv_came_name);
			vh.iv_came_sex = (ImageView) convertView.findViewById(R.id.iv_came_sex);
			vh.tv_came_age = (TextView) convertView.findViewById(R.id.tv_came_age);
			vh.tv_came_time = (TextView) convertView.findViewById(R.id.tv_came_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		SignList sign = signlist.get(position);
		// Sex 1 picks image option set 1 and the male icon. Any other value picks set 2 and the
		// female icon, so a 0 or a 2 both show as female.
		if (sign.getSex() == 1) {
			ImageLoader.getInstance().displayImage(
					MyPictureDetailUtils.adapterImageUrl(sign.getHeadurl(), 1, vh.iv_came_head.getTag()),
					vh.iv_came_head, CacheManager.instance().setImageOptions(1));
			vh.iv_came_sex.setImageResource(R.drawable.nearby_activity_sex_male);
		} else {
			ImageLoader.getInstance().displayImage(
					MyPictureDetailUtils.adapterImageUrl(sign.getHeadurl(), 1, vh.iv_came_head.getTag()),
					vh.iv_came_head, CacheManager.instance().setImageOptions(2));
			vh.iv_came_sex.setImageResource(R.drawable.nearby_activity_sex_female);
		}

		vh.tv_came_name.setText(sign.getNickname());
		// Concatenation turns the numeric age into text for setText.
		vh.tv_came_age.setText(sign.getAge() + "");

		// The sign time must match yyyy-MM-dd HH:mm:ss. The parsed Date becomes milliseconds,
		// passes through MixHelper.paserMilTimeToHMS, and getPublishTime then formats it against
		// AppCommonInfo's current time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date time;
		try {
			time = sdf.parse(sign.getSigntime());
			vh.tv_came_time.setText(MixHelper.getPublishTime(MixHelper.paserMilTimeToHMS(time.getTime()),
					AppCommonInfo.getCurrentTime(true)));
		} catch (ParseException e) {
			// On a ParseException the time text is cleared, so a recycled row shows no time rather
			// than an earlier item's time.
			vh.tv_came_time.setText("");
			e.printStackTrace();
		}
		// Captured as finals for the listener, so each bind replaces the click handler with one
		// for this row's user.
		final long skyId = sign.getSkyid();
		final int sex = sign.getSex();

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same tap rule as NightCameAdapter: a tap on the user last stored in preferences,
				// or when needLogin returns true, is ignored.
				if (CustomManager.needLogin((FragmentActivity) context)) {

				} else if (skyId == PrefManager.instance().getLastSkyId()) {

				} else {
					// Puts skyId and sex as strings under userInfoMap, matching what the other
					// adapters send to PersonFragment.
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("skyId", skyId + "");
					userInfoMap.put("sex", sex + "");
					// 跳转至个人页
					ContainerHelper.launchFragmentToPut(context, null, PersonFragment.class, "userInfoMap", userInfoMap);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the child views so lookups happen only when a row is first inflated.
	 */
	private static class ViewHolder {
		ImageView iv_came_head;
		TextView tv_came_name;
		ImageView iv_came_sex;
		TextView tv_came_age;
		TextView tv_came_time;
	}
}
