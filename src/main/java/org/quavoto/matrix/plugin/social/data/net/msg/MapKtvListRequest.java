/*
 * Session request tagged with the action getmapktvlist. Its parameters go into a map created empty
 * at construction. Callers add entries through getInput, and setInput replaces the whole map.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import java.util.HashMap;
import java.util.Map;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * description:获取地图ktv列表
 *
 */

@MessageAnnotation(action = "getmapktvlist")
public class MapKtvListRequest extends SessionRequest{

    /**
     * input : {"currentm":30,"downLeft":"","meters":1000,"upRight":"","userLL":"","usercity":""}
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
