/*
 * Lifecycle-only controller: its constructor, onCreate and onDestroy all do nothing.
 */
package org.quavoto.matrix.plugin.social.controller;

public class F2FPayOverController extends SController{

	public F2FPayOverController() {
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void onDestroy() {
		
	}

}
