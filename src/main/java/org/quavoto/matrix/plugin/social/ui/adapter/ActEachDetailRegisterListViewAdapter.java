/*
 * Backs a ListView of users registered for an activity, using the same inflate-once and
 * ViewHolder-tag pattern as the comment adapter. Each row shows the avatar, nickname, a sex icon,
 * the age and a last-login time, and rows have no click handling here.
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
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActRegistered;
import org.quavoto.matrix.plugin.social.ui.view.XCRoundImageView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class ActEachDetailRegisterListViewAdapter extends BaseAdapter{
	public final String TAG = "ActEachDetailRegisterListViewAdapter ";
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private ArrayList<ActRegistered> mActRegisterList = null;
	/**
	 * Held and exposed through setCurrentTime and getCurrentTime. The last-login text in getView
	 * is formatted with the one-argument getPublishTime, so this value does not affect it.
	 */
	private String m_czCurrentTime = "2015-4-29 12:12:12";
	public ActEachDetailRegisterListViewAdapter(Context context, ArrayList<ActRegistered> ActCommentList){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mActRegisterList = ActCommentList;
	}
	
	public void setCurrentTime(String currentTime){
		m_czCurrentTime = currentTime;
	}
	
	public String getCurrentTime(){
		return m_czCurrentTime;
	}

	@Override
	public int getCount() {
		return mActRegisterList.size();
	}

	@Override
	public Object getItem(int position) {
		return mActRegisterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder =null;      
	       if (convertView == null){          
	    	   viewHolder = new ViewHolder();         
	           // 获取huodong_eachdetail_register_item布局文件的视图          
	    	   convertView = inflater.inflate(R.layout.huodong_eachdetail_register_item, parent, false); 
	    	   viewHolder.mh_imgSponsorPhoto = (XCRoundImageView)convertView.findViewById(R.id.imgSponsorPhoto);
	    	   viewHolder.mh_tvSponsorName = (TextView)convertView.findViewById(R.id.tvSponsorName);
	    	   viewHolder.mh_imgSponsorSex = (ImageView)convertView.findViewById(R.id.imgSponsorSex);
	    	   viewHolder.mh_tvSponsorAge = (TextView)convertView.findViewById(R.id.tvSponsorAge);
	    	   viewHolder.mh_tvLastLoginTime = (TextView)convertView.findViewById(R.id.tvLastLoginTime);
	    	   viewHolder.mh_imgSignedCntArrow = (ImageView)convertView.findViewById(R.id.imgSignedCntArrow);
	    	   convertView.setTag(viewHolder);
	       } else{          // 取出holder       
	    	   viewHolder = (ViewHolder) convertView.getTag();      
	       }
		// A null entry skips binding, so the row keeps what the inflated or recycled view already
		// shows.
		final ActRegistered actRegistered = (ActRegistered)mActRegisterList.get(position);
		if(actRegistered != null){
			// The avatar URL is first passed through MyPictureDetailUtils.adapterImageUrl with 1
			// and the target view. The display options are chosen by the user's sex value.
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(actRegistered.getHeadurl(), 1
			, viewHolder.mh_imgSponsorPhoto), viewHolder.mh_imgSponsorPhoto
					, CacheManager.instance().setImageOptions(actRegistered.getSex()));
	    	   viewHolder.mh_tvSponsorName.setText(actRegistered.getNickname());
	    	   // Only sex 1 selects the male icon; 0, 2 or any other value shows the female icon.
	    	   if(actRegistered.getSex() == 1){
	    		   viewHolder.mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_male);
	    	   }else{
	    		   viewHolder.mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_female);
	    	   }
	    	   // Appending an empty string selects the CharSequence overload. setText(int) would
	    	   // treat the age as a string resource id and throw if no such resource exists.
	    	   viewHolder.mh_tvSponsorAge.setText(actRegistered.getAge() + ""); 
	    	   viewHolder.mh_tvLastLoginTime.setText(MixHelper.getPublishTime(actRegistered.getLogintime()));
		}
		return convertView;
	}
	
	/**
	 * Caches the row's views so that recycled rows avoid repeated findViewById calls.
	 */
	class ViewHolder{  
		XCRoundImageView mh_imgSponsorPhoto;
		TextView mh_tvSponsorName;
		ImageView mh_imgSponsorSex;
		TextView mh_tvSponsorAge;
		TextView mh_tvLastLoginTime;
		ImageView mh_imgSignedCntArrow;
	}  

}
