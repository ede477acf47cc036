/*
 * Wraps an AMap 2D map and the AMap location client behind one object. The two-argument
 * constructor takes the map from the view, registers this object as the map's location source and
 * caches the map's UI settings. Most setters then do nothing if that map is absent. The map calls
 * activate and deactivate, which create and tear down the location client, and onLocationChanged
 * forwards each fix the client reports to the listener the map supplied. Touch and camera
 * callbacks only log, and they fire only after setTouchCanListener(true) registers them.
 */
package org.quavoto.matrix.plugin.map.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

import org.quavoto.matrix.plugin.map.MyMapView;

public class MyLocationManager
		implements LocationSource, AMapLocationListener, AMap.OnMapClickListener, AMap.OnMapLongClickListener,
		AMap.OnCameraChangeListener {

	/**
	 * Leaves mMapView, mAMap and mUiSettings null. Map setters then become no-ops, and
	 * setTouchCanListener, addMarker and animateCamera, which do not check mAMap, need the other
	 * constructor.
	 */
	public MyLocationManager(Context context) {
		this.mContext = context;
	}
	public MyLocationManager(Context context, MyMapView myFixedMapView) {
		mContext = context;
		mMapView = myFixedMapView;
		if (mMapView != null) {
			mAMap = mMapView.getMap();
			mAMap.setLocationSource(this);
			mUiSettings = mAMap.getUiSettings();
		}
	}
	protected Context mContext = null;
	protected MyMapView mMapView = null;
	protected AMap mAMap = null;
	protected UiSettings mUiSettings = null;
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged forwards fixes only while it is
	 * non-null.
	 */
	protected LocationSource.OnLocationChangedListener mListener = null;
	/**
	 * Created lazily in activate and destroyed in deactivate, so this object holds at most one
	 * client at a time.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	/**
	 * Passing true registers this object for click, long-click and camera callbacks; passing false
	 * unregisters all three by passing null.
	 */
	public void setTouchCanListener(boolean T) {
		if (T) {
			mAMap.setOnMapClickListener(this);
			mAMap.setOnMapLongClickListener(this);
			mAMap.setOnCameraChangeListener(this);
		} else {
			mAMap.setOnMapClickListener(null);
			mAMap.setOnMapLongClickListener(null);
			mAMap.setOnCameraChangeListener(null);
		}
	}

	/**
	 * Bounds are inclusive, so (90, 180) passes while (90.5, 0) or a null point fails. A NaN
	 * coordinate also fails, because every comparison with NaN is false.
	 */
	public static boolean checkLaLnIsValue(LatLng latlng) {
		if (latlng != null &&
				(latlng.latitude >= -90) &&
				(latlng.latitude <= 90) &&
				(latlng.longitude >= -180) &&
				(latlng.longitude <= 180)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onMapClick(LatLng point) { // 参数point为所点击经纬度
		Log.d("QB.Log.d", "点击了一下地图，经纬度为 ：" + point);
	}

	@Override
	public void onMapLongClick(LatLng point) {
		Log.d("QB.Log.d", "长按了一下地图，经纬度为 ：" + point);
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		Log.d("QB.Log.d", "移动地图中 : " + position.toString());

	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		Log.d("QB.Log.d", "移动地图结束 : " + position.toString());
	}

	/**
	 * Error code 0 is the AMap client's success code. A good fix goes to the map's listener so the
	 * map draws the location marker; a failed fix is only logged, and a null location is ignored.
	 */
	public void onLocationChanged(AMapLocation aLocation) {

		if (aLocation != null && aLocation.getErrorCode() == 0) {
			if (this.mListener != null) {
				this.mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			}
			Log.d("QB.Log.d", "经度：" + aLocation.getLatitude() + "纬度：" + aLocation.getLongitude());

		} else {
			if (aLocation != null && aLocation.getErrorInfo() != null) {
				Log.e("QB.Log.e", "onLocationChanged ERR:" + aLocation.getErrorInfo());
			}
		}
	}

	public void startToLocate(boolean onLine, long interval) {
	
	}

	/**
	 * Called by the map because the constructor registered this object as its location source. The
	 * client is built only on the first call after construction or after deactivate; a later call
	 * just replaces the listener and leaves the running client as it is. The client is set to
	 * high-accuracy mode and started at once.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		Log.d("QB.Log.d", "激活定位");
		this.mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this.mContext);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// 开始定位
			mlocationClient.startLocation();
		}
	}

	/**
	 * Stops and destroys the client and drops the listener, so the next activate builds a fresh
	 * client.
	 */
	@Override
	public void deactivate() {
		Log.d("QB.Log.d", "停止定位");
		this.mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * Null or empty gives the normal type, and "MAP_TYPE_SATELLITE" gives satellite. Any other
	 * string, "MAP_TYPE_NIGHT" included, ends with the normal type, because the satellite if/else
	 * runs after the night check.
	 */
	public void setMapLayerType(String config) { // 地图图层
		if (mAMap != null) {
			if (config == null || "".equals(config)) {
				mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
			} else {
				if ("MAP_TYPE_NIGHT".equals(config)) {
					mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
				}
				if ("MAP_TYPE_SATELLITE".equals(config)) {
					mAMap.setMapType(AMap.MAP_TYPE_SATELLITE);
				} else {
					mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
				}
			}
		}
	}

	/**
	 * Null, empty or an unrecognised string all place the logo at bottom right; only the two exact
	 * names move it to the left or the centre.
	 */
	public void setMayLogType(String config) {
		if (mUiSettings != null) {
			if (config == null || "".equals(config)) {
				mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
			} else {
				if ("LOGO_POSITION_BOTTOM_LEFT".equals(config)) {
					mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
				} else if ("LOGO_POSITION_BOTTOM_CENTER".equals(config)) {
					mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_CENTER);
				} else {
					mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
				}
			}
		}
	}

	public void setScaleControlsEnabled(boolean isFalg) { // 比例尺
		if (mUiSettings != null) {
			mUiSettings.setScaleControlsEnabled(isFalg);
		}
	}

	public void setZoomControlsEnabled(boolean isFalg) { // 缩放控件
		if (mUiSettings != null) {
			mUiSettings.setZoomControlsEnabled(isFalg);
		}
	}

	public void setCompassEnabled(boolean isFalg) { // 指南针
		if (mUiSettings != null) {
			mUiSettings.setCompassEnabled(isFalg);
		}
	}

	public void setScrollGesturesEnabled(boolean isFalg) { // 设置地图是否可以手势滑动
		if (mUiSettings != null) {
			mUiSettings.setScrollGesturesEnabled(isFalg);
		}
	}

	public void setZoomGesturesEnabled(boolean isFalg) { // 设置地图是否可以缩放
		if (mUiSettings != null) {
			mUiSettings.setZoomGesturesEnabled(isFalg);
		}
	}

	public void setMyLocationButtonEnabled(boolean isFalg) { // 地图上显示地位按钮
		if (mUiSettings != null) {
			mUiSettings.setMyLocationButtonEnabled(isFalg); // 设置默认定位按钮是否显示
		}
	}

	public void setInMapMyLocationEnabled(boolean isFalg) {
		if (mAMap != null) {
			mAMap.setMyLocationEnabled(isFalg);// 设置为true表示显示定位蓝点，false表示隐藏定位蓝点
		}
	}

	/**
	 * resouseId must be a drawable resource that BitmapFactory can decode. The accuracy circle
	 * gets a black outline of width 1.0 and a fill with alpha 60 out of 255.
	 */
	public void setUpMapPic(int resouseId) {
		if (mAMap != null) {
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(
					BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), resouseId)));// 设置小蓝点的图标
			myLocationStyle.strokeColor(Color.BLACK);
			myLocationStyle.radiusFillColor(Color.argb(60, 0, 0, 100));// 设置圆形的填充颜色
			myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细

			mAMap.setMyLocationStyle(myLocationStyle);
		}
	}

	/**
	 * AMap.clear removes everything drawn on the map, not only markers.
	 */
	public void clearMarker() {
		if (mAMap != null) {
			mAMap.clear();
		}
	}

	/**
	 * Null options return null without touching the map. Unlike addMarkers, this method neither
	 * clears existing markers nor checks mAMap.
	 */
	public Marker addMarker(MarkerOptions maList) {
		Marker mark = null;
		if (maList != null) {
			mark = mAMap.addMarker(maList);
		}
		return mark;
	}

	/**
	 * Replaces everything on the map with the given markers. Because the map is cleared first, an
	 * empty list leaves it blank, while a null list leaves it unchanged.
	 */
	public void addMarkers(List<MarkerOptions> maList) {
		if (mAMap != null && maList != null) {
			mAMap.clear();
			if (maList.size() != 0) {
				for (MarkerOptions m : maList) {
					mAMap.addMarker(m);
				}
			}
		}
	}

	/**
	 * Moves the camera without animation so the box around every point fits the view with 10
	 * pixels of padding; a null or empty list leaves the camera where it is.
	 */
	public void cameraMoveTo(ArrayList<LatLng> list) {
		if (mAMap != null) {
			if (list != null && list.size() != 0) {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (LatLng latlng : list) {
					builder.include(latlng);
				}
				mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10)); // 地图自适应显示Marker
			}
		}
	}

	public void animateCamera(CameraUpdate cameraUpdate) {
		mAMap.animateCamera(cameraUpdate);// 改变位置动画
	}

	/**
	 * Returns the camera target, which is the point at the centre of the view, or null when there
	 * is no map or no camera position.
	 */
	public LatLng getMapCenterPoint() {
		LatLng point = null;
		if (mAMap != null && mAMap.getCameraPosition() != null) {
			point = mAMap.getCameraPosition().target;
		}
		return point;
	}
}
