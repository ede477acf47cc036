/*
 * Shows a pull-to-refresh, load-more list of circles that a CircleController holds, and opens a
 * circle's detail page when a row is tapped. The controller is built with this fragment's listener
 * and mode 2. It is pointed at another user's id only if setbCircleIsHis was called before
 * createController runs. Loads start from initWidgets, from the list's pull gestures or from
 * selectThisFragment. The controller answers through the listener: onRefresh stops the list's
 * spinners and binds the controller's list through initData. Later resumes rebind without a
 * network call.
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

public class MyCreateCircleFragment extends SFragment<CircleController> implements XListView.IXListViewListener {

	private View mainView = null;
	private XListView list = null;
	/**
	 * Set by the controller's onLoadOver callback; onLoad reads it so that pull-to-load-more is
	 * turned off once it is true.
	 */
	private boolean m_bLoadOver = false;
	private boolean m_bCircleIsHis = false; // 默认在我的圈子
	/**
	 * Zero means no other user's id; it is used only together with m_bCircleIsHis.
	 */
	private long mSkyIdHis = 0;

	private MyCircleFragmentListViewAdapter myCircleFragmentListViewAdapter = null;

	/**
	 * Both values are read only in createController, so they have an effect only if set before the
	 * controller is created.
	 */
	public void setbCircleIsHis(boolean bCircleIsHis, long mSkyIdHis) {
		this.m_bCircleIsHis = bCircleIsHis;
		this.mSkyIdHis = mSkyIdHis;
	}

	/*
	 * 创建一个listener 用于在fragment发生刷新时对页面进行相关操作
	 */
	private CircleController.ICircleControllerListener listener = new CircleController.ICircleControllerListener() {
		@Override
		public void onRefresh(boolean suc, String contentstr) {
			// onLoad runs first so the refresh and load-more spinners stop even when no list came
			// back.
			onLoad();

			// A null list leaves whatever adapter and rows are already shown.
			if (((CircleController) getController()).getMyCreateCircleList() != null) {
				initData();
			}
		}

		@Override
		public void onNetFailed() {
			onLoad();
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onLoadOver(boolean bLoadOver) {
			m_bLoadOver = bLoadOver;
		}

		@Override
		public void onBuildCircleStatus(int iStat, String contentstr) {

		}

	};

	/*
	 * 创建一个对应的controller给当前的fragment并把listener交给controller
	 */
	@Override
	protected CircleController createController() {
		CircleController controller = new CircleController(listener, 2);// listener
																		// 2表示我的圈子列表加载
		if (m_bCircleIsHis && mSkyIdHis != 0) {
			controller.setGetSkyId(mSkyIdHis);
		}

		return controller;
	}

	/**
	 * Skips the first onResume, because onCreateView has already asked for a refresh through
	 * initWidgets.
	 */
	private boolean mBFirstInit = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.mycreatecirclepage, container,false);
		initWidgets();
		return mainView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Later resumes call clearDeletedCircle and rebind the controller's current list, with no
		// new request.
		if (!mBFirstInit) {
			((CircleController) getController()).clearDeletedCircle();
			initData();
		} else {
			mBFirstInit = false;
		}
	}

	private void initWidgets() {
		list = (XListView) mainView.findViewById(R.id.list);
		list.setRefreshTime(getCurrentTime());
		list.setFooter(true);
		list.setXListViewListener(this);
		list.setPullLoadEnable(true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is not a data row, so every position is shifted by one: a tap at
				// position 3 reads list index 2, and a tap at position 0 does nothing.
				if (arg2 - 1 >= 0
				&& arg2 - 1 < ((CircleController) getController())
						.getMyCreateCircleList().size()) {
					Circle circle = ((CircleController) getController())
					.getMyCreateCircleList().get(arg2 - 1);
					if (circle != null) {
						// The tapped circle is put in the cache before the detail page opens; its
						// id goes to that page as a string under the key circleId.
						AppCacheManager.instance().updateCircle(circle);

						HashMap<String, String> userInfoMap = new HashMap<String, String>();
						userInfoMap.put("circleId", circle.getId()+"");
						ContainerHelper.launchFragmentToPut(getActivity(),
								null, CircleDetailFragment.class, "userInfoMap",
								userInfoMap);
					}
				}
			}
		});
		reFreshList();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		ArrayList<Circle> list_data = ((CircleController)
		getController()).getMyCreateCircleList();// 拿到数据
		if (list_data != null) {
			// The adapter is created once, around the list object the controller returns at that
			// moment; later calls only notify it. If the controller later returns a different list
			// object, the rows keep showing the first one.
			if (myCircleFragmentListViewAdapter == null) {
				myCircleFragmentListViewAdapter = new MyCircleFragmentListViewAdapter(
						getActivity(), list_data);
				list.setAdapter(myCircleFragmentListViewAdapter);
			} else {
				myCircleFragmentListViewAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 获得系统时间
	 * 
	 * @return
	 */
	private String getCurrentTime() {
		// Minute precision in the yyyy-MM-dd HH:mm pattern, shown as the list's last-refresh time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}

	/**
	 * 结束刷新
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		// Once m_bLoadOver is true, the footer's load-more is turned off until a later load
		// reports otherwise.
		list.setPullLoadEnable(!m_bLoadOver);// 没有数据了
		list.setRefreshTime(getCurrentTime());

	}

	@Override
	public void onRefresh() {
		reFreshList();
	}

	@Override
	public void onLoadMore() {
		getMoreList();
	}

	/**
	 * 刷新圈子数据
	 */
	private void reFreshList() {
		((CircleController) getController()).listRefreshData();
	}

	/**
	 * 更多圈子
	 */
	private void getMoreList() {
		((CircleController) getController()).listGetMoreData();
	}

	private boolean m_bSelectFirst = true;


	/**
	 * 首次选中此Fragment时刷新列表
	 */
	public void selectThisFragment() {
		// Only the first call starts a refresh; every later selection does nothing.
		if (m_bSelectFirst) {
			m_bSelectFirst = false;

			reFreshList();
		}
			
	}
}
