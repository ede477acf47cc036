/*
 * A form screen for applying to register a night venue. It collects the venue's name, category,
 * address, map point, applicant, phone, opening hours, cover image, photo list and description,
 * checks them in a fixed order, and sends them as one Ktv through the controller's ktvReg. Results
 * come back through the controller listener, the upload listener and onActivityResult, and each of
 * these writes to the fields the form is built from. Before the photo dialog starts another
 * activity, the whole form is saved to preferences as JSON. It is restored afterwards only if the
 * fragment instance was rebuilt in between.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.theme.IDynamicTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.NightInfoAddController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvType;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.MyNightInfoAddFragmentGridViewAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSelectAddressFragment;
import org.quavoto.matrix.plugin.social.ui.view.WrapContentHeightGridView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.TimeDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;
import org.quavoto.matrix.plugin.social.util.picture.ShowTakePhotoDialog;

public class NightInfoAddFragment extends SFragment<NightInfoAddController>
		implements View.OnClickListener, IDynamicTheme {

	/**
	 * Holds a trailing space so it reads well in log prefixes; the preference key uses TAG.trim(),
	 * so the key has no trailing space.
	 */
	public static final String TAG = "NightInfoAddFragment ";

	private View mainView = null;
	private RelativeLayout back = null;
	private RelativeLayout save = null;
	private EditText ktvname_et = null; // 夜场名称
	private RelativeLayout industry_rl = null; // 选择行业rl
	private TextView industry_tv = null; // 行业分类（夜场类型）
	private EditText ktvaddress_et = null; // 夜场地址
	private RelativeLayout location_rl = null; // 地图定位rl
	private TextView location_tv = null; // 地图定位
	private EditText name_et = null; // 申请人
	private EditText phone_et = null; // 联系方式
	private RelativeLayout begintime_rl = null; // 营业开始时间rl
	private TextView begintime_tv = null; // 营业开始时间
	private RelativeLayout endtime_rl = null; // 营业结束时间rl
	private TextView endtime_tv = null; // 营业结束时间
	private ImageView cover_iv = null; // 夜场封面
	private WrapContentHeightGridView gv = null;
	private RelativeLayout m_rlContent = null; // 详细资料rl
	private TextView content_tv = null; // 详细资料
	private ScrollView sv = null;
	private KtvType ktvType = null;
	/**
	 * Built up front and filled only on a valid save; the same object is reused if save is pressed
	 * again.
	 */
	private Ktv ktv = new Ktv();;
	private String content = "";

	private String cover = ""; // 夜场封面
	/**
	 * Static and public, so the list outlives this fragment and other screens can change it;
	 * onCreate clears it only on a fresh start, so a recreated fragment keeps the photos already
	 * added.
	 */
	public static ArrayList<String> photos = new ArrayList<String>(); // 夜场照片
	/**
	 * Both coordinates start at 0, and the save check treats 0,0 as "no map point chosen yet".
	 */
	private double m_lCurSelectAddLongitude = 0;
	private double m_lCurSelectAddLatitude = 0;
	private MyNightInfoAddFragmentGridViewAdapter myNightInfoAddFragmentGridViewAdapter = null;
	/**
	 * Tells the shared photo flow whether the next uploaded image is the cover (true) or a grid
	 * photo (false); it also picks the image size in onActivityResult.
	 */
	private boolean isCover = true; // 封面还是照片

	/**
	 * Receives the controller's results; every callback first stops the progress dialog that a
	 * submit or a pending request started.
	 */
	public NightInfoAddController.INightInfoAddControllerListener listener = new NightInfoAddController.INightInfoAddControllerListener() {

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onKtvReg(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			if (result) {
				MyToastUtils.showToast(getActivity(), "提交成功，我们将在2个工作日内给您电话回访");
				// On a successful registration the hosting activity is closed; on failure the form
				// stays so the user can try again.
				ContainerHelper.finishActivity(getActivity(), true);
			} else {
				MyToastUtils.showToast(getActivity(), "夜场申请失败");
			}
		}

		@Override
		public void onGetActAddress() {
			ProgressDialogUtils.stopProgressDialog();

			try {
				Object o = ObservableManager.i().getValueByKey(
						"createActKtvName");
				if (o != null) {

					String cs = (String) o;
					LOGD(TAG + "选择的活动地址为：" + cs);

					o = ObservableManager.i().getValueByKey("createActLogitude");
					Object o1 = ObservableManager.i().getValueByKey(
							"createActLatitude");
					if (o != null && o1 != null) {
						String czLo = (String) o;
						String czLa = (String) o1;
						// Coordinates and label are changed together and only when both coordinate
						// strings are non-empty, so the text never shows a place whose point was
						// not stored.
						if (!TextUtils.isEmpty(czLo) && !TextUtils.isEmpty(czLa)) {

							m_lCurSelectAddLongitude = Double.valueOf(czLo);
							m_lCurSelectAddLatitude = Double.valueOf(czLa);

							location_tv.setText(cs);
						}
					}

				}
			} catch (Exception e) {
				LOGD(TAG + "onGetActAddress ERROR e = " + e);
			}

			// All four keys are removed whether or not reading them worked, so a stale selection
			// is not picked up the next time this callback runs.
			ObservableManager.i().removeValue("createActKtvName");
			ObservableManager.i().removeValue("createActKtvId");
			ObservableManager.i().removeValue("createActLogitude");
			ObservableManager.i().removeValue("createActLatitude");
		}
	};

	@Override
	protected NightInfoAddController createController() {
		return new NightInfoAddController(listener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null state means a new form rather than a restore, so photos left in the static list
		// by an earlier form are dropped.
		if (savedInstanceState == null) {
			photos.clear();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.nightinfoaddpage, container, false);
		initWidgets();
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 初始化 gridview 的adapter
		myNightInfoAddFragmentGridViewAdapter = new MyNightInfoAddFragmentGridViewAdapter(
				getActivity(), photos);
		// The adapter is rebuilt on every resume so that any change made to the static photo list
		// while the fragment was paused shows up.
		gv.setAdapter(myNightInfoAddFragmentGridViewAdapter);

	}

	/**
	 * Looks up every view, then wires the grid, the click targets and the scroll view; it has to
	 * run before onResume, which uses gv.
	 */
	private void initWidgets() {

		back = (RelativeLayout) mainView
				.findViewById(R.id.rlBtnBack);
		save = (RelativeLayout) mainView.findViewById(R.id.save);
		ktvname_et = (EditText) mainView.findViewById(R.id.ktvname_et);
		industry_rl = (RelativeLayout) mainView.findViewById(R.id.industry_rl);
		industry_tv = (TextView) mainView.findViewById(R.id.industry_tv);
		ktvaddress_et = (EditText) mainView.findViewById(R.id.ktvaddress_et);
		location_rl = (RelativeLayout) mainView.findViewById(R.id.location_rl);
		location_tv = (TextView) mainView.findViewById(R.id.location_tv);
		name_et = (EditText) mainView.findViewById(R.id.name_et);
		phone_et = (EditText) mainView.findViewById(R.id.phone_et);
		begintime_rl = (RelativeLayout) mainView
				.findViewById(R.id.begintime_rl);
		begintime_tv = (TextView) mainView.findViewById(R.id.begintime_tv);
		endtime_rl = (RelativeLayout) mainView.findViewById(R.id.endtime_rl);
		endtime_tv = (TextView) mainView.findViewById(R.id.endtime_tv);
		cover_iv = (ImageView) mainView.findViewById(R.id.cover_iv);
		gv = (WrapContentHeightGridView) mainView.findViewById(R.id.gv);
		m_rlContent = (RelativeLayout) mainView.findViewById(R.id.rlContent);
		content_tv = (TextView) mainView.findViewById(R.id.content_tv);
		sv = (ScrollView) mainView.findViewById(R.id.sv);
		// 设置 gridview
		gv.setExpanded(true);
		// A fully transparent selector, so pressing a cell draws no highlight.
		gv.setSelector(new ColorDrawable(0));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cell just past the last photo opens the add-photo dialog, e.g. with 3 photos
				// a tap on position 3 adds a photo, while positions 0–2 open
				// NightInfoAddPhotosFragment at that index.
				if (position == photos.size()) {
					isCover = false;
					toShowTakePhotoDialog();
				} else {
					ContainerHelper.launchFragmentToPut(getActivity(), null,
							NightInfoAddPhotosFragment.class, "position",
							position);
				}
			}
		});

		back.setOnClickListener(this);
		save.setOnClickListener(this);
		industry_rl.setOnClickListener(this);
		location_rl.setOnClickListener(this);
		begintime_rl.setOnClickListener(this);
		endtime_rl.setOnClickListener(this);
		cover_iv.setOnClickListener(this);
		m_rlContent.setOnClickListener(this);

		// A touch starting anywhere on the scroll view hides the keyboard; returning false leaves
		// the touch to the ScrollView, so scrolling still works.
		sv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideInputMethod();
				}
				return false;
			}
		});
	}

	/**
	 * Fetches the InputMethodManager once and caches it in imm, then hides the keyboard for the
	 * window of whichever view has focus; if nothing has focus or the view has no window token, it
	 * does nothing.
	 */
	public void hideInputMethod() {
		if (imm == null) {
			imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
		}
		if (imm != null) {
			View v = getActivity().getCurrentFocus();
			if (v != null) {
				// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with a forced request.
				IBinder wtoken = v.getWindowToken();
				if (wtoken != null) {
					imm.hideSoftInputFromWindow(wtoken,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	/**
	 * Results are told apart by request code: 12 is the category picker and 15 is the description
	 * editor, both started in onClick, and any other code is passed to the photo dialog.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LOGD(TAG + "onActivityResult : requestCode = " + requestCode);
		if (requestCode == 12) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				String ktvTypeStr = data.getStringExtra("ktvType");
				ktvType = JSON.parseObject(ktvTypeStr, KtvType.class);
				if (ktvType != null)
					industry_tv.setText(ktvType.getName());
			}
		} else if (requestCode == 15) {// 添加文字描述
			// Only a RESULT_OK reply replaces the description; cancelling keeps the old text.
			if (resultCode == Activity.RESULT_OK) {
				content = data.getStringExtra("content");
				if (content != null && ktv != null) {
					content_tv.setText(content);
				}
			}
		} else {
			// The size depends on which image is being added: 468×312 for the cover and 640×640
			// for a grid photo.
			int sWidth = isCover ? 468 : 640;
			int sHeight = isCover ? 312 : 640;
			// The photo dialog is given uploadListener, so a picked or taken image continues to
			// onSuccess or onFailure below.
			getShowTakePhotoDialog().AfteronActivityResult(requestCode,
					resultCode, data, 3, uploadListener, true, sWidth, sHeight);
		}
	}

	/**
	 * Creates the dialog on first use and keeps it, so the same instance, with its listener,
	 * handles both show() and later activity results.
	 */
	private ShowTakePhotoDialog getShowTakePhotoDialog() {
		if (mShowTakePhotoDialog == null) {
			mShowTakePhotoDialog = new ShowTakePhotoDialog(this, getActivity(),
					mShowTakePhotoDialogLit);
		}
		return mShowTakePhotoDialog;
	}

	/**
	 * Completes an image upload; isCover, as set when the dialog was opened, decides whether the
	 * URL becomes the cover or a new grid photo.
	 */
	private QiNiuHelper.UploadListener uploadListener = new QiNiuHelper.UploadListener() {

		@Override
		public void onSuccess(String url) {
			ProgressDialogUtils.stopProgressDialog();
			Log.d("lzy", "图片上传成功----url = " + url);
			// The cover's URL is saved in cover, which the save check needs to be non-empty.
			if (isCover) {
				ImageLoader
						.getInstance()
						.displayImage(
								MyPictureDetailUtils.adapterImageUrl(url, 1,
										cover_iv), cover_iv,
								CacheManager.instance().setImageOptions(3));
				cover = url;
			} else {
				// New photos go in at index 0, so the newest one shows first and the add cell
				// stays last.
				photos.add(0, url);
				myNightInfoAddFragmentGridViewAdapter = new MyNightInfoAddFragmentGridViewAdapter(
						getActivity(), photos);
				gv.setAdapter(myNightInfoAddFragmentGridViewAdapter);

				// Scrolls to the bottom after the grid grows, so the added photo and the add cell
				// stay in view.
				sv.fullScroll(ScrollView.FOCUS_DOWN);
			}

		}

		// Upload progress is ignored; only the progress dialog shows that work is in progress.
		@Override
		public void onProcess(long current, long total) {

		}

		// The progress dialog is stopped and a toast is shown; cover and photos are left
		// unchanged.
		@Override
		public void onFailure(String reason) {
			Log.d("lzy", "图片上传失败---reason" + reason);
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "图片上传失败");
		}

	};
	private ShowTakePhotoDialog mShowTakePhotoDialog = null;
	/**
	 * Starts false on each new instance; beferoStartActivity sets it, so afterResultActivity
	 * restores saved data only when it runs on a rebuilt instance.
	 */
	private boolean mStartNewActSet = false;
	private InputMethodManager imm = null;

	private void toShowTakePhotoDialog() {
		LOGI("NightInfoAddFragment 添加图片中 isCover= " + isCover);
		getShowTakePhotoDialog().show();
	}

	/**
	 * Saves the form before the camera or gallery activity starts and restores it after, because
	 * the fragment may be recreated while that activity is in front.
	 */
	private ShowTakePhotoDialog.IShowTakePhotoDialog mShowTakePhotoDialogLit = new ShowTakePhotoDialog.IShowTakePhotoDialog() {

		@Override
		public void beferoStartActivity(int requestCode) {
			// Setting the flag on this instance means that, if the instance survives,
			// afterResultActivity finds it true and leaves the live form as it is.
			mStartNewActSet = true;
			try {
				HashMap<String, Object> map = new HashMap<>();
				map.put("content", content);
				map.put("ktvType", JSON.toJSON(ktvType));
				map.put("photos", JSON.toJSON(photos));
				map.put("cover", cover);
				map.put("curSelectAddLongitude", m_lCurSelectAddLongitude);
				map.put("curSelectAddLatitude", m_lCurSelectAddLatitude);
				map.put("isCover", isCover);
				map.put("ktvname", ktvname_et.getText().toString());
				map.put("ktvaddress", ktvaddress_et.getText().toString());
				map.put("phone", phone_et.getText().toString());
				map.put("name", name_et.getText().toString());
				map.put("begintime", begintime_tv.getText().toString());
				map.put("endtime", endtime_tv.getText().toString());
				String saveData = JSON.toJSONString(map);
				LOGD("-----beferoStartActivity--saveData = " + saveData);
				// The snapshot is stored under the trimmed TAG; afterResultActivity reads the same
				// key and then empties it.
				PrefManager.instance().setFragmentSaveData(TAG.trim(), saveData);
			} catch (Exception e) {
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1()
						+ "error = " + e);
			}

		}

		// Reads the snapshot and clears its entry first, so it is used at most once; if the entry
		// is empty, parsing gives no object, and the exception is caught and logged.
		@Override
		public void afterResultActivity(int requestCode) {
			LOGD("-----afterResultActivity--mStartNewActSet = "
					+ mStartNewActSet);
			try {
				String saveData = PrefManager.instance()
						.getFragmentSaveData(TAG.trim());
				LOGD("-----afterResultActivity--saveData = " + saveData);
				JSONObject jsonObject = JSON.parseObject(saveData);
				String tcontent = jsonObject.getString("content");
				String tKtvType = jsonObject.getString("ktvType");
				String tPhotos = jsonObject.getString("photos");
				String tCover = jsonObject.getString("cover");
				double tCurSelectAddLongitude = jsonObject
						.getDoubleValue("curSelectAddLongitude");
				double tCurSelectAddLatitude = jsonObject
						.getDoubleValue("curSelectAddLatitude");
				boolean tIsCover = jsonObject.getBooleanValue("isCover");
				String tKtvname = jsonObject.getString("ktvname");
				String tKtvaddress = jsonObject.getString("ktvaddress");
				String tPhone = jsonObject.getString("phone");
				String tName = jsonObject.getString("name");
				String tBegintime = jsonObject.getString("begintime");
				String tEndtime = jsonObject.getString("endtime");
				PrefManager.instance().setFragmentSaveData(TAG.trim(), "");
				// True only on a fresh instance, where the fields are still at their defaults and
				// must be refilled from the snapshot; the flag is then set so a second call does
				// not restore again.
				if (!mStartNewActSet) {
					mStartNewActSet = true;
					content = tcontent;
					content_tv.setText(content);
					ktvType = JSON.parseObject(tKtvType, KtvType.class);
					List<String> phList = JSON
							.parseArray(tPhotos, String.class);
					// An empty or missing saved list leaves the current photos alone instead of
					// wiping them.
					if (phList != null && phList.size() != 0) {
						// The static list is refilled from the saved copy, so photos it still
						// holds from before do not repeat.
						photos.clear();
						photos.addAll(phList);
						myNightInfoAddFragmentGridViewAdapter = new MyNightInfoAddFragmentGridViewAdapter(
								getActivity(), photos);
						gv.setAdapter(myNightInfoAddFragmentGridViewAdapter);
					}

					cover = tCover;
					ImageLoader
							.getInstance()
							.displayImage(
									MyPictureDetailUtils.adapterImageUrl(cover,
											1, cover_iv), cover_iv,
									CacheManager.instance().setImageOptions(3));

					m_lCurSelectAddLongitude = tCurSelectAddLongitude;
					m_lCurSelectAddLatitude = tCurSelectAddLatitude;
					isCover = tIsCover;

					// Each text box is filled only when its value is present, and the cursor is
					// put at the end of the restored text.
					if (tKtvname != null) {
						ktvname_et.setText(tKtvname);
						ktvname_et.setSelection(tKtvname.length());
					}
					if (tKtvaddress != null) {
						ktvaddress_et.setText(tKtvaddress);
						ktvaddress_et.setSelection(tKtvaddress.length());
					}
					if (tPhone != null) {
						phone_et.setText(tPhone);
						phone_et.setSelection(tPhone.length());
					}
					if (tName != null) {
						name_et.setText(tName);
						name_et.setSelection(tName.length());
					}
					// Both time labels are set even when the saved value is null.
					begintime_tv.setText(tBegintime);
					endtime_tv.setText(tEndtime);
				}
			} catch (Exception e) {
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1()
						+ "error = " + e);
			}
		}
	};

	/**
	 * Dispatches by view id; back closes the activity, and the other rows open pickers, dialogs or
	 * screens whose results come back through the paths described above.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			ContainerHelper.finishActivity(getActivity(), true);
			break;
		// Each check stops at the first empty or missing field, shows a toast, and uses break to
		// leave the switch without submitting.
		case R.id.save: {
			// 保存
			// 输入框 做判断
			String ktvname = ktvname_et.getText().toString().trim();
			String ktvaddress = ktvaddress_et.getText().toString().trim();
			String phone = phone_et.getText().toString().trim();
			String name = name_et.getText().toString().trim();
			if ("".equals(ktvname)) {
				MyToastUtils.showToast(getActivity(), "请输入夜场名称");
				break;
			}
			if (ktvType == null) {
				MyToastUtils.showToast(getActivity(), "请选择行业分类");
				break;
			}
			if ("".equals(ktvaddress)) {
				MyToastUtils.showToast(getActivity(), "请输入夜场地址");
				break;
			}
			// A map point is missing only when both coordinates are exactly 0, which are the start
			// values of the fields.
			if (m_lCurSelectAddLongitude == 0 && m_lCurSelectAddLatitude == 0) {
				MyToastUtils.showToast(getActivity(), "请在地图定位");
				break;
			}
			if ("".equals(name)) {
				MyToastUtils.showToast(getActivity(), "请输入申请人");
				break;
			}
			if ("".equals(phone)) {
				MyToastUtils.showToast(getActivity(), "请输入联系方式");
				break;
			}
			if ("".equals(begintime_tv.getText().toString().trim())) {
				MyToastUtils.showToast(getActivity(), "请选择开店时间");
				break;
			}
			if ("".equals(endtime_tv.getText().toString().trim())) {
				MyToastUtils.showToast(getActivity(), "请选择关店时间");
				break;
			}
			if ("".equals(cover)) {
				MyToastUtils.showToast(getActivity(), "请选择夜场封面");
				break;
			}
			// At least one grid photo is needed in addition to the cover.
			if (photos.size() == 0) {
				MyToastUtils.showToast(getActivity(), "请添加夜场照片");
				break;
			}
			if ("".equals(content)) {
				MyToastUtils.showToast(getActivity(), "请输入详细资料");
				break;
			}
			// 开始提交
			ProgressDialogUtils.startProgressDialog(getActivity());
			// Reached only when every check has passed; the progress dialog started here is
			// stopped by one of the listener callbacks.
			if (ktv == null)
				ktv = new Ktv();

			ktv.setKtvName(ktvname);// ..名称
			ktv.setType(ktvType.getType());
			ktv.setAddress(ktvaddress);// 地址

			ktv.setLatitude(m_lCurSelectAddLatitude);// 坐标
			ktv.setLongitude(m_lCurSelectAddLongitude);// 坐标

			ktv.setApplyNickName(name);// 申请人
			ktv.setPhone(phone);// 电话

			// The first two characters of the displayed time text are cut off before sending; a
			// text of fewer than two characters would throw here.
			String begintime = begintime_tv.getText().toString().trim()
					.substring(2);
			String endtime = endtime_tv.getText().toString().trim()
					.substring(2);
			ktv.setShopStartTime(begintime);// 时间
			ktv.setShopEndTime(endtime);// 时间

			ktv.setCover(cover);// 封面

			// The Ktv is given the static photos list itself.
			ktv.setKtvPhotos(photos);// 照片

			ktv.setBrief(content);

			// The result comes back through listener.onKtvReg, or onNetFailed if the request
			// cannot be made.
			getController().ktvReg(ktv);

		}
			break;
		case R.id.industry_rl: // 所属行业
			// Request code 12 is the one onActivityResult reads the "ktvType" extra for.
			ContainerHelper.launchActivityForResult(getActivity(), this, null,
					KtvIndustryFragment.class.getCanonicalName(), 12);
			break;
		case R.id.location_rl: // 地图定位

			// No request code is used here; the chosen address and coordinates are read by
			// onGetActAddress from ObservableManager keys.
			MapSelectAddressFragment.MapSelectInput input = new MapSelectAddressFragment.MapSelectInput();
			input.setShotScreen(0);
			input.setWhichFragmentSelectMap(1);
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					MapSelectAddressFragment.class,
					"userInfoMap",
					JSON.toJSONString(input));
			break;
		case R.id.begintime_rl: // 开店时间
			// The time label and its current text are passed to the picker, so it can start from
			// the time already shown.
			TimeDialogUtils.showTimePickerDialog(getActivity(), begintime_tv,
					begintime_tv.getText().toString().trim());
			break;
		case R.id.endtime_rl: // 打烊时间
			TimeDialogUtils.showTimePickerDialog(getActivity(), endtime_tv,
					endtime_tv.getText().toString().trim());
			break;
		case R.id.cover_iv: // 夜场封面
			// Sets the cover mode before the shared dialog opens, so the upload lands in cover and
			// not in the grid.
			isCover = true;
			toShowTakePhotoDialog();
			break;
		case R.id.rlContent:// 输入内容
			// Request code 15 matches the description branch in onActivityResult; the current
			// description is sent as "contentStr" so it can be edited.
			ContainerHelper.launchActivityForResultToPut(getActivity(), this,
					null, NightInfoAddContentFragment.class.getCanonicalName(),
					15, "contentStr", content_tv.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	@Override
	public void setTheme(Context context) {
		// API level 11 is where Holo themes start, so older systems get the plain light theme
		// without a title bar.
		if (Build.VERSION.SDK_INT >= 11) {
			// 3.0和以上使用这个方法
			context.getTheme().applyStyle(
					android.R.style.Theme_Holo_Light_NoActionBar, true);
		} else {
			context.getTheme().applyStyle(
					android.R.style.Theme_Light_NoTitleBar, true);
		}
	}
}
