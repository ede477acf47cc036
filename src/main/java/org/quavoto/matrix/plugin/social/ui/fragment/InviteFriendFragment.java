/*
 * Shows an invite page for one group whose details arrive as a string map in the hosting
 * activity's intent, and lets the user add a friend to it or share it through one of three share
 * buttons. createController parses the intent extras into fields, and initWidgets later checks
 * those fields, fills the views and builds the share map m_mapData. A share click starts a
 * progress dialog and asks GetShortUrl for a short link; the InIGetShortUrl callback stops the
 * dialog, writes the chosen link into m_mapData and opens the ToSharedDialog for the clicked
 * button.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.InviteFriendController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;
import org.quavoto.matrix.plugin.social.util.shared.GetShortUrl;
import org.quavoto.matrix.plugin.social.util.shared.ToSharedDialog;

public class InviteFriendFragment extends SFragment<InviteFriendController> implements View.OnClickListener, IBackPressedListener {
	private View mMainView = null;

	private RelativeLayout m_rlBtnBack  = null;

	private ImageView m_imgPhoto = null;
	private TextView  m_tvName = null;
	private TextView  m_tvAddress = null;
	private TextView  m_tvDistance = null;
	private TextView  m_tvCurMemberCnt = null;
	private RelativeLayout m_rlBtnInFriend = null;
	private RelativeLayout m_rlBtnWeiXinFriend = null;
	private RelativeLayout m_rlBtnQQFriend = null;
	private RelativeLayout m_rlBtnWeiXinFriendCircle = null;
	
	private long m_lID = -1;
	private String m_czName = "";
	private String m_czPhotoUrl = "";
	private String m_czAddress = "";
	private double m_lfDistance = 0.0;
	private String m_czMemberCnt = "";
	
	/**
	 * Stays null when checkData fails, which disables sharing; otherwise it is reused and mutated
	 * by every share, so each callback overwrites the previous link entries.
	 */
	private HashMap<String, String> m_mapData = null;
	
	/**
	 * Created lazily by getToSharedDialog and cleared in onDestroy.
	 */
	private ToSharedDialog shareDialog = null;  

    @Override
    public void onBackPressed() {
        ContainerHelper.finishActivity(getActivity(), true);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlBtnBack:
				onBackPressed();
				break;
			// Passes m_lID under the "circleId" key, even though createController read it from
			// "userId".
			case R.id.rlBtnInFriend:
				HashMap<String,String> userInfoMap = new HashMap<String,String>();
				userInfoMap.put("circleId", m_lID + "");
				ContainerHelper.launchFragmentToPut(getActivity(), null , AddFriendFragment.class, "userInfoMap", userInfoMap);
				break;
			case R.id.rlBtnWeiXinFriend:
			case R.id.rlBtnQQFriend:
			case R.id.rlBtnWeiXinFriendCircle:
				// m_mapData is null only when checkData failed, though those buttons then have no
				// listener anyway.
				if(null != m_mapData){
					toSharedEach(v.getId());
				}
				break;
		default:
			break;
		}
	}
	
	/**
	 * The progress dialog shown here is dismissed only in InIGetShortUrl.onResponse, so each
	 * started request must call back. The link comes from the last stored sky id, not from m_lID.
	 */
	private void toSharedEach(int id){
		ProgressDialogUtils.startProgressDialog(getActivity());
		GetShortUrl getShortUrl = new GetShortUrl(new InIGetShortUrl(id));
		String url = "";
		url = ToSharedDialog.getEachSharedUrl(4, PrefManager.instance().getLastSkyId(), 0);
		getShortUrl.generateShortUrl(url);
	}
	
	/**
	 * Remembers which button was clicked so the asynchronous response can pick the matching share
	 * target.
	 */
	private class InIGetShortUrl implements GetShortUrl.IGetShortUrl{
    	private int id = 0;
    	
    	public InIGetShortUrl(int id){
    		this.id = id;
    	}

		@Override
		public void onResponse(boolean result, String srcUrl, String shortUrl) {
			ProgressDialogUtils.stopProgressDialog();
			if(null != m_mapData){
				// On success both link keys take the short URL, replacing the long one from
				// initWidgets.
				if(result){
					m_mapData.put("titleUrl", shortUrl);
			        m_mapData.put("url", shortUrl);
		        
				}else{
		        	// Fallback order: the source URL if present, else the default. With result
		        	// false and an empty srcUrl, both keys become SHARED_URL_DEFAULT and
		        	// "mySrcUrl" is not written.
		        	String u = ToSharedDialog.SHARED_URL_DEFAULT;
		        	if(null != srcUrl && !"".equals(srcUrl)){
		        		u = srcUrl;
		        	}
		        	m_mapData.put("titleUrl", u);
			        m_mapData.put("url", u);
					AppCommonInfo.LOGE("分享内容生成失败");
				}
				if(null != srcUrl && !"".equals(srcUrl)){
					m_mapData.put("mySrcUrl", srcUrl);
				}
				
				// An id matching none of the three buttons updates the map but opens no dialog.
				if(id == R.id.rlBtnWeiXinFriend){
					getToSharedDialog().showShare(true, ToSharedDialog.SHARED_WECHAT, m_mapData);
				}else if(id == R.id.rlBtnQQFriend){
					getToSharedDialog().showShare(true, ToSharedDialog.SHARED_QQ, m_mapData);
				}else if(id == R.id.rlBtnWeiXinFriendCircle){
					getToSharedDialog().showShare(true, ToSharedDialog.SHARED_WECHATCIRCLE, m_mapData);
				}
			}
		}
	}
	
	private ToSharedDialog getToSharedDialog(){
		if(null == shareDialog){
			shareDialog = new ToSharedDialog(this, getActivity());
		}
		return shareDialog;
	}

	@Override
	protected InviteFriendController createController() {
		// A parse failure of any value, for example a missing "distance" making Double.valueOf
		// throw, resets all six fields to their defaults, which checkData then rejects.
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			try {
				HashMap<String, String> userInfoMap = MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"), String.class, String.class);
				m_lID = Long.valueOf( userInfoMap.get("userId") );
				m_czName = userInfoMap.get("name");
				m_czPhotoUrl = userInfoMap.get("photoUrl");
				m_czAddress = userInfoMap.get("address");
				m_lfDistance = Double.valueOf( userInfoMap.get("distance") );
				m_czMemberCnt = userInfoMap.get("memberCnt");
			} catch (Exception e) {
				m_lID = -1;
				m_czName = "";
				m_czPhotoUrl = "";
				m_czAddress = "";
				m_lfDistance = 0.0;
				m_czMemberCnt = "";
				LOGE(MyBaseLog.Source.Position1()+" e = "+e);
			}
		}
		return new InviteFriendController();
	}
	
	@Override
	public void onDestroy() {
		shareDialog = null;
		super.onDestroy();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.invitefriendpage, container, false);
		initWidgets();
		return mMainView;
	}

	/**
	 * Only the back button is always clickable; the other four get listeners only when the data
	 * passes checkData.
	 */
	private void initWidgets(){
		m_rlBtnBack  = (RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);
		
		m_imgPhoto = (ImageView)mMainView.findViewById(R.id.imgPhoto);
		m_tvName = (TextView)mMainView.findViewById(R.id.tvName);
		m_tvAddress = (TextView)mMainView.findViewById(R.id.tvAddress);
		m_tvDistance = (TextView)mMainView.findViewById(R.id.tvDistance);
		m_tvCurMemberCnt = (TextView)mMainView.findViewById(R.id.tvCurMemberCnt);
		m_rlBtnInFriend = (RelativeLayout)mMainView.findViewById(R.id.rlBtnInFriend);
		m_rlBtnWeiXinFriend = (RelativeLayout)mMainView.findViewById(R.id.rlBtnWeiXinFriend);
		m_rlBtnQQFriend = (RelativeLayout)mMainView.findViewById(R.id.rlBtnQQFriend);
		m_rlBtnWeiXinFriendCircle = (RelativeLayout)mMainView.findViewById(R.id.rlBtnWeiXinFriendCircle);

		m_rlBtnBack.setOnClickListener(this);
		if(checkData()){
			m_rlBtnInFriend.setOnClickListener(this);
			m_rlBtnWeiXinFriend.setOnClickListener(this);
			m_rlBtnQQFriend.setOnClickListener(this);
			m_rlBtnWeiXinFriendCircle.setOnClickListener(this);
		
			m_tvName.setText(m_czName);
			m_tvAddress.setText(m_czAddress);
			// Distance is not checked by checkData, so 0.0 is still shown.
			m_tvDistance.setText(MixHelper.formatDistanceToString(m_lfDistance, 2));
			m_tvCurMemberCnt.setText(m_czMemberCnt);
	
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(m_czPhotoUrl, 1, m_imgPhoto), m_imgPhoto, CacheManager.instance().setImageOptions(3));
			
			// The share text embeds the group name.
			String text = "我加入了友聚圈子【" + m_czName + "】，等待你的加入....";
			m_mapData = new HashMap<String, String>();
			m_mapData.put("shareType", "2");
			m_mapData.put("id", m_lID+"");
	        m_mapData.put("title", m_czName);
	        m_mapData.put("imageUrl", m_czPhotoUrl);
	        m_mapData.put("text", text);
	        
	        String url  = "";
	        // The long link built from m_lID serves as the initial share URL until a short URL
	        // replaces it.
	        url = ToSharedDialog.getEachSharedUrl(2, m_lID, 0);
	        m_mapData.put("titleUrl", url);
	        m_mapData.put("url",url);
		}else{
			MyToastUtils.showToast(getActivity(), "数据获取失败，请返回后重新进入");
		}
		// Creates the share dialog eagerly even when the data was rejected.
		getToSharedDialog();
	}
	
	/**
	 * Passes only when every field differs from the default createController gives it on failure;
	 * distance is not checked, so 0.0 is allowed.
	 */
	private boolean checkData(){
		boolean result = false;
		if( m_lID != -1 && !"".equals(m_czPhotoUrl) && !"".equals(m_czName) 
				&& !"".equals(m_czAddress) && !"".equals(m_czMemberCnt)){
			result = true;
		}
		return result;
	}
}
