/*
 * Shows a pull-to-refresh list of replies to dynamics, supplied by a FriendDynamicReplyController.
 * Building the view calls listRefreshData, and pulling up calls listGetMoreData. The listener
 * callbacks stop the list animations and bind the adapter. Tapping a reply shows a progress dialog
 * and asks the controller for the full dynamic by its id. On success that dynamic is stored in
 * CacheManager and DynamicDetailFragment is opened, which is how it reaches the detail screen.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.FriendDynamicReplyController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamicReply;
import org.quavoto.matrix.plugin.social.ui.adapter.MyDynamicReplyFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class FriendDynamicReplyFragment extends SFragment<FriendDynamicReplyController> implements View.OnClickListener, XListView.IXListViewListener {
    public static final String TAG = "FriendDynamicReplyFragment ";
    private View mMainView = null;
    private RelativeLayout m_rlBtnBack = null;
    private XListView m_xlList = null;
    private MyDynamicReplyFragmentListViewAdapter myDynamicReplyFragmentListViewAdapter = null;
    /**
     * Set by onLoadOver and applied to pull-up loading at the next onLoad.
     */
    private boolean m_bLoadOver = false;
    
    @Override
    protected FriendDynamicReplyController createController() {
    	return new FriendDynamicReplyController(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.dynamicreplypage, container, false);
        initWidgets();
        return mMainView;
    }
    
    private void initWidgets() {
        m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
        m_xlList = (XListView) mMainView.findViewById(R.id.xlList);
        m_rlBtnBack.setOnClickListener(this);
        m_xlList.setRefreshTime(AppCommonInfo.getCurrentTime());
        m_xlList.setFooter(true);
        m_xlList.setXListViewListener(this);
        // Load-more starts enabled; after the first onLoad it follows m_bLoadOver.
        m_xlList.setPullLoadEnable(true);
        m_xlList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Index is position minus one for the header row; the guard also covers a null
				// reply list.
				if(position - 1 >= 0 && getController().getShowFriendDynRepList() != null && getController().getShowFriendDynRepList().size() > position - 1){
					UserDynamicReply uDyReply = getController().getShowFriendDynRepList().get(position - 1);
					// The dialog opened here is closed in onGetOneUserDynamics, whichever way the
					// request ends.
					ProgressDialogUtils.startProgressDialog(getActivity());
					getController().getOneUserDynamics(uDyReply.getDynamicId());
				}
			}
		});
        // Starts the first load while the view is built; results arrive through listener.
        reFreshList();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBtnBack:
            	ContainerHelper.finishActivity(getActivity(), true);
                break;
        }
    }
    
    private void initData(){
    	// The adapter wraps the controller's list on first success; later successes only call
    	// notifyDataSetChanged.
    	if(myDynamicReplyFragmentListViewAdapter == null){
    		myDynamicReplyFragmentListViewAdapter = new MyDynamicReplyFragmentListViewAdapter(getActivity(), getController().getShowFriendDynRepList());
    		m_xlList.setAdapter(myDynamicReplyFragmentListViewAdapter);
    	}else{
    		myDynamicReplyFragmentListViewAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * Stops both animations because one set of callbacks serves refresh and load-more alike.
     */
    private void onLoad() {
        m_xlList.stopRefresh();
        m_xlList.stopLoadMore();
        m_xlList.setPullLoadEnable(!m_bLoadOver);
        m_xlList.setRefreshTime(AppCommonInfo.getCurrentTime());
    }
    
    private void reFreshList(){
    	getController().listRefreshData();
    }
    
    private void getMoreList(){
    	getController().listGetMoreData();
    }

	@Override
	public void onRefresh() {
		reFreshList();
	}

	@Override
	public void onLoadMore() {
		getMoreList();
	}
    
    public FriendDynamicReplyController.IFriendDynamicReplyControllerListener listener = new FriendDynamicReplyController.IFriendDynamicReplyControllerListener() {
		@Override
		public void onRefrshFriendDynamicReply(boolean succ, String err) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if(succ){
				initData();
			}else{
				MyToastUtils.showToast(getActivity(), err);
			}
		}
		@Override
		public void onLoadOver(boolean bOver) {
			m_bLoadOver = bOver;
		}
		
		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onGetOneUserDynamics(boolean succ, String err,UserDynamic dy) {
			ProgressDialogUtils.stopProgressDialog();
			if(succ){
				// The launch passes no arguments, so the fetched dynamic is handed to
				// DynamicDetailFragment through the CacheManager singleton, which must be set
				// before launching.
				CacheManager.instance().setmUserDynamic(dy);
				ContainerHelper.launchFragment(getActivity(), null, DynamicDetailFragment.class);
			}else{
				MyToastUtils.showToast(getActivity(),"获取用户动态失败");
				return;
			}
		}
	};
}
