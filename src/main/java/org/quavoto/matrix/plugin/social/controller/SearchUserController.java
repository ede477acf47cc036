/*
 * Holds no state; its constructor and both lifecycle hooks do nothing.
 */
package org.quavoto.matrix.plugin.social.controller;

public class SearchUserController extends SController {

	public SearchUserController() {
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}
}
