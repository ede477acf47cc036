/*
 * Shows a pull-to-refresh list of follow notifications kept by a FollowersController, and opens a
 * person's page when a row is tapped. Building the view calls listRefreshData on the controller,
 * and results come back through the listen callbacks. Those callbacks end the list's refresh and
 * load-more animations in onLoad, then bind or refresh the adapter in initData. Pulling up calls
 * listGetMoreData the same way. The controller reports through onLoadOver that no more pages
 * exist, and the next onLoad then turns off pull-up loading.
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

import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.FollowersController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserNotify;
import org.quavoto.matrix.plugin.social.ui.adapter.MyLookFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.my.AttentionPersonFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class FollowersFragment extends SFragment<FollowersController>
        implements View.OnClickListener, XListView.IXListViewListener , IBackPressedListener{
    private View viewMain = null;
    private RelativeLayout back = null;
    private XListView list = null;
    private TextView tv_more;

    private MyLookFragmentListViewAdapter myLookFragmentListViewAdapter = null;
    /**
     * Set only by the controller through onLoadOver and read in onLoad, so a change takes effect
     * at the next onLoad call rather than immediately.
     */
    private boolean m_bLoadOver = false;
    
	@Override
	protected FollowersController createController() {
		return new FollowersController(listen);
	}

	public FollowersFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.fanspage, container, false);
        initWidgets();

        return viewMain;
    }

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so changes made while away, such as a row marked read before
		// PersonFragment opened, show up on return.
		initData();
	}

	private void initData() {
		// The adapter is built once around the list from getShowFollowMeMsg(); later calls only
		// notify it, so new rows appear only if the controller changes that same list object.
		if (myLookFragmentListViewAdapter == null) {
			myLookFragmentListViewAdapter = new MyLookFragmentListViewAdapter(
					getActivity(), getController()
							.getShowFollowMeMsg());
			list.setAdapter(myLookFragmentListViewAdapter);
		} else {
			myLookFragmentListViewAdapter.notifyDataSetChanged();
		}
	}

	private void initWidgets() {
        back = (RelativeLayout) viewMain.findViewById(R.id.rlBtnBack);
        list = (XListView) viewMain.findViewById(R.id.list);
        tv_more = (TextView) viewMain.findViewById(R.id.tv_more);

        list.setFooter(true);
        list.setXListViewListener(this);
        back.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
        		// Subtracting one skips the XListView header row at position 0, so position 1 maps
        		// to index 0; taps on the header or past the data are ignored.
        		if(position-1 >= 0 && position-1 < getController().getShowFollowMeMsg().size()){
	                UserNotify msg =  (UserNotify)getController().getShowFollowMeMsg().get(position - 1);
	                HashMap<String,String> userInfoMap = new HashMap<String, String>();
	                // Values are turned into strings with +"" because the map is String to String;
	                // PersonFragment receives it under the key "userInfoMap".
	                userInfoMap.put("skyId",msg.getFromSkyId()+"");
	                userInfoMap.put("sex",msg.getSex()+"");
	                msg.setStatus(1);	//未读消息变已读消息
	                ContainerHelper.launchFragmentToPut(getActivity(), null,
	                        PersonFragment.class, "userInfoMap", userInfoMap);
               }
			}
		});
        // Each view creation starts a fresh load; the data arrives later through listen, not as a
        // return value.
        reFreshList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBtnBack:
            	ContainerHelper.finishActivity(getActivity(), true);
                break;
            case R.id.tv_more:
            	ContainerHelper.launchFragment(getActivity(), null, AttentionPersonFragment.class);
            	break;
        }
    }

    private String getCurrentTime() {
        return AppCommonInfo.getCurrentTime(false);
    }

    /**
     * Both animations are stopped whichever operation finished, because the same callbacks serve
     * refresh and load-more.
     */
    private void onLoad() {
        list.stopRefresh();
        list.stopLoadMore();
        list.setPullLoadEnable(!m_bLoadOver);
        list.setRefreshTime(getCurrentTime());
    }

    @Override
    public void onRefresh() {
        reFreshList();
    }

    @Override
    public void onLoadMore() {
        getMoreList();
    }
    
    private void reFreshList(){
    	getController().listRefreshData();
    }
    
    private void getMoreList(){
    	getController().listGetMoreData();
    }

	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}
	
	/**
	 * Each result callback closes the progress dialog and calls onLoad before showing data or an
	 * error, so the list never stays stuck in a loading state.
	 */
	public FollowersController.IFollowersController listen = new FollowersController.IFollowersController() {
		
		@Override
		public void onRefresh(boolean succ, String err) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if(succ){
				initData();
			}else{
				MyToastUtils.showToast(getActivity(), err);
			}
		}
		
		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onLoadOver(boolean bOver) {
			m_bLoadOver = bOver;
		}
	};
}
