/*
 * Shows a single nightlife venue on an AMap map and lets the user call it, open its details or
 * start navigation to it. The venue arrives as JSON inside the activity's "ktvInfo" intent extra;
 * createController parses it into ktvInfo, and onCreateView binds the views, sets up the map and
 * then fills the info panel and marker from that object. Location fixes come from one
 * AMapLocationClient field that either the map's location layer (activate) or the locate button
 * (singleLocation) creates. onLocationChanged stores the city, address and coordinates that the
 * navigate button later forwards. onPause tears the client down through deactivate, so the next
 * request builds a fresh one.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.common;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.skymobi.plugin.api.IBackPressedListener;

import java.io.Serializable;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.common.MapNightLocationController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvInfo;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.view.CallPhoneDialog;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

public class MapNightLocationFragment extends
		SFragment<MapNightLocationController> implements View.OnClickListener,
		IBackPressedListener, LocationSource, AMapLocationListener,
		AMap.OnMarkerClickListener {

	private MapView map = null;
	private AMap aMap = null;
	private UiSettings mUiSettings;
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Shared by activate, singleLocation and deactivate; null means no client exists, and the
	 * first two create one on demand.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private MarkerOptions options = null;
	private View view;
	private KtvInfo ktvInfo;
	/**
	 * Stays null until a successful fix arrives, and is forwarded as-is to the navigation screen.
	 */
	private LatLng myLocation;
	/**
	 * Both names stay empty strings until a successful fix and are forwarded to the navigation
	 * screen.
	 */
	private String cityName = "";
	private String startName = "";

	// titlebar
	private Button bt_location;
	private ImageView iv_back;
	// night info
	private LinearLayout ll_night_info;
	private TextView tv_night_name;
	private ImageView iv_night_coupon;
	private RatingBar rb_night_avgScore;
	private TextView tv_night_avgMoney;
	private TextView tv_night_address;
	private Button bt_night_navigate;
	private Button bt_night_book;
	private Button bt_night_detail;

	private TextView tv_address;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run first because it assigns the map field that map.onCreate uses, and
		// setData needs the map set up to place its marker.
		view = inflater.inflate(R.layout.fragment_map_night_location, container, false);
		initView();
		map.onCreate(savedInstanceState);
		setData();
		return view;
	}

	private void initView() {
		map = (MapView) view.findViewById(R.id.map);
		// night info
		ll_night_info = (LinearLayout) view.findViewById(R.id.ll_night_info);
		tv_night_name = (TextView) view.findViewById(R.id.tv_night_name);
		iv_night_coupon = (ImageView) view.findViewById(R.id.iv_night_coupon);
		rb_night_avgScore = (RatingBar) view.findViewById(R.id.rb_night_avgScore);
		tv_night_avgMoney = (TextView) view.findViewById(R.id.tv_night_avgMoney);
		tv_night_address = (TextView) view.findViewById(R.id.tv_night_address);
		bt_night_navigate = (Button) view.findViewById(R.id.bt_night_navigate);
		bt_night_book = (Button) view.findViewById(R.id.bt_night_book);
		bt_night_detail = (Button) view.findViewById(R.id.bt_night_detail);

		tv_address = (TextView) view.findViewById(R.id.tv_address);
		bt_location = (Button) view.findViewById(R.id.bt_location);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);

		bt_night_navigate.setOnClickListener(this);
		bt_night_book.setOnClickListener(this);
		bt_night_detail.setOnClickListener(this);
		bt_location.setOnClickListener(this);
		ll_night_info.setOnClickListener(this);
		iv_back.setOnClickListener(this);

		// The map is configured only once per fragment instance, even if the view is inflated
		// again.
		if (aMap == null) {
			aMap = map.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);//设置隐藏缩放器
			mUiSettings.setScaleControlsEnabled(true);//比例尺
			mUiSettings.setLogoPosition(2);
			setUpMap();
		}

	}

	private void setData() {
		// Only types 1, 2 and 4 set a title; any other type leaves the title bar as the layout
		// defines it. ktvInfo must already have been filled by createController.
		if (ktvInfo.getType() == 1) {
			initTitle(view, "夜总会", this, true, false);
		} else if (ktvInfo.getType() == 2) {
			initTitle(view, "酒吧", this, true, false);
		} else if (ktvInfo.getType() == 4) {
			initTitle(view, "KTV", this, true, false);
		} 
		
		if (ktvInfo != null) {
			ll_night_info.setVisibility(View.VISIBLE);
			addMarkers(ktvInfo);
		}
		tv_night_name.setText(ktvInfo.getKtvName());
		rb_night_avgScore.setRating(MixHelper.getShowAvgScore(ktvInfo.getAvgScore()));
		tv_night_avgMoney.setText("￥"+ ktvInfo.getAvgSpend() + "/人");
		// Addresses longer than six characters show only the text from index 6 on. For example, a
		// 10-character address displays its last 4 characters.
		if (ktvInfo.getAddress().length() > 6) {
			tv_night_address.setText(ktvInfo.getAddress().substring(6));
		} else {
			tv_night_address.setText(ktvInfo.getAddress());
		}
		//判断是否显示优惠券标志
		if(ktvInfo.getFavorNum()>0){
			iv_night_coupon.setVisibility(View.VISIBLE);
		}else{
			iv_night_coupon.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected MapNightLocationController createController() {
		// Reads the "ktvInfo" extra as a String-to-Object map and parses its "ktv" entry, a JSON
		// string, into ktvInfo; if the map is null, ktvInfo stays unset.
		HashMap<String, Object> map = MixHelper
				.checkHashMap((Serializable) getActivity().getIntent()
						.getSerializableExtra("ktvInfo"), String.class,
						Object.class);
		if (map != null) {
			ktvInfo = JSON.parseObject(map.get("ktv").toString(), KtvInfo.class);
		}
		return new MapNightLocationController();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.ll_night_info:
			// Tapping the info panel behaves like the detail button: both pass only the venue id,
			// as a string, to NightDetailsFragment.
			HashMap<String, String> Info2 = new HashMap<String, String>();
			Info2.put("ktvId", ktvInfo.getId() + "");
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					NightDetailsFragment.class, "ktvInfo", Info2);
			break;
		case R.id.bt_location:
			singleLocation();// 点击一次的定位
			break;
		case R.id.bt_night_navigate:
			HashMap<String, Object> navigateData = new HashMap<String, Object>();
			// The venue is sent as JSON; myLocation is null and the two names are empty if no fix
			// has arrived yet.
			navigateData.put("ktv", JSON.toJSONString(ktvInfo));
			navigateData.put("cityName", cityName);
			navigateData.put("myLocation", myLocation);
			navigateData.put("startName", startName);
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					MapNavigateFragment.class, "navigateData", navigateData);
			break;
		case R.id.bt_night_book:
			// The manager's phone takes priority. The general phone is used only when the
			// manager's is empty, and nothing happens if both are empty.
			if (!TextUtils.isEmpty(ktvInfo.getManPhone())) {
				CallPhoneDialog.show(ktvInfo.getManPhone(), getActivity());
			} else if (!TextUtils.isEmpty(ktvInfo.getPhone())) {
				String clickphone = ktvInfo.getPhone();
				// Keeps only the first number, cutting first at an ASCII comma and then at a
				// full-width comma. For example, "111,222" becomes "111".
				if (clickphone.contains(",")) {
					clickphone = clickphone.split(",")[0];
				}
				if (clickphone.contains("，")) {
					clickphone = clickphone.split("，")[0];
				}
				CallPhoneDialog.show(clickphone, getActivity());
			}
			break;

		case R.id.bt_night_detail:
			HashMap<String, String> Info = new HashMap<String, String>();
			Info.put("ktvId", ktvInfo.getId() + "");
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					NightDetailsFragment.class, "ktvInfo", Info);
			break;

		default:
			break;
		}
	}

	/**
	 * This builds a one-shot client when none exists, or reuses the one from activate, and starts
	 * a fix on every tap.
	 */
	private void singleLocation() {
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity());
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mLocationOption.setOnceLocation(true);
		}
		mlocationClient.startLocation();
	}

	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes that arrive while the map has not activated the location layer still update the
		// address; only the location dot on the map is skipped.
		if (amapLocation != null) {
			// An error code of 0 marks a successful fix; any other code is shown to the user as a
			// toast and logged.
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				if (mListener != null) {
					mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				}
				cityName = amapLocation.getCity();// 城市信息
				startName = amapLocation.getAddress();// 地址
				if (!TextUtils.isEmpty(startName)) {
					if (startName.length() > 6) {
						tv_address.setText(startName.substring(6));
					} else {
						tv_address.setText(startName);
					}
				}
				// Saved for the navigate button, which reads it only when tapped.
				myLocation = new LatLng(amapLocation.getLatitude(),
						amapLocation.getLongitude());
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				MyToastUtils.getShortToastByString(getActivity(), errText);
				Log.e("AmapErr", errText);
			}
		}

	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// Called by the map's location layer. It starts a one-shot fix only when no client exists;
		// otherwise it only records the listener, so a client made by singleLocation is reused.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity());
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mLocationOption.setOnceLocation(true);
			mlocationClient.startLocation();
		}

	}

	@Override
	public void deactivate() {
		// Stops and destroys the client and clears it so activate or singleLocation rebuilds it.
		// It also drops the listener, so later fixes no longer move the location dot.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 自定义系统定位蓝点
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getActivity()
						.getResources(), R.drawable.location_my_point)));

		// Color.alpha(0) yields 0, so both the stroke and the fill of the accuracy circle are
		// fully transparent and only the custom icon shows.
		myLocationStyle.strokeColor(Color.alpha(0));// 设置圆形的边框颜色

		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		// Registering this fragment makes the map drive activate and deactivate when the location
		// layer is enabled on the next lines.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位

		aMap.setOnMarkerClickListener(this);

		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent arg0) {

			}
		});

	}

	/**
	 * 在地图中添加marker
	 */
	private void addMarkers(KtvInfo ktv) {
		// The marker is centred on the venue coordinates, and its icon is chosen by the same type
		// codes as the title. Other types get the map's default icon.
		options = new MarkerOptions();
		options.position(new LatLng(ktv.getLatitude(), ktv.getLongitude()));
		options.anchor(0.5f, 0.5f);
		options.draggable(true);
		if (ktv.getType() == 1) {
			options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getActivity().getResources(),
							R.drawable.nightclub_select_location_point)));
		} else if (ktv.getType() == 2) {
			options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getActivity().getResources(),
							R.drawable.pub_select_location_point)));
		} else if (ktv.getType() == 4) {
			options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
					.decodeResource(getActivity().getResources(),
							R.drawable.kvt_select_location_point)));
		}

		// The venue object is attached to the marker so a click handler can recover it from the
		// marker.
		Marker marker = aMap.addMarker(options);
		marker.setObject(ktv);
		marker.hideInfoWindow();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves marker clicks to the map's default handling.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The MapView has no lifecycle of its own, so each fragment callback here forwards to it.
		map.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		map.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		map.onPause();
		// Location is stopped on every pause, and the client is rebuilt on the next activate or
		// button tap.
		deactivate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		map.onDestroy();
	}
}
