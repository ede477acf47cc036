/*
 * Builds files and directories under the external storage root. The directory argument is appended
 * to the root path as given, so it needs its own leading separator.
 */
package org.quavoto.matrix.plugin.social.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * SD卡上的目录和文件。
 */
public class FileUtils {

	private final String mRoot = Environment.getExternalStorageDirectory().getPath();

	public File creatSDDir(String dir) {
		File f = new File(mRoot + dir);
		// The mkdirs result is not checked, and the File is returned either way.
		f.mkdirs();
		return f;
	}

	public File createFileInSDCard(String fileName, String dir) throws IOException {
		File f = getFileFullName(fileName, dir);
		// Returns the File whether it was just created or already existed.
		f.createNewFile();
		return f;
	}

	public File getFileFullName(String fileName, String dir) {
		return new File(mRoot + dir + File.separator + fileName);
	}
}
