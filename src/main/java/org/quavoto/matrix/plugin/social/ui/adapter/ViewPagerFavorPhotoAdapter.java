/*
 * Pages through an array of photo URLs, inflating one image view per page and loading it with
 * ImageLoader. instantiateItem returns the page view itself as the key, which isViewFromObject
 * compares by identity and destroyItem removes from the container. notifyDataSetChanged and
 * getItemPosition work together so that a refresh rebuilds the existing pages rather than keeping
 * their old images.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class ViewPagerFavorPhotoAdapter extends PagerAdapter {
    private Context context;
    private String[] url;
    /**
     * 数据刷新后仍需重建的页面数
     */
    private int mChildCount = 0;

    public ViewPagerFavorPhotoAdapter(Context context, String[] url, ImageView[] imageViews) {
        this.context = context;
        this.url = url;
    }

    @Override
    public int getCount() {
        return url.length;
    }

    /**
     * For the next mChildCount calls after a refresh it answers POSITION_NONE, making ViewPager
     * drop and re-create those pages. For example, with 4 URLs the first 4 calls return
     * POSITION_NONE and later calls return the default.
     */
    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, final int position,
                            Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_viewpager_photo, container, false);
        ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);

        ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(url[position], 1, iv_photo.getTag()), iv_photo, CacheManager.instance().setImageOptions(3));
        try {
            container.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
