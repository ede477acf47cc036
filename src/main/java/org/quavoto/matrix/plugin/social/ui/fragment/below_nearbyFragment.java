/*
 * Shows a two-page swipeable screen where page 0 is nearby_friendFragment and page 1 is
 * CircleFragment, with header controls that change with the page. onCreateView inflates the layout
 * and then calls initWidgets. initWidgets wires the click listeners and calls InitViewPager, which
 * builds the adapter from the two fragment fields. A page change, from a swipe or from tapping
 * ll_user or ll_activity, goes through MyOnPageChangeListener. The listener records currIndex and
 * swaps the text colors, the icons and which of the search and my-circle buttons is shown.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MainController;
import org.quavoto.matrix.plugin.social.ui.view.MyMsgViewPage;
import org.quavoto.matrix.plugin.social.util.CustomManager;

/**
 *
 * 附近！
 *
 */
public class below_nearbyFragment extends SFragment<MainController>  implements View.OnClickListener {
	private static final String TAG = "below_nearbyFragment ";
	private View mMainView = null;

	private TextView m_tvHuoDong = null;//活动
	private TextView m_tvFriend;

	/**
	 * Each host instance creates both page fragments once, when its field initializers run. These
	 * same objects are what the pager shows and what doLocation forwards to.
	 */
	private Fragment mFriendFragment = new nearby_friendFragment ();
	private Fragment circleFragment = new CircleFragment();
	private List<Fragment> views;

	/**
	 * The pager opens on this index and MyOnPageChangeListener updates it: 0 is the friend page
	 * and 1 is the circle page.
	 */
	private int currIndex = 0;//当前页卡编号

	private RelativeLayout m_rlSearch = null;
	private RelativeLayout m_rlScanQRCode = null;
	private RelativeLayout rl_circle_my;

	private LinearLayout ll_user = null;
	private LinearLayout ll_activity = null;
	/** 用户图片*/
	private ImageView iv_user = null;
	/** 动态图片*/
	private ImageView iv_activity = null;


	/**
	 * 初始化界面
	 */
	private void initWidgets() {
		m_rlSearch = (RelativeLayout) mMainView.findViewById(R.id.rlSearch);
		m_rlScanQRCode = (RelativeLayout) mMainView
				.findViewById(R.id.rlScanQRCode);
		m_rlSearch.setOnClickListener(this);
		m_rlScanQRCode.setOnClickListener(this);

		m_tvHuoDong = (TextView) mMainView.findViewById(R.id.tv_huodong);
		m_tvFriend = (TextView) mMainView.findViewById(R.id.tv_haoyou);

		ll_user = (LinearLayout) mMainView.findViewById(R.id.ll_user);
		ll_activity = (LinearLayout) mMainView.findViewById(R.id.ll_activity);
		iv_user = (ImageView) mMainView.findViewById(R.id.iv_user);
		iv_activity = (ImageView) mMainView.findViewById(R.id.iv_activity);
		rl_circle_my = (RelativeLayout) mMainView.findViewById(R.id.rl_circle_my);
		rl_circle_my.setOnClickListener(this);

		ll_user.setOnClickListener(this);
		ll_activity.setOnClickListener(this);

		InitViewPager();
	}

	/**
	 * This field is static, so it holds the pager of the most recently inflated instance.
	 * CanScroll depends on it and can only work after some onCreateView has set it.
	 */
	private static MyMsgViewPage realtabcontent_msg = null;



	/**
	 * 初始化ViewPage
	 */
	private void InitViewPager() {
		realtabcontent_msg = (MyMsgViewPage) mMainView
				.findViewById(R.id.belownearby_realtabcontent_msg);
		// The list order fixes the page positions, with index 0 as mFriendFragment and 1 as
		// circleFragment. So setNightFragment only affects the pager if it runs before this point.
		views = new ArrayList<Fragment>();

		views.add(mFriendFragment);
		views.add(circleFragment);

		realtabcontent_msg.setAdapter(new MyViewPagerAdapter(
				getChildFragmentManager(), views));// 绑定Adapter
		// The listener is attached after this call, so the initial page never reaches
		// onPageSelected. The block below sets the matching visibilities by hand instead.
		realtabcontent_msg.setCurrentItem(currIndex);

		realtabcontent_msg.setOnPageChangeListener(new MyOnPageChangeListener());// 页面改变监听器

		if (currIndex == 1) {
			m_rlSearch.setVisibility(View.GONE);
			iv_activity.setVisibility(View.VISIBLE);
			iv_user.setVisibility(View.GONE);
			rl_circle_my.setVisibility(View.VISIBLE);
		} else {
			m_rlSearch.setVisibility(View.VISIBLE);
			iv_activity.setVisibility(View.GONE);
			iv_user.setVisibility(View.VISIBLE);
			rl_circle_my.setVisibility(View.GONE);
		}
	}

	/**
	 * 定位成功
	 * @param ll
	 */
	public void doLocation(LatLng ll){
		// The cast relies on the field still holding the nearby_friendFragment it was initialised
		// with, since nothing here reassigns it.
		if(mFriendFragment!=null)
			((nearby_friendFragment)mFriendFragment).doLocation(ll);
	}

	/**
	 * 实现ViewPage左右拖动控制
	 * @param flag
	 */
	public static void CanScroll(boolean flag) {
		realtabcontent_msg.setCanScroll(flag);
	}

	public Fragment getNightFragment() {
		return circleFragment;
	}

	public void setNightFragment(Fragment circleFragment) {
		this.circleFragment = circleFragment;
	}

	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		List<Fragment> fragments = null;

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		public Fragment getItem(int arg0) {
			// Returns the prepared instance for position 0 or 1. FragmentPagerAdapter reuses
			// fragments it has already added, so it asks here only for a position it has not added
			// yet.
			return fragments.get(arg0);
		}

		public int getCount() {
			return fragments.size();
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		//滑动时的状态
		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		//当处于某一项时触发
		public void onPageSelected(int arg0) {
			// Tapping ll_user or ll_activity also reaches here, because setCurrentItem reports a
			// changed page to this listener. Page 1 shows the activity icon and the my-circle
			// button and hides search; page 0 does the reverse. Any other index leaves the views
			// unchanged.
			currIndex = arg0;
			if(currIndex == 1) {
				m_tvHuoDong.setTextColor(getResources().getColor(R.color.color_text_white));
				m_tvFriend.setTextColor(getResources().getColor(R.color.color_text_black));

				iv_activity.setVisibility(View.VISIBLE);
				iv_user.setVisibility(View.GONE);
				m_rlSearch.setVisibility(View.GONE);
				rl_circle_my.setVisibility(View.VISIBLE);
			}
			else if (currIndex == 0) {
				m_tvHuoDong.setTextColor(getResources().getColor(R.color.color_text_black));
				m_tvFriend.setTextColor(getResources().getColor(R.color.color_text_white));

				iv_activity.setVisibility(View.GONE);
				iv_user.setVisibility(View.VISIBLE);

				m_rlSearch.setVisibility(View.VISIBLE);
				rl_circle_my.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlScanQRCode:
				// The launch runs only when CustomManager.needLogin returns false; the same check
				// guards rl_circle_my below.
				if(!CustomManager.needLogin(getActivity())) {
					ContainerHelper.launchFragment(getActivity(), null, QRCodeFragment.class);
				}
				break;
			case R.id.ll_user:
				realtabcontent_msg.setCurrentItem(0);
				break;
			case R.id.ll_activity:
				realtabcontent_msg.setCurrentItem(1);
				break;
			case R.id.rlSearch:
				// Search opens without the login check that the other two launch cases use.
				ContainerHelper.launchFragment(getActivity(), null, SearchUserFragment.class);
				break;
			case R.id.rl_circle_my:
				if(!CustomManager.needLogin(getActivity())) {
					ContainerHelper.launchFragment(getActivity(), null, MyCircleFragment.class);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected MainController createController() {
		MainController mainController = new MainController(null);
		return mainController;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The layout is inflated without attaching it to container. initWidgets must run after
		// this, because every lookup goes through mMainView.
		mMainView = inflater.inflate(R.layout.below_nearbypage,
				container, false);
		initWidgets();
		return mMainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
