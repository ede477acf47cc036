/*
 * Session request tagged with the action getktvfavor. Its parameters sit in a mutable map created
 * empty at construction. getInput returns that same map, so entries put into it stay on this
 * request.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 *
 *  获取用户优惠信息
 *
 */

@MessageAnnotation(action = "getktvfavor")
public class KtvFavorDetailsRequest extends SessionRequest {

    /**
     * input : {"favorid":1}
     * session :
     */

    private Map<Object, Object> input = new HashMap<>();

    public Map<Object, Object> getInput() {
        return input;
    }

    public void setInput(Map<Object, Object> input) {
        this.input = input;
    }


}
