/*
 * Builds a screen where the user rates a venue on three rating bars, writes a comment, enters an
 * average spend and attaches photos, then submits the review through KtvCommentController. On open
 * it restores any locally saved draft for the venue from NightCommentDAO, and on back it writes
 * the current inputs as a draft again. Photos picked from the album or camera are uploaded one by
 * one through QiNiuHelper, and the returned URLs collect in photos and photosUrl until the count
 * matches the selection. getKtvEvaluation turns the widget state into a KtvEvaluation, and the
 * controller listener reports the server result. The preview screen reports changes back through
 * the "CommonWritePhotosFragment" broadcast.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.KtvCommentController;
import org.quavoto.matrix.plugin.social.data.database.bean.NightCommentBean;
import org.quavoto.matrix.plugin.social.data.database.dao.NightCommentDAO;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.MyDynamicWriteFragmentGridViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.CustomPopupWindow;
import org.quavoto.matrix.plugin.social.ui.view.WrapContentHeightGridView;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class KtvCommentFragment extends SFragment<KtvCommentController> implements View.OnClickListener,
		RatingBar.OnRatingBarChangeListener, IBackPressedListener {

	private View mainView = null;

	private RelativeLayout back = null;

	private RelativeLayout send_rl = null;

	private RatingBar envScore_rb = null;

	private RatingBar serverScore_rb = null;

	private RatingBar popScore_rb = null;

	private EditText content_et = null;

	private EditText avgSpend_et = null;

	private KtvEvaluation ktvEvaluation = null;

	private TextView contentnum_tv = null;

	private ScrollView sv = null;

	private String ktvId = null;

	private UserInfo userInfo = null;

	private WrapContentHeightGridView gv_photos = null;

	private TextView tv_environment_evaluate = null;

	private TextView tv_service_evaluate = null;

	private TextView tv_sound_evaluate = null;

	/**
	 * Venue kind from the launching intent: 2 relabels the third rating as "口感", any other value
	 * shows "音效".
	 */
	private int type = 0;

	private TextView tv_popName = null;

	/**
	 * Uploaded photo URLs shown in the grid, filled by uploadListener, not local file paths.
	 */
	private ArrayList<String> photos = new ArrayList<String>();

	/**
	 * The same URLs joined with a trailing comma after each, e.g. "a,b,"; getKtvEvaluation drops
	 * the last comma before sending.
	 */
	private StringBuffer photosUrl = new StringBuffer();

	private MyDynamicWriteFragmentGridViewAdapter adapter = null;

	private TextView tv_select_photos = null;

	/**
	 * Local paths of the current selection; its size is the number of uploads expected before the
	 * progress dialog closes.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();

	// 弹出拍照和相册的悬浮框
	private CustomPopupWindow popupWindow;

	/**
	 * True when a draft for ktvId already existed, so onBackPressed updates that row instead of
	 * adding a new one.
	 */
	private boolean updata = false;

	/**
	 * Set by any rating change so a draft is saved on back even when both text fields are
	 * unchanged.
	 */
	private boolean isSave = false;

	/**
	 * Rating values copied from the bars when building a submission or saving a draft.
	 */
	private float envScore;

	private float serverScore;

	private float popScore;

	@Override
	protected KtvCommentController createController() {

		// Called before the view exists, so ktvId and type are ready for setData; without an
		// intent both keep their defaults.
		Intent intent = getActivity().getIntent();

		if (intent != null) {

			HashMap<String, String> ktvInfo = MixHelper.checkHashMap(intent.getSerializableExtra("ktvInfo"),
					String.class, String.class);

			this.ktvId = ktvInfo.get("ktvId");
			// Integer.valueOf throws if the "type" entry is missing or not numeric.
			type = Integer.valueOf(ktvInfo.get("type"));
		}

		return new KtvCommentController(listener);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.ktvcommentpage, container, false);

		initWidgets();
		setData();
		setListener();

		return mainView;
	}

	private void initWidgets() {
		// The receiver is registered here on every view creation and unregistered only in
		// onDestroy.
		registerBoradcastReceiver();
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		send_rl = (RelativeLayout) mainView.findViewById(R.id.send_rl);
		envScore_rb = (RatingBar) mainView.findViewById(R.id.envScore_rb);
		serverScore_rb = (RatingBar) mainView.findViewById(R.id.serverScore_rb);
		popScore_rb = (RatingBar) mainView.findViewById(R.id.popScore_rb);
		content_et = (EditText) mainView.findViewById(R.id.content_et);
		avgSpend_et = (EditText) mainView.findViewById(R.id.avgSpend_et);
		contentnum_tv = (TextView) mainView.findViewById(R.id.contentnum_tv);
		main = (LinearLayout) mainView.findViewById(R.id.main);
		sv = (ScrollView) mainView.findViewById(R.id.sv);
		tv_environment_evaluate = (TextView) mainView.findViewById(R.id.tv_environment_evaluate);
		tv_service_evaluate = (TextView) mainView.findViewById(R.id.tv_service_evaluate);
		tv_sound_evaluate = (TextView) mainView.findViewById(R.id.tv_sound_evaluate);
		tv_popName = (TextView) mainView.findViewById(R.id.tv_popName);
		gv_photos = (WrapContentHeightGridView) mainView.findViewById(R.id.gv_photos);
		tv_select_photos = (TextView) mainView.findViewById(R.id.tv_select_photos);
		
		// Listeners are attached before setData, so restoring a draft rating with setRating can
		// fire onRatingChanged and set isSave.
		envScore_rb.setOnRatingBarChangeListener(this);
		serverScore_rb.setOnRatingBarChangeListener(this);
		popScore_rb.setOnRatingBarChangeListener(this);
		back.setOnClickListener(this);
		send_rl.setOnClickListener(this);
	}

	private void setData() {

		// No draft for this venue: all three verdict labels start at "好" and the bars keep their
		// layout defaults.
		if (NightCommentDAO.i().queryNightComment(ktvId) == null) {
			updata = false;
			tv_environment_evaluate.setText("好");
			tv_service_evaluate.setText("好");
			tv_sound_evaluate.setText("好");
		} else {
			updata = true;

			NightCommentBean bean = NightCommentDAO.i().queryNightComment(ktvId);

			content_et.setText(bean.getInfo());
			envScore_rb.setRating(bean.getEnvScore());
			serverScore_rb.setRating(bean.getServerScore());
			popScore_rb.setRating(bean.getPopScore());
			avgSpend_et.setText(bean.getAvgSpend());

			// Refresh the verdict labels from the restored ratings through the same mapping used
			// for live changes.
			getSelectRating(1, envScore_rb.getRating());
			getSelectRating(2, serverScore_rb.getRating());
			getSelectRating(3, popScore_rb.getRating());
		}
		if (type == 2) {
			tv_popName.setText("口感");
		} else {
			tv_popName.setText("音效");
		}

		// The adapter shares the photos list itself, so later adds and clears show up after
		// notifyDataSetChanged.
		adapter = new MyDynamicWriteFragmentGridViewAdapter(getActivity(), photos);
		gv_photos.setExpanded(true);
		gv_photos.setSelector(new ColorDrawable(0));
		gv_photos.setAdapter(adapter);
	}

	private void setListener() {

		sv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only the initial touch hides the keyboard; returning false lets the ScrollView
				// still scroll.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideInputMethod();
				}

				return false;
			}
		});
		content_et.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;// 当前文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				temp = s;
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				editStart = content_et.getSelectionStart();  
	            editEnd = content_et.getSelectionEnd();  
	            // Holds the text to 200 characters by deleting the characters over 200 just before
	            // the cursor, so a paste past the limit is cut back at once.
	            if (temp.length() > 200) {  
	                // Cuts the overflow just before the cursor. Example: 205 characters with the
	                // cursor at 120 gives tempSelection 115, so characters 115 to 120 are deleted,
	                // leaving 200, and the cursor goes back to 115.
	                int tempSelection = editStart - (temp.length() - 200);  
	                s.delete(tempSelection, editEnd);  
	                content_et.setText(s);  
	                content_et.setSelection(tempSelection);
	            } 
							
				// Counter text: at 10 characters it asks for 5 more to reach 15; at 150 it shows
				// 50 left; at 200 it shows 0.
				if (content_et.length() < 15) {
					contentnum_tv.setText("加油，还差" + (15 - content_et.length()) + "个字！");
				} else if (content_et.length() >= 200) {
					contentnum_tv.setText("还能输入0个字！");
				} else {
					contentnum_tv.setText("还能输入" + (200 - content_et.length()) + "个字！");
				}
			}
		});
		
		
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The cell just past the last photo opens the camera/album popup, but only while
				// fewer than 8 photos are shown; other cells open the photo preview.
				if (position == photos.size() && position < 8) {
					
					popupWindow = new CustomPopupWindow(getActivity(), onClickListener);
					popupWindow.showAtLocation(send_rl, Gravity.CENTER, 0, 0);
				} else {
					
					// The preview screen reads the list through this static field, and the clicked
					// position and selected paths go in the launch map.
					CommonWritePhotosFragment.mPhotos = photos;

					HashMap<String, Object> photoData = new HashMap<String, Object>();

					photoData.put("position", position);

					photoData.put("SelectPath", mSelectPath);

					
					ContainerHelper.launchFragmentToPut(getActivity(), null,
							CommonWritePhotosFragment.class, "photoData", photoData);
				}
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tv_photos:
				showPhotos();
				popupWindow.dismiss();
				break;

			case R.id.tv_album:
				showAlbum();
				popupWindow.dismiss();
				break;
			}
		}
	};

	private InputMethodManager imm = null;

	public void hideInputMethod() {

		// The InputMethodManager is fetched once and cached; the keyboard is hidden only if some
		// view has focus and is attached to a window.
		if (imm == null) {
			imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (imm != null) {

			View view = getActivity().getCurrentFocus();
			if (view != null) {
				IBinder iBinder = view.getWindowToken();
				if (iBinder != null) {
					imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	private LinearLayout main = null;

	// 监听服务器返回信息
	public KtvCommentController.IKtvCommentControllerListener listener = new KtvCommentController.IKtvCommentControllerListener() {

		@Override
		public void onNetFailed() {

			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onEvaluation(boolean result, String msg) {

			if (result) {

				MyToastUtils.showToast(getActivity(), "点评成功！");

				// Tells the review list screen to reload through a broadcast carrying
				// isRefresh=true.
				Intent intent = new Intent("com.KtvCommentListFragment");
				intent.putExtra("isRefresh", true);
				getActivity().sendBroadcast(intent);

				// Closing goes through onBackPressed, so the submitted text and ratings are also
				// stored as the local draft.
				onBackPressed();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
	};

	private KtvEvaluation getKtvEvaluation() {
		ktvEvaluation = new KtvEvaluation();
		userInfo = getController().getUserInfo();

		envScore = envScore_rb.getRating();
		serverScore = serverScore_rb.getRating();
		popScore = popScore_rb.getRating();

		// Average of the three bars, e.g. 4, 3 and 5 give 12 / 3 = 4.0.
		float avgScore = (envScore + serverScore + popScore) / 3;
		long skyId = userInfo.getSkyId();
		String nickName = userInfo.getNickName();
		String headUrl = userInfo.getHeadUrl();
		// Logged-out users post anonymously with skyId 0, the name "匿名用户" and an empty head URL,
		// though userInfo is still read above.
		if (!LoginCheck.isLogin()) {
			skyId = 0;
			nickName = "匿名用户";
			headUrl = "";
		}
		String content = content_et.getText().toString().trim();

		// An empty field gives 0; any other text goes through Double.valueOf, whose
		// NumberFormatException reaches the caller in onClick.
		double avgSpend = 0d;
		if ("".equals(avgSpend_et.getText().toString().trim())) {
			avgSpend = 0d;
		} else {
			avgSpend = Double.valueOf(avgSpend_et.getText().toString().trim());
		}

		// Integer.valueOf(ktvId) can also throw NumberFormatException, which onClick reports with
		// the same spend-format message.
		ktvEvaluation.setKtvId(Integer.valueOf(ktvId));
		ktvEvaluation.setSkyId(skyId);
		ktvEvaluation.setHeadUrl(headUrl);
		ktvEvaluation.setNickName(nickName);
		ktvEvaluation.setAvgScore(avgScore);
		ktvEvaluation.setPopScore(popScore);
		ktvEvaluation.setServerScore(serverScore);
		ktvEvaluation.setEnvScore(envScore);
		ktvEvaluation.setAvgSpend(avgSpend);
		ktvEvaluation.setContent(content);
		ktvEvaluation.setUsedCount(0);
		ktvEvaluation.setReplyNum(0);

		// Strips the trailing comma, so "a,b," becomes "a,b"; no uploads gives an empty string.
		if (photosUrl == null || photosUrl.toString().length() == 0) {
			ktvEvaluation.setPhotos("");
		} else {
			ktvEvaluation.setPhotos(photosUrl.toString().substring(0, photosUrl.toString().length() - 1));
		}

		return ktvEvaluation;

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;
			
		case R.id.send_rl:
			// Checks run in order: a trimmed comment of at least 15 characters, then a non-empty
			// spend, then building and sending the evaluation.
			String content = content_et.getText().toString().trim();
			String avgS = avgSpend_et.getText().toString().trim();
			if (content.length() < 15) {
				MyToastUtils.showToast(getActivity(), "评论不能少于15字");
			} else if (avgS == null || "".equals(avgS)) {
				MyToastUtils.showToast(getActivity(), "人均消费不能为空");
			} else {
				try {
					getController().evaluation(getKtvEvaluation());
				} catch (NumberFormatException e) {
					MyToastUtils.showToast(getActivity(), "人均消费格式不正确");
				}
			}
			break;
		}

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		
		switch (ratingBar.getId()) {
		case R.id.envScore_rb:
			getSelectRating(1, rating);
			// Every bar change marks the form dirty so onBackPressed saves a draft.
			isSave = true;
			break;
		case R.id.serverScore_rb:
			getSelectRating(2, rating);
			isSave = true;
			break;
		case R.id.popScore_rb:
			getSelectRating(3, rating);
			isSave = true;
			break;
		}
	}

	/**
	 * Maps 1, 2 and 3 to the environment, service and third-category labels; the text comes from
	 * CustomManager.getRating.
	 */
	private void getSelectRating(int i, float rating) {
		switch (i) {
		case 1:
			tv_environment_evaluate.setText(CustomManager.getRating((float) rating));
			break;
		case 2:
			tv_service_evaluate.setText(CustomManager.getRating((float) rating));
			break;
		case 3:
			tv_sound_evaluate.setText(CustomManager.getRating((float) rating));
			break;
		}
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("CommonWritePhotosFragment");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Only a true "flag" extra refreshes the grid and replaces mSelectPath with the list
			// sent by the preview screen.
			if (action.equals("CommonWritePhotosFragment")) {

				boolean flag = intent.getBooleanExtra("flag", false);

				if (flag) {
					gv_photos.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					// The photo counter shows the size of the returned path list.
					mSelectPath = (ArrayList<String>) intent.getSerializableExtra("mSelectPath");
					tv_select_photos.setText(mSelectPath.size() + "");
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	private File mTmpFile;

	/**
	 * 拍照
	 */
	private void showPhotos() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 确保有摄像头存在
		if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			// The camera writes its picture to this temporary file, which onActivityResult later
			// uploads or deletes.
			mTmpFile = FileUtils.createTmpFile(getActivity());
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
			startActivityForResult(cameraIntent, 100);
		} else {
			MyToastUtils.getShortToastByString(getActivity(), "没有系统相机");
		}
	}

	/**
	 * 相册
	 */
	private void showAlbum() {
		Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
		// 最大图片选择数量
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 8);
		// 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者
		// 多选/MultiImageSelectorActivity.MODE_MULTI)
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);

		// 默认选择
		if (mSelectPath != null && mSelectPath.size() > 0) {
			// Passing the current paths preselects them in the picker.
			intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
		}

		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// 获取返回的图片列表
		if (requestCode == 1) {
			// Album result: the old photos and URLs are cleared first, because the picker returns
			// the full selection and not just new items.
			if (resultCode == Activity.RESULT_OK) {
				
				ProgressDialogUtils.startProgressDialog(getActivity());
				if (photos != null && photos.size() != 0) {
					photos.clear();
					gv_photos.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					photosUrl.setLength(0);
				}
				
				mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
				if (mSelectPath != null && mSelectPath.size() > 0) {
					for (int i = 0; i < mSelectPath.size(); i++) {
						
						// For each selected path getSmallBitmap runs first, then the file named by
						// ConnectionConstant.currSamllPath is uploaded, tagged 3 for album picks.
						MyPictureDetailUtils.getSmallBitmap(getActivity(), mSelectPath.get(i));
						
						Uri uri = Uri.fromFile(new File(ConnectionConstant.currSamllPath));
						QiNiuHelper.doUpload(getActivity(), uri, uploadListener,
	                            PrefManager.instance().getLastSkyId(),
	                            PrefManager.instance().getSession(), 3);
					}
				}
			}
		} else if (requestCode == 100) {
			// 调用相机拍照
			if (resultCode == Activity.RESULT_OK) {
				
				ProgressDialogUtils.startProgressDialog(getActivity());
				if (photos != null && photos.size() != 0) {
					photos.clear();
					gv_photos.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					photosUrl.setLength(0);
				}
				
				if (mTmpFile != null) {
					// The new shot is appended to the existing selection, and the whole list is
					// then uploaded again with tag 4 after the clear above.
					mSelectPath.add(mTmpFile.getAbsolutePath());
					Intent intent = new Intent();
					intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, mSelectPath);
					getActivity().setResult(Activity.RESULT_OK, data);

					// Asks the media scanner to index the new picture file.
					getActivity().sendBroadcast(
							new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTmpFile)));
				}
				if (mSelectPath != null && mSelectPath.size() > 0) {
					for (int i = 0; i < mSelectPath.size(); i++) {
						
						MyPictureDetailUtils.getSmallBitmap(getActivity(), mSelectPath.get(i));
						
						Uri uri = Uri.fromFile(new File(ConnectionConstant.currSamllPath));
						QiNiuHelper.doUpload(getActivity(), uri, uploadListener,
	                            PrefManager.instance().getLastSkyId(),
	                            PrefManager.instance().getSession(), 4);
					}
				}
			} else {
				// A cancelled or failed capture deletes the temporary file.
				if (mTmpFile != null && mTmpFile.exists()) {
					mTmpFile.delete();
				}
			}
		}
	}

	private QiNiuHelper.UploadListener uploadListener = new QiNiuHelper.UploadListener() {

		@Override
		public void onSuccess(String url) {
			
			// Each success adds one URL; the URLs arrive in the order the uploads finish.
			photos.add(url);
			photosUrl.append(url + ",");
			// The dialog closes only when the URL count equals the selection, e.g. the third
			// success of three selected photos.
			if (photos.size() == mSelectPath.size()) {
				ProgressDialogUtils.stopProgressDialog();
				gv_photos.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				tv_select_photos.setText(photos.size() + "");
			}
		}

		@Override
		public void onProcess(long current, long total) {

		}

		@Override
		public void onFailure(String errorMsg) {
			
			// Any failed upload closes the dialog for the whole batch.
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "图片上传失败");
			
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initWidgets.
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public void onBackPressed() {

		// The activity is asked to finish first; the draft write below still runs afterward in the
		// same call.
		ContainerHelper.finishActivity(getActivity(), true);
		// A draft is stored when either text field passes CustomManager.checkEditText or a rating
		// changed.
		if (CustomManager.checkEditText(content_et) || CustomManager.checkEditText(avgSpend_et) || isSave) {

			envScore = envScore_rb.getRating();
			serverScore = serverScore_rb.getRating();
			popScore = popScore_rb.getRating();

			// updata picks an update of the draft loaded in setData, otherwise a new draft row is
			// added.
			if (updata) {
				NightCommentBean bean = new NightCommentBean();
				bean.setKtvId(ktvId);
				bean.setInfo(content_et.getText().toString().trim());
				bean.setServerScore(serverScore);
				bean.setEnvScore(envScore);
				bean.setPopScore(popScore);
				bean.setAvgSpend(avgSpend_et.getText().toString().trim());

				NightCommentDAO.i().updataNightComment(bean, new Runnable() {

					@Override
					public void run() {

					}
				});

			} else {

				NightCommentBean bean = new NightCommentBean();
				bean.setKtvId(ktvId);
				bean.setInfo(content_et.getText().toString().trim());
				bean.setServerScore(serverScore);
				bean.setEnvScore(envScore);
				bean.setPopScore(popScore);
				bean.setAvgSpend(avgSpend_et.getText().toString().trim());

				NightCommentDAO.i().addNightComment(bean, new Runnable() {

					@Override
					public void run() {
						
					}
				});
			}
		}
	}
}
