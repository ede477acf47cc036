/*
 * Shows the replies to a KTV evaluation as single text rows of the form nickname:content, with the
 * nickname and colon coloured through a ForegroundColorSpan. Only the row at position 0 shows a
 * comment icon. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluationReply;

public class MyKtvCommentReplyFragmentListViewAdapter extends BaseAdapter {

	private Context mContext=null;
	private LayoutInflater inflater=null;
	/**
	 * Public and held by reference, so callers can replace or edit it directly. After doing so
	 * they need notifyDataSetChanged so the ListView reads the count again.
	 */
	public ArrayList<KtvEvaluationReply> ktvEvaluationReplyList=null;
	
	
	public MyKtvCommentReplyFragmentListViewAdapter(Context context,ArrayList<KtvEvaluationReply> ktvEvaluationReplyList ){
		
		this.mContext = context ;
		this.inflater = LayoutInflater.from(mContext) ;
		this. ktvEvaluationReplyList=ktvEvaluationReplyList;
	}
	
	@Override
	public int getCount() {
		
		return this.ktvEvaluationReplyList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return this.ktvEvaluationReplyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder ;
	
		if(convertView == null){
			viewHolder = new ViewHolder() ;
			convertView = inflater.inflate(R.layout.ktvcommentreplypage_list_item, parent ,false);	
			viewHolder.text = (TextView)convertView.findViewById(R.id.text) ;
			viewHolder.iv_comment_icon= (ImageView)convertView.findViewById(R.id.iv_comment_icon) ;
			convertView.setTag(viewHolder) ;
		}else{
			viewHolder = (ViewHolder)convertView.getTag() ;
		}
		final KtvEvaluationReply ktvEvaluationReply = this.ktvEvaluationReplyList.get(position) ;
		// A null entry leaves the text from the row's previous use in place.
		if(ktvEvaluationReply != null){
			
			String nickName = ktvEvaluationReply.getNickName() ;
			String content= ktvEvaluationReply.getContent();
			
			SpannableStringBuilder style=new SpannableStringBuilder(nickName+":"+content);
			
	        // The span runs from 0 to nickName.length()+1 so the colon is coloured too. For
	        // "Ann:hi" it covers indexes 0 to 3, "Ann:", and stops before index 4.
	        style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_text_white)),0,nickName.length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        viewHolder.text.setText(style);
			
		}
		
		// Icon visibility is set outside the null check and in both branches, since a recycled row
		// from position 0 would otherwise keep its visible icon.
		if(position == 0){
			viewHolder.iv_comment_icon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_comment_icon.setVisibility(View.GONE);
		}
		
		return convertView ;
		
	}

	
	static private class ViewHolder{
		
		ImageView iv_comment_icon;
		TextView text;
		
	}
}
