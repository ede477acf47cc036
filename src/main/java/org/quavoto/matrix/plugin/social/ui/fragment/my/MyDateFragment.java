/*
 * Shows the user's activities in two tabs, launched and applied, as a paged list. select switches
 * both the adapter's display type and the request type, restarts from page 1 and recolors the two
 * tab buttons. getData builds a request from the cached user location, the stored id, the page and
 * activityType, then passes it to the controller. The listener builds a new adapter for page 1 and
 * appends on later pages. A broadcast with action "com.ActCreateFragment" and a true "refresh"
 * extra switches to the launched tab and reloads. The receiver lives from initView to onDestroy,
 * and tapping a row opens the detail fragment for that activity.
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
import android.widget.AdapterView;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MyDateController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.MyActivityRequest;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.MyDateAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.ActEachdetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 *
 * 我的约吧
 */

public class MyDateFragment extends SFragment<MyDateController> implements View.OnClickListener,XListView.IXListViewListener{

    private View view;
    private Button bt_my_launch;
    private Button bt_my_apply;
    private XListView mXListView;
    private MyDateAdapter adapter;
    /**
     * Given to the adapter when it is built; select keeps it paired with activityType (type 1 with
     * 0, type 2 with 1).
     */
    private int type = 1;//1我发起的      2.我参与的
    private int page = 1;
    /**
     * Last flag from onLoadOver; onLoad passes it to setPullLoadEnable after each response.
     */
    private boolean isFinish = false;
    /**
     * Sent as the request type in getData; it starts at 0, so the first load shows the launched
     * tab.
     */
    private int activityType = 0;//0.我发起的 1.我报名的
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_date, container, false);

        initView();
        getData();
        return view;
    }

    private void initView() {
        // Registered with the activity and paired with the unregister call in onDestroy.
        registerBoradcastReceiver();
        bt_my_launch = (Button) view.findViewById(R.id.bt_my_launch);
        bt_my_apply = (Button) view.findViewById(R.id.bt_my_apply);
        mXListView = (XListView) view.findViewById(R.id.lv_my_date);
        bt_my_launch.setOnClickListener(this);
        bt_my_apply.setOnClickListener(this);
        mXListView.setRefreshTime(getCurrentTime());
        mXListView.setFooter(true);
        mXListView.setXListViewListener(this);
        mXListView.setPullRefreshEnable(true);

        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The row position is one ahead of the list index, so row 1 opens item 0 of the
                // adapter's list.
                ContainerHelper.launchFragmentToPut(getActivity(),null ,ActEachdetailFragment.class,"activityId",Long.valueOf(adapter.activityList.get(position-1).getActivityid()));
            }
        });
    }
    
    public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.ActCreateFragment");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_my_launch://我发起的
                select(0);
                break;
            case R.id.bt_my_apply://我参加的
                select(1);
                break;
        }
    }

    /**
     * Both type fields are set before onRefresh runs, so the page-1 request already carries the
     * new tab. The adapter is rebuilt from the result with the new type.
     */
    private void select(int i){
        switch (i){
            case 0:
                type = 1;
                activityType = 0;
                // The text colors change right after the request is sent, without waiting for the
                // response.
                onRefresh();
                bt_my_launch.setTextColor(getResources().getColor(R.color.color_ffebae23));
                bt_my_apply.setTextColor(getResources().getColor(R.color.color_text_white));
                break;
            case 1:
                type = 2;
                activityType = 1;
                onRefresh();
                bt_my_launch.setTextColor(getResources().getColor(R.color.color_text_white));
                bt_my_apply.setTextColor(getResources().getColor(R.color.color_ffebae23));
                break;
        }
    }
    @Override
    protected MyDateController createController() {
        return new MyDateController(listener);
    }


    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the listener build a fresh adapter instead of appending, so
        // old rows go away.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }

    private MyDateController.MyDateListener listener = new MyDateController.MyDateListener() {
        @Override
        public void onRefresh(boolean result, String resultInfo) {
            // Indicators are stopped before the result is checked, so both success and failure end
            // the spinner.
            onLoad();
            if(result){
                if(getController().getActivitylist()!=null){
                    if(adapter==null||page==1){
                        // The adapter is rebuilt on each page-1 result with the type in effect at
                        // that moment; later pages only change its list.
                        adapter = new MyDateAdapter(getActivity(),getController().getActivitylist(),type);
                        mXListView.setAdapter(adapter);
                    }else{
                        if(adapter.activityList!=null&&adapter.activityList.size()>0&&page==1){
                            adapter.activityList.clear();
                        }
                        // For pages after the first, the rows are appended to the adapter's
                        // current list; for example, page 2 rows follow the page 1 rows.
                        adapter.activityList.addAll(getController().getActivitylist());
                        adapter.notifyDataSetChanged();
                    }

                }
            }else{
                // Undoes the onLoadMore increment so the next load-more retries the same page; for
                // example, a failed page 2 sets page back to 1, and page never goes below 1.
                if(page > 1) page--;
                MyToastUtils.getShortToastByString(getActivity(),resultInfo);
            }
        }

        @Override
        public void onNetFailed() {
            // A network error on load-more rolls the page back the same way, then resets the
            // indicators.
            if(page > 1) page--;
            onLoad();
            MyToastUtils.getShortToastByString(getActivity(),"网络连接失败，请检查后重试!");
        }

        @Override
        public void onLoadOver(boolean over) {
            isFinish = over;
        }
    };


    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setPullLoadEnable(isFinish);
        mXListView.setRefreshTime(getCurrentTime());
    }

    /**
     * Produces a timestamp in the pattern above, shown as the last refresh time on the list.
     */
    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        String date = sdf.format(new Date());
        return date;
    }
    private void getData() {
        MyActivityRequest request = new MyActivityRequest();
        // getUser() is dereferenced directly, so the cache must hold a user before any load, or
        // this line throws.
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        // The one-based page goes into the pageStart field.
        request.setPageStart(page);
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setActivitynum(1);
        request.setType(activityType);//0 自己发布的 1 自己报名的
        // The same stored id is sent both as skyId and as userSkyId.
        request.setUserSkyId(PrefManager.instance().getLastSkyId());
        getController().refresh(request);
    }
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if( intent.getAction().equals("com.ActCreateFragment") ) {
                // The default is false, so a matching broadcast without the extra changes nothing.
                boolean isRefresh = intent.getBooleanExtra("refresh",false);
                if (isRefresh){
                    // select(0) is used instead of onRefresh so the launched tab becomes active
                    // with its type pair and colors before reloading page 1.
                    select(0);
                }
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver!=null){
            // Removes the receiver registered in initView so broadcasts stop reaching the fragment
            // after destruction.
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }
}
