/*
 * Shows one circle's detail page: its photos, distance, address, member heads and counts, owner,
 * latest message, introduction and creation time, plus a bottom button that either opens the
 * circle chat or asks to join. The circle id comes from the hosting activity's intent and is
 * handed to a CircleDetailController, whose listener callbacks drive all loading. On creation the
 * page shows the deleted dialog for the -189 id, renders a circle the controller already holds, or
 * first queries the circle state. A live state triggers a full refresh, and that refresh feeds
 * initData, which fills every widget. Clicks are debounced and routed to other fragments through
 * ContainerHelper, and photo uploads prepend the new URL to the circle's photo list before
 * redrawing the grid.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.LoginCheck;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.CircleDetailController;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleJoinMsg;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.view.CircleDetailHeadPorGridView;
import org.quavoto.matrix.plugin.social.ui.view.CircleDetailPhotosGridView;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.commonView.HeadPortraitGridView;
import org.quavoto.matrix.plugin.social.ui.view.commonView.PhotosGridView;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;
import org.quavoto.matrix.plugin.social.util.picture.ShowTakePhotoDialog;

public class CircleDetailFragment extends SFragment<CircleDetailController> implements View.OnClickListener, IBackPressedListener {

    public static final String TAG = "CircleDetailFragment ";
    
    private View mMainView = null;
    private RelativeLayout m_rlLoading = null;
    private RelativeLayout m_rlBtnBack = null;
    private TextView m_tvCircleName = null;
    private RelativeLayout m_rlBtnSet = null;
    private RelativeLayout m_rlBottom = null;
    private TextView m_tvEnterCircleTalk = null;
    
    private ScrollView m_svMid = null;
        private RelativeLayout m_rlCirclePhotoList = null;
        private CircleDetailPhotosGridView m_gvCirclePhotos = null;
        private RelativeLayout m_rlDistance = null;
        private TextView m_tvDistanceNum = null;
        private RelativeLayout m_rlAddress = null;
        private TextView m_tvAddressString = null;
        private RelativeLayout m_rlCircleMember = null;
        private TextView m_tvMembersCur = null;
        private TextView m_tvMembersMax = null;
        private CircleDetailHeadPorGridView m_gvCircleMemberList = null;
        private RelativeLayout m_rlInviteNewMember = null;
        private RelativeLayout m_rlCircleLead = null;
        private ImageView m_imgCirLeadHead = null;
        private TextView m_tvCirLeadName = null;
        private RelativeLayout m_rlCircleMessage = null;
        private ImageView m_imgCirMesUserHead = null;
        private TextView m_tvCirMesUserMes = null;
        private TextView m_tvCirMesUserMesTime = null;
        private RelativeLayout m_rlCircleIntroduce = null;
        private TextView m_tvCircleIntroduceString = null;
        private RelativeLayout m_rlCircleCreateTime = null;
        private TextView  m_tvCircleCreateTime = null;
        
    private boolean m_bIsLoading =true;
    private boolean m_bCanEnterTalk =false;
    
    private boolean m_bMeIsCircleLead = false;
    private boolean m_bLeaderCanAddPic = false;
    
    /**
     * Time of the last accepted click; onClick ignores any click within 500 ms of it.
     */
    private long m_lClickDelay = 0;// 点击间隔
    /**
     * Time the join dialog was last opened; a new one opens only once 60000 ms have passed since
     * then.
     */
    private long m_lShenQingDelay = 0;
    
    private boolean mIsDelete = false;//判断是否跳转进页面就是已经解散的
    
    @Override
    protected CircleDetailController createController(){
        // The circle id is read from the "userInfoMap" serializable extra. A missing map, a
        // missing key or an unparsable value throws, and the catch falls back to id 0.
        Intent intent =getActivity().getIntent();
        int circleId=0;
        if(intent != null){
            try{
                HashMap<String,String> userInfoMap= MixHelper.checkHashMap(intent.getSerializableExtra("userInfoMap"),String.class,String.class);
                // The string is parsed as a long and then narrowed to int, so "42" becomes 42.
                circleId= Long.valueOf(userInfoMap.get("circleId")).intValue();
                // The id -189 only sets mIsDelete, which makes initWidgets show the not-found
                // dialog instead of loading anything.
                if(circleId== -189)
                    mIsDelete = true;
            }catch(Exception e){
                circleId=0;
                LOGE(MyBaseLog.Source.Position1()+" e = "+e);
            }
        }
        
        LOGD(MyBaseLog.Source.Position1()+" circleId = "+circleId);
        
        return new CircleDetailController(listener ,circleId);
    }
/******************************************************controller回调监听器**********************************************************/
    public CircleDetailController.ICircleDetailControllerListener listener =new  CircleDetailController.ICircleDetailControllerListener(){

        @Override
        public void onRefresh(boolean result ,String msg) {
            // The progress dialog is stopped first on every outcome, so a failed refresh does not
            // leave it spinning.
            ProgressDialogUtils.stopProgressDialog();
            if(result){
                Circle circle =getController().getCircle();
                // A status other than 1 shows the not-found dialog. initData still runs and makes
                // the same check, but the dialog guard stops a second copy, and the page ends in
                // its placeholder state.
                if(circle != null && circle.getStatus() != 1){
                    showAlreadyDeleteActDialog();
                }
                initData();
         }else{
             MyToastUtils.showToast(getActivity(), msg);
         }
        }

        @Override
        public void onNetFailed() {
            ProgressDialogUtils.stopProgressDialog();
            MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
        }

        @Override
        public void onJoinCircle(boolean result, String msg) {
            ProgressDialogUtils.stopProgressDialog();
            if(result){
                // The success toast and the dismiss happen only when a join dialog was built;
                // otherwise a successful join shows nothing.
                if(verifyDialog != null){
                    MyToastUtils.showToast(getActivity(), "申请已发出，请等待圈主审核");
                    verifyDialog.dismiss();
                }
            }else{
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onRefreshCircleState(boolean result, String msg , int status) {
            // Called with the result of the circle state query. When the query fails, the error
            // message is shown.
            ProgressDialogUtils.stopProgressDialog();
            if(result){
               // Status 1 leads to a full refresh that returns through onRefresh. Any other status
               // is first written into every cached circle sharing this id, so other screens see
               // the change, and then the not-found dialog is shown.
               if(status != 1){
                 ArrayList<Circle> cList = AppCacheManager.instance().getNeedRefreshCircle((int)getController().getCircleId());
                 if(cList != null && cList.size() != 0){
                     for(Circle c : cList){
                         c.setStatus(status);
                     }
                 }
                 CircleDetailFragment.this.showAlreadyDeleteActDialog();
               }else{
                   getController().refresh();
               }
            }else{
                MyToastUtils.showToast(getActivity(), msg);
            }
        }
        
    };
/******************************************************controller回调监听器**********************************************************/

/******************************************************生命周期**********************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container, as fragments require.
        // initWidgets needs mMainView set before it runs.
        mMainView = inflater.inflate(R.layout.circledetailpage, container,false);
        initWidgets();
        return mMainView;
    }
    @Override
    public void onResume() {
        
        super.onResume();
        // The leader flag is recomputed on each resume because the login state or cached user may
        // have changed while another screen was in front.
        this.getMeIsCircleLead();
        // Only a page that has finished loading is redrawn. This lets edits made on screens opened
        // from here, such as the introduction, show on return.
        if(m_bIsLoading == false){
            if(AppCacheManager.instance().getmEachCircleDetail() != null && getController().getCircle() != null
                    && getController().getCircle().getId() == AppCacheManager.instance().getmEachCircleDetail().getId()){
                AppCacheManager.instance().getmEachCircleDetail().getStatus();
            }
            initData();
        }
    }
/*******************************************************其他*********************************************************/
    
    private boolean getMeIsCircleLead(){
        // The flag is updated only when the user is logged in and the circle is known; otherwise
        // the previous value is returned unchanged. Ownership means the circle's skyId equals the
        // cached user's skyId.
        if(LoginCheck.isLogin() && getController().getCircle() != null){
            if(getController().getCircle().getSkyId() == CacheManager.instance().getUser().getSkyId())
                m_bMeIsCircleLead = true;
            else
                m_bMeIsCircleLead = false;
        }
        return m_bMeIsCircleLead;
    }   
    
    /**
     * Looks up every view, wires the back button and the photo grid's take-photo listener, and
     * then picks one of three ways to start loading.
     */
    private void initWidgets(){
        m_rlLoading =(RelativeLayout)mMainView.findViewById(R.id.rlLoading);
        m_rlBtnBack =(RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);
        m_tvCircleName =(TextView)mMainView.findViewById(R.id.tvCircleName);
        m_rlBtnSet =(RelativeLayout)mMainView.findViewById(R.id.rlBtnSet);
        m_rlBottom =(RelativeLayout)mMainView.findViewById(R.id.rlBottom);
        m_tvEnterCircleTalk =(TextView)mMainView.findViewById(R.id.tvEnterCircleTalk);
        
        m_svMid =(ScrollView)mMainView.findViewById(R.id.svMid);
    
        m_rlCirclePhotoList = (RelativeLayout)mMainView.findViewById(R.id.rlCirclePhotoList);
        m_gvCirclePhotos =(CircleDetailPhotosGridView)mMainView.findViewById(R.id.gvCirclePhotos);
        m_rlDistance =(RelativeLayout)mMainView.findViewById(R.id.rlDistance);
        m_tvDistanceNum =(TextView)mMainView.findViewById(R.id.tvDistanceNum);
        m_rlAddress =(RelativeLayout)mMainView.findViewById(R.id.rlAddress);
        m_tvAddressString =(TextView)mMainView.findViewById(R.id.tvAddressString);
        m_rlCircleMember =(RelativeLayout)mMainView.findViewById(R.id.rlCircleMember);
        m_tvMembersCur =(TextView)mMainView.findViewById(R.id.tvMembersCur);
        m_tvMembersMax =(TextView)mMainView.findViewById(R.id.tvMembersMax);
        m_gvCircleMemberList =(CircleDetailHeadPorGridView)mMainView.findViewById(R.id.gvCircleMemberList);
        m_rlInviteNewMember =(RelativeLayout)mMainView.findViewById(R.id.rlInviteNewMember);
        m_rlCircleLead =(RelativeLayout)mMainView.findViewById(R.id.rlCircleLead);
        m_imgCirLeadHead =(ImageView)mMainView.findViewById(R.id.imgCirLeadHead);
        m_tvCirLeadName =(TextView)mMainView.findViewById(R.id.tvCirLeadName);
        m_rlCircleMessage =(RelativeLayout)mMainView.findViewById(R.id.rlCircleMessage);
        m_imgCirMesUserHead =(ImageView)mMainView.findViewById(R.id.imgCirMesUserHead);
        m_tvCirMesUserMes =(TextView)mMainView.findViewById(R.id.tvCirMesUserMes);
        m_tvCirMesUserMesTime =(TextView)mMainView.findViewById(R.id.tvCirMesUserMesTime);
        m_rlCircleIntroduce =(RelativeLayout)mMainView.findViewById(R.id.rlCircleIntroduce);
        m_tvCircleIntroduceString =(TextView)mMainView.findViewById(R.id.tvCircleIntroduceString);
        m_rlCircleCreateTime =(RelativeLayout)mMainView.findViewById(R.id.rlCircleCreateTime);
        m_tvCircleCreateTime =(TextView) mMainView.findViewById(R.id.tvCircleCreateTime);
        m_rlBtnBack.setOnClickListener(this);
        m_gvCirclePhotos.setmFragment(this);//设置fragment
        m_gvCirclePhotos.getShowTakePhotoDialog().setShowTakePhotoDialogLister(mShowTakePhotoDialogLit);
        // The order matters. m_bIsLoading is set false so that setloading(true) sees a change and
        // actually shows the spinner and hides the content views.
        m_bIsLoading =false;
        setloading(true);
        
        if(mIsDelete)
            showAlreadyDeleteActDialog();
        else if(getController().getCircle() != null){
            // m_bIsLoading is forced true so that initData's setloading(false) sees a change and
            // swaps the spinner for the content.
            m_bIsLoading =true;initData();
        }
        else
            getController().refreshCircleState();
    }
   
    /**
     * Visibility changes only when the state flips; a repeated call with the same value does
     * nothing. Loading shows rlLoading and hides the settings button, the bottom bar and the
     * scroll area, and not loading does the reverse.
     */
    private void setloading(boolean load){
        if(m_bIsLoading != load){
            m_bIsLoading =load;
            m_rlLoading.setVisibility(load ? View.VISIBLE : View.GONE);
            m_rlBtnSet.setVisibility(load ? View.GONE : View.VISIBLE);
            m_rlBottom.setVisibility(load ? View.GONE : View.VISIBLE);
            m_svMid.setVisibility(load ?View.GONE : View.VISIBLE);
        }
    }
    /**
     * Renders the controller's current circle into every widget. A null circle or a status other
     * than 1 drops to the placeholder branch, which fills "N/A" texts and removes most click
     * listeners so taps do nothing.
     */
    private void initData(){
        setloading(false);
        Circle circle =getController().getCircle();
        LOGD("CircleDetailFragment circle = "+JSON.toJSONString(circle));
        this.getMeIsCircleLead();
        if(circle != null && circle.getStatus() != 1){
            this.showAlreadyDeleteActDialog();
            circle = null;
        }
        if(circle !=null){
            m_tvCircleName.setText(circle.getCircleName());
            //添加圈子照片
            initCirclePhotos(circle.getPhotos());
                        
            m_rlBtnSet.setVisibility(View.VISIBLE);
            m_rlBottom.setVisibility(View.VISIBLE);

            // The owner can always enter the chat. Anyone else can enter only when join equals 1,
            // and otherwise the button offers to apply.
            if(m_bMeIsCircleLead){
                m_tvEnterCircleTalk.setText("进入密聊");
                m_bCanEnterTalk =true;
            }else{
                if(circle.getJoin() == 1){
                    m_bCanEnterTalk =true;
                }else{
                    m_bCanEnterTalk =false;
                }
                m_tvEnterCircleTalk.setText(m_bCanEnterTalk ? "进入密聊":"申请加入圈子");
            }
                // The distance is formatted by MixHelper with the argument 2.
                m_tvDistanceNum.setText(MixHelper.formatDistanceToString(circle.getDistance(),2));//计算距离
                if(circle.getKtvName() !=null)
                    m_tvAddressString.setText(circle.getKtvName());
                else
                    m_tvAddressString.setText("");
                
                //添加头像数据
                ArrayList<HeadPortraitGridView.HeadAttr> headAttr = new ArrayList<HeadPortraitGridView.HeadAttr>();
                // The owner is added first, followed by each entry of getMembers; a null member
                // list leaves only the owner.
                headAttr.add(new HeadPortraitGridView.HeadAttr(circle.getOwner().getSkyId(),circle.getOwner().getHeadUrl(),circle.getOwner().getSex()));
                if(circle.getMembers() != null){
                    for(UserInfo user : circle.getMembers()){
                        headAttr.add(new HeadPortraitGridView.HeadAttr(user.getSkyId(),user.getHeadUrl(),user.getSex()));
                    }
                }
                // Both counts are shown one higher than the raw fields, so memberNum 4 and maxNum
                // 299 display as 5 and 300. This matches the head list, which holds the owner plus
                // each member.
                m_tvMembersCur.setText(circle.getMemberNum()+1+"");
                m_tvMembersMax.setText(circle.getMaxNum()+1+"");
                m_gvCircleMemberList.initData(headAttr);
            
                ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(
                        circle.getOwner().getHeadUrl(), 1, m_imgCirLeadHead.getTag()), 
                        m_imgCirLeadHead, CacheManager.instance().setImageOptions(circle.getOwner().getSex() == 0 ? 2 : circle.getOwner().getSex()));
                m_tvCirLeadName.setText(circle.getOwner().getNickName());
                initUserDynamic(circle.getDynamic());
                m_tvCircleIntroduceString.setText(circle.getBrief());
                // The create time string is first converted to milliseconds and then formatted as
                // a day.
                m_tvCircleCreateTime.setText(MixHelper.paserMilTimeToDay(MixHelper.parseYearToMills(circle.getCreatetime())));
            
            m_rlBtnSet.setOnClickListener(this);
            m_rlBtnSet.setVisibility(View.VISIBLE);
            m_rlBottom.setOnClickListener(this);
            // Distance, address and create-time rows get a null listener, so they are not
            // clickable in either branch.
            m_rlDistance.setOnClickListener(null);
            m_rlAddress.setOnClickListener(null);
            m_rlCircleMember.setOnClickListener(this);
            m_rlInviteNewMember.setOnClickListener(this);
            m_rlCircleLead.setOnClickListener(this);
            m_rlCircleMessage.setOnClickListener(this);
            m_rlCircleIntroduce.setOnClickListener(this);
            m_rlCircleCreateTime.setOnClickListener(null);
        }
        else{
            m_tvCircleName.setText("N/A");
            m_tvEnterCircleTalk.setText("N/A");
            m_rlBtnSet.setVisibility(View.GONE);
            m_rlBottom.setVisibility(View.GONE);
        
            m_tvDistanceNum.setText("N/A");
            m_tvAddressString.setText("N/A");
            m_imgCirLeadHead.setImageResource(R.drawable.findpage_default_img_woman);
            m_tvCirLeadName.setText("N/A");
            m_tvMembersCur.setText("0");
            // In the placeholder state the counts show 0 and 300 regardless of any circle data.
            m_tvMembersMax.setText("300");
            m_imgCirMesUserHead.setVisibility(View.GONE);
            m_tvCirMesUserMes.setText("N/A");
            m_tvCirMesUserMesTime.setText("N/A");
            m_tvCirMesUserMesTime.setVisibility(View.GONE);
            m_tvCircleIntroduceString.setText("N/A");
            m_tvCircleCreateTime.setText("N/A");
            
            m_rlDistance.setOnClickListener(null);
            m_rlAddress.setOnClickListener(null);
            m_rlCircleMember.setOnClickListener(null);
            m_rlInviteNewMember.setOnClickListener(null);
            m_rlCircleLead.setOnClickListener(null);
            m_rlCircleMessage.setOnClickListener(null);
            m_rlCircleIntroduce.setOnClickListener(null);
            m_rlCircleCreateTime.setOnClickListener(null);
        }
        // The back button is rewired on every render, whether or not a circle was shown.
        m_rlBtnBack.setOnClickListener(this);
        
    }
    /**
     * A single list is reused by initCirclePhotos. It is cleared and refilled on each call and
     * then passed to the photo grid.
     */
    private ArrayList<PhotosGridView.PhotosAttr> mPhotoList = new ArrayList<PhotosGridView.PhotosAttr>();
    /**
     * Builds the photo grid entries from the URL list. Each entry has type 0, the URL, an uploader
     * label, the value 9 and the owner's skyId; the grid is hidden when no entries remain.
     */
    private void initCirclePhotos(ArrayList<String> photos){
        //添加圈子照片
        ArrayList<PhotosGridView.PhotosAttr> photoList =mPhotoList;
        photoList.clear();
        AppCommonInfo.LOGD("---------------");
        AppCommonInfo.LOGD("photos = "+JSON.toJSONString(photos));
        // The label becomes "other" when the circle owner's skyId equals the last skyId stored in
        // preferences, and stays "Person" otherwise.
        String uploader ="Person";
        if(getController().getCircle().getSkyId() == PrefManager.instance().getLastSkyId() )
            uploader ="other";
        if(photos != null && photos.size() != 0){
            for(String photoUrl : photos){
                photoList.add(new PhotosGridView.PhotosAttr(0, photoUrl, uploader, 9, getController().getCircle().getSkyId()));
            }
        }
        // 圈主可添加照片时，在首位放一个添加按钮
        if(m_bMeIsCircleLead && m_bLeaderCanAddPic &&(photos == null || photos != null && photos.size() < 8))
            photoList.add(0, new PhotosGridView.PhotosAttr(1,"",uploader, 9,getController().getCircle().getSkyId()));
        // Nothing is shown when there are no photos and no add entry, for example when the leader
        // cannot add pictures and the list is empty.
        if(photoList.size() != 0){
            m_gvCirclePhotos.initData(photoList);
            m_rlCirclePhotoList.setVisibility(View.VISIBLE);
            
        }
        else
            m_rlCirclePhotoList.setVisibility(View.GONE);
    }
    /**
     * Fills the latest-message row from the circle's dynamic. A null dynamic hides the whole row;
     * an empty URL hides the avatar, empty content shows the no-message text and an empty time
     * hides the time label.
     */
    private void initUserDynamic(Circle.Dynamic dynamic) {
        if(dynamic != null){
            m_rlCircleMessage.setVisibility(View.VISIBLE);
            if(dynamic.getUrl() != null && !"".equals(dynamic.getUrl())){
                ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(
                        dynamic.getUrl(), 1, m_imgCirMesUserHead), 
                        m_imgCirMesUserHead, CacheManager.instance().setImageOptions(3));
            m_imgCirMesUserHead.setVisibility(View.VISIBLE);
            }else
                m_imgCirMesUserHead.setVisibility(View.GONE);
            
            if(dynamic.getContent() != null && !"".equals(dynamic.getContent()))
                m_tvCirMesUserMes.setText(dynamic.getContent());
            else
                m_tvCirMesUserMes.setText("暂无留言");
            
            if(dynamic.getCreatetime() != null && !"".equals(dynamic.getCreatetime())){
                m_tvCirMesUserMesTime.setText(MixHelper.getPublishTime(dynamic.getCreatetime()));
                m_tvCirMesUserMesTime.setVisibility(View.VISIBLE);
            }else{
                m_tvCirMesUserMesTime.setVisibility(View.GONE);
        }
        }else{
            m_rlCircleMessage.setVisibility(View.GONE);
            m_imgCirMesUserHead.setVisibility(View.GONE);
            m_tvCirMesUserMes.setText("暂无留言");
            m_tvCirMesUserMesTime.setText("N/A");
            m_tvCirMesUserMesTime.setVisibility(View.GONE);
        }
    }
/*******************************************************申请弹出框**********************************************************/
    private DialogContainerFromXML  verifyDialog = null;
    /**
     * A new dialog is built only when none exists or the previous one is no longer showing, so
     * repeated taps cannot stack dialogs.
     */
    private void showDialog(){
        if(verifyDialog ==null || verifyDialog.isShowing() == false){
            verifyDialog =new DialogContainerFromXML(this.getActivity(), R.layout.circledetailpage_dialog);
            verifyDialog.EnableBackPressed(true); 
            verifyDialog.show();
            final EditText msg_et =(EditText)verifyDialog.findViewById(R.id.msg_et);
            RelativeLayout send =(RelativeLayout)verifyDialog.findViewById(R.id.send);
            send.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    UserInfo userInfo =CacheManager.instance().getUser();
                    CircleJoinMsg circleJoinMsg =new CircleJoinMsg();
                    circleJoinMsg.setSkyId(PrefManager.instance().getLastSkyId());
                    if(getController().getCircle() != null)
                        circleJoinMsg.setCircleId((int)getController().getCircleId());
                    else{
                        MyToastUtils.showToast(getActivity(), "未获取到圈子信息");
                        verifyDialog.dismiss();
                    }
                    circleJoinMsg.setNickName(userInfo.getNickName());
                    circleJoinMsg.setHeadUrl(userInfo.getHeadUrl());
                    circleJoinMsg.setSex(userInfo.getSex());
                    String msg =msg_et.getText().toString();
                    // A message made only of whitespace is rejected with a toast and no request is
                    // sent. Otherwise the raw, untrimmed text is sent through the controller,
                    // whose result arrives in onJoinCircle.
                    if(msg != null && !"".equals(msg.trim())){
                        circleJoinMsg.setMessage(msg);
                        getController().JoinCircle(circleJoinMsg);
                    }else{
                        MyToastUtils.showToast(getActivity(), "请输入申请信息再发送");
                    }
                    
                }
            });
            RelativeLayout cancel =(RelativeLayout)verifyDialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    verifyDialog.dismiss();
                }
            });
            
        }
    }
    /**
     * Set to true by both photo dialog callbacks.
     */
    private boolean mStartNewActSet =false;
    private ShowTakePhotoDialog.IShowTakePhotoDialog mShowTakePhotoDialogLit =new ShowTakePhotoDialog.IShowTakePhotoDialog() {
        
        @Override
        public void beferoStartActivity(int requestCode) {
            mStartNewActSet =true;
        }
        @Override
        public void afterResultActivity(int resultCode) {
            if(!mStartNewActSet){
                mStartNewActSet =true;
            }
        }
    };
    /**
     * Receives photo upload results. On success the new URL is placed at the front of the circle's
     * photo list and the grid is rebuilt; on failure a toast is shown.
     */
    private QiNiuHelper.UploadListener uploadListener = new QiNiuHelper.UploadListener(){
        @Override
        public void onSuccess(String url) {
            Log.d("uploadlog", "图片上传成功----url = "+url);
            ProgressDialogUtils.stopProgressDialog();
            
            //添加圈子照片
            Circle circle =getController().getCircle();
            if(circle!=null){
                // A circle with no photo list gets an empty one, so the prepend below always has a
                // list to work on.
                if(circle.getPhotos() == null)
                    circle.setPhotos(new ArrayList<String>());
                // The copy keeps the new URL first. For old photos [a, b] and new URL u, the list
                // becomes [u, a, b], and the same list object owned by the circle is refilled.
                ArrayList<String> list=new ArrayList<String>();
                list.add(url);
                list.addAll(circle.getPhotos());
                
                circle.getPhotos().clear();
                circle.getPhotos().addAll(list);
                initCirclePhotos(circle.getPhotos());
            }   
        }

        @Override
        public void onProcess(long current, long total) {

        }

        @Override
        public void onFailure(String reason) {
            Log.d("uploadlog", "图片上传失败"+"---reason"+reason);
            ProgressDialogUtils.stopProgressDialog();
            MyToastUtils.showToast(getActivity(), "图片上传失败");
        }};
   /**
    * The not-found dialog, kept in a field so that repeated triggers from onRefresh, initData and
    * onRefreshCircleState create it only once while it is showing.
    */
   private DialogContainerFromXML alreadyDeletedActDialog = null;
   
   public void showAlreadyDeleteActDialog(){
       if(alreadyDeletedActDialog ==null || alreadyDeletedActDialog.isShowing() == false){
           
           alreadyDeletedActDialog=new DialogContainerFromXML(this.getActivity(), R.layout.huodong_eachdetail_manage_delete_already_dialog);
           alreadyDeletedActDialog.show();
           // The dialog cannot be cancelled, so its button is the only way out. The button
           // dismisses it and closes the hosting activity through onBackPressed.
           alreadyDeletedActDialog.setCancelable(false);
           RelativeLayout cancel =(RelativeLayout)alreadyDeletedActDialog.findViewById(R.id.rlBtnCancel);
           TextView tvDeleteactTip =(TextView)alreadyDeletedActDialog.findViewById(R.id.tvDeleteActTips01);
           tvDeleteactTip.setText("圈子不存在");
           cancel.setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View v) {
                   alreadyDeletedActDialog.dismiss();
                   onBackPressed();
               }
           });
       }
   }
/*******************************************************点击事件**********************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 is the one used when the settings screen is launched from onClick. An OK
        // result closes this activity too.
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                ContainerHelper.finishActivity(getActivity(), true);
            }
        }
        else {
            // Any other result belongs to the photo picker. The photo dialog handles it with the
            // fixed arguments 5, true, 640 and 640 and reports through uploadListener.
            if(m_gvCirclePhotos != null && m_gvCirclePhotos.getShowTakePhotoDialog() != null){
                m_gvCirclePhotos.getShowTakePhotoDialog().AfteronActivityResult(
                                                    requestCode, resultCode, data, 5, 
                                                    uploadListener, true, 640, 640);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        long curTime =System.currentTimeMillis();
        // Clicks are debounced with a 500 ms gap: after an accepted click at 1000 ms, one at 1400
        // ms is ignored and one at 1600 ms is accepted, since 1600 is greater than 1500.
        if(curTime > m_lClickDelay + 500){
            m_lClickDelay =curTime;
        switch(v.getId()){
            case R.id.rlBtnBack:onBackPressed();
            break;
            // Settings open only for a nonzero circle id that the user has joined (join equals 1).
            // They are launched for a result with request code 9.
            case R.id.rlBtnSet: if(getController().getCircleId() !=0){
                                if(getController().getCircle().getJoin() == 1 ){
                                    Intent intent =new Intent();
                                    Bundle bundle =new Bundle();
                                    bundle.putString("circleId", String.valueOf(getController().getCircleId()));
                                    intent.putExtras(bundle);
                                    ContainerHelper.launchActivityForResult(getActivity(), this, intent, 
                                                    CircleSetFragment.class.getCanonicalName(), 9);
                                }else {
                                    MyToastUtils.showToast(getActivity(), "请先申请加入圈子");
                                }
                            }
                            break;
            case R.id.rlBottom: 
            //直接进入群聊。。。。。
            if(!CustomManager.needLogin(getActivity()) && m_bIsLoading == false){
                if(m_bCanEnterTalk){
                    if(getController().getCircleId() !=0){
                        HashMap<String,String> userInfoMap =new HashMap<String,String>();
                        // The chat is opened with skyId "0" and the circle id, both as strings.
                        userInfoMap.put("skyId", 0+"");
                        userInfoMap.put("circleId", getController().getCircleId()+"");
                        ContainerHelper.launchFragmentToPut(getActivity(), null, TalkFragment.class, "userInfoMap", userInfoMap);
                  }
                }
                else{
                    //申请加入圈子
                    Circle cir =getController().getCircle();
                    if(cir !=null){
                        // Applying requires memberNum to be below maxNum. Raw values 299 and 299
                        // count as full, which the page displays as 300 out of 300.
                        if(cir.getMemberNum() < cir.getMaxNum()){
                            long curT =System.currentTimeMillis();
                            // The join dialog opens at most once per minute. A second tap 30
                            // seconds after the first shows the already-applied toast instead.
                            if(curT >= m_lShenQingDelay+60000){
                                m_lShenQingDelay =curT;
                                showDialog();
                            }else{
                                MyToastUtils.showToast(getActivity(),"已提交申请，在审核中");
                            }
                        }else{
                            MyToastUtils.showToast(getActivity(), "圈子人数已满，无法申请加入");
                        }
                    }
                }
            }
            
            break;
            case R.id.rlCircleMember:
            // The member list screen opens only for a logged-in user who has joined; otherwise a
            // toast explains that joining is needed.
            if(!CustomManager.needLogin(getActivity()) && (m_bMeIsCircleLead || getController().getCircle() !=null)){
                    if(getController().getCircle().getJoin() == 1){
                        if(getController().getCircleId() !=0){
                            HashMap<String,String> userInfoMap =new HashMap<String,String>();
                            userInfoMap.put("circleId", getController().getCircleId()+"");
                            userInfoMap.put("circleName", getController().getCircle().getCircleName());
                            ContainerHelper.launchFragmentToPut(getActivity(), null, CircleDetail_MebLookPageFragment.class, "userInfoMap", userInfoMap);
                        }
                    }else{
                        MyToastUtils.showToast(getActivity(), "加入圈子后你可以查看全部圈成员");
                    }
                }
                break;
            case R.id.rlInviteNewMember: 
             if(!CustomManager.needLogin(getActivity()) && (m_bMeIsCircleLead || getController().getCircle() !=null)){
                 if(getController().getCircle().getJoin() == 1){
                 HashMap<String,String> userInfoMap =new HashMap<String,String>();
                 userInfoMap.put("userId", getController().getCircleId()+"");
                 userInfoMap.put("name", getController().getCircle().getCircleName());
                 userInfoMap.put("photoUrl", getController().getCircle().getCover());
                 // The address passed on is the KTV name unless it is exactly the empty string, in
                 // which case the circle's address is used. The member text uses the same plus-one
                 // counts, for example "5/300人".
                 userInfoMap.put("address", "".equals(getController().getCircle().getKtvName()) ? getController().getCircle().getAddress() : getController().getCircle().getKtvName());
                 userInfoMap.put("distance", getController().getCircle().getDistance()+"");
                 userInfoMap.put("memberCnt", getController().getCircle().getMemberNum()+1+"/"
                                                 +(getController().getCircle().getMaxNum()+1)+"人");
                 ContainerHelper.launchFragmentToPut(getActivity(), null, InviteFriendFragment.class, "userInfoMap", userInfoMap);
                 }else
                     MyToastUtils.showToast(getActivity(), "加入圈子后你可以邀请好友");
             }
                break;
            case R.id.rlCircleLead: 
                if (!CustomManager.needLogin(getActivity()) && m_bIsLoading ==false) {
                    // The owner row leads to the user's own page, with a back button flag, when
                    // the owner's skyId matches the cached user; anyone else's profile opens by
                    // skyId.
                    if(getController().getCircle().getOwner().getSkyId() == CacheManager.instance().getUser().getSkyId()){
                        HashMap<String,String> userInfoMap =new HashMap<String,String>();
                        userInfoMap.put("hasBackBtn", "true");
                        ContainerHelper.launchFragmentToPut(getActivity(), null, MeFragment.class, "userInfoMap", userInfoMap); 
                    }else{
                        HashMap<String,String> userInfoMap =new HashMap<String,String>();
                        userInfoMap.put("skyId", getController().getCircle().getOwner().getSkyId()+""); 
                        ContainerHelper.launchFragmentToPut(getActivity(), null, PersonFragment.class, "userInfoMap", userInfoMap);
                    }  
                }
                break;
            case R.id.rlCircleMessage: 
                if(!CustomManager.needLogin(getActivity()) && (m_bMeIsCircleLead || getController().getCircle() !=null)){
                    if(getController().getCircle().getJoin() == 1){
                        HashMap<String,String> userInfoMap =new HashMap<String,String>();
                        userInfoMap.put("circleId", getController().getCircleId()+"");
                        userInfoMap.put("circleName", getController().getCircle().getCircleName());
                        userInfoMap.put("circleImg", getController().getCircle().getCover());
                        ContainerHelper.launchFragmentToPut(getActivity(), null, CircleMessageFragment.class, "userInfoMap", userInfoMap);
                    }else{
                        MyToastUtils.showToast(getActivity(), "加入圈子后你可以查看留言");
                    }
                }
                break;
            case R.id.rlCircleIntroduce: 
                // Only the circle leader can open the introduction editor. The whole circle is
                // passed as a JSON string, and onResume redraws on return.
                if(getController().getCircle() != null && m_bIsLoading ==false){
                    if(m_bMeIsCircleLead){
                        ContainerHelper.launchFragmentToPut(getActivity(), null, CircleIntroductionFragment.class, "circle", JSON.toJSONString(getController().getCircle())); 
                    }
                }
                break;
        }
        }
    }
    
/*********************************************返回键**********************************************************/
    @Override
    public void onBackPressed() {
        // Back, whether from the button, the hardware key or the not-found dialog, closes the
        // hosting activity.
        ContainerHelper.finishActivity(getActivity(), true);
    }
    
}
