// Stand-in for the host program's plugin API: fragment factories.
package com.skymobi.plugin.api;

import android.support.v4.app.Fragment;

public interface IFragmentInstancePool {

	interface IFragmentFactory {
		Fragment getOrCreateFragment();
	}
}
