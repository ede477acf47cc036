/*
 * Lists blocked users (GetLockUsersResponse.LockInfo), each row showing an avatar, a nickname and
 * the time the user was blocked, formatted by MixHelper.getPublishTime. Rows are recycled through
 * a ViewHolder stored in the view tag. The rows are display-only, with no click handling.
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

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetLockUsersResponse;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class MyBlackListFragmentListViewAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater inflater = null;

    /**
     * Held by reference and read on every call, so it must be non-null while the adapter is
     * attached.
     */
    private ArrayList<GetLockUsersResponse.LockInfo> blackList = null;

    public MyBlackListFragmentListViewAdapter(Context context, ArrayList<GetLockUsersResponse.LockInfo> blackList) {
        this.mContext = context;
        this.blackList = blackList;
        inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return this.blackList.size();
    }

    @Override
    public Object getItem(int position) {
        return blackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and view lookups happen only when the list view has no row to recycle.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.blacklist_item, parent, false);
            viewHolder.photo_iv = (ImageView) convertView.findViewById(R.id.photo_iv);
            viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.tvIntoBlackTime = (TextView) convertView.findViewById(R.id.tvIntoBlackTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GetLockUsersResponse.LockInfo userInfo = blackList.get(position);
        if (userInfo != null) {

            String url = userInfo.getHeadUrl();
            String nickName = userInfo.getNickName();

            // The image option preset depends on sex: a value of 1 gives preset 1, any other value
            // gives preset 2, so for example sex 2 loads with preset 2.
            int defaultHeadRes = userInfo.getSex() == 1 ? 1 : 2;
            ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(url, 1, viewHolder.photo_iv), viewHolder.photo_iv, CacheManager.instance().setImageOptions(defaultHeadRes));
            viewHolder.name_tv.setText(nickName);
            // The stored lock time is turned into display text by MixHelper.getPublishTime.
            viewHolder.tvIntoBlackTime.setText(MixHelper.getPublishTime(userInfo.getLockTime()));
        }
        return convertView;
    }

    /**
     * Holds a row's three child views so rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView photo_iv;
        TextView name_tv;
        TextView tvIntoBlackTime;

    }

}
