/*
 * Fetches a paged list of Ktv venues from the server, keeps the latest list both in CacheManager
 * and in CacheDAO, and reports each reply to the IActCreateAdd_selectPlaceController listener.
 * onCreate subscribes to the MES_CRATE_ACT_SELECT_ADD_OK_1 notification and forwards it as
 * onGetActAddress. onDestroy unsubscribes and drops the listener. setMapLocation stores a chosen
 * map position in CacheManager and also marks that a location has been obtained.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.database.dao.CacheDAO;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;

@SuppressWarnings("unused")
public class ActCreateAdd_selectPlaceController extends SController {
	public static final String TAG = "ActCreateAdd_selectPlaceController ";

	public interface IActCreateAdd_selectPlaceController {
		void onReceiveLocation(AMapLocation aMapLocation);

		void onRefresh(boolean b, String toastString, ArrayList<Ktv> ktvs);

		void onNetFailed();

		void onGetActAddress();
	}

	// Interface
	private IActCreateAdd_selectPlaceController mListener = null;

	// Data
	private boolean m_bIsGetLocation = false;


	// Function Construction
	public ActCreateAdd_selectPlaceController(IActCreateAdd_selectPlaceController l) {
		super();
		mListener = l;
	}

	// Function Life
	@Override
	public void onCreate() {
        mNotifyGetAddress = new DataSetObserver() { // Observer
            @Override
            public void onChanged() {

                if (mListener != null) {
                    mListener.onGetActAddress();
                }
            }
        };
        // The same observer instance is kept in mNotifyGetAddress, so onDestroy can unregister
        // exactly it.
        ObservableManager.i().registerObserver(ObservableManager.ObservableName.MES_CRATE_ACT_SELECT_ADD_OK_1, mNotifyGetAddress);
    }

	@Override
	public void onDestroy() {
		mListener = null;
        ObservableManager.i().unRegisterObserver(ObservableManager.ObservableName.MES_CRATE_ACT_SELECT_ADD_OK_1, mNotifyGetAddress);
        mNotifyGetAddress = null;
	}

	/**
	 * Starts false and turns true on the first setMapLocation call; nothing in this class resets
	 * it.
	 */
	public boolean getM_bIsGetLocation(){
		return m_bIsGetLocation;
	}

	/**
	 * Records the picked coordinates in the shared CacheManager, where getMapLocation reads them
	 * back.
	 */
	public void setMapLocation(LatLng latlng) {
		m_bIsGetLocation = true;
		CacheManager.instance().setMapLocation(latlng);
	}

    // DataObserver
    private DataSetObserver mNotifyGetAddress = null;

    protected LatLng getMapLocation(){
		return CacheManager.instance().getMapLocation();
	}

	public List<Ktv> getKtvList() {
        // Prefers the in-memory list. When that list is empty, it falls back to the copy from
        // CacheDAO, which refresh writes alongside the memory cache on each successful reply.
        return CacheManager.instance().getKtvList().size() == 0 ? CacheDAO.instance().getKtvList() : CacheManager.instance().getKtvList();
    }

    public void refresh(int isPai, int page, double distance, int orderType
            ,String detailLabel) {
        GetKtvListRequest request = new GetKtvListRequest();
        // The search position comes from the cached user's coordinates, not from the map location
        // set through setMapLocation.
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        request.setCityId("115");
        request.setType(isPai);
        request.setPage(page);
        request.setDistance(distance);
        request.setOrderType(orderType);
        request.setQueryName(detailLabel);
        // The reply is handled in the NRL callback. The listener is checked for null each time
        // because onDestroy may already have cleared it.
        NetManager.i().postMsgWithAsync(request,
                new NRL<GetKtvListResponse>(GetKtvListResponse.class) {
                    @Override
                    public void onNetFailed() {
                        if (mListener != null) {
                            mListener.onNetFailed();
                        }
                    }

                    @Override
                    public void onReceive(GetKtvListResponse response) {
                        // Failures and null lists are not cached, but every response is reported;
                        // a missing list is passed on as an empty one.
                        if (response.getRespCode() == 200 && response.getKtvs() != null) {
                            CacheManager.instance().setKtvList(response.getKtvs());
                            //记录最后一次刷新地址列表的数据
                            CacheDAO.instance().setKtvList(response.getKtvs());
                        }
                        if (mListener != null) {
                            mListener.onRefresh(response.getRespCode() == 200,
                                    SocialConstants.getErrorMsg(response.getRespCode()),
                                    response.getKtvs() != null ? response.getKtvs() : new ArrayList<Ktv>());
                        }
                    }
                });
    }

}
