/*
 * Fetches recommended nearby users for a map position one page at a time and hands the outcome to
 * a listener. getRecom fills a GetRecomRequest with the caller's position and filters plus the
 * user's id and session, then posts it asynchronously through NetManager. The NRL callback first
 * reports whether the data has run out and then delivers the result list. onDestroy clears the
 * listener, so responses that arrive afterwards are dropped.
 */
package org.quavoto.matrix.plugin.social.controller.common;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.controller.SController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetRecomRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetRecomResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class MapSearchNearbyController extends SController {

	public static final String TAG = "MapSearchNearbyController ";
	
	public interface IMapSearchNearbyController{
		public void onGetRecom(boolean success,String msg,ArrayList<UserInfo> users);
		public void onLoadOver(boolean over);
		public void onNetFailed();
	}
	private IMapSearchNearbyController mListener = null;
	
	public MapSearchNearbyController(IMapSearchNearbyController listener){
		mListener = listener;
	}
	
	public void getRecom(
			double latitude,double longitude,int page,int radius,int isAll,int sex,int order){
		
		GetRecomRequest request = new GetRecomRequest();
		// Anonymous callers send 0 as the id; only a logged-in user's cached id replaces it.
		long skyId = 0;
		if(LoginCheck.isLogin()){
			skyId = CacheManager.instance().getUser().getSkyId();
		}
				
		request.setSkyId(skyId);
		request.setSession(PrefManager.instance().getSession());
		request.setLatitude(latitude);
		request.setLongitude(longitude);
		request.setSex(sex);
		request.setRadius(radius);
		request.setIsAll(0);
		request.setPage(page);
		// The server receives an order one above the caller's value, so order 0 is sent as 1 and
		// order 2 as 3.
		request.setOrder(order+1);
		
		NetManager.i().postMsgWithAsync(request, new NRL<GetRecomResponse>(GetRecomResponse.class) {

			@Override
			public void onReceive(GetRecomResponse response) {
				if (mListener != null) {
					// A null or empty user list means the last page was reached; onLoadOver is
					// always sent before onGetRecom.
					if(response.getUserInfos()==null||response.getUserInfos().size()==0){
						mListener.onLoadOver(true);
					}else{
						mListener.onLoadOver(false);
					}
					// Only code 200 counts as success; the message is looked up for every code,
					// and the list is passed on as received, so it can be null.
					mListener.onGetRecom(response.getRespCode()==200?true:false,SocialConstants.getErrorMsg(response.getRespCode()),response.getUserInfos());
				}
			}

			@Override
			public void onNetFailed() {
				if (mListener != null) {
					// On a network failure, loading is reported as not over before onNetFailed is
					// called, and onGetRecom is not called at all.
					mListener.onLoadOver(false);
					mListener.onNetFailed();
				}
			}
		});		
	}


	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		mListener = null;
	}
}
