/*
 * Shows one user's XunZhang list. createController reads the skyId from the launching Intent's
 * "userInfoMap" extra and passes it, with the mListener callback, to UserXunZhangController.
 * onCreateView binds the widgets, picks a title by comparing mSkyId with the cached user, sets up
 * the list and calls refreshList. Results come back through mListener, which builds UserXZAdapter
 * over the controller's show list the first time and only notifies it afterwards. The back button
 * finishes the activity, and the other header button opens a tips dialog that is built once and
 * reused.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.skymobi.plugin.api.IBackPressedListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.UserXunZhangController;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetUserXunZhangResponse;
import org.quavoto.matrix.plugin.social.ui.view.XListView;
import org.quavoto.matrix.plugin.social.util.MixHelper;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsTwoBottomDialog;
import org.quavoto.matrix.plugin.social.util.picture.MyPictureDetailUtils;

/**
 * 用户的勋章列表
 */
public class UserXunZhangFragment extends SListFragment<UserXunZhangController>
		implements View.OnClickListener,IBackPressedListener {

	private View mMainView = null;
	private RelativeLayout m_rlBtnBack = null;
	private TextView m_tvTitleName = null;
	private RelativeLayout m_rlBtnHowGetXZ = null;
	private UserXZAdapter mListAdapter = null;
	
	/**
	 * skyId of the user whose list is shown; it stays 0 when nothing could be read from the
	 * Intent.
	 */
	private long mSkyId = 0;

	/**
	 * The back button and the IBackPressedListener hook both end the hosting activity here,
	 * through ContainerHelper with the flag true.
	 */
	public void onBackPressed() {
		ContainerHelper.finishActivity(getActivity(), true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			onBackPressed();
			break;
		case R.id.rlBtnHowGetXZ:
			toShowHowToGetXunZhang("");
			break;
		default:
			break;
		}
	}

	/**
	 * Each result path calls the inherited onLoad before anything else. A network failure also
	 * stops the progress dialog and shows the shared network-error string.
	 */
	private UserXunZhangController.IUserXunZhangController mListener = new UserXunZhangController.IUserXunZhangController() {

		@Override
		public void onNetFailed() {
			onLoad();
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), MixHelper.getResString(
					getActivity(), R.string.frag_common_net_error));
		}

		@Override
		public void onRefreshList(boolean result, String msg) {
			onLoad();
			// On success the list is bound from the controller's data; on failure the controller's
			// message is toasted as given.
			if (result) {
				initAdapter();
			} else {
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		@Override
		public void onLoadOver(boolean over) {
			// Keeps the controller's end-of-data flag in the inherited m_bLoadOver field.
			m_bLoadOver = over;
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected UserXunZhangController createController() {
		// Any failure reading the extra is caught and resets mSkyId to 0, so a controller is still
		// created. For example, a map without "skyId" makes Long.valueOf throw
		// NumberFormatException. A null map leaves the value at 0, while "12345" gives 12345.
		try {
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				HashMap<String, String> infoMap = 
						MixHelper
							.checkHashMap(intent.getSerializableExtra("userInfoMap"),
									String.class, String.class);
				if (infoMap != null) {
					mSkyId = Long.valueOf(infoMap.get("skyId"));
				}
			}
		} catch (Exception e) {
			mSkyId = 0;
			LOGE(MyBaseLog.Source.Position1() + "error = " + e);
		}
		return new UserXunZhangController(mListener,mSkyId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mMainView = inflater.inflate(R.layout.userxunzhangpage, container,
				false);
		initWidgets();

		return mMainView;
	}

	private void initWidgets() {
		m_rlBtnBack = (RelativeLayout) mMainView.findViewById(R.id.rlBtnBack);
		m_tvTitleName = (TextView) mMainView.findViewById(R.id.tvTitleName);
		m_rlBtnHowGetXZ = (RelativeLayout) mMainView.findViewById(R.id.rlBtnHowGetXZ);
		m_xList = (XListView) mMainView.findViewById(R.id.list);
		
		m_rlBtnBack.setOnClickListener(this);
		m_rlBtnHowGetXZ.setOnClickListener(this);
		
		// The own-list title needs a nonzero skyId equal to the cached user's. A skyId of 0 always
		// gets the other-user title.
		if( mSkyId!=0 
				&& mSkyId==CacheManager.instance().getUser().getSkyId() ){
			//查看本人的勋章
			m_tvTitleName.setText(getActivity().getResources().getString(R.string.xml_myxunzhang));
		}else{
			m_tvTitleName.setText(getActivity().getResources().getString(R.string.xml_taxunzhang));
		}
		
		// m_xList is assigned above, before the inherited initXlist uses it, and the first load
		// starts only after that.
		initXlist();
		getController().refreshList();
	}
	
	/**
	 * 从control中加载出列表内容
	 */
	@Override
	protected void initAdapter(){
		ArrayList<GetUserXunZhangResponse.OutPut> list = ((UserXunZhangController)getController()).getShowList();
		// Later calls do not hand the adapter a new list. Only changes made to the list object it
		// already holds will appear after notifyDataSetChanged.
		if(mListAdapter==null){
			mListAdapter = new UserXZAdapter(getActivity(),list);
			m_xList.setAdapter(mListAdapter);
		}else{
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	private ShowTipsTwoBottomDialog<String> mShowTipsTwoBottomDialog = null;
	/**
	 * The dialog is built lazily once, not cancelable, and reused on every call. Its click handler
	 * takes no action for any TIPID.
	 */
	private void toShowHowToGetXunZhang(String s){
		if(mShowTipsTwoBottomDialog==null){
			mShowTipsTwoBottomDialog = new ShowTipsTwoBottomDialog<String>
			(getActivity(), new ShowTipsTwoBottomDialog.IShowTipsTBDilonClick<String>() {
				
				@Override
				public void onClick(final ShowTipsTwoBottomDialog.TIPID itemId,
						final String mes) {
					switch (itemId) {
					default:
						break;
					}
				}
			});
			mShowTipsTwoBottomDialog.setCancelable(false);
			mShowTipsTwoBottomDialog
					.setItem(
							"如何获得勋章？",
				
						"1、找认证过的夜店经理赠送，且同一个夜店经理，每天只能对每人赠送1个勋章\r\n2、夜店经理赠送的勋章类型为该夜店经理认证的夜场类型",
						"关闭", "知道了");
			
		}
		mShowTipsTwoBottomDialog.show(s);
	}

	/**
	 * 勋章适配器
	 *
	 */
	public static class UserXZAdapter extends BaseAdapter {
		private Context mContext = null;
		private ArrayList<GetUserXunZhangResponse.OutPut> mList = null;
		private LayoutInflater inflater = null;

		public UserXZAdapter(Context context, ArrayList<GetUserXunZhangResponse.OutPut> list) {
			this.mContext = context;
			this.mList = list;
			this.inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {	
			// A null list counts as 0 rows.
			return (mList == null ? 0 : mList.size());
		}

		@Override
		public Object getItem(int position) {		
			return (mList == null ? null : mList.get(position));
		}

		@Override
		public long getItemId(int position) {	
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder = null;
			
			// A new row inflates the item layout and stores its four child views in a ViewHolder
			// tag. Recycled rows reuse that holder and skip the findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.userxunzhang_list_item,
						parent, false);
				viewHolder.imgXunZhang = (ImageView) convertView
						.findViewById(R.id.imgXunZhang);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				viewHolder.tvFrom = (TextView) convertView
						.findViewById(R.id.tvFrom);
				viewHolder.tvXZCnt = (TextView) convertView
						.findViewById(R.id.tvXZCnt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			GetUserXunZhangResponse.OutPut each = mList.get(position);
			// A null entry skips binding, so the row keeps whatever its recycled view last showed.
			if (each != null) {
				// The image URL is first passed through adapterImageUrl with the target view.
				// Display options come from CacheManager.
				ImageLoader.getInstance().displayImage(
						MyPictureDetailUtils.adapterImageUrl(each.getImgurl(), 1, viewHolder.imgXunZhang),
						viewHolder.imgXunZhang,
						CacheManager.instance().setImageOptions(3));
				
				viewHolder.tvName.setText(each.getName());
				viewHolder.tvFrom.setText(each.getExplain());
				// Appending "" turns the count into text, so setText shows it as a string.
				viewHolder.tvXZCnt.setText(each.getNum()+"");

			}

			return convertView;
		}

		class ViewHolder {
			ImageView imgXunZhang;
			TextView tvName;
			TextView tvFrom;
			TextView tvXZCnt;
		}
	}
}
