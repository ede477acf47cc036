/*
 * Shows a pull-to-refresh, load-more list of Message_dynamic_QianDao entries taken from the
 * controller, and opens another screen when a row or an avatar is tapped. Pulling down calls
 * reFreshList and pulling up calls getMoreList, and each asks the controller for data. The
 * controller answers through mListener, whose callbacks stop the list's loading indicators, bind
 * or notify the adapter and record whether paging is over. The adapter keeps the list reference it
 * was built with and shows each entry's times relative to a reference time that the controller
 * supplies through setCurrentTime.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import org.quavoto.matrix.plugin.social.controller.Message_dynamic_QianDaoController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_QianDao;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.view.XCRoundImageView;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

public class Message_dynamic_QianDaoFragment extends
		SFragment<Message_dynamic_QianDaoController> implements XListView.IXListViewListener {

	private static final String TAG = "Message_dynamic_QianDaoFragment ";
	
	private View mMainView = null;
	
	private XListView mXListView = null;
	private Mes_QianDaoAdapter mMes_QianDaoAdapter = null;
	
	private UserInfo mUserInfo = null;
	
	/**
	 * The first onRefreshList call only clears this flag; every later call broadcasts
	 * MES_ACT_DYNAMIC_EACH_CHANGED through ObservableManager.
	 */
	private boolean bFirstComing = true;
	
	/**
	 * Set by onLoadOver and read by onLoad, which turns off pull-up loading once the controller
	 * reports that no more pages remain.
	 */
	private boolean m_bLoadOver = false;
	
	@Override
	protected Message_dynamic_QianDaoController createController() {
		return new Message_dynamic_QianDaoController(mListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.message_dynamicpage_qiandaopage, container, false);
		
		initWidgets();
		
		return mMainView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The user is read again on each resume, so reFreshList sends the current skyId and
		// coordinates.
		mUserInfo = CacheManager.instance().getUser();
		
		// While the controller has no list (null), no adapter is built and the list stays empty
		// until onRefreshList binds it.
		ArrayList<Message_dynamic_QianDao> actList = getController().getMessage_dynamic_QianDaoList();
		if(actList != null){
			// The adapter is built only once, but it is set on the list view again on every
			// resume.
			if(mMes_QianDaoAdapter == null){
				mMes_QianDaoAdapter = new Mes_QianDaoAdapter(getActivity(), actList,mIMes_QianDaoAdapter);
			}
			mXListView.setAdapter(mMes_QianDaoAdapter);
			mMes_QianDaoAdapter.notifyDataSetChanged();
			mMes_QianDaoAdapter.setCurrentTime(getController().getCurrentTime());
		}
	}
	
	public void initWidgets(){
		mXListView = (XListView) mMainView.findViewById(R.id.XList);
		
		// The header shows the time the widgets were set up, at minute precision in the pattern
		// yyyy-MM-dd HH:mm.
		mXListView.setRefreshTime(getCurrentTime());
		mXListView.setFooter(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				LOGD(TAG + "mXListView : onItemClick : arg2 = "+position);

				// The code treats position 0 as the list's header row, so the data index is
				// position-1. For example, tapping the first entry gives position 1 and index 0.
				// Taps on the header, or past the last entry, are ignored.
				if(position-1 < 0 || position-1 >= getController().getMessage_dynamic_QianDaoList().size() ){
					return;
				}
				
				Message_dynamic_QianDao circle = getController().getMessage_dynamic_QianDaoList().get(position-1);
				
				if(circle != null){
					HashMap<String,String> userInfoMap = new HashMap<String, String>();
					// The activity id travels as a string under "actID";
					// Message_dynamic_QianDaoManageFragment parses it back with Long.valueOf.
					userInfoMap.put("actID", "" + circle.getActivityid());
					
					ContainerHelper.launchFragmentToPut(getActivity(), null, Message_dynamic_QianDaoManageFragment.class, "userInfoMap", userInfoMap);
				}
			}
			
		});
		mUserInfo = CacheManager.instance().getUser();
	}
	
	/**
	 * Unlike onResume, this sets the adapter on the list view only when it first creates it, and
	 * otherwise just notifies it. In both cases it refreshes the reference time used for relative
	 * times.
	 */
	private void initEachData(){
		ArrayList<Message_dynamic_QianDao> actList = getController().getMessage_dynamic_QianDaoList();
		if(actList != null){
			if(mMes_QianDaoAdapter == null){
				mMes_QianDaoAdapter = new Mes_QianDaoAdapter(getActivity(), actList,mIMes_QianDaoAdapter);
				mXListView.setAdapter(mMes_QianDaoAdapter);
			}else{
				mMes_QianDaoAdapter.notifyDataSetChanged();
			}
			mMes_QianDaoAdapter.setCurrentTime(getController().getCurrentTime());
		}
	}
	
	private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        String date = sdf.format(new Date());
        return date;
    }
	
	
	/**
	 * Ends both the refresh and the load-more animations, hides load-more once m_bLoadOver is
	 * true, and stamps the header with the current time.
	 */
	private void onLoad() {

		mXListView.stopRefresh();
		mXListView.stopLoadMore();

		mXListView.setPullLoadEnable(!m_bLoadOver);
        mXListView.setRefreshTime(getCurrentTime());
    }
	
	public void getMoreList(){
		LOGD(TAG + "getMoreList START");
		// The page id is advanced by one before the request, so the controller fetches the
		// following page.
		getController().setShowPageIdAdd(1);
		getController().getMoreQianDaoList(false);
	}
	
	public void reFreshList(){
		LOGD(TAG + "reFreshList START");
		// Resets paging to the first page before refreshing. mUserInfo must be non-null here, and
		// initWidgets and onResume both set it.
		getController().setShowPageId(1);
		getController().refresh(mUserInfo.getSkyId(), mUserInfo.getLongitude(), mUserInfo.getLatitude());
	}
	
	public void onRefresh() {
		reFreshList();
	}

	public void onLoadMore() {
		getMoreList();
		// onLoad runs right after the request is issued, so the load-more indicator stops without
		// waiting for a callback, using whatever m_bLoadOver holds at that moment.
		onLoad();
	}
	
	/**
	 * The interface declares no methods, so this instance gives the adapter nothing to call.
	 */
	private IMes_QianDaoAdapter mIMes_QianDaoAdapter = new IMes_QianDaoAdapter() {

	};

	private Message_dynamic_QianDaoController.IMessage_dynamic_QianDaoController mListener = new Message_dynamic_QianDaoController.IMessage_dynamic_QianDaoController() {

		@Override
		public void onRefreshList() {
			// Any exception while rebinding is caught and logged, so it never reaches the
			// controller's call.
			try {
				onLoad();
				initEachData();
				if (bFirstComing) {
					bFirstComing = false;
				} else {
					ObservableManager.i().notifyChanged(
							ObservableManager.ObservableName.MES_ACT_DYNAMIC_EACH_CHANGED);
				}
			} catch (Exception e) {
				LOGE(TAG + "line.58 - onRefreshList e = " + e);
				
			}
		}

		public void onRefresh(boolean result,String msg) {
			LOGD(TAG+"onRefresh结果: "+result+"状态码: "+msg);
			onLoad();
			if (result) {
				// On success the list is reloaded from local data; on failure the controller's msg
				// is shown as a toast.
				getController().refreshFromLocal();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() {
			// Besides stopping the list animations, this closes any progress dialog and reports
			// the network error.
			onLoad();
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onLoadOver(boolean over) {
			m_bLoadOver = over;
		}
	};
	
	public interface IMes_QianDaoAdapter {
	}
	
	public class Mes_QianDaoAdapter extends BaseAdapter{
		
		private Context mContext = null;
		private LayoutInflater mInflater = null;
		
		private ArrayList<Message_dynamic_QianDao> mMesList = null;
		/**
		 * Reference time passed to MixHelper.getPublishTime until setCurrentTime replaces it.
		 */
		private String m_czCurrentTime = "2015-4-24 12:12:12";
		
		private IMes_QianDaoAdapter mIMes_QianDaoAdapter = null;
		
		public Mes_QianDaoAdapter(Context context, ArrayList<Message_dynamic_QianDao> actList,IMes_QianDaoAdapter listener){
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mMesList = actList;
			
			mIMes_QianDaoAdapter = listener;
		}
		
		public void setCurrentTime(String time){
			m_czCurrentTime = time;
		}

		public String getCurrentTime(){
			return m_czCurrentTime;
		}
		
		@Override
		public int getCount() {
			// mMesList must be non-null; the fragment builds the adapter only with a non-null
			// list.
			return mMesList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMesList.get(position);
		}

		
		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Views are looked up only when a row is first inflated; recycled rows take their
			// holder back from the tag.
			if(convertView == null){
				viewHolder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.message_dynamicpage_qiandao_item, parent,false);
				
				viewHolder.mh_imgSponsorPhoto = (XCRoundImageView) convertView.findViewById(R.id.imgSponsorPhoto);
				viewHolder.mh_tvSponsorName = (TextView) convertView.findViewById(R.id.tvSponsorName);
				viewHolder.mh_imgSponsorSex = (ImageView) convertView.findViewById(R.id.imgSponsorSex);
				viewHolder.mh_tvSponsorAge = (TextView) convertView.findViewById(R.id.tvSponsorAge);
				viewHolder.mh_tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
				
				viewHolder.mh_tvQianDaoCom = (TextView) convertView.findViewById(R.id.tvQianDaoCom);
				viewHolder.mh_tvLastLoginTime = (TextView) convertView.findViewById(R.id.tvLastLoginTime);
				viewHolder.mh_tvQianDaoTime = (TextView) convertView.findViewById(R.id.tvQianDaoTime);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final Message_dynamic_QianDao actEach = mMesList.get(position);
			
			if(actEach != null){
				// A null or empty head URL falls back to a default image: sex 1 gives the male
				// image, and any other value gives the female one.
				if(actEach.getHeadurl() != null && !("".equals(actEach.getHeadurl()))){
					ImageLoader.getInstance().displayImage(actEach.getHeadurl(), viewHolder.mh_imgSponsorPhoto, 
		        			CacheManager.instance().setImageOptions(3));
				}else{
					if(actEach.getSex() == 1){
						viewHolder.mh_imgSponsorPhoto.setImageResource(R.drawable.findpage_default_img_man);
					}else{
						viewHolder.mh_imgSponsorPhoto.setImageResource(R.drawable.findpage_default_img_woman);
					}
				}
				// The listener is set again on every bind because convertView is recycled. The
				// final actEach makes a click act on the entry this row currently shows.
				viewHolder.mh_imgSponsorPhoto.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						long skyId = actEach.getSkyid();
						// Tapping your own avatar opens MeFragment only when
						// AppCommonInfo.getOtherCanEnterMyPage() is true, and otherwise does
						// nothing. Any other user opens PersonFragment with that skyId.
						if(skyId == CacheManager.instance().getUser().getSkyId()){
							//当前自己，跳转检查条件
							if(AppCommonInfo.getOtherCanEnterMyPage()){
								HashMap<String, String> userInfoMap = new HashMap<String, String>();
								userInfoMap.put("hasBackBtn", "true");
								ContainerHelper.launchFragmentToPut(mContext, null, MeFragment.class, "userInfoMap", userInfoMap);
							}
						}else{
							HashMap<String,String> userInfoMap = new HashMap<String, String>();
							userInfoMap.put("skyId", ""+skyId);
							ContainerHelper.launchFragmentToPut(mContext, null, PersonFragment.class, "userInfoMap", userInfoMap);									
						}					
					}
				});
				viewHolder.mh_tvSponsorName.setText(actEach.getNickname());
				if(actEach.getSex() == 1){
					viewHolder.mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_male);
				}else{
					viewHolder.mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_female);
				}
				viewHolder.mh_tvSponsorAge.setText(""+actEach.getAge());
				viewHolder.mh_tvDistance.setText(MixHelper.formatDistanceToString(actEach.getDistance(),2));
				viewHolder.mh_tvQianDaoCom.setText(actEach.getActivityname());
				// Both login and sign-in times are rendered relative to m_czCurrentTime, not the
				// device clock.
				viewHolder.mh_tvLastLoginTime.setText(MixHelper.getPublishTime(actEach.getLogintime(), m_czCurrentTime));
				viewHolder.mh_tvQianDaoTime.setText(MixHelper.getPublishTime(actEach.getCreatetime(), m_czCurrentTime));
			}else{
				// A null entry clears the click listener, so a recycled row cannot open the
				// previous entry's profile. Its text and images keep their earlier content.
				viewHolder.mh_imgSponsorPhoto.setOnClickListener(null);
			}
			return convertView;
		}
		
		class ViewHolder{
			public XCRoundImageView mh_imgSponsorPhoto;
			public TextView mh_tvSponsorName;
			public ImageView mh_imgSponsorSex;
			public TextView mh_tvSponsorAge;
			public TextView mh_tvDistance;
			
			public TextView mh_tvQianDaoCom;
			public TextView mh_tvLastLoginTime;
			public TextView mh_tvQianDaoTime;
		}
		
	}
	
}
