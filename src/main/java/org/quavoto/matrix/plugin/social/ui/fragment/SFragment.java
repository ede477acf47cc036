/*
 * Base fragment that ties each screen to a controller of type T and to the app's task stack.
 * onCreate asks the subclass for its controller through createController, starts it, applies
 * CustomManager flags to the activity and pushes the activity onto ActivityManager under this
 * class's canonical name. onResume and onDestroy forward to the controller, and onDestroy also
 * drops the controller and removes the stack entry under the same name. initTitle binds a shared
 * title bar that setSubmitText and setEdit then change. The LOG methods delegate to AppCommonInfo.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.fragment.PluginFragment;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ActivityManager;
import org.quavoto.matrix.plugin.social.controller.SController;
import org.quavoto.matrix.plugin.social.util.CustomManager;

public abstract class SFragment<T extends SController> extends PluginFragment {
	private static final String TAG = "SFragment ";
	/**
	 * Null before onCreate and again after onDestroy, so getController returns null outside that
	 * span.
	 */
	private T controller = null;
	private RelativeLayout rl_editor;
	private TextView tv_submit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so subclasses can read intent data or build listeners inside
		// createController and rely on them when building views.
		controller = createController();
		controller.onCreate();

		CustomManager.setFlags(getActivity());
		// push current to task stack
		ActivityManager.i().push(getActivity(),
				this.getClass().getCanonicalName());

		LOGI(TAG + "onCreate-" + this);
	}

	/**
	 * Must run before setSubmitText or setEdit, because they use rl_editor and tv_submit assigned
	 * here. The view must contain iv_back, tv_titlename, rl_editor and tv_submit. One listener
	 * receives clicks from the back icon, the submit text and the editor area.
	 */
	protected void initTitle(View view,String titlename,View.OnClickListener listener,boolean back,boolean submit) {
		ImageView iv_back = (ImageView)view.findViewById(R.id.iv_back);

		TextView tv_titlename = (TextView)view.findViewById(R.id.tv_titlename);
		rl_editor = (RelativeLayout)view.findViewById(R.id.rl_editor);
		tv_submit = (TextView)view.findViewById(R.id.tv_submit);

		iv_back.setOnClickListener(listener);
		tv_submit.setOnClickListener(listener);
		rl_editor.setOnClickListener(listener);

		tv_titlename.setText(titlename);
		if(back)
			iv_back.setVisibility(View.VISIBLE);
		else
			iv_back.setVisibility(View.GONE);

		if(submit)
			tv_submit.setVisibility(View.VISIBLE);
		else
			tv_submit.setVisibility(View.GONE);
	}

	/**
	 * Set the commit button text
	 * @param text
	 */
	protected void setSubmitText(String text){
		tv_submit.setText(text);
	}

	/**
	 * Keeps the editor area and the submit text mutually exclusive: true shows the editor and
	 * hides submit, and false does the reverse.
	 */
	protected void setEdit(boolean visibility){
		if(visibility){
			rl_editor.setVisibility(View.VISIBLE);
			tv_submit.setVisibility(View.GONE);
		}else{
			rl_editor.setVisibility(View.GONE);
			tv_submit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The controller is stopped after the framework's own teardown. It is then set to null, so
		// later getController calls return null.
		controller.onDestroy();
		controller = null;
		LOGI(TAG + "onDestroy-" + this);
		// pop current from task stack
		ActivityManager.i()
				.remove(this.getClass().getCanonicalName());
	}

	protected abstract T createController();

	@Override
	public void onResume() {
		super.onResume();
		// Forwards each resume to the controller, for example to reload data when the screen
		// returns.
		controller.onResume();
	}

	public T getController() {
		return controller;
	}

	/********************** log print function begin **************************/
	public void LOGI(String logStr) {
		AppCommonInfo.LOGI(logStr);
	}

	public void LOGW(String logStr) {
		AppCommonInfo.LOGW(logStr);
	}

	public void LOGD(String logStr) {
		AppCommonInfo.LOGD(logStr);
	}

	public void LOGE(String logStr) {
		AppCommonInfo.LOGE(logStr);
	}
	/********************** log print function end **************************/

}
