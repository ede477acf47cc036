/*
 * Sends user feedback and tip-off reports to the server and relays the results to a
 * ReportListener; it also reads and writes the cached BindInfo. feedback and tipOff each build a
 * request carrying a user id and the session, then post it asynchronously through NetManager. Each
 * response code becomes a success flag plus an error message from SocialConstants, and network
 * failures from both calls reach onNetFailed. onDestroy clears the listener so that late callbacks
 * are ignored.
 */
package org.quavoto.matrix.plugin.social.controller.common;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.BindInfo;
import org.quavoto.matrix.plugin.social.controller.SController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.FeedbackRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.FeedbackResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.TipOffRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.TipOffResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class ReportController extends SController {

	private ReportListener listener = null;

	public ReportController(ReportListener listener) {
		this.listener = listener;
	}

	public void feedback(String msg) {
		final FeedbackRequest request = new FeedbackRequest();
		// Feedback takes the last user id stored in PrefManager, whereas tipOff reads the id from
		// the cached user object.
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setFeedback(msg);
		NetManager.i().postMsgWithAsync(request,	new NRL<FeedbackResponse>(FeedbackResponse.class) {

					@Override
					public void onReceive(FeedbackResponse response) {
						if (null != listener) {
							// Only code 200 counts as success; the message is looked up for every
							// code, success included.
							listener.onFeedback(
									response.getRespCode() == 200 ? true: false,
									SocialConstants.getErrorMsg(response.getRespCode()));
						}
					}

					@Override
					public void onNetFailed() {
						if (null != listener) {
							listener.onNetFailed();
						}
					}
				});
	}

	public void tipOff(long tipOffId, int type, int sourceType, String url) {
		TipOffRequest tiporffRequest = new TipOffRequest();
		// The id comes from CacheManager's current user, so a cached user must exist before tipOff
		// is called.
		tiporffRequest.setSkyId(CacheManager.instance().getUser().getSkyId());
		tiporffRequest.setSession(PrefManager.instance().getSession());
		tiporffRequest.setType(type);
		tiporffRequest.setTipOffId(tipOffId);
		tiporffRequest.setSourceType(sourceType);
		tiporffRequest.setUrl(url);
		NetManager.i().postMsgWithAsync(tiporffRequest,
				new NRL<TipOffResponse>(TipOffResponse.class) {

					@Override
					public void onReceive(TipOffResponse response) {
						if (null != listener) {
							listener.onTipOff(
									response.getRespCode() == 200 ? true: false,
									SocialConstants.getErrorMsg(response
											.getRespCode()));
						}
					}

					@Override
					public void onNetFailed() {
						if (null != listener) {
							listener.onNetFailed();
						}
					}
				});
	}

	public interface ReportListener {
		public void onNetFailed();

		public void onFeedback(boolean success, String msg);

		public void onTipOff(boolean success, String msg);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
		// Requests already in flight keep running; their callbacks see the null listener and do
		// nothing.
		listener = null;
	}
	
	/**
	 * Both BindInfo accessors pass straight through to the shared CacheManager, so any other code
	 * using that cache sees the same value.
	 */
	public BindInfo getBindInfo(){
		return CacheManager.instance().getBindInfo();
	}
	
	public void setBindInfo(BindInfo bi){
		CacheManager.instance().setBindInfo(bi);
	}
}
