/*
 * Shows the failure screen after posting a picture-and-text entry goes wrong; its only action is
 * the back button, which finishes the hosting activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MainController;

/**
 * 发起图文错误界面
 * 
 */
public class NightInfoAddErroFragment extends SFragment<MainController> implements View.OnClickListener{
	private View mainView = null;
	private RelativeLayout back = null;
	
	@Override
	protected MainController createController() {
		// The controller is built with a null argument, and nothing on this screen calls it.
		return new MainController(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.nightinfoadderrorpage, container, false);
		initWidgets();
		return mainView;
	}
	
	private void initWidgets(){
		back = (RelativeLayout)mainView.findViewById(R.id.rlBtnBack);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any other id falls through
		// with no action.
		switch(v.getId()){
		case R.id.rlBtnBack:
			ContainerHelper.finishActivity(this.getActivity(), true);
			break;
		}
	}
}
