// Stand-in for the zxing Android client's decoding.NewCaptureActivityHandler: hands scan events to the
// screen on the main looper.
package com.google.zxing.client.android.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.Result;

public class NewCaptureActivityHandler extends Handler {

	public enum HandlerType {
		preview, succeeded, scan_result
	}

	public interface IHandlerCallBack {
		void onCallBack(HandlerType type, Result result, Bitmap barcode, Object obj);
	}

	private final IHandlerCallBack callBack;

	public NewCaptureActivityHandler(IHandlerCallBack callBack) {
		super(Looper.getMainLooper());
		this.callBack = callBack;
	}

	public void send(final HandlerType type, final Result result, final Bitmap barcode) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onCallBack(type, result, barcode, null);
			}
		});
	}
}
