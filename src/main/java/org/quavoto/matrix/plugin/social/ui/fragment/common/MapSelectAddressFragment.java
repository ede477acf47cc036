/*
 * Lets the user pick a place on an AMap map and returns it to the screen that opened this one.
 * createController reads a JSON "userInfoMap" intent extra for the mode, title and extra data, and
 * onCreateView builds the widgets and then the map. The commit button and the locate image
 * reverse-geocode the map centre, and the resulting formatted address feeds a paged POI keyword
 * search; the search button starts that search directly. POIs become ActAddressFromMap rows in
 * mPoiItems, which AddressListAdapter shows. Tapping a row acts on the mode: it publishes values
 * through ObservableManager, posts a KTV error report, sends a broadcast, or uploads a map
 * screenshot and returns an activity result.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.skymobi.plugin.api.IBackPressedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.map.MyMapView;
import org.quavoto.matrix.plugin.map.util.AMapUtil;
import org.quavoto.matrix.plugin.map.util.MyLocationManager;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.bean.MapAddress;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.common.MapSelectAddressController;
import org.quavoto.matrix.plugin.social.controller.common.SelectHistoryAddressController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.SubmitKtvErrorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SubmitKtvErrorResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageTalk;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyFileUtils;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;

/**
 * 选择地址地图界面
 * 
 */
public class MapSelectAddressFragment extends
		SFragment<MapSelectAddressController> implements IBackPressedListener,
		View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, XListView.IXListViewListener {
	
	/**
	 * The trailing space separates the tag from the message text when the two are concatenated in
	 * log calls.
	 */
	public static final String TAG = "MapSelectAddressFragment ";//输出log的tag

	
	/**
	 * Mode values arrive through MapSelectInput.whichFragmentSelectMap, and the row click handler
	 * in initAdapter branches on them to decide how the chosen address leaves this screen.
	 */
	public static final int EN_SELECTMAP_FRAGMENT_CREATE_ACT = 0; //创建活动，选择地点
	public static final int EN_SELECTMAP_FRAGMENT_ADD_NIGHTPLACE = 1; //添加夜店
	public static final int EN_SELECTMAP_FRAGMENT_CREATE_CIRCLE = 2; //创建圈子，选择地点
	public static final int EN_SELECTMAP_FRAGMENT_DYNAMIC_WRITE = 3; //发表动态界面，选择地点
	public static final int EN_SELECTMAP_FRAGMENT_KTV_ADDRESS_WRONG = 4; //ktv详情界面——>意见反馈（地址错误）     -- 选择地址信息
	public static final int EN_SELECTMAP_FRAGMENT_TALK_SHARED_ADD = 5; //会话界面的分享界面。
	public static final int EN_SELECTMAP_FRAGMENT_SELECT_MY_ADD = 6; //选择地址的界面
	public static final int EN_SELECTMAP_FRAGMENT_EDIT_NIGHT = 7; //修改场所
	
	
	/**
     * 主界面
     */
	private View mMainView = null;
	
	/*
	 * 标题
	 */
	private RelativeLayout m_rlBtnBack = null;
	/**
	 * Set from m_TitleName in initWidgets, so it shows the default title unless createController
	 * found a non-empty title in the input JSON.
	 */
	private TextView m_tvTitleName = null;

	/*
	 * 地图选择的界面
	 */
	private RelativeLayout m_rlCommit = null;
	/**
	 * Its text flips between the commit label (search state) and the map label (results state),
	 * following mIsCommit.
	 */
	private TextView m_tvCommit = null;

	private RelativeLayout m_rlSearch = null;
	/**
	 * Typing here fires an input-tips request on every change, and the returned tip names fill
	 * this field's dropdown.
	 */
	private AutoCompleteTextView m_etSearch = null;
	private Button m_btnSearch = null;

	private MyMapView m_mapView = null;

	private ImageView m_imgChoiceMap = null;
	private RelativeLayout m_rlAddress = null;
	private TextView m_tvArea = null;
	/**
	 * Pull-to-load on this list calls onLoadMore, which asks for the next POI page.
	 */
	private XListView m_addressList = null;
	private AddressListAdapter mAdapter = null; // 地点列表
	
	/**
	 * True while the search bar is visible and the commit button means "look up the map centre".
	 * False while the address panel and result list are visible. The rlCommit branch of onClick
	 * toggles between the two states, and changeToCommit returns to true.
	 */
	private boolean mIsCommit = true;
	private String m_TitleName = "地点选择";
	/**
	 * Cleared together with mQueryName and m_curShowAdd each time a search starts or the UI
	 * resets.
	 */
	private String m_selectAddress = "";
	/**
	 * changeSearch writes the first POI snippet into the area label only when this is null or
	 * empty. Every search entry point clears it first, so only the first page of a search sets the
	 * label.
	 */
	private String m_curShowAdd = "定位中...";
	/**
	 * In KTV-address-error mode this is parsed with Integer.valueOf as the KTV id sent in the
	 * error report.
	 */
	private String mUserData = "";
	
	
	//地图相关
	private MapMyLocationManager mMyLocationManager = null;

	/**
	 * One instance serves as the POI search listener and as the screenshot callback.
	 */
	private MapSearchListener mMapSearchListener = null;		 // 监听
	private GeocodeSearch geocoderSearch = null;				//地理搜索
	private PoiSearch mPoiSearch = null;
	/**
	 * A new Query is built for each keyword search. onPoiSearched accepts only results whose query
	 * equals this one, so replies to older queries are ignored.
	 */
	private PoiSearch.Query mQuery = null;						//搜索实体
	/**
	 * The last accepted POI result. toSearchNextPage reads its page count to decide whether
	 * another page exists.
	 */
	private PoiResult mPoiResult = null;						// poi返回的结果
	
	/**
	 * Zero-based page index. searchByQueryName resets it to 0 and toSearchNextPage increments it.
	 */
	private int mCurrentPage = 0;								// 当前页面
	/**
	 * Used as the city for both input tips and POI queries. Nothing in this class reassigns it.
	 */
	private String mSearchCity = "杭州";						// 所在城市(搜索城市)
	private String mQueryName = "";								//搜索的地址信息
	/**
	 * Fallback centre for lookups when getMapCenterPoint returns null. It is set from the cached
	 * user position, location fixes, camera moves and cameraMoveToPoint.
	 */
	private LatLng mCenterLatLng = null;							// 地图中心点

	/**
	 * Time in milliseconds of the last click that onClick accepted. Used for its 500 ms debounce.
	 */
	private long keyDownDelay = 0;
	/**
	 * While true, onLocationChanged ignores location updates. It is set before the screenshot
	 * marker is added and cleared in every path of onMapScreenShot.
	 */
	private boolean m_bInShotScreen = false;
	private int mShotScreen = 0;
	private String mShotScreenUri = "";
	/**
	 * The row being shared. setShotScreenMap stores it, startToShotScreen titles the marker with
	 * it, and the upload listener copies its name, coordinates and city into the result.
	 */
	private ActAddressFromMap mActSingle = null;
	private int mCurShotScreenType = EN_SELECTMAP_FRAGMENT_TALK_SHARED_ADD;
	private int m_iWhichFragmentSelectMap = EN_SELECTMAP_FRAGMENT_CREATE_ACT;
	
	/**
	 * Receives the result of uploading the screenshot. On success, and only in talk-share mode
	 * with a stored row and a non-null URL, it builds a MapShared bean from the URL and the row's
	 * coordinates and city. It puts the bean as JSON under "urlJson" and the row name under
	 * "address", sets RESULT_OK and finishes the activity. Otherwise it logs and shows a toast.
	 */
	private QiNiuHelper.UploadListener uploadListener = new QiNiuHelper.UploadListener(){
		@Override
		public void onSuccess(String urlString) {
			// default 上传到默认空间 
			mShotScreenUri = urlString;
			if(mCurShotScreenType == EN_SELECTMAP_FRAGMENT_TALK_SHARED_ADD)
			{
				if(null != mActSingle && null != urlString)
				{
					Intent intent = new Intent();
					MessageTalk.Tpye_MapShared mapSharedBean = new MessageTalk.Tpye_MapShared();
					mapSharedBean.setUrl(mShotScreenUri);
					mapSharedBean.setLatitude(mActSingle.latitude);
					mapSharedBean.setLongitude(mActSingle.logitude);
					mapSharedBean.setCityName(mActSingle.cityName);
					intent.putExtra("urlJson", JSON.toJSONString(mapSharedBean));
					intent.putExtra("address", mActSingle.name);
					getActivity().setResult(Activity.RESULT_OK, intent);
					ContainerHelper.finishActivity(getActivity(), true);
				}
				else
				{
					LOGD(TAG + "mActSingle == null");
					MyToastUtils.showToast(getActivity(), "地图获取失败，请重新选择");
				}
			
				
			}

			
		}

		@Override
		public void onProcess(long current, long total) {
			// Percent computed as 100 * current / total in long arithmetic; for example, 300 of
			// 1200 bytes gives 25.
			LOGW(TAG + "上传中。。。" + 100 * current / total + "%%");
		}
		@Override
		public void onFailure(String errMsg) {
			// Stops the progress dialog that was started when the row was tapped, because this
			// upload was the last step of that flow.
			ProgressDialogUtils.stopProgressDialog();
			LOGD(TAG + "图片上传失败---reason---" + errMsg);
			MyToastUtils.showToast(getActivity(), "地图获取失败，请重新选择");
		}
	};
	private InputMethodManager imm = null;
	/**
	 * This is the same list instance the adapter holds. addAll and clear here change what the list
	 * shows once the adapter is notified.
	 */
	private List<ActAddressFromMap> mPoiItems = new ArrayList<ActAddressFromMap>();// poi数据
	
	/**
	 * Extends MyLocationManager to keep mCenterLatLng in step with location fixes and camera
	 * moves. It adds helpers that read and write the outer fragment's fields for showing search
	 * results, taking screenshots and moving the camera.
	 */
	public class MapMyLocationManager extends MyLocationManager {

		public MapMyLocationManager(Context context, MyMapView mapView) {
			super(context, mapView);
		}

		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			if (m_bInShotScreen)
				return;
			super.onLocationChanged(aLocation);
			// Only fixes with error code 0 move the fallback centre. Failed fixes leave the
			// previous value.
			if (aLocation != null && aLocation.getErrorCode() == 0) {
				mCenterLatLng = new LatLng(aLocation.getLatitude(),
						aLocation.getLongitude());
			}
		}

		@Override
		public void onCameraChange(CameraPosition position) {
		}

		@Override
		public void onCameraChangeFinish(CameraPosition position) {
			super.onCameraChangeFinish(position);
			// After the user drags or zooms, the camera target becomes the centre used by later
			// reverse-geocode lookups.
			mCenterLatLng = position.target;
		}

		/**
		 * Called from onPoiSearched with the POIs of the page just returned and any suggested
		 * cities.
		 */
		public void changeSearch(List<PoiItem> poiItems,
				List<SuggestionCity> suggestionCities) {

			if (poiItems != null && poiItems.size() > 0) {
				if(null == m_curShowAdd || "".equals(m_curShowAdd))
				{
					m_curShowAdd = poiItems.get(0).getSnippet();
					m_tvArea.setText(m_curShowAdd);
				}
				// Appends rather than replaces, so pages loaded with pull-to-load stack up in the
				// list. Starting a new query clears the list in doSearchQuery.
				initAdapter(poiItems);
				
				m_addressList.setVisibility(View.VISIBLE);
			} else {
				// With no POIs, the toast lists each suggested city on its own line with its name,
				// city code and ad code. In both empty cases changeToCommit puts the UI back into
				// search state.
				if (suggestionCities != null && suggestionCities.size() > 0) {
					String infomation = "推荐城市\n";
					for (int i = 0; i < suggestionCities.size(); i++)
						infomation += "城市名称:" + suggestionCities.get(i).getCityName()
								+ "城市区号:" + suggestionCities.get(i).getCityCode()
								+ "城市编码:" + suggestionCities.get(i).getAdCode() + "\n";
					changeToCommit();
					MyToastUtils.showToast(getActivity(), infomation);
				} else {
					changeToCommit();
					MyToastUtils.showToast(getActivity(), "对不起，没有搜索到相关数据！");
				}
			}
		}
		
		/*
		 * use by 截屏动作
		 */
		public void startToShotScreen()
		{
			// Set before the marker is added so that a location update arriving in the meantime
			// cannot move the map.
			m_bInShotScreen = true;

			if(null != mActSingle)
			{
				// Prefers the live map centre and falls back to the last recorded mCenterLatLng.
				LatLng tCenterLatLng = mMyLocationManager.getMapCenterPoint();
				
				if(null == tCenterLatLng)
					tCenterLatLng = mCenterLatLng;
				
				// Puts a non-draggable marker titled with the chosen place at the centre point,
				// then requests the screenshot.
				mMyLocationManager.addMarker(new MarkerOptions()
            	.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(),  
					R.drawable.icon_gcoding)))
				.position(new LatLng(tCenterLatLng.latitude, tCenterLatLng.longitude))
                .title(mActSingle.name)
                .draggable(false));

				// The screenshot is delivered to mMapSearchListener.onMapScreenShot, which uploads
				// it and clears this marker and the flag.
				mAMap.getMapScreenShot(mMapSearchListener);
				mAMap.invalidate();
			}
			else
			{
				MyToastUtils.showToast(getActivity(), "地址选择失败，请重新选择地址");
				LOGE(MyBaseLog.Source.Position1());
			}

		
		}
		
		/*
		 * use by 将地图中心点设置到某一个位置
		 */
		public void cameraMoveToPoint(LatLonPoint position) {
			// A null position is ignored, leaving both the camera and mCenterLatLng unchanged.
			if(null != position)
			{
				mCenterLatLng = AMapUtil.convertToLatLng(position);
				// Records the new centre before the animation starts and zooms to level 15.
				mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCenterLatLng, 15));
			}
		}
	}

	/**
	 * Returns to the search state. It clears the query, selection and area text, shows the search
	 * bar, hides the address panel and the result list, and restores the commit label. Any failed
	 * or empty search calls it, and so does a commit-button press in the results state. It leaves
	 * mPoiItems as it is.
	 */
	private void changeToCommit()
	{
		mQueryName = "";
		m_selectAddress = "";
		m_curShowAdd = "";
		m_rlAddress.setVisibility(View.GONE);
		m_rlSearch.setVisibility(View.VISIBLE);
		m_etSearch.setText("");
		m_tvCommit.setText("提交");
		mIsCommit = true;
		m_addressList.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		// Debounce: clicks within 500 ms of the last accepted click are dropped without updating
		// the timestamp. Accepted at 1000, a click at 1400 is ignored (1400 < 1500) and one at
		// 1600 is accepted.
		long curTime = System.currentTimeMillis();
		if (curTime < (keyDownDelay + 500))
			return;
		keyDownDelay = curTime;
		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;
		case R.id.iv_delete:
			m_etSearch.setText("");
			break;
		case R.id.rlCommit:
			// In search state the button reverse-geocodes the map centre. The UI switches to
			// results state only when searchByLatLng had a non-null point. Otherwise it stays put
			// and a toast is shown.
			if (mIsCommit) {
				mQueryName = "";
				m_selectAddress = "";
				m_curShowAdd = "";
				
				LatLng tCenterLatLng = mMyLocationManager.getMapCenterPoint();
				
				if(null == tCenterLatLng)
					tCenterLatLng = mCenterLatLng;
				
				if (searchByLatLng(tCenterLatLng)) {
					m_tvArea.setText("定位中...");
					m_rlAddress.setVisibility(View.VISIBLE);
					m_rlSearch.setVisibility(View.GONE);
					m_tvCommit.setText("地图");
					mIsCommit = false;
				}
			} else {
				changeToCommit();
			}

			break;
		// Hides the keyboard, then searches for the trimmed text if it is non-empty. The UI
		// switches to results state before the async search starts.
		case R.id.btnSearch:// 点击搜索按钮进行搜索
			hideInputMethod();
			String czSearch = AMapUtil.checkEditText(m_etSearch);
			if (!"".equals(czSearch)) {
				mQueryName = "";
				m_selectAddress = "";
				m_curShowAdd = "";
				m_tvArea.setText("定位中...");
				m_rlAddress.setVisibility(View.VISIBLE);
				m_rlSearch.setVisibility(View.GONE);
				m_tvCommit.setText("地图");
				mIsCommit = false;
				searchByQueryName(czSearch);
			} else {
				MyToastUtils.showToast(getActivity(), "请输入搜索内容");
			}
			break;
		// Unlike the commit branch, this switches the UI unconditionally, even when no centre
		// point is available and searchByLatLng only shows a toast.
		case R.id.imgChoiceMap:
			mQueryName = "";
			m_selectAddress = "";
			m_curShowAdd = "";
			m_tvArea.setText("定位中...");
			m_rlAddress.setVisibility(View.VISIBLE);
			m_rlSearch.setVisibility(View.GONE);
			m_tvCommit.setText("地图");
			mIsCommit = false;
			LatLng tCenterLatLng = mMyLocationManager.getMapCenterPoint();
			
			if(null == tCenterLatLng)
				tCenterLatLng = mCenterLatLng;
			
			searchByLatLng(tCenterLatLng);
			
			break;
		}
	}

	//当你第一次点击屏幕或者打开软键盘后再次点击屏幕，软键盘会消失
	public void hideInputMethod() {
		
		// Looked up lazily on first use and kept for later calls.
		if(null == imm)
			imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null)
		{
			View view = this.getActivity().getCurrentFocus();
			if(view != null)
			{
				IBinder iBinder = view.getWindowToken();
				if(iBinder != null)
				{
					// Does nothing unless a view has focus and that view has a window token.
					imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}
	
	/**
	 * Stops any progress dialog before leaving, because every selection path that exits here
	 * started one.
	 */
	private void exitFragment()
	{
		ProgressDialogUtils.stopProgressDialog();
		onBackPressed();
	}
	@Override
	protected MapSelectAddressController createController() {
		try {
			Intent intent = getActivity().getIntent();
			if (null != intent) {
				String userInfoMap = intent.getStringExtra("userInfoMap");
				if (null != userInfoMap && !"".equals(userInfoMap)) {

					MapSelectInput mapSelectInput = JSON.parseObject(
							userInfoMap, MapSelectInput.class);

					if (null != mapSelectInput) {
						m_iWhichFragmentSelectMap = mapSelectInput
								.getWhichFragmentSelectMap();
						
						if(null != mapSelectInput.getTitleName() && !"".equals(mapSelectInput.getTitleName()))
							m_TitleName = mapSelectInput.getTitleName();
						
						if(null != mapSelectInput.getUserData() && !"".equals(mapSelectInput.getUserData()))
							mUserData = mapSelectInput.getUserData();
			
						mShotScreen = mapSelectInput.getShotScreen();
					}
				}
			}

		} catch (Exception e) {
			LOGE(TAG + "e = " + e);
		}

		return new MapSelectAddressController();
	}

	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwards each lifecycle step to the map view, which needs them to save state, pause,
		// resume and release its resources.
		m_mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		m_mapView.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		m_mapView.onPause();

		// Stops location updates while the fragment is paused.
		mMyLocationManager.deactivate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		m_mapView.onDestroy();
	}

	/**
	 * initWidgets must run first because it finds m_mapView. The map view's onCreate must come
	 * before initMap, which builds the location manager on that view.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.mapselectaddresspage, container,
				false);

		initWidgets();
		m_mapView.onCreate(savedInstanceState);
		
		initMap();
		return mMainView;
	}

	/**
	 * 初始化界面控件
	 */
	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_tvTitleName = (TextView) mMainView.findViewById(R.id.tvTitleName);
		m_rlCommit = (RelativeLayout) mMainView.findViewById(R.id.rlCommit);
		m_tvCommit = (TextView) mMainView.findViewById(R.id.tvCommit);
		m_rlSearch = (RelativeLayout) mMainView.findViewById(R.id.rlSearch);
		m_etSearch = (AutoCompleteTextView) mMainView
				.findViewById(R.id.etSearch);
		m_btnSearch = (Button) mMainView.findViewById(R.id.btnSearch);
		m_mapView = (MyMapView) mMainView.findViewById(R.id.mapView);
		m_imgChoiceMap = (ImageView) mMainView
				.findViewById(R.id.imgChoiceMap);
		m_rlAddress = (RelativeLayout) mMainView.findViewById(R.id.rlAddress);
		m_tvArea = (TextView) mMainView.findViewById(R.id.tvArea);
		m_addressList = (XListView) mMainView.findViewById(R.id.addressList);
		// The field is declared further down in the class. It is wired to the click handler, which
		// clears the search text.
		iv_delete = (ImageView)mMainView.findViewById(R.id.iv_delete);
		
		m_tvTitleName.setText(m_TitleName);
		m_rlSearch.setVisibility(View.VISIBLE);
		m_etSearch.setText("");
		m_rlAddress.setVisibility(View.GONE);
		m_tvArea.setText("定位中...");
		m_addressList.setVisibility(View.GONE);
		m_tvCommit.setText("提交");
		
		// Pull-to-load is enabled, so scrolling to the footer calls onLoadMore and fetches the
		// next POI page.
		m_addressList.setRefreshTime(AppCommonInfo.getCurrentTime());
		m_addressList.setFooter(true);
		m_addressList.setXListViewListener(this);
		m_addressList.setPullLoadEnable(true);
		

		m_rlBtnBack.setOnClickListener(this);
		m_rlCommit.setOnClickListener(this);
		m_btnSearch.setOnClickListener(this);
		m_imgChoiceMap.setOnClickListener(this);
		iv_delete.setOnClickListener(this);

		//文本变化监听
		m_etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke sends a new tips request for the trimmed text in mSearchCity. On
				// result code 1000 the dropdown adapter is replaced by the tip names in their
				// returned order.
				String newText = s.toString().trim();
				Inputtips inputTips = new Inputtips(MapSelectAddressFragment.this.getActivity(), 
						new Inputtips.InputtipsListener() {
					
					@Override
					public void onGetInputtips(List<Tip> tipList, int rCode) {
						if (rCode == 1000) {// 正确返回
							List<String> listString = new ArrayList<String>();
							for (int i = 0; i < tipList.size(); i++) {
								listString.add(tipList.get(i).getName());
							}
							ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
									MapSelectAddressFragment.this.getActivity(),
									R.layout.roamingpage_text_item,
									listString);
							m_etSearch.setAdapter(aAdapter);
							aAdapter.notifyDataSetChanged();
						}

					}
				});
				try {
					inputTips.requestInputtips(newText, mSearchCity);// 第一个参数表示提示关键字，第二个参数为搜索城市
				} catch (AMapException e) {
					LOGE(MyBaseLog.Source.Position1() + "error = " + e);
				}
			}
		});
	}
	
	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// The geocoder listener and the MapSearchListener are created here, before the user can
		// tap anything that uses them. The start centre comes from the cached user's coordinates,
		// and the camera moves there at zoom 15.
		mMyLocationManager = new MapMyLocationManager(getActivity(), m_mapView);
		mMyLocationManager.setTouchCanListener(true);
		mMyLocationManager.setMapLayerType("MAP_TYPE_NORMAL");
		mMyLocationManager.setMayLogType("LOGO_POSITION_BOTTOM_RIGHT");
		mMyLocationManager.setScaleControlsEnabled(true);
		mMyLocationManager.setZoomControlsEnabled(false);
		
		mMyLocationManager.setInMapMyLocationEnabled(true);
		mMyLocationManager.setUpMapPic(R.drawable.location_my_point);

		geocoderSearch = new GeocodeSearch(getActivity());
		geocoderSearch.setOnGeocodeSearchListener(this);
		mMapSearchListener = new MapSearchListener();
		
		mCenterLatLng = new LatLng(CacheManager.instance().getUser().getLatitude(),
				CacheManager.instance().getUser().getLongitude());
		mMyLocationManager.cameraMoveToPoint(new LatLonPoint(mCenterLatLng.latitude, mCenterLatLng.longitude));
	}

	/**
	 * 将PoiItem列表转换为ActAddressFromMap列表
	 * @param poiItems
	 * @return 转换后的列表，poiItems为null时返回null
	 */
	public List<ActAddressFromMap> reGetPoiItem(List<PoiItem> poiItems)
	{
		List<ActAddressFromMap> list = null;
		if(null == poiItems)
			return null;
		
		list = new ArrayList<ActAddressFromMap>();
		for(PoiItem p : poiItems)
		{
			if(null != p.getLatLonPoint())
			{
				ActAddressFromMap ac = new ActAddressFromMap();
				ac.name = p.getTitle();
				ac.address = p.getSnippet();
				ac.logitude = p.getLatLonPoint().getLongitude();
				ac.latitude = p.getLatLonPoint().getLatitude();
				ac.cityName = p.getCityName();
				list.add(ac);
			}
		}
		
		return list;
	}

	/**
	 * 更新adapter, 并判断是否需要刷新
	 * @param poiItems
	 * @return void
	 */
	public void initAdapter(List<PoiItem> poiItems) {
		// Appends the converted rows to mPoiItems. The adapter and its click listener are created
		// on the first call only, and later calls just notify the existing adapter.
		List<ActAddressFromMap> t = reGetPoiItem(poiItems);
		if(null != t)
			mPoiItems.addAll(t);
		if(null == mAdapter)
		{
			mAdapter = new AddressListAdapter(getActivity(), mPoiItems);
			m_addressList.setAdapter(mAdapter);
			
			m_addressList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(null != mAdapter)
					{
						// The list position is reduced by one before indexing the adapter, so list
						// position 1 selects the first address.
						mAdapter.setSelectItemID(position - 1);
						mAdapter.notifyDataSetInvalidated();
						
						
						ActAddressFromMap bActSingle = (ActAddressFromMap)mAdapter.getItem(position - 1);
						// 选择结果通过ObservableManager传递给调用界面
						if(null != bActSingle)
						{
							// A progress dialog starts for every mode. The branch below then
							// decides whether it is stopped by exitFragment, by the network reply
							// or by the screenshot and upload steps.
							ProgressDialogUtils.startProgressDialog(getActivity());
							LOGD(TAG + "选择的活动地址上传");
							if (m_iWhichFragmentSelectMap == EN_SELECTMAP_FRAGMENT_CREATE_ACT) 
							{
								addValueIntoObservable(bActSingle);
								ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_CRATE_ACT_SELECT_ADD_OK_2);
								exitFragment();
							}
							else if (m_iWhichFragmentSelectMap == EN_SELECTMAP_FRAGMENT_ADD_NIGHTPLACE) 
							{
								addValueIntoObservable(bActSingle);
								ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_CRATE_NIGHTPLACE_SELECT_MAP_OK);
								exitFragment();
							}
							else if (m_iWhichFragmentSelectMap == EN_SELECTMAP_FRAGMENT_CREATE_CIRCLE) 
							{
								addValueIntoObservable(bActSingle);
								ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_CRETE_CIRCLE_SELECT_MAP_OK);
								exitFragment();
							}
							else if (m_iWhichFragmentSelectMap == EN_SELECTMAP_FRAGMENT_DYNAMIC_WRITE) 
							{
								addValueIntoObservable(bActSingle);
								ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_DYNAMIC_WRITE_SELECT_MAP_OK);
								exitFragment();
							}
							else if (m_iWhichFragmentSelectMap == EN_SELECTMAP_FRAGMENT_KTV_ADDRESS_WRONG) 
							{
								// With no user data, no report is sent and the screen stays open.
								if(null == mUserData || "".equals(mUserData))
								{
									
								}
								else
								{
									// Integer.valueOf throws NumberFormatException if the user
									// data is not a whole number.
									int ktvId = Integer.valueOf(mUserData);
									// For example, a place named A at longitude 120.1 and latitude
									// 30.2 gives "{地址:A,经度:120.1,纬度:30.2}".
									String wrongAddress = "{地址:" + bActSingle.name +",经度:"+ bActSingle.logitude +",纬度:"+bActSingle.latitude+"}";
									SubmitKtvErrorRequest request = new SubmitKtvErrorRequest();
									request.setSkyId(PrefManager.instance().getLastSkyId());
									request.setSession(PrefManager.instance().getSession());
									request.setKtvId(ktvId);
									request.setType(2);
									request.setContent(wrongAddress);
									NetManager.i().postMsgWithAsync(request,
											new NRL<SubmitKtvErrorResponse>(SubmitKtvErrorResponse.class) {
												@Override
												public void onReceive(SubmitKtvErrorResponse response) {
													// Response code 200 shows a success toast and exits.
													// Any other code stops the dialog and shows the
													// message that SocialConstants maps to that code,
													// and the screen stays open.
													if (response.getRespCode() == 200) {
														MyToastUtils.showToast(getActivity(), "提交错误成功，请等待审核");
														exitFragment();
													} else {
														ProgressDialogUtils.stopProgressDialog();
														MyToastUtils.showToast(getActivity(), SocialConstants.getErrorMsg(response.getRespCode()));
													}
												}

												@Override
												public void onNetFailed() {
													ProgressDialogUtils.stopProgressDialog();
													MyToastUtils.showToast(getActivity(), "网络异常，提交失败");
												}
											});
								}
							}
							else if (m_iWhichFragmentSelectMap == EN_SELECTMAP_FRAGMENT_TALK_SHARED_ADD) 
							{
								ProgressDialogUtils.startProgressDialog(getActivity());
								// Records the share mode so the upload listener knows to return
								// the result to the calling activity.
								mCurShotScreenType = EN_SELECTMAP_FRAGMENT_TALK_SHARED_ADD;
								setShotScreenMap(bActSingle);
							}
							else if (m_iWhichFragmentSelectMap == EN_SELECTMAP_FRAGMENT_SELECT_MY_ADD) 
							{
								addValueIntoObservable(bActSingle);
								ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_SELECT_MY_ADD_OK_1);
								exitFragment();
							}
							else if (m_iWhichFragmentSelectMap == EN_SELECTMAP_FRAGMENT_EDIT_NIGHT) 
							{
								ProgressDialogUtils.startProgressDialog(getActivity());
								// Instead of ObservableManager, this mode sends the chosen place
								// as MapAddress JSON under "mapAddress" in a broadcast with action
								// "com.MapSelectAddressFragment".
								Intent intent  = new Intent("com.MapSelectAddressFragment");
								MapAddress mapAddress = new MapAddress();
								mapAddress.setAddress(bActSingle.address);
								mapAddress.setLatitude(bActSingle.latitude);
								mapAddress.setLogitude(bActSingle.logitude);
								mapAddress.setName(bActSingle.name);
								intent.putExtra("mapAddress", JSON.toJSONString(mapAddress));
								getActivity().sendBroadcast(intent);
								exitFragment();
							}
						}//if
					}//if
				}
			});
		}
		else
			mAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Stores the row before the screenshot starts, because the marker title and the upload result
	 * both read mActSingle.
	 */
	protected void setShotScreenMap(ActAddressFromMap actSingle) {
		mActSingle = actSingle;
		mMyLocationManager.startToShotScreen();
		
	}

	/**
	 * Publishes longitude, latitude and name as strings under fixed keys for the notified screen
	 * to read, then records a history entry. A failure while writing history is only logged, so
	 * the selection still goes through. A null row publishes nothing.
	 */
	protected void addValueIntoObservable(ActAddressFromMap actSingle) {
		if(actSingle != null)
		{
			ObservableManager.i().addValue("createActLogitude", "" + actSingle.logitude);
			ObservableManager.i().addValue("createActLatitude", "" + actSingle.latitude);
			ObservableManager.i().addValue("createActKtvName", "" + actSingle.name);
			try
			{
				SelectHistoryAddressFragment.SelectHisData hisData =
						new SelectHistoryAddressFragment.SelectHisData(1, actSingle.name, actSingle.latitude, actSingle.logitude);
				SelectHistoryAddressController.insertHisAddIntoList(hisData);
			}
			catch(Exception e)
			{
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "e = " + e.toString());
			}
			
		}
	}
	/**
	 * 进行单个关键字查询--用于xlist进行翻页
	 * @return void
	 */
	protected void doSearchQuery() {
			
			// A fresh Query object for each call is what lets onPoiSearched's equals check drop
			// results of earlier queries. Pages hold at most 10 POIs, and the page number is
			// mCurrentPage.
			mQuery = new PoiSearch.Query(mQueryName, "", mSearchCity);// 第一个参数表示搜索字符串，
																// 第二个参数表示poi搜索类型，第三个参数表示城市区号或者城市名
			mQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
			mQuery.setPageNum(mCurrentPage);// 设置查询页码
			mPoiSearch = new PoiSearch(getActivity(), mQuery);
			mPoiSearch.setOnPoiSearchListener(mMapSearchListener);
			mPoiSearch.searchPOIAsyn();// 异步搜索
			
			// Empties the shared row list whenever a new keyword search starts, so the first page
			// of a new search replaces the old rows.
			mPoiItems.clear();
	}
	
	/**
	 * 搜索下一页
	 * @return void
	 */
	protected void toSearchNextPage() {
		// Runs only after an accepted result. With 3 pages and mCurrentPage 1, 3 - 1 = 2 > 1, so
		// page 2 is requested. At page 2 there are no more pages, so the loading indicator stops
		// and a toast is shown. The same Query object is reused, so the new page passes the equals
		// check and is appended.
		if (mQuery != null && mPoiSearch != null && null != mPoiResult) {
			if (mPoiResult.getPageCount() - 1 > mCurrentPage) {
				mCurrentPage++;
				mQuery.setPageNum(mCurrentPage);// 设置查后一页
				mPoiSearch.searchPOIAsyn();
			} else
			{
				onLoad();
				MyToastUtils.showToast(getActivity(), "对不起，没有搜索到相关数据！");
			}
		}
	}
	
	/**
	 * Converts the map type to the search type. It returns false with a toast when no point is
	 * available, which lets callers keep the UI unchanged.
	 */
	public boolean searchByLatLng(LatLng latLonPoint) {
		boolean bSearch = false;
		if (null != latLonPoint) {
			searchByLatLng(new LatLonPoint(latLonPoint.latitude,
					latLonPoint.longitude));
			bSearch = true;
		} else {
			MyToastUtils.showToast(getActivity(), "定位失败");
			bSearch = false;
		}
		return bSearch;
	}
	
	/**
	 * 根据经纬度查询其所在的区域
	 * @param latLonPoint
	 * @return void
	 */
	public void searchByLatLng(LatLonPoint latLonPoint) {
		// Asks for the address within a radius of 200 around the point, in the AMAP coordinate
		// system. The reply arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}
	
	/**
	 * 搜索地址信息
	 * @param name
	 * @return void
	 */
	public void searchByQueryName(String name) {
		mQueryName = name;
		mCurrentPage = 0;
		doSearchQuery();
	}
	
	//地址转经纬度的回调
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		LOGD(MyBaseLog.Source.Position1() + "rCode = " + rCode);
	}
	//用于经纬度转地址
	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		LOGD(MyBaseLog.Source.Position1() + "rCode = " + rCode);
		// On success the formatted address is not shown directly. It becomes the keyword of a new
		// POI search, so a tap on the map centre yields the places listed for that address text.
		// Other result codes only show a toast.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (null != regeocodeResult
					&& null != regeocodeResult.getRegeocodeAddress()
					&& null != regeocodeResult.getRegeocodeAddress()
							.getFormatAddress()) {
				String area = regeocodeResult.getRegeocodeAddress()
						.getFormatAddress();
				searchByQueryName(area);
			} else {
				MyToastUtils.showToast(getActivity(), "对不起，没有搜索到相关数据！");
			}
		} else if (rCode == 27) {
			MyToastUtils.showToast(getActivity(), "搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			MyToastUtils.showToast(getActivity(), "key验证无效！");
		} else {
			MyToastUtils.showToast(getActivity(), "未知错误，请稍后重试!错误码为"
					+ rCode);
		}
	}
	
	/**
	 * 地图标记点击、POI搜索及截屏回调
	 */
	public class MapSearchListener implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
			PoiSearch.OnPoiSearchListener, AMap.OnMapScreenShotListener {

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			marker.showInfoWindow();
			return false;
		}

		@Override
		public void onPoiItemSearched(PoiItem poiItem, int rCode) {
			
		}

		/**
		 * POI信息查询回调方法
		 */
		@Override
		public void onPoiSearched(PoiResult result, int rCode) {
			LOGD(MyBaseLog.Source.Position1() + "rCode = " + rCode);
			// Stops the pull-to-refresh and load-more indicators first, so they end whatever the
			// outcome.
			onLoad();
			if (rCode == AMapException.CODE_AMAP_SUCCESS) {
				if (result != null && result.getQuery() != null) {// 搜索poi的结果
					// Results whose query is not the current mQuery are dropped silently, and the
					// UI is left as it is.
					if (result.getQuery().equals(mQuery)) {// 是否是同一条
						mPoiResult = result;
						List<PoiItem> poiItems = mPoiResult.getPois();// 取得当前页的poiitem数据，页数从数字0开始
						List<SuggestionCity> suggestionCities = mPoiResult
								.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有一些搜索城市的建议

						if(null != mMyLocationManager)
							mMyLocationManager.changeSearch(poiItems, suggestionCities);
					}
				} else {
					// A success code with a null result or query counts as an empty search, and
					// the UI goes back to search state.
					changeToCommit();
					MyToastUtils.showToast(getActivity(), "对不起，没有搜索到相关数据！");
				}
			} else if (rCode == 27) {
				changeToCommit();
				MyToastUtils.showToast(getActivity(), "搜索失败,请检查网络连接！");
			} else if (rCode == 32) {
				changeToCommit();
				MyToastUtils.showToast(getActivity(), "key验证无效！");
			} else {
				changeToCommit();
				MyToastUtils.showToast(getActivity(), "未知错误，请稍后重试!错误码为"
						+ rCode);
			}

		}
		
		
		/**
		 * 地图截屏回调
		 * @param bitmap
		 */
		@Override
		public void onMapScreenShot(Bitmap bitmap) {
			// Records whether this method must stop the progress dialog. Only a successful JPEG
			// write hands the dialog over to the upload listener.
			boolean isOver = true;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			// A null bitmap undoes the screenshot setup (flag and marker) and ends the flow with a
			// toast.
			if(null == bitmap)
			{
				m_bInShotScreen = false;
				mMyLocationManager.clearMarker();
				MyToastUtils.showToast(getActivity(), "地图获取失败，请重新选择");
				ProgressDialogUtils.stopProgressDialog();
				return;
			}
			else
			{
				// 清空临时图片目录后保存截屏
				try {
					FileOutputStream fos;
					// The temporary image directory is emptied and then recreated when its path is
					// non-empty. The screenshot is written there under the current time in
					// milliseconds with a .jpg suffix.
					String currCameraPhotoPath = ConnectionConstant.baseImageNoFileLocation;
					if (!"".equalsIgnoreCase(currCameraPhotoPath)) {
						File file = new File(currCameraPhotoPath);
						MyFileUtils.deleteAllPhotoFile(file);
					}
					MyFileUtils.mkPhotoTempDir(currCameraPhotoPath);
					File file = new File(ConnectionConstant.baseImageNoFileLocation
							+ System.currentTimeMillis() + ".jpg");
					fos = new FileOutputStream(file);
					// Compresses the bitmap as JPEG at quality 75. The boolean result decides
					// whether the upload runs.
					boolean b = bitmap.compress(Bitmap.CompressFormat.JPEG, 75,
							fos);
					try {
						fos.flush();
					} catch (IOException e) {
						AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "ERROR:"
								+ e.toString());
					}
					try {
						fos.close();
					} catch (IOException e) {
						AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "ERROR:"
								+ e.toString());
					}
					if (b) {
						isOver = false;
						Uri new_name =  Uri.fromFile(file);
						// The upload runs asynchronously, and its listener takes over the rest of
						// the flow: it either returns the result or reports the failure.
						QiNiuHelper.doUpload(getActivity(), new_name, uploadListener,
								CacheManager.instance().getUser().getSkyId(), PrefManager.instance().getSession(),
								1);
					} else {
						MyToastUtils.showToast(getActivity(), "地图获取失败，请重新选择");
					}
				} catch (FileNotFoundException e) {
					isOver = true;
					AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "ERROR:" + e.toString());
				}
				finally
				{
					// Runs in every path, including the upload hand-off. The marker is removed and
					// location updates are allowed again as soon as the file is written, while the
					// upload may still be running.
					mMyLocationManager.clearMarker();
					if(isOver)
					{
						ProgressDialogUtils.stopProgressDialog();
					}
					m_bInShotScreen = false;
				}
			}
		}
	}
	
	/**
	 * Shows the shared row list and marks at most one selected index.
	 */
	public class AddressListAdapter extends BaseAdapter {

		private Context context = null;
		private List<ActAddressFromMap> poiItem = null;
		private LayoutInflater mInflater = null;
		/**
		 * -1 means no row is selected, and then no check mark is visible.
		 */
		private int m_iSelectItemID = -1;

		public AddressListAdapter(Context context,
				List<ActAddressFromMap> poiItem) {
			super();
			this.context = context;
			this.poiItem = poiItem;
			this.mInflater = LayoutInflater.from(context);
		}
		
		public void setSelectItemID(int select)
		{
			m_iSelectItemID = select;
		}
		
		public int getSelectItemID()
		{
			return m_iSelectItemID;
		}
		
		@Override
		public int getCount() {
			return (poiItem == null) ? 0 : poiItem.size();
		}

		/**
		 * position从0开始
		 */
		@Override
		public Object getItem(int position) {
			// Indexes the list directly, so an out-of-range position throws from List.get.
			return (poiItem == null) ? null : poiItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {

			View view = convertview;
			ViewHolder viewHolder = null;
			if (view == null) {
				view = mInflater.inflate(
						R.layout.mapselectaddress_item_baidu,
						parent, false);
				viewHolder = new ViewHolder();
				viewHolder.mh_tvAddName = (TextView) view
						.findViewById(R.id.tvAddName);
				viewHolder.mh_tvAddInfo = (TextView) view
						.findViewById(R.id.tvAddInfo);
				viewHolder.mh_imgIsSelect = (ImageView) view
						.findViewById(R.id.imgIsSelect);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			ActAddressFromMap actEach = poiItem.get(position);
			if(null != actEach)
			{
				viewHolder.mh_tvAddName.setText(actEach.name);
				viewHolder.mh_tvAddInfo.setText(actEach.address);
			}
			// Each view is reset to hidden before the check is applied, so a recycled view never
			// keeps a mark from an earlier row.
			viewHolder.mh_imgIsSelect.setVisibility(View.INVISIBLE);
			if(m_iSelectItemID >= 0 && position == m_iSelectItemID)
			{
				viewHolder.mh_imgIsSelect.setVisibility(View.VISIBLE);
			}
			return view;
		}

		class ViewHolder {

			TextView mh_tvAddName;
			TextView mh_tvAddInfo;
			ImageView mh_imgIsSelect;

		}

	}
	private ImageView iv_delete;
	/**
	 * One selectable place. The coordinates are stored in degrees as the POI's LatLonPoint
	 * returned them.
	 */
	public class ActAddressFromMap
	{
		public String name = "";			//活动地址名
		public String address = "";			//活动地址详情
		public String cityName = "";		//活动地址城市名
		public double logitude = 0;			//经度
		public double latitude = 0;			//纬度
	}
	
	/**
	 * The shape of the "userInfoMap" JSON extra. fastjson fills it through these setters, and
	 * createController reads it through the getters.
	 */
	public static class MapSelectInput
	{
		private int whichFragmentSelectMap;
		private String titleName;
		private String userData; //意见反馈的场所的id
		private int shotScreen;
		public int getWhichFragmentSelectMap() {
			return whichFragmentSelectMap;
		}
		public void setWhichFragmentSelectMap(int whichFragmentSelectMap) {
			this.whichFragmentSelectMap = whichFragmentSelectMap;
		}
		public String getTitleName() {
			return titleName;
		}
		public void setTitleName(String titleName) {
			this.titleName = titleName;
		}
		public String getUserData() {
			return userData;
		}
		public void setUserData(String userData) {
			this.userData = userData;
		}
		public int getShotScreen() {
			return shotScreen;
		}
		public void setShotScreen(int shotScreen) {
			this.shotScreen = shotScreen;
		}


		
	}
	
	//////////////////////xlistView
	/**
	 * 停止刷新或者增加数据，并更新XListView状态
	 */
	private void onLoad() {
		m_addressList.stopRefresh();
		m_addressList.stopLoadMore();
		m_addressList.setRefreshTime(AppCommonInfo.getCurrentTime());
	}
	
	@Override
	public void onRefresh() {
		// 下拉刷新
		onLoad();
	}
	
	@Override
	public void onLoadMore() {
		// 上拉加载更多
		toSearchNextPage();
	}
}
