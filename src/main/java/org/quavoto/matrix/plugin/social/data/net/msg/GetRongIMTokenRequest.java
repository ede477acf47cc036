/*
 * Session request tagged getrongtoken that carries no fields.
 */
package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

@MessageAnnotation(action="getrongtoken")
public class GetRongIMTokenRequest extends SessionRequest {
}
