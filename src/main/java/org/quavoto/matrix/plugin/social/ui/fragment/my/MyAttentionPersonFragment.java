/*
 * Shows a paged list of the users the current user follows, fetched through the controller and
 * shown from a list that the adapter shares with this fragment. onCreateView builds the list view
 * and asks for page 1. Pull-to-refresh clears the list and starts again at page 1, while load-more
 * asks for the next page. The controller answers through the listener: a success appends the
 * controller's current user list and redraws, and a failure steps the page back. onLoadOver stores
 * a flag that onLoad later passes to setPullLoadEnable.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.controller.MyAttentionPersonController;
import org.quavoto.matrix.plugin.social.data.net.msg.GetFollowingResponse;
import org.quavoto.matrix.plugin.social.ui.adapter.MyAttentionPersonAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 *
 * 我的关注人
 */

public class MyAttentionPersonFragment extends SFragment<MyAttentionPersonController> implements XListView.IXListViewListener {

    private View view;
    private MyAttentionPersonAdapter adapter;
    private XListView mXListView;
    /**
     * Last value reported by onLoadOver; onLoad applies it to the footer's pull-to-load switch
     * after each response.
     */
    private boolean isFinish = false;
    /**
     * One-based number of the page most recently requested; load-more increments it and failures
     * roll it back.
     */
    private int page = 1;
    /**
     * Shared by reference with the adapter, so clear and addAll here change what the list shows
     * once notifyDataSetChanged runs.
     */
    private ArrayList<GetFollowingResponse.FollowUserInfo> userList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_attention_person, container, false);
        initView();
        // The first request uses page 1, because the field starts at 1.
        getController().refresh(page);
        return view;
    }

    private void initView() {

        mXListView = (XListView) view.findViewById(R.id.lv_me_follow);

        // The adapter gets userList itself rather than a copy, which keeps the fragment and the
        // adapter in step.
        adapter = new MyAttentionPersonAdapter(getActivity(), userList);
        mXListView.setAdapter(adapter);
        mXListView.setRefreshTime(getCurrentTime());
        mXListView.setFooter(true);
        mXListView.setXListViewListener(this);
        mXListView.setPullRefreshEnable(true);
    }

    @Override
    protected MyAttentionPersonController createController() {
        return new MyAttentionPersonController(listener);
    }

    @Override
    public void onRefresh() {
        // The list is emptied before the request so the page-1 result replaces the old rows
        // instead of being appended after them.
        userList.clear();
        page = 1;
        getController().refresh(page);
    }

    @Override
    public void onLoadMore() {
        page++;
        getController().refresh(page);
    }

    private MyAttentionPersonController.MyAttentionPersonListener listener = new MyAttentionPersonController.MyAttentionPersonListener() {
        @Override
        public void onRefresh(boolean result, String resultInfo) {
            // The pull indicators are reset on every result; a failed result also shows a
            // toast.
            if(result){
                onLoad();
                if(getController().getUserList()!=null){
                    // Each response's users are appended, so pages build up in order: page 1 rows,
                    // then page 2 rows, and so on.
                    userList.addAll(getController().getUserList());
                    adapter.notifyDataSetChanged();
                }
            }else{
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; for example, a failed page 3 sets page back to 2. The page never
                // drops below 1.
                if(page > 1) page--;
                onLoad();
                MyToastUtils.getShortToastByString(getActivity(),resultInfo);
            }
        }

        @Override
        public void onNetFailed() {
            // Same rollback as a failed result, so a network error on load-more does not skip a
            // page.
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
     * Produces a timestamp such as "2000-01-31 08:05:09" in the pattern above, shown as the list's
     * last refresh time.
     */
    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        String date = sdf.format(new Date());
        return date;
    }

}
