/*
 * Shows a pull-to-refresh list of UserNotify entries kept by SeeMeController and opens a user's
 * profile when a row is tapped. The controller loads pages through listRefreshData and
 * listGetMoreData and reports back through mListener, which closes the progress dialog, resets the
 * list's spinners and rebinds the adapter. The first load starts from initWidgets in onCreateView,
 * and the adapter is first built in onResume, so the view must exist before either runs. The
 * header back button and the system back key both finish the hosting activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.skymobi.plugin.api.IBackPressedListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.SeeMeController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserNotify;
import org.quavoto.matrix.plugin.social.ui.adapter.MyLookFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class SeeMeFragment extends SFragment<SeeMeController> implements
		View.OnClickListener, XListView.IXListViewListener, IBackPressedListener {

	private View viewMain = null;

	private RelativeLayout back = null;

	private XListView list = null;

	private MyLookFragmentListViewAdapter myLookFragmentListViewAdapter = null;

	/**
	 * Set by the controller's onLoadOver callback. onLoad enables pull-to-load-more only while
	 * this is false, so the footer stops offering more once the controller reports the end.
	 */
	private boolean m_bLoadOver = false;

	/**
	 * Callbacks from the controller. Each one ends the refresh and load-more states through
	 * onLoad, whichever of the two was running.
	 */
	public SeeMeController.ISeeMeControllerListener mListener = new SeeMeController.ISeeMeControllerListener() {

		@Override
		public void onRefreshSeeMe(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			// The spinners are reset before the adapter is notified, so the list leaves its
			// loading state even if the data did not change.
			onLoad();
			initData();
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onLoadOver(boolean isOver) {
			m_bLoadOver = isOver;
		}
	};

	@Override
	protected SeeMeController createController() {
		return new SeeMeController(mListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.lookpage, container,
				false);

		initWidgets();
		return viewMain;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume follows onCreateView, so the first call here creates the adapter. Later resumes
		// only redraw the rows.
		initData();
	}

	private void initWidgets() {
		back = (RelativeLayout) viewMain
				.findViewById(R.id.rlBtnBack);
		list = (XListView) viewMain.findViewById(R.id.list);

		// Seeds the header's last-refresh label before any data arrives.
		list.setRefreshTime(getCurrentTime());
		list.setFooter(true);
		list.setXListViewListener(this);
		back.setOnClickListener(this);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the XListView header, so rows are shifted by one. For example, a
				// tap at arg2 = 3 reads index 2. Taps on the header (0) or the footer (size + 1)
				// fail the bounds check and are ignored.
				if (arg2 - 1 >= 0
						&& arg2 - 1 < getController().getmShowSeeMeList()
								.size()) {
					UserNotify seeMe = getController().getmShowSeeMeList().get(
							arg2 - 1);
					// The values are turned into strings by concatenation, because PersonFragment
					// receives a String-to-String map under the key "userInfoMap".
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("skyId", seeMe.getFromSkyId() + "");
					userInfoMap.put("sex", seeMe.getSex() + "");
					ContainerHelper.launchFragmentToPut(getActivity(), null,
							PersonFragment.class, "userInfoMap", userInfoMap);

				}
			}
		});
		// Starts the first load as soon as the widgets are wired up.
		reFreshList();
	}

	private void initData() {
		// The adapter is built once, over the list the controller returns at that moment. Later
		// calls only notify it that the data changed.
		if (myLookFragmentListViewAdapter == null) {
			myLookFragmentListViewAdapter = new MyLookFragmentListViewAdapter(
					getActivity(), getController().getmShowSeeMeList());
			list.setAdapter(myLookFragmentListViewAdapter);
		} else {
			myLookFragmentListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rlBtnBack:
			ContainerHelper.finishActivity(getActivity(), true);
			break;

		}
	}

	/**
	 * Builds a minute-precision timestamp in the yyyy-MM-dd HH:mm pattern, used as the list's
	 * last-refresh label.
	 */
	private String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String date = sdf.format(new java.util.Date());
		return date;
	}

	/**
	 * Stops both spinners, enables or disables load-more from m_bLoadOver, and stamps the refresh
	 * time.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setPullLoadEnable(!m_bLoadOver);
		list.setRefreshTime(getCurrentTime());
	}

	/**
	 * XListView pull-down callback; it asks the controller to reload from the start.
	 */
	@Override
	public void onRefresh() {
		reFreshList();
	}

	/**
	 * XListView footer callback; it asks the controller for the next page.
	 */
	@Override
	public void onLoadMore() {
		getMoreList();
	}

	/**
	 * 刷新列表
	 */
	private void reFreshList() {
		getController().listRefreshData();
	}

	/**
	 * 获取更多
	 */
	private void getMoreList() {
		getController().listGetMoreData();
	}

	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

}
