/*
 * Shows one user dynamic (a post) with its replies, and lets the viewer like it, comment on it,
 * reply to a comment, report it or delete it. A DynamicDetailController, built from the dynamic
 * cached in CacheManager, does all network work. This fragment asks the controller to refresh or
 * page the replies, then receives every outcome on mListener. Each callback stops the progress
 * dialog, ends the pull state and usually rebuilds the list through initData. The list header is
 * the dynamic itself, drawn by initHead, and the rows are replies drawn by the nested
 * DynamicDetailFragmentAdapter. The reply target fields are set when "reply" is picked from a
 * comment's dialog, cleared by hideInputMethod and by the comment button, and read in sendMessage.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.ChatEmoji;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.DynamicDetailController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserDynamicReplysResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamicReply;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.adapter.LovePersonListAdapter;
import org.quavoto.matrix.plugin.social.ui.view.ActEachDetailReview;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.DynamicEachShowPhotosGridView;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.ui.view.commonView.PhotosGridView;
import org.quavoto.matrix.plugin.social.util.FaceConversionUtil;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * Handles the back button through onClick, and pull-to-refresh and load-more through the XListView
 * callbacks onRefresh and onLoadMore. All three only forward to local helpers.
 */
public class DynamicDetailFragment extends SFragment<DynamicDetailController> implements
View.OnClickListener, XListView.IXListViewListener {
    public static final String TAG = "DynamicDetailFragment ";
    private View mMainView = null;
    private RelativeLayout m_rlBtnBack = null;
    private XListView m_xlvList = null;
    private RelativeLayout m_rlLoading = null;
    private View m_incReview = null;
    private ActEachDetailReview m_rlReview = null;
    private View mHeadView = null;
    /**
     * Set only by the controller through onLoadOver. onLoad reads it to turn pull-to-load off once
     * the last page has arrived.
     */
    private boolean m_bLoadOver = false;
    /**
     * Target of the next reply. A skyId of 0 and an empty nickname mean a top-level comment on the
     * dynamic. sendMessage checks only the nickname to tell the two cases apart.
     */
    private long m_replyToSkyId = 0;
    private String m_replyToNickName = "";

    private final String mInputCommentHint = "150字以内";
    /**
     * Becomes true on the first successful reply load. The loading overlay is therefore hidden
     * once, and later refreshes leave it alone.
     */
    private boolean m_bPageLoadOK = false;
    private DynamicDetailFragmentAdapter mAdapter = null;
    /**
     * Screen coordinates of the like/comment button, recorded in its click handler just before
     * toShowLikeAndComment runs. The popup is placed from these values, so they must be set before
     * that call.
     */
    private int touchOnScreenX = 0;
    private int touchOnScreenY = 0;

    /*
     * 评论列表中点击头像的回调
     */
    private DynamicDetailFragmentAdapter.IDynamicDetailFragmentAdapter mAdapterListener =
            new DynamicDetailFragmentAdapter.IDynamicDetailFragmentAdapter() {
        // Only the avatar (HEAD) of a reply row reaches this callback; other ids fall through and
        // do nothing.
        @Override
        public void onClick(DynamicDetailFragmentAdapter.ITEM_ID id, UserDynamicReply dyReply) {
            switch (id) {
            case HEAD: {
                long skyId = dyReply.getSkyId();
                // Tapping your own avatar opens MeFragment with a back button, but only when
                // AppCommonInfo allows it; otherwise nothing happens. Any other user opens
                // PersonFragment, with the skyId passed as a string in the map.
                if (skyId == CacheManager.instance().getUser().getSkyId()) {
                    if (AppCommonInfo.getOtherCanEnterMyPage()) {
                        HashMap<String, String> userInfoMap = new HashMap<String, String>();
                        userInfoMap.put("hasBackBtn", "true");
                        ContainerHelper.launchFragmentToPut(getActivity(), null, MeFragment.class, "userInfoMap",
                                userInfoMap);
                    }
                } else {
                    HashMap<String, String> userInfoMap = new HashMap<String, String>();
                    userInfoMap.put("skyId", "" + skyId);
                    ContainerHelper.launchFragmentToPut(getActivity(), null, PersonFragment.class, "userInfoMap",
                            userInfoMap);
                }
                break;
            }

            default:
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; any other id is ignored.
        switch (v.getId()) {
        case R.id.rlBtnBack:
            toExitDetail();
            break;

        default:
            break;
        }
    }

    /**
     * 输入信息评论动态
     * @param dy
     * @param type
     */
    protected void entryDynamicDetail(UserDynamic dy, int type) {
        // The type argument is not read. The input box opens only for dynamics of type 0 or 1, so
        // replying to a type 2 dynamic sets the target but shows no keyboard.
        if (dy != null && (dy.getType() == 0 || dy.getType() == 1)) {
            m_rlReview.showInputMethod();
        }
    }

    /**
     * Convenience overload that passes type 0, which the method body ignores anyway.
     */
    protected void entryDynamicDetail(UserDynamic dy) {
        entryDynamicDetail(dy, 0);
    }

    /**
     * Leaves the page by finishing the host activity through ContainerHelper, not by popping a
     * fragment.
     */
    private void toExitDetail() {
        ContainerHelper.finishActivity(getActivity(), true);
    }

    public DynamicDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads FaceConversionUtil's data when the fragment is created, before any view exists.
        FaceConversionUtil.getInstace().getFileText(getActivity());
    }



    @Override
    protected DynamicDetailController createController() {
        // The controller gets the mListener field and the dynamic currently cached in
        // CacheManager. Whoever opens this page must store the dynamic there first, otherwise
        // initWidgets finds it null and closes the page.
        return new DynamicDetailController(mListener, CacheManager.instance().getmUserDynamic());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.dynamicdetailpage, container, false);
        // The widgets are bound during view creation, and the first refresh request starts from
        // here.
        initWidgets();

        return mMainView;
    }

    private void initWidgets() {
        m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
        m_xlvList = (XListView) mMainView.findViewById(R.id.xlvList);
        m_rlLoading = (RelativeLayout) mMainView.findViewById(R.id.rlLoading);
        m_incReview = mMainView.findViewById(R.id.incReview);
        m_rlReview = (ActEachDetailReview) mMainView.findViewById(R.id.rlReview);

        // Configures the pull list: it shows a refresh time, has a footer, sends pull events to
        // this fragment and allows load-more until onLoad disables it.
        m_xlvList.setRefreshTime(AppCommonInfo.getCurrentTime());
        m_xlvList.setFooter(true);
        m_xlvList.setXListViewListener(this);
        m_xlvList.setPullLoadEnable(true);
        // Adds a header built from whatever dynamic the controller already holds, so the post
        // shows while replies load. initData replaces this header after every successful load.
        m_xlvList.addHeaderView(initHead());

        m_incReview.setVisibility(View.VISIBLE);
        m_rlReview.setOnCorpusSelectedListener(mOnCorpusSelectedListener);

        // On every touch-down in the list, the keyboard closes and the reply target resets.
        // Returning false lets the list still scroll and receive item clicks.
        m_xlvList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideInputMethod();
                }
                return false;
            }
        });
        m_xlvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is the controller's live reply list, read again on each long-press.
                ArrayList<UserDynamicReply> list = ((DynamicDetailController) getController())
                        .getUserDyReplyList();
                // List positions count the header rows, so a reply's index is position minus 2.
                // Position 2 maps to reply 0, and positions 0 and 1 are ignored. The size check
                // skips positions beyond the loaded replies, such as the footer.
                if (position - 2 >= 0 && list.size() > position - 2) {
                    UserDynamicReply t = list.get(position - 2);
                    // Delete is offered when the viewer wrote the reply or owns the dynamic;
                    // everyone else gets reply only.
                    if (t.getSkyId() == CacheManager.instance().getUser().getSkyId() || getController().getUserDynamic().getSkyId()
                            == CacheManager.instance().getUser().getSkyId()) {
                        toShowDeleteTips(t, true);
                    } else {
                        toShowDeleteTips(t, false);
                    }
                }


                return false;
            }
        });

               m_xlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Same position-to-reply mapping and delete rule as the long-press
                        // handler, triggered by a normal tap.
                        ArrayList<UserDynamicReply> list = ((DynamicDetailController)getController()).getUserDyReplyList();
                        if (position - 2 >= 0 && list.size() > position - 2) {
                            UserDynamicReply t = list.get(position - 2);
                            if (t.getSkyId() == CacheManager.instance().getUser().getSkyId() || getController().getUserDynamic().getSkyId()
                                    == CacheManager.instance().getUser().getSkyId()) {
                                toShowDeleteTips(t, true);
                            } else {
                                toShowDeleteTips(t, false);
                            }
                        }
                    }
                });
        m_rlBtnBack.setOnClickListener(this);

        // The overlay stays visible until the first successful onGetUserDynamicReply hides it. On
        // failures it stays up, and only a toast explains why.
        m_rlLoading.setVisibility(View.VISIBLE);
        // With no cached dynamic, nothing can load, so the user sees a toast and the activity
        // finishes at once.
        if (getController().getUserDynamic() == null) {
            MyToastUtils.showToast(getActivity(), "获取动态详情失败");
            toExitDetail();
        } else {
            reFreshList();
        }
    }

    /**
     * Rebuilds the header on every call, so the like count, reply count and liker list reflect the
     * controller's latest data.
     */
    private void initData() {
        if (mHeadView != null) {
            m_xlvList.removeHeaderView(mHeadView);
            mHeadView = null;
        }
        m_xlvList.addHeaderView(initHead());

        // The adapter is created once and keeps the list reference returned by getUserDyReplyList
        // at that time. Later calls only notify, so new rows appear only if the controller updates
        // that same list object in place.
        if (mAdapter == null) {
            mAdapter = new DynamicDetailFragmentAdapter(getActivity(),
                    ((DynamicDetailController) getController()).getUserDyReplyList(),
                    mAdapterListener);
            m_xlvList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static helper that lays out the likers' avatars as a single horizontal row of fixed-size
     * cells. The row is sized from the number of items rather than from the screen.
     */
    public static void initLovePersonList(Context context, GridView gv,
            ArrayList<GetUserDynamicReplysResponse.LovePerson> lovePer, AdapterView.OnItemClickListener itemListener) {
        if (gv != null) {
            // A null list is treated as empty: zero columns and zero width, with an adapter still
            // attached.
            int size = (lovePer != null) ? lovePer.size() : 0;

            float density = MixHelper.getDensity(context);
            // Each cell takes 33dp plus 9dp of spacing. Example: 5 likers at density 2.0 give a
            // width of 5 × 42 × 2 = 420 px, a column width of 66 px and spacing of 18 px.
            int gridviewWidth = (int) (size * (33 + 9) * density);
            int itemWidth = (int) (33 * density);

            AppCommonInfo.LOGD("DynamicDetailFragment density = " + density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            gv.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
            gv.setColumnWidth(itemWidth); // 设置列表项宽
            gv.setHorizontalSpacing((int) (9 * density)); // 设置列表项水平间距
            gv.setStretchMode(GridView.NO_STRETCH);
            // One column per item keeps every avatar in a single row, given the explicit width set
            // above.
            gv.setNumColumns(size); // 设置列数量=列表集合数
            gv.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
            // The pressed-state selector is a nearly transparent black (alpha 10 out of 255).
            gv.setSelector(new ColorDrawable(Color.argb(10, 0, 0, 0)));

            LovePersonListAdapter adpter = new LovePersonListAdapter(context, lovePer);
            gv.setAdapter(adpter);
            // The item click listener is optional; the avatars stay inert when it is null.
            if (itemListener != null) {
                gv.setOnItemClickListener(itemListener);
            }
        }
    }

    /*
     * 删除和回复
     */
    private ShowTipsDialog<UserDynamicReply> mShowTipsDialogToDelete = null;
    private ShowTipsDialog<UserDynamicReply> mShowTipsDialogToReply = null;
    /**
     * Both dialogs are built lazily on first use and reused afterwards. They share
     * mShowTipsDialogToDRListener, and show(dyReply) hands the chosen reply to that listener. The
     * delete variant lists reply then delete; the reply variant lists reply only.
     */
    private void toShowDeleteTips(UserDynamicReply dyReply, boolean hasDelete) {
        ShowTipsDialog<UserDynamicReply> t = null;
        if (hasDelete == true) {
            if (mShowTipsDialogToDelete == null) {
                mShowTipsDialogToDelete = new ShowTipsDialog<UserDynamicReply>(getActivity(),
                        mShowTipsDialogToDRListener);

                ArrayList<String> list = new ArrayList<String>();
                list.add("回复");
                list.add("删除");
                mShowTipsDialogToDelete.setItem(list, null,
                        "取消");
                mShowTipsDialogToDelete.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
            }
            t = mShowTipsDialogToDelete;
        } else {
            if (mShowTipsDialogToReply == null) {
                mShowTipsDialogToReply = new ShowTipsDialog<UserDynamicReply>(getActivity(),
                        mShowTipsDialogToDRListener);

                ArrayList<String> list = new ArrayList<String>();
                list.add("回复");
                mShowTipsDialogToReply.setItem(list, null,
                        "取消");
                mShowTipsDialogToReply.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
            }
            t = mShowTipsDialogToReply;
        }


        // Both branches assign t, so show is always reached, and the reply passed here comes back
        // in the dialog's click callback.
        if (t != null) {
            t.show(dyReply);
        }
    }

    /*
     * 动态详情处操作 举报和删除
     */
    private ShowTipsDialog<UserDynamic> mShowReportAndDelete = null;
    /**
     * Opens the menu for the dynamic itself. The dialog is built once, and its single item is
     * fixed at that moment from ownership: delete for the owner, report for everyone else.
     */
    protected void toShowReportAndDelete(UserDynamic dy) {
        if (mShowReportAndDelete == null) {
            mShowReportAndDelete = new ShowTipsDialog<UserDynamic>(getActivity(),
                    new ShowTipsDialog.IShowTipsDialogonClick<UserDynamic>() {
                @Override
                public void onClick(ShowTipsDialog.TIPID itemId, UserDynamic mes) {
                    switch (itemId) {
                    case ID_1:
                        // Ownership is checked again at click time, and the item's action follows
                        // this check rather than the label chosen at construction.
                        if (getController().getUserDynamic().getSkyId() == CacheManager.instance()
                            .getUser().getSkyId()) {
                            // The progress dialog stays up until the controller answers through
                            // onDelUserDynamic, which closes the page on success.
                            ProgressDialogUtils.startProgressDialog(getActivity());
                            getController().delUserDynamic(mes.getId());
                        } else {
                            HashMap<String, String> userInfoMap = new HashMap<String, String>();
                            // Opens the report page with sourceType 1 and the dynamic's id as
                            // tipOffId.
                            userInfoMap.put("sourceType", "1");
                            userInfoMap.put("tipOffId", "" + mes.getId());
                            ContainerHelper.launchFragmentToPut(getActivity(), null, TipOffFragment.class, "userInfoMap",
                                    userInfoMap);
                        }
                        break;

                    default:
                        break;
                    }
                }
            });
            ArrayList<String> s = new ArrayList<String>();
            // Only the label depends on ownership; both labels are the first item, so both arrive
            // as ID_1.
            if (getController().getUserDynamic().getSkyId() == CacheManager.instance().getUser().getSkyId()) {
                s.add("删除");
            } else {
                s.add("举报");
            }
            mShowReportAndDelete.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
            mShowReportAndDelete.setItem(s, null, "取消");
        }
        mShowReportAndDelete.show(dy);
    }

    /*
     * 评论的回复和删除操作
     */
    private ShowTipsDialog.IShowTipsDialogonClick<UserDynamicReply> mShowTipsDialogToDRListener =
            new ShowTipsDialog.IShowTipsDialogonClick<UserDynamicReply>() {
        @Override
        public void onClick(ShowTipsDialog.TIPID itemId, UserDynamicReply mes) {
            // ID_1 is the first item, reply, in both comment dialogs. ID_2 exists only in the
            // delete dialog, so it is reached only when delete was offered.
            switch (itemId) {
            case ID_1:
                // The hint and target are set before the input opens. They remain until
                // hideInputMethod clears them, which any touch-down on the list or any controller
                // callback will do.
                m_rlReview.setInputHintText("回复" + mes.getNickName());
                m_replyToSkyId = mes.getSkyId();
                m_replyToNickName = mes.getNickName();

                // Opens the input through entryDynamicDetail, which does so only for dynamic types
                // 0 and 1.
                entryDynamicDetail(getController().getUserDynamic(), 1);
                break;

            case ID_2:
                ProgressDialogUtils.startProgressDialog(getActivity());
                // Sends both the reply id and its recipient's skyId. The progress dialog lasts
                // until onDelUserDynamicReply.
                getController().delUserDynamicReply(mes.getId(), mes.getToSkyId());
                break;

            default:
                break;
            }
        }
    };
    /**
     * Time in milliseconds of the last accepted like click. It starts at 0, so the first click
     * always passes the 3-second check.
     */
    private long mlLikeTimeDelay = 0;
    /**
     * The popup is kept in a field so the click handlers below can dismiss it and the next call
     * can see whether it is still showing.
     */
    private DialogContainerFromXML mDialogContainerFromXML = null;

    /*
     * 动态详情处操作 赞和评论
     */
    protected void toShowLikeAndComment(final UserDynamic dy) {
        // A fresh popup is built only when none exists or the previous one has closed. A call
        // while it is showing does nothing.
        if (mDialogContainerFromXML == null || mDialogContainerFromXML.isShowing() == false) {
            mDialogContainerFromXML = new DialogContainerFromXML(getActivity(),
                    R.layout.dynamicpage_list_item_comdialog);
            mDialogContainerFromXML.EnableBackPressed(true);
            mDialogContainerFromXML.CanceledOnTouchOutside(true);
            WindowManager.LayoutParams lp = mDialogContainerFromXML.getWindow().getAttributes();
            // With bottom-right gravity, lp.x and lp.y are offsets from the right and bottom
            // edges, which is why the touch position is subtracted from the screen size.
            mDialogContainerFromXML.getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            Point p = new Point();
            display.getSize(p);
            // Example: screen 1080×1920, button at (1000, 1500), density 3. Then lp.x = 1080 −
            // 1000 + 6 = 86. lp.y = 1920 − 1500 − 150/2 = 345, since the cast happens before the
            // division by 2.
            lp.x = p.x - touchOnScreenX + (int) (2 * MixHelper.getDensity(getActivity()));
            lp.y = p.y - touchOnScreenY - (int) (50 * MixHelper.getDensity(getActivity())) / 2;
            // The dimmed background is removed so the popup reads as a small menu beside the
            // button.
            mDialogContainerFromXML.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mDialogContainerFromXML.getWindow().setAttributes(lp);
            mDialogContainerFromXML.show();

            RelativeLayout rlLeft = (RelativeLayout) mDialogContainerFromXML
                    .findViewById(R.id.rlLeft);
            TextView tvLike = (TextView) mDialogContainerFromXML
                    .findViewById(R.id.tvLike);
            RelativeLayout rlRight = (RelativeLayout) mDialogContainerFromXML
                    .findViewById(R.id.rlRight);

            // A laudid of 0 means the viewer has not liked the dynamic, so the left button offers
            // like; otherwise it offers cancel.
            if (dy.getLaudid() == 0) {
                tvLike.setText("喜欢");
            } else {
                tvLike.setText("取消");
            }

            rlLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LOGD("DynamicDetailFragment 点赞");
                    long cur = System.currentTimeMillis();
                    // Likes are throttled to one per 3000 ms. Example: a click accepted at t =
                    // 10,000 blocks further clicks until t = 13,000, and clicks in between only
                    // show a toast and keep the popup open.
                    if (cur >= mlLikeTimeDelay + 3000) {
                        mlLikeTimeDelay = cur;
                        ProgressDialogUtils.startProgressDialog(getActivity());
                        // The like or cancel toggles on the server through the controller. The
                        // result comes back in onToLikeOrCancel, which stops the progress dialog.
                        getController().toLikeOrCancel(dy);
                        mDialogContainerFromXML.dismiss();
                    } else {
                        MyToastUtils.showToast(getActivity(), "操作太过频繁");
                    }
                }
            });
            rlRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LOGD("DynamicDetailFragment 评论");
                    // The reply target is cleared first, so the message becomes a top-level
                    // comment on the dynamic and not a reply to an earlier comment.
                    m_replyToSkyId = 0;
                    m_replyToNickName = "";
                    entryDynamicDetail(dy, 1);
                    mDialogContainerFromXML.dismiss();
                }
            });
        }
    }

    /*
     * 初始化推送动态
     */
    @SuppressLint("InflateParams")
    private View initHead() {
        // Inflated with no parent because the view becomes a list header; this is why the
        // InflateParams lint warning is suppressed. The result is stored in mHeadView so initData
        // can remove it later.
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.dynamicpage_list_item, null);

        ImageView mh_imgHeadPhoto = (ImageView) mHeadView.findViewById(R.id.imgHeadPhoto);
        TextView mh_tvName = (TextView) mHeadView.findViewById(R.id.tvName);
        ImageView mh_imgSponsorSex = (ImageView) mHeadView.findViewById(R.id.imgSponsorSex);
        TextView mh_tvSponsorAge = (TextView) mHeadView.findViewById(R.id.tvSponsorAge);
        TextView mh_tvPulishTime = (TextView) mHeadView.findViewById(R.id.tvPulishTime);
        ImageView mh_imgBtnDownArrow = (ImageView) mHeadView.findViewById(R.id.imgBtnDownArrow);
        RelativeLayout mh_rlBtnArrow = (RelativeLayout) mHeadView.findViewById(R.id.rlBtnArrow);
        RelativeLayout mh_rlBottom01 = (RelativeLayout) mHeadView.findViewById(R.id.rlBottom01);
        RelativeLayout mh_rlBottom02 = (RelativeLayout) mHeadView.findViewById(R.id.rlBottom02);
        RelativeLayout mh_rlMid = (RelativeLayout) mHeadView.findViewById(R.id.rlMid);
        RelativeLayout mh_rlMid01 = (RelativeLayout) mHeadView.findViewById(R.id.rlMid01);
        RelativeLayout mh_rlMid02 = (RelativeLayout) mHeadView.findViewById(R.id.rlMid02);
        RelativeLayout mh_rlMid03 = (RelativeLayout) mHeadView.findViewById(R.id.rlMid03);
        RelativeLayout mh_rlMid04 = (RelativeLayout) mHeadView.findViewById(R.id.rlMid04);
        TextView mh_tvDistance = (TextView) mHeadView.findViewById(R.id.tvDistance);
        TextView mh_tvLikeCnt = (TextView) mHeadView.findViewById(R.id.tvLikeCnt);
        TextView mh_tvCommentCnt02 = (TextView) mHeadView.findViewById(R.id.tvCommentCnt02);
        ImageView mh_imgBtnToLikeComment = (ImageView) mHeadView.findViewById(R.id.imgBtnToLikeComment);
        TextView mh_tvMid01 = (TextView) mHeadView.findViewById(R.id.tvMid01);
        TextView mh_tvMid02 = (TextView) mHeadView.findViewById(R.id.tvMid02);
        RelativeLayout mh_rlCirclePhotoList = (RelativeLayout) mHeadView.findViewById(R.id.rlCirclePhotoList);
        DynamicEachShowPhotosGridView mh_gvMid02Photos =
                (DynamicEachShowPhotosGridView) mHeadView.findViewById(R.id.gvMid02Photos);
        TextView mh_tvMid03 = (TextView) mHeadView.findViewById(R.id.tvMid03);
        RelativeLayout mh_rlMidCircle = (RelativeLayout) mHeadView.findViewById(R.id.rlMidCircle);
        ImageView mh_imgMid03CircleCover = (ImageView) mHeadView.findViewById(R.id.imgMid03CircleCover);
        TextView mh_tvMid03CircleName = (TextView) mHeadView.findViewById(R.id.tvMid03CircleName);
        TextView mh_tvMid03CircleBref = (TextView) mHeadView.findViewById(R.id.tvMid03CircleBref);
        RelativeLayout mh_rlLovePerson = (RelativeLayout) mHeadView.findViewById(R.id.rlLovePerson);
        TextView mh_tvLovePersonCnt = (TextView) mHeadView.findViewById(R.id.tvLovePersonCnt);
        GridView mh_gvLovePerson = (GridView) mHeadView.findViewById(R.id.gvLovePerson);

        /**
         *  初始化基本信息
         */
        UserDynamic userDynamic = getController().getUserDynamic();
        // A type of −1 stands for a missing dynamic. Like any type other than 0, 1 or 2, it falls
        // into the branch that hides everything and clears the listeners.
        int type = -1;
        if (userDynamic != null) {
            type = userDynamic.getType();
        }

        // 该用户的动态是否删除了
        if (userDynamic != null && (type == 0 || type == 1 || type == 2)) {
            // The image options depend on sex: 1 selects option set 1, and any other value selects
            // set 2.
            ImageLoader.getInstance().displayImage(MyPictureDetailUtils
                    .adapterImageUrl(userDynamic.getHeadUrl(), 1, mh_imgHeadPhoto),
                    mh_imgHeadPhoto,
                    CacheManager.instance().setImageOptions(userDynamic.getSex() == 1 ? 1 : 2));
            mh_imgHeadPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click reads the controller's current dynamic, not the one captured while
                    // the header was built, and applies the same own-profile versus other-profile
                    // rule as reply avatars.
                    long skyId = getController().getUserDynamic().getSkyId();
                    if (skyId == CacheManager.instance().getUser().getSkyId()) {
                        if (AppCommonInfo.getOtherCanEnterMyPage()) {
                            HashMap<String, String> userInfoMap = new HashMap<String, String>();
                            userInfoMap.put("hasBackBtn", "true");
                            ContainerHelper.launchFragmentToPut(getActivity(), null, MeFragment.class, "userInfoMap",
                                    userInfoMap);
                        }
                    } else {
                        HashMap<String, String> userInfoMap = new HashMap<String, String>();
                        userInfoMap.put("skyId", "" + skyId);
                        ContainerHelper.launchFragmentToPut(getActivity(), null, PersonFragment.class, "userInfoMap",
                                userInfoMap);
                    }
                }
            });

            mh_tvName.setText(userDynamic.getNickName());
            if (userDynamic.getSex() == 1) {
                mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_male);
            } else {
                mh_imgSponsorSex.setImageResource(R.drawable.nearby_activity_sex_female);
            }
            // Age comes from the birthday, and the relative publish time comes from the create
            // time, both through MixHelper.
            mh_tvSponsorAge.setText("" + MixHelper.getAgeForInt(userDynamic.getBirthday()));
            mh_tvPulishTime.setText(MixHelper.getPublishTime(userDynamic.getCreateTime()));

            mh_rlBtnArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow opens the report/delete menu for the current dynamic.
                    toShowReportAndDelete(getController().getUserDynamic());
                }
            });

            // Only the second bottom bar, with distance, likes and replies, is used on this page.
            mh_rlBottom01.setVisibility(View.GONE);
            mh_rlBottom02.setVisibility(View.VISIBLE);

            double lDistance = MixHelper
                    .getTrueValueOfDistance(userDynamic.getDistance());
            // A negative distance from getTrueValueOfDistance hides the label. Otherwise it shows
            // with 2 decimal places.
            if (lDistance >= 0) {
                mh_tvDistance.setVisibility(View.VISIBLE);

                mh_tvDistance.setText("" + MixHelper.formatDistanceToString(lDistance, 2));
            } else {
                mh_tvDistance.setVisibility(View.GONE);
            }

            mh_tvLikeCnt.setText("" + userDynamic.getCountlaud());
            mh_tvCommentCnt02.setText("" + userDynamic.getReplyNum());
            mh_imgBtnToLikeComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's on-screen position is stored before the popup opens, because
                    // toShowLikeAndComment anchors the popup to it.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    touchOnScreenX = location[0];
                    touchOnScreenY = location[1];

                    toShowLikeAndComment(getController().getUserDynamic());
                }
            });

            /*************************************************
             * 中间部分，主要显示动态的内容 中间部分详细如下： 中间部分1->(type=0文字类型)
             * 中间部分2->(type=1图片评论类型和图片分享类型) 中间部分3->(type=2圈子推荐类型)
             *************************************************/
            mh_rlMid01.setVisibility(View.GONE);
            // Default visibility by type. The type 0 branch below overrides it, choosing mid01 for
            // text only or mid02 for text with photos.
            mh_rlMid02.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
            mh_rlMid03.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
            mh_rlMid04.setVisibility(type == 3 ? View.VISIBLE : View.GONE);

            String person = "Person";
            // The label passed to each PhotosAttr is "other" when the author matches PrefManager's
            // last skyId, and "Person" otherwise.
            if (userDynamic.getSkyId() == PrefManager.instance().getLastSkyId()) {
                person = "other";
            }
            if (type == 0) {
                /*
                 * 中间部分1->(type=0文字类型) 分为 仅文字；文字和照片
                 */
                if (userDynamic.getPhotos() != null && userDynamic.getPhotos().size() != 0) {
                    /*
                     * 文字和照片
                     */
                    mh_rlMid01.setVisibility(View.GONE);
                    // Text with photos reuses the type 1 layout (mid02) and its photo grid instead
                    // of the text-only block.
                    mh_rlMid02.setVisibility(View.VISIBLE);
                    mh_tvMid02.setText(userDynamic.getContent());
                    mh_rlCirclePhotoList.setVisibility(View.VISIBLE);
                    ArrayList<PhotosGridView.PhotosAttr> list = new ArrayList<PhotosGridView.PhotosAttr>();
                    // One PhotosAttr for each photo URL, all using the same fixed values 0 and 7
                    // together with the author's skyId.
                    for (String s : userDynamic.getPhotos()) {
                        list.add(new PhotosGridView.PhotosAttr(0, s,
                                person, 7, userDynamic.getSkyId()));
                    }
                    mh_gvMid02Photos.initData(list);
                } else {
                    /*
                     * 仅文字
                     */
                    mh_rlMid01.setVisibility(View.VISIBLE);
                    mh_rlMid02.setVisibility(View.GONE);
                    mh_tvMid01.setText(userDynamic.getContent());
                    mh_rlCirclePhotoList.setVisibility(View.GONE);
                }

            } else if (type == 1) {
                /*
                 * 中间部分2->(type=1图片评论类型和图片分享类型)
                 * 显示内容中的标题和图片
                 */
                UserDynamic.UdyType1 map = (UserDynamic.UdyType1) userDynamic.getContentTrueValue();
                // A missing type 1 payload leaves an empty title and a hidden photo area. A null
                // title becomes empty text rather than stale text.
                if (map != null) {
                    if (map.getTitle() != null) {
                        mh_tvMid02.setText(map.getTitle());
                    } else {
                        mh_tvMid02.setText("");
                    }

                    // The single photo shows only for a non-null, non-empty URL.
                    if (map.getUrl() != null && !"".equals(map.getUrl())) {
                        mh_rlCirclePhotoList.setVisibility(View.VISIBLE);
                        ArrayList<PhotosGridView.PhotosAttr> list = new ArrayList<PhotosGridView.PhotosAttr>();
                        list.add(new PhotosGridView.PhotosAttr(0, map.getUrl(),
                                person, 7, userDynamic.getSkyId()));

                        mh_gvMid02Photos.initData(list);
                    } else {
                        mh_rlCirclePhotoList.setVisibility(View.GONE);
                    }
                } else {
                    mh_tvMid02.setText("");
                    mh_rlCirclePhotoList.setVisibility(View.GONE);
                }

            } else if (type == 2) {
                /*
                 * 中间部分3->(type=2圈子推荐类型)

                 */
                UserDynamic.UdyType2 map = (UserDynamic.UdyType2) userDynamic.getContentTrueValue();
                // Without a type 2 payload, both the title and the circle card are hidden, leaving
                // an empty mid03 block.
                if (map == null) {
                    mh_tvMid03.setVisibility(View.GONE);
                    mh_rlMidCircle.setVisibility(View.GONE);
                } else {
                    mh_tvMid03.setVisibility(View.VISIBLE);
                    mh_rlMidCircle.setVisibility(View.VISIBLE);
                    mh_tvMid03.setText(map.getTitle());
                    ImageLoader.getInstance().displayImage(
                            MyPictureDetailUtils.adapterImageUrl(map.getCover(), 1, mh_imgMid03CircleCover),
                            mh_imgMid03CircleCover,
                            CacheManager.instance().setImageOptions(3));
                    mh_tvMid03CircleName.setText(map.getCirclename());
                    mh_tvMid03CircleBref.setText(map.getBrief());
                }
            }

            if (type == 2) {
                // A tap on the circle card opens CircleDetailFragment using the dynamic's joinid
                // as circleId. The dynamic is read again at click time and skipped if it is null.
                mh_rlMid03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserDynamic userDyn = getController().getUserDynamic();
                        if (userDyn != null) {
                            HashMap<String, String> userInfoMap = new HashMap<String, String>();
                            userInfoMap.put("circleId", "" + userDyn.getJoinid());
                            ContainerHelper.launchFragmentToPut(getActivity(), null, CircleDetailFragment.class,
                                    "userInfoMap",
                                    userInfoMap);
                        }
                    }
                });
            } else {
                mh_rlMid03.setOnClickListener(null);
            }

            /*************************************************
             * 底部信息：喜欢这条动态的约友列表--【RelativeLayout】
             *************************************************/
            ArrayList<GetUserDynamicReplysResponse.LovePerson> lovePerList = ((DynamicDetailController) getController())
                    .getLaudUserList();
            // The liker row shows only when the controller has a non-empty liker list. Its count
            // label uses the dynamic's countlaud, not the list size, so the count can exceed the
            // avatars shown.
            if (userDynamic != null && lovePerList != null && lovePerList.size() != 0) {
                mh_tvLovePersonCnt.setText("" + userDynamic.getCountlaud());

                initLovePersonList(getActivity(), mh_gvLovePerson, lovePerList,
                        new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        LOGD("position = " + position + "点下");

                        // The index is checked against the liker list as it is at click time,
                        // which may have changed since the header was built.
                        if (((DynamicDetailController) getController()).getLaudUserList() != null && ((DynamicDetailController) getController())
                                .getLaudUserList().size() > position) {
                            GetUserDynamicReplysResponse.LovePerson lp = ((DynamicDetailController) getController()).getLaudUserList().get(
                                    position);
                            if (lp != null) {
                                long skyId = lp.getSkyid();
                                if (skyId == CacheManager.instance().getUser().getSkyId()) {
                                    if (AppCommonInfo.getOtherCanEnterMyPage()) {
                                        HashMap<String, String> userInfoMap = new HashMap<String, String>();
                                        userInfoMap.put("hasBackBtn", "true");
                                        ContainerHelper.launchFragmentToPut(getActivity(), null, MeFragment.class,
                                                "userInfoMap",
                                                userInfoMap);
                                    }
                                } else {
                                    HashMap<String, String> userInfoMap = new HashMap<String, String>();
                                    userInfoMap.put("skyId", "" + skyId);
                                    ContainerHelper.launchFragmentToPut(getActivity(), null, PersonFragment.class,
                                            "userInfoMap",
                                            userInfoMap);
                                }
                            }
                        }
                    }
                });
                mh_rlLovePerson.setVisibility(View.VISIBLE);
                // Tapping the whole liker row opens the full liker list with typeid 0 and the
                // current dynamic id.
                mh_rlLovePerson.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> userInfoMap = new HashMap<String, String>();
                        userInfoMap.put("typeid", "0");
                        userInfoMap.put("dynamicid", "" + getController().getUserDynamicId());
                        ContainerHelper.launchFragmentToPut(getActivity(), null, LovePersonListFragment.class, "userInfoMap",
                                userInfoMap);
                    }
                });
            } else {
                mh_rlLovePerson.setOnClickListener(null);
                mh_rlLovePerson.setVisibility(View.GONE);
            }

        } else {/* 该约友这条动态已经被删除 */
            // Deleted or unsupported dynamic: every interactive part loses its listener and every
            // content section is hidden, leaving only the header's static layout.
            mh_imgBtnDownArrow.setOnClickListener(null);
            mh_rlBtnArrow.setOnClickListener(null);
            mh_imgHeadPhoto.setOnClickListener(null);
            mh_imgBtnToLikeComment.setOnClickListener(null);
            mh_rlMid03.setOnClickListener(null);
            mh_rlLovePerson.setOnClickListener(null);

            mh_rlBottom01.setVisibility(View.GONE);
            mh_rlBottom02.setVisibility(View.GONE);

            // 中间部分：约友动态的信息--【RelativeLayout】
            mh_rlMid01.setVisibility(View.GONE);
            mh_rlMid02.setVisibility(View.GONE);
            mh_rlMid03.setVisibility(View.GONE);
            mh_rlMid04.setVisibility(View.GONE);

            // 底部信息：喜欢这条动态的约友列表--【RelativeLayout】
            mh_rlLovePerson.setVisibility(View.GONE);
        }
        return mHeadView;
    }

    /*
     * 隐藏输入法
     */
    public void hideInputMethod() {
        // Besides closing the keyboard, this restores the default hint and clears the reply
        // target. Any later send is therefore a top-level comment until a reply is chosen again.
        m_rlReview.setInputHintText("150字以内");
        m_replyToSkyId = 0;
        m_replyToNickName = "";
        m_rlReview.hideInputMethod();
    }

    /**
     * 停止刷新或更多之后的操作
     */
    private void onLoad() {
        // Ends both pull animations, then allows load-more again unless the controller reported
        // the last page through onLoadOver.
        m_xlvList.stopRefresh();
        m_xlvList.stopLoadMore();

        m_xlvList.setPullLoadEnable(!m_bLoadOver);
        m_xlvList.setRefreshTime(AppCommonInfo.getCurrentTime());
    }

    /**
     * 重新刷新列表数据
     */
    private void reFreshList() {
        // Asks the controller for the first page again. The result arrives in
        // onGetUserDynamicReply.
        getController().toRefreshList();
    }

    /**
     * 请求更多列表数据
     */
    private void getMoreList() {
        // Asks the controller for the next page. The answer comes through the same
        // onGetUserDynamicReply callback as a refresh.
        getController().toMoreList();
    }

    @Override
    public void onRefresh() {
        reFreshList();
    }

    @Override
    public void onLoadMore() {
        getMoreList();
    }

    /*
     * 回调控制器的函数
     */
    public DynamicDetailController.IDynamicDetailControllerListener mListener = new DynamicDetailController.IDynamicDetailControllerListener() {
        @Override
        public void onNetFailed() {
            // Network failure: the progress dialog stops, the pull state ends, the keyboard closes
            // with the reply target cleared, and a toast appears. The loading overlay stays if
            // nothing has loaded yet.
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            hideInputMethod();
            MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
        }

        @Override
        public void onGetUserDynamicReply(boolean result, String msg) {
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            hideInputMethod();

            if (result) {
                // A successful response that leaves the controller's dynamic id at 0 is still
                // reported as a failure to load the detail, and the list is not rebuilt.
                if (getController().getUserDynamicId() == 0) {
                    MyToastUtils.showToast(getActivity(), "获取动态详情失败");
                } else {
                    // Hides the loading overlay on the first good load only, then rebuilds the
                    // header and the reply rows.
                    if (m_bPageLoadOK == false) {
                        m_bPageLoadOK = true;
                        m_rlLoading.setVisibility(View.GONE);
                    }
                    initData();
                }
            } else {
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onReplyUserDynamic(boolean result, String msg) {
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            hideInputMethod();

            if (result) {
                // After a successful send, the input is emptied and the default hint restored;
                // initData then shows the new reply.
                m_rlReview.setInputMessageTextToString("");
                m_rlReview.setInputHintText(mInputCommentHint);
                initData();
            } else {
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onDelUserDynamicReply(boolean result, String msg) {
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            hideInputMethod();
            if (result) {
                MyToastUtils.showToast(getActivity(), "删除用户评论成功");
                initData();
            } else {
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onLoadOver(boolean over) {
            // Only records the flag. It takes effect at the next onLoad.
            m_bLoadOver = over;
        }

        @Override
        public void onDelUserDynamic(boolean result, String msg) {
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            hideInputMethod();
            if (result) {
                MyToastUtils.showToast(getActivity(), "动态删除成功");
                // Once the dynamic is deleted there is nothing left to show, so the page closes.
                toExitDetail();
            } else {
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onToLikeOrCancel(boolean result, String msg) {
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            hideInputMethod();
            if (result) {
                // laudid is read after the toggle: 0 means the like was just removed, and non-zero
                // means it was just added.
                if (getController().getUserDynamic().getLaudid() == 0) {
                    MyToastUtils.showToast(getActivity(), "取消成功");
                } else {
                    MyToastUtils.showToast(getActivity(), "喜欢成功");
                }
                // Rebuilding the header refreshes the like count and the liker avatars.
                initData();
            } else {
                MyToastUtils.showToast(getActivity(), msg);
            }
        }
    };

    private ActEachDetailReview.OnCorpusSelectedListener mOnCorpusSelectedListener =
            new ActEachDetailReview.OnCorpusSelectedListener() {
        // Emoji selection and deletion need no work here; only sendMessage acts.
        @Override
        public void onCorpusSelected(ChatEmoji emoji) {
        }

        @Override
        public void onCorpusDeleted() {
        }

        @Override
        public void sendMessage(String msg) {
            LOGD("DynamicDetailFragment sendMessage : " + msg);
            // The reply is built from the current dynamic and the logged-in user cached in
            // CacheManager.
            UserDynamic userDynamic = getController().getUserDynamic();

            UserDynamicReply userDynamicReply = new UserDynamicReply();
            userDynamicReply.setSkyId(CacheManager.instance().getUser().getSkyId());
            userDynamicReply.setContent(msg);
            userDynamicReply.setDynamicId(userDynamic.getId());

            // The nickname alone decides whether this is a reply. An empty or null nickname sends
            // toSkyId 0 even if m_replyToSkyId is set.
            if (m_replyToNickName == null || "".equals(m_replyToNickName)) {
                userDynamicReply.setToSkyId(0);
                userDynamicReply.setToNickName("");
            } else {
                userDynamicReply.setToSkyId(m_replyToSkyId);
                userDynamicReply.setToNickName(m_replyToNickName);
            }

            userDynamicReply.setNickName(CacheManager.instance().getUser().getNickName());
            userDynamicReply.setHeadUrl(CacheManager.instance().getUser().getHeadUrl());

            // The dynamic's first photo, or an empty string when there are none, is attached to
            // the reply as dynFirstImg.
            ArrayList<String> photos = userDynamic.getPhotos();
            String firstImg = "";
            if (photos != null && photos.size() != 0) {
                firstImg = photos.get(0);
            }
            userDynamicReply.setDynFirstImg(firstImg);

            ProgressDialogUtils.startProgressDialog(getActivity());
            // The dynamic owner's skyId is passed along with the reply. The progress dialog stays
            // until onReplyUserDynamic.
            getController().replyUserDynamic(userDynamicReply, userDynamic.getSkyId());
        }
    };


    /*
     * 自定义得好友评论列表
     */
    public static class DynamicDetailFragmentAdapter extends BaseAdapter {
        /**
         * The only clickable part of a row that the adapter reports back is the avatar.
         */
        public enum ITEM_ID {
            HEAD,
        }

        private Context mContext = null;
        private LayoutInflater inflater = null;
        private ArrayList<UserDynamicReply> mList = null;

        public DynamicDetailFragmentAdapter(Context context,
                ArrayList<UserDynamicReply> list, IDynamicDetailFragmentAdapter listener) {
            this.mContext = context;
            this.mList = list;
            this.mAdapterListener = listener;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions outside the list return null instead of throwing.
            return (mList != null && mList.size() > position) ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids are not stable across list changes.
            return position;
        }

        IDynamicDetailFragmentAdapter mAdapterListener = null;

        public interface IDynamicDetailFragmentAdapter {
            void onClick(ITEM_ID id, UserDynamicReply dyReply);
        }

        class ViewHolder {
            ImageView mh_imgHeadPhoto;
            TextView mh_tvCreateTime;
            TextView mh_tvName;
            TextView mh_tvContext;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            final UserDynamicReply each;
            // Views are inflated and looked up once for each recycled row; reused rows get their
            // holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.dynamicdetailpage_list_item, parent, false);
                viewHolder.mh_imgHeadPhoto = (ImageView) convertView.findViewById(R.id.imgHeadPhoto);
                viewHolder.mh_tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
                viewHolder.mh_tvName = (TextView) convertView.findViewById(R.id.tvName);
                viewHolder.mh_tvContext = (TextView) convertView.findViewById(R.id.tvContext);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // This row is not bounds-checked like getItem; it relies on the ListView asking only
            // for positions below getCount.
            each = mList.get(position);
            if (each != null) {
                ImageLoader.getInstance()
                .displayImage(
                        MyPictureDetailUtils.adapterImageUrl(each.getHeadUrl(), 1,
                                viewHolder.mh_imgHeadPhoto),
                        viewHolder.mh_imgHeadPhoto,
                        CacheManager.instance().setImageOptions(2));

                viewHolder.mh_tvCreateTime
                .setText(MixHelper.getPublishTime(each.getCreateTime()));
                viewHolder.mh_tvName.setText(each.getNickName());

                // MixHelper.getUserComment combines the recipient's nickname and the reply text,
                // using the given color resource.
                viewHolder.mh_tvContext.setText(
                        MixHelper.getUserComment(mContext, each.getToNickName(),
                                each.getContent(), R.color.fragment_text_actaddress));
                // The listener is set again on every bind because rows are recycled. The final
                // field `each` ties each click to the reply currently shown in that row.
                viewHolder.mh_imgHeadPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mAdapterListener != null) {
                            mAdapterListener.onClick(ITEM_ID.HEAD, each);
                        }
                    }
                });
            } else {
                // A null entry removes the avatar listener, so a recycled row cannot report a
                // previous reply.
                viewHolder.mh_imgHeadPhoto.setOnClickListener(null);
            }

            return convertView;
        }
    };
}
