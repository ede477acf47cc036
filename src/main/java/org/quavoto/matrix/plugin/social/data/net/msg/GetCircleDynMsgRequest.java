/*
 * Request tagged with action getcircledynmsg that adds no fields to SessionRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getcircledynmsg")
public class GetCircleDynMsgRequest extends SessionRequest{
}
