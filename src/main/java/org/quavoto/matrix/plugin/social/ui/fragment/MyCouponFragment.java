/*
 * Shows the user's coupon totals and a pull-to-refresh list of usable coupons. initWidgets asks
 * the controller for the totals (refresh) and the list (refreshList), then shows zero totals with
 * three buttons disabled. The controller answers through mListener: a successful onRefresh fills
 * the totals and enables the buttons, and a successful onRefreshList builds or updates the list
 * adapter. Pull-down and pull-up gestures go to the controller's listRefreshData and
 * listGetMoreData, and onLoadOver decides whether pull-up stays available. MyCouponAdapter styles
 * each row by coupon amount, the getThree flag and the selection state.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.Container;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MyCouponController;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserCouponCanUseResponse;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * 我的优惠券部分
 */
public class MyCouponFragment extends SFragment<MyCouponController> implements View.OnClickListener, IBackPressedListener, XListView.IXListViewListener {
	private View mMainView = null;

	private RelativeLayout m_rlBtnBack = null;
	private RelativeLayout m_rlBtnUseTip = null;
	private TextView m_tvCouponCnt = null;
	private TextView m_tvThreeDayOverdue = null;
	private TextView m_tvTotalBeCut = null;

	private RelativeLayout m_rlBtnToSeeOverdue = null;
	private RelativeLayout m_rlBtnToGetQuan = null;
	private XListView m_xList = null;
	private MyCouponAdapter mListAdapter = null;

	/**
	 * Set by the controller through onLoadOver; onLoad reads it to turn pull-up loading off.
	 */
	private boolean m_bLoadOver = false;

	/**
	 * Closes the hosting activity through ContainerHelper, for both the system back key and the
	 * on-screen back button.
	 */
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;
		// Opens Html5Fragment with a map holding the localised use-explanation title and the
		// coupon-usage page address under the keys titleName and showUrl.
		case R.id.rlBtnUseTip: {
			HashMap<String, String> userInfoMap = new HashMap<String, String>();
			userInfoMap.put("titleName", MixHelper.getResString(getActivity(), R.string.use_explain));
			userInfoMap.put("showUrl", Container.H5_MY_COUPON_USE_LOOK);
			ContainerHelper.launchFragmentToPut(getActivity(), null, Html5Fragment.class, "userInfoMap", userInfoMap);
		}
			break;
		case R.id.rlBtnToSeeOverdue:
			ContainerHelper.launchFragment(getActivity(), null, MyOTCouponFragment.class);
			break;
		case R.id.rlBtnToGetQuan:
			ContainerHelper.launchFragment(getActivity(), null, RecommendFragment.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected MyCouponController createController() {
		return new MyCouponController(mListener);
	}

	private MyCouponController.IMyCouponController mListener = new MyCouponController.IMyCouponController() {

		// On failure the controller's message is toasted, and the totals keep their placeholder
		// zeros.
		@Override
		public void onRefresh(boolean result, final String msg) {
			if (result) {
				initPageData(true);
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		// Dismisses the shared progress dialog before toasting the network error.
		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
		}

		// onLoad runs first in both outcomes, so the list's refresh and load-more indicators stop
		// even when the request failed.
		@Override
		public void onRefreshList(boolean result, final String msg) {
			onLoad();
			if (result) {
				initAdapter();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		// Must arrive before onRefreshList for the same load, because onLoad reads m_bLoadOver at
		// that point.
		@Override
		public void onLoadOver(boolean over) {
			m_bLoadOver = over;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.mycouponpage, container, false);
		initWidgets();
		return mMainView;
	}

	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_rlBtnUseTip = (RelativeLayout) mMainView.findViewById(R.id.rlBtnUseTip);
		m_tvCouponCnt = (TextView) mMainView.findViewById(R.id.tvCouponCnt);
		m_tvThreeDayOverdue = (TextView) mMainView.findViewById(R.id.tvThreeDayOverdue);
		m_tvTotalBeCut = (TextView) mMainView.findViewById(R.id.tvTotalBeCut);

		m_rlBtnToSeeOverdue = (RelativeLayout) mMainView.findViewById(R.id.rlBtnToSeeOverdue);
		m_rlBtnToGetQuan = (RelativeLayout) mMainView.findViewById(R.id.rlBtnToGetQuan);
		m_xList = (XListView) mMainView.findViewById(R.id.xList);

		// Footer and pull-up loading start enabled; onLoad later turns pull-up off once
		// m_bLoadOver is true.
		m_xList.setRefreshTime(AppCommonInfo.getCurrentTime(false));
		m_xList.setFooter(true);
		m_xList.setPullLoadEnable(true);
		m_xList.setXListViewListener(this);

		// Only the back button is live now; the other three buttons get listeners in
		// initPageData(true) once the totals arrive.
		m_rlBtnBack.setOnClickListener(this);
		// Requests the totals and the list, then shows placeholder zeros, which a successful
		// onRefresh replaces with the real values.
		getController().refresh();
		getController().refreshList();
		initPageData(false);
	}

	/**
	 * With loadOk true, writes the controller's three amounts through MixHelper.getFormatYuE and
	 * enables the three action buttons. With false, shows "0" in each field and removes the
	 * listeners, so the buttons do nothing before data exists.
	 */
	private void initPageData(boolean loadOk) {
		if (loadOk) {
			m_tvCouponCnt.setText(MixHelper.getFormatYuE(getController().getmTotalGetMoney(), false));
			m_tvThreeDayOverdue.setText(MixHelper.getFormatYuE(getController().getmOverThreeMoney(), false));
			m_tvTotalBeCut.setText(MixHelper.getFormatYuE(getController().getmHistroyUserMoney(), false));

			m_rlBtnUseTip.setOnClickListener(this);
			m_rlBtnToSeeOverdue.setOnClickListener(this);
			m_rlBtnToGetQuan.setOnClickListener(this);
		} else {
			m_tvCouponCnt.setText("0");
			m_tvThreeDayOverdue.setText("0");
			m_tvTotalBeCut.setText("0");

			m_rlBtnUseTip.setOnClickListener(null);
			m_rlBtnToSeeOverdue.setOnClickListener(null);
			m_rlBtnToGetQuan.setOnClickListener(null);
		}
	}

	private void initAdapter() {
		// The adapter keeps the list reference it was built with. Later notifyDataSetChanged calls
		// redraw only that list, so new rows appear only if the controller changes that same list
		// object.
		ArrayList<GetUserCouponCanUseResponse.CouponCanUse> list = getController().getmShowList();
		if (mListAdapter == null) {
			mListAdapter = new MyCouponAdapter(getActivity(), list);
			m_xList.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	private void onLoad() {
		m_xList.stopRefresh();
		m_xList.stopLoadMore();

		// Pull-up stays enabled until the controller reports, through onLoadOver(true), that
		// loading is over.
		m_xList.setPullLoadEnable(m_bLoadOver ? false : true);
		m_xList.setRefreshTime(AppCommonInfo.getCurrentTime(false));
	}

	/**
	 * Pull-down gesture from XListView; reloads the list through the controller.
	 */
	@Override
	public void onRefresh() {
		reFreshList();
	}

	/**
	 * Pull-up gesture from XListView; asks the controller for more items.
	 */
	@Override
	public void onLoadMore() {
		getMoreList();
	}

	private void reFreshList() {
		getController().listRefreshData();
	}

	private void getMoreList() {
		getController().listGetMoreData();
	}

	/**
	 * Row adapter for usable coupons. The row-tap listener is set only through the three-argument
	 * constructor and is otherwise null.
	 */
	public static class MyCouponAdapter extends BaseAdapter {
		private Context mContext = null;
		private LayoutInflater inflater = null;
		private ArrayList<GetUserCouponCanUseResponse.CouponCanUse> mList = null;
		IMyCouponAdapter mAdaListener = null;

		/**
		 * getView passes flag 1 for a row tap.
		 */
		public interface IMyCouponAdapter {
			public void onClick(final int flag, final GetUserCouponCanUseResponse.CouponCanUse item);
		}

		public MyCouponAdapter(Context context, ArrayList<GetUserCouponCanUseResponse.CouponCanUse> list) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			mList = list;
		}

		public MyCouponAdapter(Context context, ArrayList<GetUserCouponCanUseResponse.CouponCanUse> list, IMyCouponAdapter li) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			mList = list;

			mAdaListener = li;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows, so getView, which reads mList directly, is not reached
			// with a null list.
			return (mList == null) ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return (mList == null) ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the ViewHolder stored in a recycled row's tag, so findViewById runs only when
			// a row is first inflated.
			ViewHolder viewHolder = null;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.mycoupon_list_item, parent, false);
				viewHolder.imgCouponPic = (ImageView) convertView.findViewById(R.id.imgCouponPic);
				viewHolder.imgCouponLine = (ImageView) convertView.findViewById(R.id.imgCouponLine);
				viewHolder.tvCouponMoney = (TextView) convertView.findViewById(R.id.tvCouponMoney);

				viewHolder.rlThreeDayOver = (RelativeLayout) convertView.findViewById(R.id.rlThreeDayOver);
				viewHolder.tvOverTime = (TextView) convertView.findViewById(R.id.tvOverTime);
				viewHolder.imgSelected = (ImageView) convertView.findViewById(R.id.imgSelected);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final GetUserCouponCanUseResponse.CouponCanUse each = mList.get(position);
			if (each != null) {
				float money = each.getMoney();

				// Picks the style by amount. 49 or more uses the 50 artwork with red, 19 up to
				// below 49 uses the 20 artwork with yellow, and anything lower uses the 10 artwork
				// with blue. For example, 48.5 gets the 20 style and 49 gets the 50 style.
				if (money >= 49) { // 50
					viewHolder.imgCouponPic.setImageResource(R.drawable.pic_coupon_50);
					viewHolder.imgCouponLine.setBackgroundResource(R.drawable.shape_dashed_line_red);
					viewHolder.tvCouponMoney.setTextColor(Color.parseColor("#f06b80"));
				} else if (money >= 19) { // 20
					viewHolder.imgCouponPic.setImageResource(R.drawable.pic_coupon_20);
					viewHolder.imgCouponLine.setBackgroundResource(R.drawable.shape_dashed_line_yellow);
					viewHolder.tvCouponMoney.setTextColor(Color.parseColor("#ffa200"));
				} else { // 10
					viewHolder.imgCouponPic.setImageResource(R.drawable.pic_coupon_10);
					viewHolder.imgCouponLine.setBackgroundResource(R.drawable.shape_dashed_line_blue);
					viewHolder.tvCouponMoney.setTextColor(Color.parseColor("#3ac7f4"));
				}

				// getThree() equal to 1 shows rlThreeDayOver and any other value hides it.
				// Visibility is changed only when it differs from the current state.
				if (each.getThree() == 1) {
					if (viewHolder.rlThreeDayOver.getVisibility() != View.VISIBLE) {
						viewHolder.rlThreeDayOver.setVisibility(View.VISIBLE);
					}
				} else {
					if (viewHolder.rlThreeDayOver.getVisibility() != View.GONE) {
						viewHolder.rlThreeDayOver.setVisibility(View.GONE);
					}
				}

				viewHolder.tvCouponMoney.setText("￥" + MixHelper.getFormatYuE(money, false));
				viewHolder.tvOverTime.setText(each.getEndtime());

				// isSelect 0 hides the mark and clears the row's click listener. -1 shows the
				// unselected image, and any other non-zero value shows the selected image. Both
				// non-zero cases make the row tappable, passing flag 1 and the item to
				// mAdaListener when one is set.
				if (each.getIsSelect() != 0) {
					if (viewHolder.imgSelected.getVisibility() != View.VISIBLE) {
						viewHolder.imgSelected.setVisibility(View.VISIBLE);
					}

					if (each.getIsSelect() == -1) {
						viewHolder.imgSelected.setImageResource(R.drawable.pomenu_item_img_opt);
					} else {
						viewHolder.imgSelected.setImageResource(R.drawable.pomenu_item_img_opt_sel);
					}

					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mAdaListener != null) {
								mAdaListener.onClick(1, each);
							}
						}
					});
				} else {
					if (viewHolder.imgSelected.getVisibility() != View.GONE) {
						viewHolder.imgSelected.setVisibility(View.GONE);
					}

					// Clearing the listener here and for null items matters because rows are
					// recycled and would otherwise keep a previous coupon's click handler.
					convertView.setOnClickListener(null);
				}
			} else {
				convertView.setOnClickListener(null);
			}

			return convertView;
		}

		/**
		 * Holds a row's child views; it is stored as the row view's tag.
		 */
		class ViewHolder {
			ImageView imgCouponPic;
			ImageView imgCouponLine;
			TextView tvCouponMoney;

			RelativeLayout rlThreeDayOver;
			TextView tvOverTime;
			ImageView imgSelected;
		}
	}

}
