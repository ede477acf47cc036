/*
 * Shows a grid of image urls and opens the photo viewer on a tap. Each bound cell loads its url
 * through the shared ImageLoader and gets a click listener. That listener packs the whole url
 * list, the tapped position, from, sourceType and tipOffId into one map and launches
 * PhotosFragment with it under the key "photoInfoMap". The url array is held rather than copied,
 * so it fixes both the cell count and what the viewer receives.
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
import java.util.Arrays;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.ui.fragment.PhotosFragment;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 评价里的配图格子，点图进入大图浏览（可举报：sourceType、tipOffId）。
 */
public class ImageGridViewAdapter extends BaseAdapter {

	private final Context mContext;
	private final String[] mUrls;
	private final int mSourceType;
	private final long mTipOffId;
	private final String mFrom;

	public ImageGridViewAdapter(Context context, String[] urls, int sourceType, long tipOffId, String from) {
		mContext = context;
		mUrls = urls;
		mSourceType = sourceType;
		mTipOffId = tipOffId;
		mFrom = from;
	}

	@Override
	public int getCount() {
		return mUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return mUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_image_gridview, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.image);
		ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(mUrls[position], 1, iv.getTag()), iv,
				CacheManager.instance().setImageOptions(3));
		// A new listener on each bind, because a recycled cell must open at its current position,
		// not the one it had before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> photoInfoMap = new HashMap<String, Object>();
				// A fresh ArrayList copy, because Arrays.asList alone would be a fixed-size view
				// over mUrls. The receiver gets a list it can resize, and its writes do not reach
				// this array.
				photoInfoMap.put("userPhotoInfoList", new ArrayList<String>(Arrays.asList(mUrls)));
				photoInfoMap.put("from", mFrom);
				// Boxed as Integer, and tipOffId below as Long, so the receiver must read them as
				// those types.
				photoInfoMap.put("position", position);
				photoInfoMap.put("sourceType", mSourceType);
				photoInfoMap.put("tipOffId", mTipOffId);
				ContainerHelper.launchFragmentToPut(mContext, null, PhotosFragment.class, "photoInfoMap", photoInfoMap);
			}
		});
		return convertView;
	}
}
