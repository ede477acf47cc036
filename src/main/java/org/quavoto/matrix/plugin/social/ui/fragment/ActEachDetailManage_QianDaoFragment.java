/*
 * Shows the sign-in list of one activity inside a pull-to-refresh XListView: a header card built
 * from the controller's sign-in head record, plus one row per list entry after the first. The
 * activity details come from the launching intent's "userInfoMap" or from the public setters. The
 * controller fetches pages through refreshGetList. Its callbacks in mListener close the progress
 * UI and rebuild the header and rows through initEachData. Tapping a sign badge sends a sign-in
 * through the controller's refresh, tapping an avatar opens MeFragment or PersonFragment, and the
 * page counter and loading-more flag are shared between the request methods and the callbacks,
 * which roll the page back on failure.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.ActEachDetailManage_QianDaoController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailManageSignIn;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.view.XCRoundImageView;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * Acts as its own XListView listener, so pulling down calls reFreshList and pulling up calls
 * getMoreList; the View.OnClickListener body is empty.
 */
public class ActEachDetailManage_QianDaoFragment extends SFragment<ActEachDetailManage_QianDaoController> implements XListView.IXListViewListener, View.OnClickListener
{
	private static final String TAG ="ActEachDetailManage_QianDaoFragment ";
	
	private View 		mMainView	  = null;
	private XListView 	mXListView 	  = null;
	/**
	 * Holds the header card currently added to the list; initHead replaces it and initEachData
	 * removes it before adding a new one.
	 */
	private View 		mHeadView     = null;
	/**
	 * Created on the first successful load in initEachData and reused afterwards; null until then.
	 */
	private QianDaoAdapter mQianDaoAdapter = null;
	
	/**
	 * Receives row taps from QianDaoAdapter: tag 1 is an avatar tap and tag 2 a sign-badge tap,
	 * matching CLICK_ITEM_TAG_PHOTO and CLICK_ITEM_TAG_QIANDAO.
	 */
	private IQianDaoAdapterListener mIQianDaoAdapterListener = new IQianDaoAdapterListener(){

		@Override
		public void clickRefresh(int tag, ActDetailManageSignIn each) 
		{
			if(1 == tag)
			{
				if(each != null)
				{
					// For the current user's own row it opens MeFragment with a back button, but
					// only when AppCommonInfo allows entering one's own page; otherwise the tap
					// does nothing. Any other user opens PersonFragment keyed by that user's skyId
					// as a string.
					if(each.getSkyid() == mUserInfo.getSkyId())
					{
						if(AppCommonInfo.getOtherCanEnterMyPage())
						{
							HashMap<String, String> info = new HashMap<String, String>();
				        	info.put("hasBackBtn", "true");
				        	
				        	ContainerHelper.launchFragmentToPut(getActivity(), null, MeFragment.class, "userInfoMap", info);
						}
					}
					else
					{
						HashMap<String, String> info = new HashMap<String, String>();
						info.put("skyId", new StringBuilder(String.valueOf(each.getSkyid())).toString());
			        	
			        	ContainerHelper.launchFragmentToPut(getActivity(), null, PersonFragment.class, "userInfoMap", info);
					}
				}
			}
			else if(2 == tag)
			{
				if(each != null && mUserInfo != null)
				{
					// Each callback in mListener stops this dialog again, whatever the outcome.
					ProgressDialogUtils.startProgressDialog(getActivity());
					
					// Sends flag 0 with the row's own registration and activity ids, plus the
					// current user's location and skyId; the header badge sends flag 1 with
					// m_lActID instead.
					getController().refresh(each.getRegid(), each.getActivityid(), 0, mUserInfo.getLongitude(), mUserInfo.getLatitude(), mUserInfo.getSkyId());
				}
			}
		}
	};						
	
	/** 当前页面的活动信息 **/
	private int 		m_iPageStart  	  	  = 1;
		
	/**
	 * Activity id used by every page request and by the header sign-in; filled from the intent map
	 * in createController or through setlActID.
	 */
	private long 		m_lActID     		  = 0;
	private int 		m_iActTypeID   		  = 0;
	private String 		m_czActivityName      = "一起去K歌";
	private int 		m_iActPerson   		  = 15;
	private int 		m_iTarget             = 0;
	private int 		m_iActivityCost       = 0;
	private String 		m_czActAddress        = "皇朝花园";
	private String 		m_czActPicURL  		  = "";
	/**
	 * Passed unchanged as the last argument of refreshGetList and formatted against the server
	 * time for the header.
	 */
	private String 		m_czActStartTime 	  = "2015-4-24 12:12:12";
	private String 		m_czActivityexplain   = "";
	
	/** 用户信息 **/
	private UserInfo 	mUserInfo			  = null;
	
	/**
	 * When true, a failed intent parse in createController does not set mbReturnBack; it is read
	 * only there, so setbCanNoSet has an effect only if called before the controller is created.
	 */
	private boolean     mbCanNoSet            = false;
	/**
	 * Set when parsing the intent map throws; initWidgets then shows a toast and skips the first
	 * list request.
	 */
	private boolean     mbReturnBack          = false;

	public void setbCanNoSet(boolean bCanNoSet)
	{
		mbCanNoSet   = bCanNoSet;
	}
	
	/**
	 * These setters write the same fields that createController fills from the intent, so
	 * whichever runs later wins.
	 */
	public void setlActID(long iActID){
		m_lActID     = iActID;
	}
	public void setActTypeID(int iActTypeID){
		m_iActTypeID = iActTypeID;
	}
	public void setActivityName(String czActivityName){
		m_czActivityName  	= czActivityName;
	}
	public void setActPerson(int iActPerson){
		m_iActPerson 		= iActPerson;
	}
	public void setTarget(int iTarget){
		m_iTarget 			= iTarget;
	}
	public void setActivityCost(int iActivityCost){
		m_iActivityCost 	= iActivityCost;
	}
	public void setActAddress(String czActAddress){
		m_czActAddress   	= czActAddress;
	}
	public void ActPicURL(String czActPicURL){
		m_czActPicURL 		= czActPicURL;
	}	
	public void setActStartTime(String czActStartTime){
		m_czActStartTime  	= czActStartTime;
	}
	public void setActivityexplain(String czActivityexplain){
		m_czActivityexplain = czActivityexplain;
	}
	
	/** 回调方法 **/
	public ActEachDetailManage_QianDaoController.IActEachDetailManage_QianDaoController mListener = new ActEachDetailManage_QianDaoController.IActEachDetailManage_QianDaoController(){

		@Override
		public void onRefreshGetList(boolean result, String msg) 
		{
			// Every callback first closes the progress dialog and stops both list indicators, so
			// the list stops spinning whatever the outcome.
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			
			// A failed page load undoes the increment made in getMoreList: page 2 requested and
			// failed returns m_iPageStart to 1, so the next pull-up asks for page 2 again. A
			// failed full refresh leaves the page at 1.
			if(!result && mbLoadingMore)
			{
				m_iPageStart--;
			}
			mbLoadingMore = false;
			
			if(result)
			{
				initEachData();
			}
			else
			{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() 
		{
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			
			// Same rollback as in onRefreshGetList; the flag is cleared only inside the branch,
			// which is enough because it is already false otherwise.
			if(mbLoadingMore)
			{
				m_iPageStart--;
				mbLoadingMore = false;
			}
			
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onRefresh(boolean result, String msg) 
		{
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			
			LOGD("ActEachDetailManage_QianDaoFragment 签到提交结果: " + result + "状态码: " + msg);
			
			// Reports a sign-in from either badge. On success the header is rebuilt, which also
			// creates a fresh badge in place of the one disabled on tap.
			if(result){
				MyToastUtils.showToast(getActivity(), "签到成功");
				
				initEachData();
			}
			else{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
	};
	
	@SuppressWarnings("unchecked")
    @Override
	protected ActEachDetailManage_QianDaoController createController() 
    {
		// Reads the activity fields from the hosting activity's intent extra "userInfoMap", a
		// String-to-String map checked by MixHelper.checkHashMap, then builds the controller wired
		// to mListener.
		Intent intent = getActivity().getIntent();
		if (intent != null)
		{
			try
			{
				HashMap<String, String> info =
				        MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"),String.class, String.class);

				if (info != null)
				{
					// Fields are assigned in order. If a later valueOf throws (a missing key
					// yields null, which throws NumberFormatException), the fields before it keep
					// their new values and the rest keep their previous ones.
					m_lActID					 = Long.valueOf(info.get("actID"));
					m_iActTypeID  				 = Integer.valueOf(info.get("actTypeID"));
					m_czActivityName 			 = info.get("activityName");
					m_iActPerson  				 = Integer.valueOf(info.get("actPerson"));
					m_iTarget 					 = Integer.valueOf(info.get("target"));
					m_iActivityCost 			 = Integer.valueOf(info.get("activityCost"));
					m_czActAddress   			 = info.get("actAddress");
					m_czActPicURL 				 = info.get("actPicURL");
					m_czActStartTime 		     = info.get("actStartTime");
					m_czActivityexplain          = info.get("activityexplain");
				}
				else
				{
					LOGD("ActEachDetailManage_QianDaoFragment info == null");
				}
			}
			catch(Exception e)
			{
				// Any exception during parsing marks the page for return unless mbCanNoSet is
				// true.
				if(!mbCanNoSet)
				{
					mbReturnBack = true;
				}
			}
		}
		
        return new ActEachDetailManage_QianDaoController(mListener);
    }
	
	@Override
	public void onClick(View v) 
	{
		
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		
		// Reloads the cached user on every resume, since requests and row badges read its skyId
		// and location.
		mUserInfo = CacheManager.instance().getUser();
		
		// The first resume is skipped because initWidgets has already started a full request.
		// Later resumes only rebuild the views from the controller's current data, with no new
		// request.
		if(!mBFirstInit)
		{
			initEachData();
		}
		else
		{
			mBFirstInit = false;
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
       mMainView = inflater.inflate(R.layout.huodong_eachdetail_manage_register_qiandaopage, container, false);
       
       initWidgets();
       
       return mMainView;
    }
	
	public void initWidgets()
	{
		// Sets up the list before the first load: footer on, pull-to-refresh and load-more
		// enabled, and this fragment as their listener.
		mXListView = (XListView) mMainView.findViewById(R.id.list);
		mXListView.setRefreshTime(getCurrentTime());
		mXListView.setFooter(true);
		
		// initHead returns null while the controller has no head record; in that case the header
		// is added later by initEachData.
		View viewTemp = initHead();
		if(viewTemp != null)
    	{
    		mXListView.addHeaderView(viewTemp);
    	}
		
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				//点击某条记录
				LOGD(TAG + "mXListView : onItemClick : arg2 = " + position);
				
				if(position - 2 >= 0 && position - 2 < getController().getSignInList().size())
				{
					ActDetailManageSignIn each = getController().getSignInList().get(position - 2);
				}
			}
		});
		
		mUserInfo = CacheManager.instance().getUser();
		
		// mbReturnBack comes from createController. When it is set, no request is made and the
		// user is told to go back and re-enter.
		if(mbReturnBack)
		{
			MyToastUtils.showToast(getActivity(), "签到数据获取异常，返回后重新进入");
		}
		else
		{
		    reFreshList();
		}
	}
	
	private void initEachData()
	{
		/** 每一条记录数据 **/
		ArrayList<ActDetailManageSignIn> actList =	getController().getSignInList();
		// A null list means nothing has loaded, and the views are left as they are.
		if(actList != null)
		{ 
			// initHead inflates a new view on each call, so the old header must be removed first;
			// otherwise each rebuild would stack another card above the rows.
			if(mHeadView != null)
			{
				mXListView.removeHeaderView(mHeadView);
				mHeadView = null;
			}
			
			View viewTemp = initHead();
			if(viewTemp != null)
	    	{
	    		mXListView.addHeaderView(viewTemp);
	    	}
			
			// The adapter keeps the list object it was first given, and later calls only notify
			// it. New data therefore reaches the rows only through that same list object.
			if(mQianDaoAdapter == null)
			{
				mQianDaoAdapter     = new QianDaoAdapter(getActivity(), actList, mIQianDaoAdapterListener);
				mXListView.setAdapter(mQianDaoAdapter);
			}
			else
			{
				mQianDaoAdapter.notifyDataSetChanged();
			}
			
			// Hands the server time to the adapter, whose rows use it for their last-login labels.
			mQianDaoAdapter.setCurrentTime(getController().getCurrentTime());
		}
	}
	
	/** 获取当前系统时间 **/
	private String getCurrentTime()
    {
    	// Minute-precision local time shown as the list's last refresh time.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    	String   date = sdf.format(new Date());
    	return date;
    }
	
	
	/**
	 * True until the first onResume, which consumes it.
	 */
	private boolean mBFirstInit = true;
	
	/**
	 * True while a page beyond the first is in flight; it tells the failure callbacks to roll
	 * m_iPageStart back.
	 */
	private boolean mbLoadingMore = false;

	/** 初始化头布局 **/
	private View initHead()
    {
    	// No head record means no header card at all.
    	if(getController().getSignInListHead() == null)
    	{
    		return null;
    	}
    	
    	// Inflated with no parent because it is attached through addHeaderView, and kept in
    	// mHeadView so initEachData can remove it later.
    	mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.huodong_eachdetail_manage_register_qiandao_item_head, null);
    	XCRoundImageView  imgSponsorPhoto     	= (XCRoundImageView)mHeadView.findViewById(R.id.imgSponsorPhoto);      
		TextView          tvSponsorName       	= (TextView)mHeadView.findViewById(R.id.tvSponsorName); 
		ImageView         imginitiator       	= (ImageView)mHeadView.findViewById(R.id.imginitiator); 
		ImageView         imgSponsorSex     	= (ImageView)mHeadView.findViewById(R.id.imgSponsorSex);
		TextView      	  tvSponsorAge      	= (TextView)mHeadView.findViewById(R.id.tvSponsorAge);
		TextView      	  tvDistance      		= (TextView)mHeadView.findViewById(R.id.tvDistance);
		TextView      	  tvLastLoginTime   	= (TextView)mHeadView.findViewById(R.id.tvLastLoginTime);	
		ImageView         imgBaoMingType    	= (ImageView)mHeadView.findViewById(R.id.imgBaoMingType);
		
		RelativeLayout 	  ll2   				= (RelativeLayout)mHeadView.findViewById(R.id.ll2);
		ImageView 		  imgActTitle	        = (ImageView)mHeadView.findViewById(R.id.imgActTitle);
		TextView 		  tvActTitle            = (TextView)mHeadView.findViewById(R.id.tvActTitle);
		TextView 		  tvActTheme   			= (TextView)mHeadView.findViewById(R.id.tvActTheme);
		TextView 		  tvActType    			= (TextView)mHeadView.findViewById(R.id.tvActType);		
		TextView 		  tvActAddres   		= (TextView)mHeadView.findViewById(R.id.tvActAddres);
		TextView 		  tvActStartTime    	= (TextView)mHeadView.findViewById(R.id.tvActStartTime);
		ImageView 		  imgActPic 	        = (ImageView)mHeadView.findViewById(R.id.imgActPic);
		
		ImageView 		  imgNowSignType        = (ImageView)mHeadView.findViewById(R.id.imgNowSignType);
		
		if(getController().getSignInListHead() != null){
			ActDetailManageSignIn head = getController().getSignInListHead();
			
			// Without an avatar URL a gendered placeholder is shown. Sex 1 counts as male and any
			// other value as female, here and for the sex icon below.
			if(head.getHeadurl() == null || "".equals(head.getHeadurl()))
			{
				if(head.getSex() == 1)
				{
					imgSponsorPhoto.setImageResource(R.drawable.findpage_default_img_man);
				}
				else
				{
					imgSponsorPhoto.setImageResource(R.drawable.findpage_default_img_woman);
				}
			}
			else
			{
				// Image options 1 or 2 follow the same sex rule.
				ImageLoader.getInstance().displayImage(head.getHeadurl(), imgSponsorPhoto, 
	    				CacheManager.instance().setImageOptions(head.getSex() == 1 ? 1 : 2)); 
			}
			
			tvSponsorName.setText(head.getNickname());
			
			// The initiator mark is shown only for type 1.
			if(head.getType() == 1)
			{
				imginitiator.setVisibility(View.VISIBLE);
			}
			else
			{
				imginitiator.setVisibility(View.GONE);
			}
			
			if(head.getSex() == 1){
				imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_male);
			}
			else{
				imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_female);
			}
			
			tvSponsorAge.setText("" + head.getAge());
			
			/** 格式化距离  格式化  上次登录  时间 **/
			tvDistance.setText(MixHelper.formatDistanceToString(head.getDistance(), 2));
			tvLastLoginTime.setText(MixHelper.getPublishTime(head.getLogintime(), getController().getCurrentTime()));
			
			// Badge rules: signstate 1 shows the signed icon. Otherwise the badge is a tap-to-sign
			// button only while the activity state is 1, and it is hidden in every other state.
			imgBaoMingType.setVisibility(View.VISIBLE);
			if(head.getSignstate() == 1)
			{
				imgBaoMingType.setImageResource(R.drawable.activity_manage_type_yes_sign);
			}
			else if(getController().getActivityState() == 1) //1表示签到中
			{
				imgBaoMingType.setImageResource(R.drawable.activity_manage_type_sign);
				imgBaoMingType.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						// Disabling the badge on the first tap stops repeated submissions; it
						// becomes tappable again only when the header is rebuilt, which onRefresh
						// does on success.
						v.setClickable(false);
						if(getController().getSignInListHead() != null)
						{
							// Header sign-in sends flag 1 with the head record's registration id
							// and this page's m_lActID.
							getController().refresh(getController().getSignInListHead().getRegid(), m_lActID, 1, mUserInfo.getLongitude(), mUserInfo.getLatitude(), mUserInfo.getSkyId());
						}
					}
				});
			}
			else
			{
				imgBaoMingType.setVisibility(View.INVISIBLE);
			}
			
			if(imgNowSignType.getVisibility() != View.VISIBLE )
			{
				imgNowSignType.setVisibility(View.VISIBLE);
			}
			// States 0 and 1 have their own banners; any other value is shown as ended.
			if(getController().getActivityState() == 0) //0表示报名中
			{
				imgNowSignType.setImageResource(R.drawable.activity_manage_type_registration);
			}
			else if(getController().getActivityState() == 1) //1表示签到中
			{
				imgNowSignType.setImageResource(R.drawable.activity_manage_type_sign_in);
			}
			else
			{
				imgNowSignType.setImageResource(R.drawable.activity_manage_type_isend);
			}
			
			
			// The head record travels on the view tag, so the click handler reads the record that
			// was current when the header was built.
			imgSponsorPhoto.setTag(head);
			imgSponsorPhoto.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) 
				{
					final ActDetailManageSignIn head = (ActDetailManageSignIn) v.getTag();
					if (head != null) 
					{
						// Unlike the row handler, this opens MeFragment for the own account
						// without checking AppCommonInfo, and a null mUserInfo falls through to
						// PersonFragment.
						if(mUserInfo != null && head.getSkyid() == mUserInfo.getSkyId())
						{
							HashMap<String, String> info = new HashMap<String, String>();
				        	info.put("hasBackBtn", "true");
				        	
				        	ContainerHelper.launchFragmentToPut(getActivity(), null, MeFragment.class, "userInfoMap", info);
						}
						else
						{
							HashMap<String, String> info = new HashMap<String, String>();
							info.put("skyId", new StringBuilder(String.valueOf(head.getSkyid())).toString());
				        	
				        	ContainerHelper.launchFragmentToPut(getActivity(), null, PersonFragment.class, "userInfoMap", info);
						}
					}
				}
			});
			
			imgActTitle.setImageResource(AppCommonInfo.instance().getActTitleRID(m_iActTypeID - 1));  //资源ID从0开始，而本地保存应该是1微开始
			
			tvActTitle.setText(m_czActivityName);
			
			if(m_czActivityexplain == null || "".equals(m_czActivityexplain))
			{
				tvActTheme.setText("");
				ll2.setVisibility(View.GONE);
			}
			else
			{
				tvActTheme.setText(m_czActivityexplain);
				ll2.setVisibility(View.VISIBLE);
			}
			
			
			// Cost codes 0 to 3 map to labels; any other value keeps the AA label set here.
			String czCostType = "AA制";
			String czTemp     = "约会.";
			if(m_iActivityCost == 0)
			{
				czCostType = "我请客";
			}
			else if(m_iActivityCost == 1)
			{
				czCostType = "求请客";
			}
			else if(m_iActivityCost == 2)
			{
				czCostType = "AA制";
			}
			else if(m_iActivityCost == 3)
			{
				czCostType = "男A女免";
			}
			
			// Target 1 or 2 gives a date-style line with a gender limit; any other value gives a
			// party line with the head count. Example: target 0, cost 3 and 15 people give
			// 聚会.男A女免（15人）; target 1 and cost 0 give 约会.我请客（限男性）.
			if(m_iTarget == 1)
			{
				czTemp = czTemp + czCostType;
				czTemp += "（限男性）";
			}
			else if(m_iTarget == 2)
			{
				czTemp = czTemp + czCostType;
				czTemp += "（限女性）";
			}
			else
			{
				czTemp = "聚会." + czCostType;
				czTemp += "（" + m_iActPerson + "人）";
			}
			
			tvActType.setText(czTemp);
			tvActAddres.setText(m_czActAddress);
			tvActStartTime.setText(MixHelper.getActStartTimeEx(m_czActStartTime, getController().getCurrentTime()));

			// Hidden unless a picture URL is actually loaded below.
			imgActPic.setVisibility(View.INVISIBLE);
	
			 try
			 {
				 // A null URL passes this check and goes on to the loader. Any exception from
				 // adapting or loading the URL hides the picture again and is logged.
				 if(!"".equals(m_czActPicURL))
				 {
					 imgActPic.setVisibility(View.VISIBLE);
				     ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(m_czActPicURL, 1, imgActPic),  imgActPic,
			    			 CacheManager.instance().setImageOptions(3));
				     imgActPic.setOnClickListener(new View.OnClickListener()
				     {
						@Override
						public void onClick(View v) 
						{
							// Opens the full view with the stored URL, not the size-adapted one
							// passed to the loader.
							ContainerHelper.launchFragmentToPut(getActivity(), null, PhotoWindowFragment.class,  "url", m_czActPicURL);
						}
					});
				 }
			 }
			 catch(Exception e)
			 {
				 imgActPic.setVisibility(View.INVISIBLE);
				 LOGE("ActEachDetailManage_QianDaoFragment --line.532--活动图片不存在");
			 }
		}
		
    	return mHeadView;
    }
	
	/** 刷新加载 隐藏加载条 **/
	private void onLoad() 
    {
		// Both indicators are stopped, whichever one was active.
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime(getCurrentTime());
    }
    
    public  void  getMoreList()
    {
    	LOGD("ActEachDetailManage_QianDaoFragment getMoreList START");
    	// The page number goes up before the request; it is rolled back if the request fails.
    	m_iPageStart++;
    	mbLoadingMore = true;
    	
    	// Reads the current user's location, so mUserInfo must already be loaded.
    	getController().refreshGetList(m_lActID, m_iPageStart, mUserInfo.getLongitude(), mUserInfo.getLatitude(), m_czActStartTime);
    }
	
	public  void  reFreshList()
	{
		LOGD("ActEachDetailManage_QianDaoFragment reFreshList START");
		
		// Tells the controller to treat the next result as a fresh list, then restarts from page
		// 1. Clearing mbLoadingMore means a failure here leaves the page number alone.
		getController().setNeedRefreshList(true);
		
		m_iPageStart = 1;
		mbLoadingMore = false;
		
		getController().refreshGetList(m_lActID, m_iPageStart, mUserInfo.getLongitude(), mUserInfo.getLatitude(), m_czActStartTime);
	}
	
	@Override
	public void onRefresh() 
	{
		reFreshList();
	}
	
	@Override
	public void onLoadMore() 
	{
		getMoreList();
	}
	
	/**
	 * Binds the controller's sign-in list to rows, skipping index 0; row position p shows list
	 * index p+1.
	 */
	public class  QianDaoAdapter extends BaseAdapter
	{
		private Context 			mContext                = null;
		private LayoutInflater 		mInflater               = null;
		private ArrayList<ActDetailManageSignIn> mActDetailManageSignInList = null;
		
		/** 服务器端返回的当前时间**/
		private String m_czCurrentTime    =  "2015-4-24 12:12:12";
		
		private IQianDaoAdapterListener mListener = null;
		
		/**
		 * Tags passed to IQianDaoAdapterListener.clickRefresh; the fragment's listener branches on
		 * these two values.
		 */
		private static final int CLICK_ITEM_TAG_PHOTO      = 1;
		private static final int CLICK_ITEM_TAG_QIANDAO    = 2; 
		
		public QianDaoAdapter(Context context,  ArrayList<ActDetailManageSignIn> actList,IQianDaoAdapterListener listener)
		{
			mContext     					= context;
			mInflater 		             	= LayoutInflater.from(mContext);
			mActDetailManageSignInList 		= actList;
			mListener    					= listener;
		}
		
		public void  setCurrentTime(String czCurrentTime){
			m_czCurrentTime       = czCurrentTime;
		}
		public String  getCurrentTime(){
			return m_czCurrentTime;
		}
		
		@Override
		public int getCount() 
		{
			// Example: 5 entries give 4 rows for indices 1 to 4, while 0 or 1 entries give no
			// rows.
			return mActDetailManageSignInList.size() > 1 ? mActDetailManageSignInList.size()-1 : 0; //去掉头布局数据
		}

		@Override
		public Object getItem(int position) 
		{
			return mActDetailManageSignInList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
		   final ViewHolder viewHolder;
		   
		   // Child views are looked up once per inflated row and cached in a ViewHolder on the
		   // row's tag, which recycled rows reuse.
		   if (convertView == null) 
		   {
			   viewHolder = new ViewHolder();
			   convertView = mInflater.inflate(R.layout.huodong_eachdetail_manage_register_qiandao_item, parent, false);

	   			viewHolder.mh_imgSponsorPhoto     	= (XCRoundImageView)convertView.findViewById(R.id.imgSponsorPhoto);      
	   			viewHolder.mh_tvSponsorName       	= (TextView)convertView.findViewById(R.id.tvSponsorName); 
	   			viewHolder.mh_imgSponsorSex     	= (ImageView)convertView.findViewById(R.id.imgSponsorSex);
	   			viewHolder.mh_tvSponsorAge      	= (TextView)convertView.findViewById(R.id.tvSponsorAge);
	   			viewHolder.mh_tvDistance      		= (TextView)convertView.findViewById(R.id.tvDistance);
	   			viewHolder.mh_tvLastLoginTime   	= (TextView)convertView.findViewById(R.id.tvLastLoginTime);	
	   			viewHolder.mh_imgQianDaoType    	= (ImageView)convertView.findViewById(R.id.imgQianDaoType);
			   
			   convertView.setTag(viewHolder);
		   } 
		   else 
		   {
			   viewHolder = (ViewHolder) convertView.getTag();
		   }
			
		   // Offset by one to match getCount, which leaves out index 0.
		   final  ActDetailManageSignIn actEach = mActDetailManageSignInList.get(position + 1);
		   	
		   if(actEach != null)
		   {
			   /** 加载数据 **/
			   ImageLoader.getInstance().displayImage(actEach.getHeadurl(), viewHolder.mh_imgSponsorPhoto, 
	        			CacheManager.instance().setImageOptions(3)); 
			   viewHolder.mh_tvSponsorName.setText(actEach.getNickname());
			  
			   if(actEach.getSex() == 1){
					viewHolder.mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_male);
				}
				else{
					viewHolder.mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_female);
				}
				viewHolder.mh_tvSponsorAge.setText("" + actEach.getAge());
				
			   /** 格式化距离  格式化  上次登录  时间 **/
			   viewHolder.mh_tvDistance.setText(MixHelper.formatDistanceToString(actEach.getDistance(), 2));
			   viewHolder.mh_tvLastLoginTime.setText(MixHelper.getPublishTime(actEach.getLogintime(), m_czCurrentTime));
			   
			   // Clears any listener left over from a recycled row, so only rows that set one
			   // below react to badge taps.
			   viewHolder.mh_imgQianDaoType.setOnClickListener(null);
			   
			   int resId = R.drawable.activity_manage_type_no_sign;
			   if(actEach.getSignstate() == 1)
			   {
				   resId = R.drawable.activity_manage_type_yes_sign;
			   }
			   else
			   {
				   // An unsigned row becomes a sign button only for the current user's own entry;
				   // other unsigned entries show the not-signed icon.
				   if(actEach.getSkyid() == mUserInfo.getSkyId())
				   {
					   resId = R.drawable.activity_manage_type_sign;
					   
					   viewHolder.mh_imgQianDaoType.setOnClickListener(new View.OnClickListener()
					   {
						   @Override
						   public void onClick(View v) 
						   {
							   if(mListener != null)
							   {
								   mListener.clickRefresh(CLICK_ITEM_TAG_QIANDAO, actEach);
							   }
						   }
					   });
				   }
				   else
				   {
					   resId = R.drawable.activity_manage_type_no_sign;
				   }
			   }
			   
			   viewHolder.mh_imgQianDaoType.setImageResource(resId);
			   
			   viewHolder.mh_imgSponsorPhoto.setTag(actEach);
			   viewHolder.mh_imgSponsorPhoto.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) 
					{
						mListener.clickRefresh(CLICK_ITEM_TAG_PHOTO, actEach);
					}
			   });
		   }
		   
		   return convertView;
		}
		
		class ViewHolder 
		{
	   		XCRoundImageView  mh_imgSponsorPhoto;      
	   		TextView          mh_tvSponsorName; 
	   		ImageView         mh_imgSponsorSex;
	   		TextView      	  mh_tvSponsorAge;
	   		TextView      	  mh_tvDistance;
	   		TextView      	  mh_tvLastLoginTime;	
	   		ImageView         mh_imgQianDaoType;
	   }

	}
	
	/**
	 * Callback from rows to the fragment: tag is CLICK_ITEM_TAG_PHOTO or CLICK_ITEM_TAG_QIANDAO,
	 * and each is the row's record.
	 */
	public interface IQianDaoAdapterListener
	{
		public void clickRefresh(int tag, ActDetailManageSignIn each);
	}
}
