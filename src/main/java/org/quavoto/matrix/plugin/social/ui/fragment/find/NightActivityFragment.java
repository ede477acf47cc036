/*
 * Lists the activities of one venue, whose details arrive in the "ktvInfo" intent map, with paging
 * and pull-to-refresh through NightActivityController. createController unpacks that map into
 * ktvId, typeId, ktvName and the coordinates. getData then sends these with every PartRequest, and
 * onFoundActivity hands them to the creation screen. The listener's onRefresh replaces the adapter
 * rows for page 1 and appends later pages. A broadcast from the creation screen reloads page 1,
 * the add layout starts creation after a login check, and a row tap opens PartDetailsFragment.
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
import android.widget.RelativeLayout;

import com.skymobi.plugin.api.IBackPressedListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.ActCreate;
import org.quavoto.matrix.plugin.social.bean.ToActCreate;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.NightActivityController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.PartRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activitylist;
import org.quavoto.matrix.plugin.social.ui.adapter.NightActivityAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.ActCreateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * 夜店活动
 */
public class NightActivityFragment extends SFragment<NightActivityController> implements IBackPressedListener, View.OnClickListener, XListView.IXListViewListener {
    private NightActivityAdapter adapter;
    private ImageView iv_back_back;
    private RelativeLayout rl_add;
    private XListView mXListView;
    private View view;
    /**
     * Holds the last value given by onLoadOver; onLoad enables the load-more footer only while it
     * is true.
     */
    private boolean isFinish = false;
    /**
     * One-based page number sent as pageStart; set to 1 for a fresh list and moved by onLoadMore
     * and by failed replies.
     */
    private int page = 1;
    /**
     * Only "com.ActCreateFragment" is registered. Its "isRefresh" extra defaults to false, so the
     * list reloads from page 1 only when the sender sets it to true.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.ActCreateFragment")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    page = 1;
                    getData();
                }
            }
        }
    };
    /**
     * Venue values unpacked from the "ktvInfo" map in createController; they stay 0 or null if
     * unpacking fails before reaching them.
     */
    private double latitude;
    private double longitude;
    private String ktvName;

    private int ktvId;
    /**
     * Read from the map's "type" key and sent as typeid on each request.
     */
    private int typeId;
    private NightActivityController.NightActivityListener listener = new NightActivityController.NightActivityListener() {
        @Override
        public void onRefresh(boolean result, String msg) {
            // Page-1 replies clear and refill the rows, and later ones append: with 10 rows, a
            // load-more reply of 8 gives 18, and a pull refresh then leaves only the new page-1
            // rows.
            if (result) {
                onLoad();
                if (getController().getActivitylist() != null) {
                    // The first reply creates and sets the adapter; later ones update its
                    // activitylist and notify it.
                    if (adapter == null) {
                        adapter = new NightActivityAdapter(getActivity(), getController().getActivitylist());
                        mXListView.setAdapter(adapter);
                    } else {
                        if (adapter.activitylist != null && adapter.activitylist.size() > 0 && page == 1) {
                            adapter.activitylist.clear();
                        }
                        adapter.activitylist.addAll(getController().getActivitylist());
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Gives back a failed page so the next load-more asks for the same page again;
                // page 1 stays 1.
                if (page > 1) page--;
                onLoad();
                MyToastUtils.getShortToastByString(getActivity(), msg);
            }
        }

        @Override
        public void onNetFailed() {
            // Ends both indicators and shows a fixed toast; page keeps any value onLoadMore gave
            // it.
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
                // The venue data is stored on ToActCreate before ActCreateFragment is launched
                // with "type" 3, instead of being passed as a launch argument.
                ActCreate actCreate = new ActCreate();
                actCreate.setKtvId(ktvId);
                actCreate.setKtvName(ktvName);
                actCreate.setTypeId(typeId);
                actCreate.setLatitude(latitude);
                actCreate.setLongitude(longitude);
                ToActCreate.i().setActCreate(actCreate);
                ContainerHelper.launchFragmentToPut(getActivity(), null, ActCreateFragment.class, "type", 3);
            } else {
                MyToastUtils.getShortToastByString(getActivity(), msg);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_night_activity, container, false);
        initView();
        // The first request is sent with page 1 once the views exist.
        getData();
        return view;
    }

    private void initView() {
        registerBoradcastReceiver();
        iv_back_back = (ImageView) view.findViewById(R.id.iv_back_back);
        rl_add = (RelativeLayout) view.findViewById(R.id.rl_add);
        mXListView = (XListView) view.findViewById(R.id.lv_party);
        // Both the back image and the add layout are handled by this fragment's onClick.
        iv_back_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        mXListView.setRefreshTime(getCurrentTime());
        mXListView.setFooter(true);
        mXListView.setXListViewListener(this);
        mXListView.setPullRefreshEnable(true);
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position minus one skips the list header row; the row is read from the
                // adapter list.
                ContainerHelper.launchFragmentToPut(getActivity(), null, PartDetailsFragment.class,
                        "activityId",(((Activitylist) adapter.activitylist.get(position-1)).getActivityid()));
            }
        });
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.ActCreateFragment");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_back:
                // The back image closes the host activity the same way the back key does.
                onBackPressed();
                break;
            case R.id.rl_add:
                // Creation is requested only when CustomManager.needLogin returns false.
                boolean needLogin = CustomManager.needLogin(getActivity());
                if (!needLogin) {
                    getController().foundActivity();
                }
                break;
        }
    }

    @Override
    protected NightActivityController createController() {
        try {
            // The extra is checked into a String-to-Object map and each entry is cast straight to
            // its type. A missing map, a missing entry (null unboxing) or a wrong type throws, the
            // exception is printed, and fields not yet set keep their defaults. The controller is
            // created either way.
            HashMap<String, Object> ktvInfo = MixHelper.checkHashMap((Serializable) getActivity().getIntent().getSerializableExtra("ktvInfo"), String.class, Object.class);
            ktvId = (int) ktvInfo.get("ktvId");
            typeId = (int) ktvInfo.get("type");
            ktvName = (String) ktvInfo.get("ktvName");
            latitude = (double) ktvInfo.get("latitude");
            longitude = (double) ktvInfo.get("longitude");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new NightActivityController(listener);
    }

    @Override
    public void onBackPressed() {
        // Finishes the host activity rather than only leaving the fragment.
        ContainerHelper.finishActivity(getActivity(), true);
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the next reply replace the list.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // page grows before the request; an error reply in onRefresh gives it back.
        page++;
        getData();
    }

    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String date = sdf.format(new Date());
        return date;
    }

    /**
     * Runs after every list reply and network failure; load more is enabled only while isFinish,
     * as last set by onLoadOver, is true.
     */
    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setPullLoadEnable(isFinish);
        mXListView.setRefreshTime(getCurrentTime());
    }

    private void getData() {
        // Sex and location come from the cached user, and start time and activitynum are fixed at
        // 0. The venue fields set in createController choose which list is returned.
        PartRequest request = new PartRequest();
        request.setSex(CacheManager.instance().getUser().getSex());
        request.setStarttime(0);
        request.setActivitynum(0);
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        request.setPageStart(page);
        request.setTypeid(typeId);
        request.setKtvid(ktvId);
        getController().refresh(request);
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
