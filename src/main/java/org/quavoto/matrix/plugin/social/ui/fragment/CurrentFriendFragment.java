/*
 * Lists recent contacts from CurrentFriendController and lets the user tick the ones to invite.
 * initWidgets copies the controller's list into lastUserInfo, which the adapter reads directly.
 * Tapping a row flips that entry's select flag and keeps the static
 * AddFriendFragment.beInvitedSkyId list in step, so both fragments share one invite selection.
 * Pull-to-refresh rebuilds the adapter over the same in-memory list and then resets the list's
 * indicators.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.controller.CurrentFriendController;
import org.quavoto.matrix.plugin.social.data.database.bean.LastUserInfo;
import org.quavoto.matrix.plugin.social.ui.adapter.MyContactPersonListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.XListView;

/**
 * 当前好友界面
 */
public class CurrentFriendFragment extends SFragment<CurrentFriendController> implements XListView.IXListViewListener{
	
	private View mainView = null;
	private XListView list = null;
	private MyContactPersonListViewAdapter myCurrentFriendFragmentListViewAdapter = null;
	/**
	 * Shared by reference with the adapter, so a changed select flag shows once
	 * notifyDataSetChanged runs.
	 */
	private ArrayList<LastUserInfo> lastUserInfo = new ArrayList<LastUserInfo>();
	
	@Override
	protected CurrentFriendController createController() {
		return new CurrentFriendController(null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.currentfriendpage, container, false);
		initWidgets();
		return mainView;
	}
	
	private void initWidgets() {
		list =(XListView) mainView.findViewById(R.id.list);
		list.setRefreshTime(getCurrentTime());
		list.setFooter(true);
		list.setXListViewListener(this);
		list.setPullLoadEnable(false);
		// Clearing first stops entries from an earlier view creation from being listed twice.
		lastUserInfo.clear();
		lastUserInfo.addAll(getController().getLastUserInfoList());
		myCurrentFriendFragmentListViewAdapter = new MyContactPersonListViewAdapter(getActivity(), lastUserInfo);
		list.addHeaderView(initHead());
		list.setAdapter(myCurrentFriendFragmentListViewAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// List rows sit 2 ahead of lastUserInfo indices, the head view added above being
				// one of the leading rows; tapping row 2 picks entry 0, while rows 0 and 1 and
				// rows past the end are ignored.
				if((position - 2) >= 0 && lastUserInfo.size() >(position - 2)){
					boolean isSelect = lastUserInfo.get(position - 2).isSelect();
					if(isSelect){
						lastUserInfo.get(position - 2).setSelect(false);
						// Deselecting scans the shared invite list and drops entries matching this
						// contact's sky id.
						for(int i = 0; i < AddFriendFragment.beInvitedSkyId.size(); i++){
							if(AddFriendFragment.beInvitedSkyId.get(i) == lastUserInfo.get(position - 2).getSkyId()){
								AddFriendFragment.beInvitedSkyId.remove(i);
							}
						}
					} else{
						lastUserInfo.get(position - 2).setSelect(true);
						AddFriendFragment.beInvitedSkyId.add(lastUserInfo.get(position - 2).getSkyId());
					}
					myCurrentFriendFragmentListViewAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * 初始化头信息
	 * @return
	 */
	private View initHead(){
		View head = LayoutInflater.from(getActivity()).inflate(R.layout.currentfriendpage_list_item_head, null);
		
		return head;
	}
	
	/**
	 * 获取系统时间并格式化
	 * @return
	 */
	private String getCurrentTime() {
		return AppCommonInfo.getCurrentTime(false);
	}
	
	/**
	 * Stops both pull indicators and stamps the current time; load-more only runs this because
	 * paging is switched off in initWidgets.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(getCurrentTime()); 
	}
	
	private void reFreshList(){
		// Reuses the existing lastUserInfo without asking the controller again.
		myCurrentFriendFragmentListViewAdapter = new MyContactPersonListViewAdapter(getActivity(), lastUserInfo);
		list.setAdapter(myCurrentFriendFragmentListViewAdapter);
		onLoad();
	}

	/**
	 * 获取更多信息
	 */
	private void getMoreList() {
		onLoad();
	}
	
	@Override
	public void onRefresh() {
		reFreshList();
	}

	@Override
	public void onLoadMore() {
		getMoreList();
	}
}
