/*
 * Shows the photos picked for a post, followed by one add cell while fewer than mMax are picked.
 * Cells below the photo count show a photo; the cell after them shows the add icon and its word.
 * The short constructor uses gridview_item with a cap of 8, and subclasses pass their own layout
 * and cap.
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
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 发布时已上传的照片，后面跟一格“添加”（照片数未到上限时）。
 */
public class MyDynamicWriteFragmentGridViewAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final ArrayList<String> mPhotos;
	private final int mLayout;
	private final int mMax;

	public MyDynamicWriteFragmentGridViewAdapter(Activity activity, ArrayList<String> photos) {
		this(activity, photos, R.layout.gridview_item, 8);
	}

	/**
	 * The layout must hold views with ids image and tv, which getView looks up on every bind.
	 */
	protected MyDynamicWriteFragmentGridViewAdapter(Activity activity, ArrayList<String> photos, int layout, int max) {
		mActivity = activity;
		mPhotos = photos;
		mLayout = layout;
		mMax = max;
	}

	@Override
	public int getCount() {
		// With a cap of 8, 3 photos give 4 cells, the fourth being the add cell, while 8 photos
		// give 8 cells and no add cell.
		return mPhotos.size() < mMax ? mPhotos.size() + 1 : mPhotos.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so it gives null, which callers can test to tell it apart.
		return position < mPhotos.size() ? mPhotos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(mLayout, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.image);
		convertView.findViewById(R.id.tv).setVisibility(position < mPhotos.size() ? View.GONE : View.VISIBLE); // 添加: the add cell's word
		if (position < mPhotos.size()) {
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(mPhotos.get(position), 1, iv.getTag()),
					iv, CacheManager.instance().setImageOptions(3));
		} else {
			// Cancels any load still running for this recycled view; otherwise a photo could
			// arrive after the add icon and cover it.
			ImageLoader.getInstance().cancelDisplayTask(iv);
			iv.setImageResource(R.drawable.bc_add_square);
		}
		return convertView;
	}
}
