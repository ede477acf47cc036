/*
 * Shows a paged list of nearby users that can be filtered by sex, distance and sort order, and
 * lets the user follow, greet, message or open a profile from each row. The three header dropdowns
 * and the "com.SearchUserFragment" broadcast write the shared filter fields, then reFreshList or
 * getMoreList asks the controller for a page. The controller answers through mListener, whose
 * callbacks stop the progress dialog and list animations and merge results into userList through
 * initAdapterData. The row adapter reports taps with the BTN_ID_* codes to
 * ComInearby_friendFragmentAdapter, which checks the login type first and sends follow and say-hi
 * back to the controller through the two abstract hooks.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.nearby_friendController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSearchNearbyFragment;
import org.quavoto.matrix.plugin.social.ui.view.PopMenu;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 找朋友Fragment
 */
public class nearby_friendFragment extends SFragment<nearby_friendController> 
	implements XListView.IXListViewListener, View.OnClickListener 

{
	private static final String TAG = "nearby_friendFragment ";

	/**
	 * Root of the inflated layout; initWidgets looks up every view through it, so it must be set
	 * before initWidgets runs.
	 */
	private View 				mMainView			= null;

	/**
	 * Each dropdown button has a label, an arrow image and a bottom marker; onClick shows the
	 * marker and the up arrow, and every menu's dismiss listener resets all three buttons.
	 */
	private RelativeLayout 		m_rlSelectSex		= null;		// 选择性别的按钮
	private TextView 			m_tvSelectSex 		= null;
	private ImageView 			m_imgSelectSex 		= null;
	private ImageView 			m_imgSelectSex_bottom 	= null;

	private RelativeLayout 		m_rlDistance 		= null;		// 距离按钮
	private TextView 			m_tvDistance		= null;
	private ImageView 			m_imgDistance 		= null;
	private ImageView 			m_imgDistance_bottom 	= null;

	private RelativeLayout 		m_rlType 			= null;		// 排序方式按钮
	private TextView 			m_tvType 			= null;
	private ImageView 			m_imgType 			= null;
	private ImageView 			m_imgType_bottom 	= null;

	/**
	 * Pull-to-refresh list; pull-down calls onRefresh and pull-up calls onLoadMore on this
	 * fragment.
	 */
	private XListView 			m_xList 			= null;

	/**
	 * Tapping it opens MapSearchNearbyFragment instead of filtering this list.
	 */
	private ImageView 			m_tvSearchfriend 	= null;	

	/**
	 * Created in initWidgets with the label arrays as items; their click listeners are attached in
	 * initPopMenu.
	 */
	private PopMenu				m_pmSelectSex		= null;
	private PopMenu				m_pmDistance		= null;
	private PopMenu				m_pmType			= null;

	// 选择性别，距离和排序方式的ID
	private int m_iSelectSexID = 0;
	/**
	 * The defaults index the label arrays below: 4 is the last distance option, 1 is the second
	 * sort option. The search radius comes from the distance field, which the distance menu sets
	 * from m_iDistance and the broadcast sets from its own value.
	 */
	private int m_iDistanceID = 4;
	/**
	 * Sent to the controller as the sort index into m_strType; the search broadcast can overwrite
	 * it with its "other" value.
	 */
	private int m_iTypeID = 1;

	// 三个按钮的下拉选项
	private String[] m_strSelectSex = {"全部", "男生", "女生"};
	/**
	 * Indexes line up with m_iDistance, so choosing position 2 shows "2km以内" and searches 2000 m.
	 */
	private String[] m_strDistance = {"0.5km以内", "1km以内", "2km以内", "5km以内", "全杭州"};
	private int[] m_iDistance = {500, 1000, 2000, 5000, 0};	// 与m_strDistance对应的搜索距离（米），0为不限
	/**
	 * The chosen index is passed straight to the controller as the sort type.
	 */
	private String[] m_strType = {"离我最近", "最近登录", "人气最高", "最新注册"};

	/**
	 * Lets onResume reload once after the user logs in elsewhere and not on every later resume.
	 */
	private boolean m_bIsLogin = false;			// 是否已经登录过
	/**
	 * Set by the controller's onLoadOver callback and read by onLoad to turn pull-up loading off
	 * once all results have arrived.
	 */
	private boolean m_bLoadOver = false;		// 是否全部加载完毕

	/**
	 * 0 is sent as the search distance until the distance menu or a search broadcast supplies one.
	 */
	private int distance = 0;					// 用于搜索的距离（米），默认为0
	private int minAge = 0;						// 用于搜索的最小年龄，默认为0
	private int maxAge = 100;					// 用于搜索的最大年龄，默认为100
	/**
	 * The search broadcast fills this from its "time" entry.
	 */
	private long loginTime = 0;					// 用于精确搜索时间的变量，默认为0
	/**
	 * Only compared with 1 in initAdapterData, where 1 means clear the old rows before adding new
	 * ones; the controller keeps its own page number through setPageID and addPageID.
	 */
	private int pageStart = 1;

	/**
	 * The adapter is given this same list object, so changing it and calling notifyDataSetChanged
	 * redraws the rows.
	 */
	private ArrayList<UserInfo> userList = new ArrayList<UserInfo>(); 		// 存储从网络返回的数据
	private nearby_friendFragmentAdapter mAdapter = null;					// 适配器对象
	/**
	 * Sends a row's follow and say-hi taps to the controller; initWidgets gives it the activity,
	 * which its click handling needs.
	 */
	private ComInearby_friendFragmentAdapter mAdaperListener = new ComInearby_friendFragmentAdapter()
	{
		@Override
		protected void AfterClickfollow(UserInfo userinfo, int follow) {
			// follow arrives as 1 to follow or 2 to cancel, chosen in onItemClick from the user's
			// current follow state.
			getController().followOrCancel(userinfo.getSkyId(), follow);
		}
		// The sayHi code is not used here; the controller receives only the user.
		@Override
		protected void AfterClickSayHi(UserInfo userinfo, int sayHi) {
			// 传入UserInfo对象，由控制层执行打招呼
			getController().sayHi(userinfo);
		}
	};

	// 控制层监听器对象，作为构造函数的参数一起传递给控制层对象，负责处理控制层传递过来的内容
	private nearby_friendController.IFindControllerListener mListener = 
			new nearby_friendController.IFindControllerListener() {

		// Every callback stops the progress dialog and the list's refresh and load-more animations
		// first, so a failed request does not leave a spinner showing.
		@Override
		public void onRefresh(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if (result) {
				// On success the controller's new page is merged into userList; on failure only
				// the message is shown and the current rows stay.
				initAdapterData();
			} else {
				MyToastUtils.showToast(getActivity(),msg);
			}
		}

		// follow is the same code that AfterClickfollow sent, and SkyID is the target user.
		@Override
		public void onFollowOrCancel(boolean result, String msg, int follow, long SkyID)
		{
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if (result)
			{
				// 1 means a follow was made and anything else means a cancel. The cache is updated
				// with the same code so the redrawn rows can show the new state.
				if (follow == 1) 
				{
					MyToastUtils.showToast(getActivity(),"关注成功~");
					//修改缓存
					CacheManager.instance().setFollowingJoinOrCancel(SkyID, 1);
				}
				else
				{
					MyToastUtils.showToast(getActivity(),"取消关注成功~");
					//修改缓存
					CacheManager.instance().setFollowingJoinOrCancel(SkyID, 2);
				}
				//修改完缓存要刷新列表中数据
				mAdapter.notifyDataSetChanged();
			}
			else
			{
				MyToastUtils.showToast(getActivity(),msg);
			}
		}

		// On success the rows are redrawn, so a user whose say-hi state has changed gets the
		// disabled hello button from initBody.
		@Override
		public void onSayHi(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if (result) 
			{
				MyToastUtils.showToast(getActivity(),"打招呼成功了哦~");
				mAdapter.notifyDataSetChanged();
			} 
			else 
			{
				MyToastUtils.showToast(getActivity(),msg);
			}
		}

		// Ends the loading state without touching the list, so the last rows stay visible.
		@Override
		public void onNetFailed() 
		{
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			MyToastUtils.showToast(getActivity(),"网络连接异常，请检查网络");
		}

		// 参数是结果集是否全部返回
		public void onLoadOver(boolean bool)
		{
			// true means no more pages; onLoad reads this when it runs after the result.
			m_bLoadOver = bool;
		}
	};

	/**
	 * Any broadcast that fails a check (wrong action, unreadable extra, not a HashMap, a
	 * non-Integer filter, a missing or non-numeric time) is ignored without changing the filters.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() 
	{
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			if (!"com.SearchUserFragment".equals(action))
			{
				return;
			}
			// 获取从广播中传递过来的值
			Object extra;
			try
			{
				// A RuntimeException while reading the extra is treated like a missing extra and
				// the broadcast is dropped.
				extra = intent.getSerializableExtra("searchData");
			}
			catch (RuntimeException e)
			{
				return;
			}
			if (!(extra instanceof HashMap))
			{
				return;
			}
			HashMap<?, ?> searchData = (HashMap<?, ?>) extra;
			Object oDistance = searchData.get("distance");
			Object oMinAge = searchData.get("minAge");
			Object oMaxAge = searchData.get("maxAge");
			Object oTime = searchData.get("time");
			Object oOther = searchData.get("other");
			Object oSex = searchData.get("sex");
			if (!(oDistance instanceof Integer) || !(oMinAge instanceof Integer)
					|| !(oMaxAge instanceof Integer) || !(oOther instanceof Integer)
					|| !(oSex instanceof Integer) || oTime == null)
			{
				return;
			}
			long time;
			try
			{
				// The value goes through toString, so a Long, an Integer or a numeric string all
				// work; "120" becomes 120L, while "abc" throws and is dropped.
				time = Long.valueOf(oTime.toString());
			}
			catch (NumberFormatException e)
			{
				return;
			}
			// 判断别的页面有没有发送刷新广播，是的话就按新的条件刷新
			if ((Integer) oDistance != -1)
			{
				// 根据传入值作为搜索条件
				distance = (Integer) oDistance * 1000;
				minAge = (Integer) oMinAge;
				maxAge = (Integer) oMaxAge;
				loginTime = time;
				// Only the search fields change here; the dropdown labels and checked items keep
				// what they showed before.
				m_iTypeID = (Integer) oOther;
				m_iSelectSexID = (Integer) oSex;
				reFreshList();
			}
		}
	};

	/**
	 * The first resume after a login happened elsewhere triggers a full reload, and m_bIsLogin
	 * keeps that from repeating. Any other resume only redraws the rows shown (or sets up the
	 * adapter if none is set yet), so follow and say-hi state from the cache shows up again.
	 */
	public void onResume() {
		// Calling super first keeps the base class's resume handling ahead of the list work.
		super.onResume();
		if (!m_bIsLogin && LoginCheck.isLogin()) {
			m_bIsLogin = true;
			reFreshList();
		} else if (mAdapter == null) {
			initAdapterData();
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	// 注册广播接收事件
	public void registerBoradcastReceiver() {
		// Registered with the host activity, so it must be unregistered against the same activity
		// in onDestroy.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.SearchUserFragment");
		// 注册广播        
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 销毁Fragment时注销广播接收器
	 */
	@Override
	public void onDestroy() {
		// Undoes the registration made by registerBoradcastReceiver during initWidgets.
		super.onDestroy();
		// 判断广播接收事件是否为空，释放广播空间
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * fragment创建时加载布局文件nearby_friendpage
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment framework adds the returned view
		// to the container itself.
		mMainView = inflater.inflate(org.quavoto.matrix.plugin.social.R.layout.nearby_friendpage, container, false);
		// Runs after mMainView is set, because initWidgets looks up every widget through it and
		// finishes by starting the first load.
		initWidgets();
		return mMainView;
	}

	/**
	 * Finds the views, wires the clicks, sets the list up, shows the default labels, builds the
	 * menus, registers the receiver and gives the row listener its context, then starts the first
	 * page load; the context must be set before any row is tapped or onItemClick only logs a
	 * warning.
	 */
	public void initWidgets() {
		// 初始化三个按钮及下拉选项
		m_rlSelectSex = (RelativeLayout) mMainView.findViewById(org.quavoto.matrix.plugin.social.R.id.rlSelectSex);
		m_tvSelectSex = (TextView) mMainView.findViewById(org.quavoto.matrix.plugin.social.R.id.tvSelectSex);
		m_imgSelectSex = (ImageView) mMainView.findViewById(org.quavoto.matrix.plugin.social.R.id.imgSelectSex);
		m_imgSelectSex_bottom = (ImageView) mMainView.findViewById(org.quavoto.matrix.plugin.social.R.id.imgSelectSex_bottom);

		m_rlDistance = (RelativeLayout) mMainView.findViewById(org.quavoto.matrix.plugin.social.R.id.rlDistance);
		m_tvDistance = (TextView) mMainView.findViewById(org.quavoto.matrix.plugin.social.R.id.tvDistance);
		m_imgDistance = (ImageView) mMainView.findViewById(org.quavoto.matrix.plugin.social.R.id.imgDistance);
		m_imgDistance_bottom = (ImageView) mMainView.findViewById(org.quavoto.matrix.plugin.social.R.id.imgDistance_bottom);

		m_rlType = (RelativeLayout) mMainView.findViewById(org.quavoto.matrix.plugin.social.R.id.rlType);
		m_tvType = (TextView) mMainView.findViewById(org.quavoto.matrix.plugin.social.R.id.tvType);
		m_imgType = (ImageView) mMainView.findViewById(org.quavoto.matrix.plugin.social.R.id.imgType);
		m_imgType_bottom = (ImageView) mMainView.findViewById(org.quavoto.matrix.plugin.social.R.id.imgType_bottom);

		m_xList = (XListView) mMainView.findViewById(org.quavoto.matrix.plugin.social.R.id.xList);

		m_tvSearchfriend = (ImageView) mMainView.findViewById(org.quavoto.matrix.plugin.social.R.id.tvSearchfriend);

		// 设置点击监听事件
		m_rlSelectSex.setOnClickListener(this);
		m_rlDistance.setOnClickListener(this);
		m_rlType.setOnClickListener(this);
		m_tvSearchfriend.setOnClickListener(this);

		// 初始化并配置xlistview
		m_xList.setRefreshTime(getCurrentTime());
		// Footer on and pull-up loading on at start; onLoad later turns loading off from
		// m_bLoadOver.
		m_xList.setFooter(true);
		m_xList.setXListViewListener(this);
		m_xList.setPullLoadEnable(true);
		// 设置三个按钮中的textview的值，在onCreat启动时显示默认值
		m_tvSelectSex.setText(m_strSelectSex[m_iSelectSexID]);
		m_tvDistance.setText(m_strDistance[m_iDistanceID]);
		m_tvType.setText(m_strType[m_iTypeID]);

		// 实例化弹出框对象
		m_pmSelectSex = new PopMenu(getActivity());
		m_pmDistance = new PopMenu(getActivity());
		m_pmType = new PopMenu(getActivity());

		// 设置弹出框中的选项
		m_pmSelectSex.addItems(m_strSelectSex);
		m_pmDistance.addItems(m_strDistance);
		m_pmType.addItems(m_strType);
		// Marks the default item in each menu to match the labels just set.
		m_pmSelectSex.setChoiceItem(m_iSelectSexID);
		m_pmDistance.setChoiceItem(m_iDistanceID);
		m_pmType.setChoiceItem(m_iTypeID);

		// 初始化弹出框监听事件
		initPopMenu();
		// 注册广播接收事件
		registerBoradcastReceiver();
		// The activity is given before reFreshList so taps on the first rows find a context.
		mAdaperListener.setmContext(getActivity());
		// 刷新List的数据
		reFreshList();
		if (LoginCheck.isLogin())  //如果已经登录过，初始化m_bIsLogin
		{
			m_bIsLogin = false;
		}
	}

	/**
	 * On page 1 the rows are cleared before new ones are added, while later pages are added after
	 * the existing rows. The first call builds the adapter around the controller's list if it has
	 * one, otherwise around the empty userList; later calls add the controller's current results
	 * to userList and redraw.
	 */
	public void initAdapterData() 
	{
		if (userList != null && pageStart == 1)
		{
			userList.clear();
		}
		if (mAdapter == null) 
		{
			if (this.getController().getUserInfos() != null) 
			{
				userList = getController().getUserInfos();
			}
			// 新建适配器对象，将userList对象传递到适配器
			mAdapter = new nearby_friendFragmentAdapter(getActivity(), userList, mAdaperListener);
			m_xList.setAdapter(mAdapter);
		} 
		else 
		{
			if (this.getController().getUserInfos() != null) 
			{
				userList.addAll(this.getController().getUserInfos());
			}
			// 刷新列表数据
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each menu's item click stores the position, updates the label and checked item, then reloads
	 * from page 1 with the new filters.
	 */
	private void initPopMenu() {
		// 设置性别框的弹出框内容
		m_pmSelectSex.setOnItemClickListener(new PopMenu.OnPopMenuItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_iSelectSexID = position;
				m_tvSelectSex.setText(m_strSelectSex[position]);
				m_pmSelectSex.setChoiceItem(position);
				m_iSelectSexID = position;
				// 刷新显示列表
				reFreshList();
			}
		});

		m_pmDistance.setOnItemClickListener(new PopMenu.OnPopMenuItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_iDistanceID = position;
				// The search radius comes from the matching entry, so position 1 gives 1000 m and
				// position 4 gives 0.
				distance = m_iDistance[position];
				m_tvDistance.setText(m_strDistance[position]);
				m_pmDistance.setChoiceItem(position);
				reFreshList();
			}
		});

		m_pmType.setOnItemClickListener(new PopMenu.OnPopMenuItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_iTypeID = position;
				m_tvType.setText(m_strType[position]);
				m_pmType.setChoiceItem(position);
				reFreshList();
			}
		});

		// The three dismiss listeners do the same thing: whichever menu closes, all three markers
		// are hidden and all arrows point down again, so no button stays highlighted.
		m_pmSelectSex.instance().setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			public void onDismiss() {
				m_imgSelectSex_bottom.setVisibility(View.GONE);
				m_imgDistance_bottom.setVisibility(View.GONE);
				m_imgType_bottom.setVisibility(View.GONE);
				m_imgSelectSex.setBackgroundResource(org.quavoto.matrix.plugin.social.R.drawable.nightpage_img_xia);
				m_imgDistance.setBackgroundResource(org.quavoto.matrix.plugin.social.R.drawable.nightpage_img_xia);
				m_imgType.setBackgroundResource(org.quavoto.matrix.plugin.social.R.drawable.nightpage_img_xia);
			}
		});

		m_pmDistance.instance().setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			public void onDismiss() {
				m_imgSelectSex_bottom.setVisibility(View.GONE);
				m_imgDistance_bottom.setVisibility(View.GONE);
				m_imgType_bottom.setVisibility(View.GONE);
				m_imgSelectSex.setBackgroundResource(org.quavoto.matrix.plugin.social.R.drawable.nightpage_img_xia);
				m_imgDistance.setBackgroundResource(org.quavoto.matrix.plugin.social.R.drawable.nightpage_img_xia);
				m_imgType.setBackgroundResource(org.quavoto.matrix.plugin.social.R.drawable.nightpage_img_xia);
			}
		});

		m_pmType.instance().setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			public void onDismiss() {
				m_imgSelectSex_bottom.setVisibility(View.GONE);
				m_imgDistance_bottom.setVisibility(View.GONE);
				m_imgType_bottom.setVisibility(View.GONE);
				m_imgSelectSex.setBackgroundResource(org.quavoto.matrix.plugin.social.R.drawable.nightpage_img_xia);
				m_imgDistance.setBackgroundResource(org.quavoto.matrix.plugin.social.R.drawable.nightpage_img_xia);
				m_imgType.setBackgroundResource(org.quavoto.matrix.plugin.social.R.drawable.nightpage_img_xia);
			}
		});
	}

	/**
	 * The controller gets mListener here, and it is the only way results return to this fragment.
	 */
	@Override
	protected nearby_friendController createController() {
		return new nearby_friendController(mListener);
	}

	/**
	 * 三个按钮的点击响应事件
	 */
	@Override
	public void onClick(View v) {
		// Each dropdown button opens its menu under itself and then shows its marker and up arrow,
		// which the menu's dismiss listener resets.
		switch (v.getId()) {
		case org.quavoto.matrix.plugin.social.R.id.rlDistance:
			LOGD("nearby_friendFragment 按下距离");
			// 弹出下拉列表
			m_pmDistance.showAsDropDown(m_rlDistance);
			m_imgDistance_bottom.setVisibility(View.VISIBLE);
			m_imgDistance.setBackgroundResource(org.quavoto.matrix.plugin.social.R.drawable.nightpage_img_shang);
			break;
		case org.quavoto.matrix.plugin.social.R.id.tvSearchfriend:
			LOGD("nearby_friendFragment 按下搜索");
			// 跳转到“搜索同城人”界面
			ContainerHelper.launchFragment(getActivity(), null, MapSearchNearbyFragment.class);
			break;
		case org.quavoto.matrix.plugin.social.R.id.rlType:
			LOGD("nearby_friendFragment 按下排序方式");
			m_pmType.showAsDropDown(m_rlType);
			m_imgType_bottom.setVisibility(View.VISIBLE);
			m_imgType.setBackgroundResource(org.quavoto.matrix.plugin.social.R.drawable.nightpage_img_shang);
			break;
		case org.quavoto.matrix.plugin.social.R.id.rlSelectSex:
			LOGD("nearby_friendFragment 按下选择性别");
			m_pmSelectSex.showAsDropDown(m_rlSelectSex);
			m_imgSelectSex_bottom.setVisibility(View.VISIBLE);
			m_imgSelectSex.setBackgroundResource(org.quavoto.matrix.plugin.social.R.drawable.nightpage_img_shang);
			break;
		default:
			break;
		}

	}

	// 获取当前系统时间
	private String getCurrentTime() {
		// Gives the "last refreshed" text shown by the list, for example "2020-01-01 08:05:09" in
		// this pattern; a new formatter is built on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}

	// 定位回调，目前不做处理
	public void doLocation(LatLng ll) {
	}

	// 停止加载xlistview的回调函数
	private void onLoad() {
		// Called by every controller callback; it stops both list animations, turns pull-up
		// loading off once m_bLoadOver is true, and stamps the refresh time.
		m_xList.stopRefresh();
		m_xList.stopLoadMore();
		m_xList.setPullLoadEnable(!m_bLoadOver);
		m_xList.setRefreshTime(getCurrentTime());
	}

	// 调用控制层方法，刷新显示列表
	private void reFreshList() 
	{
		// A refresh always starts again from page 1 (here and in the controller) and tells the
		// controller to replace its user list instead of appending to it.
		pageStart = 1;
		getController().setPageID(1);
		getController().setNeedRefreshUserList(true);
		// The same filter fields go to both refresh and getMoreList, so every page of one list
		// uses the same query.
		getController().refresh(distance, 0, m_iSelectSexID, m_iTypeID, minAge,maxAge, loginTime);
	}

	// 调用控制层方法，向后加载更多的内容
	private void getMoreList() {
		// Moves the controller to the next page and tells it to append rather than replace its
		// user list.
		getController().addPageID();
		getController().setNeedRefreshUserList(false);
		getController().refresh(distance, 0, m_iSelectSexID, m_iTypeID, minAge,maxAge, loginTime);
	}

	/**
	 * Pull-down always goes back to the first page; the reset of pageStart is repeated inside
	 * reFreshList.
	 */
	@Override
	public void onRefresh() {
		// 下拉刷新时，重置页数为1
		pageStart = 1;
		reFreshList();
	}

	/**
	 * pageStart becomes 2 or more, so initAdapterData appends the next page instead of clearing.
	 */
	@Override
	public void onLoadMore() {
		// 将页数增1
		pageStart += 1;
		getMoreList();
	}

	// 定义回调接口
	public interface Inearby_friendFragmentAdapter {
		/**
		 * itemId is one of the adapter's BTN_ID_* codes, 10 to 13.
		 */
		public void onItemClick(int itemId, UserInfo userinfo);
	}

	// 处理列表条目中各按钮点击的通用实现
	public abstract static class ComInearby_friendFragmentAdapter implements Inearby_friendFragmentAdapter 
	{
		/**
		 * Needed for every screen change and toast; while it is null a tap only logs a warning.
		 */
		public FragmentActivity mContext = null;

		public ComInearby_friendFragmentAdapter() {
		}

		public ComInearby_friendFragmentAdapter(FragmentActivity context) {
			mContext = context;
		}

		public void setmContext(FragmentActivity context) {
			mContext = context;
		}

		/**
		 * A row-body tap opens a profile and a button tap runs an action. For either kind, login
		 * type 0 acts at once, type 3 first runs the login helper with a callback, and any other
		 * type is passed to the login helper alone.
		 */
		public void onItemClick(final int itemId, UserInfo userinfo) 
		{
			if (mContext == null) 
			{
				AppCommonInfo.LOGW("nearby_friendFragment ComInearby_friendFragmentAdapter mContext = null");
			} 
			else 
			{
				AppCommonInfo.LOGD("nearby_friendFragment ComInearby_friendFragmentAdapter onItemClick, itemId = "+ itemId);
				// 点击事件标识为10，是点击了整个这一条，则跳转到对应用户的个人页面
				if (itemId == nearby_friendFragmentAdapter.BTN_ID_BODY) 
				{
					int type = LoginCheck.checkLoginType();
					if (type == 0) 
					{
						// Tapping your own row opens MeFragment with a back button, and only when
						// AppCommonInfo allows it; any other user opens PersonFragment.
						if (userinfo.getSkyId() == CacheManager.instance().getUser().getSkyId()) 
						{
							if (AppCommonInfo.getOtherCanEnterMyPage())
							{
								HashMap<String, String> userInfoMap = new HashMap<String, String>();
								userInfoMap.put("hasBackBtn", "true");
								ContainerHelper.launchFragmentToPut(mContext, null, MeFragment.class, "userInfoMap", userInfoMap);
							}
	                    } 
						else 
						{
	                    	// The profile screen receives skyId and sex as strings in the
	                    	// "userInfoMap" argument.
	                    	HashMap<String,String>userInfoMap = new HashMap<String,String>();
	                    	userInfoMap.put("skyId", userinfo.getSkyId()+"");
	                    	userInfoMap.put("sex", userinfo.getSex()+"");
	                    	ContainerHelper.launchFragmentToPut(mContext, null, PersonFragment.class,"userInfoMap",userInfoMap);
						}
					} 
					else if (type == 3) 
					{
						// After the helper finishes, the UserInfo it returns is routed the same
						// way as in the type 0 branch, and a failure shows its message as a toast.
						LoginCheck.afterLoginTypeDetailCom(mContext, type,
								new LoginCheck.MyILoginCheckImpl(userinfo) {
									@Override
									public void onReceive(boolean result,String msg, Object object) {
										ProgressDialogUtils.stopProgressDialog();
										if (result) {
											if (((UserInfo) object).getSkyId() == CacheManager
													.instance().getUser()
													.getSkyId()) {
												if (AppCommonInfo
														.getOtherCanEnterMyPage()) {
													HashMap<String, String> userInfoMap = new HashMap<String, String>();
													userInfoMap.put(
															"hasBackBtn",
															"true");
													ContainerHelper
															.launchFragmentToPut(
																	mContext,
																	null,
																	MeFragment.class,
																	"userInfoMap",
																	userInfoMap);
												}

											} else {
												HashMap<String, String> userInfoMap = new HashMap<String, String>();
												userInfoMap.put(
														"skyId",
														((UserInfo) object)
																.getSkyId()
																+ "");
												userInfoMap.put(
														"sex",
														((UserInfo) object)
																.getSex()
																+ "");
												ContainerHelper
														.launchFragmentToPut(
																mContext,
																null,
																PersonFragment.class,
																"userInfoMap",
																userInfoMap);
											}

										} else {
											MyToastUtils.showToast(mContext,
													msg);

										}

									}

									@Override
									public void onNetFaild(Object object) {
										ProgressDialogUtils.stopProgressDialog();
										MyToastUtils.showToast(mContext, "网络连接失败");
									}

								});

					} else {
						// Types other than 0 and 3 are handled by the login helper only, and no
						// screen is opened here.
						LoginCheck.afterLoginTypeDetailCom(mContext, type);
					}

					// 点击事件标识不为10，先是要判断是否登陆，如果没有登录，则出现登录对话框，成功后跳转对应界面
				} else {
					// The button actions below run only for type 0; each one refuses to act on
					// your own row and shows a toast instead.
					int type = LoginCheck.checkLoginType();
					if (type == 0) {
						// 如果是关注按钮，即为11，关注按钮行为
						if (itemId == nearby_friendFragmentAdapter.BTN_ID_GUANZHU) {
							// 判断是否是自己，如果是，弹出Toast，说不能关注自己，如果不是的话，执行关注或取消关注
							if (userinfo.getSkyId() == CacheManager.instance().getUser().getSkyId()) {
								MyToastUtils.showToast(mContext,"无法对自己进行关注");
							} else {
								ProgressDialogUtils.startProgressDialog(mContext);
								// A follow value of 0 sends 1 (follow) and any other value sends 2
								// (cancel), which is the code onFollowOrCancel checks and stores
								// in the cache.
								if (userinfo.getFollow() == 0) {
									AfterClickfollow(userinfo, 1);
								} else {
									AfterClickfollow(userinfo, 2);
								}
							}

							// 如果是打招呼按钮，即为12，打招呼按钮行为
						} else if (itemId == nearby_friendFragmentAdapter.BTN_ID_SAYHI) {
							// 判断是否是自己，如果是，弹出Toast，说不能向自己打招呼，如果不是的话，执行打招呼
							if (userinfo.getSkyId() == CacheManager.instance().getUser().getSkyId()) {
								MyToastUtils.showToast(mContext,"无法向自己打招呼");
							} else {
								// The progress dialog opened here is closed by the controller
								// callback; the 0 or 1 passed to the hook mirrors getSayHi.
								ProgressDialogUtils.startProgressDialog(mContext);
								// 传入当前的sayHi值
								if (userinfo.getSayHi() == 0) {
									AfterClickSayHi(userinfo, 0);
								} else {
									AfterClickSayHi(userinfo, 1);
								}
							}

							// 如果是发送消息按钮，即为13，发送消息按钮行为
						} else if (itemId == nearby_friendFragmentAdapter.BTN_ID_SENDMSG) {
							// 判断是否是自己，如果是，弹出Toast，如果不是，跳转界面到talkFragment，并传入当前条目中用户的skyID和circleID
							if (userinfo.getSkyId() == CacheManager.instance().getUser().getSkyId()) {
								MyToastUtils.showToast(mContext,"无法跟自己进行对话");
							} else {
								// Opens the chat screen with the user's skyId and a circleId of
								// "0".
								HashMap<String, String> userInfoMap = new HashMap<String, String>();
								userInfoMap.put("skyId",userinfo.getSkyId() + "");
								userInfoMap.put("circleId", "0");
								// 跳转界面
								ContainerHelper.launchFragmentToPut(mContext, null, TalkFragment.class, "userInfoMap", userInfoMap);
							}
						}
					} else if (type == 3) {
						// On success this re-enters onItemClick with the same itemId and the
						// returned user, so the login type is checked again and the action runs
						// once it reads 0.
						LoginCheck.afterLoginTypeDetailCom(mContext, type,
								new LoginCheck.MyILoginCheckImpl(userinfo) {
									@Override
									public void onReceive(boolean result,
											String msg, Object object) {
										ProgressDialogUtils
												.stopProgressDialog();

										if (result) {
											ComInearby_friendFragmentAdapter.this.onItemClick(itemId, (UserInfo) object);
											System.out
													.println("nearby_friendFragment 3333333333333333333333");
										} else {
											MyToastUtils.showToast(mContext,
													msg);

										}
									}

									@Override
									public void onNetFaild(Object object) {
										ProgressDialogUtils
												.stopProgressDialog();
										MyToastUtils.showToast(mContext,
												"网络连接失败");
									}
								});

					} else {
						LoginCheck.afterLoginTypeDetailCom(mContext, type);
					}
				}
			}
		}

		// 关注按钮点击回调函数，在Fragment中实现
		protected abstract void AfterClickfollow(UserInfo userinfo, int follow);

		// 打招呼按钮点击回调函数，在Fragment中实现
		protected abstract void AfterClickSayHi(UserInfo userinfo, int sayHi);

	}

	// nearby_friendFragmentAdapter适配器类
	public static class  nearby_friendFragmentAdapter extends BaseAdapter 
	{
		private Context 	mContext 		= null;
		private LayoutInflater mInflater 	= null;
		private ArrayList<UserInfo> mList 	= null;
		/**
		 * false by default, which hides the account row on every item unless setShowZhangHao(true)
		 * is called.
		 */
		private boolean mShowZhangHao 		= false;

		/**
		 * These codes are what onItemClick compares against to pick an action.
		 */
		public static final int BTN_ID_BODY = 10;				// 点击了整个条目的ID标识，10
		public static final int BTN_ID_GUANZHU = 11;			// 点击了关注按钮的ID标识，11
		public static final int BTN_ID_SAYHI = 12;				// 点击了打招呼按钮的ID标识，12
		public static final int BTN_ID_SENDMSG = 13;			// 点击了发送消息按钮的ID标识，13

		/**
		 * May be null, in which case row taps do nothing.
		 */
		Inearby_friendFragmentAdapter mInearby_friendFragmentAdapter = null;

		/**
		 * Stores the given list object itself, so the caller's later changes show up after
		 * notifyDataSetChanged.
		 */
		public nearby_friendFragmentAdapter(Context context, 
				ArrayList<UserInfo> list,
				Inearby_friendFragmentAdapter adapterListener) 
		{
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			// mList实际上是userList对象
			mList = list;
			mInearby_friendFragmentAdapter = adapterListener;
		}

		public void setShowZhangHao(boolean show) {
			mShowZhangHao = show;
		}

		@Override
		public int getCount() {
			// A null list shows as empty instead of throwing.
			return (mList == null ? 0 : mList.size());
		}

		@Override
		public Object getItem(int position) {
			return (mList == null ? null : mList.get(position));
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, since UserInfo rows carry no separate row id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates the layout once and keeps its views in a ViewHolder tag; a
			// recycled row reuses the tag, so initBody must reset every field it touches.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				// 加载"找人页面，搜索到的列表中的每一条"的布局文件
				convertView = mInflater.inflate(org.quavoto.matrix.plugin.social.R.layout.findpage_list_item_body, parent, false);
				// 初始化内部控件对象
				viewHolder = new ViewHolder();

				viewHolder.llZhangHao = (LinearLayout) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.llZhangHao);
				viewHolder.tvSkyId = (TextView) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.tvSkyId);
				viewHolder.body = (LinearLayout) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.body);
				viewHolder.photo = (ImageView) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.photo);
				viewHolder.name = (TextView) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.name);
				viewHolder.mh_imgSponsorSex = (ImageView) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.imgSponsorSex);
				viewHolder.mh_tvDistance = (TextView) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.tvDistance);
				viewHolder.mh_tvLastLoginTime = (TextView) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.tvLastLoginTime);
				viewHolder.mh_tvSponsorAge = (TextView) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.tvSponsorAge);

				viewHolder.city = (TextView) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.city);
				viewHolder.about = (TextView) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.about);
				viewHolder.btn_love = (RelativeLayout) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.btn_love);
				viewHolder.btn_msg = (RelativeLayout) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.btn_msg);
				viewHolder.btn_hello = (RelativeLayout) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.btn_hello);
				viewHolder.btn_ll = (LinearLayout) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.btn_ll);

				viewHolder.img_hello = (ImageView) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.img_hello);
				viewHolder.img_love = (ImageView) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.img_love);
				viewHolder.img_msg = (ImageView) convertView.findViewById(org.quavoto.matrix.plugin.social.R.id.img_msg);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A null entry skips initBody, so a recycled row would keep the previous user's
			// content.
			UserInfo userInfo = mList.get(position);
			if (userInfo != null) {
				initBody(viewHolder, userInfo);
			}

			return convertView;
		}

		/**
		 * Holds the row's view references so scrolling does not repeat findViewById.
		 */
		private static class ViewHolder 
		{
			LinearLayout llZhangHao;
			TextView tvSkyId;
			LinearLayout body;
			ImageView mh_imgSponsorSex;
			ImageView photo;
			TextView name;
			TextView mh_tvSponsorAge;
			TextView mh_tvDistance;
			TextView mh_tvLastLoginTime;

			TextView city;
			TextView about;
			RelativeLayout btn_love;
			RelativeLayout btn_hello;
			RelativeLayout btn_msg;
			LinearLayout btn_ll;

			ImageView img_love;
			ImageView img_hello;
			ImageView img_msg;
		}

		// 初始化每一行的内容
		private void initBody(ViewHolder viewHolder, final UserInfo userInfo) 
		{
			// Fills one row from a user and rebinds all four click listeners, because a recycled
			// row would otherwise report the user it showed before.
			viewHolder.name.setText(userInfo.getNickName());
			// 设置城市的显示格式
			viewHolder.city.setText(MixHelper.cityIdToCity(mContext,userInfo.getCityId()));
			if (userInfo.getSignature() != null && !"".equals(userInfo.getSignature())) 
			{
				// 删除各种格式的换行符，并设置到个人签名的文本框中
				String sSignature = userInfo.getSignature().replaceAll("\\r", " ");
				sSignature = sSignature.replaceAll("\\n", " ");
				viewHolder.about.setText(sSignature);
			} 
			else 
			{
				viewHolder.about.setText("");
			}
			// 设置年龄值
			viewHolder.mh_tvSponsorAge.setText(MixHelper.getAgeForInt(userInfo.getBirthday())+ "");
			int sex = userInfo.getSex();
			int follow = userInfo.getFollow();
			int sayHi = userInfo.getSayHi();
			// 根据mShowZhangHao显示或隐藏账号栏
			if (mShowZhangHao && viewHolder.llZhangHao.getVisibility() != View.VISIBLE) 
			{
				viewHolder.llZhangHao.setVisibility(View.VISIBLE);
			} 
			else if (!mShowZhangHao && viewHolder.llZhangHao.getVisibility() != View.GONE) 
			{
				viewHolder.llZhangHao.setVisibility(View.GONE);
			}
        	// 设置Sky号
			viewHolder.tvSkyId.setText(userInfo.getSkyId() + "");
			// 设置头像
        	String headUrl = userInfo.getHeadUrl();
        	// Sex 1 gets image options 1 and the male icon; any other value, unknown included,
        	// gets options 2 and the female icon.
        	if(sex == 1)
        	{
        		ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(headUrl, 1, viewHolder.photo.getTag()), viewHolder.photo,
        				CacheManager.instance().setImageOptions(1));
        		viewHolder.mh_imgSponsorSex.setImageResource(org.quavoto.matrix.plugin.social.R.drawable.nearby_activity_sex_male);
        	}
        	else
        	{
        		ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(headUrl, 1, viewHolder.photo.getTag()), viewHolder.photo,
        				CacheManager.instance().setImageOptions(2));
        		viewHolder.mh_imgSponsorSex.setImageResource(org.quavoto.matrix.plugin.social.R.drawable.nearby_activity_sex_female);
        	}
        	// 设置距离和最后在线时间的文本
			viewHolder.mh_tvDistance.setText(MixHelper.formatDistanceToString(userInfo.getDistance(),2));
			viewHolder.mh_tvLastLoginTime.setText(MixHelper.paserTimeFromNow2(userInfo.getLastLoginTimeMillis()));
			// 设置关注按钮背景
			if (follow == 0)
			{
				viewHolder.img_love.setBackgroundResource(org.quavoto.matrix.plugin.social.R.drawable.findpage_item_btn_love);
			} 
			else 
			{
				viewHolder.img_love.setBackgroundResource(org.quavoto.matrix.plugin.social.R.drawable.findpage_item_btn_love_sel);
			}
			// 设置打招呼按钮背景
			if (sayHi == 0) 
			{
				viewHolder.img_hello.setBackgroundResource(org.quavoto.matrix.plugin.social.R.drawable.btn_findpage_item_hello);
				viewHolder.btn_hello.setEnabled(true);
			} 
			else 
			{
				viewHolder.img_hello.setBackgroundResource(org.quavoto.matrix.plugin.social.R.drawable.findpage_item_btn_hello_enabl);
				viewHolder.btn_hello.setEnabled(false);
			}
			// 整个一行添加点击事件，点击之后，将该行对应的用户信息传递给适配器类
			viewHolder.body.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					// 监听器不为空时，传递ID和用户信息
					if (mInearby_friendFragmentAdapter != null) {
						mInearby_friendFragmentAdapter.onItemClick(BTN_ID_BODY, userInfo);
					}
				}
			});
			// 添加点击事件，点击关注按钮，将用户信息传递给适配器
			viewHolder.btn_love.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mInearby_friendFragmentAdapter != null) {
						mInearby_friendFragmentAdapter.onItemClick(BTN_ID_GUANZHU, userInfo);
					}
				}
			});
			// 添加点击事件，点击打招呼按钮，将用户信息传递给适配器
			viewHolder.btn_hello.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					if (mInearby_friendFragmentAdapter != null) 
					{
						mInearby_friendFragmentAdapter.onItemClick(BTN_ID_SAYHI, userInfo);
					}
				}
			});
			// 添加点击事件，点击发送消息按钮，将用户信息传递给适配器
			viewHolder.btn_msg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mInearby_friendFragmentAdapter != null) 
					{
						mInearby_friendFragmentAdapter.onItemClick(BTN_ID_SENDMSG, userInfo);
					}
				}
			});

			// Android marks a view clickable even when the listener is null, so taps on the button
			// bar outside its buttons stop there and do not reach a parent view.
			viewHolder.btn_ll.setOnClickListener(null);
		}

	}
}
