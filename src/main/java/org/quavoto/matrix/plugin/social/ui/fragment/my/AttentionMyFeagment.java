/*
 * Shows a pull-to-refresh, paged list of users following the current account, as the first page of
 * AttentionPersonFragment's pager. onCreateView builds the list and at once requests page 1. The
 * XListView refresh and load-more callbacks set the page counter and call getData, which sends a
 * GetFollowingMeRequest through the FollowMeController. Results come back through the listener
 * field: a success replaces the rows on page 1 and appends them on later pages, and a failure
 * steps the page counter back. The page and isFinish fields are the state these callbacks share.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.my;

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
import org.quavoto.matrix.plugin.social.controller.FollowMeController;
import org.quavoto.matrix.plugin.social.data.net.msg.GetFollowingMeRequest;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.FollowMeAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * 关注我的
 */
public class AttentionMyFeagment extends SFragment<FollowMeController> implements View.OnClickListener, XListView.IXListViewListener, IBackPressedListener {

    private View view;
    private XListView mXListView;
    private FollowMeAdapter adapter;

    /**
     * The last value reported through onLoadOver; onLoad passes it unchanged to setPullLoadEnable.
     */
    private boolean isFinish = false;
    /**
     * 1-based page number sent as pageStart. Refresh resets it to 1 and load-more raises it;
     * failures lower it again, but never below 1.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_attention_my, container, false);

        // initView comes first because results from getData are shown through mXListView, which
        // initView assigns.
        initView();
        getData();
        return view;
    }

    private void initView() {
        mXListView = (XListView) view.findViewById(R.id.lv_follow_me);
        // Fills the header's refresh-time label before any load has finished.
        mXListView.setRefreshTime(getCurrentTime());
        mXListView.setFooter(true);
        mXListView.setXListViewListener(this);
        mXListView.setPullRefreshEnable(true);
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
    protected FollowMeController createController() {
        // Gives the controller the listener field, so each result of getData comes back through
        // that listener.
        return new FollowMeController(listener);
    }

    private FollowMeController.FollowMeListener listener = new FollowMeController.FollowMeListener() {
        @Override
        public void onRefresh(boolean result, String msg) {
            if (result) {
                onLoad();
                // A null list leaves the current rows untouched, and only the indicators are
                // stopped.
                if (getController().getUserList() != null) {
                    if (adapter == null) {
                        adapter = new FollowMeAdapter(getActivity(), getController().getUserList());
                        mXListView.setAdapter(adapter);
                    } else {
                        // Only a page-1 result replaces the rows. For example, a refresh followed
                        // by two load-mores shows pages 1, 2 and 3 in order.
                        if (adapter.userList != null && adapter.userList.size() > 0 && page == 1) {
                            adapter.userList.clear();
                        }
                        adapter.userList.addAll(getController().getUserList());
                        adapter.notifyDataSetChanged();
                    }

                }
            } else {
                // Failure stops the indicators and steps back a page advanced by load-more.
                if (page > 1) {
                    page--;
                }
                onLoad();
                MyToastUtils.getShortToastByString(getActivity(), msg);
            }

        }

        @Override
        public void onNetFailed() {
            // This is the same rollback as a failed result: at page 3 it sets page to 2, and at
            // page 1 it stays 1.
            if (page > 1) {
                page--;
            }
            onLoad();
            MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
        }

        @Override
        public void onLoadOver(boolean over) {
            isFinish = over;
        }
    };

    @Override
    public void onRefresh() {
        // With page at 1, the next successful result clears the old rows before the new ones are
        // added.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; a failed load-more steps it back, so the next pull asks
        // for the same page again.
        page++;
        getData();
    }

    @Override
    public void onBackPressed() {
        ContainerHelper.finishActivity(getActivity(), true);
    }

    /**
     * Stops the refresh and load-more indicators and updates the refresh time.
     */
    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        // Load-more is enabled exactly when the last onLoadOver call passed true.
        mXListView.setPullLoadEnable(isFinish);
        mXListView.setRefreshTime(getCurrentTime());
    }

    private String getCurrentTime() {
        // A new formatter is built on each call; the pattern gives the date and 24-hour time to
        // the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String date = sdf.format(new Date());
        return date;
    }

    /**
     * Requests the current page of users following me.
     */
    private void getData() {
        GetFollowingMeRequest request = new GetFollowingMeRequest();
        // The account is identified by the last sky id stored in PrefManager.
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.getInput().put("type", 1);
        // pageStart carries the page field, so callers must set page before calling here.
        request.getInput().put("pageStart", page);
        getController().refresh(request);
    }
}
