/*
 * Shows the system notice list in a pull-to-refresh list. initWidgets shows whatever the
 * controller already holds and then starts a refresh. Pulling down calls listRefreshData and
 * pulling up calls listGetMoreData. The controller answers through the listener: onLoadOver stores
 * whether paging is over, and onRefresh or onNetFailed stop the list's spinners through onLoad. On
 * success onRefresh then rebuilds or refreshes the adapter; otherwise it shows a toast.
 * m_bLoadOver is the state shared between the listener and onLoad.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.SysNotifyController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SysNotify;
import org.quavoto.matrix.plugin.social.ui.adapter.MyOfficialNoticeListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

//系统消息
public class SysNotifyFragment extends SFragment<SysNotifyController> 
implements XListView.IXListViewListener,
	View.OnClickListener
	,IBackPressedListener
{
	private View mainView = null;
	
	private XListView notice_lv = null;
	private RelativeLayout back = null;	
	
	private MyOfficialNoticeListViewAdapter myOfficialNoticeListViewAdapter = null;
	/**
	 * Written only by onLoadOver; when true, onLoad turns load-more off.
	 */
	private boolean m_bLoadOver = false;
	@Override
	protected SysNotifyController createController() {
		return new SysNotifyController(listen);
	}
	public SysNotifyController.ISysNotifyControllerListener listen = new SysNotifyController.ISysNotifyControllerListener() {

		@Override
		public void onRefresh(boolean result,String msg){
			onLoad();
			ProgressDialogUtils.stopProgressDialog();
			if(result){
				initData();
			}else{
				MyToastUtils.showToast(getActivity(), msg);
			}
			
		}

		@Override
		public void onNetFailed() {
			onLoad();
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onLoadOver(boolean over) {
			m_bLoadOver = over;
		}
		
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.officialnoticepage, container, false);
		initWidgets();
		return mainView;
	}

	private void initWidgets() {
		back = (RelativeLayout)mainView.findViewById(R.id.rlBtnBack);
		notice_lv = (XListView)mainView.findViewById(R.id.notice_lv);
		
		notice_lv.setRefreshTime(AppCommonInfo.getCurrentTime(false));
		notice_lv.setFooter(true);
		// Load-more stays off until the first onLoad reads m_bLoadOver as false.
		notice_lv.setPullLoadEnable(false);
		notice_lv.setXListViewListener(this);
		
		back.setOnClickListener(this);
		
		// Items the controller already has are shown first, then the refresh asks it for new data.
		initData();
		reFreshList();
	}

	private void initData() {
		ArrayList<SysNotify> sysNotifyInfoList = getController().getShowSysNotifyMes();
		if(sysNotifyInfoList != null){
			// The adapter is built once over the first list returned. Later calls only call
			// notifyDataSetChanged and do not pass the newly returned list to it.
			if(myOfficialNoticeListViewAdapter == null){
				myOfficialNoticeListViewAdapter = new MyOfficialNoticeListViewAdapter(getActivity(), sysNotifyInfoList);
				notice_lv.setAdapter(myOfficialNoticeListViewAdapter);
			}else{
				myOfficialNoticeListViewAdapter.notifyDataSetChanged();
			}
			
		}
	}
	//刷新
	private void onLoad() {
		// Both spinners are stopped, whichever of refresh or load-more was pending.
		notice_lv.stopRefresh();
		notice_lv.stopLoadMore();
		// Reads m_bLoadOver as last set, so an onLoadOver(true) that arrives before this call
		// leaves load-more disabled.
		notice_lv.setPullLoadEnable(!m_bLoadOver);
		notice_lv.setRefreshTime(AppCommonInfo.getCurrentTime(false));
	}
	
	@Override
	public void onRefresh() {
		reFreshList();
	}

	@Override
	public void onLoadMore() {
		getMoreList();
	}
	private void reFreshList() {
		getController().listRefreshData();
	}
	private void getMoreList() {
		getController().listGetMoreData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

}
