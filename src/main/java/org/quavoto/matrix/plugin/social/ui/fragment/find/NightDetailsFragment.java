/*
 * Shows the detail page of one venue. The venue id comes from the launching intent, getData sends
 * five requests through NightDetailsController, and each NightDetailsListener callback fills its
 * own section when its response arrives. ktvInfo stays null until onKtvInfo stores the loaded
 * venue, and most click actions check it first. For venues of type 4, the rg_week radio group
 * picks the boxList entries whose about value is 1 or 2, and rg_box picks the small, middle or big
 * entry from that group; the chosen entry's time slots go into the shared boxTimes list that
 * MyBoxTimeAdapter reads. Sharing runs through two popups and a share-id request, and the result
 * callback builds the share payload. A broadcast receiver reloads the comments; onDestroy
 * unregisters it and cancels the pending sign-reminder timer.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvFavorList;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SignList;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.AllKtvFavorAdapter;
import org.quavoto.matrix.plugin.social.ui.adapter.BoxMoneyAdapter;
import org.quavoto.matrix.plugin.social.ui.adapter.KtvDetailTagAdapter;
import org.quavoto.matrix.plugin.social.ui.adapter.NightCameAdapter;
import org.quavoto.matrix.plugin.social.ui.adapter.NightDetailsCommentAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.EditNightInfoFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvCommentFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvInfoWrongFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvOtherWrongFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.PhotosFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TalkFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapNavigateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSelectAddressFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.AllKtvFavorFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.KtvFavorDetailsFragment;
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
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog.TIPID;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * The fragment is the click listener for almost every clickable view on the page, so onClick
 * dispatches on the view id. Network results come back through the controller's listener field
 * further down, not through return values.
 */
public class NightDetailsFragment extends SFragment<NightDetailsController>  implements OnClickListener, IBackPressedListener {

	private View view;
	private Handler mHandler;
	private RelativeLayout rlLoading;
	private ScrollView sv_main;
	
	private RelativeLayout rl_back_back;
	private LinearLayout ll_share;
	private LinearLayout ll_error;
	/** 编辑KTV信息 */
	private LinearLayout ll_editor;
	private LinearLayout ll_view_head;
	private ImageView iv_ktv_photo;
	private ImageView iv_lucency_trigon;
	private TextView tv_photo_number;
	private TextView tv_ktv_name;
	private RatingBar rb_avg_score;
	private TextView tv_avg_spend;
	private TextView envScore_tv;
	private TextView serverScore_tv;
	private TextView popScore_tv;
	private TextView tv_popName;
	
	private LinearLayout ll_night_address;
	private TextView address_tv; // KTV地址
	private TextView distance_tv; // KTV距离
	private LinearLayout ll_night_phone;
	private TextView tv_phone; // 电话
	
	private RelativeLayout rl_manager_more;
	private TextView tv_manager_number; // 经理更多
	/**经理推荐*/
	private RelativeLayout rl_manager;
	/** 经理优惠 */
	private ImageView iv_manager_coupon;
	private ImageView iv_manager_head; // 经理头像
	private TextView tv_manager_name; // 经理名称
	private RelativeLayout rl_manager_message;
	private RelativeLayout rl_manager_phone;
	/**信息*/
	private ImageView iv_manager_message;
	private ImageView iv_manager_phone;
	
	/**
	 * Becomes true only when the loaded manager reports more than one manager. rl_manager_more
	 * opens the manager list only while this is true.
	 */
	private boolean managerMore = false;
	/**
	 * Stays 0 until a manager is loaded. It is compared with the current user's id to choose
	 * between the own-manager and other-manager screens, and it goes into the QR code data, so a
	 * venue without a manager encodes 0.
	 */
	private long managerSkyId = 0;
	/**
	 * Empty until a manager is loaded. The manager-phone click does nothing while it is empty.
	 */
	private String managerPhone = "";
	
	private LinearLayout ll_box_information;
	/**周几*/
	private RadioGroup rg_week;
	private RadioButton rb_week_1;
	private RadioButton rb_week_2;
	/**小中大包*/
	private RadioGroup rg_box;
	private RadioButton rb_small;
	private RadioButton rb_middle;
	private RadioButton rb_big;
	private ListView lv_box_time;
	private ListView lv_box_money;
	/**包房时段*/
	private ArrayList<BoxTimes2> boxTimes = new ArrayList<BoxTimes2>();
	
	private LinearLayout ll_box_server; //小姐服务和补贴信息
	private RelativeLayout rl_server_wine; //酒水服务费
	private TextView tv_server_wine_money;
	private RelativeLayout rl_server_dj; //DJ补贴
	private TextView tv_server_dj_money;
	private RelativeLayout rl_server_mother;//摩妹服务费
	private TextView tv_server_mother_money;
	private RelativeLayout rl_server_other;
	private TextView tv_server_other;
	
	private ListView lv_coupon;// 优惠券
	private LinearLayout ll_more_coupon;// 查看更多
	/**来过*/
	private LinearLayout ll_came;// 来过
	private TextView tv_came_number;
	private NoScrollGridView gv_item_1;
	/**扫一扫*/
	private LinearLayout ll_ktv_details_item_scan;
	private ImageView iv_ktv_code;
	private ImageView iv_ktv_head;
	
	/**现场活动*/
	private LinearLayout ll_activity;
	private TextView tv_activity;
	private TextView tv_activty_title; // 活动名称
	private TextView tv_activty_mode; // 活动模式
	private ImageView iv_activty_approve; // 是否认证
	private TextView tv_activity_money; // 活动价格
	private TextView tv_activty_time; // 活动时间
	private TextView tv_activty_coupon; // 活动抵多少优惠

	private LinearLayout ll_user_comment;
	private TextView tv_user_comment; // 用户评论
	private ListView lv_user_comment;

	private NoScrollGridView gv_tag;
	private TextView tvShopTime;
	/** KTV简介 */
	private TextView tv_information;
	private ImageView iv_night_attention;
	private LinearLayout ll_night_attention;
	private LinearLayout ll_night_comment;
	private LinearLayout ll_night_sign; // 签到

	/**
	 * Set from the loaded venue only when it has at least one box entry. The week and box handlers
	 * index into it with the stored positions below.
	 */
	private ArrayList<BoxList> boxList;
	private BoxMoneyAdapter boxMoneyAdapter;
	private MyBoxTimeAdapter boxTimeAdapter;
	private AllKtvFavorAdapter nightCouponAdapter;
	private NightCameAdapter nightCameAdapter;
	private NightDetailsCommentAdapter nightCommentAdapter;
	
	/**
	 * Set in setData when any box entry has about value 1 (or 2). setWeek uses these flags to
	 * choose which week group to show first.
	 */
	private boolean isWeek_1 = false;
	private boolean isWeek_2 = false;
	/**
	 * Radio labels built from the matching box entry, such as 小包(2-4人). An empty string means no
	 * entry of that size was found, and this decides which size button gets checked by default.
	 */
	private String smallBox1 = "";
	private String middleBox1 = "";
	private String bigBox1 = "";
	private String smallBox2 = "";
	private String middleBox2 = "";
	private String bigBox2 = "";
	/**
	 * Positions in boxList of the small, middle and big entry for each week group. The value stays
	 * -1 until a matching entry is found.
	 */
	private int small_box1 = -1;
	private int middle_box1 = -1;
	private int big_box1 = -1;
	private int small_box2 = -1;
	private int middle_box2 = -1;
	private int big_box2 = -1;
	/**
	 * Record which week group is currently chosen, so the rg_box handler knows whether to read the
	 * group-1 or group-2 indices. Week 2 starts as the current group.
	 */
	private boolean isClickWeek_1 = false;
	private boolean isClickWeek_2 = true;
	
	/**
	 * Null until onKtvInfo succeeds. Share, edit, error report, navigation, comment and sign all
	 * check it before using it.
	 */
	private KtvInfo ktvInfo;
	/**
	 * Parsed in createController from the launching intent. Every request built on this page uses
	 * it.
	 */
	private int ktvId; // ktv商户ID
	/**
	 * Venue type copied from the loaded info. It switches the score label and the box layout, and
	 * it is passed on to the comment, sign and activity screens.
	 */
	private int type;
	private ArrayList<String> ktvPhotos;
	/**
	 * Only the first number of the venue's phone field. It stays empty when the field is empty.
	 */
	private String ktvPhone = "";
	/**
	 * 1 means the current user follows the venue. It is set from the loaded info and after each
	 * follow or unfollow callback, and the attention click reads it to choose which request to
	 * send.
	 */
	private int follow = 0;
	
	private ShareUtils shareUtils;
	/**
	 * Chosen in the share popup. It picks both the param format in getShareId and the URL base in
	 * shareDialog.
	 */
	private int shareType = 1;// 1-夜场地图；2-夜场商家
	// 微信、微信朋友圈、QQ或复制链接
	private String STR_SHARE = "";
	
	private LinearLayout ll_ktv_details_item_2;//包房信息、根据对应的夜场类型而显示
	private LinearLayout ll_pub_details_item;//消费买单和酒品信息
	private LinearLayout ll_server_item;//小姐服务和补贴
	private LinearLayout ll_ktv_details_item_3;//优惠券
	private LinearLayout ll_ktv_details_item_4;//来过
	private LinearLayout ll_ktv_details_item_5;//活动
	private LinearLayout ll_ktv_details_item_6;//点评
	private RelativeLayout rl_add_activity;//添加活动
	
	// 接收通知来刷新点评列表
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// Both actions are handled the same way. The comment list is emptied and page 1 is
		// requested again, so the reply is appended into an empty list.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.KtvCommentListFragment")) {
				boolean isRefresh = intent.getBooleanExtra("isRefresh", true);
				if (isRefresh) {
					if(nightCommentAdapter != null){
						// Clearing first matters because onGetKtvEvaluationsList appends into the
						// existing adapter list. Without this, the old comment would stay next to
						// the reloaded one.
						nightCommentAdapter.ktvEvaluations.clear();
					}
					getController().getKtvEvaluationsList(ktvId, 1);
				}
			}else if(action.equals("com.NightCommentFragment")){
					boolean isRefresh = intent.getBooleanExtra("isRefresh", true);
					if (isRefresh) {
						if(nightCommentAdapter != null){
							nightCommentAdapter.ktvEvaluations.clear();
						}
						getController().getKtvEvaluationsList(ktvId, 1);
					}
			}
		}
	};

	/**
	 * initView must run before initListener, because listeners are attached to the views it looks
	 * up. getData runs last, so the response callbacks always find their views in place.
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
	 * Reads the venue id from the launching intent, then builds the controller around the listener
	 * field declared below.
	 */
	@Override
	protected NightDetailsController createController() {
		// The extra is checked as a String-to-String map and the ktvId entry is parsed as an
		// integer. If anything fails here, the exception is only printed and ktvId keeps its
		// default of 0.
		try {
			// HashMap类型接收参数
			ktvId = Integer.valueOf((String) MixHelper.checkHashMap(
					(Serializable) getActivity().getIntent().getSerializableExtra("ktvInfo"), String.class, String.class).get("ktvId"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new NightDetailsController(listener);
	}

	/**
	 * Looks up every view from the inflated layout, creates the Handler used for the reminder
	 * timeout, hooks the sign reminder to layout, and registers the comment broadcast receiver.
	 */
	private void initView() {
		mHandler = new Handler();
		shareUtils = new ShareUtils(this, getActivity());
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
		rb_avg_score = (RatingBar) view.findViewById(R.id.rb_avg_score); // 星级
		tv_avg_spend = (TextView) view.findViewById(R.id.tv_avg_spend); // 人均
		//环境、服务、口感评分
		envScore_tv = (TextView) view.findViewById(R.id.envScore_tv); // 环境评分
		serverScore_tv = (TextView) view.findViewById(R.id.serverScore_tv); // 服务评分
		popScore_tv = (TextView) view.findViewById(R.id.popScore_tv); // 音效评分或者口感评分
		tv_popName = (TextView) view.findViewById(R.id.tv_popName); // 音效评分或者口感评分
		
		ll_night_address = (LinearLayout) view.findViewById(R.id.ll_night_address);
		address_tv = (TextView) view.findViewById(R.id.address_tv); // KTV地址
		distance_tv = (TextView) view.findViewById(R.id.distance_tv); // KTV距离
		ll_night_phone = (LinearLayout) view.findViewById(R.id.ll_night_phone);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone); // 电话
		
		rl_manager_more = (RelativeLayout) view.findViewById(R.id.rl_manager_more);
		tv_manager_number = (TextView) view.findViewById(R.id.tv_manager_number); // 经理更多
		rl_manager = (RelativeLayout) view.findViewById(R.id.rl_manager);
		iv_manager_coupon = (ImageView) view.findViewById(R.id.iv_manager_coupon);
		iv_manager_head = (ImageView) view.findViewById(R.id.iv_manager_head); // 经理头像
		tv_manager_name = (TextView) view.findViewById(R.id.tv_manager_name); // 经理名称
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
		
		ll_box_server = (LinearLayout) view.findViewById(R.id.ll_box_server); //小姐服务和补贴信息
		rl_server_wine = (RelativeLayout) view.findViewById(R.id.rl_server_wine); //酒水服务费
		tv_server_wine_money = (TextView) view.findViewById(R.id.tv_server_wine_money);
		rl_server_dj = (RelativeLayout) view.findViewById(R.id.rl_server_dj); //DJ补贴
		tv_server_dj_money = (TextView) view.findViewById(R.id.tv_server_dj_money);
		rl_server_mother = (RelativeLayout) view.findViewById(R.id.rl_server_mother);//摩妹服务费
		tv_server_mother_money = (TextView) view.findViewById(R.id.tv_server_mother_money);
		rl_server_other = (RelativeLayout) view.findViewById(R.id.rl_server_other);//其他
		tv_server_other = (TextView) view.findViewById(R.id.tv_server_other);
		
		lv_coupon = (ListView) view.findViewById(R.id.lv_coupon);
		ll_more_coupon = (LinearLayout) view.findViewById(R.id.ll_more_coupon);
		ll_came = (LinearLayout) view.findViewById(R.id.ll_came);
		tv_came_number = (TextView) view.findViewById(R.id.tv_came_number);
		gv_item_1 = (NoScrollGridView) view.findViewById(R.id.gv_item_1);
		// A transparent selector removes the press highlight on the grid cells.
		gv_item_1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ll_ktv_details_item_scan = (LinearLayout) view.findViewById(R.id.ll_ktv_details_item_scan);
		iv_ktv_code = (ImageView) view.findViewById(R.id.iv_ktv_code);
		iv_ktv_head = (ImageView) view.findViewById(R.id.iv_ktv_head);
		
		ll_activity = (LinearLayout) view.findViewById(R.id.ll_activity);
		tv_activity = (TextView) view.findViewById(R.id.tv_activity);
		tv_activty_title = (TextView) view.findViewById(R.id.tv_activty_title); // 活动名称
		tv_activty_mode = (TextView) view.findViewById(R.id.tv_activty_mode); // 活动模式
		iv_activty_approve = (ImageView) view.findViewById(R.id.iv_activty_approve); // 是否认证
		tv_activity_money = (TextView) view.findViewById(R.id.tv_activity_money); // 活动价格
		tv_activty_time = (TextView) view.findViewById(R.id.tv_activty_time); // 活动时间
		tv_activty_coupon = (TextView) view.findViewById(R.id.tv_activty_coupon); // 活动抵多少优惠
		
		ll_user_comment = (LinearLayout) view.findViewById(R.id.ll_user_comment);
		tv_user_comment = (TextView) view.findViewById(R.id.tv_user_comment); // 用户评论
		lv_user_comment = (ListView) view.findViewById(R.id.lv_user_comment);

		gv_tag = (NoScrollGridView) view.findViewById(R.id.gv_tag);
		gv_tag.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tvShopTime = (TextView) view.findViewById(R.id.tvShopTime);
		tv_information = (TextView) view.findViewById(R.id.tv_information); // KTV简介
		ll_night_attention = (LinearLayout) view.findViewById(R.id.ll_night_attention);
		iv_night_attention = (ImageView) view.findViewById(R.id.iv_night_attention);
		ll_night_comment = (LinearLayout) view.findViewById(R.id.ll_night_comment);
		ll_night_sign = (LinearLayout) view.findViewById(R.id.ll_night_sign); // 签到

		ll_ktv_details_item_2 = (LinearLayout) view.findViewById(R.id.ll_ktv_details_item_2);
		ll_pub_details_item = (LinearLayout) view.findViewById(R.id.ll_pub_details_item);
		ll_server_item = (LinearLayout) view.findViewById(R.id.ll_server_item);
		ll_ktv_details_item_3 = (LinearLayout) view.findViewById(R.id.ll_ktv_details_item_3);
		ll_ktv_details_item_4 = (LinearLayout) view.findViewById(R.id.ll_ktv_details_item_4);
		ll_ktv_details_item_5 = (LinearLayout) view.findViewById(R.id.ll_ktv_details_item_5);
		ll_ktv_details_item_6 = (LinearLayout) view.findViewById(R.id.ll_ktv_details_item_6);
		rl_add_activity = (RelativeLayout) view.findViewById(R.id.rl_add_activity);

		// A global layout listener can fire on every layout pass. The width check waits until the
		// sign button has been measured, and flagSign inside setRemind makes the reminder a
		// one-time action.
		ll_night_sign.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (ll_night_sign.getWidth() != 0) {
					setRemind();
				}
			}
		});

		ll_view_head.setFocusable(true);
		ll_view_head.setFocusableInTouchMode(true);
		ll_view_head.requestFocus();

		// Registered on the host activity here and unregistered in onDestroy. Those two calls must
		// stay paired.
		registerBoradcastReceiver();
	}
	
	/**
	 * Listens for the two comment-refresh actions that the receiver above handles.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.KtvCommentListFragment");
		myIntentFilter.addAction("com.NightCommentFragment");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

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

		// The position indexes the controller's full coupon list. The adapter shows the first two
		// coupons, or fewer, of that same list, so the visible rows line up with the first
		// entries.
		lv_coupon.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						KtvFavorDetailsFragment.class, "id",
						Long.valueOf(((KtvFavorList) getController().getOutputlist().get(position)).getId()));
			}
		});
		
		// Switches the current week group and rebuilds the box size buttons for it. The handler
		// also runs when setWeek checks a week button in code.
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
		
		// Loads the time slots of the chosen size for the current week group into boxTimes. The
		// index comes from the small_box, middle_box and big_box fields set while the groups were
		// built.
		rg_box.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_small:
					if (isClickWeek_1) {
						boxTimes = boxList.get(small_box1).getBoxTimes();
						LogUtil.debug("NightDetailsFragment", boxTimes.size()
								+ "small_box1" + small_box1);
						boxTimes = boxList.get(small_box1).getBoxTimes();
						// The adapter is created once and attached. Later switches only notify it,
						// because it reads the boxTimes field directly.
						if (boxTimeAdapter == null) {
							boxTimeAdapter = new MyBoxTimeAdapter();
							lv_box_time.setAdapter(boxTimeAdapter);
						} else {
							boxTimeAdapter.notifyDataSetChanged();
						}
					} else if (isClickWeek_2) {
						boxTimes = boxList.get(small_box2).getBoxTimes();
						LogUtil.debug("NightDetailsFragment", boxTimes.size()
								+ "small_box2" + small_box2);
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
						LogUtil.debug("NightDetailsFragment", boxTimes.size()
								+ "middle_box1");
						if (boxTimeAdapter == null) {
							boxTimeAdapter = new MyBoxTimeAdapter();
							lv_box_time.setAdapter(boxTimeAdapter);
						} else {
							boxTimeAdapter.notifyDataSetChanged();
						}
					} else if (isClickWeek_2) {
						boxTimes = boxList.get(middle_box2).getBoxTimes();
						LogUtil.debug("NightDetailsFragment", boxTimes.size()
								+ "middle_box2");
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
						LogUtil.debug("NightDetailsFragment", boxTimes.size()
								+ "big_box1");
						if (boxTimeAdapter == null) {
							boxTimeAdapter = new MyBoxTimeAdapter();
							lv_box_time.setAdapter(boxTimeAdapter);
						} else {
							boxTimeAdapter.notifyDataSetChanged();
						}
					} else if (isClickWeek_2) {
						boxTimes = boxList.get(big_box2).getBoxTimes();
						LogUtil.debug("NightDetailsFragment", boxTimes.size()
								+ "big_box2");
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
	
	/**
	 * Reminder shown once near the sign button. It is dismissed by mRunnable after the delay, by
	 * sign, or by onDestroy.
	 */
	private CustomPopupWindow remindWindow;// 提示签到
	private CustomPopupWindow failureWindow;// 定位失败
	private CustomPopupWindow succeedWindow;// 签到

	/**
	 * The first call with flagSign true builds the reminder popup on the sign button and schedules
	 * its dismissal. Clearing the flag stops later layout passes from creating another one.
	 */
	private void setRemind() {
		if (flagSign) {
			remindWindow = new CustomPopupWindow(getActivity(), ll_night_sign);
			// The reminder closes 10000 ms later, unless sign or onDestroy removes the callback
			// first.
			mHandler.postDelayed(mRunnable, 10000);
			flagSign = false;
		}
	}

	/**
	 * Set to false after the first reminder, so setRemind does nothing from then on.
	 */
	private boolean flagSign = true;
	/**
	 * Dismisses the reminder. It runs on mHandler, so it executes on the thread that created the
	 * Handler in initView.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			remindWindow.dismiss();
		}
	};
	
	/**
	 * Sends five independent requests: venue details, who came, activity, page 1 of the comments,
	 * and coupons. They are not chained, so their callbacks can arrive in any order, and each one
	 * only touches its own section.
	 */
	private void getData() {
		// 获取KTV详细信息
		NightDetailsRequest request1 = new NightDetailsRequest();
		request1.setKtvId(ktvId);
		// Requests carry the last stored user id and session from preferences.
		request1.setSkyId(PrefManager.instance().getLastSkyId());
		request1.setSession(PrefManager.instance().getSession());
		// The cached user position is sent with the details request.
		request1.setLatitude(CacheManager.instance().getUser().getLatitude());
		request1.setLongitude(CacheManager.instance().getUser().getLongitude());
		getController().getKtvInfo(request1);

		// 获取来过
		NightCameRequest request2 = new NightCameRequest();
		request2.setSkyId(PrefManager.instance().getLastSkyId());
		request2.getInput().put("pageStart", 1);
		request2.getInput().put("ktvid", ktvId);
		getController().getNightCame(request2);

		// 获取活动
		NightActivityRequest request3 = new NightActivityRequest();
		request3.setSkyId(PrefManager.instance().getLastSkyId());
		request3.getInput().put("ktvid", ktvId);
		getController().getNightActivity(request3);
		// 获取点评列表
		getController().getKtvEvaluationsList(ktvId, 1);
		//获取优惠券
		getController().getKtvFavor(0L, ktvId);
	}
	
	/**
	 * Built on the first error-report click and reused afterwards.
	 */
	private ShowTipsDialog<String> wrongtypeDialog = null;
	/**
	 * Item ids ID_1 to ID_4 follow the order in which showWrongTypeDialog adds the four items:
	 * closed, wrong location, wrong info, other.
	 */
	private ShowTipsDialog.IShowTipsDialogonClick<String> mWrongtypeDialogListener = new ShowTipsDialog.IShowTipsDialogonClick<String>() {

		@Override
		public void onClick(TIPID itemId, String mes) {
			switch (itemId) {
			case ID_1:
				// 商户已关
				showCloseDialog();
				break;
			case ID_2:
				// 地理位置错误
				MapSelectAddressFragment.MapSelectInput input = new MapSelectAddressFragment.MapSelectInput();
				input.setShotScreen(0);
				input.setUserData(ktvId + "");
				input.setWhichFragmentSelectMap(4);
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						MapSelectAddressFragment.class, "userInfoMap",
						JSON.toJSONString(input));
				break;
			case ID_3:
				// 商户信息错误
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						KtvInfoWrongFragment.class, "ktvId", ktvId + "");
				break;
			case ID_4:
				// 其他
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						KtvOtherWrongFragment.class, "ktvId", ktvId + "");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The item list and title are set only when the dialog is first created. Later calls just show
	 * it again.
	 */
	private void showWrongTypeDialog() {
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
	 * Holds the current close-confirmation dialog. The sure button dismisses it after submitting.
	 */
	private DialogContainerFromXML closeDialog = null;
	/**
	 * A new dialog is built only when none exists or the last one is no longer showing, so
	 * repeated taps do not stack dialogs.
	 */
	private void showCloseDialog() {
		if (closeDialog == null || !closeDialog.isShowing()) {
			closeDialog = new DialogContainerFromXML(getActivity(),
					R.layout.ktvpage_closewrong_dialog);
			closeDialog.EnableBackPressed(true);
			closeDialog.show();
			Button sure = (Button) closeDialog.findViewById(R.id.sure);
			final Button cancel = (Button) closeDialog.findViewById(R.id.cancel);
			sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the venue as closed with error code 1 and no text. The result is
					// shown by onSubmitKtvError.
					getController().SubmitKtvError(
							Integer.valueOf( ktvId ), 1,
							"");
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

	/**
	 * Fills every section of the page from one loaded venue. Sections are made visible only when
	 * their data is present. The QR step at the end reads the ktvInfo field, so the caller must
	 * set that field before calling this method.
	 */
	private void setData(KtvInfo ktv) {
		// 夜场类型
		type = ktv.getType();
		// 封面
		ImageLoader.getInstance().displayImage(
				MyPictureDetailUtils.adapterImageUrl(ktv.getCover(), 1, iv_ktv_photo.getTag()), // URL
				iv_ktv_photo,
				CacheManager.instance().setImageOptions(3));// 加载图片

		// Kept in a field so the photo click can open the gallery. When it is null or empty, the
		// photo count and its overlay are hidden.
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
		// 综合打分
		rb_avg_score.setRating(MixHelper.getShowAvgScore(ktv.getAvgScore()));
		// 人均消费
		tv_avg_spend.setText("￥"
				+ ktv.getAvgSpend() + "/人");
		// 环境评分
		envScore_tv.setText(MixHelper.roundingNum(ktv.getEnvScore(), 1)+"");
		// 服务评分
		serverScore_tv.setText(MixHelper.roundingNum(ktv.getServerScore(), 1)+"");
		// 音效评分或者口感评分
		if(type == 2){
			 // Type 2 uses one score label and every other type uses the second one. The score
			 // value itself is the same popScore field either way.
			 tv_popName.setText("口感:");
		}else{
			tv_popName.setText("音效:");
		}
		popScore_tv.setText(MixHelper.roundingNum(ktv.getPopScore(), 1)+"");
		// 地址
		address_tv.setText(ktv.getAddress());
		// 距离
		distance_tv.setText( MixHelper.formatDistanceToString(ktv.getDistance(), 2) );
		// 电话
		if (!TextUtils.isEmpty(ktv.getPhone())) {
			// Keeps only the first number when several are listed. Both the ASCII comma and the
			// full-width comma are accepted, so "A,B" or "A，B" gives "A".
			if (ktv.getPhone().contains(",")) {
				ktvPhone = ktv.getPhone().split(",")[0];
			} else if (ktv.getPhone().contains("，")) {
				ktvPhone = ktv.getPhone().split("，")[0];
			} else {
				ktvPhone = ktv.getPhone();
			}
		}
		// ktvPhone keeps its earlier value when the field is empty, which starts as an empty
		// string, so the phone click then does nothing.
		tv_phone.setText(ktvPhone);

		////////////////////////////经理推荐//////////////////////////////////////
		if (ktv.getManager() != null) {
			// Manager rows are shown only when the venue has a manager. Otherwise they keep their
			// layout visibility and managerSkyId stays 0.
			rl_manager_more.setVisibility(View.VISIBLE);
			rl_manager.setVisibility(View.VISIBLE);
			managerSkyId = ktv.getManager().getSkyid();
			managerPhone = ktv.getManager().getPhone();
			// 商户管理
			if (ktv.getManager().getRecom() == 0 && managerSkyId == PrefManager.instance().getLastSkyId()) {
				ll_editor.setVisibility(View.VISIBLE);
			} else {
				ll_editor.setVisibility(View.GONE);
			}

			// Only a count above 1 enables the manager list and shows the count in brackets, so a
			// count of 3 shows "(3)".
			if (ktv.getManager().getMannum() > 1) {
				managerMore = true;
				tv_manager_number.setText("("+ktv.getManager().getMannum()+")");
			}
			// 优惠券
			if (ktv.getManager().getFavor() == 1) {
				iv_manager_coupon.setVisibility(View.VISIBLE);
			} else {
				iv_manager_coupon.setVisibility(View.GONE);
			}
			// 头像
			ImageLoader.getInstance().displayImage(
					MyPictureDetailUtils.adapterImageUrl(ktv.getManager().getHeadurl(), 1, iv_manager_head.getTag()), // URL
					iv_manager_head,
					CacheManager.instance().setImageOptions(2));// 加载图片

			// 昵称
			tv_manager_name.setText(ktv.getManager().getNickname());
		}
		///////////////////////////////////////////////////////////////////////
		
		
		
		//等于4时显示包房信息
		//获取包房信息(小、中、大包)	
		if(type == 4){
			// Any exception while parsing boxes, such as a non-numeric week value, is printed and
			// ends the box setup. Views already made visible stay visible.
			try {
				if(ktv.getBoxList() != null && ktv.getBoxList().size() > 0){
					ll_ktv_details_item_2.setVisibility(View.VISIBLE);
					ll_box_information.setVisibility(View.VISIBLE);
					rg_box.setVisibility(View.VISIBLE);
					
					boxList = ktv.getBoxList();
						// These flags make only the first entry of each week group set that
						// group's button label. Later entries in the same group only mark the
						// group as present.
						boolean instance1_1 = true;
						boolean instance1_2 = true;
						for(int i = 0; i<boxList.size(); i++){
							if(boxList.get(i).getAbout() == 1){
								rb_week_1.setVisibility(View.VISIBLE);
								// Week is a comma-separated list of day numbers. For example,
								// "1,3,7" splits into three parts.
								String week_1[] = boxList.get(i).getWeek().split(",");
								isWeek_1 = true;
								if(week_1.length > 0 && instance1_1){
									// getWeek leaves a trailing comma, which is cut off here.
									// "1,3,7" becomes "周一,周三,周日," and then "周一,周三,周日".
									rb_week_1.setText(getWeek(week_1).substring(0, getWeek(week_1).length()-1));
									instance1_1 = false;
								}
							}else if(boxList.get(i).getAbout() == 2){
								rb_week_2.setVisibility(View.VISIBLE);
								String week_2[] = boxList.get(i).getWeek().split(",");
								if(week_2.length > 0 && instance1_2){
									rb_week_2.setText(getWeek(week_2).substring(0, getWeek(week_2).length()-1));
									instance1_2 = false;
								}
								LogUtil.debug("week2", boxList.get(i).getWeek());
								isWeek_2 = true;
							}
						}
						// Chooses the default week group now that both flags are known.
						setWeek();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			//获取消费买单和酒品信息
			try {
				// For every type except 4, the same box list is shown as a price list through
				// BoxMoneyAdapter, which also receives the type.
				if(ktv.getBoxList() != null && ktv.getBoxList().size() > 0){
					ll_box_information.setVisibility(View.VISIBLE);
					ll_pub_details_item.setVisibility(View.VISIBLE);
					boxList = ktv.getBoxList();
					boxMoneyAdapter = new BoxMoneyAdapter(getActivity(), boxList, type);
					lv_box_money.setAdapter(boxMoneyAdapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//小姐服务和补贴信息
		if(ktv.getStartHostessFee() > 0 || ktv.getEndHostessFee() > 0 || ktv.getMommyFee() > 0 || ktv.getDjFee() > 0 || !TextUtils.isEmpty(ktv.getOther())){
			ll_server_item.setVisibility(View.VISIBLE);
			ll_box_server.setVisibility(View.VISIBLE);
			//酒水服务费
			if(ktv.getStartHostessFee() > 0 && ktv.getEndHostessFee() > 0){
				rl_server_wine.setVisibility(View.VISIBLE);
				tv_server_wine_money.setText("￥" + ktv.getStartHostessFee() + 
						"-" + "￥" + ktv.getEndHostessFee());
			}else{
				rl_server_wine.setVisibility(View.GONE);
			}
			//dj补贴
			if(ktv.getDjFee() > 0){
				rl_server_dj.setVisibility(View.VISIBLE);
				tv_server_dj_money.setText("￥" + ktv.getDjFee());
			}else{
				rl_server_dj.setVisibility(View.GONE);
			}
			//摩妹服务费
			if(ktv.getMommyFee() > 0){
				rl_server_mother.setVisibility(View.VISIBLE);
				tv_server_mother_money.setText("￥" + ktv.getMommyFee());
			}else{
				rl_server_mother.setVisibility(View.GONE);
			}
			//其他
			if(!TextUtils.isEmpty(ktv.getOther())){
				rl_server_other.setVisibility(View.VISIBLE);
				tv_server_other.setText(ktv.getOther());
			}else{
				rl_server_other.setVisibility(View.GONE);
			}
		}else{
			ll_box_server.setVisibility(View.GONE);
		}
		
		
		
		
		// 获取已来人数
		if (ktv.getSignNum() > 0) {
			// The came section is shown only for a positive count. A count of 0 leaves it at its
			// layout default.
			ll_ktv_details_item_4.setVisibility(View.VISIBLE);
			tv_came_number.setText("来过(" + ktv.getSignNum() + ")");
		}
		
		
		//商户标签信息
		if(ktv.getLabelList() != null && ktv.getLabelList().size() > 0){
			// Tags go into a non-scrolling grid through their own adapter. Without tags, the grid
			// is hidden.
			gv_tag.setVisibility(View.VISIBLE);
			gv_tag.setAdapter(new KtvDetailTagAdapter(getActivity().getLayoutInflater(), ktv.getLabelList()));
		}else{
			gv_tag.setVisibility(View.GONE);
		}
		
		//营业时间
		if(ktv.getShopStartTime() != null && !"".equals(ktv.getShopStartTime())){
			// Only the start-time string is shown. A null or empty value hides the row.
			tvShopTime.setVisibility(View.VISIBLE);
			tvShopTime.setText(ktv.getShopStartTime());
		}else{
			tvShopTime.setVisibility(View.GONE);
		}
		
		// 获取ktv简介
		String brief = ktv.getBrief();
		// The intro text is replaced only when the brief is not empty, so an empty brief leaves
		// the layout text.
		if (!CustomManager.isEmpty(brief)) {
			tv_information.setText( brief);
		}
		// 判断是否关注
		follow = ktv.getFollow();
		if (ktv.getFollow() == 1) {
			iv_night_attention.setBackgroundResource(R.drawable.night_attention);
		} else {
			iv_night_attention.setBackgroundResource(R.drawable.night_unattention);
		}

		// 获取二维码图片
		ll_ktv_details_item_scan.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(
				MyPictureDetailUtils.adapterImageUrl(ktv.getCover(), 1, iv_ktv_head.getTag()), // URL
				iv_ktv_head,
				CacheManager.instance().setImageOptions(3));

		// The QR size is read from XCRoundImageView. With any other view type, no code is drawn.
		if (iv_ktv_code instanceof XCRoundImageView) {
			XCRoundImageView roundImageView = (XCRoundImageView) iv_ktv_code;
			int width = roundImageView.getM_iWidth();
			int height = roundImageView.getM_iHeight();
			// The QR payload is built from the venue coordinates, managerSkyId, the venue id and
			// the name taken from the ktvInfo field.
			Bitmap bitmap = GetQRImage.createQRImage( MyQRUtils.getKTVInfoQRDataEn( ktv.getLatitude(), ktv.getLongitude(),
					managerSkyId, Long.valueOf(ktvId+""), ktvInfo.getKtvName() ), 
					width, height);
			// When QR creation returns null, the image view keeps whatever it had before.
			if (bitmap != null) {
				iv_ktv_code.setImageBitmap(bitmap);
			}
		}
	}
	
	/**
	 * Week group 1 wins when both exist. With neither, nothing is selected and the size buttons
	 * keep their layout state.
	 */
	private void setWeek() {
		
		if(isWeek_1){
			
			isClickWeek_1 = true;  		
			isClickWeek_2 = false;
			// Checking the button also fires the rg_week listener, which sets the same flags and
			// calls setWeek1 itself, so the group is built twice.
			rb_week_1.setChecked(true);
			setWeek1();
		}else if(!isWeek_1 && isWeek_2){
			
			isClickWeek_1 = false;
			isClickWeek_2 = true;
			rb_week_2.setChecked(true);
			setWeek2();
		}
	}
	
	/**
	 * Hides all three size buttons and the time list, then shows only the sizes found among
	 * group-1 entries. Box codes 0, 2 and 3 map to the small, middle and big buttons.
	 */
	private void setWeek1(){
		
		rb_small.setVisibility(View.GONE);
		rb_middle.setVisibility(View.GONE);
		rb_big.setVisibility(View.GONE);
		lv_box_time.setVisibility(View.GONE);
		
		// When several group-1 entries share a box code, the later entry overwrites both the label
		// and the stored index.
		for(int i = 0; i<boxList.size(); i++){
		// 小包
		if(boxList.get(i).getAbout() == 1){		
			if(boxList.get(i).getBox() == 0){
				rb_small.setVisibility(View.VISIBLE);
				lv_box_time.setVisibility(View.VISIBLE);
				smallBox1 = "小包" +"(" + boxList.get(i).getStartnumber() + "-"
						+ boxList.get(i).getEndnumber() + "人)";
				small_box1 = i;
			}else if (boxList.get(i).getBox() == 2) {
				// 中包
				rb_middle.setVisibility(View.VISIBLE);
				lv_box_time.setVisibility(View.VISIBLE);
				middleBox1 = "中包" +"(" + boxList.get(i).getStartnumber() + "-"
						+ boxList.get(i).getEndnumber() + "人)";
				middle_box1 = i;
			} else if (boxList.get(i).getBox() == 3) {
				// 大包
				rb_big.setVisibility(View.VISIBLE);
				lv_box_time.setVisibility(View.VISIBLE);
				bigBox1 = "大包" +"(" + boxList.get(i).getStartnumber() + "-"
						+ boxList.get(i).getEndnumber() + "人)";
				big_box1 = i;
			}
		}		
	}
		// Default selection order is small, then middle, then big. The first size that has a label
		// is checked and its time slots are loaded.
		if(!TextUtils.isEmpty(smallBox1)){
			rb_small.setText(smallBox1);
			// Checking the button also fires the rg_box listener, which loads the same slot list a
			// second time.
			rb_small.setChecked(true);
			boxTimes = boxList.get(small_box1).getBoxTimes();
			LogUtil.debug("small_box1", small_box1 + "");
			LogUtil.debug("NightDetailsFragment", boxTimes.size() + "small_box1");
			if(boxTimeAdapter == null){
				boxTimeAdapter = new MyBoxTimeAdapter();
				lv_box_time.setAdapter(boxTimeAdapter);
			}else{
				LogUtil.debug("NightDetailsFragment111", boxTimes.size() + "small_box1");
				boxTimeAdapter.notifyDataSetChanged();
			}
			}
			if(!TextUtils.isEmpty(middleBox1)){
			rb_middle.setText(middleBox1);
			}
			if(!TextUtils.isEmpty(bigBox1)){
			rb_big.setText(bigBox1);
			}
			
			// Middle becomes the default only when no small box exists in this group.
			if(TextUtils.isEmpty(smallBox1) && !TextUtils.isEmpty(middleBox1)){
			 rb_middle.setChecked(true);
			 boxTimes = boxList.get(middle_box1).getBoxTimes();
			 if(boxTimeAdapter == null){
			 boxTimeAdapter = new MyBoxTimeAdapter();
			 lv_box_time.setAdapter(boxTimeAdapter);
			 }else{
			 boxTimeAdapter.notifyDataSetChanged();
			 }
			}
			// Big becomes the default only when neither small nor middle exists.
			if(TextUtils.isEmpty(smallBox1) && TextUtils.isEmpty(middleBox1) && !TextUtils.isEmpty(bigBox1)){
			 rb_big.setChecked(true);
			 boxTimes = boxList.get(big_box1).getBoxTimes();
			 if(boxTimeAdapter == null){
			 boxTimeAdapter = new MyBoxTimeAdapter();
			 lv_box_time.setAdapter(boxTimeAdapter);
			 }else{
			 boxTimeAdapter.notifyDataSetChanged();
			 }
			}
	}
	
	/**
	 * Same steps as setWeek1, but for entries whose about value is 2. The results go into the
	 * group-2 labels and indices.
	 */
	private void setWeek2(){
		
		rb_small.setVisibility(View.GONE);
		rb_middle.setVisibility(View.GONE);
		rb_big.setVisibility(View.GONE);
		lv_box_time.setVisibility(View.GONE);
		
		for(int i = 0; i<boxList.size(); i++){
		// 小包
		if(boxList.get(i).getAbout() == 2){		
			if(boxList.get(i).getBox() == 0){
				rb_small.setVisibility(View.VISIBLE);
				lv_box_time.setVisibility(View.VISIBLE);
				smallBox2 = "小包" +"(" + boxList.get(i).getStartnumber() + "-"
						+ boxList.get(i).getEndnumber() + "人)";
				small_box2 = i;
			}else if (boxList.get(i).getBox() == 2) {
				// 中包
				rb_middle.setVisibility(View.VISIBLE);
				lv_box_time.setVisibility(View.VISIBLE);
				middleBox2 = "中包" +"(" + boxList.get(i).getStartnumber() + "-"
						+ boxList.get(i).getEndnumber() + "人)";
				middle_box2 = i;
			} else if (boxList.get(i).getBox() == 3) {
				// 大包
				rb_big.setVisibility(View.VISIBLE);
				lv_box_time.setVisibility(View.VISIBLE);
				bigBox2 = "大包" +"(" + boxList.get(i).getStartnumber() + "-"
						+ boxList.get(i).getEndnumber() + "人)";
				big_box2 = i;
			}
		}		
	}
		// Small is checked first, then middle, then big, in the same default order as group 1.
		if(!TextUtils.isEmpty(smallBox2)){
			rb_small.setText(smallBox2);
			rb_small.setChecked(true);
			boxTimes = boxList.get(small_box2).getBoxTimes();
			if(boxTimeAdapter == null){
			 boxTimeAdapter = new MyBoxTimeAdapter();
			 lv_box_time.setAdapter(boxTimeAdapter);
			 }else{
			 boxTimeAdapter.notifyDataSetChanged();
			 }
			}
			if(!TextUtils.isEmpty(middleBox2)){
			rb_middle.setText(middleBox2);
			}
			if(!TextUtils.isEmpty(bigBox2)){
			rb_big.setText(bigBox2);
			}
			
			if(TextUtils.isEmpty(smallBox2) && !TextUtils.isEmpty(middleBox2)){
			 rb_middle.setChecked(true);
			 boxTimes = boxList.get(middle_box2).getBoxTimes();
			 if(boxTimeAdapter == null){
			 boxTimeAdapter = new MyBoxTimeAdapter();
			 lv_box_time.setAdapter(boxTimeAdapter);
			 }else{
			 boxTimeAdapter.notifyDataSetChanged();
			 }
			}
			if(TextUtils.isEmpty(smallBox2) && TextUtils.isEmpty(middleBox2) && !TextUtils.isEmpty(bigBox2)){
			 rb_big.setChecked(true);
			 boxTimes = boxList.get(big_box2).getBoxTimes();
			 if(boxTimeAdapter == null){
			 boxTimeAdapter = new MyBoxTimeAdapter();
			 lv_box_time.setAdapter(boxTimeAdapter);
			 }else{
			 boxTimeAdapter.notifyDataSetChanged();
			 }
			}
	}
	
	/**
	 * Turns day numbers into a comma-terminated day list. Numbers outside 1 to 7 are skipped, and
	 * a non-numeric part throws NumberFormatException. For example, {"2","6"} gives "周二,周六,".
	 */
	private String getWeek(String[] week){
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
					}			
						
			}
		
		LogUtil.debug("getWeek", str_week.toString());
		return str_week.toString();		
	}

	
	/**
	 * Dispatches on the clicked view id. Several branches need ktvInfo to be loaded, and several
	 * need the user to be logged in.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_manager_message:
			//判断自己是否经理否则打开会话窗口
			if(managerSkyId != PrefManager.instance().getLastSkyId() && !CustomManager.needLogin(getActivity())){
				// A managerSkyId of 0 means no manager was loaded, so no chat is opened.
				if (managerSkyId > 0) {
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("skyId", managerSkyId + "");
					userInfoMap.put("circleId", 0 + "");
					ContainerHelper.launchFragmentToPut(getActivity(), null,
							TalkFragment.class, "userInfoMap", userInfoMap);
				}
			}
			break;
		case R.id.rl_manager_phone:
			// 判断自己是否经理否则打开拨号
			if (managerSkyId != CacheManager.instance().getUser().getSkyId()) {
				if (!TextUtils.isEmpty(managerPhone)) {
					CallPhoneDialog.show(managerPhone, getActivity());
				}
			}
			break;
		case R.id.rl_manager: // 进入经理详情页面
			// The user's own id opens the manager's own screen. Any other id opens the public
			// manager screen with the venue distance.
			if (managerSkyId == CacheManager.instance().getUser().getSkyId()) {
				HashMap<String, Object> managerInfo = new HashMap<String, Object>();
				managerInfo.put("skyId", managerSkyId);
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						org.quavoto.matrix.plugin.social.ui.fragment.ManagerFragment.class, "managerInfo", managerInfo);
			}else{
			
				HashMap<String, Object> managerInfo = new HashMap<String, Object>();
				// The id is passed through JSON.toJSON here, while the own-manager branch passes
				// the raw long.
				managerInfo.put("skyId", JSON.toJSON(managerSkyId));
				managerInfo.put("distance", ktvInfo.getDistance());
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						org.quavoto.matrix.plugin.social.ui.fragment.UserManagerFragment.class, "managerInfo", managerInfo);
			}
			
			
			break;
		case R.id.ll_activity: // 进入活动页面
			// Passes the venue id, type, name and coordinates to the activity list screen.
			HashMap<String, Object> ktvInfo2 = new HashMap<String, Object>();
			ktvInfo2.put("ktvId", ktvId);
			ktvInfo2.put("type", type);
			ktvInfo2.put("ktvName", ktvInfo.getKtvName());
			ktvInfo2.put("latitude", ktvInfo.getLatitude());
			ktvInfo2.put("longitude", ktvInfo.getLongitude());
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					org.quavoto.matrix.plugin.social.ui.fragment.find.NightActivityFragment.class, "ktvInfo", ktvInfo2);
			break;
		case R.id.rl_back_back:
			onBackPressed();
			break;
		case R.id.ll_error: // 错误
			// The error menu needs a logged-in user and loaded details.
			if(!CustomManager.needLogin( getActivity() ) && ktvInfo != null){
				showWrongTypeDialog();
			}
			break;
		case R.id.ll_share: // 分享
			if (ktvInfo != null) {
				// The first popup lets the user choose between sharing the venue or the map. Its
				// click listener sets shareType and opens the channel popup.
				sharePopupWindow = new CustomPopupWindow(getActivity(), shareOnClickListener, ll_share);
				sharePopupWindow.showAtLocation(ll_share, Gravity.CENTER, 0, 0);
			} else {
				MyToastUtils.showToast(getActivity(), "还未获取到KTV信息,请稍后分享");
			}
			break;
		case R.id.ll_editor: // 编辑KTV信息
			if (ktvInfo != null) {
				HashMap<String, Object> ktv = new HashMap<String, Object>();
				// The whole venue is passed to the edit screen as a JSON string.
				ktv.put("ktv", JSON.toJSONString(ktvInfo));
				ContainerHelper.launchFragmentToPut(getActivity(), null, EditNightInfoFragment.class, "ktvInfo", ktv);
			} else {
				MyToastUtils.showToast(getActivity(), "还未获取到KTV信息,请稍后分享");
			}
			break;
		case R.id.ll_night_address: // 导航 / 地图信息
			// The navigation screen gets the venue as JSON, plus the user's city, current position
			// and start name from the user cache.
			if (ktvInfo != null) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("ktv", JSON.toJSONString(ktvInfo));
				hashMap.put("cityName",
						CacheManager.instance().getUser().getCityName());
				hashMap.put(
						"myLocation",
						new LatLng(CacheManager.instance().getUser()
								.getLatitude(), CacheManager.instance()
								.getUser().getLongitude()));
				hashMap.put("startName", CacheManager.instance().getUser()
						.getStartName());
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						MapNavigateFragment.class, "navigateData", hashMap);
			}
			break;
		case R.id.ll_night_phone: // 打电话
			// Dials only the first venue number extracted in setData.
			if (!TextUtils.isEmpty(ktvPhone)) {
				CallPhoneDialog.show(ktvPhone, getActivity());
			}
			break;
		case R.id.rl_manager_more:
			// Opens the manager list only when more than one manager was reported.
			if (managerMore) {
				// 打开商户经理列表
				HashMap<String, Object> managerInfo = new HashMap<String, Object>();
				managerInfo.put("ktvId", ktvId);
				managerInfo.put("distance", ktvInfo.getDistance());
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						org.quavoto.matrix.plugin.social.ui.fragment.NightManagerListFragment.class, "managerInfo", managerInfo);
			}
			break;
		case R.id.ll_night_attention:
			// With follow at 1, an unfollow request with opt 2 is sent; otherwise a follow request
			// with opt 1. The follow field changes only in the success callbacks, not here.
			if (!CustomManager.needLogin(getActivity()) && ktvInfo != null) {
				if (follow == 1) {
					// 调用取消关注接口
					FollowKtvRequest request = new FollowKtvRequest();
					request.setSkyId(PrefManager.instance().getLastSkyId());
					request.setSession(PrefManager.instance().getSession());
					request.setKtvId(ktvId);
					request.setOpt(2);
					getController().unFollow(request);
				} else {
					// 调用关注接口
					FollowKtvRequest request = new FollowKtvRequest();
					request.setSkyId(PrefManager.instance().getLastSkyId());
					request.setSession(PrefManager.instance().getSession());
					request.setKtvId(ktvId);
					request.setOpt(1);
					getController().follow(request);
				}
			}
			break;
		case R.id.ll_night_comment: // 发表评论
			// The comment editor gets the id and type as strings.
			if (ktvInfo != null) {
				HashMap<String, String> ktvInfo1 = new HashMap<String, String>();
				ktvInfo1.put("ktvId", ktvId + "");
				ktvInfo1.put("type", type + "");
				ContainerHelper.launchFragmentToPut(getActivity(), null, KtvCommentFragment.class, "ktvInfo", ktvInfo1);
			}
			break;
		case R.id.ll_night_sign: // 签到
			// Signing in needs a logged-in user and loaded venue coordinates.
			if (!CustomManager.needLogin(getActivity()) && ktvInfo != null) {
				sign();
			}
			break;
		case R.id.rl_add_activity: // 添加活动
			// Broadcasts the chosen venue with a close flag on the action
			// com.NightDetailsFragment, then finishes this page.
			Intent intent = new Intent("com.NightDetailsFragment");
			intent.putExtra("ktvId", ktvId);
			intent.putExtra("ktvName", ktvInfo.getKtvName());
			intent.putExtra("close", true);
			getActivity().sendBroadcast(intent);
			onBackPressed();
			break;
		case R.id.iv_ktv_photo: // 图片
			// The gallery opens at the first photo. The current user id is passed as tipOffId.
			if (ktvPhotos != null && ktvPhotos.size() != 0) {
				HashMap<String, Object> photoInfoMap = new HashMap<String, Object>();
				photoInfoMap.put("userPhotoInfoList", ktvPhotos);
				photoInfoMap.put("from", "other");
				photoInfoMap.put("position", 0);
				photoInfoMap.put("sourceType", 6);
				photoInfoMap.put("tipOffId", PrefManager.instance().getLastSkyId());
				ContainerHelper.launchFragmentToPut(getActivity(), null, PhotosFragment.class, "photoInfoMap", photoInfoMap);
			}
			
			break;
		case R.id.ll_more_coupon: // 更多优惠券
			// Opens the full coupon list for this venue with fixed filter values: type 0, manager
			// 0 and recom -1.
			HashMap<String, Object> info = new HashMap<String, Object>();
			info.put("ktvid", ktvId);
			info.put("ktvtype", 0);
			info.put("manskyid", 0L);
			info.put("recom", -1);
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					AllKtvFavorFragment.class, "info", info);
			break;
		case R.id.ll_came: // 来过
			// Opens the full came list, which is separate from the first six faces shown here.
			ContainerHelper.launchFragmentToPut(getActivity(), null,
					NightCameFragment.class, "ktvId", ktvId);
			break;
		case R.id.ll_user_comment: // 用户评论
			// Opens the full comment list, while this page shows only one comment.
			HashMap<String, Object> commentInfo = new HashMap<String, Object>();
			commentInfo.put("ktvId", ktvId);
			commentInfo.put("type", type);
			ContainerHelper.launchFragmentToPut(getActivity(), null, NightCommentFragment.class, "commentInfo", commentInfo);
			break;
		}
	}

	/**
	 * Measures the straight-line distance from the cached user position to the venue. A result
	 * above 100 shows the failure popup. Otherwise the sign request is sent. Both paths close the
	 * reminder and cancel its timer first.
	 */
	private void sign() {
		LatLng startLatlng = new LatLng(CacheManager.instance().getUser()
				.getLatitude(), CacheManager.instance().getUser()
				.getLongitude());
		LatLng endLatlng = new LatLng(ktvInfo.getLatitude(), ktvInfo
				.getLongitude());
		float lineDistance = AMapUtils.calculateLineDistance(startLatlng,
				endLatlng);
		// 判断距离
		if (lineDistance > 100) {
			if (remindWindow != null) {
				remindWindow.dismiss();
			}
			if (mRunnable != null) {
				mHandler.removeCallbacks(mRunnable);
			}
			// The failure popup is built with the value -1, while the success popup in onNightSign
			// passes the venue type.
			failureWindow = new CustomPopupWindow(getActivity(), -1);
			failureWindow.showAtLocation(address_tv, Gravity.CENTER, 0, 0);
		} else {
			if (remindWindow != null) {
				remindWindow.dismiss();
			}
			if (mRunnable != null) {
				mHandler.removeCallbacks(mRunnable);
			}
			// The sign request carries the venue id and type. The outcome arrives in onNightSign.
			NightSignRequest request = new NightSignRequest();
			request.setSkyId(PrefManager.instance().getLastSkyId());
			request.setSession(PrefManager.instance().getSession());
			request.getInput().put("ktvid", ktvId);
			request.getInput().put("ktvtype", type);
			getController().nightSign(request);
		}

	}

	/**
	 * Finishes the whole host activity rather than popping a fragment.
	 */
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	/**
	 * Receives every controller result. Each callback reads the data the controller has stored and
	 * updates only its own section. Failures are mostly shown as a toast with the server message.
	 */
	private NightDetailsController.NightDetailsListener listener = new NightDetailsController.NightDetailsListener() {
		@Override
		public void onNetFailed() {
			MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
		}

		@Override
		public void onKtvInfo(boolean result, String msg) {
			if (result) {
				if (getController().getKtvInfo() != null) {
					// ktvInfo must be assigned before setData, because the QR step inside setData
					// reads the name from this field.
					ktvInfo = getController().getKtvInfo();
					setData(getController().getKtvInfo());
							// The loading overlay is replaced by the content only after a
							// successful non-null load. On failure, the loading view stays.
							rlLoading.setVisibility(View.GONE);
							sv_main.setVisibility(View.VISIBLE);
				}
			} else {
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}
		
		@Override
		public void onKtvFavor(boolean result, String msg) {
			if (result) {
				if (getController().getOutputlist() != null) {
					if(getController().getOutputlist().size() > 0){
						// The coupon section is shown only when the list is not empty.
						ll_ktv_details_item_3.setVisibility(View.VISIBLE);
					}
					
					// At most two coupons are shown. For example, with five coupons, subList(0, 2)
					// passes a view of the first two to the adapter.
					if( getController().getOutputlist().size() > 2 ) {
						//取其中两条数据
						nightCouponAdapter = new AllKtvFavorAdapter(getActivity(), getController().getOutputlist().subList(0, 2));
						lv_coupon.setAdapter(nightCouponAdapter);
					} else {
						nightCouponAdapter = new AllKtvFavorAdapter(getActivity(), getController().getOutputlist());
						lv_coupon.setAdapter(nightCouponAdapter);
					}
				}
			} else {
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onNightCame(boolean result, String msg) {
			if (result) {
				if (getController().getSignlist() != null) {
					if (getController().getSignlist().size() > 0) {
						if (nightCameAdapter == null) {
							// The first load shows at most six people. With eight sign entries,
							// only entries 0 to 5 are copied into the adapter's list.
							if (getController().getSignlist().size() > 6) {
								ArrayList<SignList> signlist = new ArrayList<SignList>();
								for (int i = 0; i < 6; i++) {
									signlist.add(getController().getSignlist().get(i));
								}
								nightCameAdapter = new NightCameAdapter(
										signlist, getActivity());
								gv_item_1.setAdapter(nightCameAdapter);
							} else {
								nightCameAdapter = new NightCameAdapter(
										getController().getSignlist(),
										getActivity());
								gv_item_1.setAdapter(nightCameAdapter);
							}
						} else {
							// When the adapter already exists, its list is replaced by the
							// controller's complete list.
							nightCameAdapter.signlist.clear();
							nightCameAdapter.signlist.addAll(getController()
									.getSignlist());
							nightCameAdapter.notifyDataSetChanged();
						}
					}
				}
			} else {
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onActivity(boolean result, String msg) {
			if (result) {
				if (getController().getActivity() != null) {
					ll_ktv_details_item_5.setVisibility(View.VISIBLE);
					// The count is added to the title only when it is positive. For example, 3
					// gives 现场活动(3).
					if (getController().getNum() > 0) {
						tv_activity.setText("现场活动("+getController().getNum()+")");
					}
					Activity activity = getController().getActivity();
					tv_activty_title.setText(activity.getActivityname()); // 获取活动标题
					// Target 0 together with a count of at least 100000 shows the unlimited-people
					// wording. Otherwise the count itself follows the cost mode, so cost 2 with 8
					// people gives "AA制,8". A cost value other than 0, 1 or 2 leaves the mode text
					// unchanged.
					if (activity.getTarget() == 0
							&& activity.getActivictynum() >= 100000) {
						if (activity.getActivitycost() == 0) {
							tv_activty_mode.setText("我请客,人数不限");
						} else if (activity.getActivitycost() == 1) {
							tv_activty_mode.setText("男A女免,人数不限");
						} else if (activity.getActivitycost() == 2) {
							tv_activty_mode.setText("AA制,人数不限");
						}
					} else {
						if (activity.getActivitycost() == 0) {
							tv_activty_mode.setText("我请客,"
									+ activity.getActivictynum());
						} else if (activity.getActivitycost() == 1) {
							tv_activty_mode.setText("男A女免,"
									+ activity.getActivictynum());
						} else if (activity.getActivitycost() == 2) {
							tv_activty_mode.setText("AA制,"
									+ activity.getActivictynum());
						}
					}
					if (activity.getAuth() == 1) {
						iv_activty_approve.setVisibility(View.VISIBLE);
					} else {
						iv_activty_approve.setVisibility(View.GONE);
					}
					tv_activity_money.setText("￥"
							+ activity.getPrice()); // 获取活动价钱
					try {
						// A start time shorter than 16 characters leaves the time blank. Any
						// exception, including a null start time, also ends with a blank time.
						if (activity.getStarttime().length() < 16) {
							tv_activty_time.setText("");
						} else {
							tv_activty_time.setText(MixHelper.getActStartTimeEx(
									activity.getStarttime(),
									AppCommonInfo.getCurrentTime(true)));
						}
					} catch (Exception e) {
						tv_activty_time.setText("");
						e.printStackTrace();
					}
					tv_activty_coupon.setText("(可抵" + activity.getCoupon() + "元优惠劵)"); // 活动抵多少优惠
				} else {
					ll_ktv_details_item_5.setVisibility(View.GONE);
				}
			} else {
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onGetKtvEvaluationsList(boolean result, String msg, int total) {
			if (result) {
				// The header counts the comments the controller returned for page 1, but the
				// adapter receives only the first one.
				if (getController().getKtvEvaluations().size() > 0 && getController().getKtvEvaluations() != null) {
					ll_ktv_details_item_6.setVisibility(View.VISIBLE);
					ll_user_comment.setVisibility(View.VISIBLE);
					tv_user_comment.setText("网友点评(" + getController().getKtvEvaluations().size() + ")"); // 点评个数
					// On the first result, an adapter is built around a one-item list, or around
					// the controller's list when it has just one entry.
					if (nightCommentAdapter == null) {
						if(getController().getKtvEvaluations().size() > 1){
							ArrayList<KtvEvaluation> ktvEvaluations = new ArrayList<KtvEvaluation>();
							ktvEvaluations.add(getController().getKtvEvaluations().get(0)) ;
							nightCommentAdapter = new NightDetailsCommentAdapter( ktvEvaluations,
									getActivity(), type, NightDetailsFragment.this);
							lv_user_comment.setAdapter(nightCommentAdapter);	
						}else{
							nightCommentAdapter = new NightDetailsCommentAdapter( getController().getKtvEvaluations(),
									getActivity(), type, NightDetailsFragment.this);
							lv_user_comment.setAdapter(nightCommentAdapter);
						}
					} else {
						// Later results append into the existing list. The receiver and
						// onCommentSupport clear that list before reloading, so the appended
						// comment becomes the only one shown.
						if(getController().getKtvEvaluations().size() > 1){
							ArrayList<KtvEvaluation> ktvEvaluations = new ArrayList<KtvEvaluation>();
							ktvEvaluations.add(getController().getKtvEvaluations().get(0)) ;
							nightCommentAdapter.ktvEvaluations.addAll(ktvEvaluations);
							nightCommentAdapter.notifyDataSetChanged();
						}else{
							nightCommentAdapter.ktvEvaluations
							.addAll(getController().getKtvEvaluations());
							nightCommentAdapter.notifyDataSetChanged();
						}						
					}

				} else {
					// Any empty or failed result hides the comment entry.
					ll_user_comment.setVisibility(View.GONE);
				}
			} else {
				ll_user_comment.setVisibility(View.GONE);
			}
		}

		@Override
		public void onSubmitKtvError(boolean result, String msg) {
			if (result) {
				// Success uses a fixed confirmation message. Failure shows the server message.
				MyToastUtils.getShortToastByString(getActivity(), "商户关闭确认成功！" );
			} else {
				MyToastUtils.getShortToastByString(getActivity(), msg );
			}

		}

		@Override
		public void onFollow(boolean result, String msg) {
			if (result) {
				// Updating the follow field keeps the next attention click choosing unfollow.
				follow = 1;
				iv_night_attention.setBackgroundResource(R.drawable.night_attention);
				MyToastUtils.getShortToastByString(getActivity(), "关注成功!");
			} else {
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onUnfollow(boolean result, String msg) {
			if (result) {
				// Resetting the follow field makes the next attention click send a follow request.
				follow = 0;
				iv_night_attention.setBackgroundResource(R.drawable.night_unattention);
				MyToastUtils.getShortToastByString(getActivity(), "已取消关注!");
			} else {
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onNightSign(boolean result, String msg, int respCode) {
			// On success, the result popup is shown and the came list is requested again. That
			// reply replaces the adapter's list with the full list.
			if (result) {
				succeedWindow = new CustomPopupWindow(getActivity(), type);
				succeedWindow.showAtLocation(address_tv, Gravity.CENTER, 0, 0);
				// 刷新来过列表
				NightCameRequest request2 = new NightCameRequest();
				request2.setSkyId(PrefManager.instance().getLastSkyId());
				request2.getInput().put("pageStart", 1);
				request2.getInput().put("ktvid", ktvId);
				getController().getNightCame(request2);
			} else if ( respCode == 703) {
				// 刷新来过列表
				NightCameRequest request2 = new NightCameRequest();
				request2.setSkyId(PrefManager.instance().getLastSkyId());
				request2.getInput().put("pageStart", 1);
				request2.getInput().put("ktvid", ktvId);
				getController().getNightCame(request2);
				MyToastUtils.getShortToastByString( getActivity(), "签到成功!");
			} else {
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onCommentSupport(boolean result, String msg) {
			// After a like succeeds, the adapter's list is emptied and page 1 is reloaded, so the
			// first comment is shown with its new state. This assumes the comment adapter already
			// exists.
			if (result) {
				if(nightCommentAdapter.ktvEvaluations != null && nightCommentAdapter.ktvEvaluations.size() > 0){
					nightCommentAdapter.ktvEvaluations.clear();
				}
				getController().getKtvEvaluationsList(ktvId, 1);
			} else {
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}
		
		@Override
		public void onShareId(boolean result, String msg) {
			if (result) {
				// The share dialog is built only for a positive share id.
				if(getController().getShareId() > 0){	
					shareDialog(getController().getShareId());
				}				
			} else {
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		
		}		
	};

	/**
	 * Removes everything that could outlive the page: a showing reminder, the pending dismiss
	 * callback and the broadcast receiver registered in initView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (remindWindow != null) {
			if (remindWindow.isShowing()) {
				remindWindow.dismiss();
			}
		}
		if (mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		if (mBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
	}

	
	/**
	 * 请求分享的ID
	 */
	private void getShareId( String channel ) {
		// The share type and venue id are sent as the content. The param string starts with the
		// channel and "___", then adds user id, venue id, longitude and latitude joined by "_".
		// For example, channel QQ, user 10, venue 5 and type 2 give "QQ___10_5_<lng>_<lat>". Type
		// 1 also appends the name and the address.
		GetShareIdRequest request = new GetShareIdRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.getInput().put("type", shareType);
		request.getInput().put("contentid", Long.valueOf(ktvId + ""));
		if(shareType == 1){
			request.getInput().put("param", channel + "___" + PrefManager.instance().getLastSkyId() + "_" + ktvId 
					+ "_" + ktvInfo.getLongitude() + "_" + ktvInfo.getLatitude() 
					+ "_" + ktvInfo.getKtvName() + "_" +ktvInfo.getAddress());
		}else{
			request.getInput().put("param", channel + "___" + PrefManager.instance().getLastSkyId() + "_" + ktvId  + "_" + ktvInfo.getLongitude() + "_" + ktvInfo.getLatitude() );
		}			
		// The reply arrives in onShareId, which calls shareDialog with the id.
		getController().getShareId(request);
	}

	/**
	 * Builds the share payload from the loaded venue and the new share id. STR_SHARE, set earlier
	 * in the channel popup, decides between clipboard copy and the share SDK call.
	 */
	private void shareDialog(long shareid) {
		String avg_score = "";
		try {
			// Rounds the average score to two decimals with half-up rounding, so 4.256 becomes
			// "4.26". If that fails, the fallback keeps only the integer part, so 4.256 becomes
			// "4".
			avg_score = new BigDecimal(Double.valueOf(ktvInfo.getAvgScore()).toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		} catch (Exception e) {
			avg_score = "" + ((int) ktvInfo.getAvgScore());
		}
		
		String str = "人气：" + avg_score + "\n"
				+ "人均：" + "￥" + ktvInfo.getAvgSpend() + "\n" + ktvInfo.getAddress();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("shareType", 3 + "");
		hashMap.put("id", ktvInfo.getId() + "");
		hashMap.put("title", ktvInfo.getKtvName());
		hashMap.put("imageUrl", ktvInfo.getCover());
		hashMap.put("text", str);
		hashMap.put("showType", "ktv");
		// All three links use the same base plus the share id. The base is the map page for
		// shareType 1 and the venue page otherwise.
		if(shareType == 1){
			hashMap.put("titleUrl",Container.H5_SHARE_NIGHMAP + shareid);
			hashMap.put("url", Container.H5_SHARE_NIGHMAP + shareid);
			hashMap.put("mySrcUrl", Container.H5_SHARE_NIGHMAP + shareid);
		}else{
			hashMap.put("titleUrl",Container.H5_SHARE_NIGHINFO + shareid);
			hashMap.put("url", Container.H5_SHARE_NIGHINFO + shareid);
			hashMap.put("mySrcUrl", Container.H5_SHARE_NIGHINFO + shareid);
		}
		if (STR_SHARE.equals("copy")) {
			shareUtils.copy(hashMap);
		} else {
			shareUtils.showShare(STR_SHARE, hashMap);
		}
	}
	
	/**
	 * 显示分享弹框
	 */
	private CustomPopupWindow sharePopupWindow ;
	/**
	 * Stores the chosen share type before closing this popup. The channel popup that follows uses
	 * it through getShareId.
	 */
	private OnClickListener shareOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_night_info:	// 分享夜场商家
				shareType = 2;
				sharePopupWindow.dismiss();
				channelPopupWindow = new CustomPopupWindow(getActivity(), channelOnClickListener, tv_photo_number);
				channelPopupWindow.showAtLocation(ll_error, Gravity.CENTER, 0, 0);
				break;
			case R.id.tv_night_map:	// 分享夜场地图
				shareType = 1;
				sharePopupWindow.dismiss();
				channelPopupWindow = new CustomPopupWindow(getActivity(), channelOnClickListener, tv_photo_number);
				channelPopupWindow.showAtLocation(ll_error, Gravity.CENTER, 0, 0);
				break;
			}
		}
	};

	/**
	 * 显示分享渠道弹框
	 */
	private CustomPopupWindow channelPopupWindow;
	/**
	 * Each channel first sets STR_SHARE and then requests a share id with its channel tag. The
	 * order matters, because shareDialog reads STR_SHARE only when the id arrives.
	 */
	private OnClickListener channelOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_firend: // 朋友圈
				STR_SHARE = ShareUtils.SHARED_WECHATCIRCLE;
				getShareId( "wchatfriend");
				channelPopupWindow.dismiss();
				break;
			case R.id.ll_weixin: // 微信好友
				STR_SHARE = ShareUtils.SHARED_WECHAT;
				getShareId( "wchat");
				channelPopupWindow.dismiss();
				break;
			case R.id.ll_qq: // qq
				STR_SHARE = ShareUtils.SHARED_QQ;
				getShareId( "QQ");
				channelPopupWindow.dismiss();
				break;
			case R.id.ll_copy: // 复制链接
				STR_SHARE = "copy";
				getShareId("QQ");
				channelPopupWindow.dismiss();
				break;
			}
		}
	};
	
	/**
	 * Time-slot rows for the chosen box. Every method reads the outer boxTimes field, so
	 * reassigning that field and calling notifyDataSetChanged switches the rows.
	 */
	private class MyBoxTimeAdapter extends BaseAdapter{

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
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, so view lookups happen only when
			// a row is first inflated.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_box_time, parent, false);
				holder.tv_box_time = (TextView) convertView.findViewById(R.id.tv_box_time);
				holder.tv_box_song = (TextView) convertView.findViewById(R.id.tv_box_song);
				holder.tv_box_money = (TextView) convertView.findViewById(R.id.tv_box_money);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			String startTime = boxTimes.get(position).getStarttime();
			String endTime = boxTimes.get(position).getEndtime();
			holder.tv_box_time.setText(startTime + "-" + endTime);
			// The duration comes from CustomManager.getHour on the start and end strings, followed
			// by the hour suffix.
			holder.tv_box_song.setText(CustomManager.getHour(startTime, endTime) + "小时");
			holder.tv_box_money.setText("￥" + boxTimes.get(position).getCost());
			
			return convertView;
		}
		
		/**
		 * Caches the three text views of one time-slot row.
		 */
		private class ViewHolder{
			/**时段*/
			TextView tv_box_time;
			/**时长*/
			TextView tv_box_song;
			/**价格*/
			TextView tv_box_money;
		}
	}
}
