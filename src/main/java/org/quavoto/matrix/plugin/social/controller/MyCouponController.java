/*
 * Loads the user's coupon summary amounts and a paged list of usable coupons that builds up across
 * pages. refresh stores three amounts from the count response. listRefreshData and listGetMoreData
 * set the page and a busy flag before calling refreshList, which clears the list on a successful
 * first page, appends the items, and steps the page back on any failure. The busy flag drops list
 * requests while one is in flight and is cleared in both callbacks. onDestroy clears the listener,
 * and every callback checks it for null, so late responses still update the fields but notify no
 * one.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserCouponCanUseRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserCouponCanUseResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserCouponCountRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserCouponCountResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class MyCouponController extends SController {

    /**
     * Cleared in onDestroy. Every callback in this class checks it before use.
     */
    private IMyCouponController mListener = null;

    public interface IMyCouponController {

        void onRefresh(boolean hasNew, String errorMsg);

        void onNetFailed();

        void onRefreshList(boolean hasNew, String errorMsg);

        void onLoadOver(boolean more);
    }

    /**
     * Set from the count response's effective value.
     */
    private float mTotalGetMoney = 0f;

    /**
     * Set from the count response's expire value.
     */
    private float mOverThreeMoney = 0f;

    /**
     * Set from the count response's used value.
     */
    private float mHistroyUserMoney = 0f;

    /**
     * Builds up items across pages and is cleared only when a page-1 request succeeds. The getter
     * returns this same list object, not a copy.
     */
    private ArrayList<GetUserCouponCanUseResponse.CouponCanUse> mShowList = new ArrayList<GetUserCouponCanUseResponse.CouponCanUse>();

    /**
     * The page number sent by refreshList. It starts at 1 and the failure paths never move it
     * below 1.
     */
    private int m_iPageStart = 1;

    /**
     * Set before each paged request by the two list methods and cleared in both callbacks. While
     * it is true, further list calls are ignored.
     */
    private boolean m_bGettingData = false;

    public MyCouponController(IMyCouponController listener) {
        this.mListener = listener;
    }

    public float getmTotalGetMoney() {
        return mTotalGetMoney;
    }

    public void setmTotalGetMoney(float mTotalGetMoney) {
        this.mTotalGetMoney = mTotalGetMoney;
    }

    public float getmOverThreeMoney() {
        return mOverThreeMoney;
    }

    public void setmOverThreeMoney(float mOverThreeMoney) {
        this.mOverThreeMoney = mOverThreeMoney;
    }

    public float getmHistroyUserMoney() {
        return mHistroyUserMoney;
    }

    public void setmHistroyUserMoney(float mHistroyUserMoney) {
        this.mHistroyUserMoney = mHistroyUserMoney;
    }

    public ArrayList<GetUserCouponCanUseResponse.CouponCanUse> getmShowList() {
        return mShowList;
    }

    /**
     * Starts over from page 1. The list itself is cleared only after that request succeeds, so a
     * failed reload keeps the old items.
     */
    public void listRefreshData() {

        if (!m_bGettingData) {

            m_iPageStart = 1;

            m_bGettingData = true;

            refreshList();
        }

    }

    /**
     * Ignored while a request is running, so rapid scrolling cannot skip pages.
     */
    public void listGetMoreData() {

        if (!m_bGettingData) {

            // The page counter advances before the request and is rolled back on failure. For
            // example, if page 3 fails, the next call asks for page 3 again.
            m_iPageStart++;

            m_bGettingData = true;

            refreshList();
        }

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

        this.mListener = null;
    }

    /**
     * Independent of the paged list and the busy flag, so it can run alongside a list request.
     */
    public void refresh() {

        GetUserCouponCountRequest request = new GetUserCouponCountRequest();

        request.setSkyId(PrefManager.instance().getLastSkyId());

        request.setSession(PrefManager.instance().getSession());

        NetManager.i().postMsgWithAsync(request, new NRL<GetUserCouponCountResponse>(GetUserCouponCountResponse.class) {

            @Override

            public void onReceive(GetUserCouponCountResponse response) {

                // The three amounts change only for code 200 with a non-null count. Otherwise they
                // keep their previous values, which start at 0.
                if (response.getRespCode() == 200) {

                    if (response.getCouponCount() != null) {
                        setmTotalGetMoney(response.getCouponCount().getEffective());

                        setmOverThreeMoney(response.getCouponCount().getExpire());

                        setmHistroyUserMoney(response.getCouponCount().getUsed());
                    }
                }
                if (mListener != null)
                    mListener.onRefresh(response.getRespCode() == 200 ? true : false, SocialConstants.getErrorMsg(response.getRespCode()));
            }

            @Override

            public void onNetFailed() {
                if (mListener != null)

                    mListener.onNetFailed();

            }
        });

    }

    /**
     * If called directly, it sends the current page without setting the busy flag, yet its
     * callbacks still clear that flag.
     */
    public void refreshList() {

        GetUserCouponCanUseRequest request = new GetUserCouponCanUseRequest();

        request.setSkyId(PrefManager.instance().getLastSkyId());

        request.setSession(PrefManager.instance().getSession());

        request.getInput().setPageStart(m_iPageStart);

        NetManager.i().postMsgWithAsync(request, new NRL<GetUserCouponCanUseResponse>(GetUserCouponCanUseResponse.class) {
            @Override

            public void onReceive(GetUserCouponCanUseResponse response) {

                if (response.getRespCode() == 200) {

                    // Clearing here, inside the success branch, means a failed page-1 request
                    // leaves the earlier items visible.
                    if (m_iPageStart == 1) {

                        mShowList.clear();

                    }

                    // A non-empty page reports onLoadOver(false) and an empty or null page reports
                    // onLoadOver(true). For example, page 4 with 0 items adds nothing and calls
                    // onLoadOver(true).
                    if (response.getCouponList() != null && response.getCouponList().size() != 0) {

                        mShowList.addAll(response.getCouponList());

                        if (mListener != null) mListener.onLoadOver(false);

                    } else {

                        if (mListener != null) mListener.onLoadOver(true);

                    }

                } else {

                    // Any non-200 code rolls the page back so the same page is asked for again.
                    // For example, a failure on page 3 leaves m_iPageStart at 2, and the next
                    // listGetMoreData sends 3 again.
                    if (m_iPageStart > 1) m_iPageStart--;

                    if (mListener != null) mListener.onLoadOver(false);

                }

                // Cleared after onLoadOver but before onRefreshList, so a list call made from
                // inside onRefreshList goes through, while one made from inside onLoadOver is
                // ignored.
                m_bGettingData = false;

                if (mListener != null)

                    mListener.onRefreshList(response.getRespCode() == 200 ? true : false, SocialConstants.getErrorMsg(response.getRespCode()));

            }

            @Override

            public void onNetFailed() {

                // The flag is cleared and the page rolled back before the listener is told, so a
                // retry made from inside these callbacks goes through and asks for the same page.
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
