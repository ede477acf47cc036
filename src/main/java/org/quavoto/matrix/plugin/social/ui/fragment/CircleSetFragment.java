/*
 * Shows the settings page of one circle, whose id comes from the hosting activity's intent, and
 * lets the user change it. A controller built in createController loads the circle and reports
 * back through mListener. Each callback updates the fragment's views and also patches the circle
 * copies returned by AppCacheManager.getNeedRefreshCircle for the same id. initData picks one of
 * two layouts by comparing the circle's skyId with the cached user's skyId: a full owner panel
 * (photos, cover, members, name, intro) or a short member panel (invite, report). Photo uploads,
 * cover changes, deletes and quitting go through dialogs, then controller calls, then the matching
 * callback.
 */
package org.quavoto.matrix.plugin.social.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;

import org.quavoto.matrix.container.util.MyBaseLog;
import org.quavoto.matrix.plugin.social.R;
import org.quavoto.matrix.plugin.social.container.ContainerHelper;
import org.quavoto.matrix.plugin.social.controller.CircleSetController;
import org.quavoto.matrix.plugin.social.data.cache.AppCacheManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Circle;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.ui.view.CircleDetailHeadPorGridView;
import org.quavoto.matrix.plugin.social.ui.view.CircleDetailPhotosGridView;
import org.quavoto.matrix.plugin.social.ui.view.commonView.HeadPortraitGridView;
import org.quavoto.matrix.plugin.social.ui.view.commonView.PhotosGridView;
import org.quavoto.matrix.plugin.social.util.MyToastUtils;
import org.quavoto.matrix.plugin.social.util.ProgressDialogUtils;
import org.quavoto.matrix.plugin.social.util.QiNiuHelper;
import org.quavoto.matrix.plugin.social.util.dialog.ShowTipsDialog;
import org.quavoto.matrix.plugin.social.util.picture.ShowTakePhotoDialog;

public class CircleSetFragment extends SFragment<CircleSetController> implements View.OnClickListener {
	/**
	 * Ends with a space because it is used as a prefix in log lines.
	 */
	public static final String TAG = "CircleSetFragment ";
	
	private View	mMainView = null;

	private		RelativeLayout				m_rlBtnBack = null;			//标题栏 返回
	private		RelativeLayout				m_rlBottom = null;			//底部
	private		TextView					m_tvDisbandCircle = null;		// 解散/退出圈子

	private		RelativeLayout				m_rlLoading = null;			//加载
	private		ScrollView					m_svMid = null;				// 主要内容 中间
	private		CircleDetailPhotosGridView	m_gvCirclePhotos = null;		// 圈子相册
	private		ImageView					m_imgBtnMessageTips = null;	// 消息提醒 按钮
	private		RelativeLayout				m_rlCircleMember = null;		// 行：圈子成员
	private		CircleDetailHeadPorGridView	m_gvCircleMemberList = null;	// 成员 列表
	private		TextView					m_tvMembersCur = null;		// 当前成员数
	private		TextView					m_tvMembersMax = null;		// 最大成员数
	private		RelativeLayout				m_rlInviteNewMember = null;	// 行：邀请新成员
	private		RelativeLayout				m_rlCircleName = null;		// 行：圈子名称
	private		TextView					m_tvCircleName = null;		// 圈子名称
	private		RelativeLayout				m_rlCircleIntroduce = null;	// 行：圈子介绍
	private		TextView					m_tvCircleIntroduceString = null;// 圈子介绍内容
	private		TextView					m_tvCircleBindAdd = null;	// 圈子绑定地址

	private		ScrollView					m_svMemberMid = null;		// 非圈主主要内容 中间
	private		ImageView					m_imgMemberBtnMessageTips = null;// 消息提醒 按钮
	private		RelativeLayout				m_rlMemberInviteNewMember = null;//行：邀请新成员
	private		RelativeLayout				m_rlMemberReport = null;		// 圈子举报
	
	
	/**
	 * Controller callbacks, handed to the controller in createController. Most of them stop the
	 * progress dialog that the triggering action started.
	 */
	public CircleSetController.ICircleSetControllerListener mListener = new CircleSetController.ICircleSetControllerListener() {
		public void onNetFailed() {
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}
		// On success, each cached copy is marked not joined (join 0). When the current user is the
		// circle's skyId owner, each copy is also given status 4. The activity then finishes with
		// RESULT_OK. If the controller has no circle, it finishes without the toast or the cache
		// update.
		public void onQuitCircle(boolean result,String msg) {
			ProgressDialogUtils.stopProgressDialog();
			if( result )
			{
				boolean bCirLead = false;
				if( getController().getCircle() != null )
				{
					if( getController().getCircle().getSkyId() == CacheManager.instance().getUser().getSkyId() )
						bCirLead = true;
					else
						bCirLead = false;
					
					ArrayList<Circle> cList = 
						AppCacheManager.instance().getNeedRefreshCircle(getController().getCircle().getId());
					if( cList != null && cList.size() != 0 )
					{
						for( Circle c:cList )
						{
							c.setJoin(0);
							if( bCirLead )
								c.setStatus(4);
						}
					}
					if( bCirLead )
						MyToastUtils.showToast(getActivity(), "解散圈子成功");
					else
						MyToastUtils.showToast(getActivity(), "退出圈子成功");
				}
				
				getActivity().setResult(Activity.RESULT_OK);
				ContainerHelper.finishActivity(getActivity(), true);
			}
			else
			{
				MyToastUtils.showToast(getActivity(), msg);
			}
		}

		// A failed refresh shows a message and is not requested again automatically.
		public void onRefreshCircle(boolean result,String msg) {
			if( result )
			{
				// Rebuilds the whole page from the controller's circle. This is also how
				// initWidgets fills the page when the circle is already loaded.
				initData(); // 初始化数据
			}
			else
				MyToastUtils.showToast(getActivity(), msg);
		}

		@Override
		public void onRefreshCircleNetFailed() {
			MyToastUtils.showToast(getActivity(), "网络连接异常，请检查网络");
		}

		@Override
		public void onUpDateCircleCoverPic(boolean result, String msg,String url) {
			ProgressDialogUtils.stopProgressDialog();
			if( result )
			{
				ArrayList<Circle> cList = 
					AppCacheManager.instance().getNeedRefreshCircle(getController().getCircleId());
				if( cList != null && cList.size() != 0 )
				{
					for( Circle c:cList )
					{
						c.setCover(url);
					}
				}
				updateCircleCover(url);//更新封面
				MyToastUtils.showToast(getActivity(), "设置成功");
			}
			else
				MyToastUtils.showToast(getActivity(), "设置封面失败");
		}

		@Override
		public void onDelPhoto(boolean result, String msg,ArrayList<String> list) {
			// The result flag is not checked. Every cached copy's photo list is replaced by the
			// returned list, and the grid is rebuilt from that list. The cover is then reselected
			// from m_lastSelectUrl.
			ProgressDialogUtils.stopProgressDialog();
			//更新内存中的数据
			ArrayList<Circle> cList = 
					AppCacheManager.instance().getNeedRefreshCircle(getController().getCircleId());
			if( cList != null && cList.size() != 0 )
			{
				for( Circle c:cList )
				{
					if( c.getPhotos() == null )
						c.setPhotos(new ArrayList<String>());
					
					ArrayList<String> photos = c.getPhotos();
					
					if( photos.size() != 0 )
						photos.clear();
					
					photos.addAll(list);
				}
			}
			
			initCirclePhotos(list);
			updateCircleCover(null);
		}

		@Override
		public void onUpdateCirclePhotos(boolean result, String msg,String url,int opt) {
			ProgressDialogUtils.stopProgressDialog();
			Circle circle = getController().getCircle();
			if( result )	//成功
			{
				if( circle != null )
				{
					if( opt == 1 )//添加
					{
						if( circle.getPhotos() == null )
							circle.setPhotos(new ArrayList<String>());
						
						circle.getPhotos().add(0, url);
						
						//更新内存中的数据
						ArrayList<Circle> cList = 
							AppCacheManager.instance().getNeedRefreshCircle(getController().getCircleId());
						if( cList != null && cList.size() != 0 )
						{
							for( Circle c:cList )
							{
								if( c.getPhotos() == null )
									c.setPhotos(new ArrayList<String>());
								
								ArrayList<String> photos = c.getPhotos();
								
								// Cached copies may already hold the url, so it is added only when
								// absent. This keeps duplicates out.
								boolean bNeedAdd = true;
								for( String s:photos )
								{
									if( s.equals(url) )
									{
										bNeedAdd = false;
										break;
									}
								}
								if( bNeedAdd )
									photos.add(0, url);
							}
						}

						// The new photo at the front pushes every old photo one place right, so
						// the cover selection moves with it. For example, a selected id of 2
						// becomes 3. A negative id means nothing is selected and is left alone.
						if( m_gvCirclePhotos.getSelectItemId() >= 0 )
							m_gvCirclePhotos.setSelectByItemId(m_gvCirclePhotos.getSelectItemId()+1);
					}
					else if( opt == 2 )//删除
					{
						if( circle.getPhotos() != null )
						{
							String dUrl = null;
							for( String s:circle.getPhotos() )
							{
								if( s.equals(url) )
								{
									dUrl = s;
									break;
								}
							}
							
							if( dUrl != null )
								circle.getPhotos().remove(dUrl);
							
							//更新内存中的数据
							ArrayList<Circle> cList = 
								AppCacheManager.instance().getNeedRefreshCircle(getController().getCircleId());
							if( cList != null && cList.size() != 0 )
							{
								for( Circle c:cList )
								{
									if( c.getPhotos() == null )
										continue;
									
									ArrayList<String> photos = c.getPhotos();
									// The loop breaks right after remove, so the for-each iterator
									// is never advanced over the modified list.
									for( String s:photos )
									{
										if( s.equals(url) )
										{
											photos.remove(url);
											break;
										}
									}
								}
							}
							// The removed photo may shift the cover's index, so the index is
							// recomputed from the remembered cover url.
							updateCircleCover(null);
						}
					}
					initCirclePhotos(circle.getPhotos());
				}
			}
			else
			{	// 失败
				MyToastUtils.showToast(getActivity(), msg);
			}
		}// end of onUpdateCirclePhotos
	};
	
	/**
	 * Reads the "circleId" string extra. A missing or non-numeric value makes Long.valueOf throw;
	 * that is caught and the id stays 0, as it also does when there is no intent.
	 */
	protected CircleSetController createController() {
		Intent intent = getActivity().getIntent();
		long circleId = 0;
		if( intent != null )
		{
			try{
				circleId = Long.valueOf(intent.getStringExtra("circleId"));
			}catch(Exception e){
				circleId = 0;
				LOGE(MyBaseLog.Source.Position1()+ "e = " +e);
			}
		}
		LOGD(MyBaseLog.Source.Position1() + "circleId = "+circleId);
		return new CircleSetController(mListener,circleId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.circlesetpage, container, false);
		initWidgets();
		return mMainView;
	}

	private void initWidgets() 
	{
		m_rlBtnBack = (RelativeLayout)mMainView.findViewById(R.id.rlBtnBack);
		
		m_rlBottom = (RelativeLayout)mMainView.findViewById(R.id.rlBottom);
		m_tvDisbandCircle = (TextView)mMainView.findViewById(R.id.tvDisbandCircle);
		
		m_rlLoading = (RelativeLayout)mMainView.findViewById(R.id.rlLoading);
		m_svMid = (ScrollView)mMainView.findViewById(R.id.svMid);
		m_gvCirclePhotos = (CircleDetailPhotosGridView)mMainView.findViewById(R.id.gvCirclePhotos);
		m_imgBtnMessageTips = (ImageView)mMainView.findViewById(R.id.imgBtnMessageTips);
		m_rlCircleMember = (RelativeLayout)mMainView.findViewById(R.id.rlCircleMember);
		m_gvCircleMemberList = (CircleDetailHeadPorGridView)mMainView.findViewById(R.id.gvCircleMemberList);
		m_tvMembersCur = (TextView)mMainView.findViewById(R.id.tvMembersCur);
		m_tvMembersMax = (TextView)mMainView.findViewById(R.id.tvMembersMax);
		m_rlInviteNewMember = (RelativeLayout)mMainView.findViewById(R.id.rlInviteNewMember);
		m_rlCircleName = (RelativeLayout)mMainView.findViewById(R.id.rlCircleName);
		m_tvCircleName = (TextView)mMainView.findViewById(R.id.tvCircleName);
		m_rlCircleIntroduce = (RelativeLayout)mMainView.findViewById(R.id.rlCircleIntroduce);
		m_tvCircleIntroduceString = (TextView)mMainView.findViewById(R.id.tvCircleIntroduceString);
		m_tvCircleBindAdd = (TextView)mMainView.findViewById(R.id.tvCircleBindAdd);
		
		m_svMemberMid = (ScrollView)mMainView.findViewById(R.id.svMemberMid);
		m_imgMemberBtnMessageTips =	(ImageView)mMainView.findViewById(R.id.imgMemberBtnMessageTips);// 消息提醒 按钮
		m_rlMemberInviteNewMember = (RelativeLayout)mMainView.findViewById(R.id.rlMemberInviteNewMember);//行：邀请新成员
		m_rlMemberReport = (RelativeLayout)mMainView.findViewById(R.id.rlMemberReport);// 圈子举报
		
		m_gvCirclePhotos.setmFragment(this);
		m_rlBtnBack.setOnClickListener(this);
		
		// If the controller already holds a circle, the success callback is invoked directly to
		// draw it now. Otherwise a network refresh is requested, and onRefreshCircle draws the
		// page when the answer arrives.
		if( getController().getCircle() != null )
			mListener.onRefreshCircle(true,"");
		else
			getController().refreshCircle();
	}
	/**
	 * Makes the first onResume skip initData, since initWidgets has just drawn the page or
	 * requested it. Later resumes, such as returning from the name or intro pages, redraw from the
	 * controller's circle.
	 */
	private boolean mBFirstInit = true;
	
	public void onResume() {
		super.onResume();
		if( mBFirstInit == false )
			initData();
		else
			mBFirstInit = false;
	}
	
	/**
	 * One list is reused across rebuilds; it is cleared and refilled on each call.
	 */
	private ArrayList<PhotosGridView.PhotosAttr> mPhotoList = new ArrayList<PhotosGridView.PhotosAttr>();
	/**
	 * Builds the grid items. When there are fewer than 8 photos, or the list is null, the first
	 * item is an add entry (first argument 1, empty url), followed by one entry per photo (first
	 * argument 0). For example, 3 photos give 4 items with the add entry at position 0, while 8
	 * photos give 8 items and no add entry. This needs a non-null controller circle, since its
	 * skyId is read at the end.
	 */
	private void initCirclePhotos(ArrayList<String> photos)
	{
		ArrayList<PhotosGridView.PhotosAttr> photoList = mPhotoList;
		photoList.clear();
		if( photos == null || photos != null && photos.size() < 8 )
			photoList.add(new PhotosGridView.PhotosAttr(1, "","other",9,PrefManager.instance().getLastSkyId()));
		
		if( photos != null )
			for( String s:photos )
				photoList.add(new PhotosGridView.PhotosAttr(0, s,"other",9,PrefManager.instance().getLastSkyId()));
		
		LOGW(TAG + "photoList = " + JSON.toJSONString(photoList));
		
		m_gvCirclePhotos.initData(photoList);
		
		//属于非圈子创建者并且相册内没有图片，就不显示图片相册控件
		if( getController().getCircle().getSkyId() != CacheManager.instance().getUser().getSkyId() &&
				(photos == null || photos != null && photos.size() == 0) )
			m_gvCirclePhotos.setVisibility(View.GONE);
		else
			m_gvCirclePhotos.setVisibility(View.VISIBLE);
	}
	
	/**
	 * With no circle yet, only the loading panel shows and the bottom bar is hidden. Otherwise the
	 * owner or member panel is chosen by comparing the circle's skyId with the cached user's
	 * skyId. Click listeners for the rows are attached here, not in initWidgets.
	 */
	private void initData() {
		if( getController().getCircle() == null )
		{
			m_rlLoading.setVisibility(View.VISIBLE);
			m_svMid.setVisibility(View.GONE);
			m_svMemberMid.setVisibility(View.GONE);
			
			m_rlBottom.setVisibility(View.GONE);
		}
		else
		{
			Circle circle = getController().getCircle();
			m_rlLoading.setVisibility(View.GONE);
			m_rlBottom.setVisibility(View.VISIBLE);
			
			if( getController().getCircle().getSkyId() == CacheManager.instance().getUser().getSkyId() ) // 圈主
			{
				m_svMid.setVisibility(View.VISIBLE);
				m_svMemberMid.setVisibility(View.GONE);
				m_tvDisbandCircle.setText("解散圈子");
					
				//圈子照片
				initCirclePhotos(circle.getPhotos());
					
				updateCircleCover(circle.getCover());//更新封面
				
				// 消息提醒 按钮
				m_imgBtnMessageTips.setBackgroundResource(getController().isMessageOff()?R.drawable.search_sex_cancel:R.drawable.search_sex_sure);
				
				// The head list puts the owner first, followed by the members in list order.
				ArrayList<HeadPortraitGridView.HeadAttr> headList = new ArrayList<HeadPortraitGridView.HeadAttr>();
			
				//圈子成员
				if( circle.getOwner() != null )		// 圈主
				{
					UserInfo leader = circle.getOwner();
					headList.add(new HeadPortraitGridView.HeadAttr(leader.getSkyId(),leader.getHeadUrl(),leader.getSex()));
				}
				
				if( circle.getMembers() != null && getController().getCircle().getMembers().size() != 0 )
				{
					for( UserInfo user:circle.getMembers() )
						headList.add(new HeadPortraitGridView.HeadAttr(user.getSkyId(),user.getHeadUrl(),user.getSex()));
				}
				m_gvCircleMemberList.initData(headList);
				// Both counts are shown plus one. For example, memberNum 4 and maxNum 49 display
				// as 5 and 50. onClick uses the same +1 when passing counts to other pages.
				m_tvMembersCur.setText(""+(circle.getMemberNum()+1));
				m_tvMembersMax.setText(""+(circle.getMaxNum()+1));
				
				//圈子名称
				m_tvCircleName.setText(circle.getCircleName());
				
				//圈子简介
				m_tvCircleIntroduceString.setText(circle.getBrief());
				
				//圈子绑定的ktv地址
				if( circle.getKtvName() != null )
					m_tvCircleBindAdd.setText(circle.getKtvName());
				else
					m_tvCircleBindAdd.setText("");
				
				// Maps a grid position back to a photo, following the layout built in
				// initCirclePhotos. With fewer than 8 photos, position 0 is the add entry and
				// position p is photo p-1; for example, with 3 photos, position 2 is photo 1. With
				// 8 or more photos, position p is photo p. Returning true consumes the long click
				// so no normal click follows.
				m_gvCirclePhotos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent, View v,
							int position, long id) 
					{
						boolean bRet = false;
						Circle circle = getController().getCircle();
						//位置0：满8张时为图片，否则为添加按钮
						int iP = position; 
						if( iP == 0 )
						{
							if( circle.getPhotos() != null && circle.getPhotos().size() >= 8 )
							{
								if( circle.getPhotos() != null && circle.getPhotos().size() > iP )
								{
									String url = circle.getPhotos().get(iP);
									toShowTipsByLongPic(url); //弹出菜单
									bRet = true;
								}
							}
							else
							{
								m_gvCirclePhotos.toShowTakePhotos();
								bRet = true;
							}
						}
						else
						{
							//上移一位
							if( circle.getPhotos() != null && circle.getPhotos().size() < 8 && circle.getPhotos().size() > iP-1 )
							{
								String url = circle.getPhotos().get(iP-1);
								toShowTipsByLongPic(url); //弹出菜单
								bRet = true;
							}
							else
							{
								if( circle.getPhotos() != null && circle.getPhotos().size() > iP )
								{
									String url = circle.getPhotos().get(iP);
									toShowTipsByLongPic(url); //弹出菜单
									bRet = true;
								}
							}
						}
						return bRet;
					}
				});
				
				//消息提醒 按钮
				m_imgBtnMessageTips.setOnClickListener(this);
				m_rlCircleMember.setOnClickListener(this);
				m_rlInviteNewMember.setOnClickListener(this);
				m_rlCircleName.setOnClickListener(this);
				m_rlCircleIntroduce.setOnClickListener(this);
			}
			else // 不是圈主
			{
				m_svMid.setVisibility(View.GONE);
				m_svMemberMid.setVisibility(View.VISIBLE);

				m_tvDisbandCircle.setText("退出圈子");
							
				//消息提醒 按钮
				m_imgMemberBtnMessageTips.setBackgroundResource(getController().isMessageOff()?R.drawable.search_sex_cancel:R.drawable.search_sex_sure);
				m_imgMemberBtnMessageTips.setOnClickListener(this); //消息提醒 按钮
				
				//邀请新成员
				m_rlMemberInviteNewMember.setOnClickListener(this);
				
				//圈子举报
				m_rlMemberReport.setOnClickListener(this);
			}
		}
		// Set in both branches and even while loading. onClick checks for a null circle itself.
		m_rlBottom.setOnClickListener(this);
	}//end of initData

	/**
	 * Created once on first use. onActivityResult also uses it, so the same instance handles both
	 * the capture and its result.
	 */
	private ShowTakePhotoDialog mShowTakePhotoDialog = null;//拍照弹出菜单
	private ShowTakePhotoDialog getShowTakePhotoDialog()
	{
		if( mShowTakePhotoDialog == null )
			mShowTakePhotoDialog = new ShowTakePhotoDialog(this, getActivity());
		return mShowTakePhotoDialog;
	}
	private void toShowTakePhotoDialog()
	{
		getShowTakePhotoDialog().show();
	}
	/**
	 * The url last selected as cover. updateCircleCover falls back to it when called with null or
	 * an empty string, so a refresh can reselect the cover.
	 */
	private String m_lastSelectUrl = "";
	
	/**
	 * Finds the index i of the url in the circle's photos and selects an item id from it. With
	 * exactly 8 photos the id is i-1; otherwise it is i. For example, a url at index 2 selects id
	 * 1 with 8 photos and id 2 with 5 photos. If the url is not found, the selection is cleared
	 * and the remembered url is kept. If the photo list is null, the selection is left unchanged.
	 */
	private void updateCircleCover(String url) {
		String checkUrl = url;
		
		if( checkUrl == null || "".equals(checkUrl) )
			checkUrl = m_lastSelectUrl;
		
		if( getController().getCircle() == null || checkUrl == null ||
				"".equals(checkUrl))
			m_gvCirclePhotos.setSelectByItemId(View.NO_ID);
		else
		{	//更新封面图片
			if( getController().getCircle().getPhotos() != null )
			{
				int i = -1;
				boolean bT = false;
				for( String cz:getController().getCircle().getPhotos() )
				{
					i++;
					if( cz.equals(checkUrl) )
					{
						bT = true;
						break;
					}
				}
				
				//实际是8张
				if( getController().getCircle().getPhotos().size() == 8 )
				{
					if( bT )
					{
						m_lastSelectUrl = checkUrl;
						m_gvCirclePhotos.setSelectByItemId(i-1);
					}
					else
						m_gvCirclePhotos.setSelectByItemId(View.NO_ID);
				}
				else
				{
					if( bT )
					{
						m_lastSelectUrl = checkUrl;
						m_gvCirclePhotos.setSelectByItemId(i);
					}
					else
						m_gvCirclePhotos.setSelectByItemId(View.NO_ID);
				}
			}
		}
	}//end of updateCircleCover
	
	private ShowTipsDialog<String> mShowTipsByLongPic = null;
	/**
	 * Receives the url that toShowTipsByLongPic passed to show(). The first item asks the
	 * controller to make that url the cover, passing it as both arguments. The second item deletes
	 * it, unless it equals the current cover.
	 */
	private ShowTipsDialog.IShowTipsDialogonClick<String> mShowTipsByLongPicListener = new ShowTipsDialog.IShowTipsDialogonClick<String>() {
		
		public void onClick(ShowTipsDialog.TIPID itemId, String mes) {
			String czUrl =  mes;
			Circle circle = getController().getCircle();
			switch( itemId )
			{
			case ID_1:	// 设置为封面
				if( circle != null && czUrl != null  )
				{
					ProgressDialogUtils.startProgressDialog(getActivity());
					getController().upDateCircleCoverPic(czUrl,czUrl);
				}
				break;
			case ID_2:	// 删除
				if( circle != null && czUrl != null  )
				{
					if( czUrl.equals(circle.getCover()) )
					{
						MyToastUtils.showToast(getActivity(), "无法删除封面图片");
					}
					else
					{
						//更新相册照片
						getController().updateCirclePhotos(czUrl,2);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The dialog and its two items are built only once. Each show carries the pressed photo's url,
	 * which comes back to the listener as mes.
	 */
	private void toShowTipsByLongPic(String url)
	{
		if( mShowTipsByLongPic == null )
		{
			mShowTipsByLongPic = new ShowTipsDialog<String>(getActivity(),mShowTipsByLongPicListener);
			ArrayList<String> list = new ArrayList<String>();
			list.add("设置为封面");
			list.add("删除");
			mShowTipsByLongPic.setItem(list,"提示","取消");
		}
		mShowTipsByLongPic.show(url);
	}
	
	/**
	 * For the message code checked here carrying a CPicUrl, uploads the local uri and then asks
	 * the controller to set the uploaded url as cover, passing the source url alongside. Any other
	 * payload under that code only stops the progress dialog.
	 */
	private Handler mHandler = new Handler()
	{
		@SuppressWarnings("unchecked") @Override public void handleMessage(Message msg)
		{
			if (msg.what == 10086) {
				if( msg.obj instanceof CPicUrl )
				{
					CPicUrl cc = (CPicUrl)msg.obj;
					Uri new_name = cc.uri;
					final String srcUrl = cc.url;
					QiNiuHelper.doUpload(getActivity(), new_name, new QiNiuHelper.UploadListener() {
						public void onSuccess(String url) {
							((CircleSetController)getController()).upDateCircleCoverPic(url,srcUrl);
						}
						public void onProcess(long current, long total) {
						}
						public void onFailure(String reason) {
							ProgressDialogUtils.stopProgressDialog();
							MyToastUtils.showToast(getActivity(), "设置封面失败");
						}
					}, CacheManager.instance().getUser().getSkyId(), PrefManager.instance().getSession(), 5);
				}else{
					ProgressDialogUtils.stopProgressDialog();
				}
			}//上传封面
		}
	};
	
	/**
	 * Message payload pairing a local image uri with a source url.
	 */
	public static class CPicUrl
	{
		public Uri uri;
		public String url;
	}
	
	/**
	 * Hands the picker or camera result to the photo dialog together with uploadListener. A
	 * successful upload therefore ends in updateCirclePhotos with opt 1 and then in
	 * onUpdateCirclePhotos.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getShowTakePhotoDialog().AfteronActivityResult(requestCode, resultCode, data, 5,uploadListener,true,640,640);
	}
	
	/**
	 * Upload callback for new album photos. Success becomes a controller add (opt 1); failure
	 * stops the progress dialog and shows a toast.
	 */
	private QiNiuHelper.UploadListener uploadListener = new QiNiuHelper.UploadListener() {
		@Override
		public void onSuccess(String url) {
			Log.d("lzy", "图片上传成功----url = " + url);
			getController().updateCirclePhotos(url,1);
		}
		
		@Override
		public void onProcess(long current, long total) {
		}
		
		@Override
		public void onFailure(String reason) {
			Log.d("lzy", "图片上传失败---reason" + reason);
			ProgressDialogUtils.stopProgressDialog();
			MyToastUtils.showToast(getActivity(), "图片上传失败");
		}
	};
	
	/**
	 * deleteCircleDialog serves opt 1 (quit) and exitCircleDialog serves opt 2 (disband); both
	 * share deExCircleListener.
	 */
	private ShowTipsDialog<String> deleteCircleDialog = null;
	private ShowTipsDialog<String> exitCircleDialog = null;
	private ShowTipsDialog.IShowTipsDialogonClick<String> deExCircleListener = new ShowTipsDialog.IShowTipsDialogonClick<String>() {
		// The opt travels as the dialog's string argument and is parsed back here. Only the single
		// confirm item (ID_1) acts, by starting the progress dialog and calling quitCircle with
		// that opt.
		public void onClick(ShowTipsDialog.TIPID itemId, String mes) {
			int opt = Integer.valueOf(mes);
			switch( itemId )
			{
			case ID_1:
				ProgressDialogUtils.startProgressDialog(getActivity());
				getController().quitCircle(opt);//opt 1：退出 2：解散
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds the matching dialog once and shows it with the opt as a string, so the shared
	 * listener knows which action was confirmed.
	 */
	private void showPhoneDialog(int opt)
	{
		if( opt == 1 )		//opt 1：退出 2：解散
		{
			if( deleteCircleDialog == null )
			{
				deleteCircleDialog = new ShowTipsDialog<String>(getActivity(),deExCircleListener);
				ArrayList<String> list = new ArrayList<String>();
				list.add("确定");
				deleteCircleDialog.setItem(list,"确定退出圈子？","取消");
				deleteCircleDialog.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
			}
			deleteCircleDialog.show(""+opt);
		}
		else //解散圈子
		{
			if( exitCircleDialog == null )
			{
				exitCircleDialog = new ShowTipsDialog<String>(getActivity(),deExCircleListener);
				ArrayList<String> list = new ArrayList<String>();
				list.add("确定");
				exitCircleDialog.setItem(list,"解散后无法恢复","取消");
				exitCircleDialog.setItemsGravity(ShowTipsDialog.SHOW_GRAVITY.CENTER);
			}
			exitCircleDialog.show(""+opt);
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBtnBack:
			ContainerHelper.finishActivity(getActivity(), true);
			break;
		// The owner, matched by skyId, gets the disband dialog (2); anyone else gets the quit
		// dialog (1).
		case R.id.rlBottom:	//（圈主）解散圈子/退出圈子（成员）
			if( getController().getCircle() != null )
			{
				if( getController().getCircle().getSkyId() == CacheManager.instance().getUser().getSkyId() )
					showPhoneDialog(2);		// 解散圈子
				else
					showPhoneDialog(1);	// 退出圈子
			}
			break;
		case R.id.rlCircleMember:	//圈子成员
			if( getController().getCircle() != null )
			{	// 点击圈子成员
				HashMap<String, String> userInfoMap = new HashMap<String, String>();
				userInfoMap.put("circleId", ""+getController().getCircleId());
				userInfoMap.put("circleName", getController().getCircle().getCircleName());
				userInfoMap.put("memberMax", ""+(getController().getCircle().getMaxNum()+1));
				userInfoMap.put("circleSkyId", ""+getController().getCircle().getSkyId());
				ContainerHelper.launchFragmentToPut(getActivity(), null, PersonManageFragment.class, "userInfoMap", userInfoMap);
			}
			break;
		case R.id.rlInviteNewMember:	//邀请新成员
		case R.id.rlMemberInviteNewMember:	// 圈子非圈主邀请新成员
			// Inviting is allowed only when join is 1. The address is the KTV name unless that
			// name equals the empty string, in which case the circle's address is used. memberCnt
			// is formatted with the same +1 counts, for example "5/50人".
			if( getController().getCircle() != null )
			{
				//如果是圈子成员才可以邀请好友
				if( getController().getCircle().getJoin() == 1 )
				{
					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("userId", getController().getCircleId()+"");
					userInfoMap.put("name", getController().getCircle().getCircleName());
					userInfoMap.put("photoUrl", getController().getCircle().getCover());
					userInfoMap.put("address", "".equals(getController().getCircle().getKtvName()) ? getController().getCircle().getAddress() : getController().getCircle().getKtvName());
					userInfoMap.put("distance", getController().getCircle().getDistance()+"");
					userInfoMap.put("memberCnt", (getController().getCircle().getMemberNum()+1) +"/"+(getController().getCircle().getMaxNum()+1)+"人");
					
					ContainerHelper.launchFragmentToPut(getActivity(), null, InviteFriendFragment.class, "userInfoMap", userInfoMap);
				}
				else
					MyToastUtils.showToast(getActivity(), "请先申请加入圈子");
			}
			break;
		case R.id.rlCircleIntroduce:	//圈子介绍
			if( getController().getCircle() != null )
			{
				ContainerHelper.launchFragmentToPut(getActivity(), null, CircleIntroductionFragment.class, "circle", JSON.toJSONString(getController().getCircle()));
			}
			break;
		// Both buttons are updated together, so whichever panel is visible shows the new state.
		// The controller's current state decides the direction of the toggle.
		case R.id.imgMemberBtnMessageTips:		//圈主消息提醒/非圈主消息提醒
		case R.id.imgBtnMessageTips:		//圈主消息提醒/非圈主消息提醒
			if( getController().isMessageOff() )
			{
				m_imgBtnMessageTips.setBackgroundResource(R.drawable.search_sex_sure);
				m_imgMemberBtnMessageTips.setBackgroundResource(R.drawable.search_sex_sure);
				
				getController().setMessageOn();		//设置消息提醒开
			}
			else
			{
				m_imgBtnMessageTips.setBackgroundResource(R.drawable.search_sex_cancel);
				m_imgMemberBtnMessageTips.setBackgroundResource(R.drawable.search_sex_cancel);
				
				getController().setMessageOff();	//设置消息提醒关
			}
			break;
		case R.id.rlMemberReport:	//圈子举报
			{
				HashMap<String, String> userInfoMap = new HashMap<String, String>();
				userInfoMap.put("sourceType", "2");
				userInfoMap.put("tipOffId", ""+getController().getCircleId());
				ContainerHelper.launchFragmentToPut(getActivity(), null, TipOffFragment.class, "userInfoMap", userInfoMap);
			}
			break;
		case R.id.rlCircleName:		//圈子名称
			if( getController().getCircle() != null )
			{
				// The circle is passed as JSON text. When this fragment resumes, initData redraws
				// the page from the controller's circle.
				ContainerHelper.launchFragmentToPut(getActivity(), null, CircleNameFragment.class, "circle", JSON.toJSONString(getController().getCircle()));
			}
			break;
		default:
			break;
		}
	}

}
