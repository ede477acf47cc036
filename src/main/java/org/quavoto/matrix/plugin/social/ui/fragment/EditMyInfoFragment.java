/*
 * Lets the user edit their introduction text, capped at 500 characters, while showing the ktvName
 * and phone values taken from the launching intent's "info" map. Submitting sends the text as
 * "introduce" through EditMyInfoController. On success, the fragment broadcasts
 * "com.EditMyInfoFragment" with flag true, then closes its activity. Tapping rl_edit_my opens
 * MeFragment instead.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.EditMyInfoController;
import org.quavoto.matrix.plugin.social.data.net.msg.EditMyInfoRequest;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * @description: 编辑我的夜片信息fragment
 */
public class EditMyInfoFragment extends SFragment<EditMyInfoController> implements IBackPressedListener,View.OnClickListener {
    private View view = null;

    private RelativeLayout rl_edit_my = null;
    private EditText et_content = null;
    private TextView tv_phone = null;
    private TextView tv_night = null;
    private TextView tv_content_length = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_my_info, container, false);
        // initView must run before setData, because setData writes into the views that initView
        // looks up.
        initTitle(view,"我的资料", this,true,true);
        initView();
        setData();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rl_edit_my = (RelativeLayout) view.findViewById(R.id.rl_edit_my);
        et_content = (EditText) view.findViewById(R.id.et_content);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_night = (TextView) view.findViewById(R.id.tv_night);
        tv_content_length = (TextView) view.findViewById(R.id.tv_content_length);

        rl_edit_my.setOnClickListener(this);

    }


    /**
     * 设置数据
     */
    private void setData() {
        Intent intent = getActivity().getIntent();
        if(intent != null){
            // The extra is only used when checkHashMap yields a map, and a missing intent or map
            // leaves both labels blank.
            HashMap<String,String> info = MixHelper.checkHashMap(intent.getSerializableExtra("info"),String.class,String.class);
            if(info!=null){
                tv_night.setText(info.get("ktvName"));
                tv_phone.setText(info.get("phone"));
            }

        }

        et_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart ;
            private int editEnd ;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = et_content.getSelectionStart();
                editEnd = et_content.getSelectionEnd();
                if (temp.length() > 500) {
                    // Removes the overflow just before the cursor. Typing 3 characters at the
                    // cursor of a 500-character text gives length 503, so the range from editStart
                    // - 3 to editEnd, the newly typed characters, is deleted.
                    s.delete(editStart - (temp.length() - 500), editEnd);
                    int tempSelection = editStart;
                    et_content.setText(s);
                    et_content.setSelection(tempSelection);
                }
                // Shows the character count after any trimming.
                tv_content_length.setText(et_content.length() + "");
            }
        });


    }


    @Override
    protected EditMyInfoController createController() {
        return new EditMyInfoController(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.rl_edit_my:
                HashMap<String ,String> userInfoMap = new HashMap<String, String>();
                // Tells MeFragment to show a back button.
                userInfoMap.put("hasBackBtn","true");

                ContainerHelper.launchFragmentToPut(getActivity(),null,MeFragment.class,"userInfoMap", userInfoMap);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ContainerHelper.finishActivity(getActivity(), true);
    }

    /**
     * 提交
     */
    private void submit() {
        // Only empty text is rejected. Whitespace is sent as typed, unlike the trimming done in
        // DynamicWriteFragment.
        if (et_content.getText() == null || et_content.getText().length() == 0) {
            MyToastUtils.showToast(getActivity(), "请输入我的介绍");
            return;
        }
        ProgressDialogUtils.startProgressDialog(getActivity());
        EditMyInfoRequest request = new EditMyInfoRequest();
        // The request is keyed by the last signed-in id from preferences.
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.getInput().put("introduce", et_content.getText().toString());
        getController().upIntroduce(request);
    }

    private EditMyInfoController.EditNightInfoListener listener = new EditMyInfoController.EditNightInfoListener() {
        @Override
        public void onUpIntroduce(boolean result,String msg) {
            if (result){
                ProgressDialogUtils.stopProgressDialog();
                MyToastUtils.showToast(getActivity(), "提交成功");
                // Sends flag true so that listeners for this action can refresh the introduction
                // before this page closes.
                Intent intent = new Intent("com.EditMyInfoFragment");
                intent.putExtra("flag", true);
                getActivity().sendBroadcast(intent);
                onBackPressed();

            }else {
                ProgressDialogUtils.stopProgressDialog();
                MyToastUtils.showToast(getActivity(), msg);
            }

        }

        @Override
        public void onNetFailed() {
            ProgressDialogUtils.stopProgressDialog();
            MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");

        }

    };
}
