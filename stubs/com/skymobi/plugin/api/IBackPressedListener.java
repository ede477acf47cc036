// Stand-in for the host program's plugin API: the hosting activity forwards Back to the fragment.
package com.skymobi.plugin.api;

public interface IBackPressedListener {

	void onBackPressed();
}
