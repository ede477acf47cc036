/*
 * Displays a chat conversation as a list, one row per MessageTalk. Each row is inflated from one
 * layout that holds a left section for received messages, a middle section for tips and time
 * stamps, and a right section for the user's own messages. showData shows one section per row,
 * chosen from the sender id and the message type, and setSixTalkViewVisible then leaves only the
 * content view that matches the message kind. Voice playback state is kept in shared fields: a tap
 * marks a message "playload" and calls the listener, delayStartMediaPlay plays a local or remote
 * file, and the player callbacks drive "play" and the later reset.
 */
package org.quavoto.matrix.plugin.social.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quavoto.matrix.container.util.LogUtil;
import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageTalk;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.ActEachdetailFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.CircleMessageFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.MeFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.PersonFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.PhotoWindowFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.TalkReadOnlyOneFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapLocationNavigateFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.find.PartDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.util.FaceConversionUtil;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.download.DataDownload;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;
import org.quavoto.matrix.plugin.sound.SoundManager;
import org.quavoto.matrix.plugin.sound.util.MyMediaManager;

/**
 * Describe: 聊天详情Adapter.
 *
 */
public class MyTalkFragmentListViewAdapter extends BaseAdapter {

    private static final String TAG = "MyTalkFragmentListViewAdapter ";
    /**
     * Passed as clickType to IMyTalkFragmentListViewAdapter.onClick when the status area of a
     * failed own message is tapped. It is the only click type this class sends to the listener.
     */
    public static final int ITME_ONCLICK_TYPE_RESEND = 10086;


    /**
     * These values index mSoundIds through playSoundById and follow the order of s_SoundResId.
     * Inside this class only SOUND_ID_PLAY_OVER is played, when a voice message finishes.
     */
    public static final int SOUND_ID_RECORD_START = 0;  //开始录音
    public static final int SOUND_ID_RECORD_SEND = 1;   //发送录音
    public static final int SOUND_ID_PLAY_OVER = 2;   //播放完成

    /**
     * loadSoudns loads these raw sounds in this order, so each entry's position must match the
     * SOUND_ID_ constants above.
     */
    private static final int s_SoundResId[] =
        {
            R.raw.sound_1,
            R.raw.sound_2,
            R.raw.sound_3
        };

    /**
     * Holds the caller's list object itself when one is passed, so outside edits followed by
     * notifyDataSetChanged show up here. It is never null after construction.
     */
    private List<MessageTalk> mMessageTalkList = null;

    private LayoutInflater mInflater = null;
    private Context mContext = null;
    /**
     * Profile of the other chat party. Only its nick name is read, when a burn-after-reading
     * picture from someone else is opened. An empty UserInfo is put here when null is passed.
     */
    private UserInfo mUserInfo = null;
    /**
     * 0 means a one-to-one chat: the left header with name and distance is hidden and a distance
     * is added to time lines. Any other value is sent along when circle notes or
     * burn-after-reading pictures are opened.
     */
    private int mCircleId = 0;    /*圈子Id*/
    private String mCircleName = ""; //圈子名称
    private String mCircleImg = ""; //圈子图片
    /**
     * May be null. Resend taps then change nothing, and voice taps mark a message "playload"
     * without any request to load it.
     */
    private IMyTalkFragmentListViewAdapter mLitener = null;
    /**
     * Animation of the voice bubble that is currently bound as playing. clearPlayMesData stops it
     * before another one is stored, so at most one runs at a time.
     */
    private AnimationDrawable m_playSoundDrawable = null; //播放语音动画
    /**
     * Message whose state showData turned into "playing". Its state goes back to empty when the
     * playback state is cleared.
     */
    private MessageTalk m_playSoundMes = null; //当前播放的语音消息(当前正在播放的语音)
    /**
     * Message left in "playload" by a tap. delayStartMediaPlay reads it to find out what to play.
     */
    private MessageTalk m_playLoadSoundMes = null; //播放语音
    /**
     * Remote URL of the last voice message a tap asked to play. Empty means nothing is pending. If
     * a tapped URL matches it while MyMediaManager reports playing, the tap stops playback instead
     * of starting it.
     */
    private String m_czLastPlaySoundUrl = "";  //播放语音
    /**
     * Becomes null after unloadSound, which turns playSoundById into a no-op.
     */
    private SoundManager mSoundManager = null;  // 声音池
    /**
     * Ids returned by SoundManager.loadSound, one for each entry of s_SoundResId and in the same
     * order.
     */
    private ArrayList<Integer> mSoundIds = new ArrayList<Integer>();

    /**
     * Kept so that another long press does not open a second copy dialog while this one is
     * showing.
     */
    private DialogContainerFromXML repayTrueDialog = null;   //复制

    /**
     * Null arguments are replaced by empty objects, so later calls such as getNickName or size
     * always have a target. The three sound effects are loaded here and are only released by
     * relesaSoundRes.
     */
    public MyTalkFragmentListViewAdapter(Context context, List<MessageTalk> messageTalkList
        , UserInfo userInfo, int circleId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        if(messageTalkList != null) {
            mMessageTalkList = messageTalkList;
        } else {
            mMessageTalkList = new ArrayList<MessageTalk>();
        }

        if(userInfo != null) {
            mUserInfo = userInfo;
        } else {
            mUserInfo = new UserInfo();
        }

        // Fixed for the adapter's lifetime and decides one-to-one versus circle behaviour in
        // showData and in the click handler.
        mCircleId = circleId;

        loadSoudns();   // 加载声音
    }

    /**
     * Resets the shared playback state. It stops the running animation and sets both the playing
     * and the loading message back to "", so their next bind shows the idle icon. It neither stops
     * audio nor refreshes the list. Callers that need the rows redrawn call notifyDataSetChanged
     * themselves. showData calls this method before it claims the playing slot for a new row.
     */
    public void clearPlayMesData() {
        if(m_playSoundDrawable != null) {
            m_playSoundDrawable.stop();
            m_playSoundDrawable = null;
        }

        if(m_playSoundMes != null) {
            m_playSoundMes.setPlaySoundType("");
            m_playSoundMes = null;
        }

        if(m_playLoadSoundMes != null) {
            m_playLoadSoundMes.setPlaySoundType("");
            m_playLoadSoundMes = null;
        }
    }

    /**
     * Public entry that frees the sound effects. After it runs, playSoundById does nothing because
     * mSoundManager is null.
     */
    public void relesaSoundRes() {
        unloadSound();
    }

    /**
     * Stops audio through MyMediaManager.release, forgets the pending URL, clears all row states
     * and redraws, so no row keeps a spinner or an animation. Most navigation branches of the
     * click handler call it first, so the opened page does not start while a clip is still
     * sounding.
     */
    public void stopMediePlay() {
        AppCommonInfo.LOGD("------停止播放");
        MyMediaManager.release();
        m_czLastPlaySoundUrl = "";
        clearPlayMesData();
        notifyDataSetChanged();
    }

    /**
     * Plays url for mesTalk and lets the player callbacks drive the row state. The callbacks
     * capture mesTalk, so they update that message even if its row view has since been recycled
     * for another position.
     */
    public void startMediaPlay(final MessageTalk mesTalk, String url) {
        MyMediaManager.playSound(url, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 播放结束
                playSoundById(SOUND_ID_PLAY_OVER);
                // Clearing the URL makes a later tap on the same bubble start a new playback
                // rather than count as a stop.
                m_czLastPlaySoundUrl = "";
                mesTalk.setPlaySoundType("");  //清除标识
                clearPlayMesData();
                notifyDataSetChanged();
                AppCommonInfo.LOGD("------播放完成");
            }
        }, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // "play" is an intermediate value: the next bind in showData sees it, starts the
                // animation and turns it into "playing".
                mesTalk.setPlaySoundType("play"); //准备好了，显示开始播放
                notifyDataSetChanged();
                AppCommonInfo.LOGD("------准备好了，要开始播放了");
            }
        });
    }
    /**
     * Acts only while a tapped message is still in "playload" and a non-empty URL is recorded. A
     * stop or a completed playback clears both first, so a late call then does nothing.
     */
    public void delayStartMediaPlay() {
        try {
            if( (m_playLoadSoundMes != null) && (m_czLastPlaySoundUrl != null)
                    && ("playload".equals(m_playLoadSoundMes.getPlaySoundType()))
                    && !("".equals(m_czLastPlaySoundUrl)) ) {
                // The local path is the sound directory that DataDownload returns for
                // PrefManager's last sky id, followed by the URL's last segment. For example, a
                // URL ending in /x/y/v1.amr maps to that directory plus v1.amr. A URL with no
                // slash keeps its whole text, because lastIndexOf returns -1 and substring(0)
                // returns the full string.
                int iT = m_czLastPlaySoundUrl.lastIndexOf("/");
                String czLocalFilePath = m_czLastPlaySoundUrl.substring(iT + 1);
                czLocalFilePath = DataDownload.getInstance().getFileDirectoryPath(PrefManager.instance().getLastSkyId(),
                        DataDownload.ADataLoad_DataType.Sound) + czLocalFilePath;
                File fileLocal = new File(czLocalFilePath);
                // If a cached regular file exists it is played. Otherwise saveHttpData is called
                // with an empty callback and playback starts from the remote URL at once, without
                // waiting for that call to report.
                if(fileLocal.exists() && !fileLocal.isDirectory()) {
                    startMediaPlay(m_playLoadSoundMes, czLocalFilePath);
                } else {
                    DataDownload.getInstance().saveHttpData(PrefManager.instance().getLastSkyId(),
                            m_czLastPlaySoundUrl, DataDownload.ADataLoad_DataType.Sound, new DataDownload.IDataDownload() {
                                @Override
                                public void onResult(DataDownload.RES_CODE res, String srcUrl, String fileUri) {

                                }
                            });
                    startMediaPlay(m_playLoadSoundMes, m_czLastPlaySoundUrl);
                }
            }
        } catch(Exception e) {
            // Any exception while building the path or starting playback is only logged here.
            AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
        }
    }
    /**
     * Loads each raw sound into the shared SoundManager and stores the returned ids in resource
     * order. Earlier ids are cleared first, so a repeated call cannot shift the indexes used by
     * the SOUND_ID_ constants.
     */
    private void loadSoudns() {

        if (mSoundManager == null) {
            mSoundManager = SoundManager.getInstance();
        }

        if (mSoundIds == null) {
            mSoundIds = new ArrayList<Integer>();
        }
        mSoundIds.clear();
        for (int resId : s_SoundResId) {
            int soundId = mSoundManager.loadSound(mContext, resId, 1);
            mSoundIds.add(soundId);
        }

    }

    /**
     * Unloads every stored id and then drops the manager reference. The ids stay in the list, but
     * playSoundById checks mSoundManager first.
     */
    private void unloadSound() {
        if (mSoundManager != null) {

            if (mSoundIds != null && mSoundIds.size() != 0) {
                for (Integer it : mSoundIds) {
                    mSoundManager.unload((int) it);
                }
            }

            mSoundManager = null;
        }
    }

    /**
     * id is an index into mSoundIds. With three sounds loaded, ids 0 to 2 play, for example
     * SOUND_ID_PLAY_OVER (2) plays the third resource, and id 3 or higher is ignored.
     */
    public void playSoundById(int id) {  //播放声音
        if (mSoundManager != null && mSoundIds.size() > id) {
            mSoundManager.playSound(mSoundIds.get(id));
        }
    }

    /**
     * Replaces the single listener. Passing null stops resend requests and the load request for
     * voice taps.
     */
    public void setListener(IMyTalkFragmentListViewAdapter litener) {
        mLitener = litener;
    }

    /**
     * Shows the talkpage_dialog_copy dialog. Its confirm button copies content with MixHelper.copy
     * and closes the dialog. A new dialog is built only when none is showing, so repeated long
     * presses while it is up keep the first text.
     */
    private void showRepayTrueDialog(final String content){
        if (repayTrueDialog == null || !repayTrueDialog.isShowing()) {
            repayTrueDialog = new DialogContainerFromXML(mContext, R.layout.talkpage_dialog_copy);
            repayTrueDialog.EnableBackPressed(true);
            repayTrueDialog.show();
            Button repay_sure = (Button) repayTrueDialog.findViewById(R.id.repay_sure);
            repay_sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    MixHelper.copy(content,mContext);
                    repayTrueDialog.dismiss();
                }
            });
        }
    }

    @Override
    public int getCount() {
        // Count and item read the shared list directly. Callers must call notifyDataSetChanged
        // after changing it so the ListView does not work with a stale count.
        return mMessageTalkList == null ? 0 : mMessageTalkList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageTalkList == null ? null : mMessageTalkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position, so ids shift when messages are inserted above a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // Reads the list without a range check, so position must be below getCount.
        final MessageTalk mesTalk = mMessageTalkList.get(position);

        if(mesTalk != null) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // The row always contains all three sections, so any recycled row can show any
                // message kind after showData adjusts visibility.
                convertView = mInflater.inflate(R.layout.talk_listview_item_lr, null);
                // The sections are included layouts that share the same ids. Each sub-view is
                // therefore looked up inside incLeft, incRight or incMid rather than on the row
                // root, to get that section's copy.
                viewHolder.incLeft   = convertView.findViewById(R.id.incLeft);
                viewHolder.incRight  = convertView.findViewById(R.id.incRight);
                viewHolder.incMid    = convertView.findViewById(R.id.incMid);

                //中间布局(提示信息  生成的消息)
                viewHolder.rlMidBox_m      = (RelativeLayout)viewHolder.incMid.findViewById(R.id.rlMidBox);
                viewHolder.rlTimeLine_m    = (RelativeLayout)viewHolder.incMid.findViewById(R.id.rlTimeLine);
                viewHolder.tvMidTip_m      = (TextView)viewHolder.incMid.findViewById(R.id.tvMidTip);
                viewHolder.tvTime_m        = (TextView)viewHolder.incMid.findViewById(R.id.tvTime);

                //左边布局(接受的消息)
                viewHolder.rlTalkBox_l     = (RelativeLayout)viewHolder.incLeft.findViewById(R.id.rlTalkBox);
                viewHolder.llHeadTop_l     = (LinearLayout)viewHolder.incLeft.findViewById(R.id.llHeadTop);
                viewHolder.ivUserHead_l    = (ImageView)viewHolder.incLeft.findViewById(R.id.ivUserHead);
                viewHolder.tvPersonName_l  = (TextView)viewHolder.incLeft.findViewById(R.id.tvPersonName);
                viewHolder.llPersonDistance_l = (LinearLayout)viewHolder.incLeft.findViewById(R.id.llPersonDistance);
                viewHolder.tvPersonDistance_l = (TextView)viewHolder.incLeft.findViewById(R.id.tvPersonDistance);
                viewHolder.tvChatContent_l    = (TextView)viewHolder.incLeft.findViewById(R.id.tvChatContent);
                viewHolder.imgPicCom_l        = (ImageView)viewHolder.incLeft.findViewById(R.id.imgPicCom);
                viewHolder.rlPicOnly_l        = (RelativeLayout)viewHolder.incLeft.findViewById(R.id.rlPicOnly);
                viewHolder.imgPicOnly_l       = (ImageView)viewHolder.incLeft.findViewById(R.id.imgPicOnly);
                viewHolder.rlSharedMap_l      = (RelativeLayout)viewHolder.incLeft.findViewById(R.id.rlSharedMap);
                viewHolder.imgSharedMap_l     = (ImageView)viewHolder.incLeft.findViewById(R.id.imgSharedMap);
                viewHolder.tvShowMapAdd_l     = (TextView)viewHolder.incLeft.findViewById(R.id.tvShowMapAdd);
                viewHolder.rlSound_l          = (RelativeLayout)viewHolder.incLeft.findViewById(R.id.rlSound);
                viewHolder.progSoundPlay_l    = (ProgressBar)viewHolder.incLeft.findViewById(R.id.progSoundPlay);
                viewHolder.imgSoundPic_l      = (ImageView)viewHolder.incLeft.findViewById(R.id.imgSoundPic);
                viewHolder.rlSoundLength_l    = (RelativeLayout)viewHolder.incLeft.findViewById(R.id.rlSoundLength);
                viewHolder.tvSoundTime_l      = (TextView)viewHolder.incLeft.findViewById(R.id.tvSoundTime);
                viewHolder.rlCircleMes_l      = (RelativeLayout)viewHolder.incLeft.findViewById(R.id.rlCircleMes);
                viewHolder.imgCircleMesUp_l   = (ImageView)viewHolder.incLeft.findViewById(R.id.imgCircleMesUp);
                viewHolder.tvCircleMesUp_l    = (TextView)viewHolder.incLeft.findViewById(R.id.tvCircleMesUp);
                viewHolder.tvCircleMesBottom_l    = (TextView)viewHolder.incLeft.findViewById(R.id.tvCircleMesBottom);
                viewHolder.rlActCreateMes_l       = (RelativeLayout)viewHolder.incLeft.findViewById(R.id.rlActCreateMes);
                viewHolder.imgActCreateMesUp_l    = (ImageView)viewHolder.incLeft.findViewById(R.id.imgActCreateMesUp);
                viewHolder.tvActCreateTitle_l     = (TextView)viewHolder.incLeft.findViewById(R.id.tvActCreateTitle);
                viewHolder.tvActCreateAdd_l       = (TextView)viewHolder.incLeft.findViewById(R.id.tvActCreateAdd);
                viewHolder.tvActCreateTime_l      = (TextView)viewHolder.incLeft.findViewById(R.id.tvActCreateTime);
                viewHolder.ll_date_l              = (LinearLayout)viewHolder.incLeft.findViewById(R.id.ll_date);
                viewHolder.tv_date_title_l                = (TextView)viewHolder.incLeft.findViewById(R.id.tv_date_title);

                //右边布局(自己发送的消息)
                viewHolder.rlTalkBox_r     = (RelativeLayout)viewHolder.incRight.findViewById(R.id.rlTalkBox);
                viewHolder.ivUserHead_r    = (ImageView)viewHolder.incRight.findViewById(R.id.ivUserHead);
                viewHolder.rlBtnSendType_r = (RelativeLayout)viewHolder.incRight.findViewById(R.id.rlBtnSendType);
                viewHolder.imgSendError_r  = (ImageView)viewHolder.incRight.findViewById(R.id.imgSendError);
                viewHolder.progSending_r   = (ProgressBar)viewHolder.incRight.findViewById(R.id.progSending);
                viewHolder.tvChatContent_r = (TextView)viewHolder.incRight.findViewById(R.id.tvChatContent);
                viewHolder.imgPicCom_r     = (ImageView)viewHolder.incRight.findViewById(R.id.imgPicCom);
                viewHolder.rlPicOnly_r     = (RelativeLayout)viewHolder.incRight.findViewById(R.id.rlPicOnly);
                viewHolder.imgPicOnly_r    = (ImageView)viewHolder.incRight.findViewById(R.id.imgPicOnly);
                viewHolder.rlSharedMap_r   = (RelativeLayout)viewHolder.incRight.findViewById(R.id.rlSharedMap);
                viewHolder.imgSharedMap_r  = (ImageView)viewHolder.incRight.findViewById(R.id.imgSharedMap);
                viewHolder.tvShowMapAdd_r  = (TextView)viewHolder.incRight.findViewById(R.id.tvShowMapAdd);
                viewHolder.rlSound_r       = (RelativeLayout)viewHolder.incRight.findViewById(R.id.rlSound);
                viewHolder.progSoundPlay_r = (ProgressBar)viewHolder.incRight.findViewById(R.id.progSoundPlay);
                viewHolder.imgSoundPic_r   = (ImageView)viewHolder.incRight.findViewById(R.id.imgSoundPic);
                viewHolder.rlSoundLength_r = (RelativeLayout)viewHolder.incRight.findViewById(R.id.rlSoundLength);
                viewHolder.tvSoundTime_r   = (TextView)viewHolder.incRight.findViewById(R.id.tvSoundTime);
                viewHolder.rlCircleMes_r      = (RelativeLayout)viewHolder.incRight.findViewById(R.id.rlCircleMes);
                viewHolder.imgCircleMesUp_r   = (ImageView)viewHolder.incRight.findViewById(R.id.imgCircleMesUp);
                viewHolder.tvCircleMesUp_r    = (TextView)viewHolder.incRight.findViewById(R.id.tvCircleMesUp);
                viewHolder.tvCircleMesBottom_r    = (TextView)viewHolder.incRight.findViewById(R.id.tvCircleMesBottom);
                viewHolder.rlActCreateMes_r       = (RelativeLayout)viewHolder.incRight.findViewById(R.id.rlActCreateMes);
                viewHolder.imgActCreateMesUp_r    = (ImageView)viewHolder.incRight.findViewById(R.id.imgActCreateMesUp);
                viewHolder.tvActCreateTitle_r     = (TextView)viewHolder.incRight.findViewById(R.id.tvActCreateTitle);
                viewHolder.tvActCreateAdd_r       = (TextView)viewHolder.incRight.findViewById(R.id.tvActCreateAdd);
                viewHolder.tvActCreateTime_r      = (TextView)viewHolder.incRight.findViewById(R.id.tvActCreateTime);
                viewHolder.ll_date_r              = (LinearLayout)viewHolder.incRight.findViewById(R.id.ll_date);
                viewHolder.tv_date_title_r                = (TextView)viewHolder.incRight.findViewById(R.id.tv_date_title);

                // The holder is stored on the row, so recycled rows skip all the lookups above.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // New listeners are created on every bind because each one captures the message of
            // this position. A recycled row must not keep handlers for the message it showed
            // before.
            MyTalkonClickListener myTalkonClickListener = new MyTalkonClickListener(mesTalk, convertView);
            MyTalkonLongClickListener myTalkonLongClickListener = new MyTalkonLongClickListener(mesTalk, convertView);
            showData(viewHolder, mesTalk, myTalkonClickListener,myTalkonLongClickListener);

            view = convertView;
        }

        return view;
    }

    protected void showData(final ViewHolder viewHolder, final MessageTalk mesTalk
            ,final MyTalkonClickListener myTalkonClickListener
            ,final MyTalkonLongClickListener  myTalkonLongClickListener) {
        if(mesTalk != null) {
            int locateType = 0; //0 表示左边,1 表示中间(包括提示和时间消息),2 表示右边
            // Messages from the current user go to the right. The type test that follows overrides
            // this, so a tip or time line is centred whoever sent it.
            if (mesTalk.getFromSkyId() == CacheManager.instance().getUser().getSkyId()) {
                locateType = 2;
            }

            //提示和时间消息显示在中间
            if( (mesTalk.getType() >= 61 && mesTalk.getType() <= 64) || mesTalk.getType() == 10001
                    || mesTalk.getType() == 10002 || mesTalk.getType() == 10003) {
                // Types 61 to 64 and 10001 to 10003 are the ones filled in by the middle-section
                // branches at the end of showData. Those branches set no section visibility of
                // their own, so these type lists must stay in step with them.
                locateType = 1;
            }

            //显示隐藏信息框
            if(locateType == 0) {
                if(viewHolder.incLeft.getVisibility() != View.VISIBLE) {
                    viewHolder.incLeft.setVisibility(View.VISIBLE);
                }

                if(viewHolder.incMid.getVisibility() != View.GONE) {
                    viewHolder.incMid.setVisibility(View.GONE);
                }

                if(viewHolder.incRight.getVisibility() != View.GONE) {
                    viewHolder.incRight.setVisibility(View.GONE);
                }

                // Because holders move between sides, the copy long press is attached only to the
                // bubble of the visible side and removed from the other side.
                if(viewHolder.rlTalkBox_l != null) {
                    viewHolder.rlTalkBox_l.setOnLongClickListener(myTalkonLongClickListener);
                }

                if(viewHolder.rlTalkBox_r != null) {
                    viewHolder.rlTalkBox_r.setOnLongClickListener(null);
                }

            } else if(locateType == 1) {
                // For middle rows the bubble long-press listeners are left untouched, since both
                // side sections are hidden.
                if(viewHolder.incMid.getVisibility() != View.VISIBLE) {
                    viewHolder.incMid.setVisibility(View.VISIBLE);
                }
                if(viewHolder.incLeft.getVisibility() != View.GONE) {
                    viewHolder.incLeft.setVisibility(View.GONE);
                }
                if(viewHolder.incRight.getVisibility() != View.GONE) {
                    viewHolder.incRight.setVisibility(View.GONE);
                }


            } else if(locateType == 2) {
                if(viewHolder.incRight.getVisibility() != View.VISIBLE) {
                    viewHolder.incRight.setVisibility(View.VISIBLE);
                }

                if(viewHolder.incMid.getVisibility() != View.GONE) {
                    viewHolder.incMid.setVisibility(View.GONE);
                }

                if(viewHolder.incLeft.getVisibility() != View.GONE) {
                    viewHolder.incLeft.setVisibility(View.GONE);
                }


                if(viewHolder.rlTalkBox_l != null) {
                    viewHolder.rlTalkBox_l.setOnLongClickListener(null);
                }

                if(viewHolder.rlTalkBox_r != null) {
                    viewHolder.rlTalkBox_r.setOnLongClickListener(myTalkonLongClickListener);
                }

              }else{
                if(viewHolder.incRight.getVisibility() != View.GONE) {
                    viewHolder.incRight.setVisibility(View.GONE);
                }
                if(viewHolder.incMid.getVisibility() != View.GONE) {
                    viewHolder.incMid.setVisibility(View.GONE);
                }
                if(viewHolder.incLeft.getVisibility() != View.GONE) {
                    viewHolder.incLeft.setVisibility(View.GONE);
                }
            }

            //头像
            if(locateType == 0) {
                // The avatar URL is adapted to the size of the target view, and the placeholder
                // options are chosen by the sender's sex.
                ImageLoader.getInstance().displayImage(
                        MyPictureDetailUtils.adapterImageUrl(mesTalk.getHeadUrl(), 1, viewHolder.ivUserHead_l),
                        viewHolder.ivUserHead_l, CacheManager.instance().setImageOptions(mesTalk.getSex()));

                // The avatar tap is handled by the ivUserHead case, which opens either the user's
                // own page or the sender's profile.
                viewHolder.ivUserHead_l.setOnClickListener(myTalkonClickListener);  //设置头像空间点击事件

                // Name and distance are always filled in, even when the block below then hides
                // them in one-to-one chats.
                viewHolder.tvPersonName_l.setText(mesTalk.getNickName());   //设置名字

                //设置距离
                viewHolder.tvPersonDistance_l.setText(
                        MixHelper.formatDistanceToString(MixHelper.getDistanceFromTwoLaLon(
                                        mesTalk.getLatitude(),
                                        mesTalk.getLongitude(),
                                        CacheManager.instance().getUser().getLatitude(),
                                        CacheManager.instance().getUser().getLongitude()),
                                2)
                );
                //是否为圈子聊天(是： 显示姓名  距离 头像        否：隐藏)
                if(mCircleId == 0) {
                    // In a one-to-one chat the header row, the name and the distance are all
                    // hidden. In a circle chat, where several people speak, all three are shown.
                    if(viewHolder.llHeadTop_l.getVisibility() != View.GONE) {
                        viewHolder.llHeadTop_l.setVisibility(View.GONE);
                    }

                    if(viewHolder.tvPersonName_l.getVisibility() != View.GONE) {
                        viewHolder.tvPersonName_l.setVisibility(View.GONE);
                    }

                    if(viewHolder.llPersonDistance_l.getVisibility() != View.GONE) {
                        viewHolder.llPersonDistance_l.setVisibility(View.GONE);
                    }

                } else {
                    if(viewHolder.llHeadTop_l.getVisibility() != View.VISIBLE) {
                        viewHolder.llHeadTop_l.setVisibility(View.VISIBLE);
                    }

                    if(viewHolder.tvPersonName_l.getVisibility() != View.VISIBLE) {
                        viewHolder.tvPersonName_l.setVisibility(View.VISIBLE);
                    }

                    if(viewHolder.llPersonDistance_l.getVisibility() != View.VISIBLE) {
                        viewHolder.llPersonDistance_l.setVisibility(View.VISIBLE);
                    }
                }

            } else if(locateType == 2) {
                // Own messages show only the avatar, with no name or distance.
                ImageLoader.getInstance().displayImage(
                        MyPictureDetailUtils.adapterImageUrl(mesTalk.getHeadUrl(), 1, viewHolder.ivUserHead_r),
                        viewHolder.ivUserHead_r, CacheManager.instance().setImageOptions(mesTalk.getSex()));

                viewHolder.ivUserHead_r.setOnClickListener(myTalkonClickListener);   //设置头像点击事件
            }


            //根据消息type类型显示不同内容
            if(mesTalk.getType() == 0) {   //文本
                if(locateType == 0) {
                    // FaceConversionUtil turns emoticon codes in the message into image spans, so
                    // the text view receives a SpannableString rather than the raw text.
                    SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, mesTalk.getMessage());

                    viewHolder.tvChatContent_l.setText(spannableString);
                } else if(locateType == 2){
                    //发送状态
                    setEachSendType(viewHolder, mesTalk,myTalkonClickListener);

                    SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, mesTalk.getMessage());
                    viewHolder.tvChatContent_r.setText(spannableString);
                }

                // Every content branch must end with this call. A recycled row may still have the
                // previous message's content view visible, and this call hides it.
                setSixTalkViewVisible(viewHolder, locateType, TalkViewType.COM_TEXT); //设置可见性

            } else if(mesTalk.getType() == 9) {
                // A missing agree-activity payload leaves the name empty.
                MessageTalk.Type_agreeActivity agreeActivity=mesTalk.getAgreeActivityMesClass();
                if(locateType == 0) {    //左边布局

                    // The activity name is read from the same payload that the ll_date tap uses
                    // for its id.
                    viewHolder.tv_date_title_l.setText("邀请你"+(agreeActivity != null ? agreeActivity.getName() : ""));
                    viewHolder.ll_date_l.setOnClickListener(myTalkonClickListener);

                } else if(locateType == 2) { //右边布局
                    setEachSendType(viewHolder, mesTalk,myTalkonClickListener);

                    viewHolder.tv_date_title_r.setText("邀请你"+(agreeActivity != null ? agreeActivity.getName() : ""));
                    viewHolder.ll_date_r.setOnClickListener(myTalkonClickListener);
                }
                setSixTalkViewVisible(viewHolder, locateType, TalkViewType.COM_ACT_DATE); //设置可见性

            }  else if(mesTalk.getType() == 1) {  //图片
                if(locateType == 0) {
                    // Non-avatar images use placeholder option 3, the same value used for every
                    // content image in this adapter.
                    ImageLoader.getInstance().displayImage(
                            MyPictureDetailUtils.adapterImageUrl(mesTalk.getMessage(), 1, viewHolder.imgPicCom_l),
                            viewHolder.imgPicCom_l, CacheManager.instance().setImageOptions(3));

                    // The tap opens PhotoWindowFragment with the raw message text as the image
                    // URL.
                    viewHolder.imgPicCom_l.setOnClickListener(myTalkonClickListener);

                } else if(locateType == 2) {
                    setEachSendType(viewHolder, mesTalk,myTalkonClickListener);

                    ImageLoader.getInstance().displayImage(
                            MyPictureDetailUtils.adapterImageUrl(mesTalk.getMessage(), 1, viewHolder.imgPicCom_r),
                            viewHolder.imgPicCom_r, CacheManager.instance().setImageOptions(3));
                    viewHolder.imgPicCom_r.setOnClickListener(myTalkonClickListener);
                }

                setSixTalkViewVisible(viewHolder, locateType, TalkViewType.COM_PIC); //设置可见性

            } else if(mesTalk.getType() == 2) {  //阅后即焚
                if(locateType == 0) {
                    // The burn-after-reading bubble shows only a fixed drawable, never the
                    // picture. The picture URL is passed on only when the bubble is tapped.
                    viewHolder.rlPicOnly_l.setOnClickListener(myTalkonClickListener);
                    viewHolder.imgPicOnly_l.setImageResource(R.drawable.talk_listview_item_readbreak_l);
                } else if(locateType == 2) {
                    setEachSendType(viewHolder, mesTalk,myTalkonClickListener);

                    viewHolder.rlPicOnly_r.setOnClickListener(myTalkonClickListener);
                    viewHolder.imgPicOnly_r.setImageResource(R.drawable.talk_listview_item_readbreak_r);
                }

                setSixTalkViewVisible(viewHolder, locateType, TalkViewType.COM_PIC_ONLY); //设置可见性

            } else if(mesTalk.getType() == 3) {   //地图
                if(locateType == 0) {
                    MessageTalk.Tpye_MapShared sharedMap = mesTalk.getSharedMapClass();
                    // A missing payload or an empty URL shows the default small image, so the
                    // previous row's map picture does not stay in place.
                    if(sharedMap != null && sharedMap.getUrl() != null && !"".equals(sharedMap.getUrl()))
                    {
                        ImageLoader.getInstance().displayImage(
                                MyPictureDetailUtils.adapterImageUrl(sharedMap.getUrl(), 1, viewHolder.imgSharedMap_l),
                                viewHolder.imgSharedMap_l, CacheManager.instance().setImageOptions(3));
                    } else {
                        viewHolder.imgSharedMap_l.setImageResource(R.drawable.findpage_default_img_small);
                    }
                    // The address comes from the message itself, not from the map payload. The
                    // navigation page also uses it as the end name.
                    viewHolder.tvShowMapAdd_l.setText(mesTalk.getAddress());

                    viewHolder.rlSharedMap_l.setOnClickListener(myTalkonClickListener);
                } else if(locateType == 2) {
                    setEachSendType(viewHolder, mesTalk,myTalkonClickListener);

                    MessageTalk.Tpye_MapShared sharedMap = mesTalk.getSharedMapClass();
                    if(sharedMap != null && sharedMap.getUrl() != null && !"".equals(sharedMap.getUrl()))
                    {
                        ImageLoader.getInstance().displayImage(
                                MyPictureDetailUtils.adapterImageUrl(sharedMap.getUrl(), 1, viewHolder.imgSharedMap_r),
                                viewHolder.imgSharedMap_r, CacheManager.instance().setImageOptions(3));
                    } else {
                        viewHolder.imgSharedMap_r.setImageResource(R.drawable.findpage_default_img_small);
                    }
                    viewHolder.tvShowMapAdd_r.setText(mesTalk.getAddress());

                    viewHolder.rlSharedMap_r.setOnClickListener(myTalkonClickListener);
                }

                setSixTalkViewVisible(viewHolder, locateType, TalkViewType.COM_MAP); //设置可见性

            } else if(mesTalk.getType() == 4) {  //语音
                if(locateType == 0) {
                    MessageTalk.Type_SoundMes sharedMap = mesTalk.getSoundMesClass();

                    if(sharedMap != null && sharedMap.getUrl() != null && !"".equals(sharedMap.getUrl()))
                    {
                        String czT = "";
                        // The bubble text is padded with one space for every two seconds before
                        // the seconds mark, so longer clips get wider bubbles. A 7-second clip
                        // gives 3 spaces and then 7". Without a URL the bubble shows 0".
                        int iT = sharedMap.getTime() / 2;
                        for(int i=0; i<iT; i++) {
                            czT += " ";
                        }
                        czT += sharedMap.getTime() + "\"";
                        viewHolder.tvSoundTime_l.setText(czT);
                    } else {
                        viewHolder.tvSoundTime_l.setText("0\"");
                    }
                    viewHolder.rlSound_l.setOnClickListener(myTalkonClickListener);
                    // Play state "" shows the idle icon, "playload" shows the spinner instead of
                    // the icon, and "play" starts the animation.
                    if(mesTalk.getPlaySoundType() == null || "".equals(mesTalk.getPlaySoundType())) {
                        setViewVis(viewHolder.imgSoundPic_l, View.VISIBLE);
                        setViewVis(viewHolder.progSoundPlay_l, View.GONE);
                        viewHolder.imgSoundPic_l.setBackgroundResource(R.drawable.talk_sound_play_3);
                    } else if("playload".equals(mesTalk.getPlaySoundType())) {  //播放加载中
                        setViewVis(viewHolder.imgSoundPic_l, View.GONE);
                        setViewVis(viewHolder.progSoundPlay_l, View.VISIBLE);
                    } else if("play".equals(mesTalk.getPlaySoundType())) {  //播放中
                        viewHolder.imgSoundPic_l.setBackgroundResource(R.drawable.talk_sound_play_bg);  //播放动画
                        // This claims the single playing slot. clearPlayMesData stops any other
                        // animation and resets the earlier messages, then this message becomes
                        // "playing". The background is set just before the cast because the cast
                        // to AnimationDrawable relies on that drawable.
                        clearPlayMesData();
                        m_playSoundMes = mesTalk;
                        mesTalk.setPlaySoundType("playing");
                        m_playSoundDrawable = (AnimationDrawable)viewHolder.imgSoundPic_l.getBackground();
                        m_playSoundDrawable.start();

                        setViewVis(viewHolder.imgSoundPic_l, View.VISIBLE);
                        setViewVis(viewHolder.progSoundPlay_l, View.GONE);
                    }

                } else if(locateType == 2) {
                    setEachSendType(viewHolder, mesTalk,myTalkonClickListener);

                    MessageTalk.Type_SoundMes sharedMap = mesTalk.getSoundMesClass();
                    if(sharedMap != null && sharedMap.getUrl() != null && !"".equals(sharedMap.getUrl()))
                    {
                        String czT = "";
                        int iT = sharedMap.getTime() / 2;
                        for(int i=0; i<iT; i++) {
                            czT += " ";
                        }
                        czT += sharedMap.getTime() + "\"";
                        viewHolder.tvSoundTime_r.setText(czT);
                    } else {
                        viewHolder.tvSoundTime_r.setText("0\"");
                    }
                    // The bubble tap goes to the rlSound case, which either stops the current clip
                    // or marks this message "playload".
                    viewHolder.rlSound_r.setOnClickListener(myTalkonClickListener);
                    if(mesTalk.getPlaySoundType() == null || "".equals(mesTalk.getPlaySoundType())) {
                        setViewVis(viewHolder.imgSoundPic_r, View.VISIBLE);
                        setViewVis(viewHolder.progSoundPlay_r, View.GONE);
                        viewHolder.imgSoundPic_r.setBackgroundResource(R.drawable.talk_sound_play_3);
                    } else if("playload".equals(mesTalk.getPlaySoundType())) {  //播放加载中
                        setViewVis(viewHolder.imgSoundPic_r, View.GONE);
                        setViewVis(viewHolder.progSoundPlay_r, View.VISIBLE);
                    } else {
                        viewHolder.imgSoundPic_r.setBackgroundResource(R.drawable.talk_sound_play_bg);
                        clearPlayMesData();
                        m_playSoundMes = mesTalk;
                        mesTalk.setPlaySoundType("playing");
                        m_playSoundDrawable = (AnimationDrawable)viewHolder.imgSoundPic_r.getBackground();
                        m_playSoundDrawable.start();

                        setViewVis(viewHolder.imgSoundPic_r, View.VISIBLE);
                        setViewVis(viewHolder.progSoundPlay_r, View.GONE);
                    }
                }
                setSixTalkViewVisible(viewHolder, locateType, TalkViewType.COM_SOUND); //设置可见性

            } else if(mesTalk.getType() == 5) {   //圈子中的留言
                // The same payload feeds both sides. A null payload shows a not-found picture and
                // removes the tap.
                MessageTalk.Type_circleMes sharedMap = mesTalk.getCircleMesClass();

                if(locateType == 0) {
                    // The bottom label is fixed for circle notes, while type 7 rows use a
                    // different label in the same view.
                    viewHolder.tvCircleMesBottom_l.setText("查看留言");
                    if(sharedMap != null) {
                        if(sharedMap.getUrl() != null && !"".equals(sharedMap.getUrl())) {
                            if(viewHolder.imgCircleMesUp_l.getVisibility() != View.VISIBLE) {
                                viewHolder.imgCircleMesUp_l.setVisibility(View.VISIBLE);
                            }
                            ImageLoader.getInstance().displayImage(
                                    MyPictureDetailUtils.adapterImageUrl(sharedMap.getUrl(), 1, viewHolder.imgCircleMesUp_l),
                                    viewHolder.imgCircleMesUp_l, CacheManager.instance().setImageOptions(3));
                        } else {
                            if(viewHolder.imgCircleMesUp_l.getVisibility() != View.GONE) {
                                viewHolder.imgCircleMesUp_l.setVisibility(View.GONE);
                            }
                        }
                        // The note text comes from the payload, not from the message text used by
                        // other types.
                        viewHolder.tvCircleMesUp_l.setText(sharedMap.getMessage());
                        viewHolder.rlCircleMes_l.setOnClickListener(myTalkonClickListener);
                    } else {
                        viewHolder.imgCircleMesUp_l.setImageResource(R.drawable.pic_unfind);
                        viewHolder.tvCircleMesUp_l.setText("留言不存在");
                        viewHolder.rlCircleMes_l.setOnClickListener(null);
                    }
                } else if(locateType == 2) {
                    // The listener passed is null, so a failed own circle note shows the error
                    // mark but its status area cannot be tapped to resend.
                    setEachSendType(viewHolder, mesTalk,null);

                    if(viewHolder.imgCircleMesUp_r.getVisibility() != View.VISIBLE) {
                        viewHolder.imgCircleMesUp_r.setVisibility(View.VISIBLE);
                    }
                    viewHolder.tvCircleMesBottom_r.setText("查看留言");
                    if(sharedMap != null) {
                        if(sharedMap.getUrl() != null && !"".equals(sharedMap.getUrl())) {
                            if(viewHolder.imgCircleMesUp_r.getVisibility() != View.VISIBLE) {
                                viewHolder.imgCircleMesUp_r.setVisibility(View.VISIBLE);
                            }
                            ImageLoader.getInstance().displayImage(
                                    MyPictureDetailUtils.adapterImageUrl(sharedMap.getUrl(), 1, viewHolder.imgCircleMesUp_r),
                                    viewHolder.imgCircleMesUp_r, CacheManager.instance().setImageOptions(3));
                        } else {
                            if(viewHolder.imgCircleMesUp_r.getVisibility() != View.GONE) {
                                viewHolder.imgCircleMesUp_r.setVisibility(View.GONE);
                            }
                        }
                        viewHolder.tvCircleMesUp_r.setText(sharedMap.getMessage());
                        viewHolder.rlCircleMes_r.setOnClickListener(myTalkonClickListener);
                    } else {
                        viewHolder.imgCircleMesUp_r.setImageResource(R.drawable.pic_unfind);
                        viewHolder.tvCircleMesUp_r.setText("留言不存在");
                        viewHolder.rlCircleMes_r.setOnClickListener(null);
                    }

                }
                setSixTalkViewVisible(viewHolder, locateType, TalkViewType.COM_CIR_TIP); //设置可见性

            } else if(mesTalk.getType() == 7) {   //圈子基本信息变更
                if(locateType == 0) {
                    if(viewHolder.imgCircleMesUp_l.getVisibility() != View.VISIBLE) {
                        viewHolder.imgCircleMesUp_l.setVisibility(View.VISIBLE);
                    }
                    viewHolder.tvCircleMesBottom_l.setText("查看详情");
                    // Type 7 reuses the circle-note bubble but shows the message's head URL as its
                    // picture. A tap opens the sender's profile through the rlCircleMes case.
                    ImageLoader.getInstance().displayImage(
                            MyPictureDetailUtils.adapterImageUrl(mesTalk.getHeadUrl(), 1, viewHolder.imgCircleMesUp_l),
                            viewHolder.imgCircleMesUp_l, CacheManager.instance().setImageOptions(3));

                    viewHolder.tvCircleMesUp_l.setText(mesTalk.getMessage());
                    viewHolder.rlCircleMes_l.setOnClickListener(myTalkonClickListener);

                } else if(locateType == 2) {
                    setEachSendType(viewHolder, mesTalk,null);

                    if(viewHolder.imgCircleMesUp_r.getVisibility() != View.VISIBLE) {
                        viewHolder.imgCircleMesUp_r.setVisibility(View.VISIBLE);
                    }
                    viewHolder.tvCircleMesBottom_r.setText("查看详情");
                    ImageLoader.getInstance().displayImage(
                            MyPictureDetailUtils.adapterImageUrl(mesTalk.getHeadUrl(), 1, viewHolder.imgCircleMesUp_r),
                            viewHolder.imgCircleMesUp_r, CacheManager.instance().setImageOptions(3));

                    viewHolder.tvCircleMesUp_r.setText(mesTalk.getMessage());
                    viewHolder.rlCircleMes_r.setOnClickListener(myTalkonClickListener);
                }
                setSixTalkViewVisible(viewHolder, locateType, TalkViewType.COM_CIR_TIP); //设置可见性

            }  else if(mesTalk.getType() == 8) {   //通知新活动
                MessageTalk.Type_actCreateMes sharedMap = mesTalk.getActCreateMesClass();

                if(locateType == 0) {
                    if(sharedMap != null) {
                        viewHolder.tvActCreateTitle_l.setText(sharedMap.getName());
                        viewHolder.tvActCreateAdd_l.setText("地点: " + sharedMap.getAddress());
                        // Only the first 16 characters of the time are shown. A 19-character value
                        // loses its last 3 characters, and shorter values are shown whole.
                        String time = sharedMap.getTime();

                        if(time.length() < 16) {
                            viewHolder.tvActCreateTime_l.setText("时间: " + time);
                        } else {
                            viewHolder.tvActCreateTime_l.setText("时间: " + time.substring(0, 16));
                        }

                        // The picture is hidden when no URL is given, so a recycled row does not
                        // keep an earlier activity's image.
                        if(sharedMap.getUrl() != null && !"".equals(sharedMap.getUrl())) {
                            ImageLoader.getInstance().displayImage(
                                    MyPictureDetailUtils.adapterImageUrl(sharedMap.getUrl(), 1, viewHolder.imgActCreateMesUp_l),
                                    viewHolder.imgActCreateMesUp_l, CacheManager.instance().setImageOptions(3));
                            setViewVis(viewHolder.imgActCreateMesUp_l, View.VISIBLE);
                        } else {
                            setViewVis(viewHolder.imgActCreateMesUp_l, View.GONE);
                        }
                        // A null payload removes the tap, so the rlActCreateMes case never runs
                        // without an activity id.
                        viewHolder.rlActCreateMes_l.setOnClickListener(myTalkonClickListener);
                    } else {
                        viewHolder.rlActCreateMes_l.setOnClickListener(null);
                    }

                } else if(locateType == 2) {
                    setEachSendType(viewHolder, mesTalk,myTalkonClickListener);

                    if(sharedMap != null)
                    {
                        viewHolder.tvActCreateTitle_r.setText(sharedMap.getName());
                        viewHolder.tvActCreateAdd_r.setText("地点: " + sharedMap.getAddress());
                        String time = sharedMap.getTime();
                        if(time.length() < 16) {
                            viewHolder.tvActCreateTime_r.setText("时间: "+time);
                        } else {
                            viewHolder.tvActCreateTime_r.setText("时间: "+time.substring(0, 16));
                        }
                        if(sharedMap.getUrl() != null && !"".equals(sharedMap.getUrl())) {
                            ImageLoader.getInstance().displayImage(
                                    MyPictureDetailUtils.adapterImageUrl(sharedMap.getUrl(), 1, viewHolder.imgActCreateMesUp_r),
                                    viewHolder.imgActCreateMesUp_r, CacheManager.instance().setImageOptions(3));
                            setViewVis(viewHolder.imgActCreateMesUp_r, View.VISIBLE);
                        } else {
                            setViewVis(viewHolder.imgActCreateMesUp_r, View.GONE);
                        }
                        viewHolder.rlActCreateMes_r.setOnClickListener(myTalkonClickListener);
                    } else {
                        viewHolder.rlActCreateMes_r.setOnClickListener(null);
                    }
                }
                setSixTalkViewVisible(viewHolder, locateType, TalkViewType.COM_CIR_ACTCREATE); //设置可见性

            } else if( (mesTalk.getType() >= 61 && mesTalk.getType() <= 64) || mesTalk.getType() == 10003) {   //通知提示
                // Tip rows show the message text in the tip box and hide the time line, which
                // shares the middle section.
                viewHolder.tvMidTip_m.setText(mesTalk.getMessage());

                if(viewHolder.rlMidBox_m.getVisibility() != View.VISIBLE) {
                    viewHolder.rlMidBox_m.setVisibility(View.VISIBLE);
                }

                if(viewHolder.rlTimeLine_m.getVisibility() != View.GONE) {
                    viewHolder.rlTimeLine_m.setVisibility(View.GONE);
                }

            } else if(mesTalk.getType() == 10001 || mesTalk.getType() == 10002) {   //通知时间
                // Type 10002 shows a fixed history label and ignores the message's time and
                // position.
                if(mesTalk.getType() == 10002) {
                    viewHolder.tvTime_m.setText("以上是历史消息");
                } else {
                    String showTime;
                    try {
                        // The display time is first parsed from the message text. If that throws,
                        // it is taken from the message's own time field.
                        showTime = MessageTalk.getTalkShowTime(mesTalk.getMessage());
                    } catch(Exception e) {
                        AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "e = " + e.toString());
                        showTime = MessageTalk.getTalkShowTime(mesTalk.getTime());  //取时间
                    }

                    // In one-to-one chats the distance to the sender is added after a space, using
                    // the same two-decimal format as the left header.
                    if(mCircleId == 0) {
                        //距离
                        String dis = MixHelper.formatDistanceToString(MixHelper.getDistanceFromTwoLaLon(
                                        mesTalk.getLatitude(),
                                        mesTalk.getLongitude(),
                                        CacheManager.instance().getUser().getLatitude(),
                                        CacheManager.instance().getUser().getLongitude()),
                                2);

                        showTime += " " + dis;
                    }

                    viewHolder.tvTime_m.setText(showTime);
                }

                // Time rows hide the tip box, the reverse of the tip branch above.
                if(viewHolder.rlMidBox_m.getVisibility() != View.GONE) {
                    viewHolder.rlMidBox_m.setVisibility(View.GONE);
                }

                if(viewHolder.rlTimeLine_m.getVisibility() != View.VISIBLE) {
                    viewHolder.rlTimeLine_m.setVisibility(View.VISIBLE);
                }

            }
        }
    }


    //处理自己发送的消息的发送状态   0 不显示状态   1 发送失败   -1 正在发送
    protected void setEachSendType(ViewHolder viewHolder, MessageTalk mesTalk,MyTalkonClickListener myTalkonClickListener){
        // State 1 shows the error icon and makes the status area a resend button. State -1 shows
        // the spinner and removes the click, so a message that is still sending cannot be resent.
        // State 0 hides the area and removes its click.
        if(mesTalk.getSendType() != 0) {
            if(viewHolder.rlBtnSendType_r.getVisibility() != View.VISIBLE) {
                viewHolder.rlBtnSendType_r.setVisibility(View.VISIBLE);
            }
            if(mesTalk.getSendType() == 1){   //失败(显示重发按钮)
                // A tap reaches the rlBtnSendType case, which sets the message to -1 and asks the
                // listener to resend it.
                viewHolder.rlBtnSendType_r.setOnClickListener(myTalkonClickListener);
                if(viewHolder.imgSendError_r.getVisibility() != View.VISIBLE) {
                    viewHolder.imgSendError_r.setVisibility(View.VISIBLE);
                }

                if(viewHolder.progSending_r.getVisibility() != View.GONE) {
                    viewHolder.progSending_r.setVisibility(View.GONE);
                }

            }else if(mesTalk.getSendType() == -1){  //正在发送(显示进度动画)
                viewHolder.rlBtnSendType_r.setOnClickListener(null);
                if(viewHolder.imgSendError_r.getVisibility() != View.GONE) {
                    viewHolder.imgSendError_r.setVisibility(View.GONE);
                }

                if(viewHolder.progSending_r.getVisibility() != View.VISIBLE) {
                    viewHolder.progSending_r.setVisibility(View.VISIBLE);
                }

            }

        }else{
            viewHolder.rlBtnSendType_r.setOnClickListener(null);
            if(viewHolder.rlBtnSendType_r.getVisibility() != View.GONE) {
                viewHolder.rlBtnSendType_r.setVisibility(View.GONE);
            }
        }
    }

    //设置布局可见性   locateType---布局位置  id---信息类型
    protected void setSixTalkViewVisible(ViewHolder viewHolder, int locateType, TalkViewType id) {
        // Builds one VISIBLE or GONE entry for each enum ordinal from 0 to COM_ACT_DATE, with
        // VISIBLE only at id's ordinal. It then applies to each content view of the chosen side
        // the entry for its kind. For example, id COM_SOUND (ordinal 4) leaves only the sound
        // bubble visible. A locateType of 1 changes nothing here.
        final ArrayList<Integer> bTypeList = new ArrayList<Integer>();  //每种view的显示情况
        // Entries are created up to COM_ACT_DATE's ordinal, so any constant declared after it
        // would get no entry.
        int iMax = TalkViewType.COM_ACT_DATE.ordinal();
        LogUtil.debug("MyTalkFragmentListViewAdapter    iMax", ""+iMax);
        int iId = id.ordinal();  //获取页面的下标
        for(int i=0; i<=iMax; i++) {
            if(i== iId) {
                bTypeList.add(View.VISIBLE);
            } else {
                bTypeList.add(View.GONE);
            }
        }

        //左边界面(接受的消息)
        if(locateType == 0) {
            setViewVis(viewHolder.tvChatContent_l, bTypeList.get(TalkViewType.COM_TEXT.ordinal()));

            setViewVis(viewHolder.imgPicCom_l, bTypeList.get(TalkViewType.COM_PIC.ordinal()));

            setViewVis(viewHolder.rlPicOnly_l, bTypeList.get(TalkViewType.COM_PIC_ONLY.ordinal()));

            setViewVis(viewHolder.rlSharedMap_l, bTypeList.get(TalkViewType.COM_MAP.ordinal()));

            setViewVis(viewHolder.rlSound_l, bTypeList.get(TalkViewType.COM_SOUND.ordinal()));

            setViewVis(viewHolder.rlCircleMes_l, bTypeList.get(TalkViewType.COM_CIR_TIP.ordinal()));

            setViewVis(viewHolder.rlActCreateMes_l, bTypeList.get(TalkViewType.COM_CIR_ACTCREATE.ordinal()));

            setViewVis(viewHolder.ll_date_l, bTypeList.get(TalkViewType.COM_ACT_DATE.ordinal()));


        } else if(locateType == 2){                                     //右边界面(自己发送的消息)
            setViewVis(viewHolder.tvChatContent_r, bTypeList.get(TalkViewType.COM_TEXT.ordinal()));

            setViewVis(viewHolder.imgPicCom_r, bTypeList.get(TalkViewType.COM_PIC.ordinal()));

            setViewVis(viewHolder.rlPicOnly_r, bTypeList.get(TalkViewType.COM_PIC_ONLY.ordinal()));

            setViewVis(viewHolder.rlSharedMap_r, bTypeList.get(TalkViewType.COM_MAP.ordinal()));

            setViewVis(viewHolder.rlSound_r, bTypeList.get(TalkViewType.COM_SOUND.ordinal()));

            setViewVis(viewHolder.rlCircleMes_r, bTypeList.get(TalkViewType.COM_CIR_TIP.ordinal()));

            setViewVis(viewHolder.rlActCreateMes_r, bTypeList.get(TalkViewType.COM_CIR_ACTCREATE.ordinal()));

            setViewVis(viewHolder.ll_date_r, bTypeList.get(TalkViewType.COM_ACT_DATE.ordinal()));


        }
    }

    /**
     * Writes visibility only when it differs from the current value. v must not be null.
     */
    private void setViewVis(View v, int vis) {
        if(v.getVisibility() != vis) {
            v.setVisibility(vis);
        }
    }

    /**
     * Caches the sub-views of all three sections of one row. The _l, _r and _m suffixes name the
     * section each view was found in, because the sections reuse the same ids.
     */
    private static class ViewHolder {
        private View incLeft;
        private View incRight;
        private View incMid;

        //中间布局
        private RelativeLayout rlMidBox_m;
        private RelativeLayout rlTimeLine_m;
        private TextView tvMidTip_m;
        private TextView tvTime_m;

        //左边布局(接受的消息)
        private RelativeLayout rlTalkBox_l;
        private LinearLayout llHeadTop_l;
        private ImageView    ivUserHead_l;
        private TextView    tvPersonName_l;
        private LinearLayout llPersonDistance_l;
        private TextView    tvPersonDistance_l;
        private TextView    tvChatContent_l;
        private ImageView   imgPicCom_l;

        private RelativeLayout rlPicOnly_l;  //阅后即焚
        private ImageView imgPicOnly_l;

        private RelativeLayout rlSharedMap_l;
        private ImageView imgSharedMap_l;
        private TextView tvShowMapAdd_l;

        private RelativeLayout rlSound_l;   //语音
        private ProgressBar progSoundPlay_l;
        private ImageView imgSoundPic_l;
        private RelativeLayout rlSoundLength_l;
        private TextView tvSoundTime_l;

        private RelativeLayout rlCircleMes_l;
        private ImageView imgCircleMesUp_l;
        private TextView tvCircleMesUp_l;
        private TextView tvCircleMesBottom_l;

        private RelativeLayout rlActCreateMes_l;  //通知新活动
        private ImageView imgActCreateMesUp_l;
        private TextView tvActCreateTitle_l;
        private TextView tvActCreateAdd_l;
        private TextView tvActCreateTime_l;

        LinearLayout ll_date_l;//活动邀约
        TextView tv_date_title_l;

        //右边布局（发送消息）
        private RelativeLayout rlTalkBox_r;
        private ImageView    ivUserHead_r;            //头像
        private RelativeLayout rlBtnSendType_r;       //重发按钮
        private ImageView imgSendError_r;
        private ProgressBar progSending_r;
        private TextView   tvChatContent_r;           //文字
        private ImageView  imgPicCom_r;               //图片

        private RelativeLayout rlPicOnly_r;           //阅后即焚
        private ImageView imgPicOnly_r;

        private RelativeLayout rlSharedMap_r;         //分享地图
        private ImageView imgSharedMap_r;
        private TextView tvShowMapAdd_r;

        private RelativeLayout rlSound_r;            //声音
        private ProgressBar progSoundPlay_r;
        private ImageView imgSoundPic_r;
        private RelativeLayout rlSoundLength_r;
        private TextView tvSoundTime_r;

        private RelativeLayout rlCircleMes_r;        //圈子中的留言提示
        private ImageView imgCircleMesUp_r;
        private TextView tvCircleMesUp_r;
        private TextView tvCircleMesBottom_r;

        private RelativeLayout rlActCreateMes_r;//通知新活动
        private ImageView imgActCreateMesUp_r;
        private TextView tvActCreateTitle_r;
        private TextView tvActCreateAdd_r;
        private TextView tvActCreateTime_r;

        LinearLayout ll_date_r;//活动邀约
        TextView tv_date_title_r;
    }

    /**
     * One instance is created per bind and dispatches on the clicked view's id. Because the left
     * and right sections share ids, one case serves both sides. Taps on the same instance within
     * 500 ms of the last accepted tap are dropped.
     */
    public class MyTalkonClickListener implements View.OnClickListener {
        private MessageTalk mesTalk = null;
        private View convertView;
        private long mClickDelay = 0;

        public MyTalkonClickListener(MessageTalk mesTalk, View convertView) {
            this.mesTalk = mesTalk;
            this.convertView = convertView;
        }

        @Override
        public void onClick(View v) {
            // mClickDelay starts at 0, so the first tap always passes. After a tap accepted at
            // time t, a tap at t+300 ms is dropped and one at t+500 ms passes.
            long curTime = System.currentTimeMillis();
            if(curTime >= (mClickDelay + 500)) {
                mClickDelay = curTime;
            } else {
                return ;
            }

            Map<String, String> userInfoMap = null;
            Map<String, Object> navigateData = null;
            switch (v.getId()) {
                case R.id.ll_date: {
                    // Without an agree-activity payload the tap does nothing.
                    MessageTalk.Type_agreeActivity agreeActivity=mesTalk.getAgreeActivityMesClass();
                    if(agreeActivity!=null){
                        ContainerHelper.launchFragmentToPut(mContext, null, ActEachdetailFragment.class,
                                "activityId",agreeActivity.getId());
                    }
                }
                    break;

                case R.id.ivUserHead: {
                    AppCommonInfo.LOGD("MyTalkFragmentListViewAdapter 点击了头像");
                    // Tapping one's own avatar opens MeFragment with a back button, but only when
                    // AppCommonInfo allows entering one's own page. Otherwise the tap returns
                    // early and playback goes on. Tapping another user's avatar opens
                    // PersonFragment for the sender's sky id.
                    if(mesTalk.getFromSkyId() == CacheManager.instance().getUser().getSkyId()) {
                        if(!AppCommonInfo.getOtherCanEnterMyPage()) {
                            return;
                        }

                        stopMediePlay();
                        userInfoMap = new HashMap<String, String>();
                        userInfoMap.put("hasBackBtn", "true");
                        ContainerHelper.launchFragmentToPut(mContext, null, MeFragment.class, "userInfoMap", userInfoMap);
                    } else {
                        stopMediePlay();
                        userInfoMap = new HashMap<String, String>();
                        userInfoMap.put("skyId", mesTalk.getFromSkyId() + "");
                        ContainerHelper.launchFragmentToPut(mContext, null, PersonFragment.class, "userInfoMap", userInfoMap);

                    }
                }
                break;

                case R.id.imgPicCom: {
                    stopMediePlay();
                    // The message text is passed on as the picture URL, the same value used to
                    // load the thumbnail.
                    ContainerHelper.launchFragmentToPut(mContext, null, PhotoWindowFragment.class, "url", mesTalk.getMessage());
                }
                break;

                case R.id.rlPicOnly: { //阅读即焚
                    stopMediePlay();
                    // The map is sent as a JSON string. The nickname is the current user's own
                    // name for messages the user sent, and the other party's name from mUserInfo
                    // for received ones.
                    Map<String, String> readBreakMap = new HashMap<String, String>();
                    readBreakMap.put("circleId", mCircleId + "");

                    readBreakMap.put("url", mesTalk.getMessage());
                    readBreakMap.put("msgId",  mesTalk.getId() + "");
                    String czNick = null;
                    if(mesTalk.getFromSkyId() == CacheManager.instance().getUser().getSkyId()) {
                        czNick = CacheManager.instance().getUser().getNickName();
                    } else {
                        czNick = mUserInfo.getNickName();
                    }
                    readBreakMap.put("nickname", czNick);
                    ContainerHelper.launchFragmentToPut(mContext, null, TalkReadOnlyOneFragment.class, "readBreakMap", JSON.toJSONString(readBreakMap));
                }
                break;

                case R.id.rlSharedMap: {
                    stopMediePlay();
                    // A missing map payload opens nothing.
                    MessageTalk.Tpye_MapShared shared = mesTalk.getSharedMapClass();
                    // Without a map payload the tap ends here, after playback has already been
                    // stopped.
                    if(shared == null) {
                        break;
                    }
                    navigateData = new HashMap<String, Object>();
                    navigateData.put("cityName", shared.getCityName());
                    // The destination point is built from the payload's latitude and longitude,
                    // while the end name is the message's address.
                    navigateData.put("location", new LatLng(shared.getLatitude(), shared.getLongitude()));
                    navigateData.put("endName", mesTalk.getAddress());
                    String nickName = mesTalk.getNickName();
                    navigateData.put("nickName", nickName);
                    ContainerHelper.launchFragmentToPut(mContext, null, MapLocationNavigateFragment.class, "navigateData", navigateData);
                }
                break;

                case R.id.rlSound: { //播放录音
                    AppCommonInfo.LOGD("------开始加载播放");
                    MessageTalk.Type_SoundMes sound = mesTalk.getSoundMesClass();
                    // Clearing first resets any row that is still loading or playing, so only the
                    // tapped message can end up marked.
                    clearPlayMesData();

                    if(sound != null && sound.getUrl() != null && !"".equals(sound.getUrl()))
                    {
                        // A tap on the bubble whose URL is currently playing stops it. Any other
                        // tap with a valid URL records this URL and message as pending, shows the
                        // spinner and asks the listener to continue. delayStartMediaPlay then
                        // reads the recorded fields.
                        if(MyMediaManager.getIsPlaying() && 
                        		(m_czLastPlaySoundUrl != null) && m_czLastPlaySoundUrl.equals(sound.getUrl())) { //正在播放
                            m_czLastPlaySoundUrl = "";
                            mesTalk.setPlaySoundType(""); //清除标识
                            notifyDataSetChanged();
                            stopMediePlay();
                        } else {
                            if(!"playload".equals(mesTalk.getPlaySoundType())) {
                                m_czLastPlaySoundUrl = sound.getUrl();
                                mesTalk.setPlaySoundType("playload"); //显示播放加载中
                                m_playLoadSoundMes = mesTalk;
                                notifyDataSetChanged();
                                if(mLitener != null) {
                                    mLitener.startPlayLoad();
                                }
                            }
                        }
                    }
                }
                break;

                case R.id.rlCircleMes:
                    stopMediePlay();
                    // Type 5 opens the circle's message board with the id, name and image set on
                    // this adapter. Type 7 opens the sender's profile, using the same own-page
                    // check as an avatar tap.
                    if(mesTalk.getType() == 5) {
                        userInfoMap = new HashMap<String, String>();
                        userInfoMap.put("circleId",  mCircleId + "");
                        userInfoMap.put("circleName",  getmCircleName());
                        userInfoMap.put("circleImg",  getmCircleImg());

                        ContainerHelper.launchFragmentToPut(mContext, null, CircleMessageFragment.class, "userInfoMap", userInfoMap);

                    } else if (mesTalk.getType() == 7) {
                        if(mesTalk.getFromSkyId() == CacheManager.instance().getUser().getSkyId()) {
                            if(!AppCommonInfo.getOtherCanEnterMyPage()) {
                                return;
                            }
                            userInfoMap = new HashMap<String, String>();
                            userInfoMap.put("hasBackBtn", "true");

                            ContainerHelper.launchFragmentToPut(mContext, null, MeFragment.class, "userInfoMap", userInfoMap);

                        } else {
                            userInfoMap = new HashMap<String, String>();
                            userInfoMap.put("skyId", mesTalk.getFromSkyId() + "");
                            ContainerHelper.launchFragmentToPut(mContext, null, PersonFragment.class, "userInfoMap", userInfoMap);

                        }
                    }

                    break;

                case R.id.rlActCreateMes:
                    MessageTalk.Type_actCreateMes act  = mesTalk.getActCreateMesClass();
                    if(act != null) {
                        long actId = act.getId();
                        int  type  = act.getActivityType();
                        // Activity types 1 and 3 open PartDetailsFragment and all other types open
                        // ActEachdetailFragment, both keyed by the activity id.
                        if(type == 1 || type == 3) {
                            ContainerHelper.launchFragmentToPut(mContext, null, PartDetailsFragment.class, "activityId", actId);
                        } else{
                            ContainerHelper.launchFragmentToPut(mContext, null, ActEachdetailFragment.class, "activityId", actId);


                        }
                    }
                    break;

                case R.id.rlBtnSendType: //重发
                    if(mLitener != null) {
                        // The state is set to -1 before the listener call, so the next bind shows
                        // the spinner. With no listener the message keeps its failed state.
                        mesTalk.setSendType(-1);
                        mLitener.onClick(ITME_ONCLICK_TYPE_RESEND, mesTalk);
                    }
                    break;

            }
        }
    }

    public class MyTalkonLongClickListener implements View.OnLongClickListener{
        private MessageTalk mesTalk = null;
        private View convertView;

        public MyTalkonLongClickListener(MessageTalk mesTalk, View convertView) {
            this.mesTalk = mesTalk;
            this.convertView = convertView;
        }
        @Override
        public boolean onLongClick(View v) {
            // Only text bubbles offer the copy dialog. Returning false leaves the long press
            // unconsumed.
            switch (v.getId()) {
                case R.id.rlTalkBox:
                    if(mesTalk!=null&&mesTalk.getType() == 0){
                          showRepayTrueDialog(mesTalk.getMessage());
                        }
                    break;

            }
            return false;
        }
    }

    /**
     * Implemented by the screen that hosts the list. onClick receives ITME_ONCLICK_TYPE_RESEND
     * together with the message to send again. startPlayLoad is called right after a voice message
     * is marked "playload", and delayStartMediaPlay reads the state left by that tap.
     */
    public interface IMyTalkFragmentListViewAdapter {
        public void onClick(int clickType, MessageTalk mesTalk);

        public void startPlayLoad();
    }

    /**
     * Ordinals index the visibility list in setSixTalkViewVisible. Reordering these constants
     * changes which entry each content view reads there.
     */
    public enum TalkViewType {
        COM_TEXT,
        COM_PIC,
        COM_PIC_ONLY,
        COM_MAP,
        COM_SOUND,
        COM_CIR_TIP,
        COM_CIR_ACTCREATE,
        COM_CNT,
        COM_ACT_DATE,
    }

    /**
     * Circle name and image are empty by default. They are read only when a circle note is opened,
     * so a caller sets them first if the board page needs them.
     */
    public String getmCircleName() {
        return mCircleName;
    }

    public void setmCircleName(String mCircleName) {
        this.mCircleName = mCircleName;
    }

    public String getmCircleImg() {
        return mCircleImg;
    }

    public void setmCircleImg(String mCircleImg) {
        this.mCircleImg = mCircleImg;
    }

    }
