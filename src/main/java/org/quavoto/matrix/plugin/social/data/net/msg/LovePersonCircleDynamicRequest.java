/*
 * Session request tagged with the action getcircledynamiclauds. Its nested Input carries a dynamic
 * id and a page offset.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * description: 获取喜欢本贴用户列表
 */

@MessageAnnotation(action = "getcircledynamiclauds")
public class LovePersonCircleDynamicRequest extends SessionRequest {

    /**
     * input : {"dynamicId":1,"pageStart":20}
     * session :
     */

    private Input input;

    /**
     * No lazy creation here: this returns null until setInput is called, so a caller builds an
     * Input and sets it before using it.
     */
    public Input getInput() {
        return input;
    }

    public void setInput(Input input) {
        this.input = input;
    }

    /**
     * Static, so it can be created on its own. dynamicId is a long and pageStart an int, and both
     * are 0 by default.
     */
    public static class Input {
        /**
         * dynamicId : 1
         * pageStart : 20
         */

        private long dynamicId;
        private int pageStart;

        public long getDynamicId() {
            return dynamicId;
        }

        public void setDynamicId(long dynamicId) {
            this.dynamicId = dynamicId;
        }

        public int getPageStart() {
            return pageStart;
        }

        public void setPageStart(int pageStart) {
            this.pageStart = pageStart;
        }
    }
}
