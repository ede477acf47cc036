/*
 * Lists the packages for one KTV page by page, lets the user tick some of them and submits the
 * ticked ids. createController reads the KTV, manager, target user and status values from the
 * launching intent. getData then sends a SelectKtvFavorRequest for the current page, and the
 * controller answers through listener. Each loaded page is appended to outputlist, and
 * adapter.mImage_bs gets one false flag per item so that tick flags stay aligned by index.
 * Pull-to-refresh restarts at page 1, load-more steps the page up, and submitData sends the ticked
 * ids with the KTV values in a CommitKtvFavorRequest.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.skymobi.plugin.api.IBackPressedListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.SelectKtvFavorController;
import org.quavoto.matrix.plugin.social.data.net.msg.CommitKtvFavorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SelectKtvFavorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SelectKtvFavor;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.SelectKtvFavorAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.KtvFavorDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.view.CustomPopupWindow;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * 选择套餐
 * 
 */
public class SelectKtvFavorFragment extends
		SFragment<SelectKtvFavorController> implements View.OnClickListener,
		IBackPressedListener, XListView.IXListViewListener {
	
	private View view;
	private XListView mXListView;
	private SelectKtvFavorAdapter adapter;
	/**
	 * Loaded packages in display order. The entry at index i pairs with the tick flag at index i
	 * of adapter.mImage_bs.
	 */
	private ArrayList<SelectKtvFavor> outputlist = new ArrayList<SelectKtvFavor>();
	/**
	 * Page number sent as pageStart, starting at 1. onNetFailed steps it back after a failed
	 * load-more.
	 */
	private int page = 1;
	/**
	 * Holds the value last passed to onLoadOver. onLoad enables pull-to-load only while it is
	 * true.
	 */
	private boolean isFinish = false;
	/**
	 * 提示弹窗
	 */
	private CustomPopupWindow popupWindow;
	/**
	 * These keep their defaults (0, 0, -1, 0) unless createController reads them from the intent.
	 */
	private long ktvid = 0;
	private long managerskyid = 0;
	private int status = -1;
	private long toSkyId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_select_ktv_favor, container,
				false);
		initTitle(view, "请选择套餐", this, true, true);
		initView();
		getData();
		return view;
	}

	private void initView() {
		mXListView = (XListView) view.findViewById(R.id.lv_favorlist);
		mXListView.setRefreshTime(getCurrentTime());
		mXListView.setFooter(true);
		mXListView.setXListViewListener(this);
		mXListView.setPullRefreshEnable(true);
		adapter = new SelectKtvFavorAdapter(getActivity(), outputlist);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Opens KtvFavorDetailsFragment with the tapped package's id under the key id.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表首项为下拉刷新头部
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						KtvFavorDetailsFragment.class, "id",
						outputlist.get(position - 1).getId());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_submit:
			submitData();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected SelectKtvFavorController createController() {
		// The fields are filled one at a time, so a missing or mistyped entry throws partway
		// through. Example: a null status fails on unboxing after ktvid and managerskyid are set,
		// leaving status at -1 and toSkyId at 0. A missing extra leaves every default.
		try {
			HashMap<String, Object> ktvInfo = MixHelper.checkHashMap(
					(Serializable) getActivity().getIntent()
							.getSerializableExtra("ktvInfo"), String.class,
					Object.class);
			if (ktvInfo != null) {
				ktvid = (Long) ktvInfo.get("ktvid");
				managerskyid = (Long) ktvInfo.get("manskyid");
				status = (Integer) ktvInfo.get("status");
				toSkyId = (Long) ktvInfo.get("toskyid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new SelectKtvFavorController(listener);
	}

	@Override
	public void onRefresh() {
		// The lists and tick flags are emptied before page 1 is fetched, so the new first page
		// does not append to old rows or stale flags.
		outputlist.clear();
		adapter.mImage_bs.clear();
		adapter.outputlist.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// If this load fails, onNetFailed undoes the increment.
		page++;
		getData();
	}

	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		// Load-more stays enabled only while isFinish is true.
		mXListView.setPullLoadEnable(isFinish);
		mXListView.setRefreshTime(getCurrentTime());
	}

	/**
	 * Timestamp that XListView shows as the last refresh time.
	 */
	private String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}

	private SelectKtvFavorController.SelectKtvFavorListener listener = new SelectKtvFavorController.SelectKtvFavorListener() {

		@Override
		public void onRefresh(boolean result, String msg) {
			onLoad();
			if (result) {
				if (getController().getOutputlist() != null) {
					for (int i = 0; i < getController().getOutputlist().size(); i++) {
						// Adding one false flag per new item keeps mImage_bs the same length as
						// outputlist. submitData depends on this, since it walks both by the same
						// index.
						adapter.mImage_bs.add(false);
					}
					outputlist.addAll(getController().getOutputlist());
					adapter.notifyDataSetChanged();
				}
			} else {
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() {
			onLoad();
			// Example: page 3 fails, page returns to 2, and the next load-more asks for 3 again.
			// Page never drops below 1 here.
			if (page > 1) {
				page--;
			}
			MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
		}

		@Override
		public void onLoadOver(boolean over) {
			isFinish = over;
		}

		@Override
		public void onSubmitKtvFavor(boolean result, String msg, int code) {
			ProgressDialogUtils.stopProgressDialog();
			if (result) {
				MyToastUtils.getShortToastByString(getActivity(), "扫码签到成功");
				onBackPressed();
			} else {
				// Codes 316 and 317 end with the same success toast and close as a successful
				// result.
				if (code == 316) {
					MyToastUtils.getShortToastByString(getActivity(), "扫码签到成功");
					onBackPressed();
				} else if (code == 317) {
					MyToastUtils.getShortToastByString(getActivity(), "扫码签到成功");
					onBackPressed();
				} else if (code == 410) {
					// For 410 and 409, a medal photo in the controller output shows a popup built
					// from its ktvtype instead of closing. The last constructor argument is true
					// for 410 and false for 409. Without a photo, both codes close with the
					// success toast.
					if (CustomManager.isEmpty(getController().getOutput()
							.getMedalphoto())) {
						MyToastUtils.getShortToastByString(getActivity(),
								"扫码签到成功");
						onBackPressed();
					} else {
						// 弹出提示弹窗
						popupWindow = new CustomPopupWindow(getActivity(),
								getController().getOutput().getKtvtype(),
								ktvOnClickListener, true);
						popupWindow.showAtLocation(mXListView, Gravity.CENTER,
								0, 0);
					}
				} else if (code == 409) {
					if (CustomManager.isEmpty(getController().getOutput()
							.getMedalphoto())) {
						MyToastUtils.getShortToastByString(getActivity(),
								"扫码签到成功");
						onBackPressed();
					} else {
						// 弹出提示弹窗
						popupWindow = new CustomPopupWindow(getActivity(),
								getController().getOutput().getKtvtype(),
								ktvOnClickListener, false);
						popupWindow.showAtLocation(mXListView, Gravity.CENTER,
								0, 0);
					}
				} else {
					MyToastUtils.getShortToastByString(getActivity(), msg);
				}
			}
		}
	};
	
	/**
	 * 弹窗按钮监听
	 */
	private View.OnClickListener ktvOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only bt_ok_1 dismisses the popup and closes the page; other clicks are ignored here.
			switch (v.getId()) {
			case R.id.bt_ok_1:
				popupWindow.dismiss();
				onBackPressed();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	/**
	 * 提交选中的套餐
	 */
	private void submitData() {
		// Joins the ids of ticked items, each followed by a comma that the substring later drops.
		// Example: ids 5, 9, 12 with flags true, false, true give "5,12," and then "5,12". An
		// empty buffer means nothing is ticked.
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < outputlist.size(); i++) {
			if (adapter.mImage_bs.elementAt(i).booleanValue()) {
				ids.append(outputlist.get(i).getId() + ",");
			}
		}
		if (CustomManager.isEmpty(ids.toString())) {
			MyToastUtils.getShortToastByString(getActivity(), "您还未选择套餐");
		} else {
			ProgressDialogUtils.startProgressDialog(getActivity());
			CommitKtvFavorRequest request = new CommitKtvFavorRequest();
			request.setSkyId(PrefManager.instance().getLastSkyId());
			request.setSession(PrefManager.instance().getSession());
			request.getInput().put("ids",
					ids.substring(0, ids.length() - 1).toString());
			request.getInput().put("ktvid", ktvid);
			request.getInput().put("toskyid", toSkyId);
			request.getInput().put("status", status);
			getController().submitKtvFavor(request);
		}
	}

	private void getData() {
		SelectKtvFavorRequest request = new SelectKtvFavorRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		// ktvid and managerskyid come from createController; pageStart is the current page.
		request.getInput().put("ktvid", ktvid);
		request.getInput().put("managerskyid", managerskyid);
		request.getInput().put("pageStart", page);
		getController().refresh(request);
	}
}
