/*
 * Shows a paged, pull-to-refresh list of sign entries for the venue whose ktvId arrives in the
 * intent, loaded through NightCameController. getData sends the stored sky id together with
 * pageStart and ktvid in the request input. onNightCame replaces the adapter rows on page 1 or
 * appends later pages. onLoadMore moves page ahead and both failure paths move it back, so a
 * failed page is asked for again next time. The back click and the back key both finish the host
 * activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.find;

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
import org.quavoto.matrix.plugin.social.controller.NightCameController;
import org.quavoto.matrix.plugin.social.data.net.msg.NightCameRequest;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.NightCameDetailsAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * 夜店来过
 */
public class NightCameFragment extends SFragment<NightCameController> implements View.OnClickListener, IBackPressedListener, XListView.IXListViewListener {
    private NightCameDetailsAdapter adapter;
    private XListView mXListView;
    private View view;
    /**
     * Set by onLoadOver; onLoad enables the load-more footer only while it is true.
     */
    private boolean isFinish = false;
    private int page = 1;
    private NightCameController.NightCameListener listener = new NightCameController.NightCameListener() {
        @Override
        public void onNightCame(boolean result, String msg) {
            if (result) {
                onLoad();
                if (getController().getSignlist() != null) {
                    // The first reply creates and sets the adapter; later ones update its signlist
                    // and notify it.
                    if (adapter == null) {
                        adapter = new NightCameDetailsAdapter(getActivity(), getController().getSignlist());
                        mXListView.setAdapter(adapter);
                    } else {
                        // With page 1 the shown rows are replaced; otherwise the new page is
                        // appended, so 10 rows plus a second page of 10 gives 20.
                        if (adapter.signlist != null && adapter.signlist.size() > 0 && page == 1) {
                            adapter.signlist.clear();
                        }
                        adapter.signlist.addAll(getController().getSignlist());
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // A failed later page is given back: a failed page 3 leaves page at 2, so the next
                // load-more asks for 3 again.
                if (page > 1) page--;
                onLoad();
                MyToastUtils.getShortToastByString(getActivity(), msg);
            }
        }

        @Override
        public void onNetFailed() {
            // The network failure path reverts page too, so neither failure path leaves page ahead
            // of the last loaded page.
            if (page > 1) page--;
            onLoad();
            MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
        }

        @Override
        public void onLoadOver(boolean over) {
            isFinish = over;
        }
    };

    /**
     * Venue id from the intent, -1 when the extra is absent; sent as "ktvid" on every request.
     */
    private int ktvId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_night_came, container, false);
        // This fragment is passed to initTitle as the click listener, alongside the title text.
        initTitle(view, "来过", this, true, false);
        initView();
        // The first request is sent with page 1 once the views exist.
        getData();
        return view;
    }

    private void initView() {
        mXListView = (XListView) view.findViewById(R.id.lv_came);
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
        }
    }

    @Override
    protected NightCameController createController() {
        try {
            // An exception here is printed and ktvId stays 0, while a missing extra gives -1.
            ktvId = getActivity().getIntent().getIntExtra("ktvId", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new NightCameController(listener);
    }

    @Override
    public void onBackPressed() {
        ContainerHelper.finishActivity(getActivity(), true);
    }

    private void getData() {
        NightCameRequest request = new NightCameRequest();
        // The sky id comes from stored preferences; pageStart and ktvid go into the request's
        // input map.
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.getInput().put("pageStart", page);
        request.getInput().put("ktvid", ktvId);
        getController().getNightCame(request);
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the next reply replace the list.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // page grows before the request and is given back if it fails.
        page++;
        getData();
    }

    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        // Runs after every reply and network failure to end both indicators and stamp the refresh
        // time.
        mXListView.setPullLoadEnable(isFinish);
        mXListView.setRefreshTime(getCurrentTime());
    }

    private String getCurrentTime() {
        // A new formatter is made on each call; the text is shown as the list's last refresh time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String date = sdf.format(new Date());
        return date;
    }
}
