/*
 * Lists KTV packages page by page, with pull-to-refresh, pull-up to load more and a place search,
 * and returns the package the user taps to the caller as JSON. Each request goes through
 * NightListController.refresh with the search text and a page number, and the results come back
 * through the listener, which reads the controller's latest page. The isRefresh and page fields
 * are set before each request so the callback knows whether to replace or append to ktvCombo, and
 * can roll back the page count when the network fails. The controller also reports when no more
 * pages exist, which turns pull-up loading off.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.NightListController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvCombo;
import org.quavoto.matrix.plugin.social.ui.adapter.MyNightListFragmentAdapter;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * KTV套餐查询
 * 
 */
public class NightListFragment extends SFragment<NightListController>
		implements View.OnClickListener, XListView.IXListViewListener {
	private static final String TAG = "NightListFragment ";
	private View mainView = null;
	private RelativeLayout back = null;
	private XListView list = null;
	private RelativeLayout search = null;
	private EditText m_search_et = null;
	/**
	 * The one list behind the adapter; it is cleared and refilled in place, so the adapter keeps
	 * the same instance.
	 */
	private List<KtvCombo> ktvCombo = new ArrayList<KtvCombo>();
	
	private int ktvtypeId = 0;
	private String queryName = "";

	private MyNightListFragmentAdapter myNightListFragmentAdapter = null;
	
	/**
	 * True for a first-page request and false for a load-more; the listener callbacks read it to
	 * choose between replacing and appending.
	 */
	private boolean isRefresh = true;
	/**
	 * One-based number of the last requested page; a refresh sets it to 1 and each load-more
	 * raises it by one.
	 */
	private int page = 0;
	/**
	 * Set by onLoadOver from the controller and applied by onLoad, which turns pull-up loading off
	 * once everything is loaded.
	 */
	private boolean m_bLoadOver = false;

	public NightListController.INightListControllerListener listener = new NightListController.INightListControllerListener() {

		@Override
		public void onRefresh(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			// The pull indicators are stopped whether or not the request succeeded.
			onLoad();
			if (result) {
				List<KtvCombo> combos = ((NightListController) getController()).getKtvComboList();
				// An empty page changes nothing when loading more; a refresh that returns no rows
				// empties the list.
				if (combos.size() > 0 || isRefresh) {
					if (isRefresh) {
						ktvCombo.clear();
					}
					ktvCombo.addAll(combos);
					initData();
				}
			} else {
				MyToastUtils.showToast(NightListFragment.this.getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			// Undoes the increment made in getMoreList, so the next pull-up asks for the same page
			// again; a failed refresh leaves page at 1.
			if (!isRefresh && page > 1) {
				page -= 1;
			}
			onLoad();
			MyToastUtils.showToast(
					NightListFragment.this.getActivity(), "网络连接异常，请检查网络");
		}
		@Override
		public void onLoadOver(boolean over) {
			m_bLoadOver = over;//当前是否加载完
		}
	};

	@Override
	protected NightListController createController() {
		Intent intent = this.getActivity().getIntent();
		if (intent != null) {
			// The type id arrives as a string extra and is parsed to an int before it is given to
			// the controller.
			ktvtypeId = Integer.valueOf(intent.getStringExtra("ktvtypeId"));
		}
		return new NightListController(listener , ktvtypeId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.nightlistpage, container, false);
		initWidgets();
		return mainView;
	}

	private void initWidgets() {
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		list = (XListView) mainView.findViewById(R.id.list);
		m_search_et = (EditText) mainView.findViewById(R.id.search_et);
		
		//设置更新时间
		list.setRefreshTime(getCurrentTime());
		//设置底部显示布局
		list.setFooter(true);
		//设置监听器
		list.setXListViewListener(this);
		
		//可以使得用户上拉加载更多
		list.setPullLoadEnable(true);
		
		search = (RelativeLayout) mainView.findViewById(R.id.search);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		
		isRefresh = true;
		page = 1;
		// The first load asks for page 1 with an empty search text.
		getController().refresh("", page);
	}

	private void initData() {
		if(myNightListFragmentAdapter == null){
			myNightListFragmentAdapter = new MyNightListFragmentAdapter(this.getActivity() , ktvCombo);
		}
		if(isRefresh){
			// A refresh sets the adapter again; a load-more only tells the adapter that its list
			// has grown.
			list.setAdapter(myNightListFragmentAdapter);
		}else{
			myNightListFragmentAdapter.notifyDataSetChanged();
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions run one ahead of ktvCombo indexes, so position 0 and anything past the
				// last package are ignored; tapping position 3 returns ktvCombo.get(2).
				if(position - 1 >= 0 && position - 1 < ktvCombo.size()){
					Intent intent = new Intent();
					intent.putExtra("ktvCombo" ,JSON.toJSONString(ktvCombo.get(position - 1)));
					//返回选中的套餐
					NightListFragment.this.getActivity().setResult(-1 , intent);
					ContainerHelper.finishActivity(NightListFragment.this.getActivity(), true);
				}
			}
		});
	}
	
	/**得到当前日期*/
	private String getCurrentTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			ContainerHelper.finishActivity(this.getActivity(), true);
			break;
		case R.id.search:
			try{
				// A blank search box does not start a search; a blank box and any exception both
				// show the same prompt toast.
				if(!"".equals(m_search_et.getText().toString().trim())){
					reFreshList();
				}else{
					MyToastUtils.showToast(getActivity(), "请输入搜索的地点");
				}
			}catch(Exception e){
				LOGE(TAG + "--line.174, e = " + e);
				MyToastUtils.showToast(getActivity(), "请输入搜索的地点");
			}
			break;
		}
	}
	
	///////---上拉下---------///////
	/**停止刷新*/
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		// Pull-up loading stays on until the controller reports the last page.
		list.setPullLoadEnable(!m_bLoadOver);
		list.setRefreshTime(getCurrentTime());
	}
	
	/**重新刷新列表*/
	private void reFreshList(){
		try {
			isRefresh = true;
			page = 1;
			getController().refresh(m_search_et.getText().toString().trim(), page);
		} catch (Exception e) {
			LOGE(TAG + "--line.186, m_search_et no values");
		}
	}
	
	/**加载更多的数据--<br/>
	 * 提交搜索请求的数据*/
	private void getMoreList(){
		try {
			isRefresh = false;
			// The page number goes up before the request and is lowered again if the network fails.
			page += 1;
			// The current search-box text is sent with each page, so a load-more continues the
			// last search only if the box is unchanged.
			getController().refresh(m_search_et.getText().toString().trim(), page);
		} catch (Exception e) {
			LOGE(TAG + "--line.196, m_search_et no values");
		}
	}

	@Override
	public void onRefresh() {//重新刷新整个列表的数据
		reFreshList();
	}

	@Override
	public void onLoadMore() {//加载更多的数据--
		getMoreList();
	}
}
