/*
 * Fetches venue lists for a position in two forms and reports them to a SearchNightListener.
 * getKtvInfo posts a GetKtvListRequest with a fixed city, page and distance and returns the list
 * directly through onKtvInfo. getMapKtvList posts a request the caller built, keeps the returned
 * MapKtvs in the ktvs field and signals only onMapKtvList, so the caller reads the data back
 * through getKtvs after that callback.
 */
package org.quavoto.matrix.plugin.social.controller.common;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.controller.SController;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.MapKtvListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.MapKtvListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MapKtvs;

public class SearchNightController extends SController {

    private SearchNightListener listener = null;
    /**
     * Holds the last map list from a 200 response; it stays null until one arrives and is not
     * cleared by an unsuccessful response.
     */
    private ArrayList<MapKtvs> ktvs;

    public SearchNightController(SearchNightListener listener) {
	this.listener = listener;
    }

    public ArrayList<MapKtvs> getKtvs() {
	return ktvs;
    }

    public void setKtvs(ArrayList<MapKtvs> ktvs) {
	this.ktvs = ktvs;
    }

    /**
     * Builds the same request as SearchNightAddressController.getKtvInfo, with city "115", page 1
     * and distance 0, but is stricter about what counts as success.
     */
    public void getKtvInfo(double latitude, double longitude, int type,
	    int orderType, String queryName) {

	GetKtvListRequest request = new GetKtvListRequest();
	request.setLatitude(latitude);
	request.setLongitude(longitude);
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
			// Non-200 or null lists are reported to the listener as a failure.
			if (listener != null) {
			    // For example, code 200 with a null list gives ok false, so the listener gets
			    // false, the message for 200 and an empty list.
			    boolean ok = response.getRespCode() == 200
				    && response.getKtvs() != null;
			    listener.onKtvInfo(ok, SocialConstants
				    .getErrorMsg(response.getRespCode()),
				    ok ? response.getKtvs()
					    : new ArrayList<Ktv>());
			}
		    }
		});
    }

    public void getMapKtvList(MapKtvListRequest request) {
	NetManager.i().postMsgWithAsync(request,
		new NRL<MapKtvListResponse>(MapKtvListResponse.class) {

		    @Override
		    public void onReceive(MapKtvListResponse response) {
			// The stored list is replaced only on code 200 with a non-null list; otherwise getKtvs
			// keeps returning the previous one.
			if (response.getRespCode() == 200) {
			    if (null != response.getKtvs()) {
				setKtvs(response.getKtvs());
			    }
			}
			// onMapKtvList fires after the field update, so a getKtvs call made inside the
			// callback already returns the new list.
			listener.onMapKtvList(
				response.getRespCode() == 200 ? true : false,
				SocialConstants.getErrorMsg(response.getRespCode()));
		    }

		    @Override
		    public void onNetFailed() {
			if (null != listener) {
			    listener.onNetFailed();
			}
		    }
		});
    }

    public interface SearchNightListener {
	public void onNetFailed();

	public void onMapKtvList(boolean success, String msg);

	public void onKtvInfo(boolean success, String msg,
		ArrayList<Ktv> arrayList);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

}
