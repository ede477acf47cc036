/*
 * Lists the users who liked a dynamic post or a message, with pull-to-refresh and paging.
 * createController reads "typeid" and "dynamicid" from the "userInfoMap" intent extra and passes
 * them, together with mListener, to LovePersonListController. initWidgets sets the title from the
 * type id and starts the first refresh. Refresh and load-more requests go to the controller, which
 * reports back through mListener; each report ends the list's loading state, and a successful load
 * binds or refreshes LovePerListFragAdapter over the controller's user list. Tapping a row opens
 * that user's page.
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
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.LovePersonListController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.LovePersonUserInfo;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 喜欢动态或留言的用户列表
 */
public class LovePersonListFragment extends SFragment<LovePersonListController> 
											implements View.OnClickListener, IBackPressedListener, XListView.IXListViewListener{
	private final static String TAG = "LovePersonListFragment ";
	
	private View mMainView =null;
	
	private RelativeLayout m_rlBtnBack;
	private TextView m_tvTitleName;
	private XListView m_list;

	private LovePerListFragAdapter mAdapter = null;
	/**
	 * Becomes true once the controller reports through onLoadOver that no more pages exist; onLoad
	 * then turns off pull-to-load-more.
	 */
	private boolean m_bLoadOver = false;
	
	@Override
	protected LovePersonListController createController() {
		Intent intent = getActivity().getIntent();
		int typeId = 0;
		long dynamicId = 0;
		if(intent != null){
			HashMap<String, String> userInfoMap = null;
			try {
				// checkHashMap is given the extra along with the expected key and value classes; a
				// null result keeps both ids at 0.
				userInfoMap = MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"), String.class, String.class);
				if(userInfoMap != null){
					// Both values are parsed from strings, and a missing key or non-numeric text
					// throws into the catch below.
					typeId = Integer.valueOf(userInfoMap.get("typeid"));
					dynamicId = Long.valueOf(userInfoMap.get("dynamicid"));
				}
			} catch (Exception e) {
				LOGE(MyBaseLog.Source.Position1() + "ERROR = " + e);
				// dynamicId is assigned only after a successful parse, so any failure here ends
				// with both ids at 0; for example, typeid "1" with a bad dynamicid gives typeId 0
				// and dynamicId 0.
				typeId = 0;
			}
		}
		LOGD(TAG + "typeId = " + typeId +"--dynamicId = " + dynamicId);
		
		return new LovePersonListController(mListener, typeId, dynamicId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.lovepersonpage, container, false);
		initWidgets();
		return mMainView;
	}
	
	private void initWidgets(){
		m_rlBtnBack =  (RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);
		m_tvTitleName =  (TextView)mMainView.findViewById(R.id.tvTitleName);
		m_list = (XListView)mMainView.findViewById(R.id.list);
		
		// Pull-to-refresh and load-more are both enabled before the first refresh; onLoad later
		// toggles load-more from m_bLoadOver.
		m_list.setRefreshTime(AppCommonInfo.getCurrentTime());
		m_list.setFooter(true);
		m_list.setPullRefreshEnable(true);
		m_list.setXListViewListener(this);
		m_list.setPullLoadEnable(true);
		
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(getController() == null || getController().getLovePerUserList() == null){
					return ;
				}
				// Positions are offset by one from the user list: position 0 is rejected and
				// position p reads index p-1, so with 2 users, positions 1 and 2 are valid and 3
				// is ignored.
				if(position < 1 || getController().getLovePerUserList().size() < position){
					return ;
				}
				
				LovePersonUserInfo each = getController().getLovePerUserList().get(position - 1);
				long skyid = each.getSkyid();
				
				// A row for the logged-in user opens MeFragment with a back button, but only when
				// AppCommonInfo allows it; otherwise the tap does nothing. Any other user opens
				// PersonFragment, keyed by their skyid as a string.
				if(skyid == CacheManager.instance().getUser().getSkyId()){
					if(AppCommonInfo.getOtherCanEnterMyPage()){
						HashMap<String, String> userInfoMap = new HashMap<String, String>();
						userInfoMap.put("hasBackBtn", "true");
						ContainerHelper.launchFragmentToPut(getActivity(), null, MeFragment.class, "userInfoMap", userInfoMap);
					}
				}else{
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("skyId", skyid + "");
					ContainerHelper.launchFragmentToPut(getActivity(), null, PersonFragment.class, "userInfoMap", userInfoMap);
				}
			}
		});
		
		// Type ids other than 0 and 1 leave the title as the layout set it.
		if (getController().getTypeId() == 0) {
			m_tvTitleName.setText("喜欢动态用户");
		} else if (getController().getTypeId() == 1) {
			m_tvTitleName.setText("喜欢留言用户");
		}

		m_rlBtnBack.setOnClickListener(this);
		// Starts the first load; the results arrive later through mListener.
		reFreshList();
	}
	
	/**
	 * The adapter is created once, around the list the controller returns at that time. Later
	 * successful loads only call notifyDataSetChanged, so new rows show only if the controller
	 * keeps filling that same list object.
	 */
	private void initAdapter() {
		ArrayList<LovePersonUserInfo> list = getController().getLovePerUserList();
		if(list != null){
			if (mAdapter == null) {
				mAdapter = new LovePerListFragAdapter(getActivity(), list);
				m_list.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	

	/**
	 * Callbacks from the controller: both load outcomes stop the progress dialog and end the
	 * list's refresh and load-more state before anything else happens.
	 */
	private LovePersonListController.ILovePersonListController mListener = new LovePersonListController.ILovePersonListController() {

		@Override
		public void onLoadData(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();

			onLoad();
			if (result) {
				initAdapter();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() {
			onLoad();
			ProgressDialogUtils.stopProgressDialog();
			
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onLoadOver(boolean loadOver) {
			// Only stores the flag; it takes effect at the next onLoad.
			m_bLoadOver = loadOver;
		}

	};

	/**
	 * Ends both loading indicators, enables load-more only while more pages remain, and stamps the
	 * refresh time.
	 */
	private void onLoad() {
		m_list.stopRefresh();
		m_list.stopLoadMore();
		m_list.setPullLoadEnable(!m_bLoadOver);
		m_list.setRefreshTime(AppCommonInfo.getCurrentTime());
	}
	
	private void reFreshList() {
		getController().toRefreshList();
	}
	
	private void getMoreList() {
		getController().toMoreList();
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
	 * Renders one row per LovePersonUserInfo and reuses row views through a ViewHolder stored in
	 * each view's tag.
	 */
	public class LovePerListFragAdapter extends BaseAdapter {
		private Context mContext = null;
		ArrayList<LovePersonUserInfo> mList = null;
		private LayoutInflater mInflater = null;

		public LovePerListFragAdapter(Context c, ArrayList<LovePersonUserInfo> list) {
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
			mList = list;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mList == null ? null : mList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = (mInflater.inflate(R.layout.lovepersonpage_item, parent, false));

				viewHolder.imgSponsorPhoto = (ImageView) convertView.findViewById(R.id.imgSponsorPhoto);
				viewHolder.tvSponsorName = (TextView) convertView.findViewById(R.id.tvSponsorName);
				viewHolder.imgSponsorSex = (ImageView) convertView.findViewById(R.id.imgSponsorSex);
				viewHolder.tvSponsorAge = (TextView) convertView.findViewById(R.id.tvSponsorAge);
				viewHolder.tvLastLoginTime = (TextView) convertView.findViewById(R.id.tvLastLoginTime);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			LovePersonUserInfo each = mList.get(position);
			// A null entry leaves the row's views as they were.
			if(each != null){
				ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(each.getHeadurl(),1,viewHolder.imgSponsorPhoto),
										viewHolder.imgSponsorPhoto,
										CacheManager.instance().setImageOptions(each.getSex() == 1 || each.getSex() == 2 ? each.getSex() : 3));
				
				viewHolder.tvSponsorName.setText(each.getNickname());
				// Only code 1 gets the male icon; every other value gets the female icon.
				if(each.getSex() == 1){
					viewHolder.imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_male);
				}else{
					viewHolder.imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_female);
				}
				viewHolder.tvSponsorAge.setText("" + each.getAge());
				viewHolder.tvLastLoginTime.setText(MixHelper.getPublishTime(each.getLastlogintime()));
			}
			
			
			return convertView;
		}

		class ViewHolder {

			//用户头像
			ImageView imgSponsorPhoto = null;
			//用户昵称
			TextView tvSponsorName = null;
			//性别
			ImageView imgSponsorSex = null;
			//年龄
			TextView tvSponsorAge = null;
			
			//最后登录时间
			TextView tvLastLoginTime = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack : 
			// The back row goes through onBackPressed, so both paths close the activity the same
			// way.
			onBackPressed();
			break;
		default :
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}
}
