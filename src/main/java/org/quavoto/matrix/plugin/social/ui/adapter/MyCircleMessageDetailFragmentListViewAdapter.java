/*
 * Lists the replies to a circle message (CircleDynamicReply), each row showing an avatar, the
 * nickname, the date, and a combined "nickname:content" line. In that line the nickname and the
 * colon are colored with fragment_text_shallowgray2. Rows are recycled through a ViewHolder stored
 * in the view tag.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamicReply;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class MyCircleMessageDetailFragmentListViewAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater inflater = null;
    /**
     * Backing list, read directly by each adapter method, so it must be non-null.
     */
    private ArrayList<CircleDynamicReply> circleDynamicReplyList = null;

    public MyCircleMessageDetailFragmentListViewAdapter(Context context, ArrayList<CircleDynamicReply> circleDynamicReplyList) {
        this.mContext = context;
        inflater = LayoutInflater.from(this.mContext);
        this.circleDynamicReplyList = circleDynamicReplyList;
    }

    @Override
    public int getCount() {
        return this.circleDynamicReplyList.size();
    }

    @Override
    public Object getItem(int position) {
        return circleDynamicReplyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and child lookups happen only for a row that is not being recycled.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.circlemessagedetailpage_list_item, parent, false);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            viewHolder.photo_iv = (ImageView) convertView.findViewById(R.id.photo_iv);
            viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CircleDynamicReply circleDynamicReply = circleDynamicReplyList.get(position);
        if (circleDynamicReply != null) {
            String nickName = circleDynamicReply.getNickName();
            long createTime = circleDynamicReply.getCreateTime();
            String content = circleDynamicReply.getContent();
            String headUrl = circleDynamicReply.getHeadUrl();

            viewHolder.name_tv.setText(nickName);
            viewHolder.time_tv.setText(MixHelper.paserTimeYear(createTime));

            // The name and content are joined with a colon; for example, nickname "abc" and
            // content "hello" give "abc:hello", and the span below runs from 0 to 4, covering
            // "abc:".
            SpannableStringBuilder builder = new SpannableStringBuilder(nickName + ":" + content);
            // The color is read from the color resource on each bind.
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.fragment_text_shallowgray2));
            // The end is nickName.length() + 1 so the colon takes the color too;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
            builder.setSpan(greenSpan, 0, nickName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.text.setText(builder);

            // The avatar loads with CacheManager preset 2, and the URL is adapted using the image
            // view's tag.
            ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(headUrl, 1, viewHolder.photo_iv.getTag()), viewHolder.photo_iv, CacheManager.instance().setImageOptions(2));
        }
        return convertView;
    }

    /**
     * Fields start as null and are filled once, when the row is inflated.
     */
    class ViewHolder {
        TextView text = null;
        TextView name_tv = null;
        TextView time_tv = null;
        ImageView photo_iv = null;
    }

}
