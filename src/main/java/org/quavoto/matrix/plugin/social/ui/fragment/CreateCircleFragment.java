/*
 * Lets the user create a circle by filling in a name, an introduction capped at 150 characters, a
 * cover image, and either a bound KTV or an address picked on a map, then submitting a Circle
 * through CreateCircleController. When the view is built, initWitgets binds the widgets, starts a
 * progress dialog and calls the controller's refresh. The controller answers through mListener,
 * whose onRefresh calls initData to show the KTV row or the address row. Before the camera or
 * gallery opens, the form is saved as JSON in PrefManager and restored afterwards. Submitting runs
 * buildCircle, and onBuildCircle broadcasts the result and closes the activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import org.quavoto.matrix.plugin.social.controller.CreateCircleController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSelectAddressFragment;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;
import org.quavoto.matrix.plugin.social.util.picture.ShowTakePhotoDialog;

/**
 * 创建圈子
 */
public class CreateCircleFragment extends SFragment<CreateCircleController>
		implements View.OnClickListener, IBackPressedListener{
	/**
	 * The trailing space keeps log text apart from the message; TAG.trim() is the key under which
	 * the form is saved to PrefManager and read back.
	 */
	public static final String TAG = "CreateCircleFragment ";

	/* 主页面的View */
	public View mMainView = null;
	/** 布局、图片 */
	public LinearLayout m_ll01 = null;
	public RelativeLayout m_rlBtnBack = null;

	public RelativeLayout m_rlBtnSubmit = null;

	public ImageView m_imgAddImage = null;
	public TextView m_tvAddImage = null;

	/** 圈子名 */
	public EditText m_etCircleName = null;
	/** 圈子简介 */
	public EditText m_etCircleIntroduction = null;
	public TextView m_tvCircleIntroductionCur = null;

	/** 绑定KTV */
	public RelativeLayout m_rlBindKtv = null;
	public TextView m_tvBindKtvName = null;

	/** 绑定地址 */
	public RelativeLayout m_rlBindAddress = null;
	public TextView m_tvBindAddressName = null;

	/* 成员变量 */
	private String m_czBindAddName = "";
	/**
	 * Holds the uploaded cover URL: empty until uploadListener.onSuccess sets it and reset to
	 * empty on upload failure; buildCircle refuses to submit while it is empty.
	 */
	private String m_czCirclePicUrl = "";

	/** 防止重复点击 */
	private long lastTime = 0;
	/** 当前选择的地址 */
	protected double m_lCurSelectAddLongitude = 120.171003; // 当前选择的地址经度
	/**
	 * Both coordinates keep these starting values until onGetActAddress or a restore overwrites
	 * them; when a KTV is bound, buildCircle sends the KTV's coordinates instead.
	 */
	protected double m_lCurSelectAddLatitude = 30.278202; // 当前选择的地址纬度

	/**
	 * The controller is built with these callbacks in createController; every callback first stops
	 * the progress dialog that was started before its request.
	 */
	public CreateCircleController.ICreateCircleController mListener = new CreateCircleController.ICreateCircleController() {

		@Override
		public void onRefresh(boolean success, String czMsg) {
			ProgressDialogUtils.stopProgressDialog();
			// The KTV row is chosen only when the user info, its KTV and the KTV name are all
			// non-null; any null along that chain falls back to the address row.
			boolean isKtv = false;
			String ktvName = null;
			if (getController().getmUserInfo() != null) {
				if (getController().getmUserInfo().getKtv() != null) {
					ktvName = getController().getmUserInfo().getKtv()
							.getKtvName();
					if (null != ktvName){
						isKtv = true;
					}
				}
			}
			initData(isKtv, ktvName);
		}

		@Override
		public void onBuildCircle(boolean result,String msg,long circleId) {
			if (result) {
				ProgressDialogUtils.stopProgressDialog();
				MyToastUtils.getShortToastByString(getActivity(),
						"创建圈子成功");
				/** 发送广播通知圈子已创建 */
				Intent mapIntent = new Intent("com.CreateCircleFragment");
				mapIntent.putExtra("isCreate", true);
				getActivity().sendBroadcast(mapIntent);
				ContainerHelper.finishActivity(getActivity(), true);
			} else {
				ProgressDialogUtils.stopProgressDialog();
				MyToastUtils.getShortToastByString(getActivity(),
						msg);
			}
		}
		
		/** 得到当前选择的地址 */
		@Override
		public void onGetActAddress() {
			ProgressDialogUtils.stopProgressDialog();
			// The coordinates arrive as strings and are parsed with Double.valueOf; a bad value
			// throws, the catch only logs it, and the address name is updated only after both
			// values have parsed.
			try {
				// 1.得到地址
				Object objActKtvName = ObservableManager.i().getValueByKey(
						"createActKtvName");
				if (null != objActKtvName) {
					String czAdd = (String) objActKtvName;
					LOGD("CreateCircleFragment 选择的活动地址为：" + czAdd);

					// 2.得到经纬度
					Object objLongitude = ObservableManager
							.i()
							.getValueByKey(
									"createActLogitude");
					Object objLatitude = ObservableManager
							.i()
							.getValueByKey(
									"createActLatitude");
					if (null != objLongitude && null != objLatitude) {
						String czLo = (String) objLongitude;
						String czLa = (String) objLatitude;
						if (!TextUtils.isEmpty(czLo)
								&& !TextUtils.isEmpty(czLa)) {
							// 选择地址
							m_lCurSelectAddLongitude = Double.valueOf(czLo);
							m_lCurSelectAddLatitude = Double.valueOf(czLa);
							// 显示
							m_czBindAddName = czAdd;
							m_tvBindAddressName.setText(m_czBindAddName);
						}
					}
				}
			} catch (Exception e) {
				LOGD("CreateCircleFragment onGetActAddress ERROR e = " + e);
			}

			// 去掉值
			ObservableManager.i().removeValue(
					"createActKtvName");
			// These removals run even when reading failed, so each stored selection is consumed
			// once and a later callback cannot apply it again.
			ObservableManager.i().removeValue(
					"createActKtvId");
			ObservableManager.i().removeValue(
					"createActLogitude");
			ObservableManager.i().removeValue(
					"createActLatitude");
		}
		@Override
		public void onNetFailed() { 
			// A network failure leaves the form as it is; only the dialog is closed and a toast is
			// shown.
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}
		
		
	};

	// 隐藏输入法
	private InputMethodManager imm = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without attaching, so it can be returned to the framework, and
		// initWitgets then needs mMainView to look up its children.
		mMainView = inflater.inflate(R.layout.createcirclepage, container,
				false);
		initWitgets();
		return mMainView;
	}

	/**
	 * Both binding rows start hidden, and the address row gets its click listener only in
	 * initData, so nothing about the location can be used until onRefresh has answered.
	 */
	private void initWitgets() {
		m_ll01 = (LinearLayout) mMainView.findViewById(R.id.ll01);
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_rlBtnSubmit = (RelativeLayout) mMainView
				.findViewById(R.id.rlBtnSubmit);
		m_imgAddImage = (ImageView) mMainView.findViewById(R.id.imgAddImage);
		m_tvAddImage = (TextView) mMainView.findViewById(R.id.tvAddImage);
		m_etCircleName = (EditText) mMainView.findViewById(R.id.etCircleName);
		m_etCircleIntroduction = (EditText) mMainView
				.findViewById(R.id.etCircleIntroduction);
		m_tvCircleIntroductionCur = (TextView) mMainView
				.findViewById(R.id.tvCircleIntroductionCur);
		m_rlBindKtv = (RelativeLayout) mMainView.findViewById(R.id.rlBindKtv);
		m_tvBindKtvName = (TextView) mMainView.findViewById(R.id.tvBindKtvName);
		m_rlBindAddress = (RelativeLayout) mMainView
				.findViewById(R.id.rlBindAddress);
		m_tvBindAddressName = (TextView) mMainView
				.findViewById(R.id.tvBindAddressName);

		// 设置点击监听
		m_rlBtnBack.setOnClickListener(this);
		m_rlBtnSubmit.setOnClickListener(this);
		m_imgAddImage.setOnClickListener(this);

		// 初始化数据
		m_rlBindKtv.setVisibility(View.GONE);
		m_rlBindAddress.setVisibility(View.GONE);
		// Touching the blank area hides the keyboard on ACTION_DOWN; returning false leaves the
		// touch unconsumed so normal handling still happens.
		m_ll01.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 手指按下时收起键盘
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideInputMethod();
				}
				return false;
			}
		});
		// 限制输入的关于内容的字数
		m_etCircleIntroduction.addTextChangedListener(new TextWatcher() {
			// temp keeps the latest text from onTextChanged so afterTextChanged can measure its
			// length.
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The selection is read before deleting, so the characters before the cursor can
				// be removed and the cursor put back where the user was typing.
				editStart = m_etCircleIntroduction.getSelectionStart();
				editEnd = m_etCircleIntroduction.getSelectionEnd();
				LOGD(TAG + "您输入了" + temp.length() + "个字符");
				// Over 150 characters, the characters past it before the cursor are deleted and
				// the text is set again, so it is trimmed to 150 at once.
				if (temp.length() > 150) {
					// Example: a paste leaves 160 characters with the cursor at 80, so
					// tempSelection = 80 - 10 = 70 and delete(70, 80) removes the ten characters
					// just typed, leaving 150; typing one extra character at the end of 150 gives
					// 151 - 1 = 150 and removes it.
					int tempSelection = editStart - (temp.length() - 150);
					s.delete(tempSelection, editEnd);
					m_etCircleIntroduction.setText(s);
					m_etCircleIntroduction.setSelection(tempSelection);
				}
				// The counter always shows the field's current length, trimmed or not.
				m_tvCircleIntroductionCur.setText("" + m_etCircleIntroduction.length());

			}
		});

		// This dialog is closed by onRefresh or onNetFailed in mListener.
		ProgressDialogUtils.startProgressDialog(getActivity());
		getController().refresh();
	}

	/**
	 * The two modes exclude each other: KTV mode clears and disables the address row but keeps
	 * m_czBindAddName, while address mode clears the KTV text, shows the stored address (blank
	 * with a hint until one is chosen) and makes the row open the map.
	 */
	public void initData(boolean isKtv, String ktvName) {
		if (isKtv == true && ktvName != null) {
			// 显示KTV的内容
			m_rlBindKtv.setVisibility(View.VISIBLE);
			m_tvBindKtvName.setText(ktvName);
			m_rlBindAddress.setVisibility(View.GONE);
			m_tvBindAddressName.setText("");
			m_rlBindAddress.setOnClickListener(null);
		} else {
			// 显示地址的内容
			m_rlBindKtv.setVisibility(View.GONE);
			m_tvBindKtvName.setText("");
			m_rlBindAddress.setVisibility(View.VISIBLE);
			m_tvBindAddressName.setText(m_czBindAddName);
			m_tvBindAddressName.setHint("请选择一个地址");
			m_rlBindAddress.setOnClickListener(this);
		}
	}

	/**
	 * 收起键盘
	 */
	public void hideInputMethod() {
		// The InputMethodManager is fetched once and cached; later calls reuse it.
		if (imm == null) {
			imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
		}
		if (imm != null) {
			// Nothing is hidden unless some view in the activity has focus and is attached to a
			// window.
			View view = getActivity().getCurrentFocus();
			if (view != null) {
				IBinder iBinder = view.getWindowToken();
				if (iBinder != null) {
					imm.hideSoftInputFromWindow(iBinder,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	/**
	 * 创建圈子
	 * */
	private void buildCircle() {
		// 完整性判断
		if (m_etCircleName.getText().toString() == null
				|| m_etCircleName.getText().toString().trim() == null
				|| "".equals(m_etCircleName.getText().toString().trim())) {
			// 输入圈子名称
			MyToastUtils.showToast(getActivity(), "请输入圈子名称");
		} else if (m_etCircleIntroduction.getText().toString() == null
				|| m_etCircleIntroduction.getText().toString().trim() == null
				|| "".equals(m_etCircleIntroduction.getText().toString().trim())) {
			// 输入圈子简介
			MyToastUtils.showToast(getActivity(), "请输入圈子简介");
		} else if (m_czCirclePicUrl == null || "".equals(m_czCirclePicUrl)) {
			// 选择圈子图片
			MyToastUtils.showToast(getActivity(), "请选择圈子图片");
		} else if (((m_tvBindKtvName.getText().toString() != null) && (!""
				.equals(m_tvBindKtvName.getText().toString())))
				|| ((m_czBindAddName != null) && (!"".equals(m_czBindAddName)))) {
			// To get here, the name and introduction are non-blank after trimming, a cover URL
			// exists, and either the KTV name text or the bound address is non-empty; the first
			// check that fails shows its own toast instead.
			ProgressDialogUtils.startProgressDialog(getActivity());
			// 请求网络
			LOGD(TAG + "m_etCircleName = " + m_etCircleName.getText().toString());
			LOGD(TAG + "m_etCircleIntroduction = "
					+ m_etCircleIntroduction.getText().toString());
			LOGD(TAG + "m_czCirclePicUrl = " + m_czCirclePicUrl);
			// The circle starts with the selected address coordinates; the KTV block below
			// replaces them when a KTV is bound.
			Circle circle = new Circle();
			circle.setCircleName(m_etCircleName.getText().toString());
			circle.setBrief(m_etCircleIntroduction.getText().toString());
			circle.setCover(m_czCirclePicUrl);
			circle.setSkyId(CacheManager.instance().getUser().getSkyId());
			circle.setOwner(CacheManager.instance().getUser());
			circle.setLatitude(m_lCurSelectAddLatitude);
			circle.setLongitude(m_lCurSelectAddLongitude);

			// 是否与KTV绑定
			String czAdd = m_tvBindKtvName.getText().toString();
			// With a KTV bound, the circle takes the KTV's id and coordinates and a member limit
			// of 299.
			if ((null != czAdd) && (!"".equals(czAdd))) {
				if (getController().getmUserInfo() != null) {
					if (getController().getmUserInfo().getKtv() != null) {
						circle.setKtvName(czAdd);
						circle.setKtvId(getController().getmUserInfo().getKtv()
								.getId());
						// 设置经纬度信息
						circle.setLatitude(getController().getmUserInfo()
								.getKtv().getLatitude());
						circle.setLongitude(getController().getmUserInfo()
								.getKtv().getLongitude());
						// 设置人数
						circle.setMaxNum(299);
					}
				}
			}
			// 是否是绑定添加信息
			czAdd = m_czBindAddName;
			// The address block runs second, so if both a KTV name and an address are set, the KTV
			// coordinates stay but the address is added and the member limit ends at 79.
			if ((null != czAdd) && (!"".equals(czAdd))) {
				circle.setAddress(czAdd);
				// 设置人数
				circle.setMaxNum(79);
			}
			// 设置距离
			circle.setDistance(MixHelper
					.getDistanceFromTwoLaLon(circle.getLatitude(),
							circle.getLongitude(), CacheManager.instance()
									.getUser().getLatitude(), CacheManager
									.instance().getUser().getLongitude()));
			// 设置照片信息
			circle.setPhotos(new ArrayList<String>());
			// The distance above is measured from the circle's final coordinates to the cached
			// user's position, so it has to follow both location blocks; the cover URL is also the
			// only entry in the photos list.
			circle.getPhotos().add(m_czCirclePicUrl);
			// The result comes back in mListener.onBuildCircle, which closes the dialog started
			// above.
			getController().refreshCreateCircle(circle);

		} else {// 选择地址
			// Reached when neither a KTV name nor a bound address is present.
			MyToastUtils.showToast(getActivity(), "请选择地址");

		}
	}

	// ===================================================================================
	// 处理拍照或者从图库选择图片
	// ===================================================================================
	private ShowTakePhotoDialog mShowTakePhotoDialog = null;

	/**
	 * The dialog is created once and cached, so onActivityResult reaches the same instance that
	 * show() used.
	 */
	private ShowTakePhotoDialog getShowTakePhotoDialog() {
		if (mShowTakePhotoDialog == null) {
			mShowTakePhotoDialog = new ShowTakePhotoDialog(this, getActivity(),
					mShowTakePhotoDialogLit);
		}

		return mShowTakePhotoDialog;
	}

	private void toShowTakePhotoDialog() {
		getShowTakePhotoDialog().show();
	}

	// 打开相机或图库前保存页面数据，返回后在新的fragment中恢复
	private boolean mStartNewActSet = false; // 是否已启动新界面或已恢复数据

	/**
	 * beferoStartActivity saves the form just before the camera or gallery opens, and
	 * afterResultActivity reads it back; mStartNewActSet decides whether the saved values are
	 * applied.
	 */
	private ShowTakePhotoDialog.IShowTakePhotoDialog mShowTakePhotoDialogLit = new ShowTakePhotoDialog.IShowTakePhotoDialog() {

		@Override
		public void beferoStartActivity(int type) {
			// Setting the flag here means that, if this same fragment instance receives the
			// result, the restore below is skipped because its views still hold their state; only
			// a fresh instance, where the flag starts false, applies the saved data.
			mStartNewActSet = true;
			try {
				HashMap<String, Object> objMap = new HashMap<String, Object>();
				// 1. 绑定的KTV名称
				// 2. 是否与KTV绑定
				boolean isKtv = false;
				String ktvName = null;
				if (getController().getmUserInfo() != null) {
					if (getController().getmUserInfo().getKtv() != null) {
						ktvName = getController().getmUserInfo().getKtv()
								.getKtvName();
						if (null != ktvName)
							isKtv = true;
					}
				}
				// A missing KTV name is stored as an empty string, so the restore always reads a
				// non-null value.
				objMap.put("ktvName", ktvName == null ? "" : ktvName);
				objMap.put("isKtv", isKtv);

				// 3. 绑定地址信息
				objMap.put("bindAddName", m_czBindAddName);
				// 4. 圈子图片地址
				objMap.put("circlePicUrl", m_czCirclePicUrl);
				// 5. 地址的经纬度信息
				objMap.put("curSelectAddLongitude", m_lCurSelectAddLongitude);
				objMap.put("curSelectAddLatitude", m_lCurSelectAddLatitude);
				// 6.圈子名称
				objMap.put("circleName", m_etCircleName.getText().toString());
				// 7.圈子简介信息
				objMap.put("circleIntroduction", m_etCircleIntroduction.getText()
						.toString());

				// fastjson turns the map into one JSON string stored under the trimmed TAG.
				String saveData = JSON.toJSONString(objMap);
				LOGD("-----beferoStartActivity--saveData = " + saveData);
				PrefManager.instance().setFragmentSaveData(TAG.trim(),
						saveData);
			} catch (Exception e) {
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
			}
		}

		@Override
		public void afterResultActivity(int type) {
			// 恢复启动新界面前保存的数据
			LOGD("-----afterResultActivity--mStartNewActSet = "
					+ mStartNewActSet);
			try {
				String saveData = PrefManager.instance().getFragmentSaveData(
						TAG.trim());
				LOGD("-----afterResultActivity--saveData = " + saveData);
				// When the stored data is missing or is not a JSON object, this block throws, and
				// the catch only logs it, so nothing is restored.
				JSONObject jsonObject = JSON.parseObject(saveData);
				/* 1.ktv名称 */
				String ktvName = jsonObject.getString("ktvName");

				/* 2.是否与KTV绑定 */
				boolean isKtv = jsonObject.getBooleanValue("isKtv");

				/* 3. 绑定地址信息 */
				String bindAddName = jsonObject.getString("bindAddName");

				/* 4. 圈子图片地址 */
				String circlePicUrl = jsonObject.getString("circlePicUrl");

				/* 5. 地址的经纬度信息 */
				double curSelectAddLongitude = jsonObject
						.getDoubleValue("curSelectAddLongitude");
				double curSelectAddLatitude = jsonObject
						.getDoubleValue("curSelectAddLatitude");

				/* 6.圈子名称 */
				String circleName = jsonObject.getString("circleName");

				/* 7.圈子简介信息 */
				String circleIntroduction = jsonObject
						.getString("circleIntroduction");

				// The saved data is cleared before it is applied, so it is used at most once.
				PrefManager.instance().setFragmentSaveData(TAG.trim(), "");

				// Only a fresh instance gets here; setting the flag keeps a second result from
				// applying the data again.
				if (mStartNewActSet == false) {
					mStartNewActSet = true;
					m_czBindAddName = bindAddName;
					initData(isKtv, ktvName);

					// 是否显示图片
					m_czCirclePicUrl = circlePicUrl;
					// The cover preview is reloaded from the restored URL, so the image and
					// m_czCirclePicUrl agree again.
					ImageLoader.getInstance().displayImage(
							MyPictureDetailUtils.adapterImageUrl(
									m_czCirclePicUrl,
									1,
									m_imgAddImage.getTag()), m_imgAddImage,
							CacheManager.instance().setImageOptions(
									3));
					// The coordinates are restored after initData because initData does not read
					// them.
					m_lCurSelectAddLongitude = curSelectAddLongitude;
					m_lCurSelectAddLatitude = curSelectAddLatitude;
					m_etCircleName.setText(circleName);
					m_etCircleIntroduction.setText(circleIntroduction);
				}
			} catch (Exception e) {
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The dialog handles the camera or gallery result and reports the upload outcome through
		// uploadListener.
		getShowTakePhotoDialog().AfteronActivityResult(requestCode, resultCode,
				data, 5, uploadListener, true, 640, 640);

	}

	@Override
	public void onClick(View v) {
		long lTime = System.currentTimeMillis();
		// Clicks less than 1000 ms after the last accepted click are ignored, and only accepted
		// clicks move lastTime. Example: clicks at 5000, 5600 and 6000 ms are handled, ignored and
		// handled, since 6000 - 5000 = 1000.
		if (lTime - lastTime >= 1000L) {
			lastTime = lTime;

			switch (v.getId()) {
			case R.id.rlBtnBack: {
				LOGD(TAG + "返回键按下");
				onBackPressed();
			}
				break;
			case R.id.rlBtnSubmit: {
				LOGD(TAG + "提交键按下");
				// 请求网络
				buildCircle();
			}
				break;
			case R.id.imgAddImage:
			case R.id.tvAddImage: {
				LOGD(TAG + "添加图片键按下");
				toShowTakePhotoDialog();
			}
				break;
			// The chosen address is not returned here; it is read from ObservableManager later in
			// onGetActAddress.
			case R.id.rlBindAddress: {
				/** 点击活动地址 */
				LOGD(TAG + "进入选择地址键按下");
				// 地址输入对象
				MapSelectAddressFragment.MapSelectInput mapSelectInput = new MapSelectAddressFragment.MapSelectInput();
				// 是否截屏
				mapSelectInput.setShotScreen(0);
				// 选择地址的来源界面
				mapSelectInput
						.setWhichFragmentSelectMap(2);
				// 打开地图
				ContainerHelper
						.launchFragmentToPut(
								getActivity(),
								null,
								MapSelectAddressFragment.class,
								"userInfoMap",
								JSON.toJSONString(mapSelectInput));
				break;
			}
			default:
				break;
			}
		}
	}

	// 图片上传结果回调
	private QiNiuHelper.UploadListener uploadListener = new QiNiuHelper.UploadListener() {

		@Override
		public void onSuccess(String url) {
			Log.d("upload", "图片上传成功----url = " + url);
			// 显示上传后的图片
			ProgressDialogUtils.stopProgressDialog();
			// Storing the URL is what lets buildCircle pass its cover check.
			m_czCirclePicUrl = url;
			ImageLoader
					.getInstance()
					.displayImage(
							MyPictureDetailUtils.adapterImageUrl(
									m_czCirclePicUrl,
									1,
									m_imgAddImage.getTag()), m_imgAddImage,
							CacheManager.instance().setImageOptions(
									3));
		}

		@Override
		public void onProcess(long current, long total) {

		}

		@Override
		public void onFailure(String reason) {
			Log.d("upload", "图片上传失败---reason" + reason);
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "图片上传失败");
			// Clearing the URL and restoring the placeholder blocks submitting until another
			// upload succeeds.
			m_czCirclePicUrl = "";
			m_imgAddImage.setImageResource(R.drawable.fbtn_nightinfoadd_addphoto);
		}
	};

	@Override
	protected CreateCircleController createController() {
		// The controller is given mListener, so every result it reports reaches the callbacks
		// above.
		return new CreateCircleController(mListener);
	}

	@Override
	public void onBackPressed() {
		// Back closes the hosting activity and keeps nothing that was entered.
		ContainerHelper.finishActivity(getActivity(), true);
	}
}
