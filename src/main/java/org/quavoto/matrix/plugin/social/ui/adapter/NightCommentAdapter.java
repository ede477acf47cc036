/*
 * Binds a list of KtvEvaluation reviews into rows of view_common_comment_item. Each row shows the
 * avatar, nickname, clamped average rating, spend per person, three sub-scores, relative publish
 * time, a photo grid and the text. Each getView call either inflates a row and caches its child
 * views in a ViewHolder tag, or reuses that holder, then refills every field and reattaches the
 * listeners. Tapping the like area asks the NightCommentFragment's controller to add or cancel a
 * like for that row. Tapping the row or its comment area opens NightCommentDetailsFragment with
 * the review serialized to JSON.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import org.quavoto.matrix.plugin.social.controller.NightCommentController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightCommentDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightCommentFragment;
import org.quavoto.matrix.plugin.social.ui.view.NoScrollGridView;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 *夜店点评列表适配器
 * @fileName NightCommentAdapter.java
 */
public class NightCommentAdapter extends BaseAdapter{
	/**
	 * 数据
	 */
	public ArrayList<KtvEvaluation>ktvEvaluations;
	/**
	 * 上下文信息
	 */
	private Context context;
	/**
	 * 类型 2:显示口感评分 其他:显示音效评分
	 */
	private int type;
	/**
	 * 夜店点评fragment
	 */
	private NightCommentFragment nightCommentFragment;
	
	/**
	 * Keeps the list by reference, so later changes to it show up in getCount and getView. type
	 * picks the label of the third sub-score in getView: 2 gives 口感 and any other value gives 音效.
	 * The fragment supplies the controller used by like clicks.
	 */
	public NightCommentAdapter(ArrayList<KtvEvaluation> ktvEvaluations,Context context,int type,NightCommentFragment nightCommentFragment) {
		this.ktvEvaluations=ktvEvaluations;
		this.context=context;
		this.type=type;
		this.nightCommentFragment = nightCommentFragment;
	}
	
	/**
	 * The row count is the current size of ktvEvaluations, so a null list fails here on the first
	 * layout pass.
	 */
	@Override
	public int getCount() {
		return ktvEvaluations.size();
	}

	@Override
	public Object getItem(int position) {
		return ktvEvaluations.get(position);
	}

	/**
	 * Row ids are plain positions, so an id names a slot, not a particular review; after the list
	 * changes, the same id can refer to a different review.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A null convertView means there is no row to recycle. The row is inflated with
		// attachToRoot false so the parent list adds it itself, each child is looked up once, and
		// the holder is stored as the tag; later calls read the holder back from the tag instead
		// of searching the tree again.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_common_comment_item, parent, false);
			holder.photo_iv=(ImageView) convertView.findViewById(R.id.photo_iv);
			holder.name_tv=(TextView) convertView.findViewById(R.id.name_tv);
			holder.avgScore_rb=(RatingBar) convertView.findViewById(R.id.avgScore_rb);
			holder.avgSpend_tv=(TextView) convertView.findViewById(R.id.avgSpend_tv);
			holder.tv_envScore=(TextView) convertView.findViewById(R.id.tv_envScore);
			holder.tv_serverScore=(TextView) convertView.findViewById(R.id.tv_serverScore);
			holder.tv_popScore=(TextView) convertView.findViewById(R.id.tv_popScore);
			holder.createTime_tv=(TextView) convertView.findViewById(R.id.createTime_tv);
			holder.gv_photos=(NoScrollGridView) convertView.findViewById(R.id.gv_photos);
			holder.ll_support=(LinearLayout) convertView.findViewById(R.id.ll_support);
			holder.iv_support=(ImageView) convertView.findViewById(R.id.iv_support);
			holder.content_tv=(TextView) convertView.findViewById(R.id.content_tv);
			holder.ll_comment=(LinearLayout) convertView.findViewById(R.id.ll_comment);
			holder.iv_best_comment=(ImageView)convertView.findViewById(R.id.iv_best_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final KtvEvaluation ktvEvaluation = ktvEvaluations.get(position);
		
		// The avatar's current tag is passed to adapterImageUrl together with the head URL and the
		// value 1, and option set 2 from CacheManager controls how ImageLoader displays it.
		ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(ktvEvaluation.getHeadUrl(), 1, holder.photo_iv.getTag()), holder.photo_iv, CacheManager.instance().setImageOptions(2));
		holder.name_tv.setText(ktvEvaluation.getNickName());
		double avgScore = ktvEvaluation.getAvgScore();
		// Clamps the score to the range 0 to 5 before it reaches the rating bar: 6.3 becomes 5.0,
		// -1 becomes 0.0, and 3.7 passes unchanged to getShowAvgScore.
		if(avgScore >= 5){
			avgScore = 5.0;
		}else if(avgScore <=0){
			avgScore = 0.0;
		}
		holder.avgScore_rb.setRating(MixHelper.getShowAvgScore(avgScore));
		// Spend is rounded by roundingNumToString with 2 and wrapped as ￥…/人.
		holder.avgSpend_tv.setText("￥"+MixHelper.roundingNumToString(ktvEvaluation.getAvgSpend(), 2)+"/人");
		holder.tv_envScore.setText("环境"+CustomManager.getRating(ktvEvaluation.getEnvScore()));
		if(type == 2){
			holder.tv_popScore.setText("口感"+CustomManager.getRating(ktvEvaluation.getPopScore()));
		}else{
			holder.tv_popScore.setText("音效"+CustomManager.getRating(ktvEvaluation.getPopScore()));
		}
		holder.tv_serverScore.setText("服务"+CustomManager.getRating(ktvEvaluation.getServerScore()));
		// The creation time in milliseconds is first turned into a time string, then compared with
		// the current time from AppCommonInfo to produce the shown publish time.
		holder.createTime_tv.setText(MixHelper.getPublishTime(MixHelper.paserMilTimeToHMS(ktvEvaluation.getCreateTime()), AppCommonInfo.getCurrentTime(true)));
		final String path ;
		// path is "other" when the review's skyId equals the stored last skyId and "Person"
		// otherwise; it is used only by ImageGridViewAdapter.
		if(ktvEvaluation.getSkyId() == PrefManager.instance().getLastSkyId()){
			path = "other";
		}else{
			path = "Person";
		}
		
		// Both branches set visibility, so a recycled row that showed photos is hidden again when
		// this review has none. Photos are comma separated: "a.jpg,b.jpg" gives two grid cells,
		// and every entry is shown. A color of 0 is fully transparent, so the selector draws no
		// pressed highlight.
		if (TextUtils.isEmpty(ktvEvaluation.getPhotos())) {
			holder.gv_photos.setVisibility(View.GONE);
		} else {
			String[]url =ktvEvaluation.getPhotos().split(",");
			holder.gv_photos.setSelector(new ColorDrawable(0));
			holder.gv_photos.setVisibility(View.VISIBLE);
			holder.gv_photos.setAdapter(new ImageGridViewAdapter(context, url,10,ktvEvaluation.getSkyId(),path));
		}
		
		final int evaluationid = ktvEvaluation.getId();
		final long laud = ktvEvaluation.getLaud();
		// A laud above 0 counts as already liked: it selects the filled icon here and makes a
		// click send opt 2 (cancel) instead of 1 (like).
		if(laud > 0){
			holder.iv_support.setBackgroundResource(R.drawable.support_icon);
		}else{
			holder.iv_support.setBackgroundResource(R.drawable.unsupport_icon);
		}
		// Listeners are rebuilt on every bind and capture this row's final values, so a recycled
		// view never acts on the review it showed before.
		final int itemPosition = position;
		holder.ll_support.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The support request only runs when needLogin returns false.
				if(!CustomManager.needLogin((FragmentActivity)context)){
					// The context must be a FragmentActivity and the fragment's controller a
					// NightCommentController, or the casts throw on tap. commentSupport receives
					// the review id, the opt code and the row position.
					if(laud>0){//取消点赞
						((NightCommentController)nightCommentFragment.getController()).commentSupport(evaluationid, 2,itemPosition);
					}else{//点赞
						((NightCommentController)nightCommentFragment.getController()).commentSupport(evaluationid, 1,itemPosition);
					}
				}
			}
		});
		// Only a high value of exactly 1 shows the best-comment badge; setting both states resets
		// recycled rows.
		if(ktvEvaluation.getHigh()==1){
			
			holder.iv_best_comment.setVisibility(View.VISIBLE);
		}else{
			holder.iv_best_comment.setVisibility(View.GONE);
		}
		// The comment area and the whole row launch the same details screen. The review is
		// serialized with fastjson and sent with type under the key "data", so the details screen
		// uses the same sub-score label.
		holder.ll_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				String _ktvEvaluation = JSON.toJSONString(ktvEvaluation);
				data.put("ktvEvaluation", _ktvEvaluation);
				data.put("type", type);
				ContainerHelper.launchFragmentToPut(context, null, NightCommentDetailsFragment.class, "data", data);
			}
		});
		
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				String _ktvEvaluation = JSON.toJSONString(ktvEvaluation);
				data.put("ktvEvaluation", _ktvEvaluation);
				data.put("type", type);
				ContainerHelper.launchFragmentToPut(context, null, NightCommentDetailsFragment.class, "data", data);				
			}
		});
		String content =ktvEvaluation.getContent();
		// Null or empty content becomes an empty string, so the recycled TextView is cleared.
		// Otherwise each carriage return and each line feed becomes a space, so a CRLF break shows
		// as two spaces.
		if(content==null||"".equals(content)){
			content="";
		}else{
			content = content.replaceAll("\\r", " ");
			content = content.replaceAll("\\n", " ");
		}
		holder.content_tv.setText(content);
		return convertView;
	}
	
	
	private static class ViewHolder{
		/**
		 * 头像
		 */
		 ImageView photo_iv;
		 /**
		  * 名字
		  */
		 TextView  name_tv;
		/**
		 *	  平均分
		 */
		 RatingBar avgScore_rb;
		 /**
		  *  平均消费
		  */
		 TextView avgSpend_tv;
		 /**
		  * 环境得分
		  */
		 TextView tv_envScore;
		 /**
		  * 服务得分
		  */
		 TextView tv_serverScore;
		 /**
		  *	  口感或音效得分 
		  */
		 TextView tv_popScore;
		 /**
		  * 创建时间
		  */
		 TextView createTime_tv;
		 /**
		  * 图片
		  */
		 NoScrollGridView gv_photos;
		 /**
		  * 点赞
		  */
		 LinearLayout ll_support;
		 /**
		  * 大拇哥图标
		  */
		 ImageView iv_support;
		 /**
		  * 内容
		  */
		 TextView content_tv;
		 /**
		  * 点击进入点评详情
		  */
		 LinearLayout ll_comment;
		 /**
		  * 最佳
		  */
		 ImageView iv_best_comment;
	}

}
