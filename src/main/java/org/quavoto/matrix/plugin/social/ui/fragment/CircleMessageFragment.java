/*
 * Shows the list of posts for one circle and lets the user refresh it, page through it, like or
 * unlike a post, open its detail, delete their own post or report someone else's, and open the
 * compose screen. The circle id, name and image come from the hosting activity's intent and go
 * into a CircleMessageController. The controller reports each result through mListener, and most
 * of those callbacks end in initData, which builds or refreshes the nested CircleMessageAdapter
 * over the controller's post list. Taps on a row's arrow or like/comment button go from the
 * adapter back to the fragment through mCirMesAdaListener, which opens the report/delete dialog or
 * the like/comment pop-up.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.CircleMessageController;
import org.quavoto.matrix.plugin.social.controller.CircleMessageController.ICircleMessageControllerListener;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleDynamic;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.fragment.DynamicFragment.DynamicFragmentAdapter;
import org.quavoto.matrix.plugin.social.ui.fragment.DynamicFragment.DynamicFragmentAdapter.CHILD_CLICK;
import org.quavoto.matrix.plugin.social.ui.view.DialogContainerFromXML;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.ui.view.XListView.IXListViewListener;
import org.quavoto.matrix.plugin.social.ui.view.commonView.PhotosGridView;
import org.quavoto.matrix.plugin.social.ui.view.commonView.PhotosGridView.PhotosAttr;
import org.quavoto.matrix.plugin.social.util.FaceConversionUtil;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * The list view calls back into onRefresh and onLoadMore, and the back and write buttons send
 * their clicks to onClick.
 */
public class CircleMessageFragment extends SFragment<CircleMessageController> implements OnClickListener,IXListViewListener{
    public static final String TAG = "CircleMessageFragment ";
	private View mMainView = null;

	private RelativeLayout		m_rlBtnBack = null;
	private RelativeLayout 		m_rlLoading = null;
	private XListView			m_xlvList = null;
	private RelativeLayout 		m_rlWrite = null;
	
	private CircleMessageAdapter mCircleMessageAdapter = null;
	/**
	 * Starts false and becomes true on the first successful page load. Until then the write button
	 * stays inert, and a network failure only hides the loading view.
	 */
	private boolean	m_bPageLoadOK = false;
	/**
	 * Set by the controller's onLoadOver. onLoad uses it to turn pull-to-load-more off once no
	 * further pages remain.
	 */
	private boolean m_bLoadOver = false;
	
	/**
	 * Set just before the compose or detail screen opens. onResume clears it and refreshes the
	 * adapter once, so changes made on those screens show up on return.
	 */
	private boolean    	m_bResumeChangeAdapter = false;

	/**
	 * Row adapter for circle posts. It passes null data to the parent adapter and serves rows from
	 * its own list instead. It keeps the list reference it was built with, so later changes to
	 * that list appear after notifyDataSetChanged.
	 */
	public static class CircleMessageAdapter extends DynamicFragmentAdapter{
		private ArrayList<CircleDynamic> mList = null;
		ICircleMessageAdapter mAdapterListener = null;
		
		public CircleMessageAdapter(Context context,ArrayList<CircleDynamic> list,ICircleMessageAdapter listener) {
			super(context,null,null);
			mList = list;
			mAdapterListener = listener;
		}

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
		public Object getItem(int position) {
			CircleDynamic dy = null;
			// Returns null for a position at or past the end, or when there is no list, rather
			// than throwing.
			if (mList != null && mList.size() > position) {
				dy = mList.get(position);
			}
			return dy;
		}

        @Override
		protected void setEachData(final int position, final ViewHolder viewHolder) {
			final CircleDynamic each = mList.get(position);

			if(each != null)
			{
				ImageLoader.getInstance().displayImage(
						MyPictureDetailUtils.adapterImageUrl(each.getHeadUrl(), 1, viewHolder.mh_imgHeadPhoto),
						viewHolder.mh_imgHeadPhoto,
						CacheManager.instance().setImageOptions(each.getSex()));
				viewHolder.mh_tvName.setText(each.getNickName());
				// A sex value of 1 shows the male icon, and any other value shows the female icon.
				if (each.getSex() == 1) {
					viewHolder.mh_imgSponsorSex
							.setImageResource(R.drawable.nearby_activity_sex_male);
				} else {
					viewHolder.mh_imgSponsorSex
							.setImageResource(R.drawable.nearby_activity_sex_female);
				}
				viewHolder.mh_tvSponsorAge
						.setText(""+MixHelper.getAgeForInt(each.getBirthday()));
				
				viewHolder.mh_tvPulishTime.setText(MixHelper.getPublishTime(each.getCreateTime(),AppCommonInfo.getCurrentTime(true)));
				viewHolder.mh_rlBtnArrow.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if(mAdapterListener != null)
							mAdapterListener.onClickItem(CHILD_CLICK.ARROW, each);
					}
				});
				viewHolder.mh_rlBottom01.setVisibility(View.GONE);
				viewHolder.mh_rlBottom02.setVisibility(View.VISIBLE);
				// A negative converted distance hides the distance label. Any value of 0 or more
				// is shown, formatted with the argument 2.
				double lDistance = MixHelper.getTrueValueOfDistance(each.getDistance());
				if(lDistance >= 0)
				{
					viewHolder.mh_tvDistance.setVisibility(View.VISIBLE);
					viewHolder.mh_tvDistance.setText(""+MixHelper.formatDistanceToString(lDistance,2));
				}
				else
				{
					viewHolder.mh_tvDistance.setVisibility(View.GONE);
				}
				viewHolder.mh_tvLikeCnt.setText(""+each.getCountlaud());
				viewHolder.mh_tvCommentCnt02.setText(""+each.getReplyNum());
				viewHolder.mh_imgBtnToLikeComment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if(mAdapterListener != null)
						{
							// Saves the button's position on screen in the adapter before
							// notifying the fragment. toShowLikeAndComment reads these coordinates
							// back to place its pop-up next to the button.
							int[] location = new int[2];
							v.getLocationOnScreen(location);
							touchOnScreenX = location[0];
							touchOnScreenY = location[1];
							mAdapterListener.onClickItem(CHILD_CLICK.EXTEND, each);
						}
					}
				});
				// With type fixed at 0, the next lines hide the three alternate middle sections,
				// and the type == 0 branch below then chooses between sections 01 and 02.
				int type = 0;
				
				viewHolder.mh_rlMid01.setVisibility(View.GONE);
				viewHolder.mh_rlMid02.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
				viewHolder.mh_rlMid03.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
				viewHolder.mh_rlMid04.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
			
				// The label passed to each PhotosAttr becomes "other" when the post's sky id
				// equals the last sky id stored in preferences, and stays "Person" otherwise.
				String person = "Person";
				if(each.getSkyId() == PrefManager.instance().getLastSkyId())
				{
					person = "other";
				}
				if(type == 0)
				{
					// A post with at least one photo shows section 02 with its text and a photo
					// grid. An empty or null photo list shows section 01 with the text alone and
					// hides the grid.
					if(each.getPhotos() != null && each.getPhotos().size() != 0)
					{
						viewHolder.mh_rlMid01.setVisibility(View.GONE);
						viewHolder.mh_rlMid02.setVisibility(View.VISIBLE);
						viewHolder.mh_tvMid02.setText(each.getContent());

						viewHolder.mh_rlCirclePhotoList.setVisibility(View.VISIBLE);
						ArrayList<PhotosAttr> list = new ArrayList<PhotosGridView.PhotosAttr>();
						for (String s : each.getPhotos()) {
							list.add(new PhotosAttr(0, s, person,8,each.getSkyId()));
						}
						viewHolder.mh_gvMid02Photos.initData(list);
					}
					else
					{
						viewHolder.mh_rlMid01.setVisibility(View.VISIBLE);
						viewHolder.mh_rlMid02.setVisibility(View.GONE);
						viewHolder.mh_tvMid01.setText(each.getContent());
						
						viewHolder.mh_rlCirclePhotoList.setVisibility(View.GONE);
					}
				}
				
				viewHolder.mh_imgHeadPhoto.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						long skyId = each.getSkyId();
						// Tapping your own avatar opens MeFragment with a back button, but only
						// while AppCommonInfo allows it. Any other avatar opens PersonFragment
						// keyed by that user's sky id.
						if (skyId == CacheManager.instance().getUser().getSkyId()) {
							if (AppCommonInfo.getOtherCanEnterMyPage()) {
								HashMap<String, String> userInfoMap = new HashMap<String, String>();
								userInfoMap.put("hasBackBtn", "true");
								ContainerHelper.launchFragmentToPut(mContext, null,
										MeFragment.class, "userInfoMap",
										userInfoMap);
							}
						} else {
							HashMap<String, String> userInfoMap = new HashMap<String, String>();
							userInfoMap.put("skyId", ""+skyId);
							ContainerHelper.launchFragmentToPut(mContext, null,
									PersonFragment.class, "userInfoMap",
									userInfoMap);
						}
					}
				});
			}
			else
			{
				// A null post clears every click listener, so a recycled row cannot fire callbacks
				// for the post it showed before. It also hides the bottom and middle sections.
				viewHolder.mh_imgBtnDownArrow.setOnClickListener(null);
				viewHolder.mh_rlBtnArrow.setOnClickListener(null);
				viewHolder.mh_imgBtnToLikeComment.setOnClickListener(null);
				viewHolder.mh_imgHeadPhoto.setOnClickListener(null);
				
				viewHolder.mh_rlBottom01.setVisibility(View.GONE);
				viewHolder.mh_rlBottom02.setVisibility(View.GONE);
				viewHolder.mh_rlMid01.setVisibility(View.GONE);
				viewHolder.mh_rlMid02.setVisibility(View.GONE);
				viewHolder.mh_rlMid03.setVisibility(View.GONE);
				viewHolder.mh_rlMid04.setVisibility(View.GONE);
			}
		}
		
		public interface ICircleMessageAdapter {
			public void onClickItem(CHILD_CLICK id, CircleDynamic dy);
		}
	}
	
	/**
	 * Routes row button taps. ARROW opens the delete/report dialog, and EXTEND opens the
	 * like/comment pop-up.
	 */
	public CircleMessageAdapter.ICircleMessageAdapter 			mCirMesAdaListener = new CircleMessageAdapter.ICircleMessageAdapter() {
		
		@Override
		public void onClickItem(CHILD_CLICK id, CircleDynamic dy) {
			switch (id)
			{
				case ARROW:
				{
					toShowReportAndDelete(dy);
				}
				break;
				case EXTEND:
				{
					toShowLikeAndComment(dy);
				}
				break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Every result callback first stops the progress dialog and resets the list's refresh state
	 * through onLoad, and only then reacts to the result.
	 */
	public ICircleMessageControllerListener	mListener = new ICircleMessageControllerListener() {
		
		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
			// While the first page has never loaded, a network failure hides the loading view so
			// the list can be pulled to refresh. Once a page has loaded, only the toast is shown.
			if (!m_bPageLoadOK) {
				m_rlLoading.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onGetCircleDynamics(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if (result) {
				// The first success hides the loading view and enables the write button, which
				// initWidgets left without a listener. Later successes only refresh the adapter.
				if (!m_bPageLoadOK) {
					m_bPageLoadOK = true;
					m_rlLoading.setVisibility(View.GONE);
					m_rlWrite.setOnClickListener(CircleMessageFragment.this);
				}
				initData();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
		
		@Override
		public void onDelCircleDynamic(boolean result, String msg, int position) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if (result) {
				MyToastUtils.showToast(getActivity(), "删除圈子留言成功");
				// Position 0 is taken to mean the first post was deleted. Each cached Circle that
				// needs refreshing then gets its summary rebuilt from the post now first in the
				// list: content, time and first photo URL. When the list is empty, the summary is
				// cleared to empty strings.
				if (position == 0) {
					ArrayList<Circle> cList = AppCacheManager.instance()
							.getNeedRefreshCircle((int) getController().getCircleId());
					if (cList != null && cList.size() != 0) {
						for (Circle c : cList) {
							if (c.getDynamic() == null) {
								c.setDynamic(new Circle.Dynamic());
							}
							if (getController().getCircleDynamicsList() != null
									&& getController().getCircleDynamicsList()
											.size() != 0) {
								CircleDynamic cdy = getController()
										.getCircleDynamicsList().get(0);
								c.getDynamic().setContent(cdy.getContent());
								c.getDynamic().setCreatetime(
										MixHelper.paserMilTimeToHMS(cdy
												.getCreateTime()));
								if (cdy.getPhotos() != null
										&& cdy.getPhotos().size() != 0) {
									c.getDynamic().setUrl(
											cdy.getPhotos().get(0));
								} else {
									c.getDynamic().setUrl("");
								}
							} else {
								c.getDynamic().setContent("");
								c.getDynamic().setCreatetime("");
								c.getDynamic().setUrl("");
							}
						}
					}
				}
				initData();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}
		
		@Override
		public void onToLikeOrCancel(boolean result, String msg, CircleDynamic dy) {
			ProgressDialogUtils.stopProgressDialog();
			onLoad();
			if (result) {
				// The toast is chosen from the post's laud id at callback time. A value of 0 shows
				// the cancel message, and any other value shows the like message.
				if (dy.getLaudid() == 0) {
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
		public void onLoadOver(boolean over) {
			// Only stores the flag. It takes effect at the next onLoad.
			m_bLoadOver = over;
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.rlBtnBack:
				ContainerHelper.finishActivity(getActivity(), true);
				break;
			case R.id.rlWrite:
			{
				// Before the compose screen opens, the current post list is put into CacheManager
				// and the circle id, name and image are passed as strings in the userInfoMap.
				m_bResumeChangeAdapter = true;
				CacheManager.instance().setmCircleDynamicList(getController().getCircleDynamicsList());
				HashMap<String, String> userInfoMap = new HashMap<String,String>();
				userInfoMap.put("circleId", ""+getController().getCircleId());
				userInfoMap.put("circleName", getController().getCircleName());
				userInfoMap.put("circleImg", getController().getCircleImg());
				ContainerHelper.launchFragmentToPut(getActivity(), null, CircleMessageWriteFragment.class, "userInfoMap", userInfoMap);
			}
				break;
			default:
				break;
		}
	}
	@Override
	protected CircleMessageController createController() {
		// Reads circleId, circleName and circleImg from the intent's userInfoMap. A missing map or
		// id, or an id that is not a number, ends in the catch block with id 0. initWidgets treats
		// id 0 as a failure and closes the activity.
		Intent intent = getActivity().getIntent();
		long circleId = 0;
		String circleName = "";
		String circleImg = "";
		if (intent != null) {
			try {
				HashMap<String, String> userInfoMap = MixHelper.checkHashMap(
						intent.getSerializableExtra("userInfoMap"),
						String.class, String.class);
				circleId = Long.valueOf(userInfoMap.get("circleId"));
				circleName = userInfoMap.get("circleName");
				circleImg = userInfoMap.get("circleImg");
			} catch (Exception e) {
				circleId = 0;
				circleName = "";
			}
		}
		return new CircleMessageController(mListener,circleId,circleName,circleImg);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.circlemessagepage, container, false);
		initWidgets();
		return mMainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FaceConversionUtil.getInstace().getFileText(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only after the compose or detail screen set the flag, so an ordinary resume does
		// not redraw the list.
		if(m_bResumeChangeAdapter)
		{
			m_bResumeChangeAdapter = false;
			initData();
		}
	}
	
	public void delCircleDynamic(long dynamicId)
	{
		// Shows a progress dialog that the matching onDelCircleDynamic or onNetFailed callback
		// stops.
		ProgressDialogUtils.startProgressDialog(getActivity());
		getController().delCircleDynamic(dynamicId);
	}
	
	private void initWidgets() {
		m_rlBtnBack 		= (RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);
		m_rlLoading 		= (RelativeLayout)mMainView.findViewById(R.id.rlLoading);
		m_rlWrite 			= (RelativeLayout)mMainView.findViewById(R.id.rlWrite);
		m_xlvList 			= (XListView)mMainView.findViewById(R.id.xlvList);
		m_xlvList.setRefreshTime(AppCommonInfo.getCurrentTime(false));
		m_xlvList.setFooter(true);
		m_xlvList.setXListViewListener(this);
		m_xlvList.setPullLoadEnable(false);
		m_xlvList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				ArrayList<CircleDynamic> list = getController().getCircleDynamicsList();
				// the list view's first row is its header, so positions are shifted by one
				if (arg2 - 1 >= 0 && list.size() > arg2 - 1) {
					final CircleDynamic dy = list.get(arg2 - 1);
					CacheManager.instance().setmCircleDynamic(dy);
					entryDynamicDetail(dy);
				}
			}
		});
		
		// An id of 0 means the intent gave no usable circle, so the activity is closed with a
		// toast. Otherwise the loading view is shown and the first page is requested.
		if (getController().getCircleId() == 0) {
            MyToastUtils.showToast(getActivity(),"获取圈子留言失败");
			ContainerHelper.finishActivity(getActivity(), true);
		} else {
            m_rlBtnBack.setOnClickListener(this);
            m_rlWrite.setOnClickListener(null);

			m_rlLoading.setVisibility(View.VISIBLE);
			reFreshList();
		}
	}
	
	public void initData()
	{
		// The first call builds the adapter over the controller's list and attaches it to the list
		// view. Every later call only tells the existing adapter that its data changed.
		if(mCircleMessageAdapter == null)
		{
			mCircleMessageAdapter = new CircleMessageAdapter(getActivity(), getController().getCircleDynamicsList(), mCirMesAdaListener);
			m_xlvList.setAdapter(mCircleMessageAdapter);
		}
		else
		{
			mCircleMessageAdapter.notifyDataSetChanged();
		}
	}
	
	protected void entryDynamicDetail(CircleDynamic dy, int type) {
		if(dy != null)
		{
			// Puts the chosen post and the full list into CacheManager and sets the resume flag
			// before CircleMessageDetailFragment opens. The type argument is not read here.
			m_bResumeChangeAdapter = true;
			CacheManager.instance().setmCircleDynamic(dy);
			CacheManager.instance().setmCircleDynamicList(getController().getCircleDynamicsList());
			ContainerHelper.launchFragment(getActivity(), null, CircleMessageDetailFragment.class);
		}
	}
	
	protected void entryDynamicDetail(CircleDynamic dy) {
		entryDynamicDetail(dy, 0);
	}	
	protected void toShowLikeAndComment(final CircleDynamic dy) {
		// A new pop-up is built only when none exists or the previous one is no longer showing, so
		// two pop-ups are never stacked.
		if (mDialogContainerFromXML == null
				|| !mDialogContainerFromXML.isShowing()) {
			mDialogContainerFromXML = new DialogContainerFromXML(getActivity(),
					R.layout.dynamicpage_list_item_comdialog);
			mDialogContainerFromXML.EnableBackPressed(true);
			mDialogContainerFromXML.CanceledOnTouchOutside(true);
			WindowManager.LayoutParams lp = mDialogContainerFromXML.getWindow()
					.getAttributes();

			// anchor the dialog from the bottom-right corner, next to the touched button
			mDialogContainerFromXML.getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);

			WindowManager windowManager = getActivity().getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			Point p = new Point();
			display.getSize(p);
			// The offsets are measured from the bottom-right corner, matching the gravity set
			// above. For example, with a 1080-pixel-wide screen, a touch at x = 900 and a density
			// of 3, lp.x = 1080 - 900 + 6 = 186.
			lp.x = p.x - mCircleMessageAdapter.getTouchOnScreenX() + (int) (2*MixHelper
					.getDensity(getActivity()));
			// The integer cast comes before the division by 2. With a 1920-pixel-high screen, a
			// touch at y = 1000 and a density of 3, lp.y = 1920 - 1000 - 150 / 2 = 845. With a
			// density of 1.5 the subtracted part is 75 / 2 = 37.
			lp.y = p.y - mCircleMessageAdapter.getTouchOnScreenY() - (int) (50*MixHelper
					.getDensity(getActivity())) / 2;
			mDialogContainerFromXML.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mDialogContainerFromXML.getWindow().setAttributes(lp);
			mDialogContainerFromXML.show();

			RelativeLayout rlLeft = (RelativeLayout) mDialogContainerFromXML
					.findViewById(R.id.rlLeft);
			TextView tvLike = (TextView) mDialogContainerFromXML
					.findViewById(R.id.tvLike);
			RelativeLayout rlRight = (RelativeLayout) mDialogContainerFromXML
					.findViewById(R.id.rlRight);

			// A laud id of 0 means the post is not yet liked, so the left button offers "喜欢".
			// Otherwise it offers "取消".
			if (dy.getLaudid() == 0) {
				tvLike.setText("喜欢");
			} else {
				tvLike.setText("取消");
			}
			rlLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LOGD("CircleMessageFragment 点赞");
					ProgressDialogUtils.startProgressDialog(getActivity());
					getController().toLikeOrCancel(dy);
					mDialogContainerFromXML.dismiss();
				}
			});
			rlRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LOGD("CircleMessageFragment 评论");
					entryDynamicDetail(dy, 1);
					mDialogContainerFromXML.dismiss();
				}
			});
		}
	}
	private DialogContainerFromXML mDialogContainerFromXML = null;
	
	protected void toShowReportAndDelete(final CircleDynamic dy)
	{
		// The dialog is built only on the first call. Its single item ("删除" for the user's own
		// post, "举报" for others) is set on every call before the item is passed to show().
		if (mShowReportAndDelete == null) {
			mShowReportAndDelete = new ShowTipsDialog<CircleDynamic>(getActivity(),
					new ShowTipsDialog.IShowTipsDialogonClick<CircleDynamic>() {
						@Override
						public void onClick(ShowTipsDialog.TIPID itemId, CircleDynamic mes) {

							switch (itemId) {
							case ID_1:
								// Ownership is checked again when the item is tapped. For your own
								// post the item deletes it through delCircleDynamic. For anyone
								// else's post it opens TipOffFragment with source type "3" and the
								// post id.
								if (mes.getSkyId() == CacheManager.instance()
										.getUser().getSkyId()) {
									delCircleDynamic(mes.getId());
								} else {
									HashMap<String, String> userInfoMap = new HashMap<String, String>();
									userInfoMap.put("sourceType", "3");
									userInfoMap.put("tipOffId", "" + mes.getId());
									ContainerHelper.launchFragmentToPut(getActivity(),
											null, TipOffFragment.class, "userInfoMap",
											userInfoMap);
								}
								break;
							default:
								break;
							}
						}
					});
			mShowReportAndDelete.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
		}
		ArrayList<String> s = new ArrayList<String>();
		if (dy.getSkyId() == CacheManager.instance().getUser().getSkyId()) {
			s.add("删除");
		} else {
			s.add("举报");
		}
		// show(dy) hands this post to the click callback as mes, so the reused dialog always acts
		// on the post most recently passed in.
		mShowReportAndDelete.setItem(s, null, "取消");
		mShowReportAndDelete.show(dy);
	}
	private ShowTipsDialog<CircleDynamic> mShowReportAndDelete = null;
	
	private void onLoad() {
		m_xlvList.stopRefresh();
		m_xlvList.stopLoadMore();
		// Pull-to-load-more stays enabled until the controller reports through onLoadOver that no
		// pages remain. The refresh time shown on the list is updated after every result.
		m_xlvList.setPullLoadEnable(!m_bLoadOver);
		m_xlvList.setRefreshTime(AppCommonInfo.getCurrentTime(false));
	}
	
	private void reFreshList() {
		// The controller answers asynchronously through mListener, and onGetCircleDynamics then
		// hides the loading view and fills the list.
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
}
