/*
 * Binds a list of Ktv venues to ListView rows. Each row shows a cover image, name, address,
 * distance, a clamped star rating, the average spend and a favor marker. Each bind also attaches
 * two listeners that capture the current item: the search area serializes the venue to JSON and
 * launches MapNightLocationFragment, and the call area picks one phone number and opens
 * CallPhoneDialog. Each row shows either the call or the nocall area, depending on whether the
 * venue has a recommended manager or a non-empty phone. Rows are recycled through a ViewHolder
 * kept as the view tag, so every field is set again on each bind.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.ui.ainterface.INightFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapNightLocationFragment;
import org.quavoto.matrix.plugin.social.ui.view.CallPhoneDialog;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * NightFragment ListView 适配器
 */
public class  MyNightFragmentListViewAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private List<Ktv> ktvList = null;
	/**
	 * One field shared by every row. It is overwritten on each call click and only read inside
	 * that same click.
	 */
	private String clickphone = "";
	public MyNightFragmentListViewAdapter(Context context, List<Ktv> ktvList ,INightFragment iFragment){
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.ktvList = ktvList;
		
	}
	
	@Override
	public int getCount() {
		return ktvList.size();
	}

	@Override
	public Object getItem(int position) {
		return ktvList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Fetched before the recycle check and declared final so that the anonymous listeners
		// below use this row's item, not a later one.
		final Ktv ktv = ktvList.get(position);
		ViewHolder viewHolder = null;

		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.nightpage_list_item, parent, false);
			viewHolder.photo   =  (ImageView)convertView.findViewById(R.id.photo);
			viewHolder.title   =  (TextView)convertView.findViewById(R.id.title);
			viewHolder.area    =  (TextView)convertView.findViewById(R.id.area);
			viewHolder.distance = (TextView)convertView.findViewById(R.id.distance);
			viewHolder.unclick = (LinearLayout)convertView.findViewById(R.id.unclick);
			viewHolder.search  =  (RelativeLayout)convertView.findViewById(R.id.search);
			viewHolder.call    =  (RelativeLayout)convertView.findViewById(R.id.call);
			viewHolder.managername = (TextView)convertView.findViewById(R.id.managername);
			viewHolder.nocall    =  (RelativeLayout)convertView.findViewById(R.id.nocall);
			viewHolder.favor_iv = (ImageView)convertView.findViewById(R.id.favor_iv);
			//星星
			viewHolder.avgScore_rb = (RatingBar)convertView.findViewById(R.id.avgScore_rb);
			viewHolder.avgspend_tv = (TextView)convertView.findViewById(R.id.avgspend_tv);
			
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		String smallCover = ktv.getCover();
		String ktvName = ktv.getKtvName();
		String address = ktv.getAddress();
		String distance =  MixHelper.formatDistanceToString(ktv.getDistance(),2);
		// Stays empty when there is neither a manager nor a phone, which also clears a name left
		// on a recycled row.
		String managetname = "";
		int favorNum = ktv.getFavorNum();
		double avgScore = ktv.getAvgScore();//平均分，五分制
		int avgSpend = ktv.getAvgSpend();
		
		
		//得到是否有预订人，用于设置零号按钮是否可用
	    if(ktv.getRecomManager()!=null){//推荐经理
	    	managetname = ktv.getRecomManager().getNickName();
	    	String managetphone = ktv.getRecomManager().getPhone();
	    	// Every branch sets both call and nocall visibility, because a recycled row may arrive
	    	// in the opposite state.
	    	viewHolder.nocall.setVisibility(View.GONE);
	    	viewHolder.call.setVisibility(View.VISIBLE);
	    	
	    }else if(ktv.getPhone()!=null && !"".equals(ktv.getPhone())){//包房
	    	// With no recommended manager, a non-empty venue phone still shows the call area,
	    	// labelled with a fixed booking text instead of a person's name.
	    	managetname = "预定";
	    	String managetphone = ktv.getPhone();
	    	viewHolder.nocall.setVisibility(View.GONE);
	    	viewHolder.call.setVisibility(View.VISIBLE);
	    	
	    }else{//不提供包房
	    	// Only when there is neither a manager nor a phone does the nocall area replace the
	    	// call area.
	    	viewHolder.nocall.setVisibility(View.VISIBLE);
	    	viewHolder.call.setVisibility(View.GONE);
	    }		
 
		//配置数据
		ImageLoader.getInstance().displayImage(
				MyPictureDetailUtils.adapterImageUrl(smallCover, 1, viewHolder.photo),
				viewHolder.photo,
				CacheManager.instance().setImageOptions(3));
		
		viewHolder.title.setText(ktvName);
		viewHolder.area.setText(address);
		viewHolder.distance.setText(distance);
		viewHolder.managername.setText(managetname);
		// The marker shows for any positive favorNum and is hidden for zero or negative counts.
		if(favorNum>0){
			viewHolder.favor_iv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.favor_iv.setVisibility(View.GONE);
		}
		
		// Clamps the score into 0 to 5 before conversion, so 6.3 becomes 5.0, -1 becomes 0.0, and
		// 3.5 is left as is.
		if(avgScore >=5.0){
			avgScore = 5.0;
		}else if(avgScore <=0){
			avgScore = 0.0;
		}
		viewHolder.avgScore_rb.setRating(MixHelper.getShowAvgScore(avgScore));//平均分
		// The spend is prefixed with a fullwidth yen sign, so 120 shows as ￥120.
		viewHolder.avgspend_tv.setText("￥"+avgSpend);//平均消费
		
		//进入地图搜索界面
		viewHolder.search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The whole venue is passed to the map screen as a JSON string under the key
				// "ktv", inside a map handed over under "ktvInfo".
				HashMap<String , Object>ktvInfo = new HashMap<String , Object>();
				ktvInfo.put("ktv", JSON.toJSONString(ktv));
				
				ContainerHelper.launchFragmentToPut(mContext, null, MapNightLocationFragment.class, "ktvInfo", ktvInfo);
			}
		});
		
		
		//拨打电话
		viewHolder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                    // Numbers are chosen at click time: a non-empty manager phone from getManPhone
                    // wins, then the venue phone. If both are empty, the click does nothing.
                    if(!TextUtils.isEmpty(ktv.getManPhone())){
                    	CallPhoneDialog.show(ktv.getManPhone(), mContext);
                    }
                    else if(!TextUtils.isEmpty(ktv.getPhone())){
                             // The venue phone may list several numbers separated by an ASCII
                             // comma or a fullwidth comma, and the ASCII one is checked first.
                             // Only the first number is used, so "111,222" gives "111".
                             if(ktv.getPhone().contains(",")){
                                    clickphone = ktv.getPhone().split(",")[0];
                             }else if(ktv.getPhone().contains("，")){
                                    clickphone = ktv.getPhone().split("，")[0];
                             }else{
                                    clickphone = ktv.getPhone();
                             }
                             CallPhoneDialog.show(clickphone, mContext);
                    }
            }
		});



		
		// Passing null removes any listener left on a recycled row. Android's setOnClickListener
		// also marks the view clickable, so taps on nocall are taken by it rather than by the row.
		viewHolder.nocall.setOnClickListener(null);
		
		return convertView;
	}
	
	/**
	 * Static, so a holder keeps no reference to the adapter. It only caches the child views found
	 * when the row was inflated.
	 */
	private static class ViewHolder
	{
		
		ImageView photo;
		TextView title;
		TextView area;
		TextView distance;
		LinearLayout unclick;//预定不可用点击
		RelativeLayout call;//拨打mananger的号码
		RelativeLayout search;

		TextView managername;//零号经理的姓名
		RelativeLayout nocall;//不提供包房
		
		ImageView favor_iv;//已被点赞标记
		
		RatingBar avgScore_rb;
		TextView avgspend_tv;
		

	}
	
	

}
