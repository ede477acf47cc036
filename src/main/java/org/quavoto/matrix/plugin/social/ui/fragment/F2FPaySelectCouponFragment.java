/*
 * Lets the user pick coupons for a face-to-face payment and returns the choice to the calling
 * activity as JSON. createController reads the "maxUse" limit and gives the controller mListener.
 * initWidgets shows the loading state and asks the controller to refresh, and the controller
 * reports back through mListener. A non-empty list shows the coupon list. An empty one shows the
 * no-coupon panel and requests obtainable coupon types, which arrive in onRefreshCouponList.
 * Selections gather in mSelectCoupon through mAdaListener, and mSelectTotal is recomputed after
 * each change. Confirm returns the selection, the has-coupon bottom button returns an empty list,
 * and back finishes without setting a result.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.Container;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.F2FPaySelectCouponController;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCouponTypeResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserCouponCanUseResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * Also receives pull-to-refresh and load-more events from m_xList.
 */
public class F2FPaySelectCouponFragment extends SFragment<F2FPaySelectCouponController> implements View.OnClickListener, IBackPressedListener, XListView.IXListViewListener {

	private View mMainView= null;
	
	private RelativeLayout m_rlBtnBack	= null;
	private RelativeLayout m_rlLoading	= null;
	private TextView	 m_tvTitleName	= null;
	private RelativeLayout  	 m_rlBtnUseLook	= null;
	private LinearLayout 	 m_llNoCoupon	= null;
	private RelativeLayout  	 m_rlBtnInvitePerson= null;
	
	private LinearLayout 	 m_llNoCouponBottom = null;
	
	private RelativeLayout  	 m_rlHasCoupon	= null;
	private TextView	 m_tvAlreadyUseCoupon= null;
	private XListView	 	 m_xList			= null;
	private RelativeLayout  	 m_rlHasCouponBottom = null;
	
	// 0当没有优惠券时 （左 累计获取代金券  右 邀请朋友使用）
	private TextView	 m_tvHisRegGet	= null;
	private TextView	 m_tvRegMyGet	= null;
	
	/**
	 * Serialized as-is on confirm. Add and remove use contains, so they depend on how CouponCanUse
	 * defines equality.
	 */
	private ArrayList<GetUserCouponCanUseResponse.CouponCanUse> mSelectCoupon = new ArrayList<GetUserCouponCanUseResponse.CouponCanUse>(); // 客户选择的券 如果为空说明 不使用
	
	/**
	 * Set by the controller through onLoadOver and read in onLoad to switch load-more on or off.
	 */
	private boolean m_bLoadOver				= false;	// 是否加载完毕全部数据
	private float	mSelectTotal			= 0;		// 已使用券的总额
	/**
	 * Stays 0 if "maxUse" is missing or not a number. Then the check 0 >= 0 in mAdaListener is
	 * true, so no coupon can be selected.
	 */
	private float	mMaxUse					= 0;		// 能使用券的最大值
	
	@Override
	public void onBackPressed() {
		
		ContainerHelper.finishActivity(getActivity(), true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			this.onBackPressed();
			break;
		// Wraps the current selection in a response object and returns it as RESULT_OK before
		// closing.
		case R.id.rlBtnUseLook:{
			
			Intent intent = new Intent();
			GetUserCouponCanUseResponse res = new GetUserCouponCanUseResponse();
			res.setCouponList(mSelectCoupon);
			
			// The caller reads the JSON string under the "couponList" key.
			intent.putExtra("couponList", JSON.toJSONString(res));
			getActivity().setResult(Activity.RESULT_OK, intent);
			ContainerHelper.finishActivity(getActivity(), true);
		}
			break;
		case R.id.rlBtnInvitePerson:{
			String content = MixHelper.getResString(getActivity(), R.string.frag_recommend_shared_text);
			
			HashMap<String, String> userInfoMap = new HashMap<String, String>();
			userInfoMap.put("shareType", "4");
			userInfoMap.put("id", "" + PrefManager.instance().getLastSkyId());
			userInfoMap.put("title", MixHelper.getResString(getActivity(), R.string.frag_recommend_shared_title));
			userInfoMap.put("imageUrl", "http://cdn.example/logo.png");
			userInfoMap.put("text", content);
			// Each share link appends the last stored skyId to Container.H5_SHARE_USER_REGISTER.
			userInfoMap.put("titleUrl", Container.H5_SHARE_USER_REGISTER + PrefManager.instance().getLastSkyId());
			userInfoMap.put("url", Container.H5_SHARE_USER_REGISTER + PrefManager.instance().getLastSkyId());
			userInfoMap.put("mySrcUrl", Container.H5_SHARE_USER_REGISTER + PrefManager.instance().getLastSkyId());
			// This page is not finished here, so the user comes back to it after inviting.
			ContainerHelper.launchFragmentToPut(getActivity(), null, InviteAppFriendFragment.class, "userInfoMap", userInfoMap);
		}
			break;
		case R.id.llNoCouponBottom:{
			this.onBackPressed();
		}
			break;
		// Unlike back, this sets RESULT_OK with an empty list, so the caller is told explicitly
		// that no coupon is used.
		case R.id.rlHasCouponBottom:{
			// 放弃使用代金券 和 不使用代金券
			Intent intent = new Intent();
			GetUserCouponCanUseResponse res = new GetUserCouponCanUseResponse();
			res.setCouponList(new ArrayList<GetUserCouponCanUseResponse.CouponCanUse>());
			
			intent.putExtra("couponList", JSON.toJSONString(res));
			getActivity().setResult(Activity.RESULT_OK, intent);
			ContainerHelper.finishActivity(getActivity(), true);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected F2FPaySelectCouponController createController() {
		try {
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				// getStringExtra returns null for a missing key, and Float.valueOf(null) throws,
				// which lands in the catch.
				mMaxUse	= Float.valueOf(intent.getStringExtra("maxUse"));
			}
		} catch(Exception e) {
			mMaxUse	= 0;
		}
		
		// mListener is a field initializer, so it is already assigned when this method runs.
		return new F2FPaySelectCouponController(mListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.f2fpayselectcouponpage, container, false);
		
		initWidgets();
		return mMainView;
	}
	
	private void initWidgets() {
		m_rlBtnBack		= (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_rlLoading		= (RelativeLayout) mMainView.findViewById(R.id.rlLoading);
		m_tvTitleName	= (TextView) mMainView.findViewById(R.id.tvTitleName);
		m_rlBtnUseLook	= (RelativeLayout) mMainView.findViewById(R.id.rlBtnUseLook);
		m_llNoCoupon	= (LinearLayout) mMainView.findViewById(R.id.llNoCoupon);
		m_rlBtnInvitePerson	= (RelativeLayout) mMainView.findViewById(R.id.rlBtnInvitePerson);
		m_llNoCouponBottom	= (LinearLayout) mMainView.findViewById(R.id.llNoCouponBottom);
		
		m_rlHasCoupon	= (RelativeLayout) mMainView.findViewById(R.id.rlHasCoupon);
		m_tvAlreadyUseCoupon= (TextView) mMainView.findViewById(R.id.tvAlreadyUseCoupon);
		m_xList			= (XListView) mMainView.findViewById(R.id.xList);
		m_rlHasCouponBottom	= (RelativeLayout) mMainView.findViewById(R.id.rlHasCouponBottom);
		
		// 0当没有优惠券时 （左 累计获取代金券  右 邀请朋友使用）
		m_tvHisRegGet	= (TextView) mMainView.findViewById(R.id.tvHisRegGet);
		m_tvRegMyGet	= (TextView) mMainView.findViewById(R.id.tvRegMyGet);
		
		// Load-more starts disabled; onLoad enables it only while the controller reports more
		// data.
		m_xList.setRefreshTime(AppCommonInfo.getCurrentTime(false));
		m_xList.setFooter(true);
		m_xList.setPullLoadEnable(false);
		m_xList.setXListViewListener(this);
		
		m_rlBtnBack.setOnClickListener(this);
		m_rlBtnUseLook.setOnClickListener(this);
		m_llNoCouponBottom.setOnClickListener(this);
		m_rlHasCouponBottom.setOnClickListener(this);
		m_rlBtnInvitePerson.setOnClickListener(this);
		
		// Shows only the loading panel until the first controller reply.
		initPageData(false);
		
		this.reFreshList();
	}
	
	/**
	 * With loadOk true, a non-empty list hides loading, reveals the list and confirm button, and
	 * recomputes the total. An empty list shows the no-coupon panel and fetches coupon types. In
	 * that case loading stays visible until initCanGetCoupon hides it.
	 */
	private void initPageData(boolean loadOk) {
		if (loadOk) {
			ArrayList<GetUserCouponCanUseResponse.CouponCanUse> list = this.getController().getmShowList();
			if (list != null && list.size() != 0) {
				m_rlLoading.setVisibility(View.GONE);
				m_rlBtnUseLook.setVisibility(View.VISIBLE);
				m_llNoCoupon.setVisibility(View.GONE);
				m_rlHasCoupon.setVisibility(View.VISIBLE);
				this.refreshUseCouponCnt();
			} else { // 没有可用优惠券
				m_llNoCoupon.setVisibility(View.VISIBLE);
				m_rlHasCoupon.setVisibility(View.GONE);
				
				this.getController().refreshCouponList();
			}
		} else { // 正在加载
			m_rlLoading.setVisibility(View.VISIBLE);
			m_rlBtnUseLook.setVisibility(View.GONE);
			m_llNoCoupon.setVisibility(View.GONE);
			m_rlHasCoupon.setVisibility(View.GONE);
		}
	}
	
	private void initCanGetCoupon(boolean loadOk) {
		if (loadOk) {
			ArrayList<GetCouponTypeResponse.OutPut> couponList = this.getController().getCouponList(); // 当前用户 所有能领取的优惠券
			// Treats a null or empty reply the same as a failed load.
			loadOk = (couponList == null || couponList.size() == 0) ? false : loadOk;
			if (loadOk) {
				m_rlLoading.setVisibility(View.GONE);
				
				// 0当没有优惠券时 （左 累计获取代金券  右 邀请朋友使用）
				int regGet		= 0;
				int yqRegSuccGet= 0;
				// The money of the type-1 entry goes to the left counter and that of the type-5
				// entry to the right. If several entries share a type, the last one wins. The int
				// cast truncates, so 5.9 shows as 5.
				for (GetCouponTypeResponse.OutPut op : couponList) {
					if (op.getType() == 1) {
						regGet		= (int) op.getMoney();
					} else if(op.getType() == 5) {
						yqRegSuccGet= (int) op.getMoney();
					}
				}
				m_tvHisRegGet.setText("" + regGet);
				m_tvRegMyGet.setText("" + yqRegSuccGet);
			} else {
				m_rlLoading.setVisibility(View.GONE);
				m_tvHisRegGet.setText("" + 0);
				m_tvRegMyGet.setText("" + 0);
			}
		} else {
			m_tvHisRegGet.setText("" + 0);
			m_tvRegMyGet.setText("" + 0);
		}
	}
	
	private void refreshUseCouponCnt() {
		// Resets before summing so repeated calls don't accumulate. For example, selected coupons
		// of 5 and 10 give 15.
		mSelectTotal = 0;
		if (mSelectCoupon != null && mSelectCoupon.size() != 0) {
			for(GetUserCouponCanUseResponse.CouponCanUse c : mSelectCoupon) {
				mSelectTotal = mSelectTotal + c.getMoney();
			}
		}
		
		m_tvAlreadyUseCoupon.setText(MixHelper.getFormatYuE(mSelectTotal, false));
	}
	
	/***********************************************************************************************************************************
	 *    优惠券列表
	 * ******************************************************************************************************************************/
	
	private void onLoad() {
		// Ends both the refresh and the load-more indicators, whichever was running.
		m_xList.stopRefresh();
		m_xList.stopLoadMore();
		m_xList.setPullLoadEnable(!m_bLoadOver);
		m_xList.setRefreshTime(AppCommonInfo.getCurrentTime(false));
	}
	
	private MyCouponFragment.MyCouponAdapter mListAdapter= null;
	/**
	 * Toggles a coupon: isSelect 1 means selected, and deselecting stores -1.
	 */
	private MyCouponFragment.MyCouponAdapter.IMyCouponAdapter mAdaListener = new MyCouponFragment.MyCouponAdapter.IMyCouponAdapter() {
		
		@Override
		public void onClick(int which, GetUserCouponCanUseResponse.CouponCanUse each) {
			if (each.getIsSelect() == 1) {
				each.setIsSelect(-1);
				
				if (mSelectCoupon.contains(each)) {
					mSelectCoupon.remove(each);
				}
				
				refreshUseCouponCnt();
				// After the first load the adapter already exists, so this only redraws the rows
				// with the new selection state.
				initAdapter();
			} else {
				
				// Compares the total before this coupon is added. It shows a toast and leaves the
				// coupon unselected.
				if (mSelectTotal >= mMaxUse) {
					MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_f2fpayselectcoupon_out_select)); // 已经超过可使用额度
					return;
				}
				
				// Only the total before this coupon is limited, so the result can exceed mMaxUse.
				// With a max of 20 and 15 selected, adding a 10 coupon passes (15 < 20) and gives
				// 25.
				each.setIsSelect(1);
				
				// Guards against adding the same coupon twice.
				if (!mSelectCoupon.contains(each)) {
					mSelectCoupon.add(each);
				}
				
				refreshUseCouponCnt();
				initAdapter();
			}
		}
	};
	
	/**
	 * Creates the adapter over the controller's list on the first successful refresh; later calls
	 * only notify it.
	 */
	private void initAdapter() {
		ArrayList<GetUserCouponCanUseResponse.CouponCanUse> list = this.getController().getmShowList();
		if (mListAdapter == null) {
			mListAdapter = new MyCouponFragment.MyCouponAdapter(getActivity(), list, mAdaListener);
			m_xList.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onRefresh() {
		
		this.reFreshList();
	}
	
	@Override
	public void onLoadMore() {
		this.getMoreList();
	}
	
	// 加载
	private void reFreshList() {
		// Results come back asynchronously through mListener, not as a return value.
		this.getController().listRefreshData();
	}
	
	private void getMoreList() {
		this.getController().listGetMoreData();
	}
	
	private F2FPaySelectCouponController.IF2FPaySelectCouponController mListener = new F2FPaySelectCouponController.IF2FPaySelectCouponController() {
		
		@Override
		public void onNetFailed() {
			// Stops the list indicators and any progress dialog before showing the network error
			// toast.
			onLoad();
			
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
		}
		
		@Override
		public void onRefreshList(boolean result, String msg) {
			// Indicators are stopped first so they end on both success and failure.
			onLoad();
			if (result) {
				initPageData(true);
				
				initAdapter();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onLoadOver(boolean over) {

			m_bLoadOver= over;
		}

		@Override
		public void onClearSelect() {

			// Empties the selection on the controller's request and resets the displayed total to
			// zero.
			mSelectCoupon.clear();
			refreshUseCouponCnt();
		}

		@Override
		public void onRefreshCouponList(boolean result, String msg) {
			
			// The progress dialog is dismissed whether the coupon-type request succeeded or not.
			ProgressDialogUtils.stopProgressDialog();
			if (result) {
				initCanGetCoupon(true);
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
	};
}
