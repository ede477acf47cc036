/*
 * Lists circles with a cover image, name, brief text, formatted distance, member count and maximum
 * count. Rows are recycled through a ViewHolder held in the view tag. The circletalk_tv view is
 * hidden on every bind but still receives a listener. That listener stores the circle in
 * AppCacheManager and opens TalkFragment through ContainerHelper with a map holding skyId "0" and
 * the circle id. getCount and getItem accept a null list and report no rows.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.ui.fragment.TalkFragment;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class MyCircleFragmentListViewAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater inflater = null;
    /**
     * May be null; getCount then returns 0, so the list view does not ask getView for any row.
     */
    private ArrayList<Circle> circleList = null;

    public MyCircleFragmentListViewAdapter(Context context, ArrayList<Circle> circleList) {
        this.mContext = context;
        inflater = LayoutInflater.from(this.mContext);
        this.circleList = circleList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than throwing.
        return circleList == null ? 0 : circleList.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list there is no item and null is returned.
        return circleList == null ? null : circleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.circlepage_list_item, parent, false);
            viewHolder.photo_iv = (ImageView) convertView.findViewById(R.id.photo_iv);
            viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
            viewHolder.distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
            viewHolder.membernum_tv = (TextView) convertView.findViewById(R.id.membernum_tv);
            viewHolder.circletalk_tv = (TextView) convertView.findViewById(R.id.circletalk_tv);
            viewHolder.maxnum_tv = (TextView) convertView.findViewById(R.id.maxnum_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the talk listener can capture the circle shown in this row.
        final Circle circle = circleList.get(position);
        if (circle != null) {
            String cover = circle.getCover();
            String circleName = circle.getCircleName();
            String brief = circle.getBrief();
            double distance = circle.getDistance();
            circle.getJoin();
            int memberNum = circle.getMemberNum();
            int maxMemberNum = circle.getMaxNum();

            // Hidden on each bind, so the listener set next takes effect only if this view is made
            // visible.
            viewHolder.circletalk_tv.setVisibility(View.GONE);
            viewHolder.circletalk_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The circle is written to AppCacheManager first, then TalkFragment is
                    // launched with the map under the key "userInfoMap"; for example, circle id 42
                    // is put as the string "42" under circleId.
                    AppCacheManager.instance().updateCircle(circle);
                    HashMap<String, String> userInfoMap = new HashMap<String, String>();
                    userInfoMap.put("skyId", "0");
                    userInfoMap.put("circleId", circle.getId() + "");
                    ContainerHelper.launchFragmentToPut(MyCircleFragmentListViewAdapter.this.mContext, null, TalkFragment.class, "userInfoMap", userInfoMap);
                }
            });

            // Unlike the audit adapter, the third argument to adapterImageUrl is the image view's
            // tag rather than the view.
            ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(cover, 1, viewHolder.photo_iv.getTag()), viewHolder.photo_iv, CacheManager.instance().setImageOptions(3));
            viewHolder.name_tv.setText(circleName);
            viewHolder.content_tv.setText(brief);
            // The distance is turned into text by MixHelper.formatDistanceToString with 2 as the
            // second argument.
            viewHolder.distance_tv.setText(MixHelper.formatDistanceToString(distance, 2));
            // Both counts are shown one higher than stored; for example, a memberNum of 4 and a
            // maxNum of 9 display "5" and "10".
            viewHolder.membernum_tv.setText((memberNum + 1) + "");
            viewHolder.maxnum_tv.setText((maxMemberNum + 1) + "");
        }
        return convertView;
    }

    /**
     * Caches a row's child views so rebinding avoids repeated lookups.
     */
    class ViewHolder {
        ImageView photo_iv;
        TextView name_tv;
        TextView content_tv;
        TextView distance_tv;
        TextView membernum_tv;
        TextView circletalk_tv;
        TextView maxnum_tv;
    }

}
