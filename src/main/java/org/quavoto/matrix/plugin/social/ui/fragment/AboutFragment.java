/*
 * Shows the about page: onCreateView inflates the layout, and initWidgets fills the version label
 * and wires the back button to close the hosting activity. The controller listener handles only
 * network failure, with a toast; its tip-off and feedback callbacks are empty, so nothing on this
 * page reacts to them.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skymobi.plugin.api.IBackPressedListener;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MixController;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;

public class AboutFragment extends SFragment<MixController> implements  IBackPressedListener,View.OnClickListener  {

	private View mainView = null;

	
	private TextView email = null;
	private RelativeLayout back = null;
	private TextView  version = null;

	/**
	 * Both the back key and the on-screen back button end here, through onClick, and close the
	 * host activity via the container helper.
	 */
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	protected MixController createController() {
		return new MixController(listen);
	}

	/**
	 * Handed to the controller in createController, so the controller's network callbacks reach
	 * this page through it.
	 */
	public MixController.IMixControllerListener listen = new MixController.IMixControllerListener() {
		public void onTipOff(boolean isSuccess,
				String msg) {
			
		}
		public void onNetFailed() {
			MyToastUtils.showToast(
					getActivity(),
					"网络连接异常，请检查网络");
		}
		
		@Override
		public void onFeedback(boolean isSuccess, String msg) {
			
		}

	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.aboutuspage, container, false);
		initWidgets();
		return mainView;
	}

	private void initWidgets() {
		email = (TextView) mainView.findViewById(R.id.email);
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		version = (TextView)mainView.findViewById(R.id.version);
		version.setText(getVersion());		
		back.setOnClickListener(this);
	}

	/**
	 * Returns a literal rather than reading package metadata, so the label changes only when this
	 * string is edited.
	 */
	private String getVersion() {
		return "3.1.0";
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener in initWidgets, so every other id
		// falls to the default branch.
		switch(v.getId()){
		
		case R.id.rlBtnBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}


}
