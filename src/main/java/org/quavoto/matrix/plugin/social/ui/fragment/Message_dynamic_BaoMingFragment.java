/*
 * Shows a pull-to-refresh, load-more list of sign-up entries held by the controller and lets the
 * user approve pending ones. The fragment asks the controller for pages. The controller answers
 * through the listener, which stops the list's pull indicators, rebinds the adapter to the
 * controller's list and grows the phone-highlight flags in mImage_bs. The adapter reads actList
 * directly and can change an entry's state while drawing it. Approving runs from a row's status
 * image through a confirm dialog to the controller, and its reply in onRefreshAfterPass marks the
 * entry with the matching local id as state 1.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import org.quavoto.matrix.container.util.LogUtil;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.Message_dynamic_BaoMingController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_BaoMing;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.view.CallPhoneDialog;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.XCRoundImageView;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.FaceConversionUtil;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * 动态-报名的界面
 */
public class Message_dynamic_BaoMingFragment extends	SFragment<Message_dynamic_BaoMingController> implements XListView.IXListViewListener{
	
	private static final String TAG = "Message_dynamic_BaoMingFragment ";
	private View 							mMainView = null;
	private XListView 						mXListView = null;
	private Mes_BaoMingAdapter				mMes_BaoMingAdapter = null;
	/**
	 * Points at the controller's own list once initEachData runs, so the adapter counts and draws
	 * whatever the controller holds; it starts empty, so getCount returns 0 before the first load.
	 */
	private ArrayList<Message_dynamic_BaoMing> actList = new ArrayList<Message_dynamic_BaoMing>();
	/**
	 * Read once in initWidgets from the cache; reFreshList and the approve dialog read its id and
	 * location, so it must be set before either runs.
	 */
	private UserInfo mUserInfo = null;
	
	/**
	 * True until the first onRefreshList call; that first call skips the change notification and
	 * each later one sends it.
	 */
	private boolean bFirstComing = true;
	/**
	 * Last value from onLoadOver; onLoad passes it to setPullLoadEnable, so load-more stays
	 * enabled only while it is true.
	 */
	private boolean m_bLoadOver = false;
	/**
	 * One flag per row, indexed by list position, choosing the highlighted or plain phone look;
	 * getView reads elementAt(position), so it needs at least as many entries as actList. Cleared
	 * on page 1 and grown in initEachData.
	 */
	public Vector<Boolean> mImage_bs = new Vector<Boolean>();

	@Override
	protected Message_dynamic_BaoMingController createController() {
		// Hands the controller the listener below, the route by which all its results reach this
		// fragment.
		return new Message_dynamic_BaoMingController(mListener);
	}
	
	private Message_dynamic_BaoMingController.IMessage_dynamic_BaoMingController mListener = new Message_dynamic_BaoMingController.IMessage_dynamic_BaoMingController() {
		@Override
		public void onRefreshList(int page) {
			try {
				if(page == 1){
					mImage_bs.clear();
				}
				onLoad();
				initEachData();
				
				if(bFirstComing == true) {
					bFirstComing = false;
				}else {
					// Skipped on the very first list load; every later load notifies observers of
					// MES_ACT_DYNAMIC_EACH_CHANGED.
					ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_ACT_DYNAMIC_EACH_CHANGED);
				}
			} catch (Exception e) {
				LOGE(TAG + "line.73 - onRefreshList e = " + e);
			}
		}
		
		@Override
		public void onRefresh(boolean result,String msg) {
			LOGD(TAG + "onRefresh结果: " + result + "状态码: " + msg);
			onLoad();
			if(result) {
				getController().refreshFromLocal();	
			}else {
				MyToastUtils.showToast(getActivity(), msg);
			}
			
		}
		
		@Override
		public void onNetFailed() {
			onLoad();
			// Also closes the progress dialog that the approve button opens.
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onRefreshAfterPass(boolean result, String msg) {
			onLoad();
			ProgressDialogUtils.stopProgressDialog();
			if(result) {
				if(getController().getM_lLocalId()>=0) {
					for(Message_dynamic_BaoMing act : getController().getMessage_dynamic_BaoMingList()) {
						// break stops at the first entry with that local id.
						if(act.getLocalId() == getController().getM_lLocalId()) {
							act.setState(1);
							getController().updateOneDataFromLocal(act);
							break;
						}
					}
					// Only when ACTIVITYNUM is 1 does the controller also send its message.
					if(SocialConstants.ACTIVITYNUM == 1){
						getController().sendMessage();
					}
					getController().setM_lLocalId(-1);
					initEachData();
				}
			}else {
				getController().setM_lLocalId(-1);
				MyToastUtils.showToast(getActivity(), msg);
			}
			
		}

		@Override
		public void onLoadOver(boolean over) {
			m_bLoadOver = over;
		}
	};
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// initWidgets also starts the first refresh, so a load begins as soon as the view exists.
		mMainView = inflater.inflate(R.layout.message_dynamicpage_baomingpage, container, false);
		initWidgets();
		return mMainView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	// 初始化
	public void initWidgets() {
		mXListView = (XListView)mMainView.findViewById(R.id.XList);
		mXListView.setRefreshTime(getCurrentTime());
		mXListView.setPullRefreshEnable(true);
		// The fragment itself is the pull listener, so pulling down calls onRefresh and pulling up
		// calls onLoadMore.
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.refreshDrawableState();
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LOGD(TAG + "mXListView : onItemClick : arg2 = " + position);	
				// position is offset by one from the controller's list, so position 1 maps to
				// index 0; the check drops any position outside the list.
				if((position-1)>=0 && (position-1)<getController().getMessage_dynamic_BaoMingList().size()) {
					Message_dynamic_BaoMing eachActData = getController().getMessage_dynamic_BaoMingList().get(position-1);	
				}
			}
		});
		// Must run before reFreshList, which reads the user's id and location.
		mUserInfo = CacheManager.instance().getUser();
		reFreshList();
	}
	
	// 初始化列表
	private void initEachData() {
		LOGD(TAG + "initEachData START");
		LogUtil.debug(TAG, getController().getMessage_dynamic_BaoMingList().size() + "");
		actList = getController().getMessage_dynamic_BaoMingList();
		ArrayList<Message_dynamic_BaoMing> baoMingList = getController().getBaoMingList();
		if( actList != null) {
			if(mMes_BaoMingAdapter == null) {
				mMes_BaoMingAdapter = new Mes_BaoMingAdapter(getActivity());
				mXListView.setAdapter(mMes_BaoMingAdapter);
				for(int i = 0; i< actList.size(); i++){
					mImage_bs.add(false);
				}
			}else {
				if(baoMingList != null){
					for(int i = 0; i< baoMingList.size(); i++){
						mImage_bs.add(false);
					}
				}
				mMes_BaoMingAdapter.notifyDataSetChanged();
			}
		// Runs on each call with a non-null list, so expiry checks and relative times in getView
		// use the controller's latest time.
		mMes_BaoMingAdapter.setCurrentTime(getController().getCurrentTime());
		}
	}
	
	
	// 获取当前系统时间
	private String getCurrentTime() {
		// 设置日期格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}
	
	// 更新
	private void onLoad() {
		// Called from the controller callbacks and after load-more to end both pull animations and
		// refresh the label.
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setPullLoadEnable(m_bLoadOver);
		mXListView.setRefreshTime(getCurrentTime());
	}
	
	// 加载更多
	public void getMoreList() {
		// Advances the page id by one and requests the next page, then calls onLoad at once
		// without waiting for the reply.
		LOGD(TAG + "getMoreList START");
		getController().setShowPageIdAdd(1);
		getController().getMoreBaoMingList(false);
		onLoad();
	}
	
	// 刷新
	public void reFreshList() {
		LOGD(TAG + "reFreshList START");
		// Resets to page 1 so that a pull-down always restarts from the first page.
		getController().setShowPageId(1);
		getController().refresh(mUserInfo.getSkyId(), mUserInfo.getLongitude(), mUserInfo.getLatitude());	
	}

	@Override
	public void onRefresh() {
		reFreshList();
	}

	@Override
	public void onLoadMore() {
		getMoreList();
		
	}
	
	// 报名列表的Adaper
	public class Mes_BaoMingAdapter extends BaseAdapter{
		/**
		 * Draws the outer fragment's actList and writes state changes back through the controller;
		 * its own state is the reference time string.
		 */
		private Context mContext = null;
		private LayoutInflater mInflater = null;
		/**
		 * Reference time for relative times and expiry; overwritten by setCurrentTime in
		 * initEachData right after the adapter is made.
		 */
		private String m_czCurrentTime = "2015-4-24 12:12:12";
		
		public Mes_BaoMingAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}
		
		public void setCurrentTime(String time) {
			m_czCurrentTime = time;
		}
		
		public String getCurrentTime() {
			return m_czCurrentTime;
		}
		
		@Override
		public int getCount() {
			return actList.size();
		}

		@Override
		public Object getItem(int position) {
			return actList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids are not stable across list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.message_dynamicpage_baoming_item, parent,false);
				// 照片
				viewHolder.mh_imgSponsorPhoto = (XCRoundImageView)convertView.findViewById(R.id.imgSponsorPhoto);
				// 名称
				viewHolder.mh_tvSponsorName = (TextView)convertView.findViewById(R.id.tvSponsorName);
				// 已支付
				viewHolder.mh_imgAlreadyPay = (ImageView)convertView.findViewById(R.id.imgAlreadyPay);
				// 性别
				viewHolder.mh_imgSponsorSex = (ImageView)convertView.findViewById(R.id.imgSponsorSex);
				// 年龄
				viewHolder.mh_tvSponsorAge = (TextView)convertView.findViewById(R.id.tvSponsorAge);
				// 距离
				viewHolder.mh_tvDistance = (TextView)convertView.findViewById(R.id.tvDistance);
				// 最后一次登录
				viewHolder.mh_tvLastLoginTime = (TextView)convertView.findViewById(R.id.tvLastLoginTime);
				// 报名活动类型
				viewHolder.mh_tvBaoMingType = (TextView)convertView.findViewById(R.id.tvBaoMingType);
				// 心声
				viewHolder.mh_tvBaoMingCom = (TextView)convertView.findViewById(R.id.tvBaoMingCom);
				// 报名时间
				viewHolder.mh_tvBaoMingTime = (TextView)convertView.findViewById(R.id.tvBaoMingTime);
				// 报名状态图片
				viewHolder.mh_imgBaoMingType = (ImageView)convertView.findViewById(R.id.imgBaoMingType);
				// 电话显示区域
				viewHolder.mh_llPhoneShow = (LinearLayout)convertView.findViewById(R.id.llPhoneShow);
				// 电话号码
				viewHolder.mh_tvPhoneNum = (TextView)convertView.findViewById(R.id.tvPhoneNum);
				//电话背景图
				viewHolder.iv_phone_icon = (ImageView) convertView.findViewById(R.id.iv_phone_icon);
				// The holder rides on the row view so that recycled rows skip the findViewById
				// calls.
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			Message_dynamic_BaoMing actEach = actList.get(position);
			if(actEach != null) {
				// 头像
				if(actEach.getHeadurl() != null && !"".equals(actEach.getHeadurl())){
					ImageLoader.getInstance().displayImage(actEach.getHeadurl(), viewHolder.mh_imgSponsorPhoto,CacheManager.instance().setImageOptions(3));
				}else{
					if(actEach.getSex() == 1){
						viewHolder.mh_imgSponsorPhoto.setImageResource(R.drawable.findpage_default_img_man);
					}else {
						viewHolder.mh_imgSponsorPhoto.setImageResource(R.drawable.findpage_default_img_woman);
					}
				}
					
				// 用户名
				if(AppCommonInfo.getUserNameCanShowAppPic()){
					viewHolder.mh_tvSponsorName.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, actEach.getNickname()));
				}else{
					viewHolder.mh_tvSponsorName.setText(actEach.getNickname());
				}
				if(actEach.getSex() == 1) {
					viewHolder.mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_male);
				}else {
					viewHolder.mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_female);
				}
				// 年龄
				viewHolder.mh_tvSponsorAge.setText(""+actEach.getAge());
				// 距离
				viewHolder.mh_tvDistance.setText(MixHelper.formatDistanceToString(actEach.getDistance(),2));
				// 最后登录时间
				viewHolder.mh_tvLastLoginTime.setText(MixHelper.getPublishTime(actEach.getLogintime(),m_czCurrentTime));
				// 报名时间
				viewHolder.mh_tvBaoMingTime.setText(MixHelper.getPublishTime(actEach.getCreatetime(),m_czCurrentTime));
				
				int resId = 0;
				// 判断报名的活动是否过期
				if(actEach.getState() == 0){
					// A plain string comparison, which matches time order only when both strings
					// share one fixed-width layout; for example, a reference time ending 12:30
					// against a start time ending 12:00 on the same day compares greater, so the
					// entry becomes state 7.
					if(m_czCurrentTime.compareTo(actEach.getStarttime())>0){
						actEach.setState(7);
						getController().updateOneDataFromLocal(actEach);
					}
				}
				// 检测并加载报名状态图片
				if(actEach.getState() == 0) {
					resId = R.drawable.activity_manage_type_through;
				}else if(actEach.getState() == 1) {
					resId = R.drawable.activity_manage_type_yes_through;
				}else if(actEach.getState() == 4) {
					resId = R.drawable.activity_manage_type_iscancel;
				}else if(actEach.getState() == 7) {
					resId = R.drawable.activity_manage_type_no_through;
				}
				// The status image is hidden for state 4, and for state 1 whose message is 同意报名
				// followed by at least one character; getConmess must not be null when the state
				// is 1.
				if(actEach.getState() == 4 || (actEach.getState() == 1 && actEach.getConmess().matches("^同意报名.+$"))) {
					viewHolder.mh_imgBaoMingType.setVisibility(View.INVISIBLE);
				}else {
					viewHolder.mh_imgBaoMingType.setVisibility(View.VISIBLE);
				}
				
				viewHolder.mh_tvBaoMingType.setText(actEach.getConmess());
				viewHolder.mh_imgBaoMingType.setImageResource(resId);
				// Each row's views carry their own entry as a tag so that the click listeners act
				// on the right entry after the row is reused.
				viewHolder.mh_imgBaoMingType.setTag(actEach);
				viewHolder.mh_imgSponsorPhoto.setTag(actEach);
				//我点击别人的头像,进入别人的空间
				viewHolder.mh_imgSponsorPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping one's own avatar opens MeFragment with a back button, and only
						// when the setting allows it; any other user's avatar opens PersonFragment
						// with that skyId.
						Message_dynamic_BaoMing actEachTag = (Message_dynamic_BaoMing)v.getTag();
						if(actEachTag != null) {
							//查看自己
							if(actEachTag.getSkyid()==CacheManager.instance().getUser().getSkyId()){
								//允许其他人进入自己的空间
								if(AppCommonInfo.getOtherCanEnterMyPage()) {
									HashMap<String, String> userInfoMap = new HashMap<String, String>();
									userInfoMap.put("hasBackBtn", "true");
									ContainerHelper.launchFragmentToPut(getActivity(), null,MeFragment.class,"userInfoMap", userInfoMap);
								}
							}else{
								HashMap<String, String> userInfoMap = new HashMap<String, String>();
								userInfoMap.put("skyId", actEachTag.getSkyid()+"");
								ContainerHelper.launchFragmentToPut(getActivity(), null,PersonFragment.class,"userInfoMap", userInfoMap);
								
							}
						}
					}
				});
				// Only pending entries (state 0) open the approve dialog; other states clear the
				// listener so a reused row does not keep a previous entry's one.
				if(actEach.getState() == 0) {
					viewHolder.mh_imgBaoMingType.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Message_dynamic_BaoMing actEachTag = (Message_dynamic_BaoMing)v.getTag();
							showAgreeBaoMingDialog(actEachTag);
						}
					});
				}else {
					viewHolder.mh_imgBaoMingType.setOnClickListener(null);
				}
				// 已支付
				if(actEach.getIspay() == 0) {
					setViewVisb(viewHolder.mh_imgAlreadyPay, View.GONE);
				}else {
					setViewVisb(viewHolder.mh_imgAlreadyPay, View.VISIBLE);
				}
				// ACTIVITYNUM picks the phone layout: 1 hides it, 2 shows it when a number exists;
				// any other value leaves a recycled row's phone area as it was.
				if(SocialConstants.ACTIVITYNUM == 1){
					viewHolder.mh_llPhoneShow.setVisibility(View.GONE);
				}else if(SocialConstants.ACTIVITYNUM == 2){
					// 电话号码
					if(MixHelper.StringIsEmpty(actEach.getPhone())) {
						setViewVisb(viewHolder.mh_llPhoneShow, View.GONE);
					}else {
						setViewVisb(viewHolder.mh_llPhoneShow, View.VISIBLE);
						viewHolder.mh_tvPhoneNum.setText(actEach.getPhone());
					}
					final String phone = actEach.getPhone();
					final int i = position;
					viewHolder.mh_llPhoneShow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CallPhoneDialog.show(phone, getActivity());
							// Marks this row's flag so the phone area switches to the gray look
							// after the call dialog opens.
							changeState(i);
						}
					});
					
					// Requires mImage_bs to have an entry at this position.
					if(mImage_bs.elementAt(position)) {
						viewHolder.mh_tvPhoneNum.setTextColor(mContext.getResources().getColor(R.color.color_text_white));
						viewHolder.iv_phone_icon.setBackgroundResource(R.drawable.night_phone_icon);
						viewHolder.mh_llPhoneShow.setBackgroundResource(R.drawable.part_phone_background_gray);
					}else {
						viewHolder.mh_tvPhoneNum.setTextColor(mContext.getResources().getColor(R.color.color_ffebae23));
						viewHolder.iv_phone_icon.setBackgroundResource(R.drawable.part_phone);
						viewHolder.mh_llPhoneShow.setBackgroundResource(R.drawable.part_phone_background);
					}
				}
			}
				
			return convertView;
		}
		
		class ViewHolder {
			public XCRoundImageView		mh_imgSponsorPhoto;
			public TextView				mh_tvSponsorName;
			public ImageView			mh_imgAlreadyPay;
			public ImageView			mh_imgSponsorSex;
			public TextView				mh_tvSponsorAge;
			public TextView				mh_tvDistance;
			public TextView 			mh_tvLastLoginTime;
			public TextView 			mh_tvBaoMingType;
			public TextView 			mh_tvBaoMingCom;
			public TextView 			mh_tvBaoMingTime;
			public ImageView			mh_imgBaoMingType;
			public LinearLayout			mh_llPhoneShow;
			public TextView 			mh_tvPhoneNum;
			public ImageView			iv_phone_icon;
		}
		
		/**
		 * Calls setVisibility only when the visibility actually differs.
		 */
		protected void setViewVisb(View v, int vis) {
			if(v.getVisibility() != vis) {
				v.setVisibility(vis);
			}
		}
		
		/**
		 * 改变电话图标的状态
		 */
		public void changeState(int position) {
			if(mImage_bs.elementAt(position)){
				mImage_bs.setElementAt(mImage_bs.elementAt(position), position);
			}else{
				mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
			}
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Holds the last approve dialog so that a second one is not opened while it is showing.
	 */
	private DialogContainerFromXML verifyDialog = null;
	// 显示同意报名的Dialog
	private void showAgreeBaoMingDialog(Message_dynamic_BaoMing actEachTag) {
		if(verifyDialog == null || !verifyDialog.isShowing()) {
			verifyDialog = new DialogContainerFromXML(getActivity(), R.layout.huodong_eachdetail_manage_register_baoming_passdialog);
			verifyDialog.EnableBackPressed(true);
			verifyDialog.show();
			TextView tv = (TextView)verifyDialog.findViewById(R.id.tvAgreePersonPass);
			tv.setText("是否同意"+actEachTag.getNickname()+"报名?");
			RelativeLayout sure = (RelativeLayout)verifyDialog.findViewById(R.id.rlBtnSure);
			// The entry travels on the button's tag, and the click reads it back from there rather
			// than from the method argument.
			sure.setTag(actEachTag);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message_dynamic_BaoMing actEachTag = (Message_dynamic_BaoMing)v.getTag();
					getController().refreshToPass(actEachTag,mUserInfo.getSkyId());
					ProgressDialogUtils.startProgressDialog(getActivity());
					verifyDialog.dismiss();
				}
			});
			RelativeLayout cancel = (RelativeLayout)verifyDialog.findViewById(R.id.rlBtnCancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					verifyDialog.dismiss();
				}
			});
		}
	}
}
