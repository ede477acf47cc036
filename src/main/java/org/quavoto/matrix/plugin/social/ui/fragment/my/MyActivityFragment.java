/*
 * Shows the user's activities as two pages, MyPartFragment and MyDateFragment, in a ViewPager that
 * can be switched by swiping or by the two buttons. Both routes go through selectFragment, which
 * moves the pager, recolours the buttons and sets activityType. The add button asks the controller
 * with a zero-based type, and on success the listener opens ActCreateFragment with activityType
 * itself, 1 or 2.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.skymobi.plugin.api.IBackPressedListener;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MyActivityController;
import org.quavoto.matrix.plugin.social.ui.fragment.ActCreateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

public class MyActivityFragment extends SFragment<MyActivityController>
		implements View.OnClickListener, IBackPressedListener {

	private View view;
	private ImageView iv_back_back;
	private Button bt_my_part, bt_my_date;
	private RelativeLayout rl_add;
	private ViewPager vp_activity;

	private MyPartFragment myPartFragment;
	private MyDateFragment myDateFragment;

	/**
	 * Only ever 1 or 2, kept in step with the visible page by selectFragment.
	 */
	private int activityType = 1;// 要发布的活动类型（第一页=1，第二页=2）

	@Override
	protected MyActivityController createController() {
		return new MyActivityController(listener);
	}

	private MyActivityController.MyActivityListener listener = new MyActivityController.MyActivityListener() {

		@Override
		public void onNetFailed() {// 网络连接错误
			MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
		}

		@Override
		public void onFoundActivity(boolean result, String msg) {
			if (result) {
				// Passes activityType unchanged when the controller reports success; on failure
				// the controller's msg is shown instead.
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						ActCreateFragment.class, "type", activityType);
			} else {
				MyToastUtils.getShortToastByString(getActivity(), msg);// 跳转提示
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my_activity, container, false);
		initView();
		return view;
	}

	private void initView() {
		iv_back_back = (ImageView) view.findViewById(R.id.iv_back_back);
		bt_my_part = (Button) view.findViewById(R.id.bt_my_part);
		bt_my_date = (Button) view.findViewById(R.id.bt_my_date);
		rl_add = (RelativeLayout) view.findViewById(R.id.rl_add);
		vp_activity = (ViewPager) view.findViewById(R.id.vp_activity);

		iv_back_back.setOnClickListener(this);
		bt_my_part.setOnClickListener(this);
		bt_my_date.setOnClickListener(this);
		rl_add.setOnClickListener(this);

		// Uses the child fragment manager because the pages live inside this fragment.
		vp_activity.setAdapter(new ActivityAdapter(getChildFragmentManager()));

		vp_activity.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Swipes reach selectFragment here; a button tap that changes the page can also pass
			// through here with the same position, which changes nothing further.
			@Override
			public void onPageSelected(int arg0) {
				// ViewPager页面切换的时候
				selectFragment(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// ViewPager页面滚动的时候
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// ViewPager页面状态改变的时候
			}
		});

		// Sets the starting button colours and activityType for the first page.
		selectFragment(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_back:
			onBackPressed();
			break;

		case R.id.bt_my_part:
			selectFragment(0);
			break;

		case R.id.bt_my_date:
			selectFragment(1);
			break;

		case R.id.rl_add:
			// The request sends activityType minus one, so page one sends 0 and page two sends 1.
			if (activityType == 1) {
				getController().foundActivity(0);
			} else {
				getController().foundActivity(1);
			}

			break;

		}
	}

	// 内容适配器
	class ActivityAdapter extends FragmentPagerAdapter {

		public ActivityAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page fragment is created once and kept in its field; only positions 0 and 1
			// occur because getCount returns 2.
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (myPartFragment == null) {
					myPartFragment = new MyPartFragment();
				}
				fragment = myPartFragment;
				break;

			case 1:
				if (myDateFragment == null) {
					myDateFragment = new MyDateFragment();
				}

				fragment = myDateFragment;
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	private void selectFragment(int position) {
		// Smooth-scrolls to the page; the selected page's button gets white text and the other
		// black.
		vp_activity.setCurrentItem(position, true);

		switch (position) {
		case 0:
			activityType = 1;
			bt_my_part.setTextColor(getResources().getColor(
					R.color.color_text_white));
			bt_my_date.setTextColor(getResources().getColor(
					R.color.color_text_black));

			break;

		case 1:
			activityType = 2;
			bt_my_part.setTextColor(getResources().getColor(
					R.color.color_text_black));
			bt_my_date.setTextColor(getResources().getColor(
					R.color.color_text_white));

			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back here closes the whole hosting activity.
		ContainerHelper.finishActivity(getActivity(), true);
	}
}
