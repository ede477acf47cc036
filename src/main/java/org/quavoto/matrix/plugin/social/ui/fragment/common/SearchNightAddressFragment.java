/*
 * Lets the user search for a venue address and pick one from a list. The trimmed search text is
 * kept in newText. The bottom button either closes the screen or sends an AMap input-tips query
 * for that text limited to cityCode. onGetInputtips turns the returned tips into GetAddress rows,
 * which the list shows and the item-click handler reads. Picking a row broadcasts its name,
 * address and coordinates, then finishes the host activity. A controller callback can also fill
 * the rows from Ktv records, and a geocode callback asks the controller for Ktv info near the
 * first geocoded point.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.List;

import org.quavoto.matrix.plugin.map.bean.GetAddress;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.common.SearchNightAddressController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.ui.adapter.SearchNightAddressAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * Implements the back-press, click, geocode and input-tips listeners, so this one instance
 * receives each of those callbacks.
 */
public class SearchNightAddressFragment extends SFragment<SearchNightAddressController> implements IBackPressedListener
,View.OnClickListener,GeocodeSearch.OnGeocodeSearchListener,Inputtips.InputtipsListener{

	private View view;
	private EditText ed_search;
	private Button bt_cancal;
	private ListView lv_night;
	private ImageView iv_delete;
	private LinearLayout ll_no_search;
	
	private GeocodeSearch geocoderSearch; 
	private SearchNightAddressAdapter adapter;
	/**
	 * City limit passed to every InputtipsQuery; it is read from the activity intent's "cityCode"
	 * extra in createController.
	 */
	private String cityCode;
	/**
	 * Backing rows for the list; the item-click handler indexes this list by row position, so its
	 * order must match what the list shows.
	 */
	private ArrayList<GetAddress> getAddress=new ArrayList<GetAddress>();
	/**
	 * Starts empty, so the button first acts as cancel.
	 */
	private String newText="";

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_search_night_address, container, false);
		initView();
		return view;
	}
	private void initView()
	{
		ed_search=(EditText) view.findViewById(R.id.ed_search);
		bt_cancal=(Button) view.findViewById(R.id.bt_cancal);
		lv_night=(ListView) view.findViewById(R.id.lv_night);
		iv_delete=(ImageView) view.findViewById(R.id.iv_delete);
		ll_no_search=(LinearLayout) view.findViewById(R.id.ll_no_search);
		
		geocoderSearch = new GeocodeSearch(getActivity());
		geocoderSearch.setOnGeocodeSearchListener(this);



		bt_cancal.setOnClickListener(this);
		iv_delete.setOnClickListener(this);

		
		ed_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

					// Both branches store the trimmed text; only the button label depends on
					// cityCode. For example, "  bar " with cityCode set gives newText "bar" and
					// the search label, while only spaces give "" and the cancel label.
					if(!CustomManager.isEmpty(s.toString().trim())&&!CustomManager.isEmpty(cityCode)){
						newText=s.toString().trim();
						bt_cancal.setText("搜索");
					}else{
						newText=s.toString().trim();
						bt_cancal.setText("取消");
					}

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		lv_night.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The action string is the class name; receivers read the "address", "latitude",
				// "longitude" and "name" extras.
				Intent intent = new Intent("SearchNightAddressFragment");
				intent.putExtra("address", getAddress.get(position).getAddress());
				intent.putExtra("latitude", getAddress.get(position).getLatLonPoint().getLatitude());
				intent.putExtra("longitude", getAddress.get(position).getLatLonPoint().getLongitude());
				intent.putExtra("name", getAddress.get(position).getName());
				getActivity().sendBroadcast(intent);
				
				// Once the choice is broadcast, the screen closes through the same path as a back
				// press.
				onBackPressed();

			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.iv_delete:
			
			// Clearing the text fires the watcher, which resets newText to "" and the label to
			// cancel.
			ed_search.setText("");
			
			break;
			
		case R.id.bt_cancal:
			// Empty text makes the button a cancel; otherwise an asynchronous tips query is sent,
			// with its result delivered to onGetInputtips.
			if(TextUtils.isEmpty(newText)){
				
				onBackPressed();
				return;
			}else{

			    InputtipsQuery inputquery = new InputtipsQuery(newText, cityCode);
			    Inputtips inputTips = new Inputtips(getActivity(), inputquery);
			    inputTips.setInputtipsListener(this);
			    inputTips.requestInputtipsAsyn();
					
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	protected SearchNightAddressController createController() {
		// cityCode is set here, as a side effect of creating the controller.
		cityCode=getActivity().getIntent().getStringExtra("cityCode");
		return  new SearchNightAddressController(listener);
	}
	
	@Override
	public void onBackPressed() {
		
		// The other close paths in this class also call this method.
		ContainerHelper.finishActivity(getActivity(), true);
	}

	private SearchNightAddressController.SearchNightAddressListener listener=new SearchNightAddressController.SearchNightAddressListener() {

		@Override
		public void onNetFailed() {

			MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
		}

		@Override
		public void onKtvInfo(boolean result, String msg,ArrayList<Ktv> ktvlist) {

			   if(result){

				   // A null or empty list leaves getAddress untouched; otherwise its contents are
				   // replaced by one GetAddress per Ktv.
				   if(ktvlist!=null&&ktvlist.size()!=0){
					  if(getAddress!=null&&getAddress.size()!=0){
						  getAddress.clear();
					  }
					 
					  
					   for(int i=0;i<ktvlist.size();i++){
						   GetAddress data=new GetAddress();
						   data.setName(ktvlist.get(i).getKtvName());
						   data.setLatLonPoint(new LatLonPoint(ktvlist.get(i).getLatitude(), (ktvlist.get(i).getLongitude())));
						   data.setAddress(ktvlist.get(i).getAddress());
						   getAddress.add(data);
					   }
				   }
				   

				   
				   // A tips query for the current text then follows; if it succeeds, its callback
				   // rebuilds getAddress from the tips.
				   if(!TextUtils.isEmpty(newText)){
							    
					    InputtipsQuery inputquery = new InputtipsQuery(newText, cityCode);
					    Inputtips inputTips = new Inputtips(getActivity(), inputquery);
					    inputTips.setInputtipsListener(SearchNightAddressFragment.this);
					    inputTips.requestInputtipsAsyn();
							
						}
		
					}else{
				   MyToastUtils.getShortToastByString(getActivity(), msg);
			   }
			   
			 
					
	}
	};
	
	
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only the first geocoded address is used; its coordinates go to the controller, whose
		// reply arrives at onKtvInfo.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() != 0) {
				
				double latitude=result.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();
				double longitude=result.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();
				
				getController().getKtvInfo(latitude, longitude, 0, 1, null);

			}else{
				
				// With no geocode hits, it shows a toast and falls back to a tips query for the
				// current text.
				MyToastUtils.getShortToastByString(getActivity(), "未搜索到相关数据1");
				
				if(!TextUtils.isEmpty(newText)){
					
				    InputtipsQuery inputquery = new InputtipsQuery(newText, cityCode);
				    Inputtips inputTips = new Inputtips(getActivity(), inputquery);
				    inputTips.setInputtipsListener(this);
				    inputTips.requestInputtipsAsyn();
						
					}
		
			}
		} else {
			
			// The toast text carries the AMap result code.
			MyToastUtils.getShortToastByString(getActivity(), "搜索失败"+rCode);
		}

		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		
		
	}

	@Override
	public void onGetInputtips(List<Tip> tips, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			
			// A successful reply always replaces the previous rows.
			if(getAddress!=null&&getAddress.size()!=0){
				getAddress.clear();
			}
			boolean flag=false;

			for(int i=0;i<tips.size();i++){
				
				GetAddress data=new GetAddress();
				Tip t = tips.get(i);
				// A tip is kept only if its point, name and district are all present, and the
				// district becomes the address. For example, five tips where two lack a point give
				// three rows.
				if(t.getPoint() == null || TextUtils.isEmpty(t.getName()) || TextUtils.isEmpty(t.getDistrict())){
					// tips without a location are skipped
				}else{
					flag=true;
					data.setName(tips.get(i).getName());
					data.setLatLonPoint(tips.get(i).getPoint());
					data.setAddress(tips.get(i).getDistrict());
					getAddress.add(data);
				}
			}

			// flag is true only when at least one tip was kept; in that case the list is shown,
			// otherwise the empty-result placeholder is shown.
			if(flag){
				lv_night.setVisibility(View.VISIBLE);
				ll_no_search.setVisibility(View.GONE);
				// The first success creates the adapter over getAddress; later successes copy the
				// rows into the adapter's getAddress list and refresh it.
				if(adapter==null){
					adapter=new SearchNightAddressAdapter(getAddress,getActivity());
					lv_night.setAdapter(adapter);
				}else{
					if(adapter.getAddress.size()>0){
						adapter.getAddress.clear();
					}
					adapter.getAddress.addAll(getAddress);
					adapter.notifyDataSetChanged();
				}
			}else{
				
				ll_no_search.setVisibility(View.VISIBLE);
				lv_night.setVisibility(View.GONE);
			}
			
		} else {
			
			// On failure the existing rows and visibility stay as they were.
			MyToastUtils.getShortToastByString(getActivity(), "搜索失败");
		}

		
	}
}
