/*
 * Fetches a venue's favor list through a request built by the caller and caches the last
 * successful list. On a 200 response with a list, the callback reports paging via onLoadOver and
 * stores the list, then reports the outcome via onGetKtvManFavors. Transport failures go only to
 * onNetFailed, with no onLoadOver call.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvManFavorsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvManFavorsResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvManFavor;

public class NightMoreCouponController extends SController {
	public interface NightMoreCouponListener {

		void onGetKtvManFavors(boolean isSuccess, String msg);

		void onLoadOver(boolean isFull);

		void onNetFailed();
	}

	/**
	 * Null until the first 200 response that carries a list; later failures keep the previous
	 * list.
	 */
	private ArrayList<KtvManFavor> ktvManFavors;

	private NightMoreCouponListener listener;

	public NightMoreCouponController(NightMoreCouponListener listener) {
		super();
		this.listener = listener;
	}

	public ArrayList<KtvManFavor> getKtvManFavors() {
		return ktvManFavors;
	}

	public void setKtvManFavors(ArrayList<KtvManFavor> ktvManFavors) {
		this.ktvManFavors = ktvManFavors;
	}

	public void getKtvManFavors(GetKtvManFavorsRequest request) {
		NetManager.i().postMsgWithAsync(request,
				new NRL<GetKtvManFavorsResponse>(GetKtvManFavorsResponse.class) {

					@Override
					public void onReceive(GetKtvManFavorsResponse response) {
						if (response.getRespCode() == 200
								&& response.getKtvManFavors() != null) {
							// Uses a threshold of 10 items: 10 or more gives onLoadOver(true),
							// while 7 gives false. This branch is skipped on an error code or a
							// null list, so onLoadOver is not called in those cases.
							if (response.getKtvManFavors().size() < 10) {
								listener.onLoadOver(false);
							} else {
								listener.onLoadOver(true);
							}
							setKtvManFavors(response.getKtvManFavors());
						}
						if (listener != null) {
							listener.onGetKtvManFavors(response.getRespCode() == 200,
									SocialConstants.getErrorMsg(response.getRespCode()));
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

	}

}
