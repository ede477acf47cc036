/*
 * Shows the detail page of one KTV venue and routes the user's taps on it to other screens.
 * createController reads the "ktvInfo" map from the host activity's intent, which sets ktvId,
 * lfDistance and m_bIsSelectActAdd. initWidgets then binds the views and chooses the bottom bar
 * from those values, so it must run after createController. It also registers the broadcast
 * receiver and asks KtvController to load the venue and the first page of evaluations. The
 * controller answers through listener: onRefresh stores the result in the shared ktv field and
 * renders it with initData, and onGetKtvEvaluationsList renders the newest evaluation with
 * initEvaluationList. onClick and the dialog callbacks read ktv, ktvId and lfDistance to follow or
 * unfollow, share, report errors, open maps, call or book, or hand the venue back to an
 * activity-creation screen.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.KtvController;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Ktv;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.ui.adapter.ImageGridViewAdapter;
import org.quavoto.matrix.plugin.social.ui.adapter.KtvDetailTagAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapMarkerLocationFragment;
import org.quavoto.matrix.plugin.social.ui.fragment.common.MapSelectAddressFragment;
import org.quavoto.matrix.plugin.social.ui.view.CallPhoneDialog;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.NoScrollGridView;
import org.quavoto.matrix.plugin.social.util.CustomManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;
import org.quavoto.matrix.plugin.social.util.shared.GetShortUrl;
import org.quavoto.matrix.plugin.social.util.shared.ToSharedDialog;

public class KtvFragment extends SFragment<KtvController> implements View.OnClickListener, IBackPressedListener
{
    private final static String TAG = "KtvFragment ";

    /**
     * Rebuilt on each tap of the cover photo and passed to PhotosFragment under "photoInfoMap",
     * holding the photo list, the "Person" origin and a start position of 0.
     */
    private HashMap<String, Object> photoInfoMap = null;

    // 主页
    private View mainView = null;

    // 返回键
    private RelativeLayout back = null;
    // 关注
    private RelativeLayout look = null;
    // 预定
    private LinearLayout reservation_rl = null;
    // 评论
    private RelativeLayout comment_rl = null;
    // 报错
    private RelativeLayout wrong_rl = null;

    /**
     * Opens KtvCommentListFragment with the same ktvId and type keys that comment_rl sends.
     */
    private RelativeLayout commentdetail_rl = null;

    /**
     * Share entry; it starts the short-URL sharing flow only once ktv has loaded.
     */
    private RelativeLayout share_rl = null;

    // 商家经理
    private LinearLayout manager_ll = null;
    // 商家最近一个评价
    private LinearLayout evaluation_ll = null;

    // 地址
    private RelativeLayout m_rlKtvAddress = null;


    // 名称
    private TextView name_tv = null;
    // 地址
    private TextView address_tv = null;
    // 离我的距离
    private TextView distance_tv = null;
    // 说明
    private TextView brief_tv = null;
    // 主页面的图片
    private ImageView photo = null;
    // 人气
    private ImageView favor_iv = null;
    // 平均分
    private RatingBar avgScore_rb = null;
    // 平均消费
    private TextView avgspend_tv = null;
    // 环境
    private TextView envScore_tv = null;
    // 服务
    private TextView serverScore_tv = null;
    // 声效 或 口味
    private TextView popScore_tv = null;
    // 评论总数目
    private TextView evaluationNum_tv = null;
    // 评论的用户图片
    private ImageView photoEvaluation_iv = null;
    // 评论者的用户名称
    private TextView nameEvaluation_tv = null;
    // 评论者的打的平均分数
    private RatingBar avgScoreEvaluation_rb = null;
    // 评论者消费平均价格
    private TextView avgSpendEvaluation_tv = null;
    // 评论的内容
    private TextView contentEvaluation_tv = null;

    /**
     * Grid of venue labels, refilled with a new KtvDetailTagAdapter on every successful refresh.
     */
    private NoScrollGridView gv_tag = null;

    /**
     * Caption beside popScore_tv; initData sets it to one of two strings depending on type.
     */
    private TextView tv_popName = null;

    /**
     * Opening-time row, hidden in initWidgets and shown by initData only when the venue has a
     * non-empty shop start time.
     */
    private RelativeLayout m_rlShopTime = null;
    private TextView m_tvShopTime = null;

    /**
     * The set-address bar and the normal bottom bar are shown one at a time, chosen by
     * m_bIsSelectActAdd in initWidgets.
     */
    private RelativeLayout m_rlSetActAdd = null;
    private LinearLayout m_llNomalBottom = null;

    // 标记：是否是 好牌 开单页面选择地址进入的
    private boolean m_bIsSelectActAdd = false;


    // 商家信息
    private Ktv ktv = null;
    // 商家名称
    private String name = null;
    // 商家地址
    private String address = null;
    // 距离
    private double lfDistance = 0;
    // 简述
    private String brief = null;
    // 封面URL
    private String cover = null;
    // 是否关注
    private int follow = 0;
    // 经理列表
    private ArrayList<UserInfo> managerList = null;
    // 商家图片列表
    private ArrayList<String> ktvPhotos = null;
    // 人气值
    private int favorNum = 0;
    // 平均评分
    private double avgScore = 0;
    // 人均消费
    private int avgSpend = 0;
    // 人气
    private double popScore = 0;
    // 服务评分
    private double serverScore = 0;
    // 环境评分
    private double envScore = 0;

    /**
     * Copied from ktv in initData, where 2 selects the alternative caption. It stays 0 until the
     * first refresh and is forwarded as text to both comment screens.
     */
    private int type = 0;
    // KTV评论信息列表,仅仅显示最近的一条
    private ArrayList<KtvEvaluation> ktvEvaluations = new ArrayList<KtvEvaluation>();

    /**
     * Shown and hidden together with tv_photo_number, depending on whether the venue has photos.
     */
    private ImageView iv_lucency_trigon = null;

    private TextView tv_photo_number = null;

    private TextView tv_manager_number = null;

    /**
     * The first two rows of the manager strip. They show managerList entries 0 and 1, and tapping
     * a row opens that manager's profile.
     */
    private RelativeLayout rl_manager_1 = null;

    private ImageView iv_manager_coupon_1 = null;

    private ImageView iv_manager_head_1 = null;

    private TextView tv_manager_name_1 = null;

    private RelativeLayout rl_manager_2 = null;

    private ImageView iv_manager_coupon_2 = null;

    private ImageView iv_manager_head_2 = null;

    private TextView tv_manager_name_2 = null;

    /**
     * Photo grid of the newest evaluation, filled from its comma-separated photo string.
     */
    private NoScrollGridView gv_photos = null;

    /**
     * Creation time of the newest evaluation, formatted by MixHelper.paserTimeYear.
     */
    private TextView tv_person_time = null;

    /**
     * Wrapper around both manager rows, hidden when the venue has no managers.
     */
    private LinearLayout ll_manager = null;

    /**
     * Venue id kept as text from the intent. It is parsed to Long for the controller and to
     * Integer for the evaluation and error requests, and passed unchanged to the other screens.
     */
    private String ktvId;


    @Override
    protected KtvController createController()
    {
        Intent intent = getActivity().getIntent();
        KtvController controller;
        // Without an intent the controller gets id 0 and distance 0, and ktvId stays null.
        if (intent != null)
        {
            //key-value参数传递方法
            HashMap<String, String> ktvInfo = MixHelper.checkHashMap(intent.getSerializableExtra("ktvInfo"), String.class, String.class);
            // ktvInfo carries every value as text, so each value below is parsed by hand.
            ktvId = ktvInfo.get("ktvId");
            String distanceStr = ktvInfo.get("distance");
            // A missing or empty distance leaves lfDistance at 0. A value such as "1.5" becomes
            // 1.5, and text that is not a number makes Double.valueOf throw NumberFormatException.
            if (distanceStr != null && !TextUtils.isEmpty(distanceStr)) {
                lfDistance = Double.valueOf(distanceStr);
            }
            String isSelectActAddStr = ktvInfo.get("isSelectActAdd");
            // Boolean.valueOf yields true only for "true" in any letter case, so every other value
            // keeps the normal bottom bar.
            if (isSelectActAddStr != null && !TextUtils.isEmpty(isSelectActAddStr)) {
                m_bIsSelectActAdd = Boolean.valueOf(isSelectActAddStr);
            }

            // Long.valueOf requires ktvId to be a decimal integer; a null or non-numeric id throws
            // NumberFormatException.
            controller = new KtvController(listener, Long.valueOf(ktvId), lfDistance);
        }
        else
        {
            controller = new KtvController(listener, 0L, 0.0);
        }
        return controller;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Registers mBroadcastReceiver on the host activity for the action
     * "com.KtvCommentListFragment". It is called once per onCreateView from initWidgets, and
     * onDestroy undoes it.
     */
    public void registerBoradcastReceiver()
    {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.KtvCommentListFragment");
        //注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        //注销广播
        if (mBroadcastReceiver != null)
        {
            // Unregisters against the same activity the receiver was registered on, so updates
            // stop reaching a destroyed fragment.
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated without attaching it to container, because the fragment framework
        // attaches the returned view itself.
        mainView = inflater.inflate(R.layout.ktvpage2, container, false);
        initWidgets();
        return mainView;
    }

    private void initWidgets()
    {
        // The receiver is registered before any request starts, so a refresh broadcast cannot be
        // missed while the view is being built.
        registerBoradcastReceiver();
        ll_manager = (LinearLayout) mainView.findViewById(R.id.ll_manager);
        tv_person_time = (TextView) mainView.findViewById(R.id.tv_person_time);
        rl_manager_1 = (RelativeLayout) mainView.findViewById(R.id.rl_manager_1);
        iv_manager_coupon_1 = (ImageView) mainView.findViewById(R.id.iv_manager_coupon_1);
        iv_manager_head_1 = (ImageView) mainView.findViewById(R.id.iv_manager_head_1);
        tv_manager_name_1 = (TextView) mainView.findViewById(R.id.tv_manager_name_1);
        rl_manager_2 = (RelativeLayout) mainView.findViewById(R.id.rl_manager_2);
        iv_manager_coupon_2 = (ImageView) mainView.findViewById(R.id.iv_manager_coupon_2);
        iv_manager_head_2 = (ImageView) mainView.findViewById(R.id.iv_manager_head_2);
        tv_manager_name_2 = (TextView) mainView.findViewById(R.id.tv_manager_name_2);
        tv_photo_number = (TextView) mainView.findViewById(R.id.tv_photo_number);
        tv_manager_number = (TextView) mainView.findViewById(R.id.tv_manager_number);
        iv_lucency_trigon = (ImageView) mainView.findViewById(R.id.iv_lucency_trigon);
        back = (RelativeLayout) mainView.findViewById(R.id.rlBtnBack);
        look = (RelativeLayout) mainView.findViewById(R.id.look);
        reservation_rl = (LinearLayout) mainView.findViewById(R.id.reservation_rl);
        name_tv = (TextView) mainView.findViewById(R.id.name_tv);
        address_tv = (TextView) mainView.findViewById(R.id.address_tv);
        distance_tv = (TextView) mainView.findViewById(R.id.distance_tv);
        brief_tv = (TextView) mainView.findViewById(R.id.brief_tv);
        photo = (ImageView) mainView.findViewById(R.id.photo);
        share_rl = (RelativeLayout) mainView.findViewById(R.id.share_rl);
        comment_rl = (RelativeLayout) mainView.findViewById(R.id.comment_rl);
        wrong_rl = (RelativeLayout) mainView.findViewById(R.id.wrong_rl);
        commentdetail_rl = (RelativeLayout) mainView.findViewById(R.id.commentdetail_rl);
        m_rlKtvAddress = (RelativeLayout) mainView.findViewById(R.id.rlKtvAddress);
        favor_iv = (ImageView) mainView.findViewById(R.id.favor_iv);
        avgScore_rb = (RatingBar) mainView.findViewById(R.id.avgScore_rb);
        avgspend_tv = (TextView) mainView.findViewById(R.id.avgspend_tv);
        envScore_tv = (TextView) mainView.findViewById(R.id.envScore_tv);
        serverScore_tv = (TextView) mainView.findViewById(R.id.serverScore_tv);
        popScore_tv = (TextView) mainView.findViewById(R.id.popScore_tv);
        manager_ll = (LinearLayout) mainView.findViewById(R.id.manager_ll);
        tv_popName = (TextView) mainView.findViewById(R.id.tv_popName);
        evaluation_ll = (LinearLayout) mainView.findViewById(R.id.evaluation_ll);
        evaluationNum_tv = (TextView) mainView.findViewById(R.id.evaluationNum_tv);
        photoEvaluation_iv = (ImageView) mainView.findViewById(R.id.photoEvaluation_iv);
        nameEvaluation_tv = (TextView) mainView.findViewById(R.id.nameEvaluation_tv);
        avgScoreEvaluation_rb = (RatingBar) mainView.findViewById(R.id.avgScoreEvaluation_rb);
        avgSpendEvaluation_tv = (TextView) mainView.findViewById(R.id.avgSpendEvaluation_tv);
        contentEvaluation_tv = (TextView) mainView.findViewById(R.id.contentEvaluation_tv);

        m_rlShopTime = (RelativeLayout)mainView.findViewById(R.id.rlShopTime);
        m_tvShopTime = (TextView)mainView.findViewById(R.id.tvShopTime);

        m_rlSetActAdd = (RelativeLayout)mainView.findViewById(R.id.rl00002);
        m_llNomalBottom = (LinearLayout)mainView.findViewById(R.id.ll0001);



        gv_photos = (NoScrollGridView) mainView.findViewById(R.id.gv_photos);
        // A transparent ColorDrawable (colour 0) as selector keeps tapped cells free of any
        // highlight.
        gv_photos.setSelector(new ColorDrawable(0));

        gv_tag = (NoScrollGridView) mainView.findViewById(R.id.gv_tag);
        gv_tag.setSelector(new ColorDrawable(0));

        // In set-address mode the normal bottom bar is replaced by rl00002, the only view whose
        // click handler hands this venue back to the activity-creation screen.
        if (m_bIsSelectActAdd) {
            m_llNomalBottom.setVisibility(View.GONE);
            m_rlSetActAdd.setVisibility(View.VISIBLE);
            m_rlSetActAdd.setOnClickListener(this);
        } else {
            m_llNomalBottom.setVisibility(View.VISIBLE);
            m_rlSetActAdd.setVisibility(View.GONE);
        }

        // Hidden by default; initData decides whether it appears.
        m_rlShopTime.setVisibility(View.GONE);

        // ktv may still be null at this point. The views are filled only by onRefresh through
        // initData, which is why the click handlers check ktv for null.
        ktv = getController().getKtv();
        evaluation_ll.setVisibility(View.GONE);

        // Both requests answer asynchronously through listener: refresh through onRefresh, and the
        // evaluation list (page 1) through onGetKtvEvaluationsList.
        getController().refresh();
        getController().getKtvEvaluationsList(Integer.valueOf(ktvId), 1);
        back.setOnClickListener(this);
        look.setOnClickListener(this);

        reservation_rl.setOnClickListener(this);
        share_rl.setOnClickListener(this);
        comment_rl.setOnClickListener(this);
        wrong_rl.setOnClickListener(this);
        commentdetail_rl.setOnClickListener(this);
        photo.setOnClickListener(this);
        m_rlKtvAddress.setOnClickListener(this);
        rl_manager_1.setOnClickListener(this);
        rl_manager_2.setOnClickListener(this);
        manager_ll.setOnClickListener(this);
    }

    /**
     * 初始化一些数据
     */
    private void initData()
    {
        // Runs only from onRefresh after ktv is known to be non-null. It copies the venue into the
        // cached fields and then writes every section of the page from them.
        name = ktv.getKtvName();
        address = ktv.getAddress();
        brief = ktv.getBrief();
        cover = ktv.getCover();
        managerList = ktv.getManagerList();
        ktvPhotos = ktv.getKtvPhotos();
        follow = ktv.getFollow();
        favorNum = ktv.getFavorNum();
        avgScore = ktv.getAvgScore();
        avgSpend = ktv.getAvgSpend();
        // The three sub-scores pass through MixHelper.roundingNum with argument 1 and are shown as
        // plain text by string concatenation.
        popScore = MixHelper.roundingNum(ktv.getPopScore(), 1);
        serverScore = MixHelper.roundingNum(ktv.getServerScore(), 1);
        envScore = MixHelper.roundingNum(ktv.getEnvScore(), 1);
        envScore_tv.setText("" + envScore);
        serverScore_tv.setText("" + serverScore);
        popScore_tv.setText("" + popScore);
        // The popularity icon appears only for a positive favorNum; zero or negative hides it.
        if (favorNum > 0)
        {
            favor_iv.setVisibility(View.VISIBLE);
        }
        else
        {
            favor_iv.setVisibility(View.GONE);
        }
        // Clamps the average into 0 to 5 before the rating bar uses it: 5.7 becomes 5.0, -1
        // becomes 0, and 3.4 is kept.
        if (avgScore >= 5.0)
        {
            avgScore = 5.0;
        }
        else if (avgScore <= 0)
        {
            avgScore = 0;
        }

        avgScore_rb.setRating(MixHelper.getShowAvgScore(avgScore));
        // avgSpend is an int, so 80 shows as "￥80" with no decimals.
        avgspend_tv.setText("￥" + avgSpend);
        // A follow value of 1 means the user already follows the venue, so the button shows the
        // unfollow image. Any other value shows the follow image, matching what onFollow and
        // onUnfollow set later.
        if (follow == 1)
        {
            look.setBackgroundResource(R.drawable.night_detail_unfollow);
        }
        else
        {
            look.setBackgroundResource(R.drawable.night_detail_follow);
        }
        name_tv.setText(name);
        address_tv.setText(address);
        distance_tv.setText(MixHelper.formatDistanceToString(lfDistance, 2));
        // A null brief is replaced by an empty string so the text view shows nothing.
        if (brief == null)
        {
            brief = "";
        }
        brief_tv.setText(brief);
        // The cover URL is adapted with size code 1 and the photo view's tag, then loaded with
        // cache option set 3.
        ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(cover, 1, photo.getTag()), photo, CacheManager.instance()
                .setImageOptions(3));

        // The count badge shows the full list size, so three managers show "(3)" even though at
        // most two rows are drawn below.
        if(managerList != null && managerList.size() != 0)
        {
            manager_ll.setVisibility(View.VISIBLE);
            tv_manager_number.setText("("+managerList.size()+")");
        }
        else
        {
            manager_ll.setVisibility(View.GONE);
        }

        if (ktv.getShopStartTime() != null && !"".equals(ktv.getShopStartTime())) {

            m_rlShopTime.setVisibility(View.VISIBLE);
            m_tvShopTime.setText(ktv.getShopStartTime());

        }


        // A type of 2 uses the first caption and any other value uses the second, so the same view
        // shows either score kind.
        type = ktv.getType();
        if(type == 2)
        {
            tv_popName.setText("口感");
        }
        else
        {
            tv_popName.setText("音效");
        }

        gv_tag.setAdapter(new KtvDetailTagAdapter(getActivity().getLayoutInflater(),ktv.getLabelList()));

        // The badge on the cover shows the number of venue photos, for example "4". With no photos
        // the badge and its triangle are hidden.
        if(ktvPhotos != null && ktvPhotos.size() != 0)
        {
            tv_photo_number.setVisibility(View.VISIBLE);
            iv_lucency_trigon.setVisibility(View.VISIBLE);
            tv_photo_number.setText(""+ktvPhotos.size());
        }
        else
        {
            tv_photo_number.setVisibility(View.GONE);
            iv_lucency_trigon.setVisibility(View.GONE);
        }

        //管理员部分
        if(managerList != null && managerList.size() != 0)
        {
            // Only the first two managers get rows. One manager hides row 2, and two or more show
            // both rows. With five managers, indexes 0 and 1 are drawn and the badge above reads
            // "(5)".
            if(managerList.size() == 1)
            {
                ll_manager.setVisibility(View.VISIBLE);
                rl_manager_2.setVisibility(View.GONE);

                rl_manager_1.setVisibility(View.VISIBLE);
                // Width 48, height 48 and mode 1 are passed as request parameters to
                // adapterImageUrl to get a small avatar.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("width", "48");
                map.put("height", "48");
                map.put("mode", "1");
                ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(managerList.get(0).getHeadUrl(),
                        map), iv_manager_head_1, CacheManager.instance().setImageOptions(3));

                tv_manager_name_1.setText(managerList.get(0).getNickName());
                // The coupon mark is hidden for a manager whose favorNum is 0.
                if(managerList.get(0).getFavorNum() == 0)
                {
                    iv_manager_coupon_1.setVisibility(View.GONE);
                }
            }
            else
            {
                ll_manager.setVisibility(View.VISIBLE);
                rl_manager_1.setVisibility(View.VISIBLE);
                rl_manager_2.setVisibility(View.VISIBLE);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("width", "48");
                map.put("height", "48");
                map.put("mode", "1");
                ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(managerList.get(0).getHeadUrl(),
                        map), iv_manager_head_1, CacheManager.instance().setImageOptions(3));

                tv_manager_name_1.setText(managerList.get(0).getNickName());
                if(managerList.get(0).getFavorNum() == 0)
                {
                    iv_manager_coupon_1.setVisibility(View.GONE);
                }

                // Same avatar parameters as for the first manager, in a separate map for the
                // second.
                HashMap<String, String> map2 = new HashMap<String, String>();
                map2.put("width", "48");
                map2.put("height", "48");
                map2.put("mode", "1");
                ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(managerList.get(1).getHeadUrl(),
                        map2), iv_manager_head_2, CacheManager.instance().setImageOptions(3));

                tv_manager_name_2.setText(managerList.get(1).getNickName());
                if(managerList.get(1).getFavorNum() == 0)
                {
                    iv_manager_coupon_2.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            // With a null or empty list the wrapper and both rows are hidden.
            ll_manager.setVisibility(View.GONE);
            rl_manager_1.setVisibility(View.GONE);
            rl_manager_2.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化最新的评论信息
     */
    private void initEvaluationList()
    {
        // Re-reads the list held by the controller and makes no new request, so it can run both
        // after the load callback and on a refresh broadcast. Only element 0 is displayed.
        ktvEvaluations = ((KtvController) getController()).getKtvEvaluationList();
        if (ktvEvaluations != null && ktvEvaluations.size() != 0)
        {
            evaluation_ll.setVisibility(View.VISIBLE);
            // The total comes from CacheManager, not from this list's size, so one loaded page can
            // still show for example "(12)".
            evaluationNum_tv.setText("(" + CacheManager.instance().getmEvaluationTotal() + ")");
            KtvEvaluation ktvEvaluation = ktvEvaluations.get(0);
            String name = ktvEvaluation.getNickName();
            String headUrl = ktvEvaluation.getHeadUrl();
            double avgScore = ktvEvaluation.getAvgScore();
            double avgSpend = ktvEvaluation.getAvgSpend();
            String content = ktvEvaluation.getContent();
            Long createTime = ktvEvaluation.getCreateTime();
            tv_person_time.setText(MixHelper.paserTimeYear(createTime));

            nameEvaluation_tv.setText(name);
            // Same 0 to 5 clamp as the venue average, applied to this reviewer's score.
            if (avgScore >= 5.0)
            {
                avgScore = 5.0;
            }
            else if (avgScore <= 0.0)
            {
                avgScore = 0;
            }
            avgScoreEvaluation_rb.setRating(MixHelper.getShowAvgScore(avgScore));
            // Unlike the venue's int spend, this spend is a double, rounded through
            // roundingNumToString with argument 2.
            avgSpendEvaluation_tv.setText("￥" + MixHelper.roundingNumToString(avgSpend, 2));
            if (content != null)
            {
                // Carriage returns and line feeds become spaces so the preview stays on one line.
                // "good\r\nsong" becomes "good  song" with two spaces, and null content shows as
                // empty.
                content = content.replaceAll("\\r", " ").replaceAll("\\n", " ");
            }
            else
                content = "";
            contentEvaluation_tv.setText(content);
            ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(headUrl, 1, photoEvaluation_iv.getTag()), photoEvaluation_iv, 
                    CacheManager.instance().setImageOptions(2));
            // Photos arrive as one comma-separated string. "a.jpg,b.jpg" yields two cells. The
            // adapter also gets 6, the current user's skyId and the "Person" origin.
            if(TextUtils.isEmpty(ktvEvaluation.getPhotos()))
            {
                gv_photos.setVisibility(View.GONE);
            }
            else
            {
                String[] url = ktvEvaluation.getPhotos().split(",");
                gv_photos.setVisibility(View.VISIBLE);
                gv_photos.setAdapter(new ImageGridViewAdapter(getActivity(), url, 6, CacheManager.instance().getUser().getSkyId(), "Person"));
            }
        }
        else
        {
            evaluation_ll.setVisibility(View.GONE);
        }
    }


    /**
     * 提交关闭申诉
     */
    private void showCloseDialog()
    {
        // A new dialog is built only when none exists or the previous one is no longer showing, so
        // repeated taps cannot stack dialogs.
        if (closeDialog == null || closeDialog.isShowing() == false)
        {
            closeDialog = new DialogContainerFromXML(getActivity(), R.layout.ktvpage_closewrong_dialog);
            closeDialog.EnableBackPressed(true);
            closeDialog.show();

            Button sure = (Button) closeDialog.findViewById(R.id.sure);
            Button cancel = (Button) closeDialog.findViewById(R.id.cancel);

            sure.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Sends the close report with code 1 and empty text, then dismisses the
                    // dialog. The outcome arrives later in onSubmitKtvError.
                    getController().SubmitKtvError(Integer.valueOf(ktvId), 1, "");
                    closeDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    closeDialog.dismiss();
                }
            });
        }// if(closeDialog==null)
    }

    /**
     * 提交错误申诉
     */
    private void showWrongTypeDialog()
    {
        // Built once and reused. The four entries are added in the order the listener's switch
        // handles them, ID_1 through ID_4, so reordering one requires reordering the other.
        if (wrongtypeDialog == null)
        {// 初始化对话框
            wrongtypeDialog = new ShowTipsDialog<String>(getActivity(), mWrongtypeDialogListener);
            ArrayList<String> items = new ArrayList<String>();
            items.add("商户已关");
            items.add("地理位置错误");
            items.add("商户信息错误");
            items.add("其他");
            wrongtypeDialog.setItem(items, "错误类型", "取消");
            wrongtypeDialog.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
        }
        wrongtypeDialog.show(" ");
    }

    /**
     * Kept as a field so showCloseDialog can tell whether a close dialog is already on screen.
     */
    private DialogContainerFromXML closeDialog = null;
    /** 反馈错误类型对话框 */
    private ShowTipsDialog<String> wrongtypeDialog = null;
    /**
     * Maps the chosen error type to an action: the close confirmation, address correction on a
     * map, or one of two report screens that receive ktvId.
     */
    private ShowTipsDialog.IShowTipsDialogonClick<String> mWrongtypeDialogListener = new ShowTipsDialog.IShowTipsDialogonClick<String>()
    {

        @Override
        public void onClick(ShowTipsDialog.TIPID itemId, String mes)
        {
            switch (itemId)
            {
                case ID_1:// 商户已关
                    showCloseDialog();
                    break;
                case ID_2:// 地理位置错误
                    // The map picker receives its input as JSON under "userInfoMap": screenshot
                    // flag 0, the venue id as user data, and caller code 4.
                    MapSelectAddressFragment.MapSelectInput input = new MapSelectAddressFragment.MapSelectInput();
                    input.setShotScreen(0);
                    input.setUserData("" + ktvId);
                    input.setWhichFragmentSelectMap(4);
                    ContainerHelper.launchFragmentToPut(getActivity(), null, MapSelectAddressFragment.class, "userInfoMap", JSON.toJSONString(input));

                    break;
                case ID_3:// 商户信息错
                    ContainerHelper.launchFragmentToPut(getActivity(), null, KtvInfoWrongFragment.class, "ktvId", ktvId);
                    break;
                case ID_4:// 其他
                    ContainerHelper.launchFragmentToPut(getActivity(), null, KtvOtherWrongFragment.class, "ktvId", ktvId);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When an extra "isRefresh" is missing, the default true makes a bare broadcast refresh the
     * evaluation preview. Only an explicit false skips it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.KtvCommentListFragment"))
            {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", true);
                if (isRefresh)
                {
                    initEvaluationList();
                }
            }
        }

    };

    //------------------ 分享  ------------------------

    /**
     * 分享对话框
     */
    private ToSharedDialog shareDialog=null;

    /**
     * Built lazily once with four targets in a fixed order, followed by the dialog title and the
     * cancel text.
     */
    private ToSharedDialog getToSharedDialog(){
        if(shareDialog==null){
            ArrayList<String> items= new ArrayList<String>();
            items.add(MixHelper.getResString(getActivity(),R.string.my_share_to_wechatcircle));
            items.add(MixHelper.getResString(getActivity(),R.string.my_share_to_wechat));
            items.add(MixHelper.getResString(getActivity(),R.string.my_share_to_qq));
            items.add(MixHelper.getResString(getActivity(),R.string.copy));
            shareDialog=new ToSharedDialog(this,getActivity(),items, MixHelper.getResString(getActivity(),R.string.share_nightbar_to), MixHelper.getResString(getActivity(),R.string.mycancel));
        }
        return shareDialog;
    }

    /**
     *  打开分享对话框,根据shareType和id生成短链接 shareUrl
     **/
    public void toSharedDialog(){
        // Shows a progress dialog, asks GetShortUrl for a short link, and builds the share message
        // in the callback, which first stops the progress dialog and checks ktv again.
        if(ktv!=null){
            ProgressDialogUtils.startProgressDialog(getActivity());

            GetShortUrl getShortUrl=new GetShortUrl(new GetShortUrl.IGetShortUrl() {
                @Override
                public void onResponse(boolean result, String srcUrl, String shortUrl) {
                    ProgressDialogUtils.stopProgressDialog();
                    if(ktv!=null){
                        String avgScore="";
                        try{
                            // The score goes through Double.toString into BigDecimal and is
                            // rounded to two places with mode 4, which is ROUND_HALF_UP: 4.125
                            // becomes "4.13" and 3.0 becomes "3.00". Values such as NaN make
                            // BigDecimal throw, and the catch falls back to the integer part.
                            BigDecimal bd = new BigDecimal(Double.valueOf(ktv.getAvgScore()).toString());
                            bd = bd.setScale(2,4);
                            avgScore = bd.toString();
                        }catch (Exception e){
                            avgScore = ((int)ktv.getAvgScore()) +"";
                        }
                        String text = "人气：" + avgScore + "\n" + "人均：" + "￥" + ktv.getAvgSpend() + "\n" + ktv.getAddress();
                        //生成分享内容
                        HashMap<String,String> mes = new HashMap<String, String>();
                        mes.put("shareType", "3"); // 类型
                        mes.put("id", ktv.getId()+""); // id
                        mes.put("title", ktv.getKtvName()); // 标题
                        mes.put("imageUrl", ktv.getCover()); // 图片
                        mes.put("text", text); // 说明
                        mes.put("showType", "ktv");
                        // On success both link fields get the short URL. Otherwise they get the
                        // source URL when it is non-empty, or else
                        // ToSharedDialog.SHARED_URL_DEFAULT.
                        if(result){
                            mes.put("titleUrl",shortUrl); // 分享的短链接
                            mes.put("url",shortUrl); // 网址
                        }else{
                            String shareUrl= ToSharedDialog.SHARED_URL_DEFAULT;
                            if(srcUrl!=null && !"".equals(srcUrl)){
                                shareUrl=srcUrl;
                            }
                            mes.put("titleUrl",shareUrl);
                            mes.put("url",shareUrl);
                            AppCommonInfo.LOGE("分享内容生成失败");
                        }
                        // The source URL is attached only when it is non-empty, whether or not
                        // shortening succeeded.
                        if(srcUrl!=null && !"".equals(srcUrl)){
                            mes.put("mySrcUrl",srcUrl);
                        }
                        getToSharedDialog().show(mes);
                    }
                }
            });
            // Share type 3 and the venue id match the "shareType" and "id" entries of the message
            // built above.
            String url= ToSharedDialog.getEachSharedUrl(3, ktv.getId(), 0);
            getShortUrl.generateShortUrl(url);

        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rlBtnBack:
                // Goes through onBackPressed, so the on-screen back button and the system back key
                // finish the activity the same way.
                onBackPressed();

                break;
            case R.id.photo:

                // Opens the gallery at the first photo only when the venue has photos; otherwise
                // the tap does nothing.
                if(ktvPhotos != null && ktvPhotos.size() != 0)
                {
                    photoInfoMap = new HashMap<String, Object>();
                    photoInfoMap.put("userPhotoInfoList", ktvPhotos);
                    photoInfoMap.put("from", "Person");
                    photoInfoMap.put("position", 0);
                    ContainerHelper.launchFragmentToPut(getActivity(), null, PhotosFragment.class, "photoInfoMap",
                            photoInfoMap);
                }
                break;
            case R.id.look:
                // Following acts only when CustomManager.needLogin returns false. Otherwise the tap
                // does nothing here.
                if(!CustomManager.needLogin(getActivity()))
                {
                    if(ktv != null)
                    {
                        // The follow state is read from ktv at tap time. The button image changes
                        // only when onFollow or onUnfollow reports success.
                        follow = ktv.getFollow();
                        if (follow == 1)
                        {
                            getController().unfollow();
                        }
                        else
                        {
                            getController().follow();
                        }
                    }
                }
                break;
            case R.id.share_rl:
                // Before the first refresh a toast asks the user to share later.
                if(ktv != null)
                {
                    toSharedDialog();
                }
                else
                {
                    MyToastUtils.showToast(getActivity(), "还未获取到KTV信息,请稍后分享");
                }

                break;
            case R.id.comment_rl:
                //有可能type还没得到值
                HashMap<String, String> ktvInfo1 = new HashMap<String, String>();
                // ktvId and type are sent as strings under "ktvInfo", the same keys the comment
                // list screen receives.
                ktvInfo1.put("ktvId", ktvId);
                ktvInfo1.put("type", type + "");
                ContainerHelper.launchFragmentToPut(getActivity(), null, KtvCommentFragment.class, "ktvInfo", ktvInfo1);
                break;
            case R.id.wrong_rl:
                // Same needLogin gate as following.
                if(!CustomManager.needLogin(getActivity()))
                {
                    // The error-type dialog opens only after the login check passes.
                    showWrongTypeDialog();
                }

                break;
            case R.id.rl00002:// 选择地址
                if (ktv != null) {
                    // Publishes id, name and coordinates through ObservableManager before calling
                    // notifyChanged, so observers read complete values. The activity is then
                    // finished.
                    ProgressDialogUtils.startProgressDialog(getActivity());

                    // 给下一个页面的 "创建好牌" 页面回传 KTV ID
                    ObservableManager.i().addValue("createActKtvId", getController().getThisKtvId() + "");
                    ObservableManager.i().addValue("createActKtvName", ktv.getKtvName());
                    // Coordinates are published only when the controller's venue is non-null,
                    // separately from the ktv check above.
                    if(getController().getKtv() != null) {
                        ObservableManager.i().addValue("createActLogitude", getController().getKtv().getLongitude() + "");
                        ObservableManager.i().addValue("createActLatitude", getController().getKtv().getLatitude() + "");
                    }
                    ObservableManager.i().notifyChanged(ObservableManager.ObservableName.MES_CRATE_ACT_SELECT_ADD_OK_1);
                    ContainerHelper.finishActivity(getActivity(), true);
                } else {
                    MyToastUtils.showToast(getActivity(), "信息加载中...");
                }
                break;
            case R.id.rlKtvAddress://地址，地图部分
                if(ktv != null)
                {
                    // Builds a one-marker map input serialized as JSON under "input", with name,
                    // cover, address, position and distance.
                    MapMarkerLocationFragment.MapMarkerFragmentInput input = new MapMarkerLocationFragment.MapMarkerFragmentInput();
                    input.setTitle("地图定位");
                    ArrayList<MapMarkerLocationFragment.MapMarkerShowData> list = new ArrayList<MapMarkerLocationFragment.MapMarkerShowData>();
                    input.setData(list);

                    MapMarkerLocationFragment.MapMarkerShowData data = new MapMarkerLocationFragment.MapMarkerShowData();
                    data.setName(ktv.getKtvName());
                    data.setIcon(ktv.getCover());
                    data.setAddress(ktv.getAddress());
                    data.setLatitude(ktv.getLatitude());
                    data.setLongitude(ktv.getLongitude());
                    data.setDistance(lfDistance);
                    // The recommended manager's phone and nickname win when that phone is
                    // non-empty. Otherwise the venue phone is used with an empty contact name.
                    // With neither, no phone is set on the marker.
                    if (ktv.getRecomManager() != null
                            && ktv.getRecomManager().getPhone() != null
                            && !"".equals(ktv.getRecomManager().getPhone())) {
                        data.setPhonePerson(ktv.getRecomManager().getNickName());
                        String phone = ktv.getRecomManager().getPhone();
                        data.setPhone(phone);
                    } else {
                        if(!(ktv.getPhone() == null ||"".equals(ktv.getPhone()))) {
                            data.setPhonePerson("");
                            data.setPhone(ktv.getPhone());
                        }
                    }
                    list.add(data);

                    ContainerHelper.launchFragmentToPut(getActivity(), null, MapMarkerLocationFragment.class, "input", JSON.toJSONString(input));
                }
                break;
            case R.id.reservation_rl://预定，打电话部分
                // When the venue has managers, reservation goes to ReservationFragment with the
                // whole venue as JSON. Otherwise the first venue phone number is offered for
                // calling.
                if(ktv != null && ktv.getManagerList() != null && ktv.getManagerList().size() > 0) {
                    ContainerHelper.launchFragmentToPut(getActivity(), null, ReservationFragment.class, "ktv", JSON.toJSONString(ktv));
                } else {
                    if(ktv != null && ktv.getPhone() != null && !"". equals(ktv.getPhone())) {
                        String clickphone = "";
                        // The ASCII comma is tried before the full-width one: "123,456" gives
                        // "123", and a number without commas is used whole.
                        if (ktv.getPhone().contains(",")) {
                            clickphone = ktv.getPhone().split(",")[0];
                        } else if (ktv.getPhone().contains("，")) {
                            clickphone = ktv.getPhone().split("，")[0];
                        } else {
                            clickphone = ktv.getPhone();
                        }
                        // 显示拨打电话
                        CallPhoneDialog.show(clickphone, getActivity());
                    } else {
                        MyToastUtils.showToast(getActivity(), "夜店经理还都不在哦~");
                    }
                }
                break;
            case R.id.manager_ll:
                HashMap<String, Object> managerData = new HashMap<String , Object>();
                // The whole venue is serialized under the "managerList" key, alongside the
                // distance.
                managerData.put("managerList", JSON.toJSONString(ktv));
                managerData.put("distance", lfDistance);
                ContainerHelper.launchFragmentToPut(getActivity(), null, NightManagerListFragment.class, "managerList",
                        managerData);
                break;
            case R.id.rl_manager_1:
                // Tapping your own row opens the editable ManagerFragment. Any other manager opens
                // UserManagerFragment, which also gets the distance. canWrite repeats the same
                // skyId comparison.
                if(managerList.get(0).getSkyId() == CacheManager.instance().getUser().getSkyId())
                {
                    HashMap<String, Object> managerInfo1 = new HashMap<String , Object>();
                    managerInfo1.put("skyId", JSON.toJSON(managerList.get(0).getSkyId()));
                    managerInfo1.put("canWrite", managerList.get(0).getSkyId() == CacheManager.instance().getUser().getSkyId());
                    ContainerHelper.launchFragmentToPut(getActivity(), null, ManagerFragment.class, "managerInfo",
                            managerInfo1);
                }
                else
                {
                    HashMap<String, Object> managerInfo1 = new HashMap<String , Object>();
                    managerInfo1.put("skyId", JSON.toJSON(managerList.get(0).getSkyId()));
                    managerInfo1.put("canWrite", managerList.get(0).getSkyId() == CacheManager.instance().getUser().getSkyId());
                    managerInfo1.put("distance",lfDistance);
                    ContainerHelper.launchFragmentToPut(getActivity(), null, UserManagerFragment.class, "managerInfo",
                            managerInfo1);
                }
                break;
            case R.id.rl_manager_2:
                // Same routing as the first row, for managerList index 1.
                if(managerList.get(1).getSkyId() == CacheManager.instance().getUser().getSkyId())
                {
                    HashMap<String, Object> managerInfo2 = new HashMap<String , Object>();
                    managerInfo2.put("skyId", JSON.toJSON(managerList.get(1).getSkyId()));
                    managerInfo2.put("canWrite", managerList.get(1).getSkyId() == CacheManager.instance().getUser().getSkyId());
                    ContainerHelper.launchFragmentToPut(getActivity(), null, ManagerFragment.class, "managerInfo",
                            managerInfo2);
                }
                else
                {
                    HashMap<String, Object> managerInfo2 = new HashMap<String , Object>();
                    managerInfo2.put("skyId", JSON.toJSON(managerList.get(1).getSkyId()));
                    managerInfo2.put("canWrite", managerList.get(1).getSkyId() == CacheManager.instance().getUser().getSkyId());
                    managerInfo2.put("distance",lfDistance);
                    ContainerHelper.launchFragmentToPut(getActivity(), null, UserManagerFragment.class, "managerInfo",
                            managerInfo2);
                }
                break;
            case R.id.commentdetail_rl:
                // The receiver registered above listens on an action with the same name as this
                // list screen.
                HashMap<String, String> ktvInfo2 = new HashMap<String, String>();
                ktvInfo2.put("ktvId", ktvId);
                ktvInfo2.put("type", type + "");
                ContainerHelper.launchFragmentToPut(getActivity(), null, KtvCommentListFragment.class, "ktvInfo", ktvInfo2);
                break;
        }
    }

    /**
     * Callbacks through which KtvController reports each request's result to this fragment.
     */
    public KtvController.IKtvControllerListener listener = new KtvController.IKtvControllerListener()
    {

        @Override
        public void onRefresh(boolean result, String msg)
        {
            // On success ktv is re-read from the controller and rendered. On failure the
            // controller's message is shown.
            if (result)
            {
                ktv = getController().getKtv();
                if(ktv != null)
                {
                    initData();
                }

            }
            else
            {
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onNetFailed()
        {
            // Also stops any progress dialog started by sharing or by set-address, so a network
            // error does not leave it spinning.
            ProgressDialogUtils.stopProgressDialog();
            MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
        }

        @Override
        public void onFollow(boolean result, String msg)
        {
            if (result)
            {
                // Shows the unfollow image, the same state initData shows for follow value 1.
                look.setBackgroundResource(R.drawable.night_detail_unfollow);
                MyToastUtils.showToast(getActivity(), "关注成功!");
            }
            else
            {
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onUnfollow(boolean result, String msg)
        {
            if (result)
            {
                look.setBackgroundResource(R.drawable.night_detail_follow);
                MyToastUtils.showToast(getActivity(), "取消关注成功!");
            }
            else
            {
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onSubmitKtvError(boolean result, String msg)
        {
            // In this class only showCloseDialog submits an error report, so the success text
            // refers to the close confirmation.
            if (result)
            {
                MyToastUtils.showToast(getActivity(), "商户关闭确认成功！");
            }
            else
            {
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onGetKtvEvaluationsList(boolean result, String msg, int total)
        {
            // A failed load is ignored, and total is unused here because the count shown comes
            // from CacheManager.
            if (result)
            {
                initEvaluationList();
            }
        }
    };

    @Override
    public void onBackPressed()
    {
        // The second argument passed to finishActivity is the same true used by the set-address
        // path.
        ContainerHelper.finishActivity(getActivity(), true);
    }
}
