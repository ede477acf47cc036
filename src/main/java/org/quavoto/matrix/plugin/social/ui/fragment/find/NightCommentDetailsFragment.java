/*
 * Shows one venue review in detail: a header with the author, scores, photos, like state and the
 * names of users who liked it, then a paged list of replies and a box for sending a new reply.
 * createController reads the review and a type flag from the host activity's intent, and
 * onCreateView then builds the header, fills it and asks the controller for the first reply page
 * and the liker list. Every network result comes back through the listener field, which updates
 * the adapter, the paging state, the like icon and the liker names. The fields page and isFinish
 * are shared by the refresh and load-more handlers and the reply callback.
 */
package org.quavoto.matrix.plugin.social.ui.fragment.find;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.NightCommentDetailsController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetEvaluationLaudUsersResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluationReply;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.ImageGridViewAdapter;
import org.quavoto.matrix.plugin.social.ui.adapter.MyKtvCommentReplyFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.PersonFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.SFragment;
import org.quavoto.matrix.plugin.social.ui.view.FlowLayout;
import org.quavoto.matrix.plugin.social.ui.view.NoScrollGridView;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * @Description: 评价详情页面
 */
public class NightCommentDetailsFragment extends SFragment<NightCommentDetailsController> implements
		View.OnClickListener,IBackPressedListener,XListView.IXListViewListener {

    //布局
	private View view;
	/**
	 * Filled in createController from the intent map; a value of 2 labels the pop score as taste
	 * (口感), and any other value labels it as sound (音效).
	 */
	private int type;
	private MyKtvCommentReplyFragmentListViewAdapter adapter = null;
	private XListView mXListView;
	private RelativeLayout send_rl;
	private TextView tv_send_message;
	/**
	 * Last value reported by onLoadOver; onLoad passes it to setPullLoadEnable, so true enables
	 * pulling up to load more.
	 */
	private boolean isFinish = false;
	/** 评论查询页码*/
	private int page = 1;
	/**
	 * Parsed from the intent JSON in createController, so createController must run before setData
	 * dereferences it.
	 */
	private KtvEvaluation ktvEvaluation;
	private ImageView photo_iv;
	private TextView name_tv;
	private RatingBar avgScore_rb;
	private TextView avgSpend_tv;
	private TextView tv_envScore;
	private TextView tv_popScore;
	private TextView tv_serverScore;
	private TextView createTime_tv;
	/** 评论图片*/
	private NoScrollGridView gv_photos;
	private LinearLayout ll_support;
	private ImageView iv_support;
	/** 评论内容*/
	private TextView content_tv;
	/** 精华评论标示*/
	private ImageView iv_best_comment;
	/**
	 * Copied from ktvEvaluation in setData and used as the key for every reply, like and liker
	 * request.
	 */
	private int evaluationid;
	/**
	 * Greater than zero means the review counts as liked; it picks the icon and the opt that
	 * onClick sends, and is reset to 1 or 0 after a successful toggle.
	 */
	private long laud;
	/** 操作动作:0，初始值,1赞,2取消赞*/
	private int opt;
	/** 回复内容*/
	private EditText reply_et;
	/** 已点赞用户容器**/
	private LinearLayout ll_comment_people;
	/**已点赞用户**/
	private FlowLayout fl_comment_people;

	
	/** {@inheritDoc} */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_night_comment_details, container, false);
		initTitle(view, "评价详情", this, true, false);
		//初始化界面布局
		initView();
		//赋值
		setData();
		return view;
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		mXListView = (XListView) view.findViewById(R.id.lv_commentList);
		
		// headView assigns ll_support and the other header fields, so it has to run before the
		// click listener on ll_support is set below.
		mXListView.addHeaderView(headView());
		reply_et = (EditText) view.findViewById(R.id.reply_et);
		send_rl = (RelativeLayout) view.findViewById(R.id.send_rl);
		tv_send_message = (TextView) view.findViewById(R.id.tv_send_message);
		send_rl.setOnClickListener(this);
		ll_support.setOnClickListener(this);
		// Seeds the refresh-time label with the current time; onLoad updates it after each load.
		mXListView.setRefreshTime(getCurrentTime());
		mXListView.setFooter(true);
		mXListView.setXListViewListener(this);
		mXListView.setPullRefreshEnable(true);
		
	}

	/**
	 * 
	 * 创建头
	 */
	private View headView() {
		
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_night_comment_details, null);
		
		photo_iv = (ImageView) headView.findViewById(R.id.photo_iv);
		name_tv = (TextView) headView.findViewById(R.id.name_tv);
		avgScore_rb = (RatingBar) headView.findViewById(R.id.avgScore_rb);
		avgSpend_tv = (TextView) headView.findViewById(R.id.avgSpend_tv);
		tv_envScore = (TextView) headView.findViewById(R.id.tv_envScore);
		tv_serverScore = (TextView) headView.findViewById(R.id.tv_serverScore);
		tv_popScore = (TextView) headView.findViewById(R.id.tv_popScore);
		createTime_tv = (TextView) headView.findViewById(R.id.createTime_tv);
		gv_photos = (NoScrollGridView) headView.findViewById(R.id.gv_photos);
		ll_support = (LinearLayout) headView.findViewById(R.id.ll_support);
		iv_support = (ImageView) headView.findViewById(R.id.iv_support);
		content_tv = (TextView) headView.findViewById(R.id.content_tv);
		iv_best_comment = (ImageView) headView.findViewById(R.id.iv_best_comment);
		ll_comment_people = (LinearLayout) headView.findViewById(R.id.ll_comment_people);
		fl_comment_people = (FlowLayout) headView.findViewById(R.id.fl_comment_people);
		
		return headView;
	}

	
	/**
	 * 赋值
	 */
	private void setData() {
		//头像
		String person = null;
		// With no head URL on the review, the header falls back to the cached current user's
		// avatar and nickname, and the photo grid gets the tag "other" instead of "Person".
		if(ktvEvaluation.getHeadUrl()==null){
			
			person = "other";
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(CacheManager.instance().getUser().getHeadUrl(), 1, photo_iv.getTag()), photo_iv, CacheManager.instance().setImageOptions(3));
			name_tv.setText(CacheManager.instance().getUser().getNickName());		
			
		}else{
			
			person = "Person";
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(ktvEvaluation.getHeadUrl(), 1, photo_iv.getTag()), photo_iv, CacheManager.instance().setImageOptions(3));
			name_tv.setText(ktvEvaluation.getNickName());
			
		}
		
		//评分
		double avgScore = ktvEvaluation.getAvgScore();
		// Clamps the score to the range 0 to 5 before getShowAvgScore, e.g. 6.3 becomes 5 and -1
		// becomes 0.
		if (avgScore >= 5) {
			
			avgScore = 5;
			
		} else if (avgScore <= 0) {
			
			avgScore = 0;
			
		}
		avgScore_rb.setRating(MixHelper.getShowAvgScore(avgScore));
		// Average spend is rounded to two places by roundingNumToString and wrapped as currency
		// per person.
		avgSpend_tv.setText("￥"
				+ MixHelper.roundingNumToString(ktvEvaluation.getAvgSpend(), 2)
				+ "/人");
		tv_envScore.setText("环境" + CustomManager.getRating(ktvEvaluation.getEnvScore()));			//环境评分
		if (type == 2) {
			
			tv_popScore.setText("口感" + CustomManager.getRating(ktvEvaluation.getPopScore()));			//音效和口感
			
		}else{
			
			tv_popScore.setText("音效" + CustomManager.getRating(ktvEvaluation.getPopScore()));
			
		}
		tv_serverScore.setText("服务" + CustomManager.getRating(ktvEvaluation.getServerScore()));	//服务评分
		
		// The creation time is converted to hours-minutes-seconds form, then compared with the
		// current time by getPublishTime to build the shown text.
		createTime_tv.setText(MixHelper.getPublishTime(MixHelper.paserMilTimeToHMS(ktvEvaluation.getCreateTime()),
				AppCommonInfo.getCurrentTime(true)));
		
		//图片
		if (TextUtils.isEmpty(ktvEvaluation.getPhotos())) {
			
			gv_photos.setVisibility(View.GONE);
			
		} else {
			
			// Photos arrive as one comma-separated string, e.g. "a.jpg,b.jpg" gives two grid
			// cells.
			String[] url = ktvEvaluation.getPhotos().split(",");
			// A transparent selector hides the grid's press highlight.
			gv_photos.setSelector(new ColorDrawable(0));
			gv_photos.setVisibility(View.VISIBLE);
			gv_photos.setAdapter(new ImageGridViewAdapter(getActivity(), url, 10,ktvEvaluation.getSkyId(), person));
			
		}
		
		evaluationid = ktvEvaluation.getId();
		laud = ktvEvaluation.getLaud();
		
		if (laud > 0) {
			
			iv_support.setBackgroundResource(R.drawable.support_icon);
			
		} else {
			
			iv_support.setBackgroundResource(R.drawable.unsupport_icon);
			
		}
		
		if (ktvEvaluation.getHigh() == 1) {
			
			iv_best_comment.setVisibility(View.VISIBLE);
			
		} else {
			
			iv_best_comment.setVisibility(View.GONE);
			
		}
		
		String content = ktvEvaluation.getContent();
		// Line breaks become spaces so the text shows as one paragraph, e.g. "a\r\nb" becomes "a
		// b"; null or empty content becomes "".
		if (content != null && !"".equals(content)) {
			content = content.replaceAll("\\r", " ").replaceAll("\\n", " ");
		} else {
			content = "";
		}
		
		content_tv.setText(content);
		// Starts the first reply page and the liker list requests; their results arrive in
		// onGetKtvEvalutionReplys and onUserName.
		getController().getKtvEvalutionReplys(evaluationid, page, 0);
		getController().getUserName(evaluationid);
		reply_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The button reads 评论 while the box is empty and 发送 otherwise; whitespace alone
				// counts as non-empty here.
				if (TextUtils.isEmpty(s.toString())) {
					
					tv_send_message.setText("评论");
					
				} else {
					
					tv_send_message.setText("发送");
					
				}
			}
		});
	}

	
	
	
	/** {@inheritDoc} */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_support:
			
			// The like request is sent only when needLogin returns false; opt is stored so
			// onCommentSupport knows which way to flip laud.
			if (!CustomManager.needLogin(getActivity())) {
				
				if (laud > 0) {
					
					opt = 2;
					getController().commentSupport(evaluationid, 2);
					
				} else {
					
					opt = 1;
					getController().commentSupport(evaluationid, 1);
					
				}
				
			}
			break;
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.send_rl:
			
			// When checkEditText rejects the box, a toast is shown and no request is made.
			if (!CustomManager.checkEditText(reply_et)) {
				
				MyToastUtils.getShortToastByString(getActivity(), "请输入点什么再回复吧！");
				return ;
				
			}
			
			// The reply carries the review id, the sender's skyId from preferences, the cached
			// user's nickname and the trimmed text, and is sent together with the review's ktvId.
			KtvEvaluationReply ktvEvaluationReply = new KtvEvaluationReply();
			ktvEvaluationReply.setEvaluationId(ktvEvaluation.getId());																	//评价id
			ktvEvaluationReply.setSkyId(PrefManager.instance().getLastSkyId());																	//回复评论的用户skyId
			ktvEvaluationReply.setNickName(CacheManager.instance().getUser().getNickName());							//回复用户昵称
			String reply = reply_et.getText().toString().trim();
			ktvEvaluationReply.setContent(reply);																						//回复的内容
			getController().ReplyKtvEvaluation(ktvEvaluationReply,ktvEvaluation.getKtvId());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化已点赞用户
	 * @param userList
	 */
	private void initChildViews(ArrayList<GetEvaluationLaudUsersResponse.UserList> userList){
		ArrayList<View> textView = new ArrayList<View>();
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// One TextView per liker, with a comma after every name but the last, e.g. A, B, C shows
		// "A,", "B,", "C".
		for (int i = 0; i < userList.size(); i++) {
			TextView text = new TextView(getActivity());
			text.setTextColor(getActivity().getResources().getColor(R.color.color_text_black));
			text.setBackgroundResource(R.drawable.custom_pressed_backgroud_text);
			if (userList.size() - 1 == i) {
				text.setText(userList.get(i).getNickname());
			} else {
				text.setText(userList.get(i).getNickname()+",");
			}
			textView.add(text);
			fl_comment_people.addView(text, lp);
		}
		// textView and userList share indices, so each view gets the skyId of the user it shows.
		for (int i = 0; i < textView.size(); i++) {
			final long skyId = userList.get(i).getSkyid();
			textView.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the user's profile only when no login is needed, the id is not the
					// current user's and not 0; otherwise the tap does nothing.
					if (CustomManager.needLogin(getActivity()) || skyId == PrefManager.instance().getLastSkyId() || skyId == 0) {}else{
						HashMap<String, String> userInfoMap = new HashMap<String, String>();
						userInfoMap.put("skyId", skyId+"");
						ContainerHelper.launchFragmentToPut(getActivity(), null, PersonFragment.class,
								"userInfoMap",userInfoMap );
					}
				}
			});
		}
	}
	
	
    /**
     * 中间监听者
     */
    private NightCommentDetailsController.NightCommentDetailsListener listener = new NightCommentDetailsController.NightCommentDetailsListener() {
		@Override
		public void onReplyKtvEvaluation(boolean result, String msg) {
			// A sent reply triggers a reload from page 1; the box is cleared later, when that
			// reload succeeds.
			if (result) {
				onRefresh();
			}else{
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() {
			// Stops the refresh and load-more indicators so the list does not stay spinning after
			// a failed request.
			onLoad();
			MyToastUtils.getShortToastByString(getActivity(), "网络连接失败，请检查后重试!");
		}


		@Override
		public void onLoadOver(boolean over) {
			isFinish = over;
		}

		@Override
		public void onGetKtvEvalutionReplys(boolean result, String msg) {
			if (result) {
				//清空编辑框
				reply_et.setText("");
				// The edit box is cleared on every successful load, including load-more pages.
				onLoad();
				if(getController().getKtvEvaluationReplys() != null){
					// The first result creates the adapter; later results reuse it, clearing its
					// list first only on page 1, so a refresh replaces and a load-more appends.
					if (adapter == null) {
						adapter = new MyKtvCommentReplyFragmentListViewAdapter(getActivity(), getController().getKtvEvaluationReplys());
						mXListView.setAdapter(adapter);
					}else {
						
						if (adapter.ktvEvaluationReplyList != null && adapter.ktvEvaluationReplyList.size()>0 && page == 1) {
							//清空集合
							adapter.ktvEvaluationReplyList.clear();
						}
						adapter.ktvEvaluationReplyList.addAll(getController().getKtvEvaluationReplys());

						adapter.notifyDataSetChanged();
						
					}
				}
			}else{
				// Undoes the increment from onLoadMore, e.g. a failed page 3 sets page back to 2,
				// so the next pull asks for page 3 again.
				if (page > 1) page--;
				onLoad();
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
			
		}

		@Override
		public void onCommentSupport(boolean result, String msg) {
			if (result) {
				// Broadcasts action com.KtvCommentListFragment with isRefresh true, then refetches
				// the liker list to match the new like state.
				Intent intent = new Intent("com.KtvCommentListFragment");
				intent.putExtra("isRefresh", true);
				getActivity().sendBroadcast(intent);
				getController().getUserName(evaluationid);
				// opt 1 was a like, so laud becomes 1 with the liked icon; opt 2 sets laud to 0
				// with the unliked icon.
				if (opt == 1) {
					
					laud = 1;//成功

					iv_support.setBackgroundResource(R.drawable.support_icon);

				} else {
					
					laud = 0;//成功

					iv_support.setBackgroundResource(R.drawable.unsupport_icon);

				}
			}else{
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}

		@Override
		public void onUserName(boolean result, String msg) {
			if (result) {
				
				// A null list leaves the header as it is; an empty list hides the liker row;
				// otherwise old names are removed before rebuilding so refetches do not duplicate
				// them.
				if (getController().getUserList() != null) {
					
					if (getController().getUserList().size() > 0) {
						
						ll_comment_people.setVisibility(View.VISIBLE);
						
						if (fl_comment_people.getChildCount() > 0) {
							
							fl_comment_people.removeAllViews();
							
						}
						
						initChildViews(getController().getUserList());
							
					}else{
						
						ll_comment_people.setVisibility(View.GONE);
					}
				}
			}else{
				MyToastUtils.getShortToastByString(getActivity(), msg);
			}
		}
    };
    
    /** {@inheritDoc} */
	@SuppressWarnings("unchecked")
	@Override
	protected NightCommentDetailsController createController() {
		// Expects the intent extra "data" to be a map holding "ktvEvaluation", whose toString is
		// parsed as JSON, and "type" as an Integer; both fields are set before the controller is
		// made.
		HashMap<String, Object> data = MixHelper.checkHashMap((Serializable) getActivity().getIntent().getSerializableExtra("data"), String.class, Object.class);
		ktvEvaluation = JSON.parseObject(data.get("ktvEvaluation").toString(),KtvEvaluation.class);
		type = (Integer) data.get("type");
		return new NightCommentDetailsController(listener);
	}

	/** {@inheritDoc} */
	@Override
	public void onRefresh() {
		// Resetting page to 1 makes the reply callback clear the old list before adding the new
		// one.
		page = 1;
		getController().getKtvEvalutionReplys(evaluationid, page, 0);
	}
	
	/** {@inheritDoc} */
	@Override
	public void onLoadMore() {
		// Incremented before the request; onGetKtvEvalutionReplys decrements it again if the
		// request fails.
		page++;
		getController().getKtvEvalutionReplys(evaluationid, page, 0);
	}
	
	/**
	 * 停止更新或加载
	 */
	private void onLoad() {
		// Ends both indicators and re-enables load-more according to isFinish from the last
		// onLoadOver.
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setPullLoadEnable(isFinish);
		mXListView.setRefreshTime(getCurrentTime());
	}

	/**
	 * 获取当前时间
	 */
	private String getCurrentTime() {
		// Formats the current time as yyyy-MM-dd HH:mm:ss for the list's refresh label.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}

	public void onBackPressed() {
		// Finishes the whole host activity; the title's back button also comes through here via
		// onClick.
		ContainerHelper.finishActivity(getActivity(), true);
	}
}
