/*
 * Dialog in the app's dialog style that inflates a stored layout resource when created. It spans
 * the full screen width with content height, closes on outside taps, and can be told to ignore the
 * back key.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import org.quavoto.matrix.plugin.social.R;

/** 宽度占满、高度自适应的Dialog容器，用于包含照片的显示 */
public class DialogContainerForPhoto extends Dialog {
    private int mLayout = 0;
    private boolean mBackEnable = true;

    public DialogContainerForPhoto(Context context, int layout) {
        super(context, R.style.dialog);
        mLayout = layout;
    }

    @Override
    public void onBackPressed() {
        // With back disabled the press is swallowed, so only an outside tap or code can close the
        // dialog.
        if (mBackEnable) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayout);
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Replaces the content at once; if this runs before first show, onCreate inflates the same
     * stored layout again.
     */
    public void setDialogView(int layout) {
        mLayout = layout;
        setContentView(mLayout);
    }

    public void EnableBackPressed(boolean flag) {
        mBackEnable = flag;
    }
}
