/*
 * Shows one KTV review with its replies and lets the user reply to it or mark it as useful. The
 * review is read from CacheManager when the view is built and fills a head view added above an
 * XListView. Replies then arrive in pages through KtvCommentReplyController, whose listener fills
 * ktvEvaluationReplyList and either resets or appends to the adapter according to isRefresh.
 * Pull-to-refresh restarts at page 1, and load-more passes the id of the last reply shown. A sent
 * reply is inserted at the top, and the reply count in the head goes up by one.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.KtvCommentReplyController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvEvaluationReply;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.ImageGridViewAdapter;
import org.quavoto.matrix.plugin.social.ui.adapter.MyKtvCommentReplyFragmentListViewAdapter;
import org.quavoto.matrix.plugin.social.ui.view.NoScrollGridView;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * Acts as its own click handler for back and send, as the XListView's refresh and load-more
 * listener, and as the back-press handler that finishes the hosting Activity.
 */
public class KtvCommentReplyFragment extends SFragment<KtvCommentReplyController> implements View.OnClickListener, XListView.IXListViewListener, IBackPressedListener {

    public static final String TAG = "KtvCommentReplyFragment ";

    /** 主视图 */
    private View mainView = null;
    /** 返回 */
    private RelativeLayout back = null;
    /** 第几页 */
    private int page = 1;

    /** 回复 */
    private EditText reply_et = null;
    /** 发送 */
    private RelativeLayout send_rl = null;

    /** 列表 */
    private XListView list = null;
    /** 适配器 */
    private MyKtvCommentReplyFragmentListViewAdapter myKtvCommentReplyFragmentListViewAdapter = null;
    /** 是否刷新 */
    private boolean isRefresh = true;
    /** 回复集 */
    private ArrayList<KtvEvaluationReply> ktvEvaluationReplyList = new ArrayList<KtvEvaluationReply>();

    /** Head */
    private View head;
    /**
     * Tapping this area sends a support request for the review, through the click listener set in
     * initHead.
     */
    private RelativeLayout used_rl;

    /** 头像 */
    private ImageView photo_iv;
    /** 名字 */
    private TextView name_tv;
    /** 评分 */
    private RatingBar avgScore_rb;
    /** 人均消费 */
    private TextView avgSpend_tv;
    /** 时间 */
    private TextView createTime_tv;
    /** 评论内容 */
    private TextView content_tv;
    /**
     * Shows the useful count in parentheses, such as (3); it is refreshed from the controller's
     * copy of the review after a support request succeeds.
     */
    private TextView usedCount_tv;
    /** 回复 */
    private TextView replyNum_tv;

    private TextView tv_envScore;

    private TextView tv_popScore;

    private TextView tv_serverScore;


    private NoScrollGridView gv_photos;

    /** 评论bean */
    private KtvEvaluation ktvEvaluation = null;
    /**
     * Id of the review, taken again from ktvEvaluation before every replies request.
     */
    private int evaluationId = 0;

    /**
     * Venue type from the launching intent; it decides one label in the head.
     */
    private int type;

    /**
     * Photo urls split from the review's comma-separated photos string, so "a.jpg,b.jpg" gives two
     * entries; it stays null when the review has no photos.
     */
    private String[] url = null;

    @Override
    protected KtvCommentReplyController createController() {
        Intent intent = getActivity().getIntent();
        // The review list passes its venue type; 2 makes the header show "口感" instead of "音效".
        type = intent.getIntExtra("type", 1);
        // The controller reports every server result through the listener field below.
        return new KtvCommentReplyController(listener);
    }

    /**
     * 服务器返回数据回调
     */
    public KtvCommentReplyController.IKtvCommentReplyControllerListener listener = new KtvCommentReplyController.IKtvCommentReplyControllerListener() {
        /**
         * 网络连接异常
         */
        @Override
        public void onNetFailed() {
            // Both the progress dialog and the XListView's pull states are ended, so a failed
            // request leaves no spinner running.
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            MyToastUtils.showToast(getActivity(),"网络连接异常，请检查网络");
        }

        @Override
        public void onGetKtvEvalutionReplys(boolean result, String msg) {
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            hideInputMethod();
            if (result) {
                // isRefresh was set by initWidgets, reFreshList or getMoreList before the request;
                // a refresh replaces the list, and a load-more appends to it.
                if (isRefresh) {
                    ktvEvaluationReplyList.clear();
                }//if end
                ktvEvaluationReplyList.addAll(getController().getKtvEvaluationReplyList());
                // The adapter is built once around ktvEvaluationReplyList itself, so later changes
                // to that list reach it through notifyDataSetChanged.
                if(myKtvCommentReplyFragmentListViewAdapter == null){
                    myKtvCommentReplyFragmentListViewAdapter = new MyKtvCommentReplyFragmentListViewAdapter(getActivity(),ktvEvaluationReplyList);
                }
                if(isRefresh){
                    // On a refresh the adapter is attached again; this also covers the first page,
                    // when no adapter is attached yet.
                    list.setAdapter(myKtvCommentReplyFragmentListViewAdapter);
                }else{
                    myKtvCommentReplyFragmentListViewAdapter.notifyDataSetChanged();
                }//if end
                // A full page of 10 replies keeps load-more on, a shorter page turns it off.
                list.setPullLoadEnable(getController().getKtvEvaluationReplyList().size() >= 10);
            } else {
                MyToastUtils.showToast(getActivity(),msg);
            }//if end
        }

        @Override
        public void onSupportKtvEvaluation(boolean result, String msg) {
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            hideInputMethod();
            if (result) {
                if (replyNum_tv != null) {
                    // The counts come from the controller's copy of the review, not from counting
                    // locally.
                    replyNum_tv.setText("("+getController().getKtvEvaluation().getReplyNum()+")");
                    usedCount_tv.setText("("+getController().getKtvEvaluation().getUsedCount()+")");
                    // Broadcasts the action com.KtvCommentListFragment with isRefresh true, so a
                    // receiver registered for that action can reload with the new counts.
                    Intent intent2 = new Intent("com.KtvCommentListFragment");
                    intent2.putExtra("isRefresh", true);
                    getActivity().sendBroadcast(intent2);
                }//if end
            } else {
                MyToastUtils.showToast(getActivity(),  msg);
            }//if end
        }

        @Override
        public void onReplyKtvEvaluation(boolean result, String msg) {
            if (result) {//回复成功
                reply_et.setText("");
                // Reads the count out of the "(N)" text: "(7)" gives the substring "7", then 8,
                // which is shown as "(8)". An empty text starts the count at "(1)".
                if (replyNum_tv.getText() != null && !"".equals(replyNum_tv.getText())) {
                    String replyStr = replyNum_tv.getText().toString();
                    replyStr = replyStr.substring(1, replyStr.lastIndexOf(")"));
                    int addone = Integer.valueOf(replyStr) + 1;
                    replyNum_tv.setText("("+addone+")");
                } else {
                    replyNum_tv.setText("(1)");
                }//if end

                // The controller put the new reply first in its list; only that reply is added on
                // top, so the pages already shown stay.
                ktvEvaluationReplyList.add(0, getController().getKtvEvaluationReplyList().get(0));
                // When no page has loaded yet, the adapter is created and attached here; otherwise
                // the shared list has just changed, so notifying is enough.
                if(myKtvCommentReplyFragmentListViewAdapter == null){
                    myKtvCommentReplyFragmentListViewAdapter = new MyKtvCommentReplyFragmentListViewAdapter(getActivity(),ktvEvaluationReplyList);
                    list.setAdapter(myKtvCommentReplyFragmentListViewAdapter);
                }else{
                    myKtvCommentReplyFragmentListViewAdapter.notifyDataSetChanged();
                }//if end

                // Position 1 is used rather than 0 because the head added with addHeaderView takes
                // a list position ahead of the replies.
                list.setSelection(1);
            } else {//回复失败
                MyToastUtils.showToast(getActivity(), msg);
            }//if end
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, and initWidgets then looks up its views
        // through mainView.
        mainView = inflater.inflate(R.layout.ktvcommentreplypage, container, false);
        initWidgets();
        return mainView;
    }

    /** 初始化控件 */
    private void initWidgets() {
        // The review shown is the one held in CacheManager; the head, the replies request and the
        // send action all read this field.
        ktvEvaluation = CacheManager.instance().getKtvEvaluation();
        back = (RelativeLayout)mainView.findViewById(R.id.rlBtnBack);
        back.setOnClickListener(this);

        reply_et = (EditText)mainView.findViewById(R.id.reply_et);
        send_rl = (RelativeLayout)mainView.findViewById(R.id.send_rl);
        send_rl.setOnClickListener(this);

        list = (XListView)mainView.findViewById(R.id.list);
        // The refresh header's time starts as the current time, in getCurrentTime's format.
        list.setRefreshTime(getCurrentTime());
        list.setFooter(true);
        list.setXListViewListener(this);
        // Load-more starts disabled; a full page of replies enables it.
        list.setPullLoadEnable(false);
        // The head is added as a header that cannot be selected, before any adapter is set.
        list.addHeaderView(initHead(),null,false);

        page = 1;
        isRefresh = true;
        evaluationId = ktvEvaluation.getId();
        // First page request: page 1 with 0 as the last argument, the same call that reFreshList
        // makes.
        getController().getKtvEvalutionReplys(evaluationId,page,0l );
    }

    /** 初始化HEAD */
    private View  initHead(){
        head = LayoutInflater.from(getActivity()).inflate(R.layout.ktvcommentreplypage_list_item_head, null);
        photo_iv = (ImageView)head.findViewById(R.id.photo_iv);
        name_tv = (TextView)head.findViewById(R.id.name_tv);
        avgScore_rb = (RatingBar)head.findViewById(R.id.avgScore_rb);
        avgSpend_tv = (TextView)head.findViewById(R.id.avgSpend_tv);
        createTime_tv = (TextView)head.findViewById(R.id.createTime_tv);
        content_tv = (TextView)head.findViewById(R.id.content_tv);
        usedCount_tv = (TextView)head.findViewById(R.id.usedCount_tv);
        replyNum_tv = (TextView)head.findViewById(R.id.replyNum_tv);
        used_rl = (RelativeLayout)head.findViewById(R.id.used_rl);
        tv_envScore = (TextView) head.findViewById(R.id.tv_envScore);
        tv_popScore = (TextView) head.findViewById(R.id.tv_popScore);
        tv_serverScore = (TextView) head.findViewById(R.id.tv_serverScore);

        gv_photos = (NoScrollGridView) head.findViewById(R.id.gv_photos);

        //初始化数据
        if (ktvEvaluation != null){
            String headUrl = ktvEvaluation.getHeadUrl();
            String nickName = ktvEvaluation.getNickName();
            double avgScore = ktvEvaluation.getAvgScore();
            double avgSpend = ktvEvaluation.getAvgSpend();
            long createTime = ktvEvaluation.getCreateTime();
            String content = ktvEvaluation.getContent();
            int usedCount = ktvEvaluation.getUsedCount();
            int replyNum = ktvEvaluation.getReplyNum();

            name_tv.setText(nickName);
            // The score is clamped to the range 0 to 5 before MixHelper converts it for the rating
            // bar: 6.3 becomes 5, and -1 becomes 0.
            if(avgScore >= 5){
                avgScore = 5;
            }else if(avgScore <= 0){
                avgScore = 0;
            }
            avgScore_rb.setRating(MixHelper.getShowAvgScore(avgScore));
            // The spend is shown after a yen sign and rounded by MixHelper to 2 places.
            avgSpend_tv.setText("￥"+ MixHelper.roundingNumToString(avgSpend,2));
            createTime_tv.setText( MixHelper.paserTimeYear(createTime));
            content_tv.setText(content);
            usedCount_tv.setText("("+usedCount+")");
            replyNum_tv.setText("("+replyNum+")");
            tv_envScore.setText("环境"+getRating(ktvEvaluation.getEnvScore()));
            if(type == 2){
                tv_popScore.setText("口感"+getRating(ktvEvaluation.getPopScore()));
            }else {
                tv_popScore.setText("音效"+getRating(ktvEvaluation.getPopScore()));
            }
            tv_serverScore.setText("服务"+getRating(ktvEvaluation.getServerScore()));

            // With no photos the grid is hidden; otherwise each comma-separated url becomes one
            // grid cell.
            if (TextUtils.isEmpty(ktvEvaluation.getPhotos())){
                gv_photos.setVisibility(View.GONE);
            }else {
                url = ktvEvaluation.getPhotos().split(",");

                // A fully transparent selector removes the pressed highlight from the grid cells.
                gv_photos.setSelector(new ColorDrawable(0x00000000));
                gv_photos.setVisibility(View.VISIBLE);
                gv_photos.setAdapter(new ImageGridViewAdapter(getActivity(), url, 6, CacheManager.instance().getUser().getSkyId(),"Person"));
            }
            // The avatar url is passed through MyPictureDetailUtils together with the view's tag
            // before ImageLoader loads it into photo_iv.
            ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(headUrl, 1, photo_iv.getTag()), photo_iv, CacheManager.instance().setImageOptions(2));
            used_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The support request is sent only when MixHelper.IsDoubClick returns true;
                    // otherwise a toast says the user tapped too often.
                    if (MixHelper.IsDoubClick()) {
                        getController().supportKtvEvaluation(ktvEvaluation.getId(),ktvEvaluation.getKtvId());
                    } else {
                        MyToastUtils.getShortToastByString(getActivity(), "亲爱的用户，您的点击过于频繁");
                    }//if end
                }
            });
        }
        return head;
    }

    /**
     * Maps the integer part of a score to a label, so 3.7 becomes 3 and gives 好. A score of 5, and
     * any value outside 1 to 4 such as 0 or 6, gives 非常好.
     */
    private String getRating(double len){
        int sLenght =(int)len;
        if(sLenght == 1){
            return "很差";
        }else if(sLenght == 2){
            return "差";
        }else if(sLenght == 3){
            return "好";
        }else if(sLenght == 4){
            return "很好";
        }else if(sLenght == 5){
            return "非常好";
        }else {
            return "非常好";
        }
    }

    /**
     * Fetched on the first hideInputMethod call and reused after that.
     */
    private InputMethodManager imm = null;
    public void hideInputMethod() {
        if (imm == null) {
            imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }//if end
        if (imm != null) {
            // The keyboard is hidden from the window of the focused view; when no focused view has
            // a window token, nothing happens.
            View view = getActivity().getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }//if end
        }//if end
    }

    /** 获取时间 */
    private String getCurrentTime() {
        // Formats the current time as year-month-day and hour:minute in the CHINA locale, for the
        // refresh header's label.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String date = sdf.format(new Date());
        return date;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBtnBack: {
                onBackPressed();
                break;
            }//case end
            case R.id.send_rl:{
                // The keyboard is hidden before the input is checked, so it closes even when the
                // reply is refused.
                hideInputMethod();
                if (ktvEvaluation != null){
                    KtvEvaluationReply ktvEvaluationReply = new KtvEvaluationReply();
                    ktvEvaluationReply.setEvaluationId(ktvEvaluation.getId());
                    // The reply's author comes from two places: the sky id from PrefManager and
                    // the nickname from the cached user.
                    ktvEvaluationReply.setSkyId(PrefManager.instance().getLastSkyId());
                    ktvEvaluationReply.setNickName(CacheManager.instance().getUser().getNickName());
                    String reply = reply_et.getText().toString().trim();
                    // Input made only of whitespace trims to empty and is refused with a toast;
                    // the break leaves the switch without sending.
                    if("".equals(reply)){
                        MyToastUtils.showToast(getActivity(),"请输入点什么再回复吧！");
                        break;
                    }
                    ktvEvaluationReply.setContent(reply);
                    // The result arrives in onReplyKtvEvaluation, which puts the new reply at the
                    // top of the list.
                    getController().ReplyKtvEvaluation(ktvEvaluationReply,ktvEvaluation.getKtvId());
                }else{
                    MyToastUtils.showToast(getActivity(),"请退出评论界面再次进入");
                }
                break;
            }
        }//switch end
    }

    /** 停止刷新和加载 */
    private void onLoad() {
        // Ends both pull states, whichever one started the request, and stamps the refresh time.
        list.stopRefresh();
        list.stopLoadMore();
        list.setRefreshTime(getCurrentTime());
    }

    /** 刷新list */
    private void reFreshList(){
        // Resets to page 1 with 0 as the last argument, and the callback then clears and replaces
        // the list.
        page = 1;
        isRefresh = true;
        evaluationId = ktvEvaluation.getId();
        getController().getKtvEvalutionReplys(evaluationId,page,0l );
    }
    /** 获取更多list */
    private void getMoreList(){
        // The page number advances, and the id of the last reply shown, cast to int, is passed as
        // the marker for the next page.
        page ++;
        isRefresh = false;
        int minId = (int) ktvEvaluationReplyList.get(ktvEvaluationReplyList.size() -1).getId();
        evaluationId = ktvEvaluation.getId();
        getController().getKtvEvalutionReplys(evaluationId,page,minId );
    }

    @Override
    public void onRefresh() {
        reFreshList();
    }

    @Override
    public void onLoadMore() {
        getMoreList();
    }

    @Override
    public void onBackPressed() {

        // Finishes the hosting Activity through ContainerHelper; the back button in the layout
        // takes the same path.
        ContainerHelper.finishActivity(getActivity(), true);
    }

}
