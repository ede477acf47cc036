/*
 * Shows one image cell per UserPhotoInfo, loading each url through the shared ImageLoader into the
 * cell's image view. The list is held by reference, so the caller can change it and call
 * notifyDataSetChanged to refresh.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserPhotoInfo;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 经理主页的一排照片。
 */
public class ManagerPhotoAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final ArrayList<UserPhotoInfo> mPhotos;

	public ManagerPhotoAdapter(Activity activity, ArrayList<UserPhotoInfo> photos) {
		mActivity = activity;
		mPhotos = photos;
	}

	@Override
	public int getCount() {
		return mPhotos.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only when no view comes back for reuse; the layout must contain an ImageView
		// with id image.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_manager_photo, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.image);
		// A new load into a recycled view replaces the earlier row's image, and the view's tag is
		// passed to adapterImageUrl as it stands.
		ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(mPhotos.get(position).getUrl(), 1, iv.getTag()),
				iv, CacheManager.instance().setImageOptions(3));
		return convertView;
	}
}
