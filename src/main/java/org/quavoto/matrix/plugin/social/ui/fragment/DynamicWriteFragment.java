/*
 * Builds the screen for writing and posting a user dynamic: text of up to 200 characters, up to 8
 * photos and an optional picked place. Photos chosen from the album or taken with the camera come
 * back in onActivityResult as local paths in mSelectPath. Each path is uploaded through
 * QiNiuHelper, and the returned URLs collect in photos, which the grid adapter shows. The place
 * arrives through ObservableManager values that onGetActAddress reads after the map screen.
 * Pressing write_rl fills userDynamic from the text, photos, location and cached user data and
 * hands it to DynamicWriteController, whose listener closes the page on success.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.DynamicWriteController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.MyDynamicWriteFragmentGridViewAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSelectAddressFragment;
import org.quavoto.matrix.plugin.social.ui.view.CustomPopupWindow;
import org.quavoto.matrix.plugin.social.ui.view.WrapContentHeightGridView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 注释 :   写动态界面
 */
public class DynamicWriteFragment extends SFragment<DynamicWriteController> implements View.OnClickListener {

    private static final String TAG = "DynamicWriteFragment ";
    /**
     * Request codes that onActivityResult uses to tell an album pick apart from a camera shot.
     */
    private static final int REQUEST_IMAGE = 1;
    private static final int REQUEST_CAMERA = 100;
    /**
     * Passed to the album picker as its selection limit.
     */
    private static final int MAX_IMAGE_SIZE = 8;
    private View mainView = null;
    private RelativeLayout back = null;
    private WrapContentHeightGridView gv_photos = null;
    private EditText content_et = null;

    private TextView m_tvCurContentLength=null;

    private TextView address_tv = null;
    private RelativeLayout write_rl = null;
    private RelativeLayout area_rl = null;
    private MyDynamicWriteFragmentGridViewAdapter adapter = null;
    private UserDynamic userDynamic = null;
    /**
     * URLs returned by successful uploads. The grid adapter is built over this list, and the list
     * is sent as the dynamic's photos.
     */
    private ArrayList<String> photos = new ArrayList<String>();
    /**
     * Local file paths of the selected or captured images. Upload completion is judged by
     * comparing its size with photos.
     */
    private ArrayList<String> mSelectPath = new ArrayList<String>();

    private CustomPopupWindow popupWindow;
    /**
     * File the camera writes its picture into. It is deleted if the capture is cancelled.
     */
    private File mTmpFile;

    @Override
    protected DynamicWriteController createController() {
        return new DynamicWriteController(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.dynamicwritepage, container, false);
        initWidgets();
        return mainView;
    }

    private void initWidgets() {
        // Registered here, during onCreateView, and unregistered in onDestroy, so the receiver
        // stays live for the whole view lifetime of the fragment.
        registerBoradcastReceiver();
        back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
        write_rl = (RelativeLayout) mainView.findViewById(R.id.write_rl);
        content_et = (EditText) mainView.findViewById(R.id.content_et);
        m_tvCurContentLength = (TextView) mainView.findViewById(R.id.tvCurContentLength);
        area_rl = (RelativeLayout) mainView.findViewById(R.id.area_rl);

        address_tv = (TextView) mainView.findViewById(R.id.address_tv);
        gv_photos = (WrapContentHeightGridView) mainView.findViewById(R.id.gv);
        // The adapter receives the photos list itself, so clearing or adding URLs followed by
        // notifyDataSetChanged updates the grid.
        adapter = new MyDynamicWriteFragmentGridViewAdapter(getActivity(), photos);
        gv_photos.setExpanded(true);
        gv_photos.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_photos.setAdapter(adapter);

        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only the cell whose index equals the photo count, one past the last photo, opens
                // the picker popup, and only while fewer than 8 photos exist. With 3 photos,
                // tapping position 3 opens the popup, while positions 0 to 2 open the photo
                // viewer.
                if (position == photos.size() && position < 8) {
                    popupWindow = new CustomPopupWindow(getActivity(), onClickListener);
                    popupWindow.showAtLocation(back, Gravity.CENTER, 0, 0);
                } else {
                    // The viewer gets the live photos list through a static field, plus the tapped
                    // position and the selected paths in a map.
                    CommonWritePhotosFragment.mPhotos = photos;
                    HashMap<String, Object> photoData = new HashMap<String, Object>();
                    photoData.put("position", position);
                    photoData.put("SelectPath", mSelectPath);
                    ContainerHelper.launchFragmentToPut(getActivity(), null, CommonWritePhotosFragment.class,
                            "photoData", photoData);
                }
            }
        });

        back.setOnClickListener(this);
        write_rl.setOnClickListener(this);
        area_rl.setOnClickListener(this);

        //监听最多输入200个字符
        content_et.addTextChangedListener(new TextWatcher() {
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
                // Selection is read after the edit, so editStart is the cursor position just past
                // the newly inserted text.
                editStart = content_et.getSelectionStart();
                editEnd = content_et.getSelectionEnd();
                LOGD(TAG+"您输入了"+temp.length()+"个字符");
                // Deletes the overflow from just before the cursor, which removes the most
                // recently typed characters. Pasting 10 characters at cursor 50, so that the text
                // becomes 210 long, gives tempSelection 50 - 10 = 40, so characters 40 to 50 are
                // removed and the cursor lands at 40.
                if (temp.length() > 200) {
                    int tempSelection = editStart - (temp.length() - 200);
                    s.delete(tempSelection, editEnd);
                    content_et.setText(s);
                    content_et.setSelection(tempSelection);
                }
                // Shows the character count after any trimming.
                m_tvCurContentLength.setText(content_et.length() + "");
            }
        });
        MixHelper.popEditAuto(content_et,200);
    }



    /**
     * Listens for the "CommonWritePhotosFragment" action that the photo viewer is expected to
     * send.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("CommonWritePhotosFragment");
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps cannot reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    /**
     * 动态监听来自照片的广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CommonWritePhotosFragment")) {
                // Only a true "flag" triggers a refresh. The grid is rebound, and mSelectPath is
                // replaced with the list carried in the "mSelectPath" extra.
                if (intent.getBooleanExtra("flag", false)) {
                    gv_photos.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mSelectPath = (ArrayList<String>) intent.getSerializableExtra("mSelectPath");
                }
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * onClickListener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_photos:
                    showPhotos();
                    // The popup field is set in the grid click handler before these buttons can be
                    // pressed.
                    popupWindow.dismiss();
                    break;
                case R.id.tv_album:
                    showAlbum();
                    popupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 拍照
     */
    private void showPhotos() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checks that some activity can handle the capture intent before starting it. Otherwise a
        // toast reports that no camera exists.
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            mTmpFile = FileUtils.createTmpFile(getActivity());
            // The camera writes its full image to mTmpFile, which onActivityResult then appends to
            // mSelectPath.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } else {
            MyToastUtils.getShortToastByString(getActivity(), "没有系统相机");
        }

    }

    /**
     * 选择相册
     */
    private void showAlbum() {
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, MAX_IMAGE_SIZE);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // Passes the current paths so the picker opens with them already ticked.
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // The dialog started here is stopped by uploadListener, either when the last
                // upload succeeds or on the first failure.
                ProgressDialogUtils.startProgressDialog(getActivity());
                // The grid is emptied first, because every selected image is uploaded again below
                // and onSuccess refills photos from scratch.
                if (photos != null && photos.size() != 0) {
                    photos.clear();
                    gv_photos.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                // The picker's result replaces mSelectPath entirely, so earlier selections that
                // were unticked drop out.
                mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        // For each path, getSmallBitmap is called, and then whatever file
                        // ConnectionConstant.currSamllPath names at that moment is uploaded, with
                        // 4 as the last argument.
                        MyPictureDetailUtils.getSmallBitmap(getActivity(), mSelectPath.get(i));
                        Uri imageUri = Uri.fromFile(new File(ConnectionConstant.currSamllPath));
                        QiNiuHelper.doUpload(getActivity(), imageUri, uploadListener, PrefManager.instance()
                                        .getLastSkyId(),
                                PrefManager.instance().getSession(), 4
                        );
                    }
                }
            }
        }else if(requestCode == REQUEST_CAMERA){
            if (resultCode == Activity.RESULT_OK) {
                ProgressDialogUtils.startProgressDialog(getActivity());
                if (photos != null && photos.size() != 0) {
                    photos.clear();
                    gv_photos.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                if (mTmpFile != null) {
                    // The captured file is appended to the existing selection, so all earlier
                    // paths plus the new photo are uploaded again below, this time with 7 as the
                    // last argument.
                    mSelectPath.add(mTmpFile.getAbsolutePath());
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, mSelectPath);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    // Asks the media scanner to index the new capture so it appears in galleries
                    // and in the album picker.
                    getActivity().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTmpFile)));
                }
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        MyPictureDetailUtils.getSmallBitmap(getActivity(), mSelectPath.get(i));
                        Uri imageUri = Uri.fromFile(new File(ConnectionConstant.currSamllPath));
                        QiNiuHelper.doUpload(getActivity(), imageUri, uploadListener, PrefManager.instance()
                                        .getLastSkyId(),
                                PrefManager.instance().getSession(), 7
                        );
                    }
                }
            } else {
                // On a cancelled capture, the empty temporary file is removed.
                if (mTmpFile != null && mTmpFile.exists()) {
                    mTmpFile.delete();
                }
            }
        }
    }

    private QiNiuHelper.UploadListener uploadListener = new QiNiuHelper.UploadListener() {
        @Override
        public void onSuccess(String url) {
            photos.add(url);
            // Uploads finish in any order. The dialog closes and the grid refreshes once the URL
            // count reaches the path count, so with 3 paths this happens on the third success.
            if (photos.size() == mSelectPath.size()) {
                ProgressDialogUtils.stopProgressDialog();
                gv_photos.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onProcess(long current, long total) {
        }

        @Override
        public void onFailure(String reason) {
            // A single failure closes the dialog. URLs already added stay in photos.
            ProgressDialogUtils.stopProgressDialog();
            MyToastUtils.showToast(getActivity(), "图片上传失败");
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * ControllerListener
     */
    public DynamicWriteController.IDynamicWriteControllerListener listener = new DynamicWriteController.IDynamicWriteControllerListener() {
        @Override
        public void onNetFailed() {
            ProgressDialogUtils.stopProgressDialog();
            MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
        }

        @Override
        public void onAddUserDynamic(boolean result, String msg) {
            ProgressDialogUtils.stopProgressDialog();
            if (result) {
                MyToastUtils.showToast(getActivity(), "发送动态成功！");
                ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_MEPAGE_USERINFO_DYNAMIC_CHANGED);
                ContainerHelper.finishActivity(getActivity(), true);
            } else {
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onGetActAddress() {
            ProgressDialogUtils.stopProgressDialog();
            try{
                // The map screen leaves its choice in ObservableManager under these keys, with
                // latitude and longitude stored as strings.
                Object obj = ObservableManager.i().getValueByKey("createActKtvName");
                if(obj != null){
                    String cs =  (String)obj;
                    LOGD(TAG + "选择的活动地址为：" + cs);
                    Object objLogitude = ObservableManager.i().getValueByKey("createActLogitude");
                    Object objLatitude = ObservableManager.i().getValueByKey("createActLatitude");
                    if(objLogitude != null && objLatitude != null) {
                        String czLo = (String) objLogitude;
                        String czLa = (String) objLatitude;

                        // Empty coordinate strings leave userDynamic untouched. A string that
                        // cannot be parsed throws into the catch below, where it is logged.
                        if(!TextUtils.isEmpty(czLo) && !TextUtils.isEmpty(czLa)) {
                            double lon = Double.valueOf(czLo);
                            double lat = Double.valueOf(czLa);

                            if (userDynamic == null) {
                                userDynamic = new UserDynamic();
                            }
                            userDynamic.setAddress(cs);

                            userDynamic.setLatitude(lat);//纬度
                            userDynamic.setLongitude(lon);//经度
                            // Distance is computed from the picked point to the cached user's own
                            // coordinates.
                            userDynamic.setDistance(MixHelper.getDistanceFromTwoLaLon(lat, lon,
                                    CacheManager.instance().getUser().getLatitude(),
                                    CacheManager.instance().getUser().getLongitude()));//距离
                            address_tv.setText(cs);
                        }
                    }
                }

            }catch (Exception e){
                LOGD(TAG+"onGetActAddress ERROR e = "+e);
            }
            // The keys are cleared whether or not parsing succeeded, so a stale pick is not reused
            // on a later visit to the map.
            ObservableManager.i().removeValue("createActKtvName");
            ObservableManager.i().removeValue("createActKtvId");
            ObservableManager.i().removeValue("createActLogitude");
            ObservableManager.i().removeValue("createActLatitude");

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBtnBack:// 返回事件处理
                ContainerHelper.finishActivity(getActivity(), true);

                break;
            case R.id.write_rl:// 写动态
                if (userDynamic == null) {
                    userDynamic = new UserDynamic();
                }
                userDynamic.setSkyId(CacheManager.instance().getUser().getSkyId());
                String content = content_et.getText().toString().trim();
                // Content is trimmed first, so text made only of whitespace is rejected too.
                if ("".equals(content)) {
                    MyToastUtils.showToast(getActivity(), "请输入动态内容");
                    return;
                }
                // Both coordinates are still zero only when no place was picked, and in that case
                // the cached user's location is used instead.
                if(userDynamic.getLatitude() == 0.00 && userDynamic.getLongitude() == 0.00){
                    userDynamic.setLatitude(CacheManager.instance().getUser().getLatitude());//纬度
                    userDynamic.setLongitude(CacheManager.instance().getUser().getLongitude());//经度
                }


                userDynamic.setContent(content);
                // The list is whatever uploads have finished at the moment of the press.
                userDynamic.setPhotos(photos);
                userDynamic.setHeadUrl(CacheManager.instance().getUser().getHeadUrl());
                userDynamic.setNickName(CacheManager.instance().getUser().getNickName());
                userDynamic.setSex(CacheManager.instance().getUser().getSex());
                userDynamic.setBirthday(CacheManager.instance().getUser().getBirthday());
                // The dialog is stopped by onAddUserDynamic or onNetFailed.
                ProgressDialogUtils.startProgressDialog(getActivity());
                getController().addUserDynamic(userDynamic);


                break;
            case R.id.area_rl:// 选择位置
                MapSelectAddressFragment.MapSelectInput input = new MapSelectAddressFragment.MapSelectInput();
                input.setShotScreen(0);
                input.setWhichFragmentSelectMap(3);
                ContainerHelper.launchFragmentToPut(getActivity(),null,
                        MapSelectAddressFragment.class,"userInfoMap", JSON.toJSONString(input));
                break;

            default:

                break;
        }
    }
}
