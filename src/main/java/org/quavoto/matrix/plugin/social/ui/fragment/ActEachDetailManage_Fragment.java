/*
 * Hosts a two-page swipe view for one activity's management. Page 0 handles registrations and page
 * 1 handles sign-in. createController reads the activity details from the launching Intent's
 * "userInfoMap" before the view exists. initWidgets then builds the pager and passes those details
 * to both page fragments before the adapter is set. Header clicks and swipes both go through the
 * pager, and onPageSelected recolours the headers. Back, from the button or the system key,
 * finishes the activity and notifies observers.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.ActEachDetailManage_Controller;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.ui.view.MyMsgViewPage;
import org.quavoto.matrix.plugin.social.util.MixHelper;

public class ActEachDetailManage_Fragment extends
		SFragment<ActEachDetailManage_Controller> implements View.OnClickListener,
		IBackPressedListener
{
	public static final int BAOMING_FRAGMENT_ID = 0;// 报名fragment
	public static final int QIANDAO_FRAGMENT_ID = 1;// 签到fragment

	private final static String TAG = "ActEachDetailManage_Fragment ";
	// fragment
	private static MyMsgViewPage m_realtabcontent_msg = null;

	// 页面布局相关
	private View mMainView = null;

	private RelativeLayout m_rlBtnBack = null; // 返回按钮

	private RelativeLayout m_rlBaoMingManage = null; // 报名管理
	private RelativeLayout m_rlQianDaoManage = null; // 签到管理
	private TextView m_tvBaoMingManage = null;
	private ImageView m_imgBaoMingManage = null;
	private TextView m_tvQianDaoManage = null;
	private ImageView m_imgQianDaoManage = null;

	private FragmentManager mFragmentManger = null;

	/**
	 * These are created eagerly as defaults. InitViewPager swaps in any instances the child
	 * manager restored, so after that these fields name the pages the adapter shows.
	 */
	private Fragment mBaoMingFragment = new ActEachDetailManage_BaoMingFragment();
	private Fragment mQianDaoFragment = new ActEachDetailManage_QianDaoFragment();
	private List<Fragment> mViews = null;

	/**
	 * Page to open, 0 or 1. It is set from "startIndex" and then kept current by onPageSelected.
	 */
	private int mCurIndex = 0;// 当前显示的fragment

	// Intent传递过来的值
	private long m_lActID = 0;// 活动ID号
	private int m_iActTypeID = 0;
	private String m_czActivityName = "一起去K歌"; // 活动主题名称
	private int m_iActPerson = 0; // 活动参与人数
	private int m_iTarget = 0; // 活动可以报名人数
	private int m_iActivityCost = 0; // 活动费用
	private String m_czActAddress = "皇朝花园";// 活动地点名称
	private String m_czActPicURL = ""; // 活动图片地址
	private String m_czActStartTime = "2015-4-24 12:12:12";
	private String m_czActivityexplain = "";

	/**
	 * 可否滚动
	 * 
	 * @param bScroll
	 */
	public static void CanScroll(boolean bScroll)
	{
		// Precondition: a view must have been created first. Before initWidgets runs, the static
		// field is null and this call throws NullPointerException.
		m_realtabcontent_msg.setCanScroll(bScroll);

	}

	public Fragment getmBaoMingFragment()
	{
		return mBaoMingFragment;
	}

	public Fragment getmQianDaoFragment()
	{
		return mQianDaoFragment;
	}

	@Override
	protected ActEachDetailManage_Controller createController()
	{
		Intent intent = getActivity().getIntent();
		if (intent != null)
		{
			try
			{
				// checkHashMap is given the expected key and value classes. A null result skips
				// all parsing and leaves every default in place.
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = MixHelper.checkHashMap(intent
						.getSerializableExtra("userInfoMap"), String.class,
						String.class);
				if (map != null)
				{
					// Each numeric value goes through valueOf, so a missing key or non-numeric
					// text throws. The empty catch then stops parsing at that key: fields set
					// before it keep their new values, and the rest, including mCurIndex, keep
					// their defaults.
					m_lActID = Long.valueOf(map.get("actID"));
					m_iActTypeID = Integer.valueOf(map.get("actTypeID"));
					m_czActivityName = map.get("activityName"); // 活动主题名称
					m_iActPerson = Integer.valueOf(map.get("actPerson")); // 活动参与人数
					m_iTarget = Integer.valueOf(map.get("target")); // 活动可以报名人数
					m_iActivityCost = Integer.valueOf(map.get("activityCost")); // 活动费用
					m_czActAddress = map.get("actAddress");// 活动地点名称
					m_czActPicURL = map.get("actPicURL"); // 活动图片地址
					m_czActStartTime = map.get("actStartTime");

					mCurIndex = Integer.valueOf(map.get("startIndex"));
					m_czActivityexplain = map.get("activityexplain");// 活动说明
				}
				// An out-of-range start page falls back to registrations. For example, "5" gives
				// 0, while "1" stays 1.
				if (mCurIndex != BAOMING_FRAGMENT_ID
						&& mCurIndex != QIANDAO_FRAGMENT_ID)
				{
					mCurIndex = BAOMING_FRAGMENT_ID;// 默认进报名
				}

			}
			catch (Exception e)
			{

			}
		}
		return new ActEachDetailManage_Controller(null);
	}

	@Override
	public void onBackPressed()
	{
		ContainerHelper.finishActivity(getActivity(), true);
		// Sent after the activity is finished, so observers of this name learn that the activity
		// detail may have changed.
		ObservableManager.i().notifyChanged(
				ObservableManager.ObservableName.MES_ACTEACH_DETAIL_CHANGED);
	}

	@Override
	public void onClick(View v)
	{
		// Only the back button is routed here; the two tab headers use MyOnClickListener.
		int id = v.getId();
		switch (id)
		{
			// 返回按钮
			case R.id.rlBtnBack:
			{
				LOGD(TAG + "返回键按下");
				onBackPressed();
			}
				break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		mMainView = inflater.inflate(
				R.layout.huodong_eachdetail_manage_registerpage, container,
				false);
		initWidgets();
		return mMainView;
	}

	// 页面控件初始化
	private void initWidgets()
	{
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_rlBaoMingManage = (RelativeLayout) mMainView
				.findViewById(R.id.rlBaoMingManage);
		m_rlQianDaoManage = (RelativeLayout) mMainView
				.findViewById(R.id.rlQianDaoManage);
		m_tvBaoMingManage = (TextView) mMainView
				.findViewById(R.id.tvBaoMingManage);
		m_imgBaoMingManage = (ImageView) mMainView
				.findViewById(R.id.imgBaoMingManage);
		m_tvQianDaoManage = (TextView) mMainView
				.findViewById(R.id.tvQianDaoManage);
		m_imgQianDaoManage = (ImageView) mMainView
				.findViewById(R.id.imgQianDaoManage);

		m_realtabcontent_msg = (MyMsgViewPage) mMainView
				.findViewById(R.id.realtabcontent_msg);

		m_rlBtnBack.setOnClickListener(this);

		// Each header's listener carries its page index and only moves the pager; recolouring is
		// left to onPageSelected.
		m_rlBaoMingManage.setOnClickListener(new MyOnClickListener(
				BAOMING_FRAGMENT_ID));
		m_rlQianDaoManage.setOnClickListener(new MyOnClickListener(
				QIANDAO_FRAGMENT_ID));

		InitViewPager();
	}

	// 初始化ViewPager
	private void InitViewPager()
	{
		// Pages are nested in this fragment, so they live in the child manager, which findPage
		// also searches.
		mFragmentManger = getChildFragmentManager();

		// After recreation the adapter reuses the pages restored in the child manager, so
		// configure those instead of the new ones.
		Fragment restored = findPage(BAOMING_FRAGMENT_ID);
		if (restored instanceof ActEachDetailManage_BaoMingFragment)
		{
			mBaoMingFragment = restored;
		}
		restored = findPage(QIANDAO_FRAGMENT_ID);
		if (restored instanceof ActEachDetailManage_QianDaoFragment)
		{
			mQianDaoFragment = restored;
		}

		// These casts depend on the fields holding exactly these two types.
		ActEachDetailManage_BaoMingFragment bmF = (ActEachDetailManage_BaoMingFragment) mBaoMingFragment;
		ActEachDetailManage_QianDaoFragment qdF = (ActEachDetailManage_QianDaoFragment) mQianDaoFragment;

		// The registration page needs only the ID and start time, while the sign-in page gets the
		// full set of Intent values.
		bmF.setlActID(m_lActID);
		bmF.setActStartTime(m_czActStartTime);

		qdF.setlActID(m_lActID);
		qdF.setActTypeID(m_iActTypeID);
		qdF.setActivityName(m_czActivityName); // 活动主题名称
		qdF.setActPerson(m_iActPerson); // 活动参与人数
		qdF.setTarget(m_iTarget); // 活动可以报名人数
		qdF.setActivityCost(m_iActivityCost); // 活动费用
		qdF.setActAddress(m_czActAddress);// 活动地点名称
		qdF.ActPicURL(m_czActPicURL); // 活动图片地址
		qdF.setActStartTime(m_czActStartTime);
		qdF.setActivityexplain(m_czActivityexplain);

		qdF.setbCanNoSet(true);// 可以编辑签到设置

		// List order fixes the page indexes: registration at 0 and sign-in at 1, matching the two
		// ID constants.
		mViews = new ArrayList<Fragment>();
		mViews.add(mBaoMingFragment);
		mViews.add(mQianDaoFragment);

		m_realtabcontent_msg.setAdapter(new MyViewPagerAdapter(mFragmentManger,
				mViews));
		// The listener is attached before setCurrentItem so that opening on page 1 runs
		// onPageSelected and highlights the sign-in header.
		m_realtabcontent_msg.setOnPageChangeListener(new MyOnPageChangeListener());
		m_realtabcontent_msg.setCurrentItem(mCurIndex);
	}

	// Page fragment already held by the child manager at this position, or null.
	private Fragment findPage(int position)
	{
		// FragmentPagerAdapter tags pages as android:switcher:<pager view ID>:<item ID>. Item IDs
		// here are positions because getItemId is not overridden.
		return mFragmentManger.findFragmentByTag("android:switcher:"
				+ R.id.realtabcontent_msg + ":" + position);
	}

	// 当ViewPager中页面的状态发生改变时调用
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageSelected(int arg0)
		{
			// Index 0 puts the registration header in the accent colour and greys the other, and
			// index 1 does the reverse. Any other index leaves both headers unchanged.
			mCurIndex = arg0;
			Resources res = getResources();
			int colorAct = res.getColor(R.color.fragment_text_actaddress);
			int colorgray = res.getColor(R.color.fragment_text_gray);
			if (mCurIndex == BAOMING_FRAGMENT_ID)
			{// 报名fragment
				m_tvBaoMingManage.setTextColor(colorAct);
				m_imgBaoMingManage.setBackgroundColor(colorAct);
				m_imgBaoMingManage.setVisibility(View.VISIBLE);

				m_tvQianDaoManage.setTextColor(colorgray);
				m_imgQianDaoManage.setBackgroundColor(colorgray);
				m_imgQianDaoManage.setVisibility(View.INVISIBLE);

			}
			else if (mCurIndex == QIANDAO_FRAGMENT_ID)
			{// 签到fragment
				m_tvBaoMingManage.setTextColor(colorgray);
				m_imgBaoMingManage.setBackgroundColor(colorgray);
				m_imgBaoMingManage.setVisibility(View.INVISIBLE);

				m_tvQianDaoManage.setTextColor(colorAct);
				m_imgQianDaoManage.setBackgroundColor(colorAct);
				m_imgQianDaoManage.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 按钮事件模型
	 * 
	 */
	private class MyOnClickListener implements View.OnClickListener
	{
		private int index = 0;

		public MyOnClickListener(int i)
		{
			index = i;
		}

		@Override
		public void onClick(View v)
		{
			m_realtabcontent_msg.setCurrentItem(index);
		}

	}

	// fragment的适配器
	public class MyViewPagerAdapter extends FragmentPagerAdapter
	{
		/**
		 * Pages in display order. Only the two-argument constructor sets this field, and getItem
		 * and getCount read it without a null check.
		 */
		List<Fragment> fragments = null;

		public MyViewPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		public MyViewPagerAdapter(FragmentManager fm, List<Fragment> mFragments)
		{
			super(fm);
			this.fragments = mFragments;
		}

		@Override
		public Fragment getItem(int arg0)
		{
			// FragmentPagerAdapter calls this only when no page with that position's tag is
			// already in the manager.
			return fragments.get(arg0); // 返回第index个页面
		}

		@Override
		public int getCount()
		{
			return fragments.size(); // 页面总数
		}

	}

}
