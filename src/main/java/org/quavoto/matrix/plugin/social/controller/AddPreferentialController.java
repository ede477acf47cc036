/*
 * Sends one KtvManFavor entry to the server and reports the result. addKtvManFavor wraps the given
 * object in a request signed with the stored sky id and session and posts it asynchronously. It
 * forwards success, meaning code 200, and a message derived from the code to the listener, or
 * reports a network failure.
 */
package org.quavoto.matrix.plugin.social.controller;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.AddKtvManFavorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.AddKtvManFavorResponse;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.KtvManFavor;
import org.quavoto.matrix.plugin.social.data.preference.PrefManager;

/**
 * 添加优惠控制类
 */
public class AddPreferentialController extends SController {
    /**
     * 添加优惠回调接口
     */
    public interface IAddPreferentialControllerListener{
        /**
         * 添加优惠
         * @param success
         * @param message
         */
        public void onAddKtvManFavor(boolean success,String message);
        /**
         * 网络不可用
         */
        public void onNetFailed();
    }

    private IAddPreferentialControllerListener listener = null;

    public AddPreferentialController(IAddPreferentialControllerListener listener){
        this.listener = listener;
    }

    public void addKtvManFavor(KtvManFavor ktvManFavor){
        AddKtvManFavorRequest request = new AddKtvManFavorRequest();
        request.setSkyId(PrefManager.instance().getLastSkyId());
        request.setSession(PrefManager.instance().getSession());
        // The favor object is attached as given; none of its fields are checked here.
        request.setKtvManFavor(ktvManFavor);
        NetManager.i().postMsgWithAsync(request, new NRL<AddKtvManFavorResponse>(AddKtvManFavorResponse.class) {
            @Override
            public void onReceive(AddKtvManFavorResponse response) {
                // Only the response code is read, and nothing from the reply is kept.
                if(listener != null){
                    listener.onAddKtvManFavor((response.getRespCode() == 200), SocialConstants.getErrorMsg(response.getRespCode()));
                }
            }

            @Override
            public void onNetFailed() {
                if(listener != null){
                    listener.onNetFailed();
                }
            }
        });
    }

    @Override
    public void onCreate() {

    }


    @Override
    public void onDestroy() {
        // After onDestroy, replies to requests still in flight produce no callback.
        listener = null;
    }
}
