/*
 * Shows the management page for one activity. createController reads the activity id from the
 * "userInfoMap" extra of the launching intent, and initWidgets asks the controller to load that
 * activity's details while a progress dialog is shown. The controller's onRefresh or onNetFailed
 * callback closes the dialog. Only on success with non-null details does initData copy them into
 * an ActEachDetailManage_QianDaoFragment and show it in a pager that cannot be scrolled. Both the
 * back button and the back key finish the hosting activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.Message_dynamic_QianDaoManageController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.view.MyMsgViewPage;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class Message_dynamic_QianDaoManageFragment extends SFragment<Message_dynamic_QianDaoManageController> implements View.OnClickListener, IBackPressedListener{

	private static String TAG = "Message_dynamic_QianDaoManageFragment ";
	
	private View mMainView = null;
	/**
	 * The pager inflated by this instance.
	 */
	private MyMsgViewPage m_realtabcontent_msg = null;
	private RelativeLayout m_rlBtnBack = null;
	private FragmentManager mFragmentManger = null;
	/**
	 * Created when the field is initialised and configured later in initData with the loaded
	 * activity details.
	 */
	private Fragment mQianDaoFragment = new ActEachDetailManage_QianDaoFragment();
	
	private List<Fragment> mViews = null;
	
	private UserInfo mUserInfo = null;
	
	/**
	 * Stays 0 when there is no intent or map, or when parsing fails.
	 */
	private long m_lActID = 0;//活动ID
	
	@Override
	protected Message_dynamic_QianDaoManageController createController() {
		try{
			Intent intent = getActivity().getIntent();
			if(intent != null){
				HashMap<String, String> info = MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"),
						String.class, String.class);
				
				if(info != null){
					// Long.valueOf throws NumberFormatException for a missing or non-numeric
					// "actID", and the catch below resets the id to 0. For example, "42" gives 42.
					m_lActID = Long.valueOf(info.get("actID"));
				}
			}
		}catch(Exception e){
			m_lActID = 0;
			LOGE(MyBaseLog.Source.Position1()+"m_lActID 获取失败 -- e = "+e);
		}
		
		LOGI(MyBaseLog.Source.Position1() + "start --- m_lActID = "+m_lActID);
		return new Message_dynamic_QianDaoManageController(mIMessage_dynamic_QianDaoManageController);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		mUserInfo = CacheManager.instance().getUser();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.message_dynamicpage_qiandao_managepage, container, false);
		
		mUserInfo = CacheManager.instance().getUser();
		
		initWidgets();
		// Whichever controller callback arrives closes this dialog.
		ProgressDialogUtils.startProgressDialog(getActivity());
		
		return mMainView;
	}
	
	private void initWidgets(){
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_realtabcontent_msg = (MyMsgViewPage) mMainView.findViewById(R.id.realtabcontent_msg);
		
		m_rlBtnBack.setOnClickListener(this);
		
		// The pager stays hidden until initData has details to show; after a failure it remains
		// invisible.
		m_realtabcontent_msg.setVisibility(View.INVISIBLE);
		
		// Sends the activity id together with the current user's skyId and coordinates. mUserInfo
		// is set in onCreateView just before this call.
		getController().refreshThisPage(m_lActID,mUserInfo.getSkyId(), mUserInfo.getLongitude(), mUserInfo.getLatitude());
	}
	
	private void initData(){
		m_realtabcontent_msg.setVisibility(View.VISIBLE);
		
		// The child fragment manager is used because the pager's pages are nested inside this
		// fragment.
		mFragmentManger = getChildFragmentManager();
		
		mViews = new ArrayList<Fragment>();
		
		ActEachDetailManage_QianDaoFragment qdF = (ActEachDetailManage_QianDaoFragment) mQianDaoFragment;
		qdF.setlActID(m_lActID);
		// Every getter here reads getmActDetailSingle(), which onRefresh has already checked is
		// non-null.
		qdF.setActTypeID(getController().getmActDetailSingle().getTypeid());
		qdF.setActivityName(getController().getmActDetailSingle().getActivityname());
		qdF.setActPerson(getController().getmActDetailSingle().getActivictynum());
		qdF.setTarget(getController().getmActDetailSingle().getTarget());
		qdF.setActivityCost(getController().getmActDetailSingle().getActivitycost());
		qdF.setActAddress(getController().getmActDetailSingle().getActivitylocale());
		qdF.ActPicURL(getController().getmActDetailSingle().getActivityimg());
		qdF.setActStartTime(getController().getmActDetailSingle().getStarttime());
		qdF.setActivityexplain(getController().getmActDetailSingle().getActivityexplain());
		qdF.setbCanNoSet(true);
		
		// Blank fragments sit on both sides. The pager opens on index 1 with scrolling off, so
		// only the middle page is shown.
		mViews.add(new Fragment());
		mViews.add(mQianDaoFragment);
		mViews.add(new Fragment());
		
		m_realtabcontent_msg.setAdapter(new MyViewPagerAdapter(mFragmentManger, mViews));  
		m_realtabcontent_msg.setOnPageChangeListener(new MyOnPageChangeListener());
		m_realtabcontent_msg.setCurrentItem(1);
		m_realtabcontent_msg.setCanScroll(false);
	}
	
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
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
	
	/**
	 * Every callback is empty; page changes trigger no action.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
			
		}

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        	
        }
        public void onPageSelected(int arg0) {
        	
        }
    }
	
	@Override
	public void onClick(View v) {
		int iID = v.getId();

		switch (iID) {
		case R.id.rlBtnBack:
			LOGD(TAG + "onClick ID = 返回键");
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	private Message_dynamic_QianDaoManageController.IMessage_dynamic_QianDaoManageController mIMessage_dynamic_QianDaoManageController=new Message_dynamic_QianDaoManageController.IMessage_dynamic_QianDaoManageController(){

		@Override
		public void onRefresh(boolean result,String msg) {
			ProgressDialogUtils.stopProgressDialog();
			// Both a successful result and non-null details are required, because initData
			// dereferences the details many times.
			if(result && getController().getmActDetailSingle() != null){
				initData();
			}else{
				LOGE(MyBaseLog.Source.Position1() + "数据加载失败 -- msg = "+msg );
				MyToastUtils.showToast(getActivity(), "数据加载失败");
			}
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}
		
	};

}
