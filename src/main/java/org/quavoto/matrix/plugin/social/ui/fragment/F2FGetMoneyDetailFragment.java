/*
 * Shows the detail page of a face-to-face money collection activity: a list header with the
 * activity's info, a QR code built from its pay info, a head image, pay totals, and a
 * pull-to-refresh list of participants with a payment status on each row. The activity id and cost
 * are read from the hosting activity's intent when the controller is created. onCreateView then
 * inflates the views, issues three controller requests (activity info, totals, list) and draws a
 * blank placeholder state. The controller answers through the mListener callbacks, which fill the
 * header, the totals or the adapter. Pull-down reloads the totals and the list, and pull-up loads
 * more rows until onLoadOver reports the end.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.GetQRImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.Container;
import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.F2FGetMoneyDetailController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetActUserPayListResponse;
import org.quavoto.matrix.plugin.social.ui.view.XCRoundImageView;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyQRUtils;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * Each header and list widget is set only after onCreateView has run, so every callback and helper
 * that touches widgets assumes the views already exist.
 */
public class F2FGetMoneyDetailFragment extends SFragment<F2FGetMoneyDetailController> implements
        View.OnClickListener, IBackPressedListener, XListView.IXListViewListener {

    private static final String TAG = "F2FGetMoneyDetailFragment "; //$NON-NLS-1$

    /**
     * Root view inflated in onCreateView; initWidgets looks up the back and help buttons and the
     * list from it.
     */
    private View mMainView = null;
    
    private RelativeLayout m_rlBtnBack = null;
    private RelativeLayout m_rlBtnUseLook = null;
    
    /**
     * Header view inflated once by initHeadView and added to the list; the header widget fields
     * below are found inside it, not inside mMainView.
     */
    private View mHeadView = null;
    private ImageView m_imgErWeiMa = null;
    private ImageView m_imgUserHeadUrl = null;
    private LinearLayout m_llOnAcitive = null;
    private TextView m_tvActName = null;
    private TextView m_tvActStartTime = null;
    private TextView m_tvActLocal = null;
    private TextView m_tvActPayType = null;
    private RelativeLayout m_rlAlreadyOver = null;
    private TextView m_tvPayPersonCnt = null;
    private TextView m_tvPayMoneyCnt = null;
    
    private XListView m_xList = null;
    private F2FDetailAdapter mListAdapter = null;
    
    /**
     * Parsed from the intent's "activityid" entry and passed to the controller; it stays 0 when
     * the entry is missing or cannot be parsed.
     */
    private long m_lActivityid = 0 ;
    /**
     * Parsed from "activitycost" together with the id, and reset to 0 with it when either parse
     * fails.
     */
    private long m_lActivitycost = 0 ;
    
    /**
     * Set by the controller through onLoadOver; onLoad turns pull-up loading off while it is true.
     */
    private boolean m_bLoadOver = false;
    
    /**
     * Callback object handed to the controller; each method matches one request issued in
     * initWidgets or by the list gestures.
     */
    private F2FGetMoneyDetailController.IF2FGetMoneyDetailController mListener=new F2FGetMoneyDetailController.IF2FGetMoneyDetailController() {
        
        @Override
        public void onRefreshList(boolean success, String summary) {
            // The spinners are stopped first, on failure as well as on success, so the list never
            // stays stuck in a refreshing or loading state.
            onLoad();
            if (success) {
                if(mListAdapter != null) {
                    // The server time only replaces the adapter's time when it is non-empty;
                    // otherwise rows keep using the previous value to judge how long a payment has
                    // been running.
                    if(getController().getCurTime()!= null && !"".equals(getController().getCurTime()))//$NON-NLS-1$
                        mListAdapter.setCurTime(getController().getCurTime());
                }
                // Builds the adapter on the first result, or tells it to redraw on later ones.
                initAdapter();
            }else {
                MyToastUtils.showToast(getActivity(), summary);
            }
        }
        
        @Override
        public void onRefresh(boolean success, String summary) {
            if (success) {
                // A successful response can still leave the activity info null; that case gets the
                // generic data-error toast instead of a header update.
                if(getController().getmActInfo() != null) {
                    initPageData(true);
                }else {
                    MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_get_data_error));
                }
            } else {
                MyToastUtils.showToast(getActivity(), summary);
            }
        }
        
        @Override
        public void onRefreshTotalMoney(boolean success, String summary) {
            if (success) {
                // Totals are drawn only if the activity info has also arrived; see
                // initPayInfoData.
                initPayInfoData();
            } else {
                MyToastUtils.showToast(getActivity(), summary);
            }
        }
        
        @Override
        public void onNetFailed() {
            // Dismisses any progress dialog and ends the list spinners before the network-error
            // toast, so the page stays usable after a failure.
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            MyToastUtils.showToast(getActivity(), MixHelper.getResString(getActivity(), R.string.frag_common_net_error));
        }

        @Override
        public void onLoadOver(boolean over) {
            // Stored here and applied on the next onLoad call, which runs when the list response
            // arrives.
            m_bLoadOver = over;
        }
        
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes the whole hosting activity; the back button in onClick uses the same path.
        ContainerHelper.finishActivity(getActivity(), true);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBtnBack:
                onBackPressed();
                break;
            case R.id.rlBtnUseLook:
                // The help button opens Html5Fragment, which receives its title and page URL
                // through a string map under the key "userInfoMap".
                HashMap<String, String> userInfoMap = new HashMap<String, String>();
                userInfoMap.put("titleName", MixHelper.getResString(getActivity(), R.string.use_explain));//$NON-NLS-1$
                userInfoMap.put("showUrl", Container.H5_FACE_2_FACE_PAY);//$NON-NLS-1$
                ContainerHelper.launchFragmentToPut(getActivity(), null, Html5Fragment.class, "userInfoMap", userInfoMap); //$NON-NLS-1$
                break;
            default:
                break;
        }
    }

    @Override
    protected F2FGetMoneyDetailController createController() {
        // Any exception in this block, such as a missing key (Long.valueOf on null throws
        // NumberFormatException) or non-numeric text, resets both values to 0. The controller is
        // then still built with id 0.
        try {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                HashMap<String, String> userInfoMap = MixHelper.checkHashMap(
                        intent.getSerializableExtra("userInfoMap"), String.class, String.class); //$NON-NLS-1$

                if (userInfoMap != null) {
                    m_lActivityid =Long.valueOf(userInfoMap.get("activityid")); //$NON-NLS-1$
                    m_lActivitycost =Long.valueOf( userInfoMap.get("activitycost")); //$NON-NLS-1$
                }
            }
        } catch(Exception e) {
            m_lActivityid = 0 ;
            m_lActivitycost = 0 ;
            LOGE(MyBaseLog.Source.Position1() + " ERROR = " + e); //$NON-NLS-1$
        }
        return new F2FGetMoneyDetailController(mListener, m_lActivityid);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        mMainView = inflater.inflate(R.layout.f2fgetmoneydetailpage, container, false);
        initWidgets();
        return mMainView;
    }

    private void initWidgets() {
        m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
        m_rlBtnUseLook = (RelativeLayout) mMainView.findViewById(R.id.rlBtnUseLook);

        m_xList = (XListView)mMainView.findViewById(R.id.xList);
        // The pull-down header starts by showing the current time as its last refresh time; onLoad
        // updates it after each response.
        m_xList.setRefreshTime(AppCommonInfo.getCurrentTime(false));
        m_xList.setFooter(true);
        m_xList.setPullLoadEnable(true);// 允许上拉加载更多
        m_xList.setXListViewListener(this);
        // The header is added before initAdapter sets the adapter, because older Android ListView
        // versions reject addHeaderView after setAdapter. initHeadView also fills the header
        // widget fields that initPageData needs.
        m_xList.addHeaderView(initHeadView());
        
        //监听
        m_rlBtnBack.setOnClickListener(this);
        m_rlBtnUseLook.setOnClickListener(this);
        
        // The three requests are independent, and their results come back through mListener in no
        // fixed order.
        getController().refresh();
        getController().refreshTotalMoney();
        getController().refreshList();
        
        // Shows the empty header and hides the list, then attaches the adapter with whatever show
        // list the controller holds at this point.
        initPageData(false);
        initAdapter();
    }

    /**
     * bLoad is true only from the onRefresh callback. With false, or with null info, the list is
     * hidden and the header is reset to empty text and zero totals.
     */
    private void initPageData(boolean bLoad) {
        if(bLoad && getController().getmActInfo() != null) {
            //活动信息
            if(getController().getmActInfo().getStatus() == 1) {//结束
                m_llOnAcitive.setVisibility(View.GONE);
                m_rlAlreadyOver.setVisibility(View.VISIBLE);
            }else { //未结束
                m_llOnAcitive.setVisibility(View.VISIBLE);
                m_rlAlreadyOver.setVisibility(View.GONE);
                
                m_tvActName.setText(getController().getmActInfo().getActivityname());
                m_tvActStartTime.setText(MixHelper.getActStartTimeEx(getController().getmActInfo().getStarttime(), AppCommonInfo.getCurrentTime()));
                m_tvActLocal.setText(getController().getmActInfo().getActivitylocale());
                m_tvActPayType.setText(""); //$NON-NLS-1$
                
                // The pay text joins localized pieces in order: the per-person price, a comma,
                // then the maximum usable coupon amount followed by the currency and coupon words.
                String czJuHui = getActivity().getResources().getString(R.string.everyone);
                czJuHui += MixHelper.getFormatYuE(getController().getmActInfo().getPrice(),false);
                czJuHui += ","; //$NON-NLS-1$
                czJuHui += getActivity().getResources().getString(R.string.max_use);
                
                czJuHui += getActivity().getResources().getString(R.string.act_coupon_can_use);
                czJuHui += MixHelper.getFormatYuE(getController().getmActInfo().getCoupon(),false);
                czJuHui += getActivity().getResources().getString(R.string.act_yuan);
                czJuHui += getActivity().getResources().getString(R.string.act_coupon);
                m_tvActPayType.setText(czJuHui);
            }
            
            //二维码信息
            if(m_imgErWeiMa instanceof XCRoundImageView) {
                XCRoundImageView roundImageView = (XCRoundImageView) m_imgErWeiMa;
                int width = roundImageView.getM_iWidth();
                int height = roundImageView.getM_iHeight();
                String addrInfo = MyQRUtils.getActivityPayInfoEn(getController().getmActInfo());
                Bitmap mBitmap = GetQRImage.createQRImage(addrInfo, width, height);
                if(mBitmap != null) m_imgErWeiMa.setImageBitmap(mBitmap);
                
                // An empty or null activity image falls back to the owner's head URL.
                String headUrl = getController().getmActInfo().getActivityimg();
                if(headUrl == null || "".equals(headUrl)) { //$NON-NLS-1$
                    headUrl = getController().getmActInfo().getHeadurl();
                }
                int sex =  getController().getmActInfo().getSex();
                // Any sex value other than 1 or 2 becomes 2 before the image options are chosen;
                // for example, 0 or 3 gives 2.
                if(sex != 1 && sex != 2){
                    sex = 2;
                }
                ImageLoader.getInstance().displayImage(
                        MyPictureDetailUtils.adapterImageUrl(headUrl, 1, m_imgUserHeadUrl),
                        m_imgUserHeadUrl, CacheManager.instance().setImageOptions(sex));
            }
            
            // Totals and rows are redrawn here as well, because a totals or list response that
            // arrived before the activity info could not draw the totals at that time.
            initPayInfoData();
            initAdapter();
            
            m_xList.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the list's space in the layout while there is no
            // data.
            m_xList.setVisibility(View.INVISIBLE);
            
            m_llOnAcitive.setVisibility(View.VISIBLE);
            m_rlAlreadyOver.setVisibility(View.GONE);
            m_tvActName.setText(""); //$NON-NLS-1$
            m_tvActStartTime.setText(""); //$NON-NLS-1$
            m_tvActLocal.setText(""); //$NON-NLS-1$
            m_tvActPayType.setText(""); //$NON-NLS-1$
            m_tvPayPersonCnt.setText("0"); //$NON-NLS-1$
            m_tvPayMoneyCnt.setText("0"); //$NON-NLS-1$
        }
    }
    
    private View initHeadView() {
        // Inflated only on the first call; later calls return the same header so the widget fields
        // stay valid.
        if (mHeadView == null) {
            mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.f2fgetmoneydetail_list_head, null);

            m_imgErWeiMa = (ImageView)mHeadView.findViewById(R.id.imgErWeiMa);
            m_imgUserHeadUrl = (ImageView)mHeadView.findViewById(R.id.imgUserHeadUrl);
            m_llOnAcitive = (LinearLayout) mHeadView.findViewById(R.id.llOnAcitive);
            m_tvActName = (TextView)mHeadView.findViewById(R.id.tvActName);
            m_tvActStartTime = (TextView)mHeadView.findViewById(R.id.tvActStartTime);
            m_tvActLocal = (TextView)mHeadView.findViewById(R.id.tvActLocal);
            m_tvActPayType = (TextView)mHeadView.findViewById(R.id.tvActPayType);
            m_rlAlreadyOver = (RelativeLayout) mHeadView.findViewById(R.id.rlAlreadyOver);
            m_tvPayPersonCnt = (TextView)mHeadView.findViewById(R.id.tvPayPersonCnt);
            m_tvPayMoneyCnt = (TextView)mHeadView.findViewById(R.id.tvPayMoneyCnt);

        }
        
        return mHeadView;
    }
    
    private void initPayInfoData() {
        // Both the activity info and the pay info must be present, so whichever of onRefresh and
        // onRefreshTotalMoney arrives last fills the totals.
        if(getController().getmActInfo() == null || getController().getmActPayInfo() == null) return;
        
        // The count is turned into a String because TextView.setText(int) would treat a bare
        // number as a resource id.
        m_tvPayPersonCnt.setText(""+getController().getmActPayInfo().getNumbers());
        m_tvPayMoneyCnt.setText(MixHelper.getFormatYuE(getController().getmActPayInfo().getAmounts(),false));
    }
    
    private void initAdapter(){
        ArrayList<GetActUserPayListResponse.OutPut> arrList = ((F2FGetMoneyDetailController)getController()).getShowList();
        
        // notifyDataSetChanged only re-reads the list object given to the adapter when it was
        // built, so later data must go into that same list.
        if (mListAdapter == null) {
            //初始化适配器
            mListAdapter = new F2FDetailAdapter(getActivity(), arrList);
            m_xList.setAdapter(mListAdapter);
        } else {
            mListAdapter.notifyDataSetChanged();
        }
        
    }
    
    /**
     * Builds one row per participant. It holds the list passed to its constructor and uses
     * mCurTime to judge payments that are still running.
     */
    public static class F2FDetailAdapter extends BaseAdapter{
        private Context mContext = null;
        private LayoutInflater inflater = null;
        private ArrayList<GetActUserPayListResponse.OutPut> mList = null;
        
        /**
         * Reference time for status-3 rows; the placeholder is replaced via setCurTime once the
         * server sends a non-empty time.
         */
        private String mCurTime = "2015-12-12 12:12:12"; //$NON-NLS-1$
        
        /**
         * Caches a row's child views in the row's tag so recycled rows skip findViewById.
         */
        class ViewHolder{
            //头像
            ImageView imgSponsorPhoto;
            // 昵称
            TextView tvPersonName;
            // 手机号码布局
            LinearLayout llPhoneShow;
            //手机号
            TextView tvPhotoNum;
            //扫描时间
            TextView tvLoginTime;
            //黑色状态
            TextView tvBlack;
            //红色状态
            TextView tvRed;
            //灰色状态
            TextView tvGray;
        }
        
        public F2FDetailAdapter(Context context,  ArrayList<GetActUserPayListResponse.OutPut> alist) {
            mContext = context;
            inflater = LayoutInflater.from(mContext);
            mList = alist;
        }
        
        public void setCurTime(String curTime) {
            mCurTime = curTime;
        }
        
        public String getCurTime() {
            return mCurTime;
        }
        
        @Override
        public int getCount() {
            // A null list counts as empty, so getView is never asked for a row in that case.
            return mList == null ? 0 : mList.size();
        }
        
        @Override
        public Object getItem(int position) {
            return mList == null ? null :mList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            // The row position is used as the id, so ids are not stable when the list changes.
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            ViewHolder viewHolder;
            // A fresh row is inflated only when the list has no recycled view to offer; otherwise
            // the cached holder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.f2fgetmoneydetail_list_item, parent, false);
                
                viewHolder.imgSponsorPhoto = (ImageView) convertView.findViewById(R.id.imgSponsorPhoto);
                viewHolder.tvPersonName = (TextView) convertView.findViewById(R.id.tvPersonName);
                viewHolder.llPhoneShow = (LinearLayout) convertView.findViewById(R.id.llPhoneShow);
                viewHolder.tvPhotoNum = (TextView) convertView.findViewById(R.id.tvPhotoNum);
                viewHolder.tvLoginTime = (TextView) convertView.findViewById(R.id.tvLoginTime);
                viewHolder.tvBlack = (TextView) convertView.findViewById(R.id.tvBlack);
                viewHolder.tvRed = (TextView) convertView.findViewById(R.id.tvRed);
                viewHolder.tvGray = (TextView) convertView.findViewById(R.id.tvGray);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            GetActUserPayListResponse.OutPut outPut = mList.get(position);
            if(outPut == null) return convertView;
            
            ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(outPut.getHeadurl(), 1,
                    viewHolder.imgSponsorPhoto), viewHolder.imgSponsorPhoto, CacheManager.instance()
                    .setImageOptions(outPut.getSex()));
            
            viewHolder.tvPersonName.setText(outPut.getNickname());
            
            // The phone line is shown only for a non-empty phone and hidden otherwise. Because
            // rows are recycled, both branches must set it.
            if(outPut.getPhone() != null && !"".equals(outPut.getPhone())) { //$NON-NLS-1$
                if(viewHolder.llPhoneShow.getVisibility() != View.VISIBLE){
                    viewHolder.llPhoneShow.setVisibility(View.VISIBLE);
                }
                viewHolder.tvPhotoNum.setText(outPut.getPhone());
            }else{
                if(viewHolder.llPhoneShow.getVisibility() != View.GONE){
                    viewHolder.llPhoneShow.setVisibility(View.GONE);
                }
            }
            
            // Statuses 1 and 2 (signed up or paid, not yet scanned) hide the scan time; every
            // other status shows it, formatted from getScantime.
            if(outPut.getStatus() == 1 || outPut.getStatus() == 2) {
                if(viewHolder.tvLoginTime.getVisibility() != View.GONE) {
                    viewHolder.tvLoginTime.setVisibility(View.GONE);
                }
            }else {
                if(viewHolder.tvLoginTime.getVisibility() != View.VISIBLE) {
                    viewHolder.tvLoginTime.setVisibility(View.VISIBLE);
                }
                viewHolder.tvLoginTime.setText(MixHelper.getPublishTime(outPut.getScantime()));
            }
            
            //状态
            if(outPut.getStatus() == 1) {//已报名
                setBRGVisibility(viewHolder,outPut.getStatus());
                viewHolder.tvBlack.setText(mContext.getResources().getString(R.string.alr_baoming));
                viewHolder.tvGray.setText(mContext.getResources().getString(R.string.no_scan_baodao));
            }else if(outPut.getStatus() == 2) {
                setBRGVisibility(viewHolder,outPut.getStatus());
                viewHolder.tvRed.setText(mContext.getResources().getString(R.string.alr_pay));
                viewHolder.tvGray.setText(mContext.getResources().getString(R.string.no_scan_baodao));
            }else if(outPut.getStatus() == 3) { //支付中
                //支付时间
                long payTime = MixHelper.parseYearToMills(outPut.getPaystarttime());
                // Both times are parsed with the same helper, so their difference in milliseconds
                // gives how long the payment has been running.
                long curTime = MixHelper.parseYearToMills(getCurTime());
                
                // Integer division truncates to whole seconds. For example, a payment started at
                // 12:00:00 with a current time of 12:10:01 gives 601000 ms, or 601 s, which is
                // over 600 and so shows as failed. A gap of 600999 ms gives 600 and still shows
                // "paying".
                long timeT = (curTime - payTime)/1000;
                AppCommonInfo.LOGI("----payTime = "+payTime); //$NON-NLS-1$
                AppCommonInfo.LOGI("----curTime = "+curTime); //$NON-NLS-1$
                AppCommonInfo.LOGI("----timeT = "+timeT); //$NON-NLS-1$
                
                // More than ten minutes in status 3 uses the failure layout (type 4) and failure
                // text, while the underlying status stays 3.
                if(timeT>600){//大于10分钟
                    setBRGVisibility(viewHolder,4);
                    viewHolder.tvRed.setText(mContext.getResources().getString(R.string.pay_error));
                }else {
                    setBRGVisibility(viewHolder,outPut.getStatus());
                    viewHolder.tvBlack.setText(mContext.getResources().getString(R.string.paying));
                }
            }else if(outPut.getStatus() == 4) {   //支付失败
                setBRGVisibility(viewHolder,outPut.getStatus());
                viewHolder.tvRed.setText(mContext.getResources().getString(R.string.pay_error));
            }else if(outPut.getStatus() == 5) { //支付成功
                // Status 5 shows the paid amount in red and the coupon amount with its currency
                // and coupon words in gray. Other status values leave the three labels as they
                // were.
                setBRGVisibility(viewHolder,outPut.getStatus());
                viewHolder.tvRed.setText(MixHelper.getFormatYuE(outPut.getMoney(),false));
                viewHolder.tvGray.setText(MixHelper.getFormatYuE(outPut.getCoupon(),false)
                        +mContext.getResources().getString(R.string.act_yuan)
                        +mContext.getResources().getString(R.string.act_coupon));
            }
            
            return convertView;
        }
        
        /**
         * Calls setVisibility only when the value actually changes, which avoids needless layout
         * passes while scrolling.
         */
        private void setViewVisible(View view, int visible) {
            if (view.getVisibility() != visible) {
                view.setVisibility(visible);
            }
        }
        
        /**
         * Maps a display type to which of the black, red and gray labels are visible: 1 black and
         * gray, 2 red and gray, 3 black only, 4 red only, 5 red and gray. Any other type changes
         * nothing.
         */
        private void setBRGVisibility(ViewHolder viewHolder,int type) {
            if(type == 1) { //已报名
                setViewVisible(viewHolder.tvBlack, View.VISIBLE);
                setViewVisible(viewHolder.tvRed, View.GONE);
                setViewVisible(viewHolder.tvGray, View.VISIBLE);
            }else if(type == 2) {
                setViewVisible(viewHolder.tvBlack, View.GONE);
                setViewVisible(viewHolder.tvRed, View.VISIBLE);
                setViewVisible(viewHolder.tvGray, View.VISIBLE);
            }else if(type == 3) { //支付中
                setViewVisible(viewHolder.tvBlack, View.VISIBLE);
                setViewVisible(viewHolder.tvRed, View.GONE);
                setViewVisible(viewHolder.tvGray, View.GONE);
            }else if(type == 4) {  //支付失败
                setViewVisible(viewHolder.tvBlack, View.GONE);
                setViewVisible(viewHolder.tvRed, View.VISIBLE);
                setViewVisible(viewHolder.tvGray, View.GONE);
            }else if(type == 5) { //支付成功
                setViewVisible(viewHolder.tvBlack, View.GONE);
                setViewVisible(viewHolder.tvRed, View.VISIBLE);
                setViewVisible(viewHolder.tvGray, View.VISIBLE);
            }
        }
    }
    
    /**
     * Runs after every list response or network failure to end both spinners.
     */
    private void onLoad() {
        m_xList.stopRefresh();
        m_xList.stopLoadMore();
        // Pull-up is turned off once the controller has reported that all rows are loaded, and
        // turned back on when it has not.
        m_xList.setPullLoadEnable(!m_bLoadOver);
        m_xList.setRefreshTime(AppCommonInfo.getCurrentTime(false));
    }
    
    @Override
    public void onRefresh() {
        reFreshList();
    }

    @Override
    public void onLoadMore() {
        getMoreList();
    }
    
    private void reFreshList() {
        getController().refreshTotalMoney();
        getController().listRefreshData();
    }
    
    private void getMoreList() {
        getController().listGetMoreData();
    }

}
