/*
 * Displays a drawable through an image matrix that the user can pinch to zoom and drag, starting
 * from a centred fit. fitCenter sets the base scale whenever the drawable or the view size
 * changes. onTouchEvent applies scaling or translation to the same matrix and then calls
 * keepInside, which pulls the image back and records whether it touches a horizontal edge. isSide
 * exposes that flag to callers.
 */
package org.quavoto.matrix.plugin.social.ui.picplugin;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片；isSide()表示图片已贴到左右边（或未放大），外层可翻页。
 */
public class GestureImageView extends ImageView {

	/**
	 * Zoom limit as a multiple of the fit scale. With a fit scale of 0.5, the image can reach 2.0
	 * times its intrinsic size.
	 */
	private static final float MAX_SCALE = 4f;
	private final Matrix mMatrix = new Matrix();
	private float mBaseScale = 1f;
	private float mLastX, mLastY, mLastDist;
	/**
	 * True after fitting, and whenever keepInside finds the image no wider than the view or within
	 * one pixel of either side.
	 */
	private boolean mSide = true;

	public GestureImageView(Context context) {
		super(context);
		// The MATRIX scale type is required; otherwise ImageView ignores setImageMatrix when
		// drawing.
		setScaleType(ScaleType.MATRIX);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public boolean isSide() {
		return mSide;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Any new image discards the previous zoom and pan.
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	/** 整图居中放下 */
	private void fitCenter() {
		Drawable d = getDrawable();
		// Returns early when there is nothing to fit or the view has not been laid out.
		// onSizeChanged calls again once a size exists.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// The smaller ratio fits the whole image. A 1000x500 image in a 500x500 view gives
		// min(0.5, 1.0) = 0.5.
		mBaseScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		mMatrix.reset();
		mMatrix.postScale(mBaseScale, mBaseScale);
		// Centres the scaled image. In that example the result is 500x250 with offsets (0, 125).
		mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * mBaseScale) / 2,
				(getHeight() - d.getIntrinsicHeight() * mBaseScale) / 2);
		setImageMatrix(mMatrix);
		mSide = true;
	}

	private RectF imageRect() {
		Drawable d = getDrawable();
		// Maps the drawable's bounds through the current matrix to get its on-screen rectangle. A
		// drawable must be present.
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(r);
		return r;
	}

	private static float distance(MotionEvent e) {
		float dx = e.getX(0) - e.getX(1), dy = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Starts a pinch from the current finger spacing, so the first move scales relative to
			// it.
			mLastDist = distance(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float dist = distance(event);
				// The current absolute scale, read back from the mapped width instead of being
				// stored.
				float scale = imageRect().width() / getDrawable().getIntrinsicWidth();
				// Clamps the step so the total scale stays between mBaseScale and mBaseScale *
				// MAX_SCALE. For example, base 0.5, current 1.8 and fingers widening by 1.5 give f
				// = min(2.0 / 1.8, 1.5) ≈ 1.11, landing exactly at 2.0.
				float f = Math.max(mBaseScale / scale, Math.min(mBaseScale * MAX_SCALE / scale, dist / mLastDist));
				// Scales about the midpoint between the two fingers, so the content between them
				// stays in place.
				mMatrix.postScale(f, f, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				// Each move is compared with the previous spacing, not with the spacing at the
				// start of the pinch.
				mLastDist = dist;
			} else {
				// A single-finger drag moves the image by the change since the last event.
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			keepInside();
			setImageMatrix(mMatrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger lifts, the drag anchor moves to a finger that stays down, so the next
			// one-finger move does not jump. If pointer 0 lifted, pointer 1 is used; otherwise
			// pointer 0 is used.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(keep);
			mLastY = event.getY(keep);
			break;
		default:
			break;
		}
		// The base handler still sees every event. Returning true keeps the rest of the gesture
		// coming to this view.
		super.onTouchEvent(event);
		return true;
	}

	/** 图比控件大时不留空白，比控件小时居中，并更新是否贴边 */
	private void keepInside() {
		RectF r = imageRect();
		float dx = 0, dy = 0;
		// Horizontally, an image no wider than the view is centred, and a wider one has any gap
		// closed at the left or right. For example, a 600-wide image at left 20 in a 500-wide view
		// moves by -20.
		if (r.width() <= getWidth()) {
			dx = (getWidth() - r.width()) / 2 - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < getWidth()) {
			dx = getWidth() - r.right;
		}
		// The same rule applies vertically, using top, bottom and the view height.
		if (r.height() <= getHeight()) {
			dy = (getHeight() - r.height()) / 2 - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < getHeight()) {
			dy = getHeight() - r.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		r.offset(dx, dy);
		// Uses the corrected rectangle and allows a one-pixel margin, so a left edge of -0.5 still
		// counts as touching.
		mSide = r.width() <= getWidth() + 1 || r.left >= -1 || r.right <= getWidth() + 1;
	}
}
