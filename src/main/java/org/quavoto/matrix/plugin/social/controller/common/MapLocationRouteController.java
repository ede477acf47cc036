/*
 * Controller with no state or behaviour: its constructor and both SController lifecycle hooks are
 * empty.
 */
package org.quavoto.matrix.plugin.social.controller.common;

import org.quavoto.matrix.plugin.social.controller.SController;

public class MapLocationRouteController extends SController {

	public static final String TAG = "MapLocationRouteController ";
	
	public MapLocationRouteController () {
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}
}
