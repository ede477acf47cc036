/*
 * Lists circles from a CircleController created in mode 1, or another user's circles when
 * setbCircleIsHis supplies a non-zero skyId before the controller is created. The list supports
 * pull-to-refresh and load-more. Controller callbacks end the pull gestures and bind the
 * controller's list to a MyCircleFragmentListViewAdapter. Tapping a circle stores it in
 * AppCacheManager and opens CircleDetailFragment with its id.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.CircleController;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.ui.adapter.MyCircleFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class MyAddCircleFragment extends SFragment<CircleController> implements
		XListView.IXListViewListener {
	private View mainView = null;
	private XListView list = null;

	private MyCircleFragmentListViewAdapter myCircleFragmentListViewAdapter = null;

	/**
	 * Set through onLoadOver. After the next onLoad, a value of true turns load-more off.
	 */
	private boolean m_bLoadOver = false;
	private boolean m_bCircleIsHis = false;
	private long	mSkyIdHis	= 0;
	
	private CircleController.ICircleControllerListener listener = new CircleController.ICircleControllerListener() {

		@Override
		public void onRefresh(boolean result, String msg) {
			// Ignores result and msg: it always ends the pull gestures and rebinds whenever the
			// controller holds a list.
			onLoad();
			if (getController().getMyAddCircleList() != null) {
				MyAddCircleFragment.this.initData();
			}
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onBuildCircleStatus(int result, String msg) {
		}

		@Override
		public void onLoadOver(boolean over) {
			m_bLoadOver = over;
		}

	};
	
	/**
	 * Takes effect only if called before createController runs, because the skyId is read only
	 * there.
	 */
	public void setbCircleIsHis(boolean b, long skyId) {
		m_bCircleIsHis	= b;	
		mSkyIdHis = skyId;
	}

	@Override
	protected CircleController createController() {
		CircleController t =new CircleController(listener, 1);
		if(m_bCircleIsHis && mSkyIdHis != 0) {
			t.setGetSkyId(mSkyIdHis);
		}
		return t;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.myaddcirclepage, container, false);
		initWidgets();
		return mainView;
	}

	private boolean mBFirstInit = true;

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes drop circles the controller has marked as deleted and rebind the cached
		// list, without a network request.
		if (!mBFirstInit) {
			this.getController().clearDeletedCircle();
			initData();
		} else {
			mBFirstInit = false;
		}
	}

	private void initWidgets() {
		list = (XListView) mainView.findViewById(R.id.list);

		list.setRefreshTime(this.getCurrentTime());// 获得当前时间戳作启动加载时标题条显示时间
		list.setFooter(true);// 默认启动
		list.setXListViewListener(this);
		list.setPullLoadEnable(true);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the list header
				if (position - 1 >= 0 && position - 1 < getController().getMyAddCircleList().size()) {
					Circle circle = getController().getMyAddCircleList().get(
							position - 1);
					if (circle != null) {
						// The circle is cached before launching because the detail screen receives
						// only its id.
						AppCacheManager.instance().updateCircle(circle);
						HashMap<String, String> userInfoMap = new HashMap<String, String>();
						userInfoMap.put("circleId", circle.getId()+"");
						ContainerHelper.launchFragmentToPut(getActivity(), null, CircleDetailFragment.class, "userInfoMap", userInfoMap);
					}
				}
			}
		});
		
		reFreshList();
	}

	private void initData() {
		ArrayList<Circle> circleList = getController().getMyAddCircleList();
		
		if(circleList == null)
			return ;
		
		if (myCircleFragmentListViewAdapter == null) {
			myCircleFragmentListViewAdapter = new MyCircleFragmentListViewAdapter(
					getActivity(), circleList);

			list.setAdapter(myCircleFragmentListViewAdapter);
		} else {
			myCircleFragmentListViewAdapter.notifyDataSetChanged();
		}
	}

	private String getCurrentTime() {
		// Produces text such as "2015-04-24 12:12" for the refresh-time label.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}

	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setPullLoadEnable(!m_bLoadOver);
		list.setRefreshTime(this.getCurrentTime());
	}

	@Override
	public void onRefresh() {
		this.reFreshList();
	}

	@Override
	public void onLoadMore() {
		this.getMoreList();
	}

	private void reFreshList() {
		this.getController().listRefreshData();
	}

	private void getMoreList() {
		this.getController().listGetMoreData();
	}

	/**
	 * Refreshes only on the first selection; later calls do nothing.
	 */
	private boolean m_bSelectFirst = true;
	public void selectThisFragment() {
		if(m_bSelectFirst) {
			m_bSelectFirst = false;
			reFreshList();
		}
	}
}
