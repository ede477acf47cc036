/*
 * Binds a list of UserDynamicReply entries to recycled list rows. Each row shows the replier's
 * avatar, nickname, text, a formatted time and an optional first image. getView inflates a row
 * once, keeps its child views in a ViewHolder stored as the row's tag, and rebinds that holder for
 * every position. Tapping an avatar goes through ContainerHelper to MeFragment when the reply
 * belongs to the cached current user, and to PersonFragment for anyone else.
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
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamicReply;
import org.quavoto.matrix.plugin.social.ui.fragment.MeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.PersonFragment;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class MyDynamicReplyFragmentListViewAdapter extends BaseAdapter{

	private Context mContext=null;
	private LayoutInflater inflater=null;
	/**
	 * Held by reference and read on every getCount and getView call, so it must not be null.
	 */
	private ArrayList<UserDynamicReply> friendDynamicReplyList=null;
	
	public MyDynamicReplyFragmentListViewAdapter(Context context,ArrayList<UserDynamicReply> friendDynamicReplyList ){
		mContext=context;
		inflater=LayoutInflater.from(mContext);
		this.friendDynamicReplyList=friendDynamicReplyList;
	}
	
	@Override
	public int getCount() {
		
		return this.friendDynamicReplyList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return this.friendDynamicReplyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just row positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		// A null convertView means the ListView has no recycled row to offer, so a new one is
		// inflated and its children are looked up once; later binds reuse them through the tag.
		if (convertView == null) {
			
			viewHolder=new ViewHolder();
			
			// attachToRoot is false so the ListView, not the inflater, adds the row to the parent.
			convertView=inflater.inflate(R.layout.dynamicreplypage_list_item, parent,false);
			
			viewHolder.mh_imgHeadPhoto=(ImageView)convertView.findViewById(R.id.imgHeadPhoto);
			viewHolder.mh_tvName=(TextView)convertView.findViewById(R.id.tvName);
			viewHolder.mh_tvContent=(TextView)convertView.findViewById(R.id.tvContent);
			viewHolder.mh_tvCreateTime=(TextView)convertView.findViewById(R.id.tvCreateTime);
			viewHolder.mh_imgDynamicFirst=(ImageView)convertView.findViewById(R.id.imgDynamicFirst);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		final UserDynamicReply userDynamicReply=this.friendDynamicReplyList.get(position);
		
		if(userDynamicReply != null){
			
			String headUrl=userDynamicReply.getHeadUrl();
			String nickName=userDynamicReply.getNickName();
			String content=userDynamicReply.getContent();
			long createTime=userDynamicReply.getCreateTime();
			String dynFirstImg=userDynamicReply.getDynFirstImg();
			
			
			viewHolder.mh_tvName.setText(nickName);
			viewHolder.mh_tvContent.setText(content);
			viewHolder.mh_tvCreateTime.setText(MixHelper.getPublishTime(createTime));
			// The avatar URL goes through MyPictureDetailUtils.adapterImageUrl with the target
			// view, and ImageLoader then loads the result into that view.
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(headUrl, 1, viewHolder.mh_imgHeadPhoto),viewHolder.mh_imgHeadPhoto, 
					CacheManager.instance().setImageOptions(2));
			
			// A fresh listener is set on every bind and replaces the one from the row's previous
			// position. It captures the final userDynamicReply, so a tap acts on the reply shown
			// now.
			viewHolder.mh_imgHeadPhoto.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					long skyId=userDynamicReply.getSkyId();
					
					// Compares against the cached current user. For example, a reply with skyId 42
					// from a user whose own skyId is 42 opens MeFragment, but only when
					// AppCommonInfo allows it; otherwise the tap does nothing.
					if(skyId==CacheManager.instance().getUser().getSkyId()){
						if(AppCommonInfo.getOtherCanEnterMyPage()==true){
							HashMap<String, String> userInfoMap = new HashMap<String, String>();
							userInfoMap.put("hasBackBtn", "true");
							ContainerHelper.launchFragmentToPut(mContext, null,MeFragment.class, "userInfoMap", userInfoMap);
						}
					}else{
						HashMap<String, String> userInfoMap = new HashMap<String, String>();
						// The map holds only strings, so skyId is passed as its decimal text; for
						// example, 42 becomes "42".
						userInfoMap.put("skyId", skyId+"");
						ContainerHelper.launchFragmentToPut(mContext, null,PersonFragment.class, "userInfoMap", userInfoMap);
					}		
				}			
			});
			
			// Visibility is set in both branches because a recycled row may still carry the state
			// from its last position. Both null and empty mean there is no image.
			if(dynFirstImg==null||"".equals(dynFirstImg)){
				viewHolder.mh_imgDynamicFirst.setVisibility(View.GONE);
			}else{
				ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(dynFirstImg, 1, viewHolder.mh_imgDynamicFirst),viewHolder.mh_imgDynamicFirst, 
						CacheManager.instance().setImageOptions(3));
				viewHolder.mh_imgDynamicFirst.setVisibility(View.VISIBLE);
			}
		
		}else{
			// For a null entry the listener is removed and the image is hidden, so a recycled row
			// does not keep the previous reply's click target.
			viewHolder.mh_imgHeadPhoto.setOnClickListener(null);
			viewHolder.mh_imgDynamicFirst.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		
		ImageView mh_imgHeadPhoto;
		TextView  mh_tvName;
		TextView  mh_tvContent;
		TextView  mh_tvCreateTime;
		ImageView mh_imgDynamicFirst;
			
	}

}
