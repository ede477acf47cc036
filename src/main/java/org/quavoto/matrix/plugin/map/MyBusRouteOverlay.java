/*
 * Draws an AMap bus route through the library's BusRouteOverlay, passing it the context, map, path
 * and endpoints, and replaces the start-and-end marker step with an empty one.
 */
package org.quavoto.matrix.plugin.map;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvInfo;

public class MyBusRouteOverlay extends BusRouteOverlay{

	public MyBusRouteOverlay(Context context, AMap amap, BusPath busPath,
			LatLonPoint startPoint, LatLonPoint endPoint,KtvInfo ktv,String cityName,MapView mapView) {
		super(context, amap, busPath, startPoint, endPoint);
	}
 
	/**
	 * With an empty body, this step adds no start or end markers to the map.
	 */
	protected  void addStartAndEndMarker() {

	}
}
