package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;
import org.quavoto.matrix.plugin.social.data.net.msg.netdata.NetUserNotify;

/**
 * Sent as "usernotify"; the same request as NetUserNotify.UserNotifyRequest.
 */
@MessageAnnotation(action = "usernotify")
public class UserNotifyRequest extends NetUserNotify.UserNotifyRequest {
}
