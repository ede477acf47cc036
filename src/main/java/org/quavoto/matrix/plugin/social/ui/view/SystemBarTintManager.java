/*
 * Adds two plain views to the activity's decor view. One is pinned to the top at the platform's
 * status bar height, and the other to the bottom at the navigation bar height. Both start GONE,
 * and the setters show them and set their background. The heights are looked up by resource name
 * from the platform's "android" package.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 在透明状态栏/导航栏下面垫一块着色的视图。
 */
public class SystemBarTintManager {

	private final View mStatusBarView;
	private final View mNavBarView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarView = addBar(activity, decor, "status_bar_height", Gravity.TOP);
		mNavBarView = addBar(activity, decor, "navigation_bar_height", Gravity.BOTTOM);
	}

	private static View addBar(Activity activity, ViewGroup decor, String dimen, int gravity) {
		Resources res = activity.getResources();
		// If the platform has no dimen with this name, getIdentifier returns 0 and the view gets
		// zero height, so enabling it shows nothing.
		int id = res.getIdentifier(dimen, "dimen", "android");
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				id > 0 ? res.getDimensionPixelSize(id) : 0, gravity);
		View v = new View(activity);
		v.setVisibility(View.GONE);
		// Because it is added after the existing content, the view is drawn on top of that content
		// in the decor frame.
		decor.addView(v, params);
		return v;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		mNavBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		mStatusBarView.setBackgroundResource(res);
	}
}
