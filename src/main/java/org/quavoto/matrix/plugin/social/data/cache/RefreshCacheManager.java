/*
 * Keeps one re-published activity in a single process-wide instance and hands it out as a list.
 * instance() builds the object lazily with double-checked locking, then runs init with
 * SocialConstants.application, which only calls the empty initData. destroy() drops the static
 * reference, so the next instance() call creates a fresh object whose held activity is null.
 */
package org.quavoto.matrix.plugin.social.data.cache;

import android.content.Context;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;

/**
 * 刷新缓存管理类<br>
 * 保存重新发布的活动
 */
public class RefreshCacheManager {
    private static final String TAG = "RefreshCacheManager ";


    /**
     * Volatile so that a write made inside the synchronized block is seen by threads that read the
     * field outside it.
     */
    private static volatile RefreshCacheManager mInstance = null;



    private ActDetailSingle mReActPublish = null;

    private RefreshCacheManager(){

    }

    public static RefreshCacheManager instance() {

        if (mInstance == null) {
            synchronized (RefreshCacheManager.class) {
                if (mInstance == null) {

                    mInstance = new RefreshCacheManager();
                    mInstance.init(SocialConstants.application);
                }
            }
        }

        return mInstance;
    }

    public void destroy(){
        // Callers that kept the old reference still see its activity; only later instance() calls
        // get the new object.
        mInstance = null;
    }


    private void init(Context context){

        initData();
    }

    public void initData(){}

    /**
     * 缓存的活动列表
     */
    public ArrayList<ActDetailSingle> getRefreshActList() {
        // A new list is built on each call, so callers may change it without touching the held
        // activity; with nothing set it comes back empty, never null.
        ArrayList<ActDetailSingle> list = new ArrayList<ActDetailSingle>();
        if(getReActPublish() != null) {
            list.add(getReActPublish());
        }
        return list;
    }

    public void setReActPublish(ActDetailSingle act){
        mReActPublish = act;
    }

    public ActDetailSingle getReActPublish(){
        return mReActPublish;
    }

}
