/*
 * Wraps Baidu PushManager calls using Container.application as context, and mirrors the current
 * push tag strings through PrefManager. Circle ids become tags by adding s_BDPUSH_TAGS_BE. setTags
 * replaces the saved list, deleteTagsAll empties it, and deleteTags removes only the matching
 * entries. Start and resume failures are printed and swallowed.
 */
package org.quavoto.matrix.plugin.social.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;

import org.quavoto.matrix.container.Container;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 百度推送类
 * 
 */
public class BaiDuPushUtil {
	/**
	 * Circle id 12 becomes the tag "circle_12".
	 */
	public static final String s_BDPUSH_TAGS_BE = "circle_";

	// 重新启动百度服务
	public static void resumePushWork() {
		try {
			// Any exception from the package lookup or from resumeWork is printed and swallowed.
			ApplicationInfo appInfo = Container.application
					.getPackageManager().getApplicationInfo(
							Container.application.getPackageName(),
							PackageManager.GET_META_DATA);

	        PushManager.resumeWork(Container.application);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 开启百度推送
	public static void startPushWork() {
		try {

			ApplicationInfo appInfo = Container.application
					.getPackageManager().getApplicationInfo(
							Container.application.getPackageName(),
							PackageManager.GET_META_DATA);

			AppCommonInfo.LOGW("百度推送启动Login");

			// The key comes from the manifest meta-data entry "api_key". If the meta-data is
			// absent the resulting exception is caught and push is not started.
			PushManager.startWork(Container.application,
					0, appInfo.metaData.getString("api_key"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 检查百度TAG中是否含有该circleTag
	public static boolean checkmBDPushTagsContainTag(String circleTag) {
		ArrayList<String> mBDPushTags = PrefManager.instance().getPushCircleTags();
		// Compares exact strings, so callers must pass the prefixed form such as "circle_12".
		return mBDPushTags.contains(circleTag)?true:false;
	}

	// 获取百度TAG
	public static ArrayList<String> getmBDPushTags() {
		return PrefManager.instance().getPushCircleTags();
	}

	// 设置百度TAG
	public static void setTags(ArrayList<Long> cirList) {
		ArrayList<String> csList = new ArrayList<String>();
		// Null ids are skipped. A null or empty input gives an empty list, which setTagsString
		// saves without calling PushManager, clearing the saved tags.
		if(cirList!=null&&cirList.size()!=0){
			for(Long l:cirList){
				if(l!=null){
					csList.add(s_BDPUSH_TAGS_BE + l);
				}
			}
		}
		setTagsString(csList);
	}
	public static void setTagsString(ArrayList<String> cirList) {
		if(cirList!=null){
			if(cirList.size()!=0){
				// An empty list skips the remote call, but the saved list is still replaced by it.
				PushManager.setTags(Container.application, cirList);
			}
			PrefManager.instance().setPushCircleTags(cirList);
		}

	}

	// 删除所有BAIDU TAGs
	public static void deleteTagsAll() {
		ArrayList<String> mBDPushTags = PrefManager.instance().getPushCircleTags();
		if(mBDPushTags!=null){
			if(mBDPushTags.size()!=0){
				// Removes the tags remotely, then clears the same list in place so that an empty
				// list is saved.
				PushManager.delTags(Container.application, mBDPushTags);
				mBDPushTags.clear();
			}
			PrefManager.instance().setPushCircleTags(mBDPushTags);
		}
	}
	
	// 删除百度TAG中存有的circleTag
	public static void deleteTags(ArrayList<Long> cirList) {
		ArrayList<String> csList = new ArrayList<String>();
		if(cirList!=null&&cirList.size()!=0){
			for(Long l:cirList){
				if(l!=null){
					csList.add(s_BDPUSH_TAGS_BE + l);
				}
			}
		}
		ArrayList<String> rmList = new ArrayList<String>();
		ArrayList<String> mBDPushTags = PrefManager.instance().getPushCircleTags();
		// Collects the saved tags equal to a requested one. Requested tags that were never saved
		// are still sent to delTags by deleteTagsString.
		for(String mp:mBDPushTags){
			for(String cp:csList){
				if(cp.equals(mp)){
					rmList.add(cp);
				}
			}
		}
		if(rmList.size()!=0){
			mBDPushTags.removeAll(rmList);
		}
		// deleteTagsString saves csList, but the next statement overwrites it, so the saved result
		// is the old list minus the removed tags.
		deleteTagsString(csList);
		PrefManager.instance().setPushCircleTags(mBDPushTags);
	}
	
	private static void deleteTagsString(ArrayList<String> cirList){
		if(cirList!=null){
			if(cirList.size()!=0){
				PushManager.delTags(Container.application, cirList);
			}
			PrefManager.instance().setPushCircleTags(cirList);
		}
	}
}
