/*
 * Runs a camera QR scanner screen and routes each decoded text by its content. A web address opens
 * an in-app web page; any other text is decoded through MyInterBase64 and parsed as JSON, and its
 * qrcodeType picks a user, activity, venue or gift flow. MyQRManager owns the preview, beep and
 * photo picker, and reports decodes through two callback objects, both of which lead into
 * onResultHandler. Each flow sends a request through QRCodeController and continues in the
 * matching mListener callback, which either opens a follow-up fragment and closes this screen or
 * shows a toast and restarts scanning. The user flow can chain checkIsManager, getKtvInfo, a
 * distance check, attentionPerson or ktvFavorlist, and submitKtvFavor, with fields such as
 * toSkyId, flag, scanType and the ktv ids carrying state between those asynchronous steps.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.google.zxing.Result;
import com.google.zxing.client.android.MyQRManager;
import com.google.zxing.client.android.decoding.NewCaptureActivityHandler;
import com.google.zxing.client.android.view.ViewfinderView;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quavoto.matrix.plugin.kdcommon.MyInterBase64;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.QRCodeController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActDetailSaoMaResponseDecode;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CheckIsManager;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.common.SelectKtvFavorFragment;
import org.quavoto.matrix.plugin.social.ui.view.CustomPopupWindow;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * 描述：扫码界面
 */
public class QRCodeFragment extends SFragment<QRCodeController>
        implements View.OnClickListener, IBackPressedListener {
    /**
     * Prefix added to every log line written by this screen.
     */
    private static final String TAG = "QRCodeFragment ";
    private View mMainView = null;
    private SurfaceView preview_view = null;
    private ViewfinderView viewfinder_view = null;
    private Button btnBack = null;
    private ImageButton imgBtnMore = null;
    /**
     * Created in initWidgets and set back to null in onDestroy, which is why most callers check it
     * for null first.
     */
    private MyQRManager mMyQRManager = null;
    /**
     * nickName and headUrl come from a user QR code and are passed unchanged to attentionPerson.
     */
    private String nickName = "";
    private String headUrl = "";
    /**
     * Set to true only when scanUserMannager falls back to following because the distance is over
     * 500 meters, and set to false before a direct follow; onFollow reads it to choose between a
     * popup and FollowOverFragment.
     */
    private boolean followType = false; // 未关注需要关注成功后跳转到关注结果界面   关注成功跳转时置为false
    /**
     * Set in onCheckIsManager from the scanned person's status. It decides which venue and manager
     * ids and which position scanUserMannager and onKtvFavorlist use.
     */
    private boolean flag = false;// 扫描到的二维码是管理人员时为 true
    private final static int SCAN_KTV = 1;//扫码夜店
    private final static int SCAN_USER = 2;//扫码个人

    /**
     * Set to SCAN_USER for qrcodeType 1 and SCAN_KTV for qrcodeType 3. onKtvFavorlist reads it to
     * choose between the ktv_ fields from a venue code and the ids gathered in the user flow.
     */
    private int scanType = SCAN_KTV;//二维码扫描类型 

    /**
     * Position reported inside a scanned user code; scanUserMannager uses it only when flag is
     * false.
     */
    private double userLatitude = 0.0; //用户经纬度
    private double userLongitude = 0.0;
    /**
     * Id of the scanned user. It is added to the manager check only when it is greater than zero,
     * and it is the target of any follow.
     */
    private long toSkyId = 0;
    /**
     * ktvid comes from the manager-check row that matches the current user's own id; manktvid and
     * manskyid come from the other row.
     */
    private long ktvid = 0L;
    private long manktvid = 0L;
    private long manskyid = 0L;
    /**
     * Both are filled from a venue code (qrcodeType 3) and reused when onKtvFavorlist submits or
     * opens the selection screen.
     */
    private long ktv_ktvid = 0L;
    private long ktv_manskyid = 0L;
    private CustomPopupWindow popupWindow; //签到返回 410 时的弹框
    private CustomPopupWindow ktvFailurePopupWindow; //扫码签到失败弹框
    private CustomPopupWindow scanFailurePopupWindow; //关注后的弹框

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here because the fragment framework adds the
        // returned view itself.
        mMainView = inflater.inflate(R.layout.qrcodepage, container, false);
        // Must run after inflation because every lookup in initWidgets goes through mMainView.
        initWidgets();
        return mMainView;
    }

    /**
     * Finds the preview surface, viewfinder and buttons, then hands them to a new MyQRManager.
     * mQRListener and mIHandlerCallBack are instance field initializers, so they already hold
     * values by the time onCreateView reaches this point.
     */
    private void initWidgets() {
        preview_view = (SurfaceView) mMainView.findViewById(R.id.preview_view);
        viewfinder_view = (ViewfinderView) mMainView.findViewById(R.id.viewfinder_view);
        btnBack = (Button) mMainView.findViewById(R.id.btnBack);
        imgBtnMore = (ImageButton) mMainView.findViewById(R.id.imgBtnMore);
        btnBack.setOnClickListener(this);
        imgBtnMore.setOnClickListener(this);

        // The viewfinder asks mIViewfinder for the bitmap it draws as the moving scan line.
        viewfinder_view.setmIViewfinder(mIViewfinder);

        mMyQRManager = new MyQRManager(getActivity(), viewfinder_view, preview_view,
                mQRListener,
                R.raw.sound_beep,
                mIHandlerCallBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.imgBtnMore:
                if (mMyQRManager != null) {
                    // Passing this fragment lets the photo picker's result come back through
                    // onActivityResult, which forwards it to the manager.
                    mMyQRManager.openPhotoList(QRCodeFragment.this);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the scanner in step with the fragment lifecycle.
        if (mMyQRManager != null) {
            mMyQRManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMyQRManager != null) {
            mMyQRManager.onPause();
        }
    }

    /**
     * Returns the scan-line bitmap, or null if anything fails along the way, for example if
     * getActivity() is null or the drawable is not a BitmapDrawable; the empty catch swallows the
     * exception.
     */
    public ViewfinderView.IViewfinder mIViewfinder = new ViewfinderView.IViewfinder() {
        @Override
        public Bitmap getScanLine() {
            Bitmap bitmap = null;
            try {
                bitmap = ((BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.qrcode_scan_line)).getBitmap();
            } catch (Exception e) {
            }

            return bitmap;
        }
    };

    /**
     * Type 300 passes msg into onResultHandler as a scan result with no bitmap. Type 303 shows msg
     * as a toast. Any other type is ignored.
     */
    private MyQRManager.IMyQRManager mQRListener = new MyQRManager.IMyQRManager() {

        @Override
        public void onCallBack(int type, String msg) {
            switch (type) {
                case 300:
                    onResultHandler(msg, null);
                    break;
                case 303:
                    MyToastUtils.showToast(getActivity(), msg);
                    break;
            }
        }

    };

    /**
     * A preview callback redraws the viewfinder, and a succeeded callback goes to handleDecode. A
     * scan_result callback is only logged.
     */
    private NewCaptureActivityHandler.IHandlerCallBack mIHandlerCallBack = new NewCaptureActivityHandler.IHandlerCallBack() {

        @Override
        public void onCallBack(NewCaptureActivityHandler.HandlerType type, Result result, Bitmap obmap, Object obj) {
            switch (type) {
                case preview:
                    viewfinder_view.drawViewfinder();
                    break;

                case succeeded:
                    handleDecode(result, obmap);
                    break;

                case scan_result:
                    LOGW(TAG + "------此处暂时没有进行处理  scan_result ----------");
                    if (obj != null) {
                        if (obj instanceof Intent) {
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Camera-decode path: it touches the inactivity timer, plays the beep and vibration, then
     * joins the same handling used for decodes reported through mQRListener.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        mMyQRManager.InactivityTimerOnActivity();
        mMyQRManager.playBeepSoundAndVibrate();
        String resultString = result.getText();
        onResultHandler(resultString, barcode);
    }

    /**
     * An empty result only shows the read-error toast and does not restart scanning. An http text
     * opens a web page. Any other text must Base64-decode to JSON with a qrcodeType field;
     * otherwise it takes the error-and-restart path.
     */
    private void onResultHandler(String resultString, Bitmap bitmap) {
        if (TextUtils.isEmpty(resultString)) {
            MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_qrcode_read_pic_error));
        } else {
            LOGI(TAG + "扫描的结果为： " + resultString);

            // The web page gets a fixed title and the scanned address. This screen is then
            // finished with false, while every other exit goes through onBackPressed with true.
            if (MixHelper.checkIsHttp(resultString)) {
                HashMap<String, String> userInfoMap = new HashMap<String, String>();
                userInfoMap.put("titleName", MixHelper.getResString(getActivity(), R.string.frag_common_net_title));
                userInfoMap.put("showUrl", resultString);
                ContainerHelper.launchFragmentToPut(getActivity(), null, Html5Fragment.class, "userInfoMap", userInfoMap);
                ContainerHelper.finishActivity(getActivity(), false);
            } else {

                byte[] b = MyInterBase64.decode(resultString);

                // The String constructor without a charset decodes the bytes with the platform
                // default charset.
                String dst = new String(b);

                try {
                    // Any exception while parsing or reading fields in this block lands in the
                    // outer catch and restarts scanning. A qrcodeType other than 1 to 4 takes no
                    // action.
                    JSONObject json = JSON.parseObject(dst);
                    if (json.containsKey("qrcodeType")) {
                        int type = json.getIntValue("qrcodeType");

                        // Builds the list for the manager check, with the scanned id first when it
                        // is positive and the current user's own id always last. For example,
                        // scanned 1001 and own 2002 give [{checkskyid:1001},{checkskyid:2002}],
                        // while scanned 0 gives only [{checkskyid:2002}].
                        if (type == 1) {
                            //用户信息
                            scanType = SCAN_USER;
                            LOGI(TAG + "用户信息扫码成功");

                            toSkyId = json.getLong("skyId");
                            nickName = json.getString("nickName");
                            headUrl = json.getString("headUrl");
                            userLatitude = json.getDoubleValue("latitude");
                            userLongitude = json.getDoubleValue("longitude");
                            List<Map<Object, Object>> list = new ArrayList<Map<Object, Object>>();
                            if (toSkyId > 0) {
                                Map<Object, Object> map = new HashMap<Object, Object>();
                                map.put("checkskyid", toSkyId);
                                list.add(map);
                            }
                            Map<Object, Object> map = new HashMap<Object, Object>();
                            map.put("checkskyid", PrefManager.instance().getLastSkyId());
                            list.add(map);
                            // The answer arrives in mListener.onCheckIsManager.
                            getController().checkIsManager(list);

                        } else if (type == 2) {
                            //活动
                            LOGI(TAG + "活动扫码成功");
                            // If reading a field throws, both ids become -1 so that the positivity
                            // check below rejects the code; a missing id that reads as 0 is
                            // rejected the same way.
                            long promoterskyid;
                            long activityid;
                            String activityname = "";
                            try {
                                promoterskyid = json.getLongValue("skyId");
                                activityid = json.getLongValue("activityid");
                                activityname = json.getString("activityname");
                            } catch (Exception e) {
                                promoterskyid = -1;
                                activityid = -1;
                            }

                            if (promoterskyid > 0 && activityid > 0) {
                                ProgressDialogUtils.startProgressDialog(getActivity());
                                // The progress dialog is stopped in onRefresh or onNetFailed. The
                                // full decoded JSON text dst is sent along with the parsed ids.
                                getController().refresh(activityid, promoterskyid, activityname, dst);
                            } else {
                                showScanErrorAndRestart();
                            }
                        } else if (type == 3) {
                            //夜店
                            scanType = SCAN_KTV;
                            double latitude, longitude;
                            try {
                                latitude = json.getDoubleValue("latitude");
                                longitude = json.getDoubleValue("longitude");
                                ktv_ktvid = json.getLongValue("ktvId");
                                ktv_manskyid = json.getLongValue("managerSkyId");
                                // A venue whose managerSkyId equals the current user's id is
                                // refused with a toast and the screen closes, without any request.
                                if (ktv_manskyid == PrefManager.instance().getLastSkyId()) {
                                    MyToastUtils.showToast(getActivity(), "您不能扫自己的夜店");
                                    onBackPressed();
                                } else {
                                    ktvFavor(latitude, longitude, ktv_manskyid, ktv_ktvid, ktv_manskyid);
                                }
                            } catch (Exception e) {
                                showScanErrorAndRestart();
                                e.printStackTrace();
                            }

                        } else if (type == 4) {
                            // 领取礼包
                            try {
                                // The result arrives in onGetGift.
                                int shopId = json.getIntValue("shopId");
                                getController().getGift(shopId);
                            } catch (Exception e) {
                                showScanErrorAndRestart();
                                e.printStackTrace();
                            }
                        }

                    } else {
                        showScanErrorAndRestart();
                    }
                } catch (Exception e) {
                    showScanErrorAndRestart();
                }
            }
        }

    }


    /**
     * 扫夜店签到，距离过远时提示失败
     */
    private void ktvFavor(double latitude, double longitude, long manskyid, long ktvid, long toskyid) {

        // Measures from the cached current user's position to the venue's coordinates. Over 500
        // meters, it shows a popup whose confirm button closes the screen; otherwise it requests
        // ktvFavorlist for the venue id and manager id, which continues in onKtvFavorlist.
        LatLng startLatlng = new LatLng(CacheManager.instance().getUser().getLatitude(), CacheManager.instance().getUser().getLongitude());
        LatLng endLatlng = new LatLng(latitude, longitude);
        // AMapUtils returns meters. For example, two points 0.005 degrees of latitude apart are
        // about 556 m apart, which is over the limit and shows the popup.
        float distance = AMapUtils.calculateLineDistance(startLatlng, endLatlng);

        if (distance > 500) {
            ktvFailurePopupWindow = new CustomPopupWindow(getActivity(), ktvFailureOnClickListener, "1");
            ktvFailurePopupWindow.showAtLocation(btnBack, Gravity.CENTER, 0, 0);
        } else {
            getController().ktvFavorlist(ktvid, manskyid);
        }
    }


    private View.OnClickListener ktvFailureOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Only the popup's bt_sure button is handled; it dismisses the popup and closes the
            // screen.
            switch (arg0.getId()) {
                case R.id.bt_sure:
                    ktvFailurePopupWindow.dismiss();
                    onBackPressed();
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * Shared handling for unreadable or malformed codes: it shows the read-error toast and then
     * resumes scanning.
     */
    private void showScanErrorAndRestart() {
        MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_qrcode_read_pic_error));
        toReStartScan();
    }

    private void toReStartScan() {
        // After onDestroy has cleared the manager, this does nothing.
        if (mMyQRManager != null) {
            mMyQRManager.reStartScan();
        }
    }

    
    /**
     * 根据夜店与对方位置的距离决定关注还是签到
     */
    private void scanUserMannager(double ktvLatitude, double ktvLongitude) {

        // The start point is the venue returned by getKtvInfo. When flag is true, the venue
        // belongs to the scanned manager and is compared with the current user's cached position.
        // When flag is false, it is the current user's own venue and is compared with the position
        // carried in the scanned code.
        LatLng startLatlng = new LatLng(ktvLatitude, ktvLongitude);
        LatLng endLatlng;
        if (flag) {
            endLatlng = new LatLng(CacheManager.instance().getUser().getLatitude(), CacheManager.instance().getUser().getLongitude());
        } else {
            endLatlng = new LatLng(userLatitude, userLongitude);
        }
        float distance = AMapUtils.calculateLineDistance(startLatlng, endLatlng);

        // Beyond 500 meters the flow falls back to following the scanned user and marks
        // followType. Within range it asks for the favor list with the scanned manager's ids when
        // flag is true, or with the current user's own ktvid and id otherwise.
        if (distance > 500) {
            getController().attentionPerson(toSkyId, nickName, headUrl);
            followType = true;
        } else {
            if (flag) {
                getController().ktvFavorlist(manktvid, manskyid);
            } else {
                getController().ktvFavorlist(ktvid, PrefManager.instance().getLastSkyId());
            }
        }
    }

    /**
     * The controller reports every request result here. Each callback ends by either opening a
     * next screen and closing this one, or showing a message and restarting the scanner.
     */
    private QRCodeController.IQRCodeController mListener = new QRCodeController.IQRCodeController() {

        @Override
        public void onRefresh(int resCode, String czErWeiMa, long activityid, String activityname, ActDetailSaoMaResponseDecode.OutPut otp) {
            ProgressDialogUtils.stopProgressDialog();
            // On success it opens F2FPayOverFragment with the payment summary, all values passed
            // as strings. truePay is clamped at zero, so a pay price of -3.5 becomes "0.0". If
            // building the map throws, it only logs, and the screen still closes.
            if (resCode == 200) {

                try {
                    HashMap<String, String> userInfoMap = new HashMap<String, String>();
                    userInfoMap.put("titleName", getActivity().getResources().getString(R.string.f2f_scancode));
                    userInfoMap.put("actId", "" + activityid);
                    userInfoMap.put("actName", activityname);
                    userInfoMap.put("isScanOver", "1");
                    userInfoMap.put("totalMoney", "" + otp.getSumprice());
                    userInfoMap.put("couponUse", "" + otp.getCoupon());
                    userInfoMap.put("yueUse", "" + otp.getUsebalance());
                    userInfoMap.put("truePay", "" + Math.max(otp.getPayprice(), 0.0F));

                    userInfoMap.put("nickName", "" + otp.getNickname());
                    userInfoMap.put("skyId", "" + otp.getSkyid());
                    ContainerHelper.launchFragmentToPut(getActivity(), null, F2FPayOverFragment.class, "userInfoMap", userInfoMap);
                } catch (Exception e) {
                    LOGW(TAG + "扫码成功");
                }
                onBackPressed();

            } else if (resCode == 803) {
                MyToastUtils.getShortToastByString(getActivity(), SocialConstants.getErrorMsg(resCode));
                onBackPressed();
            } else if (resCode == 809) {
                HashMap<String, String> userInfoMap = new HashMap<String, String>();
                userInfoMap.put("czErWeiMa", czErWeiMa);
                ContainerHelper.launchFragmentToPut(getActivity(), null, F2FPayMoneyFragment.class, "userInfoMap", userInfoMap);
                onBackPressed();
            } else if (resCode == 811) {
                MyToastUtils.getShortToastByString(getActivity(), SocialConstants.getErrorMsg(resCode));
                onBackPressed();
            } else if (resCode == 810) {
                HashMap<String, String> userInfoMap = new HashMap<String, String>();
                userInfoMap.put("czErWeiMa", czErWeiMa);
                ContainerHelper.launchFragmentToPut(getActivity(), null, F2FPayMoneyFragment.class, "userInfoMap", userInfoMap);
                onBackPressed();
            } else if (resCode == 812) {
                MyToastUtils.getShortToastByString(getActivity(), SocialConstants.getErrorMsg(resCode));
                onBackPressed();
            } else {
                MyToastUtils.getShortToastByString(getActivity(), SocialConstants.getErrorMsg(resCode));
                onBackPressed();

            }
        }

        @Override
        public void onNetFailed() {
            ProgressDialogUtils.stopProgressDialog();
            MyToastUtils.getShortToastByString(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
            toReStartScan();
        }

        @Override
        public void onFollow(boolean result, String msg, String nickName, int code) {
            ProgressDialogUtils.stopProgressDialog();
            if (result) {
                if (followType) {
                    scanFailurePopupWindow = new CustomPopupWindow(getActivity(), nickName, onClick);
                    scanFailurePopupWindow.showAtLocation(btnBack, Gravity.CENTER, 0, 0);
                } else {
                    HashMap<String, String> userInfoMap = new HashMap<String, String>();
                    userInfoMap.put("toNickName", nickName);
                    ContainerHelper.launchFragmentToPut(getActivity(), null, FollowOverFragment.class, "userInfoMap", userInfoMap);
                    onBackPressed();
                }
            } else {
                if (code == 316) {
                    if (followType) {
                        scanFailurePopupWindow = new CustomPopupWindow(getActivity(), "", onClick);
                        scanFailurePopupWindow.showAtLocation(btnBack, Gravity.CENTER, 0, 0);
                    } else {
                        MyToastUtils.getShortToastByString(getActivity(), msg);
                        onBackPressed();
                    }
                } else {
                    MyToastUtils.getShortToastByString(getActivity(), msg);
                    toReStartScan();
                }
            }
        }

        @Override
        public void onCheckIsManager(boolean result, String msg) {
            if (result) {
                if (getController().getOutputlist() != null && getController().getOutputlist().size() > 0) {
                    ArrayList<CheckIsManager> outputlist = getController().getOutputlist();
                    int personStatus = 0;//扫描到的人 1-管理 0-不是管理
                    int status = 0;  //自己 1-管理 0-不是管理
                    for (int i = 0; i < outputlist.size(); i++) {
                        if (PrefManager.instance().getLastSkyId() == outputlist.get(i).getSkyid()) {
                            status = outputlist.get(i).getStatus();
                            ktvid = outputlist.get(i).getKtvid();
                        } else {
                            personStatus = outputlist.get(i).getStatus();
                            manktvid = outputlist.get(i).getKtvid();
                            manskyid = outputlist.get(i).getSkyid();
                        }
                    }
                    if (personStatus == 1 && status == 1) {
                        //自己和对方都是夜店管理
                        flag = true;
                        getController().getKtvInfo(manktvid);

                    } else if (personStatus == 1 && status == 0) {
                        //别的（非管理人员）扫了夜店管理 走别的夜店界面
                        flag = true;
                        getController().getKtvInfo(manktvid);

                    } else if (personStatus == 0 && status == 1) {
                        //管理人员扫了非管理人员的二维码
                        flag = false;
                        getController().getKtvInfo(ktvid);


                    } else {
                        //关注别人 直接走关注
                        followType = false;
                        getController().attentionPerson(toSkyId, nickName, headUrl);

                    }
                } else {
                    //没有查询结果时直接关注
                    followType = false;
                    getController().attentionPerson(toSkyId, nickName, headUrl);

                }

            } else {
                MyToastUtils.getShortToastByString(getActivity(), msg);
                toReStartScan();
            }
        }

        @Override
        public void onGetGift(boolean result, String msg, int code) {
            if (result) {
                MyToastUtils.getShortToastByString(getActivity(), "已成功领取商品");
                onBackPressed();
            } else {
                if (code == 902) {
                    MyToastUtils.getShortToastByString(getActivity(), "已领取商品");
                    onBackPressed();
                } else if (code == 903) {
                    MyToastUtils.getShortToastByString(getActivity(), "暂无权限,请联系有权限运营人员");
                    onBackPressed();
                } else if (code == 901) {
                    MyToastUtils.getShortToastByString(getActivity(), "兑换记录已过期");
                    onBackPressed();
                } else {
                    MyToastUtils.getShortToastByString(getActivity(), msg);
                    toReStartScan();
                }
            }
        }

        @Override
        public void onKtvInfo(boolean result, String msg) {
            if (result) {
                if (getController().getKtvInfo() != null) {
                    scanUserMannager(getController().getKtvInfo().getLatitude(), getController().getKtvInfo().getLongitude());
                } else {
                    toReStartScan();
                }
            } else {
                MyToastUtils.getShortToastByString(getActivity(), msg);
                toReStartScan();
            }
        }

        @Override
        public void onKtvFavorlist(boolean result, String msg) {
            if (result) {
                if (getController().getKtvFavorlist() != null) {
                    if (getController().getKtvFavorlist().size() == 0) {
                        // This progress dialog is stopped in onSubmitKtvFavor.
                        ProgressDialogUtils.startProgressDialog(getActivity());
                        if (scanType == SCAN_KTV) {
                            getController().submitKtvFavor(ktv_ktvid, ktv_manskyid, 1);
                        } else {
                            if (flag) {
                                getController().submitKtvFavor(manktvid, manskyid, 0);
                            } else {
                                getController().submitKtvFavor(ktvid, toSkyId, 2);
                            }
                        }

                    } else {

                        if (scanType == SCAN_KTV) {
                            HashMap<String, Object> ktvInfo = new HashMap<String, Object>();
                            ktvInfo.put("ktvid", ktv_ktvid);
                            ktvInfo.put("manskyid", ktv_manskyid);
                            ktvInfo.put("status", 1);
                            ktvInfo.put("toskyid", ktv_manskyid);
                            ContainerHelper.launchFragmentToPut(getActivity(), null, SelectKtvFavorFragment.class, "ktvInfo", ktvInfo);
                            onBackPressed();
                        } else {
                            if (flag) {
                                HashMap<String, Object> ktvInfo = new HashMap<String, Object>();
                                ktvInfo.put("ktvid", manktvid);
                                ktvInfo.put("manskyid", manskyid);
                                ktvInfo.put("toskyid", manskyid);
                                ktvInfo.put("status", 0);
                                ContainerHelper.launchFragmentToPut(getActivity(), null, SelectKtvFavorFragment.class, "ktvInfo", ktvInfo);
                                onBackPressed();
                            } else {
                                HashMap<String, Object> ktvInfo = new HashMap<String, Object>();
                                ktvInfo.put("ktvid", ktvid);
                                ktvInfo.put("manskyid", PrefManager.instance().getLastSkyId());
                                ktvInfo.put("toskyid", toSkyId);
                                ktvInfo.put("status", 2);
                                ContainerHelper.launchFragmentToPut(getActivity(), null, SelectKtvFavorFragment.class, "ktvInfo", ktvInfo);
                                onBackPressed();
                            }

                        }

                    }
                } else {

                    showScanErrorAndRestart();
                }

            } else {
                MyToastUtils.getShortToastByString(getActivity(), msg);
                toReStartScan();
            }
        }

        @Override
        public void onSubmitKtvFavor(boolean result, String msg, int code) {
            ProgressDialogUtils.stopProgressDialog();
            if (result) {
                MyToastUtils.getShortToastByString(getActivity(), "扫码签到成功");
                onBackPressed();
            } else {
                if (code == 410) {
                    popupWindow = new CustomPopupWindow(getActivity(), getController().getOutput().getKtvtype(), ktvOnClickListener, true);
                    popupWindow.showAtLocation(btnBack, Gravity.CENTER, 0, 0);
                } else {
                    MyToastUtils.getShortToastByString(getActivity(), msg);
                    toReStartScan();
                }
            }
        }
    };

    private View.OnClickListener ktvOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Only bt_ok_1 of the popup shown for code 410 is handled.
            switch (arg0.getId()) {

                case R.id.bt_ok_1:
                    popupWindow.dismiss();
                    onBackPressed();
                    break;
                default:
                    break;

            }
        }
    };

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Only bt_sure of the popup shown after a follow is handled; it dismisses the popup
            // and closes the screen.
            switch (arg0.getId()) {
                case R.id.bt_sure:
                    scanFailurePopupWindow.dismiss();
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected QRCodeController createController() {
        // Binds mListener, so every QRCodeController result reaches the callbacks above.
        return new QRCodeController(mListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Carries the photo picker's result, started from imgBtnMore, back into the manager so
        // that it can decode the chosen image.
        if (mMyQRManager != null) {
            mMyQRManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        // Finishes the hosting activity with true. Every completed or refused flow on this screen
        // exits through here.
        ContainerHelper.finishActivity(getActivity(), true);
    }

    @Override
    public void onDestroy() {
        // Releases the manager and then clears the field, so later null-checked calls such as
        // toReStartScan become no-ops.
        if (mMyQRManager != null) {
            mMyQRManager.onDestroy();
        }
        mMyQRManager = null;
        super.onDestroy();
    }

}
