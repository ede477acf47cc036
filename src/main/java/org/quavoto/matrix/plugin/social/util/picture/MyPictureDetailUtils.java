/*
 * Builds resized-image URLs for one image host and shrinks local photos for display and saving. On
 * the URL side, the adapterImageUrl overloads append an imageView2 query only when checkUrlIsQiNiu
 * accepts the URL. The Object overload sends a width/height JSON string, or a View whose tag holds
 * one, through getWHFromJsom into a parameter map, then into the map overload. On the bitmap side,
 * getSmallBitmap decodes the bounds, picks a sample size from the screen width, decodes, rotates
 * by the EXIF degree and writes a JPEG. The path of that JPEG is stored in the shared static
 * ConnectionConstant.currSamllPath.
 */
package org.quavoto.matrix.plugin.social.util.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.util.MyLogUtils;

public class MyPictureDetailUtils {
	
	/**
	 * Prefix for the log messages written by getSmallBitmap and saveMyBitmap.
	 */
	private static final String TAG = "MyPictureDetailUtils ";

	/**
	 * All members are static, so the class is never instantiated.
	 */
	private MyPictureDetailUtils() {
	}
	
	
	/**
	*
	* 检查url是否是七牛空间图片（判断是否可追加图片处理参数？）
	*
	* @param
	*            url  要判断的url
	* @return 判断结果
	*/
	protected static boolean checkUrlIsQiNiu(String url) {
		return (url != null && ( url.matches("^http://.+\\.clouddn\\.com/.+$") || url.matches("^http://.+\\.qiniudn\\.com/.+$") ));
	}
	
	/**
	*
	* @deprecated 图片处理（高端图片处理版）
	*
	* adapterImageUrl:图片处理（高端图片处理版）.
	*
	* @param
	*            imageUrl 图片URL
	* @param
	*            mode    缩放模式
	* @param
	*            width    宽
	* @param
	*            height    高
	* @param
	*            format    转格式：常用jpg
	* @param
	*            interlace    渐进显示0，1
	* @param
	*            sQulity    图片质量  1-100
	* @return 处理后的url   
	* 
	*/
	@Deprecated
	public static String adapterImageUrl(String imageUrl, int mode, int width, int height, String format, int interlace, int sQulity){
		if(checkUrlIsQiNiu(imageUrl)){
			// Every argument is appended as given, with no range check: mode 1, 200x300, jpg,
			// interlace 1, quality 80 gives
			// ...?imageView2/1/w/200/h/300/format/jpg/interlace/1/q/80.
			imageUrl = imageUrl + "?imageView2/" + mode + "/w/" + width + "/h/" + height + "/format/" + format + "/interlace/" + interlace + "/q/" + sQulity;
		}
		return imageUrl;
	}
	
	
	/**
	*
	* @deprecated 图片处理（普通版：模式+宽度+高度）
	*
	* adapterImageUrl:图片处理（普通版）.
	*
	* @param
	*            imageUrl 图片URL
	* @param
	*            mode    缩放模式
	* @param
	*            width    宽
	* @param
	*            height 高
	* @return 处理后的url
	* 
	*/
	@Deprecated
	public static String adapterImageUrl(String imageUrl, int mode, int width, int height){
		if(checkUrlIsQiNiu(imageUrl)){
			
			imageUrl = imageUrl + "?imageView2/" + mode + "/w/" + width + "/h/" + height;
		}
		return imageUrl;
	}
	

	
	/**
	*
	* adapterImageUrl:(普通版图片的处理（最普通的：模式1+宽度+高度）).
	*
	* @param
	*            imageUrl 图片URL
	* @param
	*            width 宽
	* @param
	*            height 高
	*              
	* @return 处理后的url 
	*/
	public static String adapterImageUrl(String imageUrl, int width, int height){
		if(checkUrlIsQiNiu(imageUrl)){
			
			// The mode segment is fixed at 1, so 200x300 gives ...?imageView2/1/w/200/h/300.
			imageUrl = imageUrl + "?imageView2/" + 1 + "/w/" + width + "/h/" + height;
		}
		return imageUrl;
	}

	

	/**
	 *
	 * adapterImageUrl:图片处理（高端图片处理版）.
	 *
	 * @param imageUrl 图片URL
	 * @param pamras 参数Map,键名为: mode ; width ; height ; format ; interlace ; qulity
	 *
	 * @return 处理后的url
	 */
	public static String adapterImageUrl(String imageUrl, HashMap<String, String> pamras){
		// A null map, or a URL the host check rejects, is returned unchanged.
		if(checkUrlIsQiNiu(imageUrl) && (imageUrl != null)&&(pamras != null)){
			// -1 (or null for format) marks a key as absent, so the builder below skips that
			// segment.
			int mode = -1;
			int width = -1;
			int height = -1;
			String format = null;
			int interlace = -1;
			int qulity = -1;
			// All parsing finishes before any segment is appended, so a malformed number jumps to
			// the catch and the URL comes back unchanged.
			try{
				String sTemp = pamras.get("mode");
				if((sTemp != null) && !("".equals(sTemp))){
					mode = Integer.valueOf(sTemp);
				}
				
				sTemp = pamras.get("width");
				if ((sTemp != null) && !("".equals(sTemp))) {
					// Width, height and quality go through Double, so a decimal string such as
					// "200.7" is accepted and truncated to 200. Mode and interlace must be plain
					// integer strings.
					width = Double.valueOf(sTemp).intValue();
				}
				
				sTemp = pamras.get("height");
				if ((sTemp != null) && !("".equals(sTemp))){
					height = Double.valueOf(sTemp).intValue();
				}
				
				sTemp = pamras.get("format");
				if ((sTemp != null) && !("".equals(sTemp))){
					format = sTemp;
				}
				
				sTemp = pamras.get("interlace");
				if ((sTemp != null) && !("".equals(sTemp))){
					interlace = Integer.valueOf(sTemp);
				}
				sTemp = pamras.get("qulity");
				if ((sTemp != null) && !("".equals(sTemp))){
					qulity = Double.valueOf(sTemp).intValue();
				} 
				
				
				// A mode outside 0..5, including the absent -1, falls back to 1, so the query
				// always has a mode segment.
				if((mode >= 0)&&(mode <= 5)){
					imageUrl += "?imageView2/" + mode;
				} else{
					imageUrl += "?imageView2/1";
				}
				if(width >= 0){
					imageUrl += "/w/" + width;
				}
				if(height >= 0){
					imageUrl += "/h/" + height;
				}
				if(format != null){
					imageUrl += "/format/" + format;
				}
				// Interlace is added only when positive, and quality only when it is in 1..100.
				// Zero or out-of-range values are left out.
				if(interlace > 0){
					imageUrl += "/interlace/" + interlace;
				}
				if((qulity > 0) && (qulity <= 100)){
					imageUrl += "/q/" + qulity;
				}
			} catch (Exception ex){
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "ERROR = " +ex.toString());
			}
		}
		return imageUrl;
	}
	
	/**
	*
	* adapterImageUrl:从JSON（或View的tag）提取显示图片宽度高度，处理后返回URL
	*
	* @param
	*            imageUrl 图片URL
	* @param
	*            mode    缩放模式，小于0时不设置
	* @param
	*            jsom    描述宽和高的JSON，或tag为该JSON的View
	*              
	* @return 处理后的url
	* 
	*/
	public static String adapterImageUrl(String imageUrl, int mode, Object jsom){
		// A View contributes its tag and any other object is passed as it is. getWHFromJsom never
		// returns null, so the put below cannot fail on a null map.
		HashMap<String, String> pamras = null;
		if(jsom instanceof View){
			View view = (View)jsom;
			pamras = getWHFromJsom(view.getTag());
		} else{
			pamras = getWHFromJsom(jsom);
		}
		// A negative mode leaves the map without a mode key, which the map overload turns into 1.
		// Mode 2 with the tag {"width":"320","height":"240"} gives ...?imageView2/2/w/320/h/240.
		if(mode >= 0){
			pamras.put("mode", "" + mode);
		}
		return MyPictureDetailUtils.adapterImageUrl(imageUrl, pamras);
	}
	
	/**
	*
	* getWHFromJsom:从JSOM里提取宽与高，保存在新建的map里
	*
	* @param
	*            jsom    描述宽和高的JSON
	*              
	* @return map（键名 width、height）
	* 
	*/
	public static HashMap<String, String> getWHFromJsom(Object jsom){
		HashMap<String, String> pamras = new HashMap<String, String>();
		getWHFromJsom(jsom, pamras); 
		return pamras;
	}
	
	/**
	*
	* getWHFromJsom:从JSOM里提取宽与高，保存到map里
	*
	* @param
	*            jsom    描述宽和高的JSON
	* @param
	*            pamras   传入,不为空的话,直接取这个，无需创建
	*              
	* @return map（键名 width、height）
	* 
	*/
	public static HashMap<String, String> getWHFromJsom(Object jsom,  HashMap<String, String> pamras){
		// A caller's map is filled in place and returned, which keeps any keys it already holds.
		if(pamras == null){
			pamras = new HashMap<String, String>();
		}
		// Only String input is read. Anything else, including null, returns the map untouched.
		if(jsom instanceof String){
			String t = null;
			t = (String)jsom;
			if (t != null) {
				try {
					// Cheap guard before parsing: the text must start with { and end with }. Since
					// . does not match line breaks by default, JSON that spans several lines is
					// skipped.
					if( !("".equals(t)) && (t.matches("^\\{.+\\}$")) ){
						JSONObject o = null;
						o = JSONObject.parseObject(t);
						String sTemp = null;
						sTemp = o.getString("width");
						int width = 0;
						if ((sTemp != null) && !("".equals(sTemp))) {
							// Values must be integer strings here, unlike the Double parsing in
							// the map overload. Sizes of zero or less are not stored, so the URL
							// builder omits them. If height fails to parse, the width already
							// stored stays in the map.
							width = Integer.valueOf(sTemp);
							if(width > 0){
								pamras.put("width", "" + width);
							}
						}
						
						sTemp = o.getString("height");
						int height = 0;
						if ((sTemp != null) && !("".equals(sTemp))) {
							height = Integer.valueOf(sTemp);
							if(height > 0){
								pamras.put("height", "" + height);
							}
						}
					}
				} catch (Exception ex) {
					AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "ERROR = " + ex);
				}
			}
		}
		return pamras;
	}

	/**
	*
	* rotateBitmap:(旋转图片).
	*
	* @param bitmap    bitmap
	* @param rotate0 旋转角度
	*              
	* @return 旋转后的bitmap，bitmap为空时返回null
	*/
	//旋转图片 
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotate0) {
		Bitmap result = null;
		if (bitmap == null) {
			result = null;
		} else {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Matrix mtx = new Matrix();
			mtx.postRotate(rotate0);
			// With the matrix, createBitmap returns a bitmap sized to the rotated bounds, so
			// turning a 400x300 image by 90 degrees gives 300x400. true turns on filtering while
			// resampling.
			result = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
		}
		return result;
	} 

	/** 
	*
	* readPictureDegree:(读取图片属性：旋转的角度).
	*
	* @param path 图片绝对路径
	*
	* @return degree旋转的角度
	*/
	public static int readPictureDegree(String path) {
		// The result stays 0 when the tag is absent, when it holds any other orientation value
		// such as the flipped ones, and when reading fails, because every exception is caught.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path); 
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	*
	* calculateInSampleSize:(计算需要压缩的尺寸).
	*
	* @param fa    调用函数的activity
	* @param options 选项
	*              
	* @return inSampleSize
	*/
	public static int calculateInSampleSize(FragmentActivity fa,
			BitmapFactory.Options options) {
		// 源图片的高度和宽度
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// 获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		fa.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int reqWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
		int reqHeight = dm.heightPixels; // 屏幕高（像素，如：800px）
		// Only the image width compared with the screen width decides the ratio. For an image 3000
		// px wide on a 1080 px screen, round(2.78) gives 3.
		if (width > reqWidth) {
			// 按图片宽度与屏幕宽度之比计算
			 inSampleSize = Math.round((float) width / (float) reqWidth);
		} else {
			inSampleSize = 1;
		}
		// The rounded ratio is mapped to a power of two: 2..4 becomes 2, 5 and 6 become 4, and
		// 7..15 become 8. A ratio of 16 or more is kept as it is, and 3 from the example above
		// becomes 2.
		if (inSampleSize <= 1) {
			inSampleSize = 1;
		} else if (inSampleSize <= 4) {
			inSampleSize = 2;
		} else if (inSampleSize < 6.5) {
			inSampleSize = 4;
		} else if (inSampleSize < 16) {
				inSampleSize = 8;
		}
		return inSampleSize;
	}

	//压缩图片（质量50）
	public static Bitmap getSmallBitmap(FragmentActivity fragment,
			String filePath) {
		return getSmallBitmap(fragment, filePath, 50);
	}
	//压缩头像图片（质量70）
	public static Bitmap getSmallHeadBitmap(FragmentActivity fragment,
			String filePath) {
		// Same as getSmallBitmap, but with JPEG quality 70.
		return getSmallBitmap(fragment, filePath, 70);
	}
	/**
	*
	* getSmallBitmap:(压缩图片).
	*
	* @param fragment 调用函数的activity
	* @param filePath 图片绝对路径
	* @param iLoss 质量（0-100）
	*              
	* @return 压缩后的bitmap
	*/
	public static Bitmap getSmallBitmap(FragmentActivity fragment,
			String filePath, int iLoss) {
		// A null newFilePath makes the next overload generate the output file name.
		return getSmallBitmap(fragment, filePath, iLoss, null);
	}
	
	/**
	*
	* getSmallBitmap:(压缩图片).
	*
	* @param fragment 调用函数的activity
	* @param filePath 图片绝对路径
	* @param iLoss 质量（0-100）
	* @param newFilePath 压缩后文件路径，为空时自动生成
	*              
	* @return 压缩后的bitmap
	*/
	public static Bitmap getSmallBitmap(FragmentActivity fragment,
			String filePath, int iLoss, String newFilePath) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		Bitmap bipmap0 = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight and returns no bitmap.
		// calculateInSampleSize needs those sizes before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(fragment, options);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		// A missing or undecodable file returns null, and nothing is written.
		if(bitmap == null){
			return bipmap0;
		}
		// 此处获取的是图片角度
		int degree = readPictureDegree(filePath);
		// The rotation follows the EXIF orientation of the original file, so the saved JPEG is
		// upright even though the decoder ignores that tag.
		bitmap = rotateBitmap(bitmap, degree); // 根据角度修正
		// 保存压缩后的图片
		try {
			if(newFilePath == null){
				// The generated name is the base location, then the current milliseconds, then
				// s1.jpg. Every call overwrites the shared static path, whether generated or
				// passed in.
				ConnectionConstant.currSamllPath = ConnectionConstant.baseImageNoFileLocationS + System.currentTimeMillis() + "s1.jpg";      // 压缩图片路径 (资源路径+文件名)
			} else{
				ConnectionConstant.currSamllPath = newFilePath;
			}
			// Missing parent folders are created first, so FileOutputStream can open the file.
			new File(ConnectionConstant.currSamllPath).getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(
					ConnectionConstant.currSamllPath);
			// iLoss is the JPEG quality (0-100): the wrappers above pass 50 for normal images and
			// 70 for head images.
			bitmap.compress(Bitmap.CompressFormat.JPEG, iLoss, fos);
			if (fos != null) {
				fos.close();
				fos.flush();
			}
		} catch (Exception e) {
			// A write failure is only logged. The bitmap is still returned, and currSamllPath
			// still names the path that was attempted.
			MyLogUtils.LOGE(TAG + "---" + MyBaseLog.Source.Position1()
					+ "---ERROR = " + e.toString());
		}
		
		// The returned bitmap is the sampled and rotated one held in memory. It is not re-read
		// from the JPEG, so the compression loss does not show in it.
		return bitmap;
	}

	

	//保存bitmap到本地
	public static void saveMyBitmap(Bitmap mBitmap){
		File f = new File("/sdcard/cover.png");
		try {
			// createNewFile only returns false when the file already exists. The stream opened
			// next truncates and reuses it anyway.
			f.createNewFile();
		} catch (IOException e) {
			MyLogUtils.LOGE(TAG + "---" + MyBaseLog.Source.Position1() + "---ERROR = " + e.toString());
		}
		
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			MyLogUtils.LOGE(TAG + "---" + MyBaseLog.Source.Position1() + "---ERROR = " + e.toString());
			// Without an open stream there is nothing to write, so the method stops here.
			return;
		}
		
		// PNG is lossless, so Android ignores the quality value 100 for this format.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		
		try {
			// Flush and close are tried separately, so a failed flush is logged and the stream is
			// still closed.
			fOut.flush();
		} catch (IOException e) {
			MyLogUtils.LOGE(TAG + "---" + MyBaseLog.Source.Position1() + "---ERROR = " + e.toString());
		}
		
		try {
			fOut.close();
		} catch (IOException e) {
			MyLogUtils.LOGE(TAG + "---" + MyBaseLog.Source.Position1() + "---ERROR = " + e.toString());
		}
		
	}
}
