/*
 * Holds an IFindPWController listener and sets it to null on destroy. Nothing here calls onSmsGet.
 */
package org.quavoto.matrix.plugin.social.controller;

public class FindPWController extends SController {
	private IFindPWController mListener = null;
	
	public FindPWController(IFindPWController lister) {
		mListener = lister;
	}
	public interface IFindPWController{
		void onSmsGet(String errorMsg);
	}
	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy(){
		mListener = null;
	}
}
