/*
 * Shows one user's evaluations: a summary header with a rating bar, an average score and the
 * counts of high, middle and low evaluations, above a three-page ViewPager with one
 * pull-to-refresh XListView per level. The controller is built from a skyId taken from the
 * launching intent; initWidgets then shows the loading view, builds the pages and asks the
 * controller to refresh. Controller callbacks in mListener fill the header or rebind a page's
 * list, while each SeeEvaAdapter sends pull-down and pull-up events back to the controller through
 * mliAdaInterf. Per-page state is kept in four parallel lists indexed by page id 0 to 2.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.SeeEvaluateController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetPersonEvaluateListResponse;
import org.quavoto.matrix.plugin.social.ui.view.MyViewPager;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class SeeEvaluateFragment extends SFragment<SeeEvaluateController>
										implements View.OnClickListener, IBackPressedListener{
	/**
	 * Page ids double as ViewPager positions and as indexes into the four per-page lists, so they
	 * must match the order in which initPageView adds entries to those lists.
	 */
	public static final int SELETE_VIEWPAGE_ID_HIGH = 0;
	public static final int SELETE_VIEWPAGE_ID_COM = 1;
	public static final int SELETE_VIEWPAGE_ID_BAD = 2;
	
	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;//主页面返回
	private RelativeLayout m_rlLoading = null;
	private RatingBar m_rbPingJia = null;//评价等级   
	private TextView m_tvPingJiaNum = null;//评价分数	    
	private TextView m_tvHighEvaluate = null;//高度评价标题
	private TextView m_tvComEvaluate = null;//中度评价标题
	private TextView m_tvBadEvaluate = null;//低度评价标题	
	private TextView m_tvHighEvaluateNum = null;//高度评价数量
	private TextView m_tvComEvaluateNum = null;//中度评价数量
	private TextView m_tvBadEvaluateNum = null;//低度评价数量	
	private RelativeLayout m_rlBtnHighEvaluate = null;//高度评价点击
	private RelativeLayout m_rlBtnComEvaluate = null;//中度评价点击
	private RelativeLayout m_rlBtnBadEvaluate = null;//低度评价点击	
	private MyViewPager m_myViewPager = null;//分页
	/**
	 * One adapter per page, where index equals page id; controller callbacks that index this list
	 * rely on initPageView having filled it first.
	 */
	private ArrayList<SeeEvaAdapter> mListAdaper_s = new ArrayList<SeeEvaAdapter>();
	/**
	 * Per-page scroll listeners that record each list's first visible row into mListAdaSelect_s.
	 */
	private ArrayList<XListScrollListener> mListLiner = new ArrayList<XListScrollListener>();
	/**
	 * Saved first visible row per page, restored by initAdapter through setSelection so a rebound
	 * list keeps its scroll position.
	 */
	private ArrayList<Integer> mListAdaSelect_s = new ArrayList<Integer>();	
	/**
	 * Per-page flag set by the controller through onLoadOver; once it is true, onLoad turns off
	 * pull-up loading for that page.
	 */
	private ArrayList<Boolean> m_bLoadOver_s = new ArrayList<Boolean>();
	
	/**
	 * Routes adapter events to the controller by page id and ends the list's loading state once a
	 * request finishes.
	 */
	private SeeEvaAdapter.ISeeEvaAdapter mliAdaInterf = new SeeEvaAdapter.ISeeEvaAdapter(){

		@Override
		public void onRefresh(int id) {
			if(getController() != null){
				getController().listRefreshData(id);
			}
		}

		@Override
		public void onLoadMore(int id) {
			if(getController() != null){
				getController().listGetMoreData(id);
			}
		}

		@Override
		public void onLoad(int id, XListView listView) {
			if(listView != null){
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setPullLoadEnable(!m_bLoadOver_s.get(id));
				listView.setRefreshTime(AppCommonInfo.getCurrentTime(false));
			}
		}
		
	};
	
	/**
	 * Stays 0 when the intent carries no usable skyId.
	 */
	private long mSkyId = 0;
	/**
	 * Starts at -1 so the first onPageSelected passes the inequality check for any position,
	 * including 0.
	 */
	private int mCurIndex = -1;
	private int mInitSelectIndex = 0;//默认选择viewpage
	
	/**
	 * Publishes the current average score under "pingjiafen" and notifies observers before
	 * closing; if the counts are not loaded yet the lookup throws, the exception is logged, and
	 * the activity is still finished.
	 */
	public void onBackPressed() {
		try{
			float pingjia = getController().getCommentCnt().getComevaluation();
			ObservableManager.i().addValue("pingjiafen", pingjia);
			ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_MEINDEXPAGE_USERINFO_CHANGED);
		}catch(Exception e){
			LOGE(MyBaseLog.Source.Position1() + "error = " + e);
		}
		
		ContainerHelper.finishActivity(this.getActivity(), true);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.rlBtnBack:{
				onBackPressed();
			break;}
		}
	}

	/**
	 * Callbacks from the controller; the list-based ones use the page id to pick the adapter.
	 */
	private SeeEvaluateController.ISeeEvaluateController mListener = 
		new SeeEvaluateController.ISeeEvaluateController() {
		
		@Override
		public void onRefresh(boolean result, String msg) {
			// On success the header is redrawn from the controller's counts; on failure only a
			// toast is shown and the loading view stays as it was.
			if (result) {
				initPageData(true);
			}else{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
		
		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), 
					MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
		}

		@Override
		public void onRefreshList(boolean result, String msg,int id) {
			// onLoad runs before the result check so the list's spinners stop whether or not the
			// request succeeded; on success the adapter is rebound so the list redraws and returns
			// to its saved row.
			SeeEvaAdapter ada = mListAdaper_s.get(id);
			ada.onLoad();
			if (result) {
				initAdapter(ada,id);
			}else{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed_s(int id) {
			// Same cleanup as a failed list refresh, plus closing any progress dialog.
			mListAdaper_s.get(id).onLoad();
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), 
					MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
		}


		@Override
		public void onLoadOver(int select,boolean isLoadOver) {
			m_bLoadOver_s.set(select, isLoadOver);
		}
	};
	
	@Override
	protected SeeEvaluateController createController() {
		try {
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				HashMap<String,String> userInfoMap = (HashMap<String,String>) 
				MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"), String.class, String.class);
				if (userInfoMap != null) {
					mSkyId = Long.valueOf(userInfoMap.get("skyId"));
				}
			}
		}catch (Exception e){
			mSkyId = 0;
			LOGE(MyBaseLog.Source.Position1() + "error = " + e);
		}

		return new SeeEvaluateController(mListener,mSkyId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.seeevaluatepage, container, false);
		initWidgets();
		return mMainView;
	}
	
	private void initWidgets(){
		m_rlBtnBack = (RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);
		m_rlLoading = (RelativeLayout)mMainView.findViewById(R.id.rlLoading);
		m_rbPingJia = (RatingBar)mMainView.findViewById(R.id.rbPingJia);
		m_tvPingJiaNum = (TextView)mMainView.findViewById(R.id.tvPingJiaNum);
		m_tvHighEvaluate = (TextView)mMainView.findViewById(R.id.tvHighEvaluate);
		m_tvComEvaluate = (TextView)mMainView.findViewById(R.id.tvComEvaluate);
		m_tvBadEvaluate = (TextView)mMainView.findViewById(R.id.tvBadEvaluate);
		m_tvHighEvaluateNum = (TextView)mMainView.findViewById(R.id.tvHighEvaluateNum);
		m_tvComEvaluateNum = (TextView)mMainView.findViewById(R.id.tvComEvaluateNum);
		m_tvBadEvaluateNum = (TextView)mMainView.findViewById(R.id.tvBadEvaluateNum);
		m_rlBtnHighEvaluate = (RelativeLayout)mMainView.findViewById(R.id.rlBtnHighEvaluate);
		m_rlBtnComEvaluate = (RelativeLayout)mMainView.findViewById(R.id.rlBtnComEvaluate);
		m_rlBtnBadEvaluate = (RelativeLayout)mMainView.findViewById(R.id.rlBtnBadEvaluate);
		m_myViewPager = (MyViewPager)mMainView.findViewById(R.id.myViewPager);
		
		// Order matters: initPageData(false) shows the loading view, and initPageView creates the
		// adapters and per-page lists before refresh, so callbacks can find them.
		m_rlBtnBack.setOnClickListener(this);
		initPageData(false);			
		initPageView();	
		getController().refresh();
	}
	
	/**
	 * bData is forced to false while the controller has no counts, so the loading view stays until
	 * data exists.
	 */
	private void initPageData(boolean bData){
		if(getController().getCommentCnt() == null){
			bData = false;
		}
		if(bData){
			if(m_rlLoading.getVisibility() != View.GONE){					
				m_rlLoading.setVisibility(View.GONE);
			}
			// Only the rating bar gets the value clamped to 0..5, for example 6.2 becomes 5.0 and
			// -1 becomes 0, while the score text uses the raw value rounded to one decimal, so 6.2
			// still shows "6.2".
			float eva = getController().getCommentCnt().getComevaluation();
			if(eva >= 5.0){
				eva = (float)5.0;
			}else if(eva <= 0){
				eva = 0;
			}
			m_rbPingJia.setRating(MixHelper.getShowAvgScore(
					eva, 48, 36));
			m_tvPingJiaNum.setText(""+MixHelper.roundingNum(getController().getCommentCnt().getComevaluation(), 1));
			m_tvHighEvaluateNum.setText("(" + getController().getCommentCnt().getGood() + ")");
			m_tvComEvaluateNum.setText("(" + getController().getCommentCnt().getMiddle() + ")");
			m_tvBadEvaluateNum.setText("(" + getController().getCommentCnt().getPoor() + ")");	
		}else{
			if(m_rlLoading.getVisibility() != View.VISIBLE){					
				m_rlLoading.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void initPageView(){
		// Three copies of the same page layout, inflated without a parent; list position in
		// viewlist equals page id.
		List<View> viewlist = new ArrayList<>();	
        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        View view;
        view = inflater.inflate(R.layout.seeevaluate_page_item, null);
        viewlist.add(view);
        view = inflater.inflate(R.layout.seeevaluate_page_item, null);
		viewlist.add(view);
		view = inflater.inflate(R.layout.seeevaluate_page_item, null);
		viewlist.add(view);

		m_myViewPager.setAdapter(new MyViewPagerAdapter(viewlist));
		m_myViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		m_myViewPager.setCurrentItem(mInitSelectIndex);
		m_rlBtnHighEvaluate.setOnClickListener(new MyOnClickListener(0));//选择页面0
		m_rlBtnComEvaluate.setOnClickListener(new MyOnClickListener(1));//选择页面1
		m_rlBtnBadEvaluate.setOnClickListener(new MyOnClickListener(2));//选择页面2
		
		// Each adapter gets the controller's show list for its level and its own page id, which it
		// passes back in every event.
		mListAdaper_s.add(new SeeEvaAdapter(this.getActivity(),
				getController().getmShowList(SELETE_VIEWPAGE_ID_HIGH),mliAdaInterf,0));
		mListAdaper_s.add(new SeeEvaAdapter(this.getActivity(),
				getController().getmShowList(SELETE_VIEWPAGE_ID_COM),mliAdaInterf,1));
		mListAdaper_s.add(new SeeEvaAdapter(this.getActivity(),
				getController().getmShowList(SELETE_VIEWPAGE_ID_BAD),mliAdaInterf,2));
		mListAdaSelect_s.add(0);
		mListAdaSelect_s.add(0);
		mListAdaSelect_s.add(0);
		m_bLoadOver_s.add(false);
		m_bLoadOver_s.add(false);
		m_bLoadOver_s.add(false);
		mListLiner.add(new XListScrollListener(0));
		mListLiner.add(new XListScrollListener(1));
		mListLiner.add(new XListScrollListener(2));
		
		// Only the initial page is fetched here, and only if not loaded yet; other pages are
		// fetched when first selected in onPageSelected.
		if(getController() != null){
			if(!getController().getPageListDataLoad(mInitSelectIndex)){
				getController().listRefreshData(mInitSelectIndex);
			}	
		}	
	}
	
   /**
    * Tab click handler that jumps the pager to a fixed page index.
    */
   public class MyOnClickListener implements View.OnClickListener{	   
		private int index = 0;	
		public MyOnClickListener(int i){
		     index = i;
		}
		
		@Override
		public void onClick(View v) {
			m_myViewPager.setCurrentItem(index);
		}
    };
    
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		public void onPageScrollStateChanged(int arg0) {
		}
	
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	
		/**
		 * On a real page change, highlights the selected tab's title and count with one colour,
		 * greys the others, and fetches that page's list if the controller has not loaded it.
		 */
		public void onPageSelected(int position) {
			if(mCurIndex != position){
				mCurIndex = position;
			    Resources res = getResources();
			    int addColor = res.getColor(R.color.color_ffebae23);
			    int grayColor = res.getColor(R.color.color_text_white);
			    
			    m_tvHighEvaluate.setTextColor(mCurIndex == SELETE_VIEWPAGE_ID_HIGH ? addColor : grayColor);
			    m_tvComEvaluate.setTextColor(mCurIndex == SELETE_VIEWPAGE_ID_COM ? addColor : grayColor);
			    m_tvBadEvaluate.setTextColor(mCurIndex == SELETE_VIEWPAGE_ID_BAD ? addColor : grayColor);
			    
			    m_tvHighEvaluateNum.setTextColor(mCurIndex == SELETE_VIEWPAGE_ID_HIGH ? addColor : grayColor);
			    m_tvComEvaluateNum.setTextColor(mCurIndex == SELETE_VIEWPAGE_ID_COM ? addColor : grayColor);
			    m_tvBadEvaluateNum.setTextColor(mCurIndex == SELETE_VIEWPAGE_ID_BAD ? addColor : grayColor);
					
				if(getController() != null){
					if(!getController().getPageListDataLoad(mCurIndex)){
						getController().listRefreshData(mCurIndex);
					}	
				}						
			}
		}
    };
    
    /**
     * Binds a page's adapter to its list. The scroll listener is cleared while the adapter is
     * swapped, and the tag is set to the adapter so SeeEvaAdapter.onLoad can check the list still
     * belongs to it.
     */
    protected void initAdapter(XListView listView, int id){
    	if (listView != null) {
			SeeEvaAdapter ada = mListAdaper_s.get(id);	
			ada.setxListView(listView);
			listView.setOnScrollListener(null);
			listView.setAdapter(ada);
			listView.setTag(ada);
			listView.setXListViewListener(ada);			
			listView.setOnScrollListener(mListLiner.get(id));
			// Restores the row saved by XListScrollListener for this page.
			listView.setSelection(mListAdaSelect_s.get(id));
		}
    }
    
    /**
     * Does nothing until instantiateItem has given the adapter its list, so a result arriving
     * before the page exists only updates the data.
     */
    protected void initAdapter(SeeEvaAdapter ada,int id){
    	if(ada != null && ada.getxListView() != null){
    		initAdapter(ada.getxListView(),id);
        }
	}

    /**
     * Pager adapter over a fixed list of views; instantiateItem sets up the page's XListView and
     * binds the matching SeeEvaAdapter, and destroyItem only removes the view from the container,
     * so the same view is reused when the page returns.
     */
    public class MyViewPagerAdapter extends PagerAdapter{	
		private List<View> viewList = null;
		public MyViewPagerAdapter(List<View> viewList){
			this.viewList = viewList;
		}
		
		@Override
		public int getCount() { 
			return viewList != null ? viewList.size() : 0;
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity works because instantiateItem returns the page view itself as the key.
			return arg0 == arg1;
		}
					
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}
	    @Override
	    public int getItemPosition(Object object) {
	        return super.getItemPosition(object);
	    }
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = viewList.get(position);
			container.addView(view);	
			XListView list = (XListView) view.findViewById(R.id.list);
			list.setRefreshTime(AppCommonInfo.getCurrentTime(false));
			list.setFooter(true);
			list.setPullLoadEnable(true);			
			initAdapter(list,position);
			return view;
		}
	}
    
    /**
     * List adapter for one evaluation level; it renders rows from its list and forwards pull
     * events, tagged with its page id, to the listener.
     */
    public static class SeeEvaAdapter extends BaseAdapter implements XListView.IXListViewListener{

    	private Context mContext = null;
    	private ArrayList<GetPersonEvaluateListResponse.OutPut> mList = null;
    	private LayoutInflater inflater = null;
    	private int mId = 0;
    	private XListView xListView = null;
    	private ISeeEvaAdapter mListener = null;
    	
	    public interface ISeeEvaAdapter {
	    	public void onRefresh(int id);
	    	public void onLoadMore(int id);
	    	public void onLoad(int id, XListView listView);
	    }  
	    
    	public SeeEvaAdapter(Context context, ArrayList<GetPersonEvaluateListResponse.OutPut> list, ISeeEvaAdapter listener, int id){
    		mContext = context;
    	    mList = list;
    	    mId = id;
    	    mListener = listener;
    	    inflater = LayoutInflater.from(mContext);
    	}
    	
    	public int getAdapterId(){
    	    return mId;
    	}
    	
    	public XListView getxListView() {
    		return xListView;
    	}

    	public void setxListView(XListView xListView) {
    		this.xListView = xListView;
    	}
     	
    	@Override
		public void onRefresh() {
    	    if (mListener != null) {
    		    mListener.onRefresh(mId);
    	    }
		}

		@Override
		public void onLoadMore() {
			if (mListener != null) {
				mListener.onLoadMore(mId);
			}
		}
		
		/**
		 * Calls back only when a list is attached and its tag still points to this adapter, so a
		 * list bound to another adapter is left alone.
		 */
		public void onLoad() {
    	    if(getxListView() != null && getxListView().getTag() == this){
    	    	if (mListener != null) {
    	    		mListener.onLoad(mId, getxListView());
    		    }
    	    }
		}	
    	
		@Override
		public int getCount() {
			// A null list shows as an empty page.
			return mList == null ? 0 : mList.size(); 
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position) ;
		}

		@Override
		public long getItemId(int position) {
			return  position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Row views are recycled through a ViewHolder stored in the tag, so every field must
			// be set on each call.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.seeevaluate_list_item, parent, false);
				viewHolder.imgHeadUrl = (ImageView)convertView.findViewById(R.id.imgHeadUrl);
				viewHolder.tvPersonName = (TextView)convertView.findViewById(R.id.tvPersonName);
				viewHolder.tvPFNum = (TextView)convertView.findViewById(R.id.tvPFNum);
				viewHolder.tvPFType = (TextView)convertView.findViewById(R.id.tvPFType);
				viewHolder.tvEvaluate = (TextView)convertView.findViewById(R.id.tvEvaluate);
				viewHolder.tvPublishTime = (TextView)convertView.findViewById(R.id.tvPublishTime);
				viewHolder.imgEvaPic = (ImageView)convertView.findViewById(R.id.imgEvaPic);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			// A null entry leaves a recycled row showing its previous content.
			GetPersonEvaluateListResponse.OutPut listObj = mList.get(position); 
	
			if(listObj != null){
				int sex = listObj.getSex();
				// Any sex value other than 1 or 2 is treated as 2 when choosing image options.
				if(sex != 1 && sex != 2){
					sex = 2;
				}
				ImageLoader.getInstance().displayImage(
						MyPictureDetailUtils.adapterImageUrl(listObj.getHeadurl(), 1, 
								viewHolder.imgHeadUrl),
						viewHolder.imgHeadUrl, 
						CacheManager.instance().setImageOptions(sex));	
				viewHolder.tvPersonName.setText(listObj.getNickname());
				viewHolder.tvPFNum.setText(""+MixHelper.roundingNum(listObj.getComevaluation(), 1));
				
				// Evaluation 3 maps to the bad label, 2 to the common label, and any other value,
				// 1 or unexpected, to the high label.
				int tvId = R.string.xml_highevaluate;
				if(listObj.getEvaluation() == 3){
					tvId = R.string.xml_badevaluate;
				}else if(listObj.getEvaluation() == 2){
					tvId = R.string.xml_comevaluate;
				}
				viewHolder.tvPFType.setText(mContext.getResources().getString(tvId));
				viewHolder.tvPublishTime.setText(MixHelper.getPublishTime(listObj.getCreatetime()));
				// Visibility is set in both branches because rows are recycled; a reused row would
				// otherwise keep the previous entry's text or picture.
				if(MixHelper.StringIsEmpty(listObj.getContent())){
					if(viewHolder.tvEvaluate.getVisibility() != View.GONE){
						viewHolder.tvEvaluate.setVisibility(View.GONE);
					}
				}else{
					if(viewHolder.tvEvaluate.getVisibility() != View.VISIBLE){
						viewHolder.tvEvaluate.setVisibility(View.VISIBLE);
					}
					viewHolder.tvEvaluate.setText(listObj.getContent());
				}
				
				if(MixHelper.StringIsEmpty(listObj.getContenturl())){
					if(viewHolder.imgEvaPic.getVisibility() != View.GONE){
						viewHolder.imgEvaPic.setVisibility(View.GONE);
					}
				}else{
					if(viewHolder.imgEvaPic.getVisibility() != View.VISIBLE){
						viewHolder.imgEvaPic.setVisibility(View.VISIBLE);
					}
					ImageLoader.getInstance().displayImage(
							MyPictureDetailUtils.adapterImageUrl(listObj.getContenturl(), 1, 
									viewHolder.imgEvaPic),
							viewHolder.imgEvaPic, 
							CacheManager.instance().setImageOptions(3));	
				}
			}

			return convertView;
		}
		
		class ViewHolder{
			ImageView imgHeadUrl;
			TextView tvPersonName;
			TextView tvPFNum;
			TextView tvPFType;
			TextView tvEvaluate;
			TextView tvPublishTime;
			ImageView imgEvaPic;
		}
		
    }

    /**
     * Records each list's first visible row into mListAdaSelect_s for its page id, and ignores any
     * exception from the update.
     */
    public class XListScrollListener implements AbsListView.OnScrollListener{
    	private int mId = 0;
    	public XListScrollListener(int id){
    		mId = id;
    	}
    	
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			try{
				mListAdaSelect_s.set(mId, firstVisibleItem);
			}catch(Exception e){
				
			}				
		}	
    }  	
	
}
