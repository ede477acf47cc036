/*
 * Shows a map of nearby night venues of one kind (KTV, bar or nightclub, per nightType), lets the
 * user pick a venue marker to see a summary card, and opens details, navigation, calling or
 * address search from there. The map center drives the data: it starts at the cached user
 * position, and each finished camera move, type change or SearchNightAddressFragment broadcast
 * updates centerLatitude/centerLongitude, removes the drawn markers and asks SearchNightController
 * for a new list, whose listener draws one marker per venue. Location fixes from the AMap client
 * fill the city code, address and myLocation that search and navigation need, and reverse
 * geocoding fills the address label. The fragment forwards its lifecycle calls to the MapView.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.common.SearchNightController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.MapKtvListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MapKtvs;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.view.CallPhoneDialog;
import org.quavoto.matrix.plugin.social.ui.view.CustomPopupWindow;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * @Description: 附近夜生活界面
 *
 */
public class MapSearchNightFragment extends SFragment<SearchNightController> implements View.OnClickListener,
		IBackPressedListener, LocationSource, AMapLocationListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener,
		GeocodeSearch.OnGeocodeSearchListener {
	public static final String TAG = "MapSearchNightFragment";

	private View view = null;
	private AMap aMap = null;
	private MapView map = null;
	/**
	 * Callback the map hands over in activate; cleared in deactivate so the map stops receiving
	 * fixes once the fragment pauses.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Built lazily by singleLocation or activate, then stopped, destroyed and nulled by
	 * deactivate, so each pause forces a fresh client on the next location request.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private MarkerOptions options = null;
	/**
	 * Markers drawn since the fragment was created; getKtvInfo removes each of them from the map
	 * before requesting a new venue list.
	 */
	private ArrayList<Marker> markerList = new ArrayList<Marker>();
	/** 当前所选中KTV */
	private Marker currentMarker = null;
	private UiSettings mUiSettings;
	/** 存储中心点经纬度 */
	private double centerLatitude = CacheManager.instance().getUser().getLatitude();
	private double centerLongitude = CacheManager.instance().getUser().getLongitude();
	/** 选中KTV信息布局 */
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
	/** 当前位置按钮 */
	private Button bt_location;
	/** 选择地点检索按钮 */
	private RelativeLayout rl_search_icon;
	private RadioGroup rg_night;
	private RadioButton rb_other;
	/** 当前位置的地址信息经纬度等 */
	private String cityCode = "";
	private String cityName = "";
	private String startName = "";
	/**
	 * Last successful fix, handed to the navigation screen; null until the first fix.
	 */
	private LatLng myLocation;
	private ImageView iv_back_back;
	private ImageView iv_pull_down;
	private TextView tv_address_location;
	private GeocodeSearch geocoderSearch;
	private CustomPopupWindow popupWindow;
	/**
	 * Venue of the selected marker, set in onMarkerClick; the summary card and its buttons read
	 * it.
	 */
	private MapKtvs ktvInfo;
	// 4: KTV, 2: 酒吧, 1: 夜总会
	private int nightType = 4;
	/**
	 * Lets only the first successful fix start reverse geocoding; later address-label updates come
	 * from finished camera moves.
	 */
	private boolean isFirst = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_search_night, container, false);
		initView();
		// The remaining MapView lifecycle calls are forwarded in onResume, onPause,
		// onSaveInstanceState and onDestroy.
		map.onCreate(savedInstanceState);
		return view;
	}

	private void initView() {
		map = (MapView) view.findViewById(R.id.map);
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
		rl_search_icon = (RelativeLayout) view.findViewById(R.id.rl_search_icon);
		rg_night = (RadioGroup) view.findViewById(R.id.rg_night);
		rb_other = (RadioButton) view.findViewById(R.id.rb_other);
		iv_back_back = (ImageView) view.findViewById(R.id.iv_back_back);
		iv_pull_down = (ImageView) view.findViewById(R.id.iv_pull_down);
		tv_address_location = (TextView) view.findViewById(R.id.tv_address_location);

		// Reverse-geocoding results come back asynchronously to onRegeocodeSearched.
		geocoderSearch = new GeocodeSearch(getActivity());
		geocoderSearch.setOnGeocodeSearchListener(this);

		bt_night_navigate.setOnClickListener(this);
		bt_night_book.setOnClickListener(this);
		bt_night_detail.setOnClickListener(this);
		bt_location.setOnClickListener(this);
		rl_search_icon.setOnClickListener(this);
		ll_night_info.setOnClickListener(this);
		iv_back_back.setOnClickListener(this);
		iv_pull_down.setOnClickListener(this);

		// Map setup and listener wiring run only while aMap is still unset.
		if (aMap == null) {
			aMap = map.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setScaleControlsEnabled(true);
			mUiSettings.setLogoPosition(2);
			setUpMap();
		}
		// First venue request uses the default type at the cached position; the camera is then
		// centered on that same point.
		getKtvInfo(centerLatitude, centerLongitude, nightType);
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(centerLatitude, centerLongitude)));
		rg_night.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The type is stored before requesting because addMarkers and onMarkerClick choose
				// icons from nightType at the moment they run; any other checked id changes
				// nothing.
				switch (checkedId) {
				case R.id.rb_nightclub:
					nightType = 1;
					getKtvInfo(centerLatitude, centerLongitude, nightType);
					break;
				case R.id.rb_pub:
					nightType = 2;
					getKtvInfo(centerLatitude, centerLongitude, nightType);
					break;
				case R.id.rb_ktv:
					nightType = 4;
					getKtvInfo(centerLatitude, centerLongitude, nightType);
					break;
				}
			}
		});
		// Registered on the hosting activity and unregistered in onDestroy.
		registerBoradcastReceiver();
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// The action string is the simple class name of the address-search fragment, which the
		// receiver compares against.
		myIntentFilter.addAction(SearchNightAddressFragment.class.getSimpleName());
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 定义一个BroadcastReceiver，处理通知
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra falls back to the current center, so that coordinate stays put; the
			// new center is picked up again by onCameraChangeFinish once the map stops moving.
			if (intent.getAction().equals(SearchNightAddressFragment.class.getSimpleName())) {
				centerLatitude = intent.getDoubleExtra("latitude", centerLatitude);
				centerLongitude = intent.getDoubleExtra("longitude", centerLongitude);
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(centerLatitude, centerLongitude)));
			}
		}
	};

	/**
	 * 获取数据
	 */
	private void getData() {
		// Builds the venue-list request from the stored session and the current center and type.
		MapKtvListRequest request = new MapKtvListRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());

		request.getInput().put("latitude", centerLatitude);
		request.getInput().put("longitude", centerLongitude);
		// cityid and distance are fixed for every request, and the query entry is put as null.
		request.getInput().put("cityid", "115");
		request.getInput().put("type", nightType);
		request.getInput().put("distance", 2000);
		request.getInput().put("query", null);

		// The answer arrives asynchronously in listener.onMapKtvList or onNetFailed.
		getController().getMapKtvList(request);
	}

	private SearchNightController.SearchNightListener listener = new SearchNightController.SearchNightListener() {
		@Override
		public void onNetFailed() {
			MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
		}

		@Override
		public void onMapKtvList(boolean result, String msg) {
			// On success each venue in the controller's list gets a marker, with its icon chosen
			// by the current nightType; a null list draws nothing. On failure the server message
			// is shown as a toast.
			if (result) {
				if (getController().getKtvs() != null) {
					for (MapKtvs ktv : getController().getKtvs()) {// 标点
						addMarkers(ktv);
					}
				}
			} else {
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onKtvInfo(boolean result, String msg, ArrayList<Ktv> ktvlist) {
		}
	};

	@Override
	protected SearchNightController createController() {
		// The controller reports all results to the listener above.
		return new SearchNightController(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_back:// 返回键点击事件的响应
			onBackPressed();
			break;
		case R.id.bt_location:// 默认的定位图片
			singleLocation();
			break;
		case R.id.rl_search_icon:// 搜索按钮点击事件
			// cityCode is only set by a successful fix, so searching needs at least one located
			// position.
			if (TextUtils.isEmpty(cityCode)) {
				MyToastUtils.getShortToastByString(getActivity(), "定位失败,请检查网络后重试");
				return;
			}
			ContainerHelper.launchFragmentToPut(getActivity(), null, SearchNightAddressFragment.class, "cityCode",
					cityCode);
			break;
		case R.id.ll_night_info:// 信息界面的点击事件
			// The card and the detail button both open the details screen with only the venue id
			// as a string, e.g. id 42 gives {"ktvId": "42"}.
			HashMap<String, String> Info2 = new HashMap<String, String>();
			Info2.put("ktvId", ktvInfo.getId() + "");
			ContainerHelper.launchFragmentToPut(getActivity(), null, NightDetailsFragment.class, "ktvInfo", Info2);
			break;
		case R.id.bt_night_navigate:// 导航按钮的点击事件
			HashMap<String, Object> navigateData = new HashMap<String, Object>();
			// The venue is passed as fastjson text together with the city, start address and
			// myLocation from the last fix.
			navigateData.put("ktv", JSON.toJSONString(ktvInfo));
			navigateData.put("cityName", cityName);
			navigateData.put("myLocation", myLocation);
			navigateData.put("startName", startName);
			ContainerHelper.launchFragmentToPut(getActivity(), null, MapNavigateFragment.class, "navigateData",
					navigateData);
			break;
		case R.id.bt_night_detail:// 详情响应事件
			HashMap<String, String> Info = new HashMap<String, String>();
			Info.put("ktvId", ktvInfo.getId() + "");
			ContainerHelper.launchFragmentToPut(getActivity(), null, NightDetailsFragment.class, "ktvInfo", Info);
			break;
		case R.id.bt_night_book:// 预订按钮点击事件
			// The contact phone wins; otherwise the first entry of the phone list is taken, cut at
			// an ASCII comma and then at a full-width comma, e.g. "111,222" gives "111". When both
			// are empty nothing happens.
			if (!TextUtils.isEmpty(ktvInfo.getManPhone())) {
				CallPhoneDialog.show(ktvInfo.getManPhone(), getActivity());
			} else {
				if (!TextUtils.isEmpty(ktvInfo.getPhone())) {
					String clickphone = ktvInfo.getPhone();
					if (clickphone.contains(",")) {
						String[] split = clickphone.split(",");
						clickphone = split[0];
					}
					if (clickphone.contains("，")) {
						String[] split = clickphone.split("，");
						clickphone = split[0];
					}
					CallPhoneDialog.show(clickphone, getActivity());
				}
			}
			break;
		case R.id.iv_pull_down:// 其他类型选择点击事件
			// Popup item clicks go to onClickListener at the end of the class.
			popupWindow = new CustomPopupWindow(onClickListener, getActivity());
			popupWindow.showAsDropDown(iv_pull_down, -20, 0);
			break;

		}
	}

	/**
	 * 定位服务
	 */
	private void singleLocation() {
		// Reuses an existing client; otherwise builds a high-accuracy, single-fix client. Each tap
		// starts a new fix, delivered to onLocationChanged.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity());
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mlocationClient.setLocationOption(mLocationOption);
			mLocationOption.setOnceLocation(true);
		}
		mlocationClient.startLocation();
	}

	private void setUpMap() {
		// Custom location icon with a fully transparent accuracy circle.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity()
				.getResources(), R.drawable.location_my_point)));
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(Color.alpha(0));
		// 自定义精度范围的圆形填充颜色
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);
		// With this source set, the map calls activate when the location layer is enabled and
		// deactivate when it is turned off.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setOnMapClickListener(this);// 响应地图点击事件
		aMap.setOnMarkerClickListener(this);// 响应标记点击事件
		aMap.setInfoWindowAdapter(this);// 显示自定义信息窗口
		aMap.setOnInfoWindowClickListener(this);// 响应信息窗点击事件
		aMap.setOnCameraChangeListener(this); // 对amap添加移动地图事件监听器
		// Initial zoom level 15, applied before any camera move to the center.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));// 设置缩放等级
		// Any touch on the map hides the venue card; a marker click shows it again.
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				ll_night_info.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the MapView keep its state across re-creation.
		map.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		// Stops and destroys the location client on every pause; a new fix needs activate or the
		// location button.
		deactivate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		map.onDestroy();
		// Undoes registerBoradcastReceiver on the hosting activity.
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving this screen finishes the whole hosting activity.
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes that arrive while no map listener is attached still update the stored position
		// and address; only the location dot on the map is skipped.
		if (amapLocation != null) {
			// A non-zero error code goes to the else branch, which shows and logs the code and its
			// message.
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				if (mListener != null) {
					mListener.onLocationChanged(amapLocation); // 显示系统小蓝点
				}
				cityCode = amapLocation.getCityCode();
				centerLatitude = amapLocation.getLatitude();
				centerLongitude = amapLocation.getLongitude();
				cityName = amapLocation.getCity();
				startName = amapLocation.getAddress();
				if (!TextUtils.isEmpty(startName)) {
					// Addresses longer than six characters drop their first six before display,
					// e.g. a 10-character address shows its last 4; six or fewer are shown whole,
					// in both labels.
					if (startName.length() > 6) {
						tv_address.setText(startName.substring(6));
						tv_address_location.setText(startName.substring(6));
					} else {
						tv_address.setText(startName);
						tv_address_location.setText(startName);
					}
				}
				if (isFirst) {
					getAddress(new LatLonPoint(centerLatitude, centerLongitude));
					isFirst = false;
				}
				// Kept for navigation as the route start.
				myLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
				MyToastUtils.getShortToastByString(getActivity(), errText);
				Log.e("AmapErr", errText);
			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The listener is always stored, but a client is started only if none exists, so after
		// singleLocation built one this call just attaches the listener.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity());
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mlocationClient.setLocationOption(mLocationOption);
			mLocationOption.setOnceLocation(true);
			mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		// Clears the listener first so no more fixes reach the map, then stops, destroys and drops
		// the client.
		mListener = null;
		if (mlocationClient != null) {// 停止定位后，本地定位服务并不会被销毁
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	private void addMarkers(MapKtvs ktv) {// 循环绘制多个Marker
		// A new options object per venue; the anchor centers the icon on the point, and the venue
		// is attached to the marker so clicks and info windows can read it back.
		options = new MarkerOptions();
		options.position(new LatLng(ktv.getLatitude(), ktv.getLongitude()));
		options.anchor(0.5f, 0.5f);
		options.draggable(true);
		options.title(ktv.getKtvName());
		if (nightType == 1) {
			options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
					R.drawable.nightclub_location_point)));
		} else if (nightType == 2) {
			options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
					R.drawable.pub_location_point)));
		} else if (nightType == 4) {
			options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),
					R.drawable.ktv_location_point)));
		}

		Marker marker = aMap.addMarker(options);
		marker.setObject(ktv);
		marker.hideInfoWindow();
		markerList.add(marker);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Only a marker whose info window is open is closed and given the generic icon; otherwise
		// a map click does nothing here.
		if (currentMarker != null && currentMarker.isInfoWindowShown()) {
			currentMarker.hideInfoWindow();
			currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity()
					.getResources(), R.drawable.icon_gcoding)));
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Unused while getInfoWindow returns a full view, since that view replaces the whole
		// window.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A new view is inflated for every call and bound to the marker's venue by render.
		View view = getActivity().getLayoutInflater().inflate(R.layout.map_infowindow_item, null, false);
		render(marker, view);
		return view;
	}

	/**
	 * Fills the window with the venue's name and address; tapping it opens details by venue id.
	 * The call area is shown only when the venue has a phone, and its click prefers the contact
	 * phone, else the first comma-separated number.
	 */
	private void render(Marker marker, View view) {
		TextView tv_ktvname = (TextView) view.findViewById(R.id.tv_ktvname);
		TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
		RelativeLayout rl_call = (RelativeLayout) view.findViewById(R.id.rl_call);
		LinearLayout ll_night = (LinearLayout) view.findViewById(R.id.ll_night);
		final MapKtvs ktv = (MapKtvs) marker.getObject();
		tv_ktvname.setText(ktv.getKtvName());
		tv_address.setText(ktv.getAddress());
		ll_night.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> ktvInfo = new HashMap<String, String>();
				ktvInfo.put("ktvId", ktv.getId() + "");
				ContainerHelper.launchFragmentToPut(getActivity(), null, NightDetailsFragment.class, "ktvInfo",
						ktvInfo);
			}
		});
		if (!TextUtils.isEmpty(ktv.getPhone())) {
			rl_call.setVisibility(View.VISIBLE);
			rl_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 优先拨打联系人电话
					if (!TextUtils.isEmpty(ktv.getManPhone())) {
						CallPhoneDialog.show(ktv.getManPhone(), getActivity());
					} else {
						String clickphone = ktv.getPhone();
						if (!TextUtils.isEmpty(clickphone)) {
							if (clickphone.contains(",")) {
								String[] split = clickphone.split(",");
								clickphone = split[0];
							}
							if (clickphone.contains("，")) {
								String[] split = clickphone.split("，");
								clickphone = split[0];
							}
							CallPhoneDialog.show(clickphone, getActivity());
						}
					}
				}
			});
		} else {
			rl_call.setVisibility(View.GONE);
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	/**
	 * marker点击时显示定制化的View
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Clicking the selected marker again changes nothing. Otherwise the previous marker gets
		// the normal icon of the current type, the new one the highlighted icon, and the card is
		// filled; the coupon icon shows only when favorNum is above 0. Returning true marks the
		// click as handled here.
		if (currentMarker != marker) {
			MapKtvs ktv = (MapKtvs) marker.getObject();
			if (nightType == 1) {
				if (currentMarker != null) {
					currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity()
							.getResources(), R.drawable.nightclub_location_point)));
				}
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity()
						.getResources(), R.drawable.nightclub_select_location_point)));
			} else if (nightType == 2) {
				if (currentMarker != null) {
					currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity()
							.getResources(), R.drawable.pub_location_point)));
				}
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity()
						.getResources(), R.drawable.pub_select_location_point)));
			} else if (nightType == 4) {
				if (currentMarker != null) {
					currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity()
							.getResources(), R.drawable.ktv_location_point)));
				}
				marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity()
						.getResources(), R.drawable.kvt_select_location_point)));
			}
			currentMarker = marker;
			ll_night_info.setVisibility(View.VISIBLE);
			ktvInfo = ktv;
			tv_night_name.setText(ktv.getKtvName());
			rb_night_avgScore.setRating(MixHelper.getShowAvgScore(ktv.getAvgScore()));
			// E.g. an average spend of 80 shows as "￥80/人".
			tv_night_avgMoney.setText("￥" + ktv.getAvgSpend() + "/人");
			tv_night_address.setText(ktv.getAddress());
			if (ktv.getFavorNum() > 0) {
				iv_night_coupon.setVisibility(View.VISIBLE);
			} else {
				iv_night_coupon.setVisibility(View.GONE);
			}
		}
		return true;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// After every finished move the target becomes the new center, its address is looked up
		// and the venue list is reloaded for it.
		centerLatitude = position.target.latitude;
		centerLongitude = position.target.longitude;
		getAddress(new LatLonPoint(centerLatitude, centerLongitude));
		getKtvInfo(centerLatitude, centerLongitude, nightType);
	}

	private void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	private void getKtvInfo(double centerLatitude, double centerLongitude, int nightType) {// 获取后台数据,并将附件所有的Marker点清除,重新标记
		// Does nothing until the map exists; otherwise removes each recorded marker from the map
		// and calls getData, which reads the fields, not these parameters.
		if (aMap != null) {
			if (markerList == null || markerList.size() == 0) {
				getData();
			} else {
				for (Marker marker : markerList) {
					marker.remove();
				}
				getData();
			}
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only rCode 1000 is read as a result and trimmed like the location address; any other
		// code is shown in a toast.
		if (rCode == 1000) {
			String formatAddress = result.getRegeocodeAddress().getFormatAddress();
			if (!TextUtils.isEmpty(formatAddress)) {
				if (formatAddress.length() > 6) {
					tv_address_location.setText(result.getRegeocodeAddress().getFormatAddress().substring(6));
				} else {
					tv_address_location.setText(result.getRegeocodeAddress().getFormatAddress());
				}
			}
		} else {
			MyToastUtils.getShortToastByString(getActivity(), "搜索失败" + rCode);
		}
	}

	/**
	 * Popup choices only relabel rb_other and close the popup; nightType and the markers stay as
	 * they are.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_bath:
				rb_other.setText("洗浴");
				popupWindow.dismiss();
				break;
			case R.id.tv_foot:
				rb_other.setText("足浴");
				popupWindow.dismiss();
				break;
			case R.id.tv_cafe:
				rb_other.setText("咖啡厅");
				popupWindow.dismiss();
				break;
			case R.id.tv_night_snack:
				rb_other.setText("夜宵");
				popupWindow.dismiss();
				break;
			}
		}
	};
}
