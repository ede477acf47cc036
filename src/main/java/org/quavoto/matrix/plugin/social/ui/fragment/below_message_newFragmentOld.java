/*
 * Shows a pull-to-refresh message list and sends the user on to a detail page based on each row's
 * type. All data comes from the controller, which reports back through mListener: a successful
 * refresh builds or re-notifies the adapter, a network failure shows a toast, and onLoadOver
 * decides whether paging stays enabled. Tapping a row clears its unread count in the local cache.
 * For a circle chat, the tap first asks the controller for the circle state, and the TalkFragment
 * launch waits for that callback. Long-pressing a row opens a two-choice dialog. Both choices
 * remove the row through the controller, and the first also wipes that row's cached records on a
 * background thread.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.below_message_newControllerOld;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_newSingle;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * Acts as its own XListView listener, so pull-down goes to onRefresh and pull-up goes to
 * onLoadMore.
 */
public class below_message_newFragmentOld extends SFragment<below_message_newControllerOld> implements XListView.IXListViewListener {
    private static final String TAG = "below_message_newFragment ";
    private View mMainView = null;
    private XListView mXListView = null;
    private Below_message_newAdapter mBelow_message_newAdapter = null;
    
    /**
     * Written only by the controller's onLoadOver callback and read in onLoad, where it turns
     * pull-up loading off once nothing more remains.
     */
    private boolean m_bLoadOver = false; // false代表还有更多内容，true相反
    private ShowTipsDialog<Message_newSingle> mShowTipsDialog = null;
    
    /** 创建controller */
    @Override
    protected below_message_newControllerOld createController() {
        // Hands the controller the callback object below, so every refresh, paging, failure and
        // circle-state result comes back to this fragment.
        return new below_message_newControllerOld(mListener);
    }

    // 进来当前页面的时候 更新界面
    @Override
    public void onResume() {
        super.onResume();
        // onCreateView already requests a refresh through initWidgets, and onResume runs after it,
        // so the first display sends two refresh requests. Later returns to the page send one.
        reFreshList();
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.msgpage_new, container, false);
        /* 初始化整体界面 */
        initWidgets();
        return mMainView;
    }

    /** 初始化整体界面 */
    private void initWidgets() {
        mXListView = (XListView) mMainView.findViewById(R.id.XList);
        // Seeds the header's time label before any data arrives. onLoad rewrites it after each
        // refresh or page load.
        mXListView.setRefreshTime(getCurrentTime());
        mXListView.setFooter(true);
        mXListView.setPullRefreshEnable(true);
        mXListView.setXListViewListener(this);
        /* make XListView.IXListViewListener take effect */
        mXListView.setPullLoadEnable(true);
        /* 监听事件 */
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LOGD("below_message_newFragment mXListView : onItemClick : arg2 = " + position);
                // The list's first position is not a message row, so positions are shifted down by
                // one. A tap at position 3 reads message index 2, while position 0 and positions
                // beyond the list size are ignored.
                if (((position - 1) >= 0) && ((position - 1) < (getController()).getMesList().size())) {
                    Message_newSingle circle = (Message_newSingle) (getController()).getMesList().get(position - 1);
                    if (circle == null) {
                        return;
                    }
                    if(circle.getType() == 0){
                        // A circle id of 0 means a one-to-one chat, which opens at once with the
                        // sender's id. Any other id is a circle chat, whose membership has to be
                        // checked first.
                        if(circle.getCircleId() == 0){
                            HashMap<String, String> userInfoMap = new HashMap<String, String>();
                            userInfoMap.put("skyId", String.valueOf(circle.getFromSkyId()));
                            userInfoMap.put("circleId", String.valueOf(circle.getCircleId()));
                            ContainerHelper.launchFragmentToPut(getActivity(), null, TalkFragment.class, "userInfoMap", userInfoMap);
                        }else{
                            /* 先查询圈子状态，结果回调后再进入聊天界面 */
                            ProgressDialogUtils.startProgressDialog(getActivity());
                            // The progress dialog opened above is closed only in
                            // onRefreshCircleState or onNetFailed, so the controller must answer
                            // through one of those two callbacks.
                            getController().refreshCircleState(circle.getBuffer_sql_num(), circle.getCircleId());
                        }
                    }else if (circle.getType() == 1) {// 最近访问我的
                        ContainerHelper.launchFragment(getActivity(), null, SeeMeFragment.class);
                    } else if (circle.getType() == 2) {// 好友动态
                        ContainerHelper.launchFragment(getActivity(), null, FriendDynamicFragment.class);
                    } else if (circle.getType() == 3) {// 圈子动态
                        ContainerHelper.launchFragmentToPut(getActivity(), null, CircleDynamicFragment.class, "isFinishCircleDynMsg", false);
                    } else if (circle.getType() == 4) {// 谁关注了我
                        ContainerHelper.launchFragment(getActivity(), null, FollowersFragment.class);
                    } else if (circle.getType() == 5) {// 官方通知
                        ContainerHelper.launchFragment(getActivity(), null, SysNotifyFragment.class);
                    } else if (circle.getType() == 6) {// 活动动态
                        ContainerHelper.launchFragment(getActivity(), null, Message_dynamicFragment.class);
                    }
                    
                    // Only types 0 to 6 are handled. The count is reset and saved even when a
                    // circle chat is still waiting for its state check, so a badge showing 5 reads
                    // nothing on the next redraw whatever that check returns.
                    if (circle.getType() >= 0 && circle.getType() <= 6) {
                        circle.setTotal(0); // 清零
                        getController().updateOneDataFromLocal(circle); // 更新到本地缓存
                    }
                }
            }
        });
        
        /* 长时间按下 删除  */
        mXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LOGD("below_message_newFragment 第" + position + "项长按下");
                if ((position - 1) >= 0 && (getController()).getMesList().size()>(position-1)) {
                    Message_newSingle mes = (Message_newSingle) (getController()).getMesList().get(position - 1);
                    // Friend-dynamics rows (type 2) cannot be cleared. The method still returns
                    // true, so the long-press is consumed and no click follows it.
                    if(mes.getType() == 2){ //不删除
                    }else{
                        getTipsDialog().show(mes);
                    }
                    return true; // 设置true 就只执行长按下的东西
                }
                return false;
            }
        });
        
        reFreshList();
    }

    /** 初始化　普通资料ListView的数据 */
    private void initEachData() {
        // Runs after each successful refresh. The adapter is built once, from the list returned
        // the first time, and later calls only notify it. New data therefore shows only if the
        // controller updates that same list object.
        ArrayList<Message_newSingle> actList = getController().getMesList();

        /* 先更新adapter */
        if (mBelow_message_newAdapter != null) {
            // On the first call no adapter exists yet, so this step is skipped. A null list on
            // that call leaves the view with no adapter at all.
            mBelow_message_newAdapter.notifyDataSetChanged();
        }
        
        if (actList != null) {
            if (mBelow_message_newAdapter == null) {
                mBelow_message_newAdapter = new Below_message_newAdapter(getActivity(), actList, mAdapterListener);
                mXListView.setAdapter(mBelow_message_newAdapter);
                mBelow_message_newAdapter.notifyDataSetInvalidated();
            }
            mBelow_message_newAdapter.setCurrentTime(getController().getCurrentTime());
        }
    }
    
    private String getCurrentTime() {
        return AppCommonInfo.getCurrentTime(false);
    }
    
    /**
     * Binds one row per message in the list it was given. Icon and title come from the message
     * type, the badge from the unread total, and the time label is relative to the controller's
     * current time.
     */
    public class Below_message_newAdapter extends BaseAdapter {
        private Context mContext = null;
        private LayoutInflater mInflater = null;
        private ArrayList<Message_newSingle> mMessage_newSingle = null;
        private String m_czCurrentTime = "2015-4-24 12:12:12";
        private IBelow_message_newAdapterListener mListener = null;

        public Below_message_newAdapter(Context context, ArrayList<Message_newSingle> actList,
                IBelow_message_newAdapterListener listener) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(mContext);
            this.mMessage_newSingle = actList;
            this.mListener = listener;
        }
        
        public void setCurrentTime(String time) {
            m_czCurrentTime = time;
        }

        public String getCurrentTime() {
            return m_czCurrentTime;
        }

        @Override
        public int getCount() {
            return mMessage_newSingle.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessage_newSingle.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates and looks up the row views only when there is no recycled view. The holder
            // is stored as the tag so recycled rows skip findViewById, and the badge is attached
            // once to the photo frame.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.msgpage_list_item_new, parent, false);
                viewHolder.mh_rlPhoto = (RelativeLayout) convertView.findViewById(R.id.rlPhoto);
                viewHolder.mh_imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
                viewHolder.mh_imgPoint = (ImageView) convertView.findViewById(R.id.imgPoint);
                viewHolder.mh_tvName = (TextView) convertView.findViewById(R.id.tvName);
                viewHolder.mh_tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                viewHolder.mh_tvContent = (TextView) convertView.findViewById(R.id.tvContent);

                viewHolder.mh_bvCntShow = new BadgeView(mContext, viewHolder.mh_rlPhoto);
                viewHolder.mh_bvCntShow.setTextSize(getResources().getDimension(R.dimen.fragment_text_point));
                viewHolder.mh_bvCntShow.setBadgeBackgroundColor(getResources().getColor(R.color.fragment_bg_common_color));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Message_newSingle actEach = mMessage_newSingle.get(position);
            if (actEach != null) {
                // The badge shows only positive totals. A total of 3 shows "3", while 0 or a
                // negative value hides it, so a recycled row never keeps an old count.
                if (actEach.getTotal() > 0) {
                    viewHolder.mh_bvCntShow.show();
                    viewHolder.mh_bvCntShow.setText(String.valueOf(actEach.getTotal()));
                } else {
                    viewHolder.mh_bvCntShow.hide();
                }
                
                /* ImageLoader */
                if (actEach.getType() == 0) {
                    // Only chat rows (type 0) load a remote avatar. Every other type uses a fixed
                    // drawable and a fixed title.
                    if (actEach.getHeadUrl() != null) {
                        ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(actEach.getHeadUrl(), 1, viewHolder.mh_imgPhoto), viewHolder.mh_imgPhoto, CacheManager.instance().setImageOptions(3));
                    }
                    viewHolder.mh_tvName.setText(actEach.getName());
                } else if (actEach.getType() == 1) {
                    viewHolder.mh_imgPhoto.setImageResource(R.drawable.message_look_at_me_96x96);
                    viewHolder.mh_tvName.setText("最近访问我的");
                } else if (actEach.getType() == 2) {
                    viewHolder.mh_imgPhoto.setImageResource(R.drawable.message_dynamic_96x96);
                    viewHolder.mh_tvName.setText("好友动态");
                } else if (actEach.getType() == 3) {
                    viewHolder.mh_imgPhoto.setImageResource(R.drawable.message_circle_96x96);
                    viewHolder.mh_tvName.setText("圈子动态");
                } else if (actEach.getType() == 4) {
                    viewHolder.mh_imgPhoto.setImageResource(R.drawable.message_attention_me_96x96);
                    viewHolder.mh_tvName.setText("谁关注了我");
                } else if (actEach.getType() == 5) {
                    viewHolder.mh_imgPhoto.setImageResource(R.drawable.message_act_xitong_96x96);
                    viewHolder.mh_tvName.setText("官方通知");
                } else if (actEach.getType() == 6) {
                    viewHolder.mh_imgPhoto.setImageResource(R.drawable.message_act_info_96x96);
                    viewHolder.mh_tvName.setText("活动动态");
                }

                // A null message is written as empty text, so a recycled row does not keep the
                // previous row's content.
                if (actEach.getMessage() != null) {
                    viewHolder.mh_tvContent.setText(actEach.getMessage());
                } else {
                    viewHolder.mh_tvContent.setText("");
                }

                // The message time in milliseconds is formatted to an H:M:S string, then turned
                // into a publish-time label measured against the controller's current time at bind
                // time.
                viewHolder.mh_tvTime.setText(MixHelper.getPublishTime(MixHelper.paserMilTimeToHMS(actEach.getTime()), getController().getCurrentTime()));
                
            }
            return convertView;
        }

        class ViewHolder {
            /** 小头像背景 */
            RelativeLayout mh_rlPhoto = null;
            /** 小头像 */
            ImageView mh_imgPhoto = null;
            /** 小头像 小红点 */
            ImageView mh_imgPoint = null;
            /** 人名称 */
            TextView mh_tvName = null;
            /** 消息时间 */
            TextView mh_tvTime = null;
            /** 消息内容 */
            TextView mh_tvContent = null;
            // 小数目提示
            BadgeView mh_bvCntShow = null;
        }
    }
    
    /** 数据控制层回调 */
    private below_message_newControllerOld.Ibelow_message_newController mListener = new below_message_newControllerOld.Ibelow_message_newController() {
        @Override
        public void onRefresh(boolean result, String msg) {
            LOGD("below_message_newFragment onRefresh结果: " + result + "状态码: " + msg);
            // Stops the refresh and load-more indicators whatever the result, so a failed request
            // does not leave them spinning.
            onLoad();
            if (result) {
                initEachData();
            } else {
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onNetFailed() {
            // Also closes a progress dialog that a circle-state check may have opened.
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
        }

        /** 加载更多 */
        @Override
        public void onLoadOver(boolean over) {
            m_bLoadOver = over;
        }

        /** 查询到圈子 */
        @Override
        public void onRefreshCircleState(boolean result, String msg, int status, int circleId, long userSkyId, String buffer_sql_num) {
            // Closes the dialog opened by the row tap before branching, so both success and
            // failure dismiss it.
            ProgressDialogUtils.stopProgressDialog();
            if (result == true) { // 成功
                // Maps membership to the chat's user type: status other than 1 gives 1, status 1
                // with userSkyId 0 gives 2, and anything else keeps 0. For example, status 1 with
                // userSkyId 42 gives 0.
                int type = 0;
                // 判断自己跟圈子的关系
                if (status != 1) { // 不在圈中
                    type = 1;
                } else if (userSkyId == 0) {// 圈子的主人
                    type = 2;
                }
                
                HashMap<String, String> userInfoMap = new HashMap<String, String>();
                // A skyId of "0" marks this as a circle chat. This is the reverse of the tap path,
                // where a one-to-one chat sends circleId 0.
                userInfoMap.put("skyId", "0");
                userInfoMap.put("circleId", circleId+"");
                userInfoMap.put("cirUserType", type+"");
                ContainerHelper.launchFragmentToPut(getActivity(), null, TalkFragment.class, "userInfoMap", userInfoMap);
                
            } else {
                MyToastUtils.showToast(getActivity(), msg);
            }

        }

    };
    
    /**
     * Passed into the adapter. The adapter stores it, and the instance below does nothing.
     */
    public interface IBelow_message_newAdapterListener {
        void CrossPressRefresh();
    }

    private IBelow_message_newAdapterListener mAdapterListener = new IBelow_message_newAdapterListener() {
        @Override
        public void CrossPressRefresh() {
        }
    };
    
    /**
     * Ends both pull animations and re-enables pull-up loading only while the controller has not
     * reported the last page. For example, after onLoadOver(true), pull-up stays off until a later
     * report of false.
     */
    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        mXListView.setPullLoadEnable(!m_bLoadOver); // 设置是否可以加载更多
        mXListView.setRefreshTime(getCurrentTime());
    }
    
    public void getMoreList() {
        getController().listGetMoreData();
    }
    
    public void reFreshList() {
        getController().listRefreshData();
    }

    @Override
    public void onRefresh() {
        reFreshList();
    }

    @Override
    public void onLoadMore() {
        // onLoad runs straight after the request is sent, so the footer indicator stops before the
        // controller answers. Paging is enabled from whatever m_bLoadOver holds at that moment.
        getMoreList();
        onLoad();
    }

    /**
     * Built on first use and reused for every long-press. show(mes) carries the pressed message
     * through to mTipsListener.
     */
    public ShowTipsDialog<Message_newSingle> getTipsDialog() {
        if (mShowTipsDialog == null) {
            mShowTipsDialog = new ShowTipsDialog<Message_newSingle>(getActivity(), mTipsListener);
            
            // 添加提示项目
            ArrayList<String> s = new ArrayList<String>();
            // The order of these items is what makes the first choice ID_1 and the second ID_2 in
            // mTipsListener.
            s.add("清空");
            s.add("不清空");
            
            mShowTipsDialog.setItem(s);
        }
        return mShowTipsDialog;
    }
    
    /** 清空消息记录 */
    protected void cleanEachMes(final Message_newSingle mes) {
        
        // Created on the calling thread, the UI thread when reached from the dialog, so
        // handleMessage runs there and can close the progress dialog that the worker thread cannot
        // touch.
        final Handler handler = new Handler() {   
            @Override  
            public void handleMessage(Message msg) {   
                // Reacts only to the code the worker thread below sends when it finishes. Any
                // other message just falls through to the default handling.
                if (msg.what == 10086) {
                    ProgressDialogUtils.stopProgressDialog();
                }
                
                super.handleMessage(msg);   
            }
        }; 
        
        ProgressDialogUtils.startProgressDialog(getActivity());
        // Cache deletions run off the UI thread. Each type clears its own cached lists, with chats
        // split by circle id as in the tap path, and types outside 0 to 6 delete nothing but still
        // close the dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mes.getType() == 0) { // 聊天
                    if (mes.getCircleId() == 0) { // 用户聊天界面
                        CacheManager.instance().deleteAllMesUserTalkListBySkyId(mes.getFromSkyId(), null);
                    } else { // 圈子聊天界面
                        CacheManager.instance().deleteAllMesCircleTalkListByCircleId(mes.getCircleId(), null);
                    }
                } else if (mes.getType() == 1) { // 最近访问我的
                    CacheManager.instance().deleteAllmUserNotifyList(null);
                } else if (mes.getType() == 2) { // 好友动态
                    CacheManager.instance().deleteAllmFriendDynamicList(null);
                    CacheManager.instance().deleteAllmFriendDynamicReplyList(null);
                } else if (mes.getType() == 3) { // 圈子动态
                    CacheManager.instance().deleteAllmCircleDynMsgList(null);
                } else if (mes.getType() == 4) { // 谁关注了我
                    CacheManager.instance().deleteAllmFollowMeList(null);
                } else if (mes.getType() == 5) { // 官方通知
                    CacheManager.instance().deleteAllmSysNotifyMesList(null);
                } else if (mes.getType() == 6) { // 活动动态
                    CacheManager.instance().deleteAllmMessage_dynamic_4(null);
                }
                
                // Sent after every branch, so the progress dialog closes whatever the message type
                // was.
                Message msg = new Message();
                msg.what = 10086;
                handler.sendMessage(msg);
            }
        }).start();
        
    }
    
    /**
     * Handles the long-press dialog choice for the message passed to show().
     */
    public ShowTipsDialog.IShowTipsDialogonClick<Message_newSingle> mTipsListener = new ShowTipsDialog.IShowTipsDialogonClick<Message_newSingle>() {
        @Override
        public void onClick(ShowTipsDialog.TIPID itemId, Message_newSingle mes) {
            LOGD("第" + itemId + "项按下");
            switch (itemId) {
                case ID_1:// 清空
                    // The row is removed through the controller right after the cache wipe starts.
                    // It does not wait for the background thread to finish.
                    cleanEachMes(mes);
                    getController().deleteMesList(mes);
                    break;
                case ID_2:// 不清空
                    // Removes only the list entry and leaves the cached records in place.
                    getController().deleteMesList(mes);
                    break;
                default:
                    break;
            }
        }
    };
}
