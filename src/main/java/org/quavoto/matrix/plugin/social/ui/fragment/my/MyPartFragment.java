/*
 * Shows the current user's activities as a paged list under three tabs: launched, applied and
 * refunds. Each page is requested through the controller, and the rows are appended to one list
 * that the adapter reads. Pull-to-refresh clears that list and asks for page 1, while load-more
 * asks for the next page. Replies come back to the listener, which stops the list's indicators,
 * appends rows or rolls the page back on an error reply. A "com.ActCreateFragment" broadcast
 * carrying isRefresh true returns to the first tab and reloads it. The receiver is registered in
 * initView and unregistered in onDestroy.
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
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.controller.MyPartController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.MyActivityRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activitylist;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.MyPartAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

public class MyPartFragment extends SFragment<MyPartController> implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Inflated root, kept so initView can look up its child views.
     */
    private View view;

    /**
     * These values go only to the adapter; the request gets the separate activityType 0, 1 or 2.
     */
    private static final int TYPE_MY_LAUNCH = 1;
    private static final int TYPE_MY_APPLY = 2;
    private static final int TYPE_MY_REFUND = 3;
    /**
     * type is handed to the adapter when it is created, in initView and again on each tab switch
     * in select.
     */
    private int type = TYPE_MY_LAUNCH;
    /**
     * One-based page number sent as pageStart, and never below 1.
     */
    private int page = 1;
    /**
     * Set by the controller's onLoadOver, then passed to setPullLoadEnable in onLoad, so true
     * turns the load-more footer on.
     */
    private boolean isFinish = false;
    /**
     * Request type matching the selected tab: 0 launched, 1 applied, 2 refunds.
     */
    private int activityType = 0;

    private Button bt_my_launch;
    private Button bt_my_apply;
    private Button bt_my_refund;
    private XListView mXListView;
    /**
     * The single list that every adapter instance is built on; refresh clears it and each
     * successful reply appends to it.
     */
    private ArrayList<Activitylist> activitylist = new ArrayList<Activitylist>();
    private MyPartAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_part, container, false);

        initView();
        getData();

        return view;
    }

    private void initView() {
        registerBoradcastReceiver();
        bt_my_launch = (Button) view.findViewById(R.id.bt_my_launch);
        bt_my_apply = (Button) view.findViewById(R.id.bt_my_apply);
        bt_my_refund = (Button) view.findViewById(R.id.bt_my_refund);
        mXListView = (XListView) view.findViewById(R.id.lv_my_part);

        // The adapter shares activitylist, so addAll followed by notifyDataSetChanged in the
        // listener is enough to show new rows.
        adapter = new MyPartAdapter(getActivity(), activitylist, type, this);
        mXListView.setAdapter(adapter);

        bt_my_launch.setOnClickListener(this);
        bt_my_apply.setOnClickListener(this);
        bt_my_refund.setOnClickListener(this);

        // 设置可以刷新
        mXListView.setRefreshTime(getCurrentTime());
        mXListView.setFooter(true);
        mXListView.setXListViewListener(this);
        mXListView.setPullRefreshEnable(true);

    }

    /**
     * Called from initView, so every onCreateView registers this receiver on the host activity;
     * onDestroy removes it.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.ActCreateFragment");
        //注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    //创建广播接受者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without isRefresh set to true is ignored; with it the tab goes back to
            // launched whichever tab is showing.
            if (intent.getAction().equals("com.ActCreateFragment") && intent.getBooleanExtra("isRefresh", false)) {
                select(0);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_my_launch:
                select(0);
                break;
            case R.id.bt_my_apply:
                select(1);
                break;
            case R.id.bt_my_refund:
                select(2);
                break;
        }
    }

    /**
     * 选择我发起的，我申请的，我的退款
     *
     * @param index
     */
    private void select(final int index) {
        // Each case sets both type values, reloads page 1 and highlights only the chosen button.
        // For example, tapping apply sets type 2 and activityType 1, clears the rows and requests
        // page 1. An index outside 0 to 2 changes nothing here but still rebuilds the adapter
        // below.
        switch (index) {
            case 0:
                type = TYPE_MY_LAUNCH;
                activityType = 0;
                onRefresh();
                bt_my_launch.setTextColor(getResources().getColor(R.color.color_ffebae23));
                bt_my_apply.setTextColor(getResources().getColor(R.color.color_text_white));
                bt_my_refund.setTextColor(getResources().getColor(R.color.color_text_white));
                break;
            case 1:
                type = TYPE_MY_APPLY;
                activityType = 1;
                onRefresh();
                bt_my_launch.setTextColor(getResources().getColor(R.color.color_text_white));
                bt_my_apply.setTextColor(getResources().getColor(R.color.color_ffebae23));
                bt_my_refund.setTextColor(getResources().getColor(R.color.color_text_white));
                break;
            case 2:
                type = TYPE_MY_REFUND;
                activityType = 2;
                onRefresh();
                bt_my_launch.setTextColor(getResources().getColor(R.color.color_text_white));
                bt_my_apply.setTextColor(getResources().getColor(R.color.color_text_white));
                bt_my_refund.setTextColor(getResources().getColor(R.color.color_ffebae23));
                break;
        }
        // A new adapter is needed because type is handed over only in the constructor; it wraps
        // the same list that onRefresh just cleared.
        adapter = new MyPartAdapter(getActivity(), activitylist, type, this);
        mXListView.setAdapter(adapter);
    }

    private MyPartController.MyPartListener listener = new MyPartController.MyPartListener() {

        @Override
        public void onRefresh(boolean result, String msg) {
            // The indicators stop and the footer state is applied before the result is checked, so
            // this happens on success and on error alike.
            onLoad();
            if (result) {
                // A null list from the controller leaves the rows as they are.
                if (null != getController().getActivitylist()) {
                    activitylist.addAll(getController().getActivitylist());
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Undoes the increment from onLoadMore. If loading page 3 fails, page returns to
                // 2, so the next load-more asks for page 3 again.
                if (page > 1) page--;
                MyToastUtils.getShortToastByString(getActivity(), msg);
            }
        }

        @Override
        public void onNetFailed() {
            onLoad();
            MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
        }

        @Override
        public void onLoadOver(boolean over) {
            // Stored only; it takes effect at the next onLoad.
            isFinish = over;
        }

        @Override
        public void onRefresRefunds(boolean result, String msg) {
            // A successful refund reply reloads page 1 of the current tab and shows the
            // string-resource tip. This path does not call onLoad.
            if (result) {
                activitylist.clear();
                page = 1;
                getData();

                MyToastUtils.getShortToastByString(getActivity(), getActivity().getResources().getString(R.string.frag_auth_btn_commit_tip));
            } else {
                MyToastUtils.getShortToastByString(getActivity(), msg);
            }
        }
    };

    @Override
    protected MyPartController createController() {
        // The controller reports to listener; getData and the listener both reach it through
        // getController.
        return new MyPartController(listener);
    }

    @Override
    public void onRefresh() {
        // The rows are cleared before the request, so the reply fills an empty list rather than
        // adding to the old rows.
        activitylist.clear();
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // page is incremented before the request and given back on an error reply. A network
        // failure keeps it, because onNetFailed also serves the refund request.
        page++;
        getData();
    }

    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        // The footer stays off until the controller has reported over as true.
        mXListView.setPullLoadEnable(isFinish);
        mXListView.setRefreshTime(getCurrentTime());
    }

    /**
     * Label for the list's last-refresh time, in the pattern yyyy-MM-dd HH:mm:ss.
     */
    private String getCurrentTime() {
        //获取系统的日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String date = sdf.format(new Date());
        return date;
    }

    private void getData() {
        // Builds the request from the cached user's location, the current page and activityType.
        // The last stored sky id serves as both skyId and userSkyId, and activitynum is fixed at
        // 2. The reply goes to listener.
        MyActivityRequest request = new MyActivityRequest();
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        request.setPageStart(page);
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setActivitynum(2);
        request.setType(activityType);
        request.setUserSkyId(PrefManager.instance().getLastSkyId());
        getController().refresh(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            //注销广播
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }
}
