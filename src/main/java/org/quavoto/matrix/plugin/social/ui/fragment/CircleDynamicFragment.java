/*
 * Shows a pull-to-refresh list of circle messages held by CircleDynamicController and reacts to
 * that controller through the listener callbacks. Each callback closes the progress dialog, and
 * most also reset the list's refresh and load-more indicators through onLoad. Successful results
 * re-render the list through initListData. The adapter wraps the controller's own message list, so
 * later updates only notify it. Tapping a row asks the controller to recheck that circle, and
 * onRefreshCircleState then either drops the stale local entry or opens a page chosen by the
 * message type.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.CircleDynamicController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynMsg;
import org.quavoto.matrix.plugin.social.ui.adapter.MyCircleDynamicFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class CircleDynamicFragment extends SFragment<CircleDynamicController>
		implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Root view inflated in onCreateView; initWidgets looks up every child view from it.
	 */
	private View mainView = null;

	private RelativeLayout back = null;
	private XListView list = null;
	private MyCircleDynamicFragmentListViewAdapter myCircleDynamicFragmentListViewAdapter = null;

	/**
	 * Set from the activity intent in createController. When true, initWidgets skips the initial
	 * refresh and its progress dialog and shows only what the controller already holds.
	 */
	private boolean isFinishCircleDynMsg = false;

	/**
	 * Last value reported by onLoadOver; onLoad turns pull-to-load-more off while it is true.
	 */
	private boolean m_bLoadOver = false;
	
	/**
	 * Passed to the controller in createController, so every network result for this page arrives
	 * through these methods.
	 */
	public CircleDynamicController.ICircleDynamicControllerListener listener = new CircleDynamicController.ICircleDynamicControllerListener() {

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			// Ends the header and footer spinners so a failed request does not leave the list
			// stuck in a loading state.
			CircleDynamicFragment.this.onLoad();
			MyToastUtils.showToast(CircleDynamicFragment.this.getActivity(),
					"网络连接异常，请检查网络");
		}

		@Override
		public void onGetCircleDynMsg(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			CircleDynamicFragment.this.onLoad();
			if (result) {
				initListData();
			} else {
				MyToastUtils
						.showToast(CircleDynamicFragment.this.getActivity(),
								msg);
			}
		}

		@Override
		public void onCheckUserJoinCircle(boolean result, String msg, int responseCode) {
			ProgressDialogUtils.stopProgressDialog();
			CircleDynamicFragment.this.onLoad();
			if (result) {
				initListData();
			} else {
				// A 507 failure still re-renders the list before showing the message; any other
				// failure only shows the message.
				if(responseCode == 507) {
					initListData();
				}
				MyToastUtils.showToast(CircleDynamicFragment.this.getActivity(),
						msg);
			}
		}

		@Override
		public void onAgreeJoinCircle(boolean result, String msg, int responseCode) {
			ProgressDialogUtils.stopProgressDialog();
			CircleDynamicFragment.this.onLoad();
			if (result) {
				initListData();
			} else {
				if(responseCode == 507) {
					initListData();
				}
				MyToastUtils.showToast(CircleDynamicFragment.this.getActivity(),
						msg);
			}
		}

		@Override
		public void onLoadOver(boolean over) {
			// Only stores the flag; it takes effect at the next onLoad. For example, over = true
			// makes the next onLoad call setPullLoadEnable(false).
			m_bLoadOver = over;
		}

		@Override
		public void onRefreshCircleState(boolean result, String msg, int status, long userSkyId,
				CircleDynMsg circleDynMsg) {
			// There is no onLoad here because this result follows a row tap, not a pull gesture.
			ProgressDialogUtils.stopProgressDialog();
			if(result){
				// Any status other than 1 removes the local entry and refreshes the list instead
				// of navigating.
				if(status != 1){
					getController().deleteOneCircleMsg(circleDynMsg.getId());  // 将本地的数据删掉
					MyToastUtils.showToast(CircleDynamicFragment.this.getActivity(), "圈子已经被删除");
					initListData();    // 刷新一个界面
				}
				else{
					
					// 按消息类型跳转到不同页面
					if(circleDynMsg.getType() == 2){
						HashMap<String,String> userInfoMap = new HashMap<String,String>();
						userInfoMap.put("skyId", circleDynMsg.getFromSkyId() + "");
						ContainerHelper.launchFragmentToPut(CircleDynamicFragment.this.getActivity(), null,PersonFragment.class,"userInfoMap", userInfoMap);
					}else if(circleDynMsg.getType() == 3){
						
						
						// A userSkyId of 0 removes the entry like a deleted circle; any other
						// value opens TalkFragment with both the sender and the circle id.
						if(userSkyId == 0){
							getController().deleteOneCircleMsg(circleDynMsg.getId());  // 将本地的数据删掉
							MyToastUtils.showToast(CircleDynamicFragment.this.getActivity(), "您不在当前圈子内");
							initListData();    // 刷新一个界面
						}else{
							HashMap<String,String> userInfoMap = new HashMap<String,String>();
							userInfoMap.put("skyId", circleDynMsg.getFromSkyId() + "");
							userInfoMap.put("circleId", circleDynMsg.getCircleid() + "");
							ContainerHelper.launchFragmentToPut(CircleDynamicFragment.this.getActivity(),null, TalkFragment.class,"userInfoMap", userInfoMap);
						}
						
					}else if(circleDynMsg.getType() == 4 || circleDynMsg.getType() == 5 || circleDynMsg.getType() == 8){
						HashMap<String,String> userInfoMap = new HashMap<String,String>();
						userInfoMap.put("circleId", circleDynMsg.getCircleid() + "");
						ContainerHelper.launchFragmentToPut(CircleDynamicFragment.this.getActivity(),null, CircleDetailFragment.class,"userInfoMap", userInfoMap);
					}else if(circleDynMsg.getType() == 6){
						HashMap<String,String> userInfoMap = new HashMap<String,String>();
						userInfoMap.put("circleId", circleDynMsg.getCircleid() + "");
						userInfoMap.put("circleName", circleDynMsg.getCircleName());
						userInfoMap.put("circleImg", circleDynMsg.getCircleCover());
						ContainerHelper.launchFragmentToPut(CircleDynamicFragment.this.getActivity(), null, CircleMessageFragment.class,"userInfoMap", userInfoMap);
					}
				}
			}else{
				MyToastUtils.showToast(CircleDynamicFragment.this.getActivity(), msg);
			}
		}
		
	};
	
	@Override
	protected CircleDynamicController createController() {

		// Reads the flag before the controller exists; with no intent the flag keeps its default
		// of false.
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			isFinishCircleDynMsg = intent.getBooleanExtra(
					"isFinishCircleDynMsg", false);
		}

		return new CircleDynamicController(listener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.circledynamicpage, container,
				false);
		initWidgets();
		return mainView;
	}

	private void initWidgets() {

		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		back.setOnClickListener(this);

		list = (XListView) mainView.findViewById(R.id.list);
		list.setRefreshTime(getCurrentTime());
		// Load-more starts enabled; onLoad later sets it from m_bLoadOver after each response.
		list.setFooter(true);
		list.setXListViewListener(this);
		list.setPullLoadEnable(true);

		if (!isFinishCircleDynMsg) {
			ProgressDialogUtils.startProgressDialog(getActivity());
			reFreshList();
		}

		// Binds the adapter right away, even while the first refresh is pending. The refresh
		// callback then only needs notifyDataSetChanged.
		initListData();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Positions are shifted by one because position 0 is not a data row. With 5
				// messages, a tap at position 6 gives index 5, fails the size check and is
				// ignored.
				if (getController() != null
						&& arg2 - 1 >= 0
						&& getController().getShowCircleDynMsg() != null
						&& getController().getShowCircleDynMsg().size() > arg2 - 1) {
					CircleDynMsg circleDynMsg = getController()
							.getShowCircleDynMsg().get(arg2 - 1);

					ProgressDialogUtils
							.startProgressDialog(CircleDynamicFragment.this
									.getActivity());
					getController().refreshCircleState(circleDynMsg); // 刷新圈子状态
				}

			}
		});

	}

	/**
	 * Creates the adapter once over the controller's list reference; later calls just notify it.
	 * list must already be assigned, so this runs only after initWidgets.
	 */
	private void initListData() {
		if (myCircleDynamicFragmentListViewAdapter == null) {
			myCircleDynamicFragmentListViewAdapter = new MyCircleDynamicFragmentListViewAdapter(
					getActivity(),
					CircleDynamicFragment.this,
					getController().getShowCircleDynMsg());
			list.setAdapter(myCircleDynamicFragmentListViewAdapter);
		} else {
			myCircleDynamicFragmentListViewAdapter.notifyDataSetChanged();
		}
	}

	private String getCurrentTime() {
		// Builds a new formatter on each call, which gives the refresh time at minute precision.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack: {
			ContainerHelper.finishActivity(getActivity(), true);
		}
			break;
		}
	}

	/**
	 * Shared by the callbacks that end a request. It stops both spinners, applies the load-over
	 * flag and stamps the refresh time.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setPullLoadEnable(!m_bLoadOver);
		list.setRefreshTime(getCurrentTime());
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
}
