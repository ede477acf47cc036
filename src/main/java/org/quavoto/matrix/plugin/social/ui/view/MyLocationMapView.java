/*
 * A map view that adds only the two standard constructors to MyMapView.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import org.quavoto.matrix.plugin.map.MyMapView;

/**
 * 定位/路线页面用的地图。
 */
public class MyLocationMapView extends MyMapView {

	public MyLocationMapView(Context context) {
		super(context);
	}

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
