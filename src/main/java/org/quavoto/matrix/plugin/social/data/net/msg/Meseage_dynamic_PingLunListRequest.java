/*
 * Session request tagged with the action selectactivitycommess. It carries one int, activitynum.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * description:获取活动评论消息列表
 */

@MessageAnnotation(action = "selectactivitycommess")
public class Meseage_dynamic_PingLunListRequest extends SessionRequest {

    /**
     * Primitive int, so it reads as 0 when never set.
     */
    private int activitynum;

    public int getActivitynum() {
        return activitynum;
    }

    public void setActivitynum(int activitynum) {
        this.activitynum = activitynum;
    }
}
