/*
 * Shows a paged, pull-to-refresh list of activities fetched by the controller, and opens a detail
 * screen when a row is tapped. initWidgets calls reFreshList, which asks the controller for page
 * 1. The controller answers through mListener.onRefresh, which posts message 1001 from a worker
 * thread to mHanderlDetail. The handler stops the list spinners and calls initEachData, which
 * binds or notifies the adapter over the controller's register list. Buttons inside rows report
 * through ActItemComView to mIBaoMingAdapterListener, which acts on the activity's state. Setters
 * like setIsBaoMing and setlSkyId affect only requests made after they are called.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.Act_myActManage_publishController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.cache.RefreshCacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.find.PartDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.view.ActItemComView;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class Act_myActManage_publishFragment extends SFragment<Act_myActManage_publishController> implements XListView.IXListViewListener
{

	private static final String TAG = "Act_myActManage_publishFragment ";
	private View mMainView = null;

	private XListView mXListView = null;
	private BaoMingAdapter mBaoMingAdapter = null;
	/**
	 * One-based page counter. reFreshList resets it to 1, getMoreList increments it, and a failed
	 * onRefresh steps it back, never below 1.
	 */
	private int m_iPageStart = 1;

	private UserInfo mUserInfo = null;

	private int			mIsMyActivity = 1;
	private int			mIsBaoMing = 0;
	/**
	 * Sent with every list and refund request, and compared in getView with the last sky id stored
	 * in preferences.
	 */
	private long		mlSkyId = 0L;

	public void setIsMyActivity(int isMyActivity)
	{
		this.mIsMyActivity = isMyActivity;
	}

	/**
	 * Keeps the field and a live controller in step. If the controller does not exist yet,
	 * createController copies the field into it instead.
	 */
	public void setIsBaoMing(int isetIsBaoMing)
	{
		this.mIsBaoMing = isetIsBaoMing;
		if (null != getController()) {
			this.getController().setIsBaoMing(isetIsBaoMing);
		}
	}
	
	public void setlSkyId(long lSkyId)
	{
		this.mlSkyId = lSkyId;
	}

	public Act_myActManage_publishFragment()
	{
		super();
	}

	@Override
	protected Act_myActManage_publishController createController()
	{
		Act_myActManage_publishController t = new Act_myActManage_publishController(
				mListener);
		t.setIsBaoMing(mIsBaoMing);
		return t;
	}

	/**
	 * The first resume follows onCreateView, which already requested page 1, so it only clears the
	 * flag. Later resumes rebind from the controller's current list without a new request.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		this.mUserInfo = CacheManager.instance().getUser();
		
		if (!mBFirstInit)
		{
			initEachData();
		} else
		{
			mBFirstInit = false;
		}
		// Clears the activity stored by the state 3 branch of mIBaoMingAdapterListener before it
		// opens the rating screen.
		if (RefreshCacheManager.instance().getReActPublish() != null)
		{
			RefreshCacheManager.instance().setReActPublish(null);
		}

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mMainView = inflater
				.inflate(R.layout.huodong_eachdetail_manage_register_baomingpage,
						container, false);
		initWidgets();
		return mMainView;
	}

	public void initWidgets()
	{
		mXListView = (XListView) mMainView.findViewById(R.id.XList);
		mXListView.setRefreshTime(getCurrentTime());
		mXListView.setFooter(true);
		/** 这边根据不同的情况是否需要显示或隐藏下拉刷新 **/
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);

		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				LOGD(TAG + "mXListView : onItemClick : " + "arg2 = " + position);
				// position 0 is the list header
				if((position-1<0) || (position-1>=getController().getRegisterList().size()))
					return;
				ActDetailSingle circle = getController().getRegisterList().get(position-1);
				if (null != circle)
				{
					// activictynum 2 opens ActEachdetailFragment and any other value opens
					// PartDetailsFragment. Both receive the activity id under "activityId".
					if(circle.getActivictynum() == 2)
					{
						ContainerHelper.launchFragmentToPut(
								getActivity(),
								null,
								ActEachdetailFragment.class,
								"activityId",
								circle.getActivityid());
					}
					else
					{
						ContainerHelper.launchFragmentToPut(
								getActivity(),
								null,
								PartDetailsFragment.class,
								"activityId",
								circle.getActivityid());
					}
				}
			}
		});

		// Must be set before reFreshList, because refresh reads longitude and latitude from this
		// object.
		mUserInfo = CacheManager.instance().getUser();
		reFreshList();
	}
	
	/**
	 * The adapter is created once and keeps the list object returned at that moment. Later calls
	 * only notify it, so they show changes made to that same list object.
	 */
	private void initEachData()
	{
		ArrayList<ActDetailSingle> actList = this.getController().getRegisterList();
		if (null != actList) {
			if(mBaoMingAdapter == null)
			{
				mBaoMingAdapter = new BaoMingAdapter(getActivity(),
						actList, mIBaoMingAdapterListener);
				mXListView.setAdapter(mBaoMingAdapter);
			}
			if (this.getController().getNeedRefreshList())
			{
				mBaoMingAdapter.notifyDataSetChanged();
			}
			else
			{
				mBaoMingAdapter.notifyDataSetChanged();
			}
			
			mBaoMingAdapter.setCurrentTime(getCurrentTime());
		}
	}

	private String getCurrentTime()
	{
		return AppCommonInfo.getCurrentTime(false);
	}

	/**
	 * Ends both the refresh and load-more indicators, whichever one started the request, and
	 * updates the refresh-time label.
	 */
	private void onLoad()
	{
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime(getCurrentTime());
	}

	/**
	 * Clearing the needRefreshList flag marks this request as a next-page load rather than a full
	 * reload.
	 */
	public void getMoreList()
	{
		this.getController().setNeedRefreshList(false);
		m_iPageStart += 1;
		getController().refresh(mIsBaoMing,mlSkyId,m_iPageStart,mUserInfo.getLongitude(),
				mUserInfo.getLatitude());
	}

	public void reFreshList()
	{
		this.getController().setNeedRefreshList(true);
		m_iPageStart = 1;
		getController().refresh(mIsBaoMing,mlSkyId,m_iPageStart,mUserInfo.getLongitude(),
				mUserInfo.getLatitude());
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
	 * onClick carries a row button's type and activity. CrossPressRefresh asks for the current
	 * page again.
	 */
	public interface IBaoMingAdapterListener {
		public void onClick(int typeId, ActDetailSingle act);
		public void CrossPressRefresh(long regid,long regskyid);
	}
	/**
	 * Every row is bound by the single mComView instance, whose button callbacks are relayed to
	 * the listener passed in.
	 */
	public class BaoMingAdapter extends BaseAdapter
	{

		private Context							mContext								= null;
		private LayoutInflater					mInflater								= null;
		private ArrayList<ActDetailSingle>		mActDetailManageRegister				= null;
		private String							m_czCurrentTime							= "2015-4-24 12:12:12";
		private IBaoMingAdapterListener			mListener								= null;
		
		private ActItemComView					mComView								= null;
		
		private ActItemComView.IActItemComView	mComViewli = new ActItemComView.IActItemComView() {
			@Override
			public void onClick(int typeId, ActDetailSingle act) {
				if (null != BaoMingAdapter.this.mListener) {
					BaoMingAdapter.this.mListener.onClick(typeId, act);
				}
			}
		};

		public BaoMingAdapter(Context context,
				ArrayList<ActDetailSingle> actList, IBaoMingAdapterListener listener)
		{
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mActDetailManageRegister = actList;
			mListener = listener;
			mComView = new ActItemComView(context, mComViewli);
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
			return mActDetailManageRegister.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mActDetailManageRegister.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.huodong_myactivity_publish_item, parent, false);
				convertView.setTag(null);
			}
			ActDetailSingle actEach = mActDetailManageRegister.get(position);
			if (null == actEach) {
				return convertView;
			}
			
			// flag is true only when this fragment's sky id equals the last sky id held in
			// preferences. It is passed as the last argument to initViewData.
			boolean flag = false;
			if (mlSkyId == PrefManager.instance().getLastSkyId()) {
				flag = true;
			} else {
				flag =false;
			}
			
			mComView.initViewData(convertView, actEach, true, true, true, 0, true, true,flag);

			return convertView;
		}
	}

	private boolean mBFirstInit = true;
	/**
	 * Receives the controller's results. onRefresh runs on both success and failure, so the
	 * spinners always stop and the list is rebound.
	 */
	public Act_myActManage_publishController.IAct_myActManage_publishController mListener = new Act_myActManage_publishController.IAct_myActManage_publishController()
	{
		@Override
		public void onRefresh(boolean result,String msg) {
			LOGD(TAG + "审核报名提交结果: "+result+"状态码: "+msg);
			
			if(!result)
				MyToastUtils.showToast(getActivity(),msg);
			// Example: loading page 3 fails, so m_iPageStart goes back to 2 and the next load-more
			// asks for page 3 again.
			if(!result && m_iPageStart > 1)
				m_iPageStart--;
			// The no-argument Handler is bound to the looper of the thread that builds this
			// fragment. Posting through it runs onLoad and initEachData on that thread.
			new Thread (new Runnable() {


				@Override
				public void run() {

					Message msg = new Message();
					msg.what = 1001;

					mHanderlDetail.sendMessage(msg);

				}

			}).start() ;
		}
		
		@Override
		public void onNetFailed() {
			//网络通讯异常，提醒检查网络
			ProgressDialogUtils.stopProgressDialog();
			onLoad();

			MyToastUtils.showToast(getActivity(),
					getActivity().getResources().getString(
							R.string.frag_common_net_error));
		}

		
		// Result of the refund request started in the state 4 branch below. It dismisses the
		// progress dialog shown there.
		public void onRefresRefunds(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			if(result)
			{
				//提交申请成功
				MyToastUtils.showToast(getActivity(),
						getActivity().getResources().getString(
								R.string.frag_auth_btn_commit_tip));
			}
			else
			{
				MyToastUtils.showToast(getActivity(),msg);
			}
		}
	};

	private Handler mHanderlDetail = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1001)
			{
				onLoad();
				
				initEachData();
			}
		}
	};
	/**
	 * Acts only on typeId 1. State 2 opens the QR code screen, 3 the rating screen, 4 a refund
	 * request, and 9 the face-to-face payment screen. Other states are ignored.
	 */
	private IBaoMingAdapterListener mIBaoMingAdapterListener = new IBaoMingAdapterListener() {
		
		@Override
		public void onClick(int typeId,ActDetailSingle act) {
			if(null != act && typeId == 1){
				//这是发布的如果要查看二维码，那么一定是已经通过的活动
				if(act.getState() == 2){
					ContainerHelper.launchFragment(getActivity(), null,QRCodeFragment.class);
					
				}else if(act.getState() == 3)
				{//活动已结束
					RefreshCacheManager.instance().setReActPublish(act);
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					// Ids and cost travel as strings in the map handed to the next fragment.
					userInfoMap.put("activityid", "" + act.getActivityid());
					userInfoMap.put("skyId", "" + act.getPromoterskyid());
					ContainerHelper.launchFragmentToPut(getActivity(), null, ActPingJiaFragment.class,
							"userInfoMap", userInfoMap);
				} else if(act.getState() == 4)
				{//退款
					ProgressDialogUtils.startProgressDialog(getActivity());
					getController().refreshRefunds(act.getActivityid(),mlSkyId);
				} else if(act.getState() == 9) {
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("activityid", "" + act.getActivityid());
					userInfoMap.put("activitycost", "" + act.getActivitycost());
					ContainerHelper.launchFragmentToPut(getActivity(), null,
							F2FGetMoneyDetailFragment.class, "userInfoMap",
							userInfoMap);
				}
			}
		}
		// Requests the current page again, leaving the page number and the needRefreshList mode as
		// they were last set.
		@Override
		public void CrossPressRefresh(long regid,long regskyid){
			getController().refresh(mIsBaoMing,mlSkyId,m_iPageStart,mUserInfo.getLongitude(),
					mUserInfo.getLatitude());
		}
	};
}
