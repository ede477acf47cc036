/*
 * Pages through a list of circles of one type for a sky id and mirrors the rows into
 * AppCacheManager. listRefreshData and listGetMoreData set the page number, the clear-on-reply
 * flag and the busy flag, then call refresh, which posts a request with the cached user's
 * location. The reply stamps status 1 on each circle, pushes its fields onto cached copies with
 * the same id, appends the page and reports to the listener. The three getters hand out the same
 * live list while publishing it into one of three cache slots, and onDestroy clears the slot that
 * matches the type. buildCircleStatus is a separate request that only reports its response code.
 */
package org.quavoto.matrix.plugin.social.controller;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.BuildCircleStatusRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.BuildCircleStatusResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class CircleController extends SController {

    private static final String           TAG                        = "CircleController ";

    /**
     * Sky id whose circles are listed; 0 means the logged-in user from CacheManager.
     */
    private long                          mGetSkyId                  = 0;
    /**
     * List type sent with every request; onDestroy also uses it to pick which AppCacheManager slot
     * to clear (0, 1 or 2).
     */
    private int                           m_iType                    = 0;
    /**
     * Set by listRefreshData so that the next reply clears m_circleShowList before appending; the
     * first reply resets it.
     */
    private boolean                       m_bNeedRefresh             = false;
    private int                           m_iPageId                  = 1;
    /**
     * Guards against overlapping list requests: both list entry points return early while it is
     * true, and both callbacks of refresh clear it.
     */
    private boolean                       m_bGettingData             = false;
    private ArrayList<Circle>             m_circleShowList           = new ArrayList<Circle>();

    private ICircleControllerListener     listener                   = null;

    public interface ICircleControllerListener {

        public void onBuildCircleStatus(int respCode, String msg);

        public void onLoadOver(boolean isOver);

        public void onNetFailed();

        public void onRefresh(boolean result, String msg);
    }

    public CircleController(ICircleControllerListener listener,
                            int type) {
        this.listener = listener;
        m_iType = type;
    }

    /**
     * Starts over from page 1. The list itself is cleared only when the reply arrives, so the old
     * rows stay in place meanwhile.
     */
    public void listRefreshData() {
        if (m_bGettingData) {
            return;
        }
        m_bNeedRefresh = true;
        m_iPageId = 1;
        m_bGettingData = true;
        this.refresh();
    }

    /**
     * Advances the page before the request; a network failure rolls it back, so the next call asks
     * for the failed page again.
     */
    public void listGetMoreData() {
        if (m_bGettingData) {
            return;
        }
        m_bNeedRefresh = false;
        m_iPageId = m_iPageId + 1;
        m_bGettingData = true;
        this.refresh();
    }

    /**
     * Drops every circle whose status is not 1, the value refresh stamps on each received circle.
     * Matches are collected first and removed afterwards, because removing inside the for-each
     * loop would throw ConcurrentModificationException.
     */
    public void clearDeletedCircle() {
        ArrayList<Circle> cDe = new ArrayList<Circle>();
        for (Circle c : m_circleShowList) {
            if (c.getStatus() != 1) {
                cDe.add(c);
            }
        }
        if (cDe.size() != 0) {
            LOGW(TAG + "现在删除了以下圈子");
            LOGW("--------" + JSON.toJSONString(cDe));
            for (Circle c : cDe) {
                m_circleShowList.remove(c);
            }
        }
    }

    /**
     * Publishes the live list into the nearby-circle slot of AppCacheManager and returns it;
     * onDestroy clears this slot only when m_iType is 0.
     */
    public ArrayList<Circle> getAllCilcleList() {
        AppCacheManager.instance().setmNearByCircleList(m_circleShowList);
        return m_circleShowList;
    }

    public void setGetSkyId(long skyId) {
        mGetSkyId = skyId;
    }



    /**
     * Same list as getAllCilcleList, published into the slot that onDestroy clears when m_iType is
     * 1.
     */
    public ArrayList<Circle> getMyAddCircleList() {
        AppCacheManager.instance().setmNearByMyAddCircleList(m_circleShowList);
        return m_circleShowList;
    }

    /**
     * Same list again, published into the slot that onDestroy clears when m_iType is 2.
     */
    public ArrayList<Circle> getMyCreateCircleList() {
        AppCacheManager.instance()
                               .setmNearByMyCreateCircleList(m_circleShowList);
        return m_circleShowList;
    }

    /**
     * Builds a page request from the current paging fields and the cached user's coordinates.
     * Callers set m_iPageId, m_bNeedRefresh and m_bGettingData before calling it.
     */
    protected void refresh() {

        GetCircleListRequest request = new GetCircleListRequest();
        long skyId = mGetSkyId;
        // An id of 0 falls back to the cached user's own id.
        if (skyId == 0) {
            skyId = CacheManager.instance().getUser().getSkyId();
        }
        request.setSkyId(skyId);
        request.setSession(PrefManager.instance().getSession());
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        request.setType(m_iType);
        request.setPage(m_iPageId);
        NetManager.i().postMsgWithAsync(request,
                new NRL<GetCircleListResponse>(GetCircleListResponse.class) {
                    @Override
                    public void onNetFailed() {
                        m_bGettingData = false;
                        // Only a load-more is rolled back, so a retry asks for the same page; a
                        // failed refresh keeps page 1. For example, moving from page 3 to 4 and
                        // failing leaves m_iPageId at 3.
                        if (!m_bNeedRefresh && m_iPageId > 1) {
                            m_iPageId = m_iPageId - 1;
                        }

                        if (listener != null) {
                            listener.onLoadOver(false);
                            listener.onNetFailed();
                        }

                    }

                    @Override
                    public void onReceive(GetCircleListResponse response) {
                        m_bGettingData = false;
                        // The clear happens for any reply, including a non-200 one, and before the
                        // new rows are added.
                        if (m_bNeedRefresh) {
                            m_bNeedRefresh = false;
                            m_circleShowList.clear();

                        }
                        // On a non-200 reply no onLoadOver is sent and the advanced page number is
                        // kept; only onRefresh(false, ...) reports it.
                        if (response.getRespCode() == 200) {
                            if (response.getCircles() != null) {
                                for (Circle cir : response.getCircles()) {
                                    // Every received circle is stamped with status 1, which keeps
                                    // it through clearDeletedCircle.
                                    cir.setStatus(1);

                                    // 正好是要更新的圈子 立刻刷新列表
                                    ArrayList<Circle> reList = AppCacheManager
                                                                   .instance()
                                                                   .getNeedRefreshCircle(cir.getId());
                                    // Copies the fresh fields onto each cached copy registered for
                                    // this id, so objects held elsewhere under that id show the
                                    // new values.
                                    if (reList != null && reList.size() != 0) {
                                        for (Circle c : reList) {
                                            c.setCover(cir.getCover());
                                            c.setCircleName(cir.getCircleName());
                                            c.setBrief(cir.getBrief());
                                            c.setDistance(cir.getDistance());
                                            c.setMemberNum(cir.getMemberNum());
                                            c.setBrief(cir.getBrief());
                                            c.setStatus(cir.getStatus());
                                        }
                                    }

                                    // 这里有更新过了
                                    AppCacheManager
                                            .instance()
                                            .getmAllCircle()
                                            .resetExpire(
                                                    (long) cir.getId(),
                                                    0L);
                                }
                                // Paging ends only on an empty page here. A page of any non-zero
                                // size, even a short one, reports onLoadOver(false).
                                m_circleShowList.addAll(response.getCircles());
                                if (listener != null) {
                                    if (response.getCircles().size() == 0) {
                                        listener.onLoadOver(true);
                                    } else {
                                        listener.onLoadOver(false);
                                    }
                                }
                            } else {
                                // A null circle list on a 200 reply is treated as the end of
                                // paging.
                                if (listener != null) {
                                    listener.onLoadOver(true);
                                }
                            }
                        }
                        // In every reply onRefresh comes after any onLoadOver, and it reports
                        // success only for code 200.
                        if (listener != null) {
                            listener.onRefresh(
                                    response.getRespCode() == 200,
                                    SocialConstants.getErrorMsg(response
                                            .getRespCode()));
                        }
                    }
                });
    }

    /**
     * Independent of paging: it does not touch m_bGettingData or the list. It hands the raw
     * response code and its message to onBuildCircleStatus.
     */
    public void buildCircleStatus() {
        BuildCircleStatusRequest request = new BuildCircleStatusRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        NetManager
                .i()
                .postMsgWithAsync(
                                  request,
                                  new NRL<BuildCircleStatusResponse>(
                                                                     BuildCircleStatusResponse.class) {
                                      @Override
                                      public void onNetFailed() {
                                          if (listener != null) {
                                              listener.onNetFailed();
                                          }

                                      }

                                      @Override
                                      public void onReceive(
                                              BuildCircleStatusResponse response) {
                                          if (listener != null) {
                                              listener.onBuildCircleStatus(response
                                                                                   .getRespCode(),
                                                                           SocialConstants
                                                                                   .getErrorMsg(response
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
        // Nulls the listener so replies arriving later produce no callbacks, then clears the
        // AppCacheManager slot that matches the list type. Any other type leaves all three slots
        // untouched.
        listener = null;
        if (m_iType == 0) {
            AppCacheManager.instance().setmNearByCircleList(null);
        } else if (m_iType == 1) {
            AppCacheManager.instance().setmNearByMyAddCircleList(null);
        } else if (m_iType == 2) {
            AppCacheManager
                           .instance()
                           .setmNearByMyCreateCircleList(null);
        }

    }

}
