/*
 * Shows a paged list of activities for the user whose id arrives in the "skyId" argument, loading
 * each page through the controller. The adapter is created on the first successful reply. After
 * that, a page 1 reply replaces the rows and later pages are appended. Pull-to-refresh resets to
 * page 1 and load-more advances the page. An error reply or a network failure moves the page back
 * one step. Tapping a row opens the detail screen with that row's activity id.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.PersonDateController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.MyActivityRequest;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.PersonDateAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.ActEachdetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

public class PersonDateFragment extends SFragment<PersonDateController> implements XListView.IXListViewListener {

    private View view;

    private XListView mXListView;
    private PersonDateAdapter adapter;

    /**
     * Taken from the "skyId" argument in initView and sent as userSkyId in every request.
     */
    private long userSkyId;
    /**
     * Fixed at 1 and handed only to the adapter constructor.
     */
    private int type = 1;
    private int page = 1;
    private boolean isFinish = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_person_date, container, false);

        initView();
        getData();

        return view;
    }

    private void initView() {

        // Needs arguments holding "skyId"; PersonActivityFragment sets them when it builds this
        // page.
        userSkyId = getArguments().getLong("skyId");

        mXListView = (XListView) view.findViewById(R.id.lv_person_date);

        // 设置可以刷新
        mXListView.setRefreshTime(getCurrentTime());
        mXListView.setFooter(true);
        mXListView.setXListViewListener(this);
        mXListView.setPullRefreshEnable(true);

        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到详情
                ContainerHelper.launchFragmentToPut(getActivity(), null, ActEachdetailFragment.class, "activityId", Long.valueOf(adapter.activityList.get(position - 1).getActivityid()));
            }
        });
    }

    private PersonDateController.PersonDateListener listener = new PersonDateController.PersonDateListener() {

        @Override
        public void onRefresh(boolean result, String msg) {
            onLoad();
            if (result) {
                if (null != getController().getActivitylist()) {

                    // The adapter stays null until the first successful reply with a non-null
                    // list, and it is built on the controller's list as returned.
                    if (null == adapter) {
                        adapter = new PersonDateAdapter(getActivity(), getController().getActivitylist(), type);
                        mXListView.setAdapter(adapter);
                    } else {
                        // Existing rows are cleared only for page 1, so a refresh replaces them
                        // and a load-more appends to them. For example, a page 2 reply lands after
                        // the page 1 rows.
                        if (adapter.activityList != null && adapter.activityList.size() > 0 && page == 1) {
                            adapter.activityList.clear();
                        }
                        adapter.activityList.addAll(getController().getActivitylist());
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (page > 1) {
                    page--;
                }
                MyToastUtils.getShortToastByString(getActivity(), msg);
            }
        }

        @Override
        public void onNetFailed() {
            onLoad();
            // Network failure also undoes the increment from onLoadMore, so a later load-more asks
            // for the same page again.
            if (page > 1) {
                page--;
            }
            MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
        }

        @Override
        public void onLoadOver(boolean over) {
            isFinish = over;
        }
    };

    @Override
    protected PersonDateController createController() {
        return new PersonDateController(listener);
    }

    @Override
    public void onRefresh() {
        // Rows are not cleared here; the page 1 reply replaces them in the listener.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }

    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        // Load-more is enabled only after the controller has reported over as true through
        // onLoadOver.
        mXListView.setPullLoadEnable(isFinish);
        mXListView.setRefreshTime(getCurrentTime());
    }

    private String getCurrentTime() {
        //获取系统的日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String date = sdf.format(new Date());
        return date;
    }

    private void getData() {
        // Uses the cached user's location, the current page and the viewed user's id, with
        // activitynum fixed at 1 and type fixed at 0. The last stored sky id is sent as skyId.
        MyActivityRequest request = new MyActivityRequest();
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        request.setPageStart(page);
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setActivitynum(1);
        request.setType(0);
        request.setUserSkyId(userSkyId);
        getController().refresh(request);
    }
}
