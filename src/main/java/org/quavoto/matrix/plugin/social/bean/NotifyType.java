/*
 * Integer codes for push notification types, numbered 1 to 3.
 */
package org.quavoto.matrix.plugin.social.bean;

public class NotifyType {

    /**type, 同回招呼消息推送*/
    public static final int SAY_HI = 1;
    /**有人看过我*/
    public static final int SEE_ME = 2;
    /**有人关注我*/
    public static final int FOLLOWING_ME = 3;
}
