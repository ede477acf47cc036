/*
 * Fetches nearby recommended users page by page and handles follow, say-hi and sending a chat
 * message. refresh posts the user's location and filters for m_iPageID. A successful page is kept
 * in userInfos and appended to the cache's near list, which is cleared first when
 * m_bNeedRefreshUserList is set. The same call copies the fresh fields onto any cached profile
 * with the same sky id. The caller moves through pages with setPageID and addPageID, and a failed
 * request steps the page back. followOrCancel and sayHi mark the cached near entry and, on
 * success, send a random canned text through the static sendMessage. sendMessage stores the text
 * through MsgManager and then notifies the message-list and header observers.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.imsg.cb.DBResultCallback;
import org.quavoto.matrix.plugin.imsg.impl.MyMessageImp;
import org.quavoto.matrix.plugin.imsg.manager.EventCode;
import org.quavoto.matrix.plugin.imsg.manager.MsgManager;
import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.FollowResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetRecomRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetRecomResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.UserNotifyRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.UserNotifyResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageTalk;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class nearby_friendController extends SController {

    private static final String TAG = "nearby_friendController ";

    private IFindControllerListener mListener = null;

    /**
     * Holds only the last page received. It stays null until the first successful refresh returns
     * a non-null list.
     */
    private ArrayList<UserInfo> userInfos;

    /**
     * When true, the next successful refresh clears the cached near list before inserting. Nothing
     * here resets it, so it stays set until the caller changes it.
     */
    private boolean m_bNeedRefreshUserList = false;

    /**
     * One-based page sent with each refresh. It is stepped back when a request fails.
     */
    private int m_iPageID = 1;

    public nearby_friendController(IFindControllerListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Returns the cache's accumulated near list across all pages, unlike getUserInfos, which holds
     * only the last page.
     */
    public ArrayList<UserInfo> getUserInfoList() {
        return AppCacheManager.instance().getNearUserInfo();
    }

    public void setNeedRefreshUserList(boolean b) {
        this.m_bNeedRefreshUserList = b;
    }

    public void setPageID(int pageID) {
        this.m_iPageID = pageID;
    }

    public void addPageID() {
        this.m_iPageID++;
    }

    public ArrayList<UserInfo> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(ArrayList<UserInfo> userInfos) {
        this.userInfos = userInfos;
    }


    public void refresh(int radius, int isAll, int sex, int order, int minAge, int maxAge, long lastLoginTime) {
        LOGD(TAG + "refresh START");
        GetRecomRequest msg = new GetRecomRequest();
        // Without a login the sky id is sent as 0, but the latitude and longitude are still read
        // from the cached user.
        msg.setSkyId(LoginCheck.isLogin() ? CacheManager.instance().getUser().getSkyId() : 0);
        msg.setSession(PrefManager.instance().getSession());
        msg.setLatitude(CacheManager.instance().getUser().getLatitude());
        msg.setLongitude(CacheManager.instance().getUser().getLongitude());
        msg.setSex(sex);
        msg.setRadius(radius);
        msg.setIsAll(0);
        msg.setPage(m_iPageID);
        msg.setOrder(order);
        msg.setMinAge(minAge);
        msg.setMaxAge(maxAge);

        NetManager.i().postMsgWithAsync(msg, new NRL<GetRecomResponse>(GetRecomResponse.class) {

            @Override
            public void onReceive(GetRecomResponse msg) {
                if (msg.getRespCode() == 200) {
                    if (msg.getUserInfos() != null) {
                        // The order matters: store the page, optionally clear the cache, then
                        // insert. The insert therefore always follows the clear, and the cache
                        // ends up holding at least this page.
                        nearby_friendController.this.setUserInfos(msg.getUserInfos());
                        if (m_bNeedRefreshUserList) {
                            AppCacheManager.instance().cleanNearUserInfo();
                        }
                        AppCacheManager.instance().insertNearUserInfoList(msg.getUserInfos());
                        // For each returned user already in the profile cache (looked up without
                        // expiry), ten fields are copied and the expiry is reset. Other screens
                        // holding that object see the update. Users not already cached are not
                        // added here.
                        for (UserInfo tmpUser : msg.getUserInfos()) {
                            UserInfo tmpUser2 = AppCacheManager.instance().getUserInfoBySkyIdWithNoExpire(tmpUser.getSkyId());
                            if (tmpUser2 != null) {
                                // 缓存一份数据用以实时更新
                                tmpUser2.setNickName(tmpUser.getNickName());
                                tmpUser2.setCityId(tmpUser.getCityId());
                                tmpUser2.setSignature(tmpUser.getSignature());
                                tmpUser2.setBirthday(tmpUser.getBirthday());
                                tmpUser2.setSex(tmpUser.getSex());
                                tmpUser2.setFollow(tmpUser.getFollow());
                                tmpUser2.setSayHi(tmpUser.getSayHi());
                                tmpUser2.setHeadUrl(tmpUser.getHeadUrl());
                                tmpUser2.setDistance(tmpUser.getDistance());
                                tmpUser2.setLastLoginTimeMillis(tmpUser.getLastLoginTimeMillis());
                                AppCacheManager.instance().resetExpireUserInfoBySkyId(tmpUser.getSkyId());
                            }
                        }
                        if (mListener != null) {
                            // A null or empty page reports loading as over. Any non-empty page
                            // reports more, even if it happens to be the last.
                            if (msg.getUserInfos().size() == 0) {
                                mListener.onLoadOver(true);
                            } else {
                                mListener.onLoadOver(false);
                            }
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onLoadOver(true);
                        }
                    }
                } else if (m_iPageID > 1) {
                    m_iPageID--;
                }

                // On any response, onRefresh follows the onLoadOver call made above.
                if (mListener != null) {
                    mListener.onRefresh(msg.getRespCode() == 200,
                            SocialConstants.getErrorMsg(msg.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                // Uses the same step-back as a failed response code. The listener then gets
                // onLoadOver(false) and onNetFailed.
                if (m_iPageID > 1) {
                    m_iPageID--;
                }
                if (mListener != null) {
                    mListener.onLoadOver(false);
                    mListener.onNetFailed();
                }
            }
        });
    }


    /**
     * The opt value is sent as given, but on success the cached flag becomes 1 only when follow is
     * 1 and 0 for any other value.
     */
    public void followOrCancel(final long skyId, final int follow) {
        FollowRequest msg = new FollowRequest();
        msg.setSkyId(CacheManager.instance().getUser().getSkyId());
        msg.setSession(PrefManager.instance().getSession());
        msg.setToSkyId(skyId);
        msg.setOpt(follow);

        NetManager.i().postMsgWithAsync(msg, new NRL<FollowResponse>(FollowResponse.class) {

            @Override
            public void onReceive(FollowResponse msg) {
                if (msg.getRespCode() == 200) {
                    // Only the near-list entry is updated. If it is absent, tmpUser is null and
                    // sendMessage logs a warning and sends nothing.
                    UserInfo tmpUser = AppCacheManager.instance().getEachNearUserInfoBySkyId(skyId);
                    if (tmpUser != null) {
                        tmpUser.setFollow(follow == 1 ? 1 : 0);
                    }
                    if (follow == 1) {
                        // Math.random() is in [0,1), so the truncated product lies between 0 and
                        // length-1. Example: a length of 4 with random 0.6 gives index 2.
                        int iRand = (int) (Math.random() * AppCommonInfo.m_czAttentionPerson.length);
                        AppCommonInfo.LOGD(TAG + "followOrCancel = follow : " + "iRand = " + iRand);
                        nearby_friendController.sendMessage(tmpUser, AppCommonInfo.m_czAttentionPerson[iRand]);
                    }
                }
                if (mListener != null) {
                    mListener.onFollowOrCancel(msg.getRespCode() == 200,
                            SocialConstants.getErrorMsg(msg.getRespCode()), follow, skyId);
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
     * Unlike followOrCancel, the sender's sky id comes from the stored last sky id rather than the
     * cached user. Type 1 is sent along with the sender's nickname, head URL and sex.
     */
    public void sayHi(final UserInfo userInfo) {
        UserNotifyRequest msg = new UserNotifyRequest();
        msg.setSkyId(PrefManager.instance().getLastSkyId());
        msg.setSession(PrefManager.instance().getSession());
        msg.setToSkyId(userInfo.getSkyId());
        msg.setType(1);
        msg.setNickName(CacheManager.instance().getUser().getNickName());
        msg.setHeadUrl(CacheManager.instance().getUser().getHeadUrl());
        msg.setSex(CacheManager.instance().getUser().getSex());
        msg.setToBaiduUserId(userInfo.getBaiduUserId());

        NetManager.i().postMsgWithAsync(msg, new NRL<UserNotifyResponse>(UserNotifyResponse.class) {

            @Override
            public void onReceive(UserNotifyResponse msg) {
                if (msg.getRespCode() == 200) {
                    UserInfo tmpUser = AppCacheManager.instance().getEachNearUserInfoBySkyId(userInfo.getSkyId());
                    if (tmpUser != null) {
                        tmpUser.setSayHi(1);
                    }
                    //更新cache中是否打招呼标记
                    UserInfo updateUser = AppCacheManager.instance().getUserInfoBySkyId(userInfo.getSkyId());
                    if (updateUser == null) {
                        if (tmpUser != null) {
                            AppCacheManager.instance().updateUserInfo(tmpUser);
                        }
                    } else {
                        updateUser.setSayHi(1);
                    }
                    int iRand = (int) (Math.random() * AppCommonInfo.m_czSayHiToPerson.length);
                    AppCommonInfo.LOGD(TAG + "sayHi : " + "iRand = " + iRand);
                    // The text goes to the userInfo argument, not the near-list entry, so it is
                    // sent even when the near list lacks this user.
                    nearby_friendController.sendMessage(userInfo, AppCommonInfo.m_czSayHiToPerson[iRand]);
                }
                if (mListener != null) {
                    mListener.onSayHi(msg.getRespCode() == 200,
                            SocialConstants.getErrorMsg(msg.getRespCode()));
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
     * Builds a text MessageTalk with id 0. The sender fields come from the cached user, and the
     * target's head URL and nickname become the conversation image and name. A null target logs a
     * warning and returns before anything is built.
     */
    public static void sendMessage(UserInfo toUserInfo, String msg) {
        if (toUserInfo == null) {
            AppCommonInfo.LOGW(MyBaseLog.Source.Position1() + "toUserInfo = null");
            return;
        }
        MessageTalk tmpMessageTalk = new MessageTalk();
        tmpMessageTalk.setId(0);
        tmpMessageTalk.setMessage(msg);
        tmpMessageTalk.setTime(System.currentTimeMillis());
        tmpMessageTalk.setFromSkyId(CacheManager.instance().getUser().getSkyId());
        tmpMessageTalk.setNickName(CacheManager.instance()
                .getUser().getNickName());
        tmpMessageTalk.setHeadUrl(CacheManager.instance()
                .getUser().getHeadUrl());
        tmpMessageTalk.setSex(CacheManager.instance()
                .getUser().getSex());
        tmpMessageTalk.setLatitude(CacheManager.instance()
                .getUser().getLatitude());
        tmpMessageTalk.setLongitude(CacheManager.instance()
                .getUser().getLongitude());
        tmpMessageTalk.setMsgType(0);
        tmpMessageTalk.setTalkWithSkyId(toUserInfo.getSkyId());
        tmpMessageTalk.setCircleImg(toUserInfo.getHeadUrl());
        tmpMessageTalk.setCircleName(toUserInfo.getNickName());
        tmpMessageTalk.setType(0);
        tmpMessageTalk.setSendType(0);
        //将数据存入数据库
        MsgManager.getInstance().sendMessage(tmpMessageTalk,
                new DBResultCallback(tmpMessageTalk, new DBResultCallback.IDBResultCallback() {
                    @Override
                    public void onResult(boolean success, MyMessageImp msg, EventCode.MyErrorCode arg2) {
                        if (success) {
                            // 刷新列表和聊天头部信息
                            ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_LIST_CHANGED_JUST_LOCAL);
                            ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_MSG_HEAD_CNT_CHANGED);
                        } else {
                            AppCommonInfo.LOGW(MyBaseLog.Source.Position1() + " arg2 = " + arg2);
                        }
                    }

                    @Override
                    public void onActivte(int cMD, MyMessageImp callbackTag) {
                    }
                }));
        // Set as soon as the message is handed to MsgManager, with no check of the outcome
        // reported to the callback.
        CacheManager.instance().setLastTalkUserInfo(toUserInfo);
    }

    public interface IFindControllerListener {
        public void onRefresh(boolean isSuccess, String errorDes);

        public void onSayHi(boolean isSuccess, String errorDes);

        public void onFollowOrCancel(boolean isSuccess, String errorDes, int follow, long toSkyId);

        public void onLoadOver(boolean isOver);

        public void onNetFailed();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Pending responses still update the cache and the page counter, but they no longer reach
        // any listener.
        this.mListener = null;
    }

}
