/*
 * Paged session request tagged with the action getmygift. It extends SessionPageRequest and adds a
 * nested input holding a page offset and a toyId.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**  获取用户所有勋章 */
@MessageAnnotation(action = "getmygift")
public class GetUserXunZhangRequest extends SessionPageRequest {

    private InPut input;

    /**
     * The input field has no initializer, so the first call here creates an InPut with pageStart 0
     * and toyId 0. Later calls return that same object.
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
        private long toyId;

        public long getToyId() {
            return toyId;
        }

        public void setToyId(long toyId) {
            this.toyId = toyId;
        }

        public int getPageStart() {
            return pageStart;
        }

        public void setPageStart(int pageStart) {
            this.pageStart = pageStart;
        }
    }

}
