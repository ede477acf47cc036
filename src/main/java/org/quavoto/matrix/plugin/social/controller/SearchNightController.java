/*
 * Runs one search for KTV venues near the cached user position and reports the result to the
 * listener. Each refresh call sends the type, page, distance, sort order and query text with a
 * fixed city id, turns a null venue list into an empty one, and calls onLoadOver before onRefresh.
 * The caller keeps the paging state and passes the page number in. onDestroy clears the listener,
 * so late replies are dropped.
 */
package org.quavoto.matrix.plugin.social.controller;

import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;

public class SearchNightController extends SController {
    private ISearchNightControllerListener listener = null;

    public SearchNightController(ISearchNightControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        listener = null;
    }

    /**
     * Reads the map location cached in CacheManager; refresh takes the user's stored coordinates
     * instead.
     */
    protected LatLng getBDLocation() {
        return CacheManager.instance().getMapLocation();
    }

    public void refresh(final int type, final int page, final double distance, final int orderType, final String queryName) {
        GetKtvListRequest request = new GetKtvListRequest();
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        // The city id is fixed; distance and order type are passed through unchecked, so their
        // meaning is defined by the server.
        request.setCityId("115");
        request.setType(type);
        request.setPage(page);
        request.setDistance(distance);
        request.setOrderType(orderType);
        request.setQueryName(queryName);
        NetManager.i().postMsgWithAsync(
                request, new NRL<GetKtvListResponse>(
                        GetKtvListResponse.class) {
                    @Override
                    public void onReceive(GetKtvListResponse response) {
                        // A null venue list becomes an empty one, so the size check and onRefresh
                        // always receive a list.
                        ArrayList<Ktv> ktvlist = response.getKtvs();
                        if (ktvlist == null) {
                            ktvlist = new ArrayList<Ktv>();
                        }
                        if (listener != null) {
                            // An empty page marks the end. For example, page 2 returning 0 venues
                            // gives onLoadOver(true) then onRefresh with an empty list. This holds
                            // even for a non-200 reply without venues.
                            if (ktvlist.size() == 0) {
                                listener.onLoadOver(true);
                            } else {
                                listener.onLoadOver(false);
                            }
                            // The success flag is code 200, and the error text comes from
                            // SocialConstants.getErrorMsg for that code.
                            listener.onRefresh(
                                    response.getRespCode() == 200,
                                    SocialConstants.getErrorMsg(response
                                            .getRespCode()), ktvlist);
                        }
                    }

                    @Override
                    public void onNetFailed() {
                        if (listener != null) {
                            // A failed request reports not-over first, so the listener can retry
                            // the same page, then signals onNetFailed.
                            listener.onLoadOver(false);
                            listener.onNetFailed();
                        }
                    }
                });
    }

    /**
     * onLoadOver is always called first for each request, followed by either onRefresh or
     * onNetFailed.
     */
    public interface ISearchNightControllerListener {
        // 没数据返回onLoadOver(true), 加载失败要返回onLoadOver(false)
        public void onLoadOver(boolean isOver);

        public void onRefresh(boolean isSuccess, String error, ArrayList<Ktv> ktvs);

        public void onNetFailed();

    }
}
