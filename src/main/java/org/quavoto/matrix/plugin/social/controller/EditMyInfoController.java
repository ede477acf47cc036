/*
 * Sends a caller-built EditMyInfoRequest asynchronously. It reports to the listener whether the
 * response code was 200, with the matching error text, or that the network failed.
 */
package org.quavoto.matrix.plugin.social.controller;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.EditMyInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.EditMyInfoResponse;

public class EditMyInfoController extends SController {
	
	private EditNightInfoListener listener = null;
	
	public interface EditNightInfoListener {
		void onUpIntroduce(boolean isSuccess, String errorStr);
		void onNetFailed();
	}
	
	public EditMyInfoController(EditNightInfoListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The request is sent exactly as given; no sky id or session is set on it here.
	 */
	public void upIntroduce(EditMyInfoRequest request) {
		
		NetManager.i().postMsgWithAsync(request, new NRL<EditMyInfoResponse>(
				EditMyInfoResponse.class) {

			@Override
			public void onReceive(EditMyInfoResponse response) {
				// With a null listener, a received response is not reported.
				if (listener != null) {
					listener.onUpIntroduce(response.getRespCode() == 200 , 
							SocialConstants.getErrorMsg(response.getRespCode()));
				}
			}

			@Override
			public void onNetFailed() {
				listener.onNetFailed();
			}
			
		});
		
	}

	@Override
	public void onCreate() { }

	@Override
	public void onDestroy() { }

}
