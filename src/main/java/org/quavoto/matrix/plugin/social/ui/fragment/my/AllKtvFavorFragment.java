/*
 * Shows a paged, pull-to-refresh list of favor entries for one ktvid, fetched through
 * AllKtvFavorController. When recom is 0, a long-press on an entry offers to delete it.
 * createController reads the request parameters from the launching intent's info map. getData
 * builds a request from those parameters and the current page, and the controller reports back
 * through listener, which appends results to the adapter and stores whether loading has finished.
 * A broadcast receiver reloads from page 1 when a com.AddKtvFavorFragment broadcast arrives, and a
 * successful delete sends a com.AllKtvFavorFragment broadcast.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.AllKtvFavorController;
import org.quavoto.matrix.plugin.social.data.net.msg.AllKtvFavorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvFavorList;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.AllKtvFavorAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.CustomPopupWindow;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

public class AllKtvFavorFragment extends SFragment<AllKtvFavorController> implements View.OnClickListener,IBackPressedListener, XListView.IXListViewListener {
	private View view; 
	private AllKtvFavorAdapter adapter;
	private XListView mXListView;
	private CustomPopupWindow popupWindow;
	/**
	 * Sent as pageStart. It is reset to 1 on refresh and raised by one on each load-more.
	 */
	private int page = 1;
	private boolean isFinish = false;
	private int ktvid = 0;
	private int ktvtype = 0;
	private long manskyid = 0; 
	private long favorid = 0;
	private int mPosition= 0; 
	
	/**
	 * Read from the intent in createController. It stays -1 if the info map is missing or a cast
	 * fails, which disables long-press deletion and takes the second initTitle branch.
	 */
	private int recom = -1; // 0：可添加、删除优惠
	private ArrayList<KtvFavorList> outputlist = new ArrayList<KtvFavorList>();
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only for this action; a missing flag extra counts as true.
			if(intent.getAction().equals("com.AddKtvFavorFragment")){
				boolean flag = intent.getBooleanExtra("flag", true);
				if(flag){
					onRefresh();
				}
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		view = inflater.inflate(R.layout.fragment_all_ktv_favor, container, false);
		if(recom==0){
			initTitle(view, "全部优惠", this, true,true);
		}else{
			initTitle(view, "全部优惠", this, true,false);
		}
		setSubmitText("添加");
		initView();
		getData();
		return view;
	}

	private void initView() {
		registerBoradcastReceiver();
		adapter = new AllKtvFavorAdapter(getActivity(),outputlist);
		mXListView = (XListView) view.findViewById(R.id.lv_favorlist);
		mXListView.setRefreshTime(getCurrentTime());
		mXListView.setFooter(true);
		mXListView.setXListViewListener(this);
		mXListView.setPullRefreshEnable(true);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter index is position minus one; for example, a long-press at position 3
				// targets entry 2. favorid and mPosition are stored so the popup's delete click
				// and onDeleteFavor act on that entry. Returning true consumes the long-press.
				if(recom==0 && position-1<adapter.outputlist.size()){
					popupWindow = new CustomPopupWindow(getActivity(),onClickListener,1L);
					popupWindow.showAtLocation(mXListView, Gravity.CENTER, 0, 0);
					favorid = adapter.outputlist.get(position-1).getId();
					mPosition = position-1;
				}
				return true;
			}
		});
	}
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.AddKtvFavorFragment");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_submit:
			HashMap<String , Object> info = new HashMap<String, Object>();
			// ktvid is boxed as a Long, so 42 becomes Long 42, while ktvtype is stored as an
			// Integer. Both go to the add screen in the info map.
			info.put("ktvid", Long.valueOf(new StringBuilder().append(ktvid).toString()));
			info.put("ktvtype", ktvtype);
			ContainerHelper.launchFragmentToPut(getActivity(), null, AddKtvFavorFragment.class, "info", info);
			break;
		}
	}
	@Override
	protected AllKtvFavorController createController() {
		try {
			// Reads ktvid, ktvtype, manskyid and recom in that order. A failure, such as a missing
			// key unboxing null or a cast to the wrong type, is printed and leaves the later
			// fields at their defaults. The controller is still created with listener.
			HashMap<String , Object> info = MixHelper.checkHashMap((Serializable) getActivity().getIntent().getSerializableExtra("info"), String.class, Object.class);
			ktvid = (Integer) info.get("ktvid");
			ktvtype = (Integer) info.get("ktvtype");
			manskyid = (Long) info.get("manskyid");
			recom = (Integer) info.get("recom");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return new AllKtvFavorController(listener);
	}
	@Override
	public void onRefresh() {
		// Clears the adapter's list as well, because results are appended there, then fetches page
		// 1 again.
		outputlist.clear();
		adapter.outputlist.clear();
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		page = page + 1;
		getData();
	}
	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		// Enables load-more using whatever value onLoadOver last stored in isFinish.
		mXListView.setPullLoadEnable(isFinish);
		mXListView.setRefreshTime(getCurrentTime());
	}
	private String getCurrentTime() { 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA); 
		String date =  sdf.format(new Date()); 
	    return date; 
	}

	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}
	
	/**
	 * Asks for one page. The saved sky id and session go on the request, and manskyid, ktvid and
	 * pageStart select the data. The answer arrives in listener.onRefresh.
	 */
	private void getData() {
		AllKtvFavorRequest request = new AllKtvFavorRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.getInput().put("manskyid", manskyid);
		request.getInput().put("ktvid", ktvid);
		request.getInput().put("pageStart", page);
		getController().refresh(request);
	}
	private AllKtvFavorController.AllKtvFavorListener listener = new AllKtvFavorController.AllKtvFavorListener() {
		@Override
		public void onRefresh(boolean result, String msg) {
			onLoad();
			if(result){
				if(getController().getOutputlist()!=null){
					// The controller's list for this page replaces outputlist and is appended to
					// the adapter's list, so pages build up until onRefresh clears them.
					outputlist = getController().getOutputlist();
					adapter.outputlist.addAll(outputlist);
					adapter.notifyDataSetChanged();
				}
			}else{
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}
		@Override
		public void onNetFailed() {
			onLoad();
			MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
		}
		@Override
		public void onLoadOver(boolean fin) {
			isFinish = fin; 
		}
		@Override
		public void onDeleteFavor(boolean result, String msg) {
			if(result){
				MyToastUtils.getShortToastByString(getActivity(), "删除成功");
				// Removes the entry recorded by the last long-press instead of reloading the list.
				adapter.outputlist.remove(mPosition);
				adapter.notifyDataSetChanged();
				Intent intent = new Intent("com.AllKtvFavorFragment");
				intent.putExtra("flag", true);
				getActivity().sendBroadcast(intent); 
			}else{
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_delete:
				// Deletes the entry whose id was stored on long-press; the result comes back in
				// onDeleteFavor.
				getController().deleteFavor(ktvid,favorid);
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}
	

}
