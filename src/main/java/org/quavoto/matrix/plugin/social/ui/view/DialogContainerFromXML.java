/*
 * Dialog that inflates a stored layout resource on creation, using either the app's dialog style
 * or a theme the caller passes in. It has switches for ignoring the back key and for closing on
 * outside taps.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import org.quavoto.matrix.plugin.social.R;

/**
 * 通用Dialog的基类，可以通过构造函数直接设置从xml中生成的布局文件
 */
public class DialogContainerFromXML extends Dialog {
    private int mLayout = 0;
    private boolean mBackEnable = true;
    private boolean mCanceledOnTouchOutside = true;

    public DialogContainerFromXML(Context context, int layout) {
        super(context, R.style.dialog);
        mLayout = layout;
    }

    public DialogContainerFromXML(Context context, int layout, int layoutStyle) {
        super(context, layoutStyle);
        mLayout = layout;
    }

    @Override
    public void onBackPressed() {
        if (mBackEnable) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayout);
        // The outside-tap flag is read only here, so CanceledOnTouchOutside must be called before
        // the dialog is first shown to take effect.
        setCanceledOnTouchOutside(mCanceledOnTouchOutside);
    }

    public void setDialogView(int layout) {
        mLayout = layout;
        setContentView(mLayout);
    }

    public void EnableBackPressed(boolean flag) {
        // While false, onBackPressed skips the default cancel, so the back key leaves the dialog
        // open.
        mBackEnable = flag;
    }

    public void CanceledOnTouchOutside(boolean flag) {//点击外部是否可取消窗口
        mCanceledOnTouchOutside = flag;
    }
}
