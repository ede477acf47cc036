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
import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.Message_newSysController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_newSingle;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class Message_newSysFragment extends SFragment<Message_newSysController> implements
        XListView.IXListViewListener {

    private static final String TAG = "Message_newSysFragment ";
    private View mMainView = null;
    private XListView mXListView = null;
    private Below_message_newAdapter mBelow_message_newAdapter = null;
    private boolean m_bLoadOver = false;
    private ShowTipsDialog<Message_newSingle> mShowTipsDialog = null;

    @Override
    protected Message_newSysController createController(){
        return new Message_newSysController(mListener);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reloads on every resume so counts cleared or rows removed on other screens show when
        // returning.
        reFreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.msgpage_new_list_eb,container,false);
        initWidgets();
        return mMainView;
    }

    private void initWidgets(){
        mXListView = (XListView)mMainView.findViewById(R.id.XList);
        mXListView.setRefreshTime(getCurrentTime());
        mXListView.setFooter(true);
        mXListView.setPullRefreshEnable(true);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                LOGD(TAG + "mXListView : onItemClick : arg2 = " + position);
                // XListView puts its pull-to-refresh header at position 0, so list rows are offset
                // by one; position-1 maps the tap to the controller's list and the bounds check
                // drops header and footer taps.
                if(position-1 >= 0 && position-1 <getController().getMesList().size()){
                    Message_newSingle circle = getController().getMesList().get(position-1);
                    if(circle != null){
                        if (circle.getType() == 0) {//聊天消息
                            //好友聊天
                            if(circle.getCircleId() == 0){

                                HashMap<String, String> userInfoMap = new HashMap<String, String>();
                                // Friend chats pass circleId as "0", since this branch is only
                                // reached when the circle id is zero.
                                userInfoMap.put("skyId", circle.getFromSkyId()+"");
                                userInfoMap.put("circleId", circle.getCircleId()+"");
                                ContainerHelper.launchFragmentToPut(getActivity(), null, TalkFragment.class, "userInfoMap", userInfoMap);
                            }else{
                                //提交服务器判断是否是圈子成员或者创建者
                                ProgressDialogUtils.startProgressDialog(getActivity());
                                // Circle chats need a server check of membership first; the chat
                                // is opened later from onRefreshCircleState, which also closes
                                // this progress dialog.
                                getController().refreshCircleState(circle.getBuffer_sql_num(), circle.getCircleId());
                            }
                        } else if (circle.getType() == 1) {
                            //最近访问我的
                            ContainerHelper.launchFragment(getActivity(), null, SeeMeFragment.class);
                        } else if (circle.getType() == 2) {
                            //好友动态
                            ContainerHelper.launchFragment(getActivity(), null, FriendDynamicFragment.class);
                        } else if (circle.getType() == 3) {
                            //圈子动态
                            ContainerHelper.launchFragmentToPut(getActivity(), null, CircleDynamicFragment.class, "isFinishCircleDynMsg", false);
                        } else if (circle.getType() == 4) {
                            //最近关注我的
                            ContainerHelper.launchFragment(getActivity(), null, FollowersFragment.class);
                        } else if (circle.getType() == 5) {
                            //官方通知
                            ContainerHelper.launchFragment(getActivity(), null, SysNotifyFragment.class);
                        }else if (circle.getType() == 6) {
                            //切换到活动tab
                            SocialConstants.ACTIVITYNUM = 1;
                            ContainerHelper.launchFragment(getActivity(), null, Message_dynamicFragment.class);
                        }else if (circle.getType() == 7) {
                            //切换到聚会tab
                            SocialConstants.ACTIVITYNUM = 2;
                            ContainerHelper.launchFragment(getActivity(), null, Message_dynamicFragment.class);
                        }
                        //如果是消息则把小红点都置0
                        if(circle.getType() >= 0 && circle.getType() <= 7){
                            circle.setTotal(0);
                            getController().updateOneDataFromLocal(circle);
                        }
                    }
                }
            }
        });
        mXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LOGD(TAG + "第"+position+"项长按下");
                boolean isclick=true;
                // Same header offset as the click handler; returning false for header or footer
                // lets the long press fall through instead of being consumed.
                if(position-1 >= 0 && getController().getMesList().size()>position-1){
                    Message_newSingle mes = getController().getMesList().get(position-1);
                    // Types 2 and 4 show no clear dialog, yet the press is still reported as
                    // handled so no item click follows.
                    if(mes.getType() == 2){
                        //好友动态没有选项
                    }else if(mes.getType() == 4){
                        //被关注不需要选项
                    }else{
                        getTipsDialog().show(mes);
                    }
                }else{
                    isclick=false;
                }

                return isclick;
            }
        });

    }

    //填充消息项目
    private void initEachData(){
        ArrayList<Message_newSingle> actList = (ArrayList<Message_newSingle>)getController().getMesList();
        // The adapter wraps the controller's list itself, so notifying it is enough to show
        // changes the controller made in place.
        if(mBelow_message_newAdapter != null){//刷新UI
            mBelow_message_newAdapter.notifyDataSetChanged();
        }
        if(actList != null){
            // The adapter is built once, on the first successful refresh with a non-null list;
            // later refreshes reuse it.
            if(mBelow_message_newAdapter == null){
                mBelow_message_newAdapter = new Below_message_newAdapter(getActivity(), actList, mAdapterListener);
                mXListView.setAdapter(mBelow_message_newAdapter);
                mBelow_message_newAdapter.notifyDataSetInvalidated();
            }
            // Updated on each refresh, although getView reads the current time from the
            // controller, not from this field.
            mBelow_message_newAdapter.setCurrentTime(getController().getCurrentTime());
        }
    }

    private String getCurrentTime(){
        return AppCommonInfo.getCurrentTime(false);
    }

    //获取提示对话框
    public ShowTipsDialog<Message_newSingle> getTipsDialog(){
        // Created lazily and reused; its two items map to ID_1 and ID_2 in mTipsListener.
        if(mShowTipsDialog == null){
            mShowTipsDialog = new ShowTipsDialog<Message_newSingle>(getActivity(), mTipsListener);
            ArrayList<String> s = new ArrayList<String>();
            s.add("清空");
            s.add("不清空");
            mShowTipsDialog.setItem(s);
        }
        return mShowTipsDialog;
    }

    public interface IBelow_message_newAdapterListener {
        public void CrossPressRefresh();
    }

    public ShowTipsDialog.IShowTipsDialogonClick<Message_newSingle> mTipsListener = new ShowTipsDialog.IShowTipsDialogonClick<Message_newSingle>(){

        @Override
        public void onClick(ShowTipsDialog.TIPID itemId, Message_newSingle mes) {
            LOGD("第"+itemId+"项按下");
            switch(itemId){
                // First item clears the cached contents and removes the row; the second only
                // removes the row.
                case ID_1:{
                    //清空内容
                    cleanEachMes(mes);
                    //删除mes列表
                    getController().deleteMesList(mes);
                    break;
                }
                case ID_2:{
                    //删除mes列表
                    getController().deleteMesList(mes);
                    break;
                }
                default:
                    break;
            }
        }
    };

    protected void cleanEachMes(Message_newSingle mes){
        final Message_newSingle messge = mes;
        // The Handler is created on the calling thread, so the progress dialog is stopped there
        // once the background delete posts its message.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // 10086 is only the signal sent at the end of the background thread below; other
                // messages leave the dialog open.
                if(msg.what == 10086){
                    ProgressDialogUtils.stopProgressDialog();
                }
                super.handleMessage(msg);
            }
        };
        ProgressDialogUtils.startProgressDialog(getActivity()); //开始提示
        new Thread(new Runnable(){
            @Override
            public void run() {
                //删除db
                if(messge.getType() != 0){
                    if(messge.getType() == 1){
                        //清空最近访问我的
                        CacheManager.instance().deleteAllmUserNotifyList(null);
                    }else if(messge.getType() == 2){
                        //清空好友动态
                        CacheManager.instance().deleteAllmFriendDynamicList(null);
                        CacheManager.instance().deleteAllmFriendDynamicReplyList(null);
                    }else if(messge.getType() == 3){
                        //清空圈子动态
                        CacheManager.instance().deleteAllmCircleDynMsgList(null);
                    }else if(messge.getType() == 5){
                        //清空系统通知
                        CacheManager.instance().deleteAllmSysNotifyMesList(null);
                    }else if(messge.getType() == 6){
                        //清空约会通知
                        CacheManager.instance().deleteAllmMessage_dynamic_4(null);
                    }else if(messge.getType() == 7){
                        //清空聚会通知
                        CacheManager.instance().deleteAllmMessage_dynamic_4(null);
                    }
                }
                // Sent even when no branch matched, so the progress dialog is always closed.
                Message msg = new Message();
                msg.what = 10086;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        // Load-more stays disabled once the controller reports, through onLoadOver, that no more
        // pages exist.
        mXListView.setPullLoadEnable(!m_bLoadOver);
        mXListView.setRefreshTime(getCurrentTime());
    }
    //请求更多数据
    public void getMoreList(){
        getController().listGetMoreData();
    }
    //请求刷新数据
    public void reFreshList(){
        getController().listRefreshData();
    }

    /**
     * Holds the controller's list by reference, so rows reflect the controller's current contents
     * at each notify.
     */
    public class Below_message_newAdapter extends BaseAdapter{

        private Context mContext = null;
        private LayoutInflater mInflater = null;
        private ArrayList<Message_newSingle> mMessage_newSingle = null;
        private String m_czCurrentTime = "2015-4-24 12:12:12";
        private IBelow_message_newAdapterListener mListener = null;

        public Below_message_newAdapter(Context context,ArrayList<Message_newSingle> actList,IBelow_message_newAdapterListener listener){
            this.mContext = context;
            mInflater = LayoutInflater.from(mContext);
            this.mMessage_newSingle = actList;
            this.mListener = listener;
        }

        public void setCurrentTime(String time){
            m_czCurrentTime = time;
        }

        public String getCurrentTime(){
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
            // The row position doubles as the id, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.msgpage_list_item_new, parent, false);
                viewHolder.mh_rlPhoto = (RelativeLayout)convertView.findViewById(R.id.rlPhoto);
                viewHolder.mh_imgPhoto = (ImageView)convertView.findViewById(R.id.imgPhoto);
                viewHolder.mh_imgPoint = (ImageView)convertView.findViewById(R.id.imgPoint);
                viewHolder.mh_tvName = (TextView)convertView.findViewById(R.id.tvName);
                viewHolder.mh_tvTime = (TextView)convertView.findViewById(R.id.tvTime);
                viewHolder.mh_tvContent = (TextView)convertView.findViewById(R.id.tvContent);
                // The badge is created and styled but never shown in getView.
                viewHolder.mh_bvCntShow = new BadgeView(mContext, viewHolder.mh_rlPhoto);
                viewHolder.mh_bvCntShow.setTextSize(getResources().getDimension(R.dimen.fragment_text_point));
                viewHolder.mh_bvCntShow.setBadgeBackgroundColor(getResources().getColor(R.color.fragment_bg_common_color));
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            Message_newSingle actEach = mMessage_newSingle.get(position);
            if(actEach != null){
                // Visibility is set in both branches because convertView is recycled and may carry
                // the previous row's state.
                if(actEach.getTotal() > 0){
                    if(viewHolder.mh_imgPoint.getVisibility() != View.VISIBLE){
                        viewHolder.mh_imgPoint.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(viewHolder.mh_imgPoint.getVisibility() != View.GONE){
                        viewHolder.mh_imgPoint.setVisibility(View.GONE);
                    }
                }
                //非动态
                if(actEach.getType() == 0){
                    // With a null head URL the recycled view keeps whatever image it showed
                    // before.
                    if(actEach.getHeadUrl() != null){
                        ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(actEach.getHeadUrl(), 1, viewHolder.mh_imgPhoto), viewHolder.mh_imgPhoto, CacheManager.instance().setImageOptions(3));
                    }
                    viewHolder.mh_tvName.setText(actEach.getName());
                }else if(actEach.getType() == 1){
                    viewHolder.mh_imgPhoto.setImageResource(R.drawable.message_look_at_me_96x96);
                    viewHolder.mh_tvName.setText("最近访问我的");
                }else if(actEach.getType() == 2){
                    viewHolder.mh_imgPhoto.setImageResource(R.drawable.message_dynamic_96x96);
                    viewHolder.mh_tvName.setText("好友动态");
                }else if(actEach.getType() == 3){
                    viewHolder.mh_imgPhoto.setImageResource(R.drawable.message_circle_96x96);
                    viewHolder.mh_tvName.setText("圈子动态");
                }else if(actEach.getType() == 4){
                    viewHolder.mh_imgPhoto.setImageResource(R.drawable.message_attention_me_96x96);
                    viewHolder.mh_tvName.setText("最近关注我的");
                }else if(actEach.getType() == 5){
                    viewHolder.mh_imgPhoto.setImageResource(R.drawable.message_act_xitong_96x96);
                    viewHolder.mh_tvName.setText("官方通知");
                }else if(actEach.getType() == 6){
                    viewHolder.mh_imgPhoto.setImageResource(R.drawable.message_act_info_96x96);
                    viewHolder.mh_tvName.setText("约会通知");
                }else if(actEach.getType() == 7){
                    viewHolder.mh_imgPhoto.setImageResource(R.drawable.message_act_info_96x96);
                    viewHolder.mh_tvName.setText("聚会通知");
                }
                // Reset to empty text so a recycled view does not show an older row's message.
                if(actEach.getMessage() != null){
                    viewHolder.mh_tvContent.setText(actEach.getMessage());
                }else{
                    viewHolder.mh_tvContent.setText("");
                }

                // Relative time is computed against the controller's server time, not the device
                // clock.
                viewHolder.mh_tvTime.setText(MixHelper.getPublishTime(MixHelper.paserMilTimeToHMS(actEach.getTime()), getController().getCurrentTime()));
            }
            return convertView;
        }

        class ViewHolder{
            RelativeLayout mh_rlPhoto = null;
            ImageView mh_imgPhoto = null;//头像
            ImageView mh_imgPoint = null;//红点
            TextView mh_tvName = null;
            TextView mh_tvTime = null;//时间
            TextView mh_tvContent = null;//活动内容
            BadgeView mh_bvCntShow = null;//未读内容显示
        }
    }

    private IBelow_message_newAdapterListener mAdapterListener = new IBelow_message_newAdapterListener(){

        @Override
        public void CrossPressRefresh() {
        }
    };

    @Override
    public void onRefresh() {
        reFreshList();
    }

    @Override
    public void onLoadMore() {
        getMoreList();
        // Called right after starting the request, so the footer stops spinning before the data
        // arrives; the result callback calls onLoad again.
        onLoad();
    }

    private Message_newSysController.IMessage_newSysController mListener = new Message_newSysController.IMessage_newSysController(){
        @Override
        public void onRefresh(boolean result, String ret) {
            LOGD(TAG + "onRefresh结果: " + result+"状态码: "+ret);
            onLoad();
            // On failure the old rows stay and only the returned message is shown.
            if(result){
                initEachData();
            }else{
                MyToastUtils.showToast(getActivity(), ret);
            }
        }

        @Override
        public void onNetFailed() {
            ProgressDialogUtils.stopProgressDialog(); //停止提示
            // Ends any running refresh or load-more and closes the progress dialog started for a
            // circle-state check.
            onLoad();
            MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
        }

        @Override
        public void onLoadOver(boolean loadOver) {
            m_bLoadOver = loadOver;
        }

        @Override
        public void onRefreshCircleState(boolean result, String ret,int userType,int circleId,long userSkyId,String buffer_sql_num) {
            ProgressDialogUtils.stopProgressDialog(); //停止提示
            if(result){

                // cirUserType is 1 when userType is not 1, 2 when userType is 1 but userSkyId is
                // 0, and 0 otherwise.
                int type = 0;
                if(userType != 1){
                    type = 1;
                }else if(userSkyId == 0){
                    type = 2;
                }
                HashMap<String, String> userInfoMap = new HashMap<String, String>();
                // Circle chats always pass skyId "0"; the circle is identified by circleId alone.
                userInfoMap.put("skyId", "0");
                userInfoMap.put("circleId", circleId+"");
                userInfoMap.put("cirUserType", type+"");
                ContainerHelper.launchFragmentToPut(getActivity(), null, TalkFragment.class, "userInfoMap", userInfoMap);
            }else{
                MyToastUtils.showToast(getActivity(), ret);
            }
        }
    };
}
