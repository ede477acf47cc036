/*
 * Controller with no fields: the constructor, onCreate and onDestroy all have empty bodies.
 */
package org.quavoto.matrix.plugin.social.controller.common;

import org.quavoto.matrix.plugin.social.controller.SController;

public class MapNightLocationController extends SController {

	public MapNightLocationController() {
	}
	
	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}	
}
