/*
 * Paged session request tagged with the action getuserdynamicreplys. It extends SessionPageRequest
 * and adds a dynamic id and a minimum id.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 *  获取用户动态回复列表
 */

@MessageAnnotation(action = "getuserdynamicreplys")
public class GetUserDynamicReplysRequest extends SessionPageRequest {


    /**  获取到的当前动态id**/
    private long dynamicId;

    /** 最小的id**/
    private long minId;

    public long getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
    }

    /**
     * Both ids are primitive longs, so an id that was never set reads as 0, not null.
     */
    public long getMinId() {
        return minId;
    }

    public void setMinId(long minId) {
        this.minId = minId;
    }
}
