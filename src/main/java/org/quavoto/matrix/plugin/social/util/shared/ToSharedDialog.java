/*
 * Builds share links for the app's H5 pages and runs a tips dialog whose entries either send a map
 * of share fields to ShareSDK's OnekeyShare or copy a link to the clipboard. A caller builds an
 * instance with a fragment and its activity, plus the dialog's item labels, title and cancel text,
 * then calls show with the map. The dialog's click listener sends the chosen entry to showShare or
 * to the copy branch. showShare fills OnekeyShare from the map, asks the server for a coupon, and
 * registers a callback that posts the result to a Handler, which shows a toast. The fragment, the
 * activity and the item fields are shared by the dialog, the handler and showShare.
 */
package org.quavoto.matrix.plugin.social.util.shared;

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

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.Container;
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
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;

/**
 * Each instance builds one dialog lazily and reuses it for every show call; the only static
 * members are the constants and the two static helpers.
 */
public class ToSharedDialog {
	private static final String TAG = "ToSharedDialog ";
	
	/**
	 * The base URLs come from Container. getEachSharedUrl adds a query string to one of the four
	 * type-specific URLs, and the click listener's copy branch falls back to the default URL.
	 */
	public static final String SHARED_URL_DEFAULT = Container.H5_OTHER_URL;  //默认主页，推广。
	public static final String SHARED_URL_APPSHARED = Container.H5_SHARE_REGISTER; //被分享者注册。
	public static final String SHARED_URL_CIRCLE = Container.H5_SHARE_CIRCLE;  //玩吧动态详情。
	public static final String SHARED_URL_NIGHTBAR = Container.H5_SHARE_NIGHTBAR;  //夜吧详情。
	public static final String SHARED_URL_ACTIVITY = Container.H5_SHARE_ACTIVITY;  //活动详情。
	
	public static final String SHARED_URL_APP_LOGO = "http://cdn.example/logo.png";  //App 图标。
	
	/**
	 * These are the share types that getEachSharedUrl accepts; any other value gives an empty
	 * string.
	 */
	public static final int SHARTD_TYPE_ACT = 1; //活动分享
	public static final int SHARED_TYPE_CIRCLE = 2; //动态分享
	public static final int SHARED_TYPE_NIGHTBAR = 3; //夜吧分享
	public static final int SHARED_TYPE_APPSHARED = 4;  //App 分享
	
	
	/**
	 * These are the platform keys for showShare. showShare returns early for the QZone, sina,
	 * erweima and myPhotolist keys, so from the dialog only the WeChat and QQ keys reach
	 * OnekeyShare.
	 */
	public static final String SHARED_WECHATCIRCLE = WechatMoments.NAME;		//微信朋友圈
	public static final String SHARED_WECHAT = Wechat.NAME;		//微信好友
	public static final String SHARED_QQ = QQ.NAME;		//QQ好友
	public static final String SHARED_QZONE = QZone.NAME;		//QQ空间
	public static final String SHARED_SINA = "sina";			//新浪微博
	public static final String SHARED_ERWEIMA = "erweima";			//二维码
	public static final String SHARED_MYPHOTOLIST = "myPhotolist";
	
	/**
	 * mFragment supplies the notification label and startActivityForResult. mFragActivity is used
	 * for SDK init, toasts, resource strings and the dialog. The no-argument constructor leaves
	 * both null.
	 */
	private Fragment mFragment = null;
	private FragmentActivity mFragActivity = null;
	/**
	 * The dialog reads these only once, when it is first created; with the two-argument
	 * constructor they stay null.
	 */
	private ArrayList<String> mItems = null;
	private String mTitle = null;
	private String mCancle = null;
	

	protected ToSharedDialog() {

	}

	public ToSharedDialog(Fragment fragment, FragmentActivity activity) {
		mFragment = fragment;
		mFragActivity = activity;
	}
	
	public ToSharedDialog(Fragment fragment, FragmentActivity activity, 
			ArrayList<String> items, String title, String cancle) {
		mFragment = fragment;
		mFragActivity = activity;
		mItems = items;
		mTitle = title;
		mCancle = cancle;
	}
	
	/**
	 * Example: shareType 1, id 42 and typeid 3 give SHARED_URL_ACTIVITY +
	 * "?activityid=42&typeid=3". typeid is used only for activity links, and an unknown shareType
	 * returns "" rather than null.
	 */
	public static String getEachSharedUrl(int shareType, long id, int typeid) {
		String mShareUrl = "";

		switch (shareType) {
		case SHARTD_TYPE_ACT:
			mShareUrl = SHARED_URL_ACTIVITY + "?" + "activityid="
					+ String.valueOf(id) + "&typeid=" + typeid;
			break;
		case SHARED_TYPE_CIRCLE:
			mShareUrl = SHARED_URL_CIRCLE + "?" + "circleId="
					+ String.valueOf(id);
			break;
		case SHARED_TYPE_NIGHTBAR:
			mShareUrl = SHARED_URL_NIGHTBAR + "?" + "ktvId="
					+ String.valueOf(id);
			break;
		case SHARED_TYPE_APPSHARED:
			mShareUrl = SHARED_URL_APPSHARED + "?" + "skyid="
					+ String.valueOf(id);
			break;
		default:
			break;

		}

		return mShareUrl;
	}

	/**
	 * Dialog可点击处理
	 */
	public ShowTipsDialog.IShowTipsDialogonClick<HashMap<String, String>> mSharedListener = new ShowTipsDialog.IShowTipsDialogonClick<HashMap<String, String>>() {

		@Override
		public void onClick(ShowTipsDialog.TIPID itemId, HashMap<String, String> mes) {

			AppCommonInfo.LOGD(TAG + "第" + itemId + "项按下");

			switch (itemId) {
			case ID_1: {
				showShare(true, SHARED_WECHATCIRCLE, mes); //发送给微信朋友圈.
			}
				break;
			case ID_2: {
				showShare(true, SHARED_WECHAT, mes); //发送给微信好友.
			}
				break;
			case ID_3: {
				showShare(true, SHARED_QQ, mes); //发送给QQ好友.
			}
				break;
			case ID_4: {
				// 复制分享链接
				String shareStr = "";
				try {
					// For showType "ktv" the copied text is the title, the text and a labelled
					// download line ending in url; for any other showType only url is copied. Any
					// exception while building the text, such as a null mes, makes the default URL
					// the copied text.
					String showType = mes.get("showType");
					if (showType != null && "ktv".equals(showType)) {
						shareStr += mes.get("title") + "\n";
						shareStr += mes.get("text") + "\n";
						shareStr += "\"" + MixHelper.getResString(mFragActivity, R.string.app_download_url) + "\": " + mes.get("url");
					} else {
						shareStr = mes.get("url");
					}
				} catch (Exception e) {
					shareStr = SHARED_URL_DEFAULT;
				}
				MixHelper.copy(shareStr, mFragActivity);
				MyToastUtils.showToast(mFragActivity,
						MixHelper.getResString(mFragActivity, R.string.copy_succ));
			}
				break;

			default:
				break;
			}

		}
	};
	
	/**
	 * These are the what codes that the share callback posts and that handler dispatches.
	 */
	private static final int SHARE_SUCCESS = 10000;
	private static final int SHARE_FAIL = 10001;
	private static final int SHARE_CANCEL = 10002;
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates this object, and handleMessage runs there. It reads mFragActivity for every
	 * toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String failtext = null;
			
			switch (msg.what) {
			case SHARE_SUCCESS:
				MyToastUtils.showToast(mFragActivity,
						MixHelper.getResString(mFragActivity, R.string.to_share_succ));
				break;
			case SHARE_FAIL:
				// On failure msg.obj holds the Throwable passed to onError. Its simple class name
				// picks a hint to install or upgrade the client app. Any other class name, or a
				// null obj, falls back to the generic failure string.
				if (msg.obj != null) {
					AppCommonInfo.LOGW("msg.obj = " + JSON.toJSONString(msg.obj));
					String detail = msg.obj.getClass().getSimpleName();
	                if ("WechatClientNotExistException".equals(detail) || "WechatTimelineNotSupportedException".equals(detail) || "WechatFavoriteNotSupportedException".equals(detail)){
	                	failtext = "目前您的微信版本过低或未安装微信，需要安装微信才能使用";
	                }
	                else if ("GooglePlusClientNotExistException".equals(detail)){
	                	failtext = "Google+ 版本过低或者没有安装，需要升级或安装Google+才能使用！";
	                }
	                else if ("QQClientNotExistException".equals(detail)){
	                	failtext = "QQ 版本过低或者没有安装，需要升级或安装QQ才能使用！";
	                }
	                else if ("YixinClientNotExistException".equals(detail) || "YixinTimelineNotSupportedException".equals(detail)){
	                	failtext = "目前您的易信版本过低或未安装，需要安装易信才能使用";
	                }
	                else if ("KakaoTalkClientNotExistException".equals(detail)){
	                	failtext = "目前您的KakaoTalk版本过低或未安装，需要安装KakaoTalk才能使用";
	                }
	                else if ("KakaoStoryClientNotExistException".equals(detail)){
	                	failtext = "目前您的KakaoStory版本过低或未安装，需要安装KakaoStory才能使用";
	                }
	                else if ("WhatsAppClientNotExistException".equals(detail)){
	                	failtext = "目前您的WhatsApp版本过低或未安装，需要安装WhatsApp才能使用";
	                }else {
	                	failtext = MixHelper.getResString(mFragActivity, R.string.to_share_fail);
	                }
				} else {
					failtext = MixHelper.getResString(mFragActivity, R.string.to_share_fail);
				}
				MyToastUtils.showToast(mFragActivity, failtext);
				break;
			case SHARE_CANCEL:
				MyToastUtils.showToast(mFragActivity,
						MixHelper.getResString(mFragActivity, R.string.to_share_cancel));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * getSharedTips creates this once and then reuses it, so the labels, title and cancel text are
	 * read only once.
	 */
	private ShowTipsDialog<HashMap<String, String>> mSharedTips = null;

	// 获得创建的Dialog
	protected ShowTipsDialog<HashMap<String, String>> getSharedTips() {

		if (mSharedTips == null) {
			mSharedTips = new ShowTipsDialog<HashMap<String, String>>(
					mFragActivity, mSharedListener);

			mSharedTips.setItem(mItems, mTitle, mCancle);
			mSharedTips.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER); //默认居中.
		}

		return mSharedTips;
	}

	// 显示分享对话框
	public void show(HashMap<String, String> mes) {
		// The listener's onClick receives a map of the same type and reads the share fields from
		// it.
		getSharedTips().show(mes);
	}
	
	/**
	 * Returns true only when shareType, title, imageUrl and text are all non-null. url, titleUrl
	 * and mySrcUrl are not checked, and a null map throws NullPointerException.
	 */
	public static boolean checkMapValue(HashMap<String, String> mes) {
		if (mes.get("shareType") != null && mes.get("title") != null
				&& mes.get("imageUrl") != null && mes.get("text") != null) {
			return true;
		}

		return false;
	}
	
	public void showShare(boolean silent, String platform, HashMap<String, String> mes) {
		// The SDK is initialised on every call, before OnekeyShare is built.
		ShareSDK.initSDK(mFragActivity);
		
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
        // 分享时Notification的图标和文字
		oks.setNotification(R.drawable.app_icon, mFragment.getString(R.string.app_name));
        
        String title = mes.get("title");
        String  imageUrl = mes.get("imageUrl");
        String  text = mes.get("text");
        String titleUrl = mes.get("titleUrl");
        String url = mes.get("url");
		// Missing fields become empty strings, so every setter below receives a non-null value.
		if(title == null) {
			title="";
		}if(imageUrl == null){
			imageUrl="";
		}if(text == null){
			text="";
		}if(titleUrl == null){
			titleUrl="";
		}if(url == null){
			url="";
		}
		
        // 微信好友和朋友圈使用自定义的链接
        String mySrcUrl = mes.get("mySrcUrl");
        // A non-empty mySrcUrl replaces both titleUrl and url, but only for the two WeChat keys;
        // QQ keeps the map's own links.
        if(mySrcUrl != null && !"".equals(mySrcUrl)  ){
	        if(platform != null && (platform.equals( SHARED_WECHATCIRCLE   ) || platform.equals( SHARED_WECHAT  ))){  
	    		titleUrl = mySrcUrl;  
	    		url = mySrcUrl;
	        }
        }
        if (title != null) {
        	oks.setTitle(title);
        }
      
        if (imageUrl != null) {
        	oks.setImageUrl(imageUrl);
        }
        

        // text是分享文本
        if (text != null) {
        	oks.setText(text);
        }
        
        if (titleUrl != null) {
        	oks.setTitleUrl(titleUrl);
        }
        
        if (url != null) {
        	oks.setUrl(url);
        }
        oks.setDialogMode(); //分享编辑框
        
        //关闭SSO授权
        oks.disableSSOWhenAuthorize();	
        
        if (platform != null) {
	    	oks.setPlatform(platform);
    	}
        
        // These early returns leave oks unshown and also skip the coupon request and the
        // in-progress toast.
        if (platform != null) {	//这些平台不在此处分享
        	 if (platform.equals( SHARED_QZONE )){
        		 return;
        	 }
        	 else if(platform.equals(SHARED_MYPHOTOLIST)){
        		 // This picks from the contacts directory type; the result comes back to
        		 // mFragment's onActivityResult with request code 23.
        		 Intent intent =new Intent(Intent.ACTION_PICK);
        		 intent.setType("vnd.android.cursor.dir/contact");
        		 mFragment.startActivityForResult(intent, 23);
        		 return;
        	 }
        	 else if(platform.equals(SHARED_SINA)){
        		 return;
        	 }
        	 else if(platform.equals(SHARED_ERWEIMA)){
        		 return;
        	 }
        }
        
        // The coupon request and the in-progress toast both happen before the share dialog opens,
        // not after a result arrives.
        getCouponByShare(2, " ");
        MyToastUtils.showToast(mFragActivity,
				MixHelper.getResString(mFragActivity, R.string.to_share_ing));
        
        // 分享结果回调
		oks.setCallback(new PlatformActionListener() {
            // Each callback stops the progress dialog and posts a message instead of showing a
            // toast directly. onError puts the action in arg1 and the Throwable in obj for
            // handleMessage's class-name check.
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


            public void onComplete(Platform platform, int action,
                    HashMap<String, Object> res) {
            	ProgressDialogUtils.stopProgressDialog();
            	Message m = handler.obtainMessage();
				m.what = SHARE_SUCCESS;
				handler.sendMessage(m);
            	
            	AppCommonInfo.LOGW(MyBaseLog.Source.Position1());
                AppCommonInfo.LOGW("-------操作成功-------");
            }


            public void onCancel(Platform platform, int action) {
            	ProgressDialogUtils.stopProgressDialog();
            	Message m = handler.obtainMessage();
				m.what = SHARE_CANCEL;
				handler.sendMessage(m);
            	
            	AppCommonInfo.LOGW(MyBaseLog.Source.Position1());
                AppCommonInfo.LOGW("-------操作取消-------");
            }
        });
		// Showing comes last, so the callback is already registered before any result can be
		// reported.
		oks.show(mFragActivity);
	}
	
	/** 获取优惠券 */
	public static void getCouponByShare(final int type, final String from) {
		// Both the sender id and the target user id are the last stored sky id, and the stored
		// session is sent with them. showShare passes type 2 and a single space as from.
		UserGetCouponRequest request = new UserGetCouponRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.getInput().setToskyid(PrefManager.instance().getLastSkyId());
		request.getInput().setType(type);
		request.getInput().setFrom(from);

		// The request is posted asynchronously, and both the response and the failure handlers are
		// empty, so the result is ignored.
		NetManager.i().postMsgWithAsync(request, new NRL<UserGetCouponResponse>(UserGetCouponResponse.class) {

			@Override
			public void onReceive(UserGetCouponResponse response) {
				
			}

			@Override
			public void onNetFailed() {
				
			}
		});
	}

}
