/*
 * Shared constants for passing data between activities. They are integer request codes that tell
 * apart the results returned by started screens, plus storage paths under a hidden .Matrix
 * directory. The path fields are non-final statics built once when the class is initialized, from
 * Environment.getExternalStorageDirectory(). The curr* fields are set at run time and stay null
 * until assigned.
 */
package org.quavoto.matrix.plugin.social.bean;

import android.os.Environment;

/***
 * 组织 activity 之间传递数据用常量
 * 
 */
public class ConnectionConstant {
	
    /*****************相机相关***************/
	//照相
	public static final int REQUEST_CAMERO_BACK = 2;

	/**
	 * Static and mutable with no initial value, so it is null until some code stores a camera path
	 * in it.
	 */
	public static String currCamPath;
	
	public static final int REQUEST_LOCAL_IMAGE_BACK = 1;
	//返回图片共用
    public static final int REQUEST_CROP_BIG_PICTURE = 3;
	
	/*------------------------圈子聊天中——调取照相功能----------------------------*/	
	public static final int REQUEST_NIGHTINFOADDCONTENT = 15;

    
	//个人中心
    public static final int REQUEST_OTHERCAMERO_BACK = 13;
    public static final int REQUEST_OTHERLOCAL_IMAGE_BACK = 14;
    public static final int REQUEST_TALKMAP = 17;//地图
    public static final int REQUEST_DYNAMICWRITE = 16;
	
	//聊天界面
    public static final int REQUEST_TALKREADBREAK = 18;
    
    
	/*******************建立活动 **************************/
    public static final int REQUEST_CREATE_ACTIVITY_SELECT_PLACE = 19;
    public static final int REQUEST_CREATE_ACTIVITY_SELECT_INMAP = 20;
    public static final int REQUEST_CREATE_ACTVIVITY_BIND_CIRCLE = 21;
    
    
    /**
     * Has the same value, 19, as REQUEST_CREATE_ACTIVITY_SELECT_PLACE, so a result handler
     * comparing only the code cannot distinguish the two.
     */
    public static final int REQUEST_EVALUATE = 19;
    
    public static final int REQUEST_DYNAMIC_EACH_DETAIL_BACK = 22;
    
    
    public static final int REQUEST_ACT_PAY_SELECT_COUPONLIST = 25;
    
    
    
    //-----------------------城市选择---------------------
    public static final int REQUEST_CITY = 4;
    public static final int REQUEST_PROVINCE = 5;
    
    
    /*******************个人中心 **************************/
    public static final int REQUEST_NAME = 7;
    public static final int REQUEST_INTRODUCTION = 6;  
    
    
    
    
    /*********ktv***********/
    public static final int REQUEST_KTVCOMBO = 8;
    public static final int REQUEST_TYPE = 11;
    public static final int REQUEST_KTVTYPE = 12;
    
    
    /************全用的*************/
    public static String baseImageNoFileLocation = Environment.getExternalStorageDirectory().toString()+"/.Matrix/PhotoImages/";
    public static String baseImageNoFileLocationS = Environment.getExternalStorageDirectory().toString()+"/.Matrix/PhotoImagesS/";
    
    public static String baseSoundPath = Environment.getExternalStorageDirectory().toString()+"/.Matrix/Sounds/";
    
    public static String baseImageHeadPath = Environment.getExternalStorageDirectory().toString()+"/.Matrix/hePhotos/";//头像
    
    public static String baseDataTempPath = Environment.getExternalStorageDirectory().toString()+"/.Matrix/user/";

    /**
     * Both fields start null and are filled in by callers during image cutting and scaling.
     */
    public static String currCutPath;
    public static String currSamllPath;
    /**
     * Fixed temp file names, all inside the PhotoImages directory, so a new photo overwrites the
     * previous temp file of the same kind.
     */
    private static String currCameraPhotoPath = Environment.getExternalStorageDirectory().toString()+"/.Matrix/PhotoImages/Matrix_CaPhotoImage_temp.jpg";
    private static String currPhotoPath = Environment.getExternalStorageDirectory().toString()+"/.Matrix/PhotoImages/Matrix_PhotoImage_temp.jpg";
    private static String currCutPhotoPath = Environment.getExternalStorageDirectory().toString()+"/.Matrix/PhotoImages/Matrix_CuPhotoImage_temp.jpg";                            
    
    /************************圈子相关***************************/

    public static final int REQUEST_CIRCLESET_QUITCIRCLE = 9;
    public static final int REQUEST_OUT = 10;       
    
    public static final int REQUEST_TO_SHARED_MY_PHOTOLIST = 23; 
    
    public static final int REQUEST_TO_SEND_MESSAGE = 24;
    
    
    /***************************云文本聊天******************************/
    
    public static String chatKeywordPath = Environment.getExternalStorageDirectory() + "/.Matrix/Text/";
    public static String readChatKeywordPath = Environment.getExternalStorageDirectory() + "/.Matrix/Text/chatKeyword.txt";
}
