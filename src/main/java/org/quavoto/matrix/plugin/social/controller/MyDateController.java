/*
 * Loads one page of the user's activities with a request that the caller has built, and keeps that
 * page in activitylist. The response first drives a more-pages signal from its size, then the list
 * is stored on code 200 only, and last onRefresh reports the outcome. A network failure sends
 * onNetFailed and then onLoadOver(false). The listener is called without null checks, and
 * onDestroy does nothing, so the listener must stay non-null while requests are in flight.
 */
package org.quavoto.matrix.plugin.social.controller;

import java.util.ArrayList;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.MyActivityRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.MyActivityResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.Activitylist;

public class MyDateController extends SController {
    /**
     * Replaced by each successful response and never appended to. It stays null until the first
     * stored page.
     */
    private ArrayList<Activitylist> activitylist;
    private MyDateListener listener;

	public MyDateController(MyDateListener listener) {
		this.listener = listener;
	}
    public ArrayList<Activitylist> getActivitylist() {
        return activitylist;
    }

    public void setActivitylist(ArrayList<Activitylist> activitylist) {
        this.activitylist = activitylist;
    }

    //定义接口回调监听器
    public interface MyDateListener {
        void onRefresh(boolean hasNew, String errorMsg);
        void onNetFailed();
        void onLoadOver(boolean more);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }


    /**
     * The request is posted exactly as the caller built it. No identity or paging fields are added
     * here.
     */
    public void refresh(MyActivityRequest request) {
        NetManager.i().postMsgWithAsync(request, new NRL<MyActivityResponse>(MyActivityResponse.class) {
            @Override
            public void onReceive(MyActivityResponse response) {
                // The more-pages signal uses the list size whatever the response code is. For
                // example, a non-200 reply with 3 items still gives onLoadOver(false).
                if (response.getActivitylist() != null) {
                    if(response.getActivitylist().size()<10){  //call back listener
                        listener.onLoadOver(false);
                    }else
                    listener.onLoadOver(true);
                }
                // Unlike the size check above, storing requires code 200, so an error reply keeps
                // the previous list.
                if (response.getRespCode() == 200) {
                    setActivitylist(response.getActivitylist());
                }
                // Fires after onLoadOver. It reports true only for code 200.
                listener.onRefresh(response.getRespCode() == 200 ? true : false, SocialConstants.getErrorMsg(response.getRespCode()));
            }

            @Override
            public void onNetFailed() {
                // Failure leaves activitylist as it was and ends paging with onLoadOver(false).
                listener.onNetFailed();
                listener.onLoadOver(false);
            }
        });
    }


}
