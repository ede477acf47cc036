/*
 * Builds and shows a centred menu dialog from the dialog_common_mid layout, with an optional title
 * row, up to ten item rows and an optional cancel row. Callers set texts, items, alignment and
 * outside-touch behaviour first, then call show with an object that is handed back to the
 * listener. show looks up each row and text view into lists indexed by TIPID ordinal, fills and
 * aligns the rows, and hides the unused ones. A click on a row reports its TIPID and the bound
 * object to the listener, then dismisses the dialog.
 */
package org.quavoto.matrix.plugin.social.util.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;

/**
 * 显示 菜单 对话框
 * @param <T>
 */
public class ShowTipsDialog<T> {

    /**
     * Each ordinal is also the index into the rlTips and tvTips lists built in show. ID_TOP is the
     * title, ID_0 is a second slot for the first item, ID_1 to ID_10 are item rows and ID_CANCEL
     * is the cancel row, so ID_TOTAL equals the 13 entries in each list.
     */
    public enum TIPID {
        ID_TOP,
        ID_0,
        ID_1,
        ID_2,
        ID_3,
        ID_4,
        ID_5,
        ID_6,
        ID_7,
        ID_8,
        ID_9,
        ID_10,
        ID_CANCEL,
        ID_TOTAL
    }
    //对话框显示对齐方式
    public enum SHOW_GRAVITY {
        NONE,
        LEFT,
        CENTER,
        RIGHT
    }
    //对话框点击监听
    public interface IShowTipsDialogonClick<K> {
        /**
         * index says which row was tapped; item is the object passed to show for that dialog.
         */
        void onClick(org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog.TIPID   index, K item);
    }
    /**
     * Click handler for every visible row; show makes a new one each time so it carries that
     * call's object.
     */
    public class itemOnClick implements View.OnClickListener {

        public T mItem = null;

        public itemOnClick(T item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            // Without a listener a tap does nothing and the dialog stays open, because dismiss is
            // only called inside this check.
            if(mListener != null){
                switch (v.getId()) {
                    // The empty block falls through, so a tap on the ID_0 slot reports ID_1, since
                    // show puts the first item there when there is no title.
                    case R.id.rlTips000: {
                    }
                    case R.id.rlTips001: {
                        mListener.onClick(TIPID.ID_1,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.rlTips002: {
                        mListener.onClick(TIPID.ID_2,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.rlTips003: {
                        mListener.onClick(TIPID.ID_3,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.rlTips004: {
                        mListener.onClick(TIPID.ID_4,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.rlTips005: {
                        mListener.onClick(TIPID.ID_5,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.rlTips006: {
                        mListener.onClick(TIPID.ID_6,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.rlTips007: {
                        mListener.onClick(TIPID.ID_7,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.rlTips008: {
                        mListener.onClick(TIPID.ID_8,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.rlTips009: {
                        mListener.onClick(TIPID.ID_9,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.rlTips010: {
                        mListener.onClick(TIPID.ID_10,mItem);
                        mDialog.dismiss();
                        break;
                    }
                    case R.id.rlTipsCanCel: {
                        mListener.onClick(TIPID.ID_CANCEL,mItem);
                        mDialog.dismiss();
                        break;
                    }
                }
            }
        }
    }

    private Context mContext = null;
    private IShowTipsDialogonClick<T> mListener = null;
    private DialogContainerFromXML mDialog = null;
    private ArrayList<String> mItems = new ArrayList<String>();
    /**
     * Default title; a null title, set through the three-argument setItem, hides the title row.
     */
    private String m_czTopText = "提示";
    /**
     * Default cancel text; a null value hides the cancel row and lets setItem accept ten items
     * instead of nine.
     */
    private String m_czBottomText = "取消";
    /**
     * Only passed to setCanceledOnTouchOutside; the back key cancels the dialog regardless.
     */
    private boolean m_dialogCancelable = true;
    /**
     * Replaced on every show, so it always carries the most recent object.
     */
    private ShowTipsDialog<T>.itemOnClick mClick = null;

    private SHOW_GRAVITY mTitleGravity = SHOW_GRAVITY.NONE;
    private SHOW_GRAVITY mTipsGravity = SHOW_GRAVITY.NONE;
    private SHOW_GRAVITY mCancelGravity = SHOW_GRAVITY.NONE;

    public ShowTipsDialog(Context context, IShowTipsDialogonClick<T> listener) {
        mContext = context;
        mListener = listener;
    }

    public void setCancelable(boolean b){
        m_dialogCancelable = b;
    }
    public void setTitleGravity(SHOW_GRAVITY g){
        mTitleGravity = g;
    }
    public void setItemsGravity(SHOW_GRAVITY g){
        mTipsGravity = g;
    }
    public void setCancelGravity(SHOW_GRAVITY g){
        mCancelGravity = g;
    }

    /**
     * 设置Item,最多9个
     * @param mstrTip
     * @return 当列表为空或个数大于9时，返回false
     */
    public boolean setItem(ArrayList<String> mstrTip) {
        // Accepts 1 to 9 items and copies them into mItems; an empty, null or larger list returns
        // false and keeps the previous items. The limit stays 9 even if the cancel text was set to
        // null earlier.
        boolean isOK = false;

        if (mstrTip != null && mstrTip.size() != 0) {
            if (mstrTip.size() <= 9) {
                isOK = true;
                mItems.clear();
                mItems.addAll(mstrTip);
            }
        }

        return isOK;
    }

    /**
     * Both texts are stored before the list is checked, so they take effect even when false is
     * returned. For example, 10 items with a cancel text are rejected, but 10 items with a null
     * cancel text are accepted.
     */
    public boolean setItem(ArrayList<String> mstrTip,String czTopText,String czBottomText){
        boolean isOK = false;
        m_czTopText = czTopText;
        m_czBottomText = czBottomText;
        // 没有取消按钮时最多10个，否则最多9个
        if (mstrTip != null && mstrTip.size() != 0) {
            if ((m_czBottomText == null && mstrTip.size() <= 10)
                    || (m_czBottomText != null && mstrTip.size() <= 9)) {
                isOK = true;
                mItems.clear();
                mItems.addAll(mstrTip);
            }
        }
        return isOK;
    }

    /**
     * Does nothing while a dialog is already showing, so that call's object is not bound.
     * Otherwise each call inflates a new dialog and rebuilds all rows from the current settings.
     */
    public void show(T mes) {
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new DialogContainerFromXML(mContext, R.layout.dialog_common_mid);
            mDialog.show();
            // show is called before the views are looked up, so the dialog's view tree exists when
            // findViewById runs.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(m_dialogCancelable);
            LinearLayout llTop = (LinearLayout)mDialog.findViewById(R.id.ll001);
            LinearLayout llCancel = (LinearLayout)mDialog.findViewById(R.id.llCancel);
            // The add order must follow TIPID ordinal order, because every later access indexes
            // these lists by ordinal. Index 0 here is the title row, rl01.
            ArrayList<RelativeLayout> rlTips = new ArrayList<RelativeLayout>();
            rlTips.add((RelativeLayout) mDialog.findViewById(R.id.rl01));
            rlTips.add((RelativeLayout) mDialog.findViewById(R.id.rlTips000));
            rlTips.add((RelativeLayout) mDialog.findViewById(R.id.rlTips001));
            rlTips.add((RelativeLayout) mDialog.findViewById(R.id.rlTips002));
            rlTips.add((RelativeLayout) mDialog.findViewById(R.id.rlTips003));
            rlTips.add((RelativeLayout) mDialog.findViewById(R.id.rlTips004));
            rlTips.add((RelativeLayout) mDialog.findViewById(R.id.rlTips005));
            rlTips.add((RelativeLayout) mDialog.findViewById(R.id.rlTips006));
            rlTips.add((RelativeLayout) mDialog.findViewById(R.id.rlTips007));
            rlTips.add((RelativeLayout) mDialog.findViewById(R.id.rlTips008));
            rlTips.add((RelativeLayout) mDialog.findViewById(R.id.rlTips009));
            rlTips.add((RelativeLayout) mDialog.findViewById(R.id.rlTips010));
            rlTips.add((RelativeLayout) mDialog.findViewById(R.id.rlTipsCanCel));

            // Same ordinal order as rlTips; index 0 is the title text view.
            ArrayList<TextView> tvTips = new ArrayList<TextView>();
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTipsTitle));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips000));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips001));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips002));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips003));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips004));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips005));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips006));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips007));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips008));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips009));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTips010));
            tvTips.add((TextView) mDialog.findViewById(R.id.tvTipsCancel));


            mClick = new itemOnClick(mes);

            if(m_czTopText == null){
                llTop.setVisibility(View.GONE);
            }else{
                llTop.setVisibility(View.VISIBLE);
                TextView tv = tvTips.get(ShowTipsDialog.TIPID.ID_TOP.ordinal());
                tv.setText(m_czTopText);
                if(mTitleGravity != SHOW_GRAVITY.NONE){
                    // Copies the text view's current size and margins into RelativeLayout
                    // parameters, then adds the alignment rules. The one-argument addRule sets the
                    // rule to TRUE.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tv.getLayoutParams());
                    if(mTitleGravity == SHOW_GRAVITY.LEFT){
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    }else if(mTitleGravity == SHOW_GRAVITY.CENTER){
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    }else  if(mTitleGravity == SHOW_GRAVITY.RIGHT){
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    }
                    tv.setLayoutParams(layoutParams);
                }
            }
            if(m_czBottomText == null){
                llCancel.setVisibility(View.GONE);
                // The cancel row is hidden through its parent llCancel. Its listener is also
                // cleared so a hidden row cannot report ID_CANCEL.
                rlTips.get(TIPID.ID_CANCEL.ordinal()).setOnClickListener(null);
            }else{
                llCancel.setVisibility(View.VISIBLE);
                TextView tv = tvTips.get(ShowTipsDialog.TIPID.ID_CANCEL.ordinal());
                tv.setText(m_czBottomText);
                rlTips.get(TIPID.ID_CANCEL.ordinal()).setOnClickListener(mClick);
                if(mCancelGravity != SHOW_GRAVITY.NONE){
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tv.getLayoutParams());
                    if(mCancelGravity == SHOW_GRAVITY.LEFT){
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    }else if(mCancelGravity == SHOW_GRAVITY.CENTER){
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    }else  if(mCancelGravity == SHOW_GRAVITY.RIGHT){
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    }
                    tv.setLayoutParams(layoutParams);
                }
            }

            // Row i shows item i minus the ID_1 ordinal (2), for i from 2 up to 11. With 3 items,
            // rows 2, 3 and 4 are filled and rows 5 to 11 are hidden. With no items, every row
            // from ID_1 on is hidden and the ID_0 row is left as the layout defines it.
            int iItemSize = mItems.size();
            for (int i = TIPID.ID_1.ordinal(); i < TIPID.ID_CANCEL.ordinal(); i++) {
                TextView tv = null;
                // True once the item index passes the last item, so the row is hidden and its
                // listener cleared.
                if ((i - TIPID.ID_1.ordinal()) > iItemSize - 1) {
                    rlTips.get(i).setVisibility(View.GONE);
                    rlTips.get(i).setOnClickListener(null);
                } else {
                    // Only the first item has two possible slots. Whichever one is not used is
                    // hidden and unhooked, so exactly one of ID_0 and ID_1 is visible and
                    // clickable.
                    if(i == TIPID.ID_1.ordinal()){
                        // 没有标题时第一项显示在 ID_0 位置
                        if(m_czTopText == null) {
                            rlTips.get(TIPID.ID_0.ordinal()).setVisibility(View.VISIBLE);
                            rlTips.get(TIPID.ID_0.ordinal()).setOnClickListener(mClick);
                            rlTips.get(TIPID.ID_1.ordinal()).setVisibility(View.GONE);
                            rlTips.get(TIPID.ID_1.ordinal()).setOnClickListener(null);

                            tv = tvTips.get(TIPID.ID_0.ordinal());
                            tv.setText(mItems.get(i - TIPID.ID_1.ordinal()));
                        }else{
                            rlTips.get(i).setVisibility(View.VISIBLE);
                            rlTips.get(i).setOnClickListener(mClick);
                            rlTips.get(TIPID.ID_0.ordinal()).setVisibility(View.GONE);
                            rlTips.get(TIPID.ID_0.ordinal()).setOnClickListener(null);

                            tv = tvTips.get(i);
                            tv.setText(mItems.get(i - TIPID.ID_1.ordinal()));
                        }
                    }else{
                        rlTips.get(i).setVisibility(View.VISIBLE);
                        rlTips.get(i).setOnClickListener(mClick);

                        tv = tvTips.get(i);
                        tv.setText(mItems.get(i - TIPID.ID_1.ordinal()));
                    }

                    // Items share one alignment. Each filled row gets its own copy of the
                    // parameters, built from that text view.
                    if (tv != null && mTipsGravity != SHOW_GRAVITY.NONE) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tv.getLayoutParams());
                        if (mTipsGravity == SHOW_GRAVITY.LEFT) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        } else if (mTipsGravity == SHOW_GRAVITY.CENTER) {
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        } else if (mTipsGravity == SHOW_GRAVITY.RIGHT) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        }
                        tv.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }
}
