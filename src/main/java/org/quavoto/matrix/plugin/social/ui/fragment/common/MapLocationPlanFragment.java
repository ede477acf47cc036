/*
 * Shows route plans between two places: the start and end arrive as JSON in the hosting activity's
 * intent, tabs pick one of three travel modes (drive, bus, walk), and an asynchronous AMap route
 * search fills a list of candidate plans. Choosing a tab, swapping the two ends, or getting a new
 * start address through the controller callback all go through clickOnRouteType, which builds the
 * two points, swaps them when isTurn is 1, and starts the search. RouteSearchListener turns each
 * result into RouteInfo rows in mRouteInfoList, which the adapter shares, keeps the raw result,
 * and refreshes the list. Tapping a row passes the chosen path to MapLocationRouteFragment through
 * a static field and then launches it.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.map.util.MyLocationManager;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.RouteInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.common.MapLocationPlanController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class MapLocationPlanFragment extends SFragment<MapLocationPlanController> implements IBackPressedListener,View.OnClickListener{
	private static final String TAG = "MapLocationPlanFragment ";
	//main view
	private View mMainView = null;
	//载入widget
	private RelativeLayout m_rlBtnBack = null;
	private TextView m_tvCar = null;
	private TextView m_tvBus = null;
	private TextView m_tvWalk = null;
	private TextView m_tvStartpoint = null;
	private TextView m_tvEndpoint = null;
	private ImageView m_ivTurn = null;
	private ListView m_lvList = null;
	
	/**
	 * Parsed from the intent in createController; initWidgets replaces a null value with defaults,
	 * so later code reads it without null checks.
	 */
	private MapLocationPlanInput mInput = null;
	private MapLocationPlanListAdapter mListAdapter = null;
	/**
	 * The same list object is handed to the adapter, so callbacks clear and refill it in place and
	 * then only call notifyDataSetChanged.
	 */
	private ArrayList<RouteInfo> mRouteInfoList = new ArrayList<RouteInfo>();
	private RouteSearch routeSearch = null;
	private RouteSearchListener mRouteLis = null;
	/**
	 * The last successful result for each mode is kept so a row tap can fetch the path at the same
	 * index. A failed search empties the list but leaves these fields as they were.
	 */
	private BusRouteResult mBusRouteResult = null;
	private DriveRouteResult mDriveRouteResult = null;
	private WalkRouteResult mWalkRouteResult = null;
	
	
	/**
	 * Time in milliseconds of the last click that was accepted, used to drop quick repeat clicks.
	 */
	private long keyDownDelay = 0;
	private MapLocatePlanManager mMyLocationManager = null;
	
	
	@Override
	public void onClick(View v) {
		long curTime = System.currentTimeMillis();
		// Debounce: if a click is accepted at 1000 ms, a click at 1400 ms is ignored and one at
		// 1500 ms is accepted. Ignored clicks do not move the window forward.
		if(curTime >= keyDownDelay + 500L){//判断点击间隔
			keyDownDelay = curTime;
			//开始判断点击了那个控件
			switch (v.getId()) {
			case R.id.rlBtnBack://返回
				this.onBackPressed();
				break;
			case R.id.tvCar://驾车
				// Tapping the tab that is already selected does nothing, so the same search is not
				// run twice.
				if(mInput != null && mInput.getPlanType() != 0){
					clickOnRouteType(0);
				}
				break;
			case R.id.tvBus://公交
				if(mInput != null && mInput.getPlanType() != 1){
					clickOnRouteType(1);
				}
				break;
			case R.id.tvWalk://步行
				if(mInput != null && mInput.getPlanType() != 2){
					clickOnRouteType(2);
				}
				break;
			case R.id.tvStartpoint://起始位置
				// When isTurn is 0 the start view shows the input's own start address, which is
				// the end the user may pick again. After a swap, that editable address sits in the
				// end view instead, so this and the next case check opposite isTurn values.
				if(mInput != null && mInput.getIsTurn() == 0){
					
					ContainerHelper.launchFragment(getActivity(), null, SelectHistoryAddressFragment.class);
				}
				break;
			case R.id.tvEndpoint://目的位置
				if(mInput != null && mInput.getIsTurn() == 1){
					ContainerHelper.launchFragment(getActivity(), null, SelectHistoryAddressFragment.class);
				}
				break;
			case R.id.ivTurn: //切换位置
				if(mInput != null){
					// Swapping only flips the flag. initInputData then shows the two addresses in
					// reversed views, and clickOnRouteType reverses the coordinates before
					// searching again.
					if(mInput.getIsTurn() == 0){
						mInput.setIsTurn(1);
					}else{
						mInput.setIsTurn(0);
					}
					initInputData(mInput);
					clickOnRouteType(mInput.getPlanType());//重新搜索
				}
				break;
			default:
				break;
			}
		}
	}
	
	//返回键点击
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}
	
	@Override
	protected MapLocationPlanController createController() {
		Intent intent = getActivity().getIntent();
		try{
			// A missing or malformed "input" extra lands in the catch and leaves mInput null.
			// initWidgets then falls back to defaults and shows a load-failure toast.
			mInput = JSON.parseObject(intent.getStringExtra("input"), MapLocationPlanInput.class);
		}catch(Exception e){
			mInput = null;
			LOGE(MyBaseLog.Source.Position1() + "error = " + e);
		}
		// mListener is the callback through which a newly chosen start address comes back to this
		// fragment; see onGetActAddress.
		return new MapLocationPlanController(mListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.locationplanpage, container, false);
		initWidgets();
		return mMainView;
	}
	
	/**
	 * Finds the views, wires listeners, fills the address fields and starts the first search. It
	 * depends on mInput having been set, or left null, before the view is created.
	 */
	private void initWidgets(){
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_tvCar = (TextView) mMainView.findViewById(R.id.tvCar);
		m_tvBus = (TextView) mMainView.findViewById(R.id.tvBus);
		m_tvWalk = (TextView) mMainView.findViewById(R.id.tvWalk);
		m_tvStartpoint = (TextView) mMainView.findViewById(R.id.tvStartpoint);
		m_tvEndpoint = (TextView) mMainView.findViewById(R.id.tvEndpoint);
		m_ivTurn = (ImageView) mMainView.findViewById(R.id.ivTurn);
		m_lvList = (ListView) mMainView.findViewById(R.id.lvList);
		
		//设置监听
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				MapLocationRouteFragment.MapLocateRouteInput input = new MapLocationRouteFragment.MapLocateRouteInput();
				// The list position is used directly as a path index. This works because the
				// callbacks add one row per path, in path order. The size check guards against a
				// tap on a row from an older list.
				if(mInput.getPlanType() == 0 && mDriveRouteResult != null && mDriveRouteResult.getPaths() != null && mDriveRouteResult.getPaths().size() > arg2){
					input.setStartPos(mDriveRouteResult.getStartPos());
					input.setEndPos(mDriveRouteResult.getTargetPos());
					input.setType(1);
					input.setTitleName("驾车路线");
					input.setmDriveRouteResult(mDriveRouteResult.getPaths().get(arg2));
				}else if(mInput.getPlanType() == 1 && mBusRouteResult != null && mBusRouteResult.getPaths() != null && mBusRouteResult.getPaths().size() > arg2){
					input.setStartPos(mBusRouteResult.getStartPos());
					input.setEndPos(mBusRouteResult.getTargetPos());
					input.setType(2);
					input.setTitleName("公交路线");
					input.setmBusRouteResult(mBusRouteResult.getPaths().get(arg2));
				}else if(mInput.getPlanType() == 2 && mWalkRouteResult != null && mWalkRouteResult.getPaths() != null && mWalkRouteResult.getPaths().size() > arg2){
					input.setStartPos(mWalkRouteResult.getStartPos());
					input.setEndPos(mWalkRouteResult.getTargetPos());
					input.setType(3);
					input.setTitleName("步行路线");
					input.setmWalkRouteResult(mWalkRouteResult.getPaths().get(arg2));
				}else{
					// Type -1 tells the route screen that no matching path was available. It is
					// still launched.
					input.setType(-1);
				}
				// The input is passed through a static field, not intent extras, so it must be set
				// before launchFragment.
				MapLocationRouteFragment.s_routeInputExtend = input;
				ContainerHelper.launchFragment(getActivity(), null, MapLocationRouteFragment.class);
			}
		});
		
		// Fallback mode: the tab, swap and address listeners are not set and routeSearch stays
		// null. Only the back button responds, and the clickOnRouteType call below just highlights
		// the drive tab, because searchRouteResult does nothing without routeSearch.
		if(mInput == null){
			mInput = new MapLocationPlanInput();
			mInput.setIsTurn(0);
			mInput.setPlanType(0);
			mInput.setStartAddress("我的位置");
			mInput.setEndAddress("");
			MyToastUtils.showToast(getActivity(),"数据加载失败，请返回后重新进入");
		}else{
			//初始化控件
			m_tvCar.setOnClickListener(this);
			m_tvBus.setOnClickListener(this);
			m_tvWalk.setOnClickListener(this);
			m_ivTurn.setOnClickListener(this);
			m_tvStartpoint.setOnClickListener(this);
			m_tvEndpoint.setOnClickListener(this);
			
			mRouteLis = new RouteSearchListener();
			routeSearch =new RouteSearch(getActivity());
			routeSearch.setRouteSearchListener(mRouteLis);
		}
		
		initInputData(mInput);
		m_rlBtnBack.setOnClickListener(this);
		
		mMyLocationManager = new MapLocatePlanManager(getActivity());
		
		// Runs the first search with the mode carried in the input; a missing planType in the JSON
		// defaults to 0, which is drive.
		clickOnRouteType(mInput.getPlanType());
	}
	
	//初始化InputData
	private void initInputData(MapLocationPlanInput input){
		// Empty or null addresses leave the view's current text as it is. After a swap, a blank
		// address can therefore leave the other side's old text in place.
		if(input != null){
			if(input.getIsTurn() == 0){
				if(input.getStartAddress() != null && !"".equals(input.getStartAddress())){
					m_tvStartpoint.setText(input.getStartAddress());
				}
				if(input.getEndAddress() != null && !"".equals(input.getEndAddress())){
					m_tvEndpoint.setText(input.getEndAddress());
				}
			}else{
				if(input.getStartAddress() != null && !"".equals(input.getStartAddress())){
					m_tvEndpoint.setText(input.getStartAddress());
				}
				if(input.getEndAddress() != null && !"".equals(input.getEndAddress())){
					m_tvStartpoint.setText(input.getEndAddress());
				}
			}
		}
	}
	
	//初始化默认adapter
	private void initListAdapter(){
		// The adapter is created on the first result and reused after that. It holds a reference
		// to mRouteInfoList, so a refresh picks up the refilled contents.
		if(mListAdapter == null){
			mListAdapter  = new MapLocationPlanListAdapter(getActivity(),mRouteInfoList);
			m_lvList.setAdapter(mListAdapter);
		}else{
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	//规划路线类型初始化
	private void initPlanType(int planType){
		//car
		m_tvCar.setBackgroundResource(planType == 0 ? R.drawable.nearby_bg_tab_sel : R.drawable.nearby_bg_tab);
		m_tvCar.setTextColor(getResources().getColor(planType == 0 ? R.color.fragment_bg_common_color : R.color.white));
		//bus
		m_tvBus.setBackgroundResource(planType == 1 ? R.drawable.nearby_bg_tab_sel : R.drawable.nearby_bg_tab);
		m_tvBus.setTextColor(getResources().getColor(planType == 1 ? R.color.fragment_bg_common_color : R.color.white));
		//walk
		m_tvWalk.setBackgroundResource(planType == 2 ? R.drawable.nearby_bg_tab_sel : R.drawable.nearby_bg_tab);
		m_tvWalk.setTextColor(getResources().getColor(planType == 2 ? R.color.fragment_bg_common_color : R.color.white));
	}
	
	//位置规划右上角单击
	//typeId = 0 驾车， 1，公交， 2，步行
	private void clickOnRouteType(int typeId){
		// The mode is stored before searching, because searchRouteResult reads the query type from
		// mInput and the callbacks and row taps depend on it too.
		mInput.setPlanType(typeId);
		initPlanType(typeId);
		try{
			LatLonPoint startPoint = new LatLonPoint(mInput.getStartLatitude(),mInput.getStartLongitude());
			LatLonPoint endPoint = new LatLonPoint(mInput.getEndLatitude(),mInput.getEndLongitude());
			// With isTurn 1 the stored end coordinates become the search origin. This matches
			// initInputData, which shows the end address in the start view.
			if(mInput.getIsTurn() != 0){
				LatLonPoint llTemp = startPoint;
				startPoint = endPoint;
				endPoint = llTemp;
			}
			searchRouteResult(startPoint, endPoint);
		}catch(Exception e){
			LOGE(MyBaseLog.Source.Position1() + "error = " + e);
		}
	}
	
	/** 
	 * 实现路线查询
	 * */
	private void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
	  if (routeSearch != null && mInput != null) {
		  // The progress dialog started here is stopped at the top of each of the three result
		  // callbacks.
		  ProgressDialogUtils.startProgressDialog(getActivity());
		  final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo( startPoint, 
				  endPoint);
		  if (mInput.getPlanType() ==1) {// 公交路线查询
			  // Per the inline note, the query mode is 0, the city is fixed, and night buses are
			  // not included.
			  RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 0, "杭州", 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
			  routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		  }else if (mInput.getPlanType() == 0) {// 驾车路线查询
			  RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			  routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		  }else if(mInput.getPlanType() == 2){//步行
			  // Walking query built with mode 1 and no other options.
			  RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 1);
			  routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		  }
	  }
	}
	
	/**
	   * 路线查询回调
	   */
	  public class RouteSearchListener implements RouteSearch.OnRouteSearchListener{
		/**
		 * The listener is an inner class, so it reads and writes the fragment's fields directly.
		 */
		@Override
		public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
			ProgressDialogUtils.stopProgressDialog();
			// The list is cleared before rCode is checked, so on any error the old plans disappear
			// and the list shows empty after initListAdapter.
			mRouteInfoList.clear();
			// 1000 is the only code treated as success. The branches below show a network message
			// for 27, a key message for 32, and the raw code for anything else.
			if (rCode == 1000) {
				if (busRouteResult != null && busRouteResult.getPaths() != null
						&& busRouteResult.getPaths().size() > 0) {
					mBusRouteResult = busRouteResult;
					for (BusPath bp : busRouteResult.getPaths()) {
						RouteInfo rI = new RouteInfo();
						if (bp.getSteps() != null && bp.getSteps().size() != 0) {
							String bus = "";
							try{
								// The line names of all steps are joined with no separator. If
								// reading a step's bus line throws, the loop stops there and the
								// names gathered so far are kept.
								for(BusStep bs : bp.getSteps()){
									bus += bs.getBusLine().getBusLineName();
								}
							}catch(Exception e){
								
							}
							rI.setBus(bus);
						}
						rI.setDistance(bp.getDistance());
						// The two address labels follow the same swap as the coordinates, so each
						// row shows the actual origin first.
						if(mInput.getIsTurn() == 0){
							rI.setStaAdd(mInput.getStartAddress());
							rI.setEndAdd(mInput.getEndAddress());
						}else{
							rI.setStaAdd(mInput.getEndAddress());
							rI.setEndAdd(mInput.getStartAddress());
						}
						// The duration is multiplied by 1000 and stored in milliseconds; the
						// adapter divides by 1000 again to format it.
						rI.setTime(bp.getDuration() * 1000);
						// Type 2 makes the adapter show the joined bus line names as the row title
						// instead of a numbered plan label.
						rI.setType(2);
						mRouteInfoList.add(rI);
					}
				} else {
					MyToastUtils.showToast(getActivity(),"对不起，没有搜索到相关数据！");
				}
			} else if (rCode == 27) {
				MyToastUtils.showToast(getActivity(),"搜索失败,请检查网络连接！");
			} else if (rCode == 32) {
				MyToastUtils.showToast(getActivity(),"key验证无效！");
			} else {
				MyToastUtils.showToast(getActivity(),"未知错误，请稍后重试!错误码为" + rCode);
			}
			// Runs on every outcome, so the list view always matches the cleared or refilled data.
			initListAdapter();
		}
		@Override
		public void onDriveRouteSearched(DriveRouteResult driveRouteResult,
				int rCode) {
			ProgressDialogUtils.stopProgressDialog();
			mRouteInfoList.clear();
			if (rCode == 1000) {
				if (driveRouteResult != null && driveRouteResult.getPaths() != null
						&& driveRouteResult.getPaths().size() > 0) {
					mDriveRouteResult = driveRouteResult;
					for (DrivePath bp : driveRouteResult.getPaths()) {
						RouteInfo rI = new RouteInfo();
						rI.setBus("");
						rI.setDistance(bp.getDistance());
						if(mInput.getIsTurn() == 0){
							rI.setStaAdd(mInput.getStartAddress());
							rI.setEndAdd(mInput.getEndAddress());
						}else{
							rI.setStaAdd(mInput.getEndAddress());
							rI.setEndAdd(mInput.getStartAddress());
						}
						rI.setTime(bp.getDuration() * 1000);
						rI.setType(1);
						mRouteInfoList.add(rI);
					}
				} else {
					MyToastUtils.showToast(getActivity(),"对不起，没有搜索到相关数据！");
				}
			} else if (rCode == 27) {
				MyToastUtils.showToast(getActivity(),"搜索失败,请检查网络连接！");
			} else if (rCode == 32) {
				MyToastUtils.showToast(getActivity(),"key验证无效！");
			} else {
				MyToastUtils.showToast(getActivity(),"未知错误，请稍后重试!错误码为" + rCode);
			}
			initListAdapter();
		}
		@Override
		public void onRideRouteSearched(RideRouteResult result, int rCode) {
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
			ProgressDialogUtils.stopProgressDialog();
			mRouteInfoList.clear();
			if (rCode == 1000) {
				if (walkRouteResult != null && walkRouteResult.getPaths() != null
						&& walkRouteResult.getPaths().size() > 0) {
					mWalkRouteResult = walkRouteResult;
					for (WalkPath bp : walkRouteResult.getPaths()) {
						RouteInfo rI = new RouteInfo();
						rI.setBus("");
						rI.setDistance(bp.getDistance());
						if(mInput.getIsTurn() == 0){
							rI.setStaAdd(mInput.getStartAddress());
							rI.setEndAdd(mInput.getEndAddress());
						}else{
							rI.setStaAdd(mInput.getEndAddress());
							rI.setEndAdd(mInput.getStartAddress());
						}
						rI.setTime(bp.getDuration() * 1000);
						// Type 1 makes the adapter title this row with a numbered plan label, the
						// same as the drive rows.
						rI.setType(1);
						mRouteInfoList.add(rI);
					}
					
				} else {
					MyToastUtils.showToast(getActivity(),"对不起，没有搜索到相关数据！");
				}
			} else if (rCode == 27) {
				MyToastUtils.showToast(getActivity(),"搜索失败,请检查网络连接！");
			} else if (rCode == 32) {
				MyToastUtils.showToast(getActivity(),"key验证无效！");
			} else {
				MyToastUtils.showToast(getActivity(),"未知错误，请稍后重试!错误码为" + rCode);
			}
			initListAdapter();
		}
	  }

	 /**
	  * Adds nothing to MyLocationManager beyond forwarding the context; an instance is created in
	  * initWidgets.
	  */
	 public class MapLocatePlanManager extends MyLocationManager{

		public MapLocatePlanManager(Context context) {
			super(context);
		}
		 
	 }

	public static class MapLocationPlanListAdapter extends BaseAdapter{
		private Context mContext = null;
		private LayoutInflater inflater = null;
		private ArrayList<RouteInfo> routeInfoList = null;
		
		public MapLocationPlanListAdapter(Context ctx,ArrayList<RouteInfo> rInfoList){
			mContext = ctx;
			routeInfoList = rInfoList;
			inflater = LayoutInflater.from(mContext);
		}
		@Override
		public int getCount() {
			// A null list counts as empty. The fragment always passes its non-null list.
			return routeInfoList == null ? 0 : routeInfoList.size();
		}
		@Override
		public Object getItem(int position) {
			return routeInfoList == null ? null : routeInfoList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.locationplanpage_item, parent, false);
				
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reads the shared list directly. A position is valid only while the list is not
			// changed between notifyDataSetChanged and drawing.
			RouteInfo routeInfo = routeInfoList.get(position);
			if (routeInfo != null) {
				//渲染标题
				if(routeInfo.getType() == 1 || routeInfo.getType() == 3){
					viewHolder.tvContent.setText("方案" + (position + 1));
				}else if(routeInfo.getType() == 2){
					viewHolder.tvContent.setText(routeInfo.getBus());
				}
				//渲染cost
				long time = routeInfo.getTime() / 1000;
				if(time < 60){
					viewHolder.tvTime.setText(time + "秒");
					
				}else if(time < 60 * 60){//1小时内
					viewHolder.tvTime.setText((time / 60) + "分" + (time % 60) + "秒");
					
				}else if(time < 24 * 3600){//一天内
					viewHolder.tvTime.setText((time / 3600) + "小时" + (time % 3600 / 60) + "分"  );
				}else{
					viewHolder.tvTime.setText("大于一天");
				}
				//渲染distance
				viewHolder.tvDistance.setText(MixHelper.formatDistanceToString(routeInfo.getDistance(),2));
				
			}
			return convertView;
		}
		
		/**
		 * Caches the three text views on each recycled row through setTag, so findViewById runs
		 * only when a row is first inflated.
		 */
		class ViewHolder{
			public TextView tvContent;
			public TextView tvTime;
			public TextView tvDistance;
		}
	}
	
	
	//内部类
	public static class MapLocationPlanInput{
		private String startAddress;
		private double startLatitude;
		private double startLongitude;
		private String endAddress;
		private double endLatitude;
		private double endLongitude;
		/**
		 * Only 0 is treated as not swapped; every other value counts as swapped in
		 * clickOnRouteType and the callbacks.
		 */
		private  int isTurn;//0 不切换 1 切换
		private  int planType;//0 驾车 1 公交 2 步行
		public MapLocationPlanInput(){}
		public String getStartAddress() {
			return startAddress;
		}
		public void setStartAddress(String startAddress) {
			this.startAddress = startAddress;
		}
		public double getStartLatitude() {
			return startLatitude;
		}
		public void setStartLatitude(double startLatitude) {
			this.startLatitude = startLatitude;
		}
		public double getStartLongitude() {
			return startLongitude;
		}
		public void setStartLongitude(double startLongitude) {
			this.startLongitude = startLongitude;
		}
		public String getEndAddress() {
			return endAddress;
		}
		public void setEndAddress(String endAddress) {
			this.endAddress = endAddress;
		}
		public double getEndLatitude() {
			return endLatitude;
		}
		public void setEndLatitude(double endLatitude) {
			this.endLatitude = endLatitude;
		}
		public double getEndLongitude() {
			return endLongitude;
		}
		public void setEndLongitude(double endLongitude) {
			this.endLongitude = endLongitude;
		}
		public int getIsTurn() {
			return isTurn;
		}
		public void setIsTurn(int isTurn) {
			this.isTurn = isTurn;
		}
		public int getPlanType() {
			return planType;
		}
		public void setPlanType(int planType) {
			this.planType = planType;
		}
		
	}
	
	/**
	 * Callback handed to the controller. It reads an address picked elsewhere from
	 * ObservableManager and makes it the new start point.
	 */
	private MapLocationPlanController.IMapLocationPlanController mListener = new MapLocationPlanController.IMapLocationPlanController() {
		
		@Override
		public void onGetActAddress() {
			SelectHistoryAddressFragment.SelectHisData m_data = null;
			try{
				// All three values are stored as Objects and cast to String. A wrong type or an
				// unparsable number is caught, and m_data stays null.
				Object comObj =  ObservableManager.i().getValueByKey("createActKtvName");
				if(comObj != null){
					String ktvName = (String)comObj;
					LOGD(TAG + "选择的活动地址为：" + ktvName);
					
					comObj = ObservableManager.i().getValueByKey("createActLogitude");
					Object comObj1 = ObservableManager.i().getValueByKey("createActLatitude");
					if(comObj != null && comObj1 != null){
						String longitudeStr = (String) comObj;
						String latitudeStr = (String) comObj1;
						//检测数据有效性
						if(!TextUtils.isEmpty(longitudeStr) && !TextUtils.isEmpty(latitudeStr)){
							// Parsing only happens after both strings are checked as non-empty, so
							// blank coordinates leave m_data null instead of throwing.
							double longitude = Double.valueOf(longitudeStr);
							double latitude = Double.valueOf(latitudeStr);
							// Latitude comes before longitude in this constructor, the reverse of
							// the order the values were read in.
							m_data = new SelectHistoryAddressFragment.SelectHisData(1, ktvName,latitude,longitude);
						}
					}
				}
			}catch(Exception e){
				m_data = null;
				LOGD(MyBaseLog.Source.Position1() + "e = " + e.toString());
			}
			
			//删除所有通信
			ObservableManager.i().removeValue("createActKtvName");
			ObservableManager.i().removeValue("createActKtvId");
			ObservableManager.i().removeValue("createActLogitude");
			ObservableManager.i().removeValue("createActLatitude");
			
			//设置起始地址信息
			if(m_data != null){
				// Only the start address and coordinates change. With isTurn 1 this side is shown
				// and searched as the end, in line with initInputData and clickOnRouteType.
				mInput.setStartAddress(m_data.getAddress()); 
				mInput.setStartLatitude(m_data.getLatitude());
				mInput.setStartLongitude(m_data.getLongitude()); 
				initInputData(mInput);
				// Searches again with the current mode so the list reflects the new start point.
				clickOnRouteType(mInput.getPlanType());
			}
			
		}
	};
}
