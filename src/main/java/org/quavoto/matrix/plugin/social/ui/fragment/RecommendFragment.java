/*
 * Shows the referral screen with the coupon amounts a user can earn and the total already earned,
 * and lets the user share an invite. initWidgets binds the views, shows the loading overlay, sets
 * every amount to "0", then asks the RecommendController for the coupon list and the earned total.
 * The controller answers through mListener, which stops the progress dialog and fills in the total
 * or the per-type amounts. The invite and share buttons open InviteAppFriendFragment with a map of
 * share fields. The info button opens GetTicketsFragment, and the back button finishes the host
 * activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.Container;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.RecommendController;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCouponTypeResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * 推荐页面
 */
public class RecommendFragment extends SFragment<RecommendController> implements
		View.OnClickListener, IBackPressedListener {
	private static final String TAG = "RecommendFragment ";
	private View mMainView = null;

	private RelativeLayout m_rlBtnBack = null;

	private RelativeLayout m_rlLoading = null; // 加载中

	private TextView m_tvAlreadyGetCount = null; // 已经获得优惠金额
	private TextView m_tvBtnGetInfo = null; // 优惠码信息

	private RelativeLayout m_rlBtnInvitePerson = null; // 邀请好友
	private RelativeLayout m_rlBtnToShared = null; // 分享

	private TextView m_tvHisRegGet = null; // 注册领取
	private TextView m_tvRegMyGet = null; // 被优惠码领取
	private TextView m_tvYaoQingGet = null; // 邀请好友
	private TextView m_tvSaoMaGet = null; // 扫码分享

	/**
	 * Built when the fragment is constructed, so it already exists when SFragment.onCreate calls
	 * createController and hands it to the controller. Its callbacks write to views that
	 * initWidgets assigns.
	 */
	private RecommendController.IRecommendController mListener = new RecommendController.IRecommendController() {
		@Override
		public void onRefresh(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			// Ignores result and msg and always rewrites the total from the controller's
			// getmTotalGetMoney. It does not hide m_rlLoading; only the coupon-list and failure
			// callbacks do.
			m_tvAlreadyGetCount.setText(MixHelper.getFormatYuE(getController().getmTotalGetMoney()) + "");
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			m_rlLoading.setVisibility(View.GONE);
			MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
		}

		@Override
		public void onRefreshCouponList(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			// The loading overlay is hidden whether the coupon-list load succeeds or fails.
			m_rlLoading.setVisibility(View.GONE);
			// On success the list is read again from the controller. initCouponData can still show
			// zeros if that list is null or empty.
			if (result) {
				initCouponData(true);
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
	};

	/**
	 * Finishes the whole host activity. The back button calls this too, so both paths behave the
	 * same.
	 */
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;
		case R.id.rlBtnInvitePerson:
		// The invite and share buttons fall through to one branch and open the same invite screen
		// with identical data.
		case R.id.rlBtnToShared:
			String text = MixHelper.getResString(getActivity(),R.string.frag_recommend_shared_text);
			HashMap<String, String> userInfoMap = new HashMap<String, String>();
			userInfoMap.put("shareType", "4");
			// The last stored id is appended to "" so that the map holds a string. The same id is
			// also appended to the register link below.
			userInfoMap.put("id", PrefManager.instance().getLastSkyId() + "");
			userInfoMap.put("title",MixHelper.getResString(getActivity(),R.string.frag_recommend_shared_title));

			userInfoMap.put("imageUrl","http://cdn.example/logo.png");
			userInfoMap.put("text",text);
			// titleUrl, url and mySrcUrl all get the same value: Container.H5_SHARE_USER_REGISTER
			// followed by the last stored id.
			userInfoMap.put("titleUrl",
					Container.H5_SHARE_USER_REGISTER+ PrefManager.instance().getLastSkyId());
			userInfoMap.put("url",
					Container.H5_SHARE_USER_REGISTER+ PrefManager.instance().getLastSkyId());
			userInfoMap.put("mySrcUrl",
					Container.H5_SHARE_USER_REGISTER+ PrefManager.instance().getLastSkyId());

			// The receiving fragment gets the map under the key "userInfoMap".
			ContainerHelper.launchFragmentToPut(getActivity(), null,InviteAppFriendFragment.class, "userInfoMap",userInfoMap);
			break;
		case R.id.tvBtnGetInfo: // 查看优惠券
			ContainerHelper.launchFragment(getActivity(), null,	GetTicketsFragment.class);
			break;

		default:
			break;
		}
	}

	@Override
	protected RecommendController createController() {
		return new RecommendController(mListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework attaches the returned view itself.
		mMainView = inflater.inflate(R.layout.recommendpage, container, false);
		// 初始化UI组建
		initWidgets();
		return mMainView;
	}

	/**
	 * The order matters: views must be found before listeners are set and amounts are zeroed. The
	 * two controller requests go last, so their callbacks find every view already assigned.
	 */
	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_rlLoading = (RelativeLayout) mMainView.findViewById(R.id.rlLoading);

		m_tvAlreadyGetCount = (TextView) mMainView
				.findViewById(R.id.tvAlreadyGetCount);

		m_tvBtnGetInfo = (TextView) mMainView.findViewById(R.id.tvBtnGetInfo);
		m_rlBtnInvitePerson = (RelativeLayout) mMainView
				.findViewById(R.id.rlBtnInvitePerson);

		m_rlBtnToShared = (RelativeLayout) mMainView.findViewById(R.id.rlBtnToShared);

		m_tvHisRegGet = (TextView) mMainView.findViewById(R.id.tvHisRegGet);
		m_tvRegMyGet = (TextView) mMainView.findViewById(R.id.tvRegMyGet);
		m_tvYaoQingGet = (TextView) mMainView.findViewById(R.id.tvYaoQingGet);
		m_tvSaoMaGet = (TextView) mMainView.findViewById(R.id.tvSaoMaGet);

		// 加载中
		m_rlLoading.setVisibility(View.VISIBLE);

		m_rlBtnBack.setOnClickListener(this);
		m_tvBtnGetInfo.setOnClickListener(this);
		m_rlBtnInvitePerson.setOnClickListener(this);

		m_rlBtnToShared.setOnClickListener(this);

		// Forces every amount field to "0" until the coupon list arrives.
		initCouponData(false);

		// 刷新
		getController().refreshCouponList();
		getController().refresh();
	}

	/**
	 * Fills the four amount fields from the controller's coupon list. A null or empty list forces
	 * the zero branch even when loadOk is true.
	 */
	private void initCouponData(boolean loadOk) {
		ArrayList<GetCouponTypeResponse.OutPut> couponList = getController().getCouponList();
		if(couponList == null || couponList.size() == 0)
			loadOk = false;

		if (loadOk) {// init data
			int regGet = 0;
			int yaoqingGet = 0;
			int saomaGet = 0;
			int yqRegSuccGet = 0;
			// Each known type overwrites its own total, so with duplicate types the last entry
			// wins; other types are ignored. Example: entries (type 1, money 5.9) and (type 5,
			// money 3) give tvHisRegGet "5" (the cast truncates), tvRegMyGet "3", and "0" for the
			// other two.
			for (GetCouponTypeResponse.OutPut op : couponList) {
				if (op.getType() == 1)
					regGet = (int) op.getMoney();
				else if (op.getType() == 2)
					yaoqingGet = (int) op.getMoney();
				else if (op.getType() == 3)
					saomaGet = (int) op.getMoney();
				else if (op.getType() == 5)
					yqRegSuccGet = (int) op.getMoney();

			}
			m_tvHisRegGet.setText(regGet + "");
			// Type 5 goes to m_tvRegMyGet, while types 2 and 3 fill the invite and scan-share
			// fields.
			m_tvRegMyGet.setText(yqRegSuccGet + "");
			m_tvYaoQingGet.setText(yaoqingGet + "");
			m_tvSaoMaGet.setText(saomaGet + "");
		} else {
			m_tvHisRegGet.setText("0");
			m_tvRegMyGet.setText("0");
			m_tvYaoQingGet.setText("0");
			m_tvSaoMaGet.setText("0");
		}
	}
}
