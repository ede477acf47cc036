/*
 * Session request tagged with the action joincircle. It carries one CircleJoinMsg, which is null
 * until setMsg is called, and adds nothing else to SessionRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;
import org.quavoto.matrix.plugin.social.data.net.msg.bean.CircleJoinMsg;

/**
 *  user join circle
 */
@MessageAnnotation(action = "joincircle")
public class JoinCircleRequest extends SessionRequest {
    private CircleJoinMsg msg;


    public CircleJoinMsg getMsg() {
        return msg;
    }

    public void setMsg(CircleJoinMsg msg) {
        this.msg = msg;
    }
}
