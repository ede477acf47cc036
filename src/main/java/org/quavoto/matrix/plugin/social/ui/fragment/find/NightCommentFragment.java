/*
 * Shows a paged list of reviews for one venue, using ktvId and type read from the "commentInfo"
 * intent extra. getData asks NightCommentController for the current page, and the listener's
 * callbacks build or extend the adapter from the controller's latest result. Pull-to-refresh
 * resets the page counter to 1 and load-more advances it. A broadcast receiver, registered in
 * initView and unregistered in onDestroy, also reloads from page 1. Tapping the editor area opens
 * KtvCommentFragment with the same ktvId and type.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skymobi.plugin.api.IBackPressedListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.NightCommentController;
import org.quavoto.matrix.plugin.social.ui.adapter.NightCommentAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvCommentFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * 夜店评论列表
 * 
 */
public class NightCommentFragment extends SFragment<NightCommentController> implements View.OnClickListener,IBackPressedListener,XListView.IXListViewListener{

	private View view;
	private XListView mXListView;
	private NightCommentAdapter adapter;
	/**
	 * Last value reported by onLoadOver; onLoad passes it straight to setPullLoadEnable, so it
	 * decides whether the load-more footer stays active.
	 */
	private boolean isFinish = false;
	/**
	 * One-based page sent with each request; refresh sets it to 1, load-more increments it, and a
	 * failed list result steps it back, so a failed page 3 leaves it at 2.
	 */
	private int page = 1;
	private int ktvId,type;
	/**
	 * 刷新评论列表
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getBooleanExtra defaults to true here, so a matching intent without the "isRefresh"
			// extra still reloads; only an explicit false is ignored.
			if (intent.getAction().equals("com.KtvCommentListFragment")
					&& intent.getBooleanExtra("isRefresh", true)) {
				onRefresh();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_night_comment, container, false);
		initTitle(view, "评价", this, true, true);
		setEdit(true);
		initView();
		getData();
		return view;
	}

	private void initView() {
		mXListView = (XListView) view.findViewById(R.id.lv_comment);
		mXListView.setRefreshTime(getCurrentTime());
		mXListView.setFooter(true);
		mXListView.setXListViewListener(this);
		mXListView.setPullRefreshEnable(true);
		// The receiver is registered on the hosting activity, and onDestroy unregisters it from
		// that same activity.
		registerBoradcastReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.rl_editor:
			HashMap<String, String> ktvInfo = new HashMap<String, String>();
			// The map holds only strings, so both ints are concatenated into text; a ktvId of 12
			// is sent as "12".
			ktvInfo.put("ktvId", ktvId + "");
			ktvInfo.put("type", type + "");
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					KtvCommentFragment.class, "ktvInfo", ktvInfo);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.KtvCommentListFragment");
		getActivity().registerReceiver(mBroadcastReceiver,myIntentFilter);
	}

	@Override
	protected NightCommentController createController() {
		try {
			// Any exception while reading or casting the extra is caught and the controller is
			// still created; a field that was not assigned before the failure keeps its default of
			// 0.
			HashMap<String, Object> commentInfo = MixHelper.checkHashMap(
					(Serializable) getActivity().getIntent()
							.getSerializableExtra("commentInfo"), String.class,
					Object.class);
			ktvId = (Integer) commentInfo.get("ktvId");
			type = (Integer) commentInfo.get("type");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new NightCommentController(listener);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		page++;
		getData();
	}

	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		// isFinish is passed through unchanged: true enables pulling up to load more, false
		// disables it.
		mXListView.setPullLoadEnable(isFinish);
		mXListView.setRefreshTime(getCurrentTime());
	}

	private String getCurrentTime() {
		// A new formatter is built on each call with a fixed locale, so the stamp format does not
		// follow the device's language.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}

	private void getData() {
		getController().getKtvEvaluationsList(ktvId, page);
	}

	private NightCommentController.NightCommentListener listener = new NightCommentController.NightCommentListener(){

		@Override
		public void onNetFailed() {
			onLoad();
			MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
		}

		@Override
		public void onLoadOver(boolean isFinish) {
			NightCommentFragment.this.isFinish = isFinish;
		}

		@Override
		public void onGetKtvEvaluationsList(boolean isSuccess, String msg) {
			if (isSuccess) {					
				onLoad();
				// The controller's list holds only the latest page. The first non-null result
				// creates the adapter around it. Later results clear the adapter's list when page
				// is 1 and then append, so a refresh replaces the rows and load-more adds to them.
				if (getController().getKtvEvaluations() != null) {
					if (null == adapter) {
						adapter = new NightCommentAdapter(getController().getKtvEvaluations(),getActivity(),type,NightCommentFragment.this);
						mXListView.setAdapter(adapter);
					} else {
						if (adapter.ktvEvaluations != null
								&& adapter.ktvEvaluations.size() > 0
								&& page == 1) {
							adapter.ktvEvaluations.clear();
						}
						adapter.ktvEvaluations.addAll(getController().getKtvEvaluations());
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				// Undoes the load-more increment so the next scroll asks for the same page again.
				if (page > 1) page--;
				onLoad();
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onCommentSupport(boolean isSuccess, String msg, int position, int opt) {
			if (isSuccess) {			
				 //通知刷新
	            Intent intent = new Intent("com.NightCommentFragment");
	            intent.putExtra("isRefresh", true);
	            getActivity().sendBroadcast(intent);
				// position indexes the adapter's list; opt 1 stores a laud of 1, and any other opt
				// stores -1.
				if (opt == 1) {
					adapter.ktvEvaluations.get(position).setLaud(1L);
				} else {
					adapter.ktvEvaluations.get(position).setLaud(-1L);
				}
				adapter.notifyDataSetChanged();
			}else {
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}
	};

	public void onBackPressed() {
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
