/*
 * Displays the nightindustrypage layout as it is, with no data loading or click handling.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.controller.MixController;

/**
 * 夜行业页面
 */

public class NightIndustryFragment extends SFragment<MixController> {

	private View mainView = null;
	

	/**
	 * The controller is built with a null argument, and this fragment keeps no listener of its
	 * own.
	 */
	protected MixController createController() {
		return new MixController(null);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.nightindustrypage, container, false);
		return mainView;
	}

}
