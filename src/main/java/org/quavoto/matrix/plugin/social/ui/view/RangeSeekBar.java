/*
 * Draws a horizontal track with two round thumbs and lets a touch drag whichever thumb is nearer.
 * Each thumb is kept as a fraction of the span from mMin to mMax. The setters and touches change
 * those fractions and redraw. Each touch down or move also reports both ends to the listener,
 * converted back to mMin's boxed type.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带两个滑块的区间选择条，取值在[min, max]之间。
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private final T mMin, mMax;
	/**
	 * Fractions of the span. Touch handling keeps mLow at or below mHigh; the setters store
	 * whatever fraction they compute, unclamped.
	 */
	private double mLow = 0, mHigh = 1; // 归一化位置 0..1
	private boolean mDragLow;
	private final float mRadius;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeSeekBarChangeListener<T> mListener;

	public RangeSeekBar(T min, T max, Context context) {
		super(context);
		mMin = min;
		mMax = max;
		// The thumb radius is 12 dp in pixels, for example 24 px at density 2. The measured height
		// and the track inset both come from it.
		mRadius = 12 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		mListener = listener;
	}

	public void setSelectedMinValue(T value) {
		mLow = (value.doubleValue() - mMin.doubleValue()) / (mMax.doubleValue() - mMin.doubleValue());
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		mHigh = (value.doubleValue() - mMin.doubleValue()) / (mMax.doubleValue() - mMin.doubleValue());
		invalidate();
	}

	@SuppressWarnings("unchecked")
	private T value(double pos) {
		double v = mMin.doubleValue() + pos * (mMax.doubleValue() - mMin.doubleValue());
		if (mMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		}
		if (mMin instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		}
		if (mMin instanceof Float) {
			return (T) Float.valueOf((float) v);
		}
		if (mMin instanceof Short) {
			return (T) Short.valueOf((short) Math.round(v));
		}
		return (T) Double.valueOf(v);
	}

	private float toX(double pos) {
		// Insets by the radius so a thumb at 0 or 1 still fits inside the view. With radius 24 and
		// width 424, 0.5 maps to 24 + 0.5 × 376 = 212.
		return (float) (mRadius + pos * (getWidth() - 2 * mRadius));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize((int) (mRadius * 2 + 4), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		mPaint.setStrokeWidth(mRadius / 3);
		mPaint.setColor(0xFFCCCCCC);
		canvas.drawLine(mRadius, cy, getWidth() - mRadius, cy, mPaint);
		mPaint.setColor(0xFF33B5E5);
		canvas.drawLine(toX(mLow), cy, toX(mHigh), cy, mPaint);
		canvas.drawCircle(toX(mLow), cy, mRadius, mPaint);
		canvas.drawCircle(toX(mHigh), cy, mRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The inverse of toX, clamped to 0..1, so a touch beyond either end pins a thumb to that
		// end.
		double pos = Math.min(1, Math.max(0, (event.getX() - mRadius) / (getWidth() - 2 * mRadius)));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is taken. When both sit at the same spot the distances tie, so a
			// touch left of them takes the low thumb and a touch right of them takes the high one.
			mDragLow = Math.abs(pos - mLow) < Math.abs(pos - mHigh) || (mLow == mHigh && pos < mLow);
			// Stops a scrolling parent from taking the gesture partway through the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			// fall through
		case MotionEvent.ACTION_MOVE:
			if (mDragLow) {
				// Clamped against the other thumb so the two never cross.
				mLow = Math.min(pos, mHigh);
			} else {
				mHigh = Math.max(pos, mLow);
			}
			invalidate();
			if (mListener != null) {
				// Fires on every down and move, even when the position has not changed.
				mListener.onRangeSeekBarValuesChanged(this, value(mLow), value(mHigh));
			}
			break;
		default:
			break;
		}
		return true;
	}
}
