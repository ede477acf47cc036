/*
 * Collects one offer record (a KtvManFavor: start and end day, cover image, description, remark)
 * and submits it through AddPreferentialController. ktvId is read from the hosting activity's
 * intent when the controller is created. The cover is chosen through ShowTakePhotoDialog and
 * uploaded through QiNiuHelper. The URL it returns is kept in imgUrl, which submitting requires to
 * be non-empty. Around the photo activity, the form is saved as JSON in PrefManager and read back
 * afterwards, so a recreated fragment can refill its fields. A successful submit broadcasts
 * "com.AddPreferentialFragment" with flag=true and finishes the activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;
import com.skymobi.plugin.api.theme.IDynamicTheme;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.AddPreferentialController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvManFavor;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.DataDialogUtils;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;
import org.quavoto.matrix.plugin.social.util.picture.ShowTakePhotoDialog;

/**
 * 添加优惠信息界面
 */
public class AddPreferentialFragment extends SFragment<AddPreferentialController> implements View.OnClickListener, IDynamicTheme, IBackPressedListener {
    /** 标记 */
    private static final String TAG = "AddPreferentialFragment ";
    /**
     * Cover preview; clicking it clears imgUrl and opens the photo dialog, and the upload result
     * is drawn back into it.
     */
    private ImageView                                                     addphoto_iv                      = null;
    private TextView                                                      ableTime_tv                      = null;
    private TextView                                                      disableTime_tv                   = null;
    /**
     * Tapping either date row opens a date picker bound to the matching text view; the text in
     * those views is what gets parsed on submit.
     */
    private LinearLayout                                                  ableTime_ll                      = null;
    private LinearLayout                                                  disableTime_ll                   = null;
    private View                                                          mainView                         = null;
    private RelativeLayout                                                back                             = null;
    private RelativeLayout                                                add                              = null;
    private ScrollView                                                    sv                               = null;
    private EditText                                                      remark_et                        = null;
    private EditText                                                      brief_et                         = null;
    /**
     * URL of the uploaded cover; an empty value means no usable cover, and submit then refuses
     * with a toast. It is emptied on photo click and on upload failure.
     */
    private String                                                        imgUrl                           = "";
    /**
     * Stays 0 when the intent has no "ktvId" extra; it is copied into the submitted record and
     * into the saved form data.
     */
    private int                                                           ktvId                            = 0;
    /**
     * Receives the controller's results for the submit request; both callbacks close the progress
     * dialog that the add button opened.
     */
    public AddPreferentialController.IAddPreferentialControllerListener   listener                         = new AddPreferentialController.IAddPreferentialControllerListener() {
                                                                                                               @Override
                                                                                                               public void onNetFailed() {
                                                                                                                   // A network failure only reports the problem; the
                                                                                                                   // form stays filled so the user can press add again.
                                                                                                                   ProgressDialogUtils.stopProgressDialog();
                                                                                                                   MyToastUtils.showToast(getActivity(),
                                                                                                                                          "网络连接异常，请检查网络");
                                                                                                               }

                                                                                                               @Override
                                                                                                               public void onAddKtvManFavor(boolean isok,
                                                                                                                                            String message) {
                                                                                                                   ProgressDialogUtils.stopProgressDialog();
                                                                                                                   // On success the screen closes, so no field reset is
                                                                                                                   // needed; on failure the message text comes from the
                                                                                                                   // controller and the form is kept.
                                                                                                                   if (isok) {
                                                                                                                       MyToastUtils.showToast(getActivity(),
                                                                                                                                              "提交优惠信息成功，请等待审核");
                                                                                                                       // Listeners for this action are told a new offer was
                                                                                                                       // added (flag=true) before the activity is finished,
                                                                                                                       // because getActivity() is used to send it.
                                                                                                                       Intent intent = new Intent(
                                                                                                                                                  "com.AddPreferentialFragment");
                                                                                                                       intent.putExtra("flag",
                                                                                                                                       true);
                                                                                                                       getActivity().sendBroadcast(intent);
                                                                                                                       ContainerHelper.finishActivity(getActivity(),
                                                                                                                                                      true);
                                                                                                                   } else {
                                                                                                                       MyToastUtils.showToast(getActivity(),
                                                                                                                                              message);
                                                                                                                   }
                                                                                                               }
                                                                                                           };
    /**
     * Created lazily by getShowTakePhotoDialog and then reused, so the same dialog object handles
     * both the launch and onActivityResult.
     */
    private ShowTakePhotoDialog                                           mShowTakePhotoDialog             = null;
    /** 是否要设置 显示的activity */
    private boolean                                                       mStartNewActSet                  = false;
    /**
     * Saves and restores the form around the picture activity, using PrefManager with the trimmed
     * TAG ("AddPreferentialFragment") as the key.
     */
    private ShowTakePhotoDialog.IShowTakePhotoDialog                      mShowTakePhotoDialogLit          = new ShowTakePhotoDialog.IShowTakePhotoDialog() {

                                                                               // Runs before the picture activity is started.
                                                                               // Setting mStartNewActSet marks this instance as
                                                                               // having launched it, which later tells
                                                                               // afterResultActivity whether the views still hold
                                                                               // their values.
                                                                               @Override
                                                                               public void beferoStartActivity(int nType) {
                                                                                   //开始启动 activity
                                                                                   mStartNewActSet = true;
                                                                                   //保存 数据之前的 数据
                                                                                   try {
                                                                                       // All four visible fields plus imgUrl and ktvId go
                                                                                       // into one map, so a single JSON string holds the
                                                                                       // whole form.
                                                                                       HashMap<String, Object> map = new HashMap<String, Object>();
                                                                                       String ableTimeStr = ableTime_tv.getText().toString().trim();
                                                                                       String disableTimeStr = disableTime_tv.getText().toString().trim();
                                                                                       String brief = brief_et.getText().toString().trim();
                                                                                       String remark = remark_et.getText().toString().trim();
                                                                                       map.put("ableTimeStr", ableTimeStr);
                                                                                       map.put("disableTimeStr", disableTimeStr);
                                                                                       map.put("brief", brief);
                                                                                       map.put("remark", remark);
                                                                                       map.put("imgUrl", imgUrl);
                                                                                       map.put("ktvId", ktvId);

                                                                                       // Any failure while reading views or writing the
                                                                                       // preference is caught and only logged, so the
                                                                                       // picture flow still goes on.
                                                                                       String saveData = JSON.toJSONString(map);
                                                                                       LOGD("-----beferoStartActivity--saveData = " + saveData);
                                                                                       PrefManager.instance().setFragmentSaveData(TAG.trim(), saveData);
                                                                                   } catch (Exception e) {
                                                                                       //记录 错误
                                                                                       AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
                                                                                   }

                                                                               }

                                                                               // Runs after the picture activity returns; it reads
                                                                               // the saved JSON and then erases it, so the data is
                                                                               // used once at most.
                                                                               @Override
                                                                               public void afterResultActivity(int nType) {
                                                                                   //开始 获取 已经保存的值
                                                                                   LOGD("-----afterResultActivity--mStartNewActSet = " + mStartNewActSet);
                                                                                   // Any exception (a missing entry, bad JSON, or views
                                                                                   // not ready) is caught and logged, which leaves the
                                                                                   // form as it is.
                                                                                   try {
                                                                                       String saveData = PrefManager.instance().getFragmentSaveData(TAG.trim());
                                                                                       LOGD("-----afterResultActivity--saveData = " + saveData);
                                                                                       //获得设置保存的值
                                                                                       JSONObject jsonObject = JSON.parseObject(saveData);

                                                                                       String ableTimeStr = jsonObject.getString("ableTimeStr");
                                                                                       String disableTimeStr = jsonObject.getString("disableTimeStr");
                                                                                       String brief = jsonObject.getString("brief");
                                                                                       String remark = jsonObject.getString("remark");
                                                                                       // imgUrl and ktvId are restored from the saved copy
                                                                                       // in every successful read, whether or not the
                                                                                       // visible fields are refilled below.
                                                                                       imgUrl = jsonObject.getString("imgUrl");
                                                                                       ktvId = jsonObject.getIntValue("ktvId");

                                                                                       //使用过后 就清空数据
                                                                                       PrefManager.instance().setFragmentSaveData(TAG.trim(), "");

                                                                                       //保存数据之前就 初始保存的数据
                                                                                       if (mStartNewActSet != true) {
                                                                                           // The fields are refilled only when the flag is
                                                                                           // still false. That happens in a fresh instance that
                                                                                           // did not run beferoStartActivity, meaning the
                                                                                           // original fragment was recreated and lost its
                                                                                           // views' contents. The same instance keeps its text,
                                                                                           // so it skips this.
                                                                                           mStartNewActSet = true;
                                                                                           ableTime_tv.setText(ableTimeStr);
                                                                                           disableTime_tv.setText(disableTimeStr);
                                                                                           brief_et.setText(brief);
                                                                                           remark_et.setText(remark);
                                                                                           // Redraws the restored cover with image option set
                                                                                           // 3, the same call the upload success path uses.
                                                                                           ImageLoader.getInstance()
                                                                                               .displayImage(MyPictureDetailUtils.adapterImageUrl(imgUrl,
                                                                                                                                                  1,
                                                                                                                                                  addphoto_iv),
                                                                                                             addphoto_iv,
                                                                                                             CacheManager.instance()
                                                                                                                 .setImageOptions(3));
                                                                                       }
                                                                                   } catch (Exception e) {
                                                                                       //记录 错误
                                                                                       AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
                                                                                   }
                                                                               }

                                                                           };

    /** 图片上传监听器 */
    private QiNiuHelper.UploadListener                                    uploadListener                   = new QiNiuHelper.UploadListener() {
                                                                               // Stores the returned URL first, which is what
                                                                               // allows submit, then shows the picture in
                                                                               // addphoto_iv.
                                                                               public void onSuccess(String url) {
                                                                                   Log.d("dev",
                                                                                         "图片上传成功----url = "
                                                                                                 + url);
                                                                                   ProgressDialogUtils.stopProgressDialog();
                                                                                   imgUrl = url;
                                                                                   ImageLoader.getInstance()
                                                                                       .displayImage(MyPictureDetailUtils.adapterImageUrl(url, 1,
                                                                                                                                          addphoto_iv),
                                                                                                     addphoto_iv,
                                                                                                     CacheManager.instance().setImageOptions(3));
                                                                               }

                                                                               // Upload progress is ignored; the progress dialog
                                                                               // stays until success or failure.
                                                                               public void onProcess(long current, long total) {
                                                                               }

                                                                               public void onFailure(String reason) {
                                                                                   Log.d("dev",
                                                                                         "图片上传失败---reason"
                                                                                                 + reason);
                                                                                   // Clearing imgUrl here blocks submit with the "add
                                                                                   // cover" toast until a later upload succeeds.
                                                                                   imgUrl = "";
                                                                                   ProgressDialogUtils.stopProgressDialog();
                                                                                   MyToastUtils.showToast(getActivity(), "图片上传失败");
                                                                               }
                                                                           };
    /**
     * Fetched on first use in hideInputMethod and kept afterwards.
     */
    private InputMethodManager                                            imm                              = null;

    /**
     * Reads ktvId before building the controller, so the id is set from the intent whenever the
     * controller is created; a null intent leaves it at 0.
     */
    @Override
    protected AddPreferentialController createController() {
        Intent intent = this.getActivity().getIntent();
        if (intent != null) {
            ktvId = intent.getIntExtra("ktvId", 0);
        }

        return new AddPreferentialController(listener);
    }

    /**
     * Inflates without attaching to the container (attachToRoot false), then wires all widgets
     * before the view is returned.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.addpreferentialpage, container, false);
        initWidgets();
        return mainView;
    }

    private void initWidgets() {
        // Copies the activity's configured locale into the process-wide default, so later
        // formatting that uses Locale.getDefault() follows it.
        Locale locale = getActivity().getResources().getConfiguration().locale;
        Locale.setDefault(locale);
        back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
        add = (RelativeLayout) mainView.findViewById(R.id.add);
        back.setOnClickListener(this);
        add.setOnClickListener(this);
        addphoto_iv = (ImageView) mainView.findViewById(R.id.addphoto_iv);
        addphoto_iv.setOnClickListener(this);

        ableTime_ll = (LinearLayout) mainView.findViewById(R.id.ableTime_ll);
        disableTime_ll = (LinearLayout) mainView.findViewById(R.id.disableTime_ll);
        ableTime_tv = (TextView) mainView.findViewById(R.id.ableTime_tv);
        disableTime_tv = (TextView) mainView.findViewById(R.id.disableTime_tv);
        remark_et = (EditText) mainView.findViewById(R.id.remark_et);
        brief_et = (EditText) mainView.findViewById(R.id.brief_et);
        ableTime_ll.setOnClickListener(this);
        disableTime_ll.setOnClickListener(this);

        // Default dates: the start shows tomorrow, and the end shows one calendar month after
        // that. Calendar.add clamps the day, so a start on the 31st before a 30-day month gives an
        // end on the 30th.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String time = MixHelper.paserMilTimeToDay(calendar.getTimeInMillis());
        calendar.add(Calendar.MONTH, 1);
        String time2 = MixHelper.paserMilTimeToDay(calendar.getTimeInMillis());

        ableTime_tv.setText(time);
        disableTime_tv.setText(time2);

        sv = (ScrollView) mainView.findViewById(R.id.sv);
        // A touch-down anywhere on the scroll view hides the soft keyboard. Returning false leaves
        // the event to the ScrollView, so scrolling still works.
        sv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //隐藏键盘
                    hideInputMethod();
                }
                return false;
            }
        });

    }

    /**
     * The single instance matters because the dialog is given this fragment and the listener, and
     * onActivityResult must reach the same object that started the activity.
     */
    private ShowTakePhotoDialog getShowTakePhotoDialog() {
        if (mShowTakePhotoDialog == null) {
            mShowTakePhotoDialog = new ShowTakePhotoDialog(this,
                                                           this.getActivity(),
                                                           mShowTakePhotoDialogLit);
        }
        return mShowTakePhotoDialog;
    }
    
    private void toShowTakePhotoDialog() {
        getShowTakePhotoDialog().show();
    }

    /**
     * Every result is forwarded regardless of request code. The dialog gets uploadListener to
     * receive the upload outcome, along with the fixed numeric settings passed here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getShowTakePhotoDialog().AfteronActivityResult(requestCode,
                                                       resultCode,
                                                       data,
                                                       3,
                                                       uploadListener,
                                                       true,
                                                       320,
                                                       220);
    }
    
    /**
     * Nothing happens unless a view in the activity has focus and is attached to a window;
     * HIDE_NOT_ALWAYS asks the system to hide the keyboard unless it was opened explicitly.
     */
    public void hideInputMethod() {
        //隐藏键盘
        if (imm == null) {
            imm = (InputMethodManager) this.getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        }
        if (imm != null) {
            View view = this.getActivity().getCurrentFocus();
            if (view != null) {
                IBinder iBinder = view.getWindowToken();
                if (iBinder != null) {
                    imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * Handles the back button, submit, the cover image and the two date rows, all registered in
     * initWidgets.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBtnBack:
                onBackPressed();
                break;
            // Submit is validated in a fixed order: end before start, then missing cover, then
            // empty description; only the first failing rule is shown. Equal start and end days
            // pass, because only a strictly earlier end is refused. The remark may be empty.
            case R.id.add:
                KtvManFavor ktvManFavor = new KtvManFavor();
                String ableTimeStr = ableTime_tv.getText().toString().trim();
                String disableTimeStr = disableTime_tv.getText().toString().trim();
                long ableTime = 0, disableTime = 0;
                // The dates are parsed from the displayed text, so the picker's output format must
                // stay one that MixHelper.paserYearTime accepts.
                ableTime = MixHelper.paserYearTime(ableTimeStr);
                disableTime = MixHelper.paserYearTime(disableTimeStr);
                String brief = brief_et.getText().toString().trim();
                String remark = remark_et.getText().toString().trim();
                if (disableTime < ableTime) {
                    MyToastUtils.showToast(getActivity(), "活动结束时间不能早于开始时间");
                } else if ("".equals(imgUrl)) {
                    MyToastUtils.showToast(getActivity(), "请添加活动封面");
                } else if ("".equals(brief)) {
                    MyToastUtils.showToast(getActivity(), "优惠说明不得为空");
                } else {

                    // The dialog opened here is closed by one of the listener callbacks once the
                    // controller answers.
                    ProgressDialogUtils.startProgressDialog(getActivity());
                    // The record takes the last signed-in skyId from preferences, plus ktvId from
                    // the intent, and a fixed type value of 1.
                    ktvManFavor.setSkyId(PrefManager.instance().getLastSkyId());
                    ktvManFavor.setKtvId(ktvId);
                    ktvManFavor.setType(1);
                    ktvManFavor.setAbleTime(ableTime);
                    ktvManFavor.setDisableTime(disableTime);
                    ktvManFavor.setImgUrl(imgUrl);
                    ktvManFavor.setBrief(brief);
                    ktvManFavor.setRemark(remark);

                    getController().addKtvManFavor(ktvManFavor);
                }
                break;
            case R.id.addphoto_iv:
                // The old URL is dropped before picking, so submitting is blocked until the new
                // upload succeeds.
                imgUrl = "";
                toShowTakePhotoDialog();
                break;
            case R.id.ableTime_ll:
                // 24*60*60*1000 = 86,400,000 ms, one day, fits in an int; it is passed to the
                // picker with the current text as the initial date.
                long curTime = 24 * 60 * 60 * 1000;
                DataDialogUtils.showDatePickerDialog(getActivity(),
                                                     ableTime_tv,
                                                     ableTime_tv.getText().toString(),
                                                     curTime);
                break;
            case R.id.disableTime_ll:
                long curTime2 = 24 * 60 * 60 * 1000;
                DataDialogUtils.showDatePickerDialog(getActivity(),
                                                     disableTime_tv,
                                                     disableTime_tv.getText().toString(),
                                                     curTime2);
                break;
        }
    }

    /**
     * Called through IDynamicTheme. From API 11 it applies the Holo light style without an action
     * bar, otherwise the older light style without a title bar; force=true overrides attributes
     * already set.
     */
    @SuppressLint("NewApi")
    public void setTheme(Context context) {
        if (Build.VERSION.SDK_INT >= 11) {
            context.getTheme().applyStyle(android.R.style.Theme_Holo_Light_NoActionBar, true);
        } else {
            context.getTheme().applyStyle(android.R.style.Theme_Light_NoTitleBar, true);
        }
    }

    /**
     * Both the system back press (IBackPressedListener) and the on-screen back button close the
     * whole activity without saving the form.
     */
    @Override
    public void onBackPressed() {
        ContainerHelper.finishActivity(getActivity(), true);
    }
}
