/*
 * Shows circle activity entries (CircleDynMsg) with circle name, date, a cover thumbnail, the
 * message, and an agree_tv action that is visible only for types 2 and 5. Rows are recycled
 * through a ViewHolder in the view tag, and each bind resets the action's visibility and listener
 * for the current entry. Tapping the action starts a progress dialog and routes by type to the
 * fragment's controller, cast to CircleDynamicController. Type 2 calls checkUserJoinCircle with
 * the entry id, circle id, sender sky id, code 1 and sender nickname, while type 5 calls
 * agreeJoinCircle with the entry id and circle id.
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
import org.quavoto.matrix.plugin.social.controller.CircleDynamicController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynMsg;
import org.quavoto.matrix.plugin.social.ui.fragment.CircleDynamicFragment;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class MyCircleDynamicFragmentListViewAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater inflater = null;
    /**
     * Backing list, read directly by every adapter method, so it must be non-null.
     */
    private ArrayList<CircleDynMsg> circleDynMsgList = null;

    /**
     * Its controller receives the agree actions and must be a CircleDynamicController for the
     * casts to succeed.
     */
    private CircleDynamicFragment circleDynamicFragment = null;

    public MyCircleDynamicFragmentListViewAdapter(Context context, CircleDynamicFragment circleDynamicFragment, ArrayList<CircleDynMsg> circleDynMsgList) {
        this.mContext = context;
        inflater = LayoutInflater.from(this.mContext);
        this.circleDynMsgList = circleDynMsgList;

        this.circleDynamicFragment = circleDynamicFragment;
    }

    @Override
    public int getCount() {
        return this.circleDynMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return circleDynMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is nothing to recycle; otherwise the holder comes
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.circledynamicpage_list_item, parent, false);
            viewHolder.circlename_tv = (TextView) convertView.findViewById(R.id.circlename_tv);
            viewHolder.createtime_tv = (TextView) convertView.findViewById(R.id.createtime_tv);
            viewHolder.circlecover_iv = (ImageView) convertView.findViewById(R.id.circlecover_iv);
            viewHolder.message_tv = (TextView) convertView.findViewById(R.id.message_tv);
            viewHolder.agree_tv = (TextView) convertView.findViewById(R.id.agree_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CircleDynMsg circleDynMsg = circleDynMsgList.get(position);
        if (circleDynMsg != null) {

            viewHolder.circlename_tv.setText(circleDynMsg.getCircleName());
            viewHolder.createtime_tv.setText(MixHelper.paserTimeYear(circleDynMsg.getCreateTime()));
            // A new map is built on each bind to request the cover at width 60, height 40 and mode
            // 1, all as strings, through the map form of adapterImageUrl.
            HashMap<String, String> pictureParams = new HashMap<String, String>();
            pictureParams.put("width", "60");
            pictureParams.put("height", "40");
            pictureParams.put("mode", "1");
            ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(circleDynMsg.getCircleCover(), pictureParams), viewHolder.circlecover_iv, CacheManager.instance().setImageOptions(3));
            viewHolder.message_tv.setText(circleDynMsg.getMessage());

            // Types 2 and 5 show the action and any other type hides it; for example type 3 gives
            // GONE. It is set each time because a recycled row keeps its previous visibility.
            if (circleDynMsg.getType() == 2) {
                viewHolder.agree_tv.setVisibility(View.VISIBLE);
            } else if (circleDynMsg.getType() == 5) {
                viewHolder.agree_tv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.agree_tv.setVisibility(View.GONE);
            }
            // The listener checks the type again when tapped; a type other than 2 or 5 does
            // nothing, although such rows hide the button anyway.
            viewHolder.agree_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (circleDynMsg.getType() == 2) {
                        // Type 2 passes the sender's sky id and nickname together with code 1.
                        ProgressDialogUtils.startProgressDialog(MyCircleDynamicFragmentListViewAdapter.this.mContext);
                        ((CircleDynamicController) MyCircleDynamicFragmentListViewAdapter.this.circleDynamicFragment.getController()).checkUserJoinCircle(circleDynMsg.getId(), circleDynMsg.getCircleid(), circleDynMsg.getFromSkyId(), 1, circleDynMsg.getFromNickName());
                    } else if (circleDynMsg.getType() == 5) {
                        // Type 5 needs only the entry id and the circle id.
                        ProgressDialogUtils.startProgressDialog(MyCircleDynamicFragmentListViewAdapter.this.mContext);
                        ((CircleDynamicController) MyCircleDynamicFragmentListViewAdapter.this.circleDynamicFragment.getController()).agreeJoinCircle(circleDynMsg.getId(), circleDynMsg.getCircleid());
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches a row's five child views for reuse.
     */
    class ViewHolder {
        TextView circlename_tv;
        TextView createtime_tv;
        ImageView circlecover_iv;
        TextView message_tv;
        TextView agree_tv;
    }

}
