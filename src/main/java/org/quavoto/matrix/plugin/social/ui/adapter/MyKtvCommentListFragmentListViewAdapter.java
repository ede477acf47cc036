/*
 * Binds KTV evaluations to recycled list rows. Each row shows the reviewer, a clamped star rating,
 * average spend, date, three per-aspect score labels, flattened content, like and reply counts,
 * and an optional photo grid. The constructor's type chooses the wording of the middle score label
 * and is passed on to KtvCommentReplyFragment. Taps on the body or reply area store the evaluation
 * in CacheManager and open the reply fragment. Taps on the used area either ask the host
 * fragment's KtvCommentListController to support the evaluation or show a toast, depending on
 * MixHelper.IsDoubClick().
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.KtvCommentListController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvCommentListFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.KtvCommentReplyFragment;
import org.quavoto.matrix.plugin.social.ui.view.NoScrollGridView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class MyKtvCommentListFragmentListViewAdapter extends BaseAdapter{

	private Context mContext=null;
	private LayoutInflater inflater=null;
	private KtvCommentListFragment ktvCommentListFragment = null ;
	/**
	 * Only the value 2 is checked: it switches the middle score label, and any other value keeps
	 * the default label. The value is also passed on as the "type" extra.
	 */
	private int type = 0  ;

	private ArrayList<KtvEvaluation> ktvEvaluationList=null;
	
	/**
	 * Holds the split photo URLs of the row bound most recently. Each bind assigns a new array,
	 * and that row's grid adapter receives it.
	 */
	private String []url = null  ;
	
	public MyKtvCommentListFragmentListViewAdapter(Context context,ArrayList<KtvEvaluation> ktvEvaluationList  , KtvCommentListFragment ktvCommentListFragment , int type){
		this.mContext=context;
		this.inflater=LayoutInflater.from(mContext);
		this.ktvEvaluationList=ktvEvaluationList;
		this.ktvCommentListFragment = ktvCommentListFragment ;
		this.type = type ;
	}
	
	@Override
	public int getCount() {
		
		return this.ktvEvaluationList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return this.ktvEvaluationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Ids are row positions, so they are not stable across insertions or removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
	
		// The row is inflated and its fifteen child views are looked up only when no recycled view
		// is offered; otherwise they come back from the tag.
		if (convertView == null) {
			
			convertView=inflater.inflate(R.layout.ktvcommentlistpage_list_item, parent,false);
			
			viewHolder=new ViewHolder();
			viewHolder.photo_iv=(ImageView)convertView.findViewById(R.id.photo_iv);
			viewHolder.name_tv=(TextView)convertView.findViewById(R.id.name_tv);
			viewHolder.avgScore_rb=(RatingBar) convertView.findViewById(R.id.avgScore_rb);
			viewHolder.avgSpend_tv=(TextView)convertView.findViewById(R.id.avgSpend_tv);
			viewHolder.createTime_tv=(TextView) convertView.findViewById(R.id.createTime_tv);
			viewHolder.content_tv=(TextView)convertView.findViewById(R.id.content_tv);
			viewHolder.usedCount_tv=(TextView)convertView.findViewById(R.id.usedCount_tv);
			viewHolder.replyNum=(TextView)convertView.findViewById(R.id.replyNum);
			viewHolder.body_ll=(LinearLayout)convertView.findViewById(R.id.body_ll);
			viewHolder.used_rl=(RelativeLayout)convertView.findViewById(R.id.used_rl);
			viewHolder.reply_rl=(RelativeLayout)convertView.findViewById(R.id.reply_rl);
			viewHolder.tv_envScore=(TextView)convertView.findViewById(R.id.tv_envScore);
			viewHolder.tv_popScore=(TextView)convertView.findViewById(R.id.tv_popScore);
			viewHolder.tv_serverScore=(TextView)convertView.findViewById(R.id.tv_serverScore);
			viewHolder.gv_photos=(NoScrollGridView)convertView.findViewById(R.id.gv_photos);
			
			convertView.setTag(viewHolder);
			
		}else{
			
			viewHolder=(ViewHolder)convertView.getTag();
			
		}
		
		// A null entry skips all binding and returns the row as it is.
		final KtvEvaluation ktvEvaluation=this.ktvEvaluationList.get(position);
		
		if(ktvEvaluation!=null){
			
			String headUrl=ktvEvaluation.getHeadUrl();
			String nickName=ktvEvaluation.getNickName();
			double avgScore=ktvEvaluation.getAvgScore();
			double avgSpend = ktvEvaluation.getAvgSpend();
			long createTime=ktvEvaluation.getCreateTime();
			String content=ktvEvaluation.getContent();
			int usedCount=ktvEvaluation.getUsedCount();
			int replyNum=ktvEvaluation.getReplyNum();

			viewHolder.name_tv.setText(nickName);
			// Clamps the score to 0..5 before MixHelper.getShowAvgScore sees it: 6.3 becomes 5, -1
			// becomes 0, and 3.5 passes unchanged.
			if(avgScore >= 5){
				avgScore = 5 ;
			}else if(avgScore <= 0){
				avgScore = 0 ;
			}
			viewHolder.avgScore_rb.setRating( MixHelper.getShowAvgScore(avgScore));
			// Spend is prefixed with a yuan sign and formatted by MixHelper.roundingNumToString
			// with argument 2.
			viewHolder.avgSpend_tv.setText( "￥" + MixHelper.roundingNumToString(avgSpend, 2) );
			viewHolder.createTime_tv.setText(MixHelper.paserTimeYear(createTime));
			// Carriage returns and line feeds become spaces so the text reads as one run. For
			// example, "a\r\nb" becomes "a  b" with two spaces. Null or empty content becomes an
			// empty string.
			if (content != null && !"".equals(content)) {
				content = content.replaceAll("\\r", " ").replaceAll("\\n", " ");
			}else{
				content  = "" ;
			}
			
			
			// Each label is a fixed prefix followed by getRating's word for the integer part of
			// that score.
			viewHolder.tv_envScore.setText("环境"+getRating(ktvEvaluation.getEnvScore()));
			if(type == 2 ){
				viewHolder.tv_popScore.setText("口感"+getRating(ktvEvaluation.getPopScore()));
			}else{
				viewHolder.tv_popScore.setText("音效"+getRating(ktvEvaluation.getPopScore()));
			}
			viewHolder.tv_serverScore.setText("服务"+getRating(ktvEvaluation.getServerScore()));
			
			viewHolder.content_tv.setText(content);
			viewHolder.usedCount_tv.setText("("+usedCount+")");
			viewHolder.replyNum.setText("("+replyNum+")");
				
			// Here the avatar view's own tag, not the view itself, is passed to adapterImageUrl.
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(headUrl, 1, viewHolder.photo_iv.getTag()),viewHolder.photo_iv, 
					CacheManager.instance().setImageOptions(2));
			
			// The body and reply areas share one action. Listeners are replaced on every bind and
			// capture this row's final ktvEvaluation.
			viewHolder.body_ll.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					turnToKtvCommentReplyFragment(ktvEvaluation);
				}
				
			});
			
			viewHolder.used_rl.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// When IsDoubClick() returns true, the controller is asked to support this
					// evaluation by its id and KTV id. When it returns false, a toast is shown and
					// nothing is sent.
					if(MixHelper.IsDoubClick()){
						((KtvCommentListController)ktvCommentListFragment.getController()).supportKtvEvaluation(ktvEvaluation.getId(), ktvEvaluation.getKtvId()) ;
					}else{
						
						// The cast requires mContext to be a FragmentActivity; any other Context
						// throws ClassCastException on this path.
						MyToastUtils.getShortToastByString(
								(FragmentActivity)MyKtvCommentListFragmentListViewAdapter.this.mContext,"亲爱的用户，您的点击过于频繁");
						
					}
				}
				
			});
			
			viewHolder.reply_rl.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					turnToKtvCommentReplyFragment(ktvEvaluation);
				}
				
			});
			
			// TextUtils.isEmpty covers both null and "". The grid is hidden in that case so a
			// recycled row does not show an earlier row's photos.
			if(TextUtils.isEmpty(ktvEvaluation.getPhotos())){
				viewHolder.gv_photos.setVisibility(View.GONE);
			}else{
				// Photos arrive as one comma-separated string; for example, "a.jpg,b.jpg" yields
				// two URLs.
				url = ktvEvaluation.getPhotos().split(",") ;
				// A transparent selector removes the pressed highlight from the grid cells.
				viewHolder.gv_photos.setSelector(new ColorDrawable(Color.TRANSPARENT));   
				viewHolder.gv_photos.setVisibility(View.VISIBLE);
				// A new ImageGridViewAdapter is built on each bind from these URLs, the value 6,
				// the current user's skyId and the string "Person".
				viewHolder.gv_photos.setAdapter(new ImageGridViewAdapter(mContext, url, 6, CacheManager.instance().getUser().getSkyId(),"Person")) ;
			}
	
		}
		
		return convertView;
	}
	
	
	class ViewHolder{
		
		ImageView photo_iv ;
		TextView name_tv ;
		RatingBar avgScore_rb ;
		TextView avgSpend_tv ;
		TextView createTime_tv ;
		TextView content_tv ;
		NoScrollGridView gv_photos;
		TextView usedCount_tv ;
		TextView replyNum ;
		LinearLayout body_ll ;
		RelativeLayout used_rl ;
		RelativeLayout reply_rl ;
		TextView tv_envScore;
		TextView tv_popScore;
		TextView tv_serverScore;
		
	}
	
	private void turnToKtvCommentReplyFragment(KtvEvaluation ktvEvaluation){
		// The evaluation is stored in CacheManager before the launch; only type travels as an
		// argument.
		CacheManager.instance().setKtvEvaluation(ktvEvaluation);
		ContainerHelper.launchFragmentToPut(mContext, null, KtvCommentReplyFragment.class, "type", type);
	}
	
	/**
	 * Truncates the score toward zero and maps 1 to 5 onto five notes. Anything else, such as 0, 7
	 * or a negative value, falls back to the same note as 5. For example, 3.9 becomes 3 and gets
	 * the third note.
	 */
	private String getRating(double num){
		String note = "非常好";
		if((int)num==1){
			note="很差";
		}else if((int)num==2){
			note="差";
		}else if((int)num==3){
			note="好";
		}else if((int)num==4){
			note="很好";
		}else if((int)num==5){
			note="非常好";
		}
		return note;
	}
}
