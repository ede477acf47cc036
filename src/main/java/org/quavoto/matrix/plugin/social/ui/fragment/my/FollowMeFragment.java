/*
 * Shows the users following the current account as a titled, pull-to-refresh, paged list. Its flow
 * matches AttentionMyFeagment. onCreateView sets the title, builds the list and requests page 1,
 * and the refresh and load-more callbacks set the page counter and call getData. getData sends a
 * GetFollowingMeRequest through FollowMeController, and the listener field fills or extends the
 * FollowMeAdapter on success and steps the page back on failure. Only the layout and the title bar
 * differ from that fragment.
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

public class FollowMeFragment extends SFragment<FollowMeController> implements View.OnClickListener, XListView.IXListViewListener, IBackPressedListener {

    private View view;
    private XListView mXListView;
    private FollowMeAdapter adapter;

    /**
     * Set only by onLoadOver and read only by onLoad, where it turns the load-more footer on or
     * off.
     */
    private boolean isFinish = false;
    /**
     * 1-based page sent as pageStart; onRefresh and onLoadMore change it before each request.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_follow_me, container, false);
        // Hands this fragment to initTitle together with the title text; onClick maps a click on
        // R.id.iv_back to onBackPressed.
        initTitle(view, "关注我的", this, true, false);

        initView();
        // The first request goes out with page still at its initial 1.
        getData();
        return view;
    }

    private void initView() {
        mXListView = (XListView) view.findViewById(R.id.lv_follow_me);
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
        return new FollowMeController(listener);
    }

    /**
     * Handles the outcome of each getData call. The first success builds the adapter. Later
     * successes clear the rows only when page is 1, and always append the controller's list.
     */
    private FollowMeController.FollowMeListener listener = new FollowMeController.FollowMeListener() {
        @Override
        public void onRefresh(boolean result, String msg) {
            if (result) {
                onLoad();
                if (getController().getUserList() != null) {
                    if (adapter == null) {
                        adapter = new FollowMeAdapter(getActivity(), getController().getUserList());
                        mXListView.setAdapter(adapter);
                    } else {
                        if (adapter.userList != null && adapter.userList.size() > 0 && page == 1) {
                            adapter.userList.clear();
                        }
                        adapter.userList.addAll(getController().getUserList());
                        adapter.notifyDataSetChanged();
                    }

                }
            } else {
                // Steps back a page advanced by onLoadMore. A failure while loading page 4 leaves
                // page at 3, so the next pull asks for page 4 again.
                if (page > 1) {
                    page--;
                }
                onLoad();
                MyToastUtils.getShortToastByString(getActivity(), msg);
            }

        }

        @Override
        public void onNetFailed() {
            if (page > 1) {
                page--;
            }
            // onLoad runs after the rollback, as in the failed-result case, so the footer state
            // and the time label are refreshed either way.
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
        // A later successful result then clears the shown rows before refilling them.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; a failed load-more steps it back, so the next pull asks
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
        // True from the last onLoadOver enables the load-more footer, and false disables it.
        mXListView.setPullLoadEnable(isFinish);
        mXListView.setRefreshTime(getCurrentTime());
    }

    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String date = sdf.format(new Date());
        return date;
    }

    /**
     * Requests the current page of users following me.
     */
    private void getData() {
        GetFollowingMeRequest request = new GetFollowingMeRequest();
        // The account comes from the last sky id stored in PrefManager.
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.getInput().put("type", 1);
        // pageStart mirrors the page field at the moment of the call.
        request.getInput().put("pageStart", page);
        getController().refresh(request);
    }
}
