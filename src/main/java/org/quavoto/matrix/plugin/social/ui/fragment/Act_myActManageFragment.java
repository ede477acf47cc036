/*
 * Shows a page with a back row, a title and up to three tab rows above a swipeable pager of
 * Act_myActManage_publishFragment pages. createController reads the start page, an isMyActivity
 * flag and a searched id from the intent's userInfoMap. initWidgets later uses those values, so
 * createController has to run before onCreateView. initWidgets sets the tab labels and calls
 * InitViewPager, which passes the values to each page fragment. Tab clicks move the pager, and the
 * page-change listener recolours the tabs and keeps mCurIndex in step with the selected page.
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
import org.quavoto.matrix.plugin.social.controller.Act_myActManageController;
import org.quavoto.matrix.plugin.social.ui.view.MyMsgViewPage;
import org.quavoto.matrix.plugin.social.util.MixHelper;

public class Act_myActManageFragment extends SFragment<Act_myActManageController>
	implements View.OnClickListener, IBackPressedListener {
	
	private static final String TAG = "Act_myActManageFragment ";
	
	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;
	private TextView m_tvMyAct = null;
	private RelativeLayout m_rlPublishManage = null;
	private RelativeLayout m_rlSignInManage = null;
	private RelativeLayout m_rlTuiKuanManage = null;
	private TextView m_tvPublishManage = null;
	private ImageView m_imgPublishManage = null;
	private TextView m_tvSignInManage = null;
	private ImageView m_imgSignInManage = null;
	private TextView m_tvTuiKuanManage = null;
	private ImageView m_imgTuiKuanManage = null;
	
	private FragmentManager mFragmentManger = null;
	/**
	 * Page indexes of the tabs; they match the indexes given to MyOnClickListener and the order
	 * pages are added to mViews.
	 */
	public static final int PUBLISH_FRAGMENT_ID = 0;
    public static final int SIGNIN_FRAGMENT_ID = 1;
    public static final int TUIKUAN_FRAGMENT_ID = 2;
    // 发起活动
	private Fragment mPublishFragment = new Act_myActManage_publishFragment();
	/**
	 * Returns the page-0 fragment, which is created with this fragment, so it is non-null even
	 * before the view exists.
	 */
	public Fragment getmBaoMingFragment() {
		return mPublishFragment;
	}
	// 已报名
	private Fragment mSignInFragment = new Act_myActManage_publishFragment();
	public Fragment getmQianDaoFragment() {
		return mSignInFragment;
	}
	/**
	 * Pages in pager order, built in InitViewPager: three entries when mIsMyActivity is 1,
	 * otherwise two.
	 */
	private List<Fragment> mViews = null;
	/**
	 * Selected page index, set from startIndex in createController and then updated by
	 * onPageSelected.
	 */
	private int mCurIndex = 0;
	/**
	 * 1 selects the first set of labels and adds the third tab and page; any other value hides
	 * that tab and builds two pages.
	 */
	private int mIsMyActivity = 1;
	/**
	 * Passed to every page through setlSkyId; stays 0 when the intent carries no userInfoMap.
	 */
	private long mSearchSkyId = 0L;
	
	private MyMsgViewPage m_realtabcontent_msg = null;

	/**
	 * Tab colours resolved in initWidgets; both are 0 until then, and onPageSelected uses them.
	 */
	private int addColor = 0;
	private int grayColor = 0;
	
	@Override
	protected Act_myActManageController createController() {
		//默认显示我发起的活动
		try {
	    // Any exception below is caught and resets the start page to 0, such as a missing key
	    // making Integer.valueOf(null) throw NumberFormatException, or a null activity. Values
	    // parsed before the failure stay: isMyActivity "0" with no startIndex leaves mIsMyActivity
	    // 0 and mCurIndex 0.
	    Intent i = this.getActivity().getIntent();// 获取传递的sky id 
	    if(i != null) {
		    HashMap<String, String> userInfo = MixHelper
				.checkHashMap(i.getSerializableExtra("userInfoMap"),
				String.class, String.class);
		    if(userInfo != null) {		    	
		    	mIsMyActivity = Integer.valueOf(userInfo.get("isMyActivity"));
		    	mCurIndex = Integer.valueOf(userInfo.get("startIndex"));
		    	mSearchSkyId = Long.valueOf(userInfo.get("searchSkyId"));
		    }
		    // Out-of-range start pages fall back to 0, e.g. startIndex 5 gives page 0. With only
		    // two pages, 2 still passes this check, and ViewPager clamps it to the last page.
		    if(mCurIndex != PUBLISH_FRAGMENT_ID &&
		    		mCurIndex != SIGNIN_FRAGMENT_ID &&
		    		mCurIndex != TUIKUAN_FRAGMENT_ID) {
		    	mCurIndex = PUBLISH_FRAGMENT_ID;
		    }
	    }
	    }
		catch (Exception e) {
			mCurIndex = PUBLISH_FRAGMENT_ID;
			LOGE(TAG + "createController e = " + e);
		}
		return new Act_myActManageController();
	}

	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Only the back row is registered with this listener; the tab rows use MyOnClickListener.
		switch (viewId) {
		case R.id.rlBtnBack:
			LOGD(TAG + "返回键按下");
			onBackPressed(); // 返回键
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.huodong_myactivitypage, container,
				false);
		// initWidgets needs mMainView assigned first, since every lookup goes through it.
		initWidgets();
		return mMainView;
	}

	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_tvMyAct = (TextView) mMainView.findViewById(R.id.tvMyAct);
		m_rlPublishManage = (RelativeLayout) mMainView
				.findViewById(R.id.rlPublishManage);
		m_rlSignInManage = (RelativeLayout) mMainView
				.findViewById(R.id.rlSignInManage);
		m_rlTuiKuanManage = (RelativeLayout) mMainView
				.findViewById(R.id.rlTuiKuanManage);
		m_tvPublishManage = (TextView) mMainView.findViewById(R.id.tvPublishManage);
		m_imgPublishManage = (ImageView) mMainView
				.findViewById(R.id.imgPublishManage);
		m_tvSignInManage = (TextView) mMainView.findViewById(R.id.tvSignInManage);
		m_imgSignInManage = (ImageView) mMainView
				.findViewById(R.id.imgSignInManage);
		m_tvTuiKuanManage = (TextView) mMainView.findViewById(R.id.tvTuiKuanManage);
		m_imgTuiKuanManage = (ImageView) mMainView.findViewById(R.id.imgTuiKuanManage);
		m_realtabcontent_msg = (MyMsgViewPage) mMainView.findViewById(R.id.realtabcontent_msg);
		
		// init listener
		m_rlBtnBack.setOnClickListener(this);
		// These indexes equal the page ID constants, so each row selects its own page. The third
		// row is GONE when mIsMyActivity is not 1, so it cannot be clicked then.
		m_rlPublishManage.setOnClickListener(new MyOnClickListener(0));
		m_rlSignInManage.setOnClickListener(new MyOnClickListener(1));
		m_rlTuiKuanManage.setOnClickListener(new MyOnClickListener(2));
		
		Resources res = getResources();
		addColor = res.getColor(R.color.fragment_text_actaddress);
		grayColor = res.getColor(R.color.fragment_text_gray);

		if(mIsMyActivity == 1) {
			m_tvMyAct.setText("我的活动");
			m_tvPublishManage.setText("我发起的");
			m_tvSignInManage.setText("我报名的");
			m_rlTuiKuanManage.setVisibility(View.VISIBLE);
		}
		else {
			m_tvMyAct.setText("TA的活动");
			m_tvPublishManage.setText("TA发起的");
			m_tvSignInManage.setText("TA报名的");
			m_rlTuiKuanManage.setVisibility(View.GONE);
		}
		
		InitViewPager();
	}
	
	private void InitViewPager() {
		// The child fragment manager makes the pages belong to this fragment rather than to the
		// activity.
		mFragmentManger = getChildFragmentManager();
		// Both fields are created as Act_myActManage_publishFragment, so these casts hold; the
		// third page exists only when mIsMyActivity is 1.
		Act_myActManage_publishFragment pum = (Act_myActManage_publishFragment)mPublishFragment;
		Act_myActManage_publishFragment sim = (Act_myActManage_publishFragment)mSignInFragment;
		Act_myActManage_publishFragment tuk = null;
		if(mIsMyActivity == 1) {
			tuk = new Act_myActManage_publishFragment();
		}
		pum.setIsMyActivity(mIsMyActivity);
		sim.setIsMyActivity(mIsMyActivity);
		if(tuk != null)
			tuk.setIsMyActivity(mIsMyActivity);
		// Each page gets its position value through setIsBaoMing: 0, 1 and 2 in tab order.
		pum.setIsBaoMing(0);
		sim.setIsBaoMing(1);
		if(tuk != null)
			tuk.setIsBaoMing(2);
		pum.setlSkyId(mSearchSkyId);
		sim.setlSkyId(mSearchSkyId);
		if(tuk != null)
			tuk.setlSkyId(mSearchSkyId);
		mViews = new ArrayList<Fragment>();
		mViews.add(mPublishFragment);
		mViews.add(mSignInFragment);
		if(tuk != null) {
			mViews.add(tuk);
		}
		// The adapter keeps mViews itself, so getCount reports its current size.
		m_realtabcontent_msg.setAdapter(new MyViewPagerAdapter(mFragmentManger,mViews));
		// The listener is set before setCurrentItem, so a start page other than the first gets
		// its tab colours from this listener here.
		m_realtabcontent_msg.setOnPageChangeListener(new MyOnPageChangeListener());
		m_realtabcontent_msg.setCurrentItem(mCurIndex);
		// A limit of 2 with at most three pages keeps every page alive while swiping.
		m_realtabcontent_msg.setOffscreenPageLimit(2);
	}

	/**
	 * Moves the pager to a fixed page index; the resulting page change recolours the tabs through
	 * MyOnPageChangeListener.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			m_realtabcontent_msg.setCurrentItem(index);
		}

	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Highlights the selected tab with addColor and a visible image, and greys the other
			// two and hides their images. An index outside 0 to 2 updates only mCurIndex.
			mCurIndex = arg0;
			if (mCurIndex == PUBLISH_FRAGMENT_ID) {
				m_tvPublishManage.setTextColor(addColor);
				m_imgPublishManage.setBackgroundColor(addColor);
				m_imgPublishManage.setVisibility(View.VISIBLE);
				m_tvSignInManage.setTextColor(grayColor);
				m_imgSignInManage.setBackgroundColor(grayColor);
				m_imgSignInManage.setVisibility(View.INVISIBLE);
				m_tvTuiKuanManage.setTextColor(grayColor);
				m_imgTuiKuanManage.setBackgroundColor(grayColor);
				m_imgTuiKuanManage.setVisibility(View.INVISIBLE);
			} else if (mCurIndex == SIGNIN_FRAGMENT_ID) {
				m_tvPublishManage.setTextColor(grayColor);
				m_imgPublishManage.setBackgroundColor(grayColor);
				m_imgPublishManage.setVisibility(View.INVISIBLE);
				m_tvSignInManage.setTextColor(addColor);
				m_imgSignInManage.setBackgroundColor(addColor);
				m_imgSignInManage.setVisibility(View.VISIBLE);
				m_tvTuiKuanManage.setTextColor(grayColor);
				m_imgTuiKuanManage.setBackgroundColor(grayColor);
				m_imgTuiKuanManage.setVisibility(View.INVISIBLE);
			} else if (mCurIndex == TUIKUAN_FRAGMENT_ID) {
				m_tvPublishManage.setTextColor(grayColor);
				m_imgPublishManage.setBackgroundColor(grayColor);
				m_imgPublishManage.setVisibility(View.INVISIBLE);
				m_tvSignInManage.setTextColor(grayColor);
				m_imgSignInManage.setBackgroundColor(grayColor);
				m_imgSignInManage.setVisibility(View.INVISIBLE);
				m_tvTuiKuanManage.setTextColor(addColor);
				m_imgTuiKuanManage.setBackgroundColor(addColor);
				m_imgTuiKuanManage.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Serves pages straight from the given list by position.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		List<Fragment> fragments = null;

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
}
