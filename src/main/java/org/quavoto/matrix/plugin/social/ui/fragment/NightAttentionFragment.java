/*
 * Shows a pull-to-refresh list of KTV venues, with the data owned by NightAttentionController. The
 * controller reports back through a listener: each result closes the progress dialog and calls
 * onLoad, then either rebuilds the adapter from the controller's show list or shows a toast.
 * Tapping a row caches that venue and opens its details page. The adapter calls searchLocation to
 * open a map for a single venue. The back button and the system back key both finish the hosting
 * activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.NightAttentionController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.ui.adapter.MyNightFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.ainterface.INightFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapMarkerLocationFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class NightAttentionFragment extends SListFragment <NightAttentionController> implements XListView.IXListViewListener, View.OnClickListener, INightFragment, IBackPressedListener
{
	private View mainView = null;
	private RelativeLayout back = null;
	/**
	 * Starts empty and is replaced by the controller's show list in initData; the row click
	 * handler indexes into this field, so it must be the list the adapter displays.
	 */
	private ArrayList<Ktv> list = new ArrayList<Ktv>();
	private MyNightFragmentListViewAdapter mMyNightAttentionFragmentListViewAdapter = null;
	
	@Override
	protected NightAttentionController createController() {
		return new NightAttentionController(new NightAttentionController.INightAttentionControllerlistener() {
			
			@Override
			public void onrefreshFollowKtv(boolean result,String message) {
				ProgressDialogUtils.stopProgressDialog();
				// onLoad runs on both the success and the failure paths, so the list's refresh
				// call is always answered whatever the outcome.
				onLoad();
				if(result){
					initData();
				}else{
					MyToastUtils.showToast(getActivity(), message);
				}
			}
			
			@Override
			public void onNetFailed() {
				ProgressDialogUtils.stopProgressDialog();
				onLoad();
				MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
			}

			@Override
			public void onLoadOver(boolean overable) {
				// Saves the controller's end-of-data signal in the inherited flag.
				m_bLoadOver = overable;
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mainView = inflater.inflate(R.layout.nightattentionpage, container, false);
		initWidgets();
		// Runs after initWidgets because the refresh works on m_xList, which initWidgets looks up.
		reFreshList();
		return mainView;
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * 	find控件
	 */
	private void initWidgets()
	{	
		back = (RelativeLayout)mainView.findViewById(R.id.rlBtnBack);
		m_xList = (XListView)mainView.findViewById(R.id.list);
		initXlist();
		m_xList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position 0 is the list header
				if(position - 1 < 0 || position - 1 >= list.size()){
					return;
				}
				// The header shifts rows by one, so tapping position 3 selects list index 2.
				Ktv ktv = list.get(position - 1);
				if(null != ktv){
					HashMap<String, String> ktvInfo = new HashMap<String, String>();
					ktvInfo.put("ktvId", ktv.getId() + "");
					ContainerHelper.launchFragmentToPut(getActivity(),null,NightDetailsFragment.class,"ktvInfo",ktvInfo);
					// The tapped venue is stored in the cache under its id, alongside the details
					// page launch, which receives only the id.
					CacheManager.instance().setKtvCache(ktv.getId(), ktv);
				}
			}
		});
		back.setOnClickListener(this);
	}

	@Override
	protected void initAdapter()
	{
		// The inherited adapter hook reuses initData, which also rebinds after a successful
		// refresh.
		initData();
	}
	
	private void initData()
	{
		// The first call creates the adapter and attaches it to the list; later calls reuse that
		// adapter and only notify it that the data changed.
		list = getController().getmShowList();
		if(null == mMyNightAttentionFragmentListViewAdapter){
			mMyNightAttentionFragmentListViewAdapter = new MyNightFragmentListViewAdapter(getActivity(), list,this);
			m_xList.setAdapter(mMyNightAttentionFragmentListViewAdapter);
		}else{
			mMyNightAttentionFragmentListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void searchLocation(Ktv ktv) {
		MapMarkerLocationFragment.MapMarkerFragmentInput input = new MapMarkerLocationFragment.MapMarkerFragmentInput();
		input.setTitle("地图定位");
		ArrayList<MapMarkerLocationFragment.MapMarkerShowData> list = new ArrayList<MapMarkerLocationFragment.MapMarkerShowData>();
		input.setData(list);
		MapMarkerLocationFragment.MapMarkerShowData data = new MapMarkerLocationFragment.MapMarkerShowData();
		data.setName(ktv.getKtvName());
		data.setIcon(ktv.getCover()); 
		data.setAddress(ktv.getAddress());
		data.setLatitude(ktv.getLatitude());
		data.setLongitude(ktv.getLongitude());
		data.setDistance(ktv.getDistance());
		// Picks the contact for the map. If the recommended manager has a non-empty phone, that
		// phone is used with the manager's nickname. Otherwise the venue's own non-empty phone is
		// used with an empty person name. If neither exists, no phone is set.
		if(null != ktv.getRecomManager() && null != ktv.getRecomManager().getPhone()
				&& !"".equals(ktv.getRecomManager().getPhone())){
			data.setPhonePerson(ktv.getRecomManager().getNickName());
			data.setPhone(ktv.getRecomManager().getPhone());
		}else if(null != ktv.getPhone() && !"".equals(ktv.getPhone())){
			data.setPhonePerson("");
			data.setPhone(ktv.getPhone());
		}
		list.add(data);
		// The map input is passed as a JSON string under the key "input".
		ContainerHelper.launchFragmentToPut(getActivity(), null, MapMarkerLocationFragment.class, "input", JSON.toJSONString(input));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}
	
	
}
