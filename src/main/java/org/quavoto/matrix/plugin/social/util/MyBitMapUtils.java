/*
 * Loads an image file scaled down to roughly the screen width, turns it upright from its EXIF
 * orientation, and writes the result back over the same file as JPEG. getSmallBitmap drives this:
 * a bounds-only decode, then calculateInSampleSize, a real decode, readPictureDegree and
 * rotateBitmap, then the overwrite. The class also builds resize query URLs for an image address
 * and saves a bitmap as PNG. Every method is static and no state is shared between calls.
 */
package org.quavoto.matrix.plugin.social.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.quavoto.matrix.container.util.MyBaseLog;

@Deprecated
class MyBitMapUtils {

	private static final String TAG = "MyBitMapUtils ";

	// 旋转
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		// Rotates the whole bitmap about its origin, with filtering on; createBitmap sizes the
		// result to the rotated bounds, so 90 or 270 degrees swaps width and height. A null input
		// gives null.
		if (bitmap == null)
			return null;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix mtx = new Matrix();
		mtx.postRotate(rotate);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 when the tag is missing, when it holds a flip or any other orientation, or when
		// the file cannot be read, since any exception is only printed.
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
	 * Expects options already filled by a bounds-only decode. Only the width ratio to the screen
	 * width decides: 3000 px on a 1080 px screen gives round(2.78)=3, which maps to 2; a ratio of
	 * 5 or 6 maps to 4, 7 to 15 map to 8, and 16 or more is returned as is. Images no wider than
	 * the screen keep 1.
	 */
	public static int calculateInSampleSize(FragmentActivity fragmentActivity, BitmapFactory.Options options) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		
		DisplayMetrics dm = new DisplayMetrics();
		fragmentActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		final int reqWidth = dm.widthPixels;
		final int reqHeight = dm.heightPixels;

		if (width > reqWidth) {
			inSampleSize = Math.round((float) width / (float) reqWidth);
		}

		if(inSampleSize<=1){
			inSampleSize=1;
		}else if(inSampleSize <= 4){
			inSampleSize = 2;
		}else if(inSampleSize <6.5){
			inSampleSize = 4;
		}else if(inSampleSize < 16){
			inSampleSize = 8;
		}

		return inSampleSize;
	}

	/**
	 * 进行压缩,从文件中加载大图的（压缩）方法，主要是通过BitmapFactory .decodeFile（）方法的options参数。
	 * 
	 * @param filePath
	 * @return
	 */
	public static Bitmap getSmallBitmap(FragmentActivity fragmentActivity, String filePath) {
		// Quality 50 for ordinary photos, while getSmallHeadBitmap uses 70.
		return getSmallBitmap(fragmentActivity,filePath, 50);
	}
	
	/**
	 * 进行压缩,从文件中加载大图的（压缩）方法，主要是通过BitmapFactory .decodeFile（）方法的options参数。
	 *
	 * @param filePath
	 * @return
	 */
	public static Bitmap getSmallHeadBitmap(FragmentActivity fragmentActivity, String filePath) {
		return getSmallBitmap(fragmentActivity,filePath, 70);
	}

	/**
	 * 进行压缩,从文件中加载大图的（压缩）方法，主要是通过BitmapFactory .decodeFile（）方法的options参数。
	 * 
	 * @param filePath
	 * @param quality
	 *            JPEG压缩质量
	 * @return
	 */
	public static Bitmap getSmallBitmap(FragmentActivity fragmentActivity,
			String filePath, int quality) {
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels, so a sample
		// factor can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(fragmentActivity,options);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// Null here when the file is missing or is not an image, and in that case the file is left
		// untouched.
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		
		
		if(bm==null){
			bm=null;
		}else{
// 获得图片的旋转角度
			int degree = readPictureDegree(filePath);
			bm = rotateBitmap(bm, degree);
			// -- 把图片保存在原来的路径
			try {
				// The original file is replaced: it is deleted, then rewritten as JPEG holding the
				// downscaled, upright pixels. Write errors are only logged, and the rotated bitmap
				// is still returned.
				MyFileUtils.deletePhotoFile(filePath);
				FileOutputStream fos = new FileOutputStream(filePath);
				bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
				if (fos != null) {
					fos.close();
					fos.flush();
				}
			} catch (Exception e) {
				MyLogUtils.LOGE(TAG + "---" +MyBaseLog.Source.Position1()+ "---ERROR = " +e);
			}	


		}
		return bm;
	}

	/**
	 * With cType 1, ("a.jpg", 1, 200, 100) gives "a.jpg?imageView2/1/w/200/h/100/q/100"; any other
	 * cType ignores h and gives "a.jpg?imageView2/2/w/200".
	 */
	public static  String adapterImageUrl(String url,int cType,int w , int h) //1:w h  w:w
	{
		return cType ==1?new StringBuilder().append(url).append("?imageView2/1/w/").append(w).append("/h/").append(h).append("/q/100").toString():
				new  StringBuilder().append(url).append("?imageView2/2/w/").append(w).toString();
	}
/*
 * 保存文件到 /sdcard/cover.png
 */
public static void saveMyBitmap(Bitmap mBitmap) {

	// Writes to a fixed external-storage path. A failure to create the file is ignored, and a
	// failure to open the stream returns without writing; PNG is lossless, so the quality of 100
	// changes nothing.
	File f = new File("/sdcard/cover.png");
	try {
		f.createNewFile();
	} catch (IOException e) {
	} 
	FileOutputStream fOut = null;
	try {
		fOut = new FileOutputStream(f);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
		return;
	}
	mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	try {
		fOut.flush();
	} catch (IOException e) {
		e.printStackTrace();
	}
	try {
		fOut.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
}
}
