/*
 * Draws a walking path on an AMap 2D map by handing the context, map, path and both end points
 * unchanged to the SDK's WalkRouteOverlay.
 */
package org.quavoto.matrix.plugin.map;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

/**
 * 步行路线图层；起终点标记由页面自己添加，这里不画。
 */
public class MyWalkRouteOverlay extends WalkRouteOverlay {

	public MyWalkRouteOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end) {
		super(context, amap, path, start, end);
	}

	/**
	 * With an empty body, the base overlay places nothing at either end of the walk.
	 */
	@Override
	protected void addStartAndEndMarker() {
	}
}
