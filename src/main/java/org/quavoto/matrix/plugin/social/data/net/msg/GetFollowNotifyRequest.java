/*
 * Request tagged with action getfollownotify that adds no fields to SessionRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getfollownotify")
public class GetFollowNotifyRequest extends SessionRequest{

}
