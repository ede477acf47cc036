/*
 * First step of an area picker: lists provinces from AreaDBManager. Tapping a province with no
 * cities returns it at once as the activity result. Otherwise it opens CityFragment with request
 * code 4 and passes that screen's OK result straight back to its own caller. The controller is a
 * MixController with no listener.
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
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.Area;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MixController;
import org.quavoto.matrix.plugin.social.ui.adapter.MyProvinceFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.util.AreaDBManager;

public class ProvinceFragment extends SFragment<MixController> implements View.OnClickListener,IBackPressedListener {
	/** 主页面 */
	public static ProvinceFragment instance = null;//本主页实例
	private View mainView = null;// 主视图
	
	/** 以下为主函数变量 */
	private ListView area = null;
	private RelativeLayout back = null;
	private ArrayList<Area> areaList = null;
	
	/** 初始化Controller */
	@Override
	protected MixController createController() {
		// Built with a null listener; this screen makes no controller requests.
		return new MixController(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.provincepage, container, false);
		instance = this;
		initWidgets();
		return mainView;
	}
	
	//**子方法**//
	/** * 初始化所有的View组件 */
	private void initWidgets() {
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		back.setOnClickListener(this);
		//初始化areaList
		areaList = AreaDBManager.queryProvince(getActivity());
		//list初始化
		area = (ListView) mainView.findViewById(R.id.area);
		// The province list comes from a synchronous database query done as the view is built.
		MyProvinceFragmentListViewAdapter myAreaFragmentListViewAdapter = new MyProvinceFragmentListViewAdapter(getActivity(),areaList);
		area.setAdapter(myAreaFragmentListViewAdapter);
		area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Guards against a null list and out-of-range positions before indexing.
				if(areaList!=null && arg2 >=0 && arg2<areaList.size()){
					  // Cities are looked up for the tapped province on every tap.
					  ArrayList<Area> cityList=AreaDBManager.queryCity(getActivity(), areaList.get(arg2).getAreaID());     //获取城市区域
					  // With no cities, the province itself is the answer: its name goes under
					  // "areaName" and its JSON under "cityArea".
					  if(cityList.size()==0){
						  Intent intent = new Intent();
						  intent.putExtra("areaName", areaList.get(arg2).getAreaName());
						  intent.putExtra("cityArea", JSON.toJSONString(areaList.get(arg2)));
						  getActivity().setResult(Activity.RESULT_OK, intent);
						  ContainerHelper.finishActivity(getActivity(), true);
					  }else{
						  // Request code 4 must match the case in onActivityResult; the province
						  // JSON is passed as "area".
						  ContainerHelper.launchActivityForResultToPut(getActivity(),
									ProvinceFragment.this, null,
									CityFragment.class.getCanonicalName(), 4, "area",JSON.toJSONString(areaList.get(arg2)));
					  }
				}
			}
		});
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                	// Passes CityFragment's data through unchanged; any other result code leaves
                	// this screen open for another choice.
                	getActivity().setResult(Activity.RESULT_OK, data);
                	ContainerHelper.finishActivity(getActivity(), true);
                }
                break;
        }
    }
	
	/**按钮事件*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:			//返回按钮
			// Back finishes without setting a result.
			ContainerHelper.finishActivity(getActivity(), true);
			break;
		default:
			break;
		}
	}
	
	/** * 按返回键返回上一个页面 */
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

}
