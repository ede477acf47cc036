/*
 * A loading dialog that uses the dialog style and the progress_dialog layout, with nothing else
 * added.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.app.Dialog;
import android.content.Context;

import org.quavoto.matrix.plugin.social.R;

/**
 * 加载中对话框（progress_dialog 布局）。
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.progress_dialog);
	}
}
