/*
 * Draws one precomputed driving, bus or walking route on a map and lists its step instructions
 * under it. The route arrives through the static slot, which createController copies into mInput.
 * onCreateView then inflates the page, and initWidgets swaps in a failure input (type -1) when
 * none was given. It then forwards the saved state to the map view, and initMap asks
 * MapLocateRouteManager to draw the overlay before initAdapter turns the matching path's steps
 * into list text. The other lifecycle callbacks pass straight through to the map view.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.List;

import org.quavoto.matrix.plugin.map.MyMapView;
import org.quavoto.matrix.plugin.map.util.MyLocationManager;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.common.MapLocationRouteController;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.MyLocationMapView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * 
 * 地图路线查询功能
 *
 */
public class MapLocationRouteFragment extends SFragment<MapLocationRouteController> implements IBackPressedListener, View.OnClickListener {
	private static final String TAG = "MapLocationRouteFragment ";
	/**
	 * This is a static hand-off slot shared by every instance. onDestroy resets it to null unless
	 * the activity is being recreated for a configuration change, so a later instance opened
	 * without setting it again shows the failure state.
	 */
	public static MapLocateRouteInput s_routeInputExtend = null;
	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;
	private TextView m_tvTitleName = null;
	private MyLocationMapView m_myMapView = null;
	private ListView m_list = null;
	private LineAdapter mAdapter = null;
	/**
	 * Shared by reference with LineAdapter, so initAdapter can clear and refill it and then only
	 * needs notifyDataSetChanged to refresh the list.
	 */
	private ArrayList<String> m_lineList = new ArrayList<String>();
	
	/**
	 * Built in initMap; it owns the overlay drawing and location callbacks for this page's map.
	 */
	private MapLocateRouteManager mMyLocationManager = null;
	private MapLocateRouteInput mInput = null;
	
	/**
	 * Assigned by the MapLocateRouteManager constructor, and only when that manager has a map.
	 */
	private onMapListener mOnMapListener = null;

	@Override
	public void onClick(View v) {
		// Only the back button is handled; routing it through onBackPressed makes the title-bar
		// button and the system back key finish the activity the same way.
		switch(v.getId())
		{
		case R.id.rlBtnBack:
			this.onBackPressed();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		m_myMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		m_myMapView.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		m_myMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		m_myMapView.onDestroy();
		//onDestroy后对象不会销毁，需手动清除
		if(getActivity() == null || !getActivity().isChangingConfigurations())
		{
			s_routeInputExtend = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		//返回
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	protected MapLocationRouteController createController() {
		// This is the only place the static slot is read; later changes to the slot do not reach
		// an instance that has already been created.
		mInput = s_routeInputExtend;
		return new MapLocationRouteController();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		mMainView = inflater.inflate(R.layout.locationrouterpage, container,
				false);
		initWidgets();
		// Must follow initWidgets, which finds the map view, and come before initMap, which draws
		// on it.
		m_myMapView.onCreate(savedInstanceState);
		initMap();

		return mMainView;
	}

	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_tvTitleName = (TextView) mMainView.findViewById(R.id.tvTitleName);
		m_myMapView = (MyLocationMapView) mMainView.findViewById(R.id.myMapView);
		m_list = (ListView)mMainView.findViewById(R.id.list);
		
		if(mInput == null)
		{
			// The fallback's type of -1 makes showLines and initAdapter skip their work and
			// triggers the toast below.
			mInput = new MapLocateRouteInput();
			mInput.setTitleName("导航路线");
			mInput.setType(-1);
		}
		
		//Check Type[1：驾车 2：公交 3：步行的路线，否则-1获取失败]
		if(mInput.getType() == -1)
		{
			MyToastUtils.showToast(getActivity(), "路线获取失败，请返回后重新进入");
		}
		
		// A null or empty title leaves the layout's own title text in place.
		if(mInput.getTitleName() != null && !"".equals(mInput.getTitleName()))
		{
			m_tvTitleName.setText(mInput.getTitleName());
		}
		
		m_rlBtnBack.setOnClickListener(this);
	}
	
	private void initMap(){
		// Constructing the manager also registers the marker-click listener on its map.
		mMyLocationManager = new MapLocateRouteManager(getActivity(),m_myMapView);
		mMyLocationManager.showLines(mInput);
		initAdapter();
	}
	
	private void initAdapter()
	{
		// For a missing or failed route no adapter is ever set, so the list stays empty.
		if(mInput == null || mInput.getType() == -1)
		{
			//不做任何操作
		}else
		{
			if(m_lineList != null)
			{
				// Clearing first means a repeated call rebuilds the list rather than appending
				// duplicate steps.
				m_lineList.clear();
				//Check Type[1：驾车 2：公交 3：步行的路线，否则-1获取失败]
				if(mInput.getType() == 1 && mInput.getmDriveRouteResult() != null)
				{
					//获取说明
					List<DriveStep> listDS = mInput.getmDriveRouteResult().getSteps();
					if(listDS != null && listDS.size() != 0)
					{
						for(DriveStep ds : listDS)
						{
							if(ds != null && ds.getInstruction() != null)
							{
								m_lineList.add(ds.getInstruction());
							}
						}
					}
				}else if(mInput.getType() == 2 && mInput.getmBusRouteResult() != null)
				{
					List<BusStep> listBS = mInput.getmBusRouteResult().getSteps();
					if(listBS != null && listBS.size() != 0)
					{
						for(BusStep bs : listBS)
						{
							// A step with no bus line is skipped entirely, walking part included,
							// so the null check on busLineItem below always passes.
							if(bs == null || bs.getBusLine() == null)
							{
								continue;
							}
							String lineNavi = "";
							RouteBusLineItem busLineItem = bs.getBusLine();
							if (busLineItem != null) {
								// Duration is divided by 60F and rounded, so for example 600
								// seconds shows as 10 minutes and 90 seconds as 2. Both station
								// names are dereferenced without a check.
								lineNavi += "乘坐" + busLineItem.getBusLineName()+ "需要大约"+ Math.round(busLineItem.getDuration() / 60F)+ "分钟，大约"+ busLineItem.getDistance()+ "米，经过"+ busLineItem.getPassStationNum()+ "站，从"+ busLineItem.getDepartureBusStation().getBusStationName() + "上车，从"+ busLineItem.getArrivalBusStation().getBusStationName()+ "下车\n";
							}
							RouteBusWalkItem walkPath = bs.getWalk();
							if (walkPath != null) {
								lineNavi += "需要步行大约"+ Math.round(walkPath.getDuration()/60)+"分钟，步行" + walkPath.getDistance() + "米\n";
							}
							// Each bus step gives one row whose text can hold two newline-ended
							// lines, one for the ride and one for the walk.
							m_lineList.add(lineNavi);
						}
					}
					
				}else if(mInput.getType() == 3 && mInput.getmWalkRouteResult() != null)
				{
					//获取说明
					List<WalkStep> listWS = mInput.getmWalkRouteResult().getSteps();
					if(listWS != null && listWS.size() != 0)
					{
						for(WalkStep ws : listWS)
						{
							if(ws != null && ws.getInstruction() != null)
							{
								m_lineList.add(ws.getInstruction());
							}
						}
					}
				}
			}

			// The adapter is created once, so its searchType stays the type seen on the first
			// call.
			if(mAdapter == null)
			{
				mAdapter = new LineAdapter(getActivity(),m_lineList,mInput.getType());
				m_list.setAdapter(mAdapter);
			}else
			{
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Renders one row per step text, with a mode icon and connector lines above and below that
	 * join the rows into a vertical timeline.
	 */
	public class LineAdapter extends BaseAdapter
	{
		private Context mContext = null;
		private LayoutInflater inflater = null;
		private int searchType = -1;//1：驾车 2：公交 3：步行
		private ArrayList<String> stepList = null;
		public LineAdapter(Context context,ArrayList<String> stepList,int searchType){
			this.mContext = context;
			inflater = LayoutInflater.from(mContext);
			this.searchType = searchType;
			this.stepList = stepList;
		}

		@Override
		public int getCount() {
			// A null list is shown as empty rather than failing.
			return stepList == null?0:stepList.size();
		}

		@Override
		public Object getItem(int position) {
			return stepList == null?null:stepList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.locationrouterpage_item, parent, false);
				viewHolder.imgTopLine = (ImageView)convertView.findViewById(R.id.imgTopLine);
				viewHolder.imgStep = (ImageView)convertView.findViewById(R.id.imgStep);
				viewHolder.imgBottomLine = (ImageView)convertView.findViewById(R.id.imgBottomLine);
				viewHolder.tvStep = (TextView)convertView.findViewById(R.id.tvStep);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if(stepList != null)
			{
				// recycled views must have both connector lines reset
				viewHolder.imgTopLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
				// With three rows, row 0 hides its top line and row 2 hides its bottom line. A
				// single row hides both.
				viewHolder.imgBottomLine.setVisibility(position == stepList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
				
				// A type outside 1 to 3 sets no icon, so a recycled row keeps whatever icon it
				// showed before.
				if(searchType == 1)
				{
					viewHolder.imgStep.setBackgroundResource(R.drawable.locationmap_img_car_sel);
				}else if(searchType == 2)
				{
					viewHolder.imgStep.setBackgroundResource(R.drawable.locationmap_img_bus_sel);
				}else if(searchType == 3)
				{
					viewHolder.imgStep.setBackgroundResource(R.drawable.locationmap_img_walk_sel);
				}
				
				viewHolder.tvStep.setText(stepList.get(position));
				
			}
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView imgTopLine = null;
			ImageView imgStep = null;
			ImageView imgBottomLine = null;
			TextView tvStep = null;
		}
	}
	
	/**
	 * Carries the route from the caller into the fragment. Only the path field that matches type
	 * is read, and its start and end points anchor the overlay.
	 */
	public static class MapLocateRouteInput{
		private String titleName;
		private LatLonPoint startPos;
		private LatLonPoint endPos;
		//1：驾车 2：公交 3：步行的路线，否则-1获取失败
		private int type = 1;
		private BusPath mBusRouteResult =  null;//公交信息
		private DrivePath mDriveRouteResult = null;//驾车信息（说明）
		private WalkPath mWalkRouteResult = null;//步行信息
		
		public String getTitleName() {
			return titleName;
		}
		public void setTitleName(String titleName) {
			this.titleName = titleName;
		}
		public LatLonPoint getStartPos() {
			return startPos;
		}
		public void setStartPos(LatLonPoint startPos) {
			this.startPos = startPos;
		}
		public LatLonPoint getEndPos() {
			return endPos;
		}
		public void setEndPos(LatLonPoint endPos) {
			this.endPos = endPos;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public BusPath getmBusRouteResult() {
			return mBusRouteResult;
		}
		public void setmBusRouteResult(BusPath mBusRouteResult) {
			this.mBusRouteResult = mBusRouteResult;
		}
		public DrivePath getmDriveRouteResult() {
			return mDriveRouteResult;
		}
		public void setmDriveRouteResult(DrivePath mDriveRouteResult) {
			this.mDriveRouteResult = mDriveRouteResult;
		}
		public WalkPath getmWalkRouteResult() {
			return mWalkRouteResult;
		}
		public void setmWalkRouteResult(WalkPath mWalkRouteResult) {
			this.mWalkRouteResult = mWalkRouteResult;
		}
	}

	/**
	 * Extends the shared location manager with route drawing, and relies on the inherited mAMap,
	 * which may be null.
	 */
	public class MapLocateRouteManager extends MyLocationManager
	{
		public MapLocateRouteManager(Context context, MyMapView mapView) 
		{
			super(context, mapView);
			// The listener is stored on the outer fragment and is only installed when a map
			// exists.
			if(mAMap!=null){
				//点击标记时切换信息窗口
				MapLocationRouteFragment.this.mOnMapListener = new onMapListener();
				mAMap.setOnMarkerClickListener(MapLocationRouteFragment.this.mOnMapListener);
			}
		}

		@Override
		public void onLocationChanged(AMapLocation aLocation) 
		{
			// An error code of 0 marks a successful fix, which is only logged; nothing here moves
			// the map.
			if (aLocation != null && aLocation.getErrorCode() == 0) 
			{
				// 定位成功，记录经纬度
				MapLocationRouteFragment.this.LOGW("经度：" + aLocation.getLongitude() + "纬度："+ aLocation.getLatitude());
		
			
			} else 
			{
				// A failure is logged only when error info is present, and a null location is
				// ignored without logging.
				if(aLocation != null && aLocation.getErrorInfo() != null)
				{
					MapLocationRouteFragment.this.LOGW("Location ERROR:" + aLocation.getErrorCode());
				}
				
			}
		}
		
		public void showLines(MapLocateRouteInput input)
		{
			// A null input, a type of -1 or a missing map leaves the map untouched.
			if(mAMap != null && input != null && input.getType() != -1)
			{
				// Clearing first removes earlier overlays and markers; a type outside 1 to 3
				// therefore leaves an empty map.
				mAMap.clear();
				//Check Type[1：驾车 2：公交 3：步行的路线，否则-1获取失败]
				if(input.getType() == 1)
				{
					DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(MapLocationRouteFragment.this.getActivity(), mAMap, input.getmDriveRouteResult() , input.getStartPos(), input.getEndPos());
					// The overlay is removed before it is added so that calling this method again
					// does not stack duplicate copies. zoomToSpan then fits the camera to the
					// route.
					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
					
				}else if(input.getType() == 2)
				{
					BusRouteOverlay routeOverlay = new BusRouteOverlay(MapLocationRouteFragment.this.getActivity(), mAMap, input.getmBusRouteResult(), input.getStartPos(), input.getEndPos());
					routeOverlay.removeFromMap();
					routeOverlay.addToMap();
					routeOverlay.zoomToSpan();
				}else if(input.getType() == 3)
				{
					WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(MapLocationRouteFragment.this.getActivity(), mAMap, input.getmWalkRouteResult(), input.getStartPos(), input.getEndPos());
					walkRouteOverlay.removeFromMap();
					walkRouteOverlay.addToMap();
					walkRouteOverlay.zoomToSpan();
				}
			}
		}

	}

	/**
	 * Each tap on a marker flips its info window between shown and hidden.
	 */
	public class onMapListener implements AMap.OnMarkerClickListener {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if(marker.isInfoWindowShown()) {
					marker.hideInfoWindow();
				}else {
					marker.showInfoWindow();
				}
				// Returning false means the click is not reported as consumed.
				return false;
			}
	}
}
