/*
 * Posts a request that the caller builds and reports the server's verdict. submitData sends the
 * request as given, adding no session or sky id. It passes the listener success, meaning code 200,
 * and a message derived from the code.
 */
package org.quavoto.matrix.plugin.social.controller;

import org.quavoto.matrix.plugin.social.SocialConstants;
import org.quavoto.matrix.plugin.social.data.net.NRL;
import org.quavoto.matrix.plugin.social.data.net.NetManager;
import org.quavoto.matrix.plugin.social.data.net.msg.AddKtvFavorRequest;
import org.quavoto.matrix.plugin.social.data.net.msg.AddKtvFavorResponse;

public class AddKtvFavorController extends SController {

    public interface AddKtvFavorListener{
        void onNetFailed();
        void onSubmitData(boolean success, String message);
    }

    private AddKtvFavorListener listener;

    public AddKtvFavorController(AddKtvFavorListener listener){
        this.listener = listener;
    }

    public void submitData(final AddKtvFavorRequest request){
        NetManager.i().postMsgWithAsync(request,new NRL<AddKtvFavorResponse>(AddKtvFavorResponse.class) {
            @Override
            public void onReceive(AddKtvFavorResponse response) {
                // The listener is called directly, so it must be non-null and able to take
                // callbacks until each pending reply arrives.
                listener.onSubmitData(response.getRespCode()==200,
                        SocialConstants.getErrorMsg(response.getRespCode()));
            }

            @Override
            public void onNetFailed() {
                listener.onNetFailed();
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
