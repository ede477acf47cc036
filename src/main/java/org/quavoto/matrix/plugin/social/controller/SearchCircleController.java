/*
 * Runs one search for circles near the cached user position and reports the result to the
 * listener. Each refresh call sends the type, page and query text with a fixed city id, turns a
 * null circle list into an empty one, and calls onLoadOver before onRefresh. Paging state stays
 * with the caller, which passes the page number in. onDestroy clears the listener.
 */
package org.quavoto.matrix.plugin.social.controller;

import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;

public class SearchCircleController extends SController {

    private ISearchCircleControllerListener listener = null;

    public SearchCircleController(ISearchCircleControllerListener listener) {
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
     * Reads the map location cached in CacheManager; refresh does not use it and takes the user's
     * stored coordinates instead.
     */
    protected LatLng getBDLocation() {
        return CacheManager.instance().getMapLocation();
    }

    public void refresh(final int type, final int page, final String queryName) {
        // 得到用户经纬度
        GetCircleListRequest request = new GetCircleListRequest();
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        // The city id is a fixed string, so the search does not follow the user's city.
        request.setCityId("115");
        request.setType(type);
        request.setPage(page);
        request.setQueryName(queryName);
        NetManager.i().postMsgWithAsync(
                request, new NRL<GetCircleListResponse>(
                        GetCircleListResponse.class) {
                    @Override
                    public void onReceive(GetCircleListResponse response) {
                        // Replacing null with an empty list lets the size check and onRefresh work
                        // with a list in every reply.
                        ArrayList<Circle> circlelist = response.getCircles();
                        if (circlelist == null) {
                            circlelist = new ArrayList<Circle>();
                        }
                        if (listener != null) {
                            // The end flag depends only on the size. For example, page 3 returning
                            // 0 circles gives onLoadOver(true) and then onRefresh with an empty
                            // list. A non-200 reply without circles also reports onLoadOver(true).
                            if (circlelist.size() == 0) {
                                listener.onLoadOver(true);
                            } else {
                                listener.onLoadOver(false);
                            }
                            // Comes after onLoadOver, so the listener already knows whether more
                            // pages exist when it gets the circles.
                            listener.onRefresh(
                                    response.getRespCode() == 200,
                                    SocialConstants.getErrorMsg(response
                                            .getRespCode()), circlelist);
                        }
                    }

                    @Override
                    public void onNetFailed() {
                        // Reporting not-over before onNetFailed keeps load-more open, so the
                        // listener can ask for the same page again.
                        if (listener != null) {
                            listener.onLoadOver(false);
                            listener.onNetFailed();
                        }
                    }
                });
    }

    /**
     * onLoadOver is always called before onRefresh or onNetFailed for the same request.
     */
    public interface ISearchCircleControllerListener {
        // 没数据返回onLoadOver(true), 加载失败要返回onLoadOver(false)
        public void onLoadOver(boolean isOver);

        public void onRefresh(boolean isSuccess, String error,
                              ArrayList<Circle> circles);

        public void onNetFailed();
    }
}
