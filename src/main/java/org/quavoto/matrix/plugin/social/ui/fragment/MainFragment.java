/*
 * Hosts four bottom tabs as child fragments that stay attached and are switched with show and
 * hide, so each tab keeps its own view state. onCreateView finds or adds the tab fragments,
 * selects the current index, draws the unread badge and may start the post-login check. The
 * MainController listener redraws the badge when the unread count changes. Tab clicks go through
 * onClick to selectTab.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.controller.MainController;
import org.quavoto.matrix.plugin.social.util.MixHelper;

/**
 * 主界面：底部4个tab(发现、附近、消息、我)，页面是本fragment的子fragment，切换时显示/隐藏。
 */
public class MainFragment extends SFragment<MainController> implements View.OnClickListener {
	/**
	 * Index i here is the same tab as newTab(i), the fragment tag "tab"+i and mTabs[i].
	 */
	private static final int[] TAB_IDS = { R.id.linearButton0, R.id.linearButton1, R.id.linearButton2, R.id.linearButton3 };

	private View mMainView = null;
	private TextView m_tvMsgPoint = null;
	private Fragment[] mTabs = new Fragment[TAB_IDS.length];
	/**
	 * Survives view recreation within this fragment instance, so onCreateView reselects the last
	 * chosen tab.
	 */
	private int mCurIndex = 0;

	@Override
	protected MainController createController() {
		return new MainController(mListener);
	}

	private MainController.IMainControllerListener mListener = new MainController.IMainControllerListener() {
		@Override
		public void onUnreadChanged() {
			// The callback can arrive before onCreateView. showUnread needs m_tvMsgPoint, so it is
			// skipped until the view exists.
			if (mMainView != null) showUnread();
		}

		@Override
		public void onAppNotify(long skyId, String nickName, int type) {
		}

		@Override
		public void onGetCircleList(boolean isSuccess, String msg) {
		}

		@Override
		public void onNetFailed() {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.main, container, false);
		m_tvMsgPoint = (TextView) mMainView.findViewById(R.id.msg_point);
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAB_IDS.length; i++) {
			mMainView.findViewById(TAB_IDS[i]).setOnClickListener(this);
			// After the child manager restores its fragments, each one is found by its tag and
			// reused instead of being added a second time.
			mTabs[i] = fm.findFragmentByTag("tab" + i);
			if (mTabs[i] == null) {
				mTabs[i] = newTab(i);
				ft.add(R.id.realtabcontent, mTabs[i], "tab" + i);
			}
		}
		// Commit is asynchronous. The show and hide transaction from selectTab is queued after
		// this one, so it acts on the tabs just added.
		ft.commit();
		selectTab(mCurIndex);
		showUnread();

		// Main在startup校验通过时带startToLogin：资料不全则去补资料
		HashMap<String, String> info = MixHelper.checkHashMap(getActivity().getIntent().getSerializableExtra("userInfoMap"),
				String.class, String.class);
		// Only the exact string "true" under startToLogin starts the follow-up check. A null map
		// or any other value skips it.
		if (info != null && "true".equals(info.get("startToLogin"))) {
			LoginCheck.afterLoginTypeDetailCom(getActivity(), LoginCheck.checkLoginType());
		}
		return mMainView;
	}

	private Fragment newTab(int index) {
		switch (index) {
			case 0:
				return new below_findFragment();
			case 1:
				return new below_nearbyFragment();
			case 2:
				return new below_message_newFragment();
			// Index 3, and any other value, falls through to the profile tab.
			default:
				return new MeIndexFragment();
		}
	}

	private void selectTab(int index) {
		mCurIndex = index;
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		for (int i = 0; i < mTabs.length; i++) {
			// Marks only the chosen tab button as selected, shows only its fragment and hides the
			// other three in one transaction.
			mMainView.findViewById(TAB_IDS[i]).setSelected(i == index);
			if (i == index) {
				ft.show(mTabs[i]);
			} else {
				ft.hide(mTabs[i]);
			}
		}
		ft.commit();
	}

	private void showUnread() {
		int cnt = getController().getUnreadCnt();
		// Counts above 99 collapse to "99+": 150 shows "99+" and 7 shows "7". Zero or a negative
		// count hides the badge.
		m_tvMsgPoint.setText(cnt > 99 ? "99+" : String.valueOf(cnt));
		m_tvMsgPoint.setVisibility(cnt > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			// Each tab id is compared in turn. A view with none of these ids changes nothing.
			if (v.getId() == TAB_IDS[i]) {
				selectTab(i);
			}
		}
	}
}
