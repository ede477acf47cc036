/*
 * Supplies ViewPager pages that each inflate a layout holding one GestureImageView and load the
 * image URL at the same list position into it through Universal Image Loader. The layout view
 * returned from instantiateItem also serves as the page key: isViewFromObject compares it by
 * identity and destroyItem removes it from the container. notifyDataSetChanged arms a counter, so
 * the next getItemPosition calls report every page as gone and the pager rebuilds them from the
 * current list. Each touch on an image copies its isSide() result into the static
 * MyPhotoViewPage.canScroll flag. The nested listener shows a toast when a load fails and sets the
 * bitmap when it completes.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.ui.picplugin.GestureImageView;
import org.quavoto.matrix.plugin.social.ui.view.MyPhotoViewPage;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 一个ViewPager的adapter<br>
 * 每页显示一张可缩放的图片<br>
 */
public class MyPhotoFragmentViewPageAdapter extends PagerAdapter {
	/*
	 * 相关数据定义
	 */
	private int mChildCount = 0;// 待刷新的子项个数
	private Context mContext = null;// 上下文
	private LayoutInflater inflater = null;// 布局填充器
	private List<String> userPhotoInfoList = null;// 图片地址列表

	// 构造一个
	public MyPhotoFragmentViewPageAdapter(Context mContext, List<String> userPhotoInfoList, Fragment fragment) {
		super();
		this.mContext = mContext;
		this.userPhotoInfoList = userPhotoInfoList;
		inflater = LayoutInflater.from(this.mContext);// 创建布局填充器
	}
	public int getCount() {
		return userPhotoInfoList.size();
	}
	/*
	 * 当notifyDataSetChanged 时回到该方法，获取当前child的位置
	 */
	@Override
	public int getItemPosition(Object object) {
		// ViewPager calls this once per existing page after a data change. While the counter is
		// above zero, each call returns POSITION_NONE, so the pager destroys and reinstantiates
		// that page. With 3 photos, the first 3 calls return POSITION_NONE and later calls fall
		// back to the default result.
		int index = 0;// 索引
		if (mChildCount > 0) {// 如果还有待刷新的view
			mChildCount--;//待刷新数量减一
			index = POSITION_NONE;// 强制重新创建该页
		} else {
			index = super.getItemPosition(object);
		}
		return index;
	}

	@Override
	public void notifyDataSetChanged() {
		// Set before calling super so the counter is ready when the pager asks for each page's
		// position during the refresh.
		mChildCount = getCount();// 所有页都需要刷新
		super.notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 一个布局
		View layout = inflater.inflate(R.layout.photo_windowpage, container, false);
		/* View photo_windowpage */
		GestureImageView dmImageView = (GestureImageView) layout.findViewById(R.id.dmImageView);
		// 获取地址
		String instacnceId = userPhotoInfoList.get(position);
		// 约束器
		HashMap<String, String> map = new HashMap<String, String>();// 存入规格参数
		// The width from MixHelper.getWPX is stored as a string. Together with mode "2",
		// MyPictureDetailUtils.adapterImageUrl turns it into the request URL.
		map.put("width", MixHelper.getWPX(mContext) + "");// 当前屏幕的像素
		map.put("mode", "2");
		ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(instacnceId, map), dmImageView, CacheManager.instance().setImageOptions(4), new MyImageListener());
		// 添加布局
		container.addView(layout);
		dmImageView.setOnTouchListener(new View.OnTouchListener() {// 触摸事件监听
					public boolean onTouch(View v, MotionEvent event) {
						MyPhotoViewPage.canScroll = ((GestureImageView) v).isSide();// 是否可以滑动
						// Returning false leaves the event unconsumed, so the image view still
						// handles its own gestures.
						return false;
					}
				});
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View layout = (View) object;
		// 移除一个布局
		container.removeView(layout);
	}
	class MyImageListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			MyToastUtils.getShortToastByString(mContext, "图片获取失败，请退出重新进入！");// 提示内容
			super.onLoadingFailed(imageUri, view, failReason);
		}

		/**
		 * The view passed here is the page's GestureImageView given to displayImage in
		 * instantiateItem, so the cast holds for loads started by this adapter.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// 显示加载好的图片
			((GestureImageView) view).setImageBitmap(loadedImage);
			super.onLoadingComplete(imageUri, view, loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);
		}
	}
}
