/*
 * Shows the detail page for one venue, whose id comes from the host activity's intent in
 * createController. getData sends five requests through NightDetailsController, and each reply
 * comes back on the listener. onKtvInfo stores ktvInfo and runs setData, while the other callbacks
 * fill the came-here grid, the activity card, the comment list and the coupon list. onClick opens
 * other pages, calls the venue or its manager, follows the venue, signs in, and starts the share
 * flow: popup, then channel popup, then share-id request, then shareDialog. A broadcast receiver
 * registered in initView and removed in onDestroy reloads the comment list when other pages report
 * a change.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.google.zxing.client.android.GetQRImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.Container;
import org.quavoto.matrix.container.util.LogUtil;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.NightDetailsController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowKtvRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetShareIdRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.NightActivityRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.NightCameRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.NightDetailsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.NightSignRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activity;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.BoxList;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.BoxTimes2;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SignList;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.AllKtvFavorAdapter;
import org.quavoto.matrix.plugin.social.ui.adapter.BoxMoneyAdapter;
import org.quavoto.matrix.plugin.social.ui.adapter.KtvDetailTagAdapter;
import org.quavoto.matrix.plugin.social.ui.adapter.NightCameAdapter;
import org.quavoto.matrix.plugin.social.ui.adapter.SetActivityCommentAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.EditNightInfoFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvCommentFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvInfoWrongFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvOtherWrongFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ManagerFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.NightManagerListFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.PhotosFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TalkFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.UserManagerFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapNavigateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSelectAddressFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSelectAddressFragment.MapSelectInput;
import org.quavoto.matrix.plugin.social.ui.fragment.my.AllKtvFavorFragment;
import org.quavoto.matrix.plugin.social.ui.view.CallPhoneDialog;
import org.quavoto.matrix.plugin.social.ui.view.CustomPopupWindow;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.NoScrollGridView;
import org.quavoto.matrix.plugin.social.ui.view.ShareUtils;
import org.quavoto.matrix.plugin.social.ui.view.XCRoundImageView;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyQRUtils;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog.IShowTipsDialogonClick;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog.TIPID;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * Serves as the click listener for every fixed view on the page. onBackPressed below finishes the
 * host activity, and the back button and the add-activity case both end there.
 */
public class SetActivityNightFragment extends SFragment<NightDetailsController> implements OnClickListener, IBackPressedListener {
	private View view;
	private LinearLayout ll_view_head;
	private ImageView iv_ktv_photo;
	private ImageView iv_lucency_trigon;
	private TextView tv_photo_number;
	private TextView tv_ktv_name;
	private RatingBar rb_avg_score;
	private TextView tv_avg_spend;
	private TextView envScore_tv;
	private TextView serverScore_tv;
	private TextView tv_popName;
	private TextView popScore_tv;
	private LinearLayout ll_night_address;
	private TextView address_tv;
	private TextView distance_tv;
	private LinearLayout ll_night_phone;
	private TextView tv_phone;
	private RelativeLayout rl_manager_more;
	private TextView tv_manager_number;
	private RelativeLayout rl_manager;
	private ImageView iv_manager_coupon;
	private ImageView iv_manager_head;
	private TextView tv_manager_name;
	private RelativeLayout rl_manager_message;
	private RelativeLayout rl_manager_phone;
	private ImageView iv_manager_message;
	private ImageView iv_manager_phone;
	private LinearLayout ll_box_information;
	private RadioGroup rg_week;
	private RadioButton rb_week_1;
	private RadioButton rb_week_2;
	private RadioGroup rg_box;
	private RadioButton rb_small;
	private RadioButton rb_middle;
	private RadioButton rb_big;
	private ListView lv_box_time;
	private ListView lv_box_money;
	private LinearLayout ll_box_server;
	private RelativeLayout rl_server_wine;
	private TextView tv_server_wine_money;
	private RelativeLayout rl_server_dj;
	private TextView tv_server_dj_money;
	private RelativeLayout rl_server_mother;
	private TextView tv_server_mother_money;
	private RelativeLayout rl_server_other;
	private TextView tv_server_other;
	private ListView lv_coupon;
	private LinearLayout ll_more_coupon;
	private LinearLayout ll_came;
	private TextView tv_came_number;
	private NoScrollGridView gv_item_1;
	private LinearLayout ll_ktv_details_item_scan;
	private ImageView iv_ktv_code;
	private ImageView iv_ktv_head;
	private LinearLayout ll_activity;
	private TextView tv_activity;
	private TextView tv_activty_title;
	private TextView tv_activty_mode;
	private ImageView iv_activty_approve;
	private TextView tv_activity_money;
	private TextView tv_activty_time;
	private TextView tv_activty_coupon;
	private LinearLayout ll_user_comment;
	private TextView tv_user_comment;
	private ListView lv_user_comment;
	private NoScrollGridView gv_tag;
	private TextView tvShopTime;
	private TextView tv_information;
	private LinearLayout ll_night_attention;
	private ImageView iv_night_attention;
	private LinearLayout ll_night_comment;
	private LinearLayout ll_night_sign;
	private LinearLayout ll_server_item;
	private LinearLayout ll_ktv_details_item_2;
	private LinearLayout ll_pub_details_item;
	private LinearLayout ll_ktv_details_item_3;
	private LinearLayout ll_ktv_details_item_4;
	private LinearLayout ll_ktv_details_item_5;
	private LinearLayout ll_ktv_details_item_6;
	private SetActivityCommentAdapter nightCommentAdapter;
	// 打包数据
	private ArrayList<BoxList> boxList;

	/**
	 * Set to true only when the manager block reports more than one manager. Until then a click on
	 * rl_manager_more does nothing.
	 */
	private boolean managerMore = false;// 是否有更多店长
	/**
	 * Stays 0 until setData finds a manager. onClick compares it with the current user's id to
	 * choose between the self and other-user pages, and the chat case also needs it above 0.
	 */
	private long managerSkyId = 0;
	private String managerPhone = "";

	/**
	 * Starts as an empty list so MyBoxTimeAdapter can count it before any box is picked. The radio
	 * listeners, setWeek1 and setWeek2 swap this reference and then notify the adapter, which
	 * always reads this field.
	 */
	private ArrayList<BoxTimes2> boxTimes = new ArrayList<BoxTimes2>();
	private MyBoxTimeAdapter boxTimeAdapter;// 打包时间段适配器
	private BoxMoneyAdapter boxMoneyAdapter;// 打包金额适配器

	/**
	 * setData sets these when boxList holds entries with about 1 or about 2. setWeek reads them to
	 * choose which week radio starts checked.
	 */
	private boolean isWeek_1 = false;
	private boolean isWeek_2 = false;

	/**
	 * Labels that setWeek1 builds for week group 1. A startnumber of 2 and an endnumber of 6 give
	 * 小包(2-6人). An empty value means no matching box was found, and setWeek1 uses that to decide
	 * which size to check.
	 */
	private String smallBox1 = "";
	private String middleBox1 = "";
	private String bigBox1 = "";

	/**
	 * Labels that setWeek2 builds for week group 2, in the same form as the group 1 labels. They
	 * are kept apart so switching weeks does not overwrite the other group's text.
	 */
	private String smallBox2 = "";
	private String middleBox2 = "";
	private String bigBox2 = "";

	/**
	 * Positions in boxList of the small, middle and big entries for week group 1, or -1 until
	 * setWeek1 finds them. The rg_box listener passes these straight to boxList.get.
	 */
	private int small_box1 = -1;
	private int middle_box1 = -1;
	private int big_box1 = -1;

	/**
	 * Positions in boxList of each box size for week group 2, filled by setWeek2 and read by the
	 * rg_box listener while week 2 is active.
	 */
	private int small_box2 = -1;
	private int middle_box2 = -1;
	private int big_box2 = -1;

	private NightCameAdapter nightCameAdapter;// 等你来gridview适配器
	private AllKtvFavorAdapter nightCouponAdapter;

	/**
	 * Venue id parsed in createController. It keys every request this page sends and every page it
	 * opens for the venue.
	 */
	private int ktvId;

	/**
	 * Record which week radio is active so the rg_box listener knows whether to read the *_box1 or
	 * the *_box2 indexes. Every assignment in this class sets exactly one of the two to true.
	 */
	private boolean isClickWeek_1 = false;
	private boolean isClickWeek_2 = true;

	/**
	 * Holds the first number from the venue phone field, as trimmed in setData. The call click
	 * does nothing while it is empty.
	 */
	private String ktvPhone = "";

	// 是否关注
	private int follow = 0;

	/**
	 * Venue type from KtvInfo. It picks the third score label and the box layout, and it is passed
	 * to the comment, sign-in, activity and comment-list pages.
	 */
	private int type;
	/**
	 * Either 1 or 2, set by shareOnClickListener. getShareId(String) branches on it to build the
	 * param string, and shareDialog branches on it to choose between H5_SHARE_NIGHMAP and
	 * H5_SHARE_NIGHINFO.
	 */
	private int shareType = 1;

	// 定义一个刷新自己的广播
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions are handled the same way. Unless the sender puts isRefresh false, the
			// adapter's list is emptied and page 1 is requested again. The list is emptied first
			// because onGetKtvEvaluationsList appends to an adapter that already exists rather
			// than replacing its rows.
			String action = intent.getAction();

			if (action.equals("com.KtvCommentListFragment")) {

				boolean isRefresh = intent.getBooleanExtra("isRefresh", true);
				if (isRefresh) {

					if (nightCommentAdapter != null) {
						nightCommentAdapter.ktvEvaluations.clear();
					}
					getController().getKtvEvaluationsList(ktvId, 1);
				}

			} else if (action.equals("com.NightCommentFragment")) {

				boolean isRefresh = intent.getBooleanExtra("isRefresh", true);
				if (isRefresh) {

					if (nightCommentAdapter != null) {
						nightCommentAdapter.ktvEvaluations.clear();
					}
					getController().getKtvEvaluationsList(ktvId, 1);
				}

			}
		}
	};
	/**
	 * Kept so showCloseDialog can tell whether a dialog is already on screen before it builds
	 * another.
	 */
	private DialogContainerFromXML closeDialog = null;
	/**
	 * Built on the first error-report click and reused after that, so its four items are set up
	 * only once.
	 */
	private ShowTipsDialog<String> wrongtypeDialog = null;
	/**
	 * Second share popup, holding the channel choices. channelOnClickListener dismisses it after a
	 * channel is picked.
	 */
	private CustomPopupWindow channelPopupWindow;

	/**
	 * The order matters. initView binds the views and registers the receiver, initListener needs
	 * those views to be non-null, and getData starts the requests whose callbacks write into them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_ktv_details, container, false);
		initView();
		initListener();
		getData();
		return view;
	}

	/**
	 * Binds every view of fragment_ktv_details into fields and creates the Handler used for the
	 * sign-in reminder timeout. It also decides whether the add-activity button or the sign-in
	 * reminder is shown.
	 */
	private void initView() {
		mHandler = new Handler();
		shareUtils = new ShareUtils(this,getActivity());
		rlLoading = (RelativeLayout) view.findViewById(R.id.rlLoading);
		sv_main = (ScrollView) view.findViewById(R.id.sv_main);
		rl_back_back = (RelativeLayout) view.findViewById(R.id.rl_back_back);
		ll_error = (LinearLayout) view.findViewById(R.id.ll_error);
		ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
		ll_editor = (LinearLayout) view.findViewById(R.id.ll_editor);
		ll_view_head = (LinearLayout) view.findViewById(R.id.ll_view_head);
		iv_ktv_photo = (ImageView) view.findViewById(R.id.iv_ktv_photo);
		iv_lucency_trigon = (ImageView) view.findViewById(R.id.iv_lucency_trigon);
		tv_photo_number = (TextView) view.findViewById(R.id.tv_photo_number);
		tv_ktv_name = (TextView) view.findViewById(R.id.tv_ktv_name);
		rb_avg_score = (RatingBar) view.findViewById(R.id.rb_avg_score);
		tv_avg_spend = (TextView) view.findViewById(R.id.tv_avg_spend);
		envScore_tv = (TextView) view.findViewById(R.id.envScore_tv);
		serverScore_tv = (TextView) view.findViewById(R.id.serverScore_tv);
		tv_popName = (TextView) view.findViewById(R.id.tv_popName);
		popScore_tv = (TextView) view.findViewById(R.id.popScore_tv);
		ll_night_address = (LinearLayout) view.findViewById(R.id.ll_night_address);
		address_tv = (TextView) view.findViewById(R.id.address_tv);
		distance_tv = (TextView) view.findViewById(R.id.distance_tv);
		ll_night_phone = (LinearLayout) view.findViewById(R.id.ll_night_phone);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		rl_manager_more = (RelativeLayout) view.findViewById(R.id.rl_manager_more);
		tv_manager_number = (TextView) view.findViewById(R.id.tv_manager_number);
		rl_manager = (RelativeLayout) view.findViewById(R.id.rl_manager);
		iv_manager_coupon = (ImageView) view.findViewById(R.id.iv_manager_coupon);
		iv_manager_head = (ImageView) view.findViewById(R.id.iv_manager_head);
		tv_manager_name = (TextView) view.findViewById(R.id.tv_manager_name);
		rl_manager_message = (RelativeLayout) view.findViewById(R.id.rl_manager_message);
		rl_manager_phone = (RelativeLayout) view.findViewById(R.id.rl_manager_phone);
		iv_manager_message = (ImageView) view.findViewById(R.id.iv_manager_message);
		iv_manager_phone = (ImageView) view.findViewById(R.id.iv_manager_phone);
		ll_box_information = (LinearLayout) view.findViewById(R.id.ll_box_information);
		rg_week = (RadioGroup) view.findViewById(R.id.rg_week);
		rb_week_1 = (RadioButton) view.findViewById(R.id.rb_week_1);
		rb_week_2 = (RadioButton) view.findViewById(R.id.rb_week_2);
		rg_box = (RadioGroup) view.findViewById(R.id.rg_box);
		rb_small = (RadioButton) view.findViewById(R.id.rb_small);
		rb_middle = (RadioButton) view.findViewById(R.id.rb_middle);
		rb_big = (RadioButton) view.findViewById(R.id.rb_big);
		lv_box_time = (ListView) view.findViewById(R.id.lv_box_time);
		lv_box_money = (ListView) view.findViewById(R.id.lv_box_money);
		ll_box_server = (LinearLayout) view.findViewById(R.id.ll_box_server);
		rl_server_wine = (RelativeLayout) view.findViewById(R.id.rl_server_wine);
		tv_server_wine_money = (TextView) view.findViewById(R.id.tv_server_wine_money);
		rl_server_dj = (RelativeLayout) view.findViewById(R.id.rl_server_dj);
		tv_server_dj_money = (TextView) view.findViewById(R.id.tv_server_dj_money);
		rl_server_mother = (RelativeLayout) view.findViewById(R.id.rl_server_mother);
		tv_server_mother_money = (TextView) view.findViewById(R.id.tv_server_mother_money);
		rl_server_other = (RelativeLayout) view.findViewById(R.id.rl_server_other);
		tv_server_other = (TextView) view.findViewById(R.id.tv_server_other);
		lv_coupon = (ListView) view.findViewById(R.id.lv_coupon);
		ll_more_coupon = (LinearLayout) view.findViewById(R.id.ll_more_coupon);
		ll_came = (LinearLayout) view.findViewById(R.id.ll_came);
		tv_came_number = (TextView) view.findViewById(R.id.tv_came_number);
		gv_item_1 = (NoScrollGridView) view.findViewById(R.id.gv_item_1);
		// A ColorDrawable with colour 0 is fully transparent, so taps on the grid show no
		// highlight. gv_tag gets the same treatment below.
		gv_item_1.setSelector(new ColorDrawable(0));
		ll_ktv_details_item_scan = (LinearLayout) view.findViewById(R.id.ll_ktv_details_item_scan);
		iv_ktv_code = (ImageView) view.findViewById(R.id.iv_ktv_code);
		iv_ktv_head = (ImageView) view.findViewById(R.id.iv_ktv_head);
		ll_activity = (LinearLayout) view.findViewById(R.id.ll_activity);
		tv_activity = (TextView) view.findViewById(R.id.tv_activity);
		tv_activty_title = (TextView) view.findViewById(R.id.tv_activty_title);
		tv_activty_mode = (TextView) view.findViewById(R.id.tv_activty_mode);
		iv_activty_approve = (ImageView) view.findViewById(R.id.iv_activty_approve);
		tv_activity_money = (TextView) view.findViewById(R.id.tv_activity_money);
		tv_activty_time = (TextView) view.findViewById(R.id.tv_activty_time);
		tv_activty_coupon = (TextView) view.findViewById(R.id.tv_activty_coupon);
		ll_user_comment = (LinearLayout) view.findViewById(R.id.ll_user_comment);
		tv_user_comment = (TextView) view.findViewById(R.id.tv_user_comment);
		lv_user_comment = (ListView) view.findViewById(R.id.lv_user_comment);
		gv_tag = (NoScrollGridView) view.findViewById(R.id.gv_tag);
		gv_tag.setSelector(new ColorDrawable(0));
		tvShopTime = (TextView) view.findViewById(R.id.tvShopTime);
		tv_information = (TextView) view.findViewById(R.id.tv_information);
		ll_night_attention = (LinearLayout) view.findViewById(R.id.ll_night_attention);
		iv_night_attention = (ImageView) view.findViewById(R.id.iv_night_attention);
		ll_night_comment = (LinearLayout) view.findViewById(R.id.ll_night_comment);
		ll_night_sign = (LinearLayout) view.findViewById(R.id.ll_night_sign);
		ll_ktv_details_item_2 = (LinearLayout) view.findViewById(R.id.ll_ktv_details_item_2);
		ll_pub_details_item = (LinearLayout) view.findViewById(R.id.ll_pub_details_item);
		ll_server_item = (LinearLayout) view.findViewById(R.id.ll_server_item);
		ll_ktv_details_item_3 = (LinearLayout) view.findViewById(R.id.ll_ktv_details_item_3);
		ll_ktv_details_item_4 = (LinearLayout) view.findViewById(R.id.ll_ktv_details_item_4);
		ll_ktv_details_item_5 = (LinearLayout) view.findViewById(R.id.ll_ktv_details_item_5);
		ll_ktv_details_item_6 = (LinearLayout) view.findViewById(R.id.ll_ktv_details_item_6);

		rl_add_activity = (RelativeLayout) view.findViewById(R.id.rl_add_activity);
		// The static NIGHT_ADD_ACTIVITY flag is consumed here. It is cleared in both branches, so
		// only the page opened right after the flag was set shows the add-activity button.
		if (SocialConstants.NIGHT_ADD_ACTIVITY) {
			rl_add_activity.setVisibility(View.VISIBLE);
			SocialConstants.NIGHT_ADD_ACTIVITY = false;
		} else {
			rl_add_activity.setVisibility(View.GONE);
			SocialConstants.NIGHT_ADD_ACTIVITY = false;
			// The reminder popup anchors to ll_night_sign, so it waits until layout gives that
			// view a non-zero width. The listener stays attached and fires on later layouts too,
			// and flagSign in setRemind limits the popup to one showing.
			ll_night_sign.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (ll_night_sign.getWidth() != 0) {
						setRemind();
					}
				}
			});
		}
		// 获取焦点
		ll_view_head.setFocusable(true);
		ll_view_head.setFocusableInTouchMode(true);
		ll_view_head.requestFocus();

		// The receiver is registered on the host activity here and unregistered in onDestroy, so
		// these two calls must stay paired.
		registerBoradcastReceiver();
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		// Listens for the two actions that mean the comment list changed. mBroadcastReceiver
		// handles both in the same way.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.KtvCommentListFragment");
		myIntentFilter.addAction("com.NightCommentFragment");

		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Every fixed view routes to onClick through its id. The two radio groups get their own
	 * listeners because their change events also fire when code calls setChecked, as setWeek,
	 * setWeek1 and setWeek2 do.
	 */
	private void initListener() {

		rl_back_back.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_editor.setOnClickListener(this);

		iv_ktv_photo.setOnClickListener(this);
		ll_night_address.setOnClickListener(this);
		ll_night_phone.setOnClickListener(this);
		rl_manager_more.setOnClickListener(this);
		rl_manager.setOnClickListener(this);

		ll_more_coupon.setOnClickListener(this);
		ll_came.setOnClickListener(this);
		ll_activity.setOnClickListener(this);
		ll_user_comment.setOnClickListener(this);
		ll_night_attention.setOnClickListener(this);
		ll_night_comment.setOnClickListener(this);
		ll_night_sign.setOnClickListener(this);

		iv_manager_message.setOnClickListener(this);
		iv_manager_phone.setOnClickListener(this);
		rl_add_activity.setOnClickListener(this);
		rl_manager_message.setOnClickListener(this);
		rl_manager_phone.setOnClickListener(this);

		// The week flags are set before setWeek1 or setWeek2 runs, because those methods check a
		// size radio. That fires the rg_box listener, which reads the flags to choose the indexes
		// of the right week.
		rg_week.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {

				case R.id.rb_week_1:
					isClickWeek_1 = true;
					isClickWeek_2 = false;
					setWeek1();
					break;

				case R.id.rb_week_2:
					isClickWeek_1 = false;
					isClickWeek_2 = true;
					setWeek2();
					break;

				default:
					break;
				}
			}

		});

		// Looks up the chosen size's index for the active week, puts that entry's box times in
		// boxTimes, and creates the adapter on first use or notifies it. The index must already
		// have been filled by setWeek1 or setWeek2, since a size radio is made visible only when
		// that scan finds its size.
		rg_box.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {

				case R.id.rb_small:
					if (isClickWeek_1) {
						boxTimes = boxList.get(small_box1).getBoxTimes();
						LogUtil.debug("NightDetailsFragment", boxTimes.size() + "small_box1" + small_box1);
						boxTimes = boxList.get(small_box1).getBoxTimes();
						if (boxTimeAdapter == null) {
							boxTimeAdapter = new MyBoxTimeAdapter();
							lv_box_time.setAdapter(boxTimeAdapter);
						} else {
							boxTimeAdapter.notifyDataSetChanged();
						}
					} else if (isClickWeek_2) {
						boxTimes = boxList.get(small_box2).getBoxTimes();
						LogUtil.debug("NightDetailsFragment", boxTimes.size() + "small_box2" + small_box2);
						if (boxTimeAdapter == null) {
							boxTimeAdapter = new MyBoxTimeAdapter();
							lv_box_time.setAdapter(boxTimeAdapter);
						} else {
							boxTimeAdapter.notifyDataSetChanged();
						}
					}
					break;

				case R.id.rb_middle:
					if (isClickWeek_1) {
						boxTimes = boxList.get(middle_box1).getBoxTimes();
						LogUtil.debug("NightDetailsFragment", boxTimes.size() + "middle_box1");
						if (boxTimeAdapter == null) {
							boxTimeAdapter = new MyBoxTimeAdapter();
							lv_box_time.setAdapter(boxTimeAdapter);
						} else {
							boxTimeAdapter.notifyDataSetChanged();
						}
					} else if (isClickWeek_2) {
						boxTimes = boxList.get(middle_box2).getBoxTimes();
						LogUtil.debug("NightDetailsFragment", boxTimes.size() + "middle_box2");
						if (boxTimeAdapter == null) {
							boxTimeAdapter = new MyBoxTimeAdapter();
							lv_box_time.setAdapter(boxTimeAdapter);
						} else {
							boxTimeAdapter.notifyDataSetChanged();
						}
					}
					break;

				case R.id.rb_big:
					if (isClickWeek_1) {
						boxTimes = boxList.get(big_box1).getBoxTimes();
						LogUtil.debug("NightDetailsFragment", boxTimes.size() + "big_box1");
						if (boxTimeAdapter == null) {
							boxTimeAdapter = new MyBoxTimeAdapter();
							lv_box_time.setAdapter(boxTimeAdapter);
						} else {
							boxTimeAdapter.notifyDataSetChanged();
						}
					} else if (isClickWeek_2) {
						boxTimes = boxList.get(big_box2).getBoxTimes();
						LogUtil.debug("NightDetailsFragment", boxTimes.size() + "big_box2");
						if (boxTimeAdapter == null) {
							boxTimeAdapter = new MyBoxTimeAdapter();
							lv_box_time.setAdapter(boxTimeAdapter);
						} else {
							boxTimeAdapter.notifyDataSetChanged();
						}
					}
					break;

				default:
					break;
				}
			}

		});
	}

	private RelativeLayout rl_add_activity;

	private CustomPopupWindow remindWindow;

	private RelativeLayout rlLoading;

	private ScrollView sv_main;

	private RelativeLayout rl_back_back;

	private LinearLayout ll_error;

	private LinearLayout ll_share;

	private LinearLayout ll_editor;

	private CustomPopupWindow sharePopupWindow;

	private ShareUtils shareUtils;

	private Handler mHandler;
	/**
	 * Lets setRemind create the popup only once per fragment, even though the global layout
	 * listener can call it many times.
	 */
	boolean flagSign = true;

	/**
	 * Creates the reminder popup at ll_night_sign and schedules mRunnable to dismiss it after
	 * 10000 ms, which is 10 seconds. sign() and onDestroy cancel that timer.
	 */
	private void setRemind() {
		if (flagSign) {
			remindWindow = new CustomPopupWindow(getActivity(), ll_night_sign);
			mHandler.postDelayed(mRunnable, 10000);
			flagSign = false;
		}
	}

	/**
	 * Dismisses the reminder when the 10-second timer runs out. setRemind assigns remindWindow
	 * before posting this runnable.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			remindWindow.dismiss();
		}
	};

	/**
	 * Starts five independent requests. Their replies come back through listener in any order, and
	 * each callback fills its own section, so no request waits on another. The venue request
	 * carries the session and the cached user position, and the came-here and comment requests ask
	 * for page 1.
	 */
	private void getData() {
		// 夜场请求对象
		NightDetailsRequest request1 = new NightDetailsRequest();
		request1.setKtvId(ktvId);
		request1.setSkyId(PrefManager.instance().getLastSkyId());
		request1.setSession(PrefManager.instance().getSession());
		request1.setLatitude(CacheManager.instance().getUser().getLatitude());
		request1.setLongitude(CacheManager.instance().getUser().getLongitude());
		getController().getKtvInfo(request1);
		// 等你来请求对象
		NightCameRequest request2 = new NightCameRequest();
		request2.setSkyId(PrefManager.instance().getLastSkyId());
		request2.getInput().put("pageStart", 1);
		request2.getInput().put("ktvid", ktvId);
		getController().getNightCame(request2);
		// 活动请求对象
		NightActivityRequest request3 = new NightActivityRequest();
		request3.setSkyId(PrefManager.instance().getLastSkyId());
		request3.getInput().put("ktvid", ktvId);
		getController().getNightActivity(request3);
		// 网友点评列表
		getController().getKtvEvaluationsList(ktvId, 1);
		// 优惠券
		getController().getKtvFavor(0L, ktvId);

	}

	/**
	 * Fills the header, contact, manager, box, service, tag, hours, intro, follow and QR sections
	 * from one KtvInfo. It reads the ktvInfo field for the name in the QR code, so onKtvInfo
	 * assigns that field before calling this method.
	 */
	private void setData(KtvInfo ktv) {
		type = ktv.getType();
		// 封面
		ImageLoader.getInstance().displayImage(
				MyPictureDetailUtils.adapterImageUrl(ktv.getCover(), 1, iv_ktv_photo.getTag()), iv_ktv_photo,
				CacheManager.instance().setImageOptions(3));
		// The photo count badge and its triangle show only when photos exist. The same list feeds
		// the photo viewer opened from the cover image in onClick.
		ktvPhotos = ktv.getKtvPhotos();
		if (ktvPhotos == null || ktvPhotos.size() == 0) {
			tv_photo_number.setVisibility(View.GONE);
			iv_lucency_trigon.setVisibility(View.GONE);
		} else {
			tv_photo_number.setVisibility(View.VISIBLE);
			iv_lucency_trigon.setVisibility(View.VISIBLE);
			tv_photo_number.setText(ktvPhotos.size() + "");
		}
		// 名称
		tv_ktv_name.setText(ktv.getKtvName());
		// 平均分
		rb_avg_score.setRating(MixHelper.getShowAvgScore(ktv.getAvgScore()));
		// 人均
		tv_avg_spend.setText("￥" + ktv.getAvgSpend() + "/人");
		// 环境
		envScore_tv.setText(MixHelper.roundingNum(ktv.getEnvScore(), 1) + "");
		// 服务
		serverScore_tv.setText(MixHelper.roundingNum(ktv.getServerScore(), 1) + "");
		// 口感/音效
		if (type == 2) {
			// Type 2 gets one label for the third score and every other type gets the other label.
			// The value shown below is popScore in both cases, rounded to one place.
			tv_popName.setText("口感:");
		} else {
			tv_popName.setText("音效:");
		}
		popScore_tv.setText(MixHelper.roundingNum(ktv.getPopScore(), 1) + "");
		// ktv地址
		address_tv.setText(ktv.getAddress());
		// 距离
		distance_tv.setText((MixHelper.formatDistanceToString(ktv.getDistance(), 2)));
		// Only the first number is kept when several are given. Both "111,222" and the full-width
		// form "111，222" give "111". An empty phone field leaves ktvPhone as it was, which is
		// empty on first load.
		if (!TextUtils.isEmpty(ktv.getPhone())) {
			if (ktv.getPhone().contains(",")) {
				ktvPhone = ktv.getPhone().split(",")[0];
			} else if (ktv.getPhone().contains("，")) {
				ktvPhone = ktv.getPhone().split("，")[0];
			} else {
				ktvPhone = ktv.getPhone();
			}
		}
		// ktv电话号码
		tv_phone.setText(ktvPhone);
		// 店长信息
		if (ktv.getManager() != null) {
			rl_manager_more.setVisibility(View.VISIBLE);
			rl_manager.setVisibility(View.VISIBLE);

			managerSkyId = ktv.getManager().getSkyid();
			managerPhone = ktv.getManager().getPhone();

			// The edit button appears only when recom is 0 and the manager is the logged-in user.
			if (ktv.getManager().getRecom() == 0 && managerSkyId == PrefManager.instance().getLastSkyId()) {
				ll_editor.setVisibility(View.VISIBLE);
			} else {
				ll_editor.setVisibility(View.GONE);
			}

			// 店长人数
			if (ktv.getManager().getMannum() > 1) {
				// A count of 3 shows "(3)". With a single manager the label keeps its layout text
				// and managerMore stays false.
				managerMore = true;
				tv_manager_number.setText("(" + ktv.getManager().getMannum() + ")");
			}
			if (ktv.getManager().getFavor() == 1) {
				iv_manager_coupon.setVisibility(View.VISIBLE);
			} else {
				iv_manager_coupon.setVisibility(View.GONE);
			}

			ImageLoader.getInstance().displayImage(
					MyPictureDetailUtils.adapterImageUrl(ktv.getManager().getHeadurl(), 1, iv_manager_head.getTag()),
					iv_manager_head, CacheManager.instance().setImageOptions(2));
			tv_manager_name.setText(ktv.getManager().getNickname());
		}
		// 打包信息
		if (type == 4) {
			// Scans every box entry once to set up the two week radios. Entries with about 1 feed
			// rb_week_1 and entries with about 2 feed rb_week_2, and only the first entry of each
			// group sets the radio's text, through the instance1 and instance2 guards. A week
			// string "1,3,5" becomes 周一,周三,周五 once the trailing comma from getWeek is cut off.
			if (ktv.getBoxList() != null && ktv.getBoxList().size() > 0) {// KTV
				ll_ktv_details_item_2.setVisibility(View.VISIBLE);
				ll_box_information.setVisibility(View.VISIBLE);
				rg_box.setVisibility(View.VISIBLE);
				boxList = (ArrayList<BoxList>) ktv.getBoxList();
				boolean instance1 = true;
				boolean instance2 = true;
				for (int i = 0; i < boxList.size(); i++) {
					if (boxList.get(i).getAbout() == 1) {
						rb_week_1.setVisibility(View.VISIBLE);
						String[] week = boxList.get(i).getWeek().split(",");
						isWeek_1 = true;
						if (week.length > 0 && instance1) {
							rb_week_1.setText(getWeek(week).substring(0, getWeek(week).length() - 1));
							instance1 = false;
						}
					} else if (boxList.get(i).getAbout() == 2) {
						rb_week_2.setVisibility(View.VISIBLE);
						String[] week2 = boxList.get(i).getWeek().split(",");
						if (week2.length > 0 && instance2) {
							rb_week_2.setText(getWeek(week2).substring(0, getWeek(week2).length() - 1));
							instance2 = false;
						}
						
						LogUtil.debug("week2", boxList.get(i).getWeek());	
						isWeek_2 = true;
					}
				}
				// Runs after the scan because setWeek needs both isWeek flags to choose the
				// starting week.
				setWeek();
			}

		} else {
			// Every other type shows all entries in one list through BoxMoneyAdapter, which
			// receives the type. The week and size radios are left untouched.
			if (ktv.getBoxList() != null && ktv.getBoxList().size() > 0) {// PUB
				ll_box_information.setVisibility(View.VISIBLE);
				ll_pub_details_item.setVisibility(View.VISIBLE);
				boxList = (ArrayList<BoxList>) ktv.getBoxList();
				boxMoneyAdapter = new BoxMoneyAdapter(getActivity(), boxList, type);
				lv_box_money.setAdapter(boxMoneyAdapter);
			}
		}

		// 服务信息
		if (ktv.getStartHostessFee() <= 0 && ktv.getEndHostessFee() <= 0 && ktv.getMommyFee() <= 0
				&& ktv.getDjFee() <= 0 && TextUtils.isEmpty(ktv.getOther())) {
			// The whole service block is hidden only when every fee is zero or below and the other
			// text is empty. Otherwise each row is shown or hidden by its own test.
			ll_box_server.setVisibility(View.GONE);
		} else {
			ll_server_item.setVisibility(View.VISIBLE);
			ll_box_server.setVisibility(View.VISIBLE);
			// The hostess-fee row needs both ends above zero: a start of 100 and an end of 300
			// show ￥100-￥300. If only one end is set, the row is hidden.
			if (ktv.getStartHostessFee() > 0 && ktv.getEndHostessFee() > 0) {
				rl_server_wine.setVisibility(View.VISIBLE);
				tv_server_wine_money.setText("￥" + ktv.getStartHostessFee() + "-￥" + ktv.getEndHostessFee());
			} else {
				rl_server_wine.setVisibility(View.GONE);
			}
			if (ktv.getDjFee() > 0) {
				rl_server_dj.setVisibility(View.VISIBLE);
				tv_server_dj_money.setText("￥" + ktv.getDjFee());
			} else {
				rl_server_dj.setVisibility(View.GONE);
			}
			if (ktv.getMommyFee() > 0) {
				rl_server_mother.setVisibility(View.VISIBLE);
				tv_server_mother_money.setText("￥" + ktv.getMommyFee());
			} else {
				rl_server_mother.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(ktv.getOther())) {
				rl_server_other.setVisibility(View.VISIBLE);
				tv_server_other.setText(ktv.getOther());
			} else {
				rl_server_other.setVisibility(View.GONE);
			}
		}
		// The came-here section appears only when signNum is positive: a count of 5 gives the
		// title 来过(5). The grid's contents come separately, from onNightCame.
		if (ktv.getSignNum() > 0) {
			ll_ktv_details_item_4.setVisibility(View.VISIBLE);
			tv_came_number.setText("来过(" + ktv.getSignNum() + ")");
		}
		// 标签
		if (ktv.getLabelList() == null || ktv.getLabelList().size() <= 0) {
			gv_tag.setVisibility(View.GONE);
		} else {
			gv_tag.setVisibility(View.VISIBLE);
			gv_tag.setAdapter(new KtvDetailTagAdapter(getActivity().getLayoutInflater(), ktv.getLabelList()));
		}

		// 营业时间
		if (ktv.getShopStartTime() == null || "".equals(ktv.getShopStartTime())) {
			tvShopTime.setVisibility(View.GONE);
		} else {
			tvShopTime.setVisibility(View.VISIBLE);

			tvShopTime.setText(ktv.getShopStartTime());
		}
		// 店铺简介
		String brief = ktv.getBrief();
		// The intro is set only when it is not empty, so otherwise the text from the layout stays.
		if (!CustomManager.isEmpty(brief)) {
			tv_information.setText(brief);
		}
		// Seeds follow from the server so the attention click knows whether to send a follow or an
		// unfollow. onFollow and onUnfollow keep it in step after that.
		follow = ktv.getFollow();// 是否关注
		if (follow == 1) {
			iv_night_attention.setBackgroundResource(R.drawable.night_attention);
		} else {
			iv_night_attention.setBackgroundResource(R.drawable.night_unattention);
		}

		// 扫一扫.二维码
		ll_ktv_details_item_scan.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(
				MyPictureDetailUtils.adapterImageUrl(ktv.getCover(), 1, iv_ktv_head.getTag()), iv_ktv_head,
				CacheManager.instance().setImageOptions(3));
		// The QR bitmap is drawn only when the code view is an XCRoundImageView, whose stored
		// width and height size the bitmap. The QR data carries the venue coordinates,
		// managerSkyId (0 without a manager), ktvId and the name from the ktvInfo field. A null
		// bitmap leaves the view unchanged.
		if (iv_ktv_code instanceof XCRoundImageView) {
			XCRoundImageView roundImage = (XCRoundImageView) iv_ktv_code;
			int width = roundImage.getM_iWidth();
			int height = roundImage.getM_iHeight();
			Bitmap bitmap = GetQRImage.createQRImage(MyQRUtils.getKTVInfoQRDataEn(ktv.getLatitude(),
					ktv.getLongitude(), managerSkyId, Long.valueOf(ktvId + ""), ktvInfo.getKtvName()), width, height);
			if (bitmap != null) {
				iv_ktv_code.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Turns day numbers 1 to 7 into day names, each followed by a comma, and skips any other
	 * number. For example, {"6","7"} gives 周六,周日, with a trailing comma that callers strip.
	 * Integer.parseInt throws on any piece that is not numeric.
	 */
	private String getWeek(String[] week) {
		StringBuffer str_week = new StringBuffer();
		for (int i = 0; i < week.length; i++) {
			switch (Integer.parseInt(week[i])) {
			case 1:
				str_week.append("周一,");
				break;
			case 2:
				str_week.append("周二,");
				break;
			case 3:
				str_week.append("周三,");
				break;
			case 4:
				str_week.append("周四,");
				break;
			case 5:
				str_week.append("周五,");
				break;
			case 6:
				str_week.append("周六,");
				break;
			case 7:
				str_week.append("周日,");
				break;
			default:
				break;
			}
		}
		LogUtil.debug("getWeek", str_week.toString());
		return str_week.toString();
	}

	/**
	 * Checks week group 1 if it exists, and otherwise group 2. The explicit setWeek1 or setWeek2
	 * call covers the case where the radio was already checked, because then no change event fires
	 * and the rg_week listener does not run.
	 */
	private void setWeek() {
		if (isWeek_1) {
			isClickWeek_1 = true;
			isClickWeek_2 = false;
			rb_week_1.setChecked(true);
			setWeek1();
		} else if (isWeek_1 == false && isWeek_2) {
			isClickWeek_1 = false;
			isClickWeek_2 = true;
			rb_week_2.setChecked(true);
			setWeek2();
		}
	}

	/**
	 * Hides every size radio and the time list, then shows only the sizes found among about-1
	 * entries and records their labels and indexes. The first size that exists, in small, middle,
	 * big order, is checked and its times are loaded. Checking it also fires the rg_box listener,
	 * which loads the same times.
	 */
	private void setWeek1() {
		rb_small.setVisibility(View.GONE);
		rb_middle.setVisibility(View.GONE);
		rb_big.setVisibility(View.GONE);
		lv_box_time.setVisibility(View.GONE);
		for (int i = 0; i < boxList.size(); i++) {
			if (boxList.get(i).getAbout() == 1) {
				// Sizes are told apart by box values 0, 2 and 3, and entries with any other box
				// value are skipped. The label and index fields keep values from earlier calls,
				// since only this scan writes them.
				if (boxList.get(i).getBox() == 0) {
					rb_small.setVisibility(View.VISIBLE);
					lv_box_time.setVisibility(View.VISIBLE);
					smallBox1 = "小包(" + boxList.get(i).getStartnumber() + "-" + boxList.get(i).getEndnumber() + "人)";
					small_box1 = i;

				} else if (boxList.get(i).getBox() == 2) {
					rb_middle.setVisibility(View.VISIBLE);
					lv_box_time.setVisibility(View.VISIBLE);
					middleBox1 = "中包(" + boxList.get(i).getStartnumber() + "-" + boxList.get(i).getEndnumber() + "人)";
					middle_box1 = i;

				} else if (boxList.get(i).getBox() == 3) {
					rb_big.setVisibility(View.VISIBLE);
					lv_box_time.setVisibility(View.VISIBLE);
					bigBox1 = "大包(" + boxList.get(i).getStartnumber() + "-" + boxList.get(i).getEndnumber() + "人)";
					big_box1 = i;
				}
			}
		}

		if (!TextUtils.isEmpty(smallBox1)) {
			rb_small.setText(smallBox1);
			rb_small.setChecked(true);
			boxTimes = boxList.get(small_box1).getBoxTimes();
			LogUtil.debug("small_box1", small_box1 + "");
			LogUtil.debug("NightDetailsFragment", boxTimes.size() + "small_box1");
			if (boxTimeAdapter == null) {
				boxTimeAdapter = new MyBoxTimeAdapter();
				lv_box_time.setAdapter(boxTimeAdapter);
			} else {
				LogUtil.debug("NightDetailsFragment111", boxTimes.size() + "small_box1");
				boxTimeAdapter.notifyDataSetChanged();
			}

		}

		if (!TextUtils.isEmpty(middleBox1)) {
			rb_middle.setText(middleBox1);
		}
		if (!TextUtils.isEmpty(bigBox1)) {
			rb_big.setText(bigBox1);
		}

		// Middle becomes the default only when no small box exists, and big only when neither
		// small nor middle exists. This check runs after the small check above.
		if (TextUtils.isEmpty(smallBox1) && !TextUtils.isEmpty(middleBox1)) {
			rb_middle.setChecked(true);
			boxTimes = boxList.get(middle_box1).getBoxTimes();
			if (boxTimeAdapter == null) {
				boxTimeAdapter = new MyBoxTimeAdapter();
				lv_box_time.setAdapter(boxTimeAdapter);
			} else {
				boxTimeAdapter.notifyDataSetChanged();
			}

		}

		if (TextUtils.isEmpty(smallBox1) && TextUtils.isEmpty(middleBox1) && !TextUtils.isEmpty(bigBox1)) {
			rb_big.setChecked(true);
			boxTimes = boxList.get(big_box1).getBoxTimes();
			if (boxTimeAdapter == null) {
				boxTimeAdapter = new MyBoxTimeAdapter();
				lv_box_time.setAdapter(boxTimeAdapter);
			} else {
				boxTimeAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Follows the same steps as setWeek1, for entries with about 2. It writes the *2 label and
	 * index fields, so the two week groups do not overwrite each other's selections.
	 */
	private void setWeek2() {
		rb_small.setVisibility(View.GONE);
		rb_middle.setVisibility(View.GONE);
		rb_big.setVisibility(View.GONE);
		lv_box_time.setVisibility(View.GONE);
		for (int i = 0; i < boxList.size(); i++) {
			if (boxList.get(i).getAbout() == 2) {
				if (boxList.get(i).getBox() == 0) {
					rb_small.setVisibility(View.VISIBLE);
					lv_box_time.setVisibility(View.VISIBLE);
					smallBox2 = "小包(" + boxList.get(i).getStartnumber() + "-" + boxList.get(i).getEndnumber() + "人)";
					small_box2 = i;

				} else if (boxList.get(i).getBox() == 2) {
					rb_middle.setVisibility(View.VISIBLE);
					lv_box_time.setVisibility(View.VISIBLE);
					middleBox2 = "中包(" + boxList.get(i).getStartnumber() + "-" + boxList.get(i).getEndnumber() + "人)";
					middle_box2 = i;

				} else if (boxList.get(i).getBox() == 3) {
					rb_big.setVisibility(View.VISIBLE);
					lv_box_time.setVisibility(View.VISIBLE);
					bigBox2 = "大包(" + boxList.get(i).getStartnumber() + "-" + boxList.get(i).getEndnumber() + "人)";
					big_box2 = i;
				}
			}
		}

		if (!TextUtils.isEmpty(smallBox2)) {
			rb_small.setText(smallBox2);
			rb_small.setChecked(true);
			boxTimes = boxList.get(small_box2).getBoxTimes();
			if (boxTimeAdapter == null) {
				boxTimeAdapter = new MyBoxTimeAdapter();
				lv_box_time.setAdapter(boxTimeAdapter);
			} else {
				boxTimeAdapter.notifyDataSetChanged();
			}

		}

		if (!TextUtils.isEmpty(middleBox2)) {
			rb_middle.setText(middleBox2);
		}
		if (!TextUtils.isEmpty(bigBox2)) {
			rb_big.setText(bigBox2);
		}

		if (TextUtils.isEmpty(smallBox2) && !TextUtils.isEmpty(middleBox2)) {
			rb_middle.setChecked(true);
			boxTimes = boxList.get(middle_box2).getBoxTimes();
			if (boxTimeAdapter == null) {
				boxTimeAdapter = new MyBoxTimeAdapter();
				lv_box_time.setAdapter(boxTimeAdapter);
			} else {
				boxTimeAdapter.notifyDataSetChanged();
			}

		}

		if (TextUtils.isEmpty(smallBox2) && TextUtils.isEmpty(middleBox2) && !TextUtils.isEmpty(bigBox2)) {
			rb_big.setChecked(true);
			boxTimes = boxList.get(big_box2).getBoxTimes();
			if (boxTimeAdapter == null) {
				boxTimeAdapter = new MyBoxTimeAdapter();
				lv_box_time.setAdapter(boxTimeAdapter);
			} else {
				boxTimeAdapter.notifyDataSetChanged();
			}
		}
	}

	// 打包时间段适配器
	private class MyBoxTimeAdapter extends BaseAdapter {
		/**
		 * Reads the outer boxTimes field on every call instead of holding its own list.
		 * Reassigning that field and calling notifyDataSetChanged is therefore enough to switch
		 * the times shown.
		 */
		@Override
		public int getCount() {
			return boxTimes.size();
		}

		@Override
		public Object getItem(int position) {
			return boxTimes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses row views through the ViewHolder stored as the view tag. Each row shows the
			// start-end span, such as 20:00-23:00, the hour count from CustomManager.getHour
			// followed by 小时, and the cost prefixed with ￥.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_box_time, parent, false);
				holder.tv_box_time = (TextView) convertView.findViewById(R.id.tv_box_time);
				holder.tv_box_song = (TextView) convertView.findViewById(R.id.tv_box_song);
				holder.tv_box_money = (TextView) convertView.findViewById(R.id.tv_box_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String startTime = boxTimes.get(position).getStarttime();
			String endTime = boxTimes.get(position).getEndtime();
			holder.tv_box_time.setText(startTime + "-" + endTime);
			holder.tv_box_song.setText(CustomManager.getHour(startTime, endTime) + "小时");
			holder.tv_box_money.setText("￥" + boxTimes.get(position).getCost());
			return convertView;
		}

		private class ViewHolder {
			TextView tv_box_time;
			TextView tv_box_song;
			TextView tv_box_money;
		}
	}

	// 分享的点击事件
	private OnClickListener shareOnClickListener = new OnClickListener() {

		// First step of sharing. The chosen item sets shareType (2 for the info item, 1 for the
		// map item), closes the first popup and opens the channel popup centred on the page. The
		// channel click continues the flow.
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.tv_night_info:// 分享店铺信息
				shareType = 2;
				sharePopupWindow.dismiss();
				channelPopupWindow = new CustomPopupWindow(getActivity(), channelOnClickListener, tv_photo_number);
				channelPopupWindow.showAtLocation(ll_error, Gravity.CENTER, 0, 0);
				break;
			case R.id.tv_night_map:// 分享地图导航
				shareType = 1;
				sharePopupWindow.dismiss();
				channelPopupWindow = new CustomPopupWindow(getActivity(), channelOnClickListener, tv_photo_number);
				channelPopupWindow.showAtLocation(ll_error, Gravity.CENTER, 0, 0);
				break;
			default:
				break;

			}
		}
	};
	/**
	 * Holds the channel chosen in channelOnClickListener. shareDialog copies the link when this is
	 * COPY and otherwise passes it to shareUtils.showShare. It is read only when the share-id
	 * reply arrives, so it must be set before getShareId is called.
	 */
	private String STR_SHARE = "";
	private OnClickListener channelOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Each channel sets STR_SHARE before requesting a share id, because shareDialog reads
			// it when the reply arrives. The copy item sends the same channel name as the QQ item
			// and differs only in STR_SHARE.
			switch (v.getId()) {

			case R.id.ll_firend:
				STR_SHARE = ShareUtils.SHARED_WECHATCIRCLE;
				getShareId("wchatfriend");
				channelPopupWindow.dismiss();
				break;

			case R.id.ll_weixin:
				STR_SHARE = ShareUtils.SHARED_WECHAT;
				getShareId("wchat");
				channelPopupWindow.dismiss();
				break;

			case R.id.ll_qq:
				STR_SHARE = ShareUtils.SHARED_QQ;
				getShareId("QQ");
				channelPopupWindow.dismiss();
				break;
			case R.id.ll_copy:
				STR_SHARE = "COPY";
				getShareId("QQ");
				channelPopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Dispatches every fixed-view click by its id. Several cases read ktvInfo, which stays null
	 * until onKtvInfo succeeds, and some of them check for that first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_manager_message:// 店长聊天界面
			// Chatting with yourself is blocked. The "!needLogin" check passes when the user is
			// logged in.
			if ((managerSkyId != PrefManager.instance().getLastSkyId())) {
				if (!CustomManager.needLogin(getActivity())) {
					// managerSkyId above 0 means a manager was loaded. The chat page receives the
					// manager's id and circleId 0 as strings.
					if (managerSkyId > 0) {
						HashMap<String, String> userInfoMap = new HashMap<String, String>();
						userInfoMap.put("skyId", managerSkyId + "");
						userInfoMap.put("circleId", "0");
						ContainerHelper.launchFragmentToPut(getActivity(), null, TalkFragment.class, "userInfoMap",
								userInfoMap);
					}
				}
			}
			break;
		case R.id.rl_manager_phone:// 打店长电话
			// Calls only when the manager is not the cached current user and a manager phone
			// number was given.
			if (managerSkyId != CacheManager.instance().getUser().getSkyId() && !TextUtils.isEmpty(managerPhone)) {
				CallPhoneDialog.show(managerPhone, getActivity());
			}
			break;
		case R.id.rl_manager:// 个人信息
			// The logged-in manager sees ManagerFragment with the raw id. Anyone else gets
			// UserManagerFragment, with the id passed through JSON.toJSON and the venue distance
			// from ktvInfo.
			if (managerSkyId == CacheManager.instance().getUser().getSkyId()) {
				HashMap<String, Object> managerInfo = new HashMap<String, Object>();
				managerInfo.put("skyId", managerSkyId);
				ContainerHelper.launchFragmentToPut(getActivity(), null, ManagerFragment.class, "managerInfo",
						managerInfo);
			} else {
				HashMap<String, Object> managerInfo = new HashMap<String, Object>();
				managerInfo.put("skyId", JSON.toJSON(managerSkyId));
				managerInfo.put("distance", ktvInfo.getDistance());
				ContainerHelper.launchFragmentToPut(getActivity(), null, UserManagerFragment.class, "managerInfo",
						managerInfo);
			}
			break;
		case R.id.ll_activity:// 现场活动
			// Passes the venue name and coordinates from ktvInfo, so this case depends on the
			// venue reply having arrived.
			HashMap<String, Object> activityInfo = new HashMap<String, Object>();
			activityInfo.put("ktvId", ktvId);
			activityInfo.put("type", type);// 夜场
			activityInfo.put("ktvName", this.ktvInfo.getKtvName());
			activityInfo.put("latitude", this.ktvInfo.getLatitude());
			activityInfo.put("longitude", this.ktvInfo.getLongitude());
			ContainerHelper.launchFragmentToPut(getActivity(), null, NightActivityFragment.class, "ktvInfo", activityInfo);
			break;
		case R.id.rl_back_back:// 返回
			onBackPressed();
			break;
		case R.id.ll_error:// 错误上报
			if (!CustomManager.needLogin(getActivity()))// 如果是登录状态则弹Dialog框
				showWrongTypeDialog();
			break;
		case R.id.ll_share:// 分享
			// The share flow needs ktvInfo for both the param string and the share text. Without
			// it, a toast asks the user to try again later.
			if (ktvInfo != null) {
				sharePopupWindow = new CustomPopupWindow(getActivity(), shareOnClickListener, ll_share);
				sharePopupWindow.showAtLocation(ll_share, Gravity.CENTER, 0, 0);
			} else {
				MyToastUtils.showToast(getActivity(), "还未获取到KTV信息,请稍后分享");
			}
			break;
		case R.id.ll_editor:// 编辑
			if (ktvInfo != null) {
				HashMap<String, Object> ktv = new HashMap<String, Object>();
				// The whole KtvInfo goes to the edit page as one JSON string under the key ktv, so
				// that page receives the same data this page shows.
				ktv.put("ktv", JSON.toJSONString(ktvInfo));
				ContainerHelper.launchFragmentToPut(getActivity(), null, EditNightInfoFragment.class, "ktvInfo", ktv);
			}
			break;
		case R.id.ll_night_address:// 跳到导航
			if (ktvInfo != null) {
				// Sends the venue as JSON together with the cached user's city name, position as
				// an AMap LatLng, and start name.
				HashMap<String, Object> navigateData = new HashMap<String, Object>();
				navigateData.put("ktv", JSON.toJSONString(ktvInfo));
				navigateData.put("cityName", CacheManager.instance().getUser().getCityName());
				navigateData.put("myLocation", new LatLng(CacheManager.instance().getUser().getLatitude(),
						CacheManager.instance().getUser().getLongitude()));
				navigateData.put("startName", CacheManager.instance().getUser().getStartName());
				ContainerHelper.launchFragmentToPut(getActivity(), null, MapNavigateFragment.class, "navigateData",
						navigateData);
			}
			break;
		case R.id.ll_night_phone:// 打电话
			if (!TextUtils.isEmpty(ktvPhone)) {
				CallPhoneDialog.show(ktvPhone, getActivity());
			}
			break;
		case R.id.rl_manager_more:// 更多店长
			if (managerMore) {
				HashMap<String, Object> managerInfo = new HashMap<String, Object>();
				managerInfo.put("ktvId", ktvId);
				managerInfo.put("distance", this.ktvInfo.getDistance());
				ContainerHelper.launchFragmentToPut(getActivity(), null, NightManagerListFragment.class, "managerInfo",
						managerInfo);
			}
			break;
		case R.id.ll_night_attention:// 关注Ktv
			// follow chooses the request: 1 sends opt 2 through unFollow, and any other value
			// sends opt 1 through follow. The field changes only in onFollow and onUnfollow, so
			// the icon and the next click follow the server's reply.
			if (!CustomManager.needLogin(getActivity())) {
				if (follow == 1) {// 已关注-取消关注
					FollowKtvRequest request = new FollowKtvRequest();
					request.setSkyId(PrefManager.instance().getLastSkyId());
					request.setSession(PrefManager.instance().getSession());
					request.setKtvId(ktvId);
					request.setOpt(2);// 取消关注
					getController().unFollow(request);
				} else {// 未关注
					FollowKtvRequest request = new FollowKtvRequest();
					request.setSkyId(PrefManager.instance().getLastSkyId());
					request.setSession(PrefManager.instance().getSession());
					request.setKtvId(ktvId);
					request.setOpt(1);// 关注
					getController().follow(request);
				}
			}
			break;
		case R.id.ll_night_comment:// 点评
			// The local HashMap named ktvInfo shadows the field for the rest of this block. The
			// null check just above still tests the field.
			if (ktvInfo != null) {
				HashMap<String, String> ktvInfo = new HashMap<String, String>();
				ktvInfo.put("ktvId", ktvId + "");
				ktvInfo.put("type", type + "");
				ContainerHelper.launchFragmentToPut(getActivity(), null, KtvCommentFragment.class, "ktvInfo", ktvInfo);
			}
			break;
		case R.id.ll_night_sign:// 签到
			if (!CustomManager.needLogin(getActivity())) {
				sign();
			}
			break;
		case R.id.rl_add_activity:// 添加活动
			// Tells the page listening for "com.NightDetailsFragment" which shop was chosen, then
			// closes this page. It does nothing until ktvInfo is loaded.
			if (ktvInfo == null) {
				break;
			}
			Intent intent = new Intent("com.NightDetailsFragment");
			intent.putExtra("ktvId", ktvId);
			intent.putExtra("ktvName", ktvInfo.getKtvName());
			intent.putExtra("close", true);
			getActivity().sendBroadcast(intent);
			onBackPressed();
			break;
		case R.id.iv_ktv_photo:// 图片放大
			// Opens the photo viewer at the first photo, with the current user's id as tipOffId.
			// Nothing happens while the venue has no photos.
			if (ktvPhotos != null && ktvPhotos.size() != 0) {
				HashMap<String, Object> photoInfoMap = new HashMap<String, Object>();
				photoInfoMap.put("userPhotoInfoList", ktvPhotos);
				photoInfoMap.put("from", "other");
				photoInfoMap.put("position", 0);// 图片所在位置
				photoInfoMap.put("sourceType", 6);
				photoInfoMap.put("tipOffId", PrefManager.instance().getLastSkyId());
				ContainerHelper.launchFragmentToPut(getActivity(), null, PhotosFragment.class, "photoInfoMap",
						photoInfoMap);
			}
			break;
		case R.id.ll_more_coupon:// 查看更多优惠券
			HashMap<String, Object> info = new HashMap<String, Object>();
			info.put("ktvid", ktvId);
			info.put("ktvtype", 0);
			info.put("manskyid", 0L);
			info.put("recom", -1);
			ContainerHelper.launchFragmentToPut(getActivity(), null, AllKtvFavorFragment.class, "info", info);
			break;
		case R.id.ll_came:// 查看更多来过的人
			ContainerHelper.launchFragmentToPut(getActivity(), null, NightCameFragment.class, "ktvId", ktvId);
			break;
		case R.id.ll_user_comment:
			HashMap<String, Object> commentInfo = new HashMap<String, Object>();
			commentInfo.put("ktvId", ktvId);
			commentInfo.put("type", type);
			ContainerHelper.launchFragmentToPut(getActivity(), null, NightCommentFragment.class, "commentInfo",
					commentInfo);
			break;
		default:
			break;
		}

	}

	private CustomPopupWindow succeedWindow;

	private CustomPopupWindow failureWindow;

	// 签到
	private void sign() {
		// Sign-in is checked on the device first: the straight-line distance in metres from
		// AMapUtils.calculateLineDistance between the cached user position and the venue must be
		// 100 or less. In both branches the reminder popup and its timer are cleared. At 150 m the
		// failure popup shows and no request is sent; at 80 m a NightSignRequest is sent with
		// ktvid and ktvtype.
		if (ktvInfo == null) {
			return;
		}

		LatLng startLatlng = new LatLng(CacheManager.instance().getUser().getLatitude(), CacheManager.instance().getUser()
				.getLongitude());
		LatLng endLatlng = new LatLng(ktvInfo.getLatitude(), ktvInfo.getLongitude());
		double lineDistance = AMapUtils.calculateLineDistance(startLatlng, endLatlng);
		if (lineDistance > 100) {
			if (remindWindow != null)
				remindWindow.dismiss();
			if (mRunnable != null)
				mHandler.removeCallbacks(mRunnable);
			failureWindow = new CustomPopupWindow(getActivity(), -1);
			failureWindow.showAtLocation(address_tv, Gravity.CENTER, 0, 0);
		} else {
			if (remindWindow != null)
				remindWindow.dismiss();
			if (mRunnable != null)
				mHandler.removeCallbacks(mRunnable);
			NightSignRequest request = new NightSignRequest();
			request.setSkyId(PrefManager.instance().getLastSkyId());
			request.setSession(PrefManager.instance().getSession());
			request.getInput().put("ktvid", ktvId);
			request.getInput().put("ktvtype", type);
			getController().nightSign(request);
		}
	}

	/*** 错误类型-弹出提示框 */
	private void showWrongTypeDialog() {
		// The listener's cases ID_1 to ID_4 carry the same labels as these four items, in the same
		// order. The title is 错误类型 and the button text is 取消.
		if (wrongtypeDialog == null) {
			wrongtypeDialog = new ShowTipsDialog<String>(getActivity(), mWrongtypeDialogListener);
			ArrayList<String> s = new ArrayList<String>();
			s.add("商户已关");
			s.add("地理位置错误");
			s.add("商户信息错误");
			s.add("其他");
			wrongtypeDialog.setItem(s, "错误类型", "取消");
			wrongtypeDialog.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
		}
		wrongtypeDialog.show(" ");
	}

	/**
	 * 关闭确认框
	 */
	private void showCloseDialog() {

		// A new dialog is built only when none exists or the previous one has closed, so repeated
		// taps do not stack dialogs. Confirming sends SubmitKtvError with ktvId, 1 and an empty
		// string, and onSubmitKtvError reports the result.
		if (closeDialog == null || !closeDialog.isShowing()) {
			closeDialog = new DialogContainerFromXML(getActivity(), R.layout.ktvpage_closewrong_dialog);
			closeDialog.EnableBackPressed(true);
			closeDialog.show();

			Button sure = (Button) closeDialog.findViewById(R.id.sure);
			Button cancel = (Button) closeDialog.findViewById(R.id.cancel);

			sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getController().SubmitKtvError(ktvId, 1, "");
					closeDialog.dismiss();
				}
			});

			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					closeDialog.dismiss();
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected NightDetailsController createController() {
		// Reads the intent extra ktvInfo as a String-to-String map and parses its ktvId entry. A
		// missing extra, a missing key or a non-numeric value is caught and printed, and ktvId
		// keeps its default of 0. The controller receives listener, so every reply lands in the
		// callbacks below.
		try {
			HashMap<String, String> map = MixHelper.checkHashMap(
					(Serializable) getActivity().getIntent().getSerializableExtra("ktvInfo"), String.class,
					String.class);
			ktvId = Integer.valueOf(map.get("ktvId"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new NightDetailsController(listener);
	}

	public void onBackPressed() {
		// Finishes the host activity through ContainerHelper. The back button and the add-activity
		// case both end here.
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onDestroy() {
		// Dismisses a reminder that is still showing, cancels its pending dismiss and unregisters
		// the receiver added in initView. After that, no timer or broadcast callback reaches this
		// fragment.
		super.onDestroy();
		if (remindWindow != null) {
			if (remindWindow.isShowing()) {
				remindWindow.dismiss();
			}
		}
		if (mRunnable != null)
			mHandler.removeCallbacks(mRunnable);
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	private ArrayList<String> ktvPhotos;
	private ShowTipsDialog.IShowTipsDialogonClick<String> mWrongtypeDialogListener = new IShowTipsDialogonClick<String>() {

		@Override
		public void onClick(TIPID itemId, String mes) {

			switch (itemId) {
			case ID_1:// 商户已关
				showCloseDialog();
				break;
			// Opens the map picker with the venue id as user data, shotScreen 0 and
			// whichFragmentSelectMap 4, all serialised into one JSON string.
			case ID_2:// 地理位置错误
				MapSelectInput input = new MapSelectInput();
				input.setShotScreen(0);
				input.setUserData(ktvId + "");
				input.setWhichFragmentSelectMap(4);
				ContainerHelper.launchFragmentToPut(getActivity(), null, MapSelectAddressFragment.class,
						"userInfoMap", JSON.toJSONString(input));
				break;

			case ID_3:// 商户信息错误
				ContainerHelper.launchFragmentToPut(getActivity(), null, KtvInfoWrongFragment.class, "ktvId", ktvId);
				break;
			case ID_4:// 其它
				ContainerHelper.launchFragmentToPut(getActivity(), null, KtvOtherWrongFragment.class, "ktvId", ktvId);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Each callback gets result and msg from NightDetailsController and reads the loaded data back
	 * from the controller. On failure most callbacks show msg as a toast, while the comment
	 * callback hides its section instead.
	 */
	private NightDetailsController.NightDetailsListener listener = new NightDetailsController.NightDetailsListener() {

		@Override
		public void onNetFailed() {
			// A network failure only shows a toast. Sections already drawn stay as they are, and
			// the loading view stays if the venue had not loaded yet.
			MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
		}

		@Override
		public void onKtvInfo(boolean result, String msg) {
			// Only a successful reply that carries data stores ktvInfo, fills the page, and swaps
			// the loading view for the scroll view. A failure shows msg and leaves the loading
			// view on screen.
			if (result) {
				if (getController().getKtvInfo() != null) {
					ktvInfo = getController().getKtvInfo();
					setData(getController().getKtvInfo());
					rlLoading.setVisibility(View.GONE);
					sv_main.setVisibility(View.VISIBLE);
				}
			} else {
				// 错误提示
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}

		}

		@Override
		public void onNightCame(boolean result, String msg) {
			if (result) {
				// The first load limits the grid to six people by copying the first six entries.
				// Later loads, such as the one after signing in, replace the adapter's list with
				// the controller's whole list. A null or empty list leaves the grid as it is.
				if (getController().getSignlist() != null && getController().getSignlist().size() > 0) {
					if (nightCameAdapter == null) {
						if (getController().getSignlist().size() > 6) {// 如果来的人多于6个，则只显示6个人
							ArrayList<SignList> signlist = new ArrayList<SignList>();
							for (int i = 0; i < 6; i++) {
								signlist.add(getController().getSignlist().get(i));
							}
							nightCameAdapter = new NightCameAdapter(signlist, getActivity());
							gv_item_1.setAdapter(nightCameAdapter);

						} else {
							nightCameAdapter = new NightCameAdapter(getController().getSignlist(), getActivity());
							gv_item_1.setAdapter(nightCameAdapter);
						}
					} else {
						nightCameAdapter.signlist.clear();
						nightCameAdapter.signlist.addAll(getController().getSignlist());
						nightCameAdapter.notifyDataSetChanged();
					}

				}
			} else {
				// 错误提示
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onActivity(boolean result, String msg) {
			if (result) {
				if (getController().getActivity() != null) {
					ll_ktv_details_item_5.setVisibility(View.VISIBLE);
					if (getController().getNum() > 0) {
						tv_activity.setText("现场活动(" + getController().getNum() + ")");
					}
					Activity activity = getController().getActivity();
					tv_activty_title.setText(activity.getActivityname());

					// A target of 0 with activictynum at 100000 or more is shown with the no-limit
					// wording. Otherwise the number is appended to the cost mode. activitycost
					// values 0, 1 and 2 each choose a mode text, and any other value leaves the
					// previous text.
					if (activity.getTarget() == 0 && activity.getActivictynum() >= 100000) {
						if (activity.getActivitycost() == 0) {
							tv_activty_mode.setText("我请客,人数不限");
						} else if (activity.getActivitycost() == 1) {
							tv_activty_mode.setText("男A女免,人数不限");
						} else if (activity.getActivitycost() == 2) {
							tv_activty_mode.setText("AA制,人数不限");
						}
					} else {
						if (activity.getActivitycost() == 0) {
							tv_activty_mode.setText("我请客," + activity.getActivictynum());
						} else if (activity.getActivitycost() == 1) {
							tv_activty_mode.setText("男A女免," + activity.getActivictynum());
						} else if (activity.getActivitycost() == 2) {
							tv_activty_mode.setText("AA制," + activity.getActivictynum());
						}
					}
					// 0未认证，1已认证
					if (activity.getAuth() == 1) {
						iv_activty_approve.setVisibility(View.VISIBLE);
					} else {
						iv_activty_approve.setVisibility(View.GONE);
					}
					tv_activity_money.setText("￥" + activity.getPrice());
					try {
						// A start time shorter than 16 characters, or one that makes
						// getActStartTimeEx throw, blanks the time label instead of ending the
						// callback early.
						if (activity.getStarttime().length() < 16) {
							tv_activty_time.setText("");
						} else {
							tv_activty_time.setText(MixHelper.getActStartTimeEx(activity.getStarttime(),
									AppCommonInfo.getCurrentTime(true)));
						}
					} catch (Exception e) {
						tv_activty_time.setText("");
						e.printStackTrace();
					}
					tv_activty_coupon.setText("(可抵" + activity.getCoupon() + "元优惠劵)");
				} else {
					ll_ktv_details_item_5.setVisibility(View.GONE);
				}
			} else {
				// 错误提示
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onGetKtvEvaluationsList(boolean result, String msg, int total) {
			if (result) {

				// The title count is the size of the loaded list, but the list view shows only the
				// first entry when there are more: 4 loaded gives 网友点评(4) with a single row.
				if (getController().getKtvEvaluations() != null && getController().getKtvEvaluations().size() > 0) {
					ll_ktv_details_item_6.setVisibility(View.VISIBLE);
					ll_user_comment.setVisibility(View.VISIBLE);
					tv_user_comment.setText("网友点评(" + getController().getKtvEvaluations().size() + ")");
					if (nightCommentAdapter == null) {
						if (getController().getKtvEvaluations().size() > 1) {// 多于1个评论只显示1个评论
							ArrayList<KtvEvaluation> ktvEvaluations = new ArrayList<KtvEvaluation>();
							ktvEvaluations.add(getController().getKtvEvaluations().get(0));
							nightCommentAdapter = new SetActivityCommentAdapter(ktvEvaluations, getActivity(),
									type, SetActivityNightFragment.this);
							lv_user_comment.setAdapter(nightCommentAdapter);

						} else {
							nightCommentAdapter = new SetActivityCommentAdapter(
									getController().getKtvEvaluations(), getActivity(), type,
									SetActivityNightFragment.this);
							lv_user_comment.setAdapter(nightCommentAdapter);
						}
					} else {
						// When an adapter already exists, this appends instead of replacing. The
						// receiver and onCommentSupport empty the adapter's list before requesting
						// again, so a reload ends with the same single-row view.
						if (getController().getKtvEvaluations().size() > 1) {// 多于1个评论只显示1个评论
							ArrayList<KtvEvaluation> ktvEvaluations = new ArrayList<KtvEvaluation>();
							ktvEvaluations.add(getController().getKtvEvaluations().get(0));
							nightCommentAdapter.ktvEvaluations.addAll(ktvEvaluations);
							nightCommentAdapter.notifyDataSetChanged();
						} else {
							nightCommentAdapter.ktvEvaluations.addAll(getController().getKtvEvaluations());
							nightCommentAdapter.notifyDataSetChanged();
						}

					}
				} else {
					ll_user_comment.setVisibility(View.GONE);
				}
			} else {
				ll_user_comment.setVisibility(View.GONE);
			}

		}

		@Override
		public void onSubmitKtvError(boolean result, String msg) {
			if (result) {
				MyToastUtils.getShortToastByString(getActivity(), "商户关闭确认成功！");
			} else {
				// 错误提示
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onFollow(boolean result, String msg) {
			// Only a confirmed follow changes follow and the icon, so a failed request leaves the
			// page as it was. onUnfollow below mirrors this with 0.
			if (result) {
				follow = 1;
				iv_night_attention.setBackgroundResource(R.drawable.night_attention);
				MyToastUtils.getShortToastByString(getActivity(), "关注成功!");
			} else {
				// 错误提示
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onUnfollow(boolean result, String msg) {
			if (result) {
				follow = 0;
				iv_night_attention.setBackgroundResource(R.drawable.night_unattention);
				MyToastUtils.getShortToastByString(getActivity(), "已取消关注!");
			} else {
				// 错误提示
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onNightSign(boolean result, String msg, int respCode) {

			// A success shows the popup built for this type and reloads the came-here list.
			// respCode 703 also reloads the list and shows the success text as a toast. Any other
			// failure shows msg.
			if (result) {
				succeedWindow = new CustomPopupWindow(getActivity(), type);
				succeedWindow.showAtLocation(address_tv, Gravity.CENTER, 0, 0);
				NightCameRequest request2 = new NightCameRequest();
				request2.setSkyId(PrefManager.instance().getLastSkyId());
				request2.getInput().put("pageStart", 1);
				request2.getInput().put("ktvid", ktvId);
				getController().getNightCame(request2);
			} else if (respCode == 703) {
				NightCameRequest request2 = new NightCameRequest();
				request2.setSkyId(PrefManager.instance().getLastSkyId());
				request2.getInput().put("pageStart", 1);
				request2.getInput().put("ktvid", ktvId);
				getController().getNightCame(request2);
				MyToastUtils.getShortToastByString(getActivity(), "签到成功!");
			} else {
				// 错误提示
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onCommentSupport(boolean result, String msg) {
			if (result) {
				// After success, the adapter's list is emptied and page 1 is requested again,
				// because onGetKtvEvaluationsList appends to an adapter that already exists.
				if (nightCommentAdapter.ktvEvaluations != null && nightCommentAdapter.ktvEvaluations.size() > 0) {
					nightCommentAdapter.ktvEvaluations.clear();
				}
				getController().getKtvEvaluationsList(ktvId, 1);
			} else {
				// 错误提示
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onShareId(boolean result, String msg) {

			if (result) {
				// Only a positive share id opens shareDialog. A zero or negative id ends the share
				// flow without a message.
				if (getController().getShareId() > 0) {
					shareDialog(getController().getShareId());
				}
			} else {
				// 错误提示
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}

		}

		@Override
		public void onKtvFavor(boolean result, String msg) {

			if (result) {

				// The coupon section appears for any non-empty list. More than two coupons shows
				// only the first two, through a subList view, and each reply creates a fresh
				// adapter.
				if (getController().getOutputlist() != null) {
					if (getController().getOutputlist().size() > 0) {
						ll_ktv_details_item_3.setVisibility(View.VISIBLE);
					}
					if (getController().getOutputlist().size() > 2) {
						nightCouponAdapter = new AllKtvFavorAdapter(getActivity(), getController().getOutputlist()
								.subList(0, 2));
						lv_coupon.setAdapter(nightCouponAdapter);
					} else {
						nightCouponAdapter = new AllKtvFavorAdapter(getActivity(), getController().getOutputlist());
						lv_coupon.setAdapter(nightCouponAdapter);
					}
				}
			} else {
				// 错误提示
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}

		}
	};
	/**
	 * Null until onKtvInfo succeeds. The share, edit, navigate, comment, add-activity, sign-in and
	 * activity paths all read it.
	 */
	private KtvInfo ktvInfo;

	private void getShareId() {

		GetShareIdRequest request = new GetShareIdRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.getInput().put("type", type);
		request.getInput().put("contentid", Long.valueOf(ktvId + ""));
		if (shareType == 1) {
			request.getInput().put(
					"param",
					"clubnight.html?id=shareid__" + PrefManager.instance().getLastSkyId() + "_" + ktvId + "_"
							+ ktvInfo.getLatitude() + "_" + ktvInfo.getLongitude());
		} else {
			request.getInput().put("param",
					"posmap.html?id=shareid__" + PrefManager.instance().getLastSkyId() + "_" + ktvId + "_" + ktvInfo.getLatitude()
							+ "_" + ktvInfo.getLongitude() + "_" + ktvInfo.getKtvName() + "_" + ktvInfo.getAddress());
		}
		getController().getShareId(request);
	}

	/**
	 * Builds the share-id request from the channel name, user id, venue id and coordinates, with
	 * longitude first. shareType 1 also appends the name and address. For example, channel QQ,
	 * user 42, venue 7, longitude 120.1, latitude 30.2 and shareType 2 give QQ___42_7_120.1_30.2.
	 */
	private void getShareId(final String channel) {
		GetShareIdRequest request = new GetShareIdRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.getInput().put("type", shareType);
		request.getInput().put("contentid", Long.valueOf(ktvId + ""));
		if (shareType == 1) {
			request.getInput()
					.put("param",
							channel + "___" + PrefManager.instance().getLastSkyId() + "_" + ktvId + "_" + ktvInfo.getLongitude()
									+ "_" + ktvInfo.getLatitude() + "_" + ktvInfo.getKtvName() + "_"
									+ ktvInfo.getAddress());
		} else {
			request.getInput().put(
					"param",
					channel + "___" + PrefManager.instance().getLastSkyId() + "_" + ktvId + "_" + ktvInfo.getLongitude() + "_"
							+ ktvInfo.getLatitude());
		}
		getController().getShareId(request);
	}

	/**
	 * Builds the share message. The average score is rounded half-up to two places, so 4.567 shows
	 * 4.57, and an int cast is used if the BigDecimal step throws. shareType chooses which H5 base
	 * the share id is appended to for all three URL keys. The link is then copied or shared on the
	 * channel held in STR_SHARE.
	 */
	private void shareDialog(long shareid) {
		String font = "";
		try {
			font = new BigDecimal(Double.valueOf(ktvInfo.getAvgScore()).toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		} catch (Exception e) {
			font = (int) ktvInfo.getAvgScore() + "";
		}
		String text = "人气：" + font + "\n人均：￥" + ktvInfo.getAvgSpend() + "\n" + ktvInfo.getAddress();
		HashMap<String, String> mes = new HashMap<String, String>();
		mes.put("shareType", "3");
		mes.put("id", ktvInfo.getId() + "");
		mes.put("title", ktvInfo.getKtvName());
		mes.put("imageUrl", ktvInfo.getCover());
		mes.put("text", text);
		mes.put("showType", "ktv");
		if (shareType == 1) {
			mes.put("titleUrl", Container.H5_SHARE_NIGHMAP + shareid);
			mes.put("url", Container.H5_SHARE_NIGHMAP + shareid);
			mes.put("mySrcUrl", Container.H5_SHARE_NIGHMAP + shareid);
		} else {
			mes.put("titleUrl", Container.H5_SHARE_NIGHINFO + shareid);
			mes.put("url", Container.H5_SHARE_NIGHINFO + shareid);
			mes.put("mySrcUrl", Container.H5_SHARE_NIGHINFO + shareid);
		}
		if (STR_SHARE.equals("COPY")) {
			shareUtils.copy(mes);
		} else {
			shareUtils.showShare(STR_SHARE, mes);
		}
	}

}
