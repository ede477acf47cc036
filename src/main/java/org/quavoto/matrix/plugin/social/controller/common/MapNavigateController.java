/*
 * Controller whose constructor and both lifecycle hooks required by SController are empty.
 */
package org.quavoto.matrix.plugin.social.controller.common;

import org.quavoto.matrix.plugin.social.controller.SController;

public class MapNavigateController extends SController {

	public MapNavigateController() {
	}

	@Override
	public void onCreate() {		
	}

	@Override
	public void onDestroy() {		
	}
}
