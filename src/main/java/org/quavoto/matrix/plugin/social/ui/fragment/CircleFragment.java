/*
 * Shows the list of circles from CircleController with pull-to-refresh and load-more, plus header
 * buttons for search, my circles and creating a circle. The first data request is made in
 * initWidgets. The first locationChanged call made while a controller exists triggers one more
 * refresh. Controller results come back through the listener: onRefresh re-renders the list,
 * onBuildCircleStatus picks the creation page, and onLoadOver stores the flag that onLoad applies.
 * After the first resume, each later onResume clears deleted circles and re-renders. The adapter
 * holds the controller's list reference, so re-rendering only notifies it.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.CircleController;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.ui.adapter.MyCircleFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class CircleFragment extends SFragment<CircleController> implements
		XListView.IXListViewListener, View.OnClickListener {

	private static final String TAG = "CircleFragment ";

	/**
	 * Last location seen by locationChanged; null until the first call.
	 */
	private LatLng location;
	private View mMainView = null;

	private RelativeLayout m_rlBtnAllCircle = null;
	private RelativeLayout m_rlBtnMyCircle = null;
	private RelativeLayout m_rlBtnCreateCircle = null;

	private ImageView m_imgAllCirSelectLine = null;
	private ImageView m_imgMyCirSelectLine = null;

	private RelativeLayout rl_search;

	private ImageView iv_add;

	private XListView m_xList = null;
	
	private MyCircleFragmentListViewAdapter myCircleFragmentListViewAdapter = null;

	/**
	 * Set to false once the first location change with a controller has triggered a refresh.
	 */
	private boolean isFirst = true;

	private boolean m_bLoadOver = false;
	
	private CircleController.ICircleControllerListener listener = new CircleController.ICircleControllerListener() {

		@Override
		public void onRefresh(boolean result, String msg) {
			CircleFragment.this.onLoad();
			
			// Re-renders whenever the controller has a list, even on a failed result, and then
			// shows the failure message.
			if(getController().getAllCilcleList()!=null){
				initData();
			}
			
			if(!result){
				MyToastUtils.showToast(CircleFragment.this.getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() {
			CircleFragment.this.onLoad();
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(CircleFragment.this.getActivity(), 
					"网络连接异常，请检查网络");
		}

		@Override
		public void onBuildCircleStatus(int result,String msg) {
			// 200 opens the creation page, 503 opens the error page, and any other code only shows
			// the message.
			if(200 == result){
				ContainerHelper.launchFragment(CircleFragment.this.getActivity(), null, CreateCircleFragment.class);  // 可以创建
			}else if(503 == result){
				ContainerHelper.launchFragment(CircleFragment.this.getActivity(), null, CreateCircleErrorFragment.class);  // 不可以创建
			}else{
				MyToastUtils.showToast(CircleFragment.this.getActivity(), msg);
			}
		}

		@Override
		public void onLoadOver(boolean over) {
			LOGD("CircleFragment over = " + over);
			m_bLoadOver = over;
		}
		
	};
	/**
	 * Lets onResume skip its work on the first resume, when initWidgets has just requested data.
	 */
	private boolean mBFirstInit = true;

	@Override
	protected CircleController createController() {
		return new CircleController(listener, 0);
	}
	
	public void locationChanged(LatLng newLL) {
		// A repeated equal location is ignored. A new location after the first refresh is stored
		// but triggers no further request.
		if (location == null || !location.equals(newLL)) {
			location = newLL;
			// If the controller is still null, isFirst stays true so a later location change can
			// retry the refresh.
			if (isFirst && getController() != null) {
				reFreshList();
				isFirst = false;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.circlepage, container, false);
		initWidgets();

		return mMainView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (!mBFirstInit) {
			// Drops deleted circles from the controller's list before re-rendering, so returning
			// from another page shows the current list.
			getController().clearDeletedCircle();
			initData();
		} else {
			mBFirstInit = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initWidgets() {
		m_xList = (XListView) mMainView.findViewById(R.id.xList);
		m_xList.setRefreshTime(getCurrentTime());
		m_xList.setFooter(true);
		m_xList.setXListViewListener(this);
		m_xList.setPullLoadEnable(true);
		

		initHead();
		m_xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is not a data row, so position 1 maps to index 0. Taps outside the
				// data range, such as the footer, fail the bounds check.
				if(arg2 - 1 >=0 && arg2 - 1 < getController().getAllCilcleList().size()){
					final Circle circle = getController().getAllCilcleList().get(arg2 - 1);
					if(circle != null){
						// The detail page opens only when needLogin returns false; the same check
						// gates My Circle and circle creation.
						if (!CustomManager.needLogin(getActivity())) {
							// Stores the tapped circle in the shared cache before opening its
							// detail page with only its id.
							AppCacheManager.instance().updateCircle(circle);
							HashMap<String,String> userInfoMap = new HashMap<String,String>();
							userInfoMap.put("circleId", circle.getId() + "");
							ContainerHelper.launchFragmentToPut(getActivity(), null,CircleDetailFragment.class,"userInfoMap", userInfoMap);
						}
					}
				}
				
				
			}
		});

		// Initial data request made as soon as the views are wired; results arrive in the
		// listener's onRefresh.
		reFreshList();

	}

	/**
	 * Does nothing while the controller's list is null. Otherwise it creates the adapter once and
	 * later only notifies it of changes.
	 */
	private void initData() {
		ArrayList<Circle> cilcleList = getController().getAllCilcleList();
		if (null != cilcleList) {
			
			if(myCircleFragmentListViewAdapter == null){
				
				myCircleFragmentListViewAdapter = new MyCircleFragmentListViewAdapter(
						getActivity(), cilcleList);
				m_xList.setAdapter(myCircleFragmentListViewAdapter);
				
			}else{
				myCircleFragmentListViewAdapter.notifyDataSetChanged();
			}
			
			
		}
	}

	/**
	 * Wires the header controls; callers ignore the return value, which is always null.
	 */
	private View initHead() {
		m_rlBtnAllCircle = (RelativeLayout) mMainView
				.findViewById(R.id.rlBtnAllCircle);
		m_rlBtnMyCircle = (RelativeLayout) mMainView
				.findViewById(R.id.rlBtnMyCircle);
		m_rlBtnCreateCircle = (RelativeLayout) mMainView
				.findViewById(R.id.rlBtnCreateCircle);

		m_imgAllCirSelectLine = (ImageView) mMainView
				.findViewById(R.id.imgAllCirSelectLine);
		m_imgMyCirSelectLine = (ImageView) mMainView
				.findViewById(R.id.imgMyCirSelectLine);

		rl_search = (RelativeLayout) mMainView.findViewById(R.id.rl_search);

		iv_add = (ImageView) mMainView.findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);

		rl_search.setOnClickListener(this);

		m_rlBtnMyCircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CustomManager.needLogin(getActivity())) {
					ContainerHelper.launchFragment(CircleFragment.this
							.getActivity(), null, MyCircleFragment.class);
				}
			}
		});

		// Creation is not opened directly: the controller first checks eligibility and the answer
		// arrives in onBuildCircleStatus.
		m_rlBtnCreateCircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CustomManager.needLogin(getActivity())) {
					getController().buildCircleStatus(); // 检测是不是可以建圈
				}
			}
		});

		return null;
	}

	private String getCurrentTime() {
		return AppCommonInfo.getCurrentTime(false);
	}

	/**
	 * Called from each listener path that ends a request. It stops both spinners, applies
	 * m_bLoadOver to load-more and stamps the refresh time.
	 */
	private void onLoad() {
		m_xList.stopRefresh();
		m_xList.stopLoadMore();
		m_xList.setPullLoadEnable(!m_bLoadOver);
		m_xList.setRefreshTime(getCurrentTime());
	}

	private void reFreshList() {
		getController().listRefreshData();
	}

	private void getMoreList() {
		getController().listGetMoreData();
	}

	@Override
	public void onRefresh() {
		reFreshList();
	}

	@Override
	public void onLoadMore() {
		getMoreList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_search:
			HashMap<String, String> userMapInfo = new HashMap<String, String>();
			// SearchFragment receives currIndex as the string "1" inside the "userMapInfo" map.
			userMapInfo.put("currIndex", 1 + "");
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					SearchFragment.class, "userMapInfo", userMapInfo);
			break;
		case R.id.iv_add:
			// Same eligibility check as the create-circle header button, behind the same login
			// gate.
			if (!CustomManager.needLogin(getActivity())) {
				getController().buildCircleStatus(); // 检测是不是可以建圈
			}
			break;
		}
	}

}
