/*
 * Shows the list of coupons the user has received, supplied by a GetTicketsController, with back
 * navigation. The list widget m_xList and the flag m_bLoadOver are inherited from SListFragment.
 * This class fills them in and overrides initAdapter. Building the view locates the list,
 * configures it, and starts a refresh. Controller results come back through mListener, which stops
 * the list animations, then rebuilds the adapter on success or shows an error. Rows are drawn by
 * the nested GetTicketsAdapter.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.GetTicketsController;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCouponListResponse;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class GetTicketsFragment extends SListFragment<GetTicketsController> implements View.OnClickListener, IBackPressedListener, XListView.IXListViewListener{
	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;
	private GetTicketsAdapter mListAdapter = null;
	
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
		}
	}
	@Override
	protected GetTicketsController createController() {
		return new GetTicketsController(mListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.getticketspage, container, false);
		initWidgets();
		return mMainView;
	}
	
	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		// m_xList is an inherited field, and it is assigned here before initXlist() and
		// reFreshList() use it.
		m_xList = (XListView) mMainView.findViewById(R.id.xList);
		initXlist();
		m_rlBtnBack.setOnClickListener(this);
		reFreshList();
	}
	
	@Override
	protected void initAdapter() {
		ArrayList<GetCouponListResponse.CouponList> list = getController().getShowList();
        if (mListAdapter == null) {
        	mListAdapter = new GetTicketsAdapter(getActivity(), list);
            m_xList.setAdapter(mListAdapter);
        } else {
        	mListAdapter.notifyDataSetChanged();
        }
	}
	
	private GetTicketsController.IGetTicketsController mListener = new GetTicketsController.IGetTicketsController() {
		@Override
		public void onRefresh(boolean succ, String err) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if(succ){
				initAdapter();
			}else{
				MyToastUtils.showToast(getActivity(), err);
			}
		}
		@Override
		public void onNetFailed() {
			onLoad();
			ProgressDialogUtils.stopProgressDialog();
			// The network error text comes from a string resource, not a hard-coded message.
			MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
		}
		
		@Override
		public void onLoadOver(boolean over) {
			// Stored in the inherited flag, which the inherited onLoad is expected to read on the
			// next list update.
			m_bLoadOver = over;
		}
	};
	
	/**
	 * Adapter over a list of coupon entries that it keeps by reference; a null list counts as
	 * empty.
	 */
	public static class GetTicketsAdapter extends BaseAdapter{
		private Context mContext = null;
		private LayoutInflater inflater = null;
		private ArrayList<GetCouponListResponse.CouponList> mList = null;
		public GetTicketsAdapter(Context context, ArrayList<GetCouponListResponse.CouponList> list) {
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			mList = list;
		}
		
		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mList == null ? null :  mList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Uses the row position as its id, so ids are not stable across data changes.
			return position;
		}
		
		@Override
		public View getView(int positon, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// Inflates a row and caches its three TextViews in a ViewHolder only when there is no
			// recycled view; recycled rows get their holder back from the tag.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.gettickets_list_item, parent, false);
				viewHolder.tvGetMoney = (TextView) convertView.findViewById(R.id.tvGetMoney);
				viewHolder.tvGetFrom = (TextView) convertView.findViewById(R.id.tvGetFrom);
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// mList is not null-checked here; with a null list getCount returns 0, so the list
			// asks for no rows.
			GetCouponListResponse.CouponList each = mList.get(positon);
			if(each != null){
				// The money and creation time are formatted through MixHelper before display,
				// while the source is shown as received.
				viewHolder.tvGetMoney.setText(MixHelper.getFormatYuE(each.getMoney()));
				viewHolder.tvGetFrom.setText(each.getSource());
				viewHolder.tvTime.setText(MixHelper.getPublishTime(each.getCreatetime()));
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView tvGetMoney;
			TextView tvGetFrom;
			TextView tvTime;
		}
	}
}
