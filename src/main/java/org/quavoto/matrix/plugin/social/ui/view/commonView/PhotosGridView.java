/*
 * Shows photos as a grid that does not scroll, with an optional camera-button cell, and opens a
 * photo viewer on tap. initDataF turns each PhotosAttr into a map in mListImageItem. Each map
 * holds the add-button drawable, a value with its prefix removed, a marked remote URL or the
 * default image, and the maps are bound through the adapter from getSimpleAdapter. The view binder
 * loads marked URLs with ImageLoader or sets a marked background resource, and leaves every other
 * value to SimpleAdapter's default binding. A tap on the camera cell calls the toShowTakePhotos
 * hook. A tap on a photo opens PhotosFragment with only the photo URLs and the position
 * recalculated within them.
 */
package org.quavoto.matrix.plugin.social.ui.view.commonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.ui.fragment.PhotosFragment;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/*<br/>有多少张图片就显示多少张， 这种是小的小图片
 * 1:可以显示静态图片
 * 2:可以显示拍照按钮
*/
public class PhotosGridView extends GridView{
	public final static String TAG = "PhotosGridView ";

    /**
     * Used both to build the adapter and to launch PhotosFragment.
     */
    protected Context mContext = null;
    //要显示的数据
    protected ArrayList<PhotosAttr> mPhotosAttr = null;
    protected String m_czFrom = "other";//其他
    
    /**
     * Shared with the adapter from getSimpleAdapter and refilled in place by initDataF, so an
     * override must build its adapter on this list.
     */
    protected ArrayList<HashMap<String, Object>> mListImageItem  = new ArrayList<HashMap<String, Object>>();
    
    
    public static class PhotosAttr{//图片属性
    	/**
    	 * sourceType, tipOffId and person belong to each instance, so every item keeps its own values.
    	 */
    	public int sourceType;
    	public long tipOffId;
    	//0:为普通的图片  1:该图片为 启动相机的按钮
    	public int type;
    	/**
    	 * Holds a remote URL, a value with an r_ or R_ prefix, or nothing, which shows the default
    	 * image.
    	 */
    	public String url;
    	/**
    	 * Passed to PhotosFragment as the from value.
    	 */
    	public String person;
    	public PhotosAttr( int tp, String url, String person, int sourceType,long tipOffId){
    		this.type = tp;
    		this.url = url;
    		this.person = person;
    		this.sourceType = sourceType;
    		this.tipOffId = tipOffId;
    	}
    }
    
    
    public PhotosGridView(Context context) {  //必须存在的
        super(context);
        mContext = context;
    }

    public PhotosGridView(Context context, AttributeSet attrs) {  //inflate 加载 GridView的时候必须存在的
        super(context, attrs);
        mContext = context;
    }

    public PhotosGridView(Context context, AttributeSet attrs, int defStyle) {
    	
        super(context, attrs, defStyle);
        mContext = context;
        
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){  
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }
    
    /**
     * A null argument keeps the previous list. Each call rebuilds the rows and sets a new adapter
     * and click listener.
     */
    public  void initDataF(ArrayList<PhotosAttr> cAttr){//这个方法是可以被子类重载的
    	if(cAttr != null){
    		mPhotosAttr = (ArrayList<PhotosAttr>) cAttr;
    	}
    	//生成动态数组，并且转载数据 
    	if(mListImageItem == null){
    		mListImageItem = new ArrayList<HashMap<String, Object>>();
    	}else{
    		mListImageItem.clear();
    	}
    	
    	ArrayList<HashMap<String, Object>> lstImageItem = mListImageItem;  
    	
    	// An empty list shows one default-image cell; because mPhotosAttr is empty, tapping it
    	// does nothing.
    	if(mPhotosAttr.size() == 0){
    		HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", "" + R.drawable.findpage_default_img_small);//默认图片的资源 id
            map.put("itemText",  "0");
            lstImageItem.add(map);
        }else {
	    	for(int i = 0; i < mPhotosAttr.size(); i++){
	    		 HashMap<String, Object> map = new HashMap<String, Object>();
	                
	    		 //如果是已经设定了的类型。直接不需要去获取图片信息就可以方便使用了
	    		 if(mPhotosAttr.get(i).type == 1){
	    			 // A camera-button entry shows the add button and its url is ignored.
	    			 map.put("itemImage", "" + R.drawable.btn_mepage_add);
	    		 }else{
	        		 String pic = mPhotosAttr.get(i).url;
	        		 if((pic != null) && (!"".equals(pic))){
	        			 //如果是以r_打头的，去掉前缀后直接使用
	        			 if(pic.matches("^r_.+$") || pic.matches("^R_.+$")){
	        				 // Drops the two-character prefix, so r_abc gives abc. The result is
	        				 // stored without markers, so SimpleAdapter's default binding reads it
	        				 // as a resource id or a URI.
	        				 map.put("itemImage", "" + pic.substring(2));
	        			 }else{
		        			 // Any other non-empty URL is wrapped in the 7-character markers that
		        			 // the binder looks for.
		        			 map.put("itemImage", "yctURL-"+pic+"-yctURL");     
	        			 }
	        		 }else{
	        			 map.put("itemImage", "" + R.drawable.findpage_default_img_small);
	        		 }    			 
	    		 }
	             //记录放置在第几个
	             map.put("itemText",  "" + i);
	             lstImageItem.add(map);
	    	}
    	}
    	
        //生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
        SimpleAdapter saImageItems = getSimpleAdapter();
        saImageItems.setViewBinder(new SimpleAdapter.ViewBinder() {
        	 public boolean setViewValue(View view, Object data, String textRepresentation) {
        		 boolean b = false;
				if (view instanceof android.widget.ImageView && data instanceof String) {
					String url = (String) data;
					if (url.matches("^yctURL-.+-yctURL$")) {
						ImageView iv = ((ImageView) view);	
						// Removes both 7-character markers; the URL then passes through
						// MyPictureDetailUtils.adapterImageUrl. Load errors are only logged, and
						// the cell still counts as bound.
						url = url.substring(7, url.length() - 7);
						try {
							ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(url, 1, iv.getTag()), iv,
									CacheManager.instance().setImageOptions(3));//设置默认图片
						} catch (Exception e) {
							AppCommonInfo.LOGE(String.valueOf(MyBaseLog.Source.Position1()) + "url e = " + e);
						}
						b = true;
					}else if (url.matches("^yctBAG-.+-yctBAG$")) {
						ImageView iv = ((ImageView) view);	
						// yctBAG-<n>-yctBAG carries an integer resource id, which is set as the
						// ImageView background. If the middle part is not a number,
						// Integer.valueOf throws NumberFormatException.
						int bg = Integer.valueOf((url.substring(7, url.length() - 7)));
						iv.setBackgroundResource(bg);
						b = true;
					}else{
						b = false;
					}
				}else{
					b = false;
				}
				return b;
			}
    		});
        //添加并且显示
        setAdapter(saImageItems);
        //添加消息处理
        setOnItemClickListener(new OnItemClickListener()
        {  
            public void onItemClick(AdapterView<?> parent, View view,int position, long id){
            	AppCommonInfo.LOGD("PhotosGridView onItemClick : position = " + position);
            	if((mPhotosAttr != null) && (mPhotosAttr.size() > position)){
            		PhotosAttr actDstemp = mPhotosAttr.get(position);
            		// The camera action only fires when the button is the first cell; a type-1
            		// entry at any other position does nothing.
            		if((position == 0) && (actDstemp.type == 1)){//如果按下的是拍照功能，加载当前的这个,同时无需加载图片控件
            			toShowTakePhotos();
            		}else if(actDstemp.type == 0){
            			//1:查看 图片
            			AppCommonInfo.LOGD("PhotosGridView第" + (position + 1) + "张照片按下");
            			
            			HashMap<String, Object> photoInfoMap = new HashMap<String, Object>(); 
            			ArrayList<String> userPhotoInfoList = new ArrayList<String>();
            			// The viewer gets only type-0 URLs, so the tapped position is reduced by
            			// the number of non-photo entries before it. For [button, A, B], a tap at
            			// position 2 gives the list [A, B] and position 1.
            			int iPositon = position;
                        int iTemp = 0;
                        //只收集普通图片，并去掉之前的非图片项以校正位置
                        for (PhotosAttr at : mPhotosAttr) {
                            if (at.type == 0) {
                                userPhotoInfoList.add(at.url);
                            } else {
                                if (position > iTemp) {
                                    iPositon--;
                                }
                            }
                            iTemp++;
                        }
                        photoInfoMap.put("userPhotoInfoList",  userPhotoInfoList);
                        // These three values come from the tapped PhotosAttr.
                        photoInfoMap.put("from",  actDstemp.person);
                        photoInfoMap.put("position",  iPositon);
                        photoInfoMap.put("sourceType",  actDstemp.sourceType);
                        photoInfoMap.put("tipOffId",  actDstemp.tipOffId);
            			ContainerHelper.launchFragmentToPut(mContext, null, PhotosFragment.class, "photoInfoMap", photoInfoMap);
            		}
            	}
            }   
        });
    }
    
    /*
     * 点击拍照按钮时调用，由子类实现拍照功能
     */
    public void toShowTakePhotos(){
    }
    /**
     * 再生产 用于 重载
     */
    protected  SimpleAdapter getSimpleAdapter(){
        //生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
        SimpleAdapter saImageItems = new SimpleAdapter(mContext, 
        												mListImageItem,//数据来源 
        												R.layout.circledetailphotos_grid_item,//item的XML实现
        												//动态数组与ImageItem对应的子项        
        												new String[] {"itemImage","itemText"}, 
        												//ImageItem的XML文件里面的一个ImageView,一个TextView ID
        												new int[] {R.id.itemImage,R.id.itemText});//这样就和它的样式联系在了一起，同时item的layout里面要有这个东西
        // The item layout must contain the itemImage and itemText ids. A subclass can return an
        // adapter with a different layout, but it must still use mListImageItem.
        return saImageItems;
    }
}
