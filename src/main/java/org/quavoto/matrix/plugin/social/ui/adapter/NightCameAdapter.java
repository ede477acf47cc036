/*
 * Shows the avatars of signed-up users, one image per row, from a SignList list. getView reuses
 * rows through a ViewHolder in the view tag and loads each avatar through the shared ImageLoader,
 * with an option set chosen by sex. It then sets a row click handler that may open PersonFragment
 * for that user. The context both inflates rows and, cast to FragmentActivity, serves the login
 * check on tap.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SignList;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.PersonFragment;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class NightCameAdapter extends BaseAdapter {
	private Context context;
	public ArrayList<SignList> signlist;

	public NightCameAdapter(ArrayList<SignList> signlist, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_night_came, parent, false);
			vh.iv_night_came = (ImageView) convertView.findViewById(R.id.iv_night_came);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Sex 1 uses image option set 1 and every other value, including 0, uses set 2; this
		// differs from the search adapter, where 0 and 1 share set 1.
		if(signlist.get(position).getSex() == 1){
			ImageLoader.getInstance().displayImage(
					MyPictureDetailUtils.adapterImageUrl(signlist.get(position).getHeadurl(), 1, vh.iv_night_came.getTag()),
					vh.iv_night_came, CacheManager.instance().setImageOptions(1));
		}else{
			ImageLoader.getInstance().displayImage(
					MyPictureDetailUtils.adapterImageUrl(signlist.get(position).getHeadurl(), 1, vh.iv_night_came.getTag()),
					vh.iv_night_came, CacheManager.instance().setImageOptions(2));
		}
		
		// These values are read once per bind and captured as finals. The listener set below
		// therefore matches the row's current item even after recycling.
		final long skyId = signlist.get(position).getSkyid();
		final int sex = signlist.get(position).getSex();
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap opens the person page only when both earlier checks are false: when
				// needLogin returns true, or when the row is the user last stored in preferences,
				// nothing happens. The context must be a FragmentActivity or the cast throws on
				// click.
				if (CustomManager.needLogin((FragmentActivity)context)) {

				} else if (skyId == PrefManager.instance().getLastSkyId()) {

				} else {
					 // The map carries skyId and sex as strings under the key userInfoMap, the
					 // same shape the other adapters send to PersonFragment.
					 HashMap<String, String> userInfoMap = new HashMap<String, String>();
	    			 userInfoMap.put("skyId", skyId + "");
	    			 userInfoMap.put("sex", sex + "");
	    			//跳转至个人页
	                 ContainerHelper.launchFragmentToPut(context, null, PersonFragment.class, "userInfoMap",userInfoMap);
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the single avatar view so findViewById runs only on inflation.
	 */
	private static class ViewHolder {
		ImageView iv_night_came;
	}
}
