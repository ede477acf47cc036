/*
 * Displays the user's total and frozen money, an action panel that depends on authentication, and
 * a paged, pull-to-refresh list of cost records. The fragment builds a MeYuEController wired to
 * mListener, and results come back through that listener. The listener redraws the header through
 * initYuEData and the list through initListData. A LoadDataTimerUtils schedule started in
 * initWidgets calls onLoadData, which re-requests the auth status or totals while they are still
 * unknown; initYuEData reports through setLoadDataOk whether both are ready. Back navigation
 * publishes the total through ObservableManager before finishing the activity.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.Container;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.MeYuEController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserCostListResponse;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.LoadDataTimerUtils;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * Acts as its own click listener, back-press handler and XListView refresh/load-more listener.
 */
public class MeYuEFragment extends SFragment<MeYuEController> implements
		View.OnClickListener, IBackPressedListener, XListView.IXListViewListener {
	
	private final static String TAG = "MeYuEFragment ";

	private View mMainView = null;
	
	private RelativeLayout m_rlBtnBack = null;
	private RelativeLayout m_rlLoading = null;
	
	private TextView m_tvYuENum = null;
	
	private LinearLayout m_llNoAuth = null;
	private TextView m_tvBtnToAuth = null;
	
	private LinearLayout m_llAlreadyAuth = null;
	private TextView m_tvBtnGetYuE = null;
	private TextView m_tvFreezeNum = null;
	
	private RelativeLayout m_rlBtnNorProb = null;
	
	private LinearLayout m_llShowList = null;
	private XListView m_xList = null;
	
	/**
	 * Set from the controller's onLoadOver; onLoad turns pull-to-load-more off while this is true,
	 * so the last page offers no further load.
	 */
	private boolean m_bLoadOver = false;
	
	private MeYuEAdapter mListAdapter = null;
	
	/**
	 * Receives every controller result; each failure path shows the tips text (or a fixed network
	 * message) as a toast.
	 */
	public MeYuEController.IMeYuEController mListener = new MeYuEController.IMeYuEController() {
		@Override
		public void onCheckAuth(boolean bSucc, String strTips) {
			// The header is redrawn only once the totals are initialised and the auth type is
			// known (not negative); auth type 1 selects the authenticated panel, so for example
			// type 0 shows the auth entry instead.
			if(bSucc) {
				//只有当数据初始化后才更新界面
				if(getController().getmYueInit() && getController().getmAuthType() >= 0) {
					initYuEData(getController().getmAuthType() == 1);
				}
			} else {
				MyToastUtils.showToast(getActivity(), strTips);
			}
		}
		
		@Override
		public void onRefreshList(boolean bSucc, String strTips) {
			// The progress dialog is stopped on success and failure alike.
			ProgressDialogUtils.stopProgressDialog();
			
			// Called before checking the result, so the refresh and load-more indicators stop even
			// when the request failed.
			onLoad();
			if(bSucc) {
				initListData();
			} else {
				MyToastUtils.showToast(getActivity(), strTips);
			}
		}

		@Override
		public void onRefresh(boolean bSucc, String strTips) {
			ProgressDialogUtils.stopProgressDialog();
			
			if(bSucc) {
				if(getController().getmYueInit() && getController().getmAuthType() >= 0) {
					initYuEData(getController().getmAuthType() == 1);
				}
			} else {
				MyToastUtils.showToast(getActivity(), strTips);
			}
		}

		@Override
		public void onNetFailed() {
			// A network failure also ends any list refresh in progress, since the caller cannot
			// tell which request failed.
			ProgressDialogUtils.stopProgressDialog();

			onLoad();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}
		
		@Override
		public void onLoadOver(boolean bLoadOver) {
			m_bLoadOver = bLoadOver;
		}
		
		@Override
		public void loadDataFailed() {
			// Clears the in-load flag on the timer so it is no longer marked as loading; guarded
			// because the timer is null after onDestroy.
			if(mTimerUtils != null) {
				mTimerUtils.setInLoad(false);
			}
		}
	};

	/**
	 * Created in initWidgets and set back to null in onDestroy; every use checks for null.
	 */
	private LoadDataTimerUtils mTimerUtils = null;
	private LoadDataTimerUtils.ILoadDataTimerUtils mTimerListener = new LoadDataTimerUtils.ILoadDataTimerUtils() {
		@Override
		public void onLoadData() {
			LOGD(TAG + "----------------- onLoadData");
			
			if(mTimerUtils != null) {
				// Marks a load in progress, then asks only for what is still missing: auth type -1
				// means the auth status is unknown.
				mTimerUtils.setInLoad(true);
			}
			
			if(getController().getmAuthType() == -1) {
				getController().checkUserAuth();
			}
			
			// Totals are requested again only while the controller reports them uninitialised.
			if(!getController().getmYueInit()) {
				getController().refreshYuE();
			}
		}
	};
	
	@Override
	protected MeYuEController createController() {
		return new MeYuEController(mListener);
	}
	
	@Override
	public void onDestroy() {
		// The timer is flagged as loading before it is destroyed, and the field is nulled so later
		// controller callbacks skip it.
		if(mTimerUtils != null) {
			mTimerUtils.setInLoad(true);
			mTimerUtils.destroy();
			mTimerUtils = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Every resume requests auth, totals and the first list page again, even if they were
		// already loaded.
		getController().checkUserAuth();
		getController().refreshYuE();
		getController().refreshList();
		
		// Cached totals are copied into the controller once; the cache entry is then cleared so
		// the same values are not reapplied on the next resume.
		if(CacheManager.instance().getmMyYuEInfo() != null) {
			getController().setmTotalMoney(CacheManager.instance().getmMyYuEInfo().getMoney());
			getController().setmFreezeMoney(CacheManager.instance().getmMyYuEInfo().getFrozenmoney());
			getController().setCanOutMoney(CacheManager.instance().getmMyYuEInfo().getWithdrawmoney());
			//只有当数据初始化后才更新界面
			if(getController().getmYueInit() && getController().getmAuthType() >= 0) {
				initYuEData(getController().getmAuthType() == 1);
			}
			CacheManager.instance().setmMyYuEInfo(null);
		}

		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.meyuepage, container, false);
		
		initWidgets();
		
		return mMainView;
	}
	
	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);
		m_rlLoading = (RelativeLayout)mMainView.findViewById(R.id.rlLoading);
		m_tvYuENum = (TextView)mMainView.findViewById(R.id.tvYuENum);
		m_llNoAuth = (LinearLayout)mMainView.findViewById(R.id.llNoAuth);
		m_tvBtnToAuth = (TextView)mMainView.findViewById(R.id.tvBtnToAuth);
		m_llAlreadyAuth = (LinearLayout)mMainView.findViewById(R.id.llAlreadyAuth);
		m_tvBtnGetYuE = (TextView)mMainView.findViewById(R.id.tvBtnGetYuE);
		m_tvFreezeNum = (TextView)mMainView.findViewById(R.id.tvFreezeNum);
		m_rlBtnNorProb = (RelativeLayout)mMainView.findViewById(R.id.rlBtnNorProb);
		
		m_llShowList = (LinearLayout)mMainView.findViewById(R.id.llShowList);
		m_xList = (XListView)mMainView.findViewById(R.id.xList);
		
		//设置刷新
		m_xList.setRefreshTime(AppCommonInfo.getCurrentTime());
		// Sets the refresh time, footer and load-more before the listener is attached, so the list
		// is configured before any pull can reach this fragment.
		m_xList.setFooter(true);
		m_xList.setPullLoadEnable(true);
		m_xList.setXListViewListener(this); 
		
		m_rlBtnBack.setOnClickListener(this);
		m_rlBtnNorProb.setOnClickListener(this);
		
		//需要显示 正在加载对话框
		m_rlLoading.setVisibility(View.VISIBLE);
		// The schedule is started with in-load already true and the argument 1000.
		mTimerUtils = LoadDataTimerUtils.getInstance().setListener(mTimerListener)
					 .setInLoad(true).startSchedule(1000);
	}
	
	private void initYuEData(boolean bAuth) {
		if(mTimerUtils != null) {
			// Reports success only when the totals are initialised and the auth type is not -1;
			// any other combination leaves the timer not done.
			if(!getController().getmYueInit() || getController().getmAuthType() == -1) {
				mTimerUtils.setLoadDataOk(false);
			} else {
				mTimerUtils.setLoadDataOk(true);
			}
		}
		if(m_rlLoading.getVisibility() != View.GONE) {
			m_rlLoading.setVisibility(View.GONE);
		}
		//设置余额的显示值
		m_tvYuENum.setText(MixHelper.getFormatYuE(getController().getmTotalMoney()));
		if(bAuth) {
			//已经认证 不需要认证入口
			m_llNoAuth.setVisibility(View.GONE);
			m_llAlreadyAuth.setVisibility(View.VISIBLE);
			//监听
			m_tvBtnToAuth.setOnClickListener(null);
			m_tvBtnGetYuE.setOnClickListener(this);
			//设置冻结
			m_tvFreezeNum.setText(MixHelper.getFormatYuE(getController().getmFreezeMoney()));
		} else {
			//未认证 显示认证入口
			m_llNoAuth.setVisibility(View.VISIBLE);
			m_llAlreadyAuth.setVisibility(View.GONE);
			//监听
			m_tvBtnToAuth.setOnClickListener(this);
			m_tvBtnGetYuE.setOnClickListener(null);
		}
	}
	
	private void initListData() {
		// The adapter keeps the list returned on the first call; later calls only notify, so
		// updates appear only if the controller changes that same list instance.
		ArrayList<GetUserCostListResponse.OutPut> mList = ((MeYuEController)getController()).getmShowList();
		if(mListAdapter == null) {
			mListAdapter = new MeYuEAdapter(getActivity(), mList);
			m_xList.setAdapter(mListAdapter);
			mListAdapter.notifyDataSetChanged();
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	private void onLoad() {
		m_xList.stopRefresh();
		m_xList.stopLoadMore();
		//如果是最后一页 不显示加载更多
		m_xList.setPullLoadEnable(!m_bLoadOver);
		m_xList.setRefreshTime(AppCommonInfo.getCurrentTime());
	}
	
	/**
	 * 请求下一页
	 */
	public void getMoreList() {
		// Triggered by the list's load-more gesture through onLoadMore.
		getController().listGetMoreData();
	}
	
	/**
	 * 重新刷新
	 */
	public void reFreshList() {
		// Triggered by the list's pull-to-refresh gesture through onRefresh.
		getController().listRefreshData();
	}

	@Override
	public void onBackPressed() {
		//设置最新的余额，只保存数值，不保存显示字符串
		float totalYuE = getController().getmTotalMoney();
		// Only the numeric total is published, under the key "myYuE", and observers are then
		// notified of the change.
		ObservableManager.i().addValue("myYuE", totalYuE);
		ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_MEPAGE_USERINFO_YUE_CHANGED);
		
		//返回
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack: {
			onBackPressed();
		} break;
		case R.id.tvBtnToAuth: {
			ContainerHelper.launchFragment(getActivity(), null, AuthFragment.class);
		} break;
		case R.id.tvBtnGetYuE: {
			// Withdrawal opens only when the withdrawable amount is above zero; for example 0
			// shows the toast and stays on this page.
			if(getController().getCanOutMoney() <= 0) {
				MyToastUtils.showToast(getActivity(), 
						MixHelper.getResString(getActivity(), R.string.no_yue_can_get));
			} else {
				ContainerHelper.launchFragment(getActivity(), null, UserCashOutFragment.class);
			}
		} break;
		case R.id.rlBtnNorProb: {
			// The common-problems page is opened as Html5Fragment with its title and URL passed in
			// a map under "userInfoMap".
			HashMap<String, String> userInfoMap = new HashMap<String, String>();
			userInfoMap.put("titleName", 
					MixHelper.getResString(getActivity(), R.string.com_problem));
			userInfoMap.put("showUrl", Container.H5_MY_YUE_COMMON_PROB);
			ContainerHelper.launchFragmentToPut(getActivity(), 
					null, Html5Fragment.class, "userInfoMap", userInfoMap);
		} break;
		default:{}
		}
	}
	@Override
	public void onRefresh() {
		reFreshList();
	}

	@Override
	public void onLoadMore() {
		getMoreList();
	}

	/**
	 * Binds cost records to meyue_list_item rows, reusing row views through a tag-held ViewHodler.
	 */
	public static class MeYuEAdapter extends BaseAdapter {
		
		private Context mContext = null;
		private LayoutInflater inflater = null;
		private ArrayList<GetUserCostListResponse.OutPut> mList = null;

		public MeYuEAdapter(Context context, 
				ArrayList<GetUserCostListResponse.OutPut> list) {
			super();
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			mList = list;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows, so getView is not called for it.
			return (mList == null ? 0 : mList.size());
		}

		@Override
		public Object getItem(int position) {
			return (mList == null ? null : mList.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler = null;
			// A new row is inflated only when none is recycled; its child views are looked up once
			// and kept in the tag.
			if (convertView == null) {
				viewHodler = new ViewHodler();
				
				convertView = inflater.inflate(R.layout.meyue_list_item,
						parent, false);
				
				viewHodler.imgHead = (ImageView) convertView
						.findViewById(R.id.imgHead);
				viewHodler.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				viewHodler.tvTips = (TextView) convertView
						.findViewById(R.id.tvTips);
				viewHodler.tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				viewHodler.tvRightNum = (TextView) convertView
						.findViewById(R.id.tvRightNum);
				
				viewHodler.rlRightDown = (RelativeLayout) convertView
						.findViewById(R.id.rlRightDown);
				viewHodler.tvRightDown = (TextView) convertView
						.findViewById(R.id.tvRightDown);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}

			final GetUserCostListResponse.OutPut each = mList.get(position);
			if (each != null) {
				//头像
				ImageLoader.getInstance().displayImage(
						MyPictureDetailUtils.adapterImageUrl(
								each.getHeadurl(), 1, viewHodler.imgHead),
						viewHodler.imgHead,
						CacheManager.instance().setImageOptions(3));
				//标题
				viewHodler.tvTitle.setText(each.getProject());
				//描述
				viewHodler.tvTips.setText(each.getTypename());
				//时间
				viewHodler.tvTime.setText(MixHelper.getPublishTime(each.getCreatetime()));
				//余额的增量
				viewHodler.tvRightNum.setText(each.getMoney());
				//是否需要显示提示
				if(each.getType() == 2) {
					if(viewHodler.rlRightDown.getVisibility() != View.VISIBLE)
						viewHodler.rlRightDown.setVisibility(View.VISIBLE);
				} else {
					if(viewHodler.rlRightDown.getVisibility() != View.GONE)
						viewHodler.rlRightDown.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
		
		class ViewHodler {
			ImageView imgHead = null;
			TextView tvTitle = null;
			TextView tvTips = null;
			TextView tvTime = null;
			TextView tvRightNum = null;
			RelativeLayout rlRightDown = null;
			TextView tvRightDown = null;
		} 
	}
}
