/*
 * An ImageView that can draw its bitmap with rounded corners, set up through the view's String tag
 * when it is constructed. The constructor parses the tag into the rounding flag, the corner radii
 * and an optional width and height. When the drawable is a BitmapDrawable, onDraw builds a rounded
 * copy with makeRoundCorner if rounding is on, then stretches the result over the whole view.
 * Other drawables and zero-sized bitmaps fall back to the ImageView's own drawing.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;

public class XCRoundImageView extends ImageView{
	

	private boolean m_bSetRoundRect = false; // 是否设置圆角
	/**
	 * Width and height are set only by the brace tag form (height otherwise stays 0); onDraw never
	 * reads them, and they are only returned by the getters.
	 */
	private int m_iWidth = -1; // 图片宽度，-1为不设定
	private int m_iHeight; // 图片高度
	/**
	 * -1 means no rounding. onDraw also needs both radii to be at least 0, and it clamps them to
	 * the bitmap size, which changes these fields for later draws.
	 */
	private int m_iPx = -1; // 圆角弧度横坐标
	private int m_iPy = -1; // 圆角弧度纵坐标
	
	public int getM_iWidth() {
		return m_iWidth;
	}

	public int getM_iHeight() {
		return m_iHeight;
	}

	private Paint paint = new Paint();
	
	/**
	 * Both rectangles are reused across draws, and onDraw sets them again each time.
	 */
	Rect rectSrc = new Rect(0, 0, 0, 0); // 从源图片中取的矩形
	Rect rectDest = new Rect(0, 0, 0, 0); // 取出的图片在View中所占矩形
	
	public XCRoundImageView(Context context) {
		this(context, null);
	}

	public XCRoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Tag forms: "true-8-8" sets the flag and both radii directly. A brace form such as
	 * {"width":"120","height":"80","roundtype":"true-8-8"} is parsed into key-value pairs, and a
	 * missing or non-matching roundtype turns rounding off. Any other tag, or a tag that is not a
	 * String, leaves the defaults.
	 */
	public XCRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
				// 设置长和宽以及圆角矩形时的参数
				else if (tagValue.matches("^\\{.+\\}$")) {
					// The braces are dropped and the rest is split on commas; a piece is kept only
					// if it is a quoted key, a colon and a quoted value, and the quotes are
					// stripped.
					String[] sT = ((String)tagValue.subSequence(1, tagValue.length() - 1)).split(",");
					HashMap<String, String> map = new HashMap<String, String>();
					for (String s : sT) {
						if (s.matches("^\".+\":\".+\"$")) {
							String[] sY = s.split(":");
							map.put(sY[0].substring(1, sY[0].length() - 1), sY[1].substring(1, sY[1].length() - 1));
						}
					}
					String ss = map.get("width");
					if (ss != null && !"".equals(ss)) {
						m_iWidth = Integer.valueOf(ss);
					}
					ss = map.get("height");
					if (ss != null && !"".equals(ss)) {
						m_iHeight = Integer.valueOf(ss);
					}	

					ss = map.get("roundtype");
					if (ss != null && ss.matches("^(true|false)-\\d+-\\d+$")) {
						String[] s = ss.split("-");
						m_bSetRoundRect = Boolean.valueOf(s[0]);
						m_iPx = Integer.valueOf(s[1]);
						m_iPy = Integer.valueOf(s[2]);
					} else {
						m_bSetRoundRect = false;
						m_iPx = -1;
						m_iPy = -1;
					}
					
				}
			}
		} catch (Exception e) {
			
			// A parse failure, for example a number too large for an int, turns rounding off,
			// while width and height keep any value already parsed.
			AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
			
			m_bSetRoundRect = false;
			m_iPx = -1;
			m_iPy = -1;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		Bitmap b = null;
		if (drawable instanceof BitmapDrawable) {
			// Only a BitmapDrawable is drawn here; other drawable types are drawn by the base class.
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// Example: radii of 50 on a 30x20 bitmap are clamped to 30 and 20 and stay that way
			// for later draws. Radii of 0 and 0 use the bitmap's full width and height instead,
			// which gives the roundest shape.
			if (m_bSetRoundRect && m_iPx >= 0 && m_iPy >= 0) {
				m_iPx = Math.min(m_iPx, bitmap.getWidth());
				m_iPy = Math.min(m_iPy, bitmap.getHeight());
				if (m_iPx == 0 && m_iPy == 0) {
					b = makeRoundCorner(bitmap, bitmap.getWidth(), bitmap.getHeight());
				} else {
					b = makeRoundCorner(bitmap, m_iPx, m_iPy);
				}
			} else {
				b = bitmap;
			}
			
			if (b.getWidth() != 0 && b.getHeight() != 0) {
				rectSrc.set(0, 0, b.getWidth(), b.getHeight());
				// The destination is the whole view, so the bitmap is stretched to the view's size
				// without regard to scale type or padding.
				rectDest.set(0, 0, getWidth(), getHeight());
				
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				
				canvas.drawBitmap(b, rectSrc, rectDest, paint);
			} else {
				super.onDraw(canvas);
			}
		} else {
			super.onDraw(canvas);
		}
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}
	
	/**
	 * cx、cy:圆角矩形圆角的横纵半径
	 * @param bitmap
	 * @param cx
	 * @param cy
	 * @return 圆角图片
	 */
	public static Bitmap makeRoundCorner(Bitmap bitmap, int cx, int cy) {
		
        // Draws an opaque rounded rectangle on a transparent ARGB_8888 bitmap of the same size,
        // then draws the source with SRC_IN, which keeps source pixels only where the rectangle
        // is; the grey colour matters only for its full alpha. The input bitmap is left unchanged,
        // and each call returns a new bitmap.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
	    Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);

	    int color = 0xff424242;
	    Paint paint = new Paint();
	    Rect rect = new Rect(0, 0, width, height);
	    RectF rectF = new RectF(rect);

	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    canvas.drawRoundRect(rectF, cx, cy, paint);

	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    
	    return output;
	}
}
