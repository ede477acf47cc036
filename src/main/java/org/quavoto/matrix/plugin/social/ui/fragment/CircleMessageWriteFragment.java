/*
 * Composes a new post for a circle from text of up to 200 characters plus photos. createController
 * reads circleId, circleName and circleImg from the "userInfoMap" intent extra. A tap on the grid
 * cell after the last photo opens a popup for the camera or the album. Chosen images are
 * compressed and uploaded through QiNiuHelper, and uploadListener collects the returned paths in
 * photos, the list the grid adapter shows. mSelectPath holds the local file paths. Tapping a photo
 * opens CommonWritePhotosFragment, whose broadcast refreshes the grid. The publish button builds a
 * CircleDynamic from the cached user and sends it through the controller. The receiver is
 * registered in initWidgets and unregistered in onDestroy.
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
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.CircleMessageWriteController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.MyDynamicWriteFragmentGridViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.CustomPopupWindow;
import org.quavoto.matrix.plugin.social.ui.view.WrapContentHeightGridView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 圈子动态写一写页面
 *
 */
public class CircleMessageWriteFragment extends SFragment<CircleMessageWriteController> implements View.OnClickListener {
    private static final String TAG = "CircleMessageWriteFragment "; /** 日志输出标志*/
    private View mainView = null;
    private RelativeLayout back;
    private WrapContentHeightGridView gv_photos;
    private EditText content_et;	//发表说说的内容
    private TextView tvCurContentLength;	//当前发表说说内容的字数
    private RelativeLayout write_rl;	//动态发表按钮
    private CustomPopupWindow popupWindow;
    private MyDynamicWriteFragmentGridViewAdapter adapter = null;
    /**
     * Local file paths of the chosen images. It is passed to the picker as the preselection and
     * compared with photos to detect when all uploads have finished.
     */
    private ArrayList<String> mSelectPath = new ArrayList<String>();
    /**
     * Remote paths reported by uploadListener. The grid adapter displays this same list, and the
     * publish click sends it with the post.
     */
    private ArrayList<String> photos = new ArrayList<String>();
    private long mCircleId = 0;	//圈子id
    private String mCircleName = ""; //圈子名
    private String mCircleImg = ""; //圈子头像
	public CircleMessageWriteFragment() {
        this.back = null;
        this.gv_photos = null;
        this.content_et = null;
        this.tvCurContentLength = null;
        this.write_rl = null;
		this.popupWindow = null;
		this.adapter = null;
		this.mSelectPath = new ArrayList<String>();
		this.photos = new ArrayList<String>();//图片地址
		this.mCircleId = 0;
		this.mCircleName = "";
		this.mCircleImg = "";
    }
	@Override
	protected CircleMessageWriteController createController() {
		Intent intent = getActivity().getIntent();
        if (intent != null) {	//获取传递过来的值
        	try{
        		HashMap<String, String> userInfoMap = MixHelper.
            			checkHashMap(intent.getSerializableExtra("userInfoMap"),
    				                            String.class, String.class);
        		// A missing map or key makes this throw, and the catch resets all three values
        		// together, so the controller never gets a partial set.
        		this.mCircleId = Long.valueOf(userInfoMap.get("circleId"));	//圈子id
        		this.mCircleName = userInfoMap.get("circleName");	//圈子名称
        		this.mCircleImg = userInfoMap.get("circleImg");	//圈子头像
        	}catch(Exception e){
        		this.mCircleId = 0;
        		this.mCircleName = "";
        		this.mCircleImg = "";
        	}
        }
		// The circle id is narrowed to int for the controller.
		return new CircleMessageWriteController(listener, (int)mCircleId, mCircleName, mCircleImg);
	}
	/**
	 * Receives the result of addCircleDynamic and closes the progress dialog the publish click
	 * opened. Success closes the page; failure shows the server message.
	 */
	public CircleMessageWriteController.ICircleMessageWriteControllerListener listener = new CircleMessageWriteController.ICircleMessageWriteControllerListener() {
        @Override
        public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
        }
		@Override
		public void onAddCircleDynamic(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			if (result) {
				MyToastUtils.showToast(getActivity(), "发送动态成功！");
				ContainerHelper.finishActivity(getActivity(), true);
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
	};
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.circlemessagewritepage, container, false);
        initWidgets();
        return mainView;
    }
	/** 初始化界面元素 */
    private void initWidgets() {
    	registerBoradcastReceiver();
    	back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack); //返回按钮
    	write_rl = (RelativeLayout) mainView.findViewById(R.id.write_rl);//动态发表按钮
    	content_et = (EditText) mainView.findViewById(R.id.content_et);//发表说说的内容
    	tvCurContentLength = (TextView) mainView.findViewById(R.id.tvCurContentLength);//当前发表说说内容的字数
    	gv_photos = (WrapContentHeightGridView) mainView.findViewById(R.id.gv);
    	
    	adapter = new MyDynamicWriteFragmentGridViewAdapter(getActivity(),photos);
    	gv_photos.setExpanded(true);
		gv_photos.setSelector(new ColorDrawable(Color.TRANSPARENT));
    	gv_photos.setAdapter(adapter);
    	gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
   		 		// A position equal to photos.size() is the cell right after the last photo. Below
   		 		// 8 it opens the source popup; for example, with 3 photos, position 3 opens the
   		 		// popup and positions 0 to 2 open the preview.
   		 		if (arg2 == photos.size()&&arg2<8) {
   		 			popupWindow = new CustomPopupWindow(getActivity(), onClickListener);
   		 			popupWindow.showAtLocation(write_rl, Gravity.CENTER, 0, 0);
			    } else {
			    	// Hands over the same list object, not a copy, so removals made in the preview
			    	// screen show up in this fragment's photos.
			    	CommonWritePhotosFragment.mPhotos = photos;
			    	//将相关数据传递给下一个界面
        			HashMap<String, Object> photoData = new HashMap<String, Object>();
        			photoData.put("position", arg2);
        			photoData.put("SelectPath", mSelectPath);
        			ContainerHelper.launchFragmentToPut(getActivity(), null, CommonWritePhotosFragment.class, "photoData", photoData);
    		    }
    		}
    	});
    	back.setOnClickListener(this);
    	write_rl.setOnClickListener(this);
    	//动态内容输入变化事件
    	content_et.addTextChangedListener(new TextWatcher() {
    		private CharSequence temp; // 监听前的文本
    		private int editStart;  // 光标开始位置
    		private int editEnd; //  光标结束位置
    		@Override
    		public void onTextChanged(CharSequence s, int start, int before,int count) {
    			temp = s;
    		}
    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
    		}
    		@Override
    		public void afterTextChanged(Editable s) {
    			editStart = content_et.getSelectionStart();
    			editEnd = content_et.getSelectionEnd();
    			LOGD(TAG + "您输入了" + temp.length() + "个字符");
    			// Content is capped at 200 characters: when an edit goes past it, the characters
    			// past it before the cursor are removed and the cursor goes where they began.
    			if (temp.length() > 200) {
    				// Worked example: 205 characters with the cursor at 120 gives tempSelection =
    				// 115. Characters 115 to 120 are removed and the cursor is placed at 115.
    				int tempSelection = editStart - (temp.length() - 200);
    				s.delete(tempSelection, editEnd);
    				content_et.setText(s);
    				content_et.setSelection(tempSelection);
    			}
    			tvCurContentLength.setText("" + content_et.length());
    		}
    	});
    	MixHelper.popEditAuto(content_et, 100);	//内容输入框自动获取输入焦点并且弹出键盘
    }
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:	//返回
			ContainerHelper.finishActivity(getActivity(), true);
			break;
		case R.id.write_rl:	//提交番茄动态
			// The post takes its author fields from the cached user and its skyId from
			// preferences.
			UserInfo userInfo = CacheManager.instance().getUser();
			CircleDynamic circleDynamic = new CircleDynamic();
			circleDynamic.setHeadUrl(userInfo.getHeadUrl());
			circleDynamic.setNickName(userInfo.getNickName());
			circleDynamic.setSex(userInfo.getSex());
			circleDynamic.setBirthday(userInfo.getBirthday());
			circleDynamic.setCircleId((int)mCircleId);
			circleDynamic.setSkyId(PrefManager.instance().getLastSkyId());
			// The content is trimmed, and blank content stops here with a prompt before any
			// request or dialog starts.
			String content = content_et.getText().toString().trim();
			if("".equals(content)){
				MyToastUtils.showToast(getActivity(), "请输入动态内容");
				break;
			}
			circleDynamic.setContent(content);
			// Only the uploaded paths are sent. Photos still uploading when the button is pressed
			// are left out.
			circleDynamic.setPhotos(photos);
			circleDynamic.setLatitude(CacheManager.instance().getUser().getLatitude());
			circleDynamic.setLongitude(CacheManager.instance().getUser().getLongitude());
			ProgressDialogUtils.startProgressDialog(getActivity());
			getController().addCircleDynamic(circleDynamic);
			break;
		default:
			break;
		}
	}
	/** 注册广播（用来接收界面刷新广播命令） */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("CommonWritePhotosFragment");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/** 广播接收 CommonWritePhotosFragment 的图片变更 **/
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only when the flag extra is true. It rebinds the adapter to redraw the grid,
			// then replaces mSelectPath with the list sent back, so the next album pick preselects
			// the remaining images.
			if (intent.getAction().equals("CommonWritePhotosFragment") &&
					intent.getBooleanExtra("flag", false)) {
				gv_photos.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// 照片路径
				mSelectPath = (ArrayList<String>) intent.getSerializableExtra("mSelectPath");
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Handles the popup's two choices, starting the matching source and then dismissing the popup.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
	 	@Override
	 	public void onClick(View v) {
		 	switch (v.getId()) {
			 	case R.id.tv_photos: //拍照  
			 		showPhotos();
			 		popupWindow.dismiss();
			 		break;
			 	case R.id.tv_album://手机相册
			 		showAlbum();
			 		popupWindow.dismiss();
			 		break;
			 	default:
			 		break;
		 	}
	 	}
	};
	/** 拍照 */
    private  void showPhotos() {
    	Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	     //判断是否有可用的相机应用
	     if(cameraIntent.resolveActivity(getActivity().getPackageManager()) != null){
	    	mTmpFile = FileUtils.createTmpFile(getActivity());
	        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
	        startActivityForResult(cameraIntent, REQUEST_CAMERA);
	     } else {
	    	 MyToastUtils.getShortToastByString(getActivity(), "没有系统相机");
	     }
    }
    /** 从相册获取 */
    private  void showAlbum() {
    	Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
		// 是否显示拍摄相片
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);	
		// 最大可选择图片数量
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 8);		
		// 选择模式
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
		// 默认已选中的图片地址
		if (mSelectPath != null && mSelectPath.size() > 0) {
			intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
    }
    /**
     * The request codes let onActivityResult tell album results from camera results.
     */
    private final static int REQUEST_IMAGE = 1; //相册
	private final static int REQUEST_CAMERA = 100; //拍照
	/**
	 * Set by showPhotos and read in onActivityResult, where it is either appended to mSelectPath
	 * or deleted on cancel.
	 */
	private File mTmpFile;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_IMAGE){ //相册
			if (resultCode == getActivity().RESULT_OK) {
				ProgressDialogUtils.startProgressDialog(getActivity());
				// Both branches clear photos first and then upload every path in mSelectPath
				// again, so the grid is rebuilt from the full selection.
				if (photos != null && photos.size() != 0) {
					photos.clear();
					gv_photos.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				// The album result replaces mSelectPath entirely.
				mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
				if (mSelectPath != null && mSelectPath.size() > 0) {
					for (int i = 0; i < mSelectPath.size(); i++) {
						// Each image is compressed, and the upload then reads whatever
						// ConnectionConstant.currSamllPath holds after that call.
						MyPictureDetailUtils.getSmallBitmap(getActivity(), mSelectPath.get(i));//将图片压缩
						Uri uri = Uri.fromFile(new File(ConnectionConstant.currSamllPath));
						QiNiuHelper.doUpload(getActivity(), uri, uploadListener, 
								PrefManager.instance().getLastSkyId(), PrefManager.instance().getSession(), 5);
					}
				}
			}
		}else if(requestCode==REQUEST_CAMERA){ //拍照
			if (resultCode == getActivity().RESULT_OK) {
				ProgressDialogUtils.startProgressDialog(getActivity());
				if (photos != null && photos.size() != 0) {
					photos.clear();
					gv_photos.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				if(mTmpFile != null){
					// The new shot is appended to the existing selection. With 2 earlier paths,
					// mSelectPath grows to 3 and all 3 are uploaded again below.
					mSelectPath.add(mTmpFile.getAbsolutePath());	//添加大图路径
					//将图片返回
					Intent intent =new Intent();
					intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, mSelectPath);
				 	getActivity().setResult(Activity.RESULT_OK,data);
				 	// Asks the media scanner to index the new file so it appears in the gallery.
				 	getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				 			Uri.fromFile(mTmpFile))); //发送消息更新系统相册
			 	}
				if (mSelectPath != null && mSelectPath.size() > 0) {
					for (int i = 0; i < mSelectPath.size(); i++) {
						MyPictureDetailUtils.getSmallBitmap(getActivity(), mSelectPath.get(i));//将图片压缩
						Uri uri = Uri.fromFile(new File(ConnectionConstant.currSamllPath));
						QiNiuHelper.doUpload(getActivity(), uri, uploadListener, 
								PrefManager.instance().getLastSkyId(), PrefManager.instance().getSession(), 4);
					}
				}
			} else {
				// A cancelled or failed capture deletes the temporary file so it does not stay on
				// disk.
				if (mTmpFile != null && mTmpFile.exists()) {
					mTmpFile.delete();
				}
			}
		}
	}
	private QiNiuHelper.UploadListener uploadListener = new QiNiuHelper.UploadListener() {
		@Override
		public void onSuccess(String path) {
			// Each finished upload appends one path. When the count matches mSelectPath, for
			// example the 3rd of 3, the dialog closes and the grid redraws.
			photos.add(path);	//将图片添加到集合中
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
		public void onFailure(String msg) {
			// A failure closes the dialog at once. Paths already in photos stay, and the missing
			// ones are not retried.
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "图片上传失败");
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that registerBoradcastReceiver attached to the activity.
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}
}
