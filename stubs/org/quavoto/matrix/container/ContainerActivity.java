// Stand-in for the host program's hosting activity: shows the registered fragment named by the "_fragment_" extra.
package org.quavoto.matrix.container;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.skymobi.plugin.api.IBackPressedListener;
import com.skymobi.plugin.api.IFragmentInstancePool.IFragmentFactory;
import com.skymobi.plugin.api.fragment.FGUtil;
import com.skymobi.plugin.api.theme.IDynamicTheme;

public class ContainerActivity extends FragmentActivity {

	private static final int CONTENT_ID = View.generateViewId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IFragmentFactory factory = FGUtil.getFactory(getIntent().getStringExtra("_fragment_"));
		if (factory == null) {
			finish();
			return;
		}
		Fragment fragment = savedInstanceState == null ? factory.getOrCreateFragment()
				: getSupportFragmentManager().findFragmentById(CONTENT_ID);
		if (fragment instanceof IDynamicTheme) {
			((IDynamicTheme) fragment).setTheme(this);
		}
		FrameLayout content = new FrameLayout(this);
		content.setId(CONTENT_ID);
		setContentView(content);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(CONTENT_ID, fragment).commit();
		}
	}

	/** The screens ask for a translucent status bar with a tint strip under it: the host keeps their content below the bar. */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
			int bar = getResources().getIdentifier("status_bar_height", "dimen", "android");
			findViewById(CONTENT_ID).setPadding(0, bar > 0 ? getResources().getDimensionPixelSize(bar) : 0, 0, 0);
		}
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(CONTENT_ID);
		if (fragment instanceof IBackPressedListener) {
			((IBackPressedListener) fragment).onBackPressed();
		} else {
			finish();
		}
	}
}
