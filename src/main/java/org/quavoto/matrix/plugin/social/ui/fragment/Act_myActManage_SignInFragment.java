/*
 * Holds an isMyActivity flag that defaults to 1 and is set through its setter, and creates an
 * Act_myActManage_SignInController as its controller. Nothing in this class assigns mMainView.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.view.View;

import org.quavoto.matrix.plugin.social.controller.Act_myActManage_SignInController;

public class Act_myActManage_SignInFragment extends SFragment<Act_myActManage_SignInController>
	{
	private static final String TAG = "Act_myActManage_SignInFragment ";
	
	private View mMainView = null;

	private int mIsMyActivity = 1;
	public int getIsMyActivity() {
		return mIsMyActivity;
	}
	public void setIsMyActivity(int isMyActivity) {
		this.mIsMyActivity = isMyActivity;
	}


	@Override
	protected Act_myActManage_SignInController createController() {
		return new Act_myActManage_SignInController();
	}


}
