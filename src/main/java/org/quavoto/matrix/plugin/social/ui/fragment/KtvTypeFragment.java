/*
 * Shows the KTV types stored in preferences as a list and returns the one the user taps to the
 * fragment that launched it. The types are read as a JSON array. A tap puts the chosen KtvType,
 * serialized back to JSON, into the "ktvType" extra with RESULT_OK and closes the page;
 * KtvInfoWrongFragment parses that extra in onActivityResult.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MixController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvType;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.MyKtvTypeFragmentListViewAdapter;

public class KtvTypeFragment extends SFragment<MixController> 
                             implements View.OnClickListener {
	
	private View mainView = null;
	
	private RelativeLayout back = null;
	private ListView list = null;
	private MyKtvTypeFragmentListViewAdapter myKtvTypeFragmentListViewAdapter = null;
	
	private ArrayList<KtvType> ktvTypeList = null;
	
	@Override
	protected MixController createController() {
		// The controller gets a null listener because this page reads its data from preferences,
		// not through the controller.
		return new MixController(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.ktvtypepage, container, false);
		initWidgets();
		return mainView;
	}
	
	private void initWidgets(){
		back = (RelativeLayout)mainView.findViewById(R.id.rlBtnBack);
		list = (ListView)mainView.findViewById(R.id.list);
		
		back.setOnClickListener(this);
		
		String ktvTypeJson = PrefManager.instance().getKtvType();
		// If parsing yields null, no adapter is set and the list stays empty, so no item can be
		// tapped.
		ktvTypeList = (ArrayList<KtvType>)JSON.parseArray(ktvTypeJson, KtvType.class);
		if(ktvTypeList != null){
			myKtvTypeFragmentListViewAdapter = new MyKtvTypeFragmentListViewAdapter(getActivity(), ktvTypeList);
			list.setAdapter(myKtvTypeFragmentListViewAdapter);
		}
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// arg2 is the tapped row's position and is used directly as the index into
				// ktvTypeList, since the adapter was built from that same list.
				intent.putExtra("ktvType", JSON.toJSONString(ktvTypeList.get(arg2)));
				getActivity().setResult(Activity.RESULT_OK, intent);
				ContainerHelper.finishActivity(getActivity(), true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			// Leaving by the back row calls no setResult, unlike an item tap, so the caller
			// receives no chosen type.
			ContainerHelper.finishActivity(getActivity(), true);
			break;
		default:
			break;
		}
	}

}
