/*
 * Pages a user's photo URLs through a ViewPager that shows four thumbnails per screen. It pads to
 * at least five slots and caps at twenty photos plus a 'more' tile. Each tile tap records its
 * position in a shared photo map, which also carries the list and the 'Person' source tag, and
 * then opens the photo list screen with that map.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.ui.fragment.PersonFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.PhotosFragment;

public class MyPersonFragmentViewPageAdapter extends PagerAdapter {

	private Context mContext = null;
	private LayoutInflater inflater = null;
	private PersonFragment personFragment = null;
	private List<String> userPhotoInfoList = null;
	/**
	 * Shared by every tile's click handler; each tap overwrites 'position' before launching, so
	 * the map holds the latest tap.
	 */
	private HashMap<String, Object> photoInfoMap = null;

	public MyPersonFragmentViewPageAdapter(Context context, Fragment fragment,
			List<String> userPhotoInfoList) {
		mContext = context;
		personFragment = (PersonFragment) fragment;
		inflater = LayoutInflater.from(mContext);
		if (userPhotoInfoList != null)
			this.userPhotoInfoList = userPhotoInfoList;
		else
			this.userPhotoInfoList = new ArrayList<String>();

		//照片信息
		photoInfoMap = new HashMap<String, Object>();
		photoInfoMap.put("userPhotoInfoList", userPhotoInfoList);
		photoInfoMap.put("from", "Person");//来自 个人界面
	}

	/**
	 * 一个屏幕显示4个Item
	 */
	@Override
	public float getPageWidth(int position) {
		// Each page takes a quarter of the pager's width.
		return 1f / 4;
	}

	/**
	 * Worked values: 3 photos give 5 pages (two blank), 12 give 12, 20 give 20, and 25 give 21,
	 * where the last page is the 'more' tile.
	 */
	@Override
	public int getCount() {
		// 最少5页，最多20张照片加1个更多按钮
		return userPhotoInfoList.size() >= 5 ? (userPhotoInfoList.size() <= 20 ? userPhotoInfoList.size() : 20 + 1) : 5;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are the inflated views that instantiateItem returns, so an identity comparison is
		// enough.
		return arg0 == arg1;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object item) {
		View view = (View) item;
		container.removeView(view);
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.ktv_viewpage_img_item, container, false);
		ImageView photo = (ImageView) view.findViewById(R.id.photo);


		// Position 20 exists only when there are more than 20 photos, so this tile takes the place
		// of the 21st photo, and its tap passes position 20.
		if (position == 20){//显示更多按钮
			photo.setBackgroundResource(R.drawable.fbtn_mepage_more);
			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photoInfoMap.put("position", position);
					//照片列表
					ContainerHelper.launchFragmentToPut(mContext, null, PhotosFragment.class,"photoInfoMap",photoInfoMap);
				}
			});
		} else if (position > userPhotoInfoList.size() - 1){//显示空
			// Slots past the last photo, which exist only to reach the five-page minimum, are
			// transparent and have their click cleared.
			photo.setBackgroundResource(R.color.transparent);
			photo.setOnClickListener(null);
		} else{//显示照片
			// Thumbnails load from the photo URL with '-small' appended.
			String url = userPhotoInfoList.get(position) + "-small";
			ImageLoader.getInstance().displayImage(url, photo,CacheManager.instance().setImageOptions(3));
			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photoInfoMap.put("position", position);
					//照片列表
					ContainerHelper.launchFragmentToPut(mContext, null, PhotosFragment.class,"photoInfoMap",photoInfoMap);
				}
			});
		}
		container.addView(view);
		return view;
	}
}
