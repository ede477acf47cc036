/*
 * Creates and empties folders for temporary photos and recordings, and deletes single files,
 * ignoring any failure.
 */
package org.quavoto.matrix.plugin.social.util;

import java.io.File;

/**
 * 临时照片/录音目录的建立与清理。
 */
public class MyFileUtils {

	public static void mkPhotoTempDir(String dir) {
		File f = new File(dir);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/** 删掉目录下所有文件（含子目录里的） */
	public static void deleteAllPhotoFile(File dir) {
		// listFiles gives null for a missing path or a non-directory, and the call then ends
		// quietly.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Empties each subdirectory before deleting it; the directory passed in is itself
				// kept.
				deleteAllPhotoFile(f);
			}
			f.delete();
		}
	}

	public static void deletePhotoFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}
}
