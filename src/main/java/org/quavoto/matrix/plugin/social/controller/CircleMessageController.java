/*
 * Loads a circle's list of posts page by page and lets the user delete a post or like and unlike
 * one, each through one async network request. toRefreshList and toMoreList share the m_bInLoad
 * and m_bRefresh flags: the first flag blocks a second page load while one is running, and the
 * second tells the response handler whether to replace the list or append to it. Each response
 * updates mCircleDynamicList or the passed CircleDynamic first, and only then calls the listener,
 * so the UI reads state that has already changed. Clearing the listener in onDestroy makes later
 * responses update data without calling back.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.DelCircleDynamicRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.DelCircleDynamicResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleDynamicsRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleDynamicsResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.UpdateCircleDynamicLaudRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.UpdateCircleDynamicLaudResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 圈子信息控制类
 *
 */
public class CircleMessageController extends SController {

    public interface ICircleMessageControllerListener {
        /**
         * 获得圈子信息列表
         */
        void onGetCircleDynamics(boolean bSuccess, String msg);

        /**
         * 删除圈子动态的回调
         */
        void onDelCircleDynamic(boolean bSuccess, String msg, int iPosition);

        /**
         * 加载完毕回调
         */
        void onLoadOver(boolean bLastPage);

        /**
         * 点赞动态的回调
         */
        void onToLikeOrCancel(boolean bSuccess, String msg, CircleDynamic dy);

        /**
         * 网络错误
         */
        void onNetFailed();
    }

    /**
     * Set back to null by onDestroy, and every callback checks it for null, so a response that
     * arrives after destroy changes the data but notifies no one.
     */
    private ICircleMessageControllerListener mListener = null;

    // 动态数组
    private ArrayList<CircleDynamic> mCircleDynamicList = new ArrayList<>();
    /**
     * Kept as a long, but narrowed with an int cast each time it goes into the list and delete
     * requests.
     */
    private long mCircleId = 0;
    private String circleName = "";

    private String circleImg ="";
    /**
     * Only stores the values; nothing is loaded until toRefreshList or toMoreList is called.
     */
    public CircleMessageController(ICircleMessageControllerListener listener, long circleId, String circleName, String circleImg) {
        mListener = listener;
        mCircleId = circleId;
        this.circleName = circleName;
        this.circleImg = circleImg;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        mListener = null;
    }

    /**
     * Returns the live list that the response handlers clear, append to and remove from, not a
     * copy.
     */
    public ArrayList<CircleDynamic> getCircleDynamicsList() {
        return mCircleDynamicList;
    }

    public long getCircleId() {
        return mCircleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getCircleImg() {
        return circleImg;
    }

    // 加载列表
    private boolean m_bInLoad = false;

    // 是刷新，还是获取更多
    private boolean m_bRefresh = true;

    /**
     * 刷新
     */
    public void toRefreshList() {
        // A call made while a load is still running is dropped without any callback.
        if (!m_bInLoad) {
            m_bInLoad = true;
            m_bRefresh = true;
            // A minId of 0 asks for the first page.
            getCircleDynamics(0);
        }

    }

    /**
     * 加载更多
     */
    public void toMoreList() {
        if (!m_bInLoad) {
            m_bInLoad = true;
            m_bRefresh = false;
            if (0 != mCircleDynamicList.size()) {
                // Paging cursor: the id of the last post held is sent as minId, so the next page
                // comes after it. With posts 30, 29, 28 held, the request carries 28.
                getCircleDynamics(mCircleDynamicList.get(mCircleDynamicList.size() - 1).getId());
            } else {
                getCircleDynamics(0);
            }
        }
    }

    /**
     * 获得圈子信息列表
     */
    public void getCircleDynamics(long minId) {
        GetCircleDynamicsRequest request = new GetCircleDynamicsRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setCircleId((int) mCircleId);
        // 纬度
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        // 经度
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        request.setMinId(minId);

        NetManager.i().postMsgWithAsync(request, new NRL<GetCircleDynamicsResponse>(GetCircleDynamicsResponse.class) {
            @Override
            public void onReceive(GetCircleDynamicsResponse response) {
                boolean bLoadOver = false;
                // Any code other than 200 leaves the list as it was.
                if (response.getRespCode() == 200) {
                    // 如果没有数据，表示加载完毕了
                    if (response.getCircleDynamics() == null || response.getUserInfos() == null) {
                        bLoadOver = true;
                    } else {

                        // 获取更多
                        if (!m_bRefresh) {
                            bLoadOver = false;
                        } else {
                            // On a refresh the list is cleared only here, once data has arrived,
                            // so the old posts stay on screen until then.
                            mCircleDynamicList.clear();
                            bLoadOver = false;
                        }

                        mCircleDynamicList.addAll(response.getCircleDynamics());

                        // 填充头像
                        ArrayList<CircleDynamic> list = mCircleDynamicList;
                        HashMap<String, UserInfo> users = response.getUserInfos();
                        // Every item in the whole list is refilled, not just the new page. An item
                        // whose sky id is not a key in this response's user map keeps the details
                        // it already holds.
                        for (int i=0;i<list.size();i++) {
                            // The map is keyed by the sky id as text, so the numeric id is turned
                            // into a string with + "".
                            if (users.get(list.get(i).getSkyId() + "") == null) {
                                continue;
                            }
                            list.get(i).setHeadUrl(users.get(list.get(i).getSkyId()+"").getHeadUrl());
                            list.get(i).setNickName(users.get(list.get(i).getSkyId() + "").getNickName());
                            list.get(i).setSex(users.get(list.get(i).getSkyId() + "").getSex());
                            list.get(i).setBirthday(users.get(list.get(i).getSkyId() + "").getBirthday());
                        }

                        // An empty but non-null page still ran the loop above, refreshing user
                        // details on the posts already held, before it reports the end.
                        if (response.getCircleDynamics().size() == 0) {
                            bLoadOver = true;
                        }
                    }
                } else {
                    // A failed response code is not treated as the end, so the UI can still ask
                    // for more.
                    bLoadOver = false;
                }
                
                if (mListener != null) {
                    // Called while m_bInLoad is still true, so a toMoreList made inside this
                    // callback is ignored.
                    mListener.onLoadOver(bLoadOver);
                }

                m_bRefresh = false;
                // Both flags are reset before onGetCircleDynamics, so the listener can start a new
                // load from inside that callback.
                m_bInLoad = false;

                if (mListener != null) {
                    mListener.onGetCircleDynamics(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                // m_bRefresh is not reset here; the next toRefreshList or toMoreList sets it
                // again.
                m_bInLoad = false;
                if (mListener != null) {
                    mListener.onLoadOver(false);
                    mListener.onNetFailed();
                }
            }
        });
    }

    /**
     * 删除圈子信息
     */
    public void delCircleDynamic(final long dynamicId) {
        DelCircleDynamicRequest request = new DelCircleDynamicRequest();
        request.setSkyId(CacheManager.instance().getUser().getSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setCircleId((int) mCircleId);
        request.setDynamicId(dynamicId);

        NetManager.i().postMsgWithAsync(request, new NRL<DelCircleDynamicResponse>(DelCircleDynamicResponse.class) {
            @Override
            public void onReceive(DelCircleDynamicResponse response) {
                // Stays -1 when the response fails. On a match it ends equal to the removed index,
                // because it goes up once for each item checked: a match at index 2 gives 2.
                int iPosition = -1;
                if (response.getRespCode() == 200) {

                    ArrayList<CircleDynamic> list = mCircleDynamicList;
                    // 从列表中删除，并通知界面位置
                    for (int i = 0; i < list.size(); i++) {
                        iPosition ++;
                        if (list.get(i).getId() == dynamicId) {
                            list.remove(i);
                            break;
                        }
                    }
                }
                if (mListener != null) {
                    mListener.onDelCircleDynamic(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()), iPosition);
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
     * 点赞和取消
     * @param dy
     */
    public void toLikeOrCancel(final CircleDynamic dy) {
        UpdateCircleDynamicLaudRequest request = new UpdateCircleDynamicLaudRequest();
        request.setSkyId(CacheManager.instance().getUser().getSkyId());
        request.getInput().setDynamicId(dy.getId());
        // Opt 1 is sent when laudid is 0 (not yet liked), and 2 otherwise.
        request.getInput().setOpt(dy.getLaudid() == 0 ? 1 : 2);

        NetManager.i().postMsgWithAsync(request, new NRL<UpdateCircleDynamicLaudResponse>(UpdateCircleDynamicLaudResponse.class) {

            @Override
            public void onReceive(UpdateCircleDynamicLaudResponse response) {
                if (response.getRespCode() == 200) {
                    // Flips according to the post's state when the response arrives, not when the
                    // request was made.
                    if (dy.getLaudid() == 0) {
                        dy.setLaudid(1);
                        dy.setCountlaud(dy.getCountlaud() + 1);
                    } else {
                        dy.setLaudid(0);
                        // The count is floored at zero, so a count of 0 stays 0 instead of
                        // becoming -1.
                        dy.setCountlaud(Math.max(0, dy.getCountlaud() - 1));
                    }
                }
                if (mListener != null) {
                    mListener.onToLikeOrCancel(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()), dy);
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
}
