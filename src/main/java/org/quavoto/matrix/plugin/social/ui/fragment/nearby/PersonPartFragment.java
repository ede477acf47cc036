/*
 * Loads a paged list of gatherings started by the user whose skyId arrives in the fragment
 * arguments, shown in a pull-to-refresh XListView. onRefresh resets the page to 1 and onLoadMore
 * advances it. Both go through getData, and the controller replies through the listener, which
 * fills or extends the adapter and then resets the list state in onLoad. When a request fails or
 * the network is unreachable, the page number steps back so the next load-more asks for the same
 * page again.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.controller.PersonPartController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.MyActivityRequest;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.PersonPartAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * 他人发起的聚会列表(参数skyId)，行点击由PersonPartAdapter进入详情。
 */
public class PersonPartFragment extends SFragment<PersonPartController> implements XListView.IXListViewListener {

    private View view;
    private XListView mXListView;
    private PersonPartAdapter adapter;

    private long userSkyId;
    /**
     * The 1-based page to request. It is raised before a load-more request and lowered again if
     * that request fails.
     */
    private int page = 1;
    /**
     * Written by onLoadOver and used in onLoad as the flag that enables pull-to-load-more.
     */
    private boolean isFinish = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_person_part, container, false);
        // The arguments must be set. getLong returns 0 when "skyId" is absent.
        userSkyId = getArguments().getLong("skyId");
        mXListView = (XListView) view.findViewById(R.id.lv_person_part);
        mXListView.setRefreshTime(AppCommonInfo.getCurrentTime());
        mXListView.setFooter(true);
        mXListView.setXListViewListener(this);
        mXListView.setPullRefreshEnable(true);
        // The first page is requested as soon as the view is built.
        getData();
        return view;
    }

    private PersonPartController.PersonPartListener listener = new PersonPartController.PersonPartListener() {

        @Override
        public void onRefresh(boolean result, String msg) {
            // Both list spinners stop first, whatever the result.
            onLoad();
            if (result) {
                if (null != getController().getActivitylist()) {
                    // The first successful response builds the adapter around the controller's
                    // list. Later responses copy into adapter.activitylist instead.
                    if (null == adapter) {
                        adapter = new PersonPartAdapter(getActivity(), getController().getActivitylist(), 1);
                        mXListView.setAdapter(adapter);
                    } else {
                        // Page 1 is a refresh, so old rows are dropped before the new ones are
                        // appended. Higher pages only append.
                        if (page == 1) {
                            adapter.activitylist.clear();
                        }
                        adapter.activitylist.addAll(getController().getActivitylist());
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Undoes the page++ from onLoadMore. For example, a failed page 3 goes back to 2,
                // so the next load-more retries page 3. Page 1 is never lowered.
                if (page > 1) page--;
                MyToastUtils.getShortToastByString(getActivity(), msg);
            }
        }

        @Override
        public void onNetFailed() {
            // Same rollback when the network fails, done before onLoad resets the list.
            if (page > 1) page--;
            onLoad();
            MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
        }

        @Override
        public void onLoadOver(boolean over) {
            // Only stored here. It affects the list the next time onLoad runs.
            isFinish = over;
        }
    };

    @Override
    protected PersonPartController createController() {
        return new PersonPartController(listener);
    }

    @Override
    public void onRefresh() {
        // Starts again from the first page. The listener then clears the old rows when the
        // response arrives.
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
        // Load-more is enabled exactly when isFinish is true.
        mXListView.setPullLoadEnable(isFinish);
        mXListView.setRefreshTime(AppCommonInfo.getCurrentTime());
    }

    private void getData() {
        MyActivityRequest request = new MyActivityRequest();
        // The cached user's latitude and longitude go with every request.
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        request.setPageStart(page);
        // setSkyId carries the last skyId stored in preferences, while setUserSkyId below carries
        // the listed user's id from the arguments.
        request.setSkyId(PrefManager.instance().getLastSkyId());
        // Activitynum 2 = 聚会；type 0 = userSkyId发起的
        request.setActivitynum(2);
        request.setType(0);
        request.setUserSkyId(userSkyId);
        getController().refresh(request);
    }
}
