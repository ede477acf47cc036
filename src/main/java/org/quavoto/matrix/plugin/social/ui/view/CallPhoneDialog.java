/*
 * Shows a dialog asking whether to call a phone number. Confirming calls MixHelper.callPhone and
 * then dismisses the dialog; cancel only dismisses it. The static field holds the last dialog, and
 * a new one is built only when none exists or the last one is no longer showing, so repeated calls
 * while it is open are ignored.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.util.MixHelper;

public class CallPhoneDialog {

	/**
	 * Static, so it keeps the last dialog and its context after dismissal until a later show
	 * replaces it.
	 */
	private static DialogContainerFromXML verifyDialog = null;

	public static void show(final String clickphone,final Context context) {

		if (verifyDialog == null || !verifyDialog.isShowing())
		{
			verifyDialog = new DialogContainerFromXML(context,
					R.layout.nightpage_phone_dialog);
			verifyDialog.EnableBackPressed(true);
			verifyDialog.show();
			TextView tv = (TextView) verifyDialog.findViewById(R.id.tv);
			tv.setText("是否拨打："+clickphone);
			Button sure = (Button) verifyDialog.findViewById(R.id.sure);
			sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MixHelper.callPhone(context, clickphone);
					verifyDialog.dismiss();
				}
			});
			Button cancel = (Button) verifyDialog.findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					verifyDialog.dismiss();

				}
			});

		}




	}




}
