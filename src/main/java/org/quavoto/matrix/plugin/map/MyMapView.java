/*
 * Subclasses the AMap 2D MapView, passing both the code-built and the layout-inflated constructors
 * straight to it.
 */
package org.quavoto.matrix.plugin.map;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps2d.MapView;

/**
 * 高德地图控件。
 */
public class MyMapView extends MapView {

	public MyMapView(Context context) {
		super(context);
	}

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
