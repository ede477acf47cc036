/*
 * Shows one user's feed of posts ("dynamics") in a pull-to-refresh list: either the signed-in
 * user's own feed or another user's, depending on the skyId extra of the launching intent.
 * createController compares that id with the cached user and builds a DynamicController around the
 * listener field; initWidgets relies on both, resolves the shown user's info from cache or over
 * HTTP, and then startLoadDynamic asks the controller for the first page. Controller callbacks end
 * the progress UI through onLoad and rebind the nested DynamicFragmentAdapter, which draws each
 * UserDynamic by its type and reports taps back through mAdapterListener. Before opening another
 * screen the fragment sets m_bResumeChangeAdapter and may publish an activity or circle snapshot,
 * so that onResume can copy those fields back into the matching list entry and refresh the list.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.quavoto.matrix.plugin.social.controller.DynamicController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.find.PartDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.DynamicEachShowPhotosGridView;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.ui.view.commonView.PhotosGridView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class DynamicFragment extends SFragment<DynamicController> 
									implements OnClickListener,
									XListView.IXListViewListener,
									IBackPressedListener {
	private static final String TAG = "DynamicFragment ";

	private View mMainView = null;
	private RelativeLayout m_rlLoading = null;
	private LinearLayout m_llShowPage = null;
	private RelativeLayout m_rlBtnBack = null;
	private TextView m_tvTitleName = null;
	private RelativeLayout m_rlWriteDy = null;
	private TextView m_tvWriteDy = null;
	private XListView m_xlvList = null;
	private DynamicFragmentAdapter mAdapter = null;
	/**
	 * True only when the intent's skyId equals the cached signed-in user's skyId, as decided in
	 * createController. It switches the title, the write-versus-follow button and the
	 * delete-versus-report item of the arrow menu.
	 */
	private boolean m_bIsMe = false;
	/**
	 * Mirrors the controller's last onLoadOver value; onLoad turns pull-to-load-more off while it
	 * is true.
	 */
	private boolean m_bLoadOver = false;
	/**
	 * Flips to true on the first successful load and never goes back, so only that first result
	 * swaps the loading panel for the page.
	 */
	private boolean m_bPageLoad = false;
	/**
	 * Set just before another screen is launched; onResume consumes it once, refreshing the list
	 * and writing back any snapshot.
	 */
	private boolean m_bResumeChangeAdapter = false;
	
	/**
	 * Snapshot of an activity post built in entryDynamicDetail and handed to AppCacheManager. When
	 * onResume sees it, it copies this object's current fields into the list entry whose joinid
	 * equals its activity id, then clears it.
	 */
	private ActDetailSingle mActDetailSingle = null;
	/**
	 * Circle counterpart of mActDetailSingle; if its status is no longer 1 on resume, the matching
	 * post is also deleted from the feed.
	 */
	private Circle mCircleDetail = null;
	
	/**
	 * Turns adapter child taps into actions. BODY opens the plain detail path, while CIRCLE and
	 * ACTIVITY pass part=true so that circle posts open the circle screen. ARROW opens the
	 * delete/report menu and EXTEND the like/comment popup. A type-3 post always opens its
	 * activity, whichever id was tapped.
	 */
	public DynamicFragmentAdapter.IDynamicFragmentAdapter mAdapterListener = 
										new DynamicFragmentAdapter.IDynamicFragmentAdapter() {
		public void onClickItem(DynamicFragmentAdapter.CHILD_CLICK id, UserDynamic dy) {
			switch(id){
			case BODY:
				entryDynamicDetail(dy, false);
				break;
			case ARROW:
				toShowReportAndDelete(dy);
				break;
			case EXTEND:
				toShowLikeAndComment(dy);
				break;
			case CIRCLE:
				entryDynamicDetail(dy, true);
				break;
			case ACTIVITY:
				entryDynamicDetail(dy, true);
				break;
			}
		}
	};
	/**
	 * Receives the controller's results. Every result callback first stops the progress dialog and
	 * resets the list's header and footer through onLoad, then either shows the failure message or
	 * rebinds the list with initData.
	 */
	public DynamicController.IDynamicControllerListener listener = 
										new DynamicController.IDynamicControllerListener() {
		// Network failures end the spinners in the same way but leave the list as it is.
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		public void onGetUserDynamics(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if (result) {
				// Only the first successful page hides the loading panel; later refreshes and
				// extra pages just rebind.
				if(!m_bPageLoad){
					m_bPageLoad = true;
					m_rlLoading.setVisibility(View.GONE);
					m_llShowPage.setVisibility(View.VISIBLE);
				}
				initData();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		// On success the list is rebound, which assumes the controller has already updated its own
		// list instance that the adapter shares.
		public void onDelUserDynamic(boolean result, String msg, UserDynamic dy) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if (result) {
				MyToastUtils.showToast(getActivity(), "删除用户动态成功");
				afterDeleteOneDynamic(dy);
				initData();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		// Only the flag is stored here; onLoad applies it to the footer on the next completed
		// request.
		public void onLoadOver(boolean over) {
			m_bLoadOver = over;
		}

		public void onToLikeOrCancel(boolean result, String msg, UserDynamic dy) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if (result) {
				// The message is chosen from dy after the controller call: a laudid of 0 is read
				// as a cancelled like, and any other value as a like.
				if(dy.getLaudid() == 0){
					MyToastUtils.showToast(getActivity(), "取消成功");
				}else{
					MyToastUtils.showToast(getActivity(), "喜欢成功");
				}
				initData();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
		
		// follow tells the new state: 0 means no longer following. The cache code written below
		// mirrors the action codes onClick sends: 2 for unfollow and 1 for follow.
		public void onFollowOrCancel(boolean result, String msg, int follow, long skyId){
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if (result) {
				if(follow == 0){
					m_tvWriteDy.setText("关注TA");
					MyToastUtils.showToast(getActivity(), "取消关注成功~");
					// 同步更新缓存中的状态
					CacheManager.instance().setFollowingJoinOrCancel(skyId, 2);
				}else{
					m_tvWriteDy.setText("取消关注");
					MyToastUtils.showToast(getActivity(), "关注成功~");
					// 同步更新缓存中的状态
					CacheManager.instance().setFollowingJoinOrCancel(skyId, 1);
				}				
				initData();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
	};

	/**
	 * Time in milliseconds of the last accepted like tap, used to allow one like request per 3000
	 * ms. Example: a tap at 10000 is accepted, one at 12500 is refused because 12500 < 13000, and
	 * one at 13000 goes through.
	 */
	private long mlLikeTimeDelay = 0;
	
	/**
	 * 	
	 *	点击事件：<br>
	 *	1. 返回<br>
	 *	2. 写动态 / 关注<br>
	 */
	public void onClick(View v) {
		// Both branches are driven by view ids. rlWriteDy only gets this listener once
		// startLoadDynamic runs, so it does nothing until the user's info is known.
		switch(v.getId()){
		//1. 返回
		case R.id.rlBtnBack:{
			onBackPressed();
		}break;
		//2. 写动态 / 关注
		case R.id.rlWriteDy:{
			// The current list goes into CacheManager for the writing screen, and the resume flag
			// makes onResume call initData, so the list is redrawn when the user comes back.
			if(m_bIsMe){//写动态
				m_bResumeChangeAdapter = true;
				CacheManager.instance().setmUserDynamicList(getController().getUserDynamicList());
				ContainerHelper.launchFragment(getActivity(), null, DynamicWriteFragment.class);
			}else{
				ProgressDialogUtils.startProgressDialog(getActivity());
				int follow = getController().getmUserInfo().getFollow();
				// Following yourself is refused with a toast, and the break skips the request.
				if(getController().getmUserInfo().getSkyId() == CacheManager.instance().getUser().getSkyId()){
					MyToastUtils.showToast(getActivity(), "不要关注自己啦~");
					break;
				}
				// A follow value of 0 means not yet following, so 1 (follow) is sent; any other
				// value sends 2 (unfollow). The outcome arrives in onFollowOrCancel.
				if(follow == 0){//关注
					getController().followOrCancel(getController().getCurShowSkyId(), 1);
				}else{
					getController().followOrCancel(getController().getCurShowSkyId(), 2);
				}
			}
		}break;
		}
	}

	/**
	 * 进入动态详情页面<br>
	 * 
	 * @param dy
	 * @param type 入口类型，暂未使用
	 * @param part 特殊处理，活动和圈子--个人动态  状态变化
	 */
	protected void entryDynamicDetail(UserDynamic dy, int type, boolean part) {
		// Routes by post type. Type 3 always goes to an activity screen, type 2 goes to the circle
		// screen only when part is true, and everything else goes to the generic detail screen,
		// but only once user info has been loaded.
		if(dy == null){
			return;
		}
		// Rebuilds an ActDetailSingle from the post's parsed content so the activity screen can
		// read it from AppCacheManager without another fetch.
		if(dy.getType() == 3){//活动
			m_bResumeChangeAdapter = true;
			mActDetailSingle = new ActDetailSingle();
			mActDetailSingle.setActivityid(dy.getJoinid());
			UserDynamic.UdyType3 act = (UserDynamic.UdyType3) dy.getContentTrueValue();
			// Without parsed content there is nothing to open. The resume flag is already set, so
			// onResume will still rebind the list.
			if(act == null){
				mActDetailSingle = null;
				return;
			}
			mActDetailSingle.setActivityname(act.getActivityname());
			// The participant count is held as a string; any value that does not parse becomes 50
			// in the snapshot.
			try{
				mActDetailSingle.setActivictynum(Integer.valueOf(act.getActivictynum()));
			}catch (Exception e) {
				mActDetailSingle.setActivictynum(50);
			}
			mActDetailSingle.setActivitycost(act.getActivitycost());
			mActDetailSingle.setStarttime(act.getStarttime());
			mActDetailSingle.setActivitylocale(act.getActivitylocale());
			mActDetailSingle.setActivityimg(act.getActivityimg());
			mActDetailSingle.setLooknum(act.getLooknum());
			mActDetailSingle.setCommentnum(act.getCommentnum());
			mActDetailSingle.setRegistrationnum(act.getRegistrationnum());
			mActDetailSingle.setActivityexplain(act.getActivityexplain());
			mActDetailSingle.setTarget(act.getTarget());
			
			AppCacheManager.instance().setmMyDynamicActDetailSingle(mActDetailSingle);
			
			// Parses the same string again to pick the screen: exactly 2 opens
			// ActEachdetailFragment and any other number opens PartDetailsFragment. Example: "2"
			// gives the first and "8" the second. For "abc" the parse throws, the catch only
			// prints the stack trace, and no screen opens, although the snapshot stays published.
			try {
				if(Integer.valueOf(act.getActivictynum()) == 2){
					ContainerHelper.launchFragmentToPut(getActivity(), null, 
							ActEachdetailFragment.class, "activityId", dy.getJoinid());
				}else{
					ContainerHelper.launchFragmentToPut(getActivity(), null, 
							PartDetailsFragment.class, "activityId", dy.getJoinid());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}else if(part && dy.getType() == 2){
			// Circle route, taken only when part is true.
			m_bResumeChangeAdapter = true;
			// The circle id is the post's joinid cast to int; when the content's status is not 1,
			// the fixed value -189 is passed as the circleId instead.
			int id = (int) dy.getJoinid();
			try{
				UserDynamic.UdyType2 map = (UserDynamic.UdyType2) dy.getContentTrueValue();
				if(map.getStatus() != 1){
					id = -189;
				}
			}catch (Exception e) {
				// If reading the content fails, for example on a cast or null content, the plain
				// joinid is used.
				id = (int) dy.getJoinid();
			}finally{
					// The finally block always runs, so the snapshot and the launch happen whether
					// or not the status check threw.
					mCircleDetail = new Circle();
					UserDynamic.UdyType2 cir = (UserDynamic.UdyType2) dy.getContentTrueValue();
					mCircleDetail.setId(cir.getId());
					mCircleDetail.setCircleName(cir.getCirclename());
					mCircleDetail.setCover(cir.getCover());
					mCircleDetail.setBrief(cir.getBrief());
					mCircleDetail.setStatus(cir.getStatus());
					
					AppCacheManager.instance().setmMyDynamicCircleDetail(mCircleDetail);
				// The id is passed as a string in a map. Example: joinid 42 with status 1 gives
				// circleId "42".
				HashMap<String, String> userInfoMap = new HashMap<String, String>();
				userInfoMap.put("circleId", ""+id);
				ContainerHelper.launchFragmentToPut(getActivity(), null,
						CircleDetailFragment.class, "userInfoMap", userInfoMap);
			}

		}else{
			// The tapped post and the whole list are both put in CacheManager, which is how
			// DynamicDetailFragment receives them.
			UserInfo userInfo = getController().getmUserInfo();
			if(userInfo != null){
				m_bResumeChangeAdapter = true;
				CacheManager.instance().setmUserDynamic(dy);
				CacheManager.instance().setmUserDynamicList(getController().getUserDynamicList());
				ContainerHelper.launchFragment(getActivity(), null, DynamicDetailFragment.class);
			}
		}
	}
	

	/**
	 * 进入动态详情页面<br>
	 * 
	 * @param dy
	 * @param part
	 */
	protected void entryDynamicDetail(UserDynamic dy, boolean part){
		// Passes 0 as the entry type; only the comment button in the like/comment popup passes
		// another value.
		entryDynamicDetail(dy, 0, part);
	}
	
	/**
	 * Acts only for request code 22 with RESULT_OK and non-null data. It reads the "userDynamic"
	 * extra, and any exception is logged rather than rethrown.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LOGD("DynamicFragment -----------onActivityResult-----------");
		if (requestCode == 22){
			if (resultCode == Activity.RESULT_OK){
				if (null != data)
				{
					UserDynamic dynamic = null;
					try {
						if (data.getExtras() != null) {
							dynamic = (UserDynamic) data.getExtras().get("userDynamic");
						}
					} catch (Exception e) {
						LOGE(MyBaseLog.Source.Position1() + "ERROR = " + e);
					}
				}
			}
		}

	}
	@Override
	protected DynamicController createController() {
		// 传递用户ID
		Intent intent = getActivity().getIntent();
		// Defaults to 0 when there is no intent or no extra, so the page is treated as the
		// signed-in user's only if that user's skyId is also 0.
		long skyId = 0l;
		if(intent != null){
			skyId = intent.getLongExtra("skyId", 0l);
		}
		if (skyId == CacheManager.instance().getUser().getSkyId()) {
			m_bIsMe = true;
		}
		else{
			m_bIsMe = false;
		}
		// The fragment's listener field is handed over here, so every controller result comes back
		// through it.
		return new DynamicController(listener, skyId);
	}

	/**
	 * Inflates without attaching, since the container does the attaching; initWidgets needs
	 * mMainView to be set first.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.dynamicpage, container, false);
		initWidgets();
		return mMainView;
	}

	/**
	 * Runs the write-back only after a screen launched from here returns, because only those paths
	 * set m_bResumeChangeAdapter.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the work, so later resumes without a new launch skip all of
		// it.
		if(m_bResumeChangeAdapter){
			m_bResumeChangeAdapter = false;
			
			// Write-back needs both the list and at least one snapshot; the published cache
			// entries are cleared first so that no other screen reads stale snapshots.
			if(getController().getUserDynamicList() != null &&
					(mActDetailSingle != null || mCircleDetail != null)){
				if(mActDetailSingle != null){
					AppCacheManager.instance().setmMyDynamicActDetailSingle(null);
				}
				if(mCircleDetail != null){
					AppCacheManager.instance().setmMyDynamicCircleDetail(null);
				}
				UserDynamic dyAct = null;
				UserDynamic dyCir = null;
				// 查找与详情页对应的活动/圈子动态
				for(UserDynamic dy : getController().getUserDynamicList()){
					// Stops scanning as soon as everything wanted is found: both posts, or the
					// activity when no circle is pending, or the circle when no activity is
					// pending. Otherwise it takes the first type-2 post whose joinid equals the
					// circle id and the first type-3 post whose joinid equals the activity id.
					if((dyAct != null && dyCir != null) ||
							(dyAct != null && mCircleDetail == null) ||
							(dyCir != null && mActDetailSingle == null)){
						break;
					}else{
						if(dy.getType() == 2){
							if(mCircleDetail != null && dyCir == null && dy.getJoinid() == mCircleDetail.getId()){
								dyCir = dy;
							}
						}else{
							if(dy.getType() == 3 && mActDetailSingle != null 
									&& dyAct == null
										&& dy.getJoinid() == mActDetailSingle.getActivityid()){
								dyAct = dy;
							}
						}
					}
				}//for
				// Copies the possibly edited snapshot fields back into the post's parsed content.
				// The count goes back to a string and the registration number is cast to int.
				if(dyAct != null){
					UserDynamic.UdyType3 act = (UserDynamic.UdyType3) dyAct.getContentTrueValue();
					act.setActivityname(mActDetailSingle.getActivityname());
					act.setActivictynum(""+mActDetailSingle.getActivictynum());
					act.setActivitycost(mActDetailSingle.getActivitycost());
					act.setStarttime(mActDetailSingle.getStarttime());
					act.setActivitylocale(mActDetailSingle.getActivitylocale());
					act.setActivityimg(mActDetailSingle.getActivityimg());
					act.setLooknum(mActDetailSingle.getLooknum());
					act.setCommentnum(mActDetailSingle.getCommentnum());
					act.setRegistrationnum((int) mActDetailSingle.getRegistrationnum());
					act.setActivityexplain(mActDetailSingle.getActivityexplain());
					act.setTarget(mActDetailSingle.getTarget());
					
					// The content string is rewritten as fastjson JSON of the updated object, so
					// the stored text agrees with the fields just set.
					dyAct.setContent(JSON.toJSONString(act));
				}
				if(dyCir != null){
					UserDynamic.UdyType2 cir = (UserDynamic.UdyType2) dyCir.getContentTrueValue();
					cir.setCirclename(mCircleDetail.getCircleName());
					cir.setCover(mCircleDetail.getCover());
					cir.setBrief(mCircleDetail.getBrief());
					
					cir.setStatus(mCircleDetail.getStatus());
					
					dyCir.setContent(JSON.toJSONString(cir));
					// A status other than 1 means the user left the circle. The controller is
					// asked to delete the post (with its extra flag true), and it is also removed
					// from the local list before initData runs.
					if(cir.getStatus() != 1){// 退出某个圈子，将该动态删除
						getController().delUserDynamic(dyCir, true);
						getController().getUserDynamicList().remove(dyCir);
					}
				}
				// Both snapshots are dropped so that the next resume without a new launch does not
				// write them again.
				mActDetailSingle = null;
				mCircleDetail = null;
			}
			// Rebinds whenever the flag was set, even when there was no snapshot to write back.
			initData();
		}
	}
	/**
	 * Drops the snapshot references when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mActDetailSingle = null;
		mCircleDetail = null;
	}

	/**
	 * Starts with the loading panel shown and the page hidden; only the first successful load in
	 * onGetUserDynamics swaps them.
	 */
	private void initWidgets() {
		m_rlLoading = (RelativeLayout) mMainView.findViewById(R.id.rlLoading);
		m_llShowPage = (LinearLayout) mMainView.findViewById(R.id.llShowPage);
		//---------------------头部---------------------//
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_tvTitleName = (TextView) mMainView.findViewById(R.id.tvTitleName);
		m_rlWriteDy = (RelativeLayout) mMainView.findViewById(R.id.rlWriteDy);
		m_tvWriteDy = (TextView) mMainView.findViewById(R.id.tvWriteDy);
		//---------------------正文---------------------//
		m_xlvList = (XListView) mMainView.findViewById(R.id.xlvList);
		//---------------------头部---------------------//
		m_rlBtnBack.setOnClickListener(this);
		//---------------------正文---------------------//
		
		m_rlLoading.setVisibility(View.VISIBLE);
		m_llShowPage.setVisibility(View.GONE);
		//判断是否是自己
		if(m_bIsMe){
			// For the signed-in user the cached user becomes the controller's user info, and
			// loading starts at once.
			m_tvTitleName.setText("我的动态");
			m_tvWriteDy.setText("写动态");
			getController().setmUserInfo(CacheManager.instance().getUser());
			startLoadDynamic();
		}
		else{
			// For another user the button starts as follow. startLoadDynamic corrects it from the
			// user's follow flag once the info is known.
			m_tvWriteDy.setText("关注TA");
			UserInfo userInfo = AppCacheManager.instance().getUserInfoBySkyId(getController().getCurShowSkyId());
			// On a cache miss the title shows a placeholder and the user info is fetched over
			// HTTP. Loading only starts in the success callback, which reads the freshly stored
			// entry through the getter that ignores expiry.
			if (userInfo == null)
			{
				m_tvTitleName.setText("N/A的动态");
				// 从网络获取用户信息
				AppCacheManager.getUserInfoFromHttp(getController().getCurShowSkyId(), new AppCacheManager.IAppCacheManager() {
					
					// A false result is routed to this anonymous object's own onNetFailed, which
					// only shows a toast, so the page stays on its loading panel.
					public void onRefresh(boolean result, String msg) {
						if(result){
							UserInfo user = AppCacheManager.instance()
									.getUserInfoBySkyIdWithNoExpire(getController().getCurShowSkyId());
							getController().setmUserInfo(user);
							m_tvTitleName.setText(user.getNickName() + "的动态");
							startLoadDynamic();
						}else{
							onNetFailed();
						}
					}
					
					public void onNetFailed() {
						MyToastUtils.showToast(getActivity(), "长时间未加载数据，您可以尝试返回后再次进入！");
					}
				});
			}else{
				getController().setmUserInfo(userInfo);
				m_tvTitleName.setText(userInfo.getNickName() + "的动态");
				startLoadDynamic();
			}
			
		}
		// 刷新列表相关
		m_xlvList.setRefreshTime(getCurrentTime());
		// Enables the footer and pull-to-load-more; onLoad later turns loading off once the
		// controller reports that no more pages remain.
		m_xlvList.setFooter(true);
		m_xlvList.setXListViewListener(this);
		m_xlvList.setPullLoadEnable(true);
		m_xlvList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
				// 位置 0 为列表头部
				if(arg2 >= 1 && getController().getUserDynamicList().size() >= arg2){
					// Position 0 is the list header, so position p maps to index p - 1. Example:
					// with 3 posts, p = 3 gives index 2 and p = 4 is ignored.
					UserDynamic userDynamic = getController().getUserDynamicList().get(arg2 - 1);
					if(userDynamic != null){
						// Type-3 taps pass part=true, although entryDynamicDetail opens an
						// activity for type 3 either way.
						if(userDynamic.getType() == 3){
							entryDynamicDetail(userDynamic, true);
						}else{
							entryDynamicDetail(userDynamic, false);
						}
					}
				}
			}
		});
		
	}
	
	/**
	 * Arms the write/follow button only now, because onClick needs the controller's user info, and
	 * then requests the first page.
	 */
	private void startLoadDynamic() {
			m_rlWriteDy.setOnClickListener(this);
			// A follow value of 0 shows the follow label; any other value shows the unfollow
			// label.
			if(!m_bIsMe){
				if(getController().getmUserInfo().getFollow() == 0){
					m_tvWriteDy.setText("关注TA");
				}else{
					m_tvWriteDy.setText("取消关注");
				}
			}
			reFreshList();
	}

	/**
	 * Creates the adapter on the first call around the controller's list object; later calls only
	 * notify it. Changes therefore show only if they are made in that same list instance.
	 */
	private void initData() {
		LOGD("DynamicFragment initData START ");
		if (mAdapter == null) {
			mAdapter = new DynamicFragmentAdapter(getActivity(),
					getController().getUserDynamicList(), mAdapterListener);
			m_xlvList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void afterDeleteOneDynamic(UserDynamic dy) {
		if(dy.getType() == 0){
			;
		}
		if(dy.getType() == 1){// 图像
			;
		}
		if(dy.getType() == 2){// 主题圈子
			;
		}
		if(dy.getType() == 3){// 活动
			;
		}
	}
	
    // 点赞，加评论
	private DialogContainerFromXML mDialogContainerFromXML = null;
	/**
	 * A new popup is built only when none is currently showing, so repeated taps while it is open
	 * do nothing.
	 */
	protected void toShowLikeAndComment(final UserDynamic dy) {
		if(mDialogContainerFromXML == null || ! mDialogContainerFromXML.isShowing()){
			mDialogContainerFromXML = new DialogContainerFromXML(getActivity(),
					R.layout.dynamicpage_list_item_comdialog);
			mDialogContainerFromXML.EnableBackPressed(true);
			mDialogContainerFromXML.CanceledOnTouchOutside(true);
			// 设置位置
			WindowManager.LayoutParams lp = 
					mDialogContainerFromXML.getWindow().getAttributes();
			// With BOTTOM|RIGHT gravity, the x and y values set below are offsets from the right
			// and bottom screen edges.
			mDialogContainerFromXML.getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
			WindowManager windowManager = getActivity().getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			Point p = new Point();
			display.getSize(p);
			// Places the popup's right edge near the tapped button, using the screen position the
			// adapter saved on the tap. Example: a 1080 px wide screen at density 3 with the tap
			// at x=900 gives 1080 - 900 + 6 = 186 px from the right edge.
			lp.x = p.x - mAdapter.getTouchOnScreenX()
				+ (int)(2 * MixHelper.getDensity(getActivity()));
			// 50 dp is cast to int before halving. Example: a screen 1920 px high at density 3
			// with the tap at y=1200 gives 1920 - 1200 - 75 = 645 px from the bottom.
			lp.y = p.y - mAdapter.getTouchOnScreenY() 
				- (int)(50 * MixHelper.getDensity(getActivity())) / 2;
			// The background is not dimmed, so the popup reads as a small menu over the list.
			mDialogContainerFromXML.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mDialogContainerFromXML.getWindow().setAttributes(lp);
			mDialogContainerFromXML.show();
			RelativeLayout rlLeft = (RelativeLayout) mDialogContainerFromXML.findViewById(R.id.rlLeft);
			TextView tvLike = (TextView) mDialogContainerFromXML.findViewById(R.id.tvLike);
			RelativeLayout rlRight = (RelativeLayout) mDialogContainerFromXML.findViewById(R.id.rlRight);
			// A laudid of 0 means the post is not liked yet, so the button offers liking;
			// otherwise it offers cancelling.
			if(dy.getLaudid() == 0){
				tvLike.setText("喜欢");
			}else{
				tvLike.setText("取消");
			}

			rlLeft.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					LOGD("DynamicFragment 点赞");
					long cur = System.currentTimeMillis();
					// Throttles repeated likes: within 3000 ms of the last accepted tap a toast is
					// shown and the popup stays open.
					if(cur >= mlLikeTimeDelay + 3000l){
						mlLikeTimeDelay = cur;
						ProgressDialogUtils.startProgressDialog(getActivity());
						getController().toLikeOrCancel(dy);
						mDialogContainerFromXML.dismiss();
					}else{
						MyToastUtils.showToast(getActivity(), "操作太过频繁");
					}
				}
			});
			rlRight.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					LOGD("DynamicFragment 评论");
					// The comment button goes through the detail router with type 1 and part
					// false; for an activity post this still opens the activity screen.
					entryDynamicDetail(dy, 1, false);
					mDialogContainerFromXML.dismiss();
				}
			});
		}
	}

	/**
	 * Built once and reused. Its single item label is fixed from m_bIsMe at creation, and the post
	 * is supplied on each show.
	 */
	private ShowTipsDialog<UserDynamic> mShowReportAndDelete = null;
	// 显示举报-删除
	protected void toShowReportAndDelete(final UserDynamic dy) {
		// Only the first call builds the dialog and its items; later calls only show it again for
		// the new post.
		if(mShowReportAndDelete == null){
			mShowReportAndDelete = new ShowTipsDialog<UserDynamic>(getActivity(), new ShowTipsDialog.IShowTipsDialogonClick<UserDynamic>() {
				public void onClick(ShowTipsDialog.TIPID itemId, UserDynamic mes) {
					switch(itemId){
					// ID_1 is the only item handled, and its action depends on m_bIsMe: deleting
					// your own post, or reporting someone else's.
					case ID_1:{
						// The delete result comes back through onDelUserDynamic, which stops the
						// progress dialog started here.
						if(m_bIsMe){
							ProgressDialogUtils.startProgressDialog(getActivity());
							getController().delUserDynamic(mes);
						}else{//举报
							// Reports go to TipOffFragment with sourceType "1" and the post id as
							// a string.
							HashMap<String, String> userInfoMap = new HashMap<String, String>();
							userInfoMap.put("sourceType", "1");
							userInfoMap.put("tipOffId", ""+mes.getId());
							ContainerHelper.launchFragmentToPut(getActivity(), null, TipOffFragment.class,"userInfoMap", userInfoMap);
						}
					}break;
					}
				}
			});
			ArrayList<String> s = new ArrayList<String>();
			if(m_bIsMe){
				s.add("删除");
			}else{
				s.add("举报");
			}
			mShowReportAndDelete.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
			mShowReportAndDelete.setItem(s, null, "取消");
		}
		// The post passed here is the one given back as mes when an item is chosen.
		mShowReportAndDelete.show(dy);
	}

	/**
	 * Closes the hosting activity and then notifies the MES_MEPAGE_USERINFO_CHANGED observers, so
	 * that screens subscribed under that name can refresh.
	 */
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
		ObservableManager.i()
				.notifyChanged(
						ObservableManager.ObservableName.MES_MEPAGE_USERINFO_CHANGED);
	}

	
	/**
	 * Renders the feed rows. Each row has a header, a middle section chosen by post type and a
	 * bottom bar, and taps on child views are reported to IDynamicFragmentAdapter with a
	 * CHILD_CLICK id.
	 */
	public static class DynamicFragmentAdapter extends BaseAdapter {
		// 基类成员变量
		protected Context mContext = null;
		protected LayoutInflater inflater = null;
		
		/**
		 * The list object handed in by the fragment; the adapter reads it on every call and never
		 * changes it.
		 */
		protected ArrayList<UserDynamic> mList = null;
		
		/**
		 * BODY and ACTIVITY are values the fragment handles, but this adapter itself only sends
		 * ARROW, EXTEND and CIRCLE.
		 */
		public enum CHILD_CLICK{
			BODY, ARROW, EXTEND, CIRCLE, ACTIVITY
		}
		
		public interface IDynamicFragmentAdapter{
			public void onClickItem(CHILD_CLICK id, UserDynamic dy);
		}
		
		/**
		 * Holds every child view of one row so that recycled rows skip the findViewById calls; it
		 * is kept in the row's tag.
		 */
		class ViewHolder {
			// 0
			ImageView mh_imgHeadPhoto;
			TextView 		mh_tvName;
			ImageView 	mh_imgSponsorSex;
			TextView		mh_tvSponsorAge;
			TextView		mh_tvPulishTime;
			RelativeLayout mh_rlBtnArrow;
			ImageView 	mh_imgBtnDownArrow;
			// 1
			RelativeLayout mh_rlBottom01;
			RelativeLayout mh_rlBottom02;
			RelativeLayout mh_rlMid01;
			RelativeLayout mh_rlMid02;
			RelativeLayout mh_rlMid03;
			RelativeLayout mh_rlMid04;
			//	1.1-2.1
			TextView		mh_tvLookAfterCnt;
			TextView		mh_tvSignInCnt;
			TextView		mh_tvCommentCnt;
			//	2.2-2
			TextView		mh_tvDistance;
			TextView		mh_tvLikeCnt;
			TextView		mh_tvCommentCnt02;
			ImageView 	mh_imgBtnToLikeComment;
			//	3.2-1
			TextView		mh_tvMid01;
			//	3.2-2
			TextView		mh_tvMid02;
			// 4
			RelativeLayout mh_rlCirclePhotoList;
			DynamicEachShowPhotosGridView mh_gvMid02Photos;
			// 5
			TextView		mh_tvMid03;
			//	5.1
			RelativeLayout mh_rlMidCircle;
			ImageView 	mh_imgMid03CircleCover;
			TextView		mh_tvMid03CircleName;
			TextView		mh_tvMid03CircleBref;
			// 6
			RelativeLayout mh_rlMidHuoDong;
			ImageView 	mh_imgActTitle;
			TextView		mh_tvActTitle;
			RelativeLayout mh_ll2;
			TextView		mh_tvActTheme;
			TextView		mh_tvActType;//活动类型
			TextView		mh_tvActAddres;//活动地点
			TextView		mh_tvActStartTime;//活动开始时间
			ImageView 	mh_imgActPic;//活动图片配图
		}

		public DynamicFragmentAdapter(Context context, ArrayList<UserDynamic> list,
									 IDynamicFragmentAdapter listener) {
			this.mContext = context;
			this.mList = list;
			// This assignment writes the field declared just below, since field initialisers run
			// before the constructor body.
			mAdapterListener = listener;
			this.inflater = LayoutInflater.from(this.mContext);
		}
		
		IDynamicFragmentAdapter mAdapterListener = null;
		/**
		 * Screen position of the last tapped like/comment button, written just before the EXTEND
		 * callback; the fragment reads it to place its popup.
		 */
		protected int touchOnScreenX = 0;
		protected int touchOnScreenY = 0;
		
		public int getTouchOnScreenX() {
			return touchOnScreenX;
		}

		public int getTouchOnScreenY() {
			return touchOnScreenY;
		}

		public int getCount() {
			// A null list shows as an empty feed rather than throwing.
			return (this.mList != null ? this.mList.size() : 0);
		}

		public Object getItem(int position) {
			// Out-of-range positions give null.
			return (this.mList != null && this.mList.size() > position) ? this.mList.get(position) : null;
		}

		public long getItemId(int position) {
			// Rows have no stable ids, so the position serves as the id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A fresh row inflates the layout and looks up every child once; a recycled row reuses
			// the holder from its tag. Either way setEachData rebinds every field below.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.dynamicpage_list_item, parent, false);
				// 层1
				viewHolder.mh_imgHeadPhoto = (ImageView) convertView
						.findViewById(R.id.imgHeadPhoto);
				viewHolder.mh_tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				viewHolder.mh_imgSponsorSex = (ImageView) convertView
						.findViewById(R.id.imgSponsorSex);
				viewHolder.mh_tvSponsorAge = (TextView) convertView
						.findViewById(R.id.tvSponsorAge);
				viewHolder.mh_tvPulishTime = (TextView) convertView
						.findViewById(R.id.tvPulishTime);
				viewHolder.mh_rlBtnArrow = (RelativeLayout) convertView
						.findViewById(R.id.rlBtnArrow);
				viewHolder.mh_imgBtnDownArrow = (ImageView) convertView
						.findViewById(R.id.imgBtnDownArrow);
				// 层2
				viewHolder.mh_rlBottom01 = (RelativeLayout) convertView
						.findViewById(R.id.rlBottom01);
				viewHolder.mh_rlBottom02 = (RelativeLayout) convertView
						.findViewById(R.id.rlBottom02);
				// 中间
				viewHolder.mh_rlMid01 = (RelativeLayout) convertView
						.findViewById(R.id.rlMid01);
				viewHolder.mh_rlMid02 = (RelativeLayout) convertView
						.findViewById(R.id.rlMid02);
				viewHolder.mh_rlMid03 = (RelativeLayout) convertView
						.findViewById(R.id.rlMid03);
				viewHolder.mh_rlMid04 = (RelativeLayout) convertView
						.findViewById(R.id.rlMid04);
				viewHolder.mh_tvLookAfterCnt = (TextView) convertView
						.findViewById(R.id.tvLookAfterCnt);
				viewHolder.mh_tvSignInCnt = (TextView) convertView
						.findViewById(R.id.tvSignInCnt);
				viewHolder.mh_tvCommentCnt = (TextView) convertView
						.findViewById(R.id.tvCommentCnt);
				viewHolder.mh_tvDistance = (TextView) convertView
						.findViewById(R.id.tvDistance);
				viewHolder.mh_tvLikeCnt = (TextView) convertView
						.findViewById(R.id.tvLikeCnt);
				viewHolder.mh_tvCommentCnt02 = (TextView) convertView
						.findViewById(R.id.tvCommentCnt02);
				viewHolder.mh_imgBtnToLikeComment = (ImageView) convertView
						.findViewById(R.id.imgBtnToLikeComment);
				viewHolder.mh_tvMid01 = (TextView) convertView
						.findViewById(R.id.tvMid01);
				viewHolder.mh_tvMid02 = (TextView) convertView
						.findViewById(R.id.tvMid02);
				viewHolder.mh_rlCirclePhotoList = (RelativeLayout) convertView
						.findViewById(R.id.rlCirclePhotoList);
				viewHolder.mh_gvMid02Photos = (DynamicEachShowPhotosGridView) convertView
						.findViewById(R.id.gvMid02Photos);
				viewHolder.mh_tvMid03 = (TextView) convertView
						.findViewById(R.id.tvMid03);
				viewHolder.mh_rlMidCircle = (RelativeLayout) convertView
						.findViewById(R.id.rlMidCircle);
				viewHolder.mh_imgMid03CircleCover = (ImageView) convertView
						.findViewById(R.id.imgMid03CircleCover);
				viewHolder.mh_tvMid03CircleName = (TextView) convertView
						.findViewById(R.id.tvMid03CircleName);
				viewHolder.mh_tvMid03CircleBref = (TextView) convertView
						.findViewById(R.id.tvMid03CircleBref);
				viewHolder.mh_rlMidHuoDong = (RelativeLayout) convertView
						.findViewById(R.id.rlMidHuoDong);
				viewHolder.mh_imgActTitle = (ImageView) convertView
						.findViewById(R.id.imgActTitle);
				viewHolder.mh_tvActTitle = (TextView) convertView
						.findViewById(R.id.tvActTitle);
				viewHolder.mh_ll2 = (RelativeLayout) convertView
						.findViewById(R.id.ll2);
				viewHolder.mh_tvActTheme = (TextView) convertView
						.findViewById(R.id.tvActTheme);
				viewHolder.mh_tvActType = (TextView) convertView
						.findViewById(R.id.tvActType);
				viewHolder.mh_tvActAddres = (TextView) convertView
						.findViewById(R.id.tvActAddres);
				viewHolder.mh_tvActStartTime = (TextView) convertView
						.findViewById(R.id.tvActStartTime);
				viewHolder.mh_imgActPic = (ImageView) convertView
						.findViewById(R.id.imgActPic);
				
				// 最后
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			setEachData(position, viewHolder);
			return convertView;
		}

		/**
		 * Because rows are recycled, every visibility and listener is set again on each bind; a
		 * branch that left one unset would show the previous post's state.
		 */
		protected void setEachData(int position, ViewHolder viewHolder) {
			final UserDynamic each = this.mList.get(position);
			// A null entry takes the else branch at the end, which clears the row.
			if (each != null) {
				// 层1
				ImageLoader.getInstance().displayImage(
						MyPictureDetailUtils.adapterImageUrl(each.getHeadUrl(), 1, viewHolder.mh_imgHeadPhoto),
						viewHolder.mh_imgHeadPhoto, 
						CacheManager.instance().setImageOptions(each.getSex()));
				// 头像点击
				viewHolder.mh_imgHeadPhoto.setOnClickListener(new OnClickListener() {
					// Tapping your own avatar opens MeFragment only when AppCommonInfo allows it;
					// anyone else's avatar opens PersonFragment with their skyId as a string.
					public void onClick(View v) {
						long skyId = each.getSkyId();
						if(skyId == CacheManager.instance().getUser().getSkyId()){
							if(AppCommonInfo.getOtherCanEnterMyPage()){
								HashMap<String, String> userInfoMap = new HashMap<String, String>();
								userInfoMap.put("hasBackBtn", "true");
								ContainerHelper.launchFragmentToPut(mContext, 
										null, MeFragment.class, "userInfoMap", userInfoMap);
							}
						}else{// 他人
							HashMap<String, String> userInfoMap = new HashMap<String, String>();
	    					userInfoMap.put("skyId", (new StringBuilder(String.valueOf(skyId))).toString());
	    					ContainerHelper.launchFragmentToPut(mContext, 
	    									null, PersonFragment.class, "userInfoMap", userInfoMap);
						}
					}
				});
				viewHolder.mh_tvName.setText(each.getNickName());
				// A sex value of 1 shows the male icon; any other value shows the female icon.
				if(each.getSex() == 1){
					viewHolder.mh_imgSponsorSex
						.setImageResource(R.drawable.nearby_activity_sex_male);
				}else{// 0
					viewHolder.mh_imgSponsorSex
						.setImageResource(R.drawable.nearby_activity_sex_female);
				}
				// Age is derived from the birthday by MixHelper; the publish time is shown
				// relative to AppCommonInfo's current time.
				viewHolder.mh_tvSponsorAge.setText(""
						+ MixHelper.getAgeForInt(each.getBirthday()));
				viewHolder.mh_tvPulishTime.setText(MixHelper.getPublishTime(
						each.getCreateTime(), AppCommonInfo.getCurrentTime(true)));
				viewHolder.mh_rlBtnArrow.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (mAdapterListener != null) {
							mAdapterListener
									.onClickItem(
											CHILD_CLICK
													.ARROW,
											each);
						}
					}
				});
				// 底部
				if(each.getType() == 3){//活动
					// Activity posts show the view/sign-up/comment counts bar and remove the
					// like/comment listener; other types show the distance/like/comment bar.
					viewHolder.mh_rlBottom01.setVisibility(View.VISIBLE);
					viewHolder.mh_rlBottom02.setVisibility(View.GONE);
					UserDynamic.UdyType3 map = (UserDynamic.UdyType3) each.getContentTrueValue();
					if(map != null){
						viewHolder.mh_tvLookAfterCnt.setText("" + map.getLooknum());
						viewHolder.mh_tvSignInCnt.setText("" + map.getRegistrationnum());
						viewHolder.mh_tvCommentCnt.setText("" + map.getCommentnum());
					}
					
					viewHolder.mh_imgBtnToLikeComment.setOnClickListener(null);
				}else{
					viewHolder.mh_rlBottom01.setVisibility(View.GONE);
					viewHolder.mh_rlBottom02.setVisibility(View.VISIBLE);
					// A negative distance hides the distance label.
					double lDistance = MixHelper.getTrueValueOfDistance(each.getDistance());
					if(lDistance >= 0){
						viewHolder.mh_tvDistance.setVisibility(View.VISIBLE);
						viewHolder.mh_tvDistance.setText("" + MixHelper.formatDistanceToString(lDistance, 2));
					}else{
						viewHolder.mh_tvDistance.setVisibility(View.GONE);
					}
					viewHolder.mh_tvLikeCnt.setText("" + each.getCountlaud());
					viewHolder.mh_tvCommentCnt02.setText("" + each.getReplyNum());
					
					viewHolder.mh_imgBtnToLikeComment.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (mAdapterListener != null) {
								// Records where the button sits on screen before the callback, so
								// that toShowLikeAndComment can place its popup beside it.
								int[] location = new int[2];
								v.getLocationOnScreen(location);
								touchOnScreenX = location[0];
								touchOnScreenY = location[1];
								mAdapterListener
										.onClickItem(
												CHILD_CLICK.EXTEND,
												each);
							}
						}
					});
				}
				// 中间内容
				int type = (int) each.getType();
				// Sets the default middle section for each type: 1 uses rlMid02, 2 rlMid03 and 3
				// rlMid04. Type 0 then picks between rlMid01 and rlMid02 itself.
				viewHolder.mh_rlMid01.setVisibility(View.GONE);
				viewHolder.mh_rlMid02.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
				viewHolder.mh_rlMid03.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
				viewHolder.mh_rlMid04.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
				// 图片来源标识
				String person = "Person";
				// The source tag is "Person" by default and "other" when the post's skyId equals
				// PrefManager's last skyId; it is passed to each PhotosAttr.
				if(each.getSkyId() == PrefManager.instance().getLastSkyId()){
					person = "other";
				}
				if(type == 0){
					String sEachCont = each.getContent() == null ? "" : each.getContent();
					// Line breaks in text posts become spaces, keeping the preview on a single
					// line.
					sEachCont = sEachCont.replaceAll("\\r", " ");
					sEachCont = sEachCont.replaceAll("\\n", " ");
					// Text posts with photos use the photo layout; null and empty URLs are
					// skipped.
					if(each.getPhotos() != null && each.getPhotos().size() != 0){
						viewHolder.mh_rlMid01.setVisibility(View.GONE);
						viewHolder.mh_rlMid02.setVisibility(View.VISIBLE);
						viewHolder.mh_tvMid02.setText(sEachCont);
						// 完善内容
						viewHolder.mh_rlCirclePhotoList.setVisibility(View.VISIBLE);
						ArrayList<PhotosGridView.PhotosAttr> list = new ArrayList<PhotosGridView.PhotosAttr>();
						for(String s : each.getPhotos()){
							if(s != null && ! "".equals(s))
								list.add(new PhotosGridView.PhotosAttr(0, 
										s, person, 
										8, 
										each.getSkyId()));
						}
						viewHolder.mh_gvMid02Photos.initData(list);
					}else{
						// Text posts without photos use the plain text section and hide the photo
						// grid.
						viewHolder.mh_rlMid01.setVisibility(View.VISIBLE);
						viewHolder.mh_rlMid02.setVisibility(View.GONE);
						viewHolder.mh_tvMid01.setText(sEachCont);
						// 完善内容
						viewHolder.mh_rlCirclePhotoList.setVisibility(View.GONE);
					}
				} else if(type == 1){
					UserDynamic.UdyType1 map = (UserDynamic.UdyType1) each.getContentTrueValue();
					// Missing content, unparsed content or a status other than 1 shows the
					// deleted-photo text with a single local drawable, referenced as "R_" plus its
					// resource id.
					if(each.getContent() == null || "".equals(each.getContent()) || map == null || map.getStatus() != 1){
						viewHolder.mh_tvMid02.setText("照片已删除");
						viewHolder.mh_rlCirclePhotoList.setVisibility(View.VISIBLE);
						ArrayList<PhotosGridView.PhotosAttr> list = new ArrayList<PhotosGridView.PhotosAttr>();
						list.add(new PhotosGridView.PhotosAttr(2, 
								"R_" + R.drawable.pic_unfind, person, 
								7, 
								each.getSkyId()));
						viewHolder.mh_gvMid02Photos.initData(list);
					}else if(map != null){
						// A null title shows as empty text, so a recycled row does not keep the
						// previous title.
						if(map.getTitle() != null){
							viewHolder.mh_tvMid02.setText(map.getTitle());
						}else{
							viewHolder.mh_tvMid02.setText("");
						}
						// 完善内容
						if(map.getUrl() != null && !"".equals(map.getUrl())){
							// The photo grid is shown only when the photo URL is non-empty.
							viewHolder.mh_rlCirclePhotoList.setVisibility(View.VISIBLE);
							ArrayList<PhotosGridView.PhotosAttr> list = new ArrayList<PhotosGridView.PhotosAttr>();
							list.add(new PhotosGridView.PhotosAttr(0, 
									map.getUrl(), person, 
									7, 
									each.getSkyId()));
							viewHolder.mh_gvMid02Photos.initData(list);
						}else{
							viewHolder.mh_rlCirclePhotoList.setVisibility(View.GONE);
						}
					}
				}else if(type == 2){
					UserDynamic.UdyType2 map = (UserDynamic.UdyType2) each.getContentTrueValue();
					// If the circle content cannot be parsed, both the title and the circle card
					// are hidden.
					if(map == null){
						viewHolder.mh_tvMid03.setVisibility(View.GONE);
						viewHolder.mh_rlMidCircle.setVisibility(View.GONE);
					}else{
						viewHolder.mh_tvMid03.setVisibility(View.VISIBLE);
						viewHolder.mh_rlMidCircle.setVisibility(View.VISIBLE);
						viewHolder.mh_tvMid03.setText(map.getTitle());
												
						ImageLoader.getInstance().displayImage(
								MyPictureDetailUtils.adapterImageUrl(map.getCover(), 1, viewHolder.mh_imgMid03CircleCover),
								viewHolder.mh_imgMid03CircleCover, 
								CacheManager.instance().setImageOptions(3));
						viewHolder.mh_tvMid03CircleName.setText(map.getCirclename());
						viewHolder.mh_tvMid03CircleBref.setText(map.getBrief());
					}
				}else if(type == 3){
					// Without parsed activity content the whole activity card is hidden.
					UserDynamic.UdyType3 map = (UserDynamic.UdyType3) each.getContentTrueValue();
					if(map == null){
						viewHolder.mh_rlMidHuoDong.setVisibility(View.GONE);
					}else{
						viewHolder.mh_rlMidHuoDong.setVisibility(View.VISIBLE);
						// 活动类型、地点、活动开始、图片配图
						viewHolder.mh_tvActTitle.setText(map.getActivityname());
						// An empty description hides its row; otherwise line breaks become spaces.
						if(map.getActivityexplain() == null || "".equals(map.getActivityexplain())){
							viewHolder.mh_ll2.setVisibility(View.GONE);
							viewHolder.mh_tvActTheme.setText("");
						}else{
							viewHolder.mh_ll2.setVisibility(View.VISIBLE);
							String sT = map.getActivityexplain();
							sT = sT.replaceAll("\\r", " ");
							sT = sT.replaceAll("\\n", " ");
							viewHolder.mh_tvActTheme.setText(sT);
						}
						
						// The type label is built from target, then cost, then head count.
						// Example: target 2, cost 2 and count "6" give the women-only date text,
						// then the AA text, then "（6" plus the act_people string plus "）".
						String czJuHui = "聚会.";
			    		// Targets other than 1 and 2 keep the party text.
			    		if(map.getTarget() == 1){
			    			czJuHui = "约会(限男性).";
			    		}else if(map.getTarget() == 2){
			    			czJuHui = "约会(限女性).";
			    		}
			    		// Costs other than 3, 2 and 1 fall through to the host-pays text.
			    		if (map.getActivitycost() == 3) {
			    			czJuHui += "男A女免.";
			    		} else if (map.getActivitycost() == 2) {
			    			czJuHui += "AA制.";
			    		} else if (map.getActivitycost() == 1) {
			    			czJuHui += "求请客.";
			    		} else {
			    			czJuHui += "我请客.";
			    		}
			    		// 100000 is the default, so an unparsable count is shown the same as any
			    		// count of 100000 or more, with the act_nolimitper string.
			    		int iActivictynum = 100000;
			    		try{
			    			iActivictynum = Integer.valueOf(map.getActivictynum());
			    		}catch (Exception e) {
			    		}
			    		if (iActivictynum >= 100000) {
			    			czJuHui += "（" + mContext.getResources().getString(R.string.act_nolimitper) + "）";
			    		} else {
			    			czJuHui += "（" + iActivictynum + mContext.getResources().getString(R.string.act_people) + "）";
			    		}
			    		viewHolder.mh_tvActType.setText(czJuHui);
			    		viewHolder.mh_tvActAddres.setText(map.getActivitylocale());
			    		
			    		// The start time is formatted by MixHelper against AppCommonInfo's current
			    		// time.
			    		viewHolder.mh_tvActStartTime.setText(MixHelper.getActStartTimeEx(map.getStarttime(), AppCommonInfo.getCurrentTime(true)));
			    		
			    		try{
				    		// The image view is shown only for a non-empty image URL; any
				    		// exception here hides it and is logged.
				    		if(map.getActivityimg() != null && !"".equals(map.getActivityimg())){
				    			// 显示
				    			setViewVisb(viewHolder.mh_imgActPic, View.VISIBLE);
				    			
				    			ImageLoader.getInstance().displayImage(
										MyPictureDetailUtils.adapterImageUrl(map.getActivityimg(), 1, viewHolder.mh_imgActPic),
										viewHolder.mh_imgActPic, 
										CacheManager.instance().setImageOptions(3));
				    		}else{
				    			// 不显示
				    			setViewVisb(viewHolder.mh_imgActPic, View.GONE);
				    		}
			    		}catch (Exception e) {
			    			setViewVisb(viewHolder.mh_imgActPic, View.GONE);
			    			AppCommonInfo.LOGE( MyBaseLog.Source.Position1()
											+ "活动图片不存在 -- error = " + e );
			    		}
					}
				}
				

				
				// Only circle posts make the middle section clickable; every other type clears the
				// listener a recycled row may still hold.
				if(type == 2){
					viewHolder.mh_rlMid03.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (each != null && mAdapterListener != null) {
								mAdapterListener
										.onClickItem(
												CHILD_CLICK.CIRCLE,
												each);
							}
						}});
				}else{
					viewHolder.mh_rlMid03.setOnClickListener(null);
				}
				
			} else {
				// A null post clears every listener and hides every section, so a recycled row
				// shows nothing from its previous post.
				viewHolder.mh_imgHeadPhoto.setOnClickListener(null);
				viewHolder.mh_imgBtnDownArrow.setOnClickListener(null);
				viewHolder.mh_rlBtnArrow.setOnClickListener(null);
				
				viewHolder.mh_imgBtnToLikeComment.setOnClickListener(null);
				viewHolder.mh_rlMid03.setOnClickListener(null);
				
				viewHolder.mh_rlBottom01.setVisibility(View.GONE);
				viewHolder.mh_rlBottom02.setVisibility(View.GONE);
				viewHolder.mh_rlMid01.setVisibility(View.GONE);
				viewHolder.mh_rlMid02.setVisibility(View.GONE);
				viewHolder.mh_rlMid03.setVisibility(View.GONE);
				viewHolder.mh_rlMid04.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Changes visibility only when it differs, and ignores a null view.
		 */
		protected void setViewVisb(View v, int vis){
			if(v != null && v.getVisibility() != vis){
				v.setVisibility(vis);
			}
		}
	}

	/**
	 * 返回当前时间
	 */
	private String getCurrentTime() {
		// The false argument asks AppCommonInfo for the string form used in the list's
		// last-refreshed label.
		return 		AppCommonInfo.getCurrentTime(false);
	}

	/**
	 * Called after every controller result. It stops both the refresh and load-more spinners and
	 * keeps load-more on only while more pages remain.
	 */
	private void onLoad() {
		m_xlvList.stopRefresh();
		m_xlvList.stopLoadMore();
		m_xlvList.setPullLoadEnable(!m_bLoadOver);
		m_xlvList.setRefreshTime(getCurrentTime());
	}

	/**
	 * Results arrive asynchronously through listener.onGetUserDynamics.
	 */
	private void reFreshList() {
		getController().toRefreshList();
	}

	/**
	 * The next page also comes back through onGetUserDynamics, and onLoadOver may then turn off
	 * loading more.
	 */
	private void getMoreList() {
		getController().toMoreList();
	}

	/**
	 * The list's pull-down refresh reloads from the first page.
	 */
	public void onRefresh() {
		reFreshList();
	}

	/**
	 * The list's pull-up requests the next page.
	 */
	public void onLoadMore() {
		getMoreList();
	}
}
