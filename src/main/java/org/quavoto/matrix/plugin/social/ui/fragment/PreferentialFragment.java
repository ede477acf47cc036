/*
 * Lists a user's KTV discount entries page by page through PreferentialController, with
 * pull-to-refresh and load-more on an XListView. The user arrives as JSON in the intent. When its
 * skyId matches the last logged-in id, the screen shows the owner's own entries, with an add
 * button and long-press delete. The shared page and isRefresh fields tell the single
 * onGetKtvManFavors callback whether to replace or append the results. A
 * "com.AddPreferentialFragment" broadcast triggers a reload after an entry is added, and a
 * successful delete sends "com.PreferentialFragment". The receiver is registered in initWidgets
 * and unregistered in onDestroy.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.skymobi.plugin.api.IBackPressedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.PreferentialController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvManFavor;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.MyPreferentialFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class PreferentialFragment extends SFragment<PreferentialController> implements View.OnClickListener,XListView.IXListViewListener,IBackPressedListener {
	/** 主页面 */
	private View mainView = null;// 主视图
	/** 以下为主函数变量 */
	private RelativeLayout back = null;							//返回按钮
	private XListView list = null;								//列表
	private MyPreferentialFragmentListViewAdapter myPreferentialFragmentListViewAdapter = null;	//列表适配器
	private RelativeLayout add = null;							//添加优惠信息
	private TextView titlename = null;							//标题
	/**
	 * Parsed from the intent's "userInfo" JSON extra; its skyId, ktvId and phone seed the fields
	 * below.
	 */
	private UserInfo userInfo;                                 //用户信息
	private String phone = "";									//用户手机号
	private long skyId = 0;										//用户编号
	private int ktvId = 0;										//KTV编号
	
	/**
	 * One-based page number of the last request; a refresh resets it to 1.
	 */
	private int page = 1;										//第几页
	/**
	 * true means the next successful reply replaces the list, false means it is appended.
	 */
	private boolean isRefresh = true;							//是否刷新
	
	/**
	 * The adapter is built on this same list instance, so clear/addAll followed by
	 * notifyDataSetChanged is enough to update the rows.
	 */
	private ArrayList<KtvManFavor> ktvManFavorList = new ArrayList<KtvManFavor>();//优惠信息列表
	/**初始化Controller*/
	@Override
	protected PreferentialController createController() {
		Intent intent = getActivity().getIntent();
		if (intent != null) {
 			// The controller is built with skyId, so this must run before the controller is
 			// created.
 			userInfo = JSON.parseObject(intent.getStringExtra("userInfo"),UserInfo.class);
 			skyId = userInfo.getSkyId();
 			ktvId = userInfo.getKtvId();
 			phone = userInfo.getPhone();
		}
		return new PreferentialController(listener,skyId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.preferentialpage, container, false);
		initWidgets();
		return mainView;
	}
	
	//**子方法**//
	/**
	 * 初始化所有的View组件
	 */
	private void initWidgets() {
		// Registered as the view is built; onDestroy removes it.
		registerBoradcastReceiver();
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		back.setOnClickListener(this);
		titlename = (TextView) mainView.findViewById(R.id.titlename);
		add = (RelativeLayout) mainView.findViewById(R.id.add);
		add.setOnClickListener(this);
		list = (XListView) mainView.findViewById(R.id.list);

		// Stamps the refresh header with the current time at minute precision.
		list.setRefreshTime(getCurrentTime());
		list.setFooter(true);
		list.setXListViewListener(this);
		list.setPullLoadEnable(true);
		//判断是不是本人
		if(skyId==PrefManager.instance().getLastSkyId()){
			titlename.setText("我发布的优惠");
			add.setVisibility(View.VISIBLE);
			// 为list的单个item添加OnItemLongClickListener
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if(skyId!=PrefManager.instance().getLastSkyId()){
						MyToastUtils.showToast(getActivity(), "只能删除自己的优惠信息");
					}else if(arg2-1<ktvManFavorList.size()){
						showPhoneDialog(ktvManFavorList.get(arg2-1));
					}					
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}else{
			titlename.setText("全部优惠");
			add.setVisibility(View.GONE);
			// Viewers of someone else's entries get no long-press action.
			list.setOnItemLongClickListener(null);
			
		}
	
		// 请求数据
		page = 1;
		isRefresh = true;
		// The first load is a refresh of page 1 for this user's KTV.
		getController().getKtvManFavors(page,ktvId);
	}
	
	//广播接收者注册
	public void registerBoradcastReceiver() {
		//注册管理器
		IntentFilter myIntentFilter = new IntentFilter();
		//添加动作
		myIntentFilter.addAction("com.AddPreferentialFragment");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	//广播接收者--接收优惠发布结果
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			if (action.equals("com.AddPreferentialFragment")){
				// A missing "flag" extra counts as success and still reloads.
				boolean flag = arg1.getBooleanExtra("flag", true);
				if(flag){
					//发布完重新拉数据
					isRefresh = true;
					page=1;
					getController().getKtvManFavors(page,ktvId);
				}
			}
		}
	};
	//删除优惠dialog
	private DialogContainerFromXML verifyDialog = null;

	//删除优惠对话框
	private void showPhoneDialog(final KtvManFavor kmf) {

		// A new dialog is built only when none is showing, so repeated long presses do not stack
		// dialogs.
		if (verifyDialog == null || (verifyDialog.isShowing() == false)) {
			verifyDialog = new DialogContainerFromXML(getActivity(),
					R.layout.nightpage_phone_dialog);
			verifyDialog.EnableBackPressed(true);
			verifyDialog.show();
			TextView tv = (TextView) verifyDialog.findViewById(R.id.tv);
			tv.setText("是否删除优惠");

			Button sure = (Button) verifyDialog.findViewById(R.id.sure);

			sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {	
					if(kmf==null){
						MyToastUtils.showToast(getActivity(), "该优惠不存在");
					}else{
						ProgressDialogUtils.startProgressDialog(getActivity());
						// The entry id is narrowed to int for the delete request.
						getController().delKtvManFavor((int)kmf.getId());
					}
					// The dialog is dismissed in both branches once confirm is pressed.
					verifyDialog.dismiss();
				}
			});
			Button cancel = (Button) verifyDialog.findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					verifyDialog.dismiss();
				}
			});

		}
	}
	
	/**按钮事件*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:			//返回按钮
			onBackPressed();
			break;
		case R.id.add:					//添加优惠信息
			// Opens the add screen with this KTV id; its outcome comes back through
			// mBroadcastReceiver.
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					AddPreferentialFragment.class,"ktvId",ktvId);
			break;

		default:
			break;
		}
		
	}
	
	//获取格式化时间
	private String getCurrentTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}
	/**
	 * Stops both the refresh and the load-more spinners, whichever is active, and restamps the
	 * header; every controller callback calls it.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(getCurrentTime());
	}

	private void reFreshList() {
		isRefresh = true;
		page = 1;
		getController().getKtvManFavors(page, ktvId);
	}
	
	private void getMoreList() {
		isRefresh = false;
		// page is advanced before the request; an error reply gives it back, a network failure
		// does not, because onNetFailed is shared with the delete request.
		page++;
		getController().getKtvManFavors(page, ktvId);
	}
	
	@Override
	public void onRefresh() {
		reFreshList();
	}

	@Override
	public void onLoadMore() {
		getMoreList();
	}
	
	
	@Override
	public void onDestroy() {
		// 移除广播接收器
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			// Pairs with the registration done in initWidgets.
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}
	/** * 按返回键返回上一个页面 */
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}
	
	/**以下为监听事件*/
	private PreferentialController.IPreferentialControllerListener listener = new PreferentialController.IPreferentialControllerListener() {
		
		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}
		
		@Override
		public void onGetKtvManFavors(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if(result){
				// On a refresh the old rows are cleared first; on load-more, for example, a second
				// page of 10 entries added to 10 gives 20 rows.
				if(isRefresh){
					ktvManFavorList.clear();
				}
				ktvManFavorList.addAll(getController().getKtvManFavorList());
				// The adapter is created lazily on the first successful reply.
				if(myPreferentialFragmentListViewAdapter==null){
					myPreferentialFragmentListViewAdapter = new MyPreferentialFragmentListViewAdapter(getActivity(),ktvManFavorList,phone);
				}
				// A refresh reattaches the adapter, resetting the list view; a load-more only
				// notifies it, so the scroll position is kept.
				if(isRefresh){
					list.setAdapter(myPreferentialFragmentListViewAdapter);
				}else{
					myPreferentialFragmentListViewAdapter.notifyDataSetChanged();
				}		
			}else{
				if(!isRefresh){
					// A failed refresh keeps page at 1; only a failed load-more steps back.
					page--;
				}
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
		
		@Override
		public void onDelKtvManFavor(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if(result){
				// Tells other screens listening for "com.PreferentialFragment" that an entry was
				// removed.
				Intent intent = new Intent("com.PreferentialFragment");
				intent.putExtra("flag", true);
				getActivity().sendBroadcast(intent);
				// After a delete the whole list is replaced by the controller's current list
				// rather than removing a single row.
				ktvManFavorList.clear();
				ktvManFavorList.addAll(getController().getKtvManFavorList());
				if(myPreferentialFragmentListViewAdapter==null){
					myPreferentialFragmentListViewAdapter = new MyPreferentialFragmentListViewAdapter(getActivity(),ktvManFavorList,phone);
					list.setAdapter(myPreferentialFragmentListViewAdapter);		
				}else{	
					myPreferentialFragmentListViewAdapter.notifyDataSetChanged();
				}	
			}else{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
	};
	
	
}
