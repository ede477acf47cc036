/*
 * Binds a list of ManagerList entries to ListView rows that show a coupon badge, an avatar, a
 * nickname, and message and phone areas. getView reuses recycled rows through a ViewHolder kept in
 * the row's tag. On every call it rebinds each view and replaces the click listeners, so they
 * capture the current entry's skyid and phone. The message area opens TalkFragment, the phone area
 * shows CallPhoneDialog, and a tap on the row opens ManagerFragment or UserManagerFragment. Which
 * fragment opens depends on whether the entry's skyid equals PrefManager's last sky id.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ManagerList;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.ManagerFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TalkFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.UserManagerFragment;
import org.quavoto.matrix.plugin.social.ui.view.CallPhoneDialog;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class NightManagerListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Held by reference, not copied; getCount and getView read it on every call.
	 */
	public ArrayList<ManagerList> manList;
	/**
	 * One value for the whole adapter; it is sent unchanged as "distance" to UserManagerFragment
	 * on every row tap.
	 */
	private double distance=0;
	
	public NightManagerListAdapter (Context context,ArrayList<ManagerList> manList,double distance){
		this.context=context;
		this.manList=manList;
		this.distance=distance;
	}

	@Override
	public int getCount() {
		return manList.size();
	}

	@Override
	public Object getItem(int position) {
		return manList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle; attachToRoot is false because the
		// ListView attaches the returned row itself.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_night_manager_list, parent,false);
			holder.iv_manager_coupon = (ImageView) convertView.findViewById(R.id.iv_manager_coupon);
			holder.iv_manager_head = (ImageView) convertView.findViewById(R.id.iv_manager_head);
			holder.rl_manager_message = (RelativeLayout) convertView.findViewById(R.id.rl_manager_message);
			holder.rl_manager_phone = (RelativeLayout) convertView.findViewById(R.id.rl_manager_phone);
			holder.iv_manager_message=(ImageView) convertView.findViewById(R.id.iv_manager_message);
			holder.iv_manager_phone=(ImageView) convertView.findViewById(R.id.iv_manager_phone);
			holder.tv_manager_name=(TextView) convertView.findViewById(R.id.tv_manager_name);
			convertView.setTag(holder);
		}
		else{
			// A recycled row already carries the holder set by setTag when it was first inflated.
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Every view below is rewritten for this entry because a recycled row still shows the
		// previous one; for this reason the coupon badge is set to VISIBLE or GONE on both
		// branches.
		ManagerList manager=manList.get(position);
		//判断是否优惠券
		if(manager.getFavor() == 1){
			holder.iv_manager_coupon.setVisibility(View.VISIBLE);
		}else{
			holder.iv_manager_coupon.setVisibility(View.GONE);
		}
		
		//设置头像
		ImageLoader.getInstance().displayImage(
				MyPictureDetailUtils.adapterImageUrl(manager.getHeadurl(),
						1, holder.iv_manager_head.getTag()),
						holder.iv_manager_head,
				CacheManager.instance().setImageOptions(2));
		//设置昵称
		holder.tv_manager_name.setText(manager.getNickname());
		
		//设置通话
		final String managerPhone=manager.getPhone();
		// Both values are final so the anonymous listeners can capture them; the listeners are
		// replaced on each getView, so a recycled row never fires with an old id.
		final long skyId=manager.getSkyid();
		holder.rl_manager_message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the entry's id equals PrefManager's last sky id, tapping message does
				// nothing; this check runs before the login check.
				if(skyId==PrefManager.instance().getLastSkyId()){
					return;
				}
				//跳转去登陆界面
				if(CustomManager.needLogin((FragmentActivity) context))
					return;
				
				// Only positive ids open a chat. The map values are strings, for example skyId 42
				// becomes "42", and circleId is always "0"; the map goes under the key
				// "userInfoMap".
				if(skyId>0){
					HashMap<String, String> hashMap = new HashMap<>();
	           	 	hashMap.put("skyId",skyId+"");
	           		hashMap.put("circleId","0");
	           		ContainerHelper.launchFragmentToPut(context, null, TalkFragment.class, "userInfoMap", hashMap);
				}
			}
		});
		//通话
		holder.rl_manager_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This is the same own-id guard as for the message area, so the dialog never opens
				// for that entry.
				if(skyId==PrefManager.instance().getLastSkyId()){
					return;
				}
				
				// A null or empty phone opens no dialog.
				if(!TextUtils.isEmpty(managerPhone)){
					CallPhoneDialog.show(managerPhone, context);
				}
			}
		});
		holder.iv_manager_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		holder.iv_manager_message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// A tap anywhere on the row opens a manager page.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// On a matching id, ManagerFragment gets only the boxed long skyId under
				// "managerInfo", with no distance.
				if(skyId==PrefManager.instance().getLastSkyId()){
					HashMap<String, Object> hashMap = new HashMap<>();
			           hashMap.put("skyId", skyId);
			           ContainerHelper.launchFragmentToPut(context, null, ManagerFragment.class, 
			                "managerInfo", hashMap);
					return;
				}
				
				// Otherwise UserManagerFragment gets skyId passed through fastjson's JSON.toJSON
				// plus the adapter's distance, also under "managerInfo".
				HashMap<String, Object> hashMap = new HashMap<>();
		           hashMap.put("skyId", JSON.toJSON(skyId));
		           hashMap.put("distance", distance);
		           ContainerHelper.launchFragmentToPut(context, null, UserManagerFragment.class, 
		        		   "managerInfo", hashMap);
			}
		});
		return convertView;
	}
	/**
	 * Caches the findViewById results once per inflated row so that rebinding skips the view
	 * lookups.
	 */
	private static class ViewHolder{
		private ImageView iv_manager_head,iv_manager_coupon,iv_manager_message,iv_manager_phone;
		private RelativeLayout rl_manager_message,rl_manager_phone;
		private TextView tv_manager_name;
	}
}
