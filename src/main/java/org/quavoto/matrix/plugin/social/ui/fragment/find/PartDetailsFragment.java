/*
 * Shows one activity's detail page: a header with the activity's facts and its promoter, a
 * pull-to-refresh list of comments, and a bottom bar for registering or managing, commenting and
 * sharing. Network work is done by an ActEachDetailController, built in createController with the
 * activity id from the host intent. Its results come back through the mlistener callbacks, which
 * rebuild the header and comment list, redraw the buttons and show toasts. The user's relation to
 * the activity, kept in m_iIsBaoMing, decides which actions onClick allows. Loading starts in
 * initWidgets through reFreshList, and later comment pages come from onLoadMore, with m_iPageStart
 * holding the page. New comments and replies share the controller's comment-upload object: its
 * parent fields are set first, then sendMessage fills in the text and uploads it.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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
import org.quavoto.matrix.plugin.social.controller.ActEachDetailController.Ihuodong_eachdetailController;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.cache.RefreshCacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActComment;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDSRegister;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.PartyExplain;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.ActEachDetailFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.adapter.PartyExplainAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.ActBaoMingPayFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ActEachDetailManage_BM_Fragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ActEachDetailManage_Fragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ActEachDetailRegisterFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.ActPingJiaFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CircleDetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.F2FGetMoneyDetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.LoginFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.PersonFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.QRCodeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TipOffFragment;
import org.quavoto.matrix.plugin.social.ui.view.ActEachDetailReview;
import org.quavoto.matrix.plugin.social.ui.view.ActEachDetailReview.OnCorpusSelectedListener;
import org.quavoto.matrix.plugin.social.ui.view.ActHeadPorGridView;
import org.quavoto.matrix.plugin.social.ui.view.CustomPopupWindow;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.ShareUtils;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.ui.view.XListView.IXListViewListener;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.FaceConversionUtil;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog.IShowTipsDialogonClick;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog.SHOW_GRAVITY;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog.TIPID;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * Fragment typed on its controller; it receives its own view clicks, the host's back presses and
 * the XListView pull-to-refresh and load-more events.
 */
public class PartDetailsFragment extends SFragment<ActEachDetailController>
		implements OnClickListener, IBackPressedListener,IXListViewListener {
	private static final String TAG = "PartDetailsFragment";
	
	private View mMainView = null;
	/**
	 * Pull-to-refresh list; position 0 is taken by XListView's own refresh header and position 1
	 * by mHeadView, so comments start at position 2.
	 */
	private XListView mList = null;
	/**
	 * Activity header view; initCommentData replaces it on each call, so any reference taken from
	 * an older header goes stale.
	 */
	private View mHeadView = null;
	/**
	 * Created once, on the first initCommentData call that finds a comment list; later calls only
	 * notify it.
	 */
	private ActEachDetailFragmentListViewAdapter mActCommentListViewAdapter = null;
	private RelativeLayout m_rlBtnBack = null;//返回按钮
	private RelativeLayout m_rlBtnManage = null;//管理按钮
	private RelativeLayout m_rlBtnComment = null;//评论按钮
	private RelativeLayout m_rlBtnShare = null;//分享按钮
	private RelativeLayout m_rlBtnTopRight = null;//右上角按钮
	private TextView m_tvTopRight = null;//右上角文字
	private RelativeLayout m_rlBottom = null;//底部区域
	private ActEachDetailReview m_rlReview = null;//评论区域
	/**
	 * hide_rlReview checks this view's visibility to decide whether the comment bar is open, so it
	 * must be shown and hidden together with m_rlReview.
	 */
	private View m_incReview = null;//评论区域
	private ImageView m_imgBtnManageBZ = null;//管理或报名按钮帮助图
	private TextView m_tvBtnManageZi = null;//管理或报名按钮文字
	/**
	 * Shown from initWidgets until the first successful onRefreshThisPage; a failed detail load
	 * leaves it on screen.
	 */
	private RelativeLayout m_rlLoading = null;//加载页
	//活动ID：由前一个界面传入
	private long m_lActID = 0;
	//int 刷新页码
	private int m_iPageStart = 1;
	//用户对象
	private UserInfo mUserInfo = null;
	//int 当前用户与活动关系  0：无关系	1：报名人	2：发起人
	private int m_iIsBaoMing = 0;
	//加载更多完成标志位
	private boolean m_bLoadOver = false;
	//评论输入框提示String
	private final String mInputCommentHint = "150字以内";
	//上次允许报名操作的时间
	private long mButtonClickDelayCur = 0;
	/**
	 * Explain rows; onPartyExplain swaps in the controller's list and initCommentData reattaches
	 * it whenever the header is rebuilt.
	 */
	private ArrayList<PartyExplain> outputlist=new ArrayList<>();
	private LinearLayout ll_explain;
	/**
	 * Reassigned by every initHead call, so the explain adapter must be set again on the new
	 * ListView after each header rebuild.
	 */
	private ListView lv_explain;
	private ShareUtils shareUtils;
	/**
	 * Built on first use over the outputlist held at that moment; later calls reuse it and only
	 * notify it.
	 */
	private PartyExplainAdapter adapter;
	
	/**
	 * A new popup is built on each share tap; the channel listener dismisses it after sharing.
	 */
	private CustomPopupWindow channelPopupWindow;
	/**
	 * Channel chosen in the share popup and read by shareDialog; the value "copy" makes it copy
	 * the share data instead of opening a share target.
	 */
	private String STR_SHARE = "";


	/**
	 * 软键盘：选中表情
	 */
	private ActEachDetailReview.OnCorpusSelectedListener mOnCorpusSelectedListener = new OnCorpusSelectedListener(){

		// Runs when the review bar sends text; the parent id, skyId and name were already set by
		// the comment button or by a reply, so only the sender and content are filled in here
		// before the upload starts.
		public void sendMessage(String msg) {
			LOGD(TAG + "sendMessage : " + msg);
			//文本上传
			//重置默认值
			getController().getCommentUpload().setSkyId(CacheManager.instance().getUser().getSkyId());
			// The result arrives in onRefreshUpload, which closes the progress dialog started just
			// below.
			getController().getCommentUpload().setContent(msg);
			//开始刷新
			getController().refreshUploadComment();
			//显示刷新框
			ProgressDialogUtils.startProgressDialog(getActivity());
		}

		// Emoji selection and deletion need no handling in this fragment.
		@Override
		public void onCorpusSelected(ChatEmoji emoji) {
			
		}

		@Override
		public void onCorpusDeleted() {
		}
		
	};

	public PartDetailsFragment() {
		super();
	}
	/**Controller callback events*/
	private Ihuodong_eachdetailController mlistener = new Ihuodong_eachdetailController() {
		// Runs after a comment page load; it stops the list indicators, rebuilds the header and
		// comment list even on failure, and then checks the delete flag.
		public void onRefreshComment(boolean result, String msg) {
			LOGD(TAG + "onRefreshComment result = " + result + " msg = " + msg);
			onLoad();
			//初始化评论数据
			initCommentData();
			//刷新
			ProgressDialogUtils.stopProgressDialog();
			if(!result){
				// Failure undoes the page step taken by getMoreList so the next load-more asks for
				// the same page again: page 3 fails, m_iPageStart drops back to 2, and the next
				// load-more raises it to 3 again; page 1 is never lowered.
				if (m_iPageStart > 1) m_iPageStart--;
				MyToastUtils.showToast(getActivity(), msg);
			}
			// A detail the server flags with getDelete() == 1 gets a blocking dialog whose only
			// button leaves the screen.
			if(getController().getActDetailSingle()!=null &&getController().getActDetailSingle().getDelete()==1)
				showAlreadyDeleteActDialog();
		}
		
		@Override
		public void onRefreshThisPage(boolean result, String msg) {
			// Runs when the activity detail arrives; onLoad runs first so the pull indicators stop
			// whether the load worked or not.
			onLoad();
			if(result){
				//隐藏加载页
				if(m_rlLoading.getVisibility() != View.GONE){
					// The loading overlay is hidden only once; its click listener is dropped so it
					// no longer takes taps.
					m_rlLoading.setOnClickListener(null);
					m_rlLoading.setVisibility(View.GONE);
				}
				//初始化评论数据
				initCommentData();
				//刷新
				ProgressDialogUtils.stopProgressDialog();
				// Order matters: initBaoMingOrGuanLi sets m_iIsBaoMing, which the next two methods
				// read to pick button looks and labels.
				initBaoMingOrGuanLi();
				initBaoMingOrCancel();
				initTopRightType();
			}else{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onRefreshUpload(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			//测试代码
			LOGD(TAG + "onRefreshUpload : 上传后result = "+result +"  msg = " + msg);

			// The comment bar is closed whether the upload worked or not; only on success is the
			// typed text cleared and the default hint put back.
			hide_rlReview();
			if (result) {
				MyToastUtils.showToast(getActivity(), "评论成功");
				m_rlReview.setInputMessageTextToString("");
				m_rlReview.setInputHintText(mInputCommentHint);
				initCommentData();
			} else {
				ProgressDialogUtils.stopProgressDialog();
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onRefreshDeleteAct(boolean result, String msg) {
			// On success a broadcast with action "com.PartDetailsFragment" and isRefresh=true lets
			// receivers elsewhere reload, then the already-deleted dialog is reused so the user
			// can only leave.
			if(result){
				MyToastUtils.showToast(getActivity(), "删除成功");
				Intent intent = new Intent("com.PartDetailsFragment");
				intent.putExtra("isRefresh", true);
				getActivity().sendBroadcast(intent);
				showAlreadyDeleteActDialog();
			}else{
				ProgressDialogUtils.stopProgressDialog();
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
		@Override
		public void onNetFailed() {
			// Any network failure stops both list indicators and the progress dialog so the screen
			// doesn't stay blocked.
			onLoad();
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), MixHelper.getResString(
					getActivity(), R.string.frag_common_net_error));
		}
		@Override
		public void onRefreshAfterBaoMing(boolean result, String msg) {
			//关闭显示框
			ProgressDialogUtils.stopProgressDialog();
			//报名成功
			LOGI(TAG + "result = " + result);
			// Registration success marks the local detail as registered (regstate 1) and does the
			// same on every cached copy of this activity from AppCacheManager, so other screens
			// show the same state.
			if(result){
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(
						getActivity(), R.string.baoming_succ));
				ActDetailSingle was = getController().getActDetailSingle();
				//参与了，然后报名
				was.setRegstate(1);
				//同步
				ArrayList<ActDetailSingle> actList = AppCacheManager.instance().getNeedRefreshActivity(was.getActivityid());
				if(actList != null && actList.size() != 0){
					for(ActDetailSingle tt : actList){
						tt.setRegstate(1);
					}
				}
				initBaoMingOrGuanLi();
				initBaoMingOrCancel();
				initTopRightType();
				// Restarts the click cooldown that the manage button checks, measured from the
				// successful registration.
				mButtonClickDelayCur = System.currentTimeMillis();
			}else{
				ProgressDialogUtils.stopProgressDialog();
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
		@Override
		public void onRefreshAfterBaoMingCancel(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			// Cancel success sets regstate 0, lowers the count, removes the user's own entry and
			// copies the same changes into every cached copy of the activity.
			if(result){
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(
						getActivity(), R.string.baoming_cancel));
				ActDetailSingle was = getController().getActDetailSingle();
				if (was != null){
					was.setRegstate(0);
					// The count never goes below zero: 5 becomes 4, and 0 stays 0.
					was.setRegistrationnum(Math.max(0L, was.getRegistrationnum() - 1L));
					List<ActDSRegister> listT = was.getRegistration();
					if(listT != null){
						for(ActDSRegister ttt : listT){
							if(ttt.getSkyid() == CacheManager.instance().getUser().getSkyId()){
								// Only the first entry with the user's skyId is removed; the break
								// is needed because removing from a list during a for-each and
								// then continuing would throw ConcurrentModificationException.
								listT.remove(ttt);
								break;
							}
						}
						//刷新评论列表数据	参与者信息变化
						initCommentData();
					}
					//同步
					ArrayList<ActDetailSingle> actList = AppCacheManager.instance().getNeedRefreshActivity(was.getActivityid());
					if(actList != null && actList.size() != 0){
						for(ActDetailSingle tt : actList){
							tt.setRegstate(0);
							// Cached copies take the already lowered count from the local detail
							// instead of lowering their own.
							tt.setRegistrationnum(was.getRegistrationnum());
							List<ActDSRegister> listTT = tt.getRegistration();
							if(listTT != null){
								for(ActDSRegister ttt : listTT){
									if(ttt.getSkyid() == CacheManager.instance().getUser().getSkyId()){
										listTT.remove(ttt);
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
				// Restarts the manage-button cooldown from the moment of cancelling.
				mButtonClickDelayCur = System.currentTimeMillis();
			}else{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
		
		@Override
		public void onRefreshAfterDeleteOneComment(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			if(result){
				MyToastUtils.showToast(getActivity(), MixHelper.getResString(
						getActivity(), R.string.delete_succ));
				initCommentData();
			}else{
				MyToastUtils.showToast(getActivity(), msg);
			}			
		}
		@Override
		public void onLoadOver(boolean over) {
			// Stored for onLoad, which turns the load-more footer off once the controller reports
			// no more pages.
			m_bLoadOver = over;
		}
		@Override
		public void onRefresRefunds(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			if(result){
				// Refund request success shows a fixed resource string; failure shows the server
				// message.
				MyToastUtils.showToast(getActivity(), PartDetailsFragment.this.getActivity().getResources().getString(R.string.frag_auth_btn_commit_tip));
			}
			else{
				MyToastUtils.showToast(getActivity(), msg);				
			}
		}

		@Override
		public void onPartyExplain(boolean result, String msg) {
			// Empty or missing explain data leaves the section as it is; a non-empty list is shown
			// and the adapter is attached again because initHead may have replaced lv_explain.
			if (result){
				if(getController().getOutputlist()!=null&&getController().getOutputlist().size()>0){
					outputlist=getController().getOutputlist();
					ll_explain.setVisibility(View.VISIBLE);
					if(adapter==null){
						adapter = new PartyExplainAdapter(getActivity(),outputlist);
						lv_explain.setAdapter(adapter);
					}else{
						lv_explain.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
			}else{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
	};	

	/**
	 * 分享的事件监听
	 */
	private OnClickListener channelOnClickListener = new OnClickListener() {

        // Each branch stores its channel in STR_SHARE before calling shareDialog, because
        // shareDialog reads it, then closes the popup; ids not listed do nothing.
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.ll_firend:
                    // The numeric channel constant is turned into a string, since STR_SHARE is a
                    // String.
                    STR_SHARE = ShareUtils.SHARED_WECHATCIRCLE + "";
                    shareDialog(m_lActID);
                    channelPopupWindow.dismiss();

                    break;

                case R.id.ll_weixin:
                    STR_SHARE = ShareUtils.SHARED_WECHAT + "";

                    shareDialog(m_lActID);
                    channelPopupWindow.dismiss();

                    break;
                case R.id.ll_qq:
                    STR_SHARE = ShareUtils.SHARED_QQ + "";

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
	/**
	 * 分享
	 */
	private void shareDialog(long shareid) {
		// With no detail loaded nothing is shared; otherwise the share map gets title, image, a
		// three-line text and one link built from H5_SHARE_PART plus the activity id, stored under
		// three keys.
		ActDetailSingle actDetailData = getController().getActDetailSingle();
		if(actDetailData!=null){
			// Participant count is the size of the registration list, or 1 when that list is null:
			// three registrants give 参与人数:3人.
			String text="地点："+actDetailData.getActivitylocale()+"\n时间:"+actDetailData.getStarttime()+"\n参与人数:"+(actDetailData.getRegistration()!=null?actDetailData.getRegistration().size():1)+"人";
			HashMap<String, String> mes = new HashMap<String, String>();
			mes.put("title",actDetailData.getActivityname());
			mes.put("imageUrl",actDetailData.getActivityimg());
			mes.put("text", text);
			mes.put("showType", "part");
			mes.put("titleUrl", Container.H5_SHARE_PART+shareid);
			mes.put("url", Container.H5_SHARE_PART+shareid);
			mes.put("mySrcUrl", Container.H5_SHARE_PART+shareid);
			// "copy" copies the map through ShareUtils; any other value is passed as the channel
			// to showShare.
			if(STR_SHARE.equals("copy")){
				shareUtils.copy(mes);
			}else{
				shareUtils.showShare(STR_SHARE, mes);
			}
		}
	}


	/**
	 * Created without a Looper, so it delivers on the thread that builds the fragment;
	 * popEditInput's Timer thread posts here so showInputMethod runs on this thread and not on the
	 * timer's.
	 */
	private Handler mPopEdit = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only messages whose what is 10086, the value popEditInput sends, open the keyboard.
			if (msg.what == 10086) {
				m_rlReview.showInputMethod();
			}
		}
	};

	/**
	 * Waits 150 ms on a new Timer thread, then hands off to mPopEdit, so the keyboard is requested
	 * after the bar changes made by the caller.
	 */
	private void popEditInput(){
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// onDestroy sets m_rlReview to null, so a timer firing after the fragment is gone
				// sends nothing.
				if (m_rlReview != null) {
					Message mes = new Message();
					mes.what = 10086;
					mPopEdit.sendMessage(mes);
				}
			}
		}, 150);
	}

	/**
	 * Built lazily by showControlThisActivityT with two items: control (ID_1) and delete (ID_2).
	 */
	private ShowTipsDialog<HashMap<String, String>> mControlDialog = null;
	/**
	 * ID_2 asks to confirm deleting the activity; ID_1 opens the management screen with the
	 * detail's fields as strings, or with no arguments when no detail is loaded.
	 */
	public IShowTipsDialogonClick<HashMap<String, String>> mControlListenerT = new IShowTipsDialogonClick<HashMap<String, String>>() {
		
		@Override
		public void onClick(TIPID itemId, HashMap<String, String> mes) {
			if(itemId == TIPID.ID_2){//删除
				showDeleteActDialog();
			}else if(itemId == TIPID.ID_1){//控制
				
				//跳转
				ActDetailSingle myActDetail = getController().getActDetailSingle();
				if (myActDetail != null) {
					// Numeric fields become strings by concatenation; activityType is fixed to "1"
					// for this screen.
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("actID", m_lActID + "");
					userInfoMap.put("actTypeID", myActDetail.getTypeid() + "");
					userInfoMap.put("activityName", myActDetail.getActivityname() + "");
					userInfoMap.put("actPerson", myActDetail.getActivictynum() + "");
					userInfoMap.put("target", myActDetail.getTarget() + "");
					userInfoMap.put("activityCost", myActDetail.getActivitycost() + "");
					userInfoMap.put("actAddress", myActDetail.getActivitylocale());
					userInfoMap.put("actPicURL", myActDetail.getActivityimg());
					userInfoMap.put("actStartTime", myActDetail.getStarttime());
					userInfoMap.put("activityexplain", myActDetail.getActivityexplain());
					userInfoMap.put("activityType", "1");
					ContainerHelper.launchFragmentToPut(getActivity(),null, 
							ActEachDetailManage_BM_Fragment.class, "userInfoMap", userInfoMap);
				} else{
					ContainerHelper.launchFragment(getActivity(),null,
							ActEachDetailManage_BM_Fragment.class);	
				}
			}
		}
	};
	/**
	 * Built by the deprecated showControlThisActivity with three items handled by
	 * mControlListener.
	 */
	private ShowTipsDialog<HashMap<String, String>> controlDialog = null;		
	/**
	 * ID_3 deletes; ID_1 and ID_2 both open ActEachDetailManage_Fragment and differ only in
	 * startIndex.
	 */
	public IShowTipsDialogonClick<HashMap<String, String>> mControlListener = new IShowTipsDialogonClick<HashMap<String, String>>(){

		@Override
		public void onClick(TIPID itemId, HashMap<String,String> mes) {
			if(itemId== TIPID.ID_3){//删除
				showDeleteActDialog();
			}else if((itemId== TIPID.ID_1) || (itemId== TIPID.ID_2)){//报名和签到			
				//跳转
				ActDetailSingle myActDetail = getController().getActDetailSingle();
				if (myActDetail != null) {
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("actID", m_lActID + "");
					userInfoMap.put("actTypeID", myActDetail.getTypeid() + "");
					userInfoMap.put("activityName", myActDetail.getActivityname() + "");
					userInfoMap.put("actPerson", myActDetail.getActivictynum() + "");
					userInfoMap.put("target", myActDetail.getTarget() + "");
					userInfoMap.put("activityCost", myActDetail.getActivitycost() + "");
					userInfoMap.put("actAddress", myActDetail.getActivitylocale());
					userInfoMap.put("actPicURL", myActDetail.getActivityimg());
					userInfoMap.put("actStartTime", myActDetail.getStarttime());
					userInfoMap.put("activityexplain", myActDetail.getActivityexplain());
					// startIndex is "1" for the sign-in item (ID_2) and "0" for the registration
					// item (ID_1).
					if(itemId== TIPID.ID_2)
					userInfoMap.put("startIndex","1");
					else
					userInfoMap.put("startIndex","0");
					ContainerHelper.launchFragmentToPut(getActivity(),null, 
							ActEachDetailManage_Fragment.class, "userInfoMap", userInfoMap);
				} else 
					ContainerHelper.launchFragment(getActivity(),null, 
							ActEachDetailManage_Fragment.class);
			}
		}
	};
	
	/**
	 * Reply-only variant, used when the user may not delete the pressed comment.
	 */
	private ShowTipsDialog<HashMap<String, String>> afterPressTipsDialogDe = null;
	/**
	 * Reply-and-delete variant, used for the user's own comments or when the user is the promoter.
	 */
	private ShowTipsDialog<HashMap<String, String>> afterPressTipsDialog = null;	
	/**
	 * Shared by both comment dialogs; the map comes from the list click handlers, which always
	 * fill commentid and replyskyid from numbers, so the parsing below gets numeric text.
	 */
	public IShowTipsDialogonClick<HashMap<String, String>> mTipsListener = new IShowTipsDialogonClick<HashMap<String, String>>(){

		@Override
		public void onClick(TIPID itemId, HashMap<String,String> mes) {
			LOGD(TAG + "第" + itemId + "项按下");

			Long commentid = Long.valueOf(mes.get("commentid"));
			Long replyskyid = Long.valueOf(mes.get("replyskyid"));
			String nickName = mes.get("nickname");
			if(commentid == null || replyskyid == null)
				return;
			switch(itemId){
			case ID_1:{//回复
					// A reply points the shared upload object at the pressed comment and its
					// author, so the next sendMessage posts under that comment; the comment button
					// later resets parentid to 0.
					getController().getCommentUpload().setParentid(commentid);
					getController().getCommentUpload().setParentskyid(replyskyid);
					getController().getCommentUpload().setParentName(nickName);
					commentBtnDownDetail(nickName);
				}
				break;
			case ID_2:{//删除
					// Deleting needs a second confirmation before the controller is called.
					showToDeleteOneCommentDialog(commentid);
				}
				break;
			default:
				break;
		}
		}
	};
	
	/**
	 * Single-item report dialog built by getToReportTipsDialog.
	 */
	private ShowTipsDialog<HashMap<String, String>> toReportTipsDialog = null;
	/**
	 * Expects "activityid" in the map; ID_1 opens TipOffFragment with sourceType "4" and that id
	 * as tipOffId.
	 */
	public IShowTipsDialogonClick<HashMap<String, String>> mToReportTipsListener = new IShowTipsDialogonClick<HashMap<String, String>>(){

		@Override
		public void onClick(TIPID itemId, HashMap<String,String> mes) {
			LOGD(TAG + "第" + itemId + "项按下");

			long activityid = Long.valueOf(mes.get("activityid"));
			switch(itemId){
			case ID_1:{//举报
						HashMap<String, String> userInfoMap = new HashMap<String, String>();
						userInfoMap.put("sourceType", "4");
						userInfoMap.put("tipOffId", activityid + "");
						ContainerHelper.launchFragmentToPut(getActivity(), null, TipOffFragment.class, "userInfoMap", userInfoMap);
					}
				break;
			default:
				break;
		}
		}
	};
	/**
	 * These three dialogs are rebuilt only when missing or not showing, so repeated taps don't
	 * stack copies.
	 */
	private DialogContainerFromXML toDeletedOneCommentDialog = null;
	private DialogContainerFromXML alreadyDeletedActDialog = null;
	private DialogContainerFromXML deleteActDialog = null;

	/**
	 * Sets the top-right label from relation and state; every branch leaves the button itself
	 * hidden, so only the label text changes.
	 */
	private void initTopRightType(){
		if(getController().getActDetailSingle()!=null){
			int status = getController().getActDetailSingle().getState();
			if(m_iIsBaoMing == 1){
				// For a non-promoter user the label follows state: 2 gives the scan label, 3 the
				// rating label, and any other state leaves the text as it was.
				if(status == 2){//开始-显示签到
					m_rlBtnTopRight.setVisibility(View.GONE);
					m_tvTopRight.setText(MixHelper.getResString(getActivity(), R.string.xml_saoma));
				}else if(status == 3){//结束-显示评价
					m_rlBtnTopRight.setVisibility(View.GONE);
					m_tvTopRight.setText(MixHelper.getResString(getActivity(), R.string.xml_pingjia));
				}else{
					m_rlBtnTopRight.setVisibility(View.GONE);
				}
			}else if(m_iIsBaoMing == 2){
				// For the promoter states 8, 7 and 9 each set their own label; other states keep
				// the previous text.
				if(status == 8){//已取消
					m_rlBtnTopRight.setVisibility(View.GONE);
					m_tvTopRight.setText(MixHelper.getResString(getActivity(), R.string.isdel));
				}else if(status == 7){//已结束
					m_rlBtnTopRight.setVisibility(View.GONE);
					m_tvTopRight.setText(MixHelper.getResString(getActivity(), R.string.xml_isover));
				}else if(status == 9){//已收款
					m_rlBtnTopRight.setVisibility(View.GONE);
					m_tvTopRight.setText(MixHelper.getResString(getActivity(), R.string.xml_getmoney));
				}else{//其他
					m_rlBtnTopRight.setVisibility(View.GONE);
				}
			}else{
				// No relation or no detail blanks the label with a single space.
				m_rlBtnTopRight.setVisibility(View.GONE);
				m_tvTopRight.setText(" ");
			}
		}else{
			m_rlBtnTopRight.setVisibility(View.GONE);
			m_tvTopRight.setText(" ");
		}
	}
	
	/**
	 * Works out the relation only while it is still 0; once set to 1 or 2 it is never recomputed
	 * in this fragment. It also reloads mUserInfo from the cache first.
	 */
	private void initBaoMingOrGuanLi(){
		mUserInfo = CacheManager.instance()
				.getUser();
		//判断当前用户与活动的关系
		if(m_iIsBaoMing == 0){//默认还不是	0：无关系	1：报名人	2：发起人
	        //判断
	        ActDetailSingle myActDetail =  getController().getActDetailSingle();
	        // Needs both a loaded detail and a login; until then the relation stays 0 and later
	        // calls try again.
	        if(myActDetail != null && LoginCheck.isLogin()){
	        	// 2 when the promoter's skyId matches the user's, otherwise 1, so 1 means any
	        	// logged-in non-promoter; whether they are registered is tracked separately by
	        	// getRegstate().
	        	if(myActDetail.getPromoterskyid() == mUserInfo.getSkyId()){
	        		m_iIsBaoMing = 2;
	        	}else{
	        		m_iIsBaoMing = 1;
	        	}
	        }
		}		
	}
	
	/**
	 * Styles the bottom manage button from relation, activity state and registration state;
	 * without a detail or a login it shows the plain register look.
	 */
	private void initBaoMingOrCancel(){
		//判断当前用户与活动的关系
		ActDetailSingle myActDetail = getController().getActDetailSingle();
		if(myActDetail != null && LoginCheck.isLogin()){
			// The promoter always sees the manage icon and label, whatever the state.
			if(m_iIsBaoMing == 2){//发起人
				m_imgBtnManageBZ.setVisibility(View.VISIBLE);
				m_imgBtnManageBZ.setImageResource(R.drawable.activity_manage_pic);
				m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.just_ctrl));
				m_rlBtnManage.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);
			}else if(m_iIsBaoMing == 1){
				
				// In state 1 the button toggles: registered (regstate 1) gives a grey cancel
				// label, unregistered gives the active register label.
				if(myActDetail.getState() == 1){
					if(myActDetail.getRegstate() == 1){
						m_imgBtnManageBZ.setVisibility(View.GONE);
						m_imgBtnManageBZ.setImageResource(R.drawable.ktvcommentlist_img_love_sel);
						
						m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.to_cancel_baoming));
						m_rlBtnManage.setBackgroundResource(R.drawable.activity_manage_bt_gray);
					}else{
					m_imgBtnManageBZ.setVisibility(View.VISIBLE);
					m_imgBtnManageBZ.setImageResource(R.drawable.ktvcommentlist_img_love);
					m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.to_baoming));
					m_rlBtnManage.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);
					}
				}else if(myActDetail.getState() == 2){
					m_imgBtnManageBZ.setVisibility(View.GONE);
					m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.is_activity));
					m_rlBtnManage.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				}else if(myActDetail.getState() == 4){
					m_imgBtnManageBZ.setVisibility(View.GONE);
					m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.tuikuan));
					m_rlBtnManage.setBackgroundResource(R.drawable.fbtn_bottom_manage);
				}else if(myActDetail.getState() == 5){
					m_imgBtnManageBZ.setVisibility(View.GONE);
					m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.tuikuaning));
					m_rlBtnManage.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				}else if(myActDetail.getState() == 6){
					m_imgBtnManageBZ.setVisibility(View.GONE);
					m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.isok));
					m_rlBtnManage.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				}else if(myActDetail.getState() == 7){
					m_imgBtnManageBZ.setVisibility(View.GONE);
					m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.isover));
					m_rlBtnManage.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				}else{
					m_imgBtnManageBZ.setVisibility(View.GONE);
					m_imgBtnManageBZ.setImageResource(R.drawable.ktvcommentlist_img_love);
					m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.is_activity));
					m_rlBtnManage.setBackgroundResource(R.drawable.activity_manage_bt_gray);
				}
			}
		}else{
			m_imgBtnManageBZ.setVisibility(View.VISIBLE);
			m_imgBtnManageBZ.setImageResource(R.drawable.ktvcommentlist_img_love);
			m_tvBtnManageZi.setText(MixHelper.getResString(getActivity(), R.string.to_baoming));
			m_rlBtnManage.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);
		}
	}
	
	@Override
	protected ActEachDetailController createController() {
		// The activity id is read from the host activity's intent extra "activityId"; a missing
		// extra or any exception leaves it at 0.
		try{
			Intent intent = getActivity().getIntent();
			if(intent != null){
				m_lActID = intent.getLongExtra("activityId", 0);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}		
		ActEachDetailController t = new ActEachDetailController(mlistener, m_lActID);
		// Every comment uploaded through this controller is tied to this activity from the start.
		t.getCommentUpload().setActivityid(m_lActID);
		return t;
	}
	@Override
	public void onClick(View v) {
		int iID = v.getId();
		if(iID == R.id.rlBtnBack || (getController().getActDetailSingle() == null || getController().getActDetailSingle().getDelete() != 1)){
			switch (iID) {
			case R.id.rlBtnBack: {
				onBackPressed();
			}
				break;

			// Acts only when the user has a relation: state 2 opens the QR screen, state 3 stores
			// the detail in RefreshCacheManager and opens rating, state 9 opens the
			// payment-collection screen.
			case R.id.rlBtnTopRight: {
					ActDetailSingle actSDetail =  getController().getActDetailSingle();
					if (actSDetail != null && m_iIsBaoMing != 0) {
						int status = actSDetail.getState();
						if(status == 2){//开始-显示签到
							ContainerHelper.launchFragment(getActivity(), null, QRCodeFragment.class);
						}else if(status == 3){//结束-显示评价
							//赋值
							RefreshCacheManager.instance().setReActPublish(actSDetail);
							HashMap<String, String> userInfoMap = new HashMap<String, String>();
							userInfoMap.put("activityid", actSDetail.getActivityid() + "");
							userInfoMap.put("skyId", actSDetail.getPromoterskyid() + "");
							ContainerHelper.launchFragmentToPut(getActivity(), null, ActPingJiaFragment.class, "userInfoMap", userInfoMap);
						}
						else if(status == 9){//已收款-支付
							HashMap<String, String> userInfoMap = new HashMap<String, String>();
							userInfoMap.put("activityid", actSDetail.getActivityid() + "");
							userInfoMap.put("activitycost", actSDetail.getActivitycost() + "");
							ContainerHelper.launchFragmentToPut(getActivity(), null, F2FGetMoneyDetailFragment.class, "userInfoMap", userInfoMap);
						}
					}
			}
				break;

			// Share is offered only after the detail has loaded, since shareDialog builds its text
			// from it.
			case R.id.rlBtnShare: {// 显示菜单
				LOGD(TAG + "onClick ID = 分享");
				ActDetailSingle actDetailData = getController().getActDetailSingle();
				if(actDetailData != null){
					channelPopupWindow = new CustomPopupWindow(getActivity(),channelOnClickListener, m_tvTopRight);
		            channelPopupWindow.showAtLocation(mList,Gravity.CENTER, 0, 0);  //设置layout在PopupWindow中显示的位置              
				}else{
					MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(),
							R.string.act_info_not_get));
				}
			}
				break;

			// With a relation the button toggles the comment bar: hide_rlReview returns true when
			// it closed an open bar, and only otherwise is the bar opened with the keyboard.
			case R.id.rlBtnComment: {// 点击评论按钮
				LOGD(TAG + "onClick ID = 评论");
				if(m_iIsBaoMing != 0){
					if(!hide_rlReview()){
						m_rlReview.setVisibility(View.VISIBLE);
						m_incReview.setVisibility(View.VISIBLE);
						m_rlReview.showInputMethod();
						m_rlBottom.setVisibility(View.GONE);
					}

					// Resets any earlier reply target so the next post is a top-level comment
					// addressed to the promoter.
					getController().getCommentUpload().setParentid(0L);
					//默认对发起人进行评价
					if(getController().getActDetailSingle() != null
							&& getController().getActDetailSingle().getRegistration() != null){
						getController().getCommentUpload().setParentskyid(getController().getActDetailSingle().getPromoterskyid());
						getController().getCommentUpload().setParentName("");
					}
				}else{
					// Without a relation the login type decides: 0 shows the not-loaded toast, 3
					// runs the login flow with a callback, and other values go through
					// afterLoginTypeDetailCom.
					int type = LoginCheck.checkLoginType();
					if(type == 0){
						MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(),
								R.string.act_info_not_get));
					}else if(type == 3){
						LoginCheck.afterLoginTypeDetailCom(getActivity(), type, new LoginCheck.MyILoginCheckImpl(null){
							@Override
							public void onReceive(boolean result, String msg, Object object){
								ProgressDialogUtils.stopProgressDialog();
								if(result){
									MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(),
											R.string.act_info_not_get));
								}else{
									MyToastUtils.showToast(getActivity(), msg);
								}
							}							
							@Override
							public void onNetFaild(Object object){
								ProgressDialogUtils.stopProgressDialog();
								MyToastUtils.showToast(getActivity(), MixHelper.getResString(
										getActivity(), R.string.frag_common_net_error));
							}
						});
					}else{
						LoginCheck.afterLoginTypeDetailCom(getActivity(), type);
					}
				}
			}
				break;

			// Relation 0 opens login, relation 2 opens the control dialog, and relation 1 goes
			// through capacity, gender and cooldown checks before registering, cancelling or
			// asking for a refund.
			case R.id.rlBtnManage: {// 管理
				LOGD(TAG + "onClick ID = 管理");
				boolean bCanClick = false;
				//是否已登录判断
				ActDetailSingle actSSSS =  getController().getActDetailSingle();
				if(actSSSS != null){
					if(m_iIsBaoMing != 0){
						if(m_iIsBaoMing == 1){
							bCanClick = true;
							//如果不是已经报名的人

							if(actSSSS.getRegstate() == 1){
									
							}
							else if((int)actSSSS.getRegistrationnum() >= actSSSS.getActivictynum() - 1){
								MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.baomingpeople_max));
								bCanClick = false;
							}				
									
							//限制性别
							if(bCanClick && actSSSS.getTarget() != 0){
								int mySex = mUserInfo.getSex();
								if(mySex !=0 && mySex != actSSSS.getTarget()){
									bCanClick = false;
									
									if(mySex == 1)
										MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.act_only_girl_bm));
									else if(mySex == 2)
										MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.act_only_boy_bm));
									else
										MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.act_sex_error_bm));
								}
							}
							//是否可以点击
							if(bCanClick){
								//收费活动间隔800ms	免费活动间隔 60000ms
								bCanClick = false;
								long timeCur = System.currentTimeMillis();
								if(actSSSS.getPrice() > 0 && timeCur >= mButtonClickDelayCur + 800L){
									bCanClick = true;
									mButtonClickDelayCur = timeCur;
								}else if(timeCur >= mButtonClickDelayCur + 60000L){
									bCanClick = true;
									mButtonClickDelayCur = timeCur;
								}
								//分支判断
								if(!bCanClick && actSSSS.getRegstate() == 1){//参与和免费双重基础上
									if(actSSSS.getRegistration() != null){
										for(ActDSRegister itemT : actSSSS.getRegistration()){
											if(itemT.getSkyid() == CacheManager.instance().getUser().getSkyId()){
												bCanClick = true;
												break;
											}
										}
									}
								}
								// State 1 with regstate 1 cancels; state 1 unregistered registers
								// at once when free or opens the pay screen with price and coupon
								// limit; state 4 asks for a refund; other states send nothing
								// although the cooldown time has already moved.
								if(bCanClick){
									//进入报名或者取消
									if(actSSSS.getState() == 1){	
										//判断是不是已经报名了
										if(actSSSS.getRegstate() == 1){
											ProgressDialogUtils.startProgressDialog(getActivity());
											getController().refreshBaoMingCancel(mUserInfo.getSkyId(), 
													m_lActID, actSSSS.getPromoterskyid());
										}else{
											if (actSSSS.getPrice() <= 0) {
												//直接报名
												ProgressDialogUtils.startProgressDialog(getActivity());
												getController().refreshBaoMing(mUserInfo.getSkyId(), 
														m_lActID, actSSSS.getPromoterskyid(), actSSSS.getStarttime());
											} else {
												HashMap<String, String> userInfoMap = new HashMap<String, String>();
												userInfoMap.put("activityid", actSSSS.getActivityid()+"");
												userInfoMap.put("promoterskyid", actSSSS.getPromoterskyid() + "");
												userInfoMap.put("actNeedPay", actSSSS.getPrice() + "");
												userInfoMap.put("maxDiKou", actSSSS.getCoupon() + "");
												userInfoMap.put("starttime", actSSSS.getStarttime());
												ContainerHelper.launchFragmentToPut(getActivity(),null, 
														ActBaoMingPayFragment.class, "userInfoMap", userInfoMap);
											}
										}	
									}else if(actSSSS.getState() == 4){
										//需要进入退款
										ProgressDialogUtils.startProgressDialog(getActivity());
										getController().refreshRefunds(actSSSS.getActivityid(), CacheManager.instance().getUser().getSkyId());
									}
								}else{
									// Refused taps only log the time left and show the too-fast
									// toast.
									LOGD("PartDetailsFragment剩余操作延时时间 = " + (mButtonClickDelayCur + 60000L - timeCur) + "ms");
									//提醒你速度太快了
									MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.click_too_quick));
								}
							}
						}else{
							// Promoter path: the two-item control dialog, not the deprecated
							// three-item one.
							showControlThisActivityT();
						}
					}else{
						// Reached with a loaded detail but relation 0, that is when the user is
						// not logged in.
						ContainerHelper.launchFragment(getActivity(), null, LoginFragment.class);
					}
				}else{
					MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(),
							R.string.act_info_not_get));
				}
			}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Opens the comment bar for a reply; with a non-empty name the hint becomes the reply label, a
	 * separator and that name, otherwise the default hint.
	 */
	private void commentBtnDownDetail(String hint){
		if(m_iIsBaoMing != 0){
			// When the bar was already open, hide_rlReview closes it and the hint setup is
			// skipped.
			if(!hide_rlReview()){
				m_rlReview.setVisibility(View.VISIBLE);
				m_incReview.setVisibility(View.VISIBLE);
				m_rlBottom.setVisibility(View.GONE);
				if(hint != null && !"".equals(hint)){
					m_rlReview.setInputHintText(MixHelper.getResString(getActivity(), R.string.huifu)
							+ MixHelper.getResString(getActivity(), R.string.xml_maohao_kongge) + hint);
				}else{
					m_rlReview.setInputHintText(mInputCommentHint);
				}
			}
			// The keyboard request is delayed through popEditInput instead of being called
			// directly.
			popEditInput();
		}else{
			ContainerHelper.launchFragment(getActivity(), null, LoginFragment.class);
		}
	}
	
	/**
	 * Finishes the host activity instead of popping a fragment; the deleted-activity dialog also
	 * leaves this way.
	 */
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onResume() {
		super.onResume();
		ArrayList<ActComment> actComment = ((ActEachDetailController)getController()).getListActCommnet();
		if(actComment != null
				&& actComment.size() > 0){
			initCommentData();
		}
		initBaoMingOrGuanLi();
		initBaoMingOrCancel();
		initTopRightType();
	}

	@Override
	public void onDestroy() {
		
		// Cleared so a popEditInput timer that fires later finds null and skips the keyboard
		// message.
		m_rlReview = null;
		super.onDestroy();
	}
	//获取表情的标记
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FaceConversionUtil.getInstace().getFileText(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LOGD(TAG + "onCreateView START");
		mMainView = inflater.inflate(R.layout.fragment_party_details, container, false);
		mUserInfo = CacheManager.instance()
				.getUser();
		initWidgets();
		return mMainView;
	}
	
	/**
	 * Finds the views, connects listeners, adds the first header and starts the first load; it
	 * must run after mMainView is inflated.
	 */
	private void initWidgets() {
		shareUtils = new ShareUtils(this, getActivity());
		mList = (XListView) mMainView.findViewById(R.id.list);
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_rlBtnManage = (RelativeLayout) mMainView
				.findViewById(R.id.rlBtnManage);
		m_rlBtnComment = (RelativeLayout) mMainView
				.findViewById(R.id.rlBtnComment);
		m_rlBtnShare = (RelativeLayout) mMainView.findViewById(R.id.rlBtnShare);
		m_rlBtnTopRight = (RelativeLayout) mMainView
				.findViewById(R.id.rlBtnTopRight);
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
		// The loading overlay gets this fragment as click listener so taps on it land in onClick
		// and do nothing.
		m_rlLoading.setVisibility(View.VISIBLE);
		m_rlLoading.setOnClickListener(this);
		m_rlReview.setOnCorpusSelectedListener(mOnCorpusSelectedListener);
		// The refresh label starts with the current time; onLoad updates it after each load.
		mList.setRefreshTime(getCurrentTime());
		mList.setFooter(true);
		mList.addHeaderView(initHead());
		mList.setPullRefreshEnable(true);
		mList.setXListViewListener(this);
		mList.setPullLoadEnable(true);
		//初始化按钮为不可见
		m_rlBtnTopRight.setVisibility(View.GONE);
		mList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LOGD(TAG + "mList : onItemClick : arg2 = " + position);
				hide_rlReview();
				//列表前两项为头部
				if(position - 2 >= 0 && position - 2 < getController().getListActCommnet().size()){
					ActComment itemT = getController().getListActCommnet().get(position - 2);
					if(itemT != null){
						HashMap<String,String> map = new HashMap<String, String>();
						map.put("commentid", itemT.getId() + "");
						map.put("replyskyid", itemT.getReplyskyid() + "");
						map.put("nickname", itemT.getNickname());						
						// The delete option is offered when the comment's replyskyid is the user's
						// skyId, or when the user is the activity's promoter.
						getTipsDialog(itemT.getReplyskyid() == mUserInfo.getSkyId() ? 
								true : (
										getController().getActDetailSingle() != null && getController().getActDetailSingle().getPromoterskyid() == mUserInfo.getSkyId()
										)).show(map);
					}
				}
			}
		});
		mList.setOnScrollListener(new OnScrollListener() {

			// Any change of scroll state closes the comment bar and keyboard.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//隐藏评论条
				hide_rlReview();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		mList.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				hide_rlReview();
				// Same as a tap but only for logged-in users; returning false reports the long
				// press as not consumed.
				if(LoginCheck.isLogin()&&(position - 2 >= 0 && position - 2 < getController().getListActCommnet().size())){
					ActComment itemT = getController().getListActCommnet().get(position - 2);
					if(itemT != null){
						HashMap<String,String> map = new HashMap<String, String>();
						map.put("commentid", itemT.getId() + "");
						map.put("replyskyid", itemT.getReplyskyid() + "");
						map.put("nickname", itemT.getNickname());
						getTipsDialog(itemT.getReplyskyid() == mUserInfo.getSkyId() ? 
								true : (getController().getActDetailSingle() != null && getController().getActDetailSingle().getPromoterskyid() == mUserInfo.getSkyId())).
								show(map);
					}
				}
				return false;
			}
		});
		// First load of detail, explain rows and comment page 1.
		reFreshList();
	}
	
	/**
	 * Returns true only if the bar was open and has now been closed, which callers use to toggle
	 * it; closing also hides keyboard and emoji panel and puts back the default hint.
	 */
	private boolean hide_rlReview(){
		boolean bRe = false;
		if(m_incReview.getVisibility() == View.VISIBLE){
			m_rlReview.setVisibility(View.GONE);
			m_incReview.setVisibility(View.GONE);
			m_rlBottom.setVisibility(View.VISIBLE);
			m_rlReview.hideInputMethod();
			m_rlReview.hideFaceView();
			m_rlReview.setInputHintText(mInputCommentHint);
			bRe = true;
		}
		return bRe;
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", 
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
		}
  @SuppressLint({ "InflateParams", "NewApi" })
	private View initHead() {//添加详情页头布局；
		mHeadView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_part_detais_head, null);
		mHeadView.setTag(null);
		
		//获取活动详情实体内容
		ActDetailSingle actEach=getController().getActDetailSingle();
	
		//获取控件
		ImageView iv_party=(ImageView) mHeadView.findViewById(R.id.iv_party);
		Button bt_state=(Button) mHeadView.findViewById(R.id.bt_state);
		TextView tv_title=(TextView) mHeadView.findViewById(R.id.tv_title);
		TextView tv_money=(TextView) mHeadView.findViewById(R.id.tv_money);
		TextView tv_coupon=(TextView) mHeadView.findViewById(R.id.tv_coupon);
		ImageView iv_approve=(ImageView) mHeadView.findViewById(R.id.iv_approve);
		ImageView iv_moregirl=(ImageView) mHeadView.findViewById(R.id.iv_moregirl);
		TextView tv_money_mode=(TextView) mHeadView.findViewById(R.id.tv_money_mode);
		TextView tv_people_number=(TextView) mHeadView.findViewById(R.id.tv_people_number);
		TextView tv_night_name=(TextView) mHeadView.findViewById(R.id.tv_night_name);
		TextView tv_distance=(TextView) mHeadView.findViewById(R.id.tv_distance);
		TextView tv_time=(TextView) mHeadView.findViewById(R.id.tv_time);
		TextView tv_content=(TextView) mHeadView.findViewById(R.id.tv_content);
		ImageView iv_head=(ImageView) mHeadView.findViewById(R.id.iv_head);
		TextView tv_name=(TextView) mHeadView.findViewById(R.id.tv_name);
		ImageView iv_sex=(ImageView) mHeadView.findViewById(R.id.iv_sex);
		TextView tv_age=(TextView) mHeadView.findViewById(R.id.tv_age);
		RelativeLayout rl_content=(RelativeLayout) mHeadView.findViewById(R.id.rl_content);
		RatingBar rb_avgScore = (RatingBar) mHeadView.findViewById(R.id.rb_avgScore);
		RelativeLayout rl_manager_people=(RelativeLayout) mHeadView.findViewById(R.id.rl_manager_people);
		RelativeLayout rlRegisteredPerson = (RelativeLayout)mHeadView.findViewById(R.id.rlRegisteredPerson);
		TextView tvSignedPersonCnt = (TextView) mHeadView.findViewById(R.id.tvSignedPersonCnt);
     	ImageView  imgSignedCntArrow = (ImageView) mHeadView.findViewById(R.id.imgSignedCntArrow);
		ActHeadPorGridView headPortraitGridView = (ActHeadPorGridView) mHeadView.findViewById(R.id.gridview11);
		TextView tvCommentCnt = (TextView) mHeadView.findViewById(R.id.tvCommentCnt);
		TextView tvLookedPersonCnt = (TextView) mHeadView.findViewById(R.id.tvLookedPersonCnt);
		LinearLayout llBindCircle = (LinearLayout) mHeadView.findViewById(R.id.llBindCircle);
		RelativeLayout rlBtnBindCir = (RelativeLayout) mHeadView.findViewById(R.id.rlBtnBindCir);
		ImageView imgBindCircleCover = (ImageView) mHeadView.findViewById(R.id.imgBindCircleCover);
		TextView tvBindCircleName = (TextView) mHeadView.findViewById(R.id.tvBindCircleName);
		ll_explain=(LinearLayout) mHeadView.findViewById(R.id.ll_explain);
		lv_explain=(ListView) mHeadView.findViewById(R.id.lv_explain);
		//跳转至报名页面
		rlRegisteredPerson.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				LOGD(TAG + "onClick ID = 向右箭头");
				// Login type 0 opens the registered-person list directly, type 3 opens it after a
				// successful login callback, other types go to afterLoginTypeDetailCom.
				int type = LoginCheck.checkLoginType();
				if(type == 0){
					ContainerHelper.launchFragmentToPut(getActivity(), null, ActEachDetailRegisterFragment.class,
							"activityId",m_lActID);
				}else if(type == 3){
					LoginCheck.afterLoginTypeDetailCom(getActivity(), type, new LoginCheck.MyILoginCheckImpl(null){
						@Override
						public void onReceive(boolean result, String msg, Object object){
							ProgressDialogUtils.stopProgressDialog();
							if(result){
								ContainerHelper.launchFragmentToPut(getActivity(), null, ActEachDetailRegisterFragment.class,
										"activityId",m_lActID);
							}else{
								MyToastUtils.showToast(getActivity(), msg);
							}
						}							
						@Override
						public void onNetFaild(Object object){
							ProgressDialogUtils.stopProgressDialog();
							MyToastUtils.showToast(getActivity(),MixHelper.getResString(
									getActivity(), R.string.frag_common_net_error));
						}
					});
				}else{
					LoginCheck.afterLoginTypeDetailCom(getActivity(), type);
				}
			}
		});
		//绑定圈子跳转
		rlBtnBindCir.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing until a detail with a bound circle is loaded.
				if(getController() == null
						|| getController().getActDetailSingle() == null
						|| getController().getActDetailSingle().getBindCircle() == null)
					return;
				long cirId = getController().getActDetailSingle().getBindCircle().getCircleid();
				HashMap<String, String> userInfoMap = new HashMap<String, String>();
				userInfoMap.put("circleId", cirId + "");		
				ContainerHelper.launchFragmentToPut(getActivity(), null, CircleDetailFragment.class, "userInfoMap", userInfoMap);
			}
		});
			
	    if(actEach!=null){
	    	
		//点击跳转所需数据
		final long activityid=actEach.getActivityid();
		// Final copies for the state-button listener; they hold the values of this build, which
		// stays current because the header is rebuilt on every initCommentData call.
		final int activitycost=actEach.getActivitycost();
		final long skyId=actEach.getPromoterskyid();
		ImageLoader.getInstance().displayImage(
				MyPictureDetailUtils.adapterImageUrl(actEach.getActivityimg(),
						1, iv_party.getTag()), iv_party,
				 CacheManager.instance()
						.setImageOptions(3));
		
		final int state=actEach.getState();
						
		// The promoter check here compares with PrefManager's last skyId, not with the cached user
		// used by initBaoMingOrGuanLi.
		if (actEach.getPromoterskyid() ==PrefManager.instance().getLastSkyId()) {
		//如果是发起人，进行以下判断和操作
						
		if(state==9){
			//如果是已完成
			bt_state.setText("收钱");
			bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);
		}else if(state==8){
			//如果是已取消
			bt_state.setText("已取消");
			bt_state.setBackgroundResource(R.drawable.button_radius_text_black);
		}else if(state==7){
			//如果是已结束
			bt_state.setText("已结束");
			bt_state.setBackgroundResource(R.drawable.button_radius_text_black);
		}else{
			//其他
			bt_state.setVisibility(View.GONE);
		}
		//点击监听：
		bt_state.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(state ==9){
				HashMap<String, String> userInfoMap = new HashMap<String, String>();
				userInfoMap.put("activityid",activityid+"");
				userInfoMap.put("activitycost",activitycost+"");
				ContainerHelper.launchFragmentToPut(getActivity(), null,
				F2FGetMoneyDetailFragment.class, "userInfoMap", userInfoMap);
				}
			}
		});
		
		}else{
		bt_state.setVisibility(View.GONE);
		}
	    
		tv_title.setText(actEach.getActivityname());//得到活动名称
		tv_money.setText("￥"+actEach.getPrice());//得到活动参与费用
		// A coupon of 0 leaves the coupon text empty; otherwise it shows the amount the coupon can
		// cover.
		if(actEach.getCoupon()==0){
		tv_coupon.setText("");//优惠券
        }else{
		tv_coupon.setText("可抵"+actEach.getCoupon()+"元优惠劵");//优惠券
        }
		
		if(actEach.getAuth()==1){
		iv_approve.setVisibility(View.VISIBLE);//认证
		}else{
		iv_approve.setVisibility(View.GONE);//认证
		}
		
		if(actEach.getMoregirl()==1){
        iv_moregirl.setVisibility(View.VISIBLE);
		}else{
		iv_moregirl.setVisibility(View.GONE);
		}					
        
        
		// Counts of 100000 or more are shown as unlimited: 100000 shows 人数不限, 12 shows 12.
		if (actEach.getActivictynum() >= 100000) {
			tv_people_number.setText("人数不限");//人数
		} else {
			tv_people_number.setText(actEach.getActivictynum() + "");//人数
		}
		// Cost mode 0 shows 我请客, 1 shows 男A女免, and any other value shows AA制.
		if (actEach.getActivitycost() == 0) {
			tv_money_mode.setText("我请客,");//费用
		} else if (actEach.getActivitycost() == 1) {
			tv_money_mode.setText("男A女免,");
		} else
			tv_money_mode.setText("AA制,");
        
		tv_night_name.setText(actEach.getActivitylocale());//活动地址
		tv_distance.setText(MixHelper.formatDistanceToString(actEach.getDistance(), 2));//活动距离
		// An empty start time shows nothing; otherwise the time is formatted relative to the
		// current time from AppCommonInfo.
		if (TextUtils.isEmpty(actEach.getStarttime())) {
			tv_time.setText("");//活动时间
		} else {
			tv_time.setText(MixHelper.getActStartTimeEx(actEach.getStarttime(),
					AppCommonInfo.getCurrentTime(true)));//活动时间
		}
		if(CustomManager.isEmpty(actEach.getActivityexplain())){
			rl_content.setVisibility(View.GONE);
		}else{
			rl_content.setVisibility(View.VISIBLE);
			tv_content.setText(actEach.getActivityexplain());//活动说明
		}
		
		final int sex=actEach.getSex();//性别
		tv_name.setText(actEach.getPromotersname());//活动发起人姓名
		
		// Sex 1 loads the head with image option 1 and the male icon; any other value uses option
		// 2 and the female icon.
		if (sex == 1) {
			ImageLoader
					.getInstance()
					.displayImage(MyPictureDetailUtils.adapterImageUrl(actEach.getPromotershead(), 1,iv_head.getTag()), iv_head,  CacheManager.instance().setImageOptions(
									1));//发起人头像
			iv_sex.setImageResource(R.drawable.nearby_activity_sex_male);//活动发起人性别
		} else {
			ImageLoader
					.getInstance()
					.displayImage(MyPictureDetailUtils.adapterImageUrl(actEach.getPromotershead(), 1,iv_head.getTag()), iv_head,  CacheManager.instance().setImageOptions(
									2));//发起人头像
			iv_sex.setImageResource(R.drawable.nearby_activity_sex_female);//活动发起人性别
		}
		tv_age.setText(actEach.getAge()+"");//活动发起人年龄

		// MixHelper.getShowAvgScore converts the comment evaluation into the rating bar's value.
		rb_avgScore.setRating(MixHelper.getShowAvgScore(actEach.getComevaluation()));
		
		rl_manager_people.setOnClickListener(new OnClickListener() {//点击条目进入人物详情界面
					
					@Override
					public void onClick(View v) {
						// The person page opens only when CustomManager.needLogin is false and the
						// promoter is not the last stored skyId.
						if (!CustomManager.needLogin(getActivity()) && skyId != PrefManager.instance().getLastSkyId()) {
							HashMap<String, String> userInfoMap = new HashMap<String, String>();
							userInfoMap.put("skyId", skyId + "");
							userInfoMap.put("sex", sex + "");
							ContainerHelper.launchFragmentToPut(getActivity(), null, PersonFragment.class, "userInfoMap", userInfoMap);
						}	
					}
				});	
		
		//报名成员头像
		if(actEach.getRegistration() == null||
				actEach.getRegistration().size()==0){
			rlRegisteredPerson.setVisibility(View.GONE);
			headPortraitGridView.setVisibility(View.GONE);
			
		}else{
		    tvSignedPersonCnt.setText(actEach.getRegistrationnum()+"人");
		    headPortraitGridView.initData(actEach.getRegistration());
		    rlRegisteredPerson.setVisibility(View.VISIBLE);
			headPortraitGridView.setVisibility(View.VISIBLE);
	}
		
		tvCommentCnt.setText(actEach.getCommentnum() + MixHelper.getResString(getActivity(), R.string.act_tiao) + MixHelper.getResString(getActivity(), R.string.act_pinglun));
		tvLookedPersonCnt.setText(actEach.getLooknum() + MixHelper.getResString(getActivity(), R.string.act_people) + MixHelper.getResString(getActivity(), R.string.act_looked));
		// The bound-circle block appears only for a circle with an id above 0.
		if(actEach.getBindCircle() != null
				&& actEach.getBindCircle().getCircleid() > 0){
			llBindCircle.setVisibility(View.VISIBLE);
			tvBindCircleName.setText(actEach.getBindCircle().getCirclename());
			ImageLoader.getInstance().displayImage(
					MyPictureDetailUtils.adapterImageUrl(actEach.getBindCircle().getCover(), 1, imgBindCircleCover),
					imgBindCircleCover, CacheManager.instance().setImageOptions(3));
		}else{
			llBindCircle.setVisibility(View.GONE);
		}
	    }
		return mHeadView;
	}

   
    /**
     * Does nothing while the controller has no comment list; otherwise it swaps in a fresh header
     * built from the current detail, attaches the comment adapter on the first call and notifies
     * it.
     */
    private void initCommentData() {
		ArrayList<ActComment> actList = ((ActEachDetailController) getController()).getListActCommnet();
		if (actList != null) {
			if (mHeadView != null) {
				// The old header is removed before the new one is added, so at most one activity
				// header sits in the list.
				mList.removeHeaderView(mHeadView);
				mHeadView = null;
			}
			mList.addHeaderView(initHead());
			if(mActCommentListViewAdapter == null){
				// The adapter keeps the controller's list object, so later page loads that change
				// that list appear after notifyDataSetChanged without a new adapter.
				mActCommentListViewAdapter = new ActEachDetailFragmentListViewAdapter(getActivity(),actList);
				mList.setAdapter(mActCommentListViewAdapter);
			}
			
			//是否刷新
			if(getController().getNeedRefreshList()){
				//因为是全局变量，所以是同步的。
				mActCommentListViewAdapter.notifyDataSetChanged();
			}else{
				mActCommentListViewAdapter.notifyDataSetChanged();
			}
			// Gives the adapter the controller's current time, used to show comment times.
			mActCommentListViewAdapter.setCurrentTime(getController().getCurrentTime());
			
			// initHead made a new lv_explain, so existing explain rows must be attached to it
			// again.
			if(outputlist.size()>0){
                ll_explain.setVisibility(View.VISIBLE);
                if(adapter == null){
                    adapter = new PartyExplainAdapter(getActivity(), outputlist);
                    lv_explain.setAdapter(adapter);
                }else{
                    lv_explain.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
		}
	}
    
	/**
	 * Built once and reused; the empty map is fine because mControlListenerT reads nothing from
	 * it.
	 */
	public void showControlThisActivityT(){
		if(mControlDialog == null){
			mControlDialog = new ShowTipsDialog<HashMap<String, String>>(getActivity(), mControlListenerT);
			ArrayList<String> s = new ArrayList<String>();
			s.add(MixHelper.getResString(getActivity(), R.string.just_ctrl));
			s.add(MixHelper.getResString(getActivity(), R.string.part_del));
			mControlDialog.setItem(s,"" + MixHelper.getResString(getActivity(), R.string.act_part) + "",
					MixHelper.getResString(getActivity(), R.string.mycancel));
			mControlDialog.setItemsGravity(SHOW_GRAVITY.CENTER);
		}
		mControlDialog.show(new HashMap<String, String>());
	}
	@Deprecated
	public void showControlThisActivity(){
		if(controlDialog == null){
			controlDialog = new ShowTipsDialog<HashMap<String, String>>(getActivity(), mControlListener);
			ArrayList<String> s = new ArrayList<String>();
			s.add(MixHelper.getResString(getActivity(), R.string.act_baoming_ctrl));
			s.add(MixHelper.getResString(getActivity(), R.string.act_qiandao_ctrl));
			s.add(MixHelper.getResString(getActivity(), R.string.act_del));
			controlDialog.setItem(s,"" + MixHelper.getResString(getActivity(), R.string.act_ctrl) + "",
					MixHelper.getResString(getActivity(), R.string.mycancel));
			controlDialog.setItemsGravity(SHOW_GRAVITY.CENTER);

		}
		controlDialog.show(new HashMap<String, String>());
	}

	
	/**
	 * Returns one of two cached dialogs sharing mTipsListener; the listener treats ID_1 as reply
	 * and ID_2 as delete, matching the order the items are added.
	 */
	public ShowTipsDialog<HashMap<String, String> > getTipsDialog(boolean hasDelete){
		if(hasDelete){
			if(afterPressTipsDialog == null){
				afterPressTipsDialog = new ShowTipsDialog<HashMap<String, String>>(getActivity(), mTipsListener);
				ArrayList<String> s = new ArrayList<String>();
				s.add(MixHelper.getResString(getActivity(), R.string.huifu));
				s.add(MixHelper.getResString(getActivity(), R.string.mydelete));
				afterPressTipsDialog.setItem(s);
			}
			return afterPressTipsDialog;
		}else{
			if(afterPressTipsDialogDe == null){
				afterPressTipsDialogDe = new ShowTipsDialog<HashMap<String, String>>(getActivity(), mTipsListener);
				ArrayList<String> s = new ArrayList<String>();
				s.add(MixHelper.getResString(getActivity(), R.string.huifu));
				afterPressTipsDialogDe.setItem(s);
			}
			return afterPressTipsDialogDe;
		}
	}
	
	/**
	 * Built once; the listener reads "activityid" from the map it is shown with.
	 */
	public ShowTipsDialog<HashMap<String, String> > getToReportTipsDialog() {
		if(toReportTipsDialog == null){
			toReportTipsDialog = new ShowTipsDialog<HashMap<String, String>>(getActivity(), mToReportTipsListener);
			ArrayList<String> s = new ArrayList<String>();
			s.add(MixHelper.getResString(getActivity(), R.string.jubao));
			toReportTipsDialog.setItem(s,null,
					MixHelper.getResString(getActivity(), R.string.mycancel));
			toReportTipsDialog.setItemsGravity(SHOW_GRAVITY.CENTER);
		}
		return toReportTipsDialog;
	}


	public void showToDeleteOneCommentDialog(long commentid) {
		// A new confirmation is built only when none is on screen; confirm starts a progress
		// dialog and a delete whose result comes to onRefreshAfterDeleteOneComment.
		if (toDeletedOneCommentDialog == null || !toDeletedOneCommentDialog.isShowing()) {
			toDeletedOneCommentDialog = new DialogContainerFromXML(getActivity(), R.layout.huodong_eachdetail_delete_one_comment_dialog);
			toDeletedOneCommentDialog.show();
			toDeletedOneCommentDialog.setCancelable(true);
			RelativeLayout sure = (RelativeLayout) toDeletedOneCommentDialog.findViewById(R.id.rlBtnSure);
			RelativeLayout cancel = (RelativeLayout) toDeletedOneCommentDialog.findViewById(R.id.rlBtnCancel);
			sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ProgressDialogUtils.startProgressDialog(getActivity());
					getController().refreshDeleteOneComment(commentid);
					toDeletedOneCommentDialog.dismiss();
				}
			});
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toDeletedOneCommentDialog.dismiss();
				}
			});
		}
	}
	public void showAlreadyDeleteActDialog() {
		// Not cancelable, so its button, which also leaves the screen, is the only way out.
		if (alreadyDeletedActDialog == null || !alreadyDeletedActDialog.isShowing()) {
			alreadyDeletedActDialog = new DialogContainerFromXML(getActivity(), R.layout.huodong_eachdetail_manage_delete_already_dialog);
			alreadyDeletedActDialog.show();
			alreadyDeletedActDialog.setCancelable(false);
			RelativeLayout cancel = (RelativeLayout) alreadyDeletedActDialog.findViewById(R.id.rlBtnCancel);
			
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alreadyDeletedActDialog.dismiss();
					onBackPressed();
				}
			});
		}
	}
	public void showDeleteActDialog() {
		// Confirming sends the delete with the user's skyId and no progress dialog; the result
		// comes to onRefreshDeleteAct.
		if (deleteActDialog == null || !deleteActDialog.isShowing()) {
			deleteActDialog = new DialogContainerFromXML(getActivity(), R.layout.huodong_eachdetail_manage_delete_dialog);
			deleteActDialog.EnableBackPressed(true);
			deleteActDialog.show();
			RelativeLayout sure = (RelativeLayout) deleteActDialog.findViewById(R.id.rlBtnSure);
			RelativeLayout cancel = (RelativeLayout) deleteActDialog.findViewById(R.id.rlBtnCancel);
			sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getController().refreshDeleteAct(m_lActID, mUserInfo.getSkyId());
					deleteActDialog.dismiss();
				}
			});
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteActDialog.dismiss();
				}
			});
		}
	}
	/**
	 * Stops both list indicators, turns the load-more footer on again unless the last page was
	 * reported, and stamps the refresh time.
	 */
	private void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();

		//设置footer是否可见
		mList.setPullLoadEnable(!m_bLoadOver);
		mList.setRefreshTime(getCurrentTime());
	}
	//获取更多
	private void getMoreList() {
		// The page is raised before the request: page 1 asks for page 2, and onRefreshComment
		// lowers it again if that load fails.
		m_iPageStart++;
		//获取活动内容
		getController().getPartyExplain(m_lActID);
		
		//true:刷新		false：不刷新
		getController().setNeedRefreshList(false);
        // Explain rows are fetched again along with every extra comment page; needRefreshList is
        // set to false just before the comment request.
        getController().refreshComment(m_lActID, m_iPageStart);
	}
	//刷新
	private void reFreshList(){
		// Full reload: explain rows, the detail and comment page 1, with the page counter reset
		// first.
		getController().getPartyExplain(m_lActID);
		
    	//true:刷新		false：不刷新
		getController().setNeedRefreshList(true);
       	m_iPageStart = 1;
		// A logged-out user is sent with skyId 0; the location always comes from the cached user.
		getController().refreshThisPage(m_lActID, 
				!LoginCheck.isLogin() ? 0 : mUserInfo.getSkyId(), 
						mUserInfo.getLongitude(), 
						mUserInfo.getLatitude());
		//获取评论列表数据
		getController().refreshComment(m_lActID, m_iPageStart);
	}
	@Override
	public void onRefresh() {
    	// Closes the comment bar before a pull refresh so the list isn't reloaded under an open
    	// input.
    	hide_rlReview();
		reFreshList();
	}
	@Override
	public void onLoadMore() {
    	// Closes the comment bar, then asks for the next comment page.
    	hide_rlReview();
		getMoreList();
	}
}
