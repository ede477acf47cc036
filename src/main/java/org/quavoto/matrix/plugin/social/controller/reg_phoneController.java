/*
 * Keeps a listener that takes an SMS code as a string through onSmsGet and releases it in
 * onDestroy; onCreate does nothing.
 */
package org.quavoto.matrix.plugin.social.controller;

public class reg_phoneController extends SController {

	private Ireg_phoneController mListener = null;

	public reg_phoneController(Ireg_phoneController lister) {
		mListener = lister;
	}

	public interface Ireg_phoneController {
		public void onSmsGet(String code);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		mListener = null;
	}

}
