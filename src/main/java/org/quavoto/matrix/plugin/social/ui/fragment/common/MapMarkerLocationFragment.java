/*
 * Shows a set of places as markers on an AMap 2D map and lets the user select one. From that
 * selection the user can plan a route by car, bus or walking, confirm a phone call, or open a Ktv
 * detail page. Data enters in createController, which parses the activity's "input" JSON and
 * numbers the points. onCreateView then binds the views, wraps the map view in MapMarkerLocation
 * (which registers MapMarkerListener for marker, info window and map-loaded events) and adds the
 * markers. Marker clicks update the shared selection (mSelectMarker, mSelectData,
 * m_curSelectMarkerId), which icon choice, the info window and the route buttons all read.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.map.MyMapView;
import org.quavoto.matrix.plugin.map.util.MyLocationManager;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.common.MapMarkerLocationController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.MyLocationMapView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * The same onClick serves the back, car, bus and walk buttons registered in initWidgets, and the
 * hardware back key ends the page the same way as the back button.
 */
public class MapMarkerLocationFragment extends SFragment<MapMarkerLocationController> implements IBackPressedListener, View.OnClickListener
{
	private static final String  TAG                  				= "MapMarkerLocationFragment ";//包装日志TAG
	private View         mMainView                   				= null;//主View
	
	//控件相关
	private RelativeLayout         m_rlBtnBack        				= null;//返回
	private TextView               m_tvTitleName 					= null;//标题
	private TextView               m_tvArea 						= null;//所处区域
	private MyLocationMapView      m_myMapView                      = null;//myMap
	/**
	 * Shown whenever a marker carrying MapMarkerShowData is selected and hidden on map taps; the
	 * route buttons inside it read mSelectData.
	 */
	private LinearLayout           m_llBottom                       = null;//用户选择地址后，可以打开路线规划的llayout
	private RelativeLayout         m_rlCar                       	= null;//开车
	private RelativeLayout         m_rlBus                          = null;//公交
	private RelativeLayout         m_rlWalk                      	= null;//走路
	
	//信息
	private MapMarkerFragmentInput m_Input                          = null;//标注点信息
	
	private MapMarkerLocation      mMyLocationManager               = null;//地图管理类
	/**
	 * Created at field initialization, so it already exists when the MapMarkerLocation constructor
	 * in onCreateView registers it with the map.
	 */
	private MapMarkerListener      mMapMarkerListener               = new MapMarkerListener();//标注点事件监听器
	
	/**
	 * The three selection fields are changed together in onMarkerClick and addMarkersToMap. Ids
	 * start at 1 (see createController), so an id of 0 means nothing is selected, and
	 * getBitmapDescriptor then never picks the selection icon.
	 */
	private Marker                   mSelectMarker                    = null;//当前选择的marker
	private MapMarkerShowData        mSelectData                   = null;//当前选择的地址信息
	private int                      m_curSelectMarkerId              = 0;//当前选择的markerId
	
	/**
	 * Time in milliseconds of the last click that onClick accepted; clicks within 500 ms of it are
	 * dropped.
	 */
	private long keyDownDelay         = 0L;//点击延迟
	
	//Dialog
	private DialogContainerFromXML                   verifyDialog                     = null;	
	
	public MapMarkerLocationFragment()
	{
		
	}
	
	/**
	 * Called on map tap and long press, and does nothing when no marker has been selected. It
	 * hides the bar but leaves mSelectMarker and mSelectData set, so the route buttons still
	 * target the last chosen place.
	 */
	protected void myHideInfoWindow()
	{
		if(mSelectMarker != null)
		{
			mSelectMarker.hideInfoWindow();//隐藏底部菜单
			m_llBottom.setVisibility(View.GONE);
		}
	}
	
	/***************************************************标注点所需数据结构********************************************/
	public static class MapMarkerFragmentInput
	{
		/**
		 * Shown in the title bar only when non-null and non-empty.
		 */
		private String                      title       = null;
		/**
		 * The places to mark; createController numbers them 1..n in list order.
		 */
		private ArrayList<MapMarkerShowData> data        = null;
		
		public String getTitle()
		{
			return title;
		}
		public void setTitle(String title)
		{
			this.title = title;
		}
		public ArrayList<MapMarkerShowData> getData()
		{
			return data;
		}
		public void setData(ArrayList<MapMarkerShowData> data)
		{
			this.data = data;
		}
	}
	
	/**
	 * One place. fastjson fills it through the setters when createController parses the input, and
	 * addMarkersToMap attaches the instance to its marker with setObject, so the click and render
	 * code can read it back from the marker.
	 */
	public static class MapMarkerShowData
	{
		/**
		 * Overwritten by createController with the 1-based list position, so any id in the input
		 * JSON is not kept.
		 */
		private int    id        = 0;
		private String name      = null;
		private String icon      = null;
		private String address   = null;
		private double latitude  = 0.0;
		private double longitude = 0.0;
		
		/**
		 * Compared against 2000 in getBitmapDescriptor: 2500 gives the small icon, 1999.9 the
		 * normal one.
		 */
		private double distance  = 0.0;
		/**
		 * May hold several numbers separated by an ASCII or full-width comma; showPhoneDialog
		 * displays only the first.
		 */
		private String phone     = null;	
		private String phonePerson     = null;
		/**
		 * 0 shows the phone icon and contact text in the info window; any other value hides them
		 * and disables the call area.
		 */
		private int noShowPhone=0;
		
		/**
		 * When set, tapping the info window's ll_night area opens KtvFragment for it.
		 */
		private Ktv ktv = null;
		
		public String getName()
		{
			return name;
		}
		public void setName(String name)
		{
			this.name = name;
		}
		public String getIcon()
		{
			return icon;
		}
		public void setIcon(String icon)
		{
			this.icon = icon;
		}
		public String getAddress()
		{
			return address;
		}
		public void setAddress(String address)
		{
			this.address = address;
		}
		public double getLatitude()
		{
			return latitude;
		}
		public void setLatitude(double latitude)
		{
			this.latitude = latitude;
		}
		public double getLongitude()
		{
			return longitude;
		}
		public void setLongitude(double longitude)
		{
			this.longitude = longitude;
		}
		public double getDistance()
		{
			return distance;
		}
		public void setDistance(double distance)
		{
			this.distance = distance;
		}
		public int getNoShowPhone() {
			return noShowPhone;
		}
		public void setNoShowPhone(int noShowPhone) {
			this.noShowPhone = noShowPhone;
		}
		
		public String getPhonePerson()
		{
			return phonePerson;
		}
		public void setPhonePerson(String phonePerson)
		{
			this.phonePerson = phonePerson;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public int getId()
		{
			return id;
		}
		public void setId(int id)
		{
			this.id = id;
		}
		
		public Ktv getKtv() {
			return ktv;
		}
		public void setKtv(Ktv ktv) {
			this.ktv = ktv;
		}
	}
	/***************************************************标注点所需数据结构********************************************/
	
	
	
	/**
	 * 标注点的管理类
	 *
	 */
	public class MapMarkerLocation extends MyLocationManager
	{
		/**
		 * Error code 0 is AMap's success case. On an error or a null location the area text keeps
		 * its previous value, initially "定位中..." from initWidgets.
		 */
		@Override
		public void onLocationChanged(AMapLocation aLocation)
		{
			super.onLocationChanged(aLocation);
			
			if(aLocation!=null)//判断是否为空
			{
				if (aLocation.getErrorCode() == 0)
				{
					m_tvArea.setText(aLocation.getAddress());
				}
			}
		}
		
		@Override
		public void onMapClick(LatLng point)
		{
			super.onMapClick(point);
			// Tapping empty map dismisses the selected marker's info window and the route bar.
			myHideInfoWindow();
		}
		
		@Override
		public void onMapLongClick(LatLng point)
		{
			super.onMapLongClick(point);
			myHideInfoWindow();
		}
		
		@Override
		public void onCameraChange(CameraPosition position)
		{
			super.onCameraChange(position);
		}
		
		@Override
		public void onCameraChangeFinish(CameraPosition position)
		{
			super.onCameraChangeFinish(position);
		}

		/**
		 * mAMap comes from the base class once super has run. If it is null no listener is
		 * attached, so marker clicks, the custom info window and the framing in onMapLoaded never
		 * take effect.
		 */
		public MapMarkerLocation(Context context, MyMapView mapView)
		{
			super(context, mapView);
			if(mAMap != null)//加入事件监听器
			{
				mAMap.setOnMarkerDragListener(mMapMarkerListener);//事件监听器
				mAMap.setOnMapLoadedListener(mMapMarkerListener);//地图加载事件监听
				mAMap.setOnMarkerClickListener(mMapMarkerListener);//标注点点击事件监听
				mAMap.setOnInfoWindowClickListener(mMapMarkerListener);//标注点INFOWindow点击监听
				mAMap.setInfoWindowAdapter(mMapMarkerListener);//添加信息适配器
			}
		}
	}
	/**
	 * 标注点监听
	 *
	 */
	public class MapMarkerListener implements AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter
	{
		/***************************************************标注点监听事件*************************************************/
		@Override
		public void onMarkerDrag(Marker marker)
		{
			// The three drag callbacks only log the marker title and position; getOneMarkerOptions
			// creates every data marker with draggable(false).
			String curDes = marker.getTitle() + "拖动时当前位置:(lat,lng)\n" + "(" + marker.getPosition().latitude + "," + marker.getPosition().longitude
					+ ")";
			AppCommonInfo.LOGD(TAG + curDes);
		}
		
		@Override
		public void onMarkerDragEnd(Marker marker)
		{
			String curDes = marker.getTitle() + "停止拖动，终止位置:(lat,lng)\n" + "(" + marker.getPosition().latitude + "," + marker.getPosition().longitude
					+ ")";
			AppCommonInfo.LOGD(TAG + curDes);
		}
		
		@Override
		public void onMarkerDragStart(Marker marker)
		{
			String curDes = marker.getTitle() + "开始拖动，当前位置:(lat,lng)\n" + "(" + marker.getPosition().latitude + "," + marker.getPosition().longitude
					+ ")";
			AppCommonInfo.LOGD(TAG + curDes);
		}
		
		/**
		 * Frames the points once the map has loaded. With several points the camera fits the
		 * user's cached position plus at most the first 20 points, so for 30 points the list holds
		 * 21 LatLngs. A single point is centred at zoom 15 instead, and an empty or missing list
		 * leaves the camera untouched.
		 */
		@Override
		public void onMapLoaded()
		{
			if(m_Input != null && m_Input.getData()!= null && m_Input.getData().size() != 0)
			{
				//判断是否只有一个点
				ArrayList<LatLng> list = new ArrayList<LatLng>();
				if(m_Input.getData().size() != 1)
				{
					list.add( new LatLng(CacheManager.instance().getUser().getLatitude(),  CacheManager.instance().getUser().getLongitude()) );
					// iCnt counts only data points, so the loop stops after the 20th; the user's
					// position is an extra entry.
					int iCnt = 0;
					for(MapMarkerShowData d : m_Input.getData())
					{
						list.add( new LatLng(d.latitude,  d.longitude) );
						iCnt++;
						if(iCnt>=20)
						{
							break;
						}						
					}
					mMyLocationManager.cameraMoveTo(list);
				}
				else
				{
					MapMarkerShowData da =  m_Input.getData().get(0);
					
					mMyLocationManager.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(da.latitude, da.longitude), 15.0f));
				}
			}
		}

		/**
		 * Swaps the highlight. The previously selected marker gets its distance icon back through
		 * the distance-only overload, which can never return the selection icon. The new marker
		 * then becomes the selection, and the data overload, now seeing a matching
		 * m_curSelectMarkerId, returns location_selection.
		 */
		@Override
		public boolean onMarkerClick(final Marker marker)
		{
			//点击每一个点会回调这个函数
			AppCommonInfo.LOGD(TAG + "你点击的是" + marker.getTitle());
			if(marker.getObject() instanceof MapMarkerShowData)
			{
				//显示
				if(m_llBottom.getVisibility() != View.VISIBLE)
				{
					m_llBottom.setVisibility(View.VISIBLE);
				}
				
				//修改	
				try
				{
					// Exceptions from setIcon on the old marker are swallowed, so a stale marker
					// cannot stop the new selection from being recorded.
					if(mSelectMarker != null && mSelectData != null)
					{
						mSelectMarker.setIcon(getBitmapDescriptor(mSelectData.getDistance()));//原先选中的图标改变
					}
				}
				catch(Exception e)
				{
					//抛出异常，可以有很多原因，例如本身你选中的点就不好使用了，例如你删除了，或者某一个点啥的，这个exception可不计入程序健壮性
				}				
				// m_curSelectMarkerId must be updated before the second setIcon call, because
				// getBitmapDescriptor(MapMarkerShowData) compares it with the data id.
				mSelectMarker       = marker;
				mSelectData      = (MapMarkerShowData)marker.getObject();
				m_curSelectMarkerId = mSelectData.getId();
				//修改	
				try
				{
					if(mSelectMarker != null && mSelectData != null)
					{
						mSelectMarker.setIcon(getBitmapDescriptor(mSelectData));//新选中的图标改变
					}
				}
				catch(Exception e)
				{
					//抛出异常，可以有很多原因，例如本身你选中的点就不好使用了，例如你删除了，或者某一个点啥的，这个exception可不计入程序健壮性
				}	
			}
			else
			{
				//隐藏
				if(m_llBottom.getVisibility() != View.GONE)
				{
					m_llBottom.setVisibility(View.GONE);
				}
			}
			
			
			return false;//返回true，则不打开infoWindow，返回false，事件继续向下传递
		}
		
		@Override
		public void onInfoWindowClick(Marker marker)
		{
			AppCommonInfo.LOGD(TAG + "你点击了infoWindow窗口" + marker.getTitle());
		}

		/**
		 * Returns null; the bubble uses the view built by getInfoWindow.
		 */
		@Override
		public View getInfoContents(Marker marker)
		{
			AppCommonInfo.LOGD(TAG + "getInfoContents : " + marker.getTitle());
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker)
		{
			AppCommonInfo.LOGD(TAG + "getInfoWindow : " + marker.getTitle());
			// A fresh night_map_paopao view is inflated on each call, and render fills it from the
			// marker's attached data.
			View infoWindow = getActivity().getLayoutInflater().inflate(R.layout.night_map_paopao, null);
			render(marker, infoWindow);
			return infoWindow;
		}
		/***************************************************标注点监听事件*************************************************/        		
	}

    /***
     *  用标注点的数据填充infoWindow
     * */
    public void render(Marker marker, View view)
    {
        // render fills the info window from the marker's MapMarkerShowData. If the marker carries
        // no such object, the views keep their layout defaults and no click handlers are set.
        ImageView imgPhonePic = ((ImageView) view.findViewById(R.id.imgPhonePic));
        TextView ktvname_tv =(TextView) view.findViewById(R.id.ktvname_tv);
        TextView address_tv=(TextView) view.findViewById(R.id.address_tv);
        RelativeLayout call = (RelativeLayout) view.findViewById(R.id.call);
        LinearLayout ll_night=(LinearLayout) view.findViewById(R.id.ll_night);

       TextView managername_tv=(TextView) view.findViewById(R.id.managername_tv);

        marker.getTitle();

        MapMarkerShowData data=null;
        if(marker.getObject() instanceof MapMarkerShowData)
            data=(MapMarkerShowData)    marker.getObject() ;

        if(data!=null){
            ktvname_tv.setText(data.name);
            address_tv.setText(data.address);
            // With noShowPhone 0 and an empty phone, the text reads "暂无联系人" and the call area is
            // inert. With a phone, the text is the contact name, or "预定" when no name is given,
            // and tapping opens showPhoneDialog.
            if(data.getNoShowPhone() == 0) {
                imgPhonePic.setVisibility(View.VISIBLE);
                managername_tv.setVisibility(View.VISIBLE);
                if(data.phone == null || "".equals(data.phone))
                {
                    managername_tv.setText("暂无联系人");
                    call.setOnClickListener(null);

                } else
                {
                    if (data.phonePerson == null || "".equals(data.phonePerson)) {
                        managername_tv.setText("预定");
                    } else {
                        managername_tv.setText(data.phonePerson);
                    }
                    call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // showPhoneDialog reads mSelectData, not this marker's data; the two
                            // match when the window was opened by onMarkerClick or by initMarkers.
                            showPhoneDialog();
                        }
                    });
                }
            }else{
                imgPhonePic.setVisibility(View.GONE);
                managername_tv.setVisibility(View.GONE);
                call.setOnClickListener(null);
            }

            final Ktv ktv=data.getKtv();
            if(ktv!=null){
                ll_night.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> ktvInfo = new HashMap<String, String>();
                        // Both values are sent as strings in a map under the key ktvInfo, with the
                        // distance passed through MixHelper.roundingNum with 2. After the launch
                        // call the Ktv object is stored in CacheManager under its id.
                        ktvInfo.put("ktvId", new StringBuilder(String.valueOf(ktv.getId())).toString());
                        ktvInfo.put("distance", new StringBuilder(String.valueOf(MixHelper.roundingNum(ktv.getDistance(),2))).toString());
                        ContainerHelper.launchFragmentToPut(getActivity(), null, KtvFragment.class, "ktvInfo", ktvInfo);
                        CacheManager.instance().setKtvCache(ktv.getId(), ktv);
                    }
                });
            }
        }



    }

	/***************************************************按钮监听事件*************************************************/
	@Override
	public void onClick(View v)
	{
		long curTime = System.currentTimeMillis();
		// Example: a click accepted at 1000 ms sets keyDownDelay to 1000, so a click at 1300 is
		// ignored and one at 1500 is handled.
		if(curTime >= keyDownDelay + 500L)
		{
			keyDownDelay = curTime;

            switch (v.getId())
            {
				case R.id.rlBtnBack:
				{
					ContainerHelper.finishActivity(getActivity(), true);
					break;
				}
				// The three route cases differ only in planType: 0 for car, 1 for bus, 2 for walk.
				// Each starts from the user's position stored in CacheManager, labelled "我的位置",
				// and ends at mSelectData. The input goes to MapLocationPlanFragment as fastjson
				// text under the key input.
				case R.id.rlCar:
				{
					// Without a selection, a toast asks the user to choose a destination first and
					// nothing is launched.
					if(mSelectData == null) //如果没有选择
					{
						MyToastUtils.showToast(getActivity(), "请先选择目的地");
					}
					else
					{
						MapLocationPlanFragment.MapLocationPlanInput routeInput = new MapLocationPlanFragment.MapLocationPlanInput();
						routeInput.setStartAddress("我的位置");
						routeInput.setStartLatitude(CacheManager.instance().getUser().getLatitude());
						routeInput.setStartLongitude(CacheManager.instance().getUser().getLongitude());
						routeInput.setEndAddress(mSelectData.getAddress());
						routeInput.setEndLatitude(mSelectData.getLatitude());
						routeInput.setEndLongitude(mSelectData.getLongitude());
						routeInput.setIsTurn(0);
						routeInput.setPlanType(0);
						ContainerHelper.launchFragmentToPut(getActivity(), null, MapLocationPlanFragment.class, "input", JSON.toJSONString(routeInput));
					}

					break;
				}
				case R.id.rlBus:
				{
					if(mSelectData == null) //如果没有选择
					{
						MyToastUtils.showToast(getActivity(), "请先选择目的地");
					}
					else
					{
						MapLocationPlanFragment.MapLocationPlanInput routeInput = new MapLocationPlanFragment.MapLocationPlanInput();
						routeInput.setStartAddress("我的位置");
						routeInput.setStartLatitude(CacheManager.instance().getUser().getLatitude());
						routeInput.setStartLongitude(CacheManager.instance().getUser().getLongitude());
						routeInput.setEndAddress(mSelectData.getAddress());
						routeInput.setEndLatitude(mSelectData.getLatitude());
						routeInput.setEndLongitude(mSelectData.getLongitude());
						routeInput.setIsTurn(0);
						routeInput.setPlanType(1);
						ContainerHelper.launchFragmentToPut(getActivity(), null, MapLocationPlanFragment.class, "input", JSON.toJSONString(routeInput));
					}

					break;
				}
				case R.id.rlWalk:
				{
					if(mSelectData == null) //如果没有选择
					{
						MyToastUtils.showToast(getActivity(), "请先选择目的地");
					}
					else
					{
						MapLocationPlanFragment.MapLocationPlanInput routeInput = new MapLocationPlanFragment.MapLocationPlanInput();
						routeInput.setStartAddress("我的位置");
						routeInput.setStartLatitude(CacheManager.instance().getUser().getLatitude());
						routeInput.setStartLongitude(CacheManager.instance().getUser().getLongitude());
						routeInput.setEndAddress(mSelectData.getAddress());
						routeInput.setEndLatitude(mSelectData.getLatitude());
						routeInput.setEndLongitude(mSelectData.getLongitude());
						routeInput.setIsTurn(0);
						routeInput.setPlanType(2);
						ContainerHelper.launchFragmentToPut(getActivity(), null, MapLocationPlanFragment.class, "input", JSON.toJSONString(routeInput));
					}

					break;
				}
				default:
				{
					break;
				}
            }
		}
	}
	/***************************************************生命周期********************************************/
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The map view keeps its own state in the same bundle; onCreateView hands that bundle back
		// to m_myMapView.onCreate.
		super.onSaveInstanceState(outState);
		m_myMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The map view's lifecycle is driven from here: onCreate in onCreateView, then onResume,
		// onPause, onSaveInstanceState and onDestroy in the matching fragment callbacks.
		m_myMapView.onResume();//重新绘制加载地图
	}

	@Override
	public void onPause()
	{
		super.onPause();
		m_myMapView.onPause();//暂停地图的绘制
		// Stops location updates while the page is paused.
		mMyLocationManager.deactivate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		m_myMapView.onDestroy();//销毁地图
	}
	/***************************************************生命周期********************************************/

	
	
    @Override
    public void onBackPressed()
    {
		// Same effect as the on-screen back button: finishes the hosting activity.
		ContainerHelper.finishActivity(getActivity(), true);
    }

    /**
     * Besides creating the controller, this parses the "input" extra of the hosting activity's
     * intent into m_Input with fastjson. A parse error is logged and leaves m_Input null, which
     * initWidgets later turns into an empty input. Each point's id is then set to its 1-based
     * position, e.g. three points get ids 1, 2 and 3, keeping 0 free to mean no selection.
     */
    @Override
    protected MapMarkerLocationController createController()
    {
    	Intent intent = getActivity().getIntent();
    	try 
        {
    		m_Input = JSON.parseObject(intent.getStringExtra("input"), MapMarkerFragmentInput.class);
		} 
        catch (Exception e) 
        {
        	m_Input = null;
			LOGE(MyBaseLog.Source.Position1() + "error = " + e);
		}
    	if(m_Input != null)
    	{
    		if(m_Input.getData() != null && m_Input.getData().size() != 0)
    		{
    			int i = 0;
	    		for(MapMarkerShowData d : m_Input.getData())
	    		{
	    			i++;
	    			d.setId(i);
	    		}
    		}
    	}
        return new MapMarkerLocationController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
    	// Order matters here. initWidgets must run first so that m_myMapView exists, and the map
    	// view must receive onCreate before MapMarkerLocation wraps it. All map settings are
    	// applied before initMarkers adds the points.
    	mMainView = inflater.inflate(R.layout.mapmarker_location_page, container, false);
		initWidgets();
		m_myMapView.onCreate(savedInstanceState);// 必须要写
		mMyLocationManager = new MapMarkerLocation(getActivity(), m_myMapView);

		mMyLocationManager.setTouchCanListener(true);//设置可以进行交互，包括平移和缩放
		mMyLocationManager.setMapLayerType("MAP_TYPE_NORMAL");//设置地图样式类型
		mMyLocationManager.setMayLogType("LOGO_POSITION_BOTTOM_RIGHT");//设置地图的logo
		mMyLocationManager.setScaleControlsEnabled(true);//设置比例尺是否显示
		mMyLocationManager.setZoomControlsEnabled(false);//设置地图的缩放控件是否显示
		mMyLocationManager.setInMapMyLocationEnabled(true);//在地图上显示我的位置
		initMarkers();//初始化，添加所有的点，这边所有的配置设置完以后，添加各种坐标点
    	
        return mMainView;
    }
    
    /**
     * 初始化控件
     */
    private void initWidgets()
    {
    	m_rlBtnBack             = (RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);//返回
		m_tvTitleName           = (TextView)mMainView.findViewById(R.id.tvTitleName);
		m_tvArea                = (TextView)mMainView.findViewById(R.id.tvArea);
		m_myMapView             = (MyLocationMapView)mMainView.findViewById(R.id.myMapView);
		m_llBottom              = (LinearLayout)mMainView.findViewById(R.id.llBottom);
		m_rlCar                 = (RelativeLayout)mMainView.findViewById(R.id.rlCar);
		m_rlBus                 = (RelativeLayout)mMainView.findViewById(R.id.rlBus);
		m_rlWalk                 = (RelativeLayout)mMainView.findViewById(R.id.rlWalk);
		
		// Placeholder until onLocationChanged reports an address.
		m_tvArea.setText("定位中...");
		//判断是否有参数
		if(m_Input == null)
		{
			m_Input = new MapMarkerFragmentInput();
			m_Input.setData(new ArrayList<MapMarkerShowData>());
		}
		
		//设置参数
		if(m_Input.getTitle() != null && !"".equals(m_Input.getTitle()) )
		{
			m_tvTitleName.setText(m_Input.getTitle());
		}
		
		//地址列表
		if(m_Input.getData() == null || m_Input.getData().size() == 0)
		{
			// An empty list only produces a toast; the page still opens, with no data markers.
			MyToastUtils.showToast(getActivity(), "数据获取失败，请返回后重新进入");
		}
		
	
		// Hidden until a place is selected; addMarkersToMap shows it at once when there is exactly
		// one point.
		m_llBottom.setVisibility(View.GONE);
		
		//设置监听事件
		m_rlBtnBack.setOnClickListener(this);
		m_rlCar.setOnClickListener(this);
		m_rlBus.setOnClickListener(this);
		m_rlWalk.setOnClickListener(this);
	
    }
    
    private void initMarkers()
    {
    	// Sets the pin for the user's own position before the data markers are added. If
    	// addMarkersToMap returns a marker, its info window is opened immediately.
    	mMyLocationManager.setUpMapPic(R.drawable.location_my_point);//我的位置对应的大头针
		Marker marker = addMarkersToMap();
		if (marker != null)
		{
			marker.showInfoWindow();
		}
    }
    
	/**
	 * With exactly one point, this selects it as id 1, so its marker gets the selection icon and
	 * is returned for initMarkers to open. With several points, each one is added with its
	 * distance icon and the method returns null, so no info window opens until the user taps a
	 * marker.
	 */
	private Marker addMarkersToMap()
	{
		Marker curMarker = null;//当选择了某一个
		MarkerOptions markerOption = null;//字义新的图标
		
		if(m_Input.getData() == null || m_Input.getData().size() == 0)
		{
			return null;//没有则直接返回
		}
		
		if(m_Input.getData().size() == 1)
		{
			// Set before getOneMarkerOptions so that getBitmapDescriptor treats id 1 as selected
			// and picks location_selection.
			m_curSelectMarkerId = 1;
			MapMarkerShowData d = m_Input.getData().get(0);
			markerOption = getOneMarkerOptions(d);
			if(markerOption != null)
			{
				curMarker         = mMyLocationManager.addMarker(markerOption);
				curMarker.setObject(d);
				mSelectMarker     = curMarker;
				mSelectData    = d;
				
				m_llBottom.setVisibility(View.VISIBLE);
			}
		}
		else if(m_Input.getData().size() > 1)
		{
			Marker mkT = null;

			for(MapMarkerShowData d : m_Input.getData())
			{
				markerOption = getOneMarkerOptions(d);
				if(markerOption != null)
				{
					mkT = mMyLocationManager.addMarker(markerOption);
					mkT.setObject(d);
					if(d.getId() == m_curSelectMarkerId && m_curSelectMarkerId > 0)
					{
						mSelectMarker     = curMarker;
						mSelectData    = d;
						
						m_llBottom.setVisibility(View.VISIBLE);

					}
				}
			}
		}
		
		return curMarker;
	}	
	

	/**
	 * 生成一个标注点的MarkerOptions
	 * @param data
	 * @return
	 */
	private MarkerOptions getOneMarkerOptions(MapMarkerShowData data)
	{
		// Returns null only for null data. The marker's title is the place name, and the marker
		// cannot be dragged.
		MarkerOptions marOpt = null;
		if(data != null)
		{
			marOpt = new MarkerOptions();
			marOpt.position(new LatLng(data.latitude, data.longitude)).title(data.name).draggable(false);       
	        BitmapDescriptor bd = getBitmapDescriptor(data);
			if(bd != null)
			{
				marOpt.icon(bd);
			}
		}
		return marOpt;
	}
	
	
	/**
	 * 根据是否选中及距离返回相应的图标
	 * @return
	 */
	public BitmapDescriptor getBitmapDescriptor(MapMarkerShowData data)
	{
		// A matching id (only when m_curSelectMarkerId is above 0) gets location_selection.
		// Otherwise a distance of 2000 or more gives icon_gcoding_small and anything less gives
		// icon_gcoding. Example: with id 2 selected, point 2 at distance 3000 still gets
		// location_selection, while point 3 at 3000 gets the small icon. Each call decodes the
		// drawable again.
		BitmapDescriptor bd = null;
		if(data != null)
		{
			if(m_curSelectMarkerId > 0)
			{
				if(m_curSelectMarkerId == data.getId())
				{
					bd = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.location_selection));
				}
				else if(data.getDistance()>=2000){
					bd = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon_gcoding_small));
				}else{
					bd = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon_gcoding));
				}
			}
			else
			{
				if(data.getDistance()>=2000){
					bd = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon_gcoding_small));
				}else{
					bd = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon_gcoding));
				}
			}
			
			
		}
		return bd;
	}
	/**
	 * 根据距离返回相应的图标
	 * @return
	 */
	public BitmapDescriptor getBitmapDescriptor(double distance)
	{
		// Same distance rule without the selection check; onMarkerClick uses it to restore a
		// marker that loses the selection.
		BitmapDescriptor bd=null;

		if(distance>=2000){
			bd = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon_gcoding_small));
		}else{
			bd = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon_gcoding));
		}
		return bd;
	}
	/**
	 * 显示拨号确认窗口
	 */
	private void showPhoneDialog()
	{
		// Opens nothing while a previous dialog is still showing, or when the selected place has
		// no phone. The shown number is cut at the first ASCII comma and then at the first
		// full-width comma, so "123,456" and "123，456" both show "123".
		if(verifyDialog == null || (verifyDialog != null && !verifyDialog.isShowing()))
		{
			if (mSelectData != null && mSelectData.phone != null && !"".equals(mSelectData.phone)) {
				final String clickphone = mSelectData.phone;
				verifyDialog = new DialogContainerFromXML(getActivity(), R.layout.nightpage_phone_dialog);
				verifyDialog.EnableBackPressed(true);
				verifyDialog.show();
				TextView tv = (TextView) verifyDialog.findViewById(R.id.tv);
				String phone = clickphone;
				if (phone.contains(",") ){
					phone=phone.split(",")[0];
				}
				if(phone.contains("，")){
					phone=phone.split("，")[0];
				}
				tv.setText("是否拨打：" + phone);

				Button sure = (Button) verifyDialog.findViewById(R.id.sure);
				sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirm button dials the full phone string held by mSelectData at
						// tap time, not the shortened text on screen.
						if (mSelectData.phone != null && !"".equals(mSelectData.phone)) {
							MixHelper.callPhone(getActivity(), mSelectData.phone);
						}
						verifyDialog.dismiss();
					}
				});
				Button cancel = (Button) verifyDialog.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						verifyDialog.dismiss();
					}
				});
			}
		}
	}

}
