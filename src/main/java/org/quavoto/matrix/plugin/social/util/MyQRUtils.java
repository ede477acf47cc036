/*
 * Builds Base64-encoded JSON payloads for QR codes from static methods: the user payload is tagged
 * qrcodeType 1, payment 2 and KTV info 3, and the matching De methods return their input
 * unchanged. An instance downloads a head-image URL on a background thread into a timestamp-named
 * file under ConnectionConstant.baseImageHeadPath. It reports the result to IMyQRUtils through a
 * Handler. The expected order is: construct, createLocalHeadFile, wait for onCreateLoadFile(true),
 * call getLocalHeadBitmap, then destroy, which deletes the file. The fields mczHeadUrl and
 * mczLocalFileName tie these steps together.
 */
package org.quavoto.matrix.plugin.social.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.quavoto.matrix.container.util.LogUtil;
import org.quavoto.matrix.plugin.kdcommon.MyInterBase64;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActF2FPayInfoResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;


public class MyQRUtils {

    /**
     * QRCODE_KTV_INFO equals the qrcodeType that getKTVInfoQRDataEn writes.
     */
    public static final int QRCODE_KTV_INFO = 3;
    public static final int QRCODE_GET_GIFT = 4;

    /**
     * Bound to the looper of the thread that runs the first constructor. It stays null with the
     * second constructor, so a download started from such an instance reports nothing.
     */
    private Handler mHandler = null;

    private String mczHeadUrl = null;

    private int mHeadUrlWidth = 0;

    private int mHeadUrlHeight = 0;

    private IMyQRUtils mListener = null;

    /**
     * A bare file name, relative to ConnectionConstant.baseImageHeadPath; when empty, there is no
     * local file to delete.
     */
    private String mczLocalFileName = "";

	public static final int SCAN_MANAGER_USER = 2; // 用户扫码
	public static final int SCAN_USER_MANAGER = 0; // 管理员扫码
	public static final int SCAN_USER_KTV = 1; // KTV扫码
	public static final int SCAN_MANAGER_MANAGER = 0;

    private static void LOGI(String msg){
        Log.i("QB.Log.i","MyQRUtils: " + msg);
    }

    public MyQRUtils(String hurl, int w, int h, IMyQRUtils l) {
        mczHeadUrl = hurl;

        mListener = l;

        setmHeadUrlWidth(w);

        setmHeadUrlHeight(h);

        // Passes the download thread's result to the listener on the Handler's thread: 10086 means
        // the file was written and 10088 that the download failed. The null check covers results
        // that arrive after destroy.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 10086:
                        if ( mListener != null ){
                            mListener.onCreateLoadFile(true);
                        }
                        break;
                    case 10088:
                        if ( mListener != null ){
                            mListener.onCreateLoadFile(false);
                        }
                        break;
                    default: break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Used to read an existing file. The type argument is ignored and mczHeadUrl stays null, so
     * createLocalHeadFile and destroy skip both the download and the deletion.
     */
    public MyQRUtils(int type, String localfile, IMyQRUtils l) {

        mczLocalFileName = localfile;

        mListener = l;

    }



    /**
     * Payload for the user's own QR code, built from the last stored sky id and the cached user.
     * String.valueOf turns a missing field into the text "null", and the JSON bytes use the
     * platform default charset before Base64 encoding.
     */
    public static String getUserHeadQRDataEn(){
        Map<String, Object> map;

        map = new HashMap<String, Object>();
        map.put("qrcodeType", 1);
        map.put("skyId", PrefManager.instance().getLastSkyId());
        map.put("headUrl", String.valueOf(CacheManager.instance().getUser().getHeadUrl()));
        map.put("nickName", String.valueOf(CacheManager.instance().getUser().getNickName()));
        map.put("latitude", String.valueOf(CacheManager.instance().getUser().getLatitude()));
        map.put("longitude", String.valueOf(CacheManager.instance().getUser().getLongitude()));

        String dst = JSON.toJSONString(map);
        Log.i("QB.Log.i","dst = " + dst );
        return MyInterBase64.encode(dst.getBytes());
    }
    /**
     * Decoding returns the input as is, as does every De method here.
     */
    public static String getUserHeadQRDataDe(String src){
        return src;
    }

    /**
     * The coordinates and ids stay numbers in this JSON, while the user payload stores its
     * coordinates as strings.
     */
    public static String getKTVInfoQRDataEn(double latitude,double longitude,long manskyid,
                                            long ktvid,String ktvName){
        Map<String, Object> map;

        map = new HashMap<String,Object>();
        map.put("qrcodeType", 3);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        map.put("managerSkyId", manskyid);
        map.put("ktvId", ktvid);
        map.put("ktvName", ktvName);


        String dst = JSON.toJSONString(map);
        LogUtil.debug("getKTVInfoQRDataEn",dst);
        return MyInterBase64.encode(dst.getBytes());
    }
    public static String getKTVInfoQRDataDe(String src){
        return src;
    }


    /**
     * Text fields pass through String.valueOf, while sex, ids, price and coupon keep whatever
     * types the response getters return.
     */
    public static String getActivityPayInfoEn(GetActF2FPayInfoResponse.OutPut opt){
    	Map<String, Object> map = new HashMap<String, Object>();
        map.put("qrcodeType", 2);
        map.put("sex", opt.getSex());
        map.put("nickName", String.valueOf(opt.getNickname()));
        map.put("headUrl", String.valueOf(opt.getHeadurl()));
        map.put("skyId", opt.getPromoterskyid());
        map.put("price", opt.getPrice());
        map.put("coupon", opt.getCoupon());
        map.put("activityname", String.valueOf(opt.getActivityname()));
        map.put("activityid", opt.getActivityid());
        map.put("curtime", String.valueOf(opt.getCurtime()));

        String dst = JSON.toJSONString(map);
        Log.i("QB.Log.i","dst = " + dst );
        return MyInterBase64.encode(dst.getBytes());
    }
    public static String getActivityPayInfoDe(String src){
        return src;
    }

    /**
     * Dropping the listener first means a download that finishes later still posts to the Handler
     * but calls nobody. The local file is deleted only for instances that were given a head URL.
     */
    public void destroy(){
        mListener = null;
        if ( mczHeadUrl != null && !"".equals(mczHeadUrl) ){
            clearLastData();
        }

    }


    public void resetHeadUrlPic (String headUrl){
        mczHeadUrl = headUrl;
    }



    public int getmHeadUrlWidth() {
        return mHeadUrlWidth;
    }

    public void setmHeadUrlWidth(int mHeadUrlWidth) {
        this.mHeadUrlWidth = mHeadUrlWidth;
    }

    public int getmHeadUrlHeight() {
        return mHeadUrlHeight;
    }

    public void setmHeadUrlHeight(int mHeadUrlHeight) {
        this.mHeadUrlHeight = mHeadUrlHeight;
    }

    /**
     * Each call deletes the previous file and starts a new download under a 14-digit,
     * second-resolution timestamp name, so two calls within one second share a name. The URL and
     * the name are captured when the thread starts, so resetHeadUrlPic affects only the next call.
     */
    public void createLocalHeadFile(){
        if ( mczHeadUrl != null && !"".equals(mczHeadUrl) ){
            clearLastData();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            mczLocalFileName = sdf.format(new Date());
            new Thread(new MyRunnable(mczHeadUrl,mczLocalFileName)).start();
        }

    }

    /**
     * Meant for after onCreateLoadFile(true). It returns null when the file is missing or cannot
     * be decoded, because the size log then throws and the exception is caught.
     */
    public Bitmap getLocalHeadBitmap(){
        Bitmap bitmap = null;
        try {
            LOGI("localfile = " + ConnectionConstant.baseImageHeadPath + mczLocalFileName);
            bitmap = BitmapFactory
                    .decodeFile(ConnectionConstant.baseImageHeadPath + mczLocalFileName);
            LOGI("bitmap . w . h = " + bitmap.getWidth() + ":" + bitmap.getHeight());
        }catch (Exception e){
            LOGI(" ------ ERROR = " + e);
        }
        return bitmap;
    }


    /**
     * Makes sure the directory and its parent exist before the download writes there, then deletes
     * the file named by mczLocalFileName, if any.
     */
    private void clearLastData(){
        String fPath = ConnectionConstant.baseImageHeadPath;
        File file = new File(fPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            file.mkdirs();
        }

        if ( mczLocalFileName != null && !"".equals(mczLocalFileName) ){
            File f = new File(fPath + mczLocalFileName);
            if (f != null && f.exists()){
                f.delete();
            }
        }

    }

    private class MyRunnable implements Runnable{

        private String url = "";

        private String fileName = "";

        public MyRunnable(String url, String fileName){
            this.url = url;
            this.fileName = fileName;
        }

        public void run() {
            LOGI("url = " + url);
            try {
                String urlPath = url;
                URL url = new URL(urlPath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                //设置超时间为6秒
                conn.setConnectTimeout(6 * 1000);
                // Any status other than 200 lands in the catch block and reports failure through
                // 10088.
                if (conn.getResponseCode() != 200) throw new RuntimeException("请求url失败");
                InputStream inStream = conn.getInputStream();
                File file = new File(ConnectionConstant.baseImageHeadPath + fileName);
                FileOutputStream outStream = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
                // stream.
                while( (len=inStream.read(buffer)) != -1){
                    outStream.write(buffer, 0, len);
                }
                outStream.close();
                inStream.close();
                if ( mHandler != null ){
                    mHandler.sendEmptyMessage(10086);
                }
            } catch (Exception e) {
                if ( mHandler != null ){
                    mHandler.sendEmptyMessage(10088);
                }
                LOGI(" ------ ERROR = " + e);
            }
        }

    }

    /**
     * Called on the Handler's thread: true once the head file is on disk, false after any download
     * error.
     */
    public interface IMyQRUtils{
        public void onCreateLoadFile(boolean isOk);
    }

}
