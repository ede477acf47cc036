/*
 * Lists the accounts the user follows, taken from a FriendsController, with a count label and a
 * loading overlay shown until the first successful refresh. initWidgets starts a background thread
 * that calls reFreshList every five seconds until m_bThreadLoadOk becomes true. initFollowingData
 * sets that flag after the first successful bind, and onDestroy sets it too, so polling stops
 * either way. Results arrive through listen: onRefreshFollowing hides the overlay once and rebinds
 * the data. onResume rebinds only after the first load has completed.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.FriendsController;
import org.quavoto.matrix.plugin.social.data.net.msg.GetFollowingResponse;
import org.quavoto.matrix.plugin.social.ui.adapter.MyAttentionFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class FollowingFragment extends SFragment<FriendsController> implements View.OnClickListener, XListView.IXListViewListener , IBackPressedListener{
    private static final String TAG = "FollowingFragment ";
    private View mMainView = null;
    private RelativeLayout back = null;
    private XListView list = null;
    private TextView num = null;
    private MyAttentionFragmentListViewAdapter myAttentionFragmentListViewAdapter = null;
    private RelativeLayout m_rlLoading = null;
    /**
     * Makes sure the loading overlay is hidden only on the first successful refresh.
     */
    private boolean m_bPageLoadOK = false;
    private Thread mThreadLoad = null;
    /**
     * Stop flag for the polling loop in mThreadLoad; it is also the gate onResume checks before
     * rebinding.
     */
    private boolean m_bThreadLoadOk = false;
    private boolean mLoadOver = false;
	@Override
	protected FriendsController createController() {
		return new FriendsController(listen);
	}
	
	public FollowingFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.attentionpage, container, false);
        initWidgets();

        return mMainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(m_bThreadLoadOk){	// only once the first load has finished
            initFollowingData();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing mThreadLoad does not stop the thread; setting the flag lets its loop exit at
        // the next check, at most about five seconds later.
        m_bThreadLoadOk = true;
        mThreadLoad = null;
        super.onDestroy();
    }

    protected void initFollowingData(){
    	// Marks the first load as done, which ends the polling loop and enables rebinding in
    	// onResume.
    	m_bThreadLoadOk = true;
    	ArrayList<GetFollowingResponse.FollowUserInfo> dataL = getController().getFollowing();
        if(dataL != null){
            // The count label is the list size followed by "人"; for example, 3 entries show "3人".
            num.setText(dataL.size()+"人");
            if (myAttentionFragmentListViewAdapter == null) {
                myAttentionFragmentListViewAdapter = new MyAttentionFragmentListViewAdapter(
                        getActivity(), dataL);
                list.setAdapter(myAttentionFragmentListViewAdapter);
            } else {
                myAttentionFragmentListViewAdapter.notifyDataSetChanged();
            }
        }
    }
    
    private void initWidgets() {
        back = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
        list = (XListView) mMainView.findViewById(R.id.list);
        num = (TextView) mMainView.findViewById(R.id.num);
        m_rlLoading = (RelativeLayout) mMainView.findViewById(R.id.rlLoading);
        list.setRefreshTime(AppCommonInfo.getCurrentTime(false));
        list.setFooter(true);
        list.setXListViewListener(this);
        back.setOnClickListener(this);
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<GetFollowingResponse.FollowUserInfo> dataList = getController().getFollowing();
				// Index is position minus one because of the header row; a null list or an
				// out-of-range position does nothing.
				if(dataList != null && position - 1 >= 0 && dataList.size() > position - 1){
					GetFollowingResponse.FollowUserInfo each = dataList.get(position - 1);
					if(each != null){
		                HashMap<String,String> userInfoMap = new HashMap<String, String>();
		                userInfoMap.put("skyId",each.getSkyId()+"");
		                ContainerHelper.launchFragmentToPut(getActivity(), null,
		                        PersonFragment.class, "userInfoMap", userInfoMap);
					}
				}
			}
		});
        
        // The overlay stays visible until onRefreshFollowing reports success.
        m_rlLoading.setVisibility(View.VISIBLE);
        mThreadLoad = new Thread( new Runnable(){
			@Override
			public void run() {
				// Refresh, then sleep 5 s, and repeat until the first data is bound. If that first
				// reply takes 7 s, two requests go out, one at 0 s and one at 5 s. An interrupt is
				// only logged, and the loop carries on.
				while(!m_bThreadLoadOk){
					try {
						if(!m_bThreadLoadOk){
							reFreshList();
				        	Thread.sleep(1000*5);
						}
					} catch (InterruptedException e) {
						LOGE("FollowingFragment mThreadLoad ERROR = e" + e);
					}
				}
			}
		});
        mThreadLoad.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBtnBack:
            	ContainerHelper.finishActivity(getActivity(), true);
                break;
        }
    }
    
    private void onLoad() {
        list.stopRefresh();
        list.stopLoadMore();
        list.setPullLoadEnable(!mLoadOver);
        list.setRefreshTime(AppCommonInfo.getCurrentTime(false));
    }

    @Override
    public void onRefresh() {
        reFreshList();
    }

    @Override
    public void onLoadMore() {
        getMoreList();
    }

    /**
     * This runs on both the UI thread and mThreadLoad. When loadRefreshFollowing returns false,
     * onLoad touches views, so it is posted to the list's thread.
     */
    private void reFreshList() {
    	if(getController() != null){
	    	if(!getController().loadRefreshFollowing()){
	    		list.post(new Runnable() {
	    			@Override
	    			public void run() {
	    				onLoad();
	    			}
	    		});
	    	}
    	}
    }
    
    private void getMoreList() {
    	if(getController() != null){
	    	// Called only from the list's load-more callback on the UI thread, so onLoad runs
	    	// directly without post.
	    	if(!getController().loadMoreFowllowing()){
	    		onLoad();
	    	}
    	}
    }
    
    public FriendsController.IFriendsControllerListener listen = new FriendsController.IFriendsControllerListener() {
		@Override
		public void onRefreshSeeMe(boolean succ, String err) {
		}
		// Same order as the other callbacks: reset the list state, close the dialog, then show
		// data or an error.
		@Override
		public void onRefreshFollowing(boolean succ, String err) {
			onLoad();
			ProgressDialogUtils.stopProgressDialog();
			if(succ){
				if(!m_bPageLoadOK){
					m_rlLoading.setVisibility(View.GONE);
					m_bPageLoadOK = true;
				}
				initFollowingData();
			}else{
				MyToastUtils.showToast(getActivity(), err);
			}
		}
		@Override
		public void onRefreshFollowers(boolean succ, String err) {
		}
		@Override
		public void onNetFailed() {
			onLoad();
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}
		@Override
		public void onLoadOver(boolean bOver) {
			mLoadOver = bOver;
		}
	};

	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}
}
