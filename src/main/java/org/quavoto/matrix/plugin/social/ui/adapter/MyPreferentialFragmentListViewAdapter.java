/*
 * Binds a list of KtvManFavor offers to rows through a recycled ViewHolder, filling a thumbnail,
 * brief, validity range and remark. An offer whose skyId equals the cached user's skyId counts as
 * the viewer's own. For those, the phone button is hidden and an expiry label appears once the
 * current time reaches disableTime. Other offers show the phone button, which opens
 * CallPhoneDialog with the one phone number given to the constructor, the same for every row.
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

import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvManFavor;
import org.quavoto.matrix.plugin.social.ui.view.CallPhoneDialog;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 优惠活动列表的adapter
 */
public class MyPreferentialFragmentListViewAdapter extends BaseAdapter {
	/*
	 * 相关数据定义
	 */
	private Context mContext = null;// 相关的上下文数据
	private LayoutInflater inflater = null;// 布局填充器
	/**
	 * Public, and getCount and getView read it directly, so changes to this list appear only after
	 * notifyDataSetChanged.
	 */
	public List<KtvManFavor> ktvManFavorList = null;
	private String phone = "";//经理的电话

	// 构造
	public MyPreferentialFragmentListViewAdapter(Context mContext, List<KtvManFavor> ktvManFavorlist, String phone) {
		super();
		this.mContext = mContext;// 获取上下文内容
		this.phone=phone;//获取经理的电话号码
		inflater = LayoutInflater.from(this.mContext);// 创建布局填充器
		this.ktvManFavorList=ktvManFavorlist;
	}
	public int getCount() {
		return ktvManFavorList.size();
	}
	public Object getItem(int position) {
		return ktvManFavorList.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 首次创建data list item
		if (convertView == null) {
			holder = new ViewHolder();
			// 获取新的view
			convertView = inflater.inflate(R.layout.preferentialpage_list_item, parent, false);
			// 开始给数据定义ui
			holder.imgUrl_iv = (ImageView) convertView.findViewById(R.id.imgUrl_iv);// 照片
			holder.brief_tv = (TextView) convertView.findViewById(R.id.brief_tv);// 主题
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);// 时间
			holder.remark_tv = (TextView) convertView.findViewById(R.id.remark_tv);// 简介
			holder.imgManagerPhone=(ImageView) convertView.findViewById(R.id.imgManagerPhone);
			holder.tvAlreadyOver=(TextView) convertView.findViewById(R.id.tvAlreadyOver);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the holder stored in its tag instead of looking its views up
			// again.
			holder = (ViewHolder) convertView.getTag();
		}
		KtvManFavor ktvManfavor = ktvManFavorList.get(position);
		// A null entry skips all binding, so a recycled row keeps the content of the row it last
		// showed.
		if (ktvManfavor != null) {
			String imgUrl = ktvManfavor.getImgUrl();
			String brief = ktvManfavor.getBrief();
			long ableTime = ktvManfavor.getAbleTime();
			long disableTime = ktvManfavor.getDisableTime();
			String remark = ktvManfavor.getRemark();
			long skyId=ktvManfavor.getSkyId();
			// Every branch sets both views, because a recycled row may still carry the visibility
			// chosen for another offer.
			if(skyId==CacheManager.instance().getUser().getSkyId()){//我发的优惠活动
				holder.imgManagerPhone.setVisibility(View.GONE);
				// disableTime is compared with System.currentTimeMillis, so it is read as epoch
				// milliseconds. An offer ending at exactly the current millisecond already counts
				// as over.
				if(System.currentTimeMillis()>=disableTime){
					holder.tvAlreadyOver.setVisibility(View.VISIBLE);
				}else{
					holder.tvAlreadyOver.setVisibility(View.GONE);
				}
				
			}else{
				holder.imgManagerPhone.setVisibility(View.VISIBLE);
				holder.tvAlreadyOver.setVisibility(View.GONE);
			}
			// A new listener is attached on every bind, replacing the one left from the row's
			// previous use.
			holder.imgManagerPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					CallPhoneDialog.show(phone,MyPreferentialFragmentListViewAdapter.this.mContext);
				}
			});
			holder.brief_tv.setText(brief);
			// Shows the start and end times, each formatted by MixHelper.paserTimeYear and joined
			// by the character 至.
			holder.time_tv.setText(MixHelper.paserTimeYear(ableTime)+"至"+MixHelper.paserTimeYear(disableTime));
			holder.remark_tv.setText(remark);
			
			// 约束器
			HashMap<String, String> map = new HashMap<String, String>();// 存入规格参数
			// The thumbnail is requested at 48 by 32 in mode 1, through the same URL builder and
			// image options 3 that the circle search list uses.
			map.put("width", 48 + "");
			map.put("height", 32 + "");
			// 长宽模式
			map.put("mode", 1 + "");
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(imgUrl, map), holder.imgUrl_iv, CacheManager.instance().setImageOptions(3));
		}
		return convertView;
	}
	// 手动构造handlerItem
	class ViewHolder {
		/* R.layout.preferentialpage_list_item */
		// 照片，经理电话，主题，时间，简介，已结束标记
		ImageView imgUrl_iv, imgManagerPhone;
		TextView brief_tv, time_tv, remark_tv,tvAlreadyOver;
	}
}
