/*
 * Lets the user rate an activity with a star rating, one of three grade buttons, a text of up to
 * 150 characters and an optional uploaded photo, then submits everything through
 * ActPingJiaController. createController reads the activity id and skyId from the host intent, and
 * initWidgets wires the views back into onClick and the two change listeners. Commit sends the
 * form; mListener then stops the progress dialog, marks the cached list entry and closes the host
 * activity. Around the photo page the form is saved to PrefManager as JSON and read back
 * afterwards, so it can be rebuilt if the fragment was recreated meanwhile, and the uploaded image
 * URL is kept for the next commit.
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
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.ActPingJiaController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.cache.RefreshCacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.picture.ShowTakePhotoDialog;

public class ActPingJiaFragment extends SFragment<ActPingJiaController> implements View.OnClickListener, IBackPressedListener {
    /**
     * The trimmed value of this tag is also the PrefManager key for the saved form, so the key has
     * no trailing space.
     */
    private static final String TAG = "ActPingJiaFragment ";
    private View mMainView = null;

    //主要控件
    private RelativeLayout m_rlBtnBack = null;
    private RelativeLayout m_rlBtnCommit = null;

    //评价控件
    private RatingBar m_rbToPingJia = null;
    private TextView m_tvPingJiaNum = null;

    private RelativeLayout m_rlBtnHighEvaluate = null;
    private ImageView m_imgHighEvaluate = null;
    private TextView m_tvHighEvaluate = null;

    private RelativeLayout m_rlBtnComEvaluate = null;
    private ImageView m_imgComEvaluate = null;
    private TextView m_tvComEvaluate = null;

    private RelativeLayout m_rlBtnBadEvaluate = null;
    private ImageView m_imgBadEvaluate = null;
    private TextView m_tvBadEvaluate = null;

    private EditText m_edtEvaluate = null;
    private ImageView m_imgEvaluate = null;
    private TextView m_tvCurTextCnt = null;

    //当前选择好评、中评、差评（1好评、2中评、3差评）
    private int m_iCurSelectPJ = 0;
    //上传后获取到的图片Url
    private String m_czImageUrl = "";

    //传递进来的参数
    private long m_lActivityid = 0L;
    private long m_lSkyId = 0L;

    //互动数据接口
    private ActPingJiaController.IActPingJiaController mListener = new ActPingJiaController.IActPingJiaController() {

        // Both outcomes stop the progress dialog that the commit click started; on failure msg is
        // shown as is and the page stays open, so the user can retry.
        @Override
        public void onRefresh(boolean result, String msg) {
            ProgressDialogUtils.stopProgressDialog();
            if (result) {
                MyToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.evaluate_succ));
                //更新刷新列表
                ArrayList<ActDetailSingle> list = RefreshCacheManager.instance().getRefreshActList();
                // On success only the cached refresh-list entry for this activity is marked as
                // evaluated (state 6).
                if (null != list && list.size() != 0) {
                    for (ActDetailSingle single : list) {
                        //已评价
                        if (single.getActivityid() == m_lActivityid) {
                            single.setState(6);
                        }
                    }
                }
                // This finishes the host activity, so the cached list has to be updated first,
                // while this fragment still has its ids.
                onBackPressed();
            } else {
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onNetFailed() {
            // A network failure only reports the error; the form stays filled in for another try.
            ProgressDialogUtils.stopProgressDialog();
            MyToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.frag_common_net_error));
        }
    };

    /**
     * These four values stay 0 until initWidgets loads them, which happens just before its first
     * initSelectPingJia call.
     */
    private int redColor = 0;
    private int blackColor = 0;
    private int selectPic = 0;
    private int comPic = 0;

    /**
     * 拍照上传
     */
    private QiNiuHelper.UploadListener uploadListener = new QiNiuHelper.UploadListener() {

        // The stored URL is what the next commit sends, and the same image is shown in the photo
        // slot at once.
        @Override
        public void onSuccess(String url) {
            ProgressDialogUtils.stopProgressDialog();
            LOGD("图片上传成功----" + "url = " + url);
            m_czImageUrl = url;
            ImageLoader.getInstance().displayImage(url, m_imgEvaluate, CacheManager.instance()
                    .setImageOptions(3));
        }

        @Override
        public void onProcess(long current, long total) {
            // Upload progress is ignored; the progress dialog stays up until success or failure.
            ;
        }

        @Override
        public void onFailure(String reason) {
            // m_czImageUrl is not reset here, so a later commit sends the last URL that did
            // upload, or the empty default.
            LOGD("图片上传失败" + "---" + "reason" + reason);
            ProgressDialogUtils.stopProgressDialog();
            MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.pic_upload_error));
        }
    };
    /**
     * Created lazily by getShowTakePhotoDialog and reused for every later show and activity
     * result.
     */
    private ShowTakePhotoDialog mShowTakePhotoDialog = null;

    //打开拍照页面前置为true；返回时仍为false说明界面已重建，需要恢复现场
    private boolean mStartNewActSet = false;

    private ShowTakePhotoDialog.IShowTakePhotoDialog mShowTakePhotoDialogLit = new ShowTakePhotoDialog.IShowTakePhotoDialog() {

        @Override
        public void beferoStartActivity(int OPMODE) {
            mStartNewActSet = true;
            // The snapshot holds every value that restore needs, including both ids, because a
            // recreated fragment could not know them otherwise; any error is only logged, so this
            // callback always returns normally.
            try {
                //打开图框之前，保存当前现场
                HashMap<String, Object> map = new HashMap<String, Object>();
                float rate = m_rbToPingJia.getRating();
                String evl = m_edtEvaluate.getText().toString();
                map.put("curSelectPJ", m_iCurSelectPJ);
                map.put("imageUrl", m_czImageUrl);
                map.put("activityid", m_lActivityid);
                map.put("skyId", m_lSkyId);
                // The rating goes in as a JSON number and is read back with getFloatValue, so half
                // stars survive the round trip.
                map.put("rate", rate);//number
                map.put("evaluate", evl);
                String saveData = JSON.toJSONString(map);
                LOGD("-----" + "beferoStartActivity" + "--" + "saveData = " + saveData);
                PrefManager.instance().setFragmentSaveData(TAG.trim(), saveData);
            } catch (Exception e) {
                AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
            }

        }

        @Override
        public void afterResultActivity(int OPMODE) {
            LOGD("-----" + "afterResultActivity" + "--" + "mStartNewActSet = " + mStartNewActSet);
            // Any failure while reading or parsing the snapshot is caught and logged, and the
            // current fields are left as they are.
            try {
                String saveData = PrefManager.instance().getFragmentSaveData(TAG.trim());
                LOGD("-----" + "afterResultActivity" + "--" + "saveData = " + saveData);
                JSONObject jsonObject = JSON.parseObject(saveData);
                int curSelectPJ = jsonObject.getIntValue("curSelectPJ");
                String imageUrl = jsonObject.getString("imageUrl");
                long activityid = jsonObject.getLongValue("activityid");
                long skyId = jsonObject.getLongValue("skyId");
                float rate = jsonObject.getFloatValue("rate");
                String evaluate = jsonObject.getString("evaluate");
                // The saved entry is cleared before the restore check, so a snapshot is used at
                // most once and cannot leak into a later visit.
                PrefManager.instance().setFragmentSaveData(TAG.trim(), "");
                if (!mStartNewActSet) {
                    // Setting the flag here makes a second callback in the same instance skip the
                    // restore.
                    mStartNewActSet = true;
                    //恢复现场
                    m_lActivityid = activityid;
                    m_lSkyId = skyId;
                    // After recreation initWidgets has already selected grade 1, so restoring
                    // grade 1 repaints nothing, while 2 or 3 repaint all three buttons.
                    initSelectPingJia(curSelectPJ);
                    m_czImageUrl = imageUrl;
                    ImageLoader.getInstance().displayImage(m_czImageUrl, m_imgEvaluate, CacheManager.instance()
                            .setImageOptions(3));
                    m_rbToPingJia.setRating(rate);
                    // Only the whole-star part is shown, so a restored rating of 3.5 reads "3", as
                    // in the rating listener.
                    m_tvPingJiaNum.setText("" + (int)rate);
                    m_edtEvaluate.setText(evaluate);
                }
            } catch (Exception e) {
                AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
            }
        }
    };

    /**
     * Used for the back button, the platform back key and after a successful submit; each of them
     * closes the whole host activity.
     */
    public void onBackPressed() {
        ContainerHelper.finishActivity(getActivity(), true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBtnBack:
                onBackPressed();
                break;
            // Only the rating is checked: with 0 stars a hint is shown and nothing is sent, while
            // an empty text, the default grade 1 or an empty image URL are all sent as they are.
            case R.id.rlBtnCommit: {
                //提交
                float rate = m_rbToPingJia.getRating();
                String evl = m_edtEvaluate.getText().toString();
                if (rate <= 0) {
                    MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.tips_to_pj_service));
                } else {
                    ProgressDialogUtils.startProgressDialog(getActivity());
                    // The progress dialog started just above is closed in the mListener callbacks,
                    // not here.
                    getController().refresh(m_lSkyId, m_lActivityid, rate, m_iCurSelectPJ, evl, m_czImageUrl);
                }
            }
            break;
            // The grade codes 1, 2 and 3 are the values sent as m_iCurSelectPJ and kept in the
            // saved snapshot.
            case R.id.rlBtnHighEvaluate:
                initSelectPingJia(1);
                break;
            case R.id.rlBtnComEvaluate:
                initSelectPingJia(2);
                break;
            case R.id.rlBtnBadEvaluate:
                initSelectPingJia(3);
                break;
            // Tapping the photo slot opens the picture dialog; its result comes back through
            // onActivityResult.
            case R.id.imgEvaluate:
                toShowTakePhotoDialog();
                break;
            default:
                break;
        }
    }

    /**
     * If the intent or the map is null the ids keep their 0 defaults; if either value is missing
     * or not numeric, Long.valueOf throws and both ids are reset to 0, even one that parsed.
     */
    @Override
    protected ActPingJiaController createController() {
        try {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                HashMap<String, String> userInfoMap = MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"), String.class, String.class);
                if (userInfoMap != null) {
                    m_lActivityid = Long.valueOf(userInfoMap.get("activityid"));
                    m_lSkyId = Long.valueOf(userInfoMap.get("skyId"));
                }
            }
        } catch (Exception e) {
            m_lActivityid = 0L;
            m_lSkyId = 0L;
            LOGE(MyBaseLog.Source.Position1() + " ERROR = " + e);
        }
        return new ActPingJiaController(mListener);
    }

    /**
     * mMainView must be inflated before initWidgets, because every lookup there goes through it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //界面文件
        mMainView = inflater.inflate(R.layout.actpingjiapage, container, false);
        initWidgets();
        return mMainView;
    }

    /**
     * 查找控件
     */
    public void initWidgets() {
        m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
        m_rlBtnCommit = (RelativeLayout) mMainView.findViewById(R.id.rlBtnCommit);

        m_rbToPingJia = (RatingBar) mMainView.findViewById(R.id.rbToPingJia);
        m_tvPingJiaNum = (TextView) mMainView.findViewById(R.id.tvPingJiaNum);

        m_rlBtnHighEvaluate = (RelativeLayout) mMainView.findViewById(R.id.rlBtnHighEvaluate);
        m_imgHighEvaluate = (ImageView) mMainView.findViewById(R.id.imgHighEvaluate);
        m_tvHighEvaluate = (TextView) mMainView.findViewById(R.id.tvHighEvaluate);

        m_rlBtnComEvaluate = (RelativeLayout) mMainView.findViewById(R.id.rlBtnComEvaluate);
        m_imgComEvaluate = (ImageView) mMainView.findViewById(R.id.imgComEvaluate);
        m_tvComEvaluate = (TextView) mMainView.findViewById(R.id.tvComEvaluate);

        m_rlBtnBadEvaluate = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBadEvaluate);
        m_imgBadEvaluate = (ImageView) mMainView.findViewById(R.id.imgBadEvaluate);
        m_tvBadEvaluate = (TextView) mMainView.findViewById(R.id.tvBadEvaluate);

        m_edtEvaluate = (EditText) mMainView.findViewById(R.id.edtEvaluate);
        m_imgEvaluate = (ImageView) mMainView.findViewById(R.id.imgEvaluate);
        m_tvCurTextCnt = (TextView) mMainView.findViewById(R.id.tvCurTextCnt);

        //设置监听
        m_rlBtnBack.setOnClickListener(this);
        m_rlBtnCommit.setOnClickListener(this);
        m_rlBtnHighEvaluate.setOnClickListener(this);
        m_rlBtnComEvaluate.setOnClickListener(this);
        m_rlBtnBadEvaluate.setOnClickListener(this);
        m_imgEvaluate.setOnClickListener(this);

        // Selected grades use redColor with selectPic, and the others use blackColor with comPic.
        redColor = getActivity().getResources().getColor(R.color.color_ffebae23);
        blackColor = getActivity().getResources().getColor(R.color.color_text_white);
        selectPic = R.drawable.pomenu_item_img_opt_sel;
        comPic = R.drawable.pomenu_item_img_opt;

        // Since m_iCurSelectPJ starts at 0, selecting 1 here passes the change check and paints
        // all three buttons in their starting state.
        initSelectPingJia(1);
        m_tvPingJiaNum.setText("0");
        // The number beside the stars shows the whole part of the rating, so 4.5 stars shows "4".
        m_rbToPingJia.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                int rate = (int)rating;
                m_tvPingJiaNum.setText("" + rate);
            }
        });

        m_edtEvaluate.addTextChangedListener(new TextWatcher() {
            // temp holds the latest text from onTextChanged, and afterTextChanged then measures it
            // against the limit.
            private CharSequence temp;
            private int editStart ;
            private int editEnd ;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = m_edtEvaluate.getSelectionStart();
                editEnd = m_edtEvaluate.getSelectionEnd();

                // Once the text exceeds 150 characters, the characters past it just before the
                // cursor are deleted, so typing one extra character at position 151 takes it back
                // out and the count stays at 150; a paste past the limit is cut the same way.
                if (temp.length() > 150) {
                    int tempSelection = editStart - (temp.length() - 150);
                    s.delete(tempSelection, editEnd);
                    m_edtEvaluate.setText(s);
                    m_edtEvaluate.setSelection(tempSelection);
                }
                // The counter is read after any trimming, so it never shows more than the trimmed
                // length.
                m_tvCurTextCnt.setText("" + m_edtEvaluate.length());

            }
        });
    }

    /**
     * If sel equals the current grade nothing is done, so tapping the selected button again costs
     * nothing; otherwise all three buttons are repainted so that just one is highlighted.
     */
    private void initSelectPingJia(int sel) {
        if (m_iCurSelectPJ != sel) {
            m_iCurSelectPJ = sel;
            m_imgHighEvaluate.setImageResource((sel==1) ? selectPic : comPic);
            m_tvHighEvaluate.setTextColor((sel==1) ? redColor : blackColor);

            m_imgComEvaluate.setImageResource((sel==2) ? selectPic : comPic);
            m_tvComEvaluate.setTextColor((sel==2) ? redColor : blackColor);

            m_imgBadEvaluate.setImageResource((sel==3) ? selectPic : comPic);
            m_tvBadEvaluate.setTextColor((sel==3) ? redColor : blackColor);
        }
    }

    /**
     * 选择拍照弹窗
     */
    private ShowTakePhotoDialog getShowTakePhotoDialog() {
        // One dialog per fragment instance; it gets this fragment, the host activity and the
        // callbacks that save and restore the form.
        if (null == mShowTakePhotoDialog) {
            mShowTakePhotoDialog = new ShowTakePhotoDialog(this, getActivity(), mShowTakePhotoDialogLit);
        }
        return mShowTakePhotoDialog;
    }
    /**
     * 弹出选中拍照弹窗
     */
    private void toShowTakePhotoDialog() {
        getShowTakePhotoDialog().show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getShowTakePhotoDialog().AfteronActivityResult(requestCode, resultCode, data, 6, uploadListener, true, 320, 320);
    }
}
