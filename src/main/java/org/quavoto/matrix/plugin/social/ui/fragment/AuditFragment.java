/*
 * Shows the join requests of one circle in a pull-to-refresh list so they can be audited. The
 * circle's id, name and cover come from the hosting activity's intent and go to the controller.
 * The controller reports back through the listener. Each successful load copies the controller's
 * circle join into the shared msgs list that backs the adapter. Each load also ends the list's
 * refresh or load-more state.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.CircleJoin;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.AuditController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleJoinMsg;
import org.quavoto.matrix.plugin.social.ui.adapter.MyAuditFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class AuditFragment extends SFragment<AuditController> implements
		XListView.IXListViewListener, View.OnClickListener {
	private View mainView = null;
	private XListView list = null;
	private RelativeLayout back = null;
	private long circleId = 0;
	private CircleJoin circleJoin = null;
	/**
	 * Backing list owned by this fragment and handed to the adapter. It is cleared and refilled in
	 * place, so notifyDataSetChanged is enough to redraw it.
	 */
	private ArrayList<CircleJoinMsg> msgs = new ArrayList<CircleJoinMsg>();
	private MyAuditFragmentListViewAdapter myAuditFragmentListViewAdapter = null;

	/**
	 * Without an intent the controller gets id 0 and empty name and cover. A missing "circleId"
	 * extra also gives 0.
	 */
	@Override
	protected AuditController createController() {
		AuditController controller = null;
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			circleId = intent.getLongExtra("circleId", 0);
			String circleName = intent.getStringExtra("circleName");
			String circleCover = intent.getStringExtra("circleCover");
			controller = new AuditController(listener, circleId, circleCover,
					circleName);
		} else {
			controller = new AuditController(listener, 0, "", "");
		}
		return controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.auditpage, container, false);
		initWidgets();
		return mainView;
	}

	/**
	 * Sets up the list and back button, then starts the first load behind a progress dialog that
	 * the listener callbacks close.
	 */
	private void initWidgets() {
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		list = (XListView) mainView.findViewById(R.id.list);
		list.setRefreshTime(getCurrentTime());
		list.setFooter(true);
		list.setXListViewListener(this);
		back.setOnClickListener(this);
		ProgressDialogUtils.startProgressDialog(getActivity());
		getController().refreshCircleJoin();
	}

	/**
	 * Copies the latest join messages and turns pull-to-load-more on only while the server total
	 * is larger than what is held. For example, a total of 25 with 20 messages enables it, and a
	 * total of 20 disables it.
	 */
	private void initData() {
		msgs.clear();
		msgs.addAll(circleJoin.msgs);
		if (circleJoin.total > msgs.size()) {
			list.setPullLoadEnable(true);
		} else {
			list.setPullLoadEnable(false);
		}
		if (myAuditFragmentListViewAdapter == null) {
			myAuditFragmentListViewAdapter = new MyAuditFragmentListViewAdapter(
					getActivity(), msgs, this);
			list.setAdapter(myAuditFragmentListViewAdapter);
		} else {
			myAuditFragmentListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Refresh label text at minute precision, formatted with the CHINA locale.
	 */
	private String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}

	/**
	 * Ends both a pull-down refresh and a pull-up load, then stamps the new refresh time.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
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

	private void reFreshList() {
		getController().refreshCircleJoin();
	}

	/**
	 * Load-more issues the same controller request as refresh.
	 */
	private void getMoreList() {
		getController().refreshCircleJoin();
	}

	/**
	 * Callbacks from the controller. Each one that ends a load closes the progress dialog before
	 * updating the list or showing the failure message.
	 */
	public AuditController.IAuditControllerListener listener = new AuditController.IAuditControllerListener() {
		@Override
		public void onRefreshCircleJoin(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if (result) {
				circleJoin = getController().getcirclejoin();
				if (circleJoin != null) {
					initData();
				}
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			// A network failure also calls onLoad, so a pull in progress ends its loading header.
			onLoad();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		// After a join check succeeds, the controller's refresh runs and its current circle join
		// refills the list. The pull-load flag is left as it was.
		@Override
		public void onCheckUserJoinCircle(boolean result, String msg) {
			if (result) {
				getController().refresh();
				circleJoin = getController().getcirclejoin();
				msgs.clear();
				msgs.addAll(circleJoin.msgs);
				if (myAuditFragmentListViewAdapter == null) {
					myAuditFragmentListViewAdapter = new MyAuditFragmentListViewAdapter(
							getActivity(), msgs, AuditFragment.this);
					list.setAdapter(myAuditFragmentListViewAdapter);
				} else {
					myAuditFragmentListViewAdapter.notifyDataSetChanged();
				}
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		// Only closes the dialog and reports failures. The list is not touched here.
		@Override
		public void onRefresh(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			if (!result) {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			// Closes the hosting activity through the container helper.
			ContainerHelper.finishActivity(getActivity(), true);
			break;
		default:
			break;
		}
	}
}
