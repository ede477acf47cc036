/*
 * Fetches one page of a venue's manager list and keeps the last successful result for the caller.
 * refresh builds the request from the stored sky id, without a session, and puts ktvId and
 * pageStart in the input map. The callback reports paging through onLoadOver and the outcome
 * through onRefresh. The listener is called without a null check, so it must stay set for as long
 * as a request can complete.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvManagerListRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.GetKtvManagerListResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.ManagerList;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class NightManagerListController extends SController {
	public interface NightManagerListListener {

		void onRefresh(boolean isSuccess, String msg);

		void onLoadOver(boolean isFull);

		void onNetFailed();
	}

	private ArrayList<ManagerList> manList;

	private NightManagerListListener listener;

	public NightManagerListController(NightManagerListListener listener) {
		super();
		this.listener = listener;
	}

	public ArrayList<ManagerList> getManList() {
		return manList;
	}

	public void setManList(ArrayList<ManagerList> manList) {
		this.manList = manList;
	}

	public void refresh(long ktvId, int page) {
		GetKtvManagerListRequest request = new GetKtvManagerListRequest();
		request.setSkyId(PrefManager.instance().getLastSkyId());
		request.getInput().put("ktvId", ktvId);
		request.getInput().put("pageStart", page);

		NetManager.i().postMsgWithAsync(request,
				new NRL<GetKtvManagerListResponse>(GetKtvManagerListResponse.class) {

					@Override
					public void onReceive(GetKtvManagerListResponse response) {
						// The page-size test runs before the response code is checked. Fewer than
						// 10 items gives onLoadOver(false), and 10 or more gives onLoadOver(true);
						// for example, 4 managers reports false.
						if (response.getManList() != null) {
							if (response.getManList().size() < 10) {
								listener.onLoadOver(false);
							} else {
								listener.onLoadOver(true);
							}
						}
						// On a 200 response the cached list is replaced even when the response
						// list is null.
						if (response.getRespCode() == 200) {
							setManList(response.getManList());
						}
						listener.onRefresh(response.getRespCode() == 200,
								SocialConstants.getErrorMsg(response.getRespCode()));
					}

					@Override
					public void onNetFailed() {
						// On failure the order is onNetFailed and then onLoadOver(false).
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
