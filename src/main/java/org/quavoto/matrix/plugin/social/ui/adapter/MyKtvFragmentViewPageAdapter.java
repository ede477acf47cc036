/*
 * Feeds a ViewPager with a horizontal strip of KTV photo thumbnails, four of which fill its width.
 * The page count is padded to at least five and capped at twenty-one. Blank transparent pages fill
 * short lists, and position 20 acts as a "more" button. Tapping a real photo or the more button
 * puts the tapped position into one shared photoInfoMap and opens PhotosFragment with it.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.ui.fragment.PhotosFragment;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class MyKtvFragmentViewPageAdapter extends PagerAdapter{

	private Context mContext=null;
	private LayoutInflater inflater=null;
	private ArrayList<String> ktvPhotos=null;
	/**
	 * Built once in the constructor and shared by every click; each tap overwrites its "position"
	 * entry before launching.
	 */
	private HashMap<String,Object> photoInfoMap = null  ;
	
	public MyKtvFragmentViewPageAdapter(Context context,ArrayList<String> ktvPhotos){
		this.mContext=context;
		this.inflater=LayoutInflater.from(mContext);
		
		if(ktvPhotos!=null){
			this.ktvPhotos=ktvPhotos;
		}else{
			// A null argument becomes an empty list, so getCount and instantiateItem can call
			// size() without a null check.
			this.ktvPhotos=new ArrayList<String>();
		}
		
		photoInfoMap = new HashMap<String, Object>() ;
		photoInfoMap.put("userPhotoInfoList", ktvPhotos) ;
		photoInfoMap.put("from", "Person") ;
		
	}
	
	// Each page takes a quarter of the pager width
    @Override  
    public float getPageWidth(int position) {  
        return 0.25f;  
    }  
	
	@Override
	public int getCount() {
		
		// Examples: 3 photos give 5 pages with positions 3 and 4 blank, 12 give 12, 20 give 20
		// with no more button, and 30 give 21, the last being the more button at position 20.
		return ktvPhotos.size()>=5?(ktvPhotos.size()<=20 ? ktvPhotos.size() : 21) : 5 ;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the inflated view itself as the page key, so an identity check
		// is enough.
		return arg0 == arg1;
	}
	
	
	@Override
	public Object instantiateItem(ViewGroup container,final int position){
		
		View view=inflater.inflate(R.layout.ktv_viewpage_img_item, container, false);
		ImageView photo = (ImageView) view.findViewById(R.id.photo) ;

		// Checked before the bounds test because, with more than 20 photos, position 20 is still a
		// valid index but must show the more button instead.
		if(position == 20){
			photo.setBackgroundResource(R.drawable.fbtn_mepage_more);
			photo.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					photoInfoMap.put("position", position) ;
					ContainerHelper.launchFragmentToPut(mContext, null,
							PhotosFragment.class,"photoInfoMap",photoInfoMap);
				}
				
			});
		}else if(position > ktvPhotos.size()-1 ){
			// Padding pages beyond the real photos get a transparent background and no listener.
			photo.setBackgroundResource(R.color.transparent);
			photo.setOnClickListener(null);
		}else{
			String url = ktvPhotos.get(position);
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(url, 1, photo.getTag()),photo,
							CacheManager.instance().setImageOptions(3));
			photo.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					photoInfoMap.put("position", position) ;
					ContainerHelper.launchFragmentToPut(mContext, null,
							PhotosFragment.class,"photoInfoMap",photoInfoMap);
				}
				
			});
		}
			
		// The page is added to the container here, and destroyItem removes the same view object
		// later.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
	}

}
