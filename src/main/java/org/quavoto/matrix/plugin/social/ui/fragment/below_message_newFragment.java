/*
 * Presents a two-page pager for chat and notifications, each page with a header, an underline and
 * an unread dot. onResume asks the controller to refresh and to recount IM messages. Both
 * callbacks lead to showPoints, which reads the cached count list and toggles the two dots. Header
 * clicks set the page, and page changes update the header selection.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.controller.below_message_newController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.ui.view.MyMsgViewPage;

/**
 * 消息tab：聊天(Message_newTalkFragment)和通知(Message_newSysFragment)两页，标签上显示未读红点。
 */
public class below_message_newFragment extends SFragment<below_message_newController> implements View.OnClickListener {
	private View mMainView = null;
	private MyMsgViewPage m_realtabcontent_msg = null;
	/**
	 * Created with this fragment instance. The pager adapter hands back these same objects for
	 * positions 0 and 1.
	 */
	private Fragment[] mPages = { new Message_newTalkFragment(), new Message_newSysFragment() };
	/**
	 * Each array holds the chat entry at index 0 and the notification entry at index 1, matching
	 * the pager positions.
	 */
	private View[] mTabs, mLines, mPoints;

	@Override
	protected below_message_newController createController() {
		return new below_message_newController(mListener);
	}

	private below_message_newController.Ibelow_message_newController mListener = new below_message_newController.Ibelow_message_newController() {
		@Override
		public void onRefresh(boolean isSuccess, String msg) {
			// Refresh success and failure both redraw the dots from the cached counts.
			showPoints();
		}

		@Override
		public void onRefreshMesCnt() {
			showPoints();
		}

		@Override
		public void onGetSysSkyId(boolean isOk, String msg) {
		}

		@Override
		public void onChatKeyword(boolean isOk, String msg) {
		}

		@Override
		public void onNetFailed() {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.msgpage_new_eb, container, false);
		mTabs = new View[] { mMainView.findViewById(R.id.rlLeft), mMainView.findViewById(R.id.rlRight) };
		mLines = new View[] { mMainView.findViewById(R.id.imgTalkLine), mMainView.findViewById(R.id.imgSysLine) };
		mPoints = new View[] { mMainView.findViewById(R.id.imgTalkMessagePoint), mMainView.findViewById(R.id.imgSysMessagePoint) };
		for (View tab : mTabs) {
			tab.setOnClickListener(this);
		}
		m_realtabcontent_msg = (MyMsgViewPage) mMainView.findViewById(R.id.realtabcontent_msg);
		m_realtabcontent_msg.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mPages[position];
			}

			@Override
			public int getCount() {
				return mPages.length;
			}
		});
		m_realtabcontent_msg.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTab(position);
			}
		});
		showTab(0);
		showPoints();
		return mMainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs each time this fragment resumes, so both counts are requested again. The dots
		// update when the controller calls back.
		getController().refresh();
		getController().refreshIMNewMsgCnt();
	}

	private void showTab(int index) {
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == index);
			mLines[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/** 下标0为聊天未读数，其余为通知类未读数 */
	private void showPoints() {
		// Callbacks can arrive before onCreateView has filled mPoints, so nothing is drawn until
		// then.
		if (mMainView == null) return;
		ArrayList<Integer> cnt = CacheManager.instance().getmBelowShowMessageCnt();
		int sys = 0;
		// Sums every entry after the first. For example, counts [0, 2, 1] give sys = 3, which
		// hides the chat dot and shows the notification dot.
		for (int i = 1; i < cnt.size(); i++) {
			sys += cnt.get(i);
		}
		// The cached list must have at least one element. INVISIBLE keeps each dot's space.
		mPoints[0].setVisibility(cnt.get(0) > 0 ? View.VISIBLE : View.INVISIBLE);
		mPoints[1].setVisibility(sys > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the chat header selects page 1.
		m_realtabcontent_msg.setCurrentItem(v == mTabs[0] ? 0 : 1);
	}
}
