// Stand-in for Baidu Push's com.baidu.android.pushservice.PushManager: no push service here; it keeps
// the tags the device is subscribed to.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

	private static final Set<String> TAGS = new LinkedHashSet<String>();

	public static void startWork(Context c, int loginType, String apiKey) {
	}

	public static void resumeWork(Context c) {
	}

	public static void stopWork(Context c) {
	}

	/**
	 * Kept here only; Baidu Push answers via onSetTags.
	 */
	public static synchronized void setTags(Context c, List<String> tags) {
		TAGS.addAll(tags);
	}

	public static synchronized void delTags(Context c, List<String> tags) {
		TAGS.removeAll(tags);
	}

	/** 当前订阅的标签 */
	public static synchronized List<String> getTags() {
		return new ArrayList<String>(TAGS);
	}
}
