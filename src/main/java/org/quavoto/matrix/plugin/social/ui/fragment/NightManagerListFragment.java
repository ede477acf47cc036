/*
 * Shows a paged list of managers for one venue, identified by an id and a distance taken from the
 * hosting activity's intent. The list view's pull-to-refresh resets the page to 1, and
 * pull-to-load-more advances it; both call getData, which hands the venue id and page to the
 * controller. The controller reports back through the listener field, which fills or extends the
 * adapter, rolls the page back on failure and ends the list view's loading state through onLoad.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.skymobi.plugin.api.IBackPressedListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.NightManagerListController;
import org.quavoto.matrix.plugin.social.ui.adapter.NightManagerListAdapter;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * 
 * 夜场管理列表
 * 
 */
public class NightManagerListFragment extends SFragment<NightManagerListController> implements IBackPressedListener ,View.OnClickListener,
		XListView.IXListViewListener{
	private View mView = null;
	private RelativeLayout rl_back = null;
	private XListView mXListView;
	private NightManagerListAdapter adapter;
	private long ktvId;
	private double distance;
	private boolean isFinish = false;// 是否全部加载完毕
	private int page = 1;// 加载第一页
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first page is requested as soon as the view is built. There is no wait for a user
		// gesture.
		mView = inflater.inflate(R.layout.fragment_night_manager_list, container, false);
		initView();
		getData();
		return mView;
	}

	private void initView() {
		rl_back = (RelativeLayout) mView.findViewById(R.id.rl_back);
		mXListView = (XListView) mView.findViewById(R.id.lv_manager);
		mXListView.setRefreshTime(getCurrentTime());
		mXListView.setFooter(true);
		mXListView.setXListViewListener(this);
		// Pull-down refresh is always on. Pull-up loading is left off here and is switched on or
		// off only in onLoad, from the value in isFinish.
		mXListView.setPullRefreshEnable(true);

		rl_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected NightManagerListController createController() {
		try {
			// Any exception while reading the extra is only printed, so a field not yet set keeps
			// its default of 0. If ktvId parses but the distance cast fails, ktvId stays set and
			// distance stays 0.0.
			HashMap<String, Object> map = MixHelper.checkHashMap((Serializable) getActivity().getIntent().getSerializableExtra("managerInfo"), String.class, Object.class);
			if (map != null) {
				ktvId = Long.parseLong(map.get("ktvId").toString());
				distance = (Double) map.get("distance");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return new NightManagerListController(listener);
	}

	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	/**
	 * NightManageListListener 回调函数
	 */
	private NightManagerListController.NightManagerListListener listener = new NightManagerListController.NightManagerListListener() {

		@Override
		public void onRefresh(boolean result, String tipString) {
			if (result) {
				onLoad();
				if (getController().getManList() != null) {
					if (adapter == null) {
						// The first successful result builds the adapter around the controller's
						// list. Later results reach the else branch and copy items into the
						// adapter's own list.
						adapter = new NightManagerListAdapter(getActivity(), getController().getManList(), distance);
						mXListView.setAdapter(adapter);
					} else {
						// On page 1 (a refresh) the old rows are cleared before the new ones are
						// added. On later pages the result is appended.
						if(adapter.manList != null && adapter.manList.size() >0 && page == 1) adapter.manList.clear();
						adapter.manList.addAll(getController().getManList());
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				// Undoes the increment made in onLoadMore, never going below 1. For example, page
				// 2 goes to 3 on load-more; if that request fails it returns to 2, and the next
				// load-more asks for page 3 again.
				if (page > 1) page--;
				onLoad();
				MyToastUtils.getShortToastByString(getActivity(), tipString);
			}
		}

		@Override
		public void onNetFailed() {
			if (page > 1) page--;
			onLoad();
			MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
		}

		@Override
		public void onLoadOver(boolean totalPage) {
			isFinish = totalPage;
		}

	};

	/**
	 * 
	 * 结束刷新和加载状态
	 */
	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		// Pull-up loading is enabled exactly when the last onLoadOver call passed true.
		mXListView.setPullLoadEnable(isFinish);
		mXListView.setRefreshTime(getCurrentTime());
	}

	/**
	 * 
	 * 获取当前时间
	 */
	private String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the listener clear the adapter's rows before adding the fresh
		// result.
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request is sent. A failed request rolls it
		// back.
		page++;
		getData();
	}

	/**
	 * 
	 * 进入网络进行获取数据
	 */
	private void getData() {
		getController().refresh(ktvId, page);
	}
}
