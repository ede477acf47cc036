/*
 * Shows a manager's profile page with nickname, KTV name, signature, phone, a one-row photo strip,
 * the first circle, and at most two KTV favor entries. createController reads the skyId from the
 * hosting intent and builds the ManagerController around it. initWidgets then fires the profile,
 * photo and circle requests. Results come back through listener, whose onRefresh fills the text
 * fields and then asks for favors and KTV info using ids taken from the loaded user. A broadcast
 * receiver, registered during view setup and unregistered in onDestroy, re-runs the matching
 * request when other screens report a change.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.ManagerController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvFavorList;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserPhotoInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.AllKtvFavorAdapter;
import org.quavoto.matrix.plugin.social.ui.adapter.ManagerPhotoAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.my.AddKtvFavorFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.my.AllKtvFavorFragment;
import org.quavoto.matrix.plugin.social.ui.view.NoScrollListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * Acts as both the click handler for its own views and the back-press handler; back always
 * finishes the hosting activity.
 */
public class ManagerFragment extends SFragment<ManagerController> 
										implements View.OnClickListener, IBackPressedListener{
	
	// views
	private View mainView = null;
	private RelativeLayout back = null;
	
	/**
	 * Decides whether onRefreshPhotos and onAddPhoto put an "add" marker at the front of
	 * userPhotoInfoList.
	 */
	private boolean canWrite = false;
	
	/**
	 * Taken from the launching intent in createController and used for both the controller and the
	 * circle request; stays 0 when the intent carries no managerInfo map.
	 */
	private long skyId = 0;

	/**
	 * URL list from the controller, separate from the local list that showPhotos builds for the
	 * photo viewer.
	 */
	private List<String> userPhotoInfoList = null;

	private TextView name = null;
	private TextView ktvname = null;
	private TextView signature = null;
	private UserInfo userInfo = null;
	
	private GridView gv_photos = null;
	private ManagerPhotoAdapter photoAdapter = null;
	private ArrayList<UserPhotoInfo> myPhotos = null;
	private RelativeLayout rl_edit_night = null;
	private RelativeLayout rl_edit_my = null;
	private TextView tv_phone = null;

	private NoScrollListView lv_manager_coupon = null;
	private AllKtvFavorAdapter adapter;
	/**
	 * The favor adapter is built over this list, and updates go through adapter.outputlist. Each
	 * request path clears the list before calling getKtvFavor, and onKtvFavor appends at most two
	 * entries.
	 */
	private ArrayList<KtvFavorList> outputlist = new ArrayList<KtvFavorList>();
	
	private LinearLayout ll_circle = null;
	private ImageView iv_circle_head = null;
	private TextView tv_circle_name = null;
	private LinearLayout ll_create_circle = null;
	
	private LinearLayout ll_more_favor = null;
	private KtvInfo ktvInfo = null;
	private RelativeLayout rl_add_favor = null;
	
	/**
	 * Filled from the loaded UserInfo in initData; until then manskyid and ktvId are 0, and those
	 * are the values a favor broadcast arriving earlier would send to getKtvFavor.
	 */
	private long manskyid = 0;
	private int ktvId = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.managerpage, container, false);
		initWidgets();
		return mainView;
	}
	
	/**
	 * Registers the receiver first, binds the views and the favor adapter, and only then starts
	 * the profile, photo and circle requests, because their callbacks write into those views.
	 */
	private void initWidgets(){
		registerBoradcastReceiver();
		
		tv_phone = (TextView)mainView.findViewById(R.id.tv_phone);
		rl_edit_night = (RelativeLayout)mainView.findViewById(R.id.rl_edit_night);
		rl_edit_my = (RelativeLayout)mainView.findViewById(R.id.rl_edit_my);
		back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
		name = (TextView)mainView.findViewById(R.id.name);
		ktvname = (TextView)mainView.findViewById(R.id.ktvname);
		signature = (TextView)mainView.findViewById(R.id.signature);
		gv_photos = (GridView) mainView.findViewById(R.id.gv_photos);
		ll_circle = (LinearLayout)mainView.findViewById(R.id.ll_circle);
		iv_circle_head = (ImageView)mainView.findViewById(R.id.iv_circle_head);
		tv_circle_name = (TextView)mainView.findViewById(R.id.tv_circle_name);
		ll_create_circle = (LinearLayout)mainView.findViewById(R.id.ll_create_circle);
		ll_more_favor = (LinearLayout)mainView.findViewById(R.id.ll_more_favor);
		rl_add_favor = (RelativeLayout)mainView.findViewById(R.id.rl_add_favor);

		lv_manager_coupon = (NoScrollListView)mainView.findViewById(R.id.lv_manager_coupon);
		adapter = new AllKtvFavorAdapter(getActivity(), outputlist);
		lv_manager_coupon.setAdapter(adapter);

		rl_edit_night.setOnClickListener(this);
		rl_edit_my.setOnClickListener(this);
		back.setOnClickListener(this);
		ll_circle.setOnClickListener(this);
		ll_create_circle.setOnClickListener(this);
		ll_more_favor.setOnClickListener(this);
		rl_add_favor.setOnClickListener(this);
		
		getController().refresh();
		getController().refreshMyPhotos();
		
		getCircleData();
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * All five actions go to mBroadcastReceiver, so the registration must be matched by the
	 * unregister in onDestroy.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.AddKtvFavorFragment");
		localIntentFilter.addAction("com.EditMyInfoFragment");
		localIntentFilter.addAction("com.AllKtvFavorFragment");
		localIntentFilter.addAction("com.MeFragment");
		localIntentFilter.addAction("com.CreateCircleFragment");
		getActivity().registerReceiver(mBroadcastReceiver, localIntentFilter);
	}
	
	/**
	 * Maps each action to the request that reloads the affected section. The "flag" extra defaults
	 * to true, so a broadcast without it still reloads, while "isCreate" defaults to false, so a
	 * circle reload needs an explicit true.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals("com.AddKtvFavorFragment")) {
				boolean flag = intent.getBooleanExtra("flag", true);
				if (flag) {
					// Cleared first because onKtvFavor appends to the list rather than replacing
					// it.
					if(adapter!=null)
						adapter.outputlist.clear();
					getController().getKtvFavor(manskyid, ktvId);
				}

			} else if (action.equals("com.EditMyInfoFragment")) {
				boolean flag = intent.getBooleanExtra("flag", true);
				if (flag) {
					getController().refresh();
				}
			} else if (action.equals("com.AllKtvFavorFragment")) {
				boolean flag = intent.getBooleanExtra("flag", true);
				if (flag) {
					if(adapter!=null)
						adapter.outputlist.clear();
					getController().getKtvFavor(manskyid, ktvId);
				}
			} else if (action.equals("com.MeFragment")) {
				boolean flag = intent.getBooleanExtra("flag", true);
				if (flag) {
					getController().refreshMyPhotos();
				}
			} else if (action.equals("com.CreateCircleFragment")) {
				boolean isCreate = intent.getBooleanExtra("isCreate", false);
				if (isCreate) {
					getCircleData();
				}
			}

		}
	};
	
	
	/**
	 * Set up as a field initializer so it already exists when createController hands it to
	 * ManagerController.
	 */
	public ManagerController.IManagerControllerListener listener = new ManagerController.IManagerControllerListener() {

		@Override
		public void onRefresh(boolean result, String error) {
			ProgressDialogUtils.stopProgressDialog();
			// A failed refresh toasts the controller's error; a success with null user info leaves
			// the page unchanged.
			if(result){
				userInfo = getController().getUserInfo();
				if(userInfo != null){
					initData();
				}
			}else{
				MyToastUtils.showToast(getActivity(), error);
			}
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onRefreshPhotos() {
			// Only rebuilds userPhotoInfoList and changes nothing on screen. With canWrite true,
			// an "add" marker goes to index 0 unless it is already there, so ["a","b"] becomes
			// ["add","a","b"] and a second call leaves it unchanged.
			userPhotoInfoList = getController().getPhotos();
			if(canWrite){
				if(userPhotoInfoList == null){
					userPhotoInfoList = new ArrayList<String>();
				}
				
				//if need to add 
				if(userPhotoInfoList.size() == 0){
					userPhotoInfoList.add(0, "add");		
				}else{
					if(!"add".equals(userPhotoInfoList.get(0))){
						userPhotoInfoList.add(0, "add");
					}
				}
			}
		}

		@Override
		public void onAddPhoto(boolean result, String error) {
			ProgressDialogUtils.stopProgressDialog();
			if(result){
				userPhotoInfoList = getController().getPhotos();
				if(canWrite){
					if(userPhotoInfoList == null){
						userPhotoInfoList = new ArrayList<String>();
					}
					
					//if need to add 
					if(userPhotoInfoList.size() == 0){
						userPhotoInfoList.add(0, "add");		
					}else{
						if(!"add".equals(userPhotoInfoList.get(0))){
							userPhotoInfoList.add(0, "add");
						}
					}
				}
			}else{
				MyToastUtils.showToast(getActivity(), error);
			}
		}

		@Override
		public void onRefreshMyPhotos() {
			// The visible strip comes from getUserPhotos, not from userPhotoInfoList.
			myPhotos = getController().getUserPhotos();
			showPhotos(myPhotos);

		}

		@Override
		public void onGetCircle(boolean result, String error) {
			if(result){
				// Only the first circle is shown; a null or empty list shows the create-circle
				// entry instead.
				if(getController().getCircles() != null && getController().getCircles().size() > 0){
					ll_circle.setVisibility(View.VISIBLE);
					ll_create_circle.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(
							MyPictureDetailUtils.adapterImageUrl(getController().getCircles().get(0).getCover(), 1,
									iv_circle_head.getTag()), iv_circle_head,
							CacheManager.instance().setImageOptions(2));
					tv_circle_name.setText(getController().getCircles().get(0).getCircleName());
				}else{
					ll_circle.setVisibility(View.GONE);
					ll_create_circle.setVisibility(View.VISIBLE);
				}
			}else{
				MyToastUtils.showToast(getActivity(), error);
			}
		}

		@Override
		public void onKtvInfo(boolean result, String error) {
			if(result){
				// On failure or a null result ktvInfo keeps its previous value, so the edit-night
				// and add-favor clicks use the last info that loaded.
				if(getController().getKtvInfo() != null){
					ktvInfo = getController().getKtvInfo();
				}
			}
		}

		@Override
		public void onKtvFavor(boolean result, String error) {
			if(result){
				if(getController().getOutputlist()!=null){
					// Caps the page at two favors: five results add entries 0 and 1 through
					// subList(0, 2), while two or fewer are added whole. The full list opens from
					// ll_more_favor.
					if(getController().getOutputlist().size()>2){
						adapter.outputlist.addAll(getController().getOutputlist().subList(0, 2));
					}else{
						adapter.outputlist.addAll(getController().getOutputlist());
					}
					adapter.notifyDataSetChanged();
				}
			}else{
				MyToastUtils.showToast(getActivity(), error);
			}
		}

	};

	
	/**
	 * Lays the photos out as a single row with one column per photo, each 90dp wide with 3dp
	 * spacing. The grid width is set to 93dp per photo so the row fits exactly; for 4 photos at
	 * density 2.0 the grid is 744px wide with 180px columns.
	 */
	private void showPhotos(ArrayList<UserPhotoInfo> myPhotos){
		int numberNum = myPhotos.size();
		float density = MixHelper.getDensity(getActivity());
		int columWidth = (int)(90 * density);
		int gvWidth = (int)(93 * numberNum * density);

		LinearLayout.LayoutParams params = 
		          new LinearLayout.LayoutParams(gvWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		 gv_photos.setLayoutParams(params);
		
		gv_photos.setColumnWidth(columWidth); // 设置列表项宽
		gv_photos.setHorizontalSpacing((int)(3 * density)); // 设置列表项水平间距
		gv_photos.setStretchMode(GridView.NO_STRETCH);
		
		gv_photos.setNumColumns(numberNum); // 列数
		gv_photos.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gv_photos.setSelector(new ColorDrawable(Color.argb(10, 0, 0, 0)));
		gv_photos.setScrollbarFadingEnabled(true);
		photoAdapter = new ManagerPhotoAdapter(getActivity(),myPhotos);
		gv_photos.setAdapter(photoAdapter);
		
		// Shadows the field and is captured by the click listener, so each showPhotos call
		// replaces both the URL snapshot and the listener.
		final List<String> userPhotoInfoList = new ArrayList<String>();
		for (int i = 0; i < myPhotos.size(); i++) {
			userPhotoInfoList.add(myPhotos.get(i).getUrl());
		}
		
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Sends the clicked grid index together with the URL list, so the viewer can open
				// on that photo.
				HashMap<String, Object> photoInfoMap = new HashMap<String, Object>();
				photoInfoMap.put("userPhotoInfoList", userPhotoInfoList);
				photoInfoMap.put("from", "other");
				photoInfoMap.put("position", position);
				photoInfoMap.put("sourceType", 13);
				photoInfoMap.put("tipOffId", CacheManager.instance().getUser().getSkyId());
				ContainerHelper.launchFragmentToPut(getActivity(), null, PhotosFragment.class,
						"photoInfoMap", photoInfoMap);
			}
		});
	}
	
	/**
	 * Runs only from onRefresh with a non-null userInfo. It sets ktvId and manskyid, which the
	 * favor requests and the click handlers depend on.
	 */
	private void initData(){
		String nickName = userInfo.getNickName();
		ktvId = userInfo.getKtvId();
		manskyid = userInfo.getSkyId();
		Ktv ktv = userInfo.getKtv();
		// The KTV name stays empty when the user has no Ktv object.
		String ktvName = "";
		if(ktv!=null)
			ktvName = ktv.getKtvName();
		
		String phoneStr = userInfo.getPhone();
		String signatureStr = userInfo.getIntroduce();
		name.setText(nickName);
		// A getRecom() value of 0 shows the edit-night and add-favor entries; any other value
		// hides both.
		if(userInfo.getRecom()==0){
			rl_edit_night.setVisibility(View.VISIBLE);
			rl_add_favor.setVisibility(View.VISIBLE);
		}else{
			rl_edit_night.setVisibility(View.GONE);
			rl_add_favor.setVisibility(View.GONE);
		}
		
		ktvname.setText(ktvName);
		signature.setText(signatureStr);
		tv_phone.setText(phoneStr);
		
		if(adapter!=null)
			adapter.outputlist.clear();
		getController().getKtvFavor(manskyid,ktvId);
		// Converts the int to a Long through its string form, so 12 becomes 12L.
		getController().getKtvInfo(Long.valueOf(ktvId+""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;
			
		case R.id.rl_edit_my:
			// If userInfo or its Ktv has not loaded yet, the resulting exception is caught and the
			// click does nothing.
			try {
				HashMap<String,String> info = new HashMap<String,String>();
				info.put("ktvName",userInfo.getKtv().getKtvName());
				info.put("phone",userInfo.getPhone());
				ContainerHelper.launchFragmentToPut(getActivity(), null, EditMyInfoFragment.class,"info",info);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.ll_circle:
			try {
				// A circle id of 0 opens nothing; with no circles loaded, the failure from get(0)
				// is caught and the click is ignored.
				if(getController().getCircles().get(0).getId()!=0){
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("skyId", "0");
					userInfoMap.put("circleId", getController().getCircles().get(0).getId()+"");
					ContainerHelper.launchFragmentToPut(getActivity(), null,
							TalkFragment.class, "userInfoMap", userInfoMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.rl_edit_night:
			// Nothing opens until onKtvInfo has stored a KtvInfo, which is then passed as a JSON
			// string under the key "ktv".
			if(ktvInfo!=null){
				HashMap<String,Object> ktv = new HashMap<String,Object>();
				ktv.put("ktv",JSON.toJSONString(ktvInfo));
				ContainerHelper.launchFragmentToPut(getActivity(), null, EditNightInfoFragment.class,"ktvInfo",ktv);
			}
			break;
			
		case R.id.ll_create_circle:
			ContainerHelper.launchFragment(getActivity(), null,
					CreateCircleFragment.class);
			break;

		case R.id.ll_more_favor:
			try {
				HashMap<String,Object> info = new HashMap<String,Object>();
				info.put("ktvid",ktvId);
				// Here ktvtype is fixed at 0, while rl_add_favor sends the type of the loaded
				// KtvInfo.
				info.put("ktvtype",0);
				info.put("manskyid",manskyid);
				info.put("recom",userInfo.getRecom());
				ContainerHelper.launchFragmentToPut(getActivity(), null, AllKtvFavorFragment.class,"info",info);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.rl_add_favor:
			// Before onKtvInfo succeeds, ktvInfo is null; the exception is caught and the click is
			// ignored.
			try {
				HashMap<String,Object> info = new HashMap<String,Object>();
				info.put("ktvid",Long.valueOf(ktvId+""));
				info.put("ktvtype",ktvInfo.getType());
				ContainerHelper.launchFragmentToPut(getActivity(), null, AddKtvFavorFragment.class,"info",info);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Asks for page 1 of type-2 circles for skyId, using the stored session and the cached current
	 * user's location; the answer returns through onGetCircle.
	 */
	private void getCircleData(){
		GetCircleListRequest request = new GetCircleListRequest();
		request.setSkyId(skyId);
		request.setSession(PrefManager.instance().getSession());
		request.setLatitude(CacheManager.instance().getUser().getLatitude());
		request.setLongitude(CacheManager.instance().getUser().getLongitude());
		request.setType(2);
		request.setPage(1);
		getController().getCircle(request);
	}
	
	@Override
	public void onBackPressed() {
		// Finishes the whole hosting activity rather than popping a fragment.
		ContainerHelper.finishActivity(getActivity(), true);
	}
	
	@Override
	protected ManagerController createController() {
		// The "managerInfo" extra is checked by MixHelper.checkHashMap as String keys to Object
		// values. Its "skyId" entry is cast directly, so it has to be a Long; skyId stays 0 when
		// the intent or the map is absent.
		Intent intent = getActivity().getIntent();
		
		if (intent != null) {
			HashMap<String, Object> managerInfo = MixHelper.checkHashMap(
					intent.getSerializableExtra("managerInfo"),
							String.class, Object.class);
			
			if (managerInfo != null) {
				skyId = (Long) managerInfo.get("skyId");
			}
			
		}
		return new ManagerController(listener, skyId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same activity that registerBoradcastReceiver used, pairing the
		// registration made in initWidgets.
		if(mBroadcastReceiver!=null)
			getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	

}
