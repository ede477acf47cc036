/*
 * Fetches the favor details for one id and keeps the result for the caller. getFavorInfo sends the
 * id together with the cached user's latitude and longitude. The callback stores the reply's
 * output before calling onFavorInfo, so the listener can read it through getOutput.
 */
package org.quavoto.matrix.plugin.social.controller;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.KtvFavorDeatilsResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.KtvFavorDetailsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.FavorInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class KtvFavorDetailsController extends SController {

	/**
	 * Holds the last output received. It keeps its previous value until a reply arrives, and a
	 * reply with a non-200 code still replaces it.
	 */
	private FavorInfo output;
	private KtvFavorDetailsListener listener;

	public FavorInfo getOutput() {
		return output;
	}

	public void setOutput(FavorInfo output) {
		this.output = output;
	}

	public KtvFavorDetailsController(KtvFavorDetailsListener listener) {
		this.listener = listener;
	}

	public interface KtvFavorDetailsListener {
		void onFavorInfo(boolean isOk, String msg);

		void onNetFailed();
	}

	public void getFavorInfo(long id) {
		KtvFavorDetailsRequest request = new KtvFavorDetailsRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		// The coordinates are read from CacheManager's user at call time, so that user must
		// already be set.
		request.getInput().put("id", id);
		request.getInput().put("latitude",
				CacheManager.instance().getUser().getLatitude());
		request.getInput().put("longitude",
				CacheManager.instance().getUser().getLongitude());
		NetManager.i().postMsgWithAsync(request,
				new NRL<KtvFavorDeatilsResponse>(KtvFavorDeatilsResponse.class) {

					@Override
					public void onReceive(KtvFavorDeatilsResponse response) {
						if (response != null) {
							setOutput(response.getOutput());
						}
						// isOk is true only for code 200, and the message is looked up from the
						// same code.
						listener.onFavorInfo(response.getRespCode() == 200,
								SocialConstants.getErrorMsg(response
										.getRespCode()));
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
