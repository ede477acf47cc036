/*
 * Shows the registrations for one activity in a pull-to-refresh list and lets the organiser
 * approve the pending ones. When the controller is created, the activity id and start time are
 * read from the host Intent. initWidgets then asks the controller for page 1, and the controller
 * answers through mListener, whose callbacks end the list's refresh indicators and rebind the
 * adapter to the controller's register list. Pull-down restarts at page 1, while load-more asks
 * for the next page and only advances m_iPageStart once that page arrives. Tapping a pending row's
 * status icon opens a confirm dialog whose OK button submits the approval through the controller's
 * refresh call.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.ActEachDetailManage_BaoMingController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailManageRegister;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.XCRoundImageView;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * Implements the list listener so that pull-down calls reFreshList and load-more calls
 * getMoreList.
 */
public class ActEachDetailManage_BaoMingFragment extends SFragment<ActEachDetailManage_BaoMingController> implements XListView.IXListViewListener
{
	private static final String TAG = "ActEachDetailManage_BaoMingFragment ";
	
	private View		    mMainView    = null;  //最主要的view
	private XListView       mXListView   = null;  //报名列表
	private BaoMingAdapter  mBaoMingAdapter = null; //报名适配器
	
	/**
	 * The default is replaced in createController or by setActStartTime, and is sent as the last
	 * argument of every list request.
	 */
	private String          m_czActStartTime = "2015-4-24 12:12:12"; //活动开始时间
	/**
	 * Parsed from the "actID" entry of the Intent map and sent with every list and approval
	 * request.
	 */
	private long            m_lActID         = 0;
	/**
	 * Page number of the last page that loaded successfully; it is 1 after a pull refresh.
	 */
	private int             m_iPageStart = 1;              //分页
	
	/**
	 * Cached user, read again on each resume; its skyId identifies the approver and its longitude
	 * and latitude go with every list request.
	 */
	private UserInfo        mUserInfo   = null;  //用户信息
	
	/**
	 * Handed to the adapter; CrossPressRefresh submits an approval the same way the dialog's OK
	 * button does.
	 */
	private IBaoMingAdapterListener mIBaoMingAdapterListener = new IBaoMingAdapterListener()
	{
		@Override
		public void CrossPressRefresh(long regid,long regskyid)
		{
			// Argument order is registration id, activity id, the registrant's skyId, then the
			// current user's skyId.
			getController().refresh(regid, m_lActID,regskyid,mUserInfo.getSkyId());  //提交审核报名
		}
		
	};
	
	public interface IBaoMingAdapterListener
	{
		public void CrossPressRefresh(long regid,long regskyid);
	}
	
	public void setActStartTime(String actStartTime)
	{
		m_czActStartTime = actStartTime;
	}
	
	public void setlActID(long actId)
	{
		m_lActID = actId;
	}
	
	
	public ActEachDetailManage_BaoMingFragment() 
	{
		super();
	}
	
	/**
	 * Every callback stops the progress dialog and calls onLoad, so the list's refresh and
	 * load-more indicators end on success and on failure alike.
	 */
	public ActEachDetailManage_BaoMingController.IActEachDetailManage_BaoMingController mListener = new ActEachDetailManage_BaoMingController.IActEachDetailManage_BaoMingController()
	{

		@Override
		public void onRefresh(boolean result,String msg)  //审核刷新的结果
		{
			ProgressDialogUtils.stopProgressDialog();//停止进度条
			LOGD(TAG+"审核报名提交结果: "+result+"状态码: "+msg);
			onLoad();
			if (result) //成功
			{
				// After a successful approval only the list the controller already holds is
				// rebound; no page is fetched here.
				initEachData();
			}
			else  //失败
			{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onRefreshGetList(boolean result, String msg) //获取刷新的结果
		{
			ProgressDialogUtils.stopProgressDialog();//停止进度条
			LOGD(TAG+"审核报名提交结果: "+result+"状态码: "+msg);
			onLoad();
			if (result) //成功
			{
				// The page count only advances after a successful load-more. For example, with
				// m_iPageStart at 1, load-more asks for page 2 and success sets the count to 2, so
				// the next load-more asks for 3. A failure leaves it at 1, so a retry asks for
				// page 2 again.
				if (!getController().getNeedRefreshList())
				{
					m_iPageStart++;
				}
				initEachData();
			}
			else  //失败
			{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() 
		{
			// A network failure leaves m_iPageStart unchanged, like any other failure.
			onLoad();
			ProgressDialogUtils.stopProgressDialog();//停止进度条
			MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
		}
	};
	
	
	
	/**
	 * Reads the "userInfoMap" extra as a String-to-String map checked by MixHelper.checkHashMap.
	 * Its "actID" and "actStartTime" entries replace the current values; without the map, the
	 * setter values or defaults stay.
	 */
	@Override
	protected ActEachDetailManage_BaoMingController createController() {
		//解析传进来的参数
		Intent intent = getActivity().getIntent();
		if(intent != null){
			Serializable serializable = intent.getSerializableExtra("userInfoMap");
			HashMap<String, String> info = MixHelper.checkHashMap(serializable, String.class, String.class);
			if(info != null){
				m_lActID = Long.valueOf(info.get("actID"));
				m_czActStartTime = info.get("actStartTime");
			}
			else {
				LOGD(TAG+"info == null");
			}
		}
		return new ActEachDetailManage_BaoMingController(mListener);
	}

	
	@Override
	public void onResume() 
	{
		super.onResume();
		mUserInfo = CacheManager.instance().getUser();
		// The first resume is skipped because initWidgets has already requested page 1. Later
		// resumes rebind the controller's current list without a network call.
		if (!mBFirstInit)
		{
			initEachData(); //初始化单个数据
		}
		else
		{
			mBFirstInit = false;
		}
		
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// attachToRoot is false because the inflated view is returned to the framework, which
		// attaches it.
		mMainView = inflater.inflate(R.layout.huodong_eachdetail_manage_register_baomingpage, container, false);
		
		// initWidgets looks up views in mMainView, so it must run after the inflate.
		initWidgets();
		return mMainView;
	}
	
	//初始化控件
	public void initWidgets()
	{
		//获取控件
		mXListView = (XListView)mMainView.findViewById(R.id.XList);
	
		//设置下拉刷新
		mXListView.setRefreshTime(getCurrentTime());  //刷新时间 
		mXListView.setFooter(true); //是否显示跟随
		mXListView.setPullRefreshEnable(true);  //可以刷新
		mXListView.setXListViewListener(this); //设置xlistview的监听
		mXListView.setPullLoadEnable(true); //可以加载更多
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //设置点击监听
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LOGD(TAG+"mXListView : onItemClick : arg2 = "+position);
				// The row position minus one is used as the register-list index, so position 0
				// never selects an entry.
				if ((position-1 >= 0) && position < getController().getRegisterList().size())
				{
					ActDetailManageRegister registerTag = getController().getRegisterList().get(position-1); //从0开始
					//不跳转
				}
			}
		});
		
		//获取用户信息并刷新列表
		mUserInfo = CacheManager.instance().getUser();
		// reFreshList needs mUserInfo for the coordinates, which is why the user is read just
		// before it.
		reFreshList();  //先刷新
	}
	
	//初始化报名列表
	private void initEachData()
	{
		// The adapter is built once, around the list returned at that moment. Later calls only
		// notify it, so new rows appear only while the controller keeps filling that same list.
		ArrayList<ActDetailManageRegister> actList = ((ActEachDetailManage_BaoMingController)getController()).getRegisterList();
		//设置adapater
		if (actList != null)
		{
			// A null list binds nothing and leaves the list view as it was.
			if (mBaoMingAdapter == null) //第一次创建
			{
				mBaoMingAdapter = new BaoMingAdapter(getActivity(), actList,mIBaoMingAdapterListener); //adapter进行初始化
				mXListView.setAdapter(mBaoMingAdapter);
			}
			
			if (getController().getNeedRefreshList()) //是否需要刷新
			{
				mBaoMingAdapter.notifyDataSetChanged();
			}
			else
			{
				mBaoMingAdapter.notifyDataSetChanged();
			}
			// Reference time the adapter uses to show the login and registration times as relative
			// values.
			mBaoMingAdapter.setCurrentTime(getController().getCurrentTime()); 
		}
	}
	
	/**
	 * True until the first onResume, which clears it.
	 */
	private boolean      mBFirstInit = true;  //第一次初始化
	private String getCurrentTime() //获取当前的时间
	{
		// Text for the list's last-refreshed label, set at setup and after every reply in onLoad.
		return AppCommonInfo.getCurrentTime(false);
	}
	
	//适配器
	public class BaoMingAdapter extends BaseAdapter
	{
		private Context                   mContext        = null;
		private LayoutInflater            mInflater       = null;
		//报名列表
		private ArrayList<ActDetailManageRegister> mActDetailManageRegister  = null;
		/**
		 * Reference time given to MixHelper.getPublishTime; the default holds until setCurrentTime
		 * is called.
		 */
		private String                        m_czCurrentTime = "2015-4-24 12:12:12";
		private IBaoMingAdapterListener       mAdaIBaoMingAdapterListener = null; 
		
		public BaoMingAdapter(Context context, ArrayList<ActDetailManageRegister> actList,IBaoMingAdapterListener listener) 
		{
			this.mContext  = context;
			this.mInflater = LayoutInflater.from(this.mContext);
			this.mActDetailManageRegister  = actList;
			this.mAdaIBaoMingAdapterListener = listener;
		}
		
		public void setCurrentTime(String time)
		{
			m_czCurrentTime = time;
		}
		
		public String getCurrentTime()
		{
			return m_czCurrentTime;
		}
		
		@Override
		public int getCount() 
		{
			return this.mActDetailManageRegister.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return this.mActDetailManageRegister.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder viewHolder = null;
			// New rows look up their child views once and store them in a ViewHolder tag. Recycled
			// rows reuse that holder, so every widget state below is set again on each call.
			if (convertView == null) 
			{
				viewHolder = new ViewHolder();  //新建
				convertView = mInflater.inflate(R.layout.huodong_eachdetail_manage_register_baoming_item,parent,false);
				//取控件
				viewHolder.mh_imgSponsorPhoto      = (XCRoundImageView)convertView.findViewById(R.id.imgSponsorPhoto);
				viewHolder.mh_tvSponsorName     = (TextView)convertView.findViewById(R.id.tvSponsorName);
				viewHolder.mh_imgSponsorSex      = (ImageView)convertView.findViewById(R.id.imgSponsorSex);
				viewHolder.mh_tvSponsorAge  = (TextView)convertView.findViewById(R.id.tvSponsorAge);
				viewHolder.mh_imgAlreadyPay      = (ImageView)convertView.findViewById(R.id.imgAlreadyPay);
				viewHolder.mh_tvDistance   = (TextView)convertView.findViewById(R.id.tvDistance);
				viewHolder.mh_tvLastLoginTime      = (TextView)convertView.findViewById(R.id.tvLastLoginTime);
				viewHolder.mh_tvBaoMingTime      = (TextView)convertView.findViewById(R.id.tvBaoMingTime);
				viewHolder.mh_imgBaoMingType = (ImageView)convertView.findViewById(R.id.imgBaoMingType);
				convertView.setTag(viewHolder);
			} 
			else 
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A null entry skips binding, so the row is returned showing whatever the inflated or
			// recycled view already holds.
			ActDetailManageRegister actEach = this.mActDetailManageRegister.get(position);
			if (actEach != null)
			{
				//加载图片
				ImageLoader.getInstance().displayImage(actEach.getHeadurl(), viewHolder.mh_imgSponsorPhoto, CacheManager.instance().setImageOptions(3));
				viewHolder.mh_tvSponsorName.setText(actEach.getNickname()); //设置昵称
				// Only sex 1 gets the male icon; any other value shows the female icon.
				if (actEach.getSex() == 1) //男
				{
					viewHolder.mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_male);	
				}
				else //女
				{
					viewHolder.mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_female);
				}
				viewHolder.mh_tvSponsorAge.setText(actEach.getAge()+"");  //设置年龄
				viewHolder.mh_tvDistance.setText(MixHelper.formatDistanceToString(actEach.getDistance(),2)); //设置距离
				// Both the login time and the registration time are formatted against the same
				// adapter reference time.
				viewHolder.mh_tvLastLoginTime.setText(MixHelper.getPublishTime(actEach.getLogintime(),m_czCurrentTime)); //登陆时间
				viewHolder.mh_tvBaoMingTime.setText(MixHelper.getPublishTime(actEach.getCreatetime(),m_czCurrentTime)); //报名时间
				
				// Audit 0 is pending, 1 is approved, and any other value is rejected; the starting
				// value matches the pending case.
				int resId = R.drawable.activity_manage_type_through;
				//0待录取，1同意录取，其他不录取
				if (actEach.getAudit() == 0) //待录取
				{
					resId = R.drawable.activity_manage_type_through;//待录取
				}
				else if (actEach.getAudit() == 1)
				{
					resId = R.drawable.activity_manage_type_yes_through;//同意录取
				}
				else
				{
					resId = R.drawable.activity_manage_type_no_through;//不录取
				}
				viewHolder.mh_imgBaoMingType.setImageResource(resId);
				// The entry is stored as the view's tag so that the click handlers read the entry
				// currently bound to the row, even after recycling.
				viewHolder.mh_imgBaoMingType.setTag(actEach);
				viewHolder.mh_imgSponsorPhoto.setTag(actEach);
				
				//头像的监听
				viewHolder.mh_imgSponsorPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActDetailManageRegister actEachTag = (ActDetailManageRegister) v.getTag();
						if(actEachTag != null){
							// A row for the current user opens MeFragment with a back button. Any
							// other registrant opens PersonFragment with their skyId and sex
							// passed as strings.
							if(actEachTag.getSkyid() == CacheManager.instance().getUser().getSkyId()){
								HashMap<String, String> userInfoMap = new HashMap<String, String>();
								userInfoMap.put("hasBackBtn", "true");
								ContainerHelper.launchFragmentToPut(mContext, null, MeFragment.class, "userInfoMap", userInfoMap);
							}
							else
							{
								HashMap<String, String> userInfoMap = new HashMap<String, String>();
								userInfoMap.put("skyId", new StringBuilder(String.valueOf(actEachTag.getSkyid())).toString());
								userInfoMap.put("sex", new StringBuilder(String.valueOf(actEachTag.getSex())).toString());
								ContainerHelper.launchFragmentToPut(mContext, null, PersonFragment.class, "userInfoMap", userInfoMap);
							}
						}
					}
				});
				
				// Only pending rows get a click handler. Other rows clear it, so a recycled view
				// does not keep the handler of an earlier pending entry.
				if (actEach.getAudit() == 0) //待录取
				{
					viewHolder.mh_imgBaoMingType.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							ActDetailManageRegister actEachTag =(ActDetailManageRegister)v.getTag();
							showPhoneDialog(actEachTag);//弹出是否同意报名的对话框
						}
					});
				}
				else
				{
					viewHolder.mh_imgBaoMingType.setOnClickListener(null);
				}
				
				// The paid badge shows for any ispay value except 0, and visibility is changed
				// only when it differs.
				if (actEach.getIspay() == 0) //没有支付
				{
					if ((viewHolder.mh_imgAlreadyPay.getVisibility() != View.GONE))
					{
						viewHolder.mh_imgAlreadyPay.setVisibility(View.GONE);
					}
				}
				else
				{
					if ((viewHolder.mh_imgAlreadyPay.getVisibility() != View.VISIBLE))
					{
						viewHolder.mh_imgAlreadyPay.setVisibility(View.VISIBLE);
					}
				}
				
			}
			return convertView;
		}
		
		class ViewHolder 
		{
			XCRoundImageView mh_imgSponsorPhoto; //头像
			TextView       mh_tvSponsorName; //名字
			ImageView      mh_imgSponsorSex;  //性别
			TextView       mh_tvSponsorAge; //年龄
			ImageView      mh_imgAlreadyPay; //已支付
			TextView       mh_tvDistance; //距离
			TextView       mh_tvLastLoginTime; 
			TextView       mh_tvBaoMingTime; 
			ImageView      mh_imgBaoMingType;
		}
	}
	
	
	
	/**
	 * Single dialog instance, reused across rows.
	 */
	private DialogContainerFromXML verifyDialog = null;
	/**
	 * 弹出验证的对话框
	 */
	private void showPhoneDialog(final ActDetailManageRegister actEachTag) 
	{
		// A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
		if ((verifyDialog == null) || (!verifyDialog.isShowing())) 
		{
			verifyDialog = new DialogContainerFromXML(getActivity(),R.layout.huodong_eachdetail_manage_register_baoming_passdialog);
			verifyDialog.EnableBackPressed(true);
			verifyDialog.show();
			TextView tv = (TextView) verifyDialog.findViewById(R.id.tvAgreePersonPass);
			tv.setText("是否同意"+actEachTag.getNickname()+"报名?");
			// 确定按钮
			RelativeLayout sure = (RelativeLayout) verifyDialog.findViewById(R.id.rlBtnSure);
			// The OK button carries the entry as its tag and reads it back when clicked.
			sure.setTag(actEachTag);
			sure.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					ActDetailManageRegister  actEachTagTag =(ActDetailManageRegister)v.getTag();
					//提交同意报名
					getController().refresh(actEachTagTag.getRegid(), m_lActID,actEachTagTag.getSkyid(),mUserInfo.getSkyId());
					// The dialog closes straight away, without waiting for the reply.
					verifyDialog.dismiss();
				}
			});

			// 取消按钮
			RelativeLayout cancel = (RelativeLayout) verifyDialog.findViewById(R.id.rlBtnCancel);
			cancel.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					verifyDialog.dismiss();
				}
			});
		}
	}
	
	
	
	/**
	 * Called from every controller callback; it stops both the refresh and load-more indicators
	 * and updates the refresh time label.
	 */
	private void onLoad() //刷新xlistview的视图
	{
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime(getCurrentTime());
	}
	

	public void getMoreList()
	{
		LOGD(TAG+"getMoreList START");
		// When paging, needRefreshList is false and the next page is requested, the page number
		// going up by one once that page arrives; on a pull to
		// refresh it is true and the page goes back to 1, which the controller can use to tell
		// whether to append or replace.
		getController().setNeedRefreshList(false);     //不刷新
		// m_iPageStart is not changed here, so repeated load-more triggers before a reply all
		// request the same page.
		getController().refreshGetList(m_lActID,m_iPageStart + 1, mUserInfo.getLongitude(), mUserInfo.getLatitude(),m_czActStartTime);
	}
	
	public void reFreshList()
	{
		LOGD(TAG+"reFreshList START");
		getController().setNeedRefreshList(true);     //需要刷新
		// Reset before the request so that this refresh, and any load-more after it, count from
		// page 1.
		m_iPageStart = 1;
		getController().refreshGetList( m_lActID,m_iPageStart, mUserInfo.getLongitude(), mUserInfo.getLatitude(),m_czActStartTime);
	}
	
	@Override
	public void onRefresh() //刷新
	{
		reFreshList();
	}
	
	@Override
	public void onLoadMore() //加载更多
	{
		getMoreList();
	}
	

}
