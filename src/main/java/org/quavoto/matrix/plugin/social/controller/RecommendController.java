/*
 * Loads two pieces of coupon data for a recommendation screen. refresh fetches the user's coupon
 * count and keeps its total, and refreshCouponList fetches the coupon types and keeps that list.
 * Both stamp the request with the stored sky id and session, store a value only on a 200 response
 * with a non-null payload, and then notify the IRecommendController listener, which reads the
 * stored values through the getters. onDestroy drops the listener, so later responses update the
 * fields silently.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCouponTypeRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCouponTypeResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserCouponCountRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserCouponCountResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class RecommendController extends SController {
    private IRecommendController mListener = null;
    /**
     * Starts at 0 and changes only on a successful refresh, so a failed refresh leaves the last
     * total in place.
     */
    private float mTotalGetMoney = 0; // 获取的总金额
    /**
     * Stays null until the first successful refreshCouponList; callers of getCouponList must
     * handle null.
     */
    private ArrayList<GetCouponTypeResponse.OutPut> mCouponList = null; // 礼包列表

    public RecommendController(IRecommendController listener) {
        mListener = listener;
    }

    @Override
    public void onCreate() {

    }

    public float getmTotalGetMoney() {
        return mTotalGetMoney;
    }

    public ArrayList<GetCouponTypeResponse.OutPut> getCouponList() {
        return mCouponList;
    }


    /**
     * On a network failure this request's onNetFailed body is empty, so the listener hears
     * nothing. It only hears back when a response arrives.
     */
    public void refresh() {
        GetUserCouponCountRequest request = new GetUserCouponCountRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());

        NetManager.i().postMsgWithAsync(request,
                new NRL<GetUserCouponCountResponse>(GetUserCouponCountResponse.class) {

                    @Override
                    public void onReceive(GetUserCouponCountResponse response) {
                        if (response.getRespCode() == 200) {
                            if (response.getCouponCount() != null) {
                                // The total is read from the couponCount object and is only
                                // assigned when both the code and the payload check pass.
                                mTotalGetMoney = response.getCouponCount().getTotal();
                            }
                        }

                        if (mListener != null) {
                            mListener.onRefresh(response.getRespCode() == 200,
                                    SocialConstants.getErrorMsg(response.getRespCode()));
                        }
                    }

                    @Override
                    public void onNetFailed() {
                    }
                });
    }

    /**
     * Asks for coupon types with the type value 20. The list is replaced only on a 200 response
     * carrying a list, and the listener is notified afterwards so getCouponList is current inside
     * the callback.
     */
    public void refreshCouponList() {
        GetCouponTypeRequest request = new GetCouponTypeRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        // 优惠券类型
        request.getInput().setType(20);

        NetManager.i().postMsgWithAsync(request,
                new NRL<GetCouponTypeResponse>(GetCouponTypeResponse.class) {

                    @Override
                    public void onReceive(GetCouponTypeResponse response) {
                        if (response.getRespCode() == 200) {
                            if (response.getCouponList() != null) {
                                mCouponList = response.getCouponList();
                            }
                        }

                        if (mListener != null) {
                            mListener.onRefreshCouponList(response.getRespCode() == 200,
                                    SocialConstants.getErrorMsg(response.getRespCode()));
                        }
                    }

                    @Override
                    public void onNetFailed() {
                        // Unlike refresh, a network failure here reaches the listener.
                        if (mListener != null) {
                            mListener.onNetFailed();
                        }
                    }
                });
    }

    public interface IRecommendController {
        void onRefresh(boolean isSuccess, String error);

        void onRefreshCouponList(boolean isSuccess, String error);

        void onNetFailed();
    }

    @Override
    public void onDestroy() {
        // Clears the listener; the stored total and list keep their values.
        mListener = null;
    }
}
