/*
 * Session request tagged with the action isfollow. Its parameters live in a free-form map that
 * starts empty, so callers can put entries into getInput() directly. After setInput(null), such
 * puts would throw.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * description:判断用户是否关注
 */

@MessageAnnotation(action = "isfollow")
public class IsFollowRequest extends SessionRequest {

    /**
     * input : {"followskyid":30000167}
     */

    private Map<Object, Object> input = new HashMap<>();

    public Map<Object, Object> getInput() {
        return input;
    }

    public void setInput(Map<Object, Object> input) {
        this.input = input;
    }
}
