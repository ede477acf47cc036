/*
 * Shows a pull-to-refresh, load-more list of the people registered for one activity, whose ID
 * comes from the launching Intent. Each request goes through the controller with a 1-based page
 * number. The listener callbacks stop the list's spinners, undo a failed page advance and redraw
 * the adapter from the controller's register list. Tapping a row opens either the current user's
 * own page or the tapped person's page, depending on whose skyid the row holds.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.skymobi.plugin.api.IBackPressedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.ActEachDetailRegisterController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActRegistered;
import org.quavoto.matrix.plugin.social.ui.adapter.ActEachDetailRegisterListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class ActEachDetailRegisterFragment extends
		SFragment<ActEachDetailRegisterController> implements View.OnClickListener,
		IBackPressedListener, XListView.IXListViewListener
{
	private final static String TAG = "ActEachDetailRegisterFragment ";

	// 页面布局相关
	private View mMainView = null;

	private RelativeLayout m_rlBtnBack = null; // 返回按钮

	private XListView mXList = null;// 报名者信息列表

	private ActEachDetailRegisterListViewAdapter mActEachDetailRegisterListViewAdapter = null;

	/**
	 * Read from the Intent extra "activityId"; it stays 0 when the extra is missing.
	 */
	private long m_lActID = 0;// 活动的ID号

	/**
	 * 1-based page of the latest request. reFreshList resets it to 1, and each load-more moves it
	 * up by one.
	 */
	private int m_iPageStart = 1; // 页数

	@Override
	protected ActEachDetailRegisterController createController()
	{
		try
		{
			Intent intent = getActivity().getIntent();
			if (intent != null)
			{
				m_lActID = intent.getLongExtra("activityId", 0);
			}
		}
		catch (Exception e)
		{
			// A failure here is only logged. The controller is still created, with the ID left at
			// 0.
			LOGE("ActEachDetailRegisterFragment createController e = " + e);
		}

		// mListener receives the controller's results, and its onRefresh is what triggers
		// initData.
		return new ActEachDetailRegisterController(mListener);
	}

	@Override
	public void onBackPressed()
	{
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.rlBtnBack:
			{
				LOGD("ActEachDetailRegisterFragment 返回键按下");
				onBackPressed();
			}
				break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mMainView = inflater.inflate(R.layout.huodong_eachdetail_registerpage,
				container, false);
		initWidgets();
		return mMainView;
	}

	// 页面控件初始化
	private void initWidgets()
	{
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		mXList = (XListView) mMainView.findViewById(R.id.XList);

		// The refresh label starts at the current time. Pull-to-refresh and load-more are both
		// enabled, with this fragment as the listener for both.
		mXList.setRefreshTime(getCurrentTime());
		mXList.setFooter(true);
		mXList.setPullRefreshEnable(true);
		mXList.setXListViewListener(this);
		mXList.setPullLoadEnable(true); // 允许加载更多

		m_rlBtnBack.setOnClickListener(this);

		mXList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				LOGD("ActEachDetailRegisterFragment mXList : onItemClick : arg2 = "
						+ arg2);

				// Positions are offset by one for the list header, so position 1 maps to index 0.
				// Position 0 and any position past the last entry are ignored.
				if (arg2 - 1 >= 0
						&& arg2 - 1 < getController().getRegisterList().size())
				{// 判断参数的有效性
					ActRegistered circle = getController().getRegisterList()
							.get(arg2 - 1); // 减去列表头部
					if (circle != null)
					{
						long userskyid = circle.getSkyid();// 报名人员的skyid
						long mySkyId = CacheManager.instance().getUser().getSkyId();
						// A row for the current user opens MeFragment only when AppCommonInfo
						// allows it; otherwise the tap does nothing. Any other row opens
						// PersonFragment with that skyid as a decimal string.
						if (mySkyId == userskyid)
						{// 说明是我自己
							if (AppCommonInfo.getOtherCanEnterMyPage())
							{
								// 进入个人中心页面
								HashMap<String, String> mapin = new HashMap<String, String>();
								mapin.put("hasBackBtn", "true");
								ContainerHelper.launchFragmentToPut(
										getActivity(), null,
										MeFragment.class, "userInfoMap", mapin);
							}
						}
						else
						{// 说明是别人

							// 进入他人的个人页面
							HashMap<String, String> mapo = new HashMap<String, String>();
							mapo.put("skyId", userskyid + "");
							ContainerHelper.launchFragmentToPut(getActivity(),
									null, PersonFragment.class,
									"userInfoMap", mapo);
						}

					}
				}
			}
		});

		reFreshList();

	}

	// 获取当前时间
	private String getCurrentTime()
	{
		// Minute precision in the China locale, used for the list's last-refresh label.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}

	// 初始化数据
	private void initData()
	{
		ArrayList<ActRegistered> alist = getController().getRegisterList();
		if (alist != null)
		{

			// The adapter is built once, from the first non-null list. Later calls only notify it
			// and pass it the controller's current time.
			if (mActEachDetailRegisterListViewAdapter == null)
			{
				mActEachDetailRegisterListViewAdapter = new ActEachDetailRegisterListViewAdapter(
						getActivity(), alist);
				mXList.setAdapter(mActEachDetailRegisterListViewAdapter);
			}

			mActEachDetailRegisterListViewAdapter.notifyDataSetChanged();
			mActEachDetailRegisterListViewAdapter
					.setCurrentTime(getController().getCurrentTime());
		}
	}

	private ActEachDetailRegisterController.IActEachDetailRegisterControllerListener mListener = new ActEachDetailRegisterController.IActEachDetailRegisterControllerListener()
	{

		@Override
		public void onRefresh(boolean succeed, String message)
		{
			onLoad();
			// A failed load-more is rolled back one page, so a failed request for page 3 leaves 2.
			// Page 1 is never decremented. The list is redrawn even after a failure whenever a
			// list exists.
			if (!succeed && m_iPageStart > 1)
			{
				m_iPageStart--;
			}
			if (getController().getRegisterList() != null)
			{
				initData();
			}
		}

		@Override
		public void onNetFailed()
		{
			// On network failure the pull spinners and the progress dialog are stopped, and a
			// failed load-more page is handed back so it is asked for again.
			onLoad();
			if (m_iPageStart > 1)
			{
				m_iPageStart--;
			}
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

	};

	private void onLoad()
	{
		// Both spinners are stopped because onLoad is not told whether a refresh or a load-more
		// finished.
		mXList.stopRefresh();
		mXList.stopLoadMore();
		mXList.setRefreshTime(getCurrentTime());
	}

	// 加载更多数据
	private void getMoreList()
	{
		LOGD("ActEachDetailRegisterFragment getMoreList START");
		// The page is incremented before the request is sent and rolled back when the request
		// fails, so a failed load-more asks for that page again next time.
		m_iPageStart++;
		// getMoreList passes false here and reFreshList passes true. Apart from that flag, the two
		// requests differ only in page number.
		getController().setNeedRefreshList(false);
		getController().refresh(m_lActID, m_iPageStart);
	}

	// 重新刷新数据
	private void reFreshList()
	{
		LOGD("ActEachDetailRegisterFragment reFreshList START");
		// Runs on each view creation through initWidgets and on every pull-down, and always
		// restarts from page 1.
		m_iPageStart = 1;
		getController().setNeedRefreshList(true);
		getController().refresh(m_lActID, m_iPageStart);
	}

	@Override
	public void onRefresh()
	{
		// 重新刷新数据
		reFreshList();
	}

	@Override
	public void onLoadMore()
	{
		getMoreList();
	}

}
