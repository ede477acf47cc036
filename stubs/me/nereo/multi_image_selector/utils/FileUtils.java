// Stand-in for MultiImageSelector's me.nereo.multi_image_selector.utils.FileUtils (camera output file).
package me.nereo.multi_image_selector.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

	/** 相机拍照输出文件（由相机写入） */
	public static File createTmpFile(Context c) {
		// The file is put in the app's own cache folder, whereas the library uses the public
		// Pictures folder when external storage is available.
		File dir = c.getExternalCacheDir() != null ? c.getExternalCacheDir() : c.getCacheDir();
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}
}
