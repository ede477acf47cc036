package org.quavoto.matrix.plugin.social.data.net.msg;

import org.quavoto.matrix.plugin.social.annotation.MessageAnnotation;

/**
 * Sent as "getactivitysignlist", with the same fields as the sign-up list request.
 */
@MessageAnnotation(action = "getactivitysignlist")
public class ActDetailMangeSignInListRequest extends ActDetailManageRegisterListRequest {
}
