/*
 * A RelativeLayout that clips everything it draws to a rounded rectangle when its String tag has
 * the form "true-12-12": the flag, then the horizontal radius, then the vertical radius. The
 * constructor parses the tag once, and draw rebuilds the clip path at the current size on every
 * pass.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * 设置圆角矩形背景
 */
public class XCRoundRelativeLayout extends RelativeLayout{
	

	private boolean m_bSetRoundRect = false; // 是否设置圆角
	private int m_iPx = -1; // 圆角弧度横坐标
	private int m_iPy = -1; // 圆角弧度纵坐标
	
	RectF rectF = null;
	Path clipPath = null;
	
	public XCRoundRelativeLayout(Context context) {
		this(context, null);
	}

	public XCRoundRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XCRoundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		rectF = new RectF(0, 0, 0, 0);
		
		clipPath = new Path();
		
		try {
			if (getTag() instanceof String) {
				String tagValue = (String) getTag();
				// 只设置圆角矩形时的参数
				if (tagValue.matches("^(true|false)-\\d+-\\d+$")) {
					
					String[] s = tagValue.split("-");
					m_bSetRoundRect = Boolean.valueOf(s[0]);
					m_iPx = Integer.valueOf(s[1]);
					m_iPy = Integer.valueOf(s[2]);
				}
			}
		} catch (Exception e) {
			m_bSetRoundRect = false;
			m_iPx = -1;
			m_iPy = -1;
		}

	}
	
	@Override
	public void draw(Canvas canvas) {
		Log.d("Draw_", "getWidth() = " + getWidth() + ", getHeight() = " + getHeight());
		Log.d("Draw_", "m_bSetRoundRect = " + m_bSetRoundRect);
		Log.d("Draw_", "m_iPx = " + m_iPx + ", m_iPy = " + m_iPy);
		
		// The layout clips only when rounding is on and both radii fit the current size. For
		// example, tag "true-20-20" on a 100x50 layout clips with radius 20, while a radius of 120
		// on the same layout leaves it unclipped.
		if (m_bSetRoundRect && m_iPx >= 0 && m_iPy >= 0 &&
				m_iPx <= getWidth() && m_iPy <= getHeight()) {
			
			// 圆角矩形
			int w = getWidth();
			int h = getHeight();
			
			clipPath.reset();
			rectF.set(0, 0, w, h);
			clipPath.addRoundRect(rectF, m_iPx, m_iPy, Path.Direction.CW);
			// The clip applies to this layout's background, its own drawing and its children,
			// all of which are drawn by super.draw.
			canvas.clipPath(clipPath);
		}
        super.draw(canvas);  
	}
	
	
}
