/*
 * Shows the profile page of one other user, chosen by the skyId read from the hosting activity's
 * intent, and lets the viewer follow, greet, message, blacklist, report or give a KTV medal. The
 * PersonController does the requests and answers through mListener, whose callbacks stop the
 * progress dialog and repaint the affected section. InitWidgets shows a loading panel and starts a
 * thread that calls refreshUserInfo every three seconds until the user info arrives or
 * m_bThreadLoadOk is set. initUserData then reveals the page, fills each section and fires the
 * circle, photo and manager-status requests whose callbacks fill the rest. mMoreStr is shared
 * between resetMoreItems, onLockUser and the popup menu, whose click handler reads it by position.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.PersonController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetLockUsersResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserPhotoInfo;
import org.quavoto.matrix.plugin.social.ui.fragment.nearby.PersonActivityFragment;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.SmallPopMenu;
import org.quavoto.matrix.plugin.social.ui.view.XunZhangGridView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 说明：个人详细信息页面
 */
public class PersonFragment extends SFragment<PersonController> implements
		IBackPressedListener, View.OnClickListener {
	private final static String TAG = "PersonFragment ";

	// 控件
	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;
	private RelativeLayout m_rlBtnMore = null;
	private RelativeLayout m_rlLoading = null;
	private RelativeLayout m_rlBottom = null;
	private ScrollView m_svMid = null;
	private TextView m_tvPersonName = null;
	private RelativeLayout m_rlBtnAttention = null;
	private RelativeLayout m_rlBtnSendMes = null;
	private RelativeLayout m_rlBtnSayHi = null;
	private RelativeLayout m_rlBtnJustTalk = null;
	private ImageView m_imgAttention = null;
	private TextView m_tvAttention = null;
	private ImageView m_imgSayHi = null;
	private TextView m_tvSayHi = null;
	private ImageView m_imgPersonPhoto = null;
	private TextView m_tvSkyIdNum = null;
	private ImageView m_imgSponsorSex = null;
	private TextView m_tvSponsorAge = null;
	private TextView m_tvDistanceNum = null;
	private TextView m_tvLoginTimeNum = null;
	private TextView m_tvHotNum = null;
	private LinearLayout m_llPersonPhotos = null;
	private GridView m_gvHorizontalPeoplePhotos = null;
	private RelativeLayout m_rlBtnDongTai = null;
	private RelativeLayout m_rlDongTai02 = null;
	private ImageView m_imgLastDongTai = null;
	private TextView m_tvDongTai = null;
	private RelativeLayout m_rlDongTaiDistance = null;
	private TextView m_tvDongTaiDistanceNum = null;
	private RelativeLayout m_rlBtnMyActivity = null;
	private RelativeLayout m_rlActShow = null;
	private ImageView m_imgLastActShow = null;
	private TextView m_tvActPayType = null;
	private TextView m_tvActTime = null;
	private TextView m_tvActAdd = null;
	private TextView m_tvGeXingQianMing = null;
	private TextView m_tvInterest = null;
	private TextView m_tvRegisterTime = null;
	private TextView m_tvBirthdayTime = null;
	private TextView m_tvConstellation = null;
	private TextView m_tvUsualAddress = null;
	private LinearLayout m_llTAPingJia = null;
	private RatingBar m_rbTaPingJia = null;
	private TextView m_tvTaHighPingCnt = null;
	private TextView m_tvTaMidPingCnt = null;
	private TextView m_tvTaLowPingCnt = null;
	private LinearLayout m_llPersonCircle = null;
	private LinearLayout m_llEnterCircle = null;
	private RelativeLayout m_rlMoreEnterCircle = null;
	private LinearLayout m_llPersonXunZhang = null;
	private XunZhangGridView m_gridview11 = null;
	private LinearLayout m_llGiveXunZhang = null;
	private ImageView m_imgGiveXunZhang = null;
	private SmallPopMenu mMorePopMenu = null;
	/**
	 * Menu entries for the "more" popup; the item listener reads them by index, so index 0 must be
	 * the blacklist toggle, 1 the report entry and 2 the unfollow entry when present.
	 */
	private ArrayList<String> mMoreStr = new ArrayList<String>();
	private MeFragment.PhotoShowAdapter mPhotoShowAdapter = null;

	// 线程
	private Thread mThreadLoad = null;
	/**
	 * Stop flag for the polling loop in mThreadLoad; set by refreshUserInfo, initUserData and
	 * onDestroy, and read only by that loop.
	 */
	private boolean m_bThreadLoadOk = false;

	// 消息
	public PersonController.IPersonControllerListener mListener = new PersonController.IPersonControllerListener() {

		// Called when the controller's user-info request finishes; on success the controller's
		// UserInfo is rendered through initUserData, which also stops the polling thread.
		public void onRefresh(boolean result, String errMsg) {
			// Every callback that follows a startProgressDialog call dismisses the dialog first,
			// on both the success and failure paths.
			ProgressDialogUtils.stopProgressDialog();
			if (result) {
				initUserData(getController().getUserInfo());

			} else {
				MyToastUtils.showToast(getActivity(), errMsg);
			}
		}

		public void onSayHi(boolean result, String errMsg) {
			ProgressDialogUtils.stopProgressDialog();
			if (result) {
				MyToastUtils.showToast(getActivity(), "成功打招呼~");
				// Reads the greeting state back from the controller's UserInfo instead of assuming
				// it, so setSayHiType shows whatever value the controller now holds.
				int sayHi = getController().getUserInfo().getSayHi();
				setSayHiType(sayHi);

			} else {
				MyToastUtils.showToast(getActivity(), errMsg);
			}
		}

		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		// 关注(取消)
		public void onFollowOrCancel(boolean result, String errMsg, int follow,
				long skyId) {
			// The follow argument is the new state (0 after a cancel, non-zero after a follow),
			// while the cache takes 2 for a cancel and 1 for a follow.
			ProgressDialogUtils.stopProgressDialog();
			if (result) {
				if (follow == 0) { // 取消
					MyToastUtils.showToast(getActivity(), "取消关注成功了哦~");
					CacheManager.instance().setFollowingJoinOrCancel(skyId, 2);
				} else { // 1关注
					MyToastUtils.showToast(getActivity(), "关注成功了哦~");
					CacheManager.instance().setFollowingJoinOrCancel(skyId, 1);
				}
				// setAttentionType also calls resetMoreItems, so the "取消关注" menu entry appears or
				// disappears with the new state.
				setAttentionType(follow);
			} else {
				MyToastUtils.showToast(getActivity(), errMsg);
			}

		}

		// 刷新相册
		public void onRefreshPhotos(boolean result, String errMsg) {
			ProgressDialogUtils.stopProgressDialog();
			// Runs on failure too, so with no photos loaded the photo section is hidden rather
			// than left stale.
			initPersonPhotos();
			if (!result) {
				MyToastUtils.showToast(getActivity(), "相册获取失败！");
			}
		}

		// 加黑或取消黑
		public void onLockUser(boolean result, String errMsg, int type) {
			ProgressDialogUtils.stopProgressDialog();
			if (result) {
				// Type 1 is the result of lockUser(1) from the blacklist dialog, type 2 of
				// lockUser(2) from the menu; the list is rebuilt here with two entries only, so a
				// third entry returns only when resetMoreItems next runs.
				if (type == 1) { // 加入黑名单
					mMoreStr.clear();
					mMoreStr.add("取消黑名单");
					mMoreStr.add("举报TA");
					MyToastUtils.showToast(getActivity(), "加入黑名单成功");
				} else if (type == 2) { // 取消黑名单
					mMoreStr.clear();
					mMoreStr.add("加入黑名单");
					mMoreStr.add("举报TA");
					MyToastUtils.showToast(getActivity(), "取消黑名单成功");
				}
			} else {
				MyToastUtils.showToast(getActivity(), errMsg);
			}
		}

		// 是否是场地ktv管理员
		public void onApplyManagerStatus(int result) {
			// The result argument is not used; the flag is read from the controller instead.
			initGiveXunZhang(getController().getIsApplyManager());
		}

		// 赠送ktv勋章
		public void onSendKtvMedal(boolean result, String errMsg,
				String ktvMedalName) {
			ProgressDialogUtils.stopProgressDialog();
			if (result) {
				// The medal name is quoted in the toast only when it is non-null and non-empty;
				// otherwise a generic success message is shown.
				if (ktvMedalName != null && !"".equals(ktvMedalName)) {
					MyToastUtils.showToast(getActivity(), "成功赠送\""
							+ ktvMedalName + "\"勋章");
				}else {
					MyToastUtils.showToast(getActivity(), "赠送成功");
				}

				// Redraws the medal grid from the controller's current UserInfo.
				initXunZhang(getController().getUserInfo());

			} else {
				MyToastUtils.showToast(getActivity(), errMsg);
			}

		}

		// 我的圈子
		public void onRefreshGetCircleList(boolean result, String errMsg) {
			// Repaints the circle section from the controller's lists whether or not the request
			// succeeded.
			ProgressDialogUtils.stopProgressDialog();
			initPersonCircle();

		}

		/**
		 * 普通黑名单
		 */
		public void ongetLockUsersExtend(boolean result, String errMsg) {
			// On success the cached blacklist has been filled, so the menu is rebuilt to decide
			// between "加入黑名单" and "取消黑名单".
			if (result) {
				resetMoreItems();
			}

		}

		/**
		 * 评价
		 */
		@Override
		public void onRefreshPingJia(boolean result, String errMsg) {
			// Failure leaves the rating section as it is; initTAPingJia hides it while the
			// controller has no comment counts.
			if (result) { // 刷新评价表成功
				initTAPingJia();
			}
		}

	};

	/**
	 * Single click handler for every button registered with this; most cases first pass
	 * MixHelper.checkCanClick, but the activity and rating entries open their pages without that
	 * check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.rlBtnBack:
			if (MixHelper.checkCanClick(null)) {
				onBackPressed();
			}
			break;
		// 动态界面
		case R.id.rlBtnDongTai:
			if (MixHelper.checkCanClick(null)) {
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						DynamicFragment.class, "skyId", getController()
								.getUserSkyId());
			}
			break;
		// 我的活动界面
		case R.id.rlBtnMyActivity:
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					PersonActivityFragment.class, "userSkyId", getController()
							.getUserSkyId());
			break;
		// 关注TA
		case R.id.rlBtnAttention:
			if (MixHelper.checkCanClick(null)) {
				UserInfo user = getController().getUserInfo();
				if (user != null) {
					int follow = user.getFollow();
					// Following oneself is refused by comparing with the logged-in user's skyId;
					// the break leaves the whole switch.
					if (user.getSkyId() == CacheManager.instance().getUser()
							.getSkyId()) {
						MyToastUtils.showToast(getActivity(), "不要关注自己啦~");
						break;
					}
					// Field value 0 sends request code 1 (follow) and 1 sends code 2 (cancel); any
					// other follow value does nothing and starts no progress dialog.
					if (follow == 0) { // 关注
						ProgressDialogUtils.startProgressDialog(getActivity());
						getController().followOrCancel(1);
					} else if (follow == 1) { // 取消
						ProgressDialogUtils.startProgressDialog(getActivity());
						getController().followOrCancel(2);
					}

				}

			}
			break;
		case R.id.rlBtnMore:
			if (MixHelper.checkCanClick(null)) {
				// The menu is already built in InitWidgets; this only recreates it if it is null,
				// and addItems hands it the current mMoreStr on every opening.
				if (mMorePopMenu == null) {
					mMorePopMenu = new SmallPopMenu(getActivity());
				}
				mMorePopMenu.addItems(mMoreStr);
				mMorePopMenu.showAsDropDown(m_rlBtnMore);
			}
			break;

		case R.id.rlBtnSendMes:
			if (MixHelper.checkCanClick(null)) {
				HashMap<String, String> userInfoMap = new HashMap<String, String>();
				// Both message buttons open TalkFragment with the same map; the skyId is passed as
				// a decimal string and circleId "0" marks a private message.
				userInfoMap
						.put("skyId", "" + getController().getUserSkyId() + "");
				userInfoMap.put("circleId", "0"); // 表示发私信
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						TalkFragment.class, "userInfoMap", userInfoMap);

			}
			break;

		case R.id.rlBtnSayHi:
			if (MixHelper.checkCanClick(null)) {
				UserInfo user = getController().getUserInfo();
				if (user != null) {
					int sayHi = user.getSayHi();
					// Nothing happens when the viewer is not logged in, and a request is sent only
					// while sayHi is 0; setSayHiType also removes this listener once a greeting
					// exists.
					if (LoginCheck.isLogin()) {
						if (user.getSkyId() == CacheManager.instance()
								.getUser().getSkyId()) {
							MyToastUtils.showToast(getActivity(), "不要和自己打招呼啦~");
							break;
						}
						if (sayHi == 0) {
							ProgressDialogUtils
									.startProgressDialog(getActivity());
							getController().sayHi();

						}
					}

				}

			}
			break;

		case R.id.rlBtnJustTalk:
			if (MixHelper.checkCanClick(null)) {
				HashMap<String, String> userInfoMap = new HashMap<String, String>();
				userInfoMap
						.put("skyId", "" + getController().getUserSkyId() + "");
				userInfoMap.put("circleId", "0"); // 表示发私信
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						TalkFragment.class, "userInfoMap", userInfoMap);
			}
			break;

		case R.id.imgPersonPhoto:
			if (MixHelper.checkCanClick(null)) {
				// The head photo viewer opens only when the user info is loaded and its head URL
				// is non-null and non-empty.
				if (getController().getUserInfo() != null) {
					if (getController().getUserInfo().getHeadUrl() != null
							&& !"".equals(getController().getUserInfo()
									.getHeadUrl())) {
						ContainerHelper.launchFragmentToPut(getActivity(),
								null, PhotoWindowFragment.class, "url",
								getController().getUserInfo().getHeadUrl());
					}

				}

			}
			break;

		case R.id.llTAPingJia:
			// Opens the comment list for this user; the click listener is attached only by
			// initTAPingJia when comment counts exist.
			HashMap<String, String> userInfoMap = new HashMap<String, String>();
			userInfoMap.put("skyId", "" + getController().getUserSkyId());
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					SeeEvaluateFragment.class, "userInfoMap", userInfoMap);
			break;

		// 更多进入圈子
		case R.id.rlMoreEnterCircle:
			if (MixHelper.checkCanClick(null)) {
				HashMap<String, String> map = new HashMap<String, String>();
				// "circleIsHis" set to "true" together with hisSkyId asks MyCircleFragment for
				// this user's circles rather than the viewer's.
				map.put("circleIsHis", "true");
				map.put("hisSkyId", "" + getController().getUserSkyId());
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						MyCircleFragment.class, "userMapInfo", map);
			}
			break;

		// 赠送勋章
		case R.id.imgGiveXunZhang:
			if (MixHelper.checkCanClick(null)) {
				// Without loaded user info no request is sent and the user is asked to try later.
				UserInfo user = getController().getUserInfo();
				if (user != null) {
					ProgressDialogUtils.startProgressDialog(getActivity());
					getController().sendKtvMedal(user);

				} else {
					MyToastUtils.showToast(getActivity(), "请稍后再试");

				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Reads skyId from the "userInfoMap" extra; a missing intent or map leaves 0, and a value
	 * Long.valueOf cannot parse (for example "abc", or no "skyId" key) is caught and also gives 0,
	 * while "12345" gives 12345. InitWidgets treats 0 as failure and closes the page.
	 */
	@Override
	protected PersonController createController() {
		Intent intent = getActivity().getIntent();
		long skyId = 0;
		if (intent != null) {
			try {
				HashMap<String, String> userInfoMap = MixHelper.checkHashMap(
						intent.getSerializableExtra("userInfoMap"),
						String.class, String.class);
				if (userInfoMap != null) {
					skyId = Long.valueOf(userInfoMap.get("skyId"));
				}

			} catch (Exception e) {
				LOGE(MyBaseLog.Source.Position1() + "ERROR = " + e);
				skyId = 0;
			}
		}

		return new PersonController(mListener, skyId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment returns the view and the framework adds it to
		// the container.
		mMainView = inflater.inflate(R.layout.personpage, container, false);
		InitWidgets();
		return mMainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the follow and greeting states from the controller's UserInfo whenever the
		// fragment resumes, once that info exists.
		if (getController().getUserInfo() != null) {
			setAttentionType(getController().getUserInfo().getFollow());
			setSayHiType(getController().getUserInfo().getSayHi());
		}

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		// Setting the flag lets the polling thread leave its loop after its current sleep of up to
		// three seconds; dropping the reference does not interrupt it.
		m_bThreadLoadOk = true;
		mThreadLoad = null;
		super.onDestroy();

	}

	// 返回键
	public void onBackPressed() {
		// Back, the back button and the freeze dialog all close the whole hosting activity, not
		// just this fragment.
		ContainerHelper.finishActivity(getActivity(), true);
	}

	// init
	private void InitWidgets() {
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_rlBtnMore = (RelativeLayout) mMainView.findViewById(R.id.rlBtnMore);
		m_rlLoading = (RelativeLayout) mMainView.findViewById(R.id.rlLoading);
		m_rlBottom = (RelativeLayout) mMainView.findViewById(R.id.rlBottom);

		m_svMid = (ScrollView) mMainView.findViewById(R.id.svMid);
		m_tvPersonName = (TextView) mMainView.findViewById(R.id.tvPersonName);
		m_rlBtnAttention = (RelativeLayout) mMainView
				.findViewById(R.id.rlBtnAttention);
		m_rlBtnSendMes = (RelativeLayout) mMainView
				.findViewById(R.id.rlBtnSendMes);
		m_rlBtnSayHi = (RelativeLayout) mMainView.findViewById(R.id.rlBtnSayHi);
		m_rlBtnJustTalk = (RelativeLayout) mMainView
				.findViewById(R.id.rlBtnJustTalk);
		m_imgAttention = (ImageView) mMainView.findViewById(R.id.imgAttention);
		m_tvAttention = (TextView) mMainView.findViewById(R.id.tvAttention);
		m_imgSayHi = (ImageView) mMainView.findViewById(R.id.imgSayHi);
		m_tvSayHi = (TextView) mMainView.findViewById(R.id.tvSayHi);
		m_imgPersonPhoto = (ImageView) mMainView
				.findViewById(R.id.imgPersonPhoto);
		m_tvSkyIdNum = (TextView) mMainView.findViewById(R.id.tvSkyIdNum);
		m_imgSponsorSex = (ImageView) mMainView.findViewById(R.id.imgSponsorSex);
		m_tvSponsorAge = (TextView) mMainView.findViewById(R.id.tvSponsorAge);
		m_tvDistanceNum = (TextView) mMainView.findViewById(R.id.tvDistanceNum);
		m_tvLoginTimeNum = (TextView) mMainView
				.findViewById(R.id.tvLoginTimeNum);
		m_tvHotNum = (TextView) mMainView.findViewById(R.id.tvHotNum);
		m_llPersonPhotos = (LinearLayout) mMainView
				.findViewById(R.id.llPersonPhotos);
		m_gvHorizontalPeoplePhotos = (GridView) mMainView
				.findViewById(R.id.gvHorizontalPeoplePhotos);
		m_rlBtnDongTai = (RelativeLayout) mMainView
				.findViewById(R.id.rlBtnDongTai);
		m_rlDongTai02 = (RelativeLayout) mMainView
				.findViewById(R.id.rlDongTai02);
		m_imgLastDongTai = (ImageView) mMainView
				.findViewById(R.id.imgLastDongTai);
		m_tvDongTai = (TextView) mMainView.findViewById(R.id.tvDongTai);
		m_rlDongTaiDistance = (RelativeLayout) mMainView
				.findViewById(R.id.rlDongTaiDistance);
		m_tvDongTaiDistanceNum = (TextView) mMainView
				.findViewById(R.id.tvDongTaiDistanceNum);
		m_rlBtnMyActivity = (RelativeLayout) mMainView
				.findViewById(R.id.rlBtnMyActivity);
		m_rlActShow = (RelativeLayout) mMainView.findViewById(R.id.rlActShow);
		m_imgLastActShow = (ImageView) mMainView
				.findViewById(R.id.imgLastActShow);
		m_tvActPayType = (TextView) mMainView.findViewById(R.id.tvActPayType);
		m_tvActTime = (TextView) mMainView.findViewById(R.id.tvActTime);
		m_tvActAdd = (TextView) mMainView.findViewById(R.id.tvActAdd);
		m_tvGeXingQianMing = (TextView) mMainView
				.findViewById(R.id.tvGeXingQianMing);
		m_tvInterest = (TextView) mMainView.findViewById(R.id.tvInterest);
		m_tvRegisterTime = (TextView) mMainView
				.findViewById(R.id.tvRegisterTime);
		m_tvBirthdayTime = (TextView) mMainView
				.findViewById(R.id.tvBirthdayTime);
		m_tvConstellation = (TextView) mMainView
				.findViewById(R.id.tvConstellation);
		m_tvUsualAddress = (TextView) mMainView
				.findViewById(R.id.tvUsualAddress);

		m_llPersonCircle = (LinearLayout) mMainView
				.findViewById(R.id.llPersonCircle);
		m_llEnterCircle = (LinearLayout) mMainView
				.findViewById(R.id.llEnterCircle);
		m_rlMoreEnterCircle = (RelativeLayout) mMainView
				.findViewById(R.id.rlMoreEnterCircle);

		m_llPersonXunZhang = (LinearLayout) mMainView
				.findViewById(R.id.llPersonXunZhang);
		m_gridview11 = (XunZhangGridView) mMainView
				.findViewById(R.id.gridview11);
		m_llGiveXunZhang = (LinearLayout) mMainView
				.findViewById(R.id.llGiveXunZhang);
		m_imgGiveXunZhang = (ImageView) mMainView
				.findViewById(R.id.imgGiveXunZhang);

		m_llTAPingJia = (LinearLayout) mMainView.findViewById(R.id.llTAPingJia);
		m_rbTaPingJia = (RatingBar) mMainView.findViewById(R.id.rbTaPingJia);
		m_tvTaHighPingCnt = (TextView) mMainView
				.findViewById(R.id.tvTaHighPingCnt);
		m_tvTaMidPingCnt = (TextView) mMainView
				.findViewById(R.id.tvTaMidPingCnt);
		m_tvTaLowPingCnt = (TextView) mMainView
				.findViewById(R.id.tvTaLowPingCnt);

		// Built before any user info exists, so the first list has no unfollow entry;
		// resetMoreItems runs again from setAttentionType and the blacklist callback.
		mMorePopMenu = new SmallPopMenu(getActivity());
		resetMoreItems();
		mMorePopMenu.addItems(mMoreStr);
		mMorePopMenu
				.setOnItemClickListener(new SmallPopMenu.OnPopMenuItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 toggles the blacklist by its current label: "加入黑名单" opens the
						// confirm dialog, any other label sends lockUser(2) directly.
						if (position == 0) { // item1:拉黑 或 取消拉黑
							// An empty list falls back to the add-to-blacklist dialog.
							if (mMoreStr.size() != 0) {
								String s = mMoreStr.get(0);
								if ("加入黑名单".equals(s)) {
									showBlackListDialog();
								} else { // 取消黑名单
									ProgressDialogUtils
											.startProgressDialog(getActivity());
									getController().lockUser(2);
								}
							} else {
								showBlackListDialog();
							}

						} else if (position == 1) { // item2:举报
							// Opens the report page with sourceType "0" and this user's skyId as
							// the reported id.
							HashMap<String, String> userInfoMap = new HashMap<String, String>();
							userInfoMap.put("sourceType", "0");
							userInfoMap.put("tipOffId", ""
									+ getController().getUserSkyId() + "");
							ContainerHelper.launchFragmentToPut(getActivity(),
									null, TipOffFragment.class, "userInfoMap",
									userInfoMap);

						} else if (position == 2) { // item3:取消关注
							// Position 2 exists only when resetMoreItems saw a non-zero follow
							// value; it sends the same cancel code 2 as the follow button.
							ProgressDialogUtils.startProgressDialog(getActivity());
							getController().followOrCancel(2);
						}
					}
				});

		m_rlBtnBack.setOnClickListener(this);
		// The more button stays inert until initPageData attaches the listener once user data is
		// shown.
		m_rlBtnMore.setOnClickListener(null);

		// Initial state: only the loading panel is visible and every optional section is hidden
		// until its data arrives.
		m_rlLoading.setVisibility(View.VISIBLE);
		m_rlBottom.setVisibility(View.GONE);
		m_svMid.setVisibility(View.GONE);
		m_tvPersonName.setText("N/A");
		m_llPersonPhotos.setVisibility(View.GONE);
		m_llPersonXunZhang.setVisibility(View.GONE);
		m_llGiveXunZhang.setVisibility(View.GONE);
		m_llPersonCircle.setVisibility(View.GONE);

		// A skyId of 0 comes from a failed parse in createController, so the page reports the
		// error and closes instead of loading.
		if (getController().getUserSkyId() == 0) {
			MyToastUtils.showToast(getActivity(), "获取用户数据失败，请重试！");
			onBackPressed();
		} else {
			// Polls refreshUserInfo every 3000 ms: if the first request has not produced user
			// info, it is asked for again around 3 s, 6 s and so on, until getUserInfo is non-null
			// or the flag is set.
			mThreadLoad = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!m_bThreadLoadOk) {
						try {
							if (!m_bThreadLoadOk) {
								refreshUserInfo();
							}
							Thread.sleep(3000);

						} catch (InterruptedException e) {
							// An interrupted sleep is only logged; the loop keeps running until
							// the flag is set.
							LOGE("PersonFragment mThreadLoad ERROR = e" + e);
						}

					}

				}
			});
			mThreadLoad.start();
		}
		// Called before any request, so the rating section starts hidden unless the controller
		// already holds comment counts.
		initTAPingJia();
		// 刷新评价表
		if (getController().getUserSkyId() > 0) {
			getController().refreshPingJia();
		}

		// 普通黑名单skyId cache
		if (!CacheManager.instance().getAlreadyLoadBlackList()) {
			getController().getLockUsersExtend();
		}
	}

	/**
	 * Shows the rating section only when the controller has comment counts; the average is clamped
	 * to 0..5 (7.2 becomes 5, -1 becomes 0) before MixHelper.getShowAvgScore converts it for the
	 * RatingBar, and the three counters show the good, middle and poor totals.
	 */
	private void initTAPingJia() {
		if (getController().getCommentCnt()!=null) {
			m_llTAPingJia.setVisibility(View.VISIBLE);
			m_llTAPingJia.setOnClickListener(this);
			float comevaluation = getController().getCommentCnt().getComevaluation();
			if (comevaluation >= 5) {
				comevaluation = 5;
			}else if (comevaluation <= 0) {
				comevaluation = 0;
			}

			m_rbTaPingJia.setRating(MixHelper.getShowAvgScore(comevaluation, 48, 36));
			m_tvTaHighPingCnt.setText("" + getController().getCommentCnt().getGood()); 
			m_tvTaMidPingCnt.setText("" + getController().getCommentCnt().getMiddle()); 
			m_tvTaLowPingCnt.setText("" + getController().getCommentCnt().getPoor()); 
		}else {
			m_llTAPingJia.setVisibility(View.GONE);
			m_llTAPingJia.setOnClickListener(null);
		}
	}

	/**
	 * Rebuilds mMoreStr in place by scanning the cached blacklist for this user's skyId: a user
	 * who is blacklisted and followed gives "取消黑名单", "举报TA", "取消关注", while an unknown, unfollowed
	 * user gives "加入黑名单", "举报TA". The popup sees the change at its next opening.
	 */
	private void resetMoreItems() {
		mMoreStr.clear();
		// 判断是否为黑名单(普通)
		boolean bCancel = false;
		ArrayList<GetLockUsersResponse.LockInfo> blackList = CacheManager.instance()
				.getBlackList();
		if (blackList != null && blackList.size() != 0) {
			for (GetLockUsersResponse.LockInfo lockInfo : blackList) {
				if (lockInfo.getSkyId() == getController().getUserSkyId()) {
					bCancel = true;
					break;
				}
			}
		}
		if (bCancel) {
			mMoreStr.add("取消黑名单");
		}else {
			mMoreStr.add("加入黑名单");
		}
		mMoreStr.add("举报TA");
		if (getController().getUserInfo() != null) {
			if (getController().getUserInfo().getFollow() != 0) {
				mMoreStr.add("取消关注");
			}

		}

	
	}

	/**
	 * Runs on the polling thread: requests user info while none is held, and sets the stop flag
	 * once it is there.
	 */
	private void refreshUserInfo() {
		if (getController().getUserInfo() == null) {
			getController().refresh();
		} else {
			m_bThreadLoadOk = true;
		}
	}

	/**
	 * A null userInfo changes nothing; otherwise polling stops and the page is shown.
	 */
	public void initUserData(UserInfo userInfo) {
		if (userInfo != null) {
			m_bThreadLoadOk = true;
			m_rlLoading.setVisibility(View.GONE);
			m_rlBottom.setVisibility(View.VISIBLE);
			m_svMid.setVisibility(View.VISIBLE);
			m_tvPersonName.setText(userInfo.getNickName());

			// Status 2 shows the blocking freeze dialog and skips filling the sections and the
			// follow-up requests.
			if (userInfo.getStatus() == 2) { // 被冻结了
				showFreezeDialog();
			} else {
				initPageData(userInfo);
				initPersonDynamic(userInfo);
				initPersonActivity(userInfo);
				initXunZhang(userInfo);
				initPersonCircle();

				// These requests answer through onRefreshGetCircleList, onRefreshPhotos and
				// onApplyManagerStatus, which fill the circle, photo and give-medal sections.
				getController().refreshMyCircle();
				getController().refreshPhotos();
				getController().ApplyManagerStatus();

			}

		}

	}

	public void initPageData(UserInfo userInfo) {
		if (userInfo != null) {
			// Buttons get their listeners only here, so nothing but back responds before user data
			// has been shown.
			m_rlBtnMore.setOnClickListener(this);
			m_rlBtnAttention.setOnClickListener(this);
			m_rlBtnSendMes.setOnClickListener(this);
			m_rlBtnSayHi.setOnClickListener(this);
			m_rlBtnJustTalk.setOnClickListener(this);
			m_rlBtnDongTai.setOnClickListener(this);
			m_rlBtnMyActivity.setOnClickListener(this);
			m_imgGiveXunZhang.setOnClickListener(this);
			m_imgPersonPhoto.setOnClickListener(this);

			// The head image placeholder options depend on sex: 1 selects option set 1, any other
			// value selects 2.
			ImageLoader
					.getInstance()
					.displayImage(
							MyPictureDetailUtils.adapterImageUrl(userInfo.getHeadUrl(), 1, m_imgPersonPhoto), 
							m_imgPersonPhoto,
							CacheManager.instance().setImageOptions(
									userInfo.getSex() == 1 ? 1 : 2));
			m_tvSkyIdNum.setText("" + userInfo.getSkyId());
			m_imgSponsorSex
					.setImageResource(userInfo.getSex() == 1 ? R.drawable.nearby_activity_sex_male
							: R.drawable.nearby_activity_sex_female);
			m_tvSponsorAge.setText(""
					+ MixHelper.getAgeForInt(userInfo.getBirthday()));
			m_tvDistanceNum.setText(""
					+ MixHelper.formatDistanceToString(userInfo.getDistance(),
							2));
			m_tvLoginTimeNum.setText(""
					+ MixHelper.getPublishTime(userInfo
							.getLastLoginTimeMillis()));
			m_tvHotNum.setText("" + userInfo.getPop());

			if (userInfo.getSignature() != null
					&& !"".equals(userInfo.getSignature())) {
				// Line breaks are turned into spaces so the signature shows as one line; "a\r\nb"
				// becomes "a  b" with two spaces.
				String sSignature = userInfo.getSignature()
						.replaceAll("\\r", " ").replaceAll("\\n", " ");
				m_tvGeXingQianMing.setText(sSignature);
			} else {
				m_tvGeXingQianMing.setText("");
			}

			if (userInfo.getHobby() != null && !"".equals(userInfo.getHobby())) {
				String sInterest = userInfo.getHobby().replaceAll("\\r", " ")
						.replaceAll("\\n", " ");
				m_tvInterest.setText(sInterest);
			} else {
				m_tvInterest.setText("");
			}

			// Register time, birthday, star sign and city are all formatted by MixHelper from the
			// raw fields.
			m_tvRegisterTime.setText(MixHelper.paserMilTimeToDay(userInfo
					.getCreateTimeMillis()));
			m_tvBirthdayTime.setText(userInfo.getBirthday());
			m_tvConstellation.setText(MixHelper.dataToStar(userInfo
					.getBirthday()));
			m_tvUsualAddress.setText(MixHelper.cityIdToCity(getActivity(),
					userInfo.getCityId()));
			// Sets the buttons from the loaded states, which also rebuilds the more menu with the
			// real follow value.
			setAttentionType(userInfo.getFollow());
			setSayHiType(userInfo.getSayHi());

		}

	}

	/**
	 * userInfo must be non-null, as it is dereferenced at once. With no medals the section is
	 * hidden only when the give-medal row is not visible, so a manager still sees the section with
	 * its give button.
	 */
	public void initXunZhang(UserInfo userInfo) {
		LOGD("userInfo.getKtvMedals() = " + userInfo.getKtvMedals());
		if (userInfo.getKtvMedals() != null
				&& userInfo.getKtvMedals().size() != 0) {
			LOGD("giftList.size() = " + userInfo.getKtvMedals().size());
			m_llPersonXunZhang.setVisibility(View.VISIBLE);
			m_gridview11.initData(userInfo.getKtvMedals());
		} else {
			if (m_llGiveXunZhang.getVisibility() != View.VISIBLE) {
				m_llPersonXunZhang.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A manager sees both the medal section and the give row; the touch listener returns false, so
	 * it consumes no touch and the click still reaches onClick. For a non-manager the give row is
	 * hidden only when the medal section is not visible.
	 */
	public void initGiveXunZhang(boolean isApplyManager) {
		if (isApplyManager) {
			m_llGiveXunZhang.setVisibility(View.VISIBLE);
			m_llPersonXunZhang.setVisibility(View.VISIBLE);
			m_imgGiveXunZhang.setOnClickListener(this);
			m_imgGiveXunZhang.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		} else {
			if (m_llPersonXunZhang.getVisibility() != View.VISIBLE) {
				m_llGiveXunZhang.setVisibility(View.GONE);

			}
		}
	}

	public void initPersonPhotos() {
		// The photo section and its grid are shown only for a non-empty photo list from the
		// controller.
		ArrayList<UserPhotoInfo> myPhotos = ((PersonController) getController())
				.getUserPhotos();
		if (myPhotos != null && myPhotos.size() != 0) {
			m_llPersonPhotos.setVisibility(View.VISIBLE);
			m_gvHorizontalPeoplePhotos.setVisibility(View.VISIBLE);
			showPhotos(myPhotos);

		} else {
			m_llPersonPhotos.setVisibility(View.GONE);
			m_gvHorizontalPeoplePhotos.setVisibility(View.GONE);
		}

	}

	public void initPersonActivity(UserInfo userInfo) {
		if (userInfo != null && userInfo.getActivity() != null) {
			m_rlActShow.setVisibility(View.VISIBLE);
			// Cost codes 3, 2, 1 and 0 pick one of four labels; any other value leaves the
			// previous label text.
			if (userInfo.getActivity().getActivitycost() == 3) {
				m_tvActPayType.setText("男A女免");
			} else if (userInfo.getActivity().getActivitycost() == 2) {
				m_tvActPayType.setText("AA制");
			} else if (userInfo.getActivity().getActivitycost() == 1) {
				m_tvActPayType.setText("求请客");
			} else if (userInfo.getActivity().getActivitycost() == 0) {
				m_tvActPayType.setText("我请客");
			}
			// The start time is formatted relative to AppCommonInfo.getCurrentTime.
			m_tvActTime.setText(MixHelper.getActStartTimeExReturn__(userInfo
					.getActivity().getStarttime(), AppCommonInfo
					.getCurrentTime()));
			m_tvActAdd.setText(userInfo.getActivity().getActivitylocale());
			String actUrl = userInfo.getActivity().getActivityimg();
			if (actUrl != null && !"".equals(actUrl)) {
				m_imgLastActShow.setVisibility(View.VISIBLE);
				ImageLoader
						.getInstance()
						.displayImage(
								MyPictureDetailUtils.adapterImageUrl(actUrl, 1, m_imgLastActShow), 
								m_imgLastActShow,
								CacheManager.instance().setImageOptions(3));
			} else {
				m_imgLastActShow.setVisibility(View.GONE);
			}
			// The activity entry button is shown only when the user has an activity; without one
			// both the preview and the button are hidden.
			m_rlBtnMyActivity.setVisibility(View.VISIBLE);

		} else {
			m_rlActShow.setVisibility(View.GONE);
			m_rlBtnMyActivity.setVisibility(View.GONE);
		}
		reShowDynamicAndActivityLayout();

	}

	public void initPersonDynamic(UserInfo userInfo) {
		// The dynamic preview appears when the user has a dynamic; its image is shown only for a
		// non-empty URL.
		if (userInfo != null && userInfo.getUserdynamic() != null) {
			m_rlDongTai02.setVisibility(View.VISIBLE);
			String dyUrl = userInfo.getUserdynamic().getDyurl();
			if (dyUrl != null && !"".equals(dyUrl)) {
				m_imgLastDongTai.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						MyPictureDetailUtils.adapterImageUrl(dyUrl, 1, m_imgLastDongTai), 
						m_imgLastDongTai,
						CacheManager.instance().setImageOptions(3));
			} else {
				m_imgLastDongTai.setVisibility(View.GONE);
			}

			String sDyContent = userInfo.getUserdynamic().getDycontent();
			if (sDyContent != null && !"".equals(sDyContent)) {
				// Line breaks in the content become spaces, as in the signature and hobby fields.
				sDyContent = sDyContent.replaceAll("\\r", " ").replaceAll(
						"\\n", " ");
				m_tvDongTai.setText(sDyContent);

				// 动态距离
				double distance = MixHelper.getTrueValueOfDistance(userInfo
						.getUserdynamic().getDistance());
				// A negative value from getTrueValueOfDistance hides the distance row; zero or
				// more is shown with two-digit formatting.
				if (distance >= 0) {
					m_rlDongTaiDistance.setVisibility(View.VISIBLE);
					m_tvDongTaiDistanceNum.setText(MixHelper
							.formatDistanceToString(distance, 2));
				} else {
					m_rlDongTaiDistance.setVisibility(View.GONE);
				}

				// The dynamic entry button is shown only when the dynamic has text; a dynamic with
				// an image but no text hides it.
				m_rlBtnDongTai.setVisibility(View.VISIBLE);
			} else {
				m_tvDongTai.setText("");
				m_rlDongTaiDistance.setVisibility(View.GONE);
				m_rlBtnDongTai.setVisibility(View.GONE);
			}

		} else {
			m_rlDongTai02.setVisibility(View.GONE);
			m_rlBtnDongTai.setVisibility(View.GONE);
		}
		reShowDynamicAndActivityLayout();
	}

	/**
	 * Draws the circle rows from getMyCircleList, but the "more" entry depends on
	 * getMyCircleListAll: with 6 circles in the full list it is shown, with 4 it stays hidden.
	 */
	public void initPersonCircle() {
		ArrayList<Circle> circleList = ((PersonController) getController())
				.getMyCircleList();
		if (circleList != null && circleList.size() != 0) {
			m_llPersonCircle.setVisibility(View.VISIBLE);
			// 线性布局
			if (((PersonController) getController()).getMyCircleListAll().size() > 4) { // 需要显示更多
				m_rlMoreEnterCircle.setVisibility(View.VISIBLE);
				m_rlMoreEnterCircle.setOnClickListener(this);

			} else {
				m_rlMoreEnterCircle.setVisibility(View.GONE);
			}

			showMyCircle(circleList);

		} else {
			m_llPersonCircle.setVisibility(View.GONE);
		}

	}

	/**
	 * Any non-zero follow value counts as followed: the follow and send-message buttons are hidden
	 * and the talk button is shown; 0 does the reverse. Ends by rebuilding the more menu so its
	 * unfollow entry matches.
	 */
	public void setAttentionType(int follow) {
		if (follow == 0) { // 显示关注
			m_imgAttention.setImageResource(R.drawable.person_img_love);
			m_tvAttention.setText("关注TA");
			m_rlBtnAttention.setVisibility(View.VISIBLE);
			m_rlBtnSendMes.setVisibility(View.VISIBLE);
			m_rlBtnJustTalk.setVisibility(View.GONE);
		} else { // 取消关注
			m_imgAttention
					.setImageResource(R.drawable.person_img_love_sel);
			m_tvAttention.setText("取消关注");
			m_rlBtnAttention.setVisibility(View.GONE);
			m_rlBtnSendMes.setVisibility(View.GONE);
			m_rlBtnJustTalk.setVisibility(View.VISIBLE);
		}
		resetMoreItems();
	}

	/**
	 * Once greeted, the click listener is removed so the button cannot send a second greeting.
	 */
	public void setSayHiType(int sayHi) {
		if (sayHi == 0) { // 没打招呼
			m_rlBtnSayHi.setOnClickListener(this);
			m_imgSayHi.setImageResource(R.drawable.person_img_hello);
			m_tvSayHi.setText("打招呼");
		} else { // 已打招呼
			m_rlBtnSayHi.setOnClickListener(null);
			m_imgSayHi.setImageResource(R.drawable.person_img_hello_sel);
			m_tvSayHi.setText("已打招呼");
		}
	}

	private void reShowDynamicAndActivityLayout() {
		if (m_rlBtnMyActivity.getVisibility() == View.VISIBLE
				&& m_rlBtnDongTai.getVisibility() == View.VISIBLE) { // 活动动态都有
		} else if (m_rlBtnMyActivity.getVisibility() == View.VISIBLE) {// 只显示活动
		} else if (m_rlBtnDongTai.getVisibility() == View.VISIBLE) { // 只显示动态
		}

	}

	/**
	 * Kept so a second status-2 result does not open another dialog while one is showing.
	 */
	private DialogContainerFromXML freezeDialog = null;

	// 已凉透
	private void showFreezeDialog() {
		// Back and outside touches are disabled, so the confirm button is the only way out; it
		// dismisses the dialog and closes the page.
		if (freezeDialog == null || !freezeDialog.isShowing()) {
			freezeDialog = new DialogContainerFromXML(getActivity(),
					R.layout.personpage_freeze_dialog);
			freezeDialog.EnableBackPressed(false);
			freezeDialog.CanceledOnTouchOutside(false); 
			freezeDialog.show();

			Button repay_sure = (Button) freezeDialog
					.findViewById(R.id.repay_sure);
			repay_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					freezeDialog.dismiss();
					onBackPressed();
				}
			});
		}
	}

	// 拉黑 对话框
	private DialogContainerFromXML blacklistDialog = null;

	/**
	 * Opened from the more menu; confirming sends lockUser(1), whose answer arrives in onLockUser
	 * with type 1, and cancel only dismisses the dialog.
	 */
	private void showBlackListDialog() {
		if (blacklistDialog == null || !blacklistDialog.isShowing()) {
			blacklistDialog = new DialogContainerFromXML(getActivity(),
					R.layout.personpage_blacklist_dialog);
			blacklistDialog.EnableBackPressed(false);
			blacklistDialog.show();
			Button send = (Button) blacklistDialog.findViewById(R.id.send);
			send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProgressDialogUtils.startProgressDialog(getActivity());
					getController().lockUser(1);
					blacklistDialog.dismiss();

				}
			});
			Button cancel = (Button) blacklistDialog.findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					blacklistDialog.dismiss();
				}
			});
		}
	}

	// 显示我进的圈子
	private void showMyCircle(final ArrayList<Circle> myCircles) {
		// Clears the container first so repeated circle callbacks do not stack rows, then inflates
		// one row per circle; the Circle is stored as the row's tag and read back on click to open
		// CircleDetailFragment with its id.
		m_llEnterCircle.setVisibility(View.VISIBLE);
		m_llEnterCircle.removeAllViews();
		if (myCircles != null && myCircles.size() != 0) {
			for (Circle cir : myCircles) {
				View item = LayoutInflater.from(getActivity()).inflate(
						R.layout.personpage_circle_item, null);

				ImageView imgPhoto = (ImageView) item
						.findViewById(R.id.imgPhoto);
				TextView tvName = (TextView) item.findViewById(R.id.tvName);

				item.setTag(cir);

				ImageLoader
						.getInstance()
						.displayImage(
								MyPictureDetailUtils.adapterImageUrl(cir.getCover(), 1, imgPhoto), 
								imgPhoto,
								CacheManager.instance().setImageOptions(3));
				tvName.setText(cir.getCircleName());
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getTag() instanceof Circle) {
							Circle cir = (Circle) v.getTag();
							HashMap<String, String> userInfoMap = new HashMap<String, String>();
							userInfoMap.put("circleId",
									cir.getId() + "");
							ContainerHelper
									.launchFragmentToPut(getActivity(), null,
											CircleDetailFragment.class,
											"userInfoMap", userInfoMap);
						}

					}
				});
				m_llEnterCircle.addView(item);
			}
		}

	}

	// 显示相片
	private void showPhotos(final ArrayList<UserPhotoInfo> myPhotos) {
		// Lays all photos out in one row of size columns with a width computed in pixels; for 5
		// photos at density 2.0 the grid is 5 × 83 × 2 = 830 px wide, columns are 160 px and
		// spacing is 6 px.
		int size = myPhotos.size();
		int cellWidth = 80;
		int horizontalSpacing = 3;

		float density = MixHelper.getDensity(getActivity());
		int gvWidth_ = (int) (size * (cellWidth + horizontalSpacing) * density);
		int horizontalSpacing_ = (int) (horizontalSpacing * density);
		int columnWidth_ = (int) (cellWidth * density);
		LOGD("PersonFragment density = " + density);

		// 重设layout和gridview的大小
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gvWidth_,
				LinearLayout.LayoutParams.MATCH_PARENT);
		m_gvHorizontalPeoplePhotos.setLayoutParams(params);
		m_gvHorizontalPeoplePhotos.setColumnWidth(columnWidth_);// 设置列表项宽
		m_gvHorizontalPeoplePhotos.setHorizontalSpacing(horizontalSpacing_); // 设置列表项水平间距
		m_gvHorizontalPeoplePhotos.setStretchMode(GridView.NO_STRETCH); // 设置为固定大小
		m_gvHorizontalPeoplePhotos.setNumColumns(size);
		m_gvHorizontalPeoplePhotos
				.setOverScrollMode(GridView.OVER_SCROLL_NEVER);

		// The selector is black at alpha 10 of 255, a faint press highlight.
		m_gvHorizontalPeoplePhotos.setSelector(new ColorDrawable(Color.argb(10,
				0, 0, 0)));// gridview 按钮选择时的颜色

		mPhotoShowAdapter = new MeFragment.PhotoShowAdapter(getActivity(), myPhotos);
		m_gvHorizontalPeoplePhotos.setAdapter(mPhotoShowAdapter);
		m_gvHorizontalPeoplePhotos
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Puts the same adapter back on the grid before opening the viewer, which
						// makes the grid rebuild its item views.
						resetTypeGridView();
						LOGD("PersonFragment 第" + (position + 1) + "张照片按下");
						HashMap<String, Object> photoInfoMap = new HashMap<String, Object>();
						List<String> userPhotoInfoList = ((PersonController) getController())
								.getUserPhotosURL();
						photoInfoMap.put("userPhotoInfoList", userPhotoInfoList);
						photoInfoMap.put("from", "Person");
						// The viewer gets the controller's full URL list and the tapped position,
						// plus sourceType 5 and this user's skyId for reporting or blacklisting
						// from the viewer.
						photoInfoMap.put("position", position);
						photoInfoMap.put("sourceType", 5); // sourceType 来自个人详情
						photoInfoMap.put("tipOffId", getController()
								.getUserSkyId()); // 举报或加入黑名单的ID
						ContainerHelper.launchFragmentToPut(getActivity(), null,
								PhotosFragment.class, "photoInfoMap",
								photoInfoMap);
					}
				});
	}

	/**
	 * Reassigns mPhotoShowAdapter, so it needs showPhotos to have run first.
	 */
	private void resetTypeGridView() {
		m_gvHorizontalPeoplePhotos.setAdapter(mPhotoShowAdapter);
	}

}
