/*
 * Backs one chat screen, either a private conversation with one user or a group conversation, and
 * keeps the list of entries that screen shows. A circle id of 0 selects private mode keyed by the
 * other user's id. Any other value selects group mode, and each history query, read mark and
 * outgoing message takes its type and target from that choice. History is loaded through
 * MsgManager into the front of mShowTalkList, while sent and received messages go on its end, and
 * time-marker entries of type 10001 are inserted wherever times are five minutes or more apart.
 * Results reach the screen only through the listener, which onDestroy clears; onCreate must run
 * first so the two change observers exist to be unregistered.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import java.util.ArrayList;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.imsg.cb.DBResultCallback;
import org.quavoto.matrix.plugin.imsg.cb.MyResultCallback;
import org.quavoto.matrix.plugin.imsg.impl.MyMessageImp;
import org.quavoto.matrix.plugin.imsg.manager.EventCode;
import org.quavoto.matrix.plugin.imsg.manager.MsgManager;
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserInfoRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserInfoResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.IsFollowRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.IsFollowResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.SetMsgOnlyReadLimitRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.SetMsgOnlyReadLimitResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageTalk;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class TalkController extends SController {
    // --------------------------------------------
    private final static String TAG = "TalkController ";

    // --------------------------------------------
    private DataSetObserver messageObserver = null;
    /**
     * Forwards local-sync change notifications to the listener as state 2, as messageObserver does
     * with state 1 for talk changes; both are created and registered in onCreate and released in
     * onDestroy.
     */
    private DataSetObserver mLocalMesObsrver = null;

    /**
     * Receives every result of this controller; every use below first checks it for null, and
     * onDestroy sets it to null so late async results stop reaching the screen.
     */
    private ITaskControllerListener listener = null;

    /**
     * With mCircleId 0 this is the chat partner and the target of history queries and read marks;
     * in group mode it is not used for those.
     */
    private long mSkyId = 0; // 发送信息的人id
    /**
     * Non-zero selects group mode for the whole controller; there are no setters, so the mode is
     * fixed at construction.
     */
    private int mCircleId = 0; // 圈子id

    /**
     * Becomes true only once user or circle details are found in the cache or fetched; while
     * false, initUserOrCircleData repeats the lookup on each call.
     */
    private boolean m_bInitData = false;
    private UserInfo mUserInfo = null; // 用于发私信
    private Circle mCircle = null; // 用于发群组消息

    /**
     * Filled from the user's nickname or the circle's name, and stamped as the circle name on
     * every message built by getOneMessageTalk.
     */
    private String mNickName = ""; // 昵称
    private String mHeadUrl = ""; // 头像地址

    /**
     * Only the user path sets this, so in group mode it keeps the default 2.
     */
    private int mSex = 2; // 性别

    /**
     * Entries shown on screen: history is inserted at the front, sent and received messages are
     * appended at the end, and marker entries of type 10001 sit among them. The same instance is
     * handed out by getShowTalkList.
     */
    private ArrayList<MessageTalk> mShowTalkList = new ArrayList<MessageTalk>(); // 现在list显示的信息list

    /**
     * Lets only one listGetMoreData request run at a time; both branches of its callback clear it.
     */
    private boolean m_bGettingData = false; // 是否正在加在数据
    /**
     * Page size passed to every history query.
     */
    private int m_oneGetListLength = 20;

    /**
     * Time of the topmost marker, compared against each history message added at the front; -1
     * until a marker is placed.
     */
    private long m_lShowUpTime = -1; // 上次显示时间
    /**
     * Time of the last bottom marker, compared against each outgoing message once it is stored.
     */
    private long m_lShowDownTime = -1; // 上次显示时间


    // ---------------------------------------------
    public TalkController( ITaskControllerListener listener, long LastSkyId, int CircleId ) {
        // The two ids fix the conversation for the controller's lifetime.
        this.listener = listener;
        mSkyId = LastSkyId;
        mCircleId = CircleId;
    }

    // ---------------------------------------------

    /**
     * 设置显示上一时间长整型
     * */
    public void setShowUpTimeLong( long lcT ){
        // Lets the screen seed or reset the top marker time; listGetLocalHistoryList treats any
        // value of 0 or below as unset.
        m_lShowUpTime = lcT;
    }

    /**
     * 获取显示上一时间长整型
     * */
    public long getShowUpTimeLong(  ){
        return m_lShowUpTime;
    }

    /**
     * 设置显示下一时间长整型
     * */
    public void setShowDownTimeLong( long lcT ){
        // Seeds the bottom marker time that sendMessageCom compares against each stored outgoing
        // message.
        m_lShowDownTime = lcT;
    }

    /**
     * 获取显示下一时间长整型
     * */
    public long getShowDownTimeLong(  ){
        return m_lShowDownTime;
    }

    /**
     * 初始化数据获取UserInfo 或者Circle
     */
    public void initUserOrCircleData( ){

        // Works only until data is found. A cache miss starts an async refresh and returns, so the
        // listener learns the outcome from that refresh later; a cache hit sets the fields and
        // reports success at once with the code-200 text.
        if( m_bInitData == false ){
            if( mCircleId == 0 ){ // 为0时使用的时mSkyId
                mUserInfo = AppCacheManager.instance().getUserInfoBySkyId( mSkyId );

                if( mUserInfo == null ){ // 没获取到去网络端获取
                    refreshUserInfo(  );
                }
                else{
                    m_bInitData = true;
                    mNickName = mUserInfo.getNickName();
                    mHeadUrl = mUserInfo.getHeadUrl();
                    mSex = mUserInfo.getSex();

                    if( listener != null ){
                        listener.onRefreshUserOrCircle( true , SocialConstants.getErrorMsg( 200 ) );
                    }
                }
            }
            else{ // 不为0时使用的是CircleId
                mCircle = AppCacheManager.instance().getCircleByCircleId( mCircleId );

                if( mCircle == null ) {// 没获取到去网络端获取
                    refreshCircle(  );
                }
                else{
                    // Circles carry no sex, so mSex is left as it was.
                    m_bInitData = true;
                    mNickName = mCircle.getCircleName();
                    mHeadUrl = mCircle.getCover();
                    if( listener != null ){
                        listener.onRefreshUserOrCircle( true , SocialConstants.getErrorMsg( 200 ) );
                    }
                }
            }
        }

    }

    /**
     * 获取获取上拉listMininmuId
     * */
    protected long getListMinId(  ){
        // Walks from index 0 past leading marker entries (types 10001 and 10002) and returns the
        // id of the first real message, the bound for fetching the next older page. Example:
        // entries [marker, id 57, id 58] give 57. If every entry is a marker, t1 stays on the last
        // one and its id is returned; an empty list or an exception gives 0.
        long mInId = 0;
        MessageTalk t1 = null;
        boolean bCi = false;
        int iF = 0;

        if( (mShowTalkList != null) && (mShowTalkList.size() != 0) ){
            for( int i = 0 ; i < mShowTalkList.size() ; ){
                // iF counts entries examined so the loop also stops at the end of the list when
                // every entry is a marker.
                ++iF;
                try {
                    t1 = mShowTalkList.get(i); // 0为最老的信息
                        if( (t1.getType() == 10001) || (t1.getType() == 10002) ){
                            bCi = true;
                        }
                        else{
                            bCi = false;
                            break;
                        }
                } catch (Exception e) {
                    t1 = null;
                    break;
                }

                if( ( bCi == false ) || ( iF >= mShowTalkList.size() ) ){
                    break;
                }
                else{
                    ++i;
                }
            }

            if( t1 != null ){
                mInId = t1.getId();
            }
            LOGI("-------------- minId = " + mInId);
        }
        return mInId;
    }

    /**
     * 获取获取下拉listMaxId
     * */
    protected long getListMaxId(  ){
        // Reads the id of the last entry, where sent and received messages are appended;
        // onReceiveMessage compares new ids against it. An empty list gives 0.
        long mAxId = 0;

        if( (mShowTalkList != null) && (mShowTalkList.size() != 0) ){
            mAxId = mShowTalkList.get( mShowTalkList.size()-1 ).getId();
            LOGI( "-------------- maxId = " + mAxId );
        }
        return mAxId;
    }

    public void deleteOneTalk(  MessageTalk removeOne ,  boolean removeShow ){
        // Removes from the shown list only when removeShow is set, but always asks MsgManager to
        // delete the stored record by the entry's id; the outcome is only logged.
        if( (removeOne != null) ){
            if( ( removeShow ) && ( removeOne != null ) && (mShowTalkList != null) ){
                try{
                    // remove matches by equals; any exception is swallowed so the store delete
                    // still runs.
                    mShowTalkList.remove( removeOne );
                }
                catch( Exception e){;}
            }

            MsgManager.getInstance().deleteMessage( removeOne.getId(), new MyResultCallback<Boolean>() {

                @Override
                public void onResult(boolean result, Boolean data, EventCode.MyErrorCode er) {
                    if( result ){
                        AppCommonInfo.LOGD("单条数据删除成功" );
                    }
                    else{
                        AppCommonInfo.LOGD("单条数据删除失败 error = " + er);
                    }
                }
            });
        }
    }

    public void deleteOneTalk( long mesSqId ){
        // Ids of 0 or below are ignored. The shown list is not touched, so callers remove the
        // entry themselves, as sendMessageCom does before calling this.
        if( (mesSqId > 0) ){
            MsgManager.getInstance().deleteMessage( mesSqId, new MyResultCallback<Boolean>() {

                @Override
                public void onResult(boolean result, Boolean data, EventCode.MyErrorCode er) {
                    if( result ){
                        AppCommonInfo.LOGD("单条数据删除成功" );
                    }
                    else{
                        AppCommonInfo.LOGD("单条数据删除失败 error = " + er);
                    }
                }
            });
        }
    }

    /**
     * 用于滑倒底部和顶部时刷新列表数据
     * */
    public void listRefreshData(  ){
    }

    /**
     * 用于下拉刷新列表时获取更多历史消息
     * */
    public boolean listGetMoreData(  ){
        long mInId = 0;
        boolean bRe = true;
        // When a request is already running, calls onDelayRefresh(false) and returns false;
        // otherwise marks it running and returns true at once, with the list filled later in the
        // callback.
        if( m_bGettingData == false ){
            m_bGettingData = true;
            // Id of the oldest real message shown; an empty list gives 0, which the query receives
            // as -1.
            mInId = getListMinId(  );
            //--------------------------------------------------
            int mType = 0; // 0= 私信
            long mMesTargetID = mSkyId; // 好友ID

            if( mCircleId != 0 ){ // 不等于0 使用群组
                mType = 1;
                mMesTargetID = mCircleId;
            }
            //--------------------------------------------------
            MsgManager.getInstance().getOneMesList(new MyResultCallback<ArrayList<MyMessageImp>>() {

                @Override
                public void onResult(boolean result, ArrayList<MyMessageImp> msg,
                                     EventCode.MyErrorCode erCode) {
                    if( result ){
                        m_bGettingData = false;
                        MessageTalk t = null;
                        // iF counts every entry inserted at the front, markers included, and goes
                        // to onSetListSelectPosition, or -1 when nothing was inserted. Example:
                        // three messages with one marker give 4.
                        int iF = 0;
                        if( (msg != null) && (msg.size() != 0) ){ // 有消息主要转成mShowTalkList要显示的List

                            for( int i = 0 ; i < msg.size(); i++ ){
                                t = MessageTalk.changeFromMesImp( msg.get( i ) );
                                ++iF;

                                // Inserting each message at index 0 reverses the batch: the
                                // returned list's last element ends up first on screen.
                                mShowTalkList.add( 0, t ); //默认插第一

                                // A marker is placed above a message whose time is five minutes or
                                // more from the current top marker time; it carries that time as
                                // text, a time one less, id 1 and type 10001.
                                if( checkTwoTimeOutLimit( t.getTime(), m_lShowUpTime ) ){ // 添加时间水印
                                    iF++;
                                    m_lShowUpTime = t.getTime();
                                    mShowTalkList.add( 0, getOneMessageTalk( 0L, "" + m_lShowUpTime , m_lShowUpTime-1, "", 10001, 0 ));
                                }
                            }
                        }

                        if(listener != null ){
                            listener.onSetListSelectPosition( (iF > 0 ? iF : -1) );
                            // Reported with isInButtom false, since the new entries are at the
                            // top.
                            listener.onRefresh( true, SocialConstants.getErrorMsg( 200 ), false );
                        }

                        //--------------------------------------------------
                            int mType = 0; // 0= 私信
                            long mMesTargetID = mSkyId; // 好友ID

                            if( mCircleId != 0 ){ // 不等于0 使用群组
                                mType = 1;
                                mMesTargetID = mCircleId;
                            }
                        //--------------------------------------------------
                        MsgManager.getInstance().setOneTalkListIsReadAll( mType, mMesTargetID, new MyResultCallback<Boolean>() {

                            @Override
                            public void onResult(boolean arg0, Boolean arg1, EventCode.MyErrorCode arg2) { // 已读
                            }
                        });
                    }
                    else{
                        m_bGettingData = false;
                        if(listener != null ){
                            // The failure branch also reports onRefresh with true and the code-200
                            // text, then logs the error code.
                            listener.onRefresh( true, SocialConstants.getErrorMsg( 200 ), false );
                        }
                        AppCommonInfo.LOGD( MyBaseLog.Source.Position1() + "获取历史消息失败 er = " + erCode );
                    }
                }
            }, mType,  mMesTargetID, (( mInId <= 0 ? -1 : mInId)), m_oneGetListLength );
        }
        else{
            if( listener != null ){
                listener.onDelayRefresh( false );
            }
            bRe = false;
        }


        return bRe;
    }

    /**
     * 获取本地同步过来的消息，进入到这个聊天界面中
     * */
    public void listGetLocalHistoryList(  ){
        // Same query as listGetMoreData but with no busy flag and no selection position; it fills
        // the screen from stored messages.
        long mInId = getListMinId(  );
        //--------------------------------------------------
        int mType = 0; // 0= 私信
        long mMesTargetID = mSkyId; // 好友ID

        if( mCircleId != 0 ){ // 不等于0 使用群组
            mType = 1;
            mMesTargetID = mCircleId;
        }
        //--------------------------------------------------
        MsgManager.getInstance().getOneMesList( new MyResultCallback<ArrayList<MyMessageImp>>(){

            @Override
            public void onResult(boolean result, ArrayList<MyMessageImp> msg,
                                 EventCode.MyErrorCode erCode) {
                if( result ){
                    MessageTalk t = null;
                    if( msg != null && msg.size() != 0 ){
                        for( int i = 0 ; i < msg.size(); i++ ){
                            t = MessageTalk.changeFromMesImp( msg.get(i) );

                            mShowTalkList.add( 0, t );

                            if( m_lShowUpTime <= 0){ // 第一条消息 加上水印
                                // Seeding with time+1 makes the first difference 1 ms, under the
                                // five-minute limit, so no marker goes above the first message.
                                // Example: time 1,000,000 seeds 1,000,001.
                                m_lShowUpTime = t.getTime()+1;
                            }

                            if( checkTwoTimeOutLimit( t.getTime(), m_lShowUpTime ) ){ // 添加时间水印
                                m_lShowUpTime = t.getTime();
                                mShowTalkList.add( 0, getOneMessageTalk( 0L, "" + m_lShowUpTime , m_lShowUpTime-1, "", 10001, 0 ));
                            }
                        }
                    }

                    // Recomputed inside the callback the same way as before the query.
                    long mMesTargetID = mSkyId; // 好友ID
                    int mType = 0;
                    if( mCircleId != 0 ){ // 不等于0 使用群组
                        mType = 1;
                        mMesTargetID = mCircleId;
                    }

                    MsgManager.getInstance().setOneTalkListIsReadAll( mType, mMesTargetID, new MyResultCallback<Boolean>() {

                        @Override
                        public void onResult(boolean arg0, Boolean arg1, EventCode.MyErrorCode arg2) { // 已读
                        }
                    });
                }
                else{
                    AppCommonInfo.LOGD( MyBaseLog.Source.Position1() + "获取历史消息失败 er = " + erCode );
                }

                if(listener != null ){
                    // Reached on both success and failure, always with true.
                    listener.onDelayRefresh( true );
                }
            }
        }, mType,  mMesTargetID, (( mInId <= 0 ? -1 : mInId)), m_oneGetListLength );
    }

    /**
     * 获取是否初始化数据
     * */
    public boolean getIsInitData( ){
        return m_bInitData;
    }

    /**
     * 获取用户信息
     * */
    public UserInfo getUserInfo( ){
        return mUserInfo;
    }

    /**
     * 获取群组信息
     * */
    public Circle getCircleInfo(  ){
        return mCircle;
    }

    /**
     * 获取Nickname
     * */
    public String getNickName( ){
        return mNickName;
    }

    /**
     * 获取HeadUrl
     * */
    public String getHeadUrl( ){
        return mHeadUrl;
    }

    /**
     * 获取用户或者群组的性别
     * */
    public int getSex(  ){
        return mSex;
    }

    /**
     * 获取私信对方id
     * */
    public long getSkyId(  ){
        return mSkyId;
    }

    /**
     * 获取群组id
     * */
    public long getCircleId(  ){
        return mCircleId;
    }

    /**
     * 获取显示好友或群组信息
     * */
    public ArrayList<MessageTalk> getShowTalkList(  ){
        // Returns the live list, not a copy, so a caller that keeps it sees every later change
        // made here.
        return mShowTalkList;
    }

    /**
     * 设置新的nick 比如群组名称改变
     * */
    public void setNickName( String cirName ){
        // Only the name changes; mHeadUrl and mCircle stay as they were, and messages built
        // afterwards carry the new name.
        mNickName = cirName;
    }

    /**
     * 判断两个时间是否超过 时间限定
     * */
    public boolean checkTwoTimeOutLimit( long time1, long time2 ){
        boolean bRe = false;

        // 1000*60*5 is 300,000 ms, five minutes, and abs makes the order of the two times
        // irrelevant. Example: 1,000,000 and 1,250,000 differ by 250,000, giving false; 1,000,000
        // and 1,300,000 give true.
        if( Math.abs(time1 - time2) >= (1000*60*5) ){
            bRe = true;
        }

        return bRe;
    }

    /**
     * 更新群组信息
     * */
    public void refreshCircle(  ){
        // Fetches the circle through AppCacheManager, then on success reads it back from the
        // cache; only a non-null cache entry updates name, cover and the init flag. The listener
        // gets the fetch result and message either way, and onNetFailed is forwarded on its own.
        AppCacheManager.getCircleFromHttp(  mCircleId, new AppCacheManager.IAppCacheManager() {
            @Override
            public void onRefresh(boolean result, String msg) {
                if( result ){
                    Circle cir = AppCacheManager.instance().getCircleByCircleId( mCircleId );
                    boolean bC = false;
                    if( cir != null  ){
                        mCircle = cir;

                        mNickName = mCircle.getCircleName();
                        mHeadUrl = mCircle.getCover();

                        bC = true;
                        m_bInitData = bC;
                    }
                }
                if( listener != null ){
                    listener.onRefreshUserOrCircle( result , msg );
                }
            }

            @Override
            public void onNetFailed() {
                if( listener != null ){
                    listener.onNetFailed();
                }
            }
        } );
    }

    /**
     * 更新用户信息
     * */
    public void refreshUserInfo( ) {
        // The request carries the current user's id and session from PrefManager, with the chat
        // partner's id as the user to look up.
        GetUserInfoRequest request = new GetUserInfoRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        request.setUserSkyId(mSkyId);

        NetManager.i().postMsgWithAsync(request, new NRL<GetUserInfoResponse>(
                GetUserInfoResponse.class) {
            @Override
            public void onReceive(GetUserInfoResponse response) {
                // Storing the data needs both code 200 and a non-null user, while the listener's
                // success flag depends on the code alone.
                if (response.getRespCode() == 200 && response.getUserInfo() != null) {

                    mUserInfo = response.getUserInfo();
                    AppCacheManager.instance().updateUserInfo(mUserInfo);

                    mNickName = mUserInfo.getNickName();
                    mHeadUrl = mUserInfo.getHeadUrl();
                    mSex = mUserInfo.getSex();

                    m_bInitData = true;
                    AppCacheManager.instance().updateUserInfo(mUserInfo);
                }
                if (listener != null) {
                    listener.onRefreshUserOrCircle(
                            response.getRespCode() == 200 ? true : false,
                            SocialConstants.getErrorMsg(response.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if (listener != null) {
                    listener.onNetFailed();
                }
            }
        });
    }

    /**
     * 私信和群组发送消息 1 = 正常消息 ，2 = 图片光环
     */
    public void sendMessage( final String message, int type, int limitReadNum ) {
        sendMessage( message,  type,  limitReadNum, "");
    }

    /**
     * 私信和群组发送消息 1 = 正常消息 ，2 = 图片光环
     */
    public void sendMessage( final String message, int type, int limitReadNum , String adress) {

        // For images the address field carries the read-limit count as text, e.g. limitReadNum 3
        // stores "3"; other types keep the given address.
        String sAddress = adress; // 地址
        if( type == 2 ){ // 如果是图片信息的话 保存图片发送信息数量
            sAddress = "" + limitReadNum;
        }

        // Built with the current time, send status -1 and the id that getOneMessageTalk assigns.
        final MessageTalk msgTalk = getOneMessageTalk( 0L, message, System.currentTimeMillis(), sAddress, type, -1 );

        if( type == 2 ){ // 发送图片时需要先另外再服务器上添加图片查看信息(限定次数和链接)

            SetMsgOnlyReadLimitRequest request = new SetMsgOnlyReadLimitRequest();
            request.setSkyId( PrefManager.instance().getLastSkyId() );
            request.setSession( PrefManager.instance().getSession() );
            request.getInput().setUrl( message );
            request.getInput().setLimitReadNum( limitReadNum );

            // The image url travels as message. Only a 200 reply goes on to sendMessageCom; any
            // other code or a network failure reports onSendMessage false with the unsent message.
            NetManager.i().postMsgWithAsync( request, new NRL<SetMsgOnlyReadLimitResponse>( SetMsgOnlyReadLimitResponse.class ) {

                @Override
                public void onReceive(SetMsgOnlyReadLimitResponse response) {
                    if ( response.getRespCode() == 200 ) {
                        // isResend is false, so msgId has no effect for a first send.
                        sendMessageCom( msgTalk, false, (msgTalk==null)?0:msgTalk.getId() );
                    } else {
                        AppCommonInfo.LOGD(MyBaseLog.Source.Position1() + "设置图片查看数量失败1");
                        // listener is null-checked here, as in the other callbacks.
                        if( listener != null ){
                            listener.onSendMessage( false, "设置图片查看数量失败1", msgTalk );
                        }
                    }
                }

                @Override
                public void onNetFailed() {
                    AppCommonInfo.LOGD( MyBaseLog.Source.Position1() + "设置图片查看数量失败2" );
                    if( listener != null ){
                        listener.onSendMessage(false, "设置图片查看数量失败2", msgTalk);
                    }
                }
            } );
        } else {
            sendMessageCom( msgTalk, false, (msgTalk==null)?0:msgTalk.getId() );
        }
    }

    /**
     * 重发消息
     * */
    public void sendMessage( MessageTalk newMsg ){
        // isResend true with the old message's id makes sendMessageCom drop the old entry and
        // delete its record once the new copy is stored.
        sendMessageCom( newMsg, true, (newMsg==null)?0:newMsg.getId() );
    }
    /**
     * 发送消息共用
     * */
    private void sendMessageCom( final MessageTalk msgTalk, final boolean isResend, final long msgId ){
        // DBResultCallback wraps the message and forwards two kinds of events: onResult carries
        // the final outcome, onActivte the progress steps. Failures reach the listener through
        // onResult, success through onActivte step 2; a successful onResult only notifies
        // MES_MSG_HEAD_CNT_CHANGED observers.
        MsgManager.getInstance().sendMessage( msgTalk, new DBResultCallback(msgTalk, new DBResultCallback.IDBResultCallback() {

            @Override
            public void onResult(boolean result, MyMessageImp object,
                                 EventCode.MyErrorCode er) {
                MessageTalk mTalk = null;
                // Only a MessageTalk is used; any other kind of object leaves mTalk null.
                if( object instanceof MessageTalk ){
                    mTalk = (MessageTalk)object;
                }

                if( result == false ){
                    String czErCode = "发送失败";
                    if( er == EventCode.MyErrorCode.REJECTED_BY_BLACKLIST ){ // 如果是拒绝(对方进入了你的黑名单
                        // Code 313 selects the blacklist text; every other error keeps the generic
                        // failure text.
                        czErCode = SocialConstants.getErrorMsg( 313 );
                    }

                    if( listener != null ){
                        listener.onSendMessage( false, czErCode, mTalk );
                    }
                }
                else{

                    ObservableManager.i().notifyChanged( ObservableManager.ObservableName.MES_MSG_HEAD_CNT_CHANGED );

                }
            }

            @Override
            public void onActivte(int obj1, MyMessageImp object) {

                MessageTalk mTalk = null;
                if( object instanceof MessageTalk ){
                    mTalk = (MessageTalk)object;
                }

                if( obj1 == 2 ){ // 发送成功
                    if(listener != null) {
                        listener.onSendMessage(true, SocialConstants.getErrorMsg( 200 ), mTalk);
                    }
                }
                else if( obj1 == 1 ){ // 存储成功

                    // Mirrors the top-marker rule at the bottom: when the stored message's time is
                    // five minutes or more from m_lShowDownTime, a marker is appended first so it
                    // sits directly above the message.
                    boolean bEd = checkTwoTimeOutLimit( mTalk.getTime(), m_lShowDownTime );
                    if( bEd ){ // 添加时间水印
                        m_lShowDownTime = mTalk.getTime();
                        mShowTalkList.add( getOneMessageTalk( 0L, "" + m_lShowDownTime , m_lShowDownTime-1, "", 10001, 0 ));
                    }

                    try{
                        // For a resend the old entry leaves the list and its record is deleted by
                        // msgId before the stored copy is appended, so the message is not shown
                        // twice.
                        if( isResend ){
                            mShowTalkList.remove( msgTalk );
                            deleteOneTalk( msgId );
                        }
                    }
                    catch( Exception e){
                        AppCommonInfo.LOGE( MyBaseLog.Source.Position1() + "e = " + e );
                    }

                    if( mTalk != null ){
                        mShowTalkList.add( mTalk );
                    }

                    if(listener != null) {
                        // The edit text is cleared only for type 0, but every stored message is
                        // followed by a refresh with isInButtom true.
                        if( mTalk.getType() == 0 ){
                            listener.onSetEditText( "", true );
                        }
                        listener.onRefresh( true , "", true );
                    }
                }

            }
        }  ) );
    }

    /**
     * 给原来MessageTalk添加一些默认值和现在设置的信息组合成新MesTal
     * */
    public MessageTalk getNewMessageTalk( long sequenceId ,final String message, long time, String address , int type, int sendStatus  ) {

        // The entry is appended and reported at once; the insert callbacks ignore the store
        // result, so the list does not wait for the write.
        MessageTalk msg = getOneMessageTalk( sequenceId, message, time, address, type, sendStatus );
        MsgManager.getInstance().insertMessage( msg, new DBResultCallback( msg, new DBResultCallback.IDBResultCallback(){

            @Override
            public void onResult(boolean result, MyMessageImp object,
                                 EventCode.MyErrorCode er) {
            }

            @Override
            public void onActivte(int obj1, MyMessageImp object) {

            }
        }) );

        mShowTalkList.add(msg);
        if( listener != null ){
            listener.onRefresh(true, "更新成功", false );
        }
        return msg;
    }

    /**
     * 给原来MessageTalk添加一些默认值和现在设置的信息组合成新MesTal
     * */
    public MessageTalk getOneMessageTalk( long sequenceId ,final String message, long time, String address , int type, int sendStatus  ) {

        MessageTalk msg = new MessageTalk();
        // Every entry built here gets id 1, markers included.
        msg.setId( 1 );
        msg.setMessage( message ); //　消息
        msg.setTime( time ); //　时间
        // All sender fields come from the logged-in user held by CacheManager.
        msg.setFromSkyId( CacheManager.instance().getUser().getSkyId() ); // 自己id
        msg.setNickName( CacheManager.instance().getUser().getNickName() ); // 自己昵称
        msg.setHeadUrl( CacheManager.instance().getUser().getHeadUrl() ); // 自己头像
        msg.setSex( CacheManager.instance().getUser().getSex() ); // 自己性别
        msg.setAddress( (address == null) ? "" : address ); // 自己当前地址
        msg.setLatitude( CacheManager.instance().getUser().getLatitude() ); // 自己纬度
        msg.setLongitude( CacheManager.instance().getUser().getLongitude() ); // 自己经度

        // Group and private messages differ in msgType and in which target id is set; the other
        // target id keeps the MessageTalk default.
        msg.setMsgType( ( mCircleId != 0 ) ? 1 : 0 ); // 消息类型

        if( mCircleId != 0 ){ // 圈子id
            msg.setCircleId( mCircleId );
        }
        else{ // 对私id
            msg.setTalkWithSkyId( mSkyId );
        }

        // Both modes store the conversation's display name and image in the circle fields.
        msg.setCircleName( mNickName ); // 聊天者名称
        msg.setCircleImg( mHeadUrl ); // 聊天者地址

        msg.setType( type ); // 信息类型 1=一般信息(有语音，文字 语音在message中存储url) 2=圖片信息(url中放图片地址) 0=本地垂直线信息

        msg.setSendType( sendStatus ); // 消息发送状态  0:发送失败，-1:发送中，大于0:已读权限数(自定义)

        return msg;
    }

    /**
     * 接收新消息并加入显示列表
     * */
    public void onReceiveMessage( int move ){
        ArrayList<MessageTalk> msgList;
        try{
            // Works only while a listener is set; the shared receive list in CacheManager is
            // consumed here and cleared after handling.
            if( listener != null ){
                msgList = CacheManager.instance().getmReceiveMesList(  );
                if( (msgList != null) && (msgList.size() != 0) ){
                    boolean bCanRe = false;

                    // The first received message decides whether the batch is handled here.
                    // Each message is then checked again before it is shown.
                    if( ( mCircleId != 0 && mCircleId == msgList.get(0).getCircleId() ) ||
                            (mCircleId == 0 && mSkyId != 0 && mSkyId == msgList.get(0).getTalkWithSkyId()) ){
                        bCanRe = true;
                    }

                    if( bCanRe == true ){
                        for( int i = 0 ; i < msgList.size() ; i++){
                            MessageTalk mRe = msgList.get( i );
                            // Each message must match this conversation and have an id above the
                            // last entry's id, which is read again after every add, so ids must
                            // rise through the batch. Example: last id 40 and batch 41, 43, 42
                            // adds 41 and 43 and skips 42.
                            if( ( ( mCircleId != 0 && mCircleId == mRe.getCircleId() ) ||
                                    ( mCircleId == 0 && mSkyId != 0 && mSkyId == mRe.getTalkWithSkyId() ) ) &&
                                    mRe.getId() > getListMaxId() ){
                                mShowTalkList.add( msgList.get( i ) );
                            }
                        }

                        // move 0 passes isInButtom false; any other value passes true.
                        listener.onRefresh(true, "更新成功", (move == 0) ? false : true );

                        // Cleared so the same batch is not shown again on the next notification.
                        msgList.clear(  );

                        long mMesTargetID = mSkyId;
                        int mType = 0;

                        if( mCircleId != 0 ){
                            mType = 1;
                            mMesTargetID = mCircleId;
                        }

                        // Read marks are skipped when the target id is 0.
                        if( mMesTargetID != 0 ){ // 已读
                            MsgManager.getInstance().setOneTalkListIsReadAll( mType, mMesTargetID, new MyResultCallback<Boolean>() {

                                @Override
                                public void onResult(boolean arg0, Boolean arg1, EventCode.MyErrorCode arg2) {
                                }
                            } );
                        }
                    }
                    else{ // 如果不相同的话
                        // A batch for another conversation is dropped from the shared list as
                        // well.
                        msgList.clear(  );
                    }
                }
            }
        }
        catch( Exception e){
            AppCommonInfo.LOGE( MyBaseLog.Source.Position1() + "error = " + e );
        }
    }

    /**
     * 本地同步消息提示功能
     * */
    public void localMesObsrverSet(  ){
        try{
            if( listener != null ){
                // Appends the single pending entry CacheManager holds and empties the slot so it
                // is added once; the refresh with isInButtom true happens even when nothing was
                // pending.
                if( CacheManager.instance().getmMesTalkListTemp() != null ){
                    mShowTalkList.add( CacheManager.instance().getmMesTalkListTemp() );
                    CacheManager.instance().setmMesTalkListTemp( null );
                }

                listener.onRefresh(true, "更新成功", true );
            }
        }
        catch( Exception e){
            AppCommonInfo.LOGE( MyBaseLog.Source.Position1() + "error = " + e );
        }
    }

    /**
     * 查询是否已关注对方
     * */
    public void IsFollow(long toSkyId) {
        // 判断对方是否已是好友请求
        IsFollowRequest request = new IsFollowRequest();
        // onFollow gets true exactly when the reply code is 304, with that code's text.
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.getInput().put("toSkyId", toSkyId);

        NetManager.i().postMsgWithAsync(request, new NRL<IsFollowResponse>(IsFollowResponse.class) {
            @Override
            public void onReceive(IsFollowResponse response) {
                if (listener != null) {
                    listener.onFollow(response.getRespCode() == 304, SocialConstants.getErrorMsg(response.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if (listener != null) {
                    listener.onNetFailed();
                }
            }
        });
    }

    @Override
    public void onCreate() {
        // Stale received messages and the pending local entry are discarded before observing, so
        // only changes after creation reach this screen.
        if( CacheManager.instance().getmReceiveMesList(  ) != null ){
            CacheManager.instance().getmReceiveMesList(  ).clear();
        }

        if( CacheManager.instance().getmMesTalkListTemp() != null ){
            CacheManager.instance().setmMesTalkListTemp( null );
        }

        // Both observers only forward a state number to the listener: 1 for MES_TALK_WITH_CHANGED,
        // 2 for MES_TALK_WITH_LOCAL_CHANGED, as registered below.
        messageObserver = new DataSetObserver() {
            public void onChanged() {
                if (listener != null) {
                    listener.onObsrverHandler( 1 );
                }
            };
        };
        mLocalMesObsrver = new DataSetObserver() {
            public void onChanged() {
                if (listener != null) {
                    listener.onObsrverHandler( 2 );
                }
            };
        };

        ObservableManager.i().registerObserver(
                ObservableManager.ObservableName.MES_TALK_WITH_CHANGED, messageObserver);
        ObservableManager.i().registerObserver(
                ObservableManager.ObservableName.MES_TALK_WITH_LOCAL_CHANGED, mLocalMesObsrver );
    }

    @Override
    public void onDestroy() {
        // Cleared first so callbacks still in flight skip the screen; they can still change
        // mShowTalkList.
        listener = null;

        // Unregisters the same instances registered in onCreate, so onCreate must have run; the
        // fields are set to null only afterwards.
        ObservableManager.i().unRegisterObserver(
                ObservableManager.ObservableName.MES_TALK_WITH_CHANGED, messageObserver);
        ObservableManager.i().unRegisterObserver(
                ObservableManager.ObservableName.MES_TALK_WITH_LOCAL_CHANGED, mLocalMesObsrver );
        messageObserver = null;

        mLocalMesObsrver = null;
    }

    // --------------------------------------------
    public interface ITaskControllerListener {


        /**
         * 接收消息观察通知
         *  1 = 好友消息改变 ， 2 = 更新本地同步消息
         * */
        public void onObsrverHandler( int state );

        /**
         * 取消关注的关注列表
         * */
        public void onStopProgressDialog(  );

        /**
         * 是否关注
         * */
        public void onFollow( boolean isHasFollow, String msg );

        /**
         * 发送消息
         * */
        public void onSendMessage( boolean isSuccess, String errMsg, MessageTalk msg );

        /**
         * 是否在底部进行刷新
         * */
        public void onRefresh(  boolean  isSuccess, String errMsg, boolean isInButtom );

        /**
         * error错误
         * */
        public void onNetFailed(  );

        /**
         * 刷新ListView
         * */
        public void onJustRefreshList( boolean scroll );

        /**
         * 获取群组或用户信息
         * */
        public void onRefreshUserOrCircle( boolean isSuccess, String errMsg );

        /**
         * 接收私信or群信
         * */
        public void onReceiveMessage(  );

        /**
         * 设置列表选中位置
         * */
        public void onSetListSelectPosition( int position );

        /**
         * 是否延迟更新EditText界面
         * */
        public void onDelayRefresh( boolean isEdit );

        /**
         * 设置EditText的文字和光标
         * */
        public void onSetEditText( String text, boolean cursor );
    }
    // --------------------------------------------


}
