/*
 * Runs a first-launch guide made of four swipeable background pages with a row of indicator dots.
 * currentItem is shared: the page-change listener updates it, and the fling detector reads it to
 * allow leaving only from the last page. The guide can be left with the start button or with a
 * long right-to-left fling on the last page. Both routes go through GoToMainActivity, which caches
 * an anonymous user, clears the first-login preference, opens MainFragment and closes this
 * activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MainController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class BootFragment extends SFragment<MainController> implements
		View.OnClickListener {

	private static final String TAG = "BootFragment ";
	
	//主界面
	private View mainView = null;
	private ViewPager guide_view = null;

	private List<View> mImageViews;
	private int[] imageResId = { R.drawable.bootpage_bg_01,R.drawable.bootpage_bg_02, R.drawable.bootpage_bg_03, R.drawable.bootpage_bg_04 };

	// 导航小圆点  
    private ImageView dots[];  
    // 当的页位置  
    private int currentItem = 0;

	// 手势监视器  
	private GestureDetector gestureDetector;  
	// 手指左右滑动换页的临界值(拖动距离等于屏幕宽度的1/3)  
	private int flaggingWidth; 
    
	@Override
	protected MainController createController() {
		// The controller is built with a null listener, so this page handles no controller
		// callbacks.
		return new MainController(null);
	}

	public View onCreateView(android.view.LayoutInflater inflater,android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.bootpage, container, false);
		initWidgets();
		return mainView;
	}

	private void initWidgets() {

		GuideViewTouch guideViewTouch = new GuideViewTouch();
		this.gestureDetector = new GestureDetector(getActivity(), guideViewTouch);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080-pixel-wide display gives a threshold of 360 pixels for the fling
		// that leaves the guide.
		this.flaggingWidth = dm.widthPixels / 3;
		
		mImageViews = new ArrayList<View>();
		LayoutInflater viewInflater = LayoutInflater.from(this.getActivity());
		for (int i = 0; i < imageResId.length; i++) {
			// Each page gets its own inflated item layout, with one background from imageResId.
			// Only the body view is kept and later added to the pager.
			View contentView = viewInflater.inflate(R.layout.bootpage_viewpage_item, null);
			RelativeLayout body = (RelativeLayout) contentView.findViewById(R.id.body);
			body.setBackgroundResource(imageResId[i]);
			mImageViews.add(body);
		}
		
		// 设置一个监听器，当ViewPager中的页面改变时调用
		guide_view = (ViewPager) mainView.findViewById(R.id.guide_view);
		guide_view.setAdapter(new MyAdapter());
		guide_view.setOnPageChangeListener(new MyPageChangeListener());
		guide_view.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Touches are passed to the gesture detector. When onFling returns true,
						// this listener consumes the event and the pager does not receive it.
						return gestureDetector.onTouchEvent(event);
					}
				});
		
		Button btn = (Button) mainView.findViewById(R.id.start);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoToMainActivity();
			}
		});
		
        //初始化导航小圆点  
        initDots();
	}

	private void initDots() {
		LinearLayout ll = (LinearLayout) mainView.findViewById(R.id.ll);
		
		  
        dots = new ImageView[imageResId.length];  
  
        // 循环取得小点图片  
        for (int i = 0; i < imageResId.length; i++) {  
            // The layout's dot container must have at least imageResId.length ImageView children,
            // in page order. Otherwise the cast fails or a dot is null.
            dots[i] = (ImageView) ll.getChildAt(i);  
            dots[i].setEnabled(true);// 都设为灰色  
            dots[i].setOnClickListener(this);  
            dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应  
        }  
  
        currentItem = 0;  
        // Dots use the enabled state to show grey or white. From here on exactly one dot, the
        // current page's, is disabled.
        dots[currentItem].setEnabled(false);// 设置为白色，即选中状态  
	}

	
	/**
	 * 适配器
	 * 
	 */
	private class MyAdapter extends PagerAdapter {

		// 获得size
		@Override
		public int getCount() {
			// The page count comes from imageResId, which matches the size of mImageViews built in
			// initWidgets.
			return imageResId.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page views serve as their own keys, so a view matches only the object returned
			// for it by instantiateItem.
			return view == object;
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		// 实例化position位置的界面
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mImageViews.get(position));
			// The returned view is the key the pager later passes to isViewFromObject and
			// destroyItem.
			return mImageViews.get(position);

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

	}

	/**
	 * 监听事件，界面滑动时导航小圆点随之改变
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		// 状态滑动时调用
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		// 当前被滑动
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// 某一页被选中
		@Override
		public void onPageSelected(int position) {
			//将上一个点设为灰色  
            dots[currentItem].setEnabled(true);  
            //设置当前点位置，同时修改为白色  
            currentItem = position;  
            // The old dot is re-enabled before currentItem moves, so only the newly selected
            // page's dot stays highlighted.
            dots[currentItem].setEnabled(false);  
			
		}

	}

	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {  
		  
	    /** 
	     * 手势结束 
	     */  
	    @Override  
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
	            float velocityY) {  
	        boolean isGoToMain = false;  
	        // Index 3 is the last of the four pages, and the drag must be more horizontal than
	        // vertical.
	        if (currentItem == 3  
	                && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()  
	                        - e2.getY())) {  
	            // 第四个视图时，当手指从右向左拖动，并超出屏幕宽度的1/3时，转入App主界面  
	            if ((e1.getX() - e2.getX() <= -flaggingWidth || e1.getX()  
	                    - e2.getX() >= flaggingWidth)  
	                    && e1.getX() - e2.getX() >= flaggingWidth) {  
	                isGoToMain = true;  
	                GoToMainActivity();  
	            }   
	        }  
	        // The fling counts as consumed only when it led to the main page.
	        return isGoToMain;  
	    }  
	  
	}
	
	

	/**
	 * The dots register this listener, but a click does nothing, so tapping a dot does not change
	 * the page.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 进入程序
	 */
	void GoToMainActivity(){
		LOGD(this.TAG + "------BootFragment --> GoToMainActivity-----");
		UserInfo userinfo = new UserInfo();
		// The cached user gets skyId -1 and a fixed nickname and position, so the main page has a
		// user before any login.
		userinfo.setSkyId((long) - 1);
		userinfo.setNickName("匿名用户");
		userinfo.setLongitude(120.171003);
		userinfo.setLatitude(30.278202);
		CacheManager.instance().setUser(userinfo);
		
		PrefManager.instance().setFirstLogin(false);
		
		ContainerHelper.launchFragment(getActivity(), null,
				MainFragment.class);
		// The guide activity is finished right after launching the main page, so going back does
		// not return to the guide.
		ContainerHelper.finishActivity(getActivity(), true); // 将导航界面关闭掉
	}
}
