/*
 * Builds several unrelated popup windows, one per constructor overload. Each constructor inflates
 * its own layout into mView, wires the caller's listeners to its controls, then sets size,
 * focusability, animation and background on the PopupWindow. Which popup you get depends only on
 * the static types and order of the arguments: (Activity, OnClickListener) and (OnClickListener,
 * Activity) build different windows, and the three-argument (Activity, OnClickListener, X)
 * overloads are chosen by whether X is a String, View, TextView or long. Callers show the window
 * themselves, except for the View-anchored reminder, which positions and shows itself inside its
 * constructor. Cancel controls call dismiss() directly, while action controls go to the caller's
 * listener, which then has to close the window when needed.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * A 唤起手机相册/拍照的PopupWindow
 * B 选择夜场类型的PopupWindow
 * D 自定义常用地图第三方listview
 * E 窗口：签到成功，签到失败
 * F 获得勋章
 */
public class CustomPopupWindow extends PopupWindow {

    /**
     * Root of the inflated layout; every constructor assigns it and passes it to setContentView,
     * and the touch-to-dismiss listeners of the two share popups are attached to it.
     */
    private View mView;
    /**
     * Assigned only by the map-list constructor, which hands it to the caller's MapListView before
     * the window is configured.
     */
    private ListView lv_map;

    /**
     * 构造一个A popupWindow 参数为activity实现onClickListener监听的对象
     *
     */
    @SuppressWarnings("deprecation")
    public CustomPopupWindow(Activity activity, OnClickListener mOnClickListener) {
        // Photo source picker: the camera and album rows share one caller listener, which must
        // tell them apart by view id, while cancel just closes the window.
        super(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mView = inflater.inflate(R.layout.view_popupwindow_select_image, null);
        TextView tv_photos = (TextView) mView.findViewById(R.id.tv_photos);
        TextView tv_album = (TextView) mView.findViewById(R.id.tv_album);
        TextView tv_cancle = (TextView) mView.findViewById(R.id.tv_cancle);

        tv_album.setOnClickListener(mOnClickListener);
        tv_photos.setOnClickListener(mOnClickListener);
        tv_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(mView);
        // Full-screen size with a translucent dark background makes everything around the layout
        // act as a dimmed overlay, and focusable lets the popup receive key events such as back.
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x50000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * 构造一个选择夜场类型的popupWindow
     *
     */
    @SuppressWarnings("deprecation")
    public CustomPopupWindow(final OnClickListener mOnClickListener, Activity activity) {
        // Venue type menu: four rows share one listener distinguished by view id. Wrap-content
        // size and a fully transparent background leave only the layout's own drawing visible.
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mView = inflater.inflate(R.layout.view_popupwindow_night_type, null);

        TextView tv_night_snack = (TextView) mView.findViewById(R.id.tv_night_snack);
        TextView tv_bath = (TextView) mView.findViewById(R.id.tv_bath);
        TextView tv_foot = (TextView) mView.findViewById(R.id.tv_foot);
        TextView tv_cafe = (TextView) mView.findViewById(R.id.tv_cafe);

        tv_night_snack.setOnClickListener(mOnClickListener);
        tv_bath.setOnClickListener(mOnClickListener);
        tv_foot.setOnClickListener(mOnClickListener);
        tv_cafe.setOnClickListener(mOnClickListener);

        this.setContentView(mView);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * 构造一个D popupWindow 参数为 ListView-MapListView 的实现对象
     *
     */
    @SuppressWarnings("deprecation")
    public CustomPopupWindow(Activity activity, MapListView mapListView) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mView = inflater.inflate(R.layout.view_popupwindow_listview_select_map, null);

        // The list is passed to mapListView.map before setContentView, so the caller can set its
        // adapter and item clicks while the window is still being built; a null mapListView fails
        // here with a NullPointerException.
        lv_map = (ListView) mView.findViewById(R.id.lv_select_map);
        mapListView.map(lv_map);

        this.setContentView(mView);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The alpha is applied to the ColorDrawable just installed, turning the opaque white into
        // a faint white layer behind the list.
        this.getBackground().setAlpha(51); // 51对应值20%

    }

    /**
     * 第三方地图列表listview 实现的接口
     *
     */
    public interface MapListView {
        /**
         * Receives the popup's ListView so the caller can fill it and handle its items.
         */
        void map(ListView map);
    }

    /**
     * 夜总会精彩提醒
     *
     */
    public CustomPopupWindow(Activity activity, View ll_main) {
        // Unlike the other constructors, this one also shows the window anchored over ll_main, so
        // ll_main must already be attached and laid out; otherwise its width and screen position
        // would read as zero.
        super(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mView = inflater.inflate(R.layout.popupwindow_night_remind, null);
        this.setContentView(mView);

        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Not focusable, so the reminder does not take key input away from the activity
        // underneath.
        this.setFocusable(false);

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        int[] location = new int[2];
        //获取在屏幕上的绝对坐标
        ll_main.getLocationOnScreen(location);
        //先测量，直接调用getWidth()得到的数值是0
        mView.measure(0, 0);
        //获取popupwindow的宽高
        int popupHeight = mView.getMeasuredHeight();
        // Passing 0 for both measure specs means UNSPECIFIED mode, so these are the layout's
        // natural sizes, not limited by the screen.
        int popupWidth = mView.getMeasuredWidth();
        // x centres the popup on ll_main and y places the popup's bottom edge on ll_main's top.
        // For example, ll_main at (100, 500) and 200 wide with a popup of 80×60 gives x = 100 +
        // 100 - 40 = 160 and y = 500 - 60 = 440.
        this.showAtLocation(ll_main, Gravity.NO_GRAVITY, (location[0] + ll_main.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight);

    }

    /**
     * 签到结果
     *
     */
    public CustomPopupWindow(Activity activity, int isSucceed) {
        // Sign-in result: isSucceed 1, 2 and 4 each show the success layout with their own medal
        // text and image. Every other value, including 0 and 3, shows the failure layout. In all
        // branches the OK button just dismisses.
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (isSucceed == 1) {
            mView = inflater.inflate(R.layout.popupwindow_sign_succeed, null);
            TextView tv_text_color = (TextView) mView.findViewById(R.id.tv_text_color);
            ImageView iv_night = (ImageView) mView.findViewById(R.id.iv_night);
            Button bt_ok_1 = (Button) mView.findViewById(R.id.bt_ok_1);
            // Html.fromHtml merges the three font-tagged pieces into one styled text: grey lead
            // and tail words around a highlighted medal name.
            tv_text_color.setText(Html.fromHtml("<font color='#cccccc'>获得</font>" + "<font color='#ebae23'>夜总会达人勋章</font>" + "<font color='#cccccc'>一个</font>"));
            // The image URL is adapted using the ImageView's tag, then loaded asynchronously by
            // the shared ImageLoader with CacheManager's option set 3.
            ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl("http://images.example/nightclub.png", 1, iv_night.getTag()), iv_night, CacheManager.instance().setImageOptions(3));
            bt_ok_1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        } else if (isSucceed == 2) {
            mView = inflater.inflate(R.layout.popupwindow_sign_succeed, null);
            TextView tv_text_color = (TextView) mView.findViewById(R.id.tv_text_color);
            ImageView iv_night = (ImageView) mView.findViewById(R.id.iv_night);
            Button bt_ok_1 = (Button) mView.findViewById(R.id.bt_ok_1);
            tv_text_color.setText(Html.fromHtml("<font color='#cccccc'>获得</font>" + "<font color='#ebae23'>酒吧达人勋章</font>" + "<font color='#cccccc'>一个</font>"));
            ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl("http://images.example/bar.png", 1, iv_night.getTag()), iv_night, CacheManager.instance().setImageOptions(3));
            bt_ok_1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if (isSucceed == 4) {
            mView = inflater.inflate(R.layout.popupwindow_sign_succeed, null);
            TextView tv_text_color = (TextView) mView.findViewById(R.id.tv_text_color);
            ImageView iv_night = (ImageView) mView.findViewById(R.id.iv_night);
            Button bt_ok_1 = (Button) mView.findViewById(R.id.bt_ok_1);
            tv_text_color.setText(Html.fromHtml("<font color='#cccccc'>获得</font>" + "<font color='#ebae23'>KTV达人勋章</font>" + "<font color='#cccccc'>一个</font>"));
            ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl("http://images.example/ktv.png", 1, iv_night.getTag()), iv_night, CacheManager.instance().setImageOptions(3));
            bt_ok_1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            mView = inflater.inflate(R.layout.popupwindow_sign_failure, null);
            Button bt_ok_2 = (Button) mView.findViewById(R.id.bt_ok_2);
            bt_ok_2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // These settings run after whichever branch chose mView, so success and failure layouts
        // get the same full-screen window and faint white background.
        this.setContentView(mView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        this.setBackgroundDrawable(dw);

        this.getBackground().setAlpha(51); // 51对应值20%
    }

    /**
     * 获得勋章
     *
     */
    public CustomPopupWindow(Activity activity, int isSucceed, View.OnClickListener mListener, boolean flag) {
        // Medal award: same success layout and the same medal choice by isSucceed as the sign-in
        // result. Here flag picks the received wording (true) or the gifted wording (false), and
        // the OK button goes to the caller's mListener instead of dismissing, so that listener is
        // what closes the window.
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (isSucceed == 1) {
            mView = inflater.inflate(R.layout.popupwindow_sign_succeed, null);
            TextView tv_text_color = (TextView) mView.findViewById(R.id.tv_text_color);
            ImageView iv_night = (ImageView) mView.findViewById(R.id.iv_night);
            Button bt_ok_1 = (Button) mView.findViewById(R.id.bt_ok_1);
            // flag changes only the leading grey word; the medal name and image depend on
            // isSucceed alone.
            if (flag) {
                tv_text_color.setText(Html.fromHtml("<font color='#cccccc'>获得</font>" + "<font color='#ebae23'>夜总会达人勋章</font>" + "<font color='#cccccc'>一个</font>"));
            } else {
                tv_text_color.setText(Html.fromHtml("<font color='#cccccc'>并赠送对方</font>" + "<font color='#ebae23'>夜总会达人勋章</font>" + "<font color='#cccccc'>一个</font>"));
            }

            ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl("http://images.example/nightclub.png", 1, iv_night.getTag()), iv_night, CacheManager.instance().setImageOptions(3));
            // The caller's listener replaces the self-dismiss used by the sign-in result popup.
            bt_ok_1.setOnClickListener(mListener);

        } else if (isSucceed == 2) {
            mView = inflater.inflate(R.layout.popupwindow_sign_succeed, null);
            TextView tv_text_color = (TextView) mView.findViewById(R.id.tv_text_color);
            ImageView iv_night = (ImageView) mView.findViewById(R.id.iv_night);
            Button bt_ok_1 = (Button) mView.findViewById(R.id.bt_ok_1);
            if (flag) {
                tv_text_color.setText(Html.fromHtml("<font color='#cccccc'>获得</font>" + "<font color='#ebae23'>酒吧达人勋章</font>" + "<font color='#cccccc'>一个</font>"));
            } else {
                tv_text_color.setText(Html.fromHtml("<font color='#cccccc'>并赠送对方</font>" + "<font color='#ebae23'>酒吧达人勋章</font>" + "<font color='#cccccc'>一个</font>"));
            }

            ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl("http://images.example/bar.png", 1, iv_night.getTag()), iv_night, CacheManager.instance().setImageOptions(3));
            bt_ok_1.setOnClickListener(mListener);
        } else if (isSucceed == 4) {
            mView = inflater.inflate(R.layout.popupwindow_sign_succeed, null);
            TextView tv_text_color = (TextView) mView.findViewById(R.id.tv_text_color);
            ImageView iv_night = (ImageView) mView.findViewById(R.id.iv_night);
            Button bt_ok_1 = (Button) mView.findViewById(R.id.bt_ok_1);

            if (flag) {
                tv_text_color.setText(Html.fromHtml("<font color='#cccccc'>获得</font>" + "<font color='#ebae23'>KTV达人勋章</font>" + "<font color='#cccccc'>一个</font>"));
            } else {
                tv_text_color.setText(Html.fromHtml("<font color='#cccccc'>并赠送对方</font>" + "<font color='#ebae23'>KTV达人勋章</font>" + "<font color='#cccccc'>一个</font>"));
            }

            ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl("http://images.example/ktv.png", 1, iv_night.getTag()), iv_night, CacheManager.instance().setImageOptions(3));
            bt_ok_1.setOnClickListener(mListener);
        }

        this.setContentView(mView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        this.setBackgroundDrawable(dw);
        this.getBackground().setAlpha(51); // 51对应值20%
    }

    /**
     * 扫一扫：KTV
     *
     */
    public CustomPopupWindow(Activity activity, View.OnClickListener mItemsOnClick, String name) {
        // KTV scan result: a single confirm button wired to the caller's listener with no built-in
        // dismiss, and AnimBottom as the show and hide animation; chosen when the third argument
        // is a String.
        super(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mView = inflater.inflate(R.layout.popupwindow_qrcode_ktv_failure, null);
        Button bt_sure = (Button) mView.findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(mItemsOnClick);
        this.setContentView(mView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.getBackground().setAlpha(51); // 51对应值20%


    }

    /**
     * 扫一扫：夜总会客单，活动等
     *
     */
    public CustomPopupWindow(final Activity activity, final View.OnClickListener clickListener, final View ll_main) {
        // Scan result menu: chosen over the other three-argument overloads when the third
        // argument's static type is View but not TextView. The info and map rows go to
        // clickListener; cancel and taps above the content dismiss.
        super(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mView = inflater.inflate(R.layout.popupwindow_night_share_item, null);

        // ll_main1 is the visible content block inside the full-screen layout; its top edge
        // separates the dismiss zone from the content.
        LinearLayout ll_main1 = (LinearLayout) mView.findViewById(R.id.ll_main);
        TextView tv_night_info = (TextView) mView.findViewById(R.id.tv_night_info);
        TextView tv_night_map = (TextView) mView.findViewById(R.id.tv_night_map);
        TextView tv_cancle = (TextView) mView.findViewById(R.id.tv_cancle);

        tv_night_info.setOnClickListener(clickListener);
        tv_night_map.setOnClickListener(clickListener);
        tv_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(mView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.getBackground().setAlpha(51); // 51对应值20%

        // 点击内容区域上方时关闭窗口
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getTop() is ll_main1's offset within its parent and getY() is in mView's
                // coordinates. For example, with a top of 600, a release at y 300 dismisses and
                // one at y 700 does not.
                int height = ll_main1.getTop();
                int y = (int) event.getY();
                // Only ACTION_UP is checked, so a press that starts above the content but is
                // released inside it keeps the window open.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches mView, including ACTION_DOWN,
                // which is what lets the later ACTION_UP be delivered here.
                return true;
            }
        });
    }

    /**
     * 分享信息
     *
     */
    public CustomPopupWindow(final Activity activity, final View.OnClickListener clickListener, TextView ll_main) {
        // Share channel sheet: Java picks this overload over the View one when the third argument
        // is statically a TextView, because it is more specific. A bare null as the third argument
        // does not compile, since the String and TextView overloads both match. The four channel
        // rows share clickListener.
        super(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mView = inflater.inflate(R.layout.popupwindow_share_channel, null);

        LinearLayout ll_main1 = (LinearLayout) mView.findViewById(R.id.ll_main);
        LinearLayout ll_firend = (LinearLayout) mView.findViewById(R.id.ll_firend);
        LinearLayout ll_weixin = (LinearLayout) mView.findViewById(R.id.ll_weixin);
        LinearLayout ll_qq = (LinearLayout) mView.findViewById(R.id.ll_qq);
        LinearLayout ll_copy = (LinearLayout) mView.findViewById(R.id.ll_copy);

        Button bt_cancle = (Button) mView.findViewById(R.id.bt_cancle);

        ll_firend.setOnClickListener(clickListener);
        ll_weixin.setOnClickListener(clickListener);
        ll_qq.setOnClickListener(clickListener);
        ll_copy.setOnClickListener(clickListener);

        bt_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(mView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // Height wraps the content here, unlike the full-screen scan menu, so the window covers
        // only the sheet's own area.
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.getBackground().setAlpha(51); // 51对应值20%

        // 点击内容区域上方时关闭窗口
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Same dismiss rule as the scan menu: a release above ll_main1's top closes the
                // window, and every touch is consumed.
                int height = ll_main1.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }


    /**
     * Callback that receives the week editor's confirm button so the caller can attach its own
     * handling to it.
     */
    public interface DismissButton {
        void dissmiss(Button button);
    }

    /**
     * 编辑夜总会营业时间（每周）
     *
     */

    public CustomPopupWindow(Activity activity, CompoundButton.OnCheckedChangeListener listener, ArrayList<Integer> week, ArrayList<Integer> night_week, DismissButton dismissBtn) {
        // Weekly hours editor: night_week holds day numbers, where 1 to 7 map to the Monday
        // through Sunday checkboxes in order. Each number present pre-checks its box; numbers
        // outside 1 to 7 are ignored.
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mView = inflater.inflate(R.layout.popupwindow_edit_night_ktv_week, null);

        CheckBox cb_mon = (CheckBox) mView.findViewById(R.id.cb_mon);
        CheckBox cb_tue = (CheckBox) mView.findViewById(R.id.cb_tue);
        CheckBox cb_wed = (CheckBox) mView.findViewById(R.id.cb_wed);
        CheckBox cb_thu = (CheckBox) mView.findViewById(R.id.cb_thu);
        CheckBox cb_fri = (CheckBox) mView.findViewById(R.id.cb_fri);
        CheckBox cb_sat = (CheckBox) mView.findViewById(R.id.cb_sat);
        CheckBox cb_sun = (CheckBox) mView.findViewById(R.id.cb_sun);

        Button button = (Button) mView.findViewById(R.id.bt_sure);
        // The confirm button is handed to dismissBtn immediately, before any listeners are
        // attached or the window is configured.
        dismissBtn.dissmiss(button);

        // Listeners are attached before the pre-checking loop, so the caller's listener fires once
        // for each box the loop turns on. For example, night_week [1, 5] calls it for cb_mon and
        // cb_fri with isChecked true. A repeated number does not fire again, because setChecked
        // notifies only on a state change.
        cb_mon.setOnCheckedChangeListener(listener);
        cb_tue.setOnCheckedChangeListener(listener);
        cb_wed.setOnCheckedChangeListener(listener);
        cb_thu.setOnCheckedChangeListener(listener);
        cb_fri.setOnCheckedChangeListener(listener);
        cb_sat.setOnCheckedChangeListener(listener);
        cb_sun.setOnCheckedChangeListener(listener);

        if (night_week.size() > 0) {
            for (int i = 0; i < night_week.size(); i++) {
                switch (night_week.get(i)) {
                    case 1:
                        cb_mon.setChecked(true);
                        break;
                    case 2:
                        cb_tue.setChecked(true);
                        break;
                    case 3:
                        cb_wed.setChecked(true);
                        break;
                    case 4:
                        cb_thu.setChecked(true);
                        break;
                    case 5:
                        cb_fri.setChecked(true);
                        break;
                    case 6:
                        cb_sat.setChecked(true);
                        break;
                    case 7:
                        cb_sun.setChecked(true);
                        break;
                }
            }
        }

        this.setContentView(mView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Not focusable, with a transparent background, so the editor does not take key focus from
        // the activity behind it.
        this.setFocusable(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

    }

    /**
     * KTV收藏
     *
     */
    public CustomPopupWindow(final Activity activity, final View.OnClickListener mItemsOnClick, long id) {
        // Favourite delete confirmation, chosen when the third argument is a long: the delete row
        // goes to mItemsOnClick and cancel dismisses.
        super(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mView = inflater.inflate(R.layout.popupwindow_ktv_favor_delete, null);
        final TextView tv_cancle = (TextView) mView.findViewById(R.id.tv_cancle);
        final TextView tv_delete = (TextView) mView.findViewById(R.id.tv_delete);

        tv_delete.setOnClickListener(mItemsOnClick);

        tv_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(mView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.getBackground().setAlpha(51); // 51对应值20%

    }

    /**
     * 扫一扫：用户名片
     */
    public CustomPopupWindow(Activity activity, String isFriend, View.OnClickListener mItemsOnClick) {
        // User card scan result: isFriend is shown after a fixed prefix, or the name line is
        // blanked when CustomManager.isEmpty reports it empty. The confirm button goes to the
        // caller's listener.
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mView = inflater.inflate(R.layout.popupwindow_scan_uesr_manager_failure, null);
        TextView tv_name = (TextView) mView.findViewById(R.id.tv_name);
        Button bt_sure = (Button) mView.findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(mItemsOnClick);
        if (CustomManager.isEmpty(isFriend)) {
            tv_name.setText("");
        } else {
            tv_name.setText("已关注" + isFriend);
        }
        this.setContentView(mView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.getBackground().setAlpha(51); // 51对应值20%

    }

}
