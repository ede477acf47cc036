/*
 * Shows a paged list of offers for one venue, with ktvId and distance taken from the "moreCoupon"
 * intent extra. getData builds a GetKtvManFavorsRequest from the stored sky id and session plus
 * ktvId and page, then hands it to NightMoreCouponController. The listener's callbacks stop the
 * list's loading indicators and create or extend the adapter, which also receives distance.
 * Pull-to-refresh resets the page to 1, load-more advances it, and both failure paths step it
 * back.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skymobi.plugin.api.IBackPressedListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.NightMoreCouponController;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvManFavorsRequest;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.NightMoreCouponAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

/**
 * 夜店--优惠券界面
 * 
 */
public class NightMoreCouponFragment extends SFragment<NightMoreCouponController> implements View.OnClickListener,IBackPressedListener,XListView.IXListViewListener{

	private View view;
	private XListView mXListView;
	private NightMoreCouponAdapter adapter;
	/**
	 * Set by onLoadOver and applied in onLoad as the load-more enable flag.
	 */
	private boolean isFinish = false;
	private int page = 1;
	private int ktvId;
	/**
	 * Used only when the adapter is first constructed; later pages reuse that adapter and do not
	 * pass it again.
	 */
	private double distance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_night_more_coupon, container, false);
		initTitle(view, "全部优惠", this, true, false);
		initView();
		getData();
		return view;
	}

	private void initView() {
		mXListView = (XListView) view.findViewById(R.id.lv_more_coupon);
		mXListView.setRefreshTime(getCurrentTime());
		mXListView.setFooter(true);
		mXListView.setXListViewListener(this);
		mXListView.setPullRefreshEnable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected NightMoreCouponController createController() {
		try {
			HashMap<String, Object> moreCoupon = MixHelper.checkHashMap(
					(Serializable) getActivity().getIntent()
							.getSerializableExtra("moreCoupon"), String.class,
					Object.class);
			// When the map is present but a key is absent, unboxing null throws; the catch below
			// absorbs it, leaving ktvId or distance at 0.
			if (moreCoupon != null) {
				ktvId = (Integer) moreCoupon.get("ktvId");
				distance = (Double) moreCoupon.get("distance");
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new NightMoreCouponController(listener);
	}

	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		page++;
		getData();
	}
	
	private NightMoreCouponController.NightMoreCouponListener listener = new NightMoreCouponController.NightMoreCouponListener(){
		@Override
		public void onNetFailed() {
			onLoad();
			// Rolls back the load-more increment so a failed page 3 becomes 2 and the next scroll
			// retries page 3.
			if (page > 1) {
				page--;
			}
			MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
		}

		@Override
		public void onGetKtvManFavors(boolean isSuccess, String msg) {
			if (isSuccess) {
				onLoad();
				// The controller holds only the latest page. On page 1 the adapter's existing rows
				// are cleared before appending, so a refresh replaces the list while later pages
				// add to it.
				if (getController().getKtvManFavors() != null) {
					if (null == adapter) {
						adapter = new NightMoreCouponAdapter(
								getActivity(), getController().getKtvManFavors(),distance);
						mXListView.setAdapter(adapter);
					} else {
						if (adapter.ktvManFavors != null
								&& adapter.ktvManFavors.size() > 0
								&& page == 1) {
							adapter.ktvManFavors.clear();
						}
						adapter.ktvManFavors.addAll(getController()
								.getKtvManFavors());
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				onLoad();
				if (page > 1) {
					page--;
				}
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onLoadOver(boolean isFinish) {
			// Stored for onLoad, which runs in each result path of this listener.
			NightMoreCouponFragment.this.isFinish = isFinish;
		}
		
	};

	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		// Passing isFinish unchanged means true keeps the load-more footer available and false
		// turns it off.
		mXListView.setPullLoadEnable(isFinish);
		mXListView.setRefreshTime(getCurrentTime());
	}

	private String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}

	private void getData() {
		GetKtvManFavorsRequest request = new GetKtvManFavorsRequest();
		// Sky id and session are read from PrefManager on each request rather than cached in the
		// fragment.
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setKtvId(ktvId);
		request.setPage(page);
		getController().getKtvManFavors(request);
	}
}
