/*
 * Shows one activity's detail page: a header built from the controller's ActDetailSingle, a paged
 * comment list, and a bottom bar for commenting, sharing and signing up or managing.
 * createController takes the activity id from the intent. initWidgets wires the views and calls
 * reFreshList, and the controller reports back through mlistener. Those callbacks rebuild the
 * header and adapter via initCommentData and recompute the viewer's role (m_iIsBaoMing) and the
 * button looks. Comments and replies are staged in the controller's shared upload object by the
 * comment button or the reply option, then sent by the input panel's sendMessage. Paging state
 * lives in m_iPageStart and m_bLoadOver, and mButtonClickDelayCur throttles the sign-up button.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.quavoto.matrix.container.Container;
import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.ChatEmoji;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.ActEachDetailController;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.cache.RefreshCacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActComment;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDSRegister;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.ActEachDetailFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapMarkerLocationFragment;
import org.quavoto.matrix.plugin.social.ui.view.ActEachDetailReview;
import org.quavoto.matrix.plugin.social.ui.view.ActHeadPorGridView;
import org.quavoto.matrix.plugin.social.ui.view.ActItemComView;
import org.quavoto.matrix.plugin.social.ui.view.CustomPopupWindow;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.ShareUtils;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.FaceConversionUtil;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * The fragment is the click listener for the title and bottom-bar buttons, the back-press target
 * and the XListView refresh and load-more listener, so all of these route into methods of this one
 * class.
 */
public class ActEachdetailFragment extends SFragment<ActEachDetailController> implements View.OnClickListener, IBackPressedListener, XListView.IXListViewListener{

	private View mMainView = null;
	private XListView mList = null;
	/**
	 * Header row holding the activity detail; initCommentData removes it and stores a freshly
	 * inflated one each time data arrives, so it reflects the controller's latest detail.
	 */
	private View mHeadView = null;
	/**
	 * Created on the first header build and then reused, so every rebuilt header is bound through
	 * the same ActItemComView.
	 */
	private ActItemComView mComView= null;
	private static final String TAG = "ActEachdetailFragment ";
	/**
	 * Created by the first initCommentData call that finds a non-null comment list and kept
	 * afterwards; later calls only notify it and update its current time.
	 */
	private ActEachDetailFragmentListViewAdapter mActCommentListViewAdapter = null;
	/**返回按钮*/
	private RelativeLayout m_rlBtnBack = null;
	/**管理报名按钮*/
	private RelativeLayout m_rlBtnManage = null;
	/**评论按钮*/
	private RelativeLayout m_rlBtnComment = null;
	/**分享按钮*/
	private RelativeLayout m_rlBtnShare = null;
	/**报名/签到/评价点击按钮*/
	private RelativeLayout m_rlBtnTopRight = null;
	/**
	 * Label inside the top-right button; initTopRightType rewrites it by role and state, and it is
	 * also passed to CustomPopupWindow when the share popup is built.
	 */
	private TextView m_tvTopRight = null;
	/**
	 * Bottom bar with the comment, share and manage buttons; it is hidden while the comment input
	 * is open and shown again by hide_rlReview.
	 */
	private RelativeLayout m_rlBottom = null;
	/**表情框的输入面板(黄牛)*/
	private ActEachDetailReview m_rlReview = null;
	/**输入框*/
	private View m_incReview = null;
	/**管理banner*/
	private ImageView m_imgBtnManageBZ = null;
	/**管理banner文字*/
	private TextView m_tvBtnManageZi = null;
	/**背景加载小动画*/
	private RelativeLayout m_rlLoading = null;
	
	/**当前活动ID*/
	private long m_lActID = 0;	
	/**列表页*/
	private int m_iPageStart = 1;
	/**我的个人信息*/
	private UserInfo mUserInfo = null;
	/**是否报名，默认没报名*/
	private int m_iIsBaoMing = 0;//0代表无报名无管理，1代表无管理有报名，2代表管理有报名
	/**判断是否还有更多页*/
	private boolean m_bLoadOver = false;
	/**
	 * Default input hint, restored whenever the input closes or an upload succeeds, and used when
	 * a reply target has no nickname.
	 */
	private final String mInputCommentHint = "150字以内";
	/***记录按键响应的时间，防止连续点击*/
	private long mButtonClickDelayCur = 0;

	/**
	 * Compared with PrefManager's last sky id in initHead to decide the last flag passed to
	 * initViewData.
	 */
	private long mlSkyId = 0;
	/**此变量用于控制用以什么方式进行分享*/
	private String STR_SHARE = "";
	/**
	 * Created in initWidgets; shareDialog hands it the share message and picks copy or showShare
	 * by STR_SHARE.
	 */
	private ShareUtils shareUtils;

	// 设置弹出功能菜单窗口
	private CustomPopupWindow channelPopupWindow;

	
	
	@Override
	protected ActEachDetailController createController() {
		// A missing intent or extra leaves the id at 0, and that 0 is then used for every request
		// this page makes.
		Intent intent = getActivity().getIntent();
		if(intent != null){
			m_lActID = intent.getLongExtra("activityId", 0);
		}
		
		ActEachDetailController con = new ActEachDetailController(mlistener,m_lActID);
		// The upload object lives in the controller and is shared: the activity id set here stays,
		// while the comment button, the reply option and sendMessage fill in the other fields
		// before each upload.
		con.getCommentUpload().setActivityid(m_lActID);
		
		return con;
	}
	
	@Override
	public void onClick(View v) {
		int iID = v.getId();
		// The back button always passes. Every other button passes while the detail is not loaded
		// yet, and stops passing only once a loaded detail carries delete flag 1. Taps on the
		// loading overlay also land here and match no case, so they are swallowed.
		if(iID == R.id.rlBtnBack || getController().getActDetailSingle() == null || getController().getActDetailSingle().getDelete() != 1){//一张已删除的需求，只能显示返回按钮，永不可进行任意操作
			switch (iID) {
				case R.id.rlBtnBack:
					onBackPressed();
					break;
				case R.id.rlBtnTopRight:{
					ActDetailSingle actDetail = getController().getActDetailSingle();
					// Needs both a loaded detail and a known role; any state other than 2, 3 or 9
					// does nothing.
					if(actDetail != null && m_iIsBaoMing != 0){
						int status = actDetail.getState();
						if(status == 2){
							//跳转到二维码界面
							ContainerHelper.launchFragment(getActivity(), null, QRCodeFragment.class);
						}else if(status == 3){
							//跳转到评价界面
							RefreshCacheManager.instance().setReActPublish(actDetail);//把你要评论的活动信息发给评价界面
							HashMap<String, String> userInfoMap = new HashMap<String, String>();
							userInfoMap.put("activityid", actDetail.getActivityid()+"");
							userInfoMap.put("skyId", actDetail.getPromoterskyid()+"");
							ContainerHelper.launchFragmentToPut(getActivity(), null, ActPingJiaFragment.class, "userInfoMap", userInfoMap);
						}else if(status == 9){
							//到F2F结账详情
							HashMap<String, String> userInfoMap = new HashMap<String, String>();
							userInfoMap.put("activityid", actDetail.getActivityid()+"");
							userInfoMap.put("activitycost", actDetail.getActivitycost()+"");
							ContainerHelper.launchFragmentToPut(getActivity(), null, F2FGetMoneyDetailFragment.class, "userInfoMap", userInfoMap);
						}
					}
				}
					break;
				case R.id.rlBtnShare:{
					//分享
					LOGD("ActEachdetailFragment onClick ID = 分享");
					if(getController().getActDetailSingle() != null){
						// A new popup is built on every tap; channelOnClickListener receives the
						// chosen channel and dismisses it.
						channelPopupWindow = new CustomPopupWindow(getActivity(), channelOnClickListener, m_tvTopRight);
						channelPopupWindow.showAtLocation(mList, Gravity.CENTER, 0, 0);
					}else{
						MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.act_info_not_get));
					}
				}
					break;
				case R.id.rlBtnComment:{
					//评论
					LOGD("ActEachdetailFragment onClick ID = 评论");
					
					// m_iIsBaoMing becomes non-zero once a logged-in viewer and a loaded detail
					// have been seen, so this branch covers any logged-in viewer, signed up or
					// not.
					if(m_iIsBaoMing != 0){//报名者可见
						// hide_rlReview doubles as a toggle: if the input was open it closes it
						// and returns true, so a second tap closes the panel instead of reopening
						// it.
						if(!hide_rlReview()){
							m_rlReview.setVisibility(View.VISIBLE);
							m_incReview.setVisibility(View.VISIBLE);
							m_rlReview.showInputMethod();
							//底部加入评论，分享，管理栏目需要清掉
							m_rlBottom.setVisibility(View.GONE);
						}
						
						// This reset runs on every tap, including the one that closes the panel,
						// so a reply target picked earlier from a comment's menu is dropped.
						getController().getCommentUpload().setParentid(0L);//代表针对活动评论
						// The parent sky id is switched to the promoter only when the registration
						// list is present; otherwise the upload keeps whatever parent sky id was
						// set last.
						if(getController().getActDetailSingle() != null && getController().getActDetailSingle().getRegistration() != null){
							getController().getCommentUpload().setParentskyid(getController().getActDetailSingle().getPromoterskyid());
							getController().getCommentUpload().setParentName("");
						}
					}else{
						// Type 0 shows the same toast used for a missing detail. Type 3 re-checks
						// the login through a callback that shows that toast or the returned
						// message. Any other type is handed to LoginCheck's default flow.
						int type = LoginCheck.checkLoginType();
						if(type == 0){
							MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.act_info_not_get));
						}else if(type == 3){
							LoginCheck.afterLoginTypeDetailCom(getActivity(), type, new LoginCheck.MyILoginCheckImpl(null) {
								
								@Override
								public void onReceive(boolean result, String msg, Object object) {
									ProgressDialogUtils.stopProgressDialog();
									if(result){
										MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.act_info_not_get));
									}else{
										MyToastUtils.showToast(getActivity(), msg);
									}
								}
								
								@Override
								public void onNetFaild(Object object) {
									ProgressDialogUtils.stopProgressDialog();
									MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
								}
							});
						}else{
							LoginCheck.afterLoginTypeDetailCom(getActivity(), type);//未登录或者session过期或者网络没连接
						}
					}
				}
					break;
				case R.id.rlBtnManage:{
					LOGD("ActEachdetailFragment onClick ID = 管理");
					ActDetailSingle actDetail = getController().getActDetailSingle();
					if(actDetail != null){//活动已获取结束
						if(m_iIsBaoMing != 0){//报名者可见
							// Role 1 is any logged-in viewer who is not the promoter; the promoter
							// (role 2) gets the management dialog instead.
							if(m_iIsBaoMing == 1){//无管理权限，显示报名或者取消报名
								//有效性判定 性别
								boolean bSexIsOk = true;
								if(bSexIsOk){
									// Targets 0 and 3 accept everyone. Otherwise the user's sex
									// must be 0 or equal the target, and the refusal toast is
									// picked by the user's own sex value. For example, target 1
									// with sex 2 is refused with act_only_boy_bm.
									if(actDetail.getTarget() == 0)
									{
										bSexIsOk = true;
									}else{
										int mySex = mUserInfo.getSex();//0：无反馈，1：女，2：男
										if(actDetail.getTarget() == 3){
											bSexIsOk = true;
										}else if(mySex == 0 || mySex == actDetail.getTarget()){
											bSexIsOk = true;
										}else{
											bSexIsOk = false;
											if(mySex == 1){
												MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.act_only_girl_bm));
											}else if(mySex == 2){
												MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.act_only_boy_bm));
											}else{
												MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.act_sex_error_bm));
											}
										}
									}
								}
								
								if(bSexIsOk){
									//判断是否是快速点击，是则延长超时
									/**保证实时是否可以进行下一次按钮的点击操作，同时记录当前点击的现实时间*/
									boolean bCanClick = false;
									long timeTemp = System.currentTimeMillis();
									if(actDetail.getPrice() > 0 && timeTemp >= (mButtonClickDelayCur + 800)){
										bCanClick = true;
										mButtonClickDelayCur = timeTemp;
									}else if(timeTemp >= (mButtonClickDelayCur + 60 * 1000)){
										bCanClick = true;
										mButtonClickDelayCur = timeTemp;
									}
									// A viewer with regstate 1 who appears in the registration
									// list may tap at any time, so a cancel from a listed user is
									// never held back by the throttle.
									if(!bCanClick && actDetail.getRegstate() == 1 && actDetail.getRegistration() != null){
										for (ActDSRegister t : actDetail.getRegistration()) {
											if (t.getSkyid() == CacheManager.instance().getUser().getSkyId()) {
												bCanClick = true;
												break;
											}
										}
									}
									if(bCanClick){
										// Only state 1 (sign up or cancel) and state 4 (refund)
										// act here; other states pass the throttle, record the
										// time and then do nothing.
										if(actDetail.getState() == 1){
											if(actDetail.getRegstate() == 1){//取消报名
												ProgressDialogUtils.startProgressDialog(getActivity());
												getController().refreshBaoMingCancel(mUserInfo.getSkyId(),m_lActID,actDetail.getPromoterskyid());
											}else{//报名
												// Free activities sign up directly through the
												// controller; paid ones hand price, coupon limit and
												// start time to the payment page instead.
												if(actDetail.getPrice() <= 0){
													ProgressDialogUtils.startProgressDialog(getActivity());
													getController().refreshBaoMing(mUserInfo.getSkyId(),m_lActID,actDetail.getPromoterskyid(),actDetail.getStarttime());
												}else{
													HashMap<String, String> userInfoMap = new HashMap<String, String>();
													userInfoMap.put("activityid", actDetail.getActivityid()+"");
													userInfoMap.put("promoterskyid", actDetail.getPromoterskyid()+"");
													userInfoMap.put("actNeedPay", actDetail.getPrice()+"");
													userInfoMap.put("maxDiKou", actDetail.getCoupon()+"");
													userInfoMap.put("starttime", actDetail.getStarttime());
													ContainerHelper.launchFragmentToPut(getActivity(), null, ActBaoMingPayFragment.class, "userInfoMap", userInfoMap);
												}
											}
										}else if(actDetail.getState() == 4){
											//退款
											ProgressDialogUtils.startProgressDialog(getActivity());
											getController().refreshRefunds(actDetail.getActivityid(),CacheManager.instance().getUser().getSkyId());
										}
									}else{
										// The logged remainder assumes the 60 s window: a last tap
										// at 10 000 ms and now at 25 000 ms gives 60 000 + 10 000
										// − 25 000 = 45 000 ms.
										LOGD("ActEachdetailFragment 剩余操作延时时间 = "+(60*1000+mButtonClickDelayCur-timeTemp)+"ms");
										MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.click_too_quick));
									}
								}
							}else{//有管理权限，显示管理选项
								showControlThisActivityT();
							}
						}else{//未报名，直接跳转到登陆
							// With a loaded detail, role 0 means the viewer was not logged in when
							// the role was computed, so the login page opens.
							ContainerHelper.launchFragment(getActivity(), null, LoginFragment.class);
						}
					}else{
						MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.act_info_not_get));
					}
				}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Builds the share payload from the loaded detail and does nothing when it is missing. The
	 * participant count falls back to 1 when the registration list is null; three registrations
	 * give "3人".
	 */
	private void shareDialog(long shareid){
		ActDetailSingle actDetail = getController().getActDetailSingle();
		
		if (actDetail != null) {
			String text = "地点：" + actDetail.getActivitylocale() + "\n时间:" + actDetail.getStarttime() + "\n参与人数:" + (actDetail.getRegistration() != null ? (actDetail.getRegistration().size()) : 1) + "人";

			HashMap<String, String> mes = new HashMap<String, String>();
			mes.put("title", actDetail.getActivityname());
			mes.put("imageUrl", actDetail.getActivityimg());
			mes.put("text", text);// 设置分享文本
			mes.put("showType", "date");
			// The same link, the H5 share base followed by the activity id, serves as title link,
			// target and source URL.
			mes.put("titleUrl", Container.H5_SHARE_DATE + shareid);
			mes.put("url", Container.H5_SHARE_DATE + shareid);
			mes.put("mySrcUrl", Container.H5_SHARE_DATE + shareid);

			// STR_SHARE must be set before this call, which channelOnClickListener does; "copy"
			// copies the payload instead of opening a share channel.
			if(STR_SHARE.equals("copy")){
				shareUtils.copy(mes);
			}else{
				shareUtils.showShare(STR_SHARE, mes);
			}
		}
	
	}
	
	/**
	 * Bound to the looper of the thread that constructed the fragment, so popEditInput's timer
	 * thread can ask for the keyboard without touching views itself. It reacts only to the message
	 * code that popEditInput sends.
	 */
	private 	Handler 	mPopEdit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10086) {
            	m_rlReview.showInputMethod();
            }
        }
    };
	private void popEditInput() {
		// A new Timer per call fires once after 150 ms, so the keyboard request comes after the
		// visibility changes the caller just made. The task posts a message rather than calling
		// the view from the timer thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// m_rlReview is cleared in onDestroy, so a timer firing after destruction sends
				// nothing.
				if(m_rlReview != null){
					Message mes = new Message();
					mes.what = 10086;
					mPopEdit.sendMessage(mes);
				}
			}
		}, 150);
	}

	/**
	 * Opens the input for a reply. Role 0 goes to login; otherwise the panel toggles as in
	 * onClick. When it opens, the hint becomes the reply prefix plus the nickname, or the default
	 * hint when the name is null or empty.
	 */
	private void commentBtnDownDetail(String hint) {
		if (m_iIsBaoMing != 0) {// 报名者可见
			if (!hide_rlReview()) {
				m_rlReview.setVisibility(View.VISIBLE);
				m_incReview.setVisibility(View.VISIBLE);
				// 底部加入评论，分享，管理栏目需要清掉
				m_rlBottom.setVisibility(View.GONE);

				if (hint != null && !"".equals(hint)) {
					m_rlReview.setInputHintText(MixHelper.getResString(getActivity(), R.string.huifu)+MixHelper.getResString(getActivity(), R.string.xml_maohao_kongge)+hint);
				} else {
					m_rlReview.setInputHintText(mInputCommentHint);
				}
			}
			// Scheduled on both toggle outcomes, so the keyboard request follows even when this
			// call closed an already open panel.
			popEditInput();
		} else {// 未报名，直接跳转到登陆
			ContainerHelper.launchFragment(getActivity(), null,LoginFragment.class);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back press finishes the hosting activity rather than popping a fragment; the
		// already-deleted dialog also leaves the page this way.
		ContainerHelper.finishActivity(getActivity(), true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Comments are rebuilt only when the controller already holds some; the three state
		// methods run on every resume and fall back to default looks when no detail is loaded.
		ArrayList<ActComment>  	actComment = ((ActEachDetailController)getController()).getListActCommnet();
		if(actComment != null && actComment.size()> 0)
		{
			initCommentData();
		}
		initBaoMingOrGuanLi();
		initBaoMingOrCancel();
		initTopRightType();
	}
	
	@Override
	public void onDestroy() {
		// Cleared before super so that a pending popEditInput task sees null and posts nothing.
		m_rlReview = null;
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FaceConversionUtil.getInstace().getFileText(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOGD("ActEachdetailFragment onCreateView START");

		mMainView = inflater.inflate(R.layout.huodong_eachdetailpage, container, false);
		// Read before initWidgets because reFreshList, called at its end, uses this user's sky id
		// and coordinates.
		mUserInfo = CacheManager.instance().getUser();
		initWidgets();

		
		return mMainView;
	}
	private void initWidgets() {
		//分享到第三方
		shareUtils = new ShareUtils(this, getActivity());
		
		
		mList = (XListView) mMainView.findViewById(R.id.list);
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);

		m_rlBtnManage = (RelativeLayout) mMainView.findViewById(R.id.rlBtnManage);
		m_rlBtnComment = (RelativeLayout) mMainView.findViewById(R.id.rlBtnComment);

		m_rlBtnShare = (RelativeLayout) mMainView.findViewById(R.id.rlBtnShare);
		m_rlBtnTopRight = (RelativeLayout) mMainView.findViewById(R.id.rlBtnTopRight);
		m_tvTopRight = (TextView) mMainView.findViewById(R.id.tvTopRight);
		
		m_rlBottom = (RelativeLayout) mMainView.findViewById(R.id.rlBottom);
		m_rlReview = (ActEachDetailReview) mMainView.findViewById(R.id.rlReview);
		m_incReview = mMainView.findViewById(R.id.incReview);
		m_imgBtnManageBZ = (ImageView) mMainView.findViewById(R.id.imgBtnManageBZ);
		m_tvBtnManageZi = (TextView) mMainView.findViewById(R.id.tvBtnManageZi);
		m_rlLoading = (RelativeLayout) mMainView.findViewById(R.id.rlLoading);
		
		m_rlBtnBack.setOnClickListener(this);
		m_rlBtnManage.setOnClickListener(this);
		m_rlBtnComment.setOnClickListener(this);
		m_rlBtnShare.setOnClickListener(this);
		m_rlBtnTopRight.setOnClickListener(this);
		//loading背景
		m_rlLoading.setVisibility(View.VISIBLE);
		m_rlLoading.setOnClickListener(this);

		m_rlReview.setOnCorpusSelectedListener(mOnCorpusSelectedListener);
		// Pull-to-refresh reaches onRefresh and load-more reaches onLoadMore through
		// setXListViewListener; the header is added here, before initCommentData sets any adapter.
		mList.setRefreshTime(getCurrentTime());
		mList.setFooter(true);					//更多的按钮
		mList.addHeaderView(initHead());
		mList.setPullRefreshEnable(true);		//下拉刷新
		mList.setXListViewListener(this);
		mList.setPullLoadEnable(true);			//下拉加载更多
		// Hidden from the start; initTopRightType keeps it hidden in every state and only changes
		// its text.
		m_rlBtnTopRight.setVisibility(View.GONE);
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				LOGD("ActEachdetailFragment mList : onItemClick : arg2 = " + arg2);
				hide_rlReview();
				// Rows before index 2 are not treated as comments; position minus 2 indexes the
				// controller's comment list, so position 4 maps to comment 2, and positions past
				// the list's end are ignored.
				if(arg2-2 >= 0 && (arg2-2) < ((ActEachDetailController)getController()).getListActCommnet().size()){
					ActComment circle = ((ActEachDetailController)getController()).getListActCommnet().get(arg2-2);
					if(circle != null){
		            	HashMap<String, String> map = new HashMap<String, String>();
		            	map.put("commentid", circle.getId()+"");
		            	map.put("replyskyid", circle.getReplyskyid()+"");//留言者
		            	map.put("nickname", circle.getNickname());
		            	// The delete option is offered to the author of the comment and to the
		            	// promoter of the activity, once the detail is loaded.
		            	getTipsDialog(circle.getReplyskyid() == mUserInfo.getSkyId() || getController().getActDetailSingle() != null && getController().getActDetailSingle().getPromoterskyid() == mUserInfo.getSkyId()).show(map);
					}
				}
			}
		});
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// Any scroll state change, including the start of a drag, closes the input panel
				// and keyboard.
				hide_rlReview();
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				
			}
		});
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				hide_rlReview();
				// Same index mapping and dialog choice as the item click, but only for logged-in
				// viewers; returning false leaves the long press unconsumed.
				if(LoginCheck.isLogin() && position-2 >= 0 && (position-2) < ((ActEachDetailController)getController()).getListActCommnet().size()){
					ActComment circle = ((ActEachDetailController)getController()).getListActCommnet().get(position-2);
					if(circle != null){
		            	HashMap<String, String> map = new HashMap<String, String>();
		            	map.put("commentid", circle.getId()+"");
		            	map.put("replyskyid", circle.getReplyskyid()+"");//留言者
		            	map.put("nickname", circle.getNickname());
		            	// && binds tighter than ||, so the delete entry appears for the comment's
		            	// author, or for the promoter once the detail is loaded.
		            	getTipsDialog(circle.getReplyskyid() == mUserInfo.getSkyId() || getController().getActDetailSingle() != null && getController().getActDetailSingle().getPromoterskyid() == mUserInfo.getSkyId()).show(map);
					}
				}
				return false;
			}
		});
		// Starts the first detail request and the page-1 comment request; results arrive later in
		// mlistener.
		reFreshList();
	}
	
	/**此函数兼容edittext的键盘隐藏及评论框的隐藏*/
    private boolean hide_rlReview() {
    	// Returns true only when it actually closed an open input, which callers use to tell a
    	// closing tap from an opening one. Visibility is checked on the include view alone, since
    	// both views are always switched together here.
    	boolean bRe = false;
    	if(m_incReview.getVisibility() == View.VISIBLE){
			m_rlReview.setVisibility(View.GONE);
			m_incReview.setVisibility(View.GONE);
			//底部加入评论，分享，管理栏目出现
			m_rlBottom.setVisibility(View.VISIBLE);
			//隐藏键盘和表情框
			m_rlReview.hideInputMethod();
			m_rlReview.hideFaceView();
			m_rlReview.setInputHintText(mInputCommentHint);
			bRe = true;
    	}
		return bRe;
	}
	
	private String getCurrentTime(){
		// Minute-precision local time, shown as the list's last refresh time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}
	
	private View initHead(){
		// A fresh header is inflated on every call, so its listeners are bound again each time and
		// read the controller's detail at click time. actEach is null before the detail loads, and
		// the optional areas are then hidden at the end.
		mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.huodong_eachdetail_headpage, null);
		mHeadView.setTag(null);

		/****************初始化组件**************************/
    	if(mComView == null){
    		mComView = new ActItemComView(getActivity(), null);
    	}
    	
		/*************设置头像信息********************/
		ActDetailSingle actEach = getController().getActDetailSingle();//内容
		ActItemComView.ViewHolder viewHolder = mComView.initViewData(mHeadView,
				actEach, 
				true,//显示发布用户信息
				true,//显示活动类型
				false,//不显示活动状态
				2,
				false,
				true,//显示对私图标
				mlSkyId == PrefManager.instance().getLastSkyId() ? true:false);//添加删除按钮
		
		
		RelativeLayout rlRegisteredPerson = (RelativeLayout) mHeadView.findViewById(R.id.rlRegisteredPerson);//已报名人
		TextView tvSignedPersonCnt = (TextView) mHeadView.findViewById(R.id.tvSignedPersonCnt);//已报名人数
		ImageView view1 = (ImageView) mHeadView.findViewById(R.id.imgSignedCntArrow);
		ActHeadPorGridView headPortraitGridView = (ActHeadPorGridView) mHeadView.findViewById(R.id.gridview11);// 已报名人头像显示区gridview
		TextView tvCommentCnt = (TextView) mHeadView.findViewById(R.id.tvCommentCnt);// 评论数
		TextView tvLookedPersonCnt = (TextView) mHeadView.findViewById(R.id.tvLookedPersonCnt);// 浏览数
		
		LinearLayout llBindCircle = (LinearLayout) mHeadView.findViewById(R.id.llBindCircle);// 绑定圈子
		RelativeLayout rlBtnBindCir = (RelativeLayout) mHeadView.findViewById(R.id.rlBtnBindCir);// 绑定圈子点击按钮,启动圈子页面
		ImageView imgBindCircleCover = (ImageView) mHeadView.findViewById(R.id.imgBindCircleCover);// 绑定圈子封面
		TextView tvBindCircleName = (TextView) mHeadView.findViewById(R.id.tvBindCircleName);// 绑定圈子名
		
		
		viewHolder.mh_imgSponsorPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LOGD("ActEachdetailFragment onClick ID = 点击创建者头像");
				// Any exception while opening the profile is logged and swallowed, so the tap does
				// not crash the page.
				try{
					if(getController().getActDetailSingle() != null){
						ActDetailSingle actDetailSingle = getController().getActDetailSingle();
						
						// Non-positive promoter ids are ignored. A logged-in viewer goes to
						// MeFragment for their own activity, and only when AppCommonInfo allows
						// it; for anyone else's activity they go to PersonFragment with the
						// promoter id.
						if(actDetailSingle.getPromoterskyid() > 0){
							int type = LoginCheck.checkLoginType();
							if (type == 0) {// 已登陆
								if (actDetailSingle.getPromoterskyid() == CacheManager.instance().getUser().getSkyId()) {
									if (AppCommonInfo.getOtherCanEnterMyPage()) {
										HashMap<String, String> userInfoMap = new HashMap<String, String>();
										userInfoMap.put("hasBackBtn", "true");
										ContainerHelper.launchFragmentToPut(getActivity(), null, MeFragment.class, "userInfoMap", userInfoMap);
									}
								} else {
									HashMap<String, String> userInfoMap = new HashMap<String, String>();
									userInfoMap.put("skyId",actDetailSingle.getPromoterskyid()+"");
									ContainerHelper.launchFragmentToPut(getActivity(), null, PersonFragment.class, "userInfoMap", userInfoMap);
								}
							} else if (type == 3) {// 没有失效
								// The impl is built with the detail, and the callback casts object
								// to ActDetailSingle to repeat the same own-page or other-page
								// choice once the login check succeeds.
								LoginCheck.afterLoginTypeDetailCom(getActivity(), type, new LoginCheck.MyILoginCheckImpl(actDetailSingle) {
									@Override
									public void onReceive(boolean result, String msg, Object object) {
										ProgressDialogUtils.stopProgressDialog();
										if (result) {
											if (((ActDetailSingle) object).getPromoterskyid() == CacheManager.instance().getUser().getSkyId()) {
												if (AppCommonInfo.getOtherCanEnterMyPage()) {
													HashMap<String, String> userInfoMap = new HashMap<String, String>();
													userInfoMap.put("hasBackBtn", "true");
													ContainerHelper.launchFragmentToPut(getActivity(), null, MeFragment.class, "userInfoMap", userInfoMap);
												}
											} else {
												HashMap<String, String> userInfoMap = new HashMap<String, String>();
												userInfoMap.put("skyId", ((ActDetailSingle) object).getPromoterskyid() + "");
												ContainerHelper.launchFragmentToPut(getActivity(), null, PersonFragment.class, "userInfoMap", userInfoMap);
											}
										} else {
											MyToastUtils.showToast(getActivity(), msg);
										}
									}
									
									@Override
									public void onNetFaild(Object object) {
										ProgressDialogUtils.stopProgressDialog();
										MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_fail));
									}
								});
							} else {// 未登录或者session过期或者网络没连接
								LoginCheck.afterLoginTypeDetailCom(getActivity(), type);
							}
						}
					}
				}catch(Exception e){
					LOGD("ActEachdetailFragment 跳转到个人主页失败 e = "+e);
				}
			}
		});
		
		viewHolder.mh_tvActAddres.setOnClickListener(new View.OnClickListener() {//活动地址
			@Override
			public void onClick(View v) {
				LOGD("ActEachdetailFragment onClick ID = 地址");
				if(getController().getActDetailSingle() != null){
					ActDetailSingle actDetailSingle = getController().getActDetailSingle();
					// A place id plus a type that passes AppCommonInfo's check at index typeid − 1
					// opens the place page; typeid 1 looks up index 0. Everything else shows a
					// one-marker map.
					if(actDetailSingle.getPlaceid() != 0 //如果有点
							&& AppCommonInfo.instance().getActTypeInDatabase(actDetailSingle.getTypeid() - 1)){//KTV或者聚餐
						HashMap<String, String> ktvInfo = new HashMap<String, String>();
						ktvInfo.put("ktvId", actDetailSingle.getPlaceid()+"");
						ktvInfo.put("distance", actDetailSingle.getDistance()+"");
						ContainerHelper.launchFragmentToPut(getActivity(), null, KtvFragment.class, "ktvInfo", ktvInfo);
					}else{
						// 地图显示
						MapMarkerLocationFragment.MapMarkerFragmentInput input = new MapMarkerLocationFragment.MapMarkerFragmentInput();
						input.setTitle(MixHelper.getResString(getActivity(), R.string.get_location));
		                final 	ArrayList<MapMarkerLocationFragment.MapMarkerShowData>  	list = new ArrayList<MapMarkerLocationFragment.MapMarkerShowData>();
		                input.setData(list);
		                MapMarkerLocationFragment.MapMarkerShowData data = new MapMarkerLocationFragment.MapMarkerShowData();
		                data.setName("");
		                data.setIcon(actDetailSingle.getActivityimg());
		                data.setAddress(actDetailSingle.getActivitylocale());
		                data.setLatitude(actDetailSingle.getLatitude());
		                data.setLongitude(actDetailSingle.getLongitude());
		                data.setDistance(actDetailSingle.getDistance());
		                data.setPhonePerson("");
		                data.setPhone("");
		                list.add(data);
		                
						// The map page takes its input as a fastjson string, so
						// MapMarkerFragmentInput and its marker list must stay serializable by
						// fastjson.
						ContainerHelper.launchFragmentToPut(getActivity(), null, MapMarkerLocationFragment.class, "input", JSON.toJSONString(input));
					}
				}
				
			}
		});
		
		rlRegisteredPerson.setOnClickListener(new View.OnClickListener() {// 已报名人跳转窗口 点击向右箭头触发
			@Override
			public void onClick(View v) {
				LOGD("ActEachdetailFragment onClick ID = 向右箭头");
				int type = LoginCheck.checkLoginType();
				if (type == 0) {// 已登陆
					// The activity id goes as a long extra, unlike the map-based extras used by
					// the other launches.
					ContainerHelper.launchFragmentToPut(getActivity(), null, ActEachDetailRegisterFragment.class, "activityId", m_lActID);
				} else if (type == 3) {// 没有失效
					LoginCheck.afterLoginTypeDetailCom(getActivity(), type, new LoginCheck.MyILoginCheckImpl(null) {
						@Override
						public void onReceive(boolean result, String msg, Object object) {
							ProgressDialogUtils.stopProgressDialog();
							if (result) {
								ContainerHelper.launchFragmentToPut(getActivity(), null, ActEachDetailRegisterFragment.class, "activityId", m_lActID);
							} else {
								MyToastUtils.showToast(getActivity(), msg);
							}
						}
						
						@Override
						public void onNetFaild(Object object) {
							ProgressDialogUtils.stopProgressDialog();
							MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
						}
					});
				} else {// 未登录或者session过期
					LoginCheck.afterLoginTypeDetailCom(getActivity(), type);
				}
			}
		});
		
		rlBtnBindCir.setOnClickListener(new View.OnClickListener() {// 启动圈子页面

			@Override
			public void onClick(View v) {
				// Every level is checked because the button can be tapped before the detail or its
				// bound circle exists.
				if(getController() != null  && getController().getActDetailSingle() != null  && getController().getActDetailSingle().getBindCircle() != null){
					long cirId =  getController().getActDetailSingle().getBindCircle().getCircleid();
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("circleId",cirId+"");
					ContainerHelper.launchFragmentToPut(getActivity(), null, CircleDetailFragment.class, "userInfoMap", userInfoMap);
				}
			}
		});
		
		
		
		if(actEach != null){
			
			/*************初始化文本********************/
			if(actEach.getRegistration() != null && actEach.getRegistration().size() != 0){
				LOGD("ActEachdetailFragment actDetailSingle.getRegistration().size() = "+actEach.getRegistration().size());
				StringBuilder czRegistor = new StringBuilder();
				// Five registrations give "5人"; the text and the grid are filled even though both
				// areas are hidden just below.
				czRegistor.append(getController().getActDetailSingle().getRegistration().size()).append("人");
				tvSignedPersonCnt.setText(czRegistor.toString());
				headPortraitGridView.initData(actEach.getRegistration());
				
				//已报名区域暂不显示
				rlRegisteredPerson.setVisibility(View.GONE);
				headPortraitGridView.setVisibility(View.GONE);
			}else{
				rlRegisteredPerson.setVisibility(View.GONE);
				headPortraitGridView.setVisibility(View.GONE);
			}
			
			// One StringBuilder is reused: first the comment count plus two resource strings, then
			// it is cleared with delete(0, length) and refilled with the view count and two more
			// strings.
			StringBuilder commentMes = new StringBuilder();
			commentMes.append(actEach.getCommentnum()).append(MixHelper.getResString(getActivity(), R.string.act_tiao)).append(MixHelper.getResString(getActivity(), R.string.act_pinglun));
			tvCommentCnt.setText(commentMes.toString());
			commentMes.delete(0, commentMes.length());
			commentMes.append(actEach.getLooknum());
			
			commentMes.append(MixHelper.getResString(getActivity(), R.string.act_people)).append(MixHelper.getResString(getActivity(), R.string.act_looked));
			tvLookedPersonCnt.setText(commentMes.toString());
			
			//发起人，不能申请
			if(LoginCheck.isLogin() && actEach.getPromoterskyid() != CacheManager.instance().getUser().getSkyId()){
				viewHolder.mh_llBtnArrowDown.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With a role, type 0 opens the report menu directly and type 3 opens it
						// after the login re-check. Without a role, it falls back to the same
						// toasts and login flow as the comment button.
						if(m_iIsBaoMing != 0){//报名者可见
							hide_rlReview();
							int type = LoginCheck.checkLoginType();
							if(type == 0){
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("activityid", getController().getActDetailSingle().getActivityid()+"");
								getToReportTipsDialog().show(map);
							}else if(type == 3){
								LoginCheck.afterLoginTypeDetailCom(getActivity(), type, new LoginCheck.MyILoginCheckImpl(null) {
									@Override
									public void onReceive(boolean result, String msg, Object object) {
										ProgressDialogUtils.stopProgressDialog();
										if(result){
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("activityid", getController().getActDetailSingle().getActivityid()+"");
											getToReportTipsDialog().show(map);
										}else{
											MyToastUtils.showToast(getActivity(), msg);
										}
									}
									
									@Override
									public void onNetFaild(Object object) {
										ProgressDialogUtils.stopProgressDialog();
										MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
									}
								});
							}else{
								LoginCheck.afterLoginTypeDetailCom(getActivity(), type);//未登录或者session过期或者网络没连接
							}
						}else{
							int type = LoginCheck.checkLoginType();
							if(type == 0){
								MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.act_info_not_get));
							}else if(type == 3){
								LoginCheck.afterLoginTypeDetailCom(getActivity(), type, new LoginCheck.MyILoginCheckImpl(null) {
									@Override
									public void onReceive(boolean result, String msg, Object object) {
										ProgressDialogUtils.stopProgressDialog();
										if(result){
											MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.act_info_not_get));
										}else{
											MyToastUtils.showToast(getActivity(), msg);
										}
									}
									
									@Override
									public void onNetFaild(Object object) {
										ProgressDialogUtils.stopProgressDialog();
										MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
									}
								});
							}else{
								LoginCheck.afterLoginTypeDetailCom(getActivity(), type);//未登录或者session过期或者网络没连接
							}
						}
					}
				});
				viewHolder.mh_imgArrowDown.setVisibility(View.VISIBLE);
			}else{
				viewHolder.mh_llBtnArrowDown.setOnClickListener(null);
				viewHolder.mh_imgArrowDown.setVisibility(View.GONE);
			}
			
			// The circle block needs a positive circle id, not just a non-null circle; the cover
			// URL is adapted by MyPictureDetailUtils for the image view before loading.
			if(actEach.getBindCircle() != null && actEach.getBindCircle().getCircleid() > 0){
				llBindCircle.setVisibility(View.VISIBLE);
				tvBindCircleName.setText(actEach.getBindCircle().getCirclename());
				ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(actEach.getBindCircle().getCover(), 1,imgBindCircleCover),imgBindCircleCover,CacheManager.instance().setImageOptions(3));
			}else{
				llBindCircle.setVisibility(View.GONE);
			}
		}else{
			// Before the detail loads, the header shows no menu arrow and no circle block.
			viewHolder.mh_llBtnArrowDown.setOnClickListener(null);
			viewHolder.mh_imgArrowDown.setVisibility(View.GONE);
			llBindCircle.setVisibility(View.GONE);
		}
		return mHeadView;
	}
	private void initCommentData(){
		// Rebuilds the header from the current detail and refreshes the comment adapter; a null
		// list leaves the page untouched. Header figures such as comment and view counts only
		// change when this runs, and every data callback funnels through here.
		ArrayList<ActComment>  actList = ((ActEachDetailController)getController()).getListActCommnet();
		
		if(actList != null){
			if(mHeadView != null){
				// Removing before re-adding keeps exactly one detail header in the list.
				mList.removeHeaderView(mHeadView);//去掉
				mHeadView = null;
			}
			
			mList.addHeaderView(initHead());

			if(mActCommentListViewAdapter == null){
				mActCommentListViewAdapter = new ActEachDetailFragmentListViewAdapter(getActivity(), actList);
				mList.setAdapter(mActCommentListViewAdapter);
			}
			
			
			if(getController().getNeedRefreshList()){
			        mActCommentListViewAdapter.notifyDataSetChanged();
			}else{
				mActCommentListViewAdapter.notifyDataSetChanged();
			}
			// After each rebuild, the adapter receives the controller's current time.
			mActCommentListViewAdapter.setCurrentTime(getController().getCurrentTime());
		}
	}

	private ShowTipsDialog<HashMap<String, String>>  mControlDialog = null;
	/**管理此活动，新逻辑报名跳转到第二个UI版*/
	public ShowTipsDialog.IShowTipsDialogonClick<HashMap<String, String>> mControlListenerT = new ShowTipsDialog.IShowTipsDialogonClick<HashMap<String, String>>() {
		@Override
		public void onClick(ShowTipsDialog.TIPID itemId, HashMap<String, String> mes) {
			// ID_2 asks for delete confirmation. ID_1 opens the manage page with the activity's
			// fields as strings and activityType "2", or with no arguments when the detail is not
			// loaded.
			if(itemId == ShowTipsDialog.TIPID.ID_2){
				// 确认对话框
				showDeleteActDialog();
			}else if(itemId == ShowTipsDialog.TIPID.ID_1){
				ActDetailSingle 	single = getController().getActDetailSingle();
				if(single != null){
					HashMap<String, String>	userInfoMap = new HashMap<String, String>();
					userInfoMap.put("actID", m_lActID+"");
					userInfoMap.put("actTypeID", single.getTypeid()+"");
					userInfoMap.put("activityName", single.getActivityname()+"");
					userInfoMap.put("actPerson", single.getActivictynum()+"");
					userInfoMap.put("target", single.getTarget()+"");
					userInfoMap.put("activityCost", single.getActivitycost()+"");
					userInfoMap.put("actAddress", single.getActivitylocale());
					userInfoMap.put("actPicURL", single.getActivityimg());
					userInfoMap.put("actStartTime", single.getStarttime());
					userInfoMap.put("activityexplain", single.getActivityexplain());
					userInfoMap.put("activityType", "2");
					
					ContainerHelper.launchFragmentToPut(getActivity(), null, ActEachDetailManage_BM_Fragment.class,"userInfoMap", userInfoMap);
				}else{
					ContainerHelper.launchFragment(getActivity(), null, ActEachDetailManage_BM_Fragment.class);
				}
			}
		}
	};
	/**
	 * 管理此活动
	 * @Deprecated 此函数由函数showControlThisActivityT代替
	 */
	@Deprecated
	private ShowTipsDialog<HashMap<String, String>> controlDialog = null;
	@Deprecated
	public ShowTipsDialog.IShowTipsDialogonClick<HashMap<String, String>> mControlListener = new ShowTipsDialog.IShowTipsDialogonClick<HashMap<String, String>>() {
		@Override
		public void onClick(ShowTipsDialog.TIPID itemId, HashMap<String, String> mes) {
			// In this three-entry flow ID_3 deletes, while ID_1 and ID_2 open the older manage
			// page and differ only in startIndex "0" or "1".
			if(itemId == ShowTipsDialog.TIPID.ID_3){
				// 确认对话框
				showDeleteActDialog();
			}else if(itemId == ShowTipsDialog.TIPID.ID_1 || itemId == ShowTipsDialog.TIPID.ID_2){
				ActDetailSingle 	single = getController().getActDetailSingle();
				if(single != null){
					HashMap<String, String>	userInfoMap = new HashMap<String, String>();
					userInfoMap.put("actID", m_lActID+"");
					userInfoMap.put("actTypeID", single.getTypeid()+"");
					userInfoMap.put("activityName", single.getActivityname()+"");
					userInfoMap.put("actPerson", single.getActivictynum()+"");
					userInfoMap.put("target", single.getTarget()+"");
					userInfoMap.put("activityCost", single.getActivitycost()+"");
					userInfoMap.put("actAddress", single.getActivitylocale());
					userInfoMap.put("actPicURL", single.getActivityimg());
					userInfoMap.put("actStartTime", single.getStarttime());
					userInfoMap.put("activityexplain", single.getActivityexplain());
					if(itemId == ShowTipsDialog.TIPID.ID_2){
						userInfoMap.put("startIndex", "1");
					}else{
						userInfoMap.put("startIndex", "0");
					}
					
					ContainerHelper.launchFragmentToPut(getActivity(), null, ActEachDetailManage_Fragment.class,"userInfoMap", userInfoMap);
				}else{
					ContainerHelper.launchFragment(getActivity(), null, ActEachDetailManage_Fragment.class);
				}
			}
		}
	};
	@Deprecated
	public void showControlThisActivity(){
		// Built once and cached; later calls just show it again with an empty map.
		if(controlDialog == null){
			controlDialog = new ShowTipsDialog<HashMap<String, String>>(getActivity(),mControlListener);
			ArrayList<String> s = new ArrayList<String>();
			s.add(MixHelper.getResString(getActivity(), R.string.act_baoming_ctrl));
			s.add(MixHelper.getResString(getActivity(), R.string.act_qiandao_ctrl));
			s.add(MixHelper.getResString(getActivity(), R.string.act_del));
			controlDialog.setItem(s,MixHelper.getResString(getActivity(), R.string.act_ctrl),MixHelper.getResString(getActivity(), R.string.mycancel));
			controlDialog.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
		}
		controlDialog.show(new HashMap<String, String>());
	}
	public void showControlThisActivityT(){
		// Built on first use with two entries and cached; the promoter reaches it from the manage
		// button.
		if(mControlDialog == null){
			mControlDialog = new ShowTipsDialog<HashMap<String, String>>(getActivity(),mControlListenerT);
			ArrayList<String> s = new ArrayList<String>();
			s.add(MixHelper.getResString(getActivity(), R.string.just_ctrl));
			s.add(MixHelper.getResString(getActivity(), R.string.date_del));
			mControlDialog.setItem(s,MixHelper.getResString(getActivity(), R.string.act_date),MixHelper.getResString(getActivity(), R.string.mycancel));
			mControlDialog.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
		}
		mControlDialog.show(new HashMap<String, String>());
	}
	
	
	
	/**
	 * 回复讨论 长按 除下面的其他情形
	 */
	private ShowTipsDialog<HashMap<String, String>> afterPressTipsDialogDe = null;
	/**
	 * 回复/删除讨论 长按 针对自己的评论，或者自己是活动创建者
	 */
	private ShowTipsDialog<HashMap<String, String>> afterPressTipsDialog = null;
	public ShowTipsDialog.IShowTipsDialogonClick<HashMap<String, String>> mTipsListener = new ShowTipsDialog.IShowTipsDialogonClick<HashMap<String, String>>() {
		@Override
		public void onClick(ShowTipsDialog.TIPID itemId,HashMap<String, String> mes) {
			LOGD("第" + itemId + "项按下");
			// Both ids are parsed from the map built by the list's click handlers. ID_1 stores the
			// reply target in the shared upload object before opening the input. ID_2 asks to
			// confirm deleting that comment.
			Long commentid = Long.valueOf(mes.get("commentid"));
			Long replyskyid = Long.valueOf(mes.get("replyskyid"));
			String nickName = mes.get("nickname");
			if(commentid != null && replyskyid != null){
				switch(itemId){
					case ID_1:
						getController().getCommentUpload().setParentid(commentid);
						getController().getCommentUpload().setParentskyid(replyskyid);
						getController().getCommentUpload().setParentName(nickName);
						commentBtnDownDetail(nickName);
						break;
					case ID_2:
						// 删除讨论 确认提示框
						showToDeleteOneCommentDialog(commentid);
						break;
					default:
						break;
				}
			}
		}
	};
	/**
	 * Two dialogs are cached, one with reply only and one with reply and delete; hasDelete picks
	 * which, and each is built on first use.
	 */
	public ShowTipsDialog<HashMap<String, String>> getTipsDialog(boolean hasDelete){
		ShowTipsDialog<HashMap<String, String>> dialog = null;
		if(hasDelete){
			if(afterPressTipsDialog == null){
				afterPressTipsDialog = new ShowTipsDialog<HashMap<String, String>>(getActivity(),mTipsListener);
				ArrayList<String> s = new ArrayList<String>();
				s.add(MixHelper.getResString(getActivity(), R.string.huifu));
				s.add(MixHelper.getResString(getActivity(), R.string.mydelete));
				afterPressTipsDialog.setItem(s);
			}
			dialog = afterPressTipsDialog;
		}else{
			if(afterPressTipsDialogDe == null){
				afterPressTipsDialogDe = new ShowTipsDialog<HashMap<String, String>>(getActivity(),mTipsListener);
				ArrayList<String> s = new ArrayList<String>();
				s.add(MixHelper.getResString(getActivity(), R.string.huifu));
				afterPressTipsDialogDe.setItem(s);
			}
			dialog = afterPressTipsDialogDe;
		}
		return dialog;
	}

	/***
	 * 举报
	 */
	private ShowTipsDialog<HashMap<String, String>> toReportTipsDialog = null;
	public ShowTipsDialog.IShowTipsDialogonClick<HashMap<String, String>> mToReportTipsListener = new ShowTipsDialog.IShowTipsDialogonClick<HashMap<String, String>>() {
		@Override
		public void onClick(ShowTipsDialog.TIPID itemId,HashMap<String, String> mes) {
			LOGD("第" + itemId + "项按下");
			// The id is parsed from the map filled by the down-arrow handler; ID_1 opens the
			// tip-off page with sourceType "4" and this activity as its target.
			long activityid = Long.valueOf(mes.get("activityid"));
			switch(itemId){
				case ID_1:{
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("sourceType", "4");
					userInfoMap.put("tipOffId", activityid+"");
					ContainerHelper.launchFragmentToPut(getActivity(), null, TipOffFragment.class,"userInfoMap", userInfoMap);
				}
					break;
				default:
					break;
			}
		}
	};
	public ShowTipsDialog<HashMap<String, String>> getToReportTipsDialog(){
		// Built once with a single report entry, no title and a cancel entry.
		if(toReportTipsDialog == null){
			toReportTipsDialog = new ShowTipsDialog<HashMap<String, String>>(getActivity(),mToReportTipsListener);
			ArrayList<String> s = new ArrayList<String>();
			s.add(MixHelper.getResString(getActivity(), R.string.jubao));
			toReportTipsDialog.setItem(s,null,MixHelper.getResString(getActivity(), R.string.mycancel));
			toReportTipsDialog.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
		}
		return toReportTipsDialog;
	}
	
	private DialogContainerFromXML	toDeletedOneCommentDialog = null;
	public void showToDeleteOneCommentDialog(final long commentid){
		// A new dialog is built only when none is showing, so repeated taps don't stack copies.
		// Confirming starts a progress dialog that onRefreshAfterDeleteOneComment stops.
		if(toDeletedOneCommentDialog == null || !toDeletedOneCommentDialog.isShowing()){
			toDeletedOneCommentDialog = new DialogContainerFromXML(getActivity(), R.layout.huodong_eachdetail_delete_one_comment_dialog);
			toDeletedOneCommentDialog.show();
			toDeletedOneCommentDialog.setCancelable(true);//两种都可以点击返回清除
			RelativeLayout sure = (RelativeLayout) toDeletedOneCommentDialog.findViewById(R.id.rlBtnSure);
			RelativeLayout cancel = (RelativeLayout) toDeletedOneCommentDialog.findViewById(R.id.rlBtnCancel);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProgressDialogUtils.startProgressDialog(getActivity());
					getController().refreshDeleteOneComment(commentid);
					toDeletedOneCommentDialog.dismiss();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toDeletedOneCommentDialog.dismiss();
				}
			});
		}
	}
	
	private DialogContainerFromXML	alreadyDeletedActDialog = null;
	public void showAlreadyDeleteActDialog(){
		// Not cancelable, so the user leaves only through its button, which also finishes the
		// page. It shows when a comment fetch finds the delete flag set, or after a successful
		// delete.
		if(alreadyDeletedActDialog == null || !alreadyDeletedActDialog.isShowing()){
			alreadyDeletedActDialog = new DialogContainerFromXML(getActivity(), R.layout.huodong_eachdetail_manage_delete_already_dialog);
			alreadyDeletedActDialog.show();
			alreadyDeletedActDialog.setCancelable(false);
			RelativeLayout cancel = (RelativeLayout) alreadyDeletedActDialog.findViewById(R.id.rlBtnCancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alreadyDeletedActDialog.dismiss();
					onBackPressed();
				}
			});
		}
	}
	
	private DialogContainerFromXML	deleteActDialog = null;
	public void showDeleteActDialog(){
		// Back press is enabled on this dialog; confirming sends the delete request with the
		// current user's sky id, and the outcome arrives in onRefreshDeleteAct.
		if(deleteActDialog == null || !deleteActDialog.isShowing()){
			deleteActDialog = new DialogContainerFromXML(getActivity(), R.layout.huodong_eachdetail_manage_delete_dialog);
			deleteActDialog.EnableBackPressed(true);
			deleteActDialog.show();
			RelativeLayout sure = (RelativeLayout) deleteActDialog.findViewById(R.id.rlBtnSure);
			RelativeLayout cancel = (RelativeLayout) deleteActDialog.findViewById(R.id.rlBtnCancel);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getController().refreshDeleteAct(m_lActID,mUserInfo.getSkyId());
					deleteActDialog.dismiss();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteActDialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Called from the fetch callbacks, including network failure, to stop both spinners and stamp
	 * the refresh time.
	 */
	private void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
		// Load-more stays enabled until the controller reports the last page through onLoadOver.
		mList.setPullLoadEnable(m_bLoadOver?false:true);
		mList.setRefreshTime(getCurrentTime());
	}
	private void getMoreList(){
		// The page advances before the request, and onRefreshComment steps it back on failure. For
		// example, 2 becomes 3, and a failed fetch returns it to 2, so the next pull asks for page
		// 3 again.
		m_iPageStart++;
		// The flag is false for paging fetches and set true by reFreshList.
		getController().setNeedRefreshList(false);
		getController().refreshComment(m_lActID, m_iPageStart);
	}
	private void reFreshList(){
		getController().setNeedRefreshList(true);
		m_iPageStart = 1;
		// Detail and first comment page are requested together. A logged-out viewer is sent as sky
		// id 0, while the coordinates always come from the cached user.
		getController().refreshThisPage(m_lActID,(LoginCheck.isLogin()?mUserInfo.getSkyId():0),mUserInfo.getLongitude(),mUserInfo.getLatitude());
		getController().refreshComment(m_lActID, m_iPageStart);
	}
	@Override
	public void onRefresh() {
		hide_rlReview();
        reFreshList();
	}

	@Override
	public void onLoadMore() {
		hide_rlReview();
		getMoreList();
	}
	
	/**
	 * Controller callbacks, one per request type; most of them stop the shared progress dialog
	 * that the triggering action started.
	 */
	private ActEachDetailController.Ihuodong_eachdetailController	mlistener = new ActEachDetailController.Ihuodong_eachdetailController(){
		@Override
		public void onRefreshComment(boolean result, String msg) {
			LOGD(TAG+"onRefreshComment result = "+result+" msg = "+msg);
			onLoad();
			initCommentData();
			ProgressDialogUtils.stopProgressDialog();
			if(!result){
				// Only paging is undone, so a failed first page leaves m_iPageStart at 1.
				if(m_iPageStart > 1) m_iPageStart--;
				MyToastUtils.showToast(getActivity(), msg);
			}
			
			if(getController().getActDetailSingle() != null){
				// The delete flag is checked after every comment fetch, so a deleted activity
				// shows the blocking dialog as soon as data comes back.
				if(getController().getActDetailSingle().getDelete() == 1){//活动已经被删除
					showAlreadyDeleteActDialog();
				}
			}
		}
		@Override
		public void onRefreshThisPage(boolean result, String msg) {
			onLoad();
			initCommentData();
			ProgressDialogUtils.stopProgressDialog();
			// The role is computed first because initBaoMingOrCancel and initTopRightType both
			// read m_iIsBaoMing.
			initBaoMingOrGuanLi();
			initBaoMingOrCancel();
			initTopRightType();
			if(!result){
				MyToastUtils.showToast(getActivity(), msg);
			}else{
				// The overlay is removed only after a successful detail fetch; on failure it stays
				// and keeps blocking the page while the toast shows the message.
				if(m_rlLoading.getVisibility() != View.GONE){
					m_rlLoading.setOnClickListener(null);//用做屏蔽界面响应
					m_rlLoading.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onRefreshUpload(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			LOGD(TAG+"onRefreshUpload : 上传后result = "+result+"  msg = "+msg);
			hide_rlReview();
			// On success the typed text is cleared and the hint restored before the list is
			// rebuilt from the controller.
			if(result){
				MyToastUtils.showToast(getActivity(), "评论成功");
				m_rlReview.setInputMessageTextToString("");
				m_rlReview.setInputHintText(mInputCommentHint);
				initCommentData();
			}else{
				ProgressDialogUtils.stopProgressDialog();
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onRefreshDeleteAct(boolean result, String msg) {
			if(result){
				MyToastUtils.showToast(getActivity(), "删除成功");
				// Broadcasts action "com.ActEachdetailFragment" with isRefresh true so that
				// receivers of that action can update, then blocks this page with the
				// already-deleted dialog.
				Intent intent = new Intent("com.ActEachdetailFragment");
                intent.putExtra("isRefresh", true);//【isRefresh】是否需要刷新
                getActivity().sendBroadcast(intent);
				
				showAlreadyDeleteActDialog();
			}else{
				ProgressDialogUtils.stopProgressDialog();
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
		
		@Override
		public void onNetFailed() {
			onLoad();
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
		}

		@Override
		public void onRefreshAfterBaoMing(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			LOGI(TAG+"result = "+result);
			if(result){
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.baoming_succ));
				ActDetailSingle actDetailSingle = getController().getActDetailSingle();
				
				//设置本地报名状态
				actDetailSingle.setRegstate(1);
				ArrayList<ActDetailSingle> list = AppCacheManager.instance().getNeedRefreshActivity(actDetailSingle.getActivityid());
				if(list != null && list.size() != 0){
					for(ActDetailSingle a : list){
						a.setRegstate(1);
					}
				}
				
				initBaoMingOrGuanLi();
				initBaoMingOrCancel();
				initTopRightType();
				// Restarting the throttle here means the next manage-button tap is measured from
				// this success.
				mButtonClickDelayCur = System.currentTimeMillis();
			}else{
				ProgressDialogUtils.stopProgressDialog();
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onRefreshAfterBaoMingCancel(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			if(result){
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.baoming_cancel));
				ActDetailSingle actDetailSingle = getController().getActDetailSingle();
				if(actDetailSingle != null){
					//设置本地报名人数
					actDetailSingle.setRegstate(0);
					// The count is decremented but never drops below 0: 3 becomes 2, and 0 stays
					// 0.
					actDetailSingle.setRegistrationnum(Math.max(0,actDetailSingle.getRegistrationnum()-1));
					if(actDetailSingle.getRegistration() != null){
						for(ActDSRegister t : actDetailSingle.getRegistration()){
							if(t.getSkyid() == CacheManager.instance().getUser().getSkyId()){
								// The break right after remove matters: continuing a for-each loop
								// over a java.util list that was just changed would throw
								// ConcurrentModificationException.
								actDetailSingle.getRegistration().remove(t);
								break;
							}
						}
					// Runs only when the registration list exists, rebuilding the header so that
					// the removed user no longer appears.
					initCommentData();
					}
					
					ArrayList<ActDetailSingle> list = AppCacheManager.instance().getNeedRefreshActivity(actDetailSingle.getActivityid());
					if(list != null && list.size() != 0){
						for(ActDetailSingle a : list){
							a.setRegstate(0);
							// Cached copies take the already decremented count rather than
							// decrementing their own.
							a.setRegistrationnum(actDetailSingle.getRegistrationnum());
							if(a.getRegistration() != null){
								for(ActDSRegister t : a.getRegistration()){
									if(t.getSkyid() == CacheManager.instance().getUser().getSkyId()){
										a.getRegistration().remove(t);
										break;
									}
								}
							}
						}
					}
					
					initBaoMingOrGuanLi();
					initBaoMingOrCancel();
					initTopRightType();
					
				}
				mButtonClickDelayCur = System.currentTimeMillis();
			}else{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onRefreshAfterDeleteOneComment(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			if(result){
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.delete_succ));
				initCommentData();
			}else{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onLoadOver(boolean over) {
			// Stored here and applied by onLoad after each fetch.
			m_bLoadOver = over;
		}

		@Override
		public void onRefresRefunds(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			if(result){
				MyToastUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.frag_auth_btn_commit_tip));
			}else{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onPartyExplain(boolean ret, String msg) {
		}
	};
	
	/**
	 * Sets the top-right label from role and state; every branch leaves the button hidden, and a
	 * single space blanks the label when there is no role or no detail.
	 */
	private void initTopRightType(){
		if(getController().getActDetailSingle() != null){
			int status = getController().getActDetailSingle().getState();
			if(m_iIsBaoMing == 1){//普通人
	            if(status == 2){
					m_rlBtnTopRight.setVisibility(View.GONE);
					m_tvTopRight.setText(MixHelper.getResString(getActivity(), R.string.xml_saoma));
				}else if(status == 3){
					m_rlBtnTopRight.setVisibility(View.GONE);
					m_tvTopRight.setText(MixHelper.getResString(getActivity(), R.string.xml_pingjia));
				}else{
					m_rlBtnTopRight.setVisibility(View.GONE);
				}
	        }else if(m_iIsBaoMing == 2){//老板
				if(status == 8){
					m_rlBtnTopRight.setVisibility(View.GONE);
					m_tvTopRight.setText(MixHelper.getResString(getActivity(), R.string.isdel));
				}else if(status == 7){
					m_rlBtnTopRight.setVisibility(View.GONE);
					m_tvTopRight.setText(MixHelper.getResString(getActivity(), R.string.xml_isover));
				}else if(status == 9){
					m_rlBtnTopRight.setVisibility(View.GONE);
					m_tvTopRight.setText(MixHelper.getResString(getActivity(), R.string.xml_getmoney));
				}else{
					m_rlBtnTopRight.setVisibility(View.GONE);
				}
			}else{//没有报名信息
				m_rlBtnTopRight.setVisibility(View.GONE);
				m_tvTopRight.setText(" ");
			}
		}else{
			m_rlBtnTopRight.setVisibility(View.GONE);
			m_tvTopRight.setText(" ");
		}
	}
	
	/**判断是否报名本活动，此函数strongly depend getController().getActDetailSingle()*/
	private void initBaoMingOrGuanLi() {
		// The user is re-read from the cache on every call, but the role is computed only while it
		// is still 0. Once a logged-in viewer and a loaded detail have been seen, it stays 2 for
		// the promoter and 1 for everyone else.
		mUserInfo = CacheManager.instance().getUser();
		if(m_iIsBaoMing == 0){
			ActDetailSingle actDetailSingle = getController().getActDetailSingle();
			if(actDetailSingle != null && LoginCheck.isLogin())
			{
				m_iIsBaoMing = actDetailSingle.getPromoterskyid() == mUserInfo.getSkyId()?2:1;
			}
		}
	}
	
	/**
	 * Styles the manage button. With no detail or no login it shows the sign-up look. For role 1
	 * the text and background follow the state, with a gray background in every case except
	 * sign-up and refund.
	 */
	private void initBaoMingOrCancel(){
		ActDetailSingle actDetailSingle = getController().getActDetailSingle();
		if(actDetailSingle != null && LoginCheck.isLogin()){
			if(m_iIsBaoMing == 2){
				//管理
				m_imgBtnManageBZ.setVisibility(View.VISIBLE);
				
				m_imgBtnManageBZ.setImageResource(R.drawable.activity_manage_pic);
				m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.just_ctrl));
				m_rlBtnManage.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);
			}else if(m_iIsBaoMing == 1){
				if(actDetailSingle.getState() == 1){
					if(actDetailSingle.getRegstate() == 1){
						//取消报名
						m_imgBtnManageBZ.setVisibility(View.GONE);
						m_imgBtnManageBZ.setImageResource(R.drawable.ktvcommentlist_img_love_sel);
						m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.to_cancel_baoming));
						
						m_rlBtnManage.setBackgroundResource(R.drawable.activity_manage_bt_gray);
					}else{
						//报名
						m_imgBtnManageBZ.setVisibility(View.VISIBLE);
						m_imgBtnManageBZ.setImageResource(R.drawable.ktvcommentlist_img_love);
						m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.to_baoming));
						
						m_rlBtnManage.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);
					}
				}else if(actDetailSingle.getState() == 2){
					//正在进行
					m_imgBtnManageBZ.setVisibility(View.GONE);
					m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.is_activity));
					
					m_rlBtnManage.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				}else if(actDetailSingle.getState() == 4){
					//退款
					m_imgBtnManageBZ.setVisibility(View.GONE);
					m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.tuikuan));
					m_rlBtnManage.setBackgroundResource(R.drawable.fbtn_bottom_manage);
				}else if(actDetailSingle.getState() == 5){
					//退款中
					m_imgBtnManageBZ.setVisibility(View.GONE);
					m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.tuikuaning));
					m_rlBtnManage.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				}else if(actDetailSingle.getState() == 6){
					//已账平
					m_imgBtnManageBZ.setVisibility(View.GONE);
					m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.isok));
					
					m_rlBtnManage.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				}else if(actDetailSingle.getState() == 7){
					//活动已过期
					m_imgBtnManageBZ.setVisibility(View.GONE);
					m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.isover));
					
					m_rlBtnManage.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				}else{
					//不显示按钮
					m_imgBtnManageBZ.setVisibility(View.GONE);
					m_imgBtnManageBZ.setImageResource(R.drawable.ktvcommentlist_img_love);
					m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.is_activity));
					
					m_rlBtnManage.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				}
			}
		}else{
			//报名
			m_imgBtnManageBZ.setVisibility(View.VISIBLE);
			m_imgBtnManageBZ.setImageResource(R.drawable.ktvcommentlist_img_love);
			m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.to_baoming));
			
			m_rlBtnManage.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);
		}
	}
    
	/**
	 * @description 接收到输入面板上的点击事件
	 */
	private ActEachDetailReview.OnCorpusSelectedListener mOnCorpusSelectedListener = new ActEachDetailReview.OnCorpusSelectedListener() {
		@Override
		public void onCorpusSelected(ChatEmoji emoji) {
			
		}
		@Override
		public void sendMessage(String msg) {
			LOGD(TAG+"sendMessage : "+msg);
			// Sky id and content are filled last. Parent id, parent sky id and name stay as the
			// comment button or reply option left them, and the activity id stays as set in
			// createController.
			getController().getCommentUpload().setSkyId(CacheManager.instance().getUser().getSkyId());
			getController().getCommentUpload().setContent(msg);				//要先赋值的上传讨论数据，然后调用上传
			getController().refreshUploadComment();
			ProgressDialogUtils.startProgressDialog(getActivity());
		}
		@Override
		public void onCorpusDeleted() {
			
		}
	};
	private View.OnClickListener channelOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_firend:
					// Each entry stores its channel in STR_SHARE before shareDialog reads it, then
					// dismisses the popup.
					STR_SHARE = ShareUtils.SHARED_WECHATCIRCLE; // 分享到朋友圈
					shareDialog(m_lActID);
					channelPopupWindow.dismiss();
					break;
				case R.id.ll_weixin:
					STR_SHARE = ShareUtils.SHARED_WECHAT; // 分享到微信好友
					shareDialog(m_lActID);
					channelPopupWindow.dismiss();
					break;
				case R.id.ll_qq:
					STR_SHARE = ShareUtils.SHARED_QQ; // 分享到QQ好友
					shareDialog(m_lActID);
					channelPopupWindow.dismiss();
					break;
				case R.id.ll_copy:
					STR_SHARE = "copy";
					shareDialog(m_lActID);
					channelPopupWindow.dismiss();
					break;
				default:
					break;
			}
		}
	};
}
