/*
 * Shows one circle post with its replies: a header built from the post, a pull-to-refresh list of
 * replies below it, and an input bar for writing a reply. The controller is created with the post
 * held in CacheManager and reports every network result through mListener. Each callback stops the
 * progress dialog, ends the list's refresh state and resets the input bar, and on success runs
 * initData to rebuild the header and refresh the adapter. User actions such as the reply menu, the
 * arrow menu, the like/comment popup and sending text start a progress dialog and call one
 * controller method, whose answer comes back through mListener. A chosen reply target is kept in
 * m_replyToSkyId and m_replyToNickName from the moment the reply item is picked until sendMessage
 * or the next hideInputMethod.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.bean.ChatEmoji;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.CircleMessageDetailController;
import org.quavoto.matrix.plugin.social.controller.CircleMessageDetailController.ICircleMessageDetailControllerListener;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserDynamicReplysResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamicReply;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.view.ActEachDetailReview;
import org.quavoto.matrix.plugin.social.ui.view.ActEachDetailReview.OnCorpusSelectedListener;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.DynamicEachShowPhotosGridView;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.ui.view.XListView.IXListViewListener;
import org.quavoto.matrix.plugin.social.ui.view.commonView.PhotosGridView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * Serves as the click listener for the back button and as the XListView listener, so
 * pull-to-refresh and pull-to-load-more on the list become controller refresh and load-more calls.
 */
public class CircleMessageDetailFragment extends SFragment<CircleMessageDetailController> implements OnClickListener, IXListViewListener {
	public static final String TAG = "CircleMessageDetailFragment ";

	/**
	 * Root view inflated in onCreateView; initWidgets finds every widget through it, so it must be
	 * set before initWidgets runs.
	 */
	private View mMainView = null;

	private RelativeLayout m_rlBtnBack = null;
	private XListView m_xlvList = null;
	private RelativeLayout m_rlLoading = null;
	private View m_incReview = null;
	private ActEachDetailReview m_rlReview = null;

	private View mHeadView = null;
	/**
	 * Set only by onLoadOver and read in onLoad, which turns pull-to-load-more off once the
	 * controller has reported true.
	 */
	private boolean m_bLoadOver = false;

	/**
	 * Target of a reply to a reply; an empty nickname makes sendMessage address the post's author
	 * instead, and hideInputMethod resets both fields.
	 */
	private long m_replyToSkyId = 0;
	private String m_replyToNickName = "";
	/**
	 * Hint restored to the input bar whenever the reply target is cleared.
	 */
	final private String mInputCommentHint = "150字以内";
	/**
	 * Lets the first successful reply fetch hide the loading overlay; later fetches skip that
	 * step.
	 */
	private boolean m_bPageLoadOK = false;

	private CirMesDetailAdapter mAdapter = null;
	/**
	 * Screen position of the like/comment button, recorded on tap and read by toShowLikeAndComment
	 * to place its popup.
	 */
	private int touchOnScreenX = 0;
	private int touchOnScreenY = 0;

	/**
	 * Given to the controller in createController; every callback first stops the progress dialog,
	 * ends refresh and load-more and clears the input bar, so the page resets the same way on
	 * success and on failure.
	 */
	public ICircleMessageDetailControllerListener mListener = new ICircleMessageDetailControllerListener() {

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			hideInputMethod();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onGetCircleDynamicReplys(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			hideInputMethod();
			if (result) {
				if (!m_bPageLoadOK) {
					m_bPageLoadOK = true;
					m_rlLoading.setVisibility(View.GONE);
				}
				// Rebuilds the header and refreshes the rows from the controller's current data.
				initData();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onReplyCircleDynamic(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			hideInputMethod();
			if (result) {
				// The typed text is cleared only after the server accepts the reply, so a failed
				// send keeps it for another try.
				m_rlReview.setInputMessageTextToString("");
				m_rlReview.setInputHintText(mInputCommentHint);
				initData();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onDelCircleDynamicReply(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			hideInputMethod();
			if (result) {
				MyToastUtils.showToast(getActivity(), "删除圈子留言评论成功");
				initData();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onDelCircleDynamic(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			hideInputMethod();
			if (result) {
				MyToastUtils.showToast(getActivity(), "该条留言删除成功");
				// With the post itself deleted there is nothing left to show, so the screen
				// closes.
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
				// Reads laudid after the toggle: zero selects the first message and any other
				// value the second, the same test that labels the popup's like button.
				if (getController().getCircleDynamic().getLaudid() == 0) {
					MyToastUtils.showToast(getActivity(), "取消成功");	
				} else {
					MyToastUtils.showToast(getActivity(), "喜欢成功");
				}
				initData();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onLoadOver(boolean bOver) {
			// Only stores the flag; it takes effect on the next onLoad.
			m_bLoadOver = bOver;
		}
		
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rlBtnBack:
			toExitDetail();
			break;
		default :
			break;
		}
	}

	/**
	 * Lets the Timer thread in popEditInput show the keyboard on the thread this Handler was bound
	 * to when the fragment was built; messages with any other code are ignored, and a null input
	 * bar is skipped.
	 */
	private Handler mPopEdit = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10086 && m_rlReview != null) {
				m_rlReview.showInputMethod();
			}
		}
	};

	@Override
	public void onDestroy() {
		// Clearing the input bar here makes a still-pending timer task or handler message skip
		// showing the keyboard after the fragment is gone.
		m_rlReview = null;
		super.onDestroy();
	}

	/**
	 * Shows the keyboard 150 ms after the call; the Timer task runs on its own thread, so it hands
	 * off to mPopEdit instead of touching the view.
	 */
	private void popEditInput() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (m_rlReview != null) {
					Message mes = new Message();
					mes.what = 10086;
					mPopEdit.sendMessage(mes);
				}
			}
		}, 150);
	}

	/**
	 * Opens the keyboard only when the post is non-null and nShowJp is 1; any other value,
	 * including the 0 used by the one-argument overload, does nothing.
	 */
	protected void entryDynamicDetail(CircleDynamic dy, int nShowJp) {
		if (dy != null && nShowJp == 1) {
			popEditInput();
		}
	}	
	
	protected void entryDynamicDetail(CircleDynamic dy) {
		entryDynamicDetail(dy, 0);
	}

	private void toExitDetail() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	protected CircleMessageDetailController createController() {
		// The post may be null here; initWidgets checks for that and closes the screen.
		CircleDynamic circleDynamic = CacheManager.instance().getmCircleDynamic();
		return new CircleMessageDetailController(mListener, circleDynamic);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached to the container, because the fragment's view is attached by its host.
		mMainView = inflater.inflate(R.layout.circlemessagedetailpage, container, false);
		initWidgets();
		
		return mMainView;
	}

	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_xlvList = (XListView) mMainView.findViewById(R.id.xlvList);
		m_rlLoading = (RelativeLayout) mMainView.findViewById(R.id.rlLoading);
		m_incReview = (View) mMainView.findViewById(R.id.incReview);
		m_rlReview = (ActEachDetailReview) mMainView.findViewById(R.id.rlReview);

		m_xlvList.setRefreshTime(AppCommonInfo.getCurrentTime());
		m_xlvList.setFooter(true);
		m_xlvList.setXListViewListener(this);
		m_xlvList.setPullLoadEnable(true);
		// First header; initData removes it and adds a fresh one after each successful load.
		m_xlvList.addHeaderView(initHead());

		m_incReview.setVisibility(View.VISIBLE);
		m_rlReview.setOnCorpusSelectedListener(mOnCorpusSelectedListener);

		// Returning false leaves scrolling and item clicks to the list; a touch-down only closes
		// the keyboard, which also drops any pending reply target.
		m_xlvList.setOnTouchListener(new OnTouchListener() {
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
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				ArrayList<CircleDynamicReply> list = ((CircleMessageDetailController) getController()).getCircleDynamicReplyList();
				// For example, position 2 maps to reply index 0, and positions 0 and 1 are never
				// mapped to a reply.
				if(position - 2 >= 0 && list.size() > (position - 2)) {//要减2是由于有头部view的关系
					final CircleDynamicReply t = list.get(position - 2);
					// The dialog offering delete is used when the current user wrote this reply or
					// owns the post; everyone else gets the reply-only dialog.
					if (t.getSkyId() == CacheManager.instance().getUser().getSkyId() || 
                                            (getController().getCircleDynamic().getSkyId() == CacheManager.instance().getUser().getSkyId())) {
						toShowDeleteTips(t, true);
					} else {
						toShowDeleteTips(t, false);
					}
				}
				return false;
			}
		});

		// A plain tap opens the same dialog under the same ownership rule as a long press.
		m_xlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				ArrayList<CircleDynamicReply> list = ((CircleMessageDetailController) getController()).getCircleDynamicReplyList();
				if(position - 2 >= 0 && list.size() > (position - 2)) {//要减2是由于有头部view的关系
					final CircleDynamicReply t = list.get(position - 2);
					if (t.getSkyId() == CacheManager.instance().getUser().getSkyId() || 
                                            (getController().getCircleDynamic().getSkyId() == CacheManager.instance().getUser().getSkyId())) {
						toShowDeleteTips(t, true);
					} else {
						toShowDeleteTips(t, false);
					}
				}
			}
		});

		m_rlBtnBack.setOnClickListener(this);
		// The overlay stays up until the first successful fetch reaches onGetCircleDynamicReplys.
		m_rlLoading.setVisibility(View.VISIBLE);

		// Without a cached post neither the header nor a reply can be built, so the user is told
		// and the screen exits; otherwise the first fetch starts.
		if (getController().getCircleDynamic() == null) {
			MyToastUtils.showToast(getActivity(), "获取留言详情失败");
			toExitDetail();
		} else {
			reFreshList();
		}
	}


	/**
	 * Replaces the old header with a newly inflated one, so counts and like state follow the
	 * controller's post, while the number of headers stays the same and the position offset in the
	 * click listeners still holds. The adapter is created once with the controller's list; later
	 * calls only call notifyDataSetChanged, so it keeps reading the list object it got first.
	 */
	private void initData() {
		if (mHeadView!=null) {
			m_xlvList.removeHeaderView(mHeadView);
			mHeadView = null;
		}
		m_xlvList.addHeaderView(initHead());

		if (mAdapter == null) {
			mAdapter = new CirMesDetailAdapter(getActivity(), ((CircleMessageDetailController) getController()).getCircleDynamicReplyList(), null);
			m_xlvList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Inflates the post-item layout as the header and fills it from the controller's post; it also
	 * stores the result in mHeadView so initData can remove it next time.
	 */
	private View initHead() {
		mHeadView = (View) LayoutInflater.from(getActivity()).inflate(R.layout.dynamicpage_list_item, null);

		ImageView mh_imgHeadPhoto = (ImageView) mHeadView.findViewById(R.id.imgHeadPhoto);
		TextView mh_tvName = (TextView) mHeadView.findViewById(R.id.tvName);
		ImageView mh_imgSponsorSex = (ImageView) mHeadView.findViewById(R.id.imgSponsorSex);
		TextView mh_tvSponsorAge = (TextView) mHeadView.findViewById(R.id.tvSponsorAge);
		TextView mh_tvPulishTime = (TextView) mHeadView.findViewById(R.id.tvPulishTime);

		ImageView mh_imgBtnDownArrow = (ImageView) mHeadView.findViewById(R.id.imgBtnDownArrow);
		RelativeLayout mh_rlBtnArrow = (RelativeLayout) mHeadView.findViewById(R.id.rlBtnArrow);
		RelativeLayout mh_rlBottom01 = (RelativeLayout) mHeadView.findViewById(R.id.rlBottom01);
		RelativeLayout mh_rlBottom02 = (RelativeLayout) mHeadView.findViewById(R.id.rlBottom02);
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
		DynamicEachShowPhotosGridView mh_gvMid02Photos = (DynamicEachShowPhotosGridView) mHeadView.findViewById(R.id.gvMid02Photos);

		RelativeLayout mh_rlLovePerson = (RelativeLayout) mHeadView.findViewById(R.id.rlLovePerson);
		TextView mh_tvLovePersonCnt = (TextView) mHeadView.findViewById(R.id.tvLovePersonCnt);
		GridView mh_gvLovePerson = (GridView) mHeadView.findViewById(R.id.gvLovePerson);

		CircleDynamic circleDynamic = getController().getCircleDynamic();
		// With type fixed at 0 the branch test below reduces to a null check on the post, and the
		// mid-section ternaries all give GONE before the photo check picks the visible section.
		int type = 0;

		if (circleDynamic != null &&
			(type == 0 || type == 1)) {
			// 头像
			ImageLoader.getInstance().displayImage(MyPictureDetailUtils
					.adapterImageUrl(circleDynamic.getHeadUrl(), 1, mh_imgHeadPhoto),
					mh_imgHeadPhoto,
					CacheManager.instance().setImageOptions((circleDynamic.getSex() == 1) ? 1 : 2));
			
			// Tapping one's own avatar opens MeFragment only when
			// AppCommonInfo.getOtherCanEnterMyPage() is true and otherwise does nothing; another
			// user's avatar opens PersonFragment with that user's sky id as a string.
			mh_imgHeadPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					long skyId = getController().getCircleDynamic().getSkyId();
					if (skyId == CacheManager.instance().getUser().getSkyId()) {
						if (AppCommonInfo.getOtherCanEnterMyPage()) {
							HashMap<String, String> userInfoMap = new HashMap<String, String>();
                                    userInfoMap.put("hasBackBtn", "true");
                                    ContainerHelper.launchFragmentToPut(getActivity(),
                                    		null,
                                    		MeFragment.class, "userInfoMap", userInfoMap);
						}
					}else{
						HashMap<String, String> userInfoMap = new HashMap<String, String>();
                        userInfoMap.put("skyId", skyId + "");
                        ContainerHelper.launchFragmentToPut(getActivity(),
                        		null,
                        		PersonFragment.class, "userInfoMap", userInfoMap);
					}
				}
			});

			mh_tvName.setText(circleDynamic.getNickName());

			// 设置性别
			if (circleDynamic.getSex() == 1) {
				mh_imgSponsorSex
						.setImageResource(R.drawable.nearby_activity_sex_male);
			} else {
				mh_imgSponsorSex
						.setImageResource(R.drawable.nearby_activity_sex_female);
			}

			// 设置年龄
			mh_tvSponsorAge.setText(""
					+ MixHelper.getAgeForInt(circleDynamic.getBirthday()));

			mh_tvPulishTime.setText(MixHelper.getPublishTime(circleDynamic
					.getCreateTime()));

			// The arrow opens the menu that deletes the post for its owner or reports it for
			// anyone else.
			mh_rlBtnArrow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toShowReportAndDelete(getController().getCircleDynamic());
				}
			});

			mh_rlBottom01.setVisibility(View.GONE);
			mh_rlBottom02.setVisibility(View.VISIBLE);
			// A negative value hides the distance label; zero or more is shown through
			// formatDistanceToString with 2 as its second argument.
			double lDistance = MixHelper.getTrueValueOfDistance(circleDynamic
					.getDistance());
			if (lDistance >= 0) {
				mh_tvDistance.setVisibility(View.VISIBLE);
				mh_tvDistance.setText(""
						+ MixHelper.formatDistanceToString(lDistance, 2));
			} else {
				mh_tvDistance.setVisibility(View.GONE);
			}

			mh_tvLikeCnt.setText("" + circleDynamic.getCountlaud());
			mh_tvCommentCnt02.setText("" + circleDynamic.getReplyNum());
			mh_imgBtnToLikeComment
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The button's screen position is stored before the popup is built,
							// because toShowLikeAndComment measures the popup's offset from it.
							int[] location = new int[2];
							v.getLocationOnScreen(location);
							touchOnScreenX = location[0];
							touchOnScreenY = location[1];
							toShowLikeAndComment(getController().getCircleDynamic());
						}
					});

			mh_rlMid01.setVisibility(View.GONE);
			mh_rlMid02.setVisibility((type == 1) ? View.VISIBLE
					: View.GONE);
			mh_rlMid03.setVisibility((type == 2) ? View.VISIBLE
					: View.GONE);
			mh_rlMid04.setVisibility((type == 3) ? View.VISIBLE
					: View.GONE);

			// Becomes "other" when the post's author matches PrefManager's last sky id and stays
			// "Person" otherwise; the value goes into every photo entry below.
			String person = "Person";
			if (this.getController().getCircleDynamic().getSkyId() == PrefManager
					.instance().getLastSkyId()) {
				person = "other";
			}

			// With photos the text sits in rlMid02 above the photo grid; with none or a null list,
			// the text goes in rlMid01 and the grid is hidden.
			if ((circleDynamic.getPhotos() != null)
					&& (circleDynamic.getPhotos().size() != 0)) {
				mh_rlMid01.setVisibility(View.GONE);
				mh_rlMid02.setVisibility(View.VISIBLE);
				mh_tvMid02.setText(circleDynamic.getContent());
				mh_rlCirclePhotoList.setVisibility(View.VISIBLE);
				ArrayList<PhotosGridView.PhotosAttr> list = new ArrayList<PhotosGridView.PhotosAttr>();

				// One grid entry per photo URL, all sharing the same other arguments and the
				// post's circle id.
				for (String s : circleDynamic.getPhotos()) {
					list.add(new PhotosGridView.PhotosAttr(0, s, person, 8, getController()
							.getCircleDynamic().getCircleId()));
				}
				mh_gvMid02Photos.initData(list);
			} else {
				mh_rlMid01.setVisibility(View.VISIBLE);
				mh_rlMid02.setVisibility(View.GONE);
				mh_tvMid01.setText(circleDynamic.getContent());
				mh_rlCirclePhotoList.setVisibility(View.GONE);
			}

			ArrayList<GetUserDynamicReplysResponse.LovePerson> lovePerList = ((CircleMessageDetailController) getController())
					.getLaudUserList();
			// A null or empty like list hides the row and removes its click listener, so a header
			// rebuilt after the last like is cancelled has no dead row.
			if (circleDynamic == null || lovePerList == null
					|| lovePerList.size() == 0) {
				mh_rlLovePerson.setOnClickListener(null);
				mh_rlLovePerson.setVisibility(View.GONE);
			} else {
				// The count shown is the post's countlaud, not the size of the list of liking
				// users.
				mh_tvLovePersonCnt.setText("" + circleDynamic.getCountlaud());
				DynamicDetailFragment.initLovePersonList(getActivity(),
						mh_gvLovePerson, lovePerList, null);
				mh_rlLovePerson.setVisibility(View.VISIBLE);
				mh_rlLovePerson.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						HashMap<String, String> userInfoMap = new HashMap<String, String>();
						userInfoMap.put("typeid", "1");
						userInfoMap
								.put("dynamicid", "" + getController().getDynamicId());
						// Opens the full list of liking users with typeid 1 and the controller's
						// dynamic id.
						ContainerHelper.launchFragmentToPut(getActivity(), null,
								LovePersonListFragment.class, "userInfoMap",
								userInfoMap);
					}
				});
			}

		} else {
			// With no post every listener is cleared and every section hidden, leaving an empty
			// header.
			mh_imgHeadPhoto.setOnClickListener(null);
			mh_imgBtnDownArrow.setOnClickListener(null);
			mh_rlBtnArrow.setOnClickListener(null);
			mh_imgBtnToLikeComment.setOnClickListener(null);
			mh_rlLovePerson.setOnClickListener(null);

			mh_rlBottom01.setVisibility(View.GONE);
			mh_rlBottom02.setVisibility(View.GONE);
			mh_rlMid01.setVisibility(View.GONE);
			mh_rlMid02.setVisibility(View.GONE);
			mh_rlMid03.setVisibility(View.GONE);
			mh_rlMid04.setVisibility(View.GONE);
			mh_rlLovePerson.setVisibility(View.GONE);
		}

		return mHeadView;
	}

	/**
	 * Keeps two lazily built dialogs for the fragment's lifetime: one with two items when
	 * hasDelete is true and one with a single item otherwise. Both report to
	 * mShowTipsDialogToDRListener, which gets back the reply passed to show.
	 */
	private void toShowDeleteTips(final CircleDynamicReply dyReply, boolean hasDelete) {
		ShowTipsDialog<CircleDynamicReply> t = null;
		if (hasDelete) {
			if (mShowTipsDialogToDelete == null) {
				mShowTipsDialogToDelete = new ShowTipsDialog<CircleDynamicReply>(getActivity(), mShowTipsDialogToDRListener);
				ArrayList<String> list = new ArrayList<String>();
				list.add("回复");
				list.add("删除");
				mShowTipsDialogToDelete.setItem(list, null, "取消");
				mShowTipsDialogToDelete.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
			}
			t = mShowTipsDialogToDelete;
		} else {
			if (mShowTipsDialogToReply == null) {
				mShowTipsDialogToReply = new ShowTipsDialog<CircleDynamicReply>(getActivity(), mShowTipsDialogToDRListener);
				ArrayList<String> list = new ArrayList<String>();
				list.add("回复");
				mShowTipsDialogToReply.setItem(list, null, "取消");
				mShowTipsDialogToReply.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
			}
			t = mShowTipsDialogToReply;
		}

		if(t != null) {
			t.show(dyReply);
		}
	}

	private ShowTipsDialog<CircleDynamicReply> mShowTipsDialogToDelete = null;
	private ShowTipsDialog<CircleDynamicReply> mShowTipsDialogToReply = null;
	/**
	 * ID_1 is the first item in both dialogs: it stores the reply's author as the target, puts the
	 * name in the hint and opens the keyboard. ID_2 exists only in the delete dialog and deletes
	 * the reply by id, with the result arriving at onDelCircleDynamicReply.
	 */
	private ShowTipsDialog.IShowTipsDialogonClick<CircleDynamicReply> mShowTipsDialogToDRListener = new ShowTipsDialog.IShowTipsDialogonClick<CircleDynamicReply>() {
		@Override
		public void onClick(ShowTipsDialog.TIPID itemId, final CircleDynamicReply mes) {
			switch (itemId) {
			case ID_1:
				m_rlReview.setInputHintText("回复" + mes.getNickName());
				m_replyToSkyId = mes.getSkyId();
				m_replyToNickName = mes.getNickName();
				// The post is passed only to pass the non-null check, so the keyboard opens 150 ms
				// later.
				entryDynamicDetail(getController().getCircleDynamic(), 1);
				break;
			case ID_2:
				ProgressDialogUtils.startProgressDialog(getActivity());
				getController().delCircleDynamicReply(mes.getId());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Built once; its single item is fixed by the ownership check made the first time it is shown.
	 */
	private ShowTipsDialog<CircleDynamic> mShowReportAndDelete = null;

	protected void toShowReportAndDelete(final CircleDynamic dy) {
		if (mShowReportAndDelete == null) {
			mShowReportAndDelete = new ShowTipsDialog<CircleDynamic>(
					getActivity(),
					new ShowTipsDialog.IShowTipsDialogonClick<CircleDynamic>() {
						@Override
						public void onClick(ShowTipsDialog.TIPID itemId, CircleDynamic mes) {
							switch (itemId) {
							case ID_1:
								// Ownership is checked again on click: the owner deletes the whole
								// post, and the result closes the screen through
								// onDelCircleDynamic, while anyone else opens TipOffFragment with
								// sourceType 1 and the post's id.
								if (getController().getCircleDynamic().getSkyId() == CacheManager
										.instance().getUser().getSkyId()) {
									ProgressDialogUtils.startProgressDialog(getActivity());
									getController().delCircleDynamic();
								} else {
									HashMap<String, String> userInfoMap = new HashMap<String, String>();
                                    userInfoMap.put("sourceType", "1");
                                    userInfoMap.put("tipOffId", "" + mes.getId());
                                    ContainerHelper.launchFragmentToPut(getActivity(),
                                    		null,
                                    		TipOffFragment.class, "userInfoMap", userInfoMap);
								}
								break;

							}
						}
					});
			ArrayList<String> s = new ArrayList<String>();
			// Only one item is added, delete for the post's owner and report otherwise, so ID_1 is
			// the only id this dialog reports.
			if (getController().getCircleDynamic().getSkyId() == CacheManager
					.instance().getUser().getSkyId())
				s.add("删除");
			else
				s.add("举报");
			mShowReportAndDelete
					.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
			mShowReportAndDelete.setItem(s, null, "取消");
		}

		mShowReportAndDelete.show(dy);
	}

	/**
	 * Popup with the like and comment buttons; a new one is built each time the previous one is no
	 * longer showing.
	 */
	private DialogContainerFromXML mDialogContainerFromXML = null;

	protected void toShowLikeAndComment(final CircleDynamic dy) {
		// While a popup is showing, further taps do nothing, so only one is open at a time.
		if (mDialogContainerFromXML == null || !mDialogContainerFromXML.isShowing()) {
			mDialogContainerFromXML = new DialogContainerFromXML(getActivity(), R.layout.dynamicpage_list_item_comdialog);
			mDialogContainerFromXML.EnableBackPressed(true);
			mDialogContainerFromXML.CanceledOnTouchOutside(true);
			WindowManager.LayoutParams lp = mDialogContainerFromXML.getWindow().getAttributes();
			// With right and bottom gravity, lp.x and lp.y count inward from the right and bottom
			// edges, so both are computed as the distance from those edges to the tapped button.
			mDialogContainerFromXML.getWindow().setGravity(Gravity.RIGHT | Gravity.BOTTOM);

			WindowManager wm = getActivity().getWindowManager();
			Display display = wm.getDefaultDisplay();
			Point p = new Point();
			display.getSize(p);
			// Example: width 1080, button x 900, density 3 gives 180 + 6 = 186 px in from the
			// right edge.
			lp.x = (p.x - touchOnScreenX) + (int) (2 * MixHelper.getDensity(getActivity()));
			// Example: height 1920, button y 1500, density 3 gives 420 minus 150/2 = 75, so 345 px
			// up from the bottom.
			lp.y = (p.y - touchOnScreenY) - ((int) (50 * MixHelper.getDensity(getActivity())) / 2);

			// The page behind the popup is not dimmed.
			mDialogContainerFromXML.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mDialogContainerFromXML.getWindow().setAttributes(lp);
			mDialogContainerFromXML.show();
			
			RelativeLayout rlLeft = (RelativeLayout) mDialogContainerFromXML.findViewById(R.id.rlLeft);
			TextView tvLike = (TextView) mDialogContainerFromXML.findViewById(R.id.tvLike);
			RelativeLayout rlRight = (RelativeLayout) mDialogContainerFromXML.findViewById(R.id.rlRight);

			// A laudid of 0 shows the like label and any other value shows the cancel label,
			// matching the toasts in onToLikeOrCancel.
			if (dy.getLaudid() == 0) {
				tvLike.setText("喜欢");
			} else {
				tvLike.setText("取消");
			}
			rlLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LOGD(TAG + "点赞");
					ProgressDialogUtils.startProgressDialog(getActivity());
					// The result comes back through onToLikeOrCancel, which rebuilds the header
					// with the new like state.
					getController().toLikeOrCancel();
					mDialogContainerFromXML.dismiss();
				}
			});

			rlRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LOGD(TAG + "评论");
					// Commenting on the post itself clears any reply target, so sendMessage
					// addresses the post's author.
					m_rlReview.setInputHintText(mInputCommentHint);
					m_replyToSkyId = 0;
					m_replyToNickName = "";
					entryDynamicDetail(dy, 1);
					mDialogContainerFromXML.dismiss();
				}
			});
		}
	}

	/**
	 * Besides hiding the keyboard, resets the hint and the reply target; it runs in every
	 * controller callback and on each touch-down on the list, so a reply target lasts only until
	 * the next of these.
	 */
	public void hideInputMethod() {
		m_rlReview.setInputHintText(mInputCommentHint);
		m_replyToSkyId = 0;
		m_replyToNickName = "";
		m_rlReview.hideInputMethod();
	}

	/**
	 * Ends both the refresh and the load-more indicators whichever one started, enables load-more
	 * unless m_bLoadOver is set, and stamps the refresh time.
	 */
	private void onLoad() {
		m_xlvList.stopRefresh();
		m_xlvList.stopLoadMore();
		m_xlvList.setPullLoadEnable(!m_bLoadOver);
		m_xlvList.setRefreshTime(AppCommonInfo.getCurrentTime(false));
	}

	private void reFreshList() {
		getController().toRefreshList();
	}

	private void getMoreList() {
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

	/**
	 * Only sendMessage does work; the emoji callbacks are left empty.
	 */
	private OnCorpusSelectedListener mOnCorpusSelectedListener = new OnCorpusSelectedListener() {
		@Override
		public void onCorpusSelected(ChatEmoji emoji) {
		}
		@Override
		public void onCorpusDeleted() {
		}
		@Override
		public void sendMessage(String text) {
			LOGD(TAG + "sendMessage : " + text);
			CircleDynamic cirDynamic = getController().getCircleDynamic();
			
			CircleDynamicReply cirDynamicReply = new CircleDynamicReply();
			cirDynamicReply.setSkyId(CacheManager.instance().getUser().getSkyId());
			cirDynamicReply.setContent(text);
			cirDynamicReply.setDynamicId(cirDynamic.getId());
			// With no reply target the reply goes to the post's author with an empty target name;
			// otherwise it goes to the user picked from the reply dialog.
			if (m_replyToNickName == null || "".equals(m_replyToNickName)) {
				cirDynamicReply.setToSkyId(cirDynamic.getSkyId());
				cirDynamicReply.setToNickName("");
			} else {
				cirDynamicReply.setToSkyId(m_replyToSkyId);
				cirDynamicReply.setToNickName(m_replyToNickName);
			}
			cirDynamicReply.setNickName(CacheManager.instance().getUser().getNickName());
			cirDynamicReply.setHeadUrl(CacheManager.instance().getUser().getHeadUrl());
			ArrayList<String> photos = cirDynamic.getPhotos();
			String firstImg = "";
			// The first photo URL of the post, or an empty string when it has none.
			if (photos != null && photos.size() != 0) firstImg = photos.get(0);
			cirDynamicReply.setDynFirstImg(firstImg);
			
			ProgressDialogUtils.startProgressDialog(getActivity());
			// The answer arrives at onReplyCircleDynamic, which clears the typed text only on
			// success.
			getController().replyCircleDynamic(cirDynamicReply);
		}
	};

	/**
	 * Static, so it holds no reference to the fragment; it shows the rows of the list it was built
	 * with, and the listener is only stored.
	 */
	public static class CirMesDetailAdapter extends BaseAdapter {
		Context mContext = null;
		private LayoutInflater inflater = null;
		private ArrayList<CircleDynamicReply> mList = null;
		private IDynamicDetailFragmentAdapter mAdapterListener= null;

		public CirMesDetailAdapter(Context context, ArrayList<CircleDynamicReply> list, IDynamicDetailFragmentAdapter listener) {
			mContext = context;
			mList = list;
			mAdapterListener = listener;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null list shows zero rows instead of failing.
			return (mList != null) ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Gives null past the end of the list; getView does not use this method.
			return (mList != null && mList.size() > position) ? mList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			// A fresh row gets its view holder stored as the tag; a recycled row reuses it, so
			// findViewById runs once per row view.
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

			final CircleDynamicReply each = mList.get(position);
			if (each != null) {
				ImageLoader.getInstance()
				.displayImage(MyPictureDetailUtils.adapterImageUrl(each.getHeadUrl(), 1, viewHolder.mh_imgHeadPhoto),
						viewHolder.mh_imgHeadPhoto,
						CacheManager.instance().setImageOptions(2));
				viewHolder.mh_tvCreateTime.setText(MixHelper.getPublishTime(each.getCreateTime()));
				viewHolder.mh_tvName.setText(each.getNickName());

				// The visible text comes from MixHelper.getUserComment, built from the target
				// name, the content and the given color resource.
				viewHolder.mh_tvContext.setText(MixHelper.getUserComment(mContext, each.getToNickName(), each.getContent(), R.color.color_ffebae23));
				
				viewHolder.mh_imgHeadPhoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						long skyId = each.getSkyId();
						if (skyId == CacheManager.instance().getUser().getSkyId()) {
							if (AppCommonInfo.getOtherCanEnterMyPage()) {
								HashMap<String, String> userInfoMap = new HashMap<String, String>();
	                                    userInfoMap.put("hasBackBtn", "true");
	                                    ContainerHelper.launchFragmentToPut(mContext,
	                                    		null,
	                                    		MeFragment.class, "userInfoMap", userInfoMap);
							}
						}else{
							HashMap<String, String> userInfoMap = new HashMap<String, String>();
	                        userInfoMap.put("skyId", skyId + "");
	                        ContainerHelper.launchFragmentToPut(mContext,
	                        		null,
	                        		PersonFragment.class, "userInfoMap", userInfoMap);
							
						}
					}
				});			
			}else {
				// A null entry clears the avatar listener, so a recycled row does not keep the
				// previous reply's click target.
				viewHolder.mh_imgHeadPhoto.setOnClickListener(null);	
			}
			
			return convertView;
		}

		/**
		 * Has no methods; initData passes null for it.
		 */
		public interface IDynamicDetailFragmentAdapter {
		}

		class ViewHolder {
			ImageView mh_imgHeadPhoto;
			TextView mh_tvCreateTime;
			TextView mh_tvName;
			TextView mh_tvContext;
		}
	}
}
