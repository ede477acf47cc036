/*
 * Shows a paged, pull-to-refresh list of activities loaded through DataController and filtered by
 * start time, type and sex. getData builds a DateRequest from the filter fields and the page
 * counter. The listener's onRefreshList then either replaces the adapter rows (page 1) or appends
 * the new page. onRefresh, onLoadMore and the broadcast receiver all set page before calling
 * getData, so page must be right before each request. The add button asks the controller to start
 * creation and opens ActCreateFragment on success, and tapping a row opens its detail screen.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.DataController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.DateRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activitylist;
import org.quavoto.matrix.plugin.social.ui.adapter.DateAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.ActCreateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ActEachdetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * 约会
 */
public class DateFragment extends SFragment<DataController> implements XListView.IXListViewListener, View.OnClickListener {
    /**
     * Created on the first successful list reply; later replies change its activityList in place.
     */
    private DateAdapter adapter;
    private ImageView iv_add;
    private XListView mXListView;
    private View view;
    /**
     * Holds the last value given by onLoadOver; onLoad passes it to setPullLoadEnable, so the
     * load-more footer is enabled only while it is true.
     */
    private boolean isFinish = false;
    /**
     * One-based page number sent as pageStart; it is set to 1 for a fresh list and moved by
     * onLoadMore and by failed replies.
     */
    private int page = 1;
    /**
     * Filter values sent by getData; 0 is both the starting value and the default when a broadcast
     * lacks the extra.
     */
    private int startTime = 0;
    private int typeId = 0;
    private int sex = 0;
    /**
     * Reloads from page 1 on each of the three registered actions. The filter broadcast replaces
     * all three filters, while the other two reset only startTime and typeId, so sex keeps its
     * last selected value.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.SelectDateFragment")) {

                startTime = intent.getIntExtra("startTime", 0);
                typeId = intent.getIntExtra("typeId", 0);
                sex = intent.getIntExtra("sex", 0);
                page = 1;
                getData();

            } else if (action.equals("com.ActCreateFragment")) {
                // The extra is read under the key "refresh" and defaults to false, so a broadcast
                // without it changes nothing.
                boolean isRefresh = intent.getBooleanExtra("refresh", false);
                if (isRefresh) {
                    startTime = 0;
                    typeId = 0;
                    page = 1;
                    getData();
                }
            } else if (action.equals("com.ActEachdetailFragment")) {
                // Here the key is "isRefresh" and it defaults to true, so a broadcast without the
                // extra still reloads.
                boolean isRefresh = intent.getBooleanExtra("isRefresh", true);
                if (isRefresh) {
                    startTime = 0;
                    typeId = 0;
                    page = 1;
                    getData();
                }
            }
        }
    };
    private DataController.DataListener listener = new DataController.DataListener() {
        @Override
        public void onRefresh(boolean result, String msg) {

        }

        @Override
        public void onNetFailed() {
            // Ends the pull and load-more indicators so the list can be pulled again, then shows a
            // fixed toast.
            onLoad();
            MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
        }

        @Override
        public void onLoadOver(boolean over) {
            isFinish = over;
        }

        @Override
        public void onFoundActivity(boolean result, String msg) {
            if (result) {
                // Opens the creation screen with "type" 2 and no other payload.
                ContainerHelper.launchFragmentToPut(getActivity(), null, ActCreateFragment.class, "type", 2);
            } else {
                MyToastUtils.getShortToastByString(getActivity(), msg);
            }
        }

        @Override
        public void onRefreshList(boolean result, String msg) {
            if (result) {
                onLoad();
                if (getController().getActivityList() != null) {
                    // The first reply builds the adapter and sets it on the list; later replies
                    // reuse that adapter.
                    if (adapter == null) {
                        adapter = new DateAdapter(getActivity(), getController().getActivityList());
                        mXListView.setAdapter(adapter);
                    } else {
                        // A page-1 reply replaces what is shown and any later page is appended.
                        // For example, 10 rows plus a load-more reply of 10 gives 20, and a pull
                        // refresh then clears them to leave only the new page-1 rows.
                        if (adapter.activityList != null && adapter.activityList.size() > 0 && page == 1) {
                            adapter.activityList.clear();
                        }
                        adapter.activityList.addAll(getController().getActivityList());
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // A failed page is given back: a failed page 3 leaves page at 2, so the next
                // load-more asks for 3 again, and page 1 never drops below 1.
                if (page > 1) page--;
                onLoad();
                MyToastUtils.getShortToastByString(getActivity(), msg);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_date, container, false);
        initView();
        // The first request runs as soon as the views exist, with page 1 and all filters 0.
        getData();
        return view;
    }

    private void initView() {
        // Registers on the host activity; onDestroy undoes it.
        registerBoradcastReceiver();
        mXListView = (XListView) view.findViewById(R.id.lv_date);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        // Pull refresh is on from the start; the load-more footer is switched by onLoad after each
        // reply.
        mXListView.setRefreshTime(getCurrentTime());
        mXListView.setFooter(true);
        mXListView.setXListViewListener(this);
        mXListView.setPullRefreshEnable(true);

        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by one, as index 0 belongs to the list header; the lookup
                // goes to the adapter list, which holds every page shown.
                ContainerHelper.launchFragmentToPut(getActivity(), null, ActEachdetailFragment.class, "activityId", ((Activitylist) adapter.activityList.get(position - 1)).getActivityid());
            }
        });
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.SelectDateFragment");
        myIntentFilter.addAction("com.ActCreateFragment");
        myIntentFilter.addAction("com.ActEachdetailFragment");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                boolean needLogin = CustomManager.needLogin(getActivity());
                if (!needLogin) {
                    // foundActivity is only requested when CustomManager.needLogin returns false.
                    getController().foundActivity();
                }
                break;
        }
    }

    @Override
    protected DataController createController() {
        return new DataController(listener);
    }

    private void getData() {
        DateRequest request = new DateRequest();
        request.setSex(sex);
        request.setStarttime(startTime);
        request.setActivitynum(1);
        // Location comes from the cached user, and activitynum is fixed at 1 for this list.
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        request.setPageStart(page);
        request.setTypeid(typeId);
        getController().refreshList(request);
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the next reply replace the list rather than append to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // page is increased before the request; an error reply gives it back. A network failure
        // leaves it increased, as onNetFailed is shared with foundActivity's request.
        page++;
        getData();
    }

    /**
     * Runs after every list reply and network failure to end both indicators and stamp the refresh
     * time.
     */
    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setPullLoadEnable(isFinish);
        mXListView.setRefreshTime(getCurrentTime());
    }

    private String getCurrentTime() {
        // A new formatter is made on each call; the text is shown as the list's last refresh time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String date = sdf.format(new Date());
        return date;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }
}
