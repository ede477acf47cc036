/*
 * Downloads the list of KTV types and keeps it in preferences as a JSON string, which
 * KtvInfoWrongController later parses back into KtvType objects. Unlike the other requests here,
 * this one carries no sky id or session. The listener hears the outcome only after the string has
 * been saved.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvTypesRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvTypesResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class KtvIndustryController extends SController {
	private IKtvIndustryControllerListener listener = null;
	public KtvIndustryController(IKtvIndustryControllerListener listener) {
		this.listener = listener;
	}
	public void getKtvTypes() {
		GetKtvTypesRequest request = new GetKtvTypesRequest();
		NetManager.i().postMsgWithAsync(request,
				new NRL<GetKtvTypesResponse>(GetKtvTypesResponse.class) {
			@Override
			public void onReceive(GetKtvTypesResponse response) {
				// The stored string is replaced only when a 200 reply carries a non-null list;
				// otherwise the previous value stays in preferences. A list that is present but
				// empty is still saved, as a JSON empty array.
				if (response.getRespCode() == 200) {
					if (response.getKtvTypes() != null) {
						Log.d("ktvdebug", JSON.toJSONString(response.getKtvTypes()));
						String ktvtpyejson=JSON.toJSONString(response.getKtvTypes());
						PrefManager.instance().setKtvType(ktvtpyejson);
					}
				}
				if (listener != null) {
					// success is true only for code 200, and the message is looked up from that
					// code whether or not the types were saved.
					final boolean success = (response.getRespCode() == 200);
					final String msg = SocialConstants.getErrorMsg(response.getRespCode());
					listener.onGetKtvTypes(success, msg);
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
		// A reply arriving after this still saves the types but calls no listener.
		this.listener = null;
	}
	public interface IKtvIndustryControllerListener {
		public void onGetKtvTypes(boolean success, String message);
		public void onNetFailed();
	}
}
