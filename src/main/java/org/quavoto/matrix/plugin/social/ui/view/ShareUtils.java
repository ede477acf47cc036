/*
 * Wraps the ShareSDK one-key share dialog to send a map of share fields to a chosen platform, and
 * also copies share text to the clipboard and asks the server for a share coupon. showShare fills
 * title, image, text and links from the map, sends some platform values down special paths, and
 * otherwise requests a coupon and opens the dialog. The dialog's callbacks post a success, fail or
 * cancel Message to the handler field, whose handleMessage shows the matching toast. The fragment
 * supplies strings and receives the contact-picker result, while the activity hosts the SDK, the
 * toasts and the dialog.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

import org.quavoto.matrix.container.Container;
import org.quavoto.matrix.container.util.LogUtil;
import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.UserGetCouponRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.UserGetCouponResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * 分享.
 */
public class ShareUtils {
	/**
	 * 微信朋友圈
	 */
	public static final String SHARED_WECHATCIRCLE = WechatMoments.NAME;
	
	/**
	 * 微信
	 */
	public static final String SHARED_WECHAT = Wechat.NAME;
	
	/**
	 * qq
	 */
	public static final String SHARED_QQ = QQ.NAME;
	
	/**
	 * qq空间
	 */
	public static final String SHARED_QZONE = QZone.NAME;
	
	/**
	 * 默认分享链接
	 */
	public static final String SHARED_URL_DEFAULT = Container.H5_OTHER_URL;
		
	/**
	 * 我的相片
	 */
	public static final String SHARED_MYPHOTOLIST = "myPhotolist";
	
	public static final String SHARED_SINA = "sina";
	
	public static final String SHARED_ERWEIMA = "erweima";
	
	/**
	 * The what codes for handler messages: the share callback sets one of these three values, and
	 * handleMessage uses it to pick the toast.
	 */
	private static final int SHARE_SUCCESS = 10000;
	
	private static final int SHARE_FAIL = 10001;
	
	private static final int SHARE_CANCEL = 10002;
	
	private FragmentActivity activity = null;
	
	 private Fragment mFragment = null;
	
	/**
	 * Both arguments are stored as given; showShare uses mFragment for strings and
	 * startActivityForResult, and activity for SDK init, toasts and the dialog, so neither may be
	 * null when it runs.
	 */
	public ShareUtils(Fragment fragment, FragmentActivity activity) {
		this.activity = activity;
		this.mFragment = fragment;
	}
	
	/**
	 * Keys read from mes are title, imageUrl, text, titleUrl, url and mySrcUrl, and missing ones
	 * become empty strings. platform is compared with the SHARED_ constants; a null platform skips
	 * setPlatform and the special cases and goes straight to the coupon request and the dialog.
	 */
	public void showShare(String platform, HashMap<String, String> mes) {
		LogUtil.debug("showShare",platform);
		ShareSDK.initSDK(activity);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 设置通知栏图标
		oks.setNotification(R.drawable.app_icon, mFragment.getString(R.string.app_name));
		
		String title = mes.get("title");
		String imageUrl = mes.get("imageUrl");
		String text = mes.get("text");
		
		String titleUrl = mes.get("titleUrl");
		String url = mes.get("url");
		
		title = (title == null) ? "" : title;
		imageUrl = (imageUrl == null) ? "" : imageUrl;
		text = (text == null) ? "" : text;
		titleUrl = (titleUrl == null) ? "" : titleUrl;
		url = (url == null) ? "" : url;
		
		// 微信和朋友圈优先使用原始链接
		String mySrcUrl = mes.get("mySrcUrl");
		// Example: with platform SHARED_WECHAT, url "b" and mySrcUrl "a", both url and titleUrl
		// become "a"; for SHARED_QQ the same map keeps url "b".
		if (mySrcUrl != null && !"".equals(mySrcUrl)) {
			if (platform != null && (platform.equals(SHARED_WECHATCIRCLE) ||
					platform.equals(SHARED_WECHAT))) {
				titleUrl = mySrcUrl;
				url = titleUrl;
			}
		}
		
		if (title != null) {
		// title标题，微信、QQ和QQ空间等平台使用
			oks.setTitle(title);
		}
		
		if (imageUrl != null) {
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
			oks.setImageUrl(imageUrl);
		}
		
		if (text != null) {
		// text是分享文本，所有平台都需要这个字段
			oks.setText(text);
		}
		
		if (titleUrl != null) {
		// titleUrl是标题的网络链接，QQ和QQ空间等使用
			oks.setTitleUrl(titleUrl);
		}
		
		if (url != null) {
		// url仅在微信(包括好友和朋友圈)中使用
			oks.setUrl(url);
		}
		
		oks.setDialogMode();
		
		// 在自动授权时可以禁用SSO方式
		oks.disableSSOWhenAuthorize();
		if (platform != null) {
			oks.setPlatform(platform);
		}
		
		// Each of these branches returns before setCallback and show, so no dialog opens, no
		// coupon request is sent and no toast appears.
		if (platform != null) {
			// 这些平台不经一键分享界面
			if (platform.equals(SHARED_QZONE)) {
				return;
			} 
			// 打开联系人选择
			else if (platform.equals(SHARED_MYPHOTOLIST)) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("vnd.android.cursor.dir/contact");
				// 23 is the request code; the picked contact comes back with it in the fragment's
				// onActivityResult.
				mFragment.startActivityForResult(intent, 23);
				return;
			} else if (platform.equals(SHARED_SINA) ||
				platform.equals(SHARED_ERWEIMA)) {
				return;
			}
		} 
		// The coupon request, with type 2 and a single space as its source, is sent before the
		// user has shared or cancelled.
		getCouponByShare(2, " ");
		
		MyToastUtils.showToast(activity, 
				MixHelper.getResString(activity, R.string.to_share_ing));
		
		// The listener only forwards the outcome to handler as a Message, and the toast runs in
		// handleMessage. onError also puts the action in arg1 and the Throwable in obj, which
		// handleMessage uses to choose its text.
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				ProgressDialogUtils.stopProgressDialog();
				Message m = handler.obtainMessage();
				m.what = SHARE_FAIL;
				m.arg1 = action;
				m.obj = t;
				handler.sendMessage(m);
				AppCommonInfo.LOGW(MyBaseLog.Source.Position1());
				AppCommonInfo.LOGW("-------操作失败-------");
				AppCommonInfo.LOGW("action = " + action);
				AppCommonInfo.LOGW("platform = " + platform.getName());
				AppCommonInfo.LOGW("Throwable = " + t.toString());
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				ProgressDialogUtils.stopProgressDialog();
				Message m = handler.obtainMessage();
				m.what = SHARE_SUCCESS;
				handler.sendMessage(m);
				AppCommonInfo.LOGW(MyBaseLog.Source.Position1());
				AppCommonInfo.LOGW("-------操作成功-------");
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				ProgressDialogUtils.stopProgressDialog();
				Message m = handler.obtainMessage();
				m.what = SHARE_CANCEL;
				handler.sendMessage(m);
				AppCommonInfo.LOGW(MyBaseLog.Source.Position1());
				AppCommonInfo.LOGW("-------操作取消-------");
			}
		});
		// 启动分享GUI
		oks.show(activity);
	}
	
	/**
	 * 根据分享请求发放优惠券
	 * @param type 分享类型
	 * @param from 来源
	 */
	public static void getCouponByShare(int type, String from) {
		// The sky id and session come from PrefManager, and the same last sky id is used both as
		// the sender and as toskyid.
		UserGetCouponRequest request = new UserGetCouponRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.getInput().setToskyid(PrefManager.instance().getLastSkyId());
		request.getInput().setType(type);
		request.getInput().setFrom(from);
		// The request is posted asynchronously and both callbacks are empty, so the response and
		// any network failure have no effect and the caller gets nothing back.
		NetManager.i().postMsgWithAsync(
			request,
			new NRL<UserGetCouponResponse>(UserGetCouponResponse.class) {
				@Override
				public void onReceive(UserGetCouponResponse response) {
				}
				
				@Override
				public void onNetFailed() {
					
				}
			}
		);
	}
	
	/**
	 * 复制分享内容到剪贴板
	 * @param mes
	 */
	public void copy(HashMap<String, String> mes) {
		// With showType "ktv" the text is the title, the text, and the download label followed by
		// url, one per line; a missing key is appended as the word null by string concatenation.
		// Any other showType, or none, copies only url. An exception, such as one from a null map,
		// falls back to SHARED_URL_DEFAULT.
		String shareText = "";
		try {
			String showType = mes.get("showType");
			if (showType != null && "ktv".equals(showType)) {
				shareText += mes.get("title") + "\n"; 
				shareText += mes.get("text") + "\n"; 
				shareText +=
					"\"" +  
					MixHelper.getResString(activity, R.string.app_download_url) + 
					"\": " + 
					mes.get("url");
			} else {
				shareText = mes.get("url");
			}
		} catch (Exception e) {
			shareText = SHARED_URL_DEFAULT;
		}
		MixHelper.copy(shareText, activity);
		MyToastUtils.showToast(activity, 
				MixHelper.getResString(activity, R.string.copy_succ));
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs ShareUtils, and messages from the share callbacks are handled on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHARE_SUCCESS:
				MyToastUtils.showToast(activity, 
						MixHelper.getResString(activity, R.string.to_share_succ));
				break;
				
			case SHARE_CANCEL:
				MyToastUtils.showToast(activity, 
						MixHelper.getResString(activity, R.string.to_share_cancel));
				break;
				
			case SHARE_FAIL:
				String failtext = null;
				if (msg.obj != null) {
					AppCommonInfo.LOGW("msg.obj = " + JSON.toJSONString(msg.obj));
					// The text is chosen by the Throwable's simple class name, so only exact name
					// matches get a specific message; every other name gets the generic
					// to_share_fail string.
					String expName = msg.obj.getClass().getSimpleName();
					if ("WechatClientNotExistException".equals(expName) 
							|| "WechatTimelineNotSupportedException".equals(expName)
							|| "WechatFavoriteNotSupportedException".equals(expName)) {
						failtext = "目前您的微信版本过低或未安装微信，需要安装微信才能使用";
					} else if ("GooglePlusClientNotExistException".equals(expName)) {
						failtext = "Google+ 版本过低或者没有安装，需要升级或安装Google+才能使用！";
					} else if ("QQClientNotExistException".equals(expName)) {
						failtext = "QQ 版本过低或者没有安装，需要升级或安装QQ才能使用！";
					} else if ("YixinClientNotExistException".equals(expName) 
							|| "YixinTimelineNotSupportedException".equals(expName)) {
						failtext = "目前您的易信版本过低或未安装，需要安装易信才能使用";
					} else if ("KakaoTalkClientNotExistException".equals(expName)) {
						failtext = "目前您的KakaoTalk版本过低或未安装，需要安装KakaoTalk才能使用";
					} else if ("KakaoStoryClientNotExistException".equals(expName)) {
						failtext = "目前您的KakaoStory版本过低或未安装，需要安装KakaoStory才能使用";
					} else if ("WhatsAppClientNotExistException".equals(expName)) {
						failtext = "目前您的WhatsApp版本过低或未安装，需要安装WhatsApp才能使用";
					} else {
						failtext = MixHelper.getResString(activity, R.string.to_share_fail);
					}
				} else {
					failtext = MixHelper.getResString(activity, R.string.to_share_fail);
				}
				MyToastUtils.showToast(activity, failtext);
				break;
			}
		}
	};
}
