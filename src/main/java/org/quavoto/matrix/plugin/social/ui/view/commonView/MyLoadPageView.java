/*
 * A loading-page container that, once inflated from XML, adds the loading_page layout as a child.
 */
package org.quavoto.matrix.plugin.social.ui.view.commonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import org.quavoto.matrix.plugin.social.R;

/*<br/>加载中页面
*/
public class MyLoadPageView extends RelativeLayout{
	public final static String TAG = "MyLoadPageView ";

    /**
     * Needed by onCreate to get a LayoutInflater.
     */
    private Context mContext = null;
    
    public MyLoadPageView(Context context) {  //必须存在的
        super(context);
        mContext = context;
    }

    public MyLoadPageView(Context context, AttributeSet attrs) {  //inflate 加载的时候必须存在的
        super(context, attrs);
        
        mContext = context;
    }
    
    //当加载子元素结束的时候调用
    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        // This runs only for instances inflated from XML. A view built with a code constructor
        // must call onCreate itself, and every call adds another copy of the layout.
        onCreate();
    }

    public MyLoadPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        mContext = context;
    }
    
    public void onCreate(){
    	// Inflating with a null root drops the layout's own layout_ attributes, so addView gives
    	// it RelativeLayout's default wrap-content parameters.
    	View view= LayoutInflater.from(mContext).inflate(R.layout.loading_page,null);
        addView(view);
    }
}
