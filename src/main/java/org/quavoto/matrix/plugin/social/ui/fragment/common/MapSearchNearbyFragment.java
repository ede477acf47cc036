/*
 * Shows a map where the user picks a place by typing a name with autocomplete tips or by using the
 * map center, turns that point into an address through the AMap geocoder, and asks the controller
 * for pages of nearby users to list. The current point lives in mCenterLatLng, which location
 * fixes, finished camera moves and geocode results all update, and every recommendation request
 * reads it together with the sex, distance and sort indices chosen in three drop-down menus.
 * Controller replies arrive through mListener, which replaces or appends to userInfos depending on
 * isReFresh and rolls page back when an appended page fails. The commit button toggles between a
 * search state and an address state through mIsCommit.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.common;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.container.util.LogUtil;
import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.map.MyMapView;
import org.quavoto.matrix.plugin.map.util.AMapUtil;
import org.quavoto.matrix.plugin.map.util.MyLocationManager;
import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.common.MapSearchNearbyController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.nearby_friendFragment;
import org.quavoto.matrix.plugin.social.ui.view.PopMenu;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * Serves as its own click, geocode-result and list-gesture listener, so one onClick and the two
 * geocode callbacks handle every widget registered with this fragment.
 */
public class MapSearchNearbyFragment extends SFragment<MapSearchNearbyController> implements IBackPressedListener, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, XListView.IXListViewListener
{
    private static final String TAG = "MapSearchNearbyFragment ";
    
    private View m_mainView = null;
    
    private RelativeLayout m_rlBtnBack = null;
    private TextView m_tvTitleName = null;
    
    private RelativeLayout m_rlCommit = null;
    private TextView m_tvCommit = null;
    
    private RelativeLayout m_rlSearch = null;
    private AutoCompleteTextView m_etSearch = null;
    private Button m_btnSearch = null;
    
    private MyMapView m_mapView = null;
    private ImageView m_imgChoiceMap = null;
    
    private RelativeLayout m_rlAddress = null;
    private TextView m_tvArea = null;
    
    private RelativeLayout m_rlUserView = null;
    private XListView m_addressList = null;
    private SearchNearbyAdapter mAdapter = null;
    private ImageView iv_delete;
    /**
     * True while the search bar is shown and the commit button reads submit; false once a location
     * has been chosen and the address bar is shown, after which the same button returns to the
     * search state.
     */
    private boolean mIsCommit = true;
    
    private String m_TitleName = "漫游寻友";
    
    private MapSearchMyLocationManager mMyLocationManager = null;
    private GeocodeSearch geocoderSearch = null;
    
    /**
     * Point used by every geocode and recommendation request; set from the cached user position in
     * initWidgets, then by successful location fixes, finished camera moves and cameraMoveToPoint,
     * so it follows whatever the map last centered on.
     */
    private LatLng mCenterLatLng = null;
    /**
     * City passed both to input tips and to forward geocoding, so name lookups are limited to it.
     */
    private String mSearchCity = "杭州";
    
    /**
     * Time in milliseconds of the last accepted click; onClick ignores any click within 500 ms of
     * it.
     */
    private long keyDownDelay = 0;
    
    private RelativeLayout m_rlSelectSex = null;
    private TextView m_tvSelectSex = null;
    private ImageView m_imgSelectSex = null;
    private ImageView m_imgSelectSex_bottom = null;
    
    private RelativeLayout m_rlDistance = null;
    private TextView m_tvDistance = null;
    private ImageView m_imgDistance = null;
    private ImageView m_imgDistance_bottom = null;
    
    private RelativeLayout m_rlType = null;
    private TextView m_tvType = null;
    private ImageView m_imgType = null;
    private ImageView m_imgType_bottom = null;
    
    private PopMenu m_pmSelectSex = null;
    private PopMenu m_pmDistance = null;
    private PopMenu m_pmType = null;
    
    /**
     * Selected positions into m_strSelectSex, m_strDistance and m_strType; the distance default 4
     * picks the last entry, whose radius in m_iDistance is 0.
     */
    private int m_iSelectSexID = 0;
    private int m_iDistanceID = 4;
    private int m_iTypeID = 0;
    
    private String[] m_strSelectSex = { "全部", "男生", "女生" };
    private String[] m_strDistance = { "0.5km以内", "1km以内", "2km以内", "5km以内", "全杭州" };
    /**
     * Radius in meters sent with each request, parallel to m_strDistance by index; for example
     * index 2 sends 2000 and index 4 sends 0.
     */
    private int[] m_iDistance = { 500, 1000, 2000, 5000, 0 };
    private String[] m_strType = { "离我最近", "最近登录", "人气最高", "最新注册" };
    
    private boolean m_bIsLogin = false;
    /**
     * Set by the controller's onLoadOver and read by onLoad to turn pull-to-load-more off once no
     * further pages remain.
     */
    private boolean m_bLoadOver = false;
    
    private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
    /**
     * isReFresh tells the result handler whether to clear userInfos first; page is the 1-based
     * page last requested, reset to 1 on refresh and advanced on load-more.
     */
    private boolean isReFresh = true;
    private int page = 1;
    
    public MapSearchNearbyFragment()
    {
    }
    
    /**
     * Returns the screen to the search state: search bar visible with its text cleared, address
     * bar and user list hidden, and the button back to submit. Used when the button is tapped in
     * address state and after every failed geocode.
     */
    private void changeToCommit()
    {
        m_tvCommit.setText("提交");
        mIsCommit = true;
        m_rlAddress.setVisibility(View.GONE);
        m_rlSearch.setVisibility(View.VISIBLE);
        m_etSearch.setText("");
        m_addressList.setVisibility(View.GONE);
        m_rlUserView.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View v)
    {
        // Debounce: a click counts only if at least 500 ms have passed since the last accepted
        // one; with the last accepted at 10000, a click at 10300 is dropped, while one at 10500 is
        // handled and becomes the new mark.
        long curTime = System.currentTimeMillis();
        if (curTime >= keyDownDelay + 500)
        {
            keyDownDelay = curTime;
            switch (v.getId())
            {
                case R.id.rlBtnBack:
                    onBackPressed();
                    break;
                case R.id.iv_delete:
                    m_etSearch.setText("");
                    break;
                case R.id.rlCommit:
                    // In search state the button reverse-geocodes the map center; the switch to
                    // address state happens only when searchByLatLng accepted a non-null point,
                    // otherwise the screen stays as it is and a toast is shown.
                    if (mIsCommit)
                    {
                        if (searchByLatLng(mCenterLatLng))
                        {
                            m_tvArea.setText("定位中...");
                            m_rlAddress.setVisibility(View.VISIBLE);
                            m_rlSearch.setVisibility(View.GONE);
                            m_tvCommit.setText("漫游");
                            mIsCommit = false;
                        }
                    }
                    else
                    {
                        changeToCommit();
                    }
                    break;
                case R.id.btnSearch:
                    // The keyboard is hidden first, then the typed name is forward-geocoded; the
                    // screen switches to address state before the async result arrives, and
                    // onGeocodeSearched calls changeToCommit if nothing is found.
                    hideInputMethod();
                    String czSearch = AMapUtil.checkEditText(m_etSearch);
                    // An empty search text shows a prompt toast and starts no query.
                    if (!"".equals(czSearch))
                    {
                        m_tvArea.setText("定位中...");
                        m_rlAddress.setVisibility(View.VISIBLE);
                        m_rlSearch.setVisibility(View.GONE);
                        m_tvCommit.setText("漫游");
                        mIsCommit = false;
                        searchByQueryName(czSearch);
                    }
                    else
                    {
                        MyToastUtils.showToast(getActivity(), "请输入搜索内容");
                    }
                    break;
                case R.id.imgChoiceMap:
                    // Switches to address state first, then reverse-geocodes the current center.
                    m_tvArea.setText("定位中...");
                    m_rlAddress.setVisibility(View.VISIBLE);
                    m_rlSearch.setVisibility(View.GONE);
                    m_tvCommit.setText("漫游");
                    mIsCommit = false;
                    searchByLatLng(mCenterLatLng);
                    break;
                // Each filter tab opens its drop-down below itself and shows the up arrow and
                // bottom marker; the dismiss listeners set in initPopMenu restore them.
                case R.id.rlSelectSex:
                    LOGD("MapSearchNearbyFragment 按下选择性别");
                    
                    m_pmSelectSex.showAsDropDown(m_rlSelectSex);
                    
                    m_imgSelectSex_bottom.setVisibility(View.VISIBLE);
                    m_imgSelectSex.setBackgroundResource(R.drawable.nightpage_img_shang);
                    break;
                case R.id.rlDistance:
                    LOGD("MapSearchNearbyFragment 按下距离");
                    
                    m_pmDistance.showAsDropDown(m_rlDistance);
                    
                    m_imgDistance_bottom.setVisibility(View.VISIBLE);
                    m_imgDistance.setBackgroundResource(R.drawable.nightpage_img_shang);
                    break;
                case R.id.rlType:
                    LOGD("MapSearchNearbyFragment 按下排序方式");
                    
                    m_pmType.showAsDropDown(m_rlType);
                    
                    m_imgType_bottom.setVisibility(View.VISIBLE);
                    m_imgType.setBackgroundResource(R.drawable.nightpage_img_shang);
                    break;
                
                default:
                    break;
            }
        }
    }
    
    /**
     * Looked up on first use in hideInputMethod and reused afterwards.
     */
    private InputMethodManager imm = null;
    
    /**
     * Hides the soft keyboard for whichever view currently has focus; does nothing when no view is
     * focused or the focused view has no window token.
     */
    public void hideInputMethod()
    {
        if (imm == null)
        {
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        
        if (imm != null)
        {
            final View view = getActivity().getCurrentFocus();
            if (view != null)
            {
                final IBinder iBinder = view.getWindowToken();
                if (iBinder != null)
                {
                    imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }
    
    /**
     * Reads an optional title from the serialized map stored in the activity intent under
     * userInfoMap before building the controller; an absent or empty titleName keeps the default,
     * and any exception is logged so the controller is still created. The controller receives
     * mListener, which routes its results back to this fragment.
     */
    @Override
    protected MapSearchNearbyController createController()
    {
        Intent intent = getActivity().getIntent();
        
        if (intent != null)
        {
            HashMap<String, String> info = null;
            
            try
            {
                info = MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"), String.class, String.class);
                
                if (info != null)
                {
                    String titleName = info.get("titleName");
                    if (titleName != null && !"".equals(titleName))
                    {
                        m_TitleName = titleName;
                    }
                }
                else
                {
                    LOGD("MapSearchNearbyFragment info == null");
                }
            }
            catch (Exception e)
            {
                LOGE(MyBaseLog.Source.Position1() + "e:" + e.toString());
            }
        }
        
        return new MapSearchNearbyController(mListener);
    }
    
    /**
     * Inflates the page layout, wires the widgets and passes the saved state on to the map view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        m_mainView = inflater.inflate(R.layout.mapselectaddresspage, container, false);
        
        initWidgets();
        
        // Must follow initWidgets, because that is where m_mapView is looked up from the inflated
        // layout.
        m_mapView.onCreate(savedInstanceState);
        
        return m_mainView;
    }
    
    /**
     * Finds every view, sets the initial search state, registers listeners, configures the map and
     * geocoder, and centers the map on the cached user position. The filter header from getHead is
     * added to m_rlUserView here, so the three menus exist before any result arrives.
     */
    private void initWidgets()
    {
        m_rlBtnBack = (RelativeLayout) m_mainView.findViewById(R.id.rlBtnBack);
        m_tvTitleName = (TextView) m_mainView.findViewById(R.id.tvTitleName);
        
        m_rlCommit = (RelativeLayout) m_mainView.findViewById(R.id.rlCommit);
        m_tvCommit = (TextView) m_mainView.findViewById(R.id.tvCommit);
        
        m_rlSearch = (RelativeLayout) m_mainView.findViewById(R.id.rlSearch);
        m_etSearch = (AutoCompleteTextView) m_mainView.findViewById(R.id.etSearch);
        m_btnSearch = (Button) m_mainView.findViewById(R.id.btnSearch);
        
        m_mapView = (MyMapView) m_mainView.findViewById(R.id.mapView);
        m_imgChoiceMap = (ImageView) m_mainView.findViewById(R.id.imgChoiceMap);
        
        m_rlAddress = (RelativeLayout) m_mainView.findViewById(R.id.rlAddress);
        m_tvArea = (TextView) m_mainView.findViewById(R.id.tvArea);
        
        m_addressList = (XListView) m_mainView.findViewById(R.id.addressList);
        iv_delete = (ImageView) m_mainView.findViewById(R.id.iv_delete);
        m_rlUserView = (RelativeLayout) m_mainView.findViewById(R.id.rlUserView);
        m_rlUserView.addView(getHead());
        m_tvTitleName.setText(m_TitleName);
        
        m_rlSearch.setVisibility(View.VISIBLE);
        m_etSearch.setText("");
        m_rlAddress.setVisibility(View.GONE);
        m_tvArea.setText("定位中...");
        m_addressList.setVisibility(View.GONE);
        m_rlUserView.setVisibility(View.GONE);
        
        m_tvCommit.setText("提交");
        
        // The list starts with pull-to-load enabled and this fragment as its refresh and load-more
        // listener; onLoad later toggles load-more from m_bLoadOver.
        m_addressList.setRefreshTime(AppCommonInfo.getCurrentTime());
        m_addressList.setFooter(true);
        m_addressList.setXListViewListener(this);
        m_addressList.setPullLoadEnable(true);
        
        iv_delete.setOnClickListener(this);
        m_rlBtnBack.setOnClickListener(this);
        m_rlCommit.setOnClickListener(this);
        m_btnSearch.setOnClickListener(this);
        m_imgChoiceMap.setOnClickListener(this);
        
        // Each edit requests fresh input tips for the trimmed text within mSearchCity; a new
        // Inputtips object is built on every change, and its callback swaps in a new suggestion
        // adapter.
        m_etSearch.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String newText = s.toString().trim();
                Inputtips inputTips = new Inputtips(getActivity(), new Inputtips.InputtipsListener() {
                    @Override
                    public void onGetInputtips(List<Tip> tipList, int rCode)
                    {
                        // Only on code 1000 are the tip names copied into a new adapter; any other
                        // code leaves the previous suggestions in place.
                        if (rCode == 1000)
                        {// 正确返回
                            List<String> listString = new ArrayList<String>();
                            for (int i = 0; i < tipList.size(); i++)
                            {
                                listString.add(tipList.get(i).getName());
                            }
                            ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
                                    getActivity(),
                                    R.layout.roamingpage_text_item, listString);
                            m_etSearch.setAdapter(aAdapter);
                            aAdapter.notifyDataSetChanged();
                        }
                    }
                });
                try
                {
                    inputTips.requestInputtips(newText, mSearchCity);// 第一个参数表示提示关键字，第二个参数为搜索城市
                }
                catch (com.amap.api.services.core.AMapException e)
                {
                    LOGE(MyBaseLog.Source.Position1() + "error = " + e);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable arg0)
            {
                
            }
        });
        
        // The subclass defined below keeps mCenterLatLng in step with location fixes and camera
        // moves; it is configured here before the geocoder and the first camera move.
        mMyLocationManager = new MapSearchMyLocationManager(getActivity(), m_mapView);
        mMyLocationManager.setTouchCanListener(true);
        mMyLocationManager.setMapLayerType("MAP_TYPE_NORMAL");
        mMyLocationManager.setMayLogType("LOGO_POSITION_BOTTOM_RIGHT");
        mMyLocationManager.setScaleControlsEnabled(true);
        mMyLocationManager.setZoomControlsEnabled(false);
        
        mMyLocationManager.setInMapMyLocationEnabled(true);
        mMyLocationManager.setUpMapPic(R.drawable.location_my_point);
        
        // Results of both forward and reverse geocoding come back to onGeocodeSearched and
        // onRegeocodeSearched on this fragment.
        geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch.setOnGeocodeSearchListener(this);
        
        // Seeds the center from the cached user's coordinates so a submit works before any
        // location fix; cameraMoveToPoint then sets it again from the converted point and animates
        // to zoom 15.
        mCenterLatLng = new LatLng(CacheManager.instance().getUser().getLatitude(), CacheManager.instance().getUser().getLongitude());
        
        mMyLocationManager.cameraMoveToPoint(new LatLonPoint(mCenterLatLng.latitude, mCenterLatLng.longitude));
        
        if (LoginCheck.isLogin())
        {
            m_bIsLogin = true;
        }
        
    }
    
    /**
     * Shows the list and, on the first successful result, creates the adapter over userInfos and
     * gives the adapter listener the activity context; later calls only notify the existing
     * adapter that userInfos changed.
     */
    private void initAdapter()
    {
        m_addressList.setVisibility(View.VISIBLE);
        m_rlUserView.setVisibility(View.VISIBLE);
        
        if (mAdapter == null)
        {
            mAdapter = new SearchNearbyAdapter(getActivity(), userInfos, mAdaperListener);
            m_addressList.setAdapter(mAdapter);
            mAdaperListener.setmContext(getActivity());
        }
        else
        {
            mAdapter.notifyDataSetChanged();
        }
    }
    private View mHeadView = null;
    /**
     * Inflates the filter header, labels each tab from its current index, and builds three
     * PopMenus with those indices checked. It calls initPopMenu last, because the listeners
     * attached there use the menus and labels created above.
     */
    private View getHead()
    {
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.nearbyfriend_item_head, null);
        m_rlSelectSex = (RelativeLayout) mHeadView.findViewById(R.id.rlSelectSex);
        m_tvSelectSex = (TextView) mHeadView.findViewById(R.id.tvSelectSex);
        m_imgSelectSex = (ImageView) mHeadView.findViewById(R.id.imgSelectSex);
        m_imgSelectSex_bottom = (ImageView) mHeadView.findViewById(R.id.imgSelectSex_bottom);
        
        m_rlDistance = (RelativeLayout) mHeadView.findViewById(R.id.rlDistance);
        m_tvDistance = (TextView) mHeadView.findViewById(R.id.tvDistance);
        m_imgDistance = (ImageView) mHeadView.findViewById(R.id.imgDistance);
        m_imgDistance_bottom = (ImageView) mHeadView.findViewById(R.id.imgDistance_bottom);
        
        m_rlType = (RelativeLayout) mHeadView.findViewById(R.id.rlType);
        m_tvType = (TextView) mHeadView.findViewById(R.id.tvType);
        m_imgType = (ImageView) mHeadView.findViewById(R.id.imgType);
        m_imgType_bottom = (ImageView) mHeadView.findViewById(R.id.imgType_bottom);
        
        m_rlSelectSex.setOnClickListener(this);
        m_rlDistance.setOnClickListener(this);
        m_rlType.setOnClickListener(this);
        
        m_tvSelectSex.setText(m_strSelectSex[m_iSelectSexID]);
        m_tvDistance.setText(m_strDistance[m_iDistanceID]);
        m_tvType.setText(m_strType[m_iTypeID]);
        
        m_pmSelectSex = new PopMenu(getActivity());
        m_pmDistance = new PopMenu(getActivity());
        m_pmType = new PopMenu(getActivity());
        
        m_pmSelectSex.addItems(m_strSelectSex);
        m_pmDistance.addItems(m_strDistance);
        m_pmType.addItems(m_strType);
        
        m_pmSelectSex.setChoiceItem(m_iSelectSexID);
        m_pmDistance.setChoiceItem(m_iDistanceID);
        m_pmType.setChoiceItem(m_iTypeID);
        
        initPopMenu();
        return mHeadView;
    }
    
    private void initPopMenu()
    {
        // Each menu pick stores the index, relabels its tab and restarts from page 1 with
        // isReFresh set, sending all three current filters, so the result replaces the list
        // instead of being appended.
        m_pmSelectSex.setOnItemClickListener(new PopMenu.OnPopMenuItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                m_iSelectSexID = position;
                // 性别选择框
                m_tvSelectSex.setText(m_strSelectSex[position]);
                m_pmSelectSex.setChoiceItem(position);
                
                m_iSelectSexID = position;
                page = 1;
                isReFresh = true;
                getController().getRecom(mCenterLatLng.latitude, mCenterLatLng.longitude, page, m_iDistance[m_iDistanceID], 0, m_iSelectSexID, m_iTypeID);
            }
        });
        
        // A distance pick changes the radius sent: choosing position 1 sends m_iDistance[1], which
        // is 1000.
        m_pmDistance.setOnItemClickListener(new PopMenu.OnPopMenuItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                m_iDistanceID = position;
                // 距离选择框
                m_tvDistance.setText(m_strDistance[position]);
                m_pmDistance.setChoiceItem(position);
                
                page = 1;
                isReFresh = true;
                getController().getRecom(mCenterLatLng.latitude, mCenterLatLng.longitude, page, m_iDistance[m_iDistanceID], 0, m_iSelectSexID, m_iTypeID);
            }
        });
        
        // The sort index is sent as is, in the order of m_strType.
        m_pmType.setOnItemClickListener(new PopMenu.OnPopMenuItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                m_iTypeID = position;
                // 排序方式选择框
                m_tvType.setText(m_strType[position]);
                m_pmType.setChoiceItem(position);
                
                page = 1;
                isReFresh = true;
                getController().getRecom(mCenterLatLng.latitude, mCenterLatLng.longitude, page, m_iDistance[m_iDistanceID], 0, m_iSelectSexID, m_iTypeID);
            }
        });
        
        // Each dismiss listener resets all three tabs, not only its own, so the header always
        // returns to the closed look with down arrows and no bottom markers.
        m_pmSelectSex.instance().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss()
            {
                m_imgSelectSex_bottom.setVisibility(View.GONE);
                m_imgDistance_bottom.setVisibility(View.GONE);
                m_imgType_bottom.setVisibility(View.GONE);
                
                m_imgSelectSex.setBackgroundResource(R.drawable.nightpage_img_xia);
                m_imgDistance.setBackgroundResource(R.drawable.nightpage_img_xia);
                m_imgType.setBackgroundResource(R.drawable.nightpage_img_xia);
            }
        });
        
        m_pmDistance.instance().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss()
            {
                m_imgSelectSex_bottom.setVisibility(View.GONE);
                m_imgDistance_bottom.setVisibility(View.GONE);
                m_imgType_bottom.setVisibility(View.GONE);
                
                m_imgSelectSex.setBackgroundResource(R.drawable.nightpage_img_xia);
                m_imgDistance.setBackgroundResource(R.drawable.nightpage_img_xia);
                m_imgType.setBackgroundResource(R.drawable.nightpage_img_xia);
            }
        });
        
        m_pmType.instance().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss()
            {
                m_imgSelectSex_bottom.setVisibility(View.GONE);
                m_imgDistance_bottom.setVisibility(View.GONE);
                m_imgType_bottom.setVisibility(View.GONE);
                
                m_imgSelectSex.setBackgroundResource(R.drawable.nightpage_img_xia);
                m_imgDistance.setBackgroundResource(R.drawable.nightpage_img_xia);
                m_imgType.setBackgroundResource(R.drawable.nightpage_img_xia);
            }
        });
    }
    
    /**
     * Returns false and shows a toast for a null point without querying; otherwise converts it to
     * a LatLonPoint, starts the reverse geocode and returns true before any result arrives.
     */
    public boolean searchByLatLng(LatLng latLonPoint)
    {
        boolean canSearch = false;
        
        if (latLonPoint != null)
        {
            canSearch = true;
            
            searchByLatLng(new LatLonPoint(latLonPoint.latitude, latLonPoint.longitude));
        }
        else
        {
            MyToastUtils.showToast(getActivity(), "定位失败");
        }
        
        return canSearch;
    }
    
    /**
     * Asks for the address within 200 m of the point in AMap coordinates, shows a progress dialog
     * and at the same time reloads the user list; reFreshList reads mCenterLatLng rather than this
     * argument, and onRegeocodeSearched and onGetRecom both stop the dialog.
     */
    public void searchByLatLng(LatLonPoint latLonPoint)
    {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        
        ProgressDialogUtils.startProgressDialog(getActivity());
        reFreshList();
        geocoderSearch.getFromLocationAsyn(query);
    }
    
    /**
     * Forward-geocodes the name within mSearchCity; no dialog is shown here, and the list reload
     * waits until onGeocodeSearched has moved the camera.
     */
    public void searchByQueryName(String queryName)
    {
        GeocodeQuery query = new GeocodeQuery(queryName, mSearchCity);
        geocoderSearch.getFromLocationNameAsyn(query);
    }
    
    /**
     * On success takes the first match, shows its address and moves the camera there, then reloads
     * the list around the found place. An empty match list or any error code returns to search
     * state with a toast; codes 27 and 32 have their own messages, and any other code is shown by
     * number.
     */
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode)
    {
        LOGD(MyBaseLog.Source.Position1() + "rCode = " + rCode);
        if (rCode == AMapException.CODE_AMAP_SUCCESS)
        {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() != 0)
            {
                GeocodeAddress area = geocodeResult.getGeocodeAddressList().get(0);
                m_tvArea.setText(area.getFormatAddress());
                // Must come before reFreshList, because cameraMoveToPoint is what sets
                // mCenterLatLng to the match, and the reload reads that field.
                mMyLocationManager.cameraMoveToPoint(area.getLatLonPoint());
                ProgressDialogUtils.startProgressDialog(getActivity());
                reFreshList();
            }
            else
            {
                changeToCommit();
                MyToastUtils.showToast(getActivity(), "对不起，没有搜索到相关数据！");
            }
        }
        else if (rCode == 27)
        {
            changeToCommit();
            MyToastUtils.showToast(getActivity(), "搜索失败,请检查网络连接！");
        }
        else if (rCode == 32)
        {
            changeToCommit();
            MyToastUtils.showToast(getActivity(), "key验证无效！");
            
        }
        else
        {
            changeToCommit();
            MyToastUtils.showToast(getActivity(), "未知错误，请稍后重试!错误码为" + rCode);
        }
        
    }
    
    /**
     * Stops the progress dialog, then fills the address bar; unlike the forward case it neither
     * moves the camera nor reloads the list, because searchByLatLng already started the reload.
     * Failures return to search state with the same messages as onGeocodeSearched.
     */
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode)
    {
        LOGD(MyBaseLog.Source.Position1() + "rCode = " + rCode);
        ProgressDialogUtils.stopProgressDialog();
        if (rCode == AMapException.CODE_AMAP_SUCCESS)
        {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null)
            {
                String area = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                
                m_tvArea.setText(area);
            }
            else
            {
                changeToCommit();
                MyToastUtils.showToast(getActivity(), "对不起，没有搜索到相关数据！");
            }
        }
        else if (rCode == 27)
        {
            changeToCommit();
            MyToastUtils.showToast(getActivity(), "搜索失败,请检查网络连接！");
        }
        else if (rCode == 32)
        {
            changeToCommit();
            MyToastUtils.showToast(getActivity(), "key验证无效！");
            
        }
        else
        {
            changeToCommit();
            MyToastUtils.showToast(getActivity(), "未知错误，请稍后重试!错误码为" + rCode);
        }
    }
    
    /**
     * Closes the whole hosting activity through the container helper rather than popping only this
     * fragment.
     */
    public void onBackPressed()
    {
        ContainerHelper.finishActivity(getActivity(), true);
    }
    
    /**
     * Forwards the state to the map view so that onCreateView can hand it back through
     * m_mapView.onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        m_mapView.onSaveInstanceState(outState);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * The map view receives each host lifecycle call from here; without these forwards it would
     * not resume, pause or release with the fragment.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        
        m_mapView.onResume();
    }
    
    /**
     * Besides pausing the map view, also calls deactivate on the location manager.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        
        m_mapView.onPause();
        
        mMyLocationManager.deactivate();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        m_mapView.onDestroy();
    }
    
    /**
     * Passed to the list adapter and given the activity context in initAdapter; its follow and
     * say-hi hooks do nothing on this screen.
     */
    private nearby_friendFragment.ComInearby_friendFragmentAdapter mAdaperListener = new nearby_friendFragment.ComInearby_friendFragmentAdapter() {
        
        @Override
        protected void AfterClickfollow(UserInfo userinfo, int follow)
        {
            
        }
        
        @Override
        protected void AfterClickSayHi(UserInfo userinfo, int sayHi)
        {
        }
    };
    
    /**
     * Uses the nearby-friends list adapter as is for the users found on this screen.
     */
    public class SearchNearbyAdapter extends nearby_friendFragment.nearby_friendFragmentAdapter
    {
        
        public SearchNearbyAdapter(Context context, ArrayList<UserInfo> list, nearby_friendFragment.Inearby_friendFragmentAdapter adapterListener)
        {
            super(context, list, adapterListener);
        }
        
    }
    
    /**
     * Keeps the shared mCenterLatLng updated from three sources: successful location fixes,
     * finished camera moves and explicit moves to a point.
     */
    public class MapSearchMyLocationManager extends MyLocationManager
    {
        
        public MapSearchMyLocationManager(Context context, MyMapView mapView)
        {
            super(context, mapView);
        }
        
        @Override
        public void onLocationChanged(AMapLocation aLocation)
        {
            super.onLocationChanged(aLocation);
            
            // Only error code 0 updates the center; a failed fix is logged with its code and
            // message and keeps the previous center.
            if (aLocation != null && aLocation.getErrorCode() == 0)
            {
                mCenterLatLng = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
            }
            else if (aLocation != null)
            {
                String errText = "定位失败," + aLocation.getErrorCode() + ": " + aLocation.getErrorInfo();
                LogUtil.debug(TAG, errText);
            }
        }
        
        /**
         * Camera changes during a gesture are ignored; the center is updated only once the move
         * finishes.
         */
        @Override
        public void onCameraChange(CameraPosition position)
        {
            
        }
        
        @Override
        public void onCameraChangeFinish(CameraPosition position)
        {
            super.onCameraChangeFinish(position);
            mCenterLatLng = position.target;
        }
        
        /**
         * Sets the center right away instead of waiting for onCameraChangeFinish, so a reFreshList
         * called right after already uses the new point; a null point is ignored, and the zoom is
         * fixed at 15.
         */
        public void cameraMoveToPoint(LatLonPoint point)
        {
            if (point != null)
            {
                mCenterLatLng = AMapUtil.convertToLatLng(point);
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCenterLatLng, 15));
            }
        }
    }
    
    /**
     * Receives the controller's results for both page-1 reloads and load-more requests, with
     * isReFresh telling the two apart.
     */
    private MapSearchNearbyController.IMapSearchNearbyController mListener = new MapSearchNearbyController.IMapSearchNearbyController() {
        
        @Override
        public void onNetFailed()
        {
            // A failed load-more undoes its page increment, so the next pull asks for the same
            // page again: page 3 failing drops back to 2, and the next pull requests 3. A failed
            // refresh leaves page at 1.
            if (!isReFresh)
            {
                page --;
            }
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
        }
        
        @Override
        public void onGetRecom(boolean result, String msg, ArrayList<UserInfo> userInfoList)
        {
            // Both outcomes stop the dialog and end the list's refresh and load-more spinners
            // before the data is handled.
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            if (result)
            {
                // A refresh replaces the list; a load-more appends the new page to what is already
                // shown.
                if (isReFresh)
                {
                    userInfos.clear();
                }
                
                userInfos.addAll(userInfoList);
                
                initAdapter();
            }
            else
            {
                if (!isReFresh)
                {
                    page --;
                }
                MyToastUtils.showToast(getActivity(), msg);
            }
            
        }

        // Stored for onLoad, which switches pull-to-load-more off while this is true.
        @Override
        public void onLoadOver(boolean over)
        {
            m_bLoadOver = over;
        }
        
    };
    /**
     * Ends both list spinners, enables load-more only while m_bLoadOver is false, and stamps the
     * current refresh time.
     */
    private void onLoad()
    {
        m_addressList.stopRefresh();
        m_addressList.stopLoadMore();
        m_addressList.setPullLoadEnable(!m_bLoadOver);
        m_addressList.setRefreshTime(AppCommonInfo.getCurrentTime());
    }
    
    /**
     * Restarts from page 1 with isReFresh set, so the result replaces userInfos; nothing is
     * requested while no center is known.
     */
    private void reFreshList()
    {
        if(mCenterLatLng !=null){
            isReFresh = true;
            page = 1;
            getController().getRecom(mCenterLatLng.latitude, mCenterLatLng.longitude, page, m_iDistance[m_iDistanceID], 0, m_iSelectSexID, m_iTypeID);
        }
        
    }
    
    /**
     * Advances page before the request; onNetFailed and a failed onGetRecom decrement it again
     * because isReFresh is false.
     */
    private void getMoreList()
    {
        isReFresh = false;
        page ++;
        getController().getRecom(mCenterLatLng.latitude, mCenterLatLng.longitude, page, m_iDistance[m_iDistanceID], 0, m_iSelectSexID, m_iTypeID);
    }
    
    /**
     * The list's pull-down gesture reloads from page 1, and its pull-up gesture through onLoadMore
     * requests the next page.
     */
    @Override
    public void onRefresh()
    {
        reFreshList();
    }
    
    @Override
    public void onLoadMore()
    {
        getMoreList();
    }
    
}
