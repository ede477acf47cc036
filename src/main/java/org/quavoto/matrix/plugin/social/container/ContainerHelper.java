/*
 * Static helpers that open and close plugin screens and reach shared host services through the
 * FeatureRegistryHolder registry. The launch methods share one path: a missing context is filled
 * from the registry's "androidContext" feature and a missing Intent is created. The target is then
 * started, either through FGUtil with the class's canonical name or, when a fragment needs a
 * result, through the Activity that IActivityAssigner maps to it. Last, a slide transition chosen
 * by AnimationTurn is applied. Each overload without an AnimationTurn passes s_mIleftToRight. The
 * getters return registry features, and addShortcut posts a one-time launcher shortcut.
 */
package org.quavoto.matrix.plugin.social.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.skymobi.plugin.api.IActivityAssigner;
import com.skymobi.plugin.api.activity.ISingleInstance;
import com.skymobi.plugin.api.fragment.FGUtil;
import com.skymobi.plugin.api.util.FeatureRegistryHolder;
import com.tk.pay.sdk.http.ApplicationNetworkUtils;

import java.io.Serializable;

import org.quavoto.matrix.container.ContainerActivity;
import org.quavoto.matrix.container.common.feature.IPostJsonMessage;
import org.quavoto.matrix.container.common.feature.ITerminalManager;
import org.quavoto.matrix.container.common.msg.TerminalInfo;
import org.quavoto.matrix.plugin.api.IAccount;
import org.quavoto.matrix.plugin.api.IPay;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public abstract class ContainerHelper {
	
	private final static String TAG = "ContainerHelper";

	/**
	 * Prefixes the tag and logs through AppCommonInfo.LOGD; every launch and finish method traces
	 * itself here.
	 */
	public static void LogDebug(String str){
		AppCommonInfo.LOGD(TAG + " " + str);
	}
	/**
	 * Does nothing when no IPostJsonMessage feature is registered, so callers need no check of
	 * their own.
	 */
	public static void reportUserLog(String[] log) {
		IPostJsonMessage postMsgApi = getIPostJsonMessage();
		if (postMsgApi != null) {
			postMsgApi.reportUerLog(log);
		}
	}
	
	/**
	 * Android界面动画滑动，Fragment切端
	 * 
	 * @param context
	 *            ，应用上下文
	 * @param intent
	 *            ，传递数据
	 * @param cls
	 *            ,新的Fragment
	 * @param anT
	 * 				页面切换动画
	 */
	public static void launchFragment(Context context, Intent intent,
			Class<?> cls, AnimationTurn anT) {
		LogDebug(cls.getCanonicalName() + " start!!!");
		// A null context falls back to the registry's context; if that is not an Activity, no
		// transition is applied below.
		if (context == null) {
			context = (Context) FeatureRegistryHolder.getFeatureRegisry()
					.queryFeature("androidContext");
		}
		if (intent == null) {
			intent = new Intent();
		}
		FGUtil.launchActivity(context, intent, cls.getCanonicalName());
		// overridePendingTransition exists only on Activity, so the slide is applied only when the
		// launching context is one; s_mIrightToLeft applies no transition on launch and leaves the
		// system default.
		if (context instanceof Activity) {

			if (anT.equals(AnimationTurn.s_mIleftToRight))
				((Activity) context).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			else if (anT.equals(AnimationTurn.s_mIrightToLeft)) {

			}
		}
	}


	/**
	 * 启动fragment（requestCode未被使用，效果同launchFragment）
	 * 
	 * @param context
	 *            需要执行startActivity的上下文环境。如果传入null,那么就会从FeatrueRegistry中获取当前的上下文context
	 * @param intent
	 *            要启动的Fragment的Intent，如果没有，可以传入null
	 * @param cls
	 *            要启动的Fragment的class类对象
	 * @param requestCode
	 *            请求码
	 * @param anT
	 * 				页面切换动画
	 * 
	 */
	public static void launchFragmentForResult(Context context, Intent intent,
			Class<?> cls, int requestCode, AnimationTurn anT) {

		LogDebug(cls.getCanonicalName() + " start!!!");
		if (context == null) {
			context = (Context) FeatureRegistryHolder.getFeatureRegisry()
					.queryFeature("androidContext");
		}
		if (intent == null) {
			intent = new Intent();
		}
		FGUtil.launchActivity(context, intent, cls.getCanonicalName());

		if (context instanceof Activity) {

			if (anT.equals(AnimationTurn.s_mIleftToRight))
				((Activity) context).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			else if (anT.equals(AnimationTurn.s_mIrightToLeft)) {
			}
		}
	}
	/**
	 * Starts the host Activity of a fragment and routes its result back to that fragment. The
	 * fragment class name travels in the "_fragment_" extra, and IActivityAssigner maps that name
	 * to the Activity class. Because fragment.startActivityForResult is used, onActivityResult
	 * arrives at the fragment. fragment must be non-null, since it is read for logging before any
	 * check; activity only serves as the package context for setClass.
	 */
	public static void launchActivityForResult(
			Activity activity,Fragment fragment,Intent data, String fragmentClsName, int requestCode, AnimationTurn anT) {
			LogDebug(fragment.getClass().getCanonicalName() + " start!!!");
		if (fragmentClsName == null)
			throw new IllegalArgumentException("参数fragmentName不能为空");
		if (data == null) {
			Log.w(TAG, "传入intent为空，即将自动实例一个intent");
			data = new Intent();
		}
		data.putExtra("_fragment_", fragmentClsName);

		IActivityAssigner assigner = (IActivityAssigner) FeatureRegistryHolder.getFeatureRegisry().queryFeature(IActivityAssigner.class);
		final Class<?> clz = assigner.getAssociatedAcitivity(fragmentClsName);
		data.setClass(activity, clz);
		// 单实例的Activity在新任务中启动
		if (ISingleInstance.class.isAssignableFrom(clz)){
            data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
		fragment.startActivityForResult(data,requestCode);
		
        // The transition is set on the fragment's hosting Activity, not on the activity argument.
        if (anT.equals(AnimationTurn.s_mIleftToRight))
			fragment.getActivity().overridePendingTransition(
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);

		else if (anT.equals(AnimationTurn.s_mIrightToLeft)) {

		}
     
    }
	/**
	 * Same flow as launchActivityForResult plus one String extra under key. It adds no
	 * FLAG_ACTIVITY_NEW_TASK for ISingleInstance hosts. It logs fragmentClsName before the null
	 * check, so a null name logs "null start!!!" and then throws.
	 */
	public static void launchActivityForResultToPut(Activity activity,
			Fragment fragment, Intent data, String fragmentClsName,
			int requestCode,String key,String obj,AnimationTurn anT) {
			LogDebug(fragmentClsName + " start!!!");
		if (fragmentClsName == null)
			throw new IllegalArgumentException("参数fragmentName不能为空");
		if (data == null) {
			Log.w(TAG, "传入intent为空，即将自动实例一个intent");
			data = new Intent();
		}
		data.putExtra("_fragment_", fragmentClsName);
		// putExtras merges the bundle into the Intent, so a caller-supplied Intent keeps its other
		// extras, and an existing entry under key is overwritten.
		Bundle bundle = new Bundle();
		bundle.putString(key,obj);
		data.putExtras(bundle);
		IActivityAssigner assigner = (IActivityAssigner) FeatureRegistryHolder.getFeatureRegisry().queryFeature(IActivityAssigner.class);
		final Class<?> clz = assigner.getAssociatedAcitivity(fragmentClsName);
		data.setClass(activity, clz);
		fragment.startActivityForResult(data,requestCode);
        if (anT.equals(AnimationTurn.s_mIleftToRight))
			fragment.getActivity().overridePendingTransition(
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);

		else if (anT.equals(AnimationTurn.s_mIrightToLeft)) {

		}
       
	}

	
	/**
	 * The key/value pair is attached only when intent is null; a caller-supplied Intent is
	 * launched as given, so such callers must put the value themselves, as IMManager does. d must
	 * be null or Serializable, or the cast throws ClassCastException.
	 */
	public static void launchFragmentToPut(Context context,
			Intent intent, Class<?> cls, String key,
			Object d, AnimationTurn anT){
		LogDebug(cls.getCanonicalName() + " start!!!");
		if (context == null) {
			context = (Context) FeatureRegistryHolder.getFeatureRegisry()
					.queryFeature("androidContext");
		}
		if (intent == null) {
			intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable(key,(Serializable) d);
			intent.putExtras(bundle);
		}
		FGUtil.launchActivity(context, intent, cls.getCanonicalName());
		if (context instanceof Activity) {
			if (anT.equals(AnimationTurn.s_mIleftToRight))
				((Activity) context).overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			else if (anT.equals(AnimationTurn.s_mIrightToLeft)) {

			}
		}
	}


	/**
	 * 关闭Fragment
	 * 
	 * @param context
	 * @param haveAnim
	 *            是否有动画
	 * @param anT
	 * 			页面切换动画
	 */
	public static void finishActivity(Context context, boolean haveAnim,
			AnimationTurn anT) {
		// context must be non-null, because it is read for the log; for a context that is not an
		// Activity nothing else happens.
		LogDebug(context.getClass() + " close!!!");
		if (context instanceof Activity) {

			((Activity) context).finish();
			// The transition is set right after finish() so it applies to the closing animation;
			// s_mIrightToLeft reverses the pair of system slide animations.
			if (haveAnim) {
				if (anT.equals(AnimationTurn.s_mIleftToRight))
					((Activity) context).overridePendingTransition(
							android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				else if (anT.equals(AnimationTurn.s_mIrightToLeft)) {
					((Activity) context).overridePendingTransition(
							android.R.anim.slide_out_right,
							android.R.anim.slide_in_left);
				}
			}
		}
	}

	/**
	 * 页面动画跳转方向
	 */
	public static enum AnimationTurn {
		/** 从左往右View slide in */
		s_mIleftToRight,
		/** 从右往右 View slide out */
		s_mIrightToLeft
	}

	public static void launchFragment(Context context, Intent intent,
			Class<?> cls) {
		launchFragment(context, intent, cls, AnimationTurn.s_mIleftToRight);
	}
	public static void launchActivityForResult(Activity activity,Fragment fragment,Intent data, String fragmentClsName, int requestCode) {

		launchActivityForResult(activity,fragment,data, fragmentClsName,requestCode,
				AnimationTurn.s_mIleftToRight);
	}
	public static void launchActivityForResultToPut(Activity activity, Fragment fragment, Intent data, String fragmentClsName,int requestCode, String key, String obj) {
		launchActivityForResultToPut(activity,fragment,data, fragmentClsName,requestCode, key, obj,AnimationTurn.s_mIleftToRight);
	}
	public static void launchFragmentForResult(Context context, Intent intent,
			Class<?> cls, int requestCode) {
		launchFragmentForResult(context, intent, cls, requestCode,
				AnimationTurn.s_mIleftToRight);
	}

	public static void launchFragmentToPut(Context context,
			Intent intent, Class<?> cls, String key,
			Object d){
		launchFragmentToPut(context,intent,cls,key,d,AnimationTurn.s_mIleftToRight);
	}
	/**
	 * With haveAnim true, closing plays the slide_in_left / slide_out_right pair by default.
	 */
	public static void finishActivity(Context context, boolean haveAnim) {
		finishActivity(context, haveAnim, AnimationTurn.s_mIleftToRight);
	}
	
	/**
	 * The same registry lookup the launch methods use when given a null context.
	 */
	public static Context getContext() {
		return (Context)FeatureRegistryHolder.getFeatureRegisry().queryFeature("androidContext");
	}
	
	public static IAccount getIAccount() {
		return (IAccount)FeatureRegistryHolder.getFeatureRegisry().queryFeature(IAccount.class);
	}
	
	public static IPay getIPay() {
		return (IPay)FeatureRegistryHolder.getFeatureRegisry().queryFeature(IPay.class);
	}
	
	public static TerminalInfo getTerminal() {
		// Unlike reportUserLog, the lookup result is used without a null check, so
		// ITerminalManager must be registered before this is called.
		ITerminalManager terminal = (ITerminalManager)FeatureRegistryHolder.getFeatureRegisry().queryFeature(ITerminalManager.class);
		return terminal.getTerminalInfo();
	}
	
	public static IPostJsonMessage getIPostJsonMessage() {
		return (IPostJsonMessage)FeatureRegistryHolder.getFeatureRegisry().queryFeature(IPostJsonMessage.class);
	}
	
	/**
	 * The preference flag makes this run once: the broadcast is sent only while the flag is false,
	 * and the flag is set right after it.
	 */
	public static void addShortcut(Context ctx) { // 创建快捷方式
		boolean isCreateShortcut = PrefManager.instance().getCreateShortcup();
		if (!isCreateShortcut) {
			// The shortcut target is ContainerActivity as a MAIN/LAUNCHER entry, the same form the
			// home screen uses to start the app.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(ctx, ContainerActivity.class);
			String appAddressName = ctx.getString(R.string.app_name);
			addShortcutUtil(ctx, appAddressName, intent, null);
			PrefManager.instance().setCreateShortcut();
		}
	}
	
	private static void addShortcutUtil(Context ctx, String appAddressName, Intent intent, Bitmap bitmap) {
		// Uses the launcher's INSTALL_SHORTCUT broadcast, and "duplicate" false asks for no second
		// shortcut with the same name. A null bitmap falls back to the activity_manage_pic
		// drawable, which is the case for every call from addShortcut.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appAddressName); // 应用的名字
		shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap == null ? BitmapFactory.decodeResource(
					ApplicationNetworkUtils.getAppCtx().getResources(),
					R.drawable.activity_manage_pic) : bitmap);
		ctx.sendBroadcast(shortcut);
	}

}
