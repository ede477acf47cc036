/*
 * Searches circles by name and shows the results in a paged XListView. resetQueryName or
 * refreshCircle sets the query. reFreshList requests page 1, and getMoreList requests the next
 * page, or restarts from page 1 if the query changed since the last refresh. The controller
 * replies through listener, which replaces the list on a refresh, appends to it on a load-more,
 * and shows the no-result panel for an empty successful search. A touch-down on the list hides the
 * keyboard, and an item click caches the circle and opens its detail page.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.SearchCircleController;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.ui.adapter.MyCircleFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class SearchCircleFragment extends SFragment<SearchCircleController> implements XListView.IXListViewListener {
	
	private View mainView = null;
	
	private XListView list = null;
	
	private LinearLayout ll_no_search = null;
	
	/**
	 * One-based page of the latest request. A failed load-more steps it back so that the retry
	 * asks for the same page.
	 */
	private int page = 1;
	
	private ArrayList<Circle> circles = new ArrayList<Circle>();
	
	/**
	 * True when the pending request should replace circles, false when it should append to them.
	 */
	private boolean isRefresh = true;
	
	/**
	 * An empty query means no search is sent.
	 */
	private String queryName = "";
	
	/**
	 * Set by resetQueryName and cleared by reFreshList, so a load-more after a query change starts
	 * over at page 1.
	 */
	private boolean mIsChanged = true;
	
	private MyCircleFragmentListViewAdapter mySearchCircleFragmentListViewAdapter = null;
	
	/**
	 * Set by the controller through onLoadOver, and read by onLoad to turn off load-more.
	 */
	private boolean m_bLoadOver = false;
	
	@Override
	protected SearchCircleController createController() {
		return new SearchCircleController(listener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mainView = inflater.inflate(R.layout.searchcirclepage,
				container, false);
		
		initWidgets();
		
		return mainView;
		
	}
	
	private void initWidgets(){
		ll_no_search = (LinearLayout)mainView.findViewById(R.id.ll_no_search);
		list = (XListView)mainView.findViewById(R.id.list);
		
		list.setRefreshTime(getCurrentTime());
		list.setFooter(true);
		list.setXListViewListener(this);
		list.setPullLoadEnable(true);
		
		// Returning false lets the list keep handling the touch for scrolling and item clicks.
		list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					hideInputMethod();
				}
				return false;
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one, so position 1 maps to circles.get(0). Positions
				// outside the list are ignored.
				if(position-1 >= 0 && position-1 < circles.size()){
					Circle circle = circles.get(position-1);
					if(circle != null){
						// The cache is updated before the detail page opens, and the detail page
						// receives only the circle id as a string.
						AppCacheManager.instance().updateCircle(circle);
						HashMap<String, String> userInfoMap = new HashMap<String, String>();
						userInfoMap.put("circleId", circle.getId()+"");
						ContainerHelper.launchFragmentToPut(getActivity(), null, CircleDetailFragment.class, "userInfoMap", userInfoMap);
					}
				}
			}
		});
		
	}
	
	public SearchCircleController.ISearchCircleControllerListener listener = new SearchCircleController.ISearchCircleControllerListener() {
		@Override
		public void onRefresh(boolean result, String msg,ArrayList<Circle> circlelist) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			hideInputMethod();
			
			// Example: a first page of 10 items followed by a load-more of 10 gives 20, while a
			// new refresh clears back to the new page's items.
			if(isRefresh){
				circles.clear();
			}
			circles.addAll(circlelist);
			// The adapter is created once and wraps the circles list itself, so appended items
			// appear after notifyDataSetChanged. A refresh sets the adapter again.
			if(mySearchCircleFragmentListViewAdapter == null){
				mySearchCircleFragmentListViewAdapter = new MyCircleFragmentListViewAdapter(getActivity(), circles);
			}
			
			if(isRefresh)
				list.setAdapter(mySearchCircleFragmentListViewAdapter);
			else
				mySearchCircleFragmentListViewAdapter.notifyDataSetChanged();
			
			// The no-result panel appears only for a successful empty search. A failed result
			// keeps the list visible.
			if(result && (circles == null || circles.size() == 0)){
				ll_no_search.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			}else{
				ll_no_search.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onNetFailed() {
			// Undoes the page increment from getMoreList. Example: load-more asks for page 2,
			// fails, and page returns to 1.
			if(!isRefresh){
				page -= 1;
			}
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onLoadOver(boolean over) {
			m_bLoadOver = over;
		}
		
		
	};
	
	private InputMethodManager imm = null;
	
	/**
	 * Looks up and caches the InputMethodManager on first use. It hides the keyboard only when a
	 * focused view with a window token exists.
	 */
	public void hideInputMethod(){
		if(null == imm){
			imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
		}
		
		if (null != imm) {
            View view = getActivity().getCurrentFocus();
            if(null != view){
            	IBinder iBinder = view.getWindowToken();
            	if(null != iBinder)
            		imm.hideSoftInputFromWindow(iBinder,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
	}
	
	/**
	 * Sends no request itself; the next refresh or load-more uses the new query.
	 */
	public void resetQueryName(String queryName){
		this.queryName = queryName;
		this.mIsChanged = true;
	}
	
	/**
	 * The progress dialog started here is stopped by a listener callback, or at once by
	 * reFreshList when the query is empty.
	 */
	public void refreshCircle() {
		ProgressDialogUtils.startProgressDialog(getActivity());
		page = 1;
		isRefresh = true;
		reFreshList();
	}
	
	protected void refreshCircle(String queryName){
		ProgressDialogUtils.startProgressDialog(getActivity());
		page = 1;
		isRefresh = true;
		resetQueryName(queryName);
		reFreshList();
	}
	
	/** 得到当前系统时间 */
	private String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}

	/**
	 * 刷新完成后，停止刷新标识
	 */
	private void onLoad() {
		// Stops both the refresh and load-more spinners, because either gesture may have started
		// the request.
		list.stopRefresh();
		list.stopLoadMore();
		list.setPullLoadEnable(!m_bLoadOver);
		list.setRefreshTime(getCurrentTime());
	}
	

	private void reFreshList() {
		// Clearing the flag lets later load-mores continue paging this query. page and isRefresh
		// are reset here because a pull-down reaches this method without going through
		// refreshCircle.
		mIsChanged = false;
		// With an empty query no request is sent; this only stops the progress dialog started by
		// refreshCircle and the spinners.
		if(!"".equals(queryName)){
			page = 1;
			isRefresh = true;
			((SearchCircleController)getController()).refresh(0, page, queryName);
		}else{
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
		}
	}

	private void getMoreList() {
		// With an empty query nothing is requested; onLoad only stops the footer spinner.
		if(!"".equals(queryName)){
			if(mIsChanged){
				reFreshList();
			}else{
				page += 1;
				isRefresh = false;
				((SearchCircleController)getController()).refresh(0, page, queryName);
			}
			
		}else
			onLoad();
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
