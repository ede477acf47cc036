/*
 * Shows a pull-to-refresh list of friends' UserDynamic entries, backed by the list that
 * FriendDynamicController exposes through getShowDynamicMsg. onCreateView inflates the layout, and
 * initWidgets binds the views and asks the controller for the first page and the new-reply count.
 * The controller reports back through mListener; each callback stops the list's refresh and
 * load-more animations through onLoad, then refreshes the adapter or shows a toast. Taps arrive
 * through mAdapterListener or the list item listener and go to entryDynamicDetail, which may keep
 * an activity or circle snapshot in fields and in AppCacheManager before opening a detail
 * fragment. On later resumes, onResume writes those snapshots back into the matching list entries,
 * reloads the adapter and asks for the reply count again.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.FriendDynamicController;
import org.quavoto.matrix.plugin.social.controller.FriendDynamicController.IFriendDynamicControllerListener;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ActDetailSingle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.ui.fragment.DynamicFragment.DynamicFragmentAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.DynamicFragment.DynamicFragmentAdapter.CHILD_CLICK;
import org.quavoto.matrix.plugin.social.ui.fragment.DynamicFragment.DynamicFragmentAdapter.IDynamicFragmentAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.find.PartDetailsFragment;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.SmallPopMenu;
import org.quavoto.matrix.plugin.social.ui.view.SmallPopMenu.OnPopMenuItemClickListener;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.ui.view.XListView.IXListViewListener;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog.IShowTipsDialogonClick;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog.TIPID;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * Acts as its own click listener for the title bar and reply banner, its own XListView refresh and
 * load-more listener, and its own back-press handler; createController ties it to a
 * FriendDynamicController.
 */
public class FriendDynamicFragment extends SFragment<FriendDynamicController> implements OnClickListener, IXListViewListener, IBackPressedListener {

	private static final String TAG = "FriendDynamicFragment ";
	/**
	 * Root view inflated in onCreateView; every findViewById in initWidgets goes through it, so
	 * initWidgets can only run after the inflate.
	 */
	private View					mMainView			= null;

	/** 标题加载布局和内容显示布局*/
	private RelativeLayout			m_rlLoading			= null;
	/**
	 * The loading layout stays visible and this content layout stays hidden until the first
	 * successful refresh; onRefreshFriendDynamic swaps them once, guarded by m_bPageLoad.
	 */
	private LinearLayout			m_llShowPage		= null;

	/** 标题控件-返回按钮，标题，更多*/
	private RelativeLayout			m_rlBtnBack			= null;
	private TextView				m_tvTitleName		= null;
	/**
	 * The "更多" button; its click listener is attached in startLoadDynamic, not directly in
	 * initWidgets.
	 */
	private RelativeLayout			m_rlWriteDy			= null;
	private TextView				m_tvWriteDy			= null;

	/** 列表控件*/
	private XListView				m_xlvList			= null;

	/** 最后回复布局*/
	private RelativeLayout			m_rlReplyCnt		= null;
	/**
	 * Filled by onGetNewUserReplys: the text gets the reply count and the image gets the avatar
	 * from headUrl when one is given.
	 */
	private ImageView				m_imgReplyPhoto		= null;
	private TextView				m_tvReplyPhoto		= null;

	/** Adapter*/
	private DynamicFragmentAdapter	mAdapter			= null;
	/** 列表数据是否已经加载完毕*/
	private boolean					m_bLoadOver			= false;
	/** 是否全部页面数据加载完毕*/
	private boolean					m_bPageLoad			= false;

	/** 更多按钮popmenu*/
	private SmallPopMenu			m_MorePopmenu		= null;
	/** 活动动态缓存数据*/
	private ActDetailSingle			mActDetailSingle	= null;
	/** 圈子动态缓存数据*/
	private Circle					mCircleDetail		= null;

	/**
	 * Dispatches adapter child clicks. BODY opens detail with part false. CIRCLE and ACTIVITY pass
	 * part true, so a type 2 entry opens circle detail instead of the generic detail. ARROW opens
	 * the report dialog, and EXTEND opens the like/comment dialog.
	 */
	public IDynamicFragmentAdapter	mAdapterListener	= new IDynamicFragmentAdapter() {
															@Override
															public void onClickItem(CHILD_CLICK id, UserDynamic dy) {
																switch (id) {
																	case BODY:
																		// With part false, a type 3 entry still opens
																		// activity detail, because that branch of
																		// entryDynamicDetail does not test part; a type 2
																		// entry goes to the generic detail.
																		entryDynamicDetail(dy, false);
																		break;
																	case ARROW:
																		toShowReportAndDelete(dy);
																		break;
																	case EXTEND:
																		toShowLikeAndComment(dy);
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
	 * Controller callbacks. Most result callbacks stop the progress dialog and call onLoad first,
	 * so the pull-to-refresh state resets on failure as well as on success.
	 */
	public IFriendDynamicControllerListener	mListener			= new IFriendDynamicControllerListener() {
																	@Override
																	public void onNetFailed() {
                                                                        ProgressDialogUtils.stopProgressDialog();
                                                                        // onLoad reads m_bLoadOver, which only onLoadOver
                                                                        // sets, to decide whether the footer may load more.
                                                                        onLoad();
                                                                        MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
																	}

																	@Override
																	public void onFriendDynamic() {
                                                                        onLoad();
																		initData();
																	}

																	@Override
																	public void onGetNewUserReplys(boolean result, String msg, int total, String headUrl) {
                                                                        ProgressDialogUtils.stopProgressDialog();
                                                                        onLoad();
                                                                        if (result) {
                                                                            LOGD("FriendDynamicFragment onGetNewUserReplys START total = " + total);
                                                                            // A total of zero or less hides the banner. For
                                                                            // example, total 3 shows "3条新回复".
                                                                            if (total > 0) {
                                                                                m_rlReplyCnt.setVisibility(View.VISIBLE);
                                                                                m_tvReplyPhoto.setText(total + "条新回复");
                                                                                if (null != headUrl) {
                                                                                    // The avatar is loaded only when headUrl is
                                                                                    // non-null; otherwise the image view keeps what it
                                                                                    // showed before.
                                                                                    ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(headUrl, 1, m_imgReplyPhoto),
                                                                                            m_imgReplyPhoto, CacheManager.instance().setImageOptions(3));
                                                                                }
                                                                            } else {
                                                                                m_rlReplyCnt.setVisibility(View.GONE);
                                                                            }
                                                                        } else
                                                                            MyToastUtils.showToast(getActivity(), msg);
																	}

																	// On the first successful refresh, the loading
																	// layout is swapped for the content and the reply
																	// banner's listener is attached again. Later
																	// successes only refresh the adapter.
																	public void onRefreshFriendDynamic(boolean result, String msg) {
                                                                        ProgressDialogUtils.stopProgressDialog();
                                                                        onLoad();
                                                                        if (result) {
                                                                            if (!m_bPageLoad) {
                                                                                m_bPageLoad = true;
                                                                                m_rlLoading.setVisibility(View.GONE);
                                                                                m_llShowPage.setVisibility(View.VISIBLE);
                                                                                m_rlReplyCnt.setOnClickListener(FriendDynamicFragment.this);
                                                                            }
                                                                            initData();
                                                                        } else
                                                                            MyToastUtils.showToast(getActivity(), msg);
																	};

																	@Override
																	public void onLoadOver(boolean over) {
																        // Stored only; the footer's load-more state changes
																        // on the next onLoad call, not here.
																        m_bLoadOver = over;
																	}

																	@Override
																	public void onToLikeOrCancel(boolean result, String msg, UserDynamic dy) {
                                                                        ProgressDialogUtils.stopProgressDialog();
                                                                        onLoad();
                                                                        if (result) {
                                                                            // The toast follows dy's laudid as it stands when
                                                                            // the callback arrives: 0 reports "取消成功" and any
                                                                            // other value reports "喜欢成功".
                                                                            if (dy.getLaudid()==0) {
                                                                                MyToastUtils.showToast(getActivity(), "取消成功");
                                                                            } else {
                                                                                MyToastUtils.showToast(getActivity(), "喜欢成功");
                                                                            }
                                                                            initData();
                                                                        } else {
                                                                            MyToastUtils.showToast(getActivity(), msg);
                                                                        }
																	};
																};


    /** 取消或者点赞点击频率控制，间隔3秒*/
    private long							mlLikeTimeDelay		= 0;

    /** 喜欢评论Dialog*/
    private DialogContainerFromXML	mDialogContainerFromXML = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			/** 返回主界面*/
			case R.id.rlBtnBack:
				onBackPressed();
				break;
			/** 更多*/
			case R.id.rlWriteDy:
				// initMorePopMenu builds the menu lazily, so it has to run before showAsDropDown
				// uses m_MorePopmenu.
				initMorePopMenu();
				m_MorePopmenu.showAsDropDown(m_rlWriteDy);
				break;
			/** 最后回复布局*/
			case R.id.rlReplyCnt:
				// The reply banner opens FriendDynamicReplyFragment with no arguments.
				ContainerHelper.launchFragment(getActivity(), null, FriendDynamicReplyFragment.class);
				break;
			default:
				break;
		}
	}

	/** 跳转到动态详情*/
	protected void entryDynamicDetail(UserDynamic dy, int type, boolean part) {
		// A null dy does nothing. Type 3 opens activity detail. Type 2 with part true opens circle
		// detail. Everything else puts dy into CacheManager and opens DynamicDetailFragment.
		if (dy != null) {
			/** 进行赋值*/
			if (dy.getType()==3) {
				mActDetailSingle = new ActDetailSingle();
				mActDetailSingle.setActivityid(dy.getJoinid());
				// When the type 3 content is null, the snapshot is dropped and the method returns
				// without navigating, so onResume finds no pending activity to sync.
				UserDynamic.UdyType3 act = ((UserDynamic.UdyType3) dy.getContentTrueValue());
				if (act == null) {
					mActDetailSingle = null;
					return;
				}
				mActDetailSingle.setActivityname(act.getActivityname());
				try {
				// activictynum arrives as a string; a value that does not parse is stored as 50 in
				// the snapshot.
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
				// The string is parsed again to choose the target: 2 opens ActEachdetailFragment
				// and any other number opens PartDetailsFragment. A non-numeric value throws here,
				// which is caught and printed, so nothing opens even though the snapshot was
				// already cached.
				if (Integer.valueOf(act.getActivictynum())==2) {
					ContainerHelper.launchFragmentToPut(getActivity(), null, ActEachdetailFragment.class, "activityId", dy.getJoinid());
				} else {
                    ContainerHelper.launchFragmentToPut(getActivity(), null, PartDetailsFragment.class, "activityId", dy.getJoinid());
                }
				} catch(NumberFormatException ex) {
					ex.printStackTrace();
				}

			} else if (part&&dy.getType()==2) {
                // The circle id starts as joinid narrowed to int.
                int id = (int) dy.getJoinid();
                try {
		        UserDynamic.UdyType2 map = (UserDynamic.UdyType2) dy.getContentTrueValue();
				// Any status other than 1 replaces the id with -189, and that value is what
				// CircleDetailFragment receives as circleId.
				if (map.getStatus()!=1) {id = -189;}
                } catch(Exception ex) {
                    id = (int) dy.getJoinid();
                } finally {
                // The finally block runs either way, so the circle snapshot is cached and the
                // fragment is launched after both outcomes. For example, joinid 42 with status 1
                // sends "42".
                mCircleDetail = new Circle();
				UserDynamic.UdyType2 cir = (UserDynamic.UdyType2) dy.getContentTrueValue();
				mCircleDetail.setId(cir.getId());
				mCircleDetail.setCircleName(cir.getCirclename());
				mCircleDetail.setCover(cir.getCover());
				mCircleDetail.setBrief(cir.getBrief());
				mCircleDetail.setStatus(cir.getStatus());
				AppCacheManager.instance().setmFriendDynamicCircleDetail(mCircleDetail);

				HashMap<String, String> userInfoMap = new HashMap<String, String>();
				userInfoMap.put("circleId", new StringBuilder("" + id).toString());
				ContainerHelper.launchFragmentToPut(getActivity(), null, CircleDetailFragment.class, "userInfoMap", userInfoMap);
                }
            } else {
				/** 进行赋值*/
				CacheManager.instance().setmUserDynamic(dy);
				/** 进行跳转*/

			ContainerHelper.launchFragment(getActivity(), null, DynamicDetailFragment.class);
		}
	}
	}

	/**
	 * Shorthand used by the list and adapter clicks; it passes 0 as type.
	 */
	protected void entryDynamicDetail(UserDynamic dy, boolean part) {
		entryDynamicDetail(dy, 0, part);
	}

	/**
	 * The menu is built once and reused. Position 0 opens DynamicWriteFragment, and position 1
	 * opens DynamicFragment for the current user's skyId.
	 */
	protected void initMorePopMenu() {
		if (m_MorePopmenu == null) {
			m_MorePopmenu = new SmallPopMenu(getActivity());
			String[] moreStr = { "写动态", "我的动态" };
			m_MorePopmenu.addItems(moreStr);
			m_MorePopmenu.setOnItemClickListener(new OnPopMenuItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position==0) {
						ContainerHelper.launchFragment(getActivity(), null, DynamicWriteFragment.class);
					} else if (position==1) {
						ContainerHelper.launchFragmentToPut(getActivity(), null, DynamicFragment.class, "skyId", CacheManager.instance().getUser().getSkyId());
					}
				}
			});
		}
	}

	/** 喜欢评论Dialog*/
	protected void toShowLikeAndComment(final UserDynamic dy) {
		// A new dialog is built only when none exists or the last one is no longer showing, so a
		// tap while it is open does nothing.
		if ((mDialogContainerFromXML == null) || (!mDialogContainerFromXML.isShowing())) {
			mDialogContainerFromXML = new DialogContainerFromXML(getActivity(), R.layout.dynamicpage_list_item_comdialog);
			mDialogContainerFromXML.EnableBackPressed(true);
			mDialogContainerFromXML.CanceledOnTouchOutside(true);

			// With RIGHT|BOTTOM gravity, lp.x and lp.y count as offsets from the right and bottom
			// edges.
			WindowManager.LayoutParams lp = mDialogContainerFromXML.getWindow().getAttributes();
			mDialogContainerFromXML.getWindow().setGravity(Gravity.RIGHT|Gravity.BOTTOM);

			// 获取屏幕宽度和高度
			WindowManager windowManager = getActivity().getWindowManager();
			Display display = windowManager.getDefaultDisplay();

			// The offsets come from the screen size and the adapter's last touch point. For
			// example, on a 1080x1920 screen with a touch at (900,1000) and density 3: x =
			// 1080-900+6 = 186 and y = 1920-1000-150/2 = 845.
			Point p = new Point();
			display.getSize(p);

			// 根据点击位置设置dialog的位置
			lp.x = p.x - mAdapter.getTouchOnScreenX() + (int) (2 * MixHelper.getDensity(getActivity()));
			lp.y = p.y - mAdapter.getTouchOnScreenY() - (int) (50 * MixHelper.getDensity(getActivity())) / 2;

			mDialogContainerFromXML.getWindow().clearFlags(2);

			mDialogContainerFromXML.getWindow().setAttributes(lp);

			mDialogContainerFromXML.show();

			RelativeLayout rlLeft = (RelativeLayout)mDialogContainerFromXML.findViewById(R.id.rlLeft);
			TextView tvLike =  (TextView)mDialogContainerFromXML.findViewById(R.id.tvLike);
			RelativeLayout rlRight = (RelativeLayout)mDialogContainerFromXML.findViewById(R.id.rlRight);

            // The left button offers "喜欢" when laudid is 0 and "取消" otherwise.
            if (dy.getLaudid() == 0)
                tvLike.setText("喜欢");
            else
                tvLike.setText("取消");

			rlLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LOGD("FriendDynamicFragment 点赞");
                    // A tap goes through only if at least 3000 ms have passed since the last
                    // accepted one. The field starts at 0, so the first tap always passes. For
                    // example, after a tap accepted at 10000, a tap at 12500 toasts "操作太过频繁" while
                    // one at 13000 goes through; the dialog closes only on an accepted tap.
                    long cur = System.currentTimeMillis();
                    if (cur>= mlLikeTimeDelay +3000) {
                        mlLikeTimeDelay = cur;
                        // The progress dialog started here is stopped in the listener's
                        // onToLikeOrCancel or onNetFailed callbacks.
                        ProgressDialogUtils.startProgressDialog(getActivity());
                        getController().toLikeOrCancel(dy);
                        mDialogContainerFromXML.dismiss();
                    } else
                        MyToastUtils.showToast(getActivity(), "操作太过频繁");
				}
			});

			rlRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LOGD("FriendDynamicFragment 评论");
					// The comment button passes part false, so a type 3 entry still opens activity
					// detail rather than the generic detail.
					entryDynamicDetail(dy, 1, false);
					mDialogContainerFromXML.dismiss();
				}
			});
		}
	}

	/** 举报Dialog*/
	private ShowTipsDialog<UserDynamic>	mShowReportAndDelete	= null;

	/**
	 * The dialog and its listener are created once and reused for every entry. The listener reads
	 * the entry from mes rather than from the captured dy, and show(dy) supplies the current entry
	 * each time.
	 */
	protected void toShowReportAndDelete(final UserDynamic dy) {
		if (mShowReportAndDelete == null) {
			mShowReportAndDelete = new ShowTipsDialog<UserDynamic>(getActivity(), new IShowTipsDialogonClick<UserDynamic>() {
				public void onClick(TIPID itemId, UserDynamic mes) {
					switch (itemId) {
						case ID_1:
							/** 举报*/
							HashMap<String, String> userInfoMap = new HashMap<String, String>();
							// Report target: sourceType "1" with the entry's id as tipOffId,
							// handed to TipOffFragment.
							userInfoMap.put("sourceType", "1");
							userInfoMap.put("tipOffId", "" + mes.getId());
							ContainerHelper.launchFragmentToPut(getActivity(), null, TipOffFragment.class, "userInfoMap", userInfoMap);
							break;
						default:
							break;
					}
				}
			});

			// The only item is "举报", which the listener handles as ID_1; "取消" is passed as the
			// cancel text.
			ArrayList<String> s = new ArrayList<String>();
			s.add("举报");
			mShowReportAndDelete.setItem(s, null, "取消");
			mShowReportAndDelete.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
		}
		mShowReportAndDelete.show(dy);
	}

	@Override
	public void onBackPressed() {
			// Both the title back button and the system back key finish the hosting activity
			// through ContainerHelper.
			ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	protected FriendDynamicController createController() {
		return new FriendDynamicController(mListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to container; mMainView must be set before initWidgets runs.
		mMainView = inflater.inflate(R.layout.dynamicpage, container, false);
		initWidgets();
		return mMainView;
	}

	@Override
	public void onResume() {
		super.onResume();
        // The first resume only clears m_bFirstInit, because initWidgets has already started the
        // load. Later resumes sync any snapshots, refresh the adapter and ask for the reply count
        // again.
        if (!m_bFirstInit) {
            // Syncing happens only when the controller has a list and entryDynamicDetail left an
            // activity or circle snapshot behind.
            if (getController().getShowDynamicMsg()!=null)
                if ((mActDetailSingle!=null)||(mCircleDetail!=null)) {
                    if (mActDetailSingle!=null) {
                        // The AppCacheManager copies are cleared, but the fields still hold the
                        // snapshots until the end of this block.
                        AppCacheManager.instance().setmFriendDynamicActDetailSingle(null);
                    }

                    if (mCircleDetail!=null) {
                        AppCacheManager.instance().setmFriendDynamicCircleDetail(null);
                    }
                    /** 同步活动和圈子动态数据，确保数据改变*/
                    UserDynamic dyAct = null;
                    UserDynamic dyCir = null;
                    // Finds the first type 2 entry whose joinid equals the circle id and the first
                    // type 3 entry whose joinid equals the activity id. It stops once every
                    // snapshot that exists has a match; for example, with only mCircleDetail set,
                    // it stops right after dyCir is found.
                    for (Iterator<UserDynamic> iterator = getController().getShowDynamicMsg().iterator(); iterator.hasNext();) {
                        UserDynamic dy = (UserDynamic) iterator.next();
                        /** 已经进行过处理，直接跳出循环*/
                        if (((dyAct!=null) && (dyCir!=null))
                                ||
                                ((dyAct!=null) && (mCircleDetail== null))
                                ||
                                ((dyCir!=null) && (mActDetailSingle== null))) {
                            break;
                        }

                        if (dy.getType()==2) {
                            if ((mCircleDetail!=null) && (dyCir==null) && (dy.getJoinid()==mCircleDetail.getId())) {
                                dyCir = dy;
                            }
                        } else if (dy.getType()==3) {
                            if ((mActDetailSingle!=null) && (dyAct==null) && (dy.getJoinid()==mActDetailSingle.getActivityid())) {
                                dyAct = dy;
                            }
                        }
                    }
                    if (dyAct!=null) {
                        /** 更新活动数据，需要解析为json，并重新生成字符串*/
                        UserDynamic.UdyType3 act = (UserDynamic.UdyType3)dyAct.getContentTrueValue();
                        act.setActivityname(mActDetailSingle.getActivityname());
                        // The count goes back to the string field, so 50 becomes "50".
                        act.setActivictynum(""+mActDetailSingle.getActivictynum());
                        act.setActivitycost(mActDetailSingle.getActivitycost());
                        act.setStarttime(mActDetailSingle.getStarttime());
                        act.setActivitylocale(mActDetailSingle.getActivitylocale());
                        act.setActivityimg(mActDetailSingle.getActivityimg());
                        act.setLooknum(mActDetailSingle.getLooknum());

                        act.setCommentnum(mActDetailSingle.getCommentnum());
                        act.setRegistrationnum((int)mActDetailSingle.getRegistrationnum());
                        act.setActivityexplain(mActDetailSingle.getActivityexplain());
                        act.setTarget(mActDetailSingle.getTarget());

                        // The edited content object is serialized with fastjson and stored back as
                        // the entry's content string.
                        dyAct.setContent(JSON.toJSONString(act));
                    }

                    if (dyCir!=null) {
                        /** 更新圈子数据，需要解析为json，并重新生成字符串*/
                        UserDynamic.UdyType2 cir = (UserDynamic.UdyType2)dyCir.getContentTrueValue();

                        cir.setCirclename(mCircleDetail.getCircleName());
                       cir.setCover(mCircleDetail.getCover());
                       cir.setBrief(mCircleDetail.getBrief());
                       cir.setStatus(mCircleDetail.getStatus());

                        dyCir.setContent(JSON.toJSONString(cir));

                        // A circle whose status is no longer 1 is removed from the controller's
                        // list; the initData call below then refreshes the adapter.
                        if (cir.getStatus()!=1) {
                            getController().getShowDynamicMsg().remove(dyCir);
                        }
                    }


                    // The snapshots are cleared so the next resume does not apply them again.
                    mActDetailSingle =null;
                    mCircleDetail = null;
                }

                initData();
                getController().getNewUserReplysCnt();
            } else
                m_bFirstInit = false;
    }

	@Override
	public void onDestroy() {
		// Drops any pending snapshots along with the fragment.
		super.onDestroy();
			mActDetailSingle = null;
			mCircleDetail = null;

	}

	/**
	 * Order matters here: find all views, configure the list, set the initial visibility, and only
	 * then start the first load.
	 */
	private void initWidgets() {
		/** 标题加载布局和内容显示布局*/
		m_rlLoading = (RelativeLayout) mMainView.findViewById(R.id.rlLoading);
		m_llShowPage = (LinearLayout) mMainView.findViewById(R.id.llShowPage);

		/** 标题控件-返回按钮，标题，更多*/
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_tvTitleName = (TextView) mMainView.findViewById(R.id.tvTitleName);
		m_rlWriteDy = (RelativeLayout) mMainView.findViewById(R.id.rlWriteDy);
		m_tvWriteDy = (TextView) mMainView.findViewById(R.id.tvWriteDy);

		/** 列表控件*/
		m_xlvList = (XListView) mMainView.findViewById(R.id.xlvList);

		/** 最后回复布局*/
		m_rlReplyCnt = (RelativeLayout) mMainView.findViewById(R.id.rlReplyCnt);
		m_imgReplyPhoto = (ImageView) mMainView.findViewById(R.id.imgReplyPhoto);
		m_tvReplyPhoto = (TextView) mMainView.findViewById(R.id.tvReplyPhoto);

		m_xlvList.setRefreshTime(AppCommonInfo.getCurrentTime());
		m_xlvList.setFooter(true);
		m_xlvList.setXListViewListener(this);
		// Load-more starts enabled; onLoad later turns it off once m_bLoadOver is true.
		m_xlvList.setPullLoadEnable(true);
		m_xlvList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/** 跳转到动态详情 position-1,因为有个头部刷新view。parent==m_xlvList，不可以使用*/
				if (((position - 1) >= 0) && (getController().getShowDynamicMsg().size() >= position)) {
					UserDynamic dy = getController().getShowDynamicMsg().get(position - 1);
					entryDynamicDetail(dy, false);
				}
			}
		});
		m_rlBtnBack.setOnClickListener(this);
		m_rlReplyCnt.setOnClickListener(this);

		m_tvTitleName.setText("好友动态");
		m_tvWriteDy.setText("更多");
		// The reply banner stays hidden until onGetNewUserReplys reports a total above zero.
		m_rlReplyCnt.setVisibility(View.GONE);

		m_rlLoading.setVisibility(View.VISIBLE);
		m_llShowPage.setVisibility(View.GONE);
		m_bPageLoad = false;

		startLoadDynamic();
	}

	private void startLoadDynamic() {
		// The "更多" listener is attached just before the first refresh request.
		m_rlWriteDy.setOnClickListener(this);
		reFreshList();
	}

	private void initData() {
		// The first call creates the adapter over the controller's current list and attaches it to
		// the list view; later calls only notify it of changes.
		if (mAdapter == null) {
			mAdapter = new DynamicFragmentAdapter(getActivity(), getController().getShowDynamicMsg(), mAdapterListener);
			m_xlvList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/** ixListViewListerner停止刷新和加载*/
	private void onLoad() {
		// Stops both animations whichever one was running, then lets the footer load more only
		// while m_bLoadOver is false, and updates the refresh time.
		m_xlvList.stopRefresh();
		m_xlvList.stopLoadMore();

		/** 设置footview是否需要加载动态数据
		 *  设置之后框架会根据滑动自动加载
		 *  */
		m_xlvList.setPullLoadEnable(!m_bLoadOver);
		m_xlvList.setRefreshTime(AppCommonInfo.getCurrentTime());
	}

	/** 更新最新动态列表*/
	private void reFreshList() {
		// A refresh asks for both the new-reply count and the first page; each answer arrives
		// separately through mListener.
		getController().getNewUserReplysCnt();
		getController().listRefreshData();
	}

	/** 更多最新动态列表*/
	private void getMoreList() {
		// The next page arrives through mListener like a refresh; onLoadOver reports when no more
		// data remains.
		getController().listGetMoreData();
	}

	/** 刷新监听*/
	@Override
	public void onRefresh() {
		// Pull-down refresh from XListView reruns the same requests as the initial load.
		reFreshList();
	}

	/** 加载监听*/
	@Override
	public void onLoadMore() {
		// The footer's load-more request from XListView asks the controller for the next page.
		getMoreList();
	}

    /** 判断是否第一次运行*/
    private boolean m_bFirstInit = true;

}
