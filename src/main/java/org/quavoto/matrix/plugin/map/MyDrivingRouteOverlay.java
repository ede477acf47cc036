/*
 * Draws a driving path on an AMap 2D map by handing the context, map, path and both end points
 * unchanged to the SDK's DrivingRouteOverlay.
 */
package org.quavoto.matrix.plugin.map;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

/**
 * 驾车路线图层；起终点标记由页面自己添加，这里不画。
 */
public class MyDrivingRouteOverlay extends DrivingRouteOverlay {

	public MyDrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end) {
		super(context, amap, path, start, end);
	}

	/**
	 * With an empty body, the base overlay places nothing at either end of the path.
	 */
	@Override
	protected void addStartAndEndMarker() {
	}
}
