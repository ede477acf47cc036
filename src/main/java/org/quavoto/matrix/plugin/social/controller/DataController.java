/*
 * Fetches activity lists and checks whether an activity can be created, using asynchronous
 * NetManager requests, and reports each result to the one DataListener given at construction. Each
 * response callback treats code 200 as success and passes along the message that
 * SocialConstants.getErrorMsg gives for the code. refreshList and setActivityList are the only
 * code that writes activityList, the one piece of shared state. Every callback checks the listener
 * for null before calling it.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.ActListSelectActivityRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.ActListSelectActivityResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckCanCreateActRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckCanCreateActResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.DateRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.DateResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activitylist;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class DataController extends SController {

	/**
	 * Callbacks for the three requests below; the two list fetches may call onLoadOver before
	 * onRefresh or onRefreshList, and every network failure is reported through onNetFailed.
	 */
	public interface DataListener {
		public void onRefresh(boolean success, String msg);

		public void onRefreshList(boolean success, String msg);

		public void onNetFailed();

		public void onLoadOver(boolean over);

		public void onFoundActivity(boolean success, String msg);
	}

	private DataListener mListener = null;
	/**
	 * Held by reference and not copied; it stays null until a 200 response to refreshList or a
	 * setActivityList call, and it can become null again if a 200 response carries no list.
	 */
	private ArrayList<Activitylist> activityList;

	public DataController(DataListener listener) {
		mListener = listener;
	}

	public ArrayList<Activitylist> getActivityList() {
		return activityList;
	}

	public void setActivityList(ArrayList<Activitylist> activityList) {
		this.activityList = activityList;

	}

	public void refresh(ActListSelectActivityRequest request) {
		NetManager.i().postMsgWithAsync(request, new NRL<ActListSelectActivityResponse>(ActListSelectActivityResponse.class) {
			@Override
			public void onReceive(ActListSelectActivityResponse response) {
				// Page-size rule: a list shorter than 10 items (for example 7) gives
				// onLoadOver(false), and 10 or more gives true; a missing list also gives false,
				// and a non-200 code skips this step.
				if (response.getRespCode() == 200) {
					if (response.getActivitylist() != null) {
						if (mListener != null) {
							if (response.getActivitylist().size() < 10)
								mListener.onLoadOver(false);
							else
								mListener.onLoadOver(true);
						}
					} else {
						if (mListener != null)
							mListener.onLoadOver(false);
					}
				}

				// Sent for every response, with success true only on code 200.
				if (mListener != null)
					mListener.onRefresh(response.getRespCode() == 200 ? true : false,
							SocialConstants.getErrorMsg(response.getRespCode()));
			}

			@Override
			public void onNetFailed() {
				// Both list fetches end a failed call the same way: onLoadOver(false) first, then
				// onNetFailed.
				if (mListener != null) {
					mListener.onLoadOver(false);
					mListener.onNetFailed();
				}
			}
		});
	}

	public void refreshList(DateRequest request) {
		NetManager.i().postMsgWithAsync(request, new NRL<DateResponse>(DateResponse.class) {
			@Override
			public void onReceive(DateResponse response) {
				// The load-over call runs whatever the response code is, and like refresh it
				// checks mListener for null.
				if (response.getActivitylist() != null && mListener != null) {
					if (response.getActivitylist().size() < 10)
						mListener.onLoadOver(false);
					else
						mListener.onLoadOver(true);
				}
				// Only a 200 response replaces the stored list, and it does so even with null when
				// the response has no list.
				if (response.getRespCode() == 200) {

					setActivityList(response.getActivitylist());
				}
				if (mListener != null)
					mListener.onRefreshList(response.getRespCode() == 200 ? true : false,
							SocialConstants.getErrorMsg(response.getRespCode()));
			}

			@Override
			public void onNetFailed() {
				if (mListener != null) {
					mListener.onLoadOver(false);
					mListener.onNetFailed();
				}
			}
		});

	}

	public void foundActivity() {
		CheckCanCreateActRequest request = new CheckCanCreateActRequest();
		// The sender's identity comes from the last sky id and session saved in PrefManager, and
		// the input map gets target set to 1.
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.setSession(PrefManager.instance().getSession());
		request.getInput().put("target", 1);
		NetManager.i().postMsgWithAsync(request, new NRL<CheckCanCreateActResponse>(CheckCanCreateActResponse.class) {
			@Override
			public void onReceive(CheckCanCreateActResponse response) {
				if (mListener != null)
					mListener.onFoundActivity(response.getRespCode() == 200 ? true : false,
							SocialConstants.getErrorMsg(response.getRespCode()));
			}

			@Override
			public void onNetFailed() {
				// Unlike the list fetches, a failure here sends no onLoadOver.
				if (mListener != null) {
					mListener.onNetFailed();
				}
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
