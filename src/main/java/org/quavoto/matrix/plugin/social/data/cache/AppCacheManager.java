/*
 * Keeps in-memory social data for the app in one lazily built singleton. It holds two keyed caches
 * of users and circles, whose entries get a 60-second limit, plus lists and single objects that
 * screens store for nearby users, circle members, activities and circles. Update methods write
 * into the keyed caches, and the refresh methods replace or collect every held copy of one user,
 * activity or circle so they change together. Two static methods fetch a user or circle
 * asynchronously, write the reply into the live instance if one exists, and report through an
 * optional IAppCacheManager listener.
 */
package org.quavoto.matrix.plugin.social.data.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetCircleInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.util.BaiDuPushUtil;
import org.quavoto.matrix.plugin.social.util.MixHelper;

public class AppCacheManager {
    /**
     * Ends in a space so each log message built as TAG plus text stays separated.
     */
    private static final String TAG = "AppCacheManager ";
    // 对于UserInfo User
    private static volatile AppCacheManager mInstance = null;
    /**
     * Users keyed by skyId; every write goes through updateUserInfo with USERINFO_EXPIRE_MILLS,
     * and initData rebuilds it with the same argument of 10000 if it has been set to null.
     */
    private SLruCache<Long, UserInfo> mAllUserInfoCache = new SLruCache<>(10000);
    /**
     * 60 * 1000 = 60000 ms, one minute, passed on each put and resetExpire of a user entry.
     */
    private static final long USERINFO_EXPIRE_MILLS = 60 * 1000;
    /**
     * Circles keyed by their int id widened to long, written through updateCircle.
     */
    private SLruCache<Long, org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle> mAllCircle = new SLruCache<>(10000);
    /**
     * Also 60000 ms, used for every circle put and resetExpire.
     */
    private static final long CIRCLEINFO_EXPIRE_MILLS = 60 * 1000;
    /**
     * Declared null but filled with an empty list by initData during instance(), so the near-user
     * methods can iterate it unless a caller later passes null to setNearUserInfo.
     */
    private ArrayList<UserInfo> mNearUserInfo = null;
    /**
     * Members shown with a circle detail; refreshCacheUserInfo replaces matching entries here as
     * well as in the nearby list.
     */
    private ArrayList<UserInfo> mCircleDetailMembers = null;

    // 对于Activity
    private ArrayList<ActDetailSingle> mActDetailSingleList = null; // 附近的活动首页列表
    /**
     * This and the two other single activity fields are matched by id in getNeedRefreshActivity,
     * alongside the three activity lists.
     */
    private ActDetailSingle mActDetailSingle = null; // 活动详情
    private ArrayList<ActDetailSingle> mAct_myActManageSingleFQ = null; // 我的活动管理发起列表
    private ArrayList<ActDetailSingle> mAct_myActManageSingleBM = null; // 我的活动管理报名列表
    private ActDetailSingle mMyDynamicActDetailSingle = null; // 我的动态活动详情
    private ActDetailSingle mFriendDynamicActDetailSingle = null; // 好友动态活动详情

    // 对于Circle
    private ArrayList<Circle> mNearByCircleList = null; // 附近的圈子列表
    private ArrayList<Circle> mNearByMyAddCircleList = null; // 附近的圈子我加入的圈子
    private ArrayList<Circle> mNearByMyCreateCircleList = null; // 附近的圈子我创建的圈子

    /**
     * The four single circle fields are matched by id in getNeedRefreshCircle, after the keyed
     * cache and the three circle lists.
     */
    private Circle mEachCircleDetail = null; // 圈子查看详情
    private Circle mEachCircleDetailSet = null; // 圈子查看详情设置
    private Circle mMyDynamicCircleDetail = null; // 我的动态圈子详情
    private Circle mFriendDynamicCircleDetail = null; // 好友动态圈子详情

    /**
     * Private so instances come only from instance().
     */
    private AppCacheManager() {
    }

    /**
     * Double-checked locking: the volatile field is read without the lock first, and only when it
     * is null does the thread lock and check again, so two threads cannot both build an instance.
     */
    public static AppCacheManager instance() {
        if (mInstance == null) {
            synchronized (AppCacheManager.class) {
                if (mInstance == null) {
                    // The new object is built and initialised in a local variable and published to
                    // the volatile field only afterwards, so no other thread can get an instance
                    // whose user lists are still null.
                    AppCacheManager created = new AppCacheManager();
                    created.init(SocialConstants.application);
                    mInstance = created;
                }
            }
        }
        return mInstance;
    }

    /**
     * Only drops the static reference; the next instance() builds a fresh object with empty
     * caches, and pending network replies read mInstance when they arrive, so they skip the cache
     * update while it is null.
     */
    public void destroy() {
        mInstance = null;
    }

    /**
     * The context is not used; setup is only initData.
     */
    private void init(Context context) {
        initData();
    }

    /**
     * Public, so it also serves as a reset: the keyed caches are created only when null and
     * otherwise keep their entries, while the two user lists are emptied in place, so references
     * already handed out see the empty list. Activity and circle fields are left as they are.
     */
    public void initData() {
        if (mAllUserInfoCache == null) {
            mAllUserInfoCache = new SLruCache<>(10000);
        }
        if (mAllCircle == null) {
            mAllCircle = new SLruCache<>(10000);
        }
        if (mNearUserInfo == null) {
            mNearUserInfo = new ArrayList<UserInfo>();
        } else {
            mNearUserInfo.clear();
        }
        if (mCircleDetailMembers == null) {
            mCircleDetailMembers = new ArrayList<UserInfo>();
        } else {
            mCircleDetailMembers.clear();
        }
    }

    /**
     * Collects every held copy of one activity so a caller can update them together. Each of the
     * three lists contributes at most its first match, and each single field is added when its id
     * matches, so the same object can appear more than once if it is held in two places. Never
     * returns null; with no match the list is empty.
     */
    public ArrayList<ActDetailSingle> getNeedRefreshActivity(long activityid) {
        ArrayList<ActDetailSingle> mActivityList = new ArrayList<ActDetailSingle>();
        if (mActDetailSingleList != null) {
            for (ActDetailSingle act : mActDetailSingleList) {
                if (act.getActivityid() == activityid) {
                    mActivityList.add(act);
                    break;
                }
            }
        }
        if (mActDetailSingle != null && mActDetailSingle.getActivityid() == activityid) {
            mActivityList.add(mActDetailSingle);
        }
        if (mAct_myActManageSingleFQ != null) {
            for (ActDetailSingle act : mAct_myActManageSingleFQ) {
                if (act.getActivityid() == activityid) {
                    mActivityList.add(act);
                    break;
                }
            }
        }
        if (mAct_myActManageSingleBM != null) {
            for (ActDetailSingle act : mAct_myActManageSingleBM) {
                if (act.getActivityid() == activityid) {
                    mActivityList.add(act);
                    break;
                }
            }
        }
        if (mMyDynamicActDetailSingle != null && mMyDynamicActDetailSingle.getActivityid() == activityid) {
            mActivityList.add(mMyDynamicActDetailSingle);
        }
        if (mFriendDynamicActDetailSingle != null && mFriendDynamicActDetailSingle.getActivityid() == activityid) {
            mActivityList.add(mFriendDynamicActDetailSingle);
        }
        return mActivityList;
    }

    /**
     * Same idea for circles, starting with the keyed cache entry read through getWithNoExpire; the
     * int id is widened to long for that lookup. For example, if circle 7 is in the cache and is
     * also mEachCircleDetail, the result holds two entries, which may be the same object.
     */
    public ArrayList<Circle> getNeedRefreshCircle(int circleId) {
        ArrayList<Circle> mCircleList = new ArrayList<Circle>();
        Circle mTmpCircle = getCircleByCircleIdWithNoExpire(circleId);
        if (mTmpCircle != null) {
            mCircleList.add(mTmpCircle);
        }
        if (mNearByCircleList != null) {
            for (Circle circle : mNearByCircleList) {
                if (circle.getId() == circleId) {
                    mCircleList.add(circle);
                    break;
                }
            }
        }
        if (mNearByMyAddCircleList != null) {
            for (Circle circle : mNearByMyAddCircleList) {
                if (circle.getId() == circleId) {
                    mCircleList.add(circle);
                    break;
                }
            }
        }
        if (mNearByMyCreateCircleList != null) {
            for (Circle circle : mNearByMyCreateCircleList) {
                if (circle.getId() == circleId) {
                    mCircleList.add(circle);
                    break;
                }
            }
        }
        if (mEachCircleDetail != null && mEachCircleDetail.getId() == circleId) {
            mCircleList.add(mEachCircleDetail);
        }
        if (mEachCircleDetailSet != null && mEachCircleDetailSet.getId() == circleId) {
            mCircleList.add(mEachCircleDetailSet);
        }
        if (mMyDynamicCircleDetail != null && mMyDynamicCircleDetail.getId() == circleId) {
            mCircleList.add(mMyDynamicCircleDetail);
        }
        if (mFriendDynamicCircleDetail != null && mFriendDynamicCircleDetail.getId() == circleId) {
            mCircleList.add(mFriendDynamicCircleDetail);
        }
        return mCircleList;
    }

    /**
     * Writes the user into the keyed cache first, then swaps the object stored under the matching
     * skyId in the nearby list and the circle member list for the given one. ArrayList.set does
     * not change the list's structure, so calling it inside the for-each does not upset the
     * iterator, and each loop stops at its first match. userInfo is expected to be non-null
     * whenever either list has entries, because its skyId is read in both loops.
     */
    public void refreshCacheUserInfo(UserInfo userInfo) {
        updateUserInfo(userInfo);
        int i;
        if (mNearUserInfo != null && mNearUserInfo.size() != 0) {
            // i follows the for-each position so set can replace the element in place.
            i = 0;
            for (UserInfo user : mNearUserInfo) {
                if (user.getSkyId() == userInfo.getSkyId()) {
                    mNearUserInfo.set(i, userInfo);
                    break;
                }
                i++;
            }
        }
        if (mCircleDetailMembers != null && mCircleDetailMembers.size() != 0) {
            i = 0;
            for (UserInfo user : mCircleDetailMembers) {
                if (user.getSkyId() == userInfo.getSkyId()) {
                    mCircleDetailMembers.set(i, userInfo);
                    break;
                }
                i++;
            }
        }
    }

    // 附近的User
    public ArrayList<UserInfo> getNearUserInfo() {
        return mNearUserInfo;
    }

    /**
     * Replaces the list reference; the near-user methods then work on the caller's list, and a
     * later initData clears that same list in place.
     */
    public void setNearUserInfo(ArrayList<UserInfo> nearUserInfo) {
        this.mNearUserInfo = nearUserInfo;
    }
    /**
     * Linear search returning the first user with this skyId, or null when none matches.
     */
    public UserInfo getEachNearUserInfoBySkyId(long skyId) {
        for(UserInfo userInfo : mNearUserInfo){
            if(userInfo.getSkyId() == skyId){
                return userInfo;
           }
        }
        return null;
    }

    /**
     * Appends without removing duplicates; returns false for a null argument or when addAll
     * throws, in which case the error is logged.
     */
    public boolean insertNearUserInfoList(ArrayList<UserInfo> userInfoList) {
        boolean bSuccess = false;
        if (userInfoList != null) {
            try {
                mNearUserInfo.addAll(userInfoList);
                bSuccess = true;
            } catch (Exception e) {
                AppCommonInfo.LOGE(TAG + "insertNearUserInfoList error " + e);
            }
        }
        return bSuccess;
    }

    /**
     * Upsert by skyId: count ends at the index of the first match, or at size() when none matches.
     * With three users and no match, count is 3 and the user is appended; if the match is at index
     * 1, set(1, user) replaces it. Returns true for any non-null user.
     */
    public boolean insertEachNearUserInfo(UserInfo user) {
        if (user == null) {
            return false;
        }
        int count = 0;
        try {
            Iterator<UserInfo> iterator = mNearUserInfo.iterator();
            while(iterator.hasNext()){
                UserInfo userInfo = iterator.next();
                if(userInfo.getSkyId() == user.getSkyId()){
                    break;
                } else {
                    count ++;
                }
            };
        } catch (Exception e) {
            AppCommonInfo.LOGE(TAG + "insertUserInfo remove error " + e);
        }finally {
            if(mNearUserInfo != null){
                if(count == mNearUserInfo.size()){
                    mNearUserInfo.add(user);
                } else {
                    mNearUserInfo.set(count,user);
                }
            }
        }

        return true;
    }

    /**
     * Replace-only counterpart of insertEachNearUserInfo: when no user matches, count equals
     * size() and the bounds check in finally skips the write, so nothing is added. The return
     * value is true for any non-null user, whether or not anything was replaced.
     */
    public boolean updateEachNearUserInfo(UserInfo user) {
        if (user == null) {
            return false;
        }
        int count = 0;
        try {
            for(UserInfo userInfo : mNearUserInfo){
                if(userInfo.getSkyId() == user.getSkyId()){
                    break;
                } else {
                    count ++;
                }
            }
        } catch (Exception e) {
            AppCommonInfo.LOGE(TAG + "insertUserInfo remove error " + e);
        }finally {
            if(mNearUserInfo != null){
                if(count >= 0 && count < mNearUserInfo.size()){
                    mNearUserInfo.set(count,user);
                }
            }
        }

        return true;
    }

    /**
     * The match is remembered and removed with remove(Object) after the loop has ended, so the
     * list is never changed while it is being iterated. Returns true only when a user was found
     * and removed; an exception is logged and gives false.
     */
    public boolean removeEachNearUserInfoBySkyId(long skyId) {
        try {
            UserInfo mTmpInfo = null;
            for(UserInfo userInfo : mNearUserInfo){
                if(userInfo.getSkyId() == skyId){
                    mTmpInfo = userInfo;
                    break;
                }
            }
            if(mTmpInfo != null){
                mNearUserInfo.remove(mTmpInfo);
                return true;
            }
            return false;
        } catch (Exception e) {
            AppCommonInfo.LOGE(TAG + "removeUserInfoBySkyId error " + e);
        }
        return false;
    }

    /**
     * Returns false, with a logged error, when clearing throws, for example when the list has been
     * set to null.
     */
    public boolean cleanNearUserInfo() {
        boolean bSuccess = false;
        try {
            mNearUserInfo.clear();
            bSuccess = true;
        } catch (Exception e) {
            AppCommonInfo.LOGE(TAG + "cleanUserInfo error " + e);
        }
        return bSuccess;
    }

    // 所有User
    public SLruCache<Long, UserInfo> getmAllUserInfoCache() {
        return mAllUserInfoCache;
    }

    /**
     * Swapping the cache replaces every user entry at once; if null is passed, initData builds a
     * new cache the next time it runs.
     */
    public void setmAllUserInfoCache(SLruCache<Long, UserInfo> mAllUserInfoCache) {
        this.mAllUserInfoCache = mAllUserInfoCache;
    }

    /**
     * Restarts the 60000 ms limit for an existing user entry without changing its data.
     */
    public void resetExpireUserInfoBySkyId(long skyId) {
        mAllUserInfoCache.resetExpire(skyId, USERINFO_EXPIRE_MILLS);
    }

    /**
     * Both lookups take the skyId as a long key; this get form is the one updateUserInfo uses to
     * decide between merging and inserting.
     */
    public UserInfo getUserInfoBySkyId(long skyid) {
        return mAllUserInfoCache.get(skyid);
    }

    public UserInfo getUserInfoBySkyIdWithNoExpire(long skyid) {
        return mAllUserInfoCache.getWithNoExpire(skyid);
    }

    /**
     * Merges or inserts. When get finds a user under this skyId, MixHelper.copyUserInfoSkyIdCom is
     * called with the new and the cached objects, and the cached entry keeps its place while its
     * limit restarts at 60000 ms. Otherwise the new object itself is stored. Null is ignored.
     */
    public void updateUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            UserInfo in = getUserInfoBySkyId(userInfo.getSkyId());
            if (in != null) {
                MixHelper.copyUserInfoSkyIdCom(userInfo, in);
                mAllUserInfoCache.resetExpire(userInfo.getSkyId(), USERINFO_EXPIRE_MILLS);
            } else {
                mAllUserInfoCache.put(userInfo.getSkyId(), userInfo, USERINFO_EXPIRE_MILLS);
            }
        }
    }

    /**
     * Applies updateUserInfo to each element; a null or empty list does nothing.
     */
    public void updateUserInfoList(ArrayList<UserInfo> userList) {
        if (userList != null && userList.size() != 0) {
            for (UserInfo user : userList) {
                updateUserInfo(user);
            }
        }
    }

    /**
     * Fire-and-forget form with no listener.
     */
    public static void getUserInfoFromHttp(final long skyId) {
        getUserInfoFromHttp(skyId, null);
    }

    /**
     * The request carries the current user's skyId and location from CacheManager, plus the
     * looked-up user as UserSkyId, so CacheManager must already hold a user. The reply arrives
     * later through the NRL callbacks.
     */
    public static void getUserInfoFromHttp(final long skyId, final IAppCacheManager listener) {
        AppCommonInfo.LOGW(TAG + "本地没有skyid = " + skyId + "对应的用户信息，，，重新请求数据");
        GetUserInfoRequest request = new GetUserInfoRequest();
        request.setSkyId(CacheManager.instance().getUser().getSkyId());
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        request.setUserSkyId(skyId);
        NetManager.i().postMsgWithAsync(request, new NRL<GetUserInfoResponse>(GetUserInfoResponse.class) {
            @Override
            public void onReceive(GetUserInfoResponse response) {
                if (response.getRespCode() == 200 && response.getUserInfo() != null) {
                    AppCommonInfo.LOGW(TAG + "本地没有skyid = " + skyId + "对应的用户信息，，，重新请求数据 ---- 成功");
                    // mInstance is read when the reply arrives instead of calling instance(), so a
                    // reply after destroy() does not build a new manager.
                    AppCacheManager cache = mInstance;
                    if (cache != null) {
                        cache.updateUserInfo(response.getUserInfo());
                    }
                } else {
                    AppCommonInfo.LOGW(TAG + "本地没有skyid = " + skyId + "对应的用户信息，，，重新请求数据 ---- 失败 ----" + SocialConstants.getErrorMsg(response.getRespCode()));
                }
                // The listener is told of success whenever the code is 200, even when the body
                // held no user and nothing was cached; the message comes from
                // SocialConstants.getErrorMsg for that code.
                if (listener != null) {
                    listener.onRefresh(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
                }
            }

            // On network failure nothing in the cache changes; only the listener is notified.
            @Override
            public void onNetFailed() {
                AppCommonInfo.LOGW(TAG + "本地没有skyid = " + skyId + "对应的用户信息，，，重新请求数据 ---- 失败");
                if (listener != null) {
                    listener.onNetFailed();
                }
            }
        });
    }

    // 所有Circle
    public SLruCache<Long, org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle> getmAllCircle() {
        return mAllCircle;
    }

    public void setmAllCircle(SLruCache<Long, org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle> mAllCircle) {
        this.mAllCircle = mAllCircle;
    }

    public org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle getCircleByCircleId(long circleId) {
        return mAllCircle.get(circleId);
    }

    public org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle getCircleByCircleIdWithNoExpire(long circleId) {
        return mAllCircle.getWithNoExpire(circleId);
    }

    /**
     * Keeps the cached object when one exists, so every reference already held to it stays the
     * same object. The new data is copied into it unless the caller passed that very object, and
     * its limit restarts at 60000 ms. Unlike updateUserInfo, the lookup here goes through
     * getWithNoExpire.
     */
    public void updateCircle(org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle circle) {
        if (circle != null) {
            org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle in = mAllCircle.getWithNoExpire((long) circle.getId());
            if (in != null) {
                // Identity check, not equals, so copying an object onto itself is skipped.
                if (circle != in) {
                    in.copyDataByCircle(circle);
                }
                mAllCircle.resetExpire((long) circle.getId(), CIRCLEINFO_EXPIRE_MILLS);
            } else {
                mAllCircle.put((long) circle.getId(), circle, CIRCLEINFO_EXPIRE_MILLS);
            }
        }
    }

    /**
     * Applies updateCircle to each element; a null or empty list does nothing.
     */
    public void updateCircleList(ArrayList<Circle> userList) {
        if (userList != null && userList.size() != 0) {
            for (Circle user : userList) {
                updateCircle(user);
            }
        }
    }

    public static void getCircleFromHttp(final int circleId) {
        getCircleFromHttp(circleId, null);
    }

    /**
     * Builds the same kind of request as getUserInfoFromHttp: the current user's skyId and
     * location, plus the circle id being asked for.
     */
    public static void getCircleFromHttp(final int circleId, final IAppCacheManager listener) {
        AppCommonInfo.LOGW(TAG + "本地没有circleId = " + circleId + "对应的圈子信息，，，重新请求数据");
        GetCircleInfoRequest request = new GetCircleInfoRequest();
        request.setSkyId(CacheManager.instance().getUser().getSkyId());
        request.setCircleId(circleId);
        request.setLatitude(CacheManager.instance().getUser().getLatitude());
        request.setLongitude(CacheManager.instance().getUser().getLongitude());
        NetManager.i().postMsgWithAsync(request, new NRL<GetCircleInfoResponse>(GetCircleInfoResponse.class) {
            @Override
            public void onReceive(GetCircleInfoResponse response) {
                if (response.getRespCode() == 200 && response.getCircle() != null) {
                    AppCommonInfo.LOGW(TAG + "本地没有circleId = " + circleId + "对应的圈子信息，，，重新请求数据 ---- 成功 ----");
                    AppCacheManager cache = mInstance;
                    if (cache != null) {
                        cache.updateCircle(response.getCircle());
                    }
                    // Push tag sync: the tag is "circle_" plus the circle id, for example
                    // circle_42 for id 42. If the current user is among the members and the tag is
                    // missing, it is added; if the user is not a member and the tag is present, it
                    // is removed; either way the edited list is passed to setTagsString. A reply
                    // with no member list leaves tags untouched.
                    ArrayList<String> pushList = BaiDuPushUtil.getmBDPushTags();
                    String circleTag = "circle_" + response.getCircle().getId();
                    if (response.getCircle().getMembers() != null) {
                        ArrayList<UserInfo> members = response.getCircle().getMembers();
                        boolean bIn = false;
                        for (UserInfo member : members) {
                            if (member.getSkyId() == CacheManager.instance().getUser().getSkyId()) {
                                bIn = true;
                                break;
                            }
                        }
                        if (bIn) {
                            if (!BaiDuPushUtil.checkmBDPushTagsContainTag(circleTag)) {
                                pushList.add(circleTag);
                                BaiDuPushUtil.setTagsString(pushList);
                            }
                        } else {
                            if (BaiDuPushUtil.checkmBDPushTagsContainTag(circleTag)) {
                                pushList.remove(circleTag);
                                BaiDuPushUtil.setTagsString(pushList);
                            }
                        }
                    }
                } else {
                    AppCommonInfo.LOGW(TAG + "本地没有circleId = " + circleId + "对应的圈子信息，，，重新请求数据 ---- 失败 ----" + SocialConstants.getErrorMsg(response.getRespCode()));
                }
                // As in getUserInfoFromHttp, success is reported for any 200 code.
                if (listener != null) {
                    listener.onRefresh(response.getRespCode() == 200, SocialConstants.getErrorMsg(response.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                AppCommonInfo.LOGW(TAG + "本地没有circleId = " + circleId + "对应的圈子信息，，，重新请求数据 ---- 失败 ----");
                if (listener != null) {
                    listener.onNetFailed();
                }
            }
        });
    }

    // 其它
    public ArrayList<UserInfo> getCircleDetailMembers() {
        return mCircleDetailMembers;
    }

    public void setCircleDetailMembers(ArrayList<UserInfo> mCircleDetailMembers) {
        this.mCircleDetailMembers = mCircleDetailMembers;
    }

    /**
     * The setters store the caller's list or object as given, so the screen and this manager share
     * one instance and later changes on either side are seen by both.
     */
    public void setmActDetailSingleList(ArrayList<ActDetailSingle> mActDetailSingle) {
        this.mActDetailSingleList = mActDetailSingle;
    }

    public ArrayList<ActDetailSingle> getmActDetailSingleList() {
        return mActDetailSingleList;
    }

    public ActDetailSingle getmActDetailSingle() {
        return mActDetailSingle;
    }

    public void setmActDetailSingle(ActDetailSingle mActDetailSingle) {
        this.mActDetailSingle = mActDetailSingle;
    }

    public ArrayList<ActDetailSingle> getmAct_myActManageSingleFQ() {
        return mAct_myActManageSingleFQ;
    }

    public void setmAct_myActManageSingleFQ(ArrayList<ActDetailSingle> mAct_myActManageSingle) {
        this.mAct_myActManageSingleFQ = mAct_myActManageSingle;
    }

    public ArrayList<ActDetailSingle> getmAct_myActManageSingleBM() {
        return mAct_myActManageSingleBM;
    }

    public void setmAct_myActManageSingleBM(ArrayList<ActDetailSingle> mAct_myActManageSingleBM) {
        this.mAct_myActManageSingleBM = mAct_myActManageSingleBM;
    }

    public ActDetailSingle getmMyDynamicActDetailSingle() {
        return mMyDynamicActDetailSingle;
    }

    public void setmMyDynamicActDetailSingle(ActDetailSingle mMyDynamicActDetailSingle) {
        this.mMyDynamicActDetailSingle = mMyDynamicActDetailSingle;
    }

    public Circle getmMyDynamicCircleDetail() {
        return mMyDynamicCircleDetail;
    }

    public void setmMyDynamicCircleDetail(Circle mMyDynamicCircleDetail) {
        this.mMyDynamicCircleDetail = mMyDynamicCircleDetail;
    }

    public ActDetailSingle getmFriendDynamicActDetailSingle() {
        return mFriendDynamicActDetailSingle;
    }

    public void setmFriendDynamicActDetailSingle(ActDetailSingle mFriendDynamicActDetailSingle) {
        this.mFriendDynamicActDetailSingle = mFriendDynamicActDetailSingle;
    }

    public Circle getmFriendDynamicCircleDetail() {
        return mFriendDynamicCircleDetail;
    }

    public void setmFriendDynamicCircleDetail(Circle mFriendDynamicCircleDetail) {
        this.mFriendDynamicCircleDetail = mFriendDynamicCircleDetail;
    }

    /**
     * The three nearby circle lists are searched by getNeedRefreshCircle; setting one to null just
     * drops it from that search.
     */
    public ArrayList<Circle> getmNearByCircleList() {
        return mNearByCircleList;
    }

    public void setmNearByCircleList(ArrayList<Circle> mNearByCircleList) {
        this.mNearByCircleList = mNearByCircleList;
    }

    public ArrayList<Circle> getmNearByMyAddCircleList() {
        return mNearByMyAddCircleList;
    }

    public void setmNearByMyAddCircleList(ArrayList<Circle> mNearByMyAddCircleList) {
        this.mNearByMyAddCircleList = mNearByMyAddCircleList;
    }

    public ArrayList<Circle> getmNearByMyCreateCircleList() {
        return mNearByMyCreateCircleList;
    }

    public void setmNearByMyCreateCircleList(ArrayList<Circle> mNearByMyCreateCircleList) {
        this.mNearByMyCreateCircleList = mNearByMyCreateCircleList;
    }

    /**
     * mEachCircleDetail and mEachCircleDetailSet are checked separately in getNeedRefreshCircle,
     * so both are returned when they hold the same id.
     */
    public Circle getmEachCircleDetail() {
        return mEachCircleDetail;
    }

    public void setmEachCircleDetail(Circle mEachCircleDetail) {
        this.mEachCircleDetail = mEachCircleDetail;
    }

    public Circle getmEachCircleDetailSet() {
        return mEachCircleDetailSet;
    }

    public void setmEachCircleDetailSet(Circle mEachCircleDetailSet) {
        this.mEachCircleDetailSet = mEachCircleDetailSet;
    }

    /**
     * Listener with empty default bodies, so callers override only the callbacks they need; being
     * a class, it is used through anonymous subclasses.
     */
    public static class IAppCacheManager {
        public void onRefresh(boolean result, String msg) {
        }

        ;

        public void onNetFailed() {
        }

        ;
    }
}
