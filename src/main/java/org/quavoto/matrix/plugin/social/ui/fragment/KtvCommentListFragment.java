/*
 * Shows a paged, pull-to-refresh list of evaluations for one KTV, whose id and type arrive in a
 * "ktvInfo" map on the hosting activity's intent. createController reads that map before the
 * controller exists, and the controller then reports results through the listener field, which
 * merges each page into the shared ktvEvaluations list behind a single adapter. Refresh and
 * load-more both set page and isRefresh before each request, because the callback reads them to
 * decide whether to clear the list or roll the page number back. A broadcast with the action
 * "com.KtvCommentListFragment" triggers a refresh from elsewhere.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.KtvCommentListController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.ui.adapter.MyKtvCommentListFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class KtvCommentListFragment extends
		SFragment<KtvCommentListController> implements View.OnClickListener,
		XListView.IXListViewListener, IBackPressedListener {

	private View mainView = null;
	private RelativeLayout back = null;
	private XListView list = null;
	private TextView ktvname_tv = null;
	
	private RelativeLayout m_rlToComment = null;
	
	private MyKtvCommentListFragmentListViewAdapter ktvCommentListFragmentListViewAdapter = null;

	@Override
	protected KtvCommentListController createController() {
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			if (intent != null) {
				// If either lookup or the number parse throws, ktvId is forced to "0" even if it
				// was already read. For example, {"ktvId":"12","type":"x"} ends with ktvId "0" and
				// type still 0.
				try {
					HashMap<String, String> ktvInfo = MixHelper.checkHashMap(
							intent.getSerializableExtra("ktvInfo"),
							String.class, String.class);
					ktvId = ktvInfo.get("ktvId");
					type = Integer.valueOf(ktvInfo.get("type"));
				} catch (Exception e) {
					ktvId = "0";
				}

			}
		}
		return new KtvCommentListController(listener);
	}

	/**
	 * Both paging callbacks stop the progress dialog and the list indicators first, so the
	 * spinners end on success and on failure alike.
	 */
	public KtvCommentListController.IKtvCommentListControllerListener listener = new KtvCommentListController.IKtvCommentListControllerListener() {

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			MyToastUtils.showToast(getActivity(), "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
		}

		@Override
		public void onGetKtvEvaluationsList(boolean flag, String status,
				ArrayList<KtvEvaluation> ktvEvaluationlist) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if (flag) {
				if(m_rlToComment.getVisibility() != View.VISIBLE)
					m_rlToComment.setVisibility(View.VISIBLE);
				// A refresh drops the old rows so that page 1 replaces them. A load-more appends
				// its page to the rows already shown.
				if (isRefresh) {
					ktvEvaluations.clear();
				}
				ktvEvaluations.addAll(ktvEvaluationlist);
				
				// The adapter is built once over the ktvEvaluations list itself, so later edits to
				// that list appear after notifyDataSetChanged.
				if (ktvCommentListFragmentListViewAdapter == null) {
					ktvCommentListFragmentListViewAdapter = new MyKtvCommentListFragmentListViewAdapter(
							getActivity(), ktvEvaluations,
							KtvCommentListFragment.this,type);
					
				}
				if (isRefresh) {
					list.setAdapter(ktvCommentListFragmentListViewAdapter);

				} else {
					ktvCommentListFragmentListViewAdapter
							.notifyDataSetChanged();
				}
				// This checks the size of the page just received: a full page of 10 keeps
				// load-more on, a shorter page turns it off.
				list.setPullLoadEnable(ktvEvaluationlist.size() >= 10);

			} else {
				// A failed load-more undoes the page++ from getMoreList, so the next attempt asks
				// for the same page. For example, if the request for page 3 fails, page goes back
				// to 2 and the next load-more asks for 3 again.
				if (!isRefresh) page--;
				MyToastUtils.showToast(getActivity(), status);

			}
		}

		// Replaces every row with the controller's own list rather than merging a page. Here the
		// adapter is set on the list only when it is first created.
		@Override
		public void onSupportKtvEvaluation(boolean flag, String status) {
			if (flag) {
				ktvEvaluations.clear();
				ktvEvaluations.addAll(getController().getKtvEvaluationList());

				if (ktvCommentListFragmentListViewAdapter == null) {
					ktvCommentListFragmentListViewAdapter = new MyKtvCommentListFragmentListViewAdapter(
							getActivity(), ktvEvaluations,
							KtvCommentListFragment.this,type);
					list.setAdapter(ktvCommentListFragmentListViewAdapter);

				} else {
					ktvCommentListFragmentListViewAdapter
							.notifyDataSetChanged();
				}
			} else {
				MyToastUtils.showToast(getActivity(), status);
			}
		}
	};
	/**
	 * These fields are shared between the request methods and the listener callbacks, and ktvId is
	 * filled in by createController.
	 */
	private String ktvId = null;
	private int page = 1;
	private boolean isRefresh = true;
	private ArrayList<KtvEvaluation> ktvEvaluations = new ArrayList<KtvEvaluation>();
	private int type = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.ktvcommentlistpage, container,
				false);
		initWidgets();
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initWidgets() {
		registerBoradcastReceiver();
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		ktvname_tv = (TextView) mainView.findViewById(R.id.ktvname_tv);
		m_rlToComment = (RelativeLayout) mainView.findViewById(R.id.rlToComment);
		if (ktvId != null) {
			// ktvId is parsed as a long for the cache lookup, so the "0" left by a failed intent
			// parse is looked up as well.
			ktvname_tv.setText(CacheManager.instance().getKtvWithNoExpire(Long.valueOf(ktvId)).getKtvName().toString());
		}
		back.setOnClickListener(this);
		m_rlToComment.setOnClickListener(this);
		// The to-comment button stays hidden until the first successful page makes it visible in
		// onGetKtvEvaluationsList.
		m_rlToComment.setVisibility(8);

		list = (XListView) mainView.findViewById(R.id.list);
		list.setRefreshTime(getCurrentTime());
		list.setFooter(true);
		list.setXListViewListener(this);
		list.setPullLoadEnable(true);

		// The first page is requested as soon as the views are wired.
		reFreshList();

	}

	/**
	 * Called on every onCreateView and paired with the unregister in onDestroy.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.KtvCommentListFragment");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;
		case R.id.rlToComment:
			// Passes ktvId and type on in the same "ktvInfo" map shape that createController
			// reads.
			HashMap<String, String> ktvInfo = new HashMap<String, String>();
			ktvInfo.put("ktvId", ktvId);
			ktvInfo.put("type", type+"");
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					KtvCommentFragment.class,
					"ktvInfo", ktvInfo);
			break;
		default:
			break;
		}
	}

	// Stops the refresh/load-more indicators and updates the refresh time
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(getCurrentTime());

	}

	private void reFreshList() {
		// Resetting page to 1 and setting isRefresh tells the callback to clear the list and
		// reattach the adapter.
		page = 1;
		isRefresh = true;
		getController().getKtvEvaluationsList(Integer.valueOf(ktvId), page);

	}

	private void getMoreList() {
		page++;
		isRefresh = false;
		getController().getKtvEvaluationsList(Integer.valueOf(ktvId), page);
	}

	@Override
	public void onRefresh() {
		reFreshList();
	}

	@Override
	public void onLoadMore() {
		getMoreList();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.KtvCommentListFragment")) {
				// The extra defaults to true, so a broadcast without it still refreshes, and only
				// an explicit false is ignored.
				if (intent.getBooleanExtra("isRefresh", true)) {
					reFreshList();
				}
			}
		}
	};

	public void onBackPressed() {
		// The back button in the layout and the system back both end here and finish the hosting
		// activity.
		ContainerHelper.finishActivity(getActivity(), true);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}

	}

}
