/*
 * Lets the user pick a KTV type from a list and hands the choice back. The types are stored as
 * JSON in PrefManager. When that string is empty, the controller is asked for them, and its
 * callback then reads PrefManager again rather than taking a value from the controller. A tapped
 * row is returned two ways, as the Activity result and as a broadcast, before the Activity
 * finishes.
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

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.KtvIndustryController;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvType;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.MyKtvIndustryFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class KtvIndustryFragment extends SFragment<KtvIndustryController> implements View.OnClickListener{

    /** 主视图 */
    private View mainView = null;
    /**ListView*/
    private ListView list = null;
    /**KTV类型*/
    private ArrayList<KtvType> ktvtypelist = null;
    /**返回*/
    private RelativeLayout back = null;
    /**
     * A new adapter replaces this one each time a type list is parsed.
     */
    private MyKtvIndustryFragmentListViewAdapter myKtvIndustryFragmentListViewAdapter = null;

    @Override
    protected KtvIndustryController createController() {
        // The controller is built with the listener field below, which receives the server results.
        return new KtvIndustryController(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.ktvindustrypage, container, false);
        initWidgets();
        return mainView;
    }

    private void initWidgets(){
        back = (RelativeLayout)mainView.findViewById(R.id.rlBtnBack);
        list = (ListView)mainView.findViewById(R.id.list);

        back.setOnClickListener(this);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                Intent intent = new Intent();
                // The row position indexes ktvtypelist directly because this ListView has no
                // header; the chosen type is sent as JSON under ktvType.
                intent.putExtra("ktvType", JSON.toJSONString(ktvtypelist.get(arg2)));
                // -1 is the value of Activity.RESULT_OK.
                getActivity().setResult(-1, intent);
                // The same JSON is also broadcast with the action com.KtvIndustryFragment, so
                // receivers of that action get the choice too.
                Intent intent2 = new Intent("com.KtvIndustryFragment");
                intent2.putExtra("ktvType", JSON.toJSONString(ktvtypelist.get(arg2)));
                getActivity().sendBroadcast(intent2);
                ContainerHelper.finishActivity(getActivity(), true);
            }
        });

        String ktvtypejson = PrefManager.instance().getKtvType();
        // An empty stored string means no cached types, so a request is sent and its answer
        // arrives in onGetKtvTypes.
        if("".equals(ktvtypejson)){
            getController().getKtvTypes();
        }else{
            ktvtypelist = (ArrayList<KtvType>) JSON.parseArray(ktvtypejson,KtvType.class);
            myKtvIndustryFragmentListViewAdapter = new MyKtvIndustryFragmentListViewAdapter(getActivity(),ktvtypelist);
            list.setAdapter(myKtvIndustryFragmentListViewAdapter);
        }
    }

    /**
     * 服务器返回数据回调
     */
    public KtvIndustryController.IKtvIndustryControllerListener listener = new KtvIndustryController.IKtvIndustryControllerListener() {


        /**
         * 网络连接异常
         */
        @Override
        public void onNetFailed() {
            ProgressDialogUtils.stopProgressDialog();
            MyToastUtils.showToast(getActivity(),"网络连接异常，请检查网络");
        }
        @Override
        public void onGetKtvTypes(boolean result, String msg) {
            if (result) {
                String ktvtypejson = PrefManager.instance().getKtvType();
                // "".endsWith(x) is true only when x is empty, so this returns without showing
                // anything if preferences still hold no types after a successful request.
                if("".endsWith(ktvtypejson)){
                    return;
                }else{
                    ktvtypelist = (ArrayList<KtvType>) JSON.parseArray(ktvtypejson,KtvType.class);
                    myKtvIndustryFragmentListViewAdapter = new MyKtvIndustryFragmentListViewAdapter(getActivity(),ktvtypelist);
                    list.setAdapter(myKtvIndustryFragmentListViewAdapter);
                }
            } else {//获取KTV类型失败
                MyToastUtils.showToast(getActivity(), msg);
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBtnBack: {
                // Back leaves without setting a result or sending a broadcast.
                ContainerHelper.finishActivity(getActivity(), true);
                break;
            }//case end
        }//switch end
    }

}
