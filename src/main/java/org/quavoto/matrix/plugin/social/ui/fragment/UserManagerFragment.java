/*
 * Shows a manager's profile screen. createController reads the manager's skyId and distance from
 * the host activity's intent and builds the controller around the listener field. initView binds
 * the widgets and fires three requests: profile, photos and circle list. Each answer comes back
 * through a listener callback. onRefresh loads the cached profile and calls setData, which sets
 * ktvId and manskyid and then requests the KTV favors that onKtvFavor shows, two at most. The
 * click handlers reuse that shared state, so they see zeros or null until the profile has loaded.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.UserMangerController;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvFavorList;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserPhotoInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.AllKtvFavorAdapter;
import org.quavoto.matrix.plugin.social.ui.adapter.ManagerPhotoAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.my.AllKtvFavorFragment;
import org.quavoto.matrix.plugin.social.ui.view.CallPhoneDialog;
import org.quavoto.matrix.plugin.social.ui.view.NoScrollListView;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 经理详情界面
 */
public class UserManagerFragment extends SFragment<UserMangerController> implements
		View.OnClickListener, IBackPressedListener {

	/**
	 * Root of the inflated layout; initView looks up every widget through it, so it must be set
	 * before initView runs.
	 */
	private View view = null;
	private RelativeLayout rl_back = null, rl_call = null;
	private TextView tv_manager_name = null;
	private GridView gv_photos = null;
	private TextView tv_ktv_name = null, tv_distance = null,
			tv_manager_phone = null, tv_introduce = null;
	private LinearLayout ll_circle, ll_talk, ll_more_favor;
	private ImageView iv_circle_head;
	private TextView tv_circle_name;
	private ManagerPhotoAdapter photoAdapter = null;
	/**
	 * Replaced by the controller's photo list on each onRefreshMyPhotos callback.
	 */
	private ArrayList<UserPhotoInfo> myPhotos = null;
	/**
	 * Stays null until onRefresh succeeds and the app cache holds a profile for skyId; the call
	 * button checks for null before using it.
	 */
	private UserInfo userInfo = null;
	// 最多显示两个优惠
	private NoScrollListView lv_manager_coupon;
	private AllKtvFavorAdapter adapter;
	/**
	 * Handed to the coupon adapter in setData; onKtvFavor later appends the favors through that
	 * adapter.
	 */
	private ArrayList<KtvFavorList> outputlist = new ArrayList<>();
	private LinearLayout ktvmanfavor_ll;
	/**
	 * skyId comes from the intent in createController, while manskyid is copied from the loaded
	 * profile in setData.
	 */
	private long manskyid = 0, skyId = 0;
	private double distance = 0.0;
	/**
	 * Set from the loaded profile; both the favor request and the more-favors screen use it, so it
	 * is 0 before onRefresh succeeds.
	 */
	private int ktvId = 0;
	private RelativeLayout rl_add_favor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_user_manager, container,
				false);
		initView();
		return view;
	}

	/**
	 * Listeners are attached first, then the three requests are fired. Their results arrive later
	 * through the listener, not as return values.
	 */
	private void initView() {

		rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
		tv_manager_name = (TextView) view.findViewById(R.id.tv_manager_name);
		gv_photos = (GridView) view.findViewById(R.id.gv_photos);
		tv_ktv_name = (TextView) view.findViewById(R.id.tv_ktv_name);
		tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		tv_manager_phone = (TextView) view.findViewById(R.id.tv_manager_phone);
		tv_introduce = (TextView) view.findViewById(R.id.tv_introduce);
		rl_call = (RelativeLayout) view.findViewById(R.id.rl_call);
		ll_circle = (LinearLayout) view.findViewById(R.id.ll_circle);
		iv_circle_head = (ImageView) view.findViewById(R.id.iv_circle_head);
		tv_circle_name = (TextView) view.findViewById(R.id.tv_circle_name);
		ll_talk = (LinearLayout) view.findViewById(R.id.ll_talk);
		ll_more_favor = (LinearLayout) view.findViewById(R.id.ll_more_favor);
		rl_add_favor = (RelativeLayout) view.findViewById(R.id.rl_add_favor);
		lv_manager_coupon = (NoScrollListView) view
				.findViewById(R.id.lv_manager_coupon);
		ktvmanfavor_ll = (LinearLayout) view.findViewById(R.id.ktvmanfavor_ll);
		ll_more_favor.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		rl_call.setOnClickListener(this);
		ll_circle.setOnClickListener(this);
		ll_talk.setOnClickListener(this);
		getController().refresh();
		getController().refreshMyPhotos();
		getCircleData();
	}

	/**
	 * Called only from onRefresh after userInfo has been checked for null. The adapter is created
	 * here before getKtvFavor is sent, so onKtvFavor finds it ready when favors arrive.
	 */
	private void setData() {
		adapter = new AllKtvFavorAdapter(getActivity(), outputlist);
		lv_manager_coupon.setAdapter(adapter);
		rl_add_favor.setVisibility(View.GONE);
		ktvId = userInfo.getKtvId();
		manskyid = userInfo.getSkyId();
		tv_manager_name.setText(userInfo.getNickName());
		tv_ktv_name.setText(userInfo.getKtv().getKtvName());
		tv_distance.setText(MixHelper.formatDistanceToString(distance, 2));
		tv_manager_phone.setText(userInfo.getPhone());
		tv_introduce.setText(userInfo.getIntroduce());
		getController().getKtvFavor(manskyid, ktvId);
	}

	/**
	 * Lays the photos out as one horizontal row, one column per photo, with a fixed total width.
	 * Example: 4 photos at density 2 give a grid width of 4 × 93 × 2 = 744 px, 180 px columns and
	 * 6 px spacing. An empty list gives width 0 and zero columns.
	 */
	private void showPhotos(ArrayList<UserPhotoInfo> myPhotos) {
		int size = myPhotos.size();

		int itemWidth = 90;
		float density = MixHelper.getDensity(getActivity());
		int gridviewWidth = (int) (size * (itemWidth + 3) * density);
		itemWidth = (int) (itemWidth * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gv_photos.setLayoutParams(params); // 设置GridView的布局参数，横向布局的关键
		gv_photos.setColumnWidth(itemWidth); // 设置列表项宽
		gv_photos.setHorizontalSpacing((int) (3 * density)); // 设置列表项水平间距
		gv_photos.setStretchMode(GridView.NO_STRETCH);
		gv_photos.setNumColumns(size); // 设置列数量=列表集合数

		gv_photos.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		gv_photos.setSelector(new ColorDrawable(Color.argb(10, 0, 0, 0)));
		photoAdapter = new ManagerPhotoAdapter(getActivity(), myPhotos);
		gv_photos.setAdapter(photoAdapter);
		// URLs are collected once into a final list, so the click handler below captures the list
		// as it was when the photos were shown.
		final List<String> userPhotoInfoList = new ArrayList<String>();
		for (int i = 0; i < myPhotos.size(); i++) {
			userPhotoInfoList.add(myPhotos.get(i).getUrl());
		}

		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position tells the photo viewer which image to open first; tipOffId carries the
				// skyId taken from the intent.
				HashMap<String, Object> photoInfoMap = new HashMap<String, Object>();
				photoInfoMap.put("userPhotoInfoList", userPhotoInfoList);
				photoInfoMap.put("from", "Person");
				photoInfoMap.put("position", position);
				photoInfoMap.put("sourceType", 5);
				photoInfoMap.put("tipOffId", skyId);
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						PhotosFragment.class, "photoInfoMap", photoInfoMap);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; views without a matching case fall through to
		// default and do nothing.
		switch (v.getId()) {
		case R.id.rl_back:
			onBackPressed();
			break;
		case R.id.ll_talk:
			// Opens the chat only when needLogin returns false, that is when the user is already
			// logged in.
			if (!CustomManager.needLogin(getActivity())) {// 判断用户是否登录
				HashMap<String, String> userInfoMap2 = new HashMap<String, String>();
				userInfoMap2.put("skyId", userInfo.getSkyId() + "");
				userInfoMap2.put("circleId", 0 + "");// 私信时圈子ID为0
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						TalkFragment.class, "userInfoMap", userInfoMap2);
			}
			break;
		case R.id.rl_call:
			// 拨打电话
			if (userInfo != null && userInfo.getPhone() != null
					&& !"".equals(userInfo.getPhone())) {
				CallPhoneDialog.show(userInfo.getPhone(), getActivity());
			} else {
				MyToastUtils.showToast(getActivity(), "电话号码出错");
			}
			break;
		case R.id.ll_circle:
			// Uses only the first circle of the controller's list. It is stored in the app cache
			// before the detail screen opens, and its id is passed as a string.
			AppCacheManager.instance().updateCircle(
					getController().getCircles().get(0));

			HashMap<String, String> userInfoMap = new HashMap<String, String>();
			userInfoMap.put("circleId", getController().getCircles().get(0)
					.getId()
					+ "");

			ContainerHelper.launchFragmentToPut(getActivity(), null,
					CircleDetailFragment.class, "userInfoMap", userInfoMap);
			break;
		case R.id.ll_more_favor:
			// 查看更多优惠
			HashMap<String, Object> info = new HashMap<>();
			// Passes the ktvId and manskyid loaded by setData, together with fixed ktvtype and
			// recom values.
			info.put("ktvid", ktvId);
			info.put("ktvtype", 0);
			info.put("manskyid", manskyid);
			info.put("recom", -1);
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					AllKtvFavorFragment.class, "info", info);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the controller's results on the four request paths started by initView and setData.
	 * The controller is built with this listener in createController.
	 */
	private UserMangerController.ManagerControllerListener listener = new UserMangerController.ManagerControllerListener() {

		@Override
		public void onRefreshMyPhotos() {
			myPhotos = getController().getUserPhotos();
			showPhotos(myPhotos);
		}

		@Override
		public void onRefresh(boolean result, String msg) {
			// The progress dialog is stopped on both success and failure.
			ProgressDialogUtils.stopProgressDialog();
			if (result) {
				// Success alone is not enough: if the cache returns no profile for skyId, nothing
				// is filled in and no favors are requested.
				userInfo = AppCacheManager.instance().getUserInfoBySkyId(skyId);
				if (null != userInfo) {
					setData();
				}
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onGetCircle(boolean result, String msg) {
			// On success with an empty or null circle list, the circle row keeps its current
			// visibility. Only a failed request hides it.
			if (result) {
				if (getController().getCircles() != null
						&& getController().getCircles().size() > 0) {
					ll_circle.setVisibility(View.VISIBLE);
					// Sex 1 selects image option set 1 for the circle cover. Any other value, or
					// no profile loaded yet, uses set 2.
					if (userInfo != null && userInfo.getSex() == 1) {
						ImageLoader.getInstance().displayImage(
								MyPictureDetailUtils.adapterImageUrl(
										getController().getCircles().get(0)
												.getCover(), 1, iv_circle_head
												.getTag()), iv_circle_head,
								CacheManager.instance().setImageOptions(1));
					} else {
						ImageLoader.getInstance().displayImage(
								MyPictureDetailUtils.adapterImageUrl(
										getController().getCircles().get(0)
												.getCover(), 1, iv_circle_head
												.getTag()), iv_circle_head,
								CacheManager.instance().setImageOptions(2));
					}
					tv_circle_name.setText(getController().getCircles().get(0)
							.getCircleName());
				}
			} else {
				MyToastUtils.showToast(getActivity(), msg);
				ll_circle.setVisibility(View.GONE);
			}

		}

		@Override
		public void onKtvFavor(boolean result, String msg) {
			// Takes at most the first two favors. With 5 favors, entries 0 and 1 are added; with 1
			// favor, that one is added. The entries are appended, so a second callback adds to the
			// list rather than replacing it. The favor section is made visible only when at least
			// one favor exists.
			if (result) {
				if (getController().getOutputlist() != null) {
					if (getController().getOutputlist().size() > 2) {
						adapter.outputlist.addAll(getController().getOutputlist().subList(
								0, 2));
						adapter.notifyDataSetChanged();
					} else {
						adapter.outputlist.addAll(getController().getOutputlist());
						adapter.notifyDataSetChanged();
					}
					if (getController().getOutputlist().size() > 0) {
						ktvmanfavor_ll.setVisibility(View.VISIBLE);
					}
				}
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

	};

	/**
	 * Asks for the first page of the circles this manager belongs to. It reads skyId, so it relies
	 * on createController having already set it, and it uses the coordinates of the cached current
	 * user.
	 */
	private void getCircleData() {
		GetCircleListRequest request = new GetCircleListRequest();
		request.setSkyId(skyId);
		request.setSession(PrefManager.instance().getSession());
		request.setLatitude(CacheManager.instance().getUser().getLatitude());
		request.setLongitude(CacheManager.instance().getUser().getLongitude());
		request.setType(2);// 用户自己所在的圈子
		request.setPage(1);
		getController().getCircle(request);
	}

	/**
	 * Reads the managerInfo map from the intent. Any exception while reading it, such as a missing
	 * key that fails to unbox or a value of the wrong type, is caught and printed. In that case
	 * skyId and distance keep what they already held, 0 by default, and the controller is still
	 * built with that skyId.
	 */
	@Override
	protected UserMangerController createController() {
		try {
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> managerInfo = MixHelper.checkHashMap(
						intent.getSerializableExtra("managerInfo"),
						String.class, Object.class);

				if (managerInfo != null) {
					this.skyId = (Long) managerInfo.get("skyId");
					this.distance = (Double) managerInfo.get("distance");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new UserMangerController(listener, skyId);
	}

	/**
	 * Finishes the whole host activity instead of popping a fragment; the back button in the
	 * layout ends up here too.
	 */
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

}
