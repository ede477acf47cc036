/*
 * Runs the profile-completion form where a user enters nickname, sex, birthday, city and avatar,
 * then submits them through MeDetailController. On a successful save the listener resets the
 * message DB and caches, restores the cached user, connects or refreshes IM, closes the activity
 * and opens MainFragment. Results from other activities come back through onActivityResult:
 * request code 5 carries the picked area, and every other code goes to the photo dialog, which
 * uploads the image and reports the URL to uploadListener. Form fields (m_sexInt, m_areaCity,
 * m_czHeadUrl) are saved to preferences before the photo activity starts and restored afterwards
 * if this instance lost them.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;
import com.skymobi.plugin.api.theme.IDynamicTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.api.IAccount;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.Area;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.container.IMManager;
import org.quavoto.matrix.plugin.social.controller.MeDetailController;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.FollowMe_MesDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.UserDAO;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.BaiDuPushUtil;
import org.quavoto.matrix.plugin.social.util.DataDialogUtils;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.picture.ShowTakePhotoDialog;
import org.quavoto.matrix.plugin.social.util.shared.ToSharedDialog;

public class AddDetailFragment extends SFragment<MeDetailController> implements View.OnClickListener, IDynamicTheme,
		IBackPressedListener {
	/**
	 * Trimmed, this tag is also the preference key under which the photo-flow form state is saved
	 * and restored.
	 */
	private static final String TAG = "AddDetailFragment ";

	private View mMainView = null;
	private ImageView m_imgHeadUrl = null;
	private EditText m_edtNameShow = null;
	private RelativeLayout m_rlBtnSex = null;
	private TextView m_tvSexShow = null;
	private RelativeLayout m_rlBtnBirthday = null;
	private TextView m_tvBirthdayShow = null;
	private RelativeLayout m_rlBtnArea = null;
	private TextView m_tvAreaShow = null;
	private Button m_btnSure = null;
	private RelativeLayout m_rlBtnBack = null;

	/**
	 * 0 means no choice; 1 is shown as "男" and 2 as "女". Submission is refused while it is 0.
	 */
	private int m_sexInt = 0;
	/**
	 * Area picked in the area activity or restored from saved state. While null, setUserInfo
	 * leaves an existing city id as it is, or writes "" for a newly created user.
	 */
	private Area m_areaCity = null;
	/**
	 * URL of the avatar uploaded in this session. It overwrites headUrl on submit, and a non-empty
	 * value makes the submit type 1.
	 */
	private String m_czHeadUrl = "";

	private UserInfo mUserInfo = null;

	/**
	 * Callbacks from MeDetailController for the save, avatar update and network-failure results.
	 */
	public MeDetailController.IMeDetailControllerListener listen = new MeDetailController.IMeDetailControllerListener() {

		@Override
		public void onSetUserInfo(boolean result, String msg) {
			if (result) {
				PrefManager.instance().setUserDataValid(true);
				BaiDuPushUtil.startPushWork();
				ToSharedDialog.getCouponByShare(1, "注册获取");

				AppCommonInfo.LOGW(TAG + "数据库初始化");
				AppCommonInfo.LOGW(TAG + "FollowMe_MesDAO.cacheDBIsNull() = " + FollowMe_MesDAO.cacheDBIsNull());
				// If the message cache DB already exists it is cleaned and reinitialised;
				// otherwise instance() creates it.
				if (!FollowMe_MesDAO.cacheDBIsNull()) {
					FollowMe_MesDAO.instance().cleanDB();
					FollowMe_MesDAO.instance().init();
				} else {
					FollowMe_MesDAO.instance();
				}

				// The user is captured before the two initData calls and set back after them, so
				// it survives whatever those calls reset, but only when it was non-null.
				UserInfo userInfo = CacheManager.instance().getUser();

				CacheManager.instance().initData();
				AppCacheManager.instance().initData();

				if (userInfo != null) {
					CacheManager.instance().setUser(userInfo);
					UserDAO.i().setUserInfo(userInfo);

					String rongToken = userInfo.getRongtoken();
					// Connects to IM when a token is present; otherwise asks for a new token for
					// the same skyId.
					if (MixHelper.StringNotEmpty(rongToken)) {
						IMManager.getInstance().connectIM(userInfo.getSkyId(), rongToken, "");
					} else {
						IMManager.getInstance().refreshToken(userInfo.getSkyId());
					}
				}
				ProgressDialogUtils.stopProgressDialog();

				// Same exit as onBackPressed: finish this activity, then show MainFragment.
				ContainerHelper.finishActivity(getActivity(), true);
				ContainerHelper.launchFragment(getActivity(), null, MainFragment.class);

			} else {
				ProgressDialogUtils.stopProgressDialog();
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onUpdateHeadUrl(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			if (result) {
				mUserInfo = getController().getUserInfo();
				if (mUserInfo != null && m_imgHeadUrl != null) {
					// Sex 1 or 0 uses image option set 1, and any other value uses set 2.
					if (mUserInfo.getSex() == 1 || mUserInfo.getSex() == 0) {
						ImageLoader.getInstance().displayImage(mUserInfo.getHeadUrl(), m_imgHeadUrl,
								CacheManager.instance().setImageOptions(1));
					} else {
						ImageLoader.getInstance().displayImage(mUserInfo.getHeadUrl(), m_imgHeadUrl,
								CacheManager.instance().setImageOptions(2));
					}
				}
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");

		}
	};

	@Override
	protected MeDetailController createController() {
		return new MeDetailController(listen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initWidgets looks up every view in mMainView, so the layout must be inflated first.
		mMainView = inflater.inflate(R.layout.adddetailpage, container, false);
		initWidgets();
		return mMainView;
	}

	private void initWidgets() {
		getRandomSignature();
		mUserInfo = getController().getUserInfo();

		m_imgHeadUrl = (ImageView) mMainView.findViewById(R.id.imgHeadUrl);
		m_edtNameShow = (EditText) mMainView.findViewById(R.id.edtNameShow);
		m_rlBtnSex = (RelativeLayout) mMainView.findViewById(R.id.rlBtnSex);
		m_tvSexShow = (TextView) mMainView.findViewById(R.id.tvSexShow);
		m_rlBtnBirthday = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBirthday);
		m_tvBirthdayShow = (TextView) mMainView.findViewById(R.id.tvBirthdayShow);
		m_rlBtnArea = (RelativeLayout) mMainView.findViewById(R.id.rlBtnArea);
		m_tvAreaShow = (TextView) mMainView.findViewById(R.id.tvAreaShow);
		m_btnSure = (Button) mMainView.findViewById(R.id.btnSure);
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);

		m_imgHeadUrl.setOnClickListener(this);
		m_rlBtnSex.setOnClickListener(this);
		m_rlBtnBirthday.setOnClickListener(this);
		m_rlBtnArea.setOnClickListener(this);
		m_btnSure.setOnClickListener(this);
		m_rlBtnBack.setOnClickListener(this);

		m_edtNameShow.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Names may not contain spaces
				if (s.toString().contains(" ")) {
					int position = s.toString().indexOf(" ");
					m_edtNameShow.setText(s.toString().replace(" ", ""));
					m_edtNameShow.setSelection(position);
				}

				// Re-evaluates the submit button on every edit, so an empty or all-space name
				// disables it.
				setCommitEnable(true);
			}

		});

		// Any sex other than 1 or 2, such as 0, is replaced with 2 before display, so m_sexInt
		// below always ends up as 1 or 2.
		if (!(mUserInfo.getSex() == 1) && !(mUserInfo.getSex() == 2)) {
			mUserInfo.setSex(2);
		}

		// The default birthday is a fixed timestamp, formatted, with its last six characters cut
		// off.
		if (mUserInfo.getBirthday() == null || "".equals(mUserInfo.getBirthday())) {
			String s = MixHelper.paserMilTimeToHM(631126861000l);
			m_tvBirthdayShow.setText(s.substring(0, s.length() - 6));
		}
		// A missing city gets a fixed id and label. Because the id is then non-empty, the label is
		// replaced further down by the name derived from that id.
		if (mUserInfo.getCityId() == null || "".equals(mUserInfo.getCityId())) {
			mUserInfo.setCityId("115");
			m_tvAreaShow.setText("浙江-杭州");
		}

		if (mUserInfo.getHeadUrl() != null && !"".equals(mUserInfo.getHeadUrl())) {
			ImageLoader.getInstance().displayImage(mUserInfo.getHeadUrl(), m_imgHeadUrl);
		}

		// The placeholder nickname "匿名用户" counts as empty, so the field starts blank and the
		// submit button stays off until a name is typed.
		if (mUserInfo.getNickName() != null && !"".equals(mUserInfo.getNickName())
				&& !"匿名用户".equals(mUserInfo.getNickName())) {
			m_edtNameShow.setText(mUserInfo.getNickName());
		} else {
			m_edtNameShow.setText("");
		}

		if (mUserInfo.getSex() == 2) {
			m_sexInt = 2;
			m_tvSexShow.setText("女");
		} else if (mUserInfo.getSex() == 1) {
			m_sexInt = 1;
			m_tvSexShow.setText("男");
		} else {
			m_sexInt = 2;
			m_tvSexShow.setText("女");
		}

		if (mUserInfo.getBirthday() != null && !"".equals(mUserInfo.getBirthday())) {
			m_tvBirthdayShow.setText(mUserInfo.getBirthday());
		} else {
			String s = MixHelper.paserMilTimeToHM(631126861000l);
			m_tvBirthdayShow.setText(s.substring(0, s.length() - 6));
		}

		if (mUserInfo.getCityId() != null && !"".equals(mUserInfo.getCityId())) {
			// The label is derived from the stored city id and replaces any default label set
			// above.
			m_tvAreaShow.setText(MixHelper.cityIdToCity(getActivity(), mUserInfo.getCityId()));
		}

	}

	private ShowTakePhotoDialog mShowTakePhotoDialog = null;

	/**
	 * Created lazily and reused, so the dialog that started a photo activity is the one
	 * onActivityResult reports back to.
	 */
	private ShowTakePhotoDialog getShowTakePhotoDialog() {
		if (mShowTakePhotoDialog == null) {
			mShowTakePhotoDialog = new ShowTakePhotoDialog(this, getActivity(), mShowTakePhotoDialogLit);
		}
		return mShowTakePhotoDialog;
	}

	private void toShowTakePhotoDialog() {
		getShowTakePhotoDialog().show();
	}

	/**
	 * Set true just before the photo activity starts. A recreated fragment starts with false,
	 * which is how afterResultActivity knows the in-memory form was lost and must be rebuilt from
	 * preferences.
	 */
	private boolean mStartNewActSet = false;
	private ShowTakePhotoDialog.IShowTakePhotoDialog mShowTakePhotoDialogLit = new ShowTakePhotoDialog.IShowTakePhotoDialog() {

		@Override
		public void beferoStartActivity(int type) {
			mStartNewActSet = true;
			// Persist the form state in case the fragment is recreated while the photo activity runs
			try {
				// The area is stored as a JSON tree and restored with parseObject into Area; a
				// null area is stored as null.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("sexInt", m_sexInt);
				map.put("areaCity", JSON.toJSON(m_areaCity));
				map.put("czHeadUrl", m_czHeadUrl);
				String saveData = JSON.toJSONString(map);
				LOGD("-----beferoStartActivity--saveData = " + saveData);

				PrefManager.instance().setFragmentSaveData(TAG.trim(), saveData);
			} catch (Exception e) {
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
			}
		}

		@Override
		public void afterResultActivity(int type) {
			LOGD("-----afterResultActivity--mStartNewActSet = " + mStartNewActSet);
			try {
				String saveData = PrefManager.instance().getFragmentSaveData(TAG.trim());
				LOGD("-----afterResultActivity--saveData = " + saveData);

				JSONObject jsonObject = JSON.parseObject(saveData);
				int sexInt = jsonObject.getIntValue("sexInt");
				String czAreaCity = jsonObject.getString("areaCity");
				String czHeadUrl = jsonObject.getString("czHeadUrl");

				// The saved data is cleared right after reading, so each snapshot is restored at
				// most once.
				PrefManager.instance().setFragmentSaveData(TAG.trim(), "");

				// Restores only into a fresh instance, then sets the flag so a repeated callback
				// does not restore again.
				if (!mStartNewActSet) {
					mStartNewActSet = true;
					m_sexInt = sexInt;
					if (m_sexInt == 1) {
						m_tvSexShow.setText("男");
					} else {
						m_tvSexShow.setText("女");
					}
					m_areaCity = JSON.parseObject(czAreaCity, Area.class);
					m_czHeadUrl = czHeadUrl;
					ImageLoader.getInstance().displayImage(m_czHeadUrl, m_imgHeadUrl,
							CacheManager.instance().setImageOptions(m_sexInt));
				}
			} catch (Exception e) {
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
			}
		}
	};

	/**
	 * Receives the avatar upload result. On success the URL goes into m_czHeadUrl and is displayed
	 * with image options chosen by the current user's sex.
	 */
	private QiNiuHelper.UploadListener uploadListener = new QiNiuHelper.UploadListener() {

		@Override
		public void onSuccess(String url) {
			ProgressDialogUtils.stopProgressDialog();
			m_czHeadUrl = url;
			mUserInfo = getController().getUserInfo();
			ImageLoader.getInstance().displayImage(m_czHeadUrl, m_imgHeadUrl,
					CacheManager.instance().setImageOptions(mUserInfo.getSex()));

		}

		@Override
		public void onProcess(long current, long total) {
			// The percentage is 100*current/total in long arithmetic; for example, 512 of 2048
			// gives 25.
			LOGW(TAG + "上传中。。。" + 100 * current / total + "%%");
		}

		@Override
		public void onFailure(String reason) {
			ProgressDialogUtils.stopProgressDialog();
			Log.d("devtag", "图片上传失败---reason---" + reason);
			MyToastUtils.showToast(getActivity(), "图片上传失败");
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 5 matches the area-picker launch in onClick, and only an OK result applies the
		// area. Every other code goes to the photo dialog, along with uploadListener so the
		// uploaded URL reaches onSuccess.
		if (requestCode == 5) {
			if (resultCode == Activity.RESULT_OK) {
				// The extras carry the area as JSON under "cityArea" and its display text under
				// "areaName".
				m_areaCity = JSON.parseObject(data.getStringExtra("cityArea"), Area.class);
				m_tvAreaShow.setText(data.getStringExtra("areaName"));
			}
		} else {
			getShowTakePhotoDialog().AfteronActivityResult(requestCode, resultCode, data, 2, uploadListener, true, 640,
					640);

		}

	}

	/**
	 * nextInt(6) yields 0 to 5, so one of the six fixed texts is always chosen, and each call may
	 * pick a different one.
	 */
	private String getRandomSignature() {
		String signature = "";
		int i = new Random().nextInt(6);
		switch (i) {
		case 0:
			signature = "等待，只为与你相遇，从友聚相恋到遥远未来。";
			break;
		case 1:
			signature = "我背向全世界，去寻觅你整片璀璨星空。";
			break;
		case 2:
			signature = "其实不信，但求奇迹！希望在这里能遇到你!";
			break;
		case 3:
			signature = "生命中有你，感觉精彩；夜场通中有你，感觉快乐；朋友中有你，我不再孤单！";
			break;
		case 4:
			signature = "爱情是缘分，茫茫人海两个人相识相爱本身就是一种巧合，你会是我的那个巧合吗？";
			break;
		case 5:
			signature = "在这里希望多认识一些朋友，并且希望找到那属于我们的缘份，谢谢各位关注！";
			break;
		default:
			break;
		}
		return signature;
	}

	/**
	 * Copies the form into mUserInfo, creating it with skyId, status and follow set to 0 when it
	 * is null. The province id receives the area label text. headUrl is always overwritten with
	 * m_czHeadUrl, so it becomes "" if nothing was uploaded in this session. Phone and Baidu user
	 * id are added only when an account or stored id exists.
	 */
	private UserInfo setUserInfo() {
		if (mUserInfo == null) {
			mUserInfo = new UserInfo();
			mUserInfo.setNickName(m_edtNameShow.getText().toString());
			mUserInfo.setSex(m_sexInt);
			mUserInfo.setBirthday(m_tvBirthdayShow.getText().toString());
			if (m_areaCity != null) {
				mUserInfo.setCityId(m_areaCity.getAreaID());
			} else {
				mUserInfo.setCityId("");
			}
			mUserInfo.setProvinceId(m_tvAreaShow.getText().toString());
			mUserInfo.setSkyId(0);
			mUserInfo.setSignature(getRandomSignature());
			mUserInfo.setStatus(0);
			mUserInfo.setFollow(0);
		} else {
			mUserInfo.setNickName(m_edtNameShow.getText().toString());
			mUserInfo.setSex(m_sexInt);
			mUserInfo.setBirthday(m_tvBirthdayShow.getText().toString());
			if (m_areaCity != null) {
				mUserInfo.setCityId(m_areaCity.getAreaID());
			}
			mUserInfo.setProvinceId(m_tvAreaShow.getText().toString());
			mUserInfo.setProvinceId(m_tvAreaShow.getText().toString());
			mUserInfo.setSignature(getRandomSignature());
		}

		mUserInfo.setHeadUrl(m_czHeadUrl);
		IAccount account = ContainerHelper.getIAccount();
		if (account != null) {
			mUserInfo.setPhone(account.getBindPhone());
		}

		if (!MixHelper.StringIsEmpty(PrefManager.instance().getBaiduUserId())) {
			mUserInfo.setBaiduUserId(PrefManager.instance().getBaiduUserId());
		}

		return mUserInfo;
	}

	private long clickDelay = 0;

	/**
	 * For example, a click at 1000 ms sets clickDelay; one at 1400 ms is ignored, and one at 1600
	 * ms is accepted. Ignored clicks do not move clickDelay.
	 */
	@Override
	public void onClick(View v) {
		// Ignore clicks that follow the previous one within 500 ms
		long curTime = System.currentTimeMillis();
		if (curTime - clickDelay <= 500) {
			return;
		}
		clickDelay = curTime;

		switch (v.getId()) {
			case R.id.rlBtnBack:
				onBackPressed();
				break;
			case R.id.imgHeadUrl:
				toShowTakePhotoDialog();
				break;
			case R.id.rlBtnSex:
				showSelectSex();
				break;
			case R.id.rlBtnBirthday:
				if (m_tvBirthdayShow != null) {
					// The date picker starts from the birthday currently shown and writes the
					// chosen date back into that TextView.
					DataDialogUtils.showDatePickerDialog(getActivity(), m_tvBirthdayShow, m_tvBirthdayShow.getText()
							.toString(), -1);
				} else {
					DataDialogUtils.showDatePickerDialog(getActivity(), m_tvBirthdayShow, "", -1);
				}

				break;
			case R.id.rlBtnArea:
				// The result comes back to onActivityResult under request code 5.
				ContainerHelper.launchActivityForResult(getActivity(), this, null,
						ProvinceFragment.class.getCanonicalName(), 5);
				break;
			case R.id.btnSure:

				// Checks run in order: name, sex, birthday, then city. The city check converts the
				// id to a name and rejects a blank result. Each setUserInfo call rewrites
				// mUserInfo from the form and draws a new signature, so the submitted signature is
				// the one from the last call.
				if ("".equals(setUserInfo().getNickName().trim())) {
					MyToastUtils.showToast(getActivity(), "请输入名字");
				} else if (m_sexInt == 0) {
					MyToastUtils.showToast(getActivity(), "请选择您的性别");
				} else if ("".equals(setUserInfo().getBirthday())) {
					MyToastUtils.showToast(getActivity(), "请选择出生日期");
				} else if ("".equals(MixHelper.cityIdToCity(getActivity(), setUserInfo().getCityId()).trim())) {
					MyToastUtils.showToast(getActivity(), "请选择城市");
				} else {
					ProgressDialogUtils.startProgressDialog(getActivity());
					UserInfo useif = setUserInfo();
					// Type 1 tells the controller a head URL is included; otherwise it is 0.
					int type = 0;
					if (useif.getHeadUrl() != null && !"".equals(useif.getHeadUrl())) {
						type = 1;
					}
					getController().setUserInfo(useif, type);
				}

				break;

			default:
				break;
		}

	}

	private ShowTipsDialog<String> mShowSelectSex = null;

	/**
	 * The dialog is built once and reused. ID_1 selects 1 and ID_2 selects 2; any other item, such
	 * as cancel, leaves the current choice unchanged.
	 */
	protected void showSelectSex() {
		if (mShowSelectSex == null) {
			mShowSelectSex = new ShowTipsDialog<String>(getActivity(), new ShowTipsDialog.IShowTipsDialogonClick<String>() {

				@Override
				public void onClick(ShowTipsDialog.TIPID itemId, String mes) {
					if (itemId == ShowTipsDialog.TIPID.ID_1) {
						m_sexInt = 1;
						m_tvSexShow.setText("男");
					} else if (itemId == ShowTipsDialog.TIPID.ID_2) {
						m_sexInt = 2;
						m_tvSexShow.setText("女");
					}

				}
			});
			ArrayList<String> s = new ArrayList<String>();
			s.add("男");
			s.add("女");
			mShowSelectSex.setItem(s, "请选择性别", "取消");
			mShowSelectSex.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
		}
		mShowSelectSex.show(" ");
	}

	@Override
	public void setTheme(Context context) {
		// Holo Light without an action bar on API 11 and later; older devices get Light without a
		// title bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			context.getTheme().applyStyle(android.R.style.Theme_Holo_Light_NoActionBar, true);
		} else {
			context.getTheme().applyStyle(android.R.style.Theme_Light_NoTitleBar, true);
		}
	}

	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
		ContainerHelper.launchFragment(getActivity(), null, MainFragment.class);
	}

	/**
	 * Passing true enables the button only when the trimmed name is non-empty; passing false
	 * always disables it.
	 */
	protected void setCommitEnable(boolean enable) {
		if (enable) {
			String name = m_edtNameShow.getText().toString().trim();
			if (name == null || "".equals(name)) {
				m_btnSure.setEnabled(false);
			} else {
				m_btnSure.setEnabled(true);
			}
		} else {
			m_btnSure.setEnabled(false);
		}
	}

}
