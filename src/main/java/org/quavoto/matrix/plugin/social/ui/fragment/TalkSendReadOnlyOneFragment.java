/*
 * Shows an image picked on an earlier screen, lets the user choose how many people may view it,
 * uploads it and hands the uploaded address plus that limit back to the calling activity.
 * createController reads the "readBreakMap" JSON extra into uriStr and circleId, and initWidgets
 * relies on those values to decide whether the limit picker is shown and to seed limitReadNum.
 * onClick changes limitReadNum from the three options and starts the upload on confirm.
 * uploadListener then closes the progress dialog and, on success, returns "uri" and "limitReadNum"
 * in the result intent.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MixController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.picplugin.GestureImageView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;

public class TalkSendReadOnlyOneFragment extends SFragment<MixController> implements View.OnClickListener {
    private View mainView = null;
    private RelativeLayout back = null;
    private GestureImageView dmImageView = null;
    private RelativeLayout num_rl = null;
    private TextView all_tv = null;
    private TextView ten_tv = null;
    private TextView five_tv = null;
    private Button cancel_btn = null;
    private Button sure_btn = null;


    /**
     * Empty until the intent supplies an address; while it stays empty no image is loaded and
     * confirm refuses to upload.
     */
    private String uriStr = "";
    private int circleId = 0;
    /**
     * -1 means no choice yet and blocks confirm; otherwise it holds 0 (outside a circle), 2000, 10
     * or 5, set in initWidgets or onClick.
     */
    private int limitReadNum = -1;//限制观看数量。

    private LinearLayout ll_look_number;  //限制人数选择是否显示

    @Override
    protected MixController createController() {
        Intent intent = getActivity().getIntent();
        if(intent != null) {
            HashMap<String,String> readBreakMap = new HashMap<String,String>();
            // The extra is a JSON object whose "uri" and "circleId" entries are both read below;
            // "circleId" must be decimal integer text or Integer.valueOf throws.
            readBreakMap = JSON.parseObject(intent.getStringExtra("readBreakMap"),HashMap.class);
            uriStr = readBreakMap.get("uri");
            circleId = Integer.valueOf(readBreakMap.get("circleId"));
        }
        // Upload results come through uploadListener, not the controller, so it gets no listener.
        return new MixController(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.talkpage_send_readonlyone, container, false);
        initWidgets();
        return mainView;
    }

    private void initWidgets() {
        back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
        dmImageView = (GestureImageView) mainView.findViewById(R.id.dmImageView);
        num_rl = (RelativeLayout) mainView.findViewById(R.id.num_rl);
        all_tv = (TextView) mainView.findViewById(R.id.all_tv);
        ten_tv = (TextView) mainView.findViewById(R.id.ten_tv);
        five_tv = (TextView) mainView.findViewById(R.id.five_tv);
        cancel_btn = (Button) mainView.findViewById(R.id.cancel_btn);
        sure_btn = (Button) mainView.findViewById(R.id.sure_btn);

        ll_look_number = (LinearLayout)mainView.findViewById(R.id.ll_look_number);


        // Outside a circle the picker is hidden and the limit starts at 0, so confirm works at
        // once; inside one it starts at -1 and the user must tap an option first.
        if(circleId == 0){//0不显示，其他显示
            num_rl.setVisibility(View.GONE);
            ll_look_number.setVisibility(View.GONE);
            limitReadNum = 0;//在圈子外面发送的图片 限制阅读数量默认为0
        }else{
            num_rl.setVisibility(View.VISIBLE);
            ll_look_number.setVisibility(View.VISIBLE);
            limitReadNum = -1;
        }


        back.setOnClickListener(this);
        all_tv.setOnClickListener(this);
        ten_tv.setOnClickListener(this);
        five_tv.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        sure_btn.setOnClickListener(this);

        // Only a non-empty address is loaded; MyImageListener reports a failed load.
        if(!"".equals(uriStr)){
            ImageLoader.getInstance().displayImage(uriStr, dmImageView, CacheManager.instance().setImageOptions(4), new MyImageListener());
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rlBtnBack:
                ContainerHelper.finishActivity(getActivity(), true);
                break;
            case R.id.sure_btn://确认按钮，上传图片地址以及限制数量
                // Example: entering a circle and tapping confirm before any option leaves
                // limitReadNum at -1, so only the toast shows.
                if(limitReadNum == -1){
                    MyToastUtils.showToast(getActivity(), "请选择限制人数");
                    return;
                }else{
                    if("".equals(uriStr)){
                        MyToastUtils.showToast(getActivity(), "没有获取到图片");
                    }else{
                        //上传服务器。
                        ProgressDialogUtils.startProgressDialog(getActivity());
                        // The progress dialog opened above is closed by uploadListener on both
                        // success and failure; the sky id and session come from the stored
                        // preferences.
                        QiNiuHelper.doUpload(getActivity(),
                                Uri.parse(uriStr),
                                uploadListener, PrefManager.instance().getLastSkyId(),
                                PrefManager.instance().getSession(), 1);
                    }
                }
                break;
            case R.id.all_tv://不限制
                // Each option highlights itself and resets the other two, so exactly one looks
                // selected after any tap.
                all_tv.setBackgroundResource(R.drawable.button_radius_ffebae23);
                ten_tv.setBackgroundResource(R.drawable.button_radius_text_black_2);
                five_tv.setBackgroundResource(R.drawable.button_radius_text_black_2);

                all_tv.setTextColor(getResources().getColor(R.color.color_main_bg));
                ten_tv.setTextColor(getResources().getColor(R.color.color_text_white));
                five_tv.setTextColor(getResources().getColor(R.color.color_text_white));
                // This is the value returned for the unlimited choice.
                limitReadNum = 2000;
                break;
            case R.id.ten_tv://10
                all_tv.setBackgroundResource(R.drawable.button_radius_text_black_2);
                ten_tv.setBackgroundResource(R.drawable.button_radius_ffebae23);
                five_tv.setBackgroundResource(R.drawable.button_radius_text_black_2);

                all_tv.setTextColor(getResources().getColor(R.color.color_text_white));
                ten_tv.setTextColor(getResources().getColor(R.color.color_main_bg));
                five_tv.setTextColor(getResources().getColor(R.color.color_text_white));
                limitReadNum = 10;
                break;
            case R.id.five_tv://5
                all_tv.setBackgroundResource(R.drawable.button_radius_text_black_2);
                ten_tv.setBackgroundResource(R.drawable.button_radius_text_black_2);
                five_tv.setBackgroundResource(R.drawable.button_radius_ffebae23);

                all_tv.setTextColor(getResources().getColor(R.color.color_text_white));
                ten_tv.setTextColor(getResources().getColor(R.color.color_text_white));
                five_tv.setTextColor(getResources().getColor(R.color.color_main_bg));
                limitReadNum = 5;
                break;
            case R.id.cancel_btn:
                ContainerHelper.finishActivity(getActivity(), true);
                break;
        }
    }

    //上传图片服务监听，成功后返回图片地址和限制数量
    private QiNiuHelper.UploadListener uploadListener = new QiNiuHelper.UploadListener(){
        @Override
        public void onSuccess(String domain) {
            // domain is the address of the uploaded image reported by QiNiuHelper.
            Log.d("dev", "图片上传成功----url = " + domain);
            ProgressDialogUtils.stopProgressDialog();
            Intent intent = new Intent();
            intent.putExtra("uri", domain);
            // limitReadNum is read when the upload finishes, so it is the last option chosen.
            intent.putExtra("limitReadNum", limitReadNum);
            // The launching activity receives RESULT_OK with both extras, then this screen closes.
            getActivity().setResult(getActivity().RESULT_OK, intent);
            ContainerHelper.finishActivity(getActivity(),true);
        }

        @Override
        public void onProcess(long uploadBytes, long totalBytes) {

        }

        @Override
        public void onFailure(String error) {
            // The screen stays open after a failure, so the user can press confirm again.
            Log.d("dev", "图片上传失败---reason" + error);
            ProgressDialogUtils.stopProgressDialog();
            MyToastUtils.showToast(getActivity(), "图片上传失败");
        }
    };


    /**
     * Only a failed load adds behaviour, a toast asking the user to leave and re-enter; the other
     * overrides just call the base class.
     */
    class MyImageListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
        }
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            MyToastUtils.showToast(getActivity(), "图片获取失败，请退出重新进入！");
            super.onLoadingFailed(imageUri, view, failReason);
        }
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
        }
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);
        }
    }
}
