/*
 * Shows activity-message categories as ViewPager pages, with a matching row of headers and
 * underline indicators. onCreateView builds three parallel lists (pages, headers, underlines) from
 * four fixed entries and leaves out the sign-in entry unless ACTIVITYNUM is 2, so list index
 * equals pager position. Header clicks move the pager. A page change updates the headers and asks
 * an already-built page to refresh. Back, from the button or the system, finishes the hosting
 * activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MainController;
import org.quavoto.matrix.plugin.social.ui.view.MyMsgViewPage;
import org.quavoto.matrix.plugin.social.ui.view.XListView;

/**
 * 活动动态：报名、评论、签到(仅聚会，ACTIVITYNUM 2)、系统消息分页显示。
 */
public class Message_dynamicFragment extends SFragment<MainController> implements View.OnClickListener, IBackPressedListener {
	/**
	 * Parallel to LINE_IDS and to the page array in onCreateView: index i is the same category in
	 * all three.
	 */
	private static final int[] TAB_IDS = { R.id.rlMid01, R.id.rlMid02, R.id.rlMid03, R.id.rlMid04 };
	private static final int[] LINE_IDS = { R.id.imgBaoMingManage, R.id.imgPingLunManage, R.id.imgQianDaoManage, R.id.imgXiTongManage };

	private View mMainView = null;
	private MyMsgViewPage m_realtabcontent_msg = null;
	/**
	 * Pager position i maps to index i in mPages, mTabs and mLines. These differ from the fixed
	 * arrays once the sign-in entry is skipped.
	 */
	private ArrayList<Fragment> mPages = new ArrayList<Fragment>();
	private ArrayList<View> mTabs = new ArrayList<View>();
	private ArrayList<View> mLines = new ArrayList<View>();

	@Override
	protected MainController createController() {
		// The controller is created with a null listener.
		return new MainController(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.message_dynamicpage, container, false);
		mMainView.findViewById(R.id.rlBtnBack).setOnClickListener(this);
		((TextView) mMainView.findViewById(R.id.tvTitleName)).setText(SocialConstants.ACTIVITYNUM == 2 ? "聚会动态" : "活动动态");
		Fragment[] pages = { new Message_dynamic_BaoMingFragment(), new Message_dynamic_PingLunFragment(),
				new Message_dynamic_QianDaoFragment(), new Message_dynamic_XiTongFragment() };
		for (int i = 0; i < pages.length; i++) {
			View tab = mMainView.findViewById(TAB_IDS[i]);
			// When ACTIVITYNUM is not 2, the third entry is hidden and not added. For example,
			// three pages remain and the system-message entry moves from index 3 to position 2.
			if (i == 2 && SocialConstants.ACTIVITYNUM != 2) {
				tab.setVisibility(View.GONE);
				continue;
			}
			tab.setOnClickListener(this);
			mTabs.add(tab);
			mLines.add(mMainView.findViewById(LINE_IDS[i]));
			mPages.add(pages[i]);
		}
		m_realtabcontent_msg = (MyMsgViewPage) mMainView.findViewById(R.id.realtabcontent_msg);
		// FragmentPagerAdapter keeps created pages in the child manager, so getItem is called for
		// a position only when no fragment exists there yet.
		m_realtabcontent_msg.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mPages.get(position);
			}

			@Override
			public int getCount() {
				return mPages.size();
			}
		});
		m_realtabcontent_msg.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Pages with no view yet are not refreshed. Every page must implement
				// XListView.IXListViewListener, or the cast below fails.
				showTab(position);
				// 报名页建好即加载，其余页切到时从服务器刷新
				if (mPages.get(position).getView() != null) {
					((XListView.IXListViewListener) mPages.get(position)).onRefresh();
				}
			}
		});
		// Highlights the first header to match the pager's starting position 0.
		showTab(0);
		return mMainView;
	}

	private void showTab(int index) {
		for (int i = 0; i < mTabs.size(); i++) {
			mTabs.get(i).setSelected(i == index);
			// INVISIBLE rather than GONE keeps each underline's space, so the headers do not
			// shift.
			mLines.get(i).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rlBtnBack) {
			onBackPressed();
		} else {
			// The clicked view's index in mTabs is its pager position, which already accounts for
			// a skipped sign-in header.
			m_realtabcontent_msg.setCurrentItem(mTabs.indexOf(v));
		}
	}

	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}
}
