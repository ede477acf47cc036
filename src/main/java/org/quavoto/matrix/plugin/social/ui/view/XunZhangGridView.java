/*
 * Shows a user's medals (Gift objects) as a grid of cells, each with an image, a name and a count.
 * initData turns the list into one map per medal, keyed itemImage, itemText and itemNum, and binds
 * the maps to the mepage_xunzhang_gridview_item layout through a SimpleAdapter. A remote image URL
 * is wrapped in yctURL- and -yctURL markers so the view binder can pick it out and load it with
 * ImageLoader; every other value falls through to SimpleAdapter's default binding. onMeasure asks
 * for the full height so that all rows are shown at once.
 */
package org.quavoto.matrix.plugin.social.ui.view;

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

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Gift;

/*<br/>用户的勋章展示*/
public class XunZhangGridView extends GridView{
	public final static String TAG = "XunZhangGridView ";
	
    /**
     * Kept from the constructor because initData needs it to build the SimpleAdapter.
     */
    private Context mContext = null;
    /**
     * Holds the last list passed to initData; a null argument keeps the previous list.
     */
    private ArrayList<Gift> mXunZhangList = null;
    
    public XunZhangGridView(Context context) {  //必须存在的
        super(context);
        mContext = context;
    }

    public XunZhangGridView(Context context, AttributeSet attrs) {  //inflate 加载 GridView的时候必须存在的
        super(context, attrs);
        
        mContext = context;
    }

    public XunZhangGridView(Context context, AttributeSet attrs, int defStyle) {	
    	super(context, attrs, defStyle);
    	
        mContext = context;
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){  
        // AT_MOST with Integer.MAX_VALUE >> 2, the largest size that fits a MeasureSpec's 30 size
        // bits, makes GridView measure every row, so the grid can sit inside a scrolling parent
        // and show all its cells without scrolling itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }
    
    /**
     * Each call builds a new adapter and sets a new item click listener.
     */
    public void initData(ArrayList<Gift> list){//这个方法是有用的
    	if(list != null){
    		mXunZhangList = (ArrayList<Gift>) list;
    	}
    	//生成动态数组，并且转载数据 
    	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();  
    	// An empty list still produces one placeholder cell with the default image and both counts
    	// set to 0.
    	if(mXunZhangList.size() == 0){
    		HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", "" + R.drawable.person_img_jiuba);//默认图片的资源 id
            map.put("itemText",  "0");
            map.put("itemNum",  "0");
            lstImageItem.add(map);
        }else {
	    	for(Gift xz : mXunZhangList){
	    		 HashMap<String, Object> map = new HashMap<String, Object>();
	             
	    		 //如果勋章图片为空。根据类型选择图片
	    		 if((xz.getImgUrl() != null) && (!"".equals(xz.getImgUrl()))){
	    			 // Wraps the URL in markers, so a/b.png becomes yctURL-a/b.png-yctURL; the
	    			 // binder below checks for this shape.
	    			 map.put("itemImage", "yctURL-"+xz.getImgUrl()+"-yctURL");
	    		 }else{
		    		 // With no URL, the image value comes from AppCommonInfo for the gift's
		    		 // ktvtype and is left to SimpleAdapter's default binding.
		    		 map.put("itemImage", ""+AppCommonInfo.instance().getActXunZhang_96(xz.getKtvtype()));
	    		 }
	             map.put("itemText",  xz.getName());
	             map.put("itemNum",  "" + xz.getNum());
	             lstImageItem.add(map);
	    	}
    	}
    	
        //生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
        SimpleAdapter saImageItems = new SimpleAdapter(mContext, 
        												lstImageItem,//数据来源 
        												R.layout.mepage_xunzhang_gridview_item,//item的XML实现
        												//动态数组与ImageItem对应的子项        
        												new String[] {"itemImage","itemText","itemNum"}, 
        												//ImageItem的XML文件里面的一个ImageView,两个TextView ID
        												new int[] {R.id.img01,R.id.tv01,R.id.tvNum});
        // Returning true means this binder has set the view itself. Returning false lets
        // SimpleAdapter do it: an ImageView string is read as a resource id or a URI, and a
        // TextView gets the text.
        saImageItems.setViewBinder(new SimpleAdapter.ViewBinder() {
        	
        		public boolean setViewValue(View view, Object data, String textRepresentation) {
		        		 boolean b = false;
		 				if (view instanceof android.widget.ImageView & data instanceof String) {
		 					String url = (String) data;
		 					// The \d{0} part matches no characters, so any value with at least one
		 					// character between the two markers passes.
		 					if (url.matches("^yctURL-.+\\d{0}-yctURL$")) {
		 						ImageView iv = ((ImageView) view);	
		 						// Both markers are 7 characters long, so yctURL-a/b.png-yctURL
		 						// becomes a/b.png.
		 						url = url.substring(7, url.length() - 7);
		 						try {
		 							ImageLoader.getInstance().displayImage(url, iv,
		 									CacheManager.instance().setImageOptions(3));//设置默认图片
		 						} catch (Exception e) {
		 							AppCommonInfo.LOGE("XunZhangGridView url error = " + e);
		 						}
		 						// Stays true even when loading throws, so the marked string is
		 						// never passed on to the default binding.
		 						b = true;
		 					}
		 				}
		 				return b;
		 			}
        	});
        //添加并且显示
        setAdapter(saImageItems);
        //添加消息处理
        setOnItemClickListener(new OnItemClickListener()
        {  
            // Clicks are only logged.
            public void onItemClick(AdapterView<?> parent, View view,int position, long id){
            	AppCommonInfo.LOGD("XunZhangGridView onItemClick : position = " + position);
            }  
        });  
    }
}
