/*
 * Keeps a listener for refresh results and network failures but sends no requests itself;
 * onDestroy clears the listener.
 */
package org.quavoto.matrix.plugin.social.controller;

public class ActEachDetailManage_Controller extends SController {
	private static final String TAG = "ActEachDetailManage_Controller ";

	// 接口回调
	private IActEachDetailManage_Controller mListener = null;

	// 接口回调
	public interface IActEachDetailManage_Controller {
		public void onRefresh(boolean isSuccess, String errorMsg);

		public void onNetFailed();

	}

	public ActEachDetailManage_Controller(IActEachDetailManage_Controller listener) {
		mListener = listener;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {
		mListener = null;
	}
}
