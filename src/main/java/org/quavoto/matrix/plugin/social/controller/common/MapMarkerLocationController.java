/*
 * Controller with no state of its own: the constructor and the onCreate and onDestroy hooks from
 * SController do nothing.
 */
package org.quavoto.matrix.plugin.social.controller.common;

import org.quavoto.matrix.plugin.social.controller.SController;

public class MapMarkerLocationController extends SController {

	public static final String TAG = "MapMarkerLocationController ";
	
	public MapMarkerLocationController() {		
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}
}
