/*
 * Shows the members of one circle in a list, with the circle lead in a separate header row, and
 * lets the user follow, message, greet or open the profile of any of them. createController builds
 * the controller from the launching intent's userInfoMap, and the controller holds the member
 * data. A background thread asks the controller to load members every three seconds until a
 * success callback clears mIsLoading or the fragment is destroyed. Each successful load, and each
 * resume, runs initData, which rebuilds the header and refreshes the adapter. Taps on the header
 * and on rows go to one handler, which checks login and self-targeting before it opens a page or
 * asks the controller to follow or greet; the controller replies through mListener.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.CircleDetail_MebLookPageController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * The XListView callbacks do nothing here because initWidgets turns off both pull refresh and load
 * more; the back-button click and IBackPressedListener both close the hosting activity.
 */
public class CircleDetail_MebLookPageFragment extends SFragment<CircleDetail_MebLookPageController> implements
		View.OnClickListener, XListView.IXListViewListener, IBackPressedListener {
	public static final String TAG = "CircleDetail_MebLookPageFragment ";
	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;
	private TextView m_tvCircleName = null;
	private XListView m_XList = null;
	private View mHeadView = null;

	/**
	 * Keeps the polling thread running. It starts true so that members are requested as soon as
	 * the thread runs, and the first successful member load or onDestroy clears it.
	 */
	private boolean mIsLoading = true;

	/**
	 * Same object that createController returns; it is kept here so the polling thread can reach
	 * it, and onDestroy nulls it so the thread stops making requests.
	 */
	private CircleDetail_MebLookPageController mController = null;

	private Thread mThread = null;
	/**
	 * Time of the last member request in milliseconds. Because it starts at 0, the first check
	 * already exceeds 3000, so the first request goes out about 100 ms after the thread starts.
	 */
	private long mlThreadTimeCnt = 0;
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the header and refreshes the list on every resume, so the page shows whatever
		// the controller holds when it returns to the foreground.
		initData();
	}
	@Override
	public void onDestroy() {
		// Clearing mIsLoading ends the polling loop at its next check; with mController null, a
		// pass already under way skips its request.
		mlThreadTimeCnt = 0;
		mIsLoading = false;
		mController = null;
		mThread = null;
		super.onDestroy();
	}

	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.circledetail_memberlookpage,
				container, false);
		initWidgets();
		return mMainView;
	}
	public void initWidgets() {

		m_tvCircleName = (TextView) mMainView.findViewById(R.id.tvCircleName);
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_XList = (XListView) mMainView.findViewById(R.id.XList);

		// 初始化监听器
		m_rlBtnBack.setOnClickListener(this);

		// Pull refresh and load more are both off, so onRefresh and onLoadMore are not reached
		// through gestures; the refresh time is still set for the list header.
		m_XList.setRefreshTime(AppCommonInfo.getCurrentTime());
		m_XList.setFooter(false);//是否显示下方框
		m_XList.setPullRefreshEnable(false);
		m_XList.setXListViewListener(this);
		m_XList.setPullLoadEnable(false);
		// Left empty on purpose: taps on rows are handled by listeners that the adapter binds on
		// each row's own views.
		m_XList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});

		m_tvCircleName.setText(getController().getmCirName());

		// 每3秒请求一次圈子成员，直到加载成功或页面销毁
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Wakes every 100 ms. The inner loop runs at most once per wake-up, because it
				// sets mlThreadTimeCnt to cutT and the difference becomes 0. Example: last request
				// at 10000 ms, now 12950 gives no call; at 13000 a request is sent and 13000 is
				// recorded.
				while (mIsLoading) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					long cutT = System.currentTimeMillis();
					while ( (cutT - mlThreadTimeCnt)>= 3000) {
						mlThreadTimeCnt = cutT;
						// refreshCircleMembers is called on this background thread, not on the UI
						// thread.
						if (mController != null && mIsLoading) {
							mController.refreshCircleMembers();
						}
					}
				}
			}
		});
		mThread.start();
	}
	private void initPageShow() {
		initData();
	}
	private ApdapterMebLookPage mApdapterMebLookPage = null;
	private void initData() {
		ArrayList<UserInfo> mMembers = ((CircleDetail_MebLookPageController) getController())
				.getCircleMembersE();
		// A null member list becomes an empty one so that the adapter always gets a list.
		if (mMembers == null) {
			mMembers = new ArrayList<UserInfo>();
		}
		if (getController().getCircleLead() != null) {
			// Removes the previous lead row before adding a new one, so repeated calls to initData
			// leave exactly one header.
			if (mHeadView != null) {
				m_XList.removeHeaderView(mHeadView);
				mHeadView = null;
			}

			m_XList.addHeaderView(initHead());
		}

		// The adapter is created only once, with this list; later calls only run
		// notifyDataSetChanged on the list the adapter was built with.
		if (mApdapterMebLookPage == null) {
			mApdapterMebLookPage = new ApdapterMebLookPage(getActivity(),
					mMembers, mApdapterMebLookPageListener);
			m_XList.setAdapter(mApdapterMebLookPage);
		} else {
			mApdapterMebLookPage.notifyDataSetChanged();
		}
	}

	/**
	 * Inflates the lead row and fills the same fields as the adapter's getView. It stores the row
	 * in mHeadView so the next initData can remove it, and returns null when there is no lead.
	 */
	private View initHead() {
		if (getController().getCircleLead() == null) {
			return null;
		}
		final UserInfo user = getController().getCircleLead();
		mHeadView = LayoutInflater.from(getActivity()).inflate(
				R.layout.circledetail_memberlook_head, null);
		LinearLayout body = (LinearLayout) mHeadView
				.findViewById(R.id.inclCircleLead);
		ImageView imgPhoto = (ImageView) mHeadView.findViewById(R.id.photo);
		TextView tvName = (TextView) mHeadView.findViewById(R.id.name);
		ImageView imgSponsorSex = (ImageView) mHeadView
				.findViewById(R.id.imgSponsorSex);
		TextView tvSponsorAge = (TextView) mHeadView
				.findViewById(R.id.tvSponsorAge);
		TextView tvDistance = (TextView) mHeadView
				.findViewById(R.id.tvDistance);
		TextView tvLastLoginTime = (TextView) mHeadView
				.findViewById(R.id.tvLastLoginTime);
		TextView tvAbout = (TextView) mHeadView.findViewById(R.id.about);
		RelativeLayout btn_love = (RelativeLayout) mHeadView
				.findViewById(R.id.btn_love);
		ImageView img_love = (ImageView) mHeadView.findViewById(R.id.img_love);
		RelativeLayout btn_msg = (RelativeLayout) mHeadView
				.findViewById(R.id.btn_msg);
		RelativeLayout btn_hello = (RelativeLayout) mHeadView
				.findViewById(R.id.btn_hello);
		ImageView img_hello = (ImageView) mHeadView.findViewById(R.id.img_hello);

		// A sex value of 0 is passed to setImageOptions as 2; other values pass unchanged (1 gives
		// 1, 2 gives 2).
		ImageLoader.getInstance().displayImage(
				MyPictureDetailUtils.adapterImageUrl(user.getHeadUrl(), 1,
						imgPhoto.getTag()), imgPhoto,
				CacheManager.instance().setImageOptions(
						user.getSex() == 0 ? 2 : user.getSex()));

		tvName.setText(user.getNickName());
		// Any value except 1, including 0, gets the female icon.
		if (user.getSex() == 1) {
			imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_male);
		} else {
			imgSponsorSex
					.setImageResource(R.drawable.nearby_activity_sex_female);
		}
		tvSponsorAge.setText("" + user.getAge());
		tvDistance.setText(MixHelper.formatDistanceToString(user.getDistance(),
				2));
		tvLastLoginTime.setText(MixHelper.getPublishTime(
				user.getLastLoginTimeMillis(),
				AppCommonInfo.getCurrentTime(true)));
		// Unlike the list rows, the lead's signature is shown as it is, without replacing line
		// breaks.
		tvAbout.setText(user.getSignature());
		if (user.getFollow() == 0) {
			img_love.setBackgroundResource(R.drawable.findpage_item_btn_love);
		} else {
			img_love.setBackgroundResource(R.drawable.findpage_item_btn_love_sel);
		}

		// Greeting is clickable only while getSayHi is 0; otherwise the listener is removed and
		// the other image is shown.
		if (getController().getCircleLead().getSayHi() == 0) {
			btn_hello.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// Header taps go to the same handler as row taps and pass the controller's
						// current lead, not the user captured when the row was built.
						mApdapterMebLookPageListener.onClick(
								ApdapterMebLookPage.CLICK_ITEMS.SAYHI, getController()
										.getCircleLead());
					}
				}
			});
			img_hello.setBackgroundResource(R.drawable.btn_findpage_item_hello);
		} else {
			btn_hello.setOnClickListener(null);
			img_hello.setBackgroundResource(R.drawable.findpage_item_btn_hello_enabl);
		}

		btn_love.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mApdapterMebLookPageListener.onClick(ApdapterMebLookPage.CLICK_ITEMS.LOVE,
							getController().getCircleLead());
				}
			}
		});
		btn_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mApdapterMebLookPageListener.onClick(ApdapterMebLookPage.CLICK_ITEMS.MSG,
							getController().getCircleLead());
				}
			}
		});
		body.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mApdapterMebLookPageListener.onClick(ApdapterMebLookPage.CLICK_ITEMS.BODY,
							getController().getCircleLead());
				}
			}
		});

		return mHeadView;
	}

	/**
	 * Handles every tap from rows and from the header. It first requires login, then rejects
	 * actions aimed at the user's own account except opening the profile, then acts on the tapped
	 * part.
	 */
	private ApdapterMebLookPage.IApdapterMebLookPage mApdapterMebLookPageListener = new ApdapterMebLookPage.IApdapterMebLookPage() {
		@Override
		public void onClick(ApdapterMebLookPage.CLICK_ITEMS item, UserInfo user) {
			int loginFlag = LoginCheck.checkLoginType();
			// A non-zero flag means the user is not logged in. Flag 3 uses the callback form,
			// which closes the progress dialog and shows a toast with the message on failure or
			// with the network-failure text; other flags use the plain call. The tap is dropped in
			// both cases.
			if (loginFlag != 0) { // not logon
				if (loginFlag == 3){
					LoginCheck.afterLoginTypeDetailCom(getActivity(),loginFlag, new LoginCheck.MyILoginCheckImpl(null) {

						@Override
						public void onReceive(boolean result, String msg,
								Object object) {
							ProgressDialogUtils.stopProgressDialog();
							if (!result){
								MyToastUtils.showToast(getActivity(), msg);
							}
						}

						@Override
						public void onNetFaild(Object object) {
							ProgressDialogUtils.stopProgressDialog();
							MyToastUtils.showToast(getActivity(), "网络连接失败");
						}
						
					});
				}else {
					LoginCheck.afterLoginTypeDetailCom(getActivity(),loginFlag);
				}				
				return;
			}
			// Matches the user by skyId against the cached current user. BODY taps pass through so
			// that the user can still open their own page.
			if (user.getSkyId() == CacheManager.instance().getUser().getSkyId() && item != ApdapterMebLookPage.CLICK_ITEMS.BODY) {
				if (item == ApdapterMebLookPage.CLICK_ITEMS.LOVE) {
					MyToastUtils.showToast(getActivity(),"无法对自己进行关注");
				}else if (item == ApdapterMebLookPage.CLICK_ITEMS.MSG) {
					MyToastUtils.showToast(getActivity(),"无法对自己进行聊天");
				}else if (item == ApdapterMebLookPage.CLICK_ITEMS.SAYHI) {
					MyToastUtils.showToast(getActivity(),"无法向自己打招呼");
				}
				return;
			}
			switch (item) {
			case BODY: //成员清单
				if (user.getSkyId() == CacheManager.instance().getUser().getSkyId()) {
					// The user's own page opens only when getOtherCanEnterMyPage is true;
					// otherwise the tap does nothing.
					if(AppCommonInfo.getOtherCanEnterMyPage()){
						HashMap<String,String> userInfoMap = new HashMap<String,String>();
						userInfoMap.put("hasBackBtn", "true");
						ContainerHelper.launchFragmentToPut(getActivity(), null, MeFragment.class,"userInfoMap",userInfoMap);
					}
				}else{
					HashMap<String,String> userInfoMap = new HashMap<String,String>();
					// skyId is passed as a decimal string, for example 1234 becomes "1234".
					userInfoMap.put("skyId", new StringBuilder(String.valueOf(user.getSkyId())).toString());
					ContainerHelper.launchFragmentToPut(getActivity(), null, PersonFragment.class,"userInfoMap",userInfoMap);
				}
				
				break;
			case LOVE: //加关注
				ProgressDialogUtils.startProgressDialog(getActivity());
				// Sends 1 to follow when the user is not followed (getFollow 0) and 2 to cancel
				// otherwise. The dialog is closed in onFollowOrCancel or onNetFailed.
				getController().refreshFollow(user,
						user.getFollow() == 0 ? 1 : 2);
				break;
			case MSG: //私信
				HashMap<String,String> userInfoMap = new HashMap<String,String>();
				userInfoMap.put("skyId",new StringBuilder(String.valueOf(user.getSkyId())).toString());
				// Starts a private chat, so circleId is "0" rather than this page's circle.
				userInfoMap.put("circleId","0");
				ContainerHelper.launchFragmentToPut(getActivity(), null, TalkFragment.class,"userInfoMap",userInfoMap);
				break;
			case SAYHI: //打招呼
				ProgressDialogUtils.startProgressDialog(getActivity());
				// The dialog is closed in onSayHi or onNetFailed.
				getController().refreshSayHi(user);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Receives the controller's results and turns them into UI updates, toasts and cache changes.
	 */
	private CircleDetail_MebLookPageController.ICircleDetail_MebLookPageController mListener = new CircleDetail_MebLookPageController.ICircleDetail_MebLookPageController() {
		@Override
		public void onFollowOrCancel(boolean isSuccess, String msg,UserInfo user) {
			ProgressDialogUtils.stopProgressDialog();
			if (isSuccess) {
				initData();
				// The user object here shows the state after the change. getFollow 0 means a
				// cancel, so the cache gets 2 and the cancel toast; a non-zero value gives 1.
				// These match the codes sent in refreshFollow.
				CacheManager.instance().setFollowingJoinOrCancel(user.getSkyId(),user.getFollow() == 0 ? 2 : 1);
				if (user.getFollow() == 0) {
					MyToastUtils.showToast(getActivity(),"取消关注");
				}else {
					MyToastUtils.showToast(getActivity(),"关注成功");
				}
			}else {
				MyToastUtils.showToast(getActivity(),msg);
			}
		}
		@Override
		public void onSayHi(boolean isSuccess, String msg,UserInfo user) {
			ProgressDialogUtils.stopProgressDialog();
			if (isSuccess) {
				initData();
				// The success toast is shown only if the greeting state is now non-zero.
				if (user.getSayHi() != 0) {
					MyToastUtils.showToast(getActivity(),"打招呼成功");
				}
			}else {
				MyToastUtils.showToast(getActivity(),msg);
			}
		}
		@Override
		public void onNetFailed() {
			// Resets the list's refresh and load-more indicators before the toast is shown.
			onLoad();
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(),"网络连接异常，请检查网络");
		}
		@Override
		public void onRefreshCircleMembers(boolean isSuccess, String msg) {
			if (isSuccess) {
				// Clearing mIsLoading before rendering stops the polling. A failure leaves it set,
				// so the thread tries again about three seconds later.
				mIsLoading = false;
				initPageShow();
			} else {
				mListener.onRefreshCircleMembersNetFailed();
			}
		}
		@Override
		public void onRefreshCircleMembersNetFailed() {
			
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected CircleDetail_MebLookPageController createController() {
		int circleId = 0;
		String cirName = "";

		// Defaults are circle id 0 and an empty name; they are used when there is no intent.
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			try{
				HashMap<String,String> userInfoMap = MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"), String.class, String.class);
				// Parses through Long and narrows to int, for example "42" gives 42. A missing map
				// or key, or a value that is not a number, throws here.
				circleId = Long.valueOf(userInfoMap.get("circleId")).intValue();
				cirName = userInfoMap.get("circleName");
				if (cirName == null) {
					cirName = "";
				}
			}catch(Exception e){
				LOGE("CircleDetail_MebLookPageFragment createController ERROR = "+e+"------信息有误");
				ProgressDialogUtils.stopProgressDialog();
				onBackPressed();
			}
		}

		mController = new CircleDetail_MebLookPageController(circleId, cirName,
				mListener);
		return mController;
	}

	

	
	/**
	 * Stops both indicators and stamps the current time as the last refresh time.
	 */
	private void onLoad() {
		m_XList.stopRefresh();
		m_XList.stopLoadMore();
		m_XList.setRefreshTime(AppCommonInfo.getCurrentTime());
	}
	
	// 刷新和加载更多的响应实现

	private void reFreshList() {
	}

	private void getMoreList() {
	}

	@Override
	public void onRefresh() {
		reFreshList();
	}

	@Override
	public void onLoadMore() {
		getMoreList();
	}

	@Override
	public void onBackPressed() {
		// Finishes the activity that hosts this fragment, passing true to ContainerHelper.
		ContainerHelper.finishActivity(getActivity(), true);
	}
	
	
	/**
	 * Binds a list of UserInfo by reference to member rows and reports each tap, with the row's
	 * user and the part tapped, through IApdapterMebLookPage.
	 */
	public static class ApdapterMebLookPage extends BaseAdapter {
		private Context mContext = null;
		private LayoutInflater mInflater = null;
		IApdapterMebLookPage mListener = null;

		public interface IApdapterMebLookPage {
			void onClick(CLICK_ITEMS item, UserInfo user);
		}

		public enum CLICK_ITEMS {
			/**
			 * Which part of a row was tapped: the row itself, follow, message or greeting.
			 */
			BODY, LOVE, MSG, SAYHI;
		}

		private ArrayList<UserInfo> mMembers = null;

		public ApdapterMebLookPage(Context context,
				ArrayList<UserInfo> mList, IApdapterMebLookPage lnsr) {
			mContext = context;
			mMembers = mList;
			mListener = lnsr;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return mMembers == null ? 0 : mMembers.size();
		}

		@Override
		public Object getItem(int i) {
			return mMembers == null ? null : mMembers.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the id, since no other key is used.
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewgroup) {
			ViewHolder viewHolder;
			// Inflates a new row and caches its views in a ViewHolder; recycled rows reuse the
			// cached views from their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.findpage_list_item_body, viewgroup,false);
				viewHolder = new ViewHolder();
				viewHolder.mh_body = (LinearLayout) convertView.findViewById(R.id.body);
				viewHolder.mh_imgPhoto = (ImageView) convertView.findViewById(R.id.photo);
				viewHolder.mh_tvName = (TextView) convertView.findViewById(R.id.name);
				viewHolder.mh_imgSponsorSex = (ImageView) convertView.findViewById(R.id.imgSponsorSex);
				viewHolder.mh_tvSponsorAge = (TextView) convertView.findViewById(R.id.tvSponsorAge);
				viewHolder.mh_tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
				viewHolder.mh_tvLastLoginTime = (TextView) convertView.findViewById(R.id.tvLastLoginTime);
				viewHolder.mh_tvAbout = (TextView) convertView.findViewById(R.id.about);
				viewHolder.mh_btn_love = (RelativeLayout) convertView.findViewById(R.id.btn_love);
				viewHolder.mh_img_love = (ImageView) convertView.findViewById(R.id.img_love);
				viewHolder.mh_btn_msg = (RelativeLayout) convertView.findViewById(R.id.btn_msg);
				viewHolder.mh_btn_hello = (RelativeLayout) convertView.findViewById(R.id.btn_hello);
				viewHolder.mh_img_hello = (ImageView) convertView.findViewById(R.id.img_hello);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final UserInfo actEach = mMembers.get(i);
			// For a null entry only the listeners are cleared, so a recycled row cannot report the
			// previous user; its text and images stay as they were.
			if (actEach != null) {
				ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(actEach.getHeadUrl(), 1, viewHolder.mh_imgPhoto.getTag()),viewHolder.mh_imgPhoto,CacheManager.instance().setImageOptions(actEach.getSex() == 0 ? 2 : actEach.getSex()));
				viewHolder.mh_tvName.setText(actEach.getNickName());
				if (actEach.getSex() == 1) {
					viewHolder.mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_male);
				} else {
					viewHolder.mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_female);
				}
				viewHolder.mh_tvSponsorAge.setText(""+ actEach.getAge());
				viewHolder.mh_tvDistance.setText(MixHelper.formatDistanceToString(actEach.getDistance(),2));
				viewHolder.mh_tvLastLoginTime.setText(MixHelper.getPublishTime(actEach.getLastLoginTimeMillis(), AppCommonInfo.getCurrentTime(true)));
				if (actEach.getSignature() != null&& !"".equals(actEach.getSignature())) {
					// Carriage returns and newlines become spaces so the signature stays on one
					// line, for example "hi\r\nthere" becomes "hi  there".
					String sSignature  = actEach.getSignature().replaceAll("\\r", " ").replaceAll("\\n", " ");
					viewHolder.mh_tvAbout.setText(sSignature);
				}else {
					viewHolder.mh_tvAbout.setText("");
				}
				

				if (actEach.getFollow() == 0) {
					viewHolder.mh_img_love.setBackgroundResource(R.drawable.findpage_item_btn_love);
				} else {
					viewHolder.mh_img_love.setBackgroundResource(R.drawable.findpage_item_btn_love_sel);
				}
				
				if (actEach.getSayHi() == 0) {
					// Listeners are rebound on every call because rows are recycled, and each one
					// captures this row's actEach.
					viewHolder.mh_btn_hello.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.onClick(CLICK_ITEMS.SAYHI, actEach);
							}
						}
					});
					viewHolder.mh_img_hello.setBackgroundResource(R.drawable.btn_findpage_item_hello);
				} else {
					// Removes any greeting listener left on a recycled row from an earlier user.
					viewHolder.mh_btn_hello.setOnClickListener(null);
					viewHolder.mh_img_hello.setBackgroundResource(R.drawable.findpage_item_btn_hello_enabl);
				}

				viewHolder.mh_btn_love.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClick(CLICK_ITEMS.LOVE, actEach);
						}
					}
				});
				viewHolder.mh_btn_msg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClick(CLICK_ITEMS.MSG, actEach);
						}
					}
				});
				viewHolder.mh_body.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClick(CLICK_ITEMS.BODY, actEach);
						}
					}
				});
			} else {
				viewHolder.mh_btn_love.setOnClickListener(null);
				viewHolder.mh_btn_msg.setOnClickListener(null);
				viewHolder.mh_btn_hello.setOnClickListener(null);
				viewHolder.mh_body.setOnClickListener(null);
			}

			return convertView;
		}

		/**
		 * Holds the looked-up views of one row, stored as that row's tag.
		 */
		class ViewHolder {
			LinearLayout mh_body = null;
			ImageView mh_imgPhoto = null;
			TextView mh_tvName = null;
			ImageView mh_imgSponsorSex = null;
			TextView mh_tvSponsorAge = null;
			TextView mh_tvDistance = null;
			TextView mh_tvLastLoginTime = null;
			TextView mh_tvAbout = null;

			RelativeLayout mh_btn_love = null;
			ImageView mh_img_love = null;
			RelativeLayout mh_btn_msg = null;
			RelativeLayout mh_btn_hello = null;
			ImageView mh_img_hello = null;
		}
	}
}
