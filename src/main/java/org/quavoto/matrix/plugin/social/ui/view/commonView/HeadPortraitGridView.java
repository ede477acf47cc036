/*
 * Shows a list of user avatars as a grid that does not scroll and opens the tapped user's page.
 * initDataF turns each HeadAttr into a map in mListImageItem, storing a remote avatar URL together
 * with the user's sex digit, and binds the maps through the adapter from getSimpleAdapter, which
 * subclasses can replace. The view binder decodes that stored form and loads the avatar with
 * ImageLoader, while resource ids are left to SimpleAdapter's default binding. The click listener
 * maps the tapped position back to its HeadAttr. Depending on LoginCheck's login type, it then
 * opens MeFragment or PersonFragment, either directly or from LoginCheck's callback.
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
import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.ui.fragment.MeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.PersonFragment;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/*<br/>头像 实现的基本方法<br/>
*/
public class HeadPortraitGridView extends GridView{
	public final static String TAG = "HeadPortraitGridView ";

	
    /**
     * Used both to build the adapter and to launch fragments on click.
     */
    protected Context mContext = null;
    //要显示的数据
    private ArrayList<HeadAttr> mHeadAttr = null;
    
    /**
     * The adapter from getSimpleAdapter holds this same list, so initDataF clears and refills it
     * in place instead of replacing it. An override of getSimpleAdapter must keep using this list.
     */
    protected ArrayList<HashMap<String, Object>> mListImageItem  = new ArrayList<HashMap<String, Object>>();

    
    /**
     * One avatar: skyId picks the page to open on click, headUrl is the remote image, and sex
     * chooses the default picture (1 gives the man image, any other value the woman image).
     */
    public static class HeadAttr{//头像的属性 这种是小的 小图片
    	public long skyId;
    	public String headUrl;
    	public int sex;
    	public HeadAttr( long sId, String hUrl, int s){
    		this.skyId = sId;
    		this.headUrl = hUrl;
    		this.sex = s;
    	}
    }
    
    public HeadPortraitGridView(Context context) {  //必须存在的
        super(context);
        mContext = context;
    }

    public HeadPortraitGridView(Context context, AttributeSet attrs) {  //inflate 加载 GridView的时候必须存在的
        super(context, attrs);
        mContext = context;
    }

    public HeadPortraitGridView(Context context, AttributeSet attrs, int defStyle) {
    	
        super(context, attrs, defStyle);
        mContext = context;
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){  
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }
    
    /**
     * A null argument keeps the previous HeadAttr list. Each call rebuilds the rows and sets a new
     * adapter and click listener.
     */
    protected  void initDataF(ArrayList<HeadAttr> cAttr){//这个方法是可以被子类重载的
    	if(cAttr != null){
    		mHeadAttr = (ArrayList<HeadAttr>) cAttr;
    	}
    	//生成动态数组，并且转载数据 
    	if(mListImageItem == null){
    		mListImageItem = new ArrayList<HashMap<String, Object>>();
    	}else{
    		mListImageItem.clear();
    	}
    	
    	ArrayList<HashMap<String, Object>> lstImageItem = mListImageItem;  
    	
    	// An empty list gets one placeholder cell; because mHeadAttr is empty, tapping that cell
    	// does nothing.
    	if(mHeadAttr.size() == 0){
    		HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", "" + R.drawable.findpage_default_img_woman);//默认图片的资源 id
            map.put("itemText",  "0");
            lstImageItem.add(map);
        }else {
	    	for(int i = 0; i < mHeadAttr.size(); i++){
	    		 HashMap<String, Object> map = new HashMap<String, Object>();
	             
	    		 // A URL with sex 1 is stored as, for example, yctURL-h.jpg1-yctURL, with the sex
	    		 // placed just before the closing marker so the binder can read it back.
	    		 if((mHeadAttr.get(i).headUrl != null) && !"".equals(mHeadAttr.get(i).headUrl)){
	    			 //在地址后面附上一位性别，供加载时选择默认图片
	    			 map.put("itemImage", "yctURL-"+mHeadAttr.get(i).headUrl + mHeadAttr.get(i).sex+"-yctURL");
	    		 }else{
	    			//先通过性别设置默认图片
		    		 if(mHeadAttr.get(i).sex == 1){
		    			 map.put("itemImage", "" + R.drawable.findpage_default_img_man);
		    		 }else{
		    			 map.put("itemImage", "" + R.drawable.findpage_default_img_woman);
		    		 }
	    		 }
	             // itemText holds the row index as a string.
	             map.put("itemText",  "" + i);
	             lstImageItem.add(map);
	    	}
    	}
    	
        //生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
        SimpleAdapter saImageItems = getSimpleAdapter();
        saImageItems.setViewBinder(new SimpleAdapter.ViewBinder() {
        	 public boolean setViewValue(View view, Object data, String textRepresentation) {
        		 // Starts as true but is set to false for anything that is not a marked ImageView
        		 // value, so resource ids and text go through default binding.
        		 boolean b = true;
				if (view instanceof android.widget.ImageView && data instanceof String) {
					String url = (String) data;
					if (url.matches("^yctURL-.+\\d{0}-yctURL$")) {
						ImageView iv = ((ImageView) view);	
						// For yctURL-h.jpg1-yctURL (length 20), this takes index 12, which is the
						// 1. Only one character is read, so a multi-digit sex supplies just its
						// last digit.
						String sex = url.substring(url.length()-8, url.length()-7);
						int defaultSimp = 1;
						// A sex of 1 or 2 goes to setImageOptions unchanged; any other digit uses
						// 2.
						if(Integer.valueOf(sex) == 1 || Integer.valueOf(sex) == 2){
							defaultSimp = Integer.valueOf(sex);
						}else{
							defaultSimp = 2;
						}
						// Removes the 7-character opening marker and the last 8 characters (the
						// sex digit plus the closing marker), which leaves h.jpg in the example.
						url = url.substring(7, url.length() - 8);
						// The URL first passes through MyPictureDetailUtils.adapterImageUrl with
						// the view's tag. Any exception is only logged, and the view still counts
						// as bound.
						try {
							ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(url, 1, iv.getTag()), iv,
									CacheManager.instance().setImageOptions(defaultSimp));//设置默认图片
						} catch (Exception e) {
							AppCommonInfo.LOGE(String.valueOf(MyBaseLog.Source.Position1())+" error = "+e);
						}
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
            	AppCommonInfo.LOGD("HeadPortraitGridView onItemClick : position = " + position);
            	// This bounds check also makes taps on the empty-list placeholder do nothing.
            	if((mHeadAttr != null) && (mHeadAttr.size() > position)){
                	final HeadAttr actDstemp = mHeadAttr.get(position);
                	// Only login types 0 and 3 lead to navigation here. Any other type goes to
                	// LoginCheck without a callback.
                	int type = LoginCheck.checkLoginType();
                	if(type == 0){
                		// Tapping your own avatar opens MeFragment with a back button, but only
                		// when AppCommonInfo allows it. Tapping anyone else's opens PersonFragment
                		// with their skyId as a string.
                		if(CacheManager.instance().getUser().getSkyId() == actDstemp.skyId){//跳转到自己的个人主页	
                			if(AppCommonInfo.getOtherCanEnterMyPage()){
                			    HashMap<String, String> userInfoMap = new HashMap<String, String>();
                				userInfoMap.put("hasBackBtn", "true");
                				ContainerHelper.launchFragmentToPut(mContext, null,MeFragment.class, "userInfoMap", userInfoMap);
                			}
                		}else{
                		    HashMap<String, String> userInfoMap = new HashMap<String, String>();
                			userInfoMap.put("skyId", actDstemp.skyId + "");
                			ContainerHelper.launchFragmentToPut(mContext,null, PersonFragment.class, "userInfoMap", userInfoMap);
               			}
                	}else if(type == 3){
                    	// The tapped HeadAttr is handed to the callback object and comes back as
                    	// obj, so the same own-page or other-page choice is made after LoginCheck
                    	// reports success.
                    	LoginCheck.afterLoginTypeDetailCom(mContext, type,
                    		new LoginCheck.MyILoginCheckImpl(actDstemp){
                    			public void onReceive(boolean b, String msg, Object obj){
                    				// The progress dialog is stopped on both the success path and
                    				// the failure path.
                    				ProgressDialogUtils.stopProgressDialog();
                    				if(b){	//实现相应的方法就可以了
                                		if(CacheManager.instance().getUser().getSkyId() == ((HeadAttr)obj).skyId){//跳转到自己的个人主页	
                                			if(AppCommonInfo.getOtherCanEnterMyPage()){
                                			    HashMap<String, String> userInfoMap = new HashMap<String, String>();
                                				userInfoMap.put("hasBackBtn", "true");
                                				ContainerHelper.launchFragmentToPut(mContext, null,MeFragment.class, "userInfoMap", userInfoMap);
                                			}
                                		}else{
                                		    HashMap<String, String> userInfoMap = new HashMap<String, String>();
                                			userInfoMap.put("skyId",  ((HeadAttr)obj).skyId + "");
                                			ContainerHelper.launchFragmentToPut(mContext,null, PersonFragment.class, "userInfoMap", userInfoMap);                 			
                                		}
                    				}else{
                    					AppCommonInfo.LOGI(TAG + "数据校验失败 msg = " + msg);
                    				}
                    			}
                    			// A network failure only stops the dialog and logs a message.
                    			public void onNetFaild(Object obj){
                    				ProgressDialogUtils.stopProgressDialog();//出错停止加载条
                    				AppCommonInfo.LOGI(TAG + "网络连接失败");
                    			}
                              });
                    		}else{
                        		LoginCheck.afterLoginTypeDetailCom(mContext, type);
                    		}
            	}
            }  
        });  
    }
    
    /**
     * 再生产 用于 重载
     */
    protected  SimpleAdapter getSimpleAdapter(){
        //生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
        SimpleAdapter saImageItems = new SimpleAdapter(mContext, 
        												mListImageItem,//数据来源 
        												R.layout.actheadpro_grid_item,//item的XML实现
        												//动态数组与ImageItem对应的子项        
        												new String[] {"itemImage","itemText"}, 
        												//ImageItem的XML文件里面的一个ImageView,一个TextView ID
        												new int[] {R.id.itemImage,R.id.itemText});
        // Subclasses that override this can change the layout or keys, but the binder set in
        // initDataF only acts on ImageView values.
        return saImageItems;
    }
}
