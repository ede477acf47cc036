/*
 * Shows toasts centered, with a custom toastpage layout. showToast throttles repeats of the same
 * text through a static history of recent shows, while a different text clears the history and
 * always shows. getShortToastByString shows without throttling and reuses the shared Toast that
 * setShow last created.
 */
package org.quavoto.matrix.plugin.social.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;

/**
 * Toast工具类
 */
public class MyToastUtils {
	
	private static final int mMaxShowString = 3;
	private static Toast toast = null;
	private static class SHOWDATA{
		public String hisShowString;
		public long showTime;
		public SHOWDATA(String showString,long time){
			this.hisShowString = showString;
			this.showTime = time;
		}
	}
	
	/**
	 * Holds entries for one text only, oldest first, and never more than mMaxShowString of them;
	 * suppressed calls are not recorded.
	 */
	private static ArrayList<SHOWDATA> mHisShowData = new ArrayList<SHOWDATA>();
	/**
	 * 防止短时间内toast冲击
	 * @param fragmentActivity
	 * @param str
	 */
    public static void showToast(FragmentActivity fragmentActivity,String str){ //同样的文字最多连续显示3次，之后每2700毫秒才能再显示一次
    	
    	if(mMaxShowString <= 0){
    		setShow(fragmentActivity,str);
        }else{
        	final SHOWDATA hisShowData = new SHOWDATA(str,System.currentTimeMillis());
        	
        	if(mHisShowData.size() ==0 ){ //第一次来
        		mHisShowData.add(hisShowData);
        		setShow(fragmentActivity,str);
        	}else{
        		
        		final SHOWDATA lashShowData = mHisShowData.get(0);
        		
        		if(!lashShowData.hisShowString.equals(hisShowData.hisShowString)){ //内容不同，既然是新的内容就必须得显示
        			mHisShowData.clear();
        			mHisShowData.add(hisShowData);
        			setShow(fragmentActivity,str);
        		}else{ // --- 更新记录，因为内容相同的
        			
        			if(mHisShowData.size() <  mMaxShowString){ //没满,未达到最多显示数量
        				mHisShowData.add(hisShowData);
        				setShow(fragmentActivity,str);
					}else{ //已满mMaxShowString
						
		            	// Compares against the oldest of the last three shows: with shows at 0,
		            	// 100 and 200 ms, a call at 1000 is dropped and one at 2700 shows, leaving
		            	// 100, 200 and 2700, so the next is allowed from 2800.
		            	if(hisShowData.showTime >= (lashShowData.showTime+( 2*1000 + 700))){ //过了2700毫秒显示相同一条提示
		            		mHisShowData.remove(0);
		            		mHisShowData.add(hisShowData);
		            		setShow(fragmentActivity,str);
		            	}
					}
        		}
 		
        	}

        }

    } 
    
    /**
     * Always builds a fresh Toast and stores it in the shared field.
     */
    protected static void setShow(FragmentActivity fragmentActivity,String str){
    	View toastView = fragmentActivity.getLayoutInflater().inflate(R.layout.toastpage, null);
        TextView tv = (TextView) toastView.findViewById(R.id.tv);
        tv.setText(str);
        toast = new Toast(fragmentActivity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
	}
    
    public static void getShortToastByString(Context context, String hint) {
        // The context must be an Activity, since it is cast to reach its layout inflater.
        View toastView = ((Activity) context).getLayoutInflater().inflate(R.layout.toastpage, null);
        TextView tv = (TextView) toastView.findViewById(R.id.tv);
        tv.setText(hint);
        if (toast == null) {
            toast = new Toast((Activity) context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
        } else {
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
        }
        toast.show();
    }
}
