/*
 * Backs a ListView of activity comments. getView inflates a row once, caches its views in a
 * ViewHolder stored as the row's tag, then binds the avatar, nickname, comment text and a publish
 * time measured against the adapter's current-time string. Tapping an avatar opens either the
 * viewer's own page or the commenter's page, going through LoginCheck first. The comment list is
 * held by reference, so the caller's later changes show up once the list is redrawn.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActComment;
import org.quavoto.matrix.plugin.social.ui.fragment.MeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.PersonFragment;
import org.quavoto.matrix.plugin.social.ui.view.XCRoundImageView;
import org.quavoto.matrix.plugin.social.util.FaceConversionUtil;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class ActEachDetailFragmentListViewAdapter extends BaseAdapter{
	public static final String TAG = "ActEachDetailFragmentListViewAdapter ";
	private Context mContext = null;
	private LayoutInflater inflater = null;
	private ArrayList<ActComment> mActCommentList = null;
	/**
	 * Reference time passed to MixHelper.getPublishTime for every row. It stays at this fixed
	 * default until setCurrentTime replaces it.
	 */
	private String m_czCurrentTime = "2015-4-24 12:12:12";
	public ActEachDetailFragmentListViewAdapter(Context context, ArrayList<ActComment> ActCommentList){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mActCommentList = ActCommentList;
	}
	
	public void setCurrentTime(String currentTime){
		m_czCurrentTime = currentTime;
	}
	
	public String getCurrentTime(){
		return m_czCurrentTime;
	}

	@Override
	public int getCount() {
		// Reads the constructor's list directly, so that list must not be null.
		return mActCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mActCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder =null;      
	       // A null convertView means a fresh row. A recycled row already carries its ViewHolder
	       // as its tag, which skips the findViewById lookups.
	       if (convertView == null){          
	    	   viewHolder = new ViewHolder();         
	           // 获取huodong_eachdetail_comment_item布局文件的视图          
	    	   convertView = inflater.inflate(R.layout.huodong_eachdetail_comment_item, parent, false); 
	    	   viewHolder.mh_imgHeadPortrait = (XCRoundImageView)convertView.findViewById(R.id.imgHeadPortrait);
	    	   viewHolder.mh_tvPersonName = (TextView)convertView.findViewById(R.id.tvCPersonName);
	    	   viewHolder.mh_tvComment = (TextView)convertView.findViewById(R.id.tvComment);
	    	   viewHolder.mh_tvCommentTime = (TextView)convertView.findViewById(R.id.tvCommentTime);
	    	   convertView.setTag(viewHolder);
	       } else{          // 取出holder       
	    	   viewHolder = (ViewHolder) convertView.getTag();      
	       }
		final ActComment actCommnet = (ActComment)mActCommentList.get(position);
		// A null entry skips all binding, leaving the row with whatever the inflated or recycled
		// view already shows.
		if(actCommnet != null){
			ImageLoader.getInstance().displayImage(actCommnet.getHeadurl(), viewHolder.mh_imgHeadPortrait, CacheManager.instance().setImageOptions(2));
	          // When the flag is set, the nickname is passed through
	          // FaceConversionUtil.getExpressionString before display; otherwise the raw text is
	          // shown.
	          if (AppCommonInfo.getUserNameCanShowAppPic()) {
				viewHolder.mh_tvPersonName.setText(FaceConversionUtil
							.getInstace().getExpressionString(mContext,
									actCommnet.getNickname()));
			} else {
				viewHolder.mh_tvPersonName.setText(actCommnet.getNickname());
			}
	          SpannableString spannableString = MixHelper.getUserComment(mContext, 
	        		   actCommnet.getParnickname(), 
	        		   actCommnet.getContent(),
	        		   R.color.color_ffebae23);
	          viewHolder.mh_tvComment.setText(spannableString);
	          viewHolder.mh_tvCommentTime.setText(
	        		  MixHelper.getPublishTime(actCommnet.getCreatetime(), m_czCurrentTime));
	          if(viewHolder.mh_imgHeadPortrait != null){
	          // A new listener is set on every bind and replaces the one a recycled row held, so
	          // each click uses the comment captured for the current position.
	          viewHolder.mh_imgHeadPortrait.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type 0 navigates at once. Type 3 waits for the asynchronous check in the
						// callback below. Any other type is handed to afterLoginTypeDetailCom
						// without a callback.
						final int type = LoginCheck.checkLoginType();
						if(type == 0){
							// When the reply sky id equals the logged-in user's, MeFragment opens
							// only if getOtherCanEnterMyPage allows it, and nothing happens
							// otherwise. Any other id opens PersonFragment with that id passed as
							// a string under skyId.
							if(CacheManager.instance().getUser().getSkyId() 
									== actCommnet.getReplyskyid()){
								if(AppCommonInfo.getOtherCanEnterMyPage()){
									HashMap<String, String> userInfoMap = new HashMap<String, String>();
									userInfoMap.put("hasBackBtn", "true");
									ContainerHelper.launchFragmentToPut(mContext, null
											, MeFragment.class, "userInfoMap", userInfoMap);
								}
							}else{
								HashMap<String, String> userInfoMap = new HashMap<String, String>();
								userInfoMap.put("skyId", ""+actCommnet.getReplyskyid());
								ContainerHelper.launchFragmentToPut(mContext, null
										, PersonFragment.class, "userInfoMap", userInfoMap);
							}
						}else{
							if(type == 3){
								LoginCheck.afterLoginTypeDetailCom(mContext, type, new LoginCheck.ILoginCheck() {
									@Override
									public void onReceive(boolean result, String msg) {
										// The progress dialog is stopped on every outcome:
										// success, failed check or network failure. The same
										// navigation as the type-0 branch then runs, but only on
										// success.
										ProgressDialogUtils.stopProgressDialog();
				            			if(result){
				            				if(CacheManager.instance().getUser().getSkyId() 
				    								== actCommnet.getReplyskyid()){
				            					if(AppCommonInfo.getOtherCanEnterMyPage()){
				            						HashMap<String, String> userInfoMap = new HashMap<String, String>();
				        							userInfoMap.put("hasBackBtn", "true");
				        							ContainerHelper.launchFragmentToPut(mContext, null
				        									, MeFragment.class, "userInfoMap", userInfoMap);
				            					}
				    							
				    						}else{
				    							HashMap<String, String> userInfoMap = new HashMap<String, String>();
				    							userInfoMap.put("skyId", ""+actCommnet.getReplyskyid());
				    							ContainerHelper.launchFragmentToPut(mContext, null
				    									, PersonFragment.class, "userInfoMap", userInfoMap);
				    						}
				            			}else{
				            				AppCommonInfo.LOGI(TAG + "数据校验失败 msg = " + msg);
				            			}
									}
									@Override
									public void onNetFaild() {
										ProgressDialogUtils.stopProgressDialog();
										AppCommonInfo.LOGI(TAG + "网络连接失败");
									}
								});
							}else{
								LoginCheck.afterLoginTypeDetailCom(mContext, type);
							}
						}
					}
				});
	         }
		}
		return convertView;
	}
	
	public class ViewHolder{  
		XCRoundImageView mh_imgHeadPortrait;
		TextView mh_tvPersonName;
		TextView mh_tvComment;
		TextView mh_tvCommentTime;
	}  

}
