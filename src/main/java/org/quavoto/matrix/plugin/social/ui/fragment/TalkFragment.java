/*
 * Runs a chat screen for either a private conversation or a circle. It builds a TalkController
 * from the "userInfoMap" extra of the launching intent and sets up the list, the input panel and
 * the title bar. It then renders the controller's show list through an adapter that initData
 * creates on first use. The controller reports back through the listen callbacks, which stop the
 * progress dialog, refresh or scroll the list and show toasts. Text, location, voice and picture
 * sends start from the input panel listener or from onActivityResult; files are uploaded first by
 * TalkUploadListener and their URL is then sent. mCirUserType, taken from the intent and revised
 * in onResume, decides whether any send action is allowed.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.skymobi.plugin.api.IBackPressedListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.ChatEmoji;
import org.quavoto.matrix.plugin.social.bean.ConnectionConstant;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.TalkController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.database.dao.TalkKeywordDAO;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageTalk;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.MyTalkFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSelectAddressFragment;
import org.quavoto.matrix.plugin.social.ui.view.CustomPopupWindow;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.MyTalkRelativeLayout;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.FaceConversionUtil;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;
import org.quavoto.matrix.plugin.social.util.picture.ShowTakePhotoDialog;

/**
 * Serves as the click listener for the title bar, the pull-to-refresh listener for the talk list
 * and the back-press listener for the plugin container.
 */
public class TalkFragment extends SFragment<TalkController> implements View.OnClickListener, XListView.IXListViewListener, IBackPressedListener {

	/**
	 * Used as a log prefix. Both beferoStartActivity and afterResultActivity use TAG.trim() as the
	 * preference key, so they must keep using the same trimmed form.
	 */
	private static final String TAG = "TalkFragment ";
	private View mMainView = null;
	
	//****main******
	private RelativeLayout m_rlBtnBack = null;
	private TextView m_tvTitleName = null;
	private RelativeLayout m_rlTitleCircle = null;
	private RelativeLayout m_rlBottom = null;
	private XListView m_xlvTalkList = null;
	private TextView m_tvCircleMessage = null;
	private MyTalkRelativeLayout m_myTalkRelativeLayout = null;
	/**
	 * Receives every touch on the talk list. Its GuideViewTouch listener returns false from
	 * onFling.
	 */
	private GestureDetector gestureDetector;// 滑动手势
	/**
	 * Updated only when the list scroll goes idle. initData(isBottom) uses it so that incoming
	 * messages jump to the end only if the user was already at the last row.
	 */
	private boolean isBottom = false;
	/**
	 * True when a picture comes through the READBREAK button and false through the PHOTO button.
	 * onUserResult reads it to choose between a direct upload and TalkSendReadOnlyOneFragment. It
	 * is saved and restored around the external picture activity.
	 */
	private boolean isReadBreak = false;
	/**
	 * Makes the first successful onRefresh scroll to the last item, whatever toLast says.
	 */
	private boolean m_bFristInitData = true;
	/**
	 * One fifth of the screen height in pixels, set in initWidgets; for example, a display 2000
	 * pixels tall gives 400.
	 */
	private int flaggingHight;//滑动判定值
	/**
	 * A pending list position for the next initData. -1 means none, and only values above 0 are
	 * applied. initData resets it to -1 on every call, so a stored position is used at most once.
	 */
	private int m_iSelectionPosition = -1;//列表位置
	private MyTalkFragmentListViewAdapter mListViewAdapt = null;
	/**
	 * Limits the "circle deleted" and "not joined" toasts to the first onRefresh callback.
	 */
	private boolean mIsFirstLoad = true;
	/**
	 * Set to true before an external activity starts from the photo dialog. afterResultActivity
	 * schedules its delayed refresh only while this is still false.
	 */
	private boolean mStartNewActSet = false;
	
	/**
	 * Values of mCirUserType. Only NORMAL allows sending; the other two hide the input panel, and
	 * each send action then shows a toast instead.
	 */
	public static final int S_CIRUSERTYPE_DELETE = 1;		//圈子被删除
	public static final int S_CIRUSERTYPE_NORMAL = 0;		//正常状态
	public static final int S_CIRUSERTYPE_INJOIN = 2;		//未加入圈子
	private int mCirUserType = S_CIRUSERTYPE_NORMAL;
	
	/**
	 * Created in initWidgets. It runs message 888 (delayed media play), and 10001 and 10002
	 * (observer results from onObsrverHandler), through the controller or the adapter.
	 */
	private Handler mHandler = null;
	
	private long skyId = 0;
	private int circleId = 0;
	
	/**
	 * Holds the image paths of the latest album or camera result; each path is shrunk and uploaded
	 * in onActivityResult.
	 */
	private ArrayList<String> mSelectPath=new ArrayList<String>(); // 图片路径

	/**
	 * True when the user is not followed and has no stored keyword entry. The next successful send
	 * or received message then calls followUser, which clears the flag.
	 */
	private boolean isSave = false;
	private TextView tv_warning;
	private RelativeLayout rl_suggest;
	
	private MyTalkFragmentListViewAdapter.IMyTalkFragmentListViewAdapter mAdapterListener = new MyTalkFragmentListViewAdapter.IMyTalkFragmentListViewAdapter(){

		@Override
		public void onClick(int id, MessageTalk mesTalk) {
			switch (id) {
			// Resend: hands the existing MessageTalk back to the controller rather than building a
			// new one.
			case 10086://重新发送
				
				if(getController() != null){
					getController().sendMessage(mesTalk);
				}
				break;
				
			default:
				break;
			}
			
		}
		@Override
		public void startPlayLoad() {
			// Waits 100 ms on a worker thread, then posts 888 so that delayStartMediaPlay runs on
			// mHandler's thread instead of the worker thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try{
						Thread.sleep(100);//SUPPRESS CHECKSTYLE
					} catch(InterruptedException e){
						AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
					}
					Message msg = new Message();
					msg.what = 888;
					mHandler.sendMessage(msg);
				}
			}).start();
			
		}
		
	};
	
	/**
	 * Circle info stored when circle detail opens, with the join flag taken from mCirUserType.
	 * onResume reads it once to re-apply deleted or not-joined status, then clears it.
	 */
	private Circle mLSIntoCircleDetailUse = null;
	
	/**
	 * Passed to TalkController in createController. Every callback touches views or fields set up
	 * in initWidgets.
	 */
	public TalkController.ITaskControllerListener listen = new TalkController.ITaskControllerListener(){

		@Override
		public void onSendMessage(boolean result, String msg, MessageTalk newMsg) {
			// The list refresh runs without scrolling to the end, whether the send succeeded or
			// failed.
			ProgressDialogUtils.stopProgressDialog();
			initData(false);
			if(result){
				if(mListViewAdapt != null && newMsg != null){
					// Type 4 is the voice type that TalkUploadListener builds. On success the
					// adapter plays sound id 1.
					if(newMsg.getType() == 4){//语音播一下
						mListViewAdapt.playSoundById(1);
					}
				}
				if(isSave){
					followUser();
				}
				
			}else{
				// A failure whose text equals error message 313 adds a local notice to the
				// conversation through getNewMessageTalk. Any other failure is silent here, and
				// msg must not be null.
				if(msg.equals(SocialConstants.getErrorMsg(313))){
					getController().getNewMessageTalk(0, "消息已发送，但被对方拒收", System.currentTimeMillis(), "", 10003, 0);
				}
			}
		}

		@Override
		public void onSetEditText(String text, boolean reset) {//SUPPRESS CHECKSTYLE
			if(m_myTalkRelativeLayout != null){
				m_myTalkRelativeLayout.setEditText(text, reset);
			}
			
		}

		@Override
		public void onRefresh(boolean result, String msg, boolean toLast) {//SUPPRESS CHECKSTYLE
			onLoad();
			ProgressDialogUtils.stopProgressDialog();
			if(result){
				// The first success scrolls to the last item; later ones follow the caller's
				// toLast.
				if(m_bFristInitData){
					m_bFristInitData = false;
					initData(true);
				}else{
					initData(toLast);
				}
			}else{
				// The error toast is skipped for deleted or not-joined circles, because those get
				// their own one-time toast below.
				if(mCirUserType == S_CIRUSERTYPE_NORMAL){//如果不是需要提示的，就提示
					MyToastUtils.showToast(getActivity(), msg);
				}
			}
			if(mIsFirstLoad){
				mIsFirstLoad = false;
				if(mCirUserType == S_CIRUSERTYPE_DELETE){
					MyToastUtils.showToast(getActivity(), "当前圈子已经被删除，只能查看历史消息");
				}else if(mCirUserType == S_CIRUSERTYPE_INJOIN){
					MyToastUtils.showToast(getActivity(), "您不在当前圈子内，操作将被限制");
				}
			}
		}

		@Override
		public void onDelayRefresh(boolean first) {//SUPPRESS CHECKSTYLE
			// With first true, this pulls refresh data and jumps to the end. Otherwise it only
			// ends the pull animation and the progress dialog.
			if(m_bFristInitData){
				m_bFristInitData = false;
			}
			if(first){
				getMoreList();
				initData(true);
			}else{
				onLoad();
				ProgressDialogUtils.stopProgressDialog();
			}
			
		}

		@Override
		public void onReceiveMessage() {
			// Scrolls to the end only if the list was at the bottom when it last went idle.
			initData(isBottom);
			if(isSave){
				followUser();
			}
			
		}

		// Records skyId in the keyword table, with an empty completion runnable, and hides the
		// warning. Clearing isSave makes this run once per warning shown.
		private void followUser(){
			TalkKeywordDAO.i().addTalkKeyword(skyId+"", new  Runnable() {
				
				@Override
				public void run() {//SUPPRESS CHECKSTYLE
					
				}
			});
			tv_warning.setVisibility(View.GONE);
			isSave = false;
		}
		
		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onRefreshUserOrCircle(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			
			// Updates the adapter's circle image and name before checking the result. On success
			// it refreshes the title bar and asks the controller for local history.
			initData(isBottom);
			if(mListViewAdapt != null){
				mListViewAdapt.setmCircleImg(getController().getHeadUrl());
				mListViewAdapt.setmCircleName(getController().getNickName());
			}
			onLoad();
			if(result){
				initAllInfo();
				getController().listGetLocalHistoryList();
			}else{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onSetListSelectPosition(int index) {
			// Stored for the next initData, which applies it only if toLast does not win and the
			// value is above 0.
			m_iSelectionPosition = index;
		}

		@Override
		public void onJustRefreshList(boolean isScrollToBottom) {
			initData(isScrollToBottom);
		}

		@Override
		public void onStopProgressDialog() {
			ProgressDialogUtils.stopProgressDialog();
		}

		@Override
		public void onObsrverHandler(int resultType) {
			try{
				// Hands the observer result to mHandler together with a near-bottom flag. For
				// example, with 20 messages and last visible position 18, 19 <= 19 gives topRef 1;
				// at position 10 it gives 0. resultType 1 becomes what 10001 (onReceiveMessage
				// with the flag) and 2 becomes 10002 (localMesObsrverSet).
				if(getController() != null && m_xlvTalkList != null && mHandler != null){
					Message msg = new Message();
					int topRef = 0;
					Integer iRef = Integer.valueOf(0);
					ArrayList<MessageTalk> list = ((TalkController)getController()).getShowTalkList();
					int pos = m_xlvTalkList.getLastVisiblePosition();
					if((list.size() - 1) <= (pos + 1)){
						topRef = 1;
					}else{
						topRef = 0;
					}
					iRef = Integer.valueOf(topRef);
					msg.what = 10000 + resultType;
					msg.obj = iRef;
					mHandler.sendMessage(msg);
					
				}
			}catch(Exception e){
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1() +"error = " + e);
			}
		}

		@Override
		public void onFollow(boolean result, String msg) {
			// When following succeeds, the warning is hidden. When it fails, the local keyword
			// table decides: an existing entry hides the warning, and no entry shows it and arms
			// isSave.
			if(result){// 关注
				tv_warning.setVisibility(View.GONE);		
				isSave = false;
			}else{// 取关
				
				String keyId = TalkKeywordDAO.i().queryTalkKeyword(skyId+"");
				if(!TextUtils.isEmpty(keyId)){
					isSave = false;
					tv_warning.setVisibility(View.GONE);
				}else{
					isSave = true;
					tv_warning.setVisibility(View.VISIBLE);
				}
			}
		}
		
	};


	private MyTalkRelativeLayout.OnMyTalkListener mOnMyTalkListener = new MyTalkRelativeLayout.OnMyTalkListener() {
		
		@Override
		public void onCorpusSelected(ChatEmoji emoji) {//SUPPRESS CHECKSTYLE
			
		}
		
		@Override
		public void onCorpusDeleted() {//SUPPRESS CHECKSTYLE
			
		}
		
		@Override
		public void onClick(MyTalkRelativeLayout.ONCLICK_ITME_ID id) {
			switch(id){
			case SEND:
				if(mCirUserType == S_CIRUSERTYPE_NORMAL){
					String inputText = m_myTalkRelativeLayout.getEditText();
					if(!"".equals(inputText)){
						// Blocks only a private chat (circle id 0) with the logged-in user's own
						// skyId. Any circle id other than 0, or a different skyId, passes this
						// check.
						if(getController().getCircleId() != 0 || getController().getSkyId() != PrefManager.instance().getLastSkyId()){
							// A private chat needs the user info loaded and a circle chat needs
							// the circle info loaded; otherwise a "still loading" toast appears
							// and nothing is sent.
							if(getController().getCircleId() == 0){
								if(getController().getUserInfo() != null){
									getController().sendMessage(inputText, 0, 0);
								}else{
									MyToastUtils.showToast(getActivity(), "用户信息还在获取中，请稍后再发送消息");
								}
							}else{
								if(getController().getCircleInfo() != null){
									getController().sendMessage(inputText, 0, 0);
								}else{
									MyToastUtils.showToast(getActivity(), "圈子信息还在获取中，请稍后再发送消息");
								}
							}
						}else{
							MyToastUtils.showToast(getActivity(), "再怎么和自己说话也是没人理的啦~");
						}
					}else{
						// An empty input does not send; it only hides the soft keyboard.
						hideInputMethod();
					}
				}else if(mCirUserType == S_CIRUSERTYPE_INJOIN){
					MyToastUtils.showToast(getActivity(), "您还没有加入圈子，无法进行聊天");
				}else if(mCirUserType == S_CIRUSERTYPE_DELETE){
					MyToastUtils.showToast(getActivity(), "圈子已经被删除");
				}
				break;
			case PHOTO:
				if(mCirUserType == S_CIRUSERTYPE_NORMAL){
					// Clearing isReadBreak makes a picture chosen through the dialog upload
					// directly. The popup's camera and album choices come back in onActivityResult
					// as request codes 100 and 1.
					isReadBreak = false;
					popupWindow =new CustomPopupWindow(getActivity(), onClickListener);
					popupWindow.showAtLocation(m_rlBtnBack, Gravity.CENTER, 0, 0);
				}else if(mCirUserType == S_CIRUSERTYPE_INJOIN){
					MyToastUtils.showToast(getActivity(), "您还没有加入圈子，无法发送图片");
				}else if(mCirUserType == S_CIRUSERTYPE_DELETE){
					MyToastUtils.showToast(getActivity(), "圈子已经被删除");
				}
				break;
			case LOCATION:
				if(mCirUserType == S_CIRUSERTYPE_NORMAL){
					// Opens the map picker with request code 17. onActivityResult sends its
					// "urlJson" result as type 3, together with the address.
					MapSelectAddressFragment.MapSelectInput mapSelect = new MapSelectAddressFragment.MapSelectInput();
					mapSelect.setShotScreen(1);
					mapSelect.setWhichFragmentSelectMap(5);
					ContainerHelper.launchActivityForResultToPut(getActivity(), TalkFragment.this, null, MapSelectAddressFragment.class.getCanonicalName(),
							17, "userInfoMap", JSON.toJSONString(mapSelect));
				}else if(mCirUserType == S_CIRUSERTYPE_INJOIN){
					MyToastUtils.showToast(getActivity(), "您还没有加入圈子，无法发送位置");
				}else if(mCirUserType == S_CIRUSERTYPE_DELETE){
					MyToastUtils.showToast(getActivity(), "圈子已经被删除");
				}
				break;
			case READBREAK:
				if(mCirUserType == S_CIRUSERTYPE_NORMAL){
					// Sets isReadBreak so onUserResult sends the chosen image through
					// TalkSendReadOnlyOneFragment (request 18). That result is sent as type 2 with
					// its limitReadNum.
					isReadBreak = true;
					toShowTakePhotoDialog();
				}else if(mCirUserType == S_CIRUSERTYPE_INJOIN){
					MyToastUtils.showToast(getActivity(), "您还没有加入圈子，无法发送图片");
				}else if(mCirUserType == S_CIRUSERTYPE_DELETE){
					MyToastUtils.showToast(getActivity(), "圈子已经被删除");
				}
				break;
			case LINK_ACT://圈活动
				LOGD("TalkFragment 圈活动按钮按下");
				// Only a positive circle id opens the bound-activity page; otherwise the button
				// does nothing and shows no toast.
				if(getController().getCircleId() > 0){
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("circleId", getController().getCircleId() + "");
					ContainerHelper.launchFragmentToPut(getActivity(), null, CircleBindActFragment.class, "userInfoMap", userInfoMap);
				}
				break;
			default :
				break;
			}
			
		}

		@Override
		public void onChangedHeight() {
			// Waits 200 ms on a worker thread, then on mH refreshes the list and scrolls to the
			// last item after the panel height has changed.
			final Handler mH = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 10086) {//SUPPRESS CHECKSTYLE
						try {
							m_iSelectionPosition = ((TalkController) getController()).getShowTalkList().size();
							initData(true);
						} catch (Exception e) {
							LOGE(MyBaseLog.Source.Position1() + "error = " + e);
						}
					}
				}

			};
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (this) {
						try {
							Thread.sleep(200);//SUPPRESS CHECKSTYLE
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message m = new Message();
						m.what = 10086;//SUPPRESS CHECKSTYLE
						mH.sendMessage(m);
					}
				}
			})

			.start();
		}

		@Override
		public void startRecord() {
			// Stops any playing voice message and plays sound id 0 before recording begins.
			if(mListViewAdapt != null){
				mListViewAdapt.stopMediePlay();
				mListViewAdapt.playSoundById(0);
			}
		}

		@Override
		public void onRecordFinished(float seconds, String filePath) {
			LOGD("---------------------");
			LOGD("seconds = " + seconds + "--filePath = " + filePath);
			// Only an existing recorded file is uploaded. Its TalkUploadListener carries type 4
			// and the length in seconds, and the logged-in skyId and session are passed along.
			if(filePath != null && !"".equals(filePath)){
				File file = new File(filePath);
				if(file != null && file.exists()){
					Uri uri = Uri.fromFile(file);
					QiNiuHelper.doUpload(getActivity(), uri, new TalkUploadListener(4,seconds), PrefManager.instance().getLastSkyId(), PrefManager.instance().getSession(), 10);//SUPPRESS CHECKSTYLE
				}
				
			}
		}
	};
	
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {// SUPPRESS CHECKSTYLE
			// Each popup choice starts its own picker and closes the popup; popupWindow is the one
			// created by the PHOTO button.
			switch (v.getId()) {
			case R.id.tv_photos://拍照
				showPhotos();
				popupWindow.dismiss();
				break;
			case R.id.tv_album://打开相册
				showAlbum();
				popupWindow.dismiss();
				break;
			default:
				break;
			}

		}
	};
	
	private InputMethodManager imm = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the emoji text data through FaceConversionUtil before any view is created.
		FaceConversionUtil.getInstace().getFileText(getActivity());
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs only after the title-bar circle button stored circle info. A status other than 1
		// marks the circle deleted; a join value other than 1 marks it not joined; both hide the
		// bottom bar. Otherwise the circle name is copied into the controller and the title.
		if(mLSIntoCircleDetailUse != null){
			if(mLSIntoCircleDetailUse.getStatus() != 1){
				//圈子被删除
				mCirUserType = S_CIRUSERTYPE_DELETE;
				if(mCirUserType != S_CIRUSERTYPE_NORMAL){
					m_rlBottom.setVisibility(View.GONE);
				}
			}else{
				if(mLSIntoCircleDetailUse.getJoin() != 1){
					//未加入圈子
					mCirUserType = S_CIRUSERTYPE_INJOIN;
					if(mCirUserType != S_CIRUSERTYPE_NORMAL){
						m_rlBottom.setVisibility(View.GONE);
					}
				}else{
					if(mLSIntoCircleDetailUse.getCircleName() != null && !"".equals(mLSIntoCircleDetailUse.getCircleName())){
						if(getController() != null){
							getController().setNickName(mLSIntoCircleDetailUse.getCircleName());
						}
						m_tvTitleName.setText(mLSIntoCircleDetailUse.getCircleName());
					}
				}
			}
			// Cleared so that later resumes without a new visit to circle detail skip this check.
			mLSIntoCircleDetailUse = null;
		}
	
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroy() {
		if(mListViewAdapt != null){
			// Frees the adapter's sound resources. Clearing mStartActivityHandler makes a pending
			// delayed runnable from afterResultActivity find null and send nothing.
			mListViewAdapt.relesaSoundRes();
		}
		mStartActivityHandler = null;
		super.onDestroy();
	}
	
	/**
	 * The camera's output file. Request 100 uploads it on success and deletes it on cancel.
	 */
	private File mTmpFile;
	
	// 拍照/相册选择弹窗
	private CustomPopupWindow popupWindow;

	
	private void showPhotos() {  
	    // Pick from camera  
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        // Without an activity that can take a picture, only a toast is shown and no temporary
	        // file is created.
	        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
	            mTmpFile = FileUtils.createTmpFile(getActivity());
	            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
	            // Request code 100 routes the result to the camera branch of onActivityResult.
	            startActivityForResult(cameraIntent, 100);
	        } else {
				MyToastUtils.getShortToastByString(getActivity(), "没有系统相机");
	        }
	} 
	private void showAlbum(){
		Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", true);
		// 最大图片选择数量
		intent.putExtra("max_select_count", 8);
		// 选择模式：多选
		intent.putExtra("select_count_mode", 1);

		// Request code 1 routes the selected paths, read from "select_result", to the album branch
		// of onActivityResult.
		startActivityForResult(intent,1);
	}
	/**
	 * Creates the adapter on the first call that finds a list, and calls notifyDataSetChanged
	 * after that. Scroll priority: toLast with a non-empty list selects the last row; otherwise a
	 * pending position above 0 is selected. For example, toLast false with position 5 selects row
	 * 5. The pending position is reset even when the list is null.
	 */
	public void initData(boolean toLast){
		ArrayList<MessageTalk> list = ((TalkController)getController()).getShowTalkList();
        if(list != null){
        	if(mListViewAdapt == null){
        		mListViewAdapt = new MyTalkFragmentListViewAdapter(getActivity(), list, getController().getUserInfo(), (int)getController().getCircleId());
        		m_xlvTalkList.setAdapter(mListViewAdapt);
        		mListViewAdapt.setListener(mAdapterListener);
        	}else{
        		mListViewAdapt.notifyDataSetChanged();
        	}
        	if(toLast && list.size() > 0){
        		m_xlvTalkList.setSelection(list.size() - 1);
        	}else if(m_iSelectionPosition > 0){
				try {
					m_xlvTalkList.setSelection(m_iSelectionPosition);
				} catch (Exception e) {
					LOGE(MyBaseLog.Source.Position1() +"ERROR = " + e);
				}
			}
        	
        }
		m_iSelectionPosition = -1;
	}

	/**
	 * 根据启动参数创建聊天控制器
	 */
	@Override
	protected TalkController createController() {
		// Reads skyId, circleId and cirUserType from a String-to-String map and parses each with
		// Long.valueOf; circleId is narrowed to int. A missing or empty cirUserType means NORMAL,
		// and "2" gives INJOIN. A missing id makes Long.valueOf throw, which falls into the catch.
		int type = 0;
		Intent intent = getActivity().getIntent();
		
		if(intent != null){
			try{
				Serializable ser = intent.getSerializableExtra("userInfoMap"); //SUPPRESS CHECKSTYLE
				HashMap<String, String> userInfoMap = MixHelper.checkHashMap(ser, String.class, String.class);
				skyId = Long.valueOf(userInfoMap.get("skyId"));
				circleId = Long.valueOf(userInfoMap.get("circleId")).intValue();
				String csT = userInfoMap.get("cirUserType");
				if(csT == null || "".equals(csT)){
					type = S_CIRUSERTYPE_NORMAL;
				}else{
					type = Long.valueOf(csT).intValue();
				}
			}catch(Exception e){
				// On any parse failure the type falls back to NORMAL and the screen backs out. A
				// controller is still returned, built from whatever ids were parsed before the
				// failure; the defaults are 0.
				type = S_CIRUSERTYPE_NORMAL;
				LOGE(TAG + "createController ERROR = " + e + "------自动退出聊天界面");
				if(m_myTalkRelativeLayout != null){
					m_myTalkRelativeLayout.setVisibility(View.GONE);
				}
				ProgressDialogUtils.stopProgressDialog();
				onBackPressed();
			}
		}
		
		mCirUserType = type;
		LOGI(TAG + "createController skyId = " + skyId);
		LOGI(TAG + "createController circleId = " + circleId);
		return new TalkController(listen, skyId, circleId);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflates the layout and wires all widgets before returning the view, so the controller
		// callbacks can assume the fields are set.
		mMainView = inflater.inflate(R.layout.talkpage, container, false);
		initWidgets();		
		return mMainView;
	}
	
	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Returns false, so a fling is not reported as handled.
			return false;
		}
	}
	
	
	private void initWidgets(){
		GuideViewTouch guideViewTouch = new GuideViewTouch();
		//手势滑动Y值判定
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		flaggingHight = dm.heightPixels / 5;
		gestureDetector = new GestureDetector(getActivity(), guideViewTouch);
		
		//控件初始化赋值
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_tvTitleName = (TextView) mMainView.findViewById(R.id.tvTitleName);
		m_rlTitleCircle = (RelativeLayout) mMainView.findViewById(R.id.rlTitleCircle);
		m_rlBottom = (RelativeLayout) mMainView.findViewById(R.id.rlBottom);
		
		m_xlvTalkList = (XListView) mMainView.findViewById(R.id.xlvTalkList);
		m_tvCircleMessage = (TextView) mMainView.findViewById(R.id.tvCircleMessage);
		m_myTalkRelativeLayout = (MyTalkRelativeLayout) mMainView.findViewById(R.id.myTalkRelativeLayout);
		rl_suggest = (RelativeLayout) mMainView.findViewById(R.id.rl_suggest);
		tv_warning = (TextView) mMainView.findViewById(R.id.tv_warning);
		
		// A deleted or not-joined circle hides the whole input panel.
		if(mCirUserType != S_CIRUSERTYPE_NORMAL){
			m_myTalkRelativeLayout.setVisibility(View.GONE);
		}
		m_myTalkRelativeLayout.setOnMyTalkListener(mOnMyTalkListener);
		
		// The bound-activity button shows only for circle chats, which have a positive circle id.
		if(getController().getCircleId() > 0){
			m_myTalkRelativeLayout.setBindCircleVisible(View.VISIBLE);
		}else{
			m_myTalkRelativeLayout.setBindCircleVisible(View.GONE);
		}
		m_xlvTalkList.setRefreshTime(AppCommonInfo.getCurrentTime(false));
		// No footer and no load-more, so only pull-down refresh reaches onRefresh.
		m_xlvTalkList.setFooter(false);//footview
		m_xlvTalkList.setPullLoadEnable(false);//点击加载
		m_xlvTalkList.setXListViewListener(this);
		
		m_rlBtnBack.setOnClickListener(this);
		m_tvCircleMessage.setOnClickListener(this);
		m_rlTitleCircle.setOnClickListener(this);
		rl_suggest.setOnClickListener(this);

		// Only the conversation whose skyId is 10001 shows the suggest entry, which opens
		// FeedbackFragment.
		if(skyId == 10001){
			rl_suggest.setVisibility(View.VISIBLE);
		}else{
			rl_suggest.setVisibility(View.GONE);
		}

		//触摸列表时收起底部面板
		m_xlvTalkList.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A finger down anywhere on the list collapses the bottom panel before the gesture
				// detector sees the event.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					m_myTalkRelativeLayout.hideBottomAll();
				}
				return gestureDetector.onTouchEvent(event);
			}});
		//滑动到底监听
		m_xlvTalkList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// For example, with 30 rows and last visible position 29, isBottom becomes
					// true; stopping at 25 makes it false.
					if(view.getLastVisiblePosition() == view.getCount()-1){
						isBottom = true;
					}
					else{
						isBottom = false;
					}
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Starts the load sequence: a progress dialog, the user or circle data (answered by
		// onRefreshUserOrCircle) and the follow state (answered by onFollow).
		ProgressDialogUtils.startProgressDialog(getActivity());
		getController().initUserOrCircleData();
		getController().IsFollow(skyId);
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				try{
					if(msg != null && getController() != null){
						// 10001 passes the near-bottom flag computed in onObsrverHandler to the
						// controller. 10002 re-arms the local message observer. 888 starts delayed
						// media play.
						if(msg.what == 10001){
							getController().onReceiveMessage((Integer) msg.obj);
						}else if(msg.what == 10002){
							getController().localMesObsrverSet();
						}else if(msg.what == 888){
							if(mListViewAdapt != null){
								mListViewAdapt.delayStartMediaPlay();
							}
						}
					}
				}catch(Exception e){
					AppCommonInfo.LOGE(MyBaseLog.Source.Position1() +"error = " + e);
				}
				
			}
			
		};
		
	}
	/**
	 * 根据会话类型刷新标题栏
	 */
	private void initAllInfo(){
		m_tvTitleName.setText(getController().getNickName());
		// Circle id 0 and -10086 both hide the circle message and circle title buttons; any other
		// id shows them.
		if(getController().getCircleId() == 0){
			m_tvCircleMessage.setVisibility(View.GONE);
			m_rlTitleCircle.setVisibility(View.GONE);
		}else if(getController().getCircleId() == -10086){
			m_tvCircleMessage.setVisibility(View.GONE);
			m_rlTitleCircle.setVisibility(View.GONE);
		}else{
			m_tvCircleMessage.setVisibility(View.VISIBLE);
			m_rlTitleCircle.setVisibility(View.VISIBLE);
		}
	    
	}
	
	public void hideInputMethod(){
		// The manager is looked up once and cached. Nothing happens when no view has focus or the
		// focused view has no window token.
		if(imm == null){
			imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if(imm != null){
			View view = getActivity().getCurrentFocus();
			if(view != null){
				IBinder token = view.getWindowToken();
				if(token != null){
					imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	private ShowTakePhotoDialog mShowTakePhotoDialog = null;
	private Handler mStartActivityHandler = null;
	private ShowTakePhotoDialog getShowTakePhotoDialog(){
		// The dialog and mStartActivityHandler are created together on first use. The handler
		// therefore exists only after the photo dialog has been requested, and
		// afterResultActivity's delayed refresh depends on that.
		if(mShowTakePhotoDialog == null){
			mShowTakePhotoDialog = new ShowTakePhotoDialog(this, getActivity(), mShowTakePhotoDialogLit);
			mStartActivityHandler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					if(msg.what == 10086){
						try{
							// Message 10086 reloads data and then simulates a successful refresh
							// that scrolls to the last item.
							reFreshList();
							if(listen != null){
								listen.onRefresh(true, "", true);
							}
						}catch(Exception e){
							AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
						}
					}
				}
				
			};
		}
		return mShowTakePhotoDialog;
	}
	
	private void toShowTakePhotoDialog(){
		getShowTakePhotoDialog().show();
	}

	  @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {//选择图片路径，成功后弹框
	        super.onActivityResult(requestCode, resultCode, data);
	        // Routes results by request code: 17 location, 18 read-once image, 1 album, 100
	        // camera. Every other code goes to ShowTakePhotoDialog, which reports back to
	        // onUserResult with user code 10086.
	        if(requestCode == 17){
	        	if(resultCode == Activity.RESULT_OK){
	        		String message = data.getStringExtra("urlJson");
	        		getController().sendMessage(message, 3, 0, data.getStringExtra("address"));
	        	}
	        }else if(requestCode == 18){
	        	if(resultCode == Activity.RESULT_OK){
	        		// limitReadNum defaults to 0 when the extra is missing; the image URI string
	        		// is sent as type 2.
	        		getController().sendMessage(data.getStringExtra("uri"), 2, data.getIntExtra("limitReadNum", 0));
	        	}
	        }else if(requestCode == 1){

				// 获取返回的图片列表
				if(resultCode == Activity.RESULT_OK){
					 // The progress dialog opened here is closed by TalkUploadListener's success
					 // or failure callback.
					 ProgressDialogUtils.startProgressDialog(getActivity());
					 mSelectPath = data.getStringArrayListExtra("select_result");
					 if (mSelectPath != null &&  mSelectPath.size() > 0) {
                         for(int i=0;i<mSelectPath.size();i++)
                         {
                             // Each path is passed to getSmallBitmap, and the file at
                             // ConnectionConstant.currSamllPath is then uploaded as message type
                             // 1.
                             MyPictureDetailUtils.getSmallBitmap(getActivity(), mSelectPath.get(i));
                             Uri uri = Uri.fromFile(new File(ConnectionConstant.currSamllPath));
                             QiNiuHelper.doUpload(getActivity(), uri, new TalkUploadListener(1),
                                     PrefManager.instance().getLastSkyId(), PrefManager.instance().getSession(),3);
                         }
                     }
				}
	        }else if(requestCode == 100){//拍照
				if(resultCode == Activity.RESULT_OK){
					ProgressDialogUtils.startProgressDialog(getActivity());
					// The camera result replaces any earlier album selection with the single
					// temporary file, and a media scan broadcast is sent for that file.
					if(mSelectPath != null &&  mSelectPath.size() > 0) {
						mSelectPath.clear();
					}
					if(mTmpFile != null){
						mSelectPath.add(mTmpFile.getAbsolutePath());
						Intent intent = new Intent();
						intent.putStringArrayListExtra("select_result", mSelectPath);
						getActivity().setResult(Activity.RESULT_OK, data);
						getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",Uri.fromFile(mTmpFile)));
					}
					
					if(mSelectPath != null &&  mSelectPath.size() > 0) {
						for(int i=0;i<mSelectPath.size();i++)
						{
							MyPictureDetailUtils.getSmallBitmap(getActivity(), mSelectPath.get(i));
							Uri uri = Uri.fromFile(new File(ConnectionConstant.currSamllPath));
							QiNiuHelper.doUpload(getActivity(),uri, new TalkUploadListener(1),
									PrefManager.instance().getLastSkyId(), PrefManager.instance().getSession(),1);
						}
					}

				}else{
					//删除文件
					if(mTmpFile != null && mTmpFile.exists()){
						mTmpFile.delete();
					}
				}
			}
	        else{
	        	getShowTakePhotoDialog().AfteronActivityResult(requestCode, resultCode, data, 1, new TalkUploadListener(1), 10086, mIUserActivityResult);//SUPPRESS CHECKSTYLE
	        }
	    }
	  
	private ShowTakePhotoDialog.IUserActivityResult mIUserActivityResult = new ShowTakePhotoDialog.IUserActivityResult(){

		@Override
		public void onUserResult(int userRequestCode, Uri uri) {//SUPPRESS CHECKSTYLE
			// Only user code 10086, the code passed in onActivityResult's fallback branch, is
			// handled.
			if(userRequestCode == 10086){
				if(isReadBreak){
					// The read-once path sends the URI and circle id as JSON to
					// TalkSendReadOnlyOneFragment; its result comes back as request 18.
					HashMap<String, String> readBreakMap = new HashMap<String, String>();
					readBreakMap.put("uri", uri.toString());
					readBreakMap.put("circleId", getController().getCircleId() + "");
					ContainerHelper.launchActivityForResultToPut(getActivity(), TalkFragment.this, null, TalkSendReadOnlyOneFragment.class.getCanonicalName(),
							18, "readBreakMap", JSON.toJSONString(readBreakMap));
				}else{
					ProgressDialogUtils.startProgressDialog(getActivity());
					QiNiuHelper.doUpload(getActivity(), uri, new TalkUploadListener(1), getController().getSkyId(), PrefManager.instance().getSession(), 1);
				}
			}
			
		}
		
	};
	/**
	 * Carries the message type across the asynchronous upload. The duration is used only for type
	 * 4, the voice message.
	 */
	private class TalkUploadListener implements QiNiuHelper.UploadListener {
		private int mesTypeId = 1;
		private float fTime = 0;
		public TalkUploadListener(int msgType){
			mesTypeId = msgType;
		}
		public TalkUploadListener(int msgType, float time){
			mesTypeId = msgType;
			fTime = time;
		}
		@Override
		public void onSuccess(String url) {
			LOGD("TalkFragment 七牛上传成功：url = " + url);
			ProgressDialogUtils.stopProgressDialog();
			// A null or empty URL counts as a failed send even though the upload reported success.
			if(url == null || "".equals(url)){
				MyToastUtils.showToast(getActivity(), "发送失败");
			}else{
				if(mesTypeId == 4){
					MessageTalk.Type_SoundMes sound = new MessageTalk.Type_SoundMes();
					sound.setUrl(url);
					// The duration is cut to whole seconds with a minimum of 1: 0.6 becomes 1 and
					// 3.9 becomes 3. The Type_SoundMes is sent as JSON.
					sound.setTime(Math.max(1, (int) fTime));
					getController().sendMessage(JSON.toJSONString(sound), mesTypeId ,0);
				}else{
					getController().sendMessage(url, mesTypeId ,0);
				}
			}
		}

		@Override
		public void onProcess(long current, long total) {//SUPPRESS CHECKSTYLE
		}

		@Override
		public void onFailure(String reason) {
			// Closes the dialog opened before the upload and shows a fixed failure toast, whatever
			// the message type.
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "图片发送失败");
		}
		
	}
	private DialogContainerFromXML freezeDialog = null;
	
	
	private ShowTakePhotoDialog.IShowTakePhotoDialog mShowTakePhotoDialogLit = new ShowTakePhotoDialog.IShowTakePhotoDialog(){

		@Override
		public void beferoStartActivity(int type) {
			// Saves isReadBreak and the controller's two show times as JSON under the trimmed TAG,
			// so afterResultActivity can restore them when the result arrives.
			mStartNewActSet = true;
			try{
				//需要保存如下数据 		
				//isReadBreak
				//showUpTimeLong
				//showDownTimeLong

				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("isReadBreak", isReadBreak);
				map.put("showUpTime", getController().getShowUpTimeLong());
				map.put("showDownTime", getController().getShowDownTimeLong());
				String saveData = JSON.toJSONString(map);
				LOGD("-----beferoStartActivity--isReadBreak = " + isReadBreak);
				LOGD("-----beferoStartActivity--saveData = " + saveData);

				PrefManager.instance().setFragmentSaveData(TAG.trim(), saveData);		
			}catch(Exception e){
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
			}	
		}

		@Override
		public void afterResultActivity(int type) {
			LOGD("-----afterResultActivity--mStartNewActSet = " + mStartNewActSet);
			// When beferoStartActivity did not run for this instance, the flag is still false. In
			// that case a refresh with scroll to the end is scheduled 600 ms later, and only once
			// because the flag is then set.
			if(!mStartNewActSet){
				mStartNewActSet = true;
				if(mStartActivityHandler != null){
					mStartActivityHandler.postDelayed(new Runnable(){

						@Override
						public void run() {
							if(mStartActivityHandler != null){
								mStartActivityHandler.sendEmptyMessage(10086);
							}
							
						}
						
					}, 600);
				}
			}
	
			try{
				// Restores the saved fields and empties the stored value. A parse or read failure
				// is logged, and the fields and the stored value are left as they were.
				String saveData = PrefManager.instance().getFragmentSaveData(TAG.trim());
				LOGD("-----afterResultActivity--saveData = " + saveData);
				JSONObject jsonObject = JSON.parseObject(saveData);
				LOGD("-----afterResultActivity--isReadBreak = " + isReadBreak);

				isReadBreak = jsonObject.getBoolean("isReadBreak");
				getController().setShowUpTimeLong(jsonObject.getLong("showUpTime"));
				getController().setShowDownTimeLong(jsonObject.getLong("showDownTime"));
				
				PrefManager.instance().setFragmentSaveData(TAG.trim(), "");
			}catch(Exception e){
				AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
			}
				
		}
		
	};
	
	private void showFreezeDialog(){
		// A new dialog is built only when none is showing. The back key cannot close it, and its
		// button closes the dialog and finishes the activity.
		if(freezeDialog == null || !freezeDialog.isShowing()){
			freezeDialog = new DialogContainerFromXML(getActivity(), R.layout.personpage_freeze_dialog);
			freezeDialog.EnableBackPressed(false);//设置Dialog是否可以通过后退键关闭
			freezeDialog.show();
			Button repay_sure = (Button) freezeDialog.findViewById(R.id.repay_sure);
			repay_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					freezeDialog.dismiss();
					ContainerHelper.finishActivity(getActivity(), true);
				}
			});
		}
	}
	/**
	 * 更新界面状态
	 * onLoad
	 */
	private void onLoad() {
		// Ends both the refresh and the load-more animations and stamps the current time in the
		// list header.
		m_xlvTalkList.stopRefresh();
		m_xlvTalkList.stopLoadMore();
		m_xlvTalkList.setRefreshTime(AppCommonInfo.getCurrentTime(false));
	}


	/*
	 * (non-Javadoc)
	 * @see org.quavoto.matrix.plugin.social.ui.view.XListView.IXListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// A pull-down asks the controller for more data; the result comes back through the listen
		// callbacks.
		reFreshList();
	}


	/*
	 * (non-Javadoc)
	 * @see org.quavoto.matrix.plugin.social.ui.view.XListView.IXListViewListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
	
	}

	
	/**
	 * 重新刷新会话列表
	 * reFreshList
	 */
	private void reFreshList(){
		// Calls listGetMoreData, whereas getMoreList below calls listRefreshData.
		getController().listGetMoreData();
	}
	
	private void getMoreList(){
		getController().listRefreshData();
	}
	

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		// Until the controller reports its data initialized, any click other than back shows a
		// toast and closes the activity.
		if(!getController().getIsInitData()){//如果数据没有初始化，除开返回按钮，其他都弹出提示
			if(v.getId() != R.id.rlBtnBack){
				MyToastUtils.showToast(getActivity(), "数据获取失败，请重新进入！！！");
				ContainerHelper.finishActivity(getActivity(), true);
				return;
			}
		}
		
		switch (v.getId()) {
		case R.id.rlBtnBack:	// 返回按钮
			LOGD("TalkFragment 返回按钮按下");
			if(mListViewAdapt != null){
				mListViewAdapt.stopMediePlay();
			}
			// Tells MES_LIST_CHANGED observers to update before the activity finishes.
			ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_LIST_CHANGED);
			ContainerHelper.finishActivity(getActivity(), true);
			break;
			
		case R.id.rlTitleCircle:
			LOGD("TalkFragment titlecircle_rl按钮按下");
			if(mListViewAdapt != null){
				mListViewAdapt.stopMediePlay();
			}
			if(mCirUserType != S_CIRUSERTYPE_DELETE){//不是删除的圈子
				// Stores the circle info with join set from the current type, so onResume
				// re-applies this status unless circle detail changed it. For example, INJOIN
				// stores join 0, and onResume sets INJOIN again.
				mLSIntoCircleDetailUse = getController().getCircleInfo();
				if(mLSIntoCircleDetailUse != null){
					mLSIntoCircleDetailUse.setJoin(mCirUserType == S_CIRUSERTYPE_NORMAL ? 1 : 0);
				}
				HashMap<String, String> userInfoMap = new HashMap<String, String>();
				userInfoMap.put("circleId", getController().getCircleId() + "");
				ContainerHelper.launchFragmentToPut(getActivity(), null, CircleDetailFragment.class, "userInfoMap", userInfoMap);
				
			}else{
				MyToastUtils.showToast(getActivity(), "圈子已经被删除");
			}
			break;
		case R.id.rl_suggest:
			ContainerHelper.launchFragment(getActivity(), null, FeedbackFragment.class);
			break;
		case R.id.tvCircleMessage:
			LOGD("TalkFragment circlemessage按钮按下");
			if(mListViewAdapt != null){
				mListViewAdapt.stopMediePlay();
			}
			// Circle messages open only for a joined, live circle, with the id, name and head
			// image passed as strings.
			if(mCirUserType == S_CIRUSERTYPE_NORMAL){
				HashMap<String, String> userInfoMap = new HashMap<String, String>();
				userInfoMap.put("circleId", ""+getController().getCircleId());
				userInfoMap.put("circleName", getController().getNickName());
				userInfoMap.put("circleImg", getController().getHeadUrl());
				ContainerHelper.launchFragmentToPut(getActivity(), null, CircleMessageFragment.class, "userInfoMap", userInfoMap);
			}else if(mCirUserType == S_CIRUSERTYPE_INJOIN){//未加入圈子	
				MyToastUtils.showToast(getActivity(), "您还没有加入圈子，无法查看留言");
			}else if(mCirUserType == S_CIRUSERTYPE_DELETE){
				MyToastUtils.showToast(getActivity(), "圈子已经被删除");
			}
			break;
		default:
			break;
		}
		
	}
	
	public void onBackPressed() {
		// A back press first collapses an open bottom panel when hideBottomAll reports one.
		// Otherwise it stops playback, notifies the message list and finishes the activity.
		if(m_myTalkRelativeLayout == null || !m_myTalkRelativeLayout.hideBottomAll()){
			if(mListViewAdapt != null){
				mListViewAdapt.stopMediePlay();
			}
			ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_LIST_CHANGED);
			ContainerHelper.finishActivity(getActivity(), true);
		}
	}

}
