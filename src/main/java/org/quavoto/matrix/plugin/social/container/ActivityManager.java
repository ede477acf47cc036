/*
 * Keeps one shared, lazily created stack of (name, Activity) pairs so screens can be tracked and
 * closed together. push adds an Activity on top, after finishing and dropping any earlier entry
 * with the same name and everything above it. remove drops an entry by name without finishing it,
 * finishAll finishes and clears every entry, and currentActivity reads the top.
 */
package org.quavoto.matrix.plugin.social.container;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.quavoto.matrix.plugin.social.SocialConstants;

public class ActivityManager {

	private volatile static ActivityManager instance = null;

	/**
	 * Double-checked lazy creation; the volatile field makes a fully built instance visible to
	 * other threads.
	 */
	public static ActivityManager i() {
		if (instance == null) {
			synchronized (ActivityManager.class) {
				if (instance == null) {
					instance = new ActivityManager();
					instance.init(SocialConstants.application);
				}
			}
		}
		return instance;
	}

	private void init(Context context) {

	}

	/**
	 * Ordered oldest first, so the last element is the one currentActivity returns.
	 */
	private List<Pair<String, Activity>> activities = new ArrayList<Pair<String, Activity>>();

	/**
	 * 将当前Activity压入栈中；若栈中已有同名Activity，则关闭它及其之后的所有Activity
	 */
	public void push(Activity activity, String activityName) {
		// 添加当前Activity(单例模式的Activity的处理)
		int selectIndex = -1;
		// The loop stops at the first name match, so the same-instance check only covers entries
		// below that match; a hit returns and leaves the stack unchanged.
		for (int i = 0; i < activities.size(); i++) {
			if (activity.equals(activities.get(i).second)) {
				return;
			}
			if (activityName.equals(activities.get(i).first)) {
				selectIndex = i;
				break;
			}
		}
		// 关闭已经存在的相同的Activity
		if (selectIndex != -1) {
			// Example: with stack [A, B, C] and a new B arriving, B and C are finished and
			// removed, leaving [A, new B].
			for (int i = selectIndex; i < activities.size(); i++) {
				activities.get(i).second.finish();
			}
			activities.subList(selectIndex, activities.size()).clear();
		}

		activities.add(new Pair<String, Activity>(activityName, activity));
	}

	/**
	 * 按名称从栈中移除Activity
	 */
	public void remove(String activityName) {
		// Only the first entry with that name is removed, and it is not finished.
		for (int i = 0; i < activities.size(); i++) {
			if (activityName.equals(activities.get(i).first)) {
				activities.remove(i);
				break;
			}

		}
	}

	/**
	 * 关闭所有的activity
	 */
	public void finishAll() {
		for (int i = 0; i < activities.size(); i++) {
			activities.get(i).second.finish();
		}
		activities.clear();
	}

	/**
	 * 输出当前正在显示的Activity
	 */
	public Activity currentActivity() {
		return activities == null || activities.size() == 0 ? null : activities.get(activities.size() - 1).second;
	}

}
