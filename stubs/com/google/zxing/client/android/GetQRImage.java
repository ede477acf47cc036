// Stand-in for the zxing Android client's com.google.zxing.client.android.GetQRImage: encodes a QR code
// bitmap with zxing core.
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class GetQRImage {

	/** 生成二维码，失败返回 null */
	public static Bitmap createQRImage(String text, int w, int h) {
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
			int mw = m.getWidth();
			int mh = m.getHeight();
			int[] pixels = new int[mw * mh];
			for (int y = 0; y < mh; y++) {
				for (int x = 0; x < mw; x++) {
					pixels[y * mw + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bmp = Bitmap.createBitmap(mw, mh, Bitmap.Config.ARGB_8888);
			bmp.setPixels(pixels, 0, mw, 0, 0, mw, mh);
			return bmp;
		} catch (Exception e) {
			return null;
		}
	}

	/** 生成中间带图标的二维码（图标占五分之一） */
	public static Bitmap createQRImageWithLogo(String text, int w, int h, Bitmap logo) {
		Bitmap bmp = createQRImage(text, w, h);
		if (bmp == null || logo == null) {
			return bmp;
		}
		int lw = bmp.getWidth() / 5;
		int lh = bmp.getHeight() / 5;
		int l = (bmp.getWidth() - lw) / 2;
		int t = (bmp.getHeight() - lh) / 2;
		new Canvas(bmp).drawBitmap(logo, null, new Rect(l, t, l + lw, t + lh), null);
		return bmp;
	}
}
