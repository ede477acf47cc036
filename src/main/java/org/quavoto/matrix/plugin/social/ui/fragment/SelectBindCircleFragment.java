/*
 * Lets the user pick one circle from a list of bindable circles and hands the choice back to the
 * calling activity. createController runs before the controller exists: it reads the preselected
 * circle id from the JSON string extra "userMapInfo" in the activity's intent. onCreateView then
 * calls initWidgets, which wires the inherited XListView and requests a refresh. The controller's
 * callbacks stop the progress dialog and reset the list. On success they build or refresh
 * SelectBindCircleAdapter, which marks the row whose id matches the preselected one. Tapping a row
 * puts that circle's name, cover URL and id, as JSON, into the result intent and finishes with
 * RESULT_OK.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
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

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.SelectBindCircleController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCanBindCircleResponse;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class SelectBindCircleFragment extends SListFragment<SelectBindCircleController>
		implements View.OnClickListener, IBackPressedListener {

	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;
	private SelectBindCircleAdapter mAdapter = null;
	/**
	 * Id of the circle shown as selected. It stays 0 when the intent is null or reading the extra
	 * throws.
	 */
	private long m_lSelectCirId = 0;

	private SelectBindCircleController.ISelectBindCircleController mListener = new SelectBindCircleController.ISelectBindCircleController() {

		// The adapter is touched only on success. On failure the existing rows stay and the error
		// text from the controller is shown.
		@Override
		public void onRefresh(boolean result, String errorMsg) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if (result) {
				initAdapter();
			} else {
				MyToastUtils.showToast(getActivity(), errorMsg);
			}
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			MyToastUtils.showToast(getActivity(), MixHelper.getResString(
					getActivity(), R.string.frag_common_net_error));
		}

		// m_bLoadOver is inherited and records whether the controller has reported the last page.
		@Override
		public void onLoadOver(boolean isOver) {
			m_bLoadOver = isOver;
		}

	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;

		}

	}

	@Override
	protected SelectBindCircleController createController() {
		try {
			// The whole read-and-parse is in the try block, so any exception, such as a missing or
			// malformed extra, resets the id to 0 and is logged. The controller is still created.
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				String data = intent.getStringExtra("userMapInfo");
				m_lSelectCirId = JSON.parseObject(data).getLongValue("selectCircleId");
			}
		} catch (Exception e) {
			m_lSelectCirId = 0;
			AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
		}
		return new SelectBindCircleController(mListener);
	}

	@Override
	public void onBackPressed() {
		//结束该页面，退回上一级页面
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.selectbindcirclepage, container, false);
		initWidgets();
		return mMainView;
	}

	public void initWidgets() {
		m_rlBtnBack = (RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);
		m_xList = (XListView)mMainView.findViewById(R.id.xList);
		initXlist();
		m_rlBtnBack.setOnClickListener(this);

		// Requests the first page once the list and back button are wired.
		reFreshList();
	}

	@Override
	protected void initAdapter() {
		// The first successful refresh creates the adapter and its click handler. Later refreshes
		// push the selected id again and redraw, without building a new adapter.
		if (mAdapter == null) {
			mAdapter = new SelectBindCircleAdapter(getActivity(),
					getController().getShowList());
			mAdapter.setSelectCircleId(m_lSelectCirId);
			m_xList.setAdapter(mAdapter);
			m_xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ArrayList<GetCanBindCircleResponse.OutPut> list = getController().getShowList();
					// position 0 is the list header
					if (list != null && position >= 1 && list.size() >= position) {
						GetCanBindCircleResponse.OutPut cr = list.get(position - 1);
						String cirName = cr.getCirclename();
						String cirUrl = cr.getCover();
						long cirId = cr.getCircleid();
						Intent intent = new Intent();
						// The id goes in as a long, and the result is sent as a single JSON string
						// under the key "bindCircleResData".
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("bindCircleName", cirName);
						map.put("bindCircleUrl", cirUrl);
						map.put("bindCircleId", cirId);
						intent.putExtra("bindCircleResData",
								JSON.toJSONString(map));
						getActivity().setResult(
								Activity.RESULT_OK, intent);
						ContainerHelper.finishActivity(getActivity(), false);
					}
				}
			});
		} else {
			mAdapter.setSelectCircleId(m_lSelectCirId);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adapter for the circle list. It reads the list it is given without copying it, and holds the
	 * id of the circle to mark as selected.
	 */
	public static class SelectBindCircleAdapter extends BaseAdapter {

		private Context mContext = null;
		private LayoutInflater inflater = null;
		private ArrayList<GetCanBindCircleResponse.OutPut> mList = null;
		private long m_lSelectCircleId = 0;

		public SelectBindCircleAdapter(Context context,
				ArrayList<GetCanBindCircleResponse.OutPut> list) {
			mList = list;
			mContext = context;
			inflater = LayoutInflater.from(mContext);

		}

		public long getSelectCircleId() {
			return m_lSelectCircleId;
		}

		public void setSelectCircleId(long selectCircleId) {
			this.m_lSelectCircleId = selectCircleId;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows, so getView is only called when the list holds items.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {

			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row view is inflated only when none is offered for reuse. Reused views bring
			// back their ViewHolder through the tag, which avoids repeating the findViewById
			// lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.selectbindcircle_item, parent, false);
				viewHolder.imgPhoto = (ImageView) convertView
						.findViewById(R.id.imgPhoto);
				viewHolder.imgShenHeShow = (ImageView) convertView
						.findViewById(R.id.imgShenHeShow);
				viewHolder.tvCircleName = (TextView) convertView
						.findViewById(R.id.tvCircleName);
				viewHolder.tvCircleExplain = (TextView) convertView
						.findViewById(R.id.tvCircleExplain);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Null entries leave a reused row showing its previous contents.
			GetCanBindCircleResponse.OutPut each = mList.get(position);
			if (each != null) {
				// The cover URL is adjusted for the target ImageView by MyPictureDetailUtils, then
				// loaded asynchronously by ImageLoader with display options from CacheManager.
				ImageLoader
						.getInstance()
						.displayImage(
								MyPictureDetailUtils.adapterImageUrl(
										each.getCover(),
										1,
										viewHolder.imgPhoto),
								viewHolder.imgPhoto,
								CacheManager.instance()
										.setImageOptions(3));
				// 取值，如果此圈是被选中的圈，则显示选中的标志
				if ((int) m_lSelectCircleId == each.getCircleid()) {
					viewHolder.imgShenHeShow.setImageResource(R.drawable.pomenu_item_img_opt_sel);
				} else {
					viewHolder.imgShenHeShow.setImageResource(R.drawable.pomenu_item_img_opt);
				}

				viewHolder.tvCircleName.setText(each.getCirclename());
				viewHolder.tvCircleExplain.setText(each.getBrief());

			}

			return convertView;
		}

		class ViewHolder {
			ImageView imgPhoto;// 圈的背景图片
			ImageView imgShenHeShow;
			TextView tvCircleName;// 圈子名字
			TextView tvCircleExplain;// 简介
		}
	}

}
