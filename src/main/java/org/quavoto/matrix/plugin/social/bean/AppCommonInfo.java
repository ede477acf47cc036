/*
 * Shared lookup tables and helpers for activity, date and venue types. The getters map an integer
 * index to a drawable resource id or a display string, and some of them clamp bad indexes to 0.
 * Image dimension constants, log wrappers over MyLogUtils and a current-time formatter are
 * gathered here as well. The lookup methods are instance methods reached through the lazily
 * created singleton from instance(). The static helpers need no instance.
 */
package org.quavoto.matrix.plugin.social.bean;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.util.MyLogUtils;

public class AppCommonInfo {
	public final static String TAG = "AppCommonInfo ";
	
	/**
	 * The total number of activity types. getActTypeInDatabase derives its cutoff from it (7 - 2 =
	 * 5). It also matches the seven entries in each of the 84-size lookup arrays.
	 */
	public static final int s_ACT_TYPE_COUNT = 7;
	

    /**
     * Each X/Y constant pair gives the target dimensions for one kind of image. Not all pairs are
     * square: for example, 720 by 348 for parts and 468 by 312 for covers.
     */
    public static final int PIC_SIZE_X_ACT_CREATE   = 640;

    public static final int PIC_SIZE_Y_ACT_CREATE   = 640;

    public static final int PIC_SIZE_X_PART_CREATE  = 720;

    public static final int PIC_SIZE_Y_PART_CREATE  = 348;

    public static final int PIC_SIZE_X_CIRCLE_PHOTOS   = 640;

    public static final int PIC_SIZE_Y_CIRCLE_PHOTOS   = 640;

    public static final int PIC_SIZE_X_KTV_FAVOR = 720;
    
    public static final int PIC_SIZE_Y_KTV_FAVOR = 380;

    public static final int PIC_SIZE_X_MY_PHOTOS = 640;

    public static final int PIC_SIZE_Y_MY_PHOTOS = 640;
    

    public static final int PIC_SIZE_X_KTV_MY_HEAD = 640;

    public static final int PIC_SIZE_Y_KTV_MY_HEAD = 640;

    public static final int PIC_SIZE_X_KTV_MY_COVER = 468;

    public static final int PIC_SIZE_Y_KTV_MY_COVER = 312;

    public static final int PIC_SIZE_X_KTV_MY_PHOTOS = 640;

    public static final int PIC_SIZE_Y_KTV_MY_PHOTOS = 640;

    public static final int PIC_SIZE_X_PINGJIA_PERSON = 320;

    public static final int PIC_SIZE_Y_PINGJIA_PERSON = 320;

    public static final int PIC_SIZE_X_NIGHT_PREFER = 320;

    public static final int PIC_SIZE_Y_NIGHT_PREFER = 220;

	/**
	 * volatile is required for the double-checked locking in instance(), so other threads see the
	 * reference only once it has been fully assigned.
	 */
	private static volatile AppCommonInfo mInstance = null;
    
    
    /**
     * Static logging entry points that forward straight to MyLogUtils, so callers can log through
     * this class without an instance.
     */
    public static boolean HasLog() {
    	return MyLogUtils.HasLog();
    }
    
    public static void LOGD( String msg ) {
    	MyLogUtils.LOGD( msg );
    }
    
    public static void LOGE( String msg ) {
    	MyLogUtils.LOGE( msg );
    }
    
    public static void LOGW( String msg ) {
    	MyLogUtils.LOGW( msg );
    }
    
    public static void LOGI( String msg ) {
    	MyLogUtils.LOGI( msg );
    }
    
    
	/**
	 * Double-checked locking. The unsynchronized first check skips the lock after creation, and
	 * the second check inside the lock stops two threads from both creating an instance. init()
	 * runs while the lock is still held, and it is empty.
	 */
	public static AppCommonInfo instance() {
		if (mInstance == null) {
			synchronized (AppCommonInfo.class) {
				if (mInstance == null) {
					mInstance = new AppCommonInfo();
					mInstance.init();
				}
			}
		}

		return mInstance;
	}
	
    private void init () {
    }
    

    /**
     * Five venue tags read by getKtvTag. Their count is also hard-coded separately in
     * KTV_TAG_COUNT.
     */
    private static String[] KTV_TAG = {
    	"WIFI",
    	"停车",
    	"包厢",
    	"刷卡",
    	"吸烟区"
    };

    /**
     * A literal 5 that is not tied to KTV_TAG.length, so adding a tag means updating both.
     */
    public static final int KTV_TAG_COUNT = 5;
    
    /**
     * Eleven activity type drawables read by getActTitleRID. Their order differs from the 84-size
     * sets: index 2 is footbath here but ktv in m_iActTitleRID_84.
     */
    private static int[] m_iActTitleRID = {
    		R.drawable.activity_type_nightclub,
    		R.drawable.activity_type_bar,
    		R.drawable.activity_type_footbath,
    		R.drawable.activity_type_ktv,
    		R.drawable.activity_type_bath,
    		R.drawable.activity_type_teahouse,
    		R.drawable.activity_type_repast,
    		R.drawable.activity_type_movie,
    		R.drawable.activity_type_travel,
    		R.drawable.activity_type_motion,
    		R.drawable.activity_type_custom
    };
    
    /**
     * Seven activity names whose index lines up with m_iActTitleRID_84 and m_iActTitleRID_84GRAY.
     * The three arrays are chosen together when type == 1.
     */
    private static String[] m_czActTitleName = {
    	"夜总会",
    	"酒吧",
    	"KTV",
    	"咖啡厅",
    	"美食",
    	"电影",
    	"自定义"
    };
    
    private static int[] m_iActTitleRID_84 = {
    	R.drawable.activity_type_nightclub_84,
    	R.drawable.activity_type_bar_84,
    	R.drawable.activity_type_ktv_84,
    	R.drawable.activity_type_teahouse_84,
    	R.drawable.activity_type_repast_84,
    	R.drawable.activity_type_movie_84,
    	R.drawable.activity_type_custom_84,
    };
    
    private static int[] m_iActTitleRID_84GRAY = {
    	R.drawable.activity_type_nightclub_84gray,
    	R.drawable.activity_type_bar_84gray,
    	R.drawable.activity_type_ktv_84gray,
    	R.drawable.activity_type_teahouse_84gray,
    	R.drawable.activity_type_repast_84gray,
    	R.drawable.activity_type_movie_84gray,
    	R.drawable.activity_type_custom_84gray,
    };
    
	/**
	 * Seven date type names whose index lines up with dateTitleRID_84 and dateTitleRID_84GRAY.
	 * These arrays are used for any type other than 1.
	 */
	private static String[] dateTitleName = {
		"酒吧",
		"KTV",
		"咖啡厅",
		"美食",
		"电影",
		"运动",
		"自定义",
	};
	
	private static int[] dateTitleRID_84 = {
		R.drawable.activity_type_bar_84,
		R.drawable.activity_type_ktv_84,
		R.drawable.activity_type_teahouse_84,
		R.drawable.activity_type_repast_84,
		R.drawable.activity_type_movie_84,
		R.drawable.activity_type_motion_84,
		R.drawable.activity_type_custom_84,
	};
	
	private static int[] dateTitleRID_84GRAY = {
		R.drawable.activity_type_bar_84gray,
		R.drawable.activity_type_ktv_84gray,
		R.drawable.activity_type_teahouse_84gray,
		R.drawable.activity_type_repast_84gray,
		R.drawable.activity_type_movie_84gray,
		R.drawable.activity_type_motion_84gray,
		R.drawable.activity_type_custom_84gray,
	};
    
    /**
     * Ten badge drawables read by getActXunZhang_96. Several indexes point to the same jiuba
     * image.
     */
    private static int[] m_iActXunZhang_96 = {
    	R.drawable.person_img_yezonghui,
    	R.drawable.person_img_jiuba,
    	R.drawable.person_img_zuyu,
    	R.drawable.person_img_yexiao,
    	R.drawable.person_img_xiyu,
    	R.drawable.person_img_kafei,
    	R.drawable.person_img_jiuba,
    	R.drawable.person_img_jiuba,
    	R.drawable.person_img_jiuba,
    	R.drawable.person_img_jiuba,

    };
    
    
    /**
     * Falls back to index 0 after logging a warning when id is outside 0..10. For example, id 11
     * or -1 returns the first drawable.
     */
    public int getActTitleRID(int id) {
    	if (id < 0 || id >= m_iActTitleRID.length) {
    		Log.w("QB.Log.w", "AppCommonInfo getActTitleRID : id = " + id + "is out of range!!");
    		id = 0;
    	}
    	
    	return m_iActTitleRID[id];
    }
    
    /**
     * Type 1 selects the activity set, and any other type selects the date set. There is no bounds
     * check, so id must be 0..6 or an ArrayIndexOutOfBoundsException is thrown.
     */
    public int getActTitleRID_84(int id, int type) {
    	if(type == 1)
    		return m_iActTitleRID_84[id];
    	else
    		return dateTitleRID_84[id];
    }
    
    /**
     * Gray counterpart of getActTitleRID_84, with the same type switch and the same 0..6
     * precondition.
     */
    public int getActTitleRID_84GRAY(int id, int type) {
    	if(type == 1)
    		return m_iActTitleRID_84GRAY[id];
    	else
    		return dateTitleRID_84GRAY[id];
    }
    
    /**
     * Returns the display name from the set picked by type, in the same order as the 84-size
     * drawables. id must be 0..6.
     */
    public String getActTitleName(int id, int type) {
    	if(type == 1)
    		return m_czActTitleName[id];
    	else
    		return dateTitleName[id];
    }
    	
    /**
     * Out-of-range ids log a warning and are clamped to 0. For example, id 10 returns
     * person_img_yezonghui.
     */
    public int getActXunZhang_96(int id) {
    	if (id < 0 || id >= m_iActXunZhang_96.length) {
    		Log.w("QB.Log.w", "AppCommonInfo m_iActXunZhang_96 : id = " + id + "is out of range!!");
    		id = 0;
    	}
    	
    	return m_iActXunZhang_96[id];
    }
    
    
    /**
     * Clamps silently to index 0 with no log. For example, index 5 returns the first tag.
     */
    public String getKtvTag (int iIndex) {
    	if (iIndex < 0 || 
    			iIndex >= KTV_TAG.length) {
    		iIndex = 0;
    	}
    	return KTV_TAG[iIndex];
    }
    

    
    /**
     * Public, non-final single-element arrays of preset greeting texts, so any caller can replace
     * the array or change its contents.
     */
    public static String[] m_czSayHiToPerson = {
    	"Hi,你好！",	
    };
    
    public static String[] m_czAttentionPerson = {
    	"我关注了你，快来打个招呼吧！",
    };
    
    /**
     * Returns true for any type up to 7 - 2 = 5, negatives included, and false from 6 upward. For
     * example, 5 gives true, 6 gives false and -1 gives true.
     */
    public boolean getActTypeInDatabase (int iActType) {
    	boolean bInDatabase = true;
    	
    	if (iActType <= AppCommonInfo.s_ACT_TYPE_COUNT -2 ) {
    		bInDatabase = true;
    	} else {
    		bInDatabase = false;
    	}
    	
    	return bInDatabase;
    }

    /**
     * Returns false on every call, whatever the state.
     */
    public static boolean getUserNameCanShowAppPic() {
        boolean bRet = false;

        return bRet;
    }

    /**
     * Returns false on every call, whatever the state.
     */
    public static boolean getOtherCanEnterMyPage() {
        boolean bRet = false;

        return bRet;
    }

    /**
     * Defaults to the format that includes seconds.
     */
    public static String getCurrentTime() {
        return getCurrentTime (true);
    }
    
    /**
     * Formats the current moment in the default time zone. Locale.CHINA is fixed, so the output
     * does not depend on the device locale.
     */
    public static String getCurrentTime(boolean bSencond) {
        String czRet = "";
        
        boolean bOk = true;
        SimpleDateFormat simpleDateFormat = null;
        try {
        	if (bSencond) {
        		simpleDateFormat = 
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        	} else {
        		simpleDateFormat =
        				new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        	}
             
            
        } catch (Exception e) {
            bOk = false;
        }
        if (bOk) {
        	if (simpleDateFormat != null) {
	            Date curDate = new Date();
	        	
	            czRet = simpleDateFormat.format(curDate);
        	}
        }
        
        // If formatting did not run or produced an empty string, a fixed literal in the matching
        // pattern is returned, so callers never get an empty result.
        if (czRet.equals("")) {
        	if (bSencond) {
        		czRet = "2015-10-10 10:10:10";
        	} else {
        		czRet = "2015-10-10 10:10";
        	}        	
        }

        return czRet;
    }
}
