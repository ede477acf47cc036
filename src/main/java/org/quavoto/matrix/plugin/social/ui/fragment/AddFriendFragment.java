/*
 * Lets the user pick friends to invite into a circle, using two child fragment tabs for current
 * friends and all friends in a pager with a sliding underline cursor. The circle id comes from the
 * activity intent's "userInfoMap" extra when the controller is created. The invite button sends
 * the static beInvitedSkyId list to the controller. The controller's onInviteJoinCircle either
 * clears the selection and closes the screen, or reports why the invite was refused.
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
import java.util.List;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.AddFriendController;
import org.quavoto.matrix.plugin.social.ui.view.MyMsgViewPage;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class AddFriendFragment extends SFragment<AddFriendController> implements View.OnClickListener {

	private static final String	TAG						= "AddFriendFragment ";
	
	private View				mainView				= null;
	private List<Fragment>		views					= null;
	private RelativeLayout		back					= null;
	private RelativeLayout		currentfriend,allfriend ;
	private ImageView			cursor					= null;
	private MyMsgViewPage 		realtabcontent_msg		= null;
	private TextView			currentfriend_tv,allfriend_tv	= null;
	private RelativeLayout		invite_rl				= null;
	
	private FragmentManager		fm;
	private Fragment			currentFriendFragment,allFriendFragment	= null;
	/**
	 * offset is one tab's width (half the screen) and currIndex is the selected page, 0 or 1.
	 */
	private int 				bmpW,offset=0, currIndex = 0 ;
	
	/**
	 * This list is static, so the selection is shared by every instance and outlives this
	 * fragment. It is cleared when the screen is freshly opened and after a successful invite.
	 */
	public static ArrayList<Long> beInvitedSkyId 		= new ArrayList<Long>();
	private long 				circleId 				= 0;
	/**
	 * The local circleId shadows the field. Any exception in the map lookup or the parse, such as
	 * a missing key or non-numeric text, falls back to 0. Example: "42" becomes 42.
	 */
	@Override
	protected AddFriendController createController() {
		Intent intent = getActivity().getIntent();
		int circleId = 0;
		if(null != intent)
		{
			try
			{
				circleId = Long.valueOf((String)MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"), String.class, String.class).get("circleId")).intValue();
			}
			catch(Exception e)
			{
				circleId = 0;
				LOGE(MyBaseLog.Source.Position1()+"e = "+e);
			}
		}
		LOGD(MyBaseLog.Source.Position1()+"circleId = "+circleId);
		return new AddFriendController(listener,circleId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A restored fragment keeps the friends picked before, since the list is cleared only on a
		// fresh creation.
		if (savedInstanceState == null) {
			beInvitedSkyId.clear();
		}
		mainView = inflater.inflate(R.layout.addfriendpage, container, false);
		initWidgets();
		return mainView;
	}

	private void initWidgets() {
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		currentfriend = (RelativeLayout) mainView.findViewById(R.id.currentfriend);
		allfriend = (RelativeLayout) mainView.findViewById(R.id.allfriend);
		cursor = (ImageView) mainView.findViewById(R.id.cursor);
		realtabcontent_msg = (MyMsgViewPage) mainView.findViewById(R.id.realtabcontent_msg);
		currentfriend_tv = (TextView) mainView.findViewById(R.id.currentfriend_tv);
		allfriend_tv = (TextView) mainView.findViewById(R.id.allfriend_tv);
		invite_rl = (RelativeLayout) mainView.findViewById(R.id.invite_rl);

		
		back.setOnClickListener(this);
		invite_rl.setOnClickListener(this);
		currentfriend.setOnClickListener(new MyOnClickListener(0));
		allfriend.setOnClickListener(new MyOnClickListener(1));

		// Marks the label of the current page with color_ffebae23 and the other label with white.
		if(currIndex==1){
			currentfriend_tv.setTextColor(getResources().getColor(R.color.color_text_white));
			allfriend_tv.setTextColor(getResources().getColor(R.color.color_ffebae23));
		}else{
			currentfriend_tv.setTextColor(getResources().getColor(R.color.color_ffebae23));
			allfriend_tv.setTextColor(getResources().getColor(R.color.color_text_white));
		}
		
		// Must run before InitViewPager, because MyOnPageChangeListener copies offset when it is
		// built. If offset were still 0, the cursor would not move.
		InitImageView();
		InitViewPager();
	}
	
	private void InitViewPager() {
		realtabcontent_msg = (MyMsgViewPage) mainView.findViewById(R.id.realtabcontent_msg);
		views = new ArrayList<Fragment>();
	
		currentFriendFragment = new CurrentFriendFragment();
		allFriendFragment = new AllFriendFragment();
		
		views.add(currentFriendFragment);
		views.add(allFriendFragment);
	
		realtabcontent_msg.setAdapter(new MyViewPagerAdapter(getChildFragmentManager(), views));
		realtabcontent_msg.setCurrentItem(0);
		realtabcontent_msg.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	private void InitImageView() { 
		cursor = (ImageView) mainView.findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Example: on a 1080 px wide screen the cursor is 540 px wide and offset is 540.
		imagebtn_params.width = screenW / 2;
		imagebtn_params.height = (int) getActivity().getResources().getDimension(
				R.dimen.fragment_msg_line);
		cursor.setLayoutParams(imagebtn_params);
		offset = (int) (screenW / 2);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix); // 设置动画初始位置   
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {  
		case R.id.rlBtnBack:
			ContainerHelper.finishActivity(getActivity(), true);
			break;
		// Sends the static list object itself. An empty selection only shows a prompt to choose
		// friends.
		case R.id.invite_rl:
			if (beInvitedSkyId.size()==0) {
				MyToastUtils.showToast(getActivity(), "请选择好友");
			} else {
				getController().inviteJoinCircle(beInvitedSkyId);
			}
			break;
		}
	}
	
	/**
	 * Switching the page triggers onPageSelected, which moves the cursor and recolors the labels.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			realtabcontent_msg.setCurrentItem(index);
		}
	};
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		int one = offset;
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int arg0) {
			  // The start position uses the old currIndex, so currIndex is updated only
			  // afterwards. Example: with offset 540, going from page 0 to page 1 slides the
			  // cursor from 0 to 540.
			  Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
		       currIndex = arg0;  
		       animation.setFillAfter(true);// True:图片停在动画结束位置  
		       animation.setDuration(300);  
		       cursor.startAnimation(animation);  
		       if(arg0==1){
		    	   currentfriend_tv.setTextColor(getResources().getColor(R.color.color_text_white));
		    	   allfriend_tv.setTextColor(getResources().getColor(R.color.color_ffebae23));
		       }else{
		    	   currentfriend_tv.setTextColor(getResources().getColor(R.color.color_ffebae23));
		    	   allfriend_tv.setTextColor(getResources().getColor(R.color.color_text_white));
		       }
		      
		}
	}
	/**
	 * Serves pages by index from the fragment list given to the constructor.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter
	{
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
	
	
	
	public AddFriendController.IAddFriendControllerListener	listener	= new AddFriendController.IAddFriendControllerListener()
	{
		@Override
		public void onNetFailed() {
			//网络通讯异常，提醒检查网络
			ProgressDialogUtils.stopProgressDialog();

			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}
		
		@Override
		public void onInviteJoinCircle(boolean result, String msg,
				ArrayList<Long> memberlist,int overmember, ArrayList<Long> exitsmember) {
			// On success the shared selection is emptied so the next invite starts fresh, then the
			// screen closes.
			if(result)
			{
				try {
					AddFriendFragment.beInvitedSkyId.clear();
				} catch (Exception e) {
					LOGE(TAG+"onInviteJoinCircle e = "+e);
				}
				MyToastUtils.showToast(getActivity(), "选择的好友邀请成功");
				ContainerHelper.finishActivity(getActivity(), true);
				return;
			}
			else
			{
				// A positive overmember gives how many more members may still be invited, for
				// example "at most 3 more". Otherwise the server's message is shown.
				if(overmember>0)
				{
					MyToastUtils.showToast(getActivity(), "最多可再邀请"+overmember+"人");
				}else
				{
					MyToastUtils.showToast(getActivity(), msg);
				}
				return;
			}
			
		}
	};
}
