/*
 * Loads a list of activities from a MyActivityRequest built by the caller, the same way
 * PersonDateController does. Each reply first reports paging state, then a 200 code replaces the
 * stored list, then onRefresh gets the outcome.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.MyActivityRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.MyActivityResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activitylist;

public class PersonPartController extends SController {
	private PersonPartListener listener;

	/**
	 * Null until the first 200 reply stores a list.
	 */
	private ArrayList<Activitylist> activitylist;

	public interface PersonPartListener {
		/**
		 * 当刷新列表完成时回调函数
		 * 
		 * @param isOK
		 * @param msg
		 */
		void onRefresh(boolean isOK, String msg);

		/**
		 * 当加载更多完成时回调函数
		 * 
		 * @param isOK
		 */
		void onLoadOver(boolean isOK);

		void onNetFailed();
	}

	public PersonPartController(PersonPartListener listener) {
		this.listener = listener;
	}

	public ArrayList<Activitylist> getActivitylist() {
		return activitylist;
	}

	public void setActivitylist(ArrayList<Activitylist> list) {
		this.activitylist = list;
	}

	public void refresh(MyActivityRequest request) {
		NetManager.i().postMsgWithAsync(request,
				new NRL<MyActivityResponse>(MyActivityResponse.class) {
					@Override
					public void onReceive(MyActivityResponse msg) {
						// A page under 10 items sends onLoadOver(false), for example 4 items, and
						// 10 or more sends true. A null list sends neither, and the stored list
						// has not yet changed at this point.
						if (msg.getActivitylist() != null) {
							if (msg.getActivitylist().size() < 10) {
								listener.onLoadOver(false);
							} else {
								listener.onLoadOver(true);
							}
						}
						if (msg.getRespCode() == 200) {
							setActivitylist(msg.getActivitylist());
						}

						listener.onRefresh(msg.getRespCode() == 200,
								SocialConstants.getErrorMsg(msg.getRespCode()));
					}

					@Override
					public void onNetFailed() {
						// A failure reports both callbacks. The listener is used without a null
						// check throughout, so it must be non-null.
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
