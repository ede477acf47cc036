/*
 * Loads a paged coupon list into mShowList and reports each outcome to an IGetTicketsController.
 * Paging state comes from SListController: refreshList reads m_iPageStart to build the request,
 * and the callbacks set m_bGettingData to false and step m_iPageStart back after a failed page. A
 * successful reply for page 1 replaces the list, and later pages append to it. onDestroy drops the
 * listener.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCouponListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCouponListResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 获取票控制器
 */
public class GetTicketsController extends SListController {

    public interface IGetTicketsController {
        public void onRefresh(boolean isSuc, String spErrorMsg);
        public void onLoadOver(boolean isNoMore);
        public void onNetFailed();
    }

    /**
     * Set by the constructor and nulled in onDestroy. Each callback checks it for null before use.
     */
    private IGetTicketsController mListener = null;
    /**
     * Coupons gathered across pages. getShowList returns this list itself.
     */
    private ArrayList<GetCouponListResponse.CouponList> mShowList = new ArrayList<>();

    public GetTicketsController(IGetTicketsController _Listener) {
        mListener = _Listener;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        mListener = null;
    }

    public ArrayList<GetCouponListResponse.CouponList> getShowList() {
        return mShowList;
    }

    /**
     * Builds the request with the sky id and session from PrefManager and reads m_iPageStart when
     * the request is built.
     */
    @Override
    public void refreshList() {
        GetCouponListRequest request = new GetCouponListRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.getInput().setOpt(0);
        request.getInput().setPageStart(m_iPageStart);
        NetManager.i().postMsgWithAsync(request, new NRL<GetCouponListResponse>(GetCouponListResponse.class) {
            @Override
            public void onReceive(GetCouponListResponse getCouponListResponse) {
                if (getCouponListResponse.getRespCode() == 200) {
                    // The list is cleared only once a 200 reply for page 1 comes back, so the old
                    // items stay in place while a refresh is in flight.
                    if (m_iPageStart == 1) { // 刷新
                        mShowList.clear();
                    }
                    // 判断是否有数据回来
                    if (getCouponListResponse.getCouponList() == null || getCouponListResponse.getCouponList().size() == 0) {
                        if (mListener != null)
                            mListener.onLoadOver(true);

                    }
                    // 有数据回来
                    else {
                        mShowList.addAll(getCouponListResponse.getCouponList());
                        if (mListener != null)
                            mListener.onLoadOver(false);
                    }

                } else {// 非正常返回
                    // Example: if loading page 3 fails, m_iPageStart goes back to 2, so the next
                    // load-more asks for page 3 again. Page 1 is never lowered.
                    if (m_iPageStart > 1) m_iPageStart--;
                    if (mListener != null)
                        mListener.onLoadOver(false);
                }

                // Cleared before onRefresh, so the listener can start another load from inside
                // that callback.
                m_bGettingData = false;
                if (mListener != null) {
                    mListener.onRefresh(getCouponListResponse.getRespCode() == 200,
                            SocialConstants.getErrorMsg(getCouponListResponse.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                // Here onNetFailed is called before onLoadOver(false), the reverse of the order in
                // FriendsController.
                m_bGettingData = false;
                if (m_iPageStart > 1) m_iPageStart--;
                if (mListener != null) {
                    mListener.onNetFailed();
                    mListener.onLoadOver(false);
                }
            }
        });


    }
}
