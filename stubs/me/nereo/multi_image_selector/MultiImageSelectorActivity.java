// Stand-in for MultiImageSelector's me.nereo.multi_image_selector.MultiImageSelectorActivity: with no UI to
// choose in, it returns the newest existing images (pictures/DCIM dirs, app cache), up to the count asked;
// if there are none it writes one small PNG into the cache dir and returns that.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {

	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_RESULT = "select_result";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the mode and the count are read from the intent; the camera flag and the default
		// list are ignored, whereas the library's grid shows a camera tile and pre-checks the
		// images in that list.
		int max = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_SINGLE ? 1
				: getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
		List<File> found = new ArrayList<File>();
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found, 3);
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found, 3);
		collect(getCacheDir(), found, 1);
		Collections.sort(found, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		ArrayList<String> result = new ArrayList<String>();
		for (File f : found) {
			if (result.size() < max) {
				result.add(f.getAbsolutePath());
			}
		}
		if (result.isEmpty()) {
			try {
				File f = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".png");
				Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
				bmp.eraseColor(Color.GRAY);
				FileOutputStream out = new FileOutputStream(f);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				result.add(f.getAbsolutePath());
			} catch (Exception e) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
		}
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
		finish();
	}

	private static void collect(File dir, List<File> out, int depth) {
		File[] files = dir == null || depth == 0 ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String n = f.getName().toLowerCase();
			if (f.isDirectory()) {
				collect(f, out, depth - 1);
			} else if (f.length() > 0 && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png"))) {
				out.add(f);
			}
		}
	}
}
