/*
 * Binds one activity record (ActDetailSingle) into a list row made of three optional sections. The
 * head shows the sponsor's photo, name, sex, age, distance and rating. The middle shows the title,
 * explanation, type and cost text, place, start time, picture, price and a status button. The
 * bottom shows three counters. initViewData looks up child views once per row through setHeadView,
 * setMiddView and setBottomView, keeps them in a ViewHolder stored as the row's tag, and then
 * fills them on every call through initDataHeadView, initDataMidView and initDataBottomView.
 * Status button clicks are reported through IActItemComView with type 1.
 */
package org.quavoto.matrix.plugin.social.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.util.FaceConversionUtil;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class ActItemComView
{
	/**
	 * mContext resolves strings, colors and emoji text. mListener may be null, in which case
	 * status clicks do nothing.
	 */
	private Context mContext = null;
	private IActItemComView mListener = null;
	
	public ActItemComView(Context context,IActItemComView listener)
	{
		mContext = context;
		mListener = listener;
	}
	
	
	/**
	 * Changes visibility only when it differs, so rebinding a recycled row does not reset a
	 * visibility that is already in place.
	 */
	public void setViewVisibity(View v,int vis)
	{
		if (v.getVisibility()!=vis)
		{
			v.setVisibility(vis);
		}
	}
	
	/**
	 * 
	 * @param convertView
	 * @param actEach
	 * @param hasHead		有没有头部信息
	 * @param hasMid		有没有中部信息
	 * @param hasBottom		有没有底部信息
	 * @param showExplain	0 不显示活动副标题  1 过滤换行  2 显示所有
	 * @param signTypeValue  是否显示签到状态
	 * @param showPay	是否在报名状态下显示付费信息
	 * @param isMyActToEnd		true 正常显示状态 false 只显示报名中及结束类状态
	 * @return
	 */
	public ViewHolder initViewData(View convertView,final ActDetailSingle actEach,boolean hasHead,boolean hasMid,boolean hasBottom,int showExplain,final boolean signTypeValue,boolean showPay,boolean isMyActToEnd)
	{
		// Stays null and is returned as null when convertView is null, so callers must handle a
		// null holder.
		ViewHolder viewHolder = null;
		if (convertView!=null)
		{
			// A missing tag means this row view is bound for the first time, so its views are
			// looked up now. Later calls reuse the stored holder, so a section skipped on the
			// first call keeps null fields even if a later call passes its flag as true.
			if (convertView.getTag()==null) 
			{
				viewHolder = new ViewHolder();
				if (hasHead)
				{
					setHeadView(convertView,viewHolder);
				}
				if (hasMid)
				{
					setMiddView(convertView,viewHolder);
				}
				if (hasBottom)
				{
					setBottomView(convertView,viewHolder);
				}
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			
			
			// With a null record the holder is still created and returned, but the views keep
			// whatever a recycled row showed before.
			if (actEach!=null)
			{
				if (hasHead)
				{
					initDataHeadView(viewHolder,actEach);
				}
				if (hasMid)
				{
					initDataMidView(viewHolder,actEach,showExplain,signTypeValue,showPay,isMyActToEnd);
				}
				if (hasBottom)
				{
					initDataBottomView(viewHolder,actEach);
				}
			}
			
		}
		
		return viewHolder;
	}
	
	public void initDataHeadView(ViewHolder vh,final ActDetailSingle each)
	{
		// A null or empty head URL falls back to a default drawable. Sex 1 picks the male drawable
		// and image option 1; any other value picks the female drawable and option 2.
		if (each.getPromotershead()!=null&&!"".equals(each.getPromotershead()))
		{
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(each.getPromotershead(), 1, vh.mh_imgSponsorPhoto),vh.mh_imgSponsorPhoto,CacheManager.instance().setImageOptions(each.getSex()==1?1:2));
		}else {
			vh.mh_imgSponsorPhoto.setImageResource(each.getSex()==1?R.drawable.findpage_default_img_man:R.drawable.findpage_default_img_woman);
		}
		
		// Names are run through emoji conversion only when the app-wide setting allows it.
		if (AppCommonInfo.getUserNameCanShowAppPic())
		{
			vh.mh_tvSponsorName.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, each.getPromotersname()));
		}else {
			vh.mh_tvSponsorName.setText(each.getPromotersname());
		}
		
		if (each.getSex()==1)
		{
			vh.mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_male);
		}else {
			vh.mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_female);
		}
		// The "" + prefix passes a String, which avoids the setText(int) overload that would treat
		// the number as a string resource id.
		vh.mh_tvSponsorAge.setText(""+each.getAge());
		vh.mh_tvDistance.setText(MixHelper.formatDistanceToString(each.getDistance(),2));	//活动 发布人距离
		// The head's status text is always hidden by this binder.
		setViewVisibity(vh.mh_tvActStatus, View.GONE);
		if (each.getAuth()==1) //是否认证 0未认证 1已认证
		{
			setViewVisibity(vh.mh_imgAlreadyRZ, View.GONE);
		}else {
			setViewVisibity(vh.mh_imgAlreadyRZ, View.GONE);
		}
		
		// The average score is clamped to the range 0 to 5 before conversion. For example, 7.2
		// becomes 5, -1 becomes 0 and 3.5 is unchanged.
		float comevaluation = each.getComevaluation();  //点评平均分
		if (comevaluation>=5)
		{
			comevaluation = 5;
		}else {
			if (comevaluation<=0)
			{
				comevaluation = 0;
			}
		}
		
		vh.mh_rbAvgScore.setRating(MixHelper.getShowAvgScore(comevaluation, 30, 22));
	}
	
	public void initDataMidView(ViewHolder vh,final ActDetailSingle each,int showExplain,final boolean signTypeValue,boolean showPay,boolean isMyActToEnd)
	{
		// typeid is 1-based, so 1 is subtracted to get the index passed to the title icon lookup.
		vh.mh_imgActTitle.setImageResource(AppCommonInfo.instance().getActTitleRID(each.getTypeid()-1));
		vh.mh_tvActTitle.setText(each.getActivityname());
		// showExplain 0 hides the explanation block. Value 1 replaces every CR and every LF with a
		// space, so "a\r\nb" becomes "a  b" with two spaces. Value 2 shows the text unchanged. An
		// empty or null explanation also hides the block.
		if (showExplain!=0)
		{
			if (each.getActivityexplain()!=null&&!"".equals(each.getActivityexplain()))
			{
				String sT = each.getActivityexplain();
				if (showExplain==1)
				{
					sT = sT.replaceAll("\\r", " ");
					sT = sT.replaceAll("\\n", " ");
				}
				vh.mh_tvActTheme.setText(sT);
				setViewVisibity(vh.mh_ll2, View.VISIBLE);
			}else {
				setViewVisibity(vh.mh_ll2, View.GONE);
			}
		}else {
			setViewVisibity(vh.mh_ll2, View.GONE);
		}
		
		// The default label ends with a period. Targets 1, 2 and 3 replace it with a target label
		// ending in a comma and mark the row as date-style. A cost label is then appended: costs
		// 3, 2 and 1 each have their own label, and any other value uses the last label. For
		// example, target 2 with cost 2 gives the only-girl label, a comma, then the all-AA label.
		String czJuHui = ""+mContext.getResources().getString(R.string.act_juhui)+".";
		
		boolean isDate = false;		//isDate 是否属于特殊活动
		if (each.getTarget()==1)
		{
			czJuHui = ""+mContext.getResources().getString(R.string.act_date_onlyboy)+",";
			isDate = true;
		}else if (each.getTarget()==2)
		{
			czJuHui = ""+mContext.getResources().getString(R.string.act_date_onlygirl)+",";
			isDate = true;
		}else if (each.getTarget()==3)
		{
			czJuHui = "男女不限,";
			isDate = true;
		}
		if (each.getActivitycost()==3)
		{
			czJuHui+=mContext.getResources().getString(R.string.act_boy_aa);
		}else if (each.getActivitycost()==2)
		{
			czJuHui+=mContext.getResources().getString(R.string.act_all_aa);
		}else if (each.getActivitycost()==1)
		{
			czJuHui+=mContext.getResources().getString(R.string.act_other_pay);
		}else {
			czJuHui+=mContext.getResources().getString(R.string.act_me_pay);
		}
		vh.mh_tvActType.setText(czJuHui);
		vh.mh_tvActAddres.setText(each.getActivitylocale());
		//开始时间不足16位时不显示
		if (each.getStarttime().length()<16)
		{
			vh.mh_tvActStartTime.setText("");
		}else {
			vh.mh_tvActStartTime.setText(MixHelper.getActStartTimeEx(each.getStarttime(), AppCommonInfo.getCurrentTime(true)));
		}
		/* 活动图片  */
		if (each.getActivityimg()!=null&&!"".equals(each.getActivityimg()))	 
		{
			// Date-style rows load the image into mh_imgActPic and other rows into image_part. The
			// view that is not used is hidden.
			if (!isDate)
			{
				ImageLoader.getInstance().displayImage(each.getActivityimg(),vh.image_part,CacheManager.instance().setImageOptions(3));
				setViewVisibity(vh.image_part, View.VISIBLE);
				setViewVisibity(vh.mh_imgActPic, View.GONE);
			}else {
				//特殊活动 直接显示 相片 效果
				ImageLoader.getInstance().displayImage(each.getActivityimg(),vh.mh_imgActPic,CacheManager.instance().setImageOptions(3));
				setViewVisibity(vh.mh_imgActPic, View.VISIBLE);
				setViewVisibity(vh.image_part, View.GONE);
			}
		}else {
			// Both image views are hidden when there is no picture, so a recycled row does not
			// keep showing an earlier image.
			setViewVisibity(vh.mh_imgActPic, View.GONE);
			setViewVisibity(vh.image_part, View.GONE);
		}
		
		
		// The ll6 container is hidden in both branches. With showPay set, the price text is still
		// written into mh_tvActPayType.
		if (showPay)
		{
			setViewVisibity(vh.mh_ll6, View.GONE);
			
			String czNeedPay = "";
			// A price of 0 or less shows the free label.
			if (each.getPrice()<=0)
			{
				czNeedPay = mContext.getResources().getString(R.string.act_pay_free);
			}else {
				czNeedPay+="¥";
				// The (int) casts drop the fractional part. For example, price 58.9 with coupon 10
				// gives "¥58，" followed by the can-use label, "10", the yuan label and the coupon
				// label.
				czNeedPay+=(int)each.getPrice();
				
				if (each.getCoupon()>0)
				{
					czNeedPay+="，";
					czNeedPay+=mContext.getResources().getString(R.string.act_coupon_can_use)+(int)each.getCoupon()+mContext.getResources().getString(R.string.act_yuan)+
							mContext.getResources().getString(R.string.act_coupon);
				}
			}
			vh.mh_tvActPayType.setText(czNeedPay);
			
		}else {
			setViewVisibity(vh.mh_ll6, View.GONE);
		}
		
		
		
		if (signTypeValue)
		{
			setViewVisibity(vh.mh_rlNowSignType, View.VISIBLE);
			// One listener reports type 1 with this record. The state decides the label, the
			// background and whether this listener is attached. Attaching null clears a listener
			// left on a recycled row.
			View.OnClickListener li = new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					if (mListener!=null)
					{
						mListener.onClick(1, each);
					}
				}
			};
			int typeId = each.getState();
			
			// When true, states 2, 3, 4 and 9 are clickable with the pressed background; states 1,
			// 5, 6, 7 and 8 are shown as inert white labels; any other state hides the button.
			// When false, only states 1, 6, 7 and 8 are shown, all inert, and every other state
			// hides the button.
			if (isMyActToEnd)
			{
				if (typeId == 1)
				{
					li = null;
					setStatusCom(vh,R.string.baominging,R.drawable.custom_pressed_text,R.drawable.button_radius_text_white,li);
				}else {
					if (typeId == 2)
					{
						setStatusCom(vh,R.string.saoma,R.drawable.custom_pressed_text,R.drawable.custom_pressed_backgroud_button,li);
					}else {
						if (typeId == 3)
						{
							setStatusCom(vh,R.string.pingjia,R.drawable.custom_pressed_text,R.drawable.custom_pressed_backgroud_button,li);
						}else {
							if (typeId == 4)
							{
								setStatusCom(vh,R.string.tuikuan,R.drawable.custom_pressed_text,R.drawable.custom_pressed_backgroud_button,li);
							}else {
								if (typeId == 5)
								{
									setStatusCom(vh,R.string.tuikuaning,R.drawable.custom_pressed_text,R.drawable.button_radius_text_white,null);
								}else {
									if (typeId == 7)
									{
										setStatusCom(vh,R.string.isover,R.drawable.custom_pressed_text,R.drawable.button_radius_text_white,null);
									}else {
										if (typeId == 8)
										{
											setStatusCom(vh,R.string.isdel,R.drawable.custom_pressed_text,R.drawable.button_radius_text_white,null);
										}else {
											if (typeId == 6)
											{
												setStatusCom(vh,R.string.isok,R.drawable.custom_pressed_text,R.drawable.button_radius_text_white,null);
											}else {
												if (typeId == 9)
												{
													setStatusCom(vh,R.string.shouqian,R.drawable.custom_pressed_text,R.drawable.custom_pressed_backgroud_button,li);
												}else {
													// The listener is cleared as well as hidden, because
													// the recycled view may still hold one from an
													// earlier bind.
													setViewVisibity(vh.mh_rlNowSignType,View.GONE);
													vh.mh_rlNowSignType.setOnClickListener(null);
												}
											}
										}
									}
								}
							}
						}
					}
				}
				
				
				
			}else {
				if (typeId == 1)
				{
					setStatusCom(vh,R.string.baominging,R.drawable.custom_pressed_text,R.drawable.button_radius_text_white,null);
				}else {
					if (typeId == 2)
					{
						setViewVisibity(vh.mh_rlNowSignType,View.GONE);	//不显示“扫码签到”
						vh.mh_rlNowSignType.setOnClickListener(null);
					}else {
						if (typeId == 3)
						{
							setViewVisibity(vh.mh_rlNowSignType,View.GONE);
							vh.mh_rlNowSignType.setOnClickListener(null);
						}else {
							if (typeId == 4)
							{
								setViewVisibity(vh.mh_rlNowSignType,View.GONE);
								vh.mh_rlNowSignType.setOnClickListener(null);
							}else {
								if (typeId == 5)
								{
									setViewVisibity(vh.mh_rlNowSignType,View.GONE);
									vh.mh_rlNowSignType.setOnClickListener(null);
								}else {
									if (typeId == 7)
									{
										setStatusCom(vh,R.string.isover,R.drawable.custom_pressed_text,R.drawable.button_radius_text_white,null);
									}else {
										if (typeId == 8)
										{
											setStatusCom(vh,R.string.isdel,R.drawable.custom_pressed_text,R.drawable.button_radius_text_white,null);
										}else {
											if (typeId == 6)
											{
												setStatusCom(vh,R.string.isok,R.drawable.custom_pressed_text,R.drawable.button_radius_text_white,null);
											}else {
												if (typeId == 9)
												{
													setViewVisibity(vh.mh_rlNowSignType,View.GONE);	//不显示“收钱”
													vh.mh_rlNowSignType.setOnClickListener(null);
												}else {
													setViewVisibity(vh.mh_rlNowSignType,View.GONE);
													vh.mh_rlNowSignType.setOnClickListener(null);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}else {
			// Only visibility is changed here, so a listener from an earlier bind stays attached
			// to the hidden view.
			setViewVisibity(vh.mh_rlNowSignType,View.GONE);
		}
	}
	/**
	 * color is a color resource id resolved through getColor, and bg is a drawable resource id.
	 * Passing a null li leaves the button without a click handler.
	 */
	private void setStatusCom(ViewHolder viewHolder,int stringId,int color,int bg,View.OnClickListener li)
	{
		viewHolder.mh_tvNowSignType.setText(mContext.getResources().getString(stringId));
		viewHolder.mh_rlNowSignType.setOnClickListener(li);
		viewHolder.mh_rlNowSignType.setBackgroundResource(bg);
		viewHolder.mh_tvNowSignType.setTextColor(mContext.getResources().getColor(color));
	}
	/**
	 * Each counter is prefixed with "" so setText receives a String and not a resource id.
	 */
	public void initDataBottomView(ViewHolder vh,ActDetailSingle each)
	{
		vh.mh_tvCommentCnt.setText(""+each.getCommentnum());
		vh.mh_tvSignInCnt.setText(""+each.getRegistrationnum());
		vh.mh_tvLookAfterCnt.setText(""+each.getLooknum());
	}
	
	/**
	 * 布局头部
	 * @param cv
	 * @param vh
	 */
	public void setHeadView(View cv,ViewHolder vh)
	{
		vh.mh_imgSponsorPhoto = (ImageView) cv.findViewById(R.id.imgSponsorPhoto);		//发布人头像 
		vh.mh_tvSponsorName = (TextView) cv.findViewById(R.id.tvSponsorName);//发布人 昵称
		vh.mh_imgSponsorSex = (ImageView)cv.findViewById(R.id.imgSponsorSex);
		vh.mh_tvSponsorAge = (TextView)cv.findViewById(R.id.tvSponsorAge);
		vh.mh_tvDistance = (TextView)cv.findViewById(R.id.tvDistance);
		vh.mh_tvActStatus = (TextView)cv.findViewById(R.id.tvActStatus);
		vh.mh_imgAlreadyRZ = (ImageView) cv.findViewById(R.id.imgAlreadyRZ);   	//认证标识
		vh.mh_rbAvgScore = (RatingBar) cv.findViewById(R.id.rbAvgScore);
		vh.mh_llBtnArrowDown = (LinearLayout) cv.findViewById(R.id.llBtnArrowDown);
		vh.mh_imgArrowDown = (ImageView) cv.findViewById(R.id.imgArrowDown);
	}
	/**
	 * 布局中部
	 * @param cv
	 * @param vh
	 */
	public void setMiddView(View cv,ViewHolder vh)
	{
		vh.mh_imgActTitle= (ImageView)cv.findViewById(R.id.imgActTitle);   //活动title
		vh.mh_tvActTitle= (TextView) cv.findViewById(R.id.tvActTitle);   //活动title
		vh.mh_tvActTheme= (TextView) cv.findViewById(R.id.tvActTheme);	 	//活动副标题
		vh.mh_tvActType= (TextView)cv.findViewById(R.id.tvActType);
		vh.mh_tvActAddres= (TextView)cv.findViewById(R.id.tvActAddres);
		vh.mh_tvActStartTime= (TextView)cv.findViewById(R.id.tvActStartTime);
		vh.mh_imgActPic= (ImageView)cv.findViewById(R.id.imgActPic); //活动图片
		vh.image_part= (ImageView)cv.findViewById(R.id.image_part); //活动图片
		vh.mh_ll2= (RelativeLayout) cv.findViewById(R.id.ll2);
		vh.mh_ll6 = (RelativeLayout) cv.findViewById(R.id.ll6);
		vh.mh_tvActPayType = (TextView) cv.findViewById(R.id.tvActPayType);
		vh.mh_rlNowSignType = (RelativeLayout) cv.findViewById(R.id.rlNowSignType);
		vh.mh_tvNowSignType = (TextView) cv.findViewById(R.id.tvNowSignType);
	}
	/**
	 * 布局底部
	 * @param cv
	 * @param vh
	 */
	public void setBottomView(View cv,ViewHolder vh)
	{
		vh.mh_tvCommentCnt= (TextView)cv.findViewById(R.id.tvCommentCnt);	//评论（点评）数
		vh.mh_tvSignInCnt= (TextView)cv.findViewById(R.id.tvSignInCnt);		//签到数（报名人数）
		vh.mh_tvLookAfterCnt= (TextView)cv.findViewById(R.id.tvLookAfterCnt);//关注数
	}
	
	
	/**
	 * One holder is stored per row view as its tag. Fields of sections that setHeadView,
	 * setMiddView or setBottomView did not fill stay null.
	 */
	public static class ViewHolder
	{
		/** 发布者的 头部信息相关  */
		public ImageView mh_imgSponsorPhoto = null;     		//发布人头像 
		public TextView mh_tvSponsorName = null;				//发布人 昵称
		public ImageView mh_imgSponsorSex = null;				//发布人 性别
		public TextView mh_tvSponsorAge = null;					//发布人 年龄
		public TextView mh_tvDistance = null;					//活动 发布人距离
		public TextView mh_tvActStatus = null;					//活动状态
		public ImageView mh_imgAlreadyRZ = null;   			//认证标识
		public RatingBar mh_rbAvgScore = null;    	   		//平均分
		public LinearLayout mh_llBtnArrowDown = null;  		//加/减/显示详情
		public ImageView mh_imgArrowDown = null;  			//加/减/显示详情

		/** 发布活动 主要信息相关  */
		public ImageView mh_imgActTitle = null;				//活动title
		public TextView mh_tvActTitle = null;				//标题（标题）
		public TextView mh_tvActTheme = null;			 	//活动副标题
		public TextView mh_tvActType = null;				//活动 类型 及 费用方式
		public TextView mh_tvActAddres = null;				//活动地址
		public TextView mh_tvActStartTime = null;			//活动开始时间
		public ImageView mh_imgActPic = null; 				//活动图片
		public ImageView image_part = null; 				//活动图片
		public RelativeLayout mh_ll2 = null;
		public RelativeLayout mh_ll6 = null;
		public TextView mh_tvActPayType = null;    		//活动费用
		public RelativeLayout mh_rlNowSignType = null; 	//当前签到状态
		public TextView mh_tvNowSignType = null;			//当前签到状态
		
		/** 最下面的一横  */
		public TextView mh_tvCommentCnt = null;   		//评论（点评）数
		public TextView mh_tvSignInCnt = null;   			//签到数（报名人数）
		public TextView mh_tvLookAfterCnt = null; 		//关注数
		
	}
	
	/**
	 * Callback for the status button. The click listener built in initDataMidView always passes
	 * type 1.
	 */
	public interface IActItemComView 
	{
		public void onClick(int type,ActDetailSingle each);
	}
}
