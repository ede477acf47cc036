/*
 * Publishes a new dynamic for the current user and, on success, updates the local caches so the
 * feed and profile show it without a reload. addUserDynamic sends the request. Its callback fills
 * the dynamic returned by the server with the fields the user entered, puts it at the head of the
 * cached user-dynamic list, updates the user's shown-dynamic summary, and then reports to the
 * listener. onCreate registers an observer for the map-selection notification that forwards to
 * onGetActAddress. onDestroy unregisters that observer and drops the listener.
 */
package org.quavoto.matrix.plugin.social.controller;

import android.database.DataSetObserver;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.ObservableManager;
import org.quavoto.matrix.plugin.social.data.cache.CacheManager;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.AddUserDynamicRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.AddUserDynamicResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserDynamic;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserInfo;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;
import org.quavoto.matrix.plugin.social.util.MixHelper;

public class DynamicWriteController extends SController {

	public interface IDynamicWriteControllerListener {
		void onAddUserDynamic(boolean isSuccess, String errorStr);

		void onGetActAddress();

		void onNetFailed();
	}

	private IDynamicWriteControllerListener mListener = null;
	/**
	 * Created in onCreate and kept so onDestroy can unregister the same instance.
	 */
	private DataSetObserver mNotifyGetAddress = null;

	public DynamicWriteController(IDynamicWriteControllerListener listener) {
		mListener = listener;
	}

	public void addUserDynamic(final UserDynamic userDynamic) {
		AddUserDynamicRequest request = new AddUserDynamicRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.setUserDynamic(userDynamic);
		NetManager.i().postMsgWithAsync(request,
				new NRL<AddUserDynamicResponse>(AddUserDynamicResponse.class) {
					@Override
					public void onReceive(AddUserDynamicResponse response) {
						if (response.getRespCode() == 200
								&& response.getUserDynamic() != null) {
							// 只把列表的插入缓存(包括时间)
							ArrayList<UserDynamic> userDynamicList = CacheManager
									.instance().getmUserDynamicList();
							if (userDynamicList != null) {
								// The display fields on the returned dynamic are copied from the
								// submitted one, and its reply count starts at 0.
								response.getUserDynamic().setSkyId(userDynamic.getSkyId());
								response.getUserDynamic().setContent(userDynamic.getContent());
								// The photo list is copied into a new ArrayList, so later changes
								// to the submitted list do not reach the cached entry; null stays
								// null.
								response.getUserDynamic().setPhotos(userDynamic.getPhotos() == null ? null : new ArrayList<String>(userDynamic.getPhotos()));
								response.getUserDynamic().setLatitude(userDynamic.getLatitude());
								response.getUserDynamic().setLongitude(userDynamic.getLongitude());
								response.getUserDynamic().setReplyNum(0);
								
								response.getUserDynamic().setHeadUrl(userDynamic.getHeadUrl());
								response.getUserDynamic().setNickName(userDynamic.getNickName());
								response.getUserDynamic().setSex(userDynamic.getSex());
								response.getUserDynamic().setBirthday(userDynamic.getBirthday());
								response.getUserDynamic().setAddress(userDynamic.getAddress());
								// Distance is measured between the dynamic's coordinates and the
								// cached user's; with no cached user, the returned value is kept.
								if (CacheManager.instance().getUser() != null)
									response.getUserDynamic().setDistance(MixHelper.getDistanceFromTwoLaLon(userDynamic.getLatitude(), userDynamic.getLongitude(), CacheManager.instance().getUser().getLatitude(), CacheManager.instance().getUser().getLongitude()));
								// Index 0 puts the new dynamic at the head of the cached list.
								userDynamicList.add(0, response.getUserDynamic());
							}
							
							// 修改个人动态条信息
							UserInfo userInfo = CacheManager.instance().getUser();
							if (userInfo != null) {
								UserInfo.UserShowDynamic dy = userInfo.getUserdynamic();
								// A missing summary is created here, so the user's first post
								// still fills it.
								if (dy == null) dy = new UserInfo.UserShowDynamic();
								
								// Only the first photo becomes the summary image; with no photos,
								// the earlier image stays.
								if (userDynamic.getPhotos() != null && userDynamic.getPhotos().size() != 0)
									dy.setDyurl(userDynamic.getPhotos().get(0));
								
								// Null content is stored as an empty string.
								if (userDynamic.getContent() != null)
									dy.setDycontent(userDynamic.getContent());
								else
									dy.setDycontent("");
								
								// Reads the distance from the response object, which keeps the
								// server's value when the cached-list branch was skipped.
								dy.setDistance(response.getUserDynamic().getDistance());
								
								userInfo.setUserdynamic(dy);
							}
						}

						if (mListener != null)
							mListener
									.onAddUserDynamic(
											response.getRespCode() == 200,
											SocialConstants
													.getErrorMsg(response
															.getRespCode()));
					}

					@Override
					public void onNetFailed() {
						if (mListener != null)
							mListener.onNetFailed();
					}
				});
	}

	@Override
	public void onCreate() {
		// Each notification forwards to onGetActAddress; nothing is read from the observable
		// itself.
		mNotifyGetAddress = new DataSetObserver() {
			@Override
			public void onChanged() {
				if (mListener != null)
					mListener.onGetActAddress();
			}
		};
		ObservableManager
				.i()
				.registerObserver(
						ObservableManager.ObservableName.MES_DYNAMIC_WRITE_SELECT_MAP_OK,
						mNotifyGetAddress);
	}

	@Override
	public void onDestroy() {
		// Unregisters the instance created in onCreate, so onCreate has to run before this.
		ObservableManager
				.i()
				.unRegisterObserver(
						ObservableManager.ObservableName.MES_DYNAMIC_WRITE_SELECT_MAP_OK,
						mNotifyGetAddress);
		mListener = null;
		mNotifyGetAddress = null;
	}

}
