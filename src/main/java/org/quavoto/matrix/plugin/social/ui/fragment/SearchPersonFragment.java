/*
 * Shows search results for the current query name in a pull-to-refresh list and pages through
 * them, while the controller holds the result list and the page number. resetQueryName or
 * refreshUser set the query. reFreshList asks for page 1, and getMoreList asks for the next page
 * unless the query changed since the last refresh. Every controller callback in listener closes
 * the progress dialog, ends the list's pull state through onLoad, and redraws from the
 * controller's user list. Follow and say-hi clicks in a row go to the controller, and their
 * results update CacheManager and redraw the rows.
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

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.controller.SearchPersonController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class SearchPersonFragment extends SFragment<SearchPersonController> implements XListView.IXListViewListener{
    
    private static final String TAG = "SearchPersonFragment ";
    private LinearLayout ll_no_search = null;   //没资料的时候显示的布局
    private View mainView = null;
    private XListView list = null;
    private String queryName = "";
    /**
     * Starts true so that the first pull-up before any refresh does a full page-1 refresh;
     * resetQueryName sets it and reFreshList clears it.
     */
    private boolean mIsChanged = true;  //当前的查询和上一次查询是否改变了

    private nearby_friendFragment.nearby_friendFragmentAdapter mAdapter = null;
    /**
     * Row callbacks for the shared adapter; reFlowState is passed to the controller unchanged and
     * comes back in onFollowOrCancel to pick the toast and cache value.
     */
    private nearby_friendFragment.ComInearby_friendFragmentAdapter mAdaperListener = new nearby_friendFragment.ComInearby_friendFragmentAdapter() {
        
        @Override
        protected void AfterClickfollow(UserInfo userinfo,int reFlowState) {
            //1是关注，2是取消关注
            getController().followOrCancel(userinfo.getSkyId(), reFlowState);
        }       
        
        @Override
        protected void AfterClickSayHi(UserInfo userinfo,int sayHi) {
            getController().sayHi(userinfo);
        }
    };
    
    /**
     * Set by the controller through onLoadOver; onLoad reads it to switch pull-up loading off once
     * the last page has arrived.
     */
    private boolean m_bLoadOver = false;
    
    /**
     * Each callback stops the progress dialog and calls onLoad first, so the list leaves its
     * refreshing or loading state whether the request worked or not.
     */
    public SearchPersonController.ISearchPersonControllerListener listener = new SearchPersonController.ISearchPersonControllerListener() {

        
        @Override
        public void onNetFailed() {
            ProgressDialogUtils.stopProgressDialog();
            
            onLoad();
            MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
        }
        
        @Override
        public void onRefreshList(boolean result,String msg,boolean reSet){
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            hideInputMethod();
            LOGD("SearchPersonFragment onRefreshList START");
            
            if(result){
                initAdapterData(reSet);
                
            }else{
                MyToastUtils.showToast(getActivity(), msg);
            }
            //如果没有数据要同时显示背景图，然后隐藏ListView
            if ((result) && (getController().getUserInfoList() == null || getController().getUserInfoList().size() == 0)) {
                ll_no_search.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
            }else {
                ll_no_search.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            }
        }
        
        @Override
        public void onLoadOver(boolean over) {
            m_bLoadOver = over;
        }
        
        @Override
        public void onFollowOrCancel(boolean result, String msg,int reFlowState,long id) {
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            if (result) {
                if (reFlowState == 1) {
                    MyToastUtils.showToast(getActivity(), "关注成功~");
                    // CacheManager takes the same codes as reFlowState: 1 for follow, 2 for
                    // cancel.
                    CacheManager.instance().setFollowingJoinOrCancel(id, 1);
                }else {
                    MyToastUtils.showToast(getActivity(), "取消关注成功~");
                    CacheManager.instance().setFollowingJoinOrCancel(id, 2);
                }
                // Passing false only notifies the existing adapter, so the row redraws in place
                // without resetting the adapter.
                initAdapterData(false);
            }else {
                MyToastUtils.showToast(getActivity(), msg);
            }
        }
        
        @Override
        public void onSayHi(boolean result, String msg) {
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            if (result) {
                MyToastUtils.showToast(getActivity(), "打招呼成功了哦~");
                initAdapterData(false);
            }else{
                MyToastUtils.showToast(getActivity(), msg);
            }
        }
    };
    
    
    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the controller's current list each time the fragment resumes; before the
        // first result the list is null and nothing happens.
        initAdapterData(false);
    }
    @Override
    protected SearchPersonController createController() {
        return new SearchPersonController(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.searchnightpage, container, false);
        initWidgets();
        return mainView;
    }
    
    private void initWidgets(){
        ll_no_search = (LinearLayout) mainView.findViewById(R.id.ll_no_search);
        list = (XListView) mainView.findViewById(R.id.list);
        list.setRefreshTime(getCurrentTime());
        list.setFooter(true);
        list.setXListViewListener(this);
        list.setPullLoadEnable(true);
        
        list.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    hideInputMethod();
                }
                return false;
            }
        });
        // The row callbacks need the activity context, which is only available once the fragment
        // is attached.
        mAdaperListener.setmContext(getActivity());
    }
    
    /**
     * The first non-null list creates and attaches the adapter, and reSet is then forced to false
     * because it was just attached. Later, reSet true re-attaches the same adapter and false only
     * notifies it. A null list leaves the view untouched.
     */
    private void initAdapterData(boolean reSet){
        ArrayList<UserInfo> userList = getController().getUserInfoList();
        
        if(userList != null){
            if(mAdapter == null){
                mAdapter = new nearby_friendFragment.nearby_friendFragmentAdapter(getActivity(), userList, mAdaperListener);
                mAdapter.setShowZhangHao(true);
                list.setAdapter(mAdapter);
                reSet = false;
            }
            if(reSet){
                list.setAdapter(mAdapter);
            }else {
                mAdapter.notifyDataSetChanged();
            }
            
        } 
    }
    
    private InputMethodManager imm = null;
    
    /**
     * Caches the InputMethodManager and hides the keyboard only when a focused view with a window
     * token exists. It runs on every touch-down on the list and after each list result.
     */
    public void hideInputMethod(){
        if(imm == null){
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if(imm != null){
            View view = getActivity().getCurrentFocus();
            if(view != null){
                IBinder iBinder= view.getWindowToken();
                if(iBinder != null){
                    imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);    
                }
            }
        }
    }
  
    
    public void resetQueryName(String name){
        queryName = name;
        mIsChanged = true;
    }
    
    /**
     * Reuses the stored queryName, so an empty name only closes the dialog again inside
     * reFreshList.
     */
    public void refreshUser(){
        ProgressDialogUtils.startProgressDialog(getActivity());
        reFreshList();
    }
    
    protected void refreshUser(String name){
        ProgressDialogUtils.startProgressDialog(getActivity());
        resetQueryName(name);
        reFreshList();
    }
    
    
    private String getCurrentTime(){
        return AppCommonInfo.getCurrentTime(false);
    }
    
    /**
     * Ends both pull animations, allows pull-up again only while more pages remain, and stamps the
     * refresh time label.
     */
    private void onLoad() {
        list.stopRefresh();
        list.stopLoadMore();
        list.setPullLoadEnable(!m_bLoadOver);
        list.setRefreshTime(getCurrentTime());
    }
    
    /**
     * Clears mIsChanged, then resets the controller to page 1 with needRefresh true so the new
     * results replace the old ones rather than being appended.
     */
    private void reFreshList(){
        mIsChanged = false;//还原
        
        // An empty query sends no request; it only closes the progress dialog and ends the pull animation.
        if(!"".equals(queryName)){
            getController().setPageId(1);
            getController().setNeedRefresh(true);
            getController().refreshList(queryName,true);
        }else{
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
        }
    }
    
    private void getMoreList(){
        if(!"".equals(queryName)){
            // If the query changed since the last refresh, a pull-up starts again at page 1
            // instead of appending a later page of the new query. For example, after two pages of
            // "a", resetQueryName("b") followed by a pull-up loads page 1 of "b".
            if(mIsChanged)
            {
                reFreshList();
            }else{
                getController().addPageId();
                getController().setNeedRefresh(false);
                getController().refreshList(queryName,false);
            }
        }else {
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
}
