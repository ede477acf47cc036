/*
 * Lists party activities for the current user, filtered by startTime, activitynum and typeId and
 * paged by page. getData builds a PartRequest from these values and the cached user's sex and
 * coordinates, and PartyController reports back through the listener, which creates or extends the
 * adapter. A broadcast receiver handles three actions: a filter selection applies the sent filter
 * values, and the other two reset all filters to 0. Each of the three reloads from page 1. Tapping
 * a row opens PartDetailsFragment for that activity id. The add button passes a login check and a
 * foundActivity request before ActCreateFragment opens.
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
import android.widget.AdapterView;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.PartyController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.PartRequest;
import org.quavoto.matrix.plugin.social.ui.adapter.PartAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.ActCreateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * 派对：如夜店
 */
public class PartyFragment extends SFragment<PartyController> implements View.OnClickListener,XListView.IXListViewListener{
	private View view;
	private PartAdapter adapter;
	private XListView mXListView;
	private ImageView iv_add;
	private boolean isFinish = false;
	private int page = 1;
	/**
	 * The three filters start at 0 and are sent unchanged in every request until a broadcast
	 * changes them.
	 */
	private int startTime = 0;
	private int activitynum = 0;
	private int typeId = 0;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.SelectPartFragment")) {
				// Any filter missing from the intent falls back to 0.
				startTime = intent.getIntExtra("startTime", 0);
				activitynum = intent.getIntExtra("activitynum", 0);
				typeId = intent.getIntExtra("typeId", 0);
				page = 1;
				getData();
			} else if (action.equals("com.ActCreateFragment")
					&& intent.getBooleanExtra("isRefresh", false)) {
				startTime = 0;
				activitynum = 0;
				typeId = 0;
				page = 1;
				getData();
			} else if (action.equals("com.PartDetailsFragment")
					&& intent.getBooleanExtra("isRefresh", true)) {
				startTime = 0;
				activitynum = 0;
				typeId = 0;
				page = 1;
				getData();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_part, container, false);
		initView();
		getData();
		return view;
	}

	private void initView() {
		// Registered on the hosting activity before the views are bound; onDestroy unregisters it.
		registerBoradcastReceiver();
		mXListView = (XListView) view.findViewById(R.id.lv_party);
		iv_add = (ImageView) view.findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		mXListView.setRefreshTime(getCurrentTime());
		mXListView.setFooter(true);
		mXListView.setXListViewListener(this);
		mXListView.setPullRefreshEnable(true);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is reduced by one before indexing activitylist, so row 1
				// opens item 0.
				ContainerHelper.launchFragmentToPut(getActivity(),
						null, PartDetailsFragment.class, "activityId", adapter.activitylist
								.get(position - 1)
								.getActivityid());
			}
		});
	}

	/**
	 * 初始化广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.SelectPartFragment");
		myIntentFilter.addAction("com.ActCreateFragment");
		myIntentFilter.addAction("com.PartDetailsFragment");
		getActivity().registerReceiver(mBroadcastReceiver,myIntentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:// 添加派对
			// foundActivity is requested only when needLogin returns false. On success,
			// onFoundActivity opens ActCreateFragment with type 1.
			if (!CustomManager.needLogin(getActivity())){
				getController().foundActivity();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected PartyController createController() {
		return new PartyController(listener);
	}

	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setPullLoadEnable(isFinish);
		mXListView.setRefreshTime(getCurrentTime());
	}

	private String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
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

	private void getData() {
		PartRequest request = new PartRequest();
		// The user is read from CacheManager on every request, so the sex and coordinates sent are
		// whatever is cached at that moment.
		request.setSex(CacheManager.instance().getUser().getSex());
		request.setStarttime(startTime);
		request.setActivitynum(activitynum);
		request.setLatitude(CacheManager.instance().getUser().getLatitude());
		request.setLongitude(CacheManager.instance().getUser().getLongitude());
		// page goes out as pageStart, counting from 1.
		request.setPageStart(page);
		request.setTypeid(typeId);
		getController().refresh(request);
	}

	private PartyController.PartyListener listener = new PartyController.PartyListener(){
		@Override
		public void onRefresh(boolean isSuccess, String msg) {
			if (isSuccess) {
				onLoad();
				// The controller's list holds only the latest page. When page is 1 the adapter's
				// rows are cleared first, so a refresh or filter change replaces the list and
				// load-more appends to it.
				if (getController().getActivitylist() != null) {
					if (null == adapter) {
						adapter = new PartAdapter(getActivity(), 
								getController().getActivitylist());
						mXListView.setAdapter(adapter);
					} else {
						if (adapter.activitylist != null
								&& adapter.activitylist.size() > 0
								&& page == 1) {
							adapter.activitylist.clear();
						}
						adapter.activitylist.addAll(getController()
								.getActivitylist());
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				// Steps back the load-more increment so the next scroll asks again for the page
				// that failed.
				if (page > 1) page--;
				onLoad();
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() {
			onLoad();
			MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
		}

		@Override
		public void onLoadOver(boolean isFinish) {
			// Kept for onLoad, which uses it to enable or disable pulling up for more.
			PartyFragment.this.isFinish = isFinish;
		}
		
		@Override
		public void onFoundActivity(boolean isSuccess, String msg) {
			if (isSuccess) {	
				// ActCreateFragment is opened only after the server reports success, and it always
				// receives a type of 1.
				ContainerHelper.launchFragmentToPut(getActivity(), 
						null, ActCreateFragment.class, "type", 1);
			}else {
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}
}
