/*
 * Supports reporting wrong information about a KTV venue. It reads the venue from the cache
 * regardless of expiry, turns the type list saved by KtvIndustryController back into KtvType
 * objects, and posts the report. Only the listener sees the reply; nothing is cached.
 */
package org.quavoto.matrix.plugin.social.controller;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.SubmitKtvErrorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SubmitKtvErrorResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvType;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class KtvInfoWrongController extends SController {
	private IKtvInfoWrongControllerListener listener = null;
	
	public interface IKtvInfoWrongControllerListener {
		public void onSubmitKtvError(boolean success, String message);
		public void onNetFailed();
	}
	
	public KtvInfoWrongController(IKtvInfoWrongControllerListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Ignores expiry, so a venue cached long ago is still returned.
	 */
	public Ktv getKtv(long ktvId) {
		return CacheManager.instance().getKtvWithNoExpire(ktvId);
	}
	public ArrayList<KtvType> getKtvTypeList() {
		// Parses the stored JSON on every call, so each caller gets a new list built from the last
		// string that KtvIndustryController.getKtvTypes saved.
		return (ArrayList<KtvType>)JSON.parseArray(PrefManager.instance().getKtvType(),KtvType.class);
	}
	/**
	 * The request carries the saved sky id and session, with type and content sent as given.
	 * success is true only for code 200, and the message is looked up from that code.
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
	
	
	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {
		// Each callback checks the listener, so a reply that arrives after this is dropped.
		this.listener = null;
	}
}
