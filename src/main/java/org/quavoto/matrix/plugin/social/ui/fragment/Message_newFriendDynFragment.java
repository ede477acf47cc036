/*
 * Shows a page of friend dynamics: a pull-to-refresh list of friend posts from
 * Message_newFriendDynController, with a bar that counts new replies. The fragment asks the
 * controller to refresh, load more, count replies, or like/cancel, and the controller answers
 * through mListener. Those callbacks stop the list indicators and redraw the list through
 * initData. Row clicks come in through mAdapterListener or the list's item listener and open
 * activity, circle, dynamic-detail, reply or report pages. Before it opens an activity or circle
 * page, the fragment keeps that item in a field and in AppCacheManager, and onResume writes those
 * values back into the matching list entry.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.Message_newFriendDynController;
import org.quavoto.matrix.plugin.social.controller.Message_newFriendDynController.IMessage_newFriendDynController;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.ui.fragment.DynamicFragment.DynamicFragmentAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.DynamicFragment.DynamicFragmentAdapter.CHILD_CLICK;
import org.quavoto.matrix.plugin.social.ui.fragment.find.PartDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.ui.view.XListView.IXListViewListener;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog.IShowTipsDialogonClick;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog.SHOW_GRAVITY;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog.TIPID;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 新的好友动态
 * 【消息】-【好友动态】 

 */
public class Message_newFriendDynFragment extends SFragment<Message_newFriendDynController> implements View.OnClickListener,
        IXListViewListener, IBackPressedListener {
    private static final String TAG = "FriendDynamicFragment ";
    
    private View mMainView = null;
    private XListView m_xlvList = null;
    private RelativeLayout m_rlReplyCnt = null;
    private ImageView m_imgReplyPhoto = null;
    private TextView m_tvReplyPhoto = null;
    
    private DynamicFragmentAdapter mAdapter = null;
    /**
     * Set by the controller's onLoadOver callback; onLoad turns pull-to-load-more off while this
     * is true.
     */
    private boolean m_bLoadOver = false;
    
    /**
     * False until the first successful refresh, and reset to false in initWidgets.
     */
    private boolean m_bPageLoad = false;
    
    /**
     * Hold the activity or circle last opened from this list, so onResume can copy their values
     * back into the matching entry; both are cleared after that write-back and in onDestroy.
     */
    private ActDetailSingle mActDetailSingle = null;
    private Circle mCircleDetail = null;
    
    /**
     * 列表项中各部分的点击处理
     */
    public DynamicFragmentAdapter.IDynamicFragmentAdapter mAdapterListener = new DynamicFragmentAdapter.IDynamicFragmentAdapter() {

        @Override
        public void onClickItem(CHILD_CLICK id, UserDynamic dy) {
            // Maps each clickable part of a row to an action. BODY passes part = false, so a type
            // 2 item opens as a plain dynamic. CIRCLE and ACTIVITY pass part = true, so a type 2
            // item opens its circle. Type 3 items open their activity page either way.
            switch (id) {
            case BODY:
                entryDynamicDetail(dy, false);
                break;
            case EXTEND:
                toShowLikeAndComment(dy);
                break;
            case ARROW:
                toShowReportAndDelete(dy);
                break;
            case CIRCLE:
                entryDynamicDetail(dy, true);
                break;
            case ACTIVITY:
                entryDynamicDetail(dy, true);
                break;
            }
        }
    };
    
    /**
     * 控制器回调
     */
    public IMessage_newFriendDynController mListener = new IMessage_newFriendDynController() {
        @Override
        public void onNetFailed() {
            // Ends the progress dialog and the list's refresh and load-more animations before the
            // toast, so the list is not left spinning.
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
        }

        @Override
        public void onFriendDynamic() {
            // Unlike the other result callbacks, this one leaves the progress dialog alone; it
            // only stops the list indicators and redraws.
            onLoad();
            initData();
        }

        @Override
        public void onGetNewUserReplys(boolean result, String msg, int total, String headUrl) {
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            if (result) {
                LOGD("FriendDynamicFragment onGetNewUserReplys START total = " + total);
                // A positive total shows the bar; for example, total = 3 gives the text 3条新回复.
                // Zero or less hides the bar. The head image is loaded only when a URL was
                // returned.
                if (total > 0) {
                    m_rlReplyCnt.setVisibility(View.VISIBLE);
                    m_tvReplyPhoto.setText(new StringBuilder(String.valueOf(total)).append("条新回复").toString());
                    if (headUrl != null) {
                        // 显示图片
                        ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(headUrl, 1, m_imgReplyPhoto), m_imgReplyPhoto, CacheManager
                                .instance().setImageOptions(3));
                    }
                } else {
                    m_rlReplyCnt.setVisibility(View.GONE);
                }
            } else {
                // 获取新回复失败
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onRefreshFriendDynamic(boolean result, String msg) {
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            if (result) {
                // The reply bar's click listener is registered once more, on the first successful
                // refresh only, guarded by m_bPageLoad.
                if (!m_bPageLoad) {
                    m_bPageLoad = true;
                    m_rlReplyCnt.setOnClickListener(Message_newFriendDynFragment.this);
                }
                initData();
            } else {
                // 更新列表失败
                MyToastUtils.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onLoadOver(boolean over) {
            // Stored here and applied by the next onLoad call, not right away.
            m_bLoadOver = over;
        }

        @Override
        public void onToLikeOrCancel(boolean result, String msg, UserDynamic dy) {
            ProgressDialogUtils.stopProgressDialog();
            onLoad();
            if (result) {
                // The toast depends on the item's state after the request: laudid 0 means it is no
                // longer liked, so the action was a cancel; any other value means a like.
                if (dy.getLaudid() == 0) {
                    MyToastUtils.showToast(getActivity(), "取消成功");
                } else {
                    MyToastUtils.showToast(getActivity(), "喜欢成功");
                }
                initData();
            } else {
                // 喜欢或取消失败
                MyToastUtils.showToast(getActivity(), msg);
            }
        }
    };
    /**
     * Time in milliseconds of the last like/cancel request that was sent; it limits requests to
     * one per 3000 ms.
     */
    private long mlLikeTimeDelay = 0L;
    /**
     * Created anew each time the like/comment popup opens; while it is showing, a second popup is
     * not opened.
     */
    private DialogContainerFromXML mDialogContainerFromXML = null;
    /**
     * Built on first use and reused for every item; the item to act on is passed to show().
     */
    private ShowTipsDialog<UserDynamic> mShowReportAndDelete = null;
    /**
     * True until the first onResume, which skips reloading because onCreateView has already
     * started a load.
     */
    private boolean m_bFirstInit = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlBtnBack:
            onBackPressed();
            break;
        case R.id.rlReplyCnt:
            // 回复
            ContainerHelper.launchFragment(getActivity(), null, FriendDynamicReplyFragment.class);
            break;
        }
    }

    /**
     * Opens the page for one dynamic by its type. Type 3 always goes to an activity page, and type
     * 2 goes to a circle page only when part is true. Every other case, including type 2 with part
     * false, is handed through CacheManager to DynamicDetailFragment. A null dy does nothing.
     */
    protected void entryDynamicDetail(UserDynamic dy, int type, boolean part) {
        if (dy != null) {
            if (dy.getType() == 3) {
                // The activity bean is copied from the item's parsed content, kept in
                // mActDetailSingle and put in AppCacheManager before navigation. If the content is
                // null, the field is cleared and nothing opens.
                mActDetailSingle = new ActDetailSingle();
                UserDynamic.UdyType3 act = null;
                mActDetailSingle.setActivityid(dy.getJoinid());
                act = (UserDynamic.UdyType3) dy.getContentTrueValue();
                if (act == null) {
                    mActDetailSingle = null;
                    return;
                }
                mActDetailSingle.setActivityname(act.getActivityname());
                try {
                    // A participant count that does not parse as an integer is stored as 50.
                    mActDetailSingle.setActivictynum(Integer.valueOf(act.getActivictynum()));
                } catch (Exception e) {
                    mActDetailSingle.setActivictynum(50);
                }
                mActDetailSingle.setActivitycost(act.getActivitycost());
                mActDetailSingle.setStarttime(act.getStarttime());
                mActDetailSingle.setActivitylocale(act.getActivitylocale());
                mActDetailSingle.setActivityimg(act.getActivityimg());
                mActDetailSingle.setLooknum(act.getLooknum());
                mActDetailSingle.setCommentnum(act.getCommentnum());
                mActDetailSingle.setRegistrationnum(act.getRegistrationnum());
                mActDetailSingle.setActivityexplain(act.getActivityexplain());
                mActDetailSingle.setTarget(act.getTarget());
                AppCacheManager.instance().setmFriendDynamicActDetailSingle(mActDetailSingle);
                try {
                    // A count of 2 opens ActEachdetailFragment, and any other count opens
                    // PartDetailsFragment, both given joinid under activityId. If the count text
                    // does not parse, for example "abc", the exception is caught and no page
                    // opens, though the bean is already cached.
                    if (Integer.valueOf(act.getActivictynum()) == 2) { //两人活动是单独回复列表
                        ContainerHelper.launchFragmentToPut(getActivity(), null, ActEachdetailFragment.class, "activityId", dy.getJoinid());
                    } else { //活动详情
                        ContainerHelper.launchFragmentToPut(getActivity(), null, PartDetailsFragment.class, "activityId", dy.getJoinid());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else if (part && dy.getType() == 2) {
                // The circle id starts as joinid and is replaced by -189 when the parsed circle's
                // status is not 1; if reading the status throws, the original id is kept.
                int id = (int) dy.getJoinid();
                try {
                    UserDynamic.UdyType2 cir = (UserDynamic.UdyType2) dy.getContentTrueValue();
                    if (cir.getStatus() != 1) {
                        // 该圈不存在
                        id = -189;
                    }
                } catch (Exception e) {
                    // 内容解析失败时仍按原圈子id进入
                } finally {
                    // Runs after the status check whether or not it threw. It caches the circle
                    // bean and passes the id, as a string, in a map under circleId.
                    mCircleDetail = new Circle();
                    UserDynamic.UdyType2 cir = (UserDynamic.UdyType2) dy.getContentTrueValue();
                    mCircleDetail.setId(cir.getId());
                    mCircleDetail.setCircleName(cir.getCirclename());
                    mCircleDetail.setCover(cir.getCover());
                    mCircleDetail.setBrief(cir.getBrief());
                    mCircleDetail.setStatus(cir.getStatus());
                    AppCacheManager.instance().setmFriendDynamicCircleDetail(mCircleDetail);
                    HashMap<String, String> userInfoMap = new HashMap<String, String>();
                    userInfoMap.put("circleId", new StringBuilder(String.valueOf(id)).toString());
                    ContainerHelper.launchFragmentToPut(getActivity(), null, CircleDetailFragment.class, "userInfoMap", userInfoMap);
                }
            } else {
                // A plain dynamic is handed over through CacheManager rather than as a fragment
                // argument.
                CacheManager.instance().setmUserDynamic(dy);
                // 启动新的Fragment
                ContainerHelper.launchFragment(getActivity(), null, DynamicDetailFragment.class);
            }
        }
    }

    /**
     * Entry point for row clicks; delegates with type 0.
     */
    protected void entryDynamicDetail(UserDynamic dy, boolean part) {
        entryDynamicDetail(dy, 0, part);
    }

    protected void toShowLikeAndComment(final UserDynamic dy) {
        if (mDialogContainerFromXML != null && mDialogContainerFromXML.isShowing()) {
            // 已经显示了
        } else {
            mDialogContainerFromXML = new DialogContainerFromXML(getActivity(), R.layout.dynamicpage_list_item_comdialog);
            mDialogContainerFromXML.EnableBackPressed(true);
            mDialogContainerFromXML.CanceledOnTouchOutside(true);
            WindowManager.LayoutParams lp = mDialogContainerFromXML.getWindow().getAttributes();
            // With BOTTOM|RIGHT gravity, lp.x and lp.y act as offsets from the right and bottom
            // edges, so the popup's corner is placed relative to the touch point the adapter
            // recorded.
            mDialogContainerFromXML.getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            
            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            
            Point p = new Point();
            display.getSize(p);
            // Example: on a 1080x1920 screen with the touch at (900, 1000) and density 3, x = 1080
            // - 900 + 6 = 186 and y = 1920 - 1000 - 150/2 = 845.
            lp.x = p.x - mAdapter.getTouchOnScreenX() + (int) (2 * MixHelper.getDensity(getActivity()));
            lp.y = p.y -mAdapter.getTouchOnScreenY() - (int) (50 * MixHelper.getDensity(getActivity()))/2;
            
            // The dim is cleared so the list stays fully visible behind the popup.
            mDialogContainerFromXML.getWindow().clearFlags(LayoutParams.FLAG_DIM_BEHIND);
            mDialogContainerFromXML.getWindow().setAttributes(lp);
            mDialogContainerFromXML.show();
            RelativeLayout rlLeft = (RelativeLayout) mDialogContainerFromXML.findViewById(R.id.rlLeft);
            TextView tvLike = (TextView) mDialogContainerFromXML.findViewById(R.id.tvLike);
            RelativeLayout rlRight = (RelativeLayout) mDialogContainerFromXML.findViewById(R.id.rlRight);
            // The label follows the current state: laudid 0 offers 喜欢, and any other value offers
            // 取消.
            if (dy.getLaudid() == 0) {
                tvLike.setText("喜欢");
            } else {
                tvLike.setText("取消");
            }
            rlLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LOGD("FriendDynamicFragment 点赞");
                    // 点赞
                    long cur = System.currentTimeMillis();
                    // A tap counts only 3000 ms or more after the last accepted one. If the last
                    // was at 10000 ms, a tap at 12500 is refused with a toast and the popup stays
                    // open. A tap at 13000 sends the request, shows the progress dialog and closes
                    // the popup.
                    if (cur >= (mlLikeTimeDelay + 3000)) {
                        mlLikeTimeDelay = cur;
                        ProgressDialogUtils.startProgressDialog(getActivity());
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
                    LOGD("FriendDynamicFragment 评论");
                    // 评论
                    entryDynamicDetail(dy, 1, false);
                    mDialogContainerFromXML.dismiss();
                }
            });
        }
    }

    /**
     * Only ID_1 (举报) acts: it opens TipOffFragment with sourceType "1" and the dynamic's id as
     * strings. Any other id, such as the cancel button, does nothing here.
     */
    protected void toShowReportAndDelete(final UserDynamic dy) {
        if (mShowReportAndDelete == null) {
            mShowReportAndDelete = new ShowTipsDialog<UserDynamic>(getActivity(), new IShowTipsDialogonClick<UserDynamic>() {
                @Override
                public void onClick(TIPID itemId, UserDynamic mes) {
                    switch (itemId) {
                    case ID_1:
                        //举报
                        HashMap<String, String> userInfoMap = new HashMap<String, String>();
                        userInfoMap.put("sourceType", "" + "1");
                        userInfoMap.put("tipOffId", "" + mes.getId());
                        ContainerHelper.launchFragmentToPut(getActivity(), null, TipOffFragment.class, "userInfoMap", userInfoMap);
                        break;
                    default:
                        break;
                    }
                }
            });
            ArrayList<String> s = new ArrayList<String>();
            s.add("举报");
            mShowReportAndDelete.setItem(s, null, "取消");
            mShowReportAndDelete.setItemsGravity(SHOW_GRAVITY.CENTER);
        }
        // The callback's mes is the dy given here, so the reused dialog reports the item it was
        // last shown for.
        mShowReportAndDelete.show(dy);
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole hosting activity, not just this fragment.
        ContainerHelper.finishActivity(getActivity(), true);
    }

    @Override
    protected Message_newFriendDynController createController() {
        // The controller reports each result back through mListener.
        return new Message_newFriendDynController(mListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.msg_newfrienddynpage, container, false);
        // initWidgets also starts the first refresh, so loading begins as soon as the view exists.
        initWidgets();
        return mMainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume comes after onCreateView has already loaded data, so only later
        // resumes reload.
        if (!m_bFirstInit) {
        	// On return from an activity or circle page opened here, the AppCacheManager slots are
        	// cleared and the values held in the fields are written into the matching list item.
        	if (((Message_newFriendDynController) getController()).getShowDynamicMsg() != null
        			&& (mActDetailSingle != null || mCircleDetail != null)) { //更新圈子或者活动信息 
        		// 活动和圈子信息更新 
        		if (mActDetailSingle != null) {
        			AppCacheManager.instance().setmFriendDynamicActDetailSingle(null);
        		}
        		if (mCircleDetail != null) {
        			AppCacheManager.instance().setmFriendDynamicCircleDetail(null);
        		}
        		UserDynamic dyAct = null;
        		UserDynamic dyCir = null;
        		UserDynamic.UdyType3 act = null;
        		UserDynamic.UdyType2 cir = null;
        		for (UserDynamic dy : ((Message_newFriendDynController) getController()).getShowDynamicMsg()) {
        			// Stops scanning once every item being sought is found: both of them, or only
        			// the one whose bean is set.
        			if ((dyAct != null && dyCir != null)
        					|| (dyAct != null && mCircleDetail == null)
        					|| (dyCir != null && mActDetailSingle == null)) {
        				break;
        			}
        			if (dy.getType() == 2) {
        				if (mCircleDetail != null && dyCir == null) {
        					// Matches joinid against the circle id or the activity id; only the
        					// first match of each kind is updated.
        					if (dy.getJoinid() == mCircleDetail.getId()) {
        						dyCir = dy;
        					}
        				}
        			} else if (dy.getType() == 3) {
        				if (mActDetailSingle != null && dyAct == null) {
        					if (dy.getJoinid() == mActDetailSingle.getActivityid()) {
        						dyAct = dy;
        					}
        				}
        			}
        		}
        		if (dyAct != null) {
        			act = (UserDynamic.UdyType3) dyAct.getContentTrueValue();
        			act.setActivityname(mActDetailSingle.getActivityname());
        			act.setActivictynum(""+mActDetailSingle.getActivictynum());
        			act.setActivitycost(mActDetailSingle.getActivitycost());
        			act.setStarttime(mActDetailSingle.getStarttime());
        			act.setActivitylocale(mActDetailSingle.getActivitylocale());
        			act.setActivityimg(mActDetailSingle.getActivityimg());
        			act.setLooknum(mActDetailSingle.getLooknum());
        			act.setCommentnum(mActDetailSingle.getCommentnum());
        			act.setRegistrationnum((int) mActDetailSingle.getRegistrationnum());
        			act.setActivityexplain(mActDetailSingle.getActivityexplain());
        			act.setTarget(mActDetailSingle.getTarget());
        			// The item's content is kept as JSON text, so the updated bean is turned back
        			// into a string with fastjson; the activity count goes back from int to
        			// string.
        			dyAct.setContent(JSON.toJSONString(act));
        		}
        		if (dyCir != null) {
        			cir = (UserDynamic.UdyType2) dyCir.getContentTrueValue();
        			cir.setCirclename(mCircleDetail.getCircleName());
        			cir.setCover(mCircleDetail.getCover());
        			cir.setBrief(mCircleDetail.getBrief());
        			cir.setStatus(mCircleDetail.getStatus());
        			dyCir.setContent(JSON.toJSONString(cir));
        			// A circle whose status is no longer 1 is removed from the shown list.
        			if (cir.getStatus() != 1) {
        				((Message_newFriendDynController) getController()).getShowDynamicMsg().remove(dyCir);
        			}
        		}
        		// Cleared so the next resume does not repeat this write-back.
        		mActDetailSingle = null;
        		mCircleDetail = null;
        	}
        	// 非首次初始化
        	initData();
        	getController().getNewUserReplysCnt();
        } else {
        	m_bFirstInit = false;
        }
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Drops the remembered activity and circle so no write-back is tied to a destroyed page.
    	mActDetailSingle = null;
    	mCircleDetail = null;
    }
    
    /**
     * Binds the views, sets up the XListView for pull refresh and load more, hides the reply bar
     * until a count arrives, then starts the first refresh.
     */
    private void initWidgets() {
        m_xlvList = (XListView) mMainView.findViewById(R.id.xlvList);
        m_rlReplyCnt = (RelativeLayout) mMainView.findViewById(R.id.rlReplyCnt);
        m_imgReplyPhoto = (ImageView) mMainView.findViewById(R.id.imgReplyPhoto);
        m_tvReplyPhoto = (TextView) mMainView.findViewById(R.id.tvReplyPhoto);

        m_xlvList.setRefreshTime(AppCommonInfo.getCurrentTime());
        m_xlvList.setFooter(true);
        m_xlvList.setXListViewListener(this);
        m_xlvList.setPullLoadEnable(true);
        m_xlvList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and position p maps to list index p - 1; for example,
                // position 3 reads index 2 and is used only when the list holds at least 3 items.
                if (position - 1 >= 0) {
                    if (((Message_newFriendDynController) getController()).getShowDynamicMsg().size() >= position) {
                        UserDynamic dy = ((Message_newFriendDynController) getController()).getShowDynamicMsg().get((position - 1));
                        entryDynamicDetail(dy, false);
                    }
                }
            }
        });

        m_rlReplyCnt.setOnClickListener(this);
        m_rlReplyCnt.setVisibility(View.GONE);
        
        m_bPageLoad = false;
        // 启动刷新动态
        startLoadDynamic();
    }

    private void startLoadDynamic() {
        reFreshList();
    }

    private void initData() {
        // The adapter is created once, bound to the controller's list; later calls only notify it,
        // so changes made to that list show up here.
        if (mAdapter == null) {
            mAdapter = new DynamicFragmentAdapter(getActivity(), ((Message_newFriendDynController) getController()).getShowDynamicMsg(), mAdapterListener);
            m_xlvList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void onLoad() {
        // Stops both indicators no matter which request finished, and turns load more back on only
        // while m_bLoadOver is false.
        m_xlvList.stopRefresh();
        m_xlvList.stopLoadMore();
        m_xlvList.setPullLoadEnable(!m_bLoadOver);
        m_xlvList.setRefreshTime(AppCommonInfo.getCurrentTime());
    }

    /**
     * 刷新整个列表
     */
    private void reFreshList() {
        // A full refresh asks for both the reply count and the first page; the two answers arrive
        // separately through mListener.
        getController().getNewUserReplysCnt();
        getController().listRefreshData();
    }

    /**
     * 后面的列表
     */
    private void getMoreList() {
        // Asks the controller for the next page; its result comes back through mListener.
        getController().listGetMoreData();
    }

    @Override
    public void onRefresh() {
        // Pull-down callback from XListView.
        reFreshList();
    }

    @Override
    public void onLoadMore() {
        // Pull-up callback from XListView.
        getMoreList();
    }
}
