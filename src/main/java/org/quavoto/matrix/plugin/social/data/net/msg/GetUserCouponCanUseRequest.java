/*
 * Session request tagged with the action getusercouponlist. It carries one page offset inside a
 * nested input object that getInput builds lazily.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 *  获取在本店可使用的优惠券
 */

@MessageAnnotation(action = "getusercouponlist")
public class GetUserCouponCanUseRequest extends SessionRequest {
    private InPut input = null;

    /**
     * This getter always returns an InPut. If none is held, for example after setInput(null), it
     * creates one with pageStart 0 and returns that.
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
