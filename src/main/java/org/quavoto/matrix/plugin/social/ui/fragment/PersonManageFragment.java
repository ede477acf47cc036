/*
 * Manages the member list of one circle. Its id, name, member cap and owner's sky id are read from
 * the intent's "userInfoMap" when the controller is created. A background thread asks the
 * controller for members every three seconds until the first successful result or onDestroy clears
 * mIsLoading. Each successful result rebuilds the counts and list through initData. Tapping a
 * member's photo opens their profile, or the user's own page. Tapping kick opens a confirm dialog
 * that sends a removal request, whose result removes that member from the controller's list and
 * from every cached circle that needs refreshing.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.PersonManageController;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.adapter.MyPersonManageFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class PersonManageFragment extends SFragment<PersonManageController> implements  XListView
.IXListViewListener, View.OnClickListener {

	private View mainView = null;
	private TextView membernum_tv;
	private TextView maxnum_tv;
	private XListView list = null;
	private RelativeLayout back = null;
	/**
	 * The cap shown in maxnum_tv. It is 80 unless the intent supplies "memberMax".
	 */
	private int memberMax = 80;
	/**
	 * 是否更新
	 */
	private boolean mIsLoading = true;
	private PersonManageController mController = null;
	private Thread mThread = null;
	/**
	 * Time in milliseconds of the last poll-driven refresh. Starting at 0 makes the polling thread
	 * fire on its first check.
	 */
	private long mlThreadTimeCnt = 0;

	private MyPersonManageFragmentListViewAdapter myPersonManageFragmentListViewAdapter = null;

	MyPersonManageFragmentListViewAdapter.IMyPersonManageAdapter mIMyPersonManageAdapter = new MyPersonManageFragmentListViewAdapter.IMyPersonManageAdapter() {
		@Override
		public void onClick(MyPersonManageFragmentListViewAdapter.ITEMS itemId, UserInfo userInfo) {
			switch (itemId) {
			case ITEM_PHOTO: {
				// The photo tap opens MeFragment with a back button when the tapped member is the
				// logged-in user. Otherwise it opens PersonFragment with that member's sky id
				// passed as a string.
				long skyid = userInfo.getSkyId();
				if (CacheManager.instance().getUser().getSkyId() == skyid) {
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("hasBackBtn", "true");
					ContainerHelper.launchFragmentToPut(getActivity(), null,
							MeFragment.class, "userInfoMap", userInfoMap);
				} else {
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("skyId", skyid + "");
					ContainerHelper.launchFragmentToPut(getActivity(), null,
							PersonFragment.class, "userInfoMap", userInfoMap);
				}
			}
				break;
			case ITEM_KICK:{
				showPersonKickDialog(userInfo.getSkyId(), userInfo.getNickName());
			}
				break;
			default:
				break;

			}
		}
	};
	public PersonManageController.IPersonManageController listener = new PersonManageController.IPersonManageController() {
		@Override
		public void onRefreshCircleMembers(boolean result, String Msg) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if (result) {
				// One successful load stops the polling loop in the background thread. Later
				// updates come only from pull-to-refresh or the kick result.
				mIsLoading = false;
				initData();
			} else {
				// The failure handler has an empty body, so mIsLoading stays true and the thread
				// keeps polling.
				listener.onRefreshCircleMembersNetFailed();
			}
		}

		@Override
		public void onRefreshCircleMembersNetFailed() {
		}

		@Override
		public void onCheckUserJoinCircle(boolean result, String resultMsg,
				long circleId, long joinSkyId) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if (result) {
				// Only the first member with the removed sky id is dropped. The break right after
				// remove also keeps the for-each loop from iterating over a list it has just
				// changed.
				ArrayList<UserInfo> tempCircleMembersLst = mController
						.getCircleMembers();
				if (tempCircleMembersLst != null
						&& tempCircleMembersLst.size() != 0) {
					for (UserInfo uInfo : tempCircleMembersLst) {
						if (uInfo.getSkyId() == joinSkyId) {
							tempCircleMembersLst.remove(uInfo);
							break;
						}
					}
				}

				// Each cached circle with a null member list gets an empty one and is skipped.
				// Where the member is found, the count is lowered by one but clamped at 0, so a
				// count already at 0 stays 0.
				ArrayList<Circle> cList = AppCacheManager.instance()
						.getNeedRefreshCircle((int) circleId);
				if (cList != null && cList.size() != 0) {
					for (Circle c : cList) {
						if (c.getMembers() == null)
							c.setMembers(new ArrayList<UserInfo>());
						if (c.getMembers().size() == 0)
							continue;
						for (UserInfo u : c.getMembers()) {
							if (u.getSkyId() == joinSkyId) {
								c.getMembers().remove(u);
								c.setMemberNum(Math
										.max(0, c.getMemberNum() - 1));
								break;
							}
						}
					}
				}
				initData();
			} else {
				MyToastUtils
						.showToast(getActivity(), resultMsg);
			}
		}

		@Override
		public void onNetFailed() {
			onLoad();
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(),
					"网络连接异常，请检查网络");
		}
	};
	private DialogContainerFromXML verifyDialog = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:{
			// 关闭界面
			ContainerHelper.finishActivity(getActivity(), true);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected PersonManageController createController() {
		Intent intent = getActivity().getIntent();
		// Defaults used when there is no intent or parsing fails. A missing or non-numeric value
		// throws inside the try, and the catch resets all four values, including any already
		// parsed. circleId is parsed as a long and then narrowed to int.
		int circleId = 0;
		String circleName = "";
		long cSkyId = 0;
		if (intent != null) {
			try {
				HashMap<String, String> userInfoMap = MixHelper.checkHashMap(
						intent.getSerializableExtra("userInfoMap"),
						String.class, String.class);
				circleId = Long.valueOf(userInfoMap.get("circleId")).intValue();
				circleName = userInfoMap.get("circleName");
				memberMax = Long.valueOf(userInfoMap.get("memberMax")).intValue();
				cSkyId = Long.valueOf(userInfoMap.get("circleSkyId"));
			} catch (Exception e) {
				circleId = 0;
				circleName = "";
				memberMax = 80;
				cSkyId = 0;
			}
		}
		mController = new PersonManageController(listener, circleId, circleName);
		mController.setmCircleSkyId(cSkyId);
		return mController;
	}

	@Override
	public void onDestroy() {
		// Clearing mIsLoading ends the polling loop at its next check. Nulling mController makes
		// any pass still running skip the refresh.
		mlThreadTimeCnt = 0;
		mIsLoading = false;
		mController = null;
		mThread = null;
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.personmanagepage, container,
				false);
		initWidgets();
		return mainView;
	}

	private void initWidgets() {
		membernum_tv = (TextView) mainView.findViewById(R.id.membernum_tv);
		maxnum_tv = (TextView) mainView.findViewById(R.id.maxnum_tv);
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		list = (XListView) mainView.findViewById(R.id.list);
		list.setRefreshTime(getCurrentTime());
		list.setFooter(true);
		list.setXListViewListener(this);
		list.setPullLoadEnable(false);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				if (mController != null) {
					mController.getCircleMembers().size();
				}
			}
		});
		back.setOnClickListener(this);
		// 每隔3秒刷新一次成员列表，直到加载成功或界面销毁
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (mIsLoading) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					// The loop sleeps 100 ms per turn and refreshes once at least 3000 ms have
					// passed since the last refresh. Because mlThreadTimeCnt is set to cutT at
					// once, the inner while runs at most one time per turn. Example: last refresh
					// at 5000 ms, now 8050 ms, difference 3050, so it refreshes and stores 8050.
					long cutT = System.currentTimeMillis();
					while (cutT - mlThreadTimeCnt >= 3000) {
						mlThreadTimeCnt = cutT;
						if (mController != null) {
							if (mIsLoading)
								mController.refreshCircleMembers();
						}
					}
				}
			}
		});
		mThread.start();
	}

	private void initData() {
		ArrayList<UserInfo> members = getController().getCircleMembers();
		maxnum_tv.setText(memberMax + "");
		if (members == null) {
			membernum_tv.setText("0");
		} else {
			membernum_tv.setText(members.size() + "");
			if (myPersonManageFragmentListViewAdapter == null) {
				myPersonManageFragmentListViewAdapter = new MyPersonManageFragmentListViewAdapter(
						getActivity(), members, mIMyPersonManageAdapter);
				// Gives the adapter true only when the circle's sky id equals the logged-in user's
				// sky id. This is decided once, when the adapter is created.
				myPersonManageFragmentListViewAdapter.setAllControl(getController().getmCircleSkyId() == CacheManager.instance().getUser().getSkyId());
				list.setAdapter(myPersonManageFragmentListViewAdapter);
			} else {
				// Later results only notify the adapter. They do not hand it the current member
				// list.
				myPersonManageFragmentListViewAdapter.notifyDataSetChanged();
			}
		}
	}

	private String getCurrentTime() {
		return AppCommonInfo.getCurrentTime(false);
	}
	
	// 弹出是否移除圈子
	private void showPersonKickDialog(final long joinSkyId, final String nickName) {
		// A new dialog is built only when none is showing, so repeated kick taps do not stack
		// dialogs.
		if (verifyDialog == null || !verifyDialog.isShowing()) {
			verifyDialog = new DialogContainerFromXML(getActivity(),
					R.layout.nightpage_phone_dialog);
			verifyDialog.EnableBackPressed(true);
			verifyDialog.show();
			((TextView) verifyDialog.findViewById(R.id.tv))
					.setText("是否将该用户移出圈子");
			Button sure = (Button) verifyDialog.findViewById(R.id.sure);
			sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mController != null) {
						// 提交后台请求移除
						ProgressDialogUtils.startProgressDialog(getActivity());
						// A progress dialog is shown before the request and is stopped by the
						// controller callbacks. The dialog is dismissed whether or not a
						// controller exists.
						mController.checkUserJoinCircle(getController()
								.getCircleId(), joinSkyId, 2, nickName);
					}
					verifyDialog.dismiss();
				}
			});
			Button cancel = (Button) verifyDialog.findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					verifyDialog.dismiss();
				}
			});
		}

	}

	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime(getCurrentTime());
	}

	@Override
	public void onRefresh() {
		reFreshList();
	}

	@Override
	public void onLoadMore() {
		getMoreList();
	}

	private void reFreshList() {
		if (mController != null)
			mController.refreshCircleMembers();
	}

	private void getMoreList() {
		// Load-more sends no request and only ends the footer's loading state.
		// setPullLoadEnable(false) in initWidgets already keeps it off.
		onLoad();
	}
}
