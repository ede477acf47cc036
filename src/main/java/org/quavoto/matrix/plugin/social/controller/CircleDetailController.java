/*
 * Loads and holds the detail of one circle, checks its status and sends join requests for it.
 * refresh fetches the circle through AppCacheManager, recomputes its distance from the cached
 * user's location and keeps it as mCircle. It then writes the circle back and copies its fields
 * onto any cached copies registered for the same id. refreshCircleState and JoinCircle each post
 * one request and pass the outcome to the listener; only the status check stores anything, in
 * mCircleStatus. getCircle publishes mCircle into AppCacheManager's detail slot, which onDestroy
 * empties along with the listener.
 */
package org.quavoto.matrix.plugin.social.controller;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.CircleCheckExistRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CircleCheckExistResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.JoinCircleRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.JoinCircleResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleJoinMsg;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;

public class CircleDetailController extends SController {

    public static final String                   TAG                     = "CircleDetailController ";

    /**
     * Id of the shown circle; refresh narrows it to int for its AppCacheManager calls.
     */
    private long mCircleId = 0;
    private Circle              mCircle = null;
    /**
     * Stays -188 until refreshCircleState gets a 200 reply.
     */
    private int                 mCircleStatus = -188;

    private ICircleDetailControllerListener mListener               = null;

    public interface ICircleDetailControllerListener {

        public void onJoinCircle( boolean result, String msg );

        public void onNetFailed();

        public void onRefresh( boolean isSuccess, String msg );

        public void onRefreshCircleState( boolean isSuccess, String msg, int status );
    }

    public CircleDetailController( ICircleDetailControllerListener listener, long circleId) {
        this.mListener = listener;
        this.mCircleId = circleId;
    }

    /**
     * Publishes mCircle into the detail slot of AppCacheManager, which onDestroy clears; it is
     * null before the first successful refresh.
     */
    public Circle getCircle() {
        AppCacheManager.instance().setmEachCircleDetail(mCircle);
        return mCircle;
    }

    public long getCircleId() {
        return mCircleId;
    }

    public int getCircleStatus() {
        return mCircleStatus;
    }

    /**
     * Asks the server for the circle's current status. Only a 200 reply updates mCircleStatus, but
     * the listener receives response.getStatus() in every case. On a non-200 reply the status
     * passed on is whatever the response carried, while getCircleStatus keeps the old value.
     */
    public void refreshCircleState() {
        CircleCheckExistRequest request = new CircleCheckExistRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession( PrefManager.instance().getSession() );
        CircleCheckExistRequest.INPUT input = request.getInput();
        input.setCircleId(mCircleId);
        NetManager.i().postMsgWithAsync(request,
                new NRL<CircleCheckExistResponse>( CircleCheckExistResponse.class ) {
                    @Override
                    public void onNetFailed() {
                        if (mListener != null) {
                            mListener.onNetFailed();
                        }
                    }

                    @Override
                    public void onReceive(CircleCheckExistResponse response) {
                        if (response.getRespCode() == 200) {
                            mCircleStatus = response.getStatus();
                        }

                        if (mListener != null) {
                            mListener.onRefreshCircleState(response.getRespCode() == 200,
                                    SocialConstants.getErrorMsg(response.getRespCode()),
                                    response.getStatus());
                        }
                    }
                });
    }

    /**
     * Fetches the circle through AppCacheManager.getCircleFromHttp, then reads the result back
     * from the cache rather than from the callback.
     */
    public void refresh() {
        AppCacheManager.getCircleFromHttp( (int)mCircleId,
                new AppCacheManager.IAppCacheManager() {

                    @Override
                    public void onRefresh(boolean result, String msg) {
                        if (result) {
                            Circle circle = AppCacheManager.instance()
                                    .getCircleByCircleIdWithNoExpire(mCircleId);
                            LOGD(TAG + "需要更新");
                            LOGD(TAG + "circle = " + JSON.toJSONString(circle));
                            // Distance is recomputed from the cached user's coordinates and the
                            // circle's own.
                            double distance = MixHelper
                                                      .getDistanceFromTwoLaLon(
                                                                               CacheManager
                                                                                          .instance()
                                                                                          .getUser()
                                                                                          .getLatitude(),
                                                                               CacheManager
                                                                                          .instance()
                                                                                          .getUser()
                                                                                          .getLongitude(),
                                                                               circle.getLatitude(),
                                                                               circle.getLongitude());
                            circle.setDistance(distance);
                            circle.setOwner(circle.getOwner());
                            mCircle = circle;

                            // The circle with its new distance is written back before the copies
                            // below are updated.
                            AppCacheManager.instance().updateCircle(circle);

                            // Each cached copy registered for this id gets the fresh fields; a
                            // null or empty result skips the loop.
                            ArrayList<Circle> cList = AppCacheManager.instance().getNeedRefreshCircle((int)mCircleId);
                            if ( cList == null || cList.size() == 0 ) {
                            } else {
                                for ( Circle c : cList ) {
                                    c.setCircleName(circle.getCircleName());
                                    c.setBrief(circle.getBrief());
                                    c.setCover(circle.getCover());
                                    c.setDistance(circle.getDistance());
                                    c.setStatus(circle.getStatus());
                                    c.setMaxNum(circle.getMaxNum());
                                    c.setMemberNum(circle.getMemberNum());
                                    // When the fresh circle has no members, the copy ends with an
                                    // empty, non-null member list.
                                    if ( circle.getMembers() == null || circle.getMembers().size() == 0 ) {
                                        if ( c.getMembers() == null ) {
                                            c.setMembers( new ArrayList<UserInfo>());
                                        }
                                        if ( c.getMembers().size() != 0 ) {
                                            c.getMembers().clear();
                                        }
                                    } else {
                                        // Members go into mems before the target list is cleared,
                                        // so if c and circle share one member list, the clear
                                        // cannot wipe the source.
                                        ArrayList<UserInfo> mems = new ArrayList<UserInfo>();
                                        for ( UserInfo uT : circle.getMembers() ) {
                                            mems.add( uT );
                                        }
                                        if ( c.getMembers() == null ) {
                                            c.setMembers( new ArrayList<UserInfo>());
                                        }
                                        if ( c.getMembers().size() != 0 ) {
                                            c.getMembers().clear();
                                        }
                                        c.getMembers().addAll(mems);
                                    }
                                }
                            }
                            LOGD(TAG + "circle = " + JSON.toJSONString(circle));
                            LOGD(TAG + "mCircle = " + JSON.toJSONString(mCircle));
                        }
                        // Also called for failed fetches, with result false and the cache's
                        // message.
                        if (mListener != null) {
                            mListener.onRefresh(result, msg);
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

    /**
     * Sends the join message as given. The result only reaches the listener and changes neither
     * mCircle nor mCircleStatus.
     */
    public void JoinCircle( CircleJoinMsg circleJoinMsg ) {
        JoinCircleRequest request = new JoinCircleRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setMsg(circleJoinMsg);
        NetManager.i().postMsgWithAsync(request,
                new NRL<JoinCircleResponse>(JoinCircleResponse.class) {

                    @Override
                    public void onNetFailed() {
                        if (mListener != null) {
                            mListener.onNetFailed();
                        }
                    }

                    @Override
                    public void onReceive(JoinCircleResponse response) {
                        if (mListener != null) {
                            mListener.onJoinCircle(response.getRespCode() == 200,
                                    SocialConstants.getErrorMsg(response
                                            .getRespCode()));
                        }
                    }
                });

    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // Drops the listener so later replies produce no callbacks, and clears the detail slot set
        // by getCircle.
        mListener = null;
        AppCacheManager.instance().setmEachCircleDetail(null);
    }

}
