/*
 * Adapter that fills a list with the current user's own night-venue evaluations, one row per
 * MyKtvEvaluation. getView reuses inflated rows through a ViewHolder stored as the view tag. The
 * avatar and nickname come from the cached logged-in user; scores, spend, time, photos, like state
 * and venue details come from the evaluation at that position. Taps on the venue block open the
 * venue detail fragment. Taps on the like block go to the owning fragment's controller. Taps on
 * the comment block or the whole row open the comment detail fragment with the evaluation
 * serialized to JSON.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MyCommentNightController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MyKtvEvaluation;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightCommentDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.MyCommentNightFragment;
import org.quavoto.matrix.plugin.social.ui.view.NoScrollGridView;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * @说明 我的->我的评价   夜吧评价列表适配器
 */
public class MyCommentNightAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Public list read on every getCount, getItem and getView call; positions index straight into
	 * it, so its size must match what the list view was last told.
	 */
	public ArrayList<MyKtvEvaluation> ktvEvaluations;
	/**
	 * Owning fragment; its controller is cast to MyCommentNightController when the like block is
	 * tapped, so the fragment must supply a controller of that type.
	 */
	private MyCommentNightFragment myCommentNightFragment;

	public MyCommentNightAdapter(Context context,
			MyCommentNightFragment myCommentNightFragment, ArrayList<MyKtvEvaluation> ktvEvaluations) {
		this.context = context;
		this.ktvEvaluations = ktvEvaluations;
		this.myCommentNightFragment = myCommentNightFragment;
	}

	@Override
	public int getCount() {
		return ktvEvaluations.size();
	}

	@Override
	public Object getItem(int position) {
		return ktvEvaluations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// First use of a row: inflate it and look up every child once, keeping them in the tag so
		// recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_my_comment_night, parent, false);
			holder.photo_iv = (ImageView) convertView.findViewById(R.id.photo_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.avgScore_rb = (RatingBar) convertView.findViewById(R.id.avgScore_rb);
			holder.avgSpend_tv = (TextView) convertView.findViewById(R.id.avgSpend_tv);
			holder.tv_envScore = (TextView) convertView.findViewById(R.id.tv_envScore);
			holder.tv_serverScore = (TextView) convertView.findViewById(R.id.tv_serverScore);
			holder.tv_popScore = (TextView) convertView.findViewById(R.id.tv_popScore);
			holder.createTime_tv = (TextView) convertView.findViewById(R.id.createTime_tv);
			holder.gv_photos = (NoScrollGridView) convertView.findViewById(R.id.gv_photos);
			holder.ll_support = (LinearLayout) convertView.findViewById(R.id.ll_support);
			holder.iv_support = (ImageView) convertView.findViewById(R.id.iv_support);
			holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment); 
			holder.iv_best_comment = (ImageView) convertView.findViewById(R.id.iv_best_comment);
			holder.tv_night_name = (TextView) convertView.findViewById(R.id.tv_night_name);
			holder.tv_night_location = (TextView) convertView.findViewById(R.id.tv_night_location);
			holder.ll_night = (LinearLayout) convertView.findViewById(R.id.ll_night);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Final so the click listeners created below capture this row's evaluation rather than
		// whatever the row shows later.
		final MyKtvEvaluation ktvEvaluation = ktvEvaluations.get(position);
		//加载用户头像
		if(CacheManager.instance().getUser().getSex() == 1){
			// The avatar URL is the same in both branches and comes from the cached user, not the
			// evaluation; sex 1 selects image options 1 and any other value selects options 2.
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(
					CacheManager.instance().getUser().getHeadUrl(),1,holder.photo_iv.getTag()),
					holder.photo_iv,
					CacheManager.instance().setImageOptions(1));
		}else{
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(
					CacheManager.instance().getUser().getHeadUrl(),1,holder.photo_iv.getTag()),
					holder.photo_iv,					
					CacheManager.instance().setImageOptions(2));
		}
		//用户昵称
		holder.name_tv.setText(CacheManager.instance().getUser().getNickName());
		//平均评分
		double avgScore = ktvEvaluation.getAvgScore();
		// Clamp the score to the range 0 to 5 before conversion, e.g. 6.3 becomes 5.0 and -1
		// becomes 0.
		if (avgScore >= 5.0) {
			avgScore = 5.0;
		} else if (avgScore <= 0) {
			avgScore = 0;
		}	
		holder.avgScore_rb.setRating(MixHelper.getShowAvgScore(avgScore));
		//平均花费
		holder.avgSpend_tv.setText("￥"+MixHelper.roundingNumToString(ktvEvaluation.getAvgSpend(), 2)+"/人");
		//环境评分
		holder.tv_envScore.setText("环境"+CustomManager.getRating(ktvEvaluation.getEnvScore()));
		
		// Type 2 labels the pop score as taste, any other type as sound; the same type is also
		// passed to the detail page.
		final int type = ktvEvaluation.getType();
		//音效或者口感评分
		if(type == 2) {
			holder.tv_popScore.setText("口感"+CustomManager.getRating(ktvEvaluation.getPopScore()));
		} else {
			holder.tv_popScore.setText("音效"+CustomManager.getRating(ktvEvaluation.getPopScore()));
		}
		//服务评分
		holder.tv_serverScore.setText("服务"+CustomManager.getRating(ktvEvaluation.getServerScore()));
		
		long createTime = ktvEvaluation.getCreateTime();
		// Creation millis are formatted by MixHelper, then compared with the current time to
		// produce the publish-time text.
		String hhmm = MixHelper.paserMilTimeToHMS(createTime);
		//ktv评论发表时间
		holder.createTime_tv.setText(MixHelper.getPublishTime(hhmm,						// 发表时间
				AppCommonInfo.getCurrentTime(true)));			// 当前时间
		
		//照片
		if(TextUtils.isEmpty(ktvEvaluation.getPhotos())){
			// Hidden when the photo string is null or empty.
			holder.gv_photos.setVisibility(View.GONE);
		}else{				
			// Photos arrive as one comma-separated string, e.g. "a.jpg,b.jpg" gives two grid
			// cells; a new grid adapter is built on every bind.
			String[] url = ktvEvaluation.getPhotos().split(",");
			// Colour 0 is fully transparent, so tapping a grid cell shows no highlight.
			holder.gv_photos.setSelector(new ColorDrawable(0));
			holder.gv_photos.setVisibility(View.VISIBLE);
			holder.gv_photos.setAdapter(new ImageGridViewAdapter(context, url, 6,ktvEvaluation.getSkyId(),"other"));
		}
		
		final int evaluationid = ktvEvaluation.getId();
		// A laud above 0 marks the evaluation as liked; the value is captured at bind time, so the
		// like listener uses it until the row is bound again.
		final long laud = ktvEvaluation.getLaud();
		//显示评价已赞或者未赞按钮图像
		if (laud > 0) {
			holder.iv_support.setBackgroundResource(R.drawable.support_icon);
		} else {	
			holder.iv_support.setBackgroundResource(R.drawable.unsupport_icon);
		}
		//显示精华标签
		if (ktvEvaluation.getHigh() == 1) {
			holder.iv_best_comment.setVisibility(View.VISIBLE);
		} else {
			holder.iv_best_comment.setVisibility(View.GONE);
		}
		
		final int i = position;
		final int ktvId = ktvEvaluation.getKtvId();
		//进入夜吧详情页面
		holder.ll_night.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The venue id is sent as a string under "ktvId", inside a map passed under the
				// key "ktvInfo".
				HashMap<String, String> Info2 = new HashMap<String, String>();
				Info2.put("ktvId",	ktvId+"");
				ContainerHelper.launchFragmentToPut(context, null, NightDetailsFragment.class, "ktvInfo", Info2);
			}
		});	
		//给评价点赞或取消点赞的监听
		holder.ll_support.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Liked rows send operation 2 and unliked rows send operation 1, along with the
				// evaluation id and the row position.
				if(laud > 0){		
					((MyCommentNightController)myCommentNightFragment.getController()).commentSupport(evaluationid, 2, i);
				} else {
					((MyCommentNightController)myCommentNightFragment.getController()).commentSupport(evaluationid, 1, i);
				}
			}
		});
		//查看评论详情的监听
		holder.ll_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				// The evaluation travels as a fastjson string together with its type under the key
				// "data"; the whole-row listener below builds the same payload.
				data.put("ktvEvaluation", JSON.toJSONString(ktvEvaluation));
				data.put("type", type);
				
				ContainerHelper.launchFragmentToPut(context, null, NightCommentDetailsFragment.class, "data", data);
			}
		});
		//点击整个item条目查看评论详情
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("ktvEvaluation", JSON.toJSONString(ktvEvaluation));
				data.put("type", type);
				
				ContainerHelper.launchFragmentToPut(context, null, NightCommentDetailsFragment.class, "data", data);
			}
		});	
				
		String content = ktvEvaluation.getContent();
		// Null or empty content becomes an empty string; otherwise each \r and \n becomes a space,
		// so "a\r\nb" shows as "a  b" with two spaces.
		if ((content != null) && !"".equals(content)) {
			content = content.replaceAll("\\r", " ");		// 换行符替换为空格
			content = content.replaceAll("\\n", " ");
		} else {
			content = "";
		}
        holder.content_tv.setText(content);	

		// 夜吧名称
        holder.tv_night_name.setText(ktvEvaluation.getKtvName());
		// 夜吧地址		
		if(ktvEvaluation.getAddress().length()>12){
			// Addresses longer than 12 characters are cut to their first 12; getAddress must not
			// return null, since length() is called on it.
			holder.tv_night_location.setText(ktvEvaluation.getAddress().substring(0, 12));
		}else{
			holder.tv_night_location.setText(ktvEvaluation.getAddress());
		}
		return convertView;
	}

	/**
	 * Fields are filled once when the row is inflated and reused on every later bind.
	 */
	private static class ViewHolder {
		ImageView photo_iv;
		TextView name_tv;
		RatingBar avgScore_rb;		
		TextView avgSpend_tv;		
		TextView tv_envScore;		
		TextView tv_serverScore;		
		TextView tv_popScore;		
		TextView createTime_tv;		
		NoScrollGridView gv_photos;
		LinearLayout ll_support;
		ImageView iv_support;
		ImageView iv_best_comment;
		TextView content_tv;
		LinearLayout ll_comment;
		TextView tv_night_name;
		TextView tv_night_location;
		LinearLayout ll_night;
	}	
}
