/*
 * Shows the signed-in user's list of comments left on their posts, with pull-to-refresh and
 * load-more on an XListView. User gestures go through onRefresh and onLoadMore to the controller,
 * which reports back through mListener; the listener stops the list's loading indicators and binds
 * the controller's list to the adapter. The fragment and the adapter read the same ArrayList that
 * the controller returns. Tapping a row opens that activity's detail page, and tapping an avatar
 * opens a profile page.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import org.quavoto.matrix.plugin.social.controller.Message_dynamic_PingLunController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_PingLun;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.view.XCRoundImageView;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.FaceConversionUtil;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * @function:我的动态评论界面
 */
public class Message_dynamic_PingLunFragment extends
		SFragment<Message_dynamic_PingLunController> implements XListView.IXListViewListener{
	private static final String TAG = "Message_dynamic_PingLunFragment ";

	private View mMainView = null;
	private XListView mXListView = null;
	private Mes_PingLunAdapter mMes_PingLunAdapter = null;
	private UserInfo mUserInfo = null;
	/**
	 * True until the first onRefreshList callback, so the change notification is skipped the first
	 * time the list fills.
	 */
	private boolean bFirstComing = true;
	private boolean m_bLoadOver = false;
	
	/**
	 * Callbacks that the controller receives in createController. Each one that ends a request
	 * calls onLoad, so the header and footer spinners stop on success, on failure and on network
	 * errors.
	 */
	private Message_dynamic_PingLunController.IMessage_dynamic_PingLunController mListener = new Message_dynamic_PingLunController.IMessage_dynamic_PingLunController(){

		@Override
		public void onRefreshList() {
			try {
				// Every refresh after the first tells observers of MES_ACT_DYNAMIC_EACH_CHANGED
				// that the comment list changed.
				if(bFirstComing) {
					bFirstComing = false;
				} else {
					ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_ACT_DYNAMIC_EACH_CHANGED);
				}
				
				onLoad(); //停止刷新状态
				initEachData();
			} catch(Exception e) {
				LOGE("Message_dynamic_PingLunFragment line.58 - onRefreshList e = "+e);
			}
		}

		@Override
		public void onRefresh(boolean result, String msg) {
			LOGD("Message_dynamic_PingLunFragment onRefresh结果: "+result+"状态码: "+msg);
			onLoad(); //停止刷新状态
			if(result) {
				// On success the list is reloaded from local data rather than bound directly here.
				getController().refreshFromLocal();
			}
			else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() {
			onLoad(); //停止刷新状态
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onLoadOver(boolean over) {
			// Saved for onLoad, which turns off pull-to-load once the controller reports there are
			// no more pages.
			m_bLoadOver = over;
		}
	};
	
	private IMes_PingLunAdapter mIMes_PingLunAdapter = new IMes_PingLunAdapter() {

	};
	
	@Override
	protected Message_dynamic_PingLunController createController() {
		return new Message_dynamic_PingLunController(mListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.message_dynamicpage_pinglunpage,
				container, false);
		initWidgets();
		return mMainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on each resume, so reFreshList sends the current cached user's skyId.
		mUserInfo = CacheManager.instance().getUser();
	}

	// 初始化组合控件。
	public void initWidgets() {

		mXListView = (XListView) mMainView.findViewById(R.id.XList);
		mXListView.setRefreshTime(getCurrentTime());
		mXListView.setFooter(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);

		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LOGD("Message_dynamic_PingLunFragment mXListView : onItemClick : arg2 = "
						+ position);

				// 点击进入活动详情页面
				if (position - 1 >= 0
						&& position - 1 < getController()
								.getMessage_dynamic_PingLunList().size()) {
					Message_dynamic_PingLun circle = getController()
							.getMessage_dynamic_PingLunList().get(position - 1);
					if (circle != null) {
						LOGD("Message_dynamic_PingLunFragment circle.getActivityid() = "
								+ circle.getActivityid());
						
						//进入活动详情页面,直接打开
						ContainerHelper.launchFragmentToPut(getActivity(), null, ActEachdetailFragment.class, "activityId", circle.getActivityid());
					}
				}
			}
		});

		mUserInfo = CacheManager.instance().getUser();
	}

	/**
	 * The adapter is built once, around the list object the controller returns, and later calls
	 * only notify it. Newly shown rows therefore depend on the controller changing that same list
	 * in place.
	 */
	private void initEachData() {
		ArrayList<Message_dynamic_PingLun> actList = getController()
				.getMessage_dynamic_PingLunList();
		if (actList != null) {
			if (mMes_PingLunAdapter == null) {
				mMes_PingLunAdapter = new Mes_PingLunAdapter(getActivity(),
						actList, mIMes_PingLunAdapter);
				mXListView.setAdapter(mMes_PingLunAdapter);
			} else {
				mMes_PingLunAdapter.notifyDataSetChanged();
			}
			// Sets the reference time that each row uses to format its relative publish time.
			mMes_PingLunAdapter.setCurrentTime(getController().getCurrentTime());
		}
	}
	
	
	/**
	 * @Function 获取当前系统时间
	 * */
	private String getCurrentTime() {
		// Produces the text shown as the list's last refresh time, in year-month-day hour:minute
		// form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		String date = sdf.format(new Date());
		return date;
	}
	
	/**
	 * @Function 下拉刷新需要的效果
	 * */
	private void onLoad() {
		// Stops both indicators, whichever gesture started them, and re-enables load-more only
		// while m_bLoadOver is false.
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setPullLoadEnable(!m_bLoadOver);
		mXListView.setRefreshTime(getCurrentTime());
	}

	public class Mes_PingLunAdapter extends BaseAdapter {
		private Context mContext = null;
		private LayoutInflater mInflater = null;
		private ArrayList<Message_dynamic_PingLun> mMesList = null;
		/**
		 * A preset reference time used by getView until initEachData calls setCurrentTime with the
		 * controller's time.
		 */
		private String m_czCurrentTime = "2015-4-24 12:12:12";

		private IMes_PingLunAdapter mIMes_BaoMingAdapter = null;

		public Mes_PingLunAdapter(Context context, ArrayList<Message_dynamic_PingLun> actList,
								IMes_PingLunAdapter listener) {

			this.mContext = context;
			this.mInflater = LayoutInflater.from(this.mContext);
			this.mMesList = actList;
			this.mIMes_BaoMingAdapter = listener;
		}
		
		public void setCurrentTime(String time){
			m_czCurrentTime = time;
		}
		
		public String getCurrentTime() {
			return m_czCurrentTime;
		}
		

		public int getCount() {

			return mMesList.size();
		}

		public Object getItem(int position) {

			return mMesList.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			// Standard view recycling: views are looked up once per inflated row and kept in the
			// tag, then reused through getTag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = this.mInflater.inflate(
						R.layout.message_dynamicpage_pinglun_item, parent, false);

				viewHolder.mh_imgSponsorPhoto = (XCRoundImageView) convertView
						.findViewById(R.id.imgSponsorPhoto);

				viewHolder.mh_tvSponsorName = (TextView) convertView
						.findViewById(R.id.tvSponsorName);

				viewHolder.mh_tvPingLunCom = (TextView) convertView
						.findViewById(R.id.tvPingLunCom);//评论内容

				viewHolder.mh_tvPingLunToAct = (TextView) convertView
						.findViewById(R.id.tvPingLunToAct);
				
				viewHolder.mh_tvPingLunTime = (TextView) convertView
						.findViewById(R.id.tvPingLunTime);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Message_dynamic_PingLun actEach = this.mMesList.get(position);

			// A null entry skips all binding, so a recycled view keeps what it showed before.
			if (actEach != null) {
				
				//1.头像
				if (actEach.getHeadurl() != null
						&& !("").equals(actEach.getHeadurl())) {
					ImageLoader.getInstance().displayImage(actEach.getHeadurl(),
							viewHolder.mh_imgSponsorPhoto,
							CacheManager.instance().setImageOptions(3));
				} else {
					viewHolder.mh_imgSponsorPhoto.setImageResource(R.drawable.findpage_default_img_woman);
				}
				
				
				//2.昵称
				if(AppCommonInfo.getUserNameCanShowAppPic()) {
					viewHolder.mh_tvSponsorName.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, actEach.getNickname()));
				} else {
					viewHolder.mh_tvSponsorName.setText(actEach.getNickname());
				}

				//3.评论内容
				viewHolder.mh_tvPingLunCom.setText(FaceConversionUtil.getInstace().getExpressionString(
						mContext, actEach.getConmess()));

				//4.评论的活动内容（帖子）
				viewHolder.mh_tvPingLunToAct
						.setText(FaceConversionUtil.getInstace()
								.getExpressionString(mContext,
										actEach.getParconmess()));

				
				//5.提交的时间
				viewHolder.mh_tvPingLunTime.setText(MixHelper.getPublishTime(
						actEach.getCreatetime(), m_czCurrentTime));

				// The row item is stored on the avatar view, so the shared click handler reads the
				// item currently bound to a recycled view rather than the one captured when the
				// view was created.
				viewHolder.mh_imgSponsorPhoto.setTag(actEach);
				viewHolder.mh_imgSponsorPhoto
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Message_dynamic_PingLun actEachTag = (Message_dynamic_PingLun) v.getTag();
								if (actEachTag != null) {
									// Tapping your own avatar opens MeFragment with a back button,
									// and only when AppCommonInfo permits it. Tapping anyone
									// else's opens PersonFragment, passing skyId and sex as
									// strings.
									if(actEachTag.getSkyId() == CacheManager.instance().getUser().getSkyId()) {
										if (AppCommonInfo.getOtherCanEnterMyPage()) {
											HashMap<String, String> userInfoMap = new HashMap<String, String>();
											userInfoMap.put("hasBackBtn", "true");
											//进入个人详情页面
											ContainerHelper.launchFragmentToPut(getActivity(),
													null, MeFragment.class,
													"userInfoMap", userInfoMap);
										}
									} else {
										HashMap<String, String> userInfoMap = new HashMap<String, String>();
										userInfoMap.put("skyId",
												actEachTag.getSkyId()+ "");
										userInfoMap.put("sex",
												actEachTag.getSex() + "");
										//进入他人详情页面
										ContainerHelper
												.launchFragmentToPut(getActivity(),
														null, PersonFragment.class,
														"userInfoMap", userInfoMap);
									}
								}
							}
						});

			}
			return convertView;
		}

		public class ViewHolder {
			XCRoundImageView mh_imgSponsorPhoto;// 评论的人的头像
			TextView mh_tvSponsorName;// 评论的人的昵称
			TextView mh_tvPingLunCom;// 评论的内容
			TextView mh_tvPingLunToAct;// 评论的活动
			TextView mh_tvPingLunTime;// 评论的时间
		}
	}

	/**
	 * Passed into the adapter and stored, and it declares no methods.
	 */
	public interface IMes_PingLunAdapter {

	}

	/**
	 * @Function 加载更多评论
	 * */
	public void getMoreList() {
		LOGD("Message_dynamic_PingLunFragment getMoreList START");
		// Increments the page by one before requesting the next page of comments.
		getController().setShowPageIdAdd(1);
		getController().getMorePingLunList(false);
	}
	
	public void reFreshList() {
		LOGD("Message_dynamic_PingLunFragment reFreshList START");
		// An offset of 0 reloads from the first page. This needs mUserInfo to be non-null, since
		// its skyId is sent to the controller.
		getController().setShowPageIdAdd(0);
		getController().refresh(mUserInfo.getSkyId());
	}
	
	@Override
	public void onRefresh() {
		reFreshList();
	}

	@Override
	public void onLoadMore() {
		getMoreList();
		// The footer spinner stops right after the request is sent, not when the controller
		// answers.
		onLoad(); //停止刷新状态
	}
}
