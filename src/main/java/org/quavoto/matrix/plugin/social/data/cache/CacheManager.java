/*
 * Keeps one shared in-memory store of the signed-in user's profile, map location, Ktv and follow
 * data, and several notification and message lists, with the persisted lists backed by DAO tables.
 * instance() builds the object lazily, sets up the global ImageLoader, and then calls initData(),
 * which reloads or resets every field. The mutators for persisted lists share one pattern: they
 * change the in-memory list first, then pass the same data and a notify Runnable to the DAO, or
 * post notify to the UI thread themselves when no database work happens. setMapLocation patches
 * the cached user's coordinates and, at most once per ten minutes, pushes the user to the server
 * through the static setUserInfo.
 */
package org.quavoto.matrix.plugin.social.data.cache;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.model.LatLng;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tk.base.app.AppInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.api.IPay;
import org.quavoto.matrix.plugin.map.util.MyLocationManager;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.AppNotify;
import org.quavoto.matrix.plugin.social.bean.BindInfo;
import org.quavoto.matrix.plugin.social.bean.FollowKtv;
import org.quavoto.matrix.plugin.social.bean.FollowingInfo;
import org.quavoto.matrix.plugin.social.bean.PhotosInfo;
import org.quavoto.matrix.plugin.social.bean.SortUserInfo;
import org.quavoto.matrix.plugin.social.bean.UserInfoHttp;
import org.quavoto.matrix.plugin.social.container.ActivityManager;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.database.bean.LastUserInfo;
import org.quavoto.matrix.plugin.social.data.database.dao.Act_MesDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.AllTalk_MesDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.CacheDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.Circle_MesDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.FollowMe_MesDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.FriendDynamic_MesDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.MyNotify_MesDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.SysNotify_MesDAO;
import org.quavoto.matrix.plugin.social.data.database.dao.UserDAO;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetLockUsersResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.GetMyAmountResponseDecode;
import org.quavoto.matrix.plugin.social.data.net.msg.Message_newResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SetUserInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActComment;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailManageRegister;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailManageSignIn;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActRegistered;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynMsg;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleJoinMsg;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvCombo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluationReply;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvManFavor;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageTalk;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageTalkOld;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_BaoMing;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_PingLun;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_QianDao;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_XiTong;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_newSingle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.SysNotify;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamicReply;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserNotify;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserTuple;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.UiThreadHelper;

public final class CacheManager {

    /**
     * The trailing space separates the tag from the text when it is concatenated, as in TAG +
     * "updateOneDataFromLocal START".
     */
    private static final String TAG = "CacheManager ";
    /**
     * 60 * 1000 = 60000 ms. Only setKtvCache reads it, passing it as the lifetime argument for
     * ktvCache entries.
     */
    private static final long USERINFO_EXPIRE_MILLS = 60 * 1000;//60秒过期
    /**
     * 300 * 1000 = 300000 ms, passed by setPhotos as the lifetime argument for each entry in the
     * photos cache.
     */
    private static final long USERPHOTOS_EXPIRE_MILLS = 300 * 1000;//5分钟过期
    private static final long CIRCLEINFO_EXPIRE_MILLS = 0 * 1000;
    /**
     * 上次设置用户位置即上报到服务器的时间
     */
    private static long lastTime = 0;
    /**
     * volatile is needed for the double-checked locking in instance(): a thread that sees a
     * non-null value also sees the fields that init() filled in before publication.
     */
    private volatile static CacheManager mInstance = null;
    /**
     * Sorts by seqId from largest to smallest because rhs is compared against lhs. For example,
     * tuples with seqIds 3, 9 and 5 come out as 9, 5, 3.
     */
    private static Comparator<? super UserTuple> comparatorSeqId = new Comparator<UserTuple>() {
        @Override
        public int compare(UserTuple lhs, UserTuple rhs) {
            return Long.compare(rhs.getSeqId(), lhs.getSeqId());
        }
    };
    /**
     * initData always leaves this non-null, either as the stored user with a positive skyId or as
     * a placeholder with skyId -1. setUser can later replace it with any value, including null.
     */
    private UserInfo user = null;
    private PhotosInfo myPhotos = null;
    /**
     * chatUsers and sayHis are read from CacheDAO in initData and replaced by an empty list when
     * the DAO returns null.
     */
    private List<Long> chatUsers = null;
    private List<Long> sayHis = null;
    private UserInfoHttp userInfoHttp = null;
    private FollowingInfo following = null;
    private FollowKtv followKtv = null;
    private LatLng location = null;
    private List<Ktv> ktvList = null;
    private ArrayList<KtvCombo> ktvcomboList = null;
    /**
     * Holds Ktv objects keyed by id and is built with 10000 as its size argument. Entries come
     * only from setKtvCache, with the 60000 ms constant.
     */
    private SLruCache<Long, Ktv> ktvCache = new SLruCache<>(10000);
    /**
     * Per-user photos keyed by skyId, built with 200 as its size argument and filled by setPhotos
     * with the 300000 ms constant.
     */
    private SLruCache<Long, PhotosInfo> photos = new SLruCache<>(200);
    private AppNotify appNotify = null;
    private BindInfo bindInfo = null;
    private ArrayList<KtvEvaluation> ktvEvaluationList = null;
    /**
     * Only setmEvaluationTotal sets this count; initData resets it to 0 together with a fresh
     * empty ktvEvaluationList.
     */
    private int mEvaluationTotal = 0;
    private KtvEvaluation ktvEvaluation = null;
    private ArrayList<KtvEvaluationReply> ktvEvaluationReplyList = null;
    private ArrayList<KtvManFavor> ktvManFavorList = null;
    /**
     * initData sets this to false together with a new empty blackList. Callers therefore read the
     * flag, not the list, to tell whether a blacklist has been stored since the last reset.
     */
    private boolean alreadyLoadBlackList = false;
    private ArrayList<GetLockUsersResponse.LockInfo> blackList = null;

    private ArrayList<UserInfo> allFriendList = null;

    //develop
    private ArrayList<ActComment> mActCommentList = null;
    private ArrayList<ActRegistered> mActRegisterList = null;
    private ArrayList<ActDetailManageRegister> mActDetailManageRegisterList = null;
    private ArrayList<ActDetailManageSignIn> mActDetailManageSignInList = null;
    private ArrayList<UserDynamic> mUserDynamicList = null;
    private UserDynamic mUserDynamic = null;
    private ArrayList<CircleDynamic> mCircleDynamicList = null;
    private CircleDynamic mCircleDynamic = null;

    /**
     * Six integer counters. initData clears and refills them in place, so a list handed out by
     * getmBelowShowMessageCnt is reset as well.
     */
    private ArrayList<Integer> mBelowShowMessageCnt = null;
    /**
     * Wraps the below-message list together with an aggregate total. initData recomputes that
     * total and guarantees a non-null message list, which the update, insert and delete methods
     * for this list iterate without checking.
     */
    private Message_newResponse mMessage_newSingleList = null;
    private MessageTalk mMesTalkListTemp = null;
    /**
     * Created once and then only cleared by initData. addTomReceiveMesList appends to it, and
     * getmReceiveMesList hands out this same instance.
     */
    private ArrayList<MessageTalk> mReceiveMesList = null;
    private ArrayList<UserNotify> mUserNotifyList = null;
    private ArrayList<UserDynamic> mFriendDynamicList = null;
    private ArrayList<UserDynamicReply> mFriendDynamicReplyList = null;
    private ArrayList<SysNotify> mSysNotifyMesList = null;
    private ArrayList<CircleDynMsg> mCircleDynMsgList = null;
    private ArrayList<UserNotify> mFollowMeList = null;
    private ArrayList<Message_dynamic_BaoMing> mMessage_dynamic_BaoMingList = null;
    private ArrayList<Message_dynamic_PingLun> mMessage_dynamic_PingLunList = null;
    private ArrayList<Message_dynamic_QianDao> mMessage_dynamic_QianDaoList = null;
    private ArrayList<Message_dynamic_XiTong> mMessage_dynamic_XiTongList = null;
    /**
     * 用户余额
     */
    private GetMyAmountResponseDecode.OutPut mMyYuEInfo = null;

    /**
     * The manager is fully built, including the ImageLoader setup and the DAO reads in init(),
     * before it is assigned to the volatile field, so no thread can see a half-initialised
     * instance. The first caller pays for that database work on its own thread.
     */
    public static CacheManager instance() {
        if (mInstance == null) {
            synchronized (CacheManager.class) {
                if (mInstance == null) {
                    CacheManager manager = new CacheManager();
                    manager.init(SocialConstants.application);
                    mInstance = manager;
                }
            }
        }
        return mInstance;
    }

    /**
     * Only the static reference is dropped. The next instance() call builds a new manager and runs
     * init() again. Code that already holds the old object keeps using the old object and its
     * data.
     */
    public void cleanCacheManager(){
       mInstance = null;
    }
    /**
     * Chooses placeholder drawables by what: 1 uses the man image, 2 the woman image, 3 the small
     * image, 4 the big image with no loading placeholder, 5 the big image with caching turned off.
     * Any other value gets the same options as 3. Returns null when no activity is current, so
     * callers must handle null. Drawables are resolved through the current activity's resources.
     */
    public DisplayImageOptions setImageOptions(int what){
        Activity act = ActivityManager.i().currentActivity();
        if(act==null){
            return null;
        }
        if(what==1){
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(act.getResources().getDrawable(R.drawable.findpage_default_img_man))
                    .showImageForEmptyUri(act.getResources().getDrawable(R.drawable.findpage_default_img_man))
                    .showImageOnFail(act.getResources().getDrawable(R.drawable.findpage_default_img_man))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        else if(what==2){
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(act.getResources().getDrawable(R.drawable.findpage_default_img_woman))
                    .showImageForEmptyUri(act.getResources().getDrawable(R.drawable.findpage_default_img_woman))
                    .showImageOnFail(act.getResources().getDrawable(R.drawable.findpage_default_img_woman))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        else if(what==3){
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(act.getResources().getDrawable(R.drawable.findpage_default_img_small))
                    .showImageForEmptyUri(act.getResources().getDrawable(R.drawable.findpage_default_img_small))
                    .showImageOnFail(act.getResources().getDrawable(R.drawable.findpage_default_img_small))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        else if(what==4){
            // Unlike 1 to 3, this variant sets no showImageOnLoading; only the empty-URI and
            // failure images are given.
            return new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(act.getResources().getDrawable(R.drawable.findpage_default_img_big))
                    .showImageOnFail(act.getResources().getDrawable(R.drawable.findpage_default_img_big))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        else if(what==5){
            // Same placeholders as 4, but the image is kept neither in the memory cache nor on
            // disk.
            return new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(act.getResources().getDrawable(R.drawable.findpage_default_img_big))
                    .showImageOnFail(act.getResources().getDrawable(R.drawable.findpage_default_img_big))
                  	.cacheInMemory(false)
                    .cacheOnDisk(false)
                    .build();
        }

        // Fallback for any what outside 1 to 5; it builds the same options as 3.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(act.getResources().getDrawable(R.drawable.findpage_default_img_small))
                .showImageForEmptyUri(act.getResources().getDrawable(R.drawable.findpage_default_img_small))
                .showImageOnFail(act.getResources().getDrawable(R.drawable.findpage_default_img_small))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
    /**
     * Configures the process-wide ImageLoader singleton. Each image is kept at one size in memory,
     * disk files are named by MD5 of the URI, LIFO ordering serves the most recently queued
     * request first, and debug logs are on. initData runs only after this setup.
     */
    public void init(Context context) {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(context)
                .threadPriority(Thread.NORM_PRIORITY)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
        initData();
    }

    /**
     * Rebuilds all cached state. It loads the persisted user and the CacheDAO lists, replaces any
     * nulls with defaults, resets the transient fields to fresh empty objects, and refills the
     * DAO-backed message lists. Lists that already exist are cleared and refilled in place rather
     * than replaced.
     */
    public void initData() {

        user = UserDAO.i().getUserInfo();
        // A stored user whose skyId is 0 or negative counts as no user, so the placeholder below
        // takes its place.
        if (user != null && user.getSkyId() <= 0) {
           user = null;
        }
        chatUsers = CacheDAO.instance().getChatUsers();
        sayHis = CacheDAO.instance().getSayHiUsers();
        myPhotos = CacheDAO.instance().getMyPhotos();
        ktvList = CacheDAO.instance().getKtvList();
        // Placeholder used when no valid user is stored. It has skyId -1, a fixed nickname and a
        // default coordinate pair. setUser, setUserInfo and setMapLocation fall back to the same
        // pair.
        if (user == null) {
            user = new UserInfo();
            user.setSkyId(-1);
            user.setNickName("匿名用户");
            user.setLongitude(120.171003);
            user.setLatitude(30.278202);
        }
        if (chatUsers == null)
            chatUsers = new ArrayList<>();
        if (sayHis == null)
            sayHis = new ArrayList<>();
        if (myPhotos == null)
            myPhotos = new PhotosInfo();
        if (ktvList == null)
            ktvList = new ArrayList<>();
        // Unlike the lists above, these fields are never read from storage. Each initData call
        // discards whatever was set before and starts from new empty objects.
        userInfoHttp = new UserInfoHttp();
        following = new FollowingInfo();
        followKtv = new FollowKtv();
        location = new LatLng(30.278202, 120.171003);
        ktvcomboList = new ArrayList<>();
        bindInfo = new BindInfo();
        ktvEvaluationList = new ArrayList<>();
        mEvaluationTotal = 0;
        ktvEvaluation = new KtvEvaluation();
        ktvEvaluationReplyList = new ArrayList<>();
        blackList = new ArrayList<>();
        alreadyLoadBlackList = false;
        allFriendList = new ArrayList<>();
        // develop
        mActCommentList = new ArrayList<>();
        mActRegisterList = new ArrayList<>();
        mActDetailManageRegisterList = new ArrayList<>();
        mActDetailManageSignInList = new ArrayList<>();
        // isLogin chooses between loading each message list from its DAO and just emptying it. As
        // assigned here, the DAO branches run.
        boolean isLogin = true;
        // The existing list is cleared rather than replaced, so any caller still holding the
        // reference sees the reset counters.
        if (mBelowShowMessageCnt != null) {
            mBelowShowMessageCnt.clear();
        }
        else{
            mBelowShowMessageCnt = new ArrayList<>();
        }
        // Six zero counters are created on every init. Callers of getmBelowShowMessageCnt can
        // rely on indexes 0 to 5 existing afterwards.
        mBelowShowMessageCnt.add(0);
        mBelowShowMessageCnt.add(0);
        mBelowShowMessageCnt.add(0);
        mBelowShowMessageCnt.add(0);
        mBelowShowMessageCnt.add(0);
        mBelowShowMessageCnt.add(0);
        if(isLogin){
            /**
             * add from DB
             */
            if(mMessage_newSingleList == null){
                mMessage_newSingleList = new Message_newResponse();
                mMessage_newSingleList.setMessagelist(Act_MesDAO.instance().getMes_below_newListAll());
            }
            else{
                if(mMessage_newSingleList.getMessagelist() == null){
                    mMessage_newSingleList.setMessagelist(Act_MesDAO.instance().getMes_below_newListAll());
                }
                else {
                    mMessage_newSingleList.getMessagelist().clear();
                    ArrayList<Message_newSingle> list = Act_MesDAO.instance().getMes_below_newListAll();
                    if(list != null){
                        mMessage_newSingleList.getMessagelist().addAll(list);
                    }
                }
            }
        }
        else{
            if(mMessage_newSingleList == null){
                mMessage_newSingleList = new Message_newResponse();
                mMessage_newSingleList.setMessagelist(new ArrayList<Message_newSingle>());
            }
        }
        // calculate total
        if(mMessage_newSingleList.getMessagelist() != null){
            int total = 0;
            for(Message_newSingle s : mMessage_newSingleList.getMessagelist()){
                total += s.getTotal();
            }
            mMessage_newSingleList.setTotal(total);
        }
        else {
            mMessage_newSingleList.setTotal(0);
            mMessage_newSingleList.setMessagelist(new ArrayList<Message_newSingle>());
        }
        // Clears the temporary talk holder so nothing from an earlier session survives a re-init.
        setmMesTalkListTemp(null);
        // Same instance is kept across re-inits; only its contents are dropped.
        if(mReceiveMesList == null){
            mReceiveMesList = new ArrayList<>();
        }
        else {
            mReceiveMesList.clear();
        }
        // Each DAO-backed list below follows the same rule. The first load adopts the DAO's list,
        // or an empty one if the DAO returns null. Later loads clear the existing instance and
        // addAll the DAO results into it.
        if(isLogin){
            if(mUserNotifyList == null){
                mUserNotifyList = MyNotify_MesDAO.instance().getNotifySeeMeListAll();
                if(mUserNotifyList == null){
                    mUserNotifyList = new ArrayList<>();
                }
            }
            else {
                mUserNotifyList.clear();
                ArrayList<UserNotify> list = MyNotify_MesDAO.instance().getNotifySeeMeListAll();
                if(list != null){
                    mUserNotifyList.addAll(list);
                }
            }
        }
        else{
            if(mUserNotifyList == null){
                mUserNotifyList = new ArrayList<>();
            }
            else {
                mUserNotifyList.clear();
            }
        }

        if(isLogin){
            if(mFriendDynamicList == null){
                mFriendDynamicList = FriendDynamic_MesDAO.instance().getFriendDynamicListAll();
                if(mFriendDynamicList == null){
                    mFriendDynamicList = new ArrayList<>();
                }
            }
            else {
                mFriendDynamicList.clear();
                ArrayList<UserDynamic> list = FriendDynamic_MesDAO.instance().getFriendDynamicListAll();
                if(list != null){
                    mFriendDynamicList.addAll(list);
                }
            }
            if(mFriendDynamicReplyList == null){
                mFriendDynamicReplyList = FriendDynamic_MesDAO.instance().getFriendDynamicReplyListAll();
                if(mFriendDynamicReplyList == null){
                    mFriendDynamicReplyList = new ArrayList<>();
                }
            }
            else {
                mFriendDynamicReplyList.clear();
                ArrayList<UserDynamicReply> list = FriendDynamic_MesDAO.instance().getFriendDynamicReplyListAll();
                if(list != null){
                    mFriendDynamicReplyList.addAll(list);
                }
            }
        }
        else{
            if(mFriendDynamicList == null){
                mFriendDynamicList = new ArrayList<>();
            }
            else {
                mFriendDynamicList.clear();
            }
            if(mFriendDynamicReplyList == null){
                mFriendDynamicReplyList = new ArrayList<>();
            }
            else {
                mFriendDynamicReplyList.clear();
            }
        }

        if(isLogin){
            if(mCircleDynMsgList == null){
                mCircleDynMsgList = Circle_MesDAO.instance().getMes_CircleDynListAll();
                if(mCircleDynMsgList == null){
                    mCircleDynMsgList = new ArrayList<>();
                }
            }
            else {
                mCircleDynMsgList.clear();
                ArrayList<CircleDynMsg> list = Circle_MesDAO.instance().getMes_CircleDynListAll();
                if(list != null){
                    mCircleDynMsgList.addAll(list);
                }
            }
        }
        else{
            if(mCircleDynMsgList == null){
                mCircleDynMsgList = new ArrayList<>();
            }
            else {
                mCircleDynMsgList.clear();
            }
        }

        if(isLogin){
            if(mSysNotifyMesList == null){
                mSysNotifyMesList = SysNotify_MesDAO.instance().getNotifySysNotifyListAll();
                if(mSysNotifyMesList == null){
                    mSysNotifyMesList = new ArrayList<>();
                }
            }
            else {
                mSysNotifyMesList.clear();
                ArrayList<SysNotify> list = SysNotify_MesDAO.instance().getNotifySysNotifyListAll();
                if(list != null){
                    mSysNotifyMesList.addAll(list);
                }
            }
        }
        else{
            if(mSysNotifyMesList == null){
                mSysNotifyMesList = new ArrayList<>();
            }
            else {
                mSysNotifyMesList.clear();
            }
        }

        if(isLogin){
            if(mFollowMeList == null){
                mFollowMeList = FollowMe_MesDAO.instance().getFollowMeListAll();
                if(mFollowMeList == null){
                    mFollowMeList = new ArrayList<>();
                }
            }
            else {
                mFollowMeList.clear();
                ArrayList<UserNotify> list = FollowMe_MesDAO.instance().getFollowMeListAll();
                if(list != null){
                    mFollowMeList.addAll(list);
                }
            }
        }
        else{
            if(mFollowMeList == null){
                mFollowMeList = new ArrayList<>();
            }
            else {
                mFollowMeList.clear();
            }
        }

        /////////////////////////////////////////////////////////////
        if(mMessage_dynamic_BaoMingList == null){
            mMessage_dynamic_BaoMingList = new ArrayList<>();
        }
        else {
            mMessage_dynamic_BaoMingList.clear();
        }
        if(mMessage_dynamic_PingLunList == null){
            mMessage_dynamic_PingLunList = new ArrayList<>();
        }
        else {
            mMessage_dynamic_PingLunList.clear();
        }
        if(mMessage_dynamic_QianDaoList == null){
            mMessage_dynamic_QianDaoList = new ArrayList<>();
        }
        else {
            mMessage_dynamic_QianDaoList.clear();
        }
        if(mMessage_dynamic_XiTongList == null){
            mMessage_dynamic_XiTongList = new ArrayList<>();
        }
        else {
            mMessage_dynamic_XiTongList.clear();
        }

        // The payment component may be absent from the container, in which case its app-data setup
        // is skipped.
        IPay mPay = ContainerHelper.getIPay();
        if (mPay != null) {
            mPay.initAppData(AppInfoUtils.createAppData(SocialConstants.application));
        }

    }

    /**
     * Like most setters here, this logs the full value as JSON through fastjson and stores the
     * caller's list reference itself. Later changes the caller makes to that list therefore appear
     * in the cache.
     */
    public void setAllFriendList(ArrayList<UserInfo> afl) {
        Log.i(TAG, "setAllFriendList:" + JSON.toJSONString(afl));
        allFriendList = afl;
    }

    public ArrayList<UserInfo> getAllFriendList() {
        return allFriendList;
    }

    /**
     * Callers set this after storing a blacklist so the next read can skip reloading. Only
     * initData resets it to false.
     */
    public void setAlreadyLoadBlackList(boolean b) {
        this.alreadyLoadBlackList = b;
    }

    public boolean getAlreadyLoadBlackList() {
        return alreadyLoadBlackList;
    }

    public void setBlackList(ArrayList<GetLockUsersResponse.LockInfo> bl) {
        Log.i(TAG, "setBlackList:" + JSON.toJSONString(bl));
        blackList = bl;
    }

    public ArrayList<GetLockUsersResponse.LockInfo> getBlackList() {
        return blackList;
    }

    public void setKtvManFavorList(ArrayList<KtvManFavor> kmfl) {
        Log.i(TAG, "setKtvManFavorList:" + JSON.toJSONString(kmfl));
        ktvManFavorList = kmfl;
    }

    public ArrayList<KtvManFavor> getKtvManFavorList() {
        return ktvManFavorList;
    }

    public void setKtvEvaluationReplyList(ArrayList<KtvEvaluationReply> kerl) {
        Log.i(TAG, "setKtvEvaluationReplyList:" + JSON.toJSONString(kerl));
        ktvEvaluationReplyList = kerl;
    }

    public ArrayList<KtvEvaluationReply> getKtvEvaluationReplyList() {
        return ktvEvaluationReplyList;
    }

    public void setKtvEvaluation(KtvEvaluation ke) {
        Log.i(TAG, "setKtvEvaluation:" + JSON.toJSONString(ke));
        ktvEvaluation = ke;
    }

    public KtvEvaluation getKtvEvaluation() {
        return ktvEvaluation;
    }

    public void setKtvEvaluationList(ArrayList<KtvEvaluation> kl) {
        Log.i(TAG, "setKtvEvaluationList:" + JSON.toJSONString(kl));
        ktvEvaluationList = kl;
    }

    public ArrayList<KtvEvaluation> getKtvEvaluationList() {
        return ktvEvaluationList;
    }

    /**
     * The count is stored separately from ktvEvaluationList, so it may differ from that list's
     * size.
     */
    public void setmEvaluationTotal(int total) {
        Log.i(TAG, "setmEvaluationTotal:" + total);
        mEvaluationTotal = total;
    }

    public int getmEvaluationTotal() {
        return mEvaluationTotal;
    }

    public void setBindInfo(BindInfo bi) {
        Log.i(TAG, "setBindInfo:" + JSON.toJSONString(bi));
        bindInfo = bi;
    }

    public BindInfo getBindInfo() {
        return bindInfo;
    }

    /**
     * A user at exactly latitude 0 and longitude 0 gets the default coordinates before being
     * saved. The adjusted object is the one passed to UserDAO, so the defaults are persisted too.
     * A null user is stored and passed to UserDAO as is.
     */
    public void setUser(UserInfo userInfo) {
        Log.i(TAG, "setUser:" + JSON.toJSONString(userInfo));
        this.user = userInfo;
        if(this.user != null && this.user.getLatitude() == 0 && this.user.getLongitude() == 0){
            this.user.setLongitude(120.171003);
            this.user.setLatitude(30.278202);
        }
        UserDAO.i().setUserInfo(userInfo);

    }

    public UserInfo getUser() {
        return user;
    }

    public PhotosInfo getMyPhotos() {
        return myPhotos;
    }

    /**
     * Write-through: the new photos replace the cached reference and are also saved through
     * CacheDAO, which initData reads back on the next start.
     */
    public void setMyPhotos(PhotosInfo photos) {
        Log.i(TAG, "setMyPhotos:" + JSON.toJSONString(myPhotos));
        myPhotos = photos;
        CacheDAO.instance().setMyPhotos(photos);
    }

    /**
     * Returns null, not an empty list, when either argument is null or empty. The caller's tuples
     * list is sorted in place by descending seqId. Tuples with seqId 4 (skyId 10) and 7 (skyId 11)
     * yield entries for 11 and then 10. A skyId missing from the map gives an entry with a null
     * UserInfo, which still goes through CacheUserInfo.
     */
    public List<SortUserInfo> sortUserInfo(List<UserTuple> tuples, Map<Long, UserInfo> userInfos) {
        List<SortUserInfo> ret = null;
        if (tuples != null && tuples.size() != 0 && userInfos != null && userInfos.size() != 0) {
            ret = new ArrayList<>();
            Collections.sort(tuples, comparatorSeqId);
            for (UserTuple tuple : tuples) {
                SortUserInfo sui = new SortUserInfo();
                sui.setSeqId(tuple.getSeqId());
                UserInfo ui = userInfos.get(tuple.getSkyId());
                sui.setUserInfo(CacheUserInfo(ui, false));
                sui.setUserInfo(ui);
                ret.add(sui);
            }
        }
        return ret;
    }

    /**
     * Passes the object to AppCacheManager.updateUserInfo and returns the same reference
     * unchanged; withFollow is not read.
     */
    public UserInfo CacheUserInfo(UserInfo userInfo, boolean withFollow) {
        AppCacheManager.instance().updateUserInfo(userInfo);
        return userInfo;
    }

    /**
     * Reads the 200-entry photos cache filled by setPhotos. The method below reads the same cache
     * through getWithNoExpire instead of get.
     */
    public PhotosInfo getPhotos(long skyId) {
        return photos.get(skyId);
    }

    public PhotosInfo getPhotosWithNoExpire(long skyId) {
        return photos.getWithNoExpire(skyId);
    }

    public void setPhotos(long skyId, PhotosInfo pi) {
        photos.put(skyId, pi, USERPHOTOS_EXPIRE_MILLS);
    }

    public UserInfoHttp getUserInfoHttp() {
        return userInfoHttp;
    }

    public void setUserInfoHttp(UserInfoHttp uih) {
        userInfoHttp = uih;
        Log.i(TAG, "setUserInfoHttp:" + JSON.toJSONString(uih));
    }

    /**
     * Builds a LastUserInfo snapshot with the age computed from the birthday by MixHelper and the
     * select flag cleared, then adds it through CacheDAO. Nothing is kept in memory here, and a
     * null user is ignored.
     */
    public void setLastTalkUserInfo(UserInfo user) {
        if (user != null) {
            LastUserInfo last = new LastUserInfo();
            last.setAge(MixHelper.getAgeForInt(user.getBirthday()));
            last.setHeadUrl(user.getHeadUrl());
            last.setNickName(user.getNickName());
            last.setSelect(false);
            last.setSex(user.getSex());
            last.setSkyId(user.getSkyId());
            CacheDAO.instance().addLastUserInfoList(last);
        }
    }

    /**
     * A null list is ignored, and each element goes through setLastTalkUserInfo, which skips null
     * elements.
     */
    public void setLastTalkUserInfoList(ArrayList<UserInfo> userList) {
        if (userList == null)
            return;
        for (UserInfo u : userList) {
            setLastTalkUserInfo(u);
        }
    }

    public FollowingInfo getFollowing() {
        return following;
    }

    public void setFollowing(FollowingInfo fi) {
        following = fi;
        Log.i(TAG, "setFollowing:" + JSON.toJSONString(fi));
    }

    /**
     * Returns the seqId of the last entry, which is the smallest only while users stays in
     * descending seqId order as sortUserInfo produces it. For seqIds 9, 5, 3 it returns 3. It
     * returns 0 when there is no following data or the list is empty.
     */
    public long getFollowingMinId() {
        if (following == null || following.users == null || following.users.size() == 0)
            return 0;
        return following.users.get(following.users.size() - 1).getSeqId();
    }

    /**
     * Appends to the existing users list without sorting or removing duplicates. following and its
     * users list must be non-null, and total is left unchanged.
     */
    public void addFollowing(List<SortUserInfo> users) {
        following.users.addAll(users);
        Log.i(TAG, "addFollowing:" + JSON.toJSONString(following));
    }

    /**
     * One pass finds the entry whose user has the same skyId and the largest seqId. follow 1
     * appends a missing user at the max plus 1 (max 41 gives 42) and increments total. follow 2
     * removes a present user and decrements total, never below 0. Any other value only resets ver.
     * user must be non-null, because its skyId is read.
     */
    private void setFollowingJoinOrCancelT(final UserInfo user, int follow) {
        SortUserInfo uT = null;
        long maxSeqId = 0;
        for (SortUserInfo sU : following.users) {
            if (sU.getUserInfo() != null && sU.getUserInfo().getSkyId() == user.getSkyId()) {
                uT = sU;
            }
            if (sU.getSeqId() > maxSeqId) {
                maxSeqId = sU.getSeqId();
            }
        }
        if (follow == 1) {
            if (uT == null) {
                SortUserInfo sUt = new SortUserInfo();
                sUt.setSeqId(maxSeqId+1);
                sUt.setUserInfo(user);
                following.users.add(sUt);
                following.total++;
            }
        } else if (follow == 2) {
            if (uT != null) {
                following.users.remove(uT);
                following.total = Math.max(0, following.total - 1);
            }
        }
        // ver is reset on every call, including calls that change nothing in the list.
        following.ver = 0;
    }
    /**
     * First looks for the user in AppCacheManager's cache without expiry, then in its near-user
     * cache. If both miss, it fetches over HTTP, and the follow change then happens later, inside
     * the callback. On a failed or unsuccessful fetch the change is dropped silently.
     */
    public void setFollowingJoinOrCancel(final long skyId,final int follow){
        UserInfo userInfo = AppCacheManager.instance().getUserInfoBySkyIdWithNoExpire(skyId);
        if (userInfo == null) {
            userInfo = AppCacheManager.instance().getEachNearUserInfoBySkyId(skyId);
            if(userInfo == null) {
                AppCacheManager.getUserInfoFromHttp(skyId, new AppCacheManager.IAppCacheManager() {
                    @Override
                    public void onRefresh(boolean result, String msg) {
                        if (result) {
                            // After a successful fetch the user is read again from
                            // AppCacheManager's cache without expiry, so the update depends on the
                            // fetch having put it there.
                            setFollowingJoinOrCancelT(AppCacheManager.instance().getUserInfoBySkyIdWithNoExpire(skyId), follow);
                        }
                    }

                    @Override
                    public void onNetFailed() {

                    }
                });
            }
            else{
              setFollowingJoinOrCancelT(userInfo, follow);
            }
        } else {
            setFollowingJoinOrCancelT(userInfo,follow);
        }
    }

    public FollowKtv getFollowKtv() {
        return followKtv;
    }

    public void setFollowKtv(FollowKtv fk) {
        followKtv = fk;
        Log.i(TAG, "setFollowKtv:" + JSON.toJSONString(fk));
    }

    /**
     * Invalid coordinates are replaced with the default pair. The cached user's latitude and
     * longitude are changed at once, before any server reply, and the whole user is sent along
     * with the skyId and session from PrefManager. On a reply, AppCacheManager and setUser (and
     * through it UserDAO) are updated. On network failure the local change stays in place.
     * instance().getUser() must not be null here.
     */
    public static void setUserInfo(LatLng lc) {
        AppCommonInfo.LOGI(MyBaseLog.Source.Position1() + " setUserInfo:" + JSON.toJSONString(lc));
        if(!MyLocationManager.checkLaLnIsValue(lc)){
            lc = new LatLng(30.278202,120.171003);
        }
        SetUserInfoRequest request = new SetUserInfoRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        final UserInfo userInfo = instance().getUser();
        userInfo.setLatitude(lc.latitude);
        userInfo.setLongitude(lc.longitude);
        request.setUserInfo(userInfo);
        NetManager.i().postMsgWithAsync(
                request, new NRL<SetUserInfoResponse>(SetUserInfoResponse.class) {
                    @Override
                    public void onReceive(SetUserInfoResponse response) {
                        AppCacheManager.instance().updateUserInfo(userInfo);
                        CacheManager.instance().setUser(userInfo);
                    }

                    @Override
                    public void onNetFailed() {

                    }
                });
    }

    /**
     * 更新用户位置相关信息
     *
     * @param lc
     */
    public void setMapLocation(LatLng lc) {
        location = lc;
        AppCommonInfo.LOGI(MyBaseLog.Source.Position1() + " setMapLocation:" + JSON.toJSONString(lc));
        if (user != null) {
            if(!MyLocationManager.checkLaLnIsValue(lc)){
                lc = new LatLng(30.278202,120.171003);
                location = lc;
            }
            long currTime = System.currentTimeMillis();
            // Reports at most once per 600000 ms. With lastTime at 1000000, a call at 1500000
            // sends nothing (500000 < 600000), while a call at 1600000 reports and moves lastTime
            // to 1600000.
            if ((currTime - lastTime) >= 10 * 60 * 1000) {
                lastTime = currTime;
                // The static setUserInfo already writes these coordinates into
                // instance().getUser(). The two assignments below also cover the calls where no
                // report is sent.
                setUserInfo(location);
            }
            user.setLatitude(lc.latitude);
            user.setLongitude(lc.longitude);
        }
    }

    public LatLng getMapLocation() {
        return location;
    }

    public void setKtvList(List<Ktv> kl) {
        ktvList = kl;
        Log.i(TAG, "setKtvList:" + JSON.toJSONString(kl));
    }

    public List<Ktv> getKtvList() {
        return ktvList;
    }

    public ArrayList<KtvCombo> getKtvComboList() {
        return ktvcomboList;
    }

    public void setKtvComboList(ArrayList<KtvCombo> kc) {
        ktvcomboList = kc;
        Log.i(TAG, "setKtvComboList:" + JSON.toJSONString(kc));
    }

    /**
     * Each put passes the 60000 ms constant as the entry lifetime; getKtv and getKtvWithNoExpire
     * read back through get and getWithNoExpire.
     */
    public void setKtvCache(long ktvId, Ktv ktv) {
        ktvCache.put(ktvId, ktv, USERINFO_EXPIRE_MILLS);
    }

    public Ktv getKtv(long ktvId) {
        return ktvCache.get(ktvId);
    }

    public Ktv getKtvWithNoExpire(long ktvId) {
        return ktvCache.getWithNoExpire(ktvId);
    }

    /**
     * Copies cover, name, brief, member count and distance from newCir into every entry with the
     * same id. There is no break, so duplicate ids are all updated. Nothing happens when newCir is
     * null or cirList is null or empty.
     */
    public void updateCircleList(ArrayList<Circle> cirList, Circle newCir) {

        if (newCir == null || cirList == null || cirList.size() == 0) {
            return;
        }

        for (Circle c : cirList) {
            if (c.getId() == newCir.getId()) {
                c.setCover(newCir.getCover());
                c.setCircleName(newCir.getCircleName());
                c.setBrief(newCir.getBrief());
                c.setMemberNum(newCir.getMemberNum());
                c.setDistance(newCir.getDistance());
            }
        }
    }

    public AppNotify getAppNotify() {
        AppNotify ret = appNotify;
        return ret;
    }

    /**
     * The value is stored before observers of APPNOTIFY are notified, so an observer that calls
     * getAppNotify sees the new notification.
     */
    public void setAppNotify(AppNotify notify) {
        appNotify = notify;
        ObservableManager.i().notifyChanged(ObservableManager.ObservableName.APPNOTIFY);
    }

    //---------develop cache------------

    public void setActCommentList(ArrayList<ActComment> ac) {
        mActCommentList = ac;
        Log.i(TAG, "setActCommentList:" + JSON.toJSONString(ac));

    }

    public ArrayList<ActComment> getActCommentList() {
        return mActCommentList;
    }

    public ArrayList<ActRegistered> getmActRegisterList() {
        return mActRegisterList;
    }

    public void setmActRegisterList(ArrayList<ActRegistered> mActRegisterList) {
        this.mActRegisterList = mActRegisterList;
    }

    public ArrayList<ActDetailManageRegister> getmActDetailManageRegisterList() {
        return mActDetailManageRegisterList;
    }

    public void setmActDetailManageRegisterList(ArrayList<ActDetailManageRegister> mActDetailManageRegisterList) {
        this.mActDetailManageRegisterList = mActDetailManageRegisterList;
    }

    public ArrayList<ActDetailManageSignIn> getmActDetailManageSignInList() {
        return mActDetailManageSignInList;
    }

    public void setmActDetailManageSignInList(ArrayList<ActDetailManageSignIn> mActDetailManageSignInList) {
        this.mActDetailManageSignInList = mActDetailManageSignInList;
    }

    public ArrayList<Message_dynamic_BaoMing> getmMessage_dynamic_BaoMingList() {
        return mMessage_dynamic_BaoMingList;
    }

    public void setmMessage_dynamic_BaoMingList(ArrayList<Message_dynamic_BaoMing> mMessage_dynamic_BaoMingList) {
        this.mMessage_dynamic_BaoMingList = mMessage_dynamic_BaoMingList;
    }

    public ArrayList<Message_dynamic_PingLun> getmMessage_dynamic_PingLunList() {
        return mMessage_dynamic_PingLunList;
    }

    public void setmMessage_dynamic_PingLunList(ArrayList<Message_dynamic_PingLun> mMessage_dynamic_PingLunList) {
        this.mMessage_dynamic_PingLunList = mMessage_dynamic_PingLunList;
    }

    public ArrayList<Message_dynamic_QianDao> getmMessage_dynamic_QianDaoList() {
        return mMessage_dynamic_QianDaoList;
    }

    public void setmMessage_dynamic_QianDaoList(ArrayList<Message_dynamic_QianDao> mMessage_dynamic_QianDaoList) {
        this.mMessage_dynamic_QianDaoList = mMessage_dynamic_QianDaoList;
    }

    public ArrayList<Message_dynamic_XiTong> getmMessage_dynamic_XiTongList() {
        return mMessage_dynamic_XiTongList;
    }

    public void setmMessage_dynamic_XiTongList(ArrayList<Message_dynamic_XiTong> mMessage_dynamic_XiTongList) {
        this.mMessage_dynamic_XiTongList = mMessage_dynamic_XiTongList;
    }

    /**
     * The four in-memory lists are cleared first. The same notify Runnable is then passed to each
     * of the four table deletes, one after another.
     */
    public void deleteAllmMessage_dynamic_4(Runnable notify){
        mMessage_dynamic_BaoMingList.clear();
        mMessage_dynamic_PingLunList.clear();
        mMessage_dynamic_QianDaoList.clear();
        mMessage_dynamic_XiTongList.clear();
        Act_MesDAO.instance().deleteMes_BaoMingListAll(notify);
        Act_MesDAO.instance().deleteMes_PingLunListAll(notify);
        Act_MesDAO.instance().deleteMes_QianDaoListAll(notify);
        Act_MesDAO.instance().deleteMes_XiTongListAll(notify);
    }

    public Message_newResponse getmMessage_newSingleList() {
        return mMessage_newSingleList;
    }

    public void setmMessage_newSingleList(Message_newResponse mMessage_newSingleList) {
        this.mMessage_newSingleList = mMessage_newSingleList;
    }

    /**
     * Stamps a fresh number from PrefManager into buffer_sql_num and inserts the message as a
     * one-element batch with no notify. That number is what deletemMessage_newSingleList(String)
     * later matches on.
     */
    public void updateOneDataFromLocal(Message_newSingle mes){
        AppCommonInfo.LOGD(TAG + "updateOneDataFromLocal START");
        mes.setBuffer_sql_num(PrefManager.instance().getSqlUseUniqueNum());
        ArrayList<Message_newSingle> mm = new ArrayList<>();
        mm.add(mes);
        instance().insertmMessage_newSingleList(mm, null);
    }

    /**
     * A null message only posts notify to the UI thread. Otherwise the first cached entry with the
     * same localId gets its fields overwritten in place, and the DAO update runs even when no
     * cached entry matched.
     */
    public void updatemMessage_newSingleList(Message_newSingle upMes, Runnable notify) {
        // update cache
        if (upMes == null) {
            if (notify != null) {
                UiThreadHelper.runOnUiThread(notify);
            }
        } else {
            for (Message_newSingle msg : mMessage_newSingleList.getMessagelist()) {
                if (msg.getLocalId() == upMes.getLocalId()) {
                    msg.setTotal(upMes.getTotal());
                    msg.setType(upMes.getType());
                    msg.setTime(upMes.getTime());
                    msg.setName(upMes.getName());
                    msg.setFromSkyId(upMes.getFromSkyId());
                    msg.setHeadUrl(upMes.getHeadUrl());
                    msg.setCircleId(upMes.getCircleId());
                    msg.setMessage(upMes.getMessage());
                    msg.setBuffer_sql_num(upMes.getBuffer_sql_num());
                    break;
                }
            }
            Act_MesDAO.instance().updateMes_below_newList(upMes, notify);
        }
    }

    /**
     * For each incoming message, the first cached entry for which compare returns true is removed.
     * The list is then rebuilt with incoming entries ahead of the remaining cached ones and sorted
     * by Message_newSingle's natural order. Cached [A, B] plus incoming [B2], where B2 compares
     * equal to B, gives [B2, A] before sorting. The list object is replaced, and the DAO receives
     * upMes unchanged.
     */
    public void insertmMessage_newSingleList(ArrayList<Message_newSingle> upMes, Runnable notify) {
        // update cache
        ArrayList<Message_newSingle> list = new ArrayList<>(upMes);
        for(Message_newSingle mesX : upMes){
            for(Message_newSingle mesY : mMessage_newSingleList.getMessagelist()){
                if(mesX.compare(mesY)){
                    mMessage_newSingleList.getMessagelist().remove(mesY);
                    break;
                }
            }
        }
        list.addAll(mMessage_newSingleList.getMessagelist());
        mMessage_newSingleList.setMessagelist(list);
        Collections.sort(mMessage_newSingleList.getMessagelist());
        Act_MesDAO.instance().addMes_below_newList(upMes, notify);
    }

    /**
     * Removes the first entry with this localId by its position, and the break stops iteration
     * right after the list is changed. The DAO delete runs whether or not a cached entry matched.
     */
    public void deletemMessage_newSingleList(int id, Runnable notify){
        // update cache
        int iT = -1;
        for (Message_newSingle msg : mMessage_newSingleList.getMessagelist()) {
            iT++;
            if (msg.getLocalId() == id) {
                mMessage_newSingleList.getMessagelist().remove(iT);
                break;
            }
        }
        Act_MesDAO.instance().deleteMes_below_newList(id, notify);
    }

    /**
     * Entries with no buffer_sql_num are skipped. Only the first entry with a matching number is
     * removed before iteration stops.
     */
    public void deletemMessage_newSingleList(String num, Runnable notify){
        // update cache
        for (Message_newSingle msg : mMessage_newSingleList.getMessagelist()) {
            if(msg.getBuffer_sql_num() != null){
                if(msg.getBuffer_sql_num().equals(num)){
                    mMessage_newSingleList.getMessagelist().remove(msg);
                    AppCommonInfo.LOGD(TAG + "DELETE ----- num = "+num);
                    break;
                }
            }
        }
        Act_MesDAO.instance().deleteMes_below_newListByBufferSqlNum(num, notify);
    }

    public ArrayList<SysNotify> getmSysNotifyMesList() {
        return mSysNotifyMesList;
    }

    public void setmSysNotifyMesList(ArrayList<SysNotify> mSysNotifyMesList) {
        this.mSysNotifyMesList = mSysNotifyMesList;
    }

    /**
     * Matches on seqId and copies only message, time and status into the cached entry. The DAO
     * update always runs. upMes must not be null.
     */
    public void updatemSysNotifyMesList(SysNotify upMes, Runnable notify) {
        // update cache
        for (SysNotify msg : mSysNotifyMesList) {
            if (msg.getSeqId() == upMes.getSeqId()) {
                msg.setMessage(upMes.getMessage());
                msg.setTime(upMes.getTime());
                msg.setStatus(upMes.getStatus());
                break;
            }
        }
        SysNotify_MesDAO.instance().updateNotifySysNotifyList(upMes, notify);
    }

    /**
     * A null batch only posts notify. Otherwise the incoming items go ahead of the cached ones in
     * a new list, which is sorted by SysNotify's natural order and replaces the old reference.
     */
    public void insertmSysNotifyMesList(ArrayList<SysNotify> upMes, Runnable notify) {
        // update cache
        if (upMes == null) {
            if (notify != null) {
                UiThreadHelper.runOnUiThread(notify);
            }
        } else {
            ArrayList<SysNotify> list = new ArrayList<>(upMes);
            list.addAll(mSysNotifyMesList);
            mSysNotifyMesList = list;
            Collections.sort(mSysNotifyMesList);
            SysNotify_MesDAO.instance().addNotifySysNotifyList(upMes, notify);
        }
    }

    /**
     * The int id is widened to long to compare against seqId. Only the first match is removed from
     * memory, while the DAO delete receives the id regardless.
     */
    public void deletemSysNotifyMesList(int id, Runnable notify){
        // update cache
        int iT = -1;
        for (SysNotify msg : mSysNotifyMesList) {
            iT++;
            if (msg.getSeqId() == id) {
                mSysNotifyMesList.remove(iT);
                break;
            }
        }
        SysNotify_MesDAO.instance().deleteNotifySysNotifyList(id, notify);
    }

    public void deleteAllmSysNotifyMesList(Runnable notify){
        // update cache
        mSysNotifyMesList.clear();
        SysNotify_MesDAO.instance().deleteNotifySysNotifyListAll(notify);
    }

    /**
     * Returns -1 for an empty list; seqIds 3, 8 and 5 give 8.
     */
    public long getmSysNotifyMesListMaxId(){
        long maxId = -1;
        for (SysNotify msg : mSysNotifyMesList) {
            if(msg.getSeqId() > maxId){
                maxId = msg.getSeqId();
            }
        }
        return maxId;
    }

    /**
     * bSet records whether any element lowered minId, and -1 is returned if none did. seqIds 3, 8
     * and 5 give 3, while an empty list gives -1.
     */
    public long getmSysNotifyMesListMinId(){
        long minId = Long.MAX_VALUE;
        boolean bSet = false;
        for (SysNotify msg : mSysNotifyMesList) {
            if(msg.getSeqId() < minId){
                minId = msg.getSeqId();
                if(!bSet){
                    bSet = true;
                }
            }
        }
        if(!bSet){
            minId = -1;
        }
        return minId;
    }

    public ArrayList<CircleDynMsg> getmCircleDynMsgList() {
        return mCircleDynMsgList;
    }

    public void setmCircleDynMsgList(ArrayList<CircleDynMsg> mCircleDynMsgList) {
        this.mCircleDynMsgList = mCircleDynMsgList;
    }

    /**
     * Matches on id and copies circle, message, sender, receiver, type and time fields into the
     * first match. The DAO update runs in every case.
     */
    public void updatemCircleDynMsgList(CircleDynMsg upMes, Runnable notify) {
        // update cache
        for (CircleDynMsg msg : mCircleDynMsgList) {
            if (msg.getId() == upMes.getId()) {
                msg.setCircleid(upMes.getCircleid());
                msg.setCircleName(upMes.getCircleName());
                msg.setCircleCover(upMes.getCircleCover());
                msg.setMessage(upMes.getMessage());
                msg.setFromSkyId(upMes.getFromSkyId());
                msg.setFromNickName(upMes.getFromNickName());
                msg.setToSkyId(upMes.getToSkyId());
                msg.setType(upMes.getType());
                msg.setCreateTime(upMes.getCreateTime());
                break;
            }
        }
        Circle_MesDAO.instance().updateMes_CircleDynList(upMes, notify);
    }

    /**
     * Works in three steps. Within the incoming batch, later items of type 2 or 5 that repeat an
     * earlier item's circle, sender, receiver and type are dropped. Each remaining item then
     * refreshes the first matching cached entry in the database and removes that entry from
     * memory. Finally the incoming items go ahead of what is left. The DAO add still receives the
     * original upMes.
     */
    public void insertmCircleDynMsgList(ArrayList<CircleDynMsg> upMes, Runnable notify) {
        // update cache
        ArrayList<CircleDynMsg> list = new ArrayList<>(upMes);
        // 先对进来的修改相同的条目进行修改
        // 先修改list新增的排除
        ArrayList<CircleDynMsg> needDel = new ArrayList<>();

        int listSize = list.size();
        if(listSize > 1){
            // Compares each pair i < j once, so with three items it checks (0,1), (0,2) and (1,2).
            // The earliest of any duplicate group is kept.
            for(int i = 0; i < listSize; i++){
                for(int j = i+1; j< listSize; j++){
                    CircleDynMsg xC = list.get(i);
                    CircleDynMsg yC = list.get(j);
                    if(xC.getCircleid() == yC.getCircleid() && xC.getFromSkyId() == yC.getFromSkyId()
                            && xC.getToSkyId() == yC.getToSkyId() && xC.getType() == yC.getType()
                            && (xC.getType() == 2 || xC.getType() == 5)){
                        needDel.add(yC);
                    }
                }
            }
        }
        // 修改list
        if(needDel.size() != 0){
            list.removeAll(needDel);
            needDel.clear();
        }

        // 排除重复的
        for(CircleDynMsg xC : list){
            for(CircleDynMsg yC : mCircleDynMsgList){
                if(xC.getCircleid() == yC.getCircleid() && xC.getFromSkyId() == yC.getFromSkyId()
                        && xC.getToSkyId() == yC.getToSkyId() && xC.getType() == yC.getType()
                        && (xC.getType() == 2 || xC.getType() == 5)){
                    yC.setCircleName(xC.getCircleName());
                    yC.setCircleCover(xC.getCircleCover());
                    yC.setMessage(xC.getMessage());
                    yC.setFromHeadUrl(xC.getFromHeadUrl());
                    yC.setFromNickName(xC.getFromNickName());
                    yC.setCreateTime(xC.getCreateTime());
                    Circle_MesDAO.instance().updateMes_CircleDynList(yC, null);
                    needDel.add(yC);
                    break;
                }
            }
        }
        // 删除重复的
        if(needDel.size() != 0){
            mCircleDynMsgList.removeAll(needDel);
        }
        // 加入新的list
        list.addAll(mCircleDynMsgList);
        mCircleDynMsgList = list;
        Circle_MesDAO.instance().addMes_CircleDynList(upMes, notify);
    }

    public void deletemCircleDynMsgList(int id, Runnable notify){
        // update cache
        int iT = -1;
        for (CircleDynMsg msg : mCircleDynMsgList) {
            iT++;
            if (msg.getId() == id) {
                mCircleDynMsgList.remove(iT);
                break;
            }
        }
        Circle_MesDAO.instance().deleteMes_CircleDynList(id, notify);
    }

    public void deleteAllmCircleDynMsgList(Runnable notify){
        // update cache
        mCircleDynMsgList.clear();
        Circle_MesDAO.instance().deleteMes_CircleDynListAll(notify);
    }
    // 组建在圈内消息的数据
    public ArrayList<CircleJoinMsg> getCircleDynMsg_JoinList(){
        if(mCircleDynMsgList == null || mCircleDynMsgList.size() == 0){
            return null;
        }
        ArrayList<CircleJoinMsg> list = null;
        for(CircleDynMsg msg : mCircleDynMsgList){
            if(msg.getType() == 2){
                if(list == null){
                    list = new ArrayList<>();
                }
                CircleJoinMsg t = new CircleJoinMsg();
                t.setId(msg.getId());
                t.setCircleId(msg.getCircleid());
                t.setSkyId(msg.getFromSkyId());
                t.setMessage(msg.getMessage());
                t.setCreateTime(msg.getCreateTime());
                t.setNickName(msg.getFromNickName());
                t.setHeadUrl(msg.getFromHeadUrl());
                t.setSex(msg.getFromSex());
                list.add(t);
            }
        }
        return list;
    }

    /**
     * This and the other deprecated talk methods below pass straight through to AllTalk_MesDAO and
     * keep no copy in memory.
     */
    @Deprecated
    public ArrayList<MessageTalkOld> getMesUserTalkListBySkyId(long skyId,long minId, long maxId){
        ArrayList<MessageTalkOld> list = AllTalk_MesDAO.instance().getUserTalkList(skyId, minId, maxId);
        return list;
    }
    @Deprecated
    public ArrayList<MessageTalkOld> getMesUserTalkListBySkyId(long skyId){
        ArrayList<MessageTalkOld> list = AllTalk_MesDAO.instance().getUserTalkList(skyId);
        return list;
    }
    /**
     * An empty or null batch never reaches the DAO, but notify is still posted to the UI thread so
     * the caller always gets its callback.
     */
    @Deprecated
    public void insertMesUserTalkList(ArrayList<MessageTalkOld> upList, Runnable notify) {
        if (upList == null || upList.size() == 0) {
            if (notify != null) {
                UiThreadHelper.runOnUiThread(notify);
            }
        } else {
            AllTalk_MesDAO.instance().addUserTalkList(upList, notify);
        }
    }
    @Deprecated
    public void updateMesUserTalkList(MessageTalkOld upMes, Runnable notify) {
        AllTalk_MesDAO.instance().updateUserTalkList(upMes, notify);
    }
    @Deprecated
    public void updateMesUserTalkListUpTime(MessageTalkOld upMes, Runnable notify, long preUpTime) {
        AllTalk_MesDAO.instance().updateUserTalkListUpTime(upMes, notify, preUpTime);
    }
    @Deprecated
    public void deleteMesUserTalkList(String strId, Runnable notify){
        AllTalk_MesDAO.instance().deleteUserTalkList(strId, notify);
    }
    @Deprecated
    public void deleteAllMesUserTalkListBySkyId(long skyId, Runnable notify){
        AllTalk_MesDAO.instance().deleteUserTalkListBySkyId(skyId, notify);
    }

    @Deprecated
    public void deleteAllMesUserTalkList(Runnable notify){
        AllTalk_MesDAO.instance().deleteUserTalkListAll(notify);
    }
    @Deprecated
    public void deleteMesUserTalkListByType(int type, long talkWithSkyId, Runnable notify){
        AllTalk_MesDAO.instance().deleteUserTalkListByType(type, talkWithSkyId, notify);
    }
    @Deprecated
    public ArrayList<MessageTalkOld> getMesCircleTalkListWithCircleId(long circleId,long minId, long maxId){
        ArrayList<MessageTalkOld> list = AllTalk_MesDAO.instance().getCircleTalkList(circleId, minId, maxId);
        return list;
    }
    @Deprecated
    public ArrayList<MessageTalkOld> getMesCircleTalkListWithCircleId(long circleId){
        ArrayList<MessageTalkOld> list = AllTalk_MesDAO.instance().getCircleTalkList(circleId);
        return list;
    }

    @Deprecated
    public void insertmMesCircleTalkList(ArrayList<MessageTalkOld> upList, Runnable notify) {
        if (upList == null || upList.size() == 0) {
            if (notify != null) {
                UiThreadHelper.runOnUiThread(notify);
            }
        } else {
            AllTalk_MesDAO.instance().addCircleTalkList(upList, notify);
        }
    }
    @Deprecated
    public void updateMesCircleTalkList(MessageTalkOld upMes, Runnable notify) {
        AllTalk_MesDAO.instance().updateCircleTalkList(upMes, notify);
    }
    @Deprecated
    public void updateMesCircleTalkListUpTime(MessageTalkOld upMes, Runnable notify, long preUpTime) {
        AllTalk_MesDAO.instance().updateCircleTalkListUpTime(upMes, notify, preUpTime);
    }
    @Deprecated
    public void deleteMesCircleTalkList(String strId, Runnable notify){
        AllTalk_MesDAO.instance().deleteCircleTalkList(strId, notify);
    }
    /**
     * A circleId of 0 is not passed to the DAO; only notify is posted.
     */
    @Deprecated
    public void deleteAllMesCircleTalkListByCircleId(long circleId, Runnable notify){
        if(circleId == 0){
            if (notify != null) {
                UiThreadHelper.runOnUiThread(notify);
            }
        }
        else{
          AllTalk_MesDAO.instance().deletecircleTalkListByCircleId(circleId, notify);
        }
    }

    @Deprecated
    public void deleteAllmMesCircleTalkList(Runnable notify){
        AllTalk_MesDAO.instance().deleteCircleTalkListAll(notify);
    }

    @Deprecated
    public void deleteMesCircleTalkListByType(int type, long circleId, Runnable notify){
        AllTalk_MesDAO.instance().deleteCircleTalkListByType(type, circleId, notify);
    }

    public ArrayList<UserNotify> getmUserNotifyList() {
        return mUserNotifyList;
    }

    public void setmUserNotifyList(ArrayList<UserNotify> mUserNotifyList) {
        this.mUserNotifyList = mUserNotifyList;
    }

    /**
     * Unlike the field-copying updates above, this replaces the whole element at the matching
     * position with upMes. Any caller holding the old object keeps the stale copy.
     */
    public void updatemUserNotifyList(UserNotify upMes, Runnable notify) {
        // update cache
        int i = 0;
        for (UserNotify msg : mUserNotifyList) {
            if (msg.getSeqId() == upMes.getSeqId()) {
                mUserNotifyList.set(i, upMes);
                break;
            }
            i++;
        }
        MyNotify_MesDAO.instance().updateNotifySeeMeList(upMes, notify);
    }

    /**
     * Prepends the batch into a new list without sorting or removing duplicates, and the DAO
     * receives the same batch.
     */
    public void insertmUserNotifyList(ArrayList<UserNotify> upList, Runnable notify) {
        // update cache
        ArrayList<UserNotify> list = new ArrayList<>(upList);
        list.addAll(mUserNotifyList);
        mUserNotifyList = list;
        MyNotify_MesDAO.instance().addNotifySeeMeList(upList, notify);
    }

    public void deletemUserNotifyList(int id, Runnable notify){
        // update cache
        int iT = -1;
        for (UserNotify msg : mUserNotifyList) {
            iT++;
            if (msg.getSeqId() == id) {
                mUserNotifyList.remove(iT);
                break;
            }
        }
        MyNotify_MesDAO.instance().deleteNotifySeeMeList(id, notify);
    }

    public void deleteAllmUserNotifyList(Runnable notify){
        // update cache
        mUserNotifyList.clear();
        MyNotify_MesDAO.instance().deleteNotifySeeMeListAll(notify);
    }

    public ArrayList<UserDynamic> getmFriendDynamicList() {
        return mFriendDynamicList;
    }

    public void setmFriendDynamicList(ArrayList<UserDynamic> friendDynamicList) {
        this.mFriendDynamicList = friendDynamicList;
    }

    /**
     * Returns -1 for an empty list; ids 12, 40 and 7 give 40.
     */
    public long getmFriendDynamicListMaxId(){
        long maxId = -1;
        for (UserDynamic msg : mFriendDynamicList) {
            if(msg.getId() > maxId){
                maxId = msg.getId();
            }
        }
        return maxId;
    }

    /**
     * Same scheme as the SysNotify minimum: ids 12, 40 and 7 give 7, and an empty list gives -1.
     */
    public long getmFriendDynamicListMinId(){
        long minId = Long.MAX_VALUE;
        boolean bSet = false;
        for (UserDynamic msg : mFriendDynamicList) {
            if(msg.getId() < minId){
                minId = msg.getId();
                if(!bSet){
                    bSet = true;
                }
            }
        }
        if(!bSet){
            minId = -1;
        }
        return minId;
    }

    /**
     * With insertTop false, items are appended in place to the current list. With it true, a new
     * list is built with the batch first. insertDBA false keeps the change in memory only and
     * posts notify itself; true passes the batch and notify to the DAO.
     */
    public void insertmFriendDynamicList(ArrayList<UserDynamic> upList, Runnable notify, boolean insertDBA, boolean insertTop) {
        // update cache
        if(!insertTop){
            mFriendDynamicList.addAll(upList);
        }
        else {
            ArrayList<UserDynamic> list = new ArrayList<>(upList);
            list.addAll(mFriendDynamicList);
            mFriendDynamicList = list;
        }
        if(insertDBA){
            FriendDynamic_MesDAO.instance().addFriendDynamicList(upList, notify);
        }
        else{
            if(notify != null){
                UiThreadHelper.runOnUiThread(notify);
            }
        }
    }

    /**
     * Replaces the first element with the same id by upMes itself, then runs the DAO update in
     * every case.
     */
    public void updatemFriendDynamicList(UserDynamic upMes, Runnable notify) {
        // update cache
        int i = 0;
        for (UserDynamic msg : mFriendDynamicList) {
            if (msg.getId() == upMes.getId()) {
                mFriendDynamicList.set(i, upMes);
                break;
            }
            i++;
        }
        FriendDynamic_MesDAO.instance().updateFriendDynamicList(upMes, notify);
    }

    /**
     * Removes the first element with this id by position and always forwards the id to the DAO.
     */
    public void deletemFriendDynamicList(int id, Runnable notify){
        // update cache
        int iT = -1;
        for (UserDynamic msg : mFriendDynamicList) {
            iT++;
            if (msg.getId() == id) {
                mFriendDynamicList.remove(iT);
                break;
            }
        }
        FriendDynamic_MesDAO.instance().deleteFriendDynamicList(id, notify);
    }

    public void deleteAllmFriendDynamicList(Runnable notify){
        // update cache
        mFriendDynamicList.clear();
        FriendDynamic_MesDAO.instance().deleteFriendDynamicListAll(null);
    }

    public void setmFriendDynamicReplyList(ArrayList<UserDynamicReply> friendDynamicReplyList) {
        this.mFriendDynamicReplyList = friendDynamicReplyList;
    }

    public ArrayList<UserDynamicReply> getmFriendDynamicReplyList() {

        return mFriendDynamicReplyList;
    }

    /**
     * Returns -1 for an empty reply list, otherwise the largest reply id.
     */
    public long getmFriendDynamicReplyListMaxId(){
        long maxId = -1;
        for (UserDynamicReply msg : mFriendDynamicReplyList) {
            if(msg.getId() > maxId){
                maxId = msg.getId();
            }
        }
        return maxId;
    }

    /**
     * Returns the smallest reply id, or -1 when the list is empty.
     */
    public long getmFriendDynamicReplyListMinId(){
        long minId = Long.MAX_VALUE;
        boolean bSet = false;
        for (UserDynamicReply msg : mFriendDynamicReplyList) {
            if(msg.getId() < minId){
                minId = msg.getId();
                if(!bSet){
                    bSet = true;
                }
            }
        }
        if(!bSet){
            minId = -1;
        }
        return minId;
    }

    /**
     * Same insert rules as insertmFriendDynamicList: insertTop chooses between appending in place
     * and building a new list with the batch first, and insertDBA chooses between the DAO add and
     * a direct notify post.
     */
    public void insertmFriendDynamicReplyList(ArrayList<UserDynamicReply> upList, Runnable notify, boolean insertDBA, boolean insertTop) {
        // update cache

        if(!insertTop){
            mFriendDynamicReplyList.addAll(upList);
        }
        else {
            ArrayList<UserDynamicReply> list = new ArrayList<>(upList);
            list.addAll(mFriendDynamicReplyList);
            mFriendDynamicReplyList = list;
        }

        if(insertDBA){
            FriendDynamic_MesDAO.instance().addFriendDynamicReplyList(upList, notify);
        }
        else{
            if(notify != null){
                UiThreadHelper.runOnUiThread(notify);
            }
        }
    }

    /**
     * Replaces the first reply with the same id by upMes and always forwards it to the DAO.
     */
    public void updatemFriendDynamicReplyList(UserDynamicReply upMes, Runnable notify) {
        // update cache
        int i = 0;
        for (UserDynamicReply msg : mFriendDynamicReplyList) {
            if (msg.getId() == upMes.getId()) {
                mFriendDynamicReplyList.set(i, upMes);
                break;
            }
            i++;
        }
        FriendDynamic_MesDAO.instance().updateFriendDynamicReplyList(upMes, notify);
    }

    public void deletemFriendDynamicReplyList(int id, Runnable notify){
        // update cache
        int iT = -1;
        for (UserDynamicReply msg : mFriendDynamicReplyList) {
            iT++;
            if (msg.getId() == id) {
                mFriendDynamicReplyList.remove(iT);
                break;
            }
        }
        FriendDynamic_MesDAO.instance().deleteFriendDynamicReplyList(id, notify);
    }

    public void deleteAllmFriendDynamicReplyList(Runnable notify){
        // update cache
        mFriendDynamicReplyList.clear();
        FriendDynamic_MesDAO.instance().deleteFriendDynamicReplyListAll(null);
    }
    
    public void setmFollowMeList(ArrayList<UserNotify> followMeList) {
        this.mFollowMeList = followMeList;
    }

    public ArrayList<UserNotify> getmFollowMeList() {
        return mFollowMeList;
    }

    /**
     * Returns -1 for an empty list; seqIds 2, 6 and 4 give 6.
     */
    public long getmFollowMeListMaxId(){
        long maxId = -1;
        for (UserNotify msg : mFollowMeList) {
            if(msg.getSeqId() > maxId){
                maxId = msg.getSeqId();
            }
        }
        return maxId;
    }

    /**
     * Returns the smallest seqId, or -1 when the list is empty.
     */
    public long getmFollowMeListMinId(){
        long minId = Long.MAX_VALUE;
        boolean bSet = false;
        for (UserNotify msg : mFollowMeList) {
            if(msg.getSeqId() < minId){
                minId = msg.getSeqId();
                if(!bSet){
                    bSet = true;
                }
            }
        }
        if(!bSet){
            minId = -1;
        }
        return minId;
    }

    /**
     * Always prepends the batch into a new list, with no insertTop choice. insertDBA decides
     * whether the DAO stores the batch or notify is posted directly.
     */
    public void insertmFollowMeList(ArrayList<UserNotify> upList, Runnable notify, boolean insertDBA) {
        // update cache
        ArrayList<UserNotify> list = new ArrayList<>(upList);
        list.addAll(mFollowMeList);
        mFollowMeList = list;
        if(insertDBA){
            FollowMe_MesDAO.instance().addFollowMeList(upList, notify);
        }
        else{
            if(notify != null){
                UiThreadHelper.runOnUiThread(notify);
            }
        }
    }

    /**
     * Replaces the first entry with the same seqId by upMes, then always runs the DAO update.
     */
    public void updatemFollowMeList(UserNotify upMes, Runnable notify) {
        // update cache
        int i = 0;
        for (UserNotify msg : mFollowMeList) {
            if (msg.getSeqId() == upMes.getSeqId()) {
                mFollowMeList.set(i, upMes);
                break;
            }
            i++;
        }
        FollowMe_MesDAO.instance().updateFollowMeList(upMes, notify);
    }

    /**
     * The int id is compared against each long seqId. Only the first match is removed from memory.
     */
    public void deletemFollowMeList(int id, Runnable notify){
        // update cache
        int iT = -1;
        for (UserNotify msg : mFollowMeList) {
            iT++;
            if (msg.getSeqId() == id) {
                mFollowMeList.remove(iT);
                break;
            }
        }
        FollowMe_MesDAO.instance().deleteFollowMeList(id, notify);
    }

    public void deleteAllmFollowMeList(Runnable notify){
        // update cache
        mFollowMeList.clear();
        FollowMe_MesDAO.instance().deleteFollowMeListAll(null);
    }

    public ArrayList<UserDynamic> getmUserDynamicList() {
        return mUserDynamicList;
    }

    public void setmUserDynamicList(ArrayList<UserDynamic> mUserDynamicList) {
        this.mUserDynamicList = mUserDynamicList;
    }

    public UserDynamic getmUserDynamic() {
        return mUserDynamic;
    }

    public void setmUserDynamic(UserDynamic mUserDynamic) {
        this.mUserDynamic = mUserDynamic;
    }

    public ArrayList<CircleDynamic> getmCircleDynamicList() {
        return mCircleDynamicList;
    }

    public void setmCircleDynamicList(ArrayList<CircleDynamic> mCircleDynamicList) {
        this.mCircleDynamicList = mCircleDynamicList;
    }

    public CircleDynamic getmCircleDynamic() {
        return mCircleDynamic;
    }

    public void setmCircleDynamic(CircleDynamic mCircleDynamic) {
        this.mCircleDynamic = mCircleDynamic;
    }

    public MessageTalk getmMesTalkListTemp() {
        return mMesTalkListTemp;
    }

    /**
     * initData resets this to null. Any other value persists until the next set.
     */
    public void setmMesTalkListTemp(MessageTalk mMesTalkListTemp) {
        this.mMesTalkListTemp = mMesTalkListTemp;
    }

    public ArrayList<MessageTalk> getmReceiveMesList() {
        return mReceiveMesList;
    }

    /**
     * Appends only when the list exists; initData always creates it, so this check matters only
     * before the first init finishes.
     */
    public void addTomReceiveMesList(MessageTalk msg){
        if(mReceiveMesList != null){
            mReceiveMesList.add(msg);
        }
    }

    public GetMyAmountResponseDecode.OutPut getmMyYuEInfo() {
        return mMyYuEInfo;
    }

    public void setmMyYuEInfo(GetMyAmountResponseDecode.OutPut mMyYuEInfo) {
        this.mMyYuEInfo = mMyYuEInfo;
    }

    /**
     * Returns the live list, so a caller that changes an index changes the cached counter. Indexes
     * 0 to 5 exist after initData.
     */
    public ArrayList<Integer> getmBelowShowMessageCnt() {
        return mBelowShowMessageCnt;
    }

    /**
     * A list set here is used until the next initData, which clears it and refills six zeros.
     */
    public void setmBelowShowMessageCnt(ArrayList<Integer> mBelowShowMessageCnt) {
        this.mBelowShowMessageCnt = mBelowShowMessageCnt;
    }
    //---------develop cache end------------
}
