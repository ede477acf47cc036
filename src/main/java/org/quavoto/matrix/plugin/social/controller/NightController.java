/*
 * Drives a KTV listing screen. refresh posts a list query built from the cached user's coordinates
 * and the caller's filters, stores the returned KTVs in both the memory cache and the database
 * cache, and reports paging state and results to an INightControllerListener. getKtvTypes fetches
 * the type catalogue and saves it as a JSON string in preferences. The map location lives in
 * CacheManager rather than on the controller. onDestroy drops the listener, and every callback
 * checks it for null, so responses arriving afterwards are ignored.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.CacheDAO;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvTypesRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvTypesResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 夜店点评的manager类，用于实现夜店点评的逻辑
 */
public class NightController extends SController {

    private INightControllerListener listener = null ;
    private static final String TAG = "NightController";

    public interface INightControllerListener {
        public void onRefresh(boolean success, String errorMsg, ArrayList<Ktv> ktvlist) ;
        public void onGetKtvTypes(boolean success, String errorMsg) ;
        public void onNetFailed() ;
        public void onLoadOver(boolean isLoadOver) ;
    }

    public NightController(INightControllerListener listener) {
        this.listener = listener ;
    }

    @Override
    public void onCreate() {

    }


    @Override
    public void onDestroy() {
        listener = null ;
    }

    /**
     * 设置当前地图位置
     */
    public void setBDLocation(LatLng location){
        // Stored in the shared CacheManager, so the location is visible to any code reading that
        // cache, not just this controller.
        CacheManager.instance().setMapLocation(location);
    }

    /**
     * 获取当前地图位置
     */
    protected LatLng getBDLocation(){
        return CacheManager.instance().getMapLocation();
    }

    public List<Ktv> getKtvList(){
        return new ArrayList<Ktv>() ;
    }


    /**
     * 刷新KTV列表
     */
    public void refresh(int ktvType,int page,double mDistance,int orderType,String queryName){
        GetKtvListRequest request = new GetKtvListRequest() ;
        // CacheManager must already hold a user; its latitude and longitude are sent, not the map
        // location set through setBDLocation.
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        // The city id is the same fixed value for every request.
        request.setCityId("115");
        request.setType(ktvType);
        request.setPage(page);
        request.setDistance(mDistance);
        request.setOrderType(orderType);
        request.setQueryName(queryName);
        NetManager.i().postMsgWithAsync(request, new NRL<GetKtvListResponse>(GetKtvListResponse.class) {
            @Override
            public void onReceive(GetKtvListResponse msg) {
                if(msg.getRespCode()==200){
                    if(msg.getKtvs() !=null){
                        // Both caches are overwritten with this page only, so after page 2 loads
                        // they hold page 2 alone.
                        CacheManager.instance().setKtvList(msg.getKtvs());
                        CacheDAO.instance().setKtvList(msg.getKtvs());
                        if(listener !=null){
                            // Here an empty page means loading is over: 0 KTVs or a null list
                            // gives onLoadOver(true), and any non-empty page gives false; a
                            // non-200 response sends no onLoadOver at all.
                            if(msg.getKtvs().size() ==0){
                                listener.onLoadOver(true);
                            }else {
                                listener.onLoadOver(false);
                            }
                        }
                    }else {
                        if(listener!=null){
                            listener.onLoadOver(true);
                        }
                    }
                }
                if(listener!=null){
                    // Fires for every response and passes the raw list, which may be null.
                    listener.onRefresh(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()) , msg.getKtvs());
                }
            }

            @Override
            public void onNetFailed() {
                if(listener!=null){
                    // A network failure reports onLoadOver(false) before onNetFailed, so the list
                    // is not treated as finished.
                    listener.onLoadOver(false);
                    listener.onNetFailed();
                }
            }
        });
    }

    /**
     * 获取KTV类型信息
     */
    public void getKtvTypes(){
        GetKtvTypesRequest request = new GetKtvTypesRequest() ;
        NetManager.i().postMsgWithAsync(request, new NRL<GetKtvTypesResponse>(GetKtvTypesResponse.class) {
            @Override
            public void onReceive(GetKtvTypesResponse msg) {
                if(msg.getRespCode()==200){
                    if(msg.getKtvTypes() != null){
                        Log.d("dev",JSON.toJSONString(msg.getKtvTypes()));
                        // The list is serialised with fastjson twice, once for the log and once
                        // for storage.
                        String ktvtpyejson = JSON.toJSONString(msg.getKtvTypes());
                        // Saved only on a 200 with a non-null list; otherwise the previously saved
                        // string stays.
                        PrefManager.instance().setKtvType(ktvtpyejson);
                    }
                }
                if(listener!=null){
                    listener.onGetKtvTypes(msg.getRespCode() == 200,SocialConstants.getErrorMsg(msg.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if(listener!=null){
                    listener.onNetFailed();
                }
            }
        });
    }


}
