/*
 * Runs the user's own profile home page. onCreateView inflates the layout; initWidgets finds the
 * widgets, asks the controller whether to show the shop entry, requests a refresh and starts a
 * LoadDataTimerUtils schedule whose callback requests more refreshes. The controller answers
 * through mListener. A successful refresh runs initPageData, which fills the profile, hides the
 * loading overlay and makes the page entries clickable. onClick maps each entry's view id to a
 * ContainerHelper launch, some with a payload map and some only when skyId is positive, and
 * onDestroy releases the timer and QR helper.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.GetQRImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.HashMap;

import org.quavoto.matrix.container.Container;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MeIndexController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.my.AttentionPersonFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.MyActivityFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.MyCommentNightFragment;
import org.quavoto.matrix.plugin.social.ui.view.XCRoundImageView;
import org.quavoto.matrix.plugin.social.util.LoadDataTimerUtils;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyQRUtils;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * Implements IBackPressedListener so the host can route back presses here, and
 * View.OnClickListener so one onClick serves every entry on the page.
 */
public class MeIndexFragment extends SFragment<MeIndexController> implements IBackPressedListener, View.OnClickListener {
	private static final String TAG = "MeIndexFragment ";
	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;
	private TextView m_tvTitle = null;
	private RelativeLayout m_rlLoading = null;
	private RelativeLayout m_rlHeadBar = null;
	private ImageView m_imgSponsorPhoto = null;
	private TextView m_tvNickName = null;
	private TextView m_tvSkyId = null;
	private RelativeLayout m_rlBtnSaoYiSao = null;
	private RelativeLayout m_rlBtnShouQian = null;
	private RelativeLayout m_rlBtnYouHuiQuan = null;
	private RelativeLayout m_rlBtnQianBao = null;
	private RelativeLayout m_rlBtnTuiJie = null;
	private RelativeLayout m_rlBtnHuoDong = null;
	private RelativeLayout m_rlBtnFollow = null;
	private RelativeLayout m_rlBtnFollowNight = null;
	private RelativeLayout m_rlBtnPingJia = null;
	private RelativeLayout m_rlBtnErWeiMa = null;
	private RelativeLayout m_rlBtnBeNightLead = null;
	private RelativeLayout m_rlBtnXunZhang = null;
	private RelativeLayout m_rlBtnSet = null;
	private LinearLayout ll_comment_night;
	private TextView m_tvYuE = null;
	private RatingBar m_rbMyPingJia = null;
	private ImageView m_imgMyErWeiMa = null;
	//生成二维码头像的工具类
	private MyQRUtils mMyQRUtils = null;
	private LinearLayout ll_shop;
	//二维码生成监听
	private MyQRUtils.IMyQRUtils mMyQRUtilsListener = new MyQRUtils.IMyQRUtils() {
		@Override
		public void onCreateLoadFile(boolean code){
			if(code){
				if(m_imgMyErWeiMa!=null){
					if(m_imgMyErWeiMa instanceof XCRoundImageView){
						XCRoundImageView qrImageView = (XCRoundImageView)m_imgMyErWeiMa;
						// The QR bitmap is sized to the round view's own width and height, so only
						// an XCRoundImageView can receive it.
						int width = qrImageView.getM_iWidth();
						int height = qrImageView.getM_iHeight();
						Bitmap qrResult = GetQRImage.createQRImageWithLogo(MyQRUtils.getUserHeadQRDataEn(), width, height, mMyQRUtils.getLocalHeadBitmap());
						if(qrResult!=null){
							m_imgMyErWeiMa.setImageBitmap(qrResult);
						}else{
							LOGW("MeIndexFragment 二维码加载失败0");
						}
					}else{
						LOGW("MeIndexFragment 二维码加载失败1");
					}
				}else{
					LOGW("MeIndexFragment 二维码加载失败2");
				}
			}else{
				LOGW("MeIndexFragment 二维码加载失败3");
			}
		}
	};
	//控制器控制
	private MeIndexController.IMeIndexController mListener = new MeIndexController.IMeIndexController() {
		@Override
		public void onShowShop(boolean result, String msg,int isshow) {
			if(result){
				// The shop stays visible only when the request succeeded and isshow is exactly 1.
				// Any other value, or a failure, hides it, and a failure also toasts the
				// controller's message.
				if(isshow == 1){
					ll_shop.setVisibility(View.VISIBLE);
				}else{
					ll_shop.setVisibility(View.GONE);
				}
			}else{
				ll_shop.setVisibility(View.GONE);
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}
		
		@Override
		public void onApplyManagerStatus(int applyStatus) {
			 // Closes the dialog opened by the rlBtnBeNightLead click before acting on the status.
			 ProgressDialogUtils.stopProgressDialog();  
			 // Only 201 stores the manager flag as true. Every other status stores false, so the
			 // preference always matches the latest answer.
			 if(applyStatus == 201){
				 PrefManager.instance().setIsManager(true);
				 // The manager page needs a positive skyId. It is passed as the boxed long under
				 // "skyId", inside a map stored under "managerInfo".
				 if(getController().getSkyId()>0){
					 HashMap<String, Object> data = new HashMap<String, Object>();
					 data.put("skyId", getController().getSkyId());
					 ContainerHelper.launchFragmentToPut(getActivity(), null, ManagerFragment.class, "managerInfo", data);
				 }else{
					 MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_get_userinfo_error));
				 }
			 }else if(applyStatus == 200  
					 || applyStatus == 403){
				 PrefManager.instance().setIsManager(false);
				 ContainerHelper.launchFragment(getActivity(), null, ManagerConfirmFragment.class);
			 }else if(applyStatus == 402){
				 PrefManager.instance().setIsManager(false);
				 MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_checking_userinfo));
			 }else{
				 PrefManager.instance().setIsManager(false);
				 // Any status not handled above is turned into text by
				 // SocialConstants.getErrorMsg.
				 MyToastUtils.showToast(getActivity(), SocialConstants.getErrorMsg(applyStatus));
			 }
		}

		@Override
		public void onRefresh(boolean result, String message) {
			ProgressDialogUtils.stopProgressDialog();
			// Clearing the in-load flag on both success here and failure in onNetFailed keeps it
			// from staying set after a request ends.
			if(mTimerUtils!=null){
				mTimerUtils.setInLoad(false);
			}
			if(result){
				// Only a successful refresh fills the page and enables the entries. After a failed
				// one the loading overlay stays up and only back and shop respond.
				initPageData(true);
				resetQRCode();
			}
		}	
		@Override
		public void onNetFailed() {
			if(mTimerUtils!=null){
				mTimerUtils.setInLoad(false);
			}
			ProgressDialogUtils.stopProgressDialog();
		}
		@Override
		public void onRefreshBaseData(int type) {
			LOGD("更新了用户数据 type = "+type);
			m_tvNickName.setText(getController().getNickName());
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(getController().getHeadUrl(),
					1, m_imgSponsorPhoto), 
					m_imgSponsorPhoto,CacheManager.instance().setImageOptions(getController().getSex()));
			// The rounded string is shown as is here, while initPageData parses it to a float
			// first.
			m_tvYuE.setText(""+MixHelper.roundingNumToString(getController().getMoney(), 2));
			float level = getController().getComevaluation();
			// Clamps the score into 0..5 before it is scaled for the rating bar. For example 6.3
			// becomes 5.0, -1 becomes 0.0, and 3.5 passes unchanged.
			if(level >=5){
				level = 5.0f;
			}else if(level <=0){
				level = 0.0f;
			}
			m_rbMyPingJia.setRating(MixHelper.getShowAvgScore(level, 48, 36));
			resetQRCode();
		}
		@Override
		public void onRefreshMyYuE() {
			m_tvYuE.setText(""+MixHelper.roundingNumToString(getController().getMoney(), 2));
		}
	};
	//定时器控制
	private LoadDataTimerUtils mTimerUtils = null;
	/**
	 * Each timer tick asks the controller for a fresh refresh.
	 */
	private LoadDataTimerUtils.ILoadDataTimerUtils mTimerListener = new LoadDataTimerUtils.ILoadDataTimerUtils() {
		@Override
		public void onLoadData() {
			refreshData();
		}
	};
	@Override
	protected MeIndexController createController() {
		// The controller is built with mListener, so every result it reports comes back through
		// that one callback object.
		return new MeIndexController(mListener);
	}
	@Override
	public void onBackPressed() {
		// Back finishes the hosting activity instead of popping a fragment.
		ContainerHelper.finishActivity(getActivity(), true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlBtnBack:
				onBackPressed();
				break;
			case R.id.rlBtnSet:
				LOGD("设置按钮按下");
				ContainerHelper.launchFragment(getActivity(), null, SettingsFragment.class);
				break;
			case R.id.imgSponsorPhoto:
				LOGD("MeIndexFragment 点击查看头像大图");
				// An empty head URL makes the avatar tap do nothing.
				if(!MixHelper.StringIsEmpty(getController().getHeadUrl())){
					ContainerHelper.launchFragmentToPut(getActivity(), null, PhotoWindowFragment.class,"url",getController().getHeadUrl());
				}
				break;
			case R.id.rlBtnErWeiMa:
				LOGD("二维码按钮按下");
				ContainerHelper.launchFragment(getActivity(), null, MyQRFragment.class);
				break;
			case R.id.rlHeadBar:
				LOGD("资料按钮按下");
				HashMap<String, String> userInfoMap = new HashMap<String, String>();
				// MeFragment is told by this map entry to show a back button.
				userInfoMap.put("hasBackBtn", "true");
				ContainerHelper.launchFragmentToPut(getActivity(), null, MeFragment.class, "userInfoMap", userInfoMap);
				break;
			case R.id.rlBtnSaoYiSao:
				LOGD("扫一扫按钮按下");
				ContainerHelper.launchFragment(getActivity(), null, QRCodeFragment.class);
				break;
			case R.id.rlBtnShouQian:
				LOGD("收钱按钮按下");
				ContainerHelper.launchFragment(getActivity(), null, F2FGetMoneyFragment.class);
				break;
			case R.id.rlBtnYouHuiQuan:
				LOGD("优惠券按钮按下");
				ContainerHelper.launchFragment(getActivity(), null, MyCouponFragment.class);
				break;
			case R.id.rlBtnQianBao:
				LOGD("钱包按钮按下");
				ContainerHelper.launchFragment(getActivity(), null, MeYuEFragment.class);
				break;
			case R.id.rlBtnTuiJie:
				LOGD("推荐按钮按下");
				ContainerHelper.launchFragment(getActivity(), null, RecommendFragment.class);
				break;
			case R.id.rlBtnHuoDong:
				LOGD("活动按钮按下");
				// The entries for activities, evaluations and medals do nothing when skyId is not
				// positive. Evaluations and medals pass skyId as a string inside userInfoMap.
				if(getController().getSkyId()>0){
					ContainerHelper.launchFragment(getActivity(), null, MyActivityFragment.class);
				}
				break;
			case R.id.ll_shop:
				HashMap<String, String> userInfoMap1 = new HashMap<String, String>();
				userInfoMap1.put("titleName","兑换商城");
				// The shop URL ends with the last skyId kept in PrefManager, not the controller's
				// current skyId.
				userInfoMap1.put("showUrl",Container.H5_EXCHANGE_SHOP+PrefManager.instance().getLastSkyId());
				ContainerHelper.launchFragmentToPut(getActivity(), null, Html5Fragment.class, "userInfoMap", userInfoMap1);
				break;
			case R.id.rlBtnFollow:
				LOGD("关注的人按钮按下");
				ContainerHelper.launchFragment(getActivity(), null, AttentionPersonFragment.class);
				break;
			case R.id.rlBtnFollowNight:
				LOGD("关注的夜店按钮按下");
				ContainerHelper.launchFragment(getActivity(), null, NightAttentionFragment.class);
				break;
			case R.id.ll_comment_night:
				ContainerHelper.launchFragment(getActivity(), null, MyCommentNightFragment.class);
				break;
			case R.id.rlBtnPingJia:
				LOGD("查看评价按钮按下");
				if(getController().getSkyId()>0){
					HashMap<String, String> userInfoMap2 = new HashMap<String, String>();
					userInfoMap2.put("skyId", ""+getController().getSkyId());
					ContainerHelper.launchFragmentToPut(getActivity(), null, SeeEvaluateFragment.class, "userInfoMap", userInfoMap2);
				}
				break;
			case R.id.rlBtnBeNightLead:
				LOGD("成为夜店经理按钮按下");
				// The dialog started here is stopped in onApplyManagerStatus once the controller
				// reports a status.
				ProgressDialogUtils.startProgressDialog(getActivity());
				getController().ApplyManagerStatus();
				break;
			case R.id.rlBtnXunZhang:
				LOGD("勋章按钮按下");
				if(getController().getSkyId()>0){
					HashMap<String, String> userInfomap3 = new HashMap<String, String>();
					userInfomap3.put("skyId", ""+getController().getSkyId());
					ContainerHelper.launchFragmentToPut(getActivity(), null, UserXunZhangFragment.class, "userInfoMap", userInfomap3);
				}
				break;
			default:
				break;
		}
	}
	@Override
	public void onDestroy() {
		// The timer is destroyed and the field nulled, so the null checks in the callbacks skip it
		// if one arrives afterwards.
		mTimerUtils.destroy();
		mTimerUtils = null;
		if(mMyQRUtils!=null){
			mMyQRUtils.destroy();
		}
		super.onDestroy();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without attaching to the container, because the fragment
		// framework attaches the returned view.
		mMainView = inflater.inflate(R.layout.meindexpage, container, false);
		initWidgets();
		return mMainView;
	}
	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_tvTitle = (TextView) mMainView.findViewById(R.id.tvTitle);
		m_rlLoading = (RelativeLayout) mMainView.findViewById(R.id.rlLoading);
		m_rlHeadBar = (RelativeLayout) mMainView.findViewById(R.id.rlHeadBar);
		m_imgSponsorPhoto = (ImageView) mMainView.findViewById(R.id.imgSponsorPhoto);
		m_tvNickName = (TextView) mMainView.findViewById(R.id.tvNickName);
		m_tvSkyId = (TextView) mMainView.findViewById(R.id.tvSkyId);
		m_rlBtnSaoYiSao = (RelativeLayout) mMainView.findViewById(R.id.rlBtnSaoYiSao);
		m_rlBtnShouQian = (RelativeLayout) mMainView.findViewById(R.id.rlBtnShouQian);
		m_rlBtnYouHuiQuan = (RelativeLayout) mMainView.findViewById(R.id.rlBtnYouHuiQuan);
		m_rlBtnQianBao = (RelativeLayout) mMainView.findViewById(R.id.rlBtnQianBao);
		m_rlBtnTuiJie = (RelativeLayout) mMainView.findViewById(R.id.rlBtnTuiJie);
		m_rlBtnHuoDong = (RelativeLayout) mMainView.findViewById(R.id.rlBtnHuoDong);
		m_rlBtnFollow = (RelativeLayout) mMainView.findViewById(R.id.rlBtnFollow);
		m_rlBtnFollowNight = (RelativeLayout) mMainView.findViewById(R.id.rlBtnFollowNight);
		m_rlBtnPingJia = (RelativeLayout) mMainView.findViewById(R.id.rlBtnPingJia);
		m_rlBtnErWeiMa = (RelativeLayout) mMainView.findViewById(R.id.rlBtnErWeiMa);
		m_rlBtnBeNightLead = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBeNightLead);
		m_rlBtnXunZhang = (RelativeLayout) mMainView.findViewById(R.id.rlBtnXunZhang);
		m_rlBtnSet = (RelativeLayout) mMainView.findViewById(R.id.rlBtnSet);
		ll_comment_night = (LinearLayout) mMainView.findViewById(R.id.ll_comment_night);
		m_tvYuE = (TextView) mMainView.findViewById(R.id.tvYuE);
		m_rbMyPingJia = (RatingBar) mMainView.findViewById(R.id.rbMyPingJia);
		m_imgMyErWeiMa = (ImageView) mMainView.findViewById(R.id.imgMyErWeiMa);
		ll_shop = (LinearLayout) mMainView.findViewById(R.id.ll_shop);
		m_tvTitle.setText(getActivity().getResources().getString(R.string.xml_my_page));
		// The back button is hidden on this page, but it keeps its listener so onClick still
		// handles it if it is shown.
		m_rlBtnBack.setVisibility(View.GONE);
		m_rlBtnBack.setOnClickListener(this);
		// The loading overlay stays visible until initPageData(true) hides it after the first
		// successful refresh.
		m_rlLoading.setVisibility(View.VISIBLE);
		ll_shop.setOnClickListener(this);
		//加载是否显示商城
		getController().showShop();
		// The first refresh is issued right away. The timer started below, with 1000L and the
		// in-load flag already set, triggers the later refreshes through mTimerListener.
		refreshData();
		//开启定时器
		mTimerUtils = LoadDataTimerUtils.getInstance().setListener(mTimerListener).setInLoad(true).startSchedule(1000L);
	}
	private void refreshData(){
		getController().refresh();
	}
	/**
	 * 加载数据
	 */
	private void initPageData(boolean dataOk){
		// Reads every profile value from the controller up front, so all widgets are filled from
		// one snapshot.
		long skyId = getController().getSkyId();
		String nickeName = getController().getNickName();
		String headUrl = getController().getHeadUrl();
		// The balance is rounded to two places as text and parsed back to a float, so a rounded
		// string such as "12.50" is shown as "12.5". A string that is not a valid float makes
		// Float.valueOf throw NumberFormatException.
		float money = Float.valueOf(MixHelper.roundingNumToString(getController().getMoney(), 2));
		float level = getController().getComevaluation();
		int sex = getController().getSex();
		View.OnClickListener clickListener = null;
		// With dataOk the fragment itself becomes the click listener. Otherwise clickListener
		// stays null and the loop below detaches every entry, and the timer is told the data is
		// not ready.
		if(dataOk){
			if(mTimerUtils!=null){
				mTimerUtils.setLoadDataOk(true);
			}
			// The visibility check avoids setting GONE again on later refreshes once the overlay
			// is already hidden.
			if(m_rlLoading.getVisibility()!=View.GONE){
				m_rlLoading.setVisibility(View.GONE);
			}
			clickListener = this;
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(headUrl,
					1, m_imgSponsorPhoto), 
					m_imgSponsorPhoto,CacheManager.instance().setImageOptions(sex));
			m_tvNickName.setText(nickeName);
			m_tvSkyId.setText(""+skyId);
			m_tvYuE.setText(""+money);
			if(level >=5){
				level = 5.0f;
			}else if(level <=0){
				level = 0.0f;
			}
			m_rbMyPingJia.setRating(MixHelper.getShowAvgScore(level, 48, 36));
		}else{
			if(mTimerUtils!=null){
				mTimerUtils.setLoadDataOk(false);
			}
			m_rlLoading.setVisibility(View.VISIBLE);
		}
		// Back and shop are not in this list; initWidgets wires them, so they respond even before
		// data loads.
		m_rlHeadBar.setOnClickListener(clickListener);
		m_rlBtnSaoYiSao.setOnClickListener(clickListener);
		m_rlBtnShouQian.setOnClickListener(clickListener);
		m_rlBtnYouHuiQuan.setOnClickListener(clickListener);
		m_rlBtnQianBao.setOnClickListener(clickListener);
		m_rlBtnTuiJie.setOnClickListener(clickListener);
		m_rlBtnHuoDong.setOnClickListener(clickListener);
		m_rlBtnFollow.setOnClickListener(clickListener);
		m_rlBtnFollowNight.setOnClickListener(clickListener);
		m_rlBtnPingJia.setOnClickListener(clickListener);
		m_rlBtnErWeiMa.setOnClickListener(clickListener);
		m_rlBtnBeNightLead.setOnClickListener(clickListener);
		m_rlBtnXunZhang.setOnClickListener(clickListener);
		m_rlBtnSet.setOnClickListener(clickListener);
		ll_comment_night.setOnClickListener(clickListener);
	}
	/**
	 * 重置二维码
	 */
	private void resetQRCode(){
		// Builds MyQRUtils on the first call, with the head URL sized to a fifth of the round
		// view's dimensions. Later calls reuse its stored size to reload the picture, and
		// mMyQRUtilsListener receives the result.
		boolean bt = true;
		if(bt) return ;
		if(mMyQRUtils == null){
			if(m_imgMyErWeiMa instanceof XCRoundImageView){
				XCRoundImageView qrImageView = (XCRoundImageView)m_imgMyErWeiMa;
				int width = qrImageView.getM_iWidth()/5;
				int height = qrImageView.getM_iHeight()/5;
				mMyQRUtils = new MyQRUtils(MyPictureDetailUtils.adapterImageUrl(
						getController().getHeadUrl(), 
						width, height), width, height, mMyQRUtilsListener);
				mMyQRUtils.createLocalHeadFile();
			}
		}else{
			mMyQRUtils.resetHeadUrlPic(MyPictureDetailUtils.adapterImageUrl(
					getController().getHeadUrl(),  
					mMyQRUtils.getmHeadUrlWidth(), mMyQRUtils.getmHeadUrlHeight()));
			mMyQRUtils.createLocalHeadFile();
		}
	}
}
