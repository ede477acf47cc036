/*
 * Shows a pull-to-refresh, load-more list of system messages whose data lives in a
 * Message_dynamic_XiTongController. A pull calls reFreshList, which resets the page to 1 and asks
 * the controller to refresh for the cached user. The controller answers through mListener:
 * onRefresh reloads from local storage on success, and onRefreshList binds the controller's list
 * to the adapter. A load-more gesture advances the page and requests more, and onLoadOver records
 * whether paging is finished so onLoad can disable the footer. The inner adapter renders each
 * message by its type, and type 7 carries JSON that is parsed into separate refund fields.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.controller.Message_dynamic_XiTongController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Message_dynamic_XiTong;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;

/**
 * Implements the XListView listener, so the list's pull and load-more gestures arrive at onRefresh
 * and onLoadMore below.
 */
public class Message_dynamic_XiTongFragment extends SFragment<Message_dynamic_XiTongController > implements XListView.IXListViewListener {
    private static final String TAG = "Message_dynamic_XiTongFragment ";
    private View mMainView = null;
    private XListView mXListView = null;
    private Mes_XiTongAdapter mMes_XiTongAdapter = null;

    /**
     * Read from the cache in initWidgets and in onResume; reFreshList calls getSkyId on it, so it
     * must be non-null before a pull happens.
     */
    private UserInfo mUserInfo =  null;
    /**
     * The first onRefreshList only binds the data; every later one also notifies observers that
     * the dynamic list changed.
     */
    private  boolean bFirstComing = true;
    /**
     * Written by the controller through onLoadOver and read by onLoad, which disables pull-to-load
     * while it is true.
     */
    private boolean m_bLoadOver = false;
    private Message_dynamic_XiTongController.IMessage_dynamic_XiTongController mListener = new Message_dynamic_XiTongController.IMessage_dynamic_XiTongController(){

        @Override
        public void onRefreshList() {

            try {
                // onLoad runs first so the refresh and load-more indicators stop even if binding
                // the data then throws.
                onLoad();
                initEachData();
                if (bFirstComing) {
                    bFirstComing = false;
                }
                else {
                    ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_ACT_DYNAMIC_EACH_CHANGED);
                }

            } catch (Exception e) {
                // Any exception is logged and swallowed here, so it does not escape the
                // controller's callback.
                LOGE("Message_dynamic_XiTongFragment line.58 - onRefreshList e = " + e);
            }

        }

        @Override
        public void onRefresh(boolean result, String msg) {
            LOGD("Message_dynamic_XiTongFragment onRefresh结果: " + result+ "状态码: " + msg);
            onLoad();

            // On success the list is reloaded from local storage; on failure the msg string is
            // shown to the user as a toast.
            if(result){
                getController().refreshFromLocal();
            }else{
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onNetFailed() {
            onLoad();
            // Stops any progress dialog still showing, so a failed request does not leave a
            // spinner on screen.
            ProgressDialogUtils.stopProgressDialog();
            MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));

        }

        @Override
        public void onLoadOver(boolean flag) {

            // Only stored here; it takes effect on the next onLoad call.
            m_bLoadOver = flag;

        }
    };

    @Override
    protected Message_dynamic_XiTongController createController() {

        // Hands mListener to the controller, so its callbacks arrive at the anonymous listener
        // above.
        return new Message_dynamic_XiTongController(mListener);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        mMainView = inflater.inflate(R.layout.message_dynamicpage_xitongpage, container, false);

        initWidgets();

        return mMainView;
    }

    @Override
    public void onResume() {


        super.onResume();

        // Re-read on every resume, so a refresh started later uses the user currently in the
        // cache.
        mUserInfo = CacheManager.instance().getUser();

    }

    public void initWidgets() {

        mXListView = (XListView) mMainView.findViewById(R.id.XList);
        // Seeds the header's last-refresh label with the current time; onLoad updates it after
        // each load.
        mXListView.setRefreshTime(getCurrentTime());
        mXListView.setFooter(true);
        mXListView.setPullRefreshEnable(true);
        mXListView.setXListViewListener(this);

        mXListView.setPullLoadEnable(true);

        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                LOGD("Message_dynamic_XiTongFragment mXListView : onItemClick : arg2 = " + position);

                // Positions are shifted by one because the list's header row takes position 0; for
                // example, a tap at position 3 maps to list index 2. The bound check ignores taps
                // on the header and on the footer.
                if (position-1>= 0 && (position-1)<getController().getMessage_dynamic_XiTongList().size()) {
                    Message_dynamic_XiTong tong = getController().getMessage_dynamic_XiTongList().get(position-1);
                  }
            }
        });
        mUserInfo = CacheManager.instance().getUser();

    }

    /**
     * Creates the adapter only once, over the list the controller returns at that moment. Later
     * calls only notify, so they show new data only while the controller keeps changing that same
     * list object. A null list skips binding entirely.
     */
    private void initEachData() {

        ArrayList<Message_dynamic_XiTong> actList = getController().getMessage_dynamic_XiTongList();
        if (actList != null) {
            if(mMes_XiTongAdapter == null){
                mMes_XiTongAdapter = new Mes_XiTongAdapter(getActivity(), actList, mIMes_XiTongAdapter);
                mXListView.setAdapter(mMes_XiTongAdapter);
            }else{
                mMes_XiTongAdapter.notifyDataSetChanged();
            }
            // Passes the controller's current time to the adapter, which uses it as the reference
            // point for each row's publish time.
            mMes_XiTongAdapter.setCurrentTime(getController().getCurrentTime());
        }
    }


    private IMes_XiTongAdapter mIMes_XiTongAdapter = new IMes_XiTongAdapter(){};
    public interface IMes_XiTongAdapter{


    }

    public class Mes_XiTongAdapter extends BaseAdapter {

        private Context mContext = null;
        private LayoutInflater mInflater = null;
        private ArrayList<Message_dynamic_XiTong> mMesList = null;
        /**
         * Placeholder reference time, used until setCurrentTime is called.
         */
        private String m_czCurrentTime = "2015-4-24 12:12:12";
        private IMes_XiTongAdapter mIMes_XiTongAdapter  = null;

        public Mes_XiTongAdapter(Context context, ArrayList<Message_dynamic_XiTong> actList,IMes_XiTongAdapter listener) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mMesList = actList;
            mIMes_XiTongAdapter = listener;

        }

        public void setCurrentTime(String time) {

            m_czCurrentTime = time;

        }
        public String getCurrentTime() {

            return m_czCurrentTime;
        }
        @Override
        public int getCount() {
            // The list is non-null here because initEachData builds the adapter only from a
            // non-null list.
            return mMesList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder ;
            // Rows are recycled; a new row inflates its layout once and caches its TextViews in a
            // ViewHolder stored as the view's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.message_dynamicpage_xitong_item, parent, false);

                viewHolder.mh_tvXiTongTips = (TextView) convertView
                        .findViewById(R.id.tvXiTongTips);
                viewHolder.mh_tvConmess = (TextView) convertView
                        .findViewById(R.id.tvConmess);
                viewHolder.mh_tvPublishTime = (TextView) convertView
                        .findViewById(R.id.tvPublishTime);

                viewHolder.mh_tvYuE = (TextView)convertView.findViewById(R.id.tvYuE);
                viewHolder.mh_tvCoupon = (TextView)convertView.findViewById(R.id.tvCoupon);
                viewHolder.mh_tvTruePay = (TextView)convertView.findViewById(R.id.tvTruePay);
                viewHolder.mh_tvTalkKeFu = (TextView)convertView.findViewById(R.id.tvTalkKeFu);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Message_dynamic_XiTong actEach = mMesList.get(position);

            // A null entry skips all binding for that row.
            if (actEach != null) {

                int type = actEach.getType();
                AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "type = " + type);

                // 管理默认显示和隐藏
                refreshViewVis(viewHolder, type);

                if(type==5){
                    viewHolder.mh_tvConmess.setText(""+actEach.getConmess());

                }else if(type==6){

                    viewHolder.mh_tvConmess.setText(""+actEach.getConmess());

                }else if(type==7){

                    // For type 7, conmess holds a JSON object that fastjson maps onto
                    // SysTuiKuanInfo; its activity name, balance, coupon, price and custom fields
                    // each fill their own TextView.
                    String text = actEach.getConmess();

                    try {

                        Message_dynamic_XiTong.SysTuiKuanInfo tuiKuanInfo = JSON.parseObject(text, Message_dynamic_XiTong.SysTuiKuanInfo.class);
                        setTextViewText(viewHolder.mh_tvConmess, tuiKuanInfo.getActivityname());
                        setTextViewText(viewHolder.mh_tvYuE, tuiKuanInfo.getUsebalance());
                        setTextViewText(viewHolder.mh_tvCoupon, tuiKuanInfo.getCoupon());
                        setTextViewText(viewHolder.mh_tvTruePay, tuiKuanInfo.getPrice());
                        setTextViewText(viewHolder.mh_tvTalkKeFu, tuiKuanInfo.getCustom());

                    } catch (Exception e) {
                        AppCommonInfo.LOGE(MyBaseLog.Source.Position1() + "error = " + e);
                        // If parsing fails, the row falls back to the plain layout (any type other
                        // than 7 hides the refund fields) and shows the raw text.
                        refreshViewVis(viewHolder, -1);
                        viewHolder.mh_tvConmess.setText(""+actEach.getConmess());

                    }

                }else{

                    viewHolder.mh_tvConmess.setText(""+actEach.getConmess());

                }

                // The publish time is formatted from the item's createtime, relative to
                // m_czCurrentTime.
                viewHolder.mh_tvPublishTime.setText(MixHelper.getPublishTime(actEach.getCreatetime(),m_czCurrentTime));

            }
            return convertView;
        }

        /**
         * Null or empty text clears the view and hides it. Non-empty text does not make the view
         * visible again; that only happens through refreshViewVis on the next bind.
         */
        private void setTextViewText(TextView tv, String text){

            if (text == null || "".equals(text)) {
                tv.setText("");
                tv.setVisibility(View.GONE);
            }
            else {
                tv.setText(text);
            }

        }

        // 隐藏或显示 type=7, 系统推送退款，要显示退款内容，其它类型隐藏
        private void refreshViewVis(ViewHolder viewHolder, int type) {

            // The content view is always made visible first, because setTextViewText may have
            // hidden it while binding an earlier item in this recycled row.
            setViewVis(viewHolder.mh_tvConmess, View.VISIBLE);


            if (type == 7) {

                setViewVis(viewHolder.mh_tvYuE, View.VISIBLE);
                setViewVis(viewHolder.mh_tvCoupon, View.VISIBLE);
                setViewVis(viewHolder.mh_tvTruePay, View.VISIBLE);
                setViewVis(viewHolder.mh_tvTalkKeFu, View.VISIBLE);

            }
            else {

                setViewVis(viewHolder.mh_tvYuE, View.GONE);
                setViewVis(viewHolder.mh_tvCoupon, View.GONE);
                setViewVis(viewHolder.mh_tvTruePay, View.GONE);
                setViewVis(viewHolder.mh_tvTalkKeFu, View.GONE);

            }

        }

        /**
         * Calls setVisibility only when the value actually changes.
         */
        private void setViewVis(View v, int vis) {

            if(v.getVisibility() != vis){
                v.setVisibility(vis);
            }

        }

        /**
         * Caches one row's views so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView mh_tvXiTongTips;//系统公告
            TextView mh_tvConmess;//公告内容
            TextView mh_tvPublishTime;//发布时间
            TextView mh_tvYuE,mh_tvCoupon,mh_tvTruePay,mh_tvTalkKeFu;

        }
    }

    /**
     * Stops both list animations and enables load-more unless the controller has reported the last
     * page. It also stamps the header with the current time.
     */
    private void onLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        if(m_bLoadOver){
            mXListView.setPullLoadEnable(false);
        }else{
            mXListView.setPullLoadEnable(true);
        }
        mXListView.setRefreshTime(getCurrentTime());
   }

    /**
     * Produces strings like "2015-04-24 12:12". A new SimpleDateFormat is built on each call.
     */
    private String getCurrentTime() {
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA) ;
        String date =sdf.format(new Date());
        return date;
    }

    public void getMoreList(){

        LOGD("Message_dynamic_XiTongFragment getMoreList START");
        // Advances the page through setShowPageIdAdd(1) before requesting the next batch.
        getController().setShowPageIdAdd(1);
        getController().getMoreXiTongList(false);

    }

    public void reFreshList(){
        LOGD("Message_dynamic_XiTongFragment reFreshList START");
        // A refresh always restarts paging from page 1.
        getController().setShowPageId(1);
        getController().refresh(mUserInfo.getSkyId());

    }

    @Override
    public void onRefresh() {

        reFreshList();

    }

    @Override
    public void onLoadMore() {

        getMoreList();
        // The footer is stopped right after the request is sent, not when the controller replies;
        // the next onLoad from a callback applies m_bLoadOver again.
        onLoad();


    }

    
}
