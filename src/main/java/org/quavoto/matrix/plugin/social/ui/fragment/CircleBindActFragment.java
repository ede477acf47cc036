/*
 * Shows the activities bound to one circle in a pull-to-refresh list and opens an activity's
 * detail page when it is tapped. createController reads the circle id from the launching intent
 * and builds a CircleBindActController that reports back through mListener. onCreateView inflates
 * the layout, sets up the XListView and calls reFreshList. Each successful refresh goes to
 * initAdapter, which on its first call creates CircleBindActAdapter over the controller's show
 * list and afterwards only notifies it of changes. The adapter and the item click handler both
 * index the list returned by getShowList.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.Map;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.CircleBindActController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleBindActResponse;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class CircleBindActFragment extends
		SListFragment<CircleBindActController> implements View.OnClickListener,
		IBackPressedListener {

	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;
	private CircleBindActAdapter mAdapter = null;
	/**
	 * Id of the circle whose activities are listed; it stays 0 when the intent is null or carries
	 * no usable id.
	 */
	private long m_lCircleId = 0;

	/**
	 * 点击事件监听
	 */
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

	/**
	 * 监听物理返回事件
	 */
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	/**
	 * 创建Controller
	 */
	@Override
	protected CircleBindActController createController() {
		// Any failure while reading the id falls into the catch and sets the id to 0, for example
		// a missing userInfoMap extra, a missing circleId key or a non-numeric value. The
		// controller is built either way.
		try {
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				// 初始化页面数据
				Map<String, String> userInfoMap = MixHelper.checkHashMap(
						intent.getSerializableExtra("userInfoMap"),
						String.class, String.class);
				m_lCircleId = Long
						.valueOf((String) userInfoMap.get("circleId"));
			}
		} catch (Exception e) {
			m_lCircleId = 0;
			AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
		}
		return new CircleBindActController(mListener, m_lCircleId);
	}

	/**
	 * 初始化页面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.circlebindactpage, container,
				false);
		initWidgets();
		return mMainView;
	}

	/**
	 * 初始化控件
	 */
	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		// m_xList comes from the base class and is assigned here before initXlist and reFreshList,
		// which work on it.
		m_xList = (XListView) mMainView.findViewById(R.id.xList);
		// 初始化列表控件
		initXlist();
		m_rlBtnBack.setOnClickListener(this);
		reFreshList();
	}

	/**
	 * 初始化适配器
	 */
	@Override
	protected void initAdapter() {
		// The adapter stores the list from getShowList without copying it. Later calls only notify
		// the adapter, so they depend on that list being updated in place.
		if (mAdapter == null) {
			mAdapter = new CircleBindActAdapter(getActivity(),
					((CircleBindActController) getController()).getShowList());
			m_xList.setAdapter(mAdapter);
			m_xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 列表第0项为下拉刷新头部
					if (position >= 1 && ((CircleBindActController) getController())
							.getShowList().size() >= position) {
						GetCircleBindActResponse.OutPut item = ((CircleBindActController) getController())
								.getShowList().get(position - 1);
						if (item != null) {
							// The detail page receives the item's activity id under the key
							// "activityId".
							ContainerHelper.launchFragmentToPut(getActivity(),
									null, ActEachdetailFragment.class,
									"activityId", item.getActivityid());
						}
					}
				}
			});
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 监听器
	 */
	private CircleBindActController.ICircleBindActController mListener = new CircleBindActController.ICircleBindActController() {
		@Override
		public void onRefresh(boolean result, String error) {
			// Every callback first stops the progress dialog and calls onLoad, whether the refresh
			// succeeded or failed.
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if (result) {
				initAdapter();
			} else {
				MyToastUtils.showToast(getActivity(), error);
			}
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onLoadOver(boolean bLoadOver) {
			// Copies the controller's load-over flag into the inherited m_bLoadOver field.
			m_bLoadOver = bLoadOver;
		}
	};

	/**
	 * 适配器
	 */
	public static class CircleBindActAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private ArrayList<GetCircleBindActResponse.OutPut> mList = null;

		/**
		 * 构造函数
		 * 
		 * @param context
		 * @param list
		 */
		public CircleBindActAdapter(Context context,
				ArrayList<GetCircleBindActResponse.OutPut> list) {
			mInflater = LayoutInflater.from(context);
			this.mList = list;
		}

		/**
		 * 返回列表长度
		 */
		public int getCount() {
			// A null list counts as empty, and getItem likewise returns null instead of indexing
			// into it.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are simply positions; items have no separate stable id here.
			return position;
		}

		/**
		 * 自定义每一条圈子活动的展示
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated and its child views are cached in a
			// ViewHolder set as its tag, while a reused row takes the cached views from that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.circlebindact_item,
						parent, false);
				holder.rlIsOver = (RelativeLayout) convertView
						.findViewById(R.id.rlIsOver);
				holder.imgPhoto = (ImageView) convertView
						.findViewById(R.id.imgPhoto);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvAddress = (TextView) convertView
						.findViewById(R.id.tvAddress);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GetCircleBindActResponse.OutPut each = mList.get(position);
			if (each != null) {
				// 是否已经结束
				if (each.getIsend() == 1) {
					setViewVis(holder.rlIsOver, View.VISIBLE);
				} else {
					setViewVis(holder.rlIsOver, View.GONE);
				}

				// A null or empty image URL hides the image view; otherwise the URL is passed
				// through MyPictureDetailUtils.adapterImageUrl and loaded with the CacheManager
				// display options.
				if (each.getActivityimg() != null && !"".equals(each.getActivityimg())) {
					// 图片
					ImageLoader.getInstance().displayImage(
							MyPictureDetailUtils.adapterImageUrl(
									each.getActivityimg(),
									1,
									holder.imgPhoto), holder.imgPhoto,
							CacheManager.instance().setImageOptions(3));
					setViewVis(holder.imgPhoto, View.VISIBLE);
				} else {
					setViewVis(holder.imgPhoto, View.GONE);
				}

				holder.tvTitle.setText(each.getActivityname());
				holder.tvAddress.setText("地点: " + each.getActivitylocale());
				String time = each.getStarttime();
				// A start time of 16 characters or more is cut to its first 16. For a string in
				// yyyy-MM-dd HH:mm:ss form, this drops the seconds.
				if (time.length() < 16) {
					holder.tvTime.setText("时间: " + time);
				} else {
					holder.tvTime.setText("时间: " + time.substring(0, 16));
				}
			}

			return convertView;
		}

		private void setViewVis(View v, int vis) {
			// Visibility is set only when it differs, which skips redundant calls on recycled
			// rows.
			if (v.getVisibility() != vis) {
				v.setVisibility(vis);
			}
		}

		/**
		 * Per-row cache of the child views, stored as the row's tag so findViewById runs only when
		 * a row is inflated.
		 */
		class ViewHolder {
			RelativeLayout rlIsOver;
			ImageView imgPhoto;
			TextView tvTitle;
			TextView tvAddress;
			TextView tvTime;
		}
	}
}
