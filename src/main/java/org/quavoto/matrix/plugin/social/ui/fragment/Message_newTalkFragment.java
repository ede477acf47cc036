/*
 * Shows the current user's conversation headers as a pull-to-refresh list and opens a chat for the
 * tapped row. The controller owns the list of MessageHeadSingle entries, and its callbacks in
 * mListener stop the progress dialog, end the pull gesture and then build or refresh the adapter
 * through initAdapter. A tap on a direct chat opens TalkFragment at once. A tap on a circle chat
 * first asks the controller for the circle's state, and onRefreshCircleState then opens the chat.
 * A long press shows a two-option dialog whose choice is passed to the controller's deleteMesList.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.plugin.imsg.manager.PushDataManager;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.bean.AppCommonInfo;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.Message_newTalkController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.MessageHeadSingle;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

public class Message_newTalkFragment extends SListFragment<Message_newTalkController>{
	private static final String TAG = "Message_newTalkFragment ";

	private View mMainView = null;
	private Message_newTalkAdapter mListAdapter = null;
	
	// 长按提示框
	private ShowTipsDialog<MessageHeadSingle> mShowTipsDialog = null;

	@Override
	protected Message_newTalkController createController() {
		Message_newTalkController cont = new Message_newTalkController(mListener);
		return cont;
	}
	
	/**
	 * Controller callbacks: every branch stops the progress dialog before acting, so a dialog
	 * started by a tap or a delete choice is closed whether the request succeeds, reports failure
	 * or hits a network error.
	 */
	private Message_newTalkController.IMessage_newTalkController mListener = new Message_newTalkController.IMessage_newTalkController() {

		@Override
		public void onRefresh(boolean result, String msg) {
			ProgressDialogUtils.stopProgressDialog();
			Message_newTalkFragment.this.onLoad();
			if(result) {
				Message_newTalkFragment.this.initAdapter();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			Message_newTalkFragment.this.onLoad();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}
		
		@Override
		public void onRefreshCircleState(boolean result, String msg, int status,
				int circleId, long userSkyId) {
			ProgressDialogUtils.stopProgressDialog();
			if(result) {
				// The circle user type comes from status and userSkyId: any status other than 1
				// gives 1; status 1 with userSkyId 0 gives 2; otherwise 0. For example, status 1
				// with userSkyId 5 gives 0, and status 3 gives 1 whatever the userSkyId.
				int type = 0;
				if(status != 1) {
					type = 1;
				} else if(userSkyId == 0){
					type = 2;
				}

				HashMap<String, String> userInfoMap = new HashMap<String, String>();
				// Circle chats are opened with skyId "0" plus the circle id, the reverse of direct
				// chats, which pass the sender's id with circleId 0.
				userInfoMap.put("skyId", "0");
				userInfoMap.put("circleId", circleId+"");
				userInfoMap.put("cirUserType", type+"");
				ContainerHelper.launchFragmentToPut(getActivity(), null, TalkFragment.class, "userInfoMap", userInfoMap);	
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
			
		}
		
	};
	
	/**
	 * The first onResume comes after onCreateView, which has already requested a refresh through
	 * initWidgets, so only later resumes, such as returning from a chat, reload the list.
	 */
	boolean bFristLoad = true;
	@Override
	public void onResume() {
		super.onResume();
		if (!bFristLoad) {
			reFreshList();
		} else {
			bFristLoad = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.msgpage_new_list_eb, container,
				false);

		initWidgets();

		return mMainView;
	}

	private void initWidgets() {
		m_xList = (XListView) mMainView.findViewById(R.id.XList);
		initXlist();
		// Only pull-to-refresh is used here; the load-more footer is turned off.
		m_xList.setPullLoadEnable(false);

		reFreshList();
	}

	/**
	 * Does nothing until the controller has a list. The first call builds the adapter around that
	 * list and attaches the click handlers once; later calls only notify the adapter, which still
	 * holds the list reference it was built with.
	 */
	protected void initAdapter() {
		ArrayList<MessageHeadSingle> mTlkShowList = getController().getmShowList();
				if(mTlkShowList == null)
					return ;		
		if (mListAdapter == null) {
			mListAdapter = new Message_newTalkAdapter(getActivity(), mTlkShowList,
					new IMessage_newTalkAdapterListener() {
						@Override
						public void CrossPressRefresh() {

						}
					});

			m_xList.setAdapter(mListAdapter);
			m_xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					LOGD(TAG + "mXListView : onItemClick : arg2 = " + position);
					// position 0 is the list header
					if (position - 1 >= 0
							&& position - 1 < getController().getmShowList().size()) {
						MessageHeadSingle circle = getController().getmShowList().get(position - 1);
						if (circle != null) {
							// A circleId of 0 marks a direct chat, which opens straight away with
							// the sender's id. Otherwise a progress dialog is shown and the circle
							// state is requested; the answer arrives in onRefreshCircleState.
							if(circle.getCircleId() == 0) {
								HashMap<String, String> userInfoMap = new HashMap<String, String>();
								userInfoMap.put("skyId", circle.getFromSkyId()+"");
								userInfoMap.put("circleId", circle.getCircleId()+"");
								ContainerHelper.launchFragmentToPut(getActivity(), null, TalkFragment.class, "userInfoMap", userInfoMap);	
							} else {
								ProgressDialogUtils.startProgressDialog(getActivity());
								getController().refreshCircleState(circle.getCircleId());
							}
						}
					}
				}
			});

			m_xList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					LOGD(TAG + "第" + position + "项长按下");

					// Returns true only when a real row was pressed and the dialog was shown,
					// which consumes the long press.
					boolean result = false;

					if (position - 1 >= 0 && getController().getmShowList().size() > position - 1) {
						MessageHeadSingle mes = getController()
								.getmShowList().get(position - 1);
						getTipsDialog().show(mes);
						result = true;
					}
					return result;
				}
			});
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Binds each MessageHeadSingle to a row with an avatar, an unread-count badge, a name, a time
	 * and a preview of the last message.
	 */
	public class Message_newTalkAdapter extends BaseAdapter {
		private Context mContext = null;
		private LayoutInflater mInflater = null;
		private ArrayList<MessageHeadSingle> mMessage_newSingle = null;
		@SuppressWarnings("unused")
		private String m_czCurrentTime = "2015-4-24 12:12:12";
		private IMessage_newTalkAdapterListener mListener = null;

		class ViewHolder {
			RelativeLayout mh_rlPhoto = null;
			ImageView mh_imgPhoto = null;
			ImageView mh_imgPoint = null;
			TextView mh_tvName = null;
			TextView mh_tvTime = null;
			TextView mh_tvContent = null;
			BadgeView mh_bvCntShow = null;	
		}

		public Message_newTalkAdapter(Context context,
				ArrayList<MessageHeadSingle> actList,
				IMessage_newTalkAdapterListener listener) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mMessage_newSingle = actList;
			mListener = listener;
		}

		public void setCurrentTime(String time) {
			m_czCurrentTime = time;
		}

		public String getCurrentTime() {
			return m_czCurrentTime;
		}

		@Override
		public int getCount() {
			return mMessage_newSingle.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessage_newSingle.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Views are inflated and looked up only for new rows; recycled rows reuse the
			// ViewHolder stored in the tag. The BadgeView is attached to the photo container once
			// per inflated row.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.msgpage_list_item_new,
						parent, false);

				viewHolder.mh_rlPhoto = (RelativeLayout) convertView
						.findViewById(R.id.rlPhoto);
				viewHolder.mh_imgPhoto = (ImageView) convertView
						.findViewById(R.id.imgPhoto);
				viewHolder.mh_imgPoint = (ImageView) convertView
						.findViewById(R.id.imgPoint);
				viewHolder.mh_tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				viewHolder.mh_tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				viewHolder.mh_tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				
				viewHolder.mh_bvCntShow = new BadgeView(mContext, viewHolder.mh_rlPhoto);
				viewHolder.mh_bvCntShow.setTextSize(getResources().getDimension(R.dimen.fragment_text_point));
				viewHolder.mh_bvCntShow.setBadgeBackgroundColor(getResources().getColor(R.color.fragment_bg_common_color));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			MessageHeadSingle actEach = mMessage_newSingle.get(position);
			if (actEach != null) {
				// The badge is hidden again for totals of 0 or less so a recycled row keeps no
				// stale count; a total of 3 shows "3".
				if(actEach.getTotal() > 0) {
					viewHolder.mh_bvCntShow.show();
					viewHolder.mh_bvCntShow.setText(actEach.getTotal()+"");
				} else {
					viewHolder.mh_bvCntShow.hide();
				}
				
				String showHeadUrl = actEach.getHeadUrl();
				String ShowNickName = actEach.getName();
				
				// For msgType 0 entries sent by someone other than the logged-in user, the
				// sender's avatar and nickname replace the header's own. Other cases keep
				// getHeadUrl and getName.
				if(actEach.getMsgType() == 0 && actEach.getSendSkyId() != CacheManager.instance().getUser().getSkyId()) {
					showHeadUrl = actEach.getSendHeadUrl();
					ShowNickName = actEach.getSendNickName();
				}
				
				// When the URL is null the image is not reset, so a recycled row can keep its
				// previous avatar.
				if (showHeadUrl != null) {
					ImageLoader.getInstance().displayImage(MyPictureDetailUtils.adapterImageUrl(showHeadUrl, 1, viewHolder.mh_imgPhoto), viewHolder.mh_imgPhoto,
							CacheManager.instance().setImageOptions(3) );
				}				
					

				viewHolder.mh_tvName.setText(ShowNickName);
				if (actEach.getMessage() != null) {
					String cont = PushDataManager.formartContentCom(actEach.getType(), actEach.getMessage());
					// A preview prefix is added only for msgType 1. Your own message reads "我:"
					// plus the content. Someone else's reads "nick:" plus the content when the
					// nickname is non-empty. A sendSkyId of 0 always falls into the second branch.
					if (actEach.getSendSkyId() != 0
							&& actEach.getSendSkyId() == CacheManager.instance().getUser().getSkyId()) {
						if(actEach.getMsgType() == 1) {
							cont = "我:" + cont;
						}
					} else {
						if (actEach.getSendNickName() != null
								&& !"".equals(actEach.getSendNickName())) {
							if(actEach.getMsgType() == 1) {
								cont = actEach.getSendNickName() + ":" + cont;
							}
						}
					}
					viewHolder.mh_tvContent.setText(cont);
				} else {
					viewHolder.mh_tvContent.setText("");
				}
				// The millisecond timestamp is formatted by paserMilTimeToHMS and passed to
				// getPublishTime together with AppCommonInfo's current time.
				viewHolder.mh_tvTime.setText(MixHelper.getPublishTime(
						MixHelper.paserMilTimeToHMS(actEach.getTime()),
						AppCommonInfo.getCurrentTime()));
			}
			return convertView;
		}
	}

	public interface IMessage_newTalkAdapterListener {
		void CrossPressRefresh();
	}

	/**
	 * Creates the long-press dialog lazily, only once, with two option labels in order. Later
	 * calls return the same instance, which is then shown with the pressed row's item.
	 */
	public ShowTipsDialog<MessageHeadSingle> getTipsDialog() {
		if (mShowTipsDialog == null) {
			mShowTipsDialog = new ShowTipsDialog<MessageHeadSingle>(
					getActivity(), mTipsListener);
			ArrayList<String> s = new ArrayList<String>();
			s.add("清空");
			s.add("不清空");
			mShowTipsDialog.setItem(s);
		}
		return mShowTipsDialog;
	}

	public ShowTipsDialog.IShowTipsDialogonClick<MessageHeadSingle> mTipsListener = new ShowTipsDialog.IShowTipsDialogonClick<MessageHeadSingle>() {

		@Override
		public void onClick(ShowTipsDialog.TIPID itemId, MessageHeadSingle mes) {
			LOGD("第" + itemId + "项按下");
			// Both options show a progress dialog and call deleteMesList on the chosen row. ID_1
			// passes true and ID_2 passes false, and the controller's callbacks later close the
			// dialog.
			switch (itemId) {
			case ID_1: {
				ProgressDialogUtils.startProgressDialog(getActivity());
				getController().deleteMesList(mes, true);
			}
				break;
			case ID_2: {
				ProgressDialogUtils.startProgressDialog(getActivity());
				getController().deleteMesList(mes, false);

			}
				break;
			default:
				break;
			}
		}
	};
}
