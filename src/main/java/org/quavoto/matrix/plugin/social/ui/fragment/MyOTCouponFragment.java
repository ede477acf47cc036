/*
 * Shows the user's total OT money and a pull-to-refresh list of OT coupons, using
 * MyOTCouponController. When the widgets are built, it asks the controller for both the total
 * (refresh) and the coupon list (reFreshList) and sets the total text to "0". The controller
 * answers through mListener. onRefresh writes the formatted total, and onRefreshList stops the
 * list's loading state and binds the controller's show list through initAdapter. MyOTCouponAdapter
 * draws each coupon's amount and end time with the view-holder pattern.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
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

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MyOTCouponController;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCouponListResponse;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * 我的OT币
 * 
 */
public class MyOTCouponFragment extends SListFragment<MyOTCouponController>
		implements View.OnClickListener, IBackPressedListener, XListView.IXListViewListener {
	private View mMainView = null;

	private RelativeLayout m_rlBtnBack = null;
	private TextView m_tvOTmoneyTotal = null;

	/**
	 * Created once by initAdapter; later list updates only notify it.
	 */
	private MyOTCouponAdapter mListAdapter = null;

	/***
	 * 返回物理按键处理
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
		default:
			break;
		}
	}
	

	@Override
	protected MyOTCouponController createController() {
		MyOTCouponController controller = new MyOTCouponController(mListener);
		return controller;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.myotcouponpage, container, false);
		initWidgets();
		return mMainView;
	}
	
	/********************************控件初始化**************************************** */
	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_tvOTmoneyTotal = (TextView) mMainView.findViewById(R.id.tvOTmoneyTotal);
		m_xList = (XListView) mMainView.findViewById(R.id.xList);
        // The list must be set up before reFreshList below starts a load that fills it.
        initXlist(); 

		m_rlBtnBack.setOnClickListener(this);
		
		/*******初始化数据***/
		getController().refresh();// 刷新OT币
		reFreshList();// 进行OT券列表的刷新

		// Sets the total text to "0"; a successful onRefresh replaces it with the controller's
		// formatted total.
		initPageData(false);// 初始化OT币
	}

	
	/****初始化OT币数据显示***********/
	private void initPageData(boolean bSucc){
		// true shows the controller's total formatted by MixHelper.getFormatYuE; false writes the
		// literal "0".
		if(bSucc){
			m_tvOTmoneyTotal.setText(MixHelper.getFormatYuE(getController()
					.getmTotalOTMoney(), false));
		}else{
			m_tvOTmoneyTotal.setText("0");
		}
		
	}

	@Override
	protected void initAdapter() {
		// The adapter wraps the list object returned on the first call; if the controller later
		// returns a different list object, notifyDataSetChanged does not show it.
		ArrayList<GetCouponListResponse.CouponList> list = getController().getShowList();
		if (mListAdapter == null) {
			mListAdapter = new MyOTCouponAdapter(getActivity(), list);
			m_xList.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 创建Controller的listener监听对象，由Controller进行回调
	 */
	private MyOTCouponController.IMyOTCouponController mListener = new MyOTCouponController.IMyOTCouponController() {
		@Override
		public void onRefresh(boolean suc, String contentstr) {
			// On failure the total text is left unchanged and the controller's message is shown as
			// a toast.
			if (suc) {
				initPageData(true);
			} else {
				MyToastUtils.showToast(getActivity(), contentstr);
			}
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(),MixHelper.getResString(getActivity(),R.string.frag_common_net_error));


		}

		@Override
		public void onLoadOver(boolean bLoadOver) {
			// Stored for the inherited list handling, which uses it to stop offering load-more.
			m_bLoadOver = bLoadOver;
		}

		@Override
		public void onRefreshList(boolean suc,String contentstr) {
			// Loading state ends before the result is checked, so a failed refresh does not leave
			// a spinner running.
			onLoad();
			if (suc) {
				initAdapter();
			} else {
				MyToastUtils.showToast(getActivity(), contentstr);
			}

		}
	};

	/**
	 * listview adapter
	 * 
	 */
	public static class MyOTCouponAdapter extends BaseAdapter {
		private Context mContext = null;
		private LayoutInflater inflater = null;

		private ArrayList<GetCouponListResponse.CouponList> mList;
		public MyOTCouponAdapter(Context context,
				ArrayList<GetCouponListResponse.CouponList> list) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			mList = list;
		}

		@Override
		public int getCount() {
			// A null list shows zero rows; getItem then returns null.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Row views are looked up only when a row is first inflated and are cached in its tag;
			// recycled rows reuse the cached holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.myotcoupon_list_item, parent, false);
				viewHolder.imgCouponPic = (ImageView) convertView
						.findViewById(R.id.imgCouponPic);
				viewHolder.imgCouponLine = (ImageView) convertView
						.findViewById(R.id.imgCouponLine);				
				viewHolder.tvCouponMoney = (TextView) convertView
						.findViewById(R.id.tvCouponMoney);
				viewHolder.rlThreeDayOver = (RelativeLayout) convertView
						.findViewById(R.id.rlThreeDayOver);				
				viewHolder.tvOverTime = (TextView) convertView
						.findViewById(R.id.tvOverTime);
					
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A null entry returns the recycled row unchanged, so it can still show another
			// coupon's text.
			GetCouponListResponse.CouponList each = mList.get(position);
			if(each!= null){
				float money = each.getMoney();
				// The three-day-expiry block is hidden on every bind, and nothing here makes it
				// visible.
				if(viewHolder.rlThreeDayOver.getVisibility()!= View.GONE){
					viewHolder.rlThreeDayOver.setVisibility(View.GONE);
				}				
				// The amount uses the same getFormatYuE formatting as the total, with the same
				// false flag.
				viewHolder.tvCouponMoney.setText(MixHelper.getFormatYuE(money, false));
				viewHolder.tvOverTime.setText(each.getEndtime());
			}
			return convertView;
		}

		/**
		 * Holds one row's views so getView does not search the layout again on every bind.
		 */
		class ViewHolder {
			ImageView imgCouponPic;// 奖券图片
			ImageView imgCouponLine;
			RelativeLayout rlThreeDayOver;// 三天之内过期
			TextView tvCouponMoney;
			TextView tvOverTime;
		}

	}
}
