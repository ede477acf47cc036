/*
 * Binds KtvManFavor coupon entries to ListView rows. Each row shows the coupon image, an official
 * badge, title, validity period and remark, plus the issuing manager's avatar, nickname and
 * contact areas. getView recycles rows through a ViewHolder in the row's tag, rebinds each view
 * and installs new listeners capturing the entry's skyId and phone. The message area opens
 * TalkFragment after the login check, the phone area shows CallPhoneDialog, and the manager block
 * opens ManagerFragment or UserManagerFragment. Which one it opens depends on whether skyId equals
 * PrefManager's last sky id; the constructor's distance goes along to UserManagerFragment.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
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
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvManFavor;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.ManagerFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TalkFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.UserManagerFragment;
import org.quavoto.matrix.plugin.social.ui.view.CallPhoneDialog;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class NightMoreCouponAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Held by reference, not copied; getCount and getView read it directly.
	 */
	public ArrayList<KtvManFavor> ktvManFavors;
	/**
	 * Shared by all rows; it is forwarded only in the UserManagerFragment map.
	 */
	private double distance=0;
	
	public NightMoreCouponAdapter(Context context, ArrayList<KtvManFavor> ktvManFavors, double distance){
		this.context = context;
		this.ktvManFavors = ktvManFavors; 
		this.distance=distance;
	}

	@Override
	public int getCount() {
		return ktvManFavors.size();
	}

	@Override
	public Object getItem(int position) {
		return ktvManFavors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate only when there is no row to recycle, then cache every child view in the holder.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_night_more_coupon, parent,false);
			holder.iv_coupon_head = (ImageView) convertView.findViewById(R.id.iv_coupon_head);
			holder.iv_coupon_official = (ImageView) convertView.findViewById(R.id.iv_coupon_official);
			holder.tv_coupon_title = (TextView) convertView.findViewById(R.id.tv_coupon_title);
			holder.tv_coupon_time = (TextView) convertView.findViewById(R.id.tv_coupon_time);
			holder.tv_coupon_week = (TextView) convertView.findViewById(R.id.tv_coupon_week);
			holder.iv_manager_head = (ImageView) convertView.findViewById(R.id.iv_manager_head);
			holder.tv_manager_name = (TextView) convertView.findViewById(R.id.tv_manager_name);
			holder.rl_manager_message = (RelativeLayout) convertView.findViewById(R.id.rl_manager_message);
			holder.rl_manager_phone = (RelativeLayout) convertView.findViewById(R.id.rl_manager_phone);
			holder.iv_manager_message=(ImageView) convertView.findViewById(R.id.iv_manager_message);
			holder.iv_manager_phone=(ImageView) convertView.findViewById(R.id.iv_manager_phone);
			holder.rl_manager = (RelativeLayout) convertView.findViewById(R.id.rl_manager);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// The entry is fetched once here; the later ktvManFavors.get(position) calls return this
		// same element.
		KtvManFavor  moreCouponBean=ktvManFavors.get(position);
		//设置头像
		ImageLoader.getInstance().displayImage(
				MyPictureDetailUtils.adapterImageUrl(moreCouponBean.getImgUrl(), 1,
						holder.iv_coupon_head.getTag()), 
						holder.iv_coupon_head, CacheManager.instance().setImageOptions(3));
		
		//判断是否官方优惠券
		if(moreCouponBean.getRecom()==0){
			// recom 0 shows the official badge and -1 hides it.
			holder.iv_coupon_official.setVisibility(View.VISIBLE);
		}else if(moreCouponBean.getRecom()==-1){
			holder.iv_coupon_official.setVisibility(View.GONE);
		}
		//优惠券标题
		holder.tv_coupon_title.setText(moreCouponBean.getBrief());
		//优惠券时间
		long ableTime=ktvManFavors.get(position).getAbleTime();
		// Both times go through MixHelper.paserTimeYear and are joined by "至", followed by the
		// remark in parentheses, all in #cccccc font spans parsed by Html.fromHtml. For example,
		// times A and B with remark R give "A至B(R)". A null remark is concatenated as the text
		// "null".
		long disableTime=ktvManFavors.get(position).getDisableTime();
		holder.tv_coupon_time.setText(Html.fromHtml("<font color='#cccccc'>"+MixHelper.paserTimeYear(ableTime)+"至"+MixHelper.paserTimeYear(disableTime)+
				"</font><font color='#cccccc'>("+ktvManFavors.get(position).getRemark()+")"+"</font>"));
		
		// The same remark is shown again on its own in the week field.
		holder.tv_coupon_week.setText(ktvManFavors.get(position).getRemark());
		//管理头像
		ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(moreCouponBean.getHeadUrl(), 1,
				holder.iv_manager_head.getTag()), holder.iv_manager_head, CacheManager.instance().setImageOptions(2));
				
		//管理名字
		holder.tv_manager_name.setText(moreCouponBean.getNickName());
		
		//设置通话
		final String phone=moreCouponBean.getPhone();
		// Captured for the message listener; unlike the row listener's guard, nothing here checks
		// the id's sign or compares it with the last sky id.
		final long managerSkyId=moreCouponBean.getSkyId();
		holder.rl_manager_message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转去登陆界面
				if(CustomManager.needLogin((FragmentActivity) context))
					return;
				
				// The id is converted to a string ("42" for 42) and circleId is fixed at "0",
				// under the key "userInfoMap".
				HashMap<String, String> hashMap = new HashMap<>();
	           	 	hashMap.put("skyId",managerSkyId+"");
	           		hashMap.put("circleId","0");
	           		ContainerHelper.launchFragmentToPut(context, null, TalkFragment.class, "userInfoMap", hashMap);
			}
		});
		
		holder.rl_manager_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null or empty phone shows no dialog.
				if(!TextUtils.isEmpty(phone)){
					CallPhoneDialog.show(phone,context);
				}
			}
		});
		holder.iv_manager_message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		holder.iv_manager_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// Holds the same getter value as managerSkyId and is captured by the manager-block
		// listener.
		final long skyId = moreCouponBean.getSkyId();
		// Only the manager block opens a manager page here, not the whole row.
		holder.rl_manager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On a match, ManagerFragment gets the boxed skyId only.
				if(skyId == PrefManager.instance().getLastSkyId()){
					HashMap<String, Object> hashMap = new HashMap<>();
			           hashMap.put("skyId", skyId);
			           ContainerHelper.launchFragmentToPut(context, null, ManagerFragment.class, 
			                "managerInfo", hashMap);
					return;
				}
				
				// Otherwise UserManagerFragment gets skyId via JSON.toJSON and the adapter's
				// distance, under "managerInfo".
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
	 * Caches the child views of one inflated row; the fields are read directly by getView.
	 */
	private static class ViewHolder{
		ImageView iv_coupon_head,iv_coupon_official,iv_manager_head,iv_manager_message,iv_manager_phone;
		TextView tv_coupon_title,tv_coupon_time,tv_coupon_week,tv_manager_name;
		RelativeLayout rl_manager_message,rl_manager_phone,rl_manager;
	}
}
