/*
 * Request under action getuserauthstatus that adds no fields to SessionRequest.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action = "getuserauthstatus")
public class CheckUserAuthRequest extends SessionRequest {

}
