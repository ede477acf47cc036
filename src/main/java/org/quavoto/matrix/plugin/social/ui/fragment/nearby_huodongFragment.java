/*
 * Shows a paged list of nearby activities that can be narrowed by three drop-down filters and
 * opens an activity's detail screen when a row is tapped. Each filter bar opens a PopMenu. Picking
 * an option stores its index and asks the controller for page 1 with all three indices, the page
 * number and a longitude/latitude pair. The controller answers through mlistener, which stops the
 * progress and pull indicators and binds the controller's activity list into ActivityListAdapter.
 * Pull-down reloads page 1 and pull-up asks for the next page until the controller reports the
 * end. The add button checks login first, then asks the controller whether creation is allowed
 * before opening the create screen.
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.nearby_huodongController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.view.ActItemComView;
import org.quavoto.matrix.plugin.social.ui.view.PopMenu;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * The generic argument binds this fragment to nearby_huodongController, built in createController.
 * The two interfaces deliver the list's pull gestures and the clicks on the filter bars and add
 * button.
 */
public class nearby_huodongFragment extends SFragment<nearby_huodongController> implements XListView.IXListViewListener, View.OnClickListener {
    private static final String TAG = "nearby_huodongFragment ";

    private View mMainView = null;

    private XListView mXListView = null;
    private ActivityListAdapter mActivityListAdapter = null;

    /**
     * 1-based page number sent with every request. reFreshList resets it to 1, getMoreList raises
     * it before asking, and a failed result lowers it again so the same page is asked for next
     * time.
     */
    private int m_iPageStart = 1;

    private RelativeLayout m_rlSelectSex = null;
    private TextView m_tvSelectSex = null;
    private ImageView m_imgSelectSex = null;
    private ImageView m_imgSelectSex_bottom = null;
    private PopMenu m_popMenuSelectSex = null;
    /**
     * m_iCurSelectSexID indexes this array and is also passed unchanged to the controller, so the
     * order of entries matters. Index 0 is the starting selection.
     */
    private String[] m_czSelectSex = new String[] {"全部","男生", "女生"};
    private int m_iCurSelectSexID = 0;

    private RelativeLayout m_rlTime = null;
    private TextView m_tvTime = null;
    private ImageView m_imgTime = null;
    private ImageView m_imgTime_bottom = null;
    private PopMenu m_popMenuTime = null;
    private String [] m_czTime = new String [] {"全部","今天","明天","后天","三天后"};
    private int m_iCurTimeID = 0;

    private RelativeLayout m_rlPersonCnt = null;
    private TextView m_tvPersonCnt = null;
    private ImageView m_imgPersonCnt = null;
    private ImageView m_imgPersonCnt_bottom = null;
    private PopMenu m_popMenuPersonCnt = null;
    private String [] m_czPersonCnt = new String[] {"全部","约会","3-6人聚会","6人以上聚会","人数不限"};
    private int m_iCurPersonCntID = 0;
    
    private UserInfo mUserInfo = null;
    private ImageView m_imgAddAct = null;
    
    /**
     * Set only by the controller through onLoadOver. onLoad turns pull-up loading off while it is
     * true.
     */
    private boolean m_bLoadOver = false;

    /**
     * Each callback that ends a request stops the progress dialog and the list's refresh and
     * load-more indicators before acting on the result.
     */
    private nearby_huodongController.IHuoDongControllerListener mlistener = new nearby_huodongController.IHuoDongControllerListener() {
		@Override
        public void onRefresh(boolean result, String msg) {
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            if (result) {
                initEachData();
            } else {
                // Undoes the increment made by getMoreList. For example, a failed request for page
                // 3 drops the counter to 2, so the next pull-up asks for page 3 again. A failed
                // page-1 refresh leaves it at 1.
                if (m_iPageStart > 1) m_iPageStart--;
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

		@Override
		public void onRefreshCheckCanCreate(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
            if (result) {
            	// The create screen opens only after the controller reports that creation is
            	// allowed. A refusal shows the controller's message instead.
            	ContainerHelper.launchFragment(getActivity(), null, ActCreateFragment.class);
            } else {
                MyToastUtils.showToast(getActivity(), msg);
            }
		}
		
		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			MyToastUtils.showToast(getActivity(),"网络连接异常，请检查网络");
		}
		
		@Override
		public void onLoadOver(boolean over){
			// The flag takes effect on the next onLoad, which shows or hides pull-up loading.
			m_bLoadOver = over;
		}
    };
    
    /**
     * Passed to every ActivityListAdapter. The interface has no methods.
     */
    private IActivityListAdapter mIActivityListAdapter = new IActivityListAdapter(){
    	
    };

    /**
     * Builds the menu on first use and keeps it. setChoiceItem runs only at creation; later
     * choices are marked by the item-click handlers set up in initWidgets.
     */
    private PopMenu getPopMenuSelectSex() {
        if (m_popMenuSelectSex == null) {
            m_popMenuSelectSex = new PopMenu(getActivity());
            m_popMenuSelectSex.addItems(m_czSelectSex);
            m_popMenuSelectSex.setChoiceItem(m_iCurSelectSexID);
        }
        return m_popMenuSelectSex;
    }

    private PopMenu getPopMenuTime() {
        if (m_popMenuTime == null) {
            m_popMenuTime = new PopMenu(getActivity());
            m_popMenuTime.addItems(m_czTime);
            m_popMenuTime.setChoiceItem(m_iCurTimeID);
        }
        return m_popMenuTime;
    }

    private PopMenu getPopMenuPersonCnt() {
        if (m_popMenuPersonCnt == null) {
            m_popMenuPersonCnt = new PopMenu(getActivity());
            m_popMenuPersonCnt.addItems(m_czPersonCnt);
            m_popMenuPersonCnt.setChoiceItem(m_iCurPersonCntID);
        }
        return m_popMenuPersonCnt;
    }

    @Override
    public void onClick(View v) {
    	// Each filter bar shows its menu below itself, reveals its bottom marker and switches its
    	// arrow image. dismissCommon reverts these when any menu closes.
    	int id = v.getId();
        switch(id)
        {
        case R.id.rlPersonCnt:
        	getPopMenuPersonCnt().showAsDropDown(m_rlPersonCnt);
            m_imgPersonCnt_bottom.setVisibility(View.VISIBLE);
            m_imgPersonCnt.setBackgroundResource(R.drawable.nightpage_img_shang);
        	break;
        case R.id.rlTime:
        	getPopMenuTime().showAsDropDown(m_rlTime);
            m_imgTime_bottom.setVisibility(View.VISIBLE);
            m_imgTime.setBackgroundResource(R.drawable.nightpage_img_shang);
        	break;
        case R.id.rlSelectSex:
        	getPopMenuSelectSex().showAsDropDown(m_rlSelectSex);
            m_imgSelectSex_bottom.setVisibility(View.VISIBLE);
            m_imgSelectSex.setBackgroundResource(R.drawable.nightpage_img_shang);
        	break;
        case R.id.imgAddAct:{
        	LOGD("nearby_huodongFragment 按下添加活动按钮");
        	// Only codes 0 and 3 lead to a creation check. Code 0 asks the controller at once.
        	// Code 3 runs the login flow and asks on success. Any other code is passed to
        	// afterLoginTypeDetailCom with no callback, so no check follows.
        	int type = LoginCheck.checkLoginType();
            if(type == 0){
            	// The dialog is stopped by onRefreshCheckCanCreate or onNetFailed when the
            	// controller answers.
            	ProgressDialogUtils.startProgressDialog(getActivity());
            	getController().refreshCheckCanCreate();
            }else if(type == 3){
            	LoginCheck.afterLoginTypeDetailCom(getActivity(), type,
        				new LoginCheck.MyILoginCheckImpl(null) {
        		        	
        		            @Override
        		            public void onReceive(boolean result, String msg, Object object) {
        		                if (result) {
        		                	// A successful login takes the same controller path as code 0,
        		                	// ending in onRefreshCheckCanCreate.
        		                	nearby_huodongFragment.this.getController().refreshCheckCanCreate();
        		                } else {
        		                	ProgressDialogUtils.stopProgressDialog();
        		                    MyToastUtils.showToast(nearby_huodongFragment.this.getActivity(), msg);
        		                }
        		            }
        		        	
        					@Override
        					public void onNetFaild(Object pEx) {
        						ProgressDialogUtils.stopProgressDialog();
        						MyToastUtils.showToast(nearby_huodongFragment.this.getActivity(),"网络连接失败");
        					}
        				});
            } else{
            	LoginCheck.afterLoginTypeDetailCom(getActivity(), type);
            }
        }break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so the next request uses the cached user's latest coordinates.
        mUserInfo = CacheManager.instance().getUser();
        // initWidgets has already requested page 1 before the first resume, so only later resumes
        // rebind the controller's current list, and they send no new request.
        if(!mBFirstInit){
            initEachData();
        }else{
        	mBFirstInit = false;
        }
    }

    @Override
    protected nearby_huodongController createController() {
        return new nearby_huodongController(mlistener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation must come before initWidgets, which looks up every view in mMainView and ends
        // by requesting the first page.
        mMainView = inflater.inflate(R.layout.nearby_huodongpage, container, false);
        initWidgets();
        return mMainView;
    }

    private void initWidgets() {
        mXListView = (XListView) mMainView.findViewById(R.id.lvHuoDong);

        m_rlSelectSex = (RelativeLayout) mMainView.findViewById(R.id.rlSelectSex);
        m_tvSelectSex = (TextView) mMainView.findViewById(R.id.tvSelectsex);
        m_imgSelectSex = (ImageView) mMainView.findViewById(R.id.imgSelectSex);
        m_imgSelectSex_bottom = (ImageView) mMainView.findViewById(R.id.imgSelectSex_bottom);

        m_rlTime = (RelativeLayout) mMainView.findViewById(R.id.rlTime);
        m_tvTime= (TextView) mMainView.findViewById(R.id.tvTime);
        m_imgTime = (ImageView) mMainView.findViewById(R.id.imgTime);
        m_imgTime_bottom = (ImageView) mMainView.findViewById(R.id.imgTime_bottom);

        m_rlPersonCnt = (RelativeLayout) mMainView.findViewById(R.id.rlPersonCnt);
        m_tvPersonCnt = (TextView) mMainView.findViewById(R.id.tvPersonCnt);
        m_imgPersonCnt = (ImageView) mMainView.findViewById(R.id.imgPersonCnt);
        m_imgPersonCnt_bottom = (ImageView) mMainView.findViewById(R.id.imgPersonCnt_bottom);
        m_imgAddAct = (ImageView) mMainView.findViewById(R.id.imgAddAct);
        
        m_rlSelectSex.setOnClickListener(this);
        m_rlTime.setOnClickListener(this);
        m_rlPersonCnt.setOnClickListener(this);
        m_imgAddAct.setOnClickListener(this);

        // The selection indices are fields, so a recreated view shows the filters chosen earlier
        // rather than the defaults.
        m_tvSelectSex.setText(m_czSelectSex[m_iCurSelectSexID]);
        m_tvTime.setText(m_czTime[m_iCurTimeID]);
        m_tvPersonCnt.setText(m_czPersonCnt[m_iCurPersonCntID]);

        getPopMenuSelectSex().setOnItemClickListener(
            new PopMenu.OnPopMenuItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    m_tvSelectSex.setText(m_czSelectSex[position]);
                    getPopMenuSelectSex().setChoiceItem(position);
                    // The index must be stored before reFreshList, which reads all three indices
                    // when it builds the request.
                    m_iCurSelectSexID = position;
                    reFreshList();
                }
            }
        );

        getPopMenuTime().setOnItemClickListener(
            new PopMenu.OnPopMenuItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    m_tvTime.setText(m_czTime[position]);
                    getPopMenuTime().setChoiceItem(position);
                    m_iCurTimeID = position;
                    reFreshList();
                }
            }
        );

        getPopMenuPersonCnt().setOnItemClickListener(
            new PopMenu.OnPopMenuItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    m_tvPersonCnt.setText(m_czPersonCnt[position]);
                    getPopMenuPersonCnt().setChoiceItem(position);
                    m_iCurPersonCntID = position;
                    reFreshList();
                }
            }
        );

        // All three menus share one dismiss listener, so closing any of them resets every bar's
        // arrow and marker.
        getPopMenuSelectSex().instance().setOnDismissListener(mDissmissListener);
        getPopMenuTime().instance().setOnDismissListener(mDissmissListener);
        getPopMenuPersonCnt().instance().setOnDismissListener(mDissmissListener);
        mUserInfo = CacheManager.instance().getUser();
        
        // Seeds the refresh-time label. onLoad updates it after each response.
        mXListView.setRefreshTime(getCurrentTime());
        mXListView.setFooter(true);
        mXListView.setPullRefreshEnable(true);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LOGD("nearby_huodongFragment mXListView : onItemClick : arg2 = " + position);
                    // the list has a header row at position 0
                    int iP = position - 1;
                    // Positions outside the loaded range are ignored. For example, a tap at
                    // position 1 gives iP 0 and opens the first activity, while position 0 gives
                    // -1 and does nothing.
                    if (iP >= 0 && iP < getController().getActList().size()) {
                        ActDetailSingle act = getController().getActList().get(iP);
                        if (act != null) {
                            // The detail screen receives the activity's id under the key
                            // "activityId".
                            ContainerHelper.launchFragmentToPut(getActivity(),null, ActEachdetailFragment.class, "activityId", act.getActivityid());
                        }
                    }
                }
            }
        );
        // First request, made with the default filter indices and page 1.
        reFreshList();
    }

    public void doLocation(LatLng ll) {
    }

    /**
     * Resets all three bars no matter which menu was open, because the one dismiss listener cannot
     * tell them apart.
     */
    protected void dismissCommon() {
        m_imgSelectSex_bottom.setVisibility(View.GONE);
        m_imgTime_bottom.setVisibility(View.GONE);
        m_imgPersonCnt_bottom.setVisibility(View.GONE);
        m_imgSelectSex.setBackgroundResource(R.drawable.nightpage_img_xia);
        m_imgTime.setBackgroundResource(R.drawable.nightpage_img_xia);
        m_imgPersonCnt.setBackgroundResource(R.drawable.nightpage_img_xia);
    }
    
    /**
     * Rows are filled by one shared ActItemComView, which writes each activity's data into the row
     * view passed in. It keeps no per-row state, so reused rows are fully rewritten.
     */
    public class ActivityListAdapter extends BaseAdapter {
        private Context mContext = null;
        private LayoutInflater mInflater = null;
		private ActItemComView mComView = null;
        /**
         * The list object given at construction. Changes reach the screen only if they are made to
         * this same object before notifyDataSetChanged.
         */
        ArrayList<ActDetailSingle> mActList = null;
        private IActivityListAdapter mListener = null;

        public ActivityListAdapter(Context context, ArrayList<ActDetailSingle> actList, IActivityListAdapter listener) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mActList = actList;
            mListener = listener;
            mComView = new ActItemComView(context, null);
        }
        
        
        
        @Override
        public int getCount() {
            // Read on each call, so the count follows the list without building a new adapter.
            return mActList.size();
        }

        @Override
        public Object getItem(int position) {
            return mActList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so it changes when the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated only when there is no recycled view to reuse.
                convertView = mInflater.inflate(R.layout.nearby_huodongpage_listbody, parent, false);
                convertView.setTag(null);
            }

            ActDetailSingle actEach = mActList.get(position);

            // Null entries keep whatever the reused row last showed.
            if (actEach != null) {
            	mComView.initViewData(convertView, actEach, true, true, true, 0, false, true, false);
            }

            return convertView;
        }
    };

    public interface IActivityListAdapter {
        
    }
    
    private void initEachData(){
    	// Binding happens only once the controller has a list. A null list leaves the screen as it
    	// was.
    	ArrayList<ActDetailSingle> actList = getController().getActList();
        if (actList != null) {
            // The adapter is created and attached once, on the first non-null list. Later calls
            // only notify it, so it keeps pointing at that first list object.
            if (mActivityListAdapter == null) {
                mActivityListAdapter = new ActivityListAdapter(getActivity(), actList, mIActivityListAdapter);
                mXListView.setAdapter(mActivityListAdapter);
            }
            
            if (getController().getNeedRefreshList()) {
                mActivityListAdapter.notifyDataSetChanged();
            } else {
            	mActivityListAdapter.notifyDataSetChanged();
            }
        }
    }
    //获取当前时间
    private String getCurrentTime() {
        // Minute precision, used for the list's last-refreshed label.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String date = sdf.format(new Date());
        return date;
    }

    /**
     * Called after every response, success or failure. Pull-up is re-enabled only while the
     * controller has not reported the end.
     */
    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setPullLoadEnable(!m_bLoadOver);
        mXListView.setRefreshTime(getCurrentTime());
    }

    public void getMoreList() {
        LOGD("nearby_huodongFragment getMoreList START");
        // The page is raised before the request; a failure rolls it back in mlistener.onRefresh.
        this.m_iPageStart ++;
        // False tells the controller this is a follow-on page and not a full reload.
        getController().setNeedRefreshList(false);
        getController().refresh(m_iCurSelectSexID, m_iCurTimeID, m_iCurPersonCntID, m_iPageStart
        		,mUserInfo == null ? 120.171003 : mUserInfo.getLongitude()
        		,mUserInfo == null ? 30.278202 : mUserInfo.getLatitude());
    }

    public void reFreshList() {
        LOGD("nearby_huodongFragment reFreshList START");
        // Any filter change or pull-down starts again from page 1.
        this.m_iPageStart = 1;
        // True marks a full reload for the controller, in contrast to getMoreList.
        getController().setNeedRefreshList(true);
        getController().refresh(m_iCurSelectSexID, m_iCurTimeID, m_iCurPersonCntID, m_iPageStart
        		,mUserInfo == null ? 120.171003 : mUserInfo.getLongitude()
        		,mUserInfo == null ? 30.278202 : mUserInfo.getLatitude());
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
     * True until the first onResume clears it, so the first resume does not rebind the list a
     * second time.
     */
    private boolean mBFirstInit = true;
    
    /**
     * Shared by all three filter menus through their underlying popup windows.
     */
    private PopupWindow.OnDismissListener mDissmissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            dismissCommon();
        }
    };
}
