/*
 * Displays an editable user profile page: basic details, signature, hobbies, latest dynamic and a
 * photo grid, with entry points for changing nickname, birthday, address, signature and hobbies. A
 * MeController does the network work and reports back through mListener, whose callbacks stop the
 * progress dialog and redraw only the affected section from the controller's UserInfo and photo
 * list. initWidgets starts the first load with mInLoad set, and a one-shot Timer task checks a
 * second later whether to retry, posting through mHandler so the view work runs on the handler's
 * thread. Photo uploads come back through uploadListener into addPhoto, and a long press on a
 * photo opens a dialog to make it the head image or delete it. Address picking returns through
 * onActivityResult with request code 5.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;
import com.skymobi.plugin.api.theme.IDynamicTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.Area;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MeController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserPhotoInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.view.CircleDetailPhotosGridView;
import org.quavoto.matrix.plugin.social.ui.view.commonView.PhotosGridView;
import org.quavoto.matrix.plugin.social.util.DataDialogUtils;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 主界面---我的
 */
public class MeFragment extends SFragment<MeController> implements View.OnClickListener, IBackPressedListener, IDynamicTheme {

	private static final String TAG = "MeFragment ";
	/**
	 * Root view inflated in onCreateView; initWidgets looks up every control from it, so it must
	 * be set before initWidgets runs.
	 */
	private View mMainView = null;

	/**
	 * Grid adapter over a list of UserPhotoInfo that reuses row views through a ViewHolder stored
	 * as the row's tag.
	 */
	public static class PhotoShowAdapter extends BaseAdapter {

		class ViewHolder {
			ImageView mh_img;
		}

		private Context mContext = null;
		private ArrayList<UserPhotoInfo> mUrlList = null;
		private LayoutInflater mInflater = null;

		public PhotoShowAdapter(Context context, ArrayList<UserPhotoInfo> list) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			this.mUrlList = list;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows no rows instead of failing.
			return mUrlList == null ? 0 : mUrlList.size();
		}

		@Override
		public Object getItem(int position) {
			return mUrlList == null ? null : mUrlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Only a fresh row is inflated and has its ImageView looked up once; recycled rows get
			// the cached holder back from their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.mepage_photos_item, parent, false);
				viewHolder.mh_img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			UserPhotoInfo url = mUrlList.get(position);

			// A null entry, a null URL or an empty URL all fall back to the small default image,
			// so a recycled row never keeps a previous photo.
			if (url != null && url.getUrl() != null && !"".equals(url.getUrl())) {
				ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(url.getUrl(), 1, viewHolder.mh_img.getTag()), viewHolder.mh_img, CacheManager.instance().setImageOptions(3));
			} else {
				viewHolder.mh_img.setImageResource(R.drawable.findpage_default_img_small);
			}

			return convertView;
		}
	}

	// Fragment界面控件
	private RelativeLayout m_rlLoading = null;
	private ScrollView m_svPageLayer = null;

	private RelativeLayout m_rlBtnBack = null;
	private RelativeLayout m_rlBtnSet = null;

	// 角色照片
	private CircleDetailPhotosGridView m_gvCirclePhotos = null;

	// 基本资料
	private ImageView m_imgSponsorSex = null;
	private TextView m_tvSponsorAge = null;
	private TextView m_tvPeopleName = null;
	private TextView m_tvPeopleCity = null;
	private TextView m_tvRenQiNum = null;

	// 近期活动
	private RelativeLayout m_rlBtnDongTai = null;
	private RelativeLayout m_rlDongTai02 = null;
	private ImageView m_imgLastDongTai = null;
	private TextView m_tvDongTai = null;
	private RelativeLayout m_rlDongTaiDistance = null;
	private TextView m_tvDongTaiDistanceNum = null;

	private RelativeLayout m_rlBtnGeXingQianMing = null;
	private TextView m_tvGeXingQianMing = null;

	// 我的爱好
	private RelativeLayout m_rlBtnInterest = null;
	private TextView m_tvInterest = null;

	// 详细资料
	private RelativeLayout m_rlBtnBinding = null;
	private TextView m_tvStar = null;

	private RelativeLayout m_rlBtnNickName = null;
	private RelativeLayout m_rlBtnBirthDay = null;
	private RelativeLayout m_rlBtnAddress = null;
	private TextView m_tvBirthDay = null;

	private LinearLayout m_llNightLeadBind = null;
	private TextView m_tvBindingNum = null;
	private TextView m_tvBindNightName = null;

	/**
	 * Whether the page has a back button; read by initWidgets to hide or wire the button and by
	 * onBackPressed to decide whether back closes the activity.
	 */
	private boolean m_bHasBackBtn = true;

	@Override
	protected MeController createController() {
		// 获取参数
		try {
			// The launching intent may carry a "userInfoMap" extra of String to String whose
			// "hasBackBtn" entry controls the back button.
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> userInfoMap = (HashMap<String, String>) MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"), String.class, String.class);
				if (userInfoMap != null && userInfoMap.get("hasBackBtn") != null) {
					// Boolean.valueOf gives true only for the text "true" in any letter case, so
					// any other present value turns the back button off; a missing entry keeps the
					// default true.
					m_bHasBackBtn = Boolean.valueOf(userInfoMap.get("hasBackBtn"));
				}
			}
		} catch (Exception e) {
			// Any failure while reading the extra falls back to showing the back button.
			m_bHasBackBtn = true;
			LOGE("MeFragment createController e = " + e);
		}

		return new MeController(mListener);
	}

	// 用于处理回调(网络、数据)的事件
	private MeController.IMeController mListener = new MeController.IMeController() {

		// Callbacks from MeController; each starts by stopping the progress dialog, then redraws
		// only the views tied to the changed data.
		@Override
		public void onNetFailed() {
			// Clearing mInLoad lets the timer task request the data again instead of treating the
			// load as still running.
			mInLoad = false;
			ProgressDialogUtils.stopProgressDialog();
		}

		@Override
		public void onRefresh(boolean isOk, String errorInfo) {
			ProgressDialogUtils.stopProgressDialog();
			// mInLoad is cleared whether or not the load worked; initUserData then sets
			// mLoadDataOk, which the timer task reads to decide between retrying and cancelling.
			mInLoad = false;
			if (isOk) {
				initUserData();
			}
		}

		@Override
		public void onRefreshPhotos(boolean isOk, String errorInfo) {
			ProgressDialogUtils.stopProgressDialog();
			LOGD("MeFragment onRefreshPhotos result = " + isOk);
			if (isOk) {
				initPhotos();
			}
		}

		@Override
		public void onAddPhoto(boolean isOk, String errorInfo, UserPhotoInfo userPhotoInfo) {
			ProgressDialogUtils.stopProgressDialog();
			if (isOk) {
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.uploadpic_succ));
				// The controller's photo list can still be null if photos were never loaded, so it
				// is created before the new photo is inserted.
				if (getController().getUserPhotos() == null) {
					getController().setUserPhotos(new ArrayList<UserPhotoInfo>());
				}
				// The new photo goes first, so the grid and getUserPhotosURL see it before older
				// photos.
				getController().getUserPhotos().add(0, userPhotoInfo);

				UserInfo userInfo = getController().getmUserInfo();
				if (userInfo != null) {
					UserInfo.UserShowDynamic dy = userInfo.getUserdynamic();
					if (dy == null) {
						// With no dynamic yet, a fresh one is built so the new photo shows as the
						// latest dynamic right away, with distance 0 and the update-picture text.
						dy = new UserInfo.UserShowDynamic();
					}
					dy.setDyurl(userPhotoInfo.getUrl());
					dy.setDycontent(MixHelper.getResString(getActivity(), R.string.updatepic));
					dy.setDistance((double) 0);
					userInfo.setUserdynamic(dy);
				}

				// 发送消息，通知更新我的界面
				Intent intent = new Intent("com.MeFragment");
				// Broadcast with action "com.MeFragment" and flag true so other receivers of that
				// action can refresh too.
				intent.putExtra("flag", true);
				getActivity().sendBroadcast(intent);

				// Reuses the photo-changed branch of onDataChanged, which redraws both the dynamic
				// block and the photo grid.
				mListener.onDataChanged(ObservableManager.ObservableName.MES_MEPAGE_USERINFO_MYPHOTO_CHANGED);
			} else {
				MyToastUtils.showToast(getActivity(), errorInfo);
			}
		}

		@Override
		public void onDelPhoto(boolean isOk, String errorInfo) {
			ProgressDialogUtils.stopProgressDialog();
			if (isOk) {
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.deletepic_succ));

				// 发送消息，通知更新我的界面
				Intent intent = new Intent("com.MeFragment");
				intent.putExtra("flag", true);
				getActivity().sendBroadcast(intent);

				mListener.onDataChanged(ObservableManager.ObservableName.MES_MEPAGE_USERINFO_MYPHOTO_CHANGED);
				// After a delete the photo list is fetched again from the controller rather than
				// edited locally; onRefreshPhotos then redraws the grid.
				getController().refreshPhotos();
			} else {
				MyToastUtils.showToast(getActivity(), errorInfo);
			}

		}

		@Override
		public void onUpdateUserData(boolean isOk, String errorInfo, int type) {
			ProgressDialogUtils.stopProgressDialog();
			if (isOk) {
				// type 1 is the nickname, 2 the birthday and 3 the location; any other type shows
				// no toast but still redraws the details on success.
				if (type == 1) {
					MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.change_nickname_succ));
				} else if (type == 2) {
					MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.change_birthday_succ));
				} else if (type == 3) {
					MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.change_mylocation_succ));
				}

				// The details block is redrawn from the controller's UserInfo, which holds the
				// updated value by the time this callback runs.
				initNormalDetail(getController().getmUserInfo());

			} else {
				if (type == 1) {
					MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.change_nickname_error));
				} else if (type == 2) {
					MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.change_birthday_error));
				} else if (type == 3) {
					MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.change_mylocation_error));
				}
			}
		}

		@Override
		public void onUpdateHeadUrl(boolean isOk, String errorInfo) {
			ProgressDialogUtils.stopProgressDialog();
			if (isOk) {
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.updateheadurl_succ));
				// The grid redraw also runs updateMyHeadUrl, moving the selection to the new head
				// photo; the second notify tells observers of MES_MEINDEXPAGE_USERINFO_CHANGED to
				// refresh.
				mListener.onDataChanged(ObservableManager.ObservableName.MES_MEPAGE_USERINFO_MYPHOTO_CHANGED);
				ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_MEINDEXPAGE_USERINFO_CHANGED);
			} else {
				MyToastUtils.showToast(getActivity(), errorInfo);
			}
		}

		@Override
		public void onApplyManagerStatus(int statusResult) {
			ProgressDialogUtils.stopProgressDialog();
			// 201 marks the user as manager and opens ManagerFragment with the user's skyId; every
			// other status clears the manager flag.
			if (statusResult == 201) {
				PrefManager.instance().setIsManager(true);

				if (getController().getmUserInfo() != null) {
					// 拉起申请管理员页面
					HashMap<String, Object> managerInfo = new HashMap<String, Object>();
					managerInfo.put("skyId", getController().getmUserInfo().getSkyId());
					ContainerHelper.launchFragmentToPut(getActivity(), null, ManagerFragment.class, "managerInfo", managerInfo);
				} else {
					MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.getnightifno_error));
				}
			} else if (statusResult == 200 || statusResult == 403) {
				// Statuses 200 and 403 both lead to ManagerConfirmFragment.
				PrefManager.instance().setIsManager(false);
				// 拉起审核页
				ContainerHelper.launchFragment(getActivity(), null, ManagerConfirmFragment.class);
			} else if (statusResult == 402) {
				// 402 only shows a toast and opens no page.
				PrefManager.instance().setIsManager(false);
				// 提示：正在审核用户信息
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_checking_userinfo));
			} else {
				// Any other status shows the text SocialConstants.getErrorMsg gives for that code.
				PrefManager.instance().setIsManager(false);
				MyToastUtils.showToast(getActivity(), SocialConstants.getErrorMsg(statusResult));
			}
		}

		@Override
		public void onDataChanged(ObservableManager.ObservableName name) {
			ProgressDialogUtils.stopProgressDialog();
			// Each name redraws just its own section from the controller's UserInfo; names not
			// listed are ignored.
			switch (name) {
				case MES_MEPAGE_USERINFO_DETAIL_CHANGED:
					initNormalDetail(getController().getmUserInfo());
					break;
				case MES_MEPAGE_USERINFO_SIGN_CHANGED:
					initSignature(getController().getmUserInfo());
					break;
				case MES_MEPAGE_USERINFO_INTEREST_CHANGED:
					initInterest(getController().getmUserInfo());
					break;
				case MES_MEPAGE_USERINFO_DYNAMIC_CHANGED:
					initDynamic(getController().getmUserInfo());
					break;
				case MES_MEPAGE_USERINFO_ACT_CHANGED:
					initHuoDong(getController().getmUserInfo());
					break;
				// A photo change can also change the latest dynamic, as onAddPhoto sets, so both
				// sections are redrawn.
				case MES_MEPAGE_USERINFO_MYPHOTO_CHANGED: {
					initDynamic(getController().getmUserInfo());
					initPhotos();
					break;
				}
				case MES_MEPAGE_USERINFO_NICKNAME_CHANGED: {
					initNickName(getController().getmUserInfo());
					break;
				}
				default:
					break;
			}
		};

	};

	// 时间选择提醒

	private DataDialogUtils.IDataDialogUtils mIDataDialogUtils = new DataDialogUtils.IDataDialogUtils() {

		@Override
		public void onChanged(int status) {
			// Only status 1 saves; the birthday is read back from m_tvBirthDay, the view handed to
			// the date picker, and sent in a fresh UserInfo with just the birthday set.
			if (status == 1) {
				UserInfo usr = new UserInfo();
				usr.setBirthday(m_tvBirthDay.getText().toString().trim());
				getController().resetUserInfoHttp(usr);
			}

		}

	};

	/**
	 * True while a user-data request is out; set by initWidgets and onDestroy, cleared by
	 * onRefresh and onNetFailed.
	 */
	private boolean mInLoad = false;
	/**
	 * Set by initUserData to whether user info arrived; decides whether the timer task cancels the
	 * timer or retries.
	 */
	private boolean mLoadDataOk = false;
	/**
	 * Timer.schedule is called once with a 1000 ms delay, so mLoadTimerTask runs a single time
	 * after the first load starts.
	 */
	private Timer mLoadDataTimer = new Timer();
	/**
	 * Runs on the Timer's own thread, so it only posts a message; nothing is sent while a load is
	 * still in flight. Example: if onNetFailed ran before the second passed, mInLoad is false and
	 * mLoadDataOk false, so MESSAGE_REFRESH triggers one more refreshUserData.
	 */
	private TimerTask mLoadTimerTask = new TimerTask() {

		@Override
		public void run() {
			AppCommonInfo.LOGD("MeFragment -----------加载数据的线程运行开始-----------");
			if (!mInLoad) {
				if (mLoadDataOk) {
					mHandler.sendEmptyMessage(MESSAGE_OK);
				} else {
					mHandler.sendEmptyMessage(MESSAGE_REFRESH);
				}
			}
		}
	};

	private static final int MESSAGE_REFRESH = 10086;
	private static final int MESSAGE_OK = 10088;
	/**
	 * Handler created with the default constructor, so it runs messages on the thread that built
	 * the fragment, where refreshUserData and the timer cancel are carried out.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AppCommonInfo.LOGD("MeFragment -----------加载数据的handle接收到数据   msg.what = " + msg.what);
			if (msg.what == MESSAGE_REFRESH) {
				refreshUserData();
			} else if (msg.what == MESSAGE_OK) {
				// Data arrived, so the timer is cancelled and no more tasks run on it.
				mLoadDataTimer.cancel();
			}
		};
	};

	@Override
	public void onDestroy() {

		// 初始化变量
		mInLoad = true;
		// Both flags are set before the timer is torn down so a task run that still fires finds
		// mInLoad true and posts nothing to the Handler nulled below.
		mLoadDataOk = true;

		// 销毁计时器
		if (mLoadDataTimer != null) {
			// cancel stops future runs and purge drops cancelled tasks from the queue before the
			// timer reference is released.
			mLoadDataTimer.cancel();
			mLoadDataTimer.purge();
			mLoadDataTimer = null;
		}
		mLoadTimerTask = null;

		// 销毁Handler
		mHandler = null;

		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Views are told apart by resource id; initWidgets registers this fragment as the click
		// listener for them.
		int id = view.getId();
		switch (id) {
		// 点击返回
			case R.id.rlBtnBack:
				LOGD("MeFragment 返回键按下");
				onBackPressed();
				break;

			// 点击我的动态
			case R.id.rlBtnDongTai: {
				LOGD("MeFragment 我的动态键按下");
				UserInfo.UserShowDynamic uShowDy = getController().getmUserInfo().getUserdynamic();
				// With no dynamic text yet, the cached dynamic list is reset to empty and the
				// write screen opens; otherwise the dynamic list for this user's skyId opens.
				if (uShowDy == null || uShowDy.getDycontent() == null || "".equals(uShowDy.getDycontent())) {
					CacheManager.instance().setmUserDynamicList(new ArrayList<org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic>());
					ContainerHelper.launchFragment(getActivity(), null, DynamicWriteFragment.class);
				} else {
					// 点击我的动态进入我的动态详情
					ContainerHelper.launchFragmentToPut(getActivity(), null, DynamicFragment.class, "skyId", getController().getmUserInfo().getSkyId());
				}
			}
			break;

			// 修改昵称键按下
			case R.id.rlBtnNickName:
				LOGD("MeFragment 修改昵称键按下");
				if (getController().getmUserInfo() != null) {
					ContainerHelper.launchFragment(getActivity(), null, ChangeNickNameFragment.class);
				}
				break;

			// 修改生日键按下
			case R.id.rlBtnBirthDay:
				LOGD("MeFragment 修改生日键按下");
				if (getController().getmUserInfo() != null) {
					// The picker gets the current birthday text when there is one, otherwise an
					// empty string.
					if (m_tvBirthDay != null && m_tvBirthDay.getText() != null) {
						DataDialogUtils.showDatePickerDialog(getActivity(), m_tvBirthDay, m_tvBirthDay.getText().toString(), -1L, mIDataDialogUtils);
					} else {
						DataDialogUtils.showDatePickerDialog(getActivity(), m_tvBirthDay, "", -1L, mIDataDialogUtils);
					}
				}
				break;

			// 点击修改地址键按下
			case R.id.rlBtnAddress:
				LOGD("MeFragment 修改地址键按下");
				if (getController().getmUserInfo() != null) {
					// Request code 5 is matched in childActivityResult, which reads the chosen
					// city and sends it to the controller.
					ContainerHelper.launchActivityForResult(getActivity(), this, null, ProvinceFragment.class.getCanonicalName(), 5);
				}
				break;

			// 点击个性签名
			case R.id.rlBtnGeXingQianMing:
				LOGD("MeFragment 我的个性键按下");
				ContainerHelper.launchFragment(getActivity(), null, SignatureFragment.class);
				break;

			// 点击我的兴趣爱好
			case R.id.rlBtnInterest:
				LOGD("MeFragment 我的兴趣爱好按下");
				ContainerHelper.launchFragment(getActivity(), null, MyInterestFragment.class);
				break;

			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Without a back button the back key is ignored here and the activity stays open.
		if (m_bHasBackBtn) {
			ContainerHelper.finishActivity(getActivity(), true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.mepage, container, false);
		initWidgets();
		return mMainView;
	}

	/**
	 * Pull-to-refresh for the scroll view: records the finger's screen Y on press and compares
	 * each move against it.
	 */
	class SCViewOnTouchLitener implements View.OnTouchListener {

		float curY = 0, deltaY = 0;
		long t;
		long delayTime = 0;

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			float y = motionEvent.getRawY();
			final int action = motionEvent.getAction();

			switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Raw Y is in screen pixels, so the distance does not change as the ScrollView
					// scrolls under the finger.
					curY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					deltaY = y - curY;
					int scrollY = view.getScrollY();
					view.getHeight();
					m_svPageLayer.getChildAt(0).getMeasuredHeight();

					// 在顶部下拉足够距离时刷新，至少间隔1秒
					if (scrollY == 0 && deltaY > 500) {
						// Example: press at y=200 and move to y=750 at the top of the page gives
						// deltaY=550, above 500, so a refresh runs if the last one was more than
						// 1000 ms ago; delayTime starts at 0, so the first qualifying move always
						// refreshes.
						t = System.currentTimeMillis();
						if (t > (delayTime + 1000)) {
							delayTime = t;
							refreshUserData();
						}
					}

					break;
				default:
					break;
			}

			// Returning false leaves the event to the ScrollView, so normal scrolling keeps
			// working.
			return false;
		}

	}

	/**
	 * Looks up every control, wires click, drag, touch, text and long-press listeners, then shows
	 * the loading layer and starts the first load.
	 */
	private void initWidgets() {
		m_rlLoading = (RelativeLayout) mMainView.findViewById(R.id.rlLoading);
		m_svPageLayer = (ScrollView) mMainView.findViewById(R.id.svPageLayer);
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);

		m_gvCirclePhotos = (CircleDetailPhotosGridView) mMainView.findViewById(R.id.gvCirclePhotos);
		m_rlBtnSet = (RelativeLayout) mMainView.findViewById(R.id.rlBtnSet);

		m_imgSponsorSex = (ImageView) mMainView.findViewById(R.id.imgSponsorSex);
		m_tvSponsorAge = (TextView) mMainView.findViewById(R.id.tvSponsorAge);
		m_tvPeopleName = (TextView) mMainView.findViewById(R.id.tvPeopleName);
		m_tvPeopleCity = (TextView) mMainView.findViewById(R.id.tvPeopleCity);
		m_tvRenQiNum = (TextView) mMainView.findViewById(R.id.tvRenQiNum);

		m_rlBtnDongTai = (RelativeLayout) mMainView.findViewById(R.id.rlBtnDongTai);
		m_rlDongTai02 = (RelativeLayout) mMainView.findViewById(R.id.rlDongTai02);
		m_imgLastDongTai = (ImageView) mMainView.findViewById(R.id.imgLastDongTai);
		m_tvDongTai = (TextView) mMainView.findViewById(R.id.tvDongTai);
		m_rlDongTaiDistance = (RelativeLayout) mMainView.findViewById(R.id.rlDongTaiDistance);
		m_tvDongTaiDistanceNum = (TextView) mMainView.findViewById(R.id.tvDongTaiDistanceNum);

		m_rlBtnGeXingQianMing = (RelativeLayout) mMainView.findViewById(R.id.rlBtnGeXingQianMing);
		m_tvGeXingQianMing = (TextView) mMainView.findViewById(R.id.tvGeXingQianMing);

		m_rlBtnInterest = (RelativeLayout) mMainView.findViewById(R.id.rlBtnInterest);
		m_tvInterest = (TextView) mMainView.findViewById(R.id.tvInterest);

		m_rlBtnBinding = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBinding);
		m_tvStar = (TextView) mMainView.findViewById(R.id.tvStar);

		m_rlBtnNickName = (RelativeLayout) mMainView.findViewById(R.id.rlBtnNickName);
		m_rlBtnBirthDay = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBirthDay);
		m_rlBtnAddress = (RelativeLayout) mMainView.findViewById(R.id.rlBtnAddress);

		m_tvBirthDay = (TextView) mMainView.findViewById(R.id.tvBirthDay);

		m_llNightLeadBind = (LinearLayout) mMainView.findViewById(R.id.llNightLeadBind);
		m_tvBindingNum = (TextView) mMainView.findViewById(R.id.tvBindingNum);
		m_tvBindNightName = (TextView) mMainView.findViewById(R.id.tvBindNightName);

		// 点击事件-返回键
		if (m_bHasBackBtn) {
			// With no back button the control is removed from layout instead of just left without
			// a listener.
			m_rlBtnBack.setOnClickListener(this);
		} else {
			m_rlBtnBack.setVisibility(View.GONE);
		}

		// 点击事件-设置
		m_rlBtnSet.setOnClickListener(this);

		// 点击事件-我的动态
		m_rlBtnDongTai.setOnClickListener(this);

		// 点击事件-个性
		m_rlBtnGeXingQianMing.setOnClickListener(this);

		// 点击事件-我的爱好
		m_rlBtnInterest.setOnClickListener(this);

		// 点击事件：绑定夜店
		m_rlBtnBinding.setOnClickListener(this);

		// 昵称
		m_rlBtnNickName.setOnClickListener(this);

		// 生日
		m_rlBtnBirthDay.setOnClickListener(this);

		// 地址
		m_rlBtnAddress.setOnClickListener(this);

		m_gvCirclePhotos.setmFragment(this);

		// The drag listener only logs and returns false, so it does not take part in any drag.
		m_svPageLayer.setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent event) {

				if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
					LOGD("MeFragment DragEvent.ACTION_DRAG_STARTED");
				} else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
					LOGD("MeFragment DragEvent.ACTION_DRAG_ENDED");
				}

				LOGD("MeFragment DragEvent in-----------------");

				return false;
			}
		});

		m_svPageLayer.setOnTouchListener(new SCViewOnTouchLitener());

		// 观察生日变化

		m_tvBirthDay.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				AppCommonInfo.LOGD("MeFragment 生日变更开始---" + s);
			}

			@Override
			public void afterTextChanged(Editable s) {
				AppCommonInfo.LOGD("MeFragment 生日变更结束---" + s.toString());
			}
		});

		// 照片长按弹出设置为头像
		m_gvCirclePhotos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
				// The grid holds an add-photo entry at position 0 whenever there are fewer than 8
				// photos, so grid positions are one ahead of photo indexes in that case.
				ArrayList<UserPhotoInfo> photos = getController().getUserPhotos();
				int iP = position;
				if (iP == 0) {
					// Position 0 is the add entry when there are fewer than 8 photos, so it opens
					// the take-photo dialog; with 8 or more it is the first photo.
					if (photos == null || photos.size() < 8) {
						m_gvCirclePhotos.toShowTakePhotos();
						return true;
					} else {
						if (photos != null && photos.size() > iP) {
							toShowTipsByLongPic(photos.get(iP));
							return true;
						}
					}
				} else if (photos != null && photos.size() < 8 && photos.size() > iP - 1) {
					// Example: with 3 photos, a long press on position 2 opens the dialog for
					// photos.get(1).
					toShowTipsByLongPic(photos.get(iP - 1));
					return true;
				} else if (photos != null && photos.size() > iP) {
					// With 8 or more photos there is no add entry, so the position is the photo
					// index.
					toShowTipsByLongPic(photos.get(iP));
					return true;
				}
				// Returning false for positions with no photo lets the grid treat the press as not
				// handled.
				return false;
			}
		});

		// 刷新数据
		m_rlLoading.setVisibility(View.VISIBLE);
		// The page and settings button stay hidden until initUserData has user info to show.
		m_svPageLayer.setVisibility(View.GONE);
		m_rlBtnSet.setVisibility(View.GONE);
		mInLoad = true;
		refreshUserData();
		// mInLoad is set before the request goes out so the timer task, a second later, skips
		// retrying while it is still pending.
		mLoadDataTimer.schedule(mLoadTimerTask, 1000);
	}

	/**
	 * Requests user info and photos only when LoginCheck reports a login; otherwise nothing is
	 * sent and no controller callback follows.
	 */
	public void refreshUserData() {
		if (LoginCheck.isLogin()) {
			// 刷新用户数据
			getController().refresh();
			// 刷新照片数据
			getController().refreshPhotos();
		}
	}

	/**
	 * Called from onRefresh on success; shows the page only when user info exists, otherwise keeps
	 * the loading layer and fills placeholder texts.
	 */
	private void initUserData() {
		UserInfo userInfo = getController().getmUserInfo();

		if (userInfo != null) {
			mLoadDataOk = true;
			m_rlLoading.setVisibility(View.GONE);
			m_svPageLayer.setVisibility(View.VISIBLE);

			// The five section initializers share one try, so an exception in one skips the
			// sections after it; photos are drawn outside it and still run.
			try {
				initNormalDetail(userInfo);
				initSignature(userInfo);
				initInterest(userInfo);
				initDynamic(userInfo);
				initHuoDong(userInfo);

			} catch (Exception e) {
				LOGE("MeFragment initUserData e = " + e);
			}

			initPhotos();
			initXunZhang(userInfo);
		} else {
			// Leaving mLoadDataOk false makes the timer task request the data again.
			mLoadDataOk = false;
			// 没有数据的时候显示N/A
			m_tvPeopleName.setText("N/A");
			m_tvPeopleCity.setText("N/A");
			m_tvRenQiNum.setText("0");
			m_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_female);
			m_tvSponsorAge.setText("0");
			m_tvDongTai.setText("N/A");
			m_tvGeXingQianMing.setText("N/A");
			m_tvStar.setText("N/A");
			m_llNightLeadBind.setVisibility(View.GONE);
			m_tvBindingNum.setText("N/A");
			m_tvBindNightName.setText("N/A");
			m_tvBirthDay.setText("N/A");
		}
	}

	// 刷新详细资料
	public void initNormalDetail(UserInfo userInfo) {
		// Sex 1 gets the male icon; any other value, including unset, gets the female one.
		int defaultSexImage = R.drawable.nearby_activity_sex_female;
		if (userInfo != null) {
			m_tvPeopleName.setText(userInfo.getNickName());
			m_tvPeopleCity.setText(userInfo.getProvinceId());
			m_tvRenQiNum.setText("" + userInfo.getPop());

			m_imgSponsorSex.setImageResource(userInfo.getSex() == 1 ? R.drawable.nearby_activity_sex_male : defaultSexImage);

			// Age and star sign are both worked out from the birthday string by MixHelper.
			m_tvSponsorAge.setText(MixHelper.getAgeForInt(userInfo.getBirthday()) + "");

			// 根据生日显示星座
			m_tvStar.setText(MixHelper.dataToStar(userInfo.getBirthday()));

			// 绑定夜店信息暂不显示
			m_llNightLeadBind.setVisibility(View.GONE);
			m_tvBindingNum.setText("N/A");
			m_tvBindNightName.setText("N/A");

			m_tvBirthDay.setText(userInfo.getBirthday());

		} else {
			m_tvPeopleName.setText("N/A");
			m_tvPeopleCity.setText("N/A");
			m_tvRenQiNum.setText("0");
			m_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_female);
			m_tvSponsorAge.setText("0");
			m_tvStar.setText("N/A");
			// 绑定夜店信息暂不显示
			m_llNightLeadBind.setVisibility(View.GONE);
			m_tvBindingNum.setText("N/A");
			m_tvBindNightName.setText("N/A");

			m_tvBirthDay.setText("N/A");
		}
	}

	// 更新昵称
	public void initNickName(UserInfo userInfo) {
		// A missing user or nickname clears the name instead of leaving the previous one.
		if (userInfo != null && userInfo.getNickName() != null) {
			m_tvPeopleName.setText(userInfo.getNickName());
		} else {
			m_tvPeopleName.setText("");
		}
	}

	// 刷新个性签名
	public void initSignature(UserInfo userInfo) {
		// An empty signature shows the hint string from resources.
		if (userInfo == null || userInfo.getSignature() == null || "".equals(userInfo.getSignature())) {
			m_tvGeXingQianMing.setText(MixHelper.getResString(getActivity(), R.string.xml_signature_hint));
		} else {
			// Each carriage return and line feed becomes a space so the text stays on one line;
			// "a\r\nb" becomes "a  b" with two spaces.
			String sSignature = userInfo.getSignature().replaceAll("\\r", " ");
			sSignature = sSignature.replaceAll("\\n", " ");
			m_tvGeXingQianMing.setText(sSignature);
		}
	}

	// 刷新兴趣爱好
	public void initInterest(UserInfo userInfo) {
		// Same line-break flattening as the signature, but an empty hobby shows an empty text
		// rather than a hint.
		if (userInfo != null && userInfo.getHobby() != null && !"".equals(userInfo.getHobby())) {
			String sInterest = userInfo.getHobby().replaceAll("\\r", " ");
			sInterest = sInterest.replaceAll("\\n", " ");
			m_tvInterest.setText(sInterest);
		} else {
			m_tvInterest.setText("");
		}
	}

	// 刷新我的动态
	public void initDynamic(UserInfo userInfo) {
		if (userInfo != null && userInfo.getUserdynamic() != null) {
			m_rlDongTai02.setVisibility(View.VISIBLE);

			String dyUrl = userInfo.getUserdynamic().getDyurl();

			// The latest-dynamic image is shown only for a non-empty URL and hidden otherwise.
			if (dyUrl != null && !"".equals(dyUrl)) {
				m_imgLastDongTai.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(dyUrl, 1, m_imgLastDongTai), m_imgLastDongTai, CacheManager.instance().setImageOptions(3));
			} else {
				m_imgLastDongTai.setVisibility(View.GONE);
			}

			String sDyContent = userInfo.getUserdynamic().getDycontent();

			if (sDyContent != null && !"".equals(sDyContent)) {
				sDyContent = sDyContent.replaceAll("\\r", " ");
				sDyContent = sDyContent.replaceAll("\\n", " ");
				m_tvDongTai.setText(sDyContent);
				double distance = MixHelper.getTrueValueOfDistance(userInfo.getUserdynamic().getDistance());
				// The distance row is shown only when MixHelper.getTrueValueOfDistance gives a
				// value of 0 or more; onAddPhoto sets 0, so a just-uploaded photo shows its
				// distance row.
				if (distance >= 0) {
					m_rlDongTaiDistance.setVisibility(View.VISIBLE);
					m_tvDongTaiDistanceNum.setText(MixHelper.formatDistanceToString(distance, 2));
				} else {
					m_rlDongTaiDistance.setVisibility(View.GONE);
				}
			} else {
				m_tvDongTai.setText(MixHelper.getResString(getActivity(), R.string.xml_interest_hint));
				m_rlDongTaiDistance.setVisibility(View.GONE);
			}
		} else {
			// With no user or no dynamic the block stays visible with only the hint text.
			m_rlDongTai02.setVisibility(View.VISIBLE);
			m_imgLastDongTai.setVisibility(View.GONE);
			m_rlDongTaiDistance.setVisibility(View.GONE);
			m_tvDongTai.setVisibility(View.VISIBLE);
			m_tvDongTai.setText(MixHelper.getResString(getActivity(), R.string.xml_interest_hint));
		}
	}

	// 刷新近期活动
	public void initHuoDong(UserInfo userInfo) {

	}

	// 刷新勋章
	public void initXunZhang(UserInfo userInfo) {

	}

	// 初始化我的照片
	public void initPhotos() {
		LOGD("MeFragment initPhotos START ");
		// Turns the controller's photo list into plain URLs, draws the grid, then marks the head
		// photo.
		ArrayList<UserPhotoInfo> myPhotos = ((MeController) getController()).getUserPhotos();
		if (myPhotos != null) {
			LOGD("MeFragment myPhotos.size() = " + myPhotos.size());
		}

		ArrayList<String> photos = new ArrayList<String>();
		if (myPhotos != null && myPhotos.size() != 0) {
			for (UserPhotoInfo u : myPhotos) {
				// Only null entries are skipped, since a UserPhotoInfo never equals the empty
				// string.
				if (u != null && !"".equals(u)) {
					photos.add(u.getUrl());
				}
			}
		}

		// The grid must be filled before updateMyHeadUrl marks a selection in it.
		initMyPhotos(photos);
		// User info may not be loaded yet; initUserData calls this again once it is.
		UserInfo userInfo = getController().getmUserInfo();
		updateMyHeadUrl(userInfo != null ? userInfo.getHeadUrl() : null);
	}

	/**
	 * Backing list for the grid; it is cleared and refilled on each call to initMyPhotos rather
	 * than replaced.
	 */
	private ArrayList<PhotosGridView.PhotosAttr> mPhotoList = new ArrayList<PhotosGridView.PhotosAttr>();

	private void initMyPhotos(ArrayList<String> photos) {
		ArrayList<PhotosGridView.PhotosAttr> photoList = mPhotoList;
		photoList.clear();
		AppCommonInfo.LOGD("---------------");
		AppCommonInfo.LOGD("photos = " + JSON.toJSONString(photos));

		if (photos != null && photos.size() != 0) {
			for (String s : photos) {
				// Each URL becomes a photo entry with type 0 and the last stored skyId.
				photoList.add(new PhotosGridView.PhotosAttr(0, s, "other", 8, PrefManager.instance().getLastSkyId()));
			}
		}

		// 照片未满时在首位加入添加照片项
		if (photos == null || (photos != null && photos.size() < 8)) {
			// With fewer than 8 photos an add-photo entry with type 1 and an empty URL goes first.
			// Example: 3 URLs give 4 entries, the add entry at index 0; 8 URLs give 8 entries and
			// none is added.
			photoList.add(0, new PhotosGridView.PhotosAttr(1, "", "other", 8, PrefManager.instance().getLastSkyId()));
		}

		if (photoList.size() != 0) {
			m_gvCirclePhotos.initData(photoList);
		}
	}

	/**
	 * Last head URL found among the photos, used when the user info has no head URL.
	 */
	private String m_lastSelectUrl = "";

	// 设置头像
	private void updateMyHeadUrl(String url) {
		// An empty or null URL falls back to the last matched head URL.
		String checkUrl = url;
		if (checkUrl == null || "".equals(checkUrl)) {
			checkUrl = m_lastSelectUrl;
		}
		if (checkUrl != null && !"".equals(checkUrl)) {
			ArrayList<String> myPhotos = ((MeController) getController()).getUserPhotosURL();
			if (myPhotos != null) {
				boolean bT = false;
				int i = -1;
				Iterator<String> it = myPhotos.iterator();
				String cz = "";
				// i ends at the index of the first matching URL; if none matches, bT stays false
				// and no selection is made.
				while (it.hasNext()) {
					cz = it.next();
					i++;
					if (cz.equals(checkUrl)) {
						bT = true;
						break;
					}
				}
				// The index handed to the grid depends on the count: the matched index minus one
				// when there are exactly 8 photos, the matched index otherwise. Example: a match
				// at index 2 passes 1 with 8 photos and 2 with 5.
				if (myPhotos.size() == 8) {
					if (bT) {
						m_lastSelectUrl = checkUrl;
						m_gvCirclePhotos.setSelectByItemId(i - 1);
					} else {
						// 不选
						m_gvCirclePhotos.setSelectByItemId(-1);
					}
				} else {
					if (bT) {
						m_lastSelectUrl = checkUrl;
						m_gvCirclePhotos.setSelectByItemId(i);
					} else {
						// 不选
						m_gvCirclePhotos.setSelectByItemId(-1);
					}
				}
			}
		} else {
			// 不选
			m_gvCirclePhotos.setSelectByItemId(-1);
		}
	}

	// 照片长按弹出设置为头像
	private ShowTipsDialog<String> mShowTipsByLongPic = null;
	/**
	 * Handles the long-press dialog; mes is the photo URL passed to show in toShowTipsByLongPic.
	 */
	private ShowTipsDialog.IShowTipsDialogonClick<String> mShowTipsByLongPicListener = new ShowTipsDialog.IShowTipsDialogonClick<String>() {

		@Override
		public void onClick(ShowTipsDialog.TIPID itemId, String mes) {
			String czUrl = mes;
			switch (itemId) {
				case ID_1: {
					if (czUrl != null && !"".equals(czUrl)) {
						// The progress dialog stays up until onUpdateHeadUrl stops it.
						ProgressDialogUtils.startProgressDialog(getActivity());
						getController().updateHeadUrl(czUrl);
					}
				}
				break;
				case ID_2: {
					String headUrl = getController().getmUserInfo().getHeadUrl();

					if (headUrl != null && czUrl != null) {
						// The current head photo cannot be deleted; a toast explains and the break
						// leaves the switch without calling delPhoto.
						if (headUrl.equals(czUrl)) {
							MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.cantdelheadurl_error));
							break;
						}
						getController().delPhoto(czUrl);
					}

				}
				break;
				default:
					break;
			}

		}
	};

	private void toShowTipsByLongPic(UserPhotoInfo photoInfo) {
		// The dialog and its two items are built once on first use and reused for later long
		// presses.
		if (mShowTipsByLongPic == null) {
			mShowTipsByLongPic = new ShowTipsDialog<String>(getActivity(), mShowTipsByLongPicListener);
			ArrayList<String> list = new ArrayList<String>();
			list.add(MixHelper.getResString(getActivity(), R.string.to_set_headurl));
			list.add(MixHelper.getResString(getActivity(), R.string.mydelete));
			mShowTipsByLongPic.setItem(list, MixHelper.getResString(getActivity(), R.string.mytips), MixHelper.getResString(getActivity(), R.string.mycancel));
		}
		mShowTipsByLongPic.show(photoInfo.getUrl());
	}

	// 跳转到省市
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOGW("MeFragment ---onActivityResult----requestCode = " + requestCode + ",resultCode = " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// The base call runs first, then the result is routed by request code.
		childActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Public so the same routing can be called with a result from elsewhere; request code 5 is the
	 * address picker, every other code goes to the grid's take-photo dialog.
	 */
	public void childActivityResult(int requestCode, int resultCode, Intent data) {

		LOGW("MeFragment requestCode = " + requestCode + ",resultCode = " + resultCode);
		if (requestCode == 5) {
			// A cancelled pick does nothing; on success the "cityArea" extra is parsed from JSON
			// into an Area, and its id is sent with the "areaName" extra.
			if (resultCode == Activity.RESULT_OK) {
				Area areaCity = JSON.parseObject(data.getStringExtra("cityArea"), Area.class);
				String provinceId = data.getStringExtra("areaName");
				ProgressDialogUtils.startProgressDialog(getActivity());
				getController().updateCityId(areaCity.getAreaID(), provinceId);
			}
		} else {
			// The photo result is handed on only when the grid has a take-photo dialog;
			// uploadListener receives the outcome of the upload.
			if (m_gvCirclePhotos != null && m_gvCirclePhotos.getShowTakePhotoDialog() != null) {
				m_gvCirclePhotos.getShowTakePhotoDialog().AfteronActivityResult(requestCode, resultCode, data, 2, uploadListener, true, 640, 640);
			}
		}

	}

	private QiNiuHelper.UploadListener uploadListener = new QiNiuHelper.UploadListener() {

		@Override
		public void onSuccess(String url) {
			Log.d("photo_upload", "图片上传成功----url = " + url);
			// addPhoto reports back through onAddPhoto, which stops the progress dialog and
			// inserts the photo.
			getController().addPhoto(url);
		}

		@Override
		public void onProcess(long current, long total) {

		}

		@Override
		public void onFailure(String reason) {
			Log.d("photo_upload", "图片上传失败---reason" + reason);
			// On failure nothing is added and the progress dialog is stopped here, since no
			// controller callback follows.
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.pic_upload_error));
		}
	};

	// 换主题
	@Override
	public void setTheme(Context context) {
		// Holo Light without action bar on API 11 and up, the older Light theme without title bar
		// below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			context.getTheme().applyStyle(android.R.style.Theme_Holo_Light_NoActionBar, true);
		} else {
			context.getTheme().applyStyle(android.R.style.Theme_Light_NoTitleBar, true);
		}
	}
}
