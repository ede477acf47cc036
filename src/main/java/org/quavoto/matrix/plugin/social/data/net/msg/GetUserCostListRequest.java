/*
 * Session request tagged with the action getusercaseflowslist. It carries one page offset,
 * pageStart, inside a nested input object that is created on first access.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 *   获取用户账单列表
 */

@MessageAnnotation(action = "getusercaseflowslist")
public class GetUserCostListRequest extends SessionRequest {

    private InPut input = null;

    /**
     * This getter never returns null. The first call, or the first call after setInput(null),
     * creates an InPut whose pageStart is 0.
     */
    public InPut getInput() {
        if (input == null) input = new InPut();
        return input;
    }

    public void setInput(InPut input) {
        this.input = input;
    }

    public static class InPut {
        private int pageStart;

        public int getPageStart() {
            return pageStart;
        }

        public void setPageStart(int pageStart) {
            this.pageStart = pageStart;
        }
    }
}
