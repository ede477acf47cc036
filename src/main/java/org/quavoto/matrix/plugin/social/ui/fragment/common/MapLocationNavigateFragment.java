/*
 * Shows a walking, driving or transit route on an AMap map from the cached user position to a
 * destination taken from the host activity's intent, and can hand the trip to an external map app.
 * createController fills the start point, destination and city, and onCreateView then builds the
 * map and starts a chained search. The first walk result requests transit and the first transit
 * result requests driving, so all three duration labels fill in at startup. Each route callback
 * clears the map, then redraws its route with start, end and line-name markers: driving always,
 * walking or transit only after the user has tapped that row. selectMap and the popup list
 * callback share mapTag and type to choose between launching an installed app by URI and offering
 * download pages.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.common;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.skymobi.plugin.api.IBackPressedListener;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.plugin.map.MyDrivingRouteOverlay;
import org.quavoto.matrix.plugin.map.MyWalkRouteOverlay;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.common.MapNavigateController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.ui.adapter.MapSelectAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.CustomPopupWindow;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * 地图导航
 */
public class MapLocationNavigateFragment extends SFragment<MapNavigateController> implements View.OnClickListener, IBackPressedListener,
        RouteSearch.OnRouteSearchListener,AMap.InfoWindowAdapter,AMap.OnMarkerClickListener {
    private View view;
    private MapView mapView;
    private AMap aMap; // 地图控制器
    private UiSettings mUiSettings; // 地图控制器设置

    private ImageView iv_back;
    private Button bt_other_map;
    private LinearLayout ll_bus, ll_car, ll_walk;
    private TextView tv_bus_time, tv_car_time, tv_walk_time;
    /**
     * Both ends stay null when the intent carries no navigateData map, and searchRouteResult then
     * does nothing.
     */
    private LatLng endLatLng = null, startLatLng = null;
    private String cityName = null;
    private MarkerOptions options = null;
    /**
     * Rows for the map-choice popup, rebuilt on every selectMap call and read by the adapter and
     * click handler in lv_map. Index 0 is always a header row. The other entries are app names
     * when type is 1, or tags "1", "2" and "3" for the installed apps when type is 2.
     */
    private ArrayList<String> mapTag = new ArrayList<String>();
    private CustomPopupWindow mapPopupWindow;
    private String startName = "";// 起点name
    /**
     * Set by selectMap before the popup is shown; the item click handler uses it to tell what each
     * list position means.
     */
    private int type = 1; // 下载地图：1 ，选择已安装的地图APP：2
    private RouteSearch mRouteSearch; // 路径搜索
    private BusRouteResult mBusRouteResult; // 公交路线
    private WalkRouteResult mWalkRouteResult; // 步行路线
    private DriveRouteResult mDriveRouteResult; // 驾车路线
    /**
     * Set once the user taps the transit row and never reset, so every later transit result is
     * drawn rather than only used for its duration label.
     */
    private boolean isBus = false; // 点击公交路线
    /**
     * Set once the user taps the walk row and never reset. Until then the startup walk result only
     * fills tv_walk_time and is not drawn.
     */
    private boolean isWalk = false; // 点击步行路线
    /**
     * One-shot flag: the first walk callback, whatever its outcome, starts the transit search,
     * which keeps the startup chain going.
     */
    private boolean isFirst = true; // 首次步行结果后查询公交时间
    /**
     * One-shot flag: the first transit callback, success or not, starts the driving search, which
     * ends the startup chain.
     */
    private boolean isSencond = true;
    private String nickName = "";
    private String endName = "";
    /**
     * Assigned by both addEndMarkers and addStartMarkers, so after a redraw it refers to whichever
     * of the two was added last.
     */
    private Marker endMaMarker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater
                .inflate(R.layout.fragment_map_navigate, container, false);

        initView();

        // The MapView has to receive the fragment's lifecycle calls (create, resume, pause, save
        // state, destroy), which the overrides below forward.
        mapView.onCreate(savedInstanceState);

        return view;
    }

    /**
     * 初始化视图
     */
    private void initView() {

        mapView = (MapView) view.findViewById(R.id.map);
        // The map controller, UI settings, listeners and the RouteSearch are set up only when aMap
        // is still null. mRouteSearch is created only inside this block, and searchRouteResult
        // depends on it.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false); // 去除高德地图 - 放大缩小
            mUiSettings.setScaleControlsEnabled(true); // 设置是否显示缩放比
            mUiSettings.setLogoPosition(2); // 设置地图Logo位置
            aMap.setOnMarkerClickListener(this);
            aMap.setInfoWindowAdapter(this);
            // Results of all three search kinds come back to this fragment through the
            // on*RouteSearched callbacks.
            mRouteSearch = new RouteSearch(getActivity());
            mRouteSearch.setRouteSearchListener(this);
        }

        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        bt_other_map = (Button) view.findViewById(R.id.bt_other_map);
        ll_bus = (LinearLayout) view.findViewById(R.id.ll_bus);
        ll_car = (LinearLayout) view.findViewById(R.id.ll_car);
        ll_walk = (LinearLayout) view.findViewById(R.id.ll_walk);
        tv_bus_time = (TextView) view.findViewById(R.id.tv_bus_time);
        tv_car_time = (TextView) view.findViewById(R.id.tv_car_time);
        tv_walk_time = (TextView) view.findViewById(R.id.tv_walk_time);

        iv_back.setOnClickListener(this);
        bt_other_map.setOnClickListener(this);
        ll_bus.setOnClickListener(this);
        ll_car.setOnClickListener(this);
        ll_walk.setOnClickListener(this);

        // Starts the chain walk, then transit, then driving. The car label is highlighted because
        // driving is the route that ends up drawn at startup.
        searchRouteResult(3, 0); //默认步行路线
        select(2);

    }

    @Override
    public void onClick(View view) {
        // Each route row runs a fresh search and highlights its label; what gets drawn is decided
        // later in the matching callback, once the asynchronous result arrives.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_car:
                searchRouteResult(2, 0); //驾行路线
                select(2);
                break;
            case R.id.ll_bus:
                // The flag is set before the search so that the callback for this request draws
                // the route.
                isBus = true;
                searchRouteResult(1, 0); //公交路线
                select(1);
                break;
            case R.id.ll_walk:
                isWalk = true;
                searchRouteResult(3, 0); //步行路线
                select(3);
                break;
            case R.id.bt_other_map:
                selectMap();
                break;
            default:
                break;
        }

    }

    /**
     * Paints the chosen mode's duration label white and the other two black: 1 is transit, 2 is
     * driving and 3 is walking. Any other value leaves all colours unchanged.
     */
    private void select(int i) {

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
        }

    }

    @Override
    protected MapNavigateController createController() {

        // Reads the "navigateData" extra as a String-to-Object map with the keys cityName,
        // location (a LatLng), nickName and endName. If it is absent, every route field keeps its
        // default.
        HashMap<String, Object> navigateData = MixHelper.checkHashMap((Serializable) getActivity().getIntent().getSerializableExtra("navigateData"), String.class, Object.class);
        if(navigateData!=null){
            cityName = (String) navigateData.get("cityName");
            endLatLng = (LatLng) navigateData.get("location");
            // The start point is the cached user's latitude and longitude, not a live location
            // fix.
            startLatLng = new LatLng(CacheManager.instance().getUser().getLatitude(), CacheManager.instance().getUser().getLongitude());
            startName = CacheManager.instance().getUser().getStartName();
            nickName = (String) navigateData.get("nickName");
            endName = (String) navigateData.get("endName");
        }

        return new MapNavigateController();
    }

    @Override
    public void onBackPressed() {
        // Back, whether from the arrow icon or the system, closes the whole host activity rather
        // than popping this fragment.
        ContainerHelper.finishActivity(getActivity(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 开始搜索路径规划方案
     */
    private void searchRouteResult(int routeType, int mode) {

        // Without both endpoints no query is sent, so no callback fires and the time labels stay
        // empty. routeType 1 is transit, 2 is driving and 3 is walking; any other value is
        // ignored.
        if (startLatLng == null || endLatLng == null) {
            return;
        }

        //两点坐标封装初始化
        LatLonPoint mStartPoint = new LatLonPoint(startLatLng.latitude, startLatLng.longitude);
        LatLonPoint mEndPoint = new LatLonPoint(endLatLng.latitude, endLatLng.longitude);

        // The same start-to-end pair is shared by all three query kinds. Every caller in this
        // class passes mode 0.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);

        if (routeType == 1) { // 公交车路线

            // Transit queries also need cityName, which comes from the intent; with no
            // navigateData it stays null.
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, mode, cityName, 0);
            mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询

        } else if (routeType == 2) {// 驾车路线

            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询

        } else if (routeType == 3) { // 步行路线

            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, mode);
            mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询

        }

    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        // The clear runs before any check, so even a failed or undrawn result wipes the route and
        // markers currently shown.
        aMap.clear();// 清理地图上的所有覆盖物
        // Only rCode 1000 with a non-empty path list counts as a result. Every other outcome shows
        // the toast and, on the first callback, still starts the driving search.
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mBusRouteResult = result;
                    final BusPath busPath = mBusRouteResult.getPaths().get(0);
                    tv_bus_time.setText(CustomManager.getFriendlyTime((int) busPath.getDuration()));
                    // Starts the driving search only on the first transit result, so the car label
                    // gets its startup value; later transit taps do not repeat it.
                    if( isSencond){
                        searchRouteResult(2, 0); //获取驾车默认时间
                        isSencond = false;
                    }
                    // Before the user taps transit, the result only sets the label, and the map
                    // stays empty after the clear above until the driving result draws.
                    if (isBus) {
                        BusRouteOverlay busRouteOverlay = new BusRouteOverlay(getActivity(), aMap,
                                busPath, mBusRouteResult.getStartPos(),
                                mBusRouteResult.getTargetPos());// 根据查询结果绘制路线

                        // The overlay is removed before it is added, so any pieces of it already
                        // on the map are not doubled.
                        busRouteOverlay.removeFromMap();// 去掉BusRouteOverlay在AMap上的Marker点

                        busRouteOverlay.addToMap();// 增加BusRouteOverlay绘制的主体纹理对象和途径点Marker到AMap上

                        busRouteOverlay.zoomToSpan();// 调整AMap视角以展示该BusRouteOverlay对象的全部内容
                        busRouteOverlay.setNodeIconVisibility(false);

                        //遍历获取每一个step
                        for (int i = 0; i < busPath.getSteps().size(); i++) {

                            //每一个step 包含的公交路线
                            List<RouteBusLineItem> BusLines = busPath.getSteps().get(i).getBusLines();

                            //遍历该step的每条公交路线
                            for (int j = BusLines.size() - 1; j >= 0; j--) {

                                // For each step, the step's bus lines are walked from last to
                                // first. A label marker goes at the first polyline point of each
                                // line, which assumes the polyline is non-empty.
                                List<LatLonPoint> Polyline = BusLines.get(j).getPolyline();

                                //在每个公交路线上添加 标签，每个公交路线上第一个点开始添加标签
                                addMarkers(new LatLng(Polyline.get(0).getLatitude(), Polyline.get(0).getLongitude()), BusLines.get(j).getBusLineName());
                            }
                        }
                        // The end marker is added before the start marker; the end marker opens
                        // its info window and the start marker keeps its own closed.
                        addEndMarkers(endLatLng);
                        addStartMarkers(startLatLng);
                        // changeLatLng only pans the camera, so the zoom set by zoomToSpan is kept
                        // while the destination moves to the centre.
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(endLatLng));// 调整视角，把目的地移到屏幕中央
                    }
                }
                else{
                    MyToastUtils.getShortToastByString(getActivity(), "暂未搜索到相关公交路线,请选择其他出行方式");
                    if( isSencond){
                        searchRouteResult(2, 0); //获取驾车默认时间
                        isSencond = false;
                    }

                }
            } else {
                MyToastUtils.getShortToastByString(getActivity(), "暂未搜索到相关公交路线,请选择其他出行方式");
                if( isSencond){
                    searchRouteResult(2, 0); //获取驾车默认时间
                    isSencond = false;
                }

            }
        } else {
            MyToastUtils.getShortToastByString(getActivity(), "暂未搜索到相关公交路线,请选择其他出行方式");
            if( isSencond){
                searchRouteResult(2, 0); //获取驾车默认时间
                isSencond = false;
            }

        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // Unlike walking and transit, a driving result is drawn whenever it succeeds. It is the
        // last search in the startup chain, so it is the route shown first.
        aMap.clear();// 清理地图上的所有覆盖物
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    tv_car_time.setText(CustomManager.getFriendlyTime((int) drivePath.getDuration()));

                    // MyDrivingRouteOverlay is used the same way as the transit overlay: remove,
                    // add, fit to span, hide node icons.
                    MyDrivingRouteOverlay drivingRouteOverlay = new MyDrivingRouteOverlay(
                            getActivity(), aMap, drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos());

                    drivingRouteOverlay.removeFromMap();// 去掉DrivingRouteOverlay在AMap上的Marker点

                    drivingRouteOverlay.addToMap();// 增加DrivingRouteOverlay绘制的主体纹理对象和途径点Marker到AMap上

                    drivingRouteOverlay.zoomToSpan();// 调整AMap视角以展示该DrivingRouteOverlay对象的全部内容

                    drivingRouteOverlay.setNodeIconVisibility(false);// 隐藏路线节点图标

                    addEndMarkers(endLatLng);
                    addStartMarkers(startLatLng);

                    aMap.animateCamera(CameraUpdateFactory
                            .changeLatLng(endLatLng));// 调整视角，把目的地移到屏幕中央

                } else if (result != null && result.getPaths() == null) {
                    // A non-empty check already passed on the outer branch, so an empty path list
                    // clears the map and leaves tv_car_time unchanged without any toast.
                    MyToastUtils.getShortToastByString(getActivity(), "暂未搜索到相关路线");
                }

            } else {
                MyToastUtils.getShortToastByString(getActivity(), "暂未搜索到相关路线");
            }
        } else {
            MyToastUtils.getShortToastByString(getActivity(), "暂未搜索到相关路线");
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        // Same rule as the other callbacks: only rCode 1000 with at least one path updates
        // tv_walk_time; anything else shows a toast. The first callback starts the transit search
        // on every branch.
        aMap.clear();// 清理地图上的所有覆盖物
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mWalkRouteResult = result;
                    final WalkPath walkPath = mWalkRouteResult.getPaths()
                            .get(0);
                    tv_walk_time.setText(CustomManager.getFriendlyTime((int) walkPath.getDuration()));

                    // The transit search is started after the label is set and before drawing, so
                    // the chain goes on even when this walk result is not drawn.
                    if (isFirst) {
                        searchRouteResult(1, 0); //获取 公交路线 默认 时间
                        isFirst = false;
                    }

                    // Walk routes are drawn only after the user has tapped the walk row.
                    if (isWalk) {
                        MyWalkRouteOverlay walkRouteOverlay = new MyWalkRouteOverlay(
                                getActivity(), aMap, walkPath,
                                mWalkRouteResult.getStartPos(),
                                mWalkRouteResult.getTargetPos());

                        walkRouteOverlay.removeFromMap();// 去掉WalkRouteOverlay在AMap上的Marker点
                        walkRouteOverlay.addToMap();// 增加WalkRouteOverlay绘制的主体纹理对象和途径点Marker到AMap上
                        walkRouteOverlay.zoomToSpan();// 调整AMap视角以展示该WalkRouteOverlay对象的全部内容
                        walkRouteOverlay.setNodeIconVisibility(false);// 隐藏路线节点图标

                        //遍历获取每一个step
                        for (int i = 0; i < walkPath.getSteps().size(); i++) {
                            WalkStep step = walkPath.getSteps().get(i);
                            step.getAction();
                        }

                        addEndMarkers(endLatLng);
                        addStartMarkers(startLatLng);
                        aMap.animateCamera(CameraUpdateFactory
                                .changeLatLng(endLatLng));// 调整视角，把目的地移到屏幕中央

                    }
                } else {
                    // The chain must not stop on a failed walk search, so each failure branch also
                    // starts the transit search once.
                    if (isFirst) {
                        searchRouteResult(1, 0); //获取 公交路线 默认 时间
                        isFirst = false;
                    }
                    MyToastUtils.getShortToastByString(getActivity(), "暂未搜索到相关路线");
                }

            } else {
                if (isFirst) {
                    searchRouteResult(1, 0); //获取 公交路线 默认 时间
                    isFirst = false;
                }
                MyToastUtils.getShortToastByString(getActivity(), "暂未搜索到相关路线");
            }
        } else {
            if (isFirst) {
                searchRouteResult(1, 0); //获取 公交路线 默认 时间
                isFirst = false;
            }
            MyToastUtils.getShortToastByString(getActivity(), "暂未搜索到相关路线");
        }
    }

    @Override
    public View getInfoContents(Marker marker) {

        // Returns no content view; getInfoWindow always builds a full custom window instead.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {

        // Each call inflates a new view_map_marker layout and fills it. Only the end marker calls
        // showInfoWindow, so in practice the window shows the destination.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_map_marker,null);

        render(marker, view);

        return view;
    }

    /**
     *  自定义infowindow窗口
     * @param marker
     * @param view
     */
    private void render(Marker marker, View view) {

        TextView tv_night_name = (TextView) view.findViewById(R.id.tv_night_name);
        TextView tv_night_address= (TextView) view.findViewById(R.id.tv_night_address);
        Button bt_navigate = (Button) view.findViewById(R.id.bt_navigate);

        // The window shows the nickName and endName taken from navigateData, whichever marker it
        // is attached to. Its button opens the same app-selection flow as bt_other_map.
        tv_night_name.setText(nickName);
        tv_night_address.setText(endName);
        bt_navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMap();
            }
        });

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returns true to mark every marker click as handled, so the map's default click handling
        // does not run.
        return true;
    }

    /**
     * 在地图上添加marker
     */
    private void addMarkers(LatLng latLng, String str) {

        // 自定义Maker
        TextView textView = new TextView(getActivity());
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(Color.GREEN);
        textView.setPadding(10, 10, 10, 10);
        // The line name is cut just after the first "线" for subway lines, or else after the first
        // "路". For example, a name of the form 10路(A站--B站) gives the label 10路. The full name is
        // still kept as the marker title and object.
        if(str.contains("地铁")){
            int index = str.indexOf("线");
            textView.setText(str.substring(0,index+1));
        }else{
            int index = str.indexOf("路");
            textView.setText(str.substring(0,index+1));
        }

        // The styled TextView is turned into a bitmap icon, so the label is a marker image and not
        // a live view.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(textView);
        options = new MarkerOptions();
        options.position(latLng);
        options.anchor(0.5f, 0.5f);
        options.draggable(true);
        options.title(str);
        options.icon(bitmap);

        // The line name is attached to the marker and its info window hidden; only the end
        // marker's window is opened.
        Marker marker = aMap.addMarker(options);
        marker.setObject(str); //设置额外数据
        marker.hideInfoWindow(); //隐藏默认信息窗口
    }

    /**
     * 在地图上添加marker
     */
    private void addEndMarkers(LatLng latLng) {

        // The shared options field is replaced with new MarkerOptions on each add, so nothing
        // carries over from the previous marker.
        options = new MarkerOptions();
        options.position(latLng);
        options.anchor(0.5f, 0.5f);
        options.draggable(true);
        options.title("endMarker");
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.map_end)));

        endMaMarker = aMap.addMarker(options);
        // Opening the window here is what puts the destination card from getInfoWindow on screen
        // after each route is drawn.
        endMaMarker.showInfoWindow();
    }

    private void addStartMarkers(LatLng latLng) {

        // Same as addEndMarkers but with the map_start icon and a closed info window.
        options = new MarkerOptions();
        options.position(latLng);
        options.anchor(0.5f, 0.5f);
        options.draggable(true);
        options.title("endMarker");
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.map_start)));

        endMaMarker = aMap.addMarker(options);
        endMaMarker.hideInfoWindow();
    }

    /**
     * 选择地图软件
     */
    private void selectMap() {
        // The list is rebuilt from scratch on each call, so a popup never shows rows from an
        // earlier call.
        if (mapTag != null && mapTag.size() != 0) {
            mapTag.clear();
        }

        // type 1 applies when none of the three map packages is installed: the header plus three
        // app names go into a download popup.
        if ((!CustomManager.isAvilible(getActivity(), "com.baidu.BaiduMap"))
                && (!CustomManager.isAvilible(getActivity(),
                "com.autonavi.minimap"))
                && (!CustomManager.isAvilible(getActivity(), "com.tencent.map"))) {

            //没有软件
            type = 1;
            mapTag.add("请选择下载地图");
            mapTag.add("高德地图");
            mapTag.add("百度地图");
            mapTag.add("腾讯地图");

            mapPopupWindow = new CustomPopupWindow(getActivity(), lv_map);
            mapPopupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);

        } else {

            //有其中任何一个软件
            type = 2;
            // type 2 adds one tag per installed package in a fixed order: "1" for
            // com.baidu.BaiduMap, "2" for com.autonavi.minimap and "3" for com.tencent.map.
            mapTag.add("请选择地图");

            if (CustomManager // 百度
                    .isAvilible(getActivity(), "com.baidu.BaiduMap")) {
                mapTag.add("1");
            }

            if (CustomManager // 高德
                    .isAvilible(getActivity(), "com.autonavi.minimap")) {
                mapTag.add("2");
            }

            if (CustomManager // 腾讯
                    .isAvilible(getActivity(), "com.tencent.map")) {
                mapTag.add("3");
            }

            // Size 2 means the header plus one tag, so that app opens directly. For example, if
            // only com.autonavi.minimap is installed, mapTag is ["请选择地图", "2"] and the route URI
            // is launched without a popup. Two or three installed apps give a popup.
            if (mapTag.size() == 2) { // 只装了一个地图软件，直接打开

                Intent intent = null;

                // mapTag.get(1) is the only tag present in this branch.
                if (mapTag.get(1).equals("1")) {

                    //百度地图
                    String str = "intent://map/direction?origin=我家&destination=大雁塔&mode=driving&region=西安&src=知夜#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                    // The placeholder words in the template are swapped, one after another, for
                    // the bd_encrypt values of the start and end points and for cityName, using
                    // literal String.replace of every occurrence.
                    String url = str
                            .replace(
                                    "我家",
                                    CustomManager.bd_encrypt(startLatLng.latitude, startLatLng.longitude) )
                            .replace(
                                    "大雁塔",
                                    CustomManager.bd_encrypt(endLatLng.latitude, endLatLng.longitude))
                            .replace("西安", cityName);
                    try {
                        intent = Intent.getIntent(url);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    getActivity().startActivity(intent);

                } else if (mapTag.get(1).equals("2")) {

                    //高德地图
                    try {

                        // Each placeholder is replaced in turn with the value as text. For
                        // example, a start latitude of 30.5 turns "slat=36.2" into "slat=30.5";
                        // startName and endName fill sname and dname.
                        String str = "androidamap://route?sourceApplication=知夜&slat=36.2&slon=116.1&sname=abc&dlat=36.3&dlon=116.2&dname=def&dev=0&m=0&t=2"
                                .replace("36.2", startLatLng.latitude + "")
                                .replace("116.1", startLatLng.longitude + "")
                                .replace("abc", startName)
                                .replace("36.3", endLatLng.latitude + "")
                                .replace("116.2",endLatLng.longitude + "").replace("def", endName);

                        intent = Intent.getIntent(str);

                        getActivity().startActivity(intent);

                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                } else if (mapTag.get(1).equals("3")) {

                    //腾讯地图
                    String str = "qqmap://routeplan?type=bus&from=我的家&fromcoord=39.980683,116.302&to=中关村&tocoord=39.9836,116.3164&policy=1&referer=知夜"
                            .replace("我的家", startName).replace("39.980683,116.302", startLatLng.latitude + "," + startLatLng.longitude)
                            .replace("中关村", endName).replace("39.9836,116.3164", endLatLng.latitude + "," + endLatLng.longitude);

                    // The template's from/to names and coordinate pairs have been replaced with
                    // startName and endName and with "lat,lng" strings built from the two LatLng
                    // points.
                    try {
                        intent = Intent.getIntent(str);
                        getActivity().startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                }

            } else {

                // With two or three apps installed, the popup lets the user pick one; rows come
                // from mapTag through lv_map.
                mapPopupWindow = new CustomPopupWindow(getActivity(), lv_map);
                mapPopupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);

            }

        }
    }

    /**
     * Callback handed to CustomPopupWindow. When map is called with the popup's ListView, it binds
     * mapTag and type to a MapSelectAdapter and routes item taps by type.
     */
    private CustomPopupWindow.MapListView lv_map = new CustomPopupWindow.MapListView() {

        @Override
        public void map(ListView lv_map) {

            // The adapter gets the current mapTag and type, so list positions line up with mapTag
            // indexes, and position 0 is the header.
            lv_map.setAdapter(new MapSelectAdapter(getActivity(), mapTag, type));

            lv_map.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // For type 2 the tag at the tapped position picks the app, and the URIs are
                    // built exactly as in the single-app path of selectMap. The popup is dismissed
                    // after launch.
                    if (type == 2) {

                        // Position 0 is the header row, so tapping it does nothing.
                        if (position != 0) {
                            Intent intent = null;
                            if (mapTag.get(position).equals("1")) { // 百度地图

                                String str = "intent://map/direction?origin=我家&destination=大雁塔&mode=driving&region=西安&src=知夜#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                                String str1 = str
                                        .replace(
                                                "我家",
                                                CustomManager
                                                        .bd_encrypt(
                                                                startLatLng.latitude,
                                                                startLatLng.longitude))
                                        .replace(
                                                "大雁塔",
                                                CustomManager
                                                        .bd_encrypt(
                                                                endLatLng.latitude,
                                                                endLatLng.longitude))
                                        .replace("西安", cityName);
                                try {
                                    intent = Intent.getIntent(str1);
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                                getActivity().startActivity(intent);
                                mapPopupWindow.dismiss();

                            } else if (mapTag.get(position).equals("2")) { // 高德地图

                                try {

                                    String str = "androidamap://route?sourceApplication=知夜&slat=36.2&slon=116.1&sname=abc&dlat=36.3&dlon=116.2&dname=def&dev=0&m=0&t=2"
                                            .replace("36.2",startLatLng.latitude + "")
                                            .replace( "116.1",startLatLng.longitude + "")
                                            .replace("abc",startName)
                                            .replace("36.3",endLatLng.latitude + "")
                                            .replace("116.2", endLatLng.longitude + "")
                                            .replace("def",endName);
                                    intent = Intent.getIntent(str);

                                    getActivity().startActivity(intent);
                                    mapPopupWindow.dismiss();
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }

                            } else if (mapTag.get(position).equals("3")) { // 腾讯地图

                                String str = "qqmap://routeplan?type=bus&from=我的家&fromcoord=39.980683,116.302&to=中关村&tocoord=39.9836,116.3164&policy=1&referer=知夜";
                                String str2 = str
                                        .replace("我的家",startName)
                                        .replace( "39.980683,116.302", startLatLng.latitude + ","+ startLatLng.longitude)
                                        .replace("中关村",endName)
                                        .replace( "39.9836,116.3164", endLatLng.latitude + ","+ endLatLng.longitude);

                                try {
                                    intent = Intent.getIntent(str2);
                                    getActivity().startActivity(intent);
                                    mapPopupWindow.dismiss();
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }

                            }

                        }

                    } else if (type == 1) {

                        // For type 1 the positions follow the order in which selectMap added the
                        // names: 1 opens AMap's latest-app page through AMapUtils, while 2 and 3
                        // open a download web page with ACTION_VIEW.
                        if (position == 1) { // 高德地图

                            AMapUtils.getLatestAMapApp(getActivity());// 跳转到高德的下载页面,高版本高德地图
                            mapPopupWindow.dismiss();

                        } else if (position == 2) {// 百度地图

                            // A plain VIEW intent carrying an http URI is used, so the device's
                            // browser or link handler opens the page.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri // 跳转到百度的下载页面
                                    .parse("http://map.baidu.com/zt/client/index/");
                            intent.setData(content_url);
                            startActivity(intent);
                            mapPopupWindow.dismiss();

                        } else if (position == 3) {// 腾讯地图

                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri // 跳转到腾讯的下载页面
                                    .parse("http://map.wap.qq.com/client");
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
