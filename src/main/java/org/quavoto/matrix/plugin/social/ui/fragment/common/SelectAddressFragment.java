/*
 * Lets the user pick a place and returns it to the calling activity. When built, the fragment
 * starts a location request and seeds the list with a "我的位置" row taken from the cached user
 * coordinates. Each location fix is reverse-geocoded, and the formatted address is run as a POI
 * keyword search. Typed text fetches input tips for the autocomplete dropdown, and the search
 * button runs its own POI search. Accepted POI results rebuild mShowAddressList, which the list
 * adapter shows directly; tapping a row returns its values as string extras with RESULT_OK and
 * finishes the activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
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

import java.util.ArrayList;
import java.util.List;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.map.MyMapView;
import org.quavoto.matrix.plugin.map.util.AMapUtil;
import org.quavoto.matrix.plugin.map.util.MyLocationManager;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.common.SelectAddressController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

public class SelectAddressFragment extends SFragment<SelectAddressController> implements 
    View.OnClickListener, IBackPressedListener, GeocodeSearch.OnGeocodeSearchListener {
    
	public static final String TAG = "SelectAddressFragment ";
	
	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;
	private TextView m_tvTitleName = null;
	private RelativeLayout m_rlSearch = null;
	private AutoCompleteTextView m_etSearch = null;
	private Button m_btnSearch = null;
	private Button m_btnDelete = null;
	private ListView mList = null;
	
	private AddAdapter mAdapter = null;
	private MapMyLocationManager mMyLocationManager = null;
	private MapSearchListener mMapSearchListener = null;
	/**
	 * Reverse-geocoding client whose callbacks come back to this fragment's onRegeocodeSearched.
	 */
	private GeocodeSearch geocoderSearch = null;
	private PoiSearch mPoiSearch = null;
	/**
	 * Replaced on every doSearchQuery; onPoiSearched ignores any result whose query is not equal
	 * to this one, so late replies from an older search are dropped.
	 */
	private PoiSearch.Query mQuery = null;		// Poi查询条件类
	/**
	 * Last accepted POI result; toSearchNextPage reads its page count to decide whether another
	 * page exists.
	 */
	private PoiResult mPoiResult = null;
	/**
	 * Written by a successful location fix and by onCameraChangeFinish.
	 */
	private LatLng mCurSearchLatLng = null;
	private String mCurSearchQuery = "";
	/**
	 * Zero-based page index, reset to 0 by searchByQueryName for each new keyword.
	 */
	private int mCurrentPage = 0;
	/**
	 * City used both for input tips and as the POI search area.
	 */
	private String mSearchCity = "杭州";		// 默认杭州
	/**
	 * The same list object is handed to AddAdapter, so edits show up after notifyDataSetChanged.
	 * After each changeSearch its first entry is mMyAddress.
	 */
	private ArrayList<AddAdapterItem> mShowAddressList = new ArrayList<AddAdapterItem>();
	/**
	 * Updated in place on each location fix, so the first row and later distance figures use the
	 * newest coordinates.
	 */
	private AddAdapterItem mMyAddress = null;
	/**
	 * Fetched lazily on the first hideInputMethod call.
	 */
	private InputMethodManager imm = null;

	@Override
    protected SelectAddressController createController() {
	    return new SelectAddressController();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.select_address_page, container, false);
		// Must run after mMainView is inflated, because every widget is looked up from it.
		initWidgets();
		return mMainView;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rlBtnBack:	onBackPressed();	break;
		case R.id.btnDelete: {
			// Clearing the text also fires the TextWatcher, which hides the delete button again
			// and requests tips for an empty string.
			mCurSearchQuery = "";
			m_etSearch.setText("");
			m_btnDelete.setVisibility(View.GONE);
		} break;
		case R.id.btnSearch: {
			// Hides the keyboard first so it does not cover the results once the asynchronous
			// search returns.
			hideInputMethod();
			String czSearch = AMapUtil.checkEditText(m_etSearch);
			// An empty check result only shows a toast and starts no search.
			if (! "".equals(czSearch)) {
				mCurSearchQuery = "";
				searchByQueryName(czSearch);
			} else {
				MyToastUtils.showToast(getActivity(),"请输入搜索内容");
			}
		}break;
		}
	}
	
	/**
	 * Uses the window token of whichever view has focus; if nothing has focus or it has no token,
	 * the keyboard is left as it is.
	 */
	public void hideInputMethod() {
		if(imm == null) {
			imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
		if(imm != null) {
			View focusView = getActivity().getCurrentFocus();
			if(focusView != null) {
				IBinder iBinder = focusView.getWindowToken();
				if(iBinder != null) {
					imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}
	
	/**
	 * 初始化
	 */
	private void initWidgets() {
		this.m_rlBtnBack = (RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);
		this.m_tvTitleName = (TextView)mMainView.findViewById(R.id.tvTitleName);
		this.m_rlSearch = (RelativeLayout)mMainView.findViewById(R.id.rlSearch);
		this.m_etSearch = (AutoCompleteTextView)mMainView.findViewById(R.id.etSearch);
		this.m_btnSearch = (Button)mMainView.findViewById(R.id.btnSearch);
		this.m_btnDelete = (Button)mMainView.findViewById(R.id.btnDelete);
		this.mList = (ListView) mMainView.findViewById(R.id.List);
		
		// Runs on every change to the search field, so each keystroke starts one input-tips
		// request.
		this.m_etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int i, int j, int i2) {
				String newText = cs.toString().trim();
				// Shows the delete button only while the trimmed text is non-empty.
				if(newText != null && !"".equals(newText)) {
					m_btnDelete.setVisibility(View.VISIBLE);
				} else {
					m_btnDelete.setVisibility(View.GONE);
				}
				// 输入提示，结果作为下拉候选
				Inputtips.InputtipsListener listener = new Inputtips.InputtipsListener() {
					@Override
					public void onGetInputtips(List<Tip> list, int rCode) {
						// Only code 1000 fills the dropdown; any other code is ignored without a
						// message.
						if(rCode == 1000) {
							List<String> listString = new ArrayList<String>();
							for (int i = 0; i < list.size(); i++) {
								listString.add(list.get(i).getName());
							}
							ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(SelectAddressFragment.this.getActivity(),
									R.layout.roamingpage_text_item,
									listString);
							// Replaces the whole dropdown adapter with this response's tip names,
							// so suggestions from earlier keystrokes are discarded.
							m_etSearch.setAdapter(aAdapter);
							aAdapter.notifyDataSetChanged();
						}
					}
				};
				Inputtips inputTips = new Inputtips(SelectAddressFragment.this.getActivity(), listener);
				try {
					// Tips are limited to mSearchCity; an AMapException is only logged.
					inputTips.requestInputtips(newText, mSearchCity);
				} catch (AMapException e) {
					SelectAddressFragment.this.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
				}	
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		m_rlBtnBack.setOnClickListener(this);
		m_btnSearch.setOnClickListener(this);
		m_btnDelete.setOnClickListener(this);
		// Hidden at start because the field starts empty.
		m_btnDelete.setVisibility(View.GONE);
		m_tvTitleName.setText("选择地点");
		
		// The location manager's callback onLocationChanged starts the chain: fix, then reverse
		// geocode, then POI search, then list rebuild.
		mMyLocationManager = new MapMyLocationManager(getActivity());
		geocoderSearch = new GeocodeSearch(getActivity());
		geocoderSearch.setOnGeocodeSearchListener(this);
		mMapSearchListener = new MapSearchListener();
		// startToLocate is called with true and 60000L; results arrive in
		// MapMyLocationManager.onLocationChanged.
		mMyLocationManager.startToLocate(true, 60000L);
		
		// Seeded from the cached user with distance 0. The list stays blank until the first
		// changeSearch, because initAdapter is only called from there.
		mMyAddress = new AddAdapterItem("我的位置",
			CacheManager.instance().getUser().getLatitude(),
			CacheManager.instance().getUser().getLongitude(),
			0);	// 我的位置
		mShowAddressList.add(mMyAddress);
	}
	
	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {
		// The first call creates the adapter and the row click handler; later calls only refresh
		// it, since the adapter already holds mShowAddressList.
		if(this.mAdapter == null) {	
			this.mAdapter = new AddAdapter(getActivity(), this.mShowAddressList);
			this.mList.setAdapter(this.mAdapter);
			
			this.mList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Guards against a click arriving after the list shrank.
					if (null == SelectAddressFragment.this.mShowAddressList
							|| SelectAddressFragment.this.mShowAddressList.size() <= position) {
						return ;
					}
					
		            Intent intent = new Intent(); 
		            AddAdapterItem item = SelectAddressFragment.this.mShowAddressList.get(position);
		            // Each value is joined to an empty string, so every extra is a String; for
		            // example latitude 30.25 becomes "30.25" and the receiver must parse it.
		            intent.putExtra("address", "" + item.address); 
		            intent.putExtra("latitude", "" + item.latitude); 
		            intent.putExtra("longitude", "" + item.longitude); 
		            intent.putExtra("distance", "" + item.distance);
		            getActivity().setResult(Activity.RESULT_OK, intent); 
		            ContainerHelper.finishActivity(getActivity(), true);
				}
			});
		} else {
			this.mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}
	
	/**
	 * 根据经纬度搜索
	 */
	public boolean searchByLatLng(LatLng latLng) {
		// Returns true once a reverse-geocode request is sent, or shows a toast and returns false
		// when no position is given.
		boolean returnValue = false;
		if(latLng != null) {
			returnValue = true;
			searchByLatLng(new LatLonPoint(latLng.latitude, latLng.longitude));
		} else {
			MyToastUtils.showToast(getActivity(), "定位失败");
		}
		return returnValue;
	}
	
	public void searchByLatLng(LatLonPoint lpLatLng) {
		// Asks for the address within a 200 radius of the point, in the AMap coordinate type; the
		// answer arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(lpLatLng, 200, "autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}
	
	/**
	 * 根据字符串搜索
	 */
	public void searchByQueryName(String czName) {
		// Stores the keyword and restarts paging from page 0 before building a new query.
		this.mCurSearchQuery = czName;
		this.mCurrentPage = 0;
		doSearchQuery();
	}

	
	/**
	 * 开始搜索
	 */
	protected void doSearchQuery() {
		// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		mQuery = new PoiSearch.Query(this.mCurSearchQuery, "", mSearchCity); 
		// Ten results per page; a new Query and PoiSearch are built each time, which is what makes
		// older replies fail the equality check in onPoiSearched.
		mQuery.setPageSize(10);
		mQuery.setPageNum(mCurrentPage);// 设置查第一页
		
		mPoiSearch = new PoiSearch(getActivity(), mQuery);
		mPoiSearch.setOnPoiSearchListener(mMapSearchListener);
		mPoiSearch.searchPOIAsyn();// 异步搜索
	}
	
	/**
	 * 搜索下一页
	 */
	protected void toSearchNextPage() {
		// Does nothing until a search has produced an accepted result. Example: with a page count
		// of 3 and current page 1, 2 > 1 so page 2 is requested; at page 2, 2 > 2 fails and a
		// toast is shown.
		if (mQuery != null && mPoiSearch != null && mPoiResult != null) {
			// 是否有下一页数据
			if (mPoiResult.getPageCount() - 1 > mCurrentPage) {
				mCurrentPage++;
				// 设置查询页码
				mQuery.setPageNum(mCurrentPage);
				// Reuses the same mQuery object with a new page number, so its result still passes
				// the equality check.
				mPoiSearch.searchPOIAsyn();
			} else {
				MyToastUtils.showToast(getActivity(), "对不起，没有搜索到相关数据！");
			}
		}
	}
	
	
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		// Forward geocoding is never requested here, so this only logs the code.
		LOGD(MyBaseLog.Source.Position1() + "rCode = " + rCode);
	}
	
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		LOGD(MyBaseLog.Source.Position1() + "rCode = " + rCode);
		// On success the formatted address becomes the POI keyword, so the list shows places
		// matching that address text.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String czAddress = result.getRegeocodeAddress().getFormatAddress();
				searchByQueryName(czAddress);
			} else {
				MyToastUtils.showToast(getActivity(), "对不起，没有搜索到相关数据！");
			}
		} else if (rCode == 27) {
			MyToastUtils.showToast(getActivity(), "搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			MyToastUtils.showToast(getActivity(), "key验证无效！");
		} else {
			MyToastUtils.showToast(getActivity(), "未知错误，请稍后重试!错误码为" + rCode);
		}
	}
	
	/**
	 * Location manager whose location callback feeds the search chain and whose changeSearch
	 * rebuilds the list from POI results.
	 */
	public class MapMyLocationManager extends MyLocationManager {
		
		public MapMyLocationManager(Context context) {
			super(context);
		}

		public MapMyLocationManager(Context context, MyMapView myMapView) {
			super(context, myMapView);
		}

		@Override
		public void onLocationChanged(AMapLocation location) { // location 已经定位了
			// The parent handler runs first, before the fields here are updated.
			super.onLocationChanged(location);
			if (null != location) {
				// Only a fix with error code 0 is used; failed fixes are ignored silently.
				if (location.getErrorCode() == 0) {
					mCurSearchLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					mMyAddress.latitude = mCurSearchLatLng.latitude;
					mMyAddress.longitude = mCurSearchLatLng.longitude;
					// Every accepted fix starts a fresh reverse geocode, which in turn replaces
					// the current POI search.
					searchByLatLng(mCurSearchLatLng);
				}
			}
		}

		@Override
		public void onCameraChange(CameraPosition arg0) {
			
		}

		@Override
		public void onCameraChangeFinish(CameraPosition cp) {
			super.onCameraChangeFinish(cp);
			// Only records the camera target; no search is started here.
			mCurSearchLatLng = cp.target;
		}

		public void changeSearch(List<PoiItem> pois, List<SuggestionCity> SuggestionCitys) {
			// The list is rebuilt from scratch each time, with the "我的位置" row put back first.
			mShowAddressList.clear();
			mShowAddressList.add(mMyAddress);	// 我的位置
			if(pois != null && pois.size() > 0) {
				for(PoiItem p : pois) {
					// POIs without coordinates are skipped, so the list can have fewer rows than
					// the page size.
					if(p.getLatLonPoint() != null) {
						// The row shows the POI snippet, and its distance is measured by MixHelper
						// from the POI to mMyAddress's current coordinates.
						AddAdapterItem item = new AddAdapterItem(
							p.getSnippet(),
							p.getLatLonPoint().getLatitude(),
							p.getLatLonPoint().getLongitude(),
							MixHelper.getDistanceFromTwoLaLon(
								p.getLatLonPoint().getLatitude(),
								p.getLatLonPoint().getLongitude(),
								mMyAddress.latitude,
								mMyAddress.longitude));
						mShowAddressList.add(item);
					}
				}
			} else {
				// With no POIs, any suggested cities are joined into one toast, one line per city;
				// the list then holds only the "我的位置" row.
				if (SuggestionCitys != null && SuggestionCitys.size() > 0) {
					String infomation = "推荐城市\n";
					for (int i = 0; i < SuggestionCitys.size(); i++) {
						infomation += "城市名称:" + SuggestionCitys.get(i).getCityName()
						+ "城市区号:" + SuggestionCitys.get(i).getCityCode() + "城市编码:"
						+ SuggestionCitys.get(i).getAdCode() + "\n";
					}
					MyToastUtils.showToast(getActivity(), infomation);
				} else {
					MyToastUtils.showToast(getActivity(), "对不起，没有搜索到相关数据！");
				}
			}
			// Creates the adapter on the first call and refreshes it after that.
			SelectAddressFragment.this.initAdapter();
		}
	}
	
	/**
	 * Only onPoiSearched does work here; the marker and info-window methods do nothing beyond what
	 * is written.
	 */
	public class MapSearchListener 
		implements AMap.OnMarkerClickListener, 
			AMap.InfoWindowAdapter, 
			PoiSearch.OnPoiSearchListener {
		
		@Override
		public void onPoiItemSearched(PoiItem poiItem, int rCode) {
			
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			marker.showInfoWindow();
			return false;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}
		
		@Override
		public void onPoiSearched(PoiResult result, int rCode) {
			LOGD(MyBaseLog.Source.Position1() + "rCode = " + rCode);
			if (rCode == 1000) {// 返回数据成功的时候
				if (result != null && result.getQuery() != null) {// 搜索poi的结果
					// 只处理当前查询的结果
					if (result.getQuery().equals(mQuery)) {
						// Kept so toSearchNextPage can read the page count of the current search.
						mPoiResult = result;
						List<PoiItem> poiItems = result.getPois();
						List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys();
						// changeSearch lives on the location manager because it rebuilds the list
						// that the manager's fix also updates.
						if (SelectAddressFragment.this.mMyLocationManager != null) {
							SelectAddressFragment.this.mMyLocationManager.changeSearch(poiItems, suggestionCities);
						}
					}
				} else {
					MyToastUtils.showToast(getActivity(), "对不起，没有搜索到相关数据！");
				}
			} else if (rCode == 27) {
				MyToastUtils.showToast(getActivity(), "搜索失败,请检查网络连接！");
			} else if (rCode == 32) {
				MyToastUtils.showToast(getActivity(), "key验证无效！");
			} else {
				MyToastUtils.showToast(getActivity(), "未知错误，请稍后重试!错误码为" + rCode);
			}
			
		}
	}
	
	/**
	 * One list row; the "我的位置" row is the only one created with distance 0 by the shown code.
	 */
	public static class AddAdapterItem {
		public String address = "";
		public double latitude = 0;
		public double longitude = 0;
		public double distance = 0;
		
		public AddAdapterItem(String address, double latitude, double longitude, double distance) {
			this.address = address;
			this.latitude = latitude;
			this.longitude = longitude;
			this.distance = distance;
		}
	}
	
	/**
	 * Shows the list it was given without copying it, so changes made by changeSearch appear after
	 * notifyDataSetChanged.
	 */
	public class AddAdapter extends BaseAdapter {
		private Context mContext = null;
		private LayoutInflater mInflater = null;
		private ArrayList<AddAdapterItem> mDataList = null; 

		public AddAdapter(Context context, ArrayList<AddAdapterItem> dataList) {
			super();
			this.mContext = context;
			this.mDataList = dataList;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() { return mDataList == null ? 0 : mDataList.size(); }

		@Override
		public Object getItem(int position) { return mDataList == null ? null : mDataList.get(position); }

		@Override
		public long getItemId(int position) { return position; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and caches the text views only for a new row; recycled rows reuse the
			// holder stored in the view's tag.
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.mapselectaddress_item_baidu, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.mh_tvAddName = (TextView) convertView.findViewById(R.id.tvAddress);
				viewHolder.mh_tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			AddAdapterItem actEach = this.mDataList.get(position);
			if (actEach != null) {
				viewHolder.mh_tvAddName.setText(actEach.address);
				// Distance is formatted by MixHelper with the argument 2.
				viewHolder.mh_tvDistance.setText(MixHelper.formatDistanceToString(actEach.distance, 2));
				// The "我的位置" row is recognised by its address text, so any row with that exact
				// text also hides its distance.
				if ("我的位置".equals(actEach.address)) {
					viewHolder.mh_tvDistance.setVisibility(View.GONE);
				} else {
					viewHolder.mh_tvDistance.setVisibility(View.VISIBLE);
				}
			}
			
			return convertView;
		}
		
		class ViewHolder {
			TextView mh_tvAddName = null;
			TextView mh_tvDistance = null;
			ImageView mh_imgIsSelect = null;
		}
	}
}
