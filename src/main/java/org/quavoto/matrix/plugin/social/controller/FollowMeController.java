/*
 * Sends a GetFollowingMeRequest that the caller has already built and keeps the returned user
 * list. It reports to FollowMeListener whether there may be more data, along with the result of
 * the request. Unlike the paged controllers, it keeps no page counter or busy flag, and each
 * successful reply replaces the list instead of adding to it.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetFollowingMeRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetFollowingMeResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.UserList;

public class FollowMeController extends SController {

	public interface FollowMeListener {
		void onLoadOver(boolean over);

		void onNetFailed();

		void onRefresh(boolean success, String errorMsg);
	}

	private FollowMeListener listener;
	private ArrayList<UserList> userList;

	public FollowMeController(FollowMeListener listener) {
		this.listener = listener;
	}

	public ArrayList<UserList> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<UserList> userList) {
		this.userList = userList;
	}

	/**
	 * The caller fills in the request, including any identity, session or page fields. This method
	 * only sends it.
	 */
	public void refresh(GetFollowingMeRequest request) {
		NetManager.i().postMsgWithAsync(request,
				new NRL<GetFollowingMeResponse>(
						GetFollowingMeResponse.class) {

					@Override
					public void onReceive(GetFollowingMeResponse msg) {
						
						// The flag is based on page size alone. A list of 9 users gives
						// onLoadOver(false), and a list of 10 or more gives onLoadOver(true). A
						// null list sends no onLoadOver at all. This check runs before the
						// response code is examined.
						if (msg.getUserList() != null) {
							if (msg.getUserList().size() < 10)
								listener.onLoadOver(false);
							else
								listener.onLoadOver(true);
						}
						// Replaces the stored list with the reply's list, which may be null. A
						// failed reply keeps the previous list.
						if (msg.getRespCode() == 200) {
							setUserList(msg.getUserList());
						} 
						listener.onRefresh(
								msg.getRespCode() == 200 ? true : false,
								SocialConstants.getErrorMsg(msg.getRespCode()));
								
					}

					@Override
					public void onNetFailed() {
						// The listener is called without a null check. onDestroy leaves the
						// listener set.
						listener.onNetFailed();
						listener.onLoadOver(false);
					}

				});
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {

	}


}
