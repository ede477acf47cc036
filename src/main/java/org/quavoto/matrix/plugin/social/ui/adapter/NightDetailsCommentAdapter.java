/*
 * Fills rows of view_common_comment_item with KtvEvaluation reviews on the venue details screen.
 * Binding follows the same steps as the list adapter: ViewHolder tag reuse, clamped rating,
 * sub-scores, publish time, photos, like icon, best badge and text. It differs in three ways. At
 * most three photos reach the grid, view_space is hidden on every bind, and a like click builds a
 * NightCommentListRequest itself and hands it to the NightDetailsFragment's controller. Row and
 * comment-area taps open NightCommentDetailsFragment with the review as JSON plus the type.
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
import java.util.Arrays;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.NightDetailsController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.NightCommentListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightCommentDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.NightDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.view.NoScrollGridView;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 	夜店详情中的夜店评论适配器
 * @fileName NightDetailsCommentAdapter.java
 */
public class NightDetailsCommentAdapter extends BaseAdapter{
	/**
	 * 点评
	 */
	public ArrayList<KtvEvaluation> ktvEvaluations;
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 类型 2:显示口感评分 其他:显示音效评分
	 */
	private int type ;
	
	/**
	 * 夜店fragment 详情
	 */
	private NightDetailsFragment nightDetailsFragment;
	
	/**
	 * Keeps the list by reference. type 2 labels the third sub-score 口感 and any other value labels
	 * it 音效. The fragment provides the controller used for like requests.
	 */
	public NightDetailsCommentAdapter(ArrayList<KtvEvaluation> ktvEvaluations,Context context,int type,NightDetailsFragment nightDetailsFragment) {
		this.ktvEvaluations=ktvEvaluations;
		this.context = context;
		this.type=type;
		this.nightDetailsFragment = nightDetailsFragment;
	}
	
	/**
	 * The count tracks the live list size; a null list throws here.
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
	 * Ids equal positions, so they identify slots, not reviews.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Inflates without attaching and caches every child in the holder tag, so recycled rows
		// skip the lookups.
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
			// view_space is looked up once here and hidden at the end of every bind.
			holder.view_space=(View)convertView.findViewById(R.id.view_space);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final KtvEvaluation ktvEvaluation = ktvEvaluations.get(position);
		
		// The avatar URL is built from the head URL, the value 1 and the view's tag, and displayed
		// with CacheManager option set 2.
		ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(ktvEvaluation.getHeadUrl(), 1, holder.photo_iv.getTag()), holder.photo_iv, CacheManager.instance().setImageOptions(2));
		holder.name_tv.setText(ktvEvaluation.getNickName());
		double avgScore = ktvEvaluation.getAvgScore();
		// Clamps to the range 0 to 5 before getShowAvgScore: 7 becomes 5.00, -2 becomes 0.00, and
		// 4.2 is kept.
		if(avgScore >= 5){
			avgScore = 5.00;
		}else if(avgScore <=0){
			avgScore = 0.00;
		}
		holder.avgScore_rb.setRating(MixHelper.getShowAvgScore(avgScore));
		// The spend text is rounded with 2 and shown as ￥…/人.
		holder.avgSpend_tv.setText("￥"+MixHelper.roundingNumToString(ktvEvaluation.getAvgSpend(), 2)+"/人");
		holder.tv_envScore.setText("环境"+CustomManager.getRating(ktvEvaluation.getEnvScore()));
		if(type == 2){
			holder.tv_popScore.setText("口感"+CustomManager.getRating(ktvEvaluation.getPopScore()));
		}else{
			holder.tv_popScore.setText("音效"+CustomManager.getRating(ktvEvaluation.getPopScore()));
		}
		holder.tv_serverScore.setText("服务"+CustomManager.getRating(ktvEvaluation.getServerScore()));
		// Milliseconds go to a time string, which is compared with AppCommonInfo's current time to
		// give the publish label.
		holder.createTime_tv.setText(MixHelper.getPublishTime(MixHelper.paserMilTimeToHMS(ktvEvaluation.getCreateTime()), AppCommonInfo.getCurrentTime(true)));
		final String path ;
		// path is "other" when the review's skyId matches the stored last skyId, else "Person";
		// only ImageGridViewAdapter reads it.
		if(ktvEvaluation.getSkyId() == PrefManager.instance().getLastSkyId()){
			path = "other";
		}else{
			path = "Person";
		}
		
		// Setting visibility in both branches clears photos left on a recycled row; the
		// transparent selector removes the pressed highlight.
		if (TextUtils.isEmpty(ktvEvaluation.getPhotos())) {
			holder.gv_photos.setVisibility(View.GONE);
		} else {
			holder.gv_photos.setSelector(new ColorDrawable(0));
			holder.gv_photos.setVisibility(View.VISIBLE);
			String[]url =ktvEvaluation.getPhotos().split(",");
			// Longer lists are cut to their first three entries with Arrays.copyOf, so "a,b,c,d,e"
			// shows a, b and c; three or fewer entries pass through as split.
			if(url.length > 3){
				String[] newUrl = Arrays.copyOf(url, 3);
				holder.gv_photos.setAdapter(new ImageGridViewAdapter(context, newUrl,10,ktvEvaluation.getSkyId(),path));
			}else{
				holder.gv_photos.setAdapter(new ImageGridViewAdapter(context, url,10,ktvEvaluation.getSkyId(),path));
			}
		}
		
		final int evaluationid = ktvEvaluation.getId();
		final long laud = ktvEvaluation.getLaud();
		
		// A laud above 0 shows the filled icon and makes the next tap send a cancel.
		if(laud > 0){
			holder.iv_support.setBackgroundResource(R.drawable.support_icon);
		}else{
			holder.iv_support.setBackgroundResource(R.drawable.unsupport_icon);
		}
		
		// The badge shows only when high is exactly 1, and is hidden otherwise for recycled rows.
		if(ktvEvaluation.getHigh()==1){
			
			holder.iv_best_comment.setVisibility(View.VISIBLE);
		}else{
			holder.iv_best_comment.setVisibility(View.GONE);
		}
		// The context must be a FragmentActivity and the controller a NightDetailsController, or
		// the casts fail on tap.
		holder.ll_support.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request runs only when needLogin returns false; unlike the list adapter, it
				// carries the stored skyId and no row position.
				if(!CustomManager.needLogin((FragmentActivity)context)){
					NightCommentListRequest request = new NightCommentListRequest();
					request.setSkyId(PrefManager.instance().getLastSkyId());
					request.getInput().put("evaluationid", evaluationid);
					// opt 2 cancels an existing like and 1 adds one. laud is the value captured at
					// bind time, so the row must be rebound after a change before a tap sends the
					// other code.
					if(laud > 0){
						request.getInput().put("opt", 2);
					}else{
						request.getInput().put("opt", 1);
					}
					((NightDetailsController)nightDetailsFragment.getController()).commentSupport(request);
				}
			}
		});
		
		// Serializes the review with fastjson and launches the details screen with it and type
		// under the key "data".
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

		// A tap anywhere on the row opens the same details screen with the same data as the
		// comment area.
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
		// Null or empty text becomes "", which clears recycled rows. Each carriage return and each
		// line feed is replaced by a space, so one CRLF shows as two spaces.
		if(content==null||"".equals(content)){
			content="";
		}else{
			content = content.replaceAll("\\r", " ");
			content = content.replaceAll("\\n", " ");
		}
		holder.content_tv.setText(content);
		// Always hidden here, so this list never shows the spacing view contained in the shared
		// row layout.
		holder.view_space.setVisibility(View.GONE);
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
		 /**
		  * 间隔
		  */
		 View view_space;
	}

}
