/*
 * Loads coupon data for the current user through two separate async requests. `refresh` fetches a
 * total into `mTotalOTMoney` and reports through `onRefresh`. `refreshList` fetches one page of
 * coupons into `mShowList`, using the inherited `m_iPageStart` as the page number, and reports
 * through `onLoadOver` and `onRefreshList`. Both requests read the sky id and session from
 * `PrefManager` when they are built. `onDestroy` drops the listener and every callback checks it
 * for null, so replies that arrive after destruction only update fields.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCouponListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCouponListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetOTcouponCntRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetOTcouponCntResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * description :加时券
 */
public class MyOTCouponController extends SListController {

    public MyOTCouponController(IMyOTCouponController listener) {
        this.mListener = listener;
    }

    private IMyOTCouponController mListener = null;

    public interface IMyOTCouponController {

        void onRefresh(boolean success, String errorMsg);

        void onRefreshList(boolean success, String errorMsg);

        void onLoadOver(boolean isLoadOver);

        void onNetFailed();

    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        mListener = null;
    }

    /**
     * Holds the total from the last successful refresh. It stays 0 until one arrives and keeps its
     * old value when a reply code is not 200.
     */
    private float mTotalOTMoney = 0;

    public float getmTotalOTMoney() {
        return mTotalOTMoney;
    }

    /**
     * Accumulates coupon pages across `refreshList` calls. `getShowList` hands out this same
     * instance, so callers see it change as pages arrive.
     */
    private ArrayList<GetCouponListResponse.CouponList> mShowList = new ArrayList<>();

    public ArrayList<GetCouponListResponse.CouponList> getShowList() {
        return mShowList;
    }

    /**
     * 获得加时券总数
     */
    public void refresh() {

        GetOTcouponCntRequest msg = new GetOTcouponCntRequest();
        msg.setSkyId(PrefManager.instance().getLastSkyId());
        msg.setSession(PrefManager.instance().getSession());
        NetManager.i().postMsgWithAsync(msg, new NRL<GetOTcouponCntResponse>(GetOTcouponCntResponse.class) {
            @Override
            public void onReceive(GetOTcouponCntResponse msg) {
                // The total is copied only on code 200, but `onRefresh` below fires for every
                // reply with the success flag and the message `SocialConstants` maps from the
                // code.
                if (msg.getRespCode() == 200) {
                    mTotalOTMoney = msg.getOvermoney();
                }

                if (mListener != null) {
                    mListener.onRefresh(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if (mListener != null) {
                    mListener.onNetFailed();
                }
            }
        });
    }


    @Override
    public void refreshList() {
        GetCouponListRequest msg = new GetCouponListRequest();
        msg.setSkyId(PrefManager.instance().getLastSkyId());
        msg.setSession(PrefManager.instance().getSession());
        // Opt 1 and the current page number go into the request input. The page is read when the
        // request is built, not when the reply comes back.
        msg.getInput().setOpt(1);
        msg.getInput().setPageStart(m_iPageStart);
        NetManager.i().postMsgWithAsync(msg, new NRL<GetCouponListResponse>(GetCouponListResponse.class) {
            @Override
            public void onReceive(GetCouponListResponse msg) {
                if (msg.getRespCode() == 200) {
                    // Page 1 replaces the list. It is cleared before the emptiness check, so an
                    // empty first page leaves `mShowList` empty and reports `onLoadOver(true)`;
                    // later pages append.
                    if (m_iPageStart == 1) {
                        mShowList.clear();
                    }
                    // A null or empty page means nothing more to load. For example, page 3
                    // returning 0 coupons keeps pages 1 and 2 and sends `onLoadOver(true)`.
                    if (msg.getCouponList() == null || msg.getCouponList().size() == 0) {
                        if (mListener != null) {
                            mListener.onLoadOver(true);
                        }
                    } else {
                        mShowList.addAll(msg.getCouponList());
                        if (mListener != null) {
                            mListener.onLoadOver(false);
                        }
                    }
                } else {
                    // On a failed code the page counter steps back by one, never below 1, and the
                    // existing list is kept as is.
                    if (m_iPageStart > 1) m_iPageStart--;
                    if (mListener != null) {
                        mListener.onLoadOver(false);
                    }
                }
                // Cleared on every reply, success or not, before the listener hears the result.
                m_bGettingData = false;

                if (mListener != null) {
                    mListener.onRefreshList(msg.getRespCode() == 200, SocialConstants.getErrorMsg(msg.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                // A network failure also clears the busy flag and rolls the page back. The
                // listener gets `onNetFailed` then `onLoadOver(false)`, and `onRefreshList` is not
                // called.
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
