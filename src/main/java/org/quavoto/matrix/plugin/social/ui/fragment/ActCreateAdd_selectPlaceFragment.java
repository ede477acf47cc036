/*
 * Shows a paged, filterable list of venues of one place category so the user can pick a place for
 * an activity, with pull-to-refresh and load-more. createController reads the category and mode
 * from the hosting activity's intent, and initWidgets maps them to the request code nightType
 * before asking for the first page. reFreshList and getMoreList send the distance, sort order,
 * search text and page to the controller, and its callback mListener.onRefresh replaces or extends
 * the shared ktvs list that the adapter displays. A nested location manager passes position fixes
 * to the controller and cache at a limited rate, and the back button or a broadcast closes the
 * activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.plugin.map.util.MyLocationManager;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.ActCreateAdd_selectPlaceController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.ui.adapter.MyNightFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.ainterface.INightFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapMarkerLocationFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.SetActivityNightFragment;
import org.quavoto.matrix.plugin.social.ui.view.PopMenu;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 *  本页是列表页
 */
public class ActCreateAdd_selectPlaceFragment extends SFragment<ActCreateAdd_selectPlaceController> implements View.OnClickListener , XListView.IXListViewListener, INightFragment, IBackPressedListener{
    private static final String TAG = "ActCreateAdd_selectPlaceFragment ";
    
    /** 
     * 声明主界面View变量
     */
    private View mMainView = null;     
    
    private RelativeLayout m_rlBtnBack = null;
    private TextView m_tvTitleName = null;
    /**
     * Search box; its trimmed text is sent as the query, and blank text is sent as null.
     */
    private AutoCompleteTextView m_etSearch = null;
    private ImageView m_imgSearhX = null;
    private RelativeLayout m_rlSearchBtn = null;
    
    /** 自动定位的地址 */
    private TextView m_tvAutoAddress = null;
    /**刷新 定位的地址*/
    private TextView m_tvRefreshAddBtn = null;
    
    private RelativeLayout m_rlDistance = null;
    private RelativeLayout m_rlKtv = null;
    private RelativeLayout m_rlType = null;
    private TextView m_tvDistance = null;
    private ImageView m_imgDistance = null;
    private ImageView m_imgDistance_bottom = null;

    private TextView m_tvKtv = null;
    private TextView m_tvType = null;
    private ImageView m_imgType = null;
    private ImageView m_imgType_bottom = null;


    private XListView m_xlist = null;

    /**
     * Shown in place of the list when a successful load leaves ktvs empty.
     */
    private LinearLayout ll_no_search;

    /**距离筛选列表*/
    private PopMenu mDistancePopMenu;
    private PopMenu mTypePopMenu = null;
    /**
     * Labels line up by index with mDistanceDouble; the first entry has no radius and sends 0.
     */
    private String[] mDistanceStr = new String[]{"全杭州","0.5km以内","1km以内","2km以内","5km以内"};
    /**
     * Radii in metres, kept as strings and parsed with Double.valueOf per request, so index 2
     * sends 1000.0.
     */
    private String[] mDistanceDouble = new String[]{"0","500","1000","2000","5000"};
    /**
     * Sort labels; the chosen index plus one is sent as the sort code, so the first entry sends 1.
     */
    private String[] mTypeStr = new String[]{"离我最近","人气最高","评价最好","人均最低","人均最高"};
    
    /**
     * Index into both distance arrays; m_iTypeId below indexes mTypeStr, and m_iPlaceTypeId comes
     * from the intent.
     */
    private int m_iDistanceId = 0;
    private int m_iPlaceTypeId = 0;
    private int m_iTypeId = 0;
    /**
     * One-based page number: reset to 1 on refresh, raised by load-more, and lowered again when a
     * load-more fails so the same page is asked for next time.
     */
    private int m_iShowPage = 1;
    /**
     * Mode from the intent; the value 1 selects the first category-to-code mapping in initWidgets.
     */
    private int type;
    
    private List<Ktv> ktvList = null;
    /**
     * True when the latest request was for the first page; it decides clear-or-append in onRefresh
     * and setAdapter-or-notify in initList.
     */
    private boolean isRefresh = true;
    /**
     * Accumulated results, given to the adapter in initList and changed in place, so the adapter
     * shows whatever is added here.
     */
    private List<Ktv> ktvs = new ArrayList<Ktv>();

    /**
     * Makes the next successful result replace the list even during load-more; cleanKtvs resets
     * it.
     */
    private boolean m_bMustRefresh = false;
    private MyNightFragmentListViewAdapter myNightFragmentListViewAdapter = null;
    
    private PlaceMyLocationManager mMyLocationManager = null;
    
    /** 上次刷新的时间*/
    private long lastTime = 0; 
    
    /** 当前时间*/
    private long currTime = 0;
    
    /**
     * Time of the last accepted click, used for the 500 ms debounce in onClick.
     */
    private long keyDownDelay = 0;
    
    /**
     * Venue code sent to the controller; it stays 2 when m_iPlaceTypeId is outside 0 to 6.
     */
    private int nightType = 2;
    
    /**
     * Empties the results and consumes the forced-refresh flag.
     */
    private void cleanKtvs(){
        ktvs.clear();
        m_bMustRefresh = false;
    }

    /**
     * Callbacks from the controller for list results, network failure, location updates and
     * address confirmation.
     */
    private ActCreateAdd_selectPlaceController.IActCreateAdd_selectPlaceController mListener = new ActCreateAdd_selectPlaceController.IActCreateAdd_selectPlaceController(){
        
        @Override
        public void onRefresh(boolean result, String msg, ArrayList<Ktv> ktvlist) {
            
            // Stops the pull header and load-more footer first, whatever the outcome.
            onLoad();
            if (result) {
                ktvList = ktvlist;
                // Clearing before addAll makes a refresh replace the list and a load-more append
                // to it; e.g. 10 shown items plus a second page of 10 gives 20.
                if (isRefresh || m_bMustRefresh) {cleanKtvs();}
                ktvs.addAll(ktvList);
                if(ktvs.size() == 0){
                	ll_no_search.setVisibility(View.VISIBLE);
                	m_xlist.setVisibility(View.GONE);
                }else{
                	ll_no_search.setVisibility(View.GONE);
                	m_xlist.setVisibility(View.VISIBLE);
                }
                initList();
            } else {
                // A failed load-more gives back its page number: page 3 fails, m_iShowPage returns
                // to 2, and the next load-more asks for 3 again.
                if (!isRefresh) {
                    m_iShowPage--;
                }
                MyToastUtils.showToast(getActivity(), msg);
            }
            
        }

        @Override
        public void onNetFailed() {
            
            // Same page rollback as a failed result, then the dialog is closed and the spinners
            // are stopped.
            if (!isRefresh) {
                m_iShowPage--;
            }
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
            
        }

        @Override
        public void onReceiveLocation(AMapLocation location) {

            // Shows the fix's address, or a prompt to refresh the location when the address is
            // null.
            if (m_tvAutoAddress != null && location.getAddress() != null) {
                m_tvAutoAddress.setText(location.getAddress());
            } else {
                m_tvAutoAddress.setText("请重新刷新定位...");
            }
             
        }
        @Override
        public void onGetActAddress() {
            // Closes any open progress dialog before opening a new one, announces the confirmed
            // address through the observable name, then finishes the activity.
            ProgressDialogUtils.stopProgressDialog();
            ProgressDialogUtils.startProgressDialog(getActivity());
            LOGD("ActCreateAdd_selectPlaceFragment 选择的活动地址上传");
            
            ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_CRATE_ACT_SELECT_ADD_OK_2);
            
            ContainerHelper.finishActivity(getActivity(), true);
        }
    };

    @Override
    protected ActCreateAdd_selectPlaceController createController() {
        
        // Reads the "userInfoMap" extra as a String-to-String map; Integer.valueOf throws if
        // PlaceTypeId or type is missing or not numeric, and both stay 0 when the intent or map is
        // absent.
        Intent intent = getActivity().getIntent();

        if(intent != null){ 
            HashMap<String, String> info = (HashMap<String, String>) MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"),String.class,String.class); 
            
            if(info != null){
            
                m_iPlaceTypeId = Integer.valueOf(info.get("PlaceTypeId"));
                type = Integer.valueOf(info.get("type"));

            } else {
                LOGD("ActCreateAdd_selectPlaceFragment info == null");
            }
        }
        
        return new ActCreateAdd_selectPlaceController(mListener);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mMainView = inflater.inflate(R.layout.nearby_huodong_add_actpage_placeselect, container, false); 
        
        initWidgets();
        
        return mMainView; 
    }

    /**
     * Order matters here: receiver registration, view binding, menus, the nightType mapping,
     * display of the controller's current list, location start, and last the first-page request,
     * which needs nightType already set.
     */
    private void initWidgets() {

        registerBoradcastReceiver();
        
        m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
        m_tvTitleName = (TextView) mMainView.findViewById(R.id.tvTitleName);
        m_etSearch = (AutoCompleteTextView) mMainView.findViewById(R.id.etSearch); 
        m_imgSearhX = (ImageView) mMainView.findViewById(R.id.imgSearhX);
        m_rlSearchBtn = (RelativeLayout) mMainView.findViewById(R.id.rlSearchBtn);
        m_rlDistance = (RelativeLayout) mMainView.findViewById(R.id.rlDistance);
        m_rlKtv = (RelativeLayout) mMainView.findViewById(R.id.rlKtv);
        m_rlType = (RelativeLayout) mMainView.findViewById(R.id.rlType);
        m_tvDistance = (TextView) mMainView.findViewById(R.id.tvDistance);
        m_imgDistance = (ImageView) mMainView.findViewById(R.id.imgDistance); 
        m_imgDistance_bottom = (ImageView) mMainView.findViewById(R.id.imgDistance_bottom);
        
        m_tvKtv = (TextView) mMainView.findViewById(R.id.tvKtv);
        m_tvType = (TextView) mMainView.findViewById(R.id.tvType);
        m_imgType = (ImageView) mMainView.findViewById(R.id.imgType);
        m_imgType_bottom = (ImageView) mMainView.findViewById(R.id.imgType_bottom);
        
        m_xlist = (XListView) mMainView.findViewById(R.id.xlist);
        ll_no_search = (LinearLayout)mMainView.findViewById(R.id.ll_no_search);
        
        m_tvAutoAddress = (TextView) mMainView.findViewById(R.id.tvAutoAddress);
        m_tvRefreshAddBtn = (TextView) mMainView.findViewById(R.id.tvRefreshAddBtn);

        // Title is the category name for this place type and mode followed by the word for list.
        m_tvTitleName.setText(AppCommonInfo.instance().getActTitleName(m_iPlaceTypeId, type) + "列表");
        m_tvRefreshAddBtn.setOnClickListener(this);
        
        m_rlBtnBack.setOnClickListener(this);
        m_imgSearhX.setOnClickListener(this);
        m_rlSearchBtn.setOnClickListener(this);
        
        m_rlDistance.setOnClickListener(this);
        m_rlType.setOnClickListener(this);
    
        // The list gets a timestamp, a footer, this fragment as refresh/load-more listener, and
        // load-more enabled.
        m_xlist.setRefreshTime(getCurrentTime());
        m_xlist.setFooter(true);
        m_xlist.setXListViewListener(this);
        m_xlist.setPullLoadEnable(true);
        
        m_tvKtv.setText(AppCommonInfo.instance().getActTitleName(m_iPlaceTypeId, type));

        // init popmenu
        m_tvDistance.setText(mDistanceStr[m_iDistanceId]);
        m_tvType.setText(mTypeStr[m_iTypeId]);
        
        mDistancePopMenu = new PopMenu(getActivity());
        mTypePopMenu = new PopMenu(getActivity());
        mDistancePopMenu.addItems(mDistanceStr);
        mTypePopMenu.addItems(mTypeStr);

        // A distance choice updates the label and the menu selection, then reloads from page 1.
        mDistancePopMenu.setOnItemClickListener(new PopMenu.OnPopMenuItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_tvDistance.setText(mDistanceStr[position]);
                mDistancePopMenu.setChoiceItem(position);
                m_iDistanceId =  position;
                m_iShowPage = 1;
                reFreshList();
            }
        });
        // A sort choice works like the distance menu and also reloads from page 1.
        mTypePopMenu.setOnItemClickListener(new PopMenu.OnPopMenuItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
                m_tvType.setText(mTypeStr[position]);
                mTypePopMenu.setChoiceItem(position);
                m_iTypeId =  position;
                m_iShowPage = 1;
                reFreshList();
                
            }
        });
        
        // Closing either menu puts both filter headers back in the collapsed state: underline
        // hidden and arrow pointing down.
        mDistancePopMenu.instance().setOnDismissListener(new PopupWindow.OnDismissListener() 
        { 
            @Override public void onDismiss() {
                m_imgDistance_bottom.setVisibility(View.GONE);
                m_imgType_bottom.setVisibility(View.GONE);
                m_imgDistance.setBackgroundResource(R.drawable.nightpage_img_xia);
                m_imgType.setBackgroundResource(R.drawable.nightpage_img_xia);
            }
        });

        mTypePopMenu.instance().setOnDismissListener(new PopupWindow.OnDismissListener() 
        { 
            @Override public void onDismiss() {
                m_imgDistance_bottom.setVisibility(View.GONE);
                m_imgType_bottom.setVisibility(View.GONE);
                m_imgDistance.setBackgroundResource(R.drawable.nightpage_img_xia);
                m_imgType.setBackgroundResource(R.drawable.nightpage_img_xia);
            }
        });

        m_rlDistance.setOnClickListener(this);
        m_rlType.setOnClickListener(this);
      // 要请求的Ktv的类型
        if(type==1){//选择地址
        	// In mode 1 index 0 is a card room (code 1) and the other categories shift up by one
        	// place compared with the else branch; e.g. m_iPlaceTypeId 1 gives 2 here but 4 below,
        	// while index 6 gives 11 in both.
        	switch (m_iPlaceTypeId) {
			case 0:
				nightType = 1;//棋牌室
				break; 
			case 1:
				nightType = 2;//KTV
				break;
			case 2:
				nightType = 4;//酒吧
				break;
			case 3:
				nightType = 6;//西餐馆
				break;
			case 4:
				nightType = 7;//中餐馆
				break;
			case 5:
				nightType = 8;//休闲厅
				break;
			case 6:
			nightType=11;//公园
				break;
			}
        }else{
        	switch (m_iPlaceTypeId) {
			case 0:
				nightType = 2;//KTV
				break;
			case 1:
				nightType = 4;//酒吧
				break;
			case 2:
				nightType = 6;//西餐馆
				break;
			case 3:
				nightType = 7;//中餐馆
				break;
			case 4:
				nightType = 8;//休闲厅
				break;
			case 5:
				nightType = 10;//商城
				
				break;
			case 6:
			nightType=11;//公园
				break;
				}
        }
        // Shows the controller's current list at once, before the network answers.
        ktvList = ((ActCreateAdd_selectPlaceController)getController()).getKtvList();
        ktvs.addAll(ktvList);
        
        initList(); 
        
        // The constructor starts locating straight away.
        mMyLocationManager = new PlaceMyLocationManager(getActivity());


        // First-page request, built from the nightType chosen above.
        reFreshList();
    }
  
    // register boradcast receiver
    public void registerBoradcastReceiver(){
        // Listens for the "com.NightDetailsFragment" action on the hosting activity; onDestroy
        // unregisters it.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.NightDetailsFragment");
        // 注册广播        
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    
    //接收广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            
            // Closes the page only when the broadcast carries close=true.
            if (intent.getAction().equals("com.NightDetailsFragment")){
                boolean close = intent.getBooleanExtra("close", false);
                if (close){
                    onBackPressed();
                }
            }
            
        }
    };
    
    /**
     * Finishes the hosting activity; the back button and the close broadcast both use it.
     */
    public void onBackPressed() {
        ContainerHelper.finishActivity(getActivity(), true);
    }

    @Override
    public void onClick(View v) {
        // Clicks less than 500 ms after the last accepted one are dropped without moving the mark:
        // clicks at 1000, 1400 and 1500 ms run, are ignored, and run.
        long curTime = System.currentTimeMillis();
        // 防止连续点击
        if (curTime < (keyDownDelay + 500L)) return;
        keyDownDelay = curTime;
        
        switch (v.getId()){
        
            case R.id.rlBtnBack:
                LOGD("ActCreateAdd_selectPlaceFragment 返回键键按下");
                onBackPressed();
                break;
                
            case R.id.rlDistance:
                LOGD("ActCreateAdd_selectPlaceFragment 距离选择菜单按下");
                if(mDistancePopMenu == null)
                {
                    mDistancePopMenu = new PopMenu(getActivity());
                    mDistancePopMenu.addItems(mDistanceStr);
                }
                mDistancePopMenu.showAsDropDown(m_rlDistance);
                // Opening a menu shows its underline and an up arrow; the dismiss listener
                // restores them.
                m_imgDistance_bottom.setVisibility(View.VISIBLE);
                m_imgDistance.setBackgroundResource(R.drawable.nightpage_img_shang);
                break;    
            case R.id.rlSearchBtn:  
                LOGD("ActCreateAdd_selectPlaceFragment 搜索键按下");
                // A search reloads page 1 and forces the result to replace the list.
                m_bMustRefresh = true;            
                reFreshList();
                break;
                
            case R.id.imgSearhX:
                LOGD("ActCreateAdd_selectPlaceFragment 删除已输入键按下");
                // Clearing non-empty text does not reload by itself; it only marks that the next
                // successful load, even a load-more, must replace the list.
                if (!("".equals(m_etSearch.getText().toString().trim())))
                    m_bMustRefresh = true; 
                m_etSearch.setText("");
                break;
                
            case R.id.rlType:
                LOGD("ActCreateAdd_selectPlaceFragment 类型选择菜单按下");
                if(mTypePopMenu == null)
                {  
                    mTypePopMenu = new PopMenu(getActivity());
                    mTypePopMenu.addItems(mTypeStr);
                }
                mTypePopMenu.showAsDropDown(m_rlType);
                m_imgType_bottom.setVisibility(View.VISIBLE);
                m_imgType.setBackgroundResource(R.drawable.nightpage_img_shang);
                break;
                
            case R.id.tvRefreshAddBtn:
                LOGD("ActCreateAdd_selectPlaceFragment 点击重新加载当前位置");
                if(mMyLocationManager != null)
                {
                    // Asks for a new fix with the same arguments the constructor uses.
                    mMyLocationManager.startToLocate(true, 600000L);
                }
                break;
            default:
                break;
        }
        
    }

    /**
     * Builds the adapter once over ktvs; first-page results attach it again with setAdapter, while
     * load-more only notifies it of the change.
     */
    private void initList() {
        if (myNightFragmentListViewAdapter == null) {
            myNightFragmentListViewAdapter = new MyNightFragmentListViewAdapter(getActivity(), ktvs,this);
        }
        if (isRefresh) {
            m_xlist.setAdapter(myNightFragmentListViewAdapter);
        } else {
            myNightFragmentListViewAdapter.notifyDataSetChanged();
        }
        m_xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                // List positions are one higher than ktvs indices, so position 1 opens
                // ktvs.get(0); positions outside the list, such as 0, are ignored.
                if(arg2-1>=0&&arg2-1<ktvs.size()){
                    Ktv ktv = ktvs.get(arg2-1);
                    if(ktv!=null){
                        if(ktv!=null){
                            // Sets the global flag, opens the activity setup screen with the venue
                            // id as a string, and caches the venue under its id.
                            SocialConstants.NIGHT_ADD_ACTIVITY=true;
                            HashMap<String, String> ktvInfo = new HashMap<String, String>();
                            ktvInfo.put("ktvId", ktv.getId()+"");
                            ContainerHelper.launchFragmentToPut(getActivity(), null,SetActivityNightFragment.class, "ktvInfo", ktvInfo);
                            CacheManager.instance().setKtvCache(ktv.getId(), ktv);

                        }
                    }
                }
                
            }
        });
    }

    /**
     * Called through INightFragment; it wraps the single venue as one marker, serializes the input
     * to JSON with fastjson and opens the map fragment with it.
     */
    @Override
    public void searchLocation(Ktv ktv) {
        MapMarkerLocationFragment.MapMarkerFragmentInput input = new MapMarkerLocationFragment.MapMarkerFragmentInput();
        input.setTitle("地图定位");
        ArrayList<MapMarkerLocationFragment.MapMarkerShowData> list = new ArrayList<MapMarkerLocationFragment.MapMarkerShowData>();
        input.setData(list);
        MapMarkerLocationFragment.MapMarkerShowData data = new MapMarkerLocationFragment.MapMarkerShowData();
        data.setName(ktv.getKtvName());
        data.setIcon(ktv.getCover());
        data.setAddress(ktv.getAddress());
        data.setLatitude(ktv.getLatitude());
        data.setLongitude(ktv.getLongitude());
        data.setDistance(ktv.getDistance());
        // Contact choice: the recommended manager's phone and nickname if that phone is non-empty,
        // otherwise the venue phone with an empty name, otherwise no phone.
        if(ktv.getRecomManager()!=null&&ktv.getRecomManager().getPhone()!=null&&!"".equals(ktv.getRecomManager().getPhone())){
            data.setPhonePerson(ktv.getRecomManager().getNickName());
            data.setPhone(ktv.getRecomManager().getPhone());
        }else if(ktv.getPhone()!=null&&!"".equals(ktv.getPhone())){
            data.setPhonePerson("");
            data.setPhone(ktv.getPhone());
        }
        list.add(data);
        
        ContainerHelper.launchFragmentToPut(getActivity(), null, MapMarkerLocationFragment.class, "input", JSON.toJSONString(input));
    }
    
    /**
     * 返回当前系统时间
     */
    private String getCurrentTime()
    {
        return AppCommonInfo.getCurrentTime(false);
    }
    
    /**
     * Ends both loading animations and stamps the list with the current time.
     */
    private void onLoad() {
        m_xlist.stopRefresh();
        m_xlist.stopLoadMore();
        m_xlist.setRefreshTime(getCurrentTime());
    }
    /**
     * Example: distance index 3, sort index 0 and text "abc " send refresh(nightType, 1, 2000.0,
     * 1, "abc").
     */
    private void reFreshList(){
        isRefresh = true;
        m_iShowPage = 1;
        String queryName = m_etSearch.getText().toString().trim();
        LOGD("ActCreateAdd_selectPlaceFragment reFreshList  queryName = " + queryName); 
    	getController().refresh(nightType, m_iShowPage, Double.valueOf(mDistanceDouble[m_iDistanceId]), m_iTypeId + 1, !"".equals(queryName) ? queryName : null);

    }
    /**
     * The page is raised before the request and lowered again in the callbacks if it fails.
     */
    private void getMoreList(){
        isRefresh = false;
        m_iShowPage++;
        String queryName = m_etSearch.getText().toString().trim();
        LOGD("ActCreateAdd_selectPlaceFragment getMoreList  queryName = " + queryName);
        
        getController().refresh(nightType, m_iShowPage, Double.valueOf(mDistanceDouble[m_iDistanceId]), m_iTypeId + 1, !"".equals(queryName) ? queryName : null);

    } 
    
    /**
     * Pull-down reloads from page 1; load-more below asks for the next page.
     */
    @Override
    public void onRefresh() {
        reFreshList();
    }   

    @Override
    public void onLoadMore() {
        getMoreList();
    } 

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initWidgets registered.
        if (mBroadcastReceiver != null) getActivity().unregisterReceiver(mBroadcastReceiver); 
    }

    /**
     * Inner class, so it writes the fragment's timestamps and reaches its controller and listener.
     */
    public class PlaceMyLocationManager extends MyLocationManager
    {
        public PlaceMyLocationManager(Context context) {
            super(context);
            startToLocate(true, 600000L);
        }
        
        @Override 
        public void onLocationChanged(AMapLocation aLocation)
        { 
            super.onLocationChanged(aLocation);
            
            // Only fixes with error code 0 and coordinates that pass checkLaLnIsValue are used.
            if (aLocation != null && aLocation.getErrorCode() == 0)
            {
                LatLng ll = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
                if(MyLocationManager.checkLaLnIsValue(ll)){
                    currTime = System.currentTimeMillis();
                    // In the foreground the controller gets the position at most every 600000 ms
                    // (10 minutes), while the cache, user coordinates and address label update on
                    // every fix; in the background only the controller updates, at most hourly.
                    // E.g. lastTime 0 and a foreground fix at 700000 ms pass.
                    if(MixHelper.isForeground(SocialConstants.application)){
                        
                        if(currTime - lastTime >= 600000L){
                            lastTime = currTime;
                            getController().setMapLocation(ll);
                        }
                        CacheManager.instance().setMapLocation(ll);
                        CacheManager.instance().getUser().setLatitude(ll.latitude);
                        CacheManager.instance().getUser().setLongitude(ll.longitude);
                        ActCreateAdd_selectPlaceFragment.this.mListener.onReceiveLocation(aLocation);
                    }else if(currTime - lastTime >= 3600000L){
                        lastTime = currTime;
                        getController().setMapLocation(ll);
                    }
                }

                // Stops locating after any fix with error code 0, even one whose coordinates fail
                // the check, so later fixes need the refresh button.
                if(mMyLocationManager != null){
                    mMyLocationManager.deactivate();
                }
            
            }
                
        }
    }

}
