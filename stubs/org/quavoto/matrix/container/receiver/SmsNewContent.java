// Stand-in for the host program's SMS watcher that fills in verification codes: no SMS here, so it does nothing.
package org.quavoto.matrix.container.receiver;

import android.app.Activity;
import android.widget.EditText;

public class SmsNewContent {

	public static SmsNewContent RegisterContent(Activity activity, EditText codeField) {
		return new SmsNewContent();
	}

	public static void unRegisterContent(Activity activity, SmsNewContent content) {
	}
}
