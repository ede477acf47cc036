// Stand-in for the host program's plugin API: keeps fragment factories and opens them in the hosting activity.
package com.skymobi.plugin.api.fragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.skymobi.plugin.api.IActivityAssigner;
import com.skymobi.plugin.api.IFragmentInstancePool.IFragmentFactory;
import com.skymobi.plugin.api.fragment.annotation.ActivityType;
import com.skymobi.plugin.api.util.FeatureRegistryHolder;

public class FGUtil {

	private static final Map<String, IFragmentFactory> FACTORIES = Collections.synchronizedMap(new HashMap<String, IFragmentFactory>());

	public static void registerFragment(ActivityType type, Class<?> fragmentClass, IFragmentFactory factory) {
		FACTORIES.put(fragmentClass.getCanonicalName(), factory);
	}

	public static IFragmentFactory getFactory(String fragmentName) {
		return fragmentName == null ? null : FACTORIES.get(fragmentName);
	}

	public static String[] registeredNames() {
		synchronized (FACTORIES) {
			return FACTORIES.keySet().toArray(new String[0]);
		}
	}

	public static void launchActivity(Context ctx, Intent intent, String fragmentName) {
		IActivityAssigner assigner = (IActivityAssigner) FeatureRegistryHolder.getFeatureRegisry()
				.queryFeature(IActivityAssigner.class);
		intent.putExtra("_fragment_", fragmentName);
		intent.setClass(ctx, assigner.getAssociatedAcitivity(fragmentName));
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}
}
