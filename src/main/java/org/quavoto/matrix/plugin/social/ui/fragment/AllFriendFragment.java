/*
 * Shows a searchable, paged list of users from AllFriendController in an XListView with
 * pull-to-refresh and load-more. Tapping a user toggles their selection, which is mirrored in the
 * static AddFriendFragment.beInvitedSkyId list shared with that fragment. page and isRefresh
 * describe the request in flight: a refresh resets to page 1 and replaces the list, while
 * load-more increments page and appends. A failed load-more steps page back. The controller's
 * onLoadOver flag decides whether load-more stays enabled.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.controller.AllFriendController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.adapter.MyAllFriendFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class AllFriendFragment extends SFragment<AllFriendController> implements XListView.IXListViewListener {

    private View mainView = null;

    private XListView list = null;
    private MyAllFriendFragmentListViewAdapter myAllFriendFragmentListViewAdapter = null;//适配器 
    /**
     * The adapter holds this same list object, so it is always changed in place and then
     * notifyDataSetChanged is called.
     */
    private ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();       //用户列表 

    private EditText ed_search;
    private ImageView iv_delete;
    private Button bt_cancal;
    private int page = 1;
    private boolean isRefresh = true;
    /**
     * Set by the controller; onLoad turns pull-to-load off when it is true.
     */
    private boolean m_bLoadOver = false;//本次数据载入完毕

    /**
     * Results of getUserList arrive here; both failure paths undo the page++ of a load-more, so
     * the next attempt asks for the same page again.
     */
    public AllFriendController.IAllFriendControllerListener listener = new AllFriendController.IAllFriendControllerListener() {
                                                     @Override
                                                     public void onNetFailed() {
                                                         ProgressDialogUtils.stopProgressDialog();
                                                         onLoad();
                                                         if (!isRefresh) {
                                                             page--;
                                                         }
                                                         MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
                                                     }

                                                     @Override
                                                     public void onGetUserList(boolean isok, String message) {
                                                         ProgressDialogUtils.stopProgressDialog();
                                                         onLoad();
                                                         if (isok) {

                                                             // On a refresh the old rows are replaced by the
                                                             // controller's list; on load-more its list is
                                                             // appended. For example, after page 2 arrives, the
                                                             // page 1 rows stay and the page 2 rows follow.
                                                             if (isRefresh) {
                                                                 userInfoList.clear();
                                                             }
                                                             userInfoList.addAll(getController().getUserList());
                                                             // The adapter is normally already created in
                                                             // initWidgets, so this branch only notifies it.
                                                             if (myAllFriendFragmentListViewAdapter == null) {
                                                                 myAllFriendFragmentListViewAdapter = new MyAllFriendFragmentListViewAdapter(getActivity(),
                                                                                                                                             userInfoList);
                                                                 list.setAdapter(myAllFriendFragmentListViewAdapter);
                                                             } else {
                                                                 myAllFriendFragmentListViewAdapter.notifyDataSetChanged();
                                                             }

                                                         } else {
                                                             if (!isRefresh) {
                                                                 page--;
                                                             }
                                                             MyToastUtils.showToast(getActivity(), message);
                                                         }

                                                     }

                                                     @Override
                                                     public void onLoadOver(boolean loadOver) {
                                                         m_bLoadOver = loadOver;
                                                     }
                                                 };

    @Override
    protected AllFriendController createController() {
        return new AllFriendController(listener);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.allfriendpage, container, false);
        initWidgets();

        return mainView;
    }

    private void initWidgets() {

        // The XListView is set up with a refresh time label, a footer and load-more enabled; the
        // search header is added as a header view, so it scrolls with the rows.
        list = (XListView) mainView.findViewById(R.id.list);
        String time = getCurrentTime();
        list.setRefreshTime(time);
        list.setFooter(true);
        list.setXListViewListener(this);
        list.setPullLoadEnable(true);
        list.addHeaderView(initHead());

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // 列表前有两个头部视图，点击头部或底部时不处理
                if (arg2 - 2 < 0 || arg2 - 2 >= userInfoList.size()) {
                    return;
                }

                // The index is the position minus 2; for example, a click at position 5 acts on
                // userInfoList item 3. Deselecting removes entries equal to this user's skyId from
                // the shared list, and selecting appends the skyId.
                boolean isSelect = userInfoList.get(arg2 - 2).isSelect();
                if (isSelect) {
                    userInfoList.get(arg2 - 2).setSelect(false);

                    for (int i = 0; i < AddFriendFragment.beInvitedSkyId.size(); i++) {

                        if (AddFriendFragment.beInvitedSkyId.get(i) == userInfoList.get(arg2 - 2).getSkyId()) {
                            AddFriendFragment.beInvitedSkyId.remove(i);
                        }
                    }
                } else {
                    userInfoList.get(arg2 - 2).setSelect(true);
                    AddFriendFragment.beInvitedSkyId.add(userInfoList.get(arg2 - 2).getSkyId());
                }

                myAllFriendFragmentListViewAdapter.notifyDataSetChanged();
            }
        });

        // Shows whatever list the controller already holds before the network answer arrives. Then
        // it starts a page 1 refresh with an empty keyword, behind a progress dialog that the
        // listener closes.
        userInfoList.clear();
        userInfoList.addAll(getController().getUserList());
        myAllFriendFragmentListViewAdapter = new MyAllFriendFragmentListViewAdapter(getActivity(),
                                                                                    userInfoList);
        list.setAdapter(myAllFriendFragmentListViewAdapter);

        isRefresh = true;
        page = 1;
        ProgressDialogUtils.startProgressDialog(getActivity());
        getController().getUserList("", page);
    }

    private View initHead() {

        View head = LayoutInflater.from(getActivity())
            .inflate(R.layout.allfriendpage_list_item_head, null);
        ed_search = (EditText) head.findViewById(R.id.ed_search);
        iv_delete = (ImageView) head.findViewById(R.id.iv_delete);
        bt_cancal = (Button) head.findViewById(R.id.bt_cancal);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_search.setText("");
            }
        });
        // Runs a fresh search for the typed keyword from page 1, with isRefresh set so the results
        // replace the list; no progress dialog is shown here.
        bt_cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                isRefresh = true;
                getController().getUserList(ed_search.getText()
                                                .toString()
                                                .trim(),
                                            page);

            }
        });

        return head;
    }

    /**
     * Formats the current time as "yyyy-MM-dd HH:mm" for the list's refresh label; a time of 9:05
     * pm shows as "... 21:05".
     */
    private String getCurrentTime() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String date = sdf.format(new Date());
        return date;
    }

    /**
     * Called on every controller answer to stop both spinners and update the label. Load-more
     * stays enabled only while the controller has not reported the end.
     */
    private void onLoad() {
        list.stopRefresh();
        list.stopLoadMore();
        list.setPullLoadEnable(!m_bLoadOver);
        String time = getCurrentTime();
        list.setRefreshTime(time);
    }

    /**
     * Pull-to-refresh keeps the current search keyword, so refreshing a filtered list stays
     * filtered.
     */
    private void reFreshList() {
        page = 1;
        isRefresh = true;
        getController().getUserList(ed_search.getText()
                                        .toString()
                                        .trim(),
                                    page);

    }

    /**
     * page is raised before the request is sent; the listener lowers it again if the request
     * fails, so pages are not skipped.
     */
    private void getMoreList() {
        page++;
        isRefresh = false;
        getController().getUserList(ed_search.getText()
                                        .toString()
                                        .trim(),
                                    page);
    }

    @Override
    public void onRefresh() {

        this.reFreshList();

    }

    @Override
    public void onLoadMore() {
        this.getMoreList();
    }
}
