/*
 * Asks the server, through one asynchronous request, whether the current user may create an
 * activity for a given target, and hands the answer to a MyActivityListener. The request carries
 * the stored sky id and session. A response code of 200 counts as allowed and any other code as
 * refused, each with an error text looked up from that code. A network failure goes to
 * onNetFailed. onCreate and onDestroy do nothing, so the listener stays set for the life of the
 * controller.
 */
package org.quavoto.matrix.plugin.social.controller;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckCanCreateActRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.CheckCanCreateActResponse;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

public class MyActivityController extends SController {
    private MyActivityListener listener;

	public MyActivityController(MyActivityListener listener) {
		this.listener = listener;
	}
    //定义接口回调监听器
    public interface MyActivityListener {
        void onFoundActivity(boolean foundResult,String msg);
        void onNetFailed();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }
    //校验是否发起过活动
    public void foundActivity(int target) {
        CheckCanCreateActRequest request = new CheckCanCreateActRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        // The target is passed in the request's input map under the key "target".
        request.getInput().put("target", target);
        NetManager.i().postMsgWithAsync(request, new NRL<CheckCanCreateActResponse>(CheckCanCreateActResponse.class) {
            @Override
            public void onReceive(CheckCanCreateActResponse response) {

                   if(listener!=null){
                       // Only code 200 gives true. The message always comes from
                       // SocialConstants.getErrorMsg for that code.
                       listener.onFoundActivity(response.getRespCode()==200,SocialConstants.getErrorMsg(response.getRespCode()));
                   }

            }

            @Override
            public void onNetFailed() {
                // Network failure gives no result value, only the failure callback.
                if(listener!=null){
                    listener.onNetFailed();
                }
            }
        });
    }


}
