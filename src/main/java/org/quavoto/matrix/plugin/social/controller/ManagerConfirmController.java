/*
 * Sends a manager application for the logged-in user and reports the result to a listener.
 * Applymanager builds the request from the saved sky id and session plus the cached user's
 * nickname. On a 200 reply that carries a sky id, it writes the new ktvId and phone into both user
 * caches and then tells the listener. onDestroy clears the listener, so replies that arrive later
 * are dropped.
 */
package org.quavoto.matrix.plugin.social.controller;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ApplyManagerRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ApplyManagerResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class ManagerConfirmController extends SController{
	
	/**
	 * Callbacks raised from the network reply; onApplymanager gets success true only for response
	 * code 200, with the message that SocialConstants maps that code to.
	 */
	public interface IManagerConfirmControllerListener {
		public void onApplymanager(boolean success, String message);
		public void onNetFailed();
	}
	
	private IManagerConfirmControllerListener listener = null;
	
	public ManagerConfirmController(IManagerConfirmControllerListener listener) {
		this.listener  = listener;
	}
	
	public UserInfo getUserInfo() {
		return CacheManager.instance().getUser();
	}

	/**
	 * A cached user must exist, since its nickname is read before sending. The cache update and
	 * the listener's flag use different tests: a 200 reply without a sky id reports success to the
	 * listener but leaves the cached user unchanged.
	 */
	public void Applymanager(final String phone, final Integer ktvId){
		ApplyManagerRequest request = new ApplyManagerRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setKtvId(ktvId);
		request.setPhone(phone);
		request.setNickName(CacheManager.instance().getUser().getNickName());
		NetManager.i().postMsgWithAsync(request, new NRL<ApplyManagerResponse>(ApplyManagerResponse.class) {
			
			@Override
			public void onReceive(ApplyManagerResponse response) {
				if (response.getRespCode() == 200 && response.getSkyId() != null) {
					UserInfo ui = CacheManager.instance().getUser();
					ui.setKtvId(ktvId);
					ui.setPhone(phone);
					CacheManager.instance().setUser(ui);
					AppCacheManager.instance().updateUserInfo(ui);
				}
				
				if (listener != null) {
					listener.onApplymanager(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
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
		// With the listener nulled, both callbacks in Applymanager skip notification, so a reply
		// that arrives after destroy reaches no view.
		listener = null;
	}

	
	
}
