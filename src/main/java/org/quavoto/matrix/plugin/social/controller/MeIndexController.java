/*
 * Backs the "me" index page: refresh fetches the page data and keeps the last successful response
 * in mMyData, which the getters read with empty or zero defaults until then. ApplyManagerStatus
 * and showShop send one-off queries and pass their results to the listener. onCreate registers two
 * observers that patch mMyData from the cached user and from values posted to ObservableManager,
 * then notify the listener. onDestroy unregisters both and clears the listener.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import org.quavoto.matrix.container.util.LogUtil;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ApplyManagerStatusRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ApplyManagerStatusResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetMyIndexRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetMyIndexResponseDecode;
import org.quavoto.matrix.plugin.social.data.net.msg.ShowShopRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ShowShopResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class MeIndexController extends SController {
	
	public interface IMeIndexController {
		public void onNetFailed();
		public void onRefresh(boolean isSuccess,String msg);
		public void onApplyManagerStatus(int respCode);
		public void onShowShop(boolean isSuccess,String msg,int isShow);
		public void onRefreshBaseData(int fromLabel);
		public void onRefreshMyYuE();
	}
	
	private IMeIndexController mListener = null;
	/**
	 * Null until the first refresh with code 200; a failed refresh keeps whatever was loaded
	 * before.
	 */
	private GetMyIndexResponseDecode mMyData = null;
	
	public long getSkyId(){
		return PrefManager.instance().getLastSkyId();
	}
	
	/**
	 * True once any refresh has succeeded.
	 */
	public boolean getDataIsLoad(){
		if(mMyData == null){
			return false;
		}
		return true;
	}
	public String getNickName(){
		return mMyData != null ? mMyData.getNickName() : "";
	}
	public String getHeadUrl(){
		return mMyData != null ? mMyData.getHeadUrl() : "";
	}
	/**
	 * Before any data has loaded these return 0 or an empty string rather than failing.
	 */
	public float getMoney(){
		return mMyData != null ? mMyData.getMoney() : 0;
	}
	public float getComevaluation(){
		return mMyData != null ? mMyData.getComevaluation() : 0;
	}
	public int getAuth(){
		return mMyData != null ? mMyData.getAuth() : 0;
	}
	// Any sex value other than 1 or 2 is reported as 2
	public int getSex(){
		// Reads the cached user, not mMyData, so it works even before refresh has succeeded.
		int tempType = CacheManager.instance().getUser().getSex();
		if(tempType != 1 && tempType != 2)
		{
			tempType = 2;
		}
		return tempType;
	}
	
	public MeIndexController(IMeIndexController l) {
		mListener = l;
	}
	
	public void refresh() {
		GetMyIndexRequest getMyIndexRequest = new GetMyIndexRequest();
		getMyIndexRequest.setSkyId(PrefManager.instance().getLastSkyId());
		getMyIndexRequest.setSession(PrefManager.instance().getSession());
		NetManager.i().postMsgWithAsync(getMyIndexRequest,
				new NRL<GetMyIndexResponseDecode>(GetMyIndexResponseDecode.class) {
					@Override
					public void onReceive(GetMyIndexResponseDecode t) {
						boolean isSuccess = (t.getRespCode() == 200);
						if(isSuccess)
						{
							// Only a 200 response replaces the held data; the listener is told in
							// both cases.
							mMyData = t;
						}
						if(mListener != null)
						{
							mListener.onRefresh(isSuccess,SocialConstants.getErrorMsg(t.getRespCode()));
						}
					}

					@Override
					public void onNetFailed() {
						if(mListener != null)
						{
							mListener.onNetFailed();
						}
					}
				});
	}

	public void ApplyManagerStatus() {
		ApplyManagerStatusRequest getMyIndexRequest = new ApplyManagerStatusRequest();
		long skyId = PrefManager.instance().getLastSkyId();
		// Falls back to the cached user's id when the stored id is 0 or negative; the other
		// requests here send the stored id as is.
		if (skyId <= 0){
			skyId = CacheManager.instance().getUser().getSkyId();
		}
		getMyIndexRequest.setSkyId(skyId);
		getMyIndexRequest.setSession(PrefManager.instance().getSession());
		NetManager.i().postMsgWithAsync(getMyIndexRequest,
				new NRL<ApplyManagerStatusResponse>(ApplyManagerStatusResponse.class) {
					@Override
					public void onReceive(ApplyManagerStatusResponse t) {

						if(mListener != null)
						{
							// The raw response code is passed on, leaving its meaning to the
							// listener.
							mListener.onApplyManagerStatus(t.getRespCode());
						}
					}

					@Override
					public void onNetFailed() {
						if(mListener != null)
						{
							mListener.onNetFailed();
						}
					}
				});
	}
	
	public void showShop() {
		ShowShopRequest getMyIndexRequest = new ShowShopRequest();
		getMyIndexRequest.setSkyId(PrefManager.instance().getLastSkyId());
		getMyIndexRequest.setSession(PrefManager.instance().getSession());
		NetManager.i().postMsgWithAsync(getMyIndexRequest,
				new NRL<ShowShopResponse>(ShowShopResponse.class) {
					@Override
					public void onReceive(ShowShopResponse t) {
						// isshow stays 0 when the response has no output, and it is passed even
						// when the code is not 200.
						int isshow = 0;
						if(t.getOutput() != null)
						{
							isshow = t.getOutput().getIsshow();
							LogUtil.debug("ShowShopResponse",""+t.getOutput().getIsshow());
						}
						boolean isSuccess = (t.getRespCode() == 200);
						if(mListener != null){
							mListener.onShowShop(isSuccess,SocialConstants.getErrorMsg(t.getRespCode()),isshow);
						}
					}

					@Override
					public void onNetFailed() {
						if(mListener != null){
							mListener.onNetFailed();
						}
					}
				});
	}
	
	/**
	 * Kept as fields so onDestroy can unregister the very instances that onCreate registered.
	 */
	private DataSetObserver	mUserInfoObserver	= null, mMyYuEObserver = null;
	@Override
	public void onCreate() {
		mUserInfoObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				if(mMyData != null){
					// Copies head URL and nickname from the cached user, which is how profile
					// edits made elsewhere reach this page.
					mMyData.setHeadUrl(CacheManager.instance().getUser().getHeadUrl());
					mMyData.setNickName(CacheManager.instance().getUser().getNickName());
				}
		    	// A pending score under "pingjiafen" is used once and removed. Example: held 4.0,
		    	// key holds 4.5f, so it becomes 4.5 and the key is cleared; if the key holds a
		    	// non-Float, it is removed and 4.0 stays.
		    	float tempFloat_pingjiafen = (mMyData == null) ? 0 : mMyData.getComevaluation();
		    	Object obj =  ObservableManager.i().getValueByKey("pingjiafen");
		    	if(obj != null){
		    		if(obj instanceof Float){
		    			tempFloat_pingjiafen = (Float) obj;
		    		}
		    		ObservableManager.i().removeValue("pingjiafen");
		    	}
		    	if(mMyData != null){
		    		mMyData.setComevaluation(tempFloat_pingjiafen);
		    	}
		    	
				if(mListener != null){
			    	// The listener is told even when mMyData is still null.
			    	mListener.onRefreshBaseData(6);
			    }
			}
		};
		mMyYuEObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
		    	// Same one-shot scheme for the balance posted under "myYuE": a Float replaces the
		    	// held money, any value is removed after reading.
		    	float tempFloat_Money = (mMyData == null) ? 0 : mMyData.getMoney();
		    	Object obj =  ObservableManager.i().getValueByKey("myYuE");
		    	if(obj != null){
		    		if(obj instanceof Float){
		    			tempFloat_Money = (Float) obj;
		    		}
		    		ObservableManager.i().removeValue("myYuE");
		    	}
		    	if(mMyData != null){
		    		mMyData.setMoney(tempFloat_Money);
		    	}
				if(mListener != null){
					mListener.onRefreshMyYuE();
				}
			}
		};
		ObservableManager.i().registerObserver(ObservableManager.ObservableName.MES_MEINDEXPAGE_USERINFO_CHANGED, mUserInfoObserver);
		ObservableManager.i().registerObserver(ObservableManager.ObservableName.MES_MEPAGE_USERINFO_YUE_CHANGED, mMyYuEObserver);
	}

	@Override
	public void onDestroy() {
		this.mListener = null;
		// Unregisters by the same names and instances used in onCreate, then drops the references.
		ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.MES_MEINDEXPAGE_USERINFO_CHANGED, mUserInfoObserver);
		ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.MES_MEPAGE_USERINFO_YUE_CHANGED, mMyYuEObserver);

		this.mUserInfoObserver = null;
		this.mMyYuEObserver = null;
	}
}
