/*
 * Backs the detail screen of one circle post: it pages the post's replies and the list of users
 * who liked it, adds and deletes replies, deletes the post, and toggles the current user's like.
 * The post passed to the constructor supplies the dynamic and circle ids used by every request,
 * and it is changed in place when the reply count or like state changes. Reply paging uses the
 * same m_bInLoad and m_bRefresh guard as the list controller: toRefreshList or toMoreList sets the
 * flags, and the response handler reads and clears them. Each response updates local state first
 * and then calls the listener, which is dropped in onDestroy.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.DelCircleDynamicReplyRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.DelCircleDynamicReplyResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.DelCircleDynamicRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.DelCircleDynamicResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleDynamicReplysRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleDynamicReplysResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserDynamicReplysResponse.LovePerson;
import org.quavoto.matrix.plugin.social.data.net.msg.ReplyCircleDynamicRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ReplyCircleDynamicResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.UpdateCircleDynamicLaudRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.UpdateCircleDynamicLaudResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamicReply;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 圈子信息详情控制类
 *
 */
public class CircleMessageDetailController extends SController {
    /**
     * m_lCircleId is taken from the dynamic and sent in the reply, reply-delete and delete
     * requests.
     */
    private CircleDynamic mCircleDynamic = null;
    /**
     * Copied from the post in the constructor, and left at 0 when the post is null.
     */
    private long m_lDynamicId;
    private long m_lCircleId;

    /**
     * Callbacks run after the controller's lists and the post have already been updated.
     */
    public interface ICircleMessageDetailControllerListener {
        /**
         * 加载完毕回调
         */
        void onLoadOver(boolean bLastPage);

        /**
         * 获得圈子的评论
         */
        void onGetCircleDynamicReplys(boolean bSuccess, String msg);

        /**
         * 评论圈子动态的回调
         */
        void onReplyCircleDynamic(boolean bSuccess, String msg);

        /**
         * 删除圈子动态的回调
         */
        void onDelCircleDynamic(boolean bSuccess, String msg);

        /**
         * 删除圈子动态评论的回调
         */
        void onDelCircleDynamicReply(boolean bSuccess, String msg);

        /**
         * 点赞和取消点赞回调
         */
        void onToLikeOrCancel(boolean bSuccess, String msg);

        /**
         * 网络错误
         */
        void onNetFailed();
    }

    private ICircleMessageDetailControllerListener mListener = null;

    // 评论数组
    private ArrayList<CircleDynamicReply> mCirDyReplyList = new ArrayList<>();

    /**
     * Replaced with the like list from each successful reply fetch, and also edited locally by
     * toLikeOrCancel so the UI can show the change without refetching.
     */
    private ArrayList<LovePerson> mLaudUser = new ArrayList<>();

    /**
     * A null dynamic leaves both ids at 0, but toLikeOrCancel still reads mCircleDynamic directly,
     * so it needs a non-null post.
     */
    public CircleMessageDetailController(ICircleMessageDetailControllerListener listener, CircleDynamic dynamic) {
        mListener = listener;
        mCircleDynamic = dynamic;
        if (mCircleDynamic != null) {
            m_lDynamicId = mCircleDynamic.getId();
            m_lCircleId = mCircleDynamic.getCircleId();
        }
    }

    public long getDynamicId() {
        return m_lDynamicId;
    }

    public CircleDynamic getCircleDynamic() {
        return mCircleDynamic;
    }

    public ArrayList<CircleDynamicReply> getCircleDynamicReplyList() {
        return mCirDyReplyList;
    }

    public ArrayList<LovePerson> getLaudUserList() {
        return mLaudUser;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        mListener = null;
    }

    // 是刷新，还是获取更多
    private boolean m_bRefresh = false;

    // 正在加载数据
    private boolean m_bInLoad = false;

    /**
     * 刷新回复列表
     */
    public void toRefreshList() {
        if (!m_bInLoad) {
            m_bInLoad = true;
            m_bRefresh = true;
            getCircleDynamicReplys(0);
        }

    }

    /**
     * 加载回复列表
     */
    public void toMoreList() {
        if (!m_bInLoad) {
            m_bInLoad = true;
            m_bRefresh = false;
            if (0 != mCirDyReplyList.size()) {
                // Paging cursor: the id of the last reply held goes out as minId to get the
                // replies after it.
                getCircleDynamicReplys(mCirDyReplyList.get(mCirDyReplyList.size() - 1).getId());
            } else {
                getCircleDynamicReplys(0);
            }
        }
    }

    /**
     * 获得圈子动态评论
     */
    public void getCircleDynamicReplys(long minId) {
        GetCircleDynamicReplysRequest request = new GetCircleDynamicReplysRequest();
        request.setSkyId(CacheManager.instance().getUser().getSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setDynamicId(m_lDynamicId);
        request.setMinId(minId);

        NetManager.i().postMsgWithAsync(request, new NRL<GetCircleDynamicReplysResponse>(GetCircleDynamicReplysResponse.class) {
            @Override
            public void onReceive(GetCircleDynamicReplysResponse response) {
                boolean bLoadOver = false;

                if (response.getRespCode() == 200) {
                    // A null or empty page marks the end without touching the reply list, even on
                    // a refresh.
                    if (response.getCircleDynamicReplys() == null || response.getCircleDynamicReplys().size() == 0) {
                        bLoadOver = true;
                    } else {
                        // 获取更多
                        if (!m_bRefresh) {
                            bLoadOver = false;
                        } else {
                            // On a refresh the old replies are cleared only once a non-empty page
                            // has arrived.
                            mCirDyReplyList.clear();
                            bLoadOver = false;
                        }

                        mCirDyReplyList.addAll(response.getCircleDynamicReplys());
                    }

                    // Runs on every successful response, including load-more pages and empty
                    // pages, so the like list always matches the latest response. If that response
                    // has no like users, the list ends up empty.
                    mLaudUser.clear();
                    if(response.getLaudUser() != null && response.getLaudUser().size() != 0){
                        mLaudUser.addAll(response.getLaudUser());
                    }
                }

                // Both flags are reset before the callbacks, so the listener may start another
                // load from inside them.
                m_bInLoad = false;
                m_bRefresh = false;
                if (mListener != null) {
                    mListener.onLoadOver(bLoadOver);
                    mListener.onGetCircleDynamicReplys(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                // Only the in-load flag is cleared; the next toRefreshList or toMoreList sets
                // m_bRefresh again.
                m_bInLoad = false;
                if (mListener != null) {
                    mListener.onLoadOver(false);
                    mListener.onNetFailed();
                }
            }
        });
    }

    /**
     * 回复圈子动态
     */
    public void replyCircleDynamic(CircleDynamicReply circleDynamicReply) {
        ReplyCircleDynamicRequest request = new ReplyCircleDynamicRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setCircleDynamicReply(circleDynamicReply);
        // The circle id comes from the post given to the constructor, narrowed to int.
        request.setCircleId((int) m_lCircleId);

        NetManager.i().postMsgWithAsync(request, new NRL<ReplyCircleDynamicResponse>(ReplyCircleDynamicResponse.class) {
            @Override
            public void onReceive(ReplyCircleDynamicResponse response) {
                if (response.getRespCode() == 200) {
                    if (response.getCircleDynamicReply() != null) {
                        ArrayList<CircleDynamicReply> list = mCirDyReplyList;
                        // The new reply returned by the server goes at index 0, the top of the
                        // list. The post's reply count rises only when that reply object is
                        // present.
                        list.add(0, response.getCircleDynamicReply());
                        CircleDynamic dy = mCircleDynamic;
                        if (dy != null) {
                            dy.setReplyNum(dy.getReplyNum() + 1);
                        }
                    }
                }
                if (mListener != null) {
                    mListener.onReplyCircleDynamic(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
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
     * 删除圈子动态评论
     */
    public void delCircleDynamicReply(final long dynamicReplyId) {
        DelCircleDynamicReplyRequest request = new DelCircleDynamicReplyRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setCircleId((int) m_lCircleId);
        request.setDynamicId(m_lDynamicId);
        request.setDynamicReplyId(dynamicReplyId);

        NetManager.i().postMsgWithAsync(request, new NRL<DelCircleDynamicReplyResponse>(DelCircleDynamicReplyResponse.class) {
            @Override
            public void onReceive(DelCircleDynamicReplyResponse response) {
                if (response.getRespCode() == 200) {

                    ArrayList<CircleDynamicReply> list = mCirDyReplyList;
                    // 从列表中删除
                    for (int i = 0; i < list.size(); i++) {
                        // Only the first reply with a matching id is removed, and the break ends
                        // the loop right after the removal.
                        if (dynamicReplyId == list.get(i).getId()) {
                            list.remove(i);
                            break;
                        }
                    }
                    // Runs after any successful response, whether or not the reply was found in
                    // the local list.
                    CircleDynamic dy = mCircleDynamic;
                    if (dy != null) {
                        dy.setReplyNum(dy.getReplyNum() - 1);
                    }
                }

                if (mListener != null) {
                    mListener.onDelCircleDynamicReply(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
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
     * 删除圈子动态
     */
    public void delCircleDynamic() {
        DelCircleDynamicRequest request = new DelCircleDynamicRequest();
        request.setSkyId(CacheManager.instance().getUser().getSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setCircleId((int) m_lCircleId);
        request.setDynamicId(m_lDynamicId);

        NetManager.i().postMsgWithAsync(request, new NRL<DelCircleDynamicResponse>(DelCircleDynamicResponse.class) {
            @Override
            public void onReceive(DelCircleDynamicResponse response) {
                if (response.getRespCode() == 200) {
                    // Removes the post from the list shared through CacheManager, not from any
                    // list held by this controller, so other screens that read that cache stop
                    // showing it.
                    ArrayList<CircleDynamic> list = CacheManager.instance().getmCircleDynamicList();
                    if(list != null){
                        for (CircleDynamic t : list) {
                            if(t.getId() == m_lDynamicId){
                                // The break must follow the remove: going on with the for-each
                                // after changing the ArrayList would throw
                                // ConcurrentModificationException.
                                list.remove(t);
                                break;
                            }
                        }
                    }
                }
                if (mListener != null) {
                    mListener.onDelCircleDynamic(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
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
     * 点赞和取消点赞
     */
    public void toLikeOrCancel() {
        UpdateCircleDynamicLaudRequest request = new UpdateCircleDynamicLaudRequest();
        request.setSkyId(CacheManager.instance().getUser().getSkyId());
        request.getInput().setDynamicId(m_lDynamicId);
        // Opt 1 likes the post when laudid is 0, and 2 removes the like. This line reads
        // mCircleDynamic directly, so the post must not be null.
        request.getInput().setOpt(mCircleDynamic.getLaudid() == 0 ? 1 : 2);

        NetManager.i().postMsgWithAsync(request, new NRL<UpdateCircleDynamicLaudResponse>(UpdateCircleDynamicLaudResponse.class) {

            @Override
            public void onReceive(UpdateCircleDynamicLaudResponse response) {
                if (response.getRespCode() == 200) {
                    // The toggle uses the post's like state when the response arrives, and it
                    // changes that same object, so any screen holding the post sees the new count.
                    if (mCircleDynamic.getLaudid() == 0) {
                        mCircleDynamic.setLaudid(1);
                        mCircleDynamic.setCountlaud(mCircleDynamic.getCountlaud() + 1);
                        // Checks whether the current user's sky id is already in the like list, so
                        // one successful like never adds the user twice.
                        boolean bHas = false;
                        if (mLaudUser.size() != 0) {
                            for (LovePerson l : mLaudUser) {
                                if (l.getSkyid() == CacheManager.instance().getUser().getSkyId()) {
                                    bHas = true;
                                    break;
                                }
                            }
                        }
                        if(!bHas) {
                            LovePerson lovePer = new LovePerson();
                            lovePer.setSkyid(CacheManager.instance().getUser().getSkyId());
                            lovePer.setSex(CacheManager.instance().getUser().getSex());
                            lovePer.setHeadurl(CacheManager.instance().getUser().getHeadUrl());
                            // Inserted at index 0 so the current user shows first among the
                            // likers.
                            mLaudUser.add(0, lovePer);
                        }
                    } else {
                        mCircleDynamic.setLaudid(0);
                        // Floored at zero: a count of 0 stays 0 after an unlike.
                        mCircleDynamic.setCountlaud(Math.max(0, mCircleDynamic.getCountlaud() - 1));
                        if (mLaudUser.size() != 0) {
                            for (LovePerson l : mLaudUser) {
                                if (l.getSkyid() == CacheManager.instance().getUser().getSkyId()) {
                                    // At most one entry is removed, and the break right after the
                                    // remove keeps the for-each from going on over a changed list.
                                    mLaudUser.remove(l);
                                    break;
                                }
                            }
                        }
                    }
                }

                if (mListener != null) {
                    mListener.onToLikeOrCancel(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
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
