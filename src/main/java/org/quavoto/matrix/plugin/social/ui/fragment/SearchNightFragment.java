/*
 * Shows night-venue search results in a pull-to-refresh list and loads further pages on demand.
 * The keyword arrives from outside through resetQueryName. A reload comes either from refreshNight
 * or from the list's pull gestures, and both paths send the keyword with a page number to the
 * controller. Replies come back through listener, which replaces the rows on a first-page load or
 * appends them on later pages. page and isRefresh are state shared between the request and its
 * reply, and onLoadOver decides whether pulling for more stays enabled.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.controller.SearchNightController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.ui.adapter.MySearchNightFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * 搜索夜吧界面
 */
public class SearchNightFragment extends SFragment<SearchNightController> implements XListView.IXListViewListener {

    private View mainView = null;

    private LinearLayout ll_no_search;

    private XListView list = null;

    private MySearchNightFragmentListViewAdapter mySearchNightFragmentListViewAdapter = null;

    /**
     * 分页显示的页码
     */
    private int page = 1;

    /**
     * Backing list handed to the adapter; replies clear or extend it in place, so the adapter
     * keeps seeing the same object.
     */
    private ArrayList<Ktv> ktvs = new ArrayList<Ktv>();

    /**
     * 是否是下拉刷新
     */
    private boolean isRefresh = true;

    /**
     * Set only through resetQueryName; an empty value means no request is sent.
     */
    private String queryName = "";

    /**
     * True after the keyword changes and until the next reFreshList. While it is set, a load-more
     * restarts at page 1 instead of fetching the next page.
     */
    private boolean mIsChanged = true;

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the adapter on every resume; list is assigned in onCreateView, so this needs
        // the view to exist.
        if (mySearchNightFragmentListViewAdapter == null) {
            mySearchNightFragmentListViewAdapter = new MySearchNightFragmentListViewAdapter(getActivity(),
                ktvs);
        }
        if (mySearchNightFragmentListViewAdapter != null) {
            list.setAdapter(mySearchNightFragmentListViewAdapter);
            mySearchNightFragmentListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 标示是否刷新已长到最底层
     */
    private boolean m_bLoadOver = false;

    @Override
    protected SearchNightController createController() {
        return new SearchNightController(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.searchnightpage, container, false);
        initWidgets();
        return mainView;
    }

    private void initWidgets() {
        ll_no_search = (LinearLayout) mainView.findViewById(R.id.ll_no_search);
        list = (XListView) mainView.findViewById(R.id.list);
        list.setRefreshTime(getCurrentTime());
        list.setFooter(true);
        list.setXListViewListener(this);
        list.setPullLoadEnable(true);

        // Touching the list hides the keyboard on press; returning false lets the list still
        // handle the scroll.
        list.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) { // 隐藏键盘
                    hideInputMethod();
                }
                return false;
            }
        });
    }

    private InputMethodManager imm = null;

    public void hideInputMethod() {
        /** 隐藏软键盘 */
        if (imm == null) {
            // The manager is fetched once and then cached in imm.
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (imm != null) {
            View view = getActivity().getCurrentFocus();
            // With no focused view or no window token there is nothing to hide, so the call is
            // skipped.
            if (view != null) {
                IBinder iBinder = view.getWindowToken();
                if (iBinder != null) {
                    imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    public void resetQueryName(String queryName) {
        this.queryName = queryName;
        mIsChanged = true ;
    }

    public void refreshNight() {
        // Expected to be dismissed by either onRefresh or onNetFailed. With an empty keyword
        // reFreshList sends no request and closes this dialog itself.
        ProgressDialogUtils.startProgressDialog(getActivity());
        page = 1;
        isRefresh = true;
        reFreshList();
    }

    /**
     * Sets the keyword and reloads in one call.
     */
    protected void refreshNight(String queryName) {
        ProgressDialogUtils.startProgressDialog(getActivity());
        page = 1;
        isRefresh = true;
        resetQueryName(queryName);
        reFreshList();
    }

    /**
     * 获取当前时间 格式为 yyyy-MM-dd HH:mm
     * 
     * @return String
     */
    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String date = sdf.format(new Date());
        return date;
    }

    /**
     * 停止刷新控件
     */
    private void onLoad() {
        list.stopRefresh();
        list.stopLoadMore();
        // Pull-up loading stays off once onLoadOver has reported the last page.
        list.setPullLoadEnable(m_bLoadOver ? false : true);
        list.setRefreshTime(getCurrentTime());
    }

    /**
     * 重新加载列表数据
     */
    private void reFreshList() {
        mIsChanged = false ;
        // A non-empty keyword fetches page 1 and marks the reply as a replacement of the current
        // rows.
        if (!"".equals(queryName)) {
            page = 1;
            isRefresh = true;
            getController().refresh(0, page, 0D, 1, queryName);
        } else {
            // An empty keyword sends no request; this only stops the progress dialog and the
            // refresh and load-more spinners.
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
        }
    }

    /**
     * 加载更多列表数据
     */
    private void getMoreList() {
        if (!"".equals(queryName)) {
            // Example: after paging "a" to page 3, the user types "b". mIsChanged is then true, so
            // this reloads page 1 of "b" rather than appending page 4 of "b" to the "a" rows.
            if (mIsChanged) {
                reFreshList();
            } else {
                // page and isRefresh are set before the request so the reply knows to append;
                // onNetFailed undoes the increment.
                page++;
                isRefresh = false;
                getController().refresh(0, page, 0D, 1, queryName);
            }
        } else {
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        reFreshList();
    }

    @Override
    public void onLoadMore() {
        getMoreList();
    }

    public SearchNightController.ISearchNightControllerListener listener = new SearchNightController.ISearchNightControllerListener() {

        @Override
        public void onRefresh(boolean result, String msg, ArrayList<Ktv> ktvlist) {
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            hideInputMethod();

            // A first-page reply replaces the rows and sets the adapter again; a later page
            // appends and only notifies the adapter.
            if (isRefresh) {
                ktvs.clear();
            }

            ktvs.addAll(ktvlist);
            if (null == mySearchNightFragmentListViewAdapter) {
                mySearchNightFragmentListViewAdapter = new MySearchNightFragmentListViewAdapter(
                        getActivity(), ktvs);
            }
            if (isRefresh) {
                list.setAdapter(mySearchNightFragmentListViewAdapter);
            } else {
                mySearchNightFragmentListViewAdapter.notifyDataSetChanged();
            }
            // The empty-state view shows only when the request succeeded and no rows exist; a
            // failed reply with no rows keeps the list visible.
            if (result && (null == ktvs || ktvs.size() == 0)) {
                ll_no_search.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
            } else {
                ll_no_search.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onNetFailed() {
            // Only a load-more advanced page, so only then is it stepped back. A failed fetch of
            // page 3 leaves page at 2, and the next pull asks for 3 again.
            if (!isRefresh) {
                page--;
            }
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
        }

        @Override
        public void onLoadOver(boolean over) {
            // Read by onLoad when the spinners stop.
            m_bLoadOver = over ;
        }

    };

}
