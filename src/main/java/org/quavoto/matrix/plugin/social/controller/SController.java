/*
 * Base for the controllers: subclasses must implement the onCreate and onDestroy lifecycle hooks,
 * may override the empty onResume, and share two constants and log helpers that write to
 * android.util.Log under fixed tags.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.util.Log;

public abstract class SController {
    public final long MAX_CLICK_DELAY = 1000;
    public final int HANDLE_MSG_WHAT_REFRESH_DATA = 1001;
	abstract public void onCreate();

    public void onResume(){

    }
	abstract public void onDestroy();
    public void LOGI(String msg){
        Log.i("QB.Log.i", msg);
    }
    public void LOGW(String msg){
        Log.w("QB.Log.w", msg);
    }
    public void LOGD(String msg){
        Log.d("QB.Log.d", msg);
    }
    public void LOGE(String msg){
        Log.e("QB,Log.e", msg);
    }
}
