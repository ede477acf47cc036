/*
 * Shows a pageable list of nearby KTV venues, filtered by three drop-down menus for distance,
 * venue type and sort order, and opens details or map screens from it. onCreateView inflates the
 * layout and binds the widgets, then loads venue types from preferences and from the controller.
 * Each menu choice and each pull gesture calls NightController.refresh with the shared fields
 * choicektv, page, choicedistance and choicetype. Results come back through the listener field,
 * which either replaces or extends ktvs depending on isRefresh and then rebinds the adapter. page
 * and isRefresh must be set before each refresh call so that the reply is merged correctly.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.NightController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvType;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.MyNightFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.ainterface.INightFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapMarkerLocationFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSearchNightFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.view.PopMenu;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * 附近场子
 */

public class NightFragment extends SFragment<NightController> implements
		View.OnClickListener, XListView.IXListViewListener, INightFragment {

	private static final String TAG = "NightFragment ";

	private XListView list = null;

	private View mainView = null;
	private LinearLayout turnmap = null;
	private ImageView turnmap_img = null;// 切换到地图用的imageview
	private TextView turnmap_tv = null;

	private PopMenu distancePopMenu;
	private PopMenu ktvPopMenu;

	private TextView area = null;
	private boolean isMap = false;
	private boolean checkTurnmap = false;
	private RelativeLayout distance_rl = null;
	private RelativeLayout ktv_rl = null;
	private RelativeLayout type_rl = null;
	private TextView distance_tv = null;
	private TextView ktv_tv = null;
	private TextView type_tv = null;
	private ImageView distance_img = null;// 点击距离选择后面的顶点向下箭头
	private ImageView ktv_img = null;// 点击K歌选择后面的定点向下箭头
	private ImageView type_img = null;// 点击类型选择后面的定点向下箭头
	private ImageView distance_bottom_img = null;// 点击距离选择下面的最短实线
	private ImageView ktv_bottom_img = null;// 点击k歌选择下面的最短实线
	private ImageView type_bottom_img = null;// 点击类型选择下面的最短实线
	private ImageView m_imgEnterMap = null;
	private String[] distanceStr = { "0.5km以内", "1km以内", "2km以内", "5km以内",
			"全杭州" };

	/**
	 * Matches distanceStr by index, and Double.valueOf turns the chosen entry into choicedistance.
	 * For example, picking "2km以内" (index 2) sends 2000.0, and the last entry, 0, matches the
	 * whole-city default.
	 */
	private String[] distanceDouble = { "500", "1000", "2000", "5000", "0" };// 请求网络使用的距离数组，单位为：米
	/**
	 * Built from the names in ktvtypelist whenever types are parsed, and null until then, so the
	 * ktv menu has no items before the type JSON is available.
	 */
	private String[] ktvStr = null;

	
	/**
	 * Menu position p is sent as choicetype p + 1, so index 0 maps to 1, the initial choicetype.
	 */
	private String[] typeStr = { "离我最近", "人气最高", "评价最好", "人均最低", "人均最高" };

	private PopMenu typePopMenu = null;// 选择类型mPopMenu

	private Ktv ktv = null;
	private List<Ktv> ktvList = null;

	private String areaName = "";

	private ArrayList<KtvType> ktvtypelist = null;// 服务器返回的类型集合

	/**
	 * Starts at 0, the same value distanceDouble gives for the whole-city entry that initDate
	 * preselects.
	 */
	private double choicedistance = 0d;// 全杭州
	/**
	 * Both type-parsing paths overwrite this with the type of list entry 1, which is also the item
	 * preselected in the ktv menu.
	 */
	private int choicektv = 1;// 默认KTV类型
	private int choicetype = 1;// 默认离我最近

	/**
	 * A 1-based page number. It goes back to 1 on every filter change or pull-to-refresh, and
	 * getMoreList increments it.
	 */
	private int page = 1;// 默认页数
	/**
	 * The adapter holds this same list object, so replies clear and fill it in place instead of
	 * assigning a new list.
	 */
	private List<Ktv> ktvs = new ArrayList<Ktv>();
	private MyNightFragmentListViewAdapter myNightFragmentListViewAdapter = null;

	/**
	 * When true, the next reply replaces ktvs and reattaches the adapter. When false, the reply is
	 * appended and only notifyDataSetChanged runs.
	 */
	private boolean isRefresh = true;// 输出添加到列表的标记位

	/**
	 * Set through onLoadOver; while it is true, onLoad keeps load-more switched off.
	 */
	private boolean m_bLoadOver = false;// 是否加载数据已完毕

	/**
	 * Passed to NightController in createController. onRefresh and onNetFailed end the list's
	 * refresh and load-more animations through onLoad; the other two callbacks leave the
	 * animations alone.
	 */
	public 	NightController.INightControllerListener listener = new NightController.INightControllerListener() {
		// On success, ktvlist is merged into ktvs: a refresh (isRefresh true) clears the list
		// first, and a load-more appends. On failure it only shows msg and leaves the list
		// unchanged.
		public void onRefresh(boolean result, String msg,
				ArrayList<Ktv> ktvlist) {
			onLoad();
			if (result) {
				ktvList = ktvlist;
				if (isRefresh) {
					ktvs.clear();
				}
				ktvs.addAll(ktvList);
				initList();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		// The type list is read back from preferences, not from the callback, so the JSON must
		// already be stored there when success is reported. It needs at least two entries because
		// entry 1 becomes the default, and that default then drives a refresh.
		public void onGetKtvTypes(boolean result, String msg) {
			if (result) {
				String ktvtypejson = PrefManager.instance().getKtvType();
				if (!"".equals(ktvtypejson)) {
					ktvtypelist = (ArrayList<KtvType>) JSON.parseArray(
							ktvtypejson, KtvType.class);
					if (ktvtypelist != null) {
						ktvStr = new String[ktvtypelist.size()];
						for (int i = 0; i < ktvtypelist.size(); i++) {
							ktvStr[i] = ktvtypelist.get(i).getName();
						}
						choicektv = ktvtypelist.get(1).getType();
						ktvPopMenu.setChoiceItem(1);
						ktv_tv.setText(ktvStr[1]);

						// addItems replaces the menu's items each time types arrive, so filling
						// it here and in initDate lists each type once.
						ktvPopMenu.addItems(ktvStr);

						getController().refresh(choicektv, page, choicedistance, choicetype, null);

					}
				}

			}

		}

		public void onLoadOver(boolean over) {
			m_bLoadOver = over;
		}
	};	

	@Override
	protected NightController createController() {
		return new NightController(listener);
	}

	/**
	 * Inflates nightpage without attaching it. initWidgets then binds the views and starts data
	 * loading, so requests begin while the view is being created.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.nightpage, container, false);
		initWidgets();
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds the header, filter and list views. These must exist before initDate runs, because
	 * initList and the type parsing write to list and ktv_tv.
	 */
	private void initWidgets() {
		distance_rl = (RelativeLayout) mainView.findViewById(R.id.distance_rl);
		ktv_rl = (RelativeLayout) mainView.findViewById(R.id.ktv_rl);
		type_rl = (RelativeLayout) mainView.findViewById(R.id.type_rl);
		distance_tv = (TextView) mainView.findViewById(R.id.distance_tv);
		ktv_tv = (TextView) mainView.findViewById(R.id.ktv_tv);
		type_tv = (TextView) mainView.findViewById(R.id.type_tv);
		distance_img = (ImageView) mainView.findViewById(R.id.distance_img);
		ktv_img = (ImageView) mainView.findViewById(R.id.ktv_img);
		type_img = (ImageView) mainView.findViewById(R.id.type_img);
		distance_bottom_img = (ImageView) mainView
				.findViewById(R.id.distance_bottom_img);
		ktv_bottom_img = (ImageView) mainView
				.findViewById(R.id.ktv_bottom_img);
		type_bottom_img = (ImageView) mainView
				.findViewById(R.id.type_bottom_img);

		m_imgEnterMap = (ImageView) mainView
				.findViewById(R.id.imgEnterMap);
		m_imgEnterMap.setOnClickListener(this);

		area = (TextView) mainView.findViewById(R.id.area);
		list = (XListView) mainView.findViewById(R.id.list);
		// The refresh time is minute-resolution text from getCurrentTime, and onLoad updates it
		// after every load.
		list.setRefreshTime(getCurrentTime());
		list.setFooter(true);// 设置为底部可加载更多
		list.setXListViewListener(this);
		list.setPullLoadEnable(true);// 开启加载更多
		turnmap = (LinearLayout) mainView.findViewById(R.id.turnmap);
		turnmap.setOnClickListener(this);
		turnmap_img = (ImageView) mainView.findViewById(R.id.turnmap_img);
		turnmap_tv = (TextView) mainView.findViewById(R.id.turnmap_tv);
		initDate();

	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		// Alongside this request, the list is filled first from the controller's getKtvList and
		// from any type JSON already in preferences. onGetKtvTypes repeats the type setup when the
		// request succeeds.
		getController().getKtvTypes();// 获取KTV类型
		
		ktvList=((NightController)getController()).getKtvList();
		// isRefresh is still true here, so initList attaches the adapter instead of only notifying
		// it.
		ktvs.addAll(ktvList);
		initList();
		
		// The menus must exist before the type JSON block below, which sets the chosen item and
		// the items of ktvPopMenu.
		distancePopMenu = new PopMenu(getActivity());
		ktvPopMenu = new PopMenu(getActivity());
		typePopMenu = new PopMenu(getActivity());

		String ktvtypejson = PrefManager.instance().getKtvType();
		// Empty JSON means no types are stored yet. In that case the ktv menu stays empty and no
		// refresh is sent from here.
		if (!"".equals(ktvtypejson)) {
			ktvtypelist = (ArrayList<KtvType>) JSON.parseArray(ktvtypejson,
					KtvType.class);
			if (ktvtypelist != null) {
				ktvStr = new String[ktvtypelist.size()];
				for (int i = 0; i < ktvtypelist.size(); i++) {
					ktvStr[i] = ktvtypelist.get(i).getName();
				}
				choicektv = ktvtypelist.get(1).getType();
				ktvPopMenu.setChoiceItem(1);
				ktv_tv.setText(ktvStr[1]);

				ktvPopMenu.addItems(ktvStr);

				getController().refresh(choicektv, page, choicedistance, choicetype, null);

			}
		}

		// The initial labels and choices match the field defaults: distance index 4 is the whole
		// city (0), and sort index 0 is nearest-first (choicetype 1).
		distance_tv.setText(distanceStr[4]);
		type_tv.setText(typeStr[0]);

		distancePopMenu.addItems(distanceStr);
		typePopMenu.addItems(typeStr);

		distancePopMenu.setChoiceItem(4);
		typePopMenu.setChoiceItem(0);

		distancePopMenu
				.setOnItemClickListener(new PopMenu.OnPopMenuItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						distance_tv.setText(distanceStr[position]);
						distancePopMenu.setChoiceItem(position);
						// For example, position 1 gives Double.valueOf("1000") = 1000.0 metres.
						choicedistance = Double
								.valueOf(distanceDouble[position]);

						// Each filter change restarts at page 1 and replaces the list, the same
						// way reFreshList does.
						isRefresh = true;
						page = 1;
						getController().refresh(choicektv, page, choicedistance, choicetype, null);

					}
				});

		ktvPopMenu.setOnItemClickListener(new PopMenu.OnPopMenuItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ktv_tv.setText(ktvStr[position]);
				ktvPopMenu.setChoiceItem(position);
				// Without a parsed type list, only the label changes and choicektv keeps its
				// previous value.
				if (ktvtypelist != null) {
					choicektv = ktvtypelist.get(position).getType();
				}

				isRefresh = true;
				page = 1;
				getController().refresh(choicektv, page,choicedistance, choicetype, null);

			}
		});

		typePopMenu.setOnItemClickListener(new PopMenu.OnPopMenuItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				type_tv.setText(typeStr[position]);
				typePopMenu.setChoiceItem(position);
				// Position 0 ("离我最近") yields 1, the same value as the field default.
				choicetype = position + 1;// 0为离我最近，1为人气最高，依次增大

				isRefresh = true;
				page = 1;
				getController().refresh(choicektv, page, choicedistance, choicetype, null);

			}
		});

		// The three dismiss listeners are identical. Whichever menu closes, all three underlines
		// and arrows are reset, undoing what onClick turned on for the menu that was shown.
		distancePopMenu.instance().setOnDismissListener(
				new PopupWindow.OnDismissListener() {

					public void onDismiss() {
						distance_bottom_img.setVisibility(View.GONE);
						ktv_bottom_img.setVisibility(View.GONE);
						type_bottom_img.setVisibility(View.GONE);
						distance_img
								.setBackgroundResource(R.drawable.nightpage_img_xia);
						ktv_img
								.setBackgroundResource(R.drawable.nightpage_img_xia);
						type_img
								.setBackgroundResource(R.drawable.nightpage_img_xia);
					}
				});

		ktvPopMenu.instance().setOnDismissListener(
				new PopupWindow.OnDismissListener() {

					public void onDismiss() {
						distance_bottom_img.setVisibility(View.GONE);
						ktv_bottom_img.setVisibility(View.GONE);
						type_bottom_img.setVisibility(View.GONE);
						distance_img
								.setBackgroundResource(R.drawable.nightpage_img_xia);
						ktv_img
								.setBackgroundResource(R.drawable.nightpage_img_xia);
						type_img
								.setBackgroundResource(R.drawable.nightpage_img_xia);
					}
				});

		typePopMenu.instance().setOnDismissListener(
				new PopupWindow.OnDismissListener() {

					public void onDismiss() {
						distance_bottom_img.setVisibility(View.GONE);
						ktv_bottom_img.setVisibility(View.GONE);
						type_bottom_img.setVisibility(View.GONE);
						distance_img
								.setBackgroundResource(R.drawable.nightpage_img_xia);
						ktv_img
								.setBackgroundResource(R.drawable.nightpage_img_xia);
						type_img
								.setBackgroundResource(R.drawable.nightpage_img_xia);
					}
				});

		// The headers get their click handlers last, after their menus and listeners exist.
		distance_rl.setOnClickListener(this);
		ktv_rl.setOnClickListener(this);
		type_rl.setOnClickListener(this);

	}

	/**
	 * 初始化list
	 * 
	 */
	private void initList() {
		// The adapter is created once over ktvs, and later calls reuse it.
		if (myNightFragmentListViewAdapter == null) {
			myNightFragmentListViewAdapter = new MyNightFragmentListViewAdapter(getActivity(), ktvs,
					this);
		}

		// A refresh sets the adapter again, which redraws the list from the top. An append only
		// notifies the adapter, so the current scroll position is kept.
		if (isRefresh) {
			list.setAdapter(myNightFragmentListViewAdapter);
		} else {
			myNightFragmentListViewAdapter.notifyDataSetChanged();
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List position 0 is not a ktvs row, so positions are shifted by one: position 3
				// opens ktvs.get(2). Positions outside ktvs are ignored.
				if (arg2 - 1 >= 0 && arg2 - 1 < ktvs.size()) {
					Ktv ktv = ktvs.get(arg2 - 1);
					if (ktv != null) {
						HashMap< String, String> ktvInfo = new HashMap<String, String>();
						ktvInfo.put("ktvId",
								String.valueOf(ktv.getId()));
						ContainerHelper.launchFragmentToPut(
								getActivity(), null,
								NightDetailsFragment.class, "ktvInfo",
								ktvInfo);// 进入KTV详情
						// Stores the whole venue in CacheManager under its id, while the details
						// screen itself receives only the id.
						CacheManager.instance().setKtvCache(
								ktv.getId(), ktv);
					}
				}

			}
		});
	}
	


	public void doLocation(LatLng ll) {
		
	}

	/**
	 * Builds map input with a single marker for the given venue and opens the map-marker screen,
	 * passing the input as JSON under the key "input". The contact is the recommending manager's
	 * nickname and phone when that phone is non-empty. Otherwise it is the venue's own phone with
	 * an empty person name, and otherwise no phone is set.
	 */
	public void searchLocation(Ktv ktv) {
		MapMarkerLocationFragment.MapMarkerFragmentInput input = new MapMarkerLocationFragment.MapMarkerFragmentInput();
		input.setTitle("地图定位");
		ArrayList<MapMarkerLocationFragment.MapMarkerShowData> list = new ArrayList<MapMarkerLocationFragment.MapMarkerShowData>();
		MapMarkerLocationFragment.MapMarkerShowData data = new MapMarkerLocationFragment.MapMarkerShowData();
		data.setName(ktv.getKtvName());
		data.setIcon(ktv.getCover());
		data.setAddress(ktv.getAddress());
		data.setLatitude(ktv.getLatitude());
		data.setLongitude(ktv.getLongitude());
		data.setDistance(ktv.getDistance());
		data.setId(ktv.getId());
		if (ktv.getRecomManager() != null
				&& ktv.getRecomManager().getPhone() != null
				&& !"".equals(ktv.getRecomManager().getPhone())) {
			data.setPhonePerson(ktv.getRecomManager().getNickName());
			data.setPhone(ktv.getRecomManager().getPhone());
		} else if (ktv.getPhone() != null && !"".equals(ktv.getPhone())) {
			data.setPhonePerson("");
			data.setPhone(ktv.getPhone());
		}

		data.setKtv(ktv);
		list.add(data);
		input.setData(list);

		// 切换到新页面
		ContainerHelper.launchFragmentToPut(getActivity(), null,
				MapMarkerLocationFragment.class, "input",
				JSON.toJSONString(input));
		
	}

	

	/**
	 * Creates a new formatter on every call and returns the current time at minute resolution in
	 * the pattern year-month-day hour:minute.
	 */
	private String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}

	/**
	 * Each filter header shows its menu anchored to distance_rl, makes its underline visible and
	 * switches its arrow to the up image; the dismiss listeners set in initDate undo both. Both
	 * map entries open MapSearchNightFragment without passing the current list.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.type_rl:// 点击选择排序类型
			if (typePopMenu == null) {
				typePopMenu = new PopMenu(getActivity());
				typePopMenu.addItems(typeStr);
			}
			typePopMenu.showAsDropDown(distance_rl);
			type_bottom_img.setVisibility(View.VISIBLE);
			type_img.setBackgroundResource(R.drawable.nightpage_img_shang);
			break;

		case R.id.ktv_rl:// 点击按类型来选择品牌
			if (ktvPopMenu == null) {
				ktvPopMenu = new PopMenu(getActivity());
				ktvPopMenu.addItems(ktvStr);
			}
			ktvPopMenu.showAsDropDown(distance_rl);
			ktv_bottom_img.setVisibility(View.VISIBLE);
			ktv_img.setBackgroundResource(R.drawable.nightpage_img_shang);
			break;
		case R.id.turnmap:// 点击后，把此页面切换到地图页面
		case R.id.imgEnterMap:
			if (ktvs != null) {
				ContainerHelper.launchFragment(getActivity(), null, MapSearchNightFragment.class);
			}
			break;

		case R.id.distance_rl:// 点击按照距离来选择就近的ktv
			if (distancePopMenu == null) {
				distancePopMenu = new PopMenu(getActivity());// 新建一个PopMenu
				distancePopMenu.addItems(distanceStr);
			}
			distancePopMenu.showAsDropDown(distance_rl);
			distance_bottom_img.setVisibility(View.VISIBLE);
			distance_img.setBackgroundResource(R.drawable.nightpage_img_shang);
			break;
		default:
			break;

		}
	}

	// 刷新或加载完成后，停止列表动画并更新刷新时间
	private void onLoad() {
		// Reads m_bLoadOver as last set by onLoadOver, so load-more stays off once the controller
		// reports that loading is over.
		list.stopRefresh();
		list.stopLoadMore();
		list.setPullLoadEnable(!m_bLoadOver);
		list.setRefreshTime(getCurrentTime());
	}

	/**
	 * reFreshList and getMoreList differ only in isRefresh and page. Both must be set before
	 * refresh so the listener merges the reply correctly.
	 */
	private void reFreshList() {
		isRefresh = true;
		page = 1;
		getController().refresh(choicektv, page, choicedistance, choicetype, null);
	}

	/**
	 * For example, after pages 1 and 2 are shown, this requests page 3, and its results are
	 * appended to ktvs.
	 */
	private void getMoreList() {
		isRefresh = false;
		page = page + 1;
		getController().refresh(choicektv, page, choicedistance, choicetype, null);
	}

	/**
	 * XListView callbacks for the pull-down and pull-up gestures, registered in initWidgets.
	 */
	public void onRefresh() {
		reFreshList();
	}

	public void onLoadMore() {
		getMoreList();
	}

}
