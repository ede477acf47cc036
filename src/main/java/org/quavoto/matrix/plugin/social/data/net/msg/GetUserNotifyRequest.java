package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 *  获取用户消息
 */

@MessageAnnotation(action = "getusernotify")
public class GetUserNotifyRequest extends SessionRequest {
}
