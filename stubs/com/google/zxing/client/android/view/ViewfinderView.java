// Stand-in for the zxing Android client's view.ViewfinderView: draws the scan frame and scan line.
package com.google.zxing.client.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {

	public interface IViewfinder {
		Bitmap getScanLine();
	}

	private final Paint paint = new Paint();
	private IViewfinder mIViewfinder;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}

	public void setmIViewfinder(IViewfinder i) {
		mIViewfinder = i;
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int side = Math.min(getWidth(), getHeight()) * 3 / 5;
		int l = (getWidth() - side) / 2;
		int t = (getHeight() - side) / 2;
		Rect frame = new Rect(l, t, l + side, t + side);
		canvas.drawRect(frame, paint);
		Bitmap line = mIViewfinder == null ? null : mIViewfinder.getScanLine();
		if (line != null) {
			canvas.drawBitmap(line, null, new Rect(l, t + side / 2 - 2, l + side, t + side / 2 + 2), null);
		}
	}
}
