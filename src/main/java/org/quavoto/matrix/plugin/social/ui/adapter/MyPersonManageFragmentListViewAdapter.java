/*
 * Lists group members with avatar, nickname, sex icon and age, and reports taps on the avatar or
 * the kick control to a listener as ITEM_PHOTO or ITEM_KICK, together with that member. A flag set
 * through setAllControl decides whether kick controls appear. Even when the flag is set, the row
 * whose sky id equals the sky id of CacheManager's current user hides its kick control.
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
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class MyPersonManageFragmentListViewAdapter extends BaseAdapter {
    public static enum ITEMS { ITEM_PHOTO, ITEM_KICK };
    /**
     * Callers implement this to act on taps; when the listener is null, both taps do nothing.
     */
    public static interface IMyPersonManageAdapter 
    {
    	public void onClick(ITEMS item, UserInfo user);
    };
    private Context mContext = null;
    private LayoutInflater inflater = null;
    /**
     * Defaults to true, so kick controls show until setAllControl(false). A change takes effect
     * only when getView runs again, so call notifyDataSetChanged after setting it.
     */
    private boolean m_bAllControl = true;
    private ArrayList<UserInfo> members = null;
    private IMyPersonManageAdapter mIMyPersonManageAdapter = null;

    public MyPersonManageFragmentListViewAdapter(Context context, ArrayList<UserInfo> members, IMyPersonManageAdapter listener) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.members = members;
        mIMyPersonManageAdapter = listener;
    }

    public boolean getAllControl() {
        return m_bAllControl;
    }

    public void setAllControl(boolean b) {
        this.m_bAllControl = b;
    }

    @Override
    public int getCount() {
        // Reads the members list live, so changes to it need notifyDataSetChanged; an empty list
        // gives zero rows.
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row inflates the layout and caches its child views in the tag. A reused row takes
        // them back, so the visibility and listeners below are set on every bind to drop the
        // previous member's state.
        if (convertView == null) {
        	viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.personmanagepage_list_item, parent, false);
            viewHolder.photo_iv = (ImageView) convertView.findViewById(R.id.photo_iv);
            viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.imgSponsorSex = (ImageView) convertView.findViewById(R.id.imgSponsorSex);
            viewHolder.tvSponsorAge = (TextView) convertView.findViewById(R.id.tvSponsorAge);
            viewHolder.delete = (RelativeLayout) convertView.findViewById(R.id.delete);
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserInfo userInfo = members.get(position);
        // Null entries still count as rows, but nothing is bound for them.
        if (userInfo != null) {
            String url = userInfo.getHeadUrl();
    		String name = userInfo.getNickName();
            int sex = userInfo.getSex();
            int age = userInfo.getAge();
                // Sex 1 picks image option set 1, and any other value picks set 2. The URL goes
                // through MyPictureDetailUtils along with the image view's tag.
                ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(url, 1, viewHolder.photo_iv.getTag()),
                		viewHolder.photo_iv, CacheManager.instance().setImageOptions(sex == 1 ? 1/*MALE*/ : 2/*FEMALE*/));
            viewHolder.name_tv.setText(name);
            // Only sex 1 shows the male icon; 0, 2 or any other code shows the female one.
            if (sex == 1) {
            	viewHolder.imgSponsorSex.setBackgroundResource(R.drawable.nearby_activity_sex_male);
            } else {
            	viewHolder.imgSponsorSex.setBackgroundResource(R.drawable.nearby_activity_sex_female);
            }
            // Concatenating with an empty string makes the age text rather than a string resource
            // id.
            viewHolder.tvSponsorAge.setText("" + age);
            viewHolder.photo_iv.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {
			        if (mIMyPersonManageAdapter != null)
			        	mIMyPersonManageAdapter.onClick(ITEMS.ITEM_PHOTO, userInfo);
	            }
	        });
            // 不能踢出自己
            viewHolder.delete.setVisibility(m_bAllControl && (userInfo.getSkyId() != CacheManager.instance().getUser().getSkyId()) ? View.VISIBLE : View.GONE);
            // The kick listener is set even when the control is hidden, but a hidden view receives
            // no taps.
            viewHolder.delete.setOnClickListener(new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {
			        if (mIMyPersonManageAdapter != null)
			        	mIMyPersonManageAdapter.onClick(ITEMS.ITEM_KICK, userInfo);
	            }
	        });
        }
        return convertView;
    }

    /**
     * Caches a row's five child views so that findViewById runs only once per inflated row.
     */
    class ViewHolder
    {
    	ImageView photo_iv;
    	
    	TextView name_tv;
    	ImageView imgSponsorSex;
    	TextView tvSponsorAge;
    	
    	RelativeLayout delete;
    }
}
