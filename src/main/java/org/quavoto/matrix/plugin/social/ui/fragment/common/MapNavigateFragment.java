/*
 * Shows a route on an embedded AMap view from the user's location to a KTV venue taken from the
 * launching Intent, with bus, driving and walking times, and can hand the trip to an installed
 * external map app. createController stores the start, end, city and venue; initView fires a
 * walking query whose callback fires a bus query, whose callback fires a driving query, so the
 * three time labels fill in one after another. Each route callback clears the map before
 * redrawing, and isBus and isWalk decide whether bus and walk results are drawn or only timed.
 * selectMap and lv_map share mapTag and type.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.BusRouteQuery;
import com.amap.api.services.route.RouteSearch.DriveRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.RouteSearch.WalkRouteQuery;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.skymobi.plugin.api.IBackPressedListener;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.plugin.map.MyBusRouteOverlay;
import org.quavoto.matrix.plugin.map.MyDrivingRouteOverlay;
import org.quavoto.matrix.plugin.map.MyWalkRouteOverlay;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.common.MapNavigateController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvInfo;
import org.quavoto.matrix.plugin.social.ui.adapter.MapSelectAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.view.CustomPopupWindow;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 *地图导航
 */
public class MapNavigateFragment extends SFragment<MapNavigateController> implements OnClickListener,IBackPressedListener,OnRouteSearchListener,InfoWindowAdapter,OnMarkerClickListener {

	/**
	 * 地图对象
	 */
	private AMap aMap;
	/**
	 * 当前所在View
	 */
	private View view;
	/**
	 * 地图控件
	 */
	private MapView mapView;
	/**
	 * 地图UI
	 */
	private UiSettings mUiSettings;
	/**
	 * 返回按钮（左上角）
	 */
	private ImageView iv_back;
	/**
	 * 其他地图按钮
	 */
	private Button bt_other_map;
	/**
	 * 公交行程线路
	 */
	private LinearLayout ll_bus;
	/**
	 * 自驾行程线路
	 */
	private LinearLayout ll_car;
	/**
	 * 步行行程线路
	 */
	private LinearLayout ll_walk;
	/**
	 * 公交耗时
	 */
	private TextView tv_bus_time;
	/**
	 * 自驾耗时
	 */
	private TextView tv_car_time;
	/**
	 * 步行耗时
	 */
	private TextView tv_walk_time;
	/**
	 * 终点
	 */
	private LatLng endLatLng = null;
	/**
	 * 起点
	 */
	private LatLng startLatLng = null;
	/**
	 * 最近添加的起点/终点标记
	 */
	private Marker endMaMarker;
	/**
	 * 当前城市
	 */
	private String cityName = null;
	/**
	 * Marker对象
	 */
	private MarkerOptions options = null;
	/**
	 * 驾车路线的结果类
	 */
	private DriveRouteResult mDriveRouteResult;
	/**
	 * 公交路线的结果类
	 */
	private BusRouteResult mBusRouteResult;
	/**
	 * 步行路线的结果类
	 */
	private WalkRouteResult mWalkRouteResult;
	/**
	 * 路线搜索类的实例
	 */
	private RouteSearch mRouteSearch;
	/**
	 * 地图标记
	 */
	private ArrayList<String> mapTag = new ArrayList<String>();
	/**
	 * 起始点名称
	 */
	private String startName = "";
	/**
	 * 是否在本地有其他地图（1没有  2有）
	 */
	private int type = 1;
	/**
	 * 是否是公交标记
	 */
	private boolean isBus = false;
	/**
	 * 是否是步行标记
	 */
	private boolean isWalk = false;
	/**
	 * 是否是第一次
	 */
	private boolean isFirst = true;
	/**
	 * 是否是第二次（公交结果返回后再加载一次驾车路线）
	 */
	private boolean isSencond = true;
	
	/**
	 * KTV详情
	 */
	private KtvInfo ktv;  
	/**
	 * 地图菜单选择
	 */
	private CustomPopupWindow mapPopupWindow;

	/**
	 * The layout is inflated into the view field first, because initView looks up every widget
	 * through it; initView also sends the first route query before mapView.onCreate receives the
	 * saved state.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_map_navigate, container, false);
		initView(); //初始化控件
		//必须要写,设置SDK自动处理手机生命周期
		mapView.onCreate(savedInstanceState);
		return view;
	}
	

	
	/**
	 * 初始化控件
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		/**
		 * 地图控件
		 */
		mapView = (MapView) view.findViewById(R.id.map);
		// The map settings, listeners and RouteSearch are created only while aMap is still null,
		// so a repeated call reuses the existing ones instead of registering them twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			//参数类  
			mUiSettings=aMap.getUiSettings();  
			//设置是否允许显示缩放按钮  
			mUiSettings.setZoomControlsEnabled(false);  
			//设置地图默认的比例尺是否显示  
			mUiSettings.setScaleControlsEnabled(true);
			//logo显示的位置    
			mUiSettings.setLogoPosition(2);  
			// With the fragment as marker-click listener and info-window adapter, onMarkerClick
			// and getInfoWindow below decide what a tap on a marker does and what its bubble looks
			// like.
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this);
			/**
			 * 路线搜索
			 */
			mRouteSearch = new RouteSearch(getActivity());
			/**
			 * 数据返回监听器
			 */
			mRouteSearch.setRouteSearchListener(this);
		}
		/**
		 * 返回按钮（左上角）
		 */
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		/**
		 * 选择其他地图按钮
		 */
		bt_other_map = (Button) view.findViewById(R.id.bt_other_map);
		ll_bus = (LinearLayout) view.findViewById(R.id.ll_bus);
		ll_car = (LinearLayout) view.findViewById(R.id.ll_car);
		ll_walk = (LinearLayout) view.findViewById(R.id.ll_walk);
		tv_bus_time = (TextView) view.findViewById(R.id.tv_bus_time);
		tv_car_time = (TextView) view.findViewById(R.id.tv_car_time);
		tv_walk_time = (TextView) view.findViewById(R.id.tv_walk_time);
		/**
		 * 点击事件注册
		 */
		iv_back.setOnClickListener(this);
		bt_other_map.setOnClickListener(this);
		ll_bus.setOnClickListener(this);
		ll_car.setOnClickListener(this);
		ll_walk.setOnClickListener(this);
		// Starts the chained lookup: the walk result triggers the bus query and the bus result
		// triggers the driving query. Since isWalk and isBus start false, only the driving route
		// is drawn on first load, which is why option 2 is highlighted here.
		searchRouteResult(3, 0);
		select(2);
	}

	@Override
	public void onClick(View v) {
		// The three route tabs use the same numbering as searchRouteResult and select: 1 bus, 2
		// driving, 3 walking. Each tab sends a fresh query and recolours the labels at once,
		// before the result arrives.
		switch (v.getId()) {
		/**
		 * 左上角的返回键
		 */
		case R.id.iv_back:
			onBackPressed();
			break;
			/**
			 * 自驾
			 */
		case R.id.ll_car:
			searchRouteResult(2, 0);
			select(2);
			break;
			/**
			 * 公交
			 */
		case R.id.ll_bus:
			// isBus is only ever set to true, so once the bus tab has been tapped every later bus
			// result, not just this one, draws its overlay.
			isBus  = true ;
			searchRouteResult(1, 0);
			select(1);
			break;
			/**
			 * 步行
			 */
		case R.id.ll_walk:
			// As with isBus, after the first tap every later walking result is drawn instead of
			// only timed.
			isWalk = true ;
			searchRouteResult(3, 0);
			select(3);
			break;
			/**
			 * 打开其他地图
			 */
		case R.id.bt_other_map:
			selectMap();
			break;
		default:
			break;
		}
	}

	/**
	 * 切换路线显示
	 * 1公交  2自驾  3步行
	 * @param i 次序
	 */
	private void select(int i){
		// The chosen option's time label turns white and the other two black; any other value
		// leaves all colours unchanged.
		switch (i) {
		case 1:
			tv_bus_time.setTextColor(getResources().getColor(R.color.color_text_white));
			tv_car_time.setTextColor(getResources().getColor(R.color.color_text_black));
			tv_walk_time.setTextColor(getResources().getColor(R.color.color_text_black));
			break;
		case 2:
			tv_bus_time.setTextColor(getResources().getColor(R.color.color_text_black));
			tv_car_time.setTextColor(getResources().getColor(R.color.color_text_white));
			tv_walk_time.setTextColor(getResources().getColor(R.color.color_text_black));
			break;
		case 3:
			tv_bus_time.setTextColor(getResources().getColor(R.color.color_text_black));
			tv_car_time.setTextColor(getResources().getColor(R.color.color_text_black));
			tv_walk_time.setTextColor(getResources().getColor(R.color.color_text_white));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the HashMap extra "navigateData" from the host activity's Intent. The venue arrives as
	 * JSON text under "ktv" and gives the end point; "myLocation" must hold a LatLng, and
	 * "cityName" and "startName" hold strings.
	 */
	@Override
	protected MapNavigateController createController() {
		try {
			/**
			 * 获得传递过来的 Intent 对象
			 */
			final HashMap<String, Object> data = MixHelper.checkHashMap((Serializable)getActivity().getIntent().getSerializableExtra("navigateData"), String.class, Object.class);	
			if(data != null){
				// The venue is parsed first, so if "ktv" is missing or not valid JSON the
				// exception skips every assignment below and both endpoints stay null.
				ktv = JSON.parseObject(data.get("ktv").toString(), KtvInfo.class);
				/**
				 * 当前城市的名称
				 */
				cityName = (String) data.get("cityName");
				/**
				 * 终点经纬度
				 */
				endLatLng = new LatLng(ktv.getLatitude(), ktv.getLongitude());
				/**
				 * 起点经纬度
				 */
				startLatLng = (LatLng) data.get("myLocation");
				/**
				 * 起点名称
				 */
				startName = (String) data.get("startName");
			}
		} catch (Exception e1) {
			// Failures are only printed and a controller is still returned; with a null endpoint
			// searchRouteResult sends no query, so the map stays empty.
			e1.printStackTrace();
		}
		return new MapNavigateController();
	}

	@Override
	public void onBackPressed() {
		// Both the top-left arrow and this back callback close the host activity through
		// ContainerHelper.
		ContainerHelper.finishActivity(getActivity(), true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The MapView has to receive the fragment's resume, pause, save and destroy events, so
		// each override calls the matching MapView method after super.
		mapView.onResume();
	}
	
	/**
	 * 后台执行 
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	/**
	 * 保存地图当前的状态
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	/**
	 * 销毁地图
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	/**
	 * 路线搜索
	 * @param type 1公交  2驾车  3步行
	 * @param route 查询模式
	 */
	private void searchRouteResult(int type, int route) {
		// No query is sent unless createController set both endpoints; the caller is not told, and
		// the chained bus and driving lookups never start either.
		if (startLatLng != null && endLatLng != null) {
			/**
			 * 起点信息
			 */
			final LatLonPoint mStartPoint = new LatLonPoint(startLatLng.latitude,startLatLng.longitude);
			/**
			 * 终点信息
			 */
			final LatLonPoint mEndPoint = new LatLonPoint(endLatLng.latitude, endLatLng.longitude);
			/**
			 * 路线搜索，以起点和终点确定路线
			 */
			final FromAndTo fromAndTo = new FromAndTo(mStartPoint, mEndPoint);
			/** 公交 */
			if (type == 1) {
				// 第一个参数表示路径规划的起点和终点,第二个参数表示公交查询模式,第三个参数表示公交查询城市区号,第四个参数表示是否计算夜班车,0表示不算
				/**
				 * 路线查询条件
				 */
				final BusRouteQuery query = new BusRouteQuery(fromAndTo, route, cityName, 0);
				/**
				 * 异步路径规划公交模式查询
				 */
				mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
			} else if (type == 2) {// 驾车路径规划
				// 第一个参数表示路径规划的起点和终点,第二个参数表示驾车模式,第三个参数表示途经点,第四个参数表示避让区域,第五个参数表示避让道路
				/**
				 * 驾车路径规划
				 */
				final DriveRouteQuery query = new DriveRouteQuery(fromAndTo, route, null, null, "");
				// Every call in this class passes route 0, so each query type always runs with
				// mode value 0.
				mRouteSearch.calculateDriveRouteAsyn(query);
			} else if (type == 3) {// 步行路径规划
				// 第一个参数表示路径规划的起点和终点,第二个参数表示步行模式
				/**
				 * 步行路径规划
				 */
				final WalkRouteQuery query = new WalkRouteQuery(fromAndTo, route);
				// Results come back asynchronously to the matching route callback below; nothing
				// is returned here.
				mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
			}
		}
	}
	
	/**
	 * 公交模式
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorcode) {
		// Clearing first removes the previous mode's overlay and markers, which is why the start
		// and end markers are added again after each overlay is drawn.
		aMap.clear();// 清理地图上的所有覆盖物
		if (errorcode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					/**
					 * 路线搜索结果
					 */
					mBusRouteResult = result;
					/**
					 * 选择一条方案
					 */
					final BusPath busPath = mBusRouteResult.getPaths().get(0);
					/**
					 * 线路耗时
					 */
					tv_bus_time.setText(CustomManager.getFriendlyTime((int) busPath.getDuration()));
					// isSencond makes the driving query fire only after the first bus callback,
					// whatever its outcome; each failure branch below repeats the same step so the
					// chain never stalls.
					if (isSencond) {
						searchRouteResult(2, 0);
						isSencond = false;
					}	
					// Before the bus tab is tapped, the result only updates the time label; the
					// map stays cleared until the driving result just requested redraws it.
					if (isBus) {
					/**
					 * 公交模式线路图层类
					 */
					final MyBusRouteOverlay routeOverlay = new MyBusRouteOverlay(getActivity(),aMap, busPath,
					mBusRouteResult.getStartPos(),mBusRouteResult.getTargetPos(),ktv,cityName,mapView);
					/**
					 * 删除原有的路线添加至地图
					 */
					routeOverlay.removeFromMap();
					routeOverlay.addToMap();
					routeOverlay.zoomToSpan();
					/**
					 * 隐藏节点图标
					 */
					routeOverlay.setNodeIconVisibility(false);
					/**
					 * 公交线路
					 */
					List<RouteBusLineItem> BusLines;
					for (int i = 0; i < busPath.getSteps().size(); i++) {
						/**
						 * 一段行程信息
						 */
						final BusStep busStep = busPath.getSteps().get(i); 
						/**
						 * 该段行程的公交线路
						 */
						BusLines = busStep.getBusLines();
						// Each bus step's lines are walked from last to first, and each line gets
						// a label marker at the first point of its polyline, so every line on the
						// chosen plan is marked on the map.
						for (int j = BusLines.size() - 1; j >= 0; j--) {
							/**
							 * 线路坐标点
							 */
							final List<LatLonPoint> Polyline = BusLines.get(j).getPolyline() ;
							// Polyline.get(0) expects at least one point in each bus line's
							// polyline.
							addMarkers(new LatLng(Polyline.get(0).getLatitude(),Polyline.get(0).getLongitude()), BusLines.get(j).getBusLineName());
						}
					}	
					// The endpoint markers are added after the overlay and labels, and the end
					// marker opens its info window at once (see addEndMarkers).
					addEndMarkers(endLatLng);
					addStartMarkers(startLatLng);
					/**
					 * 镜头移动到终点
					 */
					aMap.animateCamera(CameraUpdateFactory.changeLatLng(endLatLng));
				}
					} else {
					// An empty path list shows the toast but still starts the driving query once,
					// like the other failure branches.
					MyToastUtils.getShortToastByString(getActivity(),"暂未搜索到相关公交路线,请选择其他出行方式");
					if (isSencond) {
						searchRouteResult(2, 0);
						isSencond = false;
					}
				}
			} else {
				MyToastUtils.getShortToastByString(getActivity(),"暂未搜索到相关公交路线,请选择其他出行方式");
				if (isSencond) {
					searchRouteResult(2, 0);
					isSencond = false;
				}
			}
		} else {
			MyToastUtils.getShortToastByString(getActivity(),"暂未搜索到相关公交路线,请选择其他出行方式");
			if (isSencond) {
				searchRouteResult(2, 0);
				isSencond = false;
			}
		}
	}

	/**
	 * 自驾模式
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// A successful driving result is always drawn, unlike bus and walk, so it is what the map
		// shows when the initial chain ends.
		aMap.clear();// 清理地图上的所有覆盖物
		if (errorCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mDriveRouteResult = result;
					/**
					 * 驾车方案
					 */
					final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
					/**
					 * 显示时间
					 */
					tv_car_time.setText(CustomManager.getFriendlyTime((int) drivePath.getDuration()));
					/**
					 * 驾车模式线路图层类
					 */
					final MyDrivingRouteOverlay routeOverlay = new MyDrivingRouteOverlay(getActivity(),aMap, drivePath,
					mDriveRouteResult.getStartPos(),mDriveRouteResult.getTargetPos());
					/**
					 * 删除原有的路线添加至地图
					 */
					routeOverlay.removeFromMap();
					routeOverlay.addToMap();
					routeOverlay.zoomToSpan();
					/**
					 * 隐藏节点图标
					 */
					routeOverlay.setNodeIconVisibility(false);
					addEndMarkers(endLatLng);
					addStartMarkers(startLatLng);
					// changeLatLng moves only the centre, so the zoom set by zoomToSpan is kept
					// while the camera centres on the destination.
					aMap.animateCamera(CameraUpdateFactory.changeLatLng(endLatLng));
				}else if (result != null && result.getPaths() == null) {
					MyToastUtils.getShortToastByString(getActivity(),"暂未搜索到相关路线");
				}
			} else {
				MyToastUtils.getShortToastByString(getActivity(),"暂未搜索到相关路线");
			}
		} else {
			MyToastUtils.getShortToastByString(getActivity(),"暂未搜索到相关路线");
		}
	}

	/**
	 * 步行模式
	 */
	@Override
	public void onRideRouteSearched(RideRouteResult result, int rCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		// This also runs for the initial walking query, which clears the map even though nothing
		// is drawn while isWalk is still false.
		aMap.clear();// 清理地图上的所有覆盖物
		if (errorCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mWalkRouteResult = result;
					/**
					 * 步行方案
					 */
					final WalkPath walkPath = mWalkRouteResult.getPaths().get(0);
					/**
					 * 耗时
					 */
					tv_walk_time.setText(CustomManager.getFriendlyTime((int) walkPath.getDuration()));
					// isFirst hands over to the bus query exactly once, whether this branch or any
					// of the failure branches below runs.
					if (isFirst) {
						searchRouteResult(1, 0);
						isFirst = false;
					}
					if (isWalk) {
					/**
					 * 步行模式图层类
					 */
					final MyWalkRouteOverlay routeOverlay = new MyWalkRouteOverlay(getActivity(),aMap, walkPath,
					mWalkRouteResult.getStartPos(),mWalkRouteResult.getTargetPos());
					/**
					 * 删除原有的路线添加至地图
					 */
					routeOverlay.removeFromMap();
					routeOverlay.addToMap();
					routeOverlay.zoomToSpan();
					/**
					 * 隐藏节点图标
					 */
					routeOverlay.setNodeIconVisibility(false);
					/**
					 * 当前节点状态
					 */
					for (int i = 0; i < walkPath.getSteps().size(); i++) {
						final WalkStep walkStep = walkPath.getSteps().get(i);
						/**
						 * 状态
						 */
						walkStep.getAction(); 
					}
					// As in the other modes, the endpoints are marked and the camera recentred
					// only when the walking route is actually drawn.
					addEndMarkers(endLatLng);
					addStartMarkers(startLatLng);
					aMap.animateCamera(CameraUpdateFactory.changeLatLng(endLatLng));
					} 
				} else {
					if (isFirst) {
						searchRouteResult(1, 0);
						isFirst = false;
					}
					MyToastUtils.getShortToastByString(getActivity(),"暂未搜索到相关路线");
				}
			} else {
				if (isFirst) {
					searchRouteResult(1, 0);
					isFirst = false;
				}
				MyToastUtils.getShortToastByString(getActivity(),"暂未搜索到相关路线");
			}
		} else {
			if (isFirst) {
				searchRouteResult(1, 0);
				isFirst = false;
			}
			MyToastUtils.getShortToastByString(getActivity(),"暂未搜索到相关路线");
		}
	}

	@Override
	public View getInfoContents(Marker arg0) {
		// Returning null here is enough because getInfoWindow always supplies the whole window
		// view.
		return null;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getInfoWindow(Marker marker) {
		// A new view is inflated with no parent on each call, since the map takes the returned
		// view as the bubble itself.
		final View view = LayoutInflater.from(getActivity()).inflate(
		R.layout.view_map_marker, null);
		render(marker, view);
		return view;
	}

	/**
	 * 标记点显示
	 * @param marker 地图标记
	 * @param view 布局
	 */
	private void render(Marker marker, View view) {
		// Every shown bubble describes the venue, whatever marker it belongs to; in this class
		// only the end marker ever calls showInfoWindow.
		final RelativeLayout rl_night = (RelativeLayout) view.findViewById(R.id.rl_night);
		final TextView tv_night_name = (TextView) view.findViewById(R.id.tv_night_name);
		final TextView tv_night_address = (TextView) view.findViewById(R.id.tv_night_address);
		final Button bt_navigate = (Button) view.findViewById(R.id.bt_navigate);
		/**
		 * 此次行程地点的名称
		 */
		tv_night_name.setText(ktv.getKtvName());
		/**
		 * KTV的地址
		 */
		tv_night_address.setText(ktv.getAddress());
		/**
		 * 跳转KTV详情
		 */
		rl_night.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The venue id goes as a string in a one-entry map passed under "ktvInfo" to
				// NightDetailsFragment.
				final HashMap<String, String> Info2 = new HashMap<String, String>();
				/**
				 * ktvId
				 */
				Info2.put("ktvId", ktv.getId() + "");
				ContainerHelper.launchFragmentToPut(getActivity(), null, NightDetailsFragment.class, "ktvInfo", Info2);
			}
		});
		/**
		 * 弹出icon显示其他地图的按钮
		 */
		bt_navigate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bubble's button opens the same map-app chooser as the bt_other_map button.
				selectMap();
			}
		});
	}
	
	/**
	 * 标记点的点击事件
	 * 返回true表示已处理该点击事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes the tap, so the map does not run its default marker-click
		// handling.
		return true;
	}
	
	/**
	 * 公交路线编号
	 * @param point 经纬度
	 * @param busName 公交编号
	 */
	@SuppressLint("InflateParams") 
	private void addMarkers(LatLng point,String busName ) {
		// The label is a plain TextView turned into the marker icon by
		// BitmapDescriptorFactory.fromView, so its text, colours and padding become the bitmap.
		final TextView view = new TextView(getActivity());
		view.setTextColor(Color.BLACK);
		/**
		 * 标签背景
		 */
		view.setBackgroundColor(Color.GREEN);
		view.setPadding(10, 10, 10, 10);
		// Names containing 地铁 are cut after the first 线, others after the first 路; for example
		// "12路(A--B)" gives "12路". If the character is absent, indexOf gives -1 and substring(0,
		// 0) leaves the label empty.
		if (busName.contains("地铁")) {
			final int i = busName.indexOf("线") ;
			view.setText(busName.substring(0, i + 1));
		}else {
			final int j  = busName.indexOf("路"); 
			view.setText(busName.substring(0,j + 1));
		}
		final BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
		/**
		 * MarkerOptions是标记类
		 */
		options = new MarkerOptions();
		/**
		 * 传入经纬度实例
		 */
		options.position(point);
		/**
		 * 设置标记点的锚点
		 */
		options.anchor(0.5f, 0.5f);
		/**
		 * 是否可以拖动
		 */
		options.draggable(true);
		options.title(busName);
		/**
		 * 设置图标
		 */
		options.icon(descriptor);
		/**
		 * 在底图上标记点
		 */
		final Marker marker = aMap.addMarker(options);
		// The full line name is stored as both the marker's title and its object, while the icon
		// shows the shortened form.
		marker.setObject(busName);
		marker.hideInfoWindow();
	}

	
	/**
	 * 终点坐标
	 * @param point 经纬度
	 */
	@SuppressLint("InflateParams") 
	private void addEndMarkers(LatLng point) {
		/**
		 * MarkerOptions是标记类
		 */
		options = new MarkerOptions();
		/**
		 * 传入经纬度实例
		 */
		options.position(point);
		/**
		 * 设置标记点的锚点
		 */
		options.anchor(0.5f, 0.5f);
		/**
		 * 是否可以拖动
		 */
		options.draggable(true);
		/**
		 * 标记点的记号
		 */
		options.title("endMarker");
		/**
		 * 设置图标
		 */
		options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.map_end)));
		/**
		 * 在底图上标记点
		 */
		endMaMarker = aMap.addMarker(options);
		// The end marker opens its info window at once, so the venue bubble from getInfoWindow
		// appears without a tap, which onMarkerClick consumes anyway.
		endMaMarker.showInfoWindow();
	}
	
	/**
	 * 起点坐标
	 * @param point 经纬度
	 */
	@SuppressLint("InflateParams") 
	private void addStartMarkers(LatLng point) {
		/**
		 * MarkerOptions是标记类
		 */
		options = new MarkerOptions();
		/**
		 * 传入经纬度实例
		 */
		options.position(point);
		/**
		 * 设置标记点的锚点
		 */
		options.anchor(0.5f, 0.5f);
		/**
		 * 是否可以拖动
		 */
		options.draggable(true);
		/**
		 * 标记点的记号
		 */
		options.title("endMarker");
		/**
		 * 设置图标
		 */
		options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.map_start)));
		/**
		 * 在底图上标记点
		 */
		endMaMarker = aMap.addMarker(options);
		// The start marker keeps its info window closed.
		endMaMarker.hideInfoWindow();
	}
	
	/**
	 * 选择其他地图  
	 */
	private void selectMap(){
		// mapTag is rebuilt on every call, so the list the popup's adapter reads always matches
		// the apps installed at that moment.
		if (mapTag != null && mapTag.size() != 0) {
			mapTag.clear();
		}
		/**
		 * 判断手机中是否有指定的APK
		 */
		if (CustomManager.isAvilible(getActivity(),"com.baidu.BaiduMap")||
		CustomManager.isAvilible(getActivity(),"com.autonavi.minimap")||
		CustomManager.isAvilible(getActivity(),"com.tencent.map")) {
			// type 2 tells lv_map that the rows after the header are installed apps tagged "1",
			// "2" or "3"; type 1 means they are download offers.
			type = 2;
			/**
			 * 集合中添加一行数据
			 */
			mapTag.add("请选择地图");
			if (CustomManager.isAvilible(getActivity(), "com.baidu.BaiduMap")) {
				mapTag.add("1");
			}
			if (CustomManager.isAvilible(getActivity(), "com.autonavi.minimap")) {
				mapTag.add("2");
			}
			if (CustomManager.isAvilible(getActivity(), "com.tencent.map")) {
				mapTag.add("3");
			}
			// A size of 2 means the header plus exactly one installed app, so that app is opened
			// directly without the popup; with two or three apps the popup lists them.
			if (mapTag.size() == 2) {
				/**
				 * 路线地址
				 */
				Intent intent = null;
				/**
				 * 百度
				 */
				if (mapTag.get(1).equals("1")) {
					// Both coordinates for the first app go through CustomManager.bd_encrypt, the
					// region is set to cityName, and the result is parsed as an intent: URI.
					final String baiduUrl = "intent://map/direction?origin=我家&destination=大雁塔&mode=driving&region=西安&src=知夜#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"
							.replace("我家",CustomManager.bd_encrypt(startLatLng.latitude,startLatLng.longitude))
							.replace("大雁塔",CustomManager.bd_encrypt(endLatLng.latitude,endLatLng.longitude))
							.replace("西安", cityName);
					try {
						intent = Intent.getIntent(baiduUrl);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
					getActivity().startActivity(intent);
				} else if (mapTag.get(1).equals("2")) {
					try {
						// The second app's URI takes the raw coordinates, with startName and the
						// venue address as the names.
						String gaodeUrl = "androidamap://route?sourceApplication=知夜&slat=36.2&slon=116.1&sname=abc&dlat=36.3&dlon=116.2&dname=def&dev=0&m=0&t=2"
								.replace("36.2", startLatLng.latitude+"")
								.replace("116.1", startLatLng.longitude+"")
								.replace("abc", startName)
								.replace("36.3", endLatLng.latitude+"")
								.replace("116.2", endLatLng.longitude+"")
								.replace("def", ktv.getAddress());
						intent = Intent.getIntent(gaodeUrl);
						getActivity().startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
				else if (mapTag.get(1).equals("3")) {// 腾讯地图
					// The third app's URI gets startName, the venue address and each point written
					// as "latitude,longitude".
					String qqUrl = "qqmap://routeplan?type=bus&from=我的家&fromcoord=39.980683,116.302&to=中关村&tocoord=39.9836,116.3164&policy=1&referer=知夜"
							.replace("我的家", startName).replace("39.980683,116.302", startLatLng.latitude+","+startLatLng.longitude).replace("中关村", ktv.getAddress()).replace("39.9836,116.3164", endLatLng.latitude+","+endLatLng.longitude);
					try {
						intent = Intent.getIntent(qqUrl);
						getActivity().startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}else {
				// With two or three apps installed the user picks one in the popup, and lv_map
				// handles the choice.
				mapPopupWindow = new CustomPopupWindow(getActivity(), lv_map);
				mapPopupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
			}
		}else {
			// With none installed, rows 1 to 3 offer downloads in the order that lv_map's position
			// checks expect.
			type = 1;
			mapTag.add("请选择下载地图");
			mapTag.add("高德地图");
			mapTag.add("百度地图");
			mapTag.add("腾讯地图");
			mapPopupWindow = new CustomPopupWindow(getActivity(), lv_map);
			mapPopupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * Popup callback: map() fills the given ListView from mapTag and type and routes taps; row 0
	 * is always the header and does nothing in either mode.
	 */
	private CustomPopupWindow.MapListView lv_map = new CustomPopupWindow.MapListView() {
		@Override
		public void map(ListView lv_map) {
			lv_map.setAdapter(new MapSelectAdapter(getActivity(), mapTag,type));
			lv_map.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,final int position, long id) {
					if (type == 2) {
						if (position != 0) {
							/**
							 *  路线地址
							 */
							Intent intent = null;
							// In type 2 the row's tag, not its position, picks the app, because
							// rows are added only for installed apps; each branch repeats the URI
							// building done in selectMap and then closes the popup.
							if (mapTag.get(position).equals("1")) {
								String baiduUrl = "intent://map/direction?origin=我家&destination=大雁塔&mode=driving&region=西安&src=知夜#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"
										.replace("我家",CustomManager.bd_encrypt(startLatLng.latitude,startLatLng.longitude))
										.replace("大雁塔",CustomManager.bd_encrypt(endLatLng.latitude,endLatLng.longitude))
										.replace("西安", cityName);
								try {
									intent = Intent.getIntent(baiduUrl);
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
								getActivity().startActivity(intent);
								mapPopupWindow.dismiss();
							} else if (mapTag.get(position).equals("2")) {
								try {
									String gaodeUrl = "androidamap://route?sourceApplication=知夜&slat=36.2&slon=116.1&sname=abc&dlat=36.3&dlon=116.2&dname=def&dev=0&m=0&t=2".
											replace("36.2", startLatLng.latitude+"")
											.replace("116.1", startLatLng.longitude+"")
											.replace("abc", startName)
											.replace("36.3", endLatLng.latitude+"")
											.replace("116.2", endLatLng.longitude+"")
											.replace("def", ktv.getAddress());
									intent = Intent.getIntent(gaodeUrl);
									getActivity().startActivity(intent);
									mapPopupWindow.dismiss();
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
							}
							else if (mapTag.get(position).equals("3")) {// 腾讯地图
								String qqUrl = "qqmap://routeplan?type=bus&from=我的家&fromcoord=39.980683,116.302&to=中关村&tocoord=39.9836,116.3164&policy=1&referer=知夜"
										.replace("我的家", startName).replace("39.980683,116.302", startLatLng.latitude+","+startLatLng.longitude).replace("中关村", ktv.getAddress()).replace("39.9836,116.3164", endLatLng.latitude+","+endLatLng.longitude);
								try {
									intent = Intent.getIntent(qqUrl);
									getActivity().startActivity(intent);
									mapPopupWindow.dismiss();
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
							}
						}
					}else if (type == 1) {
						// In type 1 the position picks the offer: row 1 calls the SDK helper
						// AMapUtils.getLatestAMapApp, while rows 2 and 3 open a download page
						// through an ACTION_VIEW intent.
						if (position == 1) {
							AMapUtils.getLatestAMapApp(getActivity());
							mapPopupWindow.dismiss();
						} else if (position == 2) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url =Uri.parse("http://map.baidu.com/zt/client/index/");
							intent.setData(content_url);
							startActivity(intent);
							mapPopupWindow.dismiss();
						} else if (position == 3) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url =Uri.parse("http://map.wap.qq.com/client");
							intent.setData(content_url);
							startActivity(intent);
							mapPopupWindow.dismiss();
						} 
					}
				}
			});
		}
	};
}
