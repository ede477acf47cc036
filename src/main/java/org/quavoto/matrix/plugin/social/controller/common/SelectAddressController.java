/*
 * Controller with no state or behaviour: its constructor and both SController lifecycle hooks are
 * empty.
 */
package org.quavoto.matrix.plugin.social.controller.common;

import org.quavoto.matrix.plugin.social.controller.SController;

public class SelectAddressController extends SController {

	public static final String TAG = "SelectAddressController ";
	
	public SelectAddressController() {
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}
}
