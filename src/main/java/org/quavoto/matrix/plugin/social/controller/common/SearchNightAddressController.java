/*
 * Looks up a list of venues around a position, filtered by type, sort order and a name query, and
 * passes the result to a SearchNightAddressListener. getKtvInfo builds a GetKtvListRequest and
 * posts it asynchronously through NetManager. The NRL callback turns the response code into a
 * success flag and a message from SocialConstants, or reports a network failure.
 */
package org.quavoto.matrix.plugin.social.controller.common;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.controller.SController;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;

public class SearchNightAddressController extends SController {

	private SearchNightAddressListener listener = null;

	public SearchNightAddressController(SearchNightAddressListener listener) {
		this.listener = listener;
	}

	public void getKtvInfo(double latitude, double longitude, int type,
			int orderType, String queryName) {

		GetKtvListRequest request = new GetKtvListRequest();
		request.setLatitude(latitude);
		request.setLongitude(longitude);
		// Only position, type, order and query vary between calls; the city id "115", page 1 and
		// distance 0 are fixed, so only the first page is ever requested.
		request.setCityId("115");
		request.setType(type);
		request.setPage(1);
		request.setDistance(0);
		request.setOrderType(orderType);
		request.setQueryName(queryName);


		NetManager.i().postMsgWithAsync(request,
				new NRL<GetKtvListResponse>(GetKtvListResponse.class) {

					@Override
					public void onNetFailed() {
						if (listener != null) {
							listener.onNetFailed();
						}
					}

					@Override
					public void onReceive(GetKtvListResponse response) {
						// Every response is reported to the listener; a missing list is passed
						// on as an empty one.
						if (listener != null) {
							ArrayList<Ktv> ktvs = response.getKtvs() != null ? response
									.getKtvs() : new ArrayList<Ktv>();
							// Success needs code 200, and a 200 response without a list still
							// counts as success, delivered with the empty list.
							listener.onKtvInfo(
									response.getRespCode() == 200 ? true
											: false, SocialConstants
											.getErrorMsg(response
													.getRespCode()),
									ktvs);
						}
					}
				});
	}

	public interface SearchNightAddressListener {
		public void onNetFailed();

		public void onKtvInfo(boolean success, String msg,
				ArrayList<Ktv> arrayList);
	}

	@Override
	public void onCreate() {

	}

	/**
	 * The listener is not cleared here, so callbacks that arrive after destruction still reach it.
	 */
	@Override
	public void onDestroy() {

	}
}
