// Stand-in for the zxing Android client's com.google.zxing.client.android.MyQRManager. There is no camera
// here: the "preview" is the image file named by the activity's intent extra EXTRA_SCAN_IMAGE, decoded on
// resume; a photo picked through openPhotoList is decoded in onActivityResult. Decoding uses zxing core.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.decoding.NewCaptureActivityHandler;
import com.google.zxing.client.android.decoding.NewCaptureActivityHandler.HandlerType;
import com.google.zxing.client.android.view.ViewfinderView;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public class MyQRManager {

	public interface IMyQRManager {
		/** type 300：图片解码结果（失败为空串）；303：提示信息 */
		void onCallBack(int type, String msg);
	}

	/** 代替相机画面的图片文件路径（Activity 的 Intent extra） */
	public static final String EXTRA_SCAN_IMAGE = "scan_image";
	private static final int REQUEST_PHOTO = 0x51;

	private final Activity activity;
	private final IMyQRManager listener;
	private final int beepRes;
	private final NewCaptureActivityHandler handler;
	private boolean scanned;

	public MyQRManager(Activity activity, ViewfinderView viewfinder, SurfaceView preview, IMyQRManager listener,
			int beepRes, NewCaptureActivityHandler.IHandlerCallBack callBack) {
		this.activity = activity;
		this.listener = listener;
		this.beepRes = beepRes;
		this.handler = new NewCaptureActivityHandler(callBack);
	}

	public void onResume() {
		handler.send(HandlerType.preview, null, null);
		String path = activity.getIntent().getStringExtra(EXTRA_SCAN_IMAGE);
		if (path != null && !scanned) {
			Bitmap bmp = BitmapFactory.decodeFile(path);
			Result r = decode(bmp);
			if (r != null) {
				scanned = true;
				handler.send(HandlerType.succeeded, r, bmp);
			}
		}
	}

	public void onPause() {
	}

	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
	}

	public void reStartScan() {
		handler.send(HandlerType.preview, null, null);
	}

	public void InactivityTimerOnActivity() {
	}

	public void playBeepSoundAndVibrate() {
		try {
			MediaPlayer mp = MediaPlayer.create(activity, beepRes);
			if (mp != null) {
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer p) {
						p.release();
					}
				});
				mp.start();
			}
			((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
		} catch (Exception e) {
			// 没有声音或震动权限时静默
		}
	}

	public void openPhotoList(Fragment f) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		try {
			f.startActivityForResult(intent, REQUEST_PHOTO);
		} catch (ActivityNotFoundException e) {
			listener.onCallBack(303, "没有可用的相册");
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bmp = null;
		try {
			Uri uri = data.getData();
			if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
				bmp = BitmapFactory.decodeFile(uri.getPath());
			} else {
				InputStream in = activity.getContentResolver().openInputStream(uri);
				bmp = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			bmp = null;
		}
		if (bmp == null) {
			listener.onCallBack(303, "图片读取失败");
			return;
		}
		Result r = decode(bmp);
		listener.onCallBack(300, r == null ? "" : r.getText());
	}

	private static Result decode(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
		} catch (Exception e) {
			return null;
		}
	}
}
