/*
 * Binds each activity in a list to a row showing its image, approve badge, title, cost mode, head
 * count, price, coupon, venue, distance, start time and applicant count, plus one state button.
 * The adapter's type (launched, applied or refund list) and each activity's state code together
 * decide the button's label, background and visibility. Tapping the button routes by state to the
 * collect-money, review or scan screens, or to the fragment's controller for a refund request.
 * Tapping elsewhere on the row opens the activity's details. Rows are recycled through a holder
 * kept in each view's tag.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MyPartController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.cache.RefreshCacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activitylist;
import org.quavoto.matrix.plugin.social.ui.fragment.ActPingJiaFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.F2FGetMoneyDetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.QRCodeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.PartDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.MyPartFragment;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class MyPartAdapter extends BaseAdapter{
    private Context context;
    /**
     * Read live by getCount and getView, so a caller that changes this list must call
     * notifyDataSetChanged before the ListView asks for rows again.
     */
    public ArrayList<Activitylist> activitylist;
    /**
     * Picks the button rules in getView; only TYPE_MY_LAUNCH, TYPE_MY_APPLY and TYPE_MY_REFUND
     * have a branch, so any other value skips the button setup.
     */
    private int type;
    private static final int TYPE_MY_LAUNCH = 1;
    private static final int TYPE_MY_APPLY = 2;
    private static final int TYPE_MY_REFUND = 3;
    /**
     * Its controller is cast to MyPartController when a refund is requested, so it must be a
     * fragment whose getController returns that type.
     */
    private MyPartFragment myPartFragment;

    public MyPartAdapter(Context context,ArrayList<Activitylist> activitylist,int type,MyPartFragment myPartFragment){
        this.context=context;
        this.activitylist=activitylist;
        this.type=type;
        this.myPartFragment = myPartFragment;
    }
    @Override
    public int getCount() {
        // An empty list gives zero rows; a null list makes this throw a NullPointerException.
        return activitylist.size();
    }

    @Override
    public Object getItem(int position) {
        return activitylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order rather than the activity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder=null;
        // A new row inflates the layout once and caches its child views in a Viewholder set as the
        // tag. A reused row takes that holder back, so every field below must be set on each call,
        // or it keeps the previous activity's value.
        if (convertView==null){
            viewholder=new Viewholder();
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_my_part,parent,false);
            viewholder.iv_party= (ImageView) convertView.findViewById(R.id.iv_party);
            viewholder.iv_approve= (ImageView) convertView.findViewById(R.id.iv_approve);
            viewholder.tv_title= (TextView) convertView.findViewById(R.id.tv_title);
            viewholder.tv_people_number= (TextView) convertView.findViewById(R.id.tv_people_number);
            viewholder.tv_money_mode= (TextView) convertView.findViewById(R.id.tv_money_mode);
            viewholder.tv_money= (TextView) convertView.findViewById(R.id.tv_money);
            viewholder.tv_coupon= (TextView) convertView.findViewById(R.id.tv_coupon);
            viewholder.tv_night_name= (TextView) convertView.findViewById(R.id.tv_night_name);
            viewholder.tv_distance= (TextView) convertView.findViewById(R.id.tv_distance);
            viewholder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
            viewholder.tv_apply_people= (TextView) convertView.findViewById(R.id.tv_apply_people);
            viewholder.bt_state= (Button) convertView.findViewById(R.id.bt_state);
            convertView.setTag(viewholder);
        }else {
            viewholder= (Viewholder) convertView.getTag();
        }
        // Marked final so the click listeners below can capture it.
        final Activitylist activity = activitylist.get(position);
        // The image URL is adjusted by MyPictureDetailUtils with the target view passed in, and is
        // loaded with CacheManager's image option set 3.
        ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(activity.getActivityimg(), 1, viewholder.iv_party),viewholder.iv_party, CacheManager.instance().setImageOptions(3));
        // Any non-zero auth value shows the approve badge; only 0 hides it.
        if (activity.getAuth()==0){
            viewholder.iv_approve.setVisibility(View.GONE);
        }else {
            viewholder.iv_approve.setVisibility(View.VISIBLE);
        }
        viewholder.tv_title.setText(activity.getActivityname());
        // Cost mode 0 reads as 'my treat' and 1 as 'men pay, women free'. Every other value,
        // including negatives, falls through to 'split the bill (AA)'.
        if (activity.getActivitycost()==0){
           viewholder.tv_money_mode.setText("我请客,");
       }else if (activity.getActivitycost()==1){
           viewholder.tv_money_mode.setText("男A女免,");
       }else {
           viewholder.tv_money_mode.setText("AA制,");
        }
        // Counts above 100000 show as 'no limit'. For example, 100001 gives that text, 8 gives
        // '8人', and exactly 100000 still prints as a number.
        if (activity.getActivictynum()>100000){
            viewholder.tv_people_number.setText("人数不限");
        }else{
            viewholder.tv_people_number.setText(activity.getActivictynum() + "人");
        }
        // The price is prefixed with the yuan sign and printed in the default string form of
        // getPrice.
        viewholder.tv_money.setText("￥"+activity.getPrice());
        // A zero coupon clears the text, so a reused row loses any earlier coupon. Otherwise a
        // value such as 5 reads 'can offset a 5 yuan coupon'.
        if (activity.getCoupon()==0){
            viewholder.tv_coupon.setText("");
        }else {
            viewholder.tv_coupon.setText("可抵"+activity.getCoupon()+"元优惠劵");
        }
        viewholder.tv_night_name.setText(activity.getActivitylocale());
        // The distance is formatted by MixHelper with the argument 2.
        viewholder.tv_distance.setText(MixHelper.formatDistanceToString(activity.getDistance(),2));
        // An empty or null start time clears the field. Otherwise the time is formatted against
        // the current time from AppCommonInfo.
        if (TextUtils.isEmpty(activity.getStarttime())){
            viewholder.tv_time.setText("");
        }else {
            // Any exception is printed, and binding carries on with the remaining fields.
            try {
                viewholder.tv_time.setText(MixHelper.getActStartTimeEx(activity.getStarttime(), AppCommonInfo.getCurrentTime(true)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Appending an empty string turns the count into text; passing the int directly would make
        // setText look it up as a string resource id.
        viewholder.tv_apply_people.setText(activity.getRegistrationnum()+"");

        // These values are copied into finals so the listeners created below act on this row's
        // activity, not on whatever the list holds later.
        final int state =  activity.getState();
        final long activityid=activity.getActivityid();
        final int activitycost=activity.getActivitycost();
        final long promoterskyid=activity.getPromoterskyid();

        // The launched and applied lists share one mapping. States 1 to 5 and 9 show the
        // pressed-style button, 6 to 8 (completed, ended, cancelled) show a gray one, and unknown
        // states hide it.
        if (type==TYPE_MY_LAUNCH){
            // Labels: 1 registering, 2 scan code, 3 review, 4 request refund, 5 refunding, 9
            // collect money.
            switch (state){
                case 1:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("报名中");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);
                    break;
                case 2:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("扫码");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);

                    break;
                case 3:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("评价");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);

                    break;
                case 4:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("申请退款");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);

                    break;
                case 5:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("退款中");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);

                    break;
                case 6:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("已完成");
                    viewholder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);

                    break;
                case 7:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("已结束");
                    viewholder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);

                    break;
                case 8:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("已取消");
                    viewholder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);

                    break;
                case 9:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("收钱");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);
                    break;
                // Hiding the button for unknown states also keeps its click handler from receiving
                // taps.
                default:
                    viewholder.bt_state.setVisibility(View.GONE);

            }
        }else  if (type==TYPE_MY_APPLY){
            switch (state){
                case 1:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("报名中");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);

                    break;
                case 2:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("扫码");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);

                    break;
                case 3:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("评价");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);

                    break;
                case 4:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("申请退款");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);

                    break;
                case 5:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("退款中");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);

                    break;
                case 6:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("已完成");
                    viewholder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);

                    break;
                case 7:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("已结束");
                    viewholder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);
                    break;
                case 8:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("已取消");
                    viewholder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);
                    break;
                case 9:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("收钱");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);
                    break;
                default:
                    viewholder.bt_state.setVisibility(View.GONE);

            }
        }else if (type==TYPE_MY_REFUND){
            // In the refund list every state except 4 hides the button, so the refund request is
            // the only action reachable here. The hidden cases still set the text and background.
            switch (state){
                case 1:
                    viewholder.bt_state.setVisibility(View.GONE);
                    viewholder.bt_state.setText("报名中");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);

                    break;
                case 2:
                    viewholder.bt_state.setVisibility(View.GONE);
                    viewholder.bt_state.setText("扫码");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);

                    break;
                case 3:
                    viewholder.bt_state.setVisibility(View.GONE);
                    viewholder.bt_state.setText("评价");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);

                    break;
                case 4:
                    viewholder.bt_state.setVisibility(View.VISIBLE);
                    viewholder.bt_state.setText("申请退款");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);

                    break;
                case 5:
                    viewholder.bt_state.setVisibility(View.GONE);
                    viewholder.bt_state.setText("退款中");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);

                    break;
                case 6:
                    viewholder.bt_state.setVisibility(View.GONE);
                    viewholder.bt_state.setText("已完成");
                    viewholder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);

                    break;
                case 7:
                    viewholder.bt_state.setVisibility(View.GONE);
                    viewholder.bt_state.setText("已结束");
                    viewholder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);

                    break;
                case 8:
                    viewholder.bt_state.setVisibility(View.GONE);
                    viewholder.bt_state.setText("已取消");
                    viewholder.bt_state.setBackgroundResource(R.drawable.activity_manage_bt_gray);

                    break;
                case 9:
                    viewholder.bt_state.setVisibility(View.GONE);
                    viewholder.bt_state.setText("收钱");
                    viewholder.bt_state.setBackgroundResource(R.drawable.custom_pressed_backgroud_button);
                    break;
                default:
                    viewholder.bt_state.setVisibility(View.GONE);

            }
        }
        // The listener is replaced on every bind because the view is recycled; an old one would
        // act on the activity that last used this row.
        viewholder.bt_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatch goes by the captured state. State 9 opens the collect-money screen with
                // the id and cost mode, and 3 opens the review screen. State 4 asks the fragment's
                // controller to request a refund for this id, and 2 opens the QR code screen.
                // States 1 and 5 to 8 do nothing.
                if (state==9){
                    HashMap<String, String> userInfoMap = new HashMap<>();
                    userInfoMap.put("activityid", "" + activityid);
                    userInfoMap.put("activitycost", "" + activitycost);

                    //收钱功能
                    ContainerHelper.launchFragmentToPut(context, null, F2FGetMoneyDetailFragment.class,"userInfoMap",userInfoMap);
                }else if (state==3){
                    // A JSON round trip copies the row's fields into an ActDetailSingle by
                    // matching property names, and the copy is stored in RefreshCacheManager
                    // before the review screen is launched.
                    RefreshCacheManager.instance().setReActPublish(JSON.parseObject(JSON.toJSONString(activity), ActDetailSingle.class));
                    HashMap<String, String> userInfoMap = new HashMap<>();
                    userInfoMap.put("activityid", "" + activityid);
                    // The review screen receives the promoter's id under the key skyId. Every
                    // value in these maps is passed as a string.
                    userInfoMap.put("skyId", "" + promoterskyid);
                    ContainerHelper.launchFragmentToPut(context, null, ActPingJiaFragment.class,"userInfoMap",userInfoMap);
                } else if (state==4){
                    //申请退款
                    ((MyPartController) myPartFragment.getController()).refreshRefunds(activityid);
                }else if (state==2){
                    //扫码
                    ContainerHelper.launchFragment(context,null, QRCodeFragment.class);
                }
            }
        });
        // Tapping the row opens the details screen, passing the id as a long under 'activityId'.
        // The key is spelled differently from the 'activityid' used in the string maps above.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到活动详情
                ContainerHelper.launchFragmentToPut(context, null, PartDetailsFragment.class, "activityId", activityid);
            }
        });
        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs only once per inflated row.
     */
    private static class Viewholder {
        ImageView iv_party;
        ImageView iv_approve;
        TextView tv_title;
        TextView tv_people_number;
        TextView tv_money_mode;
        TextView tv_money;
        TextView tv_coupon;
        TextView tv_night_name;
        TextView tv_distance;
        TextView tv_time;
        TextView tv_apply_people;
        Button bt_state;
    }
}
