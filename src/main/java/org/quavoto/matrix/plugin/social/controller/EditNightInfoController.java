/*
 * Sends two caller-built requests asynchronously: one submits night info and the other fetches KTV
 * labels. Each callback reports success as response code 200, along with the matching error text.
 * The label response is also stored, so the caller can read it through getResponse once onKtvLabel
 * fires.
 */
package org.quavoto.matrix.plugin.social.controller;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.EditNightInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.EditNightInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.KtvLabelRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.KtvLabelResponse;

public class EditNightInfoController extends SController {

	private EditNightInfoListener listener = null;
	/**
	 * The last label response; null until one arrives, and set only while a listener is present.
	 */
	private KtvLabelResponse response ;

	public interface EditNightInfoListener {
		void onKtvLabel(boolean isSuccess, String errorStr);

		void onSubmitNightInfo(boolean isSuccess, String errorStr);

		void onNetFailed();
	}

	public KtvLabelResponse getResponse() {
		return response;
	}

	public void setResponse(KtvLabelResponse response) {
		this.response = response;
	}

	public EditNightInfoController(EditNightInfoListener listener) {
		this.listener = listener;
	}

	/**
	 * Sends the request as given; the outcome reaches onSubmitNightInfo.
	 */
	public void submitNightInfo(EditNightInfoRequest request) {

		NetManager.i().postMsgWithAsync(request,
				new NRL<EditNightInfoResponse>(EditNightInfoResponse.class) {

					@Override
					public void onReceive(EditNightInfoResponse response) {
						if (listener != null) {
							listener.onSubmitNightInfo(response.getRespCode() == 200, 
									SocialConstants.getErrorMsg(response.getRespCode()));
						}
					}

					@Override
					public void onNetFailed() {
						listener.onNetFailed();
					}

				});

	}

	/**
	 * Fetches labels; the full response is read through getResponse, not passed in the callback.
	 */
	public void getKtvLabel(KtvLabelRequest request) {

		NetManager.i().postMsgWithAsync(request,
				new NRL<KtvLabelResponse>(KtvLabelResponse.class) {

					@Override
					public void onReceive(KtvLabelResponse response) {
						if (listener != null) {
							// Stored before the listener runs, so getResponse already returns it
							// inside onKtvLabel; responses with any code are stored, including
							// failures.
							setResponse(response);
							listener.onKtvLabel(response.getRespCode() == 200, 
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
	public void onCreate() {

	}

	@Override
	public void onDestroy() {

	}

}
