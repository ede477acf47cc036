/*
 * Lifecycle-only controller: its constructor, onCreate and onDestroy all do nothing.
 */
package org.quavoto.matrix.plugin.social.controller;

public class FollowOverController extends  SController {

	public FollowOverController() {
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void onDestroy() {
		
	}

}
