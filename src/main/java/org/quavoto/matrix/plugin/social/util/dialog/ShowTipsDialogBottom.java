/*
 * Builds and shows a menu dialog from the dialog_common_bottom layout, anchored to the bottom of
 * the screen at full width, with an optional title row, up to eight item rows and an optional
 * cancel row. Callers set the items and texts, then call show with an object that the listener
 * receives along with the TIPID of the tapped row. show gathers the rows and text views into lists
 * indexed by TIPID ordinal, fills the used rows and hides the rest. Any handled tap dismisses the
 * dialog.
 */
package org.quavoto.matrix.plugin.social.util.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;

public class ShowTipsDialogBottom<T> {

    /**
     * Ordinals index the rlTips and tvTips lists in show. ID_TOP is 0, the items are 1 to 8 and
     * ID_CANCEL is 9.
     */
    public enum TIPID {
        ID_TOP,
        ID_1,
        ID_2,
        ID_3,
        ID_4,
        ID_5,
        ID_6,
        ID_7,
        ID_8,
        ID_CANCEL,
        ID_TOTAL
    }

    public interface IShowTipsDialogBottom<K> {
        void onClick(TIPID index, K item);
    }

    /**
     * The title row gets no listener and has no case here, so only item and cancel taps reach the
     * listener.
     */
    public class itemOnClick implements View.OnClickListener {

        public T mItem = null;

        public itemOnClick(T item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            // With no listener, taps do nothing and the dialog is not dismissed.
            if(mListener != null){
                switch (v.getId()) {
                    case R.id.llTips001: {
                        mListener.onClick(TIPID.ID_1,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.llTips002: {
                        mListener.onClick(TIPID.ID_2,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.llTips003: {
                        mListener.onClick(TIPID.ID_3,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.llTips004: {
                        mListener.onClick(TIPID.ID_4,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.llTips005: {
                        mListener.onClick(TIPID.ID_5,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.llTips006: {
                        mListener.onClick(TIPID.ID_6,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.llTips007: {
                        mListener.onClick(TIPID.ID_7,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.llTips008: {
                        mListener.onClick(TIPID.ID_8,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.llTipsCancel: {
                        mListener.onClick(TIPID.ID_CANCEL, mItem);
                        mDialog.dismiss();
                        break;
                    }
                }
            }
        }
    }

    private Context mContext = null;
    private IShowTipsDialogBottom<T> mListener = null;
    private DialogContainerFromXML mDialog = null;
    private ArrayList<String> mItems = new ArrayList<String>();
    private String m_czTopText = "提示";
    private String m_czBottomText = "取消";
    /**
     * With the default false, touching outside the dialog does not dismiss it; the back key still
     * does.
     */
    private boolean m_dialogCancelable = false;
    private ShowTipsDialogBottom<T>.itemOnClick mClick = null;

    public ShowTipsDialogBottom(Context context, IShowTipsDialogBottom<T> linstener) {
        mContext = context;
        mListener = linstener;
    }

    public void setCancelable(boolean b){
        m_dialogCancelable = b;
    }

    public boolean setItem(ArrayList<String> mstrTip) {
        // Accepts 1 to 8 items; anything else returns false and leaves the earlier items in place.
        boolean isOK = false;

        if (mstrTip != null && mstrTip.size() != 0) {
            if (mstrTip.size() <= 8) {
                isOK = true;
                mItems.clear();
                mItems.addAll(mstrTip);
            }
        }

        return isOK;
    }

    /**
     * Stores the texts before checking the list, so they apply even when false is returned. Unlike
     * the centred dialog, a null cancel text does not raise the eight-item limit.
     */
    public boolean setItem(ArrayList<String> mstrTip,String czTopText,String czBottomText){
        m_czTopText = czTopText;
        m_czBottomText = czBottomText;
        boolean isOK = setItem(mstrTip);
        return isOK;
    }

    public void show(T mes) {
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new DialogContainerFromXML(mContext, R.layout.dialog_common_bottom);
            mDialog.show();
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(m_dialogCancelable);

            // Places the window at the bottom, full width with height fitted to content, and sets
            // its open and close animation style.
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.takephoto_dialogstyle);

            // Add order must follow TIPID ordinals; index 0 is the whole title row, llTipsTitle.
            ArrayList<LinearLayout> rlTips = new ArrayList<LinearLayout>();
            rlTips.add((LinearLayout) mDialog.findViewById(R.id.llTipsTitle));
            rlTips.add((LinearLayout) mDialog.findViewById(R.id.llTips001));
            rlTips.add((LinearLayout) mDialog.findViewById(R.id.llTips002));
            rlTips.add((LinearLayout) mDialog.findViewById(R.id.llTips003));
            rlTips.add((LinearLayout) mDialog.findViewById(R.id.llTips004));
            rlTips.add((LinearLayout) mDialog.findViewById(R.id.llTips005));
            rlTips.add((LinearLayout) mDialog.findViewById(R.id.llTips006));
            rlTips.add((LinearLayout) mDialog.findViewById(R.id.llTips007));
            rlTips.add((LinearLayout) mDialog.findViewById(R.id.llTips008));
            rlTips.add((LinearLayout) mDialog.findViewById(R.id.llTipsCancel));

            ArrayList<TextView> tvTips = new ArrayList<TextView>();
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTipsTitle));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips001));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips002));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips003));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips004));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips005));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips006));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips007));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips008));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTipsCancel));

            // Rebuilt on each show so taps report that call's object.
            mClick = new itemOnClick(mes);

            if(m_czTopText == null){
                rlTips.get(TIPID.ID_TOP.ordinal()).setVisibility(View.GONE);
            }else{
                rlTips.get(TIPID.ID_TOP.ordinal()).setVisibility(View.VISIBLE);
                TextView tv = tvTips.get(TIPID.ID_TOP.ordinal());
                tv.setText(m_czTopText);
            }
            if(m_czBottomText == null){
                rlTips.get(TIPID.ID_CANCEL.ordinal()).setVisibility(View.GONE);
                rlTips.get(TIPID.ID_CANCEL.ordinal()).setOnClickListener(null);
            }else{
                rlTips.get(TIPID.ID_CANCEL.ordinal()).setVisibility(View.VISIBLE);
                TextView tv = tvTips.get(TIPID.ID_CANCEL.ordinal());
                tv.setText(m_czBottomText);
                rlTips.get(TIPID.ID_CANCEL.ordinal()).setOnClickListener(mClick);
            }

            // Row i shows item i-1 for i from 1 to 8. With 5 items, rows 1 to 5 are filled and
            // rows 6 to 8 are hidden with their listeners cleared.
            int iItemSize = mItems.size();
            for (int i = TIPID.ID_1.ordinal(); i < TIPID.ID_CANCEL.ordinal(); i++) {
                if ((i - TIPID.ID_1.ordinal()) > iItemSize - 1) {
                    rlTips.get(i).setVisibility(View.GONE);
                    rlTips.get(i).setOnClickListener(null);
                } else {
                    rlTips.get(i).setVisibility(View.VISIBLE);
                    rlTips.get(i).setOnClickListener(mClick);

                    TextView tv = tvTips.get(i);
                    tv.setText(mItems.get(i - TIPID.ID_1.ordinal()));
                }
            }
        }
    }
}
