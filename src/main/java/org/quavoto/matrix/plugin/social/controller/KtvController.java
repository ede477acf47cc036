/*
 * Loads and changes the server-side state of one KTV venue, whose id and distance are fixed at
 * construction: it refreshes the venue info, follows or unfollows it, fetches its evaluations and
 * reports errors. Each network call posts an asynchronous request carrying the saved sky id and
 * session. On a 200 response the callback first updates CacheManager and then tells the listener,
 * so a listener that calls getKtv or getKtvEvaluationList from its callback sees the new data.
 * onDestroy clears the listener, and every callback checks it for null, so replies that arrive
 * later still update the cache but call no one.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowKtvRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowKtvResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvEvaluationsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvEvaluationsResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SubmitKtvErrorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SubmitKtvErrorResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class KtvController extends SController {
	private static final String TAG = "KtvController";
	
	private long mKtvId;
	/**
	 * Copied onto Ktv objects that come from the unexpired cache or from refresh; nothing here
	 * recomputes it.
	 */
	private double distance;
	/**
	 * May be null, either from the constructor or after onDestroy; every callback checks it before
	 * use.
	 */
	private IKtvControllerListener listener = null;
	
	/**
	 * In each result callback, success is true only for response code 200, and the message is
	 * looked up from that code by SocialConstants.getErrorMsg. onNetFailed is called instead when
	 * the request itself fails.
	 */
	public interface IKtvControllerListener {
		public void onRefresh(boolean success, String message);
		public void onFollow(boolean success, String message);
		public void onUnfollow(boolean success, String message);
		public void onSubmitKtvError(boolean success, String message);
		public void onGetKtvEvaluationsList(boolean success, String message, int total);
		public void onNetFailed();
	}
	
	public KtvController(IKtvControllerListener listener, long ktvId, double distance) {
		this.listener = listener;
		this.mKtvId = ktvId;
		this.distance = distance;
	}
	
	public long getThisKtvId() {
		return mKtvId;
	}
	
	/**
	 * Prefers the unexpired cache entry and sets this controller's distance on it. When that
	 * lookup gives null, it falls back to the entry regardless of expiry and returns it without
	 * setting the distance.
	 */
	public Ktv getKtv() {
		Ktv ktv = CacheManager.instance().getKtv(mKtvId);
		if (ktv == null) {
			ktv = CacheManager.instance().getKtvWithNoExpire(mKtvId);			
		} else {
			ktv.setDistance(this.distance);
		}
				
		return ktv;
	}
	/**
	 * The call takes no venue id, so the result is whatever the last successful
	 * getKtvEvaluationsList stored, for whichever venue that call asked about.
	 */
	public ArrayList<KtvEvaluation> getKtvEvaluationList(){

		return  CacheManager.instance().getKtvEvaluationList();
	}
	public void refresh() {
		GetKtvInfoRequest request = new GetKtvInfoRequest();
		
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		// The long id becomes an int by way of its decimal string, so an id outside the int range
		// makes Integer.valueOf throw NumberFormatException before anything is sent; for example,
		// 2147483648 fails.
		request.setKtvId(Integer.valueOf(new StringBuilder().append(mKtvId).toString()));
		
		NetManager.i().postMsgWithAsync(request, new NRL<GetKtvInfoResponse>(GetKtvInfoResponse.class) {

			@Override
			public void onReceive(GetKtvInfoResponse response) {
				// Only a 200 reply that contains a venue replaces the cache entry; any other reply
				// leaves the old entry, but the listener is still told below.
				if (response.getRespCode() == 200) {
					if (response.getKtv() != null) {
						saveUserInfoFromKtv(response.getKtv());
						Ktv ktv = response.getKtv();
						// The reply carries no distance of its own, so the controller's value is
						// set before the venue is cached.
						ktv.setDistance(distance);
						ktv.setManagerList(response.getKtv().getManagerList());
						ktv.setKtvPhotos(response.getKtv().getKtvPhotos());
						CacheManager.instance().setKtvCache(mKtvId, ktv);
					}
				}
				
				if (listener != null) {
					final boolean success = (response.getRespCode() == 200);
					final String msg = SocialConstants.getErrorMsg(response.getRespCode());
					listener.onRefresh(success, msg);
				}
			}

			@Override
			public void onNetFailed() {
				if (listener != null) {
					listener.onNetFailed();
				}
			}
		});
	}
	
	private void saveUserInfoFromKtv(Ktv ktv) {
		ArrayList<UserInfo> managerList = ktv.getManagerList();
		if (managerList != null) {
			managerList.size();
		}
		
	}
	
	/**
	 * Follow and unfollow share FollowKtvRequest; opt 1 follows, and opt 2 in unfollow removes the
	 * follow.
	 */
	public void follow() {
		FollowKtvRequest request = new FollowKtvRequest();
		
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setKtvId(Integer.valueOf(new StringBuilder().append(mKtvId).toString()));
		request.setOpt(1);
		
		NetManager.i().postMsgWithAsync(request, new NRL<FollowKtvResponse>(FollowKtvResponse.class) {

			@Override
			public void onReceive(FollowKtvResponse response) {
				if (response.getRespCode() == 200) {
					// Reads the entry regardless of expiry, so a stale but present venue is still
					// marked as followed. If nothing is cached, the flag and the followed list
					// stay unchanged even though the listener is told the call succeeded.
					Ktv ktv = CacheManager.instance().getKtvWithNoExpire(mKtvId);
					if (ktv != null) {
						ktv.setFollow(1);
						CacheManager.instance().setKtvCache(mKtvId, ktv);
						
						// The newly followed venue goes to the head of the cached followed list.
						// There is no check for an entry with the same id, so following twice
						// lists the venue twice.
						CacheManager.instance().getFollowKtv().ktv.add(0, ktv);
					}
				}
				
				if (listener != null) {
					final boolean success = (response.getRespCode() == 200);
					final String msg = SocialConstants.getErrorMsg(response.getRespCode());
					listener.onFollow(success, msg);
				}
			}

			@Override
			public void onNetFailed() {
				if (listener != null) {
					listener.onNetFailed();
				}
			}
		});
	}
	
	public void unfollow() {
		FollowKtvRequest request = new FollowKtvRequest();
		
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setKtvId(Integer.valueOf(new StringBuilder().append(mKtvId).toString()));
		request.setOpt(2);
		
		NetManager.i().postMsgWithAsync(request, new NRL<FollowKtvResponse>(FollowKtvResponse.class) {

			@Override
			public void onReceive(FollowKtvResponse response) {
				if (response.getRespCode() == 200) {
					Ktv ktv = CacheManager.instance().getKtvWithNoExpire(mKtvId);
					if (ktv != null) {
						ktv.setFollow(0);
						CacheManager.instance().setKtvCache(mKtvId, ktv);
					}
					// Removes only the first entry whose id matches, and does so even when the
					// venue itself was not in the cache. The break stops the index loop right
					// after removal, so no shifted element is skipped.
					for(int i=0;i<CacheManager.instance().getFollowKtv().ktv.size();i++){
						if(mKtvId==CacheManager.instance().getFollowKtv().ktv.get(i).getId()){
							CacheManager.instance().getFollowKtv().ktv.remove(i);
							break;
						}
					}
				}
				
				if (listener != null) {
					final boolean success = (response.getRespCode() == 200);
					final String msg = SocialConstants.getErrorMsg(response.getRespCode());
					listener.onUnfollow(success, msg);
				}
			}

			@Override
			public void onNetFailed() {
				if (listener != null) {
					listener.onNetFailed();
				}
			}
		});
	}
	
	/**
	 * Sends the ktvId passed in, not the controller's own id, and leaves the cache untouched.
	 */
	public void SubmitKtvError(int ktvId, int type, String content) {
		SubmitKtvErrorRequest request = new SubmitKtvErrorRequest();
		
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setKtvId(ktvId);
		request.setType(type);
		request.setContent(content);
		
		NetManager.i().postMsgWithAsync(request, new NRL<SubmitKtvErrorResponse>(SubmitKtvErrorResponse.class) {

			@Override
			public void onReceive(SubmitKtvErrorResponse response) {
				if (listener != null) {
					final boolean success = (response.getRespCode() == 200);
					final String msg = SocialConstants.getErrorMsg(response.getRespCode());
					listener.onSubmitKtvError(success, msg);
				}
			}

			@Override
			public void onNetFailed() {
				if (listener != null) {
					listener.onNetFailed();
				}
			}
		});
	}


	/**
	 * 获取洵场的评论列表
	 */
	public void getKtvEvaluationsList(int ktvId, int page){
		GetKtvEvaluationsRequest request=new GetKtvEvaluationsRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setKtvId(ktvId);
		request.setPage(page);

		NetManager.i().postMsgWithAsync(request,new NRL<GetKtvEvaluationsResponse>(GetKtvEvaluationsResponse.class){

			@Override
			public void onReceive(GetKtvEvaluationsResponse response) {
				ArrayList<KtvEvaluation> ktvEvaluationList = response.getKtvEvaluations();
				// A null list is replaced by an empty one, so a 200 reply clears the cached list
				// instead of storing null. The total is saved only when the list was present, and
				// it is saved whatever the response code.
				if(ktvEvaluationList==null){
					ktvEvaluationList=new ArrayList<>();
				}else{
					CacheManager.instance().setmEvaluationTotal(response.getTotal());
				}
				if(response.getRespCode()== 200) {
					CacheManager.instance().setKtvEvaluationList(ktvEvaluationList);
				}
				if (listener != null) {
					final boolean success = (response.getRespCode() == 200);
					final String msg = SocialConstants.getErrorMsg(response.getRespCode());
					int total=response.getTotal();
					// The listener gets the reply's total even when the list was null and the
					// stored total was left unchanged.
					listener.onGetKtvEvaluationsList(success,msg,total);
				}
			}

			@Override
			public void onNetFailed() {
				if (listener != null) {
					listener.onNetFailed();
				}
			}
		});
	}
	
	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {
		// Pending requests are not cancelled; their callbacks only skip the listener from now on.
		this.listener = null;
	}

	

	
}
