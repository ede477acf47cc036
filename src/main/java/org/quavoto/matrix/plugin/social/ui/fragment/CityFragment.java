/*
 * Second step of an area picker: lists the cities of the province passed as JSON in intent extra
 * "area", loaded from the local area database by the province id. Tapping a city returns result -1
 * with "areaName" and the chosen city as JSON under "cityArea", then closes the activity. The back
 * button and system back close it without setting a result.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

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
import org.quavoto.matrix.plugin.social.ui.adapter.MyCityFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.util.AreaDBManager;

public class CityFragment extends SFragment<MixController> implements View.OnClickListener, IBackPressedListener {
    private View mainView = null;
    private ListView area = null;
    private RelativeLayout back = null;
    private Area provinceArea = null;
    private String provinceName = "";
    private String cityName = "";
    private String areaName = "";
    private ArrayList<Area> areaList = null;

    @Override
    protected MixController createController() {
        // No controller callbacks are needed here, so the listener is null.
        return new MixController(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.citypage, container, false);
        initWidgets();
        return mainView;
    }

    private void initWidgets() {
        back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
        back.setOnClickListener(this);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            provinceArea = JSON.parseObject(intent.getStringExtra("area"), Area.class);
            provinceName = provinceArea.getAreaName();
            // The numeric province id is turned into a string for the city query.
            areaList = AreaDBManager.queryCity(getActivity(), provinceArea.getAreaID() + "");
            area = (ListView) mainView.findViewById(R.id.area);
            MyCityFragmentListViewAdapter myCityFragmentListViewAdapter = new MyCityFragmentListViewAdapter(getActivity(), areaList);
            area.setAdapter(myCityFragmentListViewAdapter);
            area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions outside areaList are ignored.
                    if (position >= 0 && position < areaList.size()) {
                        // The name is province and city joined by a hyphen, e.g. "Zhejiang" and
                        // "Hangzhou" give "Zhejiang-Hangzhou".
                        areaName = provinceName + "-" + areaList.get(position).getAreaName();
                        Intent intent1 = new Intent();
                        intent1.putExtra("areaName", areaName);
                        intent1.putExtra("cityArea", JSON.toJSONString(areaList.get(position)));
                        // -1 is Activity.RESULT_OK, so the caller treats this as a successful
                        // pick.
                        getActivity().setResult(-1, intent1);
                        ContainerHelper.finishActivity(getActivity(), true);
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBtnBack:
                ContainerHelper.finishActivity(getActivity(), true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // No setResult here, so the caller gets the default cancelled result.
        ContainerHelper.finishActivity(getActivity(), true);
    }
}
