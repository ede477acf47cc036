/*
 * Shows the user's lock list in a ListView and lets them act on one entry through a popup dialog.
 * The list comes from the controller's cached copy, and the server is asked only when the cache
 * has never loaded it and that copy is empty. Server replies arrive through the listener field,
 * which stops the progress dialog and copies the controller's current list into the blackList
 * field. The adapter wraps that same ArrayList, so clearing and refilling it and then calling
 * notifyDataSetChanged is enough to redraw the rows.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.BlackListController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetLockUsersResponse;
import org.quavoto.matrix.plugin.social.ui.adapter.MyBlackListFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class BlackListFragment extends SFragment<BlackListController> implements View.OnClickListener,IBackPressedListener {
	

	private View mainView = null;
	
	//顶部
	private RelativeLayout back = null; 
	
	//列表
	private ListView list = null;
	private ArrayList<GetLockUsersResponse.LockInfo> blackList = new ArrayList<GetLockUsersResponse.LockInfo>();
	private MyBlackListFragmentListViewAdapter myBlackListFragmentListViewAdapter = null;
	
	@Override
	protected BlackListController createController() {
		// The listener field is handed over here, so every controller result for this page comes
		// back through its three callbacks.
		return new BlackListController(listener);
	}
	
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {  
		mainView = inflater.inflate(R.layout.blacklistpage, container, false);

	    initWidgets();  
	    
		return mainView;  
	};
	
	//初始化控件；本地没有黑名单且尚未加载过时从服务器获取
	private void initWidgets(){
		
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		list = (ListView) mainView.findViewById(R.id.list);
		
		//ListView的 item点击事件，显示黑名单列表弹出框
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if(blackList != null){
					// The click position indexes blackList directly, which lines up with the rows
					// because the adapter is built on this same list.
					GetLockUsersResponse.LockInfo userInfo = BlackListFragment.this.blackList.get(position);
					if(userInfo != null){
						showPhotoListDialog(userInfo);
					}
				}
			}
		});
		
		back.setOnClickListener(this);
		// The cached list is copied into the field's own ArrayList rather than replacing it, so
		// the adapter and the callbacks all keep sharing one list object.
		blackList.addAll(getController().getBlackList());
		// The server is asked only if both checks hold. If the cache flag is false and the copy is
		// empty, a request is sent and the adapter is created later in a callback. If the flag is
		// true, or the copy has entries, the adapter is built right away, even on an empty list.
		if(!CacheManager.instance().getAlreadyLoadBlackList() && (blackList == null || blackList.size() == 0)){
			ProgressDialogUtils.startProgressDialog(getActivity());
			getController().getLockUsers();
		} else {
			myBlackListFragmentListViewAdapter = new MyBlackListFragmentListViewAdapter(BlackListFragment.this.getActivity(),blackList);
			list.setAdapter(myBlackListFragmentListViewAdapter);
		}
	}
	
	//黑名单列表事件处理
	private DialogContainerFromXML blackListDialog = null;
	private void showPhotoListDialog(final GetLockUsersResponse.LockInfo userInfo){
		// A new dialog is built only when none is showing, so a second tap while it is open is
		// ignored.
		if (blackListDialog == null || !blackListDialog.isShowing()) {
			blackListDialog = new DialogContainerFromXML(this.getActivity(), R.layout.blacklistpage_dialog);
			blackListDialog.EnableBackPressed(false);
	        blackListDialog.show();
	        //获取控件
	        RelativeLayout detail_rl = (RelativeLayout) blackListDialog.findViewById(R.id.detail_rl);
	        RelativeLayout report_rl = (RelativeLayout) blackListDialog.findViewById(R.id.report_rl);
	        RelativeLayout outblacklist_rl = (RelativeLayout) blackListDialog.findViewById(R.id.outblacklist_rl);
	        
	        detail_rl.setOnClickListener(new View.OnClickListener() {
	        	@Override
	            public void onClick(View v) {       	
	            	HashMap<String,String> userInfoMap = new HashMap<String,String>();
	            	// Both values are turned into strings by concatenation, because the next page
	            	// receives a String-to-String map under the key "userInfoMap".
	            	userInfoMap.put("skyId",userInfo.getSkyId()+"");
	            	userInfoMap.put("sex",userInfo.getSex()+"");   	
	                ContainerHelper.launchFragmentToPut(BlackListFragment.this.getActivity(), null, PersonFragment.class, "userInfoMap", userInfoMap);
	                blackListDialog.dismiss();
	            }
	        });
	        
	        report_rl.setOnClickListener(new View.OnClickListener() {
	        	@Override
	            public void onClick(View v) {       	
	            	HashMap<String,String> userInfoMap = new HashMap<String,String>();
	            	userInfoMap.put("sourceType", 0+"");  
	            	userInfoMap.put("tipOffId", userInfo.getSkyId()+"");
	                ContainerHelper.launchFragmentToPut(BlackListFragment.this.getActivity(), null, TipOffFragment.class, "userInfoMap", userInfoMap);
	                blackListDialog.dismiss();
	            }
	        });
	        
	        outblacklist_rl.setOnClickListener(new View.OnClickListener() {
	        	@Override
	            public void onClick(View v) {       	
	        		// The progress dialog started here is closed in onLockUser or in onNetFailed.
	        		ProgressDialogUtils.startProgressDialog(BlackListFragment.this.getActivity());
	        		getController().lockUser(userInfo.getSkyId());
	        		blackListDialog.dismiss();
	            }
	        });
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.rlBtnBack:
				onBackPressed();	
				break;
		}	
	}

	@Override
	public void onBackPressed() {
		// The header back button also comes here through onClick, so both ways of going back close
		// the hosting activity.
		ContainerHelper.finishActivity(getActivity(), true);
	}
	
	public BlackListController.IBlackListControllerListener listener = new BlackListController.IBlackListControllerListener() {
		@Override
		public void onGetLockUsers(boolean result, String msg) {
			// The progress dialog is stopped first in every callback, whatever the result, so a
			// failed request never leaves it spinning.
			ProgressDialogUtils.stopProgressDialog();
			if (result) {
				//调用controller方法，刷新视图
				blackList.clear();
				blackList.addAll(getController().getBlackList());
				// The adapter is still null when initWidgets took the loading branch, so the first
				// successful reply creates it and later replies only notify it.
				if(myBlackListFragmentListViewAdapter == null){
					myBlackListFragmentListViewAdapter = new MyBlackListFragmentListViewAdapter(BlackListFragment.this.getActivity(),blackList);
					list.setAdapter(myBlackListFragmentListViewAdapter);
				} else {
					myBlackListFragmentListViewAdapter.notifyDataSetChanged();
				}
			} else {
				// On failure the message text passed in by the controller is shown as is.
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onLockUser(boolean result, String msg) {
			// Handles the reply to lockUser from the dialog. On success the rows are rebuilt from
			// the controller's list, in the same way as onGetLockUsers.
			ProgressDialogUtils.stopProgressDialog();
			if (result) {
				//调用controller方法，刷新视图
				blackList.clear();
				blackList.addAll(getController().getBlackList());
				if(myBlackListFragmentListViewAdapter == null){
					myBlackListFragmentListViewAdapter = new MyBlackListFragmentListViewAdapter(BlackListFragment.this.getActivity(),blackList);
					list.setAdapter(myBlackListFragmentListViewAdapter);
				} else {
					myBlackListFragmentListViewAdapter.notifyDataSetChanged();
				}
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
	};
}
