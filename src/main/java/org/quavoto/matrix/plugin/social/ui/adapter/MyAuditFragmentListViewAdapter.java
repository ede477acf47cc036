/*
 * Shows pending join requests (CircleJoinMsg) in a list, each row with avatar, nickname, sex icon,
 * age, date and time, message text, and the return_rl and pass_rl tap areas. getView reuses rows
 * through a ViewHolder kept in the view tag, binds the entry at the position, and shows the date
 * header only when the previous entry falls on a different day according to MixHelper.isOneDay.
 * Both tap areas start a progress dialog and pass the entry to the fragment's controller, cast to
 * AuditController, through checkUserJoinCircle with code 2 or 1. The list is held by reference, so
 * edits to it appear once the owner notifies the adapter.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.controller.AuditController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleJoinMsg;
import org.quavoto.matrix.plugin.social.ui.fragment.AuditFragment;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class MyAuditFragmentListViewAdapter extends BaseAdapter {

    /**
     * Used for inflating rows and as the host for the progress dialog started on taps.
     */
    private Context mContext = null;
    private LayoutInflater inflater = null;
    /**
     * Backing list, kept by reference and not copied; getCount, getItem and getView read it
     * directly, so it must be non-null before the list view asks for rows.
     */
    private ArrayList<CircleJoinMsg> msgs = null;

    /**
     * Owning fragment whose controller receives the tap actions; the controller must be an
     * AuditController or the cast in the listeners throws.
     */
    private AuditFragment fragment = null;

    public MyAuditFragmentListViewAdapter(Context context, ArrayList<CircleJoinMsg> msgs, AuditFragment fragment) {
        this.mContext = context;
        inflater = LayoutInflater.from(this.mContext);
        this.msgs = msgs;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return this.msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and searched with findViewById; a recycled row already
        // carries its holder in the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.auditpage_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.return_rl = (RelativeLayout) convertView.findViewById(R.id.return_rl);
            viewHolder.pass_rl = (RelativeLayout) convertView.findViewById(R.id.pass_rl);
            viewHolder.timetitle_rl = (RelativeLayout) convertView.findViewById(R.id.timetitle_rl);
            viewHolder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
            viewHolder.photo_iv = (ImageView) convertView.findViewById(R.id.photo_iv);
            viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.imgSponsorSex = (ImageView) convertView.findViewById(R.id.imgSponsorSex);
            viewHolder.tvSponsorAge = (TextView) convertView.findViewById(R.id.tvSponsorAge);
            viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            viewHolder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listeners created further down can capture the entry for
        // this position.
        final CircleJoinMsg circleJoinMsg = msgs.get(position);
        if (circleJoinMsg != null) {
            String headUrl = circleJoinMsg.getHeadUrl();
            String nickName = circleJoinMsg.getNickName();
            Integer sex = circleJoinMsg.getSex();

            int age = 0;
            long createTime = circleJoinMsg.getCreateTime();
            String message = circleJoinMsg.getMessage();

            // The avatar loads asynchronously; the URL is first adapted for the target view
            // through adapterImageUrl with argument 1, and display options come from CacheManager
            // preset 3.
            ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(headUrl, 1, viewHolder.photo_iv), viewHolder.photo_iv, CacheManager.instance().setImageOptions(3));
            viewHolder.name_tv.setText(nickName);
            // A sex value of 1 selects the male drawable; any other value, for example 0 or 2,
            // selects the female one.
            if (sex == 1) {
                viewHolder.imgSponsorSex.setBackgroundResource(R.drawable.nearby_activity_sex_male);
            } else {
                viewHolder.imgSponsorSex.setBackgroundResource(R.drawable.nearby_activity_sex_female);
            }
            viewHolder.tvSponsorAge.setText(age + "");

            // The same createTime is split into a date text for the header and an hour text for
            // the row.
            viewHolder.date_tv.setText(MixHelper.paserTimeYear(createTime));
            viewHolder.time_tv.setText(MixHelper.paserTimeHour(createTime));

            viewHolder.content_tv.setText(message);

            // The first row (position 0) always shows the date header; a later row hides it when
            // its entry and the previous one are on the same day, for example two requests on one
            // day show the header only above the first. Visibility is set on every path because a
            // recycled row keeps the visibility of the row it last showed.
            if ((position - 1) >= 0) {
                CircleJoinMsg circleJoinMsgBefore = msgs.get(position - 1);
                long createTimeBefore = circleJoinMsgBefore.getCreateTime();
                if (MixHelper.isOneDay(createTimeBefore, createTime)) {
                    viewHolder.timetitle_rl.setVisibility(View.GONE);
                } else {
                    viewHolder.timetitle_rl.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.timetitle_rl.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are replaced on each bind so a recycled row acts on the entry it now shows,
        // not the one it was built for.
        viewHolder.return_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog opens before the request; it is not closed anywhere in this
                // adapter. The return_rl area sends code 2.
                ProgressDialogUtils.startProgressDialog(MyAuditFragmentListViewAdapter.this.mContext);
                ((AuditController) MyAuditFragmentListViewAdapter.this.fragment.getController()).checkUserJoinCircle(circleJoinMsg, 2);
            }
        });
        viewHolder.pass_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pass_rl area sends the same entry with code 1.
                ProgressDialogUtils.startProgressDialog(MyAuditFragmentListViewAdapter.this.mContext);
                ((AuditController) MyAuditFragmentListViewAdapter.this.fragment.getController()).checkUserJoinCircle(circleJoinMsg, 1);
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so binding avoids repeated findViewById lookups.
     */
    class ViewHolder {
        RelativeLayout return_rl;
        RelativeLayout pass_rl;
        RelativeLayout timetitle_rl;
        TextView date_tv;
        ImageView photo_iv;
        TextView name_tv;
        ImageView imgSponsorSex;
        TextView tvSponsorAge;
        TextView time_tv;
        TextView content_tv;
    }

}
