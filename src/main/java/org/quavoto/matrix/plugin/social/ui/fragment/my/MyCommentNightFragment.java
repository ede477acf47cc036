/*
 * Shows the current user's evaluations as a paged list with a title bar, pull-to-refresh,
 * load-more and a per-item laud toggle. getData builds a request from the page number and the
 * session and id in PrefManager, then hands it to the controller. The listener creates the adapter
 * on the first usable result and afterwards edits the adapter's own list. A broadcast with action
 * "com.KtvCommentListFragment" reloads page 1 unless its "isRefresh" extra is false. The receiver
 * is registered in initView and removed in onDestroy. The back icon and the back key both finish
 * the hosting activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skymobi.plugin.api.IBackPressedListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MyCommentNightController;
import org.quavoto.matrix.plugin.social.data.net.msg.MyCommentNightRequest;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.MyCommentNightAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * 我的评价
 */
public class MyCommentNightFragment extends SFragment<MyCommentNightController> implements View.OnClickListener,IBackPressedListener, XListView.IXListViewListener {

    private View view;
    private XListView mXListView;
    private boolean isFinish = false;
    /**
     * Stays null until the first successful result with a non-null list; after that, only its
     * ktvEvaluations list is changed.
     */
    private MyCommentNightAdapter adapter;
    /**
     * One-based page sent in each request; onLoadMore advances it and a failed result rolls it
     * back.
     */
    private int page = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_comment_night, container, false);

        // The fragment is passed as the click listener, and onClick handles the iv_back id.
        initTitle(view, "评价", this, true, false);
        initView();
        getData();
        return view;
    }

    private void initView() {
        // Registered against the activity; onDestroy unregisters the same receiver object.
        registerBoradcastReceiver();
        mXListView = (XListView) view.findViewById(R.id.lv_comment);
        mXListView.setRefreshTime(getCurrentTime());
        mXListView.setFooter(true);
        mXListView.setXListViewListener(this);
        mXListView.setPullRefreshEnable(true);
    }

    public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.KtvCommentListFragment");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    protected MyCommentNightController createController() {
        return new MyCommentNightController(listener);
    }

    @Override
    public void onBackPressed() {
        ContainerHelper.finishActivity(getActivity(), true);
    }

    @Override
    public void onRefresh() {
        // Nothing is cleared here; the old rows are dropped only when the page-1 result arrives in
        // the listener.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }

    private MyCommentNightController.MyCommentNightListener listener = new MyCommentNightController.MyCommentNightListener() {
        @Override
        public void onRefresh(boolean result, String resultInfo) {
            // The pull indicators are stopped before the result is checked, so a failure also ends
            // the spinner.
            onLoad();
            if (result) {
                if (getController().getKtvEvaluations() != null) {
                    if (adapter == null) {
                        // The first success passes the controller's list straight to a new
                        // adapter; later results copy into adapter.ktvEvaluations.
                        adapter = new MyCommentNightAdapter(getActivity(), MyCommentNightFragment.this, getController().getKtvEvaluations());
                        mXListView.setAdapter(adapter);
                    } else {
                        // Only a page-1 result clears the rows, so a refresh replaces the list
                        // while pages 2 and later are appended after the existing rows.
                        if (adapter.ktvEvaluations != null && adapter.ktvEvaluations.size() > 0 && page == 1) {
                            adapter.ktvEvaluations.clear();
                        }
                        adapter.ktvEvaluations.addAll(getController().getKtvEvaluations());
                        adapter.notifyDataSetChanged();
                    }

                }
            } else {
                // Rolls back the onLoadMore increment so the next load-more asks for the same
                // page; page stays at least 1.
                if (page > 1) page--;
                MyToastUtils.getShortToastByString(getActivity(), resultInfo);
            }
        }

        @Override
        public void onNetFailed() {
            onLoad();
            MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
        }

        @Override
        public void onLoadOver(boolean over) {
            isFinish = over;
        }

        // position indexes adapter.ktvEvaluations directly. opt 1 sets laud to 1 and any other opt
        // sets it to -1, then the list redraws; on failure the item stays unchanged and a toast
        // shows.
        @Override
        public void onCommentSupport(boolean result, String resultInfo, int position, int opt) {
            if(result) {
                if(opt == 1) {
                    adapter.ktvEvaluations.get(position).setLaud(1L);
                } else {
                    adapter.ktvEvaluations.get(position).setLaud(-1L);
                }
                adapter.notifyDataSetChanged();
            } else {
                MyToastUtils.getShortToastByString(getActivity(), resultInfo);
            }
        }
    };

    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setPullLoadEnable(isFinish);
        mXListView.setRefreshTime(getCurrentTime());
    }

    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        String date = sdf.format(new Date());
        return date;
    }

    /**
     * Every load, whether first, refresh or more, goes through this method, so the request always
     * carries the current page together with the stored session and id.
     */
    private void getData() {
        MyCommentNightRequest request = new MyCommentNightRequest();
        request.setPage(page);
        request.setSession(PrefManager.instance().getSession());
        request.setSkyId(PrefManager.instance().getLastSkyId());
        getController().refresh(request);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if( intent.getAction().equals("com.KtvCommentListFragment") ) {
                // The default is true, so a matching broadcast without the extra also triggers a
                // refresh.
                boolean isRefresh = intent.getBooleanExtra("isRefresh",true);
                if (isRefresh){
                    onRefresh();
                }
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver!=null){
            // Unregisters the receiver registered in initView, so broadcasts stop reaching a
            // destroyed fragment.
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }
}
