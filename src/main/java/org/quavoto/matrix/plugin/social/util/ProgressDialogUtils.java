/*
 * Keeps one progress dialog in a static field, shared by all callers. It is created lazily as
 * non-cancelable, shown only if hidden, and cleared on dismissal so the next start builds one for
 * the new context. Errors are logged and the reference dropped.
 */
package org.quavoto.matrix.plugin.social.util;

import android.content.Context;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.ui.view.MyProgressDialog;

public class ProgressDialogUtils { 

  private static MyProgressDialog pd = null;    
    
  /**   
   * 功能：显示进度框   
   */   
  public static void startProgressDialog(Context context){
      try{
          // An earlier dialog that was never stopped is reused, even when this call passes another
          // context.
          if (pd == null) {     
              pd = new MyProgressDialog(context);
              pd.setCancelable(false);
          }
          if(!pd.isShowing()){
          	  pd.show();
          }
      }catch (Exception e) {     
      	AppCommonInfo.LOGE(MyBaseLog.Source.Position1()
                  +"error = " +e.toString());
      	pd = null;
      }
  }   
    
    
    
  /**   
   * 功能：进度框是否正在显示   
   */   
  public static boolean isPdShowing(){
  	boolean isShowing = false;
      try{
          if (pd != null && pd.isShowing()) { 
          	isShowing = true;
          }
      }catch(Exception e){     
      	AppCommonInfo.LOGE(MyBaseLog.Source.Position1()
                  +"error = " +e.toString());
      	pd = null;
      }
      return isShowing;
  }   
  
  /**   
   * 功能：关闭进度框   
   */   
  public static void stopProgressDialog(){
      try{
          // A dialog that exists but is not showing is kept, so the next start reuses it.
          if (pd != null && pd.isShowing()) { 
          	pd.dismiss(); 
          	pd = null;
          }
      }catch(Exception e){     
      	AppCommonInfo.LOGE(MyBaseLog.Source.Position1()
                  +"error = " +e.toString());
      	pd = null;
      }
  }   
      
}
