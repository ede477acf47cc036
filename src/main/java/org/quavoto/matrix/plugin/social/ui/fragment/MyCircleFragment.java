/*
 * Shows two tabs of circles, joined and created, either for the current user or for another user,
 * depending on intent extras read in createController. onCreateView inflates the layout, then
 * initWidgets sets the title and tab colours, sizes a half-width cursor strip and builds a
 * ViewPager over two child fragments. Tab clicks move the pager. The page-change listener slides
 * the cursor, swaps the tab colours and calls selectThisFragment on the page it lands on.
 * currIndex is state shared by the listener and initWidgets, and offset must be set before the
 * listener is built.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MainController;
import org.quavoto.matrix.plugin.social.ui.view.MyMsgViewPage;
import org.quavoto.matrix.plugin.social.util.MixHelper;

/**
 * 我的圈子：加入的、创建的
 * 
 * 
 */
public class MyCircleFragment extends SFragment<MainController> implements View.OnClickListener {
	public static final String TAG = "MyCircleFragment ";

	private RelativeLayout back;

	private View mainView = null;
	private RelativeLayout myadd;
	private RelativeLayout mycreate = null;
	private ImageView cursor = null;
	/**
	 * Half the screen width in pixels, which is one tab step for the cursor animation; it is set
	 * in InitImageView.
	 */
	private int offset = 0;
	/**
	 * Index of the selected page (0 joined, 1 created). It survives view recreation, so
	 * initWidgets colours the tabs from it and onPageSelected starts its animation from it.
	 */
	private int currIndex = 0;
	// 动画图片宽度
	private int bmpW;
	private MyMsgViewPage realtabcontent_msg = null;
	private TextView myadd_tv;
	private TextView mycreate_tv = null;
	private List<Fragment> views;
	private TextView m_tvMyCircleTitle = null;

	private Fragment myAddCircleFragment;
	private Fragment myCreateCircleFragment = null;
	private FragmentManager fm;

	/**
	 * When true the page shows another user's circles, and the id is held in mSkyIdHis; both
	 * values are passed to each child fragment.
	 */
	private boolean m_bCircleIsHis = false;
	private long mSkyIdHis = 0;

	@Override
	protected MainController createController() {
		// Reads circleIsHis and hisSkyId from the userMapInfo extra. Boolean.valueOf gives false
		// for a missing key, but Long.valueOf throws on a missing or non-numeric id. For example,
		// circleIsHis "true" with no hisSkyId throws, and the catch resets both fields, so the
		// page shows the own-circles labels.
		try {
			Intent it = getActivity().getIntent();
			if (it != null) {
				HashMap<String, String> map = MixHelper.checkHashMap(it.getSerializableExtra("userMapInfo"), String.class, String.class);
				m_bCircleIsHis = Boolean.valueOf(map.get("circleIsHis"));
				mSkyIdHis = Long.valueOf(map.get("hisSkyId"));
			}
		} catch (Exception e) {
			m_bCircleIsHis = false;
			mSkyIdHis = 0;

		}
		return new MainController(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.mycirclepage, container, false);
		initWidgets();
		return mainView;
	}

	private void initWidgets() {
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);// 点击左上角回退按钮
		myadd = (RelativeLayout) mainView.findViewById(R.id.myadd);
		mycreate = (RelativeLayout) mainView.findViewById(R.id.mycreate);

		cursor = (ImageView) mainView.findViewById(R.id.cursor);
		realtabcontent_msg = (MyMsgViewPage) mainView.findViewById(R.id.realtabcontent_msg);
		myadd_tv = (TextView) mainView.findViewById(R.id.myadd_tv);
		mycreate_tv = (TextView) mainView.findViewById(R.id.mycreate_tv);
		m_tvMyCircleTitle = (TextView) mainView.findViewById(R.id.tvMyCircleTitle);

		back.setOnClickListener(this);
		myadd.setOnClickListener(new MyOnClickListener(0));
		mycreate.setOnClickListener(new MyOnClickListener(1));
		if (m_bCircleIsHis) {
			m_tvMyCircleTitle.setText("TA的圈子");
			myadd_tv.setText("TA加入的");
			mycreate_tv.setText("TA创建的");
		} else {
			m_tvMyCircleTitle.setText("我的圈子");
			myadd_tv.setText("我加入的");
			mycreate_tv.setText("我创建的");
		}
		// Restores tab colours for the page in currIndex: the selected tab gets color_ffebae23 and
		// the other gets color_text_white, the same pairing that onPageSelected applies.
		if (currIndex == 1) {
			myadd_tv.setTextColor(getResources().getColor(R.color.color_text_white));
			mycreate_tv.setTextColor(getResources().getColor(R.color.color_ffebae23));
		} else {
			myadd_tv.setTextColor(getResources().getColor(R.color.color_ffebae23));
			mycreate_tv.setTextColor(getResources().getColor(R.color.color_text_white));
		}

		// InitImageView must run first because it sets offset, which the MyOnPageChangeListener
		// created in InitViewPager copies into its own field when it is constructed.
		InitImageView();// 初始化插件
		InitViewPager();// 初始化viewpager
	}

	private void InitViewPager() {
		realtabcontent_msg = (MyMsgViewPage) mainView.findViewById(R.id.realtabcontent_msg);

		// Page 0 is the joined list and page 1 the created list. This order must match the indexes
		// given to MyOnClickListener and the index tested in onPageSelected.
		views = new ArrayList<Fragment>();
		myAddCircleFragment = new MyAddCircleFragment();
		myCreateCircleFragment = new MyCreateCircleFragment();

		((MyAddCircleFragment) myAddCircleFragment).setbCircleIsHis(m_bCircleIsHis, mSkyIdHis);
		((MyCreateCircleFragment) myCreateCircleFragment).setbCircleIsHis(m_bCircleIsHis, mSkyIdHis);

		views.add(myAddCircleFragment);// 我加入的
		views.add(myCreateCircleFragment);// 我创建的

		// Uses the child fragment manager because the pages are nested inside this fragment.
		realtabcontent_msg.setAdapter(new MyViewPagerAdapter(getChildFragmentManager(), views));
		realtabcontent_msg.setCurrentItem(0);
		realtabcontent_msg.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * viewpager 插件
	 * 
	 */
	private void InitImageView() {
		cursor = (ImageView) mainView.findViewById(R.id.cursor);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The cursor is half the screen wide, one tab. On a 1080-pixel screen it is 540 pixels
		// wide and offset is also 540.
		imagebtn_params.width = (int) (screenW / 2);
		imagebtn_params.height = (int) getActivity().getResources().getDimension(R.dimen.fragment_msg_line);
		cursor.setLayoutParams(imagebtn_params);

		offset = (int) (screenW / 2);// 两个图片的间距

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	/**
	 * Only the two-argument constructor supplies the list that getItem and getCount read.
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
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	// 标签点击事件
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			realtabcontent_msg.setCurrentItem(index);
		}
	}

	/**
	 * viewpager 事件监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Copies offset when the listener is constructed, so a later change to offset does not
		 * reach it.
		 */
		int one = offset;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Slides the cursor from the old tab to the new one. Going from page 0 to page 1 on a
		 * 1080-pixel screen animates x from 0 to 540, and setFillAfter keeps the cursor at the end
		 * position.
		 */
		@Override
		public void onPageSelected(int arg0) {
			// 动画插件
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			// Updated only after the animation has taken its start point from the old value.
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);

			// Page 1 highlights the created tab and tells that fragment it was selected; any other
			// index does the same for the joined tab.
			if (arg0 == 1) {
				myadd_tv.setTextColor(getResources().getColor(R.color.color_text_white));
				mycreate_tv.setTextColor(getResources().getColor(R.color.color_ffebae23));
				if (myCreateCircleFragment instanceof MyCreateCircleFragment) {
					MyCreateCircleFragment new_name = (MyCreateCircleFragment) myCreateCircleFragment;
					new_name.selectThisFragment();
				}
			} else {
				myadd_tv.setTextColor(getResources().getColor(R.color.color_ffebae23));
				mycreate_tv.setTextColor(getResources().getColor(R.color.color_text_white));
				if (myAddCircleFragment instanceof MyAddCircleFragment) {
					MyAddCircleFragment new_name = (MyAddCircleFragment) myAddCircleFragment;
					new_name.selectThisFragment();
				}
			}
		}

	}

	/**
	 * Only the back button is routed here, because the two tab layouts have their own
	 * MyOnClickListener instances.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			ContainerHelper.finishActivity(getActivity(), true);
			break;

		default:
			break;
		}
	}

}
