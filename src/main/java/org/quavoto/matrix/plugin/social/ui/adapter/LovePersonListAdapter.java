/*
 * Shows one small head image per row for the LovePerson entries of a dynamic-replies response. The
 * list may be null, and then the adapter reports no rows. Each row is recycled through a
 * ViewHolder stored in the view tag.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserDynamicReplysResponse;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class LovePersonListAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<GetUserDynamicReplysResponse.LovePerson> mLovePer = null;
	private LayoutInflater mInflater = null;

	public LovePersonListAdapter(Context context,
			ArrayList<GetUserDynamicReplysResponse.LovePerson> mLovePer) {
		mContext = context;
		this.mLovePer = mLovePer;
		// The inflater is created once here and reused for every row inflated in getView.
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return mLovePer == null ? 0 : mLovePer.size();
	}

	@Override
	public Object getItem(int position) {
		return mLovePer == null ? null : mLovePer.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lovepersonlist_item,
					parent, false);
			viewHolder.mh_imgPic = (ImageView) convertView
					.findViewById(R.id.imgPic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Goes through getItem so the null-list check applies here too.
		GetUserDynamicReplysResponse.LovePerson each = (GetUserDynamicReplysResponse.LovePerson) getItem(position);
		if (each != null) {
			// Sex 1 or 2 is passed straight through as the image-options number, and any other
			// value falls back to 2, e.g. sex 0 gives setImageOptions(2). The URL is built by
			// adapterImageUrl from the head URL, 1 and the view's current tag.
			ImageLoader.getInstance().displayImage(
					MyPictureDetailUtils.adapterImageUrl(each.getHeadurl(), 1,
							viewHolder.mh_imgPic.getTag()),
					viewHolder.mh_imgPic,
					CacheManager.instance().setImageOptions(
							(each.getSex() == 1 || each.getSex() == 2) ? each
									.getSex() : 2));
		} else {
			// A null entry skips the image loader entirely.
			viewHolder.mh_imgPic
					.setImageResource(R.drawable.findpage_default_img_small); // 设置默认图片
		}
		return convertView;
	}

	class ViewHolder {
		ImageView mh_imgPic;
	}
}
